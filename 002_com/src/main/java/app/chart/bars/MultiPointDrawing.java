/*
 * A chart drawing built from several handles, kept in items in the order they were added, with
 * labeled points also mapped by coordinate key in labels. refreshState copies the model's
 * coordinates onto the labeled points, and refresh writes the points back into the model. A mouse
 * press records the press point and every handle's start position; each drag event then moves all
 * handles by the offset from that press. updateExtremes can mark the points' time span on the time
 * axis and their value span on the price scale. Hit testing, drawing and bounds are all computed
 * from the handles.
 */
package app.chart.bars;

import app.analysis.StudyBase;
import app.bars.Bar2;
import app.icons.ComponentModel;
import app.icons.ComponentPropertiesDialog;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import app.ui3.TextLabel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CoordKey;
import com.melsanex.platform.ui.draw.graph.TimeRangeKey;

import settings.InstrumentSetting;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javafx.scene.input.MouseEvent;

public class MultiPointDrawing extends ChartFigure{

	public static final FXIcon ROTATE_ICON=Icon.FLIP.getIcon(FXIcon.Operation.ROTATE_270, -1, -4);
	/**
	 * Hit testing walks this list backwards, so a handle added later wins over an earlier one at
	 * the same spot.
	 */
	public FileCacheLock<ResizeHandle> items=new FileCacheLock<>();
	/**
	 * Maps a model coordinate key to its LabeledPoint; addLabeledPoint also puts the same point
	 * into items.
	 */
	protected Map labels=new HashMap();
	/**
	 * The price-scale band from the lowest to the highest point value; null when it is not shown.
	 */
	protected CoordKey maxLine;
	/**
	 * The time-axis range from the earliest to the latest point time; null when it is not shown.
	 */
	protected TimeRangeKey minLine;
	/** Whether the highest and lowest values of the points are marked on the axes. */
	protected boolean showExtremes;
	Point2D lastMousePoint=toCoordinate(0, 0);
	List dragStartPoints=new ArrayList();

	public MultiPointDrawing(ComponentModel model,ChartGraph panel){super(model, panel);}

	public boolean isAvailable(){return isToolEnabled();}

	/**
	 * Without a definition the tool counts as enabled; with one, both its group and its own key
	 * must be enabled.
	 */
	public boolean isToolEnabled() {
		ToolDescriptor def=getStudy().getDefinition();
		if (def!=null)
		{
			if (!ComponentRegistry.isDefaultEnabled(def.getStudy().getGroup() ))return false;
			if (!ComponentRegistry.isEnabled(def.getStudy().getKey()))return false;
		}
		return true;
	}

	@Override public ChartGraph getGraph() { return getChartPanel(); }

	@Override public void destroy() {
		ChartGraph cp=getChartPanel();
		// The axis marks are removed before the figure is torn down so they do not stay on the
		// axes.
		if (minLine!=null) cp.getTimeAxis().removeTimeRange(minLine);
		if (maxLine!=null) cp.getPriceScale().removeBand(maxLine);
		minLine=null;
		maxLine=null;
		super.destroy();
	}

	/**
	 * Builds a copy of the model with every point moved 20 px right and 20 px down on screen,
	 * under a new id. For example, a point drawn at (300,200) becomes the coordinate under
	 * (320,220). The loop runs over a copy of the keys because setCoordinate writes to the same
	 * coordinates.
	 */
	public ComponentModel offsetLabels() {
		ComponentModel c=((ComponentModel)figure).createCopy();
		ChartGraph cp=getChartPanel();
		for(String k:new ArrayList<String>(c.getCoordinates().keySet())) {
			Coordinate coord=c.getCoordinate(k);
			if (coord==null) continue;
			Point2D p=cp.coordinateToPoint(coord);
			double offset=20;
			c.setCoordinate(k, cp.xyToCoordinate(p.getX()+offset, p.getY()+offset));
		}
		c.assignNewId();
		return c;
	}

	@Override
	public boolean isDrawReady(){
		// With extremes shown and forward contracts in use, the drawing counts as ready even when
		// its study is hidden.
		if (showExtremes && AppConfig.isUseForwardContracts()) return true;
		ComponentModel d=getStudy();
		if (d==null) return super.isDrawReady();
		return !d.isHidden();
	}

