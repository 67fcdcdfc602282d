/*
 * Works out the column layout of an instrument import file from its first non-blank line, then
 * extracts instrument fields from each tokenized row. detectFormat() must run first: it resets
 * positional defaults and picks comma, or space for a .PRN file, as separator. It then either
 * switches to a one-column symbol list or maps header names to column indices. Callers split each
 * row with tokenize() and read fields with the getters, which fall back to null or fixed defaults
 * when a column is absent or the row is too short. The has* methods report which case applies.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Enums.InstrumentType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class InstrumentImportFormat {

  /**
   * Sets every field from scratch, so one instance can be reused for another file. Without a
   * recognised header, the layout assumes symbol, exchange, type, currency and min tick in columns
   * 0 to 4, with title, description and contract size absent.
   */
  public void detectFormat(File f) throws MWException {
    try {
      file = f;
      symbolIndex = 0;
      exchangeIndex = 1;
      typeIndex = 2;
      currencyIndex = 3;
      minTickIndex = 4;
      titleIndex = descriptionIndex = contractSizeIndex = -1;
      symbolOnly = false;
      String fname = file.getName().toUpperCase();
      separator = ',';
      ignoreEmpty = false;
      // The extension check ignores case because the name was upper-cased. A .PRN file also sets
      // ignoreEmpty, which tokenize() passes on to Util.tokenize.
      if (fname.endsWith(".PRN")) {
        separator = ' ';
        ignoreEmpty = true;
      }
      BufferedReader reader = new BufferedReader(new FileReader(file));
      String line = reader.readLine();
      int linesRead = 0;
      // Skips leading blank lines, up to ten after the first. If the file ends within those blank
      // lines, line becomes null and the file is rejected as not CSV.
      while (line != null && Util.isEmpty(Util.trim(line)) && linesRead < 10) {
        line = reader.readLine();
        linesRead++;
      }
      if (line == null) {
        reader.close();
        throw new MWException(Messages.format("E_CSV_NOT_CSV_FILE"));
      }
      // A first line without the separator is treated as a one-column symbol list. From then on
      // tokenize() returns the whole trimmed line as a single token.
      if (line.indexOf(separator) < 0) { // Assume single column is symbols
        symbolIndex = 0;
        symbolOnly = true;
        reader.close();
        return;
      }
      // Header names match by upper-cased substring, so later checks and later columns win. For
      // example, a column titled "Currency Type" sets both typeIndex and currencyIndex to its
      // index. A header with no known names leaves the positional defaults in place.
      List<String> tokens = tokenize(line);
      for (int i = 0; i < tokens.size(); i++) {
        String tok = tokens.get(i).toUpperCase();
        if (tok.indexOf("TICKER") >= 0) symbolIndex = i;
        if (tok.indexOf("SYMBOL") >= 0) symbolIndex = i;
        if (tok.indexOf("EXCHANGE") >= 0) exchangeIndex = i;
        if (tok.indexOf("TITLE") >= 0) titleIndex = i;
        if (tok.startsWith("DESC")) descriptionIndex = i;
        if (tok.indexOf("MIN TICK") >=0) minTickIndex = i;
        if (tok.indexOf("MINTICK") >=0) minTickIndex = i;
        if (tok.indexOf("MIN_TICK") >=0) minTickIndex = i;
        if (tok.indexOf("CONTRACT SIZE") >=0) contractSizeIndex = i;   
        if (tok.indexOf("CONTRACTSIZE") >=0) contractSizeIndex = i;   
        if (tok.indexOf("CONTRACT_SIZE") >=0) contractSizeIndex = i;   
        // INSTRUMENT_TYPE and INSTRUMENT TYPE already contain TYPE, so the next two checks set the
        // same index again.
        if (tok.indexOf("TYPE") >=0) typeIndex = i;
        if (tok.indexOf("INSTRUMENT_TYPE") >=0) typeIndex = i;
        if (tok.indexOf("INSTRUMENT TYPE") >=0) typeIndex = i;
        if (tok.indexOf("CURRENCY") >=0) currencyIndex = i;
      }
      reader.close();
    }catch(MWException e) {
      throw e;
    }catch(Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, e.getMessage());
    }
  }

  /**
   * All field getters share one rule: an index below zero or past the row's last token means the
   * column is missing. Symbol, exchange, title and description then return null; values that are
   * present go through fixString().
   */
  public String getSymbol(List<String> tokens) {
    if (symbolIndex < 0 || symbolIndex >= tokens.size()) return null;
    return fixString(tokens.get(symbolIndex));
  }

  public String getExchange(List<String> tokens) {
    if (exchangeIndex < 0 || exchangeIndex >= tokens.size()) return null;
    return fixString(tokens.get(exchangeIndex));
  }

  public String getTitle(List<String> tokens) {
    if (titleIndex < 0 || titleIndex >= tokens.size()) return null;
    return fixString(tokens.get(titleIndex));
  }

  public String getDescription(List<String> tokens) {
    if (descriptionIndex < 0 || descriptionIndex >= tokens.size()) return null;
    return fixString(tokens.get(descriptionIndex));
  }
  
  /**
   * A missing currency column defaults to USD.
   */
  public String getCurrency(List<String> tokens) {
    if (currencyIndex < 0 || currencyIndex >= tokens.size()) return "USD";
    return fixString(tokens.get(currencyIndex));
  }

  /**
   * A missing column and a value of zero or less both give 0.01; for example, "0" or "-1" in the
   * tick column yields 0.01.
   */
  public double getMinTick(List<String> tokens) {
    if (minTickIndex < 0 || minTickIndex >= tokens.size()) return 0.01;
    double tick = Util.toDouble(fixString(tokens.get(minTickIndex))); 
    return tick <= 0 ? 0.01 : tick;
  }
  
  /**
   * A missing or non-positive contract size yields 0.
   */
  public int getContractSize(List<String> tokens) {
    if (contractSizeIndex < 0 || contractSizeIndex >= tokens.size()) return 0;
    int size = Util.toInt(fixString(tokens.get(contractSizeIndex))); 
    return size <= 0 ? 0 : size;
  }
  
  /**
   * A type column takes precedence, and its raw token is read without fixString(). Otherwise the
   * type is guessed: a symbol starting with '.' or '$' is INDEX, an exchange of CURRENCY, FXCM or
   * FOREX in any case is CASH, and anything else is STOCK. On this fallback path, symbol must not
   * be null. In symbol-only mode, typeIndex 2 never fits a one-token row, so the fallback path is
   * always taken.
   */
  public InstrumentType getType(List<String> tokens, String symbol, String exch) {
    if (typeIndex >= 0 && typeIndex < tokens.size()) {
      return InstrumentType.read(tokens.get(typeIndex));
    }else {
      if (symbol.startsWith(".") || symbol.startsWith("$")) {
        return InstrumentType.INDEX;
      }else if (!Util.isEmpty(exch) && Util.in(exch.toUpperCase(), new String[] {"CURRENCY", "FXCM", "FOREX"})) {
        return InstrumentType.CASH;
      }else {
        return InstrumentType.STOCK;
      }
    }
  }
  
  /**
   * The has* checks repeat the getters' range tests, so callers can tell a real value from a
   * default such as USD or 0.01.
   */
  public boolean hasType(List<String>tokens) {
    return typeIndex >= 0 && typeIndex < tokens.size();
  }

  public boolean hasExchange(List<String>tokens) {
    return exchangeIndex >= 0 && exchangeIndex < tokens.size();
  }

  public boolean hasCurrency(List<String>tokens) {
    return currencyIndex >= 0 && currencyIndex < tokens.size();
  }

  public boolean hasMinTick(List<String>tokens) {
    return minTickIndex >= 0 && minTickIndex < tokens.size();
  }

  public boolean hasContractSize(List<String>tokens) {
    return contractSizeIndex >= 0 && contractSizeIndex < tokens.size();
  }

  /**
   * The result depends on separator, ignoreEmpty and symbolOnly, so call this only after
   * detectFormat().
   */
  public List<String> tokenize(String line) {
    if (symbolOnly) {
      List<String> toks = new ArrayList<String>();
      toks.add(Util.trim(line));
      return toks;
    }else {
      return Util.tokenize(line, separator, ignoreEmpty);
    }
  }


  /**
   * Removes every double and single quote anywhere in the value, not only at the ends, then trims.
   * For example, O'Neil followed by a space, all inside double quotes, becomes ONeil. Null or
   * empty input gives an empty string.
   */
  private static String fixString(String s) {
    if (Util.isEmpty(s)) return "";
    s = Util.replace(s, "\"", "");
    s = Util.replace(s,  "'", "");
    s = Util.trim(s);
    return s;
  }
  
  public File getFile() {
    return file;
  }
  
  public char getSeparator() {
    return separator;
  }

  private File file;
  /**
   * All are -1 until detectFormat() runs, so getters called earlier return their defaults.
   */
  private int symbolIndex = -1, exchangeIndex = -1, titleIndex = -1, descriptionIndex = -1, currencyIndex=-1, typeIndex=-1, minTickIndex=-1, contractSizeIndex = -1;
  private char separator = ',';
  private boolean ignoreEmpty = false;
  private boolean symbolOnly = false;
}
