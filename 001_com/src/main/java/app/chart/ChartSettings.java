/*
 * Holds the display and data options of one chart and converts them to and from JSON. getNVPs
 * turns the current state into a list of name/value entries, with nested "watermark" and "data"
 * objects, and fromJSON reads the same keys back, using app-wide values from AppConfig or fixed
 * defaults when a key is absent. Many options are nullable wrappers or JavaFX properties, and
 * their getters substitute an app-wide setting or a constant when no chart-specific value is
 * stored. The defaults passed to getNVPs and fromJSON need to agree so that a saved chart reads
 * back the same way. clone goes through copySettings, which makes a field-by-field copy.
 */
package app.chart;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.ChartSymbol;
import com.melsanex.platform.common.Enums.LineChartLabel;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.PFDisplay;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveVisibility;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartOptions;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.IndicatorSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.TimeAxisSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.json.JSONObject;

/**
 * Contains all of the settings/properties for a chart.
 */
public class ChartSettings implements JsonSerializable, Destroyable, ChartOptions {
	@Override
	public List getNVPs() {
		// Each helper gets a key and a value, and some get a default. The defaults here (barWidth
		// 6, barLineWidth 1f, barInput CLOSE, barScheme NORMAL, showGrid false, rangeOutline true,
		// semiLog false) are the same ones fromJSON uses when a key is missing, so both sides have
		// to change together.
		List nvps = CommonUtils.newList(barSizeNvp("barSize", getBarSize()), nvp("barType", barType.get()), 
				floatNvp("barLineWidth", barLineWidth, 1f), 
				intNvp("barWidth", getBarWidth(), 6), nvpWithDefault("barInput", barInput.get(), Enums.BarInput.CLOSE),
				nvpWithDefault("barData", getBarData(), AppConfig.getDefaultBarData()), nvpWithDefault("barScheme", getBarScheme(), BarScheme.NORMAL),
				booleanNvp("calendarDays", calendarDays), integerNvp("minBars", minBars), integerNvp("maxLinearBars", maxLinearBars),
				integerNvp("maxNonLinearBars", maxNonLinearBars), integerNvp("maxTickDays", maxTickDays),
				booleanNvp("maxTickDaysEnabled", maxTickDaysEnabled), booleanNvpWithDefault("showGrid", showGrid.get(), false),
				booleanNvp("resolveTrendLines", resolveTrendLines), integerNvp("priceAxisSpacing", priceAxisSpacing), enumNvp("shade", shade),
				booleanNvp("plLadder", plLadder), booleanNvp("showExchange", showExchange),
				booleanNvp("showSymbol", showSymbol), booleanNvp("showBarSize", showBarSize), booleanNvp("showAnalysisName", showAnalysisName),
				booleanNvpWithDefault("rangeOutline", rangeOutline.get(), true),
				booleanNvp("showRenkoTails", showRenkoTails), booleanNvp("showHRenkoTails", showHRenkoTails),
				booleanNvp("normalizeHRenko", normalizeHRenko), booleanNvp("restartDaily", restartDaily), booleanNvp("useHistorical", useHistorical), 
				enumNvp("pfDisplay", pfDisplay), booleanNvp("studyLabels", studyLabels), booleanNvpWithDefault("semiLog", semiLog.get(), false),	
				explicitFlagNvp("ext", isExtended()), nvp("chartSymbol", chartSymbol.get()),
				booleanNvp("showFuturePoints", showFuturePoints), booleanNvp("showWaveLines", showWaveLines), booleanNvp("showGartleyLines", showGartleyLines),	
				nvpWithDefault("waveVisibility", getWaveVisibility(), WaveVisibility.AUTO_HIDE),
				nvpWithDefault("hideAbove", getHideAboveDegree(), WaveDegree.SUPER_MILLENNIUM),
				nvpWithDefault("hideBelow", getHideBelowDegree(), WaveDegree.PICO),
				stringNvp("chartTheme", chartTheme == null ? null : chartTheme.getId()), 
				stringNvp("barTheme", barTheme == null ? null : barTheme.getId()),
				stringNvp("timeZone", timeZone == null ? null : timeZone.getID()),
				booleanNvpWithDefault("disableCopyright", disableCopyright, false), enumNvp("crLoc", crLocation),
				doubleNvp("displayBars", displayBars), nvp("lineChartLabel", lineChartLabel.get()),
				jsonNvp("timeAxis", (JsonUtils) timeAxisProp.get()), booleanNvp("zoomBarSize", zoomBarSize)
		);
		// Indicator settings are written only when the property holds a value, and the cast to
		// JsonUtils means the stored object has to support that type.
		if (indicatorsProp.get() != null) {
			String indicators = jsonNvp("indicators", (JsonUtils) indicatorsProp.get());
			// If the helper produces an empty string for the indicator settings, a literal empty
			// object entry is written in its place, so the "indicators" key still appears in the
			// output.
			if (CommonUtils.isEqual(indicators, "")) indicators = "indicators: {}";
			nvps.add(indicators);
		}
		// Percent-change options matter only for that bar type, so they are written only when the
		// bar type is PERCENT_CHANGE and pcBar is set. For any other bar type, a pcBar or pcTime
		// value that is set is not saved.
		if (getBarType() == BarType.PERCENT_CHANGE && pcBar != null)
			CommonUtils.addAll(nvps, enumNvp("pcBar", pcBar), longNvp("pcTime", pcTime));

		// Each stored label becomes its own JSON object. fromJSON rebuilds the list from those
		// objects, one label per entry.
		if (!CommonUtils.isEmpty(labels)) {
			List list = CommonUtils.newList();
			for(bx.ChartLabel label : (List<bx.ChartLabel>) labels)
				list.add(label.toJSON());
			nvps.add(listNvp("labels", list));
		}

		// The nested watermark object is written only when at least one of these fields is
		// non-null. A chart whose watermark fields were never set gets no "watermark" key at all.
		if ((watermarkEnabled != null || wmShowDesc != null || wmShowSymbol != null || wmUseDefaultColor != null ||
				watermarkOpacity != null || symbolFont != null ||
				descFont != null || watermarkColor != null || watermarkLocation != null))
			nvps.add(jsonObject("watermark", jsonObject(booleanNvpWithDefault("enabled", isWatermarkEnabled(), true),
					booleanNvp("showDesc", wmShowDesc), booleanNvp("showSymbol", wmShowSymbol),
					booleanNvp("useDefautColor", wmUseDefaultColor), integerNvp("opacity", watermarkOpacity),
					enumNvp("location", watermarkLocation),
					fontNvp("symbolFont", symbolFont), fontNvp("descFont", descFont),
					colorNvp("color", watermarkColor))));
		// The image watermark location and hide flag are written at the top level, not inside the
		// "watermark" object.
		CommonUtils.addAll(nvps, enumNvp("imgWMLoc", imgWMLocation), booleanNvpWithDefault("hideImgWM", hideImgWM, false));

		// Roll settings and showLabel go into a nested "data" object. fromJSON reads that object,
		// and also accepts the older flat roll keys inside it.
		nvps.add(jsonObject("data", jsonObject(settingsNvp("rollSettings", (SettingsBase) rollSettingsProp.get()),
				booleanNvpWithDefault("showLabel", CommonUtils.valueOrDefault(showLabel, false), false))));
		return nvps;
	}

