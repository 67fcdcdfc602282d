/*
 * Connects to two local feed sockets, sends subscription commands, and turns the comma-separated
 * lines read back into quote, trade, fundamental, news and depth-book objects that it hands to the
 * delegate. start() opens both connections, and each one launches its own reader thread. The
 * subscribe methods record instruments in a shared symbol map and send watch or remove commands
 * while connected. Each reader dispatches a line on its leading token to a parser, which looks up
 * the instrument by symbol and publishes its results. On a read exception, a reader that is not
 * closing reopens its own connection, and it reports a lost connection if that fails.
 */
package fenlabex;

import action.InstrumentUpdateAction;

import app.belnetra.DepthBookUpdate2;
import app.belnetra.FundamentalData;
import app.belnetra.LevelRemoval;
import app.belnetra.LevelUpsert;
import app.belnetra.BelneTraBean;
import app.belnetra.OrderRemoval;
import app.belnetra.OrderUpdate;
import app.belnetra.Quote2;
import app.belnetra.QuoteUpdate;

import app.trade.InstrumentInfo;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.RegistryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Version;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/*
 Reads Level 1 and Level 2 data from the local FenlaBex client sockets.
 Level 1 update fields arrive in the order requested with "S,SELECT UPDATE FIELDS",
 following the message type and the symbol.
 */
public class FenlaBexListener {
  private FenlaBexDelegate listener;
  private BufferedWriter level1Writer;
  private Socket level1Socket;
  private BufferedReader level1Reader;
  private BufferedWriter level2Writer;
  private Socket level2Socket;
  private BufferedReader level2Reader;
  /**
   * Set by stop() and cleared by start(); a reader that hits an exception reconnects only while
   * this is false.
   */
  private boolean closing = false;
  /**
   * Counts connection attempts since the last complete setup and is reset to 0 once all commands
   * are written; reaching 5 only logs a warning.
   */
  private int level1Attempts = 0;
  private int level2Attempts = 0;
  /**
   * Keyed by feed symbol and read by both reader threads while subscribe calls write it, hence the
   * synchronized wrapper.
   */
  private Map instruments = Collections.synchronizedMap(new HashMap());
  /**
   * Symbols with a depth subscription, replayed on each level 2 reconnect; while a symbol is here,
   * unsubscribeLevel1 keeps its map entry so depth lines still resolve.
   */
  private List level2Symbols = new ArrayList();
  /**
   * SimpleDateFormat keeps mutable parse state, so dateFormat, timestampFormat and
   * compactTimeFormat are each used inside a block synchronized on the format itself.
   */
  private SimpleDateFormat dateFormat;
  private SimpleDateFormat timestampFormat;
  private SimpleDateFormat compactTimeFormat;
  private SimpleDateFormat isoTimeFormat;
  private SimpleDateFormat slashTimeFormat;
  /**
   * Current EST date in MM/dd/yyyy; quote lines carrying exactly this date are timed through
   * parseTime, and parseTime refreshes it at most once a minute.
   */
  private String today;
  /**
   * Time the symbol-limit dialog was last shown; starting at 0 lets the first limit message always
   * show it.
   */
  private long lastLimitWarning = 0;
  /**
   * Cached EST midnight used as the base for time-of-day stamps, together with the time it was
   * last recomputed.
   */
  private long midnightEst;
  private long midnightCheckedAt;
  private Map lastVolumes = Collections.synchronizedMap(new HashMap());
  /**
   * Last published trade per symbol, used to detect price moves and to derive tick direction;
   * start() clears it along with the volume map.
   */
  private Map lastTrades = new HashMap();
  /**
   * Symbols whose order-level request got an "n," reply and were retried as price levels, so each
   * symbol gets that retry once per session.
   */
  private Set nonMboSymbols = new TreeSet();

  /**
   * Every format uses EST so that parsed stamps line up with the EST midnight from
   * Util.getMidnightEST.
   */
  public FenlaBexListener(FenlaBexDelegate lst)
  {
    this.listener = lst;
    this.dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    this.dateFormat.setTimeZone(Util.EST);
    this.timestampFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
    this.timestampFormat.setTimeZone(Util.EST);
    this.compactTimeFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
    this.compactTimeFormat.setTimeZone(Util.EST);
    this.isoTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    this.isoTimeFormat.setTimeZone(Util.EST);
    this.slashTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
    this.slashTimeFormat.setTimeZone(Util.EST);
    synchronized (this.dateFormat)
    {
      this.today = this.dateFormat.format(new Date());
    }
  }

  /**
   * Clears the per-session caches and opens level 1, then level 2; if level 2 fails, level 1 may
   * already be running when the MWException is thrown.
   */
  public void start() throws MWException
  {
    if (this.level1Socket != null) {
      // stop() sets closing, so the reset below is needed or new readers would never reconnect
      // after an error.
      stop();
    }
    this.lastTrades.clear();
    this.lastVolumes.clear();
    this.nonMboSymbols.clear();
    this.closing = false;
    this.level1Attempts = 0;
    this.level2Attempts = 0;
    try {
      startLevel1Reader2();
      startLevel2Reader2();
    } catch (Exception e) {
      throw new MWException(ErrorCodes.E_FENLABEX_CREATE_SOCKETS, e.getMessage());
    }
  }