	@Override
	public boolean isInView(){
		if (((ComponentModel)figure).isHidden()) return false;
		if (!((ComponentModel)figure).getVisibility().matches(getChartPanel().getChartWindow().getBarSize())) return false;
		return getChartSettings().isShown();
	}

	@Override
	public String getLabel2() {return ((ComponentModel)figure).getDisplayName();}

	@Override
	public String getDisplayName() {return ((ComponentModel)figure).getDefinition().getStudy().getName();}

	@Override
	public String getTitle() {
		long min=getMinTime();
		long max=getMaxTime();
		TimeZone tz=getChartPanel().getChartWindow().getTimeZone();
		if (min==max) return Util.formatDTShort(min, tz);
		StringBuilder sb=new StringBuilder();
		sb.append(Util.formatDTShort(min, tz));
		sb.append(" - ").append(Util.formatDTShort(max, tz));
		return sb.toString();
	}

	public long getMinTime() {
		// With no coordinates this returns Long.MAX_VALUE; getMaxTime likewise returns
		// Long.MIN_VALUE.
		long min=Long.MAX_VALUE;
		for(Coordinate c:(Collection<Coordinate>)((ComponentModel)figure).getCoordinates().values()) if (c.getTime()<min) min=c.getTime();
		return min;
	}

	public long getMaxTime() {
		long max=Long.MIN_VALUE;
		for(Coordinate c:(Collection<Coordinate>)((ComponentModel)figure).getCoordinates().values()) if (c.getTime()>max) max=c.getTime();
		return max;
	}

	/**
	 * Takes the lowest value among coordinates whose time lies in [time, tickPrecision], with both
	 * ends included, or null if there are none. For example, with (10,5), (20,3) and (30,1), a
	 * call with (10,20) gives 3, and getPriceAt gives 5.
	 */
	@Override public Double getBoundaryAt(long time, long tickPrecision) {
		double r=Double.MAX_VALUE;
		for(Coordinate c:(Collection<Coordinate>)((ComponentModel)figure).getCoordinates().values()) {
			if (c.getTime()<time || c.getTime()>tickPrecision) continue;
			if (c.getValue()<r) r=c.getValue();
		}
		return r==Double.MAX_VALUE?null:r;
	}
	@Override public Double getPriceAt(long time, long tickPrecision) {
		double r=-Double.MAX_VALUE;
		for(Coordinate c:(Collection<Coordinate>)((ComponentModel)figure).getCoordinates().values()) {
			if (c.getTime()<time || c.getTime()>tickPrecision) continue;
			if (c.getValue()>r) r=c.getValue();
		}
		return r==-Double.MAX_VALUE?null:r;
	}

	public void setShowExtremes(boolean showExtremes) {
		// An unchanged flag returns early; otherwise the layout is refreshed before the extremes
		// are rebuilt from it.
		if (showExtremes==this.showExtremes) return;
		this.showExtremes=showExtremes;
		onLayoutChanged();
		updateExtremes();
	}

	@Override public void onPoint(Point2D p){
		if (!isReady()) return;
		InstrumentSetting.instrument=getChartPanel().getChartWindow().getInstrument();
		ComponentPropertiesDialog d=new ComponentPropertiesDialog(this);
		if (supportsRatios(p)) d.showRatiosTab();
		d.show();
	}

	public boolean isPointInside(Point2D p) {return false;}
	protected boolean supportsRatios(Point2D p){return false;}
	@Override public void refreshState(){
		super.refreshState();
		// Model to points: a key missing from the model puts its point at time 0, value 0.
		for(Map.Entry<String, LabeledPoint> me:(Set<Map.Entry<String, LabeledPoint>>) labels.entrySet()) {
			Coordinate c=((ComponentModel)figure).getCoordinate(me.getKey());
			if (c==null) c=new Coordinate(0,0);
			me.getValue().setCoordinate(c);
		}
	}
	public void addItem(ResizeHandle item) { items.add(item); }
	public void addItems(ResizeHandle... items) {
		// A null array is ignored.
		if (items==null) return;
		for(ResizeHandle item:items) this.items.add(item);
	}
	public void removeItem(ResizeHandle item) {items.remove(item);}
	public void removeItems(ResizeHandle... items) {
		if (items==null) return;
		for(ResizeHandle item:items) this.items.remove(item);
	}

