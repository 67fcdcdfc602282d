package com.melsanex.platform.common;

import com.melsanex.platform.service.AccountService;

public
  enum Enums$OrderExpiry
{
  ONE_HOUR, TWO_HOUR, THREE_HOUR, FOUR_HOUR, FIVE_HOUR,
  SIX_HOUR, EIGHT_HOUR, TWELVE_HOUR, EIGHTEEN_HOUR,
  ONE_DAY, TWO_DAY,
  ONE_WEEK,
	ONE_MONTH, TWO_MONTH, THREE_MONTH;

	/**
	 * Returns an absolute expiry in milliseconds, counted from AccountService.getCurrentTime().
	 */
	public long toLong()
  {
    long time = AccountService.getCurrentTime();
    // a month is counted as 31 days
    switch(this)
    {
      // Any constant without its own case falls through to one day. Example: THREE_MONTH is 93
      // days times 86,400,000 ms, which gives 8,035,200,000.
      default:
      case ONE_DAY: return time + 86400000L;
      case TWO_DAY: return time + 172800000L;
      case ONE_WEEK: return time + 604800000L;
			case ONE_MONTH: return time + 2678400000L;
			case TWO_MONTH: return time + 5356800000L;
			case THREE_MONTH: return time + 8035200000L;
      case ONE_HOUR: return time + 3600000L;
      case TWO_HOUR: return time + 7200000L;
      case THREE_HOUR: return time + 10800000L;
      case FOUR_HOUR: return time + 14400000L;
      case FIVE_HOUR: return time + 18000000L;
      case SIX_HOUR: return time + 21600000L;
      case EIGHT_HOUR: return time + 28800000L;
      case TWELVE_HOUR: return time + 43200000L;
      case EIGHTEEN_HOUR: return time + 64800000L;
    }
  }

  @Override public String toString() { return label; }
  private String label = Enums.localize("OE_"+name());
}
