/*
 * Connects the platform to a market data feed over HTTP and serves live quotes, tick history, bar
 * history and instrument lookups from it. connect2 checks the account's machine access and logs in
 * to get an auth token and host lists. On a fresh connection it then loads the instrument master
 * files and schedules the session-check, daily-reset, poll, five-minute and wakeup tasks; a
 * reconnect only restarts the threads. Instruments map to feed tokens through the master-file key
 * maps, and resolveToken2 registers each resolved instrument under its token so processLiveData2
 * can route polled and snapshot lines to it. Every feed request carries the token from
 * authHeaders, and host and historyHost are taken lazily from the login's host lists.
 */
package truedata;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.PriceQuote;
import com.melsanex.platform.service.connection.ServiceBase;
import instrument.Instrument2;
import license.LicenseManager;
import gfx.tick.BarData;
import gfx.tick.MarketTick;
import gfx.tick.TickFactory;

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

/**
 * Service implementation for TrueData market data
 */
public class TrueDataService extends ServiceBase {
  private static final String FEED_URL = "http://feed.truedata.in/";

  /**
   * Token returned as the first field of a successful login reply; authHeaders sends it as the
   * X-Authz header on every feed request, so it is null until the first login succeeds.
   */
  private String authToken = null;
  private long expiryTime = 0;
  private int subscriptionDays = 0;
  /**
   * Keeps 200 unless the login reply has a sixth field, which replaces it.
   */
  private int maxHistoryDays = 200;
  private int reconnectCount = 0;

  private String serverName;
  /**
   * Both host lists are replaced only when the login reply's eighth or ninth field starts with
   * "PUB|" or "IDH|"; the remainder is split on commas.
   */
  private List<String> publicHosts = new ArrayList<>();
  private List<String> historyHosts = new ArrayList<>();
  /**
   * Set on first use to the first entry of historyHosts and then reused for every history request.
   */
  private String historyHost;
  /**
   * Set on first use to the first entry of publicHosts and shared by the quote polling,
   * subscription, snapshot, tick and one-minute requests.
   */
  private String host;
  private ConnectionParams login; // Keep connection params for periodic heartbeat and logouts

  /**
   * Filled from an 'S' line in live data (the line without its leading 'S') and appended to every
   * MDATA poll URL after a comma.
   */
  private String extraTokens = "";

  private long sessionStart = 0; // start of day time for today's session

  /**
   * Handle of the scheduled wakeupRunnable; disconnect and unregisterService cancel it unless a
   * reconnect is in progress.
   */
  ScheduledFuture wakeupTask;
  /**
   * Incremented on each fresh (non-reconnect) connect, and the new value is passed to every task
   * scheduled for that connection.
   */
  volatile int connectGeneration = 0;
  private Runnable wakeupRunnable = new RefreshTask(this);

  /* lastTickIds keeps the last '#' marker line per token from the tick download,
   * it is sent back with the next request for today's ticks.
   */
  private Map lastTickIds = Collections.synchronizedMap(new HashMap());
  /**
   * Last '#' line per token seen by parseBars; onInstrumentUpdate clears it together with
   * lastTickIds.
   */
  private Map lastMinuteIds = Collections.synchronizedMap(new HashMap());

  /**
   * The three formats are set to the market time zone in the constructor, so parsed and formatted
   * times are market local: minutes for bar lines, seconds for tick lines, days for dates in
   * requests and master files.
   */
  private SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
  private SimpleDateFormat secondFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
  private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

  /**
   * Instruments and tokens read from the first master file; replaced wholesale by loadMasterFiles,
   * never edited in place.
   */
  private List<Instrument2> primaryInstruments = new ArrayList<>();
  /**
   * Key is the upper-case "SYMBOL:EXCHANGE" built by readInstruments2; value is the feed token
   * from the line's first field.
   */
  private Map<String, String> primaryTokens = new HashMap<>();
  /**
   * Instruments and tokens from the second master file, whose symbols come from field 16 and are
   * described as continuous futures.
   */
  private List<Instrument2> secondaryInstruments = new ArrayList<>();
  private Map<String, String> secondaryTokens = new HashMap<>();

  /**
   * Maps a feed token, or an index's symbol, to the list of instruments registered for it by
   * resolveToken2; processLiveData2 looks quotes up here.
   */
  private Map instrumentsByToken = Collections.synchronizedMap(new HashMap());

  private Map symbolByToken = Collections.synchronizedMap(new HashMap());
  private Map tokenBySymbol = Collections.synchronizedMap(new HashMap());

  /**
   * The provider is handed to the base class, then each formatter gets the market time zone before
   * any time is parsed.
   */
  public TrueDataService() {
    super(new TrueDataProvider());
    minuteFormat.setTimeZone(CommonUtils.MARKET_TIME_ZONE);
    secondFormat.setTimeZone(CommonUtils.MARKET_TIME_ZONE);
    dayFormat.setTimeZone(CommonUtils.MARKET_TIME_ZONE);
  }

