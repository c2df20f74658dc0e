/*
 * Shows a title-less prompt whose two buttons both close it. The rate button first saves a true
 * "bRate" flag in the "MyPrefsFile" preferences, then opens this package's store page through a
 * market URI.
 */
package com.TeldeVio.app_lops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Rate prompt in a dialog theme. Rating stores "bRate" so MainActivity stops asking, then opens
 * the app's store page; later just closes.
 */
public class DialogRate extends Activity {

    public void mOnClick(View v){
        switch (v.getId()){
            case R.id.rate_btn_rate:
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("bRate", true);
                // commit writes synchronously, so the flag is stored before the store page opens
                // and this activity finishes.
                editor.commit();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                finish();
                break;
            case R.id.rate_btn_later:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rate);
    }
}
