package com.mitabex.bjpconnect;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarerix.collaboration.SprCollaborationActivity;

public class CollaborationActivity extends SprCollaborationActivity {
    /**
     * Milliseconds the splash dialog stays up after loading finishes.
     */
    private static final Integer DELAY_TIME = 600;

    /**
     * Set in onStart and onStop. Showing the dialog is skipped, and hiding it waits for onStart,
     * while it is true.
     */
    boolean isActivityStopped;

    /**
     * Set when a hide was skipped while stopped; onStart hides then.
     */
    private boolean isHidePending;

    private Dialog mDialog;

    @Override
    public void onLoadingStart() {
        showFullScreenDialog();
    }

    @Override
    protected void onLoadingFinish() {
        // Posting to the main looper runs hide() on the UI thread, whichever thread calls this,
        // and only after DELAY_TIME.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, DELAY_TIME);
    }

    /**
     * Shows the splash screen as a full screen, non-cancelable dialog while loading.
     */
    private void showFullScreenDialog() {
        // No dialog is built once the activity is finishing or stopped, nor while one is showing.
        if (isFinishing() || isActivityStopped || (mDialog != null && mDialog.isShowing()))
            return;

        mDialog = new Dialog(this, R.style.Theme_FullScreenDialog);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.splash_screen);
        final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) mDialog
                .findViewById(R.id.backdrop);
        mDialog.setCancelable(false);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                simpleDraweeView.setImageURI(getAppResource(R.drawable.bjp_connect_artboard));

                // Checks the stopped flag again because this runnable can run after onStop.
                if (!mDialog.isShowing() && !isActivityStopped) {
                    mDialog.show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isActivityStopped = false;
        if (isHidePending) {
            hide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isActivityStopped = true;
    }

    /**
     * A hide that arrives while stopped is kept for onStart, so mDialog stays set until then.
     */
    private void hide() {
        if (mDialog != null && !isActivityStopped) {
            mDialog.dismiss();
            mDialog = null;
        }
        isHidePending = isActivityStopped;
    }

    /**
     * Builds a "res" scheme URI whose path is the numeric resource id, for Fresco to load.
     */
    private Uri getAppResource(int resID) {
        return new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resID))
                .build();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
