// Stand-in for the camerafragment library (device camera UI): frame that keeps the video aspect ratio it is given.
package com.github.florent37.camerafragment.internal.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    private double aspectRatio;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored; the library's onMeasure applies it.
     */
    public void setAspectRatio(double ratio) {
        aspectRatio = ratio;
    }
}
