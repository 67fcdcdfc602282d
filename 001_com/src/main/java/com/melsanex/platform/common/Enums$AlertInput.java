package com.melsanex.platform.common;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;

/**
 * Which ticker field an alert compares against; the label comes from the "AI_" key plus the
 * constant name.
 */
public enum Enums$AlertInput
{

  LAST_PRICE, BID_PRICE, ASK_PRICE, DAY_HIGH, DAY_LOW, DAY_OPEN, DAY_CLOSE, HIGH_YEAR, LOW_YEAR, HIGH_52_WEEK, LOW_52_WEEK, HIGH_26_WEEK, LOW_26_WEEK, HIGH_13_WEEK, LOW_13_WEEK, DAY_VOLUME, SETTLE;

  @Override
  public String toString() { return label; }

  /**
   * BID_PRICE, ASK_PRICE and DAY_CLOSE have no check here, so they count as supported for every
   * instrument.
   */
  public boolean isSupported(MWInstrument instrument)
  {
    if( this == LAST_PRICE && !AccountService.hasLastPrice(instrument) ) return false;
    // Settle support is checked for the whole service, not per instrument.
    if( this == SETTLE && !AccountService.hasSettle() ) return false;
    if( this == DAY_HIGH && !AccountService.hasProperty(instrument, "high") ) return false;
    if( this == DAY_LOW && !AccountService.hasProperty(instrument, "low") ) return false;
    if( this == DAY_OPEN && !AccountService.hasProperty(instrument, "open") ) return false;
    if( this == HIGH_YEAR && !AccountService.hasProperty(instrument, "highCalendarYear") ) return false;
    if( this == LOW_YEAR && !AccountService.hasProperty(instrument, "lowCalendarYear") ) return false;
    if( this == HIGH_52_WEEK && !AccountService.hasProperty(instrument, "high52Week") ) return false;
    if( this == LOW_52_WEEK && !AccountService.hasProperty(instrument, "low52Week") ) return false;
    if( this == HIGH_26_WEEK && !AccountService.hasProperty(instrument, "high26Week") ) return false;
    if( this == LOW_26_WEEK && !AccountService.hasProperty(instrument, "low26Week") ) return false;
    if( this == HIGH_13_WEEK && !AccountService.hasProperty(instrument, "high13Week") ) return false;
    if( this == LOW_13_WEEK && !AccountService.hasProperty(instrument, "low13Week") ) return false;
    if( this == DAY_VOLUME && !AccountService.hasProperty(instrument, "dayVolume") ) return false;
    return true;
  }

  /**
   * Every constant has a case, so null comes back only if a constant is added without one.
   */
  public String getTickerProperty()
  {
    switch( this )
    {
      case LAST_PRICE:
        return "lastPrice";
      case BID_PRICE:
        return "bidPrice";
      case ASK_PRICE:
        return "askPrice";
      case DAY_HIGH:
        return "high";
      case DAY_LOW:
        return "low";
      case DAY_OPEN:
        return "open";
      case DAY_CLOSE:
        return "close";
      case HIGH_YEAR:
        return "highCalendarYear";
      case LOW_YEAR:
        return "lowCalendarYear";
      case HIGH_52_WEEK:
        return "high52Week";
      case LOW_52_WEEK:
        return "low52Week";
      case HIGH_26_WEEK:
        return "high26Week";
      case LOW_26_WEEK:
        return "low26Week";
      case HIGH_13_WEEK:
        return "high13Week";
      case LOW_13_WEEK:
        return "low13Week";
      case DAY_VOLUME:
        return "dayVolume";
      case SETTLE:
        return "settle";
    }
    return null;
  }

  /**
   * Inverse of getTickerProperty; keep both switches in step. An unknown name gives null, and a
   * null property throws NullPointerException from the string switch.
   */
  public static Enums$AlertInput fromTickerProperty(String property)
  {
    switch( property )
    {
      case "askPrice":
        return ASK_PRICE;
      case "lastPrice":
        return LAST_PRICE;
      case "bidPrice":
        return BID_PRICE;
      case "high":
        return DAY_HIGH;
      case "low":
        return DAY_LOW;
      case "open":
        return DAY_OPEN;
      case "close":
        return DAY_CLOSE;
      case "highCalendarYear":
        return HIGH_YEAR;
      case "lowCalendarYear":
        return LOW_YEAR;
      case "high52Week":
        return HIGH_52_WEEK;
      case "low52Week":
        return LOW_52_WEEK;
      case "high26Week":
        return HIGH_26_WEEK;
      case "low26Week":
        return LOW_26_WEEK;
      case "high13Week":
        return HIGH_13_WEEK;
      case "low13Week":
        return LOW_13_WEEK;
      case "dayVolume":
        return DAY_VOLUME;
      case "settle":
        return SETTLE;
    }
    return null;
  }

  /**
   * Resolved once per constant, when the enum class loads.
   */
  private String label = Enums.localize("AI_" + name());
}
