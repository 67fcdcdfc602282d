package com.melsanex.platform.sdk.draw;

import static com.melsanex.platform.sdk.common.Enums.TextAlign.HCENTER;
import static com.melsanex.platform.sdk.common.Enums.TextAlign.RIGHT;
import static com.melsanex.platform.sdk.common.Util.toInt;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Fonts;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

/**
 * Text is a utility class that is used to simplify the drawing of text on a chart, supporting features such as alignment, borders, background colors, word wrapping, insets, hit 
 * testing, text angle, etc.
 */
public class Text implements Cloneable {
	public Text() {
		model = new TextModel();
		setFont(Fonts.getRatioLabel().deriveFont(10f));
		model.setShowOutline(false);			// Defaults to false
		model.setShowBorder(false);			// Defaults to false
	}

	public Text(String text) {
		model = new TextModel();
		setFont(Fonts.getRatioLabel().deriveFont(10f));
		model.setShowOutline(false);			// Defaults to false
		model.setShowBorder(false);			// Defaults to false
		model.setText(text);
		FontMetrics fm = getFontMetrics(model.getFont());
		// The wrap width is set to the text's own natural width, so single-line text is not
		// wrapped when built this way.
		layout(Util.isEmpty(text)?0:fm.stringWidth(text));
		compact();
	}

	/**
	 * Constructs a $Text instance with desired text and font.
	 * 
	 * @param text text to be drawn
	 * @param font font to use
	 */
	public Text(String text, Font font) {
		this(text, font, null, false);
	}

	/** Constructs a Text in the font and colors of the style; a color the style leaves null stays the theme's. */
	public Text(String text, com.melsanex.platform.sdk.common.TextStyle style) {
		this(text, style.getFont());
		if (style.getColor() != null) setTextColor(style.getColor());
		if (style.getBgColor() != null) setBackground(style.getBgColor());
	}

	public Text(String text, Font font, Insets insets, boolean showBorder) {
		model = new TextModel();
		setText(text);
		setFont(font);
		model.setShowOutline(showBorder);			// Defaults to false
		model.setShowBorder(showBorder);			// Defaults to false
		this.insets = insets;
		FontMetrics fm = getFontMetrics(font);
		int textWidth = Util.isEmpty(text)?0:fm.stringWidth(text);
		// The insets are added to the wrap width here. The text area passed to layout therefore
		// includes the left and right insets.
		if (insets != null) textWidth += insets.left+insets.right;
		layout(textWidth);
		compact();
	}

	/**
	 * Destroys the figure (releases memory).
	 */
	public void destroy() {
		// After destroy(), draw() returns at once because its null checks fail, but most accessors
		// would throw.
		model = null;
		textLines = null;
		outline = null;
		bounds = null;
		displayFont = null;
	}

