package com.melsanex.platform.databean;

import java.util.Date;

/**
 * TableColumnInfo definitions for the order tables, with a column set per broker.
 */
public interface Columns$Order
{
	static final TableColumnInfo ACCOUNT_NAME = new TableColumnInfo("accountName", 70, 2);
	static final TableColumnInfo TICKET = new TableColumnInfo("ticket", 90, 2);
	static final TableColumnInfo SYMBOL = new TableColumnInfo("symbolDisplay", 70, 2);
	static final TableColumnInfo EXCHANGE = new TableColumnInfo("exchange", 75, 2);
	static final TableColumnInfo TRADE_ROUTE = new TableColumnInfo("tradeRoute", 90, 2);
	static final TableColumnInfo ORDER_DATE = new TableColumnInfo("orderDate", 80, 4, Date.class);
	/**
	 * Several order columns bind to "adjusted" properties rather than raw ones, so the cell shows
	 * whatever value the bean derives, not the stored field.
	 */
	static final TableColumnInfo EXPIRES = new TableColumnInfo("adjustedExpires", 75, 0);
	static final TableColumnInfo ACTION = new TableColumnInfo("action", 60, 0);
	static final TableColumnInfo QUANTITY = new TableColumnInfo("adjustedQuantity", 70, 4, Integer.class);
	static final TableColumnInfo TYPE = new TableColumnInfo("type", 60, 0);
	/**
	 * ORDER_PRICE is the column most broker sets place before the stop and limit columns.
	 */
	static final TableColumnInfo ORDER_PRICE = new TableColumnInfo("orderPrice", 70, 4, Double.class);
	static final TableColumnInfo TRIGGER_PRICE = new TableColumnInfo("adjustedTriggerPrice", 70, 4, Double.class);
	static final TableColumnInfo LIMIT_PRICE = new TableColumnInfo("adjustedLimitPrice", 70, 4, Double.class);
  static final TableColumnInfo STOP_TRAIL_PRICE = new TableColumnInfo("stopTrailOrderPrice", 70, 4, Double.class);
	static final TableColumnInfo STOP_PL = new TableColumnInfo("stopOrderPL", 60, 4, Double.class);
	static final TableColumnInfo LIMIT_ORDER_PRICE = new TableColumnInfo("limitOrderPrice", 70, 4, Double.class);
	static final TableColumnInfo LIMIT_PL = new TableColumnInfo("limitOrderPL", 60, 4, Double.class);
  static final TableColumnInfo COMMISSION = new TableColumnInfo("commission", 60, 4, Double.class);
	static final TableColumnInfo FILL_PRICE = new TableColumnInfo("avgFillPrice", 60, 4, Double.class);
	static final TableColumnInfo REMAINING = new TableColumnInfo("remaining", 75, 4, Integer.class);
	static final TableColumnInfo FILL_QTY = new TableColumnInfo("filled", 60, 4, Integer.class);
	static final TableColumnInfo FILL_TIME = new TableColumnInfo("lastFillTime", 80, 4, Long.class);
	static final TableColumnInfo STATUS = new TableColumnInfo("status", 60, 4);
  static final TableColumnInfo GROUP_COLOR = new TableColumnInfo("groupColor", 60, 4);
  static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
  static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);
  static final TableColumnInfo TRADE_ID = new TableColumnInfo("tradeId", 100, 2);


	/**
	 * CHAIN_ID and TRADE_ID, like SERVICE_NAME and CONNECTION_NAME, appear in no array here;
	 * adding one to a broker set is what makes it appear.
	 */
	static final TableColumnInfo CHAIN_ID = new TableColumnInfo("chainId", 100, 2);

	/**
	 * SYMBOL2 binds to a separate property from SYMBOL and is used only by the OCO sets.
	 */
	static final TableColumnInfo SYMBOL2 = new TableColumnInfo("symbolDisplay2", 70, 2);

	/**
	 * These arrays are not final, so any code holding the interface can reassign a broker's column
	 * set. Column order in each array is the order shown to the user.
	 */
	static TableColumnInfo[] FXCM = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};
	static TableColumnInfo[] SOLNOFEN = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, TRIGGER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};
	static TableColumnInfo[] SAXO_BANK = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, TRIGGER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] FOREX = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] TDA = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE,   FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	/**
	 * IB and RITHMIC add TRIGGER_PRICE; RITHMIC also adds TRADE_ROUTE and LIMIT_PRICE, and it is
	 * the widest set at 22 columns.
	 */
	static TableColumnInfo[] IB = new TableColumnInfo[] { ACCOUNT_NAME, TICKET,  SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, TRIGGER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] RITHMIC = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, TRADE_ROUTE, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, TRIGGER_PRICE, LIMIT_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] TK = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] CQG = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] DITTO = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	/**
	 * TS and TS3 differ only in EXCHANGE versus ORDER_DATE. Both place FILL_PRICE right after
	 * ORDER_PRICE and add COMMISSION.
	 */
	static TableColumnInfo[] TS = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,  FILL_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, COMMISSION,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] TS3 = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,  FILL_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, COMMISSION,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] SIM = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] OEC = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, FILL_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] EVVETIA = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	/**
	 * QT and DW list identical columns, with COMMISSION placed before FILL_PRICE.
	 */
	static TableColumnInfo[] QT = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL,  ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,  STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, COMMISSION, FILL_PRICE,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	static TableColumnInfo[] DW = new TableColumnInfo[] { ACCOUNT_NAME, TICKET, SYMBOL,  ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,  STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, COMMISSION, FILL_PRICE,
    FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

	/**
	 * The OCO sets omit account, ticket and fill columns; GAIN_OCO is OCO without EXPIRES.
	 */
	static TableColumnInfo[] OCO = new TableColumnInfo[] { SYMBOL2, ACTION, EXPIRES, QUANTITY, TYPE, ORDER_PRICE};
	static TableColumnInfo[] GAIN_OCO = new TableColumnInfo[] { SYMBOL2, ACTION, QUANTITY, TYPE, ORDER_PRICE};


	/**
	 * KRAKEN has no TICKET or EXPIRES column.
	 */
	static TableColumnInfo[] KRAKEN = new TableColumnInfo[] { ACCOUNT_NAME, SYMBOL, ORDER_DATE, ACTION, QUANTITY, TYPE, ORDER_PRICE,
    STOP_TRAIL_PRICE, STOP_PL, LIMIT_ORDER_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, REMAINING, STATUS, GROUP_COLOR};

}
