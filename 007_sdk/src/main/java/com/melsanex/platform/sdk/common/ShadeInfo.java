/*
 * Describes shading between graph lines, or between a line and a fixed value, and converts it to
 * and from a compact comma-separated text. toJson writes only the fields that differ from a
 * previous ShadeInfo. fromJson reads that text back against the same previous instance and takes
 * every empty field from it, so both sides need the same base. Every constructor ends with
 * updateKey, which builds the identity key from the fields after the base class has set its own
 * part.
 */
package com.melsanex.platform.sdk.common;

import static com.melsanex.common.Util.compare;
import static com.melsanex.common.Util.isEmpty;
import static com.melsanex.common.Util.stripTrailing;
import static com.melsanex.common.Util.toDouble;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.Enums.ShadeType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the shading options on a Graph between child line components of the graph.
 * For example, if the graph displays 2 lines, then shading could be configured between
 * the 2 lines. Key parameters are which lines you want shaded and the type of shading.
 */
public class ShadeInfo extends BaseInfo {

	private Color color;
	private String lineKey1;
	private String lineKey2;
	/**
	 * Each inner array is one pair of line keys; only the pairs constructor and fromJson set it,
	 * so it stays null for the other public constructors.
	 */
	private String[][] linePairs = null;
	private ShadeType shadeType;
	/**
	 * Null means no value was given; getValue then reports 0, while toJson writes the literal text
	 * null.
	 */
	private Double value;
	
	public ShadeInfo(String lineKey, double value, ShadeType type, Color color, boolean enabled) {
		super(enabled);
		lineKey1 = lineKey;
		this.lineKey2 = null;
		shadeType = type;
		this.color = color;
		this.value = value;
		updateKey();
	}
	
	public ShadeInfo(String lineKey1, String lineKey2, ShadeType type, Color color, boolean enabled) {
		super(enabled);
		this.lineKey1 = lineKey1;
		this.lineKey2 = lineKey2;
		shadeType = type;
		this.color = color;
		updateKey();
	}

	public ShadeInfo(String[][] linePairs, Color color, boolean enabled) {
		super(enabled);
		this.linePairs = linePairs;
		// Pair shading always uses BOTH, since this constructor takes no type.
		shadeType = ShadeType.BOTH;
		this.color = color;
		updateKey();
	}

	public ShadeInfo(String lineKey1, String lineKey2, double value, ShadeType type, Color color, boolean enabled) {
		super(enabled);
		this.lineKey1 = lineKey1;
		this.lineKey2 = lineKey2;
		shadeType = type;
		this.color = color;
		this.value = value;
		updateKey();
	}

	
	@Override
	protected void updateKey() {
		super.updateKey();
		_updateKey();
	}

	/**
	 * Puts this class's fields in front of the key left by the base class, so it must run after
	 * super.updateKey.
	 */
	private void _updateKey() {
		setKey(UIUtil.color2HexNoHash(color) + ":" + shadeType.name() + ":" +
				lineKey1 + ":" + lineKey2 + ":" + linePairs + ":" + value + getKey());
	}

	/**
	 * Used by fromJson; a missing type becomes NONE because updateKey reads the type's name.
	 */
	private ShadeInfo(ShadeType type, Color color, String lineKey1, String lineKey2, String[][] linePairs, Double value, boolean enabled) {
		super(enabled);
		shadeType = type == null ? ShadeType.NONE : type;
		this.color = color;
		this.lineKey1 = lineKey1;
		this.lineKey2 = lineKey2;
		this.linePairs = linePairs;
		this.value = value;
		updateKey();
	}

	public Color getColor() { return color; }
	public String getLineKey1() { return lineKey1; }
	public String getLineKey2() { return lineKey2; }
	public String[][] getLinePairs() { return linePairs; }
	public ShadeType getShadeType() { return shadeType; }
	public double getValue() { return value == null ? 0 : value; }
	
	@Override
	public ShadeInfo clone() {
		try { return (ShadeInfo) super.clone(); }
		catch (Exception e) { return null; }
	}
	
