package oracle.net.config;

import java.io.IOException;

import oracle.net.nl.NLParamParser;

/**
 * Stand-in for the network configuration library: one .ora file and its parameters.
 */
public class Config {

	public final static int TNSNAMES = 1;

	String m_file;
	private NLParamParser m_nlpa;

	public Config(String file, int authMethod, String[] args) {
		m_file = file;
	}

	public void setFilename(int type, String file) {
		m_file = file;
		m_nlpa = null;
	}

	/**
	 * @return the parameters of the file, read on the first call
	 */
	public NLParamParser getNlpaObject() throws IOException {
		if (m_nlpa == null) {
			m_nlpa = new NLParamParser(m_file);
		}
		return m_nlpa;
	}
}
