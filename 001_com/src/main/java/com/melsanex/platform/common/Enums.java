package com.melsanex.platform.common;

import com.melsanex.common.StringResolver;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.AccountService;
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

public interface Enums extends com.melsanex.common.Enums
{
  public static StringResolver strings = StringResolver.getInstance("com.melsanex.platform.common.nls.enums");

  /**
   * Looks up the key in the enums bundle, formats it with the arguments, then converts the result
   * for display.
   */
  static String localize(String key, Object... args)
  {
    String s = strings.format(key, args);
    return BarFactory.toDisplay(s);
  }

/**
 * Which ticker field an alert compares against; the label comes from the "AI_" key plus the
 * constant name.
 */
public enum AlertInput
{

  LAST_PRICE, BID_PRICE, ASK_PRICE, DAY_HIGH, DAY_LOW, DAY_OPEN, DAY_CLOSE, HIGH_YEAR, LOW_YEAR, HIGH_52_WEEK, LOW_52_WEEK, HIGH_26_WEEK, LOW_26_WEEK, HIGH_13_WEEK, LOW_13_WEEK, DAY_VOLUME, SETTLE;

  @Override
  public String toString() { return label; }

  /**
   * BID_PRICE, ASK_PRICE and DAY_CLOSE have no check here, so they count as supported for every
   * instrument.
   */
  public boolean isSupported(MWInstrument instrument)
  {
    if( this == LAST_PRICE && !AccountService.hasLastPrice(instrument) ) return false;
    // Settle support is checked for the whole service, not per instrument.
    if( this == SETTLE && !AccountService.hasSettle() ) return false;
    if( this == DAY_HIGH && !AccountService.hasProperty(instrument, "high") ) return false;
    if( this == DAY_LOW && !AccountService.hasProperty(instrument, "low") ) return false;
    if( this == DAY_OPEN && !AccountService.hasProperty(instrument, "open") ) return false;
    if( this == HIGH_YEAR && !AccountService.hasProperty(instrument, "highCalendarYear") ) return false;
    if( this == LOW_YEAR && !AccountService.hasProperty(instrument, "lowCalendarYear") ) return false;
    if( this == HIGH_52_WEEK && !AccountService.hasProperty(instrument, "high52Week") ) return false;
    if( this == LOW_52_WEEK && !AccountService.hasProperty(instrument, "low52Week") ) return false;
    if( this == HIGH_26_WEEK && !AccountService.hasProperty(instrument, "high26Week") ) return false;
    if( this == LOW_26_WEEK && !AccountService.hasProperty(instrument, "low26Week") ) return false;
    if( this == HIGH_13_WEEK && !AccountService.hasProperty(instrument, "high13Week") ) return false;
    if( this == LOW_13_WEEK && !AccountService.hasProperty(instrument, "low13Week") ) return false;
    if( this == DAY_VOLUME && !AccountService.hasProperty(instrument, "dayVolume") ) return false;
    return true;
  }

  /**
   * Every constant has a case, so null comes back only if a constant is added without one.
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
   * Inverse of getTickerProperty; keep both switches in step. An unknown name gives null, and a
   * null property throws NullPointerException from the string switch.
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
   * Resolved once per constant, when the enum class loads.
   */
  private String label = Enums.localize("AI_" + name());
}

public enum AlertOperator
{

  /**
   * Split by getPrimary and getSecondary below; a new constant shows up in neither list unless
   * added to one.
   */
  CROSSES, CROSSES_BELOW, CROSSES_ABOVE, TOUCHES, GTE, GT, LTE, LT, EQUALS, NOT_EQUALS;

  public static List getPrimary() { return toList(CROSSES, CROSSES_BELOW, CROSSES_ABOVE, TOUCHES); }

  public static List getSecondary() { return toList(GTE, GT, LTE, LT, EQUALS, NOT_EQUALS); }

  @Override
  public String toString() { return label; }

  /**
   * The label comes from the "AO_" key plus the constant name.
   */
  private String label = Enums.localize("AO_" + name());
}

/**
 * Each constant has a short prefix shown before its value and, where there is one, the ticker
 * property it reads.
 */
public enum ChartLabel
{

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
   * The account and service checks come first, so an unsupported feature turns the label off
   * before any property lookup.
   */
  public boolean supports(MWInstrument instrument)
  {
    if( !AccountService.hasPipCost() && isIn(this, PIP_COST, ROLL_BUY, ROLL_SELL) ) return false;
    if( isIn(this, BUY_BUTTON, SELL_BUTTON, PNL, POSITION, ACCOUNT, ACCOUNT_BALANCE, ACCOUNT_SESSION_PL, ACCOUNT_UPL) && !AccountFeatures.hasAccounts() ) return false;
    // Extra data is asked of the service with a null instrument, so the answer is the same for
    // every instrument.
    if( this == EXT_DATA && !AccountService.hasExtData((MWInstrument) null) ) return false;
    if( this == ACTIVE_CONTRACT && (instrument == null || !instrument.isCustomContinuous()) ) return false;

    // Labels with no property, and the account and active contract labels, skip the per-instrument
    // property check. SETTLEMENT has a property name, so it never gets past this test and the
    // inner branch is never reached.
    if( isEmpty(propertyName) || isIn(this, ACCOUNT_BALANCE, ACCOUNT_SESSION_PL, ACCOUNT_UPL, ACTIVE_CONTRACT) )
    {
      if( this == SETTLEMENT )
      {
        if( instrument == null ) return AccountService.hasSettlement();
        if( !instrument.isFuture() && !instrument.isCustomContinuous() ) return false;
      }
      return true;
    }

    return AccountService.hasProperty(instrument, propertyName);
  }

  public boolean isChangeTextColor()
  {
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
    return isIn(this, POSITION, PNL, ACCOUNT_SESSION_PL, ACCOUNT_UPL);
  }

  public boolean isAccount()
  {
    return isIn(this, ACCOUNT_SESSION_PL, ACCOUNT_UPL, ACCOUNT, ACCOUNT_BALANCE);
  }

