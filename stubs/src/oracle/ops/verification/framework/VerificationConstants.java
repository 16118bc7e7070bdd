package oracle.ops.verification.framework;

/**
 * Stand-in for the cluster verification framework: names of the variables a check reads.
 */
public class VerificationConstants {
	public final static String SCAN_NAME = "SCAN_NAME";
	public final static String GNS_VIP_ADDRESS = "GNS_VIP_ADDRESS";
	public final static String GNS_DOMAIN_NAME = "GNS_DOMAIN_NAME";
}
