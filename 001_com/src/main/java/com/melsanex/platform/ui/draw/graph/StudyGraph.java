/*
 * Renders one study's output as a chart graph. It listens for the study's property changes and
 * places buy and sell marker items beside the title label. The markers show while the pointer is
 * over the title area or the study is active. setStudy registers the listener, puts the study into
 * operators and figures, and rebuilds the scale. rebuildScale picks an InstrumentScale when the
 * plot has an instrument and a GraphScale otherwise; updateScale then applies insets or a fixed
 * range from the stored StudyScale. loadFromModel2 finds the study in figures by the model's
 * primary key, and most methods do nothing while no study is set.
 */
package com.melsanex.platform.ui.draw.graph;

import app.drawing.DrawingRef;
import app.drawing.FigureModel;
import app.drawing.SingleGraphModel;
import fonts.AppConfig;
import history.HistoryEvent;
import app.model.Figure2;
import app.model.GraphItem;
import items.TextLabel;
import app.study.StudyContext;
import studies.StudyPanel;
import studies.StudyScale;
import app.study.StudyWrapper;
import signals.SignalBuy;
import signals.SignalSell;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.ScaleType;
import com.melsanex.platform.common.Enums.TemplateTitle;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Plot;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javafx.scene.input.MouseEvent;

/**
 * A graph which renders the output of a study
 */
@SuppressWarnings("serial")
public class StudyGraph extends BaseGraph
{
  /**
   * Null until setStudy runs; paint, layout, label and mouse handling all return early while it is
   * null.
   */
  private StudyWrapper study;
  private SignalBuy signalBuy;
  private SignalSell signalSell;
  private PropertyChangeListener studyListener;

  public StudyGraph(FigureModel model, ChartContext ctx)
  {
    super(model, ctx, ctx.getGraphConfig());
    // Reads the study field when an event fires, so it always follows the current study. Only
    // valuesUpdated and rangeUpdated invalidate the graph, and only when recalc-on-change is
    // enabled.
    studyListener = e -> {
      StudyWrapper w = study;
      if (w == null || !w.getStudySettings().isRecalcOnChange()) return;

      String prop = e.getPropertyName();
      if ("valuesUpdated".equals(prop) || "rangeUpdated".equals(prop))
        invalidate();
    };

    // Starting scale; rebuildScale may later replace it with an InstrumentScale.
    scale = new GraphScale(this);
    titleLabel = new TextLabel(this, "", -1.0, AppConfig.getLabelFont().withColor(ctx.getColors().CHART_LABEL_TEXT));
    titleLabel.setOffset(createOffset(5.0, 8.0));
    // Both markers start hidden and are only shown through setMarkersVisible.
    signalBuy = new SignalBuy(this);
    signalBuy.setVisible(false);
    signalSell = new SignalSell(this);
    signalSell.setVisible(false);
    addItems(new GraphItem[] { signalBuy, signalSell });
  }

  @Override
  public List getItems()
  {
    // The title label is not in this list.
    GraphItem[] items = new GraphItem[] { valuesLabel, statusLabel, signalBuy, signalSell };
    return CommonUtils.toList(items);
  }

  private void setMarkersVisible(boolean visible)
  {
    // Both markers change together, and only when their state differs from the request. For
    // example, buy shown and sell hidden with visible=true shows both with a single refresh, while
    // repeated calls in the same state do nothing.
    if (visible && (!signalBuy.isVisible() || !signalSell.isVisible()))
    {
      signalBuy.setVisible(true);
      signalSell.setVisible(true);
      updateView();
      notifyChanged();
    }
    else if (!visible && (signalBuy.isVisible() || signalSell.isVisible()))
    {
      signalBuy.setVisible(false);
      signalSell.setVisible(false);
      updateView();
      notifyChanged();
    }
  }

  @Override
  public void onMouseMove(MouseEvent e, Point2D pt)
  {
    if (study == null) return;
    if (!study.getStudySettings().isVisible()) return;

    Rectangle2D rect = titleLabel.getBounds();
    // Markers sit at x and x+22, so the extra 44 covers both slots. Example: a title 100 wide and
    // a values label 50 wide give 100+44+56 = 200.
    double width = rect.getWidth() + 44;
    if (valuesLabel.isVisible()) width += (valuesLabel.getWidth() + 6);

    Rectangle2D r = toGraphRect(rect.getX(), rect.getY(), width, rect.getHeight());
    // An active study keeps the markers shown even when the pointer is outside the area.
    boolean inside = r.contains(pt) || study.isActive();
    setMarkersVisible(inside);
  }

  @Override
  public void onMouseEvent(MouseEvent event)
  {
    if (study == null) return;
    // The event is ignored; setStudy's onChanged callback calls this with null.
    setMarkersVisible(study.isActive());
  }

