/*
 * Extends TradeBar with two boolean flags and two float values, starting at false and zero. They
 * are read and written only through plain accessors, and nothing in this class acts on them.
 */
package app.bars;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;

/**
 * A simple bar subclass that adds two flags and two values.
 */
public class FlaggedBar extends TradeBar {
  private boolean flagOne = false;
  private boolean flagTwo = false;
  private float valueOne = 0;
  private float valueTwo = 0;
  
  /**
   * Passes size, tick and price straight to TradeBar; the flags and values keep their defaults.
   */
  public FlaggedBar(BarSize size, Tick tick, float price) {
    super(size, tick, price);
  }

  public boolean isFlagOne() {
    return flagOne;
  }

  public void setFlagOne(boolean flagOne) {
    this.flagOne = flagOne;
  }

  public boolean isFlagTwo() {
    return flagTwo;
  }

  public void setFlagTwo(boolean offline) {
    this.flagTwo = offline;
  }
  
  public float getValueOne() {
    return valueOne;
  }
  
  public void setValueOne(float v) {
    valueOne = v;
  }

  public float getValueTwo() {
    return valueTwo;
  }
  
  public void setValueTwo(float v) {
    valueTwo = v;
  }

}
