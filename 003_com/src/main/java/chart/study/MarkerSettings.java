/*
 * Holds how a chart marker looks (type, size, fill and outline colors, enabled flag) and moves it
 * to and from JSON. fromJSON reads five keys, and getNVPs writes the same five keys back as
 * name/value pairs, so the two must change together when a field is added. Copies come from
 * Object.clone, and equality compares all five fields.
 */
package chart.study;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.ListContainer;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;

/**
 * Marker settings.
 */
public class MarkerSettings implements ListContainer, JsonSerializable {

	/**
	 * These defaults only hold for direct field initialization, because both constructors
	 * overwrite every field.
	 */
	private Enums.MarkerType markerType = Enums.MarkerType.ARROW;
	private Enums.Size markerSize = Enums.Size.SMALL;
	private Color fillColor;
	private Color outlineColor;
	private boolean enabled = true;

	/**
	 * Construct using the provided JSON.
	 * 
	 * @param obj
	 *            JSON object
	 */
	public MarkerSettings(JSONObject obj) { 
		// Starts from arrow, small, no colors and enabled, so a type or size that fails to parse
		// in fromJSON leaves these values in place.
		this(Enums.MarkerType.ARROW, Enums.Size.SMALL, null, null, true); 
		fromJSON(obj); 
	}

	/**
	 * Construct using the provided vlaues.
	 * 
	 * @param type marker type
	 * @param size marker size
	 * @param fillColor marker fill color
	 * @param outlineColor marker outline color
	 * @param enabled true if enabled
	 */
	public MarkerSettings(Enums.MarkerType type, Enums.Size size, Color fillColor, Color outlineColor, boolean enabled) {
		markerType = type;
		markerSize = size;
		this.fillColor = fillColor;
		this.outlineColor = outlineColor;
		this.enabled = enabled;
	}
	
	public Enums.MarkerType getMarkerType() { return markerType; }
	public void setMarkerType(Enums.MarkerType markerType) { this.markerType = markerType; }

	public Enums.Size getMarkerSize() { return markerSize; }
	public void setMarkerSize(Enums.Size markerSize) { this.markerSize = markerSize; }

	public Color getFillColor() { return fillColor; }
	public void setFillColor(Color fillColor) { this.fillColor = fillColor; }

	public Color getOutlineColor() { return outlineColor; }
	public void setOutlineColor(Color outlineColor) { this.outlineColor = outlineColor; }

	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	@Override
	public void fromJSON(JSONObject obj) { 
		// A name that valueOf does not recognise throws, and the exception is swallowed, so the
		// current type is kept; size below behaves the same way.
		try { markerType = Enums.MarkerType.valueOf(obj.str("type")); } catch(Exception exc) {}
		try { markerSize = Enums.Size.valueOf(obj.str("size")); } catch(Exception exc) {} 
		// Unlike the two enums, the colors and the enabled flag are always overwritten with
		// whatever the object returns for these keys.
		fillColor = obj.getColor("fill");
		outlineColor = obj.getColor("outline");
		enabled = obj.is("enabled");
	}


	@Override
	public List getNVPs() {
		// These keys must match the ones fromJSON reads, so that a written marker reads back the
		// same.
		return CommonUtil.toList(new String[]{nameValuePair("type", markerType), nameValuePair("size", markerSize), nameValuePair("fill", fillColor), nameValuePair("outline", outlineColor), nameValuePair("enabled", enabled)});
	}

	/** @return a clone of the object */
	public MarkerSettings copy() { try { return (MarkerSettings)super.clone(); } catch(Exception exc) {} return null; }

	/** @return true if equal */
	public boolean equals(Object obj) {
		if(obj == null) return false;
		if(obj == this) return true;
		MarkerSettings other = null;
		if(!(obj instanceof MarkerSettings)) return false;
		other = (MarkerSettings)obj;
		if(!CommonUtil.isEqual(other.fillColor, fillColor)) return false;
		if(!CommonUtil.isEqual(other.outlineColor, outlineColor)) return false;
		if(!CommonUtil.isEqual(other.markerType, markerType)) return false;
		if(!CommonUtil.isEqual(other.markerSize, markerSize)) return false;
		if(enabled != other.enabled) return false;
		return true;
	}

	/** @return a clone of the object */
	public Object clone() { return copy(); }
}
