/*
 * Works out the layout of a price data file and then reads fields from its rows. detectFormat
 * first takes the symbol, exchange, bar size and session from the file name. It then maps columns
 * from the header line, or guesses them from values when there is no header. Last, it samples up
 * to 30 data rows to set the tick size, the date format and the bar size. The column indexes,
 * separator, date format and epoch flag it leaves behind are shared by tokenize, getTime and the
 * value getters. Those calls therefore give sensible results only after detectFormat has run.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * This class detects the import format of a file
 */
public class ImportFormat
{
  /**
   * Set by a dated file name or a TICKER/SYMBOL header column, and also turned on when the symbol
   * changes between sampled rows.
   */
  private boolean multiSymbol = false;
  private String symbol;
  private String exchange;
  private String name;
  private MWInstrument instrument;
  private java.io.File file;

  /**
   * Every column index uses -1 for "no such column"; getFloat and the other getters return 0 or
   * null for such a column.
   */
  private int symbolIndex = -1;
  private int openIndex = -1;
  private int closeIndex = -1;
  private int highIndex = -1;
  private int lowIndex = -1;
  private int openBidIndex = -1;
  private int openAskIndex = -1;
  private int closeBidIndex = -1;
  private int closeAskIndex = -1;
  private int highBidIndex = -1;
  private int highAskIndex = -1;
  private int lowBidIndex = -1;
  private int lowAskIndex = -1;
  private int volumeIndex = -1;
  private int openInterestIndex = -1;
  private int dateIndex = -1;
  private int timeIndex = -1;
  private int nameIndex = -1;

  private int upVolIndex = -1;
  private int downVolIndex = -1;

  /**
   * Smallest price step, taken as 10 to the minus the most decimal places seen in the sampled
   * prices.
   */
  private double minTick = .01;
  private java.text.SimpleDateFormat dateTimeFormat;
  /**
   * True when every sampled date (or time, when there are no dates) is exactly ten digits, which
   * are then read as seconds since 1970.
   */
  private boolean secSince70 = false;
  /**
   * While false, getTimeStr rewrites the letter 'l' to '1' and 'O' to '0' in date strings; it is
   * set true when the detected pattern holds month names.
   */
  private boolean dateLetters = false;

  private java.util.TimeZone timeZone;

  /**
   * Bar length in minutes; 0 means not yet known, and detection then derives it from the sampled
   * timestamps.
   */
  private int barSize = 0;
  /**
   * Stays null unless the file name carries RTH (true) or ETH (false).
   */
  private Boolean rth = null;
  private boolean validNameFormat = false;

  /**
   * A comma selects the CSV parser in tokenize; a space is chosen for .PRN files whose header has
   * no comma.
   */
  private char separator = ',';
  private boolean ignoreEmpty = false;

  /**
   * The zone is applied to the detected date format, so parsed dates without their own zone are
   * read in it; with null the format keeps its default zone.
   */
  public ImportFormat(java.util.TimeZone timeZone)
  {
    this.timeZone = timeZone;
  }
  
