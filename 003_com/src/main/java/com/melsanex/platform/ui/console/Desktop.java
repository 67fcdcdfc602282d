/*
 * Manages secondary console windows and the registry of their saved states. Each window is
 * restored from its DesktopData JSON, or from the default layout when that has none, and its title
 * follows the name property. The static desktops map is keyed by name, keeps insertion order and
 * is locked on itself for updates. close() saves the window's JSON into its entry and marks the
 * entry not open. loadDesktops clears the map and builds a DesktopData from each element of the
 * workspace's "desktops" array.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.MenuBar;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melsanex.common.CommonUtil;

public class Desktop extends ConsoleStage {
	StringProperty name = new SimpleStringProperty();
	
	/**
	 * Insertion order fixes the order getDesktops returns.
	 */
	static Map desktops = new LinkedHashMap();

	Desktop(DesktopData data) {
		name.set(data.getName());
		if (data.getJSON() != null) {
			fromJSON(data.getJSON());
		} else initDefaultLayout();
		name.addListener((c, ov, newV) -> updateTitle());
		updateTitle();
	}

	@Override
	protected MenuBar createMenuBar() {
		return new WindowMenuBar(this, this);
	}

	@Override
	public void close() {
		saveState();
		// saveState above ensures an entry exists for this name before it is marked closed.
		DesktopData dio = getDesktop(name.get());
		if (dio != null) dio.setOpen(false);
		super.close();
	}

	public StringProperty nameProperty() { return name; }

	@Override
	public void updateTitle() {
		setTitle(getText("TITLE_DESKTOP", name.get()));
	}

	public void saveState() {
		String key = name.get();
		DesktopData dd = getDesktop(key);
		// With no entry yet, a new one is created flagged open (true) and registered under the
		// current name.
		if (dd == null) {
			dd = new DesktopData(key, true);
			synchronized (desktops) {
				desktops.put(key, dd);
			}
		}
		try {
			dd.setJSON(new JSONObject(toJSON()));
		} catch (Exception e) {
			// On failure the raw state text is printed before the stack trace.
			System.out.println(toJSON());
			e.printStackTrace();
		}
	}

	public static void loadDesktops() {
		File f = Workspace.findFile("desktops");
		String data = CommonUtil.readFile(f);
		// Cleared before the blank check, so a missing or empty file leaves no desktops; a parse
		// error stops at the failing element.
		desktops.clear();
		if (CommonUtil.isBlank(data)) return;
		try {
			JSONArray darray = new JSONArray(data);
			for (int i = 0; i < darray.length(); i++) {
				new DesktopData(darray.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static List getDesktops() {
		List list = new ArrayList<>();
		synchronized (desktops) {
			for (Object key : desktops.keySet()) {
				list.add(desktops.get(key));
			}
		}
		return list;
	}
	
	public static DesktopData getDesktop(String key) {
		DesktopData d = null;
		synchronized (desktops) {
			d = (DesktopData)desktops.get(key);
		}
		return d;
	}
	
	/**
	 * Registers a new entry flagged not open, replacing any existing entry with the same key.
	 */
	public static DesktopData createDesktop(String key) {
		DesktopData dd = new DesktopData(key, false);
		synchronized (desktops) {
			desktops.put(key, dd);
		}
		return dd;
	}

	public static void clearDesktops() {
		synchronized (desktops) {
			desktops.clear();
		}
	}
}
