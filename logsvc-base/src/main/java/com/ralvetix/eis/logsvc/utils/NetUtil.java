package com.ralvetix.eis.logsvc.utils;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtil {
    private static String hostName = null;
    private static String hostIp = null;
    private static String hostPid = null;
    
    /**
     * Create the full name of the host and ip.
     *
     * @return Host Name [Host IP Address]
     */
    public static String getHostIpName() {
        return getHostName() + "[" + getHostIp() + "]";
    }
    
    /**
     * Get the host name of the machine this utility is running on.
     * Note that this method caches the host name the first time it is
     * invoked.
     * 
     * @return the host name
     */
    public static String getHostName() {
        // The cache is not synchronized; concurrent first calls may each do the lookup, which only
        // repeats work.
        if (hostName == null) {
            try {
                hostName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                hostName = "";
            }
        }
        return hostName;
    }
    
    /**
     * Get the IP address of the local host.  Note that this
     * method caches the host IP address the first time it is invoked.
     * 
     * @return The IP address of the local host.
     */
    public static String getHostIp() {
        if (hostIp == null) {
            try {
                InetAddress addr = InetAddress.getLocalHost();
                
                // Get IP Address
                byte[] ipAddr = addr.getAddress();
                
                StringBuilder sb = new StringBuilder("");
                for (byte octet : ipAddr) {
                    // Java bytes are signed; adding 256 then taking the remainder gives 0 to 255,
                    // e.g. byte -64 becomes 192.
                    sb.append((octet + 256) % 256).append(".");
                }
                // Drops the trailing dot; the check avoids deleting from an empty builder if the
                // address has no bytes.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                hostIp = sb.toString();
            } catch (UnknownHostException e) {
                // An empty string is cached on failure, so lookup is not retried.
                hostIp = "";
            }
        }
        return hostIp;
    }
    
    /**
     * Get the current pid for this JVM process
     * @return the pid.
     */
    public static String getPid() {
        if (hostPid == null) {
            String mbeanName = ManagementFactory.getRuntimeMXBean().getName();
            
            if (mbeanName != null) {
                // The runtime name is split at "@" and the first part is kept, e.g. "1234@host"
                // gives "1234"; the format itself is not guaranteed.
                String[] tokens = mbeanName.split("@");
                if (tokens.length > 0) {
                    hostPid = tokens[0];
                }
            } else {
                hostPid = "";
            }
        }
        
        return hostPid;
    }
}
