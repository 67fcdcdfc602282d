/*
 * Keeps import settings in a FileCacheLock store and writes them as a JSON sources array. The JSON
 * constructor rebuilds the list, skipping null entries and any without a file key. addSource drops
 * entries that have the same bar size before appending.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;

import java.util.List;

import org.json.JSONObject;

public class DataSourceList implements JSONSerializable {
  public DataSourceList() {}

  public DataSourceList(JSONObject json) {
    List<JSONObject> arr = json.getObjList("sources");
    for(JSONObject jobj : arr) {
      if ( jobj != null) {
        if ( jobj.has("file"))
          store.add(new ImportSettings(jobj));
      }
    }
  }

  @Override public List getNVPs() {
    return Util.list(toNVP("sources", store.toList()));
  }

  public void addSource(ImportSettings settings) {
    // A null settings is ignored, leaving the list unchanged.
    if ( settings == null) return;
    // replace any source with the same bar size
    for(ImportSettings fspec : getSources()) {
      // Bar sizes are compared with ==, so they match by identity.
      if ( fspec.getBarSize() == settings.getBarSize())
        store.remove(fspec);
    }
    store.add(settings);
  }

  public List<ImportSettings> getSources() {
    return store.toList();
  }

  private FileCacheLock store = new FileCacheLock();
}
