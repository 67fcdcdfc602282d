/*
 * Describes a futures-oriented broker connection to the platform: which environments, instrument
 * types, order types, time-in-force choices, exchanges and table columns it offers, and which
 * features are switched on. Most members are fixed capability flags that the base service queries
 * to decide what to show or allow. Symbol lists are built on demand from SymbolUtil's active or
 * recent contracts plus eight fixed entries, and getSymbolGroups slices the active contracts by
 * futures category. The only state is the environment and service-type lists set up in the
 * constructor and the nearest-contract symbols cached by getNearestSymbols.
 */
package app.broker;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.OrderParams;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.history.AbstractService;
import app.cloud.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class CqgBrokerService extends AbstractService {
    /**
     * Starts with Live and Demo; the constructor may append a third entry, and getEnvironments
     * hands out this same list rather than a copy.
     */
    private List environments = Util.list(new NameValuePair("Live", "LIVE"), new NameValuePair("Demo", "DEMO"));
    private List serviceTypes;
    /**
     * Filled lazily by getNearestSymbols; while it is null, every call repeats the ten contract
     * lookups.
     */
    private String[] nearestSymbols;

    public CqgBrokerService(Enums.ServiceType st) {
        super(st);
        // Demo mode is read only here, so changing it after construction neither adds nor removes
        // the UAT entry. The add relies on the list from Util.list accepting new elements.
        if (AppSettings.isDemoMode()) environments.add(new NameValuePair("UAT", "UAT"));
        // getServiceTypes returns this two-entry list itself on each call.
        serviceTypes = Util.list(Enums.ServiceType.BARCHART, Enums.ServiceType.FENLABEX);
    }

    @Override
    public boolean supportsPositionClose() {
        return true;
    }

    /** CqgService upper-cases the symbols it looks up. */
    @Override
    public boolean isUppercaseSymbols() {
        return true;
    }

    @Override
    public TableColumnInfo[] getBalanceColumns() {
        // Returns the shared Columns.Balance.CQG array, unlike getInstrumentColumns, which builds
        // a new one.
        return Columns.Balance.CQG;
    }

    @Override
    public Enums.InstrumentType[] getInstrumentTypes() {
        return new Enums.InstrumentType[] {Enums.InstrumentType.FUTURE, Enums.InstrumentType.CASH, Enums.InstrumentType.STOCK, Enums.InstrumentType.CFD, Enums.InstrumentType.PRECMTL};
    }

    public boolean isEligibleInstrument(MWInstrument instrument) {
        // A null instrument counts as eligible. Otherwise cash, CFD and precious-metal instruments
        // are excluded, so a FUTURE or STOCK returns true while a PRECMTL returns false.
        if (instrument != null) {
            boolean cash = instrument.isCash();
            return !cash && !instrument.isCFD() && instrument.getType() != Enums.InstrumentType.PRECMTL;
        }
        else return true;
    }

    @Override
    public List getDefaultOrderParams() {
        // A single default parameter set, keyed to the CASH instrument type with DAY time in
        // force; a fresh list is built on each call.
        return Util.list(new OrderParams[]{ new OrderParams(Enums.InstrumentType.CASH, null, Enums.TIF.DAY, 5.0F, 1.0F, 100, false) });
    }

    @Override
    public List getExchanges() {
        // Built anew on every call as code/description pairs. Several codes carry an empty
        // description, and NONE is the code that the fixed entries in getAllSymbols and
        // getIndexedSymbols use.
        List<NameValuePair> exchanges = new ArrayList();
        exchanges.add(new NameValuePair("CBO","CBO"));
        exchanges.add(new NameValuePair("AGORA-X",""));
        exchanges.add(new NameValuePair("BGC",""));
        exchanges.add(new NameValuePair("BM&F","Brazil/Globex (BM&F)"));
        exchanges.add(new NameValuePair("BTEC UST","BrokerTec US Treasuries (BTEC UST)"));
        exchanges.add(new NameValuePair("BMDX","Bursa Malaysia Derivatives Exchange/Globex (BMDX)"));
        exchanges.add(new NameValuePair("CBOT","Chicago Board of Trade"));
        exchanges.add(new NameValuePair("GLOBEX","Global Exchange"));
        exchanges.add(new NameValuePair("CFE","Chicago Futures Exchange"));
        exchanges.add(new NameValuePair("CME","Chicago Mercantile Exchange"));
        exchanges.add(new NameValuePair("COMEX",""));
        exchanges.add(new NameValuePair("DME","Dubai Mercantile Exchange"));
        exchanges.add(new NameValuePair("ELX",""));
        exchanges.add(new NameValuePair("EUREX",""));
        exchanges.add(new NameValuePair("ECX","European Climate Exchange"));
        exchanges.add(new NameValuePair("EEX","European Energy Exchange"));
        exchanges.add(new NameValuePair("FAIRX",""));
        exchanges.add(new NameValuePair("GOVEX",""));
        exchanges.add(new NameValuePair("HKFE","Hong Kong Futures Exchange"));
        exchanges.add(new NameValuePair("ICE",""));
        exchanges.add(new NameValuePair("IDEM","Italian Derivatives Market"));
        exchanges.add(new NameValuePair("JSE","Johannesburg Stock Exchange"));
        exchanges.add(new NameValuePair("KCBOT","Kansas City Board of Trade"));
        exchanges.add(new NameValuePair("LIFFE","Liffe Commodities London"));
        exchanges.add(new NameValuePair("LME","London Metal Exchange"));
        exchanges.add(new NameValuePair("MEFF","Mercado Espanol de Futuros Financieros"));
        exchanges.add(new NameValuePair("MDX","Mexican Derivatives Exchange"));
        exchanges.add(new NameValuePair("MGEX","Minneapolis Grain Exchange"));
        exchanges.add(new NameValuePair("BDM","Montreal Exchange"));
        exchanges.add(new NameValuePair("OMX",""));
        exchanges.add(new NameValuePair("NYMEX","New York Mercantile Exchange"));
        exchanges.add(new NameValuePair("NZX","New Zealand Exchange"));
        exchanges.add(new NameValuePair("NZFOE","New Zealand Futures and Options Exchange"));
        exchanges.add(new NameValuePair("NYMEXG","NYMEX/GLOBEX"));
        exchanges.add(new NameValuePair("NYBOT","New York Board of Trade"));
        exchanges.add(new NameValuePair("OSE","Osaka Securities Exchange"));
        exchanges.add(new NameValuePair("RTS","Russian Trading System"));
        exchanges.add(new NameValuePair("SGX","Singapore Exchange"));
        exchanges.add(new NameValuePair("SFE","Sydney Futures Exchange"));
        exchanges.add(new NameValuePair("TFEX","Thailand Futures Exchange"));
        exchanges.add(new NameValuePair("TOCOM","Tokyo Commodity Exchange"));
        exchanges.add(new NameValuePair("TFX","Tokyo Financial Exchange"));
        exchanges.add(new NameValuePair("TGE","Tokyo Grain Exchange"));
        exchanges.add(new NameValuePair("TRKDEX","Turkish Derivatives Exchange"));
        exchanges.add(new NameValuePair("NONE","None"));
        return exchanges;
    }

    public List getAllSymbols() {
        List symbols = new ArrayList();
        // Every active contract is converted with toSymbol first, so the eight fixed entries
        // always come after them; with no active contracts, the result holds just those eight.
        List list = SymbolUtil.getActiveContracts();
        // The unchecked cast assumes every element is a ContractEntry; any other element type
        // would throw ClassCastException during iteration.
        for (ContractEntry ce : (List<ContractEntry>) list) {
            symbols.add(toSymbol(ce));
        }
        symbols.add(createSymbol("DJIUP", "NYSE Advancing Issues", "USD", "NONE", 1.0));
        symbols.add(createSymbol("DJIDN", "NYSE Declining Issues", "USD", "NONE", 1.0));
        symbols.add(createSymbol("NASIUP", "NASDAQ Advancing Issues", "USD", "NONE", 1.0));
        symbols.add(createSymbol("NASIDN", "NASDAQ Declining Issues", "USD", "NONE", 1.0));
        symbols.add(createSymbol("DJTIC", "NYSE TICK", "USD", "NONE", 1.0));
        symbols.add(createSymbol("NASTIC", "NASDAQ TICK", "USD", "NONE", 1.0));
        symbols.add(createSymbol("DJTRN", "NYSE TRIN", "USD", "NONE", 1.0));
        symbols.add(createSymbol("NASTRN", "NASDAQ TRIN", "USD", "NONE", 1.0));
        return symbols;
    }

    public List getIndexedSymbols() {
        List symbols = new ArrayList();
        // Same as getAllSymbols except that the contracts come from SymbolUtil.getRecentContracts.
        // Both lists end with the same eight fixed entries, so a change to one set should be
        // mirrored in the other.
        List list = SymbolUtil.getRecentContracts();
        for (ContractEntry ce : (List<ContractEntry>) list) {
            symbols.add(toSymbol(ce));
        }
        symbols.add(createSymbol("DJIUP", "NYSE Advancing Issues", "USD", "NONE", 1.0));
        symbols.add(createSymbol("DJIDN", "NYSE Declining Issues", "USD", "NONE", 1.0));
        symbols.add(createSymbol("NASIUP", "NASDAQ Advancing Issues", "USD", "NONE", 1.0));
        symbols.add(createSymbol("NASIDN", "NASDAQ Declining Issues", "USD", "NONE", 1.0));
        symbols.add(createSymbol("DJTIC", "NYSE TICK", "USD", "NONE", 1.0));
        symbols.add(createSymbol("NASTIC", "NASDAQ TICK", "USD", "NONE", 1.0));
        symbols.add(createSymbol("DJTRN", "NYSE TRIN", "USD", "NONE", 1.0));
        symbols.add(createSymbol("NASTRN", "NASDAQ TRIN", "USD", "NONE", 1.0));
        return symbols;
    }

    @Override
    public List getSymbolGroups() {
        // The active contracts are fetched once and passed to each createGroup call, which picks
        // the entries for its category; the groups appear in the order they are added.
        List<ContractEntry> list = SymbolUtil.getActiveContracts();
        List<NamedEntries> names = new ArrayList();
        names.add(createGroup("Indices", list, Enums.FuturesCategory.INDEX));
        names.add(createGroup("Energies", list, Enums.FuturesCategory.ENERGY));
        names.add(createGroup("Grains", list, Enums.FuturesCategory.GRAIN));
        names.add(createGroup("Metals", list, Enums.FuturesCategory.METAL));
        names.add(createGroup("Currencies", list, Enums.FuturesCategory.CURRENCY));
        names.add(createGroup("Financials", list, Enums.FuturesCategory.FINANCIAL));
        names.add(createGroup("Meats", list, Enums.FuturesCategory.MEAT));
        names.add(createGroup("Softs", list, Enums.FuturesCategory.SOFT));
        names.add(createGroup("FairX", list, Enums.FuturesCategory.FAIRX));
        names.add(createGroup("Crypto", list, Enums.FuturesCategory.CRYPTO));
        // The CFD group is not derived from contracts but lists ten fixed names, so it does not
        // change with the active contract set.
        names.add(new NamedEntries("CFDs", "ESP35", "EUSTX500", "FRA40", "GER30", "HKO33", "JPN225", "NAS100", "SPX500", "UK100", "US30"));
        return names;
    }

    public boolean isSupportedForOrders(MWInstrument instrument) {
        // Null is treated as supported. Unlike isEligibleInstrument, this does not exclude
        // precious metals: a PRECMTL instrument passes here but fails eligibility.
        if (instrument == null) return true;
        else return !instrument.isCash() && !instrument.isCFD();
    }

    public boolean isMarketDataAvailable(MWInstrument instrument) {
        // Market data is reported as available for every instrument, including null; the argument
        // is not read.
        return true;
    }

    public boolean isOptionsAllowed(MWInstrument instrument) {
        // Options are refused for any instrument, while isFuturesAllowed below always allows
        // futures.
        return false;
    }

    @Override
    public boolean isTradable(MWInstrument instrument) {
        return true;
    }

    public boolean isFuturesAllowed(MWInstrument instrument) {
        return true;
    }

    public boolean usesLocalPositions() {
        return false;
    }

    @Override
    public boolean supportsPassword() {
        return true;
    }

    public boolean requiresTwoFactor() {
        return false;
    }

    public boolean supportsFillNotifications() {
        return true;
    }

    @Override
    public boolean supportsOrderModify() {
        return true;
    }

    @Override
    public boolean supportsCancelAll() {
        return true;
    }

    @Override
    public boolean supportsStopOrders() {
        return true;
    }

    @Override
    public List getEnvironments() {
        // Returns the shared field, so a caller that modifies the list changes what later calls
        // see.
        return environments;
    }

    public boolean requiresAccount() {
        return  true;
    }

    @Override
    public boolean supportsMultiAccount() {
        return true;
    }

    public List getServiceTypes() {
        return serviceTypes;
    }

    @Override
    public Enums.OrderType[] getOrderTypes(MWInstrument instrument) {
        // The instrument is ignored; every instrument gets the same five order types.
        return new Enums.OrderType[] {Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.TRAIL};
    }

    @Override
    public TableColumnInfo[] getDefaultColumns() {
        // Overridden only to delegate; the result is whatever the parent supplies.
        return super.getDefaultColumns();
    }

    @Override
    public boolean supportsBrackets() {
        return true;
    }

    @Override
    public boolean supportsReplace() {
        return true;
    }

    public boolean supportsOrderNotes() {
        return false;
    }

    @Override
    public boolean acceptsAccounts(List accounts) {
        return true;
    }

    @Override
    public boolean supportsPositions() {
        return true;
    }

    @Override
    public boolean supportsOrders() {
        return true;
    }

    @Override
    public boolean supportsTradeHistory() {
        return true;
    }

    @Override
    public boolean supportsAccountBalances() {
        return true;
    }

    public boolean hasBracketOrders() {
        return false;
    }

    @Override
    public TableColumnInfo[] getOrderColumns() {
        // The order, position, position-summary, closed-position, account and trade-history
        // columns all come from the CQG entry of the matching Columns group.
        return Columns.Order.CQG;
    }

    @Override
    public TableColumnInfo[] getPositionColumns() {
        return Columns.Position.CQG;
    }

    public TableColumnInfo[] getPositionSummaryColumns() {
        return Columns.PositionSummary.CQG;
    }

    @Override
    public TableColumnInfo[] getClosedPositionColumns() {
        return Columns.ClosedPosition.CQG;
    }

    @Override
    public boolean supportsOcoOrders() {
        return false;
    }

    @Override
    public boolean supportsTrailingStops() {
        return false;
    }

    @Override
    public boolean isSimulated() {
        return false;
    }

    public boolean supportsFractions() {
        return false;
    }

    @Override
    public boolean supportsPartialFills() {
        return false;
    }

    @Override
    public boolean supportsOrderRouting() {
        return true;
    }

    @Override
    public TableColumnInfo[] getAccountColumns() {
        return Columns.Account.CQG;
    }

    @Override
    public Enums.TIF[] getTifOptions(MWInstrument instrument, Enums.OrderType orderType) {
        // Both arguments are ignored, so every instrument and order type gets the same seven
        // time-in-force options, in a new array on each call.
        return new Enums.TIF[] {Enums.TIF.DAY, Enums.TIF.GTC, Enums.TIF.GTD, Enums.TIF.FAK, Enums.TIF.FOK, Enums.TIF.ATO, Enums.TIF.ATC};
    }

    public boolean supportsOrderLinking() {
        return false;
    }

    @Override
    public TableColumnInfo[] getTradeHistoryColumns() {
        return Columns.TradeHistory.CQG;
    }

    @Override
    public boolean supportsOrderHistory() {
        return true;
    }

    public String[] getNearestSymbols() {
        // Cached once at least one nearest contract was found
        if (nearestSymbols == null) {
            // Ten root codes are looked up on every uncached call; any that has no nearest
            // contract is skipped rather than stored as null.
            MWInstrument nesp = MWInstrument.findNearestContract("EP");
            MWInstrument nesy = MWInstrument.findNearestContract("YM");
            MWInstrument nesc = MWInstrument.findNearestContract("CLE");
            MWInstrument nesng = MWInstrument.findNearestContract("NGE");
            MWInstrument negc = MWInstrument.findNearestContract("GCE");
            MWInstrument nesi = MWInstrument.findNearestContract("SIE");
            MWInstrument nesz = MWInstrument.findNearestContract("ZCE");
            MWInstrument ned = MWInstrument.findNearestContract("DA6");
            MWInstrument neb = MWInstrument.findNearestContract("BP6");
            MWInstrument nec = MWInstrument.findNearestContract("CA6");
            ArrayList nearestSymbol = new ArrayList();
            // Symbols are taken for this service's own type and added in a fixed order that
            // differs slightly from the lookup order: the NGE result precedes CLE.
            if (nesp != null) nearestSymbol.add(nesp.getSymbol(getServiceType()));
            if (nesy != null) nearestSymbol.add(nesy.getSymbol(getServiceType()));
            if (nesng != null) nearestSymbol.add(nesng.getSymbol(getServiceType()));
            if (nesc != null) nearestSymbol.add(nesc.getSymbol(getServiceType()));
            if (negc != null) nearestSymbol.add(negc.getSymbol(getServiceType()));
            if (nesi != null) nearestSymbol.add(nesi.getSymbol(getServiceType()));
            if (nesz != null) nearestSymbol.add(nesz.getSymbol(getServiceType()));
            if (ned != null) nearestSymbol.add(ned.getSymbol(getServiceType()));
            if (neb != null) nearestSymbol.add(neb.getSymbol(getServiceType()));
            if (nec != null) nearestSymbol.add(nec.getSymbol(getServiceType()));
            // If all ten lookups fail, the field stays null, this method returns null, and the
            // next call tries again.
            if (!Util.isEmpty(nearestSymbol)) nearestSymbols = (String[]) nearestSymbol.toArray(new String[]{});
        }
        return nearestSymbols;
    }

    public boolean isCalendarSpread(MWInstrument instrument) {
        return false;
    }

    public int[] getSessionMinutes(MWInstrument instrument) {
        // A new two-element array is returned for any instrument, including null; the argument is
        // not read.
        return new int[]{1, 1440};
    }

    public boolean supportsDecimalQuantity(MWInstrument instrument) {
        return true;
    }

    public String[] getExtraSymbols() {
        // Returns null rather than an empty array, so callers must check before iterating.
        return null;
    }

    @Override
    public boolean supportsOrderPreview() {
        return true;
    }

    @Override
    public TableColumnInfo[] getInstrumentColumns() {
        // A new array is built on each call, so callers may reorder or trim it without affecting
        // others.
        return new TableColumnInfo[] {
                Columns.Instrument.SYMBOL,
                Columns.Instrument.ACTIVE_CONTRACT,
                Columns.Instrument.CURRENCY,
                Columns.Instrument.TYPE,
                Columns.Ticker.LAST_PRICE,
                Columns.Ticker.LAST_SIZE,
                Columns.Ticker.MIDPOINT,
                Columns.Ticker.ASK_PRICE,
                Columns.Ticker.BID_PRICE,
                Columns.Ticker.ASK_SIZE,
                Columns.Ticker.BID_SIZE,
                Columns.Ticker.BID_ASK_SIZE,
                Columns.Ticker.SPREAD,
                Columns.Ticker.LAST_TIMESTAMP,
                Columns.Instrument.EXPIRY_DATE,

                Columns.Ticker.OPEN,
                Columns.Ticker.CLOSE,
                Columns.Ticker.SETTLE,
                Columns.Ticker.VOLUME,
                Columns.Ticker.YESTERDAY_VOLUME,
                Columns.Ticker.CHANGE,
                Columns.Ticker.CHANGE_PER,
                Columns.Ticker.INV_CHANGE,
                Columns.Ticker.INV_CHANGE_PER,
                Columns.Ticker.PERCENT_OFF_HIGH,
                Columns.Ticker.PERCENT_OFF_LOW,
                Columns.Ticker.PERCENT_OFF_OPEN,
                Columns.Ticker.DAY_RANGE,
                Columns.Ticker.DAY_RANGE_PERCENT,
                Columns.Ticker.HIGH,
                Columns.Ticker.LOW,
                Columns.Instrument.DESCRIPTION,

                Columns.Instrument.NOTES,
                Columns.Ticker.POSITION,
                Columns.Ticker.UNREALIZED_PNL,
                Columns.Ticker.PIPS,
                Columns.Ticker.AVG_PRICE,
                Columns.Instrument.SECTOR,
                Columns.Instrument.INDUSTRY_GROUP,
                Columns.Position.QUANTITY,
                Columns.Position.UNREALIZED_PNL,
                Columns.Position.ACCOUNT,
        };
    }
}
