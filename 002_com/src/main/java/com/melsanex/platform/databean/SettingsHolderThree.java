package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes the watch lists as one JSON array.
 */
class SettingsHolderThree
implements JSONSerializable {
  @Override
  public String toJsonString(List items) { return collectionToJsonArray(items); }
}
