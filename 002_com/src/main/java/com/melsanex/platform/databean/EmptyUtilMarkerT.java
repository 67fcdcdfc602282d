package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes the custom columns as the JSON array of their file.
 */
class EmptyUtilMarkerT implements JSONSerializable
{
  /** The columns as one JSON array (each as its own JSON); an empty list gives "". */
  public String toJson(List items) { return collectionToJsonArray(items); }
}