	protected void addLabeledPoint(LabeledPoint l,String coord) {
		items.add(l);
		labels.put(coord, l);
	}

	@Override
	public void refresh(){
		super.refresh();
		//sync labels to coordinates
		for(Map.Entry<String, LabeledPoint> me:(Set<Map.Entry<String, LabeledPoint>>) labels.entrySet()) ((ComponentModel)figure).setCoordinate(me.getKey(), me.getValue().getCoordinate());
	}
	public List getLabeledPoints(){
		List r=new ArrayList();
		for(ResizeHandle rh:(List<ResizeHandle>)items.getAll()) if (rh instanceof LabeledPoint) r.add((LabeledPoint)rh);
		return r;
	}

	public void updateExtremes() {
		// Old marks are always removed before new ones are added, so repeated calls never stack
		// bands.
		if (!((ComponentModel)figure).getDefinition().isMultiLine()) return;
		ChartGraph cp=getChartPanel();
		if (minLine!=null) cp.getTimeAxis().removeTimeRange(minLine);
		if (maxLine!=null) cp.getPriceScale().removeBand(maxLine);
		minLine=null;
		maxLine=null;
		if (!showExtremes) return;
		double max=-Double.MAX_VALUE;
		double min=Double.MAX_VALUE;
		long left=Long.MAX_VALUE;
		long right=Long.MIN_VALUE;

		for (LabeledPoint lp:(List<LabeledPoint>)getLabeledPoints()){
			if (lp.getRoundedCenterY()>max) max=lp.getRoundedCenterY();
			if (lp.getRoundedCenterY()<min) min=lp.getRoundedCenterY();
			if (lp.getBarIndex()<left) left=lp.getBarIndex();
			if (lp.getBarIndex()>right) right=lp.getBarIndex();
		}
		// Marks appear only when there is a spread. For example, points (t=100, v=10) and (t=300,
		// v=14) give a range from 100 to 300 and a band from 10 to 14, while a single point gives
		// neither.
		if (left<right){
			minLine=new TimeRangeKey(left, right,cp.getChartWindow());
			cp.getTimeAxis().addTimeRange(minLine);
		}
		if (min<max){
			maxLine=new CoordKey(max, min,cp.getChartWindow());
			cp.getPriceScale().addBand(maxLine);
		}
	}

	public ComponentModel getStudy(){return (ComponentModel)super.getStyle();}

	@Override
	public ResizeHandle getHandleAt(Point2D p){
		for (ResizeHandle s:(List<ResizeHandle>)items.getAll().reversed()){
			if (s.isHidden() || !s.isInView()) continue;
			if (s.containsPoint(p)) return s;
		}
		return null;
	}
	public List getItems(){return items.getAll();}
	@Override
	public boolean hasHandleAt(Point2D point){
		// A non-interactive drawing reports no handle, so containsPoint is false for it as well.
		if (isInteractive()){
			ResizeHandle handle=getHandleAt(point);
			return handle!=null;
		}
		return false;
	}
	/** A figure is hit on its handles and labeled points, not in its bounds; each figure adds the lines and shapes it draws. */
	@Override
	public boolean containsPoint(Point2D point){return hasHandleAt(point);}
	//drag functions
	@Override
	public void onMousePress(MouseEvent ev, Point2D p){
		// The press point and every handle position are captured together; onDrag relies
		// on dragStartPoints holding one entry per handle, in the same order as items.
		lastMousePoint=p;
		dragStartPoints.clear();
		for(ResizeHandle s:(List<ResizeHandle>)items.getAll()) dragStartPoints.add(s.getPoint());
	}

	/** Where the mouse was last pressed on the drawing. */
	public Point2D getMousePoint(){ return lastMousePoint; }

