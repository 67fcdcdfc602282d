/*
 * Restores a DockableWatchList from JSON and saves it back. fromJson looks the watchlist up by id,
 * then by name, then falls back to the next available one. The view type comes from "type" or, on
 * older saves, from "showGrid". The presence of "v" chooses between readTable2 and readTable.
 * toJson always writes "v" set to "2", so a dock saved here is read back through readTable2. The
 * search text is saved only when it is non-empty after normalizing, and the filter only when a
 * flag is set. Section names are stored under "collapsed" and passed back to the constructor on
 * load.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.PlaceholderDockable;
import com.melsanex.platform.common.Enums.WatchListType;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.WLSection;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.AccountTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class WatchListDockCodec implements DockCodec {

  @Override
  public DockItem fromJson(JSONObject obj) {
    // try to find the watchlist by id first
    WatchList wl = WatchLists.byId(obj.str("id"));
    if (wl == null)
      wl = WatchLists.byName(obj.str("name"));
    if (wl == null) {
      CommonUtil.log.warning("WatchListDock::read() watchlist not found: " + obj.str("name") + " id: " + obj.str("id"));
      // Fall back to another watchlist
      wl = DockableWatchList.nextWatchList();
      // When no watchlist can be found at all, the saved dock becomes a placeholder titled
      // "Undefined".
      if (wl == null)
        return new PlaceholderDockable("Undefined");
      // Record the fallback watchlist's id
      obj.put("id", wl.getId());
    }

    // TABLE is the default. A legacy "showGrid" flag gives BUY_SELL only when no "type" key
    // exists, and an unknown type name makes valueOf throw, which leaves TABLE.
    WatchListType type = WatchListType.TABLE;
    if (obj.has("type")) {
      try {
        type = WatchListType.valueOf(obj.str("type"));
      }
      catch (Exception ignore) {
      }
    }
    else if (obj.is("showGrid"))
      type = WatchListType.BUY_SELL;

    Flag flag = Flag.get(obj.str("filter"));
    String text = obj.str("search");
    AccountTableModel model;
    // Both branches read the "table" entry against the full account column list and differ only in
    // the decoder.
    if (obj.has("v")) {
      var cols = AccountService.getAccountColumns();
      model = readTable2(obj.obj("table"), cols);
    }
    else {
      var cols = AccountService.getAccountColumns();
      model = readTable(obj.obj("table"), cols);
    }
    DockableWatchList watch = new DockableWatchList(wl, model, type, flag, text, obj.getStringList("collapsed"));
    watch.linkToChart.set(obj.is("link"));
    watch.editMode.set(obj.is("edit"));
    return watch;
  }

  // Save the watchlist information using version 2 of the dock encoding
  @Override
  public String toJson(DockItem item) {
    DockableWatchList watch = (DockableWatchList) item;
    HashMap<String, Object> obj = new HashMap<String, Object>();
    obj.put("v", "2");
    obj.put("id", watch.watchList.getId());
    obj.put("type", watch.watchListType.get().name());
    obj.put("link", watch.linkToChart.get());
    obj.put("edit", watch.editMode.get());
    Flag flag = watch.flagFilter.get();
    if (flag != null) obj.put("filter", flag.getId());
    String searchText = CommonUtil.normalizeText(watch.searchText.get());
    if (!CommonUtil.isEmpty(searchText))
      obj.put("search", searchText);
    watch.refreshTable();
    obj.put("table", watch.rowFactory.getTableColumns());
    // Store section state
    List<String> list = new ArrayList<>();
    for (Map.Entry<WLSection, Boolean> entry : watch.expandedSections.entrySet()) {
      // Only sections mapped to true are saved. Null or false entries are skipped.
      if (entry.getValue() != null && entry.getValue()) {
        list.add(entry.getKey().getName());
      }
    }
    // The "collapsed" key is left out entirely when no section qualifies.
    if (!list.isEmpty())
      obj.put("collapsed", list);
    return toJsonObject(obj);
  }
}
