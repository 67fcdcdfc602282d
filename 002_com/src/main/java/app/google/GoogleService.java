/*
 * Instrument service that finds instruments through the Google finance autocomplete endpoint,
 * loads bars through GoogleUtil and streams prices through a GoogleQuotePoller. Connecting in
 * getTradeHistoryColumns starts a new poller thread that inherits the previous poller's tickers.
 * updateSubscriptions passes stock changes to that poller, so it needs a connect to have run
 * first.
 */
package app.google;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.NetUtil;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleService extends ServiceBase {
  private GoogleQuotePoller poller;

  public GoogleService() {
    super(new GoogleYahooService());
  }

  @Override
  public boolean hasInstrument(MWInstrument ins) {
    // Searches by symbol and exchange with fuzzy matching, then requires an exact symbol and
    // exchange match for this service type.
    List find = searchInstruments(ins.getSymbol(getServiceType()), null, null, null, ins.getExchange(), true);
    if (Util.isEmpty(find))
      return false;
    for (Iterator it = find.iterator(); it.hasNext();) {
      MWInstrument test = (MWInstrument)it.next();
      if (Util.compare(ins.getSymbol(getServiceType()), test.getSymbol(getServiceType())) &&
          Util.compare(ins.getExchange(getServiceType()), test.getExchange(getServiceType()))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean getTradeHistoryColumns() {
    // When offline, the connection flag is cleared, reconnect2 is called and false is returned.
    if (!ServiceManager.isOnline()) { // we are disconnecting
      connected = false;
      reconnect2();
      return false;
    }

    // connect
    try {
      GoogleUtil.init();
      // The old poller is stopped and its collections passed on, so subscriptions survive the
      // reconnect. connected is set true even if this setup throws.
      if (poller != null)
        poller.stop();
      poller = new GoogleQuotePoller(poller);
      Util.runOnThread("Google Quote Poller", poller);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    connected = true;

    return true;
  }

  @Override
  public void disconnect() {
    if (poller != null)
      poller.stop();
    connected = false;
  }

  @Override
  @SneakyThrows
  protected List findInstruments(String symbol, String desc, Enums.InstrumentType type, String exchange, String underlying, boolean fuzzyMatch) {
    // The description is appended to the symbol, or used alone when there is no symbol.
    String query = symbol;
    if (Util.isEmpty(query))
      query = desc;
    else if (!Util.isEmpty(desc))
      query += " " + desc;
    List instruments = new ArrayList();
    // Listed symbols skip the web lookup and return one instrument on a fixed exchange; for
    // example, ' swiggy ' trims and uppercases to SWIGGY and yields an NSE stock with tick 0.01.
    String querySymbol = Util.toString(symbol).toUpperCase().trim();
    if (Util.in(querySymbol, new String[]{"JIOFIN", "IREDA", "TATATECH", "HONASA", "CELLO", "AREOFLEX", "EPIGRAL", "AZAD",
        "SAMMAANCAP", "MAXESTATES", "BAJAJHFL", "EPACK", "EMBDL", "ZAGGLE", "SWIGGY", "CEIGALL", "SANSTAR",
        "NETWEB", "BAJEL", "STANLEY", "HYUNDAI", "WAAREEENER", "PREMIERENE", "NIBE"})) {
      MWInstrument ins = new MWInstrument(querySymbol, Enums.InstrumentType.STOCK, "NSE", "USD", getSourceId());
      ins.setMinTick(0.01);
      return Util.list(ins);
    }
    if (Util.in(querySymbol, new String[]{"SARUPINDUS", "AMBALALSA", "DECNGOLD", "MORGANITE", "GGDPROP", "BTTL", "KINETICENG",
        "JAYKAY", "KLRFM", "COCKERILL", "KAKA", "JAYSYNTH", "EVEREST"})) {
      MWInstrument ins = new MWInstrument(querySymbol, Enums.InstrumentType.STOCK, "BSE", "USD", getSourceId());
      ins.setMinTick(0.01);
      return Util.list(ins);
    }
    if (Util.in(querySymbol, new String[]{"MTPLF", "TSWCF"})) {
      MWInstrument ins = new MWInstrument(querySymbol, Enums.InstrumentType.STOCK, "OTCMKTS", "USD", getSourceId());
      ins.setMinTick(0.01);
      return Util.list(ins);
    }


    String url = "https://www.google.ca/complete/search?client=finance-immersive&hl=en&gs_rn=64&gs_ri=finance-immersive&pq=finance&cp=50&gs_id=u&xhr=t&q=" + NetUtil.encodeUrl(query);
    HttpResponse2 response = HttpUtils.fetch(url, null, null, 30000);
    if (!response.isSuccessful()) {
      Util.log.warning("GoogleService::doFindInstruments() error calling url: " + url + " code: " + response.getStatusCode());
      Util.log.warning(response.getText());
      throw new MWException(ErrorCodes.E_SEARCH_SYMBOL, "Status Code: " + response.getStatusCode());
    }

    JSONArray array = null;
    try {
      array = new JSONArray(response.getText());
      JSONArray jarray = array.getJSONArray(1);
      List contracts = jarray.asArrayList();
      // Element 1 of the response holds the suggestions. Each is an array whose first JSON object
      // carries symbol t, exchange x, description c or nq, and service id m; entries without a
      // symbol are skipped.
      for (JSONArray arr : (List<JSONArray>)contracts) {
        JSONObject jobj = null;
        for (int i = 0; i < arr.length(); i++) {
          if (arr.get(i) instanceof JSONObject) {
            jobj = (JSONObject)arr.get(i);
            break;
          }
        }
        if (jobj == null)
          continue;
        String n = jobj.str("c");
        if (Util.isEmpty(n)) {
          n = jobj.str("nq");
        }
        String s = jobj.str("t");
        String x = jobj.str("x");
        if (Util.isEmpty(s))
          continue;
        Enums.InstrumentType result_type = Enums.InstrumentType.STOCK;
        // A leading dot in the symbol or an exchange starting with INDEX marks an index;
        // everything else is a stock.
        if (s.startsWith(".") || x.startsWith("INDEX"))
          result_type = Enums.InstrumentType.INDEX;
        MWInstrument ins = new MWInstrument(s, result_type, x, "USD", getSourceId());
        ins.setMinTick(0.01);
        ins.setSourceDescription(n);
        ins.setServiceId(jobj.str("m"));
        // Instruments that GoogleUtil does not support are still returned, but with intraday data
        // turned off.
        if (!GoogleUtil.isGoogleSupported(ins))
          ins.setIntradayData(false);
        instruments.add(ins);
      }
    }
    catch (Exception e) {
      // Any parse failure becomes a search error. SneakyThrows lets this checked exception leave a
      // method that does not declare it.
      throw new MWException(ErrorCodes.E_SEARCH_SYMBOL, Util.getMessage(e));
    }

    return instruments;
  }

  @Override
  public ServiceListResult loadBars(BarRequest req, long from, long to) {
    MWInstrument ins = req.getEffectiveInstrument();
    int barSize = req.getAdjustedInterval();
    // nonIB is false only for IB instruments and is passed through to GoogleUtil.
    boolean nonIB = true;
    if (ins.isIB())
      nonIB = false;

    try {
      List quotes = GoogleUtil.getHistoricalData2(ins, barSize, from, to, req.isHistorical(), nonIB);
      return new ServiceListResult(quotes);
    }
    catch (Exception ex) {
      // Failures are returned inside the result rather than thrown. The error id is empty unless
      // the exception is an MWException.
      String errCode = "";
      if (ex instanceof MWException)
        errCode = ((MWException)ex).getErrorId();

      return new ServiceListResult(errCode, ex.getMessage());
    }
  }

  @Override
  protected void updateSubscriptions(List t_added, List t_removed, List idx_added, List idx_removed, List opt_added, List opt_removed) {
    // Only the stock lists are used, and index and option changes are not passed on. refresh
    // rebuilds the URLs after the add and remove.
    poller.addTickers(t_added);
    poller.removeTickers(t_removed);
    poller.refresh();
  }
}
