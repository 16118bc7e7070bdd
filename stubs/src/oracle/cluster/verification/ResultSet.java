package oracle.cluster.verification;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cluster verification library: the errors a check found, empty when it passed.
 */
public class ResultSet {

	private final List<String> m_errors = new ArrayList<String>();

	public List<String> getErrors() {
		return m_errors;
	}
}
