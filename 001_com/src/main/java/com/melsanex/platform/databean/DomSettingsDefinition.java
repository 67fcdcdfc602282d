/*
 * Registers the depth-of-market settings and their defaults: order entry options, grid and table
 * look, column colors and alignments, histogram options, size limits, button ids, a bottom panel
 * layout and market maker colors.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.sdk.common.ColorInfo;
import widgets.BottomPanelConfig;
import widgets.BottomWidget;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;

import org.json.JSONObject;

import static com.melsanex.common.CommonUtils.asList;
import static com.melsanex.common.ui.UIUtil.rgbColor;
import static com.melsanex.common.ui.UIUtil.toAwtColor;

class DomSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    map("quantity", 0f);
    // The cast picks the map overload that receives this null default.
    map("exitStrategy", (String)null);

    map("tif", TIF.GTC);
    map("attachMethod", ExitAttach.ENTRY_PRICE);
    // Mapped with the enum class instead of a constant, unlike tif and attachMethod.
    map("orderExpiry", OrderExpiry.class);
    map("fixedRowHeight", 24);
    map("fixedRowHeightEnabled", false);

    map("stripe", true);
    map("tableFont", (Font)null);

    map("loc", Align.RIGHT);
    map("orderTicket", false);

    map("grid", false);
    // Grid color defaults to an even grey, 100 on each RGB channel.
    map("gridColor", rgbColor(100, 100, 100));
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
    // Each limit has a value and a separate Enabled flag; here maxRows is 200 and on.
    map("maxRows", 200);
    map("maxRowsEnabled", true);

    map("highlight", true);
    map("bidTable", (JSONObject)null);
    map("askTable", (JSONObject)null);

    // Value column
    map("valueColumn", true);
    map("sumColumn", false);
    map("mmColumn", true);
    map("highlight", false);
    map("bidPriceColor", (java.awt.Color)null);
    map("askPriceColor", (java.awt.Color)null);
    map("bidPriceAlign", Align.RIGHT);
    map("askPriceAlign", Align.LEFT);
    map("bidColFill", new ColorInfo(Color.BLUE, false));
    map("askColFill", new ColorInfo(Color.RED, false));

    // Histograms
    map("showBidAskHist", true);
    map("showBidAskTotals", true);
    map("bidHistAlign", Align.RIGHT);
    map("askHistAlign", Align.LEFT);
    map("bidHistFill", (java.awt.Color)null);
    map("askHistFill", (java.awt.Color)null);

    // Market Maker
    map("bidAlign", Align.RIGHT);
    map("askAlign", Align.LEFT);

    // Both size limits start at 1000, with their Enabled flags off.
    map("fixedMaxSize", 1000);
    map("fixedMaxSizeEnabled", false);
    map("maxSize", 1000);
    map("maxSizeEnabled", false);
    map("maxVisible", false);
    
    // Buttons
    map("showButtons", true);
    // Five button ids are on by default.
    map("buttons", asList("buyMkt", "sellMkt", "flattenAll", "cancelAll", "reverse"));

    // Bottom Panel
    List<BottomWidget> bwidgets = asList(
            new BottomWidget(TPWidget.FLOW_PANE,     asList(TPWidget.ACCOUNT_CHOOSER, TPWidget.POS_LABEL, TPWidget.PL_LABEL)),
            new BottomWidget(TPWidget.FLOW_PANE,     asList(TPWidget.BUY_MKT, TPWidget.SELL_MKT, TPWidget.FLATTEN_ALL, TPWidget.CANCEL_ALL, TPWidget.REVERSE)),
            new BottomWidget(TPWidget.EXIT_STRATEGY)
            );
    // The default panel has three widgets: a flow pane with the account chooser and position and
    // P&L labels, a flow pane with the five order buttons, and an exit strategy widget. The lambda
    // rebuilds the config with BottomPanelConfig.fromJson from the object stored under key.
    map("bottomPanel", new BottomPanelConfig("Bottom Panel", bwidgets), (p,key)->BottomPanelConfig.fromJson(p.obj(key)));
    map("bottomPanelEnabled", true);
    
    // MM Params
    map("expandMMs", false);
    map("showMMColors", true);
    // Seven JavaFX colors go through toAwtColor(c, 80) in list order before being passed to
    // mapColors.
    List<java.awt.Color> colors = new ArrayList<>();
    for (Color c : asList(Color.YELLOW, Color.GREEN, Color.LIGHTBLUE, Color.RED, Color.BLUE, Color.PINK, Color.GRAY)) {
      colors.add(toAwtColor(c, 80));
    }
    mapColors("mmColors", colors);
  }
}
