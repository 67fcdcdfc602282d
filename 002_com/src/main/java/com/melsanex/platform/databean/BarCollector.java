package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes the chart templates as the JSON array of their file.
 */
class BarCollector
implements JSONSerializable {
  /** The templates as one JSON array (each as its own JSON); an empty list gives "". */
  public String toJSON(List items) { return collectionToJsonArray(items); }
}
