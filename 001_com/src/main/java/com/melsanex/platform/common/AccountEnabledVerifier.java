/*
 * Holds a catalogue of MessageId constants and two helpers that turn a message key into display
 * text. Every constant is built from a quoted key spelled the same as its field name, together
 * with the single bundle name held in rb, so all of them point into one resource bundle. localize
 * and localizeForUS both fetch text through the StringResolver in strings and pass the result
 * through BarFactory.formatMessage; they differ only in the locale handed to the resolver. Because
 * the interface extends ErrorCode2, a class implementing it sees these constants, and those of
 * ErrorCode2, by simple name.
 */
package com.melsanex.platform.common;

import com.melsanex.common.ErrorCode2;
import com.melsanex.common.MessageId;
import com.melsanex.common.StringResolver;

import java.util.Locale;

/**
 * Error message IDs for the platform.
 *
 */
public interface AccountEnabledVerifier extends ErrorCode2 {
  // Resolve strings from the error bundle
  String rb = "com.melsanex.platform.common.nls.errors";
  /**
   * Interface fields are implicitly public, static and final, so this resolver is created once,
   * when the interface is initialized, and both helpers share it. It reads rb, a String
   * initialized from a literal and therefore a compile-time constant, so rb already has its value
   * whatever the declaration order.
   */
  static StringResolver strings = StringResolver.getInstance(rb);

  /**
   * Fills params into the bundle entry for key through the resolver's format, then hands the text
   * to BarFactory.formatMessage and returns what that gives back. Static interface methods are not
   * inherited, so implementing classes must call it as AccountEnabledVerifier.localize. It takes a
   * raw String such as "E_NO_DATA", not a MessageId. With no params the varargs array is simply
   * empty.
   */
  static String localize(String key, Object ... params) {
    return BarFactory.formatMessage(strings.format(key, params));
  }

  /**
   * Does the same two steps as localize, but calls formatString with Locale.US passed explicitly.
   * The locale given to the resolver is therefore fixed here and does not depend on the caller,
   * whereas localize passes no locale at all.
   */
  static String localizeForUS(String key, Object ... params) {
    return BarFactory.formatMessage(strings.formatString(key, Locale.US, params));
  }


  // Error messages
	MessageId E_GET_NEWS_STORY = new MessageId("E_GET_NEWS_STORY", rb);

	/**
	 * Each constant follows one pattern: a field name, a quoted key with the same spelling, and
	 * rb. The quoted string is the only key text the MessageId receives, so when adding a constant
	 * keep both spellings identical. The compiler does not compare them.
	 */
	MessageId E_MAXIMUM_TICKERS_REACHED = new MessageId("E_MAXIMUM_TICKERS_REACHED", rb);

	MessageId E_SYMBOL_NOT_AUTHORIZED = new MessageId("E_SYMBOL_NOT_AUTHORIZED", rb);

	MessageId E_TOO_MANY_REQUESTS = new MessageId("E_TOO_MANY_REQUESTS", rb);

	MessageId E_IMPORT_INVALID_BAR_SIZE = new MessageId("E_IMPORT_INVALID_BAR_SIZE", rb);

	MessageId E_IMPORT_UNRECOGNIZED_FORMAT = new MessageId("E_IMPORT_UNRECOGNIZED_FORMAT", rb);

	MessageId E_IMPORT_UNRECOGNIZED_DATE_FORMAT = new MessageId("E_IMPORT_UNRECOGNIZED_DATE_FORMAT", rb);

	MessageId E_IMPORT_DETECT_FORMAT = new MessageId("E_IMPORT_DETECT_FORMAT", rb);

	/**
	 * These fields are initialized in declaration order during interface initialization, and each
	 * one builds its own MessageId. Reading any one of them, or strings, runs all the
	 * initializers. Reading rb alone does not, because it is a compile-time constant.
	 */
	MessageId E_PRICE_HISTORY_NOT_SUPPORTED = new MessageId("E_PRICE_HISTORY_NOT_SUPPORTED", rb);

	MessageId E_NO_DATA = new MessageId("E_NO_DATA", rb);

	MessageId E_INVALID_LICENSE = new MessageId("E_INVALID_LICENSE", rb);

	MessageId E_WORKSPACE_QUIT = new MessageId("E_WORKSPACE_QUIT", rb);

	MessageId E_WORKSPACE_WORK_OFFLINE = new MessageId("E_WORKSPACE_WORK_OFFLINE", rb);

