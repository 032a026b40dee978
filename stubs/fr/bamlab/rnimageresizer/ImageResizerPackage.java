/* Stand-in for the React Native library package for image resizing: it needs the full React Native runtime and its own SDK; contributes no module. */
package fr.bamlab.rnimageresizer;

import com.facebook.react.ReactPackage;

public class ImageResizerPackage implements ReactPackage {
}
