package data.json.parse;

/**
 * Raised by the REST converter when a reply body cannot be parsed into the type the call declares;
 * ErrorHandler tells it apart from network failures.
 */
public class DataParseException extends RuntimeException {
    public DataParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
