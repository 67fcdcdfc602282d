/*
 * Represents one lettered time slot in a row of a profile. It stores the slot's time span, its
 * position counted in profile intervals, and the open, close and ETH flags, which only package
 * code can set.
 */
package com.melsanex.platform.sdk.profile;

public class TPOCell {
  private long startTime, endTime;
  private int cellIndex = 0;
  private boolean eth = false, open = false, close = false;
  private String letter;

  /*package*/ TPOCell(TPORow row, long startTime, long endTime, String letter) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.letter = letter;
    TPOProfile p = row.getProfile();
    // The index counts whole intervals from the profile's start, rounded down by long division.
    // For example, with a profile start of 0, an interval of 1800000 and a startTime of 5400000,
    // the index is 3. A zero interval throws ArithmeticException.
    cellIndex = (int) ((startTime - p.getStartTime()) / p.getInterval());
  }
  
  public int getCellIndex() { return cellIndex; }

  public long getStartTime() { return startTime; }

  public long getEndTime() { return endTime; }

  public String getLetter() { return letter; }
  
  public boolean isETH() { return eth; }
  
  public boolean isOpen() { return open; }
  
  public boolean isClose() { return close; }
  
  /*package*/ void setETH(boolean b) { eth = b; }

  /*package*/ void setOpen(boolean b) { open = b; }

  /*package*/ void setClose(boolean b) { close = b; }
}
