/*
 * Models one labelled price wave (impulse, diagonal, correction, triangle or combination) as named
 * chart points plus settings, and turns it into a chart figure. Setters pass values to the
 * inherited set() store, and onChange copies them back into typed fields under the same keys, so
 * getters read those fields. Per-ratio helper objects live in two maps keyed by ratio enum, and
 * are copied into the figure by createDefaultRenderer, saved by getNVPs, and loaded by fromJSON
 * and readXml. A wave can point at a parent wave by id and name the parent segments it starts and
 * ends in.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.analysis.LineStyle;
import app.analysis.StudyBase;
import app.icons.ToolDescriptor;
import app.wave.CombinationWave;
import app.wave.CorrectionWave;
import app.wave.EndingDiagonalWave;
import app.wave.ImpulseWave;
import app.wave.LeadingDiagonalWave;
import app.wave.TriangleWave;
import app.wave.TripleComboWave;
import chart.settings.ChartSettings;
import chart.settings.CoordinatePoint;
import settings.EnumValue;
import settings.FontSetting;
import settings.LongValue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Several display options fall back to the global Elliott wave settings or to per-degree settings
 * when no local value is stored.
 */
public class WaveModel extends RatioBase {
	@Override
	public Definition getDefinition() {
		return definition;
	}
	/**
	 * One static definition is shared by every instance.
	 */
	private static Definition definition = new WaveDefinition();
	
	/**
	 * Raw maps keyed by WaveRatio and TimeRatio, each holding at most one tool per key; add
	 * methods return the existing tool instead of replacing it.
	 */
	private Map waveRatios = new HashMap();
	private Map timeRatios = new HashMap();
	
	/**
	 * These fields are assigned only in onChange, so they stay in step with the stored settings.
	 */
	private Object parentId;
	private WaveType originParent;
	private WaveType terminalParent;
	private Wave waveType;
	private WaveDegree degree;
	private boolean resolved;
	private boolean showChannel;
	private boolean ignoreIssues = false;
	/**
	 * Null means no local choice, so the getters fall back to the global setting.
	 */
	private Boolean origin = null;
	private Boolean noFuturePoints = null;
	private String waveName;
	
	/**
	 * The type goes through setWaveType so it is stored under "waveType" like any other setting.
	 */
	public WaveModel(Wave wave) {
		setWaveType(wave);
	}
	
	public WaveModel(Wave wave, String waveName) {
		this(wave);
		this.waveName = waveName;
	}

	/**
	 * Three-leg constructor: a COMBINATION gets W, X, Y labels and every other kind gets A, B, C.
	 */
	public WaveModel(Wave wave, CoordinatePoint origin, CoordinatePoint wave1, CoordinatePoint wave2, CoordinatePoint wave3) {
		this(wave);
		setPoint(Coordinate.ORIGIN, origin);
		if (wave == Wave.COMBINATION) {
			setPoint(Coordinate.WAVEW, wave1);
			setPoint(Coordinate.WAVEX, wave2);
			setPoint(Coordinate.WAVEY, wave3);
		} else {
			setPoint(Coordinate.WAVEA, wave1);
			setPoint(Coordinate.WAVEB, wave2);
			setPoint(Coordinate.WAVEC, wave3);
		}
	}