  public boolean supportsAccountID()
  {
    return isIn(this, POSITION, PNL, BUY_BUTTON, SELL_BUTTON);
  }

  public boolean supportsPeriod()
  {
    return isIn(this, ATR);
  }

  public boolean isPeriodic()
  {
    return isIn(this, DATE_TIME, BAR_COUNT_DOWN);
  }

  /**
   * True for every label with a property, plus the listed computed ones.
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

  private String propertyName, prefix;
  /**
   * The label comes from the "CL_" key; the prefix is a separate field.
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
   * The color is null for ALL only; the named groups carry a fixed color.
   */
  private ChartLink(java.awt.Color color, Icon icon)
  {
    this.color = color;
    this.icon = icon;
  }

  /**
   * Empty or null input gives null, while an unknown name gives ALL, so the caller can tell "not
   * set" from "bad value". "LINK_ALL" is matched before valueOf because it is not a constant name.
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
   * Every size variant renders at 16, so small, medium and large look the same.
   */
  public Node getIconFX()
  {
    return getIconFX(16);
  }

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
   * ALL keeps one cached image per theme because its icon is drawn with the theme paint. Colored
   * links keep a single cached image whatever theme is asked for. Caching is lazy and not
   * synchronized.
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
  private BufferedImage image;
  private BufferedImage darkThemeImage;
  private java.awt.Color color;

  public static boolean isValidLink(ChartLink link)
  {
    return true;
  }

  public static ChartLink[] availableLinks()
  {
    return values();
  }

  public java.awt.Color getColor()
  {
    return color;
  }

  /**
   * When the default link is in use, per-link settings are ignored. A link with no entry in the
   * map falls back to the default type.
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

/**
 * Keys for groups of configuration settings; nothing is attached to the constants themselves.
 */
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

public enum CrossTrade implements ItemMeta
{
  /**
   * The short codes are matched exactly by fromCode, so changing one breaks reading of values
   * stored with it.
   */
  NONE("N"), MINI("I"), MICRO("M"), NANO("A");

  private CrossTrade(String shortCode) { this.shortCode = shortCode; }

  @Override
  public String getShortCode() { return shortCode; }

  public boolean isEnabled() { return this != NONE; }

  @Override
  public String toString() { return label; }

  /**
   * Null, empty and unknown codes all resolve to NONE, so cross trading is off unless the code
   * matches.
   */
  public static CrossTrade fromCode(String code)
  {
    if(isEmpty(code)) return NONE;
    for(var ct : values())
      if(isEqual(ct.shortCode, code)) return ct;
    return NONE;
  }

  private String shortCode;
  private String label = Enums.localize("CROSS_TRADE_" + name());
}

/**
 * Each constant draws its cursor one of three ways: a built-in JavaFX cursor, an image file with
 * hotspot x/y, or up to four layered paths with optional colors.
 */
public enum Cursor implements CursorSource
{
  ;

  private String imagePath;
  private List paths;
  private List colors;
  private double x, y;
  private int baseSize;
  private javafx.scene.Cursor builtInCursor;
  
  private Cursor(javafx.scene.Cursor cursor)
  {
    builtInCursor = cursor;
  }
  
  private Cursor(String imagePath, double x, double y)
  {
    this.imagePath = imagePath;
    this.x = x;
    this.y = y;
  }

  private Cursor(double x, double y, String path1)
  {
    this(x, y, path1, (Color)null);
  }

  private Cursor(double x, double y, String path1, Color color1)
  {
    // Layered cursors default to a 32-pixel base size; unused path and color slots are passed as
    // null.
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

  private Cursor(double x, double y, int baseSize, String path1, Color color1, String path2, Color color2, String path3, Color color3, String path4, Color color4)
  {
    this.x = x;
    this.y = y;
    this.baseSize = baseSize;
    // Paths and colors always hold four entries each, so a color stays paired with the path at the
    // same index even when some slots are null.
    paths = CommonUtils.arrayToList(new String[] {path1, path2, path3, path4});
    colors = CommonUtils.arrayToList(new Paint[] {color1, color2, color3, color4});
  }

  /** Convenience method without custom colors. */
  @Override
  public javafx.scene.Cursor get(boolean dark) { return get(dark, null, null, null, null); }
  public javafx.scene.Cursor get(boolean dark, Color c1, Color c2, Color c3, Color c4)
  {
    if (builtInCursor != null) return builtInCursor;
    // lastFail is per constant, so a failure suppresses only this cursor, and for 60000 ms it
    // returns the default cursor instead of retrying.
    if (System.currentTimeMillis() - lastFail < 60000) return javafx.scene.Cursor.DEFAULT; // Temporarily OFF if there was a fail
    // With native cursor support each call builds a fresh cursor, so the color arguments need no
    // cache key.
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
      // Null colors appear as "null" in the key, so the plain get() call shares the entry
      // "null:null:null:null".
      String key = c1+":"+c2+":"+c3+":"+c4;
      Map m = (dark ? cachedCursorDark : cachedCursor);
      if (m.get(key) != null) return (javafx.scene.Cursor)m.get(key);
      ImageCursor cursor = createCursor(dark, c1, c2, c3, c4);
      // A null result is cached too, so after the 60-second pause this combination keeps returning
      // the default cursor without another attempt.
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
        // The icon is rendered at the base size, 48 and 64 pixels so chooseBestCursor can pick the
        // size closest to what the platform supports.
        IconView iv = new IconView("MCURSOR;"+name(), paths, colors, baseSize, baseSize);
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
          // For "a/b.png" this loads "a/b_light.png"; a path without a dot makes lastIndexOf
          // return -1 and substring throw, which falls through to the normal image.
          String path = imagePath.substring(0, imagePath.lastIndexOf('.'))+"_light"+imagePath.substring(imagePath.lastIndexOf('.'));
          Image img1 = ImageLoader.loadImage(path);
          if (img1 != null)
          {
            Image img2 = ImageLoader.loadImage(path, 48, 48);
            Image img3 = ImageLoader.loadImage(path, 64, 64);
            return ImageCursor.chooseBestCursor(new Image[] {img1, img2, img3}, x, y);
          }
        }
        catch (Throwable t) { t.printStackTrace(); }
      }
      
