/*
 * Finds this host's IPv4 address and its network prefix length, then derives the usable address
 * range of that subnet by editing a 32-character bit string of the address. The prefix stays 16
 * unless an interface address equal to the host address reports a prefix strictly between 0 and
 * 32.
 */
package com.samsung.gwd.utils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetUtils {
	private String ip_v4;
	private int netmask = 16;
	
	// binary form of the IPv4 address, 8 bits per octet
	private StringBuilder sb;
	
	public NetUtils(){
		try {
			InetAddress localHost = Inet4Address.getLocalHost();
			ip_v4 = localHost.getHostAddress();
			
			// an address on no interface (a host-name alias) gives no interface: the default prefix stays
			NetworkInterface nif = NetworkInterface.getByInetAddress(localHost);
			List<InterfaceAddress> list = nif != null ? nif.getInterfaceAddresses() : Collections.<InterfaceAddress>emptyList();
			for(InterfaceAddress i : list) {
				if(ip_v4.equals(i.getAddress().getHostAddress())) {
					if(0 < i.getNetworkPrefixLength() && i.getNetworkPrefixLength() < 32) {
						netmask = i.getNetworkPrefixLength();
						break;
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each octet is left-padded to 8 bits, so 5 becomes 00000101; sb exists only when an
		// address was obtained.
		if(ip_v4 != null) {
			String[] ip_octets = ip_v4.split("\\.");
			sb = new StringBuilder();
			for (String x : ip_octets) { 
				String tmp_binary = Integer.toBinaryString(Integer
						.valueOf(x));
				if (tmp_binary.length() < 8) {
					for (int i = 1; i <= 8 - tmp_binary.length(); i++)
						sb.append('0');
				}
				sb.append(tmp_binary);
			}
		}
	}

	public String getIpV4() {
		return ip_v4;
	}
	
	public int getNetmask() {
		return netmask;
	}
	
	public String getLowestIPonNetwork() {
		for (int j = netmask; j < 32; j++)
			sb.replace(j, j + 1, "0"); 
		return String.format("%d.%d.%d.%d",
				Integer.parseInt(sb.substring(0, 8), 2),
				Integer.parseInt(sb.substring(8, 16), 2),
				Integer.parseInt(sb.substring(16, 24), 2),
				Integer.parseInt(sb.substring(24, 32), 2) + 1
				);
	}
	
	
	/**
	 * Writes ones over the host bits and subtracts 1 from the last octet: the same /24 address
	 * gives 192.168.5.254.
	 */
	public String getHighestIPonNetwork() {
		for (int j = netmask; j < 32; j++)
			sb.replace(j, j + 1, "1"); 
		return String.format("%d.%d.%d.%d",
				Integer.parseInt(sb.substring(0, 8), 2),
				Integer.parseInt(sb.substring(8, 16), 2),
				Integer.parseInt(sb.substring(16, 24), 2),
				Integer.parseInt(sb.substring(24, 32), 2) - 1
				);
	}
	
	/**
	 * Leaves out the all-zero and all-one host addresses: prefix 24 gives 256 - 2 = 254.
	 */
	public int getIPCountonNetwork() {
		return (1 << (32 - netmask)) - 2;
	}
	
}
