/*
 * Draws a horizontal price guide across the chart panel, with an optional text label and a
 * matching indicator on the price axis. refreshState copies the settings into fields, then calls
 * syncGuide to push the indicator to the axis under guideId. Dragging the line or moving a handle
 * updates both the price field and the "value" setting. For a component with no id yet, the axis
 * indicator is also set and the panel is told that the figure moved. The static writeSettings and
 * readSettings convert between DOM settings and the component settings.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.table.TableColumn2;

import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.dom.ComponentLayoutOptions;
import app.dom.DomSettings;
import app.icons.ComponentModel;
import app.icons.RectItem;
import app.ui3.TextLabel;
import settings.DoubleValueInfo;
import settings.FontSetting;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public class PriceGuideComponent extends RectItem {

	/**
	 * Fills the component settings from DOM settings at the given price. The line color is the DOM
	 * background color when that is enabled, otherwise the theme line color. The indicator id is
	 * "DOM:" plus the DOM id, which is the prefix isDomGuide later checks.
	 */
	public static void writeSettings(PriceGraph panel, ComponentModel src, DomSettings dom, double price, ComponentLayoutOptions lo) {
		SettingsBase set = src.getSettings();
		set.set("value", new DoubleValueInfo(price));
		ColorInfo bg = dom.getBgColor();
		Color bgColor = bg.isEnabled() ?  bg.getColor() : null;
		Color textColor = dom.getText().getColor();
		Color lineColor = bgColor != null ? bgColor : panel.getChartWindow().getTheme().LINE;
		set.set("color", new ColorInfo(lineColor, bg.isEnabled()));
		IndicatorInfo ind = new IndicatorInfo("DOM:"+dom.getId(), dom.getLabel(), lineColor, TableColumn2.contrastColor(lineColor, textColor), true).setShowLabel(dom.isShowInd());
		if (dom.isShowTag()) {
			// With the background off, the tag sits on the theme background color, and its text
			// color is chosen to contrast with whichever background was picked.
			Color tagBgColor = bg.isEnabled() ? lineColor : panel.getChartWindow().getTheme().BACKGROUND;
			Color tagTextColor = TableColumn2.contrastColor(tagBgColor, textColor);
			ind = ind.setShowTag(true).setTag(dom.getLabel()).setTagBgColor(tagBgColor).setTagTextColor(tagTextColor);
			Align align = lo.getAlign();
			// A null layout alignment falls back to a left-aligned tag.
			ind = ind.setTagAlign(align == null ? Position.LEFT : align.toPosition());
			FontSetting fs = lo.getTagFont();
			if (fs != null && fs.isEnabled()) ind = ind.setTagStyle(fs.getStyle().withColor(tagTextColor));
		}
		set.set("ind", ind);
		set.set("line", dom.getLine().withLineColor(lineColor));
		set.set("hasBg", bg.isEnabled());
		src.setHidden(!lo.isVisible());
	}

	/**
	 * Reverses writeSettings by copying the colors, label and line back into the DOM settings. The
	 * tag text becomes the DOM label only when it is not empty, so an empty tag leaves the
	 * existing label and show-tag flag unchanged.
	 */
	public static void readSettings(ComponentModel src, DomSettings dom) {
		SettingsBase set = src.getSettings();
		ColorInfo bgColor = set.getColorInfo("color");
		IndicatorInfo ind = set.getIndicator("ind");
		LineInfo li = (LineInfo) set.get("line");
		// Pick the best colors
		Color color = bgColor.getColor();
		// When the solid color is disabled, the line color is stored as the DOM background color,
		// while hasBg records whether it is actually used as a background.
		if (!bgColor.isEnabled()) color = li.getLineColor();
		dom.setBgColor(new ColorInfo(color, set.is("hasBg")));
		if (set.is("hasBg")) dom.setText(dom.getText().withColor(ind.getTagTextColor()));
		if (!Util.isEmpty(ind.getTag())) {
			dom.setLabel(ind.getTag());
			dom.setShowTag(true);
		}
		dom.setLine(li);
	}

	/**
	 * Two pinned handles mark the left and right ends of the line; updateLayout places both at the
	 * price's y.
	 */
	ResizableDrawing startHandle = new ResizableDrawing(this).setPinned(true).setRoundPolicy(RoundPolicy.ROUND);
	ResizableDrawing endHandle = new ResizableDrawing(this).setPinned(true).setRoundPolicy(RoundPolicy.ROUND);

	double price;
	IndicatorInfo indicator;
	ColorInfo color;
	ColorInfo labelColor;
	LineInfo line;
	String guideId;
	boolean labelEnabled;
	String labelText;
	FontSetting labelStyle;
	Align labelAlign;
	TextLabel labelLayout;

	PriceGuideComponent(ComponentModel figure, ChartGraph chartPanel) {
		super(figure, chartPanel);
		// Default axis indicator key; refreshState replaces it with the indicator's own id unless
		// that id is null, empty or "ind".
		guideId = "priceGuide:"+figure.getId();
		Util.add(items, startHandle, endHandle);

		refreshState();
	}

	@Override
	public void refreshState() {
		super.refreshState();
		SettingsBase set = ((ComponentModel)figure).getSettings();

		color = (ColorInfo) set.get("color");
		indicator = (IndicatorInfo) set.get("ind");
		line = (LineInfo) set.get("line");

		// The descriptor's default indicator id is "ind", so only a custom id, such as the "DOM:"
		// one written by writeSettings, replaces guideId.
		if (!Util.in(indicator.getId(), null, "", "ind")) guideId = indicator.getId();
		// An enabled solid color overrides the line color, and it is also applied to the indicator
		// label and tag background unless it equals black.
		if (color.isEnabled()) {
			line = line.withLineColor(color.getValue());
			if (!Util.compare(color.getValue(), Colors.black)) indicator = indicator.setLabelColor(color.getValue()).setTagBgColor(color.getValue());
		}
		labelText = set.getString("lblText", "");
		labelEnabled = set.is("lblEnabled");
		labelStyle = (FontSetting) set.get("lblStyle");
		labelAlign = (Align) set.getEnum("lblAlign");
		labelColor = (ColorInfo) set.get("lblColor");
		// labelLayout is rebuilt only while the label is enabled; when the label is disabled,
		// paint never reads it.
		if (labelEnabled) labelLayout = createLabel(labelText, labelStyle.getStyle());
		// The stored value is snapped to the price scale interval, so the drawn price can differ
		// slightly from the saved one.
		price = getChartPanel().getPriceScale().roundToInterval(set.getDouble("value"));
		
		syncGuide();
	}

	public void syncGuide() {
		// Does nothing while out of view; otherwise an enabled indicator is set or refreshed on
		// the axis and a disabled one is removed.
		if (!isInView()) return;
		ChartAxis scale = getChartPanel().getPriceScale();
		if (indicator.isEnabled()) scale.setIndicator(guideId, price, indicator);
		else scale.removeIndicator(guideId);
	}

	public void removeGuide() {
		getChartPanel().getPriceScale().removeIndicator(guideId);
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		// Equal prices return early. The new price goes to both the field and the "value"
		// property, but the axis indicator and the moved event are pushed only while the component
		// id is still null.
		if (price == this.price) return;
		double origPrice = this.price;
		ComponentModel component = (ComponentModel)figure;
		this.price = price;
		component.setProperty("value", new DoubleValueInfo(price));
		if (((ComponentModel)figure).getId() == null) { // new component
			ChartAxis scale = getChartPanel().getPriceScale();
			scale.setIndicator(guideId, price, indicator);
			getChartPanel().fireFigureMoved(this, origPrice);
		}
	}

	@Override
	public void onDrag(MouseEvent e, Point2D p) {
		// The move runs as an undoable step; the pointer's y is converted to a price and snapped
		// to the scale interval before setPrice.
		runUndoable(() -> {
			ChartAxis scale = getChartPanel().getPriceScale();
			double snappedPrice = scale.roundToInterval(scale.yToValue(p.getY()));
			setPrice(snappedPrice);
		});
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void onPoint(Point2D p) { // This is for moving new component
		// Components that already have an id ignore point placement.
		if (((ComponentModel)figure).getId() != null) return;
		super.onPoint(p);
	}

	@Override
	public String getTitle() {
		return getChartPanel().getPriceScale().formatValue(price);
	}

	public String getGuideId() {
		return guideId;
	}

	/**
	 * True for guides whose indicator id came from writeSettings.
	 */
	public boolean isDomGuide() {
		return guideId.startsWith("DOM:");
	}


	@Override
	public void destroy() {
		// Clears the axis indicator registered under guideId, then runs the base teardown.
		getChartPanel().getPriceScale().removeIndicator(guideId);
		super.destroy();
	}

	@Override
	public boolean hitTest(Point2D p) {
		// Besides the base hit test, a point counts as a hit when it lies on the full-width
		// segment at the price's y across the panel bounds.
		if (super.hitTest(p)) return true;
		Rectangle2D rect = getChartPanel().getBounds();
		double y = getChartPanel().valueToPixel(price);
		return GeometryUtil.isPointOnSegment(p, toPoint(rect.getX(), y), toPoint(rect.getMaxX(), y));
	}


	@Override
	public void onHandleMoved(ResizeHandle h) {
		super.onHandleMoved(h);
		double origPrice = price;
		// The handle's rounded center y becomes the new price and is saved to "value". The handle
		// is then put back half its width plus one pixel inside the left edge, so it only moves
		// vertically.
		price = h.getRoundedCenterY();
		SettingsBase set = ((ComponentModel)figure).getSettings();
		set.set("value", new DoubleValueInfo(price));
		h.setCenterX(getChartPanel().getBounds().getX()+h.getWidth()/2.0+1.0);
		ChartAxis scale = getChartPanel().getPriceScale();
		// Unlike setPrice, this sets the axis indicator for every component, not only new ones.
		scale.setIndicator(guideId, price, indicator);
		if (((ComponentModel)figure).getId() == null) { // new component
			getChartPanel().fireFigureMoved(this, origPrice);
		}
	}
	
	@Override
	public void updateLayout() {
		ChartGraph panel = getChartPanel();
		Rectangle2D rect = panel.getBounds();
		startHandle.setPosition(rect.getX()+startHandle.getWidth()/2.0+1.0, panel.valueToPixel(price));
		// The end handle sits half a handle width plus one pixel inside the right edge. A shown
		// right-aligned tag moves it further left by the tag text width plus 10; for example, a
		// 60-pixel tag moves it 70 pixels.
		double x = rect.getMaxX() - startHandle.getWidth()/2.0 - 1.0;
		if (indicator.isShowTag() && indicator.getTagAlign() == Position.RIGHT) {
			Font f = indicator.getTagFont();
			double textWidth = UIUtil.getTextWidth(indicator.getTag(), f);
			x-=(textWidth+10);
		}
		endHandle.setPosition(x, panel.valueToPixel(price));

		// Bounds are a 180 by 25 box centered horizontally on the panel, with its top 12 pixels
		// above endHandle.getCenterY2().
		bounds = createRect(rect.getCenterX()-90, endHandle.getCenterY2()-12, 180, 25);
		super.updateLayout();
	}

	@Override
	public void paint(FXGraphics2D g) {
		ChartGraph panel = getChartPanel();
		Rectangle2D rect = panel.getBounds();
		// The y is shifted down by half the line width before drawing.
		double y = panel.valueToPixel(price)+line.getWidth()/2;
		applyLine(g, line, false);
		g.drawLine(rect.getX(), y, rect.getMaxX(), y);
		if (labelEnabled) {
			// The label starts at the left edge plus 2 by default. For MIDDLE it ends 4 pixels
			// before the center, and for RIGHT it ends 10 pixels from the right edge. On a panel
			// spanning 0 to 800, a 100-pixel label starts at 296 or 690.
			double x = rect.getX()+2;
			if (labelAlign == Align.MIDDLE) x = rect.getCenterX()-labelLayout.getWidth()-4;
			else if (labelAlign == Align.RIGHT) x = rect.getMaxX()-labelLayout.getWidth()-10;
			// The box behind the text is 8 wider and 4 taller than the label, filled with the
			// label color when enabled and otherwise with the line color.
			g.setColor(labelColor.isEnabled() ? labelColor.getColor() : line.getLineColor());
			g.fill(createRect(x, y-labelStyle.getFontMetrics().getHeight()/2-2, labelLayout.getWidth()+8, labelLayout.getHeight()+4));
			Color color = labelStyle.getColor();
			// A font setting with no color draws its text in black.
			if (color == null) color = Colors.black;
			labelLayout.draw(g, x+4, y-labelStyle.getFontMetrics().getHeight()/2, color, null);
		}
		paintHandles(g);
	}	
}
