package oracle.ops.verification.framework.network;

/**
 * Stand-in for the cluster verification framework: network types of a subnet.
 */
public class NetworkConstants {
	public final static int NETTYPE_PUBLIC = 1;
	public final static int NETTYPE_PRIVATE = 2;
}
