/*
 * Lets a type supply, through toJson, the value that nameValuePair writes in its place.
 */
package com.melsanex.common.util;

public interface ServiceSettings {
  public Object toJson();
}
