/*
 * Holds the display settings of a text figure: font, text, alignment, colours, border and outline.
 * The fields are set one at a time through the setters, or copied in bulk from another model by
 * update. clone gives an independent copy whose fields point at the same objects.
 */
package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

/**
 * Holds the mutable attributes of a text figure that are used to render it
 */
class Text$TextModel implements Cloneable
{
	public void setFont(Font font) { this.font = font; }
	public Font getFont() { return font; }
	/**
	 * Always returns null, so callers must be ready for a null default font.
	 */
	public Font getDefaultFont() { return null; }
	
	public void setText(String text) { this.text = text; }
	public String getText() { return text; }
	
	public Color getForeground() { return foreground; }
	public void setForeground(Color foreground) { this.foreground = foreground; }
	/**
	 * A null foreground counts as unset; the setter can reset it by passing null.
	 */
	public boolean isForegroundSet() { return foreground != null; }
	
	public Color getBackground() { return background; }
	public void setBackground(Color background) { this.background = background; }
	
	public Color getBGColor1() { return bgColor1; }
	public void setBGColor1(Color bgColor1) { this.bgColor1 = bgColor1; }
	
	public Color getBGColor2() { return bgColor2; }
	public void setBGColor2(Color bgColor2) { this.bgColor2 = bgColor2; }
	
	public Color getBorderColor() { return borderColor; }
	public void setBorderColor(Color borderColor) { this.borderColor = borderColor; }
	
	/**
	 * Falls back to the default stroke while none is set, so passing null to the setter restores
	 * the default.
	 */
	public BasicStroke getBorderStroke() { return borderStroke == null ? getDefaultBorderStroke() : borderStroke; }
	public BasicStroke getDefaultBorderStroke() { return Strokes.THIN_SOLID_LINE; }
	public void setBorderStroke(BasicStroke borderStroke) { this.borderStroke = borderStroke; }

	public boolean isShowBorder() { return showBorder; }
	public void setShowBorder(boolean showBorder) { this.showBorder = showBorder; }
	
	public boolean isShowOutline() { return showOutline; }
	public void setShowOutline(boolean showOutline) { 
		this.showOutline = showOutline; 
		// Turning the outline on with no shape chosen picks RECTANGLE. Turning it off leaves the
		// chosen shape in place for the next time it is shown.
		if (showOutline && outline == null) 
			outline = Enums.TextOutline.RECTANGLE; 
	}
	
	public Enums.TextOutline getOutline() { return outline; }
	public void setOutline(Enums.TextOutline outline) { this.outline = outline; }

	public Enums.TextAlign getHAlign() { return hAlign; }
	public void setHAlign(Enums.TextAlign hAlign) { this.hAlign = hAlign; }

	public Enums.TextAlign getVAlign() { return vAlign; }
	public void setVAlign(Enums.TextAlign vAlign) { this.vAlign = vAlign; }

	private Font font;
	private String text;
	/**
	 * New models align text to the top left until a setter changes this.
	 */
	private Enums.TextAlign hAlign = Enums.TextAlign.LEFT, vAlign = Enums.TextAlign.TOP;

	private Color foreground = null, background = null, bgColor1, bgColor2, borderColor = null;
	private boolean showBorder = false, showOutline = false;
	private BasicStroke borderStroke = null;
	private Enums.TextOutline outline = null;
	
	/**
	 * Copies field references from m rather than deep copies, and throws NullPointerException if m
	 * is null.
	 */
	public void update(Text$TextModel m)
	{
		font = m.font;
		text = m.text;
		hAlign = m.hAlign;
		vAlign = m.vAlign;
	
		foreground = m.foreground;
		background = m.background;
		borderColor = m.borderColor;
		showBorder = m.showBorder;
		
		showOutline = m.showOutline;
		outline = m.outline;
		
		bgColor1 = m.bgColor1;
		bgColor2 = m.bgColor2;
	}
	
	public Text$TextModel clone()
	{
		try
		{
			// Object.clone makes a shallow copy, so the copy shares its font, text, colours and
			// stroke objects with this model.
			Text$TextModel clone = (Text$TextModel)super.clone();
			return clone;
		}
		catch(CloneNotSupportedException e)
		{
			// Unreachable in practice, because this class implements Cloneable.
			throw new InternalError();
		}
	}
}
