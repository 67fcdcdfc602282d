/*
 * Saves a watch list dock as a version-2 JSON object and rebuilds a dock from such an object. The
 * object holds the list id, view type, link and edit flags, an optional flag filter and search
 * text, table settings, and the names of collapsed sections. Reading looks the list up by id, then
 * by name, then takes the next available watch list, and uses an empty placeholder item when none
 * exists. Objects without the v key use the older table-settings reader, and a missing type is
 * inferred from the older showGrid flag.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.EmptyDockItem;
import com.melsanex.platform.common.Enums.WatchListType;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.WLSection;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONObject;

class WatchListDockCodec implements TableDockCodec {
  @SuppressWarnings("unchecked")
  @Override
  public String serialize(DockItem item) {
    DockableWatchList dock = (DockableWatchList)item;
    HashMap<String, Object> root = new HashMap<>();
    // The v marker makes create choose readTableSettingsFrom when reading back.
    root.put("v", "2");
    root.put("id", dock.watchList.getId());
    root.put("type", dock.watchListType.get().name());
    root.put("link", dock.linked.get());
    root.put("edit", dock.editMode.get());
    Flag flag = dock.flagFilter.get();
    if (flag != null) root.put("filter", flag.getId());
    String filter = Util.trim(dock.searchText.get());
    if (!Util.isEmpty(filter)) root.put("search", filter);
    dock.resetTable();
    root.put("table", dock.rowFactory.toMap());
    List<String> collapsed = new ArrayList<>();
    for (Entry<WLSection, Boolean> entry : dock.expandedSections.entrySet())
      if (entry.getValue() != null && entry.getValue()) collapsed.add(entry.getKey().getName());
    if (!collapsed.isEmpty()) root.put("collapsed", collapsed);
    return mapToJson(root);
  }

  @Override
  public DockItem create(JSONObject root) {
    String id = root.str("id");
    WatchList wl = WatchLists.byId(id);
    if (wl == null) wl = WatchLists.byName(root.str("name"));
    if (wl == null) {
      Util.log.warning("WatchListDock::read() watchlist not found: " + root.str("name") + " id: " + root.str("id"));
      wl = DockableWatchList.nextWatchList();
      if (wl == null) return new EmptyDockItem("Undefined");
      // Records the substitute list's id in root in place of the one that was not found.
      root.put("id", wl.getId());
    }
    WatchListType wlType = WatchListType.TABLE;
    if (root.has("type")) {
      try {
        // An unknown type name throws, and the exception is swallowed, leaving TABLE.
        wlType = WatchListType.valueOf(root.str("type"));
      }
      catch (Exception ignore) {}
    }
    else if (root.is("showGrid"))
      wlType = WatchListType.BUY_SELL;
    Flag flag = Flag.get(root.str("filter"));
    // An object without the v key is an older save.
    TableSettings settings = !root.has("v") ? readTableSettings(root.obj("table"), ServiceManager.getWatchListColumns()) :
        readTableSettingsFrom(root.obj("table"), ServiceManager.getWatchListColumns());
    DockableWatchList dock = new DockableWatchList(wl, settings, wlType, flag, root.str("search"), root.getStringList("collapsed"));
    dock.linked.set(root.is("link"));
    dock.editMode.set(root.is("edit"));
    return dock;
  }
}
