/*
 * Holds the names of the variables a check reads as string constants, each the constant's name
 * without its VAR_ prefix.
 */
package oracle.cluster.verification;

/**
 * Stand-in for the cluster verification library: names of the variables a check reads.
 */
public class VerificationAPIConstants {
	public final static String VAR_ORACLE_HOME = "ORACLE_HOME";
	public final static String VAR_ORACLE_BASE = "ORACLE_BASE";
	public final static String VAR_INSTALL_OPTION = "INSTALL_OPTION";
	public final static String VAR_DBA_GROUP = "DBA_GROUP";
	public final static String VAR_ASM_GROUP = "ASM_GROUP";
	public final static String VAR_ASM_DISK_DISCOVERY_STRING = "ASM_DISK_DISCOVERY_STRING";
	public final static String VAR_ASM_DISKGROUP_DISKS = "ASM_DISKGROUP_DISKS";
	public final static String VAR_NODE_NAME_LIST = "NODE_NAME_LIST";
	public final static String VAR_VOTING_LOCATIONS = "VOTING_LOCATIONS";
	public final static String VAR_OCR_LOCATIONS = "OCR_LOCATIONS";
	public final static String VAR_USE_IPMI = "USE_IPMI";
	public final static String VAR_INTERCONNECT_LIST = "INTERCONNECT_LIST";
	public final static String VAR_CONFIGURE_GNS = "CONFIGURE_GNS";
}
