package unnamed;

public final class CodedException extends Exception {
    public final int code;

    public CodedException(int code) {
        this.code = code;
        if (code == 9) fillInStackTrace();
    }

    @Override
    public Throwable fillInStackTrace() {
        // Codes other than 9 record the usual stack trace; for code 9 the trace is set to an empty
        // array instead. Throwable's constructor runs this before code is set, so the constructors
        // run it again for code 9.
        if (this.code != 9) {
            return super.fillInStackTrace();
        }
        synchronized (this) {
            setStackTrace(new StackTraceElement[0]);
        }
        return this;
    }

    public CodedException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        if (code == 9) fillInStackTrace();
    }

    public CodedException(String message, int code) {
        super(message);
        this.code = code;
        if (code == 9) fillInStackTrace();
    }
}
