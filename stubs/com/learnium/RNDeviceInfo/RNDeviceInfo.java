// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package com.learnium.RNDeviceInfo;

import com.facebook.react.shell.MainReactPackage;

public class RNDeviceInfo extends MainReactPackage {
}
