package com.melsanex.common.util;

import java.util.List;

/**
 * Writes a list as a JSON array for the static helpers of JsonSerializable.
 */
class JsonListWriter implements JsonSerializable {

  /** The items as a JSON array; maps and lists nest, other values are written as in toJsonValue. */
  String write(List items) {
    return collectionToJsonArray(items);
  }
}
