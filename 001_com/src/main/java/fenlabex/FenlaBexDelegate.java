/*
 * Connects the platform to a market-data client running on this machine, using loopback sockets:
 * one long-lived admin socket for registering and tracking link status, and short-lived lookup
 * sockets for each request. connect starts the client if it is not running, registers on the admin
 * port, and starts a reader thread that updates connected3 and feedConnected and wakes waiters on
 * waitLock; it then loads the exchange tables. Each lookup method takes a slot and a socket from
 * newConnection2, writes one comma-separated command tagged with a fresh request id, and reads
 * reply lines until an end marker, a no-data marker, an empty line or end of stream. It closes
 * that connection in a finally block. The exchange code/name maps are static and shared by every
 * instance, and createConnection tears down the admin link and the quote subscriber.
 */
package fenlabex;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.Sys;
import com.melsanex.common.util.RegistryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.ValueCodec;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.ListResult;
import com.melsanex.platform.service.connection.LookupResult;
import com.melsanex.platform.service.connection.MarketDataRequest2;
import com.melsanex.platform.service.connection.ServiceDelegate;
import com.melsanex.platform.service.connection.StatusResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import instrument.Instrument2;
import gfx.tick.MarketTick;
import gfx.tick.TickFactory;

/**
 * DTN IQConnect service delegate.
 */
public class FenlaBexDelegate extends ServiceDelegate {
  /**
   * Sent in the register and remove admin commands and passed as the -product launch argument;
   * those commands and the launch also carry the fixed version text 7.1.4.
   */
  private static final String APP_ID = "YOUR_PRODUCT_ID";
  /**
   * Read timeout in milliseconds (120 s) for the admin socket and every lookup socket, and the
   * length of the Mac wait in connect.
   */
  private static final int CONNECT_TIMEOUT_MS = 120000;
  /**
   * Static, so all instances share it; connect replaces it with RegistryUtil.readInt for
   * LookupPort, passing the current value as the fallback argument.
   */
  private static int lookupPort = 9100;
  /**
   * Upper bound on lookup sockets counted in openConnections; newConnection2 blocks while the
   * count is at this limit.
   */
  private static final int MAX_CONNECTIONS = 12;
  /**
   * The port probes in connect and waitForAdminPort use this constant, while the real admin
   * connection uses the registry AdminPort value with this as its fallback.
   */
  private static final int ADMIN_PORT = 9300;
  /**
   * Static monitor shared by connect (which waits) and readAdminInput2 (which notifies); new
   * String gives a distinct object, so no interned literal shares its monitor.
   */
  private final static String waitLock = new String("CONN_SYNC: " + System.currentTimeMillis());
  /**
   * Sent in the S,SET PROTOCOL admin command.
   */
  final static String PROTOCOL_VERSION = "6.2";

  /**
   * Non-null between a successful connect and createConnection; createConnection nulls it together
   * with adminReader and adminWriter.
   */
  private Socket adminSocket;
  private BufferedReader adminReader;
  private BufferedWriter adminWriter;
  /**
   * Built once in the constructor and reused across reconnects: connect starts it and
   * createConnection stops it.
   */
  private QuoteSubscriber quoteSubscriber;
  /**
   * Each request takes the current value as its id and increments it; reply lines whose first
   * field differs from that id are logged and skipped.
   */
  private int requestSequence = 1;
  /**
   * Number of lookup slots handed out by newConnection2; it is read and written only while holding
   * connectionLock.
   */
  private int openConnections = 0;
  /**
   * Per-instance monitor for openConnections; releaseConnection notifies it so a blocked
   * newConnection2 can retry.
   */
  private String connectionLock = CommonUtils.uniqueString();
  /**
   * Set by the admin reader from the third field of a CURRENT PROTOCOL line.
   */
  private String clientVersion = "";
  /**
   * Story text keyed "symbol:key" and written under its own lock by resolveSymbol; connect clears
   * it each time.
   */
  private Map newsStoryCache = new HashMap();
  /**
   * Shared throttle so that at most one unmapped-month warning is logged per 60 s across both
   * option-parsing branches.
   */
  private long lastWarningTime = 0l;
  /**
   * Cleared at the start of connect and on teardown or server disconnect; set by a SERVER
   * CONNECTED admin line or after the exchange list loads.
   */
  private boolean connected3 = false;
  /**
   * Set just before the admin reader starts, so STATS lines are only examined after the connect
   * commands are sent.
   */
  private boolean connectRequested = false;
  /**
   * Becomes true when a STATS admin line reports Connected; the Mac wait in connect loops on it.
   */
  private boolean feedConnected = false;
  /**
   * Symbol to Double tick size, consulted by lookupInstruments before it falls back to
   * SymbolUtil.getTickSize.
   */
  Map symbolTickSizes = Collections.synchronizedMap(new HashMap());

  public FenlaBexDelegate() {
    quoteSubscriber = new QuoteSubscriber(this);
  }

  /**
   * Starts or checks the local client and, unless validateOnly, registers on the admin port and
   * loads the exchange tables. With validateOnly it returns as soon as the admin port answers,
   * without connecting. Any Throwable tears the link down through createConnection and becomes a
   * failure result.
   */
  @Override
  public StatusResult connect(ConnectionParams connParams, Object extra, boolean validateOnly) {
    try {
      // A real connect first drops any current link, so the admin socket and subscriber are never
      // opened twice.
      if (!validateOnly) {
        if (isActive2()) createConnection();
        connected3 = false;
      }

      lookupPort = RegistryUtil.readInt("Software\\DTN\\IQFeed\\Startup","LookupPort", lookupPort);
      // On Mac, a successful socket open to the admin port counts as the client running; only when
      // the probe throws is the application launched with the open command.
      if (CommonUtils.isMac()) {
        boolean found = false;
        try {
          // On Mac, FenlaBex is launched only when nothing is listening on the admin port.
          CommonUtils.close(new Socket(InetAddress.getByName("127.0.0.1"), ADMIN_PORT));
          found = true;
        } catch (Exception e) {}
        if (!found) {
          new Sys().run("open /Applications/FenlaBex.app");
        }
      } else if (!CommonUtils.isProcessRunning("iqconnect.exe")) {
        // Credentials are passed as separate arguments so no shell interprets them
        ProcessBuilder pb = new ProcessBuilder("iqconnect.exe", "-product", APP_ID, "-version", "7.1.4",
            "-login", String.valueOf(connParams.getLoginId()), "-password", String.valueOf(connParams.getPassword()), "-autoconnect");
        // Credentials travel as process arguments; the 3 s sleep gives the new process time before
        // the port polling below begins.
        pb.start();
        Thread.sleep(3000);
      }

      // Wait for the FenlaBex admin port to be opened
      if (!waitForAdminPort()) {
        // The same port timeout is reported as a connect timeout when only validating and as the
        // work-offline message on a real connect.
        if (validateOnly) return new StatusResult(ErrorMessages.E_FENLABEX_CONNECT_TIMEOUT.getMessage());
        else return new StatusResult(ErrorMessages.E_FENLABEX_WORK_OFFLINE.getMessage());
      }

      // Connect to the admin port to wait for the connected event
      if (validateOnly) return new StatusResult();
      // The actual port comes from the registry, although the earlier readiness probes used the
      // ADMIN_PORT constant.
      int adminPort = RegistryUtil.readInt("Software\\DTN\\IQFeed\\Startup","AdminPort", ADMIN_PORT);
      adminSocket = new Socket(InetAddress.getByName("127.0.0.1"), adminPort);
      adminSocket.setSoTimeout(CONNECT_TIMEOUT_MS);
      adminReader = new BufferedReader(new InputStreamReader(adminSocket.getInputStream()));
      adminWriter = new BufferedWriter(new OutputStreamWriter(adminSocket.getOutputStream()));

      // The admin commands go in a fixed order: register the app, set the protocol, login id and
      // password, turn client stats off, then CONNECT. Each is flushed separately.
      adminWriter.write("S,REGISTER CLIENT APP," + APP_ID + ",7.1.4\r\n");
      adminWriter.flush();

      adminWriter.write("S,SET PROTOCOL,"+PROTOCOL_VERSION+"\r\n");
      adminWriter.flush();

      adminWriter.write("S,SET LOGINID," + connParams.getLoginId() + "\r\n");
      adminWriter.flush();

      adminWriter.write("S,SET PASSWORD," + connParams.getPassword() + "\r\n");
      adminWriter.flush();

      adminWriter.write("S,CLIENTSTATS OFF\r\n");
      adminWriter.flush();

      adminWriter.write("S,CONNECT\r\n");
      adminWriter.flush();
      // Resetting feedConnected here means only a STATS line that arrives after this CONNECT can
      // release the Mac wait below.
      connectRequested = true;
      feedConnected = false;

      // The reader thread runs readAdminInput2 until adminReader is nulled or the socket fails; it
      // is the only code that sets feedConnected.
      CommonUtils.startThread("IQ Admin Reader", () -> { readAdminInput2(); });
      if (CommonUtils.isMac()) {
        synchronized (waitLock) {
          long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
          while (!feedConnected && System.currentTimeMillis() < deadline) {
            // Math.max(1, …) keeps the timeout positive, because Object.wait(0) would wait with no
            // time limit.
            waitLock.wait(Math.max(1, deadline - System.currentTimeMillis()));
            // Each wake-up with connected3 still false ends the wait, so a disconnect or a reader
            // failure fails the connect without waiting for the full timeout.
            if (!connected3) break;
          }
        }
      }
      // This check runs on Mac only; on other platforms the code continues without waiting for the
      // feed status.
      if (CommonUtils.isMac() && !feedConnected) {
        return new StatusResult(ErrorMessages.E_FENLABEX_CONNECT_FAILED.getMessage("Timeout"));
      }

      // Stories cached under a previous session are dropped before the subscriber restarts.
      newsStoryCache.clear();
      quoteSubscriber.start();

      // Load the exchanges
      FeedConnection c = newConnection2();
      String reqid = ""+(requestSequence++);
      // Exchange list request tagged with a request id; each reply row with more than three fields
      // registers field 2 as the code and field 3 as the name.
      c.writer.write("SLM,"+reqid+"\r\n");
      c.writer.flush();

      String line = c.reader.readLine();
      while (!CommonUtils.isEmpty(line) && line.indexOf("!ENDMSG!") < 0 && line.indexOf("!NO_DATA!") < 0) {
        List pieces = CommonUtils.split(line, ',');
        if (pieces.size() > 3) 
          registerExchange((String)pieces.get(2), (String)pieces.get(3));
        line = c.reader.readLine();
      }
      // This socket is closed before connected3 is set and before loadExchangeMappings opens a
      // second lookup socket.
      c.close();
      connected3 = true;

      // Runs a second listing without a request id and parses code and name from fields 0 and 1;
      // it registers into the same static maps, so later entries overwrite earlier ones.
      loadExchangeMappings();
    } 
    catch (Throwable e) {
      e.printStackTrace();
      // Releases whatever was opened before the failure, such as the admin socket or the
      // subscriber.
      createConnection();
      return new StatusResult(ErrorMessages.E_FENLABEX_CONNECT_FAILED.getMessage(e.getMessage()));
    }
    return new StatusResult();
  }

