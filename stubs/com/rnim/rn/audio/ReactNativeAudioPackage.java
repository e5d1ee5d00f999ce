// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package com.rnim.rn.audio;

import com.facebook.react.shell.MainReactPackage;

public class ReactNativeAudioPackage extends MainReactPackage {
}
