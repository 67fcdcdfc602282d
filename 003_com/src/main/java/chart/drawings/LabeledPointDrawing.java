/*
 * A single chart point, anchored to a time/value coordinate, that can draw a text label beside
 * itself. The coordinate is the stored state: refresh maps it to a screen point through the graph,
 * while moveToX, moveToY and setPosition go the other way and turn pixels back into a new
 * coordinate. The label layout is built lazily and dropped whenever the coordinate or the explicit
 * text changes, so the next paint rebuilds it. Paint draws nothing unless the graph is in print
 * mode or the drawing is not interactive.
 */
package chart.drawings;

import app.cloud.AppSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.VerticalAxis;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.awt.geom.Point2D;

public class LabeledPointDrawing extends ChartDrawing
{
  private Position labelPosition = Position.LEFT;
  private Coordinate coordinate;
  /**
   * Lazily built label layout; null means getLabel must rebuild it from the current text or
   * coordinate.
   */
  private TextLayout labelCache;
  /**
   * When null, the label shows the coordinate's value formatted by the price axis.
   */
  private String labelText = null;
  private boolean labelVisible;
  /**
   * Minimum pixel gap between point and label; paint uses the larger of this and its own default.
   */
  private double labelOffset = 0;

  public LabeledPointDrawing(BaseFigure figure)
  {
    // The shorter constructors start at coordinate (0,0) with full resizing, tenth rounding, no
    // color, non-interactive, movable, resizable and not hover-only, changing only the argument
    // they take.
    this(figure, new Coordinate(0, 0), ResizeType.ALL, RoundPolicy.ROUND_TENTH, null, true, false, true, true, false);
  }

  public LabeledPointDrawing(BaseFigure figure, boolean labelVisible)
  {
    this(figure, new Coordinate(0, 0), ResizeType.ALL, RoundPolicy.ROUND_TENTH, null, labelVisible, false, true, true, false);
  }

  public LabeledPointDrawing(BaseFigure figure, boolean labelVisible, boolean resizable)
  {
    this(figure, new Coordinate(0, 0), ResizeType.ALL, RoundPolicy.ROUND_TENTH, null, labelVisible, false, true, resizable, false);
  }

  public LabeledPointDrawing(BaseFigure figure, RoundPolicy policy)
  {
    this(figure, new Coordinate(0, 0), ResizeType.ALL, policy, null, true, false, true, true, false);
  }

  public LabeledPointDrawing(BaseFigure figure, Color color)
  {
     this(figure, new Coordinate(0, 0), ResizeType.ALL, RoundPolicy.ROUND_TENTH, color, true, false, true, true, false);
  }

  public LabeledPointDrawing(BaseFigure figure, Coordinate coord, ResizeType resizeType,
      RoundPolicy roundPolicy, Color color, boolean labelVisible, boolean interactive, boolean moveable, boolean resizeable, boolean visibleOnHover)
  {
    super(figure, resizeType, roundPolicy, color, interactive, moveable, resizeable, visibleOnHover);
    this.labelVisible = labelVisible;
    coordinate = coord;
  }

  @Override
  public boolean isLabelVisible()
  {
    return labelVisible;
  }

  public LabeledPointDrawing setLabelVisible(boolean flag)
  {
    this.labelVisible = flag;
    return this;
  }

  public LabeledPointDrawing setMovable(boolean flag)
  {
    moveable = flag;
    return this;
  }

  public LabeledPointDrawing setResizable(boolean flag)
  {
    resizable = flag;
    return this;
  }

  public LabeledPointDrawing setLabelPosition(Position pos)
  {
    labelPosition = pos;
    return this;
  }

  public LabeledPointDrawing roundToNearest()
  {
    return (LabeledPointDrawing)setRoundPolicy(RoundPolicy.ROUND);
  }

  public String getLabelText()
  {
    return null;
  }

  public void setLabelText(String text)
  {
    // Leaves the cached layout in place when the text is unchanged, so repeated calls with the
    // same text cost nothing.
    if(CommonUtil.isEqual(text, labelText)) return;
    labelText = text;
    labelCache = null;
  }

  @Override
  public void refresh()
  {
    Graph graph = getGraph();
    if(graph == null) return;
    // Converts the stored coordinate to pixels; without a graph the old position is kept.
    super.setPoint(graph.toPoint(coordinate));
  }

