/*
 * Builds one polyline for a series point by point and paints it, optionally with a shaded area
 * under or over it. The constructor opens the line at the first point. For a shaded PathInfo
 * series or a fill-type price bar series, it also opens a second path that starts on the baseline
 * y2 and rises to that point. addPoint then extends both paths in step, and draw fills the shade
 * first so the line or point markers are painted on top of it.
 */
package app.study;

import app.chart.bars.PathShape;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;

/** Helper class used for drawing lines and paths */
class PathGraphic implements Copyable
{
  /**
   * shadePath stays null unless the constructor chose shading; addPoint and draw both test for
   * that.
   */
  PathShape path, shadePath;
  SeriesInfo seriesInfo;

  PathGraphic(StudyWrapper2 context, SeriesInfo seriesInfo, double x, double y, double y2)
  {
    this.seriesInfo = seriesInfo;
    path = context.acquirePath();
    path.moveTo(x, y);

    // Shade Path
    boolean addShadePath = seriesInfo instanceof PathInfo && ((PathInfo)seriesInfo).getShadeType() != Enums.ShadeType.NONE;
    if (!addShadePath && seriesInfo instanceof PriceBarInfo && ((PriceBarInfo)seriesInfo).getType().isFill()) addShadePath = true;
    if (addShadePath)
    {
      shadePath = context.acquirePath();
      // Only a PathInfo with shade type ABOVE sets this; fill-type price bars always get false.
      shadePath.setAbove(seriesInfo instanceof PathInfo && ((PathInfo)seriesInfo).getShadeType() == Enums.ShadeType.ABOVE);
      shadePath.moveTo(x, y2);
      shadePath.lineTo(x,y);
    }
  }

  public void addPoint(double x, double y)
  {
    path.lineTo(x, y);
    if (shadePath != null) shadePath.lineTo(x, y);
  }

  public void draw(FXGraphics2D g, SeriesInfo s, StudyWrapper2 context)
  {
    if (shadePath != null)
    {
      g.setPaint(shadePath.getPaint());
      g.fill(shadePath.getPath());
    }
    g.setPaint(path.getPaint());

    g.setStroke(context.isSelected() ? s.getSelectedStroke() : s.getStroke());
    // A PriceBarInfo series is always stroked as a line. A PathInfo is stroked for type PATH,
    // drawn as markers for POINT, and any other type is left undrawn here.
    if (s instanceof PriceBarInfo) g.draw(path.getPath());
    else if (s instanceof PathInfo)
    {
      PathInfo pi = (PathInfo)s;
      Enums.PathType pathType = pi.getType();
        
      if (pathType == Enums.PathType.PATH) g.draw(path.getPath());
      else if (pathType == Enums.PathType.POINT)
      {
        path.getPoints().visit((x, y) -> {
          // ps is half the marker's extent, and SMALL keeps the default 3. A MEDIUM square (ps 4)
          // is therefore 8 by 8 pixels, centred on the point.
          double ps = 3;
          switch(pi.getPointSize()) {
          case VERY_SMALL : ps = 2; break; 
          case SMALL : break; 
          case MEDIUM : ps = 4; break; 
          case LARGE : ps = 6; break; 
          case VERY_LARGE : ps = 8; break; 
          }

          switch(pi.getPointType()) {
            case SQUARE : { g.drawRect2D(x - ps, y - ps, ps * 2, ps * 2); break; }
            case X : { g.drawLine2D(x - ps, y - ps, x +ps, y + ps); g.drawLine2D(x - ps, y + ps, x +ps, y - ps); break; }
            case DASH : { g.drawLine2D(x - ps, y, x +ps, y); break; }

            case TRIANGLE_UP :
            { 
              g.drawLine2D(x - ps, y + ps, x , y - ps); 
              g.drawLine2D(x, y - ps, x + ps, y + ps);
              g.drawLine2D(x - ps, y + ps, x + ps, y + ps);
              break; 
            }

            case TRIANGLE_DOWN :
            { 
              g.drawLine2D(x - ps, y - ps, x + ps, y - ps);
              g.drawLine2D(x + ps, y - ps, x, y + ps);
              g.drawLine2D(x, y + ps, x - ps, y - ps);
              break; 
            }
            /* Default is a circle */
            default : { g.drawOval2D(x - ps, y - ps, ps * 2, ps * 2); }
          }
          return true;
        });
      }
    }
  }
}
