// Stand-in for the icedcap dubbing library (com.icedcap.dubbing), which no registry serves:
// a plain screen, built in code, that lists the files it was given and the dubbing id.
// It must be declared in the app's manifest.
package com.icedcap.dubbing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class DubbingActivity extends Activity {
    private static final String EXTRA_FILES = "files";
    private static final String EXTRA_ID = "id";

    public static void launch(Activity activity, ArrayList<String> files, String id) {
        Intent intent = new Intent(activity, DubbingActivity.class);
        intent.putStringArrayListExtra(EXTRA_FILES, files);
        intent.putExtra(EXTRA_ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        TextView idView = new TextView(this);
        idView.setText("id: " + getIntent().getStringExtra(EXTRA_ID));
        list.addView(idView);
        ArrayList<String> files = getIntent().getStringArrayListExtra(EXTRA_FILES);
        if (files != null) {
            for (String file : files) {
                TextView fileView = new TextView(this);
                fileView.setText(file);
                fileView.setPadding(0, pad / 2, 0, 0);
                list.addView(fileView);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
