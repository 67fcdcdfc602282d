/*
 * Keeps a list of historical data sources and serializes it to JSON under the "sources" key; the
 * JSON constructor rebuilds it, and addSource replaces any existing source that has the same bar
 * size.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;

import java.util.List;

import org.json.JSONObject;

public class DataSourceList implements JsonSerializable {

  public DataSourceList() {
  }
  
  public DataSourceList(JSONObject msg) {
    for(JSONObject json : msg.getObjList("sources")) {
      // Null entries and entries lacking a "file" key are skipped, and duplicates by bar size are
      // not removed here.
      if (json == null) continue;
      if (json.has("file")) sources.add(new HistDataSource(json));
    }
  }

  @Override
  public List getNVPs() {
    String p1 = collectionNameValue("sources", sources.asList());
    return CommonUtil.toList(p1);
  }

  public void addSource(HistDataSource source) {
    if (source == null) return;
    // Only one source is kept per bar size
    for(HistDataSource src : (List<HistDataSource>)getSources()) {
      if (src.getBarSize() == source.getBarSize())
        sources.remove(src);
    }
    sources.add(source);
  }

  public List getSources() {
    return sources.asList();
  }

  private SafeList sources = new SafeList();
}