	public WaveModel(Wave wave, CoordinatePoint origin, CoordinatePoint wave1, CoordinatePoint wave2, CoordinatePoint wave3, CoordinatePoint wave4, CoordinatePoint wave5) {
		this(wave);
		setPoint(Coordinate.ORIGIN, origin);
		var endPoint = wave5;
		if (endPoint == null) endPoint = wave4;
		if (endPoint == null) endPoint = wave3;
		if (endPoint == null) endPoint = wave2;
		if (endPoint == null) endPoint = wave1;

		// Five-leg mapping by kind; TRIPLE_COMBO puts its fourth point on WAVEX2 and its fifth on
		// WAVEZ, and any kind not listed here gets labels 1 to 5.
		if (wave == Wave.COMBINATION) {
			setPoint(Coordinate.WAVEW, wave1);
			setPoint(Coordinate.WAVEX, wave2);
			setPoint(Coordinate.WAVEY, wave3);
		} 
		else if (wave == Wave.TRIPLE_COMBO) {
			setPoint(Coordinate.WAVEW, wave1);
			setPoint(Coordinate.WAVEX, wave2);
			setPoint(Coordinate.WAVEY, wave3);
			setPoint(Coordinate.WAVEX2, wave4);
			setPoint(Coordinate.WAVEZ, wave5);
		} 
		else if (wave == Wave.TRIANGLE) {
			setPoint(Coordinate.WAVEA, wave1);
			setPoint(Coordinate.WAVEB, wave2);
			setPoint(Coordinate.WAVEC, wave3);
			setPoint(Coordinate.WAVED, wave4);
			setPoint(Coordinate.WAVEE, wave5);
		} 
		else {
			setPoint(Coordinate.WAVE1, wave1);
			setPoint(Coordinate.WAVE2, wave2);
			setPoint(Coordinate.WAVE3, wave3);
			setPoint(Coordinate.WAVE4, wave4);
			setPoint(Coordinate.WAVE5, wave5);
		}
	}

	/**
	 * Nine-leg form with labels A to I; createDefaultRenderer flags the figure as a nine-wave one
	 * when WAVEI is set.
	 */
	public WaveModel(Wave wave, CoordinatePoint origin, CoordinatePoint a, CoordinatePoint b, CoordinatePoint c, CoordinatePoint d, CoordinatePoint e, CoordinatePoint f, CoordinatePoint g, CoordinatePoint h, CoordinatePoint i) {
		this(wave);
		setPoint(Coordinate.ORIGIN, origin);
		setPoint(Coordinate.WAVEA, a);
		setPoint(Coordinate.WAVEB, b);
		setPoint(Coordinate.WAVEC, c);
		setPoint(Coordinate.WAVED, d);
		setPoint(Coordinate.WAVEE, e);
		setPoint(Coordinate.WAVEF, f);
		setPoint(Coordinate.WAVEG, g);
		setPoint(Coordinate.WAVEH, h);
		setPoint(Coordinate.WAVEI, i);
	}
	
