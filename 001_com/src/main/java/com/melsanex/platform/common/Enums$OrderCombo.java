package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;

import java.util.List;

/**
 * Suffixes mark the bracket legs: _S/_SL use a stop loss, _T/_TL a trailing stop, _MIT/_ML an MIT
 * stop. The ones ending in L also carry a profit leg.
 */
public
  enum Enums$OrderCombo
{
  NONE,
  LIMIT, MARKET, MIT, STOP, STOP_LIMIT, TRAIL,
  LIMIT_S, LIMIT_T, LIMIT_MIT,
  STOP_S, STOP_T,
  LIMIT_SL, LIMIT_ML, LIMIT_TL,
  STOP_SL, STOP_TL,
  MKT_S, MKT_MIT, MKT_T,
  MKT_SL, MKT_ML, MKT_TL,
  OCO_LIMIT, OCO_STOP, OCO_MIT,
  OCO_LIMIT_STOP, OCO_LIMIT_MIT, OCO_LIMIT_SL,
  OCO_LIMIT_TRAIL;

  @Override public String toString() { return label; }

  public Enums$OrderType getPrimaryType()
  {
    // Stays null for NONE, OCO_LIMIT and every OCO_LIMIT_* combo, because none of them is in the
    // lists below.
    Enums$OrderType type = null;
    if (CommonUtils.isOneOf(this, MARKET, MKT_S, MKT_T, MKT_SL, MKT_MIT, MKT_ML, MKT_TL))
      type = Enums$OrderType.MKT;
    else if (CommonUtils.isOneOf(this, LIMIT, LIMIT_S, LIMIT_MIT, LIMIT_T, LIMIT_SL, LIMIT_ML, LIMIT_TL))
      type = Enums$OrderType.LMT;
    else if (CommonUtils.isOneOf(this, STOP, STOP_S, STOP_T, STOP_SL, STOP_TL, OCO_STOP))
      type = Enums$OrderType.STP;
    else if (this == MIT || this == OCO_MIT)
      type = Enums$OrderType.MIT;
    else if (this == TRAIL)
      type = Enums$OrderType.TRAIL;
    else if (this == STOP_LIMIT)
      type = Enums$OrderType.STPLMT;
    return type;
  }

  public Enums$OrderType getOtherType()
  {
    // Null for every combo that is not OCO, and also for OCO_LIMIT_TRAIL.
    Enums$OrderType type = null;
    switch(this)
    {
      case OCO_LIMIT: type = Enums$OrderType.LMT; break;
      case OCO_STOP:
      case OCO_LIMIT_STOP: type = Enums$OrderType.STP; break;
      case OCO_MIT:
      case OCO_LIMIT_MIT: type = Enums$OrderType.MIT; break;
      case OCO_LIMIT_SL: type = Enums$OrderType.STPLMT; break;
      default: break;
    }
    return type;
  }

  public boolean isSingle()
  {
    // NONE is not counted as single.
    return CommonUtils.isOneOf(this, LIMIT, MARKET, MIT, STOP, STOP_LIMIT, TRAIL);
  }

  public boolean isOCO()
  {
    return CommonUtils.isOneOf(this, OCO_LIMIT, OCO_STOP, OCO_LIMIT_STOP, OCO_LIMIT_MIT, OCO_LIMIT_SL, OCO_LIMIT_TRAIL);
  }

  public boolean isLimit()
  {
    return CommonUtils.isOneOf(this, LIMIT, LIMIT_S, LIMIT_T, LIMIT_SL, LIMIT_TL);
  }

  public boolean isMarket()
  {
    return CommonUtils.isOneOf(this, MARKET, MKT_S, MKT_T, MKT_SL, MKT_TL);
  }

  public boolean isStop()
  {
    return CommonUtils.isOneOf(this, STOP, STOP_S, STOP_LIMIT, STOP_T, STOP_SL, STOP_TL, OCO_STOP);
  }

  public boolean isTrail()
  {
    return CommonUtils.isOneOf(this, TRAIL, LIMIT_T, STOP_T, LIMIT_TL, STOP_TL, MKT_T, MKT_TL);
  }

  /**
   * True only for the _SL, _ML and _TL combos, the ones with both a profit leg and a stop leg.
   */
  public boolean hasProfit()
  {
    return CommonUtils.isOneOf(this, LIMIT_SL, LIMIT_ML, LIMIT_TL, STOP_SL, STOP_TL, MKT_SL, MKT_ML, MKT_TL);
  }

  public boolean hasStopLoss()
  {
    return CommonUtils.isOneOf(this, LIMIT_S, LIMIT_T, LIMIT_MIT, STOP_S, STOP_T, LIMIT_SL, LIMIT_ML, LIMIT_TL,
                         STOP_SL, STOP_TL, MKT_S, MKT_MIT, MKT_T, MKT_SL, MKT_ML, MKT_TL);
  }