  /**
   * When the connection is up, a reconnect is scheduled instead of any local work.
   */
  @Override
  protected void runPeriodicTasks() {
    if (isConnected2()) {
      CommonUtils.LOG.info("TrueDataService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  /**
   * Returns true on success or, with testConnection, after a good login that is logged out again
   * at once; any failure comes out as MWException, with other exceptions wrapped under
   * E_CONNECTION_FAILED.
   */
  @Override
  public boolean connect2(ConnectionParams params, boolean testConnection) throws MWException {
    try {
      logout2(params); // logout before login because it logs out other logged in machines
      Map<String, String> headers = new HashMap<>();
      headers.put("Content-Type", "application/x-www-form-urlencoded");
      headers.put("Cache-Control", "no-cache");
      // The machine-access check is advisory on transport errors: if the request throws, txt stays
      // empty and the login goes ahead without it.
      String url = "https://www.truedata.in/getstatus2.php";
      url += "?userid=" + NetUtil.urlEncode(params.getUserName());
      String logUrl = url; // the serial key is not written to the log
      url += "&product=9&serialkey=" + NetUtil.urlEncode(LicenseManager.getSerialKey());
      String txt = "";
      try {
        txt = HttpUtil.getString(url, headers, null);
      } catch(Exception e) {
        CommonUtils.LOG.warning("TrueDataService::connect() error checking maching access: " + logUrl + " " + e.getMessage());
      }
      if (!CommonUtils.isEmpty(txt)) {
        // Spaces and "<br>" markers are removed so the reply can be compared and split; a reply
        // beginning "false" means the user is unknown.
        txt = CommonUtils.replace(CommonUtils.replace(CommonUtils.trim(txt), " ", ""), "<br>", "");
        if (CommonUtils.startsWithIgnoreCase(txt, "false")) {
          CommonUtils.LOG.warning("TrueDataService::connect() "+ logUrl);
          CommonUtils.LOG.warning("TrueDataService::connect() "+ txt);
          throw new MWException(ErrorMessages.E_CONNECTION_FAILED, Messages.getString("E_TD_USER_NO_EXISTS", params.getUserName()));
        }
        // Reply fields are split on '|': field 1 "false" means the machine does not match, and
        // field 2 is the days left on the subscription.
        List<String> parts = CommonUtils.split(txt, '|');
        if (parts.size() > 1) {
          if (CommonUtils.equalsIgnoreCase(parts.get(1), "false")) {
            CommonUtils.LOG.warning("TrueDataService::connect() (2) "+ logUrl);
            CommonUtils.LOG.warning("TrueDataService::connect() (2) "+ txt);
            throw new MWException(ErrorMessages.E_CONNECTION_FAILED, Messages.getString("E_TD_MACHINE_ID_NO_MATCH", params.getUserName()));
          }
          if (parts.size() > 2) {
            // Negative days fail the login; 0 to 7 days show a warning dialog and the login
            // continues, e.g. 5 gives the expiry notice with 5.
            int days = CommonUtils.parseInt(parts.get(2));
            if (days < 0) {
              throw new MWException(ErrorMessages.E_CONNECTION_FAILED, Messages.getString("E_TD_SUB_EXPIRED"));
            }
            if (days < 8) {
              UIUtil.showMessage(UIUtil.getMainWindow(), Messages.getString("TITLE_TD_SUB_EXPIRES", days), Messages.getString("MSG_TD_SUB_EXPIRES", days), null);
            }
          }
        }
      }
      // The login form posts the user name and password; any non-OK HTTP status fails with that
      // status code.
      url = FEED_URL+ "IDAUTH/Login.aspx";
      HttpResult result = HttpUtil.request(url, headers, "UserId=" + NetUtil.urlEncode(params.getUserName()) + "&Provider=TRUEDATA&Password=" +
        NetUtil.urlEncode(params.getPassword()), "application/x-www-form-urlencoded", 60000);
      if (!result.isOk())
        throw new MWException(result.getStatusCode(), ErrorMessages.E_CONNECTION_FAILED, new Object[]{ result.getStatusCode() });

      // Fewer than two reply tokens cannot carry a status, so the raw reply becomes the error
      // message.
      List<String> tokens = CommonUtils.tokenize(result.getContent());
      if (tokens.size() < 2) {
        CommonUtils.LOG.warning("TrueDataService::connect() unexpected response from server: " + result.getContent());
        throw new MWException(ErrorMessages.E_CONNECTION_FAILED, result.getContent());
      }
      String status = tokens.get(1);
      switch (status) {
        case "OK":
          // A test connection logs out again right away and leaves authToken, login and the
          // scheduled tasks untouched.
          if (testConnection) {
            logout2(params);
            return true;
          }
          // Reply fields by position: 0 token, 2 subscription days, 3 server name, 4 expiry date
          // in day format, 5 maximum history days; field 6 is not read.
          authToken = tokens.get(0);
          if (tokens.size() >= 3) subscriptionDays = CommonUtils.parseInt(tokens.get(2));
          if (tokens.size() >= 4) serverName = tokens.get(3);
          if (tokens.size() >= 5) expiryTime = parseTime(tokens.get(4), dayFormat);
          if (tokens.size() >= 6) maxHistoryDays = CommonUtils.parseInt(tokens.get(5));
          // Fields 7 and 8 may each carry either host list, so both are checked for both prefixes.
          if (tokens.size() >= 8) {
            String s = tokens.get(7);
            if (s.startsWith("PUB|")) publicHosts = CommonUtils.split(s.substring(4), ',');
            if (s.startsWith("IDH|")) historyHosts = CommonUtils.split(s.substring(4), ',');
          }
          if (tokens.size() >= 9) {
            String s = tokens.get(8);
            if (s.startsWith("PUB|")) publicHosts = CommonUtils.split(s.substring(4), ',');
            if (s.startsWith("IDH|")) historyHosts = CommonUtils.split(s.substring(4), ',');
          }
          this.login = params; // Store connection params for logouts and heartbeat
          break;
        case "IV":
          throw new MWException(ErrorMessages.E_CONNECTION_FAILED, "Invalid User Id and/or Password");
        case "EX":
          throw new MWException(ErrorMessages.E_CONNECTION_FAILED, "Subscription Expired");
        case "DU":
          throw new MWException(ErrorMessages.E_CONNECTION_FAILED, "Duplicate login");
        default:
          throw new MWException(ErrorMessages.E_CONNECTION_FAILED, "Unrecognized Response Code: " + status);
      }
    } catch (MWException ex) {
      // MWException is rethrown as is so the generic catch below does not wrap it a second time.
      throw ex;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorMessages.E_CONNECTION_FAILED, e.getMessage());
    }
    // Reached only after an OK status; the state set here marks the connection live and clears the
    // reconnect counter.
    connectTime = getTimeout();
    connected = true;
    reconnectCount = 0;
    // Tasks and master files are set up only on a fresh connect, so a reconnect keeps the tasks of
    // the current generation.
    if (!reconnecting) {
      // The session check runs once, 110 seconds after login.
      int gen = ++connectGeneration;
      // Start one time session check
      LocaleSupport.schedule(new SessionCheckTask(this, gen), 110000L);

      loadMasterFiles(); // load instrument(s)

      // Daily check to verify symbol and instrument files are current.
      long lastUpdate = new File(getDataDir(), "master1.zip").lastModified();
      // tomorrow starts as 8:00 of the current session day; the check below treats the files as
      // current when master1.zip was written after the most recent 8:00.
      long tomorrow = getSessionStart() + (3600 * 8 * 1000); // 8:00am
      DailyResetTask dailyTask = new DailyResetTask(this, gen);
      // Example: at 10:00 a file from 09:00 today is current, and the next check is scheduled for
      // 8:00 next day; at 07:00 a file from 09:00 yesterday is also current, scheduled for 8:00
      // today. Otherwise the daily task runs at once.
      if (lastUpdate >= tomorrow - 86400000 && (lastUpdate >= tomorrow || tomorrow > System.currentTimeMillis())) {
        // files are up to date...
        if (tomorrow < System.currentTimeMillis()) tomorrow += 86400000;
        // Adding a day first keeps the delay positive once today's 8:00 has passed.
        LocaleSupport.schedule(dailyTask, tomorrow - System.currentTimeMillis()); // next 8:00am
      }
      else LocaleSupport.execute(dailyTask);

      // Start poll task
      LocaleSupport.schedule(new ConnectionPollTask(this, gen), 500);

      // Start five minute task
      long start = CommonUtils.roundToFiveMinutes(getTimeout());
      // Aligns the first run to a five-minute boundary no earlier than now; e.g. if rounding gives
      // 10:00 for 10:02, the start becomes 10:05.
      if (start < getTimeout()) start += (300 * 1000); // 5 minutes
      // The poll task starts 500 ms after login.
      LocaleSupport.schedule(new FiveMinuteTask(this, gen), start - System.currentTimeMillis());

      // Start wakeup task (24 hours from start + 1min)
      long firstWakeup = getSessionStart() + (86400 * 1000) + (60 * 1000);
      // First wakeup is at 00:01 of the next session day: session start plus 24 hours plus one
      // minute.
      wakeupTask = LocaleSupport.schedule(wakeupRunnable, firstWakeup - System.currentTimeMillis());
    }
    // Runs on both fresh connects and reconnects.
    startThreads();

    return true;
  }

  /**
   * Performs a logout for the given connection params
   * @param params The login params to log out
   */
  private void logout2(ConnectionParams params) {
    // Does nothing for null params, so disconnecting without a stored login is harmless.
    if (params == null) return;
    Map<String, String> headers = authHeaders();
    headers.put("Content-Type", "application/x-www-form-urlencoded");
    String url = FEED_URL+ "IDAUTH/Logout.aspx";
    HttpResult result = HttpUtil.request(url, headers, "UserId=" + NetUtil.urlEncode(params.getUserName()) + "&Provider=TRUEDATA&Password=" +
      NetUtil.urlEncode(params.getPassword()), "application/x-www-form-urlencoded", 60000);
    if (!result.isOk()) {
      CommonUtils.LOG.warning("TrueDataService::logout() unexpected response code: " + result.getStatusCode() + " content: " + result.getContent());
      return;
    }
    List<String> tokens = CommonUtils.tokenize(result.getContent());
    if (tokens.size() < 1) return;
    // A first token of "LX" means the logout succeeded; anything else is only logged, and HTTP or
    // parse failures never throw.
    String status = tokens.get(0);
    if (!CommonUtils.isEqual(status, "LX")) CommonUtils.LOG.warning("TrueDataService::logout() unable to logout: " + status);
  }

  /**
   * Sends a heartbeat to let TrueData know we are still here
   */
  final boolean sendHeartbeat() {
    // Reads login into a local once, so a disconnect clearing the field mid-call does not affect
    // the request body.
    final ConnectionParams lgn = login;
    if (lgn == null || isStopped() || !isConnected2()) return false;
    String url;
    Map<String, String> headers = authHeaders();
    headers.put("Content-Type", "application/x-www-form-urlencoded");
    url = FEED_URL+ "IDAUTH/Heartbeat.aspx";
    String content =  "UserId=" + NetUtil.urlEncode(lgn.getUserName()) + "&Provider=TRUEDATA&Password=" + NetUtil.urlEncode(lgn.getPassword());
    try {
      HttpResult result = HttpUtil.request(url, headers, content, "application/x-www-form-urlencoded", 60000);
      if (!result.isOk()) {
        CommonUtils.LOG.warning("TrueDataService::sendHeartBeat() unexpected response code: " + result.getStatusCode() + " content: " + result.getContent());
        return false;
      }
      List<String> tokens = CommonUtils.tokenize(result.getContent());
      // Success requires the reply's first token to be "CN"; an empty reply, another token, a bad
      // status or an exception all give false.
      if (tokens.size() == 0 || !CommonUtils.isEqual(tokens.get(0), "CN")) {
        CommonUtils.LOG.warning("TrueDataService::sendHeartBeat() unable to complete heartbeat: " + result.getContent());
        return false;
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void disconnect() {
    // stopping is set for the duration so pollQuotes2 and bookUpdateLoop return at once.
    stopping = true;
    try {
      logout2(login); // Logout...
      // During a reconnect the wakeup task is kept so it keeps firing for the new session.
      if (!reconnecting) {
        if (wakeupTask != null) wakeupTask.cancel(false);
        wakeupTask = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs even if logout throws, so the service always ends disconnected with threads stopped
      // and login cleared.
      connected = false;
      stopThreads();
      stopping = false;
      login = null;
    }
  }

  @Override
  protected void unregisterService() {
    // Same teardown as disconnect but without sending a logout to the feed.
    stopping = true;
    try {
      if (!reconnecting) {
        if (wakeupTask != null) wakeupTask.cancel(false);
        wakeupTask = null;
      }
    } finally {
      connected = false;
      stopThreads();
      stopping = false;
      login = null;
    }
  }

  /**
   * Returns true if the given ticker has gone stale or is unsubscribed.
   */
  @Override
  public boolean isTickerStale(MWInstrument inst) {
    // Reports no instrument as stale.
    return false;
  }

  /**
   * Find instruments from the given partial info.
   * Empty or null filters match all instruments.
   *
   * @param includeExpired True to include instruments that have expired or false not to include them.
   * @return All instruments that match the given request or an empty list if no matches are found.
   */
  @Override
  protected List findInstruments(String symbol, String name, Enums.InstrumentType type, String exchange, String id, boolean includeExpired) {
    // Primary matches come before secondary ones in the result.
    List<MWInstrument> list = new ArrayList<>();
    collectInstruments(list, primaryInstruments, symbol, name, type, exchange, id, includeExpired);
    collectInstruments(list, secondaryInstruments, symbol, name, type, exchange, id, includeExpired);
    return list;
  }

  private void collectInstruments(List list, List<Instrument2> iList, String symbol, String name, Enums.InstrumentType type, String exchange, String id, boolean includeExpired) {
    for (Instrument2 inst : iList) {
      try {
        // Symbol is a case-insensitive prefix match, id is compared with the instrument's
        // exchange, name is a substring of the description, and expired instruments are dropped
        // unless asked for; an empty or null filter accepts all.
        if ((CommonUtils.isEmpty(symbol) || CommonUtils.startsWithIgnoreCase(inst.getSymbol(), symbol))
          && (CommonUtils.isEmpty(id) || CommonUtils.equalsIgnoreCase(id, inst.getExchange()))
          && (type == null || type == inst.getType())
          && (CommonUtils.isEmpty(name) || CommonUtils.containsIgnoreCase(inst.getDescription(), name))
          && (includeExpired || (inst.getExpiryDate() == null || inst.getExpiryDate().getTime() >= getTimeout()))) {
          // An already registered platform instrument is reused; otherwise a new one is created
          // from the master record and tagged with this connection's id.
          MWInstrument ins = MWInstrument.get(inst.getSymbol(), inst.getExchange(), getServiceType());
          if (ins == null) {
            ins = inst.createInstrument();
            ins.setSource(getConnectionId());
          }
          list.add(ins);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns a list of option instruments matching the filters below. Note that if no filters are supplied,
   * all options for all underlying would be returned!
   *
   * @param underlying      Optional underlying symbol to search on.
   * @param underlyingType  Optional symbol type to search on.
   * @param exchange      Optional exchange to search on.
   * @param optionType      Optional option type to filter the chain by, or null for all types
   * @param expiryMs         Optional expiration timestamp to filter the chain by, or null for all expirations
   * @param strikePrice     Optional strike price to filter the chain by, or null for all strike prices
   * @param includeExpired    True to include expired options in the response or false for non-expired only
   * @return A list of instruments or an empty list if none.
   */
  @Override
  protected List getOptionChainFiltered(String underlying, Enums.InstrumentType underlyingType, String exchange,
                    Enums.OptionType optionType, Long expiryMs, Double strikePrice, boolean includeExpired) {
    // Searches primary instruments only; errors on one instrument are printed and that instrument
    // is skipped.
    List<MWInstrument> list = new ArrayList<>();
    for (Instrument2 inst : primaryInstruments) {
      try {
        // Expiry matches within one day (86,400,000 ms) either way, while the strike must be
        // exactly equal.
        if (inst.getType().isOption() && (underlyingType == null || inst.getType() == underlyingType) &&
          (CommonUtils.isEmpty(underlying) || CommonUtils.equalsIgnoreCase(inst.getUnderlying(), underlying)) &&
          (CommonUtils.isEmpty(exchange) || CommonUtils.equalsIgnoreCase(exchange, inst.getExchange())) &&
          (optionType == null || inst.getOptionType() == optionType) &&
          (expiryMs == null || Math.abs(inst.getExpiration() - expiryMs.longValue()) <= 86400000) &&
          (strikePrice == null || inst.getStrike() == strikePrice.doubleValue()) &&
          (includeExpired || inst.getExpiryDate() == null || inst.getExpiryDate().getTime() >= getTimeout())) {
          MWInstrument ins = MWInstrument.get(inst.getSymbol(), inst.getExchange(), getServiceType());
          if (ins == null) {
            ins = inst.createInstrument();
            ins.setSource(getConnectionId());
          }
          list.add(ins);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  protected List getOptionChain(String underlying, Enums.InstrumentType uType, String exchange) {
    // Returns the distinct expiration times of matching options in the order first seen in the
    // master file.
    List<Long> list = new ArrayList<>();
    for (Instrument2 inst : primaryInstruments) {
      try {
        if (inst.getType().isOption() && (uType == null || inst.getType() == uType) &&
          (CommonUtils.isEmpty(underlying) || CommonUtils.equalsIgnoreCase(inst.getUnderlying(), underlying)) &&
          (CommonUtils.isEmpty(exchange) || CommonUtils.equalsIgnoreCase(exchange, inst.getExchange())) &&
          !list.contains(inst.getExpiration()))
          list.add(inst.getExpiration());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  protected List getOptionChainByStrike(String underlying, Enums.InstrumentType uType, String exchange, Long expiryMs) {
    // Returns the distinct strikes of matching options in first-seen order, with the same one-day
    // expiry tolerance as the filtered chain.
    List<Double> list = new ArrayList<>();
    for (Instrument2 inst : primaryInstruments) {
      try {
        if (inst.getType().isOption() && (uType == null || inst.getType() == uType) &&
          (CommonUtils.isEmpty(underlying) || CommonUtils.equalsIgnoreCase(inst.getUnderlying(), underlying)) &&
          (CommonUtils.isEmpty(exchange) || CommonUtils.equalsIgnoreCase(exchange, inst.getExchange())) &&
          (expiryMs == null || Math.abs(inst.getExpiration() - expiryMs) <= 86400000) &&
          !list.contains(inst.getStrike()))
          list.add(inst.getStrike());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  protected void onLevel1Changed(List add, List remove) {
    // The add and remove lists are not read: the symbol map is refreshed, every current position
    // is resubscribed, and a snapshot is requested.
    if (!isConnected2()) return;
    try {
      String url;
      if (CommonUtils.isEmpty(host)) host = publicHosts.get(0);
      url = "http://"+ host +"/mxds/idmdata.aspx?cmd=I,"+ login.getUserName();
      String txt = HttpUtil.getText(url, authHeaders(), Collections.emptyMap(), 30000);
      BufferedReader reader = new BufferedReader(new StringReader(txt));
      String data = reader.readLine();
      while (data != null) {
        try {
          List<String> tokens = CommonUtils.split(data, ',');
          String token = tokens.get(0);
          // The finally block reads the next line, so continue still moves on to the next line;
          // only lines whose first field starts with 'I' are stored.
          if (token.charAt(0) != 'I') continue;
          symbolByToken.put(token.substring(1), tokens.get(1));
          tokenBySymbol.put(tokens.get(1), token.substring(1));
        } finally {
          data = reader.readLine();
        }
      }

      // Builds a comma-separated list of feed tokens for all current positions, which the SUB
      // command posts as the body.
      String ids = "";
      for (LiveTicker tick : getPositions()) {
        if (!CommonUtils.isEmpty(ids)) ids += ",";
        ids += resolveToken2(tick.getInstrument());
      }
      url = "http://"+ host +"/mxds/idmdata.aspx?cmd=SUB,"+ login.getUserName();
      CommonUtils.LOG.info("TrueDataService::subscribeLevel1() url: "+ url +" tokens: "+ ids);
      String resp = HttpUtil.postString(url, authHeaders(), ids, "application/octet-stream", 30000);
      CommonUtils.LOG.info("TrueDataService::subscribeLevel1() response "+ resp);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Runs even if the subscription failed, since its exceptions are caught above.
    bookUpdateLoop();
  }

  @Override
  public void onInstrumentUpdate(MWInstrument inst) {
    // Resolving the token also registers the instrument; clearing the saved markers makes the next
    // tick and minute requests start over.
    String id = resolveToken2(inst);
    if (CommonUtils.isEmpty(id)) return;
    lastTickIds.remove(id);
    lastMinuteIds.remove(id);
  }

  /**
   * Polls the latest quotes. Returns false on errors other than timeouts.
   */
  final boolean pollQuotes2() {
    // Returns true while inactive, reconnecting or stopping so the caller does not count those
    // states as failures.
    if (!isActive() || reconnecting || stopping) return true;
    String url;
    if (CommonUtils.isEmpty(host)) host = publicHosts.get(0);
    url = "http://"+ host +"/mxds/idmdata.aspx?cmd=MDATA,"+ login.getUserName();
    // Add extra details.
    if (!CommonUtils.isEmpty(extraTokens)) url += ","+ extraTokens;
    // Replies beginning with '!' are logged and not parsed.
    try {
      HttpResult result = HttpUtil.request(url, authHeaders(), null, null, 15000);
      if (!result.isOk()) {
        CommonUtils.LOG.warning("TrueDataService::pollQuotes() error polling quotes: " + result.getStatusCode());
        return false;
      }
      String data = result.getContent();
      if (data.startsWith("!"))
        CommonUtils.LOG.warning("TrueDataService::pollQuotes() "+ data);
      else
       processLiveData2(data, /*alLevel1*/ false);
    } catch (Exception e) {
      CommonUtils.LOG.warning("TrueDataService::pollQuotes() error polling quotes: " + e.getMessage());
      // Only a message containing "timed out" counts as retryable; every other error returns
      // false.
      if (CommonUtils.indexOfIgnoreCase(e.getMessage(), "timed out") >= 0) return true; // retry on timeout errors
      return false;
    }
    return true;
  }

  /**
   * Requests a snapshot for all subscribed instruments
   */
  final void bookUpdateLoop() {
    // Posts the current position tokens to SNAPM and parses the reply with alLevel1 true, so trade
    // and index lines do not enable timestamps.
    if (!isActive() || reconnecting || stopping) return;
    String ids;
    if (CommonUtils.isEmpty(host)) host = publicHosts.get(0);
    String url = "http://" + host + "/mxds/idmdata.aspx?cmd=SNAPM," + login.getUserName();
    ids = "";
    for (LiveTicker tick : getPositions()) {
      if (!CommonUtils.isEmpty(ids)) ids += ",";
      ids += resolveToken2(tick.getInstrument());
    }
    try {
      String resp = HttpUtil.postString(url, authHeaders(), ids, "application/octet-stream", 30000);
      if (resp.startsWith("!"))
        CommonUtils.LOG.warning("TrueDataService::snapshot() " + resp);
      else
        processLiveData2(resp, /*alLevel1*/ true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each line is "<type><token>,fields...": the first character of the first field picks the
   * message type and the rest is the token.
   */
  private void processLiveData2(String data, boolean alLevel1) {
    BufferedReader reader = new BufferedReader(new StringReader(data));
    try {
      String str = reader.readLine();
      // The inner try has no catch, so a parse error on one line leaves through the outer catch
      // and the remaining lines are not processed.
      while (str != null) {
        try {
          List<String> tokens = CommonUtils.split(str, ',');
          String id = tokens.get(0);
          char msgType = id.charAt(0);
          // 'd' lines are skipped and 'S' lines replace extraTokens for the next poll.
          if (msgType == 'd') {
            continue;
          }
          if (msgType == 'S') {
            extraTokens = str.substring(1);
            continue;
          }
          // 'I' lines refresh both symbol maps and carry no quote.
          if (msgType == 'I') {
            // symbolid + ',' + symbolname
            symbolByToken.put(id.substring(1), tokens.get(1));
            tokenBySymbol.put(tokens.get(1), id.substring(1));
            continue;
          }
          // Find the instruments registered for the token and apply the quote to them
          id = id.substring(1);
          // Falls back from the token to its symbol because index instruments are also registered
          // under their symbol.
          List<MWInstrument> list = (List<MWInstrument>) instrumentsByToken.get(id);
          if (list == null) {
            String symbol = (String) symbolByToken.get(id);
            if (symbol != null) list = (List<MWInstrument>) instrumentsByToken.get(symbol);
            if (list == null) {
              // Tokens of three characters or fewer are dropped without a warning.
              if (id.length() > 3)
                CommonUtils.LOG.warning("TrueDataService::processLiveData() no instrument matching token: " + id + " sym: " + symbol);
              continue;
            }
          }
          // One feed token may serve several platform instruments, and each receives the same
          // update.
          for (MWInstrument inst : list)
            applyQuote(tokens, msgType, alLevel1, inst);
        } finally {
          str = reader.readLine();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void applyQuote(List<String> tokens, char msgType, boolean alLevel1, MWInstrument inst) {
    // The updater collects changes for this instrument's ticker and is applied only if the line
    // set a value.
    TickUpdater tu = new TickUpdater(LiveTicker.get(inst));
    // The quote's ask, last, high and low fields hold the latest bid price, bid size, ask price
    // and ask size from 'B' lines, so 'T' lines can carry the book forward.
    PriceQuote pq = resolveToken2Quote(inst);
    inst.getSymbol(getServiceType());
    switch (msgType) {
      case 'O':
      case 'o':
        tu.open = inst.round(CommonUtils.parseFloat(tokens.get(1)));
        break;
      case 'L':
      case 'l':
        tu.low = inst.round(CommonUtils.parseFloat(tokens.get(1)));
        break;
      case 'H':
      case 'h':
        tu.high = inst.round(CommonUtils.parseFloat(tokens.get(1)));
        break;
      case 'i': // Index data
        tu.lastPrice = inst.round(CommonUtils.parseFloat(tokens.get(1)));
        if (!alLevel1) {
          tu.lastTimestamp = getTimeout();
          tu.timestampEnabled = true;
        }
        break;
      case 'T': // L1 trade data
        // Trade lines are time, price, size, day volume; field 3 supplies both last size and last
        // tick size.
        tu.lastTimestamp = parseSessionTime(tokens.get(1));
        tu.lastPrice = inst.round(CommonUtils.parseFloat(tokens.get(2)));
        tu.lastSize = CommonUtils.parseFloat(tokens.get(3));
        tu.lastTickSize = CommonUtils.parseFloat(tokens.get(3));
        tu.dayVolume = CommonUtils.parseFloat(tokens.get(4));
        tu.bidPrice = pq.ask;
        tu.bidSize = pq.last;
        tu.askPrice = pq.high;
        tu.askSize = pq.low;
        if (!alLevel1) {
          tu.timestampEnabled = true;
        }
        break;
      case 'B': // L1 book data
        tu.bidPrice = inst.round(CommonUtils.parseFloat(tokens.get(1)));
        tu.bidSize = CommonUtils.parseFloat(tokens.get(2));
        tu.askPrice = inst.round(CommonUtils.parseFloat(tokens.get(3)));
        tu.askSize = CommonUtils.parseFloat(tokens.get(4));
        // Stores the book in the quote so later trade lines reuse it.
        pq.ask = tu.bidPrice;
        pq.last = tu.bidSize;
        pq.high = tu.askPrice;
        pq.low = tu.askSize;
        break;
      case 'c':
      case 'C':
        tu.close = inst.round(CommonUtils.parseFloat(tokens.get(1)));
        break;
      case 'N':
      case 'n':
        tu.openInterest = CommonUtils.parseFloat(tokens.get(1));
        break;
      case 'j':
      case 'J':
      case 'k':
      case 'K':
      case 'W':
        // ignored
        break;
      default:
        CommonUtils.LOG.warning("TrueDataService::processLiveData() unhandled quote: "+ CommonUtils.join((Collection) tokens, ","));
    }
    // Lines of ignored or unknown types leave the updater empty and change nothing.
    if (!tu.isEmpty()) applyUpdate(tu);
  }

  @Override
  public HistoricalDataResult getTickSeries(InstrumentSeries request, long fromTime, long toTime) {
    // backDays counts session days back from today to the day holding toTime; a toTime within five
    // minutes of now keeps backDays at 0.
    MWInstrument inst = request.getInstrument2();
    int backDays = 0;
    long tm = inst.getStartOfDay( getTimeout(), true);
    // Example: toTime at 14:00 on the previous session day is before today's start, so backDays
    // becomes 1 and tm moves to that day's start, which is not after toTime.
    if (toTime < getTimeout() - (5 * 60 *1000)) { // 5 minute fudge factor...
      while (tm > toTime) {
        backDays++;
        tm = inst.getStartOfPreviousDay(tm, true);
      }
    }
    // Requests more than 20 days back return an empty result without contacting the feed.
    if (backDays > 20)
      return new HistoricalDataResult();

    List ticks = new ArrayList<>();
    try {
      // Earlier days are prepended one by one until tm reaches fromTime or the request is
      // cancelled, keeping the list in time order.
      List data = getTicks2(request, backDays);
      ticks.addAll(data);
      while (tm > fromTime && !request.isCancelled()) {
        tm = inst.getStartOfPreviousDay(tm, true);
        backDays++;
        ticks.addAll(0, getTicks2(request, backDays));
      }
    } catch (Exception e) {
      // On failure the ticks already loaded are returned together with the error id and message.
      String errorId = "";
      if (e instanceof MWException) errorId = ((MWException) e).getErrorId();
      return new HistoricalDataResult(resolveInstruments(ticks), errorId, e.getMessage());
    }
    return new HistoricalDataResult(resolveInstruments(ticks));
  }

  private List resolveInstruments(List ticks) {
    if (CommonUtils.isEmptyCollection(ticks)) return ticks;
    // Resolve trade sides from the previous tick
    MarketTick lastTick = (MarketTick) ticks.get(0);
    // Each tick's side is set from the tick before it; the first tick has no predecessor and is
    // left as is.
    for (int i = 1; i < ticks.size(); i++) {
      MarketTick tick = (MarketTick) ticks.get(i);
      tick.updateSide(lastTick);
      lastTick = tick;
    }
    return ticks;
  }

  /**
   * Returns one session day of ticks, backDays days before today, sorted; a missing login throws,
   * and an unknown token throws only while no master file has been loaded, else gives an empty
   * list.
   */
  private List getTicks2(InstrumentSeries req, int backDays) throws MWException {
    MWInstrument inst = req.getResolvedInstrument();
    List ticks = new ArrayList<>();
    if (login == null) throw new MWException(ErrorMessages.E_GET_DATA_NO_CONNECTION);
    String token = resolveToken2(inst);
    if (CommonUtils.isEmpty(token)) {
      if (primaryTokens.isEmpty() && secondaryTokens.isEmpty())
        throw new MWException("TrueData symbol files are not loaded yet");
      return Collections.EMPTY_LIST;
    }
    String url;
    if (CommonUtils.isEmpty(host)) host = publicHosts.get(0);
    url = "http://"+ host +"/mxds/idticks.aspx?t="+ NetUtil.urlEncode(token) +"&nd="+ backDays;
    Map<String, String> headers = authHeaders();
    // Only today's request sends the saved '#' marker for the token, with '#' characters removed,
    // or p=0 when there is none.
    if (backDays == 0) {
      String tokenId = (String) lastTickIds.get(token);
      if (!CommonUtils.isEmpty(tokenId)) url += "&p=" + NetUtil.urlEncode(CommonUtils.replace(tokenId, "#", ""));
      else url += "&p=0";
    }
    String resp = "";
    try {
      resp = HttpUtil.getString(url, headers, null);
      try (BufferedReader reader = new BufferedReader(new StringReader(resp))) {
        String data = reader.readLine();
        while (data != null) {
          List<String> tokens = CommonUtils.split(data, ',');
          // Lines of four or more fields are ticks: time in seconds format, price rounded to the
          // instrument, size; '#' lines update the marker instead.
          if (tokens.size() >= 4) {
            String str = tokens.get(0); // Format = "yyyyMMdd HH:mm:ss"
            long tm = parseTime(tokens.get(0), secondFormat);
            MarketTick tk = TickFactory.newPriceTick(inst.round(CommonUtils.parseFloat(tokens.get(1))), CommonUtils.parseInt(tokens.get(2)), tm);
            ticks.add(tk);
          } else if (data.startsWith("#")) {
            // Keep last value for next time
            lastTickIds.put(token, data);
          }

          data = reader.readLine();
        }
      }
    } catch (MWException e) {
      e.printStackTrace();
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      CommonUtils.LOG.warning("TrueDataService::getTicks() "+ resp);
      throw new MWException(e, "Error loading tick data: "+ e.getMessage());
    }
    // Sorting is needed because the reply's order is not relied on.
    CommonUtils.sort(ticks);
    return ticks;
  }

  @Override
  public BarHistoryResult getBarSeries(InstrumentSeries request, long timeInMillis, long toTime) {
    // Returns an error result instead of throwing when not logged in or when master files are not
    // loaded; an unknown token otherwise gives an empty result.
    if (login == null)
      return new BarHistoryResult(ErrorMessages.E_GET_DATA_NO_CONNECTION.getErrorId(), ErrorMessages.E_GET_DATA_NO_CONNECTION.getMessage());
    MWInstrument inst = request.getResolvedInstrument();
    int interval = request.getAdjustedInterval();
    List bars = new ArrayList<>();

    BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, interval);
    String token = resolveToken2(inst);
    if (CommonUtils.isEmpty(token)) {
      if (primaryTokens.isEmpty() && secondaryTokens.isEmpty())
        return new BarHistoryResult("E_TRUEDATA_NOT_READY", "TrueData symbol files are not loaded yet");
      return new BarHistoryResult();
    }

    Exception ex = null;
    // An interval of 1440 minutes is treated as daily bars and fetched only from the history host.
    if (interval == 1440) {
      // Secondary (continuous) instruments use their own command on the history service.
      String cmd = isSecondarySymbol(inst) ? "hdcf" : "hdly";
      int days = (int) ((getTimeout() - timeInMillis) / 86400000);
      if (days < 5) days = 5;
      if (CommonUtils.isEmpty(historyHost)) historyHost = historyHosts.get(0);
      String url = "http://" + historyHost + "/iddataservice/idDataservice.aspx?cmd=" + cmd + "&t=" + encodeSymbol(token) +
        "&sd=" + formatTime(timeInMillis, dayFormat) + "&ed=" + formatTime(toTime, dayFormat);
      String resp = "";
      try {
        resp = HttpUtil.getString(url, authHeaders(), null);
        parseBars(token, inst, barSize, resp, bars);
      } catch (MWException e) {
        e.printStackTrace();
        ex = e;
      } catch (Exception e) {
        e.printStackTrace();
        CommonUtils.LOG.warning("TrueData::getHistoricalData() " + resp);
        ex = e;
      }
    } else {
      // Intraday requests are split at the session start: today's part comes from the live
      // one-minute feed, earlier days from the history service, and both may run.
      long start = getSessionStart();
      if (toTime > start) {
        if (CommonUtils.isEmpty(host)) host = publicHosts.get(0);
        String url = "http://" + host + "/mxds/id1min.aspx?t=" + NetUtil.urlEncode(token);
        String tkn = (String) lastMinuteIds.get(token);
        url += "&p=0";

        String resp = "";
        try {
          resp = HttpUtil.getString(url, authHeaders(), null);
          // For intervals other than one minute, the one-minute bars are combined into the
          // requested size with the instrument's trading hours.
          if (interval == 1) {
            parseBars(token, inst, barSize, resp, bars);
          } else {
            // Process one minute bars and then add them to the list...
            List minBars = new ArrayList();
            parseBars(token, inst, BarSize.getBarSize(1), resp, minBars);
            if (!minBars.isEmpty()) {
              bars.addAll(BarFactory.combineBars(minBars, 1, interval, request.getSettings(), inst, inst.getTradingHours(), AccountService.getCurrent()));
            }
          }

        } catch (MWException e) {
          e.printStackTrace();
          ex = e;
        } catch (Exception e) {
          e.printStackTrace();
          CommonUtils.LOG.warning("TrueDataService::getHistoricalData() " + resp);
          ex = e;
        }
      }
      // History uses the requested interval directly on the history service.
      if (timeInMillis < start) {
        String cmd = isSecondarySymbol(inst) ? "hmcf" : "hmin";
        if (CommonUtils.isEmpty(historyHost)) historyHost = historyHosts.get(0);
        String url = "http://"+ historyHost +"/iddataservice/idIntra.aspx?cmd="+ cmd +"&t="+ encodeSymbol(token) +
          "&min="+ interval + "&sd="+ formatTime(timeInMillis, dayFormat) +"&ed="+ formatTime(toTime, dayFormat);
        String resp = "";
        try {
          resp = HttpUtil.getString(url, authHeaders(), null);
          parseBars(token, inst, barSize, resp, bars);
        } catch (MWException e) {
          e.printStackTrace();
          // Only the first error is kept, so a live-feed error is not masked by a later history
          // error.
          if (ex == null) ex = e;
        } catch (Exception e) {
          e.printStackTrace();
          CommonUtils.LOG.warning("TrueDataService::getHistoricalData() " + resp);
          if (ex == null) ex = e;
        }
      }
    }
    // Sorting merges today's and historical bars into one time order.
    Collections.sort(bars);
    if (ex != null) {
      String errorId = "";
      if ((ex instanceof MWException) && !CommonUtils.isEmpty(((MWException) ex).getErrorId()))
        errorId = ((MWException) ex).getErrorId();
      // An error still returns the bars loaded; with no message the exception's class name is
      // used.
      return new BarHistoryResult(bars, errorId, CommonUtils.isEmpty(ex.getMessage()) ? ex.getClass().getSimpleName() : ex.getMessage());
    }
    return new BarHistoryResult(bars);
  }

  private String encodeSymbol(String id) {
    return NetUtil.urlEncode(id);
  }

  /**
   * Parse errors end the read quietly, leaving the bars added so far in the list.
   */
  private void parseBars(String token, MWInstrument inst, BarSize barSize, String txt, List list) {
    try (BufferedReader reader = new BufferedReader(new StringReader(txt))) {
      String data = reader.readLine();
      while (data != null) {
        //localTime,O,H,L,C,Vol,OI
        List<String> tokens = CommonUtils.split(data, ',');
        // Bar lines need seven fields; a time shorter than 10 characters is read as a date (daily
        // bars), otherwise as date and minute.
        if (tokens.size() >= 7) {
          String tm = tokens.get(0);
          BarData tb = getBarWithIndex(inst, /*logError*/ false, barSize, parseTime(tokens.get(0), tm.length() < 10 ? dayFormat : minuteFormat),
            CommonUtils.parseFloat(tokens.get(1)), CommonUtils.parseFloat(tokens.get(2)), CommonUtils.parseFloat(tokens.get(3)),
            CommonUtils.parseFloat(tokens.get(4)), CommonUtils.parseFloat(tokens.get(5)), CommonUtils.parseInt(tokens.get(6)));
          // getBarWithIndex may return null, and such lines are dropped.
          if (tb != null) list.add(tb);
        } else if (data.startsWith("#")) {
          // Keep last value for next time
          lastMinuteIds.put(token, tokens.get(0));
        }
        data = reader.readLine();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the feed token for the instrument, or null when none can be found, and records the
   * token on the instrument and in instrumentsByToken.
   */
  private String resolveToken2(MWInstrument inst) {
    String ids = inst.getServiceId(getServiceType());
    String symbol = inst.getSymbol(getServiceType());
    String exc = CommonUtils.nullToEmpty(inst.getExchange(getServiceType())).toUpperCase();
    // Keys match those built by readInstruments2: upper-case symbol, colon, upper-case exchange.
    String key = symbol.toUpperCase() + ":" + exc;
    String res = null;
    // Lookup order: primary map, secondary map, then the service id already stored on the
    // instrument.
    if (CommonUtils.isEmpty(res)) res = primaryTokens.get(key);
    if (CommonUtils.isEmpty(res)) res = secondaryTokens.get(key);
    if (CommonUtils.isEmpty(res)) res = ids; // service id...
    // With no exchange the key ends in ':', so a prefix match finds the first entry for that
    // symbol on any exchange; e.g. "ABC:" matches "ABC:NSE" and the instrument's exchange becomes
    // "NSE".
    if (CommonUtils.isEmpty(res) && CommonUtils.isEmpty(exc)) {
      // Exchange is unknown, match on the symbol prefix of the key
      for (String sKey : primaryTokens.keySet()) {
        if (sKey.startsWith(key)) {
          res = primaryTokens.get(sKey);
          key = sKey;
          break;
        }
      }
      // Could be a ContinuousFuture...
      if (CommonUtils.isEmpty(res)) {
        for (String sKey : secondaryTokens.keySet()) {
          if (sKey.startsWith(key)) {
            res = secondaryTokens.get(sKey);
            key = sKey;
            break;
          }
        }
      }
      if (!CommonUtils.isEmpty(res))
        inst.setExchange(key.substring(key.indexOf(':') + 1));
    }
    if (CommonUtils.isEmpty(res)) {
      CommonUtils.LOG.warning("TrueDataService::resolveToken() unable to resolve token for instrument: "+ inst);
    } else {
      // A token that differs from the stored service id replaces it and the instrument is saved; a
      // mismatch is logged only when an id was already set.
      if (!CommonUtils.isEqual(ids, res)) {
        if (!CommonUtils.isEmpty(ids))
          CommonUtils.LOG.warning("TrueDataService::resolveToken() token does not match internal id: "+ ids +" "+ res +" symbol: "+ symbol);
        inst.setServiceId(res);
        MWInstrument.update(inst);
      }
      registerToken(res, inst);
      // Index quotes can arrive under the symbol, so indices are registered under it as well.
      if (inst.isIndex()) registerToken(symbol, inst);
    }
    return res;
  }

  private void registerToken(String res, MWInstrument inst) {
    // Duplicates are not added, so resolving the same instrument repeatedly keeps the list
    // unchanged.
    List list = (List) instrumentsByToken.get(res);
    if (list == null)
      instrumentsByToken.put(res, CommonUtils.newList(inst));
    else if (!list.contains(inst))
      list.add(inst);
  }

  /**
   * True when the instrument's symbol and exchange key is in the secondary token map.
   */
  private boolean isSecondarySymbol(MWInstrument inst) {
    String symbol = inst.getSymbol(getServiceType());
    String key = symbol.toUpperCase() + ":" + inst.getExchange(getServiceType()).toUpperCase();
    return secondaryTokens.containsKey(key);
  }

  /**
   * Reads comma-separated master lines into the given list and map; lines with fewer than 15
   * fields are logged and skipped, and an exception stops reading the rest of the file.
   */
  private void readInstruments2(File file, List<Instrument2> instruments, Map<String, String> tokenMap, boolean primary) {
    String str = null;
    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      for (str = reader.readLine(); str != null; str = reader.readLine()) {
        List<String> tokens = CommonUtils.split(str, ',');

        if (tokens.size() < 15) {
          CommonUtils.LOG.warning("TrueDataService::readInstruments() bad line: "+ str);
          continue;
        }

        Enums.InstrumentType type = Enums.InstrumentType.STOCK;
        // Field 12 holds a numeric type code; several codes map to FUTURE and unlisted codes give
        // UNKNOWN.
        switch (CommonUtils.parseInt(tokens.get(12))) {
          case 0:
            type = Enums.InstrumentType.INDEX;
            break;
          case 1:
            type = Enums.InstrumentType.STOCK;
            break;
          case 2:
            type = Enums.InstrumentType.FUTURE;
            break;
          case 3:
            type = Enums.InstrumentType.OPTION;
            break;
          case 4:
            type = Enums.InstrumentType.FUTURE;
            break;
          case 5:
            type = Enums.InstrumentType.INDEX_OPTION;
            break;
          case 6:
            type = Enums.InstrumentType.FUTURE;
            break;
          case 7:
            type = Enums.InstrumentType.CURRENCY_OPTION;
            break;
          case 8:
            type = Enums.InstrumentType.FUTURE;
            break;
          case 9:
            type = Enums.InstrumentType.FUTURE;
            break;
          case 10:
            type = Enums.InstrumentType.FUTURE;
            break;
          default:
            type = Enums.InstrumentType.UNKNOWN;
            break;
        }

        String lid = null;
        String symbol = tokens.get(1);
        String description = tokens.get(2);
        String exchange = tokens.get(3);
        // Secondary lines keep field 1 as the local id and take the symbol from field 16.
        if (!primary) {
          lid = symbol;
          symbol = tokens.get(16);
          description = symbol +" Continuous Future";
        } else if (type.isFuture() || type == Enums.InstrumentType.INDEX) {
          // Futures and indices use field 1 as both symbol and local id.
          symbol = tokens.get(1);
          lid = tokens.get(1);
        } else if (type.isOption()) {
          // Options take the symbol from field 2 and the local id from field 1.
          symbol = tokens.get(2);
          lid = tokens.get(1);
          if (CommonUtils.isEqual(symbol, lid)) { // Cut the year and month suffix off the local id
            String[] mnth = {"J", "F", "M", "A", "M", "J", "S", "O", "N", "D"};
            boolean found = false;
            // Cuts the local id at the first two-digit year from 18 to 99 followed by one of the
            // listed letters; e.g. "ABC24D100CE" becomes "ABC" at the "24D" match.
            for (int yy = 18; yy < 100; yy++) {
              for (String m : mnth) {
                int idx = lid.indexOf((yy + m));
                if (idx > 0) {
                  lid = lid.substring(0, idx);
                  found = true;
                  break;
                }
              }
              if (found) break;
            }
            // Fallback: cut at the first of the current two-digit year and the next four years
            // that is preceded by a letter.
            if (!found) {
              int year = CommonUtils.getYear(System.currentTimeMillis()) - 2000;
              for (int y = year; y < year + 5; y++) {
                int idx = lid.indexOf(y + "");
                if (idx > 0 && Character.isLetter(lid.charAt(idx - 1))) {
                  lid = lid.substring(0, idx);
                  found = true;
                  break;
                }
                if (found) break;
              }
            }
          }
        }
        double tickSize = CommonUtils.parseDouble(tokens.get(14));
        // A zero or unparsable tick size becomes 0.01.
        if (tickSize == 0) tickSize = 0.01;
        double contractSize = 1.0;
        if (type == Enums.InstrumentType.CASH) contractSize = tickSize * 10;
        // Symbol and exchange are trimmed, upper-cased and interned, so the key below matches the
        // keys built in resolveToken2.
        String symbolIntern = symbol.trim().toUpperCase().intern();
        String exchIntern = exchange.trim().toUpperCase().intern();
        Instrument2 inst = new Instrument2(type, symbolIntern, description, "INR", exchIntern, tickSize, contractSize, null, null);
        inst.setLocalId(lid); // the local id of the contract...
        // Expiry and option properties...
        String expiry = tokens.get(9);
        // Only 8-character expiry dates are used, read as dates in the market time zone; secondary
        // non-option instruments get no expiry.
        if (!CommonUtils.isEmpty(expiry) && expiry.length() == 8) {
          if (type.isOption()) inst.setExpiryDate(new Date(parseTime(expiry, dayFormat) + 61200000L)); // 17 hours...
          else if (primary) inst.setExpiryDate(new Date(parseTime(expiry, dayFormat) + 43200000)); // 12 hours...
        }
        // Option lines give strike in field 6, lot size in field 7, and field 8 "CE" for a call,
        // anything else a put.
        if (type.isOption()) {
          inst.setStrike(CommonUtils.parseDouble(tokens.get(6)));
          inst.setLotSize(CommonUtils.parseInt(tokens.get(7)));
          inst.setOptionType(CommonUtils.equalsIgnoreCase(tokens.get(8), "CE") ? Enums.OptionType.CALL : Enums.OptionType.PUT);
        } else if (type.isFuture()) {
          inst.setLotSize(CommonUtils.parseInt(tokens.get(7)));
        }
        instruments.add(inst);
        // A duplicate key from a later line overwrites the earlier token.
        tokenMap.put(symbolIntern +":"+ exchIntern, tokens.get(0));
      }
    } catch (Exception e) {
      // str still holds the line being read, so the log shows where reading stopped.
      CommonUtils.LOG.warning("TrueDataService::readInstruments() error reading line: "+ str);
      CommonUtils.logStackTrace();
    }
  }

  /**
   * The data directory sits under the workspace working directory and is created on first use.
   */
  private File getDataDir() {
    File dir = new File(Workspace.getWorkingDir(), "truedata");
    if (!dir.exists()) dir.mkdir();
    return dir;
  }

  /**
   * Each archive is downloaded and unzipped on its own, so one failure does not block the other;
   * instruments are reloaded either way.
   */
  final void downloadMasterFiles() {
    CommonUtils.LOG.info("TrueDataService::downloadMasterFiles() downloading latest master files");
    File dir = getDataDir();
    HttpResult result;
    Map<String, String> headers = authHeaders();
    try {
      File file = new File(dir, "master1.zip");
      result = HttpUtil.download(file, FEED_URL + "IM/1.Nmaster1.zip", headers, null, 30000);
      if (!result.isOk())
        CommonUtils.LOG.warning("TrueDataService::downloadMasterFiles() error downloading master1.zip: " + result.getStatusCode());
      else
        CommonUtils.unzip(file, dir);
    } catch (Exception e) {
      CommonUtils.LOG.warning("TrueDataService::downloadMasterFiles() error downloading master1.zip: " + e.getMessage());
    }
    try {
      File file = new File(dir, "master2.zip");
      result = HttpUtil.download(file, FEED_URL + "IM/1.Nmaster2.zip", headers, null, 30000);
      if (!result.isOk()) CommonUtils.LOG.warning("TrueDataService::downloadMasterFiles() error downloading master2.zip: " + result.getStatusCode());
      else CommonUtils.unzip(file, dir);
    } catch (Exception e) {
      CommonUtils.LOG.warning("TrueDataService::downloadMasterFiles() error downloading master2.zip: " + e.getMessage());
    }
    loadMasterFiles(); // Reload instruments
  }

  /**
   * Recomputes the start of the market day only when the cached value is more than 24 hours old,
   * which includes the initial 0.
   */
  final long getSessionStart() {
    long now = getTimeout();
    if (now - sessionStart > 86400000) { // verify current accuracy within 24 hours.
      sessionStart = CommonUtils.getStartOfDay(now, CommonUtils.MARKET_TIME_ZONE);
      if (sessionStart > now) sessionStart -= 86400000; // Yesterday
    }
    return sessionStart;
  }

  /**
   * Returns without changing anything when the first master text file is absent, keeping the
   * instruments already loaded.
   */
  private void loadMasterFiles() {
    long start = System.currentTimeMillis();
    File dir = getDataDir();
    File master1 = new File(dir, "1.NMaster1.txt");
    File master2 = new File(dir, "1.NMaster2.txt");
    if (!master1.exists()) return;
    List<Instrument2> instruments = new ArrayList<>();
    Map<String, String> tokens = new HashMap<>();
    readInstruments2(master1, instruments, tokens, /*primary*/ true);
    // Each map and list is filled locally and only then assigned, so the fields never point at a
    // collection being filled.
    primaryInstruments = instruments;
    primaryTokens = tokens;

    instruments = new ArrayList<>();
    tokens = new HashMap<>();
    readInstruments2(master2, instruments, tokens, /*primary*/ false);
    secondaryInstruments = instruments;
    secondaryTokens = tokens;
  }

  /**
   * A new map is built on each call so callers can add headers without affecting others.
   */
  private Map authHeaders() {
    Map<String, String> headers = new HashMap<>();
    headers.put("X-Authz", authToken);
    headers.put("Cache-Control", "no-cache");
    return headers;
  }

  private long fromDotNetSeconds(long time) {
    return (time * 1000) + 315513000000L;
  }

  /**
   * Parse time from L1 quote data into epoc time.
   */
  private long parseSessionTime(String time) {
    // Accepts "HMMSS" or "HHMMSS" and adds it to the session start; e.g. "93015" gives session
    // start plus 34,215,000 ms (9:30:15).
    long now = getTimeout();
    if (CommonUtils.isEmpty(time)) return now;
    // Empty times and other lengths fall back to the current time.
    if (time.length() < 5 || time.length() > 6) return now;
    int hour = CommonUtils.parseInt(time.length() == 5 ? time.substring(0, 1) : time.substring(0, 2));
    int min = CommonUtils.parseInt(time.length() == 5 ? time.substring(1, 3) : time.substring(2, 4));
    int sec = CommonUtils.parseInt(time.length() == 5 ? time.substring(3, 5) : time.substring(4, 6));
    long ts = getSessionStart() + ((long) hour * 3600000) + ((long) min * 60000) + ((long) sec * 1000);
    if (ts > now + (60000 * 15)) ts -= 86400000; // Yesterday
    return ts;
  }
}