  /**
   * Opens the level 1 connection on the configured port (default 5009), starts its reader, then
   * selects protocol, update fields and news and re-watches every known symbol.
   */
  private void startLevel1Reader2()
    throws IOException
  {
    if (this.level1Attempts >= 5) {
      Util.log.warning("FenlaBexListener::startLevel1Reader() max attempts exceeded: " + this.level1Attempts);
    }
    this.level1Attempts += 1;

    // Closing the old connection makes the previous reader fail; its catch then finds a different
    // level1Reader and exits instead of reconnecting again.
    Util.close(this.level1Socket, this.level1Reader, this.level1Writer);
    int level1Port = RegistryUtil.getInt("SOFTWARE\\DTN\\IQFEED\\Startup", "Level1Port", 5009);

    this.level1Socket = new Socket(InetAddress.getByName("127.0.0.1"), level1Port);
    this.level1Reader = new BufferedReader(new InputStreamReader(this.level1Socket.getInputStream()), 65536);
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.level1Socket.getOutputStream()));
    this.level1Writer = writer;

    // The thread copies level1Reader when it starts, so the field must already hold the new reader
    // here.
    Util.runOnThread("IQ L1 Reader", () -> readLevel1Data2());

    if (this.level1Writer == null) {
      return;
    }
    writer.write("S,SET PROTOCOL,6.2\r\n");
    // The field order fixes the token indexes in readSummary2 and readUpdate2: field k lands at
    // index k+1 after type and symbol, e.g. Most Recent Trade at 2, Total Volume (15th) at 16,
    // Message Contents (17th) at 18, Most Recent Trade Aggressor (27th) at 28.
    writer.write("S,SELECT UPDATE FIELDS,Most Recent Trade,Most Recent Trade Size,Most Recent Trade Date,Most Recent Trade Time,Most Recent Trade Market Center,Bid,Ask,Bid Size,Ask Size,Open Interest,High,Low,Open,Close,Total Volume,Previous Day Volume,Message Contents,Settle,Settlement Date,Net Asset Value,Average Maturity,7 Day Yield,Price-Earnings Ratio,Percent Off Average Volume,Volatility,Market Capitalization,Most Recent Trade Aggressor\r\n");
    writer.write("S,NEWSON\r\n");
    writer.flush();
    // Re-sends a watch for every mapped instrument, including those kept only for depth, so a
    // reconnect restores all level 1 subscriptions.
    for (Iterator i = this.instruments.values().iterator(); i.hasNext(); ) {
      String sym = ((InstrumentInfo)i.next()).getSymbol();
      writer.write("w" + sym + "\r\n");
    }
    writer.flush();
    // Reached only if every write succeeded; an IOException leaves the attempt count raised.
    this.level1Attempts = 0;
  }

  /**
   * Opens the depth connection (default port 9200) and sends the handshake before starting its
   * reader, then replays the depth subscriptions.
   */
  private void startLevel2Reader2() throws IOException
  {
    if (this.level2Attempts >= 5) {
      Util.log.warning("FenlaBexListener::startLevel2Reader() max attempts exceeded: " + this.level2Attempts);
    }
    this.level2Attempts += 1;

    Util.close(this.level2Socket, this.level2Reader, this.level2Writer);
    int level2Port = RegistryUtil.getInt("SOFTWARE\\DTN\\IQFEED\\Startup", "Level2Port", 9200);
    this.level2Socket = new Socket(InetAddress.getByName("127.0.0.1"), level2Port);
    this.level2Reader = new BufferedReader(new InputStreamReader(this.level2Socket.getInputStream()), 65536);
    this.level2Writer = new BufferedWriter(new OutputStreamWriter(this.level2Socket.getOutputStream()));
    this.level2Writer.write("c\r\n");
    this.level2Writer.write("S,SET PROTOCOL,6.2\r\n");
    this.level2Writer.write("S,SET CLIENT NAME," + Version.getVersionString() + "\r\n");

    this.level2Writer.flush();

    Util.runOnThread("IQ L2 Reader", () -> readLevel2Data2());

    // Iterates a copy so subscribe calls made during the replay don't change the list being
    // walked.
    List symbols = new ArrayList(this.level2Symbols);

    for (Iterator iterator = symbols.iterator(); iterator.hasNext(); ) {
      String sym = (String)iterator.next();
      this.level2Writer.write("WOR," + sym + "\r\r\n");
    }
    this.level2Writer.flush();
    this.level2Attempts = 0;
  }

  /**
   * Setting closing first means the readers' failing readLine after the close is not treated as a
   * lost connection; close errors are ignored and the fields are nulled so start() sees no open
   * session.
   */
  public void stop() {
    this.closing = true;
    if (this.level1Socket != null)
      try {
        this.level1Socket.close();
      } catch (Exception e) {
      }
      finally {
        this.level1Socket = null;
        this.level1Reader = null;
        this.level1Writer = null;
      }
    if (this.level2Socket != null)
      try {
        // The depth connection is sent "x" before its socket closes.
        this.level2Writer.write("x\r\n");
        this.level2Writer.flush();
        this.level2Socket.close();
      } catch (Exception e) {
      }
      finally {
        this.level2Socket = null;
        this.level2Reader = null;
        this.level2Writer = null;
      }
  }
  /**
   * The instrument is recorded even when disconnected, so the next startLevel1Reader2 sends its
   * watch; the command goes out only with an open writer and a connected delegate.
   */
  void subscribeLevel1(InstrumentInfo inst) {
    if (inst == null) return;
    String sym = inst.getSymbol();

    this.instruments.put(sym, inst);
    if ((this.level1Writer != null) && (this.listener.isConnected()))
      try {
        this.level1Writer.write("w" + sym + "\r\n");
        this.level1Writer.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
  }

  void unsubscribeLevel1(InstrumentInfo inst) {
    if (inst == null) return;
    String sym = inst.getSymbol();
    // Unknown symbols are ignored; the map entry stays while the symbol has a depth subscription,
    // but the remove command is still sent.
    if (!this.instruments.containsKey(sym)) return;

    if (!this.level2Symbols.contains(sym)) this.instruments.remove(sym);
    if ((this.level1Writer != null) && (this.listener.isConnected()))
      try {
        this.level1Writer.write("r" + sym + "\r\n");
        this.level1Writer.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
  }

  /**
   * Also stores the instrument so depth lines can find it; a repeated symbol is not added twice to
   * the list, while the command is still sent again.
   */
  void subscribeLevel2(InstrumentInfo inst) {
    String sym = inst.getSymbol();
    this.instruments.put(sym, inst);
    if (!this.level2Symbols.contains(sym)) this.level2Symbols.add(sym);
    if ((this.level2Writer != null) && (this.listener.isConnected())) {
      try {
        String cmd = "WOR,%s\r\r\n".formatted(sym);
        // EUREX instruments use the WPL command and all others WOR; unsubscribeLevel2 mirrors this
        // with RPL and ROR.
        if (Util.compareIgnoreCase(inst.getExchange(), "EUREX"))
        {
          cmd = "WPL,%s\r\r\n".formatted(sym);
        }
        this.level2Writer.write(cmd);
        this.level2Writer.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Only symbols in the depth list are handled; the instrument stays in the map for level 1 use.
   */
  void unsubscribeLevel2(InstrumentInfo inst) {
    String sym = inst.getSymbol();
    if (!this.level2Symbols.contains(sym)) return;

    this.level2Symbols.remove(sym);
    if ((this.level2Writer != null) && (this.listener.isConnected()))
      try {
        String cmd = "ROR,%s\r\r\n".formatted(sym);
        if (Util.compareIgnoreCase(inst.getExchange(), "EUREX"))
        {
          cmd = "RPL,%s\r\r\n".formatted(sym);
        }
        this.level2Writer.write(cmd);
        this.level2Writer.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
  }

  /**
   * Reads level 1 lines until the stream ends, which just ends the thread; only a thrown
   * exception, including one from a parser on a short line, leads to a reconnect.
   */
  void readLevel1Data2()
  {
    BufferedReader reader = this.level1Reader;
    try {
      String line;
      while ((line = reader.readLine()) != null)
      {
        if (Util.isEmpty(line)) {
          continue;
        }
        // Unknown-symbol replies are caught before tokenizing, so they never reach a parser.
        if (line.indexOf("Not Found") >= 0) {
          Util.log.warning(line);
          continue;
        }
        List l = Util.tokenize(line, ',');
        // The leading token picks the handler; types not listed are skipped.
        String cmd = (String)l.get(0);

        if (cmd.equals("F")) {
          readFundamental(l);
        } else if (cmd.equals("N")) {
          readNews2(l);
        } else if (cmd.equals("P")) {
          readSummary2(l);
        } else if (cmd.equals("Q")) {
          readUpdate2(l);
        } else if (cmd.equals("S")) {
          readSystem2(l);
        } else if (cmd.equals("T")) {
          readTimestamp2(l);
        } else if (cmd.equals("E"))
          Util.log.warning("FenlaBexListener::readLevel1Data() error: " + line); 
      }
    } catch (Throwable e) {
      // A stale thread whose connection was already replaced, or one failing because of stop(),
      // exits quietly.
      if (!this.closing && reader == this.level1Reader) {
        Util.log.warning("FenlaBexListener::readLevel1Data() Exception reading from socket");
        e.printStackTrace();
        try {
          startLevel1Reader2();
        } catch (Exception e2) {
          e2.printStackTrace();
          // When the reconnect itself fails, the delegate is disconnected and told the connection
          // is lost.
          this.listener.disconnect();
          this.listener.onLostConnection();
        }
      }
    }
  }

  /**
   * Returns null past the end of the list, so the positional reads below don't throw on a short
   * line.
   */
  String getToken(List l, int index) {
    return l.size() <= index ? null : (String)l.get(index);
  }

  /**
   * Reads fundamental fields strictly by position: every getToken advances i, even for values that
   * are discarded, so dropping a read shifts all later fields.
   */
  private void readFundamental(List l) {
    int i = 1;

    String sym = getToken(l, i++);

    String date = getToken(l, i++);

    InstrumentInfo inst = (InstrumentInfo)this.instruments.get(sym);
    if (inst == null) {
      Util.log.severe("Instrument not found! " + sym);
      return;
    }
    float mult = 1.0F;
    // A magnifier above 1 scales prices before normalizing; with a magnifier of 100, "1.2345"
    // becomes 123.45.
    if (inst.getPriceMagnifier() > 1.0D) mult = (float)inst.getPriceMagnifier();
    FundamentalData fd = new FundamentalData(inst.getKey());
    fd.setPe(Util.toFloat(getToken(l, i++)));
    // Average volume is stored in thousands: "2500000" becomes 2500.
    fd.setAvgVolume(Util.toFloat(getToken(l, i++)) / 1000.0F);
    fd.setHigh52Week(inst.normalizeFloatPrice(Util.toFloat(getToken(l, i++)) * mult));
    fd.setLow52Week(inst.normalizeFloatPrice(Util.toFloat(getToken(l, i++)) * mult));
    fd.setHighCalYear(inst.normalizeFloatPrice(Util.toFloat(getToken(l, i++)) * mult));
    fd.setLowCalYear(inst.normalizeFloatPrice(Util.toFloat(getToken(l, i++)) * mult));
    fd.setDividendYield(Util.toFloat(getToken(l, i++)));
    fd.setDividendAmount(Util.toDouble(getToken(l, i++)));
    fd.setDividendRate(Util.toDouble(getToken(l, i++)));

    date = getToken(l, i++);
    fd.setDividendExDate(parseDate(date));
    date = getToken(l, i++);
    fd.setDividendPayDate(parseDate(date));
    fd.setEpsEstimate(Util.toDouble(getToken(l, i++)));
    fd.setNextYearEps(Util.toDouble(getToken(l, i++)));
    fd.setEpsGrowth5Year(Util.toDouble(getToken(l, i++)));
    int fiscalYear = Util.toInt(getToken(l, i++));
    String title = getToken(l, i++);
    String sic = getToken(l, i++);
    fd.setPercentHeld(Util.toDouble(getToken(l, i++)));
    fd.setBeta(Util.toDouble(getToken(l, i++)));
    date = getToken(l, i++);
    fd.setLeaps(date);

    fd.setCurrentAssets(Util.toDouble(getToken(l, i++)));
    fd.setCurrentLiabilities(Util.toDouble(getToken(l, i++)));
    date = getToken(l, i++);

    fd.setBalanceSheetDate(parseDate(date));
    fd.setLongTermDebt(Util.toDouble(getToken(l, i++)));
    fd.setCommonSharesOutstanding(Util.toDouble(getToken(l, i++)));

    String spilt = getToken(l, i++);
    String optSym = getToken(l, i++);
    String cusip = getToken(l, i++);

    int shortable = Util.toInt(getToken(l, i++));
    int blackScholes = Util.toInt(getToken(l, i++));
    fd.setHistoricalVolatility(Util.toDouble(getToken(l, i++)));

    String qtrLast = getToken(l, i++);
    String qtrFirst = getToken(l, i++);

    date = getToken(l, i++);
    fd.setHigh52WeekDate(parseDate(date));

    date = getToken(l, i++);
    fd.setLow52WeekDate(parseDate(date));
    date = getToken(l, i++);
    fd.setHighCalYearDate(parseDate(date));
    date = getToken(l, i++);
    fd.setLowCalYearDate(parseDate(date));

    String lastFiscalYear = getToken(l, i++);
    fd.setYearEndClose(inst.normalizeFloatPrice(Util.toFloat(lastFiscalYear)));

    date = getToken(l, i++);
    fd.setNextEarningsDate(parseDate(date));

    String fiscalMonth = getToken(l, i++);

    date = getToken(l, i++);
    Date expirationDate = parseDate(date);

    double strikePrice = Util.toDouble(getToken(l, i++));

    int adjFactor = Util.toInt(getToken(l, i++));
    String underlying = getToken(l, i++);
    double marketCap = Util.toDouble(getToken(l, i++));
    String companyName = getToken(l, i++);
    String optionType = getToken(l, i++);
    String expirationCycle = getToken(l, i++);
    String currency = getToken(l, i++);
    int contractSize = Util.toInt(getToken(l, i++));
    String unknown1 = getToken(l, i++);
    double minTick = Util.toDouble(getToken(l, i++));

    // Stocks get a minimum tick of at least 0.01; an index tick below 0.001, e.g. 0.0005, is also
    // raised to 0.01, while 0.005 stays as is.
    if ((inst.getType() == Enums.InstrumentType.STOCK) && (minTick < 0.01D))
      minTick = 0.01D;
    else if ((inst.getType() == Enums.InstrumentType.INDEX) && (minTick < 0.001D))
    {
      minTick = 0.01D;
    }
    String unknown2 = getToken(l, i++);
    String unknown3 = getToken(l, i++);
    String unknown4 = getToken(l, i++);

    // Fundamentals are always published; the instrument update below goes out only when contract
    // details differ.
    this.listener.publish(fd);

    //update the exchange info on the other side if the values have changed
    if (((minTick != 0.0D) && (minTick != inst.getMinTick())) || (
      (!Util.isEmpty(underlying)) && (!Util.compare(underlying, inst.getUnderlying()))) || (
      (!Util.isEmpty(currency)) && (!Util.compare(currency, inst.getCurrency()))) || (
      (!Util.isEmpty(title)) && (!Util.compare(title, inst.getTitle()))) || (
      (contractSize != 0) && (inst.getLotSize() != contractSize)) || (
      (expirationDate != null) && (!Util.compare(expirationDate, inst.getExpiryDate()))) || (
      (inst.getType().isOption()) && (strikePrice != 0.0D) && (strikePrice != inst.getStrikePrice()))) {
      // An update is built only when some value is present (non-zero or non-empty) and differs
      // from the instrument; zero and empty values are treated as absent, and the strike price is
      // set only when non-zero.
      InstrumentUpdateAction event = new InstrumentUpdateAction(inst.getKey());
      event.setMinTick(minTick);
      event.setContractSize(contractSize);
      event.setUnderlying(underlying);
      event.setCurrency(currency);
      event.setExpiryDate(expirationDate);
      if (strikePrice != 0.0D)
        event.setStrikePrice(strikePrice);
      this.listener.publish(event);
    }
  }

  /**
   * Handles a full snapshot line with direct indexed reads up to 27, so a shorter line throws into
   * the read loop's catch, which reconnects.
   */
  private void readSummary2(List l)
  {
    String sym = (String)l.get(1);
    InstrumentInfo inst = (InstrumentInfo)this.instruments.get(sym);
    if (inst == null) {
      Util.log.severe("FenlaBexListener::readSummary() Instrument not found! " + sym);
      return;
    }
    float mult = 1.0F;
    if (inst.getPriceMagnifier() > 1.0D) mult = (float)inst.getPriceMagnifier();
    float lastPrice = inst.normalizeFloatPrice(Util.toFloat((String)l.get(2)) * mult);
    Quote2 quote = new Quote2(inst.getKey());
    quote.setOpenInterest(Util.toFloat((String)l.get(11)));
    quote.setHigh(inst.normalizeFloatPrice(Util.toFloat((String)l.get(12)) * mult));
    quote.setLow(inst.normalizeFloatPrice(Util.toFloat((String)l.get(13)) * mult));
    quote.setOpen(inst.normalizeFloatPrice(Util.toFloat((String)l.get(14)) * mult));
    quote.setClose(inst.normalizeFloatPrice(Util.toFloat((String)l.get(15)) * mult));
    quote.setYesterdayVolume(Util.toFloat((String)l.get(17)));
    quote.setSettle(inst.normalizeFloatPrice(Util.toFloat((String)l.get(19)) * mult));
    quote.setImpliedVolatility(Util.toFloat((String)l.get(26)));
    quote.setSettlementDate(parseDate((String)l.get(20)));
    quote.setNetAssetValue(Util.toDouble((String)l.get(21)));
    quote.setAvgMaturityDays(Util.toDouble((String)l.get(22)));
    quote.setYield7Day(Util.toDouble((String)l.get(23)));
    quote.setPe(Util.toDouble((String)l.get(24)));
    quote.setPercentOffAvgVolume(Util.toDouble((String)l.get(25)));
    quote.setMarketCap(Util.toDouble((String)l.get(27)));

    QuoteUpdate quoteUpdate = new QuoteUpdate(inst.getKey());
    quoteUpdate.setLastPrice(lastPrice);
    quoteUpdate.setLastSize(Util.toFloat((String)l.get(3)));
    quoteUpdate.setVolume(Util.toFloat((String)l.get(16)));

    String date = (String)l.get(4);
    String time = (String)l.get(5);
    long ts = 0L;

    // With no date the stamp stays unset; a time longer than 12 characters is cut to 12, e.g.
    // "09:30:01.123456" to "09:30:01.123".
    if (!Util.isEmpty(date)) {
      if (time.length() > 12) time = time.substring(0, 12);
      if ((Util.isEmpty(date)) || (Util.compare(date, this.today))) {
        ts = parseTime(time);
      } else {
        // Any other date is parsed in full: dates containing '/' use the month-first format,
        // others the year-first ISO format.
        SimpleDateFormat format = date.indexOf('/') >= 0 ? this.slashTimeFormat : this.isoTimeFormat;
        ts = this.listener.parseTimestamp(date + " " + time, format);
        // The delegate returns -1 when parsing fails; the whole line is logged.
        if (ts == -1L) Util.log.warning("bad summary?: " + Util.separate(l, ","));

      }

      quoteUpdate.setLastTimestamp(ts);
    }

    String exchange = (String)l.get(6);
    if (!Util.isEmpty(exchange)) {
      // The market-center code is translated to an exchange name through the delegate's
      // exchangeNames table.
      quoteUpdate.setLastExchange((String)FenlaBexDelegate.exchangeNames.get(exchange));
    }
    // Unlike readUpdate2, a snapshot always carries the last price in the quote update, and no
    // trade tick is derived.
    quoteUpdate.setBidPrice(inst.normalizeFloatPrice(Util.toFloat((String)l.get(7)) * mult));
    quoteUpdate.setAskPrice(inst.normalizeFloatPrice(Util.toFloat((String)l.get(8)) * mult));
    quoteUpdate.setBidSize(Util.toFloat((String)l.get(9)));
    quoteUpdate.setAskSize(Util.toFloat((String)l.get(10)));
    this.listener.publish(quoteUpdate);
    this.listener.publish(quote); 
  }

  /**
   * Handles an update line: it may publish a trade tick, then always publishes the quote update
   * and quote for a known instrument.
   */
  private void readUpdate2(List l) {
    String sym = (String)l.get(1);
    InstrumentInfo inst = (InstrumentInfo)this.instruments.get(sym);
    if (inst == null) {
      Util.log.severe("FenlaBexListener::readUpdate() Ticker not found! " + sym);
      return;
    }
    float mult = 1.0F;
    if (inst.getPriceMagnifier() > 1.0D) mult = (float)inst.getPriceMagnifier();
    String exchange = (String)l.get(6);
    if (!Util.isEmpty(exchange)) {
      exchange = (String)FenlaBexDelegate.exchangeNames.get(exchange);
    }
    // The code is translated first, so the NTRF filter compares the translated exchange name.
    if ((AppConfig.isIqFilterNtrf()) && (Util.compareIgnoreCase(exchange, "NTRF")))
    {
      return;
    }
    Quote2 quote = new Quote2(inst.getKey());
    quote.setOpenInterest(Util.toFloat((String)l.get(11)));
    quote.setHigh(inst.normalizeFloatPrice(Util.toFloat((String)l.get(12)) * mult));
    quote.setLow(inst.normalizeFloatPrice(Util.toFloat((String)l.get(13)) * mult));
    quote.setOpen(inst.normalizeFloatPrice(Util.toFloat((String)l.get(14)) * mult));
    quote.setClose(inst.normalizeFloatPrice(Util.toFloat((String)l.get(15)) * mult));

    float lastPrice = inst.normalizeFloatPrice(Util.toFloat((String)l.get(2)) * mult);
    float lastSize = Util.toFloat((String)l.get(3));

    QuoteUpdate quoteUpdate = new QuoteUpdate(inst.getKey());
    quoteUpdate.setBidPrice(inst.normalizeFloatPrice(Util.toFloat((String)l.get(7)) * mult));
    quoteUpdate.setAskPrice(inst.normalizeFloatPrice(Util.toFloat((String)l.get(8)) * mult));
    quoteUpdate.setBidSize(Util.toFloat((String)l.get(9)));
    quoteUpdate.setAskSize(Util.toFloat((String)l.get(10)));
    quoteUpdate.setVolume(Util.toFloat((String)l.get(16)));
    if (!Util.isEmpty(exchange)) {
      quoteUpdate.setLastExchange(exchange);
    }
    int tickDir = Util.toInt((String)l.get(28));

    String date = (String)l.get(4);
    String time = (String)l.get(5);
    long ts = 0L;

    if (!Util.isEmpty(date)) {
      if (time.length() > 12) time = time.substring(0, 12);
      if ((Util.isEmpty(date)) || (Util.compare(date, this.today))) {
        ts = parseTime(time);
      } else {
        SimpleDateFormat format = date.indexOf('/') >= 0 ? this.slashTimeFormat : this.isoTimeFormat;
        ts = this.listener.parseTimestamp(date + " " + time, format);
      }
    }
    // Covers a missing date and a -1 parse result, so every trade gets a positive timestamp.
    if (ts <= 0L) ts = this.listener.getCurrentTime();
    // With an invalid last price, no trade is derived and the quote update carries no last-trade
    // fields.
    if (inst.isValidFloatPrice(lastPrice)) { BelneTraBean bean;
      float totalVolume;
      
      if (this.lastTrades.containsKey(sym))
        bean = (BelneTraBean)this.lastTrades.get(sym);
      else
        bean = null;
      totalVolume = quoteUpdate.getVolume();
      float lastTradePrice = bean == null ? 0.0F : bean.getPrice();

      // Message Contents (index 18): a C, an E, or an O when odd-lot ticks are enabled marks a
      // trade, as does a change from the previous trade price. With a previous trade at 10.50, an
      // update at 10.52 publishes a trade, while 10.50 without those letters only fills the last
      // fields.
      String mct = (String)l.get(18);

      // a new trade tick is published for trade messages or when the last price moved
      if ((mct.indexOf('C') >= 0) || 
        (mct.indexOf('E') >= 0) || (
        (AppConfig.isIqOddLotTicks()) && (mct.indexOf('O') >= 0)) || (
        (inst.isValidFloatPrice(lastTradePrice)) && (lastTradePrice != lastPrice))) {
        BelneTraBean lst2 = new BelneTraBean(inst.getKey());
        // The tick size is the last trade size itself, not a difference of total volumes.
        float diff = lastSize;

        lst2.setSize(diff);

        lst2.setTimestamp(ts);
        lst2.setPrice(lastPrice);

        lst2.setBid(quoteUpdate.getBidPrice());
        lst2.setBidSize(quoteUpdate.getBidSize());
        lst2.setAsk(quoteUpdate.getAskPrice());
        lst2.setAskSize(quoteUpdate.getAskSize());
        lst2.setSource(quoteUpdate.getLastExchange());

        // Token 28 decides direction: 1 sets lastTick true and 2 false. Otherwise, a lower price
        // than the previous trade sets false, a higher one true, and an equal one inherits the
        // previous value; with no previous trade it stays null.
        if (tickDir == 1) {
          lst2.setLastTick(Boolean.valueOf(true));
        } else if (tickDir == 2) {
          lst2.setLastTick(Boolean.valueOf(false));
        } else if (bean != null) {
          if (lastPrice < bean.getPrice()) lst2.setLastTick(Boolean.valueOf(false)); 
          else
          {
            if (lastPrice > bean.getPrice()) {
              lst2.setLastTick(Boolean.valueOf(true));
            }
            else if (bean.getLastTick() != null) {
              lst2.setLastTick(bean.getLastTick());
            }
          }
        }
        // Stored so the next update can compare prices and inherit direction.
        this.lastTrades.put(sym, lst2);
        this.lastVolumes.put(sym, totalVolume);

        this.listener.publish(lst2);
      } else {
        quoteUpdate.setLastPrice(lastPrice);
        quoteUpdate.setLastSize(lastSize);
        quoteUpdate.setLastTimestamp(ts);
      }

    }

    this.listener.publish(quoteUpdate);
    this.listener.publish(quote); 
  }

  /**
   * Registers a headline with ':' replaced by '|'; if the yyyyMMdd HHmmss EST time fails to parse,
   * the story is still registered with time 0.
   */
  private void readNews2(List l) {
    String id = (String)l.get(1);
    String storyCode = (String)l.get(2);
    String headline = Util.replace((String)l.get(3), ":", "|");
    long published = 0L;
    try {
      synchronized (this.compactTimeFormat) {
        published = this.compactTimeFormat.parse((String)l.get(4)).getTime();
      }
    }
    catch (Exception e)
    {
      Util.log.warning("FenlaBexListener::readNews() unable to parse date: " + (String)l.get(4));
    }
    NewsDirectory.register(headline, storyCode, (String)l.get(5), published, id, "", "", this.listener.getServiceType());
  }

  /**
   * Handles system lines: known types are logged or ignored, and any other type is logged as
   * undefined.
   */
  private void readSystem2(List l)
  {
    String type = (String)l.get(1);
    if (type.equals("SERVER DISCONNECTED"))
      Util.log.info("Server Disconnected");
    else if (type.equals("SERVER CONNECTED"))
      Util.log.info("Server connected");
    else if (type.equals("KEY")) {
    } else if (!type.equals("KEYOK"))
    {
      if (type.equals("SERVER RECONNECT FAILED"))
      Util.log.warning("Server reconnect failed");
      else if (type.equals("SYMBOL LIMIT REACHED")) {
        Util.log.warning("Symbol Limit Reached");
        // Throttles the dialog to one per 15 seconds: limit messages at 0 s, 5 s and 20 s show it
        // at 0 s and 20 s.
        if (System.currentTimeMillis() - this.lastLimitWarning > 15000L) {
          this.lastLimitWarning = System.currentTimeMillis();
          Console.getInstance().showMessage("TITLE_MAX_TICKERS_REACHED", "MSG_MAX_TICKERS_REACHED");
        }
      }
      else if ((type.equals("IP")) || 
        (type.equals("CUST")) || 
        (type.equals("STATS")) || 
        (type.equals("FUNDAMENTAL FIELDNAMES")) || 
        (type.equals("UPDATE FIELDNAMES")) || 
        (type.equals("CURRENT UPDATE FIELDNAMES")) || 
        (type.equals("CURRENT LOG LEVELS")) || 
        (type.equals("CURRENT PROTOCOL")) || 
        (type.equals("WATCHES"))) {
      }
      else Util.log.warning("FenlaBexListener::readSystem() Undefined System Command: " + type);
    }
  }

  /**
   * Strips the brackets and parses the feed clock in EST, comparing it with the local clock
   * against a two-minute window; a bad token is logged.
   */
  private void readTimestamp2(List l)
  {
    String ts = (String)l.get(1);
    try {
      ts = Util.strip(ts, "[");
      ts = Util.strip(ts, "]");
      synchronized (this.timestampFormat) {
        long iqts = this.timestampFormat.parse(ts).getTime();
        if (Math.abs(iqts - System.currentTimeMillis()) > 120000L) return;
      }
    } catch (Exception e) {
      Util.log.warning("FenlaBexListener::readTimestamp() invalid ts: " + ts);
      e.printStackTrace();
    }
  }

  /**
   * Returns null for an empty string or a date that fails to parse, logging the latter.
   */
  private Date parseDate(String date) { if (Util.isEmpty(date)) return null; try
    {
      synchronized (this.dateFormat) {
        return this.dateFormat.parse(date);
      }
    } catch (Exception e) {
      Util.log.warning("FenlaBexListener::readDate() invalid date: " + date);
    }return null;
  }

  // Converts a time of day (h:m:s.fraction) to a timestamp on the current EST day,
  // falling back to the previous trading day when the result lies in the future.
  private long parseTime(String time)
  {
    String h = "";
    String m = "";
    String s = "";
    String ms = "";
    int colon = 0;
    // Each ':' or '.' moves to the next part, so "09:30:15.123456" gives hour 9, minute 30, second
    // 15 and fraction "123456".
    for (int i = 0; i < time.length(); i++) {
      char ch = time.charAt(i);
      if ((ch == ':') || (ch == '.'))
        colon++;
      else if (colon == 0)
        h = h + ch;
      else if (colon == 1)
        m = m + ch;
      else if (colon == 2)
        s = s + ch;
      else if (colon == 3) {
        ms = ms + ch;
      }
    }
    // For that example: 9*3600000 + 30*60000 + 15*1000 = 34215000 ms; the largest day value,
    // 86399000, fits in an int.
    long tod = Util.toInt(h) * 60 * 60 * 1000 + Util.toInt(m) * 60 * 1000 + Util.toInt(s) * 1000;
    if (ms != "") {
      int millis = Util.toInt(ms);
      // A fraction longer than 3 digits is divided by 1000, so 123456 becomes 123 and the total is
      // 34215123.
      if (ms.length() > 3) millis /= 1000;
      tod += millis;
    }

    // Refreshing midnight and today when unset or older than 60 s makes a day rollover take effect
    // within a minute.
    if ((this.midnightEst == 0L) || (System.currentTimeMillis() - this.midnightCheckedAt > 60000L)) {
      this.midnightEst = Util.getMidnightEST(System.currentTimeMillis());
      synchronized (this.dateFormat) {
        this.today = this.dateFormat.format(new Date());
      }
      this.midnightCheckedAt = System.currentTimeMillis();
    }
    long ts = this.midnightEst + tod;

    // A stamp more than an hour ahead of the delegate's time is moved to the previous day. At
    // 00:10 EST, a 23:59 tick would be 23 h 49 m ahead, so it moves back one day and then further
    // past any non-trading days.
    if (ts > this.listener.getCurrentTime() + 3600000L) {
      ts -= 86400000L;

      while (ChartUtil.isNonTradingDay(ts))
        ts -= 86400000L;
    }
    return ts;
  }

  /**
   * Reads depth lines until the stream ends, handling each line by its prefix. "T," and "S," lines
   * are skipped, "n," triggers a one-time price-level retry, and "q,", "E," and "M," lines are
   * logged; everything else is treated as a book message.
   */
  protected void readLevel2Data2()
  {
    BufferedReader reader = this.level2Reader;
    try {
      String prevSym = null;
      InstrumentInfo prevInst = null;
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("T,")) continue; if (line.startsWith("S,"))
        {
          continue;
        }
        if (line.startsWith("n,")) {
          List l = Util.tokenize(line, ',');
          String sym = (String)l.get(1);
          Util.log.warning("IQListener::readLevel2Data() symbol not found: " + sym);
          if (!this.nonMboSymbols.contains(sym)) {
            this.nonMboSymbols.add(sym);
            // The retry goes to the depth writer of the current connection and is recorded, so it
            // is sent once per symbol.
            String cmd = "WPL,%s,\r\r\n".formatted(new Object[] { l.get(1) });
            Util.log.warning("IQListener::readLevel2Data() trying non mbo data for: " + sym + " " + cmd);

            this.level2Writer.write(cmd);
            this.level2Writer.flush();
          }
        }
        else if (line.startsWith("q,")) {
          Util.log.warning("IQListener::readLevel2Data() no depth available: " + line);
        }
        else if (line.startsWith("E,")) {
          Util.log.warning("IQListener::readLevel2Data() " + line);
        }
        else if (line.startsWith("M,")) {
          Util.log.warning("IQListener::readLevel2Data() " + line);
        }
        else {
          List l = Util.tokenize(line, ',');
          int i = 0;
          String cmd = getToken(l, i++);
          String sym = getToken(l, i++);
          if (Util.isEmpty(sym)) {
            continue;
          }
          // Consecutive lines for the same symbol reuse the cached instrument; lines for unmapped
          // symbols are skipped without touching the cache.
          InstrumentInfo inst = prevInst;
          if (!Util.compare(sym, prevSym)) inst = (InstrumentInfo)this.instruments.get(sym);
          if (inst == null) {
            continue;
          }
          prevSym = sym;
          prevInst = inst;

          long depth1 = 0L;
          long orderId1 = 0L;
          boolean isBid = false;
          float price = 0.0F;
          float size = 0.0F;

          // Order messages carry an order id, market maker, side, price, size and a sixth value
          // passed to OrderUpdate; isBid is true when the side token is "A". An id of 0 means
          // price-level data: with a market maker it becomes a DepthBookUpdate2, otherwise a
          // LevelUpsert with 0 orders.
          switch (cmd) {
          case "O":
          case "6":
          case "3":
          case "4":
            orderId1 = Util.toLong(getToken(l, i++));
            String mkt = Util.trim(getToken(l, i++));
            String side = getToken(l, i++);
            isBid = Util.compare(side, "A");
            price = Util.toFloat(getToken(l, i++));
            size = Util.toFloat(getToken(l, i++));
            depth1 = Util.toLong(getToken(l, i++));
            if (orderId1 == 0L) {
              if (!Util.isEmpty(mkt))
                this.listener.publish(new DepthBookUpdate2(inst.getKey(), isBid, price, size, mkt));
              else
                this.listener.publish(new LevelUpsert(inst.getKey(), isBid, price, size, 0));
            }
            else {
              this.listener.publish(new OrderUpdate(inst.getKey(), isBid, price, size, depth1, orderId1));
            }

            break;
          // Removal by order id; a zero id publishes nothing.
          case "5":
            orderId1 = Util.toLong(getToken(l, i++));
            String mkt1 = Util.trim(getToken(l, i++));
            side = getToken(l, i++);
            String status = getToken(l, i++);
            isBid = Util.compare(status, "A");
            if (orderId1 != 0L)
              this.listener.publish(new OrderRemoval(inst.getKey(), orderId1));
            break;
          // Level messages upsert a price level with its order count; "9" removes the level given
          // by side and price.
          case "7":
          case "8":
            side = getToken(l, i++);
            isBid = Util.compare(side, "A");
            price = Util.toFloat(getToken(l, i++));
            size = Util.toFloat(getToken(l, i++));
            int numOrders = Util.toInt(getToken(l, i++));
            this.listener.publish(new LevelUpsert(inst.getKey(), isBid, price, size, numOrders));
            break;
          case "9":
            side = getToken(l, i++);
            isBid = Util.compare(side, "A");
            price = Util.toFloat(getToken(l, i++));
            this.listener.publish(new LevelRemoval(inst.getKey(), isBid, price));
            break;
          }
        }
      }
    }
    catch (Throwable e)
    {
      // Same rule as level 1: only a live, non-closing reader reconnects, and a failed reconnect
      // reports the lost connection.
      if (!this.closing && reader == this.level2Reader) {
        Util.log.warning("FenlaBexListener::readLevel2Data() Exception reading from socket");
        e.printStackTrace();
        try {
          startLevel2Reader2();
        } catch (Exception e2) {
          e2.printStackTrace();
          this.listener.disconnect();
          this.listener.onLostConnection();
        }
      }
    }
  }
}