      Image img1 = ImageLoader.loadImage(imagePath);
      Image img2 = ImageLoader.loadImage(imagePath, 48, 48);
      Image img3 = ImageLoader.loadImage(imagePath, 64, 64);
      return ImageCursor.chooseBestCursor(new Image[] {img1, img2, img3}, x, y);
    }
    // Reached only when building the layered icon throws; the caller treats null as a failure.
    return null;
  }
  
  // These keep cursors around for reuse for efficiency
  private Map cachedCursorDark = new HashMap();
  private Map cachedCursor = new HashMap();
  private long lastFail;
  
  public static Cursor getMoveCursor()
  {
    // SELECT_MOVE is used where native cursors work, otherwise MOVE.
    return CommonUtils.isNativeCursorSupported() ? SELECT_MOVE : MOVE;
  }
}

/**
 * Edition tiers; the declaration order is not a ranking, since gte() lists every covered edition
 * by hand.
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
    // The label is fixed when the class loads, so it reflects the locale in effect at that time.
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
  
  /**
   * White-label means the EC or Sigma groups; ITG and ZT editions are not included.
   */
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
   * True when this edition includes everything the given edition e does. STANDARD.gte(STANDARD) is
   * false because STANDARD is not in its own list, while EW_LITE.gte(EW_LITE) is true.
   */
  public boolean gte(Edition e)
  {
    // Not reflexive: TSU_CHARTS.gte(TSU_CHARTS) and ANALYST.gte(CHARTS) are false, and NONE or
    // COMMUNITY as the argument always gives false. Adding a constant means adding it to every
    // list that should cover it.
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
 * Feature flags with no data of their own; what each edition grants is decided outside this enum.
 */
public enum Feature
{
  STANDARD_STUDIES, ALL_STUDIES, STRATEGIES, TICK_BASED_BARS, TRADE, LIVE_TRADE, MULTI_INSTRUMENT, DATA_EXPORT, BASIC_ALERTS, ALERTS, ELLIOTT_WAVE, AUTO_LABEL,
  SCAN, SCAN_EW, HARMONIC_STUDY, AUTO_HARMONIC, SCAN_HARMONIC, SCAN_STUDY, EW_MARKERS, REPLAY, ADV_DOM, BACKTEST, MULTI_SERVICE,
  CUSTOM_INSTRUMENT, COPY_TRADE, OFA, OFA_ADV_PROFILE, OFA_DELTA, OFA_TRADE, VOLUME_PROFILE, VWAP, CUSTOM_COLUMNS, GAUGES, HURST_CYCLES, ADV_REPLAY, 
  SDK_TICK_DATA, DATA_IMPORT, CLOUD_WS, TRADE_REPORT, DESKTOPS, EDGEPROX, ORDER_FLOW_COMPONENTS, DEV_ONLY, ECON_CALENDAR
}

/**
 * Instrument types; each short code must match an entry in fromShortCode() for the round trip to
 * work.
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
   * Maps an option type to its underlying type, for example FUTURE_OPTION gives FUTURE. Non-option
   * types return themselves.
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
   * Returns null for types that have no option form, so callers must check for it.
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

  private String label = Enums.localize("IT_" + name());
  private String shortCode;
  private boolean option;
  private boolean future;
  private boolean expiry;

  /**
   * Blank input gives STOCK, and so does any unrecognized text. Example: " 'fut' " becomes FUT,
   * which gives FUTURE, while "crypto coin" becomes CRYPTO_COIN, which gives CRYPTO_CURRENCY.
   */
  public static InstrumentType read(String s)
  {
    if (CommonUtils.isEmpty(s))
      return STOCK;
    String is = CommonUtils.trim(CommonUtils.replace(CommonUtils.replace(s, "\"", ""), "'", "")).toUpperCase();
    is = CommonUtils.replace(is, " ", "_");
    try
    {
      return switch (is) {
        case "STK", "EQUITY" -> STOCK;
        case "FUT" -> FUTURE;
        case "CASH", "FOREX", "FX" -> CASH;
        case "CMDY" -> COMMODITY;
        case "OPT", "STOCK OPTION", "STOCKOPTION" -> OPTION;
        case "FUTURE OPTION", "FUTUREOPTION" -> FUTURE_OPTION;
        default -> valueOf(is);
      };
    }
    catch (Exception e) // Try short codes
    {
      // valueOf throws on an unknown name, and the catch falls back here to short codes such as
      // "CO". UNKNOWN counts as no match.
      InstrumentType t = fromShortCode(is);
      if (t != null && t != UNKNOWN)
        return t;
      if (is.startsWith("CRYPTO"))
        return CRYPTO_CURRENCY;
      return STOCK;
    }
  }

  /**
   * The argument must not be null, since switch on a null String throws. "GI" is an extra alias
   * for INDEX, and any unlisted code gives UNKNOWN.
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
 * Kinds of one-cancels-other order groups.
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
  
  public String getShortLabel()
  {
    return Enums.localize("OCO_SHORT_LABEL_"+name());
  }
  
  String label = Enums.localize("OCO_TYPE_"+name());
  
  /**
   * LMT_TRAIL is offered only when the account supports trailing OCO orders; the list order is the
   * order the types are presented in.
   */
  public static List getTypes(Account acct)
  {
    if (AccountService.supportsTrailingOco(acct))
      return CommonUtils.asList(LMT, LMT_STP, LMT_TRAIL, STP);
    else
      return CommonUtils.asList(LMT, LMT_STP, STP);
  }
}

