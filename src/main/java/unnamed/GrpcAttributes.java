package unnamed;

import io.grpc.Attributes;

public abstract class GrpcAttributes {
    /**
     * Each key is labeled by its name string.
     */
    public static final Attributes.Key<Object> CLIENT_EAG_ATTRS = Attributes.Key.create("io.grpc.internal.GrpcAttributes.clientEagAttrs");
    public static final Attributes.Key<Object> SECURITY_LEVEL = Attributes.Key.create("io.grpc.internal.GrpcAttributes.securityLevel");
}