  private TextLayout getLabel()
  {
    if(labelCache != null) return labelCache;

    String label = labelText;
    if(label == null) {
      VerticalAxis scale = getGraph().getPriceLayer();
      // ROUND labels use the axis's full value format, every other policy uses its tick format.
      label = (roundPolicy == RoundPolicy.ROUND) ? scale.formatValue(coordinate.getValue()) : scale.formatTick(coordinate.getValue());
    }
    labelCache = TimeFormat.createLayout(label, AppSettings.getInfoLabelStyle());
    return labelCache;
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    Graph graph = getGraph();
    if(graph == null) return;
    if(graph.isPrintMode() || !interactive) {
      super.paint(g);
      // The base drawing is painted first; the label is skipped when the owning instance is not
      // shown on the chart.
      if(!instance.isVisibleOnChart()) return;
      Point2D pt = getPosition();
      // Local default of 15 px (5 px without a full label), raised to the field's offset if that
      // is larger; e.g. field 8, no full label gives 8.
      double labelOffset = 15;
      if(!instance.isFullLabel()) labelOffset = 5;
      if(labelOffset < this.labelOffset) labelOffset = this.labelOffset;

      if(labelVisible) {
        ChartTheme theme = getGraph().getChartModel().getTheme();
        Color bkg = theme.BACKGROUND;
        Color fg = theme.TEXT_FOREGROUND;
        TextLayout layout = getLabel();
        switch(labelPosition) {
          case RIGHT:
            layout.draw(g, pt.getX()+labelOffset, pt.getY()-layout.getHeight()/2, fg, bkg);
            break;
          case TOP:
            layout.draw(g, pt.getX()-layout.getWidth()/2.0, pt.getY()-layout.getHeight()-labelOffset, fg, bkg);
            break;
          case BOTTOM:
            layout.draw(g, pt.getX()-layout.getWidth()/2.0, pt.getY()+labelOffset, fg, bkg);
            break;
          // LEFT and any other position: the label's right edge sits labelOffset left of the
          // point, vertically centred on it.
          default:
            layout.draw(g, pt.getX()-layout.getWidth()-labelOffset, pt.getY()-layout.getHeight()/2, fg, bkg);
        }
      }
    }
  }

  @Override
  public long getTime()
  {
    return coordinate.getTime();
  }

  public void setTime(long time)
  {
    setCoordinate(new Coordinate(time, getValue()));
  }

  @Override
  public double getValue()
  {
    return convertValue(coordinate.getValue());
  }

  public void setValue(double value)
  {
    setCoordinate(new Coordinate(getTime(), convertValue(value)));
  }

  public double getLabelOffset()
  {
    return labelOffset;
  }

  public void setLabelOffset(double offset)
  {
    labelOffset = offset;
  }

  public Coordinate getCoordinate()
  {
    return coordinate;
  }

  public void setCoordinate(Coordinate coord)
  {
    coordinate = coord;
    // Any coordinate change drops the cached label, because the default label text is derived from
    // the value.
    labelCache = null;
  }

  public void setCoordinate(long time, double value)
  {
    setCoordinate(new Coordinate(time, value));
  }

  @Override
  public void moveToX(double x)
  {
    Graph graph = getGraph();
    if(graph == null) return;
    // Moves the pixel position, then recomputes only the time from x and keeps the value.
    moveTo(x, getY());
    setCoordinate(new Coordinate(graph.xToTime(x), getValue()));
  }

  @Override
  public void moveToY(double y)
  {
    Graph graph = getGraph();
    if(graph == null) return;
    moveTo(getX(), y);
    setCoordinate(new Coordinate(getTime(), graph.yToValue(y)));
  }

  @Override
  public void setPosition(double x, double y)
  {
    Graph graph = getGraph();
    if(graph == null) return;
    double v;
    VerticalAxis scale = graph.getPriceLayer();
    // Snaps y to the rounded value's pixel row: y becomes a value, is rounded by the axis (whole
    // or minor step) and converted back, so point and coordinate agree.
    if(roundPolicy == RoundPolicy.ROUND) {
      v = scale.roundValue(scale.yToValue(y));
      y = scale.valueToY(v);
    }
    else if(roundPolicy == RoundPolicy.ROUND_TENTH) {
      v = scale.roundMinorValue(scale.yToValue(y));
      y = scale.valueToY(v);
    }
    else v = scale.yToValue(y);
    moveTo(x, y);
    setCoordinate(new Coordinate(graph.xToTime(x), v));
  }

  @Override
  public ChartDrawing setHidden(boolean flag)
  {
    return setMovable(flag);
  }

}
