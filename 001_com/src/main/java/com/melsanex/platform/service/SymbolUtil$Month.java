/*
 * Lists the twelve calendar months, each with its letter code, a 0-based month number and a second
 * code derived from the letter. quarter returns March, June, September and December; all returns
 * the twelve in calendar order.
 */
package com.melsanex.platform.service;

enum Month {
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

  private Month(String code, int month) {
    this.code = code;
    // code2 is computed once per constant by SymbolUtil.monthCodeToNumber from the letter code,
    // while the enum is being initialised.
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
   * Each call builds a new array, so callers can change the returned array without affecting later
   * calls.
   */
  public static Month[] quarter() {
    return new Month[] { Month.MAR, Month.JUNE, Month.SEPT, Month.DEC };
  }

  public static Month[] all() {
    return new Month[] { Month.JAN, Month.FEB, Month.MAR, Month.APR, Month.MAY, Month.JUNE, Month.JULY, Month.AUG, Month.SEPT, Month.OCT, Month.NOV, Month.DEC };
  }
}
