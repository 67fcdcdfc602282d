/*
 * Drawing model for harmonic chart patterns whose values live in a key-value store described by
 * the shared GartleyDefinition. The constructors record the pattern type and one of several point
 * layouts. createDefaultRenderer picks a component definition from that type, builds an instance
 * and copies the stored flags into it. Line colour, width and dash first use this drawing's own
 * values and otherwise fall back to the global harmonic settings. loadFromXml restores the type
 * and any overrides that are present in a saved element.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.Graph;

import chart.study.ChartElement;
import app.analysis.LineStyle;
import harmonic.AbcdDefinition;
import harmonic.FiveODefinition;
import harmonic.HarmonicPatternDefinition;
import caltevio.CalteVioDefinition;
import app.info.EnumInfo;
import points.ChartPoint;
import points.PatternPoints;
import ratio.ActionDefinition;
import ratio.ComponentInstance;

import java.awt.Color;
import java.awt.Font;

import org.w3c.dom.Element;
import figures.RatioBase;

public class GartleyPattern extends RatioBase {
	public GartleyPattern() {}

  /**
   * Five-point X-A-B-C-D layout.
   */
  public GartleyPattern(Enums.HarmonicPattern patternType, ChartPoint pX, ChartPoint pA, ChartPoint pB, ChartPoint pC, ChartPoint pD) {
  	setPatternType(patternType);
  	setPoint(Enums.Coordinate.X, pX);
  	setPoint(Enums.Coordinate.A, pA);
  	setPoint(Enums.Coordinate.B, pB);
  	setPoint(Enums.Coordinate.C, pC);
  	setPoint(Enums.Coordinate.D, pD);
  }

	/**
	 * Four-point A-B-C-D layout; X is not set.
	 */
	public GartleyPattern(Enums.HarmonicPattern patternType, ChartPoint pA, ChartPoint pB, ChartPoint pC, ChartPoint pD) {
  	setPatternType(patternType);
  	setPoint(Enums.Coordinate.A, pA);
  	setPoint(Enums.Coordinate.B, pB);
  	setPoint(Enums.Coordinate.C, pC);
  	setPoint(Enums.Coordinate.D, pD);
  }

	/**
	 * Six-point layout that adds an O point before X-A-B-C-D.
	 */
	public GartleyPattern(Enums.HarmonicPattern patternType, ChartPoint pO, ChartPoint pX, ChartPoint pA, ChartPoint pB, ChartPoint pC, ChartPoint pD) {
  	setPatternType(patternType);
  	setPoint(Enums.Coordinate.O, pO);
  	setPoint(Enums.Coordinate.X, pX);
  	setPoint(Enums.Coordinate.A, pA);
  	setPoint(Enums.Coordinate.B, pB);
  	setPoint(Enums.Coordinate.C, pC);
  	setPoint(Enums.Coordinate.D, pD);
  }

  /**
   * Seven-point layout that alternates T points with numbered points: T1, 1, T2, 2, T3, 3, T4.
   */
  public GartleyPattern(Enums.HarmonicPattern patternType, ChartPoint pT1, ChartPoint p1, ChartPoint pT2, ChartPoint p2,
  		ChartPoint pT3, ChartPoint p3, ChartPoint pT4) {
  	setPatternType(patternType);
  	setPoint(Enums.Coordinate.T1, pT1);
  	setPoint(Enums.Coordinate.ONE, p1);
  	setPoint(Enums.Coordinate.T2, pT2);
  	setPoint(Enums.Coordinate.TWO, p2);
  	setPoint(Enums.Coordinate.T3, pT3);
  	setPoint(Enums.Coordinate.THREE, p3);
  	setPoint(Enums.Coordinate.T4, pT4);
  }

  @Override
  public ChartElement createDefaultRenderer() {
  	ActionDefinition def;
		// gartleyType must be set first: getPreset returns null when it is unset, and a switch on
		// a null enum throws NullPointerException.
		switch(getPreset()) {
			case ABCD: def = new AbcdDefinition();
				break;
			case FIVE_O:
				def = new FiveODefinition();
				break;
			case THREE_DRIVES:
				def = new CalteVioDefinition();
				break;
			// Every preset not named above, including the X-A-B-C-D family, uses the general
			// harmonic definition.
			default: def = new HarmonicPatternDefinition();
		}

  	ComponentInstance cinst = def.createInstance((Graph)null);
		// Shared ratio settings are applied to the instance before the pattern-specific keys below
		// are written.
		applyRatioSettings(cinst, def); // Apply common settings

		SettingsBase set = cinst.getSettings();

		// X-A-B-C-D presets get both the pattern and the auto-detect flag. A-B-C-D presets get
		// only the pattern, and a preset that is neither gets neither.
		if(getPreset().isXabcd()) {
			set.set("pattern", new EnumInfo<>(getPreset()));
			set.set("autoDetect", isAutoDetect());
		} else if(getPreset().isAbcd()) set.set("pattern", new EnumInfo<>(getPreset()));

		set.set("label", isShowLabels2());
		// With no points to inspect, this yields the stored showLines value, or true when none is
		// stored.
		set.set("lines", shouldShowLines(null));

		set.set("ratios", isShowRatios());
		set.set("ranges", isShowRanges());
		set.set("rlabel", isShowRangeLabel());
		set.set("regions", isShowRegions());

		// Build runs only after every setting has been written, so the instance is built from the
		// final values.
		cinst.build();
		return cinst;
  }

  @Override
	public String getType() {
		return "gartley";
	}

  @Override
  public boolean supportsFontStyle() {
  	return true;
  }

  @Override
  public boolean supportsOutline() {
  	return true;
  }

  public Enums.HarmonicPattern getPreset() {
    return (Enums.HarmonicPattern)get("gartleyType");
  }

  public void setPatternType(Enums.HarmonicPattern type) {
    set("gartleyType", type);
  }

  @Override
  public void setFont(Font f) {
  	set("font", f);
  }

	@Override
	public Font getFont2() {
		return (Font)get("font");
	}

	@Override
	public void setTextColor(Color c) {
  	set("fontColor", c);
  }

	@Override
	public Color getTextColor() {
		return (Color)get("fontColor");
	}

	@Override
	public Color getLineColor2() {
		// Lookup order: the inherited colour, then either the global font colour or the global
		// line colour. For example, with useFontColor on and a font colour equal to the theme's
		// text foreground, this returns null, as it does when the font has no colour.
		if(super.getLineColor2() != null) return super.getLineColor2();
		// Fall back to the global harmonic settings
		Settings set = PlatformSettings.getHarmonicSettings();
		if(set.is("useFontColor")) {
  		Color c = ((FontInfo)set.get("font")).getColor();
  		if(c == null) return null;
  		if(CommonUtil.colorEquals(c, ChartTheme.getTheme().TEXT_FOREGROUND)) return null;
  		return c;
  	} else return ((LineStyle)set.get("line")).getColor();
	}

	@Override
	public float getLineWidth() {
		// A width of -1.0f means "not set" (resetDefaults stores a LineStyle with that width), so
		// the global harmonic line width is used instead.
		if(getLine().getWidth() != -1.0f) return getLine().getWidth();
  	return ((LineStyle)PlatformSettings.getHarmonicSettings().get("line")).getWidth();
	}

	@Override
	public float[] getDashPattern() {
		// A null dash from the superclass falls back to the global harmonic line dash.
		if(super.getDashPattern() != null) return super.getDashPattern();
		return ((LineStyle)PlatformSettings.getHarmonicSettings().get("line")).getDash();
 	}

	/**
	 * An explicitly stored value wins. Otherwise the result is true when pts is null and
	 * pts.isComplete() when it is not.
	 */
	public boolean shouldShowLines(PatternPoints pts) {
		if(has("showLines")) return is("showLines");
		return pts == null ? true : pts.isComplete();
	}

	public void setShowLines(boolean val) {
  	set("showLines", val);
  }

	public void setShowRanges(boolean val) {
		set("showRanges", val);
	}

	public boolean isShowRanges() {
		return is("showRanges");
	}

	public void setShowRangeLabel(boolean val) {
		set("showRangeLabel", val);
	}

	public boolean isShowRangeLabel() {
		return is("showRangeLabel");
	}

	public void setShowRegions(boolean val) {
		set("showRegions", val);
	}

	public boolean isShowRegions() {
		return is("showRegions");
	}

	public Color getRatio1Fill() {
		return (Color)get("ratio1Fill");
	}

	public void setRatio1Fill(Color c) {
		set("ratio1Fill", c);
	}

  public Color getRatio2Fill() {
  	return (Color)get("ratio2Fill");
  }

  public void setRatio2Fill(Color c) {
  	set("ratio2Fill", c);
  }

  public Color getRatio3Fill() {
  	return (Color)get("ratio3Fill");
  }

  public void setRatio3Fill(Color c) {
  	set("ratio3Fill", c);
  }

	public Color getRegionFill() {
		return (Color)get("regionFill");
	}

  public void setRegionFill(Color c) {
  	set("regionFill", c);
  }

	public boolean isAutoDetect() {
		return is("autoDetect");
	}

	public void setAutoDetect(Boolean val) {
		set("autoDetect", val);
	}

  @Override
	public Settings.Definition getDefinition() {
		return definition;
	}
	/**
	 * One definition instance is shared by every GartleyPattern.
	 */
	private static Settings.Definition definition = new GartleyDefinition();

  /**
   * Clears the overrides to null so lookups fall back again; the line is reset to width -1.0f so
   * getLineWidth uses the global width. The pattern type and points are left unchanged.
   */
  @Override
  public void resetDefaults() {
  	set("font", null);
  	set("fontColor", null);
  	set("showLines", null);
    set("line", new LineStyle(-1.0f));
    set("showRanges", null);
    set("showRangeLabel", null);
  	set("showRegions", null);
  	set("autoDetect", null);
  	set("ratio1Fill", null);
  	set("ratio2Fill", null);
  	set("ratio3Fill", null);
  	set("regionFill", null);
  }

  @Override
  protected void loadFromXml(Element parent) {
    super.loadFromXml(parent);
    // The type attribute is required: DOM getAttribute returns "" when the attribute is absent,
    // and Enum.valueOf("") throws IllegalArgumentException.
    setPatternType(Enums.HarmonicPattern.valueOf(parent.getAttribute("type")));

    // Absent or empty attributes leave the current value unchanged; only attributes that are
    // present override it.
    String attr = parent.getAttribute("showLines");
    if(!CommonUtil.isNullOrEmpty(attr)) setShowLines(CommonUtil.toBoolean((Object)attr));

    attr = parent.getAttribute("showRanges");
    if(!CommonUtil.isNullOrEmpty(attr)) setShowRanges(CommonUtil.toBoolean((Object)attr));

    attr = parent.getAttribute("showRangeLabel");
    if(!CommonUtil.isNullOrEmpty(attr)) setShowRangeLabel(CommonUtil.toBoolean((Object)attr));

    attr = parent.getAttribute("showRegions");
    if(!CommonUtil.isNullOrEmpty(attr)) setShowRegions(CommonUtil.toBoolean((Object)attr));

    attr = parent.getAttribute("autoDetect");
    if(!CommonUtil.isNullOrEmpty(attr)) setAutoDetect(CommonUtil.toBoolean((Object)attr));

    // Font and colour children are applied only when the element exists.
    Element e = XmlUtils.getChildElement("font", parent);
    if(e != null) setFont(UIUtil.readFont(e));

    e = XmlUtils.getChildElement("fontColor", parent);
    if(e != null) setTextColor(CommonUtil.parseColor(e));

    e = XmlUtils.getChildElement("ratio1Fill", parent);
    if(e != null) setRatio1Fill(CommonUtil.parseColor(e));

    e = XmlUtils.getChildElement("ratio2Fill", parent);
    if(e != null) setRatio2Fill(CommonUtil.parseColor(e));

    e = XmlUtils.getChildElement("ratio3Fill", parent);
    if(e != null) setRatio3Fill(CommonUtil.parseColor(e));

    e = XmlUtils.getChildElement("regionFill", parent);
    if(e != null) setRegionFill(CommonUtil.parseColor(e));
  }
}
