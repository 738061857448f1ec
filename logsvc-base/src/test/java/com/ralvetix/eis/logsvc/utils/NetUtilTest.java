/*
 * Checks NetUtil against what the JVM and the /proc filesystem report for the running machine: the
 * host name, the IP, the combined name[ip] form and the process id.
 */
package com.ralvetix.eis.logsvc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;

import org.junit.Test;

public class NetUtilTest {

	@Test
	public void hostNameIpAndPidOfThisMachineAndProcess() throws Exception {
		InetAddress local = InetAddress.getLocalHost();
		assertEquals(local.getHostName(), NetUtil.getHostName());
		assertEquals(NetUtil.getHostName() + "[" + NetUtil.getHostIp() + "]", NetUtil.getHostIpName());
		// The IP can only be compared when the local address is IPv4.
		if (local instanceof Inet4Address) {
			assertEquals(local.getHostAddress(), NetUtil.getHostIp());
		}
		// The process id is the name that the /proc/self link resolves to; where /proc is absent,
		// the assumption skips this check instead of failing it.
		File self = new File("/proc/self");
		assumeTrue(self.exists());
		assertEquals(self.getCanonicalFile().getName(), NetUtil.getPid());
	}
}
