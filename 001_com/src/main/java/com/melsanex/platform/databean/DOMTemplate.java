/*
 * Stores named DOM templates as settings beans with two hidden string values, a name and a JSON
 * settings text, and keeps every known template in one static registry. Static methods load the
 * registry from the workspace file, write it back, import or export a single template file, and
 * look templates up by name. Instance edits such as delete only change memory until saveAll runs.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DOMTemplate extends SettingsBase implements NonObservable, PropertyBean {
	/**
	 * Shared by every instance; init clears it before adding the two hidden fields, so calling
	 * init again does not duplicate them.
	 */
	static SettingsDescriptor desc = new SettingsDescriptor();

	private static ActiveRequestList all;

	static {
		init();
		all = new ActiveRequestList();
	}

	static void init() {
		desc.clear();
		desc.addInvisible(new SettingDescriptor[] { new StringDescriptor("name", "", null),
				new StringDescriptor("settings", "", null) });
	}

	public DOMTemplate(Map map) {
		super(desc);
		fromJson(map);
	}

	public DOMTemplate(String name) {
		super(desc);
		set("name", name);
	}

	public String getName() {
		return (String) get("name");
	}

	public String getSettings() {
		return (String) get("settings");
	}

	public GenericTemplate toGenericTemplate() {
		try {
			// The settings string must hold a JSON object; on a parse error the trace is printed
			// and null is returned.
			JSONObject settings = new JSONObject(getSettings());
			return new GenericTemplate(GenericTemplate.ObjectType.DOM, getName(), "dom", settings.toMap());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes this DOM template.
	 * <p>
	 * <b>Note:</b> Call saveAll() after all changes are made to
	 * persist your change to disk.
	 */
	public void delete() {
		all.remove(this);
	}

	public DOMTemplate clone() {
		return (DOMTemplate) super.clone();
	}

	/**
	 * Equality is by name only; a null name on this template or a non-DOMTemplate argument ends in
	 * a caught exception and false.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		try {
			DOMTemplate dt = (DOMTemplate) o;
			return getName().equals(dt.getName());
		} catch (Exception e) {
			return false;
		}
	}

	public String toString() {
		return "DOMTemplate: " + getName();
	}

	public static void read() {
		// Clearing first means a missing, blank or unparsable file leaves the registry empty
		// instead of holding old templates.
		clear();
		File f = Workspace.findFile("dom_templates");
		if (f == null || !f.exists())
			return;
		String json = CommonUtils.readFile(f);
		if (CommonUtils.isBlank(json))
			return;
		try {
			List dts = new ArrayList();
			// The file holds a JSON array with one object per template; the registry is filled
			// only after all of them are built.
			List<JSONObject> objs = new JSONArray(json).asObjList();
			for (JSONObject obj : objs) {
				dts.add(new DOMTemplate(obj.toMap()));
			}
			all.setAll(dts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveAll() {
		File file = Workspace.findDir("dom_templates");
		file = new File(file, "dom_templates.json");
		CommonUtils.writeFile(file, write());
	}

	public static void saveAll(File dir) {
		File file = new File(dir, "dom_templates.json");
		CommonUtils.writeTextFile(file, write());
	}

	private static String write() {
		List objs = new ArrayList();
		List models = all.getAll();
		// Each template is written as its JSON map, in registry order.
		for (DOMTemplate dt : (List<DOMTemplate>) models) {
			objs.add(dt.toJson());
		}
		return new OrderFill().serialize(objs);
	}

	public static void export(DOMTemplate template, File file) {
		CommonUtils.writeTextFile(file, template.toJsonStr());
	}

	/**
	 * Loads one template without registering it; a blank file or bad JSON yields null.
	 */
	public static DOMTemplate read(File file) {
		String json = CommonUtils.readFile(file);
		if (CommonUtils.isBlank(json))
			return null;
		try {
			JSONObject obj = new JSONObject(json);
			return new DOMTemplate(obj.toMap());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static DOMTemplate find(String name) {
		List list = all.getAll();
		// A linear scan that returns the first template with that name, or null if none matches.
		for (DOMTemplate dt : (List<DOMTemplate>) list) {
			if (CommonUtils.equal(dt.getName(), name))
				return dt;
		}
		return null;
	}

	public static void register(DOMTemplate t) {
		all.add(t);
	}

	public static void setAll(List list) {
		all.setAll(list);
	}

	public static void clear() {
		all.clear();
	}

	public static List getAll() {
		return all.getAll();
	}
}
