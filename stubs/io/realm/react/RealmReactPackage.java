/* Stand-in for the React Native library package for the Realm database: it needs the full React Native runtime and its own SDK; contributes no module. */
package io.realm.react;

import com.facebook.react.ReactPackage;

public class RealmReactPackage implements ReactPackage {
}
