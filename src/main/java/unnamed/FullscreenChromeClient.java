/*
 * WebView calls onShowCustomView when a page's video enters full screen and onHideCustomView when
 * it leaves. The pair moves the video view onto the activity's decor view and hides the web view
 * meanwhile. A non-null customView marks full screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.melvifen.video.widget.CustomWebView;

/**
 * Shows a web page's HTML5 video full screen over the activity, and puts it back on exit.
 * prepareViews runs before each full-screen entry so the client can bind its web view and activity.
 */
public abstract class FullscreenChromeClient extends WebChromeClient {

    private CustomWebView webView;
    private Activity activity;
    private View customView;
    private CustomViewCallback customViewCallback;

    protected abstract void setFullscreenMode(boolean on);

    protected abstract void prepareViews();

    public void bindWebView(CustomWebView webView) {
        this.webView = webView;
    }

    public void setActivity(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Runs before anything else, so webView and activity are bound before they are used below.
        prepareViews();
        if (customView != null) {
            // Already full screen: the second view is declined at once.
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.GONE);
        setFullscreenMode(true);
    }

    @Override
    public void onHideCustomView() {
        // A hide with no matching show does nothing.
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
        customView = null;
        webView.setVisibility(View.VISIBLE);
        // WebView is told the view is gone only after the web view is visible again.
        customViewCallback.onCustomViewHidden();
        setFullscreenMode(false);
    }
}