	/**
	 * Fields whose key is absent are handled in one of three ways: they are reset to a default,
	 * set to null, or left unchanged. Which one applies depends on the key, so each key has to be
	 * checked before relying on an earlier value surviving.
	 */
	@Override
	public void fromJSON(JSONObject obj) {
		// A null object is ignored, and every field keeps its current value.
		if (obj == null) return;
		barSize.set(readBarSize(obj, "barSize"));
		
		// A stored bar size that BarFactory cannot build is replaced with a linear bar size of 15.
		// A chart saved with an unsupported size therefore still opens.
		if (!BarFactory
				.isSupported(getBarSize())) { barSize.set(BarSize.getBarSize(Enums.BarSizeType.LINEAR, 15)); }
		// The CG settings are used only as the fallback for barType when the key is missing.
		CGSettings settings = AppConfig.getCgSettings();
		disableCopyright = obj.is("disableCopyright", false);
		// A bad crLoc name is caught and ignored, so crLocation keeps the value it had before this
		// call.
		try {
			crLocation = obj.has("crLoc") ? Location.valueOf(obj.str("crLoc")) : null;
		}
		catch(Exception exc) {}
		displayBars = obj.getDoubleObj("displayBars");
		timeZone = obj.has("timeZone") ? TimeZone.getTimeZone(obj.str("timeZone")) : null;
		barTheme = obj.has("barTheme") ? BarTheme.getTheme(obj.str("barTheme")) : null;
		chartTheme = obj.has("chartTheme") ? ChartTheme.getTheme(obj.str("chartTheme")) : null;
		// The name is upper-cased before the enum lookup, so "close" and "CLOSE" both resolve to
		// CLOSE. An unknown name is caught, and barInput keeps its previous value.
		try { barInput.set(obj.has("barInput") ? Enums.BarInput.valueOf(obj.str("barInput").toUpperCase()) : Enums.BarInput.CLOSE); }
		catch(Exception exc) {}
		// When "barType" is absent, the value comes from the CG settings entry. An unknown name or
		// a failed cast is caught, and barType stays as it was.
		try { barType.set(obj.has("barType") ? BarType.valueOf(obj.str("barType")) : (BarType)settings.get("barType")); }
		catch(Exception exc) {}
		try { barScheme = obj.has("barScheme") ? BarScheme.valueOf(obj.str("barScheme")) : BarScheme.NORMAL; }
		catch(Exception exc) {}
		try { pcBar = obj.has("pcBar") ? PercentChangeBar.valueOf(obj.str("pcBar")) : null; }
		catch(Exception exc) {}
		pcTime = obj.getLong("pcTime");
		barWidth.set(obj.getInt("barWidth", 6));
		barLineWidth = obj.getFloat("barLineWidth", 1f);
		// The stroke is derived from barLineWidth, so the two are set together. Any other code
		// that changes the line width also has to rebuild this BasicStroke.
		barStroke = new BasicStroke(barLineWidth);
		// The app default is assigned before the try block. An unknown barData name therefore
		// falls back to that default instead of leaving a stale or null value.
		Enums.BarData data = AppConfig.getDefaultBarData();
		try { data = obj.has("barData") ? Enums.BarData.valueOf(obj.str("barData")) : AppConfig.getDefaultBarData(); }
		catch(Exception exc) {}
		barData.set(data);
		calendarDays = obj.getBoolean("calendarDays");
		minBars = obj.getInteger("minBars");
		maxLinearBars = obj.getInteger("maxLinearBars");
		maxNonLinearBars = obj.getInteger("maxNonLinearBars");
		maxTickDays = obj.getInteger("maxTickDays");
		maxTickDaysEnabled = obj.getBoolean("maxTickDaysEnabled");
		showGrid.set(obj.is("showGrid", false));
		resolveTrendLines = obj.getBoolean("resolveTrendLines");
		priceAxisSpacing = obj.getInteger("priceAxisSpacing");
		try { shade = obj.has("shade") ? ChartShade.valueOf(obj.str("shade")) : null; }
		catch(Exception exc) {}
		semiLog.set(obj.is("semiLog", false));
		plLadder = obj.getBoolean("plLadder");
		showExchange = obj.getBoolean("showExchange");
		showSymbol = obj.getBoolean("showSymbol");
		showBarSize = obj.getBoolean("showBarSize");
		showAnalysisName = obj.getBoolean("showAnalysisName");
		rangeOutline.set(obj.is("rangeOutline", true));
		showRenkoTails = obj.getBoolean("showRenkoTails");
		showHRenkoTails = obj.getBoolean("showHRenkoTails");
		normalizeHRenko = obj.getBoolean("normalizeHRenko");
		restartDaily = obj.getBoolean("restartDaily");
		useHistorical = obj.getBoolean("useHistorical");
		zoomBarSize = obj.getBoolean("zoomBarSize");

		try { pfDisplay = obj.has("pfDisplay") ? PFDisplay.valueOf(obj.str("pfDisplay")) : null; }
		catch(Exception exc) {}
		studyLabels = obj.getBoolean("studyLabels");
		// "ext" is applied only when present. Without it, the extended flag keeps the value taken
		// from the CG settings when the object was built.
		if (obj.has("ext")) {
			boolean val = obj.is("ext");
			setExtended(val);
		}
		// The boolean "showChartTitle" key takes priority over "chartSymbol": true maps to SYMBOL
		// and false to TITLE. getNVPs writes only "chartSymbol", so this key is not written back
		// when the chart is saved again.
		if (obj.has("showChartTitle")) {
			boolean val = obj.is("showChartTitle");
			chartSymbol.set(val ? ChartSymbol.SYMBOL : ChartSymbol.TITLE);
		}
		else if (obj.has("chartSymbol"))
			chartSymbol.set(ChartSymbol.valueOf(obj.str("chartSymbol")));

		showFuturePoints = obj.getBoolean("showFuturePoints");
		showWaveLines = obj.getBoolean("showWaveLines");
		showGartleyLines = obj.getBoolean("showGartleyLines");

		// These lookups are not wrapped in try/catch, and neither are the chartSymbol and location
		// lookups. An unknown name throws out of fromJSON, and every field after it is left
		// unread, including labels, the watermark, indicators and data.
		waveVisibility = obj.has("waveVisibility") ? WaveVisibility.valueOf(obj.str("waveVisibility")) : WaveVisibility.AUTO_HIDE;
		hideAboveDegree = obj.has("hideAbove") ? WaveDegree.valueOf(obj.str("hideAbove")) : WaveDegree.SUPER_MILLENNIUM;
		hideBelowDegree = obj.has("hideBelow") ? WaveDegree.valueOf(obj.str("hideBelow")) : WaveDegree.PICO;

		// The label list is replaced only when the key is present. Otherwise the previous list is
		// kept.
		if (obj.has("labels")) {
			labels = new ArrayList<>();
			List<JSONObject> markerObjs = obj.getObjList("labels");
			for(JSONObject markerObj : markerObjs)
				labels.add(new bx.ChartLabel(markerObj));
		}
		// Watermark fields are read only from the nested object. watermarkEnabled is not read
		// here, and fields missing from that object are set from whatever the getters return for
		// an absent key.
		if (obj.has("watermark")) {
			JSONObject wmObj = obj.obj("watermark");
			wmShowDesc = wmObj.getBoolean("showDesc");
			wmShowSymbol = wmObj.getBoolean("showSymbol");
			// This key has to match, letter for letter, the one getNVPs writes for
			// wmUseDefaultColor. Otherwise the value is lost on a round trip.
			wmUseDefaultColor = wmObj.getBoolean("useDefautColor");
			watermarkOpacity = wmObj.getInteger("opacity");
			symbolFont = wmObj.getFont("symbolFont");
			descFont = wmObj.getFont("descFont");
			watermarkColor = wmObj.getColor("color");
			watermarkLocation = wmObj.has("location") ? Location.valueOf(wmObj.str("location")) : null;
		}
		imgWMLocation = obj.has("imgWMLoc") ? Location.valueOf(obj.str("imgWMLoc")) : null;
		hideImgWM = obj.is("hideImgWM", false);
		// An absent key leaves the current indicator or time-axis settings in place rather than
		// clearing them.
		if (obj.has("indicators")) indicatorsProp.set(new IndicatorSettings(obj.obj("indicators")));
		if (obj.has("timeAxis")) timeAxisProp.set(new TimeAxisSettings(obj.obj("timeAxis")));
		// The flat keys rollMethod, adjustMethod and daysBeforeExpiry are checked before the
		// nested "rollSettings" object. Each flat key is applied separately, and an unknown enum
		// name is skipped, leaving that part of the new RollSettings at its own default.
		if (obj.has("data")) {
			JSONObject dataObj = obj.obj("data");
			if (dataObj.has("rollMethod", "adjustMethod", "daysBeforeExpiry")) {
				RollSettings s = new RollSettings();
				if (dataObj.has("rollMethod")) try { s.setRollMethod(RollMethod.valueOf(dataObj.str("rollMethod"))); } catch(Exception exc){}
				if (dataObj.has("adjustMethod")) try { s.setAdjustMethod(BackAdjustMethod.valueOf(dataObj.str("adjustMethod"))); } catch(Exception exc){}
				if (dataObj.has("daysBeforeExpiry")) s.setDays(dataObj.getInteger("daysBeforeExpiry"));
				rollSettingsProp.set(s);
			}
			else if (dataObj.has("rollSettings"))
				rollSettingsProp.set(new RollSettings(dataObj.obj("rollSettings")));
			// When "showLabel" is absent, the field keeps its current value. If it was never set,
			// it stays null, and isShowLabel reports false.
			if (dataObj.has("showLabel"))
				showLabel = dataObj.is("showLabel", false);
		}
	}

