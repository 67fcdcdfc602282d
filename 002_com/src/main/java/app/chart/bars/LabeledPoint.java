/*
 * A chart point stored as a time and value Coordinate, drawn as a resize handle with an optional
 * text label beside it. The stored coordinate is the source of truth: onLayoutChanged turns it
 * into the on-screen center, and the mouse setters (setCenterX, setCenterY, setPosition) turn
 * pixels back into a coordinate, with setPosition snapping the value according to the round
 * policy. The label text is either an explicit string or the value formatted by the chart's price
 * scale. The formatted label is cached in textLabel and dropped whenever the text or the
 * coordinate changes.
 */
package app.chart.bars;

import app.cloud.AppSettings;
import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.ui.draw.graph.ChartAxis;

import java.awt.Color;
import java.awt.geom.Point2D;

public class LabeledPoint extends ResizeHandle{

	/**
	 * Where the point lives on the chart; the dot's pixel center is only derived from it, so it
	 * goes stale until onLayoutChanged runs again.
	 */
	private Coordinate coordinate;
	/**
	 * Cached formatted label; null means getLabelFormat builds it again on the next draw.
	 */
	private TextLabel textLabel;
	private boolean showLabel;
	private Position labelPosition=Position.LEFT;
	/**
	 * When null, the label shows the coordinate's value as formatted by the price scale.
	 */
	private String labelText=null;
	/**
	 * Can only widen the label gap: draw uses the larger of this and its default gap of 15 px (5
	 * px for a non-interactive owner).
	 */
	private double labelOffset=0;

	/**
	 * The shorthand constructors start the point at time 0, value 0, with the ROUND_TENTH policy,
	 * not square and not fixed; it stays there until a coordinate or position is set.
	 */
	public LabeledPoint(Drawable owner){this(owner, new Coordinate(0,0), ResizeType.ALL, RoundPolicy.ROUND_TENTH, null, true, false, true, true, false);}
	public LabeledPoint(Drawable owner,boolean showLabel){this(owner, new Coordinate(0,0), ResizeType.ALL, RoundPolicy.ROUND_TENTH, null, showLabel, false, true, true, false);}
	public LabeledPoint(Drawable owner,boolean showLabel,boolean isInteractive){this(owner, new Coordinate(0,0), ResizeType.ALL, RoundPolicy.ROUND_TENTH, null, showLabel, false, isInteractive, true, false);}
	public LabeledPoint(Drawable owner,RoundPolicy rp){this(owner, new Coordinate(0,0), ResizeType.ALL, rp, null, true, false, true, true, false);}
	public LabeledPoint(Drawable owner,Color dotColor){this(owner, new Coordinate(0,0), ResizeType.ALL, RoundPolicy.ROUND_TENTH, dotColor, true, false, true, true, false);}
	/**
	 * Only the coordinate is stored here; the screen center is not computed until onLayoutChanged
	 * is called.
	 */
	public LabeledPoint(Drawable owner,Coordinate point,ResizeType resizeType,RoundPolicy roundPolicy,Color dotColor,boolean showLabel,boolean square,boolean isInteractive,boolean locked,boolean fixed){
		super(owner, resizeType, roundPolicy, dotColor, square, isInteractive, locked, fixed);
		this.showLabel=showLabel;
		this.coordinate=point;
	}
	@Override
	public boolean isShowLabel() {return this.showLabel;}
	public LabeledPoint setShowLabel(boolean showLabel) {
		this.showLabel=showLabel;
		return this;
	}
	public LabeledPoint updateSquare(boolean square) {
		this.square=square;
		return this;
	}
	public LabeledPoint updateLocked(boolean locked) {
		this.locked=locked;
		return this;
	}
	/** A fixed point is not drawn as a handle (see ResizeHandle). */
	public LabeledPoint setFixed(boolean fixed) {
		this.fixed=fixed;
		return this;
	}
	/** A draggable point follows the mouse: it is resizable and not locked. */
	public LabeledPoint setDraggable(boolean draggable) {
		this.resizable=draggable;
		this.locked=!draggable;
		return this;
	}
	public LabeledPoint setLabelPosition(Position labelPosition){
		this.labelPosition=labelPosition;
		return this;
	}

	/**
	 * ROUND makes the price label use formatValue and makes setPosition snap to the major interval
	 * rather than the minor one.
	 */
	public LabeledPoint withRound() {
		return (LabeledPoint)setRoundPolicy(RoundPolicy.ROUND);
	}

	public String getDefaultLabelText() {return null;}
	public void setLabelText(String labelText) {
		// An unchanged text returns early, so the cached label survives repeated calls with the
		// same string.
		if (Util.compare(labelText, this.labelText)) return;
		this.labelText=labelText;
		textLabel=null;
	}

	@Override
	public void onLayoutChanged(){
		// Must run after the chart scrolls or rescales, or the dot is drawn at the old pixels.
		super.setCenter(getChartPanel().coordinateToPoint(coordinate));
	}

	/** Drops the formatted label, so it is made again from the text or price on the next draw. */
	public void clearCache() {
		textLabel=null;
	}