	MessageId E_CONNECTION_FAILED = new MessageId("E_CONNECTION_FAILED", rb);

	MessageId E_CONNECTION_INVALID_CREDENTIALS = new MessageId("E_CONNECTION_INVALID_CREDENTIALS", rb);

	MessageId E_CONNECTION_IN_USE = new MessageId("E_CONNECTION_IN_USE", rb);

	MessageId E_CONNECTION_TIMEOUT = new MessageId("E_CONNECTION_TIMEOUT", rb);

	MessageId E_LOAD_ACCOUNTS = new MessageId("E_LOAD_ACCOUNTS", rb);

	MessageId E_LOAD_POSITIONS = new MessageId("E_LOAD_POSITIONS", rb);

	MessageId E_LOAD_TRADES = new MessageId("E_LOAD_TRADES", rb);

	MessageId E_FIND_OPTIONS = new MessageId("E_FIND_OPTIONS", rb);

	MessageId E_FIND_EXP_DATES = new MessageId("E_FIND_EXP_DATES", rb);

	MessageId E_FIND_STRIKE_PRICES = new MessageId("E_FIND_STRIKE_PRICES", rb);

	/**
	 * The three NOT_CONNECTED keys that follow differ only in their middle word. A typo there
	 * still compiles and only shows up when the text is resolved.
	 */
	MessageId E_CLOSE_POSITION_NOT_CONNECTED = new MessageId("E_CLOSE_POSITION_NOT_CONNECTED", rb);

	MessageId E_CLOSE_ALL_POSITIONS_NOT_CONNECTED = new MessageId("E_CLOSE_ALL_POSITIONS_NOT_CONNECTED", rb);

	MessageId E_CLOSE_INSTRUMENT_NOT_CONNECTED = new MessageId("E_CLOSE_INSTRUMENT_NOT_CONNECTED", rb);

	MessageId E_CLOSE_ALL_POSITIONS = new MessageId("E_CLOSE_ALL_POSITIONS", rb);

	MessageId E_CLOSE_POSITION = new MessageId("E_CLOSE_POSITION", rb);

	MessageId E_REVERSE_POSITION = new MessageId("E_REVERSE_POSITION", rb);

	/**
	 * These are public static final fields on an interface. An implementing class that declares a
	 * field with one of these names hides the constant. A class that inherits the same name from
	 * two interfaces must qualify it, or the reference is ambiguous and will not compile.
	 */
	MessageId E_PLACE_ORDER_NOT_CONNECTED = new MessageId("E_PLACE_ORDER_NOT_CONNECTED", rb);

	MessageId E_COPY_ACCOUNT_NOT_ENABLED = new MessageId("E_COPY_ACCOUNT_NOT_ENABLED", rb);

	MessageId E_COPY_LEAD_ACCOUNT_NOT_FOUND = new MessageId("E_COPY_LEAD_ACCOUNT_NOT_FOUND", rb);

	MessageId E_CREATE_ORDER_NO_ACCOUNT = new MessageId("E_CREATE_ORDER_NO_ACCOUNT", rb);

	MessageId E_PLACE_ORDER_NO_ACCOUNT = new MessageId("E_PLACE_ORDER_NO_ACCOUNT", rb);

	MessageId E_PLACE_ORDER_NO_BROKER = new MessageId("E_PLACE_ORDER_NO_BROKER", rb);

	/**
	 * The MODIFY and CANCEL keys repeat the NOT_CONNECTED, NO_ACCOUNT and NO_BROKER forms used for
	 * PLACE. Each action gets its own separately declared key rather than a shared one.
	 */
	MessageId E_MODIFY_ORDER_NOT_CONNECTED = new MessageId("E_MODIFY_ORDER_NOT_CONNECTED", rb);

	MessageId E_MODIFY_ORDER_NO_ACCOUNT = new MessageId("E_MODIFY_ORDER_NO_ACCOUNT", rb);

	MessageId E_MODIFY_ORDER_NO_BROKER = new MessageId("E_MODIFY_ORDER_NO_BROKER", rb);

	MessageId E_CANCEL_ORDER_NOT_CONNECTED = new MessageId("E_CANCEL_ORDER_NOT_CONNECTED", rb);

	MessageId E_PLACE_ORDERS_NOT_CONNECTED = new MessageId("E_PLACE_ORDERS_NOT_CONNECTED", rb);

