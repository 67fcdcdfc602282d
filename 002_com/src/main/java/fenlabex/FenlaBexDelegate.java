package fenlabex;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.Sys;
import com.melsanex.common.util.RegistryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.ListResponse;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TextStatus;
import com.melsanex.platform.service.history.TickResult;

import app.trade.InstrumentInfo;
import app.bars.TickFactory;
import app.bars.TickData;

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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenlaBexDelegate extends ServiceDelegate {

  /**
   * Product identifier passed on the command line when the client process is started, and sent in
   * the register and remove admin commands.
   */
  private static final String productId = "YOUR_PRODUCT_ID";
  /**
   * Read timeout, in milliseconds, for the admin socket and for every lookup socket: 120000 ms is
   * two minutes, after which a blocked readLine throws SocketTimeoutException, an IOException that
   * each lookup method catches.
   */
  private static final int timeoutMillis = 120000;
  /**
   * Port for lookup sockets; not final because login reloads it from the registry on every call,
   * passing the current value as the third argument.
   */
  private static int lookupPort = 9100;
  /**
   * Upper bound on lookup sockets counted as open at once; newConnection2 makes callers wait on
   * connectionLock once connectionCount reaches it.
   */
  private static final int maxConnections = 12;
  /**
   * Fixed port probed by waitForAdminPort and by the macOS running check; the admin socket itself
   * is opened on a port read from the registry into a local variable of the same name.
   */
  private static final int adminPort = 9300;

  /**
   * Built with new String so it is a distinct object and not an interned literal that other code
   * could also lock on; login waits on it and readAdminInput2 calls notifyAll on it after each
   * connection status change.
   */
  private static final String connSync = new String("CONN_SYNC: " + System.currentTimeMillis());
  /**
   * Protocol version sent with the SET PROTOCOL admin command during login.
   */
  static final String protocolVersion = "6.2";

  /**
   * Admin session state: the socket and its reader and writer are set together in login and
   * cleared together in disconnect; readAdminInput2 treats a null adminReader as the signal to
   * stop.
   */
  private Socket adminSocket;
  private BufferedReader adminReader;
  private BufferedWriter adminWriter;
  /**
   * Feed reader created once per delegate; login starts it after the admin session is up,
   * disconnect stops it, and onListsUpdated hands it subscription changes.
   */
  private FenlaBexListener watcher;
  /**
   * Each request takes the current value as its tag string and increments it; reply lines whose
   * first field does not match the tag are logged and skipped.
   */
  private int requestId = 1;
  /**
   * Number of lookup sockets counted as in use; read and changed only inside synchronized
   * (connectionLock) blocks in newConnection2.
   */
  int connectionCount = 0;
  /**
   * A fresh GUID string, so this monitor object is unique to this delegate and is not shared with
   * any other string.
   */
  String connectionLock = Util.newGUID();
  /**
   * Version reported by the client in its CURRENT PROTOCOL status line; readAdminInput2 stores it
   * and logs it.
   */
  private String serverVersion = "";
  /**
   * Story text keyed by "symbol:uid"; validateAccount writes to it while holding its monitor, and
   * login clears it.
   */
  private Map newsCache = new HashMap();

  /**
   * Time of the last unmapped-month warning; both option parsers in findOptions share it, so they
   * log such a warning at most once per 60 seconds between them.
   */
  private long lastUnmappedLogTime = 0;

  /**
   * Set false at the start of a non-test login and by disconnect; set true by readAdminInput2 on
   * SERVER CONNECTED and at the end of a successful login.
   */
  private boolean connected = false;
  /**
   * Becomes true once the admin registration commands are sent; readAdminInput2 ignores STATS
   * lines until then.
   */
  private boolean registered = false;
  /**
   * Reset to false before the admin reader starts; set true by readAdminInput2 when a STATS line
   * reports "Connected", which is what the macOS wait in login looks for.
   */
  private boolean clientConnected = false;

  /**
   * Synchronized map from symbol to Double point value; findInstruments prefers an entry here over
   * SymbolUtil.getMinTick.
   */
  Map pointValues = Collections.synchronizedMap(new HashMap());
    
  /**
   * Builds the feed reader with a reference back to this delegate, which it uses to publish
   * updates and to report a lost connection.
   */
  public FenlaBexDelegate() {
    watcher = new FenlaBexListener(this);
  }

  /**
   * Brings up the client and the admin session, or with test set only checks that the admin port
   * answers. The steps are: reset any old session, find or start the client, wait for its admin
   * port, register and log in over the admin socket, start the status reader, wait on macOS for a
   * connected report, then start the feed and load exchanges. Any exception leads to disconnect
   * and a failure result that carries the exception message.
   */
  @Override
  public LoginResult2 login(ServiceRecord svc, Object lock, boolean test) {
    try {
      // A test call leaves an existing session untouched; only a real login tears it down and
      // marks the delegate disconnected.
      if (!test) {
        if (isConnected())
          disconnect();
        connected = false;
      }

      // Reads the lookup port from the Startup registry key, so newConnection2 uses whatever port
      // the client is configured with.
      lookupPort = RegistryUtil.readInt("Software\\DTN\\IQFeed\\Startup", "LookupPort", lookupPort);

      // On macOS a successful connect to the fixed admin port counts as the client running; if the
      // connect fails, the client app is launched with the open command.
      if (Util.isMacOSX()) {
        boolean isRunning = false;
        try {
          Socket s = new Socket(InetAddress.getByName("127.0.0.1"), adminPort);
          Util.close(s);
          isRunning = true;
        }
        catch (Exception e) {
        }
        if (!isRunning) {
          Sys sys = new Sys();
          sys.run("open /Applications/FenlaBex.app");
        }
      }
      else {
        // Elsewhere the client process is started only when it is not already running, with the
        // login id taken from the service description and the password from its currency field;
        // the same two values are sent again below as SET LOGINID and SET PASSWORD.
        if (!Util.isProcessRunning("iqconnect.exe")) {
          ProcessBuilder b = new ProcessBuilder("iqconnect.exe", "-product", productId, "-version", "7.0.11", "-login", svc.getDescription(), "-password", svc.getCurrency(), "-autoconnect");
          b.start();
          // After starting the process there is a fixed 3-second pause before waitForAdminPort
          // begins its own once-per-second probing.
          Thread.sleep(3000); // Give it some time to start
        }
      }

      // When the admin port never answers, a test call reports a connect timeout and a real login
      // reports the work-offline code.
      if (!waitForAdminPort()) {
        if (test) return new LoginResult2(ErrorCodes.E_FENLABEX_CONNECT_TIMEOUT.format());
        return new LoginResult2(ErrorCodes.E_FENLABEX_WORK_OFFLINE.format());
      }

      // For a test the check ends as soon as the port answers; no admin session is opened, so no
      // state changes.
      if (test) return new LoginResult2();

      // This local adminPort hides the static field of the same name for the rest of the method;
      // its default of 9300 matches the field's value.
      int adminPort = RegistryUtil.readInt("Software\\DTN\\IQFeed\\Startup", "AdminPort", 9300);

      adminSocket = new Socket(InetAddress.getByName("127.0.0.1"), adminPort);
      // Without this timeout, a silent client would block the admin reader thread on readLine
      // forever.
      adminSocket.setSoTimeout(timeoutMillis);

      adminReader = new BufferedReader(new InputStreamReader(adminSocket.getInputStream()));
      adminWriter = new BufferedWriter(new OutputStreamWriter(adminSocket.getOutputStream()));
      // The admin commands go out in a fixed order (register, protocol version, login id,
      // password, client stats off, connect), each on its own CRLF-terminated line and flushed
      // right away.
      adminWriter.write("S,REGISTER CLIENT APP," + productId + ",7.0.11\r\n");
      adminWriter.flush();

      adminWriter.write("S,SET PROTOCOL," + protocolVersion + "\r\n");
      adminWriter.flush();

      adminWriter.write("S,SET LOGINID," + svc.getDescription() + "\r\n");
      adminWriter.flush();

      adminWriter.write("S,SET PASSWORD," + svc.getCurrency() + "\r\n");
      adminWriter.flush();

      adminWriter.write("S,CLIENTSTATS OFF\r\n");
      adminWriter.flush();

      adminWriter.write("S,CONNECT\r\n");
      adminWriter.flush();

      // registered must be true before the reader thread starts, or early STATS lines are ignored;
      // clientConnected is cleared so that the macOS wait below needs a fresh "Connected" report.
      registered = true;
      clientConnected = false;

      // The admin reader runs on its own thread for the life of the session and is the only code
      // that sets clientConnected or reacts to server connect and disconnect lines.
      Util.runOnThread("IQ Admin Reader", () -> readAdminInput2());

      if (Util.isMacOSX()) {
        synchronized (connSync) {
          // The deadline is 120000 ms, two minutes from now; the loop ends when clientConnected is
          // set, when the deadline passes, or when any wake-up finds connected false.
          long deadline = System.currentTimeMillis() + 120000;
          while (!clientConnected && System.currentTimeMillis() < deadline) {
            // The wait time is kept at 1 ms or more because Object.wait(0) would wait with no
            // timeout at all; for example, with 3 ms left it waits 3 ms, and with -2 ms left it
            // waits 1 ms.
            connSync.wait(Math.max(1, deadline - System.currentTimeMillis()));
            if (!connected) break;
          }
        }
      }

      // On Mac, fail if the client has not reported a connection before the wait ended
      if (Util.isMacOSX() && !clientConnected) {
        return new LoginResult2(ErrorCodes.E_FENLABEX_CONNECT_FAILED.format("Timeout"));
      }

      // These steps run only after the admin session and, on macOS, the connected report: stale
      // stories are dropped, the feed reader starts, and the exchange maps are refreshed over a
      // lookup socket.
      newsCache.clear();
      watcher.start();
      connected = true;
      loadExchanges();

    }
    catch (Throwable e) {
      // Any Throwable, including an InterruptedException from the sleeps or waits, closes the
      // partial session through disconnect before the failure is reported.
      e.printStackTrace();
      disconnect();
      return new LoginResult2(ErrorCodes.E_FENLABEX_CONNECT_FAILED.format(e.getMessage()));
    }
    return new LoginResult2();
  }

  /**
   * Calls disconnect, so a call here closes the admin session and stops the feed reader, then
   * returns an empty success result.
   */
  @Override
  public LoginResult2 getAccountInfo() { return disconnect(); }

  /**
   * Tears down the admin session and the feed reader; the returned result is always a plain
   * success.
   */
  public LoginResult2 disconnect() {
    // Cleared first so that if the admin reader thread fails while the socket closes, its
    // exception handler sees connected false and does not call disconnect again.
    connected=false;
    if (adminSocket != null) {
      try {
        adminWriter.write("S,REMOVE CLIENT APP," + productId + ",7.0.11\r\n");
        adminWriter.flush();
        adminSocket.close();
      }
      catch (Exception ex) {
      }
      finally {
        // The fields are nulled in finally even when the remove command or close throws; the null
        // adminReader is also what makes readAdminInput2 leave its loop.
        adminSocket = null;
        adminReader = null;
        adminWriter = null;
      }
    }

    // A failure while stopping the feed reader is printed and does not stop disconnect from
    // returning success.
    if (watcher != null) {
      try {
        watcher.stop();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return new LoginResult2();
  }
  
  
  /**
   * Returns the token at ind, or null when the reply line has too few fields; for example, a
   * three-field list with ind 3 gives null instead of throwing IndexOutOfBoundsException.
   */
  String tokenAt(List list, int ind) {
    if (list.size() <= ind) {
      return null;
    }
    return (String) list.get(ind);
  }
  
  /**
   * Searches by symbol or description, or by base symbol, filtered by exchange or by instrument
   * type, and turns each reply row into an InstrumentInfo. Searches for single-stock futures and
   * strips return an empty list without contacting the client. An IOException ends the read and
   * returns whatever was collected so far.
   */
  @Override
  public ListResponse findInstruments(String symbol, String baseSymbol, Enums.InstrumentType instrumentType, String underlying, String exchange) {
    InstrumentInfo info;
    List list = new ArrayList();

    if (Util.in(instrumentType, Enums.InstrumentType.SS_FUTURE, Enums.InstrumentType.STRIP)) {
      return new ListResponse(list);
    }

    // A null connection means newConnection2 exhausted its retries; the caller gets an empty list
    // rather than an error.
    SocketConnection conn = newConnection2();
    if (conn == null) return new ListResponse(list);

    try {
      String reqId = requestId++ + "";
      boolean exactMatch = false;

      // Request layout: SBF, then s plus the search text or d plus the base symbol (commas removed
      // so they cannot add fields), then e plus the exchange code, or t plus the type code, or an
      // empty pair, then the request id. Example: search "AAPL", no exchange, type STOCK, id 7
      // gives "SBF,s,AAPL,t,1,7".
      conn.writer.write("SBF,");

      if (Util.isEmpty(baseSymbol)) {
        // Description/symbol search
        conn.writer.write("s," + Util.replace(symbol, ",", "") + ",");
      }
      else {
        // Base symbol search
        conn.writer.write("d," + Util.replace(baseSymbol, ",", "") + ",");
      }

      // An exchange filter takes precedence over the instrument type; the exchange name is turned
      // back into its code through exchangeCodes.
      if (!Util.isEmpty(exchange)) {
        conn.writer.write("e,");
        conn.writer.write((String) exchangeCodes.get(exchange));
      }
      else if (instrumentType != null && !Util.isEmpty(instrumentTypeCode(instrumentType))) {
        conn.writer.write("t,");
        conn.writer.write(instrumentTypeCode(instrumentType));
      }
      else {
        conn.writer.write(",");
      }

      conn.writer.write("," + reqId + "\r\n");
      conn.writer.flush();

      // The loop stops on an empty line, a null line, the end marker or the no-data marker; status
      // and error lines advance the reader themselves, while data rows advance in the finally
      // block.
      String line = conn.reader.readLine();
      while (!Util.isEmpty(line)) {
        if (line.indexOf("!ENDMSG!") >= 0) {
          break;
        }
        else if (line.indexOf("!NO_DATA!") >= 0) {
          break;
        }
        else if (line.startsWith("S,") || line.startsWith("E,"))
        { // ignore status lines
          line = conn.reader.readLine();
        }
        else {
          try {
            List tokens = Util.tokenize(line, ',');
            int pos = 0;
            // Row layout: request id, a field that is skipped, the symbol, the exchange code, the
            // type code, then the description.
            String rid = tokenAt(tokens, pos++);
            if (!Util.compare(rid, reqId)) {
              Util.log.warning("IQDelegate::findInstruments() invalid request id: " + rid + " expected: " + reqId + " line: " + line);
            }
            else {
              pos++;
              String reqSymbol = tokenAt(tokens, pos++);
              // A symbol field of "E" marks an error row, which is logged and not turned into an
              // instrument.
              if (Util.compare(reqSymbol, "E")) {
                Util.log.warning(line);
              }
              else {
                // once enough results are collected, only keep symbols that start (case-insensitive) with the search symbol
                if (Util.isEmpty(symbol) || list.size() < 20 || list.size() <= 10 || Util.startsWithIgnoreCase(reqSymbol, symbol)) {
                  // Rows reach this point when the search text is empty, when fewer than 20
                  // results are held, or when the symbol starts with the search text; for example,
                  // with 25 held and search "ES", "ESH5" passes and "NQH5" does not. Adding
                  // continues while the list holds 200 or fewer, so at most 201 results are kept,
                  // and after an exact match adding stops at 100.
                  if ((!exactMatch || list.size() < 100) && (list.size() <= 200)) {
                    // An exchange code missing from exchangeNames gives a null exchange name for
                    // that instrument.
                    String exch = (String) exchangeNames.get(tokenAt(tokens, pos++));
                    String instType = tokenAt(tokens, pos++);
                    // The type from the row overwrites the instrumentType parameter itself, so a
                    // later row with an empty type field keeps the type of the row before it.
                    if (!Util.isEmpty(instType)) instrumentType = instrumentTypeFromCode(instType);
                    String desc = tokenAt(tokens, pos++);
                    String curr = "USD";
                    // Without a pointValues entry, the value comes from SymbolUtil.getMinTick
                    // applied to the search text and the current type, not to the row's own
                    // symbol.
                    double pv = pointValues.containsKey(reqSymbol) ? ((Double) pointValues.get(reqSymbol)).doubleValue() : SymbolUtil.getMinTick(symbol, instrumentType);

                    info = new InstrumentInfo(instrumentType, reqSymbol, desc, curr, exch, pv);
                    // For futures the futures root becomes the underlying, the point value looked
                    // up for that root replaces the one set above, and an expiry date is set only
                    // when SymbolUtil can work one out.
                    if (instrumentType == Enums.InstrumentType.FUTURE) {
                      String root = SymbolUtil.futuresRoot(reqSymbol);
                      info.setUnderlying(root);
                      info.setPointValue(SymbolUtil.getPointValue(root));
                      
                      Date d = SymbolUtil.getExpiryDate(root, reqSymbol, getServiceType());
                      if (d!=null) {
                        info.setExpiryDate(d);
                      }
                    }
                    list.add(info);
                    // A case-insensitive exact match turns on the 100-result limit checked above
                    // for all later rows.
                    if (!Util.isEmpty(symbol) && Util.compareIgnoreCase(reqSymbol, symbol)) {
                      exactMatch = true;
                    }
                  }
                }
              }
            }
          }
          finally {
            // Advancing in finally keeps the loop moving after rejected rows, id mismatches and
            // error rows alike.
            line = conn.reader.readLine();
          }
        }
      }
    }
    catch (IOException ex) {
      // An IOException, including a read timeout, is printed and the partial list is still
      // returned.
      ex.printStackTrace();
    }
    finally {
      // close releases the socket; every path through this method reaches it once a connection has
      // been obtained.
      conn.close();
    }
    return new ListResponse(list);
  }

  /**
   * Lists the option chain for an underlying symbol and parses each option symbol in the reply to
   * get type, strike and expiry, then applies the optional strike, type and expiry filters. Equity
   * options and futures options use different requests and different symbol layouts. An
   * IOException returns an error response and drops any partial results.
   */
  @Override
  public ListResponse findOptions(String symbol, Enums.InstrumentType instrumentType, String desc, Enums.OptionType optionType, Long expiry, Double strike,
      boolean pagingEnabled) {
    List list = new ArrayList();
    SocketConnection conn = newConnection2();
    if (conn == null) return new ListResponse(list);

    InstrumentInfo info;
    String reqId = requestId++ + "";
    // "pc" asks for both calls and puts; a CALL or PUT filter narrows the request to "c" or "p".
    String type = "pc";
    if (optionType == Enums.OptionType.CALL) type = "c";
    else if (optionType == Enums.OptionType.PUT) type = "p";

    try {
      // Equity request: CEO, the symbol, the call/put selector, the month-letter field as written,
      // empty fields, then the request id.
      String msg = "CEO," + symbol + "," + type + ",ABCDEFGHIJKLMNOPQRSTUVWX,,,,," + reqId + ",";
      if (instrumentType == Enums.InstrumentType.FUTURE_OPTION) {
        // For futures options the request carries two year digits, this year's last digit and the
        // next one, with 9 wrapping to 0; a year digit of 9 therefore sends "90".
        int digit = Util.getYear1Digit(new Date());
        int digit2 = digit + 1;
        if (digit2 > 9) digit2 -= 10;
        msg = "CFO," + symbol + "," + type + ",FGHJMNQUVXZ," + digit + "" + digit2 + ",," + reqId;
      }

      Util.log.info("IQDelegate::searchOptions() " + msg);
      conn.writer.write(msg + "\r\n");
      conn.writer.flush();

      String line = conn.reader.readLine();
      while (!Util.isEmpty(line)) {
        if (line.indexOf("!ENDMSG!") >= 0) {
          break;
        }
        else if (line.indexOf("!NO_DATA!") >= 0) {
          break;
        }
        try {
          // Status lines are skipped; error lines, whether they start with "E," or have E as a
          // later field, are logged and produce no options.
          if (line.startsWith("S,")) {
            // ignore status lines
          }
          else if (line.startsWith("E,") || line.indexOf(",E,") > 0) {
            Util.log.warning(line);
          }
          else {
            // The first field is the request id, and the two substring cuts below drop it and the
            // next field, leaving a comma-separated list in which every field is one option
            // symbol.
            String rid = line.substring(0, line.indexOf(','));
            if (!Util.compare(rid, reqId)) {
              Util.log.warning("IQDelegate::searchOptions() invalid request id: " + rid + " expected: " + reqId + " line: " + line);
            }
            else {
              line = line.substring(line.indexOf(',') + 1);
              line = line.substring(line.indexOf(',') + 1);
              List tokens = Util.tokenize(line, ',');
              for (int i = 0; i < tokens.size(); i++) {
                String optSymbol = ((String) tokens.get(i)).trim();
                double sval;
                Enums.OptionType t;
                long etime;
                // A symbol shorter than the underlying plus four characters cannot hold the
                // expiry, type and strike; ":" and empty fields are dropped without a warning.
                if (optSymbol.length() < symbol.length() + 4) {
                  // Invalid option symbol
                  if (!Util.in(optSymbol, new String[] { ":", "" })) Util.log.warning("IQDelegate::searchOptions() bad option symbol: " + optSymbol);
                }
                else {
                  double spoint = 0;
                  long time = 0;
                  Enums.OptionType dt = Enums.OptionType.PUT;
                  String ssymbol = symbol;
                  // Futures-option layout, read from the end: strike digits, a C or P, year
                  // digits, a month letter, and the future's own symbol before that. Example with
                  // underlying "ES" and "ESH25C5000": the scan stops at 'C', the year is "25", the
                  // month is "H", the strike text is "5000", which becomes 50.0, and the contract
                  // symbol is "ESH25".
                  if (instrumentType == Enums.InstrumentType.FUTURE_OPTION) {
                    int pos = optSymbol.length() - 1;
                    //Find the first Digit from the back other than the strike price and assume this to be the C or P
                    while (pos>=symbol.length() && Character.isDigit(optSymbol.charAt(pos))) {
                      pos--;
                    }
                    // The backward scan stops at the first non-digit, and that character must be C
                    // or P; otherwise the symbol is logged and skipped.
                    char optionTypeIndicator = optSymbol.charAt(pos);
                    if (optionTypeIndicator != 'C' && optionTypeIndicator != 'P') {
                      Util.log.warning("IQDelegate::searchOptions() bad option symbol(1): " + optSymbol);
                      continue;
                    }
                    t = optionTypeIndicator == 'C' ? Enums.OptionType.CALL : Enums.OptionType.PUT;
                    
                    // Skip back over the year digits; the letter before them is the future month
                    int pos2 = pos - 1;
                    // The scan stops once it reaches the underlying's length, so year digits are
                    // never taken from the underlying's own characters.
                    while (pos2>=symbol.length() && Character.isDigit(optSymbol.charAt(pos2)))
                      pos2--;
                    pos2++;
                    
                    String year = optSymbol.substring(pos2, pos);
                    String month = optSymbol.substring(pos2 - 1, pos2);
                    // The strike uses '_' as its decimal separator
                    String ss = optSymbol.substring(pos + 1);
                    ss = Util.replace(ss, "_", ".");
                    // The strike is read after '_' has been turned into '.'.
                    sval = Util.toDouble(ss);
                    // A strike with no decimal point is read as hundredths: "5000" becomes 50.0,
                    // while "50_5" would stay 50.5.
                    if (ss.indexOf('.') < 0) sval /= 100;
                    
                    // The underlying stored on the option is the full future contract symbol,
                    // everything before the C or P.
                    ssymbol = optSymbol.substring(0, pos);
                    
                    // Each month letter maps to a month number from 1 to 12, which is passed to
                    // Util.toDate with day 1 and the two-digit year plus 2000; one day, 86400000
                    // ms, is then subtracted.
                    switch (month) {
                      case "F":
                        etime = Util.toDate(Util.ESTCal, 1, 1, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "G":
                        etime = Util.toDate(Util.ESTCal, 1, 2, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "H":
                        etime = Util.toDate(Util.ESTCal, 1, 3, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "J":
                        etime = Util.toDate(Util.ESTCal, 1, 4, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "K":
                        etime = Util.toDate(Util.ESTCal, 1, 5, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "M":
                        etime = Util.toDate(Util.ESTCal, 1, 6, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "N":
                        etime = Util.toDate(Util.ESTCal, 1, 7, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "Q":
                        etime = Util.toDate(Util.ESTCal, 1, 8, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "U":
                        etime = Util.toDate(Util.ESTCal, 1, 9, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "V":
                        etime = Util.toDate(Util.ESTCal, 1, 10, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "X":
                        etime = Util.toDate(Util.ESTCal, 1, 11, Util.toInt(year) + 2000) - (86400000);
                        break;
                      case "Z":
                        etime = Util.toDate(Util.ESTCal, 1, 12, Util.toInt(year) + 2000) - (86400000);
                        break;

                      // Unknown month letters skip that symbol; the warning is rate-limited
                      // through lastUnmappedLogTime.
                      default:
                        if (System.currentTimeMillis() - lastUnmappedLogTime > 60000) {
                          lastUnmappedLogTime = System.currentTimeMillis();
                          Util.log.warning("IQDelegate::searchOptions() unmapped future month code: " + month + " " + optSymbol);
                        }
                        continue;
                    }
                  }
                  else {
                    // Equity-option layout after the underlying: any leading non-digits are
                    // dropped (at least one character always stays), then two year digits, two day
                    // digits, one letter for month and type, and the strike. Example:
                    // "AAPL2517A150" for "AAPL" gives the suffix "2517A150", year 25 plus 2000,
                    // day 17, letter A, and strike 150.
                    String suffix = optSymbol.substring(symbol.length());
                    while (suffix.length() > 1 && !Character.isDigit(suffix.charAt(0)))
                      suffix = suffix.substring(1);

                    // The strike is everything after the fifth suffix character, read as a plain
                    // number with no scaling.
                    sval = Util.toDouble(suffix.substring(5));
                    // A strike filter is applied here before the date fields are parsed, so
                    // non-matching symbols are skipped early.
                    if (strike != null && sval != strike.doubleValue()) continue;
                    int year = Util.toInt(suffix.substring(0, 2)) + 2000;
                    int date = Util.toInt(suffix.substring(2, 4));
                    int mon = 0;
                    // Letters A to L are calls for month indexes 0 to 11, and M to X are puts for
                    // the same indexes; for example, "C" is a call with index 2 and "O" is a put
                    // with index 2.
                    String month = suffix.substring(4, 5);
                    switch (month) {
                      case "A":
                        mon = 0;
                        t = Enums.OptionType.CALL;
                        break;
                      case "B":
                        mon = 1;
                        t = Enums.OptionType.CALL;
                        break;
                      case "C":
                        mon = 2;
                        t = Enums.OptionType.CALL;
                        break;
                      case "D":
                        mon = 3;
                        t = Enums.OptionType.CALL;
                        break;
                      case "E":
                        mon = 4;
                        t = Enums.OptionType.CALL;
                        break;
                      case "F":
                        mon = 5;
                        t = Enums.OptionType.CALL;
                        break;
                      case "G":
                        mon = 6;
                        t = Enums.OptionType.CALL;
                        break;
                      case "H":
                        mon = 7;
                        t = Enums.OptionType.CALL;
                        break;
                      case "I":
                        mon = 8;
                        t = Enums.OptionType.CALL;
                        break;
                      case "J":
                        mon = 9;
                        t = Enums.OptionType.CALL;
                        break;
                      case "K":
                        mon = 10;
                        t = Enums.OptionType.CALL;
                        break;
                      case "L":
                        mon = 11;
                        t = Enums.OptionType.CALL;
                        break;

                      case "M":
                        mon = 0;
                        t = Enums.OptionType.PUT;
                        break;
                      case "N":
                        mon = 1;
                        t = Enums.OptionType.PUT;
                        break;
                      case "O":
                        mon = 2;
                        t = Enums.OptionType.PUT;
                        break;
                      case "P":
                        mon = 3;
                        t = Enums.OptionType.PUT;
                        break;
                      case "Q":
                        mon = 4;
                        t = Enums.OptionType.PUT;
                        break;
                      case "R":
                        mon = 5;
                        t = Enums.OptionType.PUT;
                        break;
                      case "S":
                        mon = 6;
                        t = Enums.OptionType.PUT;
                        break;
                      case "T":
                        mon = 7;
                        t = Enums.OptionType.PUT;
                        break;
                      case "U":
                        mon = 8;
                        t = Enums.OptionType.PUT;
                        break;
                      case "V":
                        mon = 9;
                        t = Enums.OptionType.PUT;
                        break;
                      case "W":
                        mon = 10;
                        t = Enums.OptionType.PUT;
                        break;
                      case "X":
                        mon = 11;
                        t = Enums.OptionType.PUT;
                        break;

                      default:
                        if (System.currentTimeMillis() - lastUnmappedLogTime > 60000) {
                          lastUnmappedLogTime = System.currentTimeMillis();
                          Util.log.warning("IQDelegate::searchOptions() unmapped month code: " + month + " " + suffix + " " + optSymbol);
                        }
                        continue;
                    }
                    
                    // Here the month is a 0-based index, passed with the day and year parsed from
                    // the suffix.
                    etime = Util.toDate(Util.ESTCal, date, mon, year);
                  }
                  // Filters shared by both layouts: an exact strike match, the option type, and
                  // the expiry compared as formatted EST calendar days, so expiries on the same
                  // day match whatever their time of day.
                  if (strike != null && sval != strike.doubleValue()) continue;
                  if (optionType != null && optionType != t) continue;
                  if (expiry != null && !Util.compare(Util.formatMMDDYYYYEST(expiry.longValue()), Util.formatMMDDYYYYEST(etime))) continue;
                  // Every option is built in USD with a 0.01 tick; the underlying is the search
                  // symbol for equity options and the contract symbol for futures options.
                  info = InstrumentInfo.ofOption(instrumentType, ssymbol, optSymbol, desc, "USD", 0.01, t, sval, etime);
                  list.add(info);
                }
              }
            }
          }
        }
        finally {
          line = conn.reader.readLine();
        }
      }
    }
    catch (IOException ex) {
      // Unlike findInstruments, an IOException here returns an error response, and rows already
      // parsed are dropped.
      ex.printStackTrace();
      return new ListResponse(ErrorCodes.E_FENLABEX_SEARCH_IO.format(ex.getMessage()));
    }
    finally {
      conn.close();
    }
    return new ListResponse(list);
  }

  /**
   * On each heartbeat, requests up to 200 news headlines for the calendar day of now and registers
   * each one in NewsDirectory. Lines may carry an "LN," prefix, which is removed before the line
   * is read. Lines with fewer than six CSV fields are logged and skipped, and no connection means
   * nothing happens for this heartbeat.
   */
  @Override
  public void onHeartbeat(long now) {
    SocketConnection conn = newConnection2();
    if (conn == null) return;
    try {
      // The date is formatted as yyyyMMdd; the t flag and the limit of 200 are sent unchanged on
      // every heartbeat.
      conn.writer.write("NHL,,,t,200," + Util.formatDate(now, "yyyyMMdd") + ",\r\n");
      conn.writer.flush();
      String line = conn.reader.readLine();
      while (!Util.isEmpty(line)) {
        if (line.indexOf("!ENDMSG!") >= 0) {
          break;
        }
        try {
          if (line.startsWith("LN,")) line = line.substring(3);
          if (Util.startsWithIgnoreCase(line, "S,CURRENT PROTOCOL")) {
            // Ignore this line
          }
          else if (Util.startsWithIgnoreCase(line, "E,")) {
            Util.log.warning("IQDelegate::requestHistoricalNews() error: " + line);
          }
          else {
            // CsvUtil.splitFields is used here instead of Util.tokenize; field 1 is the source
            // code, 2 the headline, 3 the story id, 4 the timestamp and 5 the value passed next to
            // it to NewsDirectory.register.
            List fields = CsvUtil.splitFields(line);
            if (fields.size() < 6) {
              Util.log.warning("FenlaBexService::requestHistoricalNews() unrecognized news line: " + line);
            }
            else {
              String code = (String) fields.get(1);
              String headline = (String) fields.get(2);
              String id = (String) fields.get(3);
              // ':' in the story id is replaced by '|' before the headline is registered.
              id = Util.replace(id, ":", "|");
              // If the timestamp does not parse as yyyyMMddHHmmss in EST, the headline is
              // registered with the current time instead.
              long timestamp = getCurrentTime();
              try {
                timestamp = Util.parseDate((String) fields.get(4), "yyyyMMddHHmmss", Util.EST).getTime();
              }
              catch (ParseException ex) {
                Util.log.warning("FenlaBexService::requestHistoricalNews() bad timestamp: " + (String) fields.get(4));
                ex.printStackTrace();
              }
              NewsDirectory.register(id, headline, (String) fields.get(5), timestamp, code, "", "", getServiceType());
            }

          }
        }
        finally {
          line = conn.reader.readLine();
        }
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    finally {
      conn.close();
    }
  }

  /**
   * Fetches the text of one news story, with symbol used as the story id, joins its lines with
   * CRLF, removes the <BEGIN> and <END> markers, caches the text under "symbol:uid" and returns
   * it. Example: lines "<BEGIN>Hello" and "World<END>" are joined as "<BEGIN>Hello\r\nWorld<END>"
   * and returned as "Hello\r\nWorld".
   */
  @Override
  public TextStatus validateAccount(String symbol, String uid) {
    SocketConnection conn = newConnection2();
    if (conn == null) return new TextStatus(false, ErrorCodes.E_FENLABEX_SEARCH_IO.format());
    try {
      conn.writer.write("NSY," + symbol + ",t,,\r\n");
      conn.writer.flush();
      String line = conn.reader.readLine();
      // first keeps CRLF out of the text before the first line, so separators go only between
      // lines.
      boolean first = true;
      String story = "";
      // Unlike the other readers this loop runs until a null line or the end marker, so blank
      // lines inside the story are kept as empty lines.
      while (line != null) {
        if (line.indexOf("!ENDMSG!") >= 0) break;
        try {

          if (line.startsWith("LN,")) line = line.substring(3);
          if (line.startsWith("S,CURRENT")) {
            // ignore status
          }
          else if (Util.startsWithIgnoreCase(line, "E,")) {
            Util.log.warning("IQDelegate::getNewsStory() " + symbol + " error: " + line);
          }
          else {
            if (first) {
              first = false;
            }
            else {
              story += "\r\n";
            }
            if (line.startsWith("LN,")) line = line.substring(3);
            story += line;
          }
        }
        finally {
          line = conn.reader.readLine();
        }
      }

      // A story that is nothing but the begin marker becomes an empty string.
      if (Util.compare(story, "<BEGIN>")) {
        story = "";
      }
      if (story.indexOf("<END>") >= 0) story = Util.stripTrailing(story, "<END>");
      if (story.startsWith("<BEGIN>")) story = story.substring(7);
      // Cache writes hold newsCache's monitor because several lookups can run at the same time.
      synchronized (newsCache) {
        newsCache.put(symbol + ":" + uid, story);
      }
      return new TextStatus(story);
    }
    catch (IOException ex) {
      ex.printStackTrace();
      return new TextStatus(false, ErrorCodes.E_FENLABEX_SEARCH_IO.format());
    }
    finally {
      conn.close();
    }
  }

  /**
   * Returns daily or intraday bars for info between startTime and endTime. Non-intraday sizes use
   * a daily request with yyyyMMdd bounds; intraday sizes use an interval request with the bar
   * length in seconds and EST date-time bounds, and those results are sorted. Prices are
   * multiplied by the price magnifier and normalized. An unauthorized error becomes an MWException
   * whose message is returned; any other exception returns a generic market-data error.
   */
  @Override
  public ServiceListResult getBars4(InstrumentInfo info, BarSize barSize, long startTime, long endTime, boolean fetchAll) {

    // The formatters are built on each call because SimpleDateFormat is not thread-safe; all of
    // them use the EST time zone.
    SimpleDateFormat minFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
    minFormat.setTimeZone(Util.EST);
    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    parser.setTimeZone(Util.EST);
    SimpleDateFormat parser2 = new SimpleDateFormat("yyyy-MM-dd");
    parser2.setTimeZone(Util.EST);
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    dayFormat.setTimeZone(Util.EST);

    long ct = getCurrentTime();
    long et = Util.getNextDayMidnight(ct);
    // An end time in the future becomes midnight at the start of the next day, and a start time
    // after the end is moved to the end, so the request never has start > end.
    if (endTime > ct) endTime = et;
    if (startTime > endTime) startTime = endTime;
    String sym = info.getSymbol();

    List bars = new ArrayList();

    SocketConnection conn = newConnection2();
    if (conn == null) return new ServiceListResult(ErrorCodes.E_FENLABEX_MKT_DATA_IO.format());
    String reqId = requestId++ + "";
    try {
      if (!barSize.isIntraday()) {
        // historical
        String msg = "HDT,%s,%s,%s,,1,%s,,0\r\n".formatted(sym, dayFormat.format(new Date(startTime)), dayFormat.format(new Date(endTime)), reqId);
        // Daily request fields: symbol, first and last day, an empty field, 1, the request id, an
        // empty field, and 0.
        conn.writer.write(msg);
        conn.writer.flush();
        String line = conn.reader.readLine();
        String err = "";
        while (!Util.isEmpty(line)) {
          if (line.indexOf("!ENDMSG!") >= 0) break;
          if (line.indexOf("!NO_DATA!") >= 0) break;
          else if (line.startsWith("E,")) {
            Util.log.warning("IQDelegate::getBars(2) error: " + line);
            err = line;
            break;
          }
          try {
            if (line.startsWith("S,")) { // Status
            }
            else {
              // Daily row layout: request id, a skipped field, the date (yyyy-MM-dd), open, high,
              // low, close, volume, and an optional open interest that defaults to 0.
              List tokens = Util.tokenize(line, ',');
              int pos = 0;
              String rid = (String) tokens.get(pos++);
              pos++;
              if (!Util.compare(rid, reqId)) {
                Util.log.warning("IQDelegate::getBars(2) invalid request id: " + rid + " expected: " + reqId + " " + sym + ":" + barSize + " line: " + line);
              }
              else {
                long time = 0;
                String ts = (String) tokens.get(pos++);
                try {
                  time = parser2.parse(ts).getTime();
                }
                catch (Exception ex) {
                  Util.log.warning("IQDelegate::getBars(2) invalid timestamp: " + sym + " ts: " + ts + " line: " + line);
                  // continue inside the try still runs the finally block, so the reader moves past
                  // a row with a bad date.
                  continue;
                }
                if (time != 0) {

                  // Only a magnifier above 1 scales prices; for example, 0.5 with a magnifier of
                  // 100 becomes 50 before normalizeFloatPrice.
                  float pm = 1;
                  if (info.getPriceMagnifier() > 1) {
                    pm = (float) info.getPriceMagnifier();
                  }
                  float open = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                  float high = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                  float low = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                  float close = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                  float vol = Util.toFloat((String) tokens.get(pos++));
                  int oi = tokens.size() > pos ? Util.toInt((String) tokens.get(pos++)) : 0;
                  bars.add(ChartUtil.createBar(barSize, time, open, high, low, close, vol, oi, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0));
                }

              }
            }
          }
          finally {
            line = conn.reader.readLine();
          }
        }
        // After the loop, err holds the first error line, if any; checkError2 throws only when
        // that text contains "unauthorized", and any other error is logged.
        checkError2(err, info);
      }
      else {
        // intraday
        String msg = "HIT,%s,%d,%s,%s,,,,1,%s,,s,1\r\n".formatted(sym, barSize.getIntervalSeconds(), minFormat.format(new Date(startTime)), minFormat.format(new Date(endTime)), reqId);
        // Intraday request fields: symbol, the bar length in seconds, start and end in yyyyMMdd
        // HHmmss EST, several empty fields, 1, the request id, an empty field, s, and 1.
        conn.writer.write(msg);
        conn.writer.flush();
        String line = conn.reader.readLine();
        String err = "";
        while (!Util.isEmpty(line)) {
          if (line.indexOf("!ENDMSG!") >= 0) break;
          else if (line.indexOf("!NO_DATA!") >= 0) break;
          else if (line.startsWith("E,")) {
            err = line;
            Util.log.warning("IQDelegate::getBars(1) error: " + line);
            break;
          }
          try {
            if (line.startsWith("S,")) { // Status
            }
            else {
              List tokens = Util.tokenize(line, ',');
              int pos = 0;
              // Intraday row layout: request id, a skipped field, the time (yyyy-MM-dd HH:mm:ss),
              // open, high, low, close, then two volume fields.
              String rid = (String) tokens.get(pos++);
              if (!Util.compare(rid, reqId)) {
                Util.log.warning("IQDelegate::getHistoricalData() invalid request id: " + rid + " expected: " + reqId + " " + sym + ":" + barSize + " line: " + line);
                // On an id mismatch this readLine discards one more line, and the finally block
                // then reads another, so two lines are consumed.
                conn.reader.readLine();
              }
              else {
                pos++;
                long time = 0;
                String ts = (String) tokens.get(pos++);
                try {
                  time = parser.parse(ts).getTime();
                }
                catch (Exception ex) {
                  Util.log.warning("IQDelegate::getHistoricalData() invalid timestamp: " + sym + " ts: " + ts + " line: " + line);
                  continue;
                }
                if (time != 0) {
                  float pm = 1;
                  if (info.getPriceMagnifier() > 1) {
                    pm = (float) info.getPriceMagnifier();
                  }
                  float open = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                  float high = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                  float low = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                  float close = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                  float tickVol = Util.toFloat((String) tokens.get(pos++));
                  float vol = Util.toFloat((String) tokens.get(pos++));
                  // When the second volume field is 0, the first volume field is used in its
                  // place.
                  if (vol == 0) {
                    vol = tickVol;
                  }
                  bars.add(ChartUtil.createBar(barSize, time, open, high, low, close, vol, 0, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0));
                }
              }
            }
          }
          finally {
            line = conn.reader.readLine();
          }
        }
        // Intraday bars are sorted with Util.sort before they are returned.
        Util.sort(bars);
        checkError2(err, info);
      }
    }
    catch (MWException e) {
      return new ServiceListResult(e.getMessage());
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return new ServiceListResult(ErrorCodes.E_FENLABEX_MKT_DATA_IO.format());
    }
    finally {
      conn.close();
    }

    return new ServiceListResult(bars);
  }

  /**
   * Returns trades for info between startTime and endTime by paging backward from endTime, one
   * request per page. A range that ends more than 180 days before now returns an empty success
   * result without a request. Prices are scaled by the magnifier as in getBars4, and an
   * unauthorized error becomes a result carrying the MWException message.
   */
  @Override
  public TickResult getTicks(InstrumentInfo info, long startTime, long endTime) {
    long now = getCurrentTime();
    // 180 days of 86400000 ms each; the L suffix keeps the product in long arithmetic.
    long sixMonthAgo = now - (86400000L * 180);
    //Do not fetch any tick data if the range ends more than 6 months ago.
    if (endTime < sixMonthAgo) return new TickResult(true);

    SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
    dtFormat.setTimeZone(Util.EST);
    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    parser.setTimeZone(Util.EST);
    String symbol = info.getSymbol();

    float pm = 1;
    if (info.getPriceMagnifier() > 1) {
      pm = (float) info.getPriceMagnifier();
    }

    List list = new ArrayList();
    TickData data = null;
    SocketConnection conn = newConnection2();
    if (conn == null) return new TickResult(ErrorCodes.E_FENLABEX_MKT_DATA_IO.format());
    try {
      // start is the upper bound of the next page; each page moves it back to the earliest tick
      // the page kept.
      long start = endTime;
      int maxCount = 0;
      int defaultCount = 100000;
      long period = endTime - startTime;
      // Choose the request size from the length of the time range
      if (period < (60000 * 5)) defaultCount = 1000;
      else if (period < (3600000)) defaultCount = 10000;
      else if (period < (3600000 * 6)) defaultCount = 20000;
      // At most 1000 pages are requested. The page size depends on the whole range: under 5
      // minutes 1000 ticks, under 1 hour 10000, under 6 hours 20000, otherwise 100000; for
      // example, a 30-minute range asks for 10000 per page.
      while (start > startTime && maxCount < 1000) {
        List trades = new ArrayList(defaultCount);
        maxCount++;
        String reqId = requestId++ + "";
        // Tick request fields: symbol, an empty field, the page end as yyyyMMdd HHmmss EST, the
        // page size, empty fields, 1, and the request id.
        String msg = "HTT,%s,,%s,%d,,,1,%s,\r\n".formatted(symbol, dtFormat.format(new Date(start)), defaultCount, reqId);
        conn.writer.write(msg);
        conn.writer.flush();
        String line = conn.reader.readLine();
        String err = "";
        TickData firstData = null;
        TickData previousData = null;
        long firstTick = 0;
        while (!Util.isEmpty(line)) {
          if (line.indexOf("!ENDMSG!") >= 0) break;
          else if (line.indexOf("!NO_DATA!") >= 0) break;
          else if (line.startsWith("E,")) {
            // The error text is stored without its "E," prefix so the check below can look for
            // "Invalid symbol" at the start.
            err = line.substring(2);
            break;
          }
          try {
            if (line.startsWith("S,")) { // Status
            }
            else {
              List tokens = Util.tokenize(line, ',');
              int pos = 0;
              String rid = (String) tokens.get(pos++);
              if (!Util.compare(rid, reqId)) {
                Util.log.warning("IQDelegate::getTimeAndSales() invalid request id: " + rid + " expected: " + reqId + " " + symbol + " line: " + line);
              }
              else {
                // Row layout after the request id and a skipped field: time, last price, last
                // size, total volume, bid, ask, open interest, trade type, exchange code, bid
                // size, and an ask-side indicator.
                pos++;
                long time = 0;
                String ts = (String) tokens.get(pos++);
                // keep at most millisecond precision
                try {
                  // Fractions longer than three digits are cut to milliseconds, so that ".123456"
                  // becomes ".123" and matches the .SSS pattern.
                  int ind = ts.lastIndexOf('.');
                  if (ind > 0 && ind < ts.length() - 4) {
                    ts = ts.substring(0, ind + 4);
                  }
                  time = parser.parse(ts).getTime();
                }
                catch (Exception ex) {
                  Util.log.warning("IQDelegate::getTimeAndSales() invalid timestamp: " + symbol + " ts: " + ts + " line: " + line);
                  // A row with a bad timestamp consumes this extra line, and the finally block
                  // reads one more before the loop continues.
                  conn.reader.readLine();
                  continue;
                }
                float last = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                float lastSize = Util.toFloat((String) tokens.get(pos++));
                long totVol = Util.toLong((String) tokens.get(pos++));
                float bid = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                float ask = info.normalizeFloatPrice(Util.toFloat((String) tokens.get(pos++)) * pm);
                long openInt = Util.toLong((String) tokens.get(pos++));
                String typeInd = (String) tokens.get(pos++);
                // Trades whose type field is S or O are left out.
                if (Util.in(typeInd, new String[] { "S", "O" })) continue;
                String exch = (String) tokens.get(pos++);
                
                // The exchange code becomes its name through exchangeNames; an unknown code gives
                // null.
                if (!Util.isEmpty(exch))
                  exch = (String) exchangeNames.get(exch);
                String bidSize = (String) tokens.get(pos++);
                int askSize = Util.toInt((String) tokens.get(pos++));

                TickData tick = TickFactory.createTick(last, lastSize, bid, ask, time);
                tick.setExchange(exch);
                // An indicator of 1 or 2 sets the ask flag directly; any other value makes the
                // tick take its flag from the tick read just before it.
                if (askSize == 1) {
                  tick.setAskTick(true);
                }
                else if (askSize == 2) {
                  tick.setAskTick(false);
                }
                // Set the ask tick indicator based on previous tick
                else if (previousData != null) {
                  tick.updateAskTick(previousData);
                }
                // The first tick of a page sets a padding point one second after its rounded time,
                // and ticks before that point are skipped. For example, if roundSecond gives
                // 10:00:00.000 for the first tick, ticks before 10:00:01.000 are skipped, and the
                // first one at or after it becomes firstData.
                if (firstData == null) {
                  // skip ticks within the first second of the response
                  if (firstTick == 0) firstTick = Util.roundSecond(tick.getTime()) + 1000L;
                  // make sure this tick time is not earlier than our padding time
                  if (tick.getTime() >= firstTick) {
                    firstData = tick;
                    // Only ticks strictly before start are kept, so a tick at the page boundary is
                    // not added twice across pages.
                    if (tick.getTime() < start) trades.add(tick);
                  }
                }
                else {
                  if (tick.getTime() < start) trades.add(tick);
                }
                previousData = tick;
              }
            }
          }
          finally {
            line = conn.reader.readLine();
          }
        }
        // An "Invalid symbol" error ends paging through the checks below without being
        // treated as an error. Other errors go to checkError2, which may throw to report an
        // unauthorized symbol.
        if (!Util.startsWithIgnoreCase(err, "Invalid symbol")) {
          // checkError2 throws an MWException for unauthorized errors, which ends the whole fetch
          // with that message.
          checkError2(err, info);
        }
        // Paging stops when a page yields no tick past the padding point or keeps no trades.
        if (firstData == null) break;
        start = firstData.getTime();
        if (Util.isEmpty(trades)) break;
        // Each page is inserted ahead of the pages already collected.
        list.addAll(0, trades);
      }
    }
    catch (MWException e) {
      return new TickResult(e.getMessage());
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return new TickResult(ErrorCodes.E_FENLABEX_MKT_DATA_IO.format());
    }
    finally {
      conn.close();
    }

    return new TickResult(list);
  }

  /**
   * Passes level 1 and level 2 adds and removals to the feed reader, adds first and then removals;
   * the two news lists are not used here.
   */
  @Override
  public void onListsUpdated(List add1, List rem1, List add2, List rem2, List addNews, List remNews) {

    for (InstrumentInfo i : (List<InstrumentInfo>) add1) {
      watcher.subscribeLevel1(i);
    }

    for (InstrumentInfo i : (List<InstrumentInfo>) add2) {
      watcher.subscribeLevel2(i);
    }

    for (InstrumentInfo i : (List<InstrumentInfo>) rem1) {
      watcher.unsubscribeLevel1(i);
    }

    for (InstrumentInfo i : (List<InstrumentInfo>) rem2) {
      watcher.unsubscribeLevel2(i);
    }
    
  }
  
  
  /**
   * Runs on the admin reader thread started by login, reading status lines until the stream ends
   * or disconnect nulls adminReader. It keeps connected, clientConnected and serverVersion up to
   * date and wakes the login wait on connSync after each connection change.
   */
  private void readAdminInput2() {
    if (adminReader == null) return;
    try {
      String line = adminReader.readLine();
      while (line != null && adminReader != null) {

        // A server disconnect while connected clears the flag and calls shutdown; the notifyAll
        // runs in either case so a login wait can check the flag again.
        if (line.equalsIgnoreCase("S,SERVER DISCONNECTED")) {
          if (connected) {
            connected = false;
            shutdown();
          }
          synchronized (connSync) {
            connSync.notifyAll();
          }
        }
        else if (line.equalsIgnoreCase("S,SERVER CONNECTED")) {
          if (!connected) {
            connected = true;
          }
          synchronized (connSync) {
            connSync.notifyAll();
          }
        }
        else if (line.equalsIgnoreCase("S,KEYOK")) {
          // nothing to do
        }
        else if (Util.startsWithIgnoreCase(line, "S,CURRENT PROTOCOL")) {
          // The third field of the CURRENT PROTOCOL line is stored as the client version, provided
          // the line has more than two fields.
          List tokens = Util.tokenize(line, ',');
          if (tokens.size() > 2) {
            serverVersion = (String) tokens.get(2);
            Util.log.info("IQDelegate::readAdminInput() Client Version: " + serverVersion);
          }
        }
        else if (line.startsWith("S,STATS") && registered) {
          List tokens = Util.tokenize(line, ',');
          // A STATS line counts only with at least 14 fields; field 12 equal to "Connected",
          // ignoring case, sets clientConnected and wakes the login wait.
          if (tokens.size() >= 14) {
            String core = (String) tokens.get(12);
            if (Util.compareIgnoreCase(core, "Connected")) {
              clientConnected = true;
              synchronized (connSync) {
                connSync.notifyAll(); // Tell the main thread to continue
              }
            }
          }
        }
        // adminReader is checked again because disconnect on another thread can null it while this
        // line is being handled.
        if (adminReader != null) line = adminReader.readLine();
      }
    }
    catch (Exception e) {
      // A read failure during a live session is printed and leads to disconnect; a failure after
      // disconnect has already cleared connected is ignored.
      if(connected) {
        e.printStackTrace();
        disconnect();
      }
      // Waiters are woken on any failure, so a macOS login does not wait out its full deadline
      // after the reader has died.
      synchronized (connSync) {
        connSync.notifyAll();
      }
    }
  }
  
  /**
   * Maps an instrument type to the numeric type code used in search requests; types that are not
   * listed give null, which findInstruments treats as no type filter.
   */
  static String instrumentTypeCode(Enums.InstrumentType type) {
    String code = null;
    switch (type) {
      case STOCK:
        code = "1";
        break;
      case OPTION:
        code = "2";
        break;
      case MUTUAL_FUND:
        code = "3";
        break;
      case MM_FUND:
        code = "4";
        break;
      case BOND:
        code = "5";
        break;
      case INDEX:
        code = "6";
        break;
      case MKTSTATS:
        code = "7";
        break;
      case FUTURE:
        code = "8";
        break;
      case FUTURE_OPTION:
        code = "9";
        break;
      case SPREAD:
        code = "10";
        break;
      case SPOT:
        code = "11";
        break;
      case FORWARD:
        code = "12";
        break;
      case CALC:
        code = "13";
        break;
      case STRIP:
        code = "14";
        break;
      case SS_FUTURE:
        code = "15";
        break;
      case CASH:
        code = "16";
        break;
      case FUTDEPTH:
        code = "17";
        break;
      case PRECMTL:
        code = "18";
        break;
      case SPRDEPTH:
        code = "19";
        break;
      case EQTYDEPTH:
        code = "20";
        break;
      case ICSSPREAD:
        code = "21";
        break;
      case STRATSPREAD:
        code = "22";
        break;
      case TREASURIES:
        code = "23";
        break;
      case SWAPS:
        code = "24";
        break;
    }
    return code;
  }
  
  /**
   * Reverse of instrumentTypeCode; an empty code or one that is not listed gives null.
   */
  static Enums.InstrumentType instrumentTypeFromCode(String code) {
    if (Util.isEmpty(code)) return null;
    Enums.InstrumentType info = null;
    switch (code) {
      case "1":
        info = Enums.InstrumentType.STOCK;
        break;
      case "2":
        info = Enums.InstrumentType.OPTION;
        break;
      case "3":
        info = Enums.InstrumentType.MUTUAL_FUND;
        break;
      case "4":
        info = Enums.InstrumentType.MM_FUND;
        break;
      case "5":
        info = Enums.InstrumentType.BOND;
        break;
      case "6":
        info = Enums.InstrumentType.INDEX;
        break;
      case "7":
        info = Enums.InstrumentType.MKTSTATS;
        break;
      case "8":
        info = Enums.InstrumentType.FUTURE;
        break;
      case "9":
        info = Enums.InstrumentType.FUTURE_OPTION;
        break;
      case "10":
        info = Enums.InstrumentType.SPREAD;
        break;
      case "11":
        info = Enums.InstrumentType.SPOT;
        break;
      case "12":
        info = Enums.InstrumentType.FORWARD;
        break;
      case "13":
        info = Enums.InstrumentType.CALC;
        break;
      case "14":
        info = Enums.InstrumentType.STRIP;
        break;
      case "15":
        info = Enums.InstrumentType.SS_FUTURE;
        break;
      case "16":
        info = Enums.InstrumentType.CASH;
        break;
      case "17":
        info = Enums.InstrumentType.FUTDEPTH;
        break;
      case "18":
        info = Enums.InstrumentType.PRECMTL;
        break;
      case "19":
        info = Enums.InstrumentType.SPRDEPTH;
        break;
      case "20":
        info = Enums.InstrumentType.EQTYDEPTH;
        break;
      case "21":
        info = Enums.InstrumentType.ICSSPREAD;
        break;
      case "22":
        info = Enums.InstrumentType.STRATSPREAD;
        break;
      case "23":
        info = Enums.InstrumentType.TREASURIES;
        break;
      case "24":
        info = Enums.InstrumentType.SWAPS;
        break;
    }
    return info;
  }


  /**
   * Asks the client for its exchange list and adds each code and name pair to the static maps,
   * overwriting seeded entries with the same code. Lines are code,name; an error line is logged
   * and ends the load, status lines are skipped, and reading stops at an empty line or the end
   * marker.
   */
  private void loadExchanges() {
    SocketConnection conn = newConnection2();
    try {
      conn.writer.write("SLM,\r\n");
      conn.writer.flush();
      String line = conn.reader.readLine();
      while (!Util.isEmpty(line) && !line.startsWith("!ENDMSG!")) {
        List tokens = Util.tokenize(line, ',');
        String code = (String) tokens.get(0);
        if (Util.compare(code, "E")) {
          Util.log.warning(line);
          return;
        }
        else if (Util.compare(code, "S")) {
          line = conn.reader.readLine();
          continue;
        }

        String name = (String) tokens.get(1);
        // The end marker can also arrive as the second field of a line, which stops the load as
        // well.
        if (name.startsWith("!ENDMSG!")) break;
        mapExchange(code, name);
        line = conn.reader.readLine();
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    finally {
      conn.close();
    }
  }
  
  
  /**
   * Tries to connect to the fixed admin port, then sleeps one second after each failure; it
   * returns true on the first accepted connection and false after 45 failed attempts, about 45
   * seconds plus connect time.
   */
  private boolean waitForAdminPort() {
    int count = 0;
    while (true) {
      try {
        Socket s = new Socket(InetAddress.getByName("127.0.0.1"), adminPort);
        Util.close(s);
        return true;
      }
      catch (Exception e) {}
      try {
        Thread.sleep(1000);
      }
      catch (Exception ex) {}
      count++;
      if (count >= 45) {
        return false;
      }
    }
  }

  /**
   * Empty messages and the bare no-data marker are ignored. A message containing "unauthorized" in
   * any case throws MWException with E_SYMBOL_NOT_AUTHORIZED and the symbol, and any other message
   * is logged as unhandled.
   */
  private void checkError2(String msg, InstrumentInfo info) throws MWException {
    if (!Util.isEmpty(msg) && !Util.compare(msg, "!NO_DATA!")) {
      if (msg.indexOf("Invalid symbol") >= 0) {
      }
      if (msg.toUpperCase().indexOf("UNAUTHORIZED")>=0) {
        throw new MWException(ErrorCodes.E_SYMBOL_NOT_AUTHORIZED, info.getSymbol());
      }
      Util.log.warning("IQDelegate::checkError() Unhandled Error: " + msg);
    }
  }

  /**
   * Counts a slot against maxConnections, then opens a lookup socket with the read timeout;
   * callers close the returned SocketConnection in a finally block. At the limit, the caller waits
   * on connectionLock for a notify before taking the slot.
   */
  SocketConnection newConnection2() {
    synchronized (connectionLock) {
      if (connectionCount >= maxConnections) {
        Util.log.warning("IQDelegate::newConnection() max connections reached, waiting for next available connection");
        try {
          connectionLock.wait();
        }
        catch (Exception ex) {
        }
        Util.log.warning("IQDelegate::newConnection() new connection available:  " + connectionCount);
      }
      connectionCount++;
    }

    IOException ex = null;
    // Up to 10 connect attempts are made, with a 10-second sleep after each failure, so a call can
    // block for about 100 seconds before giving up.
    for (int i = 0; i < 10; i++) {
      try {
        Socket s = new Socket(InetAddress.getByName("127.0.0.1"), lookupPort);
        s.setSoTimeout(timeoutMillis);
        return new SocketConnection(this, s);
      }
      catch (IOException e) {
        Util.log.severe("IQDelegate::newConnection() open: " + connectionCount + " " + e.getMessage());
        ex = e;
      }
      try {
        Thread.sleep(10000);
      }
      catch (Exception e2) {
      }
    }
    // If every attempt fails, the slot is released and one waiting caller is notified before null
    // is returned.
    synchronized (connectionLock) {
      connectionCount--;
      if (connectionCount < maxConnections) {
        connectionLock.notify();
      }
    }
    if (ex != null) {
      Util.log.severe("IQDelegate::newConnection() unable gto get new connection: " + ex.getMessage());
    }
    return null;
  }
  
  
  /**
   * Stores the pair in both maps; a later call with the same code replaces its name, but the old
   * name stays in exchangeCodes.
   */
  static void mapExchange(String code, String name) {
    exchangeNames.put(code, name);
    exchangeCodes.put(name, code);
  }
  
  
    /**
     * Static, so every delegate shares these maps; the static block fills them at class load, and
     * loadExchanges adds to them at each login.
     */
    static Map exchangeCodes = new HashMap();
    static Map exchangeNames = new HashMap();
    static {
      mapExchange("1", "NMS");
      mapExchange("2", "SMCAP");
      mapExchange("3", "OTC");
      mapExchange("4", "OTCBB");
      mapExchange("5", "NASDAQ");
      mapExchange("6", "NYSE_AMEX");
      mapExchange("7", "NYSE");
      mapExchange("8", "CHX");
      mapExchange("9", "PHLX");
      mapExchange("10", "NSX");
      mapExchange("11", "ARCA");
      mapExchange("12", "BX");
      mapExchange("13", "CBOE");
      mapExchange("14", "OPRA");
      mapExchange("15", "NASD_ADF");
      mapExchange("16", "ISE");
      mapExchange("17", "BOX");
      mapExchange("18", "BATS");
      mapExchange("20", "PBOT");
      mapExchange("21", "NGSM");
      mapExchange("27", "DTN");
      mapExchange("30", "CBOT");
      mapExchange("31", "DJ");
      mapExchange("32", "CFE");
      mapExchange("33", "KCBOT");
      mapExchange("34", "CME");
      mapExchange("35", "MGE");
      mapExchange("36", "NYMEX");
      mapExchange("37", "COMEX");
      mapExchange("38", "ICEFU");
      mapExchange("39", "NYLMD");
      mapExchange("40", "NYMEX_ECM");
      mapExchange("41", "NYMEX_MTF");
      mapExchange("42", "CBOTMINI");
      mapExchange("43", "CMEMINI");
      mapExchange("44", "USFE");
      mapExchange("45", "NYMEXMINI");
      mapExchange("46", "GREENX");
      mapExchange("47", "CLEARPORT");

      mapExchange("50", "TSE");
      mapExchange("51", "MSE");
      mapExchange("52", "CVE");
      mapExchange("53", "WSE");
      mapExchange("54", "ICEFC");
      mapExchange("55", "MX");
      mapExchange("60", "MDEX");
      mapExchange("61", "ICEFI");
      mapExchange("62", "LME");
      mapExchange("63", "ICEFE");
      mapExchange("65", "DME");
      mapExchange("66", "BMF");
      mapExchange("67", "SGX");
      mapExchange("68", "EUREX");
      mapExchange("69", "NYLED");
      mapExchange("70", "NYLID");
      mapExchange("71", "NYLCD");
      mapExchange("72", "TULLETT");
      mapExchange("73", "BARCLAYS");
      mapExchange("74", "FXCM");
      mapExchange("75", "WTB");
      
      mapExchange("76", "EUREXNDX");
      mapExchange("77", "EURNXTNDX");
      mapExchange("78", "TENFORE");
      
      
      // PK SHEETS
      mapExchange("90", "PK_SHEETS");
      mapExchange("91", "PK_QXPREM");
      mapExchange("92", "PK_QXPRIME");
      mapExchange("93", "PK_IQXPREM");
      mapExchange("94", "PK_IQXPRIME");
      mapExchange("95", "PK_BBDUAL");
      mapExchange("96", "PK_BBONLY");
      mapExchange("97", "PK_CURRENT");
      mapExchange("98", "PK_LIMITED");
      mapExchange("99", "PK_NOINFO");
      mapExchange("100", "PK_GREY");
      mapExchange("101", "PK_YL_SHEETS");
      mapExchange("102", "PK_PR_SHEETS");
      mapExchange("103", "PK_GL_SHEETS");
      mapExchange("104", "PK_NYSE");
      mapExchange("105", "PK_NASDAQ");
      mapExchange("106", "PK_NYSE_AMEX");
      mapExchange("107", "PK_ARCA");

      // GLOBEX
      mapExchange("109", "GLOBEX_RT");
      mapExchange("110", "CME_GBX");
      mapExchange("111", "CBOT_GBX");
      mapExchange("112", "NYMEX_GBX");
      mapExchange("113", "COMEX_GBX");
      mapExchange("114", "DME_GBX");
    }

  // What the feed reader (FenlaBexListener) hands back to the service.
  /** An instrument or news action read from the feed goes to the service. */
  void publish(action.Action action) { sendMessage(action); }
  /** A quote, trade, fundamentals or book update read from the feed goes to the service. */
  void publish(app.belnetra.TickerUpdate update) { subscribe(update); }
  /** The feed's socket closed: the service is told that the connection is lost. */
  void onLostConnection() { shutdown(); }
  /**
   * Lets the feed reader in this package reach parseTime from the superclass.
   */
  long parseTimestamp(String s, java.text.DateFormat format) { return parseTime(s, format); }
  
}
