package com.melsanex.platform.sdk.common;

import static com.melsanex.common.Util.readDash;
import static com.melsanex.common.Util.stripTrailing;
import static com.melsanex.common.Util.toBoolean;
import static com.melsanex.common.Util.toDouble;
import static com.melsanex.common.Util.toFloat;
import static com.melsanex.common.Util.toInt;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

/**
 * Defines information related to a Price Bar component.
 */
public class PriceBarInfo extends SeriesInfo {

	public PriceBarInfo(PriceBarType type, BarInput input, boolean enabled) {
		this(type, input, null, enabled);
	}
	/**
	 * A null fixedWidth becomes -1, which getFixedWidth reports as null, so the bar width follows
	 * the timeframe. The gradient center is NaN, which getGradientCenter reports as null.
	 */
	public PriceBarInfo(PriceBarType type, BarInput input, Integer fixedWidth, boolean enabled) {
		super(null, null, null, null, new float[0], 1, fixedWidth == null ? -1 : fixedWidth, Double.NaN, true, -1, 0, ColorPolicy.SOLID, null, false, false, null, enabled);
		// Field initializers have already set OHLC and CLOSE when this runs, so a null type or
		// input keeps those defaults.
		if (type != null) this.type = type;
		if (input != null) this.input = input;
		// Must come after type and input are settled. It prefixes their codes to the key
		// SeriesInfo built, so infos that differ only in type or input get different keys.
		updateKey();
	}

	public PriceBarInfo(PriceBarType type, BarInput input, Integer fixedWidth, Color lineColor, float lineWidth, float[] lineDash, boolean enabled) {
		super(lineColor, null, null, null, lineDash, lineWidth, fixedWidth == null ? -1 : fixedWidth, Double.NaN, true, -1, 0, ColorPolicy.SOLID, null, false, false, null, enabled);
		if (type != null) this.type = type;
		if (input != null) this.input = input;
		updateKey();
	}

	public PriceBarInfo(PriceBarType type, BarInput input, Integer fixedWidth, Color color, Color color2, ColorPolicy colorPolicy, Double gradientCenter, float strokeWidth, float[] dash, boolean enabled) {
		super(color, color2, null, null, dash, strokeWidth, fixedWidth == null ? -1 : fixedWidth, gradientCenter == null ? Double.NaN : gradientCenter, true, -1, 0, colorPolicy, null, false, false, null, enabled);
		if (type != null) this.type = type;
		if (input != null) this.input = input;
		updateKey();
	}

	public PriceBarInfo(PriceBarType type, BarInput input, Integer fixedWidth, Color color, Color color2, ColorPolicy colorPolicy, Double gradientCenter, float strokeWidth, float[] dash, boolean enabled, boolean showTag, boolean showTagValue, String tag, Font font, Color tagFGColor, Color tagBGColor) {
		super(color, color2, null, null, dash, strokeWidth, fixedWidth == null ? -1 : fixedWidth, gradientCenter == null ? Double.NaN : gradientCenter, true, -1, 0, colorPolicy, tag, showTag, showTagValue, new TextStyle(font, tagFGColor, tagBGColor), enabled);
		if (type != null) this.type = type;
		if (input != null) this.input = input;
		updateKey();
	}

