/*
 * Text label drawn over a filled rounded rectangle, whose bounds are sized from a TextLabel and
 * positioned by center or by left anchor. setText rebuilds the label and keeps the old center, and
 * draw skips empty bounds.
 */
package app.icons;

import app.cloud.AppSettings;
import app.core.CoordinateMapper;
import app.chart.bars.ChartFigure;
import app.ui3.TextLabel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.Defaults;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/** Displays a text label on a rounded background */
public class TextAnnotation implements CoordinateMapper {
	Rectangle2D bounds;
	TextLabel label;
	String text;
	Color textColor, backgroundColor;
	boolean styled = false;
	ChartFigure host;

	public TextAnnotation(ChartFigure host) {
		this("", host);
	}

	public TextAnnotation(String text, ChartFigure host) {
		bounds = createBounds(0, 0, 0, 0);
		// The placeholder makes setText's reference check fail for the given text, so label is
		// built before any positioning.
		this.text = "XXX";
		this.setText(text);
		this.host = host;
		textColor = host.getTextColor();
	}
	
	/**
	 * Styled annotations take both colors from Defaults and draw the background on the full
	 * bounds.
	 */
	public static TextAnnotation create(String text, ChartFigure host, Defaults f) {
		TextAnnotation ta = new TextAnnotation(text, host);
		ta.styled = true;
		ta.textColor = f.getTextColor();
		ta.backgroundColor = f.getBackgroundColor();
		return ta;
	}

	public void setTextColor(Color c) { this.textColor = c; }
	public void setBackgroundColor(Color c) { this.backgroundColor = c; }
	public void setStyled(boolean b) { this.styled = b; }

	public double getHeight() {
		return bounds.getHeight();
	}

	public double getWidth() {
		return bounds.getWidth();
	}

	public Rectangle2D getBounds() {
		return bounds;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		if (text == this.text) return; // nothing to do
		this.text = text;
		label = new TextLabel(text, AppSettings.getInfoLabelTextStyle());
		// Recenters on the previous center with the new size: center (100,50) and a 40x20 label
		// give bounds (80,40,40,20).
		setCenter(getCenter());
	}

	public Point2D getCenter() {
		return pointAt(bounds.getCenterX(), bounds.getCenterY());
	}
	
	public void setCenter(Point2D center) {
		setCenter(center.getX(), center.getY());
	}

	public void setCenter(double x, double y) {
		bounds = createRect(x - label.getWidth() / 2.0, y - label.getHeight() / 2, label.getWidth(), label.getHeight());
	}

	public void setLeftAnchor(double x, double y) {
		// The left edge sits 3 units right of x, vertically centered on y.
		bounds = createRect(x + 3, y - label.getHeight() / 2, label.getWidth(), label.getHeight());
	}

	public void draw(FXGraphics2D g) {
		if (bounds.getWidth() == 0 || bounds.getHeight() == 0) return;
		RoundRectangle2D r = toRoundRect(styled ? bounds : inset(bounds, 6, 4)); 
		Color bg = this.backgroundColor;
		// Without an explicit background color, the shade follows the host's dark flag.
		if (bg == null) bg = host.isDark() ? shade(80) : shade(230);
		g.setColor(bg);
		g.fill(r);
		label.draw(g, bounds.getX(), bounds.getY(), textColor, null);
	}

}
