/* Stand-in for the React Native library package for image picker: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {
}
