// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package cl.json;

import com.facebook.react.shell.MainReactPackage;

public class RNSharePackage extends MainReactPackage {
}
