package exceptions;

/**
 * A file of the app could not be written.
 */
public class FileWriteException extends Exception {
    public FileWriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
