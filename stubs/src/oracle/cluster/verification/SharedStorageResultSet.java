package oracle.cluster.verification;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cluster verification library: the shared storage a check found.
 */
public class SharedStorageResultSet extends ResultSet {

	private final List<SharedStorageInfo> m_storage = new ArrayList<SharedStorageInfo>();

	public List<SharedStorageInfo> getSharedStorage() {
		return m_storage;
	}
}
