/*
 * Lays out and paints a block of text inside an optional padded, filled and bordered outline, with
 * an optional image to the left of the text. The style comes from the box's own TextStyle2 or,
 * when that is null, from a TextStyleSource. Changes that affect layout clear the laid-out lines.
 * setWidth then calls relayout, which calls layoutLines to rebuild the TextLine list and the text
 * size. updateBounds then adds padding and image to give the bounds, and updateOutline builds the
 * shape from them. paint draws only from the bounds, outline and lines, so it draws nothing until
 * a layout, measure or setBounds has created the bounds.
 */
package app.chart.bars;

import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppFonts;
import app.core.CoordinateMapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TextBox implements CoordinateMapper, Copyable, Cloneable {
    

  
    /**
     * Used only while style is null, so the style is read from this source on each call.
     */
    private TextStyleSource styleSource;
    /**
     * When non-null, takes precedence over styleSource in getStyle.
     */
    private TextStyle2 style;
    /**
     * Null until updateBounds or setBounds runs; updateBounds keeps the current x and y and
     * replaces only width and height.
     */
    private Rectangle2D bounds = null;
    private boolean visible = true;
    /**
     * Null means the text must be laid out again; empty text gives an empty list instead.
     */
    private List lines = null;
    /**
     * Added around the text size in updateBounds, and taken off again in setBounds and paint.
     */
    private Insets padding = null;
    /**
     * Last width compared in relayout; -1 forces the next relayout to lay out again.
     */
    private int layoutWidth = -1;
    /**
     * Text-only size, without padding or image; layoutLines and measure overwrite it with the
     * measured size.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Any value of zero or less means not cached.
     */
    private double cachedTotalHeight = -1;
    private Shape outlineShape = null;
    private double rotation = 0; // in radians
    /**
     * Applied only when painting, to the font and the border stroke; layout measures with the font
     * as given.
     */
    private boolean bold = false;
    private Image image; // optional graphic

    /** Creates a new instance of TextBox */
    public TextBox() {
        this(new TextStyle2());
    }

    public TextBox(TextStyle2 style){
        this.style = style;
    }
    
    public TextBox(TextStyleSource styleSource){
        // Leaves style null, so getStyle delegates to the source; if the source returns null, the
        // setters do nothing.
        this.styleSource = styleSource;
    }
    
    public TextBox(String text, Font font) {
        this(text, font, null, false);
    }

    /**
     * Padding is assigned before setWidth so that the updateBounds calls made during layout
     * include it.
     */
    public TextBox(String text, Font font, Insets padding, boolean outlined) {
        style = new TextStyle2();
        setText(text);
        setFont(font);
        style.setShowOutline(outlined);
        style.setShowBorder(outlined);
        this.padding = padding;
        // For example, text 40 pixels wide with left and right padding of 8 gives setWidth(56);
        // the text fits on one line, layoutLines sets width to 40, and updateBounds makes the
        // bounds 56 wide again.
        int width = UIUtil.getStringWidth(text, font);
        if (padding != null) width += (padding.left+padding.right);
        setWidth(width);
        measure();
    }
  
    /**
     * setPadding clears the lines, so setWidth(300) lays the text out again: text up to 300 pixels
     * wide stays on one line and longer text wraps. measure then recomputes the size from the
     * lines.
     */
    public static TextBox createStyledBox(String title) {
        TextBox text = new TextBox(title, AppFonts.getFont12Ui());
        text.setFillColor(UIUtil.darkTheme?UIUtil.newColor(0,0,0,200):UIUtil.rgba(250, 250, 200, 220));
        text.setTextColor(UIUtil.darkTheme?UIUtil.rgb(255,255,255):UIUtil.rgb(0,0,0));
        text.setPadding(6, 8, 6, 8);
        text.setFilled(true);
        text.setOutline(Outline.ROUNDED);
        text.setAlign(Align.LEFT);
        text.setWidth(300);
        text.measure();
        return text;
    }
    
    /** Frees all resources used by this object. */
    @Override
    public void destroy() {
      // After this, getStyle returns null, so paint and the style setters do nothing; the bounds
      // getters must not be called, because bounds is null.
      style = null;
      styleSource = null;
      lines = null;
      outlineShape = null;
      bounds = null;
    }
    
    /**
     * Paints the outline, the image and the text lines of this box using the specified graphics context.
     */
    public void paint(Graphics2D gc) {
        // Fields are read once into locals, so a relayout that replaces lines or bounds during
        // painting does not change this pass.
        TextStyle2 style = getStyle();
        List lines = this.lines;
        Rectangle2D bounds = this.bounds;
        // Because && binds tighter than ||, this returns when bounds is null, when both lines and
        // image are null, when the box is hidden, or when there is no style.
        if (bounds == null || lines == null && image == null || !visible || style == null) return;
        Color saveColor = gc.getColor();
        double boundsX = bounds.getX();
        // boundsX stays at the image's left edge, while minX later moves right past the image.
        float minX = (float)bounds.getX();
        float maxX = (float)(bounds.getX()+bounds.getWidth());
        float minY = (float)bounds.getY();
        if (rotation != 0) {
            // Works on a copy of the context, so the caller's transform is left unchanged; the box
            // is translated by half its width and height, rotated, and its text is then drawn at
            // the origin.
            gc = (Graphics2D)gc.create();
            AffineTransform xf = new AffineTransform();
            xf.setToTranslation(bounds.getWidth()/2d, bounds.getHeight()/2d);
            gc.transform(xf);
            xf.setToRotation(rotation);
            gc.transform(xf);
        }
        Shape outline = outlineShape;
        // Stays null unless a plain background is used; text colour resolution below uses it.
        Color backColor = null;
        if (style.isShowOutline() && outline != null) {
            Paint back = null;
            // A gradient is used only when both colours are set, running from the top-left to the
            // bottom-right corner of the bounds.
            if (style.getBackground1() != null && style.getBackground2() != null) back = new GradientPaint((int)getX(), (int)getY(), style.getBackground1(), (int)getMaxX(), (int)getMaxY(), style.getBackground2());
            else back = backColor = style.getBackground();
            if (back != null) {
                gc.setPaint(back);
                gc.fill(outline);
            }
            // Nested inside the showOutline check, so the border is drawn only when the fill flag
            // is also set.
            if (style.isShowBorder()) {
                gc.setColor(style.getBorderColor());
                Stroke saveStroke = gc.getStroke();
                gc.setStroke(UIUtil.getStroke(style.getBorderStroke(), bold));
                gc.draw(outline);
                gc.setStroke(saveStroke);
            }
        }
        // Padding shrinks the text area on all four sides.
        double height2 = bounds.getHeight();
        Insets insets = padding;
        if (insets != null) {
            boundsX += insets.left;
            minX += insets.left;
            maxX -= insets.right;
            minY += insets.top;
            height2 -= insets.top+insets.bottom;
        }
        Image image = this.image;
        if (image != null) {
            // Centres the image vertically in the padded area; for example, height2 of 30 and an
            // image 16 high gives minY+7. The text then moves right by the image width plus 2, the
            // same gap updateBounds adds.
            gc.drawImage(image, (int)boundsX, (int)(minY+(height2-image.getHeight(null))/2d), null);
            minX += image.getWidth(null)+2;
        }
        // The foreground is resolved against the plain fill colour; if that gives null, a colour
        // is chosen from the background alone.
        Color textColor = UIUtil.resolveTextColor(style.getForeground(), backColor);
        if (textColor == null) textColor = Util.getTextColor(backColor);
        gc.setColor(textColor);
        Font saveFont = gc.getFont();
        Font font = getFont();
        // Derives a bold variant only when the box is flagged bold and the font is not already
        // bold.
        if (bold && !font.isBold()) font = font.deriveFont(font.getStyle()|Font.BOLD);
        gc.setFont(font);
        FontMetrics fm = gc.getFontMetrics();
        int ascent = fm.getAscent();
        if (Util.isEmpty(lines)) return;
        if (lines == null) return;
        // A single line is aligned by its measured string width and placed on the font ascent. For
        // HCENTER with a 100-pixel area and 60-pixel text, x moves right by 20.
        if (lines.size() == 1) {
            float x = minX;
            String s = ((TextLine)lines.get(0)).getText();
            if (style.getHorizontalAlign() == Align.RIGHT)  x = maxX - UIUtil.getStringWidth(s, font);
            else if (style.getHorizontalAlign() == Align.HCENTER) x += (maxX-minX - UIUtil.getStringWidth(s, font)) / 2f;
            if (rotation != 0) gc.drawString(s, 0, 0);
            else if (style.getHorizontalAlign()==Align.FULL) drawJustifiedLine(gc, s, (int)x, (int)minY + fm.getAscent(), (int)(maxX - minX));
            else gc.drawString(s, x, minY + ascent);
        } else {
            while (true) {
                if (Util.isEmpty(lines)) return;
                // Iterates over a copy, so replacing the list during painting does not disturb the
                // loop.
                List temp = new ArrayList(lines);
                for (Iterator iter = temp.iterator(); iter.hasNext();) {
                    TextLine line = (TextLine)iter.next();
                    if (line == null) continue;
                    TextLayout layout = line.getLayout();
                    // Lines without a layout are skipped and do not move y down.
                    if (layout == null) continue;
                    float y = minY + layout.getAscent();
                    // The visible advance leaves out trailing whitespace, so right and centred
                    // lines align on their last visible glyph.
                    float maxScroll = layout.getVisibleAdvance();
                    float x = minX;
                    if (style.getHorizontalAlign() == Align.RIGHT) x = maxX - maxScroll;
                    else if (style.getHorizontalAlign() == Align.HCENTER) x += (maxX-minX - maxScroll) / 2f;
                    if (rotation != 0) gc.drawString(line.getText(), 0, 0);
                    else if (style.getHorizontalAlign()==Align.FULL) drawJustifiedLine(gc, line.getText(), (int)x, (int)y + 1, (int)(maxX - minX));
                    else gc.drawString(line.getText(), x, y + 1);
                    // The next line starts below this line's descent and leading, plus one pixel.
                    minY = y + (layout.getDescent() + layout.getLeading() + 1);
                }
                break;
            }
        }
        // Restores the caller's font and colour.
        gc.setFont(saveFont);
        gc.setColor(saveColor);
    }
    
    public String getText() {
        // Returns an empty string when there is no style.
        return getStyle()==null ? "" : getStyle().getText();
    }

    /**
     * Sets the text.  If there is a single laid-out line and the new text has the same length as the old one and
     * contains no line-feed, that line is updated in place; otherwise the lines are cleared.
     */
    public void setText(String text) {
    	// Returns early when Util.compare finds the new text equal to the current text.
    	TextStyle2 style = getStyle();
        if (style == null || Util.compare(text, style.getText())) return;
        cachedTotalHeight = -1;
        String origText = style.getText();
        List orgLines = lines;
        // For a single line of the same length with no line feed, the box size is kept and not
        // recomputed. Every other change discards the lines and sets layoutWidth to -1, so the
        // next relayout lays the text out again.
        if (orgLines != null && orgLines.size() == 1 && !Util.isEmpty(origText) && text.length() == origText.length() && text.indexOf('\n') < 0) {
            style.setText(text);
            ((TextLine)orgLines.get(0)).setText(text);
        } else {
            style.setText(text);
            lines = null;
            layoutWidth = -1;
        }
    }
    
    /** 
     * Clears the laid-out lines so that the next layout calculates them again.
     */
    public void clearLines() {
        // The next relayout lays out again, because layoutWidth becomes -1.
        lines = null;
        layoutWidth = -1;
    }

    /** 
     * Sets the text and lays it out again at the given width, unless a single laid-out line can be updated in place.
     */
    public void setTextWrapped(String text, int width) {
    	TextStyle2 style = getStyle();
        // Returns early only when the text is unchanged and lines already exist, so equal text
        // without lines is still laid out.
        if (style == null || Util.compare(text, style.getText()) && lines != null) return;
        String origText = style.getText();
        List orgLines = lines;
        if (orgLines != null && orgLines.size() == 1 && !Util.isEmpty(origText) && text.length() == origText.length() && text.indexOf('\n') < 0) {
            style.setText(text);
            ((TextLine)orgLines.get(0)).setText(text);
        } else {
            // Locks the same monitor as setLocationXY and setCenterXY. measure then recomputes the
            // size from the new lines.
            synchronized(this) {
                style.setText(text);
                lines = null;
                layoutWidth = -1;
                setWidth(width);
                measure();
            }
        }
    }

    /**
     * Spreads the spare width evenly over the gaps between words. For example, maxWidth 200 and
     * three words totalling 140 pixels leaves 60 pixels, so each of the two gaps gets 30. When the
     * words alone fill or exceed maxWidth, the line is drawn unchanged.
     */
    private void drawJustifiedLine(Graphics2D gc, String s, int x, int y, int maxWidth) {
        String[] words = s.split(" ");
        if (words == null || words.length == 0) return;
        if (words.length == 1) {
            gc.drawString(s, x, y);
        } else {
            int sWidth = 0;
            for (int i = 0; i < words.length; i++) sWidth += UIUtil.getStringWidth(words[i], gc.getFont());
            int extra = maxWidth - sWidth;
            if (extra <= 0) {
                gc.drawString(s, x, y);
            } else {
                // Distribute extra space to all spaces in between words
                double separatorPad = extra / (words.length-1);
                for (String w : words) {
                    int wWidth = UIUtil.getStringWidth(w, gc.getFont());
                    gc.drawString(w, x, y);
                    x += wWidth + separatorPad;
                }
            }
        }
    }
    
    /**
     * An equal font changes nothing. A different font clears the lines but does not lay them out
     * again; a later relayout or setWidth does that.
     */
    public void setFont(Font font) { 
    	TextStyle2 style = getStyle();
    	if (style == null) return;
    	if (Util.compare(font,style.getFont())) return;
        style.setFont(font); 
        lines = null;
        layoutWidth = -1;
    }
    
    public Font getFont() { 
        return getStyle()==null ? null : getStyle().getFont(); 
    }
    
    
    /**
     * The own style wins; the source is consulted only when style is null.
     */
    public TextStyle2 getStyle() {
    	if (style != null) return style;
    	if (styleSource != null) return styleSource.getStyle();
    	return null;
    }
    /**
     * Has effect only while style is null, and does not clear the laid-out lines.
     */
    public void setStyleSource(TextStyleSource styleSource) {
    	this.styleSource = styleSource;
    }
    
    public void setOutlineColor(Color color) {
    	if (getStyle() == null) return;
        getStyle().setBorderColor(color);
    }

    public void setOutlineStroke(BasicStroke stroke) {
    	if (getStyle() == null) return;
        getStyle().setBorderStroke(stroke);
    }

    /**
     * Maps to showOutline, which paint uses to fill the outline; the border also requires this
     * flag.
     */
    public void setFilled(boolean filled) {
    	if (getStyle() == null) return;
        getStyle().setShowOutline(filled);
    }

    public boolean isFilled() {
        return getStyle() == null ? false : getStyle().isShowOutline();
    }
    
    /**
     * Maps to showBorder; paint draws the border only when the fill flag is set too.
     */
    public void setOutlined(boolean outlined) {
    	if (getStyle() == null) return;
        getStyle().setShowBorder(outlined);
    }

    public boolean isOutlined() {
        return getStyle() == null ? false : getStyle().isShowBorder();
    }
    
    /**
     * Used only when the two gradient colours are not both set.
     */
    public void setFillColor(Color color) {
    	if (getStyle() == null) return;
        getStyle().setBackground(color);
    }

    public Color getFillColor() {
        return getStyle()==null ? null : getStyle().getBackground();
    }
    
    public void setGradientStart(Color color) {
    	if (getStyle() == null) return;
        getStyle().setBackground1(color);
    }

    public Color getGradientStart() {
    	return getStyle()==null ? null : getStyle().getBackground1();
    }
    
    public void setGradientEnd(Color color) {
    	if (getStyle() == null) return;
        getStyle().setBackground2(color);
    }

    public Color getGradientEnd() {
    	return getStyle()==null ? null : getStyle().getBackground2();
    }
    
    public void setTextColor(Color color) {
    	if (getStyle() == null) return;
    	getStyle().setForeground(color);
    }

    public Color getTextColor() {
    	return getStyle()==null ? null : getStyle().getForeground();
    }

    /** sets the horizontal align of text within the box */
    public void setAlign(Align align) {
    	if (getStyle() == null) return;
    	getStyle().setHorizontalAlign(align);
    }

    /** sets the vertical align of text within the box */
    public void setAlignCopy(Align align) {
    	if (getStyle() == null) return;
    	getStyle().setVerticalAlign(align);
    }

    public Insets getPadding() {
        return padding;
    }
    
    /**
     * Unchanged padding is ignored. Otherwise the lines are cleared, and the bounds are not
     * updated until the next layout or measure.
     */
    public void setPadding(int top, int left, int bottom, int right) {
        if (padding != null && padding.top == top && padding.left == left && padding.bottom == bottom && padding.right == right) return;
        padding = new Insets(top, left, bottom, right);
        lines = null;
        layoutWidth = -1;
    }

    public void setVisible(boolean flag) { visible = flag; }
    
    public boolean isVisible() { return visible; }

    /**
     * Updates the bounds at once, since the image adds its width plus 2 and can raise the height.
     */
    public void setImage(Image image) {
        this.image = image;
        updateBounds();
    }
    public Image getImage() {
        return image;
    }

    /** 
     * Returns the text of each laid-out line, or an empty list if there are no laid-out lines.
     */
    public List getLineTexts() {
        // Copies the text of each line into a new list.
        if (lines == null) return Collections.emptyList();
        List list = new ArrayList();
        for (Iterator iter = lines.iterator(); iter.hasNext();) {
            TextLine element = (TextLine)iter.next();
            list.add(element.getText());
        }
        return list;
    }
    
    /**
     * Lays out the lines again if the width changed since the last layout.
     */
    public void relayout() {
    	// For a missing style or empty text, only the bounds are refreshed, from the current width
    	// and height.
    	TextStyle2 style = getStyle();
    	if (style == null || Util.isEmpty(style.getText())) {
            updateBounds();
            return;
        }
        // layoutLines overwrites the width field with the measured text width, so layoutWidth
        // records that width. For example, after setWidth(300) with text 120 wide, both become
        // 120, and a later setWidth(300) differs and lays out again. For a width of zero or less,
        // layoutLines returns at once, but layoutWidth is still recorded.
        if (width == layoutWidth) return;
        layoutLines(width, getFont());
        layoutWidth = width;
    }
    
    /** 
     * Sets the width used for word-wrapping and lays out the text again if needed.
     */
    public void setWidth(int width) {
        this.width = width;
        relayout();
    }
    
    /**
     * Calculates the width and height of the object from the laid-out lines.
     */
    public void measure() {
        // Width is the widest line's string width, and height gives each non-null line the font
        // height plus 1; for example, three lines with font height 15 give 48.
        List lines = this.lines;
        TextStyle2 style = getStyle();
        if (style == null || Util.isEmpty(style.getText()) || lines == null) {
            width = 0;
            height = 0;
            updateBounds();
            return;
        }
        int tempWidth = 0;
        int tempHeight = 0;
        int lineHeight = UIUtil.getFontMetrics(getFont()).getHeight()+1;
        for (Iterator iter = lines.iterator(); iter.hasNext();) {
            TextLine line = (TextLine)iter.next();
            if (line == null) continue;
            if (Util.isEmpty(line.getText())) {
                tempHeight += lineHeight;
            } else {
                int lineWidth = UIUtil.getStringWidth(line.getText(), getFont());
                if (lineWidth>tempWidth) tempWidth = lineWidth;
                tempHeight += lineHeight;
            }
        }
        width = tempWidth;
        height = tempHeight;
        updateBounds();
    }
    
    /**
     * For example, a text width of 40, left and right padding of 8 and an image 16 wide give
     * 40+16+16+2 = 74. The height is at least the image height plus the vertical padding.
     */
    private void updateBounds() {
        int myWidth = width;
        int myHeight = height;
        if (bounds == null) bounds = new Rectangle2D.Double(0,0,0,0);
        if (padding != null) {
            myWidth += padding.left + padding.right;
            myHeight += padding.top + padding.bottom;
        }
        if (image != null) {
            myWidth += image.getWidth(null) + 2;
            myHeight = Math.max(myHeight, image.getHeight(null) + (padding != null ? padding.top + padding.bottom : 0));
        }
        bounds.setRect(bounds.getX(), bounds.getY(), myWidth, myHeight);
        updateOutline();
        cachedTotalHeight = -1;
    }

    /**
     * Rebuilt after each bounds change, because the shape holds absolute coordinates.
     */
    private void updateOutline() {
    	TextStyle2 style = getStyle();
    	Rectangle2D bounds = this.bounds;
        if (style == null || style.getOutline() == null || bounds == null) {
            outlineShape = null;
            return;
        }
        int width = (int)bounds.getWidth();
        int height = (int)bounds.getHeight();
        switch (style.getOutline()) {
        case CIRCLE:
            // The circle's diameter is the larger side, less 3 for lowercase text in a non-bold
            // font or less 1 otherwise; for example, bounds of 20 by 14 with uppercase text give
            // 19. It is centred on the bounds, and single letters get the fixed pixel offsets
            // below.
            int min = Math.max(width, height);
            String text = getText();
            boolean lowerCase = Util.isLowerCase(text);
            if (lowerCase && (getFont() == null || !getFont().isBold())) min -= 3;
            else min--;
            int centerX = (int)Math.round(bounds.getCenterX());
            int centerY = (int)Math.round(bounds.getCenterY());
            int x = (int)Math.round(centerX - min / 2.0);
            int y = (int)Math.round(centerY - min / 2.0);
            if (!lowerCase) y--; // move up one pixel unless the text is lowercase
            if (text.equals("a") || text.equals("e") || text.equals("x") || text.equals("z")) y++;
            else if (text.equals("c")) { x++; y++; }
            else if (text.equals("f")) x++;
            else if (text.equals("g") || text.equals("y")) y+=2; // move down slightly
            else if (text.equals("D")) x--; // move left slightly
            outlineShape = new Ellipse2D.Double(x, y, min, min);
            break;
        case ROUNDED:
            // A rectangle with corner arcs 8 pixels wide and high.
            outlineShape = new RoundRectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), 8, 8);
            break;
        case RECTANGLE:
            // A copy is taken because setRect changes bounds in place.
            outlineShape = (Shape)bounds.clone();
            break;
        default:
            outlineShape = null;
            break;
        }
    }

    /**
     * returns the total height of this text which includes the TextLayout height as well as all padding
     */
    public double getTotalHeight() {
        // Uses the outline's integer bounds when there is an outline, since a circle can differ
        // from the box; a height of zero is never cached and is recomputed on each call.
        if (cachedTotalHeight > 0) return cachedTotalHeight;
        if (outlineShape != null) cachedTotalHeight = outlineShape.getBounds().getHeight();
        else cachedTotalHeight = getHeight3();
        return cachedTotalHeight;
    }

    /**
     * Determines the width and height necessary to render the text in the given font.
     */
    @SuppressWarnings("unchecked")
    public void layoutLines(int width, Font font) {
        // Zero or negative widths leave everything unchanged, and so does missing font metrics.
        // Empty text gives an empty line list and keeps the old width and height.
        if (width <= 0) return;
        ArrayList lineTexts = new ArrayList();
        String text = getText();
        if (Util.isEmpty(text)) {
            lines = lineTexts;
            updateBounds();
            return;
        }
        FontMetrics fm = UIUtil.getFontMetrics(font);
        if (fm == null) return;
        int lineHeight = fm.getHeight()+1;
        // Text without line breaks that fits becomes one line without a TextLayout, so paint takes
        // its single-line path.
        if (text.indexOf('\n') < 0 && text.indexOf('\r') < 0) { // no line breaks, fast check to see if it fits in single-line
            int lineWidth = UIUtil.getStringWidth(text, font);
            if (lineWidth <= width) {
                lineTexts.add(new TextLine(text, null, lineWidth));
                this.width = lineWidth;
                this.height = lineHeight;
                lines = lineTexts;
                updateBounds();
                return;
            }
        }

        // CRLF is matched first, so it counts as one break; trailing empty paragraphs are dropped
        // by split.
        String[] paragraphs = text.split("\r\n|\r|\n");
        int maxWidth = 0;
        int tempHeight = 0;
        // The render context is antialiased without fractional metrics.
        FontRenderContext frc = new FontRenderContext(null, true, false);
        for (int i = 0; i < paragraphs.length; i++) {
            String s = paragraphs[i];
            if (Util.isEmpty(s)) {
                // An empty paragraph gets a layout for a single space, so paint gives it a line of
                // height instead of skipping it.
                lineTexts.add(new TextLine(" ", new TextLayout(" ", font, frc), 0));
                tempHeight += lineHeight;
                continue;
            }
            int lineWidth = UIUtil.getStringWidth(s, font);
            if (lineWidth <= width) {
                if (lineWidth > maxWidth) maxWidth = lineWidth;
                // A paragraph that fits is kept whole, with its own layout.
                lineTexts.add(new TextLine(s, new TextLayout(s, font, frc), 0));
                tempHeight += lineHeight;
                continue;
            }
            try {
                AttributedString as = new AttributedString(s);
                as.addAttribute(TextAttribute.FONT, font);
                AttributedCharacterIterator aci = as.getIterator();
                LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
                lbm.setPosition(aci.getBeginIndex());
                int limit = aci.getEndIndex();
                while (lbm.getPosition() < limit) {
                    int curPos = lbm.getPosition();
                    
                    // Each wrapped line takes as many characters as fit in width; its text is the
                    // span between the measurer's positions.
                    TextLayout layout = lbm.nextLayout(width);
                    String t = s.substring(curPos, lbm.getPosition());
                    // Height counts each line as the font height plus 1, while paint advances by
                    // each layout's own ascent, descent and leading plus 1.
                    tempHeight += lineHeight;
                    lineWidth = UIUtil.getStringWidth(t, font);
                    if (lineWidth > maxWidth) maxWidth = lineWidth;

                    lineTexts.add(new TextLine(t, layout, lineWidth));
                }
            } catch (Exception e) {
                // A failing paragraph keeps the lines already added, and the later paragraphs are
                // still laid out.
                Util.log.warning("Text::layout("+width+","+font+") error laying out paragraph: <"+s+"> error:  "+e.getMessage());
                Util.printStackTrace();
            }
            
        }
        this.width = (int)Math.ceil(maxWidth);
        this.height = (int)Math.ceil(tempHeight);
        this.lines = lineTexts;
        updateBounds();
    }

    /**
     * Hit-tests against the bounding rectangle, not the outline shape.
     */
    public boolean contains(double x, double y) {
        if (bounds == null) return false;
        return bounds.contains(x, y);
    }

    public Rectangle2D getBounds() {
        return bounds;
    }
    
    public Shape getOutline() {
        return outlineShape;
    }
    

	/**
	 * @param bold the bold to set
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
	}


	/**
	 * @return the bold
	 */
	public boolean isBold2() {
		return bold;
	}

	
    public void setBounds(double x, double y, double w, double h) {
        // The text width is derived from w, rounded up, minus the horizontal padding; for example,
        // 100.4 with padding 8 and 8 gives 85. height and the lines are left as they are.
        bounds = new Rectangle2D.Double(x,y,w,h);
        width = (int)Math.ceil(w);
        if (padding != null) this.width -= padding.left + padding.right;
        updateOutline();
        cachedTotalHeight = -1;
    }


    public void setLocation(Point2D point) {
        setLocationXY(point.getX(), point.getY());
    }

    /**
     * Moves the box while keeping its size, then rebuilds the outline at the new place.
     */
    public void setLocationXY(double x, double y) {
        if (bounds == null) return;
        synchronized(this) {
            bounds.setRect(x, y, bounds.getWidth(), bounds.getHeight());
        	updateOutline();
        }
    }

    public void setCenter(Point2D point) {
        setCenterXY(point.getX(), point.getY());
    }

    public void setCenterXY(double x, double y) {
        if (bounds == null) return;
        synchronized(this) {
            // The nested lock in setLocationXY is allowed, because Java monitors are reentrant.
            setLocationXY(x - bounds.getWidth()/2, y - bounds.getHeight()/2);
        }
    }


    /**
     * These getters require bounds to be set.
     */
    public double getY() {
        return bounds.getY();
    }

    public double getX() {
        return bounds.getX();
    }

    public double getHeight3() {
        return bounds.getHeight();
    }

    public double getWidth() {
        return bounds.getWidth();
    }

    public double getMaxY() {
        return bounds.getMaxY();
    }

    public double getMaxX() {
        return bounds.getMaxX();
    }

    public Point2D getCenter() {
        return createPoint(bounds.getCenterX(), bounds.getCenterY());
    }

    public Point2D getLocation() {
        return createPoint(bounds.getX(), bounds.getY());
    }
    
    /**
     * Affects only paint; bounds, outline and hit-testing ignore it.
     */
    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getRotation() {
        return rotation;
    }

    /**
     * Rebuilds the bounds and outline at once with the new shape.
     */
    public void setOutline(Outline outline) {
    	if (getStyle() == null) return;
    	getStyle().setOutline(outline);
        updateBounds();
        cachedTotalHeight = -1;
    }

    /**
     * Does not clear the laid-out lines.
     */
    public void setStyle(TextStyle2 style) {
    	this.style = style;
    }
    
    public TextBox copy() {
    	try {
    		// The shallow clone is followed by separate copies of the style, line list, padding
    		// and bounds. The TextLine objects, styleSource, image and outlineShape stay shared.
    		// bounds must be set before copying.
    		TextBox copy = (TextBox)super.clone();
    		if (style != null) copy.style = style.copy(); 
    		if (styleSource != null) copy.styleSource = styleSource;
    		if (lines != null) copy.lines = new ArrayList(lines);
    		if (padding != null) copy.padding = (Insets)padding.clone();
    		copy.bounds = (Rectangle2D)bounds.clone();
    		copy.width = width;
    		copy.height = height;
    		copy.image = image;
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    
    @Override
    public Object clone() {
        // Delegates to copy, so cloning and copying give the same result.
        return copy();
    }
}
