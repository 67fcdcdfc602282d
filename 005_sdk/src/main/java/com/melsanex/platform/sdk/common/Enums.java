/*
 * Groups the SDK's shared constant sets as enums nested in one interface, so code names them as
 * Enums.X. Most of them carry display text that is fetched by key from Util.strings while the enum
 * class initializes and is then returned by toString, plus a short code used by a static lookup.
 * Each lookup scans values() in declaration order through Util.compare and returns the first
 * match, or else a fixed default or null, as noted for each enum. Icon instead holds vector path
 * data and builds a new JavaFX node from it on each get call.
 */
package com.melsanex.platform.sdk.common;
import com.melsanex.common.ui.fx.IconPane;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

@SuppressWarnings({"JavaDoc", "UnusedDeclaration"})
public interface Enums
{
  // Plain constants with no label, so toString gives the constant name itself.
  public enum InstrumentType
  {
      STOCK, INDEX, FOREX, FUTURE, CFD, OPTION, INDICATOR,
      FUTURE_OPTION, INDEX_OPTION, CURRENCY_OPTION, MUTUAL_FUND,
      COMMODITY, BOND, WARRANT, SPOT, FORWARD, SWAP, CRYPTO_CURRENCY, CRYPTO_MCFUT, CRYPTO_SCFUT, UNKNOWN;
  }

  // Each constant's text is fetched from Util.strings once, when the enum class initializes;
  // toString returns that text rather than the constant name.
  public enum BarData
  {
    PRICE(Util.strings.get("PRICE_DATA")),
    BID(Util.strings.get("BID_DATA")),
    ASK(Util.strings.get("ASK_DATA")),
    MIDPOINT(Util.strings.get("MIDPOINT_DATA"));
    
    private String label;
    private BarData(String l) { label = l; }
    public String toString() { return label; }
  }

  public enum MAMethod
  {
    SMA(Util.strings.get("METHOD_SMA")),
    EMA(Util.strings.get("METHOD_EMA")),
    SMMA(Util.strings.get("METHOD_SMMA")),
    MEMA(Util.strings.get("METHOD_MEMA")),
    WMA(Util.strings.get("METHOD_WMA")),
    KAMA(Util.strings.get("METHOD_KAMA")),
    DEMA(Util.strings.get("METHOD_DEMA")),
    TEMA(Util.strings.get("METHOD_TEMA")),
    TMA(Util.strings.get("METHOD_TMA")),
    VWMA(Util.strings.get("METHOD_VWMA"));

    /**
     * The label field is declared after the constructor, but Java runs the assignment here
     * regardless of declaration order.
     */
    private MAMethod(String l) { label=l; }
    public String toString() { return label; }

    private String label;
  };

  /** Represents a data type enumeration. */
  public enum ValueType { DOUBLE, INTEGER, BOOLEAN, CHOICE, UNKNOWN };
  public enum Priority { URGENT, HIGH, NORMAL, LOW };
  public enum OrderAction { BUY, SELL };
  public enum OrderType { MARKET, STOP, LIMIT, TRAIL };
  // Same label pattern as BarData: toString gives the text looked up under "LONG", "SHORT" or
  // "BOTH".
  public enum PositionType 
  {
    LONG(Util.strings.get("LONG")),
    SHORT(Util.strings.get("SHORT")),
    BOTH(Util.strings.get("BOTH"));
    
    private PositionType(String l) { label=l; }
    private String label;
    public String toString() { return label; }
  }; 
 
  public enum ExecutionType
  {
    ENTRY(Util.strings.get("ENTRY")),
    EXIT(Util.strings.get("EXIT")),
    SAR(Util.strings.get("SAR"));
    
    private ExecutionType(String l) { label=l; }
    private String label;
    public String toString() { return label; }
  };

  public enum StrategyState { INACTIVE, DORMANT, ACTIVE };
  public enum EntryState { NONE, PRE_ENTRY, WAITING_ENTRY, OPEN };

  public enum TextAlign { LEFT, RIGHT, TOP, BOTTOM, HCENTER, VCENTER, FULL };
  public enum TextOutline { RECTANGLE, ROUNDED, CIRCLE, BALLOON, BALLOON_ROUNDED, NONE };

  public enum TIF { DAY, GTC };

