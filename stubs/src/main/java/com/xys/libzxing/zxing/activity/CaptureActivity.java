package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the zxing module's scanner page (not served; the camera is a device). It returns
 * at once the "result" extra it was started with, as the scanner returns the decoded text.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        setResult(result == null ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
