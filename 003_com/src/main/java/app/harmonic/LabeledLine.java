/*
 * Draws a straight line between two coordinates, with the stroke and colour taken from a
 * `PathInfo`. It adds a short horizontal tick and a separate text label at the end point. Both are
 * placed from the end point's screen position each time the figure is drawn.
 */
package app.harmonic;

import com.melsanex.platform.common.BarFileInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/** A line with a label */
public class LabeledLine extends Line
{
  private Text label;

  public LabeledLine(Coordinate start, Coordinate end, String name, String text, PathInfo lineInfo, FontInfo labelInfo)
  {
    super(start, end);
    // `name` becomes the line's own text through `setText`, while `text` below becomes the
    // separate end-point label.
    setText(name, labelInfo.getFont());
    setStroke(lineInfo.getStroke());
    setColor(lineInfo.getColor());
    label=new Text(text,labelInfo.getFont());
    label.layout(200);
    label.compact();
  }

  @Override
  public void draw(Graphics2D g, com.melsanex.platform.sdk.common.DrawContext ctx)
  {
    super.draw(g, ctx);
    // The end point is translated to screen coordinates on every draw, so the tick and the label
    // follow chart scrolling and scaling.
    Point2D endPt=ctx.translate(getEndTime(), getEndValue());
    g.setStroke(BarFileInfo.SOLID_LINE_3PT);
    g.setColor(this.getColor());
    int x=(int)endPt.getX(), y=(int)endPt.getY();
    // A 20 px horizontal tick centred on the end point, drawn in the line's colour with a 3 pt
    // solid stroke.
    g.drawLine(x-10, y, x+10, y);
    // The label starts 15 px right of the end point, clear of the tick's 10 px half-width, and is
    // vertically centred on it.
    label.setLocation(endPt.getX()+15, endPt.getY()-(label.getHeight()/2));
    label.draw(g);
  }
}