	public void shiftItems(double deltaX, double deltaY){
		// Moves the handles from where they are now, then commits the change, unlike onDrag, which
		// only notifies the panel.
		for(ResizeHandle s:(List<ResizeHandle>)items.getAll()) s.setLocation(toCoordinate(s.getCenterX2()+deltaX, s.getCenterY2()+deltaY));
		updateExtremes();
		setDirty(true);
		commitChanges();
	}
	@Override
	public void onDrag(MouseEvent ev, Point2D p){
		// The offset is measured from the press and added to each handle's start position, so drag
		// events do not pile up. For example, a press at (100,100), a handle at (50,60) and the
		// mouse now at (110,95) put the handle at (60,55).
		double deltaX=p.getX()-lastMousePoint.getX();
		double deltaY=p.getY()-lastMousePoint.getY();
		int i=0;
		for(ResizeHandle s:(List<ResizeHandle>)items.getAll()){
			Point2D ini=(Point2D)dragStartPoints.get(i++);
			s.setLocation(toCoordinate(ini.getX()+deltaX, ini.getY()+deltaY));
		}
		updateExtremes();
		getChartPanel().onFiguresChanged();
	}
	@Override
	public void onHandleMoved(ResizeHandle rh){
		super.onHandleMoved(rh);
		updateExtremes();
	}
	@Override
	public void onLayoutChanged(){
		super.onLayoutChanged();
		// Each handle is placed again from its coordinate before the bounds are rebuilt from the
		// new pixels.
		for(ResizeHandle s:(List<ResizeHandle>)items.getAll()) s.onLayoutChanged();
		updateBounds();
	}
	/** Places the points again from their coordinates, as after a change of the chart's scales. */
	public void recalculate(){
		onLayoutChanged();
	}

	public void paintHandles(FXGraphics2D g){
		for(ResizeHandle s:(List<ResizeHandle>)items.getAll()) if (s.isInView()) s.draw(g);
	}

	public void drawHandles(FXGraphics2D g){ paintHandles(g); }
	/** Draws only the given handles, as a figure does that shows some of its points. */
	public void drawHandles(FXGraphics2D g, ResizeHandle... handles){
		for(ResizeHandle h:handles) h.draw(g);
	}

	/** Where a label between two points goes: halfway from one to the other. */
	public Point2D labelPoint(Point2D a, Point2D b){ return GeometryUtil.midpoint(a, b); }

	/** Where the label of a line goes: its middle. */
	public Point2D labelAnchor(Line2D line){ return labelPoint(line.getP1(), line.getP2()); }

	/** The length of a signed pixel distance (between two points in either order). */
	public double toPixels(double distance){ return Math.abs(distance); }

	/** How many bars of the chart's bar size a time span (in milliseconds) covers. */
	public double toBarCount(long millis){
		long size=getBarSize3().getSizeMillis();
		// For example, 1-minute bars (60000 ms) and a span of 150000 ms give 2.5; a size of zero
		// or less gives 0 instead of dividing.
		return size<=0?0:(double)millis/size;
	}

	/** A bar count for a label, as the measure labels write it: "12.5 bars". */
	public String formatBars(double bars){ return Util.formatDouble(bars, 1)+" bars"; }

	/** The room the handles span for a label: the width and the height of the drawing's bounds. */
	public double getAvailableWidth(){return getBounds().getWidth();}
	public double getAvailableHeight(){return getBounds().getHeight();}

	public void updateBounds(){
		double x1=Double.MAX_VALUE;
		double x2=-Double.MAX_VALUE;
		double y1=Double.MAX_VALUE;
		double y2=-Double.MAX_VALUE;

		for(ResizeHandle s:(List<ResizeHandle>)items.getAll()){
			Point2D p=s.getPoint();
			if (p.getX()<x1) x1=p.getX();
			if (p.getX()>x2) x2=p.getX();
			if (p.getY()<y1) y1=p.getY();
			if (p.getY()>y2) y2=p.getY();
		}
		// For example, handles at (10,5) and (10,40) give w 0, raised to 1, and h 35. With no
		// handles, w and h are also 1, but the origin stays at Double.MAX_VALUE.
		double w=x2-x1;
		double h=y2-y1;
		if (w<=1) w=1;
		if (h<=1) h=1;

		bounds=createBounds(x1, y1, w, h);
	}
	@Override
	public boolean isCustomFigure(){
		// getExtraItems is empty here, so this is false unless a subclass supplies extra items;
		// after that, a point past the last bar or the "extended" property makes it true.
		if (Util.isEmpty(getExtraItems())) return false;

		ChartGraph cp=getChartPanel();
		if (cp==null) return false;
		Bar2 bar=cp.getTimeAxis().getLastBar();
		if (bar==null) return false;
		if (getMaxTime()>bar.getEndTime()) return true;
		return getStudy().getBooleanProperty("extended");
	}
	public List getExtraItems(){return Collections.EMPTY_LIST;}

