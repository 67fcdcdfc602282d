package com.melsanex.platform.databean;

/**
 * Shared column definitions for account tables, plus preset column lists further down. Each preset
 * array holds these same instances, not copies. A change to one constant's arguments therefore
 * shows up in every preset that lists it.
 */
public interface Columns$Account {
    /**
     * Every preset array below starts with DEFAULT. Keep it first when adding a new preset so the
     * new list matches the others.
     */
    public static final TableColumnInfo DEFAULT = new TableColumnInfo("default", 70, 0);
    /**
     * ACCOUNT_ID and ACCOUNT are separate constants with different first strings, "accountID" and
     * "displayName". Some presets (TDA, SOLNOFEN, CQG) list both, so they must stay distinct.
     */
    public static final TableColumnInfo ACCOUNT_ID = new TableColumnInfo("accountID", 110, 2);
    public static final TableColumnInfo ACCOUNT = new TableColumnInfo("displayName", "LBL_ACCOUNT", 110, 2);

    public static final TableColumnInfo BASE_CURRENCY = new TableColumnInfo("baseCurrency", 60, 0);
    /**
     * Some constants pass an "LBL_" key as the second argument, and others omit it and use a
     * shorter constructor. Adding or removing the key changes which overload is called.
     */
    public static final TableColumnInfo IB_ID = new TableColumnInfo("ibId", "LBL_IB_ID", 70, 2, String.class);
    /**
     * The numeric money columns pass 4 as the third argument and Double.class as the type. New
     * money columns here follow that same pattern.
     */
    public static final TableColumnInfo CASH_BALANCE = new TableColumnInfo("cashBalance", "LBL_CASH_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo USD_BALANCE = new TableColumnInfo("usdBalance", "LBL_USD_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo CAD_BALANCE = new TableColumnInfo("cadBalance", "LBL_CAD_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo ACCOUNT_VALUE = new TableColumnInfo("accountValue", "LBL_ACCOUNT_VALUE", 100, 4, Double.class);
    public static final TableColumnInfo BALANCE = new TableColumnInfo("balance", "LBL_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo NET_ASSET_VALUE = new TableColumnInfo("netAssetValue", "LBL_NET_ASSET_VALUE", 100, 4, Double.class);
    public static final TableColumnInfo EQUITY = new TableColumnInfo("equity", "LBL_EQUITY", 100, 4, Double.class);
    public static final TableColumnInfo BUYING_POWER = new TableColumnInfo("buyingPower", "LBL_BUYING_POWER", 100, 4, Double.class);
    public static final TableColumnInfo ACCRUED_INTEREST = new TableColumnInfo("accruedInterest", "LBL_ACCRUED_INTEREST", 100, 4, Double.class);
    public static final TableColumnInfo USED_BUYING_POWER = new TableColumnInfo("usedBuyingPower", "LBL_USED_BUYING_POWER", 100, 4, Double.class);
    public static final TableColumnInfo RESERVED_BUYING_POWER = new TableColumnInfo("reservedBuyingPower", "LBL_RESERVED_BUYING_POWER", 100, 4, Double.class);
    /**
     * From here on, many Double columns use the four-argument form with no "LBL_" key.
     */
    public static final TableColumnInfo UNREALIZED_PL = new TableColumnInfo("unrealizedPL", 100, 4, Double.class);
    public static final TableColumnInfo SESSION_PL = new TableColumnInfo("sessionPL", 100, 4, Double.class);
    public static final TableColumnInfo TOTAL_PL = new TableColumnInfo("totalPL", 100, 4, Double.class);
    public static final TableColumnInfo AVAILABLE_FUNDS = new TableColumnInfo("availableFunds", 100, 4, Double.class);
    /**
     * TYPE and TYPE_DESC both use "LBL_ACCOUNT_TYPE", and STATUS and STATUS_DESC both use
     * "LBL_ACCOUNT_STATUS". Their first strings differ, so they remain separate columns with the
     * same label key. TS lists TYPE_DESC and STATUS_DESC, while TS3 lists TYPE and STATUS.
     */
    public static final TableColumnInfo TYPE = new TableColumnInfo("type", "LBL_ACCOUNT_TYPE", 60, 2, String.class);
    public static final TableColumnInfo STATUS = new TableColumnInfo("status", "LBL_ACCOUNT_STATUS", 80, 2, String.class);
    public static final TableColumnInfo TYPE_DESC = new TableColumnInfo("typeDesc", "LBL_ACCOUNT_TYPE", 70, 2, String.class);
    public static final TableColumnInfo STATUS_DESC = new TableColumnInfo("statusDesc", "LBL_ACCOUNT_STATUS", 70, 2, String.class);
    /**
     * Columns passing only a name, a width and 0 give no type class, unlike the String, Double and
     * Integer columns around them.
     */
    public static final TableColumnInfo PRIMARY = new TableColumnInfo("primary", 60, 0);
    public static final TableColumnInfo BILLING = new TableColumnInfo("billing", 60, 0);
    public static final TableColumnInfo UNCLEARED_DEPOSITS = new TableColumnInfo("unclearedDeposit", "LBL_UNCLEARED_DEPOSITS", 70, 4, Double.class);
    public static final TableColumnInfo EXCESS_EQUITY = new TableColumnInfo("excessEquity", "LBL_EXCESS_EQUITY", 70, 4, Double.class);
    public static final TableColumnInfo PERCENT_EQUITY = new TableColumnInfo("percentEquity", "LBL_PERCENT_EQUITY", 70, 4, Double.class);
    public static final TableColumnInfo MIN_MARGIN = new TableColumnInfo("minimumMargin", "LBL_MIN_MARGIN_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo INITIAL_MARGIN = new TableColumnInfo("initialMarginBalance", 70, 4, Double.class);
    public static final TableColumnInfo MARGIN_DEBIT = new TableColumnInfo("marginDebit", "LBL_MARGIN_DEBIT", 100, 4, Double.class);
    public static final TableColumnInfo MARGIN_BALANCE = new TableColumnInfo("marginBalance", 100, 4, Double.class);
    public static final TableColumnInfo MARGIN_AVAILABLE = new TableColumnInfo("marginAvailable", "LBL_MARGIN_AVAILABLE", 100, 4, Double.class);
    public static final TableColumnInfo MARGIN_EQUITY = new TableColumnInfo("marginEquity", "LBL_MARGIN_EQUITY", 70, 4, Double.class);
    public static final TableColumnInfo MARGIN_USED = new TableColumnInfo("marginUsed", "LBL_MARGIN_USED", 100, 4, Double.class);
    public static final TableColumnInfo MARGIN_RATE = new TableColumnInfo("marginRate", "LBL_MARGIN_RATE", 100, 4, Double.class);
    public static final TableColumnInfo MAINTENANCE_MARGIN = new TableColumnInfo("maintenanceMargin", 100, 4, Double.class);
    public static final TableColumnInfo MAINTENANCE_REQMT = new TableColumnInfo("maintenanceRequirement", "LBL_MAINT_REQMT", 100, 4, Double.class);
    public static final TableColumnInfo POSITION_VALUE = new TableColumnInfo("positionValue", "LBL_POSITION_VALUE", 100, 4, Double.class);

    public static final TableColumnInfo READ_ONLY = new TableColumnInfo("readOnly", 60, 0);
    public static final TableColumnInfo NET_LIQUIDATION_VALUE = new TableColumnInfo("netLiquidationValue", 100, 4, Double.class);
    public static final TableColumnInfo CURRENT_REQUIREMENT = new TableColumnInfo("currentRequirement", 100, 4, Double.class);
    public static final TableColumnInfo MARKET_VALUE = new TableColumnInfo("marketValue", 100, 4, Double.class);
    public static final TableColumnInfo TOTAL_EQUITY = new TableColumnInfo("totalEquity", 100, 4, Double.class);
    public static final TableColumnInfo MIN_BALANCE = new TableColumnInfo("minimumBalance", "LBL_MIN_ACCOUNT_BALANCE", 100, 4, Double.class);
    public static final TableColumnInfo LOSS_LIMIT = new TableColumnInfo("lossLimit", 70, 4, Double.class);
    /**
     * BUY_LIMIT and SELL_LIMIT use Integer.class even though they sit among Double columns.
     * Changing the class changes how these two differ from their neighbours.
     */
    public static final TableColumnInfo BUY_LIMIT = new TableColumnInfo("buyLimit", 70, 4, Integer.class);
    public static final TableColumnInfo SELL_LIMIT = new TableColumnInfo("sellLimit", 70, 4, Integer.class);
    public static final TableColumnInfo OPEN = new TableColumnInfo("open", 70, 4, Double.class);
    public static final TableColumnInfo OPTION_BUYING_POWER = new TableColumnInfo("optionBuyingPower", 100, 4, Double.class);
    public static final TableColumnInfo STOCK_BUYING_POWER = new TableColumnInfo("stockBuyingPower", 100, 4, Double.class);
    public static final TableColumnInfo OPTION_REQMT = new TableColumnInfo("optionRequirement", 100, 4, Double.class);
    public static final TableColumnInfo LONG_VALUE = new TableColumnInfo("longValue", 100, 4, Double.class);
    public static final TableColumnInfo SHORT_VALUE = new TableColumnInfo("shortValue", 100, 4, Double.class);
    public static final TableColumnInfo PENDING_ORDERS = new TableColumnInfo("pendingOrders", 100, 4, Double.class);
    public static final TableColumnInfo PENDING_CASH = new TableColumnInfo("pendingCash", 100, 4, Double.class);

    public static final TableColumnInfo FCM_ID = new TableColumnInfo("fcmId", 80, 0);
    public static final TableColumnInfo OVERNIGHT_BUYING_POWER = new TableColumnInfo("overnightBuyingPower", 100, 4, Double.class);
    public static final TableColumnInfo MORNING_EXCESS_EQUITY = new TableColumnInfo("morningExcessEquity", 100, 4, Double.class);
    public static final TableColumnInfo OVERNIGHT_EXCESS_EQUITY = new TableColumnInfo("overnightExcessEquity", 100, 4, Double.class);
    public static final TableColumnInfo ACCOUNT_CREDIT = new TableColumnInfo("accountCredit", 100, 4, Double.class);
    public static final TableColumnInfo BROKER = new TableColumnInfo("broker", 80, 0);

    public static final TableColumnInfo COLLATERALS = new TableColumnInfo("collaterals", 100, 4, Double.class);
    public static final TableColumnInfo MARKET_VALUE_OPTION = new TableColumnInfo("marketValueOption", 100, 4, Double.class);
    public static final TableColumnInfo CASH_EXCESS = new TableColumnInfo("cashExcess", 100, 4, Double.class);
    public static final TableColumnInfo PURCHASING_POWER = new TableColumnInfo("purchasingPower", 100, 4, Double.class);
    public static final TableColumnInfo TOTAL_MARGIN = new TableColumnInfo("totalMargin", 100, 4, Double.class);
    public static final TableColumnInfo STATEMENT_BALANCE = new TableColumnInfo("statementBalance", 100, 4, Double.class);
    public static final TableColumnInfo OPEN_TRADE_EQUITY = new TableColumnInfo("openTradeEquity", 100, 4, Double.class);
    public static final TableColumnInfo DAY_PL = new TableColumnInfo("dayPL", 100, 4, Double.class);
    public static final TableColumnInfo GROSS_PL = new TableColumnInfo("grossPL", 100, 4, Double.class);
    public static final TableColumnInfo USED_MARGIN = new TableColumnInfo("usedMargin", 100, 4, Double.class);
    public static final TableColumnInfo USEABLE_MARGIN = new TableColumnInfo("useableMargin", 100, 4, Double.class);
    public static final TableColumnInfo USEABLE_MARGIN_PER = new TableColumnInfo("useableMarginPercent", 100, 4, Double.class);
    public static final TableColumnInfo MARGIN_CALL = new TableColumnInfo("marginCall", 50, 0);
    public static final TableColumnInfo HEDGING = new TableColumnInfo("hedging", 50, 0);
    public static final TableColumnInfo EQUITY_WITH_LOAN = new TableColumnInfo("equityWithLoanValue", 100, 4, Double.class);
    public static final TableColumnInfo EXCESS_LIQUIDITY = new TableColumnInfo("excessLiquidity", 100, 4, Double.class);
    /**
     * IB_TYPE passes 0 as the third argument with String.class, while the other String columns
     * with a label key (TYPE, STATUS, IB_ID) pass 2.
     */
    public static final TableColumnInfo IB_TYPE = new TableColumnInfo("iBAccountType", "LBL_IB_ACCOUNT_TYPE", 70, 0, String.class);
    public static final TableColumnInfo DAY_TRADING_BALANCE = new TableColumnInfo("dayTradingBalance", 100, 4, Double.class);
    public static final TableColumnInfo PENSON_ACCOUNT_TYPE = new TableColumnInfo("pensonAccountType", 100, 0, String.class);
    /**
     * ROUND_TRIPS uses Integer.class, but the DAY_TRADING column right after it uses Double.class.
     * Both appear together in TDA and TDA2.
     */
    public static final TableColumnInfo ROUND_TRIPS = new TableColumnInfo("roundTrips", 60, 4, Integer.class);
    public static final TableColumnInfo DAY_TRADING = new TableColumnInfo("dayTrading", 60, 4, Double.class);

    public static final TableColumnInfo POSTED_MARGIN = new TableColumnInfo("postedMargin", 100, 4, Double.class);
    public static final TableColumnInfo OPEN_POSITION = new TableColumnInfo("openPosition", 100, 4, Double.class);
    public static final TableColumnInfo AVAILABLE_POSITION = new TableColumnInfo("availablePosition", 100, 4, Double.class);
    public static final TableColumnInfo MAX_DEAL_SIZE = new TableColumnInfo("maxDealSize", 70, 4, Double.class);
    public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, 2);
    public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, 2);
    public static final TableColumnInfo NET_EQUITY = new TableColumnInfo("netEquity", 100, 4, Double.class);
    public static final TableColumnInfo TRADABLE_FUNDS = new TableColumnInfo("tradableFunds", 100, 4, Double.class);
    public static final TableColumnInfo TOTAL_MARGIN_REQUIREMENT = new TableColumnInfo("totalMarginRequirement", 100, 4, Double.class);
    /**
     * FREE_TRADE_BALANCE uses Integer.class, unlike the other balance columns, which use
     * Double.class. It appears only in DW.
     */
    public static final TableColumnInfo FREE_TRADE_BALANCE = new TableColumnInfo("freeTradeBalance", 100, 4, Integer.class);
    /**
     * LONG_ONLY and INTEREST_FREE carry String.class with 0, whereas flag-like columns such as
     * PRIMARY, HEDGING and TRADING give no class at all.
     */
    public static final TableColumnInfo LONG_ONLY = new TableColumnInfo("longOnly", 60, 0, String.class);
    public static final TableColumnInfo INTEREST_FREE = new TableColumnInfo("interestFree", 60, 0, String.class);
    public static final TableColumnInfo MAINTENANCE_EXCESS = new TableColumnInfo("maintenanceExcess", 100, 4, Double.class);
    /**
     * AUTH_KEY is the widest column at 150. It is listed only in COINIGY.
     */
    public static final TableColumnInfo AUTH_KEY = new TableColumnInfo("authKey", 150, 2);
    public static final TableColumnInfo EXCHANGE_NAME = new TableColumnInfo("exchangeName", 100, 2);
    public static final TableColumnInfo TRADING = new TableColumnInfo("trading", 60, 0);
    public static final TableColumnInfo ACTIVE = new TableColumnInfo("active", 60, 0);


    // Predefined columns for specific connections
    public static final TableColumnInfo[] SIM = {DEFAULT, ACCOUNT, BASE_CURRENCY, BALANCE, UNREALIZED_PL, SESSION_PL, TOTAL_PL};
    /**
     * The order of elements in each preset array is the order the columns are listed. Reordering
     * an array changes that list for its connection only, but editing a shared constant above
     * affects all of them.
     */
    public static final TableColumnInfo[] TDA = {DEFAULT, ACCOUNT_ID, ACCOUNT, DAY_TRADING, UNREALIZED_PL, BALANCE, ACCOUNT_VALUE, CASH_BALANCE, MARGIN_BALANCE, AVAILABLE_FUNDS, ROUND_TRIPS};
    /**
     * TDA2 extends TDA's columns but drops ACCOUNT_ID and adds TYPE and several margin columns.
     * Editing one array never updates the other.
     */
    public static final TableColumnInfo[] TDA2 = {DEFAULT, ACCOUNT, TYPE, DAY_TRADING, UNREALIZED_PL, BALANCE, ACCOUNT_VALUE, CASH_BALANCE, EQUITY, MARGIN_AVAILABLE, MARGIN_BALANCE, MARGIN_EQUITY, MAINTENANCE_REQMT, BUYING_POWER, AVAILABLE_FUNDS, NET_LIQUIDATION_VALUE, ACCRUED_INTEREST, ROUND_TRIPS};
    public static final TableColumnInfo[] EVVETIA = {DEFAULT, ACCOUNT, TYPE, STATUS, ACCOUNT_VALUE, CASH_BALANCE, OPTION_BUYING_POWER, STOCK_BUYING_POWER, OPTION_REQMT, LONG_VALUE, SHORT_VALUE, PENDING_ORDERS, PENDING_CASH, UNREALIZED_PL};
    public static final TableColumnInfo[] SCHWAB = {DEFAULT, ACCOUNT, TYPE, UNREALIZED_PL, BALANCE, MARKET_VALUE, EQUITY, MARGIN_AVAILABLE, USED_MARGIN, AVAILABLE_FUNDS};
    public static final TableColumnInfo[] DW = {DEFAULT, ACCOUNT, TYPE_DESC, STATUS, BASE_CURRENCY, CASH_BALANCE, UNREALIZED_PL, MARGIN_RATE, LONG_ONLY, INTEREST_FREE, FREE_TRADE_BALANCE};
    public static final TableColumnInfo[] DITTO = {DEFAULT, ACCOUNT, PENSON_ACCOUNT_TYPE, UNREALIZED_PL, CASH_BALANCE, MARGIN_BALANCE, DAY_TRADING_BALANCE};
    public static final TableColumnInfo[] TS = {DEFAULT, ACCOUNT, TYPE_DESC, STATUS_DESC, EQUITY, BUYING_POWER, CASH_BALANCE, UNREALIZED_PL, SESSION_PL, UNCLEARED_DEPOSITS};
    public static final TableColumnInfo[] TS3 = {DEFAULT, ACCOUNT, TYPE, STATUS, EQUITY, BUYING_POWER, BALANCE, UNREALIZED_PL, SESSION_PL, UNCLEARED_DEPOSITS};
    public static final TableColumnInfo[] MB = {DEFAULT, ACCOUNT, BASE_CURRENCY, BUYING_POWER, MARGIN_DEBIT, EXCESS_EQUITY, ACCOUNT_VALUE, UNREALIZED_PL, SESSION_PL};
    /**
     * TK_ALL repeats TK's nine columns in the same order and appends four more. The two arrays
     * must be edited together to keep that prefix matching.
     */
    public static final TableColumnInfo[] TK = {DEFAULT, ACCOUNT, TYPE_DESC, BASE_CURRENCY, ACCOUNT_VALUE, BUYING_POWER, MARGIN_RATE, EXCESS_EQUITY, UNREALIZED_PL};
    public static final TableColumnInfo[] TK_ALL = {DEFAULT, ACCOUNT, TYPE_DESC, BASE_CURRENCY, ACCOUNT_VALUE, BUYING_POWER, MARGIN_RATE, EXCESS_EQUITY, UNREALIZED_PL, MORNING_EXCESS_EQUITY, OVERNIGHT_EXCESS_EQUITY, OVERNIGHT_BUYING_POWER, ACCOUNT_CREDIT};
    public static final TableColumnInfo[] IB = {DEFAULT, ACCOUNT, BASE_CURRENCY, IB_TYPE, UNREALIZED_PL, NET_LIQUIDATION_VALUE, EQUITY_WITH_LOAN, CASH_BALANCE, AVAILABLE_FUNDS, EXCESS_LIQUIDITY, BUYING_POWER, INITIAL_MARGIN, MAINTENANCE_MARGIN};
    /**
     * SOLNOFEN and SAXO_BANK share the run BALANCE, NET_ASSET_VALUE, POSITION_VALUE,
     * MARGIN_AVAILABLE, MARGIN_RATE, MARGIN_USED, UNREALIZED_PL. They differ only at the edges.
     */
    public static final TableColumnInfo[] SOLNOFEN = {DEFAULT, ACCOUNT_ID, ACCOUNT, HEDGING, BASE_CURRENCY, BALANCE, NET_ASSET_VALUE, POSITION_VALUE, MARGIN_AVAILABLE, MARGIN_RATE, MARGIN_USED, UNREALIZED_PL, TOTAL_PL};
    public static final TableColumnInfo[] SAXO_BANK = {DEFAULT, ACCOUNT, BASE_CURRENCY, BALANCE, NET_ASSET_VALUE, POSITION_VALUE, MARGIN_AVAILABLE, MARGIN_RATE, MARGIN_USED, UNREALIZED_PL, SESSION_PL};
    public static final TableColumnInfo[] FXCM = {DEFAULT, ACCOUNT, BASE_CURRENCY, BALANCE, UNREALIZED_PL, DAY_PL, USED_MARGIN, USEABLE_MARGIN, USEABLE_MARGIN_PER, GROSS_PL, HEDGING};
    public static final TableColumnInfo[] FOREX = {DEFAULT, ACCOUNT, BASE_CURRENCY, BALANCE, MARGIN_BALANCE, POSTED_MARGIN, UNREALIZED_PL, SESSION_PL, OPEN_POSITION, AVAILABLE_POSITION, MAX_DEAL_SIZE};
    public static final TableColumnInfo[] GFX = {DEFAULT, ACCOUNT, BASE_CURRENCY, CASH_BALANCE, MARGIN_AVAILABLE, NET_EQUITY, OPEN_TRADE_EQUITY, TRADABLE_FUNDS, TOTAL_MARGIN_REQUIREMENT, UNREALIZED_PL, SESSION_PL};
    public static final TableColumnInfo[] OEC = {DEFAULT, ACCOUNT, TYPE, BASE_CURRENCY, READ_ONLY, CASH_BALANCE, INITIAL_MARGIN, MAINTENANCE_MARGIN, NET_LIQUIDATION_VALUE, SESSION_PL, UNREALIZED_PL};
    /**
     * CQG is the longest preset, with 16 entries. It is the only one that puts BROKER before
     * ACCOUNT_ID.
     */
    public static final TableColumnInfo[] CQG = {DEFAULT, BROKER, ACCOUNT_ID, ACCOUNT, BASE_CURRENCY, BALANCE, STATEMENT_BALANCE, SESSION_PL, UNREALIZED_PL, COLLATERALS, MARKET_VALUE_OPTION, OPEN_TRADE_EQUITY, CASH_EXCESS, INITIAL_MARGIN, TOTAL_MARGIN, PURCHASING_POWER};
    /**
     * COINIGY lists no money columns at all, only identity and flag columns.
     */
    public static final TableColumnInfo[] COINIGY = {DEFAULT, ACCOUNT, TYPE, EXCHANGE_NAME, AUTH_KEY, TRADING, ACTIVE};
    public static final TableColumnInfo[] RITHMIC = {DEFAULT, ACCOUNT, FCM_ID, BALANCE, CASH_BALANCE, UNREALIZED_PL, SESSION_PL, TOTAL_PL, MIN_BALANCE, MARGIN_BALANCE, BUYING_POWER, USED_BUYING_POWER, RESERVED_BUYING_POWER, LOSS_LIMIT, STATUS};
    public static final TableColumnInfo[] QT = {DEFAULT, ACCOUNT, TYPE, STATUS, PRIMARY, BILLING, UNREALIZED_PL, CASH_BALANCE, CAD_BALANCE, USD_BALANCE, MARKET_VALUE, TOTAL_EQUITY, BUYING_POWER, MAINTENANCE_EXCESS};
    /**
     * CTS is the only preset that uses IB_ID.
     */
    public static final TableColumnInfo[] CTS = {DEFAULT, ACCOUNT, IB_ID, STATUS, BALANCE, AVAILABLE_FUNDS, UNREALIZED_PL, SESSION_PL, NET_EQUITY, MARGIN_AVAILABLE, MARGIN_USED};

}
