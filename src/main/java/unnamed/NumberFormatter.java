package unnamed;

public class NumberFormatter {

    /**
     * Counts below 10000 as they are; larger ones in 万 with one decimal: 12345 gives "1.2万",
     * 20000 gives "2万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(java.util.Locale.US, "%.1f", count / 10000f);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }
}
