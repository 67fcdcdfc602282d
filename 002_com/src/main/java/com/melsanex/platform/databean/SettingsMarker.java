package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes the exit strategies as one JSON array.
 */
class SettingsMarker implements JSONSerializable {
  String toJSONString(List items) { return collectionToJsonArray(items); }
}
