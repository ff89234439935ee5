package unnamed;

public interface DownloadCallback {
    void onSuccess(String filePath);
    void onFailure(String msg);
    /**
     * The order here is total then progress, the same as ProgressListener.onProgress (and as
     * CushionActivity reads it).
     */
    void onProgress(long total, long progress);
}