	MessageId E_MODIFY_ORDERS_NOT_CONNECTED = new MessageId("E_MODIFY_ORDERS_NOT_CONNECTED", rb);

	MessageId E_CANCEL_ORDERS_NOT_CONNECTED = new MessageId("E_CANCEL_ORDERS_NOT_CONNECTED", rb);

	MessageId E_CANCEL_ORDER_NO_ACCOUNT = new MessageId("E_CANCEL_ORDER_NO_ACCOUNT", rb);

	MessageId E_CANCEL_ORDER_NO_BROKER = new MessageId("E_CANCEL_ORDER_NO_BROKER", rb);

	/**
	 * Plural keys such as E_PLACE_ORDERS are different strings from the singular E_PLACE_ORDER
	 * further down. They name separate bundle entries even though the names differ by a single
	 * letter.
	 */
	MessageId E_PLACE_ORDERS = new MessageId("E_PLACE_ORDERS", rb);

	MessageId E_LOAD_ORDERS = new MessageId("E_LOAD_ORDERS", rb);

	MessageId E_PLACE_ORDERS_NO_ACCOUNT = new MessageId("E_PLACE_ORDERS_NO_ACCOUNT", rb);

	MessageId E_PLACE_ORDERS_NO_BROKER = new MessageId("E_PLACE_ORDERS_NO_BROKER", rb);

	MessageId E_CANCEL_ORDERS = new MessageId("E_CANCEL_ORDERS", rb);

	MessageId E_MODIFY_ORDERS = new MessageId("E_MODIFY_ORDERS", rb);

	MessageId E_MODIFY_ORDERS_NO_ACCOUNT = new MessageId("E_MODIFY_ORDERS_NO_ACCOUNT", rb);

	MessageId E_MODIFY_ORDERS_NO_BROKER = new MessageId("E_MODIFY_ORDERS_NO_BROKER", rb);

	/**
	 * Order in this list only sets initialization order. Nothing in this interface indexes or
	 * iterates over these constants, so a new one can be inserted anywhere.
	 */
	MessageId E_ORDER_TIMEOUT = new MessageId("E_ORDER_TIMEOUT", rb);

	MessageId E_ORDER_FAILED = new MessageId("E_ORDER_FAILED", rb);

	MessageId E_PLACE_ORDER = new MessageId("E_PLACE_ORDER", rb);

	MessageId E_ORDER_REJECTED = new MessageId("E_ORDER_REJECTED", rb);

	MessageId E_ORDER_IMPACT = new MessageId("E_ORDER_IMPACT", rb);

	MessageId E_PLACE_ORDER_SYMBOL_NOT_FOUND = new MessageId("E_PLACE_ORDER_SYMBOL_NOT_FOUND", rb);

	MessageId E_MODIFY_ORDER_SYMBOL_NOT_FOUND = new MessageId("E_MODIFY_ORDER_SYMBOL_NOT_FOUND", rb);

	MessageId E_MODIFY_ORDER = new MessageId("E_MODIFY_ORDER", rb);

	MessageId E_CANCEL_ORDER = new MessageId("E_CANCEL_ORDER", rb);

	MessageId E_CANCEL_ORDERS_NO_BROKER = new MessageId("E_CANCEL_ORDERS_NO_BROKER", rb);

	MessageId E_PLACE_OCO_ORDER = new MessageId("E_PLACE_OCO_ORDER", rb);

	MessageId E_GET_HISTORICAL_DATA = new MessageId("E_GET_HISTORICAL_DATA", rb);

	MessageId E_CLOSE_POSITION_NO_ACCOUNT = new MessageId("E_CLOSE_POSITION_NO_ACCOUNT", rb);

	MessageId E_GET_OPTIONS = new MessageId("E_GET_OPTIONS", rb);

	MessageId E_BN_OCO_INVALID = new MessageId("E_BN_OCO_INVALID", rb);

	MessageId E_KRAKEN_OCO_INVALID = new MessageId("E_KRAKEN_OCO_INVALID", rb);

	MessageId E_CLOSE_POSITION_NO_BROKER = new MessageId("E_CLOSE_POSITION_NO_BROKER", rb);

	MessageId E_LIVE_TRADE_NOT_SUPPORTED = new MessageId("E_LIVE_TRADE_NOT_SUPPORTED", rb);

	MessageId E_CONNECTION_LOST = new MessageId("E_CONNECTION_LOST", rb);

	MessageId E_GET_DATA_NO_CONNECTION = new MessageId("E_GET_DATA_NO_CONNECTION", rb);

