/*
 * Restores a news dock by building a fresh NewsPanel, ignoring its JSON.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;

import org.json.JSONObject;

class NewsPanelFactory implements TableDockCodec {
  @Override
  public DockItem create(JSONObject obj) {
    return new NewsPanel();
  }
}
