/*
 * Draws a harmonic pattern point as a title label with optional detail lines beside it, anchored
 * to a single chart point. The constructor builds and sizes the title from the point's text, and
 * addLine builds up the detail text one line at a time. layout() places the title from the
 * figure's position and then places the details to its right. draw() runs the same theme color
 * check on both texts, then paints them translated to the point's graph location.
 */
package harmonic2;

import app.study.ChartDrawContext;
import harmonic.BaseHarmonicPattern;

import com.melsanex.common.Util;
import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.HarmonicPoint;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.draw.SinglePointFigure;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class HarmonicPointFigure extends SinglePointFigure
{
  private Text title;
  /**
   * Stays null until the first addLine call, and draw and layout skip it while it is null.
   */
  private Text detailText;
  private HarmonicPoint point;
  private boolean forceBold = false;
  private BaseHarmonicPattern pattern;

  public HarmonicPointFigure(BaseHarmonicPattern pattern, HarmonicPoint point, FontInfo fontInfo)
  {
    this.point = point;
    this.pattern = pattern;
    title = new Text("", fontInfo.getFont(), null, true);
    title.setShowBorder(false);
    title.setText(this.point.getText());
    title.setBackground(null);
    title.setTextColor(fontInfo.getColor());
    title.layout(200); // If the text is long, WrapMode determine the max width of each line
    title.compact();
  }

  /**
   * The first call sets the font and color, and later calls join their text with a newline,
   * ignoring their fontInfo. The text is re-sized after each call, so layout() should run after
   * the last line is added.
   */
  public void addLine(String text, FontInfo fontInfo)
  {
  	if (detailText == null) {
	  detailText = new Text(text, fontInfo.getFont(), null, false);
	  detailText.setShowBorder(false);
	  detailText.setBackground(null);
	  detailText.setTextColor(fontInfo.getColor());
  	}
  	else detailText.setText(detailText.getText()+"\n"+text);
    detailText.layout(200); // If the text is long, WrapMode determine the max width of each line
    detailText.compact();
  }
  
  /**
   * This mutates the given text. A null color takes the theme's contrast colors, and otherwise
   * only pure black (sum 0) in a dark theme or pure white (sum 765) in a light theme is swapped; a
   * near-black such as (30,30,30) is kept.
   */
  private void applyTheme(Text text, ChartTheme theme) {
	  if (theme == null || text == null) return;
	  Color other = text.getTextColor();
	  if (other == null) {
		 text.setTextColor(theme.isDark() ? ColorConstants.WHITE : ColorConstants.BLACK);
		 text.setBorderColor(theme.isDark() ? ColorConstants.WHITE : ColorConstants.BLACK);
		 text.setBackground(theme.isDark() ? ColorConstants.BLACK : ColorConstants.WHITE);
	  } else {
		int d = other.getRed() + other.getBlue() + other.getGreen();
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

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    ChartDrawContext context = (ChartDrawContext)ctx;
    // Without a chart there is no theme, so nothing is drawn.
    if(context == null || context.getChart() == null) return;
    ChartTheme theme = context.getChart().getChartTheme();
	applyTheme(title, theme);
	applyTheme(detailText, theme);
    int x = 0;
    int y = 0;
    if (getGraphLocation() != null) {
      x = (int)Math.round(getGraphLocation().getX());
      y = (int)Math.round(getGraphLocation().getY());
    }
    // Both texts are drawn relative to the rounded anchor location, and the finally restores the
    // Graphics2D translation.
    g.translate(x, y);
    try {
      if (forceBold) {
        Font font = title.getFont();
        if (font.isBold()) title.draw(g);
        else {
          title.setFont(UIUtil.getBoldFont(font));
          title.draw(g);
          title.setFont(font);
        }
      }
      else title.draw(g);
      if (detailText != null) detailText.draw(g);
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
    int h = (int)title.getHeight();
    int w = (int)title.getWidth();
    // TOP lifts the title by its height and LEFT or RIGHT shifts it by its width, then the title
    // is centered horizontally on that offset.
    switch(getPosition()) {
      case TOP: y += -h; break;
      case LEFT: x += -w; break;
      case RIGHT: x += w; break;
    }
    Rectangle2D bounds = title.getBounds();
    title.setLocation(x-bounds.getWidth()/2, y);
    // The figure's bounds come from the title alone.
    setBounds(title.getBounds());
    if (detailText != null) {
      double dx = title.getMaxX()+5;
      // Details start 5 units right of the title and are centered vertically on it. For example, a
      // title at y -12 with height 12 and details of height 36 give dy = -12 + (12 - 36) / 2 =
      // -24.
      double dy = title.getY() + (title.getHeight()-detailText.getHeight())/2;
      detailText.setLocation(dx, dy);
    }
  }

  public boolean getForceBold()	{ return forceBold; }
  public void setForceBold(boolean forceBold) { this.forceBold = forceBold; }
  
  public String toString() {
	  return "HarmonicPoint: "+point+" pattern: "+pattern+" ("+Util.formatMMMDDHHSS(getTime())+","+getValue()+")";
  }
}