	@Override
	public Object toJson(BaseInfo info) {
		if (equals(info)) return null;
		ShadeInfo si = null; 
		if (info != null) si = (ShadeInfo) info;
		// When only the enabled flag can differ, the text shrinks to a lone Y or N, which fromJson
		// applies as a toggle on the previous instance.
		if (si != null && compare(color, si.color) && 
				si.shadeType == shadeType &&
				compare(si.lineKey1, lineKey1) &&
				compare(si.lineKey2, lineKey2) && 
				compare(si.linePairs, linePairs) &&
				compare(value, si.value)) return isEnabled() ? "Y" : "N";
		StringBuffer sb = new StringBuffer();
		// A disabled shade is marked by a leading N, prefix; an enabled one carries no flag.
		if (!isEnabled()) sb.append("N,");
		if (si == null || !compare(color, si.color)) sb.append(UIUtil.color2HexNoHash(color)); sb.append(",");
		if (si == null || shadeType != si.shadeType) sb.append(shadeType.getShortCode()); sb.append(",");
		if (si == null || !compare(lineKey1, si.lineKey1)) sb.append(Util.toString(lineKey1)); sb.append(",");
		if (si == null || !compare(lineKey2, si.lineKey2)) sb.append(Util.toString(lineKey2)); sb.append(",");
		// Pairs the previous instance had but this one lacks are cleared with the literal null;
		// otherwise they are written only when changed, e.g. {{a,b},{c,d}} becomes a:b|c:d.
		if (si != null && si.linePairs != null && linePairs == null) sb.append("null");
		else if ((si == null || !compare(linePairs, si.linePairs)) && linePairs != null) {
			List<String> list = new ArrayList<>();
			for (String[] line : linePairs) {
				list.add(Util.separate(line, ":"));
			}
			sb.append(Util.separate(list, "|"));
		}
		sb.append(",");
		if (si == null || !compare(value, si.value)) sb.append(value == null ? "null" : value);
		// Strips trailing commas
		stripTrailing(sb, ',');
		return sb.toString();
	}

	public static ShadeInfo fromJson(Object obj, ShadeInfo prevInfo) {
		String str="";
		if (obj != null) str = obj.toString();
		// An empty text means nothing changed from prevInfo.
		if (prevInfo != null && str.equals("")) return prevInfo;
		if (str.equals("N") && prevInfo != null) return (ShadeInfo) prevInfo.enabled(false);
		if (str.equals("Y") && prevInfo != null) return (ShadeInfo) prevInfo.enabled(true);
		boolean enabled = !str.startsWith("N,");
		if (!enabled) str = str.substring(2);
		// split drops trailing empty fields, matching the stripped output; e.g. N,,,k1 gives
		// enabled false and fields "", "", "k1", so color and type come from prevInfo and lineKey1
		// becomes k1.
		String[] s = str.split(",");
		int i = 0;
		Color color = s.length > i && !isEmpty(s[i]) ? UIUtil.awtColor(s[i]) : prevInfo == null ? null : prevInfo.getColor(); i++;
		ShadeType type = s.length > i && !isEmpty(s[i]) ? ShadeType.fromCode(s[i]) : prevInfo == null ? ShadeType.NONE : prevInfo.getShadeType(); i++;
		// The literal text null clears a line key; an empty or absent field keeps the key from
		// prevInfo.
		String lineKey1 = s.length > i && !isEmpty(s[i]) ? compare(s[i], "null") ? null : s[i] : prevInfo == null ? null : prevInfo.getLineKey1(); i++;
		String lineKey2 = s.length > i && !isEmpty(s[i]) ? compare(s[i], "null") ? null : s[i] : prevInfo == null ? null : prevInfo.getLineKey2(); i++;
		// Pairs come from prevInfo unless the field is present, in which case they are replaced
		// whole. The literal text null clears them.
		String[][] linePairs = prevInfo == null ? null : prevInfo.getLinePairs();
		if (s.length > i && compare(s[i], "null")) linePairs = null;
		else if (s.length > i && !isEmpty(s[i])) {
			String s2[] = s[i].split("\\|");
			linePairs = new String[s2.length][];
			for (int j = 0; j < s2.length; j++) linePairs[j] = s2[j].split(":");
		}
		i++;
		// Reads the field of prevInfo directly, so an absent value stays null instead of becoming
		// the 0 that getValue returns.
		Double value = s.length > i && !isEmpty(s[i]) ? compare(s[i], "null") ? null : toDouble(s[i]) : prevInfo == null ? null : prevInfo.value; i++;
		return new ShadeInfo(type, color, lineKey1, lineKey2, linePairs, value, enabled);
	}
}
