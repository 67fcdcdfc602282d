/*
 * Describes a market data and trading service to the platform by answering its capability queries
 * with fixed values: every supports and allows method returns true, while canReconnect returns
 * false. It also supplies the catalogues the platform reads when setting up the service:
 * environments, instrument types, exchange codes, a default instrument list and column sets for
 * the instrument, call and put tables. Nothing changes after construction; the only field is the
 * environment list, and every other answer is built or returned per call.
 */
package app.brivato;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.CallPut;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

/**
 * MelsaNex data service provider for BrivaTo.
 */

public class BrivaToService extends AbstractService {
    /**
     * Each pair holds the display name first and the code second. The list is built once per
     * instance, and getEnvironments hands out this same list object on every call.
     */
    private List environments = Util.list(new NameValuePair[]{new NameValuePair("Production", "PROD"),
            new NameValuePair("Development", "DEV")});

    /**
     * Registers the service under the BRIVATO type with the inherited base; every other answer
     * comes from the overrides below.
     */
    public BrivaToService() {
        super(ServiceType.BRIVATO);
    }

    @Override
    public boolean supportsQuotes() {
        return true;
    }

    public List getEnvironments() {
        return environments;
    }

    @Override
    public boolean supportsShorting() {
        return true;
    }

    /**
     * Always false, unlike the capability flags around it.
     */
    public boolean canReconnect() {
        return false;
    }

    /**
     * A fresh array of seven types is built on each call, so a caller changing it does not affect
     * later calls.
     */
    @Override
    public InstrumentType[] getInstrumentTypes() {
        return new InstrumentType[]{
                InstrumentType.STOCK,
                InstrumentType.INDEX,
                InstrumentType.CASH,
                InstrumentType.FUTURE,
                InstrumentType.OPTION,
                InstrumentType.CRYPTO_CURRENCY,
                InstrumentType.PRODUCT
        };
    }

    /**
     * Builds a new list on every call. Each pair holds the exchange code first and its description
     * second, the reverse of the environment pairs. The first entry, NONE, covers instruments with
     * no exchange, and XCEC uses its own code as its description.
     */
    @Override
    public List getExchanges() {
        return Util.list(new NameValuePair[]{new NameValuePair("NONE", "No Exchange"),
                new NameValuePair("AMEX", "NYSE MKT Stock Market"),
                new NameValuePair("XBOS", "NASDAQ OMX BX Stock Exchange"),
                new NameValuePair("XCIS", "National Stock Exchange"),
                new NameValuePair("FINR", "Financial Industry Regulatory Authority"),
                new NameValuePair("XISE", "International Securities Exchange"),
                new NameValuePair("EDGA", "Cboe EDGA U.S. Equities Exchange"),
                new NameValuePair("EDGX", "Cboe EDGX U.S. Equities Exchange"),
                new NameValuePair("XCHI", "Chicago Stock Exchange"),
                new NameValuePair("XNYS", "New York Stock Exchange"),
                new NameValuePair("ARCX", "NYSE Arca SM"),
                new NameValuePair("XNAS", "NASDAQ OMX"),
                new NameValuePair("IEXG", "Investors' Exchange LLC"),
                new NameValuePair("CBSX", "Cboe Stock Exchange"),
                new NameValuePair("XPSX", "NASDAQ OMX PSX Stock Exchange"),
                new NameValuePair("BATY", "Cboe BYX U.S. Equities Exchange"),
                new NameValuePair("BATS", "Cboe BZX U.S. Equities Exchange"),
                new NameValuePair("FINN", "NASDAQ/FINRA TRF Carteret"),
                new NameValuePair("XOTC", "OTCBB"),
                new NameValuePair("OTCM", "OTC Markets"),
                new NameValuePair("XASE", "NYSE MKT"),
                new NameValuePair("XBOX", "Boston Options Exchange"),
                new NameValuePair("XCBO", "Cboe Global Markets"),
                new NameValuePair("EMLD", "MIAX EMERALD"),
                new NameValuePair("EDGO", "Cboe EDGX Options"),
                new NameValuePair("GMNI", "ISE GEMINI"),
                new NameValuePair("XISX", "International Securities Exchange"),
                new NameValuePair("MCRY", "ISE MERCURY Exchange"),
                new NameValuePair("XMIO", "Miami International Securities Exchange"),
                new NameValuePair("ARCO", "NYSE ARCA Options"),
                new NameValuePair("MPRL", "MIAX Pearl"),
                new NameValuePair("XNDQ", "NASDAQ Options Market"),
                new NameValuePair("XBXO", "NASDAQ OMX BX Options"),
                new NameValuePair("C2OX", "C2 Options Exchange"),
                new NameValuePair("XPHL", "NASDAQ OMX PHLX"),
                new NameValuePair("BATO", "Cboe BZX Options Exchange"),
                new NameValuePair("XCME", "Chicago Merchatile Exchange"),
                new NameValuePair("XNYM", "NYMEX"),
                new NameValuePair("XCBT", "CBOT"),
                new NameValuePair("XCEC", "XCEC")
        });
    }

