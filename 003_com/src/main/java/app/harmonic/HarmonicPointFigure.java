/*
 * Draws the label for one harmonic point on a chart, with an optional note beside it. The
 * constructor builds a title from the point's text and sizes it once. `addText` creates or extends
 * the note. `layout` places the title and the note relative to the figure's origin according to
 * `getPosition()`. `draw` then shifts the graphics to the figure's graph location, adjusts colours
 * for the view's theme and paints both texts, so the offsets set by `layout` must be current
 * before drawing.
 */
package app.harmonic;

import app.pattern.TradePattern;
import settings.ui.ChartContext;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Colors;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Figure for a Harmonic point label (i.e. X or A or B or C or D) */
public class HarmonicPointFigure extends com.melsanex.platform.sdk.draw.SinglePointFigure
{
  /**
   * Supplies the title string and is reported by `toString`; nothing else reads it.
   */
  private Enums.HarmonicPoint point;
  /**
   * When true, `draw` paints the title in bold only for that call, so the stored font is left
   * unchanged.
   */
  private boolean boldFont=false;
  private TradePattern pattern;
  private Text noteText;
  private Text titleText;
  
  public HarmonicPointFigure(TradePattern pattern, Enums.HarmonicPoint point, com.melsanex.platform.sdk.common.FontInfo labelFont)
  {
    super();
    this.point=point;
    this.pattern=pattern;
    // The title is laid out with a width of 200 and compacted here, so the width and height that
    // `layout` reads already fit the point's text.
    titleText=new Text("", labelFont.getFont(), null, true);
    titleText.setShowBorder(false);
    titleText.setText(this.point.getText());
    titleText.setBackground(null);
    titleText.setTextColor(labelFont.getColor());
    titleText.layout(200);
    titleText.compact();
  }
  
  /**
   * The first call creates the note with this font; later calls only append the text on a new
   * line, so their font argument is ignored. The note is laid out again each time, so the height
   * that `layout` uses for vertical centring stays current.
   */
  public void addText(String text, com.melsanex.platform.sdk.common.FontInfo labelFont)
  {
    if (noteText==null)
    {
      noteText=new Text(text, labelFont.getFont(), null, false);
      noteText.setShowBorder(false);
      noteText.setBackground(null);
      noteText.setTextColor(labelFont.getColor());
    }
    else
      noteText.setText(noteText.getText()+"\n"+text);
    noteText.layout(200);
    noteText.compact();
  }
  
  /**
   * A text with no colour gets black-or-white defaults that contrast with the theme. A coloured
   * text is changed only when it is exactly black on a dark theme or exactly white on a light
   * theme. Example: (0,0,0) on dark becomes white on black. (50,50,50) sums to 150, below 300, but
   * is not exactly black, so it stays.
   */
  private void applyTheme(Text text, ChartTheme theme)
  {
    if (theme==null || text==null) return;
    java.awt.Color c=text.getTextColor();
    if (c==null)
    {
      text.setTextColor(theme.isDark()?Colors.WHITE:Colors.BLACK);
      text.setBorderColor(theme.isDark()?Colors.WHITE:Colors.BLACK);
      text.setBackground(theme.isDark()?Colors.BLACK:Colors.WHITE);
    }
    else
    {
      // The sum of the RGB channels is a rough brightness measure, from 0 for black to 765 for
      // white.
      int total=c.getRed()+c.getBlue()+c.getGreen();
      if (theme.isDark() && total<300)
      {
        // Visibility Hack, change black on dark background to white on dark background
        if (c.getRed()==0 && c.getBlue()==0 && c.getGreen()==0)
        {
          text.setTextColor(Colors.WHITE);
          text.setBorderColor(Colors.WHITE);
          text.setBackground(Colors.BLACK);
        }
      }
      else if (!theme.isDark() && total>500)
      {
        if (c.getRed()==255 && c.getBlue()==255 && c.getGreen()==255)
        {
          // Visibility Hack, change white on light background to black on light background
          text.setTextColor(Colors.BLACK);
          text.setBorderColor(Colors.BLACK);
          text.setBackground(Colors.WHITE);
        }
      }
    }
  }
  
  @Override
  public void draw(Graphics2D g, com.melsanex.platform.sdk.common.DrawContext ctx)
  {
    ChartContext context=(ChartContext)ctx;
    // A null context or a context without a view draws nothing; a context of another type fails at
    // the cast above.
    if (context==null || context.getView()==null) return;
    final ChartTheme theme = context.getView().getTheme();
    // Applied on every draw so that the current view's theme wins; the colour changes stay on the
    // `Text` objects afterwards.
    applyTheme(titleText, theme);
    applyTheme(noteText, theme);
    // Without a graph location the figure is drawn at the origin (0,0).
    int x=0, y=0;
    if (getGraphLocation()!=null)
    {
      x=(int)Math.round(getGraphLocation().getX());
      y=(int)Math.round(getGraphLocation().getY());
    }
    // Drawing happens in figure-local coordinates; the matching translate in `finally` restores
    // the caller's transform even if a draw throws.
    g.translate(x, y);
    try
    {
      if (boldFont)
      {
        Font font=titleText.getFont();
        if (font.isBold()) titleText.draw(g);
        else
        {
          // Swaps in a bold copy of the font, draws, then restores the original, so `boldFont`
          // never changes the title's stored font.
          titleText.setFont(UIUtil.toBold(font));
          titleText.draw(g);
          titleText.setFont(font);
        }
      }
      else
        titleText.draw(g);
      if (noteText!=null)
        noteText.draw(g);
    }
    finally
    {
      g.translate(-x, -y);
    }
  }
  
  @Override
  public void layout(com.melsanex.platform.sdk.common.DrawContext ctx)
  {
    // The position moves the title off the anchor by its own size: TOP moves it up by its height,
    // LEFT moves it left by its width and RIGHT moves it right by its width. Any other position
    // leaves it at the anchor. The title is then centred horizontally on `offsetX`. Example: a
    // title 20 wide and 12 high ends up at (-10,-12) for TOP, (10,0) for RIGHT and (-30,0) for
    // LEFT.
    int offsetX=0, offsetY=0;
    int h = (int)titleText.getHeight();
    int w = (int)titleText.getWidth();
    switch(getPosition())
    {
      case TOP: offsetY=-h; break;
      case LEFT: offsetX=-w; break;
      case RIGHT: offsetX=w; break;
      default: 
    }
    Rectangle2D b = titleText.getBounds();
    titleText.setLocation(offsetX-(b.getWidth()/2),offsetY);
    // The figure's bounds cover the title only, not the note.
    setBounds(titleText.getBounds());
    if (noteText!=null)
    {
      // The note sits 5 px right of the title and is centred on it vertically. Example: title
      // y=-12 and height 12, note height 30: y = -12 + (12-30)/2 = -21.
      noteText.setLocation(titleText.getMaxX()+5,titleText.getY()+((titleText.getHeight()-noteText.getHeight())/2));
    }
  }
  
  public boolean getBoldFont()
  {
    return boldFont;
  }

  public void setBoldFont(boolean boldFont)
  {
    this.boldFont=boldFont;
  }

  @Override
  public String toString()
  {
    // Gives the point, the pattern and the anchor time and value for debugging output.
    return "HarmonicPoint: "+point+" pattern: "+pattern+" ("+CommonUtil.formatTime(getTime())+","+getValue()+")";
  } 

}
