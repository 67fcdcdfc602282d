/*
 * Renders and edits one marker on a chart: a draggable anchor point, a marker glyph (a shape, a
 * round text badge or a price tag) and an optional text note with a width handle. refreshState
 * reads every setting into fields and rebuilds the shape and text objects. updateLayout turns the
 * anchor position into the hit area, note bounds and callout shape. paint and hitTest draw and
 * test against those fields. Context menu actions and the width handle write changes back into the
 * component settings instead of into the fields.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.icons.RectItem;
import settings.DoubleValueInfo;
import settings.EnumValue;
import app.ui3.TextLabel;

public class MarkerFigureComponent extends RectItem
{
  /**
   * The marker's single point, registered under the key center, which the click handler sets when
   * the marker is placed.
   */
  LabeledPoint anchorHandle = new LabeledPoint(this).setShowLabel(false).setDraggable(true);
  /**
   * Dragged to set the note width; it is in items only while a note is shown.
   */
  ResizableDrawing widthHandle = new ResizableDrawing(this).setPinned(true);

  MarkerInfo marker;
  Enums.Position orientation;
  Enums.Position location;
  double width;
  TextStyle textStyle;
  String text;
  boolean note;
  boolean popup;
  LineInfo border;
  /**
   * Note fill taken out of the font style; paint uses it to fill the whole callout.
   */
  Color background;
  Align align;
  Stroke stroke = LineStrokes.SOLID_LINE;
  /**
   * Glyph in coordinates relative to the anchor; paint translates to the anchor position before
   * drawing it.
   */
  Shape markerShape;
  /** The area that takes clicks on the marker, at least 24 pixels each way. */
  Rectangle2D hitArea = createRect(0, 0, 0, 0);

  Text textLabel;
  TextLabel textLayout;
  float fontSize = 10;
  Shape textShape;
  /**
   * Whether the note lies to the left of the marker; it decides which note edge carries the width
   * handle and which edge the width is measured from.
   */
  boolean textOnLeft = false;

  MarkerFigureComponent(ComponentModel c, ChartGraph p)
  {
    super(c, p);
    labels = Map.of("center", anchorHandle);
    items.addItem(anchorHandle);
    // Runs last because updateLabel reads the anchor coordinate for price labels.
    refreshState();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    var s = ((ComponentModel)figure).getSettings();
    this.marker = (MarkerInfo)s.get("marker");
    this.orientation = s.getEnum("orientation");
    // Types without orientation get CENTER, so the default case of the hit-area switch centers
    // them on the anchor.
    if (!this.marker.getType().isSupportsOrientation()) this.orientation = Enums.Position.CENTER;
    this.markerShape = ChartUtil.createMarkerShape(this.marker, this.orientation);

    var label = marker.getType().isLabel();
    // Label types get larger fonts than other markers of the same size; for example, MEDIUM gives
    // 15 for a label type and 12 otherwise.
    this.fontSize = switch(marker.getSize())
    {
      case VERY_SMALL -> label ? 9 : 8;
      case SMALL -> label ? 12 : 10;
      case MEDIUM -> label ? 15 : 12;
      case LARGE -> label ? 18 : 16;
      case VERY_LARGE -> label ? 24 : 20;
      default -> 10;
    };

    // Reset on every refresh so a marker changed away from LINE_ARROW loses the thicker stroke.
    this.stroke = LineStrokes.SOLID_LINE;
    if (this.marker.getType() == Enums.MarkerType.LINE_ARROW)
    {
      this.stroke = switch(this.marker.getSize())
      {
        case LARGE, VERY_LARGE -> LineStrokes.SOLID_LINE_3PT;
        case MEDIUM, SMALL -> LineStrokes.SOLID_LINE_2PT;
        default -> LineStrokes.SOLID_LINE;
      };
    }

    // Runs after fontSize is set, because the label style is built from it.
    updateLabel();

    this.note = s.is("note");
    this.popup = s.is("popup");
    // Trimmed so that text made only of whitespace becomes the empty string that paint checks
    // before drawing the note.
    this.text = s.getString("text").trim();
    this.textStyle = s.getTextStyle("font");
    this.background = textStyle.getBgColor();
    // The background is removed from the style, so the text itself draws without a fill and paint
    // fills the callout instead.
    this.textStyle = this.textStyle.withBgColor(null);
    this.location = s.getEnum("loc");
    this.border = (LineInfo)s.get("border");
    this.width = s.getDouble("width");
    this.align = s.getEnum("align");
    this.textLabel = new Text(this.text, this.textStyle);
    this.textLabel.setHAlign(switch(this.align) { case MIDDLE -> Enums.TextAlign.HCENTER; case RIGHT -> Enums.TextAlign.RIGHT; default -> Enums.TextAlign.LEFT; });
    // Wraps the note at the configured width, truncated to whole pixels.
    this.textLabel.layout((int)width);
  }

  /**
   * Builds the glyph text: the type name for label types, the formatted anchor price for
   * PRICE_LABEL, and an empty string otherwise. It then picks a text color that stands out against
   * the fill.
   */
  void updateLabel()
  {
    String text = "";
    if (marker.getType().isLabel()) text = this.marker.getType().toString();
    else if (marker.getType() == Enums.MarkerType.PRICE_LABEL)
      text = formatPrice(this.anchorHandle.getCoordinate().getValue());

    var color = this.marker.getFillColor();
    var tc = this.marker.getTextColor();
    // An unset or white text color on a near-white fill becomes black, and an unset or black one
    // on a near-black fill becomes white; any color still unset falls back to black.
    if ((tc == null || tc == Colors.white) && isNearWhite(color)) tc = Colors.black;
    if ((tc == null || tc == Colors.black) && isNearBlack(color)) tc = Colors.white;
    if (tc == null) tc = Colors.black;

    this.textLayout = new TextLabel(text, new TextStyle(UIUtil.createFont("Inter", Font.BOLD, this.fontSize), tc));
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p)
  {
    var typeMenu = createSubMenu(menu, "LBL_TYPE");
    for(var type : Enums.MarkerType.values())
    {
      // Label types are left out of this menu.
      if (type.isLabel()) continue;
      // Each item stores a copy of the marker with the new type into settings; the fields change
      // only when the state is refreshed.
      addItem(typeMenu, type.toString(), type == this.marker.getType(), u -> u.update("marker", this.marker.withType(type)));
    }

    var sizeMenu = createSubMenu(menu, "LBL_SIZE");
    for(var size : Enums.Size.values())
    {
      addItem(sizeMenu, size.toString(), size == this.marker.getSize(), u -> u.update("marker", this.marker.withSize(size)));
    }
    var orientationMenu = createSubMenu(menu, "LBL_ORIENTATION");
    for(var pos : Enums.Position.leftRightTopBottom())
    {
      addItem(orientationMenu, pos.toString(), pos == this.orientation, u -> u.update("orientation", new EnumValue(pos)));
    }
  }

  @Override
  public void onHandleMoved(ResizeHandle handle)
  {
    super.onHandleMoved(handle);
    if (handle == this.widthHandle)
    {
      // Width is measured from the note edge next to the marker: the right edge when the note is
      // on the left, otherwise the left edge, less the 5-pixel handle offset. For example, a left
      // edge at 100 and a handle at 260 give 155.
      var x = this.textOnLeft ? this.bounds.getMaxX() : this.bounds.getX();
      var w = Math.abs(handle.getCenterX2() - x) - 5;
      // Clamped to at least 50, then rounded before it is stored.
      if (w < 50) w = 50;
      var fw = Math.round(w);
      applyChange(() -> ((ComponentModel)figure).getSettings().set("width", new DoubleValueInfo(fw)));
    }
    else if (this.marker.getType() == Enums.MarkerType.PRICE_LABEL)
      this.updateLabel();
  }

  @Override
  public void onMouseRelease(MouseEvent e, Point2D cp)
  {
    super.onMouseRelease(e, cp);
    // Rebuilt again on release so the label shows the final price.
    if (this.marker.getType() == Enums.MarkerType.PRICE_LABEL)
      this.updateLabel();
  }

  @Override
  public boolean hitTest(Point2D p)
  {
    if (super.hitTest(p)) return true;
    // The note area counts only while the note is visible: always when it is not a popup, and only
    // while selected when it is.
    if (note && (!popup || (popup && this.selected)))
    {
      if (this.bounds.contains(p)) return true;
    }
    return this.hitArea.contains(p);
  }

  @Override
  public void updateLayout()
  {
    super.updateLayout();
    var pos = this.anchorHandle.getPosition();
    // Keeps the previous hit area when there is no shape.
    Rectangle2D markerRect = this.hitArea;
    if (this.markerShape != null)
    {
      var bounds = this.markerShape.getBounds();

      // Places the shape's bounds on the side the marker points to. For example, LEFT with a 20x10
      // shape at anchor (100,50) covers x 80 to 100 and y 45 to 55.
      this.hitArea = switch(this.orientation)
      {
        case LEFT -> createRect(pos.getX() - bounds.getWidth(), pos.getY() - bounds.getHeight()/2, bounds.getWidth(), bounds.getHeight());
        case RIGHT -> createRect(pos.getX(), pos.getY() - bounds.getHeight()/2, bounds.getWidth(), bounds.getHeight());
        case TOP -> createRect(pos.getX() - bounds.getWidth()/2, pos.getY() - bounds.getHeight(), bounds.getWidth(), bounds.getHeight());
        case BOTTOM -> createRect(pos.getX() - bounds.getWidth()/2, pos.getY(), bounds.getWidth(), bounds.getHeight());
        default -> createRect(pos.getX() - bounds.getWidth()/2, pos.getY() - bounds.getHeight()/2, bounds.getWidth(), bounds.getHeight());
      };
      // markerRect keeps the true glyph size for placing the note, while hitArea may grow below.
      markerRect = this.hitArea;
      // Grow small markers so the hit area is at least 24x24
      if (this.hitArea.getWidth() < 24 || this.hitArea.getHeight() < 24)
      {
        // Passes only the shortfall to expandRect; a 20x10 area gives 4 and 14.
        var rw = 24 - this.hitArea.getWidth();
        if (rw < 0) rw = 0;
        var rh = 24 - this.hitArea.getHeight();
        if (rh < 0) rh = 0;
        this.hitArea = expandRect(this.hitArea, rw, rh);
      }
    }

    if (marker.getType().isLabel())
    {
      var width = textLayout.getWidth();
      var height = textLayout.getHeight();
      // Label types get a square around their text, sized by the longer side plus 4, which paint
      // fills as a circle.
      var max = maxOf(width, height) + 4;
      this.hitArea = createRect(pos.getX() - max/2, pos.getY() - max/2, max, max);
      markerRect = this.hitArea;
    }
    else if (marker.getType() == Enums.MarkerType.PRICE_LABEL)
    {
      var width = textLayout.getWidth();
      var height = textLayout.getHeight();
      this.hitArea = createRect(pos.getX() - width/2, pos.getY() - height/2, width, height);
      // The price tag is padded beyond the text by 10 and 6.
      this.hitArea = expandRect(this.hitArea, 10, 6);
      markerRect = this.hitArea;
    }

    var width = this.width;
    if (width > textLabel.getWidth()) width = textLabel.getWidth();
    // Removed on every layout and added back only when a note is shown.
    items.removeItem(widthHandle);
    var x = pos.getX() - width/2;
    var cbounds = getChartPanel().getBounds();
    if (x < cbounds.getX() - 5) x = cbounds.getX() + 5;
    if (x + width + 10 > cbounds.getMaxX() && cbounds.getMaxX() - width - 10 < pos.getX() + 5 - width)
      x = pos.getX() + 5 - width;

    // When a background or border is present, a callout is drawn, so the note sits 22 pixels from
    // the marker instead of 8 to leave room for its pointer.
    var border = this.background != null || this.border.isEnabled();
    var tw = textLabel.getWidth();
    var th = textLabel.getHeight();
    var sp = border ? 22 : 8;
    // By default the note goes left of the marker, centered vertically on the anchor; the switch
    // below moves it for RIGHT, TOP and BOTTOM.
    var p = mapPoint(markerRect.getX() - tw - sp, pos.getY() - th/2);
    this.textOnLeft = true;

    var orientation = this.location;
    // Types that support orientation put the note on the side they point to; all other types use
    // the loc setting.
    if (marker.getType().isSupportsOrientation()) orientation = this.orientation;

    switch(orientation)
    {
      case RIGHT:
        p = mapPoint(markerRect.getMaxX() + sp, pos.getY() - th/2);
        this.textOnLeft = false;
        break;
      case TOP:
        p = mapPoint(pos.getX() - tw/2, markerRect.getY() - th - sp);
        // For notes above or below, the handle goes on the left edge when the anchor is right of
        // the chart center.
        this.textOnLeft = pos.getX() > cbounds.getCenterX();
        break;
      case BOTTOM:
        p = mapPoint(pos.getX() - tw/2, markerRect.getMaxY() + sp);
        this.textOnLeft = pos.getX() > cbounds.getCenterX();
        break;
    }
    this.bounds = createRect(p.getX(), p.getY(), tw, th);
    // With no note, the width handle stays out of items and no callout shape is built.
    if (!note) return;

     items.addItem(this.widthHandle);
     Point2D hp = mapPoint(this.textOnLeft ? this.bounds.getX() : this.bounds.getMaxX(), this.bounds.getCenterY());
     // The handle sits 5 pixels beyond the note's outer edge, which matches the 5 subtracted in
     // onHandleMoved.
     this.widthHandle.setPosition(this.textOnLeft ? hp.getX() - 5 : hp.getX() + 5, hp.getY());

    if (border)
    {
      // Point on the marker edge that the note callout points at
      Point2D loc;
      // The callout points 4 pixels past the marker edge on the note's side; CENTER and any other
      // value fall through to the RIGHT case.
      switch(orientation)
      {
        default:
        case RIGHT: loc = mapPoint(markerRect.getMaxX() + 4, pos.getY()); break;
        case LEFT: loc = mapPoint(markerRect.getX() - 4, pos.getY()); break;
        case TOP: loc = mapPoint(pos.getX(), markerRect.getY() - 4); break;
        case BOTTOM: loc = mapPoint(pos.getX(), markerRect.getMaxY() + 4); break;
      }

      // The callout wraps the note bounds padded by 14 and 8 and points toward loc.
      this.textShape = GeometryUtil.createCalloutShape(loc, expandRect(this.bounds, 14, 8), true);
    }
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    Point2D pos = anchorHandle.getPosition();
    Shape shape = this.markerShape;

    // Markers without a shape show their highlight as the filled hit area.
    if (this.isHighlighted() && shape == null)
    {
      g.setColor(this.getDefaults().getFillColor());
      g.fill(this.hitArea);
    }

    if (marker.getType().isLabel())
    {
      g.setColor(this.marker.getFillColor());
      // The square hit area from updateLayout makes this fill a circle.
      g.fillEllipse(this.hitArea.getX(), this.hitArea.getY(), this.hitArea.getWidth(), this.hitArea.getHeight());
      if (this.marker.getOutlineColor() != null)
      {
        g.setColor(this.marker.getOutlineColor());
        g.setStroke(this.stroke);
        g.drawEllipse(this.hitArea.getX(), this.hitArea.getY(), this.hitArea.getWidth(), this.hitArea.getHeight());
      }
      this.textLayout.draw(g, pos.getX() - textLayout.getWidth() / 2, pos.getY() - textLayout.getHeight() / 2);
    }
    else if (marker.getType() == Enums.MarkerType.PRICE_LABEL)
    {
      g.setColor(this.marker.getFillColor());
      g.fill(GeometryUtil.createTagShape(this.hitArea.getX(), this.hitArea.getY(), this.hitArea.getWidth(), this.hitArea.getHeight()));
      if (this.marker.getOutlineColor() != null)
      {
        g.setColor(this.marker.getOutlineColor());
        g.setStroke(this.stroke);
        g.draw(GeometryUtil.createTagShape(this.hitArea.getX(), this.hitArea.getY(), this.hitArea.getWidth(), this.hitArea.getHeight()));
      }
      this.textLayout.draw(g, pos.getX() - textLayout.getWidth() / 2, pos.getY() - textLayout.getHeight() / 2);
    }
    else
    {
      // Shape coordinates are relative to the anchor; the finally block undoes the translation
      // even if drawing throws.
      try
      {
        g.translate(pos.getX(), pos.getY());
        if (shape != null)
        {
          if (this.isHighlighted())
          {
            g.setColor(this.getDefaults().getFillColor());
            var size = 4;
            g.fill(expandRect(shape.getBounds2D(), size, size));
          }

          // Selected markers draw with a line one unit wider than the normal stroke.
          g.setStroke(this.selected ? new BasicStroke(((BasicStroke)this.stroke).getLineWidth() + 1) : this.stroke);
          // LINE_ARROW is only stroked, in the fill color; other shapes are filled and then
          // outlined when an outline color is set.
          if (marker.getType() == Enums.MarkerType.LINE_ARROW)
          {
            g.setColor(this.marker.getFillColor());
            g.draw(shape);
          }
          else
          {
            g.setColor(this.marker.getFillColor());
            g.fill(shape);
            if (this.marker.getOutlineColor() != null)
            {
              g.setColor(this.marker.getOutlineColor());
              g.draw(shape);
            }
          }
        }
      }
      finally
      {
        g.translate(-pos.getX(), -pos.getY());
      }
      // The anchor handle is drawn only for types that support orientation.
      if (marker.getType().isSupportsOrientation())
        this.anchorHandle.draw(g);
    }

    // The same visibility rule as hitTest, and nothing is drawn when the note text is empty.
    if (!note || (popup && !this.selected) || Util.isEmpty(this.textLabel.getText())) return;

    // textShape is built only when a background or border exists, which covers both cases that use
    // it here.
    if (this.background != null)
    {
      g.setColor(this.background);
      g.fill(this.textShape);
    }
    if (this.border.isEnabled())
    {
      applyLine(g, this.border);
      g.draw(this.textShape);
    }
    // Text is placed at the bounds computed in updateLayout.
    this.textLabel.setLocation(this.bounds.getX(), this.bounds.getY());
    this.textLabel.draw(g);
    this.widthHandle.draw(g);
  }
}
