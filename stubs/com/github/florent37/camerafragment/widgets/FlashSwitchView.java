// Stand-in for the camerafragment library (device camera UI): flash button; shows the mode as its content description.
package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing; the library's button shows a flash icon per mode.
 */
public class FlashSwitchView extends View {
    public FlashSwitchView(Context context) {
        super(context);
    }

    public FlashSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayFlashAuto() {
        setContentDescription("auto");
    }

    public void displayFlashOn() {
        setContentDescription("on");
    }

    public void displayFlashOff() {
        setContentDescription("off");
    }
}
