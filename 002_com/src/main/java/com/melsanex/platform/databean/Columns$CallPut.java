package com.melsanex.platform.databean;

import com.melsanex.platform.databean.cell.OptionCellFactory;

/**
 * Column definitions for an option chain table. Each call column has a matching put column with
 * the same settings, so a change to one side should usually be copied to the other. The one
 * exception is the position column, which differs in its second argument. Interface fields are
 * implicitly public, static and final, so every table shares these same instances.
 */
public interface Columns$CallPut {
  /**
   * The strike column is defined here but appears in none of the lists below. Any table that shows
   * it must add it separately from these arrays.
   */
  public static final TableColumnInfo STRIKE_PRICE = new TableColumnInfo("strikePrice", 90, 4, new OptionCellFactory(), Double.class);

  /**
   * The symbol columns are the only ones built with 2 as the third argument; every other column
   * here uses 4.
   */
  public static final TableColumnInfo CALL_SYMBOL = new TableColumnInfo("callSymbol", 90, 2, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_LAST_PRICE = new TableColumnInfo("callLastPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_ASK_PRICE = new TableColumnInfo("callAskPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_ASK_SIZE = new TableColumnInfo("callAskSize", 60, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_BID_PRICE = new TableColumnInfo("callBidPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_BID_SIZE = new TableColumnInfo("callBidSize", 60, 4, new OptionCellFactory(), Integer.class);
  /**
   * The order column carries the widest setting of the price and size columns, 110.
   */
  public static final TableColumnInfo CALL_ORDER = new TableColumnInfo("callOrder", 110, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_PNL = new TableColumnInfo("callPnl", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_POSITION = new TableColumnInfo("callPosition", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_SPREAD = new TableColumnInfo("callSpread", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_OPEN_INTEREST = new TableColumnInfo("callOpenInterest", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_VOLUME = new TableColumnInfo("callVolume", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_HIGH = new TableColumnInfo("callHigh", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_LOW = new TableColumnInfo("callLow", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_OPEN = new TableColumnInfo("callOpen", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo CALL_CHANGE = new TableColumnInfo("callChange", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_CHANGE_PER = new TableColumnInfo("callChangePer", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_TIME_VALUE = new TableColumnInfo("callTimeValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_IMPLIED_VOL = new TableColumnInfo("callImpliedVol", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_THEO_VALUE = new TableColumnInfo("callTheoreticalValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_THEO_PRICE = new TableColumnInfo("callTheoreticalPrice", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_INTRINSIC_VALUE = new TableColumnInfo("callIntrinsicValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_BETA = new TableColumnInfo("callBeta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_DELTA = new TableColumnInfo("callDelta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_GAMMA = new TableColumnInfo("callGamma", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_THETA = new TableColumnInfo("callTheta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_VEGA = new TableColumnInfo("callVega", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo CALL_RHO = new TableColumnInfo("callRho", 60, 4, new OptionCellFactory(), Double.class);
  /**
   * The bid/ask columns are typed as String, unlike the Double of their single-value counterparts.
   * Cells in these columns receive text, not numbers.
   */
  public static final TableColumnInfo CALL_BID_ASK_TIME_VALUE = new TableColumnInfo("callBidAskTimeValue", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_IMPLIED_VOL = new TableColumnInfo("callBidAskImpliedVol", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_BETA = new TableColumnInfo("callBidAskBeta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_DELTA = new TableColumnInfo("callBidAskDelta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_GAMMA = new TableColumnInfo("callBidAskGamma", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_THETA = new TableColumnInfo("callBidAskTheta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_VEGA = new TableColumnInfo("callBidAskVega", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo CALL_BID_ASK_RHO = new TableColumnInfo("callBidAskRho", 100, 4, new OptionCellFactory(), String.class);

  /**
   * The put definitions repeat the call block name for name, with the "call" prefix swapped for
   * "put". Each list below refers to these by field, so renaming a field here means updating every
   * list that uses it.
   */
  public static final TableColumnInfo PUT_SYMBOL = new TableColumnInfo("putSymbol", 90, 2, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_LAST_PRICE = new TableColumnInfo("putLastPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_ASK_PRICE = new TableColumnInfo("putAskPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_ASK_SIZE = new TableColumnInfo("putAskSize", 60, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_BID_PRICE = new TableColumnInfo("putBidPrice", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_BID_SIZE = new TableColumnInfo("putBidSize", 60, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_ORDER = new TableColumnInfo("putOrder", 110, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_PNL = new TableColumnInfo("putPnl", 60, 4, new OptionCellFactory(), Double.class);
  /**
   * The put position column uses 90 as its second argument, while the call position column uses
   * 70.
   */
  public static final TableColumnInfo PUT_POSITION = new TableColumnInfo("putPosition", 90, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_SPREAD = new TableColumnInfo("putSpread", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_OPEN_INTEREST = new TableColumnInfo("putOpenInterest", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_VOLUME = new TableColumnInfo("putVolume", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_HIGH = new TableColumnInfo("putHigh", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_LOW = new TableColumnInfo("putLow", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_OPEN = new TableColumnInfo("putOpen", 70, 4, new OptionCellFactory(), Integer.class);
  public static final TableColumnInfo PUT_CHANGE = new TableColumnInfo("putChange", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_CHANGE_PER = new TableColumnInfo("putChangePer", 70, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_TIME_VALUE = new TableColumnInfo("putTimeValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_THEO_VALUE = new TableColumnInfo("putTheoreticalValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_THEO_PRICE = new TableColumnInfo("putTheoreticalPrice", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_INTRINSIC_VALUE = new TableColumnInfo("putIntrinsicValue", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_IMPLIED_VOL = new TableColumnInfo("putImpliedVol", 80, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_BETA = new TableColumnInfo("putBeta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_DELTA = new TableColumnInfo("putDelta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_GAMMA = new TableColumnInfo("putGamma", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_THETA = new TableColumnInfo("putTheta", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_VEGA = new TableColumnInfo("putVega", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_RHO = new TableColumnInfo("putRho", 60, 4, new OptionCellFactory(), Double.class);
  public static final TableColumnInfo PUT_BID_ASK_TIME_VALUE = new TableColumnInfo("putBidAskTimeValue", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_IMPLIED_VOL = new TableColumnInfo("putBidAskImpliedVol", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_BETA = new TableColumnInfo("putBidAskBeta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_DELTA = new TableColumnInfo("putBidAskDelta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_GAMMA = new TableColumnInfo("putBidAskGamma", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_THETA = new TableColumnInfo("putBidAskTheta", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_VEGA = new TableColumnInfo("putBidAskVega", 100, 4, new OptionCellFactory(), String.class);
  public static final TableColumnInfo PUT_BID_ASK_RHO = new TableColumnInfo("putBidAskRho", 100, 4, new OptionCellFactory(), String.class);

  /**
   * This is the full set of call columns; it is the only call list that includes beta, bid/ask
   * beta and bid/ask rho. The array is final, but its elements can still be replaced. Any write to
   * it changes the list for every table that reads it.
   */
  public static final TableColumnInfo ALL_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_INTRINSIC_VALUE,
      CALL_TIME_VALUE,
      CALL_IMPLIED_VOL,
      CALL_BETA,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_THETA,
      CALL_VEGA,
      CALL_RHO,
      CALL_BID_ASK_TIME_VALUE,
      CALL_BID_ASK_IMPLIED_VOL,
      CALL_BID_ASK_BETA,
      CALL_BID_ASK_DELTA,
      CALL_BID_ASK_GAMMA,
      CALL_BID_ASK_THETA,
      CALL_BID_ASK_VEGA,
      CALL_BID_ASK_RHO,
  };

  /**
   * This is the full set of put columns. The put lists place last price right after the symbol,
   * where the call lists put position, P&L and order first. This keeps the price columns near the
   * symbol on each side.
   */
  public static final TableColumnInfo ALL_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_INTRINSIC_VALUE,
      PUT_TIME_VALUE,
      PUT_IMPLIED_VOL,
      PUT_BETA,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_THETA,
      PUT_VEGA,
      PUT_RHO,
      PUT_BID_ASK_TIME_VALUE,
      PUT_BID_ASK_IMPLIED_VOL,
      PUT_BID_ASK_BETA,
      PUT_BID_ASK_DELTA,
      PUT_BID_ASK_GAMMA,
      PUT_BID_ASK_THETA,
      PUT_BID_ASK_VEGA,
      PUT_BID_ASK_RHO,
  };

  /**
   * This is a shorter call list of ten columns. It keeps the order, position and valuation columns
   * but drops sizes, spread and the Greeks.
   */
  public static final TableColumnInfo CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_INTRINSIC_VALUE,
      CALL_TIME_VALUE,
  };

  /**
   * This is the put counterpart of the ten-column call list. It holds the same ten fields in a
   * different order, with implied volatility moved up beside last price.
   */
  public static final TableColumnInfo PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_INTRINSIC_VALUE,
      PUT_TIME_VALUE,
  };

  /**
   * This is the call column set for the RITHMIC feed. It places implied volatility right after
   * last price and lists the Greeks as delta, gamma, rho, theta, vega. It has no bid/ask columns.
   */
  public static final TableColumnInfo RITHMIC_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  /**
   * This is the put column set for the RITHMIC feed. It holds the same 25 fields as the call set.
   */
  public static final TableColumnInfo RITHMIC_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  /**
   * The default call columns for RITHMIC leave out the symbol and keep eight trading columns. This
   * same eight-column default repeats for every feed below.
   */
  public static final TableColumnInfo RITHMIC_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  /**
   * The default put list holds the same eight fields as the call default in exactly reversed
   * order, from last price through to position. The other feeds follow the same pattern.
   */
  public static final TableColumnInfo RITHMIC_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * This is the call column set for the IB feed. It is the only feed list that carries bid/ask
   * columns, namely implied volatility, time value, delta, gamma, theta and vega. It leaves out
   * both beta columns and the bid/ask rho column.
   */
  public static final TableColumnInfo IB_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_IMPLIED_VOL,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_THETA,
      CALL_VEGA,
      CALL_RHO,
      CALL_BID_ASK_IMPLIED_VOL,
      CALL_BID_ASK_TIME_VALUE,
      CALL_BID_ASK_DELTA,
      CALL_BID_ASK_GAMMA,
      CALL_BID_ASK_THETA,
      CALL_BID_ASK_VEGA,
  };

  /**
   * This is the IB put list, which holds the same 31 fields as the IB call list. Rho and the time
   * and intrinsic value columns are ordered differently from the call side.
   */
  public static final TableColumnInfo IB_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_IMPLIED_VOL,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_THETA,
      PUT_VEGA,
      PUT_RHO,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_BID_ASK_IMPLIED_VOL,
      PUT_BID_ASK_TIME_VALUE,
      PUT_BID_ASK_DELTA,
      PUT_BID_ASK_GAMMA,
      PUT_BID_ASK_THETA,
      PUT_BID_ASK_VEGA,
  };

  public static final TableColumnInfo IB_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo IB_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * The OEC call and put lists match the RITHMIC lists entry for entry.
   */
  public static final TableColumnInfo OEC_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  /**
   * This list has the same 25 put fields as the RITHMIC put list, in the same order.
   */
  public static final TableColumnInfo OEC_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_CHANGE,
      PUT_CHANGE_PER,

  };

  public static final TableColumnInfo OEC_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo OEC_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * The TDA call list has no bid/ask columns. Its Greeks follow the time value and intrinsic value
   * columns.
   */
  public static final TableColumnInfo TDA_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_IMPLIED_VOL,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
  };

  public static final TableColumnInfo TDA_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_IMPLIED_VOL,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
  };

  public static final TableColumnInfo TDA_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo TDA_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * The DX lists match the TDA lists entry for entry.
   */
  public static final TableColumnInfo DX_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_IMPLIED_VOL,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
  };

  public static final TableColumnInfo DX_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_IMPLIED_VOL,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
  };

  public static final TableColumnInfo DX_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo DX_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * The TK call list keeps open interest and volume directly after open, ahead of the Greeks.
   */
  public static final TableColumnInfo TK_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_OPEN_INTEREST,
      CALL_VOLUME,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  /**
   * The TK put list moves volume down, after intrinsic value, unlike its call counterpart.
   */
  public static final TableColumnInfo TK_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_OPEN_INTEREST,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  public static final TableColumnInfo TK_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo TK_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * The TS, EVVETIA and QT lists have 24 columns each and omit open interest. All three share the
   * same order.
   */
  public static final TableColumnInfo TS_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  public static final TableColumnInfo TS_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  public static final TableColumnInfo TS_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo TS_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  public static final TableColumnInfo EVVETIA_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  public static final TableColumnInfo EVVETIA_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  public static final TableColumnInfo EVVETIA_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo EVVETIA_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  /**
   * The MS lists also omit open interest. They place volume and change before implied volatility
   * and the Greeks.
   */
  public static final TableColumnInfo MS_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
      CALL_IMPLIED_VOL,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
  };

  public static final TableColumnInfo MS_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
      PUT_IMPLIED_VOL,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
  };

  public static final TableColumnInfo MS_DEFAULT_CALL_COLS[] = {
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
  };

  public static final TableColumnInfo MS_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };

  public static final TableColumnInfo QT_CALL_COLS[] = {
      CALL_SYMBOL,
      CALL_POSITION,
      CALL_PNL,
      CALL_ORDER,
      CALL_BID_SIZE,
      CALL_BID_PRICE,
      CALL_ASK_PRICE,
      CALL_ASK_SIZE,
      CALL_LAST_PRICE,
      CALL_IMPLIED_VOL,
      CALL_SPREAD,
      CALL_HIGH,
      CALL_LOW,
      CALL_OPEN,
      CALL_DELTA,
      CALL_GAMMA,
      CALL_RHO,
      CALL_THETA,
      CALL_VEGA,
      CALL_TIME_VALUE,
      CALL_INTRINSIC_VALUE,
      CALL_VOLUME,
      CALL_CHANGE,
      CALL_CHANGE_PER,
  };

  public static final TableColumnInfo QT_PUT_COLS[] = {
      PUT_SYMBOL,
      PUT_LAST_PRICE,
      PUT_IMPLIED_VOL,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
      PUT_SPREAD,
      PUT_HIGH,
      PUT_LOW,
      PUT_OPEN,
      PUT_DELTA,
      PUT_GAMMA,
      PUT_RHO,
      PUT_THETA,
      PUT_VEGA,
      PUT_TIME_VALUE,
      PUT_INTRINSIC_VALUE,
      PUT_VOLUME,
      PUT_CHANGE,
      PUT_CHANGE_PER,
  };

  /**
   * This default list is indented differently from the others but holds the same eight call
   * columns.
   */
  public static final TableColumnInfo QT_DEFAULT_CALL_COLS[] = {
    CALL_POSITION,
    CALL_PNL,
    CALL_ORDER,
    CALL_BID_SIZE,
    CALL_BID_PRICE,
    CALL_ASK_PRICE,
    CALL_ASK_SIZE,
    CALL_LAST_PRICE,
  };

  public static final TableColumnInfo QT_DEFAULT_PUT_COLS[] = {
      PUT_LAST_PRICE,
      PUT_BID_SIZE,
      PUT_BID_PRICE,
      PUT_ASK_PRICE,
      PUT_ASK_SIZE,
      PUT_ORDER,
      PUT_PNL,
      PUT_POSITION,
  };
}
