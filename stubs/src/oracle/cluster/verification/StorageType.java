package oracle.cluster.verification;

/**
 * Stand-in for the cluster verification library: kinds of shared storage.
 */
public enum StorageType {
	NFS, DISK, ISCSI, FILESYSTEM
}
