/*
 * Mutable holder for one order's instrument, quantity, sorted pending and child ids, completion
 * flag, error and timestamp.
 */
package fxcm;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWInstrument;

import java.util.SortedSet;
import java.util.TreeSet;

public class OrderInfo {

  public MWInstrument instrument;
  public int quantity;
  public SortedSet pendingIds = new TreeSet();
  public SortedSet childIds = new TreeSet();
  public boolean done = false;
  public MWException error;
  public long timestamp;

}
