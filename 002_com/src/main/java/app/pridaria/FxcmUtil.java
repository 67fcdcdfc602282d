/*
 * Builds trading-server requests by filling XML string templates through repeated Util.replace
 * calls, then compresses and Base64-encodes each message into a PDAS_HEADER_DEFLATE header and
 * posts it over HTTP. Login calls fetch a host list, post a login message, store the account id
 * and secret from the reply in ServerConfig, and later requests fill $SESSION_ID$ and $TRADER_ID$
 * from those values. Order calls register each request id in the poller's pendingOrders and in the
 * shared syncObjects map, send synchronously so the reply reaches processResponse2, and then block
 * on a sync object until notified or timed out. Historical bar requests go into outgoingQueue, and
 * a consumer thread posts them once a second to activeSession, which reconnect sets. Static
 * counters supply the numeric suffix of every request id.
 */
package app.pridaria;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.ServiceManager;
import fxcm.FxcmAccount;
import fxcm.FxcmService3;
import fxcm.OrderInfo;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.SneakyThrows;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class for communicating with the FXCM Java API.
 */
public class FxcmUtil {

  /**
   * Numeric suffix for request ids of the form "<accountId>-<n>", advanced with a plain ++ by
   * nearly every builder here; sendRequest2 alone consumes two values per call, so ids inside one
   * batch are not consecutive.
   */
  private static long sessionCounter = 1;
  /**
   * Separate sequence read only by nextSessionIdB, so ids from it never advance sessionCounter.
   */
  private static long sessionCounterB = 1;
  /**
   * Config the queue consumer posts to; it is written only by reconnect. Each consumer pass drains
   * the queue before reading this field, so messages drained while it is null are not sent.
   */
  private static ServerConfig activeSession;
  /**
   * Set by the consumer thread when its loop starts and cleared when the loop ends at shutdown;
   * startConsumer reads it to avoid starting a second loop.
   */
  private static boolean consumerRunning = false;

  /**
   * Shared between order senders and the response side: the order object, its order id and its
   * request id are all mapped to the same request-id String. Whichever key waitOnOrder2 finds, it
   * waits on that one String's monitor, so a notify on that instance wakes the waiter.
   */
  public static Map syncObjects = Collections.synchronizedMap(new HashMap());

  /**
   * HTTP timeout passed to every postWithClient call in this class, 40 seconds.
   */
  public static final int REQUEST_TIMEOUT_MS = 40000;
  /**
   * Upper bound for one wait in waitOnOrder2; if the measured wait reaches 30 seconds the order is
   * treated as unanswered and an exception is thrown.
   */
  public static final int ORDER_WAIT_TIMEOUT_MS = 30000;

  /**
   * Filled by login and loginAndSelectHost rather than sendRequest2: $NEW_SESSION$ appears twice
   * and is given the same generated id in both places, and $PASSWORD_DIGEST$ receives the SHA-1
   * hex of the password.
   */
  private static String loginTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m "
          + "t=\"BE\" q=\"0\"><f n=\"112\">$NEW_SESSION$</f><f n=\"336\">FXCM</f><f n=\"35\">BE</f><f n=\"553\">$USERNAME$</f><f n=\"554\">$PASSWORD_DIGEST$</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">aClientTransport</f><f n=\"9018\">C01.13.1411.1112</f></g><g><f n=\"9017\">aRemoteAddress</f><f n=\"9018\">$REMOTE_ADDR$</f></g>"
          + "<g><f n=\"9017\">aRemoteAppName</f><f n=\"9018\">SampleTrader</f></g><g><f n=\"9017\">aRemoteAppCode</f><f n=\"9018\">YOUR_APP_CODE</f></g>"
          + "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">0</f></g><g><f n=\"9017\">EXTRA</f><f n=\"9018\">3,5,139,9,138</f></g></l><f n=\"923\">$NEW_SESSION$</f><f n=\"924\" "
          + "t=\"i\">1</f><f n=\"SID\"></f></m></fxmsg>";

  /**
   * Session check posted after login and by reconnect; $SESSION_ID$ is filled with the account id
   * taken from the login reply, not with the generated NewSession id.
   */
  private static String sessionCheckTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m "
          + "t=\"BE\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">BE</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">aClientTransport</f><f n=\"9018\">J7.00.1006.1610</f></g><g><f n=\"9017\">aRemoteAddress</f><f n=\"9018\">$REMOTE_ADDR$</f></g>"
          + "<g><f n=\"9017\">aRemoteAppName</f><f n=\"9018\">JAVA-API</f></g><g><f n=\"9017\">aRemoteAppCode</f><f n=\"9018\">YOUR_APP_CODE</f></g>"
          + "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">1022</f></g></l><f n=\"9089\">$SESSION_ID$</f><f n=\"923\">$REQUEST_ID$</f><f n=\"924\" "
          + "t=\"i\">7</f>"
          + "<f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Bare message element with no fxmsg envelope, because runDataConsumer joins queued fragments
   * inside a single envelope; the start date is fixed and $END_DATE$/$END_TIME$ bound the request.
   */
  private static String historyBarsTemplate =
      "<m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" "
          + "t=\"l\">$MAX_BARS$</f><l n=\"267\"><g><f n=\"269\">4</f></g><g><f n=\"269\">5</f></g><g>"
          + "<f n=\"269\">D</f></g><g><f n=\"269\">E</f></g><g><f n=\"269\">B</f></g><g><f n=\"269\">C</f></g><g><f n=\"269\">F</f></g><g><f n=\"269\">G</f></g><g>"
          + "<f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f "
          + "n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">$INTERVAL$</f><f n=\"9012\">19000101</f><f n=\"9013\">00:00:00</f><f n=\"9014\">$END_DATE$</f><f n=\"9015\">$END_TIME$</f>"
          + "<f n=\"9021\" t=\"l\">$MAX_BARS$</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m>";

  /**
   * Same as historyBarsTemplate without the start and end fields, chosen when the requested end
   * lies within the last two minutes.
   */
  private static String historyBarsRecentTemplate =
      "<m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" "
          + "t=\"l\">$MAX_BARS$</f><l n=\"267\"><g><f n=\"269\">4</f></g><g><f n=\"269\">5</f></g><g>"
          + "<f n=\"269\">D</f></g><g><f n=\"269\">E</f></g><g><f n=\"269\">B</f></g><g><f n=\"269\">C</f></g><g><f n=\"269\">F</f></g><g><f n=\"269\">G</f></g><g>"
          + "<f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f "
          + "n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">$INTERVAL$</f>"
          + "<f n=\"9021\" t=\"l\">$MAX_BARS$</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m>";

  /**
   * Complete fxmsg envelope because range requests are posted directly instead of queued; it has
   * no end date and time and a fixed count of 5000.
   */
  private static String historyRangeRecentTemplate =
      "<fxmsg v=\"pdas\"><m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" "
          + "t=\"l\">5000</f><l n=\"267\"><g><f n=\"269\">0</f></g><g>"
          + "<f n=\"269\">1</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f "
          + "n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">0</f>"
          + "<f n=\"9021\" t=\"l\">5000</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Range variant with the XML declaration and the $END_DATE$/$END_TIME$ fields, used when the end
   * is older than two minutes.
   */
  private static String historyRangeTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
          + "<fxmsg v=\"pdas\"><m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" "
          + "t=\"l\">5000</f><l n=\"267\"><g><f n=\"269\">0</f></g><g>"
          + "<f n=\"269\">1</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f "
          + "n=\"625\">$SERVER$</f>"
          + "<f n=\"9011\" t=\"l\">0</f><f n=\"9012\">19000101</f><f n=\"9013\">00:00:00</f><f n=\"9014\">$END_DATE$</f><f n=\"9015\">$END_TIME$</f>"
          + "<f n=\"9021\" t=\"l\">5000</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Sent through sendRequest2, which fills $SESSION_ID$, $SERVER$ and $REQUEST_ID$; the request id
   * here sits in field 335 rather than 112.
   */
  private static String logoutTemplate =
      "<fxmsg v=\"pdas\"><m t=\"g\" q=\"0\"><f n=\"SID\">$SESSION_ID$</f><f n=\"263\">0</f><f n=\"35\">g</f><f n=\"625\">$SERVER$</f><f n=\"336\">FXCM</f>"
          + "<f n=\"335\">$REQUEST_ID$</f></m></fxmsg>";

  /**
   * The U54 query templates that follow differ mainly in the value of field 9028 and in whether
   * they carry $TIMESTAMP$ or $TRADER_ID$; sendRequest2 fills every one of these placeholders from
   * the poller's session.
   */
  private static String accountSummaryTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">3</f>"
          + "<f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Carries $TRADER_ID$, which sendRequest2 fills with the secret parsed from the login reply.
   */
  private static String traderInfoTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g>"
          + "<f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">5</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  private static String priceHistoryTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">9</f>"
          + "<f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  private static String orderListTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g>"
          + "<f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">23</f>"
          + "<f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  private static String offersTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f>"
          + "<f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">138</f>"
          + "<f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  private static String traderSettingsTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f>"
          + "<f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g>"
          + "<f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">10</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Sent right after traderSettingsTemplate by requestTraderSettings; it adds a fixed size entry
   * of 30.
   */
  private static String traderSizeTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f>"
          + "<f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">size</f><f n=\"9018\">30</f></g><g><f n=\"9017\">QID</f>"
          + "<f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">67</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Initial value of the template in buildOrderMessage, so it is what gets sent when an order
   * matches none of that method's branches: not market, not a net close, no trade id on a hedging
   * account, no netting parent.
   */
  private static String marketOrderTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f>"
          + "<f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID"
          + "</f><f "
          + "n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g>"
          + "<f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$"
          + "</f></g>"
          + "<g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">RateId</f><f n=\"9018\"></f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]"
          +
          "</f></g></l><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Used by buildOrderMessage for rate-based, non-trailing orders tied to an existing trade on a
   * non-netting account; $ORDER_TYPE$ becomes "12", or "34" when the primary server name starts
   * with MT4.
   */
  private static String limitOrderTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$"
          + "</f><l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f "
          + "n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f>"
          + "</g>"
          + "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$"
          + "</f>"
          + "</g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f "
          + "n=\"9018\">FXTC</f></g>"
          + "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Rate-based trailing variant of limitOrderTemplate; $TRAIL_POINTS$ is replaced before the
   * shared substitutions.
   */
  private static String trailOrderTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f>"
          + "<f n=\"625\">$SERVER$"
          + "</f><l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f "
          + "n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f>"
          + "</g>"
          + "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$"
          + "</f>"
          + "</g>"
          + "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>"
          + "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f "
          + "n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Pip-offset variant: $PEG_TYPE$ is set to "0" for limits and "1" otherwise, and $PIPS$ receives
   * the signed price after buildOrderMessage normalises its sign.
   */
  private static String pegOrderTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f>"
          + "<f n=\"625\">$SERVER$"
          + "</f><l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f "
          + "n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$"
          + "</f></g>"
          + "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">PRICE_OFFSET_PIPS</f>"
          + "<f n=\"9018\">$PIPS$</f></g><g><f n=\"9017\">PEG_TYPE</f><f "
          + "n=\"9018\">$PEG_TYPE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f "
          + "n=\"9018\">[FXCM ID,D,3,]</f></g>"
          + "</l><f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Pip-offset trailing variant with PEG_TYPE fixed at 1 and a trail step in $TRAIL_POINTS$.
   */
  private static String trailPipsOrderTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f>"
          + "<f n=\"625\">$SERVER$"
          + "</f><l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f "
          + "n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$"
          + "</f></g>"
          + "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$"
          + "</f></g><g><f n=\"9017\">PEG_TYPE</f><f "
          + "n=\"9018\">1</f>"
          + "</g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>"
          + "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f "
          + "n=\"9018\">[FXCM ID,D,3,]</f></g>"
          + "</l><f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Single-item batch used for net-close orders: the outer message uses $REQUEST_ID$ and the inner
   * item $REQUEST_ID2$, and buildOrderMessage returns the inner id so the waiter keys on it.
   */
  private static String batchOrderTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f "
          + "n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f>"
          + "<f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">34</f>"
          + "<l n=\"9036\"><g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f "
          + "n=\"9018\">$INSTRUMENT_ID$</f></g><g><f "
          + "n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g>"
          + "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>"
          + "<g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f "
          + "n=\"9017\">RateId</f><f n=\"9018\"></f></g>"
          + "<g><f n=\"9017\">NET_QTY_FLG</f><f n=\"9018\">Y</f></g><g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f "
          + "n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g>"
          + "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" "
          + "t=\"i\">2</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g></l>"
          + "<f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Trailing net-close variant of batchOrderTemplate, with the extra $TRAIL_POINTS$ entry.
   */
  private static String trailStopTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f>"
          + "<f "
          + "n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">34</f><l n=\"9036\">"
          + "<g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f "
          + "n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g>"
          + "<g><f "
          + "n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f "
          + "n=\"9018\">$SIDE$</f></g>"
          + "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>"
          + "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">RateId</f><f n=\"9018\"></f></g><g><f n=\"9017\">NET_QTY_FLG</f><f "
          + "n=\"9018\">Y</f></g><g><f"
          + " n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g><g>"
          + "<f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">2</f><f "
          + "n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f>"
          + "</g></l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Opens the item list; sendBatchOrders appends one item per order and then batchFooterTemplate,
   * which closes the list, so header and footer must be used together.
   */
  private static String batchHeaderTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f>"
          + "<f "
          + "n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">34</f><l n=\"9036\">";

