package unnamed;

import android.util.Base64;

public class Base64Encoder {

    /**
     * Plain Base64 on one line, as the upload request sends it.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
