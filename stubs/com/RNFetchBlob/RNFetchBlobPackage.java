// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package com.RNFetchBlob;

import com.facebook.react.shell.MainReactPackage;

public class RNFetchBlobPackage extends MainReactPackage {
}
