package com.vellarex.framework.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.vellarex.framework.R;
import com.vellarex.framework.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that asks for the permissions the app needs up front (storage: the update download and
 * the page file chooser) once, the first time it resumes. allPermissionAuthorizedSuccess() runs
 * once when all of them are granted, also when they already were. A denial shows a dialog: the
 * welcome screen exits on it, other screens only warn.
 */
public class CheckPermissionsActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST_CODE = 0x0101;
    private static final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private boolean isWelcomeActivity;
    private boolean needCheck = true;
    private boolean authorizedNotified;

    public void setWelcomeActivity(boolean welcomeActivity) {
        isWelcomeActivity = welcomeActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheck) {
            needCheck = false;
            List<String> denied = findDeniedPermissions();
            if (denied.isEmpty()) {
                notifyAuthorized();
            } else {
                PermissionUtil.requestPermissions(this, PERMISSION_REQUEST_CODE, denied);
            }
        }
    }

    protected boolean allPermissionAuthorized() {
        return findDeniedPermissions().isEmpty();
    }

    /**
     * Runs once, when every needed permission is granted.
     */
    public void allPermissionAuthorizedSuccess() {
    }

    private List<String> findDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        if (!PermissionUtil.isOverMarshmallow()) {
            return denied;
        }
        for (String permission : NEEDED_PERMISSIONS) {
            if (!PermissionUtil.isPermissionValid(this, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void notifyAuthorized() {
        if (!authorizedNotified) {
            authorizedNotified = true;
            allPermissionAuthorizedSuccess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            notifyAuthorized();
        } else {
            showMissingPermissionDialog();
        }
    }

    private void showMissingPermissionDialog() {
        if (isFinishing()) {
            return;
        }
        String message = "请允许使用\"" + getString(R.string.permission_storage) + "\"权限, 以正常使用APP的所有功能.";
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.define), (dialog, which) -> {
                    // Without its permissions the welcome screen cannot go on, so the app closes.
                    if (isWelcomeActivity) {
                        finish();
                    }
                })
                .show();
    }
}
