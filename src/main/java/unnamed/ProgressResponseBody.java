package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

//对文件下载进度进行监听
public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener progressListener;
    private bfl bufferedSource;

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
    public bfl source() {

        // The source is wrapped once and cached, so every reader shares one counter and totalRead
        // is never reset.
        if (bufferedSource == null) {
            bufferedSource = bfs.a(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private bfz wrapSource(bfz source) {
        return new bfo(source) {
            long totalRead = 0L;

            @Override
            public long read(bfj sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // 读到末尾时返回-1，不计入已读取字节数
                totalRead += bytesRead != -1 ? bytesRead : 0;
                // This fires on every read, including the final one that returns -1. Note that
                // total comes first, and contentLength is -1 when the length is unknown.
                progressListener.onProgress(responseBody.contentLength(), totalRead);
                return bytesRead;
            }
        };
    }

    public interface ProgressListener {
        void onProgress(long total, long progress);
    }
}