	/**
	 * Draws the text
	 * 
	 * @param gc graphics context
	 */
	public void draw(Graphics2D gc) {
		Rectangle2D bounds = this.bounds;
		List<TextLine> textLines = this.textLines;
		TextModel model = this.model;
		if (bounds == null || textLines == null || model == null) return;
		if (!visible) return;
		Color c = gc.getColor();

		// Here x1 is where the image is drawn, x2 is where the text starts, and y1 is the right
		// edge of the bounds (x plus width). Alignment below measures against y1, not a y
		// coordinate.
		double x1 = bounds.getX(), x2 = bounds.getX();
		double y1 = bounds.getX()+bounds.getWidth();
		double y2 = bounds.getY();

		// Rotation is applied to a copy made by create(), so the caller's transform is left as it
		// was. The copy is rotated about the centre of the bounds, so the outline and the text are
		// drawn at their usual places.
		if (angle != 0) {
			gc = (Graphics2D) gc.create();
			gc.rotate(angle, bounds.getCenterX(), bounds.getCenterY());
		}

		Shape outline = getOutline();
		if (model.isShowOutline() && outline != null) {
			if (model.getBGColor1() != null && model.getBGColor2() != null) {
				// The gradient runs corner to corner, from the top-left of the bounds in BGColor1
				// to the bottom-right in BGColor2. A single background color is only used when
				// either gradient color is null.
				gc.setPaint(new GradientPaint((int)getX(), (int)getY(), model.getBGColor1(), (int)getMaxX(), (int)getMaxY(), model.getBGColor2()));
			}
			else if (model.getBackground() != null) gc.setColor(model.getBackground());
			else gc.setColor(ChartTheme.getTheme().TEXT_BACKGROUND);
			gc.fill(outline);

			if (model.isShowBorder()) {
				gc.setColor(model.getBorderColor() == null ? ChartTheme.getTheme().TEXT_BORDER : model.getBorderColor());
				Stroke oldStroke = gc.getStroke();
				// While highlighted, the border is drawn with a stroke one point wider. The
				// original stroke is restored right after.
				gc.setStroke(highlight(model.getBorderStroke(), highlighted));
				gc.draw(outline);
				gc.setStroke(oldStroke);
			}
		}

		double h = bounds.getHeight(); 
		if (insets != null) {
			x1 += insets.left;
			x2 += insets.left;
			y1 -= insets.right;
			y2 += insets.top;
			h -= insets.top+insets.bottom;
		}
		if (image != null) {
			gc.drawImage(image, (int)x1, (int)(y2+(h-image.getHeight(null))/2.), null);
			// The text start moves past the image width plus the same 2-point gap that
			// updateBounds reserves.
			x2 += image.getWidth(null)+2;
		}

		if (model.getForeground() == null) gc.setColor(ChartTheme.getTheme().TEXT_FOREGROUND);
		else gc.setColor(model.getForeground());

		Font oldFont = gc.getFont();
		Font font = getDisplayFont();
		// Highlighting bolds the font only for this draw. The stored fonts are not changed.
		if (highlighted && !font.isBold()) {
			font = font.deriveFont(font.getStyle()|Font.BOLD);
		}
		gc.setFont(font);
		FontMetrics fm = gc.getFontMetrics();

		if (Util.isEmpty(textLines)) return;
		if (textLines.size() == 1) {
			double x = x2;
			double y = y2;
			String text = textLines.get(0).getText();
			if (model.getHAlign() == RIGHT) x = y1-fm.stringWidth(text);
			else if (model.getHAlign() == HCENTER) {
				x += (y1-x2-fm.stringWidth(text))/2.;
			}
			// When rotated, the text keeps its aligned place; the rotation is in the transform.
			gc.drawString(text, toInt(x), toInt(y+fm.getAscent())+1);
		}
		else {
			// The loop runs over a copy so that changes to the list while drawing cannot disturb
			// it. Lines with no TextLayout are skipped here.
			for (TextLine line : new ArrayList<TextLine>(textLines)) {
				TextLayout layout = line.getLayout();
				if (layout == null) continue;
				// The baseline moves down by the ascent before drawing. After drawing it moves by
				// descent plus leading plus 1, so the lines stack with a one-point gap.
				y2 += layout.getAscent();
				double w = layout.getVisibleAdvance();
				double x = x2;
				if (model.getHAlign() == RIGHT) x = y1-w;
				else if (model.getHAlign() == HCENTER) {
					x += (y1-x2-w)/2.;
				}
				gc.drawString(line.getText(), toInt(x), toInt(y2+1));
				y2 += layout.getDescent()+layout.getLeading()+1;
			}
		}
		gc.setFont(oldFont);
		gc.setColor(c);
	}

	/**
	 * Returns the raw text being drawn. This may include newline characters.
	 * 
	 * @return raw text being drawn
	 */
	public String getText() {
		return model.getText();
	}

	/**
	 * Updates the text to be drawn. The text may include newline characters.
	 * 
	 * @param text new text to be drawn
	 */
	public void setText(String text) {
		// The old lines are dropped. Until the next layout, getLines() returns null and draw()
		// draws nothing.
		model.setText(text);
		textLines = null;
		lastWidth = -1;
	}

	/**
	 * Updates the text font
	 * 
	 * @param font font to use
	 */
	public void setFont(Font font) {
		if (font == null) return;
		model.setFont(font);
		// A null font is ignored, so the model's font only changes to a non-null value.
		textLines = null;	// force a relayout
		lastWidth = -1;
	}

	/**
	 * Returns the text font
	 * 
	 * @return the text font
	 */
	public Font getFont() {
		return model.getFont();
	}

