/*
 * Growable list of primitive longs backed by an array created with 20 slots on the first add and
 * doubled when full. Reads outside 0..size-1 return Long.MIN_VALUE instead of throwing.
 */
package com.melsanex.common.util;

public class LongList
{
  private long[] values;
  private int size=0;

  /**
   * Only resets the count; the array and its old values stay for reuse.
   */
  public void clear() { size=0; }
  public boolean isEmpty() { return size <= 0; }
  public int size() { return size; }
  public long get(int idx) { return (idx >= 0 && idx < size) ? values[idx] : Long.MIN_VALUE; }
  public long last() { return get(size-1); }
  public long first() { return get(0); }
  public void skipWhile(LongPredicate2 filter) {
    if(filter==null) return;
    int idx=0;
    while(idx < size) {
      if (!filter.test(values[idx])) break;
      idx++;
    }
  }
  /**
   * size is raised before ensureCapacity, so the 20th add sees size 20 >= 20 and grows the array
   * to 40 before writing index 19.
   */
  public void add(long val) { size++; ensureCapacity(); values[size-1] = val; }
  private void ensureCapacity() {
    if(size <= 0 ) return;
    if(values == null) values = new long[20];
    else if (size >= values.length) {
      long[] newValues = new long[2*values.length];
      System.arraycopy(values, 0, newValues, 0, values.length);
      values = newValues;
    }
  }
}
