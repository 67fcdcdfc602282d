/*
 * Two iceberg location choices, each shown by a localized string looked up from a key built for
 * that constant.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.platform.common.BarFactory;

public enum DOMSettings$IcebergLoc {
  PRICE,
  BID_ASK;
  
  @Override
  public String toString() {
    return BarFactory.getString("LBL_DOM_ICEBERG_LOC" + (this == PRICE ? "_PRICE" : "_BIDASK"), new Object[0]);
  }
}
