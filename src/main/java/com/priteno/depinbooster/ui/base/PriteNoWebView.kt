/*
 * Embeds an Android WebView in Compose that loads webUrl with JavaScript enabled.
 */
package com.priteno.depinbooster.ui.base

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun PriteNoWebView(
    webUrl: String,
    modifier: Modifier = Modifier
) {
    AndroidView(modifier = modifier, factory = {
        WebView(it).apply {
            // The plain client keeps link navigation inside this view; loading in factory means a
            // later webUrl change is not loaded.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(webUrl)
        }
    })
}