  public enum StackPolicy { ABOVE, BELOW, LEFT, RIGHT, VCENTER, HCENTER };
  public enum ResizeType { ALL, HORIZONTAL, VERTICAL };
  public enum BtnState { NORMAL, HOVER, PRESSED };

// The constructor takes the short code first and the label key second, so YEAR stores "Y" and the
// text from Util.strings.get("YEAR").
public enum IntervalType
{
  YEAR("Y", "YEAR"), MONTH("MN", "MONTH"), WEEK("W", "WEEK"), DAY("D", "DAY"), HOUR("H", "HOUR"),
  MINUTE("M", "MINUTE"), SECOND("S", "SECOND"), MILLISECOND("MS", "MILLISECOND"),
  POINT("P", "POINT"), VOLUME("V", "VOLUME"), TICK("T", "TICK");

  private String label, shortCode;
  IntervalType(String shortCode, String label)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; }

  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * Compares only short codes, never constant names, so "MINUTE" finds nothing and null comes
   * back; callers must handle null. Note "M" is MINUTE while "MN" is MONTH and "MS" is
   * MILLISECOND.
   */
  public static IntervalType fromShortCode(String shortCode)
  {
    for(IntervalType intf : IntervalType.values())
    {
      if (Util.compare(shortCode, intf.getShortCode()))
        return intf;
    }
    return null;
  }
}

public enum BarSizeType
{
  LINEAR("L"), BID_ASK("BA"), TICK("T"), CONSTANT_VOLUME("V"), RANGE("R"),
  RENKO("RK"), HYBRID_RENKO("HRK"), NT_RENKO("NR"), POINT_AND_FIGURE("PF"), REVERSAL("RV"),
  OFA("OFA"), OFA_LINEAR("OL"), LINE_BREAK("LB"), KAGI("KG");

  /**
   * The key is built from the constant name, for example RENKO reads "BAR_RENKO"; name() is usable
   * here because the Enum superclass constructor has already set it when field initializers run.
   */
  private String label = Util.strings.get("BAR_" + name());
  private String shortCode;
  BarSizeType(String shortCode) { this.shortCode = shortCode; }

  /**
   * Passes this constant and the six listed types to Util.in; LINEAR, TICK, BID_ASK and the others
   * are absent from the list.
   */
  public boolean supportsHistoricalBars()
  {
    return Util.in(this, RANGE, RENKO, NT_RENKO, HYBRID_RENKO, POINT_AND_FIGURE, REVERSAL);
  }

  /**
   * Same check against a wider list of nine types, which adds TICK, CONSTANT_VOLUME and OFA to the
   * six above.
   */
  public boolean supportsRestartDaily()
  {
    return Util.in(this, TICK, CONSTANT_VOLUME, RANGE, RENKO, NT_RENKO, HYBRID_RENKO, POINT_AND_FIGURE, REVERSAL, OFA);
  }

  @Override
  public String toString() { return label; }

  public String getShortCode() { return shortCode; }

  /**
   * Matches short codes only, not names; any code matching none of the fourteen constants yields
   * null.
   */
  public static BarSizeType fromCode(String code)
  {
    for(BarSizeType type : BarSizeType.values())
    {
      if (Util.compare(code, type.getShortCode()))
        return type;
    }
    return null;
  }
}

public enum PriceBarType
{
  OHLC("OHLC_BARS", "O"), CANDLESTICK("CANDLESTICKS", "C"), TRENDSTICK("TRENDSTICKS", "CT"),
  HOLLOWSTICK("HOLLOWSTICKS", "CH"), FLATSTICK("FLATSTICKS", "CF"),
  HLC("HLC_BARS", "H"), THREED_STICK("THREEDSTICKS", "C3"), LINE("LINE_CHART", "L", true, false, true),
  LINE_FILL("LINE_FILL", "LS", true, false, true), LINE_GRADIENT("LINE_GRADIENT", "LG", true, false, true),
  SQUARE_LINE("SQUARE_LINE_CHART", "SL", true, true, true), SQUARE_LINE_FILL("SQUARE_LINE_FILL", "SLS", true, true, true),
  SQUARE_LINE_GRADIENT("SQUARE_LINE_GRADIENT", "SLG", true, true, true), BAR("BARS", "B", false, false, true),
  BAR_FLAT("BARS_FLAT", "BF", false, false, true), BAR_3D("BARS_3D", "B3", false, false, true);

  final String label;
  final String shortCode;
  final boolean line;
  final boolean square;
  final boolean requiresInput;

  /**
   * The two-argument form is used by the bar and candle styles and leaves line, square and
   * requiresInput all false.
   */
  PriceBarType(String label, String shortCode) {
    this(label, shortCode, false, false, false);
  }