  public Enums$OrderType getStopType()
  {
    // The three sets together cover exactly the combos for which hasStopLoss() is true. So this
    // returns null exactly when hasStopLoss() is false.
    if (CommonUtils.isOneOf(this, LIMIT_T, STOP_T, LIMIT_TL, STOP_TL, MKT_T, MKT_TL))
      return Enums$OrderType.TRAIL;
    else if (CommonUtils.isOneOf(this, LIMIT_MIT, LIMIT_ML, MKT_MIT, MKT_ML))
      return Enums$OrderType.MIT;
    else if (CommonUtils.isOneOf(this, LIMIT_S, STOP_S, LIMIT_SL, STOP_SL, MKT_S, MKT_SL))
      return Enums$OrderType.STP;
    return null;
  }

  /**
   * With a null account nothing is removed, so the trailing combos stay in the list.
   */
  public static List<Enums$OrderCombo> getValidCombos(Account account)
  {
    List<Enums$OrderCombo> list = CommonUtils.toList(LIMIT, STOP, TRAIL, LIMIT_S, LIMIT_T, STOP_S, STOP_T, LIMIT_SL, LIMIT_TL,
                                          STOP_SL, STOP_TL, MKT_S, MKT_T, MKT_SL, MKT_TL, OCO_LIMIT_STOP, OCO_LIMIT_MIT,
                                          OCO_LIMIT, OCO_STOP, OCO_LIMIT_SL);
    // drop the trailing combos when the account does not support them
    if (account != null && !AccountService.supportsTrailing(account))
      CommonUtils.removeAll(list, TRAIL, LIMIT_T, STOP_T, LIMIT_TL, STOP_TL, MKT_T, MKT_TL);
    return list;
  }

  public Enums$OrderCursor getOrderCursor(boolean buy)
  {
    // Linear scan where the first matching cursor wins. Returns null when no cursor has this combo
    // and side.
    for(Enums$OrderCursor cursor : Enums$OrderCursor.values())
      if (cursor.getOrderCombo() == this && cursor.isBuy() == buy)
        return cursor;
    return null;
  }

  public Enums$Cursor getCursor(boolean buy)
  {
    Enums$OrderCursor cursor = getOrderCursor(buy);
    // Null when this combo has no cursor for the given side.
    return cursor == null ? null : cursor.get();
  }

  /**
   * NONE is always the first entry. Stop-limit support is checked first. When it holds, the MIT
   * combos are never offered, even if the account supports trailing.
   */
  public static
    Enums$OrderCombo[] getOrderCombos(Account account, MWInstrument inst)
  {
    if (AccountService.supportsStopLimit(account, inst))
    {
      if (AccountService.supportsTrailing(account))
        return new Enums$OrderCombo[] { NONE, LIMIT, STOP, STOP_LIMIT, MARKET,
          LIMIT_S, LIMIT_T,
          STOP_S, STOP_T,
          LIMIT_SL, LIMIT_TL,
          STOP_SL, STOP_TL,
          MKT_S, MKT_T,
          MKT_SL, MKT_TL,
          OCO_LIMIT, OCO_LIMIT_TRAIL, OCO_STOP };
      else
        return new Enums$OrderCombo[] { NONE, LIMIT, STOP, STOP_LIMIT, MARKET,
          LIMIT_S, LIMIT_T,
          STOP_S, STOP_T,
          LIMIT_SL, LIMIT_TL,
          STOP_SL, STOP_TL,
          MKT_S, MKT_T,
          MKT_SL, MKT_TL,
          OCO_LIMIT, OCO_STOP };
    }
    if (AccountService.supportsTrailing(account))
    {
      return new Enums$OrderCombo[] { NONE, LIMIT, STOP, MIT, MARKET,
          LIMIT_S, LIMIT_MIT, LIMIT_T,
          STOP_S, STOP_T,
          LIMIT_SL, LIMIT_ML, LIMIT_TL,
          STOP_SL, STOP_TL,
          MKT_S, MKT_MIT, MKT_T,
          MKT_SL, MKT_ML, MKT_TL,
          OCO_LIMIT, OCO_STOP, OCO_LIMIT_TRAIL, OCO_MIT };
    }
    else if (AccountService.supportsStopOrders(account, inst))
    {
      return new Enums$OrderCombo[] { NONE, LIMIT, STOP, MIT, MARKET,
          LIMIT_S, LIMIT_MIT, LIMIT_T,
          STOP_S, STOP_T,
          LIMIT_SL, LIMIT_ML, LIMIT_TL,
          STOP_SL, STOP_TL,
          MKT_S, MKT_MIT, MKT_T,
          MKT_SL, MKT_ML, MKT_TL,
          OCO_LIMIT, OCO_STOP, OCO_MIT };
    }
    // With neither trailing nor stop orders supported, only limit, market and MIT based combos are
    // left.
    return new Enums$OrderCombo[] { NONE, LIMIT, MIT, MARKET,
        LIMIT_MIT, LIMIT_ML, MKT_MIT,MKT_ML, OCO_LIMIT, OCO_MIT };
  }

  /**
   * Looked up once per constant under "COMBO_" plus the constant name, so renaming a constant
   * changes its key.
   */
  private String label = Enums.localize("COMBO_"+name());
}
