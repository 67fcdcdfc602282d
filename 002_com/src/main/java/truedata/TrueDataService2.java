/*
 * Connects to a market-data feed over HTTP, keeps an instrument catalogue loaded from two
 * downloaded master files, and serves quotes, ticks and bars to the service base. connect() checks
 * the account and machine status, logs in to get an auth token and lists of live and history
 * servers, and on the first connect loads the catalogue and schedules the session check, daily
 * file refresh, quote polling, bar refresh and midnight jobs. Every later request sends headers
 * built from that token to a live or history host picked from those lists. resolveToken2 maps each
 * instrument to a feed token and records it in instrumentsByToken, which processLiveData3 needs to
 * route incoming quote lines to applyQuote. disconnect and onDisconnect set disconnectRequested
 * during teardown so polling calls return early.
 */
package truedata;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.PriceState;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import app.bars.Bar2;
import app.bars.TickData;
import app.bars.TickFactory;
import app.cloud.AppSettings;
import app.trade.InstrumentInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class TrueDataService2 extends ServiceBase
{
  public TrueDataService2()
  {
    super(new TrueDataService());
    // All three formats use the same zone as getMidnight, so a yyyyMMdd day parsed here starts at
    // the same instant getMidnight returns for that day.
    minuteDateFormat.setTimeZone(Util.INDIA);
    tickDateFormat.setTimeZone(Util.INDIA);
    dayDateFormat.setTimeZone(Util.INDIA);
  }

  @Override
  protected void onRefresh()
  {
    // A refresh while connected forces a reconnect; a refresh while disconnected does nothing.
    if (isConnected())
    {
      Util.log.info("TrueDataService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean connect(ServiceRecord connection, boolean testConnection) throws MWException
  {
    try
    {
      // Any session still open for these credentials is closed first, so the login below is not
      // refused as a duplicate. The record's description field supplies the user id and its
      // currency field the password, here and in every other login, logout and heartbeat call.
      logout2(connection);

      Map<String, String> headers = new HashMap<>();
      headers.put("Content-Type", "application/x-www-form-urlencoded");
      headers.put("Cache-Control", "no-cache");

      String url = "https://www.truedata.in/getstatus2.php?userid="+NetUtil.encodeUrl (connection.getDescription())+"&product=9&serialkey="+NetUtil.encodeUrl(AppSettings.getMachineId());
      String response = "";
      // If the status request fails, the error is only logged and response stays empty, so every
      // status check below is skipped and the login goes ahead.
      try
      {
        response = HttpUtil.get(url, headers, null);
      }
      catch (Exception e)
      {
        Util.log.warning("TrueDataService::connect() error checking maching access: "+url+" "+ e.getMessage());
      }

      if (!Util.isEmpty(response)) {
        // Spaces and line-break tags are stripped first so the prefix test and the split on '|'
        // see bare values.
        response = Util.replace(Util.trim(response), " ", "");
        response = Util.replace(response, "<br>", "");

        if (Util.startsWithIgnoreCase(response, "false"))
        {
          Util.log.warning("TrueDataService::connect() " + url);
          Util.log.warning("TrueDataService::connect() " + response);

          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Messages.format("E_TD_USER_NO_EXISTS", connection.getDescription()));
        }

        // Check for the machine id
        List<String> tokens = Util.tokenize(response, '|');
        // The reply is split on '|': a second field of "false" means the machine id was refused,
        // and a third field holds the days left on the subscription. For example "true|true|5"
        // passes but shows an expiry warning for 5 days, "true|true|-1" throws, and "true|true|30"
        // passes silently.
        if (tokens.size() > 1)
        {
          if (Util.compareIgnoreCase(tokens.get(1), "false"))
          {
            Util.log.warning("TrueDataService::connect() (2) " + url);
            Util.log.warning("TrueDataService::connect() (2) " + response);
            throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Messages.format("E_TD_MACHINE_ID_NO_MATCH", connection.getDescription()));
          }
          else // If the machine is Ok, check for the number of days
          {
            if (tokens.size() > 2)
            {
              int n = Util.toInt(tokens.get(2));
              if (n < 0)
                throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Messages.format("E_TD_SUB_EXPIRED"));
              else if (n < 8)
                UIUtil.showMessage(UIUtil.getMainWindow(), Messages.format("TITLE_TD_SUB_EXPIRES", n), Messages.format("MSG_TD_SUB_EXPIRES", n), null);
            }
          }
        }
      }

      url = "http://feed.truedata.in/IDAUTH/Login.aspx";
      HttpResponse2 res2 = HttpUtil.postRaw(url, headers, "UserId="+NetUtil.encodeUrl (connection.getDescription())+"&Provider=TRUEDATA&Password="+ NetUtil.encodeUrl(connection.getCurrency()), "application/x-www-form-urlencoded", 60000);
      if (!res2.isSuccessful())
        throw new MWException(res2.getStatusCode(), ErrorCodes.E_CONNECTION_FAILED, res2.getStatusCode());

      List<String> lines = Util.splitLines(res2.getText());
      // At least two lines are needed, because the result code sits on the second line.
      if (lines.size() < 2)
      {
        Util.log.warning("TrueDataService::connect() unexpected response from server: "+res2.getText());
        throw new MWException(ErrorCodes.E_CONNECTION_FAILED, res2.getText());
      }

      String code = lines.get(1);
      switch(code)
      {
        case "OK":
        {
          if (testConnection)
          {
            // A test connection only proves the credentials work: the session is closed again at
            // once, and no token, server list or scheduled job is kept.
            logout2(connection);
            return true;
          }

          this.authToken = lines.get(0);
          if (lines.size() >= 3)
            daysRemaining = Util.toInt(lines.get(2));

          if (lines.size() >= 4)
            sessionInfo = lines.get(3);

          // Parsed in the India time zone, so expiry is the start of that day in epoch
          // milliseconds.
          if (lines.size() >= 5)
            expiry = parseDateTime2(lines.get(4), dayDateFormat);

          if (lines.size() >= 6)
            maxSubscriptions = Util.toInt(lines.get(5));

          // Read servers if we have them ...
          if (lines.size() >= 8)
          {
            String line = lines.get(7);
            if (line.startsWith("PUB|"))
              pubServers = Util.tokenize(line.substring(4), ',');

            if (line.startsWith("IDH|"))
              historyServers = Util.tokenize(line.substring(4), ',');
          }

          // Read servers if we have them ...
          if (lines.size() >= 9)
          {
            String line = lines.get(8);
            if (line.startsWith("PUB|"))
              pubServers = Util.tokenize(line.substring(4), ',');

            if (line.startsWith("IDH|"))
              historyServers = Util.tokenize(line.substring(4), ',');
          }

          // login is set only after a successful non-test login. The polling, tick and bar methods
          // use a null login to tell that there is no session.
          login = connection;
          break;
        }

        case "DU":
          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Duplicate login");

        case "IV":
          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Invalid User Id and/or Password");

        case "EX":
          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Subscription Expired");

        default:
          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Unrecognized Response Code: " + code);
      }
    }
    catch(MWException ex)
    {
      // MWExceptions thrown above pass through unchanged, and any other failure is wrapped as a
      // connection failure with its message.
      throw ex;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, ex.getMessage());
    }

    // Reached only after an OK login. The sync time and connected flag are set before the jobs
    // below are scheduled, because those jobs check the connected state.
    lastSyncTime = getServerTime();
    connected = true;
    retryCount = 0;

    // Only schedule these jobs on the first connect
    if (!reconnecting)
    {
      // The first session check runs 110 seconds after connect.
      Globals.schedule(new SessionCheckTask(this), 110000);

      // Load the master files into memory and start the daily refresh
      loadMasterFiles();

      // Schedule daily file refresh for midnight plus 8 hours
      long lastModified = new File(getDataDir(), "master1.zip").lastModified();
      // refreshTime is today's midnight plus 8 hours. The files are refreshed now if they are
      // older than yesterday's refresh time, or older than today's refresh time once that time has
      // passed. A missing file reports 0 from lastModified, so it is always fetched now. For
      // example, at 10:00 with files written at 06:00, 06:00 is before today's 08:00 refresh time,
      // which has already passed, so the refresh runs now.
      long refreshTime = getMidnight() + 28800000L;
      DailyResetTask task = new DailyResetTask(this);
      if (lastModified < refreshTime - 86400000L || lastModified < refreshTime && refreshTime <= System.currentTimeMillis())
        Globals.execute(task); // Refresh the files now
      else
      {
        // Otherwise the task waits for today's refresh time, or the same time tomorrow if today's
        // has passed. For example, at 10:00 with files written at 09:00, it is scheduled 22 hours
        // ahead.
        long delay = refreshTime;
        if (delay < System.currentTimeMillis())
          delay += 86400000L;
        Globals.schedule(task, delay - System.currentTimeMillis());
      }

      // Start polling quotes and refreshing bars
      Globals.schedule(new PollTask(this), 500);
      // The first bar refresh is placed on a 5-minute boundary. If rounding gives a time before
      // now, 5 minutes are added so the delay is not negative.
      long t = Util.round5Minute(getServerTime());
      if (t < getServerTime())
        t += (1000*60*5);
      Globals.schedule(new BarRefreshTask(this), t - System.currentTimeMillis());
      // Midnight plus one day plus 60 seconds is 12:01 am tomorrow. The handle is kept in
      // dailyTask so both disconnect paths can cancel it.
      dailyTask = Globals.schedule(dailyRunnable, getMidnight() + 86400000L + 60000 - System.currentTimeMillis()); // Schedule for 12:01:00 am
    }

    allowsNetting();
    return true;
  }

  private void logout2(ServiceRecord connection)
  {
    // With no connection there are no credentials to log out, which happens on the first connect
    // and after a disconnect has cleared login.
    if (connection == null)
      return;

    Map<String, String> headers = buildHeaders();
    headers.put("Content-Type", "application/x-www-form-urlencoded");

    String url = "http://feed.truedata.in/IDAUTH/Logout.aspx";
    HttpResponse2 res2 = HttpUtil.postRaw(url, headers, "UserId="+NetUtil.encodeUrl (connection.getDescription())+"&Provider=TRUEDATA&Password="+ NetUtil.encodeUrl(connection.getCurrency()), "application/x-www-form-urlencoded", 60000);
    // A failed logout is only logged, never thrown, so connect and disconnect carry on past it.
    if (!res2.isSuccessful())
    {
      Util.log.warning("TrueDataService::logout() unexpected response code: " + res2.getStatusCode() + " content: " + res2.getText());
      return;
    }

    List<String> lines = Util.splitLines(res2.getText());
    if (lines.size() >= 1)
    {
      String code = lines.get(0);
      // "LX" on the first line is the only reply taken as a successful logout; anything else is
      // logged.
      if (!Util.compare(code, "LX"))
        Util.log.warning("TrueDataService::logout() unable to logout: "+code);
    }
  }

  /**
   * Returns true only when a session exists, is connected and not interrupted, the server answers
   * with a success status, and the first reply line is "CN". Every other outcome, including an
   * exception, returns false.
   */
  final boolean sendHeartBeat2()
  {
    ServiceRecord connection = this.login;
    if (connection == null || isConnectionInterrupted() || !isConnected())
      return false;

    Map<String, String> headers = buildHeaders();
    headers.put("Content-Type", "application/x-www-form-urlencoded");

    String content = "UserId="+NetUtil.encodeUrl (connection.getDescription ())+"&Provider=TRUEDATA&Password="+NetUtil.encodeUrl (connection.getCurrency ());

    try
    {
      String url = "http://feed.truedata.in/IDAUTH/Heartbeat.aspx";
      HttpResponse2 res2 = HttpUtil.postRaw(url, headers, content, "application/x-www-form-urlencoded", 60000);
      if (!res2.isSuccessful())
      {
        Util.log.warning("TrueDataService::sendHeartBeat() unexpected response code: " + res2.getStatusCode() + " content: " + res2.getText());
        return false;
      }

      List<String> responseLines = Util.splitLines(res2.getText());
      if (responseLines.size() == 0 || !Util.compare(responseLines.get(0), "CN"))
      {
        Util.log.warning("TrueDataService::sendHeartBeat() unable to complete heartbeat: "+res2.getText());
        return false;
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
    return true;
  }

  @Override
  public void disconnect()
  {
    // The flag stays set for the whole teardown, so pollQuotes2 and consumeBookUpdates return
    // early instead of calling the server without a session. The finally block clears it again
    // together with login.
    disconnectRequested = true;
    try
    {
      // Unlike onDisconnect, this path also ends the session on the server before the local state
      // is cleared.
      logout2(login);
      if (dailyTask != null)
        dailyTask.cancel(true);
      dailyTask = null;
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
    finally
    {
      connected = false;
      allowsHedging();
      disconnectRequested = false;
      login = null;
    }
  }

  @Override
  protected void onDisconnect()
  {
    // Same local teardown as disconnect but without a server logout.
    disconnectRequested = true;
    try
    {
      if (dailyTask != null)
        dailyTask.cancel(true);
      dailyTask = null;
    }
    finally
    {
      connected = false;
      allowsHedging();
      disconnectRequested = false;
      login = null;
    }
  }

  @Override
  public boolean isTickerStale(MWInstrument instrument)
  {
    // Tickers from this service are never reported as stale.
    return false;
  }

  /**
   * This method returns a list of MWInstrument objects matching the given criteria.
   * Empty or null criteria are ignored.
   *
   * @param symbol - The symbol prefix to search for.
   * @param title - Text that the title must contain.
   * @param type - Instrument type.
   * @param underlying - Not used.
   * @param exchange - The exchange to match.
   * @param futures - If false, expired instruments are left out.
   * @return List of instruments matching the given criteria.
   */
  @Override
  protected List findInstruments(String symbol, String title, Enums.InstrumentType type, String underlying, String exchange, boolean futures)
  {
    // Primary catalogue matches come first, then secondary ones, so an instrument in both lists
    // appears twice.
    List<MWInstrument> list = new ArrayList<>();
    addMatchingInstruments(list, primaryInstruments, symbol, title, type, underlying, exchange, futures);
    addMatchingInstruments(list, secondaryInstruments, symbol, title, type, underlying, exchange, futures);
    return list;
  }

  /** Adds matching instruments to the list */
  private void addMatchingInstruments(List results, List<InstrumentInfo> instruments, String symbol, String title, Enums.InstrumentType type, String underlying, String exchange, boolean futures)
  {
    // Each filter is skipped when its argument is empty or null. An exception on one entry is
    // printed and only that entry is dropped.
    for(InstrumentInfo info : instruments)
    {
      try
      {
        // Match the symbol on prefix
        if (!Util.isEmpty(symbol) && !Util.startsWithIgnoreCase(info.getSymbol(), symbol))
          continue;

        if (!Util.isEmpty(exchange) && !Util.compareIgnoreCase(exchange, info.getExchange()))
          continue;

        if (type != null && type != info.getType())
          continue;

        if (!Util.isEmpty(title) && !Util.contains(info.getTitle(), title))
          continue;

        // Entries without an expiry date are kept even when futures is false. Only dated entries
        // that expired before the current server time are dropped.
        if (!futures && info.getExpiryDate() != null && info.getExpiryDate().getTime() < getServerTime())
          continue;

        // An instrument already registered for this symbol and exchange is reused, so callers
        // share one object. Otherwise a new one is built from the catalogue entry and tagged with
        // this connection.
        MWInstrument i2 = MWInstrument.get(info.getSymbol(), info.getExchange(), getServiceType());
        if (i2 == null)
        {
          i2 = info.toMWInstrument();
          i2.setSource(getConnectionId());
        }

        results.add(i2);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected List getOptions(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expiry, Double strike, boolean expired)
  {
    List<MWInstrument> list = new ArrayList<>();
    // Only the primary catalogue is searched, because continuous futures from the secondary file
    // are never options.
    for(InstrumentInfo info : primaryInstruments)
    {
      try
      {
        if (!info.getType().isOption() || (type != null && info.getType() != type))
          continue;

        if (!Util.isEmpty(symbol) && !Util.compareIgnoreCase(info.getUnderlying(), symbol))
          continue;

        if (!Util.isEmpty(exchange) && !Util.compareIgnoreCase(exchange, info.getExchange()))
          continue;

        if (optionType != null && info.getOptionType() != optionType)
          continue;

        // The expiry filter allows up to one day of difference. A request for midnight of the
        // expiry day still matches an option stored at 17:00 on that day, 17 hours away.
        if (expiry != null && Math.abs(info.getExpiryTime() - expiry) > 86400000L)
          continue;

        if (strike != null && info.getStrikePrice() != strike)
          continue;

        if (!expired && info.getExpiryDate() != null && info.getExpiryDate().getTime() < getServerTime())
          continue;

        MWInstrument i2 = MWInstrument.get(info.getSymbol(), info.getExchange(), getServiceType());
        if (i2 == null)
        {
          i2 = info.toMWInstrument();
          i2.setSource(getConnectionId());
        }

        list.add(i2);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return list;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected List getExpirationIds(String symbol, Enums.InstrumentType type, String exchange)
  {
    // Builds the distinct expiry times in first-seen catalogue order. Each contains check scans
    // the whole list, so the cost grows with the square of the distinct count.
    List list = new ArrayList<>();
    for(InstrumentInfo info : primaryInstruments)
    {
      try
      {
        if (!info.getType().isOption() || (type != null && info.getType() != type))
          continue;

        if (!Util.isEmpty(symbol) && !Util.compareIgnoreCase(info.getUnderlying(), symbol))
          continue;

        if (!Util.isEmpty(exchange) && !Util.compareIgnoreCase(exchange, info.getExchange()))
          continue;

        if (list.contains(info.getExpiryTime()))
          continue;
        list.add(info.getExpiryTime());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return list;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected List getStrikes(String symbol, Enums.InstrumentType type, String exchange, Long expiry)
  {
    // Collects distinct strike prices of the matching options, with the same one-day expiry
    // tolerance as getOptions and in first-seen order.
    List list = new ArrayList<>();
    for(InstrumentInfo info : primaryInstruments)
    {
      try
      {
        if (!info.getType().isOption() || (type != null && info.getType() != type))
          continue;

        if (!Util.isEmpty(symbol) && !Util.compareIgnoreCase(info.getUnderlying(), symbol))
          continue;

        if (!Util.isEmpty(exchange) && !Util.compareIgnoreCase(exchange, info.getExchange()))
          continue;

        if (expiry != null && Math.abs(info.getExpiryTime() - expiry) > 86400000L)
          continue;

        if (list.contains(info.getStrikePrice()))
          continue;

        list.add(info.getStrikePrice());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return list;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void dispatchLevel1(List<LiveTicker> current, List<LiveTicker> tickers)
  {
    // Does nothing unless the session is connected, and in that case no snapshot is requested
    // either.
    if (!isConnected())
      return;  // Do not follow live updates

    try
    {
      // First read the translation table
      if (Util.isEmpty(liveHost))
        liveHost = pubServers.get(0);

      String url = "http://"+liveHost+"/mxds/idmdata.aspx?cmd=I,"+login.getDescription();
      String data = HttpUtil.getWithTimeout(url,  buildHeaders(), Collections.EMPTY_MAP, 30000);
      // Each 'I' line maps a feed token, written after the letter, to a symbol in field 1. The
      // readLine sits in finally so the continue on other lines still moves on to the next line
      // instead of looping forever.
      BufferedReader rd = new BufferedReader(new StringReader(data));
      String line = rd.readLine();
      while(line != null)
      {
        try
        {
          List<String> tokens = Util.tokenize(line, ',');
          String token = tokens.get(0);
          if (token.charAt(0) != 'I')
            continue;

          symbolByToken.put(token.substring(1), tokens.get(1));
          tokenBySymbol.put(tokens.get(1), token.substring(1));
        }
        finally
        {
          line = rd.readLine();
        }
      }

      StringBuilder allTokens = new StringBuilder();
      // Resolving each subscribed instrument also indexes it under its token, which
      // processLiveData3 later needs to find it. The result is a comma-separated token list such
      // as "101,202".
      for(LiveTicker ticker : getSubscribedSymbols())
      {
        if (!Util.isEmpty(allTokens.toString()))
          allTokens.append(",");

        allTokens.append(resolveToken2(ticker.getInstrument()));
      }

      url = "http://"+liveHost+"/mxds/idmdata.aspx?cmd=SUB,"+login.getDescription();
      Util.log.info("TrueDataService::subscribeLevel1() url: "+url+" tokens: "+ allTokens);

      String response = HttpUtil.postBody(url, buildHeaders(), allTokens.toString(), "application/octet-stream", 30000);
      Util.log.info("TrueDataService::subscribeLevel1() response "+ response);
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }

    // Request a snapshot of the current quotes
    consumeBookUpdates();
  }

  @Override
  public void instrumentChanged(MWInstrument instrument)
  {
    // Dropping the cached '#' lines means the next fetch of today's ticks for this token sends p=0
    // instead of the last marker.
    String token = resolveToken2(instrument);
    if (!Util.isEmpty(token))
    {
      // Remove the last quotes when we unsubscribe
      lastQuotes.remove(token);
      lastBars.remove(token);
    }
  }

  /** Polls the latest quotes. Returns false if polling failed for a reason other than a timeout */
  final boolean pollQuotes2()
  {
    // Returning true when nothing needs polling, or during a reconnect or disconnect, keeps the
    // caller from treating the skip as a failure.
    if (!hasLevel1Tickers() || reconnecting || disconnectRequested)
      return true;

    // Use the first live server if none is set
    if (Util.isEmpty(liveHost))
      liveHost = pubServers.get(0);

    String url = "http://"+liveHost+"/mxds/idmdata.aspx?cmd=MDATA,"+login.getDescription();
    // subscribedTokens comes from the last 'S' record seen in the live data, so after the first
    // reply the poll names the server's own subscription list.
    if (!Util.isEmpty(subscribedTokens))
      url += ","+subscribedTokens;

    try
    {
      HttpResponse2 res2 = HttpUtil.postRaw(url, buildHeaders(), null, null, 15000);
      if (!res2.isSuccessful())
      {
        Util.log.warning("TrueDataService::pollQuotes() error polling quotes: " + res2.getStatusCode());
        return false;
      }

      String data = res2.getText();
      // A reply starting with '!' is a server message and is logged instead of parsed.
      if (data.startsWith("!"))
        Util.log.warning("TrueDataService::pollQuotes() "+data);
      else
        processLiveData3(data, false);

      return true;
    }
    catch (Exception exc)
    {
      Util.log.warning("TrueDataService::pollQuotes() error polling quotes: "+exc.getMessage());
      // Timeouts count as success, so a quiet feed that only times out is not reported as a
      // polling failure; any other exception returns false.
      if (Util.indexOfIgnoreCase(exc.getMessage(), "timed out") >= 0)
        return true;

      return false;
    }
  }

  @SuppressWarnings("unchecked")
  final void consumeBookUpdates()
  {
    if (!hasLevel1Tickers() || reconnecting || disconnectRequested)
      return;

    // Use the first live server if none is set
    if (Util.isEmpty(liveHost))
      liveHost = pubServers.get(0);

    // SNAPM asks for the current values of every token in the body, and the reply is parsed with
    // snapshot=true so trades are not recorded as live ticks.
    String url = "http://"+liveHost+"/mxds/idmdata.aspx?cmd=SNAPM,"+login.getDescription();

    StringBuilder allTokens = new StringBuilder();
    for(LiveTicker ticker : getSubscribedSymbols())
    {
      if (!Util.isEmpty(allTokens.toString()))
        allTokens.append(",");

      allTokens.append(resolveToken2(ticker.getInstrument()));
    }

    try
    {
      String data = HttpUtil.postBody(url, buildHeaders(), allTokens.toString(), "application/octet-stream", 30000);
      if (data.startsWith("!"))
        Util.log.warning("TrueDataService::snapshot() "+data);
      else
        processLiveData3(data, true);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  @SuppressWarnings("unchecked")
  private void processLiveData3(String data, boolean snapshot)
  {
    // Each line starts with a field whose first letter is the record type and whose remainder is
    // the token. For example, "B123,100.5,10,100.6,20" is a bid/ask record for token 123.
    BufferedReader rd = new BufferedReader(new StringReader(data));
    try
    {
      String line = rd.readLine();
      while(line != null)
      {
        try
        {
          List<String> tokens = Util.tokenize(line, ',');
          String token = tokens.get(0);
          char c = token.charAt(0);

          if (c == 'd')
            continue;

          if (c == 'S')
          {
            // The whole line after the 'S' is kept, commas included, and pollQuotes2 appends it to
            // its request.
            subscribedTokens = line.substring(1);
            continue;
          }

          if (c == 'I')
          {
            symbolByToken.put(token.substring(1), tokens.get(1));
            tokenBySymbol.put(tokens.get(1), token.substring(1));
            continue;
          }

          String tok = token.substring(1);
          // The lookup by token is tried first. Failing that, the symbol from the 'I' table is
          // used, because indices are also indexed under their symbol by resolveToken2.
          List<MWInstrument> instruments = (List<MWInstrument>)instrumentsByToken.get(tok);
          if (instruments == null)
          {
            String symbol = (String)symbolByToken.get(tok);
            if (symbol != null)
              instruments = (List<MWInstrument>)instrumentsByToken.get(symbol);

            if (instruments == null)
            {
              // An unknown token is skipped. The warning is only logged for tokens longer than 3
              // characters.
              if (tok.length() > 3)
                Util.log.warning("TrueDataService::processLiveData() no instrument matching token: " + tok + " sym: " + symbol);
              continue;
            }
          }

          // Every instrument sharing the token gets the same update.
          for(MWInstrument instrument : instruments)
            applyQuote(tokens, c, snapshot, instrument);
        }
        finally
        {
          line = rd.readLine();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void applyQuote(List<String> tokens, char c, boolean snapshot, MWInstrument instrument)
  {
    TickUpdater update = new TickUpdater(LiveTicker.get(instrument)); //Bid, ask, close, last, high, low, open
    // The bid and ask are also stored on this state object, so a later 'T' trade record can carry
    // the latest bid and ask even though it does not contain them.
    PriceState badState = getChartTimeframes(instrument); // For bid/ask we also store the state

    String symbol = instrument.getSymbol(getServiceType());
    switch(c)
    {
      case 'B':
      {
        // Layout is price, size, price, size after the type field. Prices are rounded through the
        // instrument, sizes are not.
        update.bidPrice = instrument.round(Util.toFloat(tokens.get(1)));
        update.bidSize = Util.toFloat(tokens.get(2));
        update.askPrice = instrument.round(Util.toFloat(tokens.get(3)));
        update.askSize = Util.toFloat(tokens.get(4));

        badState.bidPrice = update.bidPrice;
        badState.bidSize = update.bidSize;
        badState.askPrice = update.askPrice;
        badState.askSize = update.askSize;
        break;
      }

      case 'i':
      {
        update.lastPrice = instrument.round(Util.toFloat(tokens.get(1)));
        // A snapshot only sets the price. Live data also stamps the server time and marks the
        // update for recording.
        if (!snapshot)
        {
          update.lastTimestamp = getServerTime();
          update.recording = true;
        }
        break;
      }

      case 'C':
      case 'c':
      {
        update.close = instrument.round(Util.toFloat(tokens.get(1)));
        break;
      }

      case 'O':
      case 'o':
      {
        update.open = instrument.round(Util.toFloat(tokens.get(1)));
        break;
      }

      case 'H':
      case 'h':
      {
        update.high = instrument.round(Util.toFloat(tokens.get(1)));
        break;
      }

      case 'L':
      case 'l':
      {
        update.low = instrument.round(Util.toFloat(tokens.get(1)));
        break;
      }

      // W, K and J records are accepted but change nothing, so they leave the update empty and
      // nothing is dispatched.
      case 'W':
      {
        break;
      }

      case 'K':
      case 'k':
      {
        break;
      }

      case 'J':
      case 'j':
      {
        break;
      }

      case 'N':
      case 'n':
      {
        update.openInterest = Util.toFloat(tokens.get(1));
        break;
      }

      case 'T':
      {
        update.lastTimestamp = parseLastTradeTime (tokens.get(1));
        update.lastPrice = instrument.round(Util.toFloat(tokens.get(2)));
        // Field 3, the trade size, fills both lastSize and baseValue, and field 4 is the volume.
        update.lastSize = Util.toFloat(tokens.get(3));
        update.baseValue = Util.toFloat(tokens.get(3));
        update.volume = Util.toFloat(tokens.get(4));
        update.bidPrice = badState.bidPrice;
        update.bidSize = badState.bidSize;
        update.askPrice = badState.askPrice;
        update.askSize = badState.askSize;
        if (!snapshot)
          update.recording = true;
        break;
      }

      default:
      {
        Util.log.warning("TrueDataService::processLiveData() unhandled quote: "+ Util.separate(tokens, ","));
        break;
      }
    }

    // Only updates that set at least one value are passed to handleCommand.
    if (!update.isEmpty())
      handleCommand(update);
  }

  /** This method returns a list of TickData objects used to build tick charts */
  @Override
  public TickResult loadTicks(BarRequest request, long start, long end)
  {
    MWInstrument instrument = request.getInstrument();

    int n = 0;
    long date = instrument.getStartOfDay(getServerTime(), true);
    // Counts whole days back from today's start to the requested end, unless the end is within the
    // last 5 minutes. For example, an end of yesterday afternoon gives date = today's start > end,
    // so n = 1 and date becomes yesterday's start.
    if (end < getServerTime() - 300000L)
    {
      // Compute number of days back to end current times
      while(date > end)
      {
        n++;
        date = instrument.getStartOfPreviousDay(date, true);
      }
    }

    // If more than 20 days back
    if (n > 20)
      return new TickResult();

    List ticks = new ArrayList<>();
    try
    {
      ticks.addAll(fetchTicks(request, n));
      // Walks one day further back per loop while the day start is still after start, adding each
      // older day at the front so ticks stay in time order. For example, with n = 1 and start at
      // midday two days ago, day 2 is fetched and prepended, then the loop stops.
      while(date > start)
      {
        date = instrument.getStartOfPreviousDay(date, true);
        n++;
        ticks.addAll(0, fetchTicks(request, n));
      }
    }
    catch (Exception ex)
    {
      String errorId = "";
      if (ex instanceof MWException)
        errorId = ((MWException)ex).getErrorId();

      // On error the ticks gathered so far are still returned, together with the error id and
      // message.
      return new TickResult(toGuiInstruments(ticks), errorId, ex.getMessage());
    }
    return new TickResult(toGuiInstruments(ticks));
  }

  /** Links each tick to the one before it */
  private List toGuiInstruments(List ticks)
  {
    // Each tick after the first gets updateAskTick with the tick before it. The list is changed in
    // place and returned.
    if (Util.isEmpty(ticks))
      return ticks;

    TickData last = (TickData)ticks.get(0);
    for(int i=1; i < ticks.size(); i++)
    {
      TickData tick = (TickData)ticks.get(i);
      tick.updateAskTick(last);
      last = tick;
    }
    return ticks;
  }

  private List fetchTicks(BarRequest request, int days)
  {
    MWInstrument instrument = request.getEffectiveInstrument();
    List ticks = new ArrayList<>();

    // No session or no token gives an empty immutable list, not the mutable one created above.
    if (login == null)
      return Collections.EMPTY_LIST; // Not connected

    String token = resolveToken2(instrument);
    if (Util.isEmpty(token))
      return Collections.EMPTY_LIST;

    if (Util.isEmpty(liveHost))
      liveHost = pubServers.get(0);

    // nd is the number of days back, with 0 for today.
    String url = "http://"+liveHost+"/mxds/idticks.aspx?t="+NetUtil.encodeUrl(token)+"&nd="+days;
    Map<String,String> headers = buildHeaders();

    // If we're fetching today's ticks get the latest quote from the most recent fetch
    if (days == 0)
    {
      // For today's ticks, the last '#' line from the previous fetch, with the '#' removed, is
      // sent as p; p=0 is sent when there is none.
      String quote = (String)lastQuotes.get(token);
      if (!Util.isEmpty(quote))
        url += "&p="+NetUtil.encodeUrl(Util.replace(quote, "#", ""));
      else
        url += "&p=0";
    }

    String response = "";
    try
    {
      response = HttpUtil.get(url, headers, null);

      try (BufferedReader rd = new BufferedReader(new StringReader(response));)
      {
        String line = rd.readLine();
        while(line != null)
        {
          List<String> tok = Util.tokenize(line, ',');
          // Data lines need at least 4 fields: a time in yyyyMMdd HH:mm:ss, a price, and an
          // integer size. Field 3 is not read.
          if (tok.size() >= 4)
          {
            String s1 = tok.get(0);
            long dt = parseDateTime2(tok.get(0), tickDateFormat);
            ticks.add(TickFactory.create(instrument.round(Util.toFloat(tok.get(1))), Util.toInt(tok.get(2)), dt));
          }
          else if (line.startsWith("#"))
            lastQuotes.put(token, line);
          line = rd.readLine();
        }
      }
      catch (Exception exc)
      {
        exc.printStackTrace();
      }
    }
    catch (MWException ex)
    {
      ex.printStackTrace();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Util.log.warning("TrueDataService::getTicks() " + response);
    }

    // Sorted because the server order is not relied on.
    Util.sort(ticks);
    return ticks;
  }

  /** Returns the bars of the requested size for the given range. */
  @Override
  public  ServiceListResult loadBars(BarRequest request, long start, long end)
  {
    if (login == null)
      return new ServiceListResult(); // Not connected

    MWInstrument instrument = request.getEffectiveInstrument();
    // Bar size in minutes; 1440 is a full day.
    int size = request.getAdjustedInterval();

    List<Bar2> list = new ArrayList<>();
    BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, size);

    String token = resolveToken2(instrument);
    if (Util.isEmpty(token))
      return new ServiceListResult();

    // Daily data
    if (size == 1440)
    {
      // Continuous futures from the secondary file use a different command from ordinary
      // instruments, for daily and intraday history alike.
      String action = (isSecondaryInstrument(instrument) ? "hdcf" : "hdly");
      int nd = (int)((getServerTime() - start) / 86400000L);
      if (nd < 5)
        nd = 5;

      if (Util.isEmpty(historyHost))
        historyHost = historyServers.get(0);

      String url = "http://"+historyHost+"/iddataservice/idDataservice.aspx?cmd="+action+"&t="+encodeToken(token)+
              "&sd="+formatDate(start, dayDateFormat)+"&ed="+formatDate(end, dayDateFormat);
      String response = "";
      try
      {
        response = HttpUtil.get(url, buildHeaders(), null);
        parseBars(token, instrument, bs, response, list);
      }
      catch (MWException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Util.log.warning("TrueData::getHistoricalData() "+response);
      }
    }
    else // Minute/Intraday data
    {
      // Check if we have to fetch any intraday data
      long today = getMidnight();
      // Today's part of the range comes from the live host as 1-minute bars. The history host only
      // covers the part before today's midnight.
      if (end > today)
      {
        if (Util.isEmpty(liveHost))
          liveHost = pubServers.get(0);

        String url = "http://"+liveHost+"/mxds/id1min.aspx?t="+NetUtil.encodeUrl(token);
        String lastQuote = (String)lastBars.get(token);
        // p=0 is always sent here; the marker kept in lastBars is read but not used.
        url += "&p=0";

        String response = "";
        try
        {
          response = HttpUtil.get(url, buildHeaders(), null);
          // Sizes other than 1 minute are built by aggregating today's 1-minute bars to the
          // requested size. For example, 5-minute bars need 1-minute input.
          if (size == 1) // Build 1 min bars directly
            parseBars(token, instrument, bs, response, list);
          else
          {
            // Otherwise build 1 min bars and then aggregate below
            List<Bar2> oneMin = new ArrayList<>();
            parseBars(token, instrument, BarSize.getBarSize(1), response, oneMin);
            if (!oneMin.isEmpty())
              list.addAll(ChartUtil.aggregateBars(oneMin, 1, size, request.isHistorical(), instrument, instrument.getTradingHours(), ServiceManager.currentTime()));
          }
        }
        catch (MWException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Util.log.warning("TrueDataService::getHistoricalData() "+response);
        }
      }

      // Check if we need to download some old data
      if (start < today)
      {
        String action = (isSecondaryInstrument(instrument) ? "hmcf" : "hmin");

        if (Util.isEmpty(historyHost))
          historyHost = historyServers.get(0);

        String url = "http://"+historyHost+"/iddataservice/idIntra.aspx?cmd="+action+"&t="+encodeToken(token)+
                "&min="+size+"&sd="+formatDate(start, dayDateFormat)+"&ed="+formatDate(end, dayDateFormat);
        String response = "";
        try
        {
          response = HttpUtil.get(url, buildHeaders(), null);
          parseBars(token, instrument, bs, response, list);
        }
        catch (MWException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Util.log.warning("TrueDataService::getHistoricalData() "+response);
        }
      }
    }

    // Sort the array
    Collections.sort(list);
    return new ServiceListResult(list);
  }

  private String encodeToken(String token)
  {
    return NetUtil.encodeUrl(token);
  }

  /**
   * Lines with at least 7 fields become bars: field 0 is the time, and fields 1 to 5 and the
   * integer field 6 go in order to createBar. A date field shorter than 10 characters is read as
   * yyyyMMdd, otherwise as yyyyMMdd HH:mm. '#' lines store their first field in lastBars, and null
   * bars are skipped.
   */
  private void parseBars(String token, MWInstrument instrument, BarSize barSize, String response, List list)
  {
    try(BufferedReader rd = new BufferedReader(new StringReader(response)))
    {
      String line = rd.readLine();
      while(line != null)
      {
        List<String> tok = Util.tokenize(line, ',');
        if (tok.size() >= 7)
        {
          String s1 = tok.get(0);
          long dt = parseDateTime2(tok.get(0), s1.length() < 10 ? dayDateFormat : minuteDateFormat);
          Bar2 bar = createBar(instrument, false, barSize, dt, Util.toFloat(tok.get(1)), Util.toFloat(tok.get(2)), Util.toFloat(tok.get(3)), Util.toFloat(tok.get(4)), Util.toFloat(tok.get(5)), Util.toInt(tok.get(6)));
          if (bar != null)
            list.add(bar);
        }
        else if (line.startsWith("#"))
          lastBars.put(token, tok.get(0));
        line = rd.readLine();
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /** This method returns the internal service ID for the instrument */
  private String resolveToken2(MWInstrument instrument)
  {
    // Tokens are keyed by upper-case SYMBOL:EXCHANGE. The order tried is the primary catalogue,
    // the secondary catalogue, then the id already stored on the instrument.
    String id = instrument.getServiceId (getServiceType ());
    String symbol = instrument.getSymbol(getServiceType());
    String exchange = Util.toString(instrument.getExchange(getServiceType())).toUpperCase();

    String sym = symbol.toUpperCase() +":"+exchange;

    String token = null;
    if (Util.isEmpty(token))
      token = primaryTokens.get(sym);

    if (Util.isEmpty(token))
      token = secondaryTokens.get(sym);

    if (Util.isEmpty(token))
      token = id;

    // If we do not have an exchange to match on then search the tokens to see if we get a token match using startsWith (hopefully only one)
    if (Util.isEmpty(token) && Util.isEmpty(exchange))
    {
      for(String s: primaryTokens.keySet())
      {
        if (s.startsWith(sym))
        {
          sym = s;
          token = primaryTokens.get(sym);
          break;
        }
      }
      if (Util.isEmpty(token))
      {
        for(String s: secondaryTokens.keySet())
        {
          if (s.startsWith(sym))
          {
            sym = s;
            token = secondaryTokens.get(sym);
            break;
          }
        }
      }

      // If we found a match then set the exchange since we don't have one
      if (!Util.isEmpty(token))
        instrument.setExchange(sym.substring(sym.indexOf(':')+1));
    }

    if (Util.isEmpty(token))
    {
      Util.log.warning("TrueDataService::resolveToken() unable to resolve token for instrument: "+instrument);
      return token;
    }

    // When the resolved token differs from the stored id, the instrument is updated and saved, so
    // the next call finds it directly.
    if (!Util.compare(id, token))
    {
      if (!Util.isEmpty(id))
        Util.log.warning("TrueDataService::resolveToken() token does not match internal id: "+id+" "+ token+" symbol: "+symbol);

      instrument.setServiceId(token);
      MWInstrument.update(instrument);
    }

    // Record all instruments that match the token
    indexInstrument(token, instrument);

    // Also add indices by symbol since we'll get updates on the indices as symbol in the response
    if (instrument.isIndex())
      indexInstrument(symbol, instrument);

    return token;
  }

  @SuppressWarnings("unchecked")
  private void indexInstrument(String token, MWInstrument instrument)
  {
    // Keeps one list per key without duplicates, so repeated resolves of the same instrument do
    // not multiply its updates.
    List<MWInstrument> list = (List<MWInstrument>)instrumentsByToken.get(token);
    if (list == null)
    {
      list = Util.list(instrument);
      instrumentsByToken.put(token, list);
    }
    else
    {
      if (!list.contains(instrument))
        list.add(instrument);
    }
  }

  private boolean isSecondaryInstrument(MWInstrument instrument)
  {
    // True only for instruments whose key came from the second master file.
    String key = instrument.getSymbol(getServiceType()).toUpperCase() +":"+ instrument.getExchange(getServiceType()).toUpperCase();
    return secondaryTokens.containsKey(key);
  }

  /** Reads the instrument file into the given instrument list and token map */
  @SuppressWarnings("unchecked")
  private void readInstruments2(File file, List instrumentsCollection, Map tokensCollection, boolean futures)
  {
    String line = null;
    try (BufferedReader rd = new BufferedReader(new FileReader(file));)
    {
      line = rd.readLine();
      while (line != null)
      {
        List<String> tok = Util.tokenize(line, ',');
        if (tok.size() >= 15)
        {
          Enums.InstrumentType type;
          // Codes outside 0 to 10 become UNKNOWN.
          switch(Util.toInt(tok.get(12)))
          {
            case 0: type = Enums.InstrumentType.INDEX; break;
            case 1: type = Enums.InstrumentType.STOCK; break;

            case 2: type = Enums.InstrumentType.FUTURE; break;
            case 3: type = Enums.InstrumentType.OPTION; break;

            case 4: type = Enums.InstrumentType.FUTURE; break;
            case 5: type = Enums.InstrumentType.INDEX_OPTION; break;

            case 6: type = Enums.InstrumentType.FUTURE; break;
            case 7: type = Enums.InstrumentType.CURRENCY_OPTION; break;

            case 8: type = Enums.InstrumentType.FUTURE; break;
            case 9: type = Enums.InstrumentType.FUTURE; break;
            case 10: type = Enums.InstrumentType.FUTURE; break;

            default:
            {
              type = Enums.InstrumentType.UNKNOWN;
            }
          }

          String underlying = null;
          String symbol = tok.get(1);
          String title = tok.get(2);
          String exchange = tok.get(3);
          // futures=false reads the second master file: the listed symbol becomes the underlying,
          // and field 16 supplies the continuous symbol. A line with only 15 or 16 fields throws
          // there and ends the read.
          if (!futures)
          {
            // Continuous futures
            underlying = symbol;
            symbol = tok.get(16);
            title = symbol + " Continuous Future";
          }
          else if (type.isFuture() || type == Enums.InstrumentType.INDEX)
          {
            symbol = tok.get(1);
            underlying = tok.get(1);
          }
          else if (type.isOption())
          {
            symbol = tok.get(2);
            underlying = tok.get(1);

            // When the option's symbol equals its underlying, the underlying is cut just before
            // the first two-digit number from 18 to 99 that is followed by a letter from
            // monthCodes. For example, in "ABC23MAR100CE" the search reaches "23M" at index 3,
            // leaving "ABC".
            if (Util.compare(symbol, underlying))
            {
              String[] monthCodes = {"J", "F", "M", "A", "M", "J", "S", "O", "N", "D"};
              boolean found = false;
              for(int i = 18; i < 100; i++)
              {
                for(String s: monthCodes)
                {
                  int n = underlying.indexOf(i+s);
                  if (n > 0)
                  {
                    underlying = underlying.substring(0, n);
                    found = true;
                    break;
                  }
                }
                if (found)
                  break;
              }
              if (!found)
              {
                // Otherwise cut the underlying at a year number of the next five years that follows a letter
                int y = Util.getYear(System.currentTimeMillis()) - 2000;
                // This fallback tries the current two-digit year and the next four in turn, and
                // cuts before the first one found with a letter just before it.
                for(int i = y; i < y + 5; i++)
                {
                  int n = underlying.indexOf(""+i);
                  if (n > 0 && Character.isLetter(underlying.charAt(n-1)))
                  {
                    underlying = underlying.substring(0, n);
                    found = true;
                    break;
                  }
                  if (found)
                    break;
                }
              }
            }
          }

          double tick = Util.toDouble(tok.get(14));
          // A zero tick size is replaced by 0.01 so later rounding never uses a zero tick.
          if (tick == 0.00)
            tick = 0.01;
          double pv = 1.0;
          if (type == Enums.InstrumentType.CASH)
            pv = tick * 10;

          // Symbols and exchanges are upper-cased to match the keys used by resolveToken2, and
          // interned so the many catalogue entries share one String per value.
          symbol = symbol.trim().toUpperCase().intern();
          exchange = exchange.trim().toUpperCase().intern();
          InstrumentInfo info = new InstrumentInfo(type, symbol, title, "INR", exchange,
            tick, pv, null, null);

          info.setUnderlying(underlying);

          String expiry = tok.get(9);
          // Only 8-character expiries are used. Options expire at 17:00 India time (61200000 ms),
          // futures-file contracts at 12:00 (43200000 ms), and continuous futures get no expiry
          // date.
          if (!Util.isEmpty(expiry) && expiry.length() == 8)
          {
            if (type.isOption())
              info.setExpiryDate(new Date(parseDateTime2(expiry, dayDateFormat) + 61200000L));
            else if (futures)
              info.setExpiryDate(new Date(parseDateTime2(expiry, dayDateFormat) + 43200000L));
          }

          if (type.isOption())
          {
            info.setStrikePrice(Util.toDouble(tok.get(6)));
            info.setLotSize(Util.toInt(tok.get(7)));
            info.setOptionType(Util.compareIgnoreCase(tok.get(8), "CE") ? Enums.OptionType.CALL : Enums.OptionType.PUT);
          }
          else if (type.isFuture())
            info.setLotSize(Util.toInt(tok.get(7)));

          instrumentsCollection.add(info);
          // The token is stored under SYMBOL:EXCHANGE, the same key that resolveToken2 and
          // isSecondaryInstrument build.
          tokensCollection.put(symbol+":"+exchange, tok.get(0));
        }
        else
        {
          Util.log.warning("TrueDataService::readInstruments() bad line: "+line);
        }
        line = rd.readLine();
      }
    }
    catch (Exception e)
    {
      Util.log.warning("TrueDataService::readInstruments() error reading line: "+ line);
      Util.printStackTrace();
    }
  }

  private File getDataDir()
  {
    // Creates the folder in the workspace on first use; the mkdir result is not checked.
    File f = new File(Workspace.getWorkingDir(), "truedata");
    if (!f.exists())
      f.mkdir();
    return f;
  }

  final void downloadMasterFiles2()
  {
    Util.log.info("TrueDataService::downloadMasterFiles() downloading latest master files");
    File dataDir = getDataDir();

    Map<String, String> headers = buildHeaders();

    // Each archive is downloaded and unzipped on its own, so a failure on one still lets the other
    // update. The catalogue is then reloaded from whatever text files are present.
    try
    {
      String url = "http://feed.truedata.in/IM/1.Nmaster1.zip";
      File file = new File(dataDir, "master1.zip");
      HttpResponse2 res = HttpUtil.downloadToFile(file, url, headers, null, 30000);
      if (!res.isSuccessful())
        Util.log.warning("TrueDataService::downloadMasterFiles() error downloading master1.zip: " + res.getStatusCode());
      else
        Util.unzip(file, dataDir);
    }
    catch (Exception exc)
    {
      Util.log.warning("TrueDataService::downloadMasterFiles() error downloading master1.zip: " + exc.getMessage());
    }

    try
    {
      String url = "http://feed.truedata.in/IM/1.Nmaster2.zip";
      File file = new File(dataDir, "master2.zip");
      HttpResponse2 res = HttpUtil.downloadToFile(file, url, headers, null, 30000);
      if (!res.isSuccessful())
        Util.log.warning("TrueDataService::downloadMasterFiles() error downloading master2.zip: " + res.getStatusCode());
      else
        Util.unzip(file, dataDir);
    }
    catch (Exception exc)
    {
      Util.log.warning("TrueDataService::downloadMasterFiles() error downloading master2.zip: " + exc.getMessage());
    }

    loadMasterFiles();
  }

  final long getMidnight()
  {
    long time = getServerTime();
    // The value is cached and only recomputed once more than a day has passed since the cached
    // midnight. Starting from 0, the first call always computes it. If the computed midnight lies
    // after the current time, a day is taken off so the result is the start of the current day.
    if (time - lastMidnight > 86400000L)
    {
      lastMidnight = Util.getMidnight(time, Util.INDIA);
      if (lastMidnight > time)
        lastMidnight -= 86400000L;
    }
    return lastMidnight;
  }

  private void loadMasterFiles()
  {
    long now = System.currentTimeMillis();
    File dataDir = getDataDir();
    File master1 = new File(dataDir, "1.NMaster1.txt");
    File master2 = new File(dataDir, "1.NMaster2.txt");
    // Without the first text file the current catalogue is kept unchanged.
    if (!master1.exists())
      return;

    List<InstrumentInfo> list = new ArrayList<>();
    Map<String, String> map = new HashMap<>();
    // Each list and map is filled completely before being assigned, so readers see either the old
    // catalogue or the whole new one. A missing second file only logs an error and leaves the
    // secondary catalogue empty.
    readInstruments2(master1, list, map, true);
    primaryInstruments = list;
    primaryTokens = map;

    list = new ArrayList<>();
    map = new HashMap<>();
    readInstruments2(master2, list, map, false);
    secondaryInstruments = list;
    secondaryTokens = map;
  }

  /** Returns a Map of default headers */
  private Map buildHeaders()
  {
    Map<String, String> headers = new HashMap<>();
    // Holds the token from the last successful login, and null before any login.
    headers.put("X-Authz", authToken);
    headers.put("Cache-Control", "no-cache");
    return headers;
  }

  private long dotNetSecondsToMillis(long seconds)
  {
    // Multiplies seconds by 1000 and adds a fixed millisecond offset.
    return seconds * 1000L + 315513000000L;
  }

  private long parseLastTradeTime(String t)
  {
    long now = getServerTime();
    if (Util.isEmpty(t))
      return now;

    // Accepts HMMSS or HHMMSS and returns the current server time for any other length. For
    // example, "93015" is 09:30:15 and "153000" is 15:30:00.
    if (t.length() < 5 || t.length() > 6)
      return now;

    int h = Util.toInt(t.length() == 5 ? t.substring(0, 1) : t.substring(0, 2));
    int min = Util.toInt(t.length() == 5 ? t.substring(1, 3) : t.substring(2, 4));
    int sec = Util.toInt(t.length() == 5 ? t.substring(3, 5) : t.substring(4, 6));

    long time = getMidnight();
    time += h * 3600000L + min * 60000L + sec * 1000;
    // A time more than 15 minutes ahead of now is taken as the previous day. For example, 23:59:00
    // read at 00:05 moves back one day.
    if (time > now + 900000L)
      time -= 86400000L;

    return time;
  }

  // Members
  private String authToken = null;
  /**
   * Expiry day from the login reply in epoch milliseconds, or 0 when none was sent.
   */
  private long expiry = 0;
  private int daysRemaining = 0;
  /**
   * The login reply's sixth line replaces this default of 200 when present.
   */
  private int maxSubscriptions = 200;
  private int retryCount = 0;
  private String sessionInfo;
  private List<String> pubServers = new ArrayList<>();
  private List<String> historyServers = new ArrayList<>();
  private String historyHost;
  private String liveHost;
  /**
   * Token list from the last 'S' record; pollQuotes2 appends it to every poll.
   */
  private String subscribedTokens = "";

  private static final String FEED_URL = "http://feed.truedata.in/";
  private long lastMidnight = 0;

  private ServiceRecord login;
  /**
   * Handle of the 12:01 am job, so both disconnect paths can cancel it.
   */
  ScheduledFuture dailyTask;
  private Runnable dailyRunnable = new RefreshTask(this);

  /**
   * Token to the last '#' line of a tick fetch, sent back as p when fetching today's ticks.
   */
  private Map lastQuotes = Collections.synchronizedMap(new HashMap());
  /**
   * Token to the first field of the last '#' line in a bar reply.
   */
  private Map lastBars = Collections.synchronizedMap(new HashMap());

  private SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
  private SimpleDateFormat tickDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
  private SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

  /**
   * Filled from the first master file; options, expiries and strikes are searched only here.
   */
  private List<InstrumentInfo> primaryInstruments = new ArrayList<>();
  /**
   * SYMBOL:EXCHANGE to feed token for the first master file.
   */
  private Map<String, String> primaryTokens = new HashMap<>();
  private List<InstrumentInfo> secondaryInstruments = new ArrayList<>();
  /**
   * SYMBOL:EXCHANGE to feed token for the continuous futures in the second master file.
   */
  private Map<String, String> secondaryTokens = new HashMap<>();

  /**
   * Keys are feed tokens, and for indices also symbols, because index updates can arrive under the
   * symbol.
   */
  private Map instrumentsByToken = Collections.synchronizedMap(new HashMap()); // Contains token => MWInstrument List
  /**
   * Both maps are filled from 'I' records, by dispatchLevel1 and by processLiveData3.
   */
  private Map symbolByToken = Collections.synchronizedMap(new HashMap());
  private Map tokenBySymbol = Collections.synchronizedMap(new HashMap());
}
