/*
 * Shows read-only account details from the user in DataHolder: the data center name, the owner id
 * and a fixed app version string.
 */
package com.syriria.xiqmobileapp.activity.menu_item_activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.User;

public class AboutMenuPage extends BaseActivity {
    public TextView dcName, viqId, appVer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_menu_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dcName = findViewById(R.id.datacenter_name);
        viqId = findViewById(R.id.viq_id);
        appVer = findViewById(R.id.app_ver);
        User user = DataHolder.getInstance().getUser();
        dcName.setText(user.getVpc());
        // The numeric owner id is converted with String.valueOf so it is shown as text.
        viqId.setText(String.valueOf(user.getOwnerId()));
        // Hard-coded; it does not come from the installed package.
        appVer.setText("4.0.0");
    }
}
