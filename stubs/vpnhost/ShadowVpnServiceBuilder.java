// Stand-in for the device's TUN device: a Robolectric shadow of VpnService.Builder. establish, which
// on a device asks the system for the TUN interface, returns a real descriptor (a pipe) here. The
// builder's text-address methods parse with a libcore call the JVM lacks, so they parse here and
// go on to the real InetAddress methods; a disallowed app is checked with the service's own
// package manager, as the system one is absent.
package vpnhost;

import android.content.pm.PackageManager;
import android.net.VpnService;
import com.android.internal.net.VpnConfig;
import java.lang.reflect.Field;
import java.util.ArrayList;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @RealObject
    protected VpnService.Builder realBuilder;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        // With the write end closed, reads hit end of stream at once and writes fail, unlike a TUN
        // descriptor, which is read-write.
        pipe[1].close();
        return pipe[0];
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws UnknownHostException {
        return realBuilder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws UnknownHostException {
        return realBuilder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws UnknownHostException {
        return realBuilder.addDnsServer(InetAddress.getByName(address));
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName)
            throws PackageManager.NameNotFoundException, ReflectiveOperationException {
        ((VpnService) field("this$0")).getPackageManager().getApplicationInfo(packageName, 0);
        VpnConfig config = (VpnConfig) field("mConfig");
        if (config.allowedApplications != null) {
            throw new UnsupportedOperationException("addAllowedApplication already called");
        }
        if (config.disallowedApplications == null) config.disallowedApplications = new ArrayList<>();
        config.disallowedApplications.add(packageName);
        return realBuilder;
    }

    private Object field(String name) throws ReflectiveOperationException {
        Field field = VpnService.Builder.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(realBuilder);
    }
}