	/**
	 * Updates the text border color
	 * 
	 * @param c text border color
	 */
	public void setBorderColor(Color c) {
		model.setBorderColor(c);
	}

	/**
	 * Returns the text border color
	 * 
	 * @return text border color
	 */
	public Color getBorderColor() {
		return model.getBorderColor();
	}
	
	/**
	 * Updates the border stroke
	 * 
	 * @param stroke border stroke
	 */
	public void setBorderStroke(BasicStroke stroke) {
		model.setBorderStroke(stroke);
	}

	/**
	 * Toggle the background (outline)
	 * 
	 * @param showOutline true shows a background outline
	 */
	public void setShowOutline(boolean showOutline) {
		model.setShowOutline(showOutline);
	}

	/**
	 * Returns true if the background outline is shown
	 * 
	 * @return true, if the background outline is shown
	 */
	public boolean isShowOutline() {
		return model.isShowOutline();
	}

	/**
	 * Toggle the border
	 * 
	 * @param showBorder true shows a border
	 */
	public void setShowBorder(boolean showBorder) {
		model.setShowBorder(showBorder);
	}

	/**
	 * Returns true if the border is shown
	 * 
	 * @return true, if the border is shown
	 */
	public boolean isShowBorder() {
		return model.isShowBorder();
	}

	/**
	 * Updates the background color
	 * 
	 * @param c background color
	 */
	public void setBackground(Color c) {
		model.setBackground(c);
	}

	/**
	 * Returns the background color
	 * 
	 * @return background color
	 */
	public Color getBackground() {
		return model.getBackground();
	}

	/**
	 * Updates the start background color used for gradients
	 * 
	 * @param c gradient start background color
	 */
	public void setBGColor1(Color c) {
		model.setBGColor1(c);
	}

	/**
	 * Returns the gradient start background color
	 * 
	 * @return gradient start background color
	 */
	public Color getBGColor1() {
		return model.getBGColor1();
	}

	/**
	 * Updates the ending background color used for gradients
	 * 
	 * @param c gradient ending background color
	 */
	public void setBGColor2(Color c) {
		model.setBGColor2(c);
	}

	/**
	 * Returns the gradient ending background color
	 * 
	 * @return gradient ending background color
	 */
	public Color getBGColor2() {
		return model.getBGColor2();
	}

	/**
	 * Updates the text color
	 * 
	 * @param c text color
	 */
	public void setTextColor(Color c) {
		model.setForeground(c);
	}

	/**
	 * Returns the text color
	 * 
	 * @return text color
	 */
	public Color getTextColor() {
		return model.getForeground();
	}

	/**
	 * Updates horizontal alignment
	 * 
	 * @param align alignment
	 */
	public void setHAlign(TextAlign align) {
		model.setHAlign(align);
	}

	/**
	 * Updates vertical alignment
	 * 
	 * @param align alignment
	 */
	public void setVAlign(TextAlign align) {
		model.setVAlign(align);
	}

	/**
	 * Returns the text insets. This can be null.
	 * 
	 * @return text insets
	 */
	public Insets getInsets() {
		return insets;
	}

	/**
	 * Updates the text insets
	 * 
	 * @param top top inset, in points
	 * @param left left inset, in points
	 * @param bottom bottom inset, in points
	 * @param right right inset, in points
	 */
	public void setInsets(int top, int left, int bottom, int right) {
		insets = new Insets(top, left, bottom, right);
		textLines = null;	// force a relayout
		lastWidth = -1;
	}

	/**
	 * Updates the drawing visibility
	 * 
	 * @param visible visibility of text
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns true if the text should be visible
	 * 
	 * @return true, if the text should be visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Updates the image shown; it is drawn on the left.
	 * 
	 * @param image image
	 */
	public void setImage(Image image) {
		this.image = image;
		updateBounds();
	}
	
	/**
	 * Returns the image
	 * 
	 * @return image
	 */
	public Image getImage() {
		return image;
	}
	