	public List getLabels() { return labels; }
	public boolean isWatermarkEnabled() { return false; } // Always disabled
	public Font getSymbolFont() { return symbolFont; }
	public Font getDescFont() { return descFont; }
	/**
	 * The watermark getters map a null field to false or 0, so callers do not need null checks.
	 */
	public boolean isShowDesc() { return wmShowDesc == null ? false : wmShowDesc; }
	public boolean isShowWMSymbol() { return wmShowSymbol == null ? false :wmShowSymbol; }
	/**
	 * With no explicit colour, the watermark colour comes from the chart theme returned by
	 * getChartTheme, which itself falls back to the default theme.
	 */
	public Color getWatermarkColor() {
		if (watermarkColor != null) return watermarkColor;
		return getChartTheme().CHART_WATERMARK;
	}
	public boolean isUseDefaultColor() { return  wmUseDefaultColor == null ? false : wmUseDefaultColor;}
	public int getWatermarkOpacity() { return watermarkOpacity == null ? 0 : watermarkOpacity; }
	public Location getWatermarkLocation() { return watermarkLocation; }
	/**
	 * If hideImgWM is true, the result is null whatever the stored location. If it is false and no
	 * location is stored, the app-wide watermark location is used; otherwise the stored one is
	 * returned.
	 */
	public Location getImgWMLocation() { return hideImgWM ? null : (imgWMLocation == null ? AppConfig.getWatermarkLocation(): imgWMLocation); }
	public boolean isHideImgWM() { return hideImgWM; }
	public ChartSymbol getChartSymbol() { return (ChartSymbol) chartSymbol.get(); }
	public LineChartLabel getLineChartLabel() { return null; }
	/**
	 * A null field means the chart follows the global wave setting. For example, with
	 * showFuturePoints null and the global flag true the result is true, while an explicit false
	 * gives false whatever the global flag.
	 */
	public boolean isShowFuturePoints2() { return showFuturePoints == null ? AppConfig.getWaveSettings().isShowFuturePoints() : showFuturePoints; }
	public boolean isShowWaveLines2() { return showWaveLines == null ? AppConfig.getWaveSettings().isShowWaveLines() : showWaveLines; }
	public boolean isShowGartleyLines() { return showGartleyLines == null ? AppConfig.getHarmonicSettings().isShowLines() : showGartleyLines; }
	public boolean isRangeOutline() { return rangeOutline.get(); }
	/**
	 * The Renko options follow the same rule: null defers to the historical-data settings, read
	 * again on each call.
	 */
	public boolean isShowRenkoTails() { return showRenkoTails == null ? AppConfig.getHistDataSettings().is("showRenkoTails") : showRenkoTails; }
	public boolean isShowHRenkoTails() { return showHRenkoTails == null ? AppConfig.getHistDataSettings().is("showHRenkoTails") : showHRenkoTails; }
	public boolean isNormalizeHRenko() { return normalizeHRenko == null ? AppConfig.getHistDataSettings().is("normalizeHRenko") : normalizeHRenko; }
	public boolean isRestartDaily2() { return restartDaily == null ? AppConfig.getHistDataSettings().isRestartDaily() : restartDaily; }
	public boolean isZoomBarSizeOverride() { return false; }
	public boolean isUseHistorical2() { return useHistorical == null ? AppConfig.getHistDataSettings().isUseHistorical() : useHistorical; }
	/**
	 * A null pfDisplay is replaced by the "pfDisplay" entry of the historical-data settings, cast
	 * to PFDisplay.
	 */
	public PFDisplay getPFDisplay() { return pfDisplay == null ? (PFDisplay)AppConfig.getHistDataSettings().get("pfDisplay") : pfDisplay; }
	public boolean isLabelsEnabled() { return false; }
	public boolean isShowGrid() { return showGrid.get(); }
	public int isShowExchangeLabel() { return 0; }
	public ChartShade getShade() { return null; }
	/**
	 * A null theme means the default theme is looked up on each call. A chart with no saved theme
	 * therefore follows changes to the global theme.
	 */
	public ChartTheme getChartTheme() { return chartTheme == null ? ChartTheme.getTheme() : chartTheme; }
	public BarTheme getBarTheme() { return barTheme == null ? BarTheme.getTheme() : barTheme; }
	public boolean isShowExchangeLabelOverride() { return false; }
	public boolean isShowSymbolName() { return false; }
	public boolean isShowCopyrightOverride() { return false; }
	public boolean isShowPLLadder() { return false; }
	public boolean isShowTrendOverride() { return false; }
	public boolean isShowBarLabels() { return showBarLabels.get(); }