  PriceBarType(String label, String shortCode, boolean line, boolean square, boolean requiresInput)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; this.line = line; this.square = square;
      this.requiresInput = requiresInput; }

  /**
   * True for every line and vertical bar style, for example LINE and BAR_3D, and false for OHLC,
   * CANDLESTICK and the other stick styles.
   */
  public boolean requiresInput() { return requiresInput; }
  public boolean isLine() { return line; }
  public boolean isSquare() { return square; }
  /** Lines whose area below is filled with a gradient of the line's colour. */
  public boolean isGradient() { return this == LINE_GRADIENT || this == SQUARE_LINE_GRADIENT; }
  /** Lines whose area below is shaded, in the line's colour or a gradient of it. */
  public boolean isFill() { return this == LINE_FILL || this == SQUARE_LINE_FILL || isGradient(); }
  /** The vertical bar styles (flat, plain and 3D), drawn from the value down to the base. */
  public boolean isBar() { return this == BAR || this == BAR_FLAT || this == BAR_3D; }
  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * Matches short codes only; a code matching no constant falls back to OHLC instead of null, so
   * the result is never null.
   */
  public static PriceBarType fromCode(String shortCode)
  {
    for(PriceBarType intf : PriceBarType.values())
    {
      if (Util.compare(shortCode, intf.getShortCode()))
        return intf;
    }
    return OHLC;
  }
}

/**
 * Enumeration of known services
 */
public enum Service 
{
   /**
    * The second argument marks whether the service is a broker; data-only feeds such as GOOGLE,
    * FENLABEX or ELDERIO pass false.
    */
   IB("Interactive Brokers", true), 
   PFG("PFGBEST", true), 
   FXCM("FXCM", true), 
   FOREX("GAIN FX", true), 
   TDA("TD Ameritrade", true), 
   DBFX("Deutsche Bank FX", true), 
   MIRUS("Mirus Futures", true), 
   DEEP_DISCOUNT("Deep Discount Trading", true), 
   STAGE5("Stage Five Trading Corp", true), 
   EMINI_FUTURES("Emini Futures Broker", true), 
   TF4L("Trade Futures 4 Less", true), 
   TOP_STEP("Top Step Trader", true),
   TRADE_PRO_FUTURES("Trade Pro Futures", true),
   AMP("AMP Global Clearing", true),
   DORMAN("Dorman Trading", true),
   DAW("DAW Trading", true),
   DT("Discount Trading", true),
   OPTIMUS("Optimus Trading Group", true),
   ZENFIRE("Zen-Fire", true),
   RITHMIC("Rithmic", true),
   TRANSACT("TransAct Futures", true),
   DITTO_TRADE("Ditto Trade", true),
   ATC("ATC Brokers", true),
   GOOGLE("Google/Yahoo", false), 
   BARCHART("BarChart", false),
   BRIVATO("brivaTo", false), 
   FENLABEX("FenlaBex", false), 
   ESIGNAL("eSignal", false),
   TRADE_STATION("TradeStation", true),
   STOCKWATCH("StockWatch", false),
   CQG("CQG", true),
   CTS("CTS", true),
   EDGE_CLEAR("EdgeClear", true),
   MB_TRADING("MB Trading", true),
   TRADEKING("TradeKing", true),
   OEC("OEC", true),
   EVVETIA("Evvetia", true),
   TELMERIO("Telmerio", true),
   SOLNOFEN("Solnofen", true),
   ELDERIO("EldeRio", false),
   MONEYNET("Money.Net", false),
   DIRECTFX("DirectFX", true),
   DRIVE_WEALTH("DriveWealth", true),
   SAXO_BANK("Saxo Bank", true),
   CRYPTO_COMPARE("Crypto Compare", false),
   COINIGY("Coinigy", false),
   COINBASE("Coinbase", true),
   BINANCE("Binance", true),
   BINANCE_FUTURES("Binance Futures", true),
   KRAKEN("Kraken", true),
   KRAKEN_FUTURES("Kraken Futures", true),
   BITSTAMP("Bitstamp", true),
   TRUEDATA("TrueData", false),
   GLOBAL_DATA_FEEDS("Global Data Feeds", false);
   
   /**
    * The same text is returned by getName and toString.
    */
   private String label;
   private boolean broker;
   
   Service(String name, boolean broker)
   {
      label = name;
      this.broker = broker;
   }
   