	/**
	 * The six ORDER_*_INVALID_PRICE keys pair buy and sell with stop, trail and limit. Code
	 * choosing among them must name the field directly, because this interface defines no lookup
	 * by side or order type.
	 */
	MessageId E_ORDER_BUY_STOP_INVALID_PRICE = new MessageId("E_ORDER_BUY_STOP_INVALID_PRICE", rb);

	MessageId E_ORDER_SELL_STOP_INVALID_PRICE = new MessageId("E_ORDER_SELL_STOP_INVALID_PRICE", rb);

	MessageId E_ORDER_BUY_TRAIL_INVALID_PRICE = new MessageId("E_ORDER_BUY_TRAIL_INVALID_PRICE", rb);

	MessageId E_ORDER_SELL_TRAIL_INVALID_PRICE = new MessageId("E_ORDER_SELL_TRAIL_INVALID_PRICE", rb);

	MessageId E_ORDER_BUY_LIMIT_INVALID_PRICE = new MessageId("E_ORDER_BUY_LIMIT_INVALID_PRICE", rb);

	MessageId E_ORDER_SELL_LIMIT_INVALID_PRICE = new MessageId("E_ORDER_SELL_LIMIT_INVALID_PRICE", rb);

	MessageId E_SEND_EMAIL = new MessageId("E_SEND_EMAIL", rb);

	MessageId E_LOAD_LIBRARY_VS8 = new MessageId("E_LOAD_LIBRARY_VS8", rb);

	MessageId E_LOAD_LIBRARY_OSX = new MessageId("E_LOAD_LIBRARY_OSX", rb);

	MessageId E_GET_TICK_DATA = new MessageId("E_GET_TICK_DATA", rb);

	MessageId E_TIMEOUT_LOAD_TICK_DATA = new MessageId("E_TIMEOUT_LOAD_TICK_DATA", rb);

	MessageId E_CALL_ACTION = new MessageId("E_CALL_ACTION", rb);

	MessageId E_DATA_TIMEOUT = new MessageId("E_DATA_TIMEOUT", rb);

	MessageId E_CONNECT_DATA_SERVER = new MessageId("E_CONNECT_DATA_SERVER", rb);

	MessageId E_INVALID_SYMBOL = new MessageId("E_INVALID_SYMBOL", rb);

	MessageId E_LOAD_DATA = new MessageId("E_LOAD_DATA", rb);

	MessageId E_INVALID_INSTRUMENT = new MessageId("E_INVALID_INSTRUMENT", rb);

	MessageId E_SEARCH_SYMBOL = new MessageId("E_SEARCH_SYMBOL", rb);

	MessageId E_NO_HISTORY_FOR_EXPIRED_INSTR = new MessageId("E_NO_HISTORY_FOR_EXPIRED_INSTR", rb);

	/**
	 * From here the keys carry a source prefix. The prefix is just characters of the key: this
	 * interface never routes a lookup by it, and the helpers always read the one bundle named in
	 * rb.
	 */
	MessageId E_YAHOO_UNABLE_TO_ESTABLISH_SESSION = new MessageId("E_YAHOO_UNABLE_TO_ESTABLISH_SESSION", rb);

	MessageId E_ESIGNAL_INVALID_USERNAME_PASSWORD = new MessageId("E_ESIGNAL_INVALID_USERNAME_PASSWORD", rb);

	MessageId E_RITHMIC_CONNECT_ERROR = new MessageId("E_RITHMIC_CONNECT_ERROR", rb);

	MessageId E_RITHMIC_INSTANCE_ERROR = new MessageId("E_RITHMIC_INSTANCE_ERROR", rb);

	MessageId E_RITHMIC_LOGIN_OS_ERROR = new MessageId("E_RITHMIC_LOGIN_OS_ERROR", rb);

	MessageId E_RITHMIC_LOGIN_FAILED = new MessageId("E_RITHMIC_LOGIN_FAILED", rb);

	MessageId E_OEC_CONNECTOR_NOT_FOUND = new MessageId("E_OEC_CONNECTOR_NOT_FOUND", rb);

	MessageId E_OEC_START = new MessageId("E_OEC_START", rb);

	MessageId E_MS_CONNECTOR_NOT_FOUND = new MessageId("E_MS_CONNECTOR_NOT_FOUND", rb);

	MessageId E_MS_START = new MessageId("E_MS_START", rb);

