package app.wave;

import app.analysis.StudyCollection;
import app.chart.bars.LabeledPoint;
import app.core.CoordinateMapper;
import app.ui3.TextLabel;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.ShapeUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.DegreeDescriptor;
import com.melsanex.platform.databean.EWSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A single labeled point of a wave drawing. It wraps a LabeledPoint for position and hit testing,
 * builds its text label lazily from degree or model font settings, and in updateLabel computes the
 * label and warning-marker rectangles that paint and hitTest later read.
 */
public class WavePoint implements CoordinateMapper {
	/**
	 * Shared by every instance; paint recolors it per call through withColor rather than changing
	 * it.
	 */
	static TextLabel bangLabel = new TextLabel("!", new TextStyle(AppFonts.getBoldInterFont(14)));

	/**
	 * Side length, in pixels, of the square warning marker.
	 */
	final int labelSize = 18;

	WaveDrawing wave;
	WaveType waveType;
	LabeledPoint point;
	TextLabel label;
	TextLabel tooltipLabel;
	/**
	 * Name of the range option the current tooltip was built from; updateLabel returns early when
	 * it matches, so the tooltip is rebuilt only when the name changes.
	 */
	String lastText = null;
	/**
	 * Zero-sized until updateLabel runs; an empty rectangle contains no point, so hit tests on it
	 * fail.
	 */
	Rectangle2D labelBounds = rect(0, 0, 0, 0);
	Rectangle2D markerBounds = rect(0, 0, 0, 0);
	boolean showLabel = true;
	boolean bullish = false;

	public WavePoint(WaveDrawing wave, WaveType type, LabeledPoint labeledPoint) {
		this.wave = wave;
		this.waveType = type;
		this.point = labeledPoint;
		resetLabel();
	}

	/**
	 * Clearing the cached label makes the next buildLabel call re-read fonts and colors from the
	 * degree and model settings.
	 */
	void resetLabel() {
		this.label = null;
	}

	/**
	 * The degree descriptor's font and color apply unless the model font is enabled, which
	 * overrides both; a null color then falls back to white on dark themes and black otherwise.
	 */
	private TextLabel buildLabel() {
		if(label != null) return label;
		DegreeDescriptor dd = AppConfig.getElliottWaveSettings().getDegree(wave.getDegree4());
		Font font = dd.getFont();
		Color fontColor = dd.getFontColor();
		WaveModel wm = wave.getWaveModel();
		if(wm.getFont().isEnabled()) {
			font = wm.getFont().getFontValue();
			fontColor = wm.getFont().getColor(wave.getTheme());
		}
		if(fontColor == null) {
			fontColor = wave.isDark() ? Colors.white : Colors.black;
		}
		this.label = ChartUtil.createLabel(waveType.getText(wave.getDegree4()), new TextStyle(font, fontColor));
		return label;
	}

	public String getText() { return buildLabel().getText(); }

	public WaveDrawing getWave() { return wave; }

	public WaveType getWaveType() { return waveType; }

	/**
	 * True when this point's time lies after the end of the chart's last bar.
	 */
	public boolean isOutOfRange() { return getTime() > wave.getChartPanel().getLastBarEndTime(); }

	public long getTime() { return point.getTime(); }
	public void setTime(long time) { point.setTime(time); }

	public double getValue() { return point.getValue(); }

	public double getX() { return point.getX(); }
	public double getY() { return point.getY(); }

	public double getLabelY() { return labelBounds.getY(); }
	public double getLabelMaxY() { return labelBounds.getMaxY(); }
	public double getLabelHeight2() { return labelBounds.getHeight(); }

	/**
	 * Copies only the time/value coordinate of the other point.
	 */
	public void copyPositionFrom(WavePoint point2) {
		point.setCoordinate(point2.getTime(), point2.getValue());
	}

	public void setTimeAndValue(long time, double value) {
		point.setCoordinate(time, value);
	}

	/**
	 * The label only counts while it is shown; the marker adds nothing when updateLabel left it
	 * zero-sized.
	 */
	public boolean hitTest(Point2D p) {
		return point.containsPoint(p) || (showLabel && labelBounds.contains(p)) || markerBounds.contains(p);
	}

	public Point2D getLocation() { return point.getLocation(); }

	/**
	 * The main point is the drawing's last wave; a point with no wave is never main.
	 */
	public boolean isMainPoint() { return wave == null ? false : wave.getLastWave() == this; }

	public boolean isOrigin() { return waveType.isOrigin(); }

	public WavePoint getNextPoint() {
		return wave.findWaveByType(waveType.getNextType());
	}

	public WaveDegree getDegree2() { return wave.getDegree4(); }

	/**
	 * Judged in screen coordinates, where a smaller y lies higher, so a point above its
	 * predecessor is rising; the origin always counts as rising.
	 */
	public boolean isRising() {
		if(isOrigin()) return true;
		WavePoint p = getPrevPoint();
		if(getY() < p.getY())
			return true;
		return false;
	}

	public WavePoint getPrevPoint() {
		if(isOrigin()) return null;
		return wave.findWaveByType(waveType.getPrevType());
	}

