/*
 * Describes a crypto-currency data source to the platform by overriding AbstractService hooks with
 * fixed answers: feature flags, an exchange list, default symbols, symbol groups, table columns
 * and a catalogue of trading pairs. No fields are declared, so the answers do not depend on call
 * order and no state is shared between calls. The catalogue in getInstrumentList is built in two
 * passes. First addExchangeSymbols adds the same 80-pair template once per exchange, and a block
 * of extra pairs is added for CCCAGG only. Then removeSymbols takes out, exchange by exchange, the
 * template pairs that are not to be offered there.
 */
package cryptocompare;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.history.AbstractService;
import app.trade.InstrumentInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each getter override returns a literal or a freshly built array or list. The only logic with
 * steps is the add-then-remove build of the instrument catalogue together with its removeSymbols
 * helper.
 */
public class CryptoCompareService extends AbstractService {
    public CryptoCompareService() {
        // All identity values go to the superclass constructor in one positional call, so they
        // must stay in the order AbstractService expects. The null in fifth position and the false
        // in last position are passed through unchanged, and nothing here reads them back.
        super(ServiceType.CRYPTO_COMPARE, "CryptoCompare", "CC", "HELP_CRYPTO_COMPARE", null,
                "https://www.cryptocompare.com/", false);
    }

    @Override
    public String getLoginMessage() {
        // Returns the constant string MSG_LOGIN_CC whatever the service state; it is shaped like a
        // message key rather than finished text.
        return "MSG_LOGIN_CC";
    }

    @Override
    public String getApiKeyMessage() {
        // Returns the constant MSG_NEED_API_KEY on every call, with no check of whether a key has
        // actually been configured.
        return "MSG_NEED_API_KEY";
    }

    @Override
    public boolean isRealTimeSupported() {
        // Real-time support is reported unconditionally, independent of instrument or exchange.
        return true;
    }

    @Override
    public boolean isHistorySupported() {
        // History support is also reported unconditionally; isRealTimeOnly further down returns
        // false, which matches this.
        return true;
    }

    @Override
    public boolean isIntradayRequired() {
        // Intraday data is reported as not required; getIntradayRange below still returns a range
        // for any instrument.
        return false;
    }

    @Override
    public InstrumentType[] getInstrumentTypes() {
        // Only the crypto-currency instrument type is offered, and a new one-element array is
        // created on each call, so callers may modify their copy.
        return new InstrumentType[]{
                InstrumentType.CRYPTO_CURRENCY
        };
    }

    @Override
    public TableColumnInfo[] getTimeSaleColumns() {
        // Returns a shared constant from Columns.TimeSale rather than a new array; anything a
        // caller does to it is seen by every other user of that constant.
        return Columns.TimeSale.CRYTPO_COMPARE;
    }

    @Override
    public boolean isValidInstrument(MWInstrument inst) {
        // Accepts any instrument, the argument is never read, so validity is decided by membership
        // in the catalogue rather than checked here.
        return true;
    }

    @Override
    public List getExchanges() {
        // Eighteen exchanges, each with name and value identical, so either field can be used as
        // the key. CCCAGG is listed first and is the exchange that getInstrumentList gives the
        // largest set of pairs. A name here is not automatically in the catalogue: only names
        // passed to addExchangeSymbols or used in the extra pairs produce instruments.
        return Util.list(new NameValuePair("CCCAGG", "CCCAGG"),
                new NameValuePair("Coinbase", "Coinbase"),
                new NameValuePair("Kraken", "Kraken"),
                new NameValuePair("Bitfinex", "Bitfinex"),
                new NameValuePair("Bitstamp", "Bitstamp"),
                new NameValuePair("Gatecoin", "Gatecoin"),
                new NameValuePair("HitBTC", "HitBTC"),
                new NameValuePair("Poloniex", "Poloniex"),
                new NameValuePair("WavesDEX", "WavesDEX"),
                new NameValuePair("Exmo", "Exmo"),
                new NameValuePair("OKEX", "OKEX"),
                new NameValuePair("Gemini", "Gemini"),
                new NameValuePair("itBit", "itBit"),
                new NameValuePair("bitFlyer", "bitFlyer"),
                new NameValuePair("Cexio", "Cexio"),
                new NameValuePair("Binance", "Binance"),
                new NameValuePair("Bitmex", "Bitmex"),
                new NameValuePair("kucoin", "kucoin")
        );
    }

    @Override
    public String[] getDefaultSymbols() {
        // All seven defaults are part of the addExchangeSymbols template, and CCCAGG never has
        // template pairs removed, so each default exists at least on CCCAGG in getInstrumentList.
        return new String[]{"BTC/USD", "BCH/USD", "ETH/USD", "LTC/USD", "XRP/USD", "BCH/BTC", "BTC/EUR"};
    }

