// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no registry serves.
// show(Context) opens the system share chooser (Intent.ACTION_SEND) with the title as subject, the
// text and link as text and the image link as stream; the user picks the app there, so the
// platform name is not used.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;

    public void setPlatform(String platform) {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        String link = !TextUtils.isEmpty(url) ? url : titleUrl;
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(link)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (!TextUtils.isEmpty(imageUrl)) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
