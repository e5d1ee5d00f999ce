// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package com.greatdroid.reactnative.media;

import com.facebook.react.shell.MainReactPackage;

public class MediaKitPackage extends MainReactPackage {
}
