package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class MWInstrument extends ObservableBean implements MWJsonUtil, Comparable {
    private String key;
    private String exchange;
    private String primaryExchange;
    private Enums.InstrumentType type;
    private double minTick = .01;
    private double pointSize = -1;
    private String currency;
    private ConnectionID source;
    private ConnectionID realTimeSource;
    private ConnectionID historicalSource;
    private ConnectionID newsSource;
    private String flagId;

    /**
     * Every static lookup map below is read and written only while holding this map's monitor, so
     * idMap also serves as the single lock for the whole registry.
     */
    private static Map idMap = new HashMap();
    private static Map keyMap = new HashMap();
    private static Map commonMap = new HashMap();
    private static Map oldKeyMap = new HashMap();
    private static Map symbolFXMap = new HashMap();
    private static Map symbolAlpha2Map = new HashMap();
    private static Map symbol2InstrumentMap = new HashMap();
    private static Map symbolDisplayMap = new HashMap();
    private static Map symbolExchangeMap = new HashMap();
    private static Map symbol2RelatedMap = new HashMap();
    private static Map serviceIdMap = new HashMap();

    /**
     * Indexes start at 1 and are threaded through every call. A missing connection is recorded as
     * "", so all missing sources share one entry.
     */
    private static Map createMap(List<MWInstrument> instruments) {
        Map map = new HashMap();
        int index = 1;
        for (MWInstrument inst : instruments) {
            index = CsvUtil.assignIndex(inst.exchange, map, index);
            index = CsvUtil.assignIndex(inst.primaryExchange, map, index);
            index = CsvUtil.assignIndex(inst.currency, map, index);
            index = CsvUtil.assignIndex(inst.source == null ? "" : inst.source.getPersistString(), map, index);
            index = CsvUtil.assignIndex(inst.realTimeSource == null ? "" : inst.realTimeSource.getPersistString(), map, index);
            index = CsvUtil.assignIndex(inst.historicalSource == null ? "" : inst.historicalSource.getPersistString(), map, index);
            index = CsvUtil.assignIndex(inst.newsSource == null ? "" : inst.newsSource.getPersistString(), map, index);
            index = CsvUtil.assignIndex(CsvUtil.encodeDouble(inst.minTick), map, index);
            index = CsvUtil.assignIndex(CsvUtil.encodeDouble(inst.pointSize), map, index);
            index = CsvUtil.assignIndex(inst.flagId, map, index);
        }
        return map;
    }

    /**
     * A key without a dot comes back unchanged. The text after the last dot must be a ServiceType
     * constant name whose type is symbol-unique. Otherwise the key also comes back unchanged. For
     * such a type the middle segments are dropped, so "SYM.EXCH.T" becomes "SYM." plus T's
     * getName().
     */
    public static String convertKey(String key) {
        if (key.indexOf('.') < 0) return key;
        String src = key.substring(key.lastIndexOf('.') + 1);
        ServiceType type = null;
        try {
            type = ServiceType.valueOf(src);
        }
        catch (Exception e) {
        }
        if (type == null) return key;
        if (!type.isSymbolUnique()) return key;
        return key.substring(0, key.indexOf('.')) + "." + type.getName();
    }

    /**
     * Any instrument that is not a LiveTicker fails the cast and is resolved by symbol and
     * exchange instead.
     */
    public static MWInstrument get(Instrument inst) {
        if (inst == null) return null;
        try {
            return ((LiveTicker) inst).getInstrument();
        } catch (Exception e) {
            return MWInstrument.get(inst.getSymbol(), inst.getExchangeSymbol());
        }
    }

    public static MWInstrument get(int id) {
        synchronized (idMap) {
            return (MWInstrument) idMap.get(id);
        }
    }

    /**
     * This clears only the related-instrument cache. It takes the same lock that getRelated uses
     * when it fills the cache.
     */
    public static void clearServiceMap() {
        synchronized (idMap) {
            symbol2RelatedMap.clear();
        }
    }

    /**
     * Returns the related instrument from the given service
     *
     * @return the related instrument or null if not found
     */
    public static MWInstrument get(String symbol, ServiceType service) {
        // A null service falls back to a plain symbol lookup. For the primary service, the first
        // instrument for the symbol wins only when its source type matches exactly.
        if (service == null) return bySymbol(symbol);
        if (Util.isEmpty(symbol)) return null;
        // Default to symbol first, based on active data source
        if (service == ServiceManager.getPrimaryServiceType()) {
            MWInstrument ins = bySymbol(symbol);
            if (ins != null && ins.getSourceType() == service) return ins;
        }
        symbol = symbol.trim().toUpperCase();
        List<MWInstrument> list = null;
        List<MWInstrument> list2 = null;
        synchronized (idMap) {
            list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
            MWInstrument ins = findMatch(list, service);
            if (ins != null) return ins;
            list2 = (List<MWInstrument>) symbolDisplayMap.get(symbol);
            // The display list is copied while locked, so findMatch below runs on a snapshot
            // outside the lock.
            if (list2 != null) list2 = new ArrayList<MWInstrument>(list2);
        }
        MWInstrument ins = findMatch(list2, service);
        if (ins != null) return ins;

        List<MWInstrument> related = getRelated(symbol);
        ins = findMatch(related, service);
        if (ins != null) return ins;

        if (!Util.isEmpty(list)) {
            for (MWInstrument i : list) {
                if (i != null && i.getSourceType() == service) return i;
            }
        }
        if (!Util.isEmpty(list2)) {
            for (MWInstrument i : list2) {
                if (i != null && i.getSourceType() == service) return i;
            }
        }
        if (!Util.isEmpty(related)) {
            for (MWInstrument i : related) {
                if (i != null && i.getSourceType() == service) return i;
            }
        }
        return null;
    }

    /**
     * Unlike get(symbol, service), this has no primary-service shortcut and no further passes.
     * findMatch may still return a compatible or sourceless instrument.
     */
    public static MWInstrument getStrict(String symbol, ServiceType service) {
        if (service == null) return bySymbol(symbol);
        if (Util.isEmpty(symbol)) return null;
        symbol = symbol.trim().toUpperCase();
        List<MWInstrument> list = null;
        List<MWInstrument> list2 = null;
        synchronized (idMap) {
            list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
            MWInstrument ins = findMatch(list, service);
            if (ins != null) return ins;
            list2 = (List<MWInstrument>) symbolDisplayMap.get(symbol);
            ins = findMatch(list2, service);
            if (ins != null) return ins;
        }
        List<MWInstrument> related = getRelated(symbol);
        MWInstrument ins = findMatch(related, service);
        return ins;
    }

    /**
     * Results are cached per trimmed upper-case symbol, including an empty list when nothing
     * matches. Callers receive the cached list itself, so they must not modify it.
     * clearServiceMap() discards the cache.
     */
    public static List getRelated(String symbol) {
        if (Util.isEmpty(symbol)) return new ArrayList();
        String upper = symbol.trim().toUpperCase();
        List<MWInstrument> list = null;
        synchronized (idMap) {
            list = (List<MWInstrument>) symbol2RelatedMap.get(upper);
            if (list != null) return list;
            list = new ArrayList<MWInstrument>();
            MWInstrument inst = MWInstrument.bySymbol(symbol);
            if (inst != null) {
                list.add(inst);
                for (SymbolInfo s : (Collection<SymbolInfo>) inst.getServiceMap().values()) {
                    MWInstrument temp = MWInstrument.bySymbol(s.getSymbol());
                    if (temp != null && !list.contains(temp)) list.add(temp);
                }
            }

            // This scans every instrument, so it runs only on a cache miss. bySymbol and getAll
            // re-enter the idMap monitor, which Java allows for the thread already holding it.
            for (MWInstrument i : (List<MWInstrument>) getAll()) {
                if (list.contains(i)) continue; // no need to check for match
                for (SymbolInfo s : (Collection<SymbolInfo>) i.getServiceMap().values()) {
                    if (Util.compareIgnoreCase(s.getSymbol(), symbol)) {
                        list.add(i);
                    }
                }
            }
            symbol2RelatedMap.put(upper, list);
        }
        return list;
    }

    /**
     * @return true if the instruments are the same or represent the same instrument from the same provider or related providers
     */
    public static boolean isRelated(MWInstrument first, MWInstrument second) {
        // Instruments count as related in these cases: the same object, equal keys, a key found in
        // first's related list, or a service-symbol mapping in either direction. For custom
        // continuous instruments the active contracts are compared recursively.
        if (first == second) return true;
        if (second == null || first == null) return false;
        String k = second.getKey();
        if (Util.compare(k, first.getKey())) return true;

        List<MWInstrument> related = getRelated(first.getSymbol());
        for (MWInstrument i : related) {
            if (Util.compare(i.getKey(), k)) return true;
        }
        if (second.getSourceType() != first.getSourceType()) {
            if (Util.compare(SymbolUtil.getServiceSymbol(second, second.getSourceType(), first.getSourceType()), first.getSymbol())) return true;
            if (Util.compare(SymbolUtil.getServiceSymbol(first, first.getSourceType(), second.getSourceType()), second.getSymbol())) return true;
        }
        if (first.isCustomContinuous() || second.isCustomContinuous()) {
            MWInstrument f = first.isCustomContinuous() ? first.getActiveContract() : first;
            MWInstrument s = second.isCustomContinuous() ? second.getActiveContract() : second;
            return isRelated(f, s);
        }
        return false;
    }

    public static MWInstrument bySymbol(String symbol) {
        if (Util.isEmpty(symbol)) return null;
        symbol = symbol.trim().toUpperCase();
        synchronized (idMap) {
            List<MWInstrument> list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
            if (!Util.isEmpty(list)) return list.get(0);
            list = (List<MWInstrument>) symbolDisplayMap.get(symbol);
            if (Util.isEmpty(list)) return null;
            list = new ArrayList<MWInstrument>(list);
        }
        return list.get(0);
    }

    public static MWInstrument byKey(String key) {
        if (Util.isEmpty(key)) return null;
        synchronized (idMap) {
            MWInstrument inst = _getByKey(key);
            if (inst != null) return inst;
            return _getByKey(convertKey(key)); // Try converting
        }
    }

    /**
     * The symbol is used as given, with no trimming or case folding.
     */
    public static MWInstrument byCommonSymbol(String symbol) {
        if (Util.isEmpty(symbol)) return null;
        synchronized (idMap) {
            return (MWInstrument) commonMap.get(symbol);
        }
    }

    private static MWInstrument byOldKey(String key) {
        if (Util.isEmpty(key)) return null;
        synchronized (idMap) {
            MWInstrument inst = ((MWInstrument) oldKeyMap.get(key));
            if (inst != null) return inst;
            return (MWInstrument) oldKeyMap.get(convertKey(key)); // Try converting
        }
    }

    /**
     * Each lookup is tried in turn: the key as is or converted, the old Rithmic suffix, old keys,
     * and common symbols. After that the key is split into SYMBOL[.EXCHANGE].SERVICE. An
     * unrecognised service name leaves st null, and findMatch then takes the first candidate.
     */
    public static MWInstrument resolveFromKey(String key) {
        MWInstrument inst = byKey(key); // handles key conversion
        if (inst == null && key.endsWith(".RITHMIC_GATEWAY")) { // try old rithmic
            key = key.substring(0, key.lastIndexOf('.')) + ".RITHMIC";
            inst = byKey(key);
        }
        if (inst != null) return inst;
        inst = byOldKey(key);
        if (inst != null) return inst;
        if (key.endsWith(".CMN")) return byCommonSymbol(key.substring(0, key.lastIndexOf('.'))); // convert

        List tokens = Util.tokenize(key, '.');
        if (Util.isEmpty(tokens)) return null;
        if (tokens.size() == 1) return bySymbol(fixSymbol((String) tokens.get(0))); // try as a symbol

        ServiceType st = null;
        try {
            st = ServiceType.valueOf((String) tokens.get(tokens.size() - 1));
        }
        catch (Exception ignore) {
        }
        if (tokens.size() >= 3) {
            inst = get(fixSymbol((String) tokens.get(0)), (String) tokens.get(1), st);
        }
        if (inst != null) return inst;
        inst = get(fixSymbol((String) tokens.get(0)), st);
        if (inst != null) return inst;
        return bySymbol(fixSymbol((String) tokens.get(0)));
    }

    /**
     * Symbols are stored with "_" in keys and directory names because "." separates fields. "A_B"
     * becomes "A.B".
     */
    private static String fixSymbol(String text) {
        return Util.replace(text, "_", ".");
    }

    private static MWInstrument _getByKey(String key) {
        if (Util.isEmpty(key)) return null;
        synchronized (idMap) {
            return (MWInstrument) keyMap.get(key);
        }
    }

    /**
     * This gives the registry's own list for exact symbols and a copy for display symbols. The
     * empty result is immutable.
     */
    public static List getAll(String symbol) {
        if (Util.isEmpty(symbol)) return Collections.EMPTY_LIST;
        symbol = symbol.trim().toUpperCase();
        List<MWInstrument> list = null;
        synchronized (idMap) {
            list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
            if (!Util.isEmpty(list)) return list;
            list = (List<MWInstrument>) symbolDisplayMap.get(symbol);
            if (Util.isEmpty(list)) return Collections.EMPTY_LIST;
            list = new ArrayList<MWInstrument>(list);
        }
        return list;
    }

    public static MWInstrument get(JSONObject json) {
        if (json == null) return null;
        String symbol = json.str("symbol");
        String exchangeSymbol = json.str("exchange");
        return get(symbol, exchangeSymbol);
    }

    /**
     * Search keys have the form "SYMBOL:EXCHANGE" in upper case. With no entry, the exchange is
     * matched and then the primary exchange. Failing both, the first instrument for the symbol is
     * returned even though its exchange differs.
     */
    public static MWInstrument get(String symbol, String exchangeSymbol) {
        if (Util.isEmpty(symbol)) return null;
        if (Util.isEmpty(exchangeSymbol)) return bySymbol(symbol);
        symbol = symbol.trim().toUpperCase();
        exchangeSymbol = exchangeSymbol.trim().toUpperCase();
        String search = symbol + ":" + exchangeSymbol;
        synchronized (idMap) {
            List<MWInstrument> list = (List<MWInstrument>) symbolExchangeMap.get(search);
            if (Util.isEmpty(list)) {
                list = getAll(symbol);
                if (Util.isEmpty(list)) return null;
                for (MWInstrument i : list) {
                    if (Util.compareIgnoreCase(i.getExchange(), exchangeSymbol)) return i;
                }
                for (MWInstrument i : list) {
                    if (Util.compareIgnoreCase(i.getPrimaryExchange(), exchangeSymbol)) return i;
                }
                return list.get(0);
            }
            return list.get(0);
        }
    }

    /**
     * This has no fallback. It gives null unless an instrument on that symbol and exchange has the
     * given currency.
     */
    public static MWInstrument get(String symbol, String exchangeSymbol, String currency) {
        if (Util.isEmpty(symbol)) return null;
        if (Util.isEmpty(exchangeSymbol)) return bySymbol(symbol);
        if (Util.isEmpty(currency)) return get(symbol, exchangeSymbol);
        symbol = symbol.trim().toUpperCase();
        exchangeSymbol = exchangeSymbol.trim().toUpperCase();
        currency = currency.trim().toUpperCase();
        String search = symbol + ":" + exchangeSymbol;
        synchronized (idMap) {
            List<MWInstrument> list = (List<MWInstrument>) symbolExchangeMap.get(search);
            if (list == null) return null;
            for (MWInstrument i : list) {
                if (Util.compareIgnoreCase(i.getCurrency(), currency)) return i;
            }
            return null;
        }
    }


    /**
     * The key is the service's string form joined to the symbol as given. Neither part is trimmed
     * or upper-cased.
     */
    public static MWInstrument get(ServiceType service, String symbol) {
        synchronized (idMap) {
            return (MWInstrument) serviceIdMap.get(service + ":" + symbol);
        }
    }

    /**
     * For symbol-unique services the exchange is ignored.
     */
    public static MWInstrument get(String symbol, String exchangeSymbol, ServiceType service) {
        if (Util.isEmpty(symbol)) return null;
        if (Util.isEmpty(exchangeSymbol) || (service != null && service.isSymbolUnique())) return get(symbol, service);
        symbol = symbol.trim().toUpperCase();
        exchangeSymbol = exchangeSymbol.trim().toUpperCase();
        String search = symbol + ":" + exchangeSymbol;
        synchronized (idMap) {
            List<MWInstrument> list = (List<MWInstrument>) symbolExchangeMap.get(search);
            return findMatch(list, service);
        }
    }

    /**
     * The order of preference is an exact source type, then a compatible one, then an instrument
     * with no source type. A null service takes the first entry, and an empty or null list gives
     * null.
     */
    private static MWInstrument findMatch(List<MWInstrument> list, ServiceType service) {
        if (Util.isEmpty(list)) return null;
        if (service == null) return list.get(0);
        for (MWInstrument i : list) {
            if (service == i.getSourceType()) return i;
        }
        for (MWInstrument i : list) {
            if (service.isCompatible(i.getSourceType())) return i;
        }
        for (MWInstrument i : list) {
            if (i.getSourceType() == null) return i;
        }
        return null;
    }

    public static boolean hasMultiple(String symbol) {
        if (Util.isEmpty(symbol)) return false;
        symbol = symbol.trim().toUpperCase();
        synchronized (idMap) {
            List list = (List<MWInstrument>) symbol2InstrumentMap.get(symbol);
            if (Util.isEmpty(list)) list = (List<MWInstrument>) symbolDisplayMap.get(symbol);
            if (list == null || list.size() == 1) return false;
            return true;
        }
    }

    public static String getSymbolFromDir(String dirName) {
        if (Util.isEmpty(dirName)) return null;
        if (dirName.indexOf('.') < 0) return fixSymbol(dirName);
        return fixSymbol(dirName.substring(0, dirName.indexOf('.')));
    }

    /**
     * This gives the second dot segment, or null when that segment is a service name.
     * "A_B.EXCH.SVC" gives "EXCH", and "A.SVC" gives null.
     */
    public static String getExchangeFromDir(String dirName) {
        if (Util.isEmpty(dirName) || dirName.indexOf('.') < 0) return null;
        String exch = dirName.substring(dirName.indexOf('.') + 1);
        if (exch.indexOf('.') >= 0) exch = exch.substring(0, exch.indexOf('.'));
        for (ServiceType st : ServiceType.values()) {
            if (Util.compareIgnoreCase(st.getName(), exch)) return null;
        }
        return exch;
    }

    /**
     * The last segment is matched case-insensitively against getName(), not against the enum
     * constant name.
     */
    public static ServiceType getServiceFromDir(String dirName) {
        if (Util.isEmpty(dirName) || dirName.indexOf('.') < 0) return null;
        String res = dirName.substring(dirName.lastIndexOf('.') + 1);
        for (ServiceType st : ServiceType.values()) {
            if (Util.compareIgnoreCase(st.getName(), res)) return st;
        }
        return null;
    }

    /**
     * Each lookup is tried in turn: key, symbol, and old key. Then the trailing service name, if
     * any, is stripped and symbol/exchange lookups are tried. Last come the alphanumeric symbol
     * map and the normalised FX symbol. A leading dot is not treated as a separator.
     */
    public static MWInstrument resolveFromDirName(String dirName) {
        MWInstrument inst = MWInstrument.byKey(dirName);
        if (inst != null) return inst;
        inst = MWInstrument.bySymbol(dirName);
        if (inst != null) return inst;
        inst = MWInstrument.byOldKey(dirName);
        if (inst != null) return inst;

        ServiceType st = null;
        if (dirName.indexOf('.') > 0) {
            String name = dirName;
            String src = name.substring(name.lastIndexOf('.') + 1);
            for (ServiceType s : ServiceType.values()) {
                if (Util.compareIgnoreCase(s.getName(), src)) {
                    st = s;
                    break;
                }
            }
            if (st != null) name = name.substring(0, name.lastIndexOf('.'));
            if (name.indexOf('.') > 0) {
                src = name.substring(name.lastIndexOf('.') + 1);
                // Here the exchange is the last remaining segment. The next attempt uses
                // everything after the first dot, and only a result whose source type equals st is
                // accepted.
                inst = get(fixSymbol(name.substring(0, name.indexOf('.'))), src, st);
                if (inst != null) return inst;
                src = name.substring(name.indexOf('.') + 1);
                String sym = fixSymbol(name.substring(0, name.indexOf('.')));
                MWInstrument related = MWInstrument.get(sym, src, st);
                if (related != null && related.getSourceType() == st) return related;

                // This is a match on alphanumeric-only forms, for names where punctuation was
                // altered. Only the instrument's exchange is normalised here, and src is compared
                // as is.
                List list = (List) symbolAlpha2Map.get(Util.toAlphaNumeric(sym));
                if (list != null) {
                    for (Object o : list) {
                        MWInstrument i = (MWInstrument) o;
                        if (Util.compareIgnoreCase(Util.toAlphaNumeric(i.getExchange()), src)) return i;
                    }
                }

                if (st != null) {
                    inst = MWInstrument.byOldKey(sym + "." + src + "." + st.getName());
                    if (inst == null) inst = MWInstrument.byOldKey(sym + "." + st.getName());
                    if (inst != null) return inst;
                }
            } else {
                String sym = fixSymbol(name);
                inst = MWInstrument.get(sym, st);
                if (inst != null) return inst;
                if (st != null) {
                    inst = MWInstrument.byOldKey(sym + "." + st.getName());
                    if (inst != null) return inst;
                }
            }
        }

        List list = (List) symbolAlpha2Map.get(Util.toAlphaNumeric(dirName));
        if (list != null) return (MWInstrument) list.get(0);
        return (MWInstrument) symbolFXMap.get(SymbolUtil.normalizeFxSymbol(dirName));
    }

    /**
     * Only futures that are strictly expired are replaced, and then by the nearest contract of the
     * underlying. The input comes back if none is found. Calls slower than one second are logged
     * from the finally block on every return path.
     */
    public static MWInstrument resolveExpiredContract(MWInstrument inst) {
        long start = System.currentTimeMillis();
        try {
            if (inst == null || !inst.isFuture()) return inst;
            if (!inst.isExpiredStrict()) return inst;
            MWInstrument next = findNearestContract(inst.getUnderlying());
            if (next == null) return inst;
            return next;
        }
        finally {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1000) System.err.println("MWInstrument::resolveExpiredContract() " + inst + " elapsed: " + elapsed);
        }
    }
}