	/**
	 * Constructor that allows most settings to be configured.
	 * 
	 * @param type the PriceBar type.
	 * @param input what BarInput to use for calculations.
	 * @param color the primary color.
	 * @param color2 the second color.
	 * @param color3 the third color may or may not be needed depending on the PriceBar type.
	 * @param color4 the fourth color may or may not be needed depending on the PriceBar type.
	 * @param colorPolicy whether to use a solid color or gradient color.
	 * @param gradientCenter The value at which the gradient colors transition.
	 * @param strokeWidth the line stroke width.
	 * @param dash the line dash pattern. Pass an empty array for a solid line.
	 * @param fixedWidth the fixed width (greater than 0) or -1 for a variable width bar (based on timeframe).
	 * @param showTag whether to display a price tag.
	 * @param showTagValue whether to display a value on the price tag.
	 * @param tag the text to use on the price tag.
	 * @param tagStyle the tag's text style (font style and size, colors).
	 * @param enabled whether this component is enabled or not.
	 */
	public PriceBarInfo(PriceBarType type, BarInput input, Color color, Color color2, Color color3, Color color4, ColorPolicy colorPolicy, double gradientCenter, float strokeWidth, float[] dash, int maxPoints, boolean continuous, int barCenter, double fixedWidth, boolean showTag, boolean showTagValue, String tag, TextStyle tagStyle, boolean enabled) {
		// Only this constructor replaces a stroke width of zero or less with 1; the others pass it
		// through. fromJson goes through here, so a stored width of 0 loads as 1.
		super(color, color2, color3, color4, dash, strokeWidth <= 0 ? 1 : strokeWidth, fixedWidth, gradientCenter, continuous, maxPoints, barCenter, colorPolicy, tag, showTag, showTagValue, tagStyle, enabled);
		if (type != null) this.type = type;
		if (input != null) this.input = input;
		updateKey();
	}

	@Override
	protected void updateKey() {
		super.updateKey();
		_updateKey();
	}

	private void _updateKey() {
		setKey(type.getShortCode() + ":" + input.getShortLabel() + ":" + getKey());
	}

	/**
	 * Returns the defined PriceBarType.
	 * @return the PriceBarType.
	 */
	public PriceBarType getType() { return type; }

	/**
	 * Returns the defined BarInput
	 * @return the BarInput.
	 */
	public BarInput getBarInput() { return input; }

	/**
	 * Returns the configured line color.
	 * @return Color the line color.
	 */
	public Color getLineColor() { return super.getColor(); }

	/**
	 * Returns the configured second line color.
	 * @return Color the line color.
	 */
	public Color getLineColor2() { return super.getColor2(); }

	/**
	 * Returns the configured line width.
	 * @return the width
	 */
	public float getLineWidth() { return super.getStrokeWidth(); }

	/**
	 * Returns the configured line dash.
	 * @return the dash
	 */
	public float[] getLineDash() { return super.getDash(); }

	@Override
	public PriceBarInfo setShowTag(boolean b) { return (PriceBarInfo) super.setShowTag(b); }

	@Override
	public PriceBarInfo setShowTagValue(boolean b) { return (PriceBarInfo) super.setShowTagValue(b); }

	@Override
	public PriceBarInfo setTag(String tag) { return (PriceBarInfo) super.setTag(tag); }

	@Override
	public PriceBarInfo clone() {
		// Returns null if the superclass clone throws.
		try { return (PriceBarInfo) super.clone(); }
		catch (Exception e) { return null; }
	}

	@Override
	public Object toJson(BaseInfo info) {
		PriceBarInfo pbi = null;
		if (info != null) pbi = (PriceBarInfo) info;
		// Null means nothing differs from the baseline. Otherwise the output is the SeriesInfo
		// fields followed by type and input. Fields equal to the baseline are left empty, so
		// fromJson takes them from prevInfo.
		if (equals(pbi)) return null;
		StringBuffer sb = new StringBuffer();
		sb.append(Util.toString(super.toJson(pbi)));
		sb.append(",");
		if (pbi == null || type != pbi.type) sb.append(type == null ? "P" : type.getShortCode());
		sb.append(",");
		// Trailing empty fields can be dropped because fromJson treats a missing position the same
		// as an empty one.
		if (pbi == null || input != pbi.input) sb.append(input == null ? "" : input.getShortLabel());
		// Strips trailing commas
		stripTrailing(sb, ',');
		return sb.toString();
	}

	private PriceBarType type = PriceBarType.OHLC;
	private BarInput input = BarInput.CLOSE;

