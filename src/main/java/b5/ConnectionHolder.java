package b5;

/**
 * Something that holds the VPN connection.
 */
public interface ConnectionHolder {
}
