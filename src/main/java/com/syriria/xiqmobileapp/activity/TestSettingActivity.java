/*
 * Lets a tester point the app at another server. callSave rewrites both shared base URLs to an
 * address ending in ".com/" and marks the build as QA. callReset restores the fixed default URLs,
 * clears the QA mark and restarts at login, while callLogout only restarts at login.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.UrlConstants;

import androidx.appcompat.app.AppCompatActivity;

public class TestSettingActivity extends AppCompatActivity {

    private EditText baseUrlEdtTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_setting);

        baseUrlEdtTxt= findViewById(R.id.txt_base_url);
    }

    /**
     * Method to log out
     *
     * @param v
     */
    public void callLogout(View v) {
        finishAffinity();
        Intent intent = new Intent(TestSettingActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reset the baseURL
     *
     * @param view
     */
    public void callReset(View view) {
        // Both base URL fields are reset together, and QA_BUILD is saved as false before login
        // restarts.
        UrlConstants.baseURL = "https://portal.example/";
        UrlConstants.baseURL2 = "https://portal.example/";
        finishAffinity();
        Intent intent = new Intent(TestSettingActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PreferenceStorage.saveBooleanPref(getApplicationContext(),"QA_BUILD",false);
        startActivity(intent);
    }

    /**
     * save the base URL
     *
     * @param view
     */
    public void callSave(View view) {
        String url = baseUrlEdtTxt.getText().toString().trim();
        if (!url.contains(".com")) {
            baseUrlEdtTxt.setError("Base URL should end with '.com'");
            return;
        }
        String subStr = url.substring(0, (url + "/").indexOf(".com/")+4);
        subStr = subStr+"/";
        if(subStr.endsWith(".com/")) {
            UrlConstants.baseURL = subStr;
            UrlConstants.baseURL2 = subStr;
            // QA_BUILD true records that a custom server is in use; this page just closes, without
            // restarting login.
            PreferenceStorage.saveBooleanPref(getApplicationContext(),"QA_BUILD",true);
            this.finish();
        }else{
            baseUrlEdtTxt.setError("Base URL should end with '.com'");
        }
    }
}
