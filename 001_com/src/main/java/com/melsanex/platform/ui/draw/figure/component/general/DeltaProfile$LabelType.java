/*
 * Enumerates three label modes (volume, bid/ask, delta); each constant keeps a label passed once
 * through BarFactory.translate at enum load, plus a one- or two-letter short code.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.ItemMeta;

enum DeltaProfile$LabelType implements ItemMeta { VOLUME("LBL_VOLUME", "V"), BID_ASK("LBL_BID_ASK", "BA"), DELTA("LBL_DELTA", "D");
  private String label;
  private String shortCode;
  private DeltaProfile$LabelType(String label, String shortCode) { this.label = BarFactory.translate(label, new Object[0]); this.shortCode = shortCode; }
  @Override
  public String getShortCode() { return shortCode; }
  @Override
  public String toString() { return label; }
}
