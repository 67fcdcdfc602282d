/*
 * Listens to a ticker's aggregated fills and keeps those flagged as iceberg in a concurrent map
 * keyed by order id. When a fill reaches the minimum quantity and fill count, it raises chart
 * signals on the last bar. calculateValues attaches the listener to the current ticker, detaching
 * any previous one and seeding the map from the ticker's existing icebergs, and destroy detaches
 * it. initialize declares the settings, and onSettingsUpdated copies them into fields that
 * processFill reads as thresholds. Completion signals also raise the highest enabled alert level
 * that the filled quantity reaches.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.databean.AggregatedFill;
import com.melsanex.platform.databean.AggregatedFillListener;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import settings.AlignDescriptor;
import settings.BooleanDescriptor2;
import settings.ClockStyle;
import settings.DoubleSetting;
import settings.DoubleValue;
import settings.EnumValueSetting;
import settings.LabelStyleDescriptor;
import settings.LineDescriptor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@StudyHeader(
    namespace="com.melsanex",
    id="ICEBERG_TRACKER",
    rb="com.melsanex.platform.premium_study.nls.strings",
    name="TITLE_ICEBERG_TRACKER",
    desc="DESC_ICEBERG_TRACKER",
    menu="MENU_VOLUME",
    overlay=true,
    signals=true,
    supportsRealValues=false,
    supportsBarUpdates=false)
public class IcebergTracker extends Study implements AggregatedFillListener
{
  final static int maxTrackedFills = 200;

  /**
   * The first four mark iceberg progress and completion per side; the six numbered levels are
   * raised only on completion, at most one per completed iceberg.
   */
  enum Signals { FILL_ASK, COMPLETE_ASK, FILL_BID, COMPLETE_BID, BID_FILL1, BID_FILL2, BID_FILL3, ASK_FILL1, ASK_FILL2, ASK_FILL3 };

  /**
   * The ticker currently listened to; it is null before the first calculation and after destroy,
   * and processFill reads it once into a local.
   */
  volatile Ticker ticker;
  /**
   * Keyed by order id, so an update for an order already present replaces its entry; cleared
   * whenever the listened ticker changes.
   */
  final Map icebergs = new ConcurrentHashMap();
  /**
   * Added to the chart on every calculateValues pass.
   */
  final IcebergFigure icebergFigure = new IcebergFigure(this);
  
  // Vars
  LineInfo askLine, bidLine, offsetLine;
  TextStyle labelStyle;
  EnumValueSetting fillSize;

  /**
   * These defaults match the descriptor defaults and are overwritten in onSettingsUpdated.
   */
  int offset=50;
  int minQty=10;
  int minFills=2;
  boolean showFillCount=true;
  
  /**
   * Alert thresholds per side; each level can be disabled, and a disabled level is skipped when
   * choosing which alert to raise.
   */
  DoubleValue bidFill1, bidFill2, bidFill3;
  DoubleValue askFill1, askFill2, askFill3;

  @Override
  public void initialize(Defaults defaults) 
  {
    // Ranges enforced by the descriptors: offset 0 to 999 pixels, minQty from 0, and minFills from
    // 1, so at least one fill is always required.
    SettingsDescriptor sd = createSD();
    sd.addTab(get("TAB_GENERAL")).addGroup("", new SettingDescriptor[] {
        new LineDescriptor("askLine", get("LBL_ASK_LINE"), new LineInfo(defaults.getRedLine(), 2f, true), true, true, true),
        new LineDescriptor("bidLine", get("LBL_BID_LINE"), new LineInfo(defaults.getGreenLine(), 2f, true), true, true, true),
        new LineDescriptor("offsetLine", get("LBL_OFFSET_LINE"), new LineInfo(null, 2f, new float[] { 3.f, 3.f }, true), false, true, false),
        new IntegerDescriptor("offset", get("LBL_PIXEL_OFFSET"), 50, 0, 999, 1),
        new IntegerDescriptor("minQty", get("LBL_MIN_FILL_QTY"), 10, 0, 99999999, 1),
        new IntegerDescriptor("minFills", get("LBL_MIN_FILLS"), 2, 1, 99999, 1),

        new LabelStyleDescriptor("labelStyle", get("LBL_LABEL_STYLE"), new ClockStyle(defaults.getFont())),
        new AlignDescriptor("fillSize", get("LBL_SHOW_FILLS"), Size.MEDIUM, new Size[] { Size.SMALL, Size.MEDIUM, Size.LARGE }, true),
        new BooleanSetting("showFillCount", get("LBL_SHOW_FILL_COUNT"), true) });

    sd.addTab(get("TAB_ALERT_LEVELS")).addGroup("", new SettingDescriptor[] {
        new DoubleSetting("bidFill1", get("LBL_BID_FILL1"), new DoubleValue(100.0, false), 1.0, 9999999., 1.0, true),
        new DoubleSetting("bidFill2", get("LBL_BID_FILL2"), new DoubleValue(500.0, false), 1.0, 9999999., 1.0, true),
        new DoubleSetting("bidFill3", get("LBL_BID_FILL3"), new DoubleValue(1000.0, false), 1.0, 9999999., 1.0, true),

        new DoubleSetting("askFill1", get("LBL_ASK_FILL1"), new DoubleValue(100.0, false), 1.0, 9999999., 1.0, true),
        new DoubleSetting("askFill2", get("LBL_ASK_FILL2"), new DoubleValue(500.0, false), 1.0, 9999999., 1.0, true),
        new DoubleSetting("askFill3", get("LBL_ASK_FILL3"), new DoubleValue(1000.0, false), 1.0, 9999999., 1.0, true) });

    // Only general-tab settings are exposed here; the alert levels stay on their own tab.
    sd.addQuickSettings(new String[] { "askLine", "bidLine", "offsetLine", "offset", "minQty", "minFills", "labelStyle", "fillSize", "showFillCount" });    

    RuntimeDescriptor desc = createRD();
    desc.declareSignal(Signals.FILL_ASK, get("LBL_SIG_FILL_ASK"));
    desc.declareSignal(Signals.COMPLETE_ASK, get("LBL_SIG_COMPLETE_ASK"));
    desc.declareSignal(Signals.FILL_BID, get("LBL_SIG_FILL_BID"));
    desc.declareSignal(Signals.COMPLETE_BID, get("LBL_SIG_COMPLETE_BID"));

    desc.declareSignal(Signals.BID_FILL1, get("LBL_SIG_BID_FILL1"));
    desc.declareSignal(Signals.BID_FILL2, get("LBL_SIG_BID_FILL2"));
    desc.declareSignal(Signals.BID_FILL3, get("LBL_SIG_BID_FILL3"));
    desc.declareSignal(Signals.ASK_FILL1, get("LBL_SIG_ASK_FILL1"));
    desc.declareSignal(Signals.ASK_FILL2, get("LBL_SIG_ASK_FILL2"));
    desc.declareSignal(Signals.ASK_FILL3, get("LBL_SIG_ASK_FILL3"));

    // The study label shows the two gating thresholds.
    desc.setLabelSettings("minQty", "minFills");
  }

  @Override
  public void onSettingsUpdated(DataContext ctx)
  {
    // processFill reads these cached fields rather than the settings object, so a change takes
    // effect only after this runs.
    Settings s = getSettings();
    askLine = (LineInfo)s.get("askLine");
    bidLine = (LineInfo)s.get("bidLine");
    offsetLine = (LineInfo)s.get("offsetLine");
    offset = s.getInteger("offset");
    minQty = s.getInteger("minQty");
    minFills = s.getInteger("minFills");
    labelStyle = s.getTextStyle("labelStyle");
    fillSize = s.getEnumInfo("fillSize");
    showFillCount = s.is("showFillCount");
    
    bidFill1 = s.getDoubleInfo("bidFill1");
    bidFill2 = s.getDoubleInfo("bidFill2");
    bidFill3 = s.getDoubleInfo("bidFill3");
    
    askFill1 = s.getDoubleInfo("askFill1");
    askFill2 = s.getDoubleInfo("askFill2");
    askFill3 = s.getDoubleInfo("askFill3");
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    // Stored so that listener callbacks, which receive no context, can reach it through
    // getDataContext.
    setDataContext(ctx);
    Instrument inst = ctx.getInstrument();
    // Recalculating on the same ticker keeps both the listener and the map; only a different
    // Ticker instance triggers the switch.
    if (inst instanceof Ticker Ticker && Ticker != ticker) {
      // Detached before clearing so that fills from the old ticker stop arriving and cannot
      // repopulate the cleared map.
      if (ticker != null) ticker.removeListener(this);
      icebergs.clear();
      ticker = Ticker;
      ticker.addListener(this);
      
      // Copy over any existing icebergs
      ((List<AggregatedFill>)ticker.getIcebergs()).forEach(f -> {
        if (f != null && f.iceberg) {
          icebergs.put(f.orderId, f);
        }
      });
    }
    
    addFigure(icebergFigure);
  }

  @Override
  public void destroy()
  {
    // Detaching and nulling the field makes later callbacks return early in processFill.
    if (ticker != null) {
        ticker.removeListener(this);
        ticker = null;
    }
    super.destroy();
  }
  
  @Override
  public void aggregatedFillCreated(AggregatedFill fill)
  {
    // Creation and updates are handled alike, as progress of a running fill; only completion
    // raises the completion and alert-level signals.
    processFill(fill, false);
  }

  @Override
  public void aggregatedFillUpdated(AggregatedFill fill)
  {
    processFill(fill, false);
  }

  @Override
  public void aggregatedFillCompleted(AggregatedFill fill)
  {
    processFill(fill, true);
  }

  void processFill(AggregatedFill f, boolean complete)
  {
    // A single read of the volatile field, so a concurrent destroy cannot make it null partway
    // through this call.
    Ticker ticker = this.ticker;
    if (f == null || !f.iceberg || ticker == null) return;
    
    // Stored even when below the thresholds; only the signals are gated by minQty and minFills.
    icebergs.put(f.orderId, f);
    DataContext ctx = getDataContext();
    // For example, with minQty 10 and minFills 2, a fill of 12 in one piece is stored but raises
    // no signal until a second fill arrives.
    if (ctx != null && f.filledQty >= minQty && f.fills.size() >= minFills) {
      DataSeries series = ctx.getDataSeries();
      // Signals always go on the last bar; an empty or missing series gives -1, which returns here
      // without a redraw.
      int index = (series == null ? -1 : series.size() - 1);
      if (index < 0) {
          return;
      }
      if (complete) {
        // The signal value is the total filled quantity.
        ctx.signal(index, (f.ask ? Signals.COMPLETE_ASK : Signals.COMPLETE_BID), get(f.ask ? "SIGNAL_ICEBERG_COMPLETE_ASK" : "SIGNAL_ICEBERG_COMPLETE_BID", ticker.format(f.price), CommonUtils.formatQuantity(f.filledQty)), f.filledQty);
        
        // Levels are tested from highest to lowest, so only one fires: with levels 100, 500 and
        // 1000 all enabled, a filled quantity of 650 raises only ASK_FILL2.
        if (f.ask) {
          if(askFill3.isEnabled() && f.filledQty >= askFill3.getValue())
          {
              ctx.signal(index, Signals.ASK_FILL3, get("SIGNAL_ICEBERG_ASK_FILL", ticker.format(f.price), CommonUtils.formatQuantity(askFill3.getValue()), CommonUtils.formatQuantity(f.filledQty)), f.filledQty);
          }
          else if(askFill2.isEnabled() && f.filledQty >= askFill2.getValue())
          {
              ctx.signal(index, Signals.ASK_FILL2, get("SIGNAL_ICEBERG_ASK_FILL", ticker.format(f.price), CommonUtils.formatQuantity(askFill2.getValue()), CommonUtils.formatQuantity(f.filledQty)), f.filledQty);            
          }
          else if(askFill1.isEnabled() && f.filledQty >= askFill1.getValue())
          {
              ctx.signal(index, Signals.ASK_FILL1, get("SIGNAL_ICEBERG_ASK_FILL", ticker.format(f.price), CommonUtils.formatQuantity(askFill1.getValue()), CommonUtils.formatQuantity(f.filledQty)), f.filledQty);            
          }
        }
        else {
          // Mirrors the ask side with the bid thresholds, again highest first.
          if(bidFill3.isEnabled() && f.filledQty >= bidFill3.getValue())
          {
              ctx.signal(index, Signals.BID_FILL3, get("SIGNAL_ICEBERG_BID_FILL", ticker.format(f.price), CommonUtils.formatQuantity(bidFill3.getValue()), CommonUtils.formatQuantity(f.filledQty)), f.filledQty);
          }          
          else if(bidFill2.isEnabled() && f.filledQty >= bidFill2.getValue())
          {
              ctx.signal(index, Signals.BID_FILL2, get("SIGNAL_ICEBERG_BID_FILL", ticker.format(f.price), CommonUtils.formatQuantity(bidFill2.getValue()), CommonUtils.formatQuantity(f.filledQty)), f.filledQty);            
          }
          else if(bidFill1.isEnabled() && f.filledQty >= bidFill1.getValue())
          {
              ctx.signal(index, Signals.BID_FILL1, get("SIGNAL_ICEBERG_BID_FILL", ticker.format(f.price), CommonUtils.formatQuantity(bidFill1.getValue()), CommonUtils.formatQuantity(f.filledQty)), f.filledQty);            
          }
        }
      }
      else {
        // There is one progress signal per side; the cleared and re-raised signal carries the
        // latest filled quantity.
        Signals sig = (f.ask ? Signals.FILL_ASK : Signals.FILL_BID);
        ctx.clearSignal(index, sig);  // Replace any earlier fill signal on this bar
        ctx.signal(index, sig, get(f.ask ? "SIGNAL_ICEBERG_FILL_ASK" : "SIGNAL_ICEBERG_FILL_BID", ticker.format(f.price), CommonUtils.formatQuantity(f.filledQty)), f.filledQty);
      }
    }
    // Runs after any stored iceberg, whether or not it met the signal thresholds.
    notifyRedraw();
  }
}
