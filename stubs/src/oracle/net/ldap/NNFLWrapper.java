package oracle.net.ldap;

/**
 * Stand-in for the network configuration library's naming wrapper: its authentication methods.
 */
public class NNFLWrapper {
	public final static int NNFL_AUTH_NONE = 0;
}
