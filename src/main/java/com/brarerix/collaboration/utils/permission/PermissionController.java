/*
 * Requests Android runtime permissions, one or several at a time. Permissions already held are
 * answered through the listener, and the rest are passed to PermissionActivity in an intent extra.
 * A shared instance from getPermissionController holds the pending listeners and the granted list.
 * onPermissionRequestResolved delivers the outcome on the main thread after 300 ms and then resets
 * that state. A new request overwrites the stored listener of its kind, so only one of each kind
 * is kept.
 */
package com.brarerix.collaboration.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PermissionController {

    private SinglePermissionsResultListener mSinglePermissionsResultListener;
    private MultiplePermissionResultListener multiplePermissionResultListener;
    /**
     * Lazily created shared instance. The static requestPermissions stores its listener and
     * granted list here, so the outcome must be reported on this same instance.
     */
    private static PermissionController mPermissionController;
    /**
     * Collects permissions already held before the activity is launched, so the multiple listener
     * receives them together with those granted later.
     */
    private List<String> mGrantedPermissions = new ArrayList<>();

    public PermissionController() {

    }

    public static PermissionController getPermissionController() {
        if (mPermissionController == null) {
            mPermissionController = new PermissionController();
        }

        return mPermissionController;
    }

    /**
     * Package-private entry point for the outcome of a request. The delayed post means the
     * listeners are never called synchronously inside the caller.
     */
    void onPermissionRequestResolved(final List<String> grantedPermissions, final List<String> deniedPermissions) {

        // Results are delivered on the main thread after a short delay, then all listeners are reset.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSinglePermissionsResultListener != null) {

                    // A single request carries one permission, so one granted entry means success;
                    // otherwise the first denied entry is reported as refused.
                    if (grantedPermissions.size() == 1) {
                        mSinglePermissionsResultListener.onPermissionResult(grantedPermissions.get(0), true);

                    } else {
                        mSinglePermissionsResultListener.onPermissionResult(deniedPermissions.get(0), false);
                    }
                }

                if (multiplePermissionResultListener != null) {
                    // When every permission was already held, the caller passes
                    // mGrantedPermissions itself, and appending it to itself would list each
                    // permission twice.
                    if (grantedPermissions != mGrantedPermissions) {
                        mGrantedPermissions.addAll(grantedPermissions);
                    }
                    multiplePermissionResultListener.onPermissionResult(mGrantedPermissions, deniedPermissions);
                }

                // Reset after the listeners return, so the next request starts with no leftover
                // grants or listeners.
                mGrantedPermissions.clear();
                multiplePermissionResultListener = null;
                mSinglePermissionsResultListener = null;
            }
        }, 300);
    }

    public void requestPermission(Context context, String permission, SinglePermissionsResultListener listener) {

        if (hasPermission(context, permission)) {
            listener.onPermissionResult(permission, true);
        } else {

            this.mSinglePermissionsResultListener = listener;
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra("com.sprinlr.android.PERMISSIONS", new String[]{permission});
            // The context may not be an Activity, and the platform rejects starting an activity
            // from such a context unless it runs in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    public static void requestPermissions(Context context, List<String> permissions, MultiplePermissionResultListener listener) {

        getPermissionController().multiplePermissionResultListener = listener;

        List<String> nonResolvedPermissions = new ArrayList<>();

        for (String permission : permissions) {

            // Empty or null names are dropped and reported neither as granted nor as denied.
            if (TextUtils.isEmpty(permission)) {
                continue;
            }

            if (!hasPermission(context, permission)) {
                nonResolvedPermissions.add(permission);
            } else {
                getPermissionController().mGrantedPermissions.add(permission);
            }
        }

        // Nothing is left to ask, which includes an empty input list. The outcome is delivered
        // without showing the activity, with an empty denied list.
        if (nonResolvedPermissions.size() == 0) {
            getPermissionController().onPermissionRequestResolved(getPermissionController().mGrantedPermissions, nonResolvedPermissions);
        } else {
            Intent intent = new Intent(context, PermissionActivity.class);
            String[] unresolvedPermissions = new String[nonResolvedPermissions.size()];
            unresolvedPermissions = nonResolvedPermissions.toArray(unresolvedPermissions);

            intent.putExtra("com.sprinlr.android.PERMISSIONS", unresolvedPermissions);
            context.startActivity(intent);
        }
    }

    public static boolean hasPermissions(Context context, List<String> permissions) {
        boolean hasPermissions = true;

        // Stops at the first permission not granted; an empty list yields true.
        for (String permission : permissions) {
            hasPermissions = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermissions) {
                break;
            }
        }
        return hasPermissions;

    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface MultiplePermissionResultListener {
        void onPermissionResult(Collection<String> grantedPermissions, Collection<String> deniedPermissions);
    }

    /**
     * Interface definition of the calling object to be notified
     * when a permission is resolved...
     * <p>
     * Defines the callback in order for the caller to be notified
     * when a permission is resolved.
     */
    public interface SinglePermissionsResultListener {
        /**
         * Callback function which the caller must override.
         *
         * @param permission permission which is resolved
         * @param granted    flag to check if the permission is granted or denied
         */
        void onPermissionResult(String permission, boolean granted);
    }

}