   public String getName()
   {
      return label;
   }
   
   public boolean isBroker()
   {
      return broker;
   }
   
   @Override
   public String toString() 
   {
      return label;
   }
}

public enum BarInput
{
  OPEN("INPUT_OPEN", "O"), CLOSE("INPUT_CLOSE", "C"), MIDPOINT("INPUT_MIDPOINT", "M"), HIGH("INPUT_HIGH", "H"), LOW("INPUT_LOW", "L"),
  TP("INPUT_TP", "TP"), WP("INPUT_WP", "WP"), TR("INPUT_TR", "TR"), WAP("INPUT_WAP", "WAP", "INPUT_WAP_DESC"),
  VOLUME("INPUT_VOLUME", "VOL"), OPEN_INTEREST("INPUT_OPEN_INTEREST", "OI");

  private final String label, shortLabel, desc;
  /**
   * The two-argument form reuses the label key as the description key, so getLabel and toString
   * return the same text for every input except WAP, which has its own description key.
   */
  BarInput(String label, String shortLabel) { this(label, shortLabel, label); }
  BarInput(String label, String shortLabel, String desc)
  {
    this.label = Util.strings.get(label);
    this.shortLabel = shortLabel;
    this.desc = Util.strings.get(desc);
  }

  /**
   * toString returns the description, not the label, which matters only for WAP.
   */
  @Override public String toString() { return desc; }
  public String getLabel() { return label; }
  public String getShortLabel() { return shortLabel; }
  public String getDescription() { return desc; }
  /**
   * Eight price inputs; TR is in neither this array nor getVolumeInputs. A new array is built on
   * each call.
   */
  public static BarInput[] getPriceInputs()
    { return new BarInput[] { OPEN, CLOSE, MIDPOINT, HIGH, LOW, TP, WP, WAP }; }

  public static BarInput[] getVolumeInputs()
    { return new BarInput[] { VOLUME, OPEN_INTEREST }; }

  /**
   * Accepts either the short label or the constant name, so "VOL" and "VOLUME" both give VOLUME;
   * anything else gives null.
   */
  public static BarInput fromShortLabel(String shortLabel)
  {
    for(BarInput intf : BarInput.values())
    {
      if (Util.compare(intf.shortLabel, shortLabel) || Util.compare(intf.name(), shortLabel))
        return intf;
    }
    return null;
  }
}

/**
 * Shade type enumeration
 */
public enum ShadeType 
{
   NONE("SHADE_NONE", "N"), 
   ABOVE("SHADE_ABOVE", "A"), 
   BELOW("SHADE_BELOW", "B"), 
   BOTH("SHADE_BOTH", "AB");
   
   private String label, shortCode;
   
   ShadeType(String name, String shortCode)
   {
      label = Util.strings.get(name);
      this.shortCode = shortCode;
   }
   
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
    * Accepts the short code or the constant name, for example "AB" or "BOTH" gives BOTH; no match
    * gives NONE.
    */
   public static ShadeType fromCode(String code)
   {
      for(ShadeType type : values())
         if ((Util.compare(type.getShortCode(), code)) || (Util.compare(type.name(), code)))
            return type;
      return NONE;
   }
}

public enum Position
{
	LEFT("LBL_LEFT", "L"),
	RIGHT("LBL_RIGHT", "R"),
	TOP("LBL_TOP", "T"),
	TOP_LEFT("LBL_TOP_LEFT", "TL"),
	TOP_RIGHT("LBL_TOP_RIGHT", "TR"),
	BOTTOM("LBL_BOTTOM", "B"),
	BOTTOM_LEFT("LBL_BOTTOM_LEFT", "BL"),
	BOTTOM_RIGHT("LBL_BOTTOM_RIGHT", "BR"),
	CENTER("LBL_CENTER", "C");
	private String label;
	private String shortCode;
	Position(String labelKey, String cmd)
	{
		label=Util.strings.get(labelKey);
		shortCode=cmd;
	}
	public String getShortCode() { return shortCode; }
	@Override
	public String toString() { return label; }

	/**
	 * Short code or constant name, for example "TR" or "TOP_RIGHT"; no match gives CENTER.
	 */
	public static Position fromCode(String code)
	{
		for(Position p : values())
			if (Util.compare(p.getShortCode(), code) || Util.compare(p.name(), code)) return p;
		return CENTER;
	}