	MessageId E_SOLNOFEN_STOP_ENTRY_ORDERS_NOT_SUPPORTED = new MessageId("E_SOLNOFEN_STOP_ENTRY_ORDERS_NOT_SUPPORTED", rb);

	MessageId E_SOLNOFEN_ENTRY_ORDER_NOT_FOUND = new MessageId("E_SOLNOFEN_ENTRY_ORDER_NOT_FOUND", rb);

	MessageId E_SOLNOFEN_START_RATE_STREAM = new MessageId("E_SOLNOFEN_START_RATE_STREAM", rb);

	MessageId E_TOKEN_NOT_APPROVED = new MessageId("E_TOKEN_NOT_APPROVED", rb);

	MessageId E_GET_AUTH_TOKEN = new MessageId("E_GET_AUTH_TOKEN", rb);

	MessageId E_GET_AUTH_TOKEN_EXC = new MessageId("E_GET_AUTH_TOKEN_EXC", rb);

	MessageId E_TS_GET_HISTORICAL_DATA = new MessageId("E_TS_GET_HISTORICAL_DATA", rb);

	MessageId E_TS_ORDER_BAD_RESPONSE = new MessageId("E_TS_ORDER_BAD_RESPONSE", rb);

	MessageId E_EVVETIA_GET_MARKET_SESSION_ID = new MessageId("E_EVVETIA_GET_MARKET_SESSION_ID", rb);

	MessageId E_EVVETIA_EMPTY_MARKET_SESSION_ID = new MessageId("E_EVVETIA_EMPTY_MARKET_SESSION_ID", rb);

	MessageId E_DW_LOGIN_ERROR1 = new MessageId("E_DW_LOGIN_ERROR1", rb);

	MessageId E_DW_LOGIN_ERROR2 = new MessageId("E_DW_LOGIN_ERROR2", rb);

	MessageId E_DW_LOGIN_INVALID_CREDENTIALS = new MessageId("E_DW_LOGIN_INVALID_CREDENTIALS", rb);

	MessageId E_FENLABEX_CONNECT_FAILED = new MessageId("E_FENLABEX_CONNECT_FAILED", rb);

	MessageId E_FENLABEX_CREATE_SOCKETS = new MessageId("E_FENLABEX_CREATE_SOCKETS", rb);

	MessageId E_FENLABEX_SEARCH_IO = new MessageId("E_FENLABEX_SEARCH_IO", rb);

	MessageId E_FENLABEX_MKT_DATA_IO = new MessageId("E_FENLABEX_MKT_DATA_IO", rb);

	MessageId E_FENLABEX_WORK_OFFLINE = new MessageId("E_FENLABEX_WORK_OFFLINE", rb);

	MessageId E_FENLABEX_CONNECT_TIMEOUT = new MessageId("E_FENLABEX_CONNECT_TIMEOUT", rb);

	MessageId E_FENLABEX_UNABLE_TO_GET_CONNECTION = new MessageId("E_FENLABEX_UNABLE_TO_GET_CONNECTION", rb);

	MessageId E_BC_CONNECT_FAILED = new MessageId("E_BC_CONNECT_FAILED", rb);

	MessageId E_BC_UNKNOWN_HOST = new MessageId("E_BC_UNKNOWN_HOST", rb);

	/**
	 * Every MessageId here is built with the same rb argument. Moving some keys to another bundle
	 * would mean changing that argument for those fields, while localize and localizeForUS would
	 * still read only the bundle behind strings.
	 */
	MessageId E_FXCM_ORDER_TOO_CLOSE_TO_PRICE = new MessageId("E_FXCM_ORDER_TOO_CLOSE_TO_PRICE", rb);

	MessageId E_FXCM_INVALID_USERNAME_PASSWORD = new MessageId("E_FXCM_INVALID_USERNAME_PASSWORD", rb);

	MessageId E_FXCM_UNKNOWN_ERROR = new MessageId("E_FXCM_UNKNOWN_ERROR", rb);

	MessageId E_FXCM_ORDER_NO_RESPONSE = new MessageId("E_FXCM_ORDER_NO_RESPONSE", rb);

	MessageId E_FXCM_SERVICE_UNAVAILABLE = new MessageId("E_FXCM_SERVICE_UNAVAILABLE", rb);

	MessageId E_FXCM_INCORRECT_LOGIN = new MessageId("E_FXCM_INCORRECT_LOGIN", rb);

