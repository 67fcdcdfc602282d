/*
 * Measures and paints a block of text in a TextStyle onto a Java2D Graphics2D. The text is split
 * into lines once at construction, and width and block height are computed lazily and cached.
 * Nothing here changes text, style or lines afterwards, and withColor and withAlign return new
 * labels, so the caches stay valid. Every draw overload ends in drawWithColors, which paints an
 * optional rounded background and then each line, aligned within the widest one. The static
 * wrapText reflows a string to a width without any instance.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.X11Colors;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

public class TextLabel
{
  private TextStyle style;
  private String text;

  public static String wrapText(String text, Font f, double width)
  {
    if (Util.isEmpty(text)) return text;
    List<String> lines = new ArrayList<>();
    // Returns the input as is when it has no line breaks and already fits the width.
    if (text.indexOf('\n') < 0 && text.indexOf('\r') < 0 && UIUtil.strWidth(text, f) <= width) return text;
    String[] pars = text.split("\r\n|\r|\n");
    // Identity transform, anti-aliased, without fractional metrics; the line breaker measures in
    // this context.
    FontRenderContext frc = new FontRenderContext(null, true, false );
    for (String ln : pars)
    {
      if (Util.isEmpty(ln))
      {
        // Blank paragraphs are kept as empty lines so the break pattern survives.
        lines.add("");
        continue;
      }
      AttributedString text2 = new AttributedString(ln);
      text2.addAttribute(TextAttribute.FONT, f);
      AttributedCharacterIterator paragraph = text2.getIterator();
      LineBreakMeasurer lbm = new LineBreakMeasurer(paragraph, frc);
      lbm.setPosition(paragraph.getBeginIndex());
      int end = paragraph.getEndIndex();
      while (lbm.getPosition() < end)
      {
        int pos = lbm.getPosition();
        lbm.nextLayout((float) width);
        // Each nextLayout call advances past as much of the paragraph as fits, and the text
        // between the old and new positions becomes one output line.
        String s = ln.substring(pos, lbm.getPosition());
        // Example: with a width of 100, a 120-wide segment makes 120 the limit for every later
        // segment and paragraph.
        int w = UIUtil.strWidth(s, f);
        // a segment wider than the limit widens the limit for the rest
        if (w > width)  width = w;
        lines.add(s);
      }
    }

    // Lines are rejoined with CR LF between them and none at the end.
    String tmp = "";
    for (int i = 0; i < lines.size(); i++)
    {
      if (i > 0) tmp += "\r\n";
      tmp += lines.get(i);
    }
    return tmp;
  }

  /**
   * -1 marks a value as not computed yet.
   */
  private double cachedWidth = -1;
  int cachedHeight = -1;
  double cachedLayoutHeight = -1;
  private Enums.Align align = Enums.Align.MIDDLE;
  private String[] lines;

  public TextLabel(String text, TextStyle style)
  {
    this(text, style, Enums.Align.MIDDLE);
  }

  public TextLabel(String text, TextStyle style, Enums.Align align)
  {
    if (text == null) text = "";
    this.text = text;
    this.style = style;
    // Splits on LF only: empty text gives one empty line, while a lone newline gives no lines,
    // which the height code counts as one.
    lines = text.split("\n");
    this.align = align;
  }

  public TextLabel withColor(Color c)
  {
    // Returns this same label when the colour already matches.
    if (Util.compare(style.getColor(), c)) return this;
    return new TextLabel(text, style.withColor(c), align);
  }

  public TextLabel withAlign(Enums.Align align)
  {
    if (this.align == align) return this;
    return new TextLabel(text, style, align);
  }

  public String getText()
  {
    return text;
  }

  public TextStyle getStyle()
  {
    return style;
  }

  public double getWidth()
  {
    if (Util.isEmpty(text))
      return 0;
    if (cachedWidth >= 0)
      return cachedWidth;
    double temp, width = 0;
    for (String line : lines)
    {
      temp = UIUtil.strWidth(line, style.getFont());
      if (temp > width)
        width = temp;
    }
    cachedWidth = width;
    return width;
  }

  public int getLineHeight()
  {
    if (cachedHeight >= 0) return cachedHeight;

    // Gives the whole block's height: the line count times the font height, or 15 per line when
    // the style has no metrics. Example: 3 lines at height 17 give 51.
    int numLines = (lines == null || lines.length == 0) ? 1 : lines.length;
    FontMetrics fm = style.getFontMetrics();
    if (fm == null) return cachedHeight = (numLines * 15);

    return cachedHeight = (numLines * fm.getHeight());
  }

  public double measureHeight()
  {
    int numLines = (lines == null || lines.length == 0) ? 1 : lines.length;
    // A single non-empty line uses the string's tight bounds; anything else uses the block height.
    if (numLines < 2 && !Util.isEmpty(text))
    {
      return cachedLayoutHeight = UIUtil.getStringBounds(style.getFont(), text).getHeight();
    }
    return cachedLayoutHeight = getLineHeight();
  }

  /** Height of the whole block: all its lines. */
  public double getHeight()
  {
    return getLineHeight();
  }

  public double getTextWidth()
  {
    return getWidth();
  }

  public double getTextHeight()
  {
    return getHeight();
  }

  public void draw(Graphics2D g, Point2D p)
  {
    drawAt(g, p);
  }

  public void draw(Graphics2D g, double x, double y)
  {
    drawAt(g, x, y);
  }

  public void draw(Graphics2D g, double x, double y, Color bg)
  {
    drawWithBackground(g, x, y, bg);
  }

  public void draw(Graphics2D g, double x, double y, Color fg, Color bg)
  {
    drawWithColors(g, x, y, fg, bg);
  }

  public int getAscent2()
  {
    FontMetrics fm = style.getFontMetrics();
    if (fm != null) return fm.getAscent();
    Font f = style.getFont();
    if (f == null) f = AppFonts.getLabelFont12();
    // Without style metrics the ascent comes from the font's line metrics for this text, rounded
    // up, with AppFonts' label font as a fallback.
    return (int) Math.ceil(f.getLineMetrics(text, new FontRenderContext(null, true, false)).getAscent());
  }

  public void drawCentered(Graphics2D g, Point2D p)
  {
    // Example: a label 40 wide and 15 high centred on (100, 50) draws from (80, 43), because 15/2
    // truncates to 7.
    drawWithBackground(g, p.getX()-getWidth()/2.0, p.getY()-getLineHeight()/2, style.getBgColor());
  }

  public void drawAt(Graphics2D g, Point2D p)
  {
    drawWithBackground(g, p.getX(), p.getY(), style.getBgColor());
  }

  public void drawAt(Graphics2D g, double x, double y)
  {
    drawWithBackground(g, x, y, style.getBgColor());
  }

  public void drawWithBackground(Graphics2D g, double x, double y, Color bg)
  {
    drawWithColors(g, x, y, style.getColor(), bg);
  }

  public void drawWithColors(Graphics2D g, double x, double y, Color fg, Color bg)
  {
    // The rounded background spans the label width and block height, and is skipped when the
    // colour is absent or fully transparent.
    if (bg != null && bg.getAlpha() > 0)
    {
      g.setColor(bg);
      g.fill(new RoundRectangle2D.Double(x, y, getWidth(), getLineHeight(), 4, 4));
    }
    if (Util.isEmpty(text)) return;
    if (fg == null)
      fg = UIUtil.darkTheme ? X11Colors.WHITE : X11Colors.BLACK;
    g.setColor(fg);
    Font f = style.getFont();
    if (f == null)
      f = AppFonts.getLabelFont12();
    g.setFont(f);
    if (lines.length <= 1)
    {
      g.drawString(text, (float) x, (float) y + getAscent2());
    }
    else
    {
      double w = getWidth();
      int ascent = getAscent2();
      // Each line gets an equal share of the block height. Example: with w 80, a 50-wide line
      // starts at x+15 for MIDDLE, at x+30 for RIGHT, and at x otherwise.
      int height = getLineHeight() / lines.length;
      for (String line : lines)
      {
        if (align == Enums.Align.MIDDLE)
        {
          double sw = style.strWidth(line);
          g.drawString(line, (float) (x+(w-sw)/2.0), (float) y + ascent);

        }
        else if (align == Enums.Align.RIGHT)
        {
          double sw = style.strWidth(line);
          g.drawString(line, (float) (x+(w-sw)), (float) y + ascent);
        }
        else
          g.drawString(line, (float) x, (float) y + ascent);

        y += height;
      }
    }
  }

}