	/** The three positions along a line: left, center and right. */
	public static java.util.List<Position> leftCenterRight() { return java.util.Arrays.asList(LEFT, CENTER, RIGHT); }
	/** The four sides: left, right, top and bottom. */
	public static java.util.List<Position> leftRightTopBottom() { return java.util.Arrays.asList(LEFT, RIGHT, TOP, BOTTOM); }
	/** Above or below: top and bottom. */
	public static java.util.List<Position> topBottom() { return java.util.Arrays.asList(TOP, BOTTOM); }

	/** True for the positions centered horizontally: top, bottom and center. */
	public boolean isHcenter() { return this == TOP || this == BOTTOM || this == CENTER; }
	/** True for the positions centered vertically: left, right and center. */
	public boolean isVcenter() { return this == LEFT || this == RIGHT || this == CENTER; }
	/**
	 * Includes the corners, so TOP_RIGHT is right and not bottom, and is also not horizontally
	 * centered.
	 */
	public boolean isRight() { return this == RIGHT || this == TOP_RIGHT || this == BOTTOM_RIGHT; }
	public boolean isBottom() { return this == BOTTOM || this == BOTTOM_LEFT || this == BOTTOM_RIGHT; }
}

public enum ColorPolicy
{
  SOLID("SOLID", "S"), HIGHER_LOWER("HIGHER_LOWER", "HL"), GRADIENT("GRADIENT", "G"),
  POSITIVE_NEGATIVE("POSITIVE_NEGATIVE", "PN"), PRICE_BAR("PRICE_BAR", "PB");

  private String label, shortCode;
  ColorPolicy(String label, String shortCode)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; }

  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * Short code or name, for example "PN" gives POSITIVE_NEGATIVE; no match gives SOLID.
   */
  public static ColorPolicy fromCode(String shortCode)
  {
    for(ColorPolicy intf : ColorPolicy.values())
    {
      if (Util.compare(intf.getShortCode(), shortCode) || Util.compare(intf.name(), shortCode))
        return intf;
    }
    return SOLID;
  }
}

/**
 * Size enumeration
 */
public enum Size implements ItemMeta
{
   VERY_SMALL("SIZE_VERY_SMALL", "VS"),
   SMALL("SIZE_SMALL", "S"),
   MEDIUM("SIZE_MEDIUM", "M"),
   LARGE("SIZE_LARGE", "L"),
   VERY_LARGE("SIZE_VERY_LARGE", "VL");
   
   private String label, shortCode;
   
   Size(String name, String shortCode)
   {
      label = Util.strings.get(name);
      this.shortCode = shortCode;
   }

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
    * Short code or name, for example "VL" gives VERY_LARGE; no match gives SMALL rather than
    * MEDIUM.
    */
   public static Size fromCode(String code)
   {
      for(Size size : values())
         if ((Util.compare(size.getShortCode(), code)) || (Util.compare(size.name(), code)))
            return size;
      return SMALL;
   }
}

public enum PointType
{
  X("X", "X"), DOT("DOT", "D"), CIRCLE("CIRCLE", "C"), SQUARE("SQUARE", "S"), 
  TRIANGLE_UP("TRIANGLE_UP", "TU"), TRIANGLE_DOWN("TRIANGLE_DOWN", "TD"), DASH("DASH", "DH");

  private String label, shortCode;
  PointType(String label, String shortCode)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; }

  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * Short code or name; X matches "X" either way, and no match gives DOT.
   */
  public static PointType fromCode(String shortCode)
  {
    for(PointType intf : PointType.values())
    {
      if (Util.compare(intf.getShortCode(), shortCode) || Util.compare(intf.name(), shortCode))
        return intf;
    }
    return DOT;
  }
}

public enum MarkerType implements ItemMeta
{
  ARROW("MARKER_ARROW", "AR"), LINE_ARROW("MARKER_ARROW_LINE", "LA"), 
  CIRCLE("MARKER_CIRCLE", "CI"), DIAMOND("MARKER_DIAMOND", "DI"), 
  OCTOGON("MARKER_OCTOGON", "OC"), SQUARE("MARKER_SQUARE", "SQ"), 
  TRIANGLE("MARKER_TRIANGLE", "TR"), PRICE_LABEL("MARKER_PRICE_LABEL", "PL"),
  ZERO("0", true), ONE("1", true), TWO("2", true), THREE("3", true), FOUR("4", true), FIVE("5", true),
  SIX("6", true), SEVEN("7", true), EIGHT("8", true), NINE("9", true),
  A("A", true), B("B", true), C("C", true), D("D", true), E("E", true), F("F", true), 
  G("G", true), H("H", true), I("I", true), J("J", true), K("K", true), L("L", true), M("M", true),
  N("N", true), O("O", true), P("P", true), Q("Q", true), R("R", true), S("S", true), T("T", true), 
  U("U", true), V("V", true), W("W", true), X("X", true), Y("Y", true), Z("Z", true), 
  QM("?", true);

