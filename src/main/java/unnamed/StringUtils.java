package unnamed;

public abstract class StringUtils {

    /**
     * True when the text is empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Zero-pads to two characters, e.g. "7" becomes "07"; longer text is returned as it is.
     */
    public static String padTwoDigits(String text) {
        StringBuilder padded = new StringBuilder();
        for (int i = text.length(); i < 2; i++) {
            padded.append('0');
        }
        return padded.append(text).toString();
    }
}
