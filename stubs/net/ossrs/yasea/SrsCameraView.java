// Stand-in for yasea's camera preview view (device camera): a plain View.
package net.ossrs.yasea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws no preview, unlike yasea's GLSurfaceView-based view.
 */
public class SrsCameraView extends View {
    public SrsCameraView(Context context) {
        super(context);
    }

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
