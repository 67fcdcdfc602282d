/*
 * Holds a named period with start, end and expiry times, each printed by toString through
 * Util.formatMMDDYYYYHHMM.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;

class ContractPeriod {
  String name;
  long startDate, endDate, expiryDate;

  @Override
  public String toString() {
    return name+" "+Util.formatMMDDYYYYHHMM(startDate)+" - "+Util.formatMMDDYYYYHHMM(endDate)+" expires: "+Util.formatMMDDYYYYHHMM(expiryDate);
  }
}
