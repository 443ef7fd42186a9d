/*
 * An unchecked exception built from a message, a cause, or both, each handed straight to
 * RuntimeException.
 */
package app.error;

public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String s,int kind) {
        super(s);
    }

    public AppRuntimeException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public AppRuntimeException(Throwable throwable,int kind) {
        super(throwable);
    }
}
