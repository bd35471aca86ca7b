/*
 * Asks the system for a caller's permissions and reports back through the activity result.
 * startActivityForResult packs the names into an extra. onResume checks them with
 * PermissionsChecker and either opens the system request or answers at once.
 * onRequestPermissionsResult then turns the grant results into a result code before finishing.
 * isRequireCheck keeps the resume that follows a refusal from asking again.
 */
package com.belmerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.belmerex.api.widget.PermissionsChecker;

/**
 * Asks for the permissions it is given and answers RESULT_OK when all are granted,
 * PERMISSIONS_DENIED otherwise.
 */
public class PermissionsActivity extends BaseActivity {
    /**
     * Equals Activity.RESULT_FIRST_USER (1), so it stays apart from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int PERMISSIONS_DENIED = 1;

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.belmerex.permission.extra_permission";

    private PermissionsChecker mChecker;
    private boolean isRequireCheck;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch without the extra, for example a plain startActivity, leaves nothing to ask
        // for, so it fails at once.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity needs to be started with startActivityForResult");
        }
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is false only after a refusal; that one resume is skipped and the flag is
        // reset, so a later resume checks again.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mChecker.lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private void allPermissionsGranted() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    /**
     * A single PERMISSION_DENIED fails the whole set, and an empty array passes as all granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