  private String desc, shortCode;
  /**
   * The one-argument form delegates with isLabel false, which makes the short code equal to the
   * text key.
   */
  MarkerType(String desc) { this(desc, false); }
  MarkerType(String desc, String shortCode) { this(desc, shortCode, false); }
  /**
   * The single-character markers pass their text key as the short code as well and are flagged as
   * labels, so QM has the code and key "?".
   */
  MarkerType(String desc, boolean isLabel) { this(desc, desc, isLabel); }
  MarkerType(String desc, String shortCode, boolean isLabel)
    {
      // desc holds the looked-up text, while shortCode keeps the raw string passed in.
      this.desc = Util.strings.get(desc);
      this.shortCode = shortCode;
      this.label = isLabel;
    }

  public String getShortCode() { return shortCode; }
  public boolean isLabel() { return label; }
  /** Directional shapes (the arrows and the triangle) can point to any side of their anchor. */
  public boolean isSupportsOrientation() { return this == ARROW || this == LINE_ARROW || this == TRIANGLE; }
  /**
   * The initializer runs before the three-argument constructor body, which then sets the real
   * value.
   */
  private boolean label = false;
  
  @Override public String toString() { return desc; }
  
  /**
   * The seven shape markers; PRICE_LABEL and QM are in none of the three arrays returned here and
   * below.
   */
  public static MarkerType[] getShapeMarkers()
    { return new MarkerType[] { ARROW, LINE_ARROW, CIRCLE, DIAMOND, OCTOGON, SQUARE, TRIANGLE }; }
  
  public static MarkerType[] getAlphaMarkers()
    { return new MarkerType[] { A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z }; }

  public static MarkerType[] getNumericMarkers()
    { return new MarkerType[] { ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE }; }
  
  /**
   * Short code or name, for example "5" or "FIVE" gives FIVE, and "DI" gives DIAMOND; no match
   * gives TRIANGLE.
   */
  public static MarkerType fromCode(String shortCode)
  {
    for(MarkerType intf : MarkerType.values())
    {
      if (Util.compare(intf.getShortCode(), shortCode) || Util.compare(intf.name(), shortCode))
        return intf;
    }
    return TRIANGLE;
  }
}

public enum PathType
{
  PATH("PATH", "P"), BAR("BAR", "B"), POINT("POINT", "PT");

  private String label, shortCode;
  PathType(String label, String shortCode)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; }

  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * Short code or name, for example "PT" gives POINT; no match gives PATH.
   */
  public static PathType fromCode(String shortCode)
  {
    for(PathType intf : PathType.values())
    {
      if (Util.compare(intf.getShortCode(), shortCode) || Util.compare(intf.name(), shortCode))
        return intf;
    }
    return PATH;
  }
}