/**
 * Suffixes mark the bracket legs: _S/_SL use a stop loss, _T/_TL a trailing stop, _MIT/_ML an MIT
 * stop. The ones ending in L also carry a profit leg.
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

  public Enums.OrderType getPrimaryType()
  {
    // Stays null for NONE, OCO_LIMIT and every OCO_LIMIT_* combo, because none of them is in the
    // lists below.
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

  public Enums.OrderType getOtherType()
  {
    // Null for every combo that is not OCO, and also for OCO_LIMIT_TRAIL.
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

  public boolean isSingle()
  {
    // NONE is not counted as single.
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
   * True only for the _SL, _ML and _TL combos, the ones with both a profit leg and a stop leg.
   */
  public boolean hasProfit()
  {
    return CommonUtils.isOneOf(this, LIMIT_SL, LIMIT_ML, LIMIT_TL, STOP_SL, STOP_TL, MKT_SL, MKT_ML, MKT_TL);
  }

  public boolean hasStopLoss()
  {
    return CommonUtils.isOneOf(this, LIMIT_S, LIMIT_T, LIMIT_MIT, STOP_S, STOP_T, LIMIT_SL, LIMIT_ML, LIMIT_TL,
                         STOP_SL, STOP_TL, MKT_S, MKT_MIT, MKT_T, MKT_SL, MKT_ML, MKT_TL);
  }

  public Enums.OrderType getStopType()
  {
    // The three sets together cover exactly the combos for which hasStopLoss() is true. So this
    // returns null exactly when hasStopLoss() is false.
    if (CommonUtils.isOneOf(this, LIMIT_T, STOP_T, LIMIT_TL, STOP_TL, MKT_T, MKT_TL))
      return Enums.OrderType.TRAIL;
    else if (CommonUtils.isOneOf(this, LIMIT_MIT, LIMIT_ML, MKT_MIT, MKT_ML))
      return Enums.OrderType.MIT;
    else if (CommonUtils.isOneOf(this, LIMIT_S, STOP_S, LIMIT_SL, STOP_SL, MKT_S, MKT_SL))
      return Enums.OrderType.STP;
    return null;
  }

  /**
   * With a null account nothing is removed, so the trailing combos stay in the list.
   */
  public static List<OrderCombo> getValidCombos(Account account)
  {
    List<OrderCombo> list = CommonUtils.toList(LIMIT, STOP, TRAIL, LIMIT_S, LIMIT_T, STOP_S, STOP_T, LIMIT_SL, LIMIT_TL,
                                          STOP_SL, STOP_TL, MKT_S, MKT_T, MKT_SL, MKT_TL, OCO_LIMIT_STOP, OCO_LIMIT_MIT,
                                          OCO_LIMIT, OCO_STOP, OCO_LIMIT_SL);
    // drop the trailing combos when the account does not support them
    if (account != null && !AccountService.supportsTrailing(account))
      CommonUtils.removeAll(list, TRAIL, LIMIT_T, STOP_T, LIMIT_TL, STOP_TL, MKT_T, MKT_TL);
    return list;
  }

  public Enums$OrderCursor getOrderCursor(boolean buy)
  {
    // Linear scan where the first matching cursor wins. Returns null when no cursor has this combo
    // and side.
    for(Enums$OrderCursor cursor : Enums$OrderCursor.values())
      if (cursor.getOrderCombo() == this && cursor.isBuy() == buy)
        return cursor;
    return null;
  }

  public Enums.Cursor getCursor(boolean buy)
  {
    Enums$OrderCursor cursor = getOrderCursor(buy);
    // Null when this combo has no cursor for the given side.
    return cursor == null ? null : cursor.get();
  }

  /**
   * NONE is always the first entry. Stop-limit support is checked first. When it holds, the MIT
   * combos are never offered, even if the account supports trailing.
   */
  public static
    OrderCombo[] getOrderCombos(Account account, MWInstrument inst)
  {
    if (AccountService.supportsStopLimit(account, inst))
    {
      if (AccountService.supportsTrailing(account))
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
    if (AccountService.supportsTrailing(account))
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
    else if (AccountService.supportsStopOrders(account, inst))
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
    // With neither trailing nor stop orders supported, only limit, market and MIT based combos are
    // left.
    return new OrderCombo[] { NONE, LIMIT, MIT, MARKET,
        LIMIT_MIT, LIMIT_ML, MKT_MIT,MKT_ML, OCO_LIMIT, OCO_MIT };
  }

  /**
   * Looked up once per constant under "COMBO_" plus the constant name, so renaming a constant
   * changes its key.
   */
  private String label = Enums.localize("COMBO_"+name());
}

public
  enum OrderExpiry
{
  ONE_HOUR, TWO_HOUR, THREE_HOUR, FOUR_HOUR, FIVE_HOUR,
  SIX_HOUR, EIGHT_HOUR, TWELVE_HOUR, EIGHTEEN_HOUR,
  ONE_DAY, TWO_DAY,
  ONE_WEEK,
	ONE_MONTH, TWO_MONTH, THREE_MONTH;

