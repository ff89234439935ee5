/*
 * Holds a primary and a secondary player in static fields shared across the app; the secondary
 * one, when set, counts as the current player.
 */
package unnamed;

import cn.jzvd.JZVideoPlayer;

public class VideoPlayerManager {

    public static JZVideoPlayer primaryPlayer;
    public static JZVideoPlayer secondaryPlayer;
    
    public static JZVideoPlayer getPrimaryPlayer() {
        return primaryPlayer;
    }
    
    public static void setPrimaryPlayer(JZVideoPlayer jiaPlayer) {
        VideoPlayerManager.primaryPlayer = jiaPlayer;
    }
    
    public static JZVideoPlayer getSecondaryPlayer() {
        return secondaryPlayer;
    }
    
    public static void setSecondaryPlayer(JZVideoPlayer jiaPlayer) {
        VideoPlayerManager.secondaryPlayer = jiaPlayer;
    }
    
    public static JZVideoPlayer getCurrentPlayer(){
        // With both set this returns the secondary; with only the primary set it returns that;
        // with neither set it returns null.
        return getSecondaryPlayer() != null ? getSecondaryPlayer() : getPrimaryPlayer();
    }
    
    /**
     * Calls onCompletion on each player that is set, secondary first, then clears both fields.
     */
    public static void releaseAll() {
        if (secondaryPlayer != null) {
            secondaryPlayer.onCompletion();
            secondaryPlayer = null;
        }
        if (primaryPlayer != null) {
            primaryPlayer.onCompletion();
            primaryPlayer = null;
        }
    }

}
