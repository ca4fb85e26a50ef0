// Stand-in for the service locator library's error (not served): nothing implements the asked type.
package service.locator.core.api.error;

public class ReflectException extends RuntimeException {

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }
}
