package unnamed;

public class TextParser {

    /**
     * True when the first number of a "w:h" (or "wxh") text is smaller than the second, i.e. the
     * video is portrait: "9:16" gives true, "16:9" false. Missing or unreadable text gives false.
     */
    public static boolean isAscendingRange(String text) {
        if (text == null) {
            return false;
        }
        String[] parts = text.trim().split("[^0-9.]+");
        try {
            return parts.length >= 2 && Double.parseDouble(parts[0]) < Double.parseDouble(parts[1]);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