	/**
	 * Returns the formatted list of text (line breaks inserted). Returns null if the text has not been laid out yet.
	 * 
	 * @return formatted text line breaks inserted
	 */
	public List<String> getLines() {
		if (textLines == null) return null;
		List<String> lines = new ArrayList<String>();
		for (TextLine line : textLines) {
			lines.add(line.getText());
		}
		return lines;
	}

	/**
	 * Updates the font used when drawing. This differs from the font returned by $link[getFont()] because
	 * the display font can be dynamically modified based on the width of the text field.
	 * 
	 * @param font font used when drawing
	 */
	public void setDisplayFont(Font font) {
		displayFont = font;
	}

	/**
	 * Returns the font used when drawing. This differs from the font returned by $link[getFont()] because
	 * the display font can be dynamically modified based on the width of the text field.
	 * 
	 * @return font used when drawing
	 */
	public Font getDisplayFont() {
	    if (displayFont != null) return displayFont;
	    // Once destroy() has cleared the model, a default 10-point label font is still returned,
	    // so callers never get null.
	    if (model == null) return Fonts.getRatioLabel().deriveFont(10f);
		return model.getFont();
    }

	/**
	 * Updates the font and recalculates layout. Returns bounds on the rendered text.
	 * 
	 * @param font font to use
	 * @return bounds of the font
	 */
	public Rectangle2D adjustFont(Font font) {
	    // If the font is the same as the current display font, nothing is measured again and the
	    // existing bounds are returned.
	    if (getDisplayFont().equals(font)) return bounds;
		int textWidth = 0, textHeight = 0;

		displayFont = font;
		FontMetrics fm = getFontMetrics(font);
		FontRenderContext frc = new FontRenderContext(null, true, false);	// antialiased, no fractional metrics
		// Text that has not been laid out yet is first wrapped at 200 points. Each line then gets
		// a new TextLayout in the new font, without wrapping again.
		if (textLines == null) layout(200);
		for (TextLine line : textLines == null ? new ArrayList<TextLine>() : textLines) {
			int w = fm.stringWidth(line.getText());
			if (w > textWidth) textWidth = w;
			textHeight += fm.getHeight();
			TextLayout layout = new TextLayout(line.getText(), font, frc);
			line.setLayout(layout);
		}
		this.textWidth = textWidth;
		this.textHeight = textHeight;
		// lastWidth is set to match textWidth so that a later layout() call does not wrap the text
		// again with the old width.
		this.lastWidth = textWidth;
		updateBounds();
		return bounds;
	}

	/**
	 * Layout the text into lines, word wrapping as needed. This may be a relatively expensive operation.
	 */
	public void layout() {
		if (Util.isEmpty(model.getText())) {
			updateBounds();
			return;
		}
		// Layout is cached on the width. It only runs again when textWidth differs from lastWidth,
		// and setText, setFont and setInsets reset lastWidth to -1 to force it.
		if (textWidth == lastWidth) return;
		layout(textWidth, getDisplayFont());
		lastWidth = textWidth;
	}
	
	/**
	 * Layout the text into lines, word wrapping as needed. This may be a relatively expensive operation.
	 * 
	 * @param width maximum text width in points
	 */
	public void layout(int width) {
		textWidth = width;
		layoutWidth = width;
		layout();
	}

	/**
	 * The maximum text width last given to {@link #layout(int)}, in points, whatever the width the
	 * laid out lines take.
	 */
	public double getMaxWidth() { return layoutWidth; }

