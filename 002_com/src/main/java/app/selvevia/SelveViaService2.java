/*
 * Streams live quotes and level 2 books for SelveVia tickers and fetches bars and fundamentals
 * over REST. connect() gets a session id by HTTP, then blocks on syncLock until handleMessage()
 * sees a "C5" login reply, which stores code and reason and wakes it. Only on code "200" does it
 * subscribe the current tickers and load their fundamentals. All subscription changes become JSON
 * commands wrapped by buildFrame(). Every REST call carries sessionId, so connect() must succeed
 * before loadBars(), findInstruments() or updateFundamentals() can work.
 */
package app.selvevia;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.TickUpdate;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import app.bars.Bar2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Market data service for SelveVia: authenticates over HTTP, keeps a streaming session for live
 * quotes and level 2 books, and fetches history and fundamentals with REST calls that carry the
 * session id.
 */
public class SelveViaService2 extends ServiceBase
{
   static final int MAX_QUEUED_REQUESTS = 50;
   static final int RETRY_LIMIT = 5;
   static final long SHORT_TIMEOUT_MS = 8000;
   static final long LONG_TIMEOUT_MS = 15000;
   /**
    * Put in the authentication URL path and sent as the webmasterId parameter on every REST
    * request below.
    */
   static String WEBMASTER_ID = "YOUR_WEBMASTER_ID";
   
   public SelveViaService2()
   {
      // Both date formats are set to Eastern time, so dates sent in requests and dates parsed from
      // responses are read as Eastern. dateFormat5 is already built by its field initializer when
      // this body runs.
      super(new SelveViaService());
      dateFormat5.setTimeZone(Util.EST);
      dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      dateTimeFormat.setTimeZone(Util.EST);
   }
   

   
   //********** Supported Operations  *****************
   @Override	
   public boolean connect(ServiceRecord rec, boolean forVerification) throws MWException
   {
      // The record's description and currency fill the last two path segments of the login URL.
      String url = "https://app.selvevia.com/auth/g/authenticate/v0/"+WEBMASTER_ID+"/"+rec.getDescription()+"/"+rec.getCurrency()+"/";
      String resp = HttpUtils.getText(url, null, null);
      String sid;
      try
      {
         JSONObject json = new JSONObject(resp);
         // A nonzero "code.value" ends the login, and its "name" becomes the exception message. A
         // malformed reply is turned into the same connection-failed error by the catch below.
         JSONObject codeObj = json.obj("code");
         int code = codeObj.getInt("value");
         String reason = codeObj.str("name");
         if (code != 0)
            throw new MWException(ErrorCodes.E_CONNECTION_FAILED, reason);
         
         sid = json.str("sid");
      }
      catch (JSONException e)
      {
         e.printStackTrace();
         throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
      }
      
      // Returns before sessionId is set, so a verification call leaves the service state
      // unchanged.
      if (forVerification)
         return true; // only the login check is needed
      
      boolean ok = false;
      this.sessionId = sid;
      
      try
      {
         // Stream connection headers
         Map<String, String> headers = new LinkedHashMap<String,String>();
         headers.put("X-Atmosphere-Framework", "2.2.4");
         headers.put("X-Atmosphere-Transport", "websocket");
         headers.put("X-atmo-protocl", "true");
         headers.put("X-Atmosphere-tracking-id", "0");
         headers.put("X-Stream-Version", "1.1.0");
         headers.put("X-SMessage-Type", "1");         
         headers.put("X-Stream-Sid", sessionId);

         // Wait here for the connection callback
         code = reason = ""; 
         // handleMessage() calls notifyAll on this same lock after it stores the C5 code and
         // reason.
         synchronized(syncLock) {
            syncLock.wait(30000);
         }
       }
       catch (Exception e)
       {
          e.printStackTrace();
       }
       
       ok = Util.compare(code, "200");
       if (!ok)
          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "code: "+code+" reason: "+reason);
       
       // Setup subscriptions
       connected = true;  
       subscribeQuotes(getSubscribedSymbols());
       updateFundamentals(getSubscribedSymbols());
       startThreads(); 
       
