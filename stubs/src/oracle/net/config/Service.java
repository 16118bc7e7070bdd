package oracle.net.config;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the network configuration library: a net service alias of a tnsnames file and
 * its endpoints, the (ADDRESS = ...) parts of its description.
 */
public class Service {

	private final static Pattern ADDRESS = Pattern.compile("\\(\\s*ADDRESS\\s*=",
			Pattern.CASE_INSENSITIVE);

	private final String m_alias;
	private Vector<String> m_endpoints = new Vector<String>();

	public Service(Config config, String alias) throws IOException {
		m_alias = alias;
		String text = config.getNlpaObject().getNLPListElement(alias);
		Matcher matcher = ADDRESS.matcher(text == null ? "" : text);
		while (matcher.find()) {
			int end = matcher.start();
			for (int depth = 0; end == matcher.start() || depth > 0; end++) {
				depth += text.charAt(end) == '(' ? 1 : text.charAt(end) == ')' ? -1 : 0;
			}
			m_endpoints.add(text.substring(matcher.start(), end).replaceAll("\\s*\n\\s*", ""));
		}
	}

	public static String[] enumServiceAliases(Config config, String domain, boolean flag)
			throws IOException {
		return config.getNlpaObject().getNLPAllNames();
	}

	public Enumeration<String> enumEndpoints() {
		return m_endpoints.elements();
	}

	public void setEndpoints(Vector<String> endpoints) {
		m_endpoints = endpoints;
	}

	/**
	 * Writes the alias with its endpoints to the file of config.
	 */
	public void save(Config config, boolean flag) throws IOException {
		config.getNlpaObject().addNLPListElement("\n" + m_alias + " =\n  (DESCRIPTION =\n    "
				+ String.join("\n    ", m_endpoints) + "\n  )\n");
		config.getNlpaObject().saveNLParams(config.m_file);
	}
}