	/**
	 * Fields are read by position, in the order toJson writes them: enabled, four colors, stroke
	 * width, dash, showTag, tag, tag style, showTagValue, fixed width, color policy, gradient
	 * center, continuous, max points, bar center, type and input. An empty or missing field takes
	 * prevInfo's value, or the default when prevInfo is null. Reordering either side breaks stored
	 * settings.
	 */
	public static PriceBarInfo fromJson(String str, PriceBarInfo prevInfo) {
		int i = 0;
		if (str == null) str = "";
		// A null or empty string returns prevInfo itself, not a copy.
		if (str.equals("") && prevInfo != null) return prevInfo;
		List<String> l = CSV.parse(str);
		boolean enabled = l.size() > i && !l.get(i).equals("") ? toBoolean(l.get(i)) : (prevInfo == null ? true : prevInfo.isEnabled()); i++;
		Color color = l.size() > i && !l.get(i).equals("") ? UIUtil.awtColor(l.get(i)) : (prevInfo == null ? null : prevInfo.getColor()); i++;
		Color color2 = l.size() > i && !l.get(i).equals("") ? UIUtil.awtColor(l.get(i)) : (prevInfo == null ? null : prevInfo.getColor2()); i++;
		Color color3 = l.size() > i && !l.get(i).equals("") ? UIUtil.awtColor(l.get(i)) : (prevInfo == null ? null : prevInfo.getColor3()); i++;
		Color color4 = l.size() > i && !l.get(i).equals("") ? UIUtil.awtColor(l.get(i)) : (prevInfo == null ? null : prevInfo.getColor4()); i++;
		float width = l.size() > i && !l.get(i).equals("") ? toFloat(l.get(i)) : (prevInfo == null ? 1 : prevInfo.getStrokeWidth()); i++;
		float[] dash = l.size() > i && !l.get(i).equals("") ? readDash(l.get(i)) : (prevInfo == null ? new float[] {} : prevInfo.getDash()); i++;
		boolean showTag = l.size() > i && !l.get(i).equals("") ? toBoolean(l.get(i)) : (prevInfo == null ? false : prevInfo.isShowTag()); i++;
		String tag = l.size() > i && !l.get(i).equals("") ? l.get(i) : (prevInfo == null ? "" : prevInfo.getTag()); i++;
		TextStyle tagStyle = l.size() > i && !l.get(i).equals("") ? TextStyle.fromJson(l.get(i)) : (prevInfo == null ? null : prevInfo.getTagStyle()); i++;
		boolean showTagValue = l.size() > i && !l.get(i).equals("") ? toBoolean(l.get(i)) : (prevInfo == null ? false : prevInfo.isShowTagValue()); i++;
		double fixedWidth = l.size() > i && !l.get(i).equals("") ? toDouble(l.get(i)) : (prevInfo == null ? -1 : prevInfo.getFixedWidthDouble()); i++;
		ColorPolicy colorPolicy = l.size() > i && !l.get(i).equals("") ? ColorPolicy.fromCode(l.get(i)) : (prevInfo == null ? ColorPolicy.SOLID : prevInfo.getColorPolicy()); i++;
		// prevInfo reports a NaN center as null, so it is turned back into NaN here.
		double gradientCenter = l.size() > i && !l.get(i).equals("") ? toDouble(l.get(i)) : (prevInfo == null || prevInfo.getGradientCenter() == null ? Double.NaN : prevInfo.getGradientCenter()); i++;
		boolean continuous = l.size() > i && !l.get(i).equals("") ? toBoolean(l.get(i)) : (prevInfo == null ? false : prevInfo.isContinuous()); i++;
		int maxPoints = l.size() > i && !l.get(i).equals("") ? toInt(l.get(i)) : (prevInfo == null ? -1 : prevInfo.getMaxPoints()); i++;
		int barCenter = l.size() > i && !l.get(i).equals("") ? toInt(l.get(i)) : (prevInfo == null ? 0 : prevInfo.getBarCenter()); i++;
		PriceBarType type = l.size() > i && !l.get(i).equals("") ? PriceBarType.fromCode(l.get(i)) : (prevInfo == null ? PriceBarType.OHLC : prevInfo.getType()); i++;
		BarInput input = l.size() > i && !l.get(i).equals("") ? BarInput.fromShortLabel(l.get(i)) : (prevInfo == null ? BarInput.CLOSE : prevInfo.getBarInput()); i++;
		return new PriceBarInfo(type, input, color, color2, color3, color4, colorPolicy, gradientCenter, width, dash, maxPoints, continuous, barCenter, fixedWidth, showTag, showTagValue, tag, tagStyle, enabled);
	}
}
