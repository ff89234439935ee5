/*
 * Reads the data URI of the intent that opened this screen, logs its parts, and forwards to
 * MainActivity with the URI path and its "id" query parameter as the "path" and "id" extras. It
 * then finishes, so it does not stay in the back stack.
 */
package com.melvifen.video.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melvifen.video.MainActivity;

import java.util.List;

public class SplashToActivity extends AppCompatActivity {
    private String path;
    private String queryId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取 intent 中的数据 data
        Uri data = getIntent().getData();
        // Without a data URI, path and queryId stay null, and MainActivity still starts, with null
        // extras.
        if (null != data) {
            String url = data.toString();
            Log.i("SplashToActivity", "url:" + data);
            Log.i("SplashToActivity", "scheme:" + data.getScheme());
            Log.i("SplashToActivity", "host:" + data.getHost());
            Log.i("SplashToActivity", "port:" + data.getPort());
            path = data.getPath();
            Log.i("SplashToActivity", "path:" + path);
            List<String> pathSegments = data.getPathSegments();
            Log.i("SplashToActivity", "query:" + data.getQuery());
            // getQueryParameter returns null when the URI has no "id" parameter, and that null is
            // forwarded as is.
            queryId = data.getQueryParameter("id");//获取某个特定参数的值。例如连接里面包含类似?id=6666类似的数据，可以获得对应参数的值。
            Log.i("SplashToActivity", "success:" + queryId);
            // 然后跳转到 MainActivity
        }
        Intent intentNew=new Intent(this, MainActivity.class);
        intentNew.putExtra("path",path);
        intentNew.putExtra("id",queryId);
        startActivity(intentNew);
        finish();
    }

}
