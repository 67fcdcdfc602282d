/*
 * Paints a ratio cell: a card-colored background, the entry size as text, an optional plain or
 * rounded box around the text, and a horizontal line through the middle on the sides the label
 * leaves free. Font, line and outline come from the entry only when its visible flag is off and it
 * sets them. Otherwise the ratio set defaults apply. The set's default position places the label
 * left, centered or right.
 */
package ratio;

import app.info.TextStyleInfo;
import app.cloud.AppSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellRenderer;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import app.icons.RatioCell;

class RatioLabelPainter implements CellRenderer {
	final RatioCell owner;
	/**
	 * Size last given to setSize; paint uses it for all layout.
	 */
	double width, height;

	RatioLabelPainter(RatioCell owner) { this.owner = owner; }

	@Override
	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void paint(FXGraphics2D g) {
		g.setColor(AppSettings.getWindowTheme().getCard());
		g.fill(owner.createRectangle(0, 0, width, height));

		TextStyleInfo r = owner.getRatio();
		double y = height / 2;
		TextStyle style = owner.ratioSet.getDefaultFont().getTextStyle();
		// The visible flag carries the editor's use-defaults choice, so the entry's own font
		// applies only when the flag is off and the font is enabled.
		if (!r.isVisible() && r.getFont() != null && r.getFont().isEnabled()) style = r.getFont().getTextStyle();
		if (style == null) style = owner.ratioSet.getDefaultFont().getTextStyle();

		TextLayout lo = TimeFormat.createTextLayout(CommonUtil.roundForDisplay(r.getSize(), 5), style);
		
		LineInfo line = r.getLine() != null && !r.isVisible() ? r.getLine() : owner.ratioSet.getDefaultLine();
		TextOutline outline = r.getOutline() != null && !r.isVisible() ? r.getOutline() : owner.ratioSet.getDefaultOutline();
		// Defaults to right alignment with a 12 margin. LEFT moves the label to 0, and CENTER
		// centers the text: a width of 100 and a text width of 30 give x = 35.
		double x = width - lo.getWidth() - 12;
		double ly = y - lo.getHeight()/2;
		Color color = line.getLineColor(owner.defaults);
		Position pos = owner.ratioSet.getDefaultPosition();
		if (pos == Position.LEFT) x = 0;
		else if (pos == Position.CENTER) x = width / 2 - lo.getWidth()/2;

		Color bgColor = null;
		if (style != null) bgColor = style.getBgColor();
		if (bgColor == null) bgColor = owner.ratioSet.getDefaultFont().getBackgroundColor();

		// The box is 8 wider and 2 taller than the text, which is drawn 4 in, leaving 4 of padding
		// on each side.
		Rectangle2D r2 = owner.createTextRect(x, ly-1, lo.getWidth()+8, lo.getHeight() + 2);
		if (outline == TextOutline.ROUNDED) {
			RoundRectangle2D r3 = owner.createRoundRect(r2);
			if (bgColor != null) {
				g.setColor(bgColor);
				g.fill(r3);
			}
			
			if (line.isEnabled()) {
				g.setColor(color);
				g.setStroke(line.getStroke());
				g.draw(r3);
			}
		}
		else if (outline == TextOutline.RECTANGLE) {
			if (bgColor != null) {
				g.setColor(bgColor);
				g.fill(r2);
			}
			
			if (line.isEnabled()) {
				g.setColor(color);
				g.setStroke(line.getStroke());
				g.draw(r2);
			}
		}
		lo.draw(g, x+4, ly);
		// Without an enabled line, only the boxed text is drawn.
		if (!line.isEnabled()) return;
		// draw the line on the side(s) of the label left free by its position
		g.setColor(color);
		g.setStroke(line.getStroke());
		if (pos == Position.LEFT) g.strokeLine(r2.getMaxX(), y, width, y);
		else if (pos == Position.CENTER) {
			g.strokeLine(0, y, x, y);
			g.strokeLine(r2.getMaxX(), y, width, y);
		}
		else g.strokeLine(0, y, x, y);
	}
}
