// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): makes views for JS and sets their props.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    /** Host: creates the view, gives it a new unique tag (its id) and adds its event emitters. */
    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        // Ids come from View.generateViewId here; React Native uses the view's React tag instead.
        view.setId(View.generateViewId());
        addEventEmitters(reactContext, view);
        return view;
    }
}