	MessageId E_FXCM_UNAVAILABLE_SATURDAY = new MessageId("E_FXCM_UNAVAILABLE_SATURDAY", rb);

	MessageId E_TDA_NOT_CONNECTED = new MessageId("E_TDA_NOT_CONNECTED", rb);

	MessageId E_TDA_INVALID_SESSION = new MessageId("E_TDA_INVALID_SESSION", rb);

	MessageId E_TDA_SEARCH_SYMBOL = new MessageId("E_TDA_SEARCH_SYMBOL", rb);

	MessageId E_TDA_SEARCH_OPTION = new MessageId("E_TDA_SEARCH_OPTION", rb);

	MessageId E_TDA_GET_STREAMER = new MessageId("E_TDA_GET_STREAMER", rb);

	MessageId E_TDA_GET_MESSAGE_KEY = new MessageId("E_TDA_GET_MESSAGE_KEY", rb);

	MessageId E_TDA_BAD_STREAM = new MessageId("E_TDA_BAD_STREAM", rb);

	MessageId E_TDA_GET_BP = new MessageId("E_TDA_GET_BP", rb);

	MessageId E_TDA_TOO_LATE_TO_CANCEL = new MessageId("E_TDA_TOO_LATE_TO_CANCEL", rb);

	MessageId E_TDA_GET_HISTORICAL_NEWS = new MessageId("E_TDA_GET_HISTORICAL_NEWS", rb);

	/**
	 * This run of keys shares one prefix. localize("E_IB_CONNECT") and the constant E_IB_CONNECT
	 * name the same entry only because the literal passed to the helper matches the key the
	 * constant was built with.
	 */
	MessageId E_IB_NOT_CONNECTED = new MessageId("E_IB_NOT_CONNECTED", rb);

	MessageId E_IB_CONNECT = new MessageId("E_IB_CONNECT", rb);

	MessageId E_IB_BAD_REQUEST = new MessageId("E_IB_BAD_REQUEST", rb);

	MessageId E_IB_NO_MARKET_DATA_PERMISSION = new MessageId("E_IB_NO_MARKET_DATA_PERMISSION", rb);

	MessageId E_IB_INVALID_INSTRUMENT = new MessageId("E_IB_INVALID_INSTRUMENT", rb);

	MessageId E_IB_PACING_VIOLATION = new MessageId("E_IB_PACING_VIOLATION", rb);

	MessageId E_IB_CONNECTION_IN_USE = new MessageId("E_IB_CONNECTION_IN_USE", rb);

	MessageId E_IB_CANCEL_ORDER_INVALID_ORDER_ID = new MessageId("E_IB_CANCEL_ORDER_INVALID_ORDER_ID", rb);

	MessageId E_IB_MODIFY_ORDER_INVALID_ORDER_ID = new MessageId("E_IB_MODIFY_ORDER_INVALID_ORDER_ID", rb);

	MessageId E_IB_ORDER_REJECTED = new MessageId("E_IB_ORDER_REJECTED", rb);

	MessageId E_IB_DUPLICATE_ORDER_ID = new MessageId("E_IB_DUPLICATE_ORDER_ID", rb);

	/**
	 * W_IB_ORDER_NO_RESPONSE starts with W_ while its neighbours start with E_. Nothing in this
	 * interface handles the two prefixes differently, so it is an ordinary key in the same bundle.
	 */
	MessageId W_IB_ORDER_NO_RESPONSE = new MessageId("W_IB_ORDER_NO_RESPONSE", rb);

	MessageId E_IB_ORDER_SIZE_CONSTRAINTS = new MessageId("E_IB_ORDER_SIZE_CONSTRAINTS", rb);

	MessageId E_IB_ORDER_INVALID_EXCHANGE = new MessageId("E_IB_ORDER_INVALID_EXCHANGE", rb);

	MessageId E_IB_HISTORICAL_LIMIT = new MessageId("E_IB_HISTORICAL_LIMIT", rb);

	MessageId E_IB_ORDER_NOT_ACCEPTED = new MessageId("E_IB_ORDER_NOT_ACCEPTED", rb);

	MessageId E_IB_UNDERLYING_NOT_FOUND = new MessageId("E_IB_UNDERLYING_NOT_FOUND", rb);

	MessageId E_IB_LOAD_TICK_DATA = new MessageId("E_IB_LOAD_TICK_DATA", rb);

	MessageId E_CQG_API_ACCESS_FEE = new MessageId("E_CQG_API_ACCESS_FEE", rb);

