/*
 * Builds every check from the local host's files, devices and interfaces, using plain java.io,
 * java.nio and java.net calls, and reports each failure as a plain error string. Task lists are
 * built anew on each call and read the variables set through setVariableValue when a task runs, so
 * values set later still count.
 */
package oracle.cluster.verification;

import static oracle.cluster.verification.VerificationAPIConstants.*;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.network.NetworkConstants;

/**
 * Stand-in for the cluster verification library. Its checks run on this machine, which stands
 * for every node: node names resolve, the groups, paths, disks, mounts, free space and network
 * interfaces are this machine's.
 */
public class ClusterVerification {

	public enum PathType {
		FRAMEWORK_HOME
	}

	/** File system types that several nodes can mount at once. */
	private final static List<String> SHARED_FS_TYPES = Arrays.asList("nfs", "nfs4", "cifs",
			"smb3", "acfs", "ocfs2", "gfs2", "gpfs", "lustre", "ceph", "glusterfs",
			"fuse.glusterfs", "fuse.sshfs");
	private final static long MB = 1024 * 1024;

	private final String m_home;
	private final Map<String, String> m_vars = new HashMap<String, String>();

	private ClusterVerification(String home) {
		m_home = home;
	}

	public static ClusterVerification getInstance(String home, PathType type) {
		return new ClusterVerification(home);
	}

	public void setVariableValue(String name, String value) {
		m_vars.put(name, value);
	}

	public ResultSet checkFrameworkSetup(String[] nodes) {
		ResultSet result = new ResultSet();
		if (!new File(m_home).isDirectory()) {
			result.getErrors().add("Home " + m_home + " does not exist");
		}
		addUnreachable(result, nodes);
		return result;
	}

	public List<VerificationTask> getPreReqTasksForCRSInst(final String[] nodes) {
		List<VerificationTask> tasks = commonTasks();
		tasks.add(0, new VerificationTask("TaskNodeReachability", SeverityType.CRITICAL, () -> {
			ResultSet result = new ResultSet();
			addUnreachable(result, nodes);
			return result.getErrors().isEmpty() ? null : String.join(", ", result.getErrors());
		}));
		tasks.add(new VerificationTask("TaskNetworkInterfaces", SeverityType.CRITICAL, () -> {
			for (String entry : list(VAR_INTERCONNECT_LIST)) {
				try {
					if (NetworkInterface.getByName(entry.split(":")[0]) == null) {
						return "interface " + entry.split(":")[0] + " does not exist";
					}
				} catch (SocketException e) {
					return e.getMessage();
				}
			}
			return null;
		}));
		tasks.add(new VerificationTask("TaskSCANName", SeverityType.WARNING, () -> {
			String scan = m_vars.get(VerificationConstants.SCAN_NAME);
			return scan == null || resolves(scan) ? null : "SCAN name " + scan + " does not resolve";
		}));
		return tasks;
	}

	public List<VerificationTask> getPreReqTasksForSIHAInst() {
		List<VerificationTask> tasks = commonTasks();
		tasks.add(new VerificationTask("TaskCRSHome", SeverityType.CRITICAL, () -> {
			String home = m_vars.get("CRS_HOME");
			return home == null || new File(home).isDirectory() ? null
					: "home " + home + " does not exist";
		}));
		return tasks;
	}

	private List<VerificationTask> commonTasks() {
		List<VerificationTask> tasks = new ArrayList<VerificationTask>();
		tasks.add(new VerificationTask("TaskSystemRequirements", SeverityType.CRITICAL, null,
				new VerificationTask("TaskGroups", SeverityType.CRITICAL, () -> {
					List<String> groups = new ArrayList<String>();
					try {
						for (String line : Files.readAllLines(Paths.get("/etc/group"))) {
							groups.add(line.split(":")[0]);
						}
					} catch (IOException e) {
						return e.getMessage();
					}
					for (String group : Arrays.asList(m_vars.get(VAR_DBA_GROUP), m_vars.get(VAR_ASM_GROUP))) {
						if (group != null && !groups.contains(group)) {
							return "group " + group + " does not exist";
						}
					}
					return null;
				}), new VerificationTask("TaskFreeSpace", SeverityType.WARNING,
						() -> new File("/tmp").getUsableSpace() >= 1024 * MB ? null
								: "less than 1 GB free in /tmp")));
		tasks.add(new VerificationTask("TaskOracleBase", SeverityType.CRITICAL, () -> {
			String base = m_vars.get(VAR_ORACLE_BASE);
			if (base == null) {
				return null;
			}
			File dir = new File(base).getAbsoluteFile();
			while (!dir.exists()) {
				dir = dir.getParentFile();
			}
			return base.startsWith("/") && dir.canWrite() ? null
					: "Oracle base " + base + " cannot be created";
		}));
		tasks.add(new VerificationTask("TaskASMDeviceChecks", SeverityType.CRITICAL, () -> {
			for (String disk : list(VAR_ASM_DISKGROUP_DISKS)) {
				if (!new File(disk).exists()) {
					return "disk " + disk + " does not exist";
				}
			}
			return null;
		}));
		return tasks;
	}

