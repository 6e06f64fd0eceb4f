/*
 * Looks up the hardware address for an IP on a Linux host by pinging it once and then parsing the
 * output of `arp -na` for that address. getMacAddress keeps each answer in a static map keyed by
 * the IP string, so later calls skip the external commands. getUncachedMacAddress always runs the
 * lookup. findMacAddress and ping are static synchronized, so lookups from different threads run
 * one at a time.
 */
package com.selrilin.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class LinuxMacAddressUtil {

	/**
	 * Returned for null or loopback input and whenever parsing finds no address; it is also what
	 * gets cached for such an IP.
	 */
	public static final String	NO_MAC_ADDRESS	= "00:00:00:00:00:00";
	
	private static HashMap		macs			= new HashMap();

	public static String getMacAddress(String ip){
		
		if (ip == null){
			return NO_MAC_ADDRESS;
		}
		
		// The pattern has no regex metacharacters, so only the exact text of the IPv6 loopback
		// address matches.
		if (ip.matches("0:0:0:0:0:0:0:1")){
			return NO_MAC_ADDRESS;
		}
		
		String macAddress = (String) macs.get(ip);

		if (macAddress == null) {

			System.out.println("Buscando MAC para la ip " + ip);
			macAddress = findMacAddress(ip);

			// A failed lookup is cached as NO_MAC_ADDRESS too, so this method never retries that
			// IP; getUncachedMacAddress does.
			macs.put(ip, macAddress);
		}

		return macAddress;
	}
	
	public static String getUncachedMacAddress(String ip){
		
		if (ip == null){
			return null;
		}
		
		return findMacAddress(ip);
	}
	
	private synchronized static String findMacAddress(String ip) {
		String macAddress = NO_MAC_ADDRESS;
		Runtime runtime = Runtime.getRuntime();

		// Input starting with a dash is never passed to the commands, where it would be read as an
		// option.
		if (ip.startsWith("-")) {
			return macAddress;
		}

		try {
			// The ping puts the host into the neighbour table so that arp has an entry to print.
			ping(ip);

			Process process = runtime.exec(new String[] { "arp", "-na", ip });
			process.waitFor();

			String input = LinuxMacAddressUtil.readInputStream(process
					.getInputStream());
			if (input.indexOf(ip) > -1) {
				int idx1 = input.indexOf(":");
				int idx2 = input.lastIndexOf(":");

				if (idx1 > 1 && idx1 < idx2) {
					int startIdx = idx1 - 2;
					int endIdx = idx2 + 3;
					macAddress = input.substring(startIdx, endIdx);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	private synchronized static void ping(String ip) {
		Runtime runtime = Runtime.getRuntime();
		try {
			Process process = runtime.exec(new String[] { "ping", "-c", "1", "-s", "1", ip });
			process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static String readInputStream(InputStream is) {
		StringBuilder sb = new StringBuilder();
		byte[] buffer = new byte[1024];
		int readed = 0;
		try {
			// read returns -1 at end of stream, which ends the loop; chunks are decoded with the
			// platform default charset.
			while ((readed = is.read(buffer)) > 0) {
				sb.append(new String(buffer, 0, readed));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
}
