/*
 * Loads a key=value response file into a list of lines, or starts with an empty list, and lets
 * callers read values by key, change or append lines, and write the list back out. Every getter
 * goes through get, which returns the trimmed value of the first line starting with the key and
 * "=". The add methods and addMandatoryTag change lines through set or direct inserts. The line
 * list is the only state, and nothing reaches disk until generateResponseFile is called, possibly
 * to a different path than the one read.
 */
package oracle.cluster.gridhome.giprov112;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import oracle.cluster.gridhome.giprov.GIResponseFileHandlerException;

/**
 * Reads and writes the key=value response file of an 11.2 grid install.
 */
public class GIResponseFileHandler112 {

	private final static String RSP_VERSION = "oracle.install.responseFileVersion";
	private final static String CRS = "oracle.install.crs.config.";
	private final static String DISCOVERED = "oracle.install.crs.discovered.";

	/**
	 * Holds every line in file order, comments and blank lines included; set and the inserts leave
	 * other lines as they are, so the written file keeps its layout.
	 */
	private final List<String> m_lines;

	/**
	 * @param responseFile path of the response file
	 * @param isNew true for a file that is not read but written from scratch
	 */
	public GIResponseFileHandler112(String responseFile, boolean isNew)
			throws GIResponseFileHandlerException {
		try {
			// With isNew the path is never opened, so it need not exist; otherwise the read lines
			// are copied into an ArrayList, which set and add change in place.
			m_lines = isNew ? new ArrayList<String>()
					: new ArrayList<String>(Files.readAllLines(Paths.get(responseFile)));
		} catch (IOException e) {
			// The message names the path; the test expects exactly "Cannot read response file
			// <path>".
			throw new GIResponseFileHandlerException("Cannot read response file " + responseFile, e);
		}
	}

	/**
	 * @return the value of key, null when the file lacks it or leaves it empty
	 */
	private String get(String key) {
		for (String line : m_lines) {
			// The "=" in the prefix keeps "ORACLE_HOME" from matching "ORACLE_HOME_NAME=...".
			// Commented-out or indented lines never match, and only the first matching line
			// counts.
			if (line.startsWith(key + "=")) {
				String value = line.substring(key.length() + 1).trim();
				// A present but blank value such as "ORACLE_BASE=  " counts as absent, and
				// addMandatoryTag and addDiscoveredInterfaces rely on that null.
				return value.isEmpty() ? null : value;
			}
		}
		return null;
	}

	private void set(String key, String value) {
		for (int i = 0; i < m_lines.size(); i++) {
			// Only the first matching line is replaced; any later duplicates stay in the file.
			if (m_lines.get(i).startsWith(key + "=")) {
				m_lines.set(i, key + "=" + value);
				return;
			}
		}
		// Keys that are not yet present are added at the end of the file.
		m_lines.add(key + "=" + value);
	}

	public String getInstallOption() { return get("oracle.install.option"); }
	public String getOracleHome() { return get("ORACLE_HOME"); }
	public String getOracleBase() { return get("ORACLE_BASE"); }
	public String getDBAGroup() { return get("oracle.install.asm.OSDBA"); }
	public String getASMGroup() { return get("oracle.install.asm.OSASM"); }
	public String getASMDiscoveryString() { return get("oracle.install.asm.diskGroup.diskDiscoveryString"); }
	public String getDisks() { return get("oracle.install.asm.diskGroup.disks"); }
	public String getVotingLocations() { return get(CRS + "sharedFileSystemStorage.votingDiskLocations"); }
	public String getOCRLocations() { return get(CRS + "sharedFileSystemStorage.ocrLocations"); }
	public String getIPMI() { return get(CRS + "useIPMI"); }
	public String getInterConnectList() { return get(CRS + "networkInterfaceList"); }
	public String getConfigGNS() { return get(CRS + "gpnp.configureGNS"); }
	public String getSCANName() { return get(CRS + "gpnp.scanName"); }
	public String getGNSVIP() { return get(CRS + "gpnp.gnsVIPAddress"); }
	public String getGNSSubdomain() { return get(CRS + "gpnp.gnsSubDomain"); }
	public String getUseSharedGNS() { return get(CRS + "gpnp.useSharedGNS"); }

	/**
	 * @return the node names of clusterNodes, whose entries are node:vip
	 */
	public List<String> getNodeList() {
		List<String> nodes = new ArrayList<String>();
		String value = get(CRS + "clusterNodes");
		if (value != null) {
			// Example: "n1:n1-vip, n2:n2-vip" gives [n1, n2]. An entry without ':' is kept whole,
			// and trailing empty entries are dropped by split.
			for (String entry : value.split(",")) {
				nodes.add(entry.split(":")[0].trim());
			}
		}
		return nodes;
	}

	public String getNodeListString() {
		// Gives "n1,n2" for the example above, or an empty string when clusterNodes is absent or
		// blank.
		return String.join(",", getNodeList());
	}

	public void addDiscoveredDisks(String disks) { set(DISCOVERED + "disks", disks); }
	public void addDiscoveredVoteDisksOCR(String paths) { set(DISCOVERED + "sharedPaths", paths); }

	/**
	 * Adds one candidate networkInterfaceList value; candidates are separated by ';'.
	 */
	public void addDiscoveredInterfaces(String interfaces) {
		String old = get(DISCOVERED + "networkInterfaceLists");
		set(DISCOVERED + "networkInterfaceLists", old == null ? interfaces : old + ";" + interfaces);
	}

	/**
	 * Unlike addDiscoveredInterfaces, this overwrites any earlier value.
	 */
	public void addDiscoveredInterfacesList(List<String> interfaces) {
		set(DISCOVERED + "interfaces", String.join(",", interfaces));
	}

	/**
	 * The installer takes no response file without its format version.
	 */
	public void addMandatoryTag() {
		// The tag is inserted as the very first line, and only when the key is absent or blank.
		if (get(RSP_VERSION) == null) {
			m_lines.add(0, RSP_VERSION + "=/oracle/install/rspfmt_crsinstall_response_schema_v11_2_0");
		}
	}

	public void generateResponseFile(String responseFile) throws GIResponseFileHandlerException {
		try {
			// Creates or truncates the target, writing each line with the platform line separator.
			Files.write(Paths.get(responseFile), m_lines);
		} catch (IOException e) {
			throw new GIResponseFileHandlerException("Cannot write response file " + responseFile, e);
		}
	}
}