	private TextLabel getLabelFormat() {
		if (textLabel!=null) return textLabel;
		String s=labelText;
		// Without explicit text, a ROUND point shows the full formatted value and any other policy
		// shows the tick-style value.
		if (s==null) {
			ChartAxis ps=getChartPanel().getPriceScale();
			s=roundPolicy==RoundPolicy.ROUND?ps.formatValue(coordinate.getValue()):ps.formatTickValue(coordinate.getValue());
		}
		// The assignment inside the return stores the new label in the cache.
		return textLabel=ChartUtil.createTextLabel(s, AppSettings.getInfoLabelTextStyle());
	}

	@Override
	public void draw(FXGraphics2D g){
		// While the overlay is drawn, or for a fixed point, neither the dot nor the label is
		// painted.
		if (getChartPanel().isDrawingOverlay() || fixed) return;
		super.draw(g);
		// A non-interactive owner that is not draw-ready still gets the dot from super.draw but no
		// label.
		if (!owner.isInteractive() && !owner.isDrawReady()) return;
		Point2D p=getPoint();

		// For example, an interactive owner with an offset of 8 gets a 15 px gap, while a
		// non-interactive owner with the same offset gets 8 px.
		double labelOffsetX=15;
		if (!owner.isInteractive()) labelOffsetX=5;
		if (labelOffsetX<labelOffset) labelOffsetX=labelOffset;
		if (showLabel){
			ChartTheme t=getChartPanel().getChartWindow().getChartTheme();
			Color bgColor=t.BACKGROUND;
			Color labelColor=t.TEXT_FOREGROUND;
			TextLabel tl=getLabelFormat();
			// The gap is applied along the chosen side: RIGHT and the default (LEFT) center the
			// label vertically, while TOP and BOTTOM center it horizontally. For example, a 40x12
			// label at (100,50) with a 15 px gap on the LEFT is drawn at (45,44).
			switch (labelPosition) {
				case RIGHT: tl.draw(g, p.getX()+labelOffsetX, p.getY()-tl.getHeight()/2, labelColor, bgColor); break;
				case TOP: tl.draw(g, p.getX()-tl.getWidth()/2.0, p.getY()-tl.getHeight()-labelOffsetX, labelColor, bgColor); break;
				case BOTTOM: tl.draw(g, p.getX()-tl.getWidth()/2.0, p.getY()+labelOffsetX, labelColor, bgColor); break;
				default: tl.draw(g, p.getX()-tl.getWidth()-labelOffsetX, p.getY()-tl.getHeight()/2, labelColor, bgColor);
			}
		}
	}

	@Override
	public long getBarIndex(){return this.coordinate.getTime();}
	/**
	 * The value is kept in its rounded form when only the time changes.
	 */
	public void setTime(long time){setCoordinate(new Coordinate(time, getRoundedCenterY()));}
	@Override
	public double getRoundedCenterY(){return roundValue(coordinate.getValue());}
	public void setValue(double value){setCoordinate(new Coordinate(getBarIndex(), roundValue(value)));}
	public double getOffset(){return labelOffset;}
	public void setOffset(double offset){labelOffset=offset;}
	public Coordinate getCoordinate(){return coordinate;}
	/**
	 * The cache is cleared because a price label depends on the value; the screen center is not
	 * moved here.
	 */
	public void setCoordinate(Coordinate coordinate) {
		this.coordinate=coordinate;
		textLabel=null;
	}
	public void setCoordinate(long time,double value) {
		setCoordinate(new Coordinate(time, value));
	}
	public void setPoint(Coordinate point) {setCoordinate(point);}
	public long getTime() {return coordinate.getTime();}
	public double getValue() {return coordinate.getValue();}
	public double getPrice() {return coordinate.getValue();}
	public double getScreenX() {return getCenterX2();}
	public double getScreenY() {return getCenterY2();}
	/** Puts the dot back on its stored coordinate after the chart scrolled or rescaled. */
	public void recalculate() {onLayoutChanged();}
	public void updatePoints() {onLayoutChanged();}
	public void updatePaths() {onLayoutChanged();}
	public void setPrice(double price) {setValue(price);}
	@Override
	public void setCenterX(double x){
		// Keeps the pixel Y, takes the time from the new x and keeps the rounded value.
		setCenterPoint(x, getCenterY2());
		setCoordinate(new Coordinate(getChartPanel().xToTime(x), getRoundedCenterY()));
	}
	@Override
	public void setCenterY(double y){
		// The value comes straight from the pixel without rounding, unlike setPosition.
		setCenterPoint(getCenterX2(), y);
		setCoordinate(new Coordinate(getBarIndex(), getChartPanel().pixelToValue(y)));
	}
	@Override
	public void setPosition(double x,double y){
		double value2;
		ChartAxis a=getChartPanel().getPriceScale();
		// The value is snapped first and y is recomputed from the snapped value, so the dot lands
		// exactly on the level its label shows.
		if (roundPolicy==RoundPolicy.ROUND){
			value2=a.roundToInterval(a.yToValue(y));
			y=a.valueToY(value2);
		} else if (roundPolicy==RoundPolicy.ROUND_TENTH){
			value2=a.roundToMinorInterval(a.yToValue(y));
			y=a.valueToY(value2);
		} else	value2=a.yToValue(y);
		setCenterPoint(x, y);
		setCoordinate(new Coordinate(getChartPanel().xToTime(x), value2));
	}
	@Override
	public ResizeHandle setSquare(boolean square) {
		return updateSquare(square);
	}
}
