/*
 * An IOException that also carries an HTTP status code; each constructor delegates to the
 * three-argument one, which appends the status to the message text.
 */
package imaging;

import java.io.IOException;

public final class HttpException extends IOException {
    private static final long serialVersionUID = 1L;
    private final int statusCode;

    public HttpException( int status) {
        this( "Http request failed",  status);
    }

    public HttpException( String message,  int status) {
        this( message,  status,  null);
    }

    public HttpException( String message,  int status,  Throwable cause) {
        // For example, status 404 with the default message gives "Http request failed, status
        // code: 404".
        super( message + ", status code: " + status, cause);
        statusCode = status;
    }

}
