package com.melsanex.platform.databean;

/*
 * Used to decode the keys of map settings from their String form
 */
public interface Settings$ValueFactory {

  /**
   * Turns the string form of a map key back into a key object.
   */
  public Object fromJSON(String nvp);

  /**
   * Serialization is delegated to ValueFactoryHolder, which is given this factory.
   */
  default String toJSON(String name, Object value) {
      return new ValueFactoryHolder(this).serialize(name, value);
  }
}