	/**
	 * Builds a chart figure from the descriptor for this wave kind, then copies parent links,
	 * display flags and ratio tools into its settings; returns null if no wave type is set.
	 */
	@Override
	public StudyBase createDefaultRenderer() {
		ToolDescriptor desc = null;
		if (getWaveType() == null) return null;
		switch (getWaveType()) {
			case IMPULSE:
				desc = new ImpulseWave();
				break;
			case LEADING_DIAGONAL:
				desc = new LeadingDiagonalWave();
				break;
			case ENDING_DIAGONAL:
				desc = new EndingDiagonalWave();
				break;
			case CORRECTION:
				desc = new CorrectionWave();
				break;
			case TRIANGLE:
				desc = new TriangleWave();
				break;
			case TRIPLE_COMBO:
			case COMBINATION:
				// Both combination kinds are chosen by point count: origin plus W, X, Y is 4
				// points and gives a CombinationWave, while 5 or more gives a TripleComboWave.
				desc = (getPoints().size() < 5 ? new CombinationWave() : new TripleComboWave());
				break;
		}
		
		var figure = (app.wave.WaveModel)desc.createDrawing((ChartGraph) null);
		applyToFigure(figure, desc);
		var s = figure.getSettings();
		// The figure's "origin" coordinate is moved to the key "0".
		var co = figure.removeCoordinate("origin");
		if (co != null) {
			figure.setCoordinate("0", co);
		}

		// Optional keys are written only when present or true, so the figure keeps its own
		// defaults for anything absent; degree is always written.
		if (parentId != null) s.set("pid", new LongValue(Util.toLong(parentId)));
		if (originParent != null) s.set("op", new EnumValue(originParent));
		if (terminalParent != null) s.set("tp", new EnumValue(terminalParent));
		s.set("degree", new EnumValue(degree));
		s.set("showOrigin", isShowOrigin());
		s.set("ignoreIssues", isIgnoreIssues());
		if (isShowChannel()) s.set("channel", true);
		// With null chart settings isShowLines is true only for a locally stored true.
		if (isShowLines(null)) s.set("showLines", true);
		if (isShow2ndWaveRange()) s.set("show2ndWaveRange", true);
		if (isShow4thWaveRange()) s.set("show4thWaveRange", true);
		if (isShowMidLines()) s.set("middleLine", true);
		if (!isFontDefault()) s.set("font", new FontSetting(getFont2(), getTextColor()));
		if (getPoint(Coordinate.WAVEI) != null) s.set("nineWave", true);
		// Each ratio tool builds its own drawable bound to the new figure, so the figure does not
		// share objects with this model's tools.
		if (!Util.isEmpty(waveRatios)) {
			for(var me : (Set<Map.Entry<WaveRatio, WaveRatioTool>>)waveRatios.entrySet()) {
				figure.waveRatioMap().put(me.getKey(), me.getValue().createFigure(figure));
			}
		}
		if (!Util.isEmpty(timeRatios)) {
			for(var me : (Set<Map.Entry<TimeRatio, TimeRatioSettings>>)timeRatios.entrySet()) {
				figure.timeRatioMap().put(me.getKey(), me.getValue().createDrawable(figure));
			}
		}
		// Called last so the figure reacts to the complete set of settings at once.
		figure.onSettingsChanged();
		return figure;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if (waveRatios != null) {
			for(WaveRatioTool rt : (Collection<WaveRatioTool>)waveRatios.values()) rt.destroy();
		}
		if (timeRatios != null) {
			for(TimeRatioSettings tr : (Collection<TimeRatioSettings>)timeRatios.values()) tr.destroy();
		}
	}

	@Override
	public String getTypeId() {
		// An empty or null waveName falls back to the fixed id.
		return Util.isEmpty(waveName) ? "elliott_wave" : waveName;
	}
	
	/**
	 * A wave with no parent is neither complete nor incomplete; with a parent it is exactly one of
	 * the two.
	 */
	public boolean isComplete() {
		return getParentId() != null && getOriginParent() != null && getTerminalParent() != null;
	}

	public boolean isIncomplete() {
		return getParentId() != null && (getOriginParent() == null || getTerminalParent() == null);
	}
	
	/**
	 * Writes the type, id, each coordinate with formatted time and value, and the parent links to
	 * standard output.
	 */
	public void printDebug() {
		System.out.println(getWaveType()+": "+getId());
		System.out.println("=================");
		String str = "";
		for(Coordinate op : (List<Coordinate>)getCoordinates()) {
			CoordinatePoint pt = getPoint(op);
			str += op + "(" + Util.formatMMMDDHHSS(pt.getTime()) + "," + pt.getValue() + ") ";
		}
		System.out.println(str);
		System.out.println("Parent ID: "+getParentId());
		System.out.println("Origin Parent: "+getOriginParent());
		System.out.println("Terminal Parent: "+getTerminalParent());
		System.out.println();
	}
	
	public boolean hasParent() {
		return getParentId() != null;
	}
	
