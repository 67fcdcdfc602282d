/*
 * Section header row of a watch list, stored as a comma-separated string that begins with SECTION:
 * followed by the quoted name, an optional chart link name and an optional text-style JSON. toJson
 * writes that string and fromJson reads it back field by field. A section has no ticker, so its
 * properties come only from the getProperty switch.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;
import settings.FontSetting;

/** Class that represents a section in a watch list */
public class WLSection extends WLEntry {
	private String name;
	private Enums.ChartLink link;

	/** Constructs a new section */
	public WLSection(final String name) {
		this(name, null, null);
	}

	/** Constructs a new section */
	public WLSection(final String name, final FontSetting st, final Enums.ChartLink c) { 
		this.name = name;
		this.link = c;		
		this.style = st;
	}

	/** Creates a WLSection object from the CSV values */
	public static WLSection fromJson(final String json) {
		final var csv = CsvUtil.splitFields(json);
		if(Util.isEmpty(csv)) return null;
		String name = (String)csv.get(0);
		// Strips the 8-character SECTION: prefix that toJson puts in front of the name.
		if(name.startsWith("SECTION:")) name = name.substring(8);
		Enums.ChartLink ch = null;
		if(csv.size() > 1) ch = Enums.ChartLink.fromString((String)csv.get(1));
		FontSetting st = null;
		if(csv.size() > 2) st = new FontSetting(TextStyle.readStyle((String)csv.get(2)));
		return new WLSection(name, st, ch);
	}

	@Override public boolean isSection() { return true; }
	public String getName()              { return name; }
	public void setName(final String n)  { this.name = n; }
	public Enums.ChartLink getLink()             { return link; }
	public void setLink(final Enums.ChartLink ch)   { this.link = ch; }

	@Override public Object getProperty(final String key) {
		if(key == null) return null;
		return switch(key) {
		case "name"  -> name;
		case "style" -> style;
		case "link"  -> link;
		default      -> null;
		};
	}

	/** Creates a string representation of this section */
	@Override public String toJson() {
		String s = "SECTION:"+CsvUtil.quote(name);
		if(style == null && link == null) return s;
		// The link field is written even when empty so the style stays third; for example, no link
		// plus an enabled style gives SECTION:name,,style, which fromJson reads back from index 2.
		s += "," + (link == null ? "" : link.name());
		if(style != null && style.isEnabled()) s += ","+style.getTextStyle().toJson();
		return s;
	}

	@Override public String toString() { return name; }
}