	MessageId E_MIT_OCO_ORDERS_NOT_SUPPORTED = new MessageId("E_MIT_OCO_ORDERS_NOT_SUPPORTED", rb);

	MessageId E_CREATE_WORKSPACE = new MessageId("E_CREATE_WORKSPACE", rb);

	MessageId E_MAX_TEMPLATES_REACHED = new MessageId("E_MAX_TEMPLATES_REACHED", rb);

	MessageId E_ANALYSIS_SAVE_READONLY = new MessageId("E_ANALYSIS_SAVE_READONLY", rb);

	MessageId E_ANALYSIS_RENAME_READONLY = new MessageId("E_ANALYSIS_RENAME_READONLY", rb);

	MessageId E_HTTP_CONNECT_MW = new MessageId("E_HTTP_CONNECT_MW", rb);

	MessageId E_RENAME_WORKSPACE_DIR = new MessageId("E_RENAME_WORKSPACE_DIR", rb);

	MessageId E_MWC_READ_FILE = new MessageId("E_MWC_READ_FILE", rb);

	MessageId E_MWC_EXTRACT_PATH = new MessageId("E_MWC_EXTRACT_PATH", rb);

	MessageId E_MWC_PUT = new MessageId("E_MWC_PUT", rb);

	MessageId E_MWC_GET = new MessageId("E_MWC_GET", rb);

	MessageId E_MWC_REMOVE = new MessageId("E_MWC_REMOVE", rb);

	MessageId E_MWC_REMOVE_WS = new MessageId("E_MWC_REMOVE_WS", rb);

	MessageId E_MWC_LIST = new MessageId("E_MWC_LIST", rb);

	MessageId E_IMPORT_BAR_SIZE_NOT_SUPPORTED = new MessageId("E_IMPORT_BAR_SIZE_NOT_SUPPORTED", rb);

	/**
	 * The WAVE keys embed wave numbers and letters in their text. Those digits and letters are
	 * just characters of the key and have no numeric meaning for this code.
	 */
	MessageId E_WAVE_NOT_ZIGZAG = new MessageId("E_WAVE_NOT_ZIGZAG", rb);

	MessageId E_WAVE_NOT_CORRECTIVE = new MessageId("E_WAVE_NOT_CORRECTIVE", rb);

	MessageId E_WAVE_NOT_3_WAVES = new MessageId("E_WAVE_NOT_3_WAVES", rb);

	MessageId E_WAVE_TRIANGLE = new MessageId("E_WAVE_TRIANGLE", rb);

	MessageId E_WAVE_MOTIVE = new MessageId("E_WAVE_MOTIVE", rb);

	MessageId E_WAVE_END_BEFORE_PREV = new MessageId("E_WAVE_END_BEFORE_PREV", rb);

	MessageId E_NOT_A_NET_RETRACEMENT = new MessageId("E_NOT_A_NET_RETRACEMENT", rb);

	MessageId E_WAVEB_MUST_RETRACE_90 = new MessageId("E_WAVEB_MUST_RETRACE_90", rb);

	MessageId E_WAVE1_NOT_MOTIVE = new MessageId("E_WAVE1_NOT_MOTIVE", rb);

	MessageId E_WAVE1_NOT_CORRECTIVE = new MessageId("E_WAVE1_NOT_CORRECTIVE", rb);

	MessageId E_WAVE1_TRIANGLE = new MessageId("E_WAVE1_TRIANGLE", rb);

	MessageId E_WAVE2_BEYOND_ORIGIN = new MessageId("E_WAVE2_BEYOND_ORIGIN", rb);

	/**
	 * W_WAVE2_BEYOND_ORIGIN and E_WAVE2_BEYOND_ORIGIN differ only in their first letter. They are
	 * two fields with two keys, so callers must choose one by name, and each needs its own bundle
	 * entry.
	 */
	MessageId W_WAVE2_BEYOND_ORIGIN = new MessageId("W_WAVE2_BEYOND_ORIGIN", rb);

	MessageId E_WAVE2_NOT_CORRECTIVE = new MessageId("E_WAVE2_NOT_CORRECTIVE", rb);

	MessageId W_WAVE2_TRIANGLE = new MessageId("W_WAVE2_TRIANGLE", rb);

	MessageId E_WAVE3_SHORTEST_WAVE = new MessageId("E_WAVE3_SHORTEST_WAVE", rb);

