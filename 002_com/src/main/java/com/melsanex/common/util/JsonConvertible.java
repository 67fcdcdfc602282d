package com.melsanex.common.util;

/**
 * An object that gives its settings as a map, which JsonSerializable writes as a nested JSON
 * object, or as one value of its own (a record in text form, say), which is written as that value.
 */
public interface JsonConvertible {

  Object toJson();
}
