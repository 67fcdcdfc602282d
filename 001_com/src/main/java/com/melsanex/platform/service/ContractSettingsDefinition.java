/*
 * Declares the keys ContractSettings stores and their defaults: tick size 0.01, point value 0.0,
 * multiplier 1.0, currency "USD", and null for symbols, expiry, category and service type.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

import java.util.Date;

class ContractSettingsDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    map("bs", (String) null);
    map("sym", (String) null);
    map("exp", (Date) null);
    map("exch", (String) null);
    map("t", (String) null);
    map("letter", (String) null);
    map("mt", 0.01);
    map("pv", 0.0);
    map("dmult", 1.0);
    map("cur", "USD");
    map("cat", Enums.FuturesCategory.class, (Enums.FuturesCategory) null);
    map("srvc", Enums.ServiceType.class, (Enums.ServiceType) null); 
  }
}