//@formatter:off
public enum Icon 
{ 
  SINE_WAVE("M 9 2 C 6.6139167 2 4.6066408 3.0786782 3.3007812 4.5449219 C 1.9949217 6.0111655 1.2713688 7.7852634 0.80664062 9.46875 C -0.1228157 12.835723 0 16.0625 0 16.0625 A 2 2 0 0 0 2.0625 18 A 2 2 0 0 0 4 15.9375 C 4 15.9375 3.9352597 13.164277 4.6621094 10.53125 C 5.0255342 9.2147366 5.5910368 7.9888345 6.2890625 7.2050781 C 6.9870882 6.4213218 7.6986954 6 9 6 C 10.301305 6 11.012912 6.4213218 11.710938 7.2050781 C 12.408963 7.9888345 12.974466 9.2147366 13.337891 10.53125 C 14.06474 13.164277 14 15.9375 14 15.9375 C 14 15.9375 13.877184 19.164277 14.806641 22.53125 C 15.271369 24.214737 15.994922 25.988834 17.300781 27.455078 C 18.606641 28.921322 20.613917 30 23 30 C 25.386083 30 27.393359 28.921322 28.699219 27.455078 C 30.005078 25.988834 30.728631 24.214737 31.193359 22.53125 C 32.122816 19.164277 32 15.9375 32 15.9375 A 2 2 0 0 0 29.9375 14 A 2 2 0 0 0 28 16.0625 C 28 16.0625 28.06474 18.835723 27.337891 21.46875 C 26.974466 22.785263 26.408963 24.011166 25.710938 24.794922 C 25.012912 25.578678 24.301305 26 23 26 C 21.698695 26 20.987088 25.578678 20.289062 24.794922 C 19.591037 24.011166 19.025534 22.785263 18.662109 21.46875 C 17.93526 18.835723 18 16.0625 18 16.0625 C 18 16.0625 18.122816 12.835723 17.193359 9.46875 C 16.728631 7.7852634 16.005078 6.0111655 14.699219 4.5449219 C 13.393359 3.0786782 11.386083 2 9 2 z", 32), 
  SHIFT("M10 22h22v4h-22v5l-7-7 7-7v5z M22 10h-22v-4h22v-5l7 7-7 7z", 32), 
  BRIGHTNESS_CONTRAST("M16 8c-4.418 0-8 3.582-8 8s3.582 8 8 8 8-3.582 8-8-3.582-8-8-8zM16 21v-10c2.757 0 5 2.243 5 5s-2.243 5-5 5zM16 26c1.105 0 2 0.895 2 2v2c0 1.105-0.895 2-2 2s-2-0.895-2-2v-2c0-1.105 0.895-2 2-2zM16 6c-1.105 0-2-0.895-2-2v-2c0-1.105 0.895-2 2-2s2 0.895 2 2v2c0 1.105-0.895 2-2 2zM30 14c1.105 0 2 0.895 2 2s-0.895 2-2 2h-2c-1.105 0-2-0.895-2-2s0.895-2 2-2h2zM6 16c0 1.105-0.895 2-2 2h-2c-1.105 0-2-0.895-2-2s0.895-2 2-2h2c1.105 0 2 0.895 2 2zM25.899 23.071l1.414 1.414c0.781 0.781 0.781 2.047 0 2.828s-2.047 0.781-2.828 0l-1.414-1.414c-0.781-0.781-0.781-2.047 0-2.828s2.047-0.781 2.828 0zM6.101 8.929l-1.414-1.414c-0.781-0.781-0.781-2.047 0-2.828s2.047-0.781 2.828 0l1.414 1.414c0.781 0.781 0.781 2.047 0 2.828s-2.047 0.781-2.828 0zM25.899 8.929c-0.781 0.781-2.047 0.781-2.828 0s-0.781-2.047 0-2.828l1.414-1.414c0.781-0.781 2.047-0.781 2.828 0s0.781 2.047 0 2.828l-1.414 1.414zM6.101 23.071c0.781-0.781 2.047-0.781 2.828 0s0.781 2.047 0 2.828l-1.414 1.414c-0.781 0.781-2.047 0.781-2.828 0s-0.781-2.047 0-2.828l1.414-1.414z", 32), 
  ENLARGE_CIRCLE("M 18 2 A 12 12 0 0 0 6 14 A 12 12 0 0 0 6.0097656 14.511719 A 9 9 0 0 1 9 14 A 9 9 0 0 1 18 23 A 9 9 0 0 1 17.490234 25.988281 A 12 12 0 0 0 18 26 A 12 12 0 0 0 30 14 A 12 12 0 0 0 18 2 z", null, "M 16,23 A 7,7 0 0 1 9,30 7,7 0 0 1 2,23 7,7 0 0 1 9,16 7,7 0 0 1 16,23 Z", 32), 
  CONTRAST("M16 0c-8.837 0-16 7.163-16 16s7.163 16 16 16 16-7.163 16-16-7.163-16-16-16zM4 16c0-6.627 5.373-12 12-12v24c-6.627 0-12-5.373-12-12z", 32), 
  OPACITY("M6 14.016h12q0-2.578-1.781-4.359l-4.219-4.406-4.219 4.359q-1.781 1.781-1.781 4.406zM17.672 8.016q2.344 2.344 2.344 5.625 0 3.328-2.344 5.672-0.984 0.984-2.648 1.664t-3.023 0.68-3.023-0.68-2.648-1.664q-2.344-2.344-2.344-5.672 0-1.359 0.68-3t1.664-2.625l5.672-5.672z", 24), 
  ARROW_RIGHT("m 1,6 8,0 0,-4 6,6 -6,6 0,-4 -8,0 0,-4 z"), 
  ARROW_LEFT("m 15,6 -8,0 0,-4 -6,6 6,6 0,-4 8,0 0,-4 z"), 
  ARROW_UP("m 6,15 0,-8 -4,0 6,-6 6,6 -4,0 0,8 -4,0 z"), 
  ARROW_DOWN("M 6 1 L 6 9 L 2 9 L 8 15 L 14 9 L 10 9 L 10 1 L 6 1 z");
  
