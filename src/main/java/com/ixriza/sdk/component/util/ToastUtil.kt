/*
 * Shows the SDK's short messages as Android toasts.
 */
package com.ixriza.sdk.component.util

import android.content.Context
import android.widget.Toast

object ToastUtil {

    @JvmStatic
    fun showToastShort(context: Context, content: String) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
    }
}
