// Stand-in for a React Native library package (its real code needs the native bridge): an empty package.
package fr.bamlab.rnimageresizer;

import com.facebook.react.shell.MainReactPackage;

public class ImageResizerPackage extends MainReactPackage {
}
