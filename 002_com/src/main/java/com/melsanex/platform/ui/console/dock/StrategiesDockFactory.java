/*
 * Saves a StrategiesDock as its table settings and rebuilds it from them. create returns null
 * without trade access, and missing or empty JSON gives a dock with the default column layout.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.ui.table.TableSettings;

import org.json.JSONObject;

class StrategiesDockFactory implements TableDockCodec {

    @Override 
    public String serialize(DockItem item) { 
        return wrapJson(tableToJson(((StrategiesDock)item).table));
    }

    @Override
    public DockItem create(JSONObject json) {
        if (!FeatureAccess.isTrade()) return null;
        if (json == null || json.isEmpty()) return new StrategiesDock();
        TableSettings settings = TableSettings.fromMap(json.toMap());
        return new StrategiesDock(settings);
    }
}