  @Override
  public void refreshLabel()
  {
    super.refreshLabel();
    // Recreated with the current label colour, using the same offset as the constructor.
    titleLabel = new TextLabel(this, "", -1.0, AppConfig.getLabelFont().withColor(chartContext.getColors().CHART_LABEL_TEXT));
    titleLabel.setOffset(createOffset(5.0, 8.0));
    updateLabelText();
  }

  @Override
  public void applySettings(Map m, int mask)
  {
    if (study == null) return;
    // The study's settings are applied before the base class's.
    study.applySettings(m, mask);
    super.applySettings(m, mask);
  }

  public boolean isStandardStudy()
  {
    // Also true when no study is set.
    return !(study instanceof StudyContext);
  }

  public void openEditor()
  {
    if (study instanceof StudyPanel)
    {
      StudyPanel sp = (StudyPanel) study;
      // A StudyPanel goes to the chart's study editor; any other study is wrapped in a drawing
      // ref, which assumes the model is a SingleGraphModel.
      chartContext.getChart().editStudy(sp);
    }
    else
    {
      DrawingRef ref = chartContext.getChart().createDrawingRef();
      ref.begin();
      ref.setModel((SingleGraphModel) getModel());
      ref.end();
    }
  }

  @Override
  public void loadFromModel2()
  {
    super.loadFromModel2();
    // The primary key selects the graph's main study; the markers are re-added after it is set.
    Figure2 figure = (Figure2) figures.get(graphModel.getPrimaryKey());
    if (figure != null && figure instanceof StudyWrapper)
    {
      setStudy((StudyWrapper) figure);
      addItems(new GraphItem[] { signalBuy, signalSell });
    }
    else
    {
      CommonUtils.log.warning("StudyGraph::loadFromModel() primary study not found!");
      CommonUtils.dumpStack();
    }
  }

  /**
   * Return a title for this graph.  If there is a study associated with the graph,
   * return the study title otherwise return a generic string.
   */
  @Override
  public String getTitle()
  {
    return study == null ? getString("LBL_NEW_GRAPH") : study.getName();
  }

  @Override
  public void recalc()
  {
    beginUpdate();
    // Every item is updated between beginUpdate and endUpdate, then one repaint follows.
    for (GraphItem i : (List<GraphItem>) getAllItems())
      i.update();
    endUpdate();
    repaint();
  }

  @Override
  public void applyContext(HistoryEvent e)
  {
    beginUpdate();
    for (GraphItem i : (List<GraphItem>) getAllItems())
      i.apply(e);
    endUpdate();
    repaint();
  }

  private void updateScale()
  {
    StudyWrapper s = study;
    if (s == null) return;

    Plot plot = s.getPlot2();
    StudyScale ss = (StudyScale) s.getStudySettings().getScales().get(s.getPlotKey());
    if (ss != null)
    {
      // Auto and default scales keep the stored insets. Other types zero the insets so the fixed
      // range spans the full height.
      if (ss.getScaleType() == ScaleType.AUTO_SCALE || ss.getScaleType() == ScaleType.DEFAULT)
      {
        scale.setTopInset(ss.getTopInset());
        scale.setBottomInset(ss.getBottomInset());
      }
      else
      {
        scale.setTopInset(0.0);
        scale.setBottomInset(0.0);
        if (ss.getScaleType() == ScaleType.SPECIFIC_RANGE)
          scale.setRange(ss.getMin(), ss.getMax());
        if (ss.getScaleType() == ScaleType.RANGE)
          scale.setRange(ss.getMax() - (ss.getValuePerPixel() * scale.getHeight()), ss.getMax());
      }
    }
    else
    {
      // With no stored StudyScale, the plot's pixel insets are used.
      scale.setTopInset(plot.getTopInsetPixels());
      scale.setBottomInset(plot.getBottomInsetPixels());
    }
  }

  /**
   * Copy the settings from the graph to the study.
   */
  @Override
  public void syncScaleToStudy()
  {
    StudyWrapper s = study;
    if (s == null) return;

    GraphScale sc = scale;
    StudyScale ss = (StudyScale) s.getStudySettings().getScales().get(s.getPlotKey());
    // The graph scale insets are copied into the stored study scale, if one exists.
    if (ss != null)
    {
      ss.setTopInset(sc.getTopInset());
      ss.setBottomInset(sc.getBottomInset());
    }
    // Marking the range dirty lets the study recompute with the new insets.
    s.markRangeDirty();
    repaint();
    notifyChanged();
  }

  @Override
  public boolean isSelectable()
  {
    StudyWrapper s = getStudy();
    // Only auto-scaled studies can be selected.
    return s != null && s.isAutoScale();
  }

