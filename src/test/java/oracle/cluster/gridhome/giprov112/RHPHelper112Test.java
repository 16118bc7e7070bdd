/*
 * Runs bin/rhphelper as a separate process for each option, against a temporary folder that holds
 * a grid home whose bin, jlib and crs link into stubs/home, two database homes, and a cluster
 * directory of plain-text files. The tools read and rewrite those cluster files through the
 * RHP_STUB_CLUSTER variable. Each test passes an option and its arguments to run, compares the
 * printed text, which ends with "EXECUTION SUCCEEDED" or "EXECUTION FAILED: <code>", and then
 * reads back any files the command wrote. setUp rebuilds the whole folder before every test, so
 * state changed by one test never reaches another.
 */
package oracle.cluster.gridhome.giprov112;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each option through bin/rhphelper against a stand-in Oracle home and cluster.
 */
public class RHPHelper112Test {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Passed as the first argument of every run, and also as the home argument of several options.
	 */
	private String home;

	/**
	 * Creates missing parent folders and returns the absolute path of the written file, which the
	 * tests pass straight to rhphelper.
	 */
	private String write(String path, String text) throws IOException {
		Path file = tmp.getRoot().toPath().resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes());
		return file.toString();
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(tmp.getRoot().toPath().resolve(path)));
	}

	/**
	 * Only builds the path, so it also names files that do not exist, such as the "none" paths
	 * used for error cases.
	 */
	private String path(String path) {
		return new File(tmp.getRoot(), path).getPath();
	}

	@Before
	public void setUp() throws IOException {
		home = path("grid");
		Files.createDirectories(Paths.get(home));
		for (String dir : new String[] { "bin", "jlib", "crs" }) {
			// The link targets are relative to the working directory, so the tests must run from
			// the project root on a file system that supports symbolic links.
			Files.createSymbolicLink(Paths.get(home, dir), Paths.get("stubs/home", dir).toAbsolutePath());
		}
		// The grid home's 11.2.0.4.0 matches the version that run always passes, while db112 and
		// db121 give homes of two other releases.
		write("grid/inventory/ContentsXML/comps.xml", "<COMP NAME=\"oracle.crs\" VER=\"11.2.0.4.0\">");
		write("db112/inventory/ContentsXML/comps.xml", "<COMP NAME=\"oracle.server\" VER=\"11.2.0.3.0\">");
		write("db121/inventory/ContentsXML/comps.xml", "<COMP NAME=\"oracle.server\" VER=\"12.1.0.2.0\">");
		for (String db : new String[] { "db112", "db121" }) {
			Files.createSymbolicLink(Paths.get(path(db), "bin"), Paths.get("stubs/home/bin").toAbsolutePath());
		}
		// The cluster directory holds one file per fact: name, nodes one per line, SCAN name, and
		// the node list of each server pool.
		write("cluster/name", "clu1\n");
		write("cluster/nodes", "n1\nn2\n");
		write("cluster/scan", "clu1-scan\n");
		write("cluster/pools/ora.orcl", "n1\nn2\n");
		// orcl is an administrator-managed RAC database in db112, and sidb below is a
		// policy-managed single-instance database in db121.
		write("cluster/db/orcl/config", "Oracle home: " + path("db112") + "\nOracle user: oracle\n"
				+ "Type: RAC\nDatabase is administrator managed\n");
		// Each line gives an instance, its node and its state; sidb is stopped, which the
		// isDBRunning and getRunningNodes checks depend on.
		write("cluster/db/orcl/instances", "orcl1 n1 running\norcl2 n2 running\n");
		// Each line gives a service name followed by two comma lists of instances; sidb has no
		// services.
		write("cluster/db/orcl/services", "sales orcl1,orcl2 orcl1,orcl2\nhr orcl1 orcl1\n");
		write("cluster/db/sidb/config", "Oracle home: " + path("db121") + "\nOracle user: oracle\n"
				+ "Type: SINGLE\nDatabase is policy managed\n");
		write("cluster/db/sidb/instances", "sidb n2 stopped\n");
		write("cluster/db/sidb/services", "");
		// Each line gives a listener name, its home and its nodes; stopListener later removes n1
		// from the LSNR_DB line.
		write("cluster/listeners", "LISTENER " + home + " n1,n2\nLSNR_DB " + path("db112") + " n1,n2\n");
		// The per-SID files answer queryDatabaseTable and getSIDBDetails for orcl1 only, so other
		// SIDs fail.
		write("cluster/sid/orcl1/name", "ORCL\n");
		write("cluster/sid/orcl1/db_domain", "example.com\n");
	}

	/**
	 * @return what the start command prints
	 */
	private String run(String... args) throws Exception {
		// The grid home and version always come before the option, so every call reads "rhphelper
		// <home> 11.2.0.4.0 <option> <args>".
		List<String> command = new ArrayList<String>(Arrays.asList("bin/rhphelper", home, "11.2.0.4.0"));
		command.addAll(Arrays.asList(args));
		// stderr goes to the test's console, so only stdout is compared.
		ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT);
		builder.environment().put("RHP_STUB_CLUSTER", path("cluster"));
		// stubs/bin comes first in PATH, so the commands the tool runs are found there before the
		// system's own; the ':' separator assumes a Unix system.
		builder.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + ":" + System.getenv("PATH"));
		// Points the tool at the oratab in the temporary folder; filesOfAHome writes that file
		// before calling -updateOratab.
		builder.environment().put("JAVA_OPTS", "-Drhp.oratab=" + path("oratab"));
		Process process = builder.start();
		// stdout is read to the end before waitFor, so a full pipe cannot stall the child. The
		// exit code is ignored, and success or failure is judged only from the printed text.
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}

	private static final String OK = "EXECUTION SUCCEEDED\n";

	/**
	 * Builds a minimal response file with clusterNodes set to localhost, which always resolves, so
	 * node reachability never fails; extra lines are appended last.
	 */
	private String rsp(String name, String extra) throws IOException {
		return write(name, "oracle.install.option=CRS_CONFIG\nORACLE_BASE=" + path("base")
				+ "\noracle.install.asm.OSDBA=root\noracle.install.crs.config.clusterNodes=localhost:localhost-vip\n"
				+ extra);
	}

	@Test
	public void verifyReportsCriticalFailuresAndWarnings() throws Exception {
		String clean = rsp("clean.rsp", "oracle.install.crs.config.gpnp.scanName=localhost\n");
		// Names under the reserved .invalid domain never resolve, which makes the SCAN check, a
		// warning, fail.
		String warn = rsp("warn.rsp", "oracle.install.crs.config.gpnp.scanName=nohost.invalid\n");
		String critical = rsp("critical.rsp", "oracle.install.crs.config.gpnp.scanName=nohost.invalid\n"
				+ "oracle.install.asm.OSASM=nosuchgroup\n");
		// The last argument chooses whether warnings are reported: "null" shows them and
		// "-ignorewarn" hides them, while errors are shown either way.
		assertEquals(OK, run("-verify", home, clean, "null"));
		assertEquals("WARNING: \nTaskSCANName: SCAN name nohost.invalid does not resolve\n" + OK,
				run("-verify", home, warn, "null"));
		assertEquals(OK, run("-verify", home, warn, "-ignorewarn"));
		assertEquals("ERROR: \nTaskGroups: group nosuchgroup does not exist\n" + OK,
				run("-verify", home, critical, "-ignorewarn"));
		// With warnings shown, the group error comes before the SCAN warning, in that order.
		assertTrue(run("-verify", home, critical, "null").contains("nosuchgroup does not exist\nTaskSCANName"));
		// An unreadable response file is reported as an error, yet the run still ends with
		// EXECUTION SUCCEEDED.
		assertEquals("ERROR: Cannot read response file " + path("none.rsp") + "\n" + OK,
				run("-verify", home, path("none.rsp"), "null"));
	}

	@Test
	public void verifyUpgradeRunsTheCheckOfTheHomes() throws Exception {
		// An older 11.2.0.3.0 grid home to upgrade from.
		write("old/inventory/ContentsXML/comps.xml", "<COMP NAME=\"oracle.crs\" VER=\"11.2.0.3.0\">");
		assertTrue(run("-verifyUpgrade", home, "n1", home, "false", path("old"))
				.startsWith("SUCCESS: Performing pre-checks"));
		assertTrue(run("-verifyUpgrade", home, "n1", home, "false", path("none"))
				.contains("was unsuccessful."));
		// With "true" only the success line is printed, and the pre-check report is left out.
		assertEquals(OK, run("-verifyUpgrade", home, "n1", home, "true", path("old")));
		assertTrue(run("-verifyUpgrade", home, "n1", path("none"), "true", path("old"))
				.contains("TaskCRSHome: home " + path("none") + " does not exist"));
	}

	@Test
	public void discoverWritesTheInterfacesBack() throws Exception {
		String file = rsp("d.rsp", "");
		// -discover writes the discovered values back into the same response file.
		assertEquals(OK, run("-discover", home, file));
		String written = read("d.rsp");
		// The format-version tag must end up as the first line.
		assertTrue(written.startsWith("oracle.install.responseFileVersion="));
		for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(nic.getInetAddresses())) {
				// Every IPv4 address of an up, non-loopback interface must appear as "<name>
				// <address> P"; other addresses pass at once, and the file content is the failure
				// message.
				assertTrue(written, !nic.isUp() || nic.isLoopback() || !(address instanceof Inet4Address)
						|| written.contains(nic.getName() + " " + address.getHostAddress() + " P"));
			}
		}
	}

	@Test
	public void anUnknownOptionOrTooFewArgumentsPrintTheUsage() throws Exception {
		// Covers an unknown option, -getDBType without its database, and -relocateService with
		// three arguments where it takes four.
		for (String[] args : new String[][] { { "-nosuch" }, { "-getDBType" }, { "-relocateService", "d", "s", "n1" } }) {
			String output = run(args);
			assertTrue(output.contains("Determine the type of the specied database. Usage: "));
			// Bad usage fails with code main-02, unlike the main-01 of a failed command.
			assertTrue(output.endsWith("EXECUTION FAILED: RHPHELP112-main-02\n"));
		}
	}

	@Test
	public void storageChecksAnswerForThisMachine() throws Exception {
		String dir = tmp.getRoot().getPath();
		// The temporary folder sits on a local disk, so it is not shared; the option is given
		// without its dash here.
		assertEquals("SUCCESS: false\n" + OK, run("isSharedPath", "localhost", dir));
		assertEquals("SUCCESS: false\n" + OK, run("-checkSharedStorage", dir, "localhost"));
		assertTrue(run("isSharedPath", "localhost", path("none"))
				.startsWith("ERROR: Location " + path("none") + " does not exist"));
		assertEquals("SUCCESS: true\n" + OK, run("-checkEnoughSpace", home, "localhost", dir, "1"));
		// No test machine has 999999999 MB free, so the space check fails.
		assertTrue(run("-checkEnoughSpace", home, "localhost", dir, "999999999").contains("less than 999999999 MB"));
		assertTrue(run("-preNodeAddVal", home, "localhost").startsWith("SUCCESS: "));
		assertTrue(run("-preNodeAddVal", home, "localhost,nohost.invalid")
				.startsWith("ERROR: Node nohost.invalid is not reachable"));
		// A disk that nothing mounts can be shared.
		Files.write(tmp.newFile("disk").toPath(), new byte[1 << 20]);
		// -f --show attaches the first free loop device and prints its name; this needs root, and
		// when it fails the assumption below skips the rest of the test instead of failing it.
		Process losetup = new ProcessBuilder("losetup", "-f", "--show", path("disk")).start();
		String loop = new String(losetup.getInputStream().readAllBytes()).trim();
		org.junit.Assume.assumeTrue(losetup.waitFor() == 0);
		try {
			assertEquals("SUCCESS: true\n" + OK, run("-checkSharedStorage", loop, "localhost"));
		} finally {
			// The device is detached even when the assertion fails.
			new ProcessBuilder("losetup", "-d", loop).start().waitFor();
		}
	}

	@Test
	public void mergesAddWhatTheDestinationLacks() throws Exception {
		write("src/network/admin/tnsnames.ora", "# source\nA =\n  (DESCRIPTION =\n"
				+ "    (ADDRESS = (PROTOCOL = TCP)(HOST = h1)(PORT = 1521))\n    (CONNECT_DATA = (SID = a)))\n\n"
				+ "B =\n  (DESCRIPTION = (ADDRESS_LIST =\n  (ADDRESS = (PROTOCOL = TCP)(HOST = h2)(PORT = 1522))))\n");
		// The destination already defines A, so the merge keeps its A and adds only B.
		write("dst/network/admin/tnsnames.ora", "A = (DESCRIPTION = (ADDRESS = (HOST = d)))\n");
		write("src/network/admin/sqlnet.ora", "NAMES.DIRECTORY_PATH = (TNSNAMES)\nSQLNET.EXPIRE_TIME = 10\n");
		// The destination's EXPIRE_TIME of 5 wins over the source's 10, and only the missing
		// NAMES.DIRECTORY_PATH is added.
		write("dst/network/admin/sqlnet.ora", "# dst\nSQLNET.EXPIRE_TIME = 5\n");
		write("src/network/admin/listener.ora", "LISTENER =\n  (ADDRESS = (PROTOCOL = TCP)(HOST = h1)(PORT = 1521))\n\nADR_BASE_LISTENER = /u01\n");
		write("copy/network/admin/x", "");
		for (String option : new String[] { "-mergeTNSNames", "-mergeSqlNetOra", "-mergeListenerOra" }) {
			assertEquals(OK, run(option, path("src"), path("dst")));
		}
		// The added B entry comes out rewritten, with its ADDRESS_LIST wrapper dropped and its
		// layout changed.
		assertEquals("A = (DESCRIPTION = (ADDRESS = (HOST = d)))\n\nB =\n  (DESCRIPTION =\n"
				+ "    (ADDRESS = (PROTOCOL = TCP)(HOST = h2)(PORT = 1522))\n  )\n", read("dst/network/admin/tnsnames.ora"));
		assertEquals("# dst\nSQLNET.EXPIRE_TIME = 5\nNAMES.DIRECTORY_PATH = (TNSNAMES)\n", read("dst/network/admin/sqlnet.ora"));
		// The destination has no listener.ora, so the source is copied unchanged.
		assertEquals(read("src/network/admin/listener.ora"), read("dst/network/admin/listener.ora"));
		// The copy home has network/admin but no tnsnames.ora, so the source file is copied byte
		// for byte.
		assertEquals(OK, run("-mergeTNSNames", path("src"), path("copy")));
		assertEquals(read("src/network/admin/tnsnames.ora"), read("copy/network/admin/tnsnames.ora"));
		assertTrue(run("-mergeListenerOra", path("src"), path("none")).startsWith("ERROR: "));
		assertTrue(run("-mergeTNSNames", path("src"), path("none")).startsWith("ERROR: RHPHELP112_mergeTNS-01"));
	}

	@Test
	public void zduEntriesAreAddedOnce() throws Exception {
		write("zdu/network/admin/tnsnames.ora", "X = (DESCRIPTION = (ADDRESS = (HOST = x)))\n");
		// Running the update twice checks that a second run adds no duplicate entry.
		for (int i = 0; i < 2; i++) {
			assertEquals(OK, run("-updateTnsnames4ZDU", "orcl", "snap", path("zdu"), "scan1", "1521", "u1"));
		}
		String tns = read("zdu/network/admin/tnsnames.ora");
		// The alias is built from the database name and the last argument, and equal first and
		// last positions prove it occurs only once.
		assertEquals(tns.indexOf("orcl_u1 ="), tns.lastIndexOf("orcl_u1 ="));
		assertTrue(tns, tns.startsWith("X = ") && tns.contains("(HOST = scan1)(PORT = 1521))\n    (CONNECT_DATA = (SERVICE_NAME = snap))"));
		assertTrue(run("-updateTnsnames4ZDU", "orcl", "snap", path("none"), "s", "1", "u").startsWith("ERROR: "));
	}

	@Test
	public void clusterQueriesAnswerFromTheCluster() throws Exception {
		assertEquals("SUCCESS: clu1\n" + OK, run("-getClustername"));
		assertEquals("SUCCESS: n1,n2\n" + OK, run("-getClusterNodes"));
		assertEquals("SUCCESS: Cluster name: clu1\nNodes: n1,n2\nSCAN name: clu1-scan\n" + OK, run("-getClusterInfo"));
		assertEquals("SUCCESS: n1,n2\n" + OK, run("-getActiveServers", "ora.orcl"));
		assertTrue(run("-getActiveServers", "nopool").startsWith("ERROR: Server pool nopool does not exist"));
	}

	@Test
	public void databaseQueriesFollowTheirState() throws Exception {
		assertEquals("SUCCESS: orcl\n" + OK, run("-getDBInfo"));
		assertEquals("SUCCESS: RAC\n" + OK, run("-getDBType", "orcl"));
		assertEquals("SUCCESS: SINGLE\n" + OK, run("-getDBType", "sidb"));
		assertEquals("SUCCESS: true\n" + OK, run("-isDBRunning", "orcl"));
		assertEquals("SUCCESS: false\n" + OK, run("-isDBRunning", "sidb"));
		assertEquals("SUCCESS: n1\n" + OK, run("-getDBStopNode", "orcl"));
		assertTrue(run("-getDBStopNode", "sidb").startsWith("ERROR: Database sidb is not running"));
		assertTrue(run("-getDatabaseDetails", "orcl").contains("\nOracle user: oracle\n"));
		assertEquals("SUCCESS: orcl1,orcl2\n" + OK, run("-getConfigInstances", "orcl"));
		assertEquals("SUCCESS: orcl:sales:orcl1,orcl2\norcl:hr:orcl1\n" + OK, run("-getServiceInfo"));
		assertEquals("SUCCESS: orcl\n" + OK, run("-getAdminManagedDatabases"));
		// An empty list still counts as success, with nothing after the prefix.
		assertEquals("SUCCESS: \n" + OK, run("-getCardinalDatabases", "sidb"));
		// Only db112 has a running database; db121 holds only sidb, which is stopped.
		assertEquals("SUCCESS: n1,n2\n" + OK, run("-getRunningNodes", path("db112")));
		assertEquals("SUCCESS: \n" + OK, run("-getRunningNodes", path("db121")));
		assertEquals("SUCCESS: true\n" + OK, run("-checkServices", "sales,hr"));
		assertEquals("SUCCESS: false\n" + OK, run("-checkServices", "sales,nosvc"));
		assertEquals("SUCCESS: ORCL\n" + OK, run("-queryDatabaseTable", "orcl1", path("db112"), "NAME"));
		assertEquals("SUCCESS: DB domain: example.com\n" + OK, run("-getSIDBDetails", "orcl1", path("db112")));
		assertTrue(run("-getSIDBDetails", "orcl9", path("db112")).startsWith("ERROR: "));
		// A failed query prints its error and then fails with code main-01.
		assertEquals("ERROR: Database nodb does not exist\nEXECUTION FAILED: RHPHELP112-main-01\n", run("-getDBType", "nodb"));
	}

	@Test
	public void databasesMoveStartAndStop() throws Exception {
		// The steps depend on each other: each check reads the cluster files that the command
		// before it changed.
		assertEquals(OK, run("-stopDatabases", "orcl", "n2", "NOT_SPECIFIED"));
		assertEquals("SUCCESS: n1\n" + OK, run("-getRunningNodes", path("db112")));
		assertEquals(OK, run("-startDatabases", "orcl", "n2"));
		assertEquals("SUCCESS: n1,n2\n" + OK, run("-getRunningNodes", path("db112")));
		assertTrue(run("-startDatabases", "orcl", "n3").startsWith("ERROR: Database orcl has no instance on node n3"));
		// Moving sidb into db112 changes its configured home and starts it, which the next two
		// checks confirm.
		assertEquals(OK, run("-moveDatabase", "sidb", path("db112"), "NOT_SPECIFIED", "NOT_SPECIFIED", "immediate", "true"));
		assertTrue(run("-getDatabaseDetails", "sidb").startsWith("SUCCESS: Oracle home: " + path("db112")));
		assertEquals("SUCCESS: true\n" + OK, run("-isDBRunning", "sidb"));
		assertTrue(run("-moveDatabase", "nodb", home, "h:1", "n1", "NOT_SPECIFIED", "false").startsWith("ERROR: "));
	}

	@Test
	public void servicesAndListenersMove() throws Exception {
		// Stopping services on n1 leaves sales on orcl2 only and hr on no instance; the later
		// steps start from that state.
		assertEquals(OK, run("-stopServices", "orcl", "n1", "true"));
		assertEquals("SUCCESS: orcl:sales:orcl2\norcl:hr:\n" + OK, run("-getServiceInfo", "orcl"));
		assertEquals(OK, run("-startServices", "ora.orcl.hr.svc", "NOT_SPECIFIED"));
		assertEquals(OK, run("-relocateService", "orcl", "hr", "n1", "n2"));
		assertEquals("SUCCESS: orcl:sales:orcl2\norcl:hr:orcl2\n" + OK, run("-getServiceInfo", "orcl"));
		// Relocating away from n2 moves both services to orcl1.
		assertEquals(OK, run("-relocateServices", "orcl", "n2", "NOT_SPECIFIED", "NOT_SPECIFIED"));
		assertEquals("SUCCESS: orcl:sales:orcl1\norcl:hr:orcl1\n" + OK, run("-getServiceInfo", "orcl"));
		assertTrue(run("-startServices", "ora.orcl.nosvc.svc", "n1").startsWith("ERROR: Service nosvc does not exist"));
		assertEquals(OK, run("-stopListener", path("db112"), "n1"));
		assertEquals("LISTENER " + home + " n1,n2\nLSNR_DB " + path("db112") + " n2\n", read("cluster/listeners"));
	}

	@Test
	public void filesOfAHome() throws Exception {
		// The bin/oracle file created here is owned by the user running the test, which is what
		// -getOracleUser must report.
		write("sh/bin/oracle", "");
		for (String file : new String[] { "initorcl1.ora", "lkORCL", "spfilesidb.ora" }) {
			write("sh/dbs/" + file, file);
		}
		Files.createDirectories(Paths.get(path("dh/dbs")));
		assertEquals("SUCCESS: " + System.getProperty("user.name") + "\n" + OK, run("-getOracleUser", path("sh")));
		assertTrue(run("-getOracleUser", path("none")).startsWith("ERROR: "));
		// With a database name only the files that mention it are copied, and spfilesidb.ora stays
		// behind.
		run("-copydbs", path("sh"), path("dh"), "orcl");
		assertEquals(Arrays.asList("initorcl1.ora", "lkORCL"), Arrays.asList(new File(path("dh/dbs")).list()).stream().sorted().toList());
		run("-copydbs", path("sh"), path("dh"));
		assertEquals("spfilesidb.ora", read("dh/dbs/spfilesidb.ora"));
		assertTrue(run("-copydbs", path("none"), path("dh")).startsWith("ERROR: "));
		write("rm/keep.txt", "");
		write("rm/sub/a.log", "");
		write("rm/b.trc", "");
		// Keeps keep.txt and files with the log extension, including those in subfolders, and
		// removes b.trc.
		assertEquals(OK, run("-removeDirFiles", path("rm"), "keep.txt", "log"));
		assertEquals("[a.log]", Arrays.toString(new File(path("rm/sub")).list()));
		// File.list gives no fixed order, so the listing is put in one order before it is
		// compared.
		assertEquals("[keep.txt, sub]", Arrays.toString(new File(path("rm")).list()).replace("sub, keep.txt", "keep.txt, sub"));
		assertTrue(run("-removeDirFiles", path("none"), "a", "b").startsWith("ERROR: "));
		write("oratab", "# oratab\norcl:/u01/a:N\nsidb:/u01/b:Y\n");
		assertEquals(OK, run("-updateOratab", "sidb", "/u01/c"));
		assertEquals("# oratab\norcl:/u01/a:N\nsidb:/u01/c:Y\n", read("oratab"));
		assertTrue(run("-updateOratab", "nosid", "/u01/c").startsWith("ERROR: SID nosid is not in"));
		// oraInst.loc in the grid home points to the inventory folder.
		write("grid/oraInst.loc", "inventory_loc=" + path("inv") + "\ninst_group=oinstall\n");
		write("inv/ContentsXML/inventory.xml", "<INVENTORY><HOME_LIST><HOME NAME=\"g\" LOC=\"/u01/grid\" IDX=\"1\"/>"
				+ "<HOME NAME=\"x\" LOC=\"/u01/x\" IDX=\"2\" REMOVED=\"T\"/><HOME NAME=\"d\" LOC=\"/u01/db\" IDX=\"3\"/></HOME_LIST></INVENTORY>");
		assertEquals("SUCCESS: " + path("inv") + "\n" + OK, run("-getInventory"));
		// The home marked REMOVED="T" is left out of the list.
		assertEquals("SUCCESS: /u01/grid,/u01/db\n" + OK, run("-getOracleHomes"));
		assertEquals("SUCCESS: false\n" + OK, run("-isPathOnACFS", path("inv")));
		assertTrue(run("-isPathOnACFS", path("none")).startsWith("ERROR: "));
	}

	@Test
	public void copiesToNodesLeaveTheExcludedOut() throws Exception {
		write("tree/a.txt", "a");
		write("tree/sub/b.log", "b");
		write("tree/c.log", "c");
		// Copies the tree to each node's destination, t1 and t2, with c.log and sub excluded, so
		// only a.txt arrives.
		assertEquals(OK, run("-transfer", home, "n1,n2", path("tree"), path("t1") + "," + path("t2"), "c.log,sub"));
		assertEquals("[a.txt]", Arrays.toString(new File(path("t2")).list()));
		write("exclude", "*.log\n");
		// The exclude file gives patterns one per line; copying must leave the source tree as it
		// was.
		assertEquals(OK, run("-copyDir", home, path("tree"), path("exclude"), "n1"));
		assertEquals("a", read("tree/a.txt"));
		assertTrue(run("-copyDir", home, path("tree"), path("none"), "n1").startsWith("ERROR: "));
		assertTrue(run("-transfer", home, "n1", path("none"), path("t3")).startsWith("ERROR: "));
	}
}
