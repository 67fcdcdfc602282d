/*
 * Serializes a TradeReportDock as its ReportPane's JSON and recreates one from that JSON,
 * returning null when FeatureAccess.isTradeReport is false.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;

import org.json.JSONObject;

class TradeReportDockFactory implements TableDockCodec {

    @Override 
    public String serialize(DockItem item) { 
        return ((ReportPane)item.getContent()).toJSON();
    }

    @Override
    public DockItem create(JSONObject json) {
        if (!FeatureAccess.isTradeReport()) return null;
        return new TradeReportDock(json);
    }
}
