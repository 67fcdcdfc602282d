/*
 * Supplies the chart settings keys, each paired with a default value, to the Settings.Definition
 * mapping. Most defaults are constants. A few depend on AppSettings.isBrandedEdition(), and the
 * time zone comes from the runtime. Four keys (chartLabels, defaultChartLabels, timeAxis,
 * indicators) also get a factory that builds the stored object from JSON. The mapOldNames calls at
 * the end give four keys a second accepted name.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.ChartSymbol;
import com.melsanex.platform.common.Enums.ClickShortcut;
import com.melsanex.platform.common.Enums.Layout;
import com.melsanex.platform.common.Enums.LineChartLabel;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.RollAdjustMethod;
import com.melsanex.platform.common.Enums.TimeMethod;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.FontInfo;

import figures.ChartLabel;
import app.cloud.AppSettings;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.util.List;
import java.util.TimeZone;

class ChartSettingsDefinition extends Settings.Definition {
	@Override
	protected void doMapping() {
		map("axisStyle", AxisStyle.SIMPLE);
		map("minBars", 0);
		map("defaultTool", Tool.DRAG_TOOL);
		map("revertTool", true);
		map("shade", ChartShade.NONE);
		map("calendarDays", false);
		map("grid", false);
		map("gridDash", true);
		map("tradeVisible", false);
		map("showOrders", true);
		map("showTrades", false);
		map("DOMVisible", false);
		map("orderBookVisible", false);
		map("groupStudies", false);
		map("rangeOutline", true);
		map("chartSymbol", ChartSymbol.SYMBOL);
		map("showWM", false);
		map("overlayVolume", true);
		map("showVolume", true);
		map("wmSymbolFont", AppFonts.getDisplayFont40());
		map("wmDescFont", AppFonts.getTitleFont22());
		// The cast only fixes which map overload receives the null, so wmColor starts with no
		// colour while wmUseDefColor is true.
		map("wmColor", (Color)null);
		map("wmUseDefColor", true);
		map("wmShowDesc", false);
		map("wmShowSymbol", true);
		map("wmOpacity", 35);
		map("wmLoc", Location.CENTER);
		map("untitled", true);
		map("hidePrimaryName", false);
		map("crEnabled", false);
		map("crFont", new FontInfo(AppFonts.getBoldFont12Text(), ColorConstants.BLACK));
		if(AppSettings.isBrandedEdition()) {
			map("crText", "(c)Sample Brokerage Inc [MMM] [DD] [YYYY]");
		}
		else {
			map("crText", "(c)Acme Charting [MMM] [DD] [YYYY]");
		}
		map("crLoc", Location.BOTTOM_LEFT);
		map("crInsets", new Insets(0, 0, 0, 0));
		map("barLineWidth", 1.0f);
		map("barScheme", BarScheme.NORMAL);
		// Branded editions default to FLATSTICK bars; all others default to CANDLESTICK.
		map("barType", AppSettings.isBrandedEdition() ? BarType.FLATSTICK : BarType.CANDLESTICK);
		map("barData", BarData.MIDPOINT);
		map("buttons", true);
		map("plLadder", false);
		map("showExchange", false);
		map("showSymbol", true);
		map("showBarSize", true);
		map("showAnalysisName", true);
		map("crossHair", false);
		map("autoScale", true);
		map("autoScalePriceOnly", false);
		map("lockStudies", false);
		map("lockBarSize", false);
		map("barSize", 15);
		map("studyPrefHeight", 90);
		map("studyMinHeight", 50);
		map("extendedData", true);
		map("infoOnSelect", true);
		map("middleLine", false);
		map("info", false);
		map("fillArea", false);
		map("wedgeUseAngle", false);
		map("confirmExit", true);
		map("autoBidAskInd", true);
		map("topSpace", 10);
		map("bottomSpace", 10);
		map("barWidth", 6);
		// A double, unlike the int bar counts around it, so this default keeps its fraction of
		// 0.85.
		map("displayBars", 0.85d);
		map("snapOpenClose", true);
		map("globalCrossHair", false);
		map("doubleCrossHair", true);
		map("solidCrossHair", false);
		map("lockScroll", false);
		map("semiLog", false);
		map("studyBarUpdates", false);
		map("studyDockLongNames", true);
		map("studyUseAccountPosition", false);
		map("studyLegendValues", false);
		map("barSizeSelector", false);
		map("birdsEyeView", false);
		map("birdsEyeLines", true);
		map("hoverPopupEnabled", true);
		map("hoverPopupDelay", 2000);
		map("drawCandleOutline", true);
		// Linear charts get a higher bar limit than non-linear ones: 25000 against 15000.
		map("maxLinearBars", 25000);
		map("maxNonLinearBars", 15000);
		map("maxTickDays", 10);
		map("maxTickDaysEnabled", true);
		map("resolveTrendLines", false);
		map("ctrlClick", ClickShortcut.PRICE_GUIDE);
		map("ctrlAltClick", ClickShortcut.TIME_GUIDE);
		map("shiftClick", ClickShortcut.TEXT);
		// Read when doMapping runs, so the default is whatever the JVM default zone is at that
		// moment.
		map("timeZone", TimeZone.getDefault());
		// No labels by default; the factory passes the whole json to ChartLabel rather than
		// json.obj(key) as the timeAxis and indicators factories do.
		map("chartLabels", (List)null, (json, key) -> new ChartLabel(json));
		// Starts as the list Util.list builds from an empty JSONSerializable array, not null as
		// chartLabels does.
		map("defaultChartLabels", Util.list(new JSONSerializable[0]), (json, key) -> new ChartLabel(json));
		map("priceBarSpacing", 2);
		map("doubleClickProperties", true);
		map("studyLabels", true);
		map("studyLayout", Layout.HORIZONTAL);
		map("studyTitleSimple", true);
		map("priceAxisSpacing", 25);
		map("linkMinRestore", true);
		map("autoLoadStudies", true);
		map("rollAllWindows", false);
		map("rollWatchlists", false);
		map("rollInstrSettings", false);
		map("rollAdjustMethod", RollAdjustMethod.LAST_CLOSE);
		map("rollAdjustAmount", 0.0f);
		map("imageFormat", "png");
		map("useLastImageName", false);
		map("windowSize", new Point(800, 600));
		map("showQuickEdit", true);
		map("eraseRuler", true);
		map("autoMoveBar", true);
		map("lineChartLabel", LineChartLabel.SYMBOL);
		map("timeMethod", TimeMethod.TRADING);
		// Each default is a new settings object; when reading from JSON the factory hands the
		// nested object under the key to the constructor.
		map("timeAxis", new TimeAxisSettings(), (json, key) -> new TimeAxisSettings(json.obj(key)));
		map("indicators", new IndicatorSettings(), (json, key) -> new IndicatorSettings(json.obj(key)));
		map("zoomBarSize", true);
		// Each mapOldNames call takes the current key first and the other accepted name second;
		// for example, the name studySimpleTitle goes with studyTitleSimple.
		mapOldNames("studyTitleSimple", "studySimpleTitle");
		mapOldNames("showExchange", "exchange");
		mapOldNames("showSymbol", "symbol");
		mapOldNames("showAnalysisName", "analysisName");
	}
}
