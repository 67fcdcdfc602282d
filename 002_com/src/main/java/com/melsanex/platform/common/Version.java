/*
 * Builds the display version from VERSION plus at most one suffix, checked in the order alpha,
 * beta with its label, then update. With every counter zero, as here, it returns bare VERSION.
 */
package com.melsanex.platform.common;

public class Version {
	/**
	 * Gets the full version string 
	 */
	public static final String getVersionString() {
		if (alphaBuild > 0) return VERSION+" (Alpha "+alphaBuild+")";
		if (betaBuild > 0) return VERSION+" (Beta "+betaBuild+betaLabel+")";
		if (updateBuild > 0) return VERSION+" (Update "+updateBuild+")";
		return VERSION;
	}

	public static final String VERSION = "7.0.11";
	public static final int BUILD = 625;

	private static int alphaBuild = 0;
	private static int betaBuild = 0;
	private static String betaLabel = "";
	private static int updateBuild = 0;
}
