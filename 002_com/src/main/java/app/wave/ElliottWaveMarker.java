/*
 * Draws one Elliott wave label on a chart at a draggable anchor point. Degree, wave type and font
 * come from the component's settings in refreshState, which then rebuilds the label. updateLayout
 * places a rounded hit box around the label, and both contains and draw use that box. The marker
 * also listens to app config so that changes to the Elliott wave settings restyle the label. Its
 * context menu changes degree, wave type and the chart window's wave visibility bounds.
 */
package app.wave;

import app.chart.bars.LabeledPoint;
import app.icons.ComponentModel;
import app.icons.RectItem;
import settings.EnumValue;
import settings.FontSetting;
import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

import java.awt.geom.Point2D;
import static java.lang.Math.max;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class ElliottWaveMarker extends RectItem implements ConfigListener
{
  /**
   * The anchor hides its own label because the marker draws the wave text itself.
   */
  LabeledPoint anchor = new LabeledPoint(this).setShowLabel(false).setDraggable(true);

  Enums.WaveDegree degree;
  Enums.WaveType waveType;
  FontSetting font;

  TextLabel label;
  /** The label's box, where a click or hover hits the marker; laid out before each draw. */
  java.awt.geom.RoundRectangle2D hitArea = new java.awt.geom.RoundRectangle2D.Double();
  /**
   * Set by updateLayout when the label was pushed off a row edge; draw then outlines the label's
   * box.
   */
  boolean labelOffsetApplied = false;

  ElliottWaveMarker(ComponentModel model, ChartGraph chartGraph)
  {
    super(model, chartGraph);

    // The anchor is registered under "center", the coordinate the placement tool sets.
    // refreshState must run before any layout, because updateLabel needs degree, waveType and
    // font.
    labels.put("center", anchor);
    items.addItem(anchor);
    refreshState();

    AppConfig.addListener(this);
  }

  @Override
  public void updated(Enums.ConfigOption option)
  {
    // Only Elliott wave config changes matter here, and the label is rebuilt before the layout is redone.
    if (option != Enums.ConfigOption.ELLIOTT_WAVE) return;
    updateLabel();
    onLayoutChanged();
  }

  @Override
  public void destroy()
  {
    super.destroy();
    // Unregisters the config listener that the constructor added.
    AppConfig.removeListener(this);
  }

  public Enums.WaveDegree getDegree3(){return degree;}

  @Override
  public void refreshState()
  {
    super.refreshState();

    var settings = ((ComponentModel)figure).getSettings();
    degree = (Enums.WaveDegree)settings.getEnum("degree");
    waveType = (Enums.WaveType)settings.getEnum("waveType");
    font = (FontSetting)settings.get("font");
    // The label is rebuilt after all three settings are read, because its text and style depend on
    // them.
    updateLabel();
  }

  @Override
  public boolean isInView()
  {
    if (!super.isInView()) return false;

    // A marker in view is still hidden when the chart window's visibility rules exclude its
    // degree.
    return getChartPanel().getChartWindow().isWaveVisible(degree);
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D loc)
  {
    // Without a chart panel, no items are added to the menu.
    if (getChartPanel() == null) return;
    var subMenu = createSubMenu(menu, "LBL_DEGREE");
    addAnalysisAction(subMenu, Enums.Action.INCREASE_DEGREE);
    addAnalysisAction(subMenu, Enums.Action.DECREASE_DEGREE);
    UIUtil.addSeparator(subMenu);
    addDegreeItem(subMenu, Enums.WaveDegree.PRIMARY);
    addDegreeItem(subMenu, Enums.WaveDegree.INTERMEDIATE);
    addDegreeItem(subMenu, Enums.WaveDegree.MINOR);
    addDegreeItem(subMenu, Enums.WaveDegree.MINUTE);
    addDegreeItem(subMenu, Enums.WaveDegree.MINUETTE);
    addDegreeItem(subMenu, Enums.WaveDegree.SUBMINUETTE);
    addDegreeItem(subMenu, Enums.WaveDegree.MICRO);
    addDegreeItem(subMenu, Enums.WaveDegree.SUBMICRO);
    addDegreeItem(subMenu, Enums.WaveDegree.MINISCULE);
    addDegreeItem(subMenu, Enums.WaveDegree.NANO);
    addDegreeItem(subMenu, Enums.WaveDegree.SUBNANO);
    addDegreeItem(subMenu, Enums.WaveDegree.PICO);
    UIUtil.addSeparator(subMenu);
    addDegreeItem(subMenu, Enums.WaveDegree.SUPER_MILLENNIUM);
    addDegreeItem(subMenu, Enums.WaveDegree.MILLENNIUM);
    addDegreeItem(subMenu, Enums.WaveDegree.SUB_MILLENNIUM);
    addDegreeItem(subMenu, Enums.WaveDegree.GRAND_SUPERCYCLE);
    addDegreeItem(subMenu, Enums.WaveDegree.SUPERCYCLE);
    addDegreeItem(subMenu, Enums.WaveDegree.CYCLE);

    var waveMenu = createSubMenu(menu, "LBL_WAVE_TYPE");
    // Each wave type item shows its text for the marker's current degree and is checked if it is
    // the current type.
    for(var wt : Enums.WaveType.values())
      addItem(waveMenu, wt.getText(degree), waveType == wt,  settings -> settings.setProperty("waveType", new EnumValue(wt)));

    // Without a degree, the hide-waves submenu is left out, since its items are built from the
    // degree.
    if (degree  == null) return;
    var chartWindow = getChartPanel().getChartWindow();
    var hideWavesMenu = createSubMenu(menu, "LBL_HIDE_WAVES");
    addItem(hideWavesMenu, translate("ACTION_HIDE_BELOW_DEGREE",  degree.toString()), chartWindow.getWaveVisibility() == Enums.WaveVisibility.HIDE_BELOW && chartWindow.getWaveDegreeLow() == degree, () -> {chartWindow.setWaveVisibility(Enums.WaveVisibility.HIDE_BELOW); chartWindow.setWaveDegreeLow(degree);});
    // "Below or equal" sets the low bound one degree higher, but SUPER_MILLENNIUM keeps itself as
    // the bound. The "above or equal" item mirrors this with the next lower degree and PICO. Each
    // item is checked when the window's current mode and bound match it.
    addItem(hideWavesMenu, translate("ACTION_HIDE_BELOW_EQUAL_DEGREE",  degree.toString()), chartWindow.getWaveVisibility() == Enums.WaveVisibility.HIDE_BELOW && chartWindow.getWaveDegreeLow() == degree.nextHigherDegree(), () -> {chartWindow.setWaveVisibility(Enums.WaveVisibility.HIDE_BELOW); chartWindow.setWaveDegreeLow(degree == Enums.WaveDegree.SUPER_MILLENNIUM ? degree : degree.nextHigherDegree());});
    addItem(hideWavesMenu, translate("ACTION_HIDE_ABOVE_DEGREE",  degree.toString()), chartWindow.getWaveVisibility() == Enums.WaveVisibility.HIDE_ABOVE && chartWindow.getWaveDegreeHigh() == degree, () -> {chartWindow.setWaveVisibility(Enums.WaveVisibility.HIDE_ABOVE); chartWindow.setWaveDegreeHigh(degree);});
    addItem(hideWavesMenu, translate("ACTION_HIDE_ABOVE_EQUAL_DEGREE",  degree.toString()), chartWindow.getWaveVisibility() == Enums.WaveVisibility.HIDE_ABOVE && chartWindow.getWaveDegreeHigh() == degree.nextLowerDegree(), () -> {chartWindow.setWaveVisibility(Enums.WaveVisibility.HIDE_ABOVE); chartWindow.setWaveDegreeHigh(degree == Enums.WaveDegree.PICO ? degree : degree.nextLowerDegree());});
  }

  private void addDegreeItem(Menu menu, Enums.WaveDegree degree)
  {
    // Picking a degree goes to WaveUtil for all the chart's selected figures, not only this marker.
    addItem(menu, degree.toString(), this.degree == degree,  () -> {
      var chart = getChartPanel().getChartWindow().getChart();
      WaveUtil.setDegrees(chart.getSelectedStudies(), degree);
    });
  }

  @Override
  public boolean contains(Point2D pt)
  {
    // A hit on either the anchor or the label box counts as a hit on the marker.
    if (anchor.contains(pt)) return true;
    return hitArea.contains(pt.getX(), pt.getY());
  }

  @Override
  public String getTooltip(Point2D pt)
  {
    var chartGraph = getChartPanel();
    if (chartGraph == null) return "";
    var chart = chartGraph.getChartWindow();
    // The tooltip is empty without a chart panel or without an active instrument.
    if (chart.getActiveInstrument() == null) return "";

    var tt = translate("LBL_WAVE_TYPE")+": "+waveType.getText(degree);
    tt += "\n"+translate("LBL_DEGREE")+": "+degree;
    var price = anchor.getPrice();
    tt += "\n"+translate("LBL_PRICE")+": "+formatPrice(price);
    var barSize = chart.getBarSize();
    var time = anchor.getTime();
    // For fixed-size bars, the time is rounded to the day on bars that are not intraday. On
    // intraday bars it is rounded to the minute, except second and millisecond bars, which keep
    // their exact time.
    if (barSize.isFixedSize())
    {
      if (!barSize.isIntraday())
        time = com.melsanex.common.Util.roundDay(time);
      else if (!Util.in(barSize.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND))
        time = com.melsanex.common.Util.roundMinute(time);
    }
    tt += "\n"+ChartUtil.formatTimestamp(time, chart.getTimeZone());
    return tt;
  }

  @Override
  public String getDisplayName()
  {
    return waveType+" ("+degree+")";
  }

  @Override
  public String getTitle()
  {
    return waveType+" ("+degree+") "+formatCoordinate(anchor.getCoordinate());
  }

  private void updateLabel()
  {
    if (degree == null) return;
    var desc = AppConfig.getElliottWaveSettings().getDegree(degree);
    // Style precedence: the marker's own font setting, when enabled, overrides font and color.
    // Otherwise the degree's configured font and color apply, with serifFont18 when the degree has
    // no config. A missing color falls back to the item's text color.
    var font = desc == null ? AppFonts.serifFont18 : desc.getFont();
    var fontColor = desc == null ? null : desc.getFontColor();
    if (this.font.isEnabled())
    {
      font = this.font.getFont();
      fontColor = this.font.getColor(getDefaults());
    }
    if (fontColor == null)
      fontColor = getTextColor();
    label = createLabel(waveType.getText(degree), new TextStyle(font, fontColor));
  }

  @Override
  public void updateLayout()
  {
    super.updateLayout();
    if (label == null) return;
    var coord = anchor.getPosition();
    var pg = getChartPanel();
    labelOffsetApplied = false;

    // On intraday charts, an anchor within 8 pixels of its row's top or bottom edge moves the
    // label outside the row by half the label height plus 5. For example, with a 20-pixel label
    // and a row top at 100, an anchor at 104 puts the label's center at 85.
    if (pg.isIntraday())
    {
      var row = ((PriceGraph)pg).getRowAtY(coord.getX());
      if (row != null)
      {
        var rect = row.getBounds();
        var offset = label.getHeight()/2 + 5;
        var pad = 8;
        if (coord.getY() >= rect.getY()-pad && coord.getY() <= rect.getY()+pad)
        {
          coord = toCoordinate(coord.getX(), rect.getY() - offset);
          labelOffsetApplied = true;
        }
        else if (coord.getY() >= rect.getMaxY()-pad && coord.getY() <= rect.getMaxY()+pad)
        {
          coord = toCoordinate(coord.getX(), rect.getMaxY() + offset);
          labelOffsetApplied = true;
        }
      }
    }

    // The box is the label's size centered on the possibly shifted point, with corner arcs of 8.
    var rect = createRect(coord.getX()-label.getWidth()/2.0, coord.getY()-label.getHeight()/2, label.getWidth(), label.getHeight());
    hitArea = createRoundRect(rect, 8, 8);
  }

  @Override
  public void draw(FXGraphics2D g)
  {
    if (label == null) return;

    // Drawing is centered on the hit box rather than the anchor, so any layout offset is kept.
    var coord = toCoordinate(hitArea.getCenterX(), hitArea.getCenterY());

    if (isHighlighted() || isSelected())
    {
      g.setColor(getDefaults().getFillColor());
      // The fill circle's diameter is the label's larger side plus 4, so a 30 by 20 label gets a
      // 34-pixel circle.
      var size = max(label.getWidth(), label.getHeight())+4;
      g.fillOval(coord.getX()-size/2, coord.getY()-size/2, size, size);
    }

    g.setColor(label.getStyle().getColor(getDefaults()));
    // Degrees flagged with circle get an outline of the same size in the label's color.
    if (degree.circle)
    {
      applyLine(g, new LineInfo(label.getStyle().getColor(getDefaults())));
      var size = max(label.getWidth(), label.getHeight())+4;
      g.drawOval(coord.getX()-size/2, coord.getY()-size/2, size, size);
    }
    label.draw(g, coord);

    if (labelOffsetApplied)
      drawHighlight(g);
  }

  /** Outlines the label's box, marking a label pushed off a row edge. */
  private void drawHighlight(FXGraphics2D g)
  {
    g.setColor(label.getStyle().getColor(getDefaults()));
    g.draw(hitArea);
  }

}
