package unnamed;

import com.alibaba.sdk.android.oss.OSS;

/**
 * The bucket and callback URL the video upload to OSS uses. VideoUpdateActivity makes the request
 * itself with its OSS client and shows the progress in its UploadProgressView.
 */
public class OssUploader {
    public String bucket;
    public String callbackUrl;

    public OssUploader(OSS oss, String bucket, UploadProgressView progressView) {
        this.bucket = bucket;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
