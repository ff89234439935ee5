/*
 * Shows the about screen: a back button that closes it, and a version line made from the
 * about_version string with the installed versionName filled in.
 */
package com.melvifen.video.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;

/**
 * 关于我们: the app name and the installed version.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    public static void start() {
        // The application context is not an activity, and starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Button backButton = findViewById(R.id.btnBack);
        TextView versionText = findViewById(R.id.tv_version);
        backButton.setOnClickListener(this);
        try {
            // This looks up the app's own package. If the lookup fails, the text keeps its layout
            // value and only a stack trace is printed.
            versionText.setText(getString(R.string.about_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            finish();
        }
    }
}
