/*
 * Draws a time label: a vertical stem from an anchored chart point to a movable end handle, with a
 * filled box showing the time, price and bar count of that point. loadSettings copies settings
 * into fields and then calls updateLabel, which builds the text and the minimum height. layout
 * places the handle and box from those fields, and draw paints them. The bar count links each
 * label to the other time labels in the same graph, so drags, releases, refreshes and removal call
 * updateAllLabels to recompute all of them.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.component.ComponentData;
import app.model.AnchorPoint;
import app.model.ComponentHandle;
import app.model.DragHandle;
import app.model.DrawableComponent;
import app.model.Figure2;
import app.model.LinesMenuAction;
import app.setting.DoubleValue;
import app.setting.EnumValueSetting;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

public class TimeLabelFigure extends DrawableComponent {

	/**
	 * The only anchor; the handler sets it when the label is placed, and its time and price feed
	 * the text.
	 */
	AnchorPoint origin = new AnchorPoint(this).withSnap(false).withHighlight(true);
	/**
	 * Marks the far end of the stem and moves only vertically; its distance from origin is the
	 * height.
	 */
	ComponentHandle heightHandle = new ComponentHandle(this).withVerticalOnly(true);

	LabelLayout labelText;
	String text;
	/**
	 * Label box in chart coordinates, set by layout and read by contains and draw.
	 */
	Rectangle2D bounds = newRect(0, 0, 0, 0);

	double height;
	TextStyle textStyle;
	boolean showPrice, showBars, showTime, showEnd;
	boolean alignTop;
	ColorInfo fillColor;
	LineInfo lineStyle;

	TimeLabelFigure(ComponentData cd, BaseGraph graph) {
		super(cd, graph);
		anchors = Map.of("origin", origin);

		CommonUtils.addAll(handles, new DragHandle[] {origin, heightHandle });
		loadSettings();
	}

	@Override
	public void destroy() {
		super.destroy();
		updateAllLabels();
	}

	@Override
	public void loadSettings() {
		super.loadSettings();
		SettingsBase s = data.getSettings();
		textStyle = s.getTextStyle("font");
		fillColor = (ColorInfo)s.get("fill");
		lineStyle = (LineInfo)s.get("line");
		height = s.getDouble("height");
		alignTop = s.getEnum("align") == Enums.Position.TOP;

		showPrice = s.is("showPrice");
		showBars = s.is("showBars");
		showTime = s.is("showTime");
		showEnd = s.is("showEnd");
		updateLabel();
	}
 
	@Override
	public void saveSettings() {
		super.saveSettings();
		data.getSettings().set("height", new DoubleValue(height));
	}

	/**
	 * Builds the text from the enabled parts, then raises height if the text needs more room. With
	 * time T, price P and bar count B all shown, top alignment stacks T, P, B from the top down
	 * and bottom alignment stacks B, P, T. In both cases the bar count ends up on the line nearest
	 * the origin.
	 */
	void updateLabel() {
		BaseGraph graph = getGraph();
		SettingsBase s = data.getSettings();
		String price="", time = "", bars = "";
		if (showTime) time = BarFactory.formatTime(origin.getTime(), graph.getChart().getBarSize());
		if (showPrice) price = graph.getPriceAxis().formatPrice(origin.getPrice());
		if (showBars) {
			// bar count back to the nearest earlier visible time label
			TimeLabelFigure last = null;
			List<Figure2> list = graph.getFigures();
			// Skips this label itself, hidden labels and labels at the same or a later time; if no
			// earlier label is found, bars stays empty and is left out of the text.
			for (Figure2 fig : list) {
				if (!(fig instanceof TimeLabelFigure ) || !fig.isVisible() || fig == this) continue;
				TimeLabelFigure cfig = (TimeLabelFigure)fig;
				if (cfig.origin.getTime() >= origin.getTime()) continue;
				if (last == null) last = cfig;
				else if (cfig.origin.getTime() > last.origin.getTime()) last = cfig;
			}
			if (last != null) {
				// Refreshes origin's screen position before reading x, because the span is
				// measured between screen x values. The span is truncated, so 12.7 becomes "12
				// bars".
				origin.updateLocation();
				double x1 = last.origin.getX();
				double x2 = origin.getX();
				bars = (int)graph.getTimeAxis().getXSpan(x1, x2) + " bars";
			}
		}

		String text = "";
		if (!time.isEmpty()) text += time;
		if (showPrice) {
			if (alignTop) {
				if (!text.isEmpty()) text += "\n";
				text += price;
			}
			else {
				if (!text.isEmpty()) text = "\n" + text;
				text = price + text;
			}
		}

		if (!bars.isEmpty()) {
			if (alignTop) {
				if (!text.isEmpty()) text += "\n";
				text += bars;
			}
			else {
				if (!text.isEmpty()) text = "\n" + text;
				text = bars + text;
			}
		}

		labelText = createLabel(text, textStyle);
		// Height is at least the stored setting and at least the text height plus 20. With a
		// setting of 80 and text 30 tall it stays 80; with text 70 tall it becomes 90, and the
		// handle is moved to match.
		double minHeight = Math.max(s.getDouble("height"), labelText.getHeight()+20);
		if (height != minHeight) {
			height = minHeight;
			heightHandle.setY(alignTop ? origin.getY()-height : origin.getY()+height);
		}
		setChanged(true);
		this.text = text;
	}

	@Override
	public boolean isFlippable() { return true; }

	@Override
	public void flip() {
		SettingsBase s = getData().getSettings();
		// Only writes the setting; the alignTop field is read from it in loadSettings, not changed
		// here.
		if (s.getEnum("align") == Enums.Position.TOP)
			s.set("align", new EnumValueSetting(Enums.Position.BOTTOM));
		else
			s.set("align", new EnumValueSetting(Enums.Position.TOP));
	}

	/**
	 * Reruns updateLabel on every time label in the graph, this one included, because moving or
	 * removing one label can change which earlier label the others count from.
	 */
	void updateAllLabels() {
		List<Figure2> list = getGraph().getFigures();
		for (Figure2 fig : list) {
			if (fig instanceof TimeLabelFigure) ((TimeLabelFigure)fig).updateLabel();
		}
	}
	
	@Override
	public void buildContextMenu(ContextMenu menu, Point2D p) {
		addMenuItem(menu, Action.VFLIP);

		// Each check item writes the opposite of the value captured when the menu was built.
		addCheckItem(menu, "LBL_SHOW_TIME", showTime, (LinesMenuAction) cd -> cd.setBoolean("showTime", !showTime));
		addCheckItem(menu, "LBL_SHOW_PRICE", showPrice, (LinesMenuAction) cd -> cd.setBoolean("showPrice", !showPrice));
		addCheckItem(menu, "LBL_SHOW_BARS", showBars, (LinesMenuAction) cd -> cd.setBoolean("showBars", !showBars));
		addCheckItem(menu, "LBL_SHOW_END", showEnd, (LinesMenuAction) cd -> cd.setBoolean("showEnd", !showEnd));
	}

	@Override
	public void reload() {
		refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
		updateAllLabels();
	}
	
	@Override
	public void onMouseDragged(MouseEvent e, Point2D p) {
		super.onMouseDragged(e, p);
		updateLabel();
	}

	@Override
	public void onMouseReleased(MouseEvent e, Point2D p) {
		super.onMouseReleased(e, p);
		updateAllLabels();
	}

	@Override
	public boolean contains(Point2D p) {
		// A hit is a handle, the label box, or a point near the stem between origin and the height
		// handle.
		if (super.contains(p)) return true;
		if (bounds.contains(p)) return true;
		if (alignTop) return isNearLine(p, origin.getPoint(), point(origin.getX(), origin.getY()-height));
		return isNearLine(p, origin.getPoint(), point(origin.getX(), origin.getY()+height));
	}

	@Override
	public void onDrag(DragHandle h) {
		super.onDrag(h);
		// Dragging the end handle sets height to its distance from origin, never below text height
		// plus 20. Dragging anything else rebuilds the text instead, because time and price follow
		// origin.
		if (h == heightHandle) {
			height = abs(heightHandle.getY()-origin.getY());
			if (height < labelText.getHeight()+20) height = labelText.getHeight()+20;
		} else updateLabel();
		// Re-pins the handle above or below origin and on origin's x, which undoes any sideways
		// movement.
		heightHandle.setY(alignTop ? origin.getY()-height : origin.getY()+height);
		heightHandle.setX(origin.getX());
	}

	@Override
	public void onDragEnd(DragHandle h) {
		super.onDragEnd(h);
		updateAllLabels();
	}

	@Override
	public void layout() {
		super.layout();

		heightHandle.setLocation(origin.getX(), alignTop ? origin.getY()-height : origin.getY()+height);

		double x = origin.getX();
		double w = labelText.getWidth();
		double h = labelText.getHeight();
		// The box sits at the far end of the stem, hanging down from the handle when on top and
		// standing up from it when below. Because height is at least text height plus 20, at least
		// 20 pixels of stem stay clear next to the origin.
		double y = alignTop ? heightHandle.getY() : heightHandle.getY()-h;
		bounds = rect(x-w/2, y, w, h);
		extent = bounds.createUnion(heightHandle.getBounds());
	}

	@Override
	public void draw(FXGraphics2D g) {
		// The stem is drawn first, so the padded box covers it where they overlap.
		Rectangle2D r = grow(bounds, 10, 6);

		applyLine(g, lineStyle);
		g.drawLine(origin.getPoint(), heightHandle.getPoint());

		g.setColor(fillColor.getColor());
		g.fill(roundRect(r));

		labelText.draw(g, bounds.getX(), bounds.getY());
		if (showEnd) {
			applyLine(g, lineStyle);
			// A 7 pixel circle starting 3 pixels left of and above origin, so it sits roughly
			// centred on the point.
			g.drawEllipse(origin.getX()-3, origin.getY()-3, 7, 7);
		}

		drawHandles(g);
	}
}
