/*
 * Downloads an image through Glide, writes it as a JPEG into a folder on external storage, and
 * asks the media scanner to index the new file. It returns true only after the file has been
 * written; a null bitmap or a caught failure gives false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class ImageSaveUtil {

    public static Boolean saveImage(final String url, Context context) {
        try {
            Bitmap bitmap;
             // get blocks until the load finishes, so this must run off the main thread.
             // Integer.MIN_VALUE for both sizes is Glide's value for keeping the image's original
             // dimensions.
             bitmap = Glide.with(context).asBitmap().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if (bitmap != null) {
                // 首先保存图片
                File appDir = new File(Environment.getExternalStorageDirectory(), "Toutiao");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // The file name is the current time in milliseconds followed by ".jpg".
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }
                // 最后通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                return true;
            } else {
                return false;
            }
        } catch (InterruptedException | ExecutionException | IOException e) {
            // Interruption, load failure and write failure are all passed to ErrorHandler and then
            // reported as false.
            ErrorHandler.handle(e);
        }
        return false;
    }
}
