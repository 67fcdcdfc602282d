/*
 * Supplies map with data load keys: no instrument or filename, BarSize.getBarSize(1440), MIDPOINT
 * bar data, and since as the long 0.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

class DataLoadDefinition extends Settings.Definition {
  
  @Override
  protected void doMapping() {
    map("instrument", (MWInstrument)null);
    map("barSize", BarSize.getBarSize(1440));
    map("filename", (String)null);
    map("useDefaultFn", true);
    map("barData", Enums.BarData.MIDPOINT);
    map("all", true);
    map("since", 0l);
    map("df", false);
  }
}
