/*
 * Saves a journal tab as its table settings in JSON. It rebuilds the tab from a nested "table"
 * object when one is present, or otherwise from the top level. Null or empty JSON gives default
 * settings, and nothing is created when trading is unsupported.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;

import org.json.JSONObject;

class JournalDockSerializer implements TableDockCodec {

  @Override
  public String serialize(DockItem item) {
    JournalDockPanel p = (JournalDockPanel)item;
    return mapToJson(tableSettingsMap(p.table));
  }

  @Override
  public DockItem create(JSONObject json) {
    if (!FeatureAccess.isTradeSupported()) return null;
    if (json == null || json.isEmpty()) return new JournalDockPanel();
    if (json.has("table")) return new JournalDockPanel(readTableSettings(json.obj("table"), JournalDockPanel.columns));
    return new JournalDockPanel(readTableSettingsFrom(json, JournalDockPanel.columns));
  }
}
