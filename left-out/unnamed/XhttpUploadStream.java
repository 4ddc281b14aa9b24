/*
 * Buffers written bytes in memory, up to 4194304 bytes, and starts a worker thread that is given
 * this stream. uploadChunk sends one chunk as a numbered POST request. buffer, closed and failure
 * are shared under one ReentrantLock, and writers block on notFull while the buffer is full. close
 * marks the stream closed, wakes waiters and waits up to a second for the worker; a recorded
 * failure or the closed flag makes later writes and flushes throw.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class XhttpUploadStream extends OutputStream {
    public final XhttpClient client;
    public final int bufferLimit;
    public final CallFactory callFactory;
    public final MediaType mediaType;
    public final AtomicLong sequence;
    public final ReentrantLock lock;
    public final Condition notFull;
    public final ByteArrayOutputStream buffer;
    public final UploadThread worker;
    /**
     * Once non-null, every later write or flush throws an IOException carrying it as the cause.
     */
    public Throwable failure;
    public boolean closed;

    public XhttpUploadStream(XhttpClient client, CallFactory callFactory) {
        this.client = client;
        bufferLimit = 4194304;
        this.callFactory = callFactory;
        MediaTypeCompanion companion = MediaType.Companion;
        mediaType = MediaTypes.toMediaType("application/octet-stream");
        sequence = new AtomicLong();
        lock = new ReentrantLock();
        notFull = lock.newCondition();
        buffer = new ByteArrayOutputStream(bufferLimit);
        worker = Threads.thread(true, "XhttpUpload", new WorkerBody(7, this), 21);
    }

    public final void uploadChunk(byte[] data) throws IOException {
        // Each chunk takes the next sequence number, starting at 0, and sends it as the x-http-seq
        // header.
        long seq = sequence.getAndIncrement();
        RequestBodyCompanion bodyCompanion = RequestBody.Companion;
        int length = data.length;
        OffsetChecks.checkOffsetAndCount(data.length, 0L, length);

        ByteArrayBody body = new ByteArrayBody(mediaType, length, data);

        XhttpClient xhttpClient = this.client;
        xhttpClient.getClass();

        RequestBuilder requestBuilder = xhttpClient.newRequest("upload");
        requestBuilder.header("x-http-seq", String.valueOf(seq));
        requestBuilder.header("Content-Type", "application/octet-stream");
        requestBuilder.method("POST", body);

        RequestSettings request = new RequestSettings(requestBuilder);

        HttpResponse r = xhttpClient.execute(request);

        try {
            // For a failed response, the error text is the trimmed body cut to 256 characters by
            // Strings2.take, else the status message, else the numeric code.
            if (!r.isSuccessful) {
                String bodyText = r.body.string();
                bodyText = Strings2.trim(bodyText).toString();
                bodyText = Strings2.take(256, bodyText);
                if (bodyText.length() == 0) {
                    bodyText = r.message;
                    if (bodyText.length() == 0) {
                        bodyText = String.valueOf(r.code);
                    }
                }
                throw new IOException("xhttp upload failed: " + bodyText);
            }
        } catch (Throwable caught) {
            // Any throwable, including the IOException above, is rethrown after the response is
            // closed with it as the cause. The success path closes the response after the try.
            try {
                throw caught;
            } finally {
                Closeables.closeFinally(r, caught);
            }
        }
        r.close();
    }

    public final void throwIfFailed() throws IOException {
        // A recorded failure takes precedence over the closed flag.
        Throwable t = failure;
        if (t != null) {
            throw new IOException("xhttp upload failed", t);
        }
        if (closed) {
            Assertions.throwIoException("xhttp upload closed");
        }
    }

    @Override public final void write(byte[] b, int off, int len) throws IOException {
        int written = 0;
        b.getClass();

        if (len == 0) return;

        lock.lock();
        try {
            while (written < len) {
                throwIfFailed();
                // Waits only while the buffer is full and the stream is still open with no
                // failure. close or a failure also ends the wait, and the check after it then
                // throws.
                while ((buffer.size() >= bufferLimit) && !closed && (failure == null)) {
                    try {
                        notFull.await();
                    } catch (InterruptedException e) {
                        throw sneakyThrow(e);
                    }
                }
                throwIfFailed();

                // Copies as much as fits. Example: with 4194300 bytes buffered and len 10, 4 bytes
                // go in now and the other 6 wait until the buffer is below the limit.
                int room = bufferLimit - buffer.size();
                int toWrite = Math.min(room, len - written);
                buffer.write(b, off + written, toWrite);
                written += toWrite;

                // Wakes every thread waiting on notFull after each copy.
                notFull.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override public final void write(int b) throws IOException {
        write(new byte[]{ (byte) b });
    }

    /**
     * Only rethrows a failure or closed state and wakes waiters; it does not wait for buffered
     * bytes to be sent.
     */
    @Override public final void flush() throws IOException {
        lock.lock();
        try {
            throwIfFailed();
            notFull.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override public final void close() {
        lock.lock();
        try {
            // A second close returns at once without joining again.
            if (closed) return;

            closed = true;
            notFull.signalAll();
        } finally {
            lock.unlock();
        }

        try {
            // Waits at most 1000 ms for the worker and returns without error even if it is still
            // running.
            worker.join(1000L);
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