	/**
	 * Attach parent and child wave.  The last point of the child is moved to the end point of the parent wave
	 * @param type Wave type of the parent that the child terminates at
	 * @param child Existing child wave
	 */
	public void attachChild(WaveType type, WaveModel child) {
		// The links are set before the null checks, so they remain even when the point move is
		// skipped.
		child.setParentId(getId());
		// The child is taken to start at the segment before the given one; linkChild instead takes
		// both ends explicitly.
		child.setOriginParent(type.getPrevType());
		child.setTerminalParent(type);
		var last = child.getLastPoint();
		var end = getEndPoint(type);
		if (last == null) {
			Util.log.warning("WaveModel::attachChild() last is null!"+child.getWaveType());
			return;
		}
		if (end == null) {
			Util.log.warning("WaveModel::attachChild() end is null!"+getWaveType());
			return;
		}
		
		// When the child already ends exactly on the parent's end point nothing moves.
		if (end.getTime() == last.getTime() && end.getValue() == last.getValue()) return;
		// If the child ends later than the parent segment, its last point snaps to the parent end
		// and any earlier point past that time is pulled back in time only. Example: parent end
		// (t=100, v=50), child points at t=90, 110, 120 become 90, 100 and (100, 50).
		if (last.getTime() > end.getTime()) {
			last.setTime(end.getTime());
			last.setValue(end.getValue());
			List<CoordinatePoint> points = child.getPoints();
			for(int i=points.size()-2; i>=0; i--) { // Need to adjust other points in child wave if > end.getTime()
				CoordinatePoint pt = points.get(i);
				if (pt.getTime() > end.getTime()) {
					pt.setTime(end.getTime());
				}
			}
		} else {
			// If the child ends earlier, only its last point moves out to the parent end; earlier
			// points are left as they are.
			last.setTime(end.getTime());
			last.setValue(end.getValue());
		}
	}
	
	/**
	 * As written here it always returns null, so attachChild on this class sets links, logs a
	 * warning and returns.
	 */
	public CoordinatePoint getEndPoint(WaveType next) {
		return null;
	}
	
	public CoordinatePoint getDefaultPreset() {
		return getPoint(Coordinate.ORIGIN);	
	}
	
	/**
	 * Picks the final labelled point by kind and point count: a triangle with more than 6 points
	 * is the nine-leg form and ends at WAVEI, and a combination with more than 4 points ends at
	 * WAVEZ. Example: origin plus W, X, Y is 4 points, giving WAVEY.
	 */
	public CoordinatePoint getLastPoint() {
		switch (getWaveType()) {
			case IMPULSE:
			case LEADING_DIAGONAL:
			case ENDING_DIAGONAL:
				return getPoint(Coordinate.WAVE5);
			case CORRECTION:
				return getPoint(Coordinate.WAVEC);
			case TRIANGLE:
				return (getPoints().size() > 6 ? getPoint(Coordinate.WAVEI) : getPoint(Coordinate.WAVEE));
			case TRIPLE_COMBO:
				return getPoint(Coordinate.WAVEZ);
			case COMBINATION:
				return (getPoints().size() > 4 ? getPoint(Coordinate.WAVEZ) : getPoint(Coordinate.WAVEY));
		}
		return null;
	}

	/**
	 * Link a wave to this parent object.
	 */
	public void linkChild(WaveType parentType, WaveType childType, WaveModel wave) {
		wave.setParentId(getId());
		wave.setOriginParent(parentType);
		wave.setTerminalParent(childType);
	}

	/**
	 * Clears all three link values, so the wave no longer has a parent.
	 */
	public void unlink(WaveModel wave) {
		wave.setParentId(null);
		wave.setOriginParent(null);
		wave.setTerminalParent((WaveType) null);
	}

	@Override
	public RatioComponent getRatioComponent() {
		return RatioComponent.ELLIOTT_WAVE;
	}

	/**
	 * Removal drops the tool from the map without calling its destroy.
	 */
	public void removeWaveRatio(WaveRatio type) {
		waveRatios.remove(type);
	}

	public WaveRatioTool getWaveRatio(WaveRatio type) {
		return (WaveRatioTool) waveRatios.get(type);
	}

	/**
	 * Get-or-create: a second call with the same type returns the first tool.
	 */
	public WaveRatioTool addWaveRatio(WaveRatio type) {
		var r = getWaveRatio(type);
		if (r != null) return r;
		r = new WaveRatioTool(type, this);
		waveRatios.put(type, r);
		return r;
	}

