package com.melsanex.platform.sdk.common;

import static com.melsanex.common.Util.compare;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;

import java.awt.Color;

/**
 * Contains configuration information about a series of data plotted in a
 * graph.
 */
public abstract class SeriesInfo extends TagInfo {

	private Color color;
	private Color color2;
	private Color color3;
	private Color color4;
	private float[] dash;
	private float strokeWidth = 1f;
	private double fixedWidth;
	private double gradientCenter;
	private boolean continuous;
	private int maxPoints;
	private int barCenter;
	private ColorPolicy colorPolicy;

	/**
	 * The key joins every series setting with TagInfo's key, and PriceBarInfo later prefixes it
	 * with type and input. It is built only here, from the constructor arguments.
	 */
	protected SeriesInfo(Color color, Color color2, Color color3, Color color4, float[] dash, float strokeWidth, double fixedWidth, double gradientCenter, boolean continuous, int maxPoints, int barCenter, ColorPolicy colorPolicy, String tag, boolean showTag, boolean showTagValue, TextStyle ts, boolean enabled) {
		super(tag, showTag, showTagValue, ts, enabled);
		this.color = color;
		this.color2 = color2;
		this.color3 = color3;
		this.color4 = color4;
		this.dash = dash;
		this.strokeWidth = strokeWidth;
		this.fixedWidth = fixedWidth;
		this.gradientCenter = gradientCenter;
		this.continuous = continuous;
		this.maxPoints = maxPoints;
		this.barCenter = barCenter;
		this.colorPolicy = colorPolicy;
		setKey(
			UIUtil.color2HexNoHash(color) + ":" + UIUtil.color2HexNoHash(color2) + ":" +
			UIUtil.color2HexNoHash(color3) + ":" + UIUtil.color2HexNoHash(color4) + ":" +
			Util.writeDash(dash) + ":" + strokeWidth + ":" + fixedWidth + ":" + gradientCenter + ":" +
			continuous + ":" + maxPoints + ":" + barCenter + ":" + colorPolicy + ":" + getKey());
	}

	/**
	 * Returns the color for this series of data
	 * @return the color
	 */
	public Color getColor() { return color; }
	/**
	 * Setters copy on write. They return a changed clone and leave this instance as it is, so
	 * callers must keep the returned object.
	 */
	public SeriesInfo setColor(Color c) { SeriesInfo si = clone(); si.color = c; return si; }

	/**
	 * Returns an optional second color for this series of data
	 * @return the second color
	 */
	public Color getColor2() { return color2; }

	/**
	 * Returns an optional third color for this series of data
	 * @return the third color
	 */
	public Color getColor3() { return color3; }

	/**
	 * Returns an optional fourth color for this series of data
	 * @return the fourth color
	 */
	public Color getColor4() { return color4; }

	/**
	 * Returns the configured line dash pattern. An empty float array indicates
	 * a solid line.
	 * 
	 * @return the dash
	 * 
	 * @see BasicStroke Dash Array
	 */
	public float[] getDash() { return dash; }
	/**
	 * The array is stored as passed, not copied.
	 */
	public SeriesInfo setDash(float[] dash) { SeriesInfo si = clone(); si.dash = dash; return si; }

	/**
	 * Returns the line width for this series of data
	 * @deprecated use {@link #getStrokeWidth}
	 * @return the width
	 */
	@Deprecated
	public float getWidth() { return strokeWidth; }
	public float getStrokeWidth() { return strokeWidth; }
	@Deprecated
	public SeriesInfo setWidth(float width) { return setStrokeWidth(width); }
	public SeriesInfo setStrokeWidth(float width) { SeriesInfo si = clone(); si.strokeWidth = width; return si; }

	/**
	 * Returns the maximum number of data points plotted on the graph.
	 * @return the number of data points, -1 means show all points
	 */
	public int getMaxPoints() { return maxPoints; }
	/**
	 * Any value of zero or less counts as show all, not just -1.
	 */
	public boolean isShowAllPoints() { return maxPoints <= 0; }

	/**
	 * Returns true if the graph should connect the data points.
	 * @return boolean whether the data should be connected
	 */
	public boolean isContinuous() { return continuous; }

	/**
	 * Returns the color policy used to color the line, or associated Bar or Marker.
	 * @return the {@link ColorPolicy}
	 */
	public ColorPolicy getColorPolicy() { return colorPolicy; }

