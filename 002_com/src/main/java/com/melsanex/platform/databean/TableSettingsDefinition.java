/*
 * Declares defaults for the order-table settings: order defaults, row and grid layout, display
 * toggles, bid/ask column colors and alignment, size limits, buttons, the bottom panel and
 * market-maker colors. Each map call binds a key to its default, and null defaults are cast so
 * Java picks the overload for that type.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.sdk.common.ColorInfo;
import order.settings.BottomPanelItem;
import order.settings.BottomPanelSettings;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class TableSettingsDefinition extends Settings.Definition {

	@Override
	protected void doMapping() {
		map("quantity", 0.0F);
		map("exitStrategy", (String) null);
		map("tif", TIF.GTC);
		map("attachMethod", ExitAttach.ENTRY_PRICE);
		// This key is mapped to the enum class itself, not to one of its constants.
		map("orderExpiry", OrderExpiry.class);
		map("fixedRowHeight", 24);
		map("fixedRowHeightEnabled", false);
		map("stripe", true);
		map("tableFont", (Font) null);
		map("loc", Align.RIGHT);
		map("orderTicket", false);
		map("grid", false);
		map("gridColor", UIUtil.rgb(100, 100, 100));
		map("gridv", 1);
		map("gridh", 1);
		map("totals", true);
		map("showExitStrategies", true);
		map("pl", true);
		map("qs", true);
		map("tb", true);
		map("updateInterval", 200);
		map("showSpread", true);
		map("showPl", true);
		map("maxRows", 200);
		map("maxRowsEnabled", true);
		map("highlight", true);
		map("bidTable", (JSONObject) null);
		map("askTable", (JSONObject) null);
		map("valueColumn", true);
		map("sumColumn", false);
		map("mmColumn", true);
		map("highlight", false);
		map("bidPriceColor", (Color) null);
		map("askPriceColor", (Color) null);
		map("bidPriceAlign", Align.RIGHT);
		map("askPriceAlign", Align.LEFT);
		// These two fills use JavaFX colors wrapped in ColorInfo, while the other color keys here
		// take AWT colors.
		map("bidColFill", new ColorInfo(javafx.scene.paint.Color.BLUE, false));
		map("askColFill", new ColorInfo(javafx.scene.paint.Color.RED, false));
		map("showBidAskHist", true);
		map("showBidAskTotals", true);
		map("bidHistAlign", Align.RIGHT);
		map("askHistAlign", Align.LEFT);
		map("bidHistFill", (Color) null);
		map("askHistFill", (Color) null);
		map("bidAlign", Align.RIGHT);
		map("askAlign", Align.LEFT);
		map("fixedMaxSize", 1000);
		map("fixedMaxSizeEnabled", false);
		map("maxSize", 1000);
		map("maxSizeEnabled", false);
		map("maxVisible", false);
		map("showButtons", true);
		map("buttons", Util.list("buyMkt", "sellMkt", "flattenAll", "cancelAll", "reverse"));
		// The default panel holds three items: account chooser with position and P/L labels, a
		// pane with the same five actions as the buttons list, and the exit-strategy widget.
		List<BottomPanelItem> bpItems = Util.list(
				new BottomPanelItem(TPWidget.FLOW_PANE, Util.list(TPWidget.ACCOUNT_CHOOSER, TPWidget.POS_LABEL, TPWidget.PL_LABEL)),
				new BottomPanelItem(TPWidget.FLOW_PANE, Util.list(TPWidget.BUY_MKT, TPWidget.SELL_MKT, TPWidget.FLATTEN_ALL, TPWidget.CANCEL_ALL, TPWidget.REVERSE)),
				new BottomPanelItem(TPWidget.EXIT_STRATEGY));
		// The lambda reads a saved panel back through BottomPanelSettings.fromJson from the object
		// stored under its key.
		map("bottomPanel", new BottomPanelSettings("Bottom Panel", bpItems), (json, key) -> {
			return BottomPanelSettings.fromJson(json.obj(key));
		});
		map("bottomPanelEnabled", true);
		map("expandMMs", false);
		map("showMMColors", true);
		// Seven market-maker colors, each given alpha 80 through UIUtil.withAlpha, are registered
		// in order with mapColors.
		List mmColors = new ArrayList();
		for (javafx.scene.paint.Color c : Util.list(javafx.scene.paint.Color.YELLOW, javafx.scene.paint.Color.GREEN, javafx.scene.paint.Color.LIGHTBLUE,
				javafx.scene.paint.Color.RED, javafx.scene.paint.Color.BLUE, javafx.scene.paint.Color.PINK, javafx.scene.paint.Color.GRAY)) mmColors.add(UIUtil.withAlpha(c, 80));
		mapColors("mmColors", mmColors);
	}

}
