package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SymbolUtil {

  private static List records = Collections.synchronizedList( new ArrayList() );
  private static Map secondaryCache = Collections.synchronizedMap( new HashMap() );

  private static Map defaultSymbols = new LinkedHashMap();
  private static Map barchartSymbols = new LinkedHashMap();
  private static Map ctsSymbols = new LinkedHashMap();
  private static Map brivatoSymbols = new LinkedHashMap();
  private static Map cqgSymbols = new LinkedHashMap();
  private static Map tradeStationSymbols = new LinkedHashMap();
  private static Map fenlabexSymbols = new LinkedHashMap();

  private static Map aliases = new LinkedHashMap();
  private static Map instrumentCache = Collections.synchronizedMap( new HashMap() );


  /**
   * Collects contracts for length consecutive calendar years, beginning with the year of the start
   * time. A length of zero or less returns an empty list.
   */
  private static List collectContracts( String symbol, Enums.ServiceType type, long start, int length ) {
    int startYear = Util.getYear( start );
    List list = new ArrayList();
    for( int i = 0; i < length; i++ ) {
      list.addAll( getContractsForType( symbol, type, startYear++ ) );
    }
    return list;
  }

  /**
  * Get a list of Barchart contracts for the specific symbol for the last <i>n</i> years.
  * @param symbol the trading symbol
  * @param years the number of years of contracts
  * @return a list of ContractEntry instances
  */
  public static List getBarchartContracts( String symbol, int years ) {
    // Starts years*365.25 days back and covers years+1 calendar years, so the current year is
    // included. For example, years=2 in 2024 yields contracts for 2022, 2023 and 2024. The product
    // is computed as a long because the constant is long, so large year counts do not overflow
    // int.
    return collectContracts( symbol, Enums.ServiceType.BARCHART, System.currentTimeMillis()-( years * 31557600000L ), years+1 ); // 365.25 days per year
  }

  /**
  * Get a list of CQG contracts for the specific symbol for the last <i>n</i> years.
  * @param symbol the trading symbol
  * @param years the number of years of contracts
  * @return a list of ContractEntry instances
  */
  public static List getCqgContracts( String symbol, int years ) {
    return collectContracts( symbol, Enums.ServiceType.CQG, System.currentTimeMillis()-( years * 31557600000L ), years+1 ); // 365.25 days per year
  }

  /**
  * Get a list of contracts for the specific symbol and service for <i>n</i> years, starting with the current year.
  * @param symbol the trading symbol
  * @param type the service type
  * @param years the number of years of contracts
  * @return a list of ContractEntry instances
  */
  public static List getRecentContracts( String symbol, Enums.ServiceType type, int years ) {
    int startYear = Util.getYear( System.currentTimeMillis() );
    List list = new ArrayList();
    for( int i = 0; i < years; i++ ) {
      list.addAll( getContractsForType( symbol, type, startYear++ ) );
    }
    return list;
  }

  /**
   * Dispatches on the service type, checking the grouped types (CQG, CTS, IB) alongside the exact
   * ones. Any type not matched here falls through to generateContracts. A null type returns an
   * empty immutable list.
   */
  public static List getContractsForType( String symbol, Enums.ServiceType type, int year ) {
    if( type == null ) return Collections.emptyList();
    else if( type.isCQG() ) return getCqgContracts2( symbol, year );
    else if( type.isCTS() ) return getCtsContracts( symbol, year );
    else if( type == Enums.ServiceType.FENLABEX ) return generateFenlabexContracts( symbol, year );
    else if( type == Enums.ServiceType.BRIVATO ) return getBrivatoContracts( symbol, year );
    else if( type == Enums.ServiceType.BARCHART ) return getBarchartContracts2( symbol, year );
    else if( type == Enums.ServiceType.TRADE_STATION ) return getTradeStationContracts( symbol, year );
    else if( type.isIB() ) return generateIbContracts( symbol, year );
    return generateContracts( symbol, year, type );
  }

  /**
  * Find the ContractEntry instance for the specific contract symbol, given as symbol.SERVICE_TYPE (e.g. ESZ12.IB).
  * Returns null if no match can be found.
  * @param symbol the contract symbol
  * @return the ContractEntry instance for the specific symbol
  */
  public static ContractEntry findContractBySymbol( String symbol ) {
    try {
      // The text before the first '.' is the contract symbol and the text after the last '.' is
      // the service name. A symbol without a '.' throws here; the exception is caught below and
      // null is returned.
      String contSymbol = symbol.substring( 0, symbol.indexOf( '.' ) );
      // Two characters or fewer cannot hold both a root and a month/year suffix.
      if( contSymbol.length() <= 2 ) return null;

      String baseSymbol = futuresRoot( contSymbol );
      if( Util.isEmpty( baseSymbol ) ) return null;

      // valueOf throws for an unknown service name, which also ends in the catch and a null
      // result.
      Enums.ServiceType type = Enums.ServiceType.valueOf( symbol.substring( symbol.lastIndexOf( '.' ) + 1 ) );
      if( !type.isCQG() && !type.isCTS() && !type.isRithmic() && !type.isIB() && type != Enums.ServiceType.TRADE_STATION ) return null; // not supported yet

      // Searches only the current year and the four years after it, so contracts outside that
      // window are never matched.
      List contracts = getRecentContracts( baseSymbol, type, 5 );
      for( ContractEntry ic : (List<ContractEntry>) contracts ) {
        if( Util.compare( ic.getSymbol(), contSymbol ) ) {
          return ic;
        }
      }
    }
    catch( Exception exc ) { exc.printStackTrace(); }
    return null;
  }

  /**
  * Get the front month contract for the specified symbol. Returns null if no contract could be found for the specified symbol/type.
  * @param symbol the trading symbol
  * @param type the service type
  * @return the front month contract
  */
  public static MWInstrument getFrontContract( String symbol, Enums.ServiceType type ) {
    if( type != null && type.isCQG() ) symbol = toCqgRoot( symbol );
    List contracts = buildContractList( symbol, type );
    if( Util.isEmpty( contracts ) ) return null;
    MWInstrument res = (MWInstrument) contracts.get( 0 );
    // This check can never be true, since the list was already confirmed non-empty above.
    if( contracts.size() == 0 ) return res;

    // The 14-day window is measured from ServiceManager.getTime(), not the system clock. A
    // contract expiring sooner is skipped unless it is the first entry, which remains the starting
    // candidate.
    long threshold = ServiceManager.getTime() + (14*24*3600*1000L); // skip contracts expiring within the next 14 days
    for( MWInstrument mi : (List<MWInstrument>) contracts ) {
      if( mi.getExpiryTime() < threshold ) continue; // skip it
      // res begins as the earliest contract, so this only replaces it with an even earlier one.
      if( mi.getExpiryTime() < res.getExpiryTime() ) res = mi;
    }
    return res;
  }

  private static String getUnderlyingName( MWInstrument instr ) {
    if( instr == null ) return "";
    String symbol = instr.getUnderlying();
    if( !Util.isEmpty( symbol ) ) return symbol;
    // Falls back to the root derived from the contract symbol when no underlying is set.
    return futuresRoot( instr.getSymbol() );
  }


  /**
  * Get all contracts with a non-null ExpiryDate that match the base symbol of the specified instrument.
  */
  public static List getContractList( MWInstrument instrument, Enums.ServiceType type ) {
    String symbol = getBaseSymbol( instrument );
    return buildContractList( symbol, type );
  }

  /**
   * Builds the list from known instruments of this exact source type, then tops it up with
   * generated contracts. Micro futures, strictly expired contracts, and contracts without an
   * expiry date are excluded.
   */
  private static List buildContractList( String symbol, Enums.ServiceType type ) {
    List<MWInstrument> contracts = Util.list();
    List letters = getMonthCodes( symbol );
    for( MWInstrument mi : (List<MWInstrument>) MWInstrument.getAll() ) {
      if( !mi.isFuture() || mi.isExpiredStrict() || mi.getSourceType() != type || isMicroFutureInstrument( mi ) || mi.getExpiryDate() == null ) continue;
      // For Rithmic, the continuous symbol itself is excluded, and only symbols ending in four
      // digits are kept. When month codes are known, only contracts in those months are accepted.
      if( Util.compare( getUnderlyingName( mi ), symbol ) && 
          ( type == null || !type.isRithmic() || (!mi.getSymbol().equals( symbol ) && endsWithFourDigits( mi.getSymbol() ) ) ) &&
          ( Util.isEmpty( letters ) || letters.contains( mi.getLetter() ) ) && 
          !contracts.contains( mi ) )
        contracts.add( mi );
    }

    // then sort them by expiration date
    Collections.sort( contracts, (m1, m2) -> Long.compare( m1.getExpiryTime(), m2.getExpiryTime() ) );

    // Remove duplicate contracts in CQG
    if( type != null && type.isCQG() ) {
      // Two CQG symbols can map to the same two-digit-year key. Only the first one, in expiry
      // order, is kept, and the variant whose symbol matches the stripped year digit is removed.
      List keys = new ArrayList();
      // Iterates over a copy because contracts is modified inside the loop.
      for( MWInstrument mi : new ArrayList<MWInstrument>( contracts ) ) {
        String key = toTwoDigitYearSuffix( mi.getSymbol() );
        if( !keys.contains( key ) ) keys.add( key );
        else { // remove the duplicate
          String s = stripYearDigit( mi.getSymbol() );
          MWInstrument dup = null;
          for( MWInstrument mi2 : contracts ) {
            if( Util.compare( mi2.getSymbol().toUpperCase(), s ) ) { dup = mi2; break; }
          }
          if( dup != null ) contracts.remove( dup );
        }
      }
    }

    // Adds generated contracts when fewer than five are known, or when the earliest known contract
    // expires no earlier than 62 days before now. Only the current and next calendar years are
    // generated.
    if( contracts.size() < 5 || contracts.get( 0 ).getExpiryTime() + (62*24*3600*1000L) >= ServiceManager.getTime() ) { 
      // add the generated contracts for this year and the next
      List list = collectContracts( symbol, type, ServiceManager.getTime(), 2 );
      for( ContractEntry ic : (List<ContractEntry>) list ) {
        // Skips generated entries whose stored instrument is already strictly expired.
        MWInstrument minstr = MWInstrument.byKey( ic.getInstrumentFor( type ).getKey() );
        if( minstr != null && minstr.isExpiredStrict() ) continue; 
        if( ic.isExpired() ) continue; // skip expired contracts
        if( !Util.isEmpty( letters ) && !letters.contains( ic.getLetter() ) ) continue;
        
        boolean found = false;
        for( MWInstrument mi : contracts ) {
          // Compares by symbol so a generated entry never duplicates a known instrument.
          if( Util.compare( ic.getSymbol(), mi.getSymbol() ) ) {
            found = true;
            break;
          }
        }
        if( found ) continue;
        // Sets the service type before getInstrument, so the instrument is built for the requested
        // source.
        ic.setServiceType( type );
        MWInstrument mi = ic.getInstrument();
        contracts.add( mi );
      }
      // Sort the final list a second time
      Collections.sort( contracts, (m1, m2) -> Long.compare( m1.getExpiryTime(), m2.getExpiryTime() ) );
    }

    return contracts;
  }


  /**
  * Find a MWInstrument for the specified symbol and service type. Returns null if not found. See findContractBySymbol().
  * @param symbol the trading symbol
  * @param type the data service type
  * @param create indicates if the instrument should be created with MWInstrument.create()
  * @return the instrument for the specified symbol and service type
  */
  public static MWInstrument findInstrument( String symbol, Enums.ServiceType type, boolean create ) {
    // Looks up the existing instrument first. Otherwise the symbol is split, and info[0] is used
    // as the root and info[2] as the year.
    MWInstrument instrument = MWInstrument.get( symbol, type );
    if( instrument != null ) return instrument;
    String[] info = splitSymbol( symbol );
    if( info == null ) return null;
    int year = resolveYear( info[2] );
    for( ContractEntry ic : (List<ContractEntry>) getContractsForType( info[0], type, year ) ) {
      if( Util.compare( ic.getSymbol(), symbol ) ) { // we found it
        MWInstrument mwi = ic.getInstrument();
        // The instrument is registered only when create is true; otherwise it is returned
        // unregistered.
        if( create ) MWInstrument.create( mwi );
        return mwi;
      }
    }
    return null;
  }

  public static MWInstrument getNextContract2( MWInstrument instrument, boolean create ) {
    // Returns the input unchanged for anything that has no successor to look up, including a null
    // instrument.
    if( instrument == null || !instrument.isFuture() || instrument.getExpiryDate() == null || isMicroFutureInstrument( instrument ) ) return instrument;
    Enums.ServiceType type = instrument.getSourceType();
    if( type == null ) return instrument;

    String underlying = getBaseSymbol( instrument );
    // Loads this year and the next so that a December contract still has a successor.
    int expiryYear = parseYear( instrument.getSymbol(), instrument.getExpiryDate() );
    List contracts = new ArrayList();
    if( type.isCQG() ) {
      contracts.addAll( getCqgContracts2( underlying, expiryYear ) );
      contracts.addAll( getCqgContracts2( underlying, expiryYear+1 ) );
    } else if( type.isCTS() ) {
      contracts.addAll( getCtsContracts( underlying, expiryYear ) );
      contracts.addAll( getCtsContracts( underlying, expiryYear+1 ) );
    } else if( type == Enums.ServiceType.FENLABEX ) {
      contracts.addAll( generateFenlabexContracts( underlying, expiryYear ) );
      contracts.addAll( generateFenlabexContracts( underlying, expiryYear+1 ) );
    } else if( type == Enums.ServiceType.BRIVATO ) {
      contracts.addAll( getBrivatoContracts( underlying, expiryYear ) );
      contracts.addAll( getBrivatoContracts( underlying, expiryYear+1 ) );
    } else if( type == Enums.ServiceType.BARCHART ) {
      contracts.addAll( getBarchartContracts2( underlying, expiryYear ) );
      contracts.addAll( getBarchartContracts2( underlying, expiryYear+1 ) );
    } else if( type == Enums.ServiceType.TRADE_STATION ) {
      contracts.addAll( getTradeStationContracts( underlying, expiryYear ) );
      contracts.addAll( getTradeStationContracts( underlying, expiryYear+1 ) );
    } else if( type.isIB() ) {
      contracts.addAll( generateIbContracts( underlying, expiryYear ) );
      contracts.addAll( generateIbContracts( underlying, expiryYear+1 ) );
    } else {
      contracts.addAll( generateContracts( underlying, expiryYear, type ) );
      contracts.addAll( generateContracts( underlying, expiryYear+1, type ) );
    }

    // find the matching contract for the specified instrument and its successor
    ContractEntry next = null;
    List letters = getMonthCodes( underlying );
    // The loop stops one short of the end because the successor is read at i+1. A match on the
    // last entry leaves next null.
    for( int i = 0; i < contracts.size() - 1; i++ ) {// note - size() - 1
      ContractEntry ic = (ContractEntry) contracts.get( i );
      if( Util.compare( ic.getSymbol(), instrument.getSymbol() ) ) {
        next = (ContractEntry) contracts.get( ++i );
        // Make sure the successor contract's month is in the month code list
        if( !Util.isEmpty( letters ) ) {
          // Advances past successor months that are not in the configured month list. If the list
          // runs out, the result is null.
          while( !letters.contains( next.getLetter() ) ) {
            if( ++i >= contracts.size() ) { next = null; break; }
            next = (ContractEntry) contracts.get( i );
          }
        }
        break;
      }
    }

    if( next == null ) {
      System.err.println( "SymbolUtil::getNextContract() next not found! " + instrument );
      return null;
    }
    // Without create, an already registered instrument is preferred over a freshly built one.
    if( !create ) {
      MWInstrument mi2 = MWInstrument.get( next.getSymbol(), type );
      if( mi2 != null ) return mi2;
    }
    MWInstrument mi = next.getInstrumentFor( type );
    return mi;
  }

  // Map alternate root symbols
  private static String mapSymbolAlias( String base ) {
    if( base == null ) return null;
    switch( base ) {
      // Maps the Y-prefixed roots to their X equivalents before looking up an alias.
      case "YC": base = "XC"; break;
      case "YW": base = "XW"; break;
    }
    return base;
  }

  // Strip characters that are not used in root symbols
  private static String sanitizeSymbol2( String symbol ) {
    symbol = Util.replace( symbol, "/", "" );
    symbol = Util.replace( symbol, "\\", "" );
    symbol = Util.replace( symbol, "*", "" );
    symbol = Util.replace( symbol, "@", "" );
    symbol = Util.replace( symbol, "#", "" );
    // Colons become dashes rather than being removed.
    symbol = Util.replace( symbol, ":", "-" );
    return symbol;
  }

  /**
  * Returns the contracts for the underlying symbol of the specified instrument for the years from start to end,
  * sorted with the latest expiry first.
  * @param mi the MWInstrument for the symbol
  * @return the list
  */
  public static List getContractsInRange( MWInstrument mi, long start, long end ) {
    String symbol = getUnderlyingName( mi );
    // Derives the IB root from the symbol itself. A five-character symbol with a one-digit year
    // gives a three-character root; anything else is cut to two characters.
    if( mi.isIB() && mi.isFuture() ) { // derive the root from the IB contract symbol
      String s = mi.getSymbol();
      if( s.length() == 5 && endsWithOneDigitYear( s ) ) symbol = s.substring( 0, 3 );
      else symbol = s.length() < 3 ? s : s.substring( 0, 2 );
    }
    symbol = sanitizeSymbol2( symbol );
    int startYear = Util.getYear( start );
    int endYear = Util.getYear( end );
    // Unknown roots return an empty immutable list, so callers must not modify the result.
    if( !isKnownBaseCode( symbol ) ) return Collections.emptyList();

    // The +2 covers both the end year and the year after it.
    List<ContractEntry> list = collectContracts( symbol, mi.getSourceType(), start, endYear - startYear + 2 );
    for( ContractEntry ic : list ) {
      ic.setServiceType( mi.getSourceType() );
    }

    // Additional CQG contracts since mi may be IB or have some other type
    if( !ServiceManager.isCqgSource( mi ) && ServiceManager.hasCqgService( mi ) ) {
      // expired contracts are taken from CQG
      for( ContractEntry ce : new ArrayList<ContractEntry>( list ) ) {
        if( ce.isExpired() ) { list.remove( ce ); }
      }
      String s = toCqgRoot( symbol );
      List<ContractEntry> res = new ArrayList();
      for( int y = endYear; y >= startYear; y-- ) {
        res.addAll( getCqgContracts2( s, y ) );
      }
      for( ContractEntry ic : new ArrayList<ContractEntry>( res ) ) {
        if( !ic.isExpired() ) { res.remove( ic ); continue; }
        ic.setServiceType( Enums.ServiceType.CQG );
      }
      list.addAll( res );
    }

    // Sorts newest expiry first, as the method contract requires.
    Collections.sort( list, (a1, a2) -> a2.getExpiryDate().compareTo( a1.getExpiryDate() ) );
    List letters = getMonthCodes( getBaseSymbol( mi ) );
    for( ContractEntry ce : new ArrayList<ContractEntry>( list ) ) {
      if( !Util.isEmpty( letters ) && !letters.contains( ce.getLetter() ) ) { list.remove( ce ); continue; }
      // drop contracts expiring more than 21 days after the instrument
      if( ce.getExpiryDate().getTime() > mi.getExpiryTime() + (21*24*3600*1000L) ) {
        list.remove( ce );
      }
    }

    return list;
  }

  public static String getMonthCodeString( String symbol ) {
    ContinuousContract cont = (ContinuousContract) defaultSymbols.get( symbol );
    if( cont == null ) return "";
    String s = "";
    for( Month m : cont.months ) s += m.getCode();
    return s;
  }

  /**
  * List of month codes for the specified base symbol. Returns an empty list if the symbol is not recognized.
  */
  public static List getMonthCodes( String contSymbol ) {
    // Prefix characters are stripped before any lookup. Sources are checked in order: configured
    // headers, then the instrument cache, then default symbols.
    String base = Util.replace( contSymbol, "/", "" );
    base = Util.replace( base, "@", "" );
    base = Util.replace( base, "~", "" );
    base = Util.replace( base, "^", "" );
    base = Util.replace( base, "$", "" );
    base = Util.replace( base, "#", "" );

    // Check the headers first
    List codes = (List) AppConfig.getMonthCodeHeaders().get( base );
    if( !Util.isEmpty( codes ) ) return codes;

    // Check the cached symbols
    codes = (List) instrumentCache.get( base );
    if( !Util.isEmpty( codes ) ) return codes;

    // Fall back to the manual symbol entries
    ContinuousContract cont = (ContinuousContract) defaultSymbols.get( base );
    if( cont != null ) {
      // Builds a new list on each call, so callers may modify this particular result. The empty
      // result, by contrast, is immutable.
      codes = new ArrayList();
      for( Month m : cont.months ) codes.add( m.getCode() );
      return codes;
    }

    return Collections.emptyList();
  }

  public static MWInstrument toCqgInstrument( MWInstrument mi ) {
    // Throws NullPointerException if mi or its source type is null.
    if( mi.getSourceType().isCQG() ) return mi;
    String s = getUnderlyingName( mi );
    s = Util.replace( s, "/", "" );
    s = Util.replace( s, "\\", "" );
    s = Util.replace( s, "*", "" );
    s = Util.replace( s, "@", "" );
    s = Util.replace( s, "#", "" );
    s = Util.replace( s, ":", "-" );
    s = toCqgRoot( s );
    int year = parseYear( mi.getSymbol(), mi.getExpiryDate() );
    // Builds the CQG symbol as root, month letter and formatted year suffix, then looks it up as
    // an already loaded instrument first.
    String sym = s + mi.getLetter() + formatYearSuffix( year, true );
    MWInstrument mwi = MWInstrument.get( sym, Enums.ServiceType.CQG );
    // then load the contracts if not found
    if( mwi != null ) return mwi;
    ContinuousContract cont = (ContinuousContract) cqgSymbols.get( s );
    if( cont != null ) {
      for( ContractEntry ic : (List<ContractEntry>) cont.getContracts( year, Enums.ServiceType.CQG ) ) {
        if( Util.compare( ic.getSymbol(), sym ) ) {
          return ic.getInstrumentFor( Enums.ServiceType.CQG );
        }
      }
    }
    Util.log.warning( "SymbolUtil::toCQG() unmapped symbol: " + s + " " + mi.getSymbol() + " " + mi.getType() );
    // Falls back to the original instrument, so callers always receive a non-null result.
    return mi;
  }

  public static String getSymbolDescription2( String rawSymbol ) {
    ContinuousContract cont = (ContinuousContract) defaultSymbols.get( rawSymbol );
    if( cont == null ) {
      // Only the aliases map is consulted with the mapped root.
      cont = (ContinuousContract) aliases.get( mapSymbolAlias( rawSymbol ) );
    }
    return cont == null ? "" : cont.description;
  }

  /**
  * CQG has specific root symbols for the following instruments. The symbols displayed in the product list are SF6, JY6, etc.<br/>
  * 10Y - Z10Y, 6A - DA6, 6E - EU6, 6B - BP6, 6C - CA6, 6J - JY6, 6N - NE6, 6S - SF6, 6L - BR6
  */
  public static String toCqgRoot( String symbol ) {
    // Null and empty input are returned unchanged. Unlisted roots are returned as they are.
    if( Util.isEmpty( symbol ) ) return symbol;
    switch( symbol ) {
      case "FESB": return "ESB";
      case "FGBX": return "FGBX";
      case "FGBS": return "DG";
      case "FGBM": return "DL";
      case "FGBL": return "DB";
      case "FDXM": return "FDXM";
      case "FDAX": return "DD";
      case "FDXS": return "FDXS";
      case "FESX": return "DSX";
      case "FSXE": return "FSXE";
      case "10Y": return "Z10Y";
      case "YW": return "XW";
      case "YC": return "XC";
      case "YK": return "XK";
      case "ETH": return "ETHR";
      case "EW": return "EMD";
      case "KW": return "KWE";
      case "QR":
      case "TF": return "RTY";
      case "XK": return "XB";
      case "NG": return "NGE";
      case "HO": return "HOE";
      case "QM": return "NMQ";
      case "BB": return "QO";
      case "MCL": return "MCLE";
      case "CL": return "CLE";
      case "TN": return "TNA";
      case "ZT": return "TUA";
      case "ZN": return "TYA";
      case "ZF": return "FVA";
      case "UB":
      case "UD": return "ULA";
      case "ZB": return "USA";
      case "DX": return "DXE";
      case "SB": return "SBE";
      case "OJ": return "OJE";
      case "KC": return "KCE";
      case "CT": return "CTE";
      case "CC": return "CCE";
      case "ZW": return "ZWA";
      case "ZS": return "ZSE";
      case "ZR": return "ZRE";
      case "ZO": return "ZOE";
      case "ZM": return "ZME";
      case "ZL": return "ZLE";
      case "ZC": return "ZCE";
      case "SP": return "SPA";
      case "SI": return "SIE";
      case "QC": return "MQC";
      case "NQ": return "ENQ";
      case "LE": return "GLE";
      case "HG": return "CPE";
      case "GC": return "GCE";
      case "ES": return "EP";
      case "AD":
      case "A6":
      case "6A": return "DA6";
      case "BP":
      case "B6":
      case "6B": return "BP6";
      case "6C":
      case "D6":
      case "C6": return "CA6";
      case "E6":
      case "6E": return "EU6";
      case "J6":
      case "6J": return "JY6";
      case "S6":
      case "6S": return "SF6";
      case "N6":
      case "6N": return "NE6";
      case "6L": return "BR6";
      case "DD": return "DD";
    }
    return symbol;
  }

  private static void registerSymbolList( List symbols, List codes ) {
    for( String s : (List<String>) symbols ) {
      // All listed symbols share the same codes list instance.
      instrumentCache.put( s, codes );
    }
  }


  private static ContinuousContract createSymbolGroup( String key, String title,
                                                         double contractSize,
                                                         double minTicks,
                                                         String defaultExchange,
                                                         Enums.FuturesCategory cat, ExpiryRule hc,
                                                         Month... months ) {
    // Later registrations with the same symbol replace earlier ones in defaultSymbols.
    ContinuousContract cont = new ContinuousContract( null, key, title, contractSize, minTicks, defaultExchange, cat, hc, months );
    defaultSymbols.put( cont.symbol, cont );
    return cont;
  }

  private static void registerSymbols( ContinuousContract cont, String bcCode,
                                       String tsCode, String fenlabexCode,
                                       String rithmicCode, String rithmicCode2,
                                       String brivatoCode, String cqgCode ) {
    registerSymbolsWithAliases( cont, bcCode, tsCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, cont.symbol );
  }

  private static void registerSymbolsWithAliases( ContinuousContract cont, String bcCode,
                                            String tsCode, String fenlabexCode,
                                            String rithmicCode, String rithmicCode2,
                                            String brivatoCode, String cqgCode,
                                            String ibCode ) {
    if( !Util.isEmpty( bcCode ) )
      barchartSymbols.put( bcCode, cont.forService( Enums.ServiceType.BARCHART, bcCode ) );
    if( !Util.isEmpty( tsCode ) )
      tradeStationSymbols.put( tsCode, cont.forService( Enums.ServiceType.TRADE_STATION, tsCode ) );
    if( !Util.isEmpty( fenlabexCode ) )
      fenlabexSymbols.put( fenlabexCode, cont.forService( Enums.ServiceType.FENLABEX, fenlabexCode ) );
    if( !Util.isEmpty( brivatoCode ) ) {
      ContinuousContract cc = cont.forService( Enums.ServiceType.BRIVATO, brivatoCode );
      cc.exchange = normalizeExchange( cont.exchange );
      // The BrivaTo key is sanitized, but the code stored inside the contract is not.
      brivatoSymbols.put( sanitizeSymbol2( brivatoCode ), cc );
    }
    if( !Util.isEmpty( cqgCode ) ) {
      cqgSymbols.put( cqgCode, cont.forService( Enums.ServiceType.CQG, cqgCode ) );
    }
    if( !Util.isEmpty( ibCode ) ) {
      String exchange = cont.exchange;
      // A colon after the first character splits the code into exchange and symbol. A leading
      // colon is not treated as a separator.
      if( ibCode.indexOf( ':' ) > 0 ) { // the code may be given as exchange:symbol
        exchange = ibCode.substring( 0, ibCode.indexOf( ':' ) );
        ibCode = ibCode.substring( ibCode.indexOf( ':' ) +1 );
      }
      // cont is reassigned here, so the records and secondaryCache entries below use the CTS
      // copy's symbol. The IB code is stored under the CTS service type.
      cont = cont.forService( Enums.ServiceType.CTS, ibCode );
      cont.exchange = exchange;
      ctsSymbols.put( ibCode, cont ); 
    }

    // Record columns follow this fixed order: symbol, Barchart, FenlaBex, Rithmic, Rithmic 2,
    // BrivaTo, CQG, IB. The TradeStation code is not included.
    records.add( Util.list( cont.symbol, bcCode, fenlabexCode, rithmicCode, rithmicCode2, brivatoCode, cqgCode, ibCode ) );

    // build the secondary cache
    Map sec = Collections.synchronizedMap( new HashMap() );
    if( !Util.isEmpty( bcCode ) ) sec.put( Enums.ServiceType.BARCHART, bcCode );
    if( !Util.isEmpty( tsCode ) ) sec.put( Enums.ServiceType.TRADE_STATION, tsCode );
    if( !Util.isEmpty( fenlabexCode ) ) sec.put( Enums.ServiceType.FENLABEX, fenlabexCode );
    if( !Util.isEmpty( brivatoCode ) ) sec.put( Enums.ServiceType.BRIVATO, brivatoCode );
    if( !Util.isEmpty( cqgCode ) ) sec.put( Enums.ServiceType.CQG, cqgCode );
    if( !Util.isEmpty( ibCode ) ) sec.put( Enums.ServiceType.CTS, ibCode );
    secondaryCache.put( cont.symbol, sec );
  }
}