	/**
	 * Returns a new set, so adding or removing in it does not change the map, though the tools
	 * themselves are shared.
	 */
	public Set getWaveRatios() {
		return new HashSet(waveRatios.values());
	}

	public void removeTimeRatio(TimeRatio type) {
		timeRatios.remove(type);
	}

	public TimeRatioSettings getTimeRatio(TimeRatio type) {
		return (TimeRatioSettings) timeRatios.get(type);
	}

	public TimeRatioSettings addTimeRatio(TimeRatio type) {
		var r = getTimeRatio(type);
		if (r != null) return r;
		r = new TimeRatioSettings(type, this);
		timeRatios.put(type, r);
		return r;
	}

	public Set getTimeRatios() {
		return new HashSet(timeRatios.values());
	}

	@Override
	public boolean supportsFont() {
		return true;
	}
	
	@Override
	public boolean supportsUnderlay() {
		return true;
	}
	
	public Object getParentId() {
		return parentId;
	}

	public void setParentId(Object parentId) {
		set("pid", parentId);
	}

	public WaveType getOriginParent() {
		return originParent;
	}

	public void setOriginParent(WaveType originParent) {
		set("op", originParent);
	}

	public WaveType getTerminalParent() {
		return terminalParent;
	}

	public void setTerminalParent(WaveType terminalParent) {
		set("tp", terminalParent);
	}

	public boolean isResolved() {
		return resolved;
	}

	public void setResolved(boolean resolved) {
		set("resolved", resolved);
	}

	public Wave getWaveType() {
		return waveType;
	}

	public void setWaveType(Wave waveType) {
		set("waveType", waveType);
	}
	
	public WaveDegree getDegree() {
		return degree;
	}

	public void setDegree(WaveDegree degree) {
		set("degree", degree);
	}

	public boolean isShowChannel() {
		return showChannel;
	}

	public void setShowChannel(boolean showChannel) {
		set("showChannel", showChannel);
	}

	public boolean isIgnoreIssues() {
		return ignoreIssues;
	}

	public void setIgnoreIssues(boolean ignoreIssues) {
		set("ignoreIssues", ignoreIssues);
	}

	public boolean isRangeRight() {
		// A locally stored value wins; otherwise the global "rangeRight" setting is used.
		return is("rangeRight", AppConfig.getElliottWaveSettings().is("rangeRight"));
	}

	// The ratios' price labels follow the global Elliott wave setting.
	public boolean isPriceDefault() {
		return AppConfig.getElliottWaveSettings().isRatioPrice();
	}

	public void setRangeRight(Boolean rangeRight) {
		set("rangeRight", rangeRight);
	}

	public boolean isShow4thWaveRange() {
		return is("show4thWaveRange");
	}

	public void setShow4thWaveRange(boolean show4thWaveRange) {
		set("show4thWaveRange", show4thWaveRange);
	}

	public boolean isShow2ndWaveRange() {
		return is("show2ndWaveRange");
	}

	public void setShow2ndWaveRange(boolean show2ndWaveRange) {
		set("show2ndWaveRange", show2ndWaveRange);
	}

	public boolean isShowOrigin() {
		return origin == null ? AppConfig.getElliottWaveSettings().isShowOrigin() : origin;
	}

	public void setShowOrigin(boolean showOrigin) {
		// Stores only when the value differs from the effective one, so while it matches the
		// global value the field stays null and keeps following global changes. Example: global
		// true and setShowOrigin(true) stores nothing.
		if (showOrigin != isShowOrigin()) set("origin", showOrigin);
	}

	public boolean isNoFuturePoints() {
		return noFuturePoints == null ? AppConfig.getElliottWaveSettings().isNoFuturePoints() : noFuturePoints;
	}

