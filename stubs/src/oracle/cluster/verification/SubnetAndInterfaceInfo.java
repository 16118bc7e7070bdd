package oracle.cluster.verification;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cluster verification library: a subnet, its network type and its interfaces.
 */
public class SubnetAndInterfaceInfo {

	private final byte[] m_subnet;
	private final int m_type;
	private final List<NetworkInterfaceInfo> m_interfaces = new ArrayList<NetworkInterfaceInfo>();

	SubnetAndInterfaceInfo(byte[] subnet, int type) {
		m_subnet = subnet;
		m_type = type;
	}

	public byte[] getSubnetNumber() {
		return m_subnet;
	}

	public int getSubnetType() {
		return m_type;
	}

	public List<NetworkInterfaceInfo> getInterfaceInfo() {
		return m_interfaces;
	}
}
