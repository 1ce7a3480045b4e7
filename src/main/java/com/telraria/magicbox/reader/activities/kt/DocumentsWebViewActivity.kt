/*
 * Loads the address from the "docpath" extra into a JavaScript-enabled web view, or a blank page
 * when the extra is missing. Back presses step through the page history first. Once no earlier
 * page remains, the activity returns its own launching intent with RESULT_OK and finishes.
 */
package com.telraria.magicbox.reader.activities.kt

import android.os.Bundle
import android.webkit.WebViewClient

import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.databinding.DocumentsWebviewBinding

/**
 * Shows a document link of a book page (extra "docpath", the viewer address built by
 * ReaderLaunchBrowserClient) in a web view; started for result 1000.
 */
class DocumentsWebViewActivity : BaseActivity() {

    private lateinit var binding: DocumentsWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DocumentsWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.documentWebview.settings.javaScriptEnabled = true
        binding.documentWebview.settings.loadWithOverviewMode = true
        // Wide viewport together with overview mode zooms a page laid out for a wider screen out
        // to the screen width.
        binding.documentWebview.settings.useWideViewPort = true
        // Setting a plain WebViewClient makes link taps load inside this web view instead of
        // opening another app.
        binding.documentWebview.webViewClient = WebViewClient()
        binding.documentWebview.loadUrl(intent.getStringExtra("docpath") ?: "about:blank")
    }

    override fun onBackPressed() {
        if (binding.documentWebview.canGoBack()) {
            binding.documentWebview.goBack()
        } else {
            setResult(RESULT_OK, intent)
            super.onBackPressed()
        }
    }
}
