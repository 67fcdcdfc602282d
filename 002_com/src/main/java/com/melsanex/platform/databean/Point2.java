package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes the component templates as the JSON array of their file.
 */
class Point2
implements JSONSerializable {
  /** The templates as one JSON array (each as its own JSON); an empty list gives "". */
  @Override
  public String toJson(List items) { return collectionToJsonArray(items); }
}
