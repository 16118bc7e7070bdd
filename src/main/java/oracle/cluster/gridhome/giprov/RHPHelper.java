package oracle.cluster.gridhome.giprov;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Command line interface helper: the options, their parsing and dispatch, the display of
 * results, and the option methods that do not depend on the release of the Oracle home.
 */
public abstract class RHPHelper {

	public final static String LSEP = System.getProperty("line.separator");
	/** Relative to an Oracle home. */
	public final static String TNSNAMES_FILE_DIR = "/network/admin";
	/** Stands for an optional argument that is not given. */
	public final static String NOT_SPECIFIED = "NOT_SPECIFIED";

	/** Option name, in lower case, to { number of arguments, method name, usage }. */
	private final Map<String, String[]> m_options = new LinkedHashMap<String, String[]>();

	public abstract int mergeSqlNetOra(String[] args);

	public abstract int mergeTNSNames(String[] args);

	protected void addCommandLineOption(String option, int numArgs, String methodName, String usage) {
		m_options.put(option.toLowerCase(), new String[] { String.valueOf(numArgs), methodName, usage });
	}

	/**
	 * @return the method registered for args[0], in any case, when at least its required
	 *         arguments are given; else prints the usage of every option and returns null
	 */
	public String parseArguments(String[] args) {
		String[] option = args.length > 0 ? m_options.get(args[0].toLowerCase()) : null;
		if (option != null && args.length >= Integer.parseInt(option[0])) {
			return option[1];
		}
		for (String[] usage : m_options.values()) {
			System.out.println(usage[2]);
		}
		return null;
	}

	/**
	 * Creates className and calls its methodName with args.
	 * 
	 * @return what the method returns, 1 when it cannot be called or throws
	 */
	public int processCommandLine(String className, String methodName, String[] args) {
		try {
			Object helper = Class.forName(className).getConstructor().newInstance();
			return (Integer) helper.getClass().getMethod(methodName, String[].class)
					.invoke(helper, (Object) args);
		} catch (InvocationTargetException e) {
			Trace("processCommandLine-InvocationTargetException : " + e.getCause());
			displayErrorResult(String.valueOf(e.getCause()), 3);
		} catch (Exception e) {
			Trace("processCommandLine-Exception : " + e);
			displayErrorResult("RHPHELP_processCommandLine-01", 2);
		}
		return 1;
	}

	public void displaySuccessResult(String message, int type) {
		System.out.println("SUCCESS: " + message);
	}

	public void displayWarningResult(String message, int type) {
		System.out.println("WARNING: " + message);
	}

	public void displayErrorResult(String message, int type) {
		System.out.println("ERROR: " + message);
	}

	public void displayExecutionSuccess() {
		System.out.println("EXECUTION SUCCEEDED");
	}

	public void displayExecutionError(String errorId) {
		System.out.println("EXECUTION FAILED: " + errorId);
	}

	/**
	 * Writes message to standard error when the environment variable RHP_TRACE is set.
	 */
	public void Trace(String message) {
		if (System.getenv("RHP_TRACE") != null) {
			System.err.println(message);
		}
	}

	/**
	 * @return the files below dir, at any depth; none for a missing dir
	 */
	public List<File> getFiles(String dir) {
		List<File> files = new ArrayList<File>();
		File[] entries = new File(dir).listFiles();
		for (int i = 0; entries != null && i < entries.length; i++) {
			if (entries[i].isDirectory()) {
				files.addAll(getFiles(entries[i].getPath()));
			} else {
				files.add(entries[i]);
			}
		}
		return files;
	}

	public List<FileLock> acquireFileLocks(List<String> paths) throws IOException {
		List<FileLock> locks = new ArrayList<FileLock>();
		for (String path : paths) {
			locks.add(new RandomAccessFile(path, "rw").getChannel().lock());
		}
		return locks;
	}