	public boolean isHideBarLines() { return hideBarLines; }
	public boolean isShowPriceAxis() { return showPriceAxis.get(); }
	public boolean isShowTimeAxis() { return showTimeAxis.get(); }
	public boolean isShowVolume() { return showVolume.get(); }
	public boolean isShowCrosshair() { return showCrosshair.get(); }
	public boolean isShowLegend() { return showLegend.get(); }
	public boolean isShowToolbar() { return showToolbar.get(); }
	public BarScheme getBarScheme() { return barScheme; }
	public bx.ChartMarker getBarLabelStyle() { return null; }


	public BarType getBarType() { return (BarType) barType.get(); }
	public PercentChangeBar getPercentChangeBar() { return pcBar; }
	public long getPercentChangeTime() { return pcTime; }
	public Enums.BarData getBarData() { return (Enums.BarData) barData.get(); }
	public int getBarWidth() { return barWidth.get(); }
	public float getBarLineWidth() { return barLineWidth; }
	public Stroke getBarStroke() { return barStroke; }
	public BarSize getBarSize() { return (BarSize) barSize.get(); }
	/**
	 * Returns the app's effective time zone when none is stored. isDefaultTimeZone reports that
	 * case, so callers can tell an inherited zone from a chosen one.
	 */
	public TimeZone getTimeZone() { return timeZone == null ? AppConfig.getEffectiveTimeZone() : timeZone; }
	public boolean isDefaultTimeZone() { return timeZone == null; }
	public boolean isStudyLabels() { return false; }
    public boolean isShowSupportLines() { return showSupportLines.get(); }
    public boolean isShowResistanceLines() { return showResistance.get(); }
    public WaveVisibility getWaveVisibility() { return waveVisibility; }
    public WaveDegree getHideBelowDegree() { return hideBelowDegree; }
    public WaveDegree getHideAboveDegree() { return hideAboveDegree; }

