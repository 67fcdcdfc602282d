package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Big Trades: every trade of at least the minimum size drawn as a bubble at its time and price,
 * green for trades at the ask and red for trades at the bid, the fills of one aggressive order
 * joined into one trade. Up to four tiers of larger sizes get fonts and colors of their own.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BIG_TRADES",
    rb="com.melsanex.platform.premium_study.nls.strings",
    name="TITLE_BIG_TRADES",
    label="LBL_BIG_TRADES",
    desc="DESC_BIG_TRADES",
    menu="MENU_ORDER_FLOW",
    overlay=true,
    requiresVolume=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/big_trades.htm")
public class BigTrades extends Study
{
  FontInfo buyFont, sellFont;
  boolean tier1Enabled, tier2Enabled, tier3Enabled, tier4Enabled;
  float tier1Min, tier2Min, tier3Min, tier4Min;
  FontInfo tier1BuyFont, tier1SellFont, tier2BuyFont, tier2SellFont, tier3BuyFont, tier3SellFont, tier4BuyFont, tier4SellFont;
  /** The opacity of the bubbles, 255 for opaque. */
  int alpha = 255;
  /** "C" circle, "R" rectangle, "RR" rounded rectangle or "AC" a circle sized by the volume. */
  String bubbleShape = "RR";
  /** The diameter of a volume sized circle at the largest volume. */
  double bubbleScale = 40;
  /** The largest volume of the trades read. */
  float maxVolume = 1;

  // The boxes of the last painted bubbles and their union, for the popup.
  List<TradeHitBox> hitBoxes = new ArrayList<>();
  double hitMinX, hitMaxX, hitMinY, hitMaxY;

