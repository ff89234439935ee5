package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a player (or web player) view over the view it should play in, and takes it away again.
 */
public class FullScreenHelper {

    private View playerView;

    public FullScreenHelper(Context context) {
    }

    /**
     * A container view receives the player filling it; any other view gets the player laid out
     * in its place in its parent, drawn above it.
     */
    public void attach(View fullScreenView, View playerView, String source) {
        this.playerView = playerView;
        if (fullScreenView instanceof ViewGroup) {
            ((ViewGroup) fullScreenView).addView(playerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            ViewGroup parent = (ViewGroup) fullScreenView.getParent();
            parent.addView(playerView, parent.indexOfChild(fullScreenView) + 1, fullScreenView.getLayoutParams());
        }
    }

    public void release() {
        if (playerView != null && playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        playerView = null;
    }
}
