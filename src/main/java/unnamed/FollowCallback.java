package unnamed;

/**
 * Told when a follow or unfollow request has succeeded.
 */
public interface FollowCallback {
    void onComplete();
}
