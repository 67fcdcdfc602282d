/*
 * Builds XML request messages from placeholder templates, compresses them and posts them to a
 * remote trading servlet for login, session and account queries, order entry, modification,
 * cancellation and price history. Each message fills its $NAME$ placeholders with
 * CommonUtil.replace, is passed through encodeBytes and DeflateUtil.deflate, and travels in the
 * PDAS_HEADER_DEFLATE header of a request to "/pdas/servlet" on the session's host. Replies go to
 * the poller's processResponse2. Order calls register the order in poller.pendingOrders and in the
 * shared orderRequestIds map before sending, then block in waitOnOrder2 on the mapped object until
 * it is notified or WAIT_TIMEOUT passes. Bar-history requests are queued in pendingRequests and
 * sent in batches by a consumer thread that startConsumer launches and that posts on the session
 * connectSession stores in activeSession.
 */
package app.norlarex;

import app.pridaria.DataRequest;
import app.pridaria.FxAccount;
import app.pridaria.FxcmService;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.AccountService;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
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
 * All state is static and shared by every caller: the request counters, the orderRequestIds wait
 * map, the history queue, activeSession and the one timestampFormat instance.
 */
public class FXCMUtil
{
  /**
   * Passed to HttpUtil.fetch on every servlet post in this class; it is longer than WAIT_TIMEOUT,
   * so a reply that comes close to the fetch limit lands after an order wait has already given up.
   */
  public static final int READ_TIMEOUT = 40000;
  /**
   * Milliseconds, because it is the argument to Object.wait in waitOnOrder2, and it is also the
   * elapsed-time limit there: a wait lasting 30000 ms or more ends in E_FXCM_ORDER_NO_RESPONSE.
   */
  public static final int WAIT_TIMEOUT = 30000;

  /**
   * consumerRunning is set by the consumer thread itself at the top of each loop pass and cleared
   * when the loop ends at shutdown, so a call made after shutdown starts a fresh consumer, while a
   * call made before the new thread's first pass is not blocked by the flag.
   */
  public static void startConsumer()
  {
    if (consumerRunning) return;
    
    CommonUtil.startThread("FXCM Data Consumer", ()->runDataConsumer());
  }
  
  /**
   * With an empty seed this builds a fresh id from the time in ten-second steps plus a five-digit
   * and a four-digit random number. Otherwise it appends requestCounter and increments it, so seed
   * "ABC" with the counter at 7 gives "ABC-7" and leaves the counter at 8.
   */
  public static String nextSessionId(String seed)
  {
    return (CommonUtil.isEmpty(seed)) ? "NewSession-" + (System.currentTimeMillis() / 10000) + "-" + 
      CommonUtil.randomInt(10000, 99999) + "-" + CommonUtil.randomInt(1000, 9999) :
        seed + "-" + requestCounter++;
  }
  
  /**
   * Same form as nextSessionId, but the suffix for a non-empty seed comes from sessionCounter, so
   * the two methods draw on separate sequences.
   */
  public static String nextRequestId(String seed)
  {
    return (CommonUtil.isEmpty(seed)) ? "NewSession-" + (System.currentTimeMillis() / 10000) + "-" + 
      CommonUtil.randomInt(10000, 99999) + "-" + CommonUtil.randomInt(1000, 9999) :
        seed + "-" + sessionCounter++;
  }
  
  /**
   * The poller's current session id is the seed, so the result is that id plus a counter suffix;
   * only an empty session id yields a fresh random-based id.
   */
  public static String newSessionIdFor(FxcmPoller poller)
  {
    return nextSessionId(poller.getSession().getSessionId());
  }
  
  /**
   * Hex-encodes the SHA-1 digest of the input's default-charset bytes, giving 40 lowercase
   * characters for the 20 digest bytes. The & 0xF after the shift removes sign extension: byte
   * 0xA3 is -93, -93 >> 4 is -6, and -6 & 0xF is 10, which gives 'a', followed by '3' from the low
   * nibble. If the digest fails, the stack trace is printed and the input is returned unchanged.
   */
  public static String sha1Hex(String input)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      byte[] hash = md.digest(input.getBytes());
      
      String str = "";
      for (int i=0; i<hash.length; i++)
        str += toHexDigit((hash[i] >> 4) & 0xF) + toHexDigit(hash[i] & 0xF);
      
