/*
 * Draws a horizontal guide line across the full width of a graph at one price value and keeps a
 * matching series on the vertical axis under id. syncPointsFromData reads the instance settings
 * into fields, rounds the value to the axis and calls updateDrawables. refresh places the two
 * anchors and the hit bounds from the value, and paintItems draws the line and an optional label
 * box. Drags move the value live and commit a rounded value after layout through setValue. The
 * static saveSettings and loadSettings copy settings between a component instance and a cell's
 * settings, in opposite directions.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeomUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartView;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.VerticalAxis;
import com.melsanex.platform.ui.table.TableColors;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public class PriceGuideComponent extends ratio.RatioShape {
  /**
   * Both anchors sit at the guide's y; refresh puts the left one just inside the left edge and the
   * right one just inside the right edge, less the width of any right-aligned tag.
   */
  chart.drawings.ResizeHandle leftAnchor = new chart.drawings.ResizeHandle(this).setMovable(true).setRoundPolicy(RoundPolicy.ROUND);
  chart.drawings.ResizeHandle rightAnchor = new chart.drawings.ResizeHandle(this).setMovable(true).setRoundPolicy(RoundPolicy.ROUND);
  /**
   * Price level in the vertical axis' units; syncPointsFromData and the drag commit round it,
   * while onDragged stores it unrounded.
   */
  double value;
  IndicatorInfo ind;
  ColorInfo lineColor, lblColor;
  LineInfo line;
  /**
   * Series key on the vertical axis; starts as "priceGuide:" plus the owner and is replaced by any
   * indicator id other than null, "" or "ind".
   */
  String id;
  String text;
  boolean lblEnabled;
  values.LabelStyle lblStyle;
  Align lblAlign;
  TextLayout lblPainter;

  PriceGuideComponent(ratio.ComponentInstance inst, Graph parent) {
    super(inst, parent);
    // The owner is joined as text, so a null owner gives "priceGuide:null".
    id = "priceGuide:" + inst.getOwner();
    Util.addAll(items, new chart.drawings.ChartDrawing[]{leftAnchor, rightAnchor});
    // refresh and paintItems dereference ind, line and lblStyle, so these are loaded here before
    // either can run.
    syncPointsFromData();
  }

  /**
   * Writes a cell's look into the instance settings, then applies them with the settings' version.
   * The line colour is the cell background when that is enabled, else the theme's LINE colour; so
   * a disabled background puts LINE on the line and indicator and stores "hasBg" as false.
   */
  public static void saveSettings(ChartView parent, ratio.ComponentInstance ins, dom.DomCellSettings cell, double value, dom.DomSettings settings) {
    SettingsBase s = ins.getSettings();
    s.set("value", new values.DoubleValue(value));
    ColorInfo c = cell.getBackground();
    Color lcol = c.isEnabled() ? c.getColor() : null;
    Color tcol = cell.getFont().getColor();
    if (lcol == null)
      lcol = parent.getChart().getTheme().LINE;
    s.set("color", new ColorInfo(lcol, c.isEnabled()));
    // The indicator id gets the "DOM:" prefix, which isDomGuideId tests once syncPointsFromData
    // copies it into id; its text colour comes from getContrastColor on the line and cell font
    // colours.
    IndicatorInfo i = (new IndicatorInfo("DOM:" + cell.getCellId(), cell.getLabel(), lcol, TableColors.getContrastColor(lcol, tcol), true)).setShowLabel(cell.isShowInd());
    if (cell.isShowTag()) {
      // Tag text is contrasted with the line colour when the background is on, and with the theme
      // background otherwise.
      Color tagcol = TableColors.getContrastColor(c.isEnabled() ? lcol : parent.getChart().getTheme().BACKGROUND, tcol);
      i = i.setShowTag(true).setTag(cell.getLabel()).setTagBgColor(lcol).setTagTextColor(tagcol);
      Align align = settings.getAlign();
      // No align in the settings puts the tag on the left.
      i = i.setTagAlign(align == null ? Enums.Position.LEFT : align.toPosition());
      values.LabelStyle style = settings.getFontValue();
      // An absent or disabled font style leaves the indicator's own tag style.
      if (style != null && style.isEnabled())
        i = i.setTagStyle(style.getFontInfo().withColor(tagcol));
    }
    s.set("ind", i);
    s.set("line", cell.getLine().withLineColor(lcol));
    s.set("hasBg", c.isEnabled());
    ins.applySettings(settings.getSettingsVersion());
  }

  /**
   * Rebuilds the cell's background, font colour, label, tag flag and line from the instance
   * settings. When the stored colour is disabled, the line's own colour becomes the background
   * colour; the background is enabled only when "hasBg" is set.
   */
  public static void loadSettings(ratio.ComponentInstance ins, dom.DomCellSettings cell) {
    SettingsBase s = ins.getSettings();
    ColorInfo c = s.getColorInfo("color");
    IndicatorInfo i = s.getIndicator("ind");
    LineInfo line = (LineInfo)s.get("line");
    Color lcol = c.getColor();
    if (!c.isEnabled())
      lcol = line.getLineColor();
    cell.setBackground(new ColorInfo(lcol, s.is("hasBg")));
    if (s.is("hasBg"))
      cell.setFont(cell.getFont().withTextColor(i.getTagTextColor()));
    // An empty tag leaves the cell's label and tag flag as they were.
    if (!Util.isEmpty(i.getTag())) {
      cell.setLabel(i.getTag());
      cell.setShowTag(true);
    }
    cell.setLine(line);
  }

  @Override
  public void syncPointsFromData() {
    super.syncPointsFromData();
    SettingsBase settings = ((ratio.ComponentInstance)instance).getSettings();
    lineColor = (ColorInfo)settings.get("color");
    ind = (IndicatorInfo)settings.get("ind");
    line = (LineInfo)settings.get("line");
    // An explicit indicator id replaces the generated one
    if (!Util.isOneOf(this.ind.getId(), new String[]{null, "", "ind"})) {
      this.id = ind.getId();
    }

    // An enabled solid colour overrides the line colour; the indicator label and tag background
    // follow it unless it equals black.
    if (lineColor.isEnabled()) {
      line = line.withLineColor(lineColor.getValue());
      if (!Util.isEqual(lineColor.getValue(), Colors.black))
        ind = ind.setLabelColor(lineColor.getValue()).setTagBgColor(lineColor.getValue());
    }

    text = settings.getString("lblText", "");
    lblEnabled = settings.is("lblEnabled");
    lblStyle = (values.LabelStyle)settings.get("lblStyle");
    lblAlign = (Align)settings.getEnum("lblAlign");
    lblColor = (ColorInfo)settings.get("lblColor");
    // The label layout is measured only while the label is on, so lblPainter may be null or stale
    // otherwise; paintItems reads it only under the same flag.
    if (lblEnabled) {
      lblPainter = measureText(text, lblStyle.getFontInfo());
    }

    // Rounding keeps the stored value on the axis' rounding before updateDrawables pushes it to
    // the axis.
    value = getGraph().getVerticalAxis().roundValue(settings.getDouble("value"));
    updateDrawables();
  }

  @Override
  public void updateDrawables() {
    // Outside the visible range the axis series is left as it is.
    if (!isInVisibleRange())
      return;
    VerticalAxis vscale = getGraph().getVerticalAxis();
    // A disabled indicator removes the series under id, so no old marker stays on the axis.
    if (ind.isEnabled())
      vscale.addSeries(id, value, ind);
    else
      vscale.removeSeries(id);
  }

  @Override
  public void rebuildStudyLabels() {
    // Only removes the series; refresh and updateDrawables add it again.
    getGraph().getVerticalAxis().removeSeries(id);
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    // Exact equality skips a redundant write; a changed value goes into both the field and the
    // instance.
    if (value == this.value) return;
    double prev = this.value;
    ratio.ComponentInstance inst = (ratio.ComponentInstance)instance;
    this.value = value;
    inst.setValue("value", new values.DoubleValue(value));

    // Only guides with no owner push the new series and call updateStudy with the previous value.
    if (((ratio.ComponentInstance)instance).getOwner() == null) {
      getGraph().getVerticalAxis().addSeries(id, value, ind);
      getGraph().updateStudy(this, prev);
    }
  }

  @Override
  public void onDragged(MouseEvent e, Point2D point) {
    super.onDragged(e, point);
    // While dragging, the value follows the mouse unrounded and is not written to the instance;
    // onDragEnded commits it.
    value = getGraph().getVerticalAxis().yToValue(point.getY());
  }

  @Override
  public void onDragEnded(MouseEvent e, Point2D point) {
    super.onDragEnded(e, point);
    // The commit waits for a layout pass, then converts the release y with the axis as it is then,
    // rounds it and stores it through setValue.
    addLayoutListener(() -> {
      VerticalAxis scale = getGraph().getVerticalAxis();
      setValue(scale.roundValue(scale.yToValue(point.getY())));
    });
  }

  @Override
  public boolean isDomGuide() {
    return true;
  }

  @Override
  public void showContextMenu(Point2D point) {
    // Guides with no owner show no context menu.
    if (((ratio.ComponentInstance)this.instance).getOwner() == null)
      return;
    super.showContextMenu(point);
  }

  @Override
  public String getTimeRangeText() {
    // The formatted price is shown in place of a time range.
    return getGraph().getVerticalAxis().formatValue(value);
  }

  public String getId() {
    return id;
  }

  public boolean isDomGuideId() {
    // True for ids taken from an indicator built by saveSettings, whose id starts with "DOM:".
    return id.startsWith("DOM:");
  }

  @Override
  public void destroy() {
    // Removing the series before the base teardown leaves no marker for a destroyed guide.
    getGraph().getVerticalAxis().removeSeries(id);
    super.destroy();
  }

  @Override
  public boolean containsPoint(Point2D point) {
    // Besides the base hit test, any point near the full-width line at the guide's y counts as a
    // hit.
    if (super.containsPoint(point)) return true;
    Rectangle2D b = getGraph().getBounds();
    double y = getGraph().valueToY(value);
    return GeomUtil.isNearLine(point, toPoint(b.getX(), y), toPoint(b.getMaxX(), y));
  }

  @Override
  public void itemAdded(chart.drawings.ChartDrawing item) {
    super.itemAdded(item);
    double prev = this.value;
    ratio.ComponentInstance inst = (ratio.ComponentInstance)instance;
    // The added item's value becomes the guide value and goes straight into settings, with no
    // equality check as in setValue.
    this.value = item.getValue();
    inst.getSettings().set("value", new values.DoubleValue(value));
    // Pins the item half its width plus one pixel in from the left edge, the same x that refresh
    // gives the left anchor.
    item.setX(getGraph().getBounds().getX() + item.getWidth() / 2.0 + 1.0);
    getGraph().getVerticalAxis().addSeries(id, value, ind);
    // The series is re-added every time, but updateStudy runs only for guides with no owner.
    if (((ratio.ComponentInstance)instance).getOwner() == null)
      getGraph().updateStudy(this, prev);
  }

  @Override
  public void refresh() {
    Graph g = getGraph();
    Rectangle2D b = g.getBounds();

    leftAnchor.setPosition(b.getX() + leftAnchor.getWidth() / 2.0 + 1.0, g.valueToY(value));

    // Example: bounds 0..800 and an anchor 10 wide give x2 = 794; a right-aligned tag 40 wide
    // moves it to 744.
    double x2 = b.getMaxX() - leftAnchor.getWidth() / 2.0 - 1.0;
    if (ind.isShowTag() && ind.getTagAlign() == Enums.Position.RIGHT) {
      Font f = ind.getTagFont();
      x2 -= UIUtil.getStringWidth(ind.getTag(), f) + 10;
    }
    rightAnchor.setPosition(x2, g.valueToY(value));

    // Hit bounds are a 180 by 25 box centred across the graph, starting 12 above the right
    // anchor's centre.
    bounds = createBounds(b.getCenterX() - 90, rightAnchor.getCenterY() - 12, 180, 25);
    // Re-adding on each refresh keeps the axis marker at the current value.
    g.getVerticalAxis().addSeries(id, value, ind);
    super.refresh();
  }

  @Override
  public void paintItems(FXGraphics2D g) {
    Graph graph = getGraph();
    Rectangle2D b = graph.getBounds();
    double y = graph.valueToY(value);

    drawAngleArc(g, line, false);
    g.drawLine(b.getX(), y, b.getMaxX(), y);
    if (lblEnabled) {
      double x = b.getX() + 2;
      // Left is the default, 2 pixels in. For 60-pixel text and bounds 0..800, middle gives x =
      // 336, so the text ends at the centre, and right gives x = 730.
      if (lblAlign == Align.MIDDLE)
        x = b.getCenterX() - lblPainter.getWidth() - 4;
      else if (lblAlign == Align.RIGHT)
        x = b.getMaxX() - lblPainter.getWidth() - 10;
      // With the label colour disabled, the box takes the line colour.
      g.setColor(lblColor.isEnabled() ? lblColor.getColor() : line.getLineColor());
      // The box is 8 wider and 4 taller than the text and starts half the font height plus 2 above
      // the line, so it sits across it.
      g.fill(createQuad(x, y - lblStyle.getFontMetrics().getHeight() / 2 - 2.0, lblPainter.getWidth() + 8.0, lblPainter.getHeight() + 4));

      Color col = lblStyle.getColor();
      // A style with no colour draws black text.
      if (col == null) col = Colors.black;
      lblPainter.paint(g, x + 4, y - lblStyle.getFontMetrics().getHeight() / 2, col, null);
    }
    // Handles paint last, over the line and label.
    paintHandles(g);
  }
}