	/**
	 * A null limit is reported as 0.
	 */
	public int getMinBars() { return minBars == null ? 0 : minBars; }
	public int getMaxLinearBars() { return maxLinearBars == null ? 0 : maxLinearBars; }
	public int getMaxNonLinearBars() { return maxNonLinearBars == null ? 0 : maxNonLinearBars; }
	public int getMaxTickDays() { return maxTickDays == null ? 0 : maxTickDays; }
	public boolean isMaxTickDaysEnabled() { return maxTickDaysEnabled == null ? false : maxTickDaysEnabled; }
	public boolean isExtended() { return extended.get(); }
	public void setExtended(boolean ext) { this.extended.set(ext); }
	public boolean isResolveTrendLines() { return resolveTrendLines == null ? false : resolveTrendLines; }
	public Enums.BarInput getBarInput() { return (Enums.BarInput) barInput.get(); }

	/**
	 * Object.clone copies field references, so the copy and this instance share the same property
	 * objects, label list and theme objects. Setting a property on one changes it on the other.
	 * Any exception from clone makes this method return null.
	 */
	public ChartSettings copySettings() {
		try {
			return (ChartSettings) super.clone();

		} catch(Exception exc) {}
		return null;
	}

	public boolean isDisableCopyright() { return disableCopyright; }
	public Location getCrLocation() { return null; }
	/**
	 * When no chart value is stored, the CG settings entry is used, and 0.75 is used when that
	 * entry is absent. For example, with displayBars null and no entry, the result is 0.75.
	 */
	public double getDisplayBars() { return displayBars == null ?
			((Double)AppConfig.getCgSettings().get("displayBars", 0.75)) : displayBars;
	}

