/*
 * Stores one ratio label's settings in a Settings bag defined by LabelSettingsDefinition and turns
 * them into a TextStyleInfo for drawing. The ratio is mirrored in a plain double that setRatio and
 * onChange keep current, so matching and sorting do not read the bag. Instances sort by ratio
 * through compareTo.
 */
package chart.study;

import app.info.FontColorValue;
import app.info.TextStyleInfo;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.LineInfo;

import java.awt.Color;

import org.json.JSONObject;
import app.analysis.LineStyle;

public class PriceRatio extends Settings implements Comparable {
	/**
	 * Mirror of the "ratio" setting, read by matchesRatio and compareRatio.
	 */
	private double cachedRatio;

	private static Settings.Definition definition = new LabelSettingsDefinition();

	public PriceRatio() { }
	public PriceRatio(LineStyle line) {
		if(line != null)
			set("line", line.duplicate());
	}
	public PriceRatio(JSONObject obj) { fromJSON(obj); }
	public PriceRatio(double ratio) { setRatio(ratio); }
	public PriceRatio(double ratio, Color tc, Color bgc) {
		setRatio(ratio);
		// Keeps the current font and swaps in the given colors, then turns off useDefaults.
		FontInfo fi = getFontInfo();
		set("fi", new FontInfo(fi.getFont(), tc, bgc, true));
	    setUseDefaults(false);
	}

	public TextStyleInfo toLabelStyle() { 
		LineInfo lineInfo = getLine() == null ? null : getLine().toLineInfo();
		// A missing outline style maps to NONE, not null.
		Enums.TextOutline outlineStyle = getOutlineStyle() == null ? Enums.TextOutline.NONE : getOutlineStyle().toTextOutline();
		FontColorValue fi = getFontInfo() == null ? null : new FontColorValue(getFontInfo().getValue(), getFontInfo().isEnabled());
		return new TextStyleInfo(getRatio(), lineInfo, outlineStyle, fi, isUseDefaults(), isEnabled());
	}

	/**
	 * Both values are rounded to six decimals first, so 0.6180339 and 0.618034 match.
	 */
	public boolean matchesRatio(double ratio2) { return CommonUtil.round(ratio2, 6) == CommonUtil.round(cachedRatio, 6); }
	public boolean isEnabled() { return is("enabled"); }
	public void setEnabled(boolean enabled) { set("enabled", enabled); }
	public boolean isUseDefaults() { return is("useDefaults"); }
	public void setUseDefaults(boolean b) { set("useDefaults", b); }

	/**
	 * 0 is the fallback given to get, so an unset ratio reads as 0.
	 */
	public double getRatio() { return (Double)get("ratio", 0d); }
	public void setRatio(double ratio) { set("ratio", ratio); cachedRatio = ratio; }
	public LineStyle getLine() { return (LineStyle)get("line"); }	

	public FontInfo getFontInfo() { return (FontInfo)get("fi"); }
  public OutlineStyle getOutlineStyle() { return (OutlineStyle)get("outline"); }
	public void setOutlineStyle(OutlineStyle style) { set("outline", style); }

	/**
	 * The flat keys font, fillColor and textColor, when present, each replace one part of the
	 * loaded font info in a new enabled FontInfo.
	 */
	public void fromJSON(JSONObject obj) {
		super.fromJSON(obj);
		FontInfo fi = getFontInfo();
		if(obj.has("font"))
			fi = new FontInfo(obj.getFont("font"), fi.getColor(), fi.getBgColor(), true);
		if(obj.has("fillColor"))
			fi = new FontInfo(fi.getFont(), fi.getColor(), obj.getColor("fillColor"), true);
		if(obj.has("textColor"))
			fi = new FontInfo(fi.getFont(), obj.getColor("textColor"), fi.getBgColor(), true);
		set("fi", fi);
	}

	public PriceRatio clone(){ try{ return (PriceRatio)super.clone(); }catch(Exception e){} return null; }

	/**
	 * A null argument sorts before this one. Ratios are compared exactly, without the rounding
	 * that matchesRatio uses; for example, 0.5 against 0.618 gives -1.
	 */
	public int compareRatio(PriceRatio pr) {
		if(pr == null)
			return 1;
		if(pr.cachedRatio == cachedRatio) 
			return 0;
		if(pr.cachedRatio > cachedRatio)
			return -1;
		return 1;
	}
	
	@Override
	protected void onChange(String name, Object old, Object newVal) {
		// Keeps the cached ratio in step when "ratio" changes through the generic set, not only
		// through setRatio.
		if(CommonUtil.isEqual(name, "ratio"))
			cachedRatio = (Double)get("ratio", 0d);
	}
	@Override
	protected Settings.Definition getDefinition() {
		return definition;
	}
	@Override
	public int compareTo(Object o) {
		return compareRatio((PriceRatio)o);
	}
}
