/*
 * Looks up the system ClipboardManager from the composition's current Context, remembered so the
 * lookup reruns only when that Context changes.
 */
package com.priteno.depinbooster.ui.base

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberClipboardManager(): ClipboardManager {
    val context = LocalContext.current
    return remember(context) {
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }
}
