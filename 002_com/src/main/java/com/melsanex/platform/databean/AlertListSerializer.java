package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes a list of settings beans as the JSON array of their file.
 */
class AlertListSerializer implements JSONSerializable
{
  /** The alerts as one JSON array (each item as its own JSON); an empty list gives "". */
  public String toJson(List items) {
    return collectionToJsonArray(items);
  }
}
