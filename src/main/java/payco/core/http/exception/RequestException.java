/*
 * Checked exception whose only state is the message handed to Exception.
 */
package payco.core.http.exception;

public class RequestException extends Exception {
    private static final long serialVersionUID = 213334397944733037L;

    public RequestException(String message) {
        super(message);
    }
}
