package com.melsanex.platform.common;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isIn;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;

/**
 * Each constant has a short prefix shown before its value and, where there is one, the ticker
 * property it reads.
 */
public enum Enums$ChartLabel
{

  ACCOUNT("", null), 
  ACCOUNT_BALANCE(Enums.localize("CL_ACCOUNT_BALANCE_LBL"), "cashBalance"), 
  ACCOUNT_SESSION_PL(Enums.localize("CL_ACCOUNT_SESSION_PL_LBL"), "sessionPL"), 
  ACCOUNT_UPL(Enums.localize("CL_ACCOUNT_UPL_LBL"), "unrealizedPL"), 
  ACTIVE_CONTRACT("", "activeContract"), 
  ASK_PRICE("A:", "askPrice"), 
  ATR("ATR", null), 
  BAR_COUNT_DOWN("Bar:", null), 
  BID_PRICE("B:", "bidPrice"), 
  BUY_BUTTON(Enums.localize("CL_BUY_LABEL"), null), 
  CHANGE("CH:", "change"), 
  CHANGE_PERCENT("CH:", "changePer"), 

  CURSOR_TIME("T:", null), 
  CURSOR_OPEN("O:", null), 
  CURSOR_HIGH("H:", null), 
  CURSOR_LOW("L:", null), 
  CURSOR_CLOSE("C:", null), 
  CURSOR_VOLUME("V:", null), 
  CURSOR_PRICE("P:", null), 

  DATE("", null), 
  DATE_TIME("", null), 
  DAY_CLOSE("C:", "close"), 
  DAY_HIGH("H:", "high"), 
  DAY_HIGH_52("H52:", "high52Week"), 
  DAY_HIGH_13("H13:", "high13Week"), 
  DAY_HIGH_26("H26:", "high26Week"), 
  DAY_LOW("L:", "low"), 
  DAY_LOW_52("L52:", "low52Week"), 
  DAY_LOW_13("L13:", "low13Week"), 
  DAY_LOW_26("L26:", "low26Week"), 
  DAY_OPEN("O:", "open"), 
  DAY_RANGE("R:", "dayRange"), 
  DAY_RANGE_PERCENT("R:", "dayRangePercent"), 
  DESCRIPTION("", "description"), 
  DIVIDEND("D:", "dividendRate"), 
  EPS("EPS:", "EPS"), 
  EXT_DATA("", null), 
  LAST_BAR_CLOSE_DIFF("C:", null), 
  LAST_BAR_CLOSE("C:", null), 
  LAST_BAR_TIME("T:", null), 
  LAST_PRICE("P:", "lastPrice"), 
  LAST_TIME("T:", "lastTimestamp"), 
  OPEN_INTEREST("OI:", "openInterest"), 
  PE_RATIO("PE:", "PE"), 
  PNL("PL:", null), 
  POSITION("Pos:", "position"), 
  PIP_COST("PC:", "pipCost"), 
  ROLL_SELL("RS:", "rollSell"), 
  ROLL_BUY("RB:", "rollBuy"), 
  SELL_BUTTON(Enums.localize("CL_SELL_LABEL"), null), 
  SPREAD("S:", "spread"), 
  SETTLEMENT("S:", "settle"), 
  TITLE("", "title"), 
  VOLUME("V:", "dayVolume"), 
  SEMI_LOG("", null);

  private Enums$ChartLabel(String prefix, String propertyName)
  {
    this.propertyName = propertyName;
    this.prefix = prefix;
  }

  /**
   * The account and service checks come first, so an unsupported feature turns the label off
   * before any property lookup.
   */
  public boolean supports(MWInstrument instrument)
  {
    if( !AccountService.hasPipCost() && isIn(this, PIP_COST, ROLL_BUY, ROLL_SELL) ) return false;
    if( isIn(this, BUY_BUTTON, SELL_BUTTON, PNL, POSITION, ACCOUNT, ACCOUNT_BALANCE, ACCOUNT_SESSION_PL, ACCOUNT_UPL) && !AccountFeatures.hasAccounts() ) return false;
    // Extra data is asked of the service with a null instrument, so the answer is the same for
    // every instrument.
    if( this == EXT_DATA && !AccountService.hasExtData((MWInstrument) null) ) return false;
    if( this == ACTIVE_CONTRACT && (instrument == null || !instrument.isCustomContinuous()) ) return false;

    // Labels with no property, and the account and active contract labels, skip the per-instrument
    // property check. SETTLEMENT has a property name, so it never gets past this test and the
    // inner branch is never reached.
    if( isEmpty(propertyName) || isIn(this, ACCOUNT_BALANCE, ACCOUNT_SESSION_PL, ACCOUNT_UPL, ACTIVE_CONTRACT) )
    {
      if( this == SETTLEMENT )
      {
        if( instrument == null ) return AccountService.hasSettlement();
        if( !instrument.isFuture() && !instrument.isCustomContinuous() ) return false;
      }
      return true;
    }

    return AccountService.hasProperty(instrument, propertyName);
  }

  public boolean isChangeTextColor()
  {
    return isIn(this, PNL, CHANGE, CHANGE_PERCENT, ACCOUNT_SESSION_PL, ACCOUNT_UPL);
  }

  public boolean isButton()
  {
    return isIn(this, BUY_BUTTON, SELL_BUTTON);
  }

  public boolean isCursor()
  {
    return isIn(this, CURSOR_TIME, CURSOR_CLOSE, CURSOR_HIGH, CURSOR_LOW, CURSOR_OPEN, CURSOR_VOLUME, CURSOR_PRICE);
  }

  public boolean isPosition()
  {
    return isIn(this, POSITION, PNL, ACCOUNT_SESSION_PL, ACCOUNT_UPL);
  }

  public boolean isAccount()
  {
    return isIn(this, ACCOUNT_SESSION_PL, ACCOUNT_UPL, ACCOUNT, ACCOUNT_BALANCE);
  }

  public boolean supportsAccountID()
  {
    return isIn(this, POSITION, PNL, BUY_BUTTON, SELL_BUTTON);
  }

  public boolean supportsPeriod()
  {
    return isIn(this, ATR);
  }

  public boolean isPeriodic()
  {
    return isIn(this, DATE_TIME, BAR_COUNT_DOWN);
  }

  /**
   * True for every label with a property, plus the listed computed ones.
   */
  public boolean isTickerLabel()
  {
    if( propertyName != null ) return true;
    return isIn(this, ATR, DATE, DATE_TIME, BAR_COUNT_DOWN, LAST_BAR_CLOSE_DIFF, LAST_BAR_CLOSE, LAST_BAR_TIME);
  }

  public String getPropertyName()
  {
    return propertyName;
  }

  public String getPrefix()
  {
    return prefix;
  }

  @Override
  public String toString()
  {
    return label;
  }

  private String propertyName, prefix;
  /**
   * The label comes from the "CL_" key; the prefix is a separate field.
   */
  private String label = Enums.localize("CL_" + name());
}