	/**
	 * Must run before paint, since it sets showLabel, labelBounds, markerBounds and the tooltip
	 * that paint draws from.
	 */
	public void updateLabel() {
		ChartGraph graph = wave.getChartPanel();
		WaveModel model = wave.getWaveModel();
		EWSettings settings = AppConfig.getElliottWaveSettings();
		if(wave.isShowLabel()) {
			double value = getValue();
			String text = "";
			// The origin shows only its price; other points add the absolute price change from the
			// previous point and, depending on settings, a bar count and a ratio against the
			// previous leg.
			if(isOrigin())
				text = graph.getPriceScale().formatValue(value);
			else {
				WavePoint prevPoint = this.getPrevPoint();
				double diff = Math.abs(value - prevPoint.getValue());
				// Truncated toward zero: a 95 px gap with 10 px bars gives 9 bars.
				int bars = (int)((this.getX() - prevPoint.getX()) / graph.getChartWindow().getBarWidth());
				MWInstrument mwInstrument = graph.getChartWindow().getInstrument();
				text = graph.getPriceScale().formatValue(value) + "\r\n(" + mwInstrument.formatValue(diff) + ")";
				if(settings.isInfoBars())
					text += "\r\n" + bars + " bars";
				WavePoint parentPoint = prevPoint.getPrevPoint();
				if(settings.isInfoRatio() && parentPoint != null) {
					double baseDiff = prevPoint.getY() - parentPoint.getY();
					// Example: a previous leg of 100 px and this leg of -62 px give a ratio of
					// -0.62, shown as "62.0%".
					double ratio = (this.getY() - prevPoint.getY()) / baseDiff;
					text += "\r\n" + Util.formatDouble(Math.abs(ratio) * 100, 1) + "%";
				}
			}
			point.setLabelText(text);
			point.setOffset(15);
		}
		// A main point that has a tp shows its label only when stacking is on and it has fewer
		// parents than the maximum stack level; the origin hides when the model has an op or
		// marks, or origin display is off.
		showLabel = true;
		if(isMainPoint()) {
			if(model.getTp() != null)
				showLabel = settings.isStackLabels() && getParents().size() < settings.getMaxStackLevel();
		}
		else if(isOrigin()) {
			if(model.getOp() != null || !Util.isEmpty(model.getMarks())) {
				showLabel = false;
			}
			else if(!model.isShowOrigin()) {
				showLabel = false;
			}
		}

		// flip becomes -1 when the neighboring point's value is lower, which puts the label above
		// the point instead of below it.
		int flip = 1;
		if(isOrigin()) {
			if(getNextPoint().getValue() < getValue()) flip = -1;
		}
		else {
			if(getPrevPoint().getValue() < getValue()) flip = -1;
		}
		int labelInset = settings.getLabelInset();
		DegreeDescriptor dd = settings.getDegree(getDegree2());
		int height = 0;
		// Stacked labels are offset by the heights of visible child labels drawn on this chart
		// window; this is skipped while the point is being dragged.
		if(wave.getDragTarget() != point && settings.isStackLabels() && showLabel) {
			for(Long id: getChildren()) {
				WaveDrawing wd = (WaveDrawing)graph.getFigure(id);
				if(wd != null && !wd.getLastWave().showLabel) continue;

				WaveModel wm = (WaveModel)graph.getModel().getStudyById(id);
				if(wm != null && wm.isDrawnOn(graph.getChartWindow())) {
					DegreeDescriptor dd2 = settings.getDegree(wm.getDegree());
					height += dd2.getLabelHeight();
				}
			}
		}
		TextLabel label = buildLabel();
		int lheight = flip * (height + dd.getSpacing() + 4 + labelInset);
		if(flip < 0)
			lheight = (int) (lheight - dd.getLabelHeight());
		// Centered on the point's x with 4 px of padding on each side.
		labelBounds = createRect(point.getX() - label.getWidth() / 2.0 - 4, point.getY() + lheight, label.getWidth() + 8, dd.getLabelHeight());
		List<RatioOption> ranges = wave.getWaveModel().getRangeMap(graph).get(waveType);
		if(model.isIgnoreIssues() || Util.isEmpty(ranges)) {
			markerBounds = rect(0, 0, 0, 0);
			lastText = null;
			tooltipLabel = null;
		}
		else {
			// Beside the label when it is shown, otherwise centered over the point at the label's
			// row.
			if(this.showLabel)
				markerBounds = createRect(labelBounds.getMaxX() + 3, labelBounds.getY() + ((label.getHeight() - labelSize) / 2) + 2, labelSize, labelSize);
			else markerBounds = createRect(point.getX() -labelSize / 2.0,  labelBounds.getY() + ((label.getHeight() - labelSize) / 2) + 2, labelSize, labelSize);
			// Only the first range option drives the marker color and the tooltip.
			RatioOption ro = ranges.get(0);
			String name = ro.label;
			// Marker bounds are already updated at this point; bullish and the tooltip keep their
			// earlier values.
			if(Util.compare(lastText, name)) return;
			bullish = ro.enabled;
			lastText = name;
			TextStyle style = new TextStyle(AppFonts.getInterFont(14), ColorConstants.BLACK);
			String str = TextLabel.wrapText(name, style.getFont(), 250);
			tooltipLabel = new TextLabel(str, style, Enums.Align.LEFT);
		}
	}

