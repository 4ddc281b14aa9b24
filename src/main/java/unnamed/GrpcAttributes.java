package unnamed;

public abstract class GrpcAttributes {
    /**
     * Each key is labeled by its name string; both pass 0.
     */
    public static final yc CLIENT_EAG_ATTRS = new yc("io.grpc.internal.GrpcAttributes.clientEagAttrs", 0);
    public static final yc SECURITY_LEVEL = new yc("io.grpc.internal.GrpcAttributes.securityLevel", 0);
}
