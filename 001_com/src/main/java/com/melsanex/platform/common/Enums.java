/*
 * Gathers the platform's enumerations in one interface, together with a small set of helpers that
 * read labels from the enums resource bundle and convert them for display. Most nested enums fetch
 * their label once, while each constant is built, using a key made of a prefix and the constant
 * name. Several enums feed each other: OrderCombo and OrderCursor map to each other by name,
 * Action builds its Elliott wave entries from WaveRatio and TimeRatio, Wave takes its points from
 * WaveType's lists, and PageType lists DockLayout values. Feature and service checks go through
 * AccountFeatures, FeatureAccess and ServiceManager on every call, except ScanType.getValidTypes,
 * which keeps its first answer. Cursor keeps per-constant caches of built cursors and a failure
 * time that turns off its drawn cursors for a minute.
 */
package com.melsanex.platform.common;

import com.melsanex.common.StringResolver;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceManager;
import static com.melsanex.common.CommonUtils.toList;
import java.util.List;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isIn;
import static com.melsanex.common.CommonUtils.isEqual;
import com.melsanex.common.Colors;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import java.awt.image.BufferedImage;
import javafx.scene.Node;
import com.melsanex.platform.sdk.common.ItemMeta;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import javafx.scene.ImageCursor;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.fx.CursorSource;
import com.melsanex.common.ui.fx.IconView;
import com.melsanex.platform.databean.Account;
import com.melsanex.common.ui.util.FXIcon;
import java.util.ArrayList;
import com.melsanex.platform.sdk.common.Enums.Service;
import components.ComponentType;
import com.melsanex.common.ui.dock.DockIcon;
import com.melsanex.platform.common.Enums.ActionCategory;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.Enums.WaveType;
import org.kordamp.ikonli.Ikon;
import org.kordamp.ikonli.materialdesign2.MaterialDesignA;
import org.kordamp.ikonli.materialdesign2.MaterialDesignC;
import org.kordamp.ikonli.materialdesign2.MaterialDesignE;
import org.kordamp.ikonli.materialdesign2.MaterialDesignM;
import org.kordamp.ikonli.materialdesign2.MaterialDesignN;
import org.kordamp.ikonli.materialdesign2.MaterialDesignR;
import org.kordamp.ikonli.materialdesign2.MaterialDesignS;
import org.kordamp.ikonli.materialdesign2.MaterialDesignT;
import org.kordamp.ikonli.materialdesign2.MaterialDesignV;

public interface Enums extends com.melsanex.common.Enums
{
  /**
   * The bundle that every localize call reads. As an interface field it is implicitly static and
   * final, so all nested enums share it. It is initialized no later than the first localize call,
   * which happens while the first labelled enum constant is built.
   */
  public static StringResolver strings = StringResolver.getInstance("com.melsanex.platform.common.nls.enums");

  /**
   * Formats the bundle text for the key with the arguments, then passes the result through
   * BarFactory.toDisplay. The label helpers below and most toString methods in the nested enums go
   * through here, so changing this conversion changes every enum text shown to the user.
   */
  static String localize(String key, Object... args)
  {
    String s = strings.format(key, args);
    return BarFactory.toDisplay(s);
  }

  /** The text of a key in the enums bundle, converted for display. */
  static String get(String key)
  {
    return localize(key);
  }

  /** The label of a key in the enums bundle; the same as {@link #get(String)}. */
  static String getLabel(String key)
  {
    return get(key);
  }

  /** The label of a key formatted with the arguments; the same as {@link #localize(String, Object...)}. */
  static String formatLabel(String key, Object... args)
  {
    return localize(key, args);
  }

/**
 * The ticker values an alert can watch. getTickerProperty maps each constant to a ticker property
 * name, and fromTickerProperty maps the name back, so a new constant needs a case in both switches
 * and, when it is optional data, a check in isSupported.
 */
public enum AlertInput
{

  LAST_PRICE, BID_PRICE, ASK_PRICE, DAY_HIGH, DAY_LOW, DAY_OPEN, DAY_CLOSE, HIGH_YEAR, LOW_YEAR, HIGH_52_WEEK, LOW_52_WEEK, HIGH_26_WEEK, LOW_26_WEEK, HIGH_13_WEEK, LOW_13_WEEK, DAY_VOLUME, SETTLE;

  @Override
  public String toString() { return label; }

  /**
   * Vetoes an input only when the service does not report the matching ticker property for this
   * instrument. BID_PRICE, ASK_PRICE and DAY_CLOSE have no check and are always offered. SETTLE
   * asks whether the service has a settle column at all, and ignores the instrument.
   */
  public boolean isSupported(MWInstrument instrument)
  {
    if( this == LAST_PRICE && !ServiceManager.hasProperty(instrument, "lastPrice") ) return false;
    if( this == SETTLE && !ServiceManager.hasSettleColumn() ) return false;
    if( this == DAY_HIGH && !ServiceManager.hasProperty(instrument, "high") ) return false;
    if( this == DAY_LOW && !ServiceManager.hasProperty(instrument, "low") ) return false;
    if( this == DAY_OPEN && !ServiceManager.hasProperty(instrument, "open") ) return false;
    if( this == HIGH_YEAR && !ServiceManager.hasProperty(instrument, "highCalendarYear") ) return false;
    if( this == LOW_YEAR && !ServiceManager.hasProperty(instrument, "lowCalendarYear") ) return false;
    if( this == HIGH_52_WEEK && !ServiceManager.hasProperty(instrument, "high52Week") ) return false;
    if( this == LOW_52_WEEK && !ServiceManager.hasProperty(instrument, "low52Week") ) return false;
    if( this == HIGH_26_WEEK && !ServiceManager.hasProperty(instrument, "high26Week") ) return false;
    if( this == LOW_26_WEEK && !ServiceManager.hasProperty(instrument, "low26Week") ) return false;
    if( this == HIGH_13_WEEK && !ServiceManager.hasProperty(instrument, "high13Week") ) return false;
    if( this == LOW_13_WEEK && !ServiceManager.hasProperty(instrument, "low13Week") ) return false;
    if( this == DAY_VOLUME && !ServiceManager.hasProperty(instrument, "dayVolume") ) return false;
    return true;
  }

  /**
   * The names returned here are the same strings isSupported probes and fromTickerProperty
   * accepts, so all three must change together. Every current constant has a case; the null after
   * the switch is reached only by a constant added without one.
   */
  public String getTickerProperty()
  {
    switch( this )
    {
      case LAST_PRICE:
        return "lastPrice";
      case BID_PRICE:
        return "bidPrice";
      case ASK_PRICE:
        return "askPrice";
      case DAY_HIGH:
        return "high";
      case DAY_LOW:
        return "low";
      case DAY_OPEN:
        return "open";
      case DAY_CLOSE:
        return "close";
      case HIGH_YEAR:
        return "highCalendarYear";
      case LOW_YEAR:
        return "lowCalendarYear";
      case HIGH_52_WEEK:
        return "high52Week";
      case LOW_52_WEEK:
        return "low52Week";
      case HIGH_26_WEEK:
        return "high26Week";
      case LOW_26_WEEK:
        return "low26Week";
      case HIGH_13_WEEK:
        return "high13Week";
      case LOW_13_WEEK:
        return "low13Week";
      case DAY_VOLUME:
        return "dayVolume";
      case SETTLE:
        return "settle";
    }
    return null;
  }

  /**
   * The inverse of getTickerProperty: "dayVolume" gives DAY_VOLUME, and an unknown name gives
   * null. A switch on a String dereferences it, so a null property throws NullPointerException
   * rather than returning null.
   */
  public static AlertInput fromTickerProperty(String property)
  {
    switch( property )
    {
      case "askPrice":
        return ASK_PRICE;
      case "lastPrice":
        return LAST_PRICE;
      case "bidPrice":
        return BID_PRICE;
      case "high":
        return DAY_HIGH;
      case "low":
        return DAY_LOW;
      case "open":
        return DAY_OPEN;
      case "close":
        return DAY_CLOSE;
      case "highCalendarYear":
        return HIGH_YEAR;
      case "lowCalendarYear":
        return LOW_YEAR;
      case "high52Week":
        return HIGH_52_WEEK;
      case "low52Week":
        return LOW_52_WEEK;
      case "high26Week":
        return HIGH_26_WEEK;
      case "low26Week":
        return LOW_26_WEEK;
      case "high13Week":
        return HIGH_13_WEEK;
      case "low13Week":
        return LOW_13_WEEK;
      case "dayVolume":
        return DAY_VOLUME;
      case "settle":
        return SETTLE;
    }
    return null;
  }

  /**
   * Read once per constant from the key "AI_" plus the constant name, for example AI_DAY_HIGH.
   * toString returns this stored text, so the label stays as it was when the enum first loaded.
   */
  private String label = Enums.localize("AI_" + name());
}

/**
 * Alert operators. getPrimary returns the four crossing and touching operators and getSecondary
 * the six comparisons. Each call builds a new raw list, so a caller may change its copy.
 */
public enum AlertOperator
{

  CROSSES, CROSSES_BELOW, CROSSES_ABOVE, TOUCHES, GTE, GT, LTE, LT, EQUALS, NOT_EQUALS;

  public static List getPrimary() { return toList(CROSSES, CROSSES_BELOW, CROSSES_ABOVE, TOUCHES); }

  public static List getSecondary() { return toList(GTE, GT, LTE, LT, EQUALS, NOT_EQUALS); }

  @Override
  public String toString() { return label; }

  /**
   * The bundle key is "AO_" plus the constant name, read once while the constant is built.
   */
  private String label = Enums.localize("AO_" + name());
}

/**
 * The values a chart can label. Each constant has a short prefix shown before the value and, when
 * the value is a ticker field, the property name to read. supports decides whether the label is
 * offered for an instrument, and the is... predicates sort the labels into overlapping groups.
 */
public enum ChartLabel
{

  /**
   * Most prefixes are literal text. The account labels and the buy and sell buttons are localized
   * instead, and that happens while ChartLabel initializes, because their arguments call
   * Enums.localize.
   */
  ACCOUNT("", null), 
  ACCOUNT_BALANCE(Enums.localize("CL_ACCOUNT_BALANCE_LBL"), "cashBalance"), 
  ACCOUNT_SESSION_PL(Enums.localize("CL_ACCOUNT_SESSION_PL_LBL"), "sessionPL"), 
  ACCOUNT_UPL(Enums.localize("CL_ACCOUNT_UPL_LBL"), "unrealizedPL"), 
  ACTIVE_CONTRACT("", "activeContract"), 
  ASK_PRICE("A:", "askPrice"), 
  ATR("ATR", null), 
  BAR_COUNT_DOWN("Bar:", null), 
  BID_PRICE("B:", "bidPrice"), 
  BUY_BUTTON(Enums.localize("CL_BUY_LABEL"), null), 
  CHANGE("CH:", "change"), 
  CHANGE_PERCENT("CH:", "changePer"), 

  /**
   * The cursor labels have no property; isCursor groups them, and isTickerLabel leaves them out.
   */
  CURSOR_TIME("T:", null), 
  CURSOR_OPEN("O:", null), 
  CURSOR_HIGH("H:", null), 
  CURSOR_LOW("L:", null), 
  CURSOR_CLOSE("C:", null), 
  CURSOR_VOLUME("V:", null), 
  CURSOR_PRICE("P:", null), 

  DATE("", null), 
  DATE_TIME("", null), 
  DAY_CLOSE("C:", "close"), 
  DAY_HIGH("H:", "high"), 
  DAY_HIGH_52("H52:", "high52Week"), 
  DAY_HIGH_13("H13:", "high13Week"), 
  DAY_HIGH_26("H26:", "high26Week"), 
  DAY_LOW("L:", "low"), 
  DAY_LOW_52("L52:", "low52Week"), 
  DAY_LOW_13("L13:", "low13Week"), 
  DAY_LOW_26("L26:", "low26Week"), 
  DAY_OPEN("O:", "open"), 
  DAY_RANGE("R:", "dayRange"), 
  DAY_RANGE_PERCENT("R:", "dayRangePercent"), 
  DESCRIPTION("", "description"), 
  DIVIDEND("D:", "dividendRate"), 
  EPS("EPS:", "EPS"), 
  EXT_DATA("", null), 
  LAST_BAR_CLOSE_DIFF("C:", null), 
  LAST_BAR_CLOSE("C:", null), 
  LAST_BAR_TIME("T:", null), 
  LAST_PRICE("P:", "lastPrice"), 
  LAST_TIME("T:", "lastTimestamp"), 
  OPEN_INTEREST("OI:", "openInterest"), 
  PE_RATIO("PE:", "PE"), 
  PNL("PL:", null), 
  POSITION("Pos:", "position"), 
  PIP_COST("PC:", "pipCost"), 
  ROLL_SELL("RS:", "rollSell"), 
  ROLL_BUY("RB:", "rollBuy"), 
  SELL_BUTTON(Enums.localize("CL_SELL_LABEL"), null), 
  SPREAD("S:", "spread"), 
  SETTLEMENT("S:", "settle"), 
  TITLE("", "title"), 
  VOLUME("V:", "dayVolume"), 
  SEMI_LOG("", null);

  private ChartLabel(String prefix, String propertyName)
  {
    this.propertyName = propertyName;
    this.prefix = prefix;
  }

  /**
   * Runs vetoes in order, and any of them ends the call with false. The pip-cost and roll labels
   * need the pipCost property on the service, which is asked with a null instrument. The account
   * and position labels need accounts. EXT_DATA needs extended data, and ACTIVE_CONTRACT needs a
   * custom continuous instrument. Example: with no accounts, POSITION returns false at the second
   * check before its "position" property is ever probed.
   */
  public boolean supports(MWInstrument instrument)
  {
    if( !ServiceManager.hasProperty(null, "pipCost") && isIn(this, PIP_COST, ROLL_BUY, ROLL_SELL) ) return false;
    if( isIn(this, BUY_BUTTON, SELL_BUTTON, PNL, POSITION, ACCOUNT, ACCOUNT_BALANCE, ACCOUNT_SESSION_PL, ACCOUNT_UPL) && !AccountFeatures.hasAccounts() ) return false;
    if( this == EXT_DATA && !ServiceManager.hasExtendedData((MWInstrument) null) ) return false;
    if( this == ACTIVE_CONTRACT && (instrument == null || !instrument.isCustomContinuous()) ) return false;

    // Labels without a property, and the three account values and ACTIVE_CONTRACT that are listed
    // by name, are accepted here without probing their property, because the vetoes above have
    // already decided them.
    if( isEmpty(propertyName) || isIn(this, ACCOUNT_BALANCE, ACCOUNT_SESSION_PL, ACCOUNT_UPL, ACTIVE_CONTRACT) )
    {
      if( this == SETTLEMENT )
      {
        if( instrument == null ) return ServiceManager.hasSettleColumn();
        if( !instrument.isFuture() && !instrument.isCustomContinuous() ) return false;
      }
      return true;
    }

    // Every remaining label is offered only if the service reports its property for this
    // instrument. Example: LAST_PRICE for an instrument without lastPrice gives false.
    return ServiceManager.hasProperty(instrument, propertyName);
  }

  public boolean isChangeTextColor()
  {
    // Plain membership over five labels: P&L, the two change labels and the session and unrealized
    // account P&L.
    return isIn(this, PNL, CHANGE, CHANGE_PERCENT, ACCOUNT_SESSION_PL, ACCOUNT_UPL);
  }

  public boolean isButton()
  {
    return isIn(this, BUY_BUTTON, SELL_BUTTON);
  }

  public boolean isCursor()
  {
    return isIn(this, CURSOR_TIME, CURSOR_CLOSE, CURSOR_HIGH, CURSOR_LOW, CURSOR_OPEN, CURSOR_VOLUME, CURSOR_PRICE);
  }

  public boolean isPosition()
  {
    // Overlaps with isAccount: the session and unrealized account P&L labels are in both groups.
    return isIn(this, POSITION, PNL, ACCOUNT_SESSION_PL, ACCOUNT_UPL);
  }

  public boolean isAccount()
  {
    return isIn(this, ACCOUNT_SESSION_PL, ACCOUNT_UPL, ACCOUNT, ACCOUNT_BALANCE);
  }

  public boolean supportsAccountID()
  {
    // The labels that can be tied to one account: position, P&L and the two order buttons.
    return isIn(this, POSITION, PNL, BUY_BUTTON, SELL_BUTTON);
  }

  public boolean supportsPeriod()
  {
    // Only ATR takes a period setting.
    return isIn(this, ATR);
  }

  public boolean isPeriodic()
  {
    return isIn(this, DATE_TIME, BAR_COUNT_DOWN);
  }

  /**
   * True for every label with a property name, the account value labels included. The listed
   * computed labels have none but are still counted. ACCOUNT, PNL, the buttons, the cursor labels,
   * EXT_DATA and SEMI_LOG give false.
   */
  public boolean isTickerLabel()
  {
    if( propertyName != null ) return true;
    return isIn(this, ATR, DATE, DATE_TIME, BAR_COUNT_DOWN, LAST_BAR_CLOSE_DIFF, LAST_BAR_CLOSE, LAST_BAR_TIME);
  }

  public String getPropertyName()
  {
    return propertyName;
  }

  public String getPrefix()
  {
    return prefix;
  }

  @Override
  public String toString()
  {
    return label;
  }

  /**
   * propertyName is null for computed labels, and every check above treats that as having no
   * ticker field. prefix is never null, but may be empty.
   */
  private String propertyName, prefix;
  /**
   * The bundle key is "CL_" plus the constant name; this is the shown name, distinct from the
   * prefix drawn before the value.
   */
  private String label = Enums.localize("CL_" + name());
}

/**
 * The Chart Link setting determines which link group a chart belongs to.  All or specific linking constants can be specified. 
 *
 */
public enum ChartLink
{
  /*
   * Linking defaults to ALL if an incorrect link is specified.
   */

  /**
   * Linking is enabled for ALL instruments
   */
  ALL(null, Icon.LINK), 

  /**
   * Linking links the instrument for the RED group only
   */
  RED(UIUtil.createColor(204, 23, 23), Icon.LINK_RED), 
  /**
   * Linking links the instrument for the GREEN group only
   */
  GREEN(UIUtil.createColor(128, 175, 87), Icon.LINK_GREEN), 
  /**
   * Linking links the instrument for the BLUE group only
   */
  BLUE(UIUtil.createColor(73, 131, 217), Icon.LINK_BLUE), 
  /**
   * Linking links the instrument for the YELLOW group only
   */
  YELLOW(UIUtil.createColor(255, 201, 50), Icon.LINK_YELLOW), 
  /**
   * Linking links the instrument for the ORANGE group only
   */
  ORANGE(UIUtil.createColor(240, 123, 0), Icon.LINK_ORANGE), 
  /**
   * Linking links the instrument for the PURPLE group only
   */
  PURPLE(UIUtil.createColor(189, 51, 196), Icon.LINK_PURPLE), 
  /**
   * Linking links the instrument for the MAROON group only
   */
  MAROON(Colors.MAROON, Icon.LINK_MAROON), 
  /**
   * Linking links the instrument for the NAVY group only
   */
  NAVY(Colors.NAVY, Icon.LINK_NAVY), 
  /**
   * Linking links the instrument for the PINK group only
   */
  PINK(Colors.PINK, Icon.LINK_PINK), 
  /**
   * Linking links the instrument for the DARK_GREEN group only
   */
  DARK_GREEN(Colors.DARK_GREEN, Icon.LINK_DARK_GREEN), 
  /**
   * Linking links the instrument for the BROWN group only
   */
  BROWN(Colors.SADDLE_BROWN, Icon.LINK_BROWN);

  /**
   * ALL is built with a null colour, so getColor returns null for it; every other link has its own
   * colour and icon.
   */
  private ChartLink(java.awt.Color color, Icon icon)
  {
    this.color = color;
    this.icon = icon;
  }

  /**
   * Empty input gives null, and the stored name "LINK_ALL" gives ALL. An exact constant name gives
   * that constant. Any other text is printed to standard error with a stack trace and falls back
   * to ALL. Enum.valueOf is case-sensitive, so "red" takes the fallback rather than giving RED.
   */
  public static ChartLink fromString(String name)
  {
    if(isEmpty(name)) return null;

    if(isEqual(name, "LINK_ALL")) return ALL;

    try
    {
      return ChartLink.valueOf(name);
    }
    catch(Exception e)
    {
      System.err.println("ChartLink::fromString() invalid string: " + name);
      e.printStackTrace();
      return ChartLink.ALL;
    }
  }

  @Override
  public String toString()
  {
    return label;
  }

  public Icon getFXIcon()
  {
    return icon;
  }

  /**
   * This method and the small, medium and large variants below all render through icon.getNode at
   * 16 pixels.
   */
  public Node getIconFX()
  {
    return getIconFX(16);
  }

  /**
   * The same 16-pixel icon, drawn in the given colour instead of the icon's own.
   */
  public Node getIconFX(javafx.scene.paint.Color color)
  {
    return getIconFX(16, color);
  }

  public Node getSmallIconFX()
  {
    return getIconFX(16);
  }

  public Node getLargeIconFX()
  {
    return getIconFX(16);
  }

  public Node getMediumIconFX()
  {
    return getIconFX(16);
  }

  /**
   * ALL is drawn from its icon in the theme's paint and cached separately for dark and light
   * themes. Every other link draws its coloured icon node and caches one image, which is then
   * returned whatever theme flag later calls pass. Each cache is filled on its first request, so
   * only that call pays for the rendering.
   */
  public java.awt.Image getImage(boolean themeTypeDark)
  {
    if(this == ALL)
    {
      if(themeTypeDark)
      {
        if(darkThemeImage == null)
          darkThemeImage = UIUtil.toImage(icon.render(UIUtil.getThemePaint(themeTypeDark)), 16, 16);
        return darkThemeImage;
      }
      if(image == null)
        image = UIUtil.toImage(icon.render(UIUtil.getThemePaint(themeTypeDark)), 16, 16);
      return image;
    }
    if(image != null)
      return image;

    else
    {
      // Renders the 16-pixel FX node returned by getIconFX() into a 16 x 16 image and keeps it in
      // the field shared by all later calls.
      image = UIUtil.toImage(getIconFX(), 16, 16);
      return image;
    }
  }

  private Node getIconFX(int sizeToScale)
  {
    return icon.getNode(sizeToScale);
  }

  private Node getIconFX(int sizeToScale, javafx.scene.paint.Color color)
  {
    return icon.getNode(sizeToScale, color);
  }

  private String label = Enums.localize("LINK_" + name());
  private Icon icon;
  /**
   * Lazily filled caches for getImage. image serves ALL on light themes and every other link on
   * any theme; darkThemeImage serves only ALL on dark themes.
   */
  private BufferedImage image;
  private BufferedImage darkThemeImage;
  private java.awt.Color color;

  /**
   * Returns true for any argument, null included.
   */
  public static boolean isValidLink(ChartLink link)
  {
    return true;
  }

  /**
   * Every constant in declaration order, ALL first. values() returns a new array on each call, so
   * callers may change it freely.
   */
  public static ChartLink[] availableLinks()
  {
    return values();
  }

  public java.awt.Color getColor()
  {
    return color;
  }

  /**
   * When the app is set to use one default link type, that type applies to every link. Otherwise
   * the per-link map is read, and a link with no entry also gets the default. isLinkInstrument and
   * isLinkBarSize below are both answered from this result.
   */
  public Enums.LinkType getType()
  {
    if(AppConfig.isUseDefaultLink()) return AppConfig.getDefaultLinkType();
    Enums.LinkType type = AppConfig.getChartLinks().get(this);
    return type == null ? AppConfig.getDefaultLinkType() : type;
  }

  public boolean isLinkInstrument()
  {
    return getType() == Enums.LinkType.INSTRUMENT;
  }

  public boolean isLinkBarSize()
  {
    return getType() == Enums.LinkType.BAR_SIZE;
  }
}

public enum ConfigOption
{

  BAR_SELECTOR, 
  TOOLBAR, 
  CUSTOM_TOOLS, 
  TOOL_GROUPS, 
  TRADING_HOURS, 
  DOCK, 
  INDICATORS, 
  TIME_AXIS, 
  THEMES, 
  CHART, 
  TICKER_TAPE, 
  UPDATE_AVAILABLE, 
  SYSTEM_FONTS, 
  WATERMARK, 
  BUY_SELL, 
  COMPONENT_PANEL, 
  HARMONIC, 
  ELLIOTT_WAVE, 
  TIME_ZONE, 
  TEMPLATES, 
  COPYRIGHT, 
  CUSTOM_ORDERS, 
  COMMON_MAPPING, 
  ACCOUNT, 
  ORDERS, 
  ALERTS, 
  ECON_CALENDAR;
}

/**
 * Cross-trade sizes, each with a one-letter code that is stored in place of the name and read back
 * by fromCode. isEnabled is false only for NONE.
 */
public enum CrossTrade implements ItemMeta
{
  NONE("N"), MINI("I"), MICRO("M"), NANO("A");

  private CrossTrade(String shortCode) { this.shortCode = shortCode; }

  @Override
  public String getShortCode() { return shortCode; }

  public boolean isEnabled() { return this != NONE; }

  @Override
  public String toString() { return label; }

  /**
   * An empty or unknown code gives NONE, so an unreadable stored value turns cross trading off
   * instead of failing. Example: "M" gives MICRO, and "Z" gives NONE.
   */
  public static CrossTrade fromCode(String code)
  {
    if(isEmpty(code)) return NONE;
    for(var ct : values())
      if(isEqual(ct.shortCode, code)) return ct;
    return NONE;
  }

  private String shortCode;
  /**
   * The bundle key is "CROSS_TRADE_" plus the constant name.
   */
  private String label = Enums.localize("CROSS_TRADE_" + name());
}

/**
 * Mouse cursors from three sources: a built-in JavaFX cursor, an image file, or up to four SVG
 * paths layered by IconView. get returns a built-in cursor directly. For the others it builds an
 * ImageCursor, caching it per theme and colour set unless native cursors are supported, and it
 * falls back to the default cursor for a minute after a failed build.
 */
public enum Cursor implements CursorSource
{
  DEFAULT(javafx.scene.Cursor.DEFAULT), WAIT(javafx.scene.Cursor.WAIT), CROSSHAIR(javafx.scene.Cursor.CROSSHAIR),
  MOVE(javafx.scene.Cursor.MOVE), H_RESIZE(javafx.scene.Cursor.H_RESIZE), V_RESIZE(javafx.scene.Cursor.V_RESIZE),
  CLOSED_HAND(javafx.scene.Cursor.CLOSED_HAND), HAND_CURSOR(javafx.scene.Cursor.OPEN_HAND),
  HAND_DRAG_CURSOR(javafx.scene.Cursor.CLOSED_HAND), TEXT_CURSOR(javafx.scene.Cursor.TEXT),
  /**
   * For the glyph constants, the first two numbers are the hotspot inside the 24 x 24 glyph box.
   * 12, 12 is the centre, while the eraser's 4, 20 and the magnifier's 10, 10 place it off centre.
   * Constants with two glyphs stack the second over the crosshair.
   */
  NO_ACTION(12, 12, MaterialDesignC.CANCEL),
  SELECT_MOVE(12, 12, MaterialDesignC.CURSOR_MOVE), SELECT_COPY_MOVE(12, 12, MaterialDesignC.CONTENT_COPY),
  SELECT_HIDE(12, 12, MaterialDesignE.EYE_OFF_OUTLINE),
  TSPACE_CURSOR(12, 12, MaterialDesignA.ARROW_EXPAND_VERTICAL), BSPACE_CURSOR(12, 12, MaterialDesignA.ARROW_SPLIT_HORIZONTAL),
  LINE_CURSOR(12, 12, MaterialDesignC.CROSSHAIRS, MaterialDesignV.VECTOR_LINE),
  LABELLED_LINE_CURSOR(12, 12, MaterialDesignC.CROSSHAIRS, MaterialDesignT.TAG_OUTLINE),
  CHANNEL_CURSOR1(12, 12, MaterialDesignC.CROSSHAIRS, MaterialDesignV.VECTOR_POLYLINE),
  FORK_CURSOR1(12, 12, MaterialDesignC.CROSSHAIRS, MaterialDesignS.SOURCE_FORK),
  BOX_CURSOR(12, 12, MaterialDesignC.CROSSHAIRS, MaterialDesignV.VECTOR_RECTANGLE),
  VWAP_CURSOR(12, 12, MaterialDesignC.CROSSHAIRS, MaterialDesignC.CHART_LINE_VARIANT),
  PROFILE(12, 12, MaterialDesignC.CROSSHAIRS, MaterialDesignC.CHART_HISTOGRAM),
  ANNOTATION_CURSOR(12, 12, MaterialDesignC.CROSSHAIRS, MaterialDesignC.COMMENT_TEXT_OUTLINE),
  PRICE_LABEL_CURSOR(12, 12, MaterialDesignA.ARROW_SPLIT_HORIZONTAL), TIME_LABEL_CURSOR(12, 12, MaterialDesignA.ARROW_SPLIT_VERTICAL),
  ERASER_CURSOR(4, 20, MaterialDesignE.ERASER), RULER_CURSOR(12, 12, MaterialDesignC.CROSSHAIRS, MaterialDesignR.RULER),
  ZOOM_CURSOR(10, 10, MaterialDesignM.MAGNIFY_PLUS_OUTLINE), DATA_EDIT_CURSOR(12, 12, MaterialDesignT.TABLE_EDIT),
  /**
   * The click cursors pass a label and a box flag. The delegating constructor looks up the
   * NUMERIC_ or ALPHA_ glyph by name, so a label with no matching glyph would throw from valueOf
   * while the enum initializes, and every cursor would then be unusable.
   */
  IMPULSE_CLICK0("0", false), IMPULSE_CLICK1("1", false), IMPULSE_CLICK2("2", false), IMPULSE_CLICK3("3", false),
  IMPULSE_CLICK4("4", false), IMPULSE_CLICK5("5", false),
  EDIAGONAL_CLICK0("0", true), EDIAGONAL_CLICK1("1", true), EDIAGONAL_CLICK2("2", true), EDIAGONAL_CLICK3("3", true),
  EDIAGONAL_CLICK4("4", true), EDIAGONAL_CLICK5("5", true),
  LDIAGONAL_CLICK0("0", true), LDIAGONAL_CLICK1("1", true), LDIAGONAL_CLICK2("2", true), LDIAGONAL_CLICK3("3", true),
  LDIAGONAL_CLICK4("4", true), LDIAGONAL_CLICK5("5", true),
  CORRECTIVE_CLICK0("0", false), CORRECTIVE_CLICKA("A", false), CORRECTIVE_CLICKB("B", false), CORRECTIVE_CLICKC("C", false),
  TRIANGLE_CLICK0("0", false), TRIANGLE_CLICKA("A", false), TRIANGLE_CLICKB("B", false), TRIANGLE_CLICKC("C", false),
  TRIANGLE_CLICKD("D", false), TRIANGLE_CLICKE("E", false),
  COMBINATION_CLICKW("W", false), COMBINATION_CLICKX("X", false), COMBINATION_CLICKY("Y", false), COMBINATION_CLICKZ("Z", false),
  HARMONIC_CLICKX("X", true), HARMONIC_CLICKA("A", true), HARMONIC_CLICKB("B", true), HARMONIC_CLICKC("C", true),
  HARMONIC_CLICKD("D", true),
  FIVE_0_CLICK0("0", true), FIVE_0_CLICKX("X", true), FIVE_0_CLICKA("A", true), FIVE_0_CLICKB("B", true),
  FIVE_0_CLICKC("C", true), FIVE_0_CLICKD("D", true),
  ABCD_CLICKA("A", true), ABCD_CLICKB("B", true), ABCD_CLICKC("C", true), ABCD_CLICKD("D", true),
  /**
   * THREE_DRIVES_CLICK is the one three-drives cursor that shows the plain crosshair glyph instead
   * of a numbered one.
   */
  THREE_DRIVES_CLICK(12, 12, MaterialDesignC.CROSSHAIRS), THREE_DRIVES_CLICK1("1", true), THREE_DRIVES_CLICK2("2", true),
  THREE_DRIVES_CLICK3("3", true);

