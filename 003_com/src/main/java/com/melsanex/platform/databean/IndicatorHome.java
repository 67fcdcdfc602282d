/*
 * Central helper for the built-in price indicators such as ask, bid, last, high and low. It maps
 * legacy and property names to the current ids, supplies localized labels and theme-based default
 * colors, and reads and writes IndicatorInfo from JSON and XML. Loaded ids pass through
 * convertOldName, so older upper-case ids end up as the constants declared here. The color getters
 * prefer the color stored on the indicator and otherwise choose one per id, so a null color in
 * IndicatorInfo means the theme decides. The set* methods build a fresh IndicatorInfo with one
 * setting replaced instead of changing the one they are given.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.BasicColors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.IndicatorInfo;

import java.awt.Color;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class IndicatorHome
{
  /**
   * Ids of the built-in indicators; isBuildIn, the label lookup and the color switches all key on
   * these exact strings.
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
   * Maps the older upper-case keys to the current ids, for example "PREV_LOW_INDICATOR" becomes
   * "prevLow". Null stays null and any other name is returned unchanged, and no legacy key exists
   * here for the average-entry or settlement ids.
   */
  public static String convertOldName(String name)
  {
    if (name == null) return null;
    switch(name)
    {
      case "BID_INDICATOR":
        return BID;
      case "ASK_INDICATOR":
        return ASK;
      case "MIDPOINT_INDICATOR":
        return MIDPOINT;
      case "LAST_INDICATOR":
        return LAST;
      case "HIGH_INDICATOR":
        return HIGH;
      case "LOW_INDICATOR":
        return LOW;
      case "OPEN_INDICATOR":
        return OPEN;
      case "CLOSE_INDICATOR":
        return CLOSE;
      case "PREV_HIGH_INDICATOR":
        return PREV_HIGH;
      case "PREV_LOW_INDICATOR":
        return PREV_LOW;
    }
    return name;
  }

  /**
   * Translates a data property name to an indicator id, for example "highPrevDay" becomes
   * "prevHigh"; empty or unknown input comes back as given.
   */
  public static String property2Name(String property)
  {
    if (CommonUtil.isEmpty(property)) return property;
    switch(property)
    {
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
    }
    return property;
  }

  public static boolean isBuildIn(String name)
  {
    if (CommonUtil.isEmpty(name)) return false;
    return CommonUtil.isOneOf(name, new String[] { ASK, MIDPOINT, BID, LAST, HIGH, LOW, OPEN, CLOSE, PREV_HIGH, PREV_LOW, AVG_ENTRY_LONG,
        AVG_ENTRY_SHORT, SETTLEMENT });
  }

  /**
   * Looks up the localized label through TimeFormat.getText using the upper-case key of each id,
   * so those keys also serve as text resource names; unknown or empty ids give an empty string.
   */
  public static String getFormLabel(String name)
  {
    if (CommonUtil.isEmpty(name)) return "";
    switch(name)
    {
      case ASK:
        return TimeFormat.getText("ASK_INDICATOR");
      case BID:
        return TimeFormat.getText("BID_INDICATOR");
      case MIDPOINT:
        return TimeFormat.getText("MIDPOINT_INDICATOR");
      case LAST:
        return TimeFormat.getText("LAST_INDICATOR");
      case HIGH:
        return TimeFormat.getText("HIGH_INDICATOR");
      case LOW:
        return TimeFormat.getText("LOW_INDICATOR");
      case OPEN:
        return TimeFormat.getText("OPEN_INDICATOR");
      case CLOSE:
        return TimeFormat.getText("CLOSE_INDICATOR");
      case PREV_HIGH:
        return TimeFormat.getText("PREV_HIGH_INDICATOR");
      case PREV_LOW:
        return TimeFormat.getText("PREV_LOW_INDICATOR");
      case AVG_ENTRY_LONG:
        return TimeFormat.getText("AVG_ENTRY_LONG_INDICATOR");
      case AVG_ENTRY_SHORT:
        return TimeFormat.getText("AVG_ENTRY_SHORT_INDICATOR");
      case SETTLEMENT:
        return TimeFormat.getText("SETTLEMENT_INDICATOR");
    }
    return "";
  }

  /**
   * Serializes through StudyModel's name-value helpers. The IfChanged entries for showLine,
   * showTag and width get the same defaults that fromJSON assumes when the key is absent (false,
   * false and 1). The font is written as null while the default font is in use.
   */
  public static String toJSON(IndicatorInfo ind)
  {
    StudyModel s = new StudyModel();
    return s.toObjectString(CommonUtil.toList(
      s.quotedNameValue("name", ind.getId()),
      s.booleanNameValue("enabled", ind.isEnabled()),
      s.booleanNameValueIfChanged("showLine", ind.isShowLine(), false),
      s.booleanNameValue("showLabel", ind.isShowLabel()),
      s.booleanNameValueIfChanged("outlineEnabled", ind.isOutlineEnabled(), false),
      s.floatNameValueIfChanged("width", ind.getLineWidth(), 1f),
      s.floatArrayNameValue("dash", ind.getLineDash()),
      s.colorNameValue("lineColor", ind.getLineColor()),
      s.colorNameValue("outlineColor", ind.getOutlineColor()),
      s.colorNameValue("labelColor", ind.getLabelColor()),
      s.colorNameValue("textColor", ind.getTextColor()),
      s.awtFontNameValue("font", ind.isUseDefaultFont() ? null : ind.getFont()),
      s.forcedBooleanNameValue("top", ind.isTop()),
      s.colorNameValue("tagTextColor", ind.getTagTextColor()),
      s.colorNameValue("tagBgColor", ind.getTagBgColor()),
      s.booleanNameValueIfChanged("showTag", ind.isShowTag(), false),
      s.stringNameValue("tag", ind.getTag())
    ));
  }

  public static IndicatorInfo fromJSON(String id, JSONObject json)
  {
    // A stored name overrides the id passed in.
    if (json.has("name")) id = json.str("name");

    boolean top = false;
    // An explicit top flag wins; otherwise ask, last and bid default to the top position. The
    // switch sees the id before convertOldName, so a legacy name such as "ASK_INDICATOR" falls
    // through with top false.
    if (json.has("top")) top = json.is("top", false);
    else if (!CommonUtil.isEmpty(id))
    {
      switch(id)
      {
        case "ask":
        case "last":
        case "bid":
          top = true;
          break;
      }
    }

    id = convertOldName(id);
    Color tagBgColor = json.getColor("tagBgColor");
    // a disabled tag outline clears the tag background
    if (json.has("showTagOutline") && !json.is("showTagOutline", false))
      tagBgColor = null;

    // Each color accepts two key spellings and prefers the short one: for example "bg" is read
    // when present, else "labelColor", which is the key toJSON writes.
    return new IndicatorInfo(id, 
      json.getColor(json.has("bg")?"bg":"labelColor"),
      json.getColor(json.has("text")?"text":"textColor"), 
      json.getColor(json.has("outline")?"outline":"outlineColor"), 
      json.is("outlineEnabled"), 
      json.getFont("font"), 
      top, 
      json.is("showLabel"),
      json.getColor(json.has("line")?"line":"lineColor"),
      json.getFloat("width", 1f),
      json.getDash("dash"),
      json.is("showLine", false),
      json.is("showTag", false),
      json.str("tag"),
      json.getColor("tagTextColor"),
      tagBgColor,
      json.is("enabled", true));
  }

  public static IndicatorInfo readXML(Element el)
  {
    if (el == null) return null;
    String id = convertOldName(el.getAttribute("name"));
    float width = CommonUtil.parseFloat(el.getAttribute("width"));
    // A zero or negative width, such as -2, is replaced by the default of 1.
    if (width <= 0) width = 1f;
    float[] lineDash = CommonUtil.parseFloats(el.getAttribute("dash"));
    // XML carries no tag or top settings, so fixed values are used: outline and label shown, top
    // false, tag off and tag colors null.
    return new IndicatorInfo(id,
        CommonUtil.toColor(XmlUtils.getValue("labelColor", el)),
        CommonUtil.toColor(XmlUtils.getValue("textColor", el)),
        CommonUtil.toColor(XmlUtils.getValue("outlineColor", el)),
        true,
        UIUtil.parseFont(XmlUtils.getValue("font", el)),
        false,
        true,
        CommonUtil.toColor(XmlUtils.getValue("lineColor", el)),
        width,
        lineDash,
        CommonUtil.toBoolean(el.getAttribute("showLine"), false),
        false,
        null,
        null,
        null,
        CommonUtil.toBoolean(el.getAttribute("enabled"), true));
  }

  public static Color getLineColor(IndicatorInfo ind)
  {
    // The indicator's own line color wins; otherwise the id decides, and a null indicator falls
    // through with a null id.
    if (ind != null && ind.getLineColor() != null) return ind.getLineColor();
    return getLineColor(ind == null?null:ind.getId());
  }

  public static Color getLineColor(String id)
  {
    ChartTheme theme = ChartTheme.getTheme();

    Color color;
    // A null id becomes empty because a switch on a null String would throw, and the empty id
    // lands in the default case.
    if (id == null) id = "";
    switch(id)
    {
      case IndicatorHome.BID:
        color = theme.BID_LINE;
        break;
      case IndicatorHome.ASK:
        color = theme.ASK_LINE;
        break;
      case IndicatorHome.CLOSE:
        color = theme.CLOSE_LINE;
        break;
      case IndicatorHome.OPEN:
        color = theme.OPEN_LINE;
        break;
      case IndicatorHome.HIGH:
        color = theme.HIGH_LINE;
        break;
      case IndicatorHome.LOW:
        color = theme.LOW_LINE;
        break;
      case IndicatorHome.MIDPOINT:
      case IndicatorHome.LAST:
        // Midpoint and last share the theme's price line color.
        color = theme.PRICE_LINE;
        break;
      case IndicatorHome.AVG_ENTRY_LONG:
        color = theme.BLUE;
        break;
      case IndicatorHome.AVG_ENTRY_SHORT:
        color = theme.RED;
        break;
      case IndicatorHome.SETTLEMENT:
        color = BasicColors.GREEN;
        break;
      default:
        // Unknown ids get white on a dark theme and black otherwise.
        color = theme.isDark() ? BasicColors.WHITE : BasicColors.BLACK;
        break;
    }
    return color;
  }

  public static Color getTextColor(IndicatorInfo ind)
  {
    if (ind != null && ind.getTextColor() != null) return ind.getTextColor();
    return getTextColor(ind == null?null:ind.getId());
  }

  public static Color getTextColor(String id)
  {
    // High, low and the two average-entry ids get white text; every other id, including bid and
    // ask, gets black.
    if (CommonUtil.isOneOf(id, new String[] {HIGH, LOW, AVG_ENTRY_LONG, AVG_ENTRY_SHORT})) return BasicColors.WHITE;
    return BasicColors.BLACK;
  }

  public static Color getOutlineColor(IndicatorInfo ind)
  {
    if (ind != null && ind.getOutlineColor() != null) return ind.getOutlineColor();
    return ChartTheme.getTheme().IND_OUTLINE;
  }

  public static Color getLabelColor(IndicatorInfo ind, ChartTheme theme)
  {
    // With no indicator the label is plain white, the same as for an unknown id.
    if (ind == null) return BasicColors.WHITE;
    return ind.getLabelColor() == null ? getLabelColor(ind.getId(), theme) : ind.getLabelColor();
  }

  public static Color getLabelColor(String id, ChartTheme theme)
  {
    if (CommonUtil.isEmpty(id)) return BasicColors.WHITE;
    // A null theme falls back to the current chart theme, so callers may pass null.
    if (theme == null) theme = ChartTheme.getTheme();

    Color color;
    switch(id)
    {
      case IndicatorHome.BID:
        color = theme.IND_BID_PRICE_BG;
        break;
      case IndicatorHome.ASK:
        color = theme.IND_ASK_PRICE_BG;
        break;
      case IndicatorHome.CLOSE:
        color = theme.IND_CLOSE_PRICE_BG;
        break;
      case IndicatorHome.OPEN:
        color = theme.IND_OPEN_PRICE_BG;
        break;
      case IndicatorHome.HIGH:
        color = theme.IND_HIGH_PRICE_BG;
        break;
      case IndicatorHome.LOW:
        color = theme.IND_LOW_PRICE_BG;
        break;
      case IndicatorHome.LAST:
      case IndicatorHome.MIDPOINT:
        color = theme.IND_LAST_VALUE_BG;
        break;
      case IndicatorHome.AVG_ENTRY_LONG:
        color = theme.BLUE;
        break;
      case IndicatorHome.AVG_ENTRY_SHORT:
        color = theme.RED;
        break;
      case IndicatorHome.SETTLEMENT:
        color = BasicColors.GREEN;
        break;
      default:
        color = BasicColors.WHITE;
        break;
    }
    return color;
  }

  /**
   * Default settings for a new indicator: outline enabled, label shown, width 1 with a {3, 3}
   * dash, no line and no tag. All colors are null so the getters here supply theme colors. The
   * two-argument form sets top to false.
   */
  public static IndicatorInfo of(String id, boolean enabled) { return of(id, enabled, false); }
  public static IndicatorInfo of(String id, boolean enabled, boolean top)
  {
    return new IndicatorInfo(
      id, 
      null, 
      null, 
      null, 
      true, 
      null, 
      top, 
      true, 
      null, 
      1f, 
      new float[] {3f, 3f}, 
      false, 
      false, 
      null, 
      null, 
      null, 
      enabled);
  }

  /**
   * Returns a new IndicatorInfo that copies every setting of ind except enabled. ind itself is not
   * changed, so callers must keep the returned value, and ind must not be null.
   */
  public static IndicatorInfo setEnabled(IndicatorInfo ind, boolean enabled)
  {
    return new IndicatorInfo(
      ind.getId(), 
      ind.getLabelColor(), 
      ind.getTextColor(), 
      ind.getOutlineColor(), 
      ind.isOutlineEnabled(),
      ind.getFont(), 
      ind.isTop(), 
      ind.isShowLabel(), 
      ind.getLineColor(), 
      ind.getLineWidth(), 
      ind.getLineDash(), 
      ind.isShowLine(), 
      ind.isShowTag(), 
      ind.getTag(), 
      ind.getTagTextColor(), 
      ind.getTagBgColor(), 
      enabled);
  }

  /**
   * Replaces the label, text and outline colors. Outline drawing is switched on only when an
   * outline color is given, so passing null turns it off and getOutlineColor then returns the
   * theme outline.
   */
  public static IndicatorInfo setLabel(IndicatorInfo ind, Color label, Color text, Color outline)
  {
    return new IndicatorInfo(
      ind.getId(), 
      label, 
      text, 
      outline, 
      outline != null,
      ind.getFont(), 
      ind.isTop(), 
      ind.isShowLabel(), 
      ind.getLineColor(), 
      ind.getLineWidth(), 
      ind.getLineDash(), 
      ind.isShowLine(), 
      ind.isShowTag(), 
      ind.getTag(), 
      ind.getTagTextColor(), 
      ind.getTagBgColor(), 
      ind.isEnabled());
  }

  /**
   * Uses the same copy pattern as setEnabled and replaces only the showLine flag.
   */
  public static IndicatorInfo setShowLine(IndicatorInfo ind, boolean show)
  {
    return new IndicatorInfo(
      ind.getId(), 
      ind.getLabelColor(), 
      ind.getTextColor(), 
      ind.getOutlineColor(), 
      ind.isOutlineEnabled(),
      ind.getFont(), 
      ind.isTop(), 
      ind.isShowLabel(), 
      ind.getLineColor(), 
      ind.getLineWidth(), 
      ind.getLineDash(), 
      show, 
      ind.isShowTag(), 
      ind.getTag(), 
      ind.getTagTextColor(), 
      ind.getTagBgColor(), 
      ind.isEnabled());
  }

}
