/*
 * An insertion-ordered LinkedHashMap that evicts its eldest entry whenever a put leaves it holding
 * more than 200.
 */
package com.melsanex.platform.common;

import java.util.LinkedHashMap;
import java.util.Map;

class BoundedLinkedMap extends LinkedHashMap
{
  @Override
  protected boolean removeEldestEntry(Map.Entry eldest)
  {
    return size() > 200;
  }
}
