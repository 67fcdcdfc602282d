/*
 * Static helpers for the built-in price indicators (ask, bid, last, high, low and the rest). They
 * map legacy and market-data property names onto current ids and give localized form labels. They
 * convert an IndicatorInfo to and from JSON, and read it from XML. When an info leaves a colour
 * null, they resolve a default from the chart theme by id. The set* and of helpers build a new
 * IndicatorInfo through the full constructor rather than altering the one passed in.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.IndicatorInfo;

import java.awt.Color;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class IndicatorHome {
	/**
	 * Ids of the built-in indicators; the switches below and IndicatorSettings use these same
	 * strings as keys.
	 */
	public static final String ASK = "ask";
	public static final String MIDPOINT = "midpoint";
	public static final String BID = "bid";
	public static final String LAST = "last";
	public static final String HIGH = "high";
	public static final String LOW = "low";
	public static final String OPEN = "open";
	public static final String CLOSE = "close";
	public static final String PREV_HIGH = "prevHigh";
	public static final String PREV_LOW = "prevLow";
	public static final String AVG_ENTRY_LONG = "avgEntryLong"; 
	public static final String AVG_ENTRY_SHORT = "avgEntryShort";
	public static final String SETTLEMENT = "settle";

	/**
	 * Maps upper-case legacy names to current ids, e.g. "HIGH_INDICATOR" becomes "high". Null
	 * returns null, and any other name passes through unchanged. The average-entry and settlement
	 * ids have no legacy form here.
	 */
	public static String convertOldName(String name) {
		if (name == null) return null;
		switch (name) {
		case "BID_INDICATOR": return BID;
		case "ASK_INDICATOR": return ASK;
		case "MIDPOINT_INDICATOR": return MIDPOINT;
		case "LAST_INDICATOR": return LAST;
		case "HIGH_INDICATOR": return HIGH;
		case "LOW_INDICATOR": return LOW;
		case "OPEN_INDICATOR": return OPEN;
		case "CLOSE_INDICATOR": return CLOSE;
		case "PREV_HIGH_INDICATOR": return PREV_HIGH;
		case "PREV_LOW_INDICATOR": return PREV_LOW;
		default: return name;
		}
	}
	
	/**
	 * Maps market-data property names to indicator ids, e.g. "highPrevDay" becomes "prevHigh".
	 * Null or empty input is returned as given, and unknown names pass through. Several keys
	 * ("midpoint", "high", "settle") already equal their ids.
	 */
	public static String property2Name(String name) {
		if (Util.isEmpty(name)) return name;
		switch (name) {
		case "askPrice": return ASK;
		case "bidPrice": return BID;
		case "midpoint": return MIDPOINT;
		case "lastPrice": return LAST;
		case "high": return HIGH;
		case "low": return LOW;
		case "open": return OPEN;
		case "close": return CLOSE;
		case "highPrevDay": return PREV_HIGH;
		case "lowPrevDay": return PREV_LOW;
		case "settle": return SETTLEMENT;
		default: return name;
		}		
	}
	
	/**
	 * True only for the thirteen built-in ids; null or empty is false.
	 */
	public static boolean isBuildIn(String name) {
		if (Util.isEmpty(name)) return false;
		return Util.in(name, new String[] {ASK, MIDPOINT, BID, LAST, HIGH, LOW, OPEN, CLOSE, PREV_HIGH, PREV_LOW, AVG_ENTRY_LONG, AVG_ENTRY_SHORT, SETTLEMENT});
	}
	
	/**
	 * Localizes using the legacy-style key for each id; empty input or a non-built-in id yields
	 * "".
	 */
	public static String getFormLabel(String name) {
		if (Util.isEmpty(name)) return "";
		switch (name) {
		case ASK: return ChartUtil.localize("ASK_INDICATOR");
		case BID: return ChartUtil.localize("BID_INDICATOR");
		case MIDPOINT: return ChartUtil.localize("MIDPOINT_INDICATOR");
		case LAST: return ChartUtil.localize("LAST_INDICATOR");
		case HIGH: return ChartUtil.localize("HIGH_INDICATOR");
		case LOW: return ChartUtil.localize("LOW_INDICATOR");
		case OPEN: return ChartUtil.localize("OPEN_INDICATOR");
		case CLOSE: return ChartUtil.localize("CLOSE_INDICATOR");
		case PREV_HIGH: return ChartUtil.localize("PREV_HIGH_INDICATOR");
		case PREV_LOW: return ChartUtil.localize("PREV_LOW_INDICATOR");
		case AVG_ENTRY_LONG: return ChartUtil.localize("AVG_ENTRY_LONG_INDICATOR");
		case AVG_ENTRY_SHORT: return ChartUtil.localize("AVG_ENTRY_SHORT_INDICATOR");
		case SETTLEMENT: return ChartUtil.localize("SETTLEMENT_INDICATOR");
		default: return "";
		}
	}
	
	/**
	 * Writes the id under "name" and the colours under their long keys (labelColor, textColor,
	 * outlineColor, lineColor). The third arguments given for showLine, width and showTag equal
	 * the defaults that fromJSON applies when those keys are missing. When the default font is in
	 * use, null is passed for "font".
	 */
	public static String toJSON(IndicatorInfo info) {
		SettingsMarkerExtra marker = new SettingsMarkerExtra();
		return marker.toJson(Util.list(
				marker.putString("name", info.getId()),
				marker.put("enabled", info.isEnabled()),
				marker.put("showLine", info.isShowLine(), false),
				marker.put("showLabel", info.isShowLabel()),
				marker.put("outlineEnabled", info.isOutlineEnabled(), false),
				marker.put("width", info.getLineWidth(), 1f), 
				marker.put("dash", info.getLineDash()),
				marker.put("lineColor", info.getLineColor()),
				marker.put("outlineColor", info.getOutlineColor()),
			 	marker.put("labelColor", info.getLabelColor()), 
			 	marker.put("textColor", info.getTextColor()),
			 	marker.putFont("font", info.isUseDefaultFont() ? null : info.getFont()), 
			 	marker.putBoolean("top", info.isTop()), 
			 	marker.put("tagTextColor", info.getTagTextColor()), 
			 	marker.put("tagBgColor", info.getTagBgColor()), 
			 	marker.put("showTag", info.isShowTag(), false),
			 	marker.putText("tag", info.getTag())));		
	}
	
	/**
	 * A "name" key in the JSON overrides the name argument. An explicit "top" wins; otherwise ask,
	 * bid and last default to top=true and every other name to false. The legacy name is converted
	 * only after that check.
	 */
	public static IndicatorInfo fromJSON(String name, JSONObject json) {
		if (json.has("name")) name = json.str("name");
		boolean top = false;
		if (json.has("top")) top = json.is("top", false);
		else if (!Util.isEmpty(name)) {
			switch (name) {
			case ASK:
			case BID:
			case LAST: top = true;
			}
		}

		String id = convertOldName(name);
		Color tagBgColor = json.getColor("tagBgColor");
		// Only an explicit false showTagOutline drops the tag background colour; a missing key or
		// true keeps whatever tagBgColor held.
		if (json.has("showTagOutline")) {
			if (!json.is("showTagOutline", false))
				tagBgColor = null;
		}
		// the short keys (bg, text, outline, line) take precedence over the long ones when present
		return new IndicatorInfo(id, json.getColor(json.has("bg") ? "bg" : "labelColor"), json.getColor(json.has("text") ? "text" : "textColor"),
				json.getColor(json.has("outline") ? "outline" : "outlineColor"), json.is("outlineEnabled"), json.getFont("font"),
				top, json.is("showLabel"), json.getColor(json.has("line") ? "line" : "lineColor"), json.getFloat("width", 1f), json.getDash("dash"),
				json.is("showLine", false), json.is("showTag", false), json.str("tag"), json.getColor("tagTextColor"), tagBgColor,
				json.is("enabled", true));		
	}
	
	/**
	 * Null element returns null. Colours and font come from child elements, while width, dash,
	 * showLine and enabled come from attributes. The XML form carries no tag data, so the tag
	 * fields are false/null; outline and label are enabled and top is false.
	 */
	public static IndicatorInfo readXML(Element elem) {
		if (elem == null) return null;
		String id = convertOldName(elem.getAttribute("name"));
		float width = Util.toFloat(elem.getAttribute("width"));
		// Any width of zero or below becomes 1, so a line is never drawn with no width.
		if (width <= 0) width = 1;
		float[] dash = Util.readDash(elem.getAttribute("dash"));
		return new IndicatorInfo(id, Util.readColor(XmlUtil.getChildElement("labelColor", elem)),
				Util.readColor(XmlUtil.getChildElement("textColor", elem)),
				Util.readColor(XmlUtil.getChildElement("outlineColor", elem)), true,
				UIUtil.readFont(XmlUtil.getChildElement("font", elem)), false, true,
				Util.readColor(XmlUtil.getChildElement("lineColor", elem)),
				width, dash, Util.toBoolean(elem.getAttribute("showLine"), false), false, null, null, null,
				Util.toBoolean(elem.getAttribute("enabled"), true));
	}


	/**
	 * An explicit line colour wins; otherwise the id's theme default is used, and a null info goes
	 * to the default branch.
	 */
	public static Color getLineColor(IndicatorInfo info) {
		if (info != null && info.getLineColor() != null) return info.getLineColor();
		return getLineColor(info == null ? null : info.getId());
	}

	public static Color getLineColor(String id) {
		ChartTheme theme = ChartTheme.getTheme();
		// A switch on a null String throws NullPointerException, so null is turned into "" to
		// reach the default case.
		if (id == null) id = "";
		switch (id) {
		case ASK: return theme.ASK_LINE;
		case BID: return theme.BID_LINE;
		case LAST: 
		// Last and midpoint share the price line colour. Prev high/low have no case and fall to
		// the default: white on a dark theme, black otherwise.
		case MIDPOINT: return theme.PRICE_LINE;
		case HIGH: return theme.HIGH_LINE;
		case LOW: return theme.LOW_LINE;
		case OPEN: return theme.OPEN_LINE;
		case CLOSE: return theme.CLOSE_LINE;
		case AVG_ENTRY_LONG: return theme.BLUE;
		case AVG_ENTRY_SHORT: return theme.RED;
		case SETTLEMENT: return ColorConstants.GREEN;
		default: return theme.isDark() ? ColorConstants.WHITE : ColorConstants.BLACK;
		}
	}

	public static Color getTextColor(IndicatorInfo info) {
		if (info != null && info.getTextColor() != null) return info.getTextColor();
		return getTextColor(info == null ? null : info.getId());
	}
	
	/**
	 * High, low and both average-entry ids get white text; every other id gets black.
	 */
	public static Color getTextColor(String id) {
		if (Util.in(id, new String[] {HIGH, LOW, AVG_ENTRY_LONG, AVG_ENTRY_SHORT}))
			return ColorConstants.WHITE;
		return ColorConstants.BLACK;
	}
	
	/**
	 * Unlike the line and label colours, the outline fallback does not depend on the id; it is
	 * always the theme's IND_OUTLINE.
	 */
	public static Color getOutlineColor(IndicatorInfo info) {
		if (info != null && info.getOutlineColor() != null) return info.getOutlineColor();
		return ChartTheme.getTheme().IND_OUTLINE;
	}

	/**
	 * A null info gets white; otherwise an explicit label colour wins over the id default.
	 */
	public static Color getLabelColor(IndicatorInfo info, ChartTheme theme) {
		if (info == null) return ColorConstants.WHITE;
		return info.getLabelColor() == null ? getLabelColor(info.getId(), theme) : info.getLabelColor();
	}
	
	/** The label colour of the id in the current chart theme. */
	public static Color getLabelColor(String id) {
		return getLabelColor(id, null);
	}

	/**
	 * Empty id gives white before any theme lookup. A null theme means the current one. Midpoint
	 * and last share the last-value background, and prev high/low fall to white.
	 */
	public static Color getLabelColor(String id, ChartTheme theme) {
		if (Util.isEmpty(id)) return ColorConstants.WHITE;
		if (theme == null) theme = ChartTheme.getTheme();
		switch (id) {
		case ASK: return theme.IND_ASK_PRICE_BG;
		case BID: return theme.IND_BID_PRICE_BG;
		case MIDPOINT: return theme.IND_LAST_VALUE_BG;
		case LAST: return theme.IND_LAST_VALUE_BG;
		case HIGH: return theme.IND_HIGH_PRICE_BG;
		case LOW: return theme.IND_LOW_PRICE_BG;
		case OPEN: return theme.IND_OPEN_PRICE_BG;
		case CLOSE: return theme.IND_CLOSE_PRICE_BG;
		case AVG_ENTRY_LONG: return theme.BLUE;
		case AVG_ENTRY_SHORT: return theme.RED;
		case SETTLEMENT: return ColorConstants.GREEN;
		default: return ColorConstants.WHITE;
		}
	}
	
	public static IndicatorInfo of(String id, boolean enabled){
		return of(id, enabled, false);
	}
	
	/**
	 * Defaults: outline enabled, label shown, width 1, dash {3,3}, line hidden, no tag. All
	 * colours and the font are null, so the getters above fall back to theme defaults.
	 */
	public static IndicatorInfo of(String id, boolean enabled, boolean top) {
		return new IndicatorInfo(id, null, null, null, true, null, top, true, null, 1, new float[] { 3, 3 }, false,
				false, null, null, null, enabled);
	}
	
	/**
	 * Copies every field into a new instance and changes only enabled; the argument must not be
	 * null.
	 */
	public static IndicatorInfo setEnabled(IndicatorInfo info, boolean enabled) {
		return new IndicatorInfo(info.getId(), info.getLabelColor(), info.getTextColor(), info.getOutlineColor(), info.isOutlineEnabled(),
				info.getFont(), info.isTop(), info.isShowLabel(), info.getLineColor(), info.getLineWidth(), info.getLineDash(), info.isShowLine(),
				info.isShowTag(), info.getTag(), info.getTagTextColor(), info.getTagBgColor(), enabled);
	}
	
	public static IndicatorInfo setLabel(IndicatorInfo info, Color labelColor, Color textColor, Color outlineColor) {
		// Outline is enabled exactly when an outline colour is given, so passing null for it turns
		// the outline off.
		return new IndicatorInfo(info.getId(), labelColor, textColor, outlineColor, outlineColor != null, info.getFont(),
				info.isTop(), info.isShowLabel(), info.getLineColor(), info.getLineWidth(), info.getLineDash(), info.isShowLine(),
				info.isShowTag(), info.getTag(), info.getTagTextColor(), info.getTagBgColor(), info.isEnabled());
	}

	/**
	 * Copies every field into a new instance and replaces only showLine.
	 */
	public static IndicatorInfo setShowLine(IndicatorInfo info, boolean showLine) {
		return new IndicatorInfo(info.getId(), info.getLabelColor(), info.getTextColor(), info.getOutlineColor(), info.isOutlineEnabled(),
				info.getFont(), info.isTop(), info.isShowLabel(), info.getLineColor(), info.getLineWidth(), info.getLineDash(), showLine,
				info.isShowTag(), info.getTag(), info.getTagTextColor(), info.getTagBgColor(), info.isEnabled());
	}
}
