/*
 * Login screen that checks the phone and password input, requires the user agreement to be
 * accepted, and forwards the credentials to LoginActivityPresenter; a successful result is stored
 * in preferences before MainActivity opens. Acceptance lives in the "pre_first_start" preference:
 * the checkbox listener writes it on every change, and on start an unset value shows a dialog
 * whose agree button checks the box and whose exit button clears the activity stack. onCreate must
 * create the presenter and bind the views before initData, which uses logoIv, agreementTv and
 * agreementCb.
 */
package com.vellarex.voicesystem.auto.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.vellarex.framework.base.BaseActivity;
import com.vellarex.framework.customviews.ClearEditText;
import com.vellarex.framework.customviews.EyesEditText;
import com.vellarex.framework.glide.GlideApp;
import com.vellarex.framework.util.ActivityStackManager;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.customviews.AgreementDialog;
import com.vellarex.voicesystem.auto.entity.Login;
import com.vellarex.voicesystem.auto.ui.MainActivity;
import com.vellarex.voicesystem.auto.ui.activity.register.verification.RegisterVerificationActivity;
import com.vellarex.voicesystem.auto.ui.activity.web.SimpleWebViewActivity;
import com.vellarex.voicesystem.auto.utils.VitaminUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginActivityViewer {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private ClearEditText phoneCet;
    private EyesEditText passwordCet;
    private AppCompatCheckBox agreementCb;
    private AppCompatTextView agreementTv;
    private AppCompatImageView logoIv;

    private LoginActivityPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initPresenter();
        initView();
        initData();
    }

    /**
     * The presenter gets this activity as its viewer, so its callbacks land in onLogin and
     * onError.
     */
    private void initPresenter() {
        presenter = new LoginActivityPresenter();
        presenter.setViewer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowTintColor(R.color.color_ffffff);
    }

    private void initData() {
        GlideApp.with(this).asDrawable().load(R.mipmap.hy_logo).into(logoIv);
        // getClickableHtml is given a null second argument; opening the agreement page comes from
        // the OnClickListener on agreementTv, handled in onClick.
        agreementTv.setText(VitaminUtils.getClickableHtml("<a href=\"#\">《用户协议与隐私政策》</a>", null));
        boolean agreementStatu = prefsUtil.getBoolean("pre_first_start", false);
        Log.d(TAG, "agreementStatu: "+agreementStatu);
        // If this changes the box's state, the listener from initView fires, rewriting the same
        // preference value and setting the label text.
        agreementCb.setChecked(agreementStatu);
        if (!agreementStatu) {
            // The callback reacts only to the agree and exit buttons; any other id leaves the box
            // unchanged.
            AgreementDialog dialog = new AgreementDialog(this, (v) -> {
                switch (v.getId()) {
                    case R.id.agree_bt:
                        agreementCb.setChecked(true);
                        break;
                    case R.id.out_bt:
                        // Exit pops every activity on the stack, then unchecks the box so the
                        // stored flag stays false.
                        ActivityStackManager.getInstance().popAllActivity();
                        agreementCb.setChecked(false);
                        break;
                }

            });
            dialog.show();
        }
    }

    private void initView() {
        phoneCet = findViewById(R.id.phone_number_et);
        passwordCet = findViewById(R.id.password_et);
        logoIv = findViewById(R.id.logo_iv);
        agreementCb = findViewById(R.id.agreement_cb);
        agreementTv = findViewById(R.id.agreement_tv);
        // Each change is committed at once, so the choice survives restarts and is read back in
        // initData.
        agreementCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "agreementCb agreementStatu: "+isChecked);
            agreementCb.setText(getString(isChecked ? R.string.text_agree : R.string.text_not_agree));
            prefsUtil.putBoolean("pre_first_start", isChecked);
            prefsUtil.commit();
        });
        agreementTv.setOnClickListener(this);
        findViewById(R.id.retrieve_tv).setOnClickListener(this);
        findViewById(R.id.register_layout).setOnClickListener(this);
        findViewById(R.id.login_bt).setOnClickListener(this);
    }

    public void startMain() {
        MainActivity.start(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_bt:
                // Checks run in order (empty account, then empty password, then unchecked
                // agreement); the first failure focuses that field and returns without calling the
                // presenter.
                String userName = phoneCet.getText().toString();
                String password = passwordCet.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    phoneCet.setError("请输入账号密码!");
                    phoneCet.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    passwordCet.setError("请输入密码");
                    passwordCet.requestFocus();
                    return;
                }else if(!agreementCb.isChecked()){
                    showToastMessage("请先同意用户协议与隐私政策");
                    agreementCb.requestFocus();
                    return;
                }
                login(userName, password);
                break;
            case R.id.register_layout:
                RegisterVerificationActivity.start(this);
                break;
                case R.id.agreement_tv:
                    SimpleWebViewActivity.start(this,"用户协议与隐私政策","https://app.example/automobile/#/agreement");
                    break;
        }
    }

    @Override
    public void login(String userName, String password) {
        presenter.login(userName, password);
    }

    @Override
    public void onLogin(Login login) {
        // A non-error response carrying no Login data ends here with a failure toast, and the user
        // stays on the screen.
        if (login == null) {
            showToastMessage("登录失败请稍后再试！");
        } else {
            // Token and customer type are committed before startMain opens MainActivity and
            // finishes this activity.
            prefsUtil.putString("pre_token", login.getAuthorization());
            prefsUtil.putInt("pre_customer_Type", login.getCustomerType());
            prefsUtil.commit();
            startMain();
        }
    }


    @Override
    public void onError(String message, String code) {
        super.onError(message, code);
        // After any login error, preferences are cleared through clearAll, which is passed the
        // agreement flag's key and its current value.
        prefsUtil.clearAll("pre_first_start", prefsUtil.getBoolean("pre_first_start", false));
    }
}
