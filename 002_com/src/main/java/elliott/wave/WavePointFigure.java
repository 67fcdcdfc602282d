/*
 * Draws an Elliott wave label as one text mark anchored to a single chart point. The constructor
 * builds and sizes the label from the font and color set for its degree in the app's wave
 * settings. layout() then offsets the label from the point by the figure's position, and draw()
 * adapts pure black or pure white colors to the chart theme before painting at the point's graph
 * location.
 */
package elliott.wave;

import app.study.ChartDrawContext;

import com.melsanex.common.Util;
import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.DegreeDescriptor;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.draw.SinglePointFigure;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class WavePointFigure extends SinglePointFigure
{
  private Text text;
  private WaveType waveType;
  private WaveDegree waveDegree;
  /**
   * When true, draw paints with a bold variant of the current font, and the stored font stays
   * unchanged.
   */
  private boolean forceBold = false;

  public WavePointFigure(WaveType waveType, WaveDegree degree)
  {
    this.waveType = waveType;
    this.waveDegree = degree;
    DegreeDescriptor dd = AppConfig.getElliottWaveSettings().getDegree(degree);
    text = new Text(waveType.getText(degree), dd.getFont());
    text.setTextColor(dd.getFontColor());
    text.setBorderColor(dd.getFontColor());
    text.setBackground(null);
    // Degrees flagged circle get a border and a circular outline around the label.
    if (degree.circle) {
    	text.setShowBorder(true);
    	text.setShowOutline(true);
    	text.setOutline(TextOutline.CIRCLE);
    }
    text.layout(200); // If the text is long, WrapMode determine the max width of each line
    // Sizing happens once here, so layout() can read the text's width and height.
    text.compact();
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    ChartDrawContext context = (ChartDrawContext)ctx;
    // Without a chart there is no theme to check, so nothing is drawn.
    if(context == null || context.getChart() == null) return;
    ChartTheme theme = context.getChart().getChartTheme();
    if (theme != null) {
      Color other = text.getTextColor();
      if (other == null){
         text.setTextColor(theme.isDark() ? ColorConstants.WHITE : ColorConstants.BLACK);
         text.setBorderColor(theme.isDark() ? ColorConstants.WHITE : ColorConstants.BLACK);
         text.setBackground(theme.isDark() ? ColorConstants.BLACK : ColorConstants.WHITE);
      } else {
        // Only pure black in a dark theme or pure white in a light theme is swapped. For example,
        // (0,0,0) sums to 0 and turns white, while (40,40,40) sums to 120 but keeps its color. The
        // new colors are stored on the text and carry into later draws.
        int d = other.getRed()+other.getBlue()+other.getGreen();
        if (theme.isDark() && d < 300) {
          if (other.getRed() == 0 && other.getBlue() == 0 && other.getGreen() == 0) {
            text.setTextColor(ColorConstants.WHITE);
            text.setBorderColor(ColorConstants.WHITE);
            text.setBackground(ColorConstants.BLACK);
          }
        } else if (!theme.isDark() && d > 500) {
          if (other.getRed() == 255 && other.getBlue() == 255 && other.getGreen() == 255) {
            text.setTextColor(ColorConstants.BLACK);
            text.setBorderColor(ColorConstants.BLACK);
            text.setBackground(ColorConstants.WHITE);
          }
        }
      }
    }
    int x = 0;
    int y = 0;
    if (getGraphLocation() != null) {
      x = (int)Math.round(getGraphLocation().getX());
      y = (int)Math.round(getGraphLocation().getY());
    }
    // Drawing is relative to the anchor's rounded location, and the finally undoes the shift for
    // later users of the same Graphics2D.
    g.translate(x, y);
    try {
      if (forceBold) {
        Font font = text.getFont();
        if (font.isBold()) text.draw(g);
        else {
          text.setFont(UIUtil.getBoldFont(font));
          text.draw(g);
          text.setFont(font);
        }
      }
      else text.draw(g);
    }
    finally {
      g.translate(-x, -y);
    }
  }
  
  @Override
  public void layout(DrawContext ctx)
  {
    int x = 0;
    int y = 0;
    int h = (int)text.getHeight();
    int w = (int)text.getWidth();
    // TOP lifts the label by its height and LEFT or RIGHT shifts it by its width; other positions
    // leave it at the anchor.
    switch(getPosition()) {
      case TOP: y += -h; break;
      case LEFT: x += -w; break;
      case RIGHT: x += w; break;
    }
    Rectangle2D bounds = text.getBounds();
    // This centers the label on the offset; a width of 20 with LEFT gives x = -20 - 10 = -30.
    text.setLocation(x-bounds.getWidth()/2, y);
    setBounds(text.getBounds());
  }

  public boolean getForceBold()	{ return forceBold; }
  public void setForceBold(boolean forceBold) { this.forceBold = forceBold; }
  
  public String toString() {
	  return "WavePoint: "+waveType+" degree: "+waveDegree+" ("+Util.formatMMMDDHHSS(getTime())+","+getValue()+")";
  }
}
