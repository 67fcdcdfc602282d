package com.melsanex.platform.ui.econcalendar;

import com.melsanex.platform.common.Messages;

/** The kind of an economic calendar event, as {@link EconCalendarParser#categorize} assigns it. */
public enum Category {
  CENTRAL_BANK, EMPLOYMENT, INFLATION, GROWTH, HOUSING, CONSUMER_SURVEYS, BUSINESS_SURVEYS, ENERGY, BONDS, SPEECHES,
  HOLIDAY, MISC;

  public String getTitle() { return Messages.get("ECON_CATEGORY_" + name()); }
}
