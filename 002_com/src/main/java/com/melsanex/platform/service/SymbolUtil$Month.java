package com.melsanex.platform.service;

public enum SymbolUtil$Month {
  /**
   * Each month carries a one-letter code and a zero-based month number, so JAN is 0 and DEC is 11.
   */
  JAN("F", 0), FEB("G", 1), MAR("H", 2), APR("J", 3), MAY("K", 4), JUNE("M", 5), JULY("N", 6), AUG("Q", 7), SEPT("U", 8), OCT("V", 9), NOV("X", 10), DEC("Z", 11);
  private String code, code2;
  private int month;

  SymbolUtil$Month(String code, int month) {
    this.code = code;
    // code2 is derived from the letter code through SymbolUtil during enum initialisation.
    this.code2 = SymbolUtil.monthCodeToNumber(code);
    this.month = month;
  }

  public String getCode() { return code; }
  public String getCode2() { return code2; }
  public int getMonth() { return month; }
  /**
   * Returns a new array on every call, so callers may change it without affecting others.
   */
  public static SymbolUtil$Month[] quarter() { return new SymbolUtil$Month[]{ MAR, JUNE, SEPT, DEC};  }
  public static SymbolUtil$Month[] all() { return SymbolUtil$Month.values(); }
}
