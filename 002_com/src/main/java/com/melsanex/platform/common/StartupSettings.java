/*
 * Static startup parameters kept in startup.ini in the working directory: maximum heap, maximum
 * video memory, extra JVM arguments and UI scale. load first resets every field to its default and
 * then reads NAME=value lines. A valid value turns that setting's auto mode off, while blank or
 * invalid values keep the default. save writes blank values for auto settings, so a later load
 * keeps them automatic.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;
import app.cloud.AppSettings;
import com.melsanex.platform.databean.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Global class that contains the various startup parameters for the app.
 */
public class StartupSettings {

	public static int getMaxHeap() { return maxHeapGb; }
	public static void setMaxHeap(int gb) { maxHeapGb = gb; }

	public static int getMaxVram() { return maxVramMb; }
	public static void setMaxVram(int mb) { maxVramMb = mb; }

	public static boolean isMaxHeapAuto() { return maxHeapAuto; }
	public static void setMaxHeapAuto(boolean b) { maxHeapAuto = b; }

	public static boolean isMaxVramAuto() { return maxVramAuto; }
	public static void setMaxVramAuto(boolean b) { maxVramAuto = b; }

	public static String getVmArgs() { return vmArgs; }
	public static void setVmArgs(String args) { vmArgs = args; }

	public static int getScalePercent() { return scalePercent; }
	public static void setScalePercent(int pct) { scalePercent = pct; }

	public static boolean isScaleAuto() { return scaleAuto; }
	public static void setScaleAuto(boolean b) { scaleAuto = b; }

	/** Loads the file from disk */
	public static void load() {
		maxHeapGb = 4;
		maxHeapAuto = true;
		maxVramMb = 2048;
		maxVramAuto = true;
		vmArgs = "";
		scalePercent = 100;
		scaleAuto = true;

		File file = new File(Workspace.getWorkingDir(), "startup.ini");
		// A missing file is created from the defaults just set.
		if (!file.exists()) {
			save();
			return;
		}
		try {
			BufferedReader r = new BufferedReader(new FileReader(file));
			String l = null, nameS = null, valueS = null;
			int ei = -1;
			while ((l = r.readLine()) != null) {
				ei = l.indexOf('=');
				// ei < 1 covers both a missing '=' (-1) and a line starting with '=' (0).
				if (Util.isEmpty(l) || l.trim().startsWith("#") || ei < 1) continue;
				nameS = l.substring(0, ei);
				// If '=' is the last character, the value is empty and the line is skipped below,
				// so "MAX_HEAP=" leaves the heap on auto.
				valueS = ei >= l.length()-1 ? "" : Util.trim(l.substring(ei+1));
				if (Util.isEmpty(valueS)) continue;
				switch (nameS) {
				case "SCALE":
					// Only 25 to 800 percent is accepted, so a value of 10 is logged and skipped,
					// and the scale stays automatic.
					int pct = Util.toInt(Util.strip(valueS, "%"));
					if (pct > 800 || pct < 25) {
						Util.log.warning("StartupFile::read() invalid SCALE setting: " + l);
						continue;
					}
					scalePercent = pct;
					scaleAuto = false;
					break;
				case "MAX_HEAP":
					if (valueS.endsWith("M")) {
						// Megabytes are rounded to whole gigabytes: 3072M gives 3, and 1536M gives
						// 1.5, which rounds to 2.
						maxHeapGb = (int) Math.round(Util.toInt(Util.strip(valueS, "M")) / 1024d);
						maxHeapAuto = false;
					}
					else if (valueS.endsWith("G")) {
						maxHeapGb = Util.toInt(Util.strip(valueS, "G"));
						maxHeapAuto = false;
					}
					else Util.log.warning("StartupFile::read() invalid MAX_HEAP setting: " + l);
					break;
				case "MAX_VRAM":
					if (valueS.endsWith("M")) {
						maxVramMb = Util.toInt(Util.strip(valueS, "M"));
						maxVramAuto = false;
					}
					else if (valueS.endsWith("G")) {
						// Gigabytes are stored as megabytes, so 2G becomes 2048.
						maxVramMb = Util.toInt(Util.strip(valueS, "G")) * 1024;
						maxVramAuto = false;
					}
					else Util.log.warning("StartupFile::read() invalid MAX_VRAM setting: " + l);
					break;
				case "VM_ARGS":
					vmArgs = valueS;
					break;
				default:
					Util.log.warning("StartupFile::read() invalid NVP: " + l);
					break;
				}
			}
			r.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Saves the settings to disk */
	public static void save() {
		File file = new File(Workspace.getWorkingDir(), "startup.ini");
		try {
			PrintWriter w = new PrintWriter(new FileWriter(file));

			w.println("#");
			w.println("# This file contains startup parameters that are passed to the JVM when "+AppSettings.getProductName()+" is started ");
			w.println("#");
			// Heap is written in G and video memory in M, the units that load stores them in.
			if (!maxHeapAuto) w.println("MAX_HEAP=" + maxHeapGb+"G"); else w.println("MAX_HEAP=");
			if (!maxVramAuto) w.println("MAX_VRAM=" + maxVramMb+"M"); else w.println("MAX_VRAM=");
			if (!scaleAuto) w.println("SCALE="+scalePercent+"%"); else w.println("SCALE=");
			w.println("VM_ARGS=" + Util.trim(Util.toString(vmArgs)));
			w.flush();
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int maxHeapGb = 4;
	private static int maxVramMb = 2048;
	private static boolean maxHeapAuto = true;
	private static boolean maxVramAuto = true;
	private static String vmArgs = "";
	private static int scalePercent = 100;
	private static boolean scaleAuto = true;
}
