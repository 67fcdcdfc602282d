/*
 * Logs in to a market-data provider over HTTP, loads its instrument master files, and serves
 * instrument searches, live quotes and historical ticks and bars. login checks the subscription
 * status, posts the credentials, stores the returned auth token and server lists, then schedules
 * the session check, master-file refresh, connection poll, session renewal and daily tasks.
 * Instruments from the two master files are kept in primary and secondary lists, with maps from
 * "SYMBOL:EXCHANGE" keys to provider tokens. resolveToken2 turns an MWInstrument into a token and
 * registers it in instrumentsByToken, so quote lines that arrive later can be routed back to their
 * instruments. Each HTTP request after login carries the token through buildHeaders.
 */
package app.truedata;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.QuoteSnapshot;
import com.melsanex.platform.service.history.ServiceBase;

import bars.Bar;
import app.bars.Bar2;
import bars.BarFactory;
import app.data.Instrument2;
import app.cloud.AppSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class TrueDataService extends ServiceBase
{
  private static final String baseUrl = "http://feed.truedata.in/";

  /**
   * Session token from the first field of the OK login response; buildHeaders sends it in the
   * X-Authz header of every later request.
   */
  private String authToken;
  /**
   * Millisecond time parsed from login field 4 using the day format.
   */
  private long expiryDate;
  private int daysRemaining;
  /**
   * Default used when the login response has fewer than six fields; otherwise replaced by field 5.
   */
  private int maxConnections = 200;
  private int reconnectCount;
  private String serverId;
  /**
   * Host list from a "PUB|" login field; the first entry becomes feedHost the first time a live or
   * tick request needs one.
   */
  private List<String> publishServers;
  /**
   * Host list from an "IDH|" login field; the first entry becomes secondaryServer for daily and
   * older intraday bar requests.
   */
  private List<String> idhServers;
  private String secondaryServer;
  private String feedHost;
  /**
   * Sequence text from the last 'S' line of a quote response, sent back on the next MDATA poll;
   * empty means no sequence is appended.
   */
  private String pollSequence = "";
  /**
   * Cached start of the current day in the default time zone, refreshed by getSessionStartTime
   * once it is more than a day old; zero forces the first computation.
   */
  private long sessionStart;
  /**
   * Handle of the scheduled daily task; kept so that teardown can cancel it.
   */
  ScheduledFuture dailyTask;
  /**
   * Credentials of the active session, reused by heartbeat, logout and feed URLs; null means not
   * logged in, which makes fetchTicks and getHistoricalBars return empty results.
   */
  private LoginRequest login;
  private Runnable dailyRunnable = new RefreshTask(this);

  /**
   * Paging cursor lines ('#' lines) per token for today's tick download; entries are removed by
   * onInstrumentUpdate.
   */
  private Map<String, String> tickPageCursors = Collections.synchronizedMap(new HashMap<String, String>());
  /**
   * Cursor per token taken from '#' lines of bar responses.
   */
  private Map<String, String> barPageCursors = Collections.synchronizedMap(new HashMap<String, String>());

  /**
   * The three formats are set to the default time zone in the constructor, so every parsed or
   * formatted time uses that zone.
   */
  private SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
  private SimpleDateFormat secondDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
  private SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

  /**
   * Instruments and tokens from the first master file; loadMasterFiles replaces these references
   * as a whole instead of changing the collections.
   */
  private List<Instrument2> primaryInstruments = new ArrayList<>();
  private Map<String, String> primaryTokens = new HashMap<>();
  /**
   * Instruments and tokens from the second master file, which readInstruments2 reads as continuous
   * futures.
   */
  private List<Instrument2> secondaryInstruments = new ArrayList<>();
  private Map<String, String> secondaryTokens = new HashMap<>();
  /**
   * Instruments keyed by token, and for index instruments also by symbol, filled only through
   * resolveToken2; processLiveData3 uses it to route quote lines.
   */
  private Map<String, List<MWInstrument>> instrumentsByToken = Collections.synchronizedMap(new HashMap<String, List<MWInstrument>>());
  /**
   * Two-way token/symbol maps filled from 'I' lines in the token list and in quote responses.
   */
  private Map<String, String> symbolByToken = Collections.synchronizedMap(new HashMap<String, String>());
  private Map<String, String> tokenBySymbol = Collections.synchronizedMap(new HashMap<String, String>());

  /**
   * Sets up empty server lists so that login responses without PUB or IDH fields still leave valid
   * lists.
   */
  public TrueDataService()
  {
    super(new Preferences());
    publishServers = new ArrayList<String>();
    idhServers = new ArrayList<String>();
    minuteDateFormat.setTimeZone(CommonUtil.DEFAULT_TIME_ZONE);
    secondDateFormat.setTimeZone(CommonUtil.DEFAULT_TIME_ZONE);
    dayDateFormat.setTimeZone(CommonUtil.DEFAULT_TIME_ZONE);
  }

  @Override
  protected void onConnected()
  {
    // Only an active service starts a reconnect; otherwise the connect event is ignored.
    if (isActive())
    {
      CommonUtil.log.info("TrueDataService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  @Override
  public boolean login(LoginRequest request, boolean test) throws MWException
  {
    try
    {
      // Ends any earlier session for these credentials before starting a new one; logout2 only
      // logs problems, so a failed logout does not block the login.
      logout2(request); // ensure we are logged out
      Map<String, String> headers = new HashMap<>();
      headers.put("Content-Type", "application/x-www-form-urlencoded");
      headers.put("Cache-Control", "no-cache");

      // Check the user, machine access and subscription expiry
      String url = "https://www.truedata.in/getstatus2.php?userid=" + UrlEncoder.encode(request.getUserId())
          + "&product=9&serialkey=" + UrlEncoder.encode(AppSettings.getSerialKey());
      // The serial key is left out of the logged url
      String logUrl = "https://www.truedata.in/getstatus2.php?userid=" + UrlEncoder.encode(request.getUserId())
          + "&product=9";
      String response = "";
      try
      {
        // A failure here is only logged; the response stays empty and all status checks below are
        // skipped, so login goes on to the credential post.
        response = HttpUtil.get(url, headers, null);
      }
      catch (Exception ex)
      {
        CommonUtil.log.warning("TrueDataService::connect() error checking maching access: " + logUrl + " " + ex.getMessage());
      }
      // The status text is trimmed and has spaces and "<br>" removed, so "false | true" becomes
      // "false|true" before the checks.
      if (!CommonUtil.isEmpty(response))
      {
        response = CommonUtil.trim(response);
        response = CommonUtil.replace(response, " ", "");
        response = CommonUtil.replace(response, "<br>", "");
        if (CommonUtil.startsWithIgnoreCase(response, "false"))
        {
          CommonUtil.log.warning("TrueDataService::connect() " + logUrl);
          CommonUtil.log.warning("TrueDataService::connect() " + response);
          throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, Messages.get("E_TD_USER_NO_EXISTS", request.getUserId()));
        }
        // Fields are split on '|': field 1 "false" means the machine does not match, and field 2
        // holds the days left, where a negative value fails the login and 0 to 7 shows a warning
        // dialog but continues.
        List<String> respList = CommonUtil.split(response, '|');
        if (respList.size() > 1)
        {
          String s = respList.get(1);
          if (CommonUtil.equalsIgnoreCase(s, "false"))
          {
            CommonUtil.log.warning("TrueDataService::connect() (2) " + logUrl);
            CommonUtil.log.warning("TrueDataService::connect() (2) " + response);
            throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, Messages.get("E_TD_MACHINE_ID_NO_MATCH", request.getUserId()));
          }
          if (respList.size() > 2)
          {
            int daysLeft = CommonUtil.parseInt(respList.get(2));
            if (daysLeft < 0)
              throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, Messages.get("E_TD_SUB_EXPIRED"));
            if (daysLeft < 8)
              UIUtil.showMessage(UIUtil.getMainWindow(), Messages.get("TITLE_TD_SUB_EXPIRES", daysLeft),
                  Messages.get("MSG_TD_SUB_EXPIRES", daysLeft), null);
          }
        }
      }

      // Posts the user id and password as a form body with a 60-second timeout; a non-OK HTTP code
      // fails the login with that code.
      HttpResponse loginResponse = HttpUtil.request(baseUrl + "IDAUTH/Login.aspx",
          headers,
          "UserId=" + UrlEncoder.encode(request.getUserId()) + "&Provider=TRUEDATA&Password=" + UrlEncoder.encode(request.getPassword()),
          "application/x-www-form-urlencoded",
          60000);

      if (!loginResponse.isOk())
        throw new MWException(loginResponse.getCode(), OrderErrorCodes.E_CONNECTION_FAILED, new Object[] { loginResponse.getCode() });

      // The reply must hold at least a token and a status code; shorter content is logged and
      // returned as the error message.
      List<String> list = CommonUtil.tokenize(loginResponse.getContent());
      if (list.size() < 2)
      {
        CommonUtil.log.warning("TrueDataService::connect() unexpected response from server: " + loginResponse.getContent());
        throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, loginResponse.getContent());
      }

      // Only "OK" goes on; EX, IV and DU map to fixed messages, and any other code is reported as
      // unrecognized.
      String code = list.get(1);
      switch (code)
      {
        case "OK":
          // A test login stops here: it logs out again and returns true without storing the token,
          // changing the running state or starting any task.
          if (test)
          {
            logout2(request);
            return true;
          }
          // Later fields are optional and read by position, so a short reply leaves the earlier
          // values in place, for example the default of 200 connections.
          authToken = list.get(0);
          if (list.size() >= 3)
            daysRemaining = CommonUtil.parseInt(list.get(2));
          if (list.size() >= 4)
            serverId = list.get(3);
          if (list.size() >= 5)
            expiryDate = parseTime(list.get(4), dayDateFormat);
          if (list.size() >= 6)
            maxConnections = CommonUtil.parseInt(list.get(5));
          // Fields 7 and 8 may each carry either server list; the prefix decides which list is
          // replaced, so their order does not matter.
          if (list.size() >= 8)
          {
            String s = list.get(7);
            if (s.startsWith("PUB|"))
              publishServers = CommonUtil.split(s.substring(4), ',');
            if (s.startsWith("IDH|"))
              idhServers = CommonUtil.split(s.substring(4), ',');
          }
          if (list.size() >= 9)
          {
            String s = list.get(8);
            if (s.startsWith("PUB|"))
              publishServers = CommonUtil.split(s.substring(4), ',');
            if (s.startsWith("IDH|"))
              idhServers = CommonUtil.split(s.substring(4), ',');
          }
          // Storing the request marks the session as logged in for heartbeat, logout and the feed
          // URLs.
          login = request;
          break;
        case "EX":
          throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, "Subscription Expired");
        case "IV":
          throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, "Invalid User Id and/or Password");
        case "DU":
          throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, "Duplicate login");
        default:
          throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, "Unrecognized Response Code: " + code);
      }
    }
    catch (MWException ex)
    {
      // Errors already in the service's own form pass through unchanged; any other exception is
      // wrapped as a connection failure carrying its message.
      throw ex;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, ex.getMessage());
    }
    // State is reset only after a successful, non-test login.
    lastSyncTime = now();
    running = true;
    reconnectCount = 0;

    // Tasks are scheduled and master files loaded only on a first login; a reconnect skips this
    // block and only restarts the threads.
    if (!reconnecting)
    {
      TaskScheduler.schedule(new SessionCheckTask(this), 110 * 1000);

      loadMasterFiles();
      // File.lastModified returns 0 when the zip is missing, which always triggers an immediate
      // refresh.
      long lastUpdated = new File(getDataDir(), "master1.zip").lastModified();
      // The refresh target is eight hours after the session start.
      long sessStart = getSessionStartTime() + 8 * 60 * 60 * 1000;

      // Task for daily refresh
      DailyRefreshTask refresh = new DailyRefreshTask(this);
      // Refresh now if the zip is older than a day before the target, or older than a target that
      // has already passed. Example: session start 00:00, target 08:00, now 10:00, zip saved at
      // 07:00 gives an immediate refresh; a zip saved at 09:00 schedules the next one for tomorrow
      // 08:00.
      if (lastUpdated < sessStart - 24 * 60 * 60 * 1000 || lastUpdated < sessStart && sessStart <= System.currentTimeMillis())
        TaskScheduler.execute(refresh);
      else
      {
        // Set up daily refresh to occur 8 hours after trading session start
        if (sessStart < System.currentTimeMillis())
          sessStart += 24 * 60 * 60 * 1000;
        TaskScheduler.schedule(refresh, sessStart - System.currentTimeMillis());
      }

      // Connection polling starts half a second after login.
      TaskScheduler.schedule(new ConnectionPollTask(this), 500);

      // Schedule the session renewal task at the next five minute boundary
      long nextHeartbeat = CommonUtil.roundToFiveMinutes(now());
      // The rounded time may fall before now, so it is moved forward five minutes to keep the
      // delay positive.
      if (nextHeartbeat < now())
        nextHeartbeat += 5 * 60 * 1000;
      TaskScheduler.schedule(new SessionRenewTask(this), nextHeartbeat - System.currentTimeMillis());

      // Daily task at the next session start time + 1 minute
      long next = getSessionStartTime() + 24 * 60 * 60 * 1000 + 60 * 1000 - System.currentTimeMillis();
      // Delay to one minute after the next session start; the handle is kept so teardown can
      // cancel it.
      dailyTask = TaskScheduler.schedule(dailyRunnable, next);
    }

    startThreads();
    return true;
  }

  /**
   * Ends the provider session for the given credentials; a null request does nothing, and a non-OK
   * reply or any first token other than "LX" is only logged.
   */
  private void logout2(LoginRequest loginReq)
  {
    if (loginReq == null)
      return;

    Map<String, String> headers = buildHeaders();
    headers.put("Content-Type", "application/x-www-form-urlencoded");
    HttpResponse response = HttpUtil.request(baseUrl + "IDAUTH/Logout.aspx",
            headers,
            "UserId=" + UrlEncoder.encode(loginReq.getUserId()) + "&Provider=TRUEDATA&Password=" + UrlEncoder.encode(loginReq.getPassword()),
            "application/x-www-form-urlencoded",
            60000);
    if (!response.isOk())
    {
      CommonUtil.log.warning("TrueDataService::logout() unexpected response code: " + response.getCode() + " content: " + response.getContent());
      return;
    }
    List<String> list = CommonUtil.tokenize(response.getContent());
    if (list.size() < 1)
      return;
    String code = list.get(0);
    if (!CommonUtil.isEqual(code, "LX"))
      CommonUtil.log.warning("TrueDataService::logout() unable to logout: " + code);
  }

  /**
   * Returns false without a request when there is no session, the service is stopping, or it is
   * inactive; otherwise true only for an OK reply whose first token is "CN", and false for any
   * other reply or exception.
   */
  boolean sendHeartBeat2()
  {
    LoginRequest loginReq = login;
    if (loginReq == null || getStopping() || !isActive())
      return false;

    Map<String, String> headers = buildHeaders();
    headers.put("Content-Type", "application/x-www-form-urlencoded");
    String data = "UserId=" + UrlEncoder.encode(loginReq.getUserId()) + "&Provider=TRUEDATA&Password=" + UrlEncoder.encode(loginReq.getPassword());
    try
    {
      HttpResponse response = HttpUtil.request(baseUrl + "IDAUTH/Heartbeat.aspx",
          headers,
          data,
          "application/x-www-form-urlencoded",
          60000);
      if (!response.isOk())
      {
        CommonUtil.log.warning("TrueDataService::sendHeartBeat() unexpected response code: " + response.getCode() + " content: " + response.getContent());
        return false;
      }
      List<String> list = CommonUtil.tokenize(response.getContent());
      if (list.size() == 0 || !CommonUtil.isEqual(list.get(0), "CN"))
      {
        CommonUtil.log.warning("TrueDataService::sendHeartBeat() unable to complete heartbeat: " + response.getContent());
        return false;
      }
      return true;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return false;
  }

  /**
   * Tears the session down: logs out, cancels the daily task, and in the finally block clears
   * running, the refresh timer and login whether or not the logout failed.
   */
  @Override
  public void loadInstruments()
  {
    // Raising stopping first makes the quote poll and snapshot return early while teardown runs.
    stopping = true;
    try
    {
      logout2(login);
      if (dailyTask != null)
        dailyTask.cancel(true);
      dailyTask = null;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      running = false;
      stopRefreshTimer();
      stopping = false;
      login = null;
    }
  }

  /**
   * Same teardown as loadInstruments but without the logout request.
   */
  @Override
  protected void unregisterService()
  {
    stopping = true;
    try
    {
      if (dailyTask != null)
        dailyTask.cancel(true);
      dailyTask = null;
    }
    finally
    {
      running = false;
      stopRefreshTimer();
      stopping = false;
      login = null;
    }
  }

  @Override
  public boolean isStale(MWInstrument instr)
  {
    return false;
  }

  /**
   * Primary matches are added before secondary ones, so they come first in the result.
   */
  @Override
  protected List<MWInstrument> findInstruments(String symbol, String desc, InstrumentType type, String currency, String exchange, boolean inclExpired)
  {
    List<MWInstrument> result = new ArrayList<MWInstrument>();
    addMatchingInstruments(result, primaryInstruments, symbol, desc, type, currency, exchange, inclExpired);
    addMatchingInstruments(result, secondaryInstruments, symbol, desc, type, currency, exchange, inclExpired);
    return result;
  }

  /**
   * Empty text filters and a null type match everything; symbol is a case-insensitive prefix,
   * exchange an exact case-insensitive match, and description a substring. Expired instruments are
   * dropped unless requested, and an exception on one instrument skips only that entry.
   */
  private void addMatchingInstruments(List<MWInstrument> result, List<Instrument2> instruments, String symbol, String desc, InstrumentType type, String currency, String exchange, boolean inclExpired)
  {
    for (Instrument2 i : instruments)
    {
      try
      {
        if (!CommonUtil.isEmpty(symbol) && !CommonUtil.startsWithIgnoreCase(i.getSymbol(), symbol))
          continue;
        if (!CommonUtil.isEmpty(exchange) && !CommonUtil.equalsIgnoreCase(exchange, i.getExchange()))
          continue;
        if (type != null && type != i.getType())
          continue;
        if (!CommonUtil.isEmpty(desc) && !CommonUtil.containsIgnoreCase(i.getDescription(), desc))
          continue;
        if (!inclExpired && i.getExpiryDate() != null && i.getExpiryDate().getTime() < now())
          continue;
        // An instrument already registered for this symbol and exchange is reused; otherwise a new
        // one is built and tagged with this service's source.
        MWInstrument instr = MWInstrument.get(i.getSymbol(), i.getExchange(), getServiceType());
        if (instr == null)
        {
          instr = i.toMWInstrument();
          instr.setSource(getSource());
        }
        result.add(instr);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Searches only the primary list. The currency argument is compared against the instrument's
   * exchange, and an expiry matches within one day, so a request for midnight matches a contract
   * expiring at 17:00 the same day.
   */
  @Override
  protected List<MWInstrument> findOptions(String underlying, InstrumentType type, String currency, OptionType optType, Long expiryTime, Double strike, boolean expired)
  {
    List<MWInstrument> result = new ArrayList<MWInstrument>();
    for (Instrument2 i : primaryInstruments)
    {
      try
      {
        if (!i.getType().isOption())
          continue;
        if (type != null && i.getType() != type)
          continue;
        if (!CommonUtil.isEmpty(underlying) && !CommonUtil.equalsIgnoreCase(i.getUnderlying(), underlying))
          continue;
        if (!CommonUtil.isEmpty(currency) && !CommonUtil.equalsIgnoreCase(currency, i.getExchange()))
          continue;
        if (optType != null && i.getOptionType() != optType)
          continue;
        if (expiryTime != null && Math.abs(i.getExpiryTime() - expiryTime.longValue()) > 24 * 60 * 60 * 1000)
          continue;
        // Strike is compared with exact double equality.
        if (strike != null && i.getStrikePrice() != strike.doubleValue())
          continue;
        if (!expired && i.getExpiryDate() != null && i.getExpiryDate().getTime() < now())
          continue;
        MWInstrument instr = MWInstrument.get(i.getSymbol(), i.getExchange(), getServiceType());
        if (instr == null)
        {
          instr = i.toMWInstrument();
          instr.setSource(getSource());
        }
        result.add(instr);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Returns distinct expiry times in the order first found; the list lookup is linear in the
   * number of expiries.
   */
  @Override
  protected List<Long> findOptionExpiries(String underlying, InstrumentType type, String currency)
  {
    List<Long> result = new ArrayList<Long>();
    for (Instrument2 i : primaryInstruments)
    {
      try
      {
        if (!i.getType().isOption())
          continue;
        if (type != null && i.getType() != type)
          continue;
        if (!CommonUtil.isEmpty(underlying) && !CommonUtil.equalsIgnoreCase(i.getUnderlying(), underlying))
          continue;
        if (!CommonUtil.isEmpty(currency) && !CommonUtil.equalsIgnoreCase(currency, i.getExchange()))
          continue;
        if (result.contains(i.getExpiryTime()))
          continue;
        result.add(i.getExpiryTime());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Distinct strikes for options whose expiry lies within a day of the requested time, or for all
   * expiries when it is null.
   */
  @Override
  protected List<Double> findOptionStrikes(String underlying, InstrumentType type, String currency, Long expiryTime)
  {
    List<Double> result = new ArrayList<Double>();
    for (Instrument2 i : primaryInstruments)
    {
      try
      {
        if (!i.getType().isOption())
          continue;
        if (type != null && i.getType() != type)
          continue;
        if (!CommonUtil.isEmpty(underlying) && !CommonUtil.equalsIgnoreCase(i.getUnderlying(), underlying))
          continue;
        if (!CommonUtil.isEmpty(currency) && !CommonUtil.equalsIgnoreCase(currency, i.getExchange()))
          continue;
        if (expiryTime != null && Math.abs(i.getExpiryTime() - expiryTime.longValue()) > 24 * 60 * 60 * 1000)
          continue;
        if (result.contains(i.getStrikePrice()))
          continue;
        result.add(i.getStrikePrice());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return result;
  }

  @Override
  protected void onLevel1Changed(List<LiveTicker> added, List<LiveTicker> removed)
  {
    // The added and removed lists are not read: each call reloads the token list and resubscribes
    // every current instrument.
    if (!isActive())
      return;
    try
    {
      // The first publish server is picked lazily; an empty list makes get(0) throw, which the
      // catch below logs.
      if (CommonUtil.isEmpty(feedHost))
        feedHost = publishServers.get(0);
      String url = "http://" + feedHost + "/mxds/idmdata.aspx?cmd=I," + login.getUserId();

      String response = HttpUtil.getWithParams(url, buildHeaders(), Collections.<String, String>emptyMap(), 30000);

      BufferedReader reader = new BufferedReader(new StringReader(response));
      // The next line is read in the finally block, so the continue for non-'I' lines still moves
      // forward.
      for (String s = reader.readLine(); s != null;)
      {
        try
        {
          List<String> line = CommonUtil.split(s, ',');
          String token = line.get(0);
          if (token.charAt(0) != 'I')
            continue;
          // The token is the first field without its leading 'I', and field 1 is the symbol.
          symbolByToken.put(token.substring(1), line.get(1));
          tokenBySymbol.put(line.get(1), token.substring(1));
        }
        finally
        {
          s = reader.readLine();
        }
      }
      // Builds a comma-separated token list for all current tickers; resolveToken2 also registers
      // each instrument so incoming quotes can be matched.
      String symbols = "";
      for (LiveTicker ticker : getInstruments())
      {
        if (!CommonUtil.isEmpty(symbols))
          symbols += ",";
        symbols += resolveToken2(ticker.getInstrument());
      }
      url = "http://" + feedHost + "/mxds/idmdata.aspx?cmd=SUB," + login.getUserId();
      CommonUtil.log.info("TrueDataService::subscribeLevel1() url: " + url + " tokens: " + symbols);
      // The token list is posted as an octet-stream body; the reply is only logged.
      response = HttpUtil.post(url, buildHeaders(), symbols, "application/octet-stream", 30000);
      CommonUtil.log.info("TrueDataService::subscribeLevel1() response " + response);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // Load an initial snapshot of the subscribed instruments
    bookUpdateLoop();
  }

  /**
   * Dropping both cursors makes the next fetch of today's ticks start again from page 0.
   */
  @Override
  public void onInstrumentUpdate(MWInstrument instr)
  {
    String token = resolveToken2(instr);
    if (CommonUtil.isEmpty(token))
      return;

    // Invalidate the cursors
    tickPageCursors.remove(token);
    barPageCursors.remove(token);
  }

  /**
   * Returns true when there is nothing to poll, after a successful poll, or after a read timeout,
   * and false after an HTTP error or any other exception.
   */
  boolean pollQuotes2()
  {
    if (!hasLevel1() || reconnecting || stopping)
      return true;
    if (CommonUtil.isEmpty(feedHost))
      feedHost = publishServers.get(0);
    String url = "http://" + feedHost + "/mxds/idmdata.aspx?cmd=MDATA," + login.getUserId();
    // Sends back the sequence from the last 'S' line, for example ",1234" after a line "S1234".
    if (!CommonUtil.isEmpty(pollSequence))
      url += "," + pollSequence;
    try
    {
      HttpResponse response = HttpUtil.request(url, buildHeaders(), null, null, 15000);
      if (!response.isOk())
      {
        CommonUtil.log.warning("TrueDataService::pollQuotes() error polling quotes: " + response.getCode());
        return false;
      }
      String data = response.getContent();
      // A reply starting with '!' is logged instead of parsed.
      if (data.startsWith("!"))
        CommonUtil.log.warning("TrueDataService::pollQuotes() " + data);
      else
        processLiveData3(data, false);
      return true;
    }
    catch (Exception ex)
    {
      // Ignore read timeout and try again
      CommonUtil.log.warning("TrueDataService::pollQuotes() error polling quotes: " + ex.getMessage());
      if (CommonUtil.indexOf(ex.getMessage(), "timed out") >= 0)
        return true;

      return false;
    }
  }

  /**
   * Posts all subscribed tokens in one SNAPM request and handles the reply as a snapshot, so trade
   * lines update the ticker without marking it changed.
   */
  void bookUpdateLoop()
  {
    if (!hasLevel1() || reconnecting || stopping)
      return;
    if (CommonUtil.isEmpty(feedHost))
      feedHost = publishServers.get(0);
    String url = "http://" + feedHost + "/mxds/idmdata.aspx?cmd=SNAPM," + login.getUserId();

    String tokens = "";
    for (LiveTicker ticker : getInstruments())
    {
      if (!CommonUtil.isEmpty(tokens))
        tokens += ",";
      tokens += resolveToken2(ticker.getInstrument());
    }
    try
    {
      String response = HttpUtil.post(url, buildHeaders(), tokens, "application/octet-stream", 30000);
      if (response.startsWith("!"))
        CommonUtil.log.warning("TrueDataService::snapshot() " + response);
      else
        processLiveData3(response, true);
    }
    catch (Exception ex) { ex.printStackTrace(); }
  }


  /**
   * Each line starts with a one-character command followed by the token. 'd' lines are ignored,
   * 'S' stores the rest of the line as the poll sequence, and 'I' updates the token/symbol maps.
   * Any other line is applied to every instrument registered under its token.
   */
  private void processLiveData3(String data, boolean isSnapshot)
  {
    BufferedReader reader = new BufferedReader(new StringReader(data));
    try
    {
      for (String s = reader.readLine(); s != null;)
      {
        try
        {
          List<String> line = CommonUtil.split(s, ',');
          String token = line.get(0);
          char cmd = token.charAt(0);
          if (cmd == 'd')
            continue;
          if (cmd == 'S')
          {
            pollSequence = s.substring(1);
            continue;
          }
          if (cmd == 'I')
          {
            symbolByToken.put(token.substring(1), line.get(1));
            tokenBySymbol.put(line.get(1), token.substring(1));
            continue;
          }
          token = token.substring(1);
          List<MWInstrument> instrList = instrumentsByToken.get(token);
          if (instrList == null)
          {
            // Index instruments are also registered under their symbol, so a token with no direct
            // entry is retried through its mapped symbol.
            String sym = symbolByToken.get(token);
            instrList = instrumentsByToken.get(sym);
          }
          if (instrList == null)
          {
            // Unmatched tokens of three characters or fewer are skipped without a warning.
            if (token.length() > 3)
              CommonUtil.log.warning("TrueDataService::processLiveData() no instrument matching token: " + token + " sym: " + symbolByToken.get(token));
            continue;
          }
          for (MWInstrument instr : instrList)
            applyQuote(line, cmd, isSnapshot, instr);
        }
        finally { s = reader.readLine(); }
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Fills a quote holder built from the instrument's ticker and passes it to updateTicker when its
   * isComplete check is false. The per-instrument state object keeps the last bid and ask, so
   * trades carry the most recent book values.
   */
  private void applyQuote(List<String> line, char cmd, boolean isSnapshot, MWInstrument instr)
  {
    LiveTicker ticker = LiveTicker.get(instr);
    AccountSelector quote = new AccountSelector(ticker);
    QuoteSnapshot time = getInstrumentState(instr);
    String symbol = instr.getSymbol(getServiceType());
    switch (cmd)
    {
      // Trade line: field 1 is the time of day, field 2 the price, field 3 is used for both volume
      // and total volume, and field 4 is open interest.
      case 'T':
        quote.tradeTime = parseTimeOfDay(line.get(1));
        quote.lastPrice = instr.round(CommonUtil.parseFloat(line.get(2)));
        quote.volume = CommonUtil.parseFloat(line.get(3));
        quote.totalVolume = CommonUtil.parseFloat(line.get(3));
        quote.openInterest = CommonUtil.parseFloat(line.get(4));
        quote.bidPrice = time.bidPrice;
        quote.bidSize = time.bidSize;
        quote.askPrice = time.askPrice;
        quote.askSize = time.askSize;
        if (!isSnapshot)
          quote.changed = true;
        break;
      case 'O':
      case 'o':
        quote.open = instr.round(CommonUtil.parseFloat(line.get(1)));
        break;
      case 'H':
      case 'h':
        quote.high = instr.round(CommonUtil.parseFloat(line.get(1)));
        break;
      case 'L':
      case 'l':
        quote.low = instr.round(CommonUtil.parseFloat(line.get(1)));
        break;
      case 'C':
      case 'c':
        quote.close = instr.round(CommonUtil.parseFloat(line.get(1)));
        break;
      case 'W':
        break;
      // Price-only update; live lines stamp the current time and mark the ticker changed, while
      // snapshot lines only set the price.
      case 'i':
        quote.lastPrice = instr.round(CommonUtil.parseFloat(line.get(1)));
        if (!isSnapshot)
        {
          quote.tradeTime = now();
          quote.changed = true;
        }
        break;
      // Stores the book in the shared state as well as in the quote, so later 'T' lines reuse it.
      case 'B': // Bid/Ask quote
        quote.bidPrice = instr.round(CommonUtil.parseFloat(line.get(1)));
        quote.bidSize = CommonUtil.parseFloat(line.get(2));
        quote.askPrice = instr.round(CommonUtil.parseFloat(line.get(3)));
        quote.askSize = CommonUtil.parseFloat(line.get(4));
        time.bidPrice = quote.bidPrice;
        time.bidSize = quote.bidSize;
        time.askPrice = quote.askPrice;
        time.askSize = quote.askSize;
        break;
      case 'N':
      case 'n':
        quote.netChange = CommonUtil.parseFloat(line.get(1));
        break;
      // These commands are accepted but ignored.
      case 'k':
      case 'K':
      case 'J':
      case 'j':
        break;
      default:
        CommonUtil.log.warning("TrueDataService::processLiveData() unhandled quote: " + CommonUtil.join((Collection<?>)line, ","));
        break;
    }
    if (!quote.isComplete())
      updateTicker(quote);
  }

  /**
   * Counts session days back from today until the day containing endTime, fetches that day, then
   * prepends earlier days until startTime is covered. Example: endTime yesterday afternoon gives
   * dayNum 1; a startTime two days ago adds day 2 ahead of it.
   */
  @Override
  public HistoryResponse getHistoricalTicks(SeriesRequest request, long startTime, long endTime)
  {
    MWInstrument instr = request.getInstrument();
    int dayNum = 0;
    // Estimate how many days back we need to get the data
    long dayStart = instr.getStartOfDay(now(), true);
    // Counting back only happens when endTime is more than five minutes old; otherwise today's
    // data (dayNum 0) is requested.
    if (endTime < now() - 5 * 60 * 1000)
      while (dayStart > endTime)
      {
        dayNum++;
        dayStart = instr.getStartOfPreviousDay(dayStart, true);
      }
    // More than 20 days back returns an empty response without any request.
    if (dayNum > 20)
      return new HistoryResponse();

    List<Bar> ticks = new ArrayList<Bar>();
    try
    {
      ticks.addAll(fetchTicks(request, dayNum));
      // Get the complete set of data we need
      while (dayStart > startTime)
      {
        dayStart = instr.getStartOfPreviousDay(dayStart, true);
        dayNum++;
        ticks.addAll(0, fetchTicks(request, dayNum));
      }
    }
    catch (Exception ex)
    {
      // On failure the ticks gathered so far are still returned, together with the error id (for
      // service errors) and message.
      String errMsg = "";
      if (ex instanceof MWException)
        errMsg = ((MWException)ex).getErrorId();
      return new HistoryResponse(toPositionList(ticks), errMsg, ex.getMessage());
    }
    return new HistoryResponse(toPositionList(ticks));
  }

  /**
   * Each bar copies the tick direction of the one before it, starting from the first, in list
   * order; null or empty lists come back unchanged.
   */
  private List<Bar> toPositionList(List<Bar> ticks)
  {
    if (CommonUtil.isNullOrEmpty(ticks))
      return ticks;
    Bar prev = ticks.get(0);
    for (int i = 1; i < ticks.size(); i++)
    {
      Bar bar = ticks.get(i);
      bar.copyTickDirection(prev);
      prev = bar;
    }
    return ticks;
  }

  /**
   * Downloads one day of ticks, dayNum days back, and returns them reversed. It returns an empty
   * list when there is no session or no token.
   */
  private List<Bar> fetchTicks(SeriesRequest request, int dayNum)
  {
    MWInstrument instr = request.getDataInstrument();
    List<Bar> ticks = new ArrayList<Bar>();
    if (login == null)
      return Collections.emptyList();
    String token = resolveToken2(instr);
    if (CommonUtil.isEmpty(token))
      return Collections.emptyList();
    if (CommonUtil.isEmpty(feedHost))
      feedHost = publishServers.get(0);
    String url = "http://" + feedHost + "/mxds/idticks.aspx?t=" + UrlEncoder.encode(token) + "&nd=" + dayNum;
    Map<String, String> headers = buildHeaders();
    // Current day we use the cursor
    if (dayNum == 0)
    {
      String cursor = tickPageCursors.get(token);
      if (!CommonUtil.isEmpty(cursor))
        url += "&p=" + UrlEncoder.encode(CommonUtil.replace(cursor, "#", ""));
      else
        url += "&p=0";
    }
    String response = "";
    try
    {
      response = HttpUtil.get(url, headers, null);
      try (BufferedReader reader = new BufferedReader(new StringReader(response));)
      {
        for (String s = reader.readLine(); s != null; s = reader.readLine())
        {
          List<String> line = CommonUtil.split(s, ',');
          // Lines with four or more fields are ticks of time, price and integer size; a field
          // after those is not read.
          if (line.size() >= 4)
          {
            long barTime = parseTime(line.get(0), secondDateFormat);
            ticks.add(BarFactory.createTickBar(instr.round(CommonUtil.parseFloat(line.get(1))), CommonUtil.parseInt(line.get(2)), barTime));
          }
          else if (s.startsWith("#"))
            tickPageCursors.put(token, s);
        }
      }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    catch (MWException ex)
    {
      ex.printStackTrace();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      CommonUtil.log.warning("TrueDataService::getTicks() " + response);
    }
    Collections.reverse(ticks);
    return ticks;
  }

  @Override
  public BarResult getHistoricalBars(SeriesRequest request, long startTime, long endTime)
  {
    if (login == null)
      return new BarResult();
    MWInstrument instr = request.getDataInstrument();
    int interval = request.getEffectiveInterval();
    List<Bar2> bars = new ArrayList<Bar2>();
    BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, interval);
    String token = resolveToken2(instr);
    if (CommonUtil.isEmpty(token))
      return new BarResult();
    // Daily bars come from the first IDH server, using a different command for instruments from
    // the secondary master file; dates are sent in day format.
    if (interval == 1440)
    {
      String cmd = isSecondaryInstrument(instr) ? "hdcf" : "hdly";
      int days = (int)((now() - startTime) / (24*60*60*1000));
      if (days < 5)
        days = 5;
      if (CommonUtil.isEmpty(secondaryServer))
        secondaryServer = idhServers.get(0);
      String url = "http://" + secondaryServer + "/iddataservice/idDataservice.aspx?cmd=" + cmd + "&t=" + encodeSymbol(token) +
          "&sd=" + formatDate(startTime, dayDateFormat) + "&ed=" + formatDate(endTime, dayDateFormat);
      String response = "";
      try
      {
        response = HttpUtil.get(url, buildHeaders(), null);
        parseBars(token, instr, barSize, response, bars);
      }
      catch (MWException ex)
      {
        ex.printStackTrace();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        CommonUtil.log.warning("TrueData::getHistoricalData() " + response);
      }
    }
    else
    {
      long sessStart = getSessionStartTime();
      // Intraday requests can use two sources: today's one-minute bars from the feed host when
      // endTime is after the session start, and older bars from the IDH server when startTime is
      // before it. A range that crosses the session start uses both.
      if (endTime > sessStart)
      {
        if (CommonUtil.isEmpty(feedHost))
          feedHost = publishServers.get(0);
        String url = "http://" + feedHost + "/mxds/id1min.aspx?t=" + UrlEncoder.encode(token);
        String cursor = barPageCursors.get(token);
        url += "&p=0";
        String response = "";
        try
        {
          response = HttpUtil.get(url, buildHeaders(), null);
          // Today's data is always one-minute bars; other intervals are aggregated from them, for
          // example 1-minute bars into 5-minute bars.
          if (interval == 1)
            parseBars(token, instr, barSize, response, bars);
          else
          {
            List<Bar2> tempBars = new ArrayList<Bar2>();
            parseBars(token, instr, BarSize.getBarSize(1), response, tempBars);
            if (!tempBars.isEmpty())
            {
              tempBars = TimeFormat.aggregate(tempBars, 1, interval, request.isContinuous(), instr, instr.getTradingHours(), AccountService.getInstance());
              bars.addAll(tempBars);
            }
          }
        }
        catch (MWException ex)
        {
          ex.printStackTrace();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          CommonUtil.log.warning("TrueDataService::getHistoricalData() " + response);
        }
      }
      if (startTime < sessStart)
      {
        String cmd = isSecondaryInstrument(instr) ? "hmcf" : "hmin";
        if (CommonUtil.isEmpty(secondaryServer))
          secondaryServer = idhServers.get(0);
        String url = "http://" + secondaryServer + "/iddataservice/idIntra.aspx?cmd=" + cmd +
            "&t=" + encodeSymbol(token) + "&min=" + interval + "&sd=" + formatDate(startTime, dayDateFormat) + "&ed=" + formatDate(endTime, dayDateFormat);
        String response = "";
        try
        {
          response = HttpUtil.get(url, buildHeaders(), null);
          parseBars(token, instr, barSize, response, bars);
        }
        catch (MWException ex)
        {
          ex.printStackTrace();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          CommonUtil.log.warning("TrueDataService::getHistoricalData() " + response);
        }
      }
    }
    // Sorted because the two sources append their bars one after the other.
    Collections.sort(bars);
    return new BarResult(bars);
  }

  private String encodeSymbol(String token)
  {
    return UrlEncoder.encode(token);
  }

  /**
   * Lines with at least seven fields become bars: time, five float values and an integer; null
   * bars from createBar are skipped. A '#' line stores its first field as the bar cursor, and any
   * exception stops parsing but keeps the bars added so far.
   */
  private void parseBars(String token, MWInstrument instr, BarSize barSize, String data, List<Bar2> bars)
  {
    try (BufferedReader reader = new BufferedReader(new StringReader(data));)
    {
      for (String s = reader.readLine(); s != null; s = reader.readLine())
      {
        List<String> line = CommonUtil.split(s, ',');
        if (line.size() >= 7)
        {
          String timeString = line.get(0);
          SimpleDateFormat format = (timeString.length() < 10) ? dayDateFormat : minuteDateFormat; // Times without a clock part use the day format
          long barTime = parseTime(line.get(0), format);
          Bar2 bar = createBar(instr, false, barSize,
              barTime,
              CommonUtil.parseFloat(line.get(1)),
              CommonUtil.parseFloat(line.get(2)),
              CommonUtil.parseFloat(line.get(3)),
              CommonUtil.parseFloat(line.get(4)),
              CommonUtil.parseFloat(line.get(5)),
              CommonUtil.parseInt(line.get(6)));
          if (bar != null)
            bars.add(bar);
        }
        else if (s.startsWith("#"))
          barPageCursors.put(token, line.get(0));
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /** Return a token that matches the symbol and exchange in the passed instrument */
  private String resolveToken2(MWInstrument instr)
  {
    String serviceId = instr.getServiceId(getServiceType());
    String symbol = instr.getSymbol(getServiceType());
    String exchange = CommonUtil.emptyIfNull(instr.getExchange(getServiceType())).toUpperCase();
    String key = symbol.toUpperCase() + ":" + exchange;
    String token = null;
    if (CommonUtil.isEmpty(token))
      token = primaryTokens.get(key);
    if (CommonUtil.isEmpty(token))
      token = secondaryTokens.get(key);
    if (CommonUtil.isEmpty(token))
      token = serviceId;
    // Try to find a partial match on symbol & exchange
    if (CommonUtil.isEmpty(token) && CommonUtil.isEmpty(exchange))
    {
      for (String s : primaryTokens.keySet())
      {
        if (s.startsWith(key))
        {
          key = s;
          token = primaryTokens.get(s);
          break;
        }
      }
      if (CommonUtil.isEmpty(token))
      {
        for (String s : secondaryTokens.keySet())
        {
          if (s.startsWith(key))
          {
            key = s;
            token = secondaryTokens.get(s);
            break;
          }
        }
      }
      if (!CommonUtil.isEmpty(token))
        instr.setExchange(key.substring(key.indexOf(':')+1));
    }
    if (CommonUtil.isEmpty(token))
    {
      CommonUtil.log.warning("TrueDataService::resolveToken() unable to resolve token for instrument: " + instr);
      return token;
    }
    if (!CommonUtil.isEqual(serviceId, token))
    {
      if (!CommonUtil.isEmpty(serviceId))
        CommonUtil.log.warning("TrueDataService::resolveToken() token does not match internal id: " + serviceId + " " + token + " symbol: " + symbol);
      // Correct the service id of the instrument
      instr.setServiceId(token);
      MWInstrument.update(instr);
    }
    registerInstrument(token, instr);
    // Index instruments are also registered under their symbol, which processLiveData3 falls back
    // to.
    if (instr.isIndex())
      registerInstrument(symbol, instr);
    return token;
  }

  /**
   * Adds the instrument to the token's list, skipping an instrument already in it, so repeated
   * resolves do not duplicate quote updates.
   */
  private void registerInstrument(String token, MWInstrument instr)
  {
    List<MWInstrument> list = instrumentsByToken.get(token);
    if (list == null)
    {
      list = CommonUtil.toList(instr);
      instrumentsByToken.put(token, list);
    }
    else if (!list.contains(instr))
      list.add(instr);
  }

  /**
   * True when the instrument's "SYMBOL:EXCHANGE" key came from the second master file.
   */
  private boolean isSecondaryInstrument(MWInstrument instrument)
  {
    String key = instrument.getSymbol(getServiceType()).toUpperCase() + ":" + instrument.getExchange(getServiceType()).toUpperCase();
    return secondaryTokens.containsKey(key);
  }

  /**
   * Reads a comma-separated master file. Field 0 is the token, 1 the symbol, 2 the description, 3
   * the exchange, 6 to 8 strike, contract size and CE or PE, 9 the expiry, 12 the type code and 14
   * the tick size. Lines with fewer than 15 fields are logged and skipped, and any exception ends
   * the whole read, keeping what was added so far.
   */
  private void readInstruments2(File file, List<Instrument2> instruments, Map<String, String> tokens, boolean cfut)
  {
    String line = null;
    try (BufferedReader reader = new BufferedReader(new FileReader(file));)
    {
      for (line = reader.readLine(); line != null;)
      {
        List<String> tokenList = CommonUtil.split(line, ',');
        if (tokenList.size() >= 15)
        {
          InstrumentType type = InstrumentType.STOCK;
          switch (CommonUtil.parseInt(tokenList.get(12)))
          {
            case 0: type = InstrumentType.INDEX; break;
            case 1: type = InstrumentType.STOCK; break;
            case 2: type = InstrumentType.FUTURE; break;
            case 3: type = InstrumentType.OPTION; break;
            case 4: type = InstrumentType.FUTURE; break;
            case 5: type = InstrumentType.INDEX_OPTION; break;
            case 6: type = InstrumentType.FUTURE; break;
            case 7: type = InstrumentType.CURRENCY_OPTION; break;
            case 8: type = InstrumentType.FUTURE; break;
            case 9: type = InstrumentType.FUTURE; break;
            case 10: type = InstrumentType.FUTURE; break;
            default: type = InstrumentType.UNKNOWN; break;
          }
          String underlying = null;
          String symbol = tokenList.get(1);
          String desc = tokenList.get(2);
          String excName = tokenList.get(3);
          // For the second file the symbol comes from field 16 and field 1 becomes the underlying.
          if (!cfut)
          {
            underlying = symbol;
            symbol = tokenList.get(16);
            desc = symbol + " Continuous Future";
          }
          else
          {
            if (type.isFuture() || type == InstrumentType.INDEX)
            {
              symbol = tokenList.get(1);
              underlying = tokenList.get(1);
            }
            else if (type.isOption())
            {
              symbol = tokenList.get(2);
              underlying = tokenList.get(1);
              // When the contract name equals the underlying, the name is cut before the first
              // two-digit number from 18 to 99 followed by one of the listed letters. For example,
              // "ABCD21D15000CE" becomes "ABCD".
              if (CommonUtil.isEqual(symbol, underlying)) // Parse the underlying out of the contract name
              {
                String[] monthCodes = {"J", "F", "M", "A", "M", "J", "S", "O", "N", "D"};
                boolean found = false;
                for (int i = 18; i < 100; i++)
                {
                  for (String mc : monthCodes)
                  {
                    int pos = underlying.indexOf(i+mc);
                    if (pos > 0)
                    {
                      underlying = underlying.substring(0, pos);
                      found = true;
                      break;
                    }
                  }
                  if (found)
                    break;
                }
                if (!found)
                {
                  // Fallback: cut before the current two-digit year, or one of the next four, when
                  // it is preceded by a letter.
                  int year = CommonUtil.getYear(System.currentTimeMillis()) - 2000;
                  for (int i = year; i < year+5; i++)
                  {
                    int pos = underlying.indexOf(""+i);
                    if (pos > 0 && Character.isLetter(underlying.charAt(pos-1)))
                    {
                      underlying = underlying.substring(0, pos);
                      found = true;
                      break;
                    }
                  }
                }
              }
            }
          }
          double tickSize = CommonUtil.parseDouble(tokenList.get(14));
          // A missing or zero tick size defaults to 0.01.
          if (tickSize == 0)
            tickSize = 0.01;
          double pointSize = 1.0;
          if (type == InstrumentType.CASH)
            pointSize = 10*tickSize;

          // Symbol and exchange are uppercased and interned, matching the uppercase keys that
          // resolveToken2 builds.
          symbol = symbol.trim().toUpperCase().intern();
          excName = excName.trim().toUpperCase().intern();
          Instrument2 i = new Instrument2(type, symbol, desc, "INR", excName, tickSize, pointSize, null, null);
          i.setUnderlying(underlying);
          String expiry = tokenList.get(9);
          // Only 8-character dates are used; options expire at 17:00 and other instruments from
          // the first file at 12:00 on that day, while the second file sets no expiry.
          if (!CommonUtil.isEmpty(expiry) && expiry.length() == 8)
          {
            if (type.isOption())
              // Options expire at 17:00 on the expiry date
              i.setExpiryDate(new Date(parseTime(expiry, dayDateFormat)+17*60*60*1000));
            else if (cfut)
              i.setExpiryDate(new Date(parseTime(expiry, dayDateFormat)+12*60*60*1000));
          }
          if (type.isOption())
          {
            i.setStrikePrice(CommonUtil.parseDouble(tokenList.get(6)));
            i.setContractSize(CommonUtil.parseInt(tokenList.get(7)));
            i.setOptionType(CommonUtil.equalsIgnoreCase(tokenList.get(8), "CE") ? OptionType.CALL : OptionType.PUT);
          }
          else if (type.isFuture())
            i.setContractSize(CommonUtil.parseInt(tokenList.get(7)));
          instruments.add(i);
          tokens.put(symbol+":"+excName, tokenList.get(0));
        }
        else
          CommonUtil.log.warning("TrueDataService::readInstruments() bad line: " + line);

        line = reader.readLine();
      }
    }
    catch (Exception ex)
    {
      CommonUtil.log.warning("TrueDataService::readInstruments() error reading line: " + line);
      CommonUtil.logStackTrace();
    }
  }

  /**
   * Creates the data directory under the working directory on first use.
   */
  private File getDataDir()
  {
    File f = new File(Workspace.getWorkingDir(), "truedata");
    if (!f.exists())
      f.mkdir();
    return f;
  }

  /**
   * Downloads and unzips both master archives, each with its own error handling, so one failure
   * does not stop the other. It then reloads from whatever text files are present.
   */
  void downloadMasterFiles2()
  {
    CommonUtil.log.info("TrueDataService::downloadMasterFiles() downloading latest master files");
    File dataDir = getDataDir();
    Map<String, String> headers = buildHeaders();
    try
    {
      File f = new File(dataDir, "master1.zip");
      String url = baseUrl + "IM/1.Nmaster1.zip";
      HttpResponse response = HttpUtil.download(f, url, headers, null, 30000);
      if (!response.isOk())
        CommonUtil.log.warning("TrueDataService::downloadMasterFiles() error downloading master1.zip: " + response.getCode());
      else
        CommonUtil.unzip(f, dataDir);
    }
    catch (Exception ex)
    {
      CommonUtil.log.warning("TrueDataService::downloadMasterFiles() error downloading master1.zip: " + ex.getMessage());
    }
    try
    {
      File f = new File(dataDir, "master2.zip");
      String url = baseUrl + "IM/1.Nmaster2.zip";
      HttpResponse response = HttpUtil.download(f, url, headers, null, 30000);
      if (!response.isOk())
        CommonUtil.log.warning("TrueDataService::downloadMasterFiles() error downloading master2.zip: " + response.getCode());
      else
        CommonUtil.unzip(f, dataDir);
    }
    catch (Exception ex)
    {
      CommonUtil.log.warning("TrueDataService::downloadMasterFiles() error downloading master2.zip: " + ex.getMessage());
    }
    loadMasterFiles();
  }

  /**
   * The cached value is recomputed once it is more than 24 hours old and never set later than now.
   * For example, at 10:00 it stays at today's 00:00 until 00:00 tomorrow has passed.
   */
  long getSessionStartTime()
  {
    long now = now();
    if (now - sessionStart > 24*60*60*1000)
    {
      sessionStart = CommonUtil.getStartOfDay(now, CommonUtil.DEFAULT_TIME_ZONE);
      if (sessionStart > now)
        sessionStart -= 24*60*60*1000;
    }
    return sessionStart;
  }


  /**
   * Parses both master files into new collections and then swaps the field references.
   */
  private void loadMasterFiles()
  {
    System.currentTimeMillis();
    File dataDir = getDataDir();
    File f1 = new File(dataDir, "1.NMaster1.txt");
    File f2 = new File(dataDir, "1.NMaster2.txt");
    // Nothing to load until the master files have been downloaded
    if (!f1.exists())
      return;
    // Primary instruments
    List<Instrument2> instruments = new ArrayList<>();
    Map<String, String> tokens = new HashMap<>();
    readInstruments2(f1, instruments, tokens, true);
    // Readers iterating the old list keep it intact, because the field is replaced instead of
    // cleared.
    primaryInstruments = instruments;
    primaryTokens = tokens;

    // Secondary instruments
    instruments = new ArrayList<>();
    tokens = new HashMap<>();
    readInstruments2(f2, instruments, tokens, false);
    secondaryInstruments = instruments;
    secondaryTokens = tokens;
  }

  /**
   * Returns a new map on each call, so callers can add headers such as Content-Type without
   * affecting each other.
   */
  private Map<String, String> buildHeaders()
  {
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("X-Authz", authToken);
    headers.put("Cache-Control", "no-cache");
    return headers;
  }

  /**
   * Scales seconds to milliseconds and adds a fixed offset; for example, 1 becomes 315513001000.
   */
  private long ticksToMillis(long time)
  {
    return time*1000 + 315513000000L;
  }

  /**
   * Accepts HMMSS or HHMMSS and adds it to the session start: "93015" gives 09:30:15 and "153000"
   * gives 15:30:00. Empty text or other lengths return the current time.
   */
  private long parseTimeOfDay(String s)
  {
    long now = now();
    if (CommonUtil.isEmpty(s))
      return now;
    if (s.length() < 5 || s.length() > 6)
      return now;
    int hour = CommonUtil.parseInt((s.length() == 5) ? s.substring(0, 1) : s.substring(0,2));
    int min = CommonUtil.parseInt((s.length() == 5) ? s.substring(1, 3) : s.substring(2,4));
    int sec = CommonUtil.parseInt((s.length() == 5) ? s.substring(3, 5) : s.substring(4,6));
    long t = getSessionStartTime() + hour*60*60*1000 + min*60*1000 + sec*1000;
    // Times more than 15 minutes in the future belong to the previous day
    if (t > now + 15*60*1000)
      t -= 24*60*60*1000;
    return t;
  }
}
