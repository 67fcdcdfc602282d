package com.melsanex.platform.service;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

class DataHolder implements JSONSerializable {

  /** historical_limits.json and local_data.json as one JSON array each; an empty list gives "", which HistData.loadCaches skips. */
  public String toJson(List items) { return collectionToJsonArray(items); }
}
