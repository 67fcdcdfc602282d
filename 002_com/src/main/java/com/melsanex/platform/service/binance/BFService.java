/*
 * Connects the platform to Binance USD-margined (USD-M) and coin-margined (COIN-M) futures over
 * REST and websockets. Each of the two markets gets its own listen key, account, contract table,
 * market-data socket and user-data socket. connect must run first: it stores the credentials,
 * aligns the clock with the server, obtains the listen keys, loads the contract tables and opens
 * the sockets. Later calls pick a market by whether its listen key is set or by the account id.
 * Signed REST calls go through withSignature and the throttled http helpers, while websocket
 * subscription messages go through sendJson and its own rate limiter. The static contract tables
 * drive instrument creation, order presets, price rounding and the choice of endpoint for bars and
 * ticks.
 */
package com.melsanex.platform.service.binance;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Scheduler;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.TickResult;
import com.melsanex.platform.service.history.RateLimiter;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import app.bars.Bar2;
import app.bars.TickData;
import com.melsanex.platform.databean.OrderPresetStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ScheduledFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides support for trading Binance Futures instruments: USDF & COINF using the Binance API
 */
public class BFService extends ServiceBase
{
  /**
   * USD-margined REST base; baseUrlFor, fetchKlines, loadTicks and updateSubscriptions choose
   * between it, the coin-margined base below and the testnet base.
   */
  static final String FAPI_URL = "https://fapi.binance.com"; // USD Margined
  static final String DAPI_URL = "https://dapi.binance.com"; // Coin Margined
  
  /**
   * On testnet both markets share this one REST base and the websocket base below, so only the
   * /fapi or /dapi path tells the markets apart.
   */
  static final String TESTNET_URL= "https://testnet.binancefuture.com";
  static final String TESTNET_WS_URL= "wss://stream.binancefuture.com";
  
  public BFService()
  {
    super(new BinanceOptions());
  }
  
  @Override
  protected void onRefresh()
  {
    if (isConnected()) 
    {
      Util.log.info("BFService::doWakeup() reconnecting"); 
      scheduleReconnect(); 
    }
  }
    
  @Override
  protected boolean usesThrottle() { return true; }

  @Override
  protected int throttleQueueSize() { return 70000; }

  @Override
  protected int getDefaultFields() 
  { 
    return 300; 
  }
  
  @Override
  public boolean connect(ServiceRecord serviceRecord, boolean dependencyFailed) throws MWException
  {
    try
    {
      // Credentials travel in the service record's symbol and exchange fields, and a record type
      // equal to TEST, compared without case, selects the testnet.
      apiKey = serviceRecord.getSymbol();
      secretKey = serviceRecord.getExchange();
      testnet = Util.compareIgnoreCase(serviceRecord.getType(), "TEST");
        
      // When supportsMargin is true the service marks itself connected and returns at once, with
      // no listen keys, contract tables or sockets.
      if (supportsMargin())
      {
        connected = true;
        return true;
      }
      
      // Server time is fetched before any signed request so setTimeOffset2 can correct the local
      // clock; a missing serverTime reads as 0 and leaves the offset untouched.
      HttpResponse2 resp = httpGet(testnet ? TESTNET_URL : "https://fapi.binance.com", "/fapi/v1/time");
      if (resp.isSuccessful()) 
      {
        JSONObject timeInfo = new JSONObject(resp.getText());
        long serverTime = timeInfo.getLong("serverTime", 0);
        if (serverTime != 0)
          setTimeOffset2(serverTime - System.currentTimeMillis());
      }
      
      connected = false;
      if (!Util.isEmpty(apiKey))
      {
        // With no previous key, fetchListenKey creates a new one. A market whose key stays empty
        // is skipped by most later steps, and connecting fails only when both keys are empty; one
        // working market is enough. Without an API key no keys are requested at all.
        usdFListenKey = fetchListenKey((testnet ? TESTNET_URL : FAPI_URL) + "/fapi/v1/listenKey", null);
        coinFListenKey = fetchListenKey((testnet ? TESTNET_URL : DAPI_URL) + "/dapi/v1/listenKey", null);
        
        if (Util.isEmpty(usdFListenKey) && Util.isEmpty(coinFListenKey))
          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Unable to load listen keys");
      }
    }
    catch(MWException exc)
    {
      throw exc;
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(exc));
    }
    // With a failed dependency the method reports success after storing the credentials and clock
    // offset, but loads no contracts and opens no sockets.
    if (dependencyFailed) return true;
        
