package com.pelnelix.ventures.qrcode;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The camera scanner QRActivity starts through IntentIntegrator; it answers with zxing's scan result
 * (RESULT_OK and the SCAN_RESULT text) or RESULT_CANCELED.
 */
public class QRScannerActivity extends CaptureActivity {
}