	public void setNoFuturePoints(boolean noFuturePoints) {
		if (noFuturePoints != isNoFuturePoints()) set("noFuturePoints", noFuturePoints);
	}

	@Override
	public void setFont(Font font) {
		set("font", font);
	}

	@Override
	public Font getFont2() {
		if (has("font")) return (Font)get("font");
		var ds = AppConfig.getElliottWaveSettings().getDegree(getDegree());
		return ds != null ? ds.getFont() : null;
	}
	public boolean isFontDefault() {
		// Default only while neither a font nor a font colour is stored; createDefaultRenderer
		// writes the font setting otherwise.
		return !has("font") && !has("fontColor");
	}

	public boolean isShowLines(ChartSettings settings) {
		// A stored value overrides the chart setting, and with no chart settings the default is
		// false.
		if (has("showLines")) return is("showLines");
		return settings == null ? false : settings.isShowWaveLines2();
	}

	public void setShowLines(boolean showLines) {
		set("showLines", showLines);
	}
	
	@Override
	public void setTextColor(Color c) {
		set("fontColor", c);
	}

	@Override
	public Color getTextColor() {
		return (Color) get("fontColor");
	}
	
	public boolean isLineWidthDefault() {
		// A width of -1 marks the line as using defaults; resetDefaults stores that value.
		return getLineStyle().getWidth() == -1;
	}
	
	@Override
	public Stroke getLineStroke() {
		return UIUtil.createStroke(getLineWidth(), getDash());
	}

	@Override
	public float getLineWidth() {
		// Width comes from the line style if set, then the degree settings, then the base default.
		if (!isLineWidthDefault()) return super.getLineWidth();
		var ds = AppConfig.getElliottWaveSettings().getDegree(getDegree());
		if (ds != null) return ds.getLineWidth();
		return getDefaultLineWidth();
	}

	@Override
	public float[] getDash() {
		// Degree dash is used only when both width and dash are unset locally, so a custom width
		// keeps the base dash even if that is null.
		if (isLineWidthDefault() && super.getDash() == null) {
			var ds = AppConfig.getElliottWaveSettings().getDegree(getDegree());
			return ds != null ? ds.getLineDash() : null;
		}
		return super.getDash();
	}

	@Override
	public void resetDefaults() {
		// Clears font, colour, showLines and rangeRight and sets the -1 line width, so each getter
		// falls back to global or degree settings again; each ratio tool is reset too.
		setFont(null);
		setTextColor(null);
		set("line", new LineStyle(-1.0F));
		set("showLines", null);
		set("rangeRight", null);
		for(WaveRatioTool rt : (Collection<WaveRatioTool>)waveRatios.values()) rt.resetDefaults();
		for(TimeRatioSettings tr : (Collection<TimeRatioSettings>)timeRatios.values()) tr.resetDefaults();
	}
	
	@Override
	public List getNVPs() {
		// Adds the two ratio maps as JSON lists under "waveRatios" and "timeRatios" after the base
		// values.
		var list = super.getNVPs();
		List<JSONObject> wrs = Util.list();
		for(var r : (Collection<WaveRatioTool>)waveRatios.values()) {
			wrs.add(new JSONObject(r.toJSON()));
		}
		list.add(createNVP("waveRatios", wrs));
		List<JSONObject> trs = Util.list();
		for(var r : (Collection<TimeRatioSettings>)timeRatios.values()) {
			trs.add(new JSONObject(r.toJSON()));
		}
		list.add(createNVP("timeRatios", trs));
		return list;
	}

	@Override
	public void fromJSON(JSONObject json) {
		// The wave type is saved first and put back if the JSON has no "waveType", so loading
		// cannot clear it.
		var wt = getWaveType();
		super.fromJSON(json);
		if (!json.has("waveType")) setWaveType(wt);
		// Tools are put into the existing maps, so same-key entries are replaced and other
		// existing entries stay.
		for(JSONObject o : json.getObjList("waveRatios")) {
			var r = new WaveRatioTool(o, this);
			waveRatios.put(r.getRatio(), r);
		}
		for(JSONObject o : json.getObjList("timeRatios")) {
			var r = new TimeRatioSettings(o, this);
			timeRatios.put(r.getType3(), r);
		}
	}
	
