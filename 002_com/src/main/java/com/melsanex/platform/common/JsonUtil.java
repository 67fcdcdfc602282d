package com.melsanex.platform.common;

import com.melsanex.platform.databean.MWInstrument;

import java.util.Collection;

/**
 * The settings JSON helpers under the names MWInstrument calls them by: everything is ChartContext2's
 * (this version's settings codec, whose static lookups MWInstrument calls as JsonUtil.xxx), and the
 * members below give its helpers those names. Each pair method gives one "name":value fragment, or
 * "" when there is nothing to write.
 */
public interface JsonUtil extends ChartContext2 {

  static MWInstrument resolveInstrument(String str, boolean forceCreate, boolean createIfMissing) { return ChartContext2.resolveInstrument(str, forceCreate, createIfMissing); }

  /** A special "$..." symbol (such as $ES$) resolved to an instrument, or null. */
  static MWInstrument parseSpecialSymbol(String str) { return ChartContext2.parseSpecialSymbol(str); }

  /** The value always quoted, even when it looks like JSON. */
  default String textNVP(String key, String value) { return quotedNameValue(key, value); }
  /** The per-service symbol settings as a JSON array of objects (read back by setServiceMapConfig). */
  default String serviceMapToConfig(Collection infos) { return collectionToJsonArray(infos); }
}
