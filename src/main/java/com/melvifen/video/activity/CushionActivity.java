/*
 * Loads a dubbing resource by the id given to launch. It then downloads the resource's video,
 * background music and subtitle files one after another, showing one combined percentage, opens
 * DubbingActivity with the local paths and closes. The request runs first; on success,
 * checkStoragePermission either calls startDubbing at once or leaves that to
 * onRequestPermissionsResult. downloadFiles calls itself from its success callback, so fileIndex,
 * progress and dubbingFiles are shared across the three downloads. progressHandler moves each new
 * percentage onto the main thread.
 */
package com.melvifen.video.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.icedcap.dubbing.DubbingActivity;
import com.icedcap.dubbing.utils.FileUtils;
import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.Dubbing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DubbingApi;
import unnamed.DownloadCallback;
import unnamed.FileDownloader;
import unnamed.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.jakewharton.rxbinding2.view.RxView;

public class CushionActivity extends BaseActivity{

    public Context context;
    private Activity activity;
    private Typeface typeface;
    private Dubbing dubbing;
    private String dubbingId;
    private ArrayList<String> dubbingFiles;
    /**
     * The overall percentage across all three files, 0 to 100; onProgress writes it and
     * progressHandler reads it.
     */
    private int progress = 0;
    @BindView(R.id.tv_seekbar)
    TextView tv_seekbar;
    @BindView(R.id.back)
    ImageView back;

    /**
     * Bound to the main looper, so message 1 updates the label even when it is sent from a
     * download callback on another thread.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                tv_seekbar.setText(progress+"%");
            }
        }
    };

    /**
     * Index in the url list of the file now downloading, 0 to 2; it is reset to 0 after the last
     * file.
     */
    private int fileIndex = 0;


    public static void launch(String id) {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, CushionActivity.class)
                .putExtra("id", id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cushion);
        activity = this;
        ButterKnife.bind(this);
        typeface = Typeface.createFromAsset( getBaseContext().getAssets(), "newFont-Regular.ttf" );
        context = this;
        initSeekbar();
        loadDubbingData();
        bindBackButton();
    }

    public void bindBackButton(){
        // throttleFirst passes the first click and ignores any further click for one second after
        // it.
        RxView.clicks(back)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> finish());
    }


    private void initSeekbar() {
        tv_seekbar.setText("1%");
        tv_seekbar.setTypeface(typeface);
    }

    private void loadDubbingData(){
        dubbingId = getIntent().getStringExtra("id");
        requestDubbing(dubbingId);
        // clear the old files before use
        FileUtils.deleteDirectory(getExternalCacheDir().getAbsolutePath());
    }


    private void requestDubbing(String DubbingId){
        ApiClient.getInstance().create(DubbingApi.class)
                .getDubbing(DubbingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    // Code 0 stores the resource and moves on to the permission check; any other
                    // code, or an error, shows a toast and closes the screen.
                    if(response.code == 0){
                        dubbing = response.obj;
                        // 检查权限
                        checkStoragePermission();
                    }
                    else {
                        Toast.makeText(context, "资源加载失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, e -> {
                    Toast.makeText(context, "资源加载失败", Toast.LENGTH_SHORT).show();
                    finish();
                });
    }



    /**
     * Downloads urls[fileIndex] and, on success, records its local path and recurses for the next
     * index until three files are done, so the list must hold at least three entries. A failure
     * shows a toast and starts no further download.
     */
    public void downloadFiles(final List<String> urls){
        FileDownloader.getInstance().download(urls.get(fileIndex), new DownloadCallback(){
            @Override
            public void onSuccess(String localPath) {
                dubbingFiles.add(localPath);
                fileIndex++;
                // fileIndex 1 and 2 start the next download; at 3 all files are present.
                if(fileIndex <=2){
                    downloadFiles(urls);
                }
                else {
                    // 下载完成后启动录音页面
                    tv_seekbar.setText("100%");
                    fileIndex = 0;
                    if (!activity.isFinishing()) {
                        // dubbingFiles holds the paths in download order: video, background music,
                        // subtitle.
                        DubbingActivity.launch(activity, dubbingFiles, dubbingId);
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long total, long current) {
                // Each file fills one third of the bar. For the second file (fileIndex 1) at 50 of
                // 100 bytes, currentProgress is 50, fileOffset is 100/3 = 33, and fProgress is
                // 50/3 + 33 = 16 + 33 = 49.
                int currentProgress = (int)(current*100/total);
                int fileOffset = fileIndex*100/3;
                int fProgress = currentProgress/3 + fileOffset;
                // A message is posted only when the value changes, so repeated callbacks with the
                // same percentage don't flood the handler.
                if(progress != fProgress){
                    progress = fProgress;
                    progressHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 检查存储权限
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            startDubbing();
        }
    }

    public void startDubbing(){
        List<String> urls = new ArrayList<>();
        // The order added here fixes the order of the paths handed to DubbingActivity.
        urls.add(dubbing.video_url);
        urls.add(dubbing.bgm_url);
        urls.add(dubbing.subtitle_url);
        // A fresh list on each start, so paths from an earlier start are not carried over.
        dubbingFiles = new ArrayList<>();
        downloadFiles(urls);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // 权限已开启
                    startDubbing();
                } else {
                    Toast.makeText(this, "你需要许可", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels downloads before the activity is torn down.
        FileDownloader.getInstance().cancel();
        super.onDestroy();
    }
}
