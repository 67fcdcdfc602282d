package com.melsanex.platform.sdk.study;

import com.melsanex.common.util.WeakPropertyChangeSupport;
import com.melsanex.platform.common.Config;
import com.melsanex.platform.common.MWUtil;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.menu.MenuDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.ui.draw.component.study.DataSeriesImpl;
import com.melsanex.platform.ui.draw.component.study.SettingsWrapper;
import com.melsanex.platform.ui.draw.component.study.StudyFactory;
import com.melsanex.platform.ui.draw.component.study.StudyLog;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the base class for Study's. A Study calculates values from a {@link DataSeries}
 * and can display them as {@link Figure}s.
 * <br><br>
 * All method implementations in this class are optional. Subclasses only need to
 * override methods that are relevant to what they do.
 * <br><br>
 * When a study is added it receives an onNewDataSeries event, which clears any existing
 * {@link Figure}s and re-calculates the values (see {@link #onNewDataSeries}). Sub-classes
 * can use the addFigure() method in this class (or one of its helpers) to add figures to be displayed.
 */
public class Study implements Cloneable {
  public static final int SHIFT_DOWN = InputEvent.SHIFT_DOWN_MASK;
  public static final int CTRL_DOWN = InputEvent.CTRL_DOWN_MASK;
  public static final int META_DOWN = InputEvent.META_DOWN_MASK;
  public static final int ALT_DOWN = InputEvent.ALT_DOWN_MASK;

  // -------- Life cycle methods --------
  /**
   * Called when a  {@link Study} is first initialized.
   * @param defaults The default settings and descriptions for this {@link Study}
   */
  public void initialize(Defaults defaults) {
  }

  /**
   * Indicates that this study has been loaded or reloaded
   * @param defaults the current defaults for this study
   */
  public void onLoad(Defaults defaults) {
  }

  // -------- Calculation methods --------
  /**
   * Called before the values of this study are (re)calculated.
   *
   * @param ctx the data context
   */
  protected void precalculate(DataContext ctx) {
  }

  /**
   * Called after the values of this study have been (re)calculated.
   *
   * @param ctx the data context
   */
  protected void postcalculate(DataContext ctx) {
  }

  /**
   * Calculates a value for the given index. This method should set any calculated values on the {@link DataSeries}
   * for the index provided.
   *
   * @param index zero based index
   * @param ctx   the data context
   */
  protected void calculate(int index, DataContext ctx) {
  }

  /**
   * This is the main calculation loop over the primary series. It stores ctx first so helpers such
   * as round() and crossedAbove() see the current context even when ctx is null and nothing is
   * calculated.
   */
  protected void calculateValues(DataContext dataCtx) {
    this.dataCtx = dataCtx;
    if (dataCtx == null) return;
    DataSeriesImpl dataSeries = (DataSeriesImpl) dataCtx.getDataSeries();

    // For multi-instrument studies, the whole pass is abandoned until every configured instrument
    // has data. A partial pass would leave the missing instruments' values unset.
    if (getInfo().isMultipleInstruments()) {
      List<Instrument> instruments = getInstruments();
      if (!Util.isEmpty(instruments)) {
        for (Instrument instrument : instruments) {
          if (instrument == null) continue;
          if (!dataSeries.hasData(instrument)) return;
        }
      }
    }

    // Each enabled extra bar size must have a loaded, non-empty series before anything is
    // calculated. Otherwise the pass returns and is retried on the next update.
    List<BarSize> barSizes = getBarSizes();
    if (!Util.isEmpty(barSizes)) {
      for (BarSize barSize : barSizes) {
        DataSeries dataSeries2 = dataCtx.getDataSeries(barSize);
        if (dataSeries2 == null || !dataSeries2.hasData()) return;
      }
    }

    if (dataSeries == null) return;

    StudyInfo info = getInfo();
    // Bar updates apply if either the user setting or the study's own info asks for them.
    boolean updateBar = getSettings().isBarUpdates() || (info != null && info.isRequiresBarUpdates());
    int startIdx = 0;
    // If the series shrank since the last pass, the cached size no longer describes it. Resetting
    // to -1 forces a pass from index 0.
    if (lastSize > dataSeries.size()) lastSize = -1;
    // This is the incremental path, taken only when exactly one bar was appended since the last
    // pass (size - lastSize == 1). It scans backwards for the newest bar already marked complete
    // and starts just after it. For example, with lastSize 100, size 101 and bar 98 complete,
    // calculation starts at 99. In every other case startIdx stays 0, and the isComplete check
    // below skips the bars that are already done.
    if (dataSeries.size() - lastSize == 1) {
      for (int i = dataSeries.size() - 1; i >= 0; i--) {
        if (dataSeries.isComplete(i)) {
          startIdx = i + 1;
          break;
        }
      }
    }

    for (int i = startIdx; i < dataSeries.size(); i++) {
      // The series can be destroyed from another path while this loop runs. Stopping here avoids
      // calculating into a dead series.
      if (dataSeries.isDestroyed()) return;
      if (dataSeries.isComplete(i)) continue; // we already calculated this
      // Without bar updates, a bar still forming is left uncalculated. It is picked up after it
      // closes.
      if (!updateBar && !dataSeries.isBarComplete(i)) continue; // skip calculating incomplete bars
      calculate(i, dataCtx);
    }

    // The size is recorded only after a full pass. An early return above leaves lastSize
    // unchanged, so the next call repeats the same range.
    lastSize = dataSeries.size();
    notifyRangeUpdated();
  }

  /**
   * Indicates if everything should be repainted on an update. Returns false by default.
   */
  public boolean isRepaintAllOnUpdate() {
    return false;
  }

  /**
   * This method is called when a new bar has been opened. By default it calls {@link #onBarUpdate}.
   */
  public void onBarOpen(DataContext ctx) {
    onBarUpdate(ctx);
  }

  /**
   * This method will be called after a new bar has been opened, or when a partial
   * bar has been updated with new values.
   * By default the last bar is recalculated if bar updates are enabled in the settings
   * or required by the study.
   *
   * @param ctx the data context
   */
  public void onBarUpdate(DataContext ctx) {
    // Only the last bar is recalculated here. This assumes ctx has a non-empty series, because an
    // empty one would pass index -1 to calculate().
    this.dataCtx = ctx;
    StudyInfo info = getInfo();
    boolean updateBar = getSettings().isBarUpdates() || (info != null && info.isRequiresBarUpdates());
    if (updateBar) {
      calculate(ctx.getDataSeries().size() - 1, ctx);
    }
  }

  /**
   * Notification that a tick has been received with the provided data.
   *
   * @param ctx  the data context
   * @param tick data associated with this tick
   */
  public void onTick(DataContext ctx, Tick tick) {
  }

  /**
   * This method will be called after a bar has closed. By default the last bar is recalculated.
   *
   * @param ctx the data context
   */
  public void onBarClose(DataContext ctx) {
    this.dataCtx = ctx;
    // This always recalculates the last bar, whether or not bar updates are enabled.
    calculate(ctx.getDataSeries().size() - 1, ctx);
  }

  /**
   * This method is called when the {@link DataSeries} that is associated with a study has been moved.
   *
   * @param ctx the data context
   */
  public void onDataSeriesMoved(DataContext ctx) {
    this.dataCtx = ctx;
  }

  /**
   * Called when {@link DataSeries} values have been updated. Recalculates the values of this study.
   *
   * @param ctx the data context
   */
  public void onDataSeriesUpdated(DataContext ctx) {
    // Figure notifications are suppressed during recalculation so that many addFigure calls
    // produce a single "figures" event, fired after the finally block. The finally block
    // guarantees the flag is cleared even if a subclass throws.
    ignoreFigureUpdates = true;
    try {
      this.dataCtx = ctx;
      precalculate(ctx);
      calculateValues(ctx);
      postcalculate(ctx);
    } finally {
      ignoreFigureUpdates = false;
    }
    notifyFiguresUpdated();
  }

  /**
   * Called when there is a new {@link DataSeries}. Clears the figures and re-calculates all of the values
   * associated with this {@link Study}.
   *
   * @param ctx context that contains the data objects associated with this {@link Study}
   */
  public void onNewDataSeries(DataContext ctx) {
    ignoreFigureUpdates = true;
    try {
      // This forces calculateValues to take the full path from index 0 rather than the one-bar
      // incremental path.
      lastSize = -1;
      this.dataCtx = ctx;
      // clearFigures marks an update as pending but cannot fire it while ignoreFigureUpdates is
      // set. The single notification comes after the finally block.
      clearFigures();
      precalculate(ctx);
      calculateValues(ctx);
      postcalculate(ctx);
    } finally {
      ignoreFigureUpdates = false;
    }
    notifyFiguresUpdated();
  }

  /**
   * Called when the settings for a study have been updated. Clears the output {@link Figure}s and labels
   * and recalculates the values.
   *
   * @param ctx the DataContext for this Study
   */
  public void onSettingsUpdated(DataContext ctx) {
    ignoreFigureUpdates = true;
    try {
      this.dataCtx = ctx;
      clearFigures();
      // Labels embed setting values, so the cached labels are dropped when settings change.
      labelMap.clear();
      // Guides are redeclared before recalculation so that guides added by the new settings land
      // on the default plot.
      updateDefaultGuides();
      precalculate(ctx);
      calculateValues(ctx);
      postcalculate(ctx);
    } finally {
      ignoreFigureUpdates = false;
    }
    notifyFiguresUpdated();
  }

  /**
   * This method gets called when the user right clicks on this Study. Any sub-classes
   * should check the given menu key and either return a MenuDescriptor
   * associated with that menu or null if they do not recognize it.
   *
   * @param menuKey To determine which Study item was right clicked
   * @param point   The point that was clicked
   * @param ctx     the draw context
   * @return A custom menu or null to use the default menu.
   */
  public MenuDescriptor onMenu(String menuKey, Point point, DrawContext ctx) {
    return null;
  }

  /**
   * This callback notifies subclasses that a resize of this {@link Study} is beginning.
   *
   * @param rp  A {@link ResizePoint} object representing the figure being resized
   * @param ctx context that provides access to the mapping between x, y and time/value
   */
  public void onBeginResize(ResizePoint rp, DrawContext ctx) {
  }

  /**
   * This callback notifies subclasses that this {@link Study} is being resized.
   *
   * @param rp  A {@link ResizePoint} object representing the figure being resized
   * @param ctx context that provides access to the mapping between x, y and time/value
   */
  public void onResize(ResizePoint rp, DrawContext ctx) {
  }

  /**
   * Called after a Study has been resized
   */
  public void onEndResize(ResizePoint rp, DrawContext ctx) {
  }

  /**
   * Called when the user double clicks.
   *
   * @param point the mouse location when double click occurred
   * @param mask  Bitmask indicating mouse modifiers such as ALT_DOWN, SHIFT_DOWN
   */
  public boolean onDoubleClick(Point point, int mask) {
    return true;
  }

  public boolean onClick(Point point, int mask) {
    return true;
  }

  /**
   * Mouse wheel moved
   *
   * @param rotation the number of clicks of movement
   */
  public boolean onWheelMoved(Point point, int mask, int rotation) {
    return true;
  }

  public void clearState() {
    labelMap.clear();
    clearFigures();
    lastSize = -1;
  }

  public final RuntimeDescriptor createRD() {
    RuntimeDescriptor rd = new RuntimeDescriptor();
    setRuntimeDescriptor(rd);
    return rd;
  }

  /**
   * Returns the RuntimeDescriptor object associated with this Study.
   *
   * @return The rd object associated with the study
   */
  public final RuntimeDescriptor getRuntimeDescriptor() {
    return runtimeDescriptor;
  }

  /**
   * Sets the {@link RuntimeDescriptor}. The rd contains the output values of the study
   * @param rd the rd info
   */
  public final void setRuntimeDescriptor(RuntimeDescriptor rd) {
    if (rd == this.runtimeDescriptor) return;
    RuntimeDescriptor oldValue = this.runtimeDescriptor;
    this.runtimeDescriptor = rd;
    firePropertyChange("runtimeDescriptor", oldValue, this.runtimeDescriptor);
  }

  public final SettingsDescriptor createSD() {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
    return sd;
  }

  /**
   * The sd object associated with the study.
   *
   * @return the settings descriptor
   */
  public final SettingsDescriptor getSettingsDescriptor() {
    return settingsDescriptor;
  }

  /**
   * Sets the settings descriptor for this study. Additionally, sets this new descriptor on the settings object
   * as well.
   *
   * @param settingsDescriptor the sd
   */
  public final void setSettingsDescriptor(SettingsDescriptor settingsDescriptor) {
    if (settingsDescriptor == this.settingsDescriptor) return;
    SettingsDescriptor oldValue = this.settingsDescriptor;

    this.settingsDescriptor = settingsDescriptor;
    // This keeps an existing Settings object bound to the replacement descriptor, so both stay
    // consistent.
    if (settings != null)
      settings.setDescriptor(settingsDescriptor);

    firePropertyChange("settingsDescriptor", oldValue, this.settingsDescriptor);
  }

  /**
   * Returns the settings for this study, creating them if necessary.
   *
   * @return this {@link Study}'s {@link Settings}
   */
  public final Settings getSettings() {
    // Settings are created lazily from the current descriptor. Because of this, getSettings()
    // returns non-null unless destroy() has set the field to null and nothing has recreated it
    // since.
    if (settings == null)
      settings = new Settings(settingsDescriptor);
    return settings;
  }

  /**
   * Sets the Settings for this Study.
   *
   * @param settings the settings
   */
  public final void setSettings(Settings settings) {
    // setSettings, unlike the other setters, has no equality short-circuit. It always clears
    // cached labels and fires the change. This assumes settingsDescriptor is non-null when
    // settings is non-null, because its dependencies are iterated here.
    Settings oldValue = this.settings;
    this.settings = settings;
    labelMap.clear();
    if (settings != null) {
      settings.setDescriptor(settingsDescriptor);
      updateDefaultGuides();
      for (InputDependency dep : settingsDescriptor.getDependencies()) {
        dep.setSettingsDescriptor(settingsDescriptor);
        // Each dependency is given a fresh empty map, so no state carries over from earlier
        // evaluations.
        dep.onSourceUpdated(settings, new HashMap<>());
      }
    }
    firePropertyChange("settings", oldValue, this.settings);
  }

  /**
   * Returns the BarSize objects that this Study is configured to use.
   *
   * @return The bar sizes that this study is configured for.
   */
  public List<BarSize> getBarSizes() {
    // Bar sizes from disabled settings are excluded. Duplicates are collapsed, so two keys with
    // the same size yield one entry in first-seen order.
    List<BarSize> ret = new ArrayList<>();
    Settings settings = getSettings();
    if (settings == null) return ret;
    SettingsDescriptor sd = getSettingsDescriptor();
    for (String key : settings.getBarSizes()) {
      BarSize bs = settings.getBarSize(key);
      SettingDescriptor sdesc = sd.getSetting(key);
      if (sdesc != null && !sdesc.isEnabled()) continue; // skip disabled items
      if (ret.contains(bs)) continue;
      ret.add(bs);
    }
    return ret;
  }

  /**
   * Null instruments and those from disabled settings are excluded. Unlike getBarSizes, duplicates
   * are kept.
   */
  public List<Instrument> getInstruments() {
    Settings settings = getSettings();
    List<Instrument> ret = new ArrayList<>();
    if (settings == null) return ret;
    SettingsDescriptor sd = getSettingsDescriptor();
    for (String key : settings.getInstruments()) {
      Instrument inst = settings.getInstrument(key);
      if (inst == null) continue;
      SettingDescriptor sdesc = sd.getSetting(key);
      if (sdesc != null && !sdesc.isEnabled()) continue; // skip disabled items
      ret.add(inst);
    }
    return ret;
  }

  // Declares each guide on the default plot unless another plot already declares it
  private void updateDefaultGuides() {
    // This relies on runtimeDescriptor and settings both being set. After destroy() both are null.
    Plot defPlot = runtimeDescriptor.getDefaultPlot();
    for (String guideName : settings.getGuides()) {
      boolean found = false;
      for (String key : runtimeDescriptor.getPlotKeys()) {
        Plot plot = runtimeDescriptor.getPlot(key);
        if (plot != defPlot && plot.getGuides().contains(guideName)) {
          found = true;
          break;
        }
      }
      if (!found) defPlot.declareGuide(guideName);
    }
  }

  /**
   * The popup message to be displayed for the given Point associated with this Study.
   *
   * @param x   the X value for the location item being hovered over
   * @param y   the Y (price) value for the location item being hovered over
   * @param ctx the DrawContext that can be used to transform values between device and model space
   * @return The popup message of the first figure that has one at this location, otherwise an empty string
   */
  public String getPopupMessage(double x, double y, DrawContext ctx) {
    for (Figure fig : getFigures()) {
      if (fig == null) continue;
      if (fig.contains(x, y, ctx)) {
        String msg = fig.getPopupMessage(x, y, ctx);
        if (!Util.isEmpty(msg)) return msg;
      }
    }
    return "";
  }

  /**
   * Returns the {@link StudyHeader} associated with this study
   *
   * @return the header
   */
  public final StudyHeader getHeader() {
    return getClass().getAnnotation(StudyHeader.class);
  }

  /**
   * The label associated with this Study. This can be overridden by subclasses
   * if they want to display some other standard information.
   *
   * @return The label associated with this Study
   */
  public String getLabel() {
    return getLabel("__DEFAULT__");
  }

  /**
   * Labels are cached per plot key until settings change or state is cleared. A null or absent
   * plot falls back to the study's graph label without caching. An empty study info returns "" and
   * caches nothing either.
   */
  public String getLabel(String plotKey) {
    String ret = labelMap.get(plotKey); // use cached label if available
    if (ret != null) return ret;

    RuntimeDescriptor rd = getRuntimeDescriptor();
    StudyInfo info = StudyFactory.getStudyInfo(this);
    if (info == null) return "";

    String graphLabel = info.getGraphLabel();
    if (rd == null) return graphLabel;
    Plot plot = rd.getPlot(plotKey);
    if (plot == null) return graphLabel;
    List<String> settings = plot.getLabelSettings();
    // A plot's label prefix replaces the graph label entirely, and the setting values are appended
    // to it.
    if (plot.getLabelPrefix() != null) graphLabel = plot.getLabelPrefix();
    if (Util.isEmpty(settings)) return graphLabel;

    SettingsDescriptor sd = getSettingsDescriptor();
    Settings s = getSettings();
    if (s != null) {
      String settingsStr = "(";
      boolean first = true;
      for (String key : settings) {
        SettingDescriptor desc = null;
        if (sd != null) desc = sd.getSetting(key);
        if (desc != null && !desc.isEnabled()) continue; // if setting is disabled, skip it
        Object val = s.getSetting(key);
        // A missing value falls back to the descriptor default. For an instrument setting with no
        // default, the current context's symbol is used.
        if (val == null && desc != null) {
          val = desc.getDefaultValue();
          if (val == null && dataCtx != null) {
            if (desc instanceof InstrumentDescriptor)
              val = dataCtx.getInstrument().getSymbol();
          }
        }
        if (val == null) continue;

        // Discrete values are shown by their display name when a matching entry exists; otherwise
        // the raw value is used.
        if (desc != null && desc instanceof DiscreteDescriptor) {
          DiscreteDescriptor dd = (DiscreteDescriptor) desc;
          NVP nvp = dd.findNVP(com.melsanex.common.Util.toString(val));
          if (nvp != null) val = nvp.getName();
        }
        String str = MWUtil.toStr(val, desc);
        if (Util.isEmpty(str)) continue;
        if (first) first = false;
        else settingsStr += ",";
        settingsStr += str;
      }
      settingsStr += ")";
      // The parenthesised part is appended only if at least one setting produced text. For
      // example, settings 14 and 3 give "Label(14,3)".
      if (!Util.compare(settingsStr, "()")) graphLabel += settingsStr;
    }
    labelMap.put(plotKey, graphLabel);
    return graphLabel;
  }

  /**
   * Clear the figure collection.
   * All existing {@link Figure}'s will no longer display after this method is called.
   */
  protected final void clearFigures() {
    // A pending update is flagged only if something was actually removed. Clearing an empty map
    // fires nothing unless another change is already pending.
    boolean empty = figureMap.isEmpty();
    figureMap.clear();
    if (!empty) figureUpdatePending = true;
    notifyFiguresUpdated();
  }

  /**
   * Clear the given figure collection.
   *
   * @param key Clears only the value in this collection
   */
  protected final void clearFigures(String key) {
    List<Figure> figures = figureMap.get(key);
    if (figures == null) return;
    boolean empty = figures.isEmpty();
    figures.clear();
    if (!empty) figureUpdatePending = true;
    notifyFiguresUpdated();
  }

  /**
   * Add the given Figure to the default collection of Figures.
   *
   * @param fig the figure to add
   */
  protected final void addFigure(Figure fig) {
    addFigure("__DEFAULT__", fig);
  }

  /**
   * Sets the given figures, replacing any existing figures
   *
   * @param figures the figures to set
   */
  protected final void setFigures(List<? extends Figure> figures) {
    setFigures("__DEFAULT__", figures);
  }

  /**
   * Adds the given figure to the head of the list of figures
   *
   * @param fig the figure
   */
  protected final void addFigureFront(Figure fig) {
    addFigureFront("__DEFAULT__", fig);
  }

  /**
   * Add the given Figure to the collection of Figures. The given key is used to map figures
   * to their respective names for storage.
   *
   * @param key key used to identify this figure for UI retrieval
   * @param fig the figure
   */
  protected final void addFigure(String key, Figure fig) {
    if (fig == null) return;
    List<Figure> figures = figureMap.get(key);
    if (figures == null) {
      figures = new ArrayList<Figure>();
      figureMap.put(key, figures);
    }

    // Duplicate detection uses contains(), which for lists longer than 10 checks only the last 10
    // entries.
    if (contains(figures, fig)) return;
    figures.add(fig);
    figureUpdatePending = true;
    notifyFiguresUpdated();
  }

  /**
   * Sets the figures for the given key, replacing any existing figures.
   *
   * @param key  key used to identify the figures for UI retrieval
   * @param figs the figures to set
   */
  protected final void setFigures(String key, List<? extends Figure> figs) {
    // The given list is copied, so later changes to the caller's list do not affect the stored
    // figures. A null or empty list stores an empty list under the key.
    if (Util.isEmpty(figs))
      figureMap.put(key, new ArrayList<Figure>());
    else figureMap.put(key, new ArrayList<Figure>(figs));
    figureUpdatePending = true;
    notifyFiguresUpdated();
  }

  protected final void addFigures(Collection<? extends Figure> figs) {
    addFigures("__DEFAULT__", figs);
  }

  protected final void addFigures(String key, Collection<? extends Figure> figs) {
    if (Util.isEmpty(figs)) return;
    List<Figure> figureList = figureMap.get(key);
    if (figureList == null) {
      figureList = new ArrayList<Figure>();
      figureMap.put(key, figureList);
    }

    boolean allpresent = true;
    for (Figure f : figs) {
      if (!contains(figureList, f)) {
        allpresent = false;
        break;
      }
    }
    if (allpresent) return;

    // Figures that are already present are removed first, so re-adding moves them to the end in
    // the given order rather than duplicating them. The early return above relies on contains(),
    // so with more than 10 figures "all present" means present in the last 10.
    figureList.removeAll(figs); // need to remove these in case they are already present
    figureList.addAll(figs);
    figureUpdatePending = true;
    notifyFiguresUpdated();
  }

  /**
   * Add the given Figure to the collection at the given index
   */
  protected final void addFigure(int idx, Figure fig) {
    addFigure("__DEFAULT__", idx, fig);
  }

  /**
   * Add the given Figure to the collection at the given index
   *
   * @param key the name of the figure collection
   * @param idx the index to insert the figure at
   * @param fig the figure
   */
  protected final void addFigure(String key, int idx, Figure fig) {
    if (fig == null) return;
    List<Figure> figures = figureMap.get(key);
    if (figures == null) {
      figures = new ArrayList<Figure>();
      figureMap.put(key, figures);
    }

    // Any existing copy is removed first, so the figure ends up in the list once. A negative idx
    // puts it at the front. An idx at or past size-1 of the shortened list appends it. For
    // example, with 5 remaining figures, idx 4 or more appends and idx 2 inserts at position 2.
    figures.remove(fig);
    if (Util.isEmpty(figures))
      figures.add(fig);
    else if (idx < 0)
      figures.add(0, fig);
    else if (idx >= figures.size() - 1)
      figures.add(fig);
    else
      figures.add(idx, fig);
    figureUpdatePending = true;
    notifyFiguresUpdated();
  }

  /**
   * Add the figure to the front or top of the stack
   */
  protected final void addFigureFront(String key, Figure fig) {
    if (fig == null) return;
    List<Figure> figures = figureMap.get(key);
    if (figures == null) {
      figures = new ArrayList<Figure>();
      figureMap.put(key, figures);
    }

    if (contains(figures, fig)) figures.remove(fig);
    if (Util.isEmpty(figures))
      figures.add(fig);
    else
      figures.add(0, fig);
    figureUpdatePending = true;
    notifyFiguresUpdated();
  }

  /**
   * Removes the given figure from the figure map
   *
   * @param fig the figure to remove
   */
  protected final void removeFigure(Figure fig) {
    removeFigure("__DEFAULT__", fig);
  }

  /**
   * Removes the given figure from the figure map for the given name
   *
   * @param key the name of the figure collection to remove the figure from
   * @param fig the figure to remove
   */
  protected final void removeFigure(String key, Figure fig) {
    if (fig == null) return;
    List<Figure> figures = figureMap.get(key);
    if (figures == null) return;
    if (!figures.contains(fig)) return;
    figures.remove(fig);
    figureUpdatePending = true;
    notifyFiguresUpdated();
  }

  /**
   * For up to 10 figures this is a full equals search. Beyond that, only the last 10 entries are
   * compared, newest first. For example, with 50 figures only indices 49 down to 40 are checked.
   */
  private boolean contains(List<Figure> figs, Figure fig) {
    int len = figs.size();
    if (len <= 10) return figs.contains(fig);
    // otherwise, do a reversed search for just the last 10 items
    for (int i = len - 1; i >= len - 10; i--) {
      if (i >= figs.size()) break;
      if (figs.get(i).equals(fig)) return true;
    }
    return false;
  }

  /**
   * Removes the given collection of figures from the map
   *
   * @param figs the figures to remove
   */
  protected final void removeFigures(Collection<? extends Figure> figs) {
    removeFigures("__DEFAULT__", figs);
  }

  /**
   * Removes the given collection of figures from the map
   *
   * @param key  the name of the figure collection to remove from
   * @param figs the figures to remove
   */
  protected final void removeFigures(String key, Collection<? extends Figure> figs) {
    if (Util.isEmpty(figs)) return;
    List<Figure> figures = figureMap.get(key);
    if (figures == null) return;
    boolean found = false;
    for (Figure fig : figs) {
      // This uses a full contains check, unlike addFigure. No event is fired when none of the
      // figures are present.
      if (figures.contains(fig)) {
        found = true;
        break;
      }
    }
    if (!found) return;
    figures.removeAll(figs);
    figureUpdatePending = true;
    notifyFiguresUpdated();
  }

  /**
   * Returns a copy of the figures in the default collection
   *
   * @return the figures in the default collection
   */
  public final List<Figure> getFigures() {
    return getFigures("__DEFAULT__");
  }

  /**
   * A copy is returned so callers can iterate while figures are added or removed. An unknown key
   * yields a new empty list.
   */
  public final List<Figure> getFigures(String key) {
    List<Figure> ret = figureMap.get(key);
    if (ret == null) return new ArrayList<>();
    return new ArrayList<>(ret);
  }

  /**
   * Returns the minimum number of bars that this Study requires.
   * If the value has not been changed from its default, this returns the sum of the
   * "period", "period2", "period3" and "period4" settings when that sum is positive.
   *
   * @return the number of bars that this {@link Study} requires in order to calculate values.
   */
  public int getMinBars() {
    // The value 20 doubles as the "not set" marker. An explicit setMinBars(20) is therefore
    // treated as unset and overridden by the period sum. For example, periods 10, 5, 0 and 0
    // return 15.
    if (minBars != 20) return minBars; // if manual set, return that value

    Settings s = getSettings();
    int num = s.getInteger("period", 0) + s.getInteger("period2", 0) + s.getInteger("period3", 0) + s.getInteger("period4", 0);
    if (num > 0) return num;
    return minBars; // default
  }

  /**
   * Returns the minimum number of bars that this Study requires. See {@link #getMinBars()}.
   *
   * @param ctx the DataContext
   * @return the number of bars that this {@link Study} requires in order to calculate values.
   */
  public int getMinBars(DataContext ctx) {
    return getMinBars();
  }

  /**
   * Returns the minimum number of bars that this Study requires for the given bar size,
   * or 0 if none has been set.
   *
   * @param barSize the BarSize to get the minimum bars for
   */
  public int getMinBars(DataContext ctx, BarSize barSize) {
    // Bar sizes with no entry report 0 rather than the general minimum.
    Integer i = minBarMap.get(barSize);
    return i == null ? 0 : i;
  }

  public void setMinBars(int minBars) {
    this.minBars = minBars;
  }

  public void setMinBars(int minBars, BarSize barSize) {
    minBarMap.put(barSize, minBars);
  }

  /**
   * The minimum start time for this Study. By default this value is null.
   *
   * @return the minimum start time
   */
  public Long getMinStartTime() {
    return minStartTime;
  }

  /**
   * The minimum start time for this Study. By default this value is null.
   *
   * @param ctx DataContext
   * @return the minimum start time
   */
  public Long getMinStartTime(DataContext ctx) {
    return getMinStartTime();
  }

  public void setMinStartTime(Long minStartTime) {
    this.minStartTime = minStartTime;
  }

  // ------- Strategy Methods -------
  public void onActivate(OrderContext ctx) {
  }

  public void onSessionStarted(OrderContext ctx, TimeFrame timeFrame) {
  }

  /**
   * This closes at market only if the setting asks for it. The state still becomes DORMANT either
   * way.
   */
  public void onSessionEnded(OrderContext ctx, TimeFrame timeFrame) {
    if (getSettings().isCloseOnSessionEnd()) {
      ctx.closeAtMarket();
    }
    setState(Enums.StrategyState.DORMANT);
  }

  public void onBarOpen(OrderContext ctx) {
    onBarUpdate(ctx);
  }

  /**
   * Called when a bar has been updated. Does nothing by default.
   *
   * @param ctx the context for this strategy.
   */
  public void onBarUpdate(OrderContext ctx) {
  }

  public void onBarClose(OrderContext ctx) {
    onBarUpdate(ctx);
  }

  public void onSignal(OrderContext ctx, Object signal) {
  }

  public void onDeactivate(OrderContext ctx) {
    // The veto only suppresses closing the position. Open orders are always cancelled and the
    // state always becomes INACTIVE.
    if (getSettings().isCloseOnDeactivate() && !vetoClosePosition) ctx.closeAtMarket();
    ctx.cancelOrders();
    setState(Enums.StrategyState.INACTIVE);
  }

  public void setVetoCloseOnDeactivate(boolean flag) {
    vetoClosePosition = flag;
  }

  public void onReset(OrderContext ctx) {
    setState(Enums.StrategyState.INACTIVE);
    // Resetting clears direction, so both isLong() and isShort() return false.
    setLong(null);
  }

  public void onPositionClosed(OrderContext ctx) {
  }

  public void onEnterNow(OrderContext ctx) {
  }

  // Status messages
  public void onOrderFilled(OrderContext ctx, Order order) {
  }

  public void onOrderCancelled(OrderContext ctx, Order order) {
  }

  public void onOrderRejected(OrderContext ctx, Order order) {
  }

  public void onOrderModified(OrderContext ctx, Order order) {
  }

  // ---- Accessors methods ----
  public final Enums.StrategyState getState() {
    return state;
  }

  public final void setState(Enums.StrategyState state) {
    if (state == this.state) return;
    Enums.StrategyState oldValue = this.state;
    this.state = state;
    firePropertyChange("state", oldValue, this.state);
  }

  public final Enums.EntryState getEntryState() {
    return entryState;
  }

  public final void setEntryState(Enums.EntryState entryState) {
    if (entryState == this.entryState) return;
    Enums.EntryState oldValue = this.entryState;
    this.entryState = entryState;
    firePropertyChange("entryState", oldValue, this.entryState);
  }

  /**
   * With longFlag null, the position is neither long nor short, and both methods return false.
   */
  public final boolean isLong() {
    if (longFlag == null) return false;
    return longFlag;
  }

  public final boolean isShort() {
    if (longFlag == null) return false;
    return !longFlag;
  }

  public final void setLong(Boolean flag) {
    if (flag == this.longFlag) return;
    Boolean oldValue = this.longFlag;
    this.longFlag = flag;
    firePropertyChange("long", oldValue, this.longFlag);
  }

  public final boolean isCancelInProgress() {
    return cancelInProgress;
  }

  public final void setCancelInProgress(boolean cancelInProgress) {
    if (this.cancelInProgress == cancelInProgress) return;
    boolean oldValue = this.cancelInProgress;
    this.cancelInProgress = cancelInProgress;
    firePropertyChange("cancelInProgress", oldValue, this.cancelInProgress);
  }

  public final Float getStopPrice() {
    return stopPrice;
  }

  public final void setStopPrice(Float stopPrice) {
    if (stopPrice == this.stopPrice) return;
    Float oldValue = this.stopPrice;
    this.stopPrice = stopPrice;
    firePropertyChange("stopPrice", oldValue, this.stopPrice);
  }

  public final Float getTargetPrice() {
    return targetPrice;
  }

  public final void setTargetPrice(Float targetPrice) {
    if (targetPrice == this.targetPrice) return;
    Float oldValue = this.targetPrice;
    this.targetPrice = targetPrice;
    firePropertyChange("targetPrice", oldValue, this.targetPrice);
  }

  public final void setDataContext(DataContext ctx) {
    this.dataCtx = ctx;
  }

  public DataContext getDataContext() {
    return this.dataCtx;
  }


  /**
   * A convenience method for translation.
   * @param value the value to translate
   * @param args arguments to format
   * @return the given value translated
   */
  public final String get(String value, Object... args) {
    // With no study info this returns null. If the lookup throws, the untranslated value is
    // returned.
    if (getInfo() == null) return null;
    try {
      return getInfo().get(value, args);
    } catch (Exception e) {
      return value;
    }
  }

  /**
   * Overlays round to the instrument's own precision. Other studies round to the runtime
   * descriptor's min tick. Both are trimmed to 8 decimals to drop floating-point noise. With no
   * context, no instrument or a zero tick, the value is returned unchanged.
   */
  public final double round(double value) {
    if (dataCtx == null || dataCtx.getInstrument() == null) return value;
    if (isOverlay()) {
      return Util.round(dataCtx.getInstrument().round(value), 8);
    } else if (runtimeDescriptor != null && runtimeDescriptor.getMinTick() != null) {
      double minTick = runtimeDescriptor.getMinTick();
      if (minTick == 0) return value;
      return Util.round(Util.round(value, minTick), 8);
    }
    return value;
  }

  public final String format(double value) {
    if (dataCtx == null || dataCtx.getInstrument() == null) return "" + value;
    if (isOverlay())
      return dataCtx.getInstrument().format(value);
    else if (runtimeDescriptor != null && runtimeDescriptor.getMinTick() != null) {
      double minTick = runtimeDescriptor.getMinTick();
      if (minTick == 0) return "" + value;
      return "" + Util.round(Util.round(value, minTick), 8);
    }
    return "" + value;
  }

  public final boolean crossedAbove(Object value1, Object value2) {
    if (dataCtx == null) return false;
    DataSeries values = dataCtx.getDataSeries();
    if (values == null) return false;
    return crossedAbove(values, values.size() - 1, value1, value2);
  }

  /**
   * This is true only if value1 is now strictly above value2 after tick rounding, and the most
   * recent earlier bar where the two differed had value1 below value2. Equal bars are skipped, so
   * a touch followed by a break still counts as a cross. Index 0 can never cross.
   */
  public final boolean crossedAbove(DataSeries values, int index, Object value1, Object value2) {
    if (values == null) return false;
    if (index <= 0) return false;
    if (value1 == null || value2 == null) return false;
    Double val1 = values.getDouble(index, value1);
    Double val2 = values.getDouble(index, value2);
    if (val1 == null || val2 == null) return false;
    if (round2(val1) <= round2(val2)) return false;
    double[] dval = getNonEqualPair(values, index - 1, value1, value2);
    if (dval == null) return false;
    return dval[0] < dval[1];
  }

  public final boolean crossedAbove(Object value1, double val2) {
    if (dataCtx == null) return false;
    DataSeries values = dataCtx.getDataSeries();
    if (values == null) return false;
    return crossedAbove(values, values.size() - 1, value1, val2);
  }

  /**
   * This compares against a constant. Earlier bars equal to val2 after rounding are skipped, but
   * for at most 200 bars back.
   */
  public final boolean crossedAbove(DataSeries values, int index, Object value1, double val2) {
    if (values == null) return false;
    if (index <= 0) return false;
    if (value1 == null) return false;
    Double val1 = values.getDouble(index, value1);
    if (val1 == null) return false;
    if (round2(val1) <= round2(val2)) return false;
    Double dval = getNonEqualValue(values, index - 1, value1, val2);
    if (dval == null) return false;
    return dval < val2;
  }

  public final boolean crossedBelow(Object value1, Object value2) {
    if (dataCtx == null) return false;
    DataSeries values = dataCtx.getDataSeries();
    if (values == null) return false;
    return crossedBelow(values, values.size() - 1, value1, value2);
  }

  /**
   * This mirrors crossedAbove: value1 is now strictly below, and the last differing earlier bar
   * had value1 above.
   */
  public final boolean crossedBelow(DataSeries values, int index, Object value1, Object value2) {
    if (values == null) return false;
    if (index <= 0) return false;
    if (value1 == null || value2 == null) return false;
    Double val1 = values.getDouble(index, value1);
    Double val2 = values.getDouble(index, value2);
    if (val1 == null || val2 == null) return false;
    if (round2(val1) >= round2(val2)) return false;
    double[] dval = getNonEqualPair(values, index - 1, value1, value2);
    if (dval == null) return false;
    return dval[0] > dval[1];
  }

  public final boolean crossedBelow(Object value1, double val2) {
    if (dataCtx == null) return false;
    DataSeries values = dataCtx.getDataSeries();
    if (values == null) return false;
    return crossedBelow(values, values.size() - 1, value1, val2);
  }

  public final boolean crossedBelow(DataSeries values, int index, Object value1, double val2) {
    if (values == null) return false;
    if (index <= 0) return false;
    if (value1 == null) return false;
    Double val1 = values.getDouble(index, value1);
    if (val1 == null) return false;
    if (round2(val1) >= round2(val2)) return false;
    Double dval = getNonEqualValue(values, index - 1, value1, val2);
    if (dval == null) return false;
    return dval > val2;
  }

  // This method will return null if it cannot find two non-equal values. This is to handle cases where there are several
  // bars in a row without changing values.
  private double[] getNonEqualPair(DataSeries values, int index, Object value1, Object value2) {
    // This walks back past bars where either value is missing or the two are equal within 1e-9
    // after rounding. The search is unbounded, unlike getNonEqualValue.
    if (index < 0) return null;
    Double val1 = null, val2 = null;
    while (index >= 0) {
      val1 = values.getDouble(index, value1);
      if (val1 == null) {
        index--;
        continue;
      }
      val2 = values.getDouble(index, value2);
      if (val2 == null) {
        index--;
        continue;
      }
      val1 = round2(val1);
      val2 = round2(val2);
      if (Math.abs(val1 - val2) < 1e-9) {
        index--;
        continue;
      }
      break; // val1 != val2
    }

    if (index < 0) return null; // didn't find a different value between them
    if (val1 == null || val2 == null) return null;
    return new double[]{val1, val2};
  }

  // This method will return null if it cannot find a value that differs from val2 within the last 200 bars.
  // This is to handle cases where there are several bars in a row without changing values.
  private Double getNonEqualValue(DataSeries values, int index, Object value1, double val2) {
    int idxCount = 0;
    while (index >= 0) {
      // The search is capped at 200 inspected bars, so a long flat stretch reports no cross rather
      // than scanning the whole series.
      if (++idxCount > 200) return null;
      if (index < 0) return null;
      Double val1 = values.getDouble(index, value1);
      if (val1 == null) {
        index--;
        continue;
      }
      val1 = round2(val1);
      val2 = round2(val2);
      if (Math.abs(val1 - val2) < 1e-9) {
        index--;
        continue;
      }
      return val1; // val1 != val2
    }
    return null; // didn't find a different value between them
  }

  /**
   * This is used only for cross comparisons. For overlays it rounds to a tenth of the tick size,
   * which is finer than round(), so sub-tick differences still count as a change. For example, a
   * tick of 0.25 rounds to 0.025.
   */
  private final double round2(double value) {
    if (dataCtx == null || dataCtx.getInstrument() == null) return value;
    if (isOverlay()) {
      double tick = dataCtx.getInstrument().getTickSize() / 10.0;
      return Util.round(Util.round(value, tick), 8);
    } else if (runtimeDescriptor != null && runtimeDescriptor.getMinTick() != null) {
      double minTick = runtimeDescriptor.getMinTick();
      if (minTick == 0) return value;
      return Util.round(Util.round(value, minTick), 8);
    }
    return value;
  }

  public final void debug(String msg) {
    StudyLog.log(this, com.melsanex.platform.common.Enums.LogType.DEBUG, msg);
  }

  public final void info(String msg) {
    StudyLog.log(this, com.melsanex.platform.common.Enums.LogType.INFO, msg);
  }

  public final void warning(String msg) {
    StudyLog.log(this, com.melsanex.platform.common.Enums.LogType.WARNING, msg);
  }

  public final void error(String msg) {
    StudyLog.log(this, com.melsanex.platform.common.Enums.LogType.ERROR, msg);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    if (l == null) return;
    // The listener is removed before it is added, so registering the same listener twice leaves
    // one registration and one notification per event.
    synchronized (weakSupport) {
      weakSupport.removePropertyChangeListener(l);
      weakSupport.addPropertyChangeListener(l);
    }
  }

  public void addPropertyChangeListener(String property, PropertyChangeListener l) {
    if (l == null) return;
    synchronized (weakSupport) {
      weakSupport.removePropertyChangeListener(property, l);
      weakSupport.addPropertyChangeListener(property, l);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    weakSupport.removePropertyChangeListener(l);
  }

  public void removePropertyChangeListener(String property, PropertyChangeListener l) {
    weakSupport.removePropertyChangeListener(property, l);
  }

  protected void firePropertyChange(String property, Object oldv, Object newv) {
    try {
      // Field initializers run in declaration order, so createRD() runs from the runtimeDescriptor
      // initializer while weakSupport is still null. This guard lets construction finish without
      // an exception.
      if (weakSupport == null) return; // not yet initialized while the runtime descriptor is created during construction
      weakSupport.firePropertyChange(property, oldv, newv);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Destroy this instance
   */
  public void destroy() {
    figureMap.clear();
    weakSupport.removeAllListeners();
    // The casts through Object allow the instanceof check against SettingsWrapper to compile. The
    // wrapper gets its own destroy call before the reference is dropped.
    if ((Object) settings instanceof SettingsWrapper) ((SettingsWrapper) (Object) settings).destroy();
    // After this, any call that uses runtimeDescriptor or settingsDescriptor directly, such as
    // updateDefaultGuides, would hit null.
    settings = null;
    info = null;
    settingsDescriptor = null;
    runtimeDescriptor = null;
  }

  protected void notifyRangeUpdated() {
    // Range events are throttled to one per 300 ms. An update inside the window is dropped, not
    // deferred.
    if (System.currentTimeMillis() - lastRangeUpdate < 300) return;
    firePropertyChange("rangeUpdated", false, true);
    lastRangeUpdate = System.currentTimeMillis();
  }

  protected void notifyValuesUpdated() {
    if (System.currentTimeMillis() - lastValuesUpdated < 300) return;
    firePropertyChange("valuesUpdated", false, true);
    lastValuesUpdated = System.currentTimeMillis();
  }

  protected void notifyRedraw() {
    long interval = Config.getUIUpdateInterval();
    // Time is bucketed to the UI update interval, allowing at most one redraw per bucket. For
    // example, with an interval of 100, times 1234 and 1299 both map to 1200. This assumes the
    // interval is non-zero.
    long now = (System.currentTimeMillis() / interval) * interval;
    if (lastRedraw > now - interval) return;
    lastRedraw = now;
    firePropertyChange("redraw", false, true);
  }

  @Override
  public Study clone() {
    try {
      // The figure lists are copied so the clone and the original can change their figures
      // independently. The clone gets its own synchronized map. Settings are cloned; everything
      // else, including weakSupport and the listeners, is shared through the shallow copy. Any
      // failure returns null.
      Study c = (Study) super.clone();
      if (figureMap != null) {
        c.figureMap = Collections.synchronizedMap(new HashMap<String, List<Figure>>());
        for (String key : figureMap.keySet()) {
          List<Figure> figs = figureMap.get(key);
          if (figs == null) continue;
          c.figureMap.put(key, new ArrayList<Figure>(figs));
        }
      }
      if (settings != null) c.settings = settings.clone();
      return c;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    return null;
  }

  // This is cached to avoid the overhead of looking it up often
  private StudyInfo getInfo() {
    if (info == null) info = StudyFactory.getStudyInfo(this);
    return info;
  }

  // This is cached to avoid the overhead of looking it up often
  private boolean isOverlay() {
    if (overlay != null) return overlay;
    // This assumes the class carries a StudyHeader annotation. getHeader() returns null otherwise.
    overlay = getHeader().overlay();
    return overlay;
  }

  public void beginFigureUpdate() {
    figureUpdateCount++;
  }

  /**
   * Calls to begin and end nest. Notification is attempted only when the count returns to zero,
   * and extra end calls are clamped at 0.
   */
  public void endFigureUpdate() {
    figureUpdateCount--;
    if (figureUpdateCount < 0) figureUpdateCount = 0;
    notifyFiguresUpdated();
  }

  private void notifyFiguresUpdated() {
    // This fires only when no batch is open, notifications are not suppressed, and a change is
    // pending. The pending flag is cleared before firing so that listeners which add figures
    // re-arm it.
    if (ignoreFigureUpdates || figureUpdateCount > 0) return;
    if (figureUpdatePending) {
      figureUpdatePending = false;
      firePropertyChange("figures", null, "");
      figureUpdatePending = false;
    }
  }

  private Map<String, List<Figure>> figureMap =
      Collections.synchronizedMap(new HashMap<String, List<Figure>>());
  /**
   * This must stay declared before any field it depends on. It runs createRD() during
   * construction, which fires a property change before weakSupport exists.
   */
  private RuntimeDescriptor runtimeDescriptor = createRD();
  private SettingsDescriptor settingsDescriptor;
  private Settings settings;
  private StudyInfo info;

  /**
   * The value 20 is also the sentinel getMinBars() uses to detect "not set".
   */
  private int minBars = 20; ///< Minimum number of bars required by this study
  private Map<BarSize, Integer> minBarMap = new HashMap<BarSize, Integer>();
  private Long minStartTime = null;
  private int figureUpdateCount = 0;
  private boolean figureUpdatePending = false;
  private Enums.StrategyState state = Enums.StrategyState.INACTIVE; ///< The current state of the Strategy. See {@link Enums.StrategyState} for details
  private Enums.EntryState entryState = Enums.EntryState.NONE; ///< The current state of the entry for the Strategy.
  private Boolean longFlag = null; ///< True if long, false if short, null if neither
  private boolean cancelInProgress = false; ///< True when a cancel order request is in progress
  private Map<String, String> labelMap = Collections.synchronizedMap(new HashMap<String, String>());
  private boolean ignoreFigureUpdates = false;
  private boolean vetoClosePosition = false;
  private Float stopPrice = null;
  private Float targetPrice = null; ///< The current target price

  private DataContext dataCtx = null;
  /**
   * The value -1 means no completed pass. It forces the next calculateValues to start from index
   * 0.
   */
  private int lastSize = -1;
  /**
   * This is declared after runtimeDescriptor, so it is still null when that initializer fires its
   * first property change. firePropertyChange tolerates that.
   */
  private WeakPropertyChangeSupport weakSupport = new WeakPropertyChangeSupport(this);
  private Boolean overlay = null;
  private long lastRangeUpdate = 0;
  private long lastRedraw = 0;
  private long lastValuesUpdated = 0;
}
