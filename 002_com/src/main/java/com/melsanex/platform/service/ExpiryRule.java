package com.melsanex.platform.service;

import java.util.Date;

/**
 * How a futures root's contracts expire: the expiry day of the contract of a year and month (the
 * month as in java.util.Calendar, January = 0). SymbolUtil builds one for each root.
 */
public interface ExpiryRule
{
  public Date getExpiry(int year, int month);
}
