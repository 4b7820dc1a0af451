/*
 * Abstract base fragment that keeps one root view for its whole lifetime, hands lazy-visibility
 * tracking to a FragmentUserVisibleController, and gives subclasses shared helpers: toasts, a
 * reused loading dialog, confirm dialogs, title text, and switching an optional EasyStateView
 * between loading, empty, error, no-network and content states. A subclass must call
 * setContentView inside initView so that onCreateView has a root view to return. Later
 * onCreateView calls return that same view after detaching it from its old parent. EventBus
 * registration happens in onActivityCreated and is undone in onDestroy. onError turns an error
 * code into a state view, a login-invalid event or the error layout, and then shows a toast.
 */
package com.vellarex.framework.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.R;
import com.vellarex.framework.customviews.EasyStateView;
import com.vellarex.framework.customviews.LoadingDialog;
import com.vellarex.framework.evnet.LoginInvalidEvent;
import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.framework.util.FragmentUserVisibleController;
import com.vellarex.framework.util.PrefsUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment implements BaseViewer, FragmentUserVisibleController.UserVisibleCallback {

    /**
     * Log tag used by onError and onEvent.
     */
    private static final String TAG = "BaseFragment";

    /**
     * Runs only while mContentView is null, so once per instance; it must fill mContentView
     * (normally through setContentView), or onCreateView returns null.
     */
    protected abstract void initView(Bundle savedInstanceState);//初始化控件

    /**
     * Built in the constructor with this fragment as both owner and callback; the lifecycle and
     * visibility overrides below forward to it.
     */
    private FragmentUserVisibleController userVisibleController;
    /**
     * Created on first show by getInstance and reused after that; onDestroy cancels it and clears
     * it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Outlives the framework's view destruction, so switching back to the fragment reuses the same
     * widgets and their state.
     */
    protected View mContentView;//layout根控件
    private AlertDialog errorDialog;

    /**
     * Null until onActivityCreated runs.
     */
    public PrefsUtil prefsUtil;

    /**
     * Optional; while it is null, the show*Layout methods only stop refresh animations.
     */
    private EasyStateView easyStateView;

    /**
     * Optional; only showContentLayout uses it, to refresh the list before the content state
     * appears.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Optional; each state switch stops its refresh and load-more animations.
     */
    private SmartRefreshLayout mRefreshLayout;

    public BaseFragment() {
        // Created here so that it exists before any setUserVisibleHint call, which can arrive
        // before onCreateView.
        userVisibleController = new FragmentUserVisibleController(this, this);
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation builds the view; on later calls the cached view is reused instead of
        // being inflated again.
        if (mContentView == null) {
            initView(savedInstanceState);
        } else {
            // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            // A view that still has a parent cannot be added to a new container, so it is detached
            // first.
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }


        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again when the view is recreated, and EventBus throws if the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        prefsUtil = PrefsUtil.getInstance();
        userVisibleController.activityCreated();
    }

    protected void setContentView(int layoutResID) {
        // With a null root, the layout params on the XML root element are not applied; the
        // container's defaults take effect when the view is attached.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
    }

    /**
     * 设置状态栏颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setWindowTintColor(@ColorRes int colorId) {
        // setSystemUiVisibility replaces the decor view's whole flag set with the light-status-bar
        // flag, rather than adding that flag to the existing ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(getResources().getColor(colorId));
            View decor = getActivity().getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // 懒加载
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        userVisibleController.setWaitingShowToUser(waitingShowToUser);
    }

    @Override
    public boolean isWaitingShowToUser() {
        return userVisibleController.isWaitingShowToUser();
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisibleController.isVisibleToUser();
    }


    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        // Lets the controller set the framework hint directly, without going back through the
        // overridden setUserVisibleHint and so back into the controller.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        // Runs on every visibility change, both becoming visible and hidden, and ignores both
        // arguments: it always resets the status bar to the same color.
        setWindowTintColor(R.color.color_32a3e7);
    }

    @Override
    public View getView() {
        // Returns the cached root, so it stays non-null even after the framework has destroyed the
        // fragment's view.
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        userVisibleController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisibleController.pause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleController.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    public <T extends View> T findViewById(@IdRes int id) {
        // Null when initView has not yet set a content view.
        View view = getView();
        if (view == null) {
            return null;
        } else {
            return view.findViewById(id);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 提供给子类Fragment使用的方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @param msg 提示内容
     */
    @Override
    public void showToastMessage(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示Loading样式提示信息
     */
    @Override
    public void showLoadingDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Shows the shared dialog with the default loading text.
            getInstance().show();
        }
    }

    /**
     * 显示Loading样式提示信息
     *
     * @param text 提示内容
     */
    @Override
    public void showLoadingDialog(String text) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getInstance(text).show();
        }
    }

    @Override
    public void cancelLoadingDialog() {
        // Only cancels; the instance is kept so the next show reuses it.
        if (loadingDialog != null) loadingDialog.cancel();
    }

    /**
     * 显示提示/询问信息
     *
     * @param title    标题
     * @param content  内容
     * @param listener 事件
     */
    @Override
    public void showInfoDialog(CharSequence title, CharSequence content, DialogInterface.OnClickListener listener) {
        // Passes true for cancelable, so tapping outside the dialog closes it.
        showInfoDialog(title, content, true, listener);
    }

    /**
     * 显示提示/询问信息
     *
     * @param title      标题
     * @param content    内容
     * @param cancelable 能否点击对话框外关闭对话框
     * @param listener   事件
     */
    @Override
    public void showInfoDialog(CharSequence title, CharSequence content, boolean cancelable, DialogInterface.OnClickListener listener) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Uses the platform AlertDialog, not the imported androidx one; the cancel button has
            // no listener and only dismisses.
            new android.app.AlertDialog.Builder(getActivity())
                    .setCancelable(cancelable)
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.define), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener is optional; with a null listener the confirm button
                            // simply closes the dialog.
                            if (listener != null) listener.onClick(dialog, which);
                        }
                    })
                    .show();
        }
    }

    /**
     * 获取显示Loading样式提示框实例[默认文本内容]
     */
    private LoadingDialog getInstance() {
        return getInstance(null);
    }

    /**
     * 获取显示Loading样式提示框实例
     *
     * @param text 提示内容
     */
    private LoadingDialog getInstance(String text) {
        // Called from the show methods only after the activity was checked. Every call resets the
        // message, so getInstance("") or getInstance(null) shows the loading string instead of an
        // earlier custom text.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(getActivity());
        if (text != null && !TextUtils.isEmpty(text)) {
            loadingDialog.setMessage(text);
        } else {
            loadingDialog.setMessage(getString(R.string.loading));
        }
        return loadingDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void onError() {
        onError(getString(R.string.default_loding_error), null);
    }

    @Override
    public void onError(String message) {
        onError(message, null);
    }

    @Override
    public void onError(String message, String code) {

        // Cancelled even when the activity is finishing, so a spinner is never left open after an
        // error.
        cancelLoadingDialog();
        if (getActivity() != null && !getActivity().isFinishing()) {
            String errorMessage = message;
            // A null or empty message falls back to the default load-error text.
            if (errorMessage == null || TextUtils.isEmpty(errorMessage)) {
                errorMessage = getString(R.string.default_loding_error);
            }
            // A null or empty code shows the error layout. Code "-2" replaces the message with the
            // no-network text and shows the network layout. The listed login codes post an event
            // and leave the state view unchanged. Any other code, such as "500" with message
            // "timeout", shows the error layout and toasts "timeout".
            if (!TextUtils.isEmpty(code)) {
                switch (code) {
                    case "-2":
                        errorMessage = getString(R.string.not_network);

                        showNetworkLayout();
                        break;
                    //-----------------登录失效提醒---------------------
                    case "0x12001":
                    case "0x12002":
                    case "0x20002":
                    case "0x20004":
                    case "0x20007":
                    case "0x20008":
                    case "0x20010":
                    case "0x20006":
                    case "0x12003":
                    case "0x12004":
                    case "0x20009":
                        // The event carries both the code and the message; whatever subscribes to
                        // it decides how to handle an expired login.
                        EventBus.getDefault().post(new LoginInvalidEvent(code, errorMessage));
                        break;
                    default:
                        //默认加载错误页面
                        showErrorLayout();
                        break;
                }
            } else {
                //默认加载错误页面
                showErrorLayout();
            }
            // Every branch ends with a toast and a log line.
            showToastMessage(errorMessage);
            Log.e(TAG, "onError: " + errorMessage);
        }

    }


    /***
     * 显示标题栏(文本类型 )
     */
    public void setTitleBar(String title) {
        // Looks up the id by name at run time, so this works in any layout that includes the
        // shared title bar; if no such view is found, nothing happens.
        TextView include_title_bar_title_tv = (TextView) findViewById(getResources().getIdentifier("include_title_bar_title_tv", "id", getContext().getPackageName()));

        if (include_title_bar_title_tv != null) {
            include_title_bar_title_tv.setText(title);
            include_title_bar_title_tv.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 显示标题栏(资源类型 )
     */
    public void setTitleBar(int title) {
        // Here the int is a string resource id, passed to setText.
        TextView include_title_bar_title_tv = (TextView) findViewById(getResources().getIdentifier("include_title_bar_title_tv", "id", getContext().getPackageName()));

        if (include_title_bar_title_tv != null) {
            include_title_bar_title_tv.setText(title);
            include_title_bar_title_tv.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 显示加载布局
     */
    public void showLoadingLayout() {
        // Each state switch first stops any running refresh or load-more animation.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (easyStateView != null) {
            // Switches the state view to the loading state.
            easyStateView.showViewState(EasyStateView.VIEW_LOADING);
        }

    }

    /***
     * 显示网络错误
     */
    public void showNetworkLayout() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (easyStateView != null) {
            // Switches the state view to the no-network state.
            easyStateView.showViewState(EasyStateView.VIEW_NO_NETWORK);
        }
    }

    /***
     * 显示错误布局
     */
    public void showErrorLayout() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (easyStateView != null) {
            // The generic error layout uses the network-error state constant.
            easyStateView.showViewState(EasyStateView.VIEW_ERROR_NET);
        }
    }

    /***
     * 显示空布局
     */
    public void showEmptyLayout() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (easyStateView != null) {
            // Switches the state view to the empty state.
            easyStateView.showViewState(EasyStateView.VIEW_EMPTY);
        }
    }

    /***
     * 显示内容布局
     */
    public void showContentLayout() {

        if (mAdapter != null) {
            // The adapter is refreshed before the content state is shown, so the list appears with
            // the new data.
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

    public void setmAdapter(RecyclerView.Adapter mAdapter) {
        // Subclasses register these helpers with these setters before using the state methods; any
        // that are left unset are skipped.
        this.mAdapter = mAdapter;
    }

    public EasyStateView getEasyStateView() {
        return easyStateView;
    }

    public void setEasyStateView(EasyStateView easyStateView) {
        this.easyStateView = easyStateView;
    }

    public SmartRefreshLayout getmRefreshLayout() {
        return mRefreshLayout;
    }

    public void setmRefreshLayout(SmartRefreshLayout mRefreshLayout) {
        // Lets a subclass attach its refresh layout so that state switches can stop its
        // animations.
        this.mRefreshLayout = mRefreshLayout;
    }


    @Subscribe
    public void onEvent(Object event) {

        Log.e(TAG, "onEvent: " + event.toString());
    }
}