	public final List getOperators(NVP forValue){
		// The same primary operators are returned whatever the value.
		return AlertOperator.getPrimary();
	}

	public Double getValue(String s){return null;}
	public Point2D getPoint(String s){return null;}
	public boolean hasExtendedRange(String s){
		// The key is not used; any point past the last bar, or the "extended" property, counts as
		// extended.
		if (getMaxTime()>getChartPanel().getLastBarEndTime()) return true;
		return getStudy().getBooleanProperty("extended");
	}
	public Path2D createPolygon(Line2D l1,Line2D l2){
		Path2D.Double path=new Path2D.Double();
		// l1 is traced start to end and l2 end to start, so two lines running the same way close
		// into a quadrilateral whose edges do not cross.
		path.moveTo(l1.getX1(), l1.getY1());
		path.lineTo(l1.getX2(), l1.getY2());
		path.lineTo(l2.getX2(), l2.getY2());
		path.lineTo(l2.getX1(), l2.getY1());
		path.closePath();
		return path;
	}
	protected void drawAngle(FXGraphics2D g, ResizeHandle h1, ResizeHandle h2){
		Point2D p1=h1.getPoint();
		Point2D p2=h2.getPoint();
		// The points are ordered left to right so the arc is drawn at the left point.
		if (p1.getX()>p2.getX()){
			Point2D pTmp=p2;
			p2=p1;
			p1=pTmp;
		}
		double distance=p1.distance(p2);
		// Short lines, and angles that round to zero in quarter-degree steps, get no arc or label.
		if (distance<50) return; //only draw if larger than 50px
		double angle=Util.round(Math.toDegrees(Math.abs(GeometryUtil.getAngle(p1, p2))), 0.25);
		if (angle==0) return; //do not display on 0 degrees (straight line)
		int width=40;
		int height=40;
		double direction=angle;
		// Screen y grows downward, so a right point lower than the left one flips the sweep of the
		// arc.
		if (p2.getY()>p1.getY()) direction*=-1;
		double originX=p1.getX();
		double originY=p1.getY();
		double upperLeftX=p1.getX()-width/2;
		double upperLeftY=p1.getY()-height/2+1;
		boolean angleUp=p2.getY()<p1.getY();
		g.setStroke(LineStrokes.SOLID_LINE);
		g.drawArc(upperLeftX, upperLeftY, width, height, 0, direction);
		g.setStroke(LineStrokes.DASH_LINE_P5);
		g.drawLine(originX, originY, originX+width, originY);

		TextLabel label=createMeasureLabel(Util.formatDoubleShort(angle, 2));
		// The label sits 30 px to the right of the origin, above the baseline for an upward line
		// and below it otherwise.
		label.draw(g, originX+30, angleUp? originY-label.getHeight()-2:originY+2, getTextColor(), null);
	}
	protected double angleBetween(ResizeHandle h1,ResizeHandle h2){
		// Handles are ordered by bar index, that is by their time, rather than by pixel x as in
		// drawAngle.
		if (h1.getBarIndex()>h2.getBarIndex()){
			ResizeHandle hTmp=h1;
			h1=h2;
			h2=hTmp;
		}
		return Math.toDegrees(Math.abs(GeometryUtil.getAngle(h1.getPoint(), h2.getPoint())));
	}
	@Override public StudyBase getStyle(){return getStudy();}

	/**
	 * Whether a price alert can be set on this drawing: it lies on a graph that shows data, of a
	 * chart with a ticker to watch (what an alert made from the drawing needs).
	 */
	public boolean isPriceAlertCapable(){
		ChartGraph g=getChartPanel();
		return g!=null && !Util.isEmpty(g.getVisibleDataList()) && g.getChartWindow()!=null && g.getChartWindow().getTicker()!=null;
	}
}
