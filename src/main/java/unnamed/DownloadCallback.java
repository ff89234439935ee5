package unnamed;

public interface DownloadCallback {
    void onSuccess(String filePath);
    void onFailure(String msg);
    /**
     * The order here is progress then total, the reverse of ProgressListener.onProgress.
     */
    void onProgress(long progress, long total);
}
