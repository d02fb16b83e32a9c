package app.util;

/** Text helpers for dialog texts and tooltips. */
public class TextUtil {
    /**
     * Breaks text into lines of at most width characters, at the spaces between words; a word
     * longer than width stands on a line of its own. A width below 1 leaves the text as it is.
     */
    public static String wrap(String text, int width) {
        if (text == null || width < 1) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int lineLength = 0;
        for (String word : text.split(" ")) {
            if (lineLength > 0 && lineLength + 1 + word.length() > width) {
                out.append('\n');
                lineLength = 0;
            } else if (lineLength > 0) {
                out.append(' ');
                lineLength++;
            }
            out.append(word);
            lineLength += word.length();
        }
        return out.toString();
    }
}
