/*
 * Provides a command-line helper in which the constructor registers options, each binding an
 * option string to a method name. main lets the inherited parseArguments pick one of these methods
 * from the arguments and hands it to processCommandLine. The methods defined here merge
 * tnsnames*.ora files between two homes while holding file locks, using reflective calls into the
 * Oracle Net configuration classes. They also drive the cluster verification library reflectively:
 * verify runs prerequisite tasks set up from a parsed response file, discover writes discovered
 * storage and network interfaces back into that response file, and verifyUpgrade either reuses
 * verify or runs an external cluvfy script. verify and discover both use the cluster verification
 * class held in a field, which setupClassesAndMethods must load before either of them touches it.
 * verify, verifyUpgrade and discover report every outcome through the inherited display methods
 * and return 0, while mergeTNSNames returns 1 on failure.
 */
package oracle.cluster.gridhome.giprov112;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import oracle.cluster.gridhome.giprov.GIResponseFileHandlerException;
import oracle.cluster.gridhome.giprov.RHPHelper;

/**
 * Command line interface helper class for 11.2.0.3 and 11.2.0.4 Oracle
 * homes. Extends oracle.cluster.gridhome.giprov.RHPHelper.
 */

public class RHPHelper112 extends RHPHelper {

	/**
	 * Name binding for the constants to avoid repetition
	 */
	private final static String PRIVATEANDASM = "5";
	/**
	 * Together with PRIVATEANDASM above, this is the type code that discover appends as the last
	 * field of each interface entry: "1" for a public subnet and "5" for a private one, as in
	 * "<name>:<subnet>:1".
	 */
	private final static String PUBLIC = "1";
	private final static String ROOT_USER = "root";
	private final static String COMMA = ",";
	private final static String COLON = ":";
	private final static String SPACE = " ";
	private final static String CV_HOME_DIR = "/inventory/Scripts/cvu";
	/**
	 * Platform line separator, which verifyUpgrade appends after every line when it joins the
	 * cluvfy output or error lines into one displayed message.
	 */
	private final static String NEW_LINE = System.getProperty("line.separator");

	/**
	 * Variable name under which fillVarValMap passes the response file's shared-GNS setting to the
	 * verification object. Unlike the other keys in that map, it is a fixed string here rather
	 * than one read from a library constants class.
	 */
	public static final String VAR112_USE_SHARED_GNS = "USE_SHARED_GNS";

	// Class needed for cvu
	private Class m_clusterVerificationCls;

