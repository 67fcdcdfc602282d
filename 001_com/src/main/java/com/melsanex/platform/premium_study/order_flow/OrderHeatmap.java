/*
 * Paints a heatmap of order book depth behind the price bars. calculateValues builds one
 * DataRequest per bar from the instrument's DOM history, oldest first, then attaches domListener
 * so that live snapshots refresh the newest slice or append a new one. The slices, the size sets
 * and the scaling maxima are shared with the figure and guarded by lock. colorIndex turns an order
 * size into a palette index using the maxima, quantile and filter settings read in
 * onSettingsUpdated, which also rebuilds the palette.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ColorMap;
import com.melsanex.platform.premium_study.order_flow.Inputs.DoubleValue;
import com.melsanex.platform.premium_study.order_flow.Inputs.DoubleValueDescriptor;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PercentSliderDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

@StudyHeader(namespace="com.melsanex", id="ORDER_HEATMAP", rb="com.melsanex.platform.study.nls.strings", name="TITLE_ORDER_HEATMAP",
        label="LBL_ORDER_HEATMAP", desc="DESC_ORDER_HEATMAP", menu="MENU_VOLUME", overlay=true, studyOverlay=false, supportsBarUpdates=false, supportsRealValues=false, underlayByDefault=true)
public class OrderHeatmap extends Study
{
  OrderHistoryBarsFigure figure = new OrderHistoryBarsFigure(this);
  int alpha, smoothRadius, maxHistory;
  DoubleValue maxLevels, minDepthQty, minSize, maxSize;
  double maxFilter, contrast, contrastRatio;
  Color[] palette;
  float colorStep;
  boolean extend, scaleVisible, tooltip;

  /**
   * calculating blocks overlapping rebuilds, and a non-null context marks that history is loaded
   * so live updates may apply; both are volatile because the listener reads them from another
   * thread.
   */
  volatile boolean calculating = false;
  volatile DataContext context;
  DOMSnapshot lastSnapshot = null;
  private Instrument instrument;
  PathInfo linePath;

  /**
   * A value of -1 in priceLow and priceHigh marks an unset visible range, and cached maxima of 0
   * mean the value has not been computed yet.
   */
  float visibleMax=0, globalMax=0, priceLow=-1, priceHigh=-1, cachedVisibleMax=0, cachedQuantileMax=0;
  /**
   * TreeSets keep sizes sorted and distinct, which the quantile lookup in colorIndex relies on.
   */
  Set<Float> visibleSizes = new TreeSet<>();
  Set<Float> allSizes = new TreeSet<>();
  /**
   * A fresh token string that serves as the monitor for the shared state.
   */
  String lock = CommonUtils.newToken();
  /**
   * Slices are kept in order from oldest to newest.
   */
  List<DataRequest> domSlices = new ArrayList<>();

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup group = tab.addGroup("");
    // DoubleValue objects created with false start with their limit switched off.
    group.addRow(new DoubleValueDescriptor("maxLevels", get("LBL_MAX_LEVELS"), new DoubleValue(50.0), 1.0D, 9999.0D, 1.0D, true));
    group.addRow(new DoubleValueDescriptor("mdQty", get("LBL_MIN_DEPTH_QTY"), new DoubleValue(50,false), 1.0D, 99999.0D, 1.0D, true));
    group.addRow(new DoubleValueDescriptor("maxHistory", get("LBL_MAX_HISTORY"), new DoubleValue(2000.0), 1.0D, 32767.0D, 1.0D, true));
    group.addRow(new ColorMapDescriptor("colorMap", get("LBL_COLOR_MAP")));
    group.addRow(new PercentSliderDescriptor("contrastRatio", get("LBL_CONTRAST"), 0,1.0, ()->Enums.Icon.CONTRAST.get()));
    group.addRow(new SliderDescriptor("smoothRadius", get("LBL_SMOOTHING"), 0, 0, 20));
    group.addRow(new PercentSliderDescriptor("opacity", get("LBL_OPACITY"), 1.0, ()->Enums.Icon.OPACITY.get()));

    group.addRow(new PercentSliderDescriptor("contrast", get("LBL_MIN_ORDER_FILTER"), 0, ()->Enums.Icon.CONTRAST.get()));
    group.addRow(new DoubleValueDescriptor("minSize", get("LBL_MIN_ORDER_SIZE"), new DoubleValue(50, false), 1.0D, 9999999.0D, 1.0D, true));
    group.addRow(new PercentSliderDescriptor("maxFilter", get("LBL_MAX_ORDER_FILTER"), 0.5, 0.9));
    group.addRow(new DoubleValueDescriptor("maxSize", get("LBL_MAX_ORDER_SIZE"), new DoubleValue(1000,false), 1.0D, 9999999.0D, 1.0D, true));
    group.addRow(new PathDescriptor("lines", get("LBL_LINES"), defaults.getLineColor(), 1.0f, null, false, false, true));
    group.addRow(new BooleanDescriptor("scaleVisible", get("LBL_SCALE_VISIBLE_ONLY"), false, false));
    group.addRow(new BooleanDescriptor("extend", get("LBL_EXTEND_LATEST_FORWARD"), true, false));
    group.addRow(new BooleanDescriptor("tooltip", get("LBL_SHOW_TOOLTIP"), false, false));

    sd.addDependency(new EnabledDependency(false, "minSize", "contrast"));
    sd.addDependency(new EnabledDependency(false, "maxSize", "maxFilter"));

    sd.addQuickSettings("maxLevels", "colorMap", "smoothRadius", "contrastRatio", "opacity",
        "minSize", "maxFilter", "maxSize", "maxHistory", "lines", "scaleVisible","extend","tooltip");
    sd.addDisplaySettings("maxHistory", "colorMap", "smoothRadius", "contrastRatio", "opacity",
        "lines", "scaleVisible","extend", "maxFilter", "contrast", "maxSize", "minSize", "tooltip");

    createRD();
  }

  @Override
  public void onSettingsUpdated(DataContext ctx) {
    Settings settings = getSettings();
    // Each limit accepts either a plain number stored with a separate enable flag or a
    // DoubleValue. For example, maxLevels 30 with showAll true becomes a disabled 30-level cap,
    // and if the showAll flag is missing the cap is enabled.
    if(settings.get("maxLevels") instanceof Number) maxLevels = new DoubleValue(((Number)settings.get("maxLevels")).doubleValue(), settings.has("showAll") ? !settings.is("showAll") : true);
    else maxLevels = (DoubleValue)settings.get("maxLevels");
    if(settings.get("mdQty") instanceof Number) minDepthQty = new DoubleValue(((Number)settings.get("mdQty")).doubleValue(), settings.has("mdEnabled") ? settings.is("mdEnabled") : false);
    else minDepthQty = (DoubleValue)settings.get("mdQty");
    // A disabled or absent history limit falls back to 5000 slices.
    if(settings.get("maxHistory") instanceof Number) maxHistory = settings.is("maxEnabled") ? ((Number)settings.get("maxHistory")).intValue() : 5000;
    else {
      DoubleValue v = (DoubleValue)settings.get("maxHistory");
      maxHistory = (v != null && v.isEnabled() ? (int)v.getValue() : 5000);
    }
    if(settings.get("minSize") instanceof Number) minSize = new DoubleValue(((Number)settings.get("minSize")).doubleValue(), settings.has("minSizeEnabled") ? settings.is("minSizeEnabled") : false);
    else minSize = (DoubleValue)settings.get("minSize");
    if(settings.get("maxSize") instanceof Number) maxSize = new DoubleValue(((Number)settings.get("maxSize")).doubleValue(), settings.has("maxSizeEnabled") ? settings.is("maxSizeEnabled") : false);
    else maxSize = (DoubleValue)settings.get("maxSize");

    // The percentages are rounded to two decimals, so colorIndex compares against steps of 0.01.
    maxFilter = Util.round(settings.getDouble("maxFilter"), 0.01);
    contrast = Util.round(settings.getDouble("contrast"), 0.01);
    contrastRatio = Util.round(settings.getDouble("contrastRatio"), 0.01);

    scaleVisible = settings.is("scaleVisible");
    // Resetting the range and the cached quantile forces colorIndex to recompute them under the
    // new settings.
    priceHigh = priceLow = -1;
    cachedQuantileMax = 0;
    smoothRadius = settings.getInt("smoothRadius");
    extend = settings.is("extend");
    tooltip = settings.is("tooltip");
    linePath = settings.getPath("lines");

    // The default ramp runs black, blue, white, yellow, red. A stored map may be a ColorMap or its
    // JSON text, and if parsing fails the default is kept.
    List<Color> colorList = CommonUtils.listOf(X11Colors.BLACK, X11Colors.BLUE, X11Colors.WHITE, X11Colors.YELLOW, X11Colors.RED);
    Object cm = settings.get("colorMap");
    if(cm instanceof ColorMap) colorList = ((ColorMap)cm).getAWTColors();
    else if(!Util.isEmpty(cm)) {
      try {
        JSONObject json = new JSONObject(cm.toString());
        colorList = new ColorMap(json).getAWTColors();
      }
      catch(Exception ex) { ex.printStackTrace(); }
    }
    // Opacity 1.0 gives alpha 255, and 0.5 gives 127.
    alpha = (int)((settings.getDouble("opacity", 1.0) * 255));
    // Builds 200 colours by linear interpolation between neighbouring stops. With five stops,
    // offset is 0.25; entry 30 has v 0.15, c1 0, c2 1 and v2 0.6, so it lies 60% of the way from
    // black to blue. Where v lands exactly on a stop, c1 equals c2 and that stop's colour is used
    // unchanged.
    int size=200;
    double offset = 1.0 / (colorList.size()-1);
    List<Color> list = new ArrayList<>();
    for(int i = 0; i < size; i++) {
      double v = (double)i / size;
      int c1 = (int)Math.floor(v/offset), c2 = (int)Math.ceil(v/offset);
      if(c1 == c2) {
        Color color = colorList.get(c1);
        list.add(UIUtil.getColor(color.getRed(), color.getGreen(), color.getBlue(), alpha));
      }
      else {
        Color color1 = colorList.get(c1), color2 = colorList.get(c2);
        double v2 = (v - c1*offset)/offset;
        list.add(UIUtil.getColor(color1.getRed() + (int)Math.round(v2*(color2.getRed()-color1.getRed())),
            color1.getGreen() + (int)Math.round(v2*(color2.getGreen()-color1.getGreen())),
            color1.getBlue() + (int)Math.round(v2*(color2.getBlue()-color1.getBlue())),
            alpha));
      }
    }
    palette = list.toArray(new Color[0]);
    // colorStep is the fraction of the range covered by each palette entry, which is 1/199 for 200
    // entries; colorIndex divides by it.
    colorStep = 1f / (palette.length-1);
  }

  @Override
  public void clearState()
  {
    super.clearState();
    // Setting context to null makes the next calculateValues rebuild from history and makes
    // domListener ignore updates until that rebuild finishes.
    synchronized (lock) {
      context = null;
      allSizes.clear();
      visibleSizes.clear();
      domSlices.clear();
      priceHigh = priceLow = -1;
      visibleMax = globalMax = 0;
      cachedQuantileMax = 0;
    }
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    var inst = ctx.getInstrument();
    var ds = ctx.getDataSeries();

    addFigure(figure);

    // The full history build runs only once per loaded state: a non-null context means it is
    // already done, and calculating blocks a second concurrent pass.
    if (ds.size() == 0 || calculating || this.context != null) return;
    calculating = true;
    boolean success = false;
    try {
      List<DOMSnapshot> snapshots = inst.getDOMHistory();
      // With no history the method returns before success is set, so context stays null and the
      // build is retried on the next call, while the finally block still attaches the listener.
      if(Util.isEmpty(snapshots)) return;

      // Walk the bars newest first, pairing each with the latest snapshot inside it
      long minT = snapshots.get(0).getTime();
      List<DataRequest> list = new ArrayList<>();
      for (int i = ds.size() - 1; i >= 0; i--)
      {
        long st = ds.getStartTime(i);
        long et = ds.getEndTime(i);
        if (et < minT) break;

        DOMSnapshot snapshot = null;
        // Snapshots newer than this bar's end are removed from the list, so the tail is the latest
        // snapshot not after the bar; it is paired with the bar only if its time is at or after
        // the bar's start.
        for(int j = snapshots.size()-1; j >= 0; j--) {
          DOMSnapshot ss = snapshots.get(j);
          if(ss.getTime() > et) {
            snapshots.remove(j);
            continue;
          }
          else if(ss.getTime() >= st) snapshot = ss;
          break;
        }
        if (snapshot != null) {
          list.add(new DataRequest(this, st, snapshot));
          // The walk stops once more than maxHistory slices have been collected.
          if(list.size() > maxHistory) break;
        }
      }
      // Reversing leaves the slices oldest first, which is the order addSnapshot appends to.
      Collections.reverse(list);

      synchronized (lock) {
        priceLow = priceHigh = -1;
        allSizes.clear();
        visibleSizes.clear();
        priceHigh = priceLow = -1;
        visibleMax = globalMax = 0;
        // The new list replaces the old one while the lock is held, and allSizes is then refilled
        // from it.
        domSlices = list;
        rebuildSizes();
      }
      success = true;
    }
    finally {
      // context is set only when the build completed, but the listener is attached and calculating
      // is cleared even after an early return or an exception.
      if(success) this.context = ctx;
      setInstrument(inst);
      calculating = false;
    }
    notifyRedraw();
  }

  /**
   * Runs on DOM updates outside calculateValues and only acts once history is loaded and the
   * current time is inside trading hours.
   */
  DOMListener domListener = (dom) ->
  {
    var ctx = context;
    if(ctx == null) return;
    var ds = ctx.getDataSeries();
    Instrument inst = ds.getInstrument();
    if (!inst.isInsideTradingHours(ctx.getCurrentTime(), ctx.isRTH())) return;
    DOMSnapshot snap = inst.getLatestDOMHistory();

    synchronized (lock) {
      // context is checked again under the lock because clearState may have set it to null after
      // the first check; the same snapshot object is never applied twice.
      if (snap == null || snap == lastSnapshot || this.context == null) return;
      lastSnapshot = snap;

      long etime = ds.getStartTime();
      DataRequest lastSlice = domSlices.isEmpty() ? null : domSlices.getLast();
      // A snapshot for the bar already held reloads that slice in place, and the slice before it
      // gets new, unset colour slots.
      if(lastSlice != null && lastSlice.startTime == etime) {
        lastSlice.loadSnapshot(snap);
        if(domSlices.size() > 1) domSlices.get(domSlices.size() - 2).allocateIndexes();
      }
      else addSnapshot(etime, snap);
    }
  };

  /**
   * Synchronized on the study rather than on lock. It moves the listener from the old instrument
   * to the new one, and passing null just detaches it, as destroy does.
   */
  private synchronized void setInstrument(Instrument inst) {
    if(instrument == inst) return;
    if(instrument != null) instrument.removeListener(domListener);
    instrument = inst;
    if(inst != null) instrument.addListener(domListener);
  }

  @Override
  public void destroy() {
    setInstrument(null);
    super.destroy();
  }

  /**
   * Refills allSizes from the sizes of every slice.
   */
  void rebuildSizes() {
    synchronized (lock) {
      allSizes.clear();
      for (DataRequest req : domSlices)
        for(float f : req.sizes) allSizes.add(f);
    }
  }

  void addSnapshot(long etime, DOMSnapshot snap) {
    synchronized (lock) {
      DataRequest req = new DataRequest(this, etime, snap);
      domSlices.add(req);

      // Trimming waits until the list reaches maxHistory+20 and then drops the oldest slices down
      // to maxHistory, so the full rebuildSizes runs once every 20 appends; with maxHistory 2000,
      // trimming happens at 2020.
      if(domSlices.size() < (maxHistory+20)) return;
      while(domSlices.size() > maxHistory) domSlices.remove(0);
      rebuildSizes();
    }
  }

  // Maps an order size to a palette index; -1 means the order is filtered out
  short colorIndex(float size) {
    // An enabled minimum size rejects smaller orders outright.
    if(minSize.isEnabled() && size < minSize.getValue()) return -1;

    // The scale top is the visible-range maximum or the all-time one. An enabled maxSize caps it;
    // otherwise a maxFilter below 1 replaces it with a cached maximum or a quantile.
    float visMax = scaleVisible ? visibleMax : globalMax;
    if(maxSize.isEnabled()) {
      if(visMax > maxSize.getValue()) visMax = maxSize.getValue();
    }
    else if(maxFilter < 1.0) {
      if(scaleVisible) {
        if(cachedVisibleMax > 0) visMax = cachedVisibleMax;
      }
      else if(cachedQuantileMax > 0) visMax = cachedQuantileMax;
      else if(allSizes.size() > 0) {
        // allSizes is sorted and distinct, so this picks the value at the maxFilter fraction: with
        // 10 sizes and 0.9, index 8 is the ninth smallest. The result stays cached until settings
        // or state are reset.
        int index = (int)Math.round(allSizes.size() * maxFilter) - 1;
        if(index < 0) index = 0;
        if(index < allSizes.size()) {
          Float val = allSizes.stream().skip(index).findFirst().orElse(null);
          if(val != null) cachedQuantileMax = visMax = val;
        }
      }
    }

    // When the scale is 0 or below, every order that passes gets index 0.
    if(visMax <= 0) return 0;
    float v = size / visMax;
    // Without a minimum size, contrast acts as a relative cut: with contrast 0.1, orders below a
    // tenth of the scale are dropped.
    if(!minSize.isEnabled() && contrast >= 0.01 && v < contrast) return -1;

    if(v <= 0) return 0;
    // Sizes above the scale clamp to the last palette entry; for example, v 0.25 gives
    // round(0.25*199) = 50.
    if(v > 1) v = 1;
    return (short)Math.round(v/colorStep);
  }
}
