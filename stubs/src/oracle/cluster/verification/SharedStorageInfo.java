package oracle.cluster.verification;

/**
 * Stand-in for the cluster verification library: one shared storage location and its type.
 */
public class SharedStorageInfo {

	private final String m_path;
	private final StorageType m_type;

	SharedStorageInfo(String path, StorageType type) {
		m_path = path;
		m_type = type;
	}

	public String getStoragePath() {
		return m_path;
	}

	public StorageType getStorageType() {
		return m_type;
	}
}
