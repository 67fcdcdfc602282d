package com.melsanex.platform.sdk.common;

@SuppressWarnings({"JavaDoc", "UnusedDeclaration"})
public interface Enums
{
  /** Supported interval types */
  public enum IntervalType
  {
    /**
     * Each label is looked up through Util.strings once, when the enum class is first loaded, so a
     * later change of locale does not change it.
     */
    MONTH(Util.strings.get("MONTH")),
    WEEK(Util.strings.get("WEEK")),
    DAY(Util.strings.get("DAY")),
    HOUR(Util.strings.get("HOUR")),
    MINUTE(Util.strings.get("MINUTE")),
    SECOND(Util.strings.get("SECOND")),
    POINT(Util.strings.get("POINT")),
    VOLUME(Util.strings.get("VOLUME")),
    TICK(Util.strings.get("TICK"));

    private IntervalType(String l) { label=l; }
    /**
     * Returns the localized label rather than the constant name, so valueOf(toString()) cannot
     * round-trip; persist name() instead.
     */
    public String toString() { return label; }
    private String label;
  };

  /** Supported bar size types */
  public enum BarSizeType
  {
    LINEAR(Util.strings.get("LINEAR")),
    BID_ASK(Util.strings.get("BID_ASK")),
    TICK(Util.strings.get("TICK")),
    CONSTANT_VOLUME(Util.strings.get("CONSTANT_VOLUME")),
    RANGE(Util.strings.get("RANGE")),
    RENKO(Util.strings.get("RENKO")),
    HYBRID_RENKO(Util.strings.get("HYBRID_RENKO")),
    POINT_AND_FIGURE(Util.strings.get("POINT_AND_FIGURE"));
    /**
     * toString gives the localized label; code that stores or compares a bar size type should use
     * name().
     */
    private BarSizeType(String l) { label=l; }
    public String toString() { return label; }
    private String label;
  };

  /** Supported PriceBar types. */
  public enum PriceBarType
  {
    OHLC(Util.strings.get("OHLC_BARS")),
    CANDLESTICK(Util.strings.get("CANDLESTICKS")),
    TRENDSTICK(Util.strings.get("TRENDSTICKS")),
    HOLLOWSTICK(Util.strings.get("HOLLOWSTICKS")),
    FLATSTICK(Util.strings.get("FLATSTICKS")),
    HLC(Util.strings.get("HLC_BARS")),
    THREED_STICK(Util.strings.get("THREEDSTICKS")),
    LINE(Util.strings.get("LINE_CHART")),
    LINE_FILL(Util.strings.get("LINE_FILL")),
    LINE_GRADIENT(Util.strings.get("LINE_GRADIENT")),
    BAR(Util.strings.get("BARS")),
    BAR_FLAT(Util.strings.get("BARS_FLAT")),
    BAR_3D(Util.strings.get("BARS_3D"));

    final String label;
    private PriceBarType(String l) { label=l; }
    /**
     * True only for the line and bar styles, which draw a single value per bar and so need a
     * BarInput to pick it; the stick and OHLC styles draw the whole bar.
     */
    public boolean requiresInput()
    {
      return Util.in(this, LINE, LINE_FILL, LINE_GRADIENT, BAR, BAR_FLAT, BAR_3D);
    }
    public String toString() { return label; }
  };

  // The boolean marks whether the service is a broker; data-only feeds such as GOOGLE and FENLABEX
  // pass false.
  public enum Service
  {
      IB("Interactive Brokers", true),
      PFG("PFGBEST", true),
      FXCM("FXCM", true),
      FOREX("FOREX.com", true),
      TDA("TD Ameritrade", true),
      DBFX("Deutsche Bank FX", true),
      MIRUS("Mirus Futures", true),
      DEEP_DISCOUNT("Deep Discount Trading", true),
      STAGE5("Stage Five Trading Corp", true),
      EMINI_FUTURES("Emini Futures Broker", true),
      TRADE_PRO_FUTURES("Trade Pro Futures", true),
      AMP("AMP Global Clearing", true),
      DORMAN("Dorman Trading", true),
      OPTIMUS("Optimus Trading Group", true),
      ZENFIRE("Zen-Fire", true),
      RITHMIC("Rithmic", true),
      TRANSACT("TransAct Futures", true),
      DITTO_TRADE("Ditto Trade", true),
      ATC("ATC Brokers", true),
      GOOGLE("Google/Yahoo", false),
      BARCHART("BarChart", false),
      FENLABEX("FenlaBex", false),
      ESIGNAL("eSignal", false),
      TRADE_STATION("TradeStation", true),
      STOCKWATCH("StockWatch", false),
      CQG("CQG", true),
      MB_TRADING("MB Trading", true),
      OEC("OEC", true),
      EVVETIA("Evvetia", true),
      TELMERIO("Telmerio", true),
      SOLNOFEN("Solnofen", true),
      ELDERIO("EldeRio", false);

