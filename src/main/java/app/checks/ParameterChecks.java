/*
 * Checks parameters for null and throws an exception whose message names the calling class and
 * method, with a stack trace that starts at the caller instead of inside this class.
 */
package app.checks;

import java.util.Arrays;

public final class ParameterChecks {
    /**
     * Throws a NullPointerException naming the calling method and the parameter when value is null.
     */
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
            throw sanitizeStackTrace(new NullPointerException("Parameter specified as non-null is null: method "
                    + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + paramName));
        }
    }

    /**
     * Drops this class's own frames from the top of the stack trace, so it starts at the caller.
     */
    public static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int first = 0;
        // Only leading frames of this class are dropped. For a trace of checkNotNullParameter then
        // Caller.run, first stops at 1 and the copy starts at Caller.run. A trace made only of
        // this class's frames becomes empty.
        while (first < trace.length && ParameterChecks.class.getName().equals(trace[first].getClassName())) {
            first++;
        }
        throwable.setStackTrace(Arrays.copyOfRange(trace, first, trace.length));
        return throwable;
    }
}