	/**
	 * Ids of the chain of child waves, starting at the model's second child for this wave type and
	 * following each child's second child for its final type; it stays cached until resetCaches.
	 */
	private List<Long> childCache;
	List<Long> getChildren() {
		if(childCache != null) return childCache;
		List<Long> children = new ArrayList<>();
		WaveModel current = wave.getWaveModel();
		StudyCollection sc = current.getCollection();
		Long type = current.getSecondChild(waveType);
		while(type != null) {
			WaveModel wm = (WaveModel)sc.getStudyById(type);
			// A missing id, a self-reference or a repeated id ends the walk, so a cycle cannot
			// loop forever.
			if(wm == null || wm == wave.getWaveModel()) {
				Util.log.warning("WavePoint::resolve() child id not found! : " + type);
				break;
			}
			if(children.contains(type)) {
				System.err.println("Circular child: " + type);
				break;
			}
			else children.add(type);
			type = wm.getSecondChild(wm.getFinalType());
		}
		childCache = children;
		return children;
	}

	private List<Long> parentCache;
	/**
	 * Only the main point has parents; it walks the pid chain upward, collecting ids until the
	 * chain ends, repeats, or a parent's final type no longer matches.
	 */
	List<Long> getParents() {
		if(parentCache != null) return parentCache;
		List<Long> parents = new ArrayList<>();
		if(!isMainPoint()) {
			parentCache = parents;
			return parents;
		}

		WaveModel current = wave.getWaveModel();
		StudyCollection sc = current.getCollection();
		Long pid = current.getPid();
		if(pid == null || pid == 0 || sc == null) {
			parentCache = parents;
			return parents;
		}
		while(pid != null) {
			WaveModel wm = (WaveModel)sc.getStudyById(pid);
			if(wm == null || wm == current) {
				Util.log.warning("WavePoint::resolve() parent id not found! : " + pid);
				break;
			}
			if(parents.contains(pid)) {
				System.err.println("Circular parent: " + pid);
				break;
			}
			else parents.add(pid);

			// stop moving up once the parent's final type differs from the current wave's type
			if(current.getTp() != wm.getFinalType()) break;

			// Advance one level, so the next check compares this parent's tp against its own
			// parent.
			pid = wm.getPid();
			current = wm;
		}
		parentCache = parents;
		return parents;
	}

	/**
	 * Parent lists are only non-empty for the main point, so the parent cache is cleared only for
	 * the origin or the main point, while the child cache is always cleared.
	 */
	void resetCaches() {
		if(isOrigin() || isMainPoint()) parentCache = null;
		childCache = null;
	}


	void paint(FXGraphics2D g) {
		if(showLabel) {
			WaveDegree degree = wave.getDegree4();
			TextLabel label = buildLabel();
			double cx = labelBounds.getCenterX();
			double cy = labelBounds.getCenterY();
			g.setColor(label.getStyle().getColor(wave.getTheme()));
			if(degree.circle) {
				// The circle's diameter is the larger label dimension plus 4, so a 10x16 label
				// gets a diameter of 20.
				double d = maxOf(label.getWidth(), label.getHeight()) + 4;
				g.setStroke(label.getStyle().isBold() ? LineStrokes.SOLID_LINE_2PT : LineStrokes.SOLID_LINE);
				g.drawOval(cx - d / 2, cy - d / 2, d, d);
			}
			label.draw(g, pointAt(cx, cy));
		}
		point.draw(g);

		Rectangle2D bounds = this.markerBounds;
		if(bounds.getWidth() <= 0) return;
		Color bg = ColorConstants.YELLOW;
		Color fg = ColorConstants.BLACK;
		// Yellow with black text for a bullish option, red with white otherwise.
		if(!bullish) {
			bg = ColorConstants.RED;
			fg = ColorConstants.WHITE;
		}
		g.setColor(bg);
		g.fill(ShapeUtil.inflate(bounds, 2.5));
		double cx = bounds.getCenterX();
		double cy = bounds.getCenterY();
		bangLabel.withColor(fg).draw(g, pointAt(cx, cy + 1));

		// The tooltip appears below the marker only for the hovered point, with 12 px of padding
		// and the text inset 8 px horizontally and 6 px vertically.
		if(wave.hoveredWave == this && tooltipLabel != null) {
			g.setColor(colorOf(250, 250, 200));
			g.fill(createRect(bounds.getX(), bounds.getMaxY(), tooltipLabel.getWidth() + 12, tooltipLabel.getHeight() + 12));
			tooltipLabel.draw(g, bounds.getX() + 8, bounds.getMaxY() + 6);
		}
	}

	@Override
	public String toString() {
		// Calling getParents and getChildren here fills both caches as a side effect.
		return "" + waveType + " degree: " + wave.getDegree4() + " time: " + wave.formatTime(point.getTime()) + " value: " + point.getValue()
			 + " parents: " + getParents().size() + " children: " + getChildren().size();
	}
}