      private Service(String name, boolean broker)
      {
        label = name;
        this.broker=broker;
      }
      
      public String getName() { return label; }
      public boolean isBroker() { return broker; }

      private String label;
      private boolean broker;
      /**
       * Returns the display name given to the constructor, not the constant name.
       */
      public String toString() { return label; }
  }

  public enum InstrumentType
  {
      STOCK, INDEX, FOREX, FUTURE, CFD, OPTION, INDICATOR,
      FUTURE_OPTION, INDEX_OPTION, CURRENCY_OPTION, MUTUAL_FUND,
      COMMODITY, BOND, WARRANT, SPOT, FORWARD, SWAP, UNKNOWN;
  }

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

  /** Specifies the value to use on a bar. */
  public enum BarInput
  {
    OPEN(Util.strings.get("INPUT_OPEN"), "O"),
    CLOSE(Util.strings.get("INPUT_CLOSE"), "C"),
    MIDPOINT(Util.strings.get("INPUT_MIDPOINT"), "M"),
    HIGH(Util.strings.get("INPUT_HIGH"), "H"),
    LOW(Util.strings.get("INPUT_LOW"), "L"),
    TP(Util.strings.get("INPUT_TP"), "TP"),
    WP(Util.strings.get("INPUT_WP"), "WP"),
    TR(Util.strings.get("INPUT_TR"), "TR"),
    WAP(Util.strings.get("INPUT_WAP"), "WAP", Util.strings.get("INPUT_WAP_DESC")),
    VOLUME(Util.strings.get("INPUT_VOLUME"), "VOL"),
    OPEN_INTEREST(Util.strings.get("INPUT_OPEN_INTEREST"), "OI");

    /**
     * The parameter names are swapped against the fields: shortLabel fills label and desc, while
     * longLabel, the one- to three-letter code such as "O" or "VOL", goes to the longLabel field
     * that getShortLabel returns.
     */
    private BarInput(String shortLabel, String longLabel) { label=shortLabel; desc=shortLabel; this.longLabel=longLabel;}
    /**
     * Only WAP uses this form, so only WAP has a description that differs from its label.
     */
    private BarInput(String shortLabel, String longLabel, String desc) { label=shortLabel; this.desc=desc; this.longLabel=longLabel;}
    /**
     * Returns the description, which equals the label for every input except WAP.
     */
    public String toString() { return desc; }
    public String getLabel() { return label; }
    public String getShortLabel() { return longLabel; }
    public String getDescription() { return desc; }
    /**
     * A fresh array each call, so callers may change it freely; TR is left out of both price and
     * volume lists.
     */
    public static BarInput[] getPriceInputs() { return new BarInput[] { OPEN, CLOSE, MIDPOINT, HIGH, LOW, TP, WP, WAP }; }
    public static BarInput[] getVolumeInputs() { return new BarInput[] { VOLUME, OPEN_INTEREST }; }
    private final String longLabel;
    private final String label;
    private final String desc;
  };

  // Each moving-average method carries a localized label that is fixed when the class loads.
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

    private MAMethod(String l) { label=l; }
    public String toString() { return label; }

