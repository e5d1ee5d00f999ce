/*
 * Runs one runtime permission request and passes the outcome back. onCreate asks Android for the
 * permissions in the intent extra with request code 1. onRequestPermissionsResult sorts each
 * permission into granted or denied and resolves at once, unless some denial can no longer be
 * asked for again. In that case it first shows a dialog that cannot be cancelled, with texts from
 * MediaPicker, and opens the app's settings page if the positive button is pressed. resolve hands
 * both lists to PermissionController and always finishes the activity.
 */
package com.brarerix.collaboration.utils.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.brarerix.collaboration.react.module.media.picker.MediaPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the permissions in the "com.sprinlr.android.PERMISSIONS" extra and reports the
 * answer to PermissionController.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("com.sprinlr.android.PERMISSIONS");
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        // Becomes true if any denied permission has no rationale left to show. Example: CAMERA
        // denied with a rationale and RECORD_AUDIO denied without one gives true, so the settings
        // dialog appears.
        boolean deniedForever = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // Android will not ask again, so only the settings page can grant it now.
                deniedForever |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        if (!deniedForever) {
            resolve(granted, denied);
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)));
                }
                // Both buttons resolve with the same lists, so opening settings does not turn a
                // denial into a grant. Because setCancelable(false) blocks back and outside taps,
                // one of these buttons is the only way the dialog ends and the result is reported.
                resolve(granted, denied);
            }
        };
        MediaPicker picker = MediaPicker.get();
        new AlertDialog.Builder(this)
                .setMessage(picker.getSettingDialogMessage(this))
                .setPositiveButton(picker.getSettingDialogPositiveActionTitle(this), listener)
                .setNegativeButton(picker.getSettingDialogNegativeActionTitle(this), listener)
                .setCancelable(false)
                .show();
    }

    private void resolve(List<String> granted, List<String> denied) {
        PermissionController.getPermissionController().onPermissionRequestResolved(granted, denied);
        finish();
    }
}
