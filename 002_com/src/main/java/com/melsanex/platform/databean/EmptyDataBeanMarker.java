package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes the note styles as one JSON array.
 */
class EmptyDataBeanMarker implements JSONSerializable {
  String serialize(List items) { return collectionToJsonArray(items); }
}
