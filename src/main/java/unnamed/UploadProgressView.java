package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows an upload's state on the upload screen. Calls may come from an upload worker thread, so
 * every change is made on the UI thread.
 */
public class UploadProgressView {

    private ImageView icon;
    private ProgressBar bar;
    private TextView info;
    private Activity activity;
    private View doneView;

    public UploadProgressView(ImageView icon, ProgressBar bar, TextView info, Activity activity, View doneView) {
        this.icon = icon;
        this.bar = bar;
        this.info = info;
        this.activity = activity;
        this.doneView = doneView;
    }

    public void setProgress(int progress) {
        activity.runOnUiThread(() -> {
            icon.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
            bar.setProgress(progress);
        });
    }

    public void setMessage(String message) {
        activity.runOnUiThread(() -> info.setText(message));
    }

    public void showSuccess() {
        activity.runOnUiThread(() -> {
            bar.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The upload picture comes back so the user can pick a video again; the reason is shown
     * through setMessage.
     */
    public void showError(String reason) {
        activity.runOnUiThread(() -> {
            bar.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        });
    }
}