	/**
	 * Returns null when no indicator settings have been set or read.
	 */
	public IndicatorSettings getIndicatorSettings() { return isIndicatorsEmpty() ? null : (IndicatorSettings) indicatorsProp.get(); }
	public boolean isIndicatorsEmpty() { return indicatorsProp.get() == null; }
	public TimeAxisSettings getTimeAxisSettings() { return isTimeAxisEmpty() ? null : (TimeAxisSettings) timeAxisProp.get(); }
	public boolean isTimeAxisEmpty() { return timeAxisProp.get() == null; }

	/**
	 * This can be null when neither fromJSON nor other code has set roll settings, so callers must
	 * check before using it.
	 */
	public RollSettings getRollSettings() { return (RollSettings) rollSettingsProp.get(); }
	public boolean isShowLabel() { return showLabel == null ? false : showLabel; }

	@Override
	public Object clone() {
		return copySettings();
	}

	/**
	 * fromJSON stores IndicatorSettings, TimeAxisSettings and RollSettings objects in these
	 * properties. getNVPs casts them to JsonUtils and SettingsBase, so the stored objects have to
	 * satisfy both the getter casts and those casts.
	 */
	private ObjectProperty indicatorsProp = new SimpleObjectProperty();
	private ObjectProperty timeAxisProp = new SimpleObjectProperty();
	private ObjectProperty rollSettingsProp = new SimpleObjectProperty();
	/**
	 * Nullable Boolean and Integer fields mean "not set for this chart". Their getters then
	 * substitute a global setting or a constant.
	 */
	private Boolean showLabel = null;


