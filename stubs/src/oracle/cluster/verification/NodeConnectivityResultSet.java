package oracle.cluster.verification;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cluster verification library: the subnets a connectivity check found.
 */
public class NodeConnectivityResultSet extends ResultSet {

	private final List<SubnetAndInterfaceInfo> m_subnets = new ArrayList<SubnetAndInterfaceInfo>();

	public List<SubnetAndInterfaceInfo> getAvailableSubnets() {
		return m_subnets;
	}
}
