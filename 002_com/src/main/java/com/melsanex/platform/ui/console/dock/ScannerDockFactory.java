/*
 * Saves a ScannerDock's link flag and the name of its selected scan, and restores both when the
 * scan feature is available.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.ScanInfo;

import org.json.JSONObject;

class ScannerDockFactory implements TableDockCodec {

    @Override 
    public String serialize(DockItem item) { 
        ScannerDock panel = (ScannerDock)item;
        ScanInfo info = panel.getScanInfo();
        return toJsonArray(
            jsonBoolean("link", panel.isLinked()),
            jsonOptionalString("selected", info == null ? null : info.getName())
        );
    }

    @Override
    public DockItem create(JSONObject json) {
        // Without scan access null is returned instead of a dock. The link flag defaults to true
        // when absent, and a name that ScanInfo.find does not resolve leaves the dock's scan
        // unset.
        if (!FeatureAccess.isScan()) return null;
        ScannerDock panel = new ScannerDock();
        panel.setLinked(json.is("link", true));
        ScanInfo info = ScanInfo.find(json.str("selected"));
        if (info != null) panel.setScanInfo(info);
        return panel; 
    }
}
