package data.json.parse;

/**
 * A server reply that could not be parsed into the expected type.
 */
public class DataParseException extends Exception {

    public DataParseException(Throwable cause) {
        super(cause);
    }
}
