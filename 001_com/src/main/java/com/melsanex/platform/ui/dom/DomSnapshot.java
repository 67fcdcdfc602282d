/*
 * Bundles a row list with its lookup maps by int, key and price, so the four can be held and
 * passed together as one unit.
 */
package com.melsanex.platform.ui.dom;

import java.util.List;
import java.util.Map;

import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;

class DomSnapshot {
  final List rows;
  final MutableIntObjectMap intMap;
  final Map keyMap;
  final Map priceMap;
  
  DomSnapshot(List rows, MutableIntObjectMap intMap, Map keyMap, Map priceMap) {
    this.rows = rows;
    this.intMap = intMap;
    this.keyMap = keyMap;
    this.priceMap = priceMap;
  }
}
