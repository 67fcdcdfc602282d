package com.melsanex.platform.databean;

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
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.FontInfo;

import java.awt.Insets;
import java.awt.Point;
import java.util.List;
import java.util.TimeZone;

import drawing.ChartLabels;
import app.license.AppSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.CommonColors;
import com.melsanex.common.util.JsonSerializable;

class ChartSettingsDefinition extends com.melsanex.platform.databean.Settings.Definition
{
	/**
	 * A setting gets its default only through a map call in this method. The literal types matter:
	 * barLineWidth and rollAdjustAmount are passed as float, displayBars as double, and the other
	 * numbers as int.
	 */
	@Override protected void doMapping()
	{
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
		map("wmSymbolFont", FontDefaults.defaultSymbolFont());
		map("wmDescFont", FontDefaults.defaultDescFont());
		// The cast to java.awt.Color tells the compiler which map overload should receive this
		// null default.
		map("wmColor", (java.awt.Color)null);
		map("wmUseDefColor", true);
		map("wmShowDesc", false);
		map("wmShowSymbol", true);
		map("wmOpacity", 35);
		map("wmLoc", Location.CENTER);

		map("untitled", true);
		map("hidePrimaryName", false);

		map("crEnabled", false);
		map("crFont", new FontInfo(FontDefaults.defaultCrFont(), CommonColors.BLACK));
		if (AppSettings.isPartnerBrand())
			map("crText", "(c)Northwind Brokerage [MMM] [DD] [YYYY]");
		else
			map("crText", "(c)Acme Charting [MMM] [DD] [YYYY]");
		map("crLoc", Location.BOTTOM_LEFT);
		map("crInsets", new Insets(0, 0, 0, 0));

		map("barLineWidth", 1.0f);
		map("barScheme", BarScheme.NORMAL);
		// The partner brand defaults to flat-stick bars and every other build to candlesticks.
		map("barType", AppSettings.isPartnerBrand() ? BarType.FLATSTICK : BarType.CANDLESTICK);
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
		map("displayBars", 0.85);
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
		map("maxLinearBars", 25000);
		map("maxNonLinearBars", 15000);
		map("maxTickDays", 10);
		map("maxTickDaysEnabled", true);	
		map("resolveTrendLines", false);
		
		map("ctrlClick", ClickShortcut.PRICE_GUIDE);
		map("ctrlAltClick", ClickShortcut.TIME_GUIDE);
		map("shiftClick", ClickShortcut.TEXT);
		
		// TimeZone.getDefault() is read when the mapping runs, so the default is the JVM's zone at
		// that time, not a fixed zone.
		map("timeZone", TimeZone.getDefault());
		// Chart labels default to a null list, with a reader that wraps the stored data o in a
		// ChartLabels. defaultChartLabels below starts from a copy of an empty JsonSerializable
		// array and uses the same reader.
		map("chartLabels", (List)null, (o, prop)->new ChartLabels(o));
		map("defaultChartLabels", CommonUtil.copyArray(new JsonSerializable[0]), (o, prop)->new ChartLabels(o));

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
		map("rollAdjustAmount", 0f);
		map("imageFormat", "png");
		map("useLastImageName", false);
		map("windowSize", new Point(800, 600));
		map("showQuickEdit", true);
		map("eraseRuler", true);
		map("autoMoveBar", true);

		map("lineChartLabel", LineChartLabel.SYMBOL);
		map("timeMethod", TimeMethod.TRADING);
		// For nested settings the default is a fresh instance. The reader builds one from the
		// sub-object o.obj(prop) stored under this property's name.
		map("timeAxis", new TimeAxisSettings(), (o, prop) -> new TimeAxisSettings(o.obj(prop)));
		map("indicators", new IndicatorSettings(), (o, prop) -> new IndicatorSettings(o.obj(prop)));
		map("zoomBarSize", true);

		// Old names for backwards compatibility
		mapOldNames("studyTitleSimple", "studySimpleTitle");
		// Each mapOldNames call takes the current name first and the older name second; for
		// example, an "exchange" entry relates to showExchange.
		mapOldNames("showExchange", "exchange");
		mapOldNames("showSymbol", "symbol");
		mapOldNames("showAnalysisName", "analysisName");
	}
}
