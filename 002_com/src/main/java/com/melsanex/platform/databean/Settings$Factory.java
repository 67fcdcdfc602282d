package com.melsanex.platform.databean;

import org.json.JSONObject;

/*
 * Used to decode a setting stored in a JSONObject
 */
public interface Settings$Factory {

  /**
   * Decodes the setting named name from jc. The receiver is the container holding the setting, not
   * the value itself.
   */
  public Object fromJSON(JSONObject jc, String name);

  /**
   * Serialization is delegated to FactoryHolder, which is given this factory.
   */
  default String toJSON(String name, Object value) {
      return new FactoryHolder(this).serialize(name, value);
  }
}