	/**
	 * Indicates whether a gradient should be used to color the series.
	 * @deprecated Use {@link #getColorPolicy} and compare to <code>ColorPolicy.GRADIENT</code>
	 * @return true if a gradient should be used
	 */
	@Deprecated
	public boolean isGradient() { return colorPolicy == ColorPolicy.GRADIENT; }

	/**
	 * Returns the Y axis value to use as the center of the gradient (if colors are gradients).
	 * @return the y-axis value for the center of the gradient
	 */
	public Double getGradientCenter() { return Double.isNaN(gradientCenter) ? null : gradientCenter; }

	/**
	 * Returns where a bar is centered horizontally.
	 * @return the bar's center
	 */
	public int getBarCenter() { return barCenter; }

	/**
	 * Returns the fixed width for the bars in this series or null if the width isn't fixed.
	 * @return the fixed width, or null if it is -1
	 */
	public Integer getFixedWidth() {
		// The cast truncates toward zero, so 12.9 gives 12. A value of -1.5 gives -1, which
		// reports as null just like -1 itself.
		int w = (int) fixedWidth;
		if (w == -1) return null;
		return w;
	}

	public double getFixedWidthDouble() { return fixedWidth; }

	@Override
	public SeriesInfo clone() {
		// Returns null if the superclass clone throws.
		try { return (SeriesInfo) super.clone(); }
		catch (Exception e) { return null; }
	}
	
	/**
	 * Writes seventeen comma-separated positional fields, which PriceBarInfo.fromJson reads in
	 * this order. Enabled is always written, and any other field equal to the baseline is left
	 * empty. There is no comma after bar center, so subclasses add their own separator.
	 */
	@Override
	public Object toJson(BaseInfo info) {
		SeriesInfo si = null;
		if (info != null) si = (SeriesInfo) info;
		if (equals(si)) return null;
		StringBuffer sb = new StringBuffer();
		sb.append(isEnabled() ? "Y" : "N"); sb.append(",");
		if (si == null || !compare(color, si.color)) sb.append(UIUtil.color2HexNoHash(color)); sb.append(",");
		if (si == null || !compare(color2, si.color2)) sb.append(UIUtil.color2HexNoHash(color2)); sb.append(",");
		if (si == null || !compare(color3, si.color3)) sb.append(UIUtil.color2HexNoHash(color3)); sb.append(",");
		if (si == null || !compare(color4, si.color4)) sb.append(UIUtil.color2HexNoHash(color4)); sb.append(",");
		if (si == null || strokeWidth != si.strokeWidth) sb.append(Util.formatFloatShort(strokeWidth, 4)); sb.append(",");
		if (si == null || !compare(dash, si.dash)) sb.append(Util.writeDash2(dash)); sb.append(",");
		
		if (si == null || isShowTag() != si.isShowTag()) sb.append(isShowTag() ? "Y" : "N"); sb.append(",");
		// The tag is CSV-encoded because it can contain commas; PriceBarInfo.fromJson splits the
		// string with CSV.parse.
		if (si == null || !compare(getTag(), si.getTag())) sb.append(CSV.encodeStr(getTag())); sb.append(",");
		if (si == null || !compare(getTagStyle(), si.getTagStyle())) sb.append(getTagStyle() == null ? "" : getTagStyle().toJson()); sb.append(",");
		if (si == null || isShowTagValue() != si.isShowTagValue()) sb.append(isShowTagValue() ? "Y" : "N"); sb.append(",");
		
		if (si == null || fixedWidth != si.fixedWidth) sb.append(Util.formatDoubleShort(fixedWidth, 4)); sb.append(",");		
		if (si == null || colorPolicy != si.colorPolicy) sb.append(colorPolicy == null ? "" : colorPolicy.getShortCode()); sb.append(",");
		// NaN never equals NaN, so an unset gradient center is written even when the baseline is
		// also unset.
		if (si == null || gradientCenter != si.gradientCenter) sb.append(Util.formatDoubleShort(gradientCenter, 4)); sb.append(",");		
		if (si == null || continuous != si.continuous) sb.append(continuous ? "Y" : "N"); sb.append(",");
		if (si == null || maxPoints != si.maxPoints) sb.append(maxPoints); sb.append(",");
		if (si == null || barCenter != si.barCenter) sb.append(barCenter);

		return sb.toString();
	}
}
