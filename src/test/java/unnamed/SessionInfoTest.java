package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SessionInfoTest {
    @Test
    public void buildsSerializesAndParsesBack() throws Exception {
        // The builder base is raw, as SessionInfo names it, so build() gives the erased type.
        SessionInfo info = (SessionInfo) SessionInfo.newBuilder().setDeviceId("dev-42").setUsername("\u00e5sa").build();
        byte[] bytes = info.toByteArray();
        // Field 1 and field 3, both length-delimited UTF-8.
        assertEquals(0x0a, bytes[0]);
        // Each field takes two bytes of tag and length. "åsa" is 4 UTF-8 bytes because å takes
        // two.
        assertEquals(2 + 6 + 2 + 4, bytes.length);
        SessionInfo back = SessionInfo.parseFrom(bytes);
        assertEquals(info, back);
        assertEquals("dev-42", back.getDeviceId());
        assertEquals("\u00e5sa", back.getUsername());
        // Empty input gives an unset username, read as "".
        assertEquals("", SessionInfo.parseFrom(new byte[0]).getUsername());
    }
}