	@Override
	protected void readXml(Element el) {
		super.readXml(el);
		// Most attributes are applied only when present; showChannel is always set, even from a
		// missing attribute.
		String s = el.getAttribute("degree");
		if (!Util.isEmpty(s)) setDegree(Enum.valueOf(WaveDegree.class, s));

		s = el.getAttribute("ignoreIssues");
		if (!Util.isEmpty(s)) setIgnoreIssues(Util.toBoolean(s));
		
		s = el.getAttribute("showChannel");
		setShowChannel(Util.toBoolean(s));
		
		s = el.getAttribute("showLines");
		if (!Util.isEmpty(s)) setShowLines(Util.toBoolean(s));

		s = el.getAttribute("rangeRight");
		if (!Util.isEmpty(s)) setRangeRight(Util.toBoolean(s));
		
		s = el.getAttribute("parentId");
		// The id is read as an integer here, while createDefaultRenderer converts it with
		// Util.toLong.
		if (!Util.isEmpty(s)) setParentId(Util.toInteger(s));
		
		s = el.getAttribute("originParent");
		if (!Util.isEmpty(s)) setOriginParent(Enum.valueOf(WaveType.class, s));
		
		s = el.getAttribute("terminalParent");
		if (!Util.isEmpty(s)) setTerminalParent(Enum.valueOf(WaveType.class, s));

		s = el.getAttribute("resolved");
		if (!Util.isEmpty(s)) setResolved(Util.toBoolean(s));
			
		var fel = XmlUtil.getChildElement("font", el);
		if (fel != null) setFont(UIUtil.readFont(fel));
		var cel = XmlUtil.getChildElement("fontColor", el);
		if (cel != null) {
			var c = Util.readColor(cel);
			setTextColor(c);
		}

		var wr = XmlUtil.getChildElement("wave_ratios", el);
		if (wr != null) {
			List<Element> wrs = XmlUtil.getChildElementsByName("ratio", wr);
			for(Element wre : wrs) {
				try {
					String type = wre.getAttribute("type");
					// Older ratio names are mapped to current enum names before lookup. Example:
					// "FIVE_EXT_1" and "FIVE_NO_EXT" both become "FIVE_VS_1".
					if (Util.compare(type, "TWO")) type = "TWO_VS_1";
					if (Util.compare(type, "FOUR")) type = "FOUR_VS_2";
					if (Util.compare(type, "Y")) type = "Y_VS_W";
					if (Util.compare(type, "C")) type = "C_VS_A_ZIG_ZAG";
					if (Util.compare(type, "C_VS_B")) type = "C_VS_B_ZIG_ZAG";
					if (Util.compare(type, "E")) type = "E_VS_D";
					if (Util.compare(type, "D")) type = "D_VS_B";
					if (Util.compare(type, "B")) type = "B_VS_A_ZIG_ZAG";
					if (Util.compare(type, "X")) type = "X_VS_W";
					
					if (Util.compare(type, "FIVE_EXT_5")) type = "FIVE_VS_1_4";
					if (Util.compare(type, "FIVE_EXT_3")) type = "FIVE_VS_3_1";
					if (Util.compare(type, "FIVE_NO_EXT")) type = "FIVE_VS_1";
					if (Util.compare(type, "FIVE_EXT_1")) type = "FIVE_VS_1";
					if (Util.compare(type, "FIVE_VS_ALL")) type = "FIVE_VS_1_4";
					
					WaveRatio ratio = Enum.valueOf(WaveRatio.class, type);
					var r = new WaveRatioTool(ratio, this);
					r.loadFromXml(wre);
					waveRatios.put(r.getRatio(), r);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		var tr = XmlUtil.getChildElement("time_ratios", el);
		if (tr != null) {
			TimeRatio tn = null;
			List<Element> trs = XmlUtil.getChildElementsByName("time_ratio", tr);
			for(Element tre : trs) {
				try {
					String type = tre.getAttribute("type");
					// Two older time ratio names map to flat-correction constants; any other name
					// must match a TimeRatio constant or the entry is skipped by the catch.
					if (Util.compare(type, "C_VS_B")) tn = TimeRatio.B_VS_A_FLAT;
					else if (Util.compare(type, "C_VS_A")) tn = TimeRatio.C_VS_A_FLAT;
					else tn = Enum.valueOf(TimeRatio.class, type);
					var r = new TimeRatioSettings(tn, this);
					r.loadFromXml(tre);
					timeRatios.put(r.getType3(), r);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public WaveModel clone() {
		// The ratio maps are rebuilt with cloned tools, so the copy and the original never share a
		// tool.
		var r = (WaveModel)super.clone();
		if (waveRatios != null) {
			var ratios = new HashMap();
			for(var o : waveRatios.keySet()) {
				ratios.put(o, ((WaveRatioTool)waveRatios.get(o)).clone());
			}
			r.waveRatios = ratios;
		}
		if (timeRatios != null) {
			var ratios = new HashMap();
			for(var o : timeRatios.keySet()) {
				ratios.put(o, ((TimeRatioSettings)timeRatios.get(o)).clone());
			}
			r.timeRatios = ratios;
		}
		return r;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two models are equal only if the base state and both ratio maps also compare equal.
		return super.equals(obj) && obj instanceof WaveModel p && Util.compare(waveRatios, p.waveRatios) && Util.compare(timeRatios, p.timeRatios);
	}
	
	@Override
	protected void onChange(String name, Object oldVal, Object newVal) {
		super.onChange(name, oldVal, newVal);
		// Keeps the typed fields in line with the stored values; other keys are left to the base
		// class. The "origin" key here feeds isShowOrigin, while createDefaultRenderer writes
		// "showOrigin" into the figure.
		switch (name) {
			case "pid": parentId = get(name); break;
			case "op": originParent = (WaveType)get(name); break;
			case "tp": terminalParent = (WaveType)get(name); break;
			case "waveType": waveType = (Wave)get(name); break;
			case "degree": degree = (WaveDegree)get(name); break;
			case "resolved": resolved = is(name); break;
			case "showChannel": showChannel = is(name); break;
			case "ignoreIssues": ignoreIssues = is(name); break;
			case "origin": origin = (Boolean)get(name); break;
			case "noFuturePoints": noFuturePoints = (Boolean)get(name); break;
		}
	}

	@Override
	public void reloadFromJSON(JSONObject json) {
		// Wave type, degree, parent links and both ratio maps are saved before the base reload and
		// restored afterwards, so reloading changes the rest of the settings but never these.
		var type = waveType;
		var deg = degree;
		var op = originParent;
		var tp = terminalParent;
		var pid = parentId;
		var wr = waveRatios;
		var tr = timeRatios;
		super.reloadFromJSON(json);
		setWaveType(type);
		setDegree(deg);
		setOriginParent(op);
		setTerminalParent(tp);
		setParentId(pid);
		waveRatios = wr;
		timeRatios = tr;
	}

	@Override
	public void loadFromXml(Element el) {
		// Same save-and-restore as reloadFromJSON: identity, degree, parent links and ratio maps
		// survive a base XML reload.
		var type = waveType;
		var deg = degree;
		var op = originParent;
		var tp = terminalParent;
		var pid = parentId;
		var wr = waveRatios;
		var tr = timeRatios;
		super.loadFromXml(el);
		setWaveType(type);
		setDegree(deg);
		setOriginParent(op);
		setTerminalParent(tp);
		setParentId(pid);
		waveRatios = wr;
		timeRatios = tr;
	}
}