       return true;
   }
   
   @Override
   public void disconnect()
   {
       // The flag stays true only while teardown runs, and the finally block resets it even if
       // cancelling the keep-alive task throws.
       disconnectRequested = true;
       try
       {  
          if (keepAliveTask != null)
             keepAliveTask.cancel(true);
          keepAliveTask = null;
              
          try
          {
             synchronized(syncLock) {
                // Pauses for at most 1 s, or less if the lock is notified, before the threads are
                // stopped.
                syncLock.wait(1000);
             }
          }
          catch (Exception e) { /* ignore */ }  
       }
       finally
       {
          connected = false;
          stopThreads();
          disconnectRequested = false;
       }
   }
   
   @Override
   protected void onDisconnect()
   {
       // Same teardown as disconnect() but without the 1 s pause.
       disconnectRequested = true;
       try
       {
          if (keepAliveTask != null)
             keepAliveTask.cancel(true);
          keepAliveTask = null;
       }
       finally
       {
          connected = false;
          stopThreads();
          disconnectRequested = false;
       }
   }

   @Override
   protected List findInstruments(String symbolOrDesc, String exchange, Enums.InstrumentType type, String currency, String country, boolean sortByLastTrade)
   {
      List results = new ArrayList();
      Map params = new LinkedHashMap();
      params.put("webmasterId", WEBMASTER_ID);
      params.put("SID", sessionId);
      params.put("searchString", symbolOrDesc);
      
      if (type != null)
      {
         // Stocks and any type not listed below use market id "11". When type is null, no marketId
         // is sent and the search covers all markets.
         String marketId = "11"; // stocks
         switch(type)
         {
            case BOND: marketId = "2"; break;
            case FUTURE: marketId = "4"; break;
            case CASH: marketId = "6"; break;
            case INDEX: marketId = "7"; break;
            case MUTUAL_FUND: marketId = "8"; break;
            case MKTSTATS: marketId = "10"; break;
            case OPTION: marketId = "12"; break;
            default:
         }
         params.put("marketId", marketId);
      }
      
      String url = "https://app.selvevia.com/data/lookupSymbols.json";
      String resp = HttpUtils.getText(url, null, params);
      System.out.println(resp);
      
      return results;
   }

   @Override
   protected void updateSubscriptions(List subscribe, List unsubscribe, List subscribeBook, List unsubscribeBook, List subscribeHod, List unsubscribeHod)
   {
      // The four lists are handled on their own; each non-empty list yields a single command
      // covering all of its tickers. For example, subscribing two tickers gives one SUBSCRIBE with
      // both symbols and the types QUOTE and PRICEDATA.
      if (!Util.isEmpty(subscribe))
      {
         List symbols = new ArrayList();
         for (Object o : subscribe)
         {
            LiveTicker t = (LiveTicker)o;
            symbols.add(t.getSymbol(getServiceType()));
         }
         List types = new ArrayList();
         types.add("QUOTE");
         types.add("PRICEDATA");
         try
         {
            JSONObject json = new JSONObject();
            json.put("@T", "C2");
            json.put("action", "SUBSCRIBE");
            json.put("symbols", symbols);
            json.put("types", types);
            json.put("mimetype", "application/json");
            String value = json.toString();
            buildFrame(value);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         
         // Newly subscribed tickers get their fundamentals fetched by REST right after the
         // streaming command is built.
         updateFundamentals(subscribe);
      }

      if (!Util.isEmpty(unsubscribe))
      {
         List symbols = new ArrayList();
         for (Object o : unsubscribe)
         {
            LiveTicker t = (LiveTicker)o;
            symbols.add(t.getSymbol(getServiceType()));
         }
         List types = new ArrayList();
         types.add("QUOTE");
         types.add("PRICEDATA");
         try
         {
            JSONObject json = new JSONObject();
            json.put("@T", "C2");
            json.put("action", "UNSUBSCRIBE");
            json.put("symbols", symbols);
            json.put("types", types);
            json.put("mimetype", "application/json");
            String value = json.toString();
            buildFrame(value);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }         
      }

      if (!Util.isEmpty(subscribeBook))
      {
         List symbols = new ArrayList();
         for (Object o : subscribeBook)
         {
            LiveTicker t = (LiveTicker)o;
            MWInstrument i = t.getInstrument();
            // A book is created only when none exists, so a repeated level 2 subscription keeps
            // the existing book and its contents.
            if (getBookForTicker(t) == null)
               setBook(t, new OrderBook(t));
            symbols.add(i.getSymbol(getServiceType()));
         }
         List types = new ArrayList();
         types.add("MMQUOTE");
         try
         {
            JSONObject json = new JSONObject();
            json.put("@T", "C2");
            json.put("action", "SUBSCRIBE");
            json.put("symbols", symbols);
            json.put("types", types);
            json.put("mimetype", "application/json");
            String value = json.toString();
            buildFrame(value);
            System.err.println("subscribing L2: "+value);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }

      if (!Util.isEmpty(unsubscribeBook))
      {
         List symbols = new ArrayList();
         for (Object o : unsubscribeBook)
         {
            LiveTicker t = (LiveTicker)o;
            MWInstrument i = t.getInstrument();
            // The local book is dropped before the unsubscribe command is built.
            removeBook(t);
            symbols.add(i.getSymbol(getServiceType()));
         }
         List types = new ArrayList();
         types.add("MMQUOTE");
         try
         {
            JSONObject json = new JSONObject();
            json.put("@T", "C2");
            json.put("action", "UNSUBSCRIBE");
            json.put("symbols", symbols);
            json.put("types", types);
            json.put("mimetype", "application/json");
            String value = json.toString();
            buildFrame(value);
            System.err.println("unsubscribing L2: "+value);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }         
      }
      
      
   }
   
   @Override
   public ServiceListResult loadBars(BarRequest currentRequest, long start, long end)
   {
      MWInstrument instrument = currentRequest.getEffectiveInstrument();
      int interval = currentRequest.getBarInterval();
      boolean historical = currentRequest.isHistorical();
      
      // The historical symbol is upper-cased before it is sent.
      String symbol = instrument.getHistoricalSymbol(getServiceType()).toUpperCase();
      List bars = new ArrayList();
      BarSize barSize = BarSize.getBarSize(interval);
      
      Map params = new LinkedHashMap();
      params.put("webmasterId", WEBMASTER_ID);
      params.put("symbol", symbol);
      params.put("SID", sessionId);
      params.put("timezone", "true");
      // Extended hours are asked for only when the request is not historical.
      if (!historical)
      {
         params.put("premarket", "true");
         params.put("afterhours", "true");
      }
      
      // The interval is in minutes, so 1440 (one day) or more uses end-of-day history; for example
      // 60 takes the intraday branch.
      if (interval >= (24 * 60)) // daily bars/time frames
      {
         String url = "https://app.selvevia.com/data/getFullHistory.json";
         params.put("start", formatDate(start, dateFormat5));
         params.put("end", formatDate(end, dateFormat5));
         
         try
         {
            String response = HttpUtils.getText(url, null, params);
            JSONObject json = new JSONObject(response);
            // Only the first history entry is read, because one symbol is requested.
            JSONArray eod = json.obj("results").getJSONArray("history").getJSONObject(0).getJSONArray("eoddata");
            for(int i=0; i < eod.length(); i++)
            {
               JSONObject bar = eod.getJSONObject(i);

               Bar2 b = createBar(instrument, false, barSize, parseDateTime2(bar.str("date"), dateFormat5), 
                     instrument.round((float)bar.getDouble("open")), 
                     instrument.round((float)bar.getDouble("high")), 
                     instrument.round((float)bar.getDouble("low")), 
                     instrument.round((float)bar.getDouble("close")), 
                     bar.getLong("sharevolume"));
               if (b != null)
                  bars.add(b);
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         // The range is split at today's midnight in Eastern time, judged by server time. Today's
         // part comes from getIntraday and older days from getIntradayHistory. A range from
         // yesterday 10:00 to today 11:00 makes both calls and appends both sets of bars into one
         // list.
         long curTime = getServerTime();
         long todayMidnightEST = Util.getMidnightEST(curTime);

         try
         {
            if (end > todayMidnightEST)
            {
               // This call runs before start and end are added to the shared params, so it sends
               // no date range.
               String url = "https://app.selvevia.com/data/getIntraday.json";
               url = HttpUtils.getText(url, null, params);
               
               JSONObject json = new JSONObject(url).obj("results").getJSONArray("intraday").getJSONObject(0);
               if (json.has("interval"))
                  addIntervalBars(instrument, barSize, bars, json.getJSONArray("interval"));
            }
            if (start < todayMidnightEST)
            {
               String url = "https://app.selvevia.com/data/getIntradayHistory.json";
               params.put("start", formatDate(start, dateFormat5));
               // The end is moved to the next Eastern midnight so the whole end day is included;
               // for example, an end on the 5th at 14:00 is sent as the 6th.
               params.put("end", formatDate(Util.getNextDayMidnight(end, Util.EST), dateFormat5));
               
               String response = HttpUtils.getText(url, null, params);
               JSONObject json = new JSONObject(response).obj("results").getJSONArray("intraday").getJSONObject(0);
               if (json.has("interval"))
                  addIntervalBars(instrument, barSize, bars, json.getJSONArray("interval"));
               
            }

         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
 
      return new ServiceListResult(bars);
   }

   /**
    * Appends one bar per interval entry to the caller's list. A failure partway keeps the bars
    * added so far and stops at the bad entry.
    */
   void addIntervalBars(MWInstrument instrument, BarSize barSize, List bars, JSONArray interval)
   {
      try
      {
         for(int i=0; i<interval.length(); i++)
         {
            JSONObject bar = interval.getJSONObject(i);
            float high = instrument.round((float)bar.getDouble("high"));
            float low = instrument.round((float)bar.getDouble("low"));
            float open = instrument.round((float)bar.getDouble("open"));
            
            // The close comes from "close" if present, otherwise from "last", otherwise it equals
            // the open.
            float close = open;
            if (bar.has("close"))
               close = instrument.round((float)bar.getDouble("close"));
            else if (bar.has("last"))
               close = instrument.round((float)bar.getDouble("last"));

            // Interval start times are parsed with the yyyy-MM-dd'T'HH:mm:ss format in Eastern
            // time.
            Bar2 b = createBar(instrument, false, barSize, parseDateTime2(bar.str("startdatetime"), dateTimeFormat), 
                                  open, high, low, close, bar.getLong("sharevolume"));
            if (b != null)
               bars.add(b);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
   
 

   // ****************** Protocol Specific Methods *******************************
   private void subscribeQuotes(List tickers)
   {
      // Builds one QUOTE/PRICEDATA subscription for every ticker. A second MMQUOTE subscription is
      // built only for tickers where isLevel2Requested() is true.
      if (Util.isEmpty(tickers))
         return;

      List symbols = new ArrayList();
      List level2Symbols = new ArrayList();
      for (Object o : tickers)
      {
         LiveTicker t = (LiveTicker)o;
         String symbol = t.getSymbol(getServiceType());
         
         symbols.add(symbol);
         if (isLevel2Requested(t))
            level2Symbols.add(symbol);
      }
      List types = new ArrayList();
      types.add("QUOTE");
      types.add("PRICEDATA");
      try
      {
         JSONObject json = new JSONObject();
         json.put("@T", "C2");
         json.put("action", "SUBSCRIBE");
         json.put("symbols", symbols);
         json.put("types", types);
         json.put("mimetype", "application/json");
         String value = json.toString();
         String result = buildFrame(value);
         System.out.println(result);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      // When no ticker asks for level 2, the second command is skipped.
      if (Util.isEmpty(level2Symbols))
         return;
      
      types = new ArrayList();
      types.add("MMQUOTE");
      try
      {
         JSONObject json = new JSONObject();
         json.put("@T", "C2");
         json.put("action", "SUBSCRIBE");
         json.put("symbols", level2Symbols);
         json.put("types", types);
         json.put("mimetype", "application/json");
         String value = json.toString();
         buildFrame(value);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }      
   }

   /**
    * Asks for enhanced quotes in batches of at most 100 symbols, joined by commas. For example,
    * 250 tickers make three requests of 100, 100 and 50. A failed batch is printed and the next
    * batch still runs.
    */
   private void updateFundamentals(List tickers)
   {
      int idx = 0;
      String nextValue;

      while(idx < tickers.size())
      {
         nextValue = "";
         // The map is keyed by the symbol before any ":CAD" suffix is added, and responses are
         // matched back through "symbolstring".
         Map<String, LiveTicker> tickerMap = new HashMap();
         for (int i=0; i < 100 && idx < tickers.size(); i++)
         {
            LiveTicker ticker = (LiveTicker)tickers.get(idx++);
            String sym = ticker.getSymbol(getServiceType());
            tickerMap.put(sym, ticker);
            // Symbols on TSX, MSE or CVE get ":CAD" appended in the request; for example "ABC"
            // becomes "ABC:CAD".
            if (Util.in(ticker.getExchangeSymbol(), "TSX", "MSE", "CVE")) // Canadian exchanges
               sym += ":CAD";
            
            // A comma is added only after the first symbol, so two tickers give "AAPL,MSFT".
            if (!Util.isEmpty(nextValue))
               nextValue += ",";
            nextValue += sym;
         }
      
         Map params = new LinkedHashMap();
         params.put("webmasterId", WEBMASTER_ID);
         params.put("SID", sessionId);
         params.put("symbols", nextValue);
      
         try
         {
            String url = "https://app.selvevia.com/data/getEnhancedQuotes.json";
            System.out.println(nextValue);
            String response = HttpUtils.getText(url, null, params);
            JSONObject json = new JSONObject(response);
            JSONArray quotes = json.obj("results").getJSONArray("quote");
            for(JSONObject quote : quotes.asObjList())
            {
               LiveTicker ticker = tickerMap.get(quote.str("symbolstring"));
               JSONObject vals = quote.obj("fundamental");
               // Quotes without a "fundamental" object are skipped. Each field below is pushed
               // only when present, so values that are missing do not overwrite what the ticker
               // already holds.
               if (vals == null)
                  continue;

               if (vals.has("marketcap"))
                  ticker.update(TickType.MARKET_CAP, vals.getLong("marketcap"));
               if (vals.has("pbratio"))
                  ticker.update(TickType.PRICE_TO_BOOK_RATIO, vals.getDouble("pbratio"));
               if (vals.has("beta"))
                  ticker.update(TickType.BETA, vals.getDouble("beta"));
               if (vals.has("week52avgvol"))
                  ticker.update(TickType.AVG_VOLUME, vals.getLong("week52avgvol"));
               if (vals.has("eps"))
                  ticker.update(TickType.EPS, vals.getDouble("eps"));
               if (vals.has("peratio"))
                  ticker.update(TickType.PE, vals.getDouble("peratio"));
               if (vals.has("sharesoutstanding"))
                  ticker.update(TickType.COMMON_SHARES_OUTSTANDING, vals.getLong("sharesoutstanding"));
               if (vals.has("dividend"))
               {
                  JSONObject dv = vals.obj("dividend");
                  if (dv.has("amount"))
                     ticker.update(TickType.DIVIDEND_AMT, dv.getDouble("amount"));
                  if (dv.has("yield"))
                     ticker.update(TickType.DIVIDEND_YIELD, dv.getDouble("yield"));
                  // The pay date and ex-date are parsed as yyyy-MM-dd in Eastern time and passed
                  // as Date objects.
                  if (dv.has("paydate"))                  
                     ticker.update(TickType.DIVIDEND_PAY_DATE, new Date(parseDateTime2(dv.str("paydate"), dateFormat5)));
                  if (dv.has("date"))                  
                     ticker.update(TickType.DIVIDEND_EX_DATE, new Date(parseDateTime2(dv.str("date"), dateFormat5)));
               }
               if (vals.has("week52low"))
               {
                  JSONObject f = vals.obj("week52low");
                  if (f.has("content"))
                     ticker.update(TickType.LOW_52_WEEK, f.getDouble("content"));
                  if (f.has("date"))
                     ticker.update(TickType.LOW_52_WEEK_DATE, new Date(parseDateTime2(f.str("date"), dateFormat5)));
               }
               if (vals.has("week52high"))
               {
                  JSONObject f = vals.obj("week52high");
                  if (f.has("content"))
                     ticker.update(TickType.HIGH_52_WEEK, f.getDouble("content"));
                  if (f.has("date"))
                     ticker.update(TickType.HIGH_52_WEEK_DATE, new Date(parseDateTime2(f.str("date"), dateFormat5)));
               }
            }
         }
         catch(Exception e)
         {
            e.printStackTrace();
         }
      }
   }
   
   /**
    * Every flowControlInterval-th message sequence number triggers a C7 acknowledgement. The C5
    * login reply replaces the default 2000.
    */
   private int flowControlInterval = 2000;
   /**
    * Written by handleMessage() on a C5 reply and read by connect() after its wait.
    */
   private String reason;
   private String code;
   /**
    * Increments once per built frame and supplies the sequence fields in buildFrame().
    */
   private int messageCounter = 1;
   /**
    * A new String object gives a monitor of its own; the time and random suffix make each
    * instance's text distinct as well.
    */
   private String syncLock = new String("QM_CONN_SYNC" + System.currentTimeMillis() + ":" + Util.random(0, 10000));
   /**
    * Set by connect() after a successful login and sent as the SID parameter on every REST call.
    */
   private String sessionId; // For later API calls
   private ScheduledFuture keepAliveTask;
   private DateFormat dateFormat5 = new SimpleDateFormat("yyyy-MM-dd");
   private DateFormat dateTimeFormat;
      
   /**
    * Prefixes a JSON command with a fixed header: "100063", then the counter left-padded with '0'
    * to 20 characters, the server time padded to 20, the counter as a short padded to 5, "NJ", and
    * the body length padded to 10. For example, the first frame (counter 1) with a 42-character
    * body has "…00001NJ0000000042" before the body.
    */
   private String buildFrame(String s)
   {
      int sc = messageCounter++;
      // The (short) cast wraps after 32767, so counter 32768 gives "-32768" in that field.
      String result = "100063"+Util.lpad(sc+"", 20, "0")+Util.lpad(getServerTime()+"", 20, "0")+Util.lpad((short)sc+"", 5, "0")+"NJ";
      result += Util.lpad(s.length()+"", 10, "0");
      result += s;
      return result;
   }
   
   private void handleMessage(long seqNum, long time, int tickId, String body)
   {
      try
      {
         JSONObject json = new JSONObject(body);
         String t = json.str("@T");
         LiveTicker ticker;
         MWInstrument instrument;
         TickUpdate up = null;
         
         switch (t)
         {
            case "D2":  // last trade and daily values
               ticker = getLevel1Ticker(json.str("symbol"));
               instrument = ticker.getInstrument();
             
               float last = instrument.round((float)json.getDouble("last"));
               // Starts from the last trade price and size; open, previous close, high and low are
               // filled in only when they are not null.
               up = new TickUpdate(ticker, json.getLong("timestamp"), last, json.getInt("lastTradeSize"), 0, 0, 0, 0, false);
               if (!json.isNull("open"))
                  up.open = instrument.round((float) json.getDouble("open"));
               if (!json.isNull("previousClose"))
                  up.close = instrument.round((float) json.getDouble("previousClose"));
               if (!json.isNull("high"))
                  up.high = instrument.round((float)json.getDouble("high"));
               if (!json.isNull("low"))
                  up.low = instrument.round((float)json.getDouble("low"));

               long dayVolume = 0;
               if (!json.isNull("accumulatedVolume"))
                  dayVolume = json.getLong("accumulatedVolume");
               
               float baseVol  = updateTickerFloatB(instrument, dayVolume);
               float baseSale = updateTickerFloat(instrument, last);
               
               up.dayVolume = dayVolume;
               // The tick is marked recordable only when both base values are nonzero and not both
               // equal to the current volume and price. Its baseValue is the volume traded since
               // the base; for example, base 10000 and day volume 10300 give 300, and a drop to
               // 9800 gives -200, which is clamped to 0.
               if (baseVol != 0 && baseSale != 0 && !(baseVol == dayVolume && baseSale == last))
               {
                  up.recordable = true;
                  int vol = (int)(dayVolume - baseVol);
                  if (vol < 0)
                     vol = 0;
                  
                  up.baseValue = vol;
               }
               
               postQuote(up);
               break;
               
            case "D7":
               System.out.println("onMessage() "+body);
               break;
               
            case "D1":  // fixed quote bid/ask
               ticker = getLevel1Ticker(json.str("symbol"));
               instrument = ticker.getInstrument();
               
               // A bid/ask-only update with price and size zero. The bid and ask exchange codes
               // are carried in comment and label.
               up = new TickUpdate(ticker, json.getLong("timestamp"), 0, 0, 
                     instrument.round((float)json.getDouble("bidPrice")), json.getInt("bidSize"), 
                     instrument.round((float)json.getDouble("askPrice")), json.getInt("askSize"), false);
               up.comment = json.str("bidExcode");
               up.label = json.str("askExcode");
               postQuote(up);
               break;
             
            case "C1":  // Current time       
               // Stores server time minus local time; for example, server 1,000,500 ms against
               // local 1,000,000 ms gives an offset of +500.
               setTimeOffset2(json.getLong("timestamp") - System.currentTimeMillis());
               break;

            case "C5":  // Login response
               code = json.str("code");
               reason = json.str("reason");
               // Only a successful login updates the flow-control interval; the code and reason
               // are stored in every case.
               if (Util.compare(code,  "200"))
                  this.flowControlInterval = json.getInt("flowControlCheckInterval");
               
               // Wakes connect(), which is waiting on this lock for the login result.
               synchronized(syncLock) {
                  syncLock.notifyAll();
               }
               break;
               
            default:   
               System.out.println(body);
         }
         
         // respond to flow control messages
         if ((seqNum % flowControlInterval) == 0)
         {
            try
            {
               json = new JSONObject();
               json.put("@T", "C7");
               json.put("sequence", seqNum);
               String value = json.toString();
               buildFrame(value);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }    
         }
      }
      catch (Exception e)
      {
         // Exceptions from the acknowledgement step are caught on their own, so this log covers
         // failures in parsing and dispatch.
         Util.log.warning("QMService::onMessage() error processing payload: "+body);
         e.printStackTrace();
      }
   } 
}