	/**
	 * Caps the number of lines the layout keeps; lines past the cap are dropped. Zero or less means
	 * no cap.
	 */
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		lastWidth = -1;
	}

	/**
	 * Recalculates the bounding box.
	 */
	public void compact() {
		// With no text or no lines, the bounds are rebuilt from the stored textWidth and
		// textHeight alone.
		if (Util.isEmpty(model.getText()) || textLines == null) {
			updateBounds();
			return;
		}

		Font font = getDisplayFont();
		FontMetrics fm = getFontMetrics(font);
		double maxWidth = 0;
	  	double h = 0;
		for (TextLine line : textLines) {
			int w = fm.stringWidth(line.getText());
			if (w > maxWidth) maxWidth = w;
			h += fm.getHeight();
		}
		updateBounds();
	}
	
	private void updateBounds() {
		int w = textWidth, h = textHeight;

		if (bounds == null) bounds = new Rectangle2D.Double(0,0,0,0);
		if (insets != null) {
			w += insets.left+insets.right;
			h += insets.top+insets.bottom;
		}
		
		if (image != null) {
			// The 2 is the gap between the image and the text. draw() adds the same gap when it
			// moves the text start past the image.
			w += image.getWidth(null)+2;
			// The height is the larger of the text height and the image height, each counted with
			// the top and bottom insets.
			h = Math.max(h, image.getHeight(null)+(insets == null ? 0 : insets.top+insets.bottom));
		}
		
		bounds.setRect(bounds.getX(),bounds.getY(),w,h);
		// The cached outline shape is cleared whenever the bounds change. getOutline() rebuilds it
		// the next time it is asked for.
		outline = null;	// need to update
	}

	private void updateOutline() {
		TextOutline outline = model.getOutline();
		Rectangle2D bounds = this.bounds;
		if (outline == null || bounds == null) {
			this.outline = null;
			return;
		}

		switch (outline) {
		case CIRCLE:
			// The circle's diameter is the larger side plus 1, centred on the bounds. For example,
			// bounds of 40x20 give d=41, an ellipse from cx-20.5 to cx+20.5.
			int d = Math.max((int)bounds.getWidth(), (int)bounds.getHeight())+1;
			double cx = bounds.getCenterX(), cy = bounds.getCenterY();
			this.outline = new Ellipse2D.Double(cx - d/2., cy - d/2., d, d);
			break;
		case ROUNDED:
			// The 8,8 values are the arc width and height of the rounded corners, in points.
			this.outline = new RoundRectangle2D.Double(bounds.getX(),bounds.getY(),bounds.getWidth(),bounds.getHeight(),8,8);
			break;
		case RECTANGLE:
			this.outline = (Shape)bounds.clone();
			break;
		case BALLOON:
			// Balloon outlines use the handle point. The handle should be set with setHandle
			// before the outline is built.
			this.outline = GeometryUtil.createBalloon(handle, bounds, false);
			break;
		case BALLOON_ROUNDED:
			this.outline = GeometryUtil.createBalloon(handle, bounds, true);
			break;
		default:
			this.outline = null;
			break;
		}
	}
	
	/**
	 * Calculates the text layout that is used when drawing. This will automatically word wrap text as needed.
	 * 
	 * @param width maximum text width in points
	 * @param font font used to render layout
	 */
	public void layout(int width, Font font) {
		// A width of zero or less returns at once. The old textLines, textWidth and textHeight are
		// kept as they were.
		if (width <= 0) return;
	    String text = getText();
		textLines = new ArrayList<>();

		if (Util.isEmpty(text)) {
			updateBounds();
			return;
		}
		FontMetrics fm = getFontMetrics(font);
		// Fast path for text with no CR or LF that fits the width. It stores one line with a null
		// TextLayout. That is only safe because draw() handles a single line through the
		// stringWidth branch, which never reads the layout.
		if (text.indexOf(0x0a) < 0 && text.indexOf(0x0d) < 0) {
			int w = fm.stringWidth(text);
			if (w <= width) {
			    if (textLines == null) textLines = new ArrayList<>();
			    textLines.add(new TextLine(text, null, w));
				textWidth = w;
				textHeight = fm.getHeight();
				updateBounds();
				return;
			}
		}

		// The pattern tries CRLF first, so a Windows line ending gives one break rather than an
		// extra empty line.
		String[] lines = text.split("\r\n|\r|\n");
		int h = 0;
		double maxWidth = 0;

		FontRenderContext frc = new FontRenderContext(null, true, false);	// antialiased, no fractional metrics

		for (String str : lines) {
			if (maxLines > 0 && textLines.size() >= maxLines) break;
			if (Util.isEmpty(str)) {
				// An empty line is laid out as a single space so it still adds one font height to
				// the text height.
				str = " ";	// empty lines are laid out as a single space
				TextLayout layout = new TextLayout(str, font, frc);
				textLines.add(new TextLine(str, layout, 0));
				h += fm.getHeight();
				continue;
			}
			AttributedString astr = new AttributedString(str);
			astr.addAttribute(TextAttribute.FONT, font);
			AttributedCharacterIterator aci = astr.getIterator();
			LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);
			measurer.setPosition(aci.getBeginIndex());
			for (int ei = aci.getEndIndex(); measurer.getPosition() < ei; ) {
				if (maxLines > 0 && textLines.size() >= maxLines) break;
				int start = measurer.getPosition();
				TextLayout layout = measurer.nextLayout(width);
				String text2 = str.substring(start, measurer.getPosition());
				int w = fm.stringWidth(text2);
				h += fm.getHeight();
				if (w > maxWidth) maxWidth = w;
				textLines.add(new TextLine(text2, layout, w));
			}
		}
		// The sizes are rounded up so the bounds never clip the widest measured line.
		textWidth = (int)Math.ceil(maxWidth);
		textHeight = (int)Math.ceil(h);
		updateBounds();
	}

	/**
	 * Returns true if the point lies inside the text bounds.
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 * @return true if point is inside bounds
	 */
	public boolean contains(double x, double y) {
		if (bounds == null) return false;
		return bounds.contains(x,y);
	}

	/**
	 * Returns the text bounds
	 * @return text bounds
	 */
	public Rectangle2D getBounds() {
		return bounds;
	}
	
	/**
	 * Returns the background outline
	 * @return text background outline
	 */
	public Shape getOutline() {
		// The outline shape is built lazily and cached until the bounds or location change.
		if (outline == null) updateOutline();
		return outline;
	}

	/**
	 * Sets the highlighted state; this will bold the font.
	 * 
	 * @param highlighted true makes the text bold
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	/**
	 * Returns true if the text is highlighted
	 * @return true if the text is highlighted
	 */
	public boolean isHighlighted() {
		return highlighted;
	}
	
	/**
	 * Update the text bounds
	 * 
	 * @param x x loction
	 * @param y y location
	 * @param w text width
	 * @param h text height
	 */
	public void setBounds(double x, double y, double w, double h) {
		bounds = new Rectangle2D.Double(x, y, w, h);
		outline = null;	// need to update
		// The width is rounded up and the insets are taken off, so textWidth holds the text area
		// only. For example, w=100.2 with left and right insets of 4 gives 101-8=93.
		textWidth = (int)Math.ceil(w);
		if (insets != null) textWidth -= insets.left+insets.right;
	}
	
	/**
	 * Updates the border stroke
	 * 
	 * @param stroke border stroke
	 */
	public void setBorderStroke(Stroke stroke) {
		model.setBorderStroke((BasicStroke)stroke);
	}

	/**
	 * Returns the border stroke
	 * 
	 * @return border stroke
	 */
	public Stroke getBorderStroke() {
		return model.getBorderStroke();
	}
	
	/**
	 * Updates the top left coordinates of the text
	 * 
	 * @param pt point
	 */
	public void setLocation(Point2D pt) {
		setLocation(pt.getX(), pt.getY());
	}

	/**
	 * Updates the top left coordinates of the text
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 */
	public void setLocation(double x, double y) {
		// bounds must already exist, which happens once a constructor or layout has run
		// updateBounds.
		bounds.setRect(x, y, bounds.getWidth(), bounds.getHeight());
		outline = null;	// need to update
	}

	/**
	 * Updates the center of the text
	 * 
	 * @param pt point
	 */
	public void setCenter(Point2D pt) {
		setCenter(pt.getX(), pt.getY());
	}

	/**
	 * Updates the center of the text
	 * 
	 * @param x x coordinate
	 * @param y y coordinate
	 */
	public void setCenter(double x, double y) {
		// For example, bounds of 40x20 centred at (100,50) are placed at (80,40).
		setLocation(x - bounds.getWidth()/2, y - bounds.getHeight()/2);
	}
	
	/**
	 * Sets the handle that connects the path and the text (used by balloon outlines).
	 * 
	 * @param pt point
	 */
	public void setHandle(Point2D pt) {
		handle = pt; 
	}

	/**
	 * Returns the handle that connects the path and the text.
	 * 
	 * @return handle point
	 */
	public Point2D getHandle() { return handle; }

	/**
	 * Get Y coordinate of text bounds
	 * @return Y coordinate of text bounds
	 */
	public double getY() {
		return bounds.getY();
	}

	/**
	 * Get X coordinate of text bounds
	 * @return X coordinate of text bounds
	 */
	public double getX() {
		return bounds.getX();
	}

	/**
	 * Get height of text bounds
	 * @return height of text bounds
	 */
	public double getHeight() {
		return bounds.getHeight();
	}

	/**
	 * Get width of text bounds
	 * @return width of text bounds
	 */
	public double getWidth() {
		return bounds.getWidth();
	}
	
	/**
	 * Get MaxY of text bounds
	 * @return MaxY of text bounds
	 */
	public double getMaxY() {
		return bounds.getMaxY();
	}

	/**
	 * Get MaxX of text bounds
	 * @return MaxX of text bounds
	 */
	public double getMaxX() {
		return bounds.getMaxX();
	}

	/**
	 * Returns the center coordinate of the text bounds
	 * @return center coordinate of the text bounds
	 */
	public Point2D getCenter() { 
		return new Point2D.Double(bounds.getCenterX(),bounds.getCenterY());
	}

	/**
	 * Returns the top left coordinate of the text bounds
	 * @return top left coordinate of the text bounds
	 */
	public Point2D getLocation() { 
		return new Point2D.Double(bounds.getX(),bounds.getY());
	}

	/**
	 * Updates the text angle (radians)
	 * 
	 * @param angle angle in radians
	 */
	public void setAngle(double angle) {
		this.angle = angle;
	}

	/**
	 * Returns the text angle (radians)
	 * 
	 * @return angle in radians
	 */
	public double getAngle() {
		return angle;
	}

	/**
	 * Updates the text outline (shape that is filled in the background color).
	 * 
	 * @param style outline style
	 */
	public void setOutline(TextOutline style) {
		model.setOutline(style);
		// updateBounds clears the cached outline shape, so the new style is used on the next draw.
		updateBounds();
	}

	/**
	 * Returns a clone of the $Text
	 * 
	 * @return clone
	 */
	@Override
	public Text clone() {
		try {
			// The model is copied so style changes on the clone do not affect this instance. The
			// line list is a new list, but it holds the same TextLine objects. bounds is cloned only
			// when set, like the other fields.
			Text clone = (Text)super.clone();
			clone.model = model.clone();
			if (textLines != null) clone.textLines = new ArrayList<>(textLines);
			if (insets != null) clone.insets = (Insets)insets.clone();
			if (bounds != null) clone.bounds = (Rectangle2D)bounds.clone();
			clone.textWidth = this.textWidth;
			clone.textHeight = this.textHeight;
			clone.image = this.image;
			return clone;
		}
		catch (CloneNotSupportedException ex) {
			return null;
		}
	}
	
	/* 
	 * ---------------------------------------------------------------
	 * Supporting classes and variables
	 * ---------------------------------------------------------------
	 */
	private TextModel model;
	private Font displayFont = null;
	private Rectangle2D bounds = null;
	private Point2D handle = null;
	private boolean visible = true;
	private List<TextLine> textLines = null;
	private Insets insets = null;
	private Image image;
	
	private int lastWidth = -1;
	private int textWidth = -1;
	private int textHeight = -1;
	private int layoutWidth = 0;
	private int maxLines = 0;
	private Shape outline = null;
	private double angle = 0;
	/**
	 * The class itself never changes this flag. Only setHighlighted does.
	 */
	private boolean highlighted = false;	// Can only be set if called by external code and the class will not override the value.

	static Stroke highlight(Stroke stroke) {
		return highlight(stroke, true);
	}
	
	// Increase width on a simple shape
	static Stroke highlight(Stroke stroke, boolean highlight) {
		if (!highlight) return stroke;
		if (!(stroke instanceof BasicStroke)) return stroke;
		BasicStroke bs = (BasicStroke)stroke;
		// The line width goes up by 1 while the cap, join, miter limit and dash pattern stay the
		// same. Strokes that are not BasicStroke are returned unchanged.
		return new BasicStroke(bs.getLineWidth()+1, bs.getEndCap(), bs.getLineJoin(), bs.getMiterLimit(), bs.getDashArray(), bs.getDashPhase());
	}
	
	static FontMetrics getFontMetrics(Font font) {
		return UIUtil.getFontMetrics(font);
	}

	static class TextLine {
		public TextLine(String textz, TextLayout layoutz, int widthz) {
			text = textz;
			layout = layoutz;
			width = widthz;
		}
		
		public String getText() {
			return text;
		}
		
		public TextLayout getLayout() {
			return layout;
		}

		public void setLayout(TextLayout layout) {
			this.layout = layout;
		}
		
		public int getWidth() {
			return width;
		}

		private String text;
		private TextLayout layout;
		private int width;
	}
	
	static class TextModel implements Cloneable {
		public void setFont(Font newFont) {
			font = newFont;
		}

		public Font getFont() {
			return font;
		}

		public Font getDefaultFont() {
			return null;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public Color getForeground() {
			return foreground;
		}

		public void setForeground(Color foreground) {
			this.foreground = foreground;
		}

		public boolean isForegroundSet() {
			return foreground != null;
		}

		public Color getBackground() {
			return background;
		}

		public void setBackground(Color background) {
			this.background = background;
		}

		public Color getBGColor1() {
			return bgColor1;
		}

		public void setBGColor1(Color bgColor1) {
			this.bgColor1 = bgColor1;
		}

		public Color getBGColor2() {
			return bgColor2;
		}

		public void setBGColor2(Color bgColor2) {
			this.bgColor2 = bgColor2;
		}

		public Color getBorderColor() {
			return borderColor;
		}

		public void setBorderColor(Color borderColor) {
			this.borderColor = borderColor;
		}
		
		public BasicStroke getBorderStroke() {
			// A null stroke falls back to the default thin solid line, so callers never get null.
			if (borderStroke == null) return getDefaultBorderStroke();
			return borderStroke;
		}
		
		public BasicStroke getDefaultBorderStroke() {
			return Strokes.THIN_SOLID_LINE;
		}

		public void setBorderStroke(BasicStroke borderStroke) {
			this.borderStroke = borderStroke;
		}

		public boolean isShowBorder() {
			return showBorder;
		}

		public void setShowBorder(boolean showBorder) {
			this.showBorder = showBorder;
		}

		public boolean isShowOutline() {
			return showOutline;
		}

		public void setShowOutline(boolean showOutline) {
			this.showOutline = showOutline;
			// Turning the outline on with no style chosen picks RECTANGLE, so there is always a
			// shape to fill.
			if (showOutline && outline == null) {
				outline = TextOutline.RECTANGLE;
			}
		}

		public TextOutline getOutline() {
			return outline;
		}

		public void setOutline(TextOutline outline) {
			this.outline = outline;
		}

		public TextAlign getHAlign() {
			return hAlign;
		}

		public void setHAlign(TextAlign hAlign) {
			this.hAlign = hAlign;
		}

		public TextAlign getVAlign() {
			return vAlign;
		}

		public void setVAlign(TextAlign vAlign) {
			this.vAlign = vAlign;
		}
		
		/**
		 * Every style field is copied except borderStroke, which keeps its current value.
		 */
		public void update(TextModel model) {
			font = model.font;
			text = model.text;
			hAlign = model.hAlign;
			vAlign = model.vAlign;
			foreground = model.foreground;
			background = model.background;
			borderColor = model.borderColor;
			showBorder = model.showBorder;
			showOutline = model.showOutline;
			outline = model.outline;
			bgColor1 = model.bgColor1;
			bgColor2 = model.bgColor2;
		}
		
		public TextModel clone() {
			// A shallow copy. Fonts, colors and strokes are immutable AWT objects, so sharing them
			// is fine.
			try { return (TextModel)super.clone(); } 
			catch (CloneNotSupportedException ex) { throw new InternalError(); }
		}

		private Font font;
		private String text;
		private TextAlign hAlign = TextAlign.LEFT;
		private TextAlign vAlign = TextAlign.TOP;
		private Color foreground = null;
		private Color background = null;
		private Color bgColor1;
		private Color bgColor2;
		private Color borderColor = null;
		private boolean showBorder = false, showOutline = false;
		private BasicStroke borderStroke = null;
		private TextOutline outline = null;
	}

}
