/*
 * Ignores its Throwable argument, resumes the stored zm with xl2.a, and returns that same value.
 */
package unnamed;

public final class ResumeCallback implements vq0 {
    public final zm continuation;

    public ResumeCallback(zm continuation) {
        this.continuation = continuation;
    }

    @Override // unnamed.vq0
    public final Object h(Object obj) {
        Throwable cause = (Throwable) obj;
        zm continuation = this.continuation;
        xl2 unit = xl2.a;
        continuation.e(unit);
        return unit;
    }
}
