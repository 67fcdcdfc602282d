package com.melsanex.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The points of a figure keyed by their coordinate (start, end, ...), in the order they were first
 * set. keys() and values() return new lists, so callers may change those without touching the map.
 */
public class CoordinateMap {

  private final Map<Object, Object> map = new LinkedHashMap<>();

  /** The point for the coordinate, or null when none is set. */
  public Object get(Object coord) {
    return map.get(coord);
  }

  /** The same as {@link #get(Object)}. */
  public Object find(Object coord) {
    return get(coord);
  }

  /** Sets the point for the coordinate and returns the point it replaces, or null. */
  public Object put(Object coord, Object point) {
    return map.put(coord, point);
  }

  /** Removes the coordinate and returns its point, or null when it was not set. */
  public Object remove(Object coord) {
    return map.remove(coord);
  }

  /** The coordinates that have a point, in the order they were first set. */
  public List keys() {
    return new ArrayList<>(map.keySet());
  }

  /** The points, in the order of their coordinates. */
  public List values() {
    return new ArrayList<>(map.values());
  }

  public int size() {
    return map.size();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  /** A new map with the same coordinates and points (the points themselves are shared). */
  public CoordinateMap copy() {
    CoordinateMap copy = new CoordinateMap();
    copy.map.putAll(map);
    return copy;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CoordinateMap other && map.equals(other.map);
  }

  @Override
  public int hashCode() {
    return map.hashCode();
  }

  @Override
  public String toString() {
    return map.toString();
  }
}