  /** The trades in time order. */
  private final List<TradeMarker> trades = new ArrayList<>();
  private float minVolume;
  // The fills of the aggressive order being read, joined before they become one trade.
  private long pendingOrder, pendingTime;
  private float pendingVolume, pendingPrice;
  private boolean pendingBuy;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    Font font = defaults.getFont();

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("minVolume", get("LBL_MIN_VOLUME"), 20, 1, 9999999, 1));
    List<NVP> shapes = new ArrayList<>();
    shapes.add(new NVP(get("LBL_CIRCLE"), "C"));
    shapes.add(new NVP(get("LBL_RECTANGLE"), "R"));
    shapes.add(new NVP(get("LBL_ROUNDED_RECTANGLE"), "RR"));
    shapes.add(new NVP(get("LBL_VOLUME_CIRCLE"), "AC"));
    inputs.addRow(new DiscreteDescriptor("bubbleShape", get("LBL_BUBBLE_SHAPE"), "RR", shapes));
    inputs.addRow(new IntegerDescriptor("bubbleScale", get("LBL_BUBBLE_SCALE"), 40, 5, 500, 1));
    inputs.addRow(new IntegerDescriptor("alpha", get("LBL_OPACITY"), 200, 0, 255, 1));
    inputs.addRow(new FontDescriptor("buyFont", get("LBL_BUY_FONT"), font, defaults.getGreen(), true));
    inputs.addRow(new FontDescriptor("sellFont", get("LBL_SELL_FONT"), font, defaults.getRed(), true));

    int[] mins = { 500, 200, 100, 50 };
    for (int t = 1; t <= 4; t++)
    {
      SettingGroup tier = tab.addGroup(get("LBL_TIER", t));
      tier.addRow(new BooleanDescriptor("tier" + t + "Enabled", get("LBL_ENABLED"), false));
      tier.addRow(new IntegerDescriptor("tier" + t + "Min", get("LBL_MIN_VOLUME"), mins[t - 1], 1, 9999999, 1));
      Font tf = font.deriveFont(Font.BOLD, font.getSize2D() + 5 - t);
      tier.addRow(new FontDescriptor("tier" + t + "BuyFont", get("LBL_BUY_FONT"), tf, defaults.getGreen(), true));
      tier.addRow(new FontDescriptor("tier" + t + "SellFont", get("LBL_SELL_FONT"), tf, defaults.getRed(), true));
    }

    sd.addQuickSettings("minVolume");

    createRD().setLabelSettings("minVolume");
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var s = getSettings();
    minVolume = s.getInteger("minVolume");
    bubbleShape = s.getString("bubbleShape");
    if (bubbleShape == null) bubbleShape = "RR";
    bubbleScale = s.getInteger("bubbleScale");
    alpha = s.getInteger("alpha");
    buyFont = bubbleFont(s.getFont("buyFont"));
    sellFont = bubbleFont(s.getFont("sellFont"));
    tier1Enabled = s.getBoolean("tier1Enabled", false);
    tier2Enabled = s.getBoolean("tier2Enabled", false);
    tier3Enabled = s.getBoolean("tier3Enabled", false);
    tier4Enabled = s.getBoolean("tier4Enabled", false);
    tier1Min = s.getInteger("tier1Min");
    tier2Min = s.getInteger("tier2Min");
    tier3Min = s.getInteger("tier3Min");
    tier4Min = s.getInteger("tier4Min");
    tier1BuyFont = bubbleFont(s.getFont("tier1BuyFont"));
    tier1SellFont = bubbleFont(s.getFont("tier1SellFont"));
    tier2BuyFont = bubbleFont(s.getFont("tier2BuyFont"));
    tier2SellFont = bubbleFont(s.getFont("tier2SellFont"));
    tier3BuyFont = bubbleFont(s.getFont("tier3BuyFont"));
    tier3SellFont = bubbleFont(s.getFont("tier3SellFont"));
    tier4BuyFont = bubbleFont(s.getFont("tier4BuyFont"));
    tier4SellFont = bubbleFont(s.getFont("tier4SellFont"));
    synchronized (trades)
    {
      for (TradeMarker t : trades) t.updateStyle();
    }
  }

  /**
   * The bubble behind the text takes the font's color when the font has no background: the text
   * is then drawn in black or white, whichever stands out from it.
   */
  private static FontInfo bubbleFont(FontInfo f)
  {
    if (f == null || f.getBgColor() != null) return f;
    Color bg = f.getColor() == null ? Color.GRAY : f.getColor();
    double lum = 0.299 * bg.getRed() + 0.587 * bg.getGreen() + 0.114 * bg.getBlue();
    return new FontInfo(f.getFont(), lum > 150 ? Color.BLACK : Color.WHITE, bg, f.isEnabled());
  }

  /** The trades from start to end, a copy the figure can walk while new trades come in. */
  Collection<TradeMarker> tradesBetween(long start, long end)
  {
    List<TradeMarker> list = new ArrayList<>();
    synchronized (trades)
    {
      for (TradeMarker t : trades)
      {
        if (t.time >= end) break;
        if (t.time >= start) list.add(t);
      }
    }
    return list;
  }

  /** Reads the ticks of the series into trades and adds the bubble figure. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    clearFigures();
    synchronized (trades) { trades.clear(); }
    maxVolume = 1;
    pendingOrder = 0;
    pendingVolume = 0;
    DataSeries series = ctx.getDataSeries();
    if (series.size() == 0) return;
    ctx.getInstrument().forEachTick(series.getStartTime(0), ctx.getCurrentTime(), false, t -> addTick(t));
    flush();
    addFigure(new TradeBubbleFigure(this));
  }

  @Override
  public void onTick(DataContext ctx, Tick tick)
  {
    addTick(tick);
  }

  /** Joins the fills of one aggressive order; a fill of another order ends the trade before it. */
  private void addTick(Tick tick)
  {
    long order = tick.getAggExchOrderId();
    if (pendingVolume > 0 && (order == 0 || order != pendingOrder || tick.isAskTick() != pendingBuy)) flush();
    if (pendingVolume == 0)
    {
      pendingOrder = order;
      pendingTime = tick.getTime();
      pendingBuy = tick.isAskTick();
      pendingPrice = 0;
    }
    float v = tick.getVolumeAsFloat();
    // The price of a joined trade is the volume weighted price of its fills.
    pendingPrice = pendingVolume + v == 0 ? tick.getPrice() : (pendingPrice * pendingVolume + tick.getPrice() * v) / (pendingVolume + v);
    pendingVolume += v;
    if (order == 0) flush();
  }

  private void flush()
  {
    if (pendingVolume >= minVolume && pendingVolume > 0)
    {
      TradeMarker t = new TradeMarker(this, pendingTime, pendingPrice, pendingVolume, pendingBuy, pendingBuy ? buyFont : sellFont, pendingOrder);
      synchronized (trades) { trades.add(t); }
      if (pendingVolume > maxVolume) maxVolume = pendingVolume;
    }
    pendingVolume = 0;
    pendingOrder = 0;
  }
}
