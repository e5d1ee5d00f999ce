// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package com.oblador.vectoricons;

import com.facebook.react.shell.MainReactPackage;

public class VectorIconsPackage extends MainReactPackage {
}