	MessageId E_WAVE3_SHORT_OF_WAVE1 = new MessageId("E_WAVE3_SHORT_OF_WAVE1", rb);

	MessageId E_WAVE3_NOT_IMPULSE = new MessageId("E_WAVE3_NOT_IMPULSE", rb);

	/**
	 * The W_ and E_ versions of WAVE4_ENTERS_WAVE1, and the ORTHODOX pair below them, are four
	 * independent keys. Removing or renaming one leaves the other three untouched.
	 */
	MessageId W_WAVE4_ENTERS_WAVE1 = new MessageId("W_WAVE4_ENTERS_WAVE1", rb);

	MessageId E_WAVE4_ENTERS_WAVE1 = new MessageId("E_WAVE4_ENTERS_WAVE1", rb);

	MessageId W_WAVE4_ENTERS_ORTHODOX_WAVE1 = new MessageId("W_WAVE4_ENTERS_ORTHODOX_WAVE1", rb);

	MessageId E_WAVE4_ENTERS_ORTHODOX_WAVE1 = new MessageId("E_WAVE4_ENTERS_ORTHODOX_WAVE1", rb);

	MessageId E_DIAG_WAVE4_BELOW_WAVE2 = new MessageId("E_DIAG_WAVE4_BELOW_WAVE2", rb);

	MessageId E_DIAG_WAVE4_ABOVE_WAVE1 = new MessageId("E_DIAG_WAVE4_ABOVE_WAVE1", rb);

	MessageId E_WAVE5_SHORT_OF_WAVE4 = new MessageId("E_WAVE5_SHORT_OF_WAVE4", rb);

	MessageId E_WAVE5_NOT_MOTIVE = new MessageId("E_WAVE5_NOT_MOTIVE", rb);

	MessageId W_ENDING_DIAG_TRUNC = new MessageId("W_ENDING_DIAG_TRUNC", rb);

	MessageId E_LEADING_DIAG_TRUNC = new MessageId("E_LEADING_DIAG_TRUNC", rb);

	MessageId E_WAVEB_MOTIVE = new MessageId("E_WAVEB_MOTIVE", rb);

	MessageId E_WAVEC_NOT_MOTIVE = new MessageId("E_WAVEC_NOT_MOTIVE", rb);

	MessageId E_WAVE_CANNOT_BE_MOTIVE = new MessageId("E_WAVE_CANNOT_BE_MOTIVE", rb);

	MessageId E_WAVE_E_NOT_TRIANGLE_OR_CORRECTIVE = new MessageId("E_WAVE_E_NOT_TRIANGLE_OR_CORRECTIVE", rb);

	MessageId E_OVERLAPS_PARENT_WAVE = new MessageId("E_OVERLAPS_PARENT_WAVE", rb);

	/**
	 * These two W_ keys and the COMBO keys after them are declared exactly like every E_ key.
	 * Apart from the spelling of the key, no field records any difference between the two
	 * prefixes.
	 */
	MessageId W_ORIGIN_NOT_CONNECTED = new MessageId("W_ORIGIN_NOT_CONNECTED", rb);

	MessageId W_LAST_NOT_CONNECTED = new MessageId("W_LAST_NOT_CONNECTED", rb);

	MessageId W_COMBO_CONTAINS_MULTIPLE_ZIGZAGS = new MessageId("W_COMBO_CONTAINS_MULTIPLE_ZIGZAGS", rb);

	MessageId W_COMBO_CONTAINS_MULTIPLE_TRIANGLES = new MessageId("W_COMBO_CONTAINS_MULTIPLE_TRIANGLES", rb);

	/**
	 * Being interface fields, the EXPORT keys cannot be reassigned. Changing the text a key
	 * produces therefore means editing its bundle entry, not this declaration.
	 */
	MessageId E_EXPORT_NO_DIRECTORY = new MessageId("E_EXPORT_NO_DIRECTORY", rb);

	MessageId E_EXPORT_NOT_A_DIRECTORY = new MessageId("E_EXPORT_NOT_A_DIRECTORY", rb);

	MessageId E_EXPORT_CREATE_DIRECTORY = new MessageId("E_EXPORT_CREATE_DIRECTORY", rb);

	/**
	 * A constant added after this one follows the same shape: a new MessageId with the field name
	 * as its quoted key and rb as its bundle, plus an entry under that key in the bundle.
	 */
	MessageId E_EXPORT_WRITE_DATA = new MessageId("E_EXPORT_WRITE_DATA", rb);

}