  @Override
  public boolean updateRange()
  {
    StudyWrapper s = study;
    if (s == null || !rangeDirty) return false;

    // The flag is cleared before computing, so each dirty mark causes at most one computation.
    // When both bounds are null, nothing is applied.
    rangeDirty = false;
    Double[] range = s.computeRange(scale);
    if (range[0] != null || range[1] != null)
      return applyRange(range[0], range[1]);

    return false;
  }

  @Override
  protected void updateLabelText()
  {
    StudyWrapper study = this.study;
    if (study == null) return;

    // A hidden study gets an empty title, but the settings panel name can still be appended, for
    // example " (name)".
    String text = study.getStudySettings().isVisible() ? study.buildTitle() : "";
    if (study.hasSettingsPanel())
      if (PlatformSettings.getTemplateTitle() != TemplateTitle.LABELS_ONLY)
        text += " (" + study.findSettingsPanel().getName() + ")";
    titleLabel.setText(text);
    titleLabel.updateSize();
    layoutItems();
  }

  @Override
  protected void paint(FXGraphics2D gr)
  {
    StudyWrapper s = study;
    // A hidden study paints nothing, not even base-class content.
    if (s == null || !s.getStudySettings().isVisible()) return;
    super.paint(gr);
  }

  @Override
  public void onSettingChanged(StudyWrapper study, ValueDescriptor d, Object oldValue, Object newValue)
  {
    super.onSettingChanged(study, d, oldValue, newValue);
    // Checks the study passed in, not the field.
    if (study.getStudySettings().isRecalcOnChange())
      invalidate();
  }

  @Override
  public void layoutItems()
  {
    super.layoutItems();
    // Computed after the base layout. The markers go 6 px right of the title, or of the values
    // label when it is shown, and 1 px above the title's top.
    double x = titleLabel.getBounds().getMaxX() + 6;
    StudyWrapper study = this.study;
    if (study == null) return;

    if (valuesLabel.isVisible())
      x = valuesLabel.getBounds().getMaxX() + 6;

    signalBuy.setLocation(x, titleLabel.getBounds().getY() - 1);
    signalSell.setLocation(x + 22, titleLabel.getBounds().getY() - 1);
    updateView();
  }

  /**
   * Assigns the study to the graph and refreshes the graph view
   */
  public void setStudy(StudyWrapper study)
  {
    // Detaches from the old study so its events stop invalidating this graph.
    if (this.study != null)
      this.study.getStudy().removePropertyChangeListener(studyListener);

    this.study = study;
    if (study == null)
    {
      invalidate();
      updateView();
      return;
    }
    // Recomputes marker visibility from the study's active state whenever the study reports a
    // change.
    study.setOnChanged(() -> onMouseEvent(null));

    // Inserted first in operators; the contains check prevents duplicates.
    if (!operators.contains(study))
      operators.add(0, study);

    // Registered only when the key is non-null and not already present.
    if (study.getKey() != null && !figures.containsKey(study.getKey()))
      figures.put(study.getKey(), study);

    study.getStudy().addPropertyChangeListener(studyListener);
    rebuildScale();
    invalidate();
    updateView();
  }

  /* package */ void rebuildScale()
  {
    // Setup the scale for the instrument if one is available
    Plot plot = study.getPlot2();
    if (plot.getInstrument() != null)
    {
      // Assumes the plot's instrument is a Ticker.
      MWInstrument instrument = ((Ticker) plot.getInstrument()).getInstrument();
      // A new InstrumentScale is created only when the current scale is of another type or holds a
      // different instrument by reference.
      if (!(this.scale instanceof InstrumentScale))
        this.scale = new InstrumentScale(this, chartContext, instrument);
      else if (((InstrumentScale) this.scale).getInstrument() != instrument)
        this.scale = new InstrumentScale(this, chartContext, instrument);
    }
    else
    {
      // Without an instrument, the graph falls back to a GraphScale using the plot's MK format and
      // minimum tick.
      if (this.scale instanceof InstrumentScale)
        this.scale = new GraphScale(this);
      this.scale.setFormatMK(plot.isFormatMK());
      this.scale.setMinTick(plot.getMinTick());
    }
    // Applies to whichever scale is now in place.
    this.scale.setScaleMode(study.getStudySettings().getScaleMode());
    updateScale();
  }

  @Override
  public StudyWrapper getStudy()
  {
    return study;
  }

  @Override
  public void onDataChanged(FigureModel model, List figureIds)
  {
    super.onDataChanged(model, figureIds);
    if (study == null) return;
    for (Long id : (List<Long>) figureIds)
    {
      // Each matching id repeats the rebuild, invalidate and chart refresh, so duplicate ids
      // repeat the work.
      if (CommonUtils.isEqual(study.getStudySettings().getFigureId(), id))
      {
        rebuildScale();
        invalidate();
        chartContext.getChart().refresh(true, true);
      }
    }
  }
}
