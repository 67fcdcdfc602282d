package com.melsanex.common.util;

import java.util.Map;

/**
 * An object that gives its settings as a map, which JsonSerializable writes as a nested JSON
 * object.
 */
public interface JsonConvertible {

  Map toJson();
}
