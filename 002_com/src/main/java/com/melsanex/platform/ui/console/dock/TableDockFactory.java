/*
 * Saves and restores an AccountsPanel from its account table's settings. create returns null
 * without trade access and builds default columns for missing or empty JSON. Otherwise it reads
 * column settings against ServiceManager's account columns, either from a nested "table" object or
 * from the top-level JSON.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceManager;

import org.json.JSONObject;

class TableDockFactory implements TableDockCodec {

    @Override 
    public String serialize(DockItem item) { 
        return wrapJson(tableToJson(((AccountsPanel)item).accountTable));
    }

    @Override
    public DockItem create(JSONObject json) {
        if (!FeatureAccess.isTrade()) return null;
        if (json == null || json.isEmpty()) return new AccountsPanel();
        if (json.has("table")) return new AccountsPanel(readTableSettings(json.obj("table"), ServiceManager.getAccountColumns()));
        else return new AccountsPanel(readTableSettingsFrom(json, ServiceManager.getAccountColumns()));
    }
}
