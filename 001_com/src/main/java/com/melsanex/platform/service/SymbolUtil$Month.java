package com.melsanex.platform.service;

public enum SymbolUtil.Month {
  //    An enum constructor can only be private or package protected.
  JAN("F", 0), 
  FEB("G", 1), 
  MAR("H", 2), 
  APR("J", 3), 
  MAY("K", 4), 
  JUNE("M", 5), 
  JULY("N", 6), 
  AUG("Q", 7), 
  SEPT("U", 8), 
  OCT("V", 9), 
  NOV("X", 10), 
  DEC("Z", 11);
  String code;
  private String code2;
  private int    month;

  /**
   * code2 is derived from the letter code through SymbolUtil when each constant is created.
   */
  private SymbolUtil.Month(String code, int month) {
    this.code = code;
    this.code2 = SymbolUtil.monthCodeToNumber(code);
    this.month = month;
  }

  public String getCode() {
    return this.code;
  }

  public String getCode2() {
    return this.code2;
  }

  public int getMonth() {
    return this.month;
  }

  /**
   * Returns a new array on each call, so callers may change it freely.
   */
  public static SymbolUtil.Month[] quarter() {
    return new SymbolUtil.Month[] { SymbolUtil.Month.MAR, SymbolUtil.Month.JUNE, SymbolUtil.Month.SEPT, SymbolUtil.Month.DEC };
  }

  public static SymbolUtil.Month[] all() {
    return new SymbolUtil.Month[] { SymbolUtil.Month.JAN, SymbolUtil.Month.FEB, SymbolUtil.Month.MAR, SymbolUtil.Month.APR, SymbolUtil.Month.MAY, SymbolUtil.Month.JUNE, SymbolUtil.Month.JULY, SymbolUtil.Month.AUG, SymbolUtil.Month.SEPT, SymbolUtil.Month.OCT, SymbolUtil.Month.NOV, SymbolUtil.Month.DEC };
  }
}