    private String label;
  };

  /** Represents a data type enumeration. */
  public enum ValueType { DOUBLE, INTEGER, BOOLEAN, CHOICE, UNKNOWN };
  // The order of constants sets ordinal() and compareTo, so reordering changes any ordering built
  // on them.
  public enum Priority { URGENT, HIGH, NORMAL, LOW };
  public enum OrderAction { BUY, SELL };
  public enum OrderType { MARKET, STOP, LIMIT, TRAIL };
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

  public enum ShadeType
  {
    NONE(Util.strings.get("SHADE_NONE")),
    ABOVE(Util.strings.get("SHADE_ABOVE")),
    BELOW(Util.strings.get("SHADE_BELOW")),
    BOTH(Util.strings.get("SHADE_BOTH"));
    
    private ShadeType(String l) { label=l; }
    private String label;
    public String toString() { return label; }
  };

  public enum StrategyState { INACTIVE, DORMANT, ACTIVE };
  public enum EntryState { NONE, PRE_ENTRY, WAITING_ENTRY, OPEN };

  public enum TextAlign { LEFT, RIGHT, TOP, BOTTOM, HCENTER, VCENTER };
  public enum TextOutline { RECTANGLE, ROUNDED, CIRCLE };

  public enum TIF { DAY, GTC };

  public enum Position { LEFT, RIGHT, TOP, TOP_LEFT, TOP_RIGHT, BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER };
  public enum ColorPolicy {
    SOLID(Util.strings.get("SOLID")),
    HIGHER_LOWER(Util.strings.get("HIGHER_LOWER")),
    GRADIENT(Util.strings.get("GRADIENT")),
    POSITIVE_NEGATIVE(Util.strings.get("POSITIVE_NEGATIVE")),
    PRICE_BAR(Util.strings.get("PRICE_BAR"));
    private ColorPolicy(String l) { label=l; }
    public String toString() { return label; }
    private String label;
  }; 

  public enum StackPolicy { ABOVE, BELOW, LEFT, RIGHT, VCENTER, HCENTER };

  public enum Size {
    VERY_SMALL(Util.strings.get("SIZE_VERY_SMALL")),
    SMALL(Util.strings.get("SIZE_SMALL")),
    MEDIUM(Util.strings.get("SIZE_MEDIUM")),
    LARGE(Util.strings.get("SIZE_LARGE")),
    VERY_LARGE(Util.strings.get("SIZE_VERY_LARGE"));

    private Size(String l) { label=l; }
    public String toString() { return label; }
    private String label;
  };

  public enum PointType {
    X("X"),
    DOT(Util.strings.get("DOT")),
    CIRCLE(Util.strings.get("CIRCLE")),
    SQUARE(Util.strings.get("SQUARE")),
    TRIANGLE_UP(Util.strings.get("TRIANGLE_UP")),
    TRIANGLE_DOWN(Util.strings.get("TRIANGLE_DOWN"));

    private PointType(String l) { label=l; }
    public String toString() { return label; }
    private String label;
  };

  public enum MarkerType {
    ARROW(Util.strings.get("MARKER_ARROW")),
    LINE_ARROW(Util.strings.get("MARKER_ARROW_LINE")),
    CIRCLE(Util.strings.get("MARKER_CIRCLE")),
    DIAMOND(Util.strings.get("MARKER_DIAMOND")),
    OCTOGON(Util.strings.get("MARKER_OCTOGON")),
    SQUARE(Util.strings.get("MARKER_SQUARE")),
    TRIANGLE(Util.strings.get("MARKER_TRIANGLE")),
    PRICE_LABEL(Util.strings.get("MARKER_PRICE_LABEL")),
    /**
     * The two-argument form marks a constant as a text label that draws its string; shape markers
     * take the one-argument form and stay false.
     */
    ZERO("0", true),
    ONE("1", true),
    TWO("2", true),
    THREE("3", true),
    FOUR("4", true),
    FIVE("5", true),
    SIX("6", true),
    SEVEN("7", true),
    EIGHT("8", true),
    NINE("9", true),
    A("A", true),
    B("B", true),
    C("C", true),
    D("D", true),
    E("E", true),
    F("F", true),
    G("G", true),
    H("H", true),
    I("I", true),
    J("J", true),
    K("K", true),
    L("L", true),
    M("M", true),
    N("N", true),
    O("O", true),
    P("P", true),
    Q("Q", true),
    R("R", true),
    S("S", true),
    T("T", true),
    U("U", true),
    V("V", true),
    W("W", true),
    X("X", true),
    Y("Y", true),
    Z("Z", true),
    QM("?", true);


    /**
     * Delegates with label=false, so every shape marker reports isLabel() false.
     */
    private MarkerType(String desc) { this(desc, false); }
    private MarkerType(String desc, boolean label) { this.desc=desc; this.label=label; }

    private String desc;
    /**
     * The initializer runs before the constructor body, so the value passed to the constructor
     * always wins.
     */
    private boolean label = false;
    public boolean isLabel() { return label; }
    public String toString() { return desc; }
    /**
     * PRICE_LABEL and QM are in none of the three groups; each call builds a new array.
     */
    public static MarkerType[] getShapeMarkers() { return new MarkerType[] {ARROW, LINE_ARROW, CIRCLE, DIAMOND, OCTOGON, SQUARE, TRIANGLE}; }
    public static MarkerType[] getAlphaMarkers() { return new MarkerType[] {A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z}; }
    public static MarkerType[] getNumericMarkers() { return new MarkerType[] {ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE}; }
  };
}
