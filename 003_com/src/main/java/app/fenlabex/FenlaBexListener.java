/*
 * Connects to a local market-data service over two localhost TCP sockets, one carrying quote,
 * fundamental, news and system lines and the other carrying order-book lines, and turns the
 * comma-separated lines it recognises into market-data objects published to the FenlaBexDelegate
 * sink. start() opens both sockets, sends each handshake and re-sends every stored subscription.
 * Each socket then gets its own reader thread, which parses lines until the stream fails and then
 * reconnects. The watch methods record instruments in instrumentsBySymbol and depthSymbols, so
 * both reader threads can resolve incoming symbols and subscriptions survive reconnects. Trade
 * times are rebuilt from the feed's date and time fields using UTC formats and the sink's server
 * time.
 */
package app.fenlabex;

import app.action.UpdateInstrumentAction;
import app.data.Instrument2;

import app.marketdata.FundamentalData;
import app.marketdata.SessionData;
import app.marketdata.SummaryData;
import app.marketdata.PendingQuote;
import app.marketdata.TradeEvent;
import app.marketdata.DepthEvent;
import app.marketdata.TradeWithVolume;
import app.marketdata.VolumeEvent;
import app.marketdata.DepthOrderEvent;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.RegistryReader;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.DataFileHeader;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.ui.console.Console;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FenlaBexListener {
  private FenlaBexDelegate sink;
  private Socket level1Socket;
  private BufferedWriter level1Writer;
  private BufferedReader level1Reader;
  private Socket level2Socket;
  private BufferedWriter level2Writer;
  private BufferedReader level2Reader;
  /**
   * Set by stop() before the sockets are closed, so the exceptions those closes cause in the
   * reader threads end the threads instead of starting a reconnect.
   */
  private boolean stopping = false;
  /**
   * Count of consecutive connection attempts since the last successful handshake; reset to 0 at
   * the end of a successful startLevel1Reader().
   */
  private int level1Attempts = 0;
  private int level2Attempts = 0;
  /**
   * Shared by both reader threads and the watch methods; it resolves a feed symbol to its
   * instrument and supplies the symbol list re-sent on a level 1 reconnect.
   */
  private Map<String, Instrument2> instrumentsBySymbol = Collections.synchronizedMap(new HashMap<String, Instrument2>());
  /**
   * Symbols with an active depth subscription, re-sent on every level 2 reconnect; an instrument
   * listed here stays in instrumentsBySymbol even after unwatchInstrument().
   */
  private List<String> depthSymbols = new ArrayList<String>();
  /**
   * All five formats use UTC, and SimpleDateFormat is not thread-safe, so the ones parsed here are
   * locked on themselves while in use.
   */
  private SimpleDateFormat dateFormat;
  private SimpleDateFormat timestampFormat;
  private SimpleDateFormat compactTimeFormat;
  private SimpleDateFormat isoDateTimeFormat;
  private SimpleDateFormat slashDateTimeFormat;
  /**
   * Today's date in MM/dd/yyyy form; trade dates equal to it are parsed as a time of day only, and
   * parseTimeOfDay() refreshes it at most once a minute.
   */
  private String todayDate;
  /**
   * Time of the last symbol-limit dialog; used to show that dialog at most once per 15 seconds.
   */
  private long lastMaxTickersWarning = 0;
  /**
   * Cached start-of-day millis and when they were computed, so parseTimeOfDay() recomputes them
   * only when 60 seconds have passed.
   */
  private long dayStartMillis;
  private long dayStartRefreshTime;
  private Map<String, Float> lastVolumes = Collections.synchronizedMap(new HashMap<String, Float>());
  /**
   * Last PendingQuote published per symbol; readUpdate() compares each new trade with it to detect
   * price changes and to carry the trade direction forward.
   */
  private Map<String, PendingQuote> pendingQuotes = new HashMap<String, PendingQuote>();
  /**
   * Symbols the depth feed rejected that have already been re-requested once through WPL, so a
   * rejection is retried only one time per start().
   */
  private Set<String> nonMboSymbols = new TreeSet<String>();

  public FenlaBexListener(FenlaBexDelegate sink) {
    this.sink = sink;
    dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    dateFormat.setTimeZone(CommonUtil.UTC);
    timestampFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
    timestampFormat.setTimeZone(CommonUtil.UTC);
    compactTimeFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
    compactTimeFormat.setTimeZone(CommonUtil.UTC);
    isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    isoDateTimeFormat.setTimeZone(CommonUtil.UTC);
    slashDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
    slashDateTimeFormat.setTimeZone(CommonUtil.UTC);
    // Locked because parseDate() and parseTimeOfDay() use the same formatter from the reader
    // threads.
    synchronized (dateFormat) {
      todayDate = dateFormat.format(new Date());
    }
  }

  /**
   * Restarts cleanly if already running: a non-null level1Socket triggers stop(), then
   * per-connection caches and counters are reset. Level 1 is opened before level 2, so a level 1
   * failure means level 2 is not tried. Any failure is rethrown as MWException
   * E_FENLABEX_CREATE_SOCKETS with the cause's message.
   */
  public void start() throws MWException {
    if (level1Socket != null)
      stop();
    pendingQuotes.clear();
    lastVolumes.clear();
    nonMboSymbols.clear();
    stopping = false;
    level1Attempts = 0;
    level2Attempts = 0;
    try {
      startLevel1Reader();
      startLevel2Reader();
    } catch (Exception e) {
      throw new MWException(ErrorCodes.E_FENLABEX_CREATE_SOCKETS, e.getMessage());
    }
  }

  /**
   * Reaching five attempts only logs a warning; the connection is still opened. Because each
   * attempt counts up and success resets it to 0, the count reflects back-to-back failed
   * reconnects from readLevel1Data().
   */
  private void startLevel1Reader() throws IOException {
    if (level1Attempts >= 5)
      CommonUtil.LOG.warning("FenlaBexListener::startLevel1Reader() max attempts exceeded: " + level1Attempts);
    level1Attempts++;
    // Old socket, reader and writer are closed first, so the previous reader thread fails on its
    // next read; that thread then sees the replaced reader and exits rather than reconnecting a
    // second time.
    CommonUtil.closeQuietly(level1Socket, level1Reader, level1Writer);
    int port = RegistryReader.readInt("SOFTWARE\\DTN\\IQFEED\\Startup", "Level1Port", 5009);
    level1Socket = new Socket(InetAddress.getByName("127.0.0.1"), port);
    // 64 KB read buffer for the high-volume quote stream.
    level1Reader = new BufferedReader(new InputStreamReader(level1Socket.getInputStream()), 65536);
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(level1Socket.getOutputStream()));
    level1Writer = writer;
    // The reader thread is started before the handshake is written; readLevel1Data() takes
    // level1Reader when it runs, and the field is already set by then.
    CommonUtil.startThread("IQ L1 Reader", () -> readLevel1Data());
    if (level1Writer == null) return;
    writer.write("S,SET PROTOCOL,6.2\r\n");
    // This field list defines the column order parsed by readSummary() and readUpdate(): index 0
    // is the message type, index 1 the symbol, and the listed fields start at index 2, which puts
    // Message Contents at 18 and Most Recent Trade Aggressor at 28.
    writer.write(
        "S,SELECT UPDATE FIELDS,"
            + "Most Recent Trade,Most Recent Trade Size,Most Recent Trade Date,Most Recent Trade Time,Most Recent Trade Market Center,"
            + "Bid,Ask,Bid Size,Ask Size,Open Interest,High,Low,Open,Close,Total Volume,Previous Day Volume,Message Contents,Settle,Settlement Date,Net Asset Value,Average Maturity,7 Day Yield,Price-Earnings Ratio,Percent Off Average Volume,"
            + "Volatility,Market Capitalization,Most Recent Trade Aggressor\r\n");
    writer.write("S,NEWSON\r\n");
    writer.flush();
    // Re-subscribes every instrument recorded by watchInstrument() or addDepthWatch(), so quote
    // watches survive a reconnect.
    for (Instrument2 instrument : instrumentsBySymbol.values())
      writer.write("w" + instrument.getSymbol() + "\r\n");
    writer.flush();
    level1Attempts = 0;
  }

  /**
   * Same pattern as startLevel1Reader(): close old resources, connect on localhost, handshake,
   * start the reader thread, then re-send the depth subscriptions.
   */
  private void startLevel2Reader() throws IOException {
    if (level2Attempts >= 5)
      CommonUtil.LOG.warning("FenlaBexListener::startLevel2Reader() max attempts exceeded: " + level2Attempts);
    level2Attempts++;
    CommonUtil.closeQuietly(level2Socket, level2Reader, level2Writer);
    int port = RegistryReader.readInt("SOFTWARE\\DTN\\IQFEED\\Startup", "Level2Port", 9200);
    level2Socket = new Socket(InetAddress.getByName("127.0.0.1"), port);
    level2Reader = new BufferedReader(new InputStreamReader(level2Socket.getInputStream()), 65536);
    level2Writer = new BufferedWriter(new OutputStreamWriter(level2Socket.getOutputStream()));
    level2Writer.write("c\r\n");
    level2Writer.write("S,SET PROTOCOL,6.2\r\n");
    level2Writer.write("S,SET CLIENT NAME," + DataFileHeader.clientName() + "\r\n");
    level2Writer.flush();
    CommonUtil.startThread("IQ L2 Reader", () -> readLevel2Data());
    // Iterates over a copy so that addDepthWatch() or removeDepthWatch() on another thread cannot
    // change the list during the loop; every symbol is re-sent with WOR.
    for (String symbol : new ArrayList<String>(depthSymbols)) {
      level2Writer.write("WOR," + symbol + "\r\r\n");
    }
    level2Writer.flush();
    level2Attempts = 0;
  }

  /**
   * Nulls every field in finally blocks, even when close() throws, so the watch methods stop
   * writing and a later start() sees no open socket. The level 2 side sends x before closing; send
   * errors are ignored.
   */
  public void stop() {
    stopping = true;
    if (level1Socket != null) {
      try {
        level1Socket.close();
      } catch (Exception ex) {
        // ignore
      } finally {
        level1Socket = null;
        level1Reader = null;
        level1Writer = null;
      }
    }
    if (level2Socket != null) {
      try {
        level2Writer.write("x\r\n");
        level2Writer.flush();
        level2Socket.close();
      } catch (Exception ex) {
        // ignore
      } finally {
        level2Socket = null;
        level2Reader = null;
        level2Writer = null;
      }
    }
  }

  /**
   * The instrument is recorded even when not connected, so the w command is sent later by
   * startLevel1Reader(). Write errors are printed, not thrown.
   */
  void watchInstrument(Instrument2 instrument) {
    if (instrument == null) return;
    String symbol = instrument.getSymbol();
    instrumentsBySymbol.put(symbol, instrument);
    if (level1Writer != null && sink.isConnected()) {
      try {
        level1Writer.write("w" + symbol + "\r\n");
        level1Writer.flush();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Symbols never watched are ignored. A symbol with a depth subscription stays in
   * instrumentsBySymbol, because readLevel2Data() resolves depth lines through that map.
   */
  void unwatchInstrument(Instrument2 instrument) {
    if (instrument == null) return;
    String symbol = instrument.getSymbol();
    if (!instrumentsBySymbol.containsKey(symbol)) return;
    if (!depthSymbols.contains(symbol)) instrumentsBySymbol.remove(symbol);
    if (level1Writer != null && sink.isConnected()) {
      try {
        level1Writer.write("r" + symbol + "\r\n");
        level1Writer.flush();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * The list is de-duplicated, but the subscribe command is sent on every call while connected.
   * Instruments whose exchange equals "EUREX" are requested with WPL rather than WOR.
   */
  void addDepthWatch(Instrument2 instrument) {
    String symbol = instrument.getSymbol();
    instrumentsBySymbol.put(symbol, instrument);
    if (!depthSymbols.contains(symbol))
      depthSymbols.add(symbol);
    if (level2Writer != null && sink.isConnected()) {
      try {
        String msg = "WOR,%s\r\r\n".formatted(symbol);
        if (CommonUtil.objectsEqual(instrument.getExchange(), "EUREX"))
          msg = "WPL,%s\r\r\n".formatted(symbol);
        level2Writer.write(msg);
        level2Writer.flush();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Removes the symbol from depthSymbols but leaves it in instrumentsBySymbol; the unsubscribe
   * command mirrors the subscribe choice, RPL for "EUREX" and ROR otherwise.
   */
  void removeDepthWatch(Instrument2 instrument) {
    String symbol = instrument.getSymbol();
    if (!depthSymbols.contains(symbol)) return;
    depthSymbols.remove(symbol);
    if (level2Writer != null && sink.isConnected()) {
      try {
        String msg = "ROR,%s\r\r\n".formatted(symbol);
        if (CommonUtil.objectsEqual(instrument.getExchange(), "EUREX"))
          msg = "RPL,%s\r\r\n".formatted(symbol);
        level2Writer.write(msg);
        level2Writer.flush();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Runs on its own thread until the stream ends or fails. The reader is captured locally, so
   * after a reconnect replaces level1Reader this thread can tell that it is stale.
   */
  void readLevel1Data() {
    String line;
    BufferedReader reader = level1Reader;
    try {
      while ((line = reader.readLine()) != null) {
        if (CommonUtil.isEmpty(line)) continue;
        // Rejection lines that contain "Not Found" are logged and never parsed as data.
        if (line.indexOf("Not Found") >= 0) {
          CommonUtil.LOG.warning(line);
          continue;
        }
        List<String> vars = CommonUtil.split(line, ',');
        String type = vars.get(0);
        // Dispatch on the first field; lines of any other type are dropped silently.
        if (type.equals("F")) readFundamental(vars);
        else if (type.equals("N")) readNews(vars);
        else if (type.equals("P")) readSummary(vars);
        else if (type.equals("Q")) readUpdate(vars);
        else if (type.equals("S")) readSystem(vars);
        else if (type.equals("T")) readTimestamp(vars);
        else if (type.equals("E")) CommonUtil.LOG.warning("FenlaBexListener::readLevel1Data() error: " + line);
      }
    } catch (Throwable ex) {
      // A failure caused by stop() or by a newer connection ends the thread quietly. Otherwise
      // startLevel1Reader() opens a new socket and a new thread, and this thread ends. If that
      // also fails, the sink is asked to disconnect and reconnect.
      if (stopping || reader != level1Reader) return;
      // Reconnect!
      CommonUtil.LOG.warning("FenlaBexListener::readLevel1Data() Exception reading from socket");
      ex.printStackTrace();
      try {
        startLevel1Reader();
      } catch (Exception e) {
        e.printStackTrace();
        sink.disconnect();
        sink.reconnect();
      }
    }
  }

  /**
   * Returns null for an index past the end, e.g. a 3-field list with idx 3 gives null, so short
   * lines do not throw here.
   */
  String fieldAt(List<String> vars, int idx) {
    return vars.size() <= idx ? null : vars.get(idx);
  }

  /**
   * Walks the fields in feed order with a running index. Skipped fields are still read so that x
   * advances, and removing one of those calls would shift every later field. Price fields are
   * scaled by the instrument's price magnifier and rounded; for example, with a magnifier of 100,
   * 1.2345 becomes 123.45 before roundPriceFloat().
   */
  private void readFundamental(List<String> vars) {
    int x = 1;
    String symbol = fieldAt(vars, x++);
    fieldAt(vars, x++);
    Instrument2 instrument = instrumentsBySymbol.get(symbol);
    if (instrument == null) {
      CommonUtil.LOG.severe("Instrument not found! " + symbol);
      return;
    }
    float priceMultiplier = 1;
    if (instrument.getPriceMagnifier() > 1)
      priceMultiplier = (float)instrument.getPriceMagnifier();
    FundamentalData fd = new FundamentalData(instrument.getFullSymbol());
    fd.setWeek52High(CommonUtil.parseFloat(fieldAt(vars, x++)));
    // Shares outstanding are stored in thousands, e.g. 2500000 becomes 2500.
    fd.setSharesOutstanding(CommonUtil.parseFloat(fieldAt(vars, x++)) / 1000);
    fd.setWeek52Low(instrument.roundPriceFloat(CommonUtil.parseFloat(fieldAt(vars, x++)) * priceMultiplier));
    fd.setAverageVolume(CommonUtil.parseFloat(fieldAt(vars, x++)));
    fd.setDividendAmount(instrument.roundPriceFloat(CommonUtil.parseFloat(fieldAt(vars, x++)) * priceMultiplier));
    fd.setDividendYield(instrument.roundPriceFloat(CommonUtil.parseFloat(fieldAt(vars, x++)) * priceMultiplier));
    fd.setPeRatio(CommonUtil.parseFloat(fieldAt(vars, x++)));
    fd.setEps(CommonUtil.parseDouble(fieldAt(vars, x++)));
    fd.setBeta(CommonUtil.parseDouble(fieldAt(vars, x++)));
    fd.setFiscalYearEnd(parseDate(fieldAt(vars, x++)));
    fd.setEarningsDate(parseDate(fieldAt(vars, x++)));
    fd.setFloatShares(CommonUtil.parseDouble(fieldAt(vars, x++)));
    fd.setMarketCap(CommonUtil.parseDouble(fieldAt(vars, x++)));
    fd.setDebtRatio(CommonUtil.parseDouble(fieldAt(vars, x++))); // debt ratio
    CommonUtil.parseInt(fieldAt(vars, x++));
    String description = fieldAt(vars, x++);
    fieldAt(vars, x++); // listing market
    fd.setRoe(CommonUtil.parseDouble(fieldAt(vars, x++))); // return on equity TTM
    fd.setRoa(CommonUtil.parseDouble(fieldAt(vars, x++)));  // return on assets TTM
    fd.setIndustry(fieldAt(vars, x++));
    fd.setQuickRatio(CommonUtil.parseDouble(fieldAt(vars, x++)));
    fd.setCurrentRatio(CommonUtil.parseDouble(fieldAt(vars, x++)));
    fd.setNextEarningsDate(parseDate(fieldAt(vars, x++)));
    fd.setGrossMargin(CommonUtil.parseDouble(fieldAt(vars, x++)));
    fd.setNetMargin(CommonUtil.parseDouble(fieldAt(vars, x++)));
    fieldAt(vars, x++);
    fieldAt(vars, x++); // options
    fieldAt(vars, x++);  // DRIP
    CommonUtil.parseInt(fieldAt(vars, x++)); // short inter
    CommonUtil.parseInt(fieldAt(vars, x++)); // IPO year
    fd.setOperatingMargin(CommonUtil.parseDouble(fieldAt(vars, x++)));
    fieldAt(vars, x++); // security type
    fieldAt(vars, x++); // options new
    fd.setDividendDate(parseDate(fieldAt(vars, x++)));
    fd.setExDividendDate(parseDate(fieldAt(vars, x++)));
    fd.setPayDate(parseDate(fieldAt(vars, x++)));
    fd.setRecordDate(parseDate(fieldAt(vars, x++)));
    fd.setDividendFrequency(instrument.roundPriceFloat(CommonUtil.parseFloat(fieldAt(vars, x++))));
    fd.setSplitDate(parseDate(fieldAt(vars, x++)));
    fieldAt(vars, x++); // split factor
    Date expiryDate = parseDate(fieldAt(vars, x++));
    double strikePrice = CommonUtil.parseDouble(fieldAt(vars, x++));
    CommonUtil.parseInt(fieldAt(vars, x++)); // NAICS
    String underlying = fieldAt(vars, x++);
    CommonUtil.parseDouble(fieldAt(vars, x++)); // theoretical price
    fieldAt(vars, x++); // region
    fieldAt(vars, x++); // tick size
    fieldAt(vars, x++); // ADR
    String currency = fieldAt(vars, x++);
    int contractSize = CommonUtil.parseInt(fieldAt(vars, x++));
    fieldAt(vars, x++); // country
    double minTick = CommonUtil.parseDouble(fieldAt(vars, x++));
    // Minimum tick floor: a STOCK tick of 0.005 becomes 0.01, and an INDEX tick below 0.001 is
    // also set to 0.01.
    if (instrument.getType() == InstrumentType.STOCK && minTick < 0.01) minTick = 0.01;
    else if (instrument.getType() == InstrumentType.INDEX && minTick < 0.001) minTick = 0.01;
    fieldAt(vars, x++); // STX
    fieldAt(vars, x++); // EXX
    fieldAt(vars, x++); // QCX

    // Fundamentals are always published; the instrument update below goes out only when a
    // non-empty or non-zero feed value differs from the stored instrument.
    sink.publish(fd);
    // check if instrument needs to be updated
    if ((minTick != 0 && minTick != instrument.getMinTick())
        || (!CommonUtil.isEmpty(underlying) && !CommonUtil.safeEquals(underlying, instrument.getUnderlying()))
        || (!CommonUtil.isEmpty(currency) && !CommonUtil.safeEquals(currency, instrument.getCurrency()))
        || (!CommonUtil.isEmpty(description) && !CommonUtil.safeEquals(description, instrument.getDescription()))
        || (contractSize != 0 && instrument.getContractSize() != contractSize)
        || (expiryDate != null && !CommonUtil.datesEqual(expiryDate, instrument.getExpiryDate()))
        || (instrument.getType().isOption() && strikePrice != 0 && strikePrice != instrument.getStrikePrice())) {
      // The action carries every parsed value, including empty or zero ones; only the strike price
      // is left out when it is 0.
      UpdateInstrumentAction updateAction = new UpdateInstrumentAction(instrument.getFullSymbol());
      updateAction.withMinTick(minTick);
      updateAction.withContractSize(contractSize);
      updateAction.withUnderlying(underlying);
      updateAction.withCurrency(currency);
      updateAction.withExpiryDate(expiryDate);
      if (strikePrice != 0) updateAction.withStrikePrice(strikePrice);
      sink.publish(updateAction);
    }
  }

  /**
   * Reads fields by fixed position with vars.get, so a line with fewer than 28 fields throws into
   * readLevel1Data()'s catch, which reconnects. Builds both session data and summary data from one
   * line and publishes the session first.
   */
  private void readSummary(List<String> vars) {
    String symbol = vars.get(1);
    Instrument2 instrument = instrumentsBySymbol.get(symbol);
    if (instrument == null) {
      CommonUtil.LOG.severe("FenlaBexListener::readSummary() Instrument not found! " + symbol);
      return;
    }
    float priceMultiplier = 1f;
    if (instrument.getPriceMagnifier() > 1)
      priceMultiplier = (float)instrument.getPriceMagnifier();

    float trade = instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(2)) * priceMultiplier);
    SummaryData sd = new SummaryData(instrument.getFullSymbol());
    sd.setTotalVolume(CommonUtil.parseFloat(vars.get(11)));
    sd.setOpen(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(14)) * priceMultiplier));
    sd.setHigh(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(12)) * priceMultiplier));
    sd.setLow(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(13)) * priceMultiplier));
    sd.setClose(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(15)) * priceMultiplier));
    sd.setSettlement(CommonUtil.parseFloat(vars.get(17)));
    sd.setPreviousClose(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(19)) * priceMultiplier));
    sd.setPreviousVolume(CommonUtil.parseFloat(vars.get(26)));
    sd.setSettlementDate(parseDate(vars.get(20)));
    sd.setNetAssetValue(CommonUtil.parseDouble(vars.get(21)));
    sd.setAverageMaturity(CommonUtil.parseDouble(vars.get(22)));
    sd.setYield(CommonUtil.parseDouble(vars.get(23)));
    sd.setPriceEarningsRatio(CommonUtil.parseDouble(vars.get(24)));
    sd.setPercentOffAverageVolume(CommonUtil.parseDouble(vars.get(25)));
    sd.setVolatility(CommonUtil.parseDouble(vars.get(27)));

    SessionData session = new SessionData(instrument.getFullSymbol());
    session.setLastPrice(trade); // Most Recent Trade
    session.setLastSize(CommonUtil.parseFloat(vars.get(3)));
    session.setTotalVolume(CommonUtil.parseFloat(vars.get(16)));
    long time = 0;
    String tdate = vars.get(4);
    String ttime = vars.get(5);
    if (!CommonUtil.isEmpty(tdate)) {
      // The time is cut to 12 characters, e.g. 09:30:15.123456 becomes 09:30:15.123, keeping
      // millisecond precision for parseTimeOfDay().
      if (ttime.length() > 12) ttime = ttime.substring(0, 12);
      if (CommonUtil.isEmpty(tdate) || CommonUtil.safeEquals(tdate, todayDate))
        time = parseTimeOfDay(ttime);
      else {
        // A date containing '/' is parsed with the MM/dd/yyyy pattern and any other date with the
        // yyyy-MM-dd pattern. A result of -1 logs the whole line, and the value is still stored as
        // the session time.
        time = sink.parseTimestamp(tdate + " " + ttime, tdate.indexOf('/') >= 0 ? slashDateTimeFormat : isoDateTimeFormat);
        if (time == -1)
          CommonUtil.LOG.warning("bad summary?: " + CommonUtil.joinList(vars, ","));
      }
      session.setTime(time);
    }
    String exch = vars.get(6);// Most Recent Trade Market Center
    if (!CommonUtil.isEmpty(exch))
      session.setExchange(FenlaBexDelegate.exchangeNames.get(exch));
    session.setBid(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(7)) * priceMultiplier));
    session.setAsk(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(8)) * priceMultiplier));
    session.setBidSize(CommonUtil.parseFloat(vars.get(9)));
    session.setAskSize(CommonUtil.parseFloat(vars.get(10)));
    sink.publish(session);
    sink.publish(sd);
  }

  /**
   * Handles each quote update; it needs at least 29 fields, since the aggressor is at index 28,
   * and a shorter line throws into the read loop's reconnect path. A valid trade becomes either a
   * PendingQuote or the session's last trade, and then the session and summary data are always
   * published.
   */
  private void readUpdate(List<String> vars) {
    String symbol = vars.get(1);
    Instrument2 instrument = instrumentsBySymbol.get(symbol);
    if (instrument == null) {
      CommonUtil.LOG.severe("FenlaBexListener::readUpdate() Ticker not found! " + symbol);
      return;
    }
    float priceMultiplier = 1f;
    if (instrument.getPriceMagnifier() > 1)
      priceMultiplier = (float)instrument.getPriceMagnifier();

    String exch = vars.get(6);
    if (!CommonUtil.isEmpty(exch))
      exch = FenlaBexDelegate.exchangeNames.get(exch);

    // When the NTRF filter setting is on, updates from the market center named NTRF are dropped
    // entirely, and no session or summary data is published for them.
    if (PlatformSettings.isIqFilterNtrf() && CommonUtil.objectsEqual(exch, "NTRF")) return;

    // SUMMARY DATA HERE

    SummaryData sd = new SummaryData(instrument.getFullSymbol());
    sd.setTotalVolume(CommonUtil.parseFloat(vars.get(11)));
    sd.setOpen(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(14)) * priceMultiplier));
    sd.setHigh(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(12)) * priceMultiplier));
    sd.setLow(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(13)) * priceMultiplier));
    sd.setClose(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(15)) * priceMultiplier));

    float trade = instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(2)) * priceMultiplier);
    float tradeSz = CommonUtil.parseFloat(vars.get(3));

    // build session data
    SessionData session = new SessionData(instrument.getFullSymbol());
    session.setBid(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(7)) * priceMultiplier));// bid
    session.setAsk(instrument.roundPriceFloat(CommonUtil.parseFloat(vars.get(8)) * priceMultiplier));
    session.setBidSize(CommonUtil.parseFloat(vars.get(9)));
    session.setAskSize(CommonUtil.parseFloat(vars.get(10)));
    session.setTotalVolume(CommonUtil.parseFloat(vars.get(16)));
    if (!CommonUtil.isEmpty(exch))
      session.setExchange(exch);

    int tickAdjustment = CommonUtil.parseInt(vars.get(28)); // most recent trade aggressor

    long time = 0;
    String tickDate = vars.get(4);
    String tickTime = vars.get(5);

    if (!CommonUtil.isEmpty(tickDate)) {
      if (tickTime.length() > 12)
        tickTime = tickTime.substring(0, 12);
      if (CommonUtil.isEmpty(tickDate) || CommonUtil.safeEquals(tickDate, todayDate))
        time = parseTimeOfDay(tickTime);
      else
        time = sink.parseTimestamp(tickDate + " " + tickTime, tickDate.indexOf('/') >= 0 ? slashDateTimeFormat : isoDateTimeFormat);
    }
    // Falls back to the sink's server time when no date was sent or parsing returned 0 or -1.
    if (time <= 0) time = sink.getServerTime();

    if (instrument.isValidPriceFloat(trade)) {
      PendingQuote prev = pendingQuotes.get(symbol);
      // Taken from the session's total volume and saved into lastVolumes, not a previous value.
      float prevVolume = session.getTotalVolume();
      float prevClose = prev == null ? 0 : prev.getPrice();
      float volume = tradeSz;
      String marketCenterList = vars.get(18);
      // A trade is published as a PendingQuote when Message Contents holds C or E, or O while
      // odd-lot ticks are enabled, or when its price differs from the last pending quote with a
      // valid price. Otherwise it only updates the session's last price, size and time.
      if (marketCenterList.indexOf('C') >= 0 || marketCenterList.indexOf('E') >= 0
          ||  (PlatformSettings.isIqOddLotTicks() && marketCenterList.indexOf('O') >= 0)
          || (instrument.isValidPriceFloat(prevClose) && prevClose != trade)) {
        PendingQuote pending = new PendingQuote(instrument.getFullSymbol());
        pending.setSize(volume);
        pending.setTime(time);
        pending.setPrice(trade);
        pending.setBid(session.getBid());
        pending.setBidSize(session.getBidSize());
        pending.setAsk(session.getAsk());
        pending.setAskSize(session.getAskSize());
        pending.setDirection(session.getDirection());
        // Direction rule: aggressor 1 means true and 2 means false. Otherwise the trade is
        // compared with the previous pending price, e.g. 10.05 after 10.00 gives true; an equal
        // price keeps the previous direction, and with no previous quote the session's direction
        // stands.
        if (tickAdjustment == 1)
          pending.setDirection(true);
        else if (tickAdjustment == 2)
          pending.setDirection(false);
        else if (prev != null) {
          if (trade < prev.getPrice())
            pending.setDirection(false);
          else if (trade > prev.getPrice())
            pending.setDirection(true);
          else if (prev.getDirection() != null)
            pending.setDirection(prev.getDirection());
        }
        pendingQuotes.put(symbol, pending);
        lastVolumes.put(symbol, prevVolume);
        sink.publish(pending);
      }
      else {
        session.setLastPrice(trade);
        session.setLastSize(tradeSz);
        session.setTime(time);
      }
    }

    sink.publish(session);
    sink.publish(sd);
  }

  /**
   * Fields: symbol, deleted flag, story id, compact UTC timestamp, headline. Colons in the id are
   * replaced with '|' before it is registered with NewsDirectory.
   */
  private void readNews(List<String> vars) {
    String symbol = vars.get(1);
    String deleted = vars.get(2);
    String encodedId = CommonUtil.replaceAll(vars.get(3), ":", "|");
    long time = 0;
    try {
      synchronized (compactTimeFormat) {
        // A timestamp that fails to parse is logged, and the story is still registered with time
        // 0.
        time = compactTimeFormat.parse(vars.get(4)).getTime();
      }
    } catch (Exception ex) {
      CommonUtil.LOG.warning("FenlaBexListener::readNews() unable to parse date: " + vars.get(4));
    }
    String headline = vars.get(5);
    NewsDirectory.register(encodedId, deleted, headline, time, symbol, "", "", sink.getAccount());
  }

  /**
   * System messages are only logged or accepted; the known informational commands fall through
   * silently, and any other command is logged as undefined.
   */
  private void readSystem(List<String> vars) {
    String command = vars.get(1);
    if (command.equals("SERVER DISCONNECTED")) {
      CommonUtil.LOG.info("Server Disconnected");
    } else if (command.equals("SERVER CONNECTED")) {
      CommonUtil.LOG.info("Server connected");
    } else if (command.equals("KEY") || command.equals("KEYOK")) {
    } else if (command.equals("SERVER RECONNECT FAILED")) {
      CommonUtil.LOG.warning("Server reconnect failed");
    } else if (command.equals("SYMBOL LIMIT REACHED")) {
      CommonUtil.LOG.warning("Symbol Limit Reached");
      // Throttles the dialog: warnings at 0 s and 16 s each show it, while one at 10 s is logged
      // but not shown (10000 is not over 15000).
      if (System.currentTimeMillis() - lastMaxTickersWarning > 15000) {
        lastMaxTickersWarning = System.currentTimeMillis();
        Console.getInstance().showMessage("TITLE_MAX_TICKERS_REACHED", "MSG_MAX_TICKERS_REACHED");
      }
    } else if (command.equals("IP") || command.equals("CUST")) {
    } else if (command.equals("STATS")) {
    } else if (command.equals("FUNDAMENTAL FIELDNAMES")) {
    } else if (command.equals("UPDATE FIELDNAMES") || command.equals("CURRENT UPDATE FIELDNAMES")) {
    } else if (command.equals("CURRENT LOG LEVELS")) {
    } else if (command.equals("CURRENT PROTOCOL")) {
    } else if (command.equals("WATCHES")) {
    } else {
      CommonUtil.LOG.warning("FenlaBexListener::readSystem() Undefined System Command: " + command);
    }
  }

  // format T,20130102 00:01:51
  private void readTimestamp(List<String> vars) {
    // Square brackets are removed before parsing with the yyyyMMdd HH:mm:ss format; parse errors
    // are logged with their stack trace.
    String ts = vars.get(1);
    try {
      ts = CommonUtil.removeChars(ts, "[");
      ts = CommonUtil.removeChars(ts, "]");
      synchronized (timestampFormat) {
        long curTime = timestampFormat.parse(ts).getTime();
        long offset = Math.abs(curTime - System.currentTimeMillis());
        if (offset > 120000) return;
      }
    } catch (Exception ex) {
      CommonUtil.LOG.warning("FenlaBexListener::readTimestamp() invalid ts: " + ts);
      ex.printStackTrace();
    }
  }

  /**
   * Parses MM/dd/yyyy in UTC; an empty input or a parse failure returns null, and the failure is
   * logged.
   */
  private Date parseDate(String str) {
    if (CommonUtil.isEmpty(str)) return null;
    try {
      synchronized (dateFormat) {
        return dateFormat.parse(str);
      }
    } catch (Exception ex) {
      CommonUtil.LOG.warning("FenlaBexListener::readDate() invalid date: " + str);
    }
    return null;
  }

  /**
   * Splits the text at ':' or '.' into hour, minute, second and fraction, e.g. 09:30:15.123 gives
   * 32400000 + 1800000 + 15000 + 123 = 34215123 ms. A fraction longer than 3 digits is divided by
   * 1000, so 123456 becomes 123. The result is added to the start of the current day.
   */
  private long parseTimeOfDay(String str) {
    String hour = "";
    String min = "";
    String sec = "";
    String msec = "";
    int mode = 0;
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      if (c == ':' || c == '.') mode++;
      else if (mode == 0) hour += c;
      else if (mode == 1) min += c;
      else if (mode == 2) sec += c;
      else if (mode == 3) msec += c;
    }
    long millis = CommonUtil.parseInt(hour) * 60 * 60 * 1000 + CommonUtil.parseInt(min) * 60 * 1000 + CommonUtil.parseInt(sec) * 1000;
    if (msec != "") {
      int val = CommonUtil.parseInt(msec);
      if (msec.length() > 3) val = val / 1000;
      millis += val;
    }
    // Recomputed at most once a minute, so a crossing of midnight is picked up, along with
    // todayDate, within about 60 seconds.
    if (dayStartMillis == 0 || System.currentTimeMillis() - dayStartRefreshTime > 60000) {
      dayStartMillis = CommonUtil.startOfDay(System.currentTimeMillis());
      synchronized (dateFormat) {
        todayDate = dateFormat.format(new Date()); // ensure we are in sync
      }
      dayStartRefreshTime = System.currentTimeMillis();
    }
    long time = dayStartMillis + millis;
    // A time more than one hour ahead of server time is taken as the previous day, then stepped
    // back further while TimeFormat.isWeekendDay reports true. For example, a 23:59 trade seen at
    // 00:10 server time first becomes the prior day's 23:59.
    if (time > sink.getServerTime() + (1000 * 60 * 60)) {
      time -= (24 * 60 * 60 * 1000);
      while (TimeFormat.isWeekendDay(time))
        time -= (24 * 60 * 60 * 1000);
    }
    return time;
  }

  /**
   * Parses depth lines on its own thread; the reconnect handling at the end mirrors
   * readLevel1Data(). Consecutive lines for the same symbol reuse the last resolved instrument
   * instead of looking it up again, and a line whose symbol is not in instrumentsBySymbol is
   * skipped without changing that cache.
   */
  protected void readLevel2Data() {
    String line;
    BufferedReader reader = level2Reader;
    Instrument2 instrument = null;
    String prevSymbol = null;
    try {
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("T,") || line.startsWith("S,"))
          continue;
        // A rejected symbol is re-requested once through WPL and remembered in nonMboSymbols, so a
        // second rejection is only logged.
        if (line.startsWith("n,")) {
          List<String> vars = CommonUtil.split(line, ',');
          String rejected = vars.get(1);
          CommonUtil.LOG.warning("IQListener::readLevel2Data() symbol not found: " + rejected);
          if (!nonMboSymbols.contains(rejected)) {
            nonMboSymbols.add(rejected);
            String msg = "WPL,%s,\r\r\n".formatted(vars.get(1));
            CommonUtil.LOG.warning("IQListener::readLevel2Data() trying non mbo data for: " + rejected +" " + msg);
            level2Writer.write(msg);
            level2Writer.flush();
          }
          continue;
        }
        if (line.startsWith("q,")) {
          CommonUtil.LOG.warning("IQListener::readLevel2Data() no depth available: " + line);
          continue;
        } else if (line.startsWith("E,")) {
          CommonUtil.LOG.warning("IQListener::readLevel2Data() " + line);
          continue;
        } else if (line.startsWith("M,")) {
          CommonUtil.LOG.warning("IQListener::readLevel2Data() " + line);
          continue;
        }

        List<String> vars = CommonUtil.split(line, ',');
        int x = 0;
        String msgType = fieldAt(vars, x++);
        String symbol = fieldAt(vars, x++);
        if (CommonUtil.isEmpty(symbol)) continue;
        // an unknown symbol keeps the last resolved instrument
        Instrument2 found = instrument;
        if (!CommonUtil.safeEquals(symbol, prevSymbol))
          found = instrumentsBySymbol.get(symbol);
        if (found == null) continue;
        prevSymbol = symbol;
        instrument = found;
        boolean bid;
        switch (msgType) {
          // Order-book message: trade volume, market maker, side (true when the field is "A"),
          // price, size, total order size. A zero volume with a market maker publishes a
          // TradeEvent, a zero volume without one publishes a level-0 DepthEvent, and a non-zero
          // volume publishes a TradeWithVolume.
          case "O", "6", "3", "4" -> {
            long tradeVolume = CommonUtil.parseLong(fieldAt(vars, x++));
            String marketMaker = CommonUtil.trimValue(fieldAt(vars, x++));
            bid = CommonUtil.safeEquals(fieldAt(vars, x++), "A");
            float price = CommonUtil.parseFloat(fieldAt(vars, x++));
            float size = CommonUtil.parseFloat(fieldAt(vars, x++));
            long totalOrderSize = CommonUtil.parseLong(fieldAt(vars, x++));
            if (tradeVolume == 0) {
              if (!CommonUtil.isEmpty(marketMaker))
                sink.publish(new TradeEvent(instrument.getFullSymbol(), bid, price, size, marketMaker));
              else sink.publish(new DepthEvent(instrument.getFullSymbol(), bid, price, size, 0));
            }
            else sink.publish(new TradeWithVolume(instrument.getFullSymbol(), bid, price, size, totalOrderSize, tradeVolume));
          }
          // Only the trade volume is used; the other fields are read and discarded, and a
          // VolumeEvent is published only when the volume is non-zero.
          case "5" -> {
            long tradeVolume = CommonUtil.parseLong(fieldAt(vars, x++));
            CommonUtil.trimValue(fieldAt(vars, x++));
            x++;
            CommonUtil.safeEquals(fieldAt(vars, x++), "A");
            if (tradeVolume != 0)
              sink.publish(new VolumeEvent(instrument.getFullSymbol(), tradeVolume));
          }
          // Price-level message: side, price, size and level, published as a DepthEvent; types 9
          // publish only side and price, and unlisted types are ignored.
          case "7", "8" -> {
            bid = CommonUtil.safeEquals(fieldAt(vars, x++), "A");
            float price = CommonUtil.parseFloat(fieldAt(vars, x++));
            float size = CommonUtil.parseFloat(fieldAt(vars, x++));
            int level = CommonUtil.parseInt(fieldAt(vars, x++));
            sink.publish(new DepthEvent(instrument.getFullSymbol(), bid, price, size, level));
          }
          case "9" -> {
            bid = CommonUtil.safeEquals(fieldAt(vars, x++), "A");
            float price = CommonUtil.parseFloat(fieldAt(vars, x++));
            sink.publish(new DepthOrderEvent(instrument.getFullSymbol(), bid, price));
          }
        }
      }
    } catch (Throwable ex) {
      // Same stale-reader check as readLevel1Data(): after stop() or a replaced reader the thread
      // exits, otherwise it reconnects level 2 and falls back to a full sink reconnect.
      if (stopping || reader != level2Reader) return;
      CommonUtil.LOG.warning("FenlaBexListener::readLevel2Data() Exception reading from socket");
      ex.printStackTrace();
      try {
        startLevel2Reader();
      } catch (Exception e) {
        e.printStackTrace();
        sink.disconnect();
        sink.reconnect();
      }
    }
  }
}
