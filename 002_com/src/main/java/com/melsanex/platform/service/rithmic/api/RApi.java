/*
 * Constant tables for the api package: comparison operator codes, market data callback kinds,
 * order type, side and duration strings, update kinds, alert kinds, quote kinds, price ids,
 * connection ids, API result codes, completion reasons and order line status phrases. The
 * interface declares no methods and serves only as a namespace for these values. Each numeric
 * group starts its own numbering, so one number means something different in each group; only the
 * field or parameter that holds it tells which table applies.
 */
package com.melsanex.platform.service.rithmic.api;

public interface RApi {

  /**
   * Comparison operator codes from 0 to 8, where 0 means no operator and 7 and 8 are the negated
   * greater and less forms.
   */
  public static final int OP_NONE = 0;
  public static final int OP_EQUAL_TO = 1;
  public static final int OP_LESS_THAN = 2;
  public static final int OP_GREATER_THAN = 3;
  public static final int OP_LESS_THAN_OR_EQUAL_TO = 4;
  public static final int OP_GREATER_THAN_OR_EQUAL_TO = 5;
  public static final int OP_NOT_EQUAL_TO = 6;
  public static final int OP_NOT_GREATER_THAN = 7;
  public static final int OP_NOT_LESS_THAN = 8;

  /**
   * Market data callback kinds 1 to 3, named image, update and history.
   */
  public static final int MD_IMAGE_CB = 1;
  public static final int MD_UPDATE_CB = 2;
  public static final int MD_HISTORY_CB = 3;

  /**
   * Order type codes are short strings rather than ints, so they are compared as text; ROrder.type
   * and RLineInfo.orderType are String fields, and RLineInfo.toString passes orderType to
   * RithmicConverter.toOrderType.
   */
  public static final String ORDER_TYPE_LIMIT = "L";
  public static final String ORDER_TYPE_MARKET = "M";
  public static final String ORDER_TYPE_STOP_MARKET = "STP";
  public static final String ORDER_TYPE_STOP_LIMIT = "SLMT";
  public static final String ORDER_TYPE_MIT = "MIT";
  public static final String ORDER_TYPE_LIT = "LIT";
  public static final String ORDER_TYPE_EXTERNAL = "E";

  /**
   * Side codes: buy, sell and two sell-short variants, all short uppercase strings.
   */
  public static final String ORDER_BUY = "B";
  public static final String ORDER_SELL = "S";
  public static final String ORDER_SELL_SHORT = "SS";
  public static final String ORDER_SELL_SHORT_EXEMPT = "SSE";
  /**
   * Duration codes are strings too; each is compared as exact text, so its case and spelling
   * matter.
   */
  public static final String ORDER_DURATION_DAY = "DAY";
  public static final String ORDER_DURATION_FOK = "FOK";
  public static final String ORDER_DURATION_GTC = "GTC";
  public static final String ORDER_DURATION_IOC = "OC";

  /**
   * Update kinds 0 to 6; REndQuote.updateType is an int field of the same type.
   */
  public static final int UPDATE_TYPE_UNDEFINED = 0;
  public static final int UPDATE_TYPE_SOLO = 1;
  public static final int UPDATE_TYPE_BEGIN = 2;
  public static final int UPDATE_TYPE_MIDDLE = 3;
  public static final int UPDATE_TYPE_END = 4;
  public static final int UPDATE_TYPE_CLEAR = 5;
  public static final int UPDATE_TYPE_AGGREGATED = 6;

  /**
   * Alert kinds 1 to 11, covering connection open, close and break, login outcome, service error,
   * forced logout, quiet heartbeat, trading on and off, and shutdown; RAlertInfo.type is an int
   * field of the same type.
   */
  public static final int ALERT_CONNECTION_OPENED = 1;
  public static final int ALERT_CONNECTION_CLOSED = 2;
  public static final int ALERT_CONNECTION_BROKEN = 3;
  public static final int ALERT_LOGIN_COMPLETE = 4;
  public static final int ALERT_LOGIN_FAILED = 5;
  public static final int ALERT_SERVICE_ERROR = 6;
  public static final int ALERT_FORCED_LOGOUT = 7;
  public static final int ALERT_QUIET_HEARTBEAT = 8;
  public static final int ALERT_TRADING_DISABLED = 9;
  public static final int ALERT_TRADING_ENABLED = 10;
  public static final int ALERT_SHUTDOWN_SIGNAL = 11;

