/*
 * Single-point figure anchored at ORIGIN that carries four line styles (horizontal, vertical, up
 * and down), an optional degrees value and the showDegrees and linearTime flags.
 * createDefaultRenderer copies these into a PyraPointDescriptor drawing under the renderer keys
 * hline, vline, udline, ddline, degrees, showDegrees and linearTime, and then calls
 * onSettingsChanged.
 */
package figures;

import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.analysis.LineStyle;
import app.analysis.StudyBase;
import app.cloud.AppSettings;
import app.quameto.PyraPointDescriptor;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;

public class PyramidPoint extends FigureModel {
	
	@Override
	public Definition getDefinition() {
		return definition;
	}

	private static Definition definition = new PyramidPointDefinition();
	
	public PyramidPoint() {
		// Both constructors start from the application's ratio label font.
		setFont(AppSettings.getRatioLabelFont());
	}
	
	public PyramidPoint(CoordinatePoint pt) {
		this();
		setPoint(Coordinate.ORIGIN, pt);
	}

	@Override
	public StudyBase createDefaultRenderer() {
		ComponentModel r = new PyraPointDescriptor().createDrawing((ChartGraph) null);
		applyTo(r);
		SettingsBase s = r.getSettings();
		// Figure keys and renderer keys differ, for example "horizontal" goes to "hline" and "up"
		// goes to "udline".
		s.set("hline", toLineInfo(getHorizontal()));
		s.set("vline", toLineInfo(getVertical()));
		s.set("udline", toLineInfo(getUp()));
		s.set("ddline", toLineInfo(getDown()));
		s.set("degrees", new DoubleValueInfo(getDegrees()));
		s.set("showDegrees", isShowDegrees());
		s.set("linearTime", isLinearTime());
		r.onSettingsChanged();
		return r;
	}

	@Override
	public String getTypeId() {
		return "pyraPoint";
	}
	
	@Override
	public boolean supportsUnderlay() {
		return true;
	}
	
	@Override
	public long getMaxTime() {
		return Long.MAX_VALUE;
	}
	
	@Override
	public boolean supportsText() {
		return true;
	}
	
	@Override
	public boolean supportsFont() {
		return true;
	}
	
	public double getDegrees() {
		// When has("degrees") is false the result is 45; otherwise the stored value is returned,
		// with 0 as the fallback passed to get.
		return has("degrees") ? get("degrees", 0d) : 45;
	}
	
	public void setDegrees(double degrees) {
		set("degrees", degrees);
	}
	
	public boolean hasDegrees() {
		return has("degrees");
	}
	
	public boolean isShowDegrees() {
		return is("showDegrees");
	}
	
	public void setShowDegrees(boolean b) {
		set("showDegrees", b);
	}
	
	public boolean isLinearTime() {
		return is("linearTime");
	}
	
	public void setLinearTime(boolean b) {
		set("linearTime", b);
	}
	
	public LineStyle getHorizontal() {
		return (LineStyle) get("horizontal");
	}
	
	public void setHorizontal(LineStyle style) {
		set("horizontal", style);
	}
	
	public LineStyle getVertical() {
		return (LineStyle) get("vertical");
	}
	
	public void setVertical(LineStyle style) {
		set("vertical", style);
	}
	
	public LineStyle getUp() {
		return (LineStyle) get("up");
	}
	
	public void setUp(LineStyle style) {
		set("up", style);
	}
	
	public LineStyle getDown() {
		return (LineStyle) get("down");
	}
	
	public void setDown(LineStyle style) {
		set("down", style);
	}
}