	/**
	 * Each addCommandLineOption call registers an option string, a number, the name of the method
	 * to run and a help text. For the methods defined in this class, the number equals the count
	 * of args entries the method reads. For example, -verify has 4 and verify reads args[1] to
	 * args[3], and -verifyUpgrade has 6 and verifyUpgrade reads up to args[5].
	 */
	public RHPHelper112() {
		super();
		addCommandLineOption("-verify", 4, "verify",
				"Verify the parameters supplied in the responsefile. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -verify <Oracle home>"
				+ " <response_file> {-ignorewarn|null}");
		addCommandLineOption("-verifyUpgrade", 6, "verifyUpgrade",
				"Perform verification for pre upgrade GI home. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.4.0 -verifyUpgrade <Oracle home>"
						+ " <nodelist> <dstHome> <isSIHA> <srcHome>");
		addCommandLineOption("-discover", 3, "discover",
				"Discovers the parameters on the given nodelist. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -discover <Oracle home> <response_file>");
		// The third argument, not the option text, names the method that runs, so -getOracleUser
		// runs getOracleHomeOwner. Renaming a method means changing this string too.
		addCommandLineOption("-getOracleUser", 2, "getOracleHomeOwner",
				"Determine the owner of the oracle binary in the specified Oracle home. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getOracleUser <Oracle home>");
		addCommandLineOption(
				"-copydbs",
				3,
				"copyDBFiles",
				"Copy files from source Oracle home's dbs directory to destination Oracle home's dbs directory. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -copydbs <source_home_path> "
						+ "<destination_home_path> [database_unique_name]");
		addCommandLineOption(
				"-transfer",
				5,
				"transfer",
				"Copies the directory to the specified path on the specified node list. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -transfer <oracle_home> <node_list> "
						+ "<source_path> <destination_paths> [exclude_list]");
		addCommandLineOption("-mergeListenerOra", 3, "mergeListenerOra",
				"Merge two listener.ora files. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -mergelistenerora <source_home_path> "
						+ "<destination_home_path>");
		addCommandLineOption("-mergeSqlNetOra", 3, "mergeSqlNetOra",
				"Merge two sqlnet.ora files. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -mergesqlnetora <source_home_path> "
						+ "<destination_home_path>");
		addCommandLineOption("-mergeTNSNames", 3, "mergeTNSNames",
				"Merge two tnsnames.ora files. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -mergetnsnames <source_home_path> "
						+ "<destination_home_path>");
		addCommandLineOption(
				"-updateTnsnames4ZDU",
				7,
				"updateTnsnames4ZDU",
				"Adds entries to tnsnames.ora file for ZDU. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -updateTnsnames4ZDU  <source_DB_name> <snap_DB_name> "
						+ "<Oracle_home> <scan_name> <scan_port> <uid>");
		addCommandLineOption("-moveDatabase", 7, "moveDatabase",
				"Modify ORACLE_HOME attribute and restart database."
				+ "Can specify NOT_SPECIFIED for any option except <db_names>. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -moveDatabase <db_name> <destination_home_path> "
				+ "<plsnr_host_port> <node_name> <stop_option> <disconnect_flag>");
		addCommandLineOption("-startDatabases", 3, "startDatabases",
				"Start the specified databases."
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -startDatabases <db_names> {node|NOT_SPECIFIED}");
		addCommandLineOption("-stopDatabases", 4, "stopDatabases",
				"Stop the specified databases."
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -stopDatabases <db_names> "
						+ "{node|NOT_SPECIFIED} {stop_option|NOT_SPECIFIED}");
		addCommandLineOption("-startServices", 3, "startServices",
				"Start the specified services."
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -startServices <service_resource_names> "
						+ "{node|NOT_SPECIFIED}");
		addCommandLineOption("-stopServices", 4, "stopServices",
				"Stop the specified services."
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -stopServices <db_unique_names> "
						+ "{node|NOT_SPECIFIED} {disconnect_flag|NOT_SPECIFIED}");
		addCommandLineOption("-checkServices", 2, "checkServices",
				"Determine  if services exist"
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -checkServices <services_list>");
		addCommandLineOption(
				"-relocateServices",
				5,
				"relocateServices",
				"Relocates the services of the specified databases from the specifed node."
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -relocateServices <db_names> <node_name> "
						+ "{disconnect_flag|NOT_SPECIFIED} {noreplay_flag|NOT_SPECIFIED}");
		addCommandLineOption("-getDBInfo", 1, "getDBInfo",
				"Print names of all configured databases on the cluster whose version is equivalent or lower to the software home version. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getDBInfo");
		addCommandLineOption("-getDBType", 2, "getDBType",
				"Determine the type of the specied database. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getDBType <dbName>");
		addCommandLineOption("-isDBRunning", 2, "isDBRunning",
				"Determine if the specified database is running or not. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -isDBRunning <dbName>");
		addCommandLineOption("-getDBStopNode", 2, "getDBStopNode",
				"Determine the node on which dbca needs to be executed to stop the database. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getDBStopNode <dbName>");
		addCommandLineOption(
				"-copyDir",
				5,
				"copyDir",
				"Copy the specified directory's contents from local node to the given list of nodes. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -copyDir <CRS home> <source_directory> "
						+ "<exclude_list_file> <node_list>");
		addCommandLineOption(
				"-removeDirFiles",
				4,
				"removeDirFiles",
				"Remove directory files from the specified directory, excluding the specified files."
						+ " Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -removeDirFiles <rootDir> <exclude_list_files>"
						+ " <exclude_list_file_exts>");
		addCommandLineOption("-getClusterName", 1, "getClusterName",
				"Determine the cluster name. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getClustername");
		addCommandLineOption("-getClusterNodes", 1, "getClusterNodes",
				"Retrieve names of nodes in the cluster. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getClusterNodes");
		addCommandLineOption(
				"-getClusterInfo",
				1,
				"getClusterInfo",
				"Retrieve cluster information. Example: cluster name, nodes, SCAN name, etc. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getClusterInfo");
		addCommandLineOption(
				"-getDatabaseDetails",
				2,
				"getDatabaseDetails",
				"Retrieves database information. Example: owner, datafile loc, recovery loc,"
						+ " redo loc, ..."
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getDatabaseDetails <db_name>");
		addCommandLineOption("-getSIDBDetails", 3, "getSIDBDetails",
				"Retrieves single instance database information. Example: db domain"
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getDatabaseDetails <db_sid> <db_home>");
		addCommandLineOption("-getConfigInstances", 2, "getConfigInstances",
				"Retrieves information about configured DB instances."
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getConfigInstances <db_name>");
		addCommandLineOption(
				"-queryDatabaseTable",
				4,
				"queryDatabaseTable",
				"Retrieves output from querying a column from v$database table. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -queryDatabaseTable <oracle_sid> "
						+ "<oracle_home> <column_name>");
		addCommandLineOption("-isPathOnACFS", 2, "isPathOnACFS",
				"Checks if the specified path is on ACFS."
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -isPathOnACFS <absolute_path>");
		addCommandLineOption("-stopListener", 3, "stopListener",
				"Stops the listeners running from the specified Oracle home on the specified nodes."
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -stopListener <Oracle home> <node_list>");
		addCommandLineOption(
				"-getRunningNodes",
				2,
				"getRunningNodes",
				"Get nodes on which databases belonging to the specified Oracle home are running. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getRunningNodes <Oracle home>");
		addCommandLineOption(
				"isSharedPath",
				3,
				"isSharedPath",
				"Determine if directory (absolute path) is shared. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 isSharedPath <nodelist> <dir>");

		addCommandLineOption(
				"-getServiceInfo",
				1,
				"getServiceInfo",
				"Retrieve information about services of sepcified databases. Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getServiceInfo [db_names]");
		// Here the option text and the method name differ as well: -getAdminManagedDatabases runs
		// getAdminManagedDBs, and the next option runs getCardinalDBs.
		addCommandLineOption(
				"-getAdminManagedDatabases",
				1,
				"getAdminManagedDBs",
				"Retrieve unique names of admin-managed databases. If db_names are specified, only those databases will be checked. Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getAdminManagedDatabases "
						+ "[db_names]");
		addCommandLineOption(
				"-getCardinalDatabases",
				1,
				"getCardinalDBs",
				"Retrieve unique names of RAC or RAC One databases. If db_names are specified, only those databases will be checked. Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getCardinalDatabases "
						+ "[db_names]");
		addCommandLineOption(
				"-relocateService",
				5,
				"relocateService",
				"Relocates specified service from the specified source to specified target. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -relocateService <db_unq_name> <svc_name> <src_node> <dst_node>");
		// -getInventory runs getInventoryLoc, so a search for the option text alone will not find
		// its method.
		addCommandLineOption("-getInventory", 1, "getInventoryLoc",
				"Determine the Oracle Inventory location. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getInventory");
		addCommandLineOption("-getOracleHomes", 1, "getOracleHomes",
				"Determine the Oracle Inventory location. "
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getOracleHomes");
		addCommandLineOption("-updateOratab", 3, "updateOratab",
				"Updates the specified SIDB to use the specified home directory in /etc/oratab."
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -updateOratab <sid> <home>");
		addCommandLineOption(
				"-checkEnoughSpace",
				5,
				"checkEnoughSpace",
				"Determine if directory (absolute path) has enough space. "
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -checkEnoughSpace <Oracle home>"
						+ " <nodelist> <dir> <size>");
		addCommandLineOption(
				"-checkSharedStorage",
				3,
				"checkSharedStorage",
				"Determine if the storage location is on a shared file system."
						+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.0.0 checkSharedStorage <storage_location> <nodelist>");
		addCommandLineOption("-getActiveServers", 2, "getActiveServers",
				"Determine the activeservers in the specified serverpool"
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -getActiveServers <serverpool name>");
		addCommandLineOption("-preNodeAddVal", 3, "preNodeAddVal",
				"performs pre add node validations"
				+ "Usage: rhphelper <ORACLE_HOME> 11.2.0.{3|4}.0 -preNodeAddVal <Oracle home> <nodelist>");

	}

	/**
	 * Run rhphelper as a command line.
	 */
	public static void main(String[] args) {

		// Starts at 1, so that when parseArguments finds no method the process exits with status
		// 1.
		int retVal = 1;
		RHPHelper112 helper = new RHPHelper112();

		// Get the class::method to execute from the command line, verify the
		// validity of arguments.
		String methodName = helper.parseArguments(args);
		if (methodName != null) {
			// The fully qualified class name must match this class's package and name, because
			// processCommandLine uses it together with the method name chosen by parseArguments.
			// The full args array is passed on unchanged.
			retVal = helper.processCommandLine(
					"oracle.cluster.gridhome.giprov112.RHPHelper112",
					methodName, args);
			// Any result other than 1 counts as success. verify, verifyUpgrade and discover always
			// return 0, so main also displays execution success after those methods have already
			// displayed their own error or warning result.
			if (retVal != 1) {
				helper.displayExecutionSuccess();
			} else {
				helper.displayExecutionError("RHPHELP112-main-01");
			}
		} else {
			helper.displayExecutionError("RHPHELP112-main-02");
		}

		// The exit status is the chosen method's result, or 1 when no method was found.
		System.exit(retVal);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.cluster.gridhome.giprov.RHPHelper#mergeSqlNetOra(java.lang.String[
	 * ])
	 */
	@Override
	public int mergeSqlNetOra(String[] args) {
		// Uses the inherited variant whose name ends in Pre122 rather than the base class's own
		// mergeSqlNetOra.
		return super.mergeSqlNetOraPre122(args);
	}

	/**
	 * Merge tnsnames.ora files of source and destination Oracle homes.
	 * 
	 * @param args
	 * @return 0 on success, 1 on failure
	 */
	@Override
	public int mergeTNSNames(String[] args) {

		// args[0] is not read. args[1] and args[2] are the source and destination homes, and the
		// inherited TNSNAMES_FILE_DIR suffix is appended to each.
		String srcHome = args[1];
		String dstHome = args[2];

		Trace("Merging tnsnames.ora files ...");

		String srcTNSDir = srcHome + TNSNAMES_FILE_DIR;
		// Kept as a File so that each listed file's parent directory can be compared with it
		// below.
		File srcTNSDirObj = new File(srcTNSDir);
		Trace("source network/admin dir : " + srcTNSDir);

		String tgtTNSDir = dstHome + TNSNAMES_FILE_DIR;
		Trace("destination network/admin dir : " + tgtTNSDir);

		Trace("retrieving files in source network/admin dir " + srcTNSDir);
		// The parent check in the loop keeps only entries that sit directly in this directory,
		// whatever getFiles returns.
		List<File> srcTNSFiles = getFiles(srcTNSDir);
		Trace("retrieved files in source network/admin dir " + srcTNSDir);

		// Starts as an empty list so that the finally block has something to release even when
		// acquireFileLocks throws before assigning.
		List<FileLock> locks = new ArrayList<FileLock>();
		try {
			// An "rhplock" file in each home's network/admin directory is locked for the whole
			// loop and released in finally, so both directories are held while any file is merged.
			locks = acquireFileLocks(Arrays.asList(
					srcHome + TNSNAMES_FILE_DIR + File.separator + "rhplock",
					dstHome + TNSNAMES_FILE_DIR + File.separator + "rhplock"));
			// A file is merged only if it sits directly in the source directory and its name
			// starts with "tnsnames" and ends with ".ora". For example, tnsnames.ora and
			// tnsnames_x.ora qualify, while sqlnet.ora or a tnsnames.ora inside a subdirectory
			// does not.
			for (File srcFile : srcTNSFiles) {
				String srcFilePath = srcFile.getPath();
				Trace("processing file : " + srcFilePath);

				// merge only tnsnames*.ora files.
				if (srcFile.getParentFile().equals(srcTNSDirObj)
						&& srcFile.getName().startsWith("tnsnames")
						&& srcFile.getName().endsWith(".ora")) {
					Trace("source tnsnames file : " + srcFilePath);

					// The target keeps the source file's name inside the destination directory,
					// whether or not that file exists yet.
					File tgtFile = new File(tgtTNSDir, srcFile.getName());
					String tgtFilePath = tgtFile.getPath();
					Trace("destination tnsnames file : " + tgtFilePath);

					// The two-argument overload does nothing if the source is missing, creates the
					// target when it is absent, and otherwise adds only the aliases the target
					// lacks.
					mergeTNSNames(srcFilePath, tgtFilePath);
				}
			}
			Trace("tnsnames.ora merge complete");
			return 0;
		} catch (InvocationTargetException e) {
			// A failure inside a reflected call is shown with its underlying message at level 3.
			// Every other exception is shown as a fixed code at level 2.
			Trace("112mergeTNSnames-InvocationTargetException : "
					+ e.getCause().getMessage());
			displayErrorResult(e.getCause().getMessage(), 3);
			return 1;
		} catch (Exception e) {
			Trace("112mergeTNSNames-Exception : " + e.getMessage());
			displayErrorResult("RHPHELP112_mergeTNS-01", 2);
			return 1;
		} finally {
			try {
				// A return inside finally replaces the try block's return, so a failure to release
				// the locks turns a successful 0 into 1.
				releaseFileLocks(locks);
			} catch (IOException e) {
				Trace("112mergeTNSNames-IOException2 : " + e);
				displayErrorResult("RHPHELP_mergeTNS-02", 2);
				return 1;
			}
		}
	}

	/**
	 * Merges the tnsnames files
	 * 
	 * @param srcFile
	 * @param tgtFile
	 * @throws Exception
	 */
	public void mergeTNSNames(String srcFile, String tgtFile)
			throws InvocationTargetException, Exception {
		try {
			// A missing source file returns quietly, so the caller's loop continues with the next
			// file.
			File f = new File(srcFile);
			if (!f.exists()) {
				Trace("Nothing to be done");
				return;
			}
			List<String> srcList = null;
			List<String> tgtList = null;
			// All Oracle Net classes are loaded by name at run time. A missing class surfaces as
			// ClassNotFoundException, which is wrapped below.
			Class configClass = Class.forName("oracle.net.config.Config");
			Constructor configConstr = configClass.getDeclaredConstructor(
					String.class, int.class, String[].class);

			Class netCfgSvcClass = Class.forName("oracle.net.config.Service");
			Constructor netCfgSvcConstr = netCfgSvcClass.getDeclaredConstructor(
					configClass, String.class);
			Method enumEndpoints = netCfgSvcClass.getMethod("enumEndpoints");
			Method setEndpoints = netCfgSvcClass.getMethod("setEndpoints",
					Vector.class);
			Method save = netCfgSvcClass.getDeclaredMethod("save", configClass,
					boolean.class);

			Class nlParamParserClass = Class
					.forName("oracle.net.nl.NLParamParser");
			Method saveNLParams = nlParamParserClass.getDeclaredMethod(
					"saveNLParams", String.class);

			Class nnflWrapperClass = Class
					.forName("oracle.net.ldap.NNFLWrapper");

			Trace("Creating Config objects ...");

			// Static fields are read with get(null). This constant is the authentication method
			// passed to both Config constructors.
			int authMethod = ((Integer) nnflWrapperClass.getDeclaredField(
					"NNFL_AUTH_NONE").get(null)).intValue();

			Object srcConfig = configConstr.newInstance(srcFile, authMethod,
					(String[]) null);
			Object tgtConfig = configConstr.newInstance(tgtFile, authMethod,
					(String[]) null);

			Method setFileName = configClass.getDeclaredMethod("setFilename",
					int.class, String.class);

			// The TNSNAMES constant tells setFilename which kind of network file each Config is
			// bound to.
			int tnsnamesType = ((Integer) configClass.getDeclaredField("TNSNAMES")
					.get(null)).intValue();
			setFileName.invoke(srcConfig, tnsnamesType, srcFile);
			setFileName.invoke(tgtConfig, tnsnamesType, tgtFile);

			Trace("Creating src NLParamParser object ...");
			Method getNlpaObject = configClass.getDeclaredMethod("getNlpaObject");
			// The source parser object is used only in the copy branch, where the target file does
			// not exist.
			Object srcNlpa = getNlpaObject.invoke(srcConfig);
			File tgtFObj = new File(tgtFile);

			// When the target is absent, an empty file is created first, and saveNLParams then
			// writes the source's parsed parameters into it. The result is a copy of every alias
			// in the source.
			if (!tgtFObj.exists()) {
				Trace("Target file does not exist, copying source file ...");
				tgtFObj.createNewFile();
				saveNLParams.invoke(srcNlpa, tgtFile);
			} else {
				Trace("Merging tnsnames.ora ...");
				Method enumServiceAliases = netCfgSvcClass.getDeclaredMethod(
						"enumServiceAliases", new Class[] { configClass,
								String.class, Boolean.TYPE });

				// enumServiceAliases is invoked with a null receiver because it is static. The
				// null second argument and false third argument are passed the same way for source
				// and target.
				srcList = Arrays
						.asList((String[]) enumServiceAliases.invoke(null,
								srcConfig, null, Boolean.valueOf(false)));
				tgtList = Arrays
						.asList((String[]) enumServiceAliases.invoke(null,
								tgtConfig, null, Boolean.valueOf(false)));

				// Only aliases missing from the target are added. An alias already in the target
				// keeps its target definition even if its source endpoints differ. List.contains
				// compares strings exactly, so aliases that differ only in case are treated as
				// different.
				for (String svc : srcList) {
					if (!tgtList.contains(svc)) {
						Trace("About to merge service: " + svc);
						Object srcSvc = netCfgSvcConstr
								.newInstance(srcConfig, svc);

						// The endpoints enumeration is copied into a Vector because setEndpoints
						// is looked up with a Vector parameter.
						Vector endpointsVect = new Vector(
								Collections.list((Enumeration) enumEndpoints
										.invoke(srcSvc)));

						Object tgtSvc = netCfgSvcConstr
								.newInstance(tgtConfig, svc);

						setEndpoints.invoke(tgtSvc, endpointsVect);

						// Each added alias is saved into the target Config on its own, so aliases
						// saved before a failure stay in the target file.
						save.invoke(tgtSvc, tgtConfig, Boolean.valueOf(false));
					}
				}
			}
			Trace("tnsnames.ora merge complete");
		} catch (ClassNotFoundException e) {
			Trace("112mergeTNSnames-ClassNotFoundException  : " + e.getMessage());
			throw new Exception(e);
		} catch (InstantiationException e) {
			Trace("112mergeTNSnames-InstantiationException : " + e);
			throw new Exception(e);
		} catch (IllegalAccessException e) {
			Trace("112mergeTNSnames--IllegalAccessException : " + e);
			throw new Exception(e);
		} catch (IllegalArgumentException e) {
			Trace("112mergeTNSnames-IllegalArgumentException : " + e);
			throw new Exception(e);
		} catch (InvocationTargetException e) {
			Trace("112mergeTNSnames-InvocationTargetException : "
					+ e.getCause().getMessage());
			// Rethrown unwrapped, unlike the other exceptions, so that the caller can display the
			// cause's own message.
			throw e;
		} catch (IOException e) {
			Trace("112mergeTNSnames-IOException : " + e.getMessage());
			throw new Exception(e);
		} catch (NoSuchMethodException e) {
			Trace("112mergeTNSnames-NoSuchMethodException : " + e.getMessage());
			throw new Exception(e);
		} catch (NoSuchFieldException e) {
			Trace("112mergeTNSnames-NoSuchFieldException : " + e.getMessage());
			throw new Exception(e);
		} catch (NullPointerException e) {
			Trace("112mergeTNSnames-NullPointerException : " + e.getMessage());
			throw new Exception(e);
		} catch (ExceptionInInitializerError e) {
			Trace("112mergeTNSnames-ExceptionInInitializerError : " + e.getMessage());
			throw new Exception(e);
		}
	}

	/**
	 * Setup the classes and methods required.
	 */
	private void setupClassesAndMethods() throws ClassNotFoundException {
		// The field stays null until this runs. verify and discover call it first, before any
		// reflective call on the field.
		m_clusterVerificationCls = Class
				.forName("oracle.cluster.verification.ClusterVerification");
	}

	/**
	 * Perform cvu verification
	 * 
	 * @param args
	 * @return 0; the outcome is reported through the displayed result
	 */
	public int verify(String[] args) {
		Trace("Entering verify method");
		// args[1] is the framework home passed to getInstance, args[2] is the response file path,
		// and args[3] enables ignoring warnings only when it equals "-ignorewarn" exactly,
		// including case.
		String frameworkHome = args[1];
		String responseFile = args[2];
		String isIgnoreWarnStr = args[3];

		boolean isIgnoreWarn = isIgnoreWarnStr.equals("-ignorewarn");
		boolean isSIHA = false;
		boolean isUpgrade = false;
		// The SIHA and upgrade flags are read only when more than five arguments are given, as
		// verifyUpgrade does. Boolean.parseBoolean is true only for "true" in any case.
		if (args.length > 5) {
			isSIHA = Boolean.parseBoolean(args[4]);
			isUpgrade = Boolean.parseBoolean(args[5]);
		}
		List<Object> giTaskList = new ArrayList<Object>();
		String errMsg = "";
		int count = 0;
		int warnCount = 0;
		try {
			setupClassesAndMethods();
			Trace("Response File path is " + responseFile);
			Trace("frameworkHome =" + frameworkHome);

			GIResponseFileHandler112 gihdl = null;
			String[] nodeListArr = null;
			// The response file is parsed unless both SIHA and upgrade are true, a combination
			// that verifyUpgrade sets up. In that case gihdl and nodeListArr stay null.
			if (!isSIHA || !isUpgrade) {
				gihdl = new GIResponseFileHandler112(responseFile, false);
				String installOption = gihdl.getInstallOption();
				if (installOption != null
						&& installOption.equalsIgnoreCase("HA_CONFIG")) {
					// An HA_CONFIG install option, in any case, switches to the SIHA path even
					// when args said false.
					isSIHA = true;
				}
				if (!isSIHA) {
					List<String> nodeList = gihdl.getNodeList();
					nodeListArr = getNodeListArr(nodeList);
				} else {
					// In SIHA mode the framework check and the tasks run against the local node
					// only.
					nodeListArr = new String[1];
					nodeListArr[0] = getLocalNodeName();
				}
			}

			Class pathTypeCls = Class
					.forName("oracle.cluster.verification.ClusterVerification$PathType");
			Trace("Verification task: Got the class type");
			@SuppressWarnings("unchecked")
			Enum pathType = Enum.valueOf(pathTypeCls, "FRAMEWORK_HOME");
			Trace("Verification task: Got the enum type");
			Class[] argTypes = { String.class, pathTypeCls };
			Method method = m_clusterVerificationCls.getDeclaredMethod(
					"getInstance", argTypes);

			// getInstance is static, hence the null receiver. The FRAMEWORK_HOME path type tells
			// it how to interpret frameworkHome.
			Object cvu = method.invoke(null, frameworkHome, pathType);

			Trace("Got the CVU Object");
			Class[] argTypesNodeList = { String[].class };

			Object[] argumentNodeList = { nodeListArr };
			Class[] argStrings = { String.class, String.class };
			Object[] argumentStrings = null;
			// SIHA upgrade sets only INSTALL_OPTION and CRS_HOME, and skips both the framework
			// setup check and the response file variables.
			if (isSIHA && isUpgrade) {
				Trace("Settign the install option to upgrade");
				Method setVariableValMethod = m_clusterVerificationCls
						.getDeclaredMethod("setVariableValue", argStrings);
				argumentStrings = new Object[] { "INSTALL_OPTION",
						"UPGRADE" };
				setVariableValMethod.invoke(cvu, argumentStrings);
				argumentStrings = new Object[] { "CRS_HOME", frameworkHome };
				setVariableValMethod.invoke(cvu, argumentStrings);
			} else {
				Method methodCheck = m_clusterVerificationCls
						.getDeclaredMethod("checkFrameworkSetup",
								argTypesNodeList);
				Trace("Got the method checkFrameworkSetup");
				Object resultSet = methodCheck.invoke(cvu, argumentNodeList);
				Trace("Executed the method checkFrameworkSetup");

				// getErrorMessage is inherited. Any non-empty message is displayed and stops
				// verification before the task lists are fetched.
				String errorMessage = getErrorMessage(resultSet);
				if (errorMessage.length() > 0) {
					displayErrorResult(errorMessage, 3);
					return 0;
				}

				Trace("Checked the results for error messages.No error found.");
				HashMap<String, String> varVal = new HashMap<String, String>();
				fillVarValMap(varVal, gihdl);

				Method setVariableValMethod = m_clusterVerificationCls
						.getDeclaredMethod("setVariableValue", argStrings);

				Set<String> varMapSet = varVal.keySet();
				Iterator<String> iter = varMapSet.iterator();
				while (iter.hasNext()) {

					String s = iter.next();
					argumentStrings = new Object[] { s, varVal.get(s) };
					Trace("Setting variable: " + s + " With values: "
							+ varVal.get(s));
					// Entries whose value is null are skipped, so settings absent from the
					// response file never reach setVariableValue. Iteration follows HashMap order,
					// which is unspecified.
					if (null != varVal.get(s)) {
						setVariableValMethod.invoke(cvu, argumentStrings);
					}
				}

			}
			Trace("getting task list .. ");
			String taskStr = null;
			if (isSIHA) {
				taskStr = "getPreReqTasksForSIHAInst";
			} else {
				taskStr = "getPreReqTasksForCRSInst";
			}

			Trace("getting task list for .. " + taskStr);
			Class[] argTypeNone = {};
			Object[] argumentNone = null;
			List<Object> taskList = null;
			// The cluster task getter takes the node list, while the SIHA getter takes no
			// arguments. The method is looked up with the matching parameter types.
			if (!isSIHA) {
				Method methodgetTaskList = m_clusterVerificationCls
						.getDeclaredMethod(taskStr, argTypesNodeList);
				taskList = (List<Object>) methodgetTaskList.invoke(cvu,
						argumentNodeList);
			} else {
				Method methodgetTaskList = m_clusterVerificationCls
						.getDeclaredMethod(taskStr, argTypeNone);
				taskList = (List<Object>) methodgetTaskList.invoke(cvu,
						argumentNone);
			}

			Trace("Got all of task list");

			Class verificationTaskCls = Class
					.forName("oracle.cluster.verification.VerificationTask");

			for (Object verTask : taskList) {
				Method methodGetElementName = verificationTaskCls
						.getDeclaredMethod("getElementName", argTypeNone);
				String taskName = (String) methodGetElementName.invoke(verTask,
						argumentNone);
				// The name is compared ignoring case. Because continue comes before the subtask
				// expansion, a skipped task's subtasks are dropped too.
				if (taskName.equalsIgnoreCase("TaskASMDeviceChecks")) {
					Trace("Skipping the TaskASMDeviceChecks");
					continue;
				} else {
					// Each kept task is added, and after it only one level of its subtasks.
					// Subtasks of subtasks are not expanded.
					giTaskList.add(verTask);
				}
				Method methodHasSubtask = verificationTaskCls.getDeclaredMethod(
						"hasSubtasks", argTypeNone);
				Boolean hasSubtasks = (Boolean) methodHasSubtask.invoke(verTask,
						argumentNone);
				try {
					if (hasSubtasks.booleanValue()) {
						Method methodGetSubtask = verificationTaskCls
								.getDeclaredMethod("getSubtasks", argTypeNone);
						@SuppressWarnings("unchecked")
						List<Object> subTasks = (List<Object>) methodGetSubtask
								.invoke(verTask, argumentNone);
						Trace("Extracting subtasks, Got subtasks.");
						for (Object subtask : subTasks) {
							String subTaskName = (String) methodGetElementName
									.invoke(subtask, argumentNone);
							if (subTaskName.equalsIgnoreCase("TaskASMDeviceChecks")) {
								Trace("Skipping the sub task TaskASMDeviceChecks");
								continue;
							}
							giTaskList.add(subtask);
						}
					}
				} catch (Exception ce) {
					// Failures while expanding subtasks are only traced. The parent task stays in
					// the list, and any subtasks added before the failure remain.
					Trace("Got errors while extracting the subTasks:"
							+ ce.getMessage());
				}
			}

			Trace("Got all tasks and subtasks");
			for (Object verTask : giTaskList) {
				Trace("Tracing the task list");

				List<String> resultLst = new ArrayList<String>();

				// The inherited CVUTaskCheck fills resultLst with the task's failure lines. An
				// empty list means the task passed.
				CVUTaskCheck(verTask, resultLst);
				Method methodGetSeverity = verificationTaskCls
						.getDeclaredMethod("getSeverity", argTypeNone);
				Enum severity = (Enum) methodGetSeverity.invoke(verTask,
						argumentNone);

				Trace("Got severity from the call " + severity.toString());

				Class clsSeverityType = Class
						.forName("oracle.cluster.verification.SeverityType");
				Trace("Extracting the value of SeverityType Enum");
				@SuppressWarnings("unchecked")
				Enum critical = Enum.valueOf(clsSeverityType, "CRITICAL");
				Trace("CVU task error message upto now is " + errMsg);

				if (!resultLst.isEmpty()) {
					Trace("Task failed with an error");
					// Failure lines are collected for critical tasks always, and for other tasks
					// only when warnings are not ignored. For example, with -ignorewarn and one
					// critical and one warning failure, errMsg holds only the critical task's
					// lines, count is 1 and warnCount is 1.
					if (critical == severity || !isIgnoreWarn) {
						for (String rstr : resultLst) {
							errMsg += LSEP + rstr;
						}
					}
					Trace("CVU task error message is " + errMsg);
					if (critical == severity) {
						count++;
					} else {
						warnCount++;
					}
				}
			}
			// Critical failures take precedence: the error result is shown and warnings are not
			// reported separately.
			if (count > 0) {
				Trace("No of critical cvu tasks that failed are " + count);
				displayErrorResult(errMsg, 3);
				return 0;
			}
			// With -ignorewarn and only warnings, nothing is displayed and control falls through
			// to the final return 0.
			if (warnCount > 0) {
				Trace("Number of warnings from cvu tasks are " + warnCount);
				if (!isIgnoreWarn) {
					displayWarningResult(errMsg, 1);
					return 0;
				}
			}
		} catch (GIResponseFileHandlerException e) {
			// Response file parsing problems are shown with the handler's own message at level 3.
			Trace("GIResponseFileHandlerException recieved during cvu tests with message :"
					+ e.getMessage());
			displayErrorResult(e.getMessage(), 3);
			return 0;
		} catch (ClassNotFoundException e) {
			Trace("ClassNotFoundException recieved during cvu tests with message : "
					+ e);
			displayErrorResult("RHPHELP112_verify-01", 2);
			return 0;
		} catch (NoSuchMethodException e) {
			Trace("NoSuchMethodException recieved during cvu tests with message : "
					+ e);
			displayErrorResult("RHPHELP112_verify-02", 2);
			return 0;
		} catch (NoSuchFieldException e) {
			Trace("NoSuchFieldException recieved during cvu tests with message : "
					+ e);
			displayErrorResult("RHPHELP112_verify-03", 2);
			return 0;
		} catch (IllegalAccessException e) {
			Trace("IllegalAccessException recieved during cvu tests with message : "
					+ e);
			displayErrorResult("RHPHELP112_verify-04", 2);
			return 0;
		} catch (InvocationTargetException e) {
			Trace("InvocationTargetException recieved during cvu tests with message : "
					+ e.getCause());
			displayErrorResult(e.getCause().getMessage(), 3);
			return 0;
		}catch (Throwable e) {
			Trace("Generic Throwable exception during cvu tests with message : "
					+ e);
			displayErrorResult("RHPHELP112_verify-05", 2);
			return 0;
		}
		Trace("Exit verify method");
		return 0;
	}

	/**
	 * Invokes the cluvfy for grid home during upgrade
	 * 
	 * @param args
	 * @return 0; the outcome is reported through the displayed result
	 */
	public int verifyUpgrade(String[] args) {
		Trace("Entering verify upgrade method");
		// args[1] and args[2] are not read. args[3] is the destination home, args[4] the SIHA flag
		// and args[5] the source home.
		String dstHomePath = args[3];
		Trace("dst homepath is " + dstHomePath);
		String isSIHAstr = args[4];
		Trace("isSIHA is " + isSIHAstr);
		String srcHomePath = args[5];
		Trace("src homepath is " + srcHomePath);
		// Any case of "true" hands the check to verify instead of running cluvfy.
		if (isSIHAstr.equalsIgnoreCase("true")) {
			String[] argsPar = new String[6];
			argsPar[0] = args[0];
			argsPar[1] = dstHomePath;
			// The literal "null" in position 2 is never parsed, because verify skips the response
			// file when SIHA and upgrade are both set. In position 3 it does not equal
			// "-ignorewarn", so warnings are reported.
			argsPar[2] = "null";
			argsPar[3] = "null";
			argsPar[4] = "true";
			// With six entries, verify reads these two as its SIHA and upgrade flags, which
			// selects its upgrade path.
			argsPar[5] = "true";
			
			return verify(argsPar);
		}

		// For a destination home <dst> and source home <src>, the command is
		// "<dst>/crs/sbs/cluvfy.sbs stage -pre crsinst -upgrade -dest_crshome <dst> -dest_version
		// 11.2.0.4.0 -src_crshome <src>".
		String[] cvuCmdArgs = new String[11];

		cvuCmdArgs[0] = dstHomePath + "/crs/sbs/cluvfy.sbs";
		cvuCmdArgs[1] = "stage";
		cvuCmdArgs[2] = "-pre";
		cvuCmdArgs[3] = "crsinst";
		cvuCmdArgs[4] = "-upgrade";
		cvuCmdArgs[5] = "-dest_crshome";
		cvuCmdArgs[6] = dstHomePath;
		cvuCmdArgs[7] = "-dest_version";
		cvuCmdArgs[8] = "11.2.0.4.0";
		cvuCmdArgs[9] = "-src_crshome";
		cvuCmdArgs[10] = srcHomePath;

		String[] envs = new String[1];
		// CV_HOME is set to the destination home for the cluvfy run.
		envs[0] = "CV_HOME=" + dstHomePath;

		StringBuilder cvuCmd = new StringBuilder();
		for (String arg : cvuCmdArgs) {
			cvuCmd.append(arg + SPACE);
		}
		Trace("CVU command: " + cvuCmd);
		Trace("env = " + envs[0]);

		try {
			Class runtimeExecCls = Class
					.forName("oracle.ops.mgmt.nativesystem.RuntimeExec");

			// The three constructor arguments are the command tokens, null and the environment
			// array, matching the three String[] parameters looked up next.
			Object[] argRuntime = { cvuCmdArgs, null, envs };
			Constructor runtimeConst = runtimeExecCls.getConstructor(
					String[].class, String[].class, String[].class);

			Object runtime = runtimeConst.newInstance(argRuntime);
			Class[] argTypeNone = {};
			Object[] argumentNone = null;
			Trace("Got the RuntimeExec object");
			Method runCommandMethod = runtimeExecCls.getDeclaredMethod(
					"runCommand", argTypeNone);

			// runCommand's result is only traced. The outcome is decided from the error lines, the
			// output lines and the exit value.
			int retVal = (Integer) runCommandMethod.invoke(runtime,
					argumentNone);
			Trace("After invoking runCommand");

			Method getOutputMethod = runtimeExecCls.getDeclaredMethod(
					"getOutput", argTypeNone);

			String[] cmdOutput = (String[]) getOutputMethod.invoke(runtime,
					argumentNone);
			Trace("After invoking getOutput");

			Method getErrorMethod = runtimeExecCls.getDeclaredMethod("getError",
					argTypeNone);

			String[] cmdError = (String[]) getErrorMethod.invoke(runtime,
					argumentNone);
			Trace("After invoking getError");

			Method getExitValueMethod = runtimeExecCls.getDeclaredMethod(
					"getExitValue", argTypeNone);

			int exitVal = (Integer) getExitValueMethod.invoke(runtime,
					argumentNone);
			Trace("After invoking getExitValue");

			Trace("retval = " + retVal);
			Trace("exitval = " + exitVal);
			if (cmdError != null) {
				Trace("cmdError length = " + cmdError.length);
			}
			// Any error lines make the result an error regardless of the exit value. The output
			// lines are used only when there are no error lines.
			if (cmdError != null && cmdError.length != 0) {
				StringBuilder error = new StringBuilder();
				for (int i = 0; i < cmdError.length; i++) {
					error.append(cmdError[i] + NEW_LINE);
				}
				String errorMsg = error.toString();
				Trace("CVU verification command error:" + errorMsg);
				if (errorMsg.length() > 0) {
					displayErrorResult(errorMsg, 3);
					return 0;
				}
			} else if (cmdOutput != null && cmdOutput.length > 0) {

				StringBuilder output = new StringBuilder();
				Trace("CVU verification output:");
				for (int i = 0; i < cmdOutput.length; i++) {
					Trace(cmdOutput[i]);
					output.append(cmdOutput[i] + NEW_LINE);
				}
				String outputMsg = output.toString();
				if (outputMsg.length() > 0) {
					// With output present, exit value 0 shows that output as a success, and any
					// other exit value shows the same text as an error.
					if (exitVal == 0) {
						displaySuccessResult(outputMsg, 3);
						return 0;
					} else {
						displayErrorResult(outputMsg, 3);
						return 0;
					}
				}
			}
		} catch (ClassNotFoundException e) {
			Trace(e.getMessage());
			displayErrorResult("RHPHELP_verifyUpgrade-01", 2);
			return 0;
		} catch (NoSuchMethodException e) {
			Trace(e.getMessage());
			displayErrorResult("RHPHELP_verifyUpgrade-02", 2);
			return 0;
		} catch (IllegalAccessException e) {
			Trace(e.getMessage());
			displayErrorResult("RHPHELP_verifyUpgrade-03", 2);
			return 0;
		} catch (InvocationTargetException e) {
			Trace(e.getCause().getMessage());
			displayErrorResult(e.getCause().getMessage(), 3);
			return 0;
		} catch (InstantiationException e) {
			Trace(e.getMessage());
			displayErrorResult("RHPHELP_verifyUpgrade-04", 2);
			return 0;
		}

		Trace("Exit 11.2.0.4 verify upgrade method");
		// Reached when cluvfy produced neither error nor output lines, in which case nothing is
		// displayed.
		return 0;
	}

	/**
	 * Fill the CVU variable map with the values from the response file
	 * handler.
	 * 
	 * @param varMap
	 * @param gihdl
	 * @throws ClassNotFoundException
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */

	private void fillVarValMap(HashMap<String, String> varMap,
			GIResponseFileHandler112 gihdl) throws ClassNotFoundException,
			NoSuchFieldException, IllegalAccessException {

		// Variable names are read from static String fields of two library constants classes, so
		// the keys always match the library's own names.
		Class apiConstantsCls = Class
				.forName("oracle.cluster.verification.VerificationAPIConstants");
		Class frameworkConstantsCls = Class
				.forName("oracle.ops.verification.framework.VerificationConstants");
		Trace("Come to setup the variables");
		boolean isSIHA = false;
		// Uses the same HA_CONFIG test as verify to decide which variables apply.
		String installOption = gihdl.getInstallOption();
		if (installOption != null
				&& installOption.equalsIgnoreCase("HA_CONFIG")) {
			isSIHA = true;
		}

		// The values come straight from the response file and may be null. verify drops null
		// entries before setting them.
		varMap.put((String) apiConstantsCls.getDeclaredField("VAR_ORACLE_HOME").get(null),
				gihdl.getOracleHome());
		varMap.put((String) apiConstantsCls.getDeclaredField("VAR_ORACLE_BASE").get(null),
				gihdl.getOracleBase());
		varMap.put((String) apiConstantsCls.getDeclaredField("VAR_INSTALL_OPTION")
				.get(null), gihdl.getInstallOption());
		varMap.put((String) apiConstantsCls.getDeclaredField("VAR_DBA_GROUP").get(null),
				gihdl.getDBAGroup());
		varMap.put((String) apiConstantsCls.getDeclaredField("VAR_ASM_GROUP").get(null),
				gihdl.getASMGroup());
		varMap.put((String) apiConstantsCls
				.getDeclaredField("VAR_ASM_DISK_DISCOVERY_STRING").get(null),
				gihdl.getASMDiscoveryString());
		varMap.put((String) apiConstantsCls.getDeclaredField("VAR_ASM_DISKGROUP_DISKS")
				.get(null), gihdl.getDisks());

		// Node, voting, OCR, IPMI, interconnect, GNS and SCAN settings are added only for a
		// cluster install.
		if (!isSIHA) {

			varMap.put((String) apiConstantsCls.getDeclaredField("VAR_NODE_NAME_LIST")
					.get(null), gihdl.getNodeListString());
			varMap.put((String) apiConstantsCls.getDeclaredField("VAR_VOTING_LOCATIONS")
					.get(null), gihdl.getVotingLocations());
			varMap.put(
					(String) apiConstantsCls.getDeclaredField("VAR_OCR_LOCATIONS").get(
							null), gihdl.getOCRLocations());
			varMap.put(
					(String) apiConstantsCls.getDeclaredField("VAR_USE_IPMI")
							.get(null), gihdl.getIPMI());
			varMap.put((String) apiConstantsCls
					.getDeclaredField("VAR_INTERCONNECT_LIST").get(null), gihdl
					.getInterConnectList());
			varMap.put(
					(String) apiConstantsCls.getDeclaredField("VAR_CONFIGURE_GNS").get(
							null), gihdl.getConfigGNS());
			varMap.put(
					(String) frameworkConstantsCls.getDeclaredField("SCAN_NAME").get(null),
					gihdl.getSCANName());
			varMap.put(
					(String) frameworkConstantsCls.getDeclaredField("GNS_VIP_ADDRESS").get(
							null), gihdl.getGNSVIP());
			varMap.put((String) frameworkConstantsCls.getDeclaredField("GNS_DOMAIN_NAME").get(
					null), gihdl.getGNSSubdomain());
			varMap.put(VAR112_USE_SHARED_GNS,
					gihdl.getUseSharedGNS());
		}
	}

	/**
	 * Discover the inputs for a normal install of Grid.
	 * 
	 * @return 0
	 */
	public int discover(String[] args) {
		Trace("Enter discover method");
		// args[1] is the framework home and args[2] the response file, which is read here and
		// overwritten at the end by generateResponseFile.
		String frameworkHome = args[1];
		String responseFile = args[2];
		Trace("Response File input is" + args[2]);
		Trace("Framework Home is " + args[1]);

		Class[] argTypeNone = {};
		Object[] argumentNone = null;
		Trace("Process the input file");

		try {
			setupClassesAndMethods();
			Trace("Response File path is " + responseFile);
			GIResponseFileHandler112 gihdl = new GIResponseFileHandler112(
					responseFile, false);

			List<String> nodeList = gihdl.getNodeList();
			// Unlike verify, there is no SIHA handling: the node list always comes from the
			// response file.
			String[] nodeListArr = getNodeListArr(nodeList);

			Trace("Verification task:");
			Class pathTypeCls = Class
					.forName("oracle.cluster.verification.ClusterVerification$PathType");
			Trace("Verification task: Got the class type");
			@SuppressWarnings("unchecked")
			Enum pathType = Enum.valueOf(pathTypeCls, "FRAMEWORK_HOME");
			Trace("Verification task: Got the enum type");
			Class[] argTypes = { String.class, pathTypeCls };
			
			Method method = m_clusterVerificationCls.getDeclaredMethod(
					"getInstance", argTypes);

			Object cvu = method.invoke(null, frameworkHome, pathType);

			Class[] argTypesNodeList = { String[].class };
			Object[] argumentNodeList = { nodeListArr };
			Method checkMethod = m_clusterVerificationCls.getDeclaredMethod(
					"checkFrameworkSetup", argTypesNodeList);

			Trace("Got the method checkFrameworkSetup");
			Object resultSet = checkMethod.invoke(cvu, argumentNodeList);

			Trace("Executed the method");

			// A failed framework setup check is displayed and stops discovery before anything is
			// written to the response file.
			String errorMessage = getErrorMessage(resultSet);
			if (errorMessage.length() > 0) {
				displayErrorResult(errorMessage, 3);
				return 0;
			}

			Trace("Checked the results for error messages.No error found.");
			Class shStorageResultSetCls = Class
					.forName("oracle.cluster.verification.SharedStorageResultSet");
			Class shStorageInfoCls = Class
					.forName("oracle.cluster.verification.SharedStorageInfo");
			Method sharedStorageMethod = m_clusterVerificationCls
					.getDeclaredMethod("checkSharedStorageAccessibility",
							argTypesNodeList);

			Trace("Got the method checkSharedStorageAccessibility");
			Object sResultSet = sharedStorageMethod.invoke(cvu,
					argumentNodeList);
			Method shStorageMethod = shStorageResultSetCls.getDeclaredMethod(
					"getSharedStorage", argTypeNone);
			// Each storage entry is sorted by its type below. Its path feeds either the disk list
			// or the shared path list.
			List<Object> storageList = (List<Object>) shStorageMethod.invoke(
					sResultSet, argumentNone);
			StringBuilder disksDiscoveredString = new StringBuilder("");
			StringBuilder sharedPathDiscoveredString = new StringBuilder("");

			for (Object storage : storageList) {
				Method getStorageMethod = shStorageInfoCls.getDeclaredMethod(
						"getStoragePath", argTypeNone);

				String storagePath = (String) getStorageMethod.invoke(storage,
						argumentNone);

				Method getStorageType = shStorageInfoCls.getDeclaredMethod(
						"getStorageType", argTypeNone);
				Enum stType = (Enum) getStorageType.invoke(storage,
						argumentNone);
				Class storageTypeCls = Class
						.forName("oracle.cluster.verification.StorageType");
				@SuppressWarnings("unchecked")
				Enum NFS = Enum.valueOf(storageTypeCls, "NFS");
				@SuppressWarnings("unchecked")
				Enum DISK = Enum.valueOf(storageTypeCls, "DISK");
				@SuppressWarnings("unchecked")
				Enum ISCSI = Enum.valueOf(storageTypeCls, "ISCSI");
				@SuppressWarnings("unchecked")
				Enum FILESYSTEM = Enum.valueOf(storageTypeCls,
						"FILESYSTEM");

				Trace("Enum recieved is:" + stType.toString());
				// NFS and FILESYSTEM paths go to the shared path list, and DISK and ISCSI paths go
				// to the disk list. Any other storage type is ignored.
				if (NFS == stType) {
					sharedPathDiscoveredString.append(storagePath);
					sharedPathDiscoveredString.append(COMMA);
				} else if (DISK == stType) {
					disksDiscoveredString.append(storagePath);
					disksDiscoveredString.append(COMMA);
				} else if (ISCSI == stType) {
					disksDiscoveredString.append(storagePath);
					disksDiscoveredString.append(COMMA);
				} else if (FILESYSTEM == stType) {
					sharedPathDiscoveredString.append(storagePath);
					sharedPathDiscoveredString.append(COMMA);
				}
				Trace("The path recieved is:" + storagePath);
			}

			// Each path was followed by a comma, so the last character is removed. For example,
			// "a,b," becomes "a,b". An empty list is not passed to the handler at all.
			if (disksDiscoveredString.length() != 0) {
				disksDiscoveredString.deleteCharAt(disksDiscoveredString
						.length() - 1);
				gihdl.addDiscoveredDisks(disksDiscoveredString.toString());
			}

			if (sharedPathDiscoveredString.length() != 0) {
				sharedPathDiscoveredString
						.deleteCharAt(sharedPathDiscoveredString.length() - 1);
				// Shared paths are offered as candidate locations for voting disks and OCR.
				gihdl.addDiscoveredVoteDisksOCR(sharedPathDiscoveredString
						.toString());
			}

			Trace("Closing over here");

			Class nodeConnResSetCls = Class
					.forName("oracle.cluster.verification.NodeConnectivityResultSet");
			Class subnetInterfaceCls = Class
					.forName("oracle.cluster.verification.SubnetAndInterfaceInfo");
			Class networkInterfaceCls = Class
					.forName("oracle.cluster.verification.NetworkInterfaceInfo");
			Class intNetTypeCls = Class
					.forName("oracle.ops.verification.framework.network.NetworkConstants");
			Method checkNodeConnectivityMethod = m_clusterVerificationCls
					.getDeclaredMethod("checkNodeConnectivity",
							argTypesNodeList);

			Trace("Got the method checkNodeConnectivity");
			Object nResultSet = checkNodeConnectivityMethod.invoke(cvu,
					argumentNodeList);
			Method getSubnetMethod = nodeConnResSetCls.getDeclaredMethod(
					"getAvailableSubnets", argTypeNone);
			List<Object> siInfoSubnet = (List<Object>) getSubnetMethod.invoke(
					nResultSet, argumentNone);
			Trace("Got available subnets");

			ArrayList<String> privateInf = new ArrayList<String>();
			ArrayList<String> publicInf = new ArrayList<String>();
			ArrayList<String> interfaceList = new ArrayList<String>();

			for (Object sIInfo : siInfoSubnet) {
				Method getInterfaceMethod = subnetInterfaceCls
						.getDeclaredMethod("getInterfaceInfo", argTypeNone);
				List<Object> nwInfList = (List<Object>) getInterfaceMethod
						.invoke(sIInfo, argumentNone);
				Trace("Got Interface info");
				for (Object nwinterface : nwInfList) {
					StringBuilder nwInterfaceDiscoveredString = new StringBuilder();
					StringBuilder interfaceString = new StringBuilder();
					Method getInfnameMethod = networkInterfaceCls
							.getDeclaredMethod("getInterfaceName", argTypeNone);
					String infName = (String) getInfnameMethod.invoke(
							nwinterface, argumentNone);
					Method getInetAddressMethod = networkInterfaceCls
							.getDeclaredMethod("getInetAddress", argTypeNone);
					InetAddress inAddress = (InetAddress) getInetAddressMethod
							.invoke(nwinterface, argumentNone);
					String infAddress = inAddress.getHostAddress();
					Method getSubnetTypeMethod = subnetInterfaceCls
							.getDeclaredMethod("getSubnetType", argTypeNone);
					// The subnet type and number belong to the subnet, not to the interface, and
					// are looked up again for each interface on it.
					Integer subnetTypeOb = ((Integer) getSubnetTypeMethod
							.invoke(sIInfo, argumentNone));
					int subnetType = subnetTypeOb.intValue();

					Method getSubnetNumberMethod = subnetInterfaceCls
							.getDeclaredMethod("getSubnetNumber", argTypeNone);
					byte[] subnetNumArr = (byte[]) getSubnetNumberMethod
							.invoke(sIInfo, argumentNone);
					// If the subnet bytes cannot be converted, subnetNum stays null and the text
					// "null" ends up in the interface entry.
					String subnetNum = null;
					try {
						subnetNum = InetAddress.getByAddress(subnetNumArr)
								.getHostAddress();
					} catch (UnknownHostException uhe) {
						Trace("SubnetNumber: Unknown Host Exception" + uhe);
					}
					Integer NETTYPE_PUBLIC = (Integer) intNetTypeCls
							.getDeclaredField("NETTYPE_PUBLIC").get(null);
					Integer NETTYPE_PRIVATE = (Integer) intNetTypeCls
							.getDeclaredField("NETTYPE_PRIVATE").get(null);

					Trace("Recived the values for public interface type "
							+ NETTYPE_PUBLIC.intValue());

					String pub = "PUBLIC";
					String pri = "PRIVATE";

					Trace("Inf Name :" + infName + " infAddress :" + infAddress
							+ " Subnet type: " + subnetType + " SubnetNumber: "
							+ subnetNum);

					// Only public and private subnets produce entries. Interfaces on any other
					// subnet type are left out of both lists.
					if ((subnetType == NETTYPE_PUBLIC.intValue())
							|| (subnetType == NETTYPE_PRIVATE.intValue())) {

						// An entry has the form "<name>:<subnet>:<code>". interfaceString holds
						// "<name> <address> PUBLIC|PRIVATE" for the separate interface list.
						nwInterfaceDiscoveredString.append(infName);
						nwInterfaceDiscoveredString.append(COLON);
						nwInterfaceDiscoveredString.append(subnetNum);
						nwInterfaceDiscoveredString.append(COLON);

						interfaceString.append(infName);
						interfaceString.append(SPACE);
						interfaceString.append(infAddress);
						interfaceString.append(SPACE);

						if (NETTYPE_PRIVATE.intValue() == subnetType) {
							Trace("Interface number is " + subnetType);
							// Private entries get code "5" and public entries get code "1".
							nwInterfaceDiscoveredString.append(PRIVATEANDASM);
							privateInf.add(nwInterfaceDiscoveredString
									.toString());
							interfaceString.append(pri);
						} else if (NETTYPE_PUBLIC.intValue() == subnetType) {
							nwInterfaceDiscoveredString.append(PUBLIC);
							Trace("Interface number is " + subnetType);
							publicInf.add(nwInterfaceDiscoveredString
									.toString());
							interfaceString.append(pub);
						}
						interfaceList.add(interfaceString.toString());

					}
				}
			}

			// Public entries form the outer loop unless there are none, in which case private
			// entries do. If both lists are empty, no interface entries are added.
			ArrayList<String> outerInfListVar = publicInf;
			ArrayList<String> innerInfListVar = privateInf;
			if (publicInf.isEmpty()) {
				outerInfListVar = privateInf;
				innerInfListVar = publicInf;
			}

			for (String outInf : outerInfListVar) {

				if (!innerInfListVar.isEmpty()) {
					for (String inInf : innerInfListVar) {
						// Each pair is written as "inner,outer", so with public P1 and private Q1
						// and Q2 the handler receives "Q1,P1" and "Q2,P1". The number of pairs is
						// the size of the outer list times the size of the inner list.
						gihdl.addDiscoveredInterfaces(inInf + COMMA + outInf);
					}
				} else {
					// With no entries of the other type, each outer entry is added alone.
					gihdl.addDiscoveredInterfaces(outInf);
				}
			}

			gihdl.addDiscoveredInterfacesList(interfaceList);
			gihdl.addMandatoryTag();
			// The discovered values are written back to the same response file path that was read
			// at the start.
			gihdl.generateResponseFile(responseFile);

		} catch (GIResponseFileHandlerException e) {
			Trace(e.getMessage());
			displayErrorResult(e.getMessage(), 3);
			return 0;
		} catch (ClassNotFoundException e) {
			Trace(e.getMessage());
			displayErrorResult("RHPHELP112_discover-01", 2);
			return 0;
		} catch (NoSuchMethodException e) {
			Trace(e.getMessage());
			displayErrorResult("RHPHELP112_discover-02", 2);
			return 0;
		} catch (NoSuchFieldException e) {
			Trace(e.getMessage());
			displayErrorResult("RHPHELP112_discover-03", 2);
			return 0;
		} catch (IllegalAccessException e) {
			Trace(e.getMessage());
			displayErrorResult("RHPHELP112_discover-04", 2);
			return 0;
		} catch (InvocationTargetException e) {
			Trace(e.getCause().getMessage());
			displayErrorResult(e.getCause().getMessage(), 3);
			return 0;
		}
		Trace("Exit discover method");
		return 0;
	}

}
