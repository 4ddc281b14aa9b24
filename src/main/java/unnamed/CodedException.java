package unnamed;

public final class CodedException extends Exception {
    public final int code;

    public CodedException(int i) {
        this.code = i;
        if (i == 9) fillInStackTrace();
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

    public CodedException(int i, String str, Throwable th) {
        super(str, th);
        this.code = i;
        if (i == 9) fillInStackTrace();
    }

    public CodedException(String str, int i) {
        super(str);
        this.code = i;
        if (i == 9) fillInStackTrace();
    }
}
