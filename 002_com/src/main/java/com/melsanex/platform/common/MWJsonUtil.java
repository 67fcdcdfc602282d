package com.melsanex.platform.common;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.TimeFrame;

import java.util.Collection;

import org.json.JSONObject;

/**
 * The settings JSON helpers under the name this version's files use: everything is
 * JsonSettingsCodec's, and the members below give its helpers the names these files call them by.
 * Each entry method gives one "name":value pair, or "" when there is nothing to write.
 */
public interface MWJsonUtil extends JsonSettingsCodec {
  static BarSize parseBarSize(String val) { return JsonSettingsCodec.parseBarSize(val); }
  static MWInstrument resolveInstrument(String str, boolean scannerOnly, boolean create) { return JsonSettingsCodec.resolveInstrument(str, scannerOnly, create); }
  static TimeFrame parseTimeFrame(JSONObject item) { return JsonSettingsCodec.parseTimeFrame(item); }
  static String guideToJson(String name, GuideInfo gi) { return JsonSettingsCodec.guideInfoJson(name, gi); }

  default String jsonEntry(String key, Object value) { return nameValuePair(key, value); }
  /** The pair only when the value differs from the default (the default is what reading fills in). */
  default String jsonEntry(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, int value, int defValue) { return intNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, long value, long defValue) { return longNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, float value, float defValue) { return floatNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, double value, double defValue) { return doubleNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, Collection value, Collection defValue) { return collectionNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, Object value, Object defValue) { return nameValuePairIfChanged(key, value, defValue); }

  /** A text value, or JSON object or array text written as it is. */
  default String jsonNamed(String key, String value) { return stringNameValue(key, value); }
  /** JSON value text written as it is, never quoted; empty text gives "". */
  default String jsonRaw(String key, String json) { return json == null || json.isEmpty() ? "" : nameKey(key) + json; }
  /** The pairs as one JSON object, the empty ones left out. */
  default String jsonObject(String... entries) { return joinJsonObjectFields(entries); }

  default String booleanNvp(String key, Boolean value) { return nameValuePair(key, value); }
  default String booleanNvpWithDefault(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  default String integerNvp(String key, Integer value) { return nameValuePair(key, value); }
  default String stringNvp(String key, String value) { return stringNameValue(key, value); }
  default String nvpString(String key, String value) { return stringNameValue(key, value); }
  /** Free text or an id: always quoted, even when it looks like JSON. */
  default String textNvp(String key, String value) { return quotedNameValue(key, value); }
  default String idNvp(String key, String value) { return quotedNameValue(key, value); }
  /** An AWT or JavaFX font. */
  default String fontNvp(String key, Object font) { return nameValuePair(key, font); }

  default BarSize readBarSize(JSONObject item, String key) { return barSizeFromJson(item, key); }
  default MWInstrument readInstrument2(JSONObject item, String key) { return mwInstrumentFromJson(item, key); }
}