    @Override
    public List getInstrumentList() {
        // A raw List is used, so elements are typed only by convention; removeSymbols casts every
        // element to InstrumentInfo, so only InstrumentInfo objects may be put in here.
        List list = new ArrayList();
        // The exchange order of these calls decides the order of the list: all 80 template pairs
        // for CCCAGG come first, then each following exchange's block in turn. Removals later
        // delete from inside these blocks but never reorder them.
        addExchangeSymbols(list, "CCCAGG");
        addExchangeSymbols(list, "Coinbase");
        addExchangeSymbols(list, "Kraken");
        addExchangeSymbols(list, "Bitfinex");
        addExchangeSymbols(list, "Gemini");
        addExchangeSymbols(list, "Poloniex");
        addExchangeSymbols(list, "Exmo");
        addExchangeSymbols(list, "bitFlyer");
        addExchangeSymbols(list, "Bitstamp");
        addExchangeSymbols(list, "OKEX");
        addExchangeSymbols(list, "HitBTC");
        addExchangeSymbols(list, "Gatecoin");
        addExchangeSymbols(list, "Cexio");
        addExchangeSymbols(list, "itBit");
        addExchangeSymbols(list, "Binance");
        addExchangeSymbols(list, "Bitmex");
        // After this call the list holds 17 blocks of 80 template pairs, 1360 entries, before any
        // extra pair is added or any removal runs.
        addExchangeSymbols(list, "kucoin");

        // Extra pairs from here on are tied to CCCAGG only. They come after all template blocks,
        // so they sit at the end of the list in the order written.
        list.add(ofCryptoCurrency("BNB/BTC", "Binance Coin/Bitcoin", "CCCAGG", 0.0001));
        list.add(ofCryptoCurrency("BNB/ETH", "Binance Coin/Etherium", "CCCAGG", 0.0001));
        list.add(ofCryptoCurrency("BNB/USDT", "Binance Coin/USDT", "CCCAGG", 0.0001));

        // The fourth argument is set per pair: the three TRX rows quoted in BTC, ETH and USD-like
        // currencies use .0000001, .000001 and .0001, smaller for the higher-priced quote
        // currency.
        list.add(ofCryptoCurrency("TRX/USD", "Tronix/US Dollar", "CCCAGG", 0.0001));
        list.add(ofCryptoCurrency("TRX/BTC", "Tronix/Bitcoin", "CCCAGG", 0.0000001));
        list.add(ofCryptoCurrency("TRX/ETH", "Tronix/Etherium", "CCCAGG", 0.000001));
        list.add(ofCryptoCurrency("TRX/USDT", "Tronix/USDT", "CCCAGG", 0.0001));

        list.add(ofCryptoCurrency("CND/USD", "Cindicator/US Dollar", "CCCAGG", 0.0001));
        list.add(ofCryptoCurrency("CND/BTC", "Cindicator/Bitcoin", "CCCAGG", 0.0000001));
        list.add(ofCryptoCurrency("CND/ETH", "Cindicator/Etherium", "CCCAGG", 0.000001));

        list.add(ofCryptoCurrency("ADA/USD", "Cardano/US Dollar", "CCCAGG", 0.0001));
        list.add(ofCryptoCurrency("ADA/USDT", "Cardano/USDT", "CCCAGG", 0.0001));
        list.add(ofCryptoCurrency("ADA/BTC", "Cardano/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("ADA/ETH", "Cardano/Etherium", "CCCAGG", 0.0000001));

        list.add(ofCryptoCurrency("STEEM/BTC", "Steem/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("STEEM/USDT", "Steem/USDT", "CCCAGG", 0.0001));

        list.add(ofCryptoCurrency("RDD/BTC", "Reddcoin/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("RDD/USDT", "Reddcoin/USDT", "CCCAGG", 0.000001));

        list.add(ofCryptoCurrency("DGB/BTC", "DigiByte/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("DGB/USDT", "DigiByte/USDT", "CCCAGG", 0.00001));

        list.add(ofCryptoCurrency("SALT/BTC", "Salt Lending/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("SALT/USDT", "Salt Lending/USDT", "CCCAGG", 0.0001));

        list.add(ofCryptoCurrency("ICX/BTC", "Icon Project/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("ICX/USDT", "Icon Project/USDT", "CCCAGG", 0.0001));

        // QTUM quoted in USD and USDT takes .01, unlike the .0001 or .00001 used by most other
        // extra pairs quoted in a dollar currency.
        list.add(ofCryptoCurrency("QTUM/BTC", "Qtum/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("QTUM/USDT", "Qtum/USDT", "CCCAGG", 0.01));
        list.add(ofCryptoCurrency("QTUM/USD", "Qtum/US Dollar", "CCCAGG", 0.01));

        list.add(ofCryptoCurrency("ENG/BTC", "Enigma/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("ENG/USDT", "Enigma/USDT", "CCCAGG", 0.0001));

        list.add(ofCryptoCurrency("AGI/BTC", "SingularityNET/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("AGI/USDT", "SingularityNET/USDT", "CCCAGG", 0.00001));
        list.add(ofCryptoCurrency("AGI/USD", "SingularityNET/US Dollar", "CCCAGG", 0.00001));

        list.add(ofCryptoCurrency("LYM/BTC", "Lympo/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("LYM/USDT", "Lympo/USDT", "CCCAGG", 0.00001));

        list.add(ofCryptoCurrency("DADI/BTC", "DADI/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("DADI/USDT", "DADI/USDT", "CCCAGG", 0.00001));

        list.add(ofCryptoCurrency("BPT/BTC", "Blockport/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("TRAC/BTC", "OriginTrail/Bitcoin", "CCCAGG", 0.00000001));

        list.add(ofCryptoCurrency("NPXS/BTC", "Pundi X/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("NPXS/USD", "Pundi X/US Dollar", "CCCAGG", 0.000001));

        // The LINK, XTZ and ZIL pairs are created here only with CCCAGG as exchange. The
        // removeSymbols calls below for these symbols on other exchanges look for exchange and
        // symbol together, find no entry and leave the list as it is.
        list.add(ofCryptoCurrency("LINK/BTC", "Chainlink/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("LINK/USD", "Chainlink/US Dollar", "CCCAGG", 0.001));
        list.add(ofCryptoCurrency("LINK/USDT", "Chainlink/US Dollar", "CCCAGG", 0.001));

        list.add(ofCryptoCurrency("XTZ/BTC", "Tezos/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("XTZ/USD", "Tezos/US Dollar", "CCCAGG", 0.001));
        list.add(ofCryptoCurrency("XTZ/USDT", "Tezos/US Dollar", "CCCAGG", 0.001));

        list.add(ofCryptoCurrency("ZIL/BTC", "Zilliqa/Bitcoin", "CCCAGG", 0.00000001));
        list.add(ofCryptoCurrency("ZIL/USD", "Zilliqa/US Dollar", "CCCAGG", 0.00001));
        list.add(ofCryptoCurrency("ZIL/USDT", "Zilliqa/US Dollar", "CCCAGG", 0.00001));

        // DOGE is the only extra asset given a EUR pair; its fiat pairs use .00001 and its
        // crypto-quoted pairs use smaller values.
        list.add(ofCryptoCurrency("DOGE/USDT", "Dogecoin/USDT", "CCCAGG", 0.00001));
        list.add(ofCryptoCurrency("DOGE/USD", "Dogecoin/US Dollar", "CCCAGG", 0.00001));
        list.add(ofCryptoCurrency("DOGE/BTC", "Dogecoin/Bitcoin", "CCCAGG", 0.0000001));
        list.add(ofCryptoCurrency("DOGE/ETH", "Dogecoin/Etherium", "CCCAGG", 0.000001));
        list.add(ofCryptoCurrency("DOGE/EUR", "Dogecoin/EUR", "CCCAGG", 0.00001));

        // Removals start only after every addition, because removeSymbols can delete only entries
        // already in the list. For Coinbase the template BTC/USD and BTC/EUR are not named, so
        // they stay, while BTC/JPY is deleted from the Coinbase block only. The Kraken BTC/JPY is
        // untouched because exchange and symbol must both match.
        removeSymbols(list, "Coinbase", "BTC/JPY", "BTC/AUD", "BTG/USD", "BTG/BTC", "BT2/USD", "BT2/BTC", "BCH/GBP", "BCH/JPY",
                "BCH/CAD", "BCH/AUD", "ETH/GBP", "ETH/CAD", "ETH/JPY", "ETH/AUD", "LTC/AUD", "LTC/CAD", "XMR/EUR", "XMR/USD", "XMR/BTC", "XMR/GBP",
                "ZEC/EUR", "ZEC/USD", "ZEC/BTC", "DASH/USD", "DASH/GBP", "DASH/EUR", "XRP/USD", "DASH/BTC", "XRP/BTC", "XRP/EUR",
                "NEO/BTC", "NEO/USD", "IOT/USD", "IOT/BTC", "XLM/USD", "XLM/BTC", "WAVES/USD", "WAVES/BTC", "OMG/USD", "OMG/BTC", "EOS/USD", "EOS/BTC",
                "ETP/USD", "SAN/USD", "SAN/BTC", "ETP/BTC", "USDT/USD", "USDT/BTC", "NXT/BTC", "NXT/USD", "DAT/USD", "DAT/BTC",
                "STX/USD", "STX/BTC", "STRAT/USD", "STRAT/BTC", "XEM/USD", "XEM/BTC", "ETC/USD", "ETC/BTC", "LSK/USD", "LSK/BTC", "CVC/USD", "CVC/BTC",
                "REP/BTC", "REP/USD", "XVG/USD", "XVG/BTC", "PTOY/BTC", "LINK/BTC", "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT",
                "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // Each exchange has its own call, and one call's symbol list affects only the block of the
        // exchange named first. For example, NEO/USD is removed for Kraken here, and that has no
        // effect on whether Coinbase keeps its NEO/USD.
        removeSymbols(list, "Kraken", "BTC/AUD", "BTG/USD", "BTG/BTC", "BT2/USD", "BT2/BTC", "BCH/GBP", "BCH/AUD", "BCH/JPY", "BCH/CAD",
                "ETH/AUD", "LTC/CAD", "LTC/AUD", "XMR/GBP", "DASH/GBP", "NEO/USD", "NEO/BTC", "IOT/USD", "IOT/BTC",
                "WAVES/USD", "WAVES/BTC", "OMG/USD", "OMG/BTC", "ETP/USD", "ETP/BTC", "SAN/USD", "SAN/BTC",
                "USDT/BTC", "NXT/USD", "NXT/BTC", "DAT/USD", "DAT/BTC", "STX/USD", "STX/BTC", "STRAT/BTC", "STRAT/USD", "XEM/BTC", "XEM/USD",
                "LSK/BTC", "LSK/USD", "CVC/BTC", "CVC/USD", "XVG/USD", "XVG/BTC", "PTOY/BTC",
                "LINK/BTC", "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT",
                "ZIL/BTC", "ZIL/USD", "ZIL/USDT"
        );
        // Symbols may appear in any order in the varargs; each is looked up on its own across the
        // whole list, so reordering the names changes nothing in the result.
        removeSymbols(list, "Bitfinex", "BTC/GBP", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BCH/EUR", "BCH/GBP", "BCH/JPY", "BCH/CAD", "BCH/AUD",
                "ETH/EUR", "ETH/GBP", "ETH/JPY", "ETH/CAD", "ETH/AUD", "LTC/EUR", "LTC/CAD", "LTC/AUD", "XMR/EUR", "XMR/GBP", "ZEC/EUR",
                "DASH/EUR", "DASH/GBP", "XRP/EUR",
                "XLM/USD", "XLM/BTC", "WAVES/USD", "WAVES/BTC", "USDT/USD", "USDT/BTC",
                "NXT/USD", "NXT/BTC", "DAT/USD", "DAT/BTC", "STX/USD", "STX/BTC", "STRAT/USD", "STRAT/BTC", "XEM/USD", "XEM/BTC",
                "LSK/USD", "LSK/BTC", "REP/USD", "REP/BTC", "XVG/BTC", "XVG/USD", "PTOY/BTC", "CVC/USD", "CVC/BTC", "LINK/BTC",
                "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // A symbol named that matches no remaining entry is skipped without an error, so names can
        // be listed here safely whether or not the pair is still present.
        removeSymbols(list, "Gemini", "BTC/EUR", "BTC/GBP", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BTG/USD", "BT2/USD", "BTG/BTC", "BT2/BTC",
                "BCH/USD", "BCH/EUR", "BCH/JPY", "BCH/GBP", "BCH/CAD", "BCH/AUD", "BCH/BTC",
                "ETH/EUR", "ETH/GBP", "ETH/JPY", "ETH/CAD", "ETH/AUD", "LTC/USD", "LTC/EUR", "LTC/CAD", "LTC/AUD", "LTC/BTC", "XMR/USD", "XMR/EUR", "XMR/GBP", "XMR/BTC",
                "ZEC/USD", "ZEC/EUR", "ZEC/BTC", "DASH/EUR", "DASH/USD", "DASH/GBP", "DASH/BTC", "XRP/EUR", "XRP/USD",
                "NEO/USD", "XRP/BTC", "NEO/BTC", "IOT/USD", "IOT/BTC", "XLM/BTC", "WAVES/USD", "XLM/USD", "WAVES/BTC", "OMG/USD", "OMG/BTC", "EOS/USD", "EOS/BTC",
                "ETP/USD", "ETP/BTC", "SAN/USD",
                "USDT/USD", "NXT/USD", "USDT/BTC", "NXT/BTC", "DAT/USD", "DAT/BTC", "STX/USD", "STX/BTC", "STRAT/USD", "STRAT/BTC", "XEM/USD", "XEM/BTC",
                "ETC/USD", "LSK/USD",
                "ETC/BTC", "LSK/BTC", "CVC/USD", "REP/BTC", "CVC/BTC", "XVG/BTC", "REP/USD", "PTOY/BTC", "XVG/USD", "SAN/BTC", "LINK/BTC",
                "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // Each name removes at most one entry, the first match. Because addExchangeSymbols adds
        // each template symbol once per exchange, one mention is enough to clear that pair for
        // Poloniex.
        removeSymbols(list, "Poloniex", "BTC/EUR", "BTC/GBP", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BTG/USD", "BTG/BTC", "BT2/USD", "BT2/BTC", "BCH/EUR", "ETH/EUR", "BCH/JPY", "BCH/USD", "ETH/JPY", "ETH/GBP",
                "ETH/AUD", "ETH/CAD", "LTC/EUR", "LTC/CAD", "LTC/AUD", "XMR/EUR", "XMR/GBP",
                "ZEC/EUR", "DASH/EUR", "DASH/GBP", "IOT/BTC", "WAVES/USD", "WAVES/BTC", "OMG/USD", "EOS/USD", "EOS/BTC", "ETP/USD",
                "ETP/BTC", "SAN/USD", "SAN/BTC", "USDT/USD", "USDT/BTC", "DAT/USD", "DAT/BTC", "STX/USD", "STX/BTC", "STRAT/USD", "XEM/USD",
                "LSK/USD", "CVC/USD", "PTOY/BTC", "XVG/USD", "XVG/BTC", "BCH/GBP", "BCH/CAD", "BCH/AUD", "XRP/EUR", "NEO/USD",
                "NEO/BTC", "IOT/USD", "XLM/USD", "REP/USD", "LINK/BTC",
                "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // The search for every symbol runs over the whole list, so the cost of one call grows with
        // symbol count times list size, about 1400 entries for each lookup at this stage.
        removeSymbols(list, "Exmo", "BTC/GBP", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BTG/USD", "BTG/BTC", "BT2/USD", "BT2/BTC", "BCH/GBP", "BCH/JPY", "BCH/CAD", "BCH/AUD",
                "ETH/GBP", "ETH/JPY", "ETH/CAD", "ETH/AUD", "LTC/CAD", "LTC/AUD", "XMR/GBP", "DASH/EUR", "DASH/GBP", "XRP/EUR", "NEO/USD", "NEO/BTC", "IOT/USD", "IOT/BTC",
                "XLM/USD", "XLM/BTC", "WAVES/USD", "OMG/USD", "OMG/BTC", "EOS/USD", "EOS/BTC", "ETP/USD", "ETP/BTC", "SAN/USD",
                "SAN/BTC", "USDT/BTC", "NXT/USD", "NXT/BTC", "DAT/USD", "DAT/BTC", "STX/USD", "STX/BTC", "STRAT/BTC", "STRAT/USD", "XEM/USD", "XEM/BTC",
                "LSK/USD", "LSK/BTC", "CVC/USD", "CVC/BTC", "REP/BTC", "REP/USD", "XVG/BTC", "XVG/USD",
                "PTOY/BTC", "BCH/EUR", "LINK/BTC", "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // bitFlyer keeps only the template pairs not named in this call; BTC/USD and BTC/JPY, for
        // example, are not listed and so remain.
        removeSymbols(list, "bitFlyer", "BTC/EUR", "BTC/GBP", "BTC/CAD", "BTC/AUD", "BTG/USD", "BTG/BTC", "BT2/USD", "BT2/BTC",
                "BCH/USD", "BCH/EUR", "BCH/GBP", "BCH/JPY", "BCH/CAD", "BCH/AUD", "BCH/BTC",
                "ETH/USD", "ETH/EUR", "ETH/GBP", "ETH/JPY", "ETH/CAD", "ETH/AUD", "LTC/USD", "LTC/EUR", "LTC/CAD", "LTC/AUD",
                "LTC/BTC", "XMR/USD", "XMR/EUR", "XMR/GBP", "XMR/BTC", "ZEC/USD", "ZEC/EUR", "ZEC/BTC", "DASH/USD",
                "DASH/EUR", "DASH/GBP", "DASH/BTC", "XRP/USD", "XRP/EUR", "XRP/BTC",
                "NEO/USD", "NEO/BTC", "IOT/USD", "IOT/BTC", "XLM/USD", "XLM/BTC", "WAVES/USD", "WAVES/BTC", "OMG/USD", "OMG/BTC", "EOS/USD", "EOS/BTC",
                "ETP/BTC", "SAN/USD", "SAN/BTC", "USDT/USD", "ETP/USD",
                "USDT/BTC", "NXT/USD", "NXT/BTC", "DAT/BTC", "DAT/USD", "STX/BTC", "STX/USD", "STRAT/USD", "STRAT/BTC", "XEM/USD", "XEM/BTC",
                "ETC/USD", "ETC/BTC", "LSK/USD", "LSK/BTC", "CVC/USD", "CVC/BTC",
                "REP/BTC", "REP/USD", "XVG/BTC", "XVG/USD", "PTOY/BTC", "LINK/BTC", "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT",
                "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // Bitstamp's call names ETH/BTC, so unlike most exchanges its ETH/BTC entry is deleted;
        // because the match includes the exchange, the other exchanges keep their ETH/BTC.
        removeSymbols(list, "Bitstamp", "BTC/GBP", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BTG/USD", "BTG/BTC", "BT2/USD", "BT2/BTC", "BCH/JPY", "BCH/GBP", "BCH/AUD", "BCH/CAD",
                "ETH/GBP", "ETH/JPY", "ETH/CAD", "ETH/AUD", "ETH/BTC", "LTC/CAD", "LTC/AUD",
                "XMR/USD", "XMR/EUR", "XMR/GBP", "XMR/BTC", "ZEC/USD", "ZEC/EUR", "ZEC/BTC", "DASH/EUR", "DASH/USD", "DASH/GBP", "DASH/BTC",
                "NEO/USD", "NEO/BTC", "IOT/USD", "IOT/BTC", "XLM/USD", "XLM/BTC", "WAVES/USD", "WAVES/BTC", "OMG/USD", "OMG/BTC", "EOS/USD", "EOS/BTC",
                "ETP/USD", "ETP/BTC", "SAN/USD", "SAN/BTC", "USDT/USD", "USDT/BTC",
                "NXT/USD", "NXT/BTC", "DAT/USD", "DAT/BTC", "STX/USD", "STX/BTC", "STRAT/USD", "STRAT/BTC", "XEM/USD", "XEM/BTC",
                "ETC/USD", "ETC/BTC",
                "LSK/USD", "LSK/BTC", "CVC/USD", "REP/BTC", "CVC/BTC", "REP/USD", "XVG/BTC", "PTOY/BTC", "XVG/USD",
                "LINK/BTC", "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // OKEX's call names BTC/USD and most fiat-quoted pairs, while many BTC-quoted template
        // pairs such as ETH/BTC and LTC/BTC are not named and therefore remain.
        removeSymbols(list, "OKEX", "BTC/USD", "BTC/EUR", "BTC/GBP", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BTG/USD", "BT2/USD", "BCH/EUR", "BCH/USD",
                "BCH/JPY", "BCH/GBP", "BCH/CAD", "BCH/AUD", "ETH/USD", "ETH/EUR", "ETH/GBP", "ETH/JPY", "ETH/CAD", "ETH/AUD", "LTC/USD", "LTC/EUR",
                "LTC/CAD", "LTC/AUD", "XMR/USD", "XMR/EUR", "XMR/GBP", "ZEC/USD", "ZEC/EUR", "DASH/USD", "DASH/EUR", "DASH/GBP", "XRP/USD", "XRP/EUR",
                "NEO/USD", "IOT/USD", "XLM/USD", "WAVES/USD", "WAVES/BTC", "OMG/USD", "EOS/USD", "ETP/USD", "ETP/BTC", "SAN/USD",
                "USDT/USD", "USDT/BTC", "NXT/USD", "NXT/BTC", "DAT/USD", "STX/USD", "STX/BTC", "STRAT/USD", "STRAT/BTC", "XEM/USD",
                "ETC/USD", "LSK/USD", "LSK/BTC", "CVC/USD", "REP/BTC", "REP/USD", "XVG/BTC", "XVG/USD", "PTOY/BTC", "LINK/BTC",
                "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT",
                "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // If a name appears twice in one call, the second lookup finds nothing once the first has
        // removed the single matching entry, so the repeat has no further effect.
        removeSymbols(list, "HitBTC", "BTC/GBP", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BT2/USD", "BT2/BTC", "BCH/EUR", "BCH/GBP", "BCH/JPY", "BCH/CAD", "BCH/AUD",
                "ETH/JPY", "ETH/CAD", "ETH/AUD",
                "LTC/CAD", "LTC/AUD", "LTC/USD", "XMR/EUR", "XMR/GBP", "ZEC/EUR", "DASH/EUR", "DASH/GBP", "XRP/EUR", "IOT/USD", "IOT/BTC",
                "XLM/USD", "XLM/BTC", "WAVES/USD", "SAN/USD", "SAN/BTC", "USDT/USD", "USDT/BTC", "DAT/USD", "DAT/BTC", "CVC/BTC", "ETH/GBP", "LSK/USD",
                "STRAT/USD", "STX/USD", "XEM/USD", "ETC/USD", "XVG/USD", "REP/USD", "CVC/USD", "XEM/USD", "NXT/USD", "ETP/USD",
                "EOS/USD", "OMG/USD", "NEO/USD", "XRP/USD", "DASH/USD", "ZEC/USD", "XMR/USD", "ETH/USD", "BCH/USD", "BTG/USD", "BTC/USD", "LINK/BTC",
                "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // Gatecoin keeps only the pairs left out of this long list, such as BTC/USD, BTC/EUR,
        // ETH/USD, ETH/EUR, ETH/BTC and LTC/BTC.
        removeSymbols(list, "Gatecoin", "BTC/GBP", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BTG/USD", "BTG/BTC", "BT2/USD", "BT2/BTC", "BCH/USD", "BCH/EUR", "BCH/GBP",
                "BCH/JPY", "BCH/CAD", "BCH/AUD", "ETH/GBP", "ETH/JPY", "ETH/CAD", "ETH/AUD", "LTC/CAD", "LTC/AUD", "XMR/USD", "XMR/EUR",
                "XMR/GBP", "XMR/BTC", "ZEC/USD", "ZEC/EUR", "ZEC/BTC", "DASH/USD", "DASH/EUR", "DASH/GBP", "DASH/BTC", "XRP/USD", "XRP/EUR", "XRP/BTC",
                "NEO/USD", "NEO/BTC", "IOT/USD", "IOT/BTC", "XLM/USD", "XLM/BTC", "WAVES/USD", "WAVES/BTC", "OMG/USD", "OMG/BTC", "EOS/USD", "EOS/BTC",
                "ETP/USD", "ETP/BTC", "SAN/USD", "SAN/BTC", "USDT/BTC", "USDT/USD",
                "NXT/USD", "NXT/BTC", "DAT/USD", "DAT/BTC", "STX/BTC", "STX/USD", "STRAT/USD", "STRAT/BTC", "XEM/USD", "XEM/BTC", "ETC/USD", "ETC/BTC", "LSK/USD", "LSK/BTC",
                "CVC/USD", "CVC/BTC", "REP/USD", "XVG/BTC", "XVG/USD", "PTOY/BTC", "LINK/BTC",
                "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // Cexio's call leaves its GBP pairs for BTC, BCH and ETH, together with the ZEC and DASH
        // pairs, untouched, since none of them are named.
        removeSymbols(list, "Cexio", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BT2/USD", "BT2/BTC", "BCH/JPY", "BCH/CAD", "BCH/AUD", "ETH/JPY", "ETH/CAD",
                "ETH/AUD", "LTC/CAD", "LTC/AUD", "XMR/USD", "XMR/EUR", "XMR/GBP", "XMR/BTC", "NEO/USD", "NEO/BTC", "IOT/USD", "IOT/BTC", "XLM/USD", "XLM/BTC",
                "WAVES/USD", "WAVES/BTC", "OMG/USD", "OMG/BTC", "EOS/USD", "EOS/BTC", "ETP/USD", "ETP/BTC", "SAN/USD", "SAN/BTC",
                "USDT/USD", "USDT/BTC", "NXT/BTC", "NXT/USD", "DAT/USD", "DAT/BTC", "STX/USD", "STX/BTC", "STRAT/USD", "STRAT/BTC", "XEM/USD", "XEM/BTC",
                "ETC/USD", "ETC/BTC", "LSK/BTC", "LSK/USD", "CVC/USD", "CVC/BTC", "REP/BTC", "REP/USD", "XVG/BTC", "XVG/USD", "PTOY/BTC", "LINK/BTC",
                "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // itBit's call names nearly the whole template; BTC/USD, BTC/EUR and BCH/CAD-era entries
        // that are not named stay, and any that are named are deleted once each.
        removeSymbols(list, "itBit", "BTC/GBP", "BTC/JPY", "BTC/CAD", "BTC/AUD", "BTG/USD", "BTG/BTC", "BT2/USD", "BT2/BTC",
                "BCH/USD", "BCH/EUR", "BCH/GBP", "BCH/JPY", "BCH/AUD", "BCH/BTC", "ETH/USD", "BCH/CAD", "ETH/EUR", "ETH/GBP", "ETH/JPY", "ETH/CAD",
                "ETH/AUD", "ETH/BTC", "LTC/USD", "LTC/EUR", "LTC/CAD", "LTC/AUD", "LTC/BTC", "XMR/USD", "XMR/EUR", "XMR/GBP", "XMR/BTC", "ZEC/USD", "ZEC/EUR",
                "ZEC/BTC", "DASH/USD", "DASH/EUR", "DASH/GBP", "DASH/BTC", "XRP/USD", "XRP/EUR", "XRP/BTC",
                "NEO/USD", "NEO/BTC", "IOT/USD", "IOT/BTC", "XLM/USD", "XLM/BTC", "WAVES/USD", "WAVES/BTC", "OMG/USD", "OMG/BTC", "EOS/USD", "EOS/BTC",
                "ETP/USD", "ETP/BTC", "SAN/USD", "SAN/BTC", "USDT/USD", "USDT/BTC",
                "NXT/USD", "NXT/BTC", "DAT/USD", "DAT/BTC", "STX/USD", "STX/BTC", "STRAT/USD", "STRAT/BTC", "XEM/USD", "XEM/BTC", "ETC/USD", "ETC/BTC",
                "LSK/USD", "LSK/BTC", "CVC/USD", "CVC/BTC", "REP/BTC", "REP/USD", "XVG/BTC", "XVG/USD", "PTOY/BTC", "LINK/BTC",
                "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // Match is by exact string equality through Util.compare, so a name must be written
        // exactly as addExchangeSymbols spells it, including the slash and case, for an entry to
        // be found.
        removeSymbols(list, "kucoin",
                "XMR/USD", "LTC/BTC", "LTC/AUD", "LTC/CAD",
                "LTC/USD", "LTC/EUR", "ETH/BTC", "ETH/AUD", "ETH/CAD", "ETH/JPY", "ETH/GBP", "ETH/EUR", "ETH/USD",
                "BCH/BTC", "BCH/AUD", "BCH/CAD", "BCH/JPY", "BCH/GBP", "BCH/EUR", "BTG/BTC", "BCH/USD", "BTC/AUD", "BTG/USD",
                "BTC/CAD", "BTC/JPY", "BTC/GBP", "BTC/EUR", "BTC/USD",
                "PTOY/BTC", "XVG/USD", "XVG/BTC", "REP/BTC", "REP/USD", "CVC/BTC", "XEM/BTC",
                "CVC/USD", "LSK/BTC", "LSK/USD", "ETC/BTC", "ETC/USD", "XEM/USD", "STRAT/BTC", "STRAT/USD", "STX/BTC", "STX/USD",
                "DAT/BTC", "DAT/USD", "NXT/BTC", "NXT/USD",
                "USDT/USD", "USDT/BTC", "SAN/BTC", "SAN/USD", "ETP/BTC", "ETP/USD",
                "EOS/BTC", "EOS/USD", "OMG/BTC", "OMG/USD", "WAVES/BTC", "WAVES/USD",
                "XLM/BTC", "XLM/USD", "IOT/BTC", "IOT/USD", "NEO/BTC", "NEO/USD",
                "XRP/BTC", "XRP/EUR", "XRP/USD", "DASH/BTC", "DASH/GBP", "DASH/EUR", "DASH/USD",
                "ZEC/BTC", "ZEC/EUR", "ZEC/USD", "XMR/BTC", "XMR/GBP", "XMR/EUR",
                "LINK/BTC", "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // Any string here that is spelled differently from every symbol in the template matches
        // nothing and leaves the Bitmex block unchanged, by the same exact-match rule.
        removeSymbols(list, "Bitmex", "PTOY/BTC", "XVG/USD",
                "XVGBTC",
                "REP/USD", "REP/BTC", "CVC/BTC", "CVC/USD", "LSK/BTC", "LSK/USD", "ETC/BTC", "ETC/USD",
                "XEM/BTC", "XEM/USD", "STRAT/BTC", "STRAT/USD", "STX/BTC", "STX/USD", "DAT/BTC", "DAT/USD", "NXT/BTC",
                "NXT/USD", "USDT/BTC", "USDT/USD", "SAN/BTC", "SAN/USD", "ETP/BTC", "ETP/USD",
                "EOS/USD", "EOS/BTC", "OMG/USD", "OMG/BTC", "WAVES/BTC",
                "WAVES/USD", "XLM/BTC", "XLM/USD", "IOT/BTC", "IOT/USD",
                "NEO/BTC", "NEO/USD", "XRP/BTC", "XRP/EUR", "XRP/USD", "DASH/BTC", "DASH/GBP", "DASH/EUR",
                "DASH/USD", "ZEC/BTC", "ZEC/EUR", "ZEC/USD", "XMR/GBP", "XMR/BTC", "XMR/EUR", "XMR/USD", "LTC/BTC",
                "LTC/AUD", "LTC/CAD",
                "LTC/EUR", "ETH/BTC", "LTC/USD", "ETH/CAD", "ETH/AUD",
                "ETH/JPY", "ETH/GBP", "ETH/EUR", "ETH/USD", "BCH/BTC",
                "BCH/GBP", "BCH/AUD", "BCHC/AD", "BCH/JPY", "BCH/EUR", "BCH/USD", "BTG/BTC", "BTG/USD",
                "BTC/AUD", "BTC/CAD", "BTC/JPY", "BTC/GBP", "BTC/EUR", "BTC/USD", "XVG/BTC", "XVG/BTC", "BCH/CAD", "LSK/USD",
                "LINK/BTC", "LINK/USD", "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // Binance is the last exchange to be trimmed. The CCCAGG block, and the extra CCCAGG pairs
        // added above, are never passed to removeSymbols and so are returned in full.
        removeSymbols(list, "Binance", "XVG/BTC", "PTOY/BTC",
                "XVG/USD", "CVC/BTC", "REP/USD", "REP/BTC",
                "CVC/USD", "LSK/BTC", "ETC/BTC", "LSKUSD",
                "ETC/USD", "XEM/BTC", "STRAT/BTC",
                "XEM/USD", "STRAT/USD", "STX/BTC", "STX/USD", "DAT/BTC",
                "DAT/USD", "NXT/BTC", "NXT/USD", "USDT/BTC", "EOS/BTC",
                "USDT/USD", "SAN/BTC", "SAN/USD",
                "ETP/BTC", "ETP/USD", "EOS/USD", "OMG/BTC", "WAVES/BTC",
                "OMG/USD", "XLM/BTC", "WAVES/USD", "IOT/BTC",
                "XLM/USD", "NEO/BTC", "IOT/USD", "XRP/BTC", "NEO/USD", "DASH/BTC",
                "XRP/EUR", "XRP/USD", "DASH/GBP", "ZEC/BTC", "DASH/EUR", "DASH/USD", "ZEC/EUR", "ZEC/USD", "XMR/GBP",
                "LTC/BTC", "XMR/EUR", "XMR/USD", "LTC/AUD", "LTC/CAD", "LTC/EUR",
                "LTC/USD", "ETH/AUD", "ETH/CAD", "ETH/JPY", "ETH/GBP",
                "ETH/EUR", "ETH/USD", "BCH/AUD", "BCH/CAD", "BCH/JPY", "BCH/GBP",
                "BCH/EUR", "BCH/USD", "BTG/USD", "BTC/AUD", "BTC/CAD",
                "BTC/JPY", "BTC/GBP", "BTC/EUR", "BTC/USD", "LSK/USD",
                "USDT/USD", "XMR/BTC", "IOT/USD",
                "LTC/BTC", "ETH/BTC", "BCH/BTC", "BTG/BTC", "BCH/CAD", "LINK/BTC", "LINK/USD",
                "LINK/USDT", "XTZ/BTC", "XTZ/USD", "XTZ/USDT", "ZIL/BTC", "ZIL/USD", "ZIL/USDT");
        // The list returned is the one built in this call, so each call to getInstrumentList
        // rebuilds and trims the whole catalogue again.
        return list;
    }

    // Removes, for each given symbol, the first instrument listed on the given exchange with that symbol.
    private void removeSymbols(List list, String exch, String... symbols) {
        // Symbols are processed one at a time, and each gets a fresh scan from the start of the
        // list that reflects the removals already made.
        for (String symbol : symbols) {
            // Holding the match in a variable, instead of removing it inside the loop, keeps the
            // list from being changed while the iterator walks it; a structural change during
            // iteration would make the next call to next() throw ConcurrentModificationException.
            InstrumentInfo toRemove = null;
            // A raw Iterator is used, matching the raw List, so each element must be cast
            // explicitly.
            for (Iterator iter2 = list.iterator(); iter2.hasNext(); ) {
                InstrumentInfo i2 = (InstrumentInfo) iter2.next();
                // Both exchange and symbol must compare equal, so the same symbol on another
                // exchange is never chosen.
                if (Util.compare(i2.getExchange(), exch) && Util.compare(i2.getSymbol(), symbol)) {
                    toRemove = i2;
                    // Stopping at the first match is what limits each name to removing one entry,
                    // even if the list held several equal entries.
                    break;
                }
            }
            // With no match, toRemove stays null and nothing happens. Otherwise
            // List.remove(Object) deletes the first element that equals the found object.
            if (toRemove != null) list.remove(toRemove);
        }

    }

    /**
     * Adds the same 80 pairs to the given list for one exchange, in a fixed order, without
     * checking for duplicates; calling it twice for the same exchange would add every pair twice.
     * Being protected, subclasses can call or override it, and getInstrumentList depends on its
     * exact symbol spellings for the later removals to match.
     */
    protected void addExchangeSymbols(List list, String exchange) {
        // Each row passes symbol, title, the exchange argument and a number to ofCryptoCurrency,
        // and adds the result straight to the list. For BTC pairs quoted in fiat the number is
        // .01.
        list.add(ofCryptoCurrency("BTC/USD", "Bitcoin/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("BTC/EUR", "Bitcoin/European Euro", exchange, .01));
        list.add(ofCryptoCurrency("BTC/GBP", "Bitcoin/British Pound", exchange, .01));
        list.add(ofCryptoCurrency("BTC/JPY", "Bitcoin/Japanese Yen", exchange, .01));
        list.add(ofCryptoCurrency("BTC/CAD", "Bitcoin/Canadian Dollar", exchange, .01));
        list.add(ofCryptoCurrency("BTC/AUD", "Bitcoin/Australian Dollar", exchange, .01));
        list.add(ofCryptoCurrency("BTG/USD", "Bitcoin Gold/US Dollar", exchange, .01));
        // Pairs quoted in BTC get far smaller numbers than fiat pairs: BTG/BTC uses .00001 against
        // .01 for BTG/USD.
        list.add(ofCryptoCurrency("BTG/BTC", "Bitcoin Gold/Bitcoin", exchange, .00001));
        list.add(ofCryptoCurrency("BCH/USD", "Bitcoin Cash/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("BCH/EUR", "Bitcoin Cash/European Euro", exchange, .01));
        list.add(ofCryptoCurrency("BCH/GBP", "Bitcoin Cash/British Pound", exchange, .01));
        list.add(ofCryptoCurrency("BCH/JPY", "Bitcoin Cash/Japanese Yen", exchange, .01));
        list.add(ofCryptoCurrency("BCH/CAD", "Bitcoin Cash/Canadian Dollar", exchange, .01));
        list.add(ofCryptoCurrency("BCH/AUD", "Bitcoin Cash/Australian Dollar", exchange, .01));
        // BCH/BTC uses .0001, a different value from the .00001 given to the other BTC-quoted
        // majors such as ETH/BTC and LTC/BTC.
        list.add(ofCryptoCurrency("BCH/BTC", "Bitcoin Cash/Bitcoin", exchange, .0001));
        list.add(ofCryptoCurrency("ETH/USD", "Etherium/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("ETH/EUR", "Etherium/European Euro", exchange, .01));
        list.add(ofCryptoCurrency("ETH/GBP", "Etherium/British Pound", exchange, .01));
        list.add(ofCryptoCurrency("ETH/JPY", "Etherium/Japanese Yen", exchange, .01));
        list.add(ofCryptoCurrency("ETH/CAD", "Etherium/Canadian Dollar", exchange, .01));
        list.add(ofCryptoCurrency("ETH/AUD", "Etherium/Australian Dollar", exchange, .01));
        list.add(ofCryptoCurrency("ETH/BTC", "Etherium/Bitcoin", exchange, .00001));
        list.add(ofCryptoCurrency("LTC/USD", "Litecoin/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("LTC/EUR", "Litecoin/European Euro", exchange, .01));
        list.add(ofCryptoCurrency("LTC/CAD", "Litecoin/Canadian Dollar", exchange, .01));
        list.add(ofCryptoCurrency("LTC/AUD", "Litecoin/Australian Dollar", exchange, .01));
        list.add(ofCryptoCurrency("LTC/BTC", "Litecoin/Bitcoin", exchange, .00001));
        list.add(ofCryptoCurrency("XMR/USD", "Monero/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("XMR/EUR", "Monero/European Euro", exchange, .01));
        list.add(ofCryptoCurrency("XMR/GBP", "Monero/British Pound", exchange, .01));
        list.add(ofCryptoCurrency("XMR/BTC", "Monero/Bitcoin", exchange, .00001));
        list.add(ofCryptoCurrency("ZEC/USD", "ZCash/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("ZEC/EUR", "ZCash/European Euro", exchange, .01));
        list.add(ofCryptoCurrency("ZEC/BTC", "ZCash/Bitcoin", exchange, .00001));
        list.add(ofCryptoCurrency("DASH/USD", "DigitalCash/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("DASH/EUR", "DigitalCash/European Euro", exchange, .01));
        list.add(ofCryptoCurrency("DASH/GBP", "DigitalCash/British Pound", exchange, .01));
        list.add(ofCryptoCurrency("DASH/BTC", "DigitalCash/Bitcoin", exchange, .00001));
        // XRP pairs quoted in USD and EUR use .0001 instead of .01, and XRP/BTC uses .00000001,
        // the smallest value in the template.
        list.add(ofCryptoCurrency("XRP/USD", "Ripple/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("XRP/EUR", "Ripple/European Euro", exchange, .0001));
        list.add(ofCryptoCurrency("XRP/BTC", "Ripple/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("NEO/USD", "NEO/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("NEO/BTC", "NEO/Bitcoin", exchange, .000001));
        list.add(ofCryptoCurrency("IOT/USD", "IOTA/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("IOT/BTC", "IOTA/Bitcoin", exchange, .0000001));
        list.add(ofCryptoCurrency("XLM/USD", "Stellar/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("XLM/BTC", "Stellar/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("WAVES/USD", "Waves/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("WAVES/BTC", "Waves/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("OMG/USD", "OmiseGo/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("OMG/BTC", "OmiseGo/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("EOS/USD", "EOS/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("EOS/BTC", "EOS/Bitcoin", exchange, .0000001));
        list.add(ofCryptoCurrency("ETP/USD", "Metaverse/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("ETP/BTC", "Metaverse/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("SAN/USD", "Santiment/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("SAN/BTC", "Santiment/Bitcoin", exchange, .000001));
        // USDT/USD uses .0001, finer than the .01 used for most USD pairs.
        list.add(ofCryptoCurrency("USDT/USD", "Tether/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("USDT/BTC", "Tether/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("NXT/USD", "Nxt/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("NXT/BTC", "Nxt/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("DAT/USD", "Datum/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("DAT/BTC", "Datum/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("STX/USD", "Stox/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("STX/BTC", "Stox/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("STRAT/USD", "Stratis/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("STRAT/BTC", "Stratis/Bitcoin", exchange, .0000001));
        list.add(ofCryptoCurrency("XEM/USD", "NEM/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("XEM/BTC", "NEM/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("ETC/USD", "Ethereum Classic/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("ETC/BTC", "Ethereum Classic/Bitcoin", exchange, .000001));
        list.add(ofCryptoCurrency("LSK/USD", "Lisk/US Dollar", exchange, .01));
        list.add(ofCryptoCurrency("LSK/BTC", "Lisk/Bitcoin", exchange, .000001));
        list.add(ofCryptoCurrency("CVC/USD", "Civic/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("CVC/BTC", "Civic/Bitcoin", exchange, .0000001));
        list.add(ofCryptoCurrency("REP/BTC", "Augur/Bitcoin", exchange, .000001));
        list.add(ofCryptoCurrency("REP/USD", "Augur/US Dollar", exchange, .0001));
        list.add(ofCryptoCurrency("XVG/BTC", "Verge/Bitcoin", exchange, .00000001));
        list.add(ofCryptoCurrency("XVG/USD", "Verge/US Dollar", exchange, .000001));
        // PTOY is the only asset in the template with no USD pair, so the template ends on a
        // BTC-quoted row.
        list.add(ofCryptoCurrency("PTOY/BTC", "Patientory/Bitcoin", exchange, .00000001));
    }

    @Override
    public List getInstrumentGroups() {
        // Three groups split symbols by quote currency: USD, BTC and EUR. Entries are bare symbols
        // with no exchange, so one entry can refer to the same pair on any exchange that kept it.
        // Every symbol named here is part of the addExchangeSymbols template, so it exists at
        // least on CCCAGG.
        return Util.list(new NamedEntries("Crypto USD", "BTC/USD", "BCH/USD", "BTG/USD", "ETH/USD", "LTC/USD", "XMR/USD", "ZEC/USD", "DASH/USD",
                        "XRP/USD", "NEO/USD", "IOT/USD", "XLM/USD", "WAVES/USD", "OMG/USD", "EOS/USD", "ETP/USD",
                        "SAN/USD", "USDT/USD"),
                new NamedEntries("Crypto BTC", "BCH/BTC", "BTG/BTC", "ETH/BTC", "LTC/BTC", "XMR/BTC", "ZEC/BTC", "DASH/BTC",
                        "XRP/BTC", "NEO/BTC", "IOT/BTC", "XLM/BTC", "WAVES/BTC", "OMG/BTC", "EOS/BTC", "ETP/BTC",
                        "SAN/BTC"),
                new NamedEntries("Crypto EUR", "BTC/EUR", "BCH/EUR", "ETH/EUR", "LTC/EUR", "XMR/EUR", "ZEC/EUR",
                        "DASH/EUR", "XRP/EUR")
        );
    }

    @Override
    public boolean isRealTimeOnly() {
        // Returns false, consistent with isHistorySupported returning true.
        return false;
    }

    @Override
    public boolean isSymbolSearchable() {
        // Returns false unconditionally; nothing in this class takes a search query.
        return false;
    }

    @Override
    public boolean isExchangeBased() {
        // Returns true; this matches every catalogue entry carrying an exchange name and
        // removeSymbols matching on exchange and symbol.
        return true;
    }

    @Override
    public boolean isPaidService() {
        // Returns false unconditionally, even though getApiKeyMessage supplies a message for a
        // missing key.
        return false;
    }

    @Override
    public TableColumnInfo[] getInstrumentColumns() {
        // A new array is built on each call: seven instrument descriptors, followed by ticker
        // fields for prices, sizes, changes, ranges, market cap, last exchange and supply. The
        // trailing comma after the last element is legal in a Java array initializer and adds no
        // element.
        return new TableColumnInfo[]{
                Columns.Instrument.UNDERLYING,
                Columns.Instrument.SYMBOL,
                Columns.Instrument.TITLE,
                Columns.Instrument.TYPE,
                Columns.Instrument.EXCHANGE,
                Columns.Instrument.DESCRIPTION,
                Columns.Instrument.NOTES,
                Columns.Ticker.VOLUME,
                Columns.Ticker.LAST_PRICE,
                Columns.Ticker.LAST_SIZE,
                Columns.Ticker.MIDPOINT,
                Columns.Ticker.BID_PRICE,
                Columns.Ticker.BID_SIZE,
                Columns.Ticker.ASK_PRICE,
                Columns.Ticker.ASK_SIZE,
                Columns.Ticker.LAST_TIMESTAMP,
                Columns.Ticker.HIGH,
                Columns.Ticker.LOW,
                Columns.Ticker.OPEN,
                Columns.Ticker.CLOSE,
                Columns.Ticker.CHANGE,
                Columns.Ticker.CHANGE_PER,
                Columns.Ticker.INV_CHANGE,
                Columns.Ticker.INV_CHANGE_PER,
                Columns.Ticker.PERCENT_OFF_HIGH,
                Columns.Ticker.PERCENT_OFF_LOW,
                Columns.Ticker.PERCENT_OFF_OPEN,
                Columns.Ticker.DAY_RANGE,
                Columns.Ticker.DAY_RANGE_PERCENT,
                Columns.Ticker.MARKET_CAP,
                Columns.Ticker.LAST_EXCHANGE,
                Columns.Ticker.SUPPLY,
        };
    }

    @Override
    public TableColumnInfo[] getQuoteColumns() {
        // Returns a smaller new array than getInstrumentColumns: symbol and exchange, then bid,
        // ask, last, change, open, high, low, close and volume.
        return new TableColumnInfo[]{
                Columns.Instrument.SYMBOL,
                Columns.Instrument.EXCHANGE,
                Columns.Ticker.BID_PRICE,
                Columns.Ticker.ASK_PRICE,
                Columns.Ticker.LAST_PRICE,
                Columns.Ticker.CHANGE,
                Columns.Ticker.CHANGE_PER,
                Columns.Ticker.OPEN,
                Columns.Ticker.HIGH,
                Columns.Ticker.LOW,
                Columns.Ticker.CLOSE,
                Columns.Ticker.VOLUME,
        };
    }

    @Override
    public int[] getIntradayRange(MWInstrument instr) {
        // Returns the same new two-element array {1, 1440} for every instrument; the argument is
        // never read, so the range does not depend on the pair or the exchange.
        return new int[]{1, 1440};
    }

}
