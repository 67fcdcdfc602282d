/*
 * Collects the screen points of one series into a line buffer, and into a second shade buffer when
 * the series is shaded or is a filled price-bar type, then renders them. The constructor opens
 * both buffers at the first point, addPoint extends them in step, and draw fills the shade before
 * stroking or marking the line so the line sits on top. Both buffers come from the StudyWrapper,
 * and the line paint is the series colour for that wrapper's colour theme.
 */
package app.study;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;
import app.model.PathBuffer;

class PathPainter implements Destroyable
{
  PathBuffer linePath;
  /**
   * Null unless the series needs shading; addPoint and draw both check for null before using it.
   */
  PathBuffer shadePath;
  SeriesInfo seriesInfo;

  PathPainter(StudyWrapper c, SeriesInfo s, double x, double y, double base)
  {
    super();
    this.seriesInfo = s;
    linePath = c.obtainBuffer();
    linePath.moveTo(x, y);
    linePath.setPaint(s.getColor(c.getColorTheme()));

    // Shading applies to a PathInfo whose shade type is anything but NONE, or to a PriceBarInfo
    // whose type reports isFill.
    boolean shade = (s instanceof PathInfo && ((PathInfo)s).getShadeType() != Enums.ShadeType.NONE) ||
        (s instanceof PriceBarInfo && ((PriceBarInfo)s).getType().isFill());
    if(shade)
    {
      shadePath = c.obtainBuffer();
      // Only a PathInfo with ShadeType ABOVE marks the area as above; a filled price-bar series
      // always gets false.
      shadePath.setShadeAbove(s instanceof PathInfo && ((PathInfo)s).getShadeType() == Enums.ShadeType.ABOVE);
      // The shade outline starts at the baseline and rises to the first point, so later points
      // trace the top edge of the filled region.
      shadePath.moveTo(x, base);
      shadePath.lineTo(x, y);
    }
  }

  public void addPoint(double x, double y)
  {
    linePath.lineTo(x, y);
    if(shadePath != null) shadePath.lineTo(x, y);
  }

  public void draw(FXGraphics2D g, SeriesInfo info, StudyWrapper c)
  {
    if(shadePath != null)
    {
      g.setPaint(shadePath.getPaint());
      g.fill(shadePath.getShape());
    }
    g.setPaint(linePath.getPaint());
    // A selected study uses the selected stroke, which also applies to the point markers drawn
    // below.
    g.setStroke(c.isSelected() ? info.getSelectedStroke() : info.getStroke());
    if(info instanceof PriceBarInfo)
    {
      g.draw(linePath.getShape());
    }
    else if(info instanceof PathInfo)
    {
      PathInfo pinfo = (PathInfo)info;
      Enums.PathType type = pinfo.getType();
      if(type == Enums.PathType.PATH)
      {
        g.draw(linePath.getShape());
      }
      else if(type == Enums.PathType.POINT)
      {
        linePath.forEachPoint((x,y)-> {
          // A point with a NaN coordinate draws no marker.
          if(Double.isNaN(x) || Double.isNaN(y)) return false;
          // Marker half-size in pixels is 3 for any size not listed below, so the default box is 6
          // pixels wide; VERY_LARGE gives 8, a 16-pixel box.
          double size = 3;
          switch(pinfo.getPointSize())
          {
            case VERY_LARGE: size = 8; break;
            case LARGE: size = 6; break;
            case MEDIUM: size = 4; break;
            case VERY_SMALL: size = 2; break;
          }
          switch(pinfo.getPointType())
          {
            case SQUARE:
              g.drawRect2D(x-size, y-size, size*2,  size*2);
              break;
            case X:
              g.drawLine2D(x-size,y-size,x+size,y+size);
              g.drawLine2D(x-size,y+size,x+size,y-size);
              break;
            case DASH:
              g.drawLine2D(x-size,y,x+size,y);
              break;
            case TRIANGLE_UP:
              g.drawLine2D(x-size,y+size,x,y-size);
              g.drawLine2D(x,y-size,x+size,y+size);
              g.drawLine2D(x-size,y+size,x+size,y+size);
              break;
            case TRIANGLE_DOWN:
              g.drawLine2D(x-size,y-size,x+size,y-size);
              g.drawLine2D(x+size,y-size,x,y+size);
              g.drawLine2D(x,y+size,x-size,y-size);
              break;
            default:
              // Any point type not listed above draws an ellipse in the same box.
              g.drawEllipse(x-size, y-size, size*2,  size*2);
              break;
          }
          return true;
        });
      }
    }
  }
}
