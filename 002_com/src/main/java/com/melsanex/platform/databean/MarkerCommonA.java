package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Writes the sections of the order directory's file (OrderDirectory.write).
 */
class MarkerCommonA
implements JSONSerializable {
  String listField(String key, Collection items) { return collectionNameValue(key, items); }
  String stringField(String key, String value) { return stringNameValue(key, value); }
  String valueField(String key, String value) { return nameValuePair(key, value); }
  String mapField(String key, Map map) { return mapNameValue(key, map); }
  /** One JSON object of the fields; empty fields are left out. */
  String object(String[] fields) { return joinJsonObjectFields(fields); }
  /** The whole document: one JSON object of the sections. */
  String document(List sections) { return collectionToJson(sections); }
}