  /**
   * Remembers the file for getFile and passes a reader over it to the stream version; failures
   * other than MWException are wrapped as E_IMPORT_DETECT_FORMAT.
   */
  public void detectFormat(java.io.File file) throws MWException
  {
    this.file = file;
    try
    {
      detectFormat(new BufferedReader(new FileReader(file)), file.getName());
    }
    catch(MWException ex)
    {
      throw ex;
    }
    catch(Exception ex)
    {
      throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, ex.getMessage());
    }
  
  }

  /**
  * Detect the format of this file based on the header and any other valuable heuristics
  * @param fileName the file name
  */
  public void detectFormat(BufferedReader reader, String fileName) throws MWException
  {
    // Clears the results of any earlier detection so one instance can be reused for another file.
    try
    {
      secSince70 = false;
      dateTimeFormat = null;
      this.symbol = null;
      this.instrument = null;
      barSize = 0;
      validNameFormat = false;
      downVolIndex = -1;
      upVolIndex = -1;
      openInterestIndex = -1;
      timeIndex = -1;
      dateIndex = -1;
      volumeIndex = -1;
      closeIndex = -1;
      lowIndex = -1;
      highIndex = -1;
      openIndex = -1;
      nameIndex = -1;
      symbolIndex = -1;
      closeBidIndex = -1;
      lowBidIndex = -1;
      highBidIndex = -1;
      openBidIndex = -1;
      closeAskIndex = -1;
      lowAskIndex = -1;
      highAskIndex = -1;
      openAskIndex = -1;
      minTick = .01;
  
      String upperName = fileName.toUpperCase();
      
      separator = ',';
      ignoreEmpty = false;
  
      String originalLine = null;
      // A first line without a comma is taken as a title and skipped, and the following line is
      // used as the header; originalLine keeps the first line for the TIME lookup further down.
      String line = nextLine(reader);
      originalLine = line;
      if ((line != null) && (line.indexOf(',') < 0))
      {
        line = nextLine(reader);
      }
      // A file with no non-empty line returns here with the reset defaults and no error.
      if (line == null) return;
      
      // A .CSV or .TXT file whose header holds no comma is rejected before any column matching.
      if ((upperName.endsWith(".CSV") || upperName.endsWith(".TXT")) && (line.indexOf(',') < 0))
      {
        reader.close();
        throw new MWException(Messages.format("E_CSV_NOT_CSV_FILE"));
      }
      
      // A .PRN file without commas is split on spaces, with ignoreEmpty passed to the tokenizer.
      if (upperName.endsWith(".PRN") && (line.indexOf(',') < 0))
      {
        separator = ' ';
        ignoreEmpty = true;
      }
  
      String symFile = upperName;
      // The extension after the last dot is dropped only when a dot appears after the first
      // character.
      if (symFile.indexOf('.') > 0) symFile = symFile.substring(0, symFile.lastIndexOf('.'));
  
      validNameFormat = true;
      String sub = "";
      // sub stays empty for base names shorter than 11 characters, so the dated pattern below
      // cannot match them.
      if (symFile.length() >= 11) sub = upperName.substring(0, 11);
  
      // A name that starts with four digits, two digits and two digits, each followed by a hyphen,
      // is a multi-symbol daily file; the first hyphen-separated token after that prefix is the
      // exchange.
      if (sub.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d-") && (upperName.length() > 11))
      {
        sub = symFile.substring(11);
        java.util.List nl = Util.tokenize(sub, '-');
        this.exchange = (String) nl.get(0);
        multiSymbol = true;
        barSize = 1440;
      }
      else
      {
        // Otherwise the name is split on spaces: "ABC 5 MIN RTH" gives symbol ABC, barSize 5 and
        // rth true, and "ABC - 1 HOUR" skips the "-" token and gives barSize 60.
        String ns = "";

        if (!Util.isEmpty(symFile))
        {
          java.util.List nl = Util.tokenize(symFile, ' ');

          this.symbol = (String) nl.get(0);

          if (nl.size() > 2)
          {
            int i = 1;
            ns = (String) nl.get(i);
            if (Util.compare(ns, "-") || Util.compare(ns, "")) ns = (String) nl.get(++i);
            i++;
            if (Util.isAllDigits(ns) && (nl.size() > i))
            {
              int I = Util.toInt(ns);
              // Units become minutes: a week counts as 7 days and a month as 30 days of 1440
              // minutes.
              if (Util.compare(nl.get(i), "MIN")) barSize = I;
              else if (Util.compare(nl.get(i), "HOUR")) barSize = I * 60;
              else if (Util.compare(nl.get(i), "DAY")) barSize = I * 1440;
              else if (Util.compare(nl.get(i), "DAYS")) barSize = I * 1440;
              else if (Util.compare(nl.get(i), "WEEK")) barSize = I * 7 * 1440;
              else if (Util.compare(nl.get(i), "MONTH")) barSize = I * 30 * 1440;
            }

            // A token after the count and unit may name the session, RTH or ETH, compared without
            // regard to case.
            if (nl.size() > i + 1)
            {
              ns = (String) nl.get(++i);
              if ((Util.compare(ns, "-") || Util.compare(ns, "")) && (nl.size() > i))
              {
                ns = (String) nl.get(++i);
              }

              if (Util.compareIgnoreCase(ns, "RTH")) rth = Boolean.TRUE;
              else if (Util.compareIgnoreCase(ns, "ETH")) rth = Boolean.FALSE;
            }
          }
        }
      }
      
      // lower holds the uppercased header; only DTYYYYMMDD, DATE or TIME in it counts as a header,
      // and without one the columns are guessed from values.
      String lower = line.toUpperCase();
      java.util.List fieldList = tokenize(line);
      if ((lower.indexOf("DTYYYYMMDD") < 0) && (lower.indexOf("DATE") < 0) && (lower.indexOf("TIME") < 0))
      {
        // no header, guess the columns from the values of the next line
        java.util.List dataFields = tokenize(nextLine(reader));

        dateIndex = -1;
        // The date column is the first field that Util.detectDateFormat recognises.
        for (int i = 0; i < dataFields.size(); i++)
        {
          if (Util.detectDateFormat((String) dataFields.get(i)) != null)
          {
            dateIndex = i;
            break;
          }
        }

        timeIndex = -1;
        // The time column is the first other field of 4 to 8 characters with a colon after its
        // first character, such as "9:30" or "09:30:00".
        for (int i = 0; i < dataFields.size(); i++)
        {
          if (i == dateIndex) continue;
          String val = (String) dataFields.get(i);
          if ((val.length() >= 4) && (val.length() <= 8) && (val.indexOf(':') > 0))
          {
            timeIndex = i;
            break;
          }
        }

        // With neither found, a TIME label in the first line marks that column, and it is stored
        // as the date column so that getTimeStr reads it.
        if ((dateIndex == -1) && (timeIndex == -1))
        {
          // the first line may name the time column
          java.util.List firstFields = tokenize(originalLine);
          for (int i = 0; i < firstFields.size(); i++)
          {
            if (Util.compareIgnoreCase(firstFields.get(i), "TIME"))
            {
              dateIndex = i;
              break;
            }
          }
        }

        // With only two fields, the numeric one that is not the date or time serves as open, high,
        // low and close at once.
        if (dataFields.size() == 2)
        {
          // a single value column
          for (int i = 0; i < dataFields.size(); i++)
          {
            if ((i != dateIndex) && (i != timeIndex) && Util.isNumericDigits((String) dataFields.get(i)))
            {
              closeIndex = i;
              lowIndex = i;
              highIndex = i;
              openIndex = i;
              break;
            }
          }
        }
        else
        {
          // The symbol is the first non-date, non-time field longer than two characters that holds
          // an ASCII letter.
          symbolIndex = -1;
          for (int i = 0; i < dataFields.size(); i++)
          {
            if ((i == dateIndex) || (i == timeIndex)) continue;
            String val = (String) dataFields.get(i);
            if ((val.length() > 2) && Util.hasAsciiLetter(val))
            {
              symbolIndex = i;
              break;
            }
          }

          // the largest integer column is taken as the volume
          volumeIndex = -1;
          // The test is >=, so on a tie the later column wins; a column of "0" can still be chosen
          // because the maximum starts at 0.
          int maxVolume = 0;
          for (int i = 0; i < dataFields.size(); i++)
          {
            if ((i == dateIndex) || (i == symbolIndex) || (i == timeIndex)) continue;
            if (!Util.isAllDigits((String) dataFields.get(i))) continue;
            int vol = Util.toInt((String) dataFields.get(i));
            if (vol >= maxVolume)
            {
              maxVolume = vol;
              volumeIndex = i;
            }
          }

          // the smallest remaining integer column is taken as the open interest
          openInterestIndex = -1;
          // Open interest is guessed only for rows of more than six fields, as the smallest
          // all-digit column left after volume.
          if (dataFields.size() > 6)
          {
            int minInterest = Integer.MAX_VALUE;
            for (int i = 0; i < dataFields.size(); i++)
            {
              if ((i == dateIndex) || (i == symbolIndex) || (i == volumeIndex) || (i == timeIndex)) continue;
              if (!Util.isAllDigits((String) dataFields.get(i))) continue;
              int oi = Util.toInt((String) dataFields.get(i));
              if (oi < minInterest)
              {
                minInterest = oi;
                openInterestIndex = i;
              }
            }
          }

          closeIndex = -1;
          lowIndex = -1;
          highIndex = -1;
          openIndex = -1;
          // Numeric fields fill open, high, low and close in column order, with open only when
          // there are more than four fields. Above seven fields only values with a '.' count, so
          // integer columns are skipped. A value of 0 leaves its slot open for the next field.
          // Example: "D,10.5,11.0,10.1,10.8,1200" gives open 1, high 2, low 3, close 4 and volume
          // 5.
          double open = 0, close = 0, high = 0, low = 0;
          for (int i = 0; i < dataFields.size(); i++)
          {
            if ((i == dateIndex) || (i == symbolIndex) || (i == volumeIndex) || (i == openInterestIndex) || (i == timeIndex)) continue;
            String val = (String) dataFields.get(i);
            if (((dataFields.size() <= 7) || (val.indexOf('.') >= 0)) && Util.isNumericDigits(val))
            {
              double d = Util.toDouble(val);
              if ((open == 0) && (dataFields.size() > 4))
              {
                open = d;
                openIndex = i;
              }
              else if (high == 0)
              {
                high = d;
                highIndex = i;
              }
              else if (low == 0)
              {
                low = d;
                lowIndex = i;
              }
              else if (close == 0)
              {
                close = d;
                closeIndex = i;
              }
            }
          }

          // make sure the low column holds the lowest value and the high column the highest
          if ((low > open) && (openIndex >= 0))
          {
            int tmpIndex = lowIndex;
            double tmpValue = low;
            lowIndex = openIndex;
            low = open;
            openIndex = tmpIndex;
            open = tmpValue;
          }
          if (low > close)
          {
            int tmpIndex = lowIndex;
            double tmpValue = low;
            lowIndex = closeIndex;
            low = close;
            closeIndex = tmpIndex;
            close = tmpValue;
          }
          if (low > high)
          {
            int tmpIndex = lowIndex;
            double tmpValue = low;
            lowIndex = highIndex;
            low = high;
            highIndex = tmpIndex;
            high = tmpValue;
          }
          if ((high < open) && (openIndex >= 0))
          {
            int tmpIndex = highIndex;
            double tmpValue = high;
            highIndex = openIndex;
            high = open;
            openIndex = tmpIndex;
            open = tmpValue;
          }
          if (high < close)
          {
            int tmpIndex = highIndex;
            double tmpValue = high;
            highIndex = closeIndex;
            high = close;
            closeIndex = tmpIndex;
            close = tmpValue;
          }
        }

        // A guessed layout needs a date, a high and at least a low or a close column, or the file
        // is rejected.
        if ((dateIndex < 0) || (highIndex < 0) || ((lowIndex < 0) && (closeIndex < 0)))
        {
          reader.close();
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
        }
      }
      else if ((fieldList.size() <= 3))
      {
        // simple format with high, low, close, date

        // parse the header using standard delimiters and identify columns
        int len = fieldList.size();
        // In a short header a CLOSE, VALUE, SETTLE or RATE column is the close, and only the first
        // one counts; a VOLUME or VOL column is the volume.
        for (int i = 0; i < len; i++)
        {
          String val = (String) fieldList.get(i);
          lower = val.toUpperCase().trim();
          if (lower.indexOf("DTYYYYMMDD") >= 0)
          {
            dateTimeFormat = new java.text.SimpleDateFormat("yyyyMMdd");
            dateIndex = i;
          }
          else if (lower.indexOf("DATE") >= 0)
          {
            dateIndex = i;
          }
          else if ((lower.indexOf("<TIME>") >= 0) || (lower.indexOf("\"TIME\"") >= 0) || (lower.startsWith("TIME")))
          {
            timeIndex = i;
          }
          else
          {
            if ((closeIndex < 0) && ((lower.indexOf("CLOSE") >= 0) || (lower.indexOf("VALUE") >=0) || 
                (lower.indexOf("SETTLE") >=0) || (lower.indexOf("RATE") >=0)))
            {
              closeIndex = i;
            }
            else if (((volumeIndex < 0) && (lower.indexOf("VOLUME") >= 0)))
            {
              volumeIndex = i;
            }
            else if (((volumeIndex < 0) && (lower.indexOf("VOL") >= 0)))
            {
              volumeIndex = i;
            }
          }
        }
        
        if ((closeIndex < 0) || (dateIndex < 0))
        {
          Util.log.warning("ImportFormat::detectFormat() unrecognized header: " + line);
          reader.close();
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
        }

        // Open, high and low all read the single close column, so every bar is flat.
        highIndex = closeIndex;
        lowIndex = closeIndex;
        openIndex = closeIndex;
      }
      else
      {
        // advanced detailed format

        // parse the header using the current delimiters and identify columns
        boolean closeFound = false;
        int len = fieldList.size();
        for (int i = 0; i < len; i++)
        {
          String val = (String) fieldList.get(i);
          lower = val.toUpperCase().trim();
          if ((lower.indexOf("TICKER") >= 0) || (lower.indexOf("SYMBOL") >= 0))
          {
            symbolIndex = i;
            multiSymbol = true;
          }
          else if (lower.indexOf("NAME") >= 0)
          {
            nameIndex = i;
          }
          else if ((lower.indexOf("OPENINT") >= 0) || (lower.indexOf("OPEN INT") >= 0) || (lower.indexOf("INTEREST") >= 0))
          {
            openInterestIndex = i;
          }
          else if ((lower.indexOf("O/I") >= 0) || (Util.compare(lower, "OI")))
          {
            openInterestIndex = i;
          }
          else if ((lower.indexOf("DTYYYYMMDD") >= 0))
          {
            dateTimeFormat = new java.text.SimpleDateFormat("yyyyMMdd");
            dateIndex = i;
          }
          else if ((lower.indexOf("DATE") >= 0))
          {
            dateIndex = i;
          }
          else if ((lower.indexOf("<TIME>") >= 0) || (lower.indexOf("\"TIME\"") >= 0) || (Util.compare(lower, "TIME")))
          {
            timeIndex = i;
          }
          else if ((lower.indexOf("OPENBID") >= 0) || (lower.indexOf("OPEN BID") >= 0))
          {
            openBidIndex = i;
          }
          else if ((lower.indexOf("OPENASK") >= 0) || (lower.indexOf("OPEN ASK") >= 0))
          {
            openAskIndex = i;
          }
          else if ((lower.indexOf("HIGHBID") >= 0) || (lower.indexOf("HIGH BID") >= 0))
          {
            highBidIndex = i;
          }
          else if ((lower.indexOf("HIGHASK") >= 0) || (lower.indexOf("HIGH ASK") >= 0))
          {
            highAskIndex = i;
          }
          else if ((lower.indexOf("LOWBID") >= 0) || (lower.indexOf("LOW BID") >= 0))
          {
            lowBidIndex = i;
          }
          else if ((lower.indexOf("LOWASK") >= 0) || (lower.indexOf("LOW ASK") >= 0))
          {
            lowAskIndex = i;
          }
          else if ((lower.indexOf("CLOSEBID") >= 0) || (lower.indexOf("CLOSE BID") >= 0))
          {
            closeBidIndex = i;
          }
          else if ((lower.indexOf("CLOSEASK") >= 0) || (lower.indexOf("CLOSE ASK") >= 0))
          {
            closeAskIndex = i;
          }
          else if (!closeFound && (lower.indexOf("CLOSE") >= 0))
          {
            closeIndex = i;
            closeFound = true;
          }
          else if ((lower.indexOf("OPEN") >= 0))
          {
            openIndex = i;
          }
          else if ((!closeFound && (lower.indexOf("SETTLE") >=0)))
          {
            closeIndex = i;
          }
          else if ((!closeFound && (lower.indexOf("RATE") >=0)))
          {
            closeIndex = i;
          }
          else if ((lower.indexOf("HIGH") >= 0))
          {
            highIndex = i;
          }
          else if ((lower.indexOf("LOW") >= 0))
          {
            lowIndex = i;
          }
          else if (((volumeIndex < 0) && (lower.indexOf("TOTAL TICKS") >= 0)))
          {
            volumeIndex = i;
          }
          else if ((lower.indexOf("VOLUME") >= 0))
          {
            volumeIndex = i;
          }
          else if ((lower.indexOf("VOL") >= 0))
          {
            volumeIndex = i;
          }
          else if ((Util.compare(lower, "UP")))
          {
            upVolIndex = i;
          }
          else if ((Util.compare(lower, "DOWN")))
          {
            downVolIndex = i;
          }
        }
        
        // The header must map a close or a close bid column; bid/ask-only files are read through
        // the close bid.
        if ((closeIndex < 0) && (closeBidIndex < 0))
        {
          Util.log.warning("ImportFormat::detectFormat() unrecognized header: " + line);
          reader.close();
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
        }
      }

      // get the first data line
      line = nextLine(reader);
      if (line == null) 
      {
        Util.log.warning("ImportFormat::detectFormat() no data");
        reader.close();
        throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
      }
      fieldList = tokenize(line);

      // if found, get the symbol
      if (symbolIndex >= 0) symbol = getSymbol(fieldList);
      if (nameIndex >= 0) name = getName(fieldList);

      java.util.List dateList = new java.util.ArrayList();
      java.util.List timeList = new java.util.ArrayList();
      if (dateIndex >= 0) dateList.add((String) fieldList.get(dateIndex));
      if (timeIndex >= 0) timeList.add((String) fieldList.get(timeIndex));

      // Files without a close column are measured through their bid columns instead.
      boolean isPriceData = isPriceData();

      // places starts as the largest decimal count among open (or close when there is no open),
      // close, high and low of the first row.
      int places = (isPriceData) ? 
        ((openIndex >= 0) ? Util.getPlaces(getOpen(fieldList)) : Util.getPlaces(getClose(fieldList)))
        : 
        ((openBidIndex >= 0) ? Util.getPlaces(getOpenBid(fieldList)) : Util.getPlaces(getCloseBid(fieldList)));

      int p = Util.getPlaces((isPriceData) ? getClose(fieldList) : getCloseBid(fieldList));
      if (p > places) places = p;
      p = Util.getPlaces((isPriceData) ? getHigh(fieldList) : getHighBid(fieldList));
      if (p > places) places = p;
      p = Util.getPlaces((isPriceData) ? getLow(fieldList) : getLowBid(fieldList));
      if (p > places) places = p;
      String lastSymbol = "";
      boolean symChanged = false;

      // sample up to 30 data lines
      int dataPoints = 0;
      // Set true so that getTimeStr leaves letters alone while dates are sampled; the real value
      // is decided once the date pattern is known.
      dateLetters = true;
      // Rows whose close, high and low are all 0 are not counted, so more than 30 lines may be
      // read.
      while (dataPoints < 30)
      {
        line = nextLine(reader);
        if (line == null) break;

        fieldList = tokenize(line);

        if (dateIndex >= 0)
        {
          String t = getTimeStr(fieldList);
          // A repeated timestamp is skipped before it is counted, so only distinct dates or times
          // feed the bar size and date format detection; with a time column the date repeats
          // within a day, and the row is kept for its time.
          if (dateList.contains(t) && (timeIndex < 0)) continue;
          if (!dateList.contains(t)) dateList.add(t);
        }
        if (timeIndex >= 0) timeList.add((String) fieldList.get(timeIndex));

        float C = ((isPriceData) ? getClose(fieldList) : getCloseBid(fieldList));
        float H = ((isPriceData) ? getHigh(fieldList) : getHighBid(fieldList));
        float L = ((isPriceData) ? getLow(fieldList) : getLowBid(fieldList));

        if ((C == 0) && (H == 0) && (L == 0)) continue;
        dataPoints++;

        p = Util.getPlaces(C);
        if (p > places) places = p;
        p = Util.getPlaces(H);
        if (p > places) places = p;
        p = Util.getPlaces(L);
        if (p > places) places = p;

        if (symbolIndex >= 0)
        {
          String symbol = getSymbol(fieldList);
          // Only two non-empty consecutive symbols that differ, ignoring case, mark the file as
          // multi-symbol.
          if (!Util.isEmpty(symbol) && !Util.isEmpty(lastSymbol) && !Util.compareIgnoreCase(lastSymbol, symbol))
            symChanged = true;
          lastSymbol = symbol;
        }
      }
      reader.close();

      if (!multiSymbol) multiSymbol = symChanged;

      // For example, two places give 0.01, and whole numbers give 1.0.
      if (places <= 0) minTick = 1.0;
      else minTick = Math.pow(10d, -places);

      // Dates are tested when any were collected, otherwise times are tested.
      secSince70 = isSecSince70(!Util.isEmpty(dateList) ? dateList : timeList);
      if (!secSince70)
      {
        // The pattern is chosen from all distinct sampled dates; the error reports the date field
        // of the last row read.
        dateTimeFormat = Util.detectDateFormat(dateList);
        if (dateTimeFormat == null)
        {
          Util.log.warning("ImportFormat::detectFormat() Invalid date format: " + (String) fieldList.get(dateIndex));
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_DATE_FORMAT, fieldList.get(dateIndex));
        }
        if (dateTimeFormat.toPattern().indexOf("MMM") >= 0)
          dateLetters = true;
        else
          dateLetters = false;

        // Set TimeZone
        if (timeZone != null) dateTimeFormat.setTimeZone(timeZone);
      }

      // The bar size is the smallest positive gap between consecutive samples. mindiff starts at
      // 31557600000 ms (365.25 days), so with no usable gap it stays near a year and becomes
      // daily.
      if (barSize <= 0)
      {
        // about one year in milliseconds
        long mindiff = 31557600000L;

        if (!Util.isEmpty(timeList))
        {
          long last = 0;
          java.util.Iterator it = timeList.iterator();
          while (it.hasNext())
          {
            String ds = (String) it.next();
            long l = readTime(ds);
            if (last == 0)
            {
              last = l;
              continue;
            }
            long diff = Math.abs(l - last);
            if ((diff < mindiff) && (diff > 0)) mindiff = diff;
            last = l;
          }
        }
        else
        {
          long last = 0;
          java.util.Iterator it = dateList.iterator();
          while (it.hasNext())
          {
            String ds = (String) it.next();
            long l = 0;
            // Dates that fail to parse are logged and skipped rather than failing detection.
            try
            {
              l = parseTime(ds);
            }
            catch(Exception ex)
            {
              Util.log.warning("ImportFormat::detectFormat() invalid date: " + ds);
              continue;
            }
            if (last == 0)
            {
              last = l;
              continue;
            }
            long diff = l - last;
            if (diff < 0) diff = -diff;
            if ((diff < mindiff) && (diff > 0)) mindiff = diff;
            last = l;
          }
        }
        if (mindiff <= 0) mindiff = -mindiff;

        // The gap in minutes is rounded down to a supported size. For example, 15 gives 5, 60
        // gives 30 and 1380 gives 1440, while a gap under one minute gives 0 and falls back to
        // daily.
        int min = (int) (mindiff / (1000 * 60));
        if (min >= 1000) min = 1440;
        else if (min >= 30) min = 30;
        else if (min >= 5) min = 5;
        else if (min >= 1) min = 1;

        barSize = min;
        if (barSize == 0)
        {
          Util.log.warning("ImportFormat::detectFormat() unable to detect bar size, assuming daily bars: " + fileName);
          barSize = 1440;
        }
      }

      if (barSize > 0)
      {
        // Only 1, 5, 30 and 1440 minutes are accepted, so a name-derived size such as "1 HOUR"
        // (60) is rejected here.
        if (!Util.in(barSize, 1, 5, 30, 1440))
        {
          throw new MWException(ErrorCodes.E_IMPORT_INVALID_BAR_SIZE);
        }
      }

      // The symbol from the first data row overrides the one taken from the file name when a
      // symbol column exists.
      if (!Util.isEmpty(symbol)) instrument = MWInstrument.bySymbol(symbol);
    }
    catch(MWException ex)
    {
      // rethrow exception.
      throw ex;
    }
   catch(Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, ex.getMessage());
    }
  }


  /**
   * Returns true only when the list is non-empty and every entry is ten digits; a single other
   * value makes it false.
   */
  private boolean isSecSince70(java.util.List dateList)
  {
    if (Util.isEmpty(dateList)) return false;

    java.util.Iterator iter = dateList.iterator();
    while(iter.hasNext())
    {
      String d = (String) iter.next();

      if ((d.length() != 10) || (!Util.isAllDigits(d)))
      {
        return false;
      }
    }

    return true;
  }

  public boolean isPriceData()
  {
    // Price data means a plain close column was mapped; otherwise callers use the bid/ask getters.
    return (closeIndex >= 0);
  }
  
  /**
   * Both close bid and close ask are required; a file with only one of them is not counted as
   * bid/ask data.
   */
  public boolean isBidAskData()
  {
    return (closeBidIndex >= 0 && closeAskIndex >= 0);
  }

  /**
  * Get the open value
  */
  public float getOpen(java.util.List fields)
  {
    return getFloat(fields, openIndex);
  }

  /*
  * Set the open index
  */
  public void setOpenIndex(int i)
  {
    // The setters let a caller override a detected column; each getter reads through the same
    // index.
    openIndex = i;
  }

  /**
  * Get the open bid value
  */
  public float getOpenBid(java.util.List fields)
  {
    return getFloat(fields, openBidIndex);
  }

  /*
  * Set the open bid index
  */
  public void setOpenBidIndex(int i)
  {
    openBidIndex = i;
  }


  /**
  * Get the open ask value
  */
  public float getOpenAsk(java.util.List fields)
  {
    return getFloat(fields, openAskIndex);
  }

  /*
  * Set the open ask index
  */
  public void setOpenAskIndex(int i)
  {
    openAskIndex = i;
  }


  /**
  * Get the high value
  */
  public float getHigh(java.util.List fields)
  {
    return getFloat(fields, highIndex);
  }

  /*
  * Set the high index
  */
  public void setHighIndex(int i)
  {
    highIndex = i;
  }

  /**
  * Get the high bid value
  */
  public float getHighBid(java.util.List fields)
  {
    return getFloat(fields, highBidIndex);
  }

  /*
  * Set the high bid index
  */
  public void setHighBidIndex(int i)
  {
    highBidIndex = i;
  }

  /**
  * Get the high ask value
  */
  public float getHighAsk(java.util.List fields)
  {
    return getFloat(fields, highAskIndex);
  }

  /*
  * Set the high ask index
  */
  public void setHighAskIndex(int i)
  {
    highAskIndex = i;
  }


  /**
  * Get the low value
  */
  public float getLow(java.util.List fields)
  {
    return getFloat(fields, lowIndex);
  }

  /*
  * Set the low index
  */
  public void setLowIndex(int i)
  {
    lowIndex = i;
  }

  /**
  * Get the low bid value
  */
  public float getLowBid(java.util.List fields)
  {
    return getFloat(fields, lowBidIndex);
  }

  /*
  * Set the low bid index
  */
  public void setLowBidIndex(int i)
  {
    lowBidIndex = i;
  }

  /**
  * Get the low ask value
  */
  public float getLowAsk(java.util.List fields)
  {
    return getFloat(fields, lowAskIndex);
  }

  /*
  * Set the low ask index
  */
  public void setLowAskIndex(int i)
  {
    lowAskIndex = i;
  }


  /**
  * Get the close value
  */
  public float getClose(java.util.List fields)
  {
    return getFloat(fields, closeIndex);
  }

  /*
  * Set the close index
  */
  public void setCloseIndex(int i)
  {
    closeIndex = i;
  }

  /**
  * Get the close bid value
  */
  public float getCloseBid(java.util.List fields)
  {
    return getFloat(fields, closeBidIndex);
  }

  /*
  * Set the close bid index
  */
  public void setCloseBidIndex(int i)
  {
    closeBidIndex = i;
  }

  /**
  * Get the close ask value
  */
  public float getCloseAsk(java.util.List fields)
  {
    return getFloat(fields, closeAskIndex);
  }

  /*
  * Set the close ask index
  */
  public void setCloseAskIndex(int i)
  {
    closeAskIndex = i;
  }


  private float getFloat(java.util.List list, int index)
  {
    // A missing index (-1) or a row too short for the column gives 0 instead of an exception.
    if (index < 0 || index >= list.size()) return 0;
    String val = (String) list.get(index);
    val = fixString(val);
    return toFloat(val);
  }

  private float toFloat(String s)
  {
    // Strings longer than nine characters are parsed as double and then narrowed to float; shorter
    // ones go through Util.toFloat.
    if (s.length() > 9)
    {
      return (float) Util.toDouble(s);
    }
    return Util.toFloat(s);
  }

  /**
  * Get the volume value
  */
  public float getVolume(java.util.List fields)
  {
    // Without a volume column, or when the row is too short for it, volume is UP plus DOWN. This
    // needs both columns mapped, and each is added only when it lies inside the row.
    if ((volumeIndex < 0) || (volumeIndex >= fields.size()))
    {
      if ((upVolIndex < 0) || (downVolIndex < 0)) return 0;

      float vol = 0;
      if (upVolIndex < fields.size())
      {
        String val = (String) fields.get(upVolIndex);
        val = fixString(val);
        vol += toFloat(val);
      }

      if (downVolIndex < fields.size())
      {
        String val = (String) fields.get(downVolIndex);
        val = fixString(val);
        vol += toFloat(val);
      }
      return vol;
    }
    String val = (String) fields.get(volumeIndex);
    val = fixString(val);
    return toFloat(val);
  }

  /*
  * Set the vol index
  */
  public void setVolumeIndex(int i)
  {
    volumeIndex = i;
  }

  /**
  * Get the open interest value
  */
  public long getOpenInterest(java.util.List fields)
  {
    // Open interest is parsed as a whole number; it is 0 when unmapped or out of range.
    if ((openInterestIndex < 0) || (openInterestIndex >= fields.size()))
    {
      return 0;
    }
    String val = (String) fields.get(openInterestIndex);
    val = fixString(val);
    return Util.toLong(val);
  }

  /*
  * Set the open interest index
  */
  public void setOpenInterestIndex(int i)
  {
    openInterestIndex = i;
  }

  /**
  * Get the symbol from from the specified field list
  */
  public String getSymbol(java.util.List fieldList)
  {
    // Returns null when there is no symbol column or the row is too short.
    if ((symbolIndex >= 0) && (symbolIndex < fieldList.size()))
      return (String) fieldList.get(symbolIndex);

    return null;
  }

  /**
  * Get the name from from the specified field list
  */
  public String getName(java.util.List fieldList)
  {
    if ((nameIndex >= 0) && (nameIndex < fieldList.size()))
      return (String) fieldList.get(nameIndex);

    return null;
  }

  public double getMinTick()
  {
    return minTick;
  }

  public java.util.List tokenize(String s)
  {
    // Commas go through the CSV parser, which handles quoted fields. Other separators use plain
    // splitting, with ignoreEmpty as set during detection.
    if (separator == ',') return Util.parseCsv(s, false);
    else return Util.tokenize(s, separator, ignoreEmpty);
  }

  private long parseTime(String s) throws java.text.ParseException
  {
    // An empty string gives -1. Epoch values are seconds turned into milliseconds, and anything
    // else needs dateTimeFormat to have been detected.
    if (Util.isEmpty(s)) return -1;
    if (secSince70)
      return Util.toLong(s)*1000;
    else
      return dateTimeFormat.parse(Util.normalizeDate(s)).getTime();
  }

  public long getTime(java.util.List fieldList)
  {
    // Returns -1 for an empty row or an unparsable date. Otherwise it gives the date's
    // milliseconds plus the time of day, so "14:30" adds 52200000 ms.
    if (Util.isEmpty(fieldList)) return -1;

    if (secSince70)
    {
      String ds = getTimeStr(fieldList);
      return Util.toLong(ds)*1000;
    }

    long ms = -1;
    String ds = Util.normalizeDate(getTimeStr(fieldList));

    try
    {
      ms = dateTimeFormat.parse(ds).getTime();
      if (timeIndex >= 0)
      {
        ms += readTime((String) fieldList.get(timeIndex));
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      Util.log.warning("ImportFormat:getTime() invalid time: " + ds);
      ms = -1;
    }
    return ms;
  }

  private long readTime(String ts)
  {
    ts = Util.trim(ts);
    if (Util.isEmpty(ts)) return 0;

    // Epoch digits whose value times 1000 would lie in the future are taken to be milliseconds
    // already; otherwise they are seconds.
    if (secSince70 && Util.isAllDigits(ts))
    {
      long val = Util.toLong(ts);
      if (val*1000 > System.currentTimeMillis())  // already in milliseconds
      {
        return val;
      }
      else return val*1000; // seconds
    }

    // Colons and dots are removed first, so "09:30:15" becomes "093015" (9:30) and "9.30" becomes
    // "930" (9:30).
    if (ts.indexOf(':') >= 0) ts = Util.replace(ts, ":", "");
    if (ts.indexOf('.') >= 0) ts = Util.replace(ts, ".", "");
    ts = ts.toUpperCase();

    boolean am = false;
    boolean pm = false;

    // A trailing AM or PM is cut off before the length test, so "9:30 PM" becomes "930", giving
    // 21:30, and "09:30PM" becomes "0930", giving 21:30 too.
    if (ts.endsWith("M"))
    {
      // A trailing AM or PM is cut off before the length test, so "9:30 PM" becomes "930" and
      // gives 21:30.
      am = ts.endsWith("AM");
      pm = ts.endsWith("PM");
      ts = ts.substring(0, ts.length() - 2).trim();
    }

    int h=0, m=0;
    // Only three to six digit times are split into hours and minutes; seconds in a six digit
    // value are dropped, and any other length yields zero.
    if (ts.length() == 6)
    {
      h = Util.toInt(ts.substring(0, 2));
      m = Util.toInt(ts.substring(2, 4));
    }
    else if (ts.length() == 5)
    {
      h = Util.toInt(ts.substring(0, 1));
      m = Util.toInt(ts.substring(1, 3));
    }
    else if (ts.length() == 4)
    {
      h = Util.toInt(ts.substring(0, 2));
      m = Util.toInt(ts.substring(2, 4));
    }
    else if (ts.length() == 3)
    {
      h = Util.toInt(ts.substring(0, 1));
      m = Util.toInt(ts.substring(1, 3));
    }

    // 12 AM maps to hour 0, and PM adds 12 to hours below 12, so 12 PM stays 12.
    if (am && h == 12) h = 0;
    if (pm && h < 12) h += 12;

    return h*60*60*1000 + m*60*1000;
  }
  
  public String getTimeStr(java.util.List fieldList)
  {
    if (Util.isEmpty(fieldList)) return "";
    // The date column is used when mapped, otherwise the time column; with neither, get(-1) fails.
    String ds = (String) fieldList.get((dateIndex < 0) ? timeIndex : dateIndex);
    if (!dateLetters)
    {
      // These swaps repair numeric dates that contain the letter 'l' or 'O', and are skipped for
      // patterns that use month names.
      ds = Util.replace(ds, "l", "1");
      ds = Util.replace(ds, "O", "0");
    }
    return ds;
  }

  public String getSymbol()
  {
    return symbol;
  }

  public void setSymbol(String symbol)
  {
    this.symbol = symbol;
  }

  public String getExchange()
  {
    return exchange;
  }

  public void setExchange(String exchange)
  {
    this.exchange = exchange;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public MWInstrument getInstrument()
  {
    return instrument;
  }

  public void setInstrument(MWInstrument instrument)
  {
    this.instrument = instrument;
  }

  public int getBarSize()
  {
    return barSize;
  }

  public void setBarSize(int barSize)
  {
    this.barSize = barSize;
  }

  public Boolean isRTH()
  {
    // Returns null when the file name named no session.
    return rth;
  }

  public void setRTH(boolean rth)
  {
    this.rth = rth;
  }

  public java.io.File getFile()
  {
    return file;
  }

  public boolean isValidNameFormat()
  {
    return validNameFormat;
  }

  public boolean isMultiSymbol()
  {
    return multiSymbol;
  }

  public char getSeparator()
  {
    return separator;
  }

  public java.util.TimeZone getTimeZone()
  {
    return timeZone;
  }
  
  private static String fixString(String s)
  {
    // Double and single quotes are removed anywhere in the field before numeric parsing.
    s = Util.replace(s, "\"", "");
    s = Util.replace(s, "'", "");
    return s;
  }
  
  private String nextLine(BufferedReader r) throws IOException
  {
    // Lines that Util.isEmpty reports as empty are skipped; null is returned only at the end of
    // the stream.
    String line = r.readLine();
    if (line == null) return null;

    while (Util.isEmpty(line))
    {
      line = r.readLine();
      if (line == null) return null;
    }
    return line;
  }
}
