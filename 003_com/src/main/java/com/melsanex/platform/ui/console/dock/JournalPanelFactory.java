/*
 * Saves a journal panel as its table state only. Restoring returns null when the build edition
 * disables the journal. Null or empty JSON gives a default panel; otherwise the nested table
 * object or the flat form is read against JournalPanel.columns.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.BuildEdition;

import org.json.JSONObject;

/** Creates JournalPanel objects */
class JournalPanelFactory implements DockCodec {

  @Override
  public String serialize(DockItem dockable) {
    JournalPanel panel = (JournalPanel)dockable;
    return toJsonString(tableState(panel.table));
  }

  @Override
  public DockItem deserialize(JSONObject json) {
    if (!BuildEdition.isJournalEnabled()) return null;
    if (json == null || json.isEmpty()) return new JournalPanel();
    DockItem panel;
    if (json.has("table"))
      panel = new JournalPanel(readTable(json.obj("table"), JournalPanel.columns));
    else
      panel = new JournalPanel(readTable2(json, JournalPanel.columns));
    return panel;
  }
}
