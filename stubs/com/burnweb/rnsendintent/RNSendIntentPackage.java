/* Stand-in for the React Native library package for sending intents: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.burnweb.rnsendintent;

import com.facebook.react.ReactPackage;

public class RNSendIntentPackage implements ReactPackage {
}
