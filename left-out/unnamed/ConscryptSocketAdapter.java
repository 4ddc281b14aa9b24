/*
 * Accepts an SSLSocket only when uv.b is set and Conscrypt recognises the socket, then hands back
 * a new uv.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

// Conscrypt 适配器
public final class ConscryptSocketAdapter implements b60 {
    @Override
    public final boolean b(SSLSocket socket) {
        return uv.b && Conscrypt.isConscrypt(socket);
    }

    @Override
    public final za2 d(SSLSocket socket) {
        return new uv();
    }
}
