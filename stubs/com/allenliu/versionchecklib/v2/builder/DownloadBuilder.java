// Stand-in for AllenVersionChecker v2 (com.allenliu.versionchecklib), which no registry serves.
// excuteMission shows an AlertDialog with the title and content. Agreeing downloads the URL on a
// background thread (HttpURLConnection) into the app's external cache dir (or its cache dir);
// refusing while a force-update listener is set calls that listener.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {
    private final UIData uiData;
    private boolean showDownloadingDialog;
    private boolean forceRedownload;
    private ForceUpdateListener forceUpdateListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        this.showDownloadingDialog = show;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean force) {
        this.forceRedownload = force;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        this.forceUpdateListener = listener;
        return this;
    }

    public void excuteMission(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(uiData.title)
                .setMessage(uiData.content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refused();
                    }
                });
        builder.setCancelable(forceUpdateListener == null);
        builder.show();
    }

    private void refused() {
        if (forceUpdateListener != null) {
            forceUpdateListener.onShouldForceUpdate();
        }
    }

    /**
     * Unlike AllenVersionChecker, which offers the downloaded APK for install when the download
     * ends, this stub only writes the file. When the file is already there and forceRedownload is
     * off, it returns at once and shows nothing more.
     */
    private void download(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String name = Uri.parse(uiData.downloadUrl).getLastPathSegment();
        final File target = new File(dir, name != null ? name : "update.apk");
        if (target.exists() && !forceRedownload) {
            return;
        }
        final ProgressDialog progress = showDownloadingDialog ? ProgressDialog.show(context, uiData.title, uiData.downloadUrl) : null;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(uiData.downloadUrl).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.e("AllenVersionChecker", "download failed: " + uiData.downloadUrl, e);
                    target.delete();
                }
                if (progress != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                        }
                    });
                }
            }
        }).start();
    }
}
