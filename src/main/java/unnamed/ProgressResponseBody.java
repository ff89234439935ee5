/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress. Type and length come from the
 * wrapped body. The source is wrapped once, so one running byte count spans every read.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

//对文件下载进度进行监听
public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {

        if (bufferedSource == null) {
            // Caching the buffered source keeps a single counter; a new wrapper on each call would
            // start counting again from zero.
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // 读到末尾时返回-1，不计入已读取字节数
                totalRead += bytesRead != -1 ? bytesRead : 0;
                // Fires on every read, including the final one that returns -1, and passes
                // contentLength first, which can be -1 when unknown. For example, 10000 bytes read
                // as 8192 then 1808 reports 8192, 10000, 10000.
                progressListener.onProgress(responseBody.contentLength(), totalRead);
                return bytesRead;
            }
        };
    }

    public interface ProgressListener {
        void onProgress(long total, long progress);
    }
}
