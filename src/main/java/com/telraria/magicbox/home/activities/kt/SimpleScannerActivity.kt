/*
 * Scans a barcode with a ZXingScannerView and returns the decoded text to the caller as the extra
 * "ScannedText" with RESULT_OK. The camera runs only between onResume and onPause, and the first
 * result ends the activity.
 */
package com.telraria.magicbox.home.activities.kt

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

class SimpleScannerActivity : Activity(), ZXingScannerView.ResultHandler {
    private var mScannerView: ZXingScannerView? = null
    public override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        mScannerView = ZXingScannerView(this) // Programmatically initialize the scanner view
        setContentView(mScannerView)
    }

    public override fun onResume() {
        super.onResume()
        mScannerView!!.setResultHandler(this) // Register ourselves as a handler for scan results.
        mScannerView!!.startCamera() // Start camera on resume
    }

    public override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera() // Stop camera on pause
    }

    /**
     * Called by the scanner view with a decoded result. finish follows immediately after
     * setResult, so this one result is what the caller receives.
     */
    override fun handleResult(rawResult: Result) {
        mScannerView!!.resumeCameraPreview(this)
        val intent = Intent()
        intent.putExtra("ScannedText", rawResult.text)
        setResult(RESULT_OK, intent)
        finish()
    }
}
