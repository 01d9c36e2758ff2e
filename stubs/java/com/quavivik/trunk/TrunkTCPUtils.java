package com.quavivik.trunk;

/**
 * Stand-in for the licence server's TCP channel (its endpoint is not in the tree and its server
 * cannot be had). Like the licence server's stand-in it always refuses: no trunk file is fetched
 * or written.
 */
public class TrunkTCPUtils {

	public static boolean getTrunkFile(String params, String file) {
		return false;
	}
}