	/**
	 * Returns an absolute expiry in milliseconds, counted from AccountService.getCurrentTime().
	 */
	public long toLong()
  {
    long time = AccountService.getCurrentTime();
    // a month is counted as 31 days
    switch(this)
    {
      // Any constant without its own case falls through to one day. Example: THREE_MONTH is 93
      // days times 86,400,000 ms, which gives 8,035,200,000.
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
 * Each page type carries an icon and the dock layouts it may be arranged in, kept in the order
 * given.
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

  PageType(Icon icon, Enums.DockLayout ... layouts) { this.layouts = layouts; this.icon = icon; }
  /**
   * Returns the stored array itself, so callers must not modify it.
   */
  public Enums.DockLayout[] getLayouts() { return layouts; }
  @Override public String toString() { return label; }
  public FXIcon getIconFX() { return icon; }

  /**
   * Rebuilt on every call, so it reflects the current feature flags. CHART is always first and
   * FLOATING always last. NEWS depends on AccountService rather than AccountFeatures.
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
    if (AccountService.isNewsAvailable())
      types.add(NEWS);
    types.add(FLOATING);
    return types.toArray(new PageType[0]);
  }

  private Enums.DockLayout[] layouts;
  /**
   * Localized under "PAGE_TYPE_" plus the constant name.
   */
  private String label = Enums.localize("PAGE_TYPE_"+name());
  private Icon icon;
}

public enum PocMethod
{
  TIME, VOLUME;
  /**
   * Looked up on every call, under "POC_" plus the constant name.
   */
  @Override public String toString() { return BarFactory.getString("POC_"+name()); }
}

public
  enum ScaleType implements ItemMeta
{
  DEFAULT("D"),
  AUTO_SCALE("A"),
  RANGE("R"),
  SPECIFIC_RANGE("U");

  /**
   * If localization throws, the error is only printed and label stays null, so toString() then
   * returns null.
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
   * Accepts either the short code or the constant name. Unknown input gives DEFAULT, while a null
   * argument throws NullPointerException.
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
   * Accepts either the short code or the constant name. Unknown input gives AUTO_SCALE, while a
   * null argument throws NullPointerException.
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
   * Reads the feature flags on each call.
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
   * Built on the first call and cached. Later changes to the feature flags are not reflected,
   * unlike isSupported(). All callers get the same array.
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
   * Stays null until the first getValidTypes() call.
   */
  private static ScanType[] types = null;
  private String label = Enums.localize("SCAN_"+name());
}

/** Defines the supported feed services and provides convenience methods */
public enum ServiceType {
  GOOGLE("Google/Yahoo"),
  /**
   * Argument order is label, company, short name, website, demo URL, help key, rithmic, cqg, with
   * cts optional at the end. The label is what toString and the UI show. The constant name is what
   * read() parses, so renaming a constant breaks stored values.
   */
  AMP("AMP Global Clearing - Rithmic WS", "AMP Global Clearing", "AMP", "https://www.ampfutures.com/", null, "HELP_RITHMIC_GENERIC", true, false),
  /**
   * This is a gateway variant. It is listed in isRithmicGateway, but getBaseService does not send
   * it to RITHMIC_GATEWAY.
   */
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
  /**
   * The only constants that pass the trailing cts flag. Their base service is CTS.
   */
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
   * Label only. The label is also used as the company name, the short name, the URLs and the help
   * key are left null, and all platform flags are false.
   */
  ServiceType(String label) {
    this(label, false, false);
  }

  /**
   * The label doubles as the company name. The URLs and the help key become empty strings, not
   * null.
   */
  ServiceType(String label, String shortName, boolean rithmic, boolean cqg) {
    this(label, label, shortName, "", "", "", rithmic, cqg);
  }

  /**
   * Like the label and short name form, but the short name is also empty.
   */
  ServiceType(String label, boolean rithmic, boolean cqg) {
    this(label, label,  "", "", "", "", rithmic, cqg);
  }

  /**
   * The cts flag defaults to false. Only CTS and EC_CTS use the nine-argument form to set it.
   */
  ServiceType(String label, String companyName, String shortName, String websiteUrl, String demoUrl, String help, boolean rithmic, boolean cqg) {
    this(label, companyName, shortName, websiteUrl, demoUrl, help, rithmic, cqg, false);
  }

  /**
   * The demo URL may be null, empty, or a real link. Callers should treat null and empty the same
   * way. At most one of the rithmic, cqg and cts flags is set for any constant, and getBaseService
   * depends on that.
   */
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
   * RITHMIC_GATEWAY reports "RITHMIC" rather than its own constant name. EC_RITHMIC_GATEWAY does
   * not get this exception and reports "RITHMIC_GATEWAY" through getBaseService. Every other type
   * reports the name of its base service, so for example all CQG brokers report "CQG".
   */
  public String getName() { return this == RITHMIC_GATEWAY ? "RITHMIC" : getBaseService().name(); }

  /**
   * Returns the label, not the constant name, so toString() output cannot be passed back to
   * read().
   */
  @Override
  public String toString() {
    return label;
  }

  public boolean isWindowsOnly() {
    return CommonUtils.isOneOf(this, ELDERIO, STAGE5_OEC);
  }

  /**
   * Whether several connections of this type may be configured. Any CQG- or Rithmic-flagged broker
   * qualifies, along with the listed types. Everything else is limited to one.
   */
  public boolean supportsMultiple() {
    if(isCQG() || isRithmic() || CommonUtils.isOneOf(this, CQG, IB, CTS, KRAKEN, KRAKEN_FUTURES, COINBASE_ADV, BINANCE, BINANCE_FUTURES, FOREX, FXCM, NORLAREX, SCHWAB, TRADE_STATION, EVVETIA)) return true;
    return false;
  }

  /**
   * Resolves a stored name to a type. Null or empty input gives null. A set of legacy labels and
   * aliases is checked first, and "STOCKWATCH" deliberately gives null. Any other string must be
   * an exact constant name. If it matches no constant, the call logs a warning and returns the
   * account service default instead of throwing.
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

    // valueOf is case sensitive and throws IllegalArgumentException for unknown names, so "Rithmic
    // WS" (a label) falls through to the default, while "RITHMIC" (a constant name) resolves.
    try {
      return ServiceType.valueOf(name);
    }
    catch(Exception ex) {
      CommonUtils.log.warning("ServiceType::read() unable to read service type: " + name);
      return AccountService.getDefaultServiceType();
    }
  }

  /**
   * MEINTRADE is treated as part of the IB family. getService also maps it to IB.
   */
  public boolean isIB() { return this == IB || this == MEINTRADE; }
  public boolean isFXCM() { return this == FXCM || this == NORLAREX; }
  public boolean isRithmic() { return rithmic; }
  /**
   * This uses an explicit list, not the rithmic flag, because the gateway types also have rithmic
   * set to true.
   */
  public boolean isRithmicGateway() { return CommonUtils.isOneOf(this, RITHMIC_GATEWAY, AMP_RITHMIC_GATEWAY, EC_RITHMIC_GATEWAY); }
  public boolean isCQG() { return cqg; }
  public boolean isCTS() { return cts; }

  /**
   * CQG types and the listed feeds write contract years with two digits. Every other type gives
   * false.
   */
  public boolean is2DigitYear() {
    if(isCQG()) return true;
    if(CommonUtils.isOneOf(this, FENLABEX, BARCHART, TRADE_STATION, ELDERIO, BRIVATO, CTS)) return true;
    return false;
  }

  /**
   * Two types are compatible if they are the same type, both Rithmic, both CQG, or both IB family
   * (IB, MEINTRADE). CTS types are not matched by flag here, so CTS and EC_CTS are not compatible
   * with each other. A null argument gives false.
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
   * Collapses broker variants onto the platform type they run on. The check order matters. CTS is
   * tested before CQG, and the two gateway types are tested before the general rithmic flag.
   * Without that, the gateways would map to RITHMIC, because their rithmic flag is true.
   * AMP_RITHMIC_GATEWAY is not listed, so it maps to RITHMIC even though isRithmicGateway() is
   * true for it.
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
   * Unlike the instance method, a null on either side counts as compatible here. This lets an
   * unset service type match anything.
   */
  public static boolean isCompatible(ServiceType s1, ServiceType s2) {
    if(s1 == null || s2 == null) return true;
    return s1.isCompatible(s2);
  }

  /**
   * True when a symbol identifies an instrument on its own for this feed. The CQG, FXCM and CTS
   * families always return true. IB and Rithmic types always return false, and this check runs
   * before the explicit list. Any type not named in the list gives false.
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
   * These defaults are overwritten by every constructor path.
   */
  private boolean rithmic = false;
  private boolean cqg = false;
  private boolean cts = false;
}

public enum Tool implements f.a_2 {

  /**
   * Constants built from an icon alone have no component, category or features.
   */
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
  /**
   * Shares its icon with REG_CHANNEL_TOOL and is told apart only by its component.
   */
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

  IMPULSE_TOOL(Enums.Icon.IMPULSE_TOOL, "impulse", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  LEADING_DIAGONAL_TOOL(Enums.Icon.LEADING_DIAGONAL_TOOL, "leading_diagonal", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  ENDING_DIAGONAL_TOOL(Enums.Icon.ENDING_DIAGONAL_TOOL, "ending_diagonal", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  CORRECTION_TOOL(Enums.Icon.CORRECTIVE_TOOL, "abc_correction",ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  COMBINATION_TOOL(Enums.Icon.COMBINATION_TOOL, "combination", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  TRIANGLE_TOOL(Enums.Icon.TRIANGLE_TOOL, "triangle", ToolCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
  /**
   * The auto tools take features but no component or category, so getComponent and getToolCategory
   * return null for them.
   */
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
   * The OFA trade tools need two features, TRADE and OFA_TRADE, and have no component or category.
   */
  OFA_BUY_TOOL(Enums.Icon.OFA_ALGOX, Feature.TRADE, Feature.OFA_TRADE),
  OFA_SELL_TOOL(Enums.Icon.OFA_ALGOX, Feature.TRADE, Feature.OFA_TRADE),

  /**
   * The OFA tools come in plain and _ACTIVE pairs. Each pair shares its icon, features and, where
   * set, its component, so only the constant name tells the two apart.
   */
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
   * id is initialized from name() before the constructor body runs, so the constructor can already
   * use it to look up the display names. Renaming a constant changes its id, its defaults key and
   * the text lookup.
   */
  private String id = name();
  private String component;
  private String name, longName;
  private Enums.Icon icon;
  private Feature[] features;
  private ToolCategory category;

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
   * All shorter constructors delegate here. The tools without a component or category pass null
   * for both, and tools without features pass a one-element array holding null rather than an
   * empty array, so isAllowed receives that array as is.
   */
  private Tool(Enums.Icon icon, String component, ToolCategory category, Feature... features) {
    this.icon = icon;
    this.component = component;
    this.features = features;
    this.category = category;
    // The long name is looked up from the short name, so it depends on name being set first; keep
    // these two lines in this order.
    name = Enums.a(id);
    longName = Enums.a("MOUSE_TOOL_LONG_NAME", name);
  }

  @Override
  public String getId() { return id; }

  /**
   * The defaults key is "tool;" plus the constant name, e.g. "tool;LINE_TOOL", so it changes if a
   * constant is renamed.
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

  @Override
  public Object getCategory() {
    return Enums.ActionCategory.TOOLS;
  }

  @Override
  public Node getGraphic() { return icon == null ? null : icon.a_3(); }

  @Override
  public FXIcon getIcon() { return icon; }

  @Override
  public boolean isAllowed() {
    // Whether a tool is allowed depends only on its feature list. For OFA_BUY_TOOL and
    // OFA_SELL_TOOL that list holds two features, TRADE and OFA_TRADE.
    return ai_2.a(features);
  }

  /**
   * Lookup is by id, which is always the constant name, not by the localized name or component.
   * Returns null when nothing matches, including for a null id unless h_2.a treats two nulls as
   * equal.
   */
  public static Tool find(String id) {
    // The legacy AUTO_GARTLEY_TOOL id maps to AUTO_HARMONIC_TOOL
    if(h_2.a((Object) id, (Object) "AUTO_GARTLEY_TOOL")) id = "AUTO_HARMONIC_TOOL";

    for(Tool t : values()) {
      if(h_2.a((Object) t.id, (Object) id)) return t;
    }
    return null;
  }

  /**
   * A new array is built on each call, so callers may change it without affecting other callers.
   */
  public static Tool[] graphTools() {
    return new Tool[] { DRAG_TOOL, SELECT_TOOL, RULER_TOOL, NO_TOOL, ERASER_TOOL, ZOOM_TOOL, DATA_EDIT_TOOL };
  }

  /**
   * toString returns the localized name, not the id, so use getId() or name() wherever a stable
   * key is needed.
   */
  @Override
  public String toString() { return name; }

  /**
   * toolId is a separate mapping from component and can differ from it, e.g. SUPPORT_TOOL has
   * component "support" but toolId "supportZone", VOLUME_PROFILE_TOOL has "volume_profile" versus
   * "vp". Edit one without assuming the other follows.
   */
  public static String toolId(Tool t) {
    // The switch names every constant and has no default, so adding a constant without a case here
    // stops the switch expression from compiling. A null argument throws NullPointerException.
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
      // The graph tools return their constant name, which here equals getId().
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
      // All Elliott wave tools, including AUTO_WAVE_TOOL, share the empty result, so callers
      // cannot tell them apart by this value.
      case IMPULSE_TOOL, LEADING_DIAGONAL_TOOL, ENDING_DIAGONAL_TOOL, CORRECTION_TOOL, COMBINATION_TOOL, TRIANGLE_TOOL,
          AUTO_WAVE_TOOL, WAVE1_MARKER_TOOL, WAVE2_MARKER_TOOL, WAVE3_MARKER_TOOL, WAVE4_MARKER_TOOL, WAVE5_MARKER_TOOL,
          WAVEA_MARKER_TOOL, WAVEB_MARKER_TOOL, WAVEC_MARKER_TOOL, WAVED_MARKER_TOOL, WAVEE_MARKER_TOOL, WAVEF_MARKER_TOOL,
          WAVEG_MARKER_TOOL, WAVEH_MARKER_TOOL, WAVEI_MARKER_TOOL, WAVEW_MARKER_TOOL, WAVEX_MARKER_TOOL, WAVEY_MARKER_TOOL,
          WAVEZ_MARKER_TOOL -> "";
      // Several harmonic patterns collapse onto one id: the auto, Gartley, bat, alt bat, crab,
      // deep crab and butterfly tools all give "xabcd", and AUTO_ABCD_TOOL, ABCD_TOOL and
      // ALT_ABCD_TOOL all give "abcd". The mapping is not reversible.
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
}

public enum TIF
{
  ATC, ATO, CLO, DAY, DAY_PLUS, DTC, FAK, FOC, FOK, GTC, GTC_PLUS, GTD, GTD_PLUS, IOC, MAO, MIN1,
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

public enum Wave
{
  COMBINATION, CORRECTION, ENDING_DIAGONAL, IMPULSE, LEADING_DIAGONAL, TRIANGLE, TRIPLE_COMBO;

  /** Whether the wave is a diagonal (leading or ending). */
  public boolean diagonal() { return this == LEADING_DIAGONAL || this == ENDING_DIAGONAL; }
  /** Whether the wave moves with the trend in five waves (an impulse or a diagonal). */
  public boolean motive() { return this == IMPULSE || diagonal(); }
  /** Whether the wave corrects the trend (a correction, combination or triangle). */
  public boolean corrective() { return !motive(); }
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
  NONE, CUM_DIFF;
}

public enum BarScheme
{
  ALTERNATE_DAY, ALTERNATE_HOUR, DAY_OF_WEEK, ETH_RTH, INSIDE_OUTSIDE, NORMAL;
}

public enum CommentType
{
  ANNOTATION, BALLOON, BOX, COMMENT, CURLY_ANNOTATION, LINE;
}

public enum RatioOrigin
{
  END, LINE, MIDDLE, START;
}

public enum RollMethod
{
  NONE, BEFORE_BD_SOM, BEFORE_DOM, BEFORE_DOW, BEFORE_SOM, DOW_BEFORE_SOM, VOLUME;
}

public enum ArrowType
{
  CUBIC, QUAD, STRAIGHT;
}

public enum ProfitTarget
{
  TARGET_1, TARGET_2, TARGET_3;
}

public enum WedgeType
{
  ANGLE, FREE_FORM, SQUARE;
}

public enum DataMode
{
  HEIKIN_ASHI, NORMAL, PERCENT_CHANGE;
}

public enum OverlayPosition
{
  BOTTOM, FULL, TOP;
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

  /** The same place as a drawing position (the middle of an edge is that edge, CENTER_LEFT is LEFT). */
  public com.melsanex.platform.sdk.common.Enums.Position toPosition()
  {
    switch (this) {
      case TOP_MIDDLE: return com.melsanex.platform.sdk.common.Enums.Position.TOP;
      case BOTTOM_MIDDLE: return com.melsanex.platform.sdk.common.Enums.Position.BOTTOM;
      case CENTER_LEFT: return com.melsanex.platform.sdk.common.Enums.Position.LEFT;
      case CENTER_RIGHT: return com.melsanex.platform.sdk.common.Enums.Position.RIGHT;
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
}

/**
 * Elliott wave degrees, from the largest to the smallest.
 */
public enum WaveDegree
{
  SUPER_MILLENNIUM, MILLENNIUM, SUB_MILLENNIUM, GRAND_SUPERCYCLE, SUPERCYCLE, CYCLE, PRIMARY,
  INTERMEDIATE, MINOR, MINUTE, MINUETTE, SUBMINUETTE, MICRO, SUBMICRO, MINISCULE, NANO, SUBNANO, PICO;

  /** The next smaller degree (the smallest stays itself). */
  public WaveDegree nextLowerDegree() { return ordinal() < values().length - 1 ? values()[ordinal() + 1] : this; }
  /** The next larger degree (the largest stays itself). */
  public WaveDegree nextHigherDegree() { return ordinal() > 0 ? values()[ordinal() - 1] : this; }
  /** Whether this degree is smaller than the other. */
  public boolean isLower(WaveDegree d) { return ordinal() > d.ordinal(); }
  public boolean isLowerOrEqual(WaveDegree d) { return ordinal() >= d.ordinal(); }
  public boolean isHigherOrEqual(WaveDegree d) { return ordinal() <= d.ordinal(); }
  /** How many degrees the other lies below this one (negative when it is larger). */
  public int getOffset(WaveDegree d) { return d.ordinal() - ordinal(); }
}

public enum WindowTheme
{
  DARK, LIGHT, NAVY;
}

public enum ActionCategory
{
  ACTIONS, ALERTS, CHARTING, DOM, ELLIOTT_WAVE, FORMATTING, NAVIGATION, NEWS, ORDER_ACTION, OTHER,
  RATIOS, REPLAY, STUDIES, SYMBOL, TOOLS, TRADE;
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
}

public enum Module
{
  ADV_CHARTS, ADV_TRADE, ASPEN, AUTO_LABEL, DIAMOND, EDGEPROX, ELLIOTT_WAVE, GARTLEY,
  GENERAL_ANALYSIS, OFA, OFA_ADV_PROFILE, OFA_ALGOX, OFA_DELTA, TA_WAVE_TRADE, TRADE, TSU_TRADE;
}

public enum RegressionType
{
  CHANNEL, CHANNEL_STD, LINE;
}

public enum BackTestType
{
  BACKTEST, OPTIMIZE, WALKFORWARD;
}

public enum BarSizeMethod
{
  WEEKLY;
}

public enum ModelType
{
  COMPONENT, RATIO_COMPONENT, STUDY, WAVE;

  /** Whether the model is a component (a plain one or a ratio component). */
  public boolean isComponent() { return this == COMPONENT || this == RATIO_COMPONENT; }
}

public enum PFDisplay
{
  X_AND_O;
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
  ANNOTATION, BALLOON, BOX;
}

public enum ClickShortcut
{
  ERASE, NO_ACTION, PRICE_GUIDE, TEXT, TIME_GUIDE;
}

public enum ClockTimeFormat
{
  HH_MM_SS;
}

public enum ExitStop
{
  MIT, STOP, STOP_LIMIT, TRAIL;
}

public enum ExitTarget
{
  LIMIT, MIT;
}

public enum FigureType
{
  GENERAL, STUDY;
}

public enum GannType
{
  GRID;
}

public enum JournalAction
{
  CONNECTED, DISCONNECTED, ORDER_CANCELLED, ORDER_FILLED, ORDER_MODIFIED, ORDER_REJECTED;
}

public enum OptimizeMetric
{
  DRAWDOWN, DRAWDOWN_LONG, DRAWDOWN_SHORT, NET_PROFIT;
}

public enum RatioComponent
{
  ELLIOTT_WAVE, FIB_ARC, FIB_CHANNEL, FIB_CIRCLE, FIB_EXPANSION, FIB_EXTENSION, FIB_FAN,
  FIB_FAN_EXT, FIB_HALF_ARC, FIB_PRICE_RANGE, FIB_RETRACEMENT, FIB_TIME_RANGE, GANN_ARC,
  GANN_CHANNEL, GANN_CIRCLE, GANN_EXPANSION, GANN_EXTENSION, GANN_FAN, GANN_HALF_ARC,
  GANN_PRICE_RANGE, GANN_RETRACEMENT, GANN_TIME_RANGE;
}

public enum ResponseCode
{
  INVALID_LICENSE, INVALID_PROFILE, INVALID_VERSION, TRAIL_EXPIRED, UNAUTHORIZED_VERSION;
}

public enum RiskType
{
  FIXED_AMOUNT, PERCENT_OF_ACCOUNT;
}

public enum TemplateTitle
{
  LABELS_ONLY, NAME_ONLY;
}

public enum TimeSpan
{
  FIFTEEN_YEAR, FIVE_YEAR, ONE_DAY, ONE_MONTH, ONE_WEEK, ONE_YEAR, SIX_MONTH, TEN_YEAR, THIS_MONTH,
  THIS_WEEK, THIS_YEAR, THREE_MONTH, TODAY, TWENTY_YEAR, TWO_DAY, TWO_MONTH, TWO_WEEKS, TWO_YEAR;
}

public enum VPSide
{
  ADJACENT;
}

public enum WSLocation
{
  LOCAL, MWCLOUD;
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
  OPTION3_TOP, OPTION4, SCAN2_CHART_BOTTOM, SCAN2_CHART_TOP, SCAN_CHART1;
}

public enum ExecutionDisplay
{
  ENTRY_EXIT;
}

public enum ExitOffset
{
  PERCENT, TICKS;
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
}

public enum OptionChainView
{
  CALLS_AND_PUTS;
}

public enum OrderInput
{
  ASK, BID;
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
}

public enum ReplayData
{
  BAR, MINUTE, TICK;
}

public enum RollAdjustMethod
{
  LAST_CLOSE, MANUAL;
}

public enum RollWeekOfMonth
{
  THIRD;
}

public enum StrategyDirection
{
  BOTH, LONG, SHORT;
}

public enum StrategyPeriod
{
  DAY, DAY_OF_WEEK, HALF_HOUR, HOUR;
}

public enum StudyType
{
  ALL, STRATEGY, STUDY;
}

public enum TPRMethod
{
  DOWN, ROUND, UP, UP_DOWN;
}

public enum TSPriceFormat
{
  FULL;
}

public enum TSTimeFormat
{
  FULL;
}

public enum TableArrow
{
  NONE, ARROW, TRIANGLE;
}

public enum TableCellType
{
  ARROW, METER, METER_ARROW, PLAIN, POS_NEG;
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
}

public enum WaveLabelLocation
{
  RIGHT, TOP_BOTTOM;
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

  /** The places along a line: left, middle and right. */
  public static List<Align> leftMidRight() { return java.util.Arrays.asList(LEFT, MIDDLE, RIGHT); }
  /** The two ends of a line: left and right. */
  public static List<Align> leftRight() { return java.util.Arrays.asList(LEFT, RIGHT); }

  /** The same place as a drawing position (MIDDLE is CENTER). */
  public com.melsanex.platform.sdk.common.Enums.Position toPosition()
  {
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

  /** The point named by the saved tag (its constant name, in any case); an unknown or empty tag gives null. */
  public static Coordinate resolveFromTag(String tag)
  {
    if (tag == null) return null;
    for (Coordinate c : values()) {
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

  public boolean isXabcd() { return java.util.Arrays.asList(xabcd()).contains(this); }
  public boolean isAbcd() { return this == ABCD || this == ALT_ABCD; }
}
}
