// Stand-in for the device's TUN device: a Robolectric shadow of VpnService.Builder.establish, which
// on a device asks the system for the TUN interface. Here it returns a real descriptor (a pipe).
package vpnhost;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        return ParcelFileDescriptor.createPipe()[0];
    }
}
