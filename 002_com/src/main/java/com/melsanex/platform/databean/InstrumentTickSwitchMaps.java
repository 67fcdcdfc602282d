/*
 * Builds two int tables, once, when the class is first initialized, that turn the ordinal of an
 * Enums.InstrumentType or a TickType constant into a fixed small number. Each table is sized by
 * the enum's values().length, so every ordinal of the loaded enum is a valid index. Each listed
 * constant gets its own number, counting up from 1 in listing order, and slots for unlisted
 * constants keep the int default 0. Every write sits in its own try, so a constant that is absent
 * from the enum at run time skips only its own entry and does not stop the rest of the class from
 * initializing.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.TickType;

/** Ordinal lookup tables used by switch statements on instrument types and tick types. */
class InstrumentTickSwitchMaps 
{
  /**
   * Declared without an initializer and assigned once in the static block below. Java requires a
   * static final field without an initializer to be definitely assigned exactly once in static
   * initialization, so removing or repeating that assignment will not compile.
   */
  static final int[] $SwitchMap$com$melsanex$platform$service$TickType;
  /**
   * Static field initializers and static blocks run in textual order, so this array already exists
   * when the block starts filling it. Its length follows the enum's own constant count, so a
   * constant added to Enums.InstrumentType gets a slot here automatically, but that slot stays 0
   * until an entry for it is written below.
   */
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType = new int[Enums.InstrumentType.values().length];