  /**
   * Up to four layered paths with matching colors, paired by index; slots a constructor does not
   * set stay null.
   */
  private String path1, path2, path3, path4;
  /**
   * The drawing's native size; the constructors always overwrite these defaults of 16.
   */
  private int width=16, height=16;
  private Color c1, c2, c3, c4;
  
  /**
   * One path at 16x16, as used by the four arrow constants.
   */
  Icon(String path1) 
    { this(path1, 16, 16); }
  
  /**
   * One path drawn on a square grid, for example 32 for SHIFT and 24 for OPACITY.
   */
  Icon(String path1, int both) 
    { this(path1, both, both); }
  
  Icon(String path1, int width, int height) 
  { 
    this.path1 = path1;
    this.width = width;
    this.height = height;
  }
  
  Icon(String path1, String path2) 
    { this(path1, path2, null, null, 16, 16); }
  
  Icon(String path1, String path2, int both) 
    { this(path1, path2, null, null, both, both); }
  
  /**
   * The constructors that take colors first chain to a path-only form, which sets the size to
   * 16x16, and then assign the colors.
   */
  Icon(String path1, Color c1) 
  { 
    this(path1);
    this.c1 = c1;
  }
  
  Icon(String path1, String path2, Color c1, Color c2) 
  { 
    this(path1, path2);
    this.c1 = c1;
    this.c2 = c2; 
  }
  
  Icon(String path1, String path2, String path3, Color c1, Color c2, Color c3) 
  { 
    this(path1, path2, path3);
    this.c1 = c1;
    this.c2 = c2; 
    this.c3 = c3; 
  }
  
  Icon(String path1, String path2, int width, int height) 
    { this(path1, path2, null, null, width, height); }
  
  Icon(String path1, String path2, String path3) 
    { this(path1, path2, path3, null, 16, 16); }
  
  /**
   * ENLARGE_CIRCLE comes through here with path2 null and path3 set, at 32x32, so the two null
   * slots are kept in place.
   */
  Icon(String path1, String path2, String path3, int both) 
    { this(path1, path2, path3, null, both, both); }
  
  Icon(String path1, String path2, String path3, int width, int height) 
    { this(path1, path2, path3, null, width, height); }
  
  Icon(String path1, String path2, String path3, String path4) 
    { this(path1, path2, path3, path4, 16, 16); }
  
  Icon(String path1, String path2, String path3, String path4, int width, int height) 
  { 
    this.path1 = path1;
    this.path2 = path2;
    this.path3 = path3;
    this.path4 = path4;
    this.width = width;
    this.height = height;
  }
  
  /**
   * Renders at 16x16 using the constant's own colors.
   */
  public Node get() { return get(16); }
  /**
   * Renders a c by c square; passing the stored colors means none of them is replaced.
   */
  public Node get(int c) { return get(c1, c2, c3, c4, c, c); }
  /**
   * Null paints fall back to the constant's own colors. this.width and this.height are the
   * drawing's native size, while width and height are the size to render at, applied afterwards
   * through setSize().
   */
  public Node get(Paint pc1, Paint pc2, Paint pc3, Paint pc4, int width, int height) 
  { 
    // Only a constant with no path at all yields null, so callers of get must allow for null.
    if (path1 == null && path2 == null && path3 == null && path4 == null)
      return null;
    
    // Both lists always hold four entries in path order, nulls included, so each path keeps its
    // matching color index. The first argument is "MICON;" followed by the constant name, for
    // example "MICON;SHIFT".
    var icon = new IconPane("MICON;" + name(), java.util.Arrays.asList(path1, path2, path3, path4), java.util.Arrays.asList(pc1==null?c1:pc1, pc2==null?c2:pc2, 
        pc3==null?c3:pc3, pc4==null?c4:pc4), this.width, this.height);
    // The pane is created at the native size and resized afterwards, so a 16-grid arrow asked for
    // at 32 is drawn at twice its size.
    icon.setSize(width, height);
    return icon; 
  }
}
//@formatter:on
}
