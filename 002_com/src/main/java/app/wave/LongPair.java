/*
 * Pair of optional Long bounds; equals compares both ends with Util.compare, and clone returns a
 * copy holding the same two references.
 */
package app.wave;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;

class LongPair implements Identifiable {
  Long lower, upper;
  
  public LongPair copy() {
    LongPair p = new LongPair();
    p.lower = lower;
    p.upper = upper;
    return p;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o == null) return false;
    try {
      // A non-LongPair argument makes this cast throw, and the catch turns that into false.
      LongPair p = (LongPair)o;
      return Util.compare(lower, p.lower) && Util.compare(upper, p.upper);
    }
    catch(Exception e) {
      return false;
    }
  }

  @Override
  public Object clone() {
    return copy();
  }
}