	private boolean disableCopyright = false;
	private Location crLocation;
	private Boolean calendarDays = null;
	private Boolean watermarkEnabled = null;
	private Font symbolFont = null;
	private Font descFont = null;
	private Boolean wmShowDesc = null;
	private Boolean wmShowSymbol= null;
	private Location watermarkLocation = null;
	private Location imgWMLocation;
	private boolean hideImgWM = false;
	private Color watermarkColor = null;
	private Boolean wmUseDefaultColor;
	private Integer watermarkOpacity = null;
	private List labels = null;
	private ChartTheme chartTheme = null;
	private BarTheme barTheme = null;
	private ObjectProperty chartSymbol = new SimpleObjectProperty();
	private ObjectProperty lineChartLabel = new SimpleObjectProperty();
	private Boolean showFuturePoints = null;
	private Boolean showWaveLines = null;
	/**
	 * This starts as false, but fromJSON sets it to true when "rangeOutline" is absent. A freshly
	 * built chart and one read from JSON can therefore differ.
	 */
	private BooleanProperty rangeOutline = new SimpleBooleanProperty(false);
	private Boolean showRenkoTails = null;
	private Boolean showHRenkoTails = null;
	private Boolean normalizeHRenko = null;
	private Boolean restartDaily = null;
	private Boolean useHistorical = null;
	private Boolean zoomBarSize = null;
	private PFDisplay pfDisplay = null;

