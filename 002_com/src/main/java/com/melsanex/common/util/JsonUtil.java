package com.melsanex.common.util;

/**
 * The name some callers use for JsonUtils, with the two checks and conversions they call as
 * JsonUtil.isJson(...) and JsonUtil.stringify(...).
 */
public interface JsonUtil {

  /** Whether s is non-empty JSON object or array text. */
  static boolean isJson(String s) {
    return JsonUtils.isJson(s);
  }

  /** The value as JSON text: an object writes its own JSON, a map becomes an object, a collection an array. */
  static String stringify(Object value) {
    return JsonUtils.toJsonString(value);
  }
}