	public void releaseFileLocks(List<FileLock> locks) throws IOException {
		for (FileLock lock : locks) {
			lock.release();
			lock.channel().close();
		}
	}

	public String[] getNodeListArr(List<String> nodeList) {
		return nodeList.toArray(new String[0]);
	}

	public String getLocalNodeName() {
		try {
			return InetAddress.getLocalHost().getHostName().split("\\.")[0];
		} catch (IOException e) {
			Trace("getLocalNodeName-IOException : " + e);
			return "localhost";
		}
	}

	/**
	 * @return the error messages of a verification result set, one a line; empty when none
	 */
	public String getErrorMessage(Object resultSet)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		List<?> errors = (List<?>) resultSet.getClass().getMethod("getErrors").invoke(resultSet);
		StringBuilder message = new StringBuilder();
		for (Object error : errors) {
			message.append(message.length() > 0 ? LSEP : "").append(error);
		}
		return message.toString();
	}

	/**
	 * Runs a verification task and adds the messages of what it found wrong to resultLst.
	 */
	public void CVUTaskCheck(Object verTask, List<String> resultLst)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Method perform = verTask.getClass().getMethod("perform");
		for (Object error : (List<?>) perform.invoke(verTask)) {
			resultLst.add(String.valueOf(error));
		}
	}

	/**
	 * Reports a failed option.
	 * 
	 * @return 1
	 */
	protected int fail(String errorId, Exception e) {
		Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
		Trace(errorId + " : " + cause);
		displayErrorResult(cause.getClass() == Exception.class ? cause.getMessage() : cause
				.toString(), 3);
		return 1;
	}

	/**
	 * Runs a command through the host's RuntimeExec.
	 * 
	 * @param input lines for its standard input, or null
	 * @param env NAME=value entries for its environment, or null
	 * @return its output lines
	 * @throws Exception with its output and error lines when it exits with other than 0
	 */
	protected String[] exec(String[] input, String[] env, String... command) throws Exception {
		Trace("Running " + String.join(" ", command));
		Class<?> runtimeExecCls = Class.forName("oracle.ops.mgmt.nativesystem.RuntimeExec");
		Object runtime = runtimeExecCls.getConstructor(String[].class, String[].class,
				String[].class).newInstance(command, input, env);
		int exitVal = (Integer) runtimeExecCls.getMethod("runCommand").invoke(runtime);
		String[] output = (String[]) runtimeExecCls.getMethod("getOutput").invoke(runtime);
		if (exitVal != 0) {
			String[] error = (String[]) runtimeExecCls.getMethod("getError").invoke(runtime);
			throw new Exception((String.join(LSEP, output) + LSEP + String.join(LSEP, error)).trim());
		}
		return output;
	}

	/**
	 * Runs $ORACLE_HOME/bin/command; a null argument is left out, and so is a NOT_SPECIFIED one
	 * with the option before it.
	 */
	protected String[] home(String command, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getenv("ORACLE_HOME") + "/bin/" + command);
		for (int i = 0; i < args.length; i++) {
			if (i + 1 < args.length && NOT_SPECIFIED.equals(args[i + 1])) {
				i++;
			} else if (args[i] != null) {
				cmd.add(args[i]);
			}
		}
		return exec(null, null, cmd.toArray(new String[0]));
	}

	/**
	 * @return the value of each "Key: value" line
	 */
	protected Map<String, String> keyValues(String[] lines) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String line : lines) {
			int colon = line.indexOf(": ");
			if (colon > 0) {
				values.put(line.substring(0, colon), line.substring(colon + 2).trim());
			}
		}
		return values;
	}

	private String[] dbConfig(String db) throws Exception {
		return home("srvctl", "config", "database", "-d", db);
	}

	/**
	 * @return the names given in args[1], else every database of the cluster
	 */
	private String[] dbNames(String[] args) throws Exception {
		return args.length > 1 ? args[1].split(",") : home("srvctl", "config", "database");
	}

	/**
	 * @return each running instance of db and its node
	 */
	private Map<String, String> runningInstances(String db) throws Exception {
		Map<String, String> instances = new LinkedHashMap<String, String>();
		for (String line : home("srvctl", "status", "database", "-d", db)) {
			String[] words = line.split(" ");
			if (line.startsWith("Instance ") && !line.contains(" not running")) {
				instances.put(words[1], words[words.length - 1]);
			}
		}
		return instances;
	}

	private void displayList(Collection<String> values) {
		displaySuccessResult(String.join(",", values), 3);
	}

	public int getClusterName(String[] args) {
		try {
			displaySuccessResult(home("olsnodes", "-c")[0], 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getClusterName-01", e);
		}
	}

	public int getClusterNodes(String[] args) {
		try {
			displayList(Arrays.asList(home("olsnodes")));
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getClusterNodes-01", e);
		}
	}

	public int getClusterInfo(String[] args) {
		try {
			String scan = keyValues(home("srvctl", "config", "scan")).get("SCAN name");
			displaySuccessResult("Cluster name: " + home("olsnodes", "-c")[0] + LSEP + "Nodes: "
					+ String.join(",", home("olsnodes")) + LSEP + "SCAN name: "
					+ scan.split(",")[0], 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getClusterInfo-01", e);
		}
	}

	public int getActiveServers(String[] args) {
		try {
			displaySuccessResult(keyValues(home("srvctl", "status", "serverpool", "-g", args[1],
					"-a")).get("Active server names"), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getActiveServers-01", e);
		}
	}

	/**
	 * @return the version of the top component in the inventory of home
	 */
	private int[] homeVersion(String home) throws IOException {
		String comps = new String(Files.readAllBytes(Paths.get(home,
				"inventory/ContentsXML/comps.xml")));
		Matcher matcher = Pattern.compile("<COMP NAME=\"[^\"]*\" VER=\"([0-9.]+)\"").matcher(comps);
		if (!matcher.find()) {
			throw new IOException("No version in the inventory of " + home);
		}
		return Arrays.stream(matcher.group(1).split("\\.")).mapToInt(Integer::parseInt).toArray();
	}

	public int getDBInfo(String[] args) {
		try {
			int[] version = homeVersion(System.getenv("ORACLE_HOME"));
			List<String> dbs = new ArrayList<String>();
			for (String db : home("srvctl", "config", "database")) {
				if (Arrays.compare(homeVersion(keyValues(dbConfig(db)).get("Oracle home")),
						version) <= 0) {
					dbs.add(db);
				}
			}
			displayList(dbs);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getDBInfo-01", e);
		}
	}

	public int getDBType(String[] args) {
		try {
			displaySuccessResult(keyValues(dbConfig(args[1])).get("Type"), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getDBType-01", e);
		}
	}

	public int isDBRunning(String[] args) {
		try {
			displaySuccessResult(String.valueOf(!runningInstances(args[1]).isEmpty()), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_isDBRunning-01", e);
		}
	}

	/**
	 * Answers the local node when an instance runs there, else the first node that runs one.
	 */
	public int getDBStopNode(String[] args) {
		try {
			Collection<String> nodes = runningInstances(args[1]).values();
			if (nodes.isEmpty()) {
				throw new Exception("Database " + args[1] + " is not running");
			}
			String localNode = getLocalNodeName();
			displaySuccessResult(nodes.contains(localNode) ? localNode : nodes.iterator().next(), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getDBStopNode-01", e);
		}
	}

	public int getDatabaseDetails(String[] args) {
		try {
			displaySuccessResult(String.join(LSEP, dbConfig(args[1])), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getDatabaseDetails-01", e);
		}
	}

	public int getConfigInstances(String[] args) {
		try {
			displaySuccessResult(keyValues(dbConfig(args[1])).get("Database instances"), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getConfigInstances-01", e);
		}
	}

	/**
	 * Answers db:service:instances where it runs, a line for each service.
	 */
	public int getServiceInfo(String[] args) {
		try {
			List<String> services = new ArrayList<String>();
			for (String db : dbNames(args)) {
				for (String line : home("srvctl", "status", "service", "-d", db)) {
					String[] words = line.split(" ");
					services.add(db + ":" + words[1] + ":"
							+ (line.contains(" not running") ? "" : words[words.length - 1]));
				}
			}
			displaySuccessResult(String.join(LSEP, services), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getServiceInfo-01", e);
		}
	}

	public int getAdminManagedDBs(String[] args) {
		try {
			List<String> dbs = new ArrayList<String>();
			for (String db : dbNames(args)) {
				if (Arrays.asList(dbConfig(db)).contains("Database is administrator managed")) {
					dbs.add(db);
				}
			}
			displayList(dbs);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getAdminManagedDBs-01", e);
		}
	}

	/**
	 * Answers the RAC and RAC One Node databases.
	 */
	public int getCardinalDBs(String[] args) {
		try {
			List<String> dbs = new ArrayList<String>();
			for (String db : dbNames(args)) {
				if (keyValues(dbConfig(db)).get("Type").startsWith("RAC")) {
					dbs.add(db);
				}
			}
			displayList(dbs);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getCardinalDBs-01", e);
		}
	}

	/**
	 * Answers the nodes where the databases of the home args[1] run.
	 */
	public int getRunningNodes(String[] args) {
		try {
			Set<String> nodes = new LinkedHashSet<String>();
			for (String db : home("srvctl", "config", "database")) {
				if (new File(args[1]).equals(new File(keyValues(dbConfig(db)).get("Oracle home")))) {
					nodes.addAll(runningInstances(db).values());
				}
			}
			displayList(nodes);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getRunningNodes-01", e);
		}
	}

	/**
	 * Answers true when every service of the list is configured for a database of the cluster.
	 */
	public int checkServices(String[] args) {
		try {
			List<String> missing = new ArrayList<String>(Arrays.asList(args[1].split(",")));
			for (String db : home("srvctl", "config", "database")) {
				for (String line : home("srvctl", "config", "service", "-d", db)) {
					missing.remove(keyValues(new String[] { line }).get("Service name"));
				}
			}
			Trace("Services that do not exist: " + missing);
			displaySuccessResult(String.valueOf(missing.isEmpty()), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_checkServices-01", e);
		}
	}

	/**
	 * Runs a query as sysdba in the instance sid of home.
	 * 
	 * @return the lines it answers
	 */
	private String sqlplus(String sid, String home, String query) throws Exception {
		return String.join(LSEP, exec(new String[] { "set heading off feedback off pagesize 0",
				query, "exit" }, new String[] { "ORACLE_SID=" + sid, "ORACLE_HOME=" + home },
				home + "/bin/sqlplus", "-S", "/ as sysdba")).trim();
	}

	public int queryDatabaseTable(String[] args) {
		try {
			displaySuccessResult(sqlplus(args[1], args[2], "select " + args[3]
					+ " from v$database;"), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_queryDatabaseTable-01", e);
		}
	}

	public int getSIDBDetails(String[] args) {
		try {
			displaySuccessResult("DB domain: " + sqlplus(args[1], args[2],
					"select value from v$parameter where name = 'db_domain';"), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getSIDBDetails-01", e);
		}
	}

	/**
	 * Stops db, or its instance on node, with srvctl option -o stop_option and -f to
	 * disconnect.
	 */
	private void stopDatabase(String db, String node, String stopOption, String disconnect)
			throws Exception {
		home("srvctl", "stop", NOT_SPECIFIED.equals(node) ? "database" : "instance", "-d", db,
				"-n", node, "-o", stopOption, Boolean.valueOf(disconnect) ? "-f" : null);
	}

	private void startDatabase(String db, String node) throws Exception {
		home("srvctl", "start", NOT_SPECIFIED.equals(node) ? "database" : "instance", "-d", db,
				"-n", node);
	}

	/**
	 * Stops the database, sets its Oracle home to args[2] and starts it again.
	 */
	public int moveDatabase(String[] args) {
		try {
			Trace("Previous listener: " + args[3]);
			stopDatabase(args[1], args[4], args[5], args[6]);
			home("srvctl", "modify", "database", "-d", args[1], "-o", args[2]);
			startDatabase(args[1], args[4]);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_moveDatabase-01", e);
		}
	}

	public int startDatabases(String[] args) {
		try {
			for (String db : args[1].split(",")) {
				startDatabase(db, args[2]);
			}
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_startDatabases-01", e);
		}
	}

	public int stopDatabases(String[] args) {
		try {
			for (String db : args[1].split(",")) {
				stopDatabase(db, args[2], args[3], NOT_SPECIFIED);
			}
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_stopDatabases-01", e);
		}
	}

	/**
	 * Starts services named by their resources, ora.<db>.<service>.svc.
	 */
	public int startServices(String[] args) {
		try {
			for (String resource : args[1].split(",")) {
				String[] names = resource.split("\\.");
				home("srvctl", "start", "service", "-d", names[1], "-s", names[2], "-n", args[2]);
			}
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_startServices-01", e);
		}
	}

	public int stopServices(String[] args) {
		try {
			for (String db : args[1].split(",")) {
				home("srvctl", "stop", "service", "-d", db, "-n", args[2],
						Boolean.valueOf(args[3]) ? "-f" : null);
			}
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_stopServices-01", e);
		}
	}

	/**
	 * Moves each service that runs on the node args[2] to a running instance on another node.
	 */
	public int relocateServices(String[] args) {
		try {
			Trace("noreplay: " + args[4]);
			for (String db : args[1].split(",")) {
				Map<String, String> instances = runningInstances(db);
				for (String line : home("srvctl", "status", "service", "-d", db)) {
					if (line.contains(" not running")) {
						continue;
					}
					String[] words = line.split(" ");
					List<String> on = Arrays.asList(words[words.length - 1].split(","));
					for (String from : on) {
						if (!args[2].equals(instances.get(from))) {
							continue;
						}
						for (String to : instances.keySet()) {
							if (!on.contains(to) && !args[2].equals(instances.get(to))) {
								home("srvctl", "relocate", "service", "-d", db, "-s", words[1], "-i",
										from, "-t", to, Boolean.valueOf(args[3]) ? "-f" : null);
								break;
							}
						}
					}
				}
			}
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_relocateServices-01", e);
		}
	}

	public int relocateService(String[] args) {
		try {
			home("srvctl", "relocate", "service", "-d", args[1], "-s", args[2], "-c", args[3], "-n",
					args[4]);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_relocateService-01", e);
		}
	}

	/**
	 * Stops the listeners of the home args[1] on the nodes args[2].
	 */
	public int stopListener(String[] args) {
		try {
			String listener = null;
			for (String line : home("srvctl", "config", "listener")) {
				Map<String, String> values = keyValues(new String[] { line });
				listener = values.containsKey("Name") ? values.get("Name") : listener;
				if (values.containsKey("Home")
						&& new File(args[1]).equals(new File(values.get("Home")))) {
					for (String node : args[2].split(",")) {
						home("srvctl", "stop", "listener", "-l", listener, "-n", node);
					}
				}
			}
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_stopListener-01", e);
		}
	}

	public int getOracleHomeOwner(String[] args) {
		try {
			displaySuccessResult(Files.getOwner(Paths.get(args[1], "bin", "oracle")).getName(), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getOracleHomeOwner-01", e);
		}
	}

	/**
	 * Copies the files of the source home's dbs directory, only those whose name holds the
	 * database name when args[3] gives one.
	 */
	public int copyDBFiles(String[] args) {
		try (Stream<Path> files = Files.list(Paths.get(args[1], "dbs"))) {
			List<String> copied = new ArrayList<String>();
			for (Path file : (Iterable<Path>) files::iterator) {
				String name = file.getFileName().toString();
				if (Files.isRegularFile(file) && (args.length < 4
						|| name.toLowerCase().contains(args[3].toLowerCase()))) {
					Files.copy(file, Paths.get(args[2], "dbs", name),
							StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
					copied.add(name);
				}
			}
			displayList(copied);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_copyDBFiles-01", e);
		}
	}

	/**
	 * Removes the files below args[1] but those named in args[2] and those with an extension
	 * of args[3].
	 */
	public int removeDirFiles(String[] args) {
		try (Stream<Path> files = Files.walk(Paths.get(args[1]))) {
			List<String> keep = Arrays.asList(args[2].split(","));
			List<String> keepExtensions = Arrays.asList(args[3].split(","));
			for (Path file : (Iterable<Path>) files::iterator) {
				String name = file.getFileName().toString();
				if (Files.isRegularFile(file) && !keep.contains(name)
						&& !keepExtensions.contains(name.substring(name.lastIndexOf('.') + 1))) {
					Files.delete(file);
				}
			}
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_removeDirFiles-01", e);
		}
	}

	/**
	 * Sets the home of the SID args[1] to args[2] in the oratab, /etc/oratab unless the system
	 * property rhp.oratab names another file.
	 */
	public int updateOratab(String[] args) {
		try {
			Path oratab = Paths.get(System.getProperty("rhp.oratab", "/etc/oratab"));
			List<String> lines = Files.readAllLines(oratab);
			int index = 0;
			while (index < lines.size() && !lines.get(index).startsWith(args[1] + ":")) {
				index++;
			}
			if (index == lines.size()) {
				throw new Exception("SID " + args[1] + " is not in " + oratab);
			}
			String[] fields = lines.get(index).split(":", 3);
			lines.set(index, args[1] + ":" + args[2] + (fields.length > 2 ? ":" + fields[2] : ""));
			Files.write(oratab, lines);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_updateOratab-01", e);
		}
	}

	/**
	 * @return inventory_loc of $ORACLE_HOME/oraInst.loc
	 */
	private String inventoryLoc() throws IOException {
		Properties oraInst = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(System.getenv("ORACLE_HOME"),
				"oraInst.loc"))) {
			oraInst.load(reader);
		}
		return oraInst.getProperty("inventory_loc");
	}

	public int getInventoryLoc(String[] args) {
		try {
			displaySuccessResult(inventoryLoc(), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getInventoryLoc-01", e);
		}
	}

	/**
	 * Answers the homes of the inventory that are not removed.
	 */
	public int getOracleHomes(String[] args) {
		try {
			NodeList homes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(inventoryLoc(), "ContentsXML/inventory.xml"))
					.getElementsByTagName("HOME");
			List<String> locations = new ArrayList<String>();
			for (int i = 0; i < homes.getLength(); i++) {
				Element home = (Element) homes.item(i);
				if (!"T".equals(home.getAttribute("REMOVED"))) {
					locations.add(home.getAttribute("LOC"));
				}
			}
			displayList(locations);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_getOracleHomes-01", e);
		}
	}

	/**
	 * Answers true when the mount that holds the path is of type acfs.
	 */
	public int isPathOnACFS(String[] args) {
		try {
			String path = Paths.get(args[1]).toRealPath().toString();
			String mountPoint = "", type = "";
			for (String mount : Files.readAllLines(Paths.get("/proc/mounts"))) {
				String[] fields = mount.split(" ");
				if ((path + "/").startsWith(fields[1].replaceAll("/$", "") + "/")
						&& fields[1].length() >= mountPoint.length()) {
					mountPoint = fields[1];
					type = fields[2];
				}
			}
			displaySuccessResult(String.valueOf(type.equals("acfs")), 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_isPathOnACFS-01", e);
		}
	}

	/**
	 * Copies the tree source to the directory destination of node, through ssh.
	 * 
	 * @param excludes tar options that leave entries out
	 */
	private void copyTree(String source, String node, String destination, List<String> excludes)
			throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("sh", "-c",
				"s=$1 n=$2 d=$3; shift 3; tar -C \"$s\" -cf - \"$@\" . | "
						+ "ssh \"$n\" \"mkdir -p '$d' && tar -C '$d' -xf -\"",
				"sh", source, node, destination));
		command.addAll(excludes);
		exec(null, null, command.toArray(new String[0]));
	}

	/**
	 * Copies args[3] to each path of args[4] on each node of args[2], without the names of
	 * args[5].
	 */
	public int transfer(String[] args) {
		try {
			List<String> excludes = new ArrayList<String>();
			for (String name : args.length > 5 ? args[5].split(",") : new String[0]) {
				excludes.add("--exclude=" + name);
			}
			for (String node : args[2].split(",")) {
				for (String destination : args[4].split(",")) {
					copyTree(args[3], node, destination, excludes);
				}
			}
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_transfer-01", e);
		}
	}

	/**
	 * Copies the directory args[2] to the same path on each node of args[4], without the
	 * patterns listed in the file args[3].
	 */
	public int copyDir(String[] args) {
		try {
			for (String node : args[4].split(",")) {
				copyTree(args[2], node, args[2], Arrays.asList("-X", args[3]));
			}
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_copyDir-01", e);
		}
	}

	/**
	 * Calls a method of the cluster verification library for home.
	 * 
	 * @return its result set
	 */
	private Object cvu(String home, String method, Class<?>[] types, Object... values)
			throws Exception {
		Class<?> cvuCls = Class.forName("oracle.cluster.verification.ClusterVerification");
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Class<Enum> pathTypeCls = (Class<Enum>) Class
				.forName("oracle.cluster.verification.ClusterVerification$PathType");
		Object cvu = cvuCls.getMethod("getInstance", String.class, pathTypeCls).invoke(null, home,
				Enum.valueOf(pathTypeCls, "FRAMEWORK_HOME"));
		Object resultSet = cvuCls.getMethod(method, types).invoke(cvu, values);
		String errorMessage = getErrorMessage(resultSet);
		if (errorMessage.length() > 0) {
			throw new Exception(errorMessage);
		}
		return resultSet;
	}

	/**
	 * Answers true when the nodes can share the location.
	 */
	private int checkShared(String location, String nodes, String errorId) {
		try {
			Object resultSet = cvu(System.getenv("ORACLE_HOME"), "checkSharedStorageAccessibility",
					new Class<?>[] { String.class, String[].class }, location, nodes.split(","));
			displaySuccessResult(String.valueOf(!((List<?>) resultSet.getClass()
					.getMethod("getSharedStorage").invoke(resultSet)).isEmpty()), 3);
			return 0;
		} catch (Exception e) {
			return fail(errorId, e);
		}
	}

	public int isSharedPath(String[] args) {
		return checkShared(args[2], args[1], "RHPHELP_isSharedPath-01");
	}

	public int checkSharedStorage(String[] args) {
		return checkShared(args[1], args[2], "RHPHELP_checkSharedStorage-01");
	}

	/**
	 * Answers true when args[3] has args[4] megabytes free on the nodes.
	 */
	public int checkEnoughSpace(String[] args) {
		try {
			cvu(args[1], "checkFreeSpace", new Class<?>[] { String[].class, String.class,
					long.class }, args[2].split(","), args[3], Long.parseLong(args[4]));
			displaySuccessResult("true", 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_checkEnoughSpace-01", e);
		}
	}

	public int preNodeAddVal(String[] args) {
		try {
			cvu(args[1], "checkFrameworkSetup", new Class<?>[] { String[].class },
					(Object) args[2].split(","));
			displaySuccessResult("Pre node add validation passed for " + args[2], 3);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_preNodeAddVal-01", e);
		}
	}

	/**
	 * Adds to the destination home's file the parameters of the source home's that it lacks; a
	 * destination without the file gets them all.
	 */
	private int mergeOraFile(String[] args, String fileName, String errorId) {
		String srcDir = args[1] + TNSNAMES_FILE_DIR + File.separator;
		String dstDir = args[2] + TNSNAMES_FILE_DIR + File.separator;
		String dstFile = dstDir + fileName;
		try {
			List<FileLock> locks = acquireFileLocks(Arrays.asList(srcDir + "rhplock", dstDir
					+ "rhplock"));
			Class<?> parserCls = Class.forName("oracle.net.nl.NLParamParser");
			Object srcParams = parserCls.getConstructor(String.class).newInstance(srcDir + fileName);
			Object dstParams = parserCls.getConstructor(String.class).newInstance(dstFile);
			Method names = parserCls.getMethod("getNLPAllNames");
			List<String> dstNames = Arrays.asList((String[]) names.invoke(dstParams));
			for (String name : (String[]) names.invoke(srcParams)) {
				if (!dstNames.contains(name)) {
					Trace("Adding " + name + " to " + dstFile);
					parserCls.getMethod("addNLPListElement", String.class).invoke(dstParams,
							parserCls.getMethod("getNLPListElement", String.class).invoke(srcParams,
									name));
				}
			}
			if (new File(srcDir + fileName).exists()) {
				parserCls.getMethod("saveNLParams", String.class).invoke(dstParams, dstFile);
			}
			releaseFileLocks(locks);
			return 0;
		} catch (Exception e) {
			return fail(errorId, e);
		}
	}

	public int mergeSqlNetOraPre122(String[] args) {
		return mergeOraFile(args, "sqlnet.ora", "RHPHELP_mergeSqlNetOra-01");
	}

	public int mergeListenerOra(String[] args) {
		return mergeOraFile(args, "listener.ora", "RHPHELP_mergeListenerOra-01");
	}

	/**
	 * Adds to the tnsnames.ora of args[3] the alias <db>_<uid> of the source database args[1]
	 * and of the snapshot database args[2], each reached through the SCAN args[4]:args[5].
	 */
	public int updateTnsnames4ZDU(String[] args) {
		String tnsDir = args[3] + TNSNAMES_FILE_DIR + File.separator;
		try {
			List<FileLock> locks = acquireFileLocks(Arrays.asList(tnsDir + "rhplock"));
			Class<?> parserCls = Class.forName("oracle.net.nl.NLParamParser");
			Object params = parserCls.getConstructor(String.class).newInstance(tnsDir
					+ "tnsnames.ora");
			for (String db : new String[] { args[1], args[2] }) {
				if (parserCls.getMethod("getNLPListElement", String.class).invoke(params,
						db + "_" + args[6]) == null) {
					parserCls.getMethod("addNLPListElement", String.class).invoke(params, LSEP + db
							+ "_" + args[6] + " =" + LSEP + "  (DESCRIPTION =" + LSEP
							+ "    (ADDRESS = (PROTOCOL = TCP)(HOST = " + args[4] + ")(PORT = "
							+ args[5] + "))" + LSEP + "    (CONNECT_DATA = (SERVICE_NAME = " + db
							+ "))" + LSEP + "  )" + LSEP);
				}
			}
			parserCls.getMethod("saveNLParams", String.class).invoke(params, tnsDir
					+ "tnsnames.ora");
			releaseFileLocks(locks);
			return 0;
		} catch (Exception e) {
			return fail("RHPHELP_updateTnsnames4ZDU-01", e);
		}
	}
}