  /**
   * Quote kinds 0 to 16; REndQuote.type and RLimitOrderBook.type are int fields of the same type.
   */
  public static final int   BID_QUOTE                =  0;
  public static final int   BEST_BID_QUOTE           =  1;
  public static final int   ASK_QUOTE                =  2;
  public static final int   BEST_ASK_QUOTE           =  3;
  public static final int   OPEN_QUOTE               =  4;
  public static final int   HIGH_QUOTE               =  5;
  public static final int   LOW_QUOTE                =  6;
  public static final int   CLOSE_QUOTE              =  7;
  public static final int   END_QUOTE                =  8;  /* end of quote list marker */
  public static final int   VOLUME_QUOTE             =  9;
  public static final int   REPLAY_QUOTE             = 10;
  public static final int   TRADE_QUOTE              = 11;
  public static final int   TRADE_CONDITION_QUOTE    = 12;
  public static final int   CLOSING_QUOTE            = 13;
  public static final int   OPENING_QUOTE            = 14;
  public static final int   OPEN_INTEREST            = 15;
  public static final int   SETTLEMENT_QUOTE         = 16;

  /**
   * Price ids use their own numbering, separate from the quote kinds: 6 is both LOW_QUOTE and
   * TRADE_PRICE, so a number is read by whichever table its field belongs to.
   */
  public static final int BEST_ASK_PRICE = 25;
  public static final int BEST_BID_PRICE = 22;
  public static final int TRADE_PRICE = 6;

  /**
   * Connection ids 1 to 6; REngine.login takes an int connectionType and RAlertInfo carries an int
   * connectionId.
   */
  public static final int MARKET_DATA_CONNECTION_ID = 1;
  public static final int TRADING_SYSTEM_CONNECTION_ID = 2;
  public static final int ORDER_RELEASE_CONNECTION_ID = 3;
  public static final int INTRADAY_HISTORY_CONNECTION_ID = 4;
  public static final int DIAMOND_CUTTER_MARKET_DATA_CONNECTION_ID = 5;
  public static final int DIAMOND_CUTTER_ORDER_RELEASE_CONNECTION_ID = 6;


  /**
   * Result codes: 0 is API_OK and every other value from 1 to 61 names a distinct outcome, ending
   * with API_OTHER_ERROR as the last code.
   */
  public static final int API_OK = 0;
  public static final int API_OS_ERROR = 1;
  public static final int API_TBL_ERROR = 2;
  public static final int API_MNM_ERROR = 3;
  public static final int API_MISC_ERROR = 4;
  public static final int API_LL_ERROR = 5;
  public static final int API_BAD_INPUT = 6;
  public static final int API_NO_DATA = 7;
  public static final int API_ALREADY_EXISTS = 8;
  public static final int API_HANDLE_IN_USE = 9;
  public static final int API_IN_PROGRESS = 10;
  public static final int API_NO_HANDLE = 11;
  public static final int API_OUTPUT_INHIBITED = 12;
  public static final int API_PERMISSION_DENIED = 13;
  public static final int API_UNKNOWN_REQUEST = 14;
  public static final int API_LEX_ERROR = 15;
  public static final int API_HASH_ERROR = 16;
  public static final int API_IGNORED = 17;
  public static final int API_HSTGRM_ERROR = 18;
  public static final int API_DUO_ERROR = 19;
  public static final int API_SNM_ERROR = 20;
  public static final int API_TOKEN_ERROR = 21;
  public static final int API_KID_ERROR = 22;
  public static final int API_MINOR_ERROR = 23;
  public static final int API_ENVIRONMENT_ERROR = 24;
  public static final int API_LIFO_ERROR = 25;
  public static final int API_SQ_ERROR = 26;
  public static final int API_FSM_ERROR = 27;
  public static final int API_PARSE_ERROR = 28;
  public static final int API_BTREE_ERROR = 29;
  public static final int API_RDM_ERROR = 30;
  public static final int API_STATE_ERROR = 31;
  public static final int API_IDX_ERROR = 32;
  public static final int API_VEC_ERROR = 33;
  public static final int API_MIME_ERROR = 34;
  public static final int API_MEM_ERROR = 35;
  public static final int API_MTF_ERROR = 36;
  public static final int API_EC_ERROR = 37;
  public static final int API_DICT_ERROR = 38;
  public static final int API_TNT_ERROR = 39;
  public static final int API_ATRI_ERROR = 40;
  public static final int API_NHASH_ERROR = 41;
  public static final int API_AM_ERROR = 42;
  public static final int API_OMC_ERROR = 43;
  public static final int API_NCV_ERROR = 44;
  public static final int API_OV_ERROR = 45;
  public static final int API_NEO_ERROR = 46;
  public static final int API_ENT_ERROR = 47;
  public static final int API_AMI_ERROR = 48;
  public static final int API_FIX_ERROR = 49;
  public static final int API_CODEC_ERROR = 50;
  public static final int API_LOC_ERROR = 51;
  public static final int API_LIMIT_ERROR = 52;
  public static final int API_DESTROYED = 53;
  public static final int API_DNS_ERROR = 54;
  public static final int API_FF_ERROR = 55;
  public static final int API_BIT_ERROR = 56;
  public static final int API_HUFF_ERROR = 57;
  public static final int API_MHASH_ERROR = 58;
  public static final int API_SB_ERROR = 59;
  public static final int API_TB_ERROR = 60;
  public static final int API_OTHER_ERROR = 61;

