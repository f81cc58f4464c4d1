/*
 * The fragment that hosts the Flutter chat UI in the game activity, found by its tag.
 */
package com.ixriza.sdk.flutter.core

import androidx.fragment.app.Fragment

class SdkFlutterFragment : Fragment() {
    companion object {
        const val TAG_FLUTTER_FRAGMENT = "SdkFlutterFragment"
    }
}
