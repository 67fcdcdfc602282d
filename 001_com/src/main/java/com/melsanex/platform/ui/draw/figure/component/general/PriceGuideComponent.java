/*
 * Draws a horizontal price guide across the plot. It keeps the guide's value indicator on the
 * graph scale in step with the value. The static pair updateData and updateDom copy colour, tag
 * and line settings between a DOM row item and the component's settings, in opposite directions.
 * reload reads those settings into fields, and the mouse, scroll and handle callbacks change the
 * value. Each change rewrites the "value" setting and refreshes the scale indicator under guideId,
 * and some paths also report the old value to the graph.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.dom.DOMSettings;
import com.melsanex.platform.ui.dom.DomItem;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartPanel;
import com.melsanex.platform.ui.draw.graph.GraphScale;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

import app.model.ComponentHandle;
import app.model.DragHandle;
import geometry.CoordinateMapper;
import component.ComponentData;
import component.FigureComponent;
import settings.ClockStyle;
import settings.DoubleValue;

public class PriceGuideComponent extends FigureComponent
{
  /**
   * Fills a component's settings from a DOM row. The foreground colour is the item's own colour
   * when it is enabled and the theme LINE colour otherwise. The indicator id gets the "DOM:"
   * prefix that isDomGuide later checks.
   */
  public static void updateData(ChartPanel chart, ComponentData data, DomItem item, double value, DOMSettings settings)
  {
    SettingsBase s = data.getSettings();
    s.set("value", new DoubleValue(value));
    ColorInfo ci = item.getColorInfo();
    Color fg = ci.isEnabled() ? ci.getColor() : null;
    Color bg = item.getRow().getBackground();
    if (fg==null) fg = chart.getTheme().getColors().LINE;
    s.set("color", new ColorInfo(fg, ci.isEnabled()));

    IndicatorInfo ind = new IndicatorInfo("DOM:"+item.getId(), item.getTitle(), fg, TableColumn2.contrastColor(fg, bg), true).setShowLabel(item.isShowLabel());
    if (item.isShowTag()) {
      // With the colour disabled the tag is filled with the theme background and its text contrasts
      // against it.
      Color bgColor = ci.isEnabled() ? fg : chart.getTheme().getColors().BACKGROUND;
      Color textColor = TableColumn2.contrastColor(bgColor, bg);
      ind = ind.setShowTag(true).setTag(item.getTitle()).setTagBgColor(bgColor).setTagTextColor(textColor);
      // The tag alignment is chosen in order: the item's own alignment, then the DOM-wide guide
      // alignment, then LEFT when both are null.
      Align align = item.getAlign();
      if (align == null) align = settings.getGuideAlign();
      ind = ind.setTagAlign(align == null ? Enums.Position.LEFT : align.toPosition());
      ClockStyle style = settings.getGuideTagStyle();
      if (style != null && style.isEnabled())
        ind = ind.setTagStyle(style.getTextStyle().withColor(textColor));
    }
    s.set("ind", ind);

    LineInfo li = item.getLineInfo().withLineColor(fg);
    s.set("line", li);
    s.set("hasBg", ci.isEnabled());
    // The draw order always comes from the DOM settings, not the item.
    data.setOrder(settings.getGuideOrder());
  }

  /**
   * Reverses updateData and writes the guide settings back onto the DOM item. When the solid
   * colour is disabled, the item colour falls back to the line colour. Text colour is set only
   * when "hasBg" is on. An empty tag leaves the item's existing tag untouched, so it is never
   * cleared here.
   */
  public static void updateDom(ComponentData data, DomItem item)
  {
    SettingsBase s = data.getSettings();
    ColorInfo ci = s.getColorInfo("color");
    IndicatorInfo ind = s.getIndicator("ind");
    LineInfo li = (LineInfo)s.get("line");

    Color bg = ci.getColor();
    if (!ci.isEnabled()) bg = li.getLineColor();
    item.setColorInfo(new ColorInfo(bg, s.is("hasBg")));
    if (s.is("hasBg")) item.setTextColor(item.getRow().contrastColor(ind.getTagTextColor()));
    if (!CommonUtils.isEmpty(ind.getTag())) {
      item.setTag(ind.getTag());
      item.setShowTag(true);
    }

    item.setLineInfo(li);
  }


  /**
   * Two draggable handles: valueHandle sits at the left edge of the plot and labelHandle near the
   * right edge, both at the value's y (see updateLayout).
   */
  ComponentHandle valueHandle = new ComponentHandle(this).setDraggable(true).setRoundPolicy(RoundPolicy.ROUND);
  ComponentHandle labelHandle = new ComponentHandle(this).setDraggable(true).setRoundPolicy(RoundPolicy.ROUND);
  double value;
  IndicatorInfo indicator;
  ColorInfo colorInfo, labelColor;
  LineInfo lineInfo;
  /**
   * The key under which this guide's indicator lives on the graph scale. A changed id must remove
   * the old entry, which reload does.
   */
  String guideId;
  boolean labelEnabled;
  String labelText;
  ClockStyle labelStyle;
  Align labelAlign;
  LabelLayout labelLayout;
  /**
   * The value before the current mouse drag, restored on release so setValue sees the real old
   * value.
   */
  double dragStartValue;

  PriceGuideComponent(ComponentData data, BaseGraph graph)
  {
    super(data, graph);
    // This is the default id. reload replaces it with the indicator's own id unless that id is
    // null, empty or the descriptor default "ind".
    this.guideId = "priceGuide:"+data.getKey();
    CommonUtils.addAll(handles, valueHandle, labelHandle);
    reload();
    // reload has already set value, so the drag baseline starts equal to it.
    dragStartValue = value;
  }

  @Override
  public void reload()
  {
    super.reload();
    // Re-reads every cached field from settings. It must run after any settings change, because
    // paint and updateLayout use only the fields.
    SettingsBase s = ((ComponentData)data).getSettings();
    colorInfo = (ColorInfo)s.get("color");
    indicator = (IndicatorInfo)s.get("ind");
    lineInfo = (LineInfo)s.get("line");

    String oldGuideId = guideId;
    if (!CommonUtils.equalsAny(indicator.getId(), null, "", "ind"))
      guideId = indicator.getId();
    // An enabled solid colour overrides the line colour. It also overrides the indicator label and
    // tag background, except when the colour is black, where the indicator keeps its own colours.
    if (colorInfo.isEnabled()) {
      lineInfo = lineInfo.withLineColor(colorInfo.getValue());
      if (!CommonUtils.equal(colorInfo.getValue(), Colors.black)) {
        indicator = indicator.setLabelColor(colorInfo.getValue()).setTagBgColor(colorInfo.getValue());
      }
    }
    labelText = s.getString("lblText", "");
    labelEnabled = s.is("lblEnabled");
    labelStyle = (ClockStyle)s.get("lblStyle");
    labelAlign = (Align)s.getEnum("lblAlign");
    labelColor = (ColorInfo)s.get("lblColor");
    // labelLayout is rebuilt only while the label is enabled, and paint uses it only in that case.
    if (labelEnabled) labelLayout = createLabel(labelText, labelStyle.getTextStyle());

    GraphScale scale = getGraph().getScale();
    // The old scale entry is removed before updateIndicator puts the new one; otherwise a stale
    // indicator would stay under the previous id.
    if (!CommonUtils.equal(guideId, oldGuideId))
      scale.removeIndicator(oldGuideId);
    // The stored value is snapped to the scale step before use.
    value = scale.snap(s.getDouble("value"));
    updateIndicator();
  }

  @Override
  public void updateIndicator()
  {
    GraphScale scale = getGraph().getScale();
    // The indicator shows only when it is enabled and the component is active; otherwise any
    // existing entry is removed.
    if (indicator.isEnabled() && isActive())
      scale.putIndicator(guideId, value, indicator);
    else
      scale.removeIndicator(guideId);
  }

  @Override
  public void clearIndicator()
  {
    getGraph().getScale().removeIndicator(guideId);
  }

  public double getValue()
  {
    return value;
  }

  public void setValue(double value)
  {
    // An equal value returns at once, with no settings write and no event.
    if (value == this.value) return;
    double oldValue = this.value;
    ComponentData data = (ComponentData)this.data;
    this.value = value;
    data.set("value", new DoubleValue(value));
    // Only a component without a data key pushes the indicator and reports the old value to the
    // graph here.
    if (((ComponentData)this.data).getKey() == null)
    {
      getGraph().getScale().putIndicator(guideId, value, indicator);
      getGraph().fireValueChanged(this, oldValue);
    }
  }

  @Override
  public void onScroll(double amountX, double amountY)
  {
    // Moves the guide by the scrolled pixel distance. If snapping lands back on the same value, it
    // forces a single scale step instead. With value 100, step 0.25 and a small upward scroll
    // (amountY < 0), y snaps to 100, so it becomes 100.25.
    if (amountY == 0) return;
    GraphScale scale = getGraph().getScale();
    double y = scale.yToValue(getGraph().valueToY(value)+amountY);
    y = scale.snap(y);
    if (y == value) {
      double step = scale.getStep();
      if (amountY < 0) y = value + step;
      else            y = value - step;
      y = scale.snap(y);
    }
    setValue(y);
    setDirty(true);
    getGraph().repaint();
  }

  @Override
  public void onMousePressed(MouseEvent e, Point2D p)
  {
    super.onMousePressed(e, p);
    dragStartValue = value;
  }

  @Override
  public void onMouseDragged(MouseEvent e, Point2D p)
  {
    super.onMouseDragged(e, p);
    // While dragging, the value follows the pointer unsnapped and is not written to settings.
    value = getGraph().getScale().yToValue(p.getY());
  }

  @Override
  public void onMouseReleased(MouseEvent e, Point2D p)
  {
    super.onMouseReleased(e, p);
    // Restoring dragStartValue first makes setValue see a change and report the pre-drag value as
    // the old one, instead of the last dragged value.
    execute(() -> {
      GraphScale scale = getGraph().getScale();
      value = dragStartValue;
      setValue(scale.snap(scale.yToValue(p.getY())));
    });
  }

  @Override
  public boolean isEditable()
  {
    return true;
  }

  @Override
  public void onClick(Point2D p)
  {
    // A DOM guide offers the click to the graph first. Components without a data key never get the
    // default click handling.
    if (isDomGuide() && getGraph().handleClick(this)) return;
    if (((ComponentData)data).getKey() == null) return;
    super.onClick(p);
  }

  @Override
  public String getValueText()
  {
    return getGraph().getScale().formatValue(value);
  }

  public String getGuideId()
  {
    return guideId;
  }

  public boolean isDomGuide()
  {
    // The "DOM:" prefix is the one set by updateData.
    return guideId.startsWith("DOM:");
  }

  @Override
  public void destroy()
  {
    // The scale indicator is removed before the base teardown.
    getGraph().getScale().removeIndicator(guideId);
    super.destroy();
  }

  @Override
  public boolean isHit(Point2D p)
  {
    // Besides the handles and bounds, the guide is hit near its full-width horizontal line, but
    // only when the line is drawn.
    if (super.isHit(p)) return true;
    if (!lineInfo.isEnabled()) return false;
    Rectangle2D b = getGraph().getPlotBounds();
    double y = getGraph().valueToY(value);
    return GeometryUtil.isNearSegment(p, ((CoordinateMapper)this).toPoint(b.getX(), y), ((CoordinateMapper)this).toPoint(b.getMaxX(), y));
  }

  @Override
  public void onHandleDrag(DragHandle h)
  {
    super.onHandleDrag(h);
    double oldValue = value;
    ((ComponentData)data).getSettings().set("value", new DoubleValue(value = h.getValue()));
    // The handle stays pinned to the left plot edge, matching the x used in updateLayout.
    h.setX(getGraph().getPlotBounds().getX()+h.getWidth()/2+1);
    getGraph().getScale().putIndicator(guideId, value, indicator);
    if (((ComponentData)data).getKey() == null)
      getGraph().fireValueChanged(this, oldValue);
  }

  @Override
  public void updateLayout()
  {
    BaseGraph graph = getGraph();
    Rectangle2D p = graph.getPlotBounds();
    valueHandle.setPosition(p.getX()+valueHandle.getWidth()/2+1, graph.valueToY(value));
    double x = p.getMaxX()-valueHandle.getWidth()/2-1;
    // A right-aligned tag occupies the right edge, so the label handle moves left by the tag's
    // text width plus 10 pixels.
    if (indicator.isShowTag() && indicator.getTagAlign() == Enums.Position.RIGHT)
    {
      Font f = indicator.getTagFont();
      x -= UIUtil.getStringWidth(indicator.getTag(), f)+10;
    }
    labelHandle.setPosition(x, graph.valueToY(value));
    // The component bounds are a 180 by 25 box, centred horizontally, whose top sits 12 pixels
    // above the label handle.
    this.bounds = createBounds(p.getCenterX()-90, labelHandle.getY()-12, 180, 25);
    graph.getScale().putIndicator(guideId, value, indicator);
    super.updateLayout();
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    BaseGraph graph = getGraph();
    Rectangle2D p = graph.getPlotBounds();

    double y = graph.valueToY(value);
    if (lineInfo.isEnabled())
    {
      paintLine(g, lineInfo, false);
      g.drawLine(p.getX(), y, p.getMaxX(), y);
    }

    if (labelEnabled)
    {
      // The label x depends on its alignment: 2 pixels in from the left edge, ending 4 pixels left
      // of centre for MIDDLE, or 10 pixels in from the right edge for RIGHT.
      double x = p.getX()+2;
      if (labelAlign == Align.MIDDLE) x = p.getCenterX()-labelLayout.getWidth()-4;
      else if (labelAlign == Align.RIGHT) x = p.getMaxX()-labelLayout.getWidth()-10;

      // The box uses the label colour when it is enabled and the line colour otherwise, padded by
      // 8 pixels in width and 4 in height around the text.
      g.setColor(labelColor.isEnabled() ? labelColor.getColor() : lineInfo.getLineColor());
      g.fill(createRect(x, y-labelStyle.getFontMetrics().getHeight()/2-2, labelLayout.getWidth()+8, labelLayout.getHeight()+4));
      // The text is painted in the label style's background colour, or black when that is null.
      Color fg = labelStyle.getBackground();
      if (fg == null) fg = Colors.black;
      labelLayout.paint(g, x+4, y-labelStyle.getFontMetrics().getHeight()/2, fg, null);
    }

    paintBase(g);
  }
}