	private List<String> list(String var) {
		String value = m_vars.get(var);
		return value == null ? Collections.<String>emptyList() : Arrays.asList(value.split(","));
	}

	private static boolean resolves(String host) {
		try {
			InetAddress.getByName(host);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void addUnreachable(ResultSet result, String[] nodes) {
		for (String node : nodes) {
			// Only name resolution is tried, and InetAddress.getByName sends nothing to the host,
			// so a node that resolves but is down counts as reachable here, unlike the library's
			// reachability check, which contacts each node.
			if (!resolves(node)) {
				result.getErrors().add("Node " + node + " is not reachable");
			}
		}
	}

	/**
	 * Finds the storage that the nodes can share: mounts of shared file systems, and disks
	 * that nothing mounts.
	 */
	public SharedStorageResultSet checkSharedStorageAccessibility(String[] nodes) {
		SharedStorageResultSet result = new SharedStorageResultSet();
		addUnreachable(result, nodes);
		try {
			List<String> mounts = Files.readAllLines(Paths.get("/proc/mounts"));
			for (String mount : mounts) {
				String[] fields = mount.split(" ");
				if (SHARED_FS_TYPES.contains(fields[2])) {
					result.getSharedStorage().add(new SharedStorageInfo(fields[1],
							fields[2].startsWith("nfs") ? StorageType.NFS : StorageType.FILESYSTEM));
				}
			}
			File[] disks = new File("/sys/block").listFiles();
			for (int i = 0; disks != null && i < disks.length; i++) {
				String device = "/dev/" + disks[i].getName();
				boolean mounted = false;
				for (String mount : mounts) {
					mounted |= mount.startsWith(device);
				}
				if (!mounted && !new String(Files.readAllBytes(disks[i].toPath().resolve("size")))
						.trim().equals("0")) {
					result.getSharedStorage().add(new SharedStorageInfo(device, disks[i]
							.getCanonicalPath().contains("/session") ? StorageType.ISCSI : StorageType.DISK));
				}
			}
		} catch (IOException e) {
			result.getErrors().add(e.getMessage());
		}
		return result;
	}

	/**
	 * Checks one location: the result holds it, with its type, when the nodes can share it.
	 */
	public SharedStorageResultSet checkSharedStorageAccessibility(String location, String[] nodes) {
		SharedStorageResultSet all = checkSharedStorageAccessibility(nodes);
		SharedStorageResultSet result = new SharedStorageResultSet();
		result.getErrors().addAll(all.getErrors());
		if (!new File(location).exists()) {
			result.getErrors().add("Location " + location + " does not exist");
		}
		for (SharedStorageInfo storage : all.getSharedStorage()) {
			if ((location + "/").startsWith(storage.getStoragePath() + "/")) {
				result.getSharedStorage().add(new SharedStorageInfo(location, storage.getStorageType()));
			}
		}
		return result;
	}

	/**
	 * Checks that location exists and has at least sizeMB megabytes free for its user.
	 */
	public ResultSet checkFreeSpace(String[] nodes, String location, long sizeMB) {
		ResultSet result = new ResultSet();
		addUnreachable(result, nodes);
		File dir = new File(location);
		if (!dir.exists()) {
			result.getErrors().add("Location " + location + " does not exist");
		} else if (dir.getUsableSpace() < sizeMB * MB) {
			result.getErrors().add("Location " + location + " has " + dir.getUsableSpace() / MB
					+ " MB free, less than " + sizeMB + " MB");
		}
		return result;
	}

	/**
	 * Groups this machine's IPv4 addresses by subnet; site-local subnets are private.
	 */
	public NodeConnectivityResultSet checkNodeConnectivity(String[] nodes) throws SocketException {
		NodeConnectivityResultSet result = new NodeConnectivityResultSet();
		addUnreachable(result, nodes);
		Map<String, SubnetAndInterfaceInfo> subnets = new HashMap<String, SubnetAndInterfaceInfo>();
		for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InterfaceAddress address : nic.getInterfaceAddresses()) {
				byte[] subnet = address.getAddress().getAddress();
				if (!nic.isUp() || nic.isLoopback() || subnet.length != 4) {
					continue;
				}
				for (int bit = address.getNetworkPrefixLength(); bit < 32; bit++) {
					subnet[bit / 8] &= ~(0x80 >> (bit % 8));
				}
				String key = Arrays.toString(subnet);
				if (!subnets.containsKey(key)) {
					subnets.put(key, new SubnetAndInterfaceInfo(subnet, address.getAddress()
							.isSiteLocalAddress() ? NetworkConstants.NETTYPE_PRIVATE
							: NetworkConstants.NETTYPE_PUBLIC));
					result.getAvailableSubnets().add(subnets.get(key));
				}
				subnets.get(key).getInterfaceInfo().add(new NetworkInterfaceInfo(nic.getName(),
						address.getAddress()));
			}
		}
		return result;
	}
}