  /**
   * A cursor drawn from icon font glyphs, layered in one 24 x 24 box, with the hotspot at x/y in
   * that box.
   */
  private Cursor(double x, double y, Ikon... glyphs)
  {
    // Passes no custom colour for any layer and fixes the base size at 24, the box the glyphs are
    // drawn in. glyphPath gives null for the slots past the glyphs given, so every cursor built
    // here still has four path slots.
    this(x, y, 24, glyphPath(glyphs, 0), null, glyphPath(glyphs, 1), null, glyphPath(glyphs, 2), null, glyphPath(glyphs, 3), null);
  }

  /**
   * A click cursor that shows the label of the point the next click places: a digit or letter in
   * a circle, or in a box for the diagonal and harmonic patterns. The hotspot is the centre.
   */
  private Cursor(String label, boolean box)
  {
    this(12, 12, Character.isDigit(label.charAt(0))
        ? MaterialDesignN.valueOf("NUMERIC_" + label + (box ? "_BOX_OUTLINE" : "_CIRCLE_OUTLINE"))
        : MaterialDesignA.valueOf("ALPHA_" + label + (box ? "_BOX_OUTLINE" : "_CIRCLE_OUTLINE")));
  }

  /** The SVG path of the glyph at the index, or null past the end. */
  private static String glyphPath(Ikon[] glyphs, int index)
  {
    return index < glyphs.length ? Icon.toSvgPath(glyphs[index]) : null;
  }

  /**
   * Each constructor sets one source: builtInCursor, imagePath, or the paths and colors lists.
   * createCursor tests paths first and otherwise reads imagePath.
   */
  private String imagePath;
  private List paths;
  private List colors;
  /**
   * The hotspot, in the coordinates of the base-size image.
   */
  private double x, y;
  /**
   * The box the paths are drawn in: 24 for glyph cursors and 32 for the raw path constructors. The
   * smallest image createCursor renders uses this size.
   */
  private int baseSize;
  private javafx.scene.Cursor builtInCursor;
  
  private Cursor(javafx.scene.Cursor cursor)
  {
    builtInCursor = cursor;
  }
  
  /**
   * A file-based cursor. On dark themes createCursor first tries a variant of the file with
   * "_light" before the extension.
   */
  private Cursor(String imagePath, double x, double y)
  {
    this.imagePath = imagePath;
    this.x = x;
    this.y = y;
  }

  /**
   * This constructor and those down to the full one fill the unused path and colour slots with
   * null and fix the base size at 32, so every layered cursor ends with exactly four slots.
   */
  private Cursor(double x, double y, String path1)
  {
    this(x, y, path1, (Color)null);
  }

  private Cursor(double x, double y, String path1, Color color1)
  {
    this(x, y, 32, path1, color1, null, null, null, null, null, null);
  }

  private Cursor(double x, double y, String path1, String path2)
  {
    this(x, y, 32, path1, null, path2, null, null, null, null, null);
  }

  private Cursor(double x, double y, String path1, String path2, String path3)
  {
    this(x, y, 32, path1, null, path2, null, path3, null, null, null);
  }

  private Cursor(double x, double y, String path1, String path2, String path3, String path4)
  {
    this(x, y, 32, path1, null, path2, null, path3, null, path4, null);
  }

  private Cursor(double x, double y, String path1, Color color1, String path2, Color color2)
  {
    this(x, y, 32, path1, color1, path2, color2, null, null, null, null);
  }

  private Cursor(double x, double y, String path1, Color color1, String path2, Color color2, String path3, Color color3)
  {
    this(x, y, 32, path1, color1, path2, color2, path3, color3, null, null);
  }

  private Cursor(double x, double y, String path1, Color color1, String path2, Color color2, String path3, Color color3, String path4, Color color4)
  {
    this(x, y, 32, path1, color1, path2, color2, path3, color3, path4, color4);
  }

  /**
   * Stores the four slots as lists even when some are null, so IconView always receives four
   * layers and four paints, with each path next to its colour at the same index.
   */
  private Cursor(double x, double y, int baseSize, String path1, Color color1, String path2, Color color2, String path3, Color color3, String path4, Color color4)
  {
    this.x = x;
    this.y = y;
    this.baseSize = baseSize;
    paths = CommonUtils.arrayToList(new String[] {path1, path2, path3, path4});
    colors = CommonUtils.arrayToList(new Paint[] {color1, color2, color3, color4});
  }

  /** Convenience method without custom colors. */
  @Override
  public javafx.scene.Cursor get(boolean dark) { return get(dark, null, null, null, null); }
  /**
   * The colours override the layer paints and also form the cache key. Example: with native
   * cursors unsupported, get(true) stores under "null:null:null:null" in the dark map, and the
   * next get(true) returns that cursor without rendering again.
   */
  public javafx.scene.Cursor get(boolean dark, Color c1, Color c2, Color c3, Color c4)
  {
    if (builtInCursor != null) return builtInCursor;
    if (System.currentTimeMillis() - lastFail < 60000) return javafx.scene.Cursor.DEFAULT; // Temporarily OFF if there was a fail
    if (CommonUtils.isNativeCursorSupported())
    { // Not cached
      ImageCursor cursor = createCursor(dark, c1, c2, c3, c4);
      if (cursor == null)
      { // Fail.  Disable for a minute
        lastFail = System.currentTimeMillis();
        return javafx.scene.Cursor.DEFAULT;
      }
      else return cursor;
    }
    else
    { // Cached per color combination
      // String concatenation turns a null colour into "null", so calls without custom colours
      // share one key.
      String key = c1+":"+c2+":"+c3+":"+c4;
      // There is one map per theme, because createCursor renders different images for dark and
      // light.
      Map m = (dark ? cachedCursorDark : cachedCursor);
      // A failed build is stored as null, and this lookup treats null as a miss, so the cursor is
      // rebuilt on the first call after the one-minute pause.
      if (m.get(key) != null) return (javafx.scene.Cursor)m.get(key);
      ImageCursor cursor = createCursor(dark, c1, c2, c3, c4);
      m.put(key, cursor);          // Cache
      if (cursor == null)
      { // Fail.  Disable for a minute
        lastFail = System.currentTimeMillis();
        return javafx.scene.Cursor.DEFAULT;
      }
      else return cursor;
    }
  }

  /** Create the cursor from layered paths or from an image file */
  private ImageCursor createCursor(boolean dark, Color c1, Color c2, Color c3, Color c4)
  {
    if (!CommonUtils.isEmpty((Collection)paths))
    { // Layer icon
      try
      {
        // The IconView id joins a fixed prefix with the constant name, so each cursor gets its own
        // id.
        IconView iv = new IconView("MCURSOR;"+name(), paths, colors, baseSize, baseSize);
        // Three sizes are rendered, the base then 48 then 64. ImageCursor.chooseBestCursor picks
        // the one nearest the platform's best cursor size and scales the hotspot from the first
        // image. Example: a 24 box with hotspot 12, 12 chosen at 48 has its hotspot at 24, 24.
        iv.resize(baseSize, baseSize);
        Image img1 = iv.toImage(dark);
        iv.resize(48, 48);
        Image img2 = iv.toImage(dark);
        iv.resize(64, 64);
        Image img3 = iv.toImage(dark);
        return ImageCursor.chooseBestCursor(new Image[] {img1, img2, img3}, x, y);
      }
      catch (Exception ex) { /* ignore */ }
    }
    else
    { // Image based
      if (dark)
      {
        try
        { // Try to load light version
          // Inserts "_light" before the last dot, so "cursor.png" becomes "cursor_light.png". A
          // path with no dot makes substring throw; the catch below prints the error and the plain
          // image is used.
          String path = imagePath.substring(0, imagePath.lastIndexOf('.'))+"_light"+imagePath.substring(imagePath.lastIndexOf('.'));
          Image img1 = ImageLoader.loadImage(path);
          // The larger sizes are loaded only once the base image of the light variant exists.
          if (img1 != null)
          {
            Image img2 = ImageLoader.loadImage(path, 48, 48);
            Image img3 = ImageLoader.loadImage(path, 64, 64);
            return ImageCursor.chooseBestCursor(new Image[] {img1, img2, img3}, x, y);
          }
        }
        catch (Throwable t) { t.printStackTrace(); }
      }
      
      // Reached for light themes, and for dark ones when the light variant is missing or failed to
      // load.
      Image img1 = ImageLoader.loadImage(imagePath);
      Image img2 = ImageLoader.loadImage(imagePath, 48, 48);
      Image img3 = ImageLoader.loadImage(imagePath, 64, 64);
      return ImageCursor.chooseBestCursor(new Image[] {img1, img2, img3}, x, y);
    }
    // Only the layered branch gets here, after its rendering threw.
    return null;
  }
  
  // These keep cursors around for reuse for efficiency
  private Map cachedCursorDark = new HashMap();
  private Map cachedCursor = new HashMap();
  /**
   * The time in milliseconds of this constant's last failed build. It starts at zero, so the first
   * call is never throttled. It is kept per constant, so one broken cursor does not turn off the
   * others.
   */
  private long lastFail;
  
  /**
   * With native cursor support the drawn move glyph is used; without it, the built-in JavaFX MOVE
   * cursor, which needs no rendering.
   */
  public static Cursor getMoveCursor()
  {
    return CommonUtils.isNativeCursorSupported() ? SELECT_MOVE : MOVE;
  }
}

/**
 * Product editions. gte decides ranking from fixed membership lists, not from ordinals, so the
 * declaration order carries no rank. The is... predicates group editions into families, and
 * isWhiteLabel joins two of those families.
 */
public enum Edition
{
  NONE, COMMUNITY, ANALYST, CHARTS, CHARTS_PLUS, STANDARD, ZT_STANDARD, ITG_STANDARD,
  EW_LITE, ORDER_FLOW, ORDER_FLOW_PLUS, ITG_ORDER_FLOW, FTT, EDGEPROX, EDGEPROX_LITE, EPX_PROP,
  SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, DOM_PROFESSIONAL, STRATEGY,
  TA, SOLNOFEN, TSU_CHARTS, TSU_EXTREME, PROFESSIONAL, ITG_PRO,
  ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE;

  Edition()
  {
    // The label is set in the constructor from the key "EDITION_" plus the constant name.
    label = Enums.localize("EDITION_"+name());
  }

  public boolean isITG()
  {
    return CommonUtils.contains(this, ITG_STANDARD, ITG_ORDER_FLOW, ITG_PRO, ITG_ULTIMATE);
  }
  
  public boolean isZT()
  {
    return CommonUtils.contains(this, ZT_STANDARD);
  }

  public boolean isSigma()
  {
    return CommonUtils.contains(this, SIGMA_STANDARD, SIGMA_ORDER_FLOW);
  }
  
  public boolean isEC()
  {
    return CommonUtils.contains(this, EDGEPROX, EDGEPROX_LITE, EPX_PROP);
  }
  
  public boolean isWhiteLabel()
  {
    return isEC() || isSigma();
  }
  
  @Override
  public String toString()
  {
    return label;
  }
  
