// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): a view manager of childless views.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
