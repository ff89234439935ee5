/*
 * Copies a ResponseBody into the file at a given path in 4 KiB chunks and returns that File. It
 * returns null when path is null or any step throws, and closes both streams in every case.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 用于将ResponseBody转换为File对象
 */
public class ResponseBodySaver {
    /**
     * 将body写入path指定的文件，path为null或写入失败时返回null
     */
    public static File saveToFile(String path, ResponseBody body) {
        File cacheFile = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            if (path != null) {
                //文件地址
                cacheFile = new File(path);
                if (cacheFile == null || !cacheFile.exists()) {
                    // An existing file is not recreated here, but FileOutputStream opens without
                    // append, so its old contents are replaced.
                    cacheFile.createNewFile();
                }
                long length = body.contentLength();
                long tmplength = 0;
                byte[] buff = new byte[1024 * 4];
                is = body.byteStream();
                os = new FileOutputStream(cacheFile);
                int len = 0;
                // read returns -1 at end of stream and otherwise the number of bytes placed in
                // buff, so each pass writes only those len bytes and never stale bytes left in the
                // buffer.
                while ((len = is.read(buff)) != -1) {
                    os.write(buff, 0, len);
                    tmplength += len;
                }
                os.flush();
            }
        } catch (Exception ex) {
            // Failures are logged and give null, so a missing or partly written file is not taken
            // for a saved one.
            ex.printStackTrace();
            cacheFile = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cacheFile;
    }
}