      return str;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return input;
    }
  }

  /**
   * Expects a nibble from 0 to 15: values below 10 map to '0'..'9' and 10..15 map to 'a'..'f', so
   * 12 gives "c".
   */
  private static String toHexDigit(int d)
  {
    char[] s = new char[1];
    if (d < 10) 
      s[0] = (char)(d + '0');
    else
      s[0] = (char)(d + 'a' - 10);
    return new String(s);
  }
  
  /**
   * Fetches the host list for product pn from baseUrl and returns ServerHost entries for hosts
   * whose type or name matches filter; an empty filter accepts all of them. The reply is parsed as
   * XML despite the variable name json. A null or empty body throws E_FXCM_SERVICE_UNAVAILABLE,
   * while a document without host children returns an empty list, which callers treat as "no
   * host".
   */
  private static List fetchHosts(String baseUrl, String pn, String filter, String ln) throws MWException
  {
    ArrayList rv = new ArrayList();
    // ID carries shortTimestamp so each lookup URL differs; LN, the user name, is added only when
    // given, and AT=PLAIN always comes last.
    String uri = baseUrl + "/Hosts.jsp?ID=" + shortTimestamp() + "&PN=" + pn + "&SN=FXTS2&MV=5";
    if (!CommonUtil.isEmpty(ln))
      uri += "&LN="+ln;
    
    uri += "&AT=PLAIN";
    String json = CommonUtil.nullToEmpty(HttpUtil.fetch(FxcmService.httpClient, uri, null, null));
    if (CommonUtil.isEmpty(json)) throw new MWException(ErrorCodes.E_FXCM_SERVICE_UNAVAILABLE);

    Document doc = XmlUtils.parseXml(json);
    List<Element> hosts = XmlUtils.getChildElements("host", doc.getDocumentElement());
    if (CommonUtil.isEmpty(hosts)) return rv;
    
    // name and host are declared outside the loop, so a matching host with no urls element is
    // added with the host string left from the previous match, or "" for the first one.
    String name = "", host = "";
    for(Element elem : hosts)
    {
      String type = elem.getAttribute("type");
      String hostname = elem.getAttribute("name");
      if (CommonUtil.isEmpty(filter) || CommonUtil.matches(type, filter) || CommonUtil.matches(hostname, filter))
      {
        name = elem.getAttribute("name");
        Element urls = XmlUtils.getChildElement("urls", elem);
        // secure starts true for each host and is changed only by a url element whose secure
        // attribute is non-empty; since the loop walks every url, the last url's urlString and the
        // last non-empty secure value win.
        boolean secure = true;
        if (urls != null)
        {
          List<Element> urlsList = XmlUtils.getChildElements("url", urls);
          for(Element urlElem : urlsList)
          {
            host = urlElem.getAttribute("urlString");
            String str = urlElem.getAttribute("secure");
            if (!CommonUtil.isEmpty(str))
              secure = CommonUtil.toBoolean(str);
          }
        }
        //strip off scheme://
        int idx = host.lastIndexOf('/');
        host = host.substring(idx+1);
        host = CommonUtil.replace(host, ":80", "");
        rv.add(new ServerHost(name, host, secure, elem.getAttribute("description")));
      }
    }
  
    return rv;
  }
  
  // Current time in millis without its first five digits
  public static String shortTimestamp()
  {
    // Drops the five leading digits of the 13-digit millisecond clock, so 1234567890123 becomes
    // "67890123"; it is used only to make request URLs differ.
    String ts = "" + System.currentTimeMillis();
    return ts.substring(5);
  }
  
  /**
   * Logs in on a session whose server, host and URLs are already set. It posts a login message to
   * the plain URL, fails on a non-empty status field, copies the new session id and host from the
   * reply into the session, passes the reply to the service's poller, and then posts a
   * session-status message to the secure URL. The status message must come second because it uses
   * the session id taken from the first reply.
   */
  public static void login(FxcmService service, Session2 session, String userName, String password) throws MWException
  {
    // Built like nextSessionId with an empty seed; it fills both $NEW_SESSION$ slots of
    // loginTemplate.
    final String newSessionId = "NewSession-" + (System.currentTimeMillis() / 10000) + "-" + CommonUtil.randomInt(10000, 99999) + "-" + CommonUtil.randomInt(1000, 9999);
    // The password goes into the message only as its SHA-1 hex digest.
    String passwordDigest = sha1Hex(password); 
    
    String loginRequest = CommonUtil.replace(loginTemplate, "$NEW_SESSION$", newSessionId);
    loginRequest = CommonUtil.replace(loginRequest, "$USERNAME$", userName);
    loginRequest = CommonUtil.replace(loginRequest, "$PASSWORD_DIGEST$", passwordDigest);
    loginRequest = CommonUtil.replace(loginRequest, "$SERVER$", session.getServer());
    loginRequest = CommonUtil.replace(loginRequest, "$REMOTE_ADDR$", localHostInfo());
    // The entire message is encoded and deflated into header bytes; no request body is sent with
    // it.
    byte[] deflateBytes = DeflateUtil.deflate(CommonUtil.encodeBytes(loginRequest.getBytes()));

    Map headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(deflateBytes));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    headers.put("Host", session.getHost());
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");
    String url = session.getUrl()+ "/pdas/servlet?rnd=" + shortTimestamp();
    String resp = HttpUtil.fetch(FxcmService.httpClient, url, headers, null, READ_TIMEOUT);
    
    Document doc = XmlUtils.parseXml(resp);
    Element docElem = doc.getDocumentElement();
    // A status field with text means the login failed; the field being absent or empty lets the
    // login go on.
    Element err = XmlUtils.findElementByAttr("n", SESSION_STATUS, docElem);
    if (err != null)
    {
      String msg = XmlUtils.getElementText(err);
      if (!CommonUtil.isEmpty(msg))
      {
        if (CommonUtil.isEmpty(msg))
          throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, msg);
        String str = msg.toUpperCase();
        // The text is uppercased before matching, so either the first error marker or "INCORRECT
        // USER NAME" in any case maps to E_FXCM_INCORRECT_LOGIN; any other text is logged and
        // thrown as an unknown error with that text.
        if (str.indexOf("ORA-20101") >= 0 || str.indexOf("INCORRECT USER NAME") >= 0)
          throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
        
        CommonUtil.log.warning(str);
        throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, str);
      }
    }
    
    // Without this field the session keeps its old id and host, and the status request below is
    // built from those.
    Element secKey = XmlUtils.findElementByAttr("n", SESSION_ID2, docElem);
    if (secKey != null)
    {
      String data = XmlUtils.getElementText(secKey);
      // The first character is dropped, the rest trimmed and split on ';', and token 0 becomes the
      // session id and token 2 the host; a value such as "#S1;u;h2.net" yields "S1" and "h2.net".
      // Fewer than three tokens throws an index exception.
      data = data.substring(1).trim();
      List uTokens = CommonUtil.splitToList(data, ';');
      session.setSessionId((String)uTokens.get(0));
      session.setHost((String)uTokens.get(2));
    }
    
    // The poller sees the login reply only after the session id and host have been updated from
    // it.
    if (!CommonUtil.isEmpty(resp))
    {
      FxcmPoller poller = service.getPoller();
      if (poller != null)
        poller.processResponse2(resp);
    }

    // Takes the next requestCounter value, joined to the session id just stored.
    final String reqId = session.getSessionId() + "-" + requestCounter++;
    String statusRequest = CommonUtil.replace(sessionStatusTemplate, "$REQUEST_ID$", reqId);
    statusRequest = CommonUtil.replace(statusRequest, "$SESSION_ID$", session.getSessionId());
    statusRequest = CommonUtil.replace(statusRequest, "$SERVER$", session.getServer());
    statusRequest = CommonUtil.replace(statusRequest, "$REMOTE_ADDR$", localHostInfo());
    deflateBytes = DeflateUtil.deflate(CommonUtil.encodeBytes(statusRequest.getBytes()));

    headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(deflateBytes));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    // The status request goes to the secure host and URL, unlike the login message, which used the
    // plain ones.
    headers.put("Host", session.getSecureHost());
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");
  
    url = session.getSecureUrl()+ "/pdas/servlet?rnd=" + shortTimestamp();
    resp = HttpUtil.fetch(FxcmService.httpClient, url, headers, null, READ_TIMEOUT);
    
    doc = XmlUtils.parseXml(resp);
    docElem = doc.getDocumentElement();
    err = XmlUtils.findElementByAttr("n", SESSION_STATUS, docElem);
    if (err != null)
    {
      String msg = XmlUtils.getElementText(err);
      if (!CommonUtil.isEmpty(msg))
      {
        // At this second step the same marker maps to E_FXCM_INVALID_USERNAME_PASSWORD rather than
        // the incorrect-login code used for the first reply.
        if (!CommonUtil.isEmpty(msg) && msg.toUpperCase().indexOf("ORA-20101") >= 0)
          throw new MWException(ErrorCodes.E_FXCM_INVALID_USERNAME_PASSWORD);
        throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, msg);
      }
    }
  }
  
  /**
   * Variant of login that first asks baseUrl for the user's trading hosts and logs in to the first
   * one, building the URL from that host's name and secure flag instead of from the session. It
   * records the chosen host and any price-terminal id on the session but sends no session-status
   * message.
   */
  public static void loginToHost(FxcmService service, Session2 session, String baseUrl, String pn, String userName, String password) throws MWException
  {
    // look up the trading hosts for this user
    List hosts = fetchHosts(baseUrl, pn, "trading", userName);
    // An empty host list is read as a login failure, except on Saturday or Sunday, where both days
    // raise E_FXCM_UNAVAILABLE_SATURDAY.
    if (CommonUtil.isEmpty(hosts))
    {
      int day = CommonUtil.dayOfWeek(System.currentTimeMillis());
      if (day == Calendar.SUNDAY || day == Calendar.SATURDAY)
        throw new MWException(ErrorCodes.E_FXCM_UNAVAILABLE_SATURDAY);
      throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
    }
    
    // The first host in document order is used whether the list has one entry or several.
    ServerHost host = (ServerHost)hosts.get(0);
    if (hosts.size() > 1)
      host = (ServerHost)hosts.get(0);
    
    final String newSessionId = "NewSession-" + (System.currentTimeMillis() / 10000) + "-" + CommonUtil.randomInt(10000, 99999) + "-" + CommonUtil.randomInt(1000, 9999);
    String passwordDigest = sha1Hex(password); 
    
    String loginRequest = CommonUtil.replace(loginTemplate, "$NEW_SESSION$", newSessionId);
    loginRequest = CommonUtil.replace(loginRequest, "$USERNAME$", userName);
    loginRequest = CommonUtil.replace(loginRequest, "$PASSWORD_DIGEST$", passwordDigest);
    // The host's name fills $SERVER$, while its address (host.host) is used for the Host header
    // and the URL.
    loginRequest = CommonUtil.replace(loginRequest, "$SERVER$", host.name);
    loginRequest = CommonUtil.replace(loginRequest, "$REMOTE_ADDR$", localHostInfo());
    byte[] deflateBytes = DeflateUtil.deflate(CommonUtil.encodeBytes(loginRequest.getBytes()));
    
    Map headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(deflateBytes));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    headers.put("Host", host.host);
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");
    String prefix = (host.secure) ? "https://" : "http://";
    String url = prefix + host.host + "/pdas/servlet?rnd=" + shortTimestamp();
    String resp = HttpUtil.fetch(FxcmService.httpClient, url, headers, null, READ_TIMEOUT);
    
    Document doc = XmlUtils.parseXml(resp);
    Element docElem = doc.getDocumentElement();
    Element err = XmlUtils.findElementByAttr("n", SESSION_STATUS, docElem);
    if (err != null)
    {
      String msg = XmlUtils.getElementText(err);
      if (!CommonUtil.isEmpty(msg))
      {
        if (CommonUtil.isEmpty(msg))
          throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, msg);
        String str = msg.toUpperCase();
        if (str.indexOf("ORA-20101") >= 0 || str.indexOf("INCORRECT USER NAME") >= 0)
          throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
        
        CommonUtil.log.warning(str);
        throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, str);
      }
    }
    
    Element secKey = XmlUtils.findElementByAttr("n", SESSION_ID2, docElem);
    if (secKey != null)
    {
      String data = XmlUtils.getElementText(secKey);
      data = data.substring(1).trim();
      List uTokens = CommonUtil.splitToList(data, ';');
      session.setSessionId((String)uTokens.get(0));
      session.setHost((String)uTokens.get(2));
    }
    // Stored even when the reply has no session-id field, so the session can point at the new host
    // while keeping its old id.
    session.setServerHost(host);

    final String exPriceTermId = "EXT_PRICE_TERMINAL";
    // Searches the raw reply text, not the parsed XML: the price-terminal id is the text between
    // the first and second ';' after the marker, so "EXT_PRICE_TERMINAL;PT1;..." stores "PT1". The
    // marker must be followed by two semicolons or substring throws.
    int sPos = resp.indexOf(exPriceTermId);
    if (sPos >= 0)
    {
      int ePos = resp.indexOf(';', sPos);  // find semicolon following exPriceTermId
      sPos = ePos + 1;
      ePos = resp.indexOf(';', sPos);
      String priceTerm = resp.substring(sPos, ePos);
      session.setPriceTerminal(priceTerm);
    }
    
    if (!CommonUtil.isEmpty(resp))
    {
      FxcmPoller poller = service.getPoller();
      if (poller != null)
        poller.processResponse2(resp);
    }
  }
  
  /**
   * Gives the value for $REMOTE_ADDR$ as ";hostname;address", with a leading separator; if the
   * local host cannot be resolved it prints the error and returns the loopback pair instead.
   */
  private static String localHostInfo()
  {
    String host = "";
    String ip = "";
    try
    {
      InetAddress addr = InetAddress.getLocalHost();
      host = addr.getHostName();
      ip = addr.getHostAddress();
      return ";" + host + ";" + ip;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return ";localhost;127.0.0.1";
  }
  
  /**
   * Picks the session's active host from the list for its domain, trying the domain as a filter
   * first and then with no filter. It publishes the session as activeSession for the history
   * consumer and sends a session-status message on the secure URL. If both lookups return nothing
   * it returns quietly and activeSession keeps its previous value.
   */
  public static void connectSession(Session2 session, String baseUrl) throws MWException
  {
    List hosts = fetchHosts(baseUrl, session.getDomain(), session.getDomain(), null);
    if (CommonUtil.isEmpty(hosts))
    {
      hosts = fetchHosts(baseUrl, session.getDomain(), null, null);
      if (CommonUtil.isEmpty(hosts)) return;
    }
    
    session.setActiveHost((ServerHost)hosts.get(0));
    // activeSession is set before the status request, so the consumer starts posting on this
    // session even when the status check below throws.
    activeSession = session;
    final String reqId = session.getSessionId() + "-" + requestCounter++;
    String statusRequest = CommonUtil.replace(sessionStatusTemplate, "$REQUEST_ID$", reqId);
    statusRequest = CommonUtil.replace(statusRequest, "$SESSION_ID$", session.getSessionId());
    statusRequest = CommonUtil.replace(statusRequest, "$SERVER$", session.getServer());
    statusRequest = CommonUtil.replace(statusRequest, "$REMOTE_ADDR$", localHostInfo());
    byte[] deflateBytes = DeflateUtil.deflate(CommonUtil.encodeBytes(statusRequest.getBytes()));
    
    Map headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(deflateBytes));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    headers.put("Host", session.getSecureHost());
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");
    String url = session.getSecureUrl()+ "/pdas/servlet?rnd=" + shortTimestamp();
    String resp = HttpUtil.fetch(FxcmService.httpClient, url, headers, null, READ_TIMEOUT);
    
    Document doc = XmlUtils.parseXml(resp);
    Element docElem = doc.getDocumentElement();
    Element err = XmlUtils.findElementByAttr("n", SESSION_STATUS, docElem);
    if (err != null)
    {
      String msg = XmlUtils.getElementText(err);
      if (!CommonUtil.isEmpty(msg))
      {
        // Here the marker maps to E_FXCM_INCORRECT_LOGIN; any other non-empty status text is
        // thrown as an unknown error carrying the raw message.
        if (!CommonUtil.isEmpty(msg) && msg.toUpperCase().indexOf("ORA-20101") >= 0)
          throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
        throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, msg);
      }
    }
  }
  
  /**
   * The request* methods below each post one fixed template through sendRequest2, which fills the
   * session, request-id, trader, server, account and timestamp placeholders and hands the reply to
   * the poller.
   */
  public static void requestSessionStatus(FxcmPoller poller)
  {
    sendRequest2(requestStatusTemplate, poller, false);
  }

  public static void requestAccountInfo(FxcmPoller poller)
  {
    // Sends orderHistoryTemplate, the only template here with 138 in field 9028.
    sendRequest2(orderHistoryTemplate, poller, false);
  }
  
  public static void requestAccountList(FxcmPoller poller)
  {
    // Sends traderInfoTemplate, which carries $TRADER_ID$ and $TIMESTAMP$.
    sendRequest2(traderInfoTemplate, poller, false);
  }

  public static void requestLogout(FxcmPoller poller)
  {
    // The only wrapper that passes secure=true, so this message goes to the session's secure host
    // and URL.
    sendRequest2(cancelRequestTemplate, poller, true);
  }
  
  public static void requestTradeList(FxcmPoller poller)
  {
    sendRequest2(tradeListTemplate, poller, false);
    
  }
  public static void requestPingStatus(FxcmPoller poller)
  {
    sendRequest2(pingTemplate, poller, false);
  }
  
  public static void requestTradeHistory(FxcmPoller poller)
  {
    // Sends requestCloseAllTemplate, whose field 9028 is 2.
    sendRequest2(requestCloseAllTemplate, poller, false);
  }
  
  /**
   * Two separate posts in order, accountStatusTemplate then accountListTemplate; each reply
   * reaches processResponse2 before the next post starts.
   */
  public static void requestAccountStatus(FxcmPoller poller)
  {
    sendRequest2(accountStatusTemplate, poller, false);
    sendRequest2(accountListTemplate, poller, false);
  }
  
  public static void requestBatchClose(FxcmPoller poller)
  {
    // batchCancelTemplate uses both $REQUEST_ID$ and $REQUEST_ID2$, so sendRequest2 gives the
    // outer and inner message distinct ids.
    sendRequest2(batchCancelTemplate, poller, false);
  }
  
  /**
   * Converts a time-in-force to the code placed in each template's GTC field; null and any value
   * without a case become "GTC", and FOC is sent as "FOK".
   */
  private static String tifToCode(Enums.TIF tif)
  {
    if (tif == null) return "GTC";
    switch(tif)
    {
      case DAY: return "DAY";
      case GTC: return "GTC";
      case FOC: return "FOK";
      case IOC: return "IOC";
      case GTD: return "GTD";
      default: return "GTC";
    }
  }
  
  /** True when the session's server is an MT4 server */
  private static boolean isMt4Session(FxcmPoller poller)
  {
    // Throws if the session's server is null. The result picks the $ORDER_TYPE$ value in
    // sendOrderRequest: "34" when true, "12" otherwise.
    return (poller.getSession().getServer().startsWith("MT4"));
  }
  
  /**
   * New orders go out one by one through sendOrder and existing ones through modifyOrder, each
   * waiting for its own reply. A batch message then links the orders into a group: if none of the
   * existing orders has a group id, every order is sent as an item of a new group, otherwise the
   * orders not yet in that group are added to it. The list must be non-empty because the first
   * element chooses the account, and the last element is the one waited on.
   */
  public static void submitOrders(FxcmPoller poller, List orders)
  {
    String ocaId = "";
    for(MWOrder order : (List<MWOrder>)orders)
    {
      if (order.isNew())
        sendOrder(poller, order);
      else
      {
        // When several existing orders carry group ids, the last non-empty one in list order wins.
        if (!CommonUtil.isEmpty(order.getOCAId()))
          ocaId = order.getOCAId();
        modifyOrder(poller, order);
      }
    }
    
    Session2 session = poller.getSession();
    final String reqId = session.getSessionId() + "-" + requestCounter++;
    FxAccount account = poller.getAccount();
    // The first order's account id, when set, picks the account used for every item of the batch.
    if (!CommonUtil.isEmpty(((MWOrder)orders.get(0)).getAccountId()))
      account = (FxAccount)poller.accountsById.get(((MWOrder)orders.get(0)).getAccountId());
    if (CommonUtil.isEmpty(ocaId))
    {
      String request = CommonUtil.replace(batchOcaFirstHeaderTemplate, "$REQUEST_ID$", reqId);
      String openReqId = reqId;
      List reqIds = new ArrayList();
      for(MWOrder order : (List<MWOrder>)orders)
      {
        openReqId = session.getSessionId() + "-" + requestCounter++;
        reqIds.add(openReqId);
        String template = batchOcaItemTemplate;
        // Registering before the post lets the reply, processed inside sendRequest2, be matched to
        // the order.
        poller.pendingOrders.put(openReqId, order);
  
        String str = CommonUtil.replace(template, "$REQUEST_ID$", openReqId);
        str = CommonUtil.replace(str, "$ORDER_ID$", order.getOrderId());
        // An identity test against the last element: that item gets sequence "2" and all earlier
        // ones "1", so three orders produce 1, 1, 2.
        if (order == orders.get(orders.size()-1))
          str = CommonUtil.replace(str, "$SEQ$", "2");
        else
          str = CommonUtil.replace(str, "$SEQ$", "1");
        request += str;
        
        // Three keys point to the same request-id String, so waitOnOrder2 finds it by request id,
        // by order or by order id, and that String instance is the object it waits on.
        orderRequestIds.put(order, openReqId);
        orderRequestIds.put(order.getOrderId(), openReqId);
        orderRequestIds.put(openReqId, openReqId);
      }
      
      // $SESSION_ID$, $SERVER$ and $ACCOUNT_ID$ are filled once over the joined header, items and
      // footer; each item's $REQUEST_ID$ was already filled as it was appended.
      String fullRequest = CommonUtil.replace(request + batchFooterTemplate, "$SESSION_ID$", session.getSessionId());
      fullRequest = CommonUtil.replace(fullRequest, "$SERVER$", session.getServer());
      fullRequest = CommonUtil.replace(fullRequest, "$ACCOUNT_ID$", account.getSecondaryId());
   
      sendRequest2(fullRequest, poller, false);
  
      // The wait below happens only while every item id is still in pendingOrders; if any has
      // gone, the method returns without waiting.
      for(Object id : reqIds)
      {
        if (!poller.pendingOrders.containsKey(id)) return;
      }
      
      MWOrder order = (MWOrder)orders.get(orders.size()-1);
      // With a null request id, waitOnOrder2 looks the order up first by the order object and then
      // by its order id.
      waitOnOrder2(order, null);
    }
    else
    {
      String request = CommonUtil.replace(batchOcaHeaderTemplate, "$REQUEST_ID$", reqId);
      String openReqId = reqId;
      List reqIds = new ArrayList();
      // drop orders already in this OCA group
      for(MWOrder order : new ArrayList<MWOrder>(orders))
      {
        if (CommonUtil.equal(order.getOCAId(), ocaId))
          orders.remove(order);
      }
      // Nothing to send when every order already belongs to the group.
      if (orders.isEmpty()) return;
      for(MWOrder order : (List<MWOrder>)orders)
      {
        openReqId = session.getSessionId() + "-" + requestCounter++;
        reqIds.add(openReqId);
        String template = batchOcaItemCloseTemplate;
        poller.pendingOrders.put(openReqId, order);
  
        String str = CommonUtil.replace(template, "$REQUEST_ID$", openReqId);
        str = CommonUtil.replace(str, "$ORDER_ID$", order.getOrderId());
        // Every added item carries the existing group id and sequence "2".
        str = CommonUtil.replace(str, "$OCA_ID$", "" + ocaId);
        str = CommonUtil.replace(str, "$SEQ$", "2");
        request += str;
        
        // Only the order id is mapped, to itself, so waitOnOrder2 for these orders falls through
        // to the order-id lookup and waits on the order id String.
        orderRequestIds.put(order.getOrderId(), order.getOrderId());
      }
      
      String fullRequest = CommonUtil.replace(request + batchFooterCloseTemplate, "$SESSION_ID$", session.getSessionId());
      fullRequest = CommonUtil.replace(fullRequest, "$SERVER$", session.getServer());
      fullRequest = CommonUtil.replace(fullRequest, "$ACCOUNT_ID$", account.getSecondaryId());
   
      sendRequest2(fullRequest, poller, false);
  
      for(Object id : reqIds)
      {
        if (!poller.pendingOrders.containsKey(id)) return;
      }
      
      MWOrder order = (MWOrder)orders.get(orders.size()-1);
      waitOnOrder2(order, null);
    }
  }
  
  /**
   * Returns the $SIDE$ value. On a net account, a child order whose parent is not
   * force-client-attached gives "-1" for a sell and "1" otherwise. In every other case a buy limit
   * or a sell stop or trail gives "-1" and everything else "1", so a buy limit gives "-1" and a
   * sell limit "1".
   */
  private static String orderSign(MWOrder order)
  {
    if (order.getAccount().isNetOrders())
    {
      if (order.getParentOrder() != null && !order.getParentOrder().isForceClientAttached())
      {
        if (order.isSell())
          return "-1";
        return "1";
      }
    }

    if (order.isBuy())
    {
      if (order.isLimit())
        return "-1";
    }
    if (order.isSell())
    {
      if (order.isStop() || order.isTrail())
        return "-1";
    }
    
    return "1";
  }
  
  /**
   * A CLOSE_SYMBOL order goes out as a one-item batch through sendOrderBatch. Any other order is
   * sent and waited on first; its attached stop/trail and limit orders follow only when the main
   * order is not a market order, because a market order carries them inside its own message (see
   * the market branch of sendOrderRequest). Both attached orders are sent before either is waited
   * on, and waitForOrderResponse returns at once when an order or its id is null.
   */
  public static void sendOrder(FxcmPoller poller, MWOrder order)
  {
    if (order.getType() == Enums.OrderType.CLOSE_SYMBOL)
    {
      List list = new ArrayList();
      list.add(order);
      sendOrderBatch(poller, list);
      return;
    }
    
    String reqId = sendOrderRequest(poller, order);
    waitForOrderResponse(poller, order, reqId);
    
    String reqId2 = null, reqId3 = null;
    // A force-client-attached order never sends its attached orders to the server.
    MWOrder order2 = (order.isForceClientAttached()) ? null : order.getStopTrailOrder();
    if (order2 != null && !order.isMarket() && !order.isForceClientAttached())
      reqId2 = sendOrderRequest(poller, order2);
    
    MWOrder order3 = (order.isForceClientAttached()) ? null : order.getLimitOrder();
    if (order3 != null && !order.isMarket())
      reqId3 = sendOrderRequest(poller, order3);

    waitForOrderResponse(poller, order2, reqId2);
    waitForOrderResponse(poller, order3, reqId3);
  }

  /**
   * When every order is CLOSE_SYMBOL, all go in one batch; an empty list also passes this test and
   * ends in sendOrderBatch. Otherwise each order is posted separately and only the last one's
   * reply is waited on.
   */
  public static void sendClosingOrders(FxcmPoller poller, List orders)
  {
    List reqIds = new ArrayList();
    
    // Check for close all
    boolean closeAll = true;
    for (MWOrder order : (List<MWOrder>)orders)
      if (order.getType() != Enums.OrderType.CLOSE_SYMBOL) closeAll = false;
    if (closeAll)
    {
      sendOrderBatch(poller, orders);
      return;
    }
    for (MWOrder order : (List<MWOrder>)orders)
      reqIds.add(sendOrderRequest(poller, order));

    if (CommonUtil.isEmpty(reqIds)) return;

    String reqId = (String)reqIds.get(reqIds.size()-1);
    MWOrder order = (MWOrder)orders.get(orders.size()-1);
    waitForOrderResponse(poller, order, reqId);
  }
  
  /**
   * Chooses a message shape from the order, fills it, registers the order and posts it, returning
   * the key under which the order was registered. Branches in order: market orders; net-close
   * orders (batch form); orders on an existing trade of a non-net account; and net-account child
   * orders, with newOrderTemplate as the fallback. The caller waits on the returned id.
   */
  public static String sendOrderRequest(FxcmPoller poller, MWOrder order)
  {
    // May throw E_FXCM_ORDER_TOO_CLOSE_TO_PRICE before anything is registered or sent.
    validateOrderPrice(order);
    // Cleared so the reject check in waitForOrderResponse reflects only the reply to this request.
    order.setRejectCode(null);
    order.setRejectReason(null);
    
    Session2 session = poller.getSession();
    final String reqId = session.getSessionId() + "-" + requestCounter++;
    // reqId fills $REQUEST_ID$ and reqId2 fills $REQUEST_ID2$, which only the batch templates
    // contain; reqId3 is the id the order is registered and waited under.
    final String reqId2 = session.getSessionId() + "-" + requestCounter++;
    String reqId3 = reqId;
  
    // An account id with no entry in accountsById leaves account null, and $ACCOUNT_ID$ is then
    // filled later by sendRequest2's fallback.
    FxAccount account = poller.getAccount();
    if (!CommonUtil.isEmpty(order.getAccountId()))
      account = (FxAccount)poller.accountsById.get(order.getAccountId());
    
    String symbol = order.getAcctInstrument().getSymbol(Enums.ServiceType.FXCM);
    // Tries the symbol as given and then uppercased; if neither is mapped, instrumentId stays
    // null.
    String instrumentId = (String)poller.idsBySymbol.get(symbol);
    if (instrumentId == null)
      instrumentId = (String)poller.idsBySymbol.get(symbol.toUpperCase());
    
    final String buySell = (order.getAction() == Enums.OrderAction.BUY) ? "B" : "S";
    // Stop and trail orders are priced by their aux price and all others by their limit price; in
    // pip mode this value is a pip distance rather than a rate.
    float limitPrice = order.getAdjustedLimitPrice();
    if (order.isStop() || order.isTrail())
      limitPrice = order.getAdjustedAuxPrice();
    boolean netOrders = order.getAccount().isNetOrders();
    
    boolean isMt4 = isMt4Session(poller);
    String request = newOrderTemplate;

    if (order.isMarket())
    {
      // The Stage is "C", with the trade id filled below, unless the order is an entry order or
      // the account nets positions, in which case it is "O".
      String openOrClose = "C";
      if (order.isEntryOrder() || netOrders)
        openOrClose = "O";
      
      request = traderTemplate;
      // With a market range the message carries the quoted rate, rate id and an IOC range; the
      // range is multiplied by ten first, so 0.5 is sent as 5. Without it the time in force is
      // fixed at GTC.
      if (order.isUseMarketRange())
      {
        request = request + "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>"
          + "<g><f n=\"9017\">AtMarket</f><f n=\"9018\">$MARKET_RANGE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">IOC</f></g>"
          + "<g><f n=\"9017\">RateId</f><f n=\"9018\">$RATE_ID$</f></g>";
        request = CommonUtil.replace(request, "$RATE_ID$", order.getRateId());
        request = CommonUtil.replace(request, "$RATE$", "" + order.getAcctInstrument().formatValue(order.getRate()));
        request = CommonUtil.replace(request, "$MARKET_RANGE$", "" + CommonUtil.formatFloat(order.getMarketRange()*10));
      }
      else
        request = request + "<g><f n=\"9017\">GTC</f><f n=\"9018\">GTC</f></g>";
      
      MWOrder limOrder = order.getLimitOrder();
      if (limOrder != null && !order.isForceClientAttached())
      {
        if (order.getLimitOrder().isAdjustedUsePips())
        {
          // The attached limit's distance is made positive and then negated for a sell, so a
          // 20-pip limit on a sell becomes -20.0 with PEG_TYPEL 0.
          double pips = Math.abs(order.getLimitOrder().getAdjustedLimitPrice());
          if (order.isSell())
            pips = -pips;
          request = request + 
              "<g><f n=\"9017\">PRICE_OFFSET_PIPS_L</f><f n=\"9018\">" + CommonUtil.formatDecimal(pips, 1) + "</f></g>"
              + "<g><f n=\"9017\">PEG_TYPEL</f><f n=\"9018\">0</f></g>";
        }
        else
        {
          // In rate mode the attached limit is sent at its plain limit price, formatted by the
          // instrument.
          request = request + 
              "<g><f n=\"9017\">RateL</f><f n=\"9018\">" + order.getAcctInstrument().formatValue(
                  order.getLimitOrder().getLimitPrice()) + "</f></g>";
        }
        // On non-net accounts the attached order travels inside this message, so its own entry is
        // cancelled in the local directory.
        if (!netOrders)
          OrderDirectory.cancelOrder(order.getLimitOrder().getOrderId());
      }
      limOrder = order.getStopTrailOrder();
      if (limOrder != null && !order.isForceClientAttached())
      {
        if (limOrder.isAdjustedUsePips())
        {
          // The stop's distance is negated for a buy, the opposite of the limit rule above, so a
          // 15-pip stop on a buy becomes -15.0 with PEG_TYPES 1.
          double pips = Math.abs(limOrder.getAdjustedAuxPrice());
          if (order.isBuy())
            pips = -pips;

          request = request + 
              "<g><f n=\"9017\">PRICE_OFFSET_PIPS_S</f><f n=\"9018\">" + CommonUtil.formatDecimal(pips, 1) + "</f></g>"
              + "<g><f n=\"9017\">PEG_TYPES</f><f n=\"9018\">1</f></g>";
        }
        else
        {
          request = request + 
              "<g><f n=\"9017\">RateS</f><f n=\"9018\">" + order.getAcctInstrument().formatValue(
                  limOrder.getAdjustedAuxPrice())+ "</f></g>";
        }
        // A trailing attached stop adds TrailUpdatePipsS: its fixed trail points when set, else 1.
        if (limOrder.isTrail())
        {
          if (limOrder.isAdjustedTrailFixed())
          {
            request = request + 
                "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">" + limOrder.getAdjustedTrailPoints() + "</f></g>";
          }
          else
          {
            request = request + 
                "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">1</f></g>";
          }
        }
        if (!netOrders)
          OrderDirectory.cancelOrder(order.getStopTrailOrder().getOrderId());
      }
      
      // Closes the market message; $CLIENT_RATE$ and $REQUEST_ID$ are filled in the shared step
      // below.
      request = request + 
        "<g><f n=\"9017\">CLIENTRATE</f><f n=\"9018\">$CLIENT_RATE$</f></g>"
        + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>"
        + "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>"
        + "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g>"
        + "</l><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
      request = CommonUtil.replace(request, "$OPEN$", openOrClose);
      request = CommonUtil.replace(request, "$TRADE_ID$", order.getTradeId());
    }
    else if (order.isNetClose())
    {
      // The batch templates put $REQUEST_ID2$ in the inner message's QID, so the order is
      // registered under reqId2 and the caller waits on that id.
      reqId3 = reqId2;
      if (order.isAdjustedUsePips())
      {
        if (order.isTrail())
        {
          if (order.isAdjustedTrailFixed())
          {
            request = CommonUtil.replace(batchTrailOrderTemplate, "$TRAIL_POINTS$", 
              "" + order.getAdjustedTrailPoints());
          }
          else
            request = CommonUtil.replace(batchTrailOrderTemplate, "$TRAIL_POINTS$", "1");
        }
        else
          request = batchOrderTemplate;
        
        // Pip sign rule, repeated in two more branches and in sendOrderAdjustment: limits are
        // negative for buys and positive for sells; stops and trails are positive for buys and
        // negative for sells. A 10-pip buy limit goes out as -10.0 and a 10-pip sell stop as
        // -10.0.
        if (order.isLimit())
        {
          if (order.isBuy() && limitPrice > 0)
            limitPrice = -limitPrice;
          if (order.isSell() && limitPrice < 0)
            limitPrice = -limitPrice;
        } 
        else if (order.isStop() || order.isTrail())
        {
          if (order.isBuy() && limitPrice < 0)
            limitPrice = -limitPrice;
          if (order.isSell() && limitPrice > 0)
            limitPrice = -limitPrice;
        }
      }
      else
      {
        if (order.isTrail())
        {
          if (order.isAdjustedTrailFixed())
          {
            request = CommonUtil.replace(batchTrailOrderTemplate, "$TRAIL_POINTS$", 
              "" + order.getAdjustedTrailPoints());
          }
          else
            request = CommonUtil.replace(batchTrailOrderTemplate, "$TRAIL_POINTS$", "1");
        }
        else
          request = batchOrderTemplate;
      }
    }
    else if (!CommonUtil.isEmpty(order.getTradeId()) && !netOrders)
    {
      if (order.isAdjustedUsePips())
      {
        if (order.isTrail())
        {
          if (order.isAdjustedTrailFixed())
          {
            request = CommonUtil.replace(pegTrailOrderTemplate, "$TRAIL_POINTS$", 
              "" + order.getAdjustedTrailPoints());
          }
          else
            request = CommonUtil.replace(pegTrailOrderTemplate, "$TRAIL_POINTS$", "1");
        }
        else
          request = CommonUtil.replace(pegOrderTemplate, "$PEG_TYPE$", (order.isLimit()) ? "0" : "1");
        
        if (order.isLimit())
        {
          if (order.isBuy() && limitPrice > 0)
            limitPrice = -limitPrice;
          if (order.isSell() && limitPrice < 0)
            limitPrice = -limitPrice;
        } 
        else if (order.isStop() || order.isTrail())
        {
          if (order.isBuy() && limitPrice < 0)
            limitPrice = -limitPrice;
          if (order.isSell() && limitPrice > 0)
            limitPrice = -limitPrice;
        }
      }
      else
      {
        if (order.isTrail())
        {
          if (order.isAdjustedTrailFixed())
          {
            request = CommonUtil.replace(trailOrderTemplate, "$TRAIL_POINTS$", 
              "" + order.getAdjustedTrailPoints());
          }
          else
            request = CommonUtil.replace(trailOrderTemplate, "$TRAIL_POINTS$", "1");
        }
        else
          request = orderTemplate;
      }
      String tradeId = order.getTradeId();
      // A child order that is not force-client-attached closes its parent's trade, so the parent's
      // trade id is used.
      if (order.getParentOrder() != null && !order.isForceClientAttached())
        tradeId = order.getParentOrder().getTradeId();

      request = CommonUtil.replace(request, "$TRADE_ID$", tradeId);
      String type = (isMt4) ? "34" : "12";
      request = CommonUtil.replace(request, "$ORDER_TYPE$", type);
    }
    else
    { // netOrders
      // Only net-account child orders with a non-force-client-attached parent get the peg message;
      // any other order reaching this branch is sent as the untouched newOrderTemplate, an opening
      // order at $RATE$.
      if (order.getParentOrder() != null && netOrders && !order.isForceClientAttached())
      {
        request = netOrderPegTemplate;
        if (order.isAdjustedUsePips())
        {
          request = request + 
            "<g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g>"
            + "<g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">$PEG_TYPE$</f></g>";

          if (order.isLimit())
          {
            if (order.isBuy() && limitPrice > 0)
              limitPrice = -limitPrice;
            if (order.isSell() && limitPrice < 0)
              limitPrice = -limitPrice;
          } 
          else if (order.isStop() || order.isTrail())
          {
            if (order.isBuy() && limitPrice < 0)
              limitPrice = -limitPrice;
            if (order.isSell() && limitPrice > 0)
              limitPrice = -limitPrice;
          }
   
          request = CommonUtil.replace(request, "$PEG_TYPE$", (order.isLimit()) ? "0" : "1");
        }
        else
        {
          request = request + 
            "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>";
        }
        if (order.isTrail())
        {
          request = request + 
            "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>";
          
          if (order.isAdjustedTrailFixed())
          {
            request = CommonUtil.replace(request, "$TRAIL_POINTS$", "" + 
                order.getAdjustedTrailPoints());
          }
          else
            request = CommonUtil.replace(request, "$TRAIL_POINTS$", "1");
        }
        
        request = request + 
            "<g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g>"
          + "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>"
          + "<g><f n=\"9017\">CONTINGENCY_ID</f><f n=\"9018\">$ORDER_ID$</f></g>"
          + "<g><f n=\"9017\">CONTINGENCY_TYPE</f><f n=\"9018\">3</f></g>"
          + "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>"
          + "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>"
          + "<g><f n=\"9017\">Parties</f><f n=\"9018\">[fxcm.com,C,13,fxts2,4,d,4001,XP Style Theme,4003,OSL,4004]</f></g>"
          + "</l><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
        
        // The parent's order id becomes the contingency id linking this order to its parent.
        request = CommonUtil.replace(request, "$ORDER_ID$", order.getParentOrder().getOrderId());
        // $SIDE$ is filled here, so orderSign's later replacement has nothing left to change in
        // this message; the rule mirrors orderSign's non-net case, with "-1" for sell stops or
        // trails and for buy limits.
        int netSide = 1;
        if (order.isSell() && (order.isStop() || order.isTrail()))
          netSide = -1;
        else if (order.isBuy() && order.isLimit())
          netSide = -1;
        request = CommonUtil.replace(request, "$SIDE$", "" + netSide);
        request = CommonUtil.replace(request, "$OFFER_ID$", "" + instrumentId);
      }
    }
    
    // Rounded to a whole number and made positive, so an adjusted quantity of -1500.4 is sent as
    // 1500.
    int qty = (int)Math.round(order.getAdjustedQuantity());
    if (qty < 0) qty *= -1;
    // Any $TRAIL_POINTS$ still present after template selection becomes 0.
    request = CommonUtil.replace(request, "$TRAIL_POINTS$", "0");
    request = CommonUtil.replace(request, "$REQUEST_ID$", reqId);
    request = CommonUtil.replace(request, "$SESSION_ID$", session.getSessionId());
    request = CommonUtil.replace(request, "$SERVER$", session.getServer());
    // When account is null the placeholder is kept for sendRequest2, which falls back to the
    // poller's account or the first FxAccount known to AccountService.
    if (account != null)
      request = CommonUtil.replace(request, "$ACCOUNT_ID$", account.getSecondaryId());
    
    request = CommonUtil.replace(request, "$INSTRUMENT_ID$", instrumentId);
    request = CommonUtil.replace(request, "$ORDER_ACTION$", buySell);
    request = CommonUtil.replace(request, "$QUANTITY$", "" + qty);
    // $PIPS$ gets the raw float text, such as "-10.0", while $RATE$ gets the same value formatted
    // by the instrument.
    request = CommonUtil.replace(request, "$PIPS$", "" + limitPrice);
    request = CommonUtil.replace(request, "$RATE$", "" + order.getAcctInstrument().formatValue(limitPrice));
    request = CommonUtil.replace(request, "$SIDE$", orderSign(order));
    request = CommonUtil.replace(request, "$TIF$", tifToCode(order.getAdjustedTif()));
    request = CommonUtil.replace(request, "$REQUEST_ID2$", reqId2);
    // A rate of zero or less leaves CLIENTRATE empty.
    request = CommonUtil.replace(request, "$CLIENT_RATE$", (order.getRate() > 0) ? order.getAcctInstrument().formatValue(order.getRate()) : "");
    // Every use of the shared timestampFormat is synchronized on it because SimpleDateFormat is
    // not thread-safe; the time comes from the server clock through AccountService.
    synchronized(timestampFormat)
    {
      request = CommonUtil.replace(request, "$TIMESTAMP$", timestampFormat.format(new Date(AccountService.getServerTime())));
    }
  
    // Registration under all three keys happens before the post, so the reply processed inside
    // sendRequest2 can find the order and its wait object.
    poller.pendingOrders.put(reqId3, order);
    orderRequestIds.put(order.getOrderId(), reqId3);
    orderRequestIds.put(order, reqId3);
    orderRequestIds.put(reqId3, reqId3);
    // The request goes out with secure=false. The response is handed to the poller inside
    // sendRequest2, once.
    sendRequest2(request, poller, false);
    return reqId3;
  }
  
  /**
   * Returns the first child "m" element whose t attribute equals type, or null when none matches.
   */
  public static Element findMessageByType(Element docElem, String type)
  {
    List<Element> messages = XmlUtils.getChildElements("m", docElem);
    for(Element msg : messages)
      if (CommonUtil.equal(msg.getAttribute("t"), type))
        return msg;
    return null;
  }

  /**
   * Returns the first child "f" element whose n attribute equals name, or null when none matches.
   */
  public static Element findFieldByName(Element docElem, String name)
  {
    List<Element> fields = XmlUtils.getChildElements("f", docElem);
    for(Element field : fields)
      if (CommonUtil.equal(field.getAttribute("n"), name))
        return field;
    return null;
  }

  
  /**
   * Sends the orders as items of one batch message and then waits on each order in list order, so
   * the total wait can reach WAIT_TIMEOUT per order. The return value is always null.
   */
  public static String sendOrderBatch(FxcmPoller poller, List orders)
  {
    for (MWOrder order : (List<MWOrder>)orders)
    {
      order.setRejectCode(null);
      order.setRejectReason(null);
    }
    
    Session2 session = poller.getSession();
    final String reqId3 = session.getSessionId() + "-" + requestCounter++;
  
    // One outer id is used for the batch header; each item draws its own id below, and that is the
    // id the item's order is registered and waited under.
    String request = CommonUtil.replace(batchOpenTemplate, "$REQUEST_ID$", reqId3);
    request = CommonUtil.replace(request, "$SERVER$", session.getServer());
    int reqCount = 1;

    FxAccount account = poller.getAccount();
    List ids = new ArrayList();
    for (MWOrder order : (List<MWOrder>)orders)
    {
      String symbol = order.getAcctInstrument().getSymbol(Enums.ServiceType.FXCM);
      String instrumentId = (String)poller.idsBySymbol.get(symbol);
      if (instrumentId == null)
        instrumentId = (String)poller.idsBySymbol.get(symbol.toUpperCase());
      
      String buySell = (order.getAction() == Enums.OrderAction.BUY) ? "B" : "S";
      final String reqId = session.getSessionId() + "-" + requestCounter++;
      ids.add(reqId);
  
      poller.pendingOrders.put(reqId, order);

      // An order whose account id resolves replaces account for itself and for every later order
      // that has no account id.
      if (!CommonUtil.isEmpty(order.getAccountId()))
      {
        FxAccount acct = (FxAccount)poller.accountsById.get(order.getAccountId());
        if (acct != null)
          account = acct;
      }
      // Hedging accounts use batchItemTemplate, which has no Quantity group; other accounts use
      // batchItemNoRateTemplate, which carries $QUANTITY$.
      String template = (account.isHedging()) ? batchItemTemplate : batchItemNoRateTemplate;

      // Replacing over the whole accumulated string is safe because earlier items' placeholders
      // are already filled, so only the new item's placeholders remain.
      request = request + template;
      request = CommonUtil.replace(request, "$REQUEST_ID$", reqId);
      request = CommonUtil.replace(request, "$ACCOUNT_ID$", account.getSecondaryId());
      request = CommonUtil.replace(request, "$INSTRUMENT_ID$", instrumentId);
      request = CommonUtil.replace(request, "$ORDER_ACTION$", buySell);
      request = CommonUtil.replace(request, "$TIF$", tifToCode(order.getAdjustedTif()));
      request = CommonUtil.replace(request, "$SESSION_ID$", session.getSessionId());
      request = CommonUtil.replace(request, "$SERVER$", session.getServer());
      // Items are numbered from 1 in list order, so three orders carry counts 1, 2 and 3.
      request = CommonUtil.replace(request, "$COUNT$", "" + reqCount);
      request = CommonUtil.replace(request, "$QUANTITY$", "" + ((int)Math.round(Math.abs(order.getAdjustedQuantity()))));
      reqCount++;
      
      if (order.isUseMarketRange())
      {
        request = CommonUtil.replace(request, "$RATE_ID$", order.getRateId());
        request = CommonUtil.replace(request, "$RATE$", "" + order.getAcctInstrument().formatValue(order.getRate()));
        request = CommonUtil.replace(request, "$MARKET_RANGE$", "" + CommonUtil.formatFloat(order.getMarketRange()*10));
      }
      
      // Mapped under the order, its id and the request id so waitForOrderResponse and waitOnOrder2
      // can find the wait object.
      orderRequestIds.put(order, reqId);
      orderRequestIds.put(order.getOrderId(), reqId);
      orderRequestIds.put(reqId, reqId);
    }
    
    String fullRequest = CommonUtil.replace(request + batchCloseTemplate, "$SESSION_ID$", session.getSessionId());
  
    sendRequest2(fullRequest, poller, false);

    for(int i=0; i< orders.size(); i++)
    {
      waitForOrderResponse(poller, (MWOrder)orders.get(i), (String)ids.get(i));
    }
    return null;
  }
  
  /**
   * Sends an adjustment for the main order if it changed, then new or adjusted attached stop/trail
   * and limit orders, then waits. When the quantity changed, the main reply is awaited before the
   * attached orders are sent; otherwise all are sent first. priceChanged is captured up front so
   * commitChanges runs only when the order was adjusted on entry.
   */
  public static void modifyOrder(FxcmPoller poller, MWOrder order)
  {
    String reqId = null;
    String reqId2 = null, reqId3 = null;
    
    // Exact comparison between the current and adjusted quantity.
    boolean qtyChanged = (order.getQuantity() != order.getAdjustedQuantity());
    boolean priceChanged = order.isAdjusted();
    
    if (order.isAdjusted())
    {
      validateOrderPrice(order);
      reqId = sendOrderAdjustment(poller, order);
      if (qtyChanged)
        waitForOrderResponse(poller, order, reqId);
    }
    
    MWOrder order2 = (order.isForceClientAttached()) ? null : order.getStopTrailOrder();
    if (order2 != null)
    {
      if (order2.isNew())
        reqId2 = sendOrderRequest(poller, order2);
      else if (order2.isAdjusted())
        reqId2 = sendOrderAdjustment(poller, order2);
    }
    
    MWOrder order3 = (order.isForceClientAttached()) ? null : order.getLimitOrder();
    if (order3 != null)
    {
      if (order3.isNew())
        reqId3 = sendOrderRequest(poller, order3);
      else if (order3.isAdjusted())
        reqId3 = sendOrderAdjustment(poller, order3);
    }
    
    // When the main order was not adjusted, reqId is null and this wait returns at once.
    if (!qtyChanged) waitForOrderResponse(poller, order, reqId);
    // Don't wait on stop/limit orders that were rejected
    if (order2 != null && CommonUtil.isNullOrEmpty(order2.getRejectCode()))
      waitForOrderResponse(poller, order2, reqId2);
    if (order3 != null && CommonUtil.isNullOrEmpty(order3.getRejectCode()))
      waitForOrderResponse(poller, order3, reqId3);
  
    if (priceChanged)
      order.commitChanges();
  }
  
  /**
   * Posts a change to an existing order and returns its request id, or null when the order has no
   * pending adjustment. The order is registered under three keys before sending. Pip distances
   * follow the same sign rule as sendOrderRequest; trailing orders carry their fixed trail points
   * or 1, and pip-mode non-trailing orders get PEG_TYPE 0 for limits and 1 otherwise.
   */
  private static String sendOrderAdjustment(FxcmPoller poller, MWOrder order)
  {
    if (!order.isAdjusted())
      return null;
    validateOrderPrice(order);
    order.setRejectCode(null);
    order.setRejectReason(null);

    Session2 session = poller.getSession();
    final String reqId = session.getSessionId() + "-" + requestCounter++;
    
    orderRequestIds.put(order.getOrderId(), reqId);
    orderRequestIds.put(order, reqId);
    orderRequestIds.put(reqId, reqId);
    
    poller.pendingOrders.put(reqId, order);

    FxAccount account = poller.getAccount();
    if (!CommonUtil.isEmpty(order.getAccountId()))
      account = (FxAccount)poller.accountsById.get(order.getAccountId());
    
    String template = "";
    float limitPrice = order.getAdjustedLimitPrice();
    if (order.isStop() || order.isTrail())
      limitPrice = order.getAdjustedAuxPrice();

    if (order.isAdjustedUsePips())
    {
      if (order.isLimit())
      {
        if (order.isBuy() && limitPrice > 0)
          limitPrice = -limitPrice;
        if (order.isSell() && limitPrice < 0)
          limitPrice = -limitPrice;
      } 
      else if (order.isStop() || order.isTrail())
      {
        if (order.isBuy() && limitPrice < 0)
          limitPrice = -limitPrice;
        if (order.isSell() && limitPrice > 0)
          limitPrice = -limitPrice;
      }
      
      if (order.isTrail())
      {
        if (order.isAdjustedTrailFixed())
        {
          template = CommonUtil.replace(pegTrailModifyTemplate, "$TRAIL_POINTS$", 
            "" + order.getAdjustedTrailPoints());
        }
        else
          template = CommonUtil.replace(pegTrailModifyTemplate, "$TRAIL_POINTS$", "1");
      }
      else
        template = CommonUtil.replace(pegModifyTemplate, "$PEG_TYPE$", (order.isLimit()) ? "0" : "1");
    }
    else
    {
      if (order.isTrail())
      {
        if (order.isAdjustedTrailFixed())
        {
          template = CommonUtil.replace(trailModifyTemplate, "$TRAIL_POINTS$", 
            "" + order.getAdjustedTrailPoints());
        }
        else
          template = CommonUtil.replace(trailModifyTemplate, "$TRAIL_POINTS$", "1");
      }
      else
        template = modifyOrderTemplate;
    }
    
    String request = CommonUtil.replace(template, "$REQUEST_ID$", reqId);
    request = CommonUtil.replace(request, "$SESSION_ID$", session.getSessionId());
    request = CommonUtil.replace(request, "$SERVER$", session.getServer());
    // When the account id does not resolve to an account, the order's own account id is used
    // directly.
    request = CommonUtil.replace(request, "$ACCOUNT_ID$", (account == null) ? order.getAccountId() : account.getSecondaryId());
    request = CommonUtil.replace(request, "$ORDER_ID$", order.getOrderId());
    request = CommonUtil.replace(request, "$QUANTITY$", "" + ((int)Math.round(Math.abs(order.getAdjustedQuantity()))));
    request = CommonUtil.replace(request, "$PIPS$", "" + limitPrice);
    // Unlike sendOrderRequest, both $PIPS$ and $RATE$ receive the raw float text here.
    request = CommonUtil.replace(request, "$RATE$", "" + limitPrice);
    request = CommonUtil.replace(request, "$TIF$", tifToCode(order.getAdjustedTif()));
    request = CommonUtil.replace(request, "$TRAIL_POINTS$", "0");
    
    sendRequest2(request, poller, false);

    return reqId;
  }

  /**
   * Posts the cancel, then blocks until the reply wakes the wait or WAIT_TIMEOUT passes.
   */
  public static void cancelOrder(FxcmPoller poller, MWOrder order)
  {
    String reqId = sendCancelRequest(poller, order);
    waitForOrderResponse(poller, order, reqId);
  }
  
  /**
   * Clears reject fields, registers the order under three keys and posts a cancel for its order
   * id, returning the request id to wait on.
   */
  public static String sendCancelRequest(FxcmPoller poller, MWOrder order)
  {
    order.setRejectCode(null);
    order.setRejectReason(null);
    
    Session2 session = poller.getSession();
    final String reqId = session.getSessionId() + "-" + requestCounter++;
  
    orderRequestIds.put(order.getOrderId(), reqId);
    orderRequestIds.put(order, reqId);
    orderRequestIds.put(reqId, reqId);
    
    poller.pendingOrders.put(reqId, order);
    
    FxAccount account = poller.getAccount();
    if (!CommonUtil.isEmpty(order.getAccountId()))
      account = (FxAccount)poller.accountsById.get(order.getAccountId());

    String request = CommonUtil.replace(orderCancelTemplate, "$REQUEST_ID$", reqId);
    request = CommonUtil.replace(request, "$SESSION_ID$", session.getSessionId());
    request = CommonUtil.replace(request, "$SERVER$", session.getServer());
    request = CommonUtil.replace(request, "$ACCOUNT_ID$", (account == null) ? order.getAccountId() : account.getSecondaryId());
    request = CommonUtil.replace(request, "$ORDER_ID$", order.getOrderId());
    
    sendRequest2(request, poller, false);
    
    return reqId;
  }
  
  /**
   * Skips the wait when either argument is null, when the id has already left pendingOrders, or
   * when the order already has a reject code, which covers replies handled inside sendRequest2
   * before this call.
   */
  private static void waitForOrderResponse(FxcmPoller poller, MWOrder order, String reqId)
  {
    if (reqId == null || order == null) return;
    // If order rejected, don't wait
    if (!poller.pendingOrders.containsKey(reqId) || !CommonUtil.isNullOrEmpty(order.getRejectCode()))
      return;
    
    waitOnOrder2(order, reqId);
  }
  
  @SneakyThrows
  private static void waitOnOrder2(MWOrder order, String reqId)
  {
    long ts = System.currentTimeMillis();
    
    try
    {
      // The wait object is looked up by request id, then by order, then by order id; if none is
      // mapped it logs and returns without an exception, and the finally block still clears the
      // keys.
      Object obj = null;
      if (!CommonUtil.isEmpty(reqId))
        obj = orderRequestIds.get(reqId);
      if (obj == null)
        obj = orderRequestIds.get(order);
      if (obj == null)
        obj = orderRequestIds.get(order.getOrderId());
      if (obj == null)
      {
        CommonUtil.log.warning("FXCMUtil::waitOnOrder() sync object not found");
        return;
      }
      synchronized(obj)
      {
        // wait releases the monitor until another thread calls notify on the same object or
        // WAIT_TIMEOUT passes; an interruption lands in the catch and the elapsed check below
        // decides the outcome.
        obj.wait(WAIT_TIMEOUT);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // The keys are removed on every exit, so a later wait for the same order cannot find a stale
      // object.
      if (!CommonUtil.isEmpty(reqId))
        orderRequestIds.remove(reqId);
      if (order != null)
      {
        orderRequestIds.remove(order);
        orderRequestIds.remove(order.getOrderId());
      }
    }
    
    ts = System.currentTimeMillis() - ts;
    // Decided by elapsed time, not by whether a notify arrived: woken after 1200 ms the method
    // returns, while an unanswered wait of about 30000 ms throws E_FXCM_ORDER_NO_RESPONSE.
    if (ts >= WAIT_TIMEOUT)
    {
      throw new MWException(ErrorCodes.E_FXCM_ORDER_NO_RESPONSE);
    }
  }

  /**
   * Rejects a limit or stop order priced too close to the market. Child orders, pip-based orders,
   * orders without a ticker and other order types are not checked.
   */
  @SneakyThrows
  private static void validateOrderPrice(MWOrder order)
  {
    if (order.hasParent() || order.isAdjustedUsePips())
      return;
    if (order.getTicker() == null) return;
    // Buys are compared with the ask and sells with the bid.
    float price = order.getTicker().getAskPrice();
    if (order.isSell())
      price = order.getTicker().getBidPrice();
    
    float diff = -1;
    MWInstrument instr = order.getAcctInstrument();
    switch (order.getType())
    {
    case LMT:
      diff = Math.abs(instr.round(order.getAdjustedLimitPrice() - price));
      break;
    case STP:
      diff = Math.abs(instr.round(order.getAdjustedAuxPrice() - price));
      break;
    default:
      break;
    }
    if (diff < 0) return;
    
    // The threshold is the smaller of the instrument's point size and ten minimum ticks: with a
    // 0.00001 tick and 0.0001 point size it is 0.0001, so a limit at 1.10050 against an ask of
    // 1.10045 (difference 0.00005) throws E_FXCM_ORDER_TOO_CLOSE_TO_PRICE.
    double versionTick = CommonUtil.roundDouble(instr.getMinTick() * 10, 8);
    double pointSize = (instr.getPointSize() < versionTick) ? instr.getPointSize() : versionTick;
    if (diff < pointSize)
    {
      throw new MWException(ErrorCodes.E_FXCM_ORDER_TOO_CLOSE_TO_PRICE);
    }
  }
  
  
  /**
   * Fills the placeholders still left in the request, deflates it, posts it to the session's plain
   * or secure servlet and passes the reply to the poller, returning the reply. A null poller or
   * session, or a disabled AccountService, returns "" without posting.
   */
  private static String sendRequest2(String request, FxcmPoller poller, boolean secure)
  {
    if (poller == null)
    {
      CommonUtil.log.warning("FXCMUtil::sendReqeust() poller is null!");
      return "";
    }
    
    Session2 session = poller.getSession();
    if (session == null)
    {
      CommonUtil.log.warning("FXCMUtil::sendReqeust() session is null!");
      return "";
    }
    
    String host = (secure) ? session.getSecureHost() : session.getHost();
    String url = (secure) ? session.getSecureUrl() : session.getUrl(); 
    // Two fresh ids are drawn on every call, even when the caller has already filled every
    // $REQUEST_ID$ and $REQUEST_ID2$, as the order methods do.
    final String reqId = session.getSessionId() + "-" + requestCounter++;
    final String reqId2 = session.getSessionId() + "-" + requestCounter++;
  
    request = CommonUtil.replace(request, "$SESSION_ID$", session.getSessionId());
    request = CommonUtil.replace(request, "$REQUEST_ID$", reqId);
    request = CommonUtil.replace(request, "$REQUEST_ID2$", reqId2);
    request = CommonUtil.replace(request, "$TRADER_ID$", session.getTraderId());
    request = CommonUtil.replace(request, "$SERVER$", session.getServer());
    // Accounts are looked up only when the placeholder remains: first the poller's account, then
    // the first FxAccount known to AccountService, and finally an empty value. Only this path
    // passes the id through encodeValue.
    if (request.indexOf("$ACCOUNT_ID$") >= 0)
    {
      FxAccount account = poller.getAccount();
      if (account == null)
      {
        CommonUtil.log.warning("FXCMUtil::sendRequest() active account not found!");
        
        Collection accounts = AccountService.getAccounts();
        for(Account acct : (Collection<Account>)accounts)
          if (acct instanceof FxAccount)
          {
            account = (FxAccount)acct;
            break;
          }
      }
      if (account != null)
      {
        if (CommonUtil.isEmpty(account.getSecondaryId()))
          CommonUtil.log.warning("FXCMUtil::sendRequest() ID2 is empty!");
        request = CommonUtil.replace(request, "$ACCOUNT_ID$", CommonUtil.encodeValue(account.getSecondaryId()));
      }
      else
      {
        CommonUtil.log.warning("FXCMUtil::sendRequest() unable to find FXCM account, setting to ''");
        request = CommonUtil.replace(request, "$ACCOUNT_ID$", "");
      }
    }
    
    synchronized (timestampFormat)
    {
      request = CommonUtil.replace(request, "$TIMESTAMP$", timestampFormat.format(new Date(AccountService.getServerTime())));
    }
    
    byte[] deflateBytes = DeflateUtil.deflate(CommonUtil.encodeBytes(
      request.getBytes()));

    Map headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(deflateBytes));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("PDAS_SID", "0");
    // This path sends PDAS_SID 0 and a different User-Agent from the login and history posts.
    headers.put("User-Agent", "QUOTES_MANAGER");
    headers.put("Host", host);
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");
    String theUrl = url + "/pdas/servlet?rnd=" + shortTimestamp();
  
    // Checked after the request is built, so the counters advance even when nothing is sent.
    if (AccountService.isDisabled())
      return "";
    
    String resp = HttpUtil.fetch(FxcmService.httpClient, theUrl, headers, null, READ_TIMEOUT);
    // The reply is handed over whether or not it is empty; order replies are processed here,
    // before the caller starts waiting.
    poller.processResponse2(resp);
    return resp;
  }

  /**
   * Uses the default bar count.
   */
  public synchronized static void requestHistoryBars(FxcmPoller poller, DataRequest request, MWInstrument instr, int interval, long endTime)
  {
    requestHistoryBars(poller, request, instr, interval, endTime, -1);
  }
  
  /**
   * Queues one bar-history request for the consumer thread instead of posting it. Synchronized on
   * the class, as is requestHistoryTicks, so the two do not interleave their use of
   * requestCounter.
   */
  public synchronized static void requestHistoryBars(FxcmPoller poller, DataRequest request, MWInstrument instr, int interval, long endTime, int maxBars)
  {
    // A count of zero or less means 300, and one is always added, so -1 asks for 301 bars and 100
    // for 101.
    if (maxBars <= 0) maxBars = 300;
    maxBars++;
    Session2 session = poller.getSession();
    // An end time no older than two minutes, or in the future, uses the live template, which has
    // no date range; older end times use the historical template, which runs from 19000101 to the
    // end time.
    boolean liveData = (endTime >= System.currentTimeMillis() - 120000);
    final String reqId = session.getSessionId() + "-" + requestCounter++;
    String template = (liveData) ? liveBarsTemplate : historicalBarsTemplate;
    
    String symbol = instr.getHistoricalSymbol(Enums.ServiceType.FXCM);
    if (CommonUtil.equal(symbol, "USDollar"))
      symbol = "USDOLLAR";
    
    String request2 = CommonUtil.replace(template, "$SESSION_ID$", session.getSessionId());
    request2 = CommonUtil.replace(request2, "$SYMBOL$", symbol);
    request2 = CommonUtil.replace(request2, "$REQUEST_ID$", reqId);
    request2 = CommonUtil.replace(request2, "$SERVER$", session.getServer());
    request2 = CommonUtil.replace(request2, "$MAX_BARS$", "" + maxBars);
    // Interval 1 maps to "1", 5 to "2", 30 to "4", and 60 or any other value to "6", so a 15 is
    // requested as "6".
    switch(interval)
    {
      case 1: request2 = CommonUtil.replace(request2, "$INTERVAL$", "1"); break;
      case 5: request2 = CommonUtil.replace(request2, "$INTERVAL$", "2"); break;
      case 30: request2 = CommonUtil.replace(request2, "$INTERVAL$", "4"); break;
      case 60: 
      default: request2 = CommonUtil.replace(request2, "$INTERVAL$", "6"); break;
    }
    // New formatters are built for each call and set to UTC, so the end date and time are sent in
    // UTC.
    SimpleDateFormat sdf1 = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
    sdf1.applyPattern("yyyyMMdd");
    sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
    SimpleDateFormat sdf2 = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
    sdf2.applyPattern("HH:mm:ss");
    sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
    synchronized(timestampFormat)
    {
      request2 = CommonUtil.replace(request2, "$TIMESTAMP$", timestampFormat.format(new Date(endTime)));
    }
    
    request2 = CommonUtil.replace(request2, "$END_DATE$", sdf1.format(new Date(endTime)));
    request2 = CommonUtil.replace(request2, "$END_TIME$", sdf2.format(new Date(endTime)));
    
    // The data request is registered under reqId before queuing, so the batch reply can be routed
    // back to it.
    poller.registerHistoryRequest(reqId, request);
    
    // The template is a bare message element without the fxmsg wrapper, which runDataConsumer
    // adds. It is sent only when the consumer thread runs with activeSession set, and add throws
    // IllegalStateException once 5000 requests are waiting.
    pendingRequests.add(request2);
  }
  
  /**
   * Unlike bar requests, this one is posted at once on the calling thread and its reply goes
   * straight to processResponse2. A live end time uses recentBarsTemplate, an older one
   * historicalRangeTemplate with an end date and time in UTC; both ask for up to 5000 entries.
   */
  public synchronized static void requestHistoryTicks(FxcmPoller poller, DataRequest request, MWInstrument instr, long endTime)
  {
    Session2 session = poller.getSession();
    
    boolean liveData = (endTime >= System.currentTimeMillis() - 120000);
    final String reqId = session.getSessionId() + "-" + requestCounter++;
    String template = (liveData) ? recentBarsTemplate : historicalRangeTemplate;
    
    String request2 = CommonUtil.replace(template, "$SESSION_ID$", session.getSessionId());
    request2 = CommonUtil.replace(request2, "$SYMBOL$", instr.getHistoricalSymbol(Enums.ServiceType.FXCM));
    request2 = CommonUtil.replace(request2, "$REQUEST_ID$", reqId);
    request2 = CommonUtil.replace(request2, "$SERVER$", session.getServer());
  
    SimpleDateFormat sdf1 = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
    sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
    sdf1.applyPattern("yyyyMMdd");
    SimpleDateFormat sdf2 = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
    sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
    sdf2.applyPattern("HH:mm:ss");

    request2 = CommonUtil.replace(request2, "$END_DATE$", sdf1.format(new Date(endTime)));
    request2 = CommonUtil.replace(request2, "$END_TIME$", sdf2.format(new Date(endTime)));
    byte[] deflateBytes = DeflateUtil.deflate(CommonUtil.encodeBytes(request2.getBytes()));

    Map headers = new LinkedHashMap();
    headers.put("Accept", "*/*");
    headers.put("PDAS_HEADER_DEFLATE", new String(deflateBytes));
    headers.put("sdas_response-format", "1");
    headers.put("sdas_serialization", "x");
    headers.put("User-Agent", "PDas");
    headers.put("Host", session.getHost());
    headers.put("Cache-Control", "no-cache");
    headers.put("Pragma", "no-cache");

    // Registered before the post so the reply, processed on this same thread, finds its data
    // request.
    poller.registerTickRequest(reqId, request);
    String url = session.getUrl() + "/pdas/servlet?rnd=" + shortTimestamp();
    String resp = HttpUtil.fetch(FxcmService.httpClient, url, headers, null, READ_TIMEOUT);
    poller.processResponse2(resp);
  }


  //==================================================================================
  // CONSUMER
  
  private static void runDataConsumer()
  {
    // Each pass drains every queued history request, joins them into one fxmsg document, posts it
    // on activeSession and gives the reply to dataHandler's poller, then sleeps for a second.
    while(!AccountService.isShutdown())
    {
      // Set on every pass, so the flag stays true while the loop runs and is cleared only after
      // shutdown ends it.
      consumerRunning = true;
      
      try {
      // nothing below declares MWException; this keeps its handler legal
      if (false) throw (MWException)null;
      
      List<String> requests = new ArrayList();
      // drainTo empties the queue even when no session is available, so requests drained while
      // activeSession is null are dropped.
      pendingRequests.drainTo(requests);
      // One read of the shared field keeps the whole post on the same session even if
      // connectSession replaces it meanwhile.
      Session2 session = activeSession; // grab a ref 
      
      if (!CommonUtil.isEmpty(requests) && session != null)
      {
        String request = reqHeader;
        for(String req : requests)
        {
          request += req;
        }
        
        request += reqFooter;
        
        byte[] deflateBytes = DeflateUtil.deflate(CommonUtil.encodeBytes(request.getBytes()));
  
        Map headers = new LinkedHashMap();
        headers.put("Accept", "*/*");
        headers.put("PDAS_HEADER_DEFLATE", new String(deflateBytes));
        headers.put("sdas_response-format", "1");
        headers.put("sdas_serialization", "x");
        headers.put("PDAS_SID", "0");
        headers.put("User-Agent", "PDas");
        headers.put("Host", session.getHost());
        headers.put("Cache-Control", "no-cache");
        headers.put("Pragma", "no-cache");
       
        String url = session.getUrl() + "/pdas/servlet?rnd=" + shortTimestamp();
        
        String resp = HttpUtil.fetch(FxcmService.httpClient, url, headers, null, READ_TIMEOUT);
        // The handler is also read once; with no handler or poller the reply is discarded.
        FxcmService handler = dataHandler;
        
        if (!CommonUtil.isEmpty(resp) && handler != null)
        {
          FxcmPoller poller = handler.getPoller();
          if (poller != null)
            poller.processResponse2(resp);
        }
      }
      
      
      } catch(MWException e) {
        CommonUtil.log.warning("FXCMUtil::consumeDataRequest() " + e.getMessage());
      }catch(Exception e) {
        e.printStackTrace();
      }
      
      try {
        // Requests queued during this second are sent together in the next batch.
        Thread.sleep(1000);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    
    // Reached only when AccountService reports shutdown.
    consumerRunning = false;
  }
  
  //==================================================================================
    
  
  public static Map orderRequestIds = Collections.synchronizedMap(new HashMap());
  
  private static long sessionCounter = 1L;
  /**
   * Shared by every session and never reset; almost every request id in this class takes the next
   * value.
   */
  private static long requestCounter = 1L;
  /**
   * Written by connectSession and read by the consumer thread.
   */
  private static Session2 activeSession;
  private static boolean consumerRunning = false;

  /**
   * Field whose text holds the ';'-separated session id and host in login replies.
   */
  private static final String SESSION_ID2 = "927";
  /**
   * Field whose non-empty text marks a failed login or status reply.
   */
  private static final String SESSION_STATUS = "9029";
  
  /**
   * Login message; $NEW_SESSION$ appears in two fields and the password slot takes the SHA-1 hex
   * digest.
   */
  private static String loginTemplate =
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"BE\" q=\"0\"><f n=\"112\">$NEW_SESSION$</f>" + 
  "<f n=\"336\">FXCM</f><f n=\"35\">BE</f><f n=\"553\">$USERNAME$</f><f n=\"554\">$PASSWORD_DIGEST$</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">aClientTransport</f><f n=\"9018\">C01.13.1411.1112</f></g>" +
  "<g><f n=\"9017\">aRemoteAddress</f><f n=\"9018\">$REMOTE_ADDR$</f></g>" +
  "<g><f n=\"9017\">aRemoteAppName</f><f n=\"9018\">ChartStation</f></g>" +
  "<g><f n=\"9017\">aRemoteAppCode</f><f n=\"9018\">ChartStation</f></g>" +
  "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">0</f></g>" +
  "<g><f n=\"9017\">EXTRA</f><f n=\"9018\">3,5,139,9,138</f></g></l>" +
  "<f n=\"923\">$NEW_SESSION$</f><f n=\"924\" t=\"i\">1</f><f n=\"SID\"></f></m></fxmsg>";

  /**
   * Session-status message sent after login and from connectSession; $SESSION_ID$ is filled from
   * the session and $REQUEST_ID$ from the counter.
   */
  private static String sessionStatusTemplate =
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"BE\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">BE</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">aClientTransport</f><f n=\"9018\">J7.00.1006.1610</f></g><g><f n=\"9017\">aRemoteAddress</f><f n=\"9018\">$REMOTE_ADDR$</f></g><g><f n=\"9017\">aRemoteAppName</f><f n=\"9018\">JAVA-API</f></g><g><f n=\"9017\">aRemoteAppCode</f><f n=\"9018\">ChartStation</f></g><g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">1022</f></g></l><f n=\"9089\">$SESSION_ID$</f><f n=\"923\">$REQUEST_ID$</f><f n=\"924\" t=\"i\">7</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";


  /**
   * Bare message element, wrapped later by the consumer; $MAX_BARS$ appears twice and the date
   * range runs from a fixed start to $END_DATE$ $END_TIME$.
   */
  private static String historicalBarsTemplate = 
"<m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" t=\"l\">$MAX_BARS$</f><l n=\"267\"><g><f n=\"269\">4</f></g><g><f n=\"269\">5</f></g><g><f n=\"269\">D</f></g><g><f n=\"269\">E</f></g><g><f n=\"269\">B</f></g><g><f n=\"269\">C</f></g><g><f n=\"269\">F</f></g><g><f n=\"269\">G</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">$INTERVAL$</f><f n=\"9012\">19000101</f><f n=\"9013\">00:00:00</f><f n=\"9014\">$END_DATE$</f><f n=\"9015\">$END_TIME$</f><f n=\"9021\" t=\"l\">$MAX_BARS$</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m>";
  
  /**
   * Same as the historical form without the date-range fields.
   */
  private static String liveBarsTemplate = 
"<m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" t=\"l\">$MAX_BARS$</f><l n=\"267\"><g><f n=\"269\">4</f></g><g><f n=\"269\">5</f></g><g><f n=\"269\">D</f></g><g><f n=\"269\">E</f></g><g><f n=\"269\">B</f></g><g><f n=\"269\">C</f></g><g><f n=\"269\">F</f></g><g><f n=\"269\">G</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">$INTERVAL$</f><f n=\"9021\" t=\"l\">$MAX_BARS$</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m>";
  
  /**
   * Full fxmsg document, posted directly by requestHistoryTicks for recent data.
   */
  private static String recentBarsTemplate = 
"<fxmsg v=\"pdas\"><m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" t=\"l\">5000</f><l n=\"267\"><g><f n=\"269\">0</f></g><g><f n=\"269\">1</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">0</f><f n=\"9021\" t=\"l\">5000</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  /**
   * Full fxmsg document with a fixed start date and the caller's end date and time.
   */
  private static String historicalRangeTemplate = 
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" t=\"l\">5000</f><l n=\"267\"><g><f n=\"269\">0</f></g><g><f n=\"269\">1</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">0</f><f n=\"9012\">19000101</f><f n=\"9013\">00:00:00</f><f n=\"9014\">$END_DATE$</f><f n=\"9015\">$END_TIME$</f><f n=\"9021\" t=\"l\">5000</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  private static String pingTemplate =
"<fxmsg v=\"pdas\"><m t=\"g\" q=\"0\"><f n=\"SID\">$SESSION_ID$</f><f n=\"263\">0</f><f n=\"35\">g</f><f n=\"625\">$SERVER$</f><f n=\"336\">FXCM</f><f n=\"335\">$REQUEST_ID$</f></m></fxmsg>";
  
  /**
   * The U54 query templates below share one shape and differ mainly in the value of field 9028 and
   * in whether they carry TraderID or a timestamp.
   */
  private static String requestStatusTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">3</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  private static String traderInfoTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">5</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  private static String cancelRequestTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">9</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  private static String tradeListTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">23</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  private static String orderHistoryTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">138</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  private static String accountStatusTemplate =
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">10</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  private static String accountListTemplate =
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">size</f><f n=\"9018\">30</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">67</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  /**
   * Fallback opening-order message, with Stage O and an empty TradeID.
   */
  private static String newOrderTemplate = 
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g>" +
  "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>" +
  "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>" +
  "<g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g>" +
  "<g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">RateId</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  // start of a market order; the optional groups and the closing part are appended
  private static final String traderTemplate = 
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">$OPEN$</f></g>" +
  "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g>" +
  "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>";
  
  // start of a net order attached to a parent; the optional groups and the closing part are appended
  private static final String netOrderPegTemplate = 
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g>" +
  "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$OFFER_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>";
  
  /**
   * Closing order on an existing trade, with Stage C; $ORDER_TYPE$ is "34" or "12" depending on
   * isMt4Session.
   */
  private static String orderTemplate = 
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g>" +
  "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g>" +
  "<g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g>" +
  "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g>" +
  "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>" +
  "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>" +
  "<g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g>" +
  "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>" +
  "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l>" +
  "<f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  private static String trailOrderTemplate = 
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g>" +
  "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g>" +
  "<g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g>" +
  "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g>" +
  "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>" +
  "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>" +
  "<g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>" +
  "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>" +
  "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l>" +
  "<f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  /**
   * Pip-based closing order; $PIPS$ is the signed distance and $PEG_TYPE$ is 0 for limits and 1
   * otherwise.
   */
  private static String pegOrderTemplate = 
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g>" +
  "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g>" +
  "<g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g>" +
  "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g>" +
  "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>" +
  "<g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g>" +
  "<g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">$PEG_TYPE$</f></g>" +
  "<g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g>" +
  "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>" +
  "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l>" +
  "<f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  private static String pegTrailOrderTemplate = 
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g>" +
  "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g>" +
  "<g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g>" +
  "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g>" +
  "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>" +
  "<g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g>" +
  "<g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">1</f></g>" +
  "<g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>" +
  "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>" +
  "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l>" +
  "<f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  /**
   * Batch wrapper around one inner order: $REQUEST_ID$ names the batch and $REQUEST_ID2$ the inner
   * order, whose QID is what the net-close path waits on.
   */
  private static String batchOrderTemplate = 
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">34</f><l n=\"9036\"><g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">RateId</f><f n=\"9018\"></f></g><g><f n=\"9017\">NET_QTY_FLG</f><f n=\"9018\">Y</f></g><g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">2</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g></l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  private static String batchTrailOrderTemplate = 
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">34</f><l n=\"9036\"><g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">RateId</f><f n=\"9018\"></f></g><g><f n=\"9017\">NET_QTY_FLG</f><f n=\"9018\">Y</f></g><g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">2</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g></l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Header of the multi-item batch built by sendOrderBatch, which appends items and then
   * batchCloseTemplate.
   */
  private static String batchOpenTemplate = 
"<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">34</f><l n=\"9036\">";
  
  private static String batchCloseTemplate = 
"</l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  /**
   * Hedging-account item, without a Quantity group.
   */
  private static String batchItemTemplate = 
"<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g>" +
  "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">AtMarket</f><f n=\"9018\">0</f></g><g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">TrailStep</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">NET_QTY_FLG</f><f n=\"9018\">Y</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">$COUNT$</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g>";
  
  /**
   * Non-hedging item; carries $QUANTITY$.
   */
  private static String batchItemNoRateTemplate = 
"<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g>" +
  "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">Side</f><f n=\"9018\"></f></g><g><f n=\"9017\">AtMarket</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">$COUNT$</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g>";
  
  /**
   * Cancel message naming the order by $ORDER_ID$.
   */
  private static String orderCancelTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>" +
  "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l>" +
  "<f n=\"9020\" t=\"i\">2</f><f n=\"9028\">19</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  /**
   * Rate-based modify; all three trail fields are fixed at 0.
   */
  private static String modifyOrderTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g>" +
  "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>" +
  "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g></l>" +
  "<f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  private static String pegModifyTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g>" +
  "<g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g>" +
  "<g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">$PEG_TYPE$</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l>" +
  "<f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  private static String pegTrailModifyTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g>" +
  "<g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g>" +
  "<g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">1</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l>" +
  "<f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  private static String trailModifyTemplate =
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g>" +
  "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g>" +
  "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g>" +
  "<g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l>" +
  "<f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  /**
   * Two-level batch; sendRequest2 fills both request-id placeholders with separate ids.
   */
  private static String batchCancelTemplate =
"<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f>" +
  "<f n=\"9028\">46</f><l n=\"9036\"><g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
  "<l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
  "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g>" +
  "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l>" +
  "<f n=\"9020\" t=\"i\">2</f><f n=\"9028\">46</f><f n=\"SID\">$SESSION_ID$</f></g></l>" +
  "<f n=\"9073\" t=\"i\">1</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  
  /**
   * Header used when the orders form a new group.
   */
  private static String batchOcaFirstHeaderTemplate = 
"<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"1385\" t=\"i\">1</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">131</f><l n=\"9036\">";
  
  /**
   * One order in a new group; $SEQ$ is "2" for the last order and "1" for the others.
   */
  private static String batchOcaItemTemplate = 
  "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
    "<l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g>" +
    "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
    "<g><f n=\"9017\">CONTINGENCY_TYPE</f><f n=\"9018\">1</f></g>" +
    "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l>" +
    "<f n=\"9020\" t=\"i\">$SEQ$</f><f n=\"9028\">131</f><f n=\"SID\">$SESSION_ID$</f></g>";
    
  private static String batchFooterTemplate = 
  "</l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  // OCA's
  private static String batchOcaHeaderTemplate = 
"<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">131</f><l n=\"9036\">";
  
  /**
   * One order joining an existing group named by $OCA_ID$.
   */
  private static String batchOcaItemCloseTemplate = 
  "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f>" +
    "<l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g>" +
    "<g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g>" +
    "<g><f n=\"9017\">CONTINGENCY_ID</f><f n=\"9018\">$OCA_ID$</f></g>" +
    "<g><f n=\"9017\">CONTINGENCY_TYPE</f><f n=\"9018\">1</f></g>" +
    "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l>" +
    "<f n=\"9020\" t=\"i\">2</f><f n=\"9028\">131</f><f n=\"SID\">$SESSION_ID$</f></g>";
    
  private static String batchFooterCloseTemplate = 
  "</l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Sent by requestTradeHistory; field 9028 is 2.
   */
  private static String requestCloseAllTemplate =
"<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">2</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

  /**
   * Wrapper that turns the consumer's joined bare message elements into one document.
   */
  private static String reqHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\">";
  private static String reqFooter = "</fxmsg>";

  /**
   * Capacity 5000; requestHistoryBars uses add, which throws when the queue is full.
   */
  private static BlockingQueue pendingRequests = new LinkedBlockingQueue(5000); 
  /**
   * Shared formatter in UTC; every use synchronizes on this instance.
   */
  private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
  static {
    timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }
  
  /**
   * Set outside this class; the consumer gives batch replies to its poller and drops them while it
   * is null.
   */
  public static FxcmService dataHandler;
}
