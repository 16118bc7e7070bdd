package oracle.cluster.gridhome.giprov112;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each option through bin/rhphelper against a stand-in Oracle home and cluster.
 */
public class RHPHelper112Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String home;

	private String write(String path, String text) throws IOException {
		Path file = tmp.getRoot().toPath().resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes());
		return file.toString();
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(tmp.getRoot().toPath().resolve(path)));
	}

	private String path(String path) {
		return new File(tmp.getRoot(), path).getPath();
	}

	@Before
	public void setUp() throws IOException {
		home = path("grid");
		for (String dir : new String[] { "bin", "jlib", "crs" }) {
			Files.createDirectories(Paths.get(home));
			Files.createSymbolicLink(Paths.get(home, dir), Paths.get("stubs/home", dir).toAbsolutePath());
		}
		write("grid/inventory/ContentsXML/comps.xml", "<COMP NAME=\"oracle.crs\" VER=\"11.2.0.4.0\">");
		write("db112/inventory/ContentsXML/comps.xml", "<COMP NAME=\"oracle.server\" VER=\"11.2.0.3.0\">");
		write("db121/inventory/ContentsXML/comps.xml", "<COMP NAME=\"oracle.server\" VER=\"12.1.0.2.0\">");
		write("cluster/name", "clu1\n");
		write("cluster/nodes", "n1\nn2\n");
		write("cluster/scan", "clu1-scan\n");
		write("cluster/pools/ora.orcl", "n1\nn2\n");
		write("cluster/db/orcl/config", "Oracle home: " + path("db112") + "\nOracle user: oracle\n"
				+ "Type: RAC\nDatabase is administrator managed\n");
		write("cluster/db/orcl/instances", "orcl1 n1 running\norcl2 n2 running\n");
		write("cluster/db/orcl/services", "sales orcl1,orcl2 orcl1,orcl2\nhr orcl1 orcl1\n");
		write("cluster/db/sidb/config", "Oracle home: " + path("db121") + "\nOracle user: oracle\n"
				+ "Type: SINGLE\nDatabase is policy managed\n");
		write("cluster/db/sidb/instances", "sidb n2 stopped\n");
		write("cluster/db/sidb/services", "");
		write("cluster/listeners", "LISTENER " + home + " n1,n2\nLSNR_DB " + path("db112") + " n1,n2\n");
		write("cluster/sid/orcl1/name", "ORCL\n");
		write("cluster/sid/orcl1/db_domain", "example.com\n");
	}

	/**
	 * @return what the start command prints
	 */
	private String run(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("bin/rhphelper", home, "11.2.0.4.0"));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT);
		builder.environment().put("RHP_STUB_CLUSTER", path("cluster"));
		builder.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + ":" + System.getenv("PATH"));
		builder.environment().put("JAVA_OPTS", "-Drhp.oratab=" + path("oratab"));
		Process process = builder.start();
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}

	private static final String OK = "EXECUTION SUCCEEDED\n";

	private String rsp(String name, String extra) throws IOException {
		return write(name, "oracle.install.option=CRS_CONFIG\nORACLE_BASE=" + path("base")
				+ "\noracle.install.asm.OSDBA=root\noracle.install.crs.config.clusterNodes=localhost:localhost-vip\n"
				+ extra);
	}

	@Test
	public void verifyReportsCriticalFailuresAndWarnings() throws Exception {
		String clean = rsp("clean.rsp", "oracle.install.crs.config.gpnp.scanName=localhost\n");
		String warn = rsp("warn.rsp", "oracle.install.crs.config.gpnp.scanName=nohost.invalid\n");
		String critical = rsp("critical.rsp", "oracle.install.crs.config.gpnp.scanName=nohost.invalid\n"
				+ "oracle.install.asm.OSASM=nosuchgroup\n");
		assertEquals(OK, run("-verify", home, clean, "null"));
		assertEquals("WARNING: \nTaskSCANName: SCAN name nohost.invalid does not resolve\n" + OK,
				run("-verify", home, warn, "null"));
		assertEquals(OK, run("-verify", home, warn, "-ignorewarn"));
		assertEquals("ERROR: \nTaskGroups: group nosuchgroup does not exist\n" + OK,
				run("-verify", home, critical, "-ignorewarn"));
		assertTrue(run("-verify", home, critical, "null").contains("nosuchgroup does not exist\nTaskSCANName"));
		assertEquals("ERROR: Cannot read response file " + path("none.rsp") + "\n" + OK,
				run("-verify", home, path("none.rsp"), "null"));
	}

	@Test
	public void verifyUpgradeRunsTheCheckOfTheHomes() throws Exception {
		write("old/inventory/ContentsXML/comps.xml", "<COMP NAME=\"oracle.crs\" VER=\"11.2.0.3.0\">");
		assertTrue(run("-verifyUpgrade", home, "n1", home, "false", path("old"))
				.startsWith("SUCCESS: Performing pre-checks"));
		assertTrue(run("-verifyUpgrade", home, "n1", home, "false", path("none"))
				.contains("was unsuccessful."));
		assertEquals(OK, run("-verifyUpgrade", home, "n1", home, "true", path("old")));
		assertTrue(run("-verifyUpgrade", home, "n1", path("none"), "true", path("old"))
				.contains("TaskCRSHome: home " + path("none") + " does not exist"));
	}

	@Test
	public void discoverWritesTheInterfacesBack() throws Exception {
		String file = rsp("d.rsp", "");
		assertEquals(OK, run("-discover", home, file));
		String written = read("d.rsp");
		assertTrue(written.startsWith("oracle.install.responseFileVersion="));
		String address = InetAddress.getByName(InetAddress.getLocalHost().getHostName()).getHostAddress();
		assertTrue(written, written.contains("oracle.install.crs.discovered.interfaces=")
				&& (address.startsWith("127.") || written.contains(address)));
	}

	@Test
	public void anUnknownOptionOrTooFewArgumentsPrintTheUsage() throws Exception {
		for (String[] args : new String[][] { { "-nosuch" }, { "-getDBType" } }) {
			String output = run(args);
			assertTrue(output.contains("-getDBType: Determine the type"));
			assertTrue(output.endsWith("EXECUTION FAILED: RHPHELP112-main-02\n"));
		}
	}
}