    /**
     * Assembles the starter instrument list fresh on each call. It first adds sixteen funds
     * through the inherited createEtf helper, all priced in USD, fourteen on ARCX and two on XNAS.
     * It then appends the groups from the inherited builders for XNYS and XNAS, in that order.
     */
    @Override
    public List getDefaultInstruments() {
        List ins = new ArrayList();
        ins.add(createEtf("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "ARCX"));
        ins.add(createEtf("FAS", "Directional Daily Financial Bull 3x", "USD", "ARCX"));
        ins.add(createEtf("GLD", "SPDR Gold Trust ETF", "USD", "ARCX"));
        ins.add(createEtf("SLV", "iShares Silver Trust ETF", "USD", "ARCX"));
        ins.add(createEtf("XLE", "Energy Select Sector SPDR ETF", "USD", "ARCX"));
        ins.add(createEtf("SPY", "SPDR S&P 500 ETF Trust", "USD", "ARCX"));
        ins.add(createEtf("IWM", "iShares Russell 2000 ETF", "USD", "ARCX"));
        ins.add(createEtf("USO", "United States Oil ETF", "USD", "ARCX"));
        ins.add(createEtf("XLF", "Financial Select Sector SPDR Fund", "USD", "ARCX"));
        ins.add(createEtf("XLI", "Industrial Select Sector SPDR Fund", "USD", "ARCX"));
        ins.add(createEtf("XLK", "Technology Select Sector SPDR Fund", "USD", "ARCX"));
        ins.add(createEtf("XLP", "Consumer Staples Select Sector SPDR Fund", "USD", "ARCX"));
        ins.add(createEtf("XLU", "Utilities Select Sector SPDR Fund", "USD", "ARCX"));
        ins.add(createEtf("XLV", "Health Care Select Sector SPDR Fund", "USD", "ARCX"));
        ins.add(createEtf("TLT", "iShares 20 Plus Year Treasury Bond ETF", "USD", "XNAS"));
        ins.add(createEtf("QQQ", "Invesco QQQ Trust, Series 1", "USD", "XNAS"));
        ins.addAll(buildNyseInstruments("XNYS"));
        ins.addAll(buildNasdaqInstruments("XNAS"));
        return ins;
    }

    /**
     * Copies the inherited default symbol lists into a new list, so adding or removing groups in
     * the result does not alter the list object the helper returned.
     */
    @Override
    public List getWatchlistGroups() {
        List list = new ArrayList();
        list.addAll(getDefaultSymbolLists());
        return list;
    }

    /**
     * Market data, trading and accounts are all reported as available, matching the quote,
     * position and order flags.
     */
    @Override
    public boolean supportsMarketData() {
        return true;
    }

    @Override
    public boolean supportsTrading() {
        return true;
    }

    @Override
    public boolean supportsAccounts() {
        return true;
    }

    public boolean usesTimeOffset() {
        return true;
    }

    /**
     * Returns one flat array that mixes instrument description, live ticker and position columns.
     * A new array is built on each call, though the column objects inside it are shared.
     */
    @Override
    public TableColumnInfo[] getInstrumentColumns() {
        return new TableColumnInfo[]{Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.ACTIVE_CONTRACT, Columns.Instrument.TITLE, Columns.Instrument.TYPE, Columns.Instrument.EXCHANGE, Columns.Instrument.DESCRIPTION, Columns.Instrument.NOTES, Columns.Instrument.OPTION_TYPE, Columns.Instrument.STRIKE_PRICE, Columns.Instrument.EXPIRY_DATE, Columns.Instrument.SECTOR, Columns.Instrument.INDUSTRY_GROUP, Columns.Ticker.ASK_PRICE, Columns.Ticker.ASK_SIZE, Columns.Ticker.BID_PRICE, Columns.Ticker.BID_SIZE, Columns.Ticker.BID_ASK_SIZE, Columns.Ticker.VOLUME, Columns.Ticker.LAST_PRICE, Columns.Ticker.LAST_SIZE, Columns.Ticker.MIDPOINT, Columns.Ticker.LAST_TIMESTAMP, Columns.Ticker.HIGH, Columns.Ticker.LOW, Columns.Ticker.OPEN, Columns.Ticker.CLOSE, Columns.Ticker.SETTLE, Columns.Ticker.CHANGE, Columns.Ticker.CHANGE_PER, Columns.Ticker.PERCENT_OFF_HIGH, Columns.Ticker.PERCENT_OFF_LOW, Columns.Ticker.PERCENT_OFF_OPEN, Columns.Ticker.INV_CHANGE, Columns.Ticker.INV_CHANGE_PER, Columns.Ticker.DAY_RANGE, Columns.Ticker.DAY_RANGE_PERCENT, Columns.Ticker.OPEN_INTEREST, Columns.Ticker.POSITION, Columns.Ticker.UNREALIZED_PNL, Columns.Ticker.PIPS, Columns.Ticker.AVG_PRICE, Columns.Position.TICKET, Columns.Position.QUANTITY, Columns.Position.UNREALIZED_PNL, Columns.Position.ACCOUNT

        };
    }

    /**
     * The allows methods below ignore their instrument argument and return true for any value,
     * including null. No instrument is refused subscription, symbol change, options, greeks,
     * theoretical prices or trades.
     */
    public boolean allowsSubscription(MWInstrument ins) {
        return true;
    }

    public boolean allowsSymbolChange(MWInstrument ins) {
        return true;
    }

    public boolean allowsOptions(MWInstrument ins) {
        return true;
    }

    public boolean allowsGreeks(MWInstrument ins) {
        return true;
    }

    public boolean allowsTheo(MWInstrument ins) {
        return true;
    }

    public boolean allowsTrades(MWInstrument ins) {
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
    public TableColumnInfo[] getCallColumns() {
        // Option chain columns come from the shared brivaTo call and put sets.
        return CallPut.DX_CALL_COLS;
    }

    /**
     * The call and put tables each get a full column set and a default set, all read from CallPut
     * constants. The same array object is returned each time, not a copy.
     */
    @Override
    public TableColumnInfo[] getDefaultCallColumns() {
        return CallPut.DX_DEFAULT_CALL_COLS;
    }

    @Override
    public TableColumnInfo[] getPutColumns() {
        return CallPut.DX_PUT_COLS;
    }

    @Override
    public TableColumnInfo[] getDefaultPutColumns() {
        return CallPut.DX_DEFAULT_PUT_COLS;
    }
}
