package com.melsanex.platform.databean;

import com.melsanex.common.util.JsonSerializable;

import java.util.Collection;

/**
 * Writes a collection of settings objects as one JSON array, each object as its own toJSON text,
 * for the files that the settings are read back from.
 */
class JsonWriter implements JsonSerializable {
  String toJson(Collection items) {
    return collectionToJsonArray(items);
  }
}
