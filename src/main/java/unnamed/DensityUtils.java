package unnamed;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to pixels, rounded: 10 dp at density 3.0 gives 30.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