  /**
   * Runs once, when the class is first initialized, and the JVM finishes it before any other
   * thread can use the class. After that, every slot written here holds a value from 1 upward, and
   * every other slot holds 0.
   */
  static 
  {
    // If STOCK does not exist in the Enums.InstrumentType loaded at run time, resolving the
    // constant throws NoSuchFieldError. The error is caught here and only this entry is skipped.
    // For example, if STOCK had ordinal 0, slot 0 would hold 1, and a lookup indexed by
    // STOCK.ordinal() would return 1.
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.STOCK.ordinal()] = 1; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.INDEX.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CASH.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    // Numbers follow the order of these statements, not the enum's declaration order. BOND gets 4
    // because it is the fourth entry written, wherever it sits in the enum. Reordering the enum's
    // constants changes which slot is written but not the number stored.
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.BOND.ordinal()] = 4; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.FUTURE.ordinal()] = 5; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CONT_FUTURE.ordinal()] = 6; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.FUTURE_OPTION.ordinal()] = 7; } catch (NoSuchFieldError e) {}
    // Each constant must get a number of its own. If two constants shared a number, a lookup could
    // no longer tell them apart, so a new entry should take the next unused number, 22 in this
    // table.
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CFD.ordinal()] = 8; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.COMMODITY.ordinal()] = 9; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.FORWARD.ordinal()] = 10; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.INDEX_OPTION.ordinal()] = 11; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.INDICATOR.ordinal()] = 12; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.OPTION.ordinal()] = 13; } catch (NoSuchFieldError e) {}
    // Only NoSuchFieldError is caught. Any other error raised while resolving a constant
    // propagates out of the static block, fails initialization of the class, and leaves both
    // tables unusable.
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CURRENCY_OPTION.ordinal()] = 14; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.MUTUAL_FUND.ordinal()] = 15; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.WARRANT.ordinal()] = 16; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.SPOT.ordinal()] = 17; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.SWAPS.ordinal()] = 18; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CRYPTO_CURRENCY.ordinal()] = 19; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CRYPTO_MCFUT.ordinal()] = 20; } catch (NoSuchFieldError e) {}
    // CRYPTO_SCFUT closes the instrument table at 21, which matches the 21 entries written. Any
    // other Enums.InstrumentType constant reads back as 0.
    try { $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CRYPTO_SCFUT.ordinal()] = 21; } catch (NoSuchFieldError e) {}

    // The array is created inside the block, just before its first entry is written, which
    // satisfies the single-assignment rule for this final field. An entry written above this line
    // would index a null array and throw NullPointerException. The per-entry handlers do not catch
    // that, so class initialization would fail.
    $SwitchMap$com$melsanex$platform$service$TickType = new int[TickType.values().length];
    // Numbering restarts at 1 in this second table, so 1 means ASK_PRICE here but STOCK in the
    // instrument table. A number read from one table carries no meaning in the other. For example,
    // the slot at LAST_PRICE.ordinal() holds 3, whatever that ordinal is.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_PRICE.ordinal()] = 1; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_PRICE.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LAST_PRICE.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LIMIT_UP_PRICE.ordinal()] = 4; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LIMIT_DOWN_PRICE.ordinal()] = 5; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HIGH.ordinal()] = 6; } catch (NoSuchFieldError e) {}
    // HIGH_PREV_DAY gets its own number, 7, distinct from HIGH at 6. Each variant of a price
    // extreme is a separate constant with a separate slot, so handling one does not cover the
    // other.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HIGH_PREV_DAY.ordinal()] = 7; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LOW.ordinal()] = 8; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LOW_PREV_DAY.ordinal()] = 9; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.OPEN.ordinal()] = 10; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.CLOSE.ordinal()] = 11; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_SIZE.ordinal()] = 12; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_SIZE.ordinal()] = 13; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LAST_SIZE.ordinal()] = 14; } catch (NoSuchFieldError e) {}
    // Inserting a tick type in the middle of this list means renumbering every entry after it.
    // Appending it after the last entry with 110 keeps all existing numbers unchanged.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LAST_TIMESTAMP.ordinal()] = 15; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.VOLUME.ordinal()] = 16; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.CALL_VOLUME.ordinal()] = 17; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.PUT_VOLUME.ordinal()] = 18; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.YESTERDAY_VOLUME.ordinal()] = 19; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.SHORTABLE.ordinal()] = 20; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.AVG_VOLUME.ordinal()] = 21; } catch (NoSuchFieldError e) {}
    // Sizes, volumes and range extremes run from 12 to 35. Each has its own statement, so adding
    // or removing one touches only its own line and the number sequence.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LOW_13_WEEK.ordinal()] = 22; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HIGH_13_WEEK.ordinal()] = 23; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LOW_26_WEEK.ordinal()] = 24; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HIGH_26_WEEK.ordinal()] = 25; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LOW_52_WEEK.ordinal()] = 26; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HIGH_52_WEEK.ordinal()] = 27; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LOW_LIFE.ordinal()] = 28; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HIGH_LIFE.ordinal()] = 29; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LOW_CAL_YEAR.ordinal()] = 30; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HIGH_CAL_YEAR.ordinal()] = 31; } catch (NoSuchFieldError e) {}
    // The date forms of the extremes (LOW_52_WEEK_DATE through HIGH_CAL_YEAR_DATE, 32 to 35) are
    // numbered separately from the value forms (LOW_52_WEEK at 26 through HIGH_CAL_YEAR at 31). A
    // value and its date therefore never share a slot number.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LOW_52_WEEK_DATE.ordinal()] = 32; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HIGH_52_WEEK_DATE.ordinal()] = 33; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LOW_CAL_YEAR_DATE.ordinal()] = 34; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HIGH_CAL_YEAR_DATE.ordinal()] = 35; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.PE.ordinal()] = 36; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.PRICE_TO_BOOK_RATIO.ordinal()] = 37; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DIVIDEND_AMT.ordinal()] = 38; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DIVIDEND_YEAR.ordinal()] = 39; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DIVIDEND_TTM.ordinal()] = 40; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DIVIDEND_YIELD.ordinal()] = 41; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DIVIDEND_RATE.ordinal()] = 42; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DIVIDEND_PAY_DATE.ordinal()] = 43; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DIVIDEND_EX_DATE.ordinal()] = 44; } catch (NoSuchFieldError e) {}
    // HALTED at 45 sits between the dividend entries (38 to 44) and the exchange entries (46 to
    // 48). Its number comes only from its position in this list.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HALTED.ordinal()] = 45; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_EXCHANGE.ordinal()] = 46; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LAST_EXCHANGE.ordinal()] = 47; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_EXCHANGE.ordinal()] = 48; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.OPEN_INTEREST.ordinal()] = 49; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.CALL_OPEN_INTEREST.ordinal()] = 50; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.PUT_OPEN_INTEREST.ordinal()] = 51; } catch (NoSuchFieldError e) {}
    // The plain option measures run from HISTORICAL_VOLATILITY at 52 to RHO at 64.
    // INTRINSIC_VALUE, THEORETICAL_VALUE, THEORETICAL_PRICE and DAYS_TO_EXPIRE occur only in this
    // plain set.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.HISTORICAL_VOLATILITY.ordinal()] = 52; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.IMPLIED_VOLATILITY.ordinal()] = 53; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.TIME_VALUE.ordinal()] = 54; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.INTRINSIC_VALUE.ordinal()] = 55; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.THEORETICAL_VALUE.ordinal()] = 56; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.THEORETICAL_PRICE.ordinal()] = 57; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DAYS_TO_EXPIRE.ordinal()] = 58; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BETA.ordinal()] = 59; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DELTA.ordinal()] = 60; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.GAMMA.ordinal()] = 61; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.THETA.ordinal()] = 62; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.VEGA.ordinal()] = 63; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.RHO.ordinal()] = 64; } catch (NoSuchFieldError e) {}
    // The bid block, 65 to 72, lists implied volatility, time value, beta, delta, gamma, theta,
    // vega and rho. The ask block, 73 to 80, keeps the same order, so each ask entry is exactly 8
    // above its bid entry. For example, BID_DELTA is 68 and ASK_DELTA is 76. This offset holds
    // only while both blocks keep the same order.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_IMPLIED_VOLATILITY.ordinal()] = 65; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_TIME_VALUE.ordinal()] = 66; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_BETA.ordinal()] = 67; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_DELTA.ordinal()] = 68; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_GAMMA.ordinal()] = 69; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_THETA.ordinal()] = 70; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_VEGA.ordinal()] = 71; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BID_RHO.ordinal()] = 72; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_IMPLIED_VOLATILITY.ordinal()] = 73; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_TIME_VALUE.ordinal()] = 74; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_BETA.ordinal()] = 75; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_DELTA.ordinal()] = 76; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_GAMMA.ordinal()] = 77; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_THETA.ordinal()] = 78; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_VEGA.ordinal()] = 79; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ASK_RHO.ordinal()] = 80; } catch (NoSuchFieldError e) {}
    // From SHORT_INTEREST at 81 the list moves to per-share and balance-sheet figures. Each gets
    // the next number in sequence, with no gaps between 81 and 96.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.SHORT_INTEREST.ordinal()] = 81; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.EPS.ordinal()] = 82; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.EPS_DILUTED.ordinal()] = 83; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.EPS_DATE.ordinal()] = 84; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.EPS_DILUTED_DATE.ordinal()] = 85; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.NEXT_YEAR_EPS.ordinal()] = 86; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.EPS_GROWTH_5_YEAR.ordinal()] = 87; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.PERCENT_HELD.ordinal()] = 88; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LEAPS.ordinal()] = 89; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.CURRENT_ASSETS.ordinal()] = 90; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.CURRENT_LIABILITIES.ordinal()] = 91; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.BALANCE_SHEET_DATE.ordinal()] = 92; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.LONG_TERM_DEBT.ordinal()] = 93; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.COMMON_SHARES_OUTSTANDING.ordinal()] = 94; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.YEAR_END_CLOSE.ordinal()] = 95; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.MARKET_CAP.ordinal()] = 96; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.SUPPLY.ordinal()] = 97; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.YIELD_7_DAY.ordinal()] = 98; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.AVG_MATURITY_DAYS.ordinal()] = 99; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.NET_ASSET_VALUE.ordinal()] = 100; } catch (NoSuchFieldError e) {}
    // NET_ASSET_VALUE2 is a separate constant and gets 101, one above NET_ASSET_VALUE. A lookup
    // therefore always distinguishes the two.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.NET_ASSET_VALUE2.ordinal()] = 101; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.PERCENT_OFF_AVG_VOLUME.ordinal()] = 102; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.SETTLE.ordinal()] = 103; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.SETTLEMENT_DATE.ordinal()] = 104; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DEALABLE.ordinal()] = 105; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.DOMAIN.ordinal()] = 106; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ROLL_S.ordinal()] = 107; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.ROLL_B.ordinal()] = 108; } catch (NoSuchFieldError e) {}
    // MMR closes the tick table at 109, which matches the 109 entries written. Any TickType
    // constant not listed here, including one added to the enum later, reads back as 0 until an
    // entry for it is written.
    try { $SwitchMap$com$melsanex$platform$service$TickType[TickType.MMR.ordinal()] = 109; } catch (NoSuchFieldError e) {}
  }
}
