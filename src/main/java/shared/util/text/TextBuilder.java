/*
 * Wraps StringBuilder so that a string can be built from a prefix in one call.
 */
package shared.util.text;

/**
 * String building shortcuts shared across the app.
 */
public final class TextBuilder {

    private TextBuilder() {
    }

    public static StringBuilder start(String text) {
        // The text must be non-null, because the StringBuilder constructor throws
        // NullPointerException on null.
        return new StringBuilder(text);
    }

    public static String concat(String text, String tail) {
        return start(text).append(tail).toString();
    }

    /**
     * For example, join("page ", 3) gives "page 3".
     */
    public static String join(String prefix, long value) {
        return start(prefix).append(value).toString();
    }

    /**
     * The text is appended to the caller's builder, so the builder keeps it after the call:
     * appending 5 and "!" to a builder holding "a" returns "a5!" and leaves "a5!" in the builder.
     */
    public static String buildString(StringBuilder builder, Object value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