  @Override
  public StatusResult createConnection() {
    // Despite its name, this disconnects: it sends the remove command, closes the admin socket and
    // stops the quote subscriber, always returning a success result.
    connected3 = false;
    if (adminSocket != null) {
      try {
        // Write or close failures are ignored, and the finally block still clears the fields.
        adminWriter.write("S,REMOVE CLIENT APP," + APP_ID + ",7.1.4\r\n");
        adminWriter.flush();
        adminSocket.close();
      } catch (Exception e) {
      } finally {
        // A null adminReader makes the readAdminInput2 loop stop after its current line.
        adminSocket = null;
        adminReader = null;
        adminWriter = null;
      }
    }
    if (quoteSubscriber != null) {
      try {
        // The subscriber is stopped even when no admin socket was open.
        quoteSubscriber.stop();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return new StatusResult();
  }

  String getStringAt(List pieces, int index) {
    // Returns null instead of throwing for indexes past the end; for example, with pieces
    // ["7","x"], index 2 gives null.
    return pieces.size() <= index ? null : (String)pieces.get(index);
  }

  /**
   * Runs a symbol search, or a description search when description is set, filtered by exchange or
   * else by instrument type, and builds Instrument2 rows from the reply. An I/O error is printed
   * and whatever was collected is returned. A null connection gives an empty list.
   */
  @Override
  public ListResult lookupInstruments(String find, String description, InstrumentType type, String country, String exchange) {
    List list = new ArrayList();
    // These two types return an empty list without opening a socket.
    if (CommonUtils.isOneOf(type, new Object[] {InstrumentType.SS_FUTURE, InstrumentType.STRIP})) return new ListResult(list);
    FeedConnection c = newConnection2();
    if (c == null) return new ListResult(list);
    try {
      String reqid = ""+(requestSequence++);
      // Commas are stripped from the search text so it stays one field. For example, find "AB"
      // with no exchange or type and id 7 sends "SBF,s,AB,,,7".
      c.writer.write("SBF,");
      if (CommonUtils.isEmpty(description))
        c.writer.write("s," + CommonUtils.replace(find, ",", "") + ",");
      else
        c.writer.write("d," + CommonUtils.replace(description,",","") + ",");

      if (!CommonUtils.isEmpty(exchange)) {
        c.writer.write("e,");
        // The exchange is given by name and sent as its code through exchangeCodeByName.
        c.writer.write((String)exchangeCodeByName.get(exchange));
      } else if (type != null && !CommonUtils.isEmpty(instrumentTypeCode(type))) {
        c.writer.write("t,");
        c.writer.write(instrumentTypeCode(type));
      } else {
        c.writer.write(",");
      }
      c.writer.write(","+reqid+"\r\n");
      c.writer.flush();

      boolean exactMatch = false;
      String line = c.reader.readLine();
      while (!CommonUtils.isEmpty(line) && line.indexOf("!ENDMSG!") < 0 && line.indexOf("!NO_DATA!") < 0) {
        // This continue sits outside the try/finally, so the next line has to be read explicitly
        // here.
        if (line.startsWith("S,") || line.startsWith("E,")) {
          line = c.reader.readLine();
          continue;
        }
        List pieces = CommonUtils.split(line, ',');
        int idx = 0;
        String responsReqId= getStringAt(pieces, idx++);
        // Reply fields are id, an unused field, symbol, exchange code, type code and name, read in
        // that order.
        if (!CommonUtils.isEqual((Object)responsReqId,(Object)reqid)) {
          CommonUtils.log.warning("IQDelegate::findInstruments() invalid request id: "+responsReqId+" expected: "+reqid+" line: "+line);
          line = c.reader.readLine();
          continue;
        }

        idx++; // Skip the next field
        String sym = getStringAt(pieces, idx++);
        try {
          // Every continue inside this try still runs the finally block, which reads the next
          // line, so the loop moves on.
          if (CommonUtils.isEqual(sym, "E")) {
            CommonUtils.log.warning(line);
            continue;
          }

          // Once enough results are found, skip symbols that don't start with the search text
          if (!CommonUtils.isEmpty(find) && list.size() >= 20 && list.size() > 10 && !CommonUtils.startsWith(sym, find)) continue;
          // At most 100 results are kept after an exact match has been seen, and 201 otherwise.
          if ((exactMatch && list.size() >= 100) || list.size() > 200) continue;

          String excCode = getStringAt(pieces, idx++);
          String exc = mapExchangeCode(excCode);
          String code = getStringAt(pieces, idx++);
          if (!CommonUtils.isEmpty(code)) {
            // type is overwritten by each row's code, so a row with an empty code keeps the
            // previous row's type.
            type = instrumentTypeFromCode(code);
          }
          String name = getStringAt(pieces, idx++);
          String curr = "USD";
          // The fallback tick size is derived from the search text find, not from the row's
          // symbol.
          double tickSize = symbolTickSizes.containsKey(sym) ? ((Double)symbolTickSizes.get(sym)).doubleValue() : SymbolUtil.getTickSize(find, type);

          Instrument2 instr = new Instrument2(type, sym, name, curr, exc, tickSize);
          // Futures also get a base symbol, future info and, when SymbolUtil can derive one, an
          // expiry date.
          if (type == InstrumentType.FUTURE) {
            String baseForm = SymbolUtil.getBaseSymbol(sym);
            instr.setBaseSymbol(baseForm);
            instr.setFutureInfo(SymbolUtil.getFutureInfo(baseForm));
            Date d = SymbolUtil.getExpiryDate(baseForm, sym, getServiceType());
            if (d != null) instr.setExpiry(d);
          }

          list.add(instr);
          // The exact-match test ignores case, so find "ab" matches the symbol "AB".
          if (!CommonUtils.isEmpty(find) && CommonUtils.isEqualIgnoreCase((Object)sym, (Object)find)) 
            exactMatch = true;
        } finally {
          line = c.reader.readLine();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      c.close();
    }
    return new ListResult(list);
  }

  /**
   * Lists options on symbol, using a futures-option chain request when type is FUTURE_OPTION and
   * an equity chain request otherwise. Each returned option symbol is decoded into strike, side
   * and expiry, then filtered by strike, optionType and optionExpiry (compared as formatted
   * dates). An I/O error discards the partial list and returns an error result.
   */
  @Override
  public ListResult lookupOptions(String symbol, InstrumentType type, String exchange, OptionType optionType, Long optionExpiry, Double strike, boolean closest) {
    List list = new ArrayList();
    FeedConnection c = newConnection2();
    if (c == null) return new ListResult(list);

    String reqid = ""+(requestSequence++);
    // "pc" requests both sides; a CALL or PUT filter narrows the request to "c" or "p".
    String opt = "pc";
    if (optionType == OptionType.CALL) opt = "c";
    else if (optionType == OptionType.PUT) opt = "p";
    try {
      // Equity chain request; the id is the ninth comma-separated field.
      String str = "CEO,"+symbol+","+opt+",ABCDEFGHIJKLMNOPQRSTUVWX,,,,,"+reqid+",";
      if (type == InstrumentType.FUTURE_OPTION) {
        // The current and the next year digit
        int year = CommonUtils.getYearDigit(new Date());
        int nyear = year+1;
        if (nyear > 9) nyear -= 10;
        str = "CFO,"+symbol+","+opt+",FGHJMNQUVXZ,"+year+""+nyear+",,"+reqid;
      }

      CommonUtils.log.info("IQDelegate::searchOptions() "+str);
      c.writer.write(str+"\r\n");
      c.writer.flush();

      String line = c.reader.readLine();
      while (!CommonUtils.isEmpty(line) && line.indexOf("!ENDMSG!") < 0 && line.indexOf("!NO_DATA!") < 0) {
        try {
          // As in lookupInstruments, each continue inside this try reaches the finally block,
          // which reads the next line.
          if (line.startsWith("S,")) continue;
          // Error lines are detected by a leading "E," or an ",E," after the id.
          if (line.startsWith("E,") || line.indexOf(",E,") > 0) { 
            CommonUtils.log.warning(line);
            continue;
          }

          String ret = line.substring(0, line.indexOf(','));
          if (!CommonUtils.isEqual((Object)ret, (Object)reqid)) {
            CommonUtils.log.warning("IQDelegate::searchOptions() invalid request id: "+ret+" expected: "+reqid+" line: "+line);
            continue;
          }

          // Drops the id and then the next field; the rest of the line is a comma-separated list
          // of option symbols.
          line = line.substring(line.indexOf(',')+1);
          List pieces = CommonUtils.split(line.substring(line.indexOf(',')+1), ',');
          for (int i = 0; i < pieces.size(); i++) {
            String o = ((String)pieces.get(i)).trim();
            // Entries shorter than the root plus four characters are skipped; a ":" entry or an
            // empty entry is skipped without a warning.
            if (o.length() < symbol.length()+4) {
              if (!CommonUtils.matchesAny(o, new String[]{":",""})) {
                CommonUtils.log.warning("IQDelegate::searchOptions() bad option symbol: "+o);
              }
              continue;
            }
            long expiry = 0;
            double strikePrice = 0;
            OptionType ot = OptionType.PUT;
            String sym = symbol;
            // Decoded from the end of the symbol. With root "@ES" and "@ESH24C4500": trailing
            // digits "4500", then 'C' gives CALL, then "24" is the year and "H" the month code, so
            // sym is "@ESH24".
            if (type == InstrumentType.FUTURE_OPTION) {
              int idx = o.length()-1;
              while (idx >= symbol.length() && Character.isDigit(o.charAt(idx))) idx--;
              // idx is at the P or C
              if ((o.charAt(idx) != 'C') && (o.charAt(idx) != 'P')) {
                CommonUtils.log.warning("IQDelegate::searchOptions() bad option symbol(1): "+o);
                continue;
              }
              ot = o.charAt(idx) == 'C' ? OptionType.CALL : OptionType.PUT;
              int yearIdx = idx-1;
              while (yearIdx >= symbol.length() && Character.isDigit(o.charAt(yearIdx))) yearIdx--;
              yearIdx++;
              // The year digits are preceded by a single month code character
              String yr = o.substring(yearIdx, idx);
              String exp = o.substring(yearIdx-1, yearIdx);
              // Underscores become decimal points; a strike with no point is divided by 100, so
              // "4500" becomes 45.0 while "4500_5" becomes 4500.5.
              String strikeText = CommonUtils.replace(o.substring(idx+1), "_", "."); // This is the strike
              strikePrice = CommonUtils.parseDouble(strikeText);
              if (strikeText.indexOf('.') < 0) strikePrice /= 100.0;
              sym = o.substring(0, idx);
              int mnum = 0;
              // Futures month letters F through Z map to Calendar months; any other letter logs a
              // throttled warning and skips the entry.
              switch(exp) {
              case "F": mnum = Calendar.JANUARY; break;
              case "G": mnum = Calendar.FEBRUARY; break;
              case "H": mnum = Calendar.MARCH; break;
              case "J": mnum = Calendar.APRIL; break;
              case "K": mnum = Calendar.MAY; break;
              case "M": mnum = Calendar.JUNE; break;
              case "N": mnum = Calendar.JULY; break;
              case "Q": mnum = Calendar.AUGUST; break;
              case "U": mnum = Calendar.SEPTEMBER; break;
              case "V": mnum = Calendar.OCTOBER; break;
              case "X": mnum = Calendar.NOVEMBER; break;
              case "Z": mnum = Calendar.DECEMBER; break;
              default: 
                if ((System.currentTimeMillis()-lastWarningTime) > 60000L) {
                  lastWarningTime = System.currentTimeMillis();
                  CommonUtils.log.warning("IQDelegate::searchOptions() unmapped future month code: "+exp+" "+o);
                }
                continue;
              }
              // One day before the first of the following month
              expiry = CommonUtils.toMillis(CommonUtils.EXPIRY_TIME_ZONE, 1, mnum+1, CommonUtils.parseInt(yr)+2000) - 86400000L;
            }
            else {
              // Skip to the first digit after the symbol
              String rest = o.substring(symbol.length());
              while (rest.length() > 1 && !Character.isDigit(rest.charAt(0))) rest = rest.substring(1);
              // With root "AAPL" and "AAPL2415A190", rest is "2415A190": the strike is 190.0, the
              // year 2024 and the day 15, and "A" means January CALL.
              strikePrice = CommonUtils.parseDouble(rest.substring(5));
              if (strike != null && strikePrice != strike) continue;
              int year = CommonUtils.parseInt(rest.substring(0,2))+2000;
              int day = CommonUtils.parseInt(rest.substring(2,4));
              int month = 0;
              String cp = rest.substring(4,5);
              // Letters A to L are January to December calls and M to X are January to December
              // puts; any other letter logs a throttled warning and skips the entry.
              switch (cp) {
              case "A": month = Calendar.JANUARY; ot = OptionType.CALL; break;
              case "B": month = Calendar.FEBRUARY; ot = OptionType.CALL; break;
              case "C": month = Calendar.MARCH; ot = OptionType.CALL; break;
              case "D": month = Calendar.APRIL; ot = OptionType.CALL; break;
              case "E": month = Calendar.MAY; ot = OptionType.CALL; break;
              case "F": month = Calendar.JUNE; ot = OptionType.CALL; break;
              case "G": month = Calendar.JULY; ot = OptionType.CALL; break;
              case "H": month = Calendar.AUGUST; ot = OptionType.CALL; break;
              case "I": month = Calendar.SEPTEMBER; ot = OptionType.CALL; break;
              case "J": month = Calendar.OCTOBER; ot = OptionType.CALL; break;
              case "K": month = Calendar.NOVEMBER; ot = OptionType.CALL; break;
              case "L": month = Calendar.DECEMBER; ot = OptionType.CALL; break;
              case "M": month = Calendar.JANUARY; ot = OptionType.PUT; break;
              case "N": month = Calendar.FEBRUARY; ot = OptionType.PUT; break;
              case "O": month = Calendar.MARCH; ot = OptionType.PUT; break;
              case "P": month = Calendar.APRIL; ot = OptionType.PUT; break;
              case "Q": month = Calendar.MAY; ot = OptionType.PUT; break;
              case "R": month = Calendar.JUNE; ot = OptionType.PUT; break;
              case "S": month = Calendar.JULY; ot = OptionType.PUT; break;
              case "T": month = Calendar.AUGUST; ot = OptionType.PUT; break;
              case "U": month = Calendar.SEPTEMBER; ot = OptionType.PUT; break;
              case "V": month = Calendar.OCTOBER; ot = OptionType.PUT; break;
              case "W": month = Calendar.NOVEMBER; ot = OptionType.PUT; break;
              case "X": month = Calendar.DECEMBER; ot = OptionType.PUT; break;
              default: 
                if ((System.currentTimeMillis()-lastWarningTime) > 60000L) {
                  lastWarningTime = System.currentTimeMillis();
                  CommonUtils.log.warning("IQDelegate::searchOptions() unmapped month code: "+cp+" "+rest+" "+o);
                }
                continue;
              }
              expiry = CommonUtils.toMillis(CommonUtils.EXPIRY_TIME_ZONE, day, month, year);
            }

            // Filters shared by both branches: an exact strike, the requested side, and the same
            // formatted expiry date.
            if (strike != null && strikePrice != strike) continue;
            if (optionType != null && optionType != ot) continue;
            if (optionExpiry != null) {
              String d1 = CommonUtils.formatDate(optionExpiry);
              String d2 = CommonUtils.formatDate(expiry);
              if (!CommonUtils.isEqual((Object)d1, (Object)d2)) continue;
            }
            // Each option is built with currency "USD" and a tick size of 0.01; sym is the root
            // for equities and the root plus month and year for futures.
            Instrument2 instr = Instrument2.createOption(type, sym, o, exchange, "USD", 0.01, ot, strikePrice, expiry);
            list.add(instr);
          }
        } finally {
          line = c.reader.readLine();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      return new ListResult(ErrorMessages.E_FENLABEX_SEARCH_IO.getMessage(e.getMessage()));
    } finally {
      c.close();
    }
    return new ListResult(list);
  }	

  @Override
  public void onHeartbeat(long lastPingTime) {
    FeedConnection c = newConnection2();
    if (c == null) return;
    try {
      // Request the news headlines for the given day
      c.writer.write("NHL,,,t,200," + CommonUtils.format(lastPingTime, "yyyyMMdd") + ",\r\n");
      c.writer.flush();
      String line = c.reader.readLine();
      // This loop ends only on the end marker, an empty line or end of stream; a no-data marker
      // line is parsed like any other row.
      while (!CommonUtils.isEmpty(line) && line.indexOf("!ENDMSG!") < 0) {
        try {
          // An "LN," prefix is removed before the status, error and field checks.
          if (line.startsWith("LN,")) line = line.substring(3);
          if (CommonUtils.startsWith(line,"S,CURRENT PROTOCOL")) continue;
          if (CommonUtils.startsWith(line,"E,")) {
            CommonUtils.log.warning("IQDelegate::requestHistoricalNews() error: " + line);
            continue;
          }

          // Fields used: 1 header, 2 ts, 3 codes, 4 timestamp, 5 story id; lines with fewer than
          // six fields are skipped.
          List items = ValueCodec.splitFields(line); 
          if (items.size() < 6) {
            CommonUtils.log.warning("FenlaBexService::requestHistoricalNews() unrecognized news line: " + line);
            continue;
          }

          String header = (String)items.get(1);
          String ts = (String)items.get(2);
          // Colon separators in the code list are replaced by "|" before registration.
          String cc = CommonUtils.replace((String)items.get(3), ":", "|");
          // If the yyyyMMddHHmmss timestamp does not parse in the feed time zone, the current time
          // is used.
          long dt = currentTime();
          try {
            dt = CommonUtils.parseDate((String)items.get(4), "yyyyMMddHHmmss", CommonUtils.FEED_TIME_ZONE).getTime();
          }
          catch (ParseException e) {
            CommonUtils.log.warning("FenlaBexService::requestHistoricalNews() bad timestamp: " + items.get(4));
            e.printStackTrace();
          }
          String storyId = (String)items.get(5);
          NewsDirectory.register(cc, ts, storyId, dt, header, "", "", getServiceType());
        } finally {
          line = c.reader.readLine();
        }
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    } finally {
      c.close();
    }
  }

  @Override
  public LookupResult resolveSymbol(String symbol, String key) {
    FeedConnection c = newConnection2();
    if (c == null) return new LookupResult(false, ErrorMessages.E_FENLABEX_SEARCH_IO.getMessage());
    try {
      c.writer.write("NSY,"+ symbol +",t,,\r\n");
      c.writer.flush();
      String news = "";
      boolean start = true;
      String line = c.reader.readLine();
      // Unlike the other readers, empty lines do not end this loop; only end of stream or the end
      // marker does.
      while (line != null && line.indexOf("!ENDMSG!") < 0) {
        try {
          if (line.startsWith("LN,")) line = line.substring(3);
          if (line.startsWith("S,CURRENT")) continue;
          if (CommonUtils.startsWith(line,"E,")) {
            CommonUtils.log.warning("IQDelegate::getNewsStory() "+symbol+" error: " + line);
            continue;
          }

          // Lines are joined with CRLF, without a leading separator before the first line.
          if (start) {
            start = false;
          } else {
            news += "\r\n";
          }
          if (line.startsWith("LN,")) line = line.substring(3);
          news += line;
        } finally {
          line = c.reader.readLine();
        }
        
      }
      // Strips the markers. For example, lines "<BEGIN>", "Text", "<END>" join to
      // "<BEGIN>\r\nText\r\n<END>", which becomes "\r\nText\r\n"; a lone "<BEGIN>" gives an empty
      // string.
      if (CommonUtils.isEqual((Object)news, (Object)"<BEGIN>")) news = "";
      if (news.indexOf("<END>") >= 0) news = CommonUtils.substringBefore(news, "<END>");
      if (news.startsWith("<BEGIN>")) news = news.substring(7);
      // The empty or stripped text is cached too, replacing any earlier entry for the same key.
      synchronized (newsStoryCache) {
        newsStoryCache.put(symbol + ":" + key, news);
      }
      return new LookupResult(news);
    }
    catch (IOException e) {
      e.printStackTrace();
    } finally {
      c.close();
    }
    return new LookupResult(false, ErrorMessages.E_FENLABEX_SEARCH_IO.getMessage());
  }

  /**
   * Loads intraday bars (HIT) or daily bars (HDT) for the instrument between from and to, scaling
   * prices by a multiplier above 1 and rounding them. An UNAUTHORIZED reply becomes a failure
   * through MWException, and an early end of stream returns the partial bars with an I/O error id.
   */
  @Override
  @SuppressWarnings("deprecation")
  public BarHistoryResult getBars2(MarketDataRequest2 req, long from, long to) {
    // Each call builds its own formatters, so concurrent calls share no SimpleDateFormat; all of
    // them use the feed time zone.
    SimpleDateFormat intradayFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
    intradayFormat.setTimeZone(CommonUtils.FEED_TIME_ZONE);

    SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    timeSimpleDateFormat.setTimeZone(CommonUtils.FEED_TIME_ZONE);

    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    dayFormat.setTimeZone(CommonUtils.FEED_TIME_ZONE);

    SimpleDateFormat dailyFormat = new SimpleDateFormat("yyyyMMdd");
    dailyFormat.setTimeZone(CommonUtils.FEED_TIME_ZONE);

    Instrument2 instr = req.getInstrument();
    BarSize inbarSize = req.getBarSize();
    // A to value in the future is replaced by the rounded current time, and from is raised to to
    // if it is later, so the range is never inverted.
    long t = currentTime();
    long t2 = CommonUtils.roundTime(t);
    to = to > t ? t2 : to;
    if (from > to) from = to;

    String symbol = instr.getSymbol();
    List bars = new ArrayList();
    FeedConnection c = newConnection2();
    if (c == null) return new BarHistoryResult(ErrorMessages.E_FENLABEX_MKT_DATA_IO.getMessage());
    String reqid = ""+(requestSequence++);
    try {
      if (inbarSize.isIntraday()) {
        // Intraday bars
        String line = String.format("HIT,%s,%d,%s,%s,,,,1,%s,,s,1\r\n", symbol, inbarSize.getIntervalSeconds(), intradayFormat.format(new Date(from)), intradayFormat.format(new Date(to)), reqid);
        c.writer.write(line);
        c.writer.flush();
        line = c.reader.readLine();
        String msg = "";
        while (!CommonUtils.isEmpty(line) && line.indexOf("!ENDMSG!") < 0 && line.indexOf("!NO_DATA!") < 0) {
          // An error line stops reading; its text is checked by checkError2 only after the loop,
          // once the bars are sorted.
          if (extractError(line, reqid) != null) {
            msg = "E,"+extractError(line, reqid);
            CommonUtils.log.warning("IQDelegate::getBars(1) error: " + line);
            break;
          }

          try {
            // As in the other readers, a continue inside this try still reaches the finally block,
            // which reads the next line.
            if (line.startsWith("S,")) {
              continue;
            }
            List pieces = CommonUtils.split(line, ',');
            int idx = 0;
            String val = (String)pieces.get(idx++);
            // Row fields: id, an unused field, "yyyy-MM-dd HH:mm:ss" time, open, high, low, close,
            // then two numeric fields.
            if (!CommonUtils.isEqual((Object)val,(Object)reqid)) {
              CommonUtils.log.warning("IQDelegate::getHistoricalData() invalid request id: "+val+" expected: "+reqid+" "+symbol+":"+inbarSize+" line: "+line);
              continue;
            }

            ++idx ; // Skip the next field
            val = (String)pieces.get(idx++);
            long time = 0;
            try {
              time = timeSimpleDateFormat.parse(val).getTime();
            }
            catch (Exception e) {
              CommonUtils.log.warning("IQDelegate::getHistoricalData() invalid timestamp: "+symbol+" ts: "+val +" line: "+line);
              continue;
            }

            if (time != 0) {
              float mult = 1;
              // A multiplier of 1 or less is ignored, so prices are never scaled down.
              if (instr.getPriceMultiplier() > 1.0) mult = (float)instr.getPriceMultiplier();
              float open = instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++)) *mult);
              float high = instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++)) *mult);
              float low = instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++)) *mult);
              float close = instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++)) *mult);
              float volume = CommonUtils.parseFloat((String)pieces.get(idx++));
              float oi = CommonUtils.parseFloat((String)pieces.get(idx++));
              // The second numeric field after close is what reaches createBar, and the first
              // replaces it when it is zero.
              if (oi == 0) oi = volume;
              var b = BarFactory.createBar(inbarSize, time, open, high, low, close, oi, 0, 0, 0, 0, 0, 0, 0, 0);
              bars.add(b);
            }
          }
          finally {
            line = c.reader.readLine();
          }
        }
        // Intraday bars are sorted; the daily branch keeps arrival order.
        CommonUtils.sort(bars);
        // Throws MWException for an unauthorized symbol, caught below as a failure result; other
        // errors are only logged and the bars are kept.
        checkError2(msg, instr);
        // A null line means the stream ended before any terminator, so the bars read so far are
        // returned with an I/O error id.
        if (line == null) return new BarHistoryResult(bars, "E_FENLABEX_MKT_DATA_IO", ErrorMessages.E_FENLABEX_MKT_DATA_IO.getMessage());
      } else {
        // Daily bars
        String line = String.format("HDT,%s,%s,%s,,1,%s,,0\r\n", symbol, dailyFormat.format(new Date(from)), dailyFormat.format(new Date(to)), reqid);
        c.writer.write(line);
        c.writer.flush();
        line = c.reader.readLine();
        String msg = "";
        while (!CommonUtils.isEmpty(line) && line.indexOf("!ENDMSG!") < 0 && line.indexOf("!NO_DATA!") < 0) {
          if (extractError(line, reqid) != null) {
            CommonUtils.log.warning("IQDelegate::getBars(2) error: " + line);
            msg = "E,"+extractError(line, reqid);
            break;
          }

          try {
            if (line.startsWith("S,")) {
              continue;
            }
            List pieces = CommonUtils.split(line, ',');
            int idx = 0;
            String val = (String)pieces.get(idx++);
            if (!CommonUtils.isEqual((Object)val,(Object)reqid)) {
              CommonUtils.log.warning("IQDelegate::getBars(2) invalid request id: "+val+" expected: "+reqid+" "+symbol+":"+inbarSize+" line: "+line);
              continue;
            }

            ++idx ; // Skip the next field
            long time = 0;
            val = (String)pieces.get(idx++);
            try {
              time = dayFormat.parse(val).getTime();
            }
            catch (Exception e) {
              CommonUtils.log.warning("IQDelegate::getBars(2) invalid timestamp: "+symbol+" ts: "+val +" line: "+line);
              continue;
            }

            if (time != 0) {
              float mult = 1;
              if (instr.getPriceMultiplier() > 1.0) mult = (float)instr.getPriceMultiplier();
              // Fields after the date are open, high, low, close and volume, followed by an
              // optional integer that is 0 when the row has no such field.
              var b = BarFactory.createBar(inbarSize, time, instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++))*mult),
                  instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++))*mult),
                  instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++))*mult),
                  instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++))*mult),
                  CommonUtils.parseFloat((String)pieces.get(idx++)),
                  pieces.size() > idx ? (int)CommonUtils.parseInt((String)pieces.get(idx++)) : 0, 0, 0, 0, 0, 0, 0, 0);
              bars.add(b);
            }
          }
          finally {
            line = c.reader.readLine();
          }
        }
        checkError2(msg, instr);
        if (line == null) return new BarHistoryResult(bars, "E_FENLABEX_MKT_DATA_IO", ErrorMessages.E_FENLABEX_MKT_DATA_IO.getMessage());
      }
    }
    catch (MWException e) {
      // Carries the unauthorized-symbol message from checkError2.
      return new BarHistoryResult(e.getMessage());
    }
    catch (Exception e) {
      e.printStackTrace();
      return new BarHistoryResult(ErrorMessages.E_FENLABEX_MKT_DATA_IO.getMessage());
    } finally {
      c.close();
    }
    return new BarHistoryResult(bars);
  }

  /**
   * Collects trades for the instrument by requesting batches backwards from to until from is
   * passed, a batch adds nothing, 1000 batches are done or req.isHistorical() becomes true. Each
   * batch ends where the previous batch's first accepted tick was, and its ticks are put in front
   * of those already collected.
   */
  @Override
  @SuppressWarnings("deprecation")
  public HistoricalDataResult getTimeAndSales2(MarketDataRequest2 req, long from, long to) {
    // Ranges ending more than 15552000000 ms (180 days) before now return a
    // HistoricalDataResult(true) without a request.
    if (to < currentTime() - 15552000000L) return new HistoricalDataResult(true);
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd HHmmss");
    fmt.setTimeZone(CommonUtils.FEED_TIME_ZONE);

    SimpleDateFormat mmm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    mmm.setTimeZone(CommonUtils.FEED_TIME_ZONE);

    Instrument2 instr = req.getInstrument();
    String symbol = instr.getSymbol();
    float mult = 1;
    // Batch size in ticks: 100000 by default, and smaller for short ranges.
    int c = 100000;
    if (instr.getPriceMultiplier() > 1.0) mult = (float)instr.getPriceMultiplier();

    // Smaller ranges are requested in smaller batches
    long diff = to - from;
    // For example, a 10-minute range (600000 ms) uses batches of 10000; under 5 minutes uses 1000,
    // and under 6 hours uses 20000.
    if (diff < 300000L) c = 1000;
    else if (diff < 3600000L) c = 10000;
    else if (diff < 21600000L) c = 20000;

    List combined = new ArrayList();
    FeedConnection conn = newConnection2();
    if (conn == null) return new HistoricalDataResult(ErrorMessages.E_FENLABEX_MKT_DATA_IO.getMessage());
    try {
      // Request batches of ticks backwards from the end of the range
      for (long last = to, cnt = 0; last > from && cnt < 1000 && !req.isHistorical(); cnt++) {
        List ticks = new ArrayList(c);

        String reqid = ""+(requestSequence++);
        // Asks for up to c ticks ending at last, formatted "yyyyMMdd HHmmss" in the feed zone;
        // each batch gets its own request id.
        String req2 = String.format("HTT,%s,,%s,%d,,,1,%s,\r\n", symbol, fmt.format(new Date(last)), c, reqid);
        conn.writer.write(req2);
        conn.writer.flush();
        String line = conn.reader.readLine();
        String errorMsg = "";
        // t is the first tick kept from this batch, lt is the previous parsed tick used to infer
        // the side, and ignoreBefore marks the end of the first second of the batch.
        MarketTick t = null;
        MarketTick lt = null;
        long ignoreBefore = 0;
        while (!CommonUtils.isEmpty(line) && line.indexOf("!ENDMSG!") < 0 && line.indexOf("!NO_DATA!") < 0) {
          // An error line ends the batch; its handling depends on whether earlier batches already
          // returned ticks.
          if (extractError(line, reqid) != null) {
            errorMsg = extractError(line, reqid);
            break;
          }

          try {
            // A continue inside this try reaches the finally block, which reads the next line.
            if (line.startsWith("S,")) continue;
            List pieces = CommonUtils.split(line, ',');

            int idx = 0;
            String val = (String)pieces.get(idx++);
            if (!CommonUtils.isEqual((Object)val,(Object)reqid)) {
              CommonUtils.log.warning("IQDelegate::getTimeAndSales() invalid request id: "+val+" expected: "+reqid+" "+symbol+" line: "+line);
              continue;
            }

            idx++; // Skip the next field
            val = (String)pieces.get(idx++);
            long time = 0;
            try {
              // Keep at most milliseconds
              int idx2 = val.lastIndexOf('.');
              if (idx2 > 0 && idx2 < (val.length()-4)) {
                val = val.substring(0, idx2+4);
              }
              time = mmm.parse(val).getTime();
            }
            catch (Exception e) {
              CommonUtils.log.warning("IQDelegate::getTimeAndSales() invalid timestamp: "+symbol+" ts: "+val+" line: "+line);
              continue;
            }

            float price = instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++)) * mult);
            float vol = CommonUtils.parseFloat((String)pieces.get(idx++));
            // These two fields are read and discarded, only to move idx past them.
            CommonUtils.trim((String)pieces.get(idx++));
            float bid = instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++)) * mult);
            float ask = instr.roundPrice(CommonUtils.parseFloat((String)pieces.get(idx++)) * mult);
            CommonUtils.trim((String)pieces.get(idx++));
            String cond = (String)pieces.get(idx++);
            // Trades whose condition matches "S" or "O" through matchesAny are skipped.
            if (CommonUtils.matchesAny(cond, new String[]{"S","O"})) continue;
            String exch = mapExchangeCode((String)pieces.get(idx++));
            String ac = (String)pieces.get(idx++);
            int tradeType = (int)CommonUtils.parseInt((String)pieces.get(idx++));

            // Trades with any configured two-character code in ac are skipped.
            if (isActiveCode(ac)) continue;
            // tradeType 1 sets the side to true and 2 sets it to false; any other value takes the
            // side from lt through updateSide, and the first tick of a batch then gets none.
            MarketTick tick = TickFactory.createTick(price, vol, bid, 0, ask, 0, time);
            tick.setExchange(exch);
            tick.setCondition(cond);
            // If we know what the side is in the data, use it, otherwise use our side function
            if (tradeType == 1) tick.setSide(true);
            else if (tradeType == 2) tick.setSide(false);
            else if (lt != null) tick.updateSide(lt);

            // Ticks are dropped until one reaches ignoreBefore; for example, a first tick at
            // 09:30:00.250 sets it to 09:30:01.000. Only ticks strictly before last are kept, so
            // the tick at a batch boundary is not added twice.
            if (t == null) {
              if (ignoreBefore == 0) {
                // Ignore ticks from the first second of the batch
                ignoreBefore = CommonUtils.truncateToSecond(tick.getTime()) + 1000;
              }
              if (tick.getTime() >= ignoreBefore) {
                t = tick;
                if (tick.getTime() < last) ticks.add(tick);
              }
            } else {
              if (tick.getTime() < last) ticks.add(tick);
            }

            lt = tick;
          }
          finally {
            line = conn.reader.readLine();
          }
        }

        // An "Invalid symbol" error is ignored here. Any other error on the first batch goes
        // through checkError2; after that it ends the call with the ticks collected so far.
        if (!CommonUtils.startsWith(errorMsg, "Invalid symbol")) {
          if (combined.isEmpty()) {
            checkError2(errorMsg, instr);
          } else if (!CommonUtils.isEmpty(errorMsg)) {
            CommonUtils.log.warning("IQDelegate::getTimeAndSales() error after "+combined.size()+" ticks: " + errorMsg);
            return new HistoricalDataResult(combined, "E_FENLABEX_TICK_DATA", errorMsg);
          }
        }

        // End of stream without an error returns the collected ticks with an I/O error id.
        if (line == null && CommonUtils.isEmpty(errorMsg)) return new HistoricalDataResult(combined, "E_FENLABEX_MKT_DATA_IO", ErrorMessages.E_FENLABEX_MKT_DATA_IO.getMessage());

        // No accepted tick means there is nothing to continue from, so the loop ends.
        if (t == null) break;
        last = t.getTime();

        // Stop when a batch brings no new ticks
        if (CommonUtils.isNullOrEmpty((Collection)ticks)) break;
        
        // Inserting at index 0 puts each earlier batch in front of the later ones.
        combined.addAll(0, ticks);
      }
    } catch (MWException e) {
      // Returns the ticks collected before the unauthorized error, together with its id and
      // message.
      return new HistoricalDataResult(combined, e.getErrorId(), e.getMessage());
    }
    catch (Exception e) {
      e.printStackTrace();
      return new HistoricalDataResult(ErrorMessages.E_FENLABEX_MKT_DATA_IO.getMessage());
    } 
    finally {
      conn.close();
    }

    return new HistoricalDataResult(combined);
  }

  /**
   * Passes added, removed, updated and snapshot instruments to the quote subscriber in that order;
   * the expired and assigned lists are not read.
   */
  @Override
  public void onAccountUpdate(List added, List updated, List removed, List snapshot, List expired, List assigned) {
    for (Object o : added) 
      quoteSubscriber.addInstrument((Instrument2)o);
    for (Object o : removed) 
      quoteSubscriber.removeInstrument((Instrument2)o);
    for (Object o : updated) 
      quoteSubscriber.updateInstrument((Instrument2)o);
    for (Object o : snapshot)
      quoteSubscriber.snapshotInstrument((Instrument2)o);
  }

  /**
   * Runs on the admin reader thread. It handles status lines, moves connected3 and feedConnected,
   * and wakes waitLock on connect, disconnect, feed Connected, or any exception. A read error
   * while connected3 is still true also tears the link down.
   */
  private void readAdminInput2() {
    if (adminReader == null) return;
    try {
      String line = adminReader.readLine();
      while (line != null && adminReader != null) {
        // A disconnect clears connected3 and calls flush only if the link was up, and it always
        // wakes the connect wait.
        if (line.equalsIgnoreCase("S,SERVER DISCONNECTED")) {
          if (connected3) {
            connected3 = false;
            flush();
          }
          synchronized (waitLock) {
            waitLock.notifyAll();
          }
        }
        else if (line.equalsIgnoreCase("S,SERVER CONNECTED")){
          // The notify lets a Mac connect wait see connected3 and keep waiting for the feed
          // status.
          if (!connected3) {
            connected3 = true;
          }
          synchronized (waitLock) {
            waitLock.notifyAll();
          }
        }
        else if (line.equalsIgnoreCase("S,KEYOK")) {
        }
        else if (line.equalsIgnoreCase("S,CURRENT PROTOCOL")) {
          // The protocol version is taken from the third comma field of this line.
          clientVersion = (String)CommonUtils.split(line, ',').get(2);
          CommonUtils.log.info("IQDelegate::readAdminInput() Client Version: " + clientVersion);
        } else if (line.startsWith("S,STATS") && connectRequested) {
          List pieces = CommonUtils.split(line, ',');
          // A STATS line with at least 14 fields and "Connected" in field 12, ignoring case, marks
          // the feed as connected.
          if (pieces.size() >= 14 && CommonUtils.isEqualIgnoreCase((Object)(String)pieces.get(12), (Object)"Connected")) {
            feedConnected = true;
            synchronized (waitLock) {
              waitLock.notifyAll();
            }
          }
        }

        // Checked again because createConnection can null the reader while this thread is between
        // reads.
        if (adminReader != null) line = adminReader.readLine();
      }
    } catch (Exception e) {

      // A failure after teardown (connected3 already false) is silent; otherwise it is printed and
      // the link is torn down.
      if (connected3) {
        e.printStackTrace();
        createConnection();
      }

      // Waiters are woken on every failure, so connect can stop waiting early.
      synchronized (waitLock) {
        waitLock.notifyAll();
      }
    }
  }

  /**
   * Maps the 24 listed types to codes "1" to "24" and returns null for any other type; a null type
   * throws NullPointerException from the switch, so callers check for null first.
   */
  static String instrumentTypeCode(InstrumentType type) {
    switch (type) {
    case STOCK: return "1";
    case OPTION: return "2";
    case MUTUAL_FUND: return "3";
    case MM_FUND: return "4";
    case BOND: return "5";
    case INDEX: return "6";
    case MKTSTATS: return "7";
    case FUTURE: return "8";
    case FUTURE_OPTION: return "9";
    case SPREAD: return "10";
    case SPOT: return "11";
    case FORWARD: return "12";
    case CALC: return "13";
    case STRIP: return "14";
    case SS_FUTURE: return "15";
    case CASH: return "16";
    case FUTDEPTH: return "17";
    case PRECMTL: return "18";
    case SPRDEPTH: return "19";
    case EQTYDEPTH: return "20";
    case ICSSPREAD: return "21";
    case STRATSPREAD: return "22";
    case TREASURIES: return "23";
    case SWAPS: return "24";
    }
    return null;
  }

  /**
   * Reverse of instrumentTypeCode; an empty string or any other code gives null.
   */
  static InstrumentType instrumentTypeFromCode(String code) {
    if (CommonUtils.isEmpty(code)) return null;
    switch (code) {
    case "1": return InstrumentType.STOCK;
    case "2": return InstrumentType.OPTION;
    case "3": return InstrumentType.MUTUAL_FUND;
    case "4": return InstrumentType.MM_FUND;
    case "5": return InstrumentType.BOND;
    case "6": return InstrumentType.INDEX;
    case "7": return InstrumentType.MKTSTATS;
    case "8": return InstrumentType.FUTURE;
    case "9": return InstrumentType.FUTURE_OPTION;
    case "10": return InstrumentType.SPREAD;
    case "11": return InstrumentType.SPOT;
    case "12": return InstrumentType.FORWARD;
    case "13": return InstrumentType.CALC;
    case "14": return InstrumentType.STRIP;
    case "15": return InstrumentType.SS_FUTURE;
    case "16": return InstrumentType.CASH;
    case "17": return InstrumentType.FUTDEPTH;
    case "18": return InstrumentType.PRECMTL;
    case "19": return InstrumentType.SPRDEPTH;
    case "20": return InstrumentType.EQTYDEPTH;
    case "21": return InstrumentType.ICSSPREAD;
    case "22": return InstrumentType.STRATSPREAD;
    case "23": return InstrumentType.TREASURIES;
    case "24": return InstrumentType.SWAPS;
    default: return null;
    }
  }

  /**
   * Lists exchanges without a request id and registers code (field 0) against name (field 1). An
   * "E" row stops the load, "S" rows are skipped, and a name starting with the end marker also
   * ends it.
   */
  private void loadExchangeMappings() {
    FeedConnection c = newConnection2();
    try {
      // This uses the connection returned by newConnection2 without a null check, unlike the
      // public lookup methods.
      c.writer.write("SLM,\r\n");
      c.writer.flush();

      String line = c.reader.readLine();
      while (!CommonUtils.isEmpty(line) && !line.startsWith("!ENDMSG!")) {
        List pieces = CommonUtils.split(line, ',');
        String code = (String)pieces.get(0);
        if (CommonUtils.isEqual((Object)code, (Object)"E")) {
          CommonUtils.log.warning(line);
          break;
        }
        if (CommonUtils.isEqual((Object)code, (Object)"S")) {
          line = c.reader.readLine();
          continue;
        }

        // Rows here are read as code then name, while connect reads fields 2 and 3 of its tagged
        // listing.
        String name = (String)pieces.get(1);
        if (name.startsWith("!ENDMSG!")) break;
        registerExchange(code, name);
        line = c.reader.readLine();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      c.close();
    }
  }

  /**
   * Tries 45 times, 1 s apart (about 45 s in total), to open and close a socket to ADMIN_PORT; it
   * returns true on the first success.
   */
  private boolean waitForAdminPort() {
    // Attempt to connect to the port to see if it is open
    for (int i = 0; i < 45; i++) {
      try {
        CommonUtils.close(new Socket(InetAddress.getByName("127.0.0.1"), ADMIN_PORT));
        return true;
      } catch (Exception e) {
      }
      try {
        Thread.sleep(1000);
      } catch (Exception e) {
      }
    }
    return false;
  }

  /**
   * Returns the error text or null. For example, "E,Invalid symbol" gives "Invalid symbol", and
   * with id "7" the line "7,E,No data" gives "No data".
   */
  static String extractError(String line, String id) {
    if (line == null) return null;
    if (line.startsWith("E,")) return line.substring(2);
    if (id != null && line.startsWith(id + ",E,")) return line.substring(id.length() + 3);
    return null;
  }

  /**
   * Empty text and "!NO_DATA!" are ignored. Text containing UNAUTHORIZED in any case throws
   * MWException naming the symbol, and any other text is only logged.
   */
  private void checkError2(String error, Instrument2 instr) throws MWException {
    if (CommonUtils.isEmpty(error) || CommonUtils.isEqual((Object)error, (Object)"!NO_DATA!")) return;

    if (error.indexOf("Invalid symbol") >= 0) {
    }
    if (error.toUpperCase().indexOf("UNAUTHORIZED") >= 0) {
      throw new MWException(ErrorMessages.E_SYMBOL_NOT_AUTHORIZED, instr.getSymbol());
    }
    CommonUtils.log.warning("IQDelegate::checkError() Unhandled Error: " + error);
  }

  /**
   * Reserves a slot and then opens a loopback socket to lookupPort with the read timeout. On
   * success the caller must close the FeedConnection; if ten attempts fail, it frees the slot
   * itself and returns null.
   */
  FeedConnection newConnection2() {
    long start = System.currentTimeMillis();
    IOException lastException = null;

    synchronized (connectionLock) {
      // Waits in 30 s steps while all slots are taken; after 5 minutes it proceeds anyway and can
      // push the count above the limit.
      while (openConnections >= MAX_CONNECTIONS) {
        CommonUtils.log.warning("IQDelegate::newConnection() max connections reached, waiting for next available connection");
        try {
          connectionLock.wait(30000);
        }
        catch (Exception e) {
        }

        if (openConnections >= MAX_CONNECTIONS && (System.currentTimeMillis() - start) > (5 * 60000)) {
          CommonUtils.log.severe("IQDelegate::newConnection() no connection released in 5 minutes, open count: "+openConnections+" continuing anyway");
          break;
        }
      }
      // The slot is counted before the socket is opened, so a failed open must call
      // releaseConnection.
      ++openConnections;
    }

    // Ten attempts with a 10 s sleep after each failure, so the call can take about 100 s before
    // returning null.
    for (int n = 0; n < 10; n++) {
      try {
        Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), lookupPort);
        socket.setSoTimeout(CONNECT_TIMEOUT_MS);
        return new FeedConnection(this, socket);
      } catch (IOException e1) {
        CommonUtils.log.severe("IQDelegate::newConnection() open: "+openConnections+" "+e1.getMessage());
        lastException = e1;
      }
      try { Thread.sleep(10000); } catch (Exception e) {}
    }
    releaseConnection();
    if (lastException != null) CommonUtils.log.severe("IQDelegate::newConnection() unable gto get new connection: " + lastException.getMessage());
    return null;
  }

  /**
   * Decrements the count without going below zero and wakes every thread waiting in
   * newConnection2.
   */
  final void releaseConnection() {
    synchronized (connectionLock) {
      if (openConnections > 0) --openConnections;
      connectionLock.notifyAll();
    }
  }

  /* Register an exchange code and its name */
  static void registerExchange(String code, String name) {
    // Writes both directions; a repeated name maps to the last code registered for it, while every
    // code keeps its own entry.
    exchangeNameByCode.put(code, name);
    exchangeCodeByName.put(name, code);
  }

  // Map of name to code
  static Map exchangeCodeByName = new HashMap();

  // Map of code to name
  static Map exchangeNameByCode = new HashMap();
  static {
    // Default tables loaded when the class is initialised; connect can later add to or overwrite
    // them from the feed's own listings.
    registerExchange("1", "NGM");
    registerExchange("2", "NCM");
    registerExchange("3", "OTC");
    registerExchange("4", "OTCBB");
    registerExchange("5", "NASDAQ");
    registerExchange("6", "NYSE_AMERICAN");
    registerExchange("7", "NYSE");
    registerExchange("8", "CHX");
    registerExchange("9", "PHLX");
    registerExchange("10", "NSX");
    registerExchange("11", "NYSE_ARCA");
    registerExchange("12", "BX");
    registerExchange("13", "CBOE");
    registerExchange("14", "OPRA");
    registerExchange("15", "NASD_ADF");
    registerExchange("16", "ISE");
    registerExchange("17", "BOX");
    registerExchange("18", "BATS");
    registerExchange("19", "NTRF");
    registerExchange("20", "PBOT");
    registerExchange("21", "NGSM");
    registerExchange("22", "CANTOR");
    registerExchange("23", "C2");
    registerExchange("24", "NYSE_TRF");
    registerExchange("25", "EDGA");
    registerExchange("26", "EDGX");
    registerExchange("27", "DTN");
    registerExchange("28", "BYX");
    registerExchange("29", "RUSSELL-FL");
    registerExchange("30", "CBOT");
    registerExchange("31", "DJ");
    registerExchange("32", "CFE");
    registerExchange("33", "KCBOT");
    registerExchange("34", "CME");
    registerExchange("35", "MGE");
    registerExchange("36", "NYMEX");
    registerExchange("37", "COMEX");
    registerExchange("38", "ICEFU");
    registerExchange("39", "NYLMD");
    registerExchange("40", "NYMEX_ECM");
    registerExchange("41", "NYMEX_MTF");
    registerExchange("42", "CBOTMINI");
    registerExchange("43", "CMEMINI");
    registerExchange("44", "USFE");
    registerExchange("45", "NYMEXMINI");
    registerExchange("46", "GREENX");
    registerExchange("47", "CLEARPORT");
    registerExchange("48", "COMEXMINI");
    registerExchange("50", "TSE");
    registerExchange("51", "MSE");
    registerExchange("52", "CVE");
    registerExchange("53", "WSE");
    registerExchange("54", "ICEFC");
    registerExchange("55", "MX");
    registerExchange("56", "LSE");
    registerExchange("57", "FTSE");
    registerExchange("58", "ICEDAF");
    registerExchange("59", "ICEFANG");
    registerExchange("60", "MDEX");
    registerExchange("61", "ICEFI");
    registerExchange("62", "LME");
    registerExchange("63", "ICEFE");
    registerExchange("64", "ASXCM");
    registerExchange("65", "NGI_DAILY_MX");
    registerExchange("66", "B3");
    registerExchange("67", "SGX");
    registerExchange("68", "EUREX");
    registerExchange("69", "ENID");
    registerExchange("70", "ICEEF");
    registerExchange("71", "ENCOM");
    registerExchange("72", "TULLETT");
    registerExchange("73", "AAA");
    registerExchange("74", "FXCM");
    registerExchange("75", "NGI_FORWARD_MX");
    registerExchange("76", "MGKB");
    registerExchange("77", "MGCB");
    registerExchange("78", "TENFORE");
    registerExchange("79", "NYDME");
    registerExchange("80", "PSX");
    registerExchange("81", "TGE");
    registerExchange("82", "TOCOM");
    registerExchange("83", "SAFEX");
    registerExchange("84", "EEXP");
    registerExchange("85", "EEXN");
    registerExchange("86", "EEXE");
    registerExchange("87", "EEXC");
    registerExchange("88", "MIAX");
    registerExchange("89", "KBCB");
    registerExchange("90", "PK_SHEETS");
    registerExchange("91", "PK_QXPREM");
    registerExchange("92", "PK_QXPRIME");
    registerExchange("93", "PK_IQXPREM");
    registerExchange("94", "PK_IQXPRIME");
    registerExchange("95", "PK_OTCQB");
    registerExchange("96", "PK_BBONLY");
    registerExchange("97", "PK_CURRENT");
    registerExchange("98", "PK_LIMITED");
    registerExchange("99", "PK_NOINFO");
    registerExchange("100", "PK_GREY");
    registerExchange("101", "PK_YL_SHEETS");
    registerExchange("102", "PK_PR_SHEETS");
    registerExchange("103", "PK_GL_SHEETS");
    registerExchange("104", "PK_NYSE");
    registerExchange("105", "PK_NASDAQ");
    registerExchange("106", "PK_NYSE_AMEX");
    registerExchange("107", "PK_ARCA");
    registerExchange("108", "NYSE_AMEX");
    registerExchange("109", "GLOBEX_RT");
    registerExchange("110", "CME_GBX");
    registerExchange("111", "CBOT_GBX");
    registerExchange("112", "NYMEX_GBX");
    registerExchange("113", "COMEX_GBX");
    registerExchange("114", "DME_GBX");
    registerExchange("115", "RUSSELL");
    registerExchange("116", "SMALL");
    registerExchange("117", "CFTC");
    registerExchange("118", "USDA");
    registerExchange("119", "WASDE");
    registerExchange("120", "GRNST");
    registerExchange("121", "GEMINI");
    registerExchange("122", "ARGUS");
    registerExchange("123", "RACKS");
    registerExchange("124", "SNL");
    registerExchange("125", "RFSPOT");
    registerExchange("126", "EOXNGF");
    registerExchange("127", "CATFAX");
    registerExchange("128", "RACKVOL");
    registerExchange("129", "ICEENDEX");
    registerExchange("130", "KCBOT_GBX");
    registerExchange("131", "MGE_GBX");
    registerExchange("132", "BLOOMBERG");
    registerExchange("134", "N2EX");
    registerExchange("135", "ICEEA");
    registerExchange("136", "TENFORE_LITE");
    registerExchange("137", "COMM3");
    registerExchange("138", "JACOBSEN");
    registerExchange("139", "NFX");
    registerExchange("140", "SGXAC");
    registerExchange("141", "PJMISO");
    registerExchange("142", "NYISO");
    registerExchange("143", "NEISO");
    registerExchange("144", "MWISO");
    registerExchange("145", "SPISO");
    registerExchange("146", "CAISO");
    registerExchange("147", "ERCOT");
    registerExchange("148", "ABISO");
    registerExchange("149", "ONISO");
    registerExchange("150", "MERCURY");
    registerExchange("151", "DCE");
    registerExchange("152", "ZCE");
    registerExchange("153", "IEX");
    registerExchange("154", "MCX");
    registerExchange("155", "NCDEX");
    registerExchange("156", "PEARL");
    registerExchange("157", "CTS");
    registerExchange("158", "LSEI");
    registerExchange("159", "UNKNOWN");
    registerExchange("160", "PETROCHEMWIRE");
    registerExchange("161", "EEXAG");
    registerExchange("162", "LPPM");
    registerExchange("163", "MERCARIS");
    registerExchange("164", "NTRF_CHICAGO");
    registerExchange("165", "MERCARIS_FOOD");
    registerExchange("166", "BAKER_HUGHES");
    registerExchange("167", "BALTIC");
    registerExchange("168", "EMERALD");
    registerExchange("169", "COP-ERGON");
    registerExchange("170", "COP-HUNT");
    registerExchange("171", "COP-COFFEYVILLE");
    registerExchange("172", "COP-FLINTHILLS");
    registerExchange("173", "NGI_DAILY");
    registerExchange("174", "NGI_FORWARD");
    registerExchange("175", "NGI_BIDWEEK");
    registerExchange("176", "NGI_MIDDAY");
    registerExchange("177", "NGI_WEEKLY");
    registerExchange("178", "NGI_SHALE");
    registerExchange("180", "COP-SHELL");
    registerExchange("181", "COP-LION");
    registerExchange("183", "RIM");
    registerExchange("184", "TCI");
    registerExchange("185", "JCI");
    registerExchange("186", "LTSE");
    registerExchange("187", "MEMX");
    // "LTSE" is registered twice, so codes 186 and 188 both map to it, while its name maps to
    // "188".
    registerExchange("188", "LTSE");
    registerExchange("189", "BOLS");
    registerExchange("190", "SAPPHIRE");
    registerExchange("191", "24X");
  }

  /**
   * Unknown codes are returned unchanged, so "999" comes back as "999".
   */
  static String mapExchangeCode(String code) {
    String s = (String)exchangeNameByCode.get(code);
    return s == null ? code : s;
  }

  /* True if any two character group of the code is one of the configured active codes */
  static boolean isActiveCode(String code) {
    // Checks the code two characters at a time against the configured set, upper-casing each pair;
    // for example, "abcd" tests "AB" and "CD", and the last character of an odd-length code is not
    // tested. An empty code or an empty set gives false.
    if (CommonUtils.isEmpty(code)) return false;

    Set activeCodes = AppConfig.getInstance().getActiveCodes();
    if (activeCodes.isEmpty()) return false;
    for (int i = 0; (i+2) <= code.length(); i += 2) {
      if (activeCodes.contains(code.substring(i, i + 2).toUpperCase())) return true;
    }
    return false;
  }
}