  /**
   * Each branch lists, for one argument edition, every edition that counts as at least that level,
   * and the answer is membership in that list. A new edition must therefore be added to every list
   * it should pass. Example: PROFESSIONAL.gte(STANDARD) is true because PROFESSIONAL is in the
   * STANDARD list, while STANDARD.gte(PROFESSIONAL) is false. An argument with no branch, such as
   * NONE or COMMUNITY, gives false for every edition.
   */
  public boolean gte(Edition e)
  {
    if (e == ANALYST)
      return CommonUtils.contains(this, EW_LITE, ANALYST, CHARTS_PLUS, STANDARD, ZT_STANDARD,  ITG_STANDARD,
          ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, EDGEPROX_LITE, SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW, 
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_CHARTS, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == CHARTS)
      return CommonUtils.contains(this, EW_LITE, CHARTS, CHARTS_PLUS, STANDARD, ZT_STANDARD, ITG_STANDARD,
          ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, EDGEPROX_LITE, SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW,
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == TSU_CHARTS)
      return CommonUtils.contains(this, EW_LITE, CHARTS_PLUS, STANDARD, ZT_STANDARD, ITG_STANDARD,
          ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, EDGEPROX_LITE, SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW,
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == STANDARD)
      return CommonUtils.contains(this, ZT_STANDARD, ITG_STANDARD, EW_LITE, ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, EDGEPROX_LITE, SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW,
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == EW_LITE)
      return CommonUtils.contains(this, EW_LITE, ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW,
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (CommonUtils.contains(e, ORDER_FLOW, ORDER_FLOW_PLUS, ITG_ORDER_FLOW, FTT, EDGEPROX, EPX_PROP, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW))
      return CommonUtils.contains(this, ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP,  SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW, STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == STRATEGY)
      return CommonUtils.contains(this, STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (CommonUtils.contains(e, DOM_PROFESSIONAL, PROFESSIONAL, ITG_PRO))
      return CommonUtils.contains(this, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (CommonUtils.contains(e, ULTIMATE, ITG_ULTIMATE))
      return CommonUtils.contains(this, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else if (e == ULTIMATE_TRIAL_PLUS)
      return CommonUtils.contains(this, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else if (e == TA)
      return CommonUtils.contains(this, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else if (e == TSU_EXTREME)
      return CommonUtils.contains(this, SOLNOFEN, TSU_EXTREME, TA, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else if (e == SOLNOFEN)
      return CommonUtils.contains(this, SOLNOFEN, TSU_EXTREME, TA, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else
      return false;
  }

  private String label;
}

/**
 * Names of licensed capabilities. Tool.isAllowed and Action.isAllowed pass the features a constant
 * needs to FeatureAccess.hasFeatures.
 */
public enum Feature
{
  STANDARD_STUDIES, ALL_STUDIES, STRATEGIES, TICK_BASED_BARS, TRADE, LIVE_TRADE, MULTI_INSTRUMENT, DATA_EXPORT, BASIC_ALERTS, ALERTS, ELLIOTT_WAVE, AUTO_LABEL,
  SCAN, SCAN_EW, HARMONIC_STUDY, AUTO_HARMONIC, SCAN_HARMONIC, SCAN_STUDY, EW_MARKERS, REPLAY, ADV_DOM, BACKTEST, MULTI_SERVICE,
  CUSTOM_INSTRUMENT, COPY_TRADE, OFA, OFA_ADV_PROFILE, OFA_DELTA, OFA_TRADE, VOLUME_PROFILE, VWAP, CUSTOM_COLUMNS, GAUGES, HURST_CYCLES, ADV_REPLAY, 
  SDK_TICK_DATA, DATA_IMPORT, CLOUD_WS, TRADE_REPORT, DESKTOPS, EDGEPROX, ORDER_FLOW_COMPONENTS, DEV_ONLY, ECON_CALENDAR
}

/**
 * Instrument kinds. Each has a short code used in storage and three flags set at construction:
 * future, option and has-expiry. Only the types built with the four-argument constructor set any
 * flag; every other type has all three false.
 */
public enum InstrumentType implements ItemMeta
{
  STOCK("S"), FUTURE("F", true, false, true), INDEX("I"), INDICATOR("IND"), CASH("FX"), CURRENCY_OPTION("CO", false, true, true), OPTION("O", false, true, true),
  FUTURE_OPTION("FO", false, true, true), INDEX_OPTION("IO", false, true, true), COMMODITY("CMDY"), MUTUAL_FUND("MF"),
  BOND("B"), MM_FUND("MMF"), MKTSTATS("MS"), SPREAD("SP"), SPOT("SPT"), FORWARD("FWD"), CALC("CAL"), STRIP("STRP"),
  SS_FUTURE("SSF"), FUTDEPTH("FD"), PRECMTL("P"), SPRDEPTH("SD"), EQTYDEPTH("ED"), ICSSPREAD("IS"), STRATSPREAD("SS"),
  TREASURIES("T"), SWAPS("SW"), CFD("CFD"), WARRANT("W"), CRYPTO_CURRENCY("CC"), CRYPTO_SCFUT("CSCF"), CRYPTO_MCFUT("CMCF"),
  CONT_FUTURE("CT", true, false, true), CUSTOM("CUST"), CUSTOM_CONTINUOUS("CCF"), UNKNOWN("U"), PRODUCT("PROD"), 
  FUTURE_STRATEGY("FS"), EQUITY_STRATEGY("ES"), SYNTHETIC("SYN");

  private InstrumentType(String shortCode)
  {
    this(shortCode, false, false, false);
  }

  private InstrumentType(String shortCode, boolean future, boolean option, boolean expiry)
  {
    this.shortCode = shortCode;
    this.option = option;
    this.future = future;
    this.expiry = expiry;
  }

  /**
   * Maps each option type to the type it is written on, and returns every other type unchanged.
   * Example: FUTURE_OPTION gives FUTURE, and STOCK gives STOCK.
   */
  public InstrumentType getOptionRoot()
  {
    return switch (this) {
      case CURRENCY_OPTION -> CASH;
      case OPTION -> STOCK;
      case FUTURE_OPTION -> FUTURE;
      case INDEX_OPTION -> INDEX;
      default -> this;
    };
  }
  
  /**
   * The option type that goes with a root, and the option type's own value for an option. Example:
   * FUTURE and FUTURE_OPTION both give FUTURE_OPTION, and INDICATOR gives null.
   */
  public InstrumentType getOptionType()
  {
    return switch (this) {
      case CASH, CURRENCY_OPTION -> CURRENCY_OPTION;
      case STOCK, OPTION -> OPTION;
      case FUTURE, FUTURE_OPTION -> FUTURE_OPTION;
      case INDEX, INDEX_OPTION -> INDEX_OPTION;
      default -> null;
    };
  }
  
  public boolean isCrypto()
  {
    return this == CRYPTO_CURRENCY || this == CRYPTO_MCFUT || this == CRYPTO_SCFUT;
  }

  public boolean isOption()
  {
    return option;
  }

  public boolean isFuture()
  {
    return future;
  }

  public boolean hasExpiry()
  {
    return expiry;
  }

  @Override
  public String getShortCode()
  {
    return shortCode;
  }

  @Override
  public String toString()
  {
    return label;
  }

  /**
   * The bundle key is "IT_" plus the constant name; getShortCode, not this label, is what storage
   * uses.
   */
  private String label = Enums.localize("IT_" + name());
  private String shortCode;
  private boolean option;
  private boolean future;
  private boolean expiry;

  /**
   * Reads free text into a type. Empty input gives STOCK. Aliases and constant names are tried
   * first, then short codes, then a CRYPTO prefix, and anything else ends as STOCK. Example: "fut"
   * gives FUTURE, "SP" misses valueOf and gives SPREAD from the short codes, and "CRYPTO_COIN"
   * gives CRYPTO_CURRENCY.
   */
  public static InstrumentType read(String s)
  {
    if (CommonUtils.isEmpty(s))
      return STOCK;
    // Quotes are stripped, whitespace is trimmed, the text is upper-cased, and then spaces become
    // underscores. So "'stock option'" becomes STOCK_OPTION, which the switch maps to OPTION.
    String is = CommonUtils.trim(CommonUtils.replace(CommonUtils.replace(s, "\"", ""), "'", "")).toUpperCase();
    is = CommonUtils.replace(is, " ", "_");
    try
    {
      return switch (is) {
        case "STK", "EQUITY" -> STOCK;
        case "FUT" -> FUTURE;
        case "CASH", "FOREX", "FX" -> CASH;
        case "CMDY" -> COMMODITY;
        case "OPT", "STOCK_OPTION", "STOCKOPTION" -> OPTION;
        case "FUTURE OPTION", "FUTUREOPTION" -> FUTURE_OPTION;
        // valueOf throws for any text that is not a constant name, which sends control to the
        // short-code fallback.
        default -> valueOf(is);
      };
    }
    catch (Exception e) // Try short codes
    {
      InstrumentType t = fromShortCode(is);
      // An UNKNOWN from the short-code table is not accepted here. So "U", and any code that
      // matches nothing, ends as STOCK unless it starts with CRYPTO.
      if (t != null && t != UNKNOWN)
        return t;
      if (is.startsWith("CRYPTO"))
        return CRYPTO_CURRENCY;
      return STOCK;
    }
  }

  /**
   * Every constant's own code maps back to it, and "GI" is an extra code for INDEX. Unknown codes
   * give UNKNOWN. Because this switches on a String, a null code throws NullPointerException.
   */
  public static InstrumentType fromShortCode(String shortCode)
  {
    return switch (shortCode) {
      case "S" -> STOCK;
      case "F" -> FUTURE;
      case "I" -> INDEX;
      case "IND" -> INDICATOR;
      case "FX" -> CASH;
      case "O" -> OPTION;
      case "CO" -> CURRENCY_OPTION;
      case "FO" -> FUTURE_OPTION;
      case "IO" -> INDEX_OPTION;
      case "CMDY" -> COMMODITY;
      case "MF" -> MUTUAL_FUND;
      case "B" -> BOND;
      case "MMF" -> MM_FUND;
      case "MS" -> MKTSTATS;
      case "SP" -> SPREAD;
      case "SPT" -> SPOT;
      case "FWD" -> FORWARD;
      case "CAL" -> CALC;
      case "STRP" -> STRIP;
      case "SSF" -> SS_FUTURE;
      case "FD" -> FUTDEPTH;
      case "P" -> PRECMTL;
      case "SD" -> SPRDEPTH;
      case "ED" -> EQTYDEPTH;
      case "IS" -> ICSSPREAD;
      case "SS" -> STRATSPREAD;
      case "T" -> TREASURIES;
      case "SW" -> SWAPS;
      case "CFD" -> CFD;
      case "W" -> WARRANT;
      case "GI" -> INDEX;
      case "CUST" -> CUSTOM;
      case "CCF" -> CUSTOM_CONTINUOUS;
      case "CC" -> CRYPTO_CURRENCY;
      case "CSCF" -> CRYPTO_SCFUT;
      case "CMCF" -> CRYPTO_MCFUT;
      case "CT" -> CONT_FUTURE;
      case "U" -> UNKNOWN;
      case "PROD" -> PRODUCT;
      case "FS" -> FUTURE_STRATEGY;
      case "ES" -> EQUITY_STRATEGY;
      case "SYN" -> SYNTHETIC;
      default -> UNKNOWN;
    };
  }
}

/**
 * OCO order pairings, each with a short code for storage and a full and a short label.
 */
public enum OCOType implements ItemMeta
{
  LMT("L"), LMT_STP("LS"), STP("S"), LMT_TRAIL("LT");
  
  String shortCode;
  OCOType(String shortCode) { this.shortCode = shortCode; }
  @Override
  public String getShortCode()
  {
    return shortCode;
  }
  
  @Override
  public String toString()
  {
    return label;
  }
  
  /**
   * Looked up from the bundle on each call, unlike label, which is read once.
   */
  public String getShortLabel()
  {
    return Enums.localize("OCO_SHORT_LABEL_"+name());
  }
  
  String label = Enums.localize("OCO_TYPE_"+name());
  
  /**
   * The trailing pairing is offered only when the account supports trailing OCO orders, and it
   * then sits third, before STP. Each call returns a new list.
   */
  public static List getTypes(Account acct)
  {
    if (ServiceManager.supportsTrailingOco(acct))
      return CommonUtils.asList(LMT, LMT_STP, LMT_TRAIL, STP);
    else
      return CommonUtils.asList(LMT, LMT_STP, STP);
  }
}

/**
 * Entry order combinations. Each is a primary order, optionally with an attached protective side
 * (S stop, T trailing stop, MIT if-touched) and, for the L-suffixed ones, a profit target; the OCO
 * constants pair two orders. The methods below decode each constant into order types using fixed
 * lists, so a new constant must be added to each list it belongs in.
 */
public
  enum OrderCombo
{
  NONE,
  LIMIT, MARKET, MIT, STOP, STOP_LIMIT, TRAIL,
  LIMIT_S, LIMIT_T, LIMIT_MIT,
  STOP_S, STOP_T,
  LIMIT_SL, LIMIT_ML, LIMIT_TL,
  STOP_SL, STOP_TL,
  MKT_S, MKT_MIT, MKT_T,
  MKT_SL, MKT_ML, MKT_TL,
  OCO_LIMIT, OCO_STOP, OCO_MIT,
  OCO_LIMIT_STOP, OCO_LIMIT_MIT, OCO_LIMIT_SL,
  OCO_LIMIT_TRAIL;

  @Override public String toString() { return label; }

  /**
   * Example: MKT_TL gives MKT. NONE, and the OCO combos other than OCO_STOP and OCO_MIT, match no
   * list and give null.
   */
  public Enums.OrderType getPrimaryType()
  {
    Enums.OrderType type = null;
    if (CommonUtils.isOneOf(this, MARKET, MKT_S, MKT_T, MKT_SL, MKT_MIT, MKT_ML, MKT_TL))
      type = Enums.OrderType.MKT;
    else if (CommonUtils.isOneOf(this, LIMIT, LIMIT_S, LIMIT_MIT, LIMIT_T, LIMIT_SL, LIMIT_ML, LIMIT_TL))
      type = Enums.OrderType.LMT;
    else if (CommonUtils.isOneOf(this, STOP, STOP_S, STOP_T, STOP_SL, STOP_TL, OCO_STOP))
      type = Enums.OrderType.STP;
    else if (this == MIT || this == OCO_MIT)
      type = Enums.OrderType.MIT;
    else if (this == TRAIL)
      type = Enums.OrderType.TRAIL;
    else if (this == STOP_LIMIT)
      type = Enums.OrderType.STPLMT;
    return type;
  }

  /**
   * The type of the second order of an OCO pair. Single and bracket combos, and combos with no
   * case here, give null.
   */
  public Enums.OrderType getOtherType()
  {
    Enums.OrderType type = null;
    switch(this)
    {
      case OCO_LIMIT: type = Enums.OrderType.LMT; break;
      case OCO_STOP:
      case OCO_LIMIT_STOP: type = Enums.OrderType.STP; break;
      case OCO_MIT:
      case OCO_LIMIT_MIT: type = Enums.OrderType.MIT; break;
      case OCO_LIMIT_SL: type = Enums.OrderType.STPLMT; break;
      default: break;
    }
    return type;
  }

  /**
   * The six combos that send one standalone order.
   */
  public boolean isSingle()
  {
    return CommonUtils.isOneOf(this, LIMIT, MARKET, MIT, STOP, STOP_LIMIT, TRAIL);
  }

  public boolean isOCO()
  {
    return CommonUtils.isOneOf(this, OCO_LIMIT, OCO_STOP, OCO_LIMIT_STOP, OCO_LIMIT_MIT, OCO_LIMIT_SL, OCO_LIMIT_TRAIL);
  }

  public boolean isLimit()
  {
    return CommonUtils.isOneOf(this, LIMIT, LIMIT_S, LIMIT_T, LIMIT_SL, LIMIT_TL);
  }

  public boolean isMarket()
  {
    return CommonUtils.isOneOf(this, MARKET, MKT_S, MKT_T, MKT_SL, MKT_TL);
  }

  public boolean isStop()
  {
    return CommonUtils.isOneOf(this, STOP, STOP_S, STOP_LIMIT, STOP_T, STOP_SL, STOP_TL, OCO_STOP);
  }

  public boolean isTrail()
  {
    return CommonUtils.isOneOf(this, TRAIL, LIMIT_T, STOP_T, LIMIT_TL, STOP_TL, MKT_T, MKT_TL);
  }

  /**
   * The combos with a profit target: the L-suffixed brackets. Each of them also has a stop-loss
   * side, as hasStopLoss shows.
   */
  public boolean hasProfit()
  {
    return CommonUtils.isOneOf(this, LIMIT_SL, LIMIT_ML, LIMIT_TL, STOP_SL, STOP_TL, MKT_SL, MKT_ML, MKT_TL);
  }

  /**
   * Every bracket combo with a protective side, that is, every combo whose name ends in S, T, MIT
   * or a profit suffix.
   */
  public boolean hasStopLoss()
  {
    return CommonUtils.isOneOf(this, LIMIT_S, LIMIT_T, LIMIT_MIT, STOP_S, STOP_T, LIMIT_SL, LIMIT_ML, LIMIT_TL,
                         STOP_SL, STOP_TL, MKT_S, MKT_MIT, MKT_T, MKT_SL, MKT_ML, MKT_TL);
  }

  /**
   * The type of the protective side. Example: LIMIT_ML gives MIT and STOP_SL gives STP. Combos
   * with no protective side give null.
   */
  public Enums.OrderType getStopType()
  {
    if (CommonUtils.isOneOf(this, LIMIT_T, STOP_T, LIMIT_TL, STOP_TL, MKT_T, MKT_TL))
      return Enums.OrderType.TRAIL;
    else if (CommonUtils.isOneOf(this, LIMIT_MIT, LIMIT_ML, MKT_MIT, MKT_ML))
      return Enums.OrderType.MIT;
    else if (CommonUtils.isOneOf(this, LIMIT_S, STOP_S, LIMIT_SL, STOP_SL, MKT_S, MKT_SL))
      return Enums.OrderType.STP;
    return null;
  }

  /**
   * Builds a new list on each call from a fixed set that leaves out MARKET, MIT, STOP_LIMIT and
   * the MIT-based brackets. A null account keeps the trailing combos, because the removal runs
   * only for an account that is known not to support them.
   */
  public static List<OrderCombo> getValidCombos(Account account)
  {
    List<OrderCombo> list = CommonUtils.toList(LIMIT, STOP, TRAIL, LIMIT_S, LIMIT_T, STOP_S, STOP_T, LIMIT_SL, LIMIT_TL,
                                          STOP_SL, STOP_TL, MKT_S, MKT_T, MKT_SL, MKT_TL, OCO_LIMIT_STOP, OCO_LIMIT_MIT,
                                          OCO_LIMIT, OCO_STOP, OCO_LIMIT_SL);
    // drop the trailing combos when the account does not support them
    if (account != null && !ServiceManager.supportsTrailing(account))
      CommonUtils.removeAll(list, TRAIL, LIMIT_T, STOP_T, LIMIT_TL, STOP_TL, MKT_T, MKT_TL);
    return list;
  }

  /**
   * Scans OrderCursor for the constant whose name gives this combo on the requested side. A combo
   * with no such cursor, NONE among them, gives null.
   */
  public Enums.OrderCursor getOrderCursor(boolean buy)
  {
    for(Enums.OrderCursor cursor : Enums.OrderCursor.values())
      if (cursor.getOrderCombo() == this && cursor.isBuy() == buy)
        return cursor;
    return null;
  }

  /**
   * OrderCursor.get returns the hand cursor for every constant, so this returns that cursor or
   * null.
   */
  public Enums.Cursor getCursor(boolean buy)
  {
    Enums.OrderCursor cursor = getOrderCursor(buy);
    return cursor == null ? null : cursor.get();
  }

  /**
   * The combos offered for an account and instrument, in menu order, with NONE always first.
   * Stop-limit support is tested first and chooses between the first two arrays by trailing
   * support. Otherwise trailing support, then plain stop support, give the MIT-based menus. An
   * account with none of these gets only limit, market and MIT-based choices.
   */
  public static
    OrderCombo[] getOrderCombos(Account account, MWInstrument inst)
  {
    if (ServiceManager.supportsStopLimitOrders(account, inst))
    {
      if (ServiceManager.supportsTrailing(account))
        return new OrderCombo[] { NONE, LIMIT, STOP, STOP_LIMIT, MARKET,
          LIMIT_S, LIMIT_T,
          STOP_S, STOP_T,
          LIMIT_SL, LIMIT_TL,
          STOP_SL, STOP_TL,
          MKT_S, MKT_T,
          MKT_SL, MKT_TL,
          OCO_LIMIT, OCO_LIMIT_TRAIL, OCO_STOP };
      else
        return new OrderCombo[] { NONE, LIMIT, STOP, STOP_LIMIT, MARKET,
          LIMIT_S, LIMIT_T,
          STOP_S, STOP_T,
          LIMIT_SL, LIMIT_TL,
          STOP_SL, STOP_TL,
          MKT_S, MKT_T,
          MKT_SL, MKT_TL,
          OCO_LIMIT, OCO_STOP };
    }
    if (ServiceManager.supportsTrailing(account))
    {
      return new OrderCombo[] { NONE, LIMIT, STOP, MIT, MARKET,
          LIMIT_S, LIMIT_MIT, LIMIT_T,
          STOP_S, STOP_T,
          LIMIT_SL, LIMIT_ML, LIMIT_TL,
          STOP_SL, STOP_TL,
          MKT_S, MKT_MIT, MKT_T,
          MKT_SL, MKT_ML, MKT_TL,
          OCO_LIMIT, OCO_STOP, OCO_LIMIT_TRAIL, OCO_MIT };
    }
    else if (ServiceManager.supportsStopOrders(account, inst))
    {
      return new OrderCombo[] { NONE, LIMIT, STOP, MIT, MARKET,
          LIMIT_S, LIMIT_MIT, LIMIT_T,
          STOP_S, STOP_T,
          LIMIT_SL, LIMIT_ML, LIMIT_TL,
          STOP_SL, STOP_TL,
          MKT_S, MKT_MIT, MKT_T,
          MKT_SL, MKT_ML, MKT_TL,
          OCO_LIMIT, OCO_STOP, OCO_MIT };
    }
    return new OrderCombo[] { NONE, LIMIT, MIT, MARKET,
        LIMIT_MIT, LIMIT_ML, MKT_MIT,MKT_ML, OCO_LIMIT, OCO_MIT };
  }

  /**
   * The bundle key is "COMBO_" plus the constant name.
   */
  private String label = Enums.localize("COMBO_"+name());
}

/**
 * Expiry choices for orders, turned into absolute times by toLong.
 */
public
  enum OrderExpiry
{
  ONE_HOUR, TWO_HOUR, THREE_HOUR, FOUR_HOUR, FIVE_HOUR,
  SIX_HOUR, EIGHT_HOUR, TWELVE_HOUR, EIGHTEEN_HOUR,
  ONE_DAY, TWO_DAY,
  ONE_WEEK,
	ONE_MONTH, TWO_MONTH, THREE_MONTH;

	/**
	 * Returns an absolute expiry in milliseconds, counted from ServiceManager.getCurrentTime().
	 */
	public long toLong()
  {
    // All cases add a fixed number of milliseconds to ServiceManager's current time. A day is
    // 86400000, so ONE_WEEK adds 7 x 86400000 = 604800000 and THREE_MONTH adds 93 days,
    // 8035200000.
    long time = ServiceManager.getCurrentTime();
    // a month is counted as 31 days
    switch(this)
    {
      // The default label makes the switch cover every path so the method compiles. Every constant
      // has its own case, and the default shares ONE_DAY's return.
      default:
      case ONE_DAY: return time + 86400000L;
      case TWO_DAY: return time + 172800000L;
      case ONE_WEEK: return time + 604800000L;
			case ONE_MONTH: return time + 2678400000L;
			case TWO_MONTH: return time + 5356800000L;
			case THREE_MONTH: return time + 8035200000L;
      case ONE_HOUR: return time + 3600000L;
      case TWO_HOUR: return time + 7200000L;
      case THREE_HOUR: return time + 10800000L;
      case FOUR_HOUR: return time + 14400000L;
      case FIVE_HOUR: return time + 18000000L;
      case SIX_HOUR: return time + 21600000L;
      case EIGHT_HOUR: return time + 28800000L;
      case TWELVE_HOUR: return time + 43200000L;
      case EIGHTEEN_HOUR: return time + 64800000L;
    }
  }

  @Override public String toString() { return label; }
  private String label = Enums.localize("OE_"+name());
}

/**
 * Page kinds, each with its icon and the dock layouts it can use, in the order given.
 */
public
  enum PageType
{
  CHART(Icon.CHART,
    Enums.DockLayout.CHART_BOTTOM2,
    Enums.DockLayout.CHART1, Enums.DockLayout.CHART2, Enums.DockLayout.CHART3, Enums.DockLayout.CHART4,
    Enums.DockLayout.CHART6, Enums.DockLayout.CHART9, Enums.DockLayout.CHART12,
    Enums.DockLayout.CHART1_LEFT, Enums.DockLayout.CHART2_LEFT, Enums.DockLayout.CHART4_LEFT, Enums.DockLayout.CHART6_LEFT,
    Enums.DockLayout.CHART1_RIGHT, Enums.DockLayout.CHART2_RIGHT, Enums.DockLayout.CHART4_RIGHT, Enums.DockLayout.CHART6_RIGHT,
    Enums.DockLayout.CHART1_BOTTOM, Enums.DockLayout.CHART2_BOTTOM, Enums.DockLayout.CHART3_BOTTOM,
    Enums.DockLayout.CHART4_BOTTOM, Enums.DockLayout.CHART6_BOTTOM,
    Enums.DockLayout.CHART1_TOP, Enums.DockLayout.CHART2_TOP, Enums.DockLayout.CHART3_TOP,
    Enums.DockLayout.CHART4_TOP, Enums.DockLayout.CHART6_TOP,
    Enums.DockLayout.CHART1_BOTTOM_LEFT, Enums.DockLayout.CHART2_BOTTOM_LEFT, Enums.DockLayout.CHART3_BOTTOM_LEFT,
    Enums.DockLayout.CHART4_BOTTOM_LEFT, Enums.DockLayout.CHART6_BOTTOM_LEFT,
    Enums.DockLayout.CHART1_BOTTOM_RIGHT, Enums.DockLayout.CHART2_BOTTOM_RIGHT, Enums.DockLayout.CHART3_BOTTOM_RIGHT,
    Enums.DockLayout.CHART4_BOTTOM_RIGHT, Enums.DockLayout.CHART6_BOTTOM_RIGHT,
    Enums.DockLayout.CHART1_TOP_BOTTOM_LEFT, Enums.DockLayout.CHART2_TOP_BOTTOM_LEFT, Enums.DockLayout.CHART4_TOP_BOTTOM_LEFT,
    Enums.DockLayout.CHART1_TOP_BOTTOM_RIGHT, Enums.DockLayout.CHART2_TOP_BOTTOM_RIGHT, Enums.DockLayout.CHART4_TOP_BOTTOM_RIGHT),
  ACCOUNT(Icon.ACCOUNTS, Enums.DockLayout.ACCOUNT, Enums.DockLayout.ACCOUNT_TOPLEFT, Enums.DockLayout.ACCOUNT_TOP_RIGHT,
    Enums.DockLayout.ACCOUNT_LEFT, Enums.DockLayout.ACCOUNT_RIGHT),
  OPTION(Icon.OPTION_CHAIN, Enums.DockLayout.OPTION1, Enums.DockLayout.OPTION2A, Enums.DockLayout.OPTION2B,
    Enums.DockLayout.OPTION3_TOP, Enums.DockLayout.OPTION3_BOTTOM, Enums.DockLayout.OPTION4),
  SCAN(Icon.SCAN, Enums.DockLayout.SCAN_CHART1, Enums.DockLayout.SCAN2_CHART_BOTTOM, Enums.DockLayout.SCAN2_CHART_TOP),
  OPTIMIZE(Icon.OPTIMIZE, Enums.DockLayout.OPTIMIZE),
  FLOATING(Icon.MANAGE, Enums.DockLayout.FLOATING),
  NEWS(Icon.NEWS, Enums.DockLayout.NEWS);

  /**
   * getLayouts returns this stored varargs array itself, not a copy, so a caller writing into it
   * changes the layouts seen by everyone.
   */
  PageType(Icon icon, Enums.DockLayout ... layouts) { this.layouts = layouts; this.icon = icon; }
  public Enums.DockLayout[] getLayouts() { return layouts; }
  @Override public String toString() { return label; }
  public FXIcon getIconFX() { return icon; }

  /**
   * Rebuilt on every call, so it reflects the current feature flags. CHART is always first and
   * FLOATING always last. NEWS depends on ServiceManager rather than AccountFeatures.
   */
  public static PageType[] getSupportedTypes()
  {
    ArrayList<PageType> types = new ArrayList();
    types.add(CHART);
    if (AccountFeatures.isAccountPageSupported())
      types.add(ACCOUNT);
    if (AccountFeatures.isOptionsSupported())
      types.add(OPTION);
    if (AccountFeatures.isScanSupported())
      types.add(SCAN);
    if (AccountFeatures.isOptimizeSupported())
      types.add(OPTIMIZE);
    if (ServiceManager.hasNewsService())
      types.add(NEWS);
    types.add(FLOATING);
    return types.toArray(new PageType[0]);
  }

  private Enums.DockLayout[] layouts;
  private String label = Enums.localize("PAGE_TYPE_"+name());
  private Icon icon;
}

public enum PocMethod
{
  TIME, VOLUME;
  /**
   * The label comes from BarFactory.getString with the key "POC_" plus the name, not from the
   * enums bundle, and it is looked up on every call.
   */
  @Override public String toString() { return BarFactory.getString("POC_"+name()); }
}

/**
 * Axis scaling modes with one-letter codes for storage; fromShortCode reads either the code or the
 * constant name.
 */
public
  enum ScaleType implements ItemMeta
{
  DEFAULT("D"),
  AUTO_SCALE("A"),
  RANGE("R"),
  SPECIFIC_RANGE("U");

  /**
   * A bundle failure is printed and leaves label null, so toString returns null instead of the
   * failure stopping the enum from initializing.
   */
  ScaleType(String shortCode) {
      this.shortCode = shortCode;
      try {
          label = Enums.localize("SCALE_"+name());
      }catch (Exception e){
          e.printStackTrace();
      }
  }

  @Override public String getShortCode() { return shortCode; }

  @Override public String toString() { return label ; }
  String label;
  String shortCode;

  /**
   * Accepts both the code and the constant name, so values stored either way read back. Any other
   * string gives DEFAULT, and null throws because the switch dereferences the String.
   */
  public static ScaleType fromShortCode(String sc) {
    switch(sc)
    {
      case "D": case "DEFAULT": return DEFAULT;
      case "A": case "AUTO_SCALE": return AUTO_SCALE;
      case "R": case "RANGE": return RANGE;
      case "U": case "SPECIFIC_RANGE": return SPECIFIC_RANGE;
      default: return DEFAULT;
    }
  }
}

/**
 * Chart scaling choices. Same scheme as ScaleType, but this enum's "R" means PRICE_RANGE and
 * unknown strings give AUTO_SCALE.
 */
public
  enum Scaling implements ItemMeta
{
  AUTO_SCALE("A"),
  PRICE_RANGE("R"),
  SPECIFIC_RANGE("U"),
  SQUARE("S");

  Scaling(String shortCode) {
     this.shortCode = shortCode;
  }

  @Override public String getShortCode() { return shortCode; }

  @Override public String toString() { return label; }
   String label = Enums.localize("SCALE_"+name());
   String shortCode;

  /**
   * Accepts the code or the name. Unknown text gives AUTO_SCALE, and null throws.
   */
  public static Scaling fromShortCode(String sc) {
    switch(sc)
    {
      case "A": case "AUTO_SCALE": return AUTO_SCALE;
      case "R": case "PRICE_RANGE": return PRICE_RANGE;
      case "U": case "SPECIFIC_RANGE": return SPECIFIC_RANGE;
      case "S": case "SQUARE": return SQUARE;
      default: return AUTO_SCALE;
    }
  }

}

public
  enum ScanType
{
  ELLIOTT_WAVE, HARMONIC, STUDY;

  @Override public String toString() { return label; }
  /**
   * Asks AccountFeatures on every call, so it follows feature changes, unlike getValidTypes.
   */
  public boolean isSupported()
  {
    if (this == ELLIOTT_WAVE && !AccountFeatures.isElliottWaveScanSupported())
      return false;
    else if (this == HARMONIC && !AccountFeatures.isHarmonicScanSupported())
      return false;
    else if (this == STUDY && !AccountFeatures.isStudyScanSupported())
      return false;
    return true;
  }

  /**
   * The first call builds the array from the current features and stores it. Every later call
   * returns that same array, even if the features change.
   */
  public static ScanType[] getValidTypes()
  {
    if (types != null)
      return types;
    ArrayList<ScanType> list = new ArrayList();
    if (AccountFeatures.isElliottWaveScanSupported())
      list.add(ELLIOTT_WAVE);
    if (AccountFeatures.isHarmonicScanSupported())
      list.add(HARMONIC);
    if (AccountFeatures.isStudyScanSupported())
      list.add(STUDY);
    types = list.toArray(new ScanType[0]);
    return types;
  }

  /**
   * Null until the first getValidTypes call and never cleared afterwards.
   */
  private static ScanType[] types = null;
  private String label = Enums.localize("SCAN_"+name());
}

/** Defines the supported feed services and provides convenience methods */
public enum ServiceType {
  /**
   * Each service constant holds a display label and, through the longer constructors, a company
   * name, short name, website and demo links, a help key and three family flags. The shorter
   * constructors fill in the missing values.
   */
  GOOGLE("Google/Yahoo"),
  AMP("AMP Global Clearing - Rithmic WS", "AMP Global Clearing", "AMP", "https://www.ampfutures.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  AMP_RITHMIC_GATEWAY("AMP Global Clearing - Rithmic", "Edge Clear", "AMP", "https://edgeclear.com/", "", "HELP_RITHMIC", true, false),
  AMP_CQG("AMP Global Clearing - CQG", "AMP Global Clearing", "AMP", "https://www.ampfutures.com/", "https://vip.ampfutures.com/melsanex-cqg", "HELP_CQG_GENERIC", false, true),
  BARCHART("BarChart","BarChart","BC","https://www.barchart.com/register/realtime/form.php?ID=MW",null,null,false,false),
  BRIVATO("brivaTo","brivaTo","DX","https://get.brivato.com/orders/new/melsanex",null,null,false,false),
  ALSATOR("alsaTor","alsaTor","DXT","https://get.brivato.com/orders/new/melsanex",null,null,false,false),
  FENLABEX("FenlaBex"),
  TRADE_STATION("TradeStation"),
  SCHWAB("Schwab"),
  IB("Interactive Brokers", "IB", false, false),
  MEINTRADE("meinTrade.ch"),
  OPTIMUS("Optimus Trading Group - Rithmic","Optimus Trading Group", "OTG", "https://optimusfutures.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  OPTIMUS_CQG("Optimus Trading Group - CQG","Optimus Trading Group","OTG","https://optimusfutures.com/","https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  EVVETIA("Evvetia"),
  DEEP_DISCOUNT("Deep Discount Trading", "Deep Discount Trading", "DDT", "https://www.deepdiscounttrading.com", null, "HELP_RITHMIC_GENERIC", true, false),
  STAGE5_OEC("Stage Five Trading Corp", false, false),
  STAGE5_CQG("Stage Five Trading Corp - CQG", "Stage Five Trading Corp", "Stage5CQG", "https://stage5trading.com/", "https://stage5trading.com/web/s5demo/S5CQGDemoForm.html", "HELP_CQG_GENERIC", false, true),
  STAGE5("Stage Five Trading Corp - Rithmic","Stage Five Trading Corp", "Stage5", "https://stage5trading.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  TF4L("Trade Futures 4 Less", "Trade Futures 4 Less", "TF4L", "https://tradefutures4less.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  TOP_STEP("Topstep", "Topstep", "TST", "https://www.topsteptrader.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  MES_CAPITAL("MES Capital", "MES Capital", "MES", "https://mescapitalgroup.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  TRADE_PRO_FUTURES("Trade Pro Futures", "Trade Pro Futures", "TP", "https://tradeprofutures.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  FOREX("FOREX.com"),
  RITHMIC_GATEWAY("Rithmic","Rithmic","RN","https://www.rithmic.com","", "HELP_RITHMIC", true, false),
  RITHMIC("Rithmic WS","Rithmic","Rithmic","https://www.rithmic.com","","HELP_RITHMIC_WS",true,false),
  CTS("CTS","CTS","CTS","https://futures-technologies.plus500.com/","","HELP_CTS",false,false,true),
  BERKLEY_FUTURES("Berkley Futures","Berkley Futures","BF","https://www.bfl.co.uk/","https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  UNITED_FUTURES("United Futures - CQG","United Futures","UF","https://www.unitedfutures.com/","https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  UNITED_FUTURES_RITHMIC("United Futures - Rithmic","United Futures","UFR","https://www.unitedfutures.com/",null, "HELP_RITHMIC_GENERIC", true, false),
  ZYTRADE("Zytrade", "Zytrade Futures", "ZT", "https://www.zytrade.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  GFF("GFF Brokers - Rithmic","GFF Brokers","GFFR","https://www.gffbrokers.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  CANNON("Cannon Trading - Rithmic", "Cannon Trading", "CANNON", "https://www.cannontrading.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  CANNON_CQG("Cannon Trading - CQG","Cannon Trading","CANNON","https://www.cannontrading.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  ITG_CQG("ITG Futures - CQG","ITG Futures","ITG","https://itg-futures.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  ITG_RITHMIC("ITG Futures - Rithmic","ITG Futures","ITG","https://itg-futures.com/","","HELP_RITHMIC_GENERIC", true, false),
  EC_CQG("Edge Clear - CQG","Edge Clear","EC","https://edgeclear.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  EC_RITHMIC("Edge Clear - Rithmic WS","Edge Clear","EC","https://edgeclear.com/","","HELP_RITHMIC_GENERIC", true, false),
  EC_RITHMIC_GATEWAY("Edge Clear - Rithmic","Edge Clear","RN","https://edgeclear.com/","","HELP_RITHMIC", true, false),
  EC_CTS("Edge Clear - CTS","Edge Clear","EC","https://edgeclear.com/","","HELP_CTS",false,false,true),
  IRB_CQG("IronBeam - CQG","IronBeam","IRB","https://www.ironbeam.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  IRB_RITHMIC("IronBeam - Rithmic","IronBeam","IRB","https://www.ironbeam.com/","","HELP_RITHMIC_GENERIC", true, false),
  DORMAN_CQG("Dorman Trading","Dorman Trading","Dorman","https://www.dormantrading.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  DAW_CQG("DAW Trading","DAW Trading","DAW","https://dawtradingdiv.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  DT("Discount Trading","Discount Trading","DT","https://www.discounttrading.com/", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG_GENERIC", false, true),
  GFF_CQG("GFF Brokers - CQG","GFF Brokers","GFF","https://www.gffbrokers.com/", "https://demo.cqgtrader.com/demorequest/sigma360/", "HELP_CQG_GENERIC", false, true),
  CQG("CQG","CQG","CQG","https://www.cqg.com", "https://demo.cqgtrader.com/demorequest/melsanex/", "HELP_CQG", false, true),
  FXCM("FXCM"),
  NORLAREX("NORLAREX"),
  SAXO_BANK("Saxo Bank"),
  CRYPTO_COMPARE("CryptoCompare"),
  GLOBAL_DATA_FEEDS("Global Data Feeds"),
  TRUEDATA("TrueData"),
  BINANCE("Binance","Binance","BN","https://www.binance.com",null, "HELP_BINANCE", false, false),
  BINANCE_FUTURES("Binance Futures", "Binance", "BF", "https://www.binance.com/en/futures", null, "HELP_BINANCE_FUTURES", false, false),
  KRAKEN("Kraken", "Kraken", "KN", "https://www.kraken.com", null, "HELP_KRAKEN", false, false),
  KRAKEN_FUTURES("Kraken Futures", "Kraken", "KF", "https://futures.kraken.com", null, "HELP_KRAKEN_FUTURES", false, false),
  COINBASE_ADV("Coinbase", "Coinbase", "CB", "https://www.coinbase.com/", null, "HELP_COINBASE", false, false),
  IG("IG Markets"),
  TASTY_TRADE("LandeNia"),
  ELDERIO("Elderio Xenith"),
  OANDAV20("OANDAV20"),
  BITSTAMP("Bitstamp", "Bitstamp", "BS", "https://www.bitstamp.com", null, "HELP_BITSTAMP", false, false),
  TELMERIO("Telmerio"),
  QUOTE_MEDIA("SelveVia");

  /**
   * The company name repeats the label, the other strings are empty, and no family flag is set.
   */
  ServiceType(String label) {
    this(label, false, false);
  }

  /**
   * The string after the label is the short name, and the company name repeats the label. Links
   * and help key are empty.
   */
  ServiceType(String label, String shortName, boolean rithmic, boolean cqg) {
    this(label, label, shortName, "", "", "", rithmic, cqg);
  }

  ServiceType(String label, boolean rithmic, boolean cqg) {
    this(label, label,  "", "", "", "", rithmic, cqg);
  }

  /**
   * Delegates with the third family flag cleared; only the constants that pass nine arguments set
   * it.
   */
  ServiceType(String label, String companyName, String shortName, String websiteUrl, String demoUrl, String help, boolean rithmic, boolean cqg) {
    this(label, companyName, shortName, websiteUrl, demoUrl, help, rithmic, cqg, false);
  }

  ServiceType(String label, String companyName, String shortName, String websiteUrl, String demoUrl, String help, boolean rithmic, boolean cqg, boolean cts) {
    this.label = label;
    this.shortName = shortName;
    this.companyName = companyName;
    this.websiteUrl = websiteUrl;
    this.demoUrl = demoUrl;
    this.help = help;
    this.rithmic = rithmic;
    this.cqg = cqg;
    this.cts = cts;
  }

  /**
   * Maps this type to the SDK service. Several types collapse onto one service: AMP_CQG to AMP,
   * MEINTRADE to IB, and RITHMIC_GATEWAY and EC_RITHMIC_GATEWAY to RITHMIC. Types with no case,
   * such as ALSATOR, SCHWAB, OPTIMUS_CQG, IG or QUOTE_MEDIA, return null, so callers must handle
   * null.
   */
  public Service getService() {
    Service service = null;
    switch(this) {
      case GOOGLE: service = Service.GOOGLE; break;
      case AMP: service = Service.AMP; break;
      case AMP_CQG: service = Service.AMP; break;
      case BARCHART: service = Service.BARCHART; break;
      case BRIVATO: service = Service.BRIVATO; break;
      case FENLABEX: service = Service.FENLABEX; break;
      case TRADE_STATION: service = Service.TRADE_STATION; break;
      case IB: service = Service.IB; break;
      case MEINTRADE: service = Service.IB; break;
      case OPTIMUS: service = Service.OPTIMUS; break;
      case EVVETIA: service = Service.EVVETIA; break;
      case DEEP_DISCOUNT: service = Service.DEEP_DISCOUNT; break;
      case STAGE5_OEC: service = Service.STAGE5; break;
      case STAGE5: service = Service.STAGE5; break;
      case TF4L: service = Service.TF4L; break;
      case TOP_STEP: service = Service.TOP_STEP; break;
      case TRADE_PRO_FUTURES: service = Service.TRADE_PRO_FUTURES; break;
      case FOREX: service = Service.FOREX; break;
      case RITHMIC_GATEWAY: service = Service.RITHMIC; break;
      case RITHMIC: service = Service.RITHMIC; break;
      case CTS: service = Service.CTS; break;
      case EC_CQG: case EC_RITHMIC: case EC_CTS: service = Service.EDGE_CLEAR; break;
      case EC_RITHMIC_GATEWAY: service = Service.RITHMIC; break;
      case DORMAN_CQG: service = Service.DORMAN; break;
      case DAW_CQG: service = Service.DAW; break;
      case DT: service = Service.DT; break;
      case CQG: service = Service.CQG; break;
      case FXCM: service = Service.FXCM; break;
      case SAXO_BANK: service = Service.SAXO_BANK; break;
      case CRYPTO_COMPARE: service = Service.CRYPTO_COMPARE; break;
      case GLOBAL_DATA_FEEDS: service = Service.GLOBAL_DATA_FEEDS; break;
      case TRUEDATA: service = Service.TRUEDATA; break;
      case BINANCE: service = Service.BINANCE; break;
      case BINANCE_FUTURES: service = Service.BINANCE_FUTURES; break;
      case KRAKEN: service = Service.KRAKEN; break;
      case KRAKEN_FUTURES: service = Service.KRAKEN_FUTURES; break;
      case ELDERIO: service = Service.ELDERIO; break;
      case OANDAV20: service = Service.SOLNOFEN; break;
      case BITSTAMP: service = Service.BITSTAMP; break;
      case TELMERIO: service = Service.TELMERIO; break;
    }
    return service;
  }

  public String getCompanyName() { return companyName; }
  public String getWebsiteUrl() { return websiteUrl; }
  public String getDemoUrl() { return demoUrl; }
  public String getShortName() { return shortName; }
  public String getHelp() { return help; }
  public String getLabel() { return label; }
  /**
   * Every member of a family returns the constant name of the family's base from getBaseService,
   * so the name is shared across the family. One gateway type is special-cased to a fixed string
   * instead.
   */
  public String getName() { return this == RITHMIC_GATEWAY ? "RITHMIC" : getBaseService().name(); }

  @Override
  public String toString() {
    return label;
  }

  public boolean isWindowsOnly() {
    return CommonUtils.isOneOf(this, ELDERIO, STAGE5_OEC);
  }

  /**
   * Any type in one of the first two flagged families counts, plus the listed types.
   */
  public boolean supportsMultiple() {
    if(isCQG() || isRithmic() || CommonUtils.isOneOf(this, CQG, IB, CTS, KRAKEN, KRAKEN_FUTURES, COINBASE_ADV, BINANCE, BINANCE_FUTURES, FOREX, FXCM, NORLAREX, SCHWAB, TRADE_STATION, EVVETIA)) return true;
    return false;
  }

  /**
   * Reads a stored service name. Empty gives null. A set of display names and retired names map to
   * their current constants, one of them to null. Exact constant names are taken as they are. Any
   * other text logs a warning and falls back to the primary service type rather than null.
   */
  public static ServiceType read(String name) {
    if(CommonUtils.isEmpty(name)) return null;
    // Names that map to a different service type
    if(CommonUtils.isEqual(name, "Interactive Brokers")) return IB;
    else if(CommonUtils.isEqual(name, "FenlaBex")) return FENLABEX;
    else if(CommonUtils.isEqual(name, "BarChart")) return BARCHART;
    else if(CommonUtils.isEqual(name, "FXCM")) return FXCM;
    else if(CommonUtils.isEqual(name, "GAIN_FX")) return FOREX;
    else if(CommonUtils.isEqual(name, "Forex")) return FOREX;
    else if(CommonUtils.isEqual(name, "Forex (Auto EX)")) return FOREX;
    else if(CommonUtils.isEqual(name, "Google/Yahoo")) return GOOGLE;
    else if(CommonUtils.isEqual(name, "SOLNOFEN")) return OANDAV20;
    else if(CommonUtils.isEqual(name, "RWS")) return RITHMIC;
    else if(CommonUtils.isEqual(name, "TRADOVATE")) return CQG;
    else if(CommonUtils.isEqual(name, "DIRECTFX")) return CQG;
    else if(CommonUtils.isEqual(name, "DALRALIO")) return BRIVATO;
    else if(CommonUtils.isEqual(name, "STOCKWATCH")) return null;

    try {
      return ServiceType.valueOf(name);
    }
    catch(Exception ex) {
      CommonUtils.log.warning("ServiceType::read() unable to read service type: " + name);
      return ServiceManager.getPrimaryServiceType();
    }
  }

  public boolean isIB() { return this == IB || this == MEINTRADE; }
  public boolean isFXCM() { return this == FXCM || this == NORLAREX; }
  public boolean isRithmic() { return rithmic; }
  public boolean isRithmicGateway() { return CommonUtils.isOneOf(this, RITHMIC_GATEWAY, AMP_RITHMIC_GATEWAY, EC_RITHMIC_GATEWAY); }
  public boolean isCQG() { return cqg; }
  public boolean isCTS() { return cts; }
  /** Whether this service's descriptor lists the instrument type among those it serves. */
  public boolean supports(InstrumentType type) { com.melsanex.platform.service.history.AbstractService d = ServiceManager.getServiceDescriptor(this); return d != null && d.supportsType(type); }

  /**
   * True for every type in the second flagged family and for the six listed types.
   */
  public boolean is2DigitYear() {
    if(isCQG()) return true;
    if(CommonUtils.isOneOf(this, FENLABEX, BARCHART, TRADE_STATION, ELDERIO, BRIVATO, CTS)) return true;
    return false;
  }

  /**
   * Two types match when they are the same, or both carry the first family flag, or both carry the
   * second, or both are in the two-member pair that isIB accepts. A null other gives false.
   */
  public boolean isCompatible(ServiceType other) {
    if(other == null) return false;
    if(other == this) return true;
    if(this.rithmic && other.rithmic) return true;
    if(this.cqg && other.cqg) return true;
    if(this.isIB() && other.isIB()) return true;
    return false;
  }

  /**
   * Tests the families in a fixed order, and the first match wins. The two gateway types named
   * here are checked before the wider first-flag family, because they also carry that flag and
   * would otherwise get the general base. A type in no family is its own base.
   */
  public ServiceType getBaseService() {
    if(isCTS()) return CTS;
    if(isCQG()) return CQG;
    if(isFXCM()) return FXCM;
    if(this == RITHMIC_GATEWAY || this == EC_RITHMIC_GATEWAY) return RITHMIC_GATEWAY;
    if(isRithmic()) return RITHMIC;
    if(isIB()) return IB;
    return this;
  }

  /**
   * Unlike the instance method, a null on either side counts as compatible here, so an unset
   * service never blocks a pairing.
   */
  public static boolean isCompatible(ServiceType s1, ServiceType s2) {
    if(s1 == null || s2 == null) return true;
    return s1.isCompatible(s2);
  }

  /**
   * Order matters: the three families that answer true are tested before the two that answer
   * false, and only then is the fixed list consulted.
   */
  public boolean isSymbolUnique() {
    if(isCQG() || isFXCM() || isCTS()) return true;
    if(isIB() || isRithmic()) return false;
    return CommonUtils.isOneOf(this, OANDAV20, BARCHART, IG, FENLABEX, BITSTAMP, BINANCE, BINANCE_FUTURES, KRAKEN, KRAKEN_FUTURES, COINBASE_ADV, TRADE_STATION, EVVETIA, TELMERIO, FOREX, ELDERIO);
  }

  private String label;
  private String companyName;
  private String shortName;
  private String websiteUrl;
  private String demoUrl;
  private String help;
  /**
   * The flags start false; the full constructor then sets all three on every constant.
   */
  private boolean rithmic = false;
  private boolean cqg = false;
  private boolean cts = false;
}

/** The group a drawing tool is listed under in the tool menus. */
public enum ToolCategory { GENERAL_ANALYSIS, FIBONACCI, MARKER, ELLIOTT_WAVE, HARMONIC, COMMENTARY, OTHER }

/**
 * Chart mouse tools. Each has an icon, an optional drawing component key, a menu category and the
 * features it needs. Names are localized from the constant name during construction. find and
 * getId use that same constant name, and toolId gives a second, separate key per tool.
 */
public enum Tool implements app.action.Action {

  DRAG_TOOL(Enums.Icon.HAND_DRAG),
  SELECT_TOOL(Enums.Icon.SELECT),
  NO_TOOL(Enums.Icon.NO_TOOL),
  LINE_TOOL(Enums.Icon.LINE_TOOL, "line", ToolCategory.GENERAL_ANALYSIS),
  HORIZONTAL_LINE_TOOL(Enums.Icon.HLINE_TOOL, "horizontal_line", ToolCategory.GENERAL_ANALYSIS),
  RULER_TOOL(Enums.Icon.RULER),
  ERASER_TOOL(Enums.Icon.ERASER_TOOL),
  DATA_EDIT_TOOL(Enums.Icon.DATA_EDIT_TOOL),
  ZOOM_TOOL(Enums.Icon.ZOOM_IN),
  TEXT_TOOL(Enums.Icon.TEXT, "comment", ToolCategory.GENERAL_ANALYSIS),
  CHANNEL_TOOL(Enums.Icon.CHANNEL_TOOL, "channel", ToolCategory.GENERAL_ANALYSIS),
  SUPPORT_TOOL(Enums.Icon.SUPPORT_TOOL, "support", ToolCategory.GENERAL_ANALYSIS),
  RESIST_TOOL(Enums.Icon.RESIST_TOOL, "resist", ToolCategory.GENERAL_ANALYSIS),
  LABELLED_LINE_TOOL(Enums.Icon.LABELED_LINE_TOOL, "label_line_tl", ToolCategory.GENERAL_ANALYSIS),
  PL1_BUY_TOOL(Enums.Icon.PL1_BUY_TOOL, "pl1_buy", ToolCategory.GENERAL_ANALYSIS),
  PL1_SELL_TOOL(Enums.Icon.PL1_SELL_TOOL, "pl1_sell", ToolCategory.GENERAL_ANALYSIS),
  PL2_BUY_TOOL(Enums.Icon.PL2_BUY_TOOL, "pl2_buy", ToolCategory.GENERAL_ANALYSIS),
  PL2_SELL_TOOL(Enums.Icon.PL2_SELL_TOOL, "pl2_sell", ToolCategory.GENERAL_ANALYSIS),
  PL3_BUY_TOOL(Enums.Icon.PL3_BUY_TOOL, "pl3_buy", ToolCategory.GENERAL_ANALYSIS),
  PL3_SELL_TOOL(Enums.Icon.PL3_SELL_TOOL, "pl3_sell", ToolCategory.GENERAL_ANALYSIS),
  FORK_TOOL(Enums.Icon.FORK_TOOL, "fork", ToolCategory.GENERAL_ANALYSIS),
  VOLUME_PROFILE_TOOL(Enums.Icon.PROFILE, "volume_profile", ToolCategory.GENERAL_ANALYSIS, Feature.VOLUME_PROFILE),
  TPO_TOOL(Enums.Icon.PROFILE, "tpo", ToolCategory.GENERAL_ANALYSIS, Feature.VOLUME_PROFILE),
  REGRESSION_TOOL(Enums.Icon.REGRESSION_TOOL, "regression_line", ToolCategory.GENERAL_ANALYSIS),
  REG_CHANNEL_TOOL(Enums.Icon.REGRESSION_CHANNEL_TOOL, "regression_channel", ToolCategory.GENERAL_ANALYSIS),
  REG_CHANNEL_STD_TOOL(Enums.Icon.REGRESSION_CHANNEL_TOOL, "regression_channel_std", ToolCategory.GENERAL_ANALYSIS),
  FIB_EXP_TOOL(Enums.Icon.EXPANSION_TOOL, "fib_expansion", ToolCategory.FIBONACCI),
  FIB_RETRACE_TOOL(Enums.Icon.RETRACEMENT_TOOL, "fib_retrace", ToolCategory.FIBONACCI),
  FIB_EXT_TOOL(Enums.Icon.EXTENSION_TOOL, "fib_extension", ToolCategory.FIBONACCI),
  FIB_RATIO_TOOL(Enums.Icon.RATIO_TOOL, "fib_ratio", ToolCategory.FIBONACCI),
  FIB_FAN_TOOL(Enums.Icon.FAN_TOOL, "fib_fan", ToolCategory.FIBONACCI),
  FIB_ARC_TOOL(Enums.Icon.ARC_TOOL, "fib_arc", ToolCategory.FIBONACCI),
  FIB_CIRCLE_TOOL(Enums.Icon.CIRCLE_TOOL, "fib_circle", ToolCategory.FIBONACCI),
  FIB_TIME_TOOL(Enums.Icon.TIME_RATIO_TOOL, "fib_ratio_timeline", ToolCategory.FIBONACCI),
  CIRCLE_MARKER_TOOL(Enums.Icon.CIRCLE, "circle_marker", ToolCategory.MARKER),
  SQUARE_MARKER_TOOL(Enums.Icon.SQUARE, "square_marker", ToolCategory.MARKER),
  DIAMOND_MARKER_TOOL(Enums.Icon.DIAMOND, "diamond_marker", ToolCategory.MARKER),
  OCTOGON_MARKER_TOOL(Enums.Icon.OCTOGON, "octogon_marker", ToolCategory.MARKER),
  TRIANGLE_UP_MARKER_TOOL(Enums.Icon.TRIANGLE_UP, "triangle_up", ToolCategory.MARKER),
  TRIANGLE_DOWN_MARKER_TOOL(Enums.Icon.TRIANGLE_DOWN, "triangle_down", ToolCategory.MARKER),
  ARROW_UP_MARKER_TOOL(Enums.Icon.ARROW_UP, "arrow_up", ToolCategory.MARKER),
  ARROW_DOWN_MARKER_TOOL(Enums.Icon.ARROW_DOWN, "arrow_down", ToolCategory.MARKER),
  PRICE_MARKER_TOOL(Enums.Icon.PRICE_MARKER, "price_label_marker", ToolCategory.MARKER),
  TIME_LABEL_TOOL(Enums.Icon.TIME_LABEL, "time_label_bottom", ToolCategory.GENERAL_ANALYSIS),
  PRICE_LABEL_TOOL(Enums.Icon.PRICE_LABEL, "price_label_right", ToolCategory.GENERAL_ANALYSIS),
  VWAP_TOOL(Enums.Icon.VWAP, "vwap", ToolCategory.GENERAL_ANALYSIS, Feature.VWAP),
  NOTE_TOOL(Enums.Icon.NOTE_TOOL, "note", ToolCategory.COMMENTARY),
  BOX_CALLOUT_TOOL(Enums.Icon.BOX_CALLOUT_TOOL, "box_callout", ToolCategory.COMMENTARY),
  BALLOON_CALLOUT_TOOL(Enums.Icon.BALLOON_TOOL, "balloon_callout", ToolCategory.COMMENTARY),
  LINE_CALLOUT_TOOL(Enums.Icon.LINE_CALLOUT_TOOL, "line_callout", ToolCategory.COMMENTARY),
  ANNOTATION_TOOL(Enums.Icon.ANNOTATION_TOOL, "annotation", ToolCategory.COMMENTARY),
  CURLY_ANNOTATION_TOOL(Enums.Icon.CURLY_ANNOTATION_TOOL, "curly_annotation", ToolCategory.COMMENTARY),
  ELLIPSE_TOOL(Enums.Icon.ELLIPSE_TOOL, "ellipse", ToolCategory.COMMENTARY),
  BOX_TOOL(Enums.Icon.BOX_TOOL, "box", ToolCategory.COMMENTARY),
  ROUNDED_BOX_TOOL(Enums.Icon.ROUNDED_BOX_TOOL, "rounded_box", ToolCategory.COMMENTARY),
  ARROW_TOOL(Enums.Icon.ARROW_TOOL, "arrow", ToolCategory.COMMENTARY),

  /**
   * The Elliott wave tools need the ELLIOTT_WAVE feature, while AUTO_WAVE_TOOL, which has no
   * component or category, needs AUTO_LABEL instead.
   */
  IMPULSE_TOOL(Enums.Icon.IMPULSE_TOOL, "impulse", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  LEADING_DIAGONAL_TOOL(Enums.Icon.LEADING_DIAGONAL_TOOL, "leading_diagonal", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  ENDING_DIAGONAL_TOOL(Enums.Icon.ENDING_DIAGONAL_TOOL, "ending_diagonal", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  CORRECTION_TOOL(Enums.Icon.CORRECTIVE_TOOL, "abc_correction",ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  COMBINATION_TOOL(Enums.Icon.COMBINATION_TOOL, "combination", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  TRIANGLE_TOOL(Enums.Icon.TRIANGLE_TOOL, "triangle", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  AUTO_WAVE_TOOL(Enums.Icon.AUTO_WAVE_TOOL,  Feature.AUTO_LABEL),

  WAVE1_MARKER_TOOL(Enums.Icon.WAVE1_TOOL, "ewmarker_1", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVE2_MARKER_TOOL(Enums.Icon.WAVE2_TOOL, "ewmarker_2", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVE3_MARKER_TOOL(Enums.Icon.WAVE3_TOOL, "ewmarker_3", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVE4_MARKER_TOOL(Enums.Icon.WAVE4_TOOL, "ewmarker_4", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVE5_MARKER_TOOL(Enums.Icon.WAVE5_TOOL, "ewmarker_5", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEA_MARKER_TOOL(Enums.Icon.WAVEA_TOOL, "ewmarker_a", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEB_MARKER_TOOL(Enums.Icon.WAVEB_TOOL, "ewmarker_b", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEC_MARKER_TOOL(Enums.Icon.WAVEC_TOOL, "ewmarker_c", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVED_MARKER_TOOL(Enums.Icon.WAVED_TOOL, "ewmarker_d", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEE_MARKER_TOOL(Enums.Icon.WAVEE_TOOL, "ewmarker_e", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEF_MARKER_TOOL(Enums.Icon.WAVEF_TOOL, "ewmarker_f", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEG_MARKER_TOOL(Enums.Icon.WAVEG_TOOL, "ewmarker_g", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEH_MARKER_TOOL(Enums.Icon.WAVEH_TOOL, "ewmarker_h", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEI_MARKER_TOOL(Enums.Icon.WAVEI_TOOL, "ewmarker_i", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEW_MARKER_TOOL(Enums.Icon.WAVEW_TOOL, "ewmarker_w", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEX_MARKER_TOOL(Enums.Icon.WAVEX_TOOL, "ewmarker_x", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEY_MARKER_TOOL(Enums.Icon.WAVEY_TOOL, "ewmarker_y", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  WAVEZ_MARKER_TOOL(Enums.Icon.WAVEZ_TOOL, "ewmarker_z", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),

  AUTO_HARMONIC_TOOL(Enums.Icon.AUTO_HARMONIC_TOOL,  Feature.AUTO_HARMONIC),
  AUTO_ABCD_TOOL(Enums.Icon.CORRECTIVE_TOOL,  Feature.AUTO_HARMONIC),

  GARTLEY_TOOL(Enums.Icon.HARMONIC_TOOL, "gartley", ToolCategory.HARMONIC),
  BAT_TOOL(Enums.Icon.HARMONIC_TOOL, "bat", ToolCategory.HARMONIC),
  ALT_BAT_TOOL(Enums.Icon.HARMONIC_TOOL, "alt_bat", ToolCategory.HARMONIC),
  CRAB_TOOL(Enums.Icon.CRAB_TOOL, "crab", ToolCategory.HARMONIC),
  DEEP_CRAB_TOOL(Enums.Icon.CRAB_TOOL, "deep_crab", ToolCategory.HARMONIC),
  BUTTERFLY_TOOL(Enums.Icon.CRAB_TOOL, "butterfly", ToolCategory.HARMONIC),
  ABCD_TOOL(Enums.Icon.CORRECTIVE_TOOL, "abcd", ToolCategory.HARMONIC),
  ALT_ABCD_TOOL(Enums.Icon.CORRECTIVE_TOOL, "alt_abcd", ToolCategory.HARMONIC),
  THREE_DRIVES_TOOL(Enums.Icon.THREE_DRIVE_TOOL, "three_drives", ToolCategory.HARMONIC),
  FIVE_0_TOOL(Enums.Icon.FIVE_0_TOOL, "fiveo", ToolCategory.HARMONIC),

  /**
   * The OFA tools take their features through the icon-and-features constructor, so they have no
   * component or category. Their getComponent and getToolCategory return null.
   */
  OFA_BUY_TOOL(Enums.Icon.OFA_ALGOX, Feature.TRADE, Feature.OFA_TRADE),
  OFA_SELL_TOOL(Enums.Icon.OFA_ALGOX, Feature.TRADE, Feature.OFA_TRADE),

  OFA_VPA_TOOL(Enums.Icon.OFA_VPA, "ofa_volume_profile", ToolCategory.OTHER, Feature.OFA),
  OFA_VPA_TOOL_ACTIVE(Enums.Icon.OFA_VPA, "ofa_volume_profile", ToolCategory.OTHER, Feature.OFA),
  OFA_DECISION_TOOL(Enums.Icon.OFA_VPA, Feature.OFA),
  OFA_DECISION_TOOL_ACTIVE(Enums.Icon.OFA_VPA, Feature.OFA),
  OFA_RANGE_TOOL(Enums.Icon.OFA_VPA, Feature.OFA),
  OFA_RANGE_TOOL_ACTIVE(Enums.Icon.OFA_VPA, Feature.OFA),
  OFA_SWING_TOOL(Enums.Icon.OFA_VPA, Feature.OFA),
  OFA_SWING_TOOL_ACTIVE(Enums.Icon.OFA_VPA, Feature.OFA),
  ;

  /**
   * This initializer runs before the body of the constructor the others delegate to, so the label
   * lookup there already sees the constant name.
   */
  private String id = name();
  private String component;
  private String name, longName;
  private Enums.Icon icon;
  private Feature[] features;
  private ToolCategory category;

  /**
   * Passes a single null feature. FeatureAccess.hasFeatures receives a one-element array holding
   * null.
   */
  private Tool(Enums.Icon icon) {
    this(icon, (String) null, (ToolCategory) null, (Feature) null);
  }

  private Tool(Enums.Icon icon, String component, ToolCategory category) {
    this(icon, component, category, (Feature) null);
  }

  private Tool(Enums.Icon icon, Feature... features) {
    this(icon, (String) null, (ToolCategory) null, features);
  }

  /**
   * The name is the bundle text for the constant name, and the long name formats that text into
   * the MOUSE_TOOL_LONG_NAME pattern. Both are read once, while the enum loads.
   */
  private Tool(Enums.Icon icon, String component, ToolCategory category, Feature... features) {
    this.icon = icon;
    this.component = component;
    this.features = features;
    this.category = category;
    name = Enums.getLabel(id);
    longName = Enums.formatLabel("MOUSE_TOOL_LONG_NAME", name);
  }

  @Override
  public String getId() { return id; }

  /**
   * Prefixes the constant name, so LINE_TOOL gives "tool;LINE_TOOL".
   */
  public String getDefaultsId() {
    return "tool;" + name();
  }

  @Override
  public String getName() { return name; }
  
  @Override
  public String getLongName() { return longName; }

  public String getComponent() { return component; }

  public ToolCategory getToolCategory() { return category; }

  /**
   * Every tool reports the TOOLS action category whatever its ToolCategory, which only
   * getToolCategory exposes.
   */
  @Override
  public Object getCategory() {
    return Enums.ActionCategory.TOOLS;
  }

  /**
   * Calls icon.get() on each request; a tool without an icon has no graphic.
   */
  @Override
  public Node getGraphic() { return icon == null ? null : icon.get(); }

  @Override
  public FXIcon getIcon() { return icon; }

  /**
   * Grants the tool only if FeatureAccess accepts the whole feature array given at construction.
   */
  @Override
  public boolean isAllowed() {
    return FeatureAccess.hasFeatures(features);
  }

  /**
   * Lookup is by id, which is always the constant name, not by the localized name or component.
   * Returns null when nothing matches, including for a null id.
   */
  public static Tool find(String id) {
    // The legacy AUTO_GARTLEY_TOOL id maps to AUTO_HARMONIC_TOOL
    if(isEqual((Object) id, (Object) "AUTO_GARTLEY_TOOL")) id = "AUTO_HARMONIC_TOOL";

    // Compares against the constant name held in id, so the text of localized names never matters
    // here.
    for(Tool t : values()) {
      if(isEqual((Object) t.id, (Object) id)) return t;
    }
    return null;
  }

  /**
   * The seven tools built from the icon-only constructor, all without component or category.
   */
  public static Tool[] graphTools() {
    return new Tool[] { DRAG_TOOL, SELECT_TOOL, RULER_TOOL, NO_TOOL, ERASER_TOOL, ZOOM_TOOL, DATA_EDIT_TOOL };
  }

  @Override
  public String toString() { return name; }

  /**
   * Maps each tool to a drawing key. The graph tools return their constant name, and tools without
   * a key return an empty string. As a switch expression with no default, it must name every
   * constant, so adding a Tool without a case here stops compilation. These keys differ in places
   * from the component given to the constructor: SUPPORT_TOOL gives "supportZone" where its
   * component is "support", and VOLUME_PROFILE_TOOL gives "vp".
   */
  public static String toolId(Tool t) {
    return switch(t) {
      case OFA_VPA_TOOL -> "";
      case OFA_VPA_TOOL_ACTIVE -> "";
      case OFA_DECISION_TOOL -> "";
      case OFA_DECISION_TOOL_ACTIVE -> "";
      case OFA_RANGE_TOOL -> "";
      case OFA_RANGE_TOOL_ACTIVE -> "";
      case OFA_SWING_TOOL -> "";
      case OFA_SWING_TOOL_ACTIVE -> "";
      case OFA_BUY_TOOL -> "";
      case OFA_SELL_TOOL -> "";
      case DRAG_TOOL, SELECT_TOOL, NO_TOOL, RULER_TOOL, ERASER_TOOL, DATA_EDIT_TOOL, ZOOM_TOOL -> t.name();
      case LINE_TOOL -> "line";
      case HORIZONTAL_LINE_TOOL -> "horizontal_line";
      case TEXT_TOOL -> "comment";
      case CHANNEL_TOOL -> "channel";
      case SUPPORT_TOOL -> "supportZone";
      case RESIST_TOOL -> "resistZone";
      case LABELLED_LINE_TOOL -> "labelLine";
      case PL1_BUY_TOOL -> "pl1_buy";
      case PL1_SELL_TOOL -> "pl1_sell";
      case PL2_BUY_TOOL -> "pl2_buy";
      case PL2_SELL_TOOL -> "pl2_sell";
      case PL3_BUY_TOOL -> "pl3_buy";
      case PL3_SELL_TOOL -> "pl3_sell";
      case FORK_TOOL -> "fork";
      case VOLUME_PROFILE_TOOL -> "vp";
      case TPO_TOOL -> "tpo";
      case REGRESSION_TOOL -> "regression";
      case REG_CHANNEL_TOOL -> "regression_channel";
      case REG_CHANNEL_STD_TOOL -> "regression_channel_std";
      case FIB_EXP_TOOL -> "expansion";
      case FIB_RETRACE_TOOL -> "fib_retrace";
      case FIB_EXT_TOOL -> "fib_extension";
      case FIB_RATIO_TOOL -> "";
      case FIB_FAN_TOOL -> "fib_fan";
      case FIB_ARC_TOOL -> "fib_arc";
      case FIB_CIRCLE_TOOL -> "fib_circle";
      case FIB_TIME_TOOL -> "fib_time_range";
      case CIRCLE_MARKER_TOOL -> "circle_marker";
      case SQUARE_MARKER_TOOL -> "square_marker";
      case DIAMOND_MARKER_TOOL -> "diamond_marker";
      case OCTOGON_MARKER_TOOL -> "octogon_marker";
      case TRIANGLE_UP_MARKER_TOOL -> "triangle_up";
      case TRIANGLE_DOWN_MARKER_TOOL -> "triangle_down";
      case ARROW_UP_MARKER_TOOL -> "arrow_up";
      case ARROW_DOWN_MARKER_TOOL -> "arrow_down";
      case PRICE_MARKER_TOOL -> "";
      case TIME_LABEL_TOOL -> "timeLabel";
      case PRICE_LABEL_TOOL -> "priceLabel";
      case VWAP_TOOL -> "vwap";
      case NOTE_TOOL -> "note";
      case BOX_CALLOUT_TOOL -> "box_callout";
      case BALLOON_CALLOUT_TOOL -> "balloon_callout";
      case LINE_CALLOUT_TOOL -> "line_callout";
      case ANNOTATION_TOOL -> "annotation";
      case CURLY_ANNOTATION_TOOL -> "curly_annotation";
      case ELLIPSE_TOOL -> "ellipse";
      case BOX_TOOL -> "box";
      case ROUNDED_BOX_TOOL -> "rounded_box";
      case ARROW_TOOL -> "arrow";
      // All the Elliott wave drawing and marker tools share the empty key.
      case IMPULSE_TOOL, LEADING_DIAGONAL_TOOL, ENDING_DIAGONAL_TOOL, CORRECTION_TOOL, COMBINATION_TOOL, TRIANGLE_TOOL,
          AUTO_WAVE_TOOL, WAVE1_MARKER_TOOL, WAVE2_MARKER_TOOL, WAVE3_MARKER_TOOL, WAVE4_MARKER_TOOL, WAVE5_MARKER_TOOL,
          WAVEA_MARKER_TOOL, WAVEB_MARKER_TOOL, WAVEC_MARKER_TOOL, WAVED_MARKER_TOOL, WAVEE_MARKER_TOOL, WAVEF_MARKER_TOOL,
          WAVEG_MARKER_TOOL, WAVEH_MARKER_TOOL, WAVEI_MARKER_TOOL, WAVEW_MARKER_TOOL, WAVEX_MARKER_TOOL, WAVEY_MARKER_TOOL,
          WAVEZ_MARKER_TOOL -> "";
      // The auto and manual five-point harmonic tools share "xabcd", and the four-point ones share
      // "abcd".
      case AUTO_HARMONIC_TOOL -> "xabcd";
      case AUTO_ABCD_TOOL -> "abcd";
      case GARTLEY_TOOL -> "xabcd";
      case BAT_TOOL -> "xabcd";
      case ALT_BAT_TOOL -> "xabcd";
      case CRAB_TOOL -> "xabcd";
      case DEEP_CRAB_TOOL -> "xabcd";
      case BUTTERFLY_TOOL -> "xabcd";
      case ABCD_TOOL -> "abcd";
      case ALT_ABCD_TOOL -> "abcd";
      case THREE_DRIVES_TOOL -> "three_drives";
      case FIVE_0_TOOL -> "fiveo";
    };
  }
}

public enum ComponentCategory
{
  COMMENTARY, ELLIOTT_WAVE, EW_MARKERS, FIBONACCI, GANN, HARMONIC, MARKERS, ORDER_FLOW, OTHER, PROFIT_LOSS, SHAPES,
  TIME_ANALYSIS, TREND, WEDGE;

  /** The feature the edition must have for the tools of this category; null when every edition has them. */
  public Feature getFeature()
  {
    switch (this) {
      case ELLIOTT_WAVE: return Feature.ELLIOTT_WAVE;
      case EW_MARKERS: return Feature.EW_MARKERS;
      case ORDER_FLOW: return Feature.ORDER_FLOW_COMPONENTS;
      default: return null;
    }
  }
}

public enum TIF
{
  ATC, ATO, CLO, DAY, DAY_PLUS, DTC, FAK, FOC, FOK, GTC, GTC_PLUS, GTD, GTD_PLUS, GTK, IOC, MAO, MIN1,
  MIN3, MIN5, MOC, OPG, XAM, XPM;

  /** Whether the order needs an expiry date (good till date). */
  public boolean requiresDate() { return this == GTD || this == GTD_PLUS; }
}

public enum OrderType
{
  CLOSE_SYMBOL, LIT, LMT, LOC, MIT, MKT, MOC, STP, STPLMT, TRAIL, TRAILLIT, TRAILLMT, TRAILMIT,
  UNKNOWN;

  /** Whether the order carries a limit price. */
  public boolean isLimit() { return this == LMT || this == STPLMT || this == TRAILLMT || this == LIT || this == TRAILLIT || this == LOC; }
  /** Whether the order fills at the market once it is sent or triggered. */
  public boolean isMarket() { return this == MKT || this == MOC; }
  /** Whether the order is a stop (a stop market or stop limit). */
  public boolean isStop() { return this == STP || this == STPLMT; }
  /** Whether the order's trigger follows the price (a trailing order). */
  public boolean isTrail() { return this == TRAIL || this == TRAILLMT || this == TRAILMIT || this == TRAILLIT; }
  /**
   * Example: TRAILLMT is a trail, so this is true; LMT is neither a stop nor a trail.
   */
  public boolean isStopOrTrail() { return isStop() || isTrail(); }
  /** Whether the order waits for a trigger price (stop, if-touched and trailing orders). */
  public boolean isTrigger() { return isStopOrTrail() || this == MIT || this == LIT; }
  /** Whether the order becomes a limit order when triggered. */
  public boolean isTriggerLimit() { return isTrigger() && isLimit(); }
}

public enum OrderStatus
{
  BUSTED, CANCELED, CANCEL_FAILED, COMPLETE, EXPIRED, FAILED, FILLED, INACTIVE, MODIFY_FAILED, NEW,
  PARTIALLY_FILLED, PENDING_CANCEL, PENDING_NEW, PENDING_REPLACE, PENDING_REVIEW, PENDING_SUBMIT,
  PRE_SUBMITTED, RECEIVED, REJECTED, SUBMITTED, SUSPENDED, TRIGGERED;

  /** Whether the status reports a fill (in full or in part). */
  public boolean isFill() { return this == FILLED || this == PARTIALLY_FILLED; }
  /** Whether the order is still working: sent or waiting to be, and neither filled in full nor ended. */
  public boolean isActive()
  {
    return this == NEW || this == PENDING_NEW || this == PENDING_SUBMIT || this == PRE_SUBMITTED || this == SUBMITTED
        || this == RECEIVED || this == PENDING_REVIEW || this == PENDING_REPLACE || this == PENDING_CANCEL
        || this == TRIGGERED || this == PARTIALLY_FILLED || this == SUSPENDED;
  }
}

public enum RatioType
{
  ARC, CIRCLE, EXT, FAN_EXT, FAN_RETRACE, GANN_FAN, HALF_ARC, RETRACE, RETRACE_EXT, WEDGE;
}

public enum OptionType
{
  CALL, PUT;

  /** The other side: a call for a put, a put for a call. */
  public OptionType reverse() { return this == CALL ? PUT : CALL; }
}

/** Which strikes an option search returns, relative to the underlying's price. */
public enum OptionRange
{
  ALL, IN_THE_MONEY, NEAR_THE_MONEY, OUT_OF_THE_MONEY;
}

/** Which expirations an option search returns, relative to the current date. */
public enum OptionExpire
{
  ALL, NEAREST, NEXT;
}

public enum Wave
{
  COMBINATION, CORRECTION, ENDING_DIAGONAL, IMPULSE, LEADING_DIAGONAL, TRIANGLE, TRIPLE_COMBO;

  /** Whether the wave is a diagonal (leading or ending). */
  public boolean diagonal() { return this == LEADING_DIAGONAL || this == ENDING_DIAGONAL; }
  /** Whether the wave moves with the trend in five waves (an impulse or a diagonal). */
  public boolean motive() { return this == IMPULSE || diagonal(); }
  /** Whether the wave corrects the trend (a correction, combination or triangle). */
  public boolean corrective() { return !motive(); }

  /** The point of this wave's pattern at the index, 0 being the origin; a triangle is taken in its five-wave form. */
  public WaveType getWaveAt(int index)
  {
    // A triangle reads the six-point list even when drawn with nine waves. An index past the
    // chosen list throws IndexOutOfBoundsException from List.get. Example: IMPULSE at index 3
    // gives THREE, and CORRECTION at index 4 throws.
    List<WaveType> types = switch (this) {
      case CORRECTION -> WaveType.correction;
      case TRIANGLE -> WaveType.triangle;
      case COMBINATION -> WaveType.combination;
      case TRIPLE_COMBO -> WaveType.combination_triple;
      default -> WaveType.motive;
    };
    return types.get(index);
  }
}

public enum RoundPolicy
{
  NONE, ROUND, ROUND_TENTH;
}

public enum LineType
{
  HORIZONTAL, TREND, VERTICAL;
}

public enum BackAdjustMethod
{
  NONE, CUM_DIFF, RATIO, DIFFERENCE;
  /**
   * Looked up on every call with the key "BACK_ADJUST_METHOD_" plus the name.
   */
  @Override public String toString() { return Enums.localize("BACK_ADJUST_METHOD_" + name()); }
}

public enum BarScheme
{
  ALTERNATE_DAY, ALTERNATE_HOUR, DAY_OF_WEEK, ETH_RTH, INSIDE_OUTSIDE, NORMAL;
}

public enum CommentType
{
  ANNOTATION, BALLOON, BOX, COMMENT, CURLY_ANNOTATION, LINE;
}

/** The shapes and labels a marker figure draws; each stands for the SDK marker type of the same name. */
public enum MarkerType
{
  ARROW, CIRCLE, DIAMOND, OCTOGON, SQUARE, TRIANGLE,
  ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE,
  A, B, C, D, E, W, X, Y, Z, QM;

  /**
   * Relies on the SDK enum having a constant of the same name; Enum.valueOf throws
   * IllegalArgumentException for any name it lacks.
   */
  public com.melsanex.platform.sdk.common.Enums.MarkerType toSDK() { return com.melsanex.platform.sdk.common.Enums.MarkerType.valueOf(name()); }
}

public enum RatioOrigin
{
  END, LINE, MIDDLE, START;
  @Override public String toString() { return Enums.localize("RATIO_ORIGIN_" + name()); }
}

public enum RollMethod
{
  NONE, EXP_DATE, BEFORE_BD_SOM, BEFORE_DOM, BEFORE_DOW, BEFORE_SOM, BEFORE_EOM, BEFORE_LAST_BD, AFTER_SOM, DOM_BEFORE_SOM, DOW_BEFORE_SOM, VOLUME;
  @Override public String toString() { return Enums.localize("ROLL_METHOD_" + name()); }

  /** The roll falls a number of days from its date, so the days setting applies: every method but NONE and VOLUME. */
  public boolean supportsDays() { return this != NONE && this != VOLUME; }
}

public enum ArrowType
{
  CUBIC, QUAD, STRAIGHT;
}

public enum ProfitTarget
{
  TARGET_1, TARGET_2, TARGET_3;

  /** The number of targets the choice shows: 1, 2 or 3. */
  public int getTargets() { return ordinal() + 1; }
}

public enum WedgeType
{
  ANGLE, FREE_FORM, SQUARE;
}

public enum DataMode
{
  HEIKIN_ASHI, NORMAL, PERCENT_CHANGE;

  /** The mode's name as shown in the data mode menu. */
  public String getName() { return Enums.localize("DATA_MODE_"+name()); }

  /** The short label the data mode button shows for the mode. */
  public String getShortLabel() { return Enums.localize("DATA_MODE_SHORT_LABEL_"+name()); }
}

public enum OverlayPosition
{
  BOTTOM, FULL, TOP;
  @Override public String toString() { return Enums.localize("OVERLAY_POSITION_" + name()); }
}

public enum PercentChangeBar
{
  FIRST_BAR, LAST_BAR, SPECIFIC_BAR;
}

public enum BraceType
{
  CURLY, SQUARE;
}

public enum DisjointWedgeType
{
  ANGLE, FLAT_BOTTOM, FLAT_TOP, FREE_FORM;

  /** Whether one side of the wedge is flat. */
  public boolean isFlat() { return this == FLAT_BOTTOM || this == FLAT_TOP; }
}

public enum ExitAttach
{
  ENTRY_PRICE;
}

public enum FuturesCategory
{
  CRYPTO, CURRENCY, ENERGY, EUREX, FAIRX, FINANCIAL, GRAIN, INDEX, MEAT, METAL, OTHER, SOFT;
}

public enum Location
{
  BOTTOM_LEFT, BOTTOM_MIDDLE, BOTTOM_RIGHT, CENTER, CENTER_LEFT, CENTER_RIGHT, TOP_LEFT,
  TOP_MIDDLE, TOP_RIGHT;
  @Override public String toString() { return Enums.localize("LOCATION_" + name()); }

  /** The same place as a drawing position (the middle of an edge is that edge, CENTER_LEFT is LEFT). */
  public com.melsanex.platform.sdk.common.Enums.Position toPosition()
  {
    switch (this) {
      case TOP_MIDDLE: return com.melsanex.platform.sdk.common.Enums.Position.TOP;
      case BOTTOM_MIDDLE: return com.melsanex.platform.sdk.common.Enums.Position.BOTTOM;
      case CENTER_LEFT: return com.melsanex.platform.sdk.common.Enums.Position.LEFT;
      case CENTER_RIGHT: return com.melsanex.platform.sdk.common.Enums.Position.RIGHT;
      // The corners and CENTER keep their names, so they are looked up by name in the SDK enum; a
      // name it lacks would throw IllegalArgumentException.
      default: return com.melsanex.platform.sdk.common.Enums.Position.valueOf(name());
    }
  }
}

public enum TimelineType
{
  CYCLE, FIB_NUMBER, RATIO;
}

public enum CustomInstrumentType
{
  INDEX, RATIO, SPREAD;
  @Override public String toString() { return Enums.localize("CUSTOM_INSTRUMENT_TYPE_" + name()); }
}

/**
 * Elliott wave degrees, from the largest to the smallest.
 */
public enum WaveDegree
{
  /**
   * Ordinal order is size order, from 0 for the largest to 17 for the smallest. Every comparison
   * below works on ordinals, so a larger ordinal is a smaller degree. Inserting a constant shifts
   * every later degree and the label style WaveType.getText gives it.
   */
  SUPER_MILLENNIUM, MILLENNIUM, SUB_MILLENNIUM, GRAND_SUPERCYCLE, SUPERCYCLE, CYCLE, PRIMARY,
  INTERMEDIATE, MINOR, MINUTE, MINUETTE, SUBMINUETTE, MICRO, SUBMICRO, MINISCULE, NANO, SUBNANO, PICO;
  @Override public String toString() { return Enums.localize("WAVE_DEGREE_" + name()); }

  /**
   * Whether the degree's labels are circled. The degrees come in threes that share one numbering
   * and font family (Primary, Intermediate, Minor: 1 2 3), labelled circled, in parentheses and
   * plain; the first of each three is the circled one.
   */
  public final boolean circle = ordinal() % 3 == 0;

  /** The next smaller degree (the smallest stays itself). */
  public WaveDegree nextLowerDegree() { return ordinal() < values().length - 1 ? values()[ordinal() + 1] : this; }
  /** The next larger degree (the largest stays itself). */
  public WaveDegree nextHigherDegree() { return ordinal() > 0 ? values()[ordinal() - 1] : this; }
  /** Whether this degree is smaller than the other. */
  public boolean isLower(WaveDegree d) { return ordinal() > d.ordinal(); }
  /**
   * Example: MINOR (ordinal 8).isLowerOrEqual(PRIMARY, ordinal 6) is true, since 8 >= 6.
   */
  public boolean isLowerOrEqual(WaveDegree d) { return ordinal() >= d.ordinal(); }
  /**
   * The mirror of isLowerOrEqual: PRIMARY.isHigherOrEqual(MINOR) is true, and a degree is
   * higher-or-equal to itself.
   */
  public boolean isHigherOrEqual(WaveDegree d) { return ordinal() <= d.ordinal(); }
  /** How many degrees the other lies below this one (negative when it is larger). */
  public int getOffset(WaveDegree d) { return d.ordinal() - ordinal(); }
  /** Whether this degree is larger than the other. */
  public boolean isHigher(WaveDegree d) { return ordinal() < d.ordinal(); }
  /**
   * The degree n steps larger than this one (smaller for a negative n), kept within the range:
   * the inverse of getOffset, so a.getDegree(b.getOffset(a)) is b.
   */
  public WaveDegree getDegree(int n) { return values()[Math.max(0, Math.min(values().length - 1, ordinal() - n))]; }
}

public enum WindowTheme
{
  /**
   * Each theme holds a background, an accent colour and the id of its chart theme. Every other
   * colour is derived from the background by shade or from the accent, so changing one background
   * re-tints the whole theme.
   */
  DARK(new java.awt.Color(32, 33, 36), new java.awt.Color(66, 133, 244), "dark_charcoal"),
  LIGHT(new java.awt.Color(245, 246, 248), new java.awt.Color(33, 118, 210), "light_charcoal"),
  NAVY(new java.awt.Color(27, 37, 48), new java.awt.Color(59, 130, 246), "navy");
  @Override public String toString() { return Enums.localize("WINDOW_THEME_" + name()); }

  /** The window background, the colour of selections and the id of the chart theme that goes with it. */
  private final java.awt.Color bg, accent;
  private final String chartTheme;

  private WindowTheme(java.awt.Color bg, java.awt.Color accent, String chartTheme)
  {
    this.bg = bg;
    this.accent = accent;
    this.chartTheme = chartTheme;
  }

  /** The background moved towards the text colour (white on a dark theme, black on the light one) by a share. */
  private java.awt.Color shade(double share)
  {
    // Moves each channel a share of the way from the background to white on dark themes, or to
    // black on LIGHT, rounding to whole values. Example: DARK (32, 33, 36) at 0.06 gives (45, 46,
    // 49), and LIGHT (245, 246, 248) at 0.06 gives (230, 231, 233).
    int t = isDark() ? 255 : 0;
    return new java.awt.Color((int)Math.round(bg.getRed() + (t - bg.getRed()) * share),
        (int)Math.round(bg.getGreen() + (t - bg.getGreen()) * share), (int)Math.round(bg.getBlue() + (t - bg.getBlue()) * share));
  }

  /** The id of the chart theme used when none is chosen. */
  public String getChartTheme() { return chartTheme; }

  public java.awt.Color getBg() { return bg; }
  /** Panels and cards that stand out from the background. */
  public java.awt.Color getCard() { return shade(0.06); }
  /** A card under the mouse, and one pressed. */
  public java.awt.Color getCardHover() { return shade(0.1); }
  public java.awt.Color getCardPressed() { return shade(0.14); }
  /** The background of menus and popups. */
  public java.awt.Color getMenuBg() { return shade(0.05); }
  /** The background of an input control (a field, a button), and of one under the mouse. */
  public java.awt.Color getCtrlBg() { return shade(0.1); }
  public java.awt.Color getCtrlHover() { return shade(0.16); }
  /** The colour that marks a selected row or item (opaque; see getTableSelected for the see-through one). */
  public java.awt.Color getHighlightColor() { return accent; }
  /** The thumb of a scroll bar drawn in a panel. */
  public java.awt.Color getScrollBar() { return shade(0.3); }
  /** The marker under the selected tab. */
  public java.awt.Color getSelectedTab() { return accent; }
  /**
   * Shading 0.85 of the way lands near the text colour: DARK gives (222, 222, 222) and LIGHT gives
   * (37, 37, 37).
   */
  public java.awt.Color getTextColor() { return shade(0.85); }
  /**
   * The title bar sits barely off the background, at 0.03, less than menus at 0.05 and cards at
   * 0.06.
   */
  public java.awt.Color getTitleBar() { return shade(0.03); }
  /**
   * The frame border, at 0.2, is stronger than every fill, so it stays visible against cards and
   * controls.
   */
  public java.awt.Color getFrameBorder() { return shade(0.2); }
  public java.awt.Color getTableBg() { return bg; }
  /**
   * Even rows keep the plain background and odd rows are shaded 0.04, which gives the stripes.
   */
  public java.awt.Color getTableEvenRow() { return bg; }
  public java.awt.Color getTableOddRow() { return shade(0.04); }
  /**
   * The accent at alpha 96 of 255, so the row's content shows through; getHighlightColor is the
   * opaque form.
   */
  public java.awt.Color getTableSelected() { return new java.awt.Color(accent.getRed(), accent.getGreen(), accent.getBlue(), 96); }
  public java.awt.Color getTableHeaderBg() { return shade(0.08); }
  /** The two lines between the rows of a table header (the darker, then the lighter). */
  public java.awt.Color getTableDiv1() { return shade(0.12); }
  public java.awt.Color getTableDiv2() { return shade(0.18); }
  /** The line between columns. */
  public java.awt.Color getTableColDiv() { return shade(0.15); }
  /** The sort arrow and the plus sign of a header. */
  public java.awt.Color getTableArrow() { return shade(0.6); }
  public java.awt.Color getTablePlus() { return shade(0.6); }
  /** The marker and the background where a dragged column would be inserted. */
  public java.awt.Color getTableInsert() { return accent; }
  /**
   * The accent at alpha 48, half the opacity of the selected-row colour.
   */
  public java.awt.Color getTableInsertBg() { return new java.awt.Color(accent.getRed(), accent.getGreen(), accent.getBlue(), 48); }

  /** Whether the theme draws light text on a dark background (every theme but LIGHT). */
  public boolean isDark() { return this != LIGHT; }

  /** The style sheet of the theme, in the styles folder. */
  public String getCssFile() { return "ui_theme_" + name().toLowerCase() + ".css"; }
}

public enum ActionCategory
{
  ACTIONS, ALERTS, CHARTING, DOM, ELLIOTT_WAVE, FORMATTING, NAVIGATION, NEWS, ORDER_ACTION, OTHER,
  RATIOS, REPLAY, STUDIES, SYMBOL, TOOLS, TRADE;
  /**
   * Looked up on every call with the key "ACTION_CATEGORY_" plus the name; Tool.getCategory always
   * returns TOOLS.
   */
  @Override public String toString() { return Enums.localize("ACTION_CATEGORY_" + name()); }
}

public enum ChartShade
{
  NONE, HORIZONTAL, VERTICAL;
}

public enum ChartSymbol
{
  NONE, DESC, SYMBOL, SYMBOL_DESC, SYMBOL_TITLE, TITLE;
}

public enum CustomOperation
{
  MULTIPLY, SUM;
  @Override public String toString() { return Enums.localize("CUSTOM_OPERATION_" + name()); }
}

public enum LineChartLabel
{
  NONE, PRICE, SYMBOL;
}

/**
 * Log levels, from the most detailed to the most severe.
 */
public enum LogType
{
  DEBUG, INFO, WARNING, ERROR;

  /** Whether this level is at least as severe as the other. */
  public boolean gte(LogType t) { return ordinal() >= t.ordinal(); }
  /**
   * Whether this type is switched on in the log level mask (AppConfig.getLogLevel): one bit per
   * type in declaration order, so the default 15 enables all four.
   */
  public boolean isLevel(int mask) { return (mask & (1 << ordinal())) != 0; }
}

public enum Module
{
  ADV_CHARTS, ADV_TRADE, ASPEN, AUTO_LABEL, DIAMOND, EDGEPROX, ELLIOTT_WAVE, GARTLEY,
  GENERAL_ANALYSIS, OFA, OFA_ADV_PROFILE, OFA_ALGOX, OFA_DELTA, TA_WAVE_TRADE, TRADE, TSU_TRADE;
}

/** What the mouse wheel does on a chart (alone, with Alt or with Shift). */
public enum WheelAction
{
  TIME_SHIFT, BAR_WIDTH, VERTICAL_SPACE;

  /**
   * Each of these small enums reads its label once from a key made of a prefix and the constant
   * name, and returns it from toString.
   */
  private final String label = Enums.localize("WHEEL_ACTION_" + name());

  @Override
  public String toString() { return label; }
}

/** How the quote board colours a price: against the last price, or by its change (delta). */
public enum QuoteBoardColorMode
{
  LAST_PRICE, DELTA;

  private final String label = Enums.localize("QUOTE_BOARD_MODE_" + name());

  @Override
  public String toString() { return label; }
}

/** Scroll speed of the ticker tape, slowest first. */
public enum Speed
{
  VERY_SLOW, SLOW, MEDIUM, FAST, VERY_FAST;

  private final String label = Enums.localize("SPEED_" + name());

  @Override
  public String toString() { return label; }
}

/** How alert emails are sent: not at all, or through an SMTP server. */
public enum EmailMethod
{
  NONE, SMTP;

  private final String label = Enums.localize("EMAIL_METHOD_" + name());

  @Override
  public String toString() { return label; }
}

/** The connection security of the SMTP server. */
public enum EmailProtocol
{
  PLAIN, SSL, TLS;

  private final String label = Enums.localize("EMAIL_PROTOCOL_" + name());

  @Override
  public String toString() { return label; }
}

/** The mouse click that places an order from the chart, or NONE for none. */
public enum MouseClick
{
  NONE, SINGLE_CLICK, DOUBLE_CLICK, RIGHT_CLICK;

  private final String label = Enums.localize("MOUSE_CLICK_" + name());

  @Override
  public String toString() { return label; }
}

/** The charts of a strategy report. */
public enum StrategyReport
{
  NET_PROFIT, CUMULATIVE_NET_PROFIT, TRADES_PROFIT_LOSS, TOTAL_EFFICIENCY, ENTRY_EFFICIENCY, EXIT_EFFICIENCY;

  private final String label = Enums.localize("STRATEGY_REPORT_" + name());

  @Override
  public String toString() { return label; }
}

/** What a gauge shows: a statistic of the ticker, or the value of a study. */
public enum GaugeType
{
  STATISTIC, STUDY_VALUE;

  private final String label = Enums.localize("GAUGE_TYPE_" + name());

  @Override
  public String toString() { return label; }
}

/** The ticker statistic a gauge shows. */
public enum GaugeStatistic
{
  PRICE, DELTA_SPREAD, DELTA_DOM, TICKS, VOLUME, ASK_VOL, BID_VOL, DELTA_VOL;

  private final String label = Enums.localize("GAUGE_STAT_" + name());

  /** The statistics counted over the ticks of the gauge's period, which are loaded first. */
  public boolean requiresTickHistory()
  {
    // The five statistics built from tick counts and volumes; price and the spread and DOM deltas
    // do not need tick history.
    return CommonUtils.contains(this, TICKS, VOLUME, ASK_VOL, BID_VOL, DELTA_VOL);
  }

  /** The deltas, which swing between negative and positive values. */
  public boolean isPosNeg()
  {
    return CommonUtils.contains(this, DELTA_SPREAD, DELTA_DOM, DELTA_VOL);
  }

  /** The label with the gauge's period in seconds. */
  public String getTitle(int seconds) { return label + " (" + seconds + "s)"; }

  @Override
  public String toString() { return label; }
}

/** The kind of pitchfork: Andrews', or the modified Schiff fork anchored halfway to the first swing. */
public enum ForkType
{
  ANDREWS, MSCHIFF;

  private final String label = Enums.localize("FORK_TYPE_" + name());

  @Override
  public String toString() { return label; }
}

/** Where a pitchfork shows ratio lines: none, extensions (TOP), retracements (BOTTOM) or both (CENTER). */
public enum ForkRatio
{
  NONE, TOP, BOTTOM, CENTER;

  private final String label = Enums.localize("FORK_RATIO_" + name());

  @Override
  public String toString() { return label; }
}

/** Where a custom watch list column takes its value: a study or a ticker field. */
public enum CustomColumnType
{
  STUDY_VALUE, TICKER_VALUE;

  private final String label = Enums.localize("CUSTOM_COLUMN_TYPE_" + name());

  @Override
  public String toString() { return label; }
}

/** The shape drawn by the polygon tool. */
public enum PolygonType
{
  TRIANGLE, QUAD;

  /** The number of corner points: 3 for a triangle, 4 for a quadrilateral. */
  public int getPoints() { return this == TRIANGLE ? 3 : 4; }
}

/** What a price label says before the price: nothing (PRICE) or the custom text. */
public enum PriceLabelType
{
  PRICE, CUSTOM;

  private final String label = Enums.localize("PRICE_LABEL_TYPE_" + name());

  @Override
  public String toString() { return label; }
}

/** The Elliott wave a scan looks for. */
public enum ElliottWaveScanPattern
{
  WAVE2, WAVE3, WAVE4, WAVE5, WAVEE;

  private final String label = Enums.localize("EW_SCAN_" + name());

  @Override
  public String toString() { return label; }
}

/** How the time and sales rows are coloured. */
public enum ObnoViaColors
{
  BID_ASK_VOLUME;
}

/** How well a pattern that a scan found fits its rules (ScanResult.getScore); study scans give none. */
public enum PatternScore
{
}

/** Which of a scan's study conditions must hold. */
public enum EvalMethod
{
  ALL;

  private final String label = Enums.localize("EVAL_METHOD_" + name());

  @Override
  public String toString() { return label; }
}

/** How a study condition compares a value with another. */
public enum Operator
{
  EQUALS, GT, GTE, LT, LTE, CROSSES, CROSSES_ABOVE, CROSSES_BELOW;

  private final String label = Enums.localize("OPERATOR_" + name());

  @Override
  public String toString() { return label; }
}

/** The option strategies whose legs the option order dialog builds from the first leg. */
public enum OptionStrategy
{
  SINGLE, SYNTHETIC, STRANGLE, STRADDLE, VERTICAL, VERTICAL_ROLL, BACK_RATIO, DIAGONAL, CALENDAR,
  DOUBLE_CALENDAR, DOUBLE_DIAGONAL, CONDOR, IRON_CONDOR, BUTTERFLY;

  private final String label = Enums.localize("OPTION_STRATEGY_" + name());

  @Override
  public String toString() { return label; }
}

/** How the studies of a chart are laid out. */
public enum Layout
{
  HORIZONTAL;
}

/** How far back the news list reaches. */
public enum TimeFrame
{
  ALL, TODAY, TWO_DAYS, WEEK, TWO_WEEK, MONTH, TWO_MONTH, SIX_MONTH, YEAR;

  /** Every time frame, for a chooser. */
  public static final TimeFrame[] ALL_FRAMES = values();

  private final String label = Enums.localize("TIME_FRAME_" + name());

  @Override
  public String toString() { return label; }
}

public enum RegressionType
{
  CHANNEL, CHANNEL_STD, LINE;
}

public enum BackTestType
{
  BACKTEST, OPTIMIZE, WALKFORWARD;
  @Override public String toString() { return Enums.localize("BACK_TEST_TYPE_" + name()); }
}

public enum BarSizeMethod
{
  WEEKLY;
  @Override public String toString() { return Enums.localize("BAR_SIZE_METHOD_" + name()); }
}

public enum ModelType implements ItemMeta
{
  COMPONENT("C"), RATIO_COMPONENT("R"), STUDY("S"), WAVE("W");

  ModelType(String shortCode) { this.shortCode = shortCode; }

  private final String shortCode;

  /** The one-letter code written as "t" in saved graph figures. */
  @Override public String getShortCode() { return shortCode; }

  /** Whether the model is a drawn component (a plain one, a ratio component or a wave), not a study. */
  public boolean isComponent() { return this != STUDY; }
}

public enum PFDisplay
{
  X_AND_O;
  @Override public String toString() { return Enums.localize("PF_DISPLAY_" + name()); }
}

public enum RuleType
{
  BETWEEN, EQUALS, GT, GTE, LT, LTE;
}

public enum WaveVisibility
{
  AUTO_HIDE, HIDE_ABOVE, HIDE_BELOW;
}

public enum BoxType
{
  ELLIPSE, RECTANGLE, ROUNDED;
}

public enum CalloutType
{
  ANNOTATION, BALLOON, BOX, CURLY_ANNOTATION, LINE;
}

public enum ClickShortcut
{
  ERASE, NO_ACTION, PRICE_GUIDE, TEXT, TIME_GUIDE;

  /** The key of the drawing tool that the click starts (see ComponentRegistry); null when it starts none. */
  public String getToolId()
  {
    switch (this) {
      case PRICE_GUIDE: return "price_guide";
      case TIME_GUIDE: return "time_guide";
      case TEXT: return "comment";
      default: return null;
    }
  }

  /** The cursor shown while the keys of the shortcut are held; null keeps the tool's own. */
  public Cursor getCursor()
  {
    switch (this) {
      case ERASE: return Cursor.ERASER_CURSOR;
      case PRICE_GUIDE: return Cursor.PRICE_LABEL_CURSOR;
      case TIME_GUIDE: return Cursor.TIME_LABEL_CURSOR;
      case TEXT: return Cursor.ANNOTATION_CURSOR;
      default: return null;
    }
  }
}

public enum ClockTimeFormat
{
  FULL, FULL_12, HH_MM_SS, HH_MM_SS_12, HH_MM, HH_MM_12;
}

public enum ExitStop
{
  MIT, STOP, STOP_LIMIT, TRAIL;
  @Override public String toString() { return Enums.localize("EXIT_STOP_" + name()); }
}

public enum ExitTarget
{
  LIMIT, MIT;
  @Override public String toString() { return Enums.localize("EXIT_TARGET_" + name()); }
}

public enum FigureType
{
  GENERAL, STUDY;
}

public enum GannType
{
  FAN, GRID;
}

public enum JournalAction
{
  CONNECTED, DISCONNECTED, ORDER_CANCELLED, ORDER_FILLED, ORDER_MODIFIED, ORDER_REJECTED;
}

public enum OptimizeMetric
{
  DRAWDOWN, DRAWDOWN_LONG, DRAWDOWN_SHORT, NET_PROFIT, NET_PROFIT_LONG, NET_PROFIT_SHORT, PERCENT_PROFITABLE,
  PERCENT_PROFITABLE_LONG, PERCENT_PROFITABLE_SHORT, PROFIT_FACTOR, PROFIT_FACTOR_LONG, PROFIT_FACTOR_SHORT,
  WIN_LOSS_RATIO, WIN_LOSS_RATIO_LONG, WIN_LOSS_RATIO_SHORT;
  @Override public String toString() { return Enums.localize("OPTIMIZE_METRIC_" + name()); }
}

public enum RatioComponent
{
  ELLIOTT_WAVE, FIB_ARC, FIB_CHANNEL, FIB_CIRCLE, FIB_EXPANSION, FIB_EXTENSION, FIB_FAN,
  FIB_FAN_EXT, FIB_HALF_ARC, FIB_PRICE_RANGE, FIB_RETRACEMENT, FIB_TIME_RANGE, GANN_ARC,
  GANN_CHANNEL, GANN_CIRCLE, GANN_EXPANSION, GANN_EXTENSION, GANN_FAN, GANN_HALF_ARC,
  GANN_PRICE_RANGE, GANN_RETRACEMENT, GANN_TIME_RANGE;
  @Override public String toString() { return Enums.localize("RATIO_COMPONENT_" + name()); }
}

public enum ResponseCode
{
  INVALID_LICENSE, INVALID_PROFILE, INVALID_VERSION, TRAIL_EXPIRED, UNAUTHORIZED_VERSION;
}

public enum RiskType
{
  FIXED_AMOUNT, PERCENT_OF_ACCOUNT;
  @Override public String toString() { return Enums.localize("RISK_TYPE_" + name()); }
}

public enum TemplateTitle
{
  LABELS_ONLY, NAME_ONLY;
  @Override public String toString() { return Enums.localize("TEMPLATE_TITLE_" + name()); }
}

public enum TimeSpan
{
  FIFTEEN_YEAR, FIVE_YEAR, ONE_DAY, ONE_MONTH, ONE_WEEK, ONE_YEAR, SIX_MONTH, TEN_YEAR, THIS_MONTH,
  THIS_WEEK, THIS_YEAR, THREE_MONTH, TODAY, TWENTY_YEAR, TWO_DAY, TWO_MONTH, TWO_WEEKS, TWO_YEAR;
  @Override public String toString() { return Enums.localize("TIME_SPAN_" + name()); }

  /** The name shown for the span, the same text as the time span menu's items. */
  public String getName() { return toString(); }
}

public enum VPSide
{
  ADJACENT;
}

public enum WSLocation
{
  LOCAL, MWCLOUD;
  @Override public String toString() { return Enums.localize("WS_LOCATION_" + name()); }
}

public enum WedgeLineMethod
{
  ANGLE, TIME_PRICE;
}

public enum AxisStyle
{
  GRADUATED, SIMPLE;
}

/**
 * Confidence levels, named by their digits after the point (C95 is 95%, C995 is 99.5%).
 */
public enum Confidence
{
  C50, C68, C80, C90, C95, C99, C995, C997;

  /** The level as a fraction (0.95 for C95). */
  public double getConfidence() { return Double.parseDouble("0." + name().substring(1)); }
}

public enum DataOp
{
  BAR_SIZE, NEW_BAR, UNDERLYING, VISIBLE_RANGE;
}

public enum DockLayout
{
  ACCOUNT, ACCOUNT_LEFT, ACCOUNT_RIGHT, ACCOUNT_TOPLEFT, ACCOUNT_TOP_RIGHT, CHART1, CHART12,
  CHART1_BOTTOM, CHART1_BOTTOM_LEFT, CHART1_BOTTOM_RIGHT, CHART1_LEFT, CHART1_RIGHT, CHART1_TOP,
  CHART1_TOP_BOTTOM_LEFT, CHART1_TOP_BOTTOM_RIGHT, CHART2, CHART2_BOTTOM, CHART2_BOTTOM_LEFT,
  CHART2_BOTTOM_RIGHT, CHART2_LEFT, CHART2_RIGHT, CHART2_TOP, CHART2_TOP_BOTTOM_LEFT,
  CHART2_TOP_BOTTOM_RIGHT, CHART3, CHART3_BOTTOM, CHART3_BOTTOM_LEFT, CHART3_BOTTOM_RIGHT,
  CHART3_TOP, CHART4, CHART4_BOTTOM, CHART4_BOTTOM_LEFT, CHART4_BOTTOM_RIGHT, CHART4_LEFT,
  CHART4_RIGHT, CHART4_TOP, CHART4_TOP_BOTTOM_LEFT, CHART4_TOP_BOTTOM_RIGHT, CHART6, CHART6_BOTTOM,
  CHART6_BOTTOM_LEFT, CHART6_BOTTOM_RIGHT, CHART6_LEFT, CHART6_RIGHT, CHART6_TOP, CHART9,
  CHART_BOTTOM2, DIAMOND, FLOATING, NEWS, OPTIMIZE, OPTION1, OPTION2A, OPTION2B, OPTION3_BOTTOM,
  OPTION3_TOP, OPTION4, SCAN2_CHART_BOTTOM, SCAN2_CHART_TOP, SCAN_CHART1, TSU_CHARTS;

  /**
   * A small picture of the layout (no layout pictures ship): the charts its name counts (one when
   * it names none) as a grid of panes, and a lighter pane on each side it names (TOP, BOTTOM, LEFT,
   * RIGHT). Drawn on the FX thread.
   */
  public javafx.scene.image.Image getFXImage()
  {
    // Draws into a 48 x 32 canvas with 8-pixel side panes. x, y, cw and ch hold the area left for
    // the charts, and shrink as each named side takes its strip.
    double w = 48, h = 32, side = 8, x = 0, y = 0, cw = w, ch = h;
    javafx.scene.canvas.Canvas canvas = new javafx.scene.canvas.Canvas(w, h);
    javafx.scene.canvas.GraphicsContext g = canvas.getGraphicsContext2D();
    g.setStroke(javafx.scene.paint.Color.GRAY);
    g.setFill(javafx.scene.paint.Color.gray(0.75));
    String n = name();
    // Names are matched by substring, so "ACCOUNT_TOPLEFT" gets both a top and a left pane. TOP
    // runs first, so the left and right panes start below it.
    if (n.contains("TOP")) { g.fillRect(0, 0, w, side); g.strokeRect(0.5, 0.5, w - 1, side - 1); y += side; ch -= side; }
    // The bottom pane only shortens the chart area; y stays put because the pane sits under it.
    if (n.contains("BOTTOM")) { g.fillRect(0, h - side, w, side); g.strokeRect(0.5, h - side + 0.5, w - 1, side - 1); ch -= side; }
    if (n.contains("LEFT")) { g.fillRect(0, y, side, ch); g.strokeRect(0.5, y + 0.5, side - 1, ch - 1); x += side; cw -= side; }
    // The 0.5 offsets centre each 1-pixel stroke on a pixel row, so the outlines draw sharp
    // instead of blurred across two pixels.
    if (n.contains("RIGHT")) { g.fillRect(w - side, y, side, ch); g.strokeRect(w - side + 0.5, y + 0.5, side - 1, ch - 1); cw -= side; }
    // Takes the first run of digits as the chart count, or 1 when the name has none. Example:
    // CHART4_BOTTOM_LEFT gives 4, CHART_BOTTOM2 gives 2, and ACCOUNT_RIGHT gives 1.
    String digits = n.replaceAll("\\D+", " ").trim();
    int charts = digits.isEmpty() ? 1 : Integer.parseInt(digits.split(" ")[0]);
    // The grid is as close to square as possible. Example: 4 charts give 2 x 2, 12 give 4 columns
    // by 3 rows, and 3 give 2 x 2 with one cell left empty. For CHART4_BOTTOM_LEFT the 40 x 24
    // area left is split into four 20 x 12 panes.
    int cols = (int)Math.ceil(Math.sqrt(charts)), rows = (int)Math.ceil(charts / (double)cols);
    g.setFill(javafx.scene.paint.Color.WHITE);
    for (int i = 0; i < charts; i++) {
      double px = x + (i % cols) * cw / cols, py = y + (i / cols) * ch / rows;
      g.fillRect(px, py, cw / cols, ch / rows);
      g.strokeRect(px + 0.5, py + 0.5, cw / cols - 1, ch / rows - 1);
    }
    javafx.scene.SnapshotParameters params = new javafx.scene.SnapshotParameters();
    // A transparent fill keeps the unpainted edges clear instead of the snapshot's default white.
    params.setFill(javafx.scene.paint.Color.TRANSPARENT);
    return canvas.snapshot(params, null);
  }
}

public enum ExecutionDisplay
{
  ENTRY_EXIT;
}

public enum ExitOffset
{
  PERCENT, TICKS;
  @Override public String toString() { return Enums.localize("EXIT_OFFSET_" + name()); }
}

public enum Graph
{
  PRICE, STUDY, VOLUME;
}

public enum IBAccountType
{
  ACCOUNT, ALLOCATION, GROUP;
}

public enum JournalType
{
  CONNECTION, ORDER;
}

public enum LinkType
{
  NONE, BAR_SIZE, INSTRUMENT;
  @Override public String toString() { return Enums.localize("LINK_TYPE_" + name()); }
}

public enum Magnet
{
  NONE, STRONG, WEAK;
}

public enum MessageType
{
  ERROR, INFO, WARNING;
}

public enum Optimizer
{
  EXHAUSTIVE, GENETIC;
  @Override public String toString() { return Enums.localize("OPTIMIZER_" + name()); }
}

public enum OptionChainView
{
  CALLS_AND_PUTS;
  @Override public String toString() { return Enums.localize("OPTION_CHAIN_VIEW_" + name()); }
}

public enum OrderInput
{
  ASK, BID, LAST, HIGH, LOW, OPEN, PREV_CLOSE;
  @Override public String toString() { return Enums.localize("ORDER_INPUT_" + name()); }
}

public enum OrderStatusFilter
{
  ALL, WORKING;

  /** Whether the order passes the filter: every order for ALL, a working one for WORKING. */
  public boolean matches(MWOrder order) { return this == ALL || (order != null && order.isActive()); }
}

public enum OutlineStyle
{
  NONE, ROUNDED;
  @Override public String toString() { return Enums.localize("OUTLINE_STYLE_" + name()); }

  /** The text outline of the same name that label styles draw. */
  public com.melsanex.platform.sdk.common.Enums.TextOutline toTextOutline() {
    // Relies on the SDK enum naming its outlines the same way; a missing name throws
    // IllegalArgumentException.
    return com.melsanex.platform.sdk.common.Enums.TextOutline.valueOf(name());
  }
}

public enum ReplayData
{
  BAR, MINUTE, TICK;
}

public enum RollAdjustMethod
{
  LAST_CLOSE, MANUAL;
  @Override public String toString() { return Enums.localize("ROLL_ADJUST_METHOD_" + name()); }
}

public enum RollWeekOfMonth
{
  THIRD;
  @Override public String toString() { return Enums.localize("ROLL_WEEK_OF_MONTH_" + name()); }
}

public enum StrategyDirection
{
  BOTH, LONG, SHORT;
  @Override public String toString() { return Enums.localize("STRATEGY_DIRECTION_" + name()); }
}

public enum StrategyPeriod
{
  DAY, DAY_OF_WEEK, HALF_HOUR, HOUR, WEEK, MONTH;
  @Override public String toString() { return Enums.localize("STRATEGY_PERIOD_" + name()); }
}

public enum StudyType
{
  ALL, STRATEGY, STUDY;
  @Override public String toString() { return Enums.localize("STUDY_TYPE_" + name()); }
}

public enum TPRMethod
{
  DOWN, ROUND, UP, UP_DOWN;
}

public enum TSPriceFormat
{
  FULL, LAST6, LAST5, LAST4, LAST3, LAST2;
}

public enum TSTimeFormat
{
  FULL, HH_MM_SS, MM_SS, HH_MM, MM, SS, HH_MM_SS_ZZZ, MM_SS_ZZZ, SS_ZZZ;
}

public enum TableArrow
{
  NONE, ARROW, TRIANGLE;
  @Override public String toString() { return Enums.localize("TABLE_ARROW_" + name()); }
}

public enum TableCellType
{
  ARROW, METER, METER_ARROW, PLAIN, POS_NEG;
  @Override public String toString() { return Enums.localize("TABLE_CELL_TYPE_" + name()); }
}

public enum TimeMethod
{
  ELAPSED, TRADING;
}

public enum ToolBar
{
  BOTTOM, LEFT, RIGHT, TOP, TOP2;

  /** Whether a tool bar in this place runs across the window (top or bottom). */
  public boolean isHorizontal() { return this != LEFT && this != RIGHT; }
}

public enum WatchListType
{
  BUY_SELL, QUOTE_BOARD, TABLE;
}

public enum WatermarkDisplay
{
  ALL, IMAGE;
  @Override public String toString() { return Enums.localize("WATERMARK_DISPLAY_" + name()); }
}

public enum WaveLabelLocation
{
  RIGHT, TOP_BOTTOM;
  @Override public String toString() { return Enums.localize("WAVE_LABEL_LOCATION_" + name()); }
}

public enum YScaleType
{
  LINEAR, SEMI_LOG;
}

public enum ZoneLabelType
{
  RESISTANCE, SUPPORT;
}

/**
 * Where a label sits on its line or box.
 */
public enum Align
{
  LEFT, MIDDLE, RIGHT, TOP, BOTTOM;
  @Override public String toString() { return Enums.localize("ALIGNMENT_" + name()); }

  /** The places along a line: left, middle and right. */
  public static List<Align> leftMidRight() { return java.util.Arrays.asList(LEFT, MIDDLE, RIGHT); }
  /** The two ends of a line: left and right. */
  public static List<Align> leftRight() { return java.util.Arrays.asList(LEFT, RIGHT); }

  /** The same place as a drawing position (MIDDLE is CENTER). */
  public com.melsanex.platform.sdk.common.Enums.Position toPosition()
  {
    // Every constant except MIDDLE keeps its name, so it must exist in the SDK Position enum or
    // valueOf throws.
    return this == MIDDLE ? com.melsanex.platform.sdk.common.Enums.Position.CENTER : com.melsanex.platform.sdk.common.Enums.Position.valueOf(name());
  }
}

public enum OrderAction
{
  BUY, SELL, BUY_TO_COVER, SHORT;

  /** The actions offered when an order is set up. */
  public static final List<OrderAction> OPTIONS = java.util.Arrays.asList(values());

  /** Whether the action buys (to open or to cover a short). */
  public boolean isBuy() { return this == BUY || this == BUY_TO_COVER; }

  /** The action that takes the other side: sell for buy, buy to cover for short, and back. */
  public OrderAction reverse()
  {
    // The four actions pair up: BUY with SELL and SHORT with BUY_TO_COVER. BUY_TO_COVER is the one
    // handled by the default branch.
    switch (this) {
      case BUY: return SELL;
      case SELL: return BUY;
      case SHORT: return BUY_TO_COVER;
      default: return SHORT;
    }
  }
}

/**
 * How a rule compares a bar size with its bounds; ALL matches every bar size.
 */
public enum Visibility
{
  ALL, EQUALS, GT, GTE, LT, LTE, RANGE;

  /** Every constant but ALL. */
  public static Visibility[] valuesExcludeAll()
  {
    // Drops index 0, so this relies on ALL staying the first constant.
    Visibility[] v = values();
    return java.util.Arrays.copyOfRange(v, 1, v.length);
  }
}

/**
 * The points of a drawing that can be moved, written by name in saved drawings.
 */
public enum Coordinate
{
  A, B, BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT, C, CENTER, CONTROL, CONTROL1, CONTROL2, D, END,
  END_POINT1, END_POINT2, ENTRY_LEFT, ENTRY_RIGHT, HANDLE, LEFT, MIDDLE, O, ONE, ORIGIN, ORIGIN1,
  ORIGIN2, P1, P2, P3, P4, RIGHT, SRC_BOTTOM, SRC_END, SRC_START, SRC_TOP, START, STOP, SWING1,
  SWING2, T1, T2, T3, T4, TARGET1, TARGET2, TARGET3, THREE, TOP, TOP_LEFT, TOP_RIGHT, TWO, WAVE1,
  WAVE2, WAVE3, WAVE4, WAVE5, WAVEA, WAVEB, WAVEC, WAVED, WAVEE, WAVEF, WAVEG, WAVEH, WAVEI, WAVEW,
  WAVEX, WAVEX2, WAVEY, WAVEZ, X;

  /** The name the point is saved under. */
  public final String tag = name();

  /**
   * The key of the point in a drawing component's coordinates: the name in lower camel case
   * ("srcStart" for SRC_START, "control1" for CONTROL1); a one-letter name (the pattern points X,
   * A, B, C, D) stays as it is.
   */
  public String toV7Tag()
  {
    // One-letter names return unchanged. Longer names are lower-cased, split on underscores and
    // rejoined in camel case. Example: END_POINT1 gives "endPoint1", SRC_START gives "srcStart",
    // and WAVEX2 has no underscore, so it becomes "wavex2".
    if (name().length() == 1) return name();
    StringBuilder sb = new StringBuilder();
    for (String part : name().toLowerCase().split("_"))
    {
      // Skips the empty pieces that doubled or edge underscores would leave, so no stray capital
      // is produced.
      if (part.isEmpty()) continue;
      sb.append(sb.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
    }
    return sb.toString();
  }

  /** The point named by the saved tag (its constant name, in any case); an unknown or empty tag gives null. */
  public static Coordinate resolveFromTag(String tag)
  {
    if (tag == null) return null;
    for (Coordinate c : values()) {
      // The tag is trimmed and compared ignoring case, so " src_start " finds SRC_START. An empty
      // tag matches no constant.
      if (c.name().equalsIgnoreCase(tag.trim())) return c;
    }
    return null;
  }
}

/**
 * Harmonic price patterns: the five-point (XABCD) ones, then the others.
 */
public enum HarmonicPattern
{
  GARTLEY, BAT, ALT_BAT, CRAB, DEEP_CRAB, BUTTERFLY, CYPHER, SHARK, FIVE_O, THREE_DRIVES, ABCD,
  ALT_ABCD;

  /** The five-point patterns, from X to D. */
  public static HarmonicPattern[] xabcd() { return new HarmonicPattern[] { GARTLEY, BAT, ALT_BAT, CRAB, DEEP_CRAB, BUTTERFLY, CYPHER, SHARK }; }
  /** The four-point AB=CD patterns. */
  public static HarmonicPattern[] abcd() { return new HarmonicPattern[] { ABCD, ALT_ABCD }; }

  /**
   * Builds the five-point array on every call and scans it.
   */
  public boolean isXabcd() { return java.util.Arrays.asList(xabcd()).contains(this); }
  public boolean isAbcd() { return this == ABCD || this == ALT_ABCD; }
}
/**
 * What a harmonic scan looks for: all five-point (XABCD) patterns at once, or one pattern.
 */
public enum HarmonicScanPattern
{
  XABCD, GARTLEY, BAT, ALT_BAT, CRAB, DEEP_CRAB, BUTTERFLY, CYPHER, SHARK, FIVE_O, ABCD, ALT_ABCD;

  @Override
  public String toString() { return Enums.localize("HSP_" + name()); }
}
/**
 * The named points of a harmonic pattern: X and A to D, and the origin O of the 5-0 pattern.
 */
public enum HarmonicPoint
{
  O, X, A, B, C, D;

  /** The label drawn at the point: its letter. */
  public String getText() { return name(); }
}
/**
 * How the value area of a volume profile is found: STANDARD grows it one price at a time from the
 * point of control, OPTIMIZED takes the larger of the two neighbouring pairs each step.
 */
public enum VAMethod
{
  STANDARD, OPTIMIZED;

  @Override
  public String toString() { return Enums.localize("VA_" + name()); }
}

/**
 * The points of an Elliott wave, in the order of the patterns they belong to: the motive wave
 * (origin, 1 to 5), the corrective waves (origin, A to I) and the combinations (origin, W, X, Y, X2,
 * Z).
 */
public enum WaveType
{
  /**
   * Ordinal order follows the patterns: the motive points take ordinals 0 to 5, so a motive
   * point's number is its ordinal minus ORIGIN_M's. The Ratio enums compare targets by these
   * ordinals, so inserting a constant changes which ratios pass their limits.
   */
  ORIGIN_M, ONE, TWO, THREE, FOUR, FIVE, ORIGIN_C, A, B, C, D, E, F, G, H, I, ORIGIN_X, W, X, Y, X2,
  Z;

  /** The points of each wave pattern, from its origin to its end. */
  public static final List<WaveType> motive = List.of(ORIGIN_M, ONE, TWO, THREE, FOUR, FIVE);
  /**
   * The origins are shared: the correction and the triangles all start at ORIGIN_C, and both
   * combinations start at ORIGIN_X.
   */
  public static final List<WaveType> correction = List.of(ORIGIN_C, A, B, C);
  public static final List<WaveType> triangle = List.of(ORIGIN_C, A, B, C, D, E);
  public static final List<WaveType> triangle_nine = List.of(ORIGIN_C, A, B, C, D, E, F, G, H, I);
  public static final List<WaveType> combination = List.of(ORIGIN_X, W, X, Y);
  public static final List<WaveType> combination_triple = List.of(ORIGIN_X, W, X, Y, X2, Z);

  /** Whether this is the point a wave starts from. */
  public boolean isOrigin() { return this == ORIGIN_M || this == ORIGIN_C || this == ORIGIN_X; }

  /** The longest pattern that holds this point. */
  private List<WaveType> sequence()
  {
    // Motive points are tested first. The triangle_nine list holds every corrective point, so the
    // five-wave triangle is never chosen; whatever is left is a combination point.
    if (motive.contains(this)) return motive;
    if (triangle_nine.contains(this)) return triangle_nine;
    return combination_triple;
  }

  /** The point before this one in its pattern; null for an origin. */
  public WaveType getPrevType()
  {
    List<WaveType> seq = sequence();
    int i = seq.indexOf(this);
    // Example: A gives ORIGIN_C, and every origin gives null.
    return i > 0 ? seq.get(i - 1) : null;
  }

  /** The point after this one in its pattern; null for the last point. */
  public WaveType getNextType()
  {
    List<WaveType> seq = sequence();
    int i = seq.indexOf(this);
    return i < seq.size() - 1 ? seq.get(i + 1) : null;
  }

  /** The name of the point in a wave's coordinates: "0" for the origin, the number or the letter otherwise. */
  public String getShortCode()
  {
    if (isOrigin()) return "0";
    // Example: THREE has ordinal 3, which gives "3". Corrective and combination points keep their
    // names, such as "B" or "X2".
    if (motive.contains(this)) return String.valueOf(ordinal() - ORIGIN_M.ordinal());
    return name();
  }

  /**
   * The label of the point at a degree, in the usual notation: the degrees go in threes (circled,
   * in brackets, plain), and each three use its own numerals (upper roman, arabic, lower roman) and
   * letters (upper case, then lower case for the smaller ones). Without a degree it is the short
   * code.
   */
  public String getText(WaveDegree degree)
  {
    String code = getShortCode();
    if (degree == null || isOrigin()) return code;
    // The degree's ordinal gives two digits: d % 3 picks the style, and (d / 3) % 3 picks the
    // numeral set, so the styles repeat every nine degrees.
    int d = degree.ordinal();
    int style = d % 3; // 0 circled, 1 in brackets, 2 plain
    int group = (d / 3) % 3; // 0 upper roman, 1 arabic, 2 lower roman
    String text;
    if (motive.contains(this)) {
      int n = ordinal() - ORIGIN_M.ordinal();
      // Example: PRIMARY (ordinal 6) is style 0 and group 2, so THREE becomes "iii" and then
      // "[iii]". MINOR (ordinal 8) is style 2 and group 2, which gives plain "iii".
      String roman = new String[] { "I", "II", "III", "IV", "V" }[n - 1];
      if (group == 1) {
        // Only the arabic group's first style uses single circled-digit characters, reached by
        // adding n - 1 to the first one. Example: GRAND_SUPERCYCLE (ordinal 3) gives one character
        // for THREE.
        if (style == 0) return String.valueOf((char)('\u2460' + n - 1));
        text = code;
      }
      else text = group == 0 ? roman : roman.toLowerCase();
    }
    else {
      // Letters are lower-cased only in group 2. A single letter at style 0 becomes one
      // circled-letter character taken by its offset from A or a. Two-letter codes such as X2
      // cannot, and fall through to the brackets.
      text = group == 2 ? code.toLowerCase() : code;
      if (style == 0 && text.length() == 1) {
        char c = text.charAt(0);
        return String.valueOf((char)(Character.isUpperCase(c) ? '\u24B6' + c - 'A' : '\u24D0' + c - 'a'));
      }
    }
    // The other numeral groups at style 0 fall to square brackets; style 1 uses parentheses and
    // style 2 plain text.
    if (style == 0) return "[" + text + "]";
    if (style == 1) return "(" + text + ")";
    return text;
  }
}

/**
 * The price ratios between the waves of a pattern: each measures one wave (its target) against
 * earlier ones, for the patterns named with it.
 */
public enum WaveRatio
{
  /**
   * NONE has no target and an empty wave list, so appliesTo is false for every pattern, and
   * supports and getRatios skip it before they read its null target.
   */
  NONE(null),
  TWO_VS_1(WaveType.TWO, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  THREE_VS_1(WaveType.THREE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  THREE_VS_2(WaveType.THREE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FOUR_VS_2(WaveType.FOUR, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FOUR_VS_3(WaveType.FOUR, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FIVE_VS_1(WaveType.FIVE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FIVE_VS_3(WaveType.FIVE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FIVE_VS_4(WaveType.FIVE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FIVE_VS_1_4(WaveType.FIVE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FIVE_VS_3_1(WaveType.FIVE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FIVE_3_VS_1(WaveType.FIVE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  B_VS_A_ZIG_ZAG(WaveType.B, Wave.CORRECTION),
  C_VS_A_ZIG_ZAG(WaveType.C, Wave.CORRECTION),
  C_VS_B_ZIG_ZAG(WaveType.C, Wave.CORRECTION),
  B_VS_A_FLAT(WaveType.B, Wave.CORRECTION),
  C_VS_A_FLAT(WaveType.C, Wave.CORRECTION),
  C_VS_B_FLAT(WaveType.C, Wave.CORRECTION),
  B_VS_A_TRIANGLE(WaveType.B, Wave.TRIANGLE),
  C_VS_A_TRIANGLE(WaveType.C, Wave.TRIANGLE),
  D_VS_B(WaveType.D, Wave.TRIANGLE),
  E_VS_C(WaveType.E, Wave.TRIANGLE),
  E_VS_D(WaveType.E, Wave.TRIANGLE),
  F_VS_D(WaveType.F, Wave.TRIANGLE),
  G_VS_E(WaveType.G, Wave.TRIANGLE),
  H_VS_F(WaveType.H, Wave.TRIANGLE),
  I_VS_G(WaveType.I, Wave.TRIANGLE),
  X_VS_W(WaveType.X, Wave.COMBINATION, Wave.TRIPLE_COMBO),
  Y_VS_W(WaveType.Y, Wave.COMBINATION, Wave.TRIPLE_COMBO),
  Y_VS_X(WaveType.Y, Wave.COMBINATION, Wave.TRIPLE_COMBO),
  X2_VS_W(WaveType.X2, Wave.TRIPLE_COMBO),
  Z_VS_W(WaveType.Z, Wave.TRIPLE_COMBO);

  private final WaveType target;
  private final List<Wave> waves;

  /**
   * The waves are kept in an immutable List.of, so appliesTo is a plain contains.
   */
  private WaveRatio(WaveType target, Wave... waves)
  {
    this.target = target;
    this.waves = List.of(waves);
  }

  @Override
  public String toString() { return Enums.localize("WR_" + name()); }

  /** The wave this ratio measures. */
  public WaveType getTarget() { return target; }

  /** Whether the ratio applies to a pattern. */
  public boolean appliesTo(Wave wave) { return waves.contains(wave); }

  /** Whether a drawn wave offers the ratio: one of its pattern's ratios (the waves F to I only on a nine-wave triangle). */
  public boolean supports(app.wave.WaveDrawing drawing)
  {
    app.wave.WaveModel model = drawing.getStyle();
    if (model == null) return false;
    // A triangle without the nine-wave setting caps targets at E. Example: F_VS_D on a five-wave
    // triangle gives false, and D_VS_B gives true.
    WaveType limit = model.getWave() == Wave.TRIANGLE && !model.isNineWave() ? WaveType.E : null;
    return appliesTo(model.getWave()) && (limit == null || target.ordinal() <= limit.ordinal());
  }

  /**
   * The ratios of a pattern whose measured wave lies no later than the limit (the last wave within
   * the context); every ratio of the pattern when there is no limit.
   */
  public static WaveRatio[] getRatios(Wave wave, WaveType limit)
  {
    List<WaveRatio> list = new ArrayList<>();
    for (WaveRatio r : values()) {
      // appliesTo runs first, so NONE and the other patterns' ratios drop out before the target
      // ordinal is read. Example: getRatios(TRIANGLE, E) gives B_VS_A_TRIANGLE through E_VS_D.
      if (r.appliesTo(wave) && (limit == null || r.target.ordinal() <= limit.ordinal())) list.add(r);
    }
    return list.toArray(new WaveRatio[0]);
  }

  /**
   * The ratios that a button steps through for one wave of a drawn wave: those measuring that wave
   * in the drawing's pattern (the waves F to I only on a nine-wave triangle). Null when there are
   * none.
   */
  public static WaveRatio[] getCycle(app.wave.WaveDrawing drawing, WaveType wt)
  {
    app.wave.WaveModel model = drawing.getStyle();
    if (model == null || wt == null) return null;
    // Applies the same five-wave cap as supports before filtering down to the ratios that measure
    // wt.
    WaveType limit = model.getWave() == Wave.TRIANGLE && !model.isNineWave() ? WaveType.E : null;
    List<WaveRatio> list = new ArrayList<>();
    for (WaveRatio r : getRatios(model.getWave(), limit)) {
      if (r.target == wt) list.add(r);
    }
    // Returns null rather than an empty array, so callers test for null.
    return list.isEmpty() ? null : list.toArray(new WaveRatio[0]);
  }
}

/**
 * The time ratios between the waves of a pattern: each measures the duration of one wave (its
 * target) against earlier ones, for the patterns named with it.
 */
public enum TimeRatio
{
  /**
   * Built the same way as WaveRatio, but with no NONE constant and fewer triangle ratios.
   */
  TWO_VS_1(WaveType.TWO, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  THREE_VS_1(WaveType.THREE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  THREE_VS_1_2(WaveType.THREE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FOUR_VS_2(WaveType.FOUR, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FOUR_VS_3(WaveType.FOUR, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FIVE_VS_1(WaveType.FIVE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FIVE_VS_3(WaveType.FIVE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  FIVE_VS_ALL(WaveType.FIVE, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL),
  B_VS_A_ZIG_ZAG(WaveType.B, Wave.CORRECTION),
  C_VS_A_ZIG_ZAG(WaveType.C, Wave.CORRECTION),
  C_VS_B_ZIG_ZAG(WaveType.C, Wave.CORRECTION),
  B_VS_A_FLAT(WaveType.B, Wave.CORRECTION),
  C_VS_A_FLAT(WaveType.C, Wave.CORRECTION),
  C_VS_B_FLAT(WaveType.C, Wave.CORRECTION),
  C_VS_A_B(WaveType.C, Wave.CORRECTION),
  C_VS_A_TRIANGLE(WaveType.C, Wave.TRIANGLE),
  D_VS_B(WaveType.D, Wave.TRIANGLE),
  E_VS_C(WaveType.E, Wave.TRIANGLE),
  X_VS_W(WaveType.X, Wave.COMBINATION, Wave.TRIPLE_COMBO),
  Y_VS_W(WaveType.Y, Wave.COMBINATION, Wave.TRIPLE_COMBO),
  Y_VS_X(WaveType.Y, Wave.COMBINATION, Wave.TRIPLE_COMBO),
  X2_VS_W(WaveType.X2, Wave.TRIPLE_COMBO),
  Z_VS_W(WaveType.Z, Wave.TRIPLE_COMBO);

  private final WaveType target;
  private final List<Wave> waves;

  private TimeRatio(WaveType target, Wave... waves)
  {
    this.target = target;
    this.waves = List.of(waves);
  }

  @Override
  public String toString() { return Enums.localize("TR_" + name()); }

  /** The wave this ratio measures. */
  public WaveType getTarget() { return target; }

  /** Whether the ratio applies to a pattern. */
  public boolean appliesTo(Wave wave) { return waves.contains(wave); }

  /**
   * The ratios of a pattern whose measured wave lies no later than the limit (the last wave within
   * the context); every ratio of the pattern when there is no limit.
   */
  public static TimeRatio[] getRatios(Wave wave, WaveType limit)
  {
    List<TimeRatio> list = new ArrayList<>();
    for (TimeRatio r : values()) {
      if (r.appliesTo(wave) && (limit == null || r.target.ordinal() <= limit.ordinal())) list.add(r);
    }
    return list.toArray(new TimeRatio[0]);
  }

  /** The ratios that a button steps through for one wave of a drawn wave; null when there are none. */
  public static TimeRatio[] getCycle(app.wave.WaveDrawing drawing, WaveType wt)
  {
    app.wave.WaveModel model = drawing.getStyle();
    if (model == null || wt == null) return null;
    List<TimeRatio> list = new ArrayList<>();
    for (TimeRatio r : getRatios(model.getWave(), null)) {
      if (r.target == wt) list.add(r);
    }
    return list.isEmpty() ? null : list.toArray(new TimeRatio[0]);
  }
}

/**
 * The Gann angles, written time x price: X_2_1 moves two units of time for one of price (flatter
 * than 1x1), X_1_2 one of time for two of price (steeper).
 */
public enum GannAngle
{
  X_16_1(16, 1), X_8_1(8, 1), X_4_1(4, 1), X_3_1(3, 1), X_2_1(2, 1), X_1_1(1, 1), X_1_2(1, 2),
  X_1_3(1, 3), X_1_4(1, 4), X_1_8(1, 8), X_1_16(1, 16);

  private final double x, y;

  private GannAngle(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  /** The units of time of the angle. */
  public double getX() { return x; }
  /** The units of price of the angle. */
  public double getY() { return y; }
  /** The name of the angle, such as "2x1". */
  public String getName() { return (int)x + "x" + (int)y; }

  @Override
  public String toString() { return getName(); }

  /** The 1x1 angle and those flatter than it (the lower half of a fan). */
  public static GannAngle[] bottom() { return new GannAngle[] { X_16_1, X_8_1, X_4_1, X_3_1, X_2_1, X_1_1 }; }
}

/**
 * The shapes of the flags that mark an instrument in a watch list (saved by ordinal).
 */
public enum Flag
{
  CIRCLE, SQUARE, TRIANGLE, OCTOGON, FLAG, STAR, CHECK;

  @Override
  public String toString() { return Enums.localize("FLAG_" + name()); }
}

/**
 * The file formats for exporting and importing bar and tick data.
 */
public enum DataFormat
{
  CSV1, CSV2, NINJA_TRADER_START, NINJA_TRADER_END, TICK_CSV1, TICK_CSV2;

  @Override
  public String toString() { return Enums.localize("DF_" + name()); }

  /** Whether the format holds ticks rather than bars. */
  public boolean isTick() { return this == TICK_CSV1 || this == TICK_CSV2; }

  /** The formats for bars. */
  public static DataFormat[] linearFormats() { return new DataFormat[] { CSV1, CSV2, NINJA_TRADER_START, NINJA_TRADER_END }; }
  /** The formats for ticks. */
  public static DataFormat[] tickFormats() { return new DataFormat[] { TICK_CSV1, TICK_CSV2 }; }
}
/**
 * The widgets of a trade panel and of the DOM's bottom panel: containers, labels, choosers and the
 * buttons that send, cancel or close orders.
 */
public enum TPWidget
{
  FLOW_PANE, GRID_PANE, HSPACER, VSPACER, DIVIDER, ACCOUNT_CHOOSER, QUANTITY_CHOOSER, QUANTITY_SELECTOR,
  TIF_CHOOSER, EXIT_STRATEGY, PL_LABEL, PL_PRICE_LABEL, POS_LABEL, SPREAD_LABEL, ORDER_TICKET, BUY_SELL,
  BUY_MKT, SELL_MKT, BUY_BID, BUY_ASK, SELL_BID, SELL_ASK, BUY_LIMIT, SELL_LIMIT, BUY_STOP, SELL_STOP,
  BUY_MIT, SELL_MIT, BREAKOUT, BREAK_DOWN_FADE_UP, BREAK_UP_FADE_DOWN, FADE, BREAK_EVEN, FLATTEN,
  FLATTEN_ALL, REVERSE, CANCEL_ALL, CANCEL_BUYS, CANCEL_SELLS;

  @Override
  public String toString() { return Enums.localize("TPW_" + name()); }

  /** Whether the widget is a button that enters an order. */
  public boolean isEntryButton()
  {
    // The order-entry buttons. Every one of them is also a button under isButton.
    return CommonUtils.isOneOf(this, BUY_MKT, SELL_MKT, BUY_BID, BUY_ASK, SELL_BID, SELL_ASK, BUY_LIMIT, SELL_LIMIT,
                               BUY_STOP, SELL_STOP, BUY_MIT, SELL_MIT, BREAKOUT, BREAK_DOWN_FADE_UP, BREAK_UP_FADE_DOWN, FADE);
  }

  /** Whether the widget is a button (an entry button or one that cancels, flattens or reverses). */
  public boolean isButton()
  {
    return isEntryButton() || CommonUtils.isOneOf(this, BREAK_EVEN, FLATTEN, FLATTEN_ALL, REVERSE, CANCEL_ALL, CANCEL_BUYS, CANCEL_SELLS);
  }

  /** Whether the button takes its price from a chosen input (the bid or the ask). */
  public boolean supportsInput() { return getInput() != null; }

  /** Whether the button places its price an offset (in ticks) from the market. */
  public boolean supportsOffset()
  {
    // Every button except the market ones and the flatten, reverse and cancel buttons, with
    // BREAK_EVEN added.
    return CommonUtils.isOneOf(this, BUY_BID, BUY_ASK, SELL_BID, SELL_ASK, BUY_LIMIT, SELL_LIMIT, BUY_STOP, SELL_STOP,
                               BUY_MIT, SELL_MIT, BREAKOUT, BREAK_DOWN_FADE_UP, BREAK_UP_FADE_DOWN, FADE, BREAK_EVEN);
  }

  /** Whether the button can cancel the working orders before it acts. */
  public boolean supportsCancelExisting()
  {
    return CommonUtils.isOneOf(this, BUY_MKT, SELL_MKT, BUY_BID, BUY_ASK, SELL_BID, SELL_ASK, BREAK_EVEN, FLATTEN, REVERSE);
  }

  /** Whether the widget can be shown with its label beside it. */
  public boolean supportsShowLabel() { return getLabel() != null; }

  /** The label shown beside a value widget; null for the others. */
  public String getLabel()
  {
    // Only these nine value widgets have a label, and it is looked up with the key "TPW_LBL_" plus
    // the name on each call.
    if (!CommonUtils.isOneOf(this, ACCOUNT_CHOOSER, QUANTITY_CHOOSER, QUANTITY_SELECTOR, TIF_CHOOSER, EXIT_STRATEGY,
                             PL_LABEL, PL_PRICE_LABEL, POS_LABEL, SPREAD_LABEL)) return null;
    return Enums.localize("TPW_LBL_" + name());
  }

  /**
   * The input a limit, stop or if-touched button starts from: limits and if-touched orders wait on
   * the near side of the market (a buy at the bid, a sell at the ask), stops on the far side.
   */
  public OrderInput getInput()
  {
    switch (this) {
      // Buy limits and buy if-touched start from the bid and sell stops from the bid; the mirror
      // cases start from the ask.
      case BUY_LIMIT: case BUY_MIT: case SELL_STOP: return OrderInput.BID;
      case SELL_LIMIT: case SELL_MIT: case BUY_STOP: return OrderInput.ASK;
      default: return null;
    }
  }

  /** The number of grid columns the widget spans unless set. */
  public int getColspan() { return 1; }

  /** The offset in ticks unless set: at the input itself. */
  public int getOffset() { return 0; }

  /** The font a button of this type starts with: bold white text on the buy colour for buying buttons, the sell colour for selling ones and grey for the others; not turned on, so the button keeps the theme's look until the user turns it on. */
  public settings.FontSetting getFont()
  {
    // The colour is chosen by name prefix, so BUY_SELL also takes the buy colour. Non-trading
    // widgets such as FLATTEN get grey 120.
    java.awt.Color bg = name().startsWith("BUY_") ? com.melsanex.platform.common.themes.Colors.getBuyBtn()
      : name().startsWith("SELL_") ? com.melsanex.platform.common.themes.Colors.getSellBtn() : UIUtil.getGray(120);
    return new settings.FontSetting(AppFonts.getBoldFont12Point5(), java.awt.Color.WHITE, bg, false);
  }

  /** The widgets a trade panel offers: all of them. */
  public static TPWidget[] getTradeOptions() { return values(); }

  /** The widgets the DOM's bottom panel offers: all but the containers and the order ticket, as the panel is one row. */
  public static TPWidget[] getDOMOptions()
  {
    // Copies values() into a mutable list before removing the five widgets, since List.of returns
    // an immutable list.
    List<TPWidget> list = new ArrayList<>(List.of(values()));
    list.removeAll(List.of(FLOW_PANE, GRID_PANE, VSPACER, ORDER_TICKET, BUY_SELL));
    return list.toArray(new TPWidget[0]);
  }
}

/**
 * The mouse cursors that place an order on a chart: one for each side and order combination.
 */
public enum OrderCursor
{
  /**
   * Names are the side, an underscore, then a combo name, with three shortened forms that
   * getOrderCombo maps back.
   */
  BUY_MKT, SELL_MKT, BUY_LIMIT, SELL_LIMIT, BUY_STOP, SELL_STOP, BUY_STOPLMT, SELL_STOPLMT, BUY_TRAIL,
  SELL_TRAIL, BUY_MIT, SELL_MIT, BUY_LIMIT_S, SELL_LIMIT_S, BUY_LIMIT_T, SELL_LIMIT_T, BUY_LIMIT_M,
  SELL_LIMIT_M, BUY_STOP_S, SELL_STOP_S, BUY_STOP_T, SELL_STOP_T, BUY_LIMIT_SL, SELL_LIMIT_SL,
  BUY_LIMIT_ML, SELL_LIMIT_ML, BUY_LIMIT_TL, SELL_LIMIT_TL, BUY_STOP_SL, SELL_STOP_SL, BUY_STOP_TL,
  SELL_STOP_TL, BUY_MKT_S, SELL_MKT_S, BUY_MKT_MIT, SELL_MKT_MIT, BUY_MKT_T, SELL_MKT_T, BUY_MKT_SL,
  SELL_MKT_SL, BUY_MKT_ML, SELL_MKT_ML, BUY_MKT_TL, SELL_MKT_TL, BUY_OCO_LIMIT, SELL_OCO_LIMIT,
  BUY_OCO_STOP, SELL_OCO_STOP, BUY_OCO_MIT, SELL_OCO_MIT, BUY_OCO_LIMIT_STOP, SELL_OCO_LIMIT_STOP,
  BUY_OCO_LIMIT_TRAIL, SELL_OCO_LIMIT_TRAIL;

  /** Whether the cursor places a buy order. */
  public boolean isBuy() { return name().startsWith("BUY_"); }

  /** The cursor shown over a place that sends this order: the hand (no cursor is drawn per order type). */
  public Cursor get() { return Cursor.HAND_CURSOR; }

  /** The order combination the cursor places (the name less its side). */
  public OrderCombo getOrderCombo()
  {
    // Drops the side prefix up to the first underscore: SELL_LIMIT_TL gives LIMIT_TL. MKT, STOPLMT
    // and LIMIT_M are the three names that need mapping; every other name is an OrderCombo
    // constant and goes to valueOf.
    String combo = name().substring(name().indexOf('_') + 1);
    switch (combo) {
      case "MKT": return OrderCombo.MARKET;
      case "STOPLMT": return OrderCombo.STOP_LIMIT;
      case "LIMIT_M": return OrderCombo.LIMIT_MIT;
      default: return OrderCombo.valueOf(combo);
    }
  }
}
/**
 * How a chart draws its price bars: the price bar styles, the Heikin-Ashi styles, the high-low bars,
 * the percent change line and no bars at all.
 */
public enum BarType
{
  NO_BARS, OHLC, HLC, HL, CANDLESTICK, HOLLOWSTICK, FLATSTICK, TRENDSTICK, THREED_STICK, BAR, BAR_FLAT,
  BAR_3D, LINE, LINE_FILL, LINE_GRADIENT, SQUARE_LINE, SQUARE_LINE_FILL, SQUARE_LINE_GRADIENT,
  PERCENT_CHANGE, HA_OHLC, HA_CANDLE, HA_HOLLOW, HA_TREND;

  /**
   * Label and toString both look the text up on each call, using the key "BT_" plus the name.
   */
  @Override
  public String toString() { return getLabel(); }

  /** The name of the style for display. */
  public String getLabel() { return Enums.localize("BT_" + name()); }

  /** Whether the style draws Heikin-Ashi bars. */
  public boolean isHA() { return name().startsWith("HA_"); }

  /** Whether the style draws a line through one input (plain or square). */
  public boolean isLine() { return CommonUtils.isOneOf(this, LINE, LINE_FILL, LINE_GRADIENT, SQUARE_LINE, SQUARE_LINE_FILL, SQUARE_LINE_GRADIENT, PERCENT_CHANGE); }

  /** Whether the line goes in steps (square) rather than straight from point to point. */
  public boolean isSquare() { return name().startsWith("SQUARE_"); }

  /** Whether the style draws a column per bar up to one chosen input (the bar styles). */
  public boolean isBar() { return CommonUtils.isOneOf(this, BAR, BAR_FLAT, BAR_3D); }

  /** Whether the style paints each bar in one flat colour, its outline the same as its body. */
  public boolean isFlat() { return this == FLATSTICK || this == BAR_FLAT; }

  /** Whether the style plots one chosen input instead of OHLC: the line and bar styles. */
  public boolean requiresInput() { return isLine() || isBar(); }

  /**
   * Whether the charts draw the style as a bar type: Heikin-Ashi and percent change are data modes
   * (see DataMode), so a setting of those older types is not taken.
   */
  public boolean isSupported() { return !isHA() && this != PERCENT_CHANGE; }

  /** A new node drawing a sample of the style at the default icon size (empty for no bars). */
  public Node getGraphic()
  {
    // Builds a new IconPane each call from the single path for the style, with no colours, in a 24
    // x 24 box scaled to the default icon size.
    int size = UIUtil.getDefaultIconSize();
    com.melsanex.common.ui.fx.IconPane pane = new com.melsanex.common.ui.fx.IconPane("BT_" + name(), toList(getIconPath()), new ArrayList(), 24, 24);
    pane.setSize(size, size);
    return pane;
  }

  /** The SVG path (filled, in a 24 x 24 box) of the sample of the style. */
  private String getIconPath()
  {
    switch (this) {
      // The Heikin-Ashi styles share the path of their plain shape. The default branch gives one
      // candle path to CANDLESTICK, FLATSTICK, TRENDSTICK, THREED_STICK, HA_CANDLE and HA_TREND.
      case NO_BARS: return null;
      case OHLC: case HA_OHLC: return "M4 6h2v12H4z M1 9h3v2H1z M6 14h3v2H6z M11 3h2v14h-2z M8 12h3v2H8z M13 5h3v2h-3z M18 7h2v13h-2z M15 10h3v2h-3z M20 16h3v2h-3z";
      case HLC: return "M4 6h2v12H4z M6 14h3v2H6z M11 3h2v14h-2z M13 5h3v2h-3z M18 7h2v13h-2z M20 16h3v2h-3z";
      case HL: return "M4 6h2v12H4z M11 3h2v14h-2z M18 7h2v13h-2z";
      case HOLLOWSTICK: case HA_HOLLOW:
        return "M6.25 3h1.5v4h-1.5z M4 7h6v9H4z M5.5 8.5v6h3v-6z M6.25 16h1.5v5h-1.5z M16.25 2h1.5v5h-1.5z M14 7h6v7h-6z M15.5 8.5v4h3v-4z M16.25 14h1.5v5h-1.5z";
      case BAR: case BAR_FLAT: case BAR_3D: return "M3 12h4v9H3z M10 6h4v15h-4z M17 9h4v12h-4z";
      case LINE: case PERCENT_CHANGE: return "M2 17L8 10L13 14L22 4V6.5L13 16.5L8 12.5L2 19.5Z";
      case LINE_FILL: case LINE_GRADIENT: return "M2 17L8 10L13 14L22 4V21H2Z";
      case SQUARE_LINE: return "M2 14H8V8H14V12H22V14H12V10H10V16H2Z";
      case SQUARE_LINE_FILL: case SQUARE_LINE_GRADIENT: return "M2 14H8V8H14V12H22V21H2Z";
      default: return "M6.25 3h1.5v18h-1.5z M4 7h6v9H4z M16.25 2h1.5v17h-1.5z M14 7h6v7h-6z";
    }
  }

  /** The bar type of a price bar style (they share their names). */
  public static BarType convert(com.melsanex.platform.sdk.common.Enums.PriceBarType type)
  {
    // Relies on shared names. A null type gives null, and a name this enum lacks makes valueOf
    // throw IllegalArgumentException.
    return type == null ? null : valueOf(type.name());
  }

  /**
   * The price bar style of this bar type (the reverse of convert). A Heikin-Ashi type gives the
   * style of its plain shape and percent change a line; a type with no price bar style (no bars,
   * HL) gives null.
   */
  public com.melsanex.platform.sdk.common.Enums.PriceBarType getPriceBarType()
  {
    switch (this) {
      case NO_BARS: case HL: return null;
      case PERCENT_CHANGE: return com.melsanex.platform.sdk.common.Enums.PriceBarType.LINE;
      case HA_OHLC: return com.melsanex.platform.sdk.common.Enums.PriceBarType.OHLC;
      case HA_CANDLE: return com.melsanex.platform.sdk.common.Enums.PriceBarType.CANDLESTICK;
      case HA_HOLLOW: return com.melsanex.platform.sdk.common.Enums.PriceBarType.HOLLOWSTICK;
      case HA_TREND: return com.melsanex.platform.sdk.common.Enums.PriceBarType.TRENDSTICK;
      // Every other constant must exist under the same name in the SDK enum, or valueOf throws.
      default: return com.melsanex.platform.sdk.common.Enums.PriceBarType.valueOf(name());
    }
  }
}

/**
 * Commands for menus, tool bars and key bindings. Each holds an id, which getName and find use,
 * and which may differ from the constant name. An action may also hold an icon, a category,
 * required features, an optional parameter, and keys for long and short names. Names are resolved
 * lazily, unless a constructor sets them.
 */
public enum Action implements app.action.Action {
	CHANGE_INTERVAL(ActionCategory.CHARTING),
	SHOW_CROSS_HAIR(Icon.CROSS_HAIR, ActionCategory.CHARTING),
	GLOBAL_CROSS_HAIR(Icon.GLOBAL_CROSS_HAIR, ActionCategory.CHARTING),
	AUTO_SCALE(Icon.AUTO_SCALE, ActionCategory.CHARTING),
	LOCK_SCROLL(Icon.LOCK_SCROLL, ActionCategory.CHARTING),
	LOCK_STUDIES(Icon.LOCK_STUDIES, ActionCategory.CHARTING),
	LOCK_COMPONENTS(Icon.LOCK_COMPONENTS, ActionCategory.CHARTING),
	TB_QUICK_SEARCH(Icon.SEARCH, ActionCategory.ACTIONS),
	STUDY_EDITOR(Icon.STUDY, ActionCategory.FORMATTING),
	OPEN_ANALYSIS(Icon.OPEN_FOLDER, ActionCategory.ACTIONS),
	NEW_ANALYSIS(Icon.NEW_DOCUMENT, ActionCategory.ACTIONS),
	NEW_UNTITLED(Icon.NEW_DOCUMENT, ActionCategory.ACTIONS),
	MANAGE_ANALYSES(Icon.MANAGE, ActionCategory.CHARTING),
	NEW_CUSTOM_CONTINUOUS(ActionCategory.ACTIONS),
	NEW_CUSTOM_INSTRUMENT(ActionCategory.ACTIONS, Feature.CUSTOM_INSTRUMENT),
	NEW_COPY_TRADE_ACCOUNT(Icon.COPY, ActionCategory.ACTIONS, Feature.COPY_TRADE),
	NEW_REPLAY_ACCOUNT(Icon.REPLAY, ActionCategory.ACTIONS, Feature.REPLAY),
	NEW_SIM_ACCOUNT(Icon.ACCOUNTS, ActionCategory.ACTIONS, Feature.TRADE),
	TB_SEPARATOR(Icon.SEPARATOR, ActionCategory.ACTIONS),
	TB_SPACER(Icon.SPACER, ActionCategory.ACTIONS),
	SEARCH_INSTRUMENT(Icon.SEARCH, ActionCategory.ACTIONS),
	SAVE(Icon.SAVE, ActionCategory.ACTIONS),
	SAVE_ALL(Icon.SAVE_ALL, ActionCategory.ACTIONS),
	SAVE_AS(Icon.SAVE_AS, ActionCategory.ACTIONS),
	SAVE_AS_IMAGE(Icon.SAVE_AS_IMAGE, ActionCategory.ACTIONS),
	COPY_IMAGE_TO_CLIPBOARD(Icon.COPY_CLIPBOARD, ActionCategory.ACTIONS),
	UNDO(Icon.UNDO, ActionCategory.ACTIONS),
	REDO(Icon.REDO, ActionCategory.ACTIONS),
	DUPLICATE(Icon.COPY, ActionCategory.ACTIONS),
	DELETE(Icon.DELETE, ActionCategory.ACTIONS),
	SELECT_ALL(ActionCategory.ACTIONS),
	/**
	 * The first string is the id, and so the name key; the second is the bundle key of the long
	 * name, read at construction.
	 */
	SELECT_ALL_LINES("SELECT_ALL_LINES", "SELECT_ALL_LINES_LONG", ActionCategory.ACTIONS),
	SELECT_ALL_WAVES("SELECT_ALL_WAVES", "SELECT_ALL_WAVES_LONG", ActionCategory.ACTIONS),
	SELECT_ALL_COMMENTS("SELECT_ALL_COMMENTS", "SELECT_ALL_COMMENTS_LONG", ActionCategory.ACTIONS),
	SELECT_ALL_MARKERS("SELECT_ALL_MARKERS", "SELECT_ALL_MARKERS_LONG", ActionCategory.ACTIONS),
	SELECT_ALL_COMMENTARY("SELECT_ALL_COMMENTARY", "SELECT_ALL_COMMENTARY_LONG", ActionCategory.ACTIONS),
	CLEAR_DATA(Icon.REFRESH_DATA, ActionCategory.CHARTING),
	CLEAR_EXPIRED_ROLL_DATES(Icon.REFRESH_DATA, ActionCategory.CHARTING),
	DELETE_ALL(ActionCategory.ACTIONS),
	AUTO_ANALYZE(Icon.AUTO_ANALYZE, ActionCategory.ELLIOTT_WAVE, Feature.AUTO_LABEL),
	CREATE_ALERT(Icon.CREATE_ALERT, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	EDIT_ALERT(Icon.EDIT_ALERT, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	TB_CHOOSE_TOOL(Icon.HAND_DRAG, ActionCategory.TOOLS),
	TB_CHOOSE_EW_TOOL(Icon.IMPULSE_TOOL, ActionCategory.TOOLS, Feature.ELLIOTT_WAVE),
	TB_CHOOSE_EW_MARKER_TOOL(Icon.WAVE1_TOOL, ActionCategory.TOOLS, Feature.ELLIOTT_WAVE),
	TB_CHOOSE_HARMONIC_TOOL(Icon.HARMONIC_TOOL, ActionCategory.TOOLS),
	TB_CHOOSE_FIB_TOOL(Icon.RETRACEMENT_TOOL, ActionCategory.TOOLS),
	TB_CHOOSE_MARKER_TOOL(Icon.PENCIL, ActionCategory.TOOLS),
	TB_CHOOSE_COMMENTARY_TOOL(Icon.BALLOON_TOOL, ActionCategory.TOOLS),
	TB_CHOOSE_REGRESSION_TOOL(Icon.REGRESSION_TOOL, ActionCategory.TOOLS),
	TB_NAV_TOOLS(Icon.HAND_DRAG, ActionCategory.TOOLS),
	TB_TREND_TOOLS(Icon.LINE_TOOL, ActionCategory.TOOLS),
	TB_VOLUME_TOOLS(ComponentType.VOLUME_TOOL, ActionCategory.TOOLS),
	TB_PL_TOOLS(ComponentType.PL_TOOL, ActionCategory.TOOLS),
	TB_SHAPE_TOOLS(ComponentType.SHAPE_TOOL, ActionCategory.TOOLS),
	TB_TIME_ANALYSIS_TOOLS(ComponentType.TIME_ANALYSIS_TOOL, ActionCategory.TOOLS),
	TB_WEDGE_TOOLS(ComponentType.WEDGE_TOOL, ActionCategory.TOOLS),
	TB_GANN_TOOLS(ComponentType.GANN_TOOL, ActionCategory.TOOLS),
	TB_OTHER_TOOLS(ComponentType.OTHER_TOOL, ActionCategory.TOOLS),
	TB_CHOOSE_BAR_TYPE(Icon.CANDLESTICK, ActionCategory.CHARTING),
	TB_CHOOSE_DATA_MODE(Icon.CANDLESTICK, ActionCategory.CHARTING),
	TB_BAR_DATA(Icon.ASK_DATA, ActionCategory.CHARTING),
	TB_LINK_CHART(Icon.LINK, ActionCategory.CHARTING),
	ZOOM_OUT(Icon.ZOOM_OUT, ActionCategory.CHARTING),
	CHANGE_FONT(ActionCategory.FORMATTING),
	DECREASE_FONT(Icon.DECREASE_FONT, ActionCategory.FORMATTING),
	INCREASE_FONT(Icon.INCREASE_FONT, ActionCategory.FORMATTING),
	SET_LINE_WIDTH(Icon.LINE_WIDTH, ActionCategory.FORMATTING),
	SET_LINE_DASH(Icon.LINE_DASH, ActionCategory.FORMATTING),
	SET_LINE_COLOR(Icon.LINE_COLOR, ActionCategory.FORMATTING),
	SET_FILL_COLOR(Icon.FILL_COLOR, ActionCategory.FORMATTING),
	SET_TEXT_COLOR(Icon.TEXT_COLOR, ActionCategory.FORMATTING),
	SHOW_ANALYSIS(Icon.SHOW_ANALYSIS, ActionCategory.CHARTING),
	SEMI_LOG(Icon.SEMI_LOG, ActionCategory.CHARTING),
	SHOW_TRADE_PANEL(Icon.MONEY, ActionCategory.TRADE, Feature.TRADE),
	SHOW_DOM_PANEL(Icon.DOM, ActionCategory.TRADE),
	SHOW_ORDER_BOOK(Icon.BOOK, ActionCategory.TRADE),
	SHOW_TS_PANEL(Icon.TIME_SALES, ActionCategory.TRADE),
	/**
	 * The id passed here differs from the constant name, so find("SHOW_NEWS_WINDOW") returns this
	 * action and find("SHOW_NEWS_PANEL") returns null. The same holds for the other constants
	 * given a leading id string.
	 */
	SHOW_NEWS_PANEL("SHOW_NEWS_WINDOW", Icon.NEWS, ActionCategory.NEWS),
	SHOW_REPLAY_MODE(Icon.REPLAY, ActionCategory.REPLAY, Feature.REPLAY),
	SHOW_CURSOR_DATA(Icon.CURSOR_DATA, ActionCategory.CHARTING),
	SHOW_ORDERS(Icon.ORDERS, ActionCategory.TRADE, Feature.TRADE),
	SHOW_PNL(Icon.SHOW_PNL, ActionCategory.TRADE, Feature.TRADE),
	SHOW_TRADES(Icon.TRADES, ActionCategory.TRADE, Feature.TRADE),
	SHOW_POSITIONS(Icon.POSITIONS, ActionCategory.TRADE, Feature.TRADE),
	SHOW_COMMENTARY(Icon.COMMENT, ActionCategory.CHARTING),
	SHOW_TREND_LINES(Icon.SHOW_LINES, ActionCategory.CHARTING),
	SHOW_STUDIES(Icon.SHOW_STUDIES, ActionCategory.CHARTING),
	SHOW_BAR_SIZE_SELECTOR(ActionCategory.CHARTING),
	SHOW_BIRDS_EYE_VIEW(Icon.BIRDS_EYE_VIEW, ActionCategory.CHARTING),
	SHOW_VOLUME(Icon.VOLUME, ActionCategory.CHARTING),
	SHOW_GRID(Icon.GRID, ActionCategory.CHARTING),
	PREFERENCES(Icon.PREFERENCES, ActionCategory.ACTIONS),
	PRINT(Icon.PRINT, ActionCategory.ACTIONS),
	MOVE_FRONT(Icon.MOVE_FRONT, ActionCategory.CHARTING),
	MOVE_BACK(Icon.MOVE_BACK, ActionCategory.CHARTING),
	ADD_STUDY(Icon.STUDY, ActionCategory.STUDIES),
	STUDY_CHOOSER(Icon.STUDY, ActionCategory.STUDIES),
	ADD_STRATEGY(Icon.STUDY, ActionCategory.STUDIES, Feature.STRATEGIES),
	SHOW_OBJECT_VIEWER("OBJECT_VIEWER", Icon.OBJECTS, ActionCategory.CHARTING),
	SHOW_CURSOR_DATA_WINDOW(Icon.CURSOR_DATA, ActionCategory.CHARTING), // Window not tab
	SHOW_STUDY_LOG_WINDOW("STUDY_LOG", Icon.LOG, ActionCategory.STUDIES), // Windows not tab
	ALERT_HISTORY_WINDOW(Icon.ALERT_HISTORY, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	SHOW_ALERTS(Icon.ALERTS, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	SHOW_ALERT_HISTORY(Icon.ALERTS, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	REVERT_TO_DEFAULT_TOOL(ActionCategory.TOOLS),
	COMPACT(Icon.COMPACT, ActionCategory.ACTIONS),
	RENAME_ANALYSIS("RENAME_ANALYSIS", "RENAME_ANALYSIS_LONG", ActionCategory.CHARTING),
	DELETE_ANALYSIS(Icon.DELETE, ActionCategory.CHARTING),
	EXPORT_DATA(Icon.EXPORT_DATA, ActionCategory.CHARTING, Feature.DATA_EXPORT),
	IMPORT_DATA(Icon.IMPORT_DATA, ActionCategory.CHARTING, Feature.DATA_IMPORT),
	IMPORT_TICK_DATA(Icon.IMPORT_DATA, ActionCategory.CHARTING, Feature.DATA_IMPORT),
	EXPORT_ANALYSIS(Icon.EXPORT_ANALYSES, ActionCategory.CHARTING),
	IMPORT_ANALYSIS(Icon.IMPORT_ANALYSES, ActionCategory.CHARTING),
	EXPORT_PACK(Icon.EXPORT_PACK, ActionCategory.ACTIONS),
	IMPORT_PACK(Icon.IMPORT_PACK, ActionCategory.ACTIONS),
	EXPORT_PAGES(Icon.EXPORT_PACK, ActionCategory.ACTIONS),
	IMPORT_PAGES(Icon.IMPORT_PACK, ActionCategory.ACTIONS),
	ADD_DRAWINGS(Icon.NEW_DOCUMENT, ActionCategory.CHARTING),
	EDIT_POSITION(Icon.PENCIL, ActionCategory.TRADE),
	DELETE_POSITION(Icon.DELETE, ActionCategory.TRADE),
	NEWS_VIEWER(Icon.NEWS, ActionCategory.NEWS),
	SHOW_NEWS_IN_VIEWER(ActionCategory.NEWS),
	SHOW_NEWS_IN_BROWSER(ActionCategory.NEWS),
	CREATE_GLOBAL_ALERT("CREATE_GLOBAL_ALERT", "CREATE_GLOBAL_ALERT_LONG", Icon.CREATE_ALERT, ActionCategory.ALERTS),
	EDIT_GLOBAL_ALERT(Icon.EDIT_ALERT, ActionCategory.ALERTS),
	CANCEL_ALL_ALERTS(Icon.CLEAR_ALERTS, ActionCategory.ALERTS),
	GOTO_DATE(Icon.GOTO_DATE, ActionCategory.CHARTING),
	TIME_SPAN(Icon.TIME_SPAN, ActionCategory.CHARTING),
	SHIFT_PRESENT(Icon.SHIFT_PRESENT, ActionCategory.CHARTING),
	BOLD(Icon.BOLD, ActionCategory.FORMATTING),
	ITALIC(Icon.ITALIC, ActionCategory.FORMATTING),
	UNDERLINE(Icon.UNDERLINE, ActionCategory.FORMATTING),
	TXT_LEFT_JUSTIFY(Icon.TEXT_ALIGN_LEFT, ActionCategory.FORMATTING),
	TXT_HCENTER(Icon.TEXT_ALIGN_CENTER, ActionCategory.FORMATTING),
	TXT_RIGHT_JUSTIFY(Icon.TEXT_ALIGN_RIGHT, ActionCategory.FORMATTING),
	RESET_SPACE(Icon.RESET_SPACE, ActionCategory.CHARTING),
	RESET_CHART_SCALE(Icon.REFRESH, ActionCategory.CHARTING),
	SNAP_WAVE_POINTS(Icon.SNAP_TO_BAR, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	EXPAND_WIDTH(Icon.EXPAND_WIDTH, ActionCategory.CHARTING),
	REDUCE_WIDTH(Icon.REDUCE_WIDTH, ActionCategory.CHARTING),
	BAR_SETTINGS(Icon.BAR_SETTINGS, ActionCategory.CHARTING),
	CHART_SETTINGS(Icon.CHART_SETTINGS, ActionCategory.CHARTING),
	INCREASE_HIDE_BELOW(Icon.INCREASE_HIDE_BELOW, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	DECREASE_HIDE_BELOW(Icon.DECREASE_HIDE_BELOW, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	GROUP_STUDIES(Icon.GROUP_STUDIES, ActionCategory.STUDIES),
	UNGROUP_STUDIES(Icon.UNGROUP_STUDIES, ActionCategory.STUDIES),
	CANCEL_ALERTS(Icon.CLEAR_ALERTS, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	LOAD_EXTENSIONS(Icon.LOAD_EXTENSIONS, ActionCategory.STUDIES),
	EXTENDED_DATA(Icon.EXTENDED_DATA, ActionCategory.CHARTING),
	SHOW_RANGE_OUTLINE(Icon.RANGE_OUTLINE, ActionCategory.CHARTING),
	NEXT_BAR_TYPE(ActionCategory.CHARTING),
	REMOVE_FILLED_ORDERS(ActionCategory.CHARTING),
	LOCK_FIGURE(Icon.LOCK, ActionCategory.FORMATTING),
	HIDE_FIGURE(Icon.HIDE_EYE, ActionCategory.FORMATTING),
	FLIP(Icon.FLIP, ActionCategory.FORMATTING),
	/**
	 * Reuses the flip icon, transformed by FXIcon's getIcon with a rotation and two offsets.
	 */
	VFLIP(Icon.FLIP.getIcon(FXIcon.Operation.ROTATE_270, -1, -4), ActionCategory.FORMATTING),
	SHOW_INFO(ActionCategory.FORMATTING),
	SHOW_OUTLINE(ActionCategory.FORMATTING),
	SHOW_ANGLE(ActionCategory.FORMATTING),
	EXTEND(ActionCategory.FORMATTING),
	EXTEND_LEFT(ActionCategory.FORMATTING),
	HORIZONTAL(ActionCategory.FORMATTING),
	EXTEND_LEFT_RIGHT(ActionCategory.FORMATTING),
	SHOW_MIDPOINT(Icon.SHOW_MIDPOINT, ActionCategory.FORMATTING),

	RATIO_RETRACEMENT(Icon.RETRACEMENT_TOOL, ActionCategory.TOOLS),
	RATIO_EXTENSION(Icon.EXTENSION_TOOL, ActionCategory.TOOLS),
	RATIO_CIRCLE(Icon.CIRCLE_TOOL, ActionCategory.TOOLS),
	GANN_FAN(Icon.FAN_TOOL, ActionCategory.TOOLS),
	RATIO_FAN(Icon.FAN_TOOL, ActionCategory.TOOLS),
	RATIO_ARC(Icon.ARC_TOOL, ActionCategory.TOOLS),
	CIRCLE_RADIUS(ActionCategory.TOOLS),
	CIRCLE_DIAMETER(ActionCategory.TOOLS),
	SHOW_LABELS(ActionCategory.FORMATTING),
	SHOW_GUIDES(ActionCategory.FORMATTING),
	SHOW_SOURCE_LINE(ActionCategory.FORMATTING),
	SHOW_SRC_LINES(ActionCategory.FORMATTING),
	SHOW_RATIO_FILL(ActionCategory.FORMATTING),
	SHOW_RATIO_PRICE(ActionCategory.FORMATTING),
	RATIO_EXTEND_LEFT(ActionCategory.FORMATTING),
	RATIO_EXTEND_RIGHT(ActionCategory.FORMATTING),
	SHOW_FILL(Icon.SHOW_FILL_COLOR, ActionCategory.FORMATTING),
	SHOW_MIDLINE(Icon.CHANNEL_MIDDLE_LINE, ActionCategory.FORMATTING),
	CREATE_COMPONENT_ALERT("CREATE_CMP_ALERT", "CREATE_CMP_ALERT_LONG", Icon.CREATE_ALERT, ActionCategory.ALERTS, Feature.ALERTS),
	SET_PRICE(ActionCategory.CHARTING),
	SHOW_TIME(ActionCategory.FORMATTING),
	SHOW_PRICE(ActionCategory.FORMATTING),
	SHOW_BARS(ActionCategory.CHARTING),
	SHOW_LINE(ActionCategory.FORMATTING),
	SHOW_END(ActionCategory.FORMATTING),
	SHOW_RATIOS(ActionCategory.RATIOS),
	SHOW_EXT_RATIOS(ActionCategory.RATIOS),
	RATIO_START_ORIGIN(ActionCategory.RATIOS),
	CONSTRAIN_WIDTH(ActionCategory.CHARTING),
	SHOW_ARROWHEAD(ActionCategory.FORMATTING),
	SET_ROUNDED(Icon.ROUNDED_BOX_TOOL, ActionCategory.FORMATTING),
	DISPLAY_SHADOW(ActionCategory.FORMATTING),
	ANCHORED(ActionCategory.FORMATTING),
	SHOW_TOP_ARC(ActionCategory.RATIOS),
	SHOW_BOTTOM_ARC(ActionCategory.RATIOS),
	SHOW_TOP_FAN(ActionCategory.RATIOS),
	SHOW_BOTTOM_FAN(ActionCategory.RATIOS),
	SHOW_CROSS_GRID(ActionCategory.FORMATTING),
	SHOW_RATIO_GRID(ActionCategory.RATIOS),
	INVERT_GRID(ActionCategory.FORMATTING),
	SHOW_HARMONIC_LINES(ActionCategory.FORMATTING),
	SHOW_HARMONIC_RANGES(ActionCategory.RATIOS),
	SHOW_CHANNEL(Icon.CHANNEL, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	IGNORE_ISSUES(ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	SHOW_EW_LINES(ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	SHOW_2ND_WAVE_RANGE(ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	SHOW_4TH_WAVE_RANGE(ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	INCREASE_DEGREE(Icon.TRIANGLE_UP, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	DECREASE_DEGREE(Icon.TRIANGLE_DOWN, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	DECOMPOSE_1_LEVEL(ActionCategory.ELLIOTT_WAVE, Feature.AUTO_LABEL),
	DECOMPOSE_2_LEVELS(ActionCategory.ELLIOTT_WAVE, Feature.AUTO_LABEL),
	LABEL_ALIGN_LEFT("ALIGN_LEFT", Icon.LABEL_ALIGN_LEFT, ActionCategory.FORMATTING),
	LABEL_ALIGN_MIDDLE("ALIGN_MIDDLE", Icon.LABEL_ALIGN_MIDDLE, ActionCategory.FORMATTING),
	LABEL_ALIGN_RIGHT("ALIGN_RIGHT", Icon.LABEL_ALIGN_RIGHT, ActionCategory.FORMATTING),
	RATIO_NONE("WPR_NONE", "WPR_NONE_LONG", ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	/**
	 * These actions come from the ratio constructor: their id is "WR_" plus the ratio name and the
	 * ratio is their param.
	 */
	RATIO_B_VS_A_ZIG_ZAG(WaveRatio.B_VS_A_ZIG_ZAG),
	RATIO_C_VS_A_ZIG_ZAG(WaveRatio.C_VS_A_ZIG_ZAG),
	RATIO_C_VS_B_ZIG_ZAG(WaveRatio.C_VS_B_ZIG_ZAG),
	RATIO_B_VS_A_FLAT(WaveRatio.B_VS_A_FLAT),
	RATIO_C_VS_A_FLAT(WaveRatio.C_VS_A_FLAT),
	RATIO_C_VS_B_FLAT(WaveRatio.C_VS_B_FLAT),
	RATIO_B_VS_A_TRIANGLE(WaveRatio.B_VS_A_TRIANGLE),
	RATIO_C_VS_A_TRIANGLE(WaveRatio.C_VS_A_TRIANGLE),
	RATIO_D_VS_B(WaveRatio.D_VS_B),
	RATIO_E_VS_C(WaveRatio.E_VS_C),
	RATIO_E_VS_D(WaveRatio.E_VS_D),
	RATIO_F_VS_D(WaveRatio.F_VS_D),
	RATIO_G_VS_E(WaveRatio.G_VS_E),
	RATIO_H_VS_F(WaveRatio.H_VS_F),
	RATIO_I_VS_G(WaveRatio.I_VS_G),
	RATIO_X_VS_W(WaveRatio.X_VS_W),
	RATIO_X2_VS_W(WaveRatio.X2_VS_W),
	RATIO_Y_VS_W(WaveRatio.Y_VS_W),
	RATIO_Y_VS_X(WaveRatio.Y_VS_X),
	RATIO_Z_VS_W(WaveRatio.Z_VS_W),
	RATIO_2_VS_1(WaveRatio.TWO_VS_1),
	RATIO_3_VS_1(WaveRatio.THREE_VS_1),
	RATIO_3_VS_2(WaveRatio.THREE_VS_2),
	RATIO_4_VS_3(WaveRatio.FOUR_VS_3),
	RATIO_4_VS_2(WaveRatio.FOUR_VS_2),
	RATIO_5_VS_3_1(WaveRatio.FIVE_VS_3_1),
	RATIO_5_3_VS_1(WaveRatio.FIVE_3_VS_1),
	RATIO_5_VS_1(WaveRatio.FIVE_VS_1),
	RATIO_5_VS_3(WaveRatio.FIVE_VS_3),
	RATIO_5_VS_4(WaveRatio.FIVE_VS_4),
	RATIO_5_VS_1_4(WaveRatio.FIVE_VS_1_4),
	/**
	 * Carries the wave as its param, through the id-and-param constructor.
	 */
	RATIO_CYCLE_C("RATIO_CYCLE_C", WaveType.C, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_3("RATIO_CYCLE_3", WaveType.THREE, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_4("RATIO_CYCLE_4", WaveType.FOUR, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_5("RATIO_CYCLE_5", WaveType.FIVE, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_Y("RATIO_CYCLE_Y", WaveType.Y, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_X("RATIO_CYCLE_X", WaveType.X, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	TIME_TWO_VS_1(TimeRatio.TWO_VS_1),
	TIME_THREE_VS_1(TimeRatio.THREE_VS_1),
	TIME_THREE_VS_1_2(TimeRatio.THREE_VS_1_2),
	TIME_FOUR_VS_2(TimeRatio.FOUR_VS_2),
	TIME_FOUR_VS_3(TimeRatio.FOUR_VS_3),
	TIME_FIVE_VS_1(TimeRatio.FIVE_VS_1),
	TIME_FIVE_VS_3(TimeRatio.FIVE_VS_3),
	TIME_FIVE_VS_ALL(TimeRatio.FIVE_VS_ALL),
	TIME_B_VS_A_ZIG_ZAG(TimeRatio.B_VS_A_ZIG_ZAG),
	TIME_C_VS_A_ZIG_ZAG(TimeRatio.C_VS_A_ZIG_ZAG),
	TIME_C_VS_B_ZIG_ZAG(TimeRatio.C_VS_B_ZIG_ZAG),
	TIME_C_VS_A_FLAT(TimeRatio.C_VS_A_FLAT),
	TIME_C_VS_B_FLAT(TimeRatio.C_VS_B_FLAT),
	TIME_B_VS_A_FLAT(TimeRatio.B_VS_A_FLAT),
	TIME_C_VS_A_TRIANGLE(TimeRatio.C_VS_A_TRIANGLE),
	TIME_D_VS_B(TimeRatio.D_VS_B),
	TIME_E_VS_C(TimeRatio.E_VS_C),
	TIME_C_VS_A_B(TimeRatio.C_VS_A_B),
	TIME_X_VS_W(TimeRatio.X_VS_W),
	TIME_Y_VS_W(TimeRatio.Y_VS_W),
	TIME_Y_VS_X(TimeRatio.Y_VS_X),
	TIME_X2_VS_W(TimeRatio.X2_VS_W),
	TIME_Z_VS_W(TimeRatio.Z_VS_W),
	TIME_CYCLE_C("TIME_CYCLE_C", WaveType.C, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	TIME_CYCLE_3("TIME_CYCLE_3", WaveType.THREE, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	TIME_CYCLE_4("TIME_CYCLE_4", WaveType.FOUR, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	TIME_CYCLE_5("TIME_CYCLE_5", WaveType.FIVE, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	CLOSE_POSITION_NOW(ActionCategory.TRADE, Feature.TRADE),
	CLOSE_POSITION_DLG(ActionCategory.TRADE, Feature.TRADE),
	FLATTEN_ALL(ActionCategory.TRADE, Feature.TRADE),
	FLATTEN_POSITION(ActionCategory.TRADE, Feature.TRADE),
	REVERSE_POSITION(ActionCategory.TRADE, Feature.TRADE),
	BREAK_EVEN(ActionCategory.TRADE, Feature.TRADE),
	CANCEL_ALL_ORDERS(ActionCategory.TRADE, Feature.TRADE),
	BUY_MARKET(ActionCategory.TRADE, Feature.TRADE),
	SELL_MARKET(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_MIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_MIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_TRAIL(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_TRAIL(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_TRAIL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_TRAIL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_STOP_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_STOP_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_MIT_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_MIT_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP_TRAIL(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP_TRAIL(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP_TRAIL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP_TRAIL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP_STOP_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP_STOP_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_S(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_S(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_T(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_T(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_MIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_SL(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_SL(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_TL(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_TL(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_ML(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_ML(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_LIMIT_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_LIMIT_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_LIMIT_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_LIMIT_MIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_LIMIT_SL(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_LIMIT_SL(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_MIT(ActionCategory.TRADE, Feature.TRADE),
	NEXT_BAR_SIZE(ActionCategory.CHARTING),
	PREV_BAR_SIZE(ActionCategory.CHARTING),
	NEXT_ANALYSIS(ActionCategory.CHARTING),
	PREV_ANALYSIS(ActionCategory.CHARTING),
	INCREASE_VERTICAL_RANGE(ActionCategory.CHARTING),
	DECREASE_VERTICAL_RANGE(ActionCategory.CHARTING),
	MOVE_GRAPH_LEFT(ActionCategory.CHARTING),
	MOVE_GRAPH_RIGHT(ActionCategory.CHARTING),
	MOVE_GRAPH_LEFT_FRAME(ActionCategory.CHARTING),
	MOVE_GRAPH_RIGHT_FRAME(ActionCategory.CHARTING),
	MOVE_SELECTED_LEFT(ActionCategory.CHARTING),
	MOVE_SELECTED_RIGHT(ActionCategory.CHARTING),
	MOVE_SELECTED_UP(ActionCategory.CHARTING),
	MOVE_SELECTED_DOWN(ActionCategory.CHARTING),
	MOVE_SELECTED_LEFT_PIXEL(ActionCategory.CHARTING),
	MOVE_SELECTED_RIGHT_PIXEL(ActionCategory.CHARTING),
	MOVE_SELECTED_UP_PIXEL(ActionCategory.CHARTING),
	MOVE_SELECTED_DOWN_PIXEL(ActionCategory.CHARTING),
	SAVE_AS_TEMPLATE(Icon.SAVE_AS, ActionCategory.STUDIES),
	APPLY_TEMPLATE("TEMPLATES", Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE1(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE2(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE3(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE4(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE5(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE6(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE7(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE8(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE9(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_CMP_TEMPLATE1(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE2(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE3(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE4(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE5(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE6(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE7(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE8(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE9(ActionCategory.CHARTING),
	
	NEW_PAGE(Icon.LAYOUT, ActionCategory.ACTIONS),
	NEW_WATCH_LIST(Icon.WATCH_LIST, ActionCategory.ACTIONS),
	NEW_DESKTOP(Icon.LAYOUT, ActionCategory.ACTIONS, Feature.DESKTOPS),
	NEW_CHART_WINDOW(Icon.CHART, ActionCategory.ACTIONS),
	NEW_DOM_WINDOW(Icon.DOM, ActionCategory.ACTIONS),
	NEW_ORDER_BOOK_WINDOW(Icon.BOOK, ActionCategory.ACTIONS),
	NEW_TS_WINDOW(Icon.TIME_SALES, ActionCategory.ACTIONS),
	
	/**
	 * The trailing string is a short-name key, which getShortName reads; these tab actions have
	 * empty feature arrays unless a feature follows.
	 */
	NEW_CHART_TAB(Icon.CHART, ActionCategory.ACTIONS, "NEW_CHART_TAB_SHORT"),
	NEW_WATCH_LIST_TAB(Icon.WATCH_LIST, ActionCategory.ACTIONS, "NEW_WATCH_LIST_TAB_SHORT"),
	NEW_GAUGE_TAB(Icon.GAUGE, ActionCategory.ACTIONS, "NEW_GAUGE_TAB_SHORT", Feature.GAUGES),
	NEW_DOM_TAB(Icon.DOM, ActionCategory.ACTIONS, "NEW_DOM_TAB_SHORT"),
	NEW_TRADE_REPORT_TAB(Icon.TRADE_REPORT, ActionCategory.ACTIONS, "NEW_TRADE_REPORT_TAB_SHORT", Feature.TRADE_REPORT),
	NEW_ORDER_BOOK_TAB(Icon.BOOK, ActionCategory.ACTIONS, "NEW_ORDER_BOOK_TAB_SHORT"),
	NEW_TS_TAB(Icon.TIME_SALES, ActionCategory.ACTIONS, "NEW_TS_TAB_SHORT"),
	NEW_OPTION_CHAIN_TAB(Icon.OPTION_CHAIN, ActionCategory.ACTIONS, "NEW_OPTION_CHAIN_TAB_SHORT"),
	NEW_ORDER_TAB(Icon.ORDERS, ActionCategory.ACTIONS, "NEW_ORDER_TAB_SHORT", Feature.TRADE),
	NEW_POSITIONS_TAB(Icon.POSITIONS, ActionCategory.ACTIONS, "NEW_POSITIONS_TAB_SHORT", Feature.TRADE),
	NEW_EXECUTIONS_TAB(Icon.TRADES, ActionCategory.ACTIONS, "NEW_EXECUTIONS_TAB_SHORT", Feature.TRADE),
	NEW_ACCOUNT_TAB(Icon.ACCOUNTS, ActionCategory.ACTIONS, "NEW_ACCOUNT_TAB_SHORT", Feature.TRADE),
	NEW_BALANCES_TAB(Icon.MONEY, ActionCategory.ACTIONS, "NEW_BALANCES_TAB_SHORT", Feature.TRADE),
	NEW_NEWS_TAB(Icon.NEWS, ActionCategory.ACTIONS, "NEW_NEWS_TAB_SHORT"),
	NEW_SCANNER_TAB(Icon.SCAN, ActionCategory.ACTIONS, "NEW_SCANNER_TAB_SHORT", Feature.SCAN),
	NEW_OPTIMIZER_TAB(Icon.OPTIMIZE, ActionCategory.ACTIONS, "NEW_OPTIMIZER_TAB_SHORT", Feature.BACKTEST),
	NEW_ALERTS_TAB(Icon.ALERT, ActionCategory.ACTIONS, "NEW_ALERTS_TAB_SHORT", Feature.BASIC_ALERTS),
	NEW_JOURNAL_TAB(Icon.LOG, ActionCategory.ACTIONS, "NEW_JOURNAL_TAB_SHORT", Feature.TRADE),
	NEW_CLOCK_TAB(Icon.CLOCK, ActionCategory.ACTIONS, "NEW_CLOCK_TAB_SHORT"),
	NEW_STRATEGIES_TAB(Icon.STUDY, ActionCategory.ACTIONS, "NEW_STRATEGIES_TAB_SHORT", Feature.STRATEGIES),
	NEW_ECON_CALENDAR_TAB(Icon.GOTO_DATE, ActionCategory.ACTIONS, "NEW_ECON_CALENDAR_TAB_SHORT", Feature.ECON_CALENDAR),
	
	LAYOUTS(Icon.LAYOUT, ActionCategory.ACTIONS),
	SIGN_IN(Icon.LICENSE, ActionCategory.ACTIONS),
	UPDATE_LICENSE(Icon.LICENSE, ActionCategory.ACTIONS),
	CHOOSE_LANGUAGE(Icon.LANGUAGE, ActionCategory.ACTIONS),
	CLEAR_ALL_DATA(Icon.REFRESH_DATA, ActionCategory.ACTIONS),
	EDIT_GENERAL_ORDER_PRESETS(ActionCategory.ACTIONS),
	MANAGE_CUSTOM_COLUMNS(ActionCategory.ACTIONS, Feature.CUSTOM_COLUMNS),
	EDIT_COMMISSIONS(ActionCategory.ACTIONS),
	SAVE_CONFIGURATION(Icon.SAVE, ActionCategory.ACTIONS),
	SYNCHRONIZE_WORKSPACE(Icon.LINK_DOCK, ActionCategory.ACTIONS, Feature.CLOUD_WS),
	ACTIVE_TICKERS(Icon.TICKER, ActionCategory.ACTIONS),
	INSTRUMENTS(Icon.MANAGE_INSTRUMENTS, ActionCategory.ACTIONS),
	WORKSPACES(Icon.MANAGE, ActionCategory.ACTIONS),
	REPOSITORY_SETTINGS(Icon.DATABASE, ActionCategory.ACTIONS),
	BACKUP(Icon.BACKUP, ActionCategory.ACTIONS),
	RESTORE(Icon.RESTORE_BACKUP, ActionCategory.ACTIONS),
	OPEN_WATCH_LIST(Icon.WATCH_LIST, ActionCategory.ACTIONS),
	OPEN_DESKTOP(Icon.LAYOUT, ActionCategory.ACTIONS, Feature.DESKTOPS),
	
	FOCUS_QUICK_SEARCH(ActionCategory.ACTIONS),
	SHOW_MENU_BAR("MENU_BAR", "SHOW_MENU_BAR", ActionCategory.ACTIONS),
	SHOW_TICKER_TAPE("TICKER_TAPE", "SHOW_TICKER_TAPE", ActionCategory.ACTIONS),
	SHOW_TOOL_BAR("TOOL_BAR", "SHOW_TOOL_BAR", ActionCategory.ACTIONS),
	SHOW_TOOL_BAR2("TOOL_BAR2", "SHOW_TOOL_BAR2", ActionCategory.ACTIONS),
	SHOW_LEFT_TOOL_BAR("LEFT_TOOL_BAR", "SHOW_LEFT_TOOL_BAR", ActionCategory.ACTIONS),
	SHOW_RIGHT_TOOL_BAR("RIGHT_TOOL_BAR", "SHOW_RIGHT_TOOL_BAR", ActionCategory.ACTIONS),
	SHOW_BOTTOM_TOOL_BAR("BOTTOM_TOOL_BAR", "SHOW_BOTTOM_TOOL_BAR", ActionCategory.ACTIONS),
	SHOW_STATUS_BAR("STATUS_BAR", "SHOW_STATUS_BAR", ActionCategory.ACTIONS),
	SHOW_TABS(Icon.SHOW_TABS, ActionCategory.ACTIONS),
	ALWAYS_ON_TOP(ActionCategory.ACTIONS),
	TILE_WINDOWS(ActionCategory.ACTIONS),
	CASCADE_WINDOWS(ActionCategory.ACTIONS),
	RESTORE_WINDOWS(ActionCategory.ACTIONS),
	BRING_ALL_TO_FRONT(ActionCategory.ACTIONS),
	TILE_STATIONS(ActionCategory.ACTIONS),
	CASCADE_STATIONS(ActionCategory.ACTIONS),
	RESTORE_STATIONS(ActionCategory.ACTIONS),
	MINIMIZE_ALL_STATIONS(ActionCategory.ACTIONS),
	HELP_TUTORIALS(ActionCategory.ACTIONS),
	HELP_KNOWLEDGE_BASE(ActionCategory.ACTIONS),
	HELP_SUPPORT_CENTER(ActionCategory.ACTIONS),
	HELP_CONTACT_US(ActionCategory.ACTIONS),
	HELP_SDK(ActionCategory.ACTIONS),
	OPEN_LOG_FILES(ActionCategory.ACTIONS),
	PURCHASE_UPDATES(ActionCategory.ACTIONS),
	HELP_ABOUT(ActionCategory.ACTIONS),
	
	REPLAY_POWER_ON_OFF(Icon.POWER, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_RESTART(Icon.REVERSE_ALL, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_STEP_TICK(Icon.PLAY, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_STEP_BAR(Icon.PLAY_NEXT, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_STEP_ALL(Icon.PLAY_END, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_STOP(Icon.STOP, ActionCategory.REPLAY, Feature.REPLAY),
	
	FILTER_ACTION("FILTER", Icon.FILTER, ActionCategory.ACTIONS),
	
	SET_QUANTITY1(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY2(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY3(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY4(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY5(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY6(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY7(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY8(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY9(ActionCategory.TRADE, Feature.TRADE),
	ATTACH_EXIT_STRATEGY(ActionCategory.TRADE, Feature.TRADE),
	
	/**
	 * Navigation actions use dock icons and pass their own name as the id.
	 */
	NEXT_STATION("NEXT_STATION", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PREV_STATION("PREV_STATION", DockIcon.ARROW_LEFT, ActionCategory.NAVIGATION),
	NEXT_PAGE("NEXT_PAGE", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PREV_PAGE("PREV_PAGE", DockIcon.ARROW_LEFT, ActionCategory.NAVIGATION),
	NEXT_TAB("NEXT_TAB", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PREV_TAB("PREV_TAB", DockIcon.ARROW_LEFT, ActionCategory.NAVIGATION),
	PAGE1("PAGE1", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE2("PAGE2", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE3("PAGE3", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE4("PAGE4", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE5("PAGE5", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE6("PAGE6", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE7("PAGE7", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE8("PAGE8", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE9("PAGE9", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE10("PAGE10", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE11("PAGE11", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE12("PAGE12", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE13("PAGE13", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE14("PAGE14", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE15("PAGE15", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	
	LOCK_DOM(Icon.LOCK, ActionCategory.DOM),
	ERASE_NOTES(Icon.ERASER_TOOL, ActionCategory.DOM),
	RESET_AT_BID_ASK_COLUMNS(Icon.REFRESH_DATA, ActionCategory.DOM),
	RESET_ALL_AT_BID_ASK_COLUMNS(Icon.REFRESH_DATA, ActionCategory.DOM),
	CENTER_DOM(Icon.CENTER, ActionCategory.DOM),
	CENTER_ALL_DOMS(Icon.CENTER, ActionCategory.DOM),
	
	TOGGLE_EXIT_STRATEGY(Icon.POWER, ActionCategory.TRADE),
	;
	
	/**
	 * The actions that open a new tab, in menu order.
	 */
	public static Action NEW_TAB_ACTIONS[] = { NEW_CHART_TAB, NEW_WATCH_LIST_TAB, NEW_GAUGE_TAB, NEW_DOM_TAB, NEW_ORDER_BOOK_TAB, NEW_TS_TAB,
			NEW_OPTION_CHAIN_TAB, NEW_ORDER_TAB, NEW_POSITIONS_TAB, NEW_EXECUTIONS_TAB, NEW_ACCOUNT_TAB, NEW_BALANCES_TAB, NEW_NEWS_TAB,
			NEW_SCANNER_TAB, NEW_OPTIMIZER_TAB, NEW_ALERTS_TAB, NEW_JOURNAL_TAB, NEW_TRADE_REPORT_TAB, NEW_CLOCK_TAB, NEW_STRATEGIES_TAB, NEW_ECON_CALENDAR_TAB };

	/**
	 * The same set without the chart, DOM, order book and time and sales tabs.
	 */
	public static Action SINGLE_STATION_NEW_TAB_ACTIONS[] = { NEW_WATCH_LIST_TAB, NEW_GAUGE_TAB, NEW_OPTION_CHAIN_TAB,
		NEW_ORDER_TAB, NEW_POSITIONS_TAB, NEW_EXECUTIONS_TAB, NEW_ACCOUNT_TAB, NEW_BALANCES_TAB, NEW_NEWS_TAB,
		NEW_SCANNER_TAB, NEW_OPTIMIZER_TAB, NEW_ALERTS_TAB, NEW_JOURNAL_TAB, NEW_TRADE_REPORT_TAB, NEW_CLOCK_TAB, NEW_STRATEGIES_TAB, NEW_ECON_CALENDAR_TAB };

    /**
     * The actions a tool bar can hold, in the order given; separators and spacers are entries too.
     */
    public static Action TOOLBAR[] = {
    		TB_QUICK_SEARCH,
    		SEARCH_INSTRUMENT,

    		NEW_ANALYSIS,
    		STUDY_CHOOSER,
    		SAVE,
    		SAVE_ALL,
    		SAVE_AS,
    		SAVE_AS_IMAGE,
    		COPY_IMAGE_TO_CLIPBOARD,
    		OPEN_ANALYSIS,
    		EXPORT_ANALYSIS,
    		IMPORT_ANALYSIS,
    		EXPORT_PACK,
    		IMPORT_PACK,
    		EXPORT_PAGES,
    		IMPORT_PAGES,

    		CHANGE_INTERVAL,
    		TIME_SPAN,
    		GOTO_DATE,
    		SHIFT_PRESENT,
    		SEMI_LOG,
    		AUTO_SCALE,
    		UNDO,
    		REDO,
    		DUPLICATE,
    		DELETE,
    		SHOW_CROSS_HAIR,
    		GLOBAL_CROSS_HAIR,
    		ZOOM_OUT,

    		TB_CHOOSE_TOOL,
    		TB_CHOOSE_EW_TOOL,
    		TB_CHOOSE_EW_MARKER_TOOL,
    		TB_CHOOSE_HARMONIC_TOOL,
    		TB_CHOOSE_FIB_TOOL,
    		TB_CHOOSE_REGRESSION_TOOL,
    		TB_CHOOSE_MARKER_TOOL,
    		TB_CHOOSE_COMMENTARY_TOOL,
    		TB_CHOOSE_BAR_TYPE,
    		TB_CHOOSE_DATA_MODE,
    		TB_BAR_DATA,
    		TB_LINK_CHART,

    		SET_LINE_WIDTH,
    		SET_LINE_DASH,
    		SET_LINE_COLOR,
    		SET_FILL_COLOR,
    		SET_TEXT_COLOR,

    		CHANGE_FONT,
    		BOLD,
    		ITALIC,
    		UNDERLINE,
    		TXT_LEFT_JUSTIFY,
    		TXT_HCENTER,
    		TXT_RIGHT_JUSTIFY,
    		INCREASE_FONT,
    		DECREASE_FONT,
    		MOVE_FRONT,
    		MOVE_BACK,
    		LOCK_FIGURE,
    		HIDE_FIGURE,
    		RESET_SPACE,
			AUTO_ANALYZE,
			SNAP_WAVE_POINTS,
			
			SHOW_REPLAY_MODE,
			SHOW_CURSOR_DATA,
    		SHOW_ANALYSIS,
    		SHOW_COMMENTARY,
    		SHOW_TREND_LINES,
    		SHOW_STUDIES,
    		SHOW_ORDERS,
    		SHOW_PNL,
    		SHOW_TRADES,

    		SHOW_TRADE_PANEL,
    		SHOW_DOM_PANEL,
    		SHOW_ORDER_BOOK,
    		SHOW_TS_PANEL,
    		SHOW_NEWS_PANEL,

    		EXPAND_WIDTH,
    		REDUCE_WIDTH,
    		SHOW_GRID,
    		BAR_SETTINGS,
    		CHART_SETTINGS,
    		LOCK_SCROLL,
    		LOCK_STUDIES,
    		LOCK_COMPONENTS,
    		GROUP_STUDIES,
    		SHOW_VOLUME,
    		CLEAR_DATA,
    		CLEAR_EXPIRED_ROLL_DATES,
    		PREFERENCES,
    		SHOW_OBJECT_VIEWER,
    		ALERT_HISTORY_WINDOW,
    		CANCEL_ALERTS,
    		LOAD_EXTENSIONS,
    		ADD_STUDY,
    		ADD_STRATEGY,
			CREATE_ALERT,
			SHOW_ALERTS,
			SHOW_ALERT_HISTORY,
			SHOW_TABS,
			EXTENDED_DATA,
			SHOW_RANGE_OUTLINE,
			APPLY_TEMPLATE,
			COMPACT,
			STUDY_EDITOR,
			
			TB_SEPARATOR,
			TB_SPACER,
			RESET_CHART_SCALE,
    };

	/**
	 * The id is the constant name unless a constructor is given one. find and getName both work
	 * from it, so changing an id breaks saved references and label lookups.
	 */
	private String id;
	private String name;
	private String longName;
	private String shortName;
	private String shortId;
	private FXIcon icon;
	private Feature[] features;
	private ActionCategory category;
	/**
	 * Extra data for the action: the ratio for the ratio actions, or the wave type for the cycle
	 * actions.
	 */
	private Object param;

	/**
	 * The id is "WR_" plus the ratio name, which is the same key WaveRatio.toString reads, and the
	 * ratio travels as param. name and longName are set after delegation, so getName returns them
	 * without a lookup. Example: RATIO_D_VS_B has id WR_D_VS_B, so find("WR_D_VS_B") returns it.
	 */
	Action(WaveRatio ratio) {
		this("WR_" + ratio.name(), ratio, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE);
		name = ratio.toString();
		longName = Enums.formatLabel("LBL_EW_RATIO", ratio);
	}

	/**
	 * Same as the wave-ratio constructor, with the "TR_" prefix and the time-ratio long-name
	 * pattern.
	 */
	Action(TimeRatio ratio) {
		this("TR_" + ratio.name(), ratio, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE);
		name = ratio.toString();
		longName = Enums.formatLabel("LBL_EW_TIME_RATIO", ratio);
	}

	/**
	 * Leaves features null, which isAllowed treats as no requirement.
	 */
	Action(ActionCategory category) {
		id = name();
		this.category = category;
	}

	Action(String id, ActionCategory category) {
		this.id = id;
		this.category = category;
	}

	Action(String id, String longNameKey, ActionCategory category) {
		this(id, category);
		longName = Enums.getLabel(longNameKey);
	}

	Action(String id, String longNameKey, ActionCategory category, Feature feature) {
		this(id, (FXIcon) null, null, category, feature);
		longName = Enums.getLabel(longNameKey);
	}

	Action(String id, Object param, ActionCategory category) {
		this(id, null, param, category, (Feature) null);
	}

	Action(String id, Object param, ActionCategory category, Feature... features) {
		this(id, null, param, category, features);
	}

	Action(String id, ActionCategory category, Feature... features) {
		this(id, (Object) null, category, features);
	}

	Action(String id, String longNameKey, FXIcon icon, ActionCategory category) {
		// Passes a one-element array holding null as the features, which isAllowed hands to
		// FeatureAccess because its length is not zero.
		this(id, icon, category, new Feature[] { (Feature) null });
		longName = Enums.getLabel(longNameKey);
	}

	Action(FXIcon icon, ActionCategory category) {
		this(icon, category, (Feature) null);
	}

	Action(String id, FXIcon icon, ActionCategory category) {
		this(id, icon, category, new Feature[] { (Feature) null });
	}

	Action(String id, FXIcon icon, ActionCategory category, Feature... features) {
		this(id, icon, null, category, features);
	}

	Action(String id, String longNameKey, FXIcon icon, ActionCategory category, Feature feature) {
		this(id, icon, null, category, feature);
		longName = Enums.getLabel(longNameKey);
	}

	/**
	 * The constructor every icon, id and param form ends in; it sets the fields but leaves the
	 * names to lazy lookup.
	 */
	Action(String id, FXIcon icon, Object param, ActionCategory category, Feature... features) {
		this.id = id;
		this.icon = icon;
		this.param = param;
		this.features = features;
		this.category = category;
	}

	Action(ActionCategory category, Feature... features) {
		this(category, null, features);
	}

	Action(ActionCategory category, String shortId, Feature... features) {
		this(null, category, shortId, features);
	}

	Action(FXIcon icon, ActionCategory category, Feature... features) {
		this(icon, category, null, features);
	}

	/**
	 * The constructor every icon-first and category-first form ends in: the id is the constant
	 * name, and shortId is kept for getShortName.
	 */
	Action(FXIcon icon, ActionCategory category, String shortId, Feature... features) {
		id = name();
		this.icon = icon;
		this.category = category;
		this.features = features;
		this.shortId = shortId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		// An empty cached name counts as unset, so a key that resolves to empty text is looked up
		// again on the next call.
		if (!CommonUtils.isEmpty(name)) {
			return name;
		}
		// resolved lazily from the id and cached
		name = Enums.getLabel(id);
		return name;
	}

	@Override
	public String getLongName() {
		// Returns the long name set at construction, if any; otherwise the name.
		if (!CommonUtils.isEmpty(longName)) {
			return longName;
		}
		return CommonUtils.isEmpty(longName) ? getName() : longName;
	}

	public String getShortName() {
		if (!CommonUtils.isEmpty(shortName)) {
			return shortName;
		}
		// Without a short-name key the plain name is used, and nothing is cached here.
		if (CommonUtils.isEmpty(shortId)) {
			return getName();
		}
		shortName = Enums.getLabel(shortId);
		return shortName;
	}

	public Object getParam() {
		return param;
	}

	@Override
	public Node getGraphic() {
		// Asks the icon for a node on each call, so each caller gets its own node.
		return icon == null ? null : icon.createNode();
	}

	@Override
	public FXIcon getIcon() {
		return icon;
	}

	@Override
	public boolean isAllowed() {
		// The bar data action also needs bid and ask history from the service, asked without an
		// instrument.
		if (this == TB_BAR_DATA && !ServiceManager.hasBidAskHistory((MWInstrument) null)) {
			return false;
		}
		// A null or empty feature array allows the action. Any other array, including one holding
		// only null, is decided by FeatureAccess.
		if (features != null && features.length != 0) {
			return FeatureAccess.hasFeatures(features);
		}
		return true;
	}

	@Override
	public Object getCategory() {
		return category;
	}

	public static Action find(String id) {
		// legacy id mapped to its current replacement
		if (CommonUtils.isEqual((Object) id, (Object) "TB_CHOOSE_GARTLEY_TOOL")) {
			id = "TB_CHOOSE_HARMONIC_TOOL";
		}
		// Matches against id, not the constant name, so actions with their own id are found only
		// by that id.
		for (Action action : values()) {
			if (CommonUtils.isEqual((Object) action.id, (Object) id)) {
				return action;
			}
		}
		return null;
	}

	public static List<Action> getHighPriority() {
		// Builds a new list on each call.
		return CommonUtils.toList(new Action[] { RATIO_CYCLE_C, RATIO_CYCLE_3, RATIO_CYCLE_4,
				RATIO_CYCLE_5, RATIO_CYCLE_Y, RATIO_CYCLE_X, TIME_CYCLE_C, TIME_CYCLE_3, TIME_CYCLE_4, TIME_CYCLE_5,
				INCREASE_HIDE_BELOW, DECREASE_HIDE_BELOW, RATIO_RETRACEMENT, EXTEND, EXTEND_LEFT, EXTEND_LEFT_RIGHT,
				SHOW_MIDLINE, SHOW_INFO, SHOW_RATIOS, SHOW_OUTLINE, SHOW_ANGLE, SHOW_MIDPOINT, LOCK_FIGURE, HIDE_FIGURE,
				RATIO_EXTENSION, RATIO_CIRCLE, GANN_FAN, RATIO_FAN, RATIO_ARC, CIRCLE_RADIUS, CIRCLE_DIAMETER,
				SHOW_LABELS, SHOW_GUIDES, SHOW_SOURCE_LINE, SHOW_SRC_LINES, SHOW_RATIO_FILL, SHOW_RATIO_PRICE,
				RATIO_EXTEND_LEFT, RATIO_EXTEND_RIGHT, SHOW_FILL, CREATE_COMPONENT_ALERT, SET_PRICE, SHOW_TIME,
				SHOW_PRICE, SHOW_BARS, SHOW_LINE, SHOW_END, SHOW_EXT_RATIOS, SHOW_ARROWHEAD, SET_ROUNDED,
				DISPLAY_SHADOW, ANCHORED, SHOW_TOP_ARC, SHOW_BOTTOM_ARC, SHOW_TOP_FAN, SHOW_BOTTOM_FAN, SHOW_CROSS_GRID,
				SHOW_RATIO_GRID, INVERT_GRID, SHOW_HARMONIC_LINES, SHOW_HARMONIC_RANGES, SHOW_EW_LINES, SHOW_CHANNEL,
				IGNORE_ISSUES, SHOW_2ND_WAVE_RANGE, SHOW_4TH_WAVE_RANGE, INCREASE_DEGREE, DECREASE_DEGREE,
				DECOMPOSE_1_LEVEL, DECOMPOSE_2_LEVELS, LABEL_ALIGN_LEFT, LABEL_ALIGN_MIDDLE, LABEL_ALIGN_RIGHT });
	}

	public static List getNonAssignable() {
		// The actions left out of key assignment. getKeyAssignable removes exactly these, so
		// adding one here takes it out of the bindable set.
		return CommonUtils.toList(new Action[] { EDIT_POSITION, DELETE_POSITION, SHOW_NEWS_IN_VIEWER,
				SHOW_NEWS_IN_BROWSER, CREATE_GLOBAL_ALERT, EDIT_GLOBAL_ALERT, CANCEL_ALL_ALERTS, PRINT, TB_SEPARATOR,
				TB_SPACER, DELETE, TB_CHOOSE_TOOL, TB_CHOOSE_EW_TOOL, TB_CHOOSE_EW_MARKER_TOOL, TB_CHOOSE_HARMONIC_TOOL,
				TB_CHOOSE_FIB_TOOL, TB_CHOOSE_MARKER_TOOL, TB_CHOOSE_COMMENTARY_TOOL, TB_CHOOSE_REGRESSION_TOOL,
				TB_CHOOSE_BAR_TYPE, TB_CHOOSE_DATA_MODE, TB_BAR_DATA, TB_LINK_CHART, TB_QUICK_SEARCH, HELP_TUTORIALS,
				HELP_KNOWLEDGE_BASE, HELP_SDK, PURCHASE_UPDATES, HELP_ABOUT, TIME_SPAN, SET_TEXT_COLOR, SET_FILL_COLOR,
				SET_LINE_COLOR, SET_LINE_DASH, SET_LINE_WIDTH, CONSTRAIN_WIDTH, UNGROUP_STUDIES, RATIO_START_ORIGIN,
				CLOSE_POSITION_NOW, CLOSE_POSITION_DLG });
	}

	public static List<Action> getKeyAssignable() {
		// Starts from every constant and removes the non-assignable ones, which works because each
		// enum constant is a single instance, so the removal matches by equality. Each call
		// returns a new list.
		List list = CommonUtils.toList(values());
		list.removeAll(getNonAssignable());
		return list;
	}
}
}