  /**
   * Completion reasons are short strings; RLineInfo.toString passes completionReason together with
   * status to RithmicConverter.toOrderStatus.
   */
  public static final String COMPLETION_REASON_CANCEL = "C";
  public static final String COMPLETION_REASON_REJECT = "R";
  public static final String COMPLETION_REASON_FILL = "F";
  public static final String COMPLETION_REASON_FAILURE = "FA";
  public static final String COMPLETION_REASON_UNKNOWN = "U";
  public static final String COMPLETION_REASON_PFBC = "PFBC";

  /**
   * Order line status phrases contain spaces and mixed case, and the last five start with
   * capitals, so they match only as exact text.
   */
  public static final String LINE_STATUS_OPEN_PENDING = "open pending";
  public static final String LINE_STATUS_OPEN = "open";
  public static final String LINE_STATUS_MOD_TRIGGER_PENDING = "modified, trigger pending";
  public static final String LINE_STATUS_TRIGGER_PENDING = "trigger pending";
  public static final String LINE_STATUS_PARTIAL = "partial";
  public static final String LINE_STATUS_CANCEL_PENDING = "cancel pending";
  public static final String LINE_STATUS_COMPLETE = "complete";
  public static final String LINE_STATUS_MODIFY_PENDING = "modify pending";
  public static final String LINE_STATUS_MODIFIED = "modified";
  public static final String LINE_STATUS_SENT_TO_ORM = "order sent to ORM";
  public static final String LINE_STATUS_ORM_RELEASE_PENDING = "ORM release pending";
  public static final String LINE_STATUS_ORM_ORDER_RELEASED = "order released by ORM";
  public static final String LINE_STATUS_ORDER_SENT_TO_EXCH = "order sent to exch";
  public static final String LINE_STATUS_CANCEL_SENT_TO_EXCH = "cancel sent to exch";
  public static final String LINE_STATUS_MODIFY_SENT_TO_EXCH = "modify sent to exch";
  public static final String LINE_STATUS_ORDER_RCVD_BY_EXCH_GWAY = "order received by exch gateway";
  public static final String LINE_STATUS_CANCEL_RCVD_BY_EXCH_GWAY = "cancel received by exch gateway";
  public static final String LINE_STATUS_MODIFY_RCVD_BY_EXCH_GWAY = "modify received by exch gateway";
  public static final String LINE_STATUS_ORDER_RECEIVED = "Order received from client";
  public static final String LINE_STATUS_MODIFY_RECEIVED = "Modify received from client";
  public static final String LINE_STATUS_CANCEL_RECEIVED = "Cancel received from client";
  public static final String LINE_STATUS_MODIFY_FAILED = "Modification Failed";
  public static final String LINE_STATUS_CANCEL_FAILED = "Cancellation Failed";

}
