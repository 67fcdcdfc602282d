/*
 * Gives short names to three JSONSerializable helpers; the constructor only rejects a null color
 * map and does not store it.
 */
package com.melsanex.platform.databean;

import java.util.Objects;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

class ColorMapHolder implements JSONSerializable
{
  ColorMapHolder(ColorMap _obj) {  Objects.requireNonNull(_obj);  }

  String join(String[] fields) { return joinJsonObjectFields(fields); }
  String entry(String key, List values) { return collectionNameValue(key, values); }
  String boolEntry(String key, boolean value) { return booleanNameValue(key, value); }
}