  private static String batchFooterTemplate =
      "</l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Item for hedging accounts; it has no Quantity entry, and $COUNT$ is the item's 1-based
   * position in the batch.
   */
  private static String batchHedgingItemTemplate =
      "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>"
          + "<g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g>"
          + "<g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g>"
          + "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g>"
          + "<g><f n=\"9017\">Side</f><f n=\"9018\"></f></g>"
          + "<g><f n=\"9017\">AtMarket</f><f n=\"9018\">0</f></g>"
          + "<g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g>"
          + "<g><f n=\"9017\">TrailStep</f><f n=\"9018\"></f></g>"
          + "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">NET_QTY_FLG</f><f n=\"9018\">Y</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f "
          + "n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g>"
          + "</l><f n=\"9020\" t=\"i\">$COUNT$</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g>";

  /**
   * Item for non-hedging accounts, which unlike the hedging item carries $QUANTITY$.
   */
  private static String batchNettingItemTemplate =
      "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>"
          + "<g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g>"
          + "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g>"
          + "<g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g>"
          + "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g>"
          + "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>"
          + "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">Side</f><f n=\"9018\"></f></g>"
          + "<g><f n=\"9017\">AtMarket</f><f n=\"9018\">0</f></g>"
          + "<g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f "
          + "n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g>"
          + "</l><f n=\"9020\" t=\"i\">$COUNT$</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g>";

  /**
   * Used by buildCancelOrder; the order is identified only by $ORDER_ID$ and the account.
   */
  private static String contingentCloseTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$"
          + "</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f>"
          + "</g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f "
          + "n=\"9020\" t=\"i\">2</f><f n=\"9028\">19</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Used by sendAdjustedOrder for rate-based, non-trailing changes, carrying the new rate,
   * quantity and time in force for an existing order id.
   */
  private static String marketStopTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f "
          + "n=\"9017\">TrailUpdatePips</f><f n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">0</f></g><g><f "
          + "n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>"
          + "<g><f n=\"9017\">Quantity</f><f "
          + "n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f>"
          + "</g></l><f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Pip-based amendment of an existing order, with $PEG_TYPE$ substituted by sendAdjustedOrder
   * before the common fields.
   */
  private static String pegStopTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l "
          + "n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f "
          + "n=\"9018\">$PIPS$"
          + "</f></g><g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">$PEG_TYPE$</f></g><g><f n=\"9017\">TrailUpdatePips</f>"
          + "<f n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsS</f>"
          + "<f n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g>"
          + "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">Parties</f><f "
          + "n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Pip-based trailing amendment with PEG_TYPE fixed at 1 and the trail step in $TRAIL_POINTS$.
   */
  private static String trailPegTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l "
          + "n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f "
          + "n=\"9018\">$PIPS$"
          + "</f></g><g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">1</f></g><g><f n=\"9017\">TrailUpdatePips</f>"
          + "<f n=\"9018\">$TRAIL_POINTS$</f></g><g><f n=\"9017\">TrailUpdatePipsS</f><f "
          + "n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g>"
          + "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">Parties</f><f "
          + "n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Rate-based trailing amendment used by sendAdjustedOrder.
   */
  private static String trailRateTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\">"
          + "<g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">Rate</f>"
          + "<f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g><g><f n=\"9017\">TrailUpdatePipsS</f>"
          + "<f n=\"9018\">0</f>"
          + "</g>"
          + "<g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g>"
          + "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>"
          + "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Batch with a single inner request; sendRequest2 fills $REQUEST_ID$ and $REQUEST_ID2$ with two
   * different ids and $ACCOUNT_ID$ from the poller's account.
   */
  private static String positionsTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f>"
          + "<f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><f n=\"9028\">46</f>"
          + "<l n=\"9036\"><g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g>"
          + "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9020\" t=\"i\">2</f><f n=\"9028\">46</f><f n=\"SID\">$SESSION_ID$</f></g></l>"
          + "<f n=\"9073\" t=\"i\">1</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Header of the batch sendOrders builds when none of its orders carries an OCA id.
   */
  private static String ocaBatchHeaderTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"1385\" t=\"i\">1</f>"
          + "<f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f>"
          + "<f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">131</f><l n=\"9036\">";

  /**
   * One entry per order in that batch; $SEQ$ is "2" for the last order and "1" for the others.
   */
  private static String ocaBatchItemTemplate =
      "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\">"
          + "<g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>"
          + "<g><f n=\"9017\">CONTINGENCY_TYPE</f><f n=\"9018\">1</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9020\" t=\"i\">$SEQ$</f>"
          + "<f n=\"9028\">131</f><f n=\"SID\">$SESSION_ID$</f></g>";

  /**
   * Closes the list opened by ocaBatchHeaderTemplate.
   */
  private static String batchFooterSimpleTemplate =
      "</l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Header used when an existing OCA id is being extended.
   */
  private static String ocaBatchHeaderAltTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f>"
          + "<f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">131</f><l n=\"9036\">";

  /**
   * Item that links an order id to the existing group through $OCA_ID$.
   */
  private static String ocaBatchItemAltTemplate =
      "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\">"
          + "<g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>"
          + "<g><f n=\"9017\">CONTINGENCY_ID</f><f n=\"9018\">$OCA_ID$</f></g>"
          + "<g><f n=\"9017\">CONTINGENCY_TYPE</f><f n=\"9018\">1</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9020\" t=\"i\">2</f>"
          + "<f n=\"9028\">131</f><f n=\"SID\">$SESSION_ID$</f></g>";

  /**
   * Closes the list opened by ocaBatchHeaderAltTemplate.
   */
  private static String ocaBatchFooterTemplate =
      "</l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Sent by requestLogout through sendRequest2.
   */
  private static String logoutRequestTemplate =
      "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
          + "<l n=\"9016\"><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">2</f>"
          + "<f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Bounded to 5000 entries; BlockingQueue.add throws IllegalStateException when full, so
   * requestHistoricalBarsWithLimit fails if the consumer stops draining.
   */
  private static BlockingQueue outgoingQueue = new LinkedBlockingQueue(5000);

  /**
   * Shared formatter for $TIMESTAMP$; SimpleDateFormat keeps mutable state, so every format call
   * on it here is inside synchronized(timestampFormat).
   */
  private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");

  static {
    // Timestamps are written in UTC whatever the JVM's default zone is.
    timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Service whose poller receives replies to queued history requests; while it is null those
   * replies are not processed.
   */
  public static FxcmService3 secondaryServer;

  /**
   * Starts the queue consumer once; without it queued history requests are never sent.
   */
  public static void startConsumer() {
    if (consumerRunning) return;
    Util.runOnThread("FXCM Data Consumer", FxcmUtil::runDataConsumer);
  }

  /**
   * Generate the next session Id for the provided prefix
   */
  public static String nextSessionId(String prefix) {
    // With no prefix, a random id is built from the time in ten-second units and two random
    // numbers, without touching the counter.
    if (Util.isEmpty(prefix))
      return "NewSession-" + (System.currentTimeMillis() / 10000) + "-" + Util.random(10000, 99999)
          + "-" + Util.random(1000, 9999);
    // With a prefix, e.g. "ACC" and counter 7, returns "ACC-7" and leaves the counter at 8.
    return prefix + "-" + (sessionCounter++);
  }

  /**
   * Same rule as nextSessionId but counting on sessionCounterB.
   */
  public static String nextSessionIdB(String prefix) {
    if (Util.isEmpty(prefix))
      return "NewSession-" + (System.currentTimeMillis() / 10000) + "-" + Util.random(10000, 99999)
          + "-" + Util.random(1000, 9999);
    return prefix + "-" + (sessionCounterB++);
  }

  /**
   * Generate a new session Id for the given poller
   */
  public static String nextSessionIdFor(FXCMPoller pollerB) {
    // Uses the account id stored at login as the prefix, so ids share the counter with the order
    // builders.
    return nextSessionId(pollerB.getSession().getAccountId());
  }

  /**
   * Run a SHA1 hashing on the given text
   */
  public static String sha1Hex(String text) {
    // On any exception the stack trace is printed and the input is returned unhashed; getBytes
    // uses the platform default charset.
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      byte[] array = md.digest(text.getBytes());
      String out = "";
      for (int i = 0; i < array.length; i++) {
        // Each byte becomes two lowercase hex digits, high nibble first; the & 0x0f removes sign
        // extension, so byte 0xA3 (-93) gives 10 → "a" and 3 → "3", and a 20-byte digest yields 40
        // characters.
        out += (toHexDigit((array[i] >> 4) & 0x0f) + toHexDigit(array[i] & 0x0f));
      }
      return out;
    } catch (Exception ae) {
      ae.printStackTrace();
    }
    return text;
  }

  /**
   * Convert to hex digit
   */
  private static String toHexDigit(int value) {
    // Valid only for 0..15: values below 10 map from '0' (48), others from 'a' (97), e.g. 11 → 97
    // + 1 = 'b'.
    char[] digit = new char[1];
    if (value < 10)
      digit[0] = (char) (48 + value);
    else
      digit[0] = (char) (97 + value - 10);
    return new String(digit);
  }

