package com.melsanex.common.util;

import java.util.HashMap;
import java.util.Map;

/** Maps keys to int slot indexes; a key that has no slot gives the missing value set at creation. */
public class ObjectIndexMap {

  private final Map<Object, Integer> map = new HashMap<>();
  private final int missingValue;

  /** @param missingValue what get returns for a key that has no slot, such as -1 */
  public ObjectIndexMap(int missingValue) {
    this.missingValue = missingValue;
  }

  /** The slot of the key, or the missing value when it has none. */
  public Integer get(Object key) {
    Integer index = map.get(key);
    return index == null ? missingValue : index;
  }

  public void put(Object key, int index) {
    map.put(key, index);
  }

  public void clear() {
    map.clear();
  }
}