    // Contract tables load before the sockets open because subscriptions, symbol lookups and price
    // formatting read them.
    consumeBookUpdates();
    reconnectStreams();
    openUserStreams();
    allowsNetting();
    // The keep-alive task is scheduled with a five-minute value; refreshFuture3 keeps the handle
    // so disconnect can cancel it.
    refreshFuture3 = Scheduler.schedule(keepAliveTask, 5*60*1000);
    futuresDataConsumer.start();
    notifyDataChanged();
    connected = true;
    registerService();
    return true;
  }
    
  @Override
  protected List findInstruments(String query, String title, InstrumentType type, String underlying, String exchange, boolean forceOnline)
  {
    List matches = new ArrayList();
    
    // A null query becomes empty. An empty query skips the prefix test in the first pass and
    // matches every key by prefix in the table scans below.
    if (query == null) query = "";
    query = query.toUpperCase();
    
    // First pass over registered instruments of this service type. A symbol must start with the
    // query either raw or sanitized, and the exchange, type, expiry and title or description
    // filters must also pass. An instrument whose checks throw is printed and skipped.
    for(MWInstrument inst : MWInstrument.getAll())
    {
      if (inst.getSourceType() != getServiceType()) continue;
      try
      {
        String sym = inst.getSymbol(getServiceType()).toUpperCase();
        String dbSymbol = SymbolUtil.sanitizeSymbol(sym);
        if ((!Util.isEmpty(query) && !sym.startsWith(query) && !dbSymbol.startsWith(query)) ||
            (!Util.isEmpty(exchange) && !Util.compare(exchange, inst.getExchange())) ||
            (type != null && type != inst.getType()) ||
            inst.isExpired() ||
            (!Util.isEmpty(title) && !Util.contains(inst.getTitle(), title) && !Util.contains(inst.getDescription(), title))) continue;
        matches.add(inst);
      }
      catch(Exception exc)
      {
        exc.printStackTrace();
      }
    }
    
    // An exact lookup of the query is added as well when found and not yet listed, even if it
    // failed the filters above.
    MWInstrument inst = MWInstrument.get(query, getServiceType());
    if (inst != null && !matches.contains(inst)) matches.add(inst);
    
    // Sanitized symbols already listed are remembered so contracts from the exchange tables are
    // not added twice. The query is sanitized the same way so it can match table keys by prefix.
    Set alreadyAdded = new HashSet();
    for(Iterator it = matches.iterator(); it.hasNext();)
    {
      inst = (MWInstrument)it.next();
      alreadyAdded.add(SymbolUtil.sanitizeSymbol(inst.getSymbol().toUpperCase()));
    }
    query = SymbolUtil.sanitizeSymbol(query);

    // Contracts with no registered instrument are converted on the fly. toInstrument may create or
    // update an order preset, but the instrument itself is not registered here.
    for(ContractInfo sinfo : usdFInstruments.values())
    {
      String sym = sinfo.symbol.toUpperCase();
      if (alreadyAdded.contains(sym) || !sym.startsWith(query)) continue;
      inst = toInstrument(sinfo);
      if ((type != null && type != inst.getType()) || inst.isExpired()) continue;
      matches.add(inst);
      alreadyAdded.add(sym);
    }
    
    for(ContractInfo sinfo : coinFInstruments.values())
    {
      String sym = sinfo.symbol.toUpperCase();
      if (alreadyAdded.contains(sym) || !sym.startsWith(query)) continue;
      inst = toInstrument(sinfo);
      if ((type != null && type != inst.getType()) || inst.isExpired()) continue;
      matches.add(inst);
    }
    return matches;
  }

  /**
   * Looks up the registered instrument under the key made of the sanitized upper-case symbol, a
   * dot and the service type name. Only when that fails is the contract looked up, USD-M table
   * first, then converted and registered. A symbol in neither table returns null, and callers skip
   * such symbols.
   */
  final MWInstrument findOrCreateInstrument(String symbol)
  {
    symbol = symbol.toUpperCase();
    symbol = SymbolUtil.sanitizeSymbol(symbol);
    MWInstrument ins = MWInstrument.byKey(symbol + "." + getServiceType().getName());
    if (ins != null) return ins;
    ContractInfo sinfo = usdFInstruments.get(symbol);
    if (sinfo == null) sinfo = coinFInstruments.get(symbol);
    if (sinfo == null) return null;
    ins = toInstrument(sinfo);
    if (ins != null) MWInstrument.createAndRegister(ins);
    return ins;
  }

  /**
   * Builds an instrument from a contract, with the quote asset as currency or, when it is empty, a
   * currency extracted from the symbol. A symbol without an underscore that has both assets is
   * rewritten as base/quote, so BTCUSDT with BTC and USDT becomes BTC/USDT. An underscored symbol
   * keeps its form, and BTCUSD_PERP gets the description "BTCUSD Perpetual".
   */
  private MWInstrument toInstrument(ContractInfo sinfo)
  {
    String sym = sinfo.symbol;
    String cur = sinfo.quoteAsset;
    if (Util.isEmpty(cur)) cur = SymbolUtil.extractCurrency(sym);
    if (!Util.isEmpty(sinfo.quoteAsset) && !Util.isEmpty(sinfo.baseAsset) && sym.indexOf('_') < 0)
      sym = sinfo.baseAsset + "/" + sinfo.quoteAsset;
    String desc = Util.replace(Util.replace(sym, "_PERP", " Perpetual"), "_", " ");
    // The type defaults to the USD-margined kind and switches to the coin-margined kind, with a
    // matching description suffix, when the coin table holds sym.
    InstrumentType type = InstrumentType.CRYPTO_SCFUT;
    if (usdFInstruments.containsKey(sym))
      desc += " USD Margin Futures";
    else if (coinFInstruments.containsKey(sym))
    {
      desc += " COIN Margin Futures";
      type = InstrumentType.CRYPTO_MCFUT;
    }
    
    MWInstrument ins = new MWInstrument(sym, type, "BFUTR", cur, getConnectionId());
    ins.setUnderlying("");
    ins.setDescription(desc);
    // Min tick is the timestamp field of the first price level, which parseSymbolInfo fills from
    // tickSize. Without price levels it falls back to a tick derived from the symbol.
    if (!Util.isEmpty(sinfo.pairs))
      ins.setMinTick(((PriceLevel)sinfo.pairs.get(0)).timestamp);
    else
      ins.setMinTick(SymbolUtil.getCryptoMinTick(sym));
    
    // A preset is created once per instrument and then refreshed on each conversion. Its default
    // quantity is minQty times the precision factor from parseSymbolInfo, which is 1 unless
    // avgPriceMins was present, so minQty 0.001 with factor 1 gives 0.001. The quantity step is
    // stepSize.
    if (sinfo.settings != null)
    {
      OrderPreset preset = OrderPresetStore.get(ins);
      if (preset == null)
      {
        preset = new OrderPreset(ins);
        OrderPresetStore.add(preset);
      }
      preset.setQuantity(sinfo.settings.minQty*sinfo.precision);
      preset.setQuantityInc(sinfo.settings.stepSize);
    }

    return ins;
  }
  
  private void loadSymbolPresets(String ... symbols)
  {
    // Symbols with no registered instrument yield null and are skipped by applyPresetIfMissing.
    for(String sym : symbols)
      applyPresetIfMissing(MWInstrument.get(sym, getServiceType()));
  }
  
  /**
   * Unlike toInstrument, this leaves an existing preset untouched. Only a missing preset triggers
   * setting the min tick, creating the preset and saving the instrument through
   * MWInstrument.update.
   */
  private void applyPresetIfMissing(MWInstrument ins)
  {
    if (ins == null) return;
    String symbol = SymbolUtil.sanitizeSymbol(ins.getSymbol().toUpperCase());
    ContractInfo sinfo = usdFInstruments.get(symbol);
    if (sinfo == null) sinfo = coinFInstruments.get(symbol);
    if (sinfo == null) return;
    if (sinfo.settings != null)
    {
      OrderPreset preset = OrderPresetStore.get(ins);
      if (preset == null)
      {
        if (!Util.isEmpty(sinfo.pairs))
          ins.setMinTick(((PriceLevel)sinfo.pairs.get(0)).timestamp);
        else
          ins.setMinTick(SymbolUtil.getCryptoMinTick(symbol));
        preset = new OrderPreset(ins);
        OrderPresetStore.add(preset);
        preset.setQuantity(sinfo.settings.minQty * sinfo.precision);
        preset.setQuantityInc(sinfo.settings.stepSize);
        MWInstrument.update(ins);
      }
    }
  }

  private void consumeBookUpdates()
  {
    // Exchange info is loaded only for markets with a listen key, then presets are seeded for five
    // common contracts of that market.
    if (!Util.isEmpty(usdFListenKey))
    {
      loadSymbols(httpGet(testnet ? TESTNET_URL : FAPI_URL, "/fapi/v1/exchangeInfo"), usdFInstruments);
      loadSymbolPresets("BTCUSDT", "BCHUSDT", "ETHUSDT", "LTCUSDT", "XRPUSDT");
    }
    if (!Util.isEmpty(coinFListenKey))
    {
      loadSymbols(httpGet(testnet ? TESTNET_URL : DAPI_URL, "/dapi/v1/exchangeInfo"), coinFInstruments);
      loadSymbolPresets("BTCUSD_PERP", "BCHUSD_PERP", "ETHUSD_PERP", "LTCUSD_PERP", "XRPUSD_PERP");
    }
  }
  
  /**
   * Fills map keyed by the exchange's raw symbol, replacing any entry with the same symbol. A
   * failed response leaves the map unchanged, and a parse error partway keeps the entries read
   * before it.
   */
  private void loadSymbols(HttpResponse2 resp, Map map)
  {
    if (!resp.isSuccessful()) return;

    try
    {
      JSONObject obj = new JSONObject(resp.getText());
      List symbols = obj.getObjList("symbols");
      for(Iterator it = symbols.iterator(); it.hasNext();)
      {
        obj = (JSONObject)it.next();
        ContractInfo sinfo = parseSymbolInfo(obj);
        map.put(obj.str("symbol"), sinfo);
      }
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
  }
  
  /**
   * Loads the USD-M and Coin-M futures accounts with their balances and positions.
   */
  @Override
  public void refreshInfo()
  {
    // Accounts are cleared before any check, so without an API key the service ends with no
    // accounts, and a failed request leaves that market without an account until the next refresh.
    clearAccounts();
    
    if (Util.isEmpty(apiKey))  return;
    
    if (!Util.isEmpty(usdFListenKey))
    {
      HttpResponse2 resp = httpSignedGet(baseUrlFor(usdFAccountId()), "/fapi/v2/account", null);
      if (resp.isSuccessful())
      {
        try
        {
          JSONObject account = new JSONObject(resp.getText());
          
          // The account id is "USDF-" followed by the API key; baseUrlFor, formatPriceFor and the
          // other helpers route on this id.
          Account usdFAcct = new Account(usdFAccountId());
          usdFAcct.setAccountName("USD-M Futures(BN)");
          usdFAcct.setType("USDF");
          usdFAcct.setUseAccountName(true);
          usdFAcct.setBaseCurrency("USDT");
          usdFAcct.setBalance(account.getDouble("totalWalletBalance"));
          usdFAcct.addSupportedType(InstrumentType.CRYPTO_SCFUT);
          addAccount(usdFAcct);
          // Balances come from the assets list and positions from the positions list of the same
          // response, both tied to this account id.
          this.updateBalances(usdFAcct.getAccountID(), account.getObjList("assets"));
          this.updatePositionList(usdFAcct, account.getObjList("positions"));
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
        }
      }
    }
    
    if (!Util.isEmpty(coinFListenKey))
    {
      HttpResponse2 resp = httpSignedGet(baseUrlFor(coinFAccountId()), "/dapi/v1/account", null);
      if (resp.isSuccessful())
      {
        try
        {
          JSONObject account = new JSONObject(resp.getText());
          
          Account coinFAcct = new Account(coinFAccountId());
          coinFAcct.setAccountName("Coin-M Futures(BN)");
          coinFAcct.setType("COINF");
          coinFAcct.setUseAccountName(true);
          coinFAcct.setBaseCurrency("USDT");
          coinFAcct.setBalance(account.getDouble("totalWalletBalance"));
          coinFAcct.addSupportedType(InstrumentType.CRYPTO_MCFUT);
          addAccount(coinFAcct);
          this.updateBalances(coinFAcct.getAccountID(), account.getObjList("assets"));
          this.updatePositionList(coinFAcct, account.getObjList("positions"));
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Refreshes the positions of both futures accounts.
   */
  @Override
  public void refreshPositions()
  {
    // Reuses the accounts built by refreshInfo and replaces only their positions from the same
    // account endpoint.
    if (!Util.isEmpty(usdFListenKey))
    {
      HttpResponse2 resp = httpSignedGet(baseUrlFor(usdFAccountId()), "/fapi/v2/account", null);
      if (resp.isSuccessful())
      {
        try
        {
          JSONObject account = new JSONObject(resp.getText());
          updatePositionList(getAccountById(usdFAccountId()), account.getObjList("positions"));
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
        }
      }
    }
    
    if (!Util.isEmpty(coinFListenKey))
    {
      HttpResponse2 resp = httpSignedGet(baseUrlFor(coinFAccountId()), "/dapi/v1/account", null);
      if (resp.isSuccessful())
      {
        try
        {
          JSONObject account = new JSONObject(resp.getText());
          updatePositionList(getAccountById(coinFAccountId()), account.getObjList("positions"));
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Builds the full balance list for one account and hands it to BalanceDirectory.update, reusing
   * existing Balance objects where found. The free amount is read from the f, free or
   * availableBalance key and the held amount from l or locked. Assets with both amounts zero are
   * left out.
   */
  private void updateBalances(String accountId, List balances)
  {
    List newBalances = new ArrayList();
    for(Iterator it = balances.iterator(); it.hasNext();)
    {
      JSONObject obj = (JSONObject)it.next();
      float free = obj.getFloat("f", "free", "availableBalance");
      float l = obj.getFloat("l", "locked");
      if (free == 0 && l == 0) continue;
      String symbol = obj.str("a", "asset").toUpperCase();
      Balance bal = BalanceDirectory.get(accountId, symbol);
      if (bal == null) bal = new Balance(accountId, symbol);
      bal.setAvailable(free);
      bal.setHeld(l);
      newBalances.add(bal);
    }
    BalanceDirectory.update(newBalances, accountId);
  }
  
  /**
   * Entries with entryPrice 0 are skipped. Symbols that resolve to no instrument are logged and
   * skipped. The position id is the account id, a colon and the symbol, for example
   * USDF-key:BTCUSDT, and the open flag is qty != 0.
   */
  private void updatePositionList(Account acct, List positions)
  {
    ArrayList positionList = new ArrayList();
    for(Iterator it = positions.iterator(); it.hasNext();)
    {
      JSONObject obj = (JSONObject)it.next();

      float entry = obj.getFloat("entryPrice");
      if (entry == 0) continue;
      
      String symbol = obj.str("symbol");
      MWInstrument ins = findOrCreateInstrument(symbol);
      if (ins == null)
      {
        Util.log.warning("BFService::updatePositions() instrument not found: " + symbol);
        continue;
      }
      float qty = obj.getFloat("positionAmt");
      Position pos = new Position(acct.getAccountID() + ":" + symbol, acct.getAccountID(), "", LiveTicker.get(ins), qty != 0, getConnectionId());
      pos.setAvgPrice(entry);
      pos.setQuantity(qty);
      pos.updateUnrealizedPnL();
      pos.setInitialMargin(obj.getDouble("initialMargin"));
      pos.setMaintenanceMargin(obj.getDouble("maintMargin"));
      positionList.add(pos);
    }
    // The finished list is passed with the account to Positions.updatePositions.
    Positions.updatePositions(positionList, Util.list(acct));
  }

  @Override
  public void getDefaultInstruments()
  {
    // loadingTrades makes a call that arrives while a load runs return at once; finally clears it
    // even after an error.
    if (Util.isEmpty(apiKey))  return;
    if (loadingTrades) return;
    loadingTrades = true;
    try
    {
      if (!Util.isEmpty(usdFListenKey))
      {
        // Trades load for five default symbols plus every symbol with a recorded execution on the
        // account; the list returned by Util.list is appended to here.
        List symbols = Util.list("BTCUSDT", "BCHUSDT", "ETHUSDT", "LTCUSDT", "XRPUSDT");
        Account acct = getAccountById(usdFAccountId());
        if (acct != null)
        {
          for(Execution exe : (List<Execution>)Executions.byAccount(acct))
          {
            String symbol = toBinanceSymbol(exe.getMWInstrument());
            if (!symbols.contains(symbol)) symbols.add(symbol);
          }
        }
        for(Iterator it = symbols.iterator(); it.hasNext();)
        {
          String symbol = (String)it.next();
          
          MWInstrument ins = findOrCreateInstrument(symbol);
          if (ins == null) continue;
          // One signed request per symbol, and only for symbols that resolve to an instrument.
          loadTrades("/fapi/v1/userTrades", Map.of("symbol", symbol), usdFAccountId(), ins);
        }
      }
      
      if (!Util.isEmpty(coinFListenKey))
      {
        List symbols = Util.list("BTCUSD_PERP", "BCHUSD_PERP", "ETHUSD_PERP", "LTCUSD_PERP", "XRPUSD_PERP");
        Account acct = getAccountById(coinFAccountId());
        if (acct != null)
        {
          for(Execution exe : (List<Execution>)Executions.byAccount(acct))
          {
            String symbol = toBinanceSymbol(exe.getMWInstrument());
            if (!symbols.contains(symbol)) symbols.add(symbol);
          }
        }
        for(Iterator it = symbols.iterator(); it.hasNext();)
        {
          String symbol = (String)it.next();
          
          MWInstrument ins = findOrCreateInstrument(symbol);
          if (ins == null) continue;
          loadTrades("/dapi/v1/userTrades", Map.of("symbol", symbol), coinFAccountId(), ins);
        }
      }

      List symbols = Util.list("BTCUSDT", "ETHUSDT");

      for(Iterator it = symbols.iterator(); it.hasNext();)
      {
        String symbol = (String)it.next();
        MWInstrument ins = findOrCreateInstrument(symbol);
        if (ins == null) continue;
        if (!Util.isEmpty(coinFListenKey))
          loadTrades("/dapi/v1/userTrades", Map.of("symbol", symbol), coinFAccountId(), ins);
      }
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
    finally
    {
      loadingTrades = false;
    }
  }
  
  /**
   * Registers each returned fill not already known for the account, using the trade id as the
   * execution id, so repeated loads add nothing new. isBuyer (or buyer) set to true records a BUY,
   * otherwise a SELL. A failed response is printed and ignored.
   */
  private void loadTrades(String path, Map params, String acctId, MWInstrument ins)
  {
    try
    {
      HttpResponse2 resp = httpSignedGet(baseUrlFor(acctId), path, params);
      if (!resp.isSuccessful())
      {
        System.err.println("error load trades: " + resp.getMessage() + " " + resp.getStatusCode() + " " + resp.getText());
        return;
      }
      JSONArray arr = new JSONArray(resp.getText());
      List objs = arr.asObjList();
      for(Iterator it = objs.iterator(); it.hasNext();)
      {
        JSONObject execution = (JSONObject)it.next();
        String execId = execution.str("id");
        if (Executions.exists(acctId, execId)) continue;
        Executions.register(ins, execId, "", acctId, execId, "", execution.str("orderId"), execution.getLong("time"),
            "", execution.is("isBuyer", "buyer") ? OrderAction.BUY : OrderAction.SELL, execution.getFloat("qty"), execution.getFloat("price"), 
            execution.getFloat("commission"), true, 0.0);
      }
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
  }
  
  /**
   * Clears the orders of this service and reloads the open orders of both futures accounts.
   */
  @Override
  public void syncOrders()
  {
    // A call made while another load runs returns at once. This service's orders are cleared
    // before the key check, so without an API key the order directory ends empty for this service.
    if (loadingOrders) return;
    
    OrderDirectory.clearOrders(this);
    if (Util.isEmpty(apiKey))  return;
    
    loadingOrders = true;
    try
    {
      // Both markets are queried; fetchOrders returns quietly for an account that refreshInfo did
      // not create.
      fetchOrders("/fapi/v1/openOrders", (Map)null, usdFAccountId());
      fetchOrders("/dapi/v1/openOrders", (Map)null, coinFAccountId());
    }
    catch(Exception exc)
    {
      Util.log.warning("BFService::loadOrders() error: " + Util.getMessage(exc));
    }
    finally
    {
      loadingOrders = false;
    }
  }
  
  private void fetchOrders(String path, Map params, String acctId)
  {
    // An account missing from the directory means its market was not loaded, so no request is
    // sent.
    if (getAccountById(acctId) == null) return;
    
    try
    {
      HttpResponse2 resp = httpSignedGet(baseUrlFor(acctId), path, params);
      if (!resp.isSuccessful())
      {
        System.err.println("error load orders: " + resp.getMessage() + " " + resp.getStatusCode() + " " + resp.getText());
        return;
      }
      JSONArray arr = new JSONArray(resp.getText());
      List objs = arr.asObjList();
      for(Iterator it = objs.iterator(); it.hasNext();)
      {
        JSONObject order = (JSONObject)it.next();
        toOrder3(order, acctId);
      }
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
  }
  
  /**
   * Creates or updates a local order from an exchange order object, matched by account and
   * exchange order id. Side and type are set only at creation. Status, time in force, creation
   * time, quantity and client id are overwritten on every call.
   */
  private MWOrder toOrder3(JSONObject order, String acctId)
  {
    
    String orderId = order.str("orderId");
    
    String symbol = order.str("symbol");
    MWInstrument ins = findOrCreateInstrument(symbol);
    if (ins == null)
    {
      Util.log.warning("BFService::toOrder() instrument not found: " + symbol);
      return null;
    }
    
    boolean isNew = false;
    MWOrder mwOrder = OrderDirectory.findOrder(acctId, orderId);
    OrderStatus status = parseOrderStatus(order.str("status"));
    if (mwOrder == null)
    {
      mwOrder = new MWOrder(acctId, orderId, LiveTicker.get(ins), 
          parseOrderAction(order.str("side")), parseOrderType(order.str("type")), status);
      isNew = true;
    }
    mwOrder.setTif(parseTif(order.str("timeInForce")));
    mwOrder.setStatus(status);
    mwOrder.setCreated(order.getLong("time"));
    mwOrder.setQuantity(order.getFloat("origQty"));
    
    mwOrder.setClientId(order.str("clientOrderId"));
    // An orderListId of -1 is treated as no list; any other value becomes the OCA id.
    if (order.has("orderListId") && order.getInt("orderListId") != -1)
      mwOrder.setOCAId("" + order.getInt("orderListId"));
    
    if (order.has("transactTime")) mwOrder.setLastFillTime(order.getLong("transactTime"));
    
    // The limit price is read only for limit orders and the stop price only for stop or trigger
    // orders, so price fields of other order types are ignored.
    if (mwOrder.isLimit()) mwOrder.setLimitPrice(order.getFloat("price"));
    if (mwOrder.isStop() || mwOrder.isTrigger()) mwOrder.setStopPrice(order.getFloat("stopPrice"));
    
    // Filled is set only when positive, and iceberg display is enabled exactly when icebergQty is
    // above zero.
    float execQty = order.getFloat("executedQty");
    if (execQty > 0) mwOrder.setFilled(execQty);
    float icebergQty = order.getFloat("icebergQty");
    mwOrder.setMaxShowQtyEnabled(icebergQty > 0);
    if (icebergQty > 0) mwOrder.setMaxShowQty(icebergQty);
    // New orders are added to the directory; known ones only raise a modification event.
    if (isNew)
      OrderDirectory.createOrder(mwOrder);
    else
      OrderDirectory.orderModified(mwOrder.getOrderId());
    return mwOrder;
  }
  
  /**
   * On testnet every account shares one base. Otherwise the coin-margined id gets the coin base
   * and any other id, unknown ones included, gets the USD base.
   */
  private String baseUrlFor(String acctId)
  {
    if (testnet) return TESTNET_URL;
    return Util.compare(acctId, coinFAccountId()) ? DAPI_URL : FAPI_URL;
  }
  
  @Override
  @SneakyThrows
  public void placeOcoOrders(List orders)
  {
    // OCO orders need exactly one limit and one stop order with the same instrument, action and quantity.
    if (Util.isEmpty(apiKey))  return;
    if (orders.size() != 2) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);

    // The first order's account supplies the price filters used to format both legs.
    String acctId = ((MWOrder)orders.get(0)).getAccountId();
    MWOrder limitOrder = null;
    MWOrder stopLimitOrder = null;
    // The last LMT order becomes the limit leg and the last stop order the stop leg; an order of
    // any other type is ignored.
    for(Iterator it = orders.iterator(); it.hasNext();)
    {
      MWOrder order = (MWOrder)it.next();
      if (order.getType() == OrderType.LMT)
        limitOrder = order;
      else if (order.isStop())
        stopLimitOrder = order;
    }
    
    if (limitOrder == null || stopLimitOrder == null) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    if (limitOrder.getAcctInstrument() != stopLimitOrder.getAcctInstrument()) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    if (limitOrder.getAction() != stopLimitOrder.getAction()) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    if (limitOrder.getAdjustedQuantity() != stopLimitOrder.getAdjustedQuantity()) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    
    // Missing client ids are generated, and both legs share a new OCO id so response sub-orders
    // can be matched back by client id.
    if (Util.isEmpty(limitOrder.getClientId())) limitOrder.setClientId(OrderDirectory.genOrderTag(limitOrder));
    if (Util.isEmpty(stopLimitOrder.getClientId())) stopLimitOrder.setClientId(OrderDirectory.genOrderTag(stopLimitOrder));
    String ocoId = OrderDirectory.genOCOID();
    limitOrder.setOCAId(ocoId);
    stopLimitOrder.setOCAId(ocoId);
    
    MWInstrument ins = limitOrder.getInstrument();
    
    // LinkedHashMap keeps insertion order, and the signature is computed over the form in that
    // order.
    Map params = new LinkedHashMap();
    params.put("symbol", toBinanceSymbol(limitOrder.getInstrument()));
    params.put("listClientOrderId", ocoId);
    params.put("side", limitOrder.isBuy() ? "BUY" : "SELL");
    params.put("quantity", formatQuantity(limitOrder.getAdjustedQuantity(), ins));
    params.put("limitClientOrderId", limitOrder.getClientId());
    params.put("price", formatPriceFor(acctId, ins, limitOrder.getAdjustedLimitPrice()));
    if (limitOrder.isAdjustedMaxShowQtyEnabled())
    {
      params.put("limitIcebergQty", formatQuantity(limitOrder.getAdjustedMaxShowQty(), ins));
    }

    params.put("stopClientOrderId", stopLimitOrder.getClientId());
    params.put("stopPrice", formatPriceFor(acctId, ins, stopLimitOrder.getAdjustedAuxPrice()));
    // Only a stop-limit leg sends a stop limit price and time in force; a plain stop leg sends
    // stopPrice alone.
    if (stopLimitOrder.getType() == OrderType.STPLMT)
    {
      params.put("stopLimitPrice", formatPriceFor(acctId, ins, stopLimitOrder.getAdjustedLimitPrice()));
      params.put("stopLimitTimeInForce", tifToString(stopLimitOrder.getAdjustedTif()));
    }
    if (stopLimitOrder.isAdjustedMaxShowQtyEnabled())
    {
      params.put("stopIcebergQty", formatQuantity(stopLimitOrder.getAdjustedMaxShowQty(), ins));
    }

    params.put("newOrderRespType", "ACK");
      
    HttpResponse2 resp = httpPost(baseUrlFor(acctId), "/api/v3/order/oco", params);
    
    try
    { 
      System.err.println(resp.getStatusCode() + " - " + resp.getText());
      // Both legs are marked rejected with the exchange's msg and code when the error body is
      // JSON, or else with the raw body and HTTP status. A new order makes the method throw to the
      // caller, while existing orders are reported rejected to the directory.
      if (!resp.isSuccessful())
      { 
        limitOrder.setRejected(true);
        limitOrder.setRejectCode("REJECTED");
        stopLimitOrder.setRejected(true);
        stopLimitOrder.setRejectCode("REJECTED");
        
        String msg = resp.getText();
        int code = resp.getStatusCode();
        if (JSONSerializable.isJsonString(msg))
        {
          JSONObject errObj = new JSONObject(msg);
          if (errObj.has("msg")) msg = errObj.str("msg");
          if (errObj.has("code")) code = errObj.getInt("code");
        }
        limitOrder.setRejectReason(msg);
        stopLimitOrder.setRejectReason(msg);
        
        if (limitOrder.isNew())
          throw new MWException(ErrorCodes.E_PLACE_OCO_ORDER, "" + code + ": " + msg);
        
        OrderDirectory.orderRejected(limitOrder.getOrderId());
        OrderDirectory.orderRejected(stopLimitOrder.getOrderId());
      }
  
      // Each sub-order's exchange id goes to the leg whose client id matches it; parse errors
      // become an OCO placement MWException.
      JSONObject result = new JSONObject(resp.getText());
      List subOrders = result.getObjList("orders");
      for(Iterator it = subOrders.iterator(); it.hasNext();)
      {
        JSONObject subOrder = (JSONObject)it.next();
        String cid = subOrder.str("clientOrderId");
        String orderId = subOrder.str("orderId");
        
        if (Util.compare(limitOrder.getClientId(), cid))
          onOrderAccepted(limitOrder, orderId);
        if (Util.compare(stopLimitOrder.getClientId(), cid))
          onOrderAccepted(stopLimitOrder, orderId);
      }
    }
    catch(Exception exc)
    {
      throw new MWException(ErrorCodes.E_PLACE_OCO_ORDER, Util.getMessage(exc));
    }
  }
  
  private void trackPendingOrder(MWOrder order)
  {
    // pendingOrders is a synchronized list, but contains followed by add is two calls, so this
    // block holds the list lock to keep the pair atomic.
    synchronized(pendingOrders)
    {
      if (!pendingOrders.contains(order)) pendingOrders.add(order);
    }
  }
  
  private void untrackPendingOrder(MWOrder order)
  {
    synchronized(pendingOrders)
    {
      pendingOrders.remove(order);
    }
  }
  
  final boolean isPendingOrder(MWOrder order)
  {
    synchronized(pendingOrders)
    {
      return pendingOrders.contains(order);
    }
  }
  
  private String formatQuantity(float qty, MWInstrument ins)
  {
    // Decimal places follow the preset's quantity step when it is positive; with no preset or a
    // zero step, 4 places are used.
    int places = 4;
    OrderPreset preset = ins.getOrderPreset();
    if (preset != null)
    {
      float qtyInc = preset.getQuantityInc();
      if (qtyInc > 0)
        places = Util.getPlaces(qtyInc);
    }
    return Util.formatFloat(qty, places);
  }

  /**
   * Finds the contract in the table of the order's account, then the price level whose range holds
   * the price. quantity is the inclusive lower bound, price the exclusive upper bound and
   * timestamp the tick used to round and format. For a level from 0.1 up to 1000000 with tick 0.1,
   * a price of 250.37 falls inside and tick 0.1 is used. A price outside every level, or a
   * contract not found, uses the instrument's own format.
   */
  private String formatPriceFor(String acctId, MWInstrument ins, float price)
  {
    ContractInfo sinfo = null;
    if (Util.compare(acctId, usdFAccountId()))
    {
      sinfo = usdFInstruments.get(toBinanceSymbol(ins));
    }
    else if (Util.compare(acctId, coinFAccountId()))
    {
      sinfo = coinFInstruments.get(toBinanceSymbol(ins));
    }
    
    if (sinfo == null) return ins.formatPrice(price);
    
    for(PriceLevel pf : (List<PriceLevel>)sinfo.pairs)
    {
      if (price >= pf.quantity && price < pf.price)
      {
        price = Util.round(price, (float)pf.timestamp);
        return ins.formatValue(price, (float)pf.timestamp); 
      }
    }
    
    return ins.formatPrice(price);
  }
  
  /**
   * Same level search as formatPriceFor, but returns the rounded number; a price that matches no
   * level comes back unchanged.
   */
  final float roundPriceFor(String acctId, MWInstrument ins, float price)
  {
    ContractInfo sinfo = null;
    if (Util.compare(acctId, usdFAccountId()))
    {
      sinfo = usdFInstruments.get(toBinanceSymbol(ins));
    }
    else if (Util.compare(acctId, coinFAccountId()))
    {
      sinfo = coinFInstruments.get(toBinanceSymbol(ins));
    }
    
    if (sinfo == null) return price;
    
    for(PriceLevel pf : (List<PriceLevel>)sinfo.pairs)
    {
      if (price >= pf.quantity && price < pf.price)
        return Util.round(price, (float)pf.timestamp);
    }
    
    return price;
  }

  // Sends new orders and modify orders to Binance.
  @Override
  public void placeOrder(MWOrder order) throws MWException
  {
    try
    {
      String acctId = order.getAccountId();
      // A client order id is generated when none exists and is sent as newClientOrderId.
      if (Util.isEmpty(order.getClientId()))
        order.setClientId(OrderDirectory.genOrderTag(order));
  
      // The coin-margined account id selects the /dapi order path below; any other account uses
      // /fapi.
      boolean isCoinF = Util.compare(acctId, coinFAccountId());
      
      MWInstrument ins = order.getInstrument();
      
      // apply price formats for this instrument here
      order.setAdjustedLimitPrice(roundPriceFor(acctId, ins, order.getAdjustedLimitPrice()));
      order.setAdjustedAuxPrice(roundPriceFor(acctId, ins, order.getAdjustedAuxPrice()));
  
      Map params = new LinkedHashMap();
      // Fields stay in insertion order so the signed form is built in exactly this sequence.
      params.put("symbol", toBinanceSymbol(order.getAcctInstrument()));
      params.put("side", order.isBuy() ? "BUY" : "SELL");
      params.put("type", orderTypeToString(order.getType()));
      params.put("newClientOrderId", order.getClientId());
      // timeInForce goes only with limit or stop-limit orders, so market and stop-market orders
      // are sent without it.
      if (order.isLimit() || order.getType() == OrderType.STPLMT)
        params.put("timeInForce", tifToString(order.getAdjustedTif()));
      params.put("quantity", formatQuantity(order.getAdjustedQuantity(), ins));
      // An iceberg quantity is sent only when enabled and above zero.
      if (order.isAdjustedMaxShowQtyEnabled() && order.getAdjustedMaxShowQty() > 0)
      {
        params.put("icebergQty", formatQuantity(order.getAdjustedMaxShowQty(), ins));
      }
  
      if (order.isLimit() || (order.getType() == OrderType.STPLMT))
        params.put("price", formatPriceFor(acctId, ins, order.getAdjustedLimitPrice()));
      if (order.isStop() || order.isTrigger())
        params.put("stopPrice", formatPriceFor(acctId, ins, order.getAdjustedAuxPrice()));
      
      // sideEffectType is omitted when empty or equal to NO_SIDE_EFFECT.
      if (!Util.isEmpty(order.getSideEffect()) && !Util.compare(order.getSideEffect(), "NO_SIDE_EFFECT"))
        params.put("sideEffectType", order.getSideEffect());
  
      // The response is read only for its orderId.
      params.put("newOrderRespType", "ACK");
      
      String url = "/fapi/v1/order";
      if (isCoinF) url = "/dapi/v1/order";
      HttpResponse2 resp = httpPost(baseUrlFor(acctId), url, params);
      System.err.println(resp.getMessage());
      for(Object key : params.keySet())
        System.err.println(key + "=" + params.get(key));
      System.err.println(resp.getText());
      // A failed response marks the order rejected, taking msg and code from a JSON body or else
      // the raw body and HTTP status. A new order raises E_PLACE_ORDER to the caller. A
      // modification is reported rejected to the directory and the method returns.
      if (!resp.isSuccessful())
      { 
        order.setRejected(true);
        order.setRejectCode("REJECTED");
        String msg = resp.getText();
        int code = resp.getStatusCode();
        if (JSONSerializable.isJsonString(msg))
        {
          JSONObject errObj = new JSONObject(msg);
          if (errObj.has("msg")) msg = errObj.str("msg");
          if (errObj.has("code")) code = errObj.getInt("code");
        }
        order.setRejectReason(msg);
        
        if (order.isNew())
          throw new MWException(ErrorCodes.E_PLACE_ORDER, "" + code + ": " + msg);
        
        OrderDirectory.orderRejected(order.getOrderId());
        return;
      }
  
      JSONObject result = new JSONObject(resp.getText());
      onOrderAccepted(order, result.str("orderId"));
    }
    catch(MWException exc)
    {
      throw exc;
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
      throw new MWException(ErrorCodes.E_PLACE_ORDER, Util.getMessage(exc));
    }
  }
  
  /**
   * Assigns the exchange order id first. A filled order keeps its state. Otherwise pending edits
   * are committed, the order date is set to now and the status becomes SUBMITTED before the
   * directory is notified.
   */
  private void onOrderAccepted(MWOrder order, String orderId)
  {
    OrderDirectory.assignNewOrderId(order, orderId);
  
    if (order.isFilled())
    {
      return;
    }
  
    order.commitChanges();
    order.setOrderDate(new Date());
    order.setStatus(OrderStatus.SUBMITTED);
    OrderDirectory.orderModified(orderId);
  }

  @Override
  public void modifyOrder(MWOrder order)
  {
    try
    {
      // The order counts as pending only while replaceOrder runs. finally removes it even if the
      // replace throws.
      trackPendingOrder(order);
      replaceOrder(order);
    }
    finally
    {
      untrackPendingOrder(order);
    }
  }

  @SneakyThrows
  private void sendCancel(MWOrder order)
  {
    try
    {
      String acctId = order.getAccountId();
      boolean isCoinF = Util.compare(acctId, coinFAccountId());
      
      String url = "/fapi/v1/order";
      if (isCoinF) url = "/dapi/v1/order";
      
      Map params = new LinkedHashMap();
      params.put("symbol", toBinanceSymbol(order.getAcctInstrument()));
      params.put("orderId", order.getOrderId());
      
      HttpResponse2 resp = httpDelete(baseUrlFor(acctId), url, params);
      if (!resp.isSuccessful())
      { 
        System.err.println(resp.getMessage() + " " + resp.getText());
        
        String msg = resp.getText();
        int code = resp.getStatusCode();
        if (JSONSerializable.isJsonString(msg))
        {
          JSONObject errObj = new JSONObject(msg);
          if (errObj.has("msg")) msg = errObj.str("msg");
          if (errObj.has("code")) code = errObj.getInt("code");
        }
        throw new MWException(ErrorCodes.E_CANCEL_ORDER, "" + code + ": " + msg);
      }
    }
    catch(MWException exc)
    {
      exc.printStackTrace();
      throw exc;
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
      throw new MWException(ErrorCodes.E_CANCEL_ORDER, Util.getMessage(exc));
    }
  }
  
  @Override
  public void cancelOrder(MWOrder order)
  {
    // The local cancel runs only after sendCancel returns, because a failed request throws out of
    // this method first.
    sendCancel(order);
    OrderDirectory.cancelOrder(order.getOrderId(), true);
    
    // For an OCO order outside a cancel-replace, the other orders sharing its OCA id are canceled
    // in the directory only, with no request sent for them.
    if (order.isOCO() && !order.isCancelReplaceInProgress())
    {
      List orders = OrderDirectory.findByOCAId(order.getOCAId());
      for(Iterator it = orders.iterator(); it.hasNext();)
      {
        MWOrder childOrder = (MWOrder)it.next();
        if (childOrder != order) OrderDirectory.cancelOrder(childOrder.getOrderId());
      }
    }
  }

  @Override
  public void disconnect()
  {
    try
    {
      // Sockets close with status 1000. Listen keys are then deleted on the exchange.
      if (usdFStream != null) usdFStream.disconnect(1000, "ok");
      if (coinFStream != null) coinFStream.disconnect(1000, "ok");
      if (usdFUserStream != null) usdFUserStream.disconnect(1000, "ok");
      if (coinFUserStream != null) coinFUserStream.disconnect(1000, "ok");
      
      if (!Util.isEmpty(usdFListenKey))
        httpDelete(testnet ? TESTNET_URL : FAPI_URL, "/fapi/v1/listenKey", Map.of("listenKey", usdFListenKey));
      if (!Util.isEmpty(coinFListenKey))
        httpDelete(testnet ? TESTNET_URL : DAPI_URL, "/dapi/v1/listenKey", Map.of("listenKey", coinFListenKey));
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
    finally
    {
      // Whatever failed above, the sockets are dropped, the consumers stopped and the keep-alive
      // cancelled. The contract tables and listen key fields are kept.
      usdFStream = null;
      coinFStream = null;
      usdFUserStream = null;
      coinFUserStream = null;
      
      connected = false;
      allowsHedging();
      futuresDataConsumer.stop();
      if (usdFConsumer != null) usdFConsumer.stop();
      if (coinFConsumer != null) coinFConsumer.stop();
      
      if (refreshFuture3 != null) { refreshFuture3.cancel(true); refreshFuture3 = null; }
      disconnectRequested = false;
    }
    connected = false;
  }

  @Override
  public ServiceListResult loadBars(BarRequest req, long startTime, long endTime)
  {
    // An overridden request returns an empty result without any request.
    if (req.isOverridden())
    {
      return new ServiceListResult();
    }

    int interval = req.getAdjustedInterval();
    // The range is widened to whole hours. Bars are then fetched backwards in pages of up to 1000
    // ending at now, and each page's first bar start becomes the next end. The loop stops when
    // that start reaches startTime or a page comes back empty. With 60-minute bars one page covers
    // 1000 hours, about 41.7 days.
    startTime = Util.roundHour(startTime);
    endTime = Util.roundHourUp(endTime);
    
    // The TreeSet keeps the pages in time order. An exception ends paging and returns the bars
    // collected so far.
    SortedSet set = new TreeSet();
    try
    {
      long now = endTime;
      while(true)
      {
        List tmp = fetchKlines(req.getInstrument(), interval, now, 1000); 
        if (Util.isEmpty(tmp)) break;
        set.addAll(tmp);
        long t = ((Bar2)tmp.get(0)).getStartTime();
        if (t <= startTime) break;
        now = t;
      }
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
    
    return new ServiceListResult(new ArrayList(set));
  }

  @SneakyThrows
  private List fetchKlines(MWInstrument ins, int interval, long endTime, int count)
  {
    List bars = new ArrayList();
    long now = Util.roundMinute(endTime);
    // Returns nothing when lastKlineTimes holds a time for this instrument at or after the rounded
    // end.
    synchronized(lastKlineTimes)
    {
      Long lastTime = (Long)lastKlineTimes.get(ins.getKey());
      if (lastTime != null && lastTime >= now) return bars;
    }
    
    // Minutes become interval names: 1440 gives 1d, other multiples of 60 give hours (240 gives
    // 4h), and anything else stays in minutes (15 gives 15m).
    String binInterval = interval + "m";
    if (interval == 1440) binInterval = "1d";
    else if (interval % 60 == 0) binInterval = (interval / 60) + "h";
    String symbol = toBinanceSymbol(ins);
    String baseUrl = testnet ? TESTNET_URL : FAPI_URL;
    String url = "/fapi/v1/klines";
    // Coin-margined symbols use the /dapi klines path; all others use /fapi.
    if (coinFInstruments.containsKey(symbol))
    {
      baseUrl = testnet ? TESTNET_URL : DAPI_URL;
      url = "/dapi/v1/klines";
    }
    HttpResponse2 resp = httpGetWithParams(baseUrl, url,
      Map.of("symbol", symbol, "endTime", "" + now, "interval", "" + binInterval, "limit", ""+count));
    // A null response, as when the throttled request was skipped, yields an empty list.
    if (resp == null) return bars;
    if (!resp.isSuccessful())
    {
      Util.log.warning("BFService::getBars() error getting ohlc bars. HTTP Code: " + resp.getStatusCode() + " " + resp.getMessage());
      throw new MWException(resp.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, resp.getMessage(), resp.getStatusCode());
    }
      
    try
    {
      BarSize barType = BarSize.getBarSize(BarSizeType.LINEAR, interval);
      JSONArray arr = new JSONArray(resp.getText());
      for(JSONArray ohlc : arr.asArrayList())
      {
        long t = ohlc.getLong(0);
        // Bars starting at or after the end time are dropped, so the bar at the boundary with the
        // next page is not repeated. Kline rows carry open time at index 0, open, high, low, close
        // and volume at 1 to 5, and the trade count at 8.
        if (t >= now) continue;
        Bar2 bar = createBar(ins, false, barType, t, ohlc.getFloat(1), ohlc.getFloat(2), ohlc.getFloat(3), ohlc.getFloat(4), ohlc.getFloat(5), 0, 0, 0, 0, 0, ohlc.getInt(8), 0, 0);
        if (bar != null) bars.add(bar);
      }
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
    return bars;
  }
  
  @Override
  public TickResult loadTicks(BarRequest ins, long startTime, long endTime)
  {
    SortedSet ticks = new TreeSet();
    TickData lastTick = null;
    String symbol = toBinanceSymbol(ins.getInstrument());
    String baseUrl = testnet ? TESTNET_URL : FAPI_URL;
    String base = "/fapi/v1";
    if (coinFInstruments.containsKey(symbol))
    {
      baseUrl = testnet ? TESTNET_URL : DAPI_URL;
      base = "/dapi/v1";
    }
    
    try
    {
      // A range ending within a minute of server time is served from recent trades. An older one
      // uses aggregate trades from the five minutes before endTime, so an end of 10:00:00 asks for
      // 09:55:00 to 10:00:00. Either way lastTick is the first tick received and anchors the
      // paging below.
      if (endTime >= getServerTime() - 60*1000)
      {
        HttpResponse2 resp = httpGetWithParams(baseUrl, base + "/trades", Map.of("symbol", symbol, "limit", "1000"));
        lastTick = parseTrades(resp, ticks);
      }
      else
      {
        HttpResponse2 resp = httpGetWithParams(baseUrl, base + "/aggTrades", 
          Map.of("symbol", symbol, "startTime", "" + (endTime - 5*60*1000), "endTime", "" + endTime));
        
        // This MWException is caught at the end of the method and returned with the ticks gathered
        // so far.
        if (!resp.isSuccessful())
          throw new MWException(resp.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, resp.getMessage(), resp.getStatusCode());
        try
        {
          JSONArray arr = new JSONArray(resp.getText());
          for(JSONObject jo : arr.asObjList())
          {
            // Every aggregate trade is added to ticks, and the first (oldest) one is kept. Its tick
            // id comes from "l", the last trade id in that aggregate, so paging starts from there.
            ExpiringQuote tick = new ExpiringQuote(jo.getFloat("p"), jo.getFloat("q"), jo.getLong("T"), jo.getLong("l"), jo.is("m"));
            ticks.add(tick);
            if (lastTick == null) lastTick = tick;
          }
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
        }
      }
      
      if (lastTick == null)
        return new TickResult();
      
      // When the anchor tick already reaches startTime, no paging is needed.
      if (lastTick.getTime() <= startTime)
      {
        return new TickResult(new ArrayList(ticks));
      }
      
      // page backwards through the trade history until the start time is covered
      while(true)
      {
        // Each page asks for 1000 trades from 1000 ids before the anchor, so anchor id 50000 gives
        // fromId 49000. The loop ends once a page's first trade is at or before startTime, or when
        // a request fails or returns nothing.
        if (lastTick.getTime() <= startTime) break;

        HttpResponse2 resp = httpGetWithParams(baseUrl, base + "/historicalTrades", 
          Map.of("symbol", symbol, "fromId", "" + (lastTick.getTickId()-1000), "limit", "1000"));
        lastTick = parseTrades(resp, ticks);
        if (lastTick == null) break;
      }
      
      return new TickResult(new ArrayList(ticks));
    }
    catch(MWException exc)
    {
      return new TickResult(new ArrayList(ticks), exc.getErrorId(), exc.getMessage());
    }
  }
  
  /**
   * Adds every trade in the response to ticks, with isBuyerMaker as the flag. Returns the first
   * trade, which callers use as the paging anchor, or null when the response is missing, failed or
   * empty.
   */
  private TickData parseTrades(HttpResponse2 resp, SortedSet ticks)
  {
    if (resp == null || !resp.isSuccessful()) return null;
    
    TickData firstTick = null;
    try
    {
      JSONArray arr = new JSONArray(resp.getText());
      for(JSONObject jo : arr.asObjList())
      {
        ExpiringQuote tick = new ExpiringQuote(jo.getFloat("price"), jo.getFloat("qty"), jo.getLong("time"), jo.getLong("id"), jo.is("isBuyerMaker"));
        ticks.add(tick);
        if (firstTick == null) firstTick = tick;
      }
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
    return firstTick;
  }
  
  private String symbolOf(Ticker ticker) { return toBinanceSymbol(ticker.getInstrument()); }
  
  /**
   * Drops "/" and upper-cases, so BTC/USDT becomes BTCUSDT, the form used as key in the contract
   * tables.
   */
  private String toBinanceSymbol(MWInstrument ins)
  {
    return Util.replace(ins.getSymbol(getServiceType()), "/", "").toUpperCase();
  }
  
  private void sendJson(JSONObject obj, WebSocket socket)
  {
    // Frames are sent through rateLimiter via runNow, apart from the HTTP throttle.
    if (socket == null || obj == null) return;
    runNow(rateLimiter, () -> socket.sendText(obj.toString(), true));
  }
  
  private boolean isCoinMargined(String sym) { return coinFInstruments.containsKey(sym); }
  
  @Override
  protected void updateSubscriptions(List newTrades, List unsubTrades, List newDepths, List unsubDepths, List newBottles, List unsubBottles)
  {
    // The USD-M socket is checked when present, else the COIN-M one. If the checked socket is
    // missing or closed, the call logs and returns without sending anything.
    WebSocket socket = usdFStream != null ? usdFStream : coinFStream;
    if (socket == null || !socket.isOpen())
    {
      Util.log.warning("BFService::subscribe() connection lost!");
      return;
    }
  
    updateDailyValues(newTrades);
    List usdfTradeSubs = new ArrayList();
    List coinfTradeSubs = new ArrayList();
    List usdfTradeUnsubs = new ArrayList();
    List coinfTradeUnsubs = new ArrayList();

    // Each new trade ticker subscribes to its lowercase @trade and @bookTicker streams on its
    // market's socket, e.g. btcusdt@trade. tickers maps the exchange symbol to the ticker.
    for(Iterator it = newTrades.iterator(); it.hasNext();)
    {
      LiveTicker ticker = (LiveTicker)it.next();
      String symbol = symbolOf(ticker);
      List subs = isCoinMargined(symbol) ? coinfTradeSubs : usdfTradeSubs;
      subs.add(symbol.toLowerCase() + "@trade");
      subs.add(symbol.toLowerCase() + "@bookTicker");
      tickers.put(symbolOf(ticker), ticker);
    }
    
    for(Iterator it = unsubTrades.iterator(); it.hasNext();)
    {
      LiveTicker ticker = (LiveTicker)it.next();
      List unsubs = isCoinMargined(symbolOf(ticker)) ? coinfTradeUnsubs : usdfTradeUnsubs;
      String symbol = symbolOf(ticker);
      unsubs.add(symbol.toLowerCase() + "@trade");
    }
    // For each new depth ticker a fresh book is filled from a REST snapshot of up to 5000 levels,
    // and its @depth stream is queued for the SUBSCRIBE message sent at the end. A failed snapshot
    // leaves the book empty, yet the book is still set and an update posted.
    for(Iterator it = newDepths.iterator(); it.hasNext();)
    {
      LiveTicker ticker = (LiveTicker)it.next();
  
      String symbol = symbolOf(ticker);
      OrderBook book = new OrderBook(ticker);
      if (isCoinMargined(symbol))
      {
        coinfTradeSubs.add(symbol.toLowerCase() + "@depth");
        try
        {
          HttpResponse2 resp = httpGetWithParams(testnet ? TESTNET_URL : DAPI_URL, "/dapi/v1/depth", 
            Map.of("symbol", symbolOf(ticker), "limit", ""+5000));
          if (resp.isSuccessful())
          {
            JSONObject obj = new JSONObject(resp.getText());
            if (obj.has("asks"))
            {
              JSONArray asks = obj.getJSONArray("asks");
              for(JSONArray arr : asks.asArrayList())
              {
                // Each level arrives as a [price, size] pair.
                float price = arr.getFloat(0);
                float size = arr.getFloat(1);
                book.updateAsk(price, size);
              }
            }
            if (obj.has("bids"))
            {
              JSONArray bids = obj.getJSONArray("bids");
              for(JSONArray arr : bids.asArrayList())
              {
                float price = arr.getFloat(0);
                float size = arr.getFloat(1);
                book.updateBid(price, size);
              }
            }
          }
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
        }
      }
      else
      {
        usdfTradeSubs.add(symbol.toLowerCase() + "@depth");
        try
        {
          HttpResponse2 resp = httpGetWithParams(testnet ? TESTNET_URL : FAPI_URL, "/fapi/v1/depth", 
            Map.of("symbol", symbolOf(ticker), "limit", ""+5000));

          if (resp.isSuccessful())
          {
            JSONObject obj = new JSONObject(resp.getText());
            if (obj.has("asks"))
            {
              JSONArray asks = obj.getJSONArray("asks");
              for(JSONArray arr : asks.asArrayList())
              {
                float price = arr.getFloat(0);
                float size = arr.getFloat(1);
                book.updateAsk(price, size);
              }
            }
            if (obj.has("bids"))
            {
              JSONArray bids = obj.getJSONArray("bids");
              for(JSONArray arr : bids.asArrayList())
              {
                float price = arr.getFloat(0);
                float size = arr.getFloat(1);
                book.updateBid(price, size);
              }
            }
          }
        }
        catch(Exception exc)
        {
          exc.printStackTrace();
        }
      }
      setBook(ticker, book);
      tickers.put(symbolOf(ticker), ticker);

      postBookUpdate(ticker);
    }
    
    for(Iterator it = unsubDepths.iterator(); it.hasNext();)
    {
      LiveTicker ticker = (LiveTicker)it.next();
      List unsubs = isCoinMargined(symbolOf(ticker)) ? coinfTradeUnsubs : usdfTradeUnsubs;
      String symbol = symbolOf(ticker);
      unsubs.add(symbol.toLowerCase() + "@depth");
    }
    
    // At most four messages go out, a subscribe and an unsubscribe per market, each with a fresh
    // request id.
    if (!Util.isEmpty(usdfTradeSubs))
    {
      JSONObject req = new JSONObject();
      req.put("method", "SUBSCRIBE");
      req.put("id", nextRequestId());
      req.put("params", usdfTradeSubs);
      sendJson(req, usdFStream);
    }
    if (!Util.isEmpty(coinfTradeSubs))
    {
      JSONObject req = new JSONObject();
      req.put("method", "SUBSCRIBE");
      req.put("id", nextRequestId());
      req.put("params", coinfTradeSubs);
      sendJson(req, coinFStream);
    }
    if (!Util.isEmpty(usdfTradeUnsubs))
    {
      JSONObject req = new JSONObject();
      req.put("method", "UNSUBSCRIBE");
      req.put("id", nextRequestId());
      req.put("params", usdfTradeUnsubs);
      sendJson(req, usdFStream);
    }
    if (!Util.isEmpty(coinfTradeUnsubs))
    {
      JSONObject req = new JSONObject();
      req.put("method", "UNSUBSCRIBE");
      req.put("id", nextRequestId());
      req.put("params", coinfTradeUnsubs);
      sendJson(req, coinFStream);
    }
  }
  
  /**
   * Closes and reopens the market-data socket of each market that has a listen key; both sockets
   * feed futuresDataConsumer. Each opens as a combined stream with one stream named in the URL,
   * and updateSubscriptions adds further streams by message.
   */
  private void reconnectStreams() throws MWException
  {
    if (usdFStream != null) usdFStream.disconnect(1000, "ok");
    usdFStream = null;
    if (!Util.isEmpty(usdFListenKey))
      usdFStream = openSocket((testnet ? TESTNET_WS_URL : "wss://fstream.binance.com") + "/stream?streams=btcusd_perp@trade", futuresDataConsumer);

    if (coinFStream != null) coinFStream.disconnect(1000, "ok");
    coinFStream = null;
    if (!Util.isEmpty(coinFListenKey)) 
      coinFStream = openSocket((testnet ? TESTNET_WS_URL : "wss://dstream.binance.com") + "/stream?streams=btcusd_perp@trade", futuresDataConsumer);
  }
  
  /**
   * For each market with a listen key, the old consumer is stopped and replaced by one bound to
   * that account id. The user-data socket then opens on the listen key, and the consumer is
   * started after it.
   */
  private void openUserStreams() throws MWException
  {
    if (Util.isEmpty(apiKey)) return;
    
    if (!Util.isEmpty(usdFListenKey))
    {
      if (usdFConsumer != null) usdFConsumer.stop();
      usdFConsumer = new BinanceStreamConsumer(this, "Binance USD F Consumer", usdFAccountId());
      usdFUserStream = openSocket((testnet ? TESTNET_WS_URL : "wss://fstream.binance.com") + "/ws/" + usdFListenKey, usdFConsumer);
      usdFConsumer.start();
    }

    if (!Util.isEmpty(coinFListenKey))
    {
      if (coinFConsumer != null) coinFConsumer.stop();
      coinFConsumer = new BinanceStreamConsumer(this, "Binance Coin F Consumer", coinFAccountId());
      coinFUserStream = openSocket((testnet ? TESTNET_WS_URL : "wss://dstream.binance.com") + "/ws/" + coinFListenKey, coinFConsumer);
      coinFConsumer.start();
    }
  }
  
  /**
   * With no previous key a POST creates a key; with one, a PUT carrying it extends it. Returns the
   * key from the response, or prevKey when the response lacks one, and null on an HTTP or parse
   * failure. Only the API key header is sent, with no signature.
   */
  private String fetchListenKey(String url, String prevKey)
  {
    String key = null;
    HttpResponse2 resp;
    
    if (Util.isEmpty(prevKey))
      resp = HttpUtil.postNoFail(url, 
          Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"), null, 60000);
    else
      resp = HttpUtil.putForm(url, Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"), Map.of("listenKey", prevKey), 60000);
    
    if (!resp.isSuccessful())
    {
      System.err.println("BFService::getListenKey() error getting listen key: " + resp.getMessage() + " code: " + resp.getStatusCode());
      return null;
    }
    
    try
    {
      JSONObject obj = new JSONObject(resp.getText());
      key = obj.str("listenKey");
      if (!Util.isEmpty(key)) return key;
      return prevKey;
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
    return null;
  }
  
  /**
   * Renews only the keys whose user socket exists, and the returned value replaces the stored key.
   */
  final void keepListenKeysAlive()
  {
    if (Util.isEmpty(apiKey)) return;
    try
    {
      if (usdFUserStream != null && !Util.isEmpty(usdFListenKey))
        usdFListenKey = fetchListenKey((testnet ? TESTNET_URL : FAPI_URL) + "/fapi/v1/listenKey", usdFListenKey);
      if (coinFUserStream != null && !Util.isEmpty(coinFListenKey))
        coinFListenKey = fetchListenKey((testnet ? TESTNET_URL : DAPI_URL) + "/dapi/v1/listenKey", coinFListenKey);
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
  }
  
  private WebSocket openSocket(String url, AsyncConsumer consumer) throws MWException
  {
    try
    {
      WebSocketFactory wf = new WebSocketFactory();
      // connect() on the socket blocks until the handshake finishes; any failure is printed and
      // raised as E_CONNECTION_FAILED.
      return wf.createSocket(url).addListener(new BinanceSocketListener(this, consumer)).connect();
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(exc));
    }
  }
  
  private HttpResponse2 httpGet(String baseUrl, String action)
  {
    return httpGetWithParams(baseUrl, action, (Map)null);
  }
  
  /**
   * Runs the request through the base class throttle and returns the response through a
   * ResultHolder. During shutdown the request is skipped and the holder is never set. The API key
   * header is sent on public calls too, with a 30-second timeout.
   */
  private HttpResponse2 httpGetWithParams(String baseUrl, String action, Map params)
  {
    ResultHolder holder = new ResultHolder();
    runThrottled(() ->
    {
      String fullUrl = baseUrl + action;
      if (ServiceManager.isShutdown()) return;
      holder.set(HttpUtil.getChecked(fullUrl, Map.of("X-MBX-APIKEY", apiKey), params, 30000));
    });
    return (HttpResponse2)holder.get();
  }
  
  /**
   * Same as httpGetWithParams, but the parameters gain recvWindow, timestamp and signature first.
   */
  private HttpResponse2 httpSignedGet(String baseUrl, String action, Map params)
  {
    ResultHolder holder = new ResultHolder();
    runThrottled(() ->
    {
      String fullUrl = baseUrl + action;
      if (ServiceManager.isShutdown()) return;
      holder.set(HttpUtil.getChecked(fullUrl, Map.of("X-MBX-APIKEY", apiKey), withSignature(params), 30000));
    });
    return (HttpResponse2)holder.get();
  }
  
  /**
   * Sends the signed parameters form-encoded in the body with a 15-second timeout. Failures are
   * logged with the URL and rethrown from the throttled task as MWException.
   */
  private HttpResponse2 httpPost(String baseUrl, String action, Map params)
  {
    ResultHolder holder = new ResultHolder();
    runThrottled(() ->
    {
      try
      {
        String fullUrl = baseUrl + action;
        holder.set(HttpUtils.postString(fullUrl, Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"), 
            HttpUtils.encodeForm(withSignature(params)), "application/x-www-form-urlencoded", 15000));
      }
      catch(MWException exc)
      {
        Util.log.info("BFService::post() Error: " + exc.getMessage() + " url: " + baseUrl + action + " params: " + HttpUtils.encodeForm(withSignature(params)));
        throw exc;
      }
      catch(Exception httpExc)
      {
        Util.log.info("BFService::post() Error: " + Util.getMessage(httpExc) + " url: " + baseUrl + action);
        throw new MWException(httpExc, ErrorMessages.E_HTTP_POST, Util.getMessage(httpExc));
      }
    });

    return (HttpResponse2)holder.get();
  }
  
  /**
   * Signed DELETE with the parameters passed to HttpUtil.deleteRequest; non-MWException failures
   * are logged and wrapped as E_HTTP_DELETE.
   */
  private HttpResponse2 httpDelete(String baseUrl, String action, Map params)
  {
    ResultHolder holder = new ResultHolder();
    runThrottled(() ->
    {
      try
      {
        String fullUrl = baseUrl + action;
        holder.set(HttpUtil.deleteRequest(fullUrl, Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"), withSignature(params), 15000));
      }
      catch(MWException exc)
      {
        throw exc;
      }
      catch(Exception httpExc)
      {
        Util.log.info("BFService::delete() Error: " + Util.getMessage(httpExc) + " url: " + baseUrl + action);
        throw new MWException(httpExc, ErrorMessages.E_HTTP_DELETE, Util.getMessage(httpExc));
      }
    });

    return (HttpResponse2)holder.get();
  }

  /**
   * Returns the HMAC-SHA256 of the encoded form under the secret key, as lowercase hex.
   */
  private String sign(String data)
  {
    try
    {
      SecretKeySpec secretKey = new SecretKeySpec(this.secretKey.getBytes(), "HmacSHA256");
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(secretKey);
      byte[] rawHmac = mac.doFinal(data.getBytes());
      return new String(Hex.encodeHex(rawHmac));
    }
    catch(Exception exc)
    {
      return data;
    }
  }
  
  /**
   * Copies params so the caller's map is not changed, appends a recvWindow of 60000 ms and the
   * server-time timestamp, then signs the form built so far. The signature must come last because
   * it covers everything before it. For example, {symbol=BTCUSDT} becomes
   * symbol=BTCUSDT&recvWindow=60000&timestamp=T&signature=HMAC of that form.
   */
  private Map withSignature(Map params)
  {
    params = params == null ? new LinkedHashMap() : new LinkedHashMap(params);
    String timestamp = String.valueOf(getServerTime());
    
    params.put("recvWindow", "60000");

    params.put("timestamp", timestamp);
    params.put("signature", sign(HttpUtils.encodeForm(params)));
    return params;
  }
  
  /**
   * Account ids embed the API key, so a different key yields different accounts, and routing
   * helpers compare against these exact strings.
   */
  private String usdFAccountId() { return "USDF-" + apiKey; }
  private String coinFAccountId() { return "COINF-" + apiKey; }
  
  /**
   * One market-data consumer serves the sockets of both markets; connect starts it and disconnect
   * stops it.
   */
  private AsyncConsumer futuresDataConsumer = new MarketDataConsumer(this, "Binance Futures Data Consumer");

  /**
   * Static lookup over the shared tables: drops "/" and upper-cases, so "btc/usdt" finds BTCUSDT,
   * and tries the USD-M table before the COIN-M one.
   */
  static ContractInfo findInstrumentBySymbol(String symbol)
  {
    if (Util.isEmpty(symbol)) return null;
    symbol = Util.replace(symbol, "/", "").toUpperCase();
    ContractInfo sinfo = BFService.usdFInstruments.get(symbol);
    if (sinfo != null) return sinfo;
    return BFService.coinFInstruments.get(symbol);
  }
  
  /**
   * synchronized so concurrent subscription calls get distinct, increasing ids starting at 1.
   */
  private synchronized int nextRequestId() { return requestId++; }
  
  /**
   * Limits the websocket frames that sendJson sends.
   */
  private RateLimiter rateLimiter = new RateLimiter(1000, 5);
  private int requestId = 1;
  
  private String apiKey;
  private String secretKey;
  private String usdFListenKey;
  private String coinFListenKey;

  private WebSocket usdFStream, coinFStream;
  private WebSocket usdFUserStream, coinFUserStream;

  private BinanceStreamConsumer usdFConsumer;
  private BinanceStreamConsumer coinFConsumer;

  private boolean loadingTrades = false;
  private boolean loadingOrders = false;
  private boolean testnet = false;
  /**
   * Holds orders while modifyOrder runs; isPendingOrder answers whether a replace is in progress
   * for an order.
   */
  private List pendingOrders = Collections.synchronizedList(new ArrayList());

  /**
   * Handle of the scheduled keep-alive task, cancelled and cleared by disconnect.
   */
  ScheduledFuture refreshFuture3;
  private Runnable keepAliveTask = new ListenKeyKeepAlive(this);
  private Map lastKlineTimes = new HashMap();
  Map tickers = Collections.synchronizedMap(new HashMap());

  /**
   * The contract tables are static, so every instance shares them and a reload by one replaces
   * entries the others see. Keys are exchange symbols such as BTCUSDT or BTCUSD_PERP.
   */
  private static Map<String, ContractInfo> usdFInstruments = Collections.synchronizedMap(new HashMap<>());
  private static Map<String, ContractInfo> coinFInstruments = Collections.synchronizedMap(new HashMap<>());
  
  /**
   * GTX is treated as GTC. Unknown values are logged and also become GTC, and an empty string
   * gives null.
   */
  static TIF parseTif(String str)
  {
    if (Util.isEmpty(str)) return null;
    switch(str)
    {
      case "GTC"  : case "GTX": return TIF.GTC;
      case "IOC"  : return TIF.IOC;
      case "FOK"  : return TIF.FOK;
      default: System.err.println("unknown tif: " + str); return TIF.GTC;
    } 
  }
  
  static String tifToString(TIF tif)
  {
    if (Util.isEmpty(tif)) return null;
    switch(tif)
    {
      case GTC: return "GTC";
      case IOC: return "IOC";
      case FOK: return "FOK";
      default: System.err.println("unknown tif: " + tif); return "GTC";
    }
  }
  
  /**
   * Unknown sides are logged and return null.
   */
  static OrderAction parseOrderAction(String str)
  {
    if (Util.isEmpty(str)) return null;
    switch(str)
    {
      case "BUY" : return OrderAction.BUY;
      case "SELL": return OrderAction.SELL;
      default    : System.err.println("unknown order action: " + str); return null;
    }
  }
  
  /**
   * Several exchange types collapse into one local type. TAKE_PROFIT, TAKE_PROFIT_LIMIT and
   * LIMIT_MAKER become LMT, STOP_MARKET and STOP_LOSS become STP, and STOP and STOP_LOSS_LIMIT
   * become STPLMT. An unknown name is logged and read as MKT.
   */
  static OrderType parseOrderType(String str)
  {
    if (Util.isEmpty(str)) return null;
    switch(str)
    {
      case "MARKET"                : return OrderType.MKT;
      case "LIMIT"                 : return OrderType.LMT;
      case "STOP_MARKET"           : case "STOP_LOSS": return OrderType.STP;
      case "STOP_LOSS_LIMIT"       : case "STOP"     : return OrderType.STPLMT;
      case "TRAILING_STOP_MARKET"  : return OrderType.TRAIL;
      case "TAKE_PROFIT"           : return OrderType.LMT;
      case "TAKE_PROFIT_LIMIT"     : return OrderType.LMT;
      case "TAKE_PROFIT_MARKET"    : return OrderType.MIT;
      case "LIQUIDATION"           : return OrderType.MKT;
      case "LIMIT_MAKER"           : return OrderType.LMT;
      default: 
        System.err.println("unknown order type: " + str); return OrderType.MKT;
    } 
  }
  
  /**
   * Reverse mapping used when placing orders; types without a case are logged and give null.
   */
  static String orderTypeToString(OrderType type)
  {
    if (Util.isEmpty(type)) return null;
    switch(type)
    {
      case LMT: return "LIMIT";
      case MKT: return "MARKET";
      case STP: return "STOP_MARKET";
      case STPLMT: return "STOP_LOSS_LIMIT";
      case TRAIL: return "TRAILING_STOP_MARKET";
      case MIT: return "TAKE_PROFIT_MARKET";
      default: System.err.println("unknown order type: " + type); return null;
    }
  }
  
  /**
   * REJECTED maps to BUSTED, and both expiry states map to EXPIRED. Unknown values give null,
   * which toOrder3 still stores as the status.
   */
  static OrderStatus parseOrderStatus(String str)
  {
    if (Util.isEmpty(str)) return null;
    switch(str)
    {
      case "NEW" : return OrderStatus.SUBMITTED;
      case "PARTIALLY_FILLED" : return OrderStatus.PARTIALLY_FILLED;
      case "FILLED" : return OrderStatus.FILLED;
      case "CANCELED" : return OrderStatus.CANCELED;
      case "PENDING_CANCEL" : return OrderStatus.PENDING_CANCEL;
      case "REJECTED" : return OrderStatus.BUSTED;
      case "EXPIRED" : return OrderStatus.EXPIRED;
      case "EXPIRED_IN_MATCH" : return OrderStatus.EXPIRED;
      default: System.err.println("unknown order status: " + str); return null;
    }
  }
  
  /**
   * Builds a ContractInfo from one exchange-info entry. Unknown contract type or status names are
   * ignored and leave those fields unset. deliveryDate becomes the expiry.
   */
  ContractInfo parseSymbolInfo(JSONObject symbolInfo)
  {
    ContractInfo sinfo = new ContractInfo();
    sinfo.symbol = symbolInfo.str("symbol");
    
    if (!Util.isEmpty(symbolInfo.str("contractType")))
    {
      try { sinfo.contractType = BNService.ContractType.valueOf(symbolInfo.str("contractType")); }
      catch(Exception exc) {}
    }
    if (!Util.isEmpty(symbolInfo.str("status")))
    {
      try { sinfo.contractStatus = BNService.ContractStatus.valueOf(symbolInfo.str("status")); }
      catch(Exception exc) {}
    }
    
    sinfo.expiry = symbolInfo.getLong("deliveryDate");
    sinfo.precision = 1; // avg min in last filter
    List filters = symbolInfo.getObjList("filters");
    
    // Each PRICE_FILTER adds a price level built from maxPrice, minPrice and tickSize, and
    // LOT_SIZE sets the quantity limits and step.
    for(Iterator it = filters.iterator(); it.hasNext();)
    {
      JSONObject filterData = (JSONObject)it.next();
      String filterType = filterData.str("filterType");
      switch(filterType)
      {
        case "PRICE_FILTER":
          sinfo.pairs.add(new PriceLevel(filterData.getFloat("maxPrice"), filterData.getFloat("minPrice"), 
              filterData.getDouble("tickSize")));
          break;
        case "LOT_SIZE":
          sinfo.settings = new ContractSettings(filterData.getFloat("maxQty"),
                                   filterData.getFloat("minQty"),
                                   filterData.getFloat("stepSize"));
          // falls through
        case "MIN_NOTIONAL":
          // Both LOT_SIZE and MIN_NOTIONAL reach this check, so avgPriceMins from whichever filter
          // comes later sets the precision factor.
          if (filterData.has("avgPriceMins"))
            sinfo.precision = filterData.getInt("avgPriceMins");
          break;
      }
    }
    
    // Each listed order type is parsed and added once. Unknown names come back as MKT from
    // parseOrderType, so MKT can appear without a MARKET entry.
    String[] orderTypes = symbolInfo.getStringArray("orderTypes");
    for(String otype : orderTypes)
    {
      OrderType type = parseOrderType(otype);
      if (!sinfo.markets.contains(type)) sinfo.markets.add(type);
    }
    
    return sinfo;
  }
}
