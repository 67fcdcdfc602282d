package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ChoiceItem;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.util.Refreshable;
import data.InstrumentDef;
import app.license.AppSettings;
import registry.ComponentRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountService
{
  private static SafeList callbackLock;
  private static SafeList services = new SafeList();
  private static Map orderCache = Collections.synchronizedMap(new HashMap());
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Service activeService;
  private static Workspace workspace;
  private static Boolean cachedEnabled = null;
  private static boolean busy;

  static
  {
    callbackLock = new SafeList();
    AccountService.busy = false;
  }

  public static void loadWorkspace(Workspace ws, List services, ProgressListener monitor) {
    boolean refreshed = false;
    // Reloading the workspace that is already open saves current state before the files below are
    // rewritten, and refreshed makes the in-memory data reload at the end.
    if (workspace != null && CommonUtil.equal(ws.getName(), workspace.getName())) {
      GlobalActions.saveAnalyses();
      GlobalActions.saveAll();
      refreshed = true;
    }

    if (monitor != null) {
      monitor.setMessageAndAdvance(localize("MSG_LOADING_INSTRUMENTS", new Object[0]), 10.0D);
    }
    ws.getConfigDir().mkdirs();
    Currency.save(ws, Currency.getDefaults());


    List mexchanges = Exchange.load(ws);
    List exchanges = new ArrayList();
    String symbol;
    // The add in the loop header runs after each body, so it stores the symbol just set; these
    // upper-cased lists are the case-insensitive keys that keep saved entries ahead of
    // service-supplied ones.
    for (Iterator it$ = mexchanges.iterator(); it$.hasNext(); exchanges.add(symbol.toUpperCase())) {
      Exchange ex = (Exchange)it$.next();
      symbol = ex.getSymbol().toUpperCase();
    }

    List mInstruments = MWInstrument.load(ws);
    List instruments = new ArrayList();
    for (Iterator it$ = mInstruments.iterator(); it$.hasNext(); instruments.add(symbol.toUpperCase())) {
      MWInstrument i = (MWInstrument)it$.next();
      symbol = i.getSymbol().toUpperCase();
    }

    List mWatchLists = new ArrayList();
    List watchLists = new ArrayList();
    List wlJSON = new ArrayList();
    try {
      // A file that can't be read or parsed is printed and skipped; the lists read before the
      // failure are kept, and every service list with a new name is then added.
      String wlStr = CommonUtil.readFile(Workspace.findFile(ws, "watchlists"));
      if (!CommonUtil.isEmpty(wlStr)) {
        JSONArray arr = new JSONArray(wlStr);
        List l = arr.asObjList();
        JSONObject obj;
        for (Iterator i$ = l.iterator(); i$.hasNext(); wlJSON.add(obj)) {
          obj = (JSONObject)i$.next();
          String name = obj.str("name");
          watchLists.add(name.toUpperCase());
        }
      }


    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // Only the first Rithmic, CQG or CTS service in the list is used to generate continuous front
    // contracts.
    ServiceInfo rithmicService = null;
    for (Iterator i$ = services.iterator(); i$.hasNext(); ) {
      ServiceInfo si = (ServiceInfo)i$.next();
      if (si.getType().isRithmic() || si.getType().isCQG() || si.getType().isCTS()) {
        rithmicService = si;
        break;
      }
    }
    for (Iterator i$ = services.iterator(); i$.hasNext(); ) {
      ServiceInfo si = (ServiceInfo)i$.next();
      // Services are merged in list order, so the first one to supply an exchange, instrument or
      // watch list name wins.
      ServiceConnection sc = AccountService.getService(si.getType());

      for (Iterator j$ = sc.getExchangeChoices().iterator(); j$.hasNext(); ) { ChoiceItem item = (ChoiceItem)j$.next();
        String s = item.getKey().toUpperCase();
        if (!exchanges.contains(s)) {
          mexchanges.add(new Exchange(s, CommonUtil.stringValue(item.getValue())));
          exchanges.add(s);
        }
      }
      for (Iterator j$ = sc.getInstruments().iterator(); j$.hasNext(); ) { InstrumentDef instr = (InstrumentDef)j$.next();
        String s = instr.getSymbol().toUpperCase();
        if (!instruments.contains(s)) {
          // The connection ID is set before conversion so that the resulting instrument carries
          // its source connection.
          instr.setConnectionId(si.getConnectionID());
          mInstruments.add(instr.toMWInstrument());
          instruments.add(s);
        }
      }
      // On the Edge brand only FENLABEX watch lists are merged.
      if ((!AppSettings.isEdgeBrand()) || (si.getType() == Enums.ServiceType.FENLABEX))
      {
        for (Iterator j$ = sc.getWatchLists().iterator(); j$.hasNext(); ) { NamedStringList nsl = (NamedStringList)j$.next();
          String s = nsl.getName().toUpperCase();
          if (!watchLists.contains(s)) {
            mWatchLists.add(nsl);
            watchLists.add(s);
          }
        }
      }
    }

    if (rithmicService != null) {
      boolean cqg = rithmicService.getType().isCQG();
      Map cat = new HashMap();
      for (Iterator i$ = SymbolUtil.listSymbols(rithmicService.getType()).iterator(); i$.hasNext(); ) { ChoiceItem item = (ChoiceItem)i$.next();
        ProductDef def = (ProductDef)item.getValue();
        String sym = def.getSymbol();
        String s = sym;
        // For CQG the normalized code is used for the exclusion check and the "@" symbol, but the
        // category map and base symbol keep the raw code, because buildFuturesWatchlist looks
        // categories up by base symbol.
        if (cqg) s = SymbolUtil.normalizeCqgCode(sym);
        // Symbols in this list get neither a continuous instrument nor a category entry, so they
        // never appear in the generated futures watch lists.
        if (!CommonUtil.contains(s, new String[] { "SG", "SMC", "SP", "NC", "NKD", "B5", "TEC", "LB5", "LTEC" })) {
          cat.put(sym, def.getCategory());
          MWInstrument ins = new MWInstrument("@" + s, Enums.InstrumentType.CUSTOM_CONTINUOUS, null, def.getCurrency(), rithmicService.getConnectionID());
          ins.setBaseSymbol(sym);
          ins.setUnderlying(sym);
          ins.setContractNumber(0);
          ins.setExchange(def.getExchange());
          ins.setMinTick(def.getMinTick());
          ins.setTitle(def.getName() + " Front Contract");
          mInstruments.add(ins);
        }
      }
      // Names are checked upper-cased against existing lists below, so an existing list named
      // "indices" keeps its content and the generated one is dropped.
      List r = new ArrayList();
      r.add(buildFuturesWatchlist("Indices", mInstruments, Enums.FuturesCategory.INDEX, cat));
      r.add(buildFuturesWatchlist("Energies", mInstruments, Enums.FuturesCategory.ENERGY, cat));
      r.add(buildFuturesWatchlist("Grains", mInstruments, Enums.FuturesCategory.GRAIN, cat));
      r.add(buildFuturesWatchlist("Metals", mInstruments, Enums.FuturesCategory.METAL, cat));
      r.add(buildFuturesWatchlist("Currencies", mInstruments, Enums.FuturesCategory.CURRENCY, cat));
      r.add(buildFuturesWatchlist("Financials", mInstruments, Enums.FuturesCategory.FINANCIAL, cat));
      r.add(buildFuturesWatchlist("Softs", mInstruments, Enums.FuturesCategory.SOFT, cat));
      r.add(buildFuturesWatchlist("Eurex", mInstruments, Enums.FuturesCategory.EUREX, cat));

      if (cqg) {
        for (Iterator i$ = rithmicService.getPrimaryInfo().getDescriptor().getWatchLists().iterator(); i$.hasNext(); ) { NamedStringList nsl = (NamedStringList)i$.next();
          // Only the descriptor list named "FairX" (any case) is taken, and it is appended after
          // the category lists.
          if (CommonUtil.equalsIgnoreCase(nsl.getName(), "FairX")) {
            r.add(nsl);
          }
        }
      }
      for (Iterator i$ = r.iterator(); i$.hasNext(); ) { NamedStringList nsl = (NamedStringList)i$.next();
        String s = nsl.getName().toUpperCase();
        if (!watchLists.contains(s)) {
          mWatchLists.add(nsl);
          watchLists.add(s);
        }
      }
    }



    Exchange.save(ws, mexchanges);
    MWInstrument.save(ws, mInstruments);

    AccountService.getService(ws.getService());
    List presets = ComponentRegistry.loadPresets(ws);
    for (Iterator i$ = presets.iterator(); i$.hasNext(); ) { OrderPreset op = (OrderPreset)i$.next();
      // Presets with a symbol but no instrument get the first instrument with the exact symbol and
      // the same source type; unmatched ones keep a null instrument.
      if ((!CommonUtil.isEmpty(op.getSymbol())) && (op.getInstrument() == null)) {
        for (Iterator j$ = mInstruments.iterator(); j$.hasNext(); ) { MWInstrument inst = (MWInstrument)j$.next();
          if ((CommonUtil.equal(inst.getSymbol(), op.getSymbol())) && (inst.getSourceType() == op.getServiceType())) {
            op.setInstrument(inst);
            break;
          }
        }
      }
    }

    for (Iterator i$ = services.iterator(); i$.hasNext(); ) { ServiceInfo si = (ServiceInfo)i$.next();
      ServiceConnection sc = AccountService.getService(si.getType());
      // Built-in presets are added only when the loaded list is empty, so this runs on the first
      // service at most, and the CASH preset takes that service's default price and quantity
      // steps.
      if (CommonUtil.isEmpty(presets)) {
        presets.add(new OrderPreset(null, Enums.InstrumentType.STOCK, Enums.OrderType.LMT, null, false, 10.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CASH, Enums.OrderType.LMT, null, true, sc.getDefaultPriceStep(), sc.getDefaultQuantityStep(), 100, 100, 100, 100));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CFD, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));

        presets.add(new OrderPreset(null, Enums.InstrumentType.OPTION, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.FUTURE_OPTION, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.INDEX_OPTION, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CURRENCY_OPTION, Enums.OrderType.LMT, null, false, 1.0F, 1.0F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.FUTURE, Enums.OrderType.LMT, null, true, 1.0F, 1.0F, 10, 10, 10, 10));

        presets.add(new OrderPreset(null, Enums.InstrumentType.CRYPTO_CURRENCY, Enums.OrderType.LMT, null, true, 0.0001F, 1.0E-08F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CRYPTO_MCFUT, Enums.OrderType.LMT, null, true, 0.0001F, 1.0E-08F, 10, 10, 10, 10));
        presets.add(new OrderPreset(null, Enums.InstrumentType.CRYPTO_SCFUT, Enums.OrderType.LMT, null, true, 0.0001F, 1.0E-08F, 10, 10, 10, 10));
      }
      for (Iterator j$ = sc.getPresetDefaults().iterator(); j$.hasNext(); ) { PresetDefault pd = (PresetDefault)j$.next();
        boolean found = false;
        for (Iterator k$ = presets.iterator(); k$.hasNext(); ) { OrderPreset op = (OrderPreset)k$.next();
          // A service default counts as present when an existing preset has the same service type
          // and instrument type, and its symbol matches after stringValue, ignoring case.
          if ((op.getServiceType() == si.getType()) && (op.getInstrumentType() == pd.getInstrumentType()) && (CommonUtil.equalsIgnoreCase(CommonUtil.stringValue(pd.getSymbol()), CommonUtil.stringValue(op.getSymbol())))) {
            found = true;
            break;
          }
        }
        if (!found) {
          OrderPreset op = new OrderPreset(null, pd.getInstrumentType());
          if (!CommonUtil.isEmpty(pd.getSymbol())) {
            MWInstrument foundInst = null;
            for (Iterator k$ = mInstruments.iterator(); k$.hasNext(); ) { MWInstrument instr = (MWInstrument)k$.next();
              if ((CommonUtil.equalsIgnoreCase(instr.getSymbol(), pd.getSymbol())) && (instr.getSourceType() == si.getType())) {
                foundInst = instr;
                break;
              }
            }
            // A default whose symbol matches no instrument from this service is logged and
            // skipped, so no preset is created for it.
            if (foundInst == null) {
              CommonUtil.logger.warning("ServiceHome::createDefaults() instrument not found for: " + pd.getSymbol());
              continue;
            }
            op.setInstrument(foundInst);
          }
          op.setServiceType(sc.getServiceType());
          op.setTif(pd.getTif());
          op.setQuantity(pd.getQuantity());
          op.setQuantityInc(pd.getQuantityInc());
          // The one default offset is copied into the limit, stop and trail offsets too.
          op.setOffset(pd.getOffset());
          op.setLimitOffset(pd.getOffset());
          op.setStopOffset(pd.getOffset());
          op.setTrailOffset(pd.getOffset());
          op.setTriggerOTH(pd.isTriggerOTH());
          presets.add(op);
        }
      }
    }
    File configDir = ws.getConfigDir();
    configDir.mkdirs();
    // Presets are always rewritten, built-in ones included.
    CommonUtil.writeFile(new File(configDir, "order_presets.json"), new OrderPresetWriter().toJson(presets));

    if (monitor != null)
      monitor.setMessageAndAdvance(localize("MSG_LOADING_WATCHLISTS", new Object[0]), 10.0D);
    // Service lists are appended after the lists read from the file; a list that fails to convert
    // is dropped on its own.
    for (Iterator i$ = mWatchLists.iterator(); i$.hasNext(); ) { NamedStringList wl = (NamedStringList)i$.next();
      try {
        wlJSON.add(new JSONObject(wl.toJSON()));
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    String json = new InstrumentPositionListener().toJson(wlJSON);
    CommonUtil.writeFile(new File(configDir, "watchlists.json"), json);

    // Static data is reread from the files just written only when the same workspace was reloaded.
    if (refreshed) {
      Currency.load();
      Exchange.load();
      MWInstrument.load();
      WatchLists.read();
      ComponentRegistry.reloadPresets();
    }

    if (monitor != null) {
      // The progress steps here add up to 25 (10 + 10 + 5).
      monitor.setMessageAndAdvance(localize("MSG_LOADING_WATCHLISTS", new Object[0]), 5.0D);
    }
  }

  /**
   * Adds one entry per base symbol in the category, taking the first matching instrument. Outside
   * the Edge brand, custom continuous instruments are left out.
   */
  private static NamedStringList buildFuturesWatchlist(String name, List instruments, Enums.FuturesCategory category, Map categories) { NamedStringList list = new NamedStringList(name);
    List s = new ArrayList();
    for (Iterator i$ = instruments.iterator(); i$.hasNext(); ) { MWInstrument i = (MWInstrument)i$.next();
      if ((categories.get(i.getBaseSymbol()) == category) && (!s.contains(i.getBaseSymbol()))) {
        if ((i.isCustomContinuous()) && (!AppSettings.isEdgeBrand())) {
        }
        else
        {
          list.addEntries(i.getSymbol());
          s.add(i.getBaseSymbol());
        }
      }
    }
    return list;
  }

  /**
   * Sums instrument counts over connections; providers without a service add nothing.
   */
  public static int countSubscriptions()
  {
    int count = 0;
    List l = getConnections();
    for (Iterator i$ = l.iterator(); i$.hasNext(); ) { Object obj = i$.next();
      ConnectionProvider cp = (ConnectionProvider)obj;
      Service s = cp.getService();
      if (s == null) {
        continue;
      }
      count += s.getInstruments().size();
    }

    return count;
  }

  public static boolean hasActiveConnection() {
    for (Iterator i$ = services.asList().iterator(); i$.hasNext(); ) { Object item = i$.next();
      ConnectionProvider cp = (ConnectionProvider)item;
      // Returns at the first provider whose service is running.
      if ((cp.getService() != null) && (cp.getService().isRunning())) {
        return true;
      }
    }
    return false;
  }

  public static boolean supportsContinuous(MWInstrument instr) {
    // With no instrument, the answer is whether futures are supported at all.
    if (instr == null) return supportsType(Enums.InstrumentType.FUTURE);
    return instr.supportsContinuousContracts();
  }

  public static void stopAllServices()
  {
    // Flushes each provider's service; providers without one are skipped.
    for (Iterator i$ = services.asList().iterator(); i$.hasNext(); ) { Object obj = i$.next();
      ConnectionProvider s = (ConnectionProvider)obj;
      if (s.getService() != null)
      {
        s.getService().flush();
      }
    }
  }

  public static void startAllServices()
  {
    // Resets each provider's service; providers without one are skipped.
    for (Iterator i$ = services.asList().iterator(); i$.hasNext(); ) { Object obj = i$.next();
      ConnectionProvider s = (ConnectionProvider)obj;
      if (s.getService() != null)
      {
        s.getService().reset();
      }
    }
  }

  /**
   * Null and duplicate accounts are ignored, so a refresh is scheduled only on a real change.
   */
  public static void addAccount(Account acct) {
    if ((acct == null) || (callbackLock.contains(acct))) return;
    callbackLock.add(acct);
    scheduleRefresh();
  }

  public static void removeAccount(Account acct) {
    // Null and unknown accounts are ignored, so a refresh is scheduled only on a real change.
    if ((acct == null) || (!callbackLock.contains(acct))) return;
    callbackLock.remove(acct);
    scheduleRefresh();
  }

  public static void buyMarket(Ticker ticker, Account account, float quantity, Enums.TIF tif, ExitStrategy exitStrategy, Refreshable callback) {
    // A null ticker or zero quantity does nothing and gives no callback; a negative quantity
    // passes through.
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument().getAcctInstrument(account);
    if (!canTradeAccount(account, callback)) return;
    MWOrder newOrder = OrderDirectory.createMarketOrder(account, ticker, Enums.OrderAction.BUY, instr.getDefaultTIF(), quantity);
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  public static void buyLimit(Ticker ticker, Account account, float quantity, Enums.TIF tif, int tickOffset, ExitStrategy exitStrategy, Refreshable callback) {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(instr);
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    if (!canTradeAccount(account, callback)) return;
    // Example: bid 100.00, tick 0.25, offset 2 gives 100.50 before rounding; a negative offset
    // goes below the bid.
    float price = ticker.getBidPrice() + (float)(tickOffset * ticker.getTickSize());
    MWOrder newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, ticker.round(price));
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  public static void sellMarket(Ticker ticker, Account account, float quantity, Enums.TIF tif, ExitStrategy exitStrategy, Refreshable callback)
  {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument().getAcctInstrument(account);
    if (!canTradeAccount(account, callback)) return;
    MWOrder newOrder = OrderDirectory.createMarketOrder(account, ticker, Enums.OrderAction.SELL, instr.getDefaultTIF(), quantity);
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  public static void sellLimit(Ticker ticker, Account account, float quantity, Enums.TIF tif, int tickOffset, ExitStrategy exitStrategy, Refreshable callback) {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(instr);
    instr = instr.getAcctInstrument(account);
    if (!canTradeAccount(account, callback)) return;
    if (tif == null) tif = instr.getDefaultTIF();
    // Priced from the ask; a negative offset goes below it.
    float price = ticker.getAskPrice() + (float)(tickOffset * ticker.getTickSize());
    MWOrder newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, ticker.round(price));
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  public static void sellAtSellPrice(Ticker ticker, Account account, float quantity, Enums.TIF tif, Enums.OrderExpiry expiry, Refreshable callback)
  {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(ticker.getInstrument());
    if (!canTradeAccount(account, callback)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    // Example: sell price 50.10 with a limit offset amount of 0.05 gives 50.15 before rounding.
    float price = instr.round(ticker.getSellPrice() + instr.getLimitOffsetAmount());
    MWOrder newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, price);
    submitOrder(newOrder, callback);
  }

  /**
   * A null input returns the midpoint with no tick offset. A zero price from the chosen input
   * falls back to getMidOrLast, and LAST tries the midpoint first. Rounding only happens when the
   * offset is nonzero. Example: BID 99.50, tick 0.25, offset -2 gives 99.00.
   */
  private static float resolvePrice(Ticker ticker, Enums.OrderInput input, int tickOffset)
  {
    if (input == null) return ticker.getMidpoint();
    // Ask is the fallback for inputs that the switch doesn't list.
    float price = ticker.getAskPrice();
    switch (input) {
    case  ASK:  price = ticker.getAskPrice(); break;
    case  BID:  price = ticker.getBidPrice(); break;
    case  LAST:  price = ticker.getLastPrice(); if (price == 0.0F) price = ticker.getMidpoint(); break;
    case  HIGH:  price = ticker.getHigh(); break;
    case  LOW:  price = ticker.getLow(); break;
    case  OPEN:  price = ticker.getOpen(); break;
    case  PREV_CLOSE:  price = ticker.getPreviousClose(); break;
    }
    if (price == 0.0F) price = ticker.getMidOrLast();
    if (tickOffset != 0) price = ticker.round(price + (float)(tickOffset * ticker.getTickSize()));
    return price;
  }

  public static void sendOrder(Enums.OrderAction action, Enums.OrderType type, Ticker ticker, Account account, float price, float quantity, Enums.TIF tif, ExitStrategy exitStrategy, Refreshable callback)
  {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(ticker.getInstrument());
    if (!canTradeAccount(account, callback)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    MWOrder newOrder = null;
    switch (type)
    {
    case  MKT:  newOrder = OrderDirectory.createMarketOrder(account, ticker, action, tif, quantity); break;
    // Price is passed through as given, without rounding here.
    case  LMT:  newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, action, tif, quantity, price); break;
    case  STP:  newOrder = OrderDirectory.createStopOrder(account.getAccountID(), ticker, action, tif, quantity, price); break;
    case  MIT:  newOrder = OrderDirectory.createMITOrder(account.getAccountID(), ticker, action, tif, null, quantity, price); break;
    case  STPLMT:  newOrder = OrderDirectory.createStopLimitOrder(account.getAccountID(), ticker, action, tif, quantity, price); break;
    // Unhandled types print a message and return before any exit strategy is attached or anything
    // is submitted.
    default:  System.err.println("ServiceHome::sendOrder() unhandled order type: " + type); return;
    }
    if (exitStrategy != null)
      exitStrategy.attach(callback, tif, newOrder);
    submitOrder(newOrder, callback);
  }

  public static void placeOrderWithInput(Enums.OrderAction action, Enums.OrderType type, Ticker ticker, Account account, float quantity, Enums.TIF tif, Enums.OrderExpiry expiry, Enums.OrderInput priceInput, int offset, ExitStrategy exitStrategy, Refreshable callback)
  {
    float price = resolvePrice(ticker, priceInput, offset);
    sendOrder(action, type, ticker, account, price, quantity, tif, exitStrategy, callback);
  }

  public static void buyAtBuyPrice(Ticker ticker, Account account, float quantity, Enums.TIF tif, Enums.OrderExpiry expiry, Refreshable callback)
  {
    if ((ticker == null) || (quantity == 0.0F)) return;
    MWInstrument instr = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccount(ticker.getInstrument());
    if (!canTradeAccount(account, callback)) return;
    if (tif == null) tif = instr.getDefaultTIF();
    instr = instr.getAcctInstrument(account);
    // The limit offset amount is subtracted from the buy price, the mirror of sellAtSellPrice.
    float price = instr.round(ticker.getBuyPrice() - instr.getLimitOffsetAmount());
    MWOrder newOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, price);
    submitOrder(newOrder, callback);
  }

}
