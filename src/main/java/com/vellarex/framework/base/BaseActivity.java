/*
 * Base activity that gives subclasses shared screen plumbing: one reused loading dialog, toasts
 * and confirm dialogs, a title bar found by resource name, status-bar tinting, page-state
 * switching and a share board. onCreate registers the activity on the default EventBus and pushes
 * it onto ActivityStackManager. onDestroy reverses both, cancels OkHttpUtils requests tagged with
 * the activity and drops the dialog. Failures reported through the onError overloads funnel into
 * one method, which uses the error code to pick the toast text and either a page state or a
 * login-invalid event. The page-state helpers act on easyStateView, mRefreshLayout and the adapter
 * only when a subclass has set them.
 */
package com.vellarex.framework.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vellarex.framework.R;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.customviews.LoadingDialog;
import com.vellarex.framework.evnet.LoginInvalidEvent;
import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.framework.util.ActivityStackManager;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.BitmapToWhiteUtils;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.framework.util.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity implements BaseViewer, View.OnClickListener {
    /**
     * Log tag used by onError and share.
     */
    private static final String TAG = "BaseActivity";
    //加载对话框
    private LoadingDialog loadingDialog;
    /**
     * Set to the PrefsUtil singleton in onCreate, so subclasses can use it only after calling
     * super.onCreate.
     */
    public PrefsUtil prefsUtil;
    //错误提示框
    private AlertDialog errorDialog;
    //RecyclerView的适配器
    private RecyclerView.Adapter mAdapter;
    //缺省页控件
    public EasyStateView easyStateView;
    //刷新控件
    public SmartRefreshLayout mRefreshLayout;

    /**
     * Subclasses must call super.onCreate first, so the bus registration, the stack entry and
     * prefsUtil exist before their own setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when a subscriber registers twice, hence the isRegistered check.
        // onEvent(Object) below carries @Subscribe, so registration also succeeds for subclasses
        // that declare no handlers. With EventBus's default type inheritance, onEvent receives
        // every event posted on the default bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        prefsUtil = PrefsUtil.getInstance();
        // Paired with popActivityWithFinish in onDestroy.
        ActivityStackManager.getInstance().pushActivity(this);
        //设置状态栏颜色
        StatusBarUtil.darkMode(this, true);
    }

    /**
     * Runs on every resume, so a status-bar color that a subclass sets in onCreate is overwritten
     * here; set it after super.onResume to keep it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置标题背景色
        setWindowTintColor(R.color.color_32a3e7);
    }

    /**
     * 显示吐丝消息
     *
     * @param message
     */
    @Override
    public void showToastMessage(String message) {
        // No toast is shown once the activity is finishing; showLoadingDialog and showInfoDialog
        // use the same guard.
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示等待对话框
     */
    @Override
    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        // Reuses the one dialog and resets its text to the default loading string; see
        // getInstance.
        getInstance().show();
    }

    /**
     * 显示等待对话框
     *
     * @param content 提示内容
     */
    @Override
    public void showLoadingDialog(String content) {
        if (isFinishing()) {
            return;
        }
        // Empty or null content falls back to the default loading text, so an earlier custom
        // message never carries over.
        getInstance(content).show();
    }

    /**
     * 取消等待对话框
     */
    @Override
    public void cancelLoadingDialog() {
        // Does nothing if no dialog has been created yet, or after onDestroy has cleared it.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void showInfoDialog(CharSequence title,
                               CharSequence message,
                               final DialogInterface.OnClickListener onClickListener) {
        // Defaults to a cancelable dialog.
        showInfoDialog(title, message, true, onClickListener);
    }

    @Override
    public void showInfoDialog(CharSequence title,
                               CharSequence message,
                               boolean cancelable,
                               final DialogInterface.OnClickListener onClickListener) {
        if (isFinishing()) {
            return;
        }
        // Builds the framework android.app.AlertDialog, not the androidx one imported above. The
        // negative button only dismisses; the positive button forwards to the caller's listener
        // when it is non-null.
        new android.app.AlertDialog.Builder(this)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.define), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (onClickListener != null) {
                            onClickListener.onClick(dialogInterface, i);
                        }
                    }
                })
                .show();
    }

    /**
     * 服务器或网络错误后的默认操作
     */
    @Override
    public void onError() {
        // Uses the default error text and no code, which ends in showErrorLayout.
        onError(getString(R.string.default_loding_error), null);
    }

    /**
     * 服务器或网络错误后的默认操作
     */
    @Override
    public void onError(String errMessage) {
        // With no code the error layout is shown; an empty message still becomes the default text.
        onError(errMessage, null);
    }

    /**
     * 服务器或网络错误后的默认操作
     */
    @Override
    public void onError(String errMessage, String errCode) {
        // The loading dialog is dismissed before the finishing check, so a pending dialog is
        // cancelled even when nothing else is shown.
        cancelLoadingDialog();
        if (isFinishing()) {
            return;
        }
        // TextUtils.isEmpty already covers null; either case gets the default error text.
        if (errMessage == null || TextUtils.isEmpty(errMessage)) { // 默认提示语
            errMessage = getString(R.string.default_loding_error);
        }
        // "-2" swaps the message for the no-network text and shows the no-network page. The eleven
        // listed codes post a LoginInvalidEvent with the code and message and leave the page as it
        // is. Any other code, or an empty one, shows the error page. Example: onError("", "-2")
        // toasts the no-network text, while onError("timeout", "500") toasts "timeout" over the
        // error page.
        if (!TextUtils.isEmpty(errCode)) {
            switch (errCode) {
                case "-2":
                    errMessage = getString(R.string.not_network);
                    showNetworkLayout();
                    break;
                case "0x12001":
                case "0x12002":
                case "0x12003":
                case "0x12004":
                case "0x20002":
                case "0x20004":
                case "0x20006":
                case "0x20007":
                case "0x20008":
                case "0x20009":
                case "0x20010":
                    //注销登录状态
                    EventBus.getDefault().post(new LoginInvalidEvent(errCode, errMessage));
                    break;
                default:
                    showErrorLayout();
                    break;
            }
        } else {
            showErrorLayout();
        }
        // Every path that reaches here toasts the final message, including the login-invalid
        // codes.
        showToastMessage(errMessage);
        Log.e(TAG, "onError: " + errMessage);
    }

    /**
     * 获取对话框实例
     *
     * @return LoadingDialog
     */
    private LoadingDialog getInstance() {
        return getInstance(null);
    }

    /**
     * 获取对话框实例
     *
     * @return LoadingDialog
     */
    private LoadingDialog getInstance(String message) {
        // The single dialog is created on first use and reused until onDestroy cancels it and
        // clears the field; a later call would then build a new one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Every call rewrites the message, so showLoadingDialog("Saving") followed by
        // showLoadingDialog() shows the default loading text, not "Saving".
        if (message != null && !TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        } else {
            loadingDialog.setMessage(getString(R.string.loading));
        }
        return loadingDialog;
    }

    /**
     * 点击事件处理接口
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 添加订阅消息(Event订阅)
     *
     * @param event
     */
    @Subscribe
    public void onEvent(Object event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the stack it was pushed onto in onCreate.
        ActivityStackManager.getInstance().popActivityWithFinish(this);
        // Cancels in-flight OkHttpUtils requests tagged with this activity; requests built without
        // that tag keep running.
        OkHttpUtils.getInstance().cancelTag(this);
        // Clearing the field means getInstance builds a fresh dialog if it is called again.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        // Matches the register call in onCreate; after this, posted events no longer reach
        // onEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示返回按钮
     */
    public void showBackView() {
        // The back button is looked up by resource name at runtime, so this works only in layouts
        // that include a view with that id; if none is found the method does nothing. The button
        // calls onBackPressed.
        int resId = getResources().getIdentifier("include_title_bar_left_ibtn", "id", getPackageName());
        ImageButton leftIbtn = ((ImageButton) findViewById(resId));
        if (leftIbtn != null) {
            leftIbtn.setVisibility(View.VISIBLE);
            leftIbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 显示返回按钮
     */
    public void showBackView(int drawable) {
        int resId = getResources().getIdentifier("include_title_bar_left_ibtn", "id", getPackageName());
        ImageButton leftIbtn = ((ImageButton) findViewById(resId));
        if (leftIbtn != null) {
            leftIbtn.setVisibility(View.VISIBLE);
            leftIbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Despite its name, the argument is resolved with ContextCompat.getColor, so it must
            // be a color resource id; the icon is tinted with that one color in every state.
            leftIbtn.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, drawable)));
        }
    }

    /**
     * 显示分享按钮
     */
    public void showShareView() {
        // Clicks go to this activity's onClick, which is empty here, so a subclass must override
        // onClick and check the view to act on the share button.
        int resId = getResources().getIdentifier("include_title_bar_share_ibtn", "id", getPackageName());
        ImageButton shareIbtn = ((ImageButton) findViewById(resId));
        if (shareIbtn != null) {
            shareIbtn.setVisibility(View.VISIBLE);
            shareIbtn.setOnClickListener(this);
        }
    }

    /**
     * 隐藏返回按钮
     */
    public void hideBackView() {
        // Hides the button that showBackView reveals; its click handler is still set to
        // onBackPressed.
        int resId = getResources().getIdentifier("include_title_bar_left_ibtn", "id", getPackageName());
        ImageButton leftIbtn = ((ImageButton) findViewById(resId));
        if (leftIbtn != null) {
            leftIbtn.setVisibility(View.GONE);
            leftIbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 设置标题的文字
     *
     * @param text 要显示的文字
     */
    public void setTitleBar(String text) {
        // Uses the same by-name lookup as the back button, and makes the title visible whenever
        // text is set, even empty text.
        int resId = getResources().getIdentifier("include_title_bar_title_tv", "id", getPackageName());
        TextView titleTv = ((TextView) findViewById(resId));
        if (titleTv != null) {
            titleTv.setText(text);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题的文字
     *
     * @param text 要显示的文字
     */
    public void setTitleBar(int text, int color) {
        // Both ints are resource ids: text is a string resource and color is a color resource
        // resolved through getResources().getColor.
        int resId = getResources().getIdentifier("include_title_bar_title_tv", "id", getPackageName());
        TextView titleTv = ((TextView) findViewById(resId));
        if (titleTv != null) {
            titleTv.setText(text);
            titleTv.setTextColor(getResources().getColor(color));
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题的文字
     *
     * @param text 要显示的文字
     */
    public void setTitleBar(String text, int color) {
        // Same as the overload above but with literal text.
        int resId = getResources().getIdentifier("include_title_bar_title_tv", "id", getPackageName());
        TextView titleTv = ((TextView) findViewById(resId));
        if (titleTv != null) {
            titleTv.setText(text);
            titleTv.setTextColor(getResources().getColor(color));
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置ActionBar的海拔
     */
    public void setTitleBarElevation(float elevation) {
        // View.setElevation takes pixels, so callers pass a pixel value, not dp.
        int resId = getResources().getIdentifier("include_title_bar_layout", "id", getPackageName());
        View titleBarLayout = findViewById(resId);
        if (titleBarLayout != null) {
            titleBarLayout.setElevation(elevation);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorId
     */
    public void setWindowTintColor(int colorId) {
        // The status-bar color is set only on API 21 or later; below that the method does nothing.
        // The light-status-bar flag gives dark status-bar icons, and it replaces any other system
        // UI flags already set on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorId));
            //将状态栏的暗色主题添加到当前的视图根
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
    }

    /**
     * 设置标题栏背景色
     */
    public void setTitleBarColor(int colorId) {
        // colorId goes to setBackgroundResource, so either a drawable or a color resource id
        // works.
        int resId = getResources().getIdentifier("include_title_bar_layout", "id", getPackageName());
        View titleBarLayout = findViewById(resId);
        if (titleBarLayout != null) {
            titleBarLayout.setBackgroundResource(colorId);
        }
    }

    /**
     * 分享
     *
     * @param activity
     * @param title
     * @param content
     * @param linkUrl
     */
    public void share(final Activity activity, String title, String content, final String linkUrl) {
        // The empty pathUrl makes the five-argument overload use the app launcher icon as the
        // thumbnail.
        share(activity, title, content, linkUrl, "");
    }

    /**
     * 分享
     *
     * @param activity
     * @param title
     * @param content
     * @param linkUrl
     * @param pathUrl
     */
    public void share(final Activity activity, String title, String content, final String linkUrl, final String pathUrl) {
        // The whole setup runs inside try, so an exception while building the board is logged
        // instead of thrown.
        try {
            // Empty title or content is replaced by three spaces rather than left blank.
            final String finalTitle = TextUtils.isEmpty(title) ? "   " : title;
            final String finalContent = TextUtils.isEmpty(content) ? "   " : content;
            // Without a link the board is never opened; the user sees only a toast.
            if (TextUtils.isEmpty(linkUrl)) {
                showToastMessage("没有链接地址!");
                return;
            }
            // Only the literal red font tags are stripped: "<font color='red'>Sale</font> today"
            // becomes "Sale today", and other markup is kept.
            String htmlTitle = finalTitle.replaceAll("<font color='red'>", "").replaceAll("</font>", "");
            String htmlSub = finalContent.replaceAll("<font color='red'>", "").replaceAll("</font>", "");
            //配置分享平台
            final ShareAction shareAction = new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.DINGTALK, SHARE_MEDIA.SMS)
                    .addButton(activity.getString(R.string.umeng_sharebutton_custom), "umeng_sharebutton_custom", "umeng_socialize_more", "umeng_socialize_more")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // The extra board button, registered with keyword
                            // umeng_sharebutton_custom, hands only the link to
                            // AppUtil.defaultSystemShare and skips the SDK share.
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                                AppUtil.defaultSystemShare(activity, linkUrl);
                                return;
                            }
                            // 未安装客户端时，只对有提示的平台中止分享
                            if (!UMShareAPI.get(activity).isInstall(activity, share_media)) {
                                // Only these four platforms stop with a toast when their app is
                                // missing; QZONE and SMS go on to the SDK share regardless.
                                if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                    showToastMessage("请先安装微信客户端");
                                    Log.i(TAG, "请先安装微信客户端");
                                    return;
                                } else if (share_media == SHARE_MEDIA.QQ) {
                                    showToastMessage("请先安装QQ客户端");
                                    Log.i(TAG, "请先安装QQ客户端");
                                    return;
                                } else if (share_media == SHARE_MEDIA.SINA) {
                                    showToastMessage("请先安装微博客户端");
                                    Log.i(TAG, "请先安装微博客户端");
                                    return;
                                } else if (share_media == SHARE_MEDIA.DINGTALK) {
                                    showToastMessage("请先安装钉钉客户端");
                                    Log.i(TAG, "请先安装钉钉客户端");
                                    return;
                                }
                            }
                            // Each tap gets a fresh ShareAction carrying the web page, text,
                            // chosen platform and result callback. It is shared only once a
                            // thumbnail is set, or when starting the thumbnail load throws.
                            final ShareAction platformShareAction = new ShareAction(BaseActivity.this);
                            //创建网页分享对象
                            final UMWeb umWeb = new UMWeb(linkUrl);
                            umWeb.setTitle(htmlTitle);
                            umWeb.setDescription(htmlSub);
                            platformShareAction.withMedia(umWeb)
                                    .withText(htmlSub)
                                    .setPlatform(share_media)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onResult(SHARE_MEDIA plat) {
                                            Log.d("plat", "platform" + plat);
                                            // The result callbacks only toast; cancel and start
                                            // are ignored.
                                            showToastMessage("分享成功");
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA plat, Throwable t) {
                                            showToastMessage("分享失败");
                                            if (t != null) {
                                                Log.e("分享失败", "throw:" + t.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA plat) {

                                        }

                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }
                                    });
                            // With a pathUrl the thumbnail is that image loaded by Glide at
                            // 100x100; otherwise the launcher icon is loaded and passed through
                            // BitmapToWhiteUtils.changeColor first.
                            if (!TextUtils.isEmpty(pathUrl)) {
                                try {
                                    Glide.with(activity)
                                            .asBitmap()
                                            .load(pathUrl)
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    UMImage umImage = new UMImage(activity, resource);
                                                    umWeb.setThumb(umImage);
                                                    // Sharing waits for the bitmap, so the page is sent
                                                    // with its thumbnail.
                                                    platformShareAction.share();
                                                }
                                            });
                                } catch (Exception e) {
                                    // If Glide throws while starting the load, the page is shared
                                    // without a thumbnail.
                                    platformShareAction.share();
                                }
                            } else {
                                try {
                                    Glide.with(activity)
                                            .asBitmap()
                                            .load(R.mipmap.ic_launcher)
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    UMImage umImage = new UMImage(activity, BitmapToWhiteUtils.changeColor(resource));
                                                    umWeb.setThumb(umImage);
                                                    platformShareAction.share();
                                                }
                                            });
                                } catch (Exception e) {
                                    platformShareAction.share();
                                }
                            }
                        }
                    });
            // The board opens with a cancel button, no title, no indicator, plain item shapes and
            // a white background.
            ShareBoardConfig config = new ShareBoardConfig();
            config.setCancelButtonText("取消");
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
            config.setTitleVisibility(false);
            config.setShareboardBackgroundColor(Color.WHITE);
            config.setIndicatorVisibility(false);
            shareAction.open(config);
        } catch (Exception e) {
            Log.e(TAG, "share: ", e);
        }
    }

    /**
     * 显示加载布局
     */
    public void showLoadingLayout() {
        // Each page-state helper first ends any running refresh and load-more so the spinner
        // stops, then switches easyStateView; both steps are skipped when the subclass has not set
        // the view.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (easyStateView != null) {
            easyStateView.showViewState(EasyStateView.VIEW_LOADING);
        }
    }

    /**
     * 显示无网络布局
     */
    public void showNetworkLayout() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (easyStateView != null) {
            easyStateView.showViewState(EasyStateView.VIEW_NO_NETWORK);
        }
    }

    /**
     * 显示错误布局
     */
    public void showErrorLayout() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (easyStateView != null) {
            easyStateView.showViewState(EasyStateView.VIEW_ERROR_NET);
        }
    }

    /**
     * 显示空布局
     */
    public void showEmptyLayout() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (easyStateView != null) {
            easyStateView.showViewState(EasyStateView.VIEW_EMPTY);
        }
    }

    /**
     * 显示内容布局
     */
    public void showContentLayout() {
        // This is the only state that refreshes the adapter, so callers put new data in the
        // adapter before calling it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (easyStateView != null) {
            easyStateView.showViewState(EasyStateView.VIEW_CONTENT);
        }
    }

    /**
     * The adapter given here is the one showContentLayout notifies.
     */
    public void setmAdapter(RecyclerView.Adapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public EasyStateView getEasyStateView() {
        return easyStateView;
    }

    /**
     * easyStateView and mRefreshLayout are also public fields; these setters attach the same
     * views.
     */
    public void setEasyStateView(EasyStateView easyStateView) {
        this.easyStateView = easyStateView;
    }

    public SmartRefreshLayout getmRefreshLayout() {
        return mRefreshLayout;
    }

    public void setmRefreshLayout(SmartRefreshLayout mRefreshLayout) {
        this.mRefreshLayout = mRefreshLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so platform results reach the UMShareListener;
        // subclasses overriding this must call super.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