	private Integer priceAxisSpacing = null;
	private Boolean showGartleyLines = null;

	/**
	 * barType stays null until fromJSON or other code sets it, so getBarType can return null on a
	 * new instance.
	 */
	private ObjectProperty barType = new SimpleObjectProperty((Object)null);
	private ObjectProperty barInput = new SimpleObjectProperty(Enums.BarInput.CLOSE);
	private PercentChangeBar pcBar;
	/**
	 * pcTime is meaningful only together with pcBar when the bar type is PERCENT_CHANGE, which is
	 * the only case in which getNVPs writes it.
	 */
	private long pcTime = 0;
	private BarScheme barScheme;
	private ObjectProperty barData = new SimpleObjectProperty(Enums.BarData.MIDPOINT);
	private Boolean studyLabels = null;
	private ChartShade shade = null;
	private BooleanProperty showPriceAxis = new SimpleBooleanProperty(true);
	private BooleanProperty showBarLabels = new SimpleBooleanProperty(true);

	private BooleanProperty showTimeAxis = new SimpleBooleanProperty(true);
	private BooleanProperty showVolume = new SimpleBooleanProperty(true);
	private BooleanProperty showCrosshair = new SimpleBooleanProperty(true);
	private boolean hideBarLines = false;
	private BooleanProperty semiLog = new SimpleBooleanProperty(false);

	/**
	 * These three are read from the CG settings once, when the object is constructed. Later
	 * changes to the global settings do not reach existing instances unless "ext" is read from
	 * JSON.
	 */
	private BooleanProperty showResistance = new SimpleBooleanProperty(AppConfig.getCgSettings().isShowResistanceLines());
	private BooleanProperty showSupportLines = new SimpleBooleanProperty(AppConfig.getCgSettings().isShowSupportLines());
	private BooleanProperty extended = new SimpleBooleanProperty(AppConfig.getCgSettings().isExtended());
	private BooleanProperty showGrid = new SimpleBooleanProperty(false);

	private BooleanProperty showLegend = new SimpleBooleanProperty(true);
	private BooleanProperty showToolbar = new SimpleBooleanProperty(false);
	private Boolean showExchange = null;
	private Boolean showBarSize = null;

	private Boolean showSymbol = null;
	private Boolean showAnalysisName = null;
	private Boolean plLadder = null;
	private Boolean resolveTrendLines = null;
	/**
	 * The initial bar size is linear, with the app's chart interval for no particular instrument.
	 */
	private ObjectProperty barSize = new SimpleObjectProperty(BarSize.getBarSize(Enums.BarSizeType.LINEAR, AppConfig.getChartIntervalMinutes((MWInstrument)null)));
	/**
	 * The initial width is the default chart scale cast to int, which drops any fraction. fromJSON
	 * uses 6 instead when "barWidth" is missing.
	 */
	private IntegerProperty barWidth = new SimpleIntegerProperty((int)AppConfig.getDefaultChartScale());
	/**
	 * barLineWidth is 0 and barStroke is null until fromJSON sets both, so getBarStroke can return
	 * null on a new instance.
	 */
	private float barLineWidth;
	private Stroke barStroke;
	/**
	 * These wave defaults match the fallbacks in fromJSON and the defaults passed to getNVPs.
	 */
	private WaveVisibility waveVisibility = WaveVisibility.AUTO_HIDE;
	private WaveDegree hideBelowDegree = WaveDegree.PICO;
	private WaveDegree hideAboveDegree = WaveDegree.SUPER_MILLENNIUM;
	private TimeZone timeZone;
	private Integer minBars = null;
	private Integer maxLinearBars = null;
	private Integer maxNonLinearBars = null;
	private Integer maxTickDays = null;
	private Boolean maxTickDaysEnabled = null;
	/**
	 * A null displayBars makes getDisplayBars read the CG settings value instead.
	 */
	private Double displayBars = null;
}
