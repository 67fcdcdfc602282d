/*
 * Enumerates three filter modes (text, color, or both); each constant holds a label, passed once
 * through BarFactory.translate when the enum loads, and a one- or two-letter short code.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.ItemMeta;

enum DeltaProfile$FilterType implements ItemMeta { TEXT("FILTER_TEXT", "T"), COLOR("FILTER_COLOR", "C"), TEXT_COLOR("FILTER_TEXT_COLOR", "TC");
  private String label;
  private String shortCode;
  private DeltaProfile$FilterType(String label, String shortCode) { this.label = BarFactory.translate(label, new Object[0]); this.shortCode = shortCode; }
  @Override
  public String getShortCode() { return shortCode; }
  @Override
  public String toString() { return label; }
}
