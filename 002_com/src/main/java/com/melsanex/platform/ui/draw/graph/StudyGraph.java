/*
 * Draws one study in its own chart pane, with a price scale, a legend label and a settings button
 * placed after the legend. The primary study is set through setPrimaryStudy, either directly or
 * when loadFromModel2 finds a StudyWrapper2 in figureMap under the model's id, and most methods do
 * nothing while it is null. needsRecalc fits the price scale to the study's values over the
 * visible time span; notifyFigures and onEvent push data to the visible figures before calling it.
 * A property listener on the underlying study, and model updates that match the study's settings
 * id, request a new layout.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.TemplateTitle;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Plot;
import app.analysis.AnalysisModel;
import app.analysis.SingleGraphModel;
import app.analysis.StudyCollection;
import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;
import app.chart.bars.TextLabel;
import app.cloud.AppSettings;
import app.draw.button.SettingsButton;
import app.study.InsetSettings;
import app.study.Strategy;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import replay.DataUpdate;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

/** Plots one study */
public class StudyGraph extends ChartGraph 
{
  private StudyWrapper2 primaryStudy;
  private SettingsButton studyButton;
  /**
   * Added to the primary study's underlying study in setPrimaryStudy and removed from it there
   * when the study is replaced; only events whose source is that same study trigger a layout.
   */
  private PropertyChangeListener propertyListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if(evt.getSource() == primaryStudy.getStudy())
        requestLayout();
    }
  };;

  
  public StudyGraph(StudyCollection parent, ChartModel model) {
    super(parent, model, model.getTimeAxis());

    // Starts as a plain axis; updatePriceScale swaps it for an InstrumentScale once a study whose
    // plot has an instrument is set.
    priceScale = new ChartAxis(this);
    
    legend = new TextLabel(this, "", -1, AppSettings.getStudyLabelTextStyle().withColor(model.getChartTheme().CHART_LABEL_TEXT));
    legend.setPosition(toPoint(5, 8));
    
    studyButton = new SettingsButton(this);
    
    addFigures(studyButton);
  }
  
  
  @Override
  public void initializeLayout() {
    super.initializeLayout();
    
    // Rebuilt with the chart window's theme colour, at the same 5,8 position the constructor used.
    legend = new TextLabel(this, "", -1, AppSettings.getStudyLabelTextStyle().withColor(chartWindow.getChartTheme().CHART_LABEL_TEXT));
    legend.setPosition(toPoint(5, 8));

    // Fills in the new label's text and places the settings button relative to it.
    onLayoutChanged();
  }
  
  public void calculateStudies(final Map invalidBars, final int modificationPasses) {
    // With no primary study nothing is calculated, not even by the base class.
    if(primaryStudy == null) return;
    primaryStudy.applyMap(invalidBars, modificationPasses);
    super.calculateStudies(invalidBars, modificationPasses);
  }

  /**
   * Also true when no study is set, since instanceof is false for null.
   */
  public boolean isPlainStudy() { return !(primaryStudy instanceof StudyWrapper); }
  
  public void scheduleAlertRefresh() {
    // A strategy is handed to the chart; any other study instead has this graph's model removed
    // from the analysis model, with history cleared before and undo committed after.
    if(primaryStudy instanceof Strategy) {
      chartWindow.getChart().setStrategy((Strategy)primaryStudy);
    }
    else {
      AnalysisModel analysisModel = chartWindow.getChart().getAnalysisModel();
      analysisModel.clearHistory();
      analysisModel.removeGraph((SingleGraphModel)getModel());
      analysisModel.commitUndo();
    }
  }
  

  @Override
  public void loadFromModel2() {
    super.loadFromModel2();
    // The primary study is the figure stored under the graph model's own id.
    ChartFigure f = (ChartFigure)figureMap.get(model.getId());
    if(f != null  && f instanceof StudyWrapper2) {
      setPrimaryStudy((StudyWrapper2)f);
      addFigures(studyButton);
    }
    else
      Util.log.warning("StudyGraph::loadFromModel() primary study not found!");
  }

  public String getName() {
    // Falls back to the translated new-graph label until a study is set.
    return (primaryStudy == null)?translate("LBL_NEW_GRAPH"):primaryStudy.getLabel2();
  }

  public void notifyFigures() {
    updateFigureSets();
    // Call setData for all visible figures.
    for(Drawable f : (List<Drawable>)getVisibleFigures())
      f.setData2();
    // The boolean result is not needed here; the call refits the price scale to the new data
    // before onInit.
    needsRecalc();
    onInit();
  }

  public void onEvent(DataUpdate update) {
    for(Drawable f : (List<Drawable>)getVisibleFigures())
      f.onDataChange(update);
    needsRecalc();
    onInit();
  }

  private void updateInsets() {
    if(primaryStudy == null) return;
    StudyWrapper2 study = primaryStudy;    
    Plot plot = study.getPlot2();
    // Saved inset settings live in the style's plots map, keyed by study id.
    InsetSettings insetSettings = (InsetSettings)study.getStyle().getPlots().get(study.getStudyId());    
    // When no settings exist both paddings come from the plot's defaults, otherwise both come from
    // the settings.
    priceScale.setTopPadding((insetSettings == null)?plot.getTopInsetPixels():insetSettings.getTopInset());
    priceScale.setBottomPadding((insetSettings == null)?plot.getBottomInsetPixels():insetSettings.getBottomInset());
  }
  
  public void refreshIfChanged() {
    if(primaryStudy == null) return;
    final StudyWrapper2 study = primaryStudy;
    ChartAxis priceScale = this.priceScale;
    InsetSettings insetSettings = (InsetSettings)study.getStyle().getPlots().get(study.getStudyId());

    // The scale's insets are copied into any saved inset settings.
    if(insetSettings != null) {
      // The casts drop fractions, so a padding of 12.7 is saved as 12.
      insetSettings.setTopInset((int)priceScale.getTopPadding());
      insetSettings.setBottomInset((int)priceScale.getBottomPadding());
    }
    study.markDirty();
    
    onInit();
    onFiguresChanged();
  }

  /**
   * Returns whatever setRange reports, and false without touching the range when there is no study
   * or no bounds. Example: primary boundary 10 and price 50, another anchorable in-view study with
   * boundary 8 and price 60, plot with both fixed values set: the range becomes 8 to 60.
   */
  public boolean needsRecalc() {
    if(primaryStudy == null) return false;
    final StudyWrapper2 study = primaryStudy;
    ChartAxis priceScale = this.priceScale;
    Plot plot = study.getPlot2();
    // Axis length tracks the pane height, and the visible time span comes from the size
    // rectangle's left and right edges.
    priceScale.setAxisLength(bounds.getHeight());
    priceScale.setOffset(plot.getMinTick());

    final TimeAxis timeAxis = getTimeAxis();
    Rectangle2D r = getSizeRect();
    long start = timeAxis.xToTimeExact(r.getX());
    long end = timeAxis.xToTimeExact(r.getMaxX());
    
    // The study's boundary gives the low end; other studies can only lower it when the plot has a
    // fixed bottom value.
    Double lowest = study.getBoundaryAt(start, end);
    if(plot.getFixedBottomValue() != null) {
      for(final StudyWrapper2 wrapper : (List<StudyWrapper2>)studies.getStudies()) {
        if(!wrapper.isAnchorable() || !wrapper.isInView()) continue;
        Double b = wrapper.getBoundaryAt(start, end);
        Double l = wrapper.getPriceAt(start, end);
        // A wrapper is used only when it has both a boundary and a price in the span, and only
        // once the primary study has a low value of its own.
        if(lowest != null && b != null && l != null && b < lowest) lowest = b;
      }
    }

    // The high end is the study's price; with a fixed top value, other anchorable in-view studies
    // can raise it.
    Double highest = study.getPriceAt(start, end);
    if(plot.getFixedTopValue() != null) {
      for(final StudyWrapper2 wrapper : (List<StudyWrapper2>)studies.getStudies()) {
        if(!wrapper.isAnchorable() || !wrapper.isInView()) continue;
        Double b = wrapper.getBoundaryAt(start, end);
        Double h = wrapper.getPriceAt(start, end);
        if(highest != null && b != null && h != null && h > highest) highest = h;
      }
    }
    if(lowest == null || highest == null) return false;
    return priceScale.setRange(lowest, highest);
  }

  protected void onLayoutChanged() {
    if(primaryStudy == null) return;
    // With the legend hidden the label starts empty, yet a template name can still be appended,
    // giving just " (name)".
    String lbl = primaryStudy.getStyle().isShowLegend()?primaryStudy.buildLabel():"";
    if(primaryStudy.hasTemplate() && AppConfig.getTemplateTitle() != TemplateTitle.LABELS_ONLY)
      lbl += " (" + primaryStudy.findTemplate().getName() + ")";
    legend.setText(lbl);
    legend.updateLayout();
    layoutLabels();
  }

  protected void paintLegend(FXGraphics2D g) {
    if(primaryStudy == null || !primaryStudy.getStyle().isShowLegend()) return;
    // Made only when the graph is laid out: the label takes the chart theme's label colour at each paint.
    legend.setColor(chartWindow.getChartTheme().CHART_LABEL_TEXT);
    super.paintLegend(g);
  }

  public void onValueChanged(StudyWrapper2 wrapper, final ValueDescriptor d, final Object oldValue, final Object newValue) {
    super.onValueChanged(wrapper, d, oldValue, newValue);
    // Only the study's style decides whether a value change needs a new layout.
    if(wrapper.getStyle().isRequiresLayout())
      requestLayout();
  }


  public void layoutLabels() {
    super.layoutLabels();
    // The button sits 6 px right of the legend, or of the side bar when that is in view; with no
    // study the base layout still runs but the button is left where it was.
    double x = legend.getBounds().getMaxX() + 6;
    final StudyWrapper2 study = primaryStudy;
    if(study == null) return;
    if(sideBar.isInView()) x = sideBar.getBounds().getMaxX() + 6;
    studyButton.setLocation(x, legend.getBounds().getY() - 1);
    // The button is shown and hidden together with the legend.
    studyButton.setVisible(study.getStyle().isShowLegend());
    markDirty();
  }

  
  public void setPrimaryStudy(StudyWrapper2 primaryStudy) {
    // The listener is moved from the old study to the new one so only one study is watched.
    if(this.primaryStudy != null) this.primaryStudy.getStudy().removePropertyChangeListener(propertyListener);
    this.primaryStudy = primaryStudy;
    if(primaryStudy == null) {
      requestLayout();
      markDirty();
      return;
    }
    // The study goes first in the graph's studies, and into figureMap under its id when that id is
    // set and free.
    if(!studies.contains(primaryStudy))
      studies.insertAt(0, primaryStudy);
    if(primaryStudy.getId2() != null && !figureMap.containsKey(primaryStudy.getId2()))
      figureMap.put(primaryStudy.getId2(), primaryStudy);
    primaryStudy.getStudy().addPropertyChangeListener(propertyListener);
    // Runs only after the null return above, since updatePriceScale reads the primary study
    // without a null check.
    updatePriceScale();
    requestLayout();
    markDirty();
  }
  
  /**
   * Requires a primary study. An instrument plot gets an InstrumentScale, replaced when the
   * instrument is a different object; otherwise a plain axis takes the plot's abbreviation flag
   * and tick offset. Inversion and insets apply to both kinds.
   */
  void updatePriceScale() {
    final Plot plot = primaryStudy.getPlot2();
    
    if(plot.getInstrument() != null) {
      final MWInstrument instr = ((Ticker)plot.getInstrument()).getInstrument();
      if(!(priceScale instanceof InstrumentScale))
        priceScale = new InstrumentScale(this, chartWindow, instr);
      else if(((InstrumentScale)priceScale).getInstrument() != instr)
        priceScale = new InstrumentScale(this, chartWindow, instr);
    }
    else {
      if(priceScale instanceof InstrumentScale) priceScale = new ChartAxis(this);
      priceScale.setAbbreviated(plot.isFormatMK());
      priceScale.setOffset(plot.getMinTick());
    }
    priceScale.setInverted(primaryStudy.getStyle().isInverted());
    updateInsets();
  }

  
  
  // A study graph has only one study, the primary one
  public StudyWrapper2 getSelectedStudy() { return primaryStudy; }

  /** Draws the strategy in this graph beside its study, as one of the graph's studies (see addFigures). */
  public void addStrategy(Strategy strategy) { addFigures(strategy); }
  /** The settings of the graph's study (its id is the graph's); null before a study is set. */
  public app.study.StudyModel getSettings() { return primaryStudy == null ? null : primaryStudy.getStyle(); }


  public void onModelsUpdated(StudyCollection parent, final List ids) {
    super.onModelsUpdated(parent, ids);
    if(primaryStudy == null) return;
    
    for(Long id : (List<Long>)ids) {
      // Each matching id refreshes the scale, the layout and the whole chart, so a repeated id
      // does so again.
      if(Util.compare(primaryStudy.getStyle().getId(), id)) {
        updatePriceScale();
        requestLayout();
        chartWindow.getChart().refreshChart(true, true);
      }
    }
  }


}
