/*
 * Registers the keys of a futures settings definition with their defaults. Most default to null;
 * the numeric keys start at .01, 0 and 1, cur starts at USD, and the two enum keys pass their
 * class with a null default.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

import java.util.Date;

class FuturesSettings extends Settings.Definition {

  @Override
  protected void doMapping() {
    map("bs", (String)null);
    map("sym", (String)null);
    map("exp", (Date)null);
    map("exch", (String)null);
    map("t", (String)null);
    map("letter", (String)null);
    map("mt", .01);
    map("pv", 0d);
    map("dmult", 1d);
    map("cur", "USD");
    map("cat", Enums.FuturesCategory.class, (Enums.FuturesCategory)null);
    map("srvc", Enums.ServiceType.class, (Enums.ServiceType)null);
  }

}
