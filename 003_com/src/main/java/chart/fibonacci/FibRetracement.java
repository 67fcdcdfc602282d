/*
 * Lays out and draws a two-segment Fibonacci time projection. The swing from point1 to point2 is
 * measured in pixels, and each configured ratio of that width becomes a vertical level line to the
 * right of point3. updateLayout must run before paint or hitTest, because it rebuilds the levels
 * through computeLevels and then positions the guide lines, time labels and handles from them.
 * Dragging a handle writes offsets and ratios back into FibSettings, so the next layout reads
 * them. dispose clears settings and context, and paint and hitTest then return early.
 */
package chart.fibonacci;

import app.cloud.AppSettings;
import chart.drawings.ChartDrawing;
import chart.drawings.DrawingHandles;
import chart.drawings.ResizeHandle;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeomUtil;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.Styles;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class FibRetracement extends BaseDrawing {
	/**
	 * Pixel gap kept between the level span and the top or bottom of the graph.
	 */
	public static final int EDGE_MARGIN = 10;
	public static final int LEVEL_MARGIN = 10;
	/**
	 * Pixel distance from point2 or point4 to its default guide line; it goes upward when the
	 * point is inverted.
	 */
	public static final int HANDLE_OFFSET = 35;
	private FibSettings settings;
	private ChartPoint point2, point1, point3;
	/**
	 * Package-private so FibLevelLine can read its inversion when placing labels.
	 */
	ChartPoint point4;
	/**
	 * Horizontal guides at getLabelY and getLevelY, clipped to the graph; either is null when
	 * clipping leaves nothing.
	 */
	private Line2D firstLine, secondLine;

	private Text titleLabel, startLabel, point2Label, point4Label, point3Label;
	protected ChartDrawing extendHandle, offsetHandle;

	public FibRetracement(FibSettings s, ChartPoint p1, ChartPoint p2, ChartPoint p3, ChartPoint p4, double ratios[]) {
		settings = s;
		point1 = p1;
		point2 = p2;
		point3 = p3;
		point4 = p4;
		this.ratios = ratios;
		this.context = p2.getContext();
		ChartTheme theme = context.getTheme();

		TextStyle style = new TextStyle(AppSettings.getRatioLabelFont(), theme.RATIO_SRC_LINE);
		titleLabel = new Text(settings.getTitle().toString(), Styles.getTitleStyle());
		titleLabel.layout(200);
		titleLabel.compact();
		titleLabel.setBackground(theme.BACKGROUND);

		startLabel = new Text("", style);
		startLabel.setShowOutline(true);
		startLabel.setShowBorder(false);
		startLabel.setBackground(theme.BACKGROUND);

		point2Label = new Text("", style);
		point2Label.setHAlign(TextAlign.HCENTER);
		point2Label.setOutline(TextOutline.ROUNDED);
		point2Label.setShowOutline(true);
		point2Label.setBackground(theme.BACKGROUND);

		point4Label = new Text("", style);
		point4Label.setHAlign(TextAlign.HCENTER);
		point4Label.setOutline(TextOutline.ROUNDED);
		point4Label.setShowOutline(true);
		point4Label.setBackground(theme.BACKGROUND);

		point3Label = new Text("", AppSettings.getRatioLabelFont());
		point3Label.setHAlign(TextAlign.HCENTER);
		point3Label.setOutline(TextOutline.ROUNDED);
		point3Label.setShowOutline(true);
		point3Label.setBackground(theme.BACKGROUND);

		lowerHandle = new ResizeHandle(context, ResizeType.ALL, true, false);
		upperHandle = new ResizeHandle(context, ResizeType.ALL, true, false);
		extendHandle = DrawingHandles.create(context);
		offsetHandle = DrawingHandles.create(context);
		// All four handles are registered with the context at construction.
		context.addDrawings(new ChartDrawing[] { lowerHandle, upperHandle, extendHandle, offsetHandle });
	}

	@Override
	public void dispose() {
		// Runs before context is nulled, since the removal below still needs it.
		super.dispose();
		context.removeDrawings(new ChartDrawing[] { extendHandle, offsetHandle });
		settings = null;
		if (titleLabel != null) titleLabel.destroy();
		if (point3Label != null) point3Label.destroy();
		if (point4Label != null) point4Label.destroy();
		if (startLabel != null) startLabel.destroy();
		if (point2Label != null) point2Label.destroy();
		context = null;
	}

	@Override
	public void updateLayout() {
		Graph graph = point1.getContext().getGraph();
		Rectangle2D b = context.getGraph().getBounds();
		int interval = graph.getDataContext().getInterval().getIntervalMinutes();
		offsetHandle.setVisible(settings.isShowTimeLabels());

		ChartTheme theme = context.getTheme();
		// Levels come first because the lower and upper handle positions below are taken from
		// them.
		computeLevels();

		titleLabel.setBackground(theme.BACKGROUND);
		boolean inverted = point2.isInverted();
		double y1 = getLabelY();
		firstLine = GeomUtil.clipLine(point1.getX(), y1, point2.getX(), y1, b);
		offsetHandle.setPosition((point1.getX() + point2.getX()) / 2.0, y1);

		TimeZone tz = graph.getDataContext().getTimeZone();
		String txt = TimeFormat.format(point1.getTime(), interval, tz);
		startLabel.setText(txt);
		startLabel.layout(200);
		startLabel.compact();
		startLabel.setCenter(point1.getX(), y1);
		startLabel.setBackground(theme.BACKGROUND);
		// Whole bars between the points, truncated: 250 px at bar size 10 gives 25.
		int bars = (int) ((point2.getX() - point1.getX()) / graph.getDataContext().getBarSize());
		String txt2 = TimeFormat.format(point2.getTime(), interval, tz) + "\n" + bars + " bars";
		point2Label.setText(txt2);
		point2Label.layout(200);
		point2Label.compact();
		point2Label.setCenter(point2.getX(), y1);
		point2Label.setBackground(theme.BACKGROUND);
		if (!inverted) {
			startLabel.setLocation(startLabel.getX(), y1 + 2);
			point2Label.setLocation(point2Label.getX(), y1 + 2);
		} else {
			startLabel.setLocation(startLabel.getX(), y1 - startLabel.getHeight() - 2);
			point2Label.setLocation(point2Label.getX(), y1 - point2Label.getHeight() - 2);
		}

		inverted = point4.isInverted();
		double y2 = getLevelY();

		txt = TimeFormat.format(point3.getTime(), interval, tz);
		bars = (int) ((point3.getX() - point2.getX()) / graph.getDataContext().getBarSize());
		// The bar count is left off when point3 is at or left of point2.
		if (bars > 0)
			txt += "\n" + bars + " bars";
		point3Label.setText(txt);
		point3Label.layout(200);
		point3Label.compact();
		point3Label.setCenter(point3.getX(), y2 + 2);
		point3Label.setBackground(theme.BACKGROUND);
		if (!inverted)
			point3Label.setLocation(point3Label.getX(), y2 + 2);
		else
			point3Label.setLocation(point3Label.getX(), y2 - point3Label.getHeight() - 2);

		txt = TimeFormat.format(point4.getTime(), interval, tz);
		bars = (int) ((point4.getX() - point3.getX()) / graph.getDataContext().getBarSize());
		txt += "\n" + bars + " bars";
		point4Label.setText(txt);
		point4Label.layout(200);
		point4Label.compact();
		point4Label.setCenter(point4.getX(), y2);
		point4Label.setBackground(theme.BACKGROUND);
		if (!inverted) point4Label.setLocation(point4Label.getX(), y2 + 2);
		else point4Label.setLocation(point4Label.getX(), y2 - point4Label.getHeight() - 2);

		double dx = point2.getX() - point1.getX();
		double m = settings.getLabelOffset();
		if (inverted) m *= -1;
		double ly = y2 + m;
		// Keeps the handle row EDGE_MARGIN inside the graph but never closer than EDGE_MARGIN to
		// y2. For inverted y2 50, top 0 and offset 60, ly is -10, is pulled to 10, and stays there
		// because the limit is 40.
		if (ly < b.getY() + EDGE_MARGIN) {
			double edge = y2 + (inverted ? -EDGE_MARGIN : EDGE_MARGIN);
			ly = b.getY() + EDGE_MARGIN;
			if (ly > edge) ly = edge;
		} else if (ly > b.getMaxY() - EDGE_MARGIN) {
			double edge = y2 + (inverted ? -EDGE_MARGIN : EDGE_MARGIN);
			ly = b.getMaxY() - EDGE_MARGIN;
			if (ly < edge) ly = edge;
		}
		// With levels, the handles bracket the first level and the rightmost level; otherwise they
		// are projected from point3 by the stored ratios.
		if (!Util.isEmpty(levels)) {
			FibLevel level = levels.get(0);
			lowerHandle.setPosition(level.getX(), ly);
			double max = 0;
			for (FibLevel l : levels)
				if (l.getX() > max) max = l.getX();
			upperHandle.setPosition(max, ly);
		} else {
			double x1 = point3.getX();
			lowerHandle.setPosition(x1 - dx * settings.getLowerRatio(), ly);
			upperHandle.setPosition(x1 + dx * settings.getUpperRatio(), ly);
		}

		// Extends to the upper handle so the guide reaches the farthest level.
		secondLine = GeomUtil.clipLine(point3.getX(), y2, Math.max(point4.getX(), upperHandle.getX()), y2, b);
		extendHandle.setPosition((point3.getX() + point4.getX()) / 2.0, y2);

		// Holds a y position: the title sits just above the guide, or 12 px above it when
		// inverted.
		double x = inverted ? y2 - 12 : y2 - 2;
		if (secondLine != null) titleLabel.setLocation(secondLine.getX2() + EDGE_MARGIN, x);
	}

	@Override
	public boolean dragHandle(ChartDrawing handle) {
		// Returns false for drawings this retracement does not own, so the caller can handle them.
		if (handle != lowerHandle && handle != upperHandle && handle != extendHandle && handle != offsetHandle)
			return false;
		double dx = point2.getX() - point1.getX();
		double mx = handle.getX();
		double my = handle.getY();
		if (handle == extendHandle) {
			// The extend and offset handles store their vertical distance from the default guide
			// position and snap back to the midpoint of their segment.
			int p = (int) (my - getPoint4HandleY());
			settings.setBottomOffset(p);
			handle.setPosition((point3.getX() + point4.getX()) / 2.0, my);
			return true;
		} else if (handle == offsetHandle) {
			int p = (int) (my - getPoint2HandleY());
			settings.setTopOffset(p);
			handle.setPosition((point1.getX() + point2.getX()) / 2.0, my);
			return true;
		} else if (handle == upperHandle) {
			// The upper ratio is measured from point4 in units of the first swing and never drops
			// below the lower ratio.
			double r = (handle.getX() - point4.getX()) / dx;
			if (r < settings.getLowerRatio()) r = settings.getLowerRatio();
			settings.setUpperRatio(r);
		} else if (handle == lowerHandle) {
			double r = (point4.getX() - handle.getX()) / dx;
			if (r < 0) r = 0;
			settings.setLowerRatio(r);
		}

		boolean inverted = point4.isInverted();
		double ly = getPoint4HandleY() + settings.getBottomOffset();
		double m = ly - my;
		// For the lower and upper handles, the vertical drag sets the level height, which is at
		// least 10 px or 40 px when labels show. For ly 200, my 215 and labels on, m is 15, is
		// raised to 40, and the handle lands at 240.
		if (!inverted) m = (int) (my - ly);
		int min = 10;
		if (settings.isShowLabels()) min += 30;
		if (m < min) m = min;
		settings.setLabelOffset(m);
		if (inverted) m *= -1;
		handle.setPosition(mx, ly + m);
		return true;
	}

	@Override
	public FibSettings getSettings() {
		return settings;
	}

	@Override
	public void paint(FXGraphics2D g) {
		List<FibLevel> levels = this.levels;
		FibSettings adp = settings;
		StudyContext ctx = context;
		// Reads the fields once and stops when any is null, as settings and context are after
		// dispose.
		if (levels == null || adp == null || ctx == null) return;

		Line2D l1 = secondLine, l2 = firstLine;
		g.setStroke(Strokes.RATIO_LINE);
		g.setColor(ctx.getTheme().LINE);
		if (adp.isShowTimeLabels() && l2 != null)
			g.draw(l2);
		if (l1 != null)
			g.draw(l1);
		for (FibLevel item : levels)
			item.paint(g);

		if (adp.isShowLabels()) {
			if (adp.isShowTimeLabels()) {
				if (startLabel != null) startLabel.draw(g);
				if (point2Label != null) point2Label.draw(g);
			}
			if (point3Label != null) point3Label.draw(g);
			if (point4Label != null) point4Label.draw(g);
		}

		g.setColor(ctx.getTheme().LINE);
		if (adp.isShowTimeLabels() && l2 != null) {
			// Arrowheads at each end of a guide point up or down according to the inversion of its
			// point.
			g.fill(UIUtil.rotateShape(UIUtil.ARROW, point2.isInverted() ? -Math.PI / 2 : Math.PI / 2, point1.getX(), l2.getY1()));
			g.fill(UIUtil.rotateShape(UIUtil.ARROW, point2.isInverted() ? -Math.PI / 2 : Math.PI / 2, point2.getX(), l2.getY1()));
		}
		if (l1 != null) {
			g.fill(UIUtil.rotateShape(UIUtil.ARROW, point4.isInverted() ? -Math.PI / 2 : Math.PI / 2, point3.getX(), l1.getY1()));
			g.fill(UIUtil.rotateShape(UIUtil.ARROW, point4.isInverted() ? -Math.PI / 2 : Math.PI / 2, point4.getX(), l1.getY1()));
		}

		// The title is skipped when the projection guide ends left of x 0.
		if (adp.isShowTitle() && titleLabel != null && (l1 == null || l1.getX2() > 0)) {
			titleLabel.draw(g);
		}
	}

	@Override
	public boolean hitTest(double mx, double my) {
		FibSettings settings = this.settings;
		if (settings == null) return false;
		// Hit testing is skipped only when the drawing is hidden for the current interval and hit
		// testing is also disabled.
		if (!settings.isVisibleFor(context.getGraph().getDataContext().getInterval()) && !settings.isHitTestEnabled()) return false;
		if (settings.isSelectableLines()) {
			Line2D line = secondLine;
			// Guides count as hit within 6 px.
			if (line != null && GeomUtil.distanceToLine(mx, my, line) < 6)
				return true;
			line = firstLine;
			if (line != null && GeomUtil.distanceToLine(mx, my, line) < 6)
				return true;
		}
		Point2D pt = toPoint(mx, my);
		if (lowerHandle.hitTest(pt) || extendHandle.hitTest(pt) || upperHandle.hitTest(pt) || offsetHandle.hitTest(pt))
			return true;

		List<FibLevel> levels = this.levels;
		if (!Util.isEmpty(levels) &&
				levels.stream().anyMatch(l -> l.hitTest(mx, my)))
			return true;
		// Label checks mirror the visibility rules in paint.
		if (settings.isShowLabels()) {
			if (settings.isShowTimeLabels()) {
				if (startLabel.contains(mx, my))
					return true;
				if (point2Label.contains(mx, my))
					return true;
			}
			if (point3Label.contains(mx, my))
				return true;
			if (point4Label.contains(mx, my))
				return true;
		}
		if (settings.isShowTitle() && titleLabel.contains(mx, my))
			return true;

		return false;
	}

	/**
	 * Truncates the point's y before the offset is applied, so 120.7 becomes 120 + 35 = 155.
	 */
	private int getPoint2HandleY() {
		int base = (int) point2.getY();
		if (point2.isInverted()) return base - HANDLE_OFFSET;
		return base + HANDLE_OFFSET;
	}

	private int getPoint4HandleY() {
		int base = (int) point4.getY();
		if (point4.isInverted()) return base - HANDLE_OFFSET;
		return base + HANDLE_OFFSET;
	}

	/**
	 * Adds the user's drag offset to the default guide positions.
	 */
	private double getLabelY() {
		return getPoint2HandleY() + settings.getTopOffset();
	}

	private double getLevelY() {
		return getPoint4HandleY() + settings.getBottomOffset();
	}

	/**
	 * Always publishes a new list in finally, so each early return leaves the drawing with no
	 * levels, or with those added before the return.
	 */
	protected void computeLevels() {
		List<FibLevel> levels = new ArrayList<>();
		try {
			double dx = point2.getX() - point1.getX();
			// Swings narrower than 1 px produce no levels.
			if (dx < 1) return;
			List<Double> values = settings.getLevelValues();
			if (Util.isEmpty(values)) return;
			levelCount = 0;
			boolean inverted = point4.isInverted();
			double y1, y2;

			Rectangle2D b = this.context.getGraph().getBounds();
			// The level span runs from the guide by labelOffset, upward when inverted. If clamping
			// to the graph edge leaves it shorter than EDGE_MARGIN, no levels are built.
			if (inverted) {
				y2 = getLevelY();
				y1 = y2 - settings.getLabelOffset();
				if (y1 < b.getY() + EDGE_MARGIN) {
					double edge = y2 - EDGE_MARGIN;
					y1 = b.getY() + EDGE_MARGIN;
					if (y1 > edge) return;
				}
			} else {
				y1 = getLevelY();
				y2 = y1 + settings.getLabelOffset();
				if (y2 > b.getMaxY() - EDGE_MARGIN) {
					double edge = y1 + EDGE_MARGIN;
					y2 = b.getMaxY() - EDGE_MARGIN;
					if (y2 < edge) return;
				}
			}
			// num counts ratios below 1 and num2 counts ratios strictly between 1 and 2; three or
			// more of either turns on the width filter below.
			int num = 0, num2 = 0;
			double dx1 = Math.abs(point2.getX() - point1.getX());
			double dx2 = Math.abs(point4.getX() - point3.getX());
			// Offsets are kept between point3 to point4 width minus the lower share of the swing
			// and that width plus the upper share.
			double min = dx2 - dx1 * settings.getLowerRatio(), max = dx2 + dx1 * settings.getUpperRatio();
			int x2 = (int) point3.getX();
			for (double v : values) {
				if (v < 1.0) num++;
				else if (v > 1.0 && v < 2.0) num2++;
			}
			for (double v : values) {
				double p = v * dx;
				if (p < min) continue;
				// Ratios below 1 are all hidden when the swing is under 60 px.
				if (v < 1.0 && dx < 60) continue;
				// When many intermediate ratios are present, only show them once the swing is wide enough
				boolean display = false;
				// Thinning by swing width: at dx 200, 0.382 shows (125 or more) but 0.236 needs
				// 250 and 0.146 needs 400, while ratios not listed, such as 0.618, always show.
				if (Util.isOneOf(v, new Object[] { 0.146, 0.236, 0.382, 0.5, 0.786, 0.887 }) && num >= 3) {
					if (dx >= 400 && Util.isOneOf(v, new Object[] { 0.146, 0.5, 0.887 })) display = true;
					else if (dx >= 250 && Util.isOneOf(v, new Object[] { 0.236, 0.786 })) display = true;
					else if (dx >= 125 && Util.isOneOf(v, new Object[] { 0.382 })) display = true;
				} else if (Util.isOneOf(v, new Object[] { 1.146, 1.236, 1.382, 1.5, 1.786, 1.887 }) && num2 >= 3) {
					if (dx >= 400 && Util.isOneOf(v, new Object[] { 1.146, 1.887 })) display = true;
					else if (dx >= 250 && Util.isOneOf(v, new Object[] { 1.236, 1.5, 1.786 })) display = true;
					else if (dx >= 125 && Util.isOneOf(v, new Object[] { 1.382 })) display = true;
				} else {
					display = true;
				}
				if (display) {
					int offset = (int) (p);
					// The first level beyond max ends the loop, so all later values are dropped
					// too.
					if (offset > max) return;
					addLevel(levels, x2 + offset, y1, y2, formatLevel(v), v);
				}
			}
		} finally {
			this.levels = levels;
		}
	}

	private void addLevel(List<FibLevel> lines, double x1, double y1, double y2, String label, double ratio) {
		// Lines clipped entirely out of the graph are not added.
		Line2D line = GeomUtil.clipLine(x1, y1, x1, y2, context.getGraph().getBounds());
		if (line == null) return;
		lines.add(new FibLevelLine(this, ratio, label, line));
	}
}