  /**
   * Fetch list of fxcm hosts (URLs)
   */
  private static List fetchHosts(String host, String productName, String type, String username)
      throws MWException {
    // Returns ServerEndpoint objects; an empty or blank reply throws service-unavailable, while a
    // reply with no host elements returns an empty list.
    List hostList = new ArrayList();

    // The ID parameter is timeSuffix(), which varies between calls; username is added as LN only
    // when given.
    String hostUrl = host + "/Hosts.jsp?ID=" + timeSuffix() + "&PN=" + productName + "&SN=FXTS2&" +
            "MV=5";
    if (!Util.isEmpty(username)) hostUrl += ("&LN=" + username);
    hostUrl += "&AT=PLAIN";

    // Plain GET through the shared client; the list is parsed as XML from the trimmed text.
    String responseText = HttpUtil.getWithClient(FxcmService3.httpClient, hostUrl, null, null);
    responseText = Util.trim(responseText);
    if (Util.isEmpty(responseText))
      throw new MWException(ErrorCodes.E_FXCM_SERVICE_UNAVAILABLE);

    // Parse the list of hosts
    Document doc = XmlUtil.parseDocument(responseText);
    // Only direct host children of the root element are read.
    List<Element> elList =
            XmlUtil.getChildElementsByName("host", doc.getDocumentElement());

    // No host elements gives an empty list; callers treat emptiness as their own failure case.
    if (Util.isEmpty(elList))
      return hostList;

    String urlString = "";

    // Parse each host
    for (Element el : elList) {
      // With a type given, a host is kept if either its type attribute or its name attribute
      // equals it ignoring case; with no type every host is kept.
      if (!Util.isEmpty(type) && (!Util.compareIgnoreCase(el.getAttribute("type"), type) && !Util.compareIgnoreCase(el.getAttribute("name"), type)))
        continue;

      String name = el.getAttribute("name");
      Element urlsElem = XmlUtil.findChildElement("urls", el);
      // Secure defaults to true and changes only when a url element has a non-empty secure
      // attribute.
      boolean secure = true;

      if (urlsElem != null) {
        List<Element> children = XmlUtil.getChildElementsByName("url", urlsElem);
        for (Element child : children) {
          urlString = child.getAttribute("urlString");
          String tmp = child.getAttribute("secure");
          if (!Util.isEmpty(tmp)) // apparently empty defaults to true
            secure = Util.toBoolean(tmp);
        }
      }

      // strip off leading bits
      urlString = urlString.substring(urlString.lastIndexOf('/') + 1);

      // strip off port 80
      hostList.add(new ServerEndpoint(name, Util.replace(urlString, ":80", ""), secure, el.getAttribute("description")));
    }
    // Hosts keep the order of the reply, which callers rely on because they take element 0.
    return hostList;
  }

  /**
   * Return suffix for time
   */
  public static String timeSuffix() {
    // Drops the first five digits of the epoch milliseconds, e.g. "1234567890123" → "67890123";
    // used as a varying rnd query value.
    String s = "" + System.currentTimeMillis();
    return s.substring(5);
  }

  /**
   * Perform a login to the FXCM server
   */
  public static void login(FxcmService3 service, ServerConfig config, String username, String password)
      throws MWException {
    // Generate new session id
    long time = System.currentTimeMillis();
    // Random id of the same shape as nextSessionId's fallback: time in ten-second units plus two
    // random numbers.
    String newSessionId = "NewSession-" + (time / 10000) + "-" + Util.random(10000, 99999) + "-" + Util.random(1000, 9999);

    // Hash the password
    password = sha1Hex(password);

    // Replace variables in template
    String template = loginTemplate;
    // Only the digest, never the plain password, goes into the message, since sha1Hex has already
    // replaced the variable.
    template = Util.replace(template, "$NEW_SESSION$", newSessionId);
    template = Util.replace(template, "$USERNAME$", username);
    template = Util.replace(template, "$PASSWORD_DIGEST$", password);
    // Server name and remote address come from config and localAddressInfo; the primary host gets
    // this login.
    template = Util.replace(template, "$SERVER$", config.getPrimaryName());
    template = Util.replace(template, "$REMOTE_ADDR$", localAddressInfo());

    // Compress
    byte[] compressed = Util.compress(template.getBytes());

    // Encode using Base64
    byte[] encoded = Base64Codec.encode(compressed);

    // Initialize headers
    Map headers = new LinkedHashMap();
    // As in every POST in this class, the compressed Base64 message travels in the
    // PDAS_HEADER_DEFLATE header and the body is null.
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(encoded));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    headers.put("Host", config.getPrimaryHost());
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");

    // Initialize login url
    String loginUrl = config.getPrimaryUrl() + "/pdas/servlet?rnd=" + timeSuffix();
    // Blocking call bounded by REQUEST_TIMEOUT_MS; the reply is parsed as XML next.
    String res = HttpUtil.postWithClient(FxcmService3.httpClient, loginUrl, headers, null, REQUEST_TIMEOUT_MS);

    // Check for error messages
    Document doc = XmlUtil.parseDocument(res);
    // Any descendant with attribute n="9029" is read as server error text.
    Element root = doc.getDocumentElement();
    Element elInfo = XmlUtil.findDescendantByAttribute("n", "9029", root);

    if (elInfo != null) {
      String errorText = XmlUtil.getText(elInfo);
      if (!Util.isEmpty(errorText)) {
        if (Util.isEmpty(errorText))
          throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
        errorText = errorText.toUpperCase();
        // The text is upper-cased before matching, so "ORA-20101" or "incorrect user name" in any
        // case maps to the incorrect-login code; other text is logged and thrown as unknown.
        if (errorText.indexOf("ORA-20101") >= 0 || errorText.indexOf("INCORRECT USER NAME") >= 0)
          throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
        Util.log.warning(errorText);
        throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
      }
    }

    // Extract account information
    Element el = XmlUtil.findDescendantByAttribute("n", "927", root);
    if (el != null) {
      // The first character is dropped and the rest split on ';': "X123;abc;456" gives
      // "123;abc;456", account id "123" and secret "456".
      String text = XmlUtil.getText(el).substring(1).trim();
      List col = Util.tokenize(text, ';');
      config.setAccountId((String) col.get(0));
      config.setSecret((String) col.get(2));
    }

    // The login reply also goes to the service's poller when one exists, so data in it is
    // processed.
    if (!Util.isEmpty(res)) {
      FXCMPoller poller = service.getPoller();
      if (poller != null) {
        poller.processResponse2(res);
      }
    }

    // Verify session
    String requestId = config.getAccountId() + "-" + (sessionCounter++);
    template = sessionCheckTemplate;
    template = Util.replace(template, "$REQUEST_ID$", requestId);
    template = Util.replace(template, "$SESSION_ID$", config.getAccountId());
    template = Util.replace(template, "$SERVER$", config.getPrimaryName());
    template = Util.replace(template, "$REMOTE_ADDR$", localAddressInfo());

    // Compress
    compressed = Util.compress(template.getBytes());

    // Encode using Base64
    encoded = Base64Codec.encode(compressed);

