// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package com.rt2zz.reactnativecontacts;

import com.facebook.react.shell.MainReactPackage;

public class ReactNativeContacts extends MainReactPackage {
}
