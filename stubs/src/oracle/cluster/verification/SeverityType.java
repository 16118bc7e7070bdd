package oracle.cluster.verification;

/**
 * Stand-in for the cluster verification library: how much a failed task matters.
 */
public enum SeverityType {
	CRITICAL, WARNING
}