    // Initialize headers
    headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(encoded));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    // The check goes to the secondary host and URL, while $SERVER$ still names the primary.
    headers.put("Host", config.getSecondaryHost());
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");

    // Fresh rnd value so this URL differs from the first POST's.
    String secondaryLoginUrl = config.getSecondaryUrl() + "/pdas/servlet?rnd=" + timeSuffix();
    res = HttpUtil.postWithClient(FxcmService3.httpClient, secondaryLoginUrl, headers, null, REQUEST_TIMEOUT_MS);

    // Check for error messages
    doc = XmlUtil.parseDocument(res);
    root = doc.getDocumentElement();
    // Here ORA-20101 maps to the invalid username/password code instead of incorrect login, and no
    // other text is matched.
    elInfo = XmlUtil.findDescendantByAttribute("n", "9029", root);
    if (elInfo != null) {
      String errorText = XmlUtil.getText(elInfo);
      if (!Util.isEmpty(errorText)) {
        if (!Util.isEmpty(errorText) && errorText.toUpperCase().indexOf("ORA-20101") >= 0)
          throw new MWException(ErrorCodes.E_FXCM_INVALID_USERNAME_PASSWORD);
        // Any other non-empty error text fails the login with the text attached.
        throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText); // unknown error
      }
    }
  }

  /**
   * Login to FXCM using the first trading host returned
   */
  public static void loginAndSelectHost(FxcmService3 service, ServerConfig config, String host, String productName, String username, String password) throws MWException {
    // Stays null until a host is picked from the fetched list.
    ServerEndpoint selectedEndpoint = null;

    // Get list of hosts
    List hostList = fetchHosts(host, productName, "trading", username);
    // An empty trading host list fails the login; Util.getDayOfWeek values 7 and 1 report the
    // weekend code, any other day the incorrect-login code.
    if (Util.isEmpty(hostList)) {
      int daysUntilClose = Util.getDayOfWeek(System.currentTimeMillis());
      if (daysUntilClose == 7 || daysUntilClose == 1)
        throw new MWException(ErrorCodes.E_FXCM_UNAVAILABLE_SATURDAY);
      throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN); // probably an incorrect login!
    }

    // Select the host
    if (hostList.size() > 1) {
      // Both this branch and the null check below pick element 0, so the first trading host in the
      // reply is always used.
      selectedEndpoint = (ServerEndpoint) hostList.get(0);
    }

    if (selectedEndpoint == null)
      selectedEndpoint = (ServerEndpoint) hostList.get(0);

    // Generate new session id
    String sessionId = "NewSession-" + (System.currentTimeMillis() / 10000) + "-" + Util.random(10000, 99999) + "-" + Util.random(1000, 9999);

    // Hash the password
    password = sha1Hex(password);

    // Replace paramters in template
    String template = loginTemplate;
    // The same login message as in login, but $SERVER$ is the selected endpoint's name instead of
    // a config value.
    template = Util.replace(template, "$NEW_SESSION$", sessionId);
    template = Util.replace(template, "$USERNAME$", username);
    template = Util.replace(template, "$PASSWORD_DIGEST$", password);
    template = Util.replace(template, "$SERVER$", selectedEndpoint.name);
    template = Util.replace(template, "$REMOTE_ADDR$", localAddressInfo());

    // Compress
    byte[] compressed = Util.compress(template.getBytes());

    // Encode using Base64
    byte[] encoded = Base64Codec.encode(compressed);

    // Initialize headers
    Map headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(encoded));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    headers.put("Host", selectedEndpoint.host);
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");

    // Initialize login url
    String loginUrl = (selectedEndpoint.secure ? "https://" : "http://") + selectedEndpoint.host + "/pdas/servlet?rnd=" + timeSuffix();

    // The scheme follows the endpoint's secure flag, so an endpoint with secure="false" is reached
    // over http.
    String res = HttpUtil.postWithClient(FxcmService3.httpClient, loginUrl, headers, null, REQUEST_TIMEOUT_MS);

    // Check for error messages
    Document doc = XmlUtil.parseDocument(res);
    Element root = doc.getDocumentElement();

    // Same error handling as login: incorrect login for ORA-20101 or the user-name text, unknown
    // error otherwise.
    Element elInfo = XmlUtil.findDescendantByAttribute("n", "9029", root);
    if (elInfo != null) {
      String errorText = XmlUtil.getText(elInfo);

      if (!Util.isEmpty(errorText)) {
        if (Util.isEmpty(errorText))
          throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
        errorText = errorText.toUpperCase();
        if (errorText.indexOf("ORA-20101") >= 0 || errorText.indexOf("INCORRECT USER NAME") >= 0)
          throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
        Util.log.warning(errorText);
        throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
      }
    }

    // Extract account information
    Element el = XmlUtil.findDescendantByAttribute("n", "927", root);
    // Same parsing as login: element 0 of the ';' list becomes the account id and element 2 the
    // secret.
    if (el != null) {
      String text = XmlUtil.getText(el).substring(1).trim();
      List col = Util.tokenize(text, ';');
      config.setAccountId((String) col.get(0));
      config.setSecret((String) col.get(2));
    }
    // The chosen endpoint becomes the config's primary, which later builders read through
    // getPrimaryName.
    config.setPrimaryEndpoint(selectedEndpoint);

    // Extract fallback host (the value between the next two ';' separators)
    String hostName = "EXT_PRICE_TERMINAL";
    // Searches the raw reply text, not the XML tree: "...EXT_PRICE_TERMINAL;host2;..." stores
    // "host2", the text between the first two ';' after the marker.
    int idx = res.indexOf(hostName);
    if (idx >= 0) {
      int start = res.indexOf(';', idx);
      int end = res.indexOf(';', start + 1);
      config.setFallbackHost(res.substring(start + 1, end));
    }

    // The login reply also goes to the poller, after the config fields above are set.
    if (!Util.isEmpty(res)) {
      FXCMPoller poller = service.getPoller();
      if (poller != null) {
        poller.processResponse2(res);
      }
    }
  }

  /**
   * Return local IP address information
   */
  private static String localAddressInfo() {
    String ip = "";
    try {
      InetAddress addr = InetAddress.getLocalHost();
      ip = ";" + addr.getHostName() + ";" + addr.getHostAddress();
    } catch (Exception e) {
      e.printStackTrace();
      // When the local host cannot be resolved, fixed loopback values are sent instead of failing
      // the login.
      ip = ";localhost;127.0.0.1";
    }
    return ip;
  }

  /**
   * Attempt to reconnect to the secondary
   */
  public static void reconnect(ServerConfig config, String host) throws MWException {
    // Get list of hosts
    List hostList = fetchHosts(host, config.getSecondaryName(), config.getSecondaryName(), null);
    // First asks for hosts matching the secondary name; if none match, repeats without a filter,
    // and if that is also empty returns without changing any state.
    if (Util.isEmpty(hostList)) {
      hostList = fetchHosts(host, config.getSecondaryName(), null, null);
      if (Util.isEmpty(hostList))
        return;
    }
    // The first host found becomes the secondary endpoint used by the check below.
    config.setSecondaryEndpoint((ServerEndpoint) hostList.get(0));
    // Set before the session check, so the queue consumer posts to this config even if the check
    // below throws.
    activeSession = config;

    // Check session
    String requestId = config.getAccountId() + "-" + (sessionCounter++);
    // Same session check as in login, using the stored account id.
    String template = sessionCheckTemplate;
    template = Util.replace(template, "$REQUEST_ID$", requestId);
    template = Util.replace(template, "$SESSION_ID$", config.getAccountId());
    template = Util.replace(template, "$SERVER$", config.getPrimaryName());
    template = Util.replace(template, "$REMOTE_ADDR$", localAddressInfo());

    // Compress
    byte[] compressed = Util.compress(template.getBytes());

    // Encode using Base64
    byte[] encoded = Base64Codec.encode(compressed);

    // Initialize headers
    Map headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(encoded));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    headers.put("Host", config.getSecondaryHost());
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");

    // Posted to the secondary URL that was just set.
    String checkUrl = config.getSecondaryUrl() + "/pdas/servlet?rnd=" + timeSuffix();
    String res = HttpUtil.postWithClient(FxcmService3.httpClient, checkUrl, headers, null, REQUEST_TIMEOUT_MS);

    // Check for error messages
    Document doc = XmlUtil.parseDocument(res);
    Element root = doc.getDocumentElement();
    // Any error text throws; ORA-20101 maps to incorrect login here.
    Element elInfo = XmlUtil.findDescendantByAttribute("n", "9029", root);
    if (elInfo != null) {
      String errorText = XmlUtil.getText(elInfo);
      if (!Util.isEmpty(errorText)) {
        if (!Util.isEmpty(errorText) && errorText.toUpperCase().indexOf("ORA-20101") >= 0)
          throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
        throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
      }
    }
  }

  /**
   * Each request helper below posts one fixed template through sendRequest2, which fills session
   * placeholders and hands the reply to the poller.
   */
  public static void requestAccountSummary(FXCMPoller poller) {
    sendRequest2(accountSummaryTemplate, poller, false);
  }

  public static void requestOffers(FXCMPoller poller) {
    sendRequest2(offersTemplate, poller, false);
  }

  public static void requestTraderInfo(FXCMPoller poller) {
    sendRequest2(traderInfoTemplate, poller, false);
  }

  /**
   * The only helper that passes secondary=true, so it goes to the secondary host and URL.
   */
  public static void requestPriceHistory(FXCMPoller poller) {
    sendRequest2(priceHistoryTemplate, poller, true);
  }

  public static void requestOrderList(FXCMPoller poller) {
    sendRequest2(orderListTemplate, poller, false);
  }

  /**
   * Posts logoutTemplate through sendRequest2 like the other helpers.
   */
  public static void requestHistoryBars(FXCMPoller poller) {
    sendRequest2(logoutTemplate, poller, false);
  }

  public static void requestLogout(FXCMPoller poller) {
    sendRequest2(logoutRequestTemplate, poller, false);
  }

  /**
   * Null time in force becomes "GTC"; FOC is sent as "FOK", and enum values not listed fall
   * through to "GTC".
   */
  private static String tifToFxcm(Enums.TIF tif) {
    if (tif == null) return "GTC";
    switch (tif) {
      case DAY:
        return "DAY";
      case GTC:
        return "GTC";
      case FOC:
        return "FOK";
      case IOC:
        return "IOC";
      case GTD:
        return "GTD";
    }
    return "GTC";
  }

  /**
   * Two sequential POSTs; the second starts only after the first reply is processed.
   */
  public static void requestTraderSettings(FXCMPoller poller) {
    sendRequest2(traderSettingsTemplate, poller, false);
    sendRequest2(traderSizeTemplate, poller, false);
  }

  /**
   * Request positions
   */
  public static void requestPositions(FXCMPoller poller) {
    // Single-item batch; sendRequest2 fills the account and both request ids.
    sendRequest2(positionsTemplate, poller, false);
  }

  /**
   * The periodic resync of a poller: the account summary, the open positions and the open orders
   * are asked for again.
   */
  public static void refreshPoller(FXCMPoller poller) {
    // Each call is a synchronous POST, so the three replies are processed in this order.
    requestAccountSummary(poller);
    requestPositions(poller);
    requestOrderList(poller);
  }

  /**
   * Check to see if we're dealing with MT4 account
   */
  private static boolean isMt4Account(FXCMPoller poller) {
    // Decided only from the primary server name's prefix "MT4", which makes buildOrderMessage send
    // order type "34" instead of "12".
    String primaryName = poller.getSession().getPrimaryName();
    return primaryName.startsWith("MT4");
  }

  /**
   * Send a list of orders to FXCM
   */
  public static void sendOrders(FXCMPoller poller, List orders) {
    // Holds the OCA id of the last non-new order that has one; an empty result means a new OCA
    // group is formed.
    String reconOca = "";
    // New orders go out one by one through sendOrder and existing ones through sendOrderUpdate
    // before any grouping request.
    for (Object o : orders) {
      MWOrder order = (MWOrder) o;
      if (order.isNew())
        sendOrder(poller, order);
      else {
        if (!Util.isEmpty(order.getOCAId()))
          reconOca = order.getOCAId();
        sendOrderUpdate(poller, order);
      }
    }

    ServerConfig config = poller.getSession();
    // Id of the outer batch; each item gets its own id below.
    String requestId = config.getAccountId() + "-" + (sessionCounter++);

    // The account comes from the first order's account id when set; otherwise the poller's default
    // account is used.
    FxcmAccount account = poller.getAccount();
    if (!Util.isEmpty(((MWOrder) orders.get(0)).getAccountId())) {
      account = (FxcmAccount) poller.accounts.get(((MWOrder) orders.get(0)).getAccountId());
    }

    // No existing group found: every order becomes an item of a fresh OCA batch.
    if (Util.isEmpty(reconOca)) {
      String batchId = Util.replace(ocaBatchHeaderTemplate, "$REQUEST_ID$", requestId);

      List idList = new ArrayList();
      for (Object o : orders) {
        MWOrder order = (MWOrder) o;

        // Generate an ID for this order
        String orderRequestId = config.getAccountId() + "-" + (sessionCounter++);
        idList.add(orderRequestId);
        String template = ocaBatchItemTemplate;
        poller.pendingOrders.put(orderRequestId, order);

        template = Util.replace(template, "$REQUEST_ID$", orderRequestId);
        template = Util.replace(template, "$ORDER_ID$", order.getOrderId());
        // Identity check against the last element: for three orders the items get SEQ 1, 1, 2.
        if (order == orders.get(orders.size() - 1))
          template = Util.replace(template, "$SEQ$", "2");
        else
          template = Util.replace(template, "$SEQ$", "1");

        batchId += template; // append to actual message

        // All three keys map to the item id, so waitOnOrder2 finds it through the order, its id or
        // the request id.
        syncObjects.put(order, orderRequestId);
        syncObjects.put(order.getOrderId(), orderRequestId);
        syncObjects.put(orderRequestId, orderRequestId);
      }

      // Footer appended before the session, server and account placeholders are filled, so header,
      // items and footer all get the same values.
      String template = batchId;
      template += batchFooterSimpleTemplate;
      template = Util.replace(template, "$SESSION_ID$", config.getAccountId());
      template = Util.replace(template, "$SERVER$", config.getPrimaryName());
      template = Util.replace(template, "$ACCOUNT_ID$", account.getSecondaryId());

      // Send the order
      sendRequest2(template, poller, false);

      // Exit as soon as any request of the batch has been handled
      for (Object value : idList) {
        String vId = (String) value;
        if (!poller.pendingOrders.containsKey(vId))
          return;
      }

      waitOnOrder2((MWOrder) orders.get(orders.size() - 1), null);
    } else {
      // Orders already in group reconOca are removed from the caller's list, e.g. A (OCA X) and B
      // (none) with reconOca X leaves only B to join X.
      String batchOca = reconOca;

      String batchId = Util.replace(ocaBatchHeaderAltTemplate, "$REQUEST_ID$", requestId);

      List idList = new ArrayList();
      List orderCopy = new ArrayList(orders);
      for (Object o : orderCopy) {
        MWOrder order = (MWOrder) o;
        if (Util.compare(order.getOCAId(), batchOca))
          orders.remove(order);
      }
      // When every order already belongs to the group, nothing is sent.
      if (orders.isEmpty()) return;

      for (Object o : orders) {
        MWOrder order = (MWOrder) o;

        // Generate an ID for this order
        String orderRequestId = config.getAccountId() + "-" + (sessionCounter++);
        idList.add(orderRequestId);
        String template = ocaBatchItemAltTemplate;
        poller.pendingOrders.put(orderRequestId, order);

        template = Util.replace(template, "$REQUEST_ID$", orderRequestId);
        template = Util.replace(template, "$ORDER_ID$", order.getOrderId());
        template = Util.replace(template, "$OCA_ID$", batchOca);
        template = Util.replace(template, "$SEQ$", "2");
        batchId += template; // append to actual message

        // Only the order id is mapped here, to itself, so waitOnOrder2 for these orders finds the
        // order id string rather than a request id.
        syncObjects.put(order.getOrderId(), order.getOrderId());
      }

      String template = batchId;
      template += ocaBatchFooterTemplate;
      template = Util.replace(template, "$SESSION_ID$", config.getAccountId());
      template = Util.replace(template, "$SERVER$", config.getPrimaryName());
      template = Util.replace(template, "$ACCOUNT_ID$", account.getSecondaryId());

      // Send the order
      sendRequest2(template, poller, false);

      // Exit as soon as any request of the batch has been handled
      for (Object value : idList) {
        String vId = (String) value;
        if (!poller.pendingOrders.containsKey(vId))
          return;
      }

      // Waits only on the last remaining order, after the early exit above did not fire.
      waitOnOrder2((MWOrder) orders.get(orders.size() - 1), null);
    }
  }

  /**
   * Determine side
   */
  private static String sideFor(MWOrder order) {
    // Default "1". On non-netting accounts, or without a parent, or with a client-attached parent,
    // buy limits and sell stops or trails get "-1"; otherwise any sell gets "-1".
    String side = "1";
    if (!order.getAccount().isNetOrders() || order.getParentOrder() == null || order.getParentOrder().isForceClientAttached()) {
      if (order.isBuy() && order.isLimit())
        side = "-1";
      if (order.isSell() && (order.isStop() || order.isTrail()))
        side = "-1";
    } else if (order.isSell())
      side = "-1";
    return side;
  }

  /**
   * Send the given order
   */
  public static void sendOrder(FXCMPoller poller, MWOrder order) {
    // Close-symbol orders are sent as a one-item batch instead of a single message.
    if (order.getType() == OrderType.CLOSE_SYMBOL) {
      List<MWOrder> list = new ArrayList<>();
      list.add(order);
      sendBatchOrders(poller, list);
      return;
    }

    // send the entry order
    String requestId = buildOrderMessage(poller, order);
    // The entry must be acknowledged before its stop and limit are sent.
    waitIfPending(poller, order, requestId);

    // send stop
    MWOrder stopOrder = order.isForceClientAttached() ? null : order.getStopTrailOrder();
    requestId = null;
    // Stop and limit are sent separately only for non-market entries; market entries carry them
    // inside the market message built by buildOrderMessage.
    if (stopOrder != null && !order.isMarket() && !order.isForceClientAttached())
      requestId = buildOrderMessage(poller, stopOrder);

    // send limit
    MWOrder limitOrder = order.isForceClientAttached() ? null : order.getLimitOrder();
    String requestId2 = null;
    // Limit follows the same rule as the stop, sent only for non-market entries.
    if (limitOrder != null && !order.isMarket())
      requestId2 = buildOrderMessage(poller, limitOrder);

    // Wait
    waitIfPending(poller, stopOrder, requestId);
    waitIfPending(poller, limitOrder, requestId2);
  }

  /**
   * Send orders to close
   */
  public static void sendOrderClose(FXCMPoller poller, List orders) {
    // Request ids of the individually built close messages.
    List idList = new ArrayList();

    // Batch only if every order is CLOSE_SYMBOL; an empty list also leaves batch true and sends a
    // header-and-footer batch with no items.
    boolean batch = true;
    for (Object o1 : orders) {
      MWOrder o2 = (MWOrder) o1;
      if (o2.getType() != OrderType.CLOSE_SYMBOL) {
        batch = false;
        break;
      }
    }

    if (batch) {
      sendBatchOrders(poller, orders);
      return;
    }

    // Otherwise each order gets its own message, and only the last one is waited on.
    for (Object o1 : orders) {
      MWOrder order = (MWOrder) o1;
      idList.add(buildOrderMessage(poller, order));
    }
    if (Util.isEmpty(idList))
      return;
    String requestId = (String) idList.get(idList.size() - 1);
    waitIfPending(poller, (MWOrder) orders.get(orders.size() - 1), requestId);
  }

  /**
   * Build order message
   */
  public static String buildOrderMessage(FXCMPoller poller, MWOrder order) {
    // Rejects limits and stops priced too close to the market before anything is registered or
    // sent.
    validateOrderPrice(order);

    // Clear any existing rejection codes
    order.setRejectCode(null);
    order.setRejectReason(null);

    ServerConfig config = poller.getSession();

    // Update the request id
    String requestId = config.getAccountId() + "-" + (sessionCounter++); // default
    String requestId2 = config.getAccountId() + "-" + (sessionCounter++);
    // Returned id; for net closes it becomes requestId2, the inner batch item's id.
    String returnRequestId = requestId;

    FxcmAccount account = poller.getAccount();
    // An explicit account id on the order overrides the poller's default account; a missing map
    // entry gives null.
    if (!Util.isEmpty(order.getAccountId())) {
      account = (FxcmAccount) poller.accounts.get(order.getAccountId());
    }

    // The instrument id is looked up by symbol, then by upper-case symbol; if both miss it stays
    // null.
    String symbol = order.getAcctInstrument().getSymbol(Enums.ServiceType.FXCM);
    String instrumentId = (String) poller.symbolToId.get(symbol);
    if (instrumentId == null)
      instrumentId = (String) poller.symbolToId.get(symbol.toUpperCase());
    // Any action other than BUY is sent as "S".
    String orderAction = order.getAction() == OrderAction.BUY ? "B" : "S";

    // Get price
    float price = order.getAdjustedLimitPrice();
    // Stop and trailing orders use the aux price; all others use the limit price.
    if (order.isStop() || order.isTrail())
      price = order.getAdjustedAuxPrice();

    // Netting mode and the MT4 check select among the branches below.
    boolean netOrders = order.getAccount().isNetOrders();
    boolean mt4 = isMt4Account(poller);
    String template = marketOrderTemplate;

    // Create the correct order type
    if (order.isMarket()) {
      // Stage "C" unless the order is an entry or the account is netting, in which case "O".
      String position = "C";
      if (order.isEntryOrder() || netOrders)
        position = "O";
      template =
          "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>"
              + "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">$OPEN$</f></g>"
              + "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g>"
              + "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>";

      // Handle market range
      if (order.isUseMarketRange()) {
        // With a market range the time in force is forced to IOC and the range is multiplied by
        // ten, e.g. 1.5 → 15 via Util.toInt.
        template +=
            "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">AtMarket"
                + "</f><f n=\"9018\">$MARKET_RANGE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">IOC</f></g><g><f n=\"9017\">RateId</f><f n=\"9018\">$RATE_ID$</f></g>";
        template = Util.replace(template, "$RATE_ID$", order.getRateId());
        template = Util.replace(template, "$RATE$", "" + order.getAcctInstrument().formatValue(order.getRate()));
        template = Util.replace(template, "$MARKET_RANGE$", "" + Util.toInt(order.getMarketRange() * 10.0f));
      } else
        template += "<g><f n=\"9017\">GTC</f><f n=\"9018\">GTC</f></g>";

      // An attached limit is embedded in the market message unless the order is client-attached.
      if (order.getLimitOrder() != null && !order.isForceClientAttached()) {
        if (order.getLimitOrder().isAdjustedUsePips()) {
          // Pip offsets are sent positive for buys and negative for sells with one decimal, e.g. a
          // 20-pip limit on a sell becomes "-20.0".
          double points = Math.abs(order.getLimitOrder().getAdjustedLimitPrice());
          if (order.isSell())
            points *= -1;

          template +=
              "<g><f n=\"9017\">PRICE_OFFSET_PIPS_L</f>"
                  + "<f n=\"9018\">"
                  + Util.formatDouble(points, 1)
                  + "</f></g><g><f n=\"9017\">PEG_TYPEL</f><f n=\"9018\">0</f></g>";
        } else
          template += "<g><f n=\"9017\">RateL</f><f n=\"9018\">" + order.getAcctInstrument().formatValue(order.getLimitOrder().getLimitPrice()) + "</f></g>";
        // On non-netting accounts the separate limit order is cancelled in OrderDirectory because
        // the market message now carries it.
        if (!netOrders)
          OrderDirectory.cancelOrder(order.getLimitOrder().getOrderId());
      }

      if (order.getStopTrailOrder() != null && !order.isForceClientAttached()) {
        MWOrder stop = order.getStopTrailOrder();
        // Stop offsets use the opposite sign to limits: a 15-pip stop on a buy is sent as "-15.0".
        if (stop.isAdjustedUsePips()) {
          double points = Math.abs(stop.getAdjustedAuxPrice());
          if (order.isBuy())
            points *= -1;

          template +=
              "<g><f n=\"9017\">PRICE_OFFSET_PIPS_S</f>"
                  + "<f n=\"9018\">"
                  + Util.formatDouble(points, 1)
                  + "</f></g><g><f n=\"9017\">PEG_TYPES</f><f n=\"9018\">1</f></g>";
        } else
          template += "<g><f n=\"9017\">RateS</f><f n=\"9018\">" + order.getAcctInstrument().formatValue(stop.getAdjustedAuxPrice()) + "</f></g>";
        // Trailing stops send their fixed trail points when set, otherwise a step of 1.
        if (stop.isTrail()) {
          if (stop.isAdjustedTrailFixed())
            template += "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">" + stop.getAdjustedTrailPoints() + "</f></g>";
          else
            template += "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">1</f></g>";
        }
        // The separate stop order is cancelled the same way on non-netting accounts.
        if (!netOrders)
          OrderDirectory.cancelOrder(order.getStopTrailOrder().getOrderId());
      }
      // Common tail of the market message; $CLIENT_RATE$ is filled below from the order's rate.
      template +=
          "<g><f n=\"9017\">CLIENTRATE</f><f n=\"9018\">$CLIENT_RATE$</f></g>"
              + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>"
              + "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
      // Stage and trade id are filled here because no other branch's template uses $OPEN$.
      template = Util.replace(template, "$OPEN$", position);
      template = Util.replace(template, "$TRADE_ID$", order.getTradeId());
    } else if (order.isNetClose()) {
      // Net closes use batch templates, whose inner item carries requestId2, so that id is
      // returned and registered.
      returnRequestId = requestId2;
      if (order.isAdjustedUsePips()) {
        if (order.isTrail()) {
          template = trailStopTemplate;
          if (order.isAdjustedTrailFixed())
            template = Util.replace(template, "$TRAIL_POINTS$", "" + order.getAdjustedTrailPoints());
          else
            template = Util.replace(template, "$TRAIL_POINTS$", "1");
        } else {
          template = batchOrderTemplate;
        }
        // Sign rule for pip prices: buy limits negative, sell limits positive, buy stops or trails
        // positive, sell stops or trails negative; e.g. buy limit 10 → -10 and sell stop 10 → -10.
        if (order.isLimit()) {
          if (order.isBuy() && price > 0)
            price *= -1;
          if (order.isSell() && price < 0)
            price *= -1;
        } else if (order.isStop() || order.isTrail()) {
          if (order.isBuy() && price < 0)
            price *= -1;
          if (order.isSell() && price > 0)
            price *= -1;
        }
      } else {
        // Rate-based net closes pick the trailing or plain batch template without changing the
        // price's sign.
        if (order.isTrail()) {
          template = trailStopTemplate;
          if (order.isAdjustedTrailFixed())
            template = Util.replace(template, "$TRAIL_POINTS$", "" + order.getAdjustedTrailPoints());
          else
            template = Util.replace(template, "$TRAIL_POINTS$", "1");
        } else {
          template = batchOrderTemplate;
        }
      }
    } else if (!Util.isEmpty(order.getTradeId()) && !netOrders) {
      // Orders tied to an existing trade on a non-netting account, pip-based first.
      if (order.isAdjustedUsePips()) {
        if (order.isTrail()) {
          template = trailPipsOrderTemplate;
          if (order.isAdjustedTrailFixed())
            template = Util.replace(template, "$TRAIL_POINTS$", "" + order.getAdjustedTrailPoints());
          else
            template = Util.replace(template, "$TRAIL_POINTS$", "1");
        } else
          template = Util.replace(pegOrderTemplate, "$PEG_TYPE$", order.isLimit() ? "0" : "1");
        // Same sign rule as for net closes.
        if (order.isLimit()) {
          if (order.isBuy() && price > 0)
            price *= -1;
          if (order.isSell() && price < 0)
            price *= -1;
        } else if (order.isStop() || order.isTrail()) {
          if (order.isBuy() && price < 0)
            price *= -1;
          if (order.isSell() && price > 0)
            price *= -1;
        }
      } else {
        // Rate-based: trailing template or plain limit template.
        if (order.isTrail()) {
          template = trailOrderTemplate;
          if (order.isAdjustedTrailFixed())
            template = Util.replace(template, "$TRAIL_POINTS$", "" + order.getAdjustedTrailPoints());
          else
            template = Util.replace(template, "$TRAIL_POINTS$", "1");
        } else
          template = limitOrderTemplate;
      }
      // An attached order that is not client-attached uses its parent's trade id.
      String tradeId = order.getTradeId();
      if (order.getParentOrder() != null && !order.isForceClientAttached())
        tradeId = order.getParentOrder().getTradeId();

      template = Util.replace(template, "$TRADE_ID$", tradeId);

      // Order type "12", or "34" for MT4 servers, filled into $ORDER_TYPE$.
      String type = "12";
      if (mt4)
        type = "34";
      template = Util.replace(template, "$ORDER_TYPE$", type);
    } else if (order.getParentOrder() != null && netOrders && !order.isForceClientAttached()) {
      // Netting account with a parent: an inline contingent order linked to the parent order id
      // through CONTINGENCY_ID.
      template =
          "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\">"
              + "<m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>"
              + "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>"
              + "<g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$OFFER_ID$</f></g>"
              + "<g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g>"
              + "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>";
      // Pip-based: signed offset plus peg type; rate-based: the Rate entry.
      if (order.isAdjustedUsePips()) {
        template +=
            "<g><f n=\"9017\">PRICE_OFFSET_PIPS</f>"
                + "<f n=\"9018\">$PIPS$</f></g><g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">$PEG_TYPE$</f></g>";
        // Same sign rule as above, written out per side.
        if (order.isLimit()) {
          if (order.isBuy()) {
            if (price > 0)
              price *= -1;
          }

          if (order.isSell()) {
            if (price < 0)
              price *= -1;
          }
        } else if (order.isStop() || order.isTrail()) {
          if (order.isBuy())
            if (price < 0)
              price *= -1;

          if (order.isSell())
            if (price > 0)
              price *= -1;
        }
        // Peg type "0" for limits, "1" for stops and trails.
        template = Util.replace(template, "$PEG_TYPE$", order.isLimit() ? "0" : "1");
      } else {
        template += "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>";
      }
      // The trail step is appended only for trailing orders.
      if (order.isTrail()) {
        template += "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>";
        if (order.isAdjustedTrailFixed())
          template = Util.replace(template, "$TRAIL_POINTS$", "" + order.getAdjustedTrailPoints());
        else
          template = Util.replace(template, "$TRAIL_POINTS$", "1");
      }
      // This tail carries its own Parties value and $ORDER_ID$ placeholder, filled just below.
      template +=
          "<g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g>"
              + "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
              + "<g><f n=\"9017\">CONTINGENCY_ID</f><f n=\"9018\">$ORDER_ID$</f></g>"
              + "<g><f n=\"9017\">CONTINGENCY_TYPE</f><f n=\"9018\">3</f></g>"
              + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>"
              + "<g><f n=\"9017\">Parties</f><f n=\"9018\">[fxcm.com,C,13,fxts2,4,d,4001,XP Style Theme,4003,OSL,4004]</f></g>"
              + "</l><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

      // CONTINGENCY_ID becomes the parent's order id.
      template = Util.replace(template, "$ORDER_ID$", order.getParentOrder().getOrderId());

      // $SIDE$ is filled here, so sideFor's later replacement has nothing left to change: sell
      // stops or trails and buy limits get -1, e.g. a sell stop → "-1".
      int side = 1;
      if (order.isSell() && (order.isStop() || order.isTrail()))
        side = -1;
      else if (order.isBuy() && order.isLimit())
        side = -1;
      template = Util.replace(template, "$SIDE$", side + "");

      // String concatenation turns a null instrument id into the text "null".
      template = Util.replace(template, "$OFFER_ID$", instrumentId + "");
    }

    // Quantity was either already set, or it needs to be set now.
    int qty = Math.round(order.getAdjustedQuantity());
    // Quantity is rounded, then made positive: -1500.4 → -1500 → 1500.
    if (qty < 0)
      qty *= -1;

    // Templates without a trail step get "0".
    template = Util.replace(template, "$TRAIL_POINTS$", "0"); // safe default

    // Update the request id
    template = Util.replace(template, "$REQUEST_ID$", requestId);
    template = Util.replace(template, "$SESSION_ID$", config.getAccountId());
    template = Util.replace(template, "$SERVER$", config.getPrimaryName());
    // With no account found, $ACCOUNT_ID$ stays in the message for sendRequest2 to fill from the
    // poller's or the first FXCM account.
    if (account != null)
      template = Util.replace(template, "$ACCOUNT_ID$", account.getSecondaryId());
    template = Util.replace(template, "$INSTRUMENT_ID$", instrumentId);
    template = Util.replace(template, "$ORDER_ACTION$", orderAction);
    template = Util.replace(template, "$QUANTITY$", qty + "");
    // $PIPS$ gets the float's plain text, e.g. "-10.0", while $RATE$ is formatted by the
    // instrument.
    template = Util.replace(template, "$PIPS$", price + "");

    template = Util.replace(template, "$RATE$", order.getAcctInstrument().formatValue(price));
    // sideFor applies only to templates whose $SIDE$ is still present.
    template = Util.replace(template, "$SIDE$", sideFor(order));
    template = Util.replace(template, "$TIF$", tifToFxcm(order.getAdjustedTif()));

    template = Util.replace(template, "$REQUEST_ID2$", requestId2);

    // The client rate is sent only when the order's rate is positive; otherwise the field is left
    // empty.
    String clientRate = "";
    if (order.getRate() > 0) {
      clientRate = order.getAcctInstrument().formatValue(order.getRate());
    }
    template = Util.replace(template, "$CLIENT_RATE$", clientRate);

    // Set the current timestamp
    synchronized (timestampFormat) {
      // The server time from ServiceManager, not the local clock, is formatted in UTC.
      template = Util.replace(template, "$TIMESTAMP$", timestampFormat.format(new Date(ServiceManager.getServerTime())));
    }

    // Registered before the send, since sendRequest2 hands the reply to processResponse2 before it
    // returns.
    poller.pendingOrders.put(returnRequestId, order);

    syncObjects.put(order.getOrderId(), returnRequestId);
    syncObjects.put(order, returnRequestId);
    // All three keys share the returned id String, whose monitor waitOnOrder2 waits on.
    syncObjects.put(returnRequestId, returnRequestId);

    // Send the order
    // sendRequest2 passes the response to the poller once.
    sendRequest2(template, poller, false);

    // The id callers pass to waitIfPending; requestId2 for net closes.
    return returnRequestId;
  }

  /**
   * Find actual message event
   */
  public static Element findMessageElement(Element parent, String value) {
    // Searches only direct m children and returns the first whose t attribute matches, or null.
    List<Element> list =
            XmlUtil.getChildElementsByName("m", parent);

    for (Element el : list) {
      if (Util.compare(el.getAttribute("t"), value))
        return el;
    }
    return null;
  }

  /**
   * Find field element
   */
  public static Element findFieldElement(Element parent, String attr) {
    // Searches only direct f children and returns the first whose n attribute matches, or null.
    List<Element> list =
            XmlUtil.getChildElementsByName("f", parent);

    for (Element el : list) {
      if (Util.compare(el.getAttribute("n"), attr))
        return el;
    }
    return null;
  }

  /**
   * Send batch orders
   */
  public static String sendBatchOrders(FXCMPoller poller, List orders) {

    // Clear any existing rejection codes
    for (Object o : orders) {
      // Reject codes are cleared for every order so waitIfPending waits for each.
      MWOrder order = (MWOrder) o;
      order.setRejectCode(null);
      order.setRejectReason(null);
    }

    // Update the request id
    ServerConfig config = poller.getSession();
    // Id of the outer batch; each item gets its own below.
    String requestId = config.getAccountId() + "-" + (sessionCounter++);

    // Build batch header
    String template = batchHeaderTemplate;
    template = Util.replace(template, "$REQUEST_ID$", requestId);
    template = Util.replace(template, "$SERVER$", config.getPrimaryName());

    // 1-based position written into each item's $COUNT$.
    int count = 1;

    // The account carries over between iterations: once an order names a known account, later
    // orders without an account id use it too.
    FxcmAccount account = poller.getAccount();
    List idList = new ArrayList();
    for (Object o : orders) {
      MWOrder order = (MWOrder) o;
      String symbol = order.getAcctInstrument().getSymbol(Enums.ServiceType.FXCM);
      String instrumentId = (String) poller.symbolToId.get(symbol);
      if (instrumentId == null)
        instrumentId = (String) poller.symbolToId.get(symbol.toUpperCase());
      String orderAction = order.getAction() == OrderAction.BUY ? "B" : "S";

      // Generate an ID for this order
      String orderRequestId = config.getAccountId() + "-" + (sessionCounter++);
      // Item ids are kept in list order so each order is later waited on with its own id.
      idList.add(orderRequestId);
      poller.pendingOrders.put(orderRequestId, order);

      if (!Util.isEmpty(order.getAccountId())) {
        FxcmAccount tmp = (FxcmAccount) poller.accounts.get(order.getAccountId());
        if (tmp != null)
          account = tmp;
      }

      // Fill in the template
      String itemTemplate;
      // The account's hedging flag picks the item template, so the Quantity entry is sent only for
      // non-hedging accounts.
      if (account.isHedging())
        itemTemplate = batchHedgingItemTemplate;
      else
        itemTemplate = batchNettingItemTemplate;

      itemTemplate = Util.replace(itemTemplate, "$REQUEST_ID$", orderRequestId);
      itemTemplate = Util.replace(itemTemplate, "$ACCOUNT_ID$", account.getSecondaryId());
      itemTemplate = Util.replace(itemTemplate, "$INSTRUMENT_ID$", instrumentId);
      itemTemplate = Util.replace(itemTemplate, "$ORDER_ACTION$", orderAction);
      itemTemplate = Util.replace(itemTemplate, "$TIF$", tifToFxcm(order.getAdjustedTif()));
      itemTemplate = Util.replace(itemTemplate, "$SESSION_ID$", config.getAccountId());
      itemTemplate = Util.replace(itemTemplate, "$SERVER$", config.getPrimaryName());
      itemTemplate = Util.replace(itemTemplate, "$COUNT$", "" + (count));
      // Quantity is the absolute adjusted quantity rounded, e.g. -2000.6 → 2001.
      itemTemplate = Util.replace(itemTemplate, "$QUANTITY$", "" + Math.round(Math.abs(order.getAdjustedQuantity())));

      // Range
      if (order.isUseMarketRange()) {
        itemTemplate = Util.replace(itemTemplate, "$RATE_ID$", order.getRateId());
        itemTemplate = Util.replace(itemTemplate, "$RATE$", "" + order.getAcctInstrument().formatValue(order.getRate()));
        itemTemplate = Util.replace(itemTemplate, "$MARKET_RANGE$", "" + Util.toInt(order.getMarketRange() * 10.0f));
      }

      // Append the item to the batch
      template += itemTemplate;
      // The count advances per item, giving 1, 2, 3 for three orders.
      count++;

      // Each order gets all three sync keys pointing to its item id.
      syncObjects.put(order, orderRequestId);
      syncObjects.put(order.getOrderId(), orderRequestId);
      syncObjects.put(orderRequestId, orderRequestId);
    }
    // Footer closes the item list; only $SESSION_ID$ remains to fill.
    template += batchFooterTemplate;

    // Substitute any remaining variables
    template = Util.replace(template, "$SESSION_ID$", config.getAccountId());

    // Send the request
    sendRequest2(template, poller, false);

    // Wait on order requests
    for (int i = 0; i < orders.size(); i++)
      waitIfPending(poller, (MWOrder) orders.get(i), (String) idList.get(i));

    // Returns null in every case.
    return null;
  }

  /**
   * Send order updates
   */
  public static void sendOrderUpdate(FXCMPoller poller, MWOrder order) {
    // Ids stay null for parts that are not sent, which makes their waitIfPending calls no-ops.
    String requestId = null; // entry order
    String requestId2, requestId3;
    requestId2 = requestId3 = null;

    // Quantity changed when the float quantity differs from the adjusted one.
    boolean qtyAdj = order.getQuantity() != order.getAdjustedQuantity();

    // Update entry
    boolean updated = order.isAdjusted();
    // Only adjusted entries are validated and resent; when the quantity changed, the entry is
    // waited on before stop and limit are touched.
    if (order.isAdjusted()) {
      validateOrderPrice(order);

      requestId = sendAdjustedOrder(poller, order);

      if (qtyAdj)
        waitIfPending(poller, order, requestId);
    }

    // Handle stop
    MWOrder stopOrder = order.isForceClientAttached() ? null : order.getStopTrailOrder();
    // New attached orders are built fresh; adjusted ones are amended; unchanged ones send nothing.
    if (stopOrder != null) {
      if (stopOrder.isNew())
        requestId2 = buildOrderMessage(poller, stopOrder);
      else if (stopOrder.isAdjusted())
        requestId2 = sendAdjustedOrder(poller, stopOrder);
    }

    // Handle limit
    MWOrder limitOrder = order.isForceClientAttached() ? null : order.getLimitOrder();
    if (limitOrder != null) {
      if (limitOrder.isNew())
        requestId3 = buildOrderMessage(poller, limitOrder);
      else if (limitOrder.isAdjusted())
        requestId3 = sendAdjustedOrder(poller, limitOrder);
    }

    // Without a quantity change the entry is waited on only after the attached orders are sent.
    if (!qtyAdj)
      waitIfPending(poller, order, requestId);

    // Attached orders already rejected are not waited on.
    if (stopOrder != null && Util.isEmpty(stopOrder.getRejectCode()))
      waitIfPending(poller, stopOrder, requestId2);

    if (limitOrder != null && Util.isEmpty(limitOrder.getRejectCode()))
      waitIfPending(poller, limitOrder, requestId3);

    // Changes are committed only after the waits, and only when the entry itself was adjusted.
    if (updated)
      order.commitChanges();
  }

  /**
   * Returns null for unadjusted orders, so callers' waits do nothing.
   */
  private static String sendAdjustedOrder(FXCMPoller poller, MWOrder order) {
    if (!order.isAdjusted())
      return null;

    validateOrderPrice(order);

    // Clear any existing rejection codes
    order.setRejectCode(null);
    order.setRejectReason(null);

    // Initialize the request id
    ServerConfig config = poller.getSession();
    // One id, mapped under the order, its order id and itself for waitOnOrder2.
    String id = config.getAccountId() + "-" + (sessionCounter++);

    syncObjects.put(order.getOrderId(), id);
    syncObjects.put(order, id);
    syncObjects.put(id, id);

    // For syncing
    poller.pendingOrders.put(id, order);

    // Initialize account id
    FxcmAccount account = poller.getAccount();
    // An explicit account id on the order overrides the default account.
    if (!Util.isEmpty(order.getAccountId())) {
      account = (FxcmAccount) poller.accounts.get(order.getAccountId());
    }
    String instrumentId = "";
    // Stops and trails use the aux price, others the limit price.
    float price = order.getAdjustedLimitPrice();
    if (order.isStop() || order.isTrail())
      price = order.getAdjustedAuxPrice();

    // Handle pips
    String template;
    // Pip amendments normalise the sign the same way as buildOrderMessage before choosing a peg
    // template.
    if (order.isAdjustedUsePips()) {
      if (order.isLimit()) {
        if (order.isBuy()) {
          if (price > 0)
            price *= -1;
        }
        if (order.isSell()) {
          if (price < 0)
            price *= -1;
        }
      } else if (order.isStop() || order.isTrail()) {
        if (order.isBuy()) {
          if (price < 0)
            price *= -1;
        }
        if (order.isSell()) {
          if (price > 0)
            price *= -1;
        }
      }

      // Trailing pip amendments use trailPegTemplate, others pegStopTemplate with peg type "0" for
      // limits and "1" otherwise.
      if (order.isTrail()) {
        template = trailPegTemplate;
        if (order.isAdjustedTrailFixed())
          template = Util.replace(template, "$TRAIL_POINTS$", "" + order.getAdjustedTrailPoints());
        else
          template = Util.replace(template, "$TRAIL_POINTS$", "1");
      } else {
        template = Util.replace(pegStopTemplate, "$PEG_TYPE$", order.isLimit() ? "0" : "1");
      }
    } else {
      // Rate amendments use trailRateTemplate for trails and marketStopTemplate otherwise.
      if (order.isTrail()) {
        template = trailRateTemplate;
        if (order.isAdjustedTrailFixed())
          template = Util.replace(template, "$TRAIL_POINTS$", "" + order.getAdjustedTrailPoints());
        else
          template = Util.replace(template, "$TRAIL_POINTS$", "1");
      } else
        template = marketStopTemplate;
    }

    // Update the request id
    template = Util.replace(template, "$REQUEST_ID$", id);
    template = Util.replace(template, "$SESSION_ID$", config.getAccountId());
    template = Util.replace(template, "$SERVER$", config.getPrimaryName());
    // If no account object is found, the order's own account id is written instead.
    template = Util.replace(template, "$ACCOUNT_ID$", account == null ? order.getAccountId() : account.getSecondaryId());
    template = Util.replace(template, "$ORDER_ID$", order.getOrderId());
    template = Util.replace(template, "$QUANTITY$", "" + Math.round(Math.abs(order.getAdjustedQuantity())));
    // Both $PIPS$ and $RATE$ receive the raw float text, not the instrument-formatted value.
    template = Util.replace(template, "$PIPS$", "" + price);
    template = Util.replace(template, "$RATE$", "" + price);
    template = Util.replace(template, "$TIF$", tifToFxcm(order.getAdjustedTif()));
    template = Util.replace(template, "$TRAIL_POINTS$", "0"); // safe default
    // Synchronous send; the reply is processed before the id is returned.
    sendRequest2(template, poller, false);

    return id;
  }

  /**
   * Send cancel order
   */
  public static void sendCancelOrder(FXCMPoller poller, MWOrder order) {
    // Builds, sends, then waits for the cancel reply.
    String requestId = buildCancelOrder(poller, order);
    waitIfPending(poller, order, requestId);
  }

  public static String buildCancelOrder(FXCMPoller poller, MWOrder order) {
    // Old reject codes are cleared so the wait is not skipped.
    order.setRejectCode(null);
    order.setRejectReason(null);

    // Initialize the request id
    ServerConfig config = poller.getSession();
    // One id registered under all three sync keys and in pendingOrders before sending.
    String id = config.getAccountId() + "-" + (sessionCounter++);

    syncObjects.put(order.getOrderId(), id);
    syncObjects.put(order, id);
    syncObjects.put(id, id);

    // For syncing
    poller.pendingOrders.put(id, order);

    // Initialize account id
    FxcmAccount account = poller.getAccount();
    if (!Util.isEmpty(order.getAccountId())) {
      account = (FxcmAccount) poller.accounts.get(order.getAccountId());
    }

    // Default
    String orderId = order.getOrderId();

    // Update the request id
    String template = contingentCloseTemplate;
    template = Util.replace(template, "$REQUEST_ID$", id);
    template = Util.replace(template, "$SESSION_ID$", config.getAccountId());
    template = Util.replace(template, "$SERVER$", config.getPrimaryName());
    // Falls back to the order's own account id when no account object is found.
    template = Util.replace(template, "$ACCOUNT_ID$", account == null ? order.getAccountId() : account.getSecondaryId());
    template = Util.replace(template, "$ORDER_ID$", orderId);
    sendRequest2(template, poller, false);
    return id;
  }

  /**
   * Null id or order means nothing was sent, so nothing is waited for.
   */
  private static void waitIfPending(FXCMPoller poller, MWOrder order, String requestId) {
    if (requestId == null || order == null)
      return;
    // Waits only if the reply has not yet removed the id from pendingOrders and the order has no
    // reject code.
    if (poller.pendingOrders.containsKey(requestId) && Util.isEmpty(order.getRejectCode()))
      waitOnOrder2(order, requestId);
  }

  /**
   * Wait for order to complete
   */
  @SneakyThrows
  private static void waitOnOrder2(MWOrder order, String id) {
    // Start time for the timeout check after the wait.
    long start = System.currentTimeMillis();
    try {
      Object obj = null;
      // Lookup order: request id first, then order object, then order id.
      if (!Util.isEmpty(id)) obj = syncObjects.get(id);
      if (obj == null) obj = syncObjects.get(order);
      if (obj == null) obj = syncObjects.get(order.getOrderId());

      // With no sync object the method logs and returns; the timeout check below is not reached.
      if (obj == null) {
        Util.log.warning("FXCMUtil::waitOnOrder() sync object not found");
        return;
      }

      // Wait
      synchronized (obj) {
        // Returns on notify, after the timeout, or on a spurious wakeup.
        obj.wait(ORDER_WAIT_TIMEOUT_MS);
      }
    } catch (Exception e2) {
      // Interruptions and other errors are printed, then the code falls through to cleanup and the
      // timeout check.
      e2.printStackTrace();
    } finally {
      // Clean up sync object
      if (!Util.isEmpty(id)) syncObjects.remove(id);
      // All keys of this order are removed whether the wait succeeded or not.
      if (order != null) {
        syncObjects.remove(order);
        syncObjects.remove(order.getOrderId());
      }
    }
    // Elapsed time of the whole wait.
    long diff = System.currentTimeMillis() - start;

    // Report a missing response once the wait timed out
    if (diff >= ORDER_WAIT_TIMEOUT_MS) {
      // Thrown through @SneakyThrows although the method declares nothing, so callers get an
      // undeclared MWException.
      throw new MWException(ErrorCodes.E_FXCM_ORDER_NO_RESPONSE);
    }
  }

  /**
   * Validate the order price
   */
  @SneakyThrows
  private static void validateOrderPrice(MWOrder order) {
    // Attached orders and pip-based orders skip the check, as do orders without a ticker.
    if (order.hasParent() || order.isAdjustedUsePips()) // pips
      return;
    if (order.getTicker() == null)
      return;

    float diff = -1;
    // Buys compare against the ask price, sells against the bid price.
    float askPrice = order.getTicker().getAskPrice();
    if (order.isSell())
      askPrice = order.getTicker().getBidPrice();
    MWInstrument i = order.getAcctInstrument();

    // Only LMT and STP compute a distance; other types leave -1 and return.
    switch (order.getType()) {
      case LMT:
        diff = Math.abs(i.round(order.getAdjustedLimitPrice() - askPrice));
        break;
      case STP:
        diff = Math.abs(i.round(order.getAdjustedAuxPrice() - askPrice));
        break;
    }

    if (diff < 0)
      return;

    // Minimum distance is ten ticks rounded to eight places, or the point size if smaller; tick
    // 0.00001 gives 0.0001, so a limit 0.00005 from the price is rejected.
    double minPts = Util.roundDouble(i.getMinTick() * 10.0, 8);
    // Use the point size when it is smaller than ten ticks
    if (i.getPointSize() < minPts)
      minPts = i.getPointSize();
    if (diff < minPts)
      throw new MWException(ErrorCodes.E_FXCM_ORDER_TOO_CLOSE_TO_PRICE);
  }


  /**
   * FXCM helper for sending an API request
   */
  private static String sendRequest2(String message, FXCMPoller poller, boolean secondary) {
    // A null poller or session logs a warning and returns "" without sending.
    if (poller == null) {
      Util.log.warning("FXCMUtil::sendReqeust() poller is null!");
      return "";
    } else {
      ServerConfig session = poller.getSession();
      if (session == null) {
        Util.log.warning("FXCMUtil::sendReqeust() session is null!");
        return "";
      }

      // Initialize host and URL
      String host = secondary ? session.getSecondaryHost() : session.getPrimaryHost();
      String url = secondary ? session.getSecondaryUrl() : session.getPrimaryUrl();

      // Two ids are drawn on every call, even if the message has no request-id placeholders left.
      String requestId = session.getAccountId() + "-" + (sessionCounter++);
      String requestId2 = session.getAccountId() + "-" + (sessionCounter++);

      // Initialize templates
      message = Util.replace(message, "$SESSION_ID$", session.getAccountId());
      message = Util.replace(message, "$REQUEST_ID$", requestId);
      message = Util.replace(message, "$REQUEST_ID2$", requestId2);
      // $TRADER_ID$ receives the secret parsed from the login reply.
      message = Util.replace(message, "$TRADER_ID$", session.getSecret());
      message = Util.replace(message, "$SERVER$", session.getPrimaryName());

      // Make sure we replace any template based ACCOUNT_ID's
      if (message.indexOf("$ACCOUNT_ID$") >= 0) {
        FxcmAccount a = poller.getAccount();
        if (a == null) {
          Util.log.warning("FXCMUtil::sendRequest() active account not found!");
          for (Object o : ServiceManager.getAccounts()) {
            Account account = (Account) o;
            if (account instanceof FxcmAccount) {
              a = (FxcmAccount) account;
              break;
            }
          }
        }

        if (a != null) {
          // An empty secondary id is only logged; the message is still sent.
          if (Util.isEmpty(a.getSecondaryId()))
            Util.log.warning("FXCMUtil::sendRequest() ID2 is empty!");

          message = Util.replace(message, "$ACCOUNT_ID$", Util.toString(a.getSecondaryId()));
        } else {
          Util.log.warning("FXCMUtil::sendRequest() unable to find FXCM account, setting to ''");
          message = Util.replace(message, "$ACCOUNT_ID$", "");
        }
      }

      // Timestamp uses the server time under the formatter's lock.
      synchronized (timestampFormat) {
        // Set the current timestamp
        message = Util.replace(message, "$TIMESTAMP$", timestampFormat.format(new Date(ServiceManager.getServerTime())));
      }

      // Compress message
      byte[] compressed = Util.compress(message.getBytes());

      // Encode using Base64
      byte[] encoded = Base64Codec.encode(compressed);

      // Initialize headers
      Map headers = new LinkedHashMap();
      headers.put("Accept", "*/*");
      headers.put("PDAS_HEADER_DEFLATE", new String(encoded));
      headers.put("sdas_response-format", "1");
      headers.put("sdas_serialization", "x");
      // Unlike login, these requests send PDAS_SID "0" and a different User-Agent.
      headers.put("PDAS_SID", "0");
      headers.put("User-Agent", "QUOTES_MANAGER");
      headers.put("Host", host);
      headers.put("Cache-Control", "no-cache");
      headers.put("Pragma", "no-cache");

      // Initialize URL
      url += "/pdas/servlet?rnd=" + timeSuffix();

      // Send the POST
      if (ServiceManager.isOffline()) return "";

      // The offline check comes after the counters are consumed, so offline calls still advance
      // sessionCounter.
      String res = HttpUtil.postWithClient(FxcmService3.httpClient, url, headers, null, REQUEST_TIMEOUT_MS);

      // Every reply goes to the poller before being returned.
      poller.processResponse2(res);
      return res;
    }
  }

  /**
   * Requests historical data using the default format
   */
  public static synchronized void requestHistoricalBars(FXCMPoller poller, OrderInfo orderInfo, MWInstrument i, int minutes, long endLong) {
    // -1 means no override, so 300 bars are requested.
    requestHistoricalBarsWithLimit(poller, orderInfo, i, minutes, endLong, -1);
  }

  /**
   * Request historical bars with a specific maximum bar count (default 300 bars).
   */
  public static synchronized void requestHistoricalBarsWithLimit(FXCMPoller poller, OrderInfo orderInfo, MWInstrument i, int minutes, long endLong, int maxBarsOverride) {
    // Default 300 bars, replaced by any positive override, then one more is added: override 500 →
    // 501, none → 301.
    int maxData = 300;
    if (maxBarsOverride > 0) {
      maxData = maxBarsOverride;
    }
    maxData++;

    ServerConfig config = poller.getSession();

    // Use recent template if end time is within the last 2 minutes
    boolean useRecentTemplate = endLong >= System.currentTimeMillis() - (1000 * 60 * 2);

    // The same id is used in the message and to register orderInfo below.
    String requestId = config.getAccountId() + "-" + (sessionCounter++);
    String template = historyBarsTemplate;
    if (useRecentTemplate)
      template = historyBarsRecentTemplate;
    // "USDollar" is rewritten to "USDOLLAR" before substitution.
    String symbol = i.getHistoricalSymbol(Enums.ServiceType.FXCM);

    // USDOLLAR HACK
    if (Util.compare(symbol, "USDollar"))
      symbol = "USDOLLAR";

    // Session, symbol, id, server and bar count are filled here because queued messages bypass
    // sendRequest2.
    template = Util.replace(template, "$SESSION_ID$", config.getAccountId());
    template = Util.replace(template, "$SYMBOL$", symbol);
    template = Util.replace(template, "$REQUEST_ID$", requestId);
    template = Util.replace(template, "$SERVER$", config.getPrimaryName());
    template = Util.replace(template, "$MAX_BARS$", "" + maxData);

    // Replace timeframe
    switch (minutes) {
      // 1 → "1", 5 → "2", 30 → "4"; every other length, e.g. 15 or 60, is sent as "6".
      case 1:
        template = Util.replace(template, "$INTERVAL$", "1");
        break;
      case 5:
        template = Util.replace(template, "$INTERVAL$", "2");
        break;
      case 30:
        template = Util.replace(template, "$INTERVAL$", "4");
        break;
      default:
        template = Util.replace(template, "$INTERVAL$", "6");
        break;
    }

    // Fresh formatters per call, set to UTC, for the end date (yyyyMMdd) and time (HH:mm:ss).
    SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();
    df.applyPattern("yyyyMMdd");
    df.setTimeZone(TimeZone.getTimeZone("UTC"));

    SimpleDateFormat tf = (SimpleDateFormat) DateFormat.getDateInstance();
    tf.applyPattern("HH:mm:ss");
    tf.setTimeZone(TimeZone.getTimeZone("UTC"));

    // Set the current timestamp
    synchronized (timestampFormat) {
      template = Util.replace(template, "$TIMESTAMP$", timestampFormat.format(new Date(endLong)));
    }

    // End date and time come from endLong in UTC; the recent template has no such placeholders.
    template = Util.replace(template, "$END_DATE$", df.format(new Date(endLong)));
    template = Util.replace(template, "$END_TIME$", tf.format(new Date(endLong)));

    // Registered before queueing so the reply can be matched when the consumer posts it.
    poller.addHistoryRequest(requestId, orderInfo);

    // Add to outgoing data queue
    outgoingQueue.add(template);
  }

  /**
   * Request historical data using a range
   */
  public static synchronized void requestHistoricalBarsRange(FXCMPoller poller, OrderInfo orderInfo, MWInstrument i, long endLong) {
    // Unlike bar requests, range requests are posted directly.
    ServerConfig config = poller.getSession();

    // Use recent template if end time is within the last 2 minutes
    boolean useRecentTemplate = endLong >= System.currentTimeMillis() - (1000 * 60 * 2);

    // Id shared by the message and the tick-request registration.
    String requestId = config.getAccountId() + "-" + (sessionCounter++);
    String template = historyRangeTemplate;
    if (useRecentTemplate)
      template = historyRangeRecentTemplate;
    template = Util.replace(template, "$SESSION_ID$", config.getAccountId());
    template = Util.replace(template, "$SYMBOL$", i.getHistoricalSymbol(Enums.ServiceType.FXCM));
    template = Util.replace(template, "$REQUEST_ID$", requestId);
    template = Util.replace(template, "$SERVER$", config.getPrimaryName());

    // UTC formatters for the end date and time, as in the bar request.
    SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    df.applyPattern("yyyyMMdd");

    SimpleDateFormat tf = (SimpleDateFormat) DateFormat.getDateInstance();
    tf.setTimeZone(TimeZone.getTimeZone("UTC"));
    tf.applyPattern("HH:mm:ss");

    template = Util.replace(template, "$END_DATE$", df.format(new Date(endLong)));
    template = Util.replace(template, "$END_TIME$", tf.format(new Date(endLong)));

    // Compress
    byte[] compressed = Util.compress(template.getBytes());

    // Encode using Base64
    byte[] encoded = Base64Codec.encode(compressed);

    // Initialize headers
    Map<String, String> headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(encoded));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    headers.put("Host", config.getPrimaryHost());
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");

    // Registered before the POST so processResponse2 can match the reply.
    poller.addTickRequest(requestId, orderInfo);

    // Send the POST
    String url = config.getPrimaryUrl() + "/pdas/servlet?rnd=" + timeSuffix();

    // Synchronous POST to the primary; the reply is processed before returning.
    String res = HttpUtil.postWithClient(FxcmService3.httpClient, url, headers, null, REQUEST_TIMEOUT_MS);

    poller.processResponse2(res);
  }

  /**
   * Loop of the consumer thread started by startConsumer; it ends when ServiceManager reports
   * shutdown.
   */
  private static void runDataConsumer() {
    while (!ServiceManager.isShutdown()) {
      consumerRunning = true;
      try {
        List list = new ArrayList();
        // drainTo takes every queued fragment at once, so several requests travel in one POST.
        outgoingQueue.drainTo(list);

        // Reads activeSession once per pass; when it is null the drained fragments are not sent.
        ServerConfig config = activeSession;
        if (!Util.isEmpty(list) && config != null) {
          // Fragments are joined inside a single fxmsg envelope, since history templates have none
          // of their own.
          String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\">";
          for (Object o : list)
            message += (String) o;
          message += "</fxmsg>";

          // Compress
          byte[] compressed = Util.compress(message.getBytes());

          // Encode using Base64
          byte[] encoded = Base64Codec.encode(compressed);

          // Initialize headers
          Map headers = new LinkedHashMap();
          headers.put("Accept", "*/*");
          headers.put("PDAS_HEADER_DEFLATE", new String(encoded));
          headers.put("sdas_response-format", "1");
          headers.put("sdas_serialization", "x");
          headers.put("PDAS_SID", "0");
          headers.put("User-Agent", "PDas");
          headers.put("Host", config.getPrimaryHost());
          headers.put("Cache-Control", "no-cache");
          headers.put("Pragma", "no-cache");

          // Initialize login url
          String url = config.getPrimaryUrl() + "/pdas/servlet?rnd=" + timeSuffix();

          String res = HttpUtil.postWithClient(FxcmService3.httpClient, url, headers, null, REQUEST_TIMEOUT_MS);

          // Replies go to secondaryServer's poller, not to the poller that queued the request.
          FxcmService3 service = FxcmUtil.secondaryServer;
          if (!Util.isEmpty(res) && service != null) {
            FXCMPoller poller = service.getPoller();
            if (poller != null) {
              poller.processResponse2(res);
            }
          }
        }
      } catch (Exception e) {
        // MWExceptions are logged as warnings and other errors printed; the loop keeps running
        // either way.
        if (e instanceof MWException)
          Util.log.warning("FXCMUtil::consumeDataRequest() " + e.getMessage());
        else
          e.printStackTrace();
      }

      try {
        // One-second pause between passes sets the batching cadence.
        Thread.sleep(1000);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Cleared only after shutdown ends the loop.
    consumerRunning = false;
  }

}
