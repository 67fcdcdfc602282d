/*
 * Works out the layout of a delimited price-history text file and then reads values out of its
 * tokenized rows. detectFormat first resets its state and reads symbol, bar size and an RTH/ETH
 * marker from the file name. It then maps columns from a header row, or guesses them from a data
 * row, and samples up to 30 rows to derive the minimum tick, the date format (or epoch seconds)
 * and the bar size. Callers then pass each line through tokenize and hand the token list to
 * getters such as getClose, getVolume and getTime, which read through the column indexes,
 * separator and date format that detection stored. Setters can override any detected index.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import lombok.SneakyThrows;

public class ImportFormat
{
  /**
   * symbol comes from the file name or a symbol column; exchange is set only from a date-prefixed
   * file name or through setExchange.
   */
  private String symbol, name, exchange;
  /**
   * Column positions within a tokenized row; -1 marks an absent column, for which the float
   * getters return 0.
   */
  private int symbolIndex=-1, openIndex=-1, closeIndex=-1, highIndex=-1, lowIndex=-1;
  private int openBidIndex=-1, openAskIndex=-1, closeBidIndex=-1, closeAskIndex=-1, highBidIndex=-1, highAskIndex=-1, lowBidIndex=-1, lowAskIndex=-1;
  private int upVolIndex=-1, downVolIndex=-1, volumeIndex=-1, openInterestIndex=-1, dateIndex=-1, timeIndex=-1, nameIndex=-1;
  /**
   * Reset to 0.01 on each detection, then replaced by 10^-n, where n is the most decimal places
   * seen in the sampled prices.
   */
  private double minTick = 0.01;
  private SimpleDateFormat dateTimeFormat;
  /**
   * secSince70 means the date column holds epoch seconds; dateLetters switches off the l/O digit
   * repair in getTimeStr; ignoreEmpty is passed on to splitLine by tokenize.
   */
  private boolean secSince70=false, dateLetters=false, multiSymbol=false, validNameFormat=false, ignoreEmpty=false;
  /**
   * Bar length in minutes; 0 means unknown and makes detectFormat measure it from the sampled
   * rows.
   */
  private int barSize=0;
  /**
   * Stays null when the file name carries no RTH/ETH marker; detectFormat never resets it.
   */
  private Boolean rth=null;
  private File file;
  private MWInstrument instrument;
  /**
   * A comma selects CSV parsing in tokenize; any other character is split on by splitLine.
   */
  private char separator = ',';
  /**
   * Applied to the detected date format; when null, the format keeps its own default zone.
   */
  private TimeZone timeZone;
  
  public ImportFormat(TimeZone timeZone)
  {
    this.timeZone = timeZone;
  }

  @SneakyThrows
  public void detectFormat(File file) 
  {
    // Stored before the file is opened, so getFile returns it even when detection fails.
    this.file = file;
    BufferedReader in = null;
    try
    {
      in = new BufferedReader(new FileReader(file));
      detectFormat(in, file.getName());
    }
    catch(MWException e) { throw e; }
    catch(Exception e) { throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, e.getMessage()); }
  }
  
  /**
   * Attempts to automatically detect the import file format
   */
  @SuppressWarnings("unchecked")
  public void detectFormat(BufferedReader in, String fileName) throws MWException
  {
    // Any exception other than MWException raised inside is logged and rewrapped by the catch at
    // the end.
    try
    {
      // Per-call reset so the object can be reused; rth, multiSymbol, exchange and name are not
      // reset here and keep earlier values.
      secSince70 = false;
      dateTimeFormat = null;
      symbol = null;
      instrument = null;
      barSize=0;
      validNameFormat = false;
      upVolIndex = downVolIndex = volumeIndex = openInterestIndex = timeIndex = dateIndex = openIndex = nameIndex = symbolIndex = -1;
      openBidIndex = openAskIndex = closeBidIndex = closeAskIndex = highBidIndex = highAskIndex = lowBidIndex = lowAskIndex = -1;
      closeIndex = highIndex = lowIndex = -1;
      minTick = 0.01;
      // Upper-casing makes the extension checks and the file-name keywords (MIN, HOUR, RTH...)
      // case-insensitive.
      String upperFileName = fileName.toUpperCase();
      separator = ',';
      ignoreEmpty = false;

      // first row is either the column headers or the first data row
      String str = nextLine(in), firstLine = str;
      // A first line with no comma is skipped as a comment line. firstLine keeps it for the "TIME"
      // lookup below.
      if(str != null && firstLine.indexOf(',')<0) // Handle CSV files that have comment lines at top
        str = nextLine(in);
      // header is the first line after an optional comma-free comment line, whether it holds
      // column names or data.
      String header = str;
      // check for termination criteria
      if(str == null) 
        return;
      // A .CSV or .TXT file whose header has no comma is rejected; the reader is closed before the
      // throw.
      if((upperFileName.endsWith(".CSV") || upperFileName.endsWith(".TXT")) && header.indexOf(',')<0)
      {
        in.close();
        throw new MWException(Messages.getString("E_CSV_NOT_CSV_FILE"));
      }

      // A .PRN file without commas is read as space-separated, with empty tokens ignored by
      // splitLine.
      if(upperFileName.endsWith(".PRN") && header.indexOf(',')<0) // handle fixed length files
      {
        separator = ' ';
        ignoreEmpty = true;
      }
      
      // Drops the extension at the last dot, e.g. "ES 5 MIN RTH.CSV" becomes "ES 5 MIN RTH"; a
      // name whose only dot is at position 0 keeps it.
      String name = upperFileName;
      if(name.indexOf('.')>0)
        name = name.substring(0, name.lastIndexOf('.'));
      
      validNameFormat = true;
      String dateStr = "";
      // Only names of at least 11 characters are tested for the four-digit, two-digit, two-digit
      // dash-terminated prefix.
      if(name.length() >= 11)
        dateStr = upperFileName.substring(0,11);
      if(dateStr.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d-") && upperFileName.length()>11) // date prefixed file name: yyyy-MM-dd-exchange
      {
        // With that prefix, the first dash-separated token after it is the exchange, and the file
        // is treated as multi-symbol daily data.
        exchange = (String) CommonUtil.split(name.substring(11), '-').get(0);
        multiSymbol = true;
        barSize = 1440;
      }
      else if(!CommonUtil.isBlank(name)) // attempt to parse filename as symbol [barSize] [RTH/ETH] 
      {
        // Space-separated parts give symbol, bar size and session; e.g. "ES 5 MIN RTH" yields
        // symbol ES, barSize 5 and rth true, while "ES - 1 HOUR" skips the dash and yields 60.
        List<String> parts = CommonUtil.split(name, ' ');
        symbol = (String) parts.get(0);

        // check for a bar size and time frame
        if(parts.size()>2)
        {
          int idx = 1;
          String p = (String) parts.get(idx);
          // size > 2 guarantees index 2 exists, so the part after a separator can be read.
          if(CommonUtil.isEqual((Object)p, "-") || CommonUtil.isEqual((Object)p, "")) // skip over separators
            p = (String) parts.get(++idx);
          
          // idx now points at the unit word; if p was not a number, idx still advances, so the
          // marker is looked for at the following part.
          idx++;
          if(CommonUtil.isInteger(p) && parts.size() > idx)
          {
            // HOUR, DAY and WEEK sizes convert to minutes, and MONTH counts as 30 days; sizes
            // outside 1, 5, 30 and 1440 are rejected by the check near the end.
            int val = CommonUtil.parseInt(p);
            if(CommonUtil.isEqual(parts.get(idx), "MIN"))
              barSize = val;
            else if(CommonUtil.isEqual(parts.get(idx), "HOUR"))
              barSize = 60 * val;
            else if(CommonUtil.isEqual(parts.get(idx), "DAY"))
              barSize = 24 * 60 * val;
            else if(CommonUtil.isEqual(parts.get(idx), "DAYS"))
              barSize = 24 * 60 * val;
            else if(CommonUtil.isEqual(parts.get(idx), "WEEK"))
              barSize = 7 * 24 * 60 * val;
            else if(CommonUtil.isEqual(parts.get(idx), "MONTH"))
              barSize = 30 * 24 * 60 * val;
          }
          
          // check for RTH/ETH marker
          if(parts.size() > idx+1)
          {
            // The part after the unit (or after one separator) is compared to RTH/ETH ignoring
            // case; anything else leaves rth as it was.
            p = (String) parts.get(++idx);
            if((CommonUtil.isEqual((Object)p, "-") || CommonUtil.isEqual((Object)p, "")) && parts.size() > idx)
              p = (String) parts.get(++idx);
            if(CommonUtil.isEqualIgnoreCase((Object)p, "RTH"))
              rth = true;
            else if(CommonUtil.isEqualIgnoreCase((Object)p, "ETH"))
              rth = false;
          }
        }
      }

      // Upper-cased only for the keyword test; headers is tokenized from the original text and
      // each name is upper-cased in the loops below.
      header = header.toUpperCase();
      List headers = tokenize(str);
      // No DATE, TIME or DTYYYYMMDD text means the header line is data; columns are then guessed
      // from the line after it, and the header line itself is never sampled.
      if(header.indexOf("DTYYYYMMDD")<0 && header.indexOf("DATE")<0 && header.indexOf("TIME")<0) // no headers, detect the columns from the first data row
      {
        str = nextLine(in);
        List values = tokenize(str);
        
        dateIndex = -1;
        // The date column is the first token that CommonUtil.parseDate accepts.
        for(int i=0; i<values.size(); i++)
        {
          String tmp = (String) values.get(i);
          if(CommonUtil.parseDate(tmp)!=null)
          {
            dateIndex = i;
            break;
          }
        }

        timeIndex = -1;
        // A time token is 4 to 8 characters with a colon after the first character, e.g. "9:30" or
        // "09:30:00".
        for(int i=0; i<values.size(); i++)
        {
          if(i==dateIndex) continue;
          String tmp = (String) values.get(i);
          if(tmp.length() >= 4 && tmp.length() <= 8 && tmp.indexOf(':')>0)
          {
            timeIndex = i;
            break;
          }
        }

        // As a last resort, a "TIME" token in the very first line, even a skipped comment line,
        // gives the date column.
        if(dateIndex == -1 && timeIndex == -1) // look for "TIME"
        {
          List tmp = tokenize(firstLine);
          for(int i=0; i<tmp.size(); i++)
          {
            if(CommonUtil.isEqualIgnoreCase(tmp.get(i), "TIME"))
            {
              dateIndex = i;
              break;
            }
          }
        }
        
        // if just two columns, assume time/value data
        if(values.size()==2)
        {
          // With two columns, the numeric non-date column feeds all four price fields.
          for(int i=0; i<values.size(); i++)
          {
            if(i==dateIndex) continue;
            if(i==timeIndex) continue;
            String val = (String) values.get(i);
            if(CommonUtil.isNumber(val))
            {
              closeIndex = highIndex = lowIndex = openIndex = i;
              break;
            }
          }
        }

        else
        {
          // The symbol is the first all-letter token longer than 2 characters that is not the date
          // or time column.
          symbolIndex = -1;
          for(int i=0; i<values.size(); i++)
          {
            if(i==dateIndex) continue;
            if(i==timeIndex) continue;
            String tmp = (String) values.get(i);
            if(tmp.length()<=2) continue;  // assume symbol contains more than 2 characters
            if(CommonUtil.isAlpha(tmp)) 
            {
              symbolIndex = i;
              break;
            }
          }

          // Volume is the largest non-negative integer token; >= lets a later column win a tie.
          volumeIndex = -1;
          int max = 0;
          for(int i=0; i<values.size(); i++)
          {
            if(i==dateIndex) continue;
            if(i==symbolIndex) continue;
            if(i==timeIndex) continue;
            String tmp = (String) values.get(i);
            if(CommonUtil.isInteger(tmp)) 
            {
              int val = CommonUtil.parseInt(tmp);
              if(val >= max) 
              {
                max = val;
                volumeIndex = i;
              }
            }
          }

          // Open interest is the smallest remaining integer token, tried only for rows of more
          // than 6 columns.
          openInterestIndex = -1;
          if(values.size() > 6) // only consider open interest if we have more than 6 columns to parse
          {
            int min = Integer.MAX_VALUE; 
            for(int i=0; i<values.size(); i++)
            {
              if(i==dateIndex) continue;
              if(i==symbolIndex) continue;
              if(i==volumeIndex) continue;
              if(i==timeIndex) continue;
              String tmp = (String) values.get(i);
              if(CommonUtil.isInteger(tmp)) 
              {
                int val = CommonUtil.parseInt(tmp);
                if(val < min) 
                {
                  min = val;
                  openInterestIndex = i;
                }
              }
            }
          }
          
          // Prices are taken in column order as open (only when there are more than 4 columns),
          // high, low, close; a price of 0 leaves its slot at zero, so the next number overwrites
          // that slot.
          closeIndex = highIndex = lowIndex = openIndex = -1;
          double minPrice=0, lowPrice = 0;
          double closePrice=0, highPrice = 0;
          for(int i=0; i<values.size(); i++)
          {
            if(i==dateIndex) continue;
            if(i==symbolIndex) continue;
            if(i==volumeIndex) continue;
            if(i==openInterestIndex) continue;
            if(i==timeIndex) continue;
            String tmp = (String) values.get(i);

            // with many columns, only values with a decimal point are taken as prices
            if(values.size() > 7 && tmp.indexOf('.')<0)
              continue;
            
            if(!CommonUtil.isNumber(tmp)) continue;
            double price = CommonUtil.parseDouble(tmp);
            if(minPrice == 0 && values.size() > 4)
            {
              minPrice = price;
              openIndex = i;
            }
            else if(highPrice == 0) 
            {
              highPrice = price;
              highIndex = i;
            }
            else if(lowPrice == 0) 
            {
              lowPrice = price;
              lowIndex = i;
            }
            else if(closePrice == 0) 
            {
              closePrice = price;
              closeIndex = i;
            }
          }

          // sort prices
          if(lowPrice > minPrice && openIndex>=0)
          {
            // The swaps push the lowest value into low and the highest into high. E.g. open, low,
            // high, close given as 10.5, 10.0, 11.0, 10.8: the first pass sets high=10.0,
            // low=11.0, close=10.8, and the swaps end with open 10.5, high 11.0, low 10.0, close
            // 10.8.
            int tmp = lowIndex; double dtmp = lowPrice;
            lowIndex = openIndex; lowPrice = minPrice;
            openIndex = tmp; minPrice = dtmp;
          }
          if(lowPrice > closePrice)
          {
            int tmp = lowIndex; double dtmp = lowPrice;
            lowIndex = closeIndex; lowPrice = closePrice;
            closeIndex = tmp; closePrice = dtmp;
          }
          if(lowPrice > highPrice)
          {
            int tmp = lowIndex; double dtmp = lowPrice;
            lowIndex = highIndex; lowPrice = highPrice;
            highIndex = tmp; highPrice = dtmp;
          }
          if(highPrice < minPrice && openIndex>=0)
          {
            int tmp = highIndex; double dtmp = highPrice;
            highIndex = openIndex; highPrice = minPrice;
            openIndex = tmp; minPrice = dtmp;
          }
          if(highPrice < closePrice)
          {
            int tmp = highIndex; double dtmp = highPrice;
            highIndex = closeIndex; highPrice = closePrice;
            closeIndex = tmp; closePrice = dtmp;
          }
        }
        
        // A guessed layout needs a date, a high, and either a low or a close; the reader is closed
        // before the throw.
        if(dateIndex < 0 || (highIndex<0 || (lowIndex<0 && closeIndex<0)))
        {
          in.close();
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
        }
      }

      // short header: date, time and a single value column
      else if(headers.size() <= 3) 
      {
        // Three or fewer header columns: date, optional time, and one value column named like
        // CLOSE, VALUE, SETTLE or RATE.
        for(int i=0; i<headers.size(); i++)
        {
          String h = ((String) headers.get(i)).toUpperCase().trim();
          if(h.indexOf("DTYYYYMMDD") >= 0)
          {
            dateTimeFormat = new SimpleDateFormat("yyyyMMdd");
            dateIndex=i;
          }
          else if(h.indexOf("DATE") >= 0)
            dateIndex=i;
          else if(h.indexOf("<TIME>") >= 0 || h.indexOf("\"TIME\"")>=0 || h.startsWith("TIME"))
            timeIndex=i;
          else if(closeIndex<0 && (h.indexOf("CLOSE") >= 0 || h.indexOf("VALUE")>=0 || h.indexOf("SETTLE")>=0 || h.indexOf("RATE")>=0))
            closeIndex=i;
          else if(volumeIndex<0 && h.indexOf("VOLUME") >= 0)
            volumeIndex=i;
          else if(volumeIndex<0 && h.indexOf("VOL") >= 0)
            volumeIndex=i;
        }
        if(closeIndex < 0 || dateIndex < 0)
        {
          CommonUtil.log.warning("ImportFormat::detectFormat() unrecognized header: " + str);
          in.close();
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
        }
        // The single value column serves as open, high, low and close.
        closeIndex = highIndex = lowIndex = openIndex = closeIndex;
      }

      // full header with named columns
      else
      {
        // hasCloseBid is set once a plain CLOSE column is found, so a later CLOSE, SETTLE or RATE
        // header cannot replace it. The test order matters: OPENINT comes before OPEN, and the
        // bid/ask names before plain CLOSE, OPEN, HIGH and LOW.
        boolean hasCloseBid = false;
        for(int i=0; i<headers.size(); i++)
        {
          String h = ((String) headers.get(i)).toUpperCase().trim();
          if(h.indexOf("TICKER") >= 0 || h.indexOf("SYMBOL") >= 0)
          {
            // Any symbol or ticker header marks the file as multi-symbol, whatever the sampled
            // rows hold.
            symbolIndex=i;
            multiSymbol = true;
          }
          else if(h.indexOf("NAME") >= 0)
            nameIndex=i;
          else if(h.indexOf("OPENINT") >= 0 || h.indexOf("OPEN INT") >= 0 || h.indexOf("INTEREST") >= 0)
            openInterestIndex=i;
          else if(h.indexOf("O/I")>=0 || CommonUtil.isEqual((Object)h, "OI"))
            openInterestIndex=i;
          else if(h.indexOf("DTYYYYMMDD") >= 0)
          {
            dateTimeFormat = new SimpleDateFormat("yyyyMMdd");
            dateIndex=i;
          }
          else if(h.indexOf("DATE") >= 0)
            dateIndex=i;
          else if(h.indexOf("<TIME>") >= 0 || h.indexOf("\"TIME\"")>=0 || CommonUtil.isEqual((Object)h, "TIME"))
            timeIndex=i;
          else if(h.indexOf("OPENBID") >= 0 || h.indexOf("OPEN BID") >= 0)
            openBidIndex=i;
          else if(h.indexOf("OPENASK") >= 0 || h.indexOf("OPEN ASK") >= 0)
            openAskIndex=i;
          else if(h.indexOf("HIGHBID") >= 0 || h.indexOf("HIGH BID") >= 0)
            highBidIndex=i;
          else if(h.indexOf("HIGHASK") >= 0 || h.indexOf("HIGH ASK") >= 0)
            highAskIndex=i;
          else if(h.indexOf("LOWBID") >= 0 || h.indexOf("LOW BID") >= 0)
            lowBidIndex=i;
          else if(h.indexOf("LOWASK") >= 0 || h.indexOf("LOW ASK") >= 0)
            lowAskIndex=i;
          else if(h.indexOf("CLOSEBID") >= 0 || h.indexOf("CLOSE BID") >= 0)
            closeBidIndex=i;
          else if(h.indexOf("CLOSEASK") >= 0 || h.indexOf("CLOSE ASK") >= 0)
            closeAskIndex=i;
          else if(!hasCloseBid && h.indexOf("CLOSE") >= 0)
          {
            closeIndex=i;
            hasCloseBid = true;
          }
          else if(h.indexOf("OPEN") >= 0)
            openIndex=i;
          else if(h.indexOf("SETTLE") >= 0 && !hasCloseBid)
            closeIndex=i;
          else if(h.indexOf("RATE") >= 0 && !hasCloseBid)
            closeIndex=i;
          else if(h.indexOf("HIGH") >= 0)
            highIndex=i;
          else if(h.indexOf("LOW") >= 0)
            lowIndex=i;
          else if(h.indexOf("TOTAL TICKS") >= 0 && volumeIndex<0)
            volumeIndex=i;
          else if(h.indexOf("VOLUME") >= 0)
            volumeIndex=i;
          else if(h.indexOf("VOL") >= 0)
            volumeIndex=i;
          else if(CommonUtil.isEqual((Object)h, "UP"))
            upVolIndex=i;
          else if(CommonUtil.isEqual((Object)h, "DOWN"))
            downVolIndex=i;
        }
        // A full header must yield a close or a close bid column; otherwise isPriceData and the
        // bid getters have nothing to read.
        if(closeIndex<0 && closeBidIndex<0)
        {
          CommonUtil.log.warning("ImportFormat::detectFormat() unrecognized header: " + str);
          in.close();
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
        }
      }
      
      // read next bar to check the symbol 
      str = nextLine(in);
      if(str == null)
      {
        CommonUtil.log.warning("ImportFormat::detectFormat() no data");
        in.close();
        throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
      }
      List tokens = tokenize(str);

      if(symbolIndex>=0)
        symbol = getSymbol(tokens);
      if(nameIndex >= 0)
        this.name = getName(tokens);
      
      // verify and read all dates and determine the minimum tick
      List dates = new ArrayList();
      List times = new ArrayList();
      if(dateIndex>=0) dates.add((String)tokens.get(dateIndex)); 
      if(timeIndex>=0) times.add((String)tokens.get(timeIndex)); 
      boolean isPriceData = isPriceData();
      // The decimal count starts from open (or close when no open column exists) for price data,
      // or from open bid or close bid for bid/ask data; close, high and low then raise it.
      int maxDecimals = isPriceData ? (openIndex>=0 ? CommonUtil.getDecimalPlaces(getOpen(tokens)) : CommonUtil.getDecimalPlaces(getClose(tokens))) : openBidIndex>=0 ? CommonUtil.getDecimalPlaces(getOpenBid(tokens)) : CommonUtil.getDecimalPlaces(getCloseBid(tokens));
      int decimals = CommonUtil.getDecimalPlaces(isPriceData ? getClose(tokens) : getCloseBid(tokens));
      if(decimals > maxDecimals) maxDecimals = decimals;
      decimals = CommonUtil.getDecimalPlaces(isPriceData ? getHigh(tokens) : getHighBid(tokens));
      if(decimals > maxDecimals) maxDecimals = decimals;
      decimals = CommonUtil.getDecimalPlaces(isPriceData ? getLow(tokens) : getLowBid(tokens));
      if(decimals > maxDecimals) maxDecimals = decimals;
      String lastSymbol="";
      boolean multi = false;
      int rowCount = 0;
      // Held true while sampling so getTimeStr returns raw date text; it is recomputed from the
      // detected pattern below.
      dateLetters = true;
      // Only rows that add a new date (or carry a separate time) and have a non-zero close, high
      // or low count toward the 30. Without a time column, repeated dates are skipped uncounted.
      while(rowCount<30 && (str = nextLine(in)) != null) // only check the first 30 rows
      {
        tokens = tokenize(str);
        if(dateIndex>=0)
        {
          // Uses the date column, or the time column when there is no date column.
          String tmp = getTimeStr(tokens);
          if(dates.contains(tmp))
          {
            if(timeIndex<0) continue; // skip dates that were already seen
          }
          else
            dates.add(tmp);
        }
        // Every row reaching here adds its time, repeated dates included, for the bar-size
        // measurement.
        if(timeIndex>=0)
          times.add((String)tokens.get(timeIndex)); 
          
        float close = isPriceData ? getClose(tokens) : getCloseBid(tokens);
        float high = isPriceData ? getHigh(tokens) : getHighBid(tokens);
        float low = isPriceData ? getLow(tokens) : getLowBid(tokens);

        // Rows whose close, high and low are all 0 are not counted and do not affect decimals, but
        // their date was already recorded.
        if(close==0 && high==0 && low==0) 
          continue;
        rowCount++;
        
        decimals = CommonUtil.getDecimalPlaces(close);
        if(decimals > maxDecimals) maxDecimals = decimals;
        decimals = CommonUtil.getDecimalPlaces(high);
        if(decimals > maxDecimals) maxDecimals = decimals;
        decimals = CommonUtil.getDecimalPlaces(low);
        if(decimals > maxDecimals) maxDecimals = decimals;

        // check for multisymbol file
        if(symbolIndex>=0)
        {
          // multi becomes true only when two consecutive non-blank tickers differ ignoring case.
          String ticker = getSymbol(tokens);
          if(!CommonUtil.isBlank(ticker) && !CommonUtil.isBlank(lastSymbol) &&
             !CommonUtil.isEqualIgnoreCase((Object)lastSymbol, (Object)ticker))
          {
            multi = true;
          }
          lastSymbol = ticker;
        }
      }
      // Closing here consumes the caller's reader; later reads of the data need a fresh stream.
      in.close();
      // multi can only add to multiSymbol, which a file-name prefix or symbol header may already
      // have set.
      if(!multiSymbol) multiSymbol = multi;
      
      // E.g. at most 4 decimals gives minTick 0.0001; whole-number prices give 1.
      if(maxDecimals <= 0)
        minTick = 1f;
      else
        minTick = Math.pow(10, -maxDecimals);
        
      // auto-detect seconds since 1970
      secSince70 = isSecSince70(dates.isEmpty() ? times : dates);
        
      // auto-detect time format
      if(!secSince70)
      {
        // Replaces any yyyyMMdd format chosen from a DTYYYYMMDD header with the format detected
        // from all sampled dates.
        dateTimeFormat = CommonUtil.detectDateFormat(dates);
        if(dateTimeFormat == null) 
        {
          CommonUtil.log.warning("ImportFormat::detectFormat() Invalid date format: " + (String) tokens.get(dateIndex));
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_DATE_FORMAT, tokens.get(dateIndex));
        }
        String pattern = dateTimeFormat.toPattern();
        // Month-name patterns keep letters intact; other patterns let getTimeStr turn l into 1 and
        // O into 0.
        if(pattern.indexOf("MMM")>=0)
          dateLetters = true;
        else
          dateLetters = false;

        if(timeZone != null)
          dateTimeFormat.setTimeZone(timeZone);
      }

      // determine minimum time between bars
      if(barSize<=0)
      {
        // The starting gap is 365.25 days in milliseconds, so a file with no positive gap keeps
        // it.
        long delta = 31557600000L; // long time to start
        if(!CommonUtil.isEmpty(times))
        {
          long lastTime = 0;
          for(String time : (List<String>) times)
          {
            // readTime gives milliseconds since midnight for clock strings, so gaps are measured
            // within the day; a time reading as 0 restarts the comparison.
            long t = readTime(time);
            if(lastTime == 0)
            {
              lastTime = t;
              continue;
            }

            long tmp = Math.abs(t - lastTime);
            if(tmp < delta && tmp > 0)
              delta = tmp;
            lastTime = t;
          }
        }
        else
        {
          long lastTime = 0;
          for(String date : (List<String>) dates)
          {
            long t = 0;
            try
            {
              // Unparseable dates are logged and skipped instead of aborting detection.
              t = parseTime(date);
            }
            catch(Exception e)
            {
              CommonUtil.log.warning("ImportFormat::detectFormat() invalid date: " + date);
              continue;
            }
            if(lastTime == 0)
            {
              lastTime = t;
              continue;
            }

            long tmp = t - lastTime;
            if(tmp < 0) tmp = -tmp;
            if(tmp < delta && tmp > 0)
              delta = tmp;
            lastTime = t;
          }
        }
        if(delta <= 0) delta = -delta;
        // The smallest gap in minutes snaps down to a supported size: 15 min gives 5, 60 min gives
        // 30, 1000 min or more gives a day, and 0 falls back to daily with a warning.
        barSize = (int) (delta / 60000L);
        
        if(barSize >= 1000) barSize = 24 * 60;
        else if(barSize >= 30) barSize = 30;
        else if(barSize >= 5) barSize = 5;
        else if(barSize >= 1) barSize = 1;
        if(barSize==0)
        {
          CommonUtil.log.warning("ImportFormat::detectFormat() unable to detect bar size, assuming daily bars: " + fileName);
          barSize = 24 * 60;
        }
      }
      
      // Only 1, 5, 30 and 1440 minutes pass, so a name such as "ES 1 HOUR" (60) is rejected here.
      if(barSize > 0 && !CommonUtil.isOneOf((Object)barSize, 1, 5, 30, 1440))
        throw new MWException(ErrorCodes.E_IMPORT_INVALID_BAR_SIZE);

      // Only looked up when a symbol came from the file name or the first data row.
      if(!CommonUtil.isBlank(symbol))
        instrument = MWInstrument.bySymbol(symbol);
    }
    catch(MWException e) { throw e; }
    catch(Exception e) { e.printStackTrace(); throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, e.getMessage()); }
  }

  /**
   * True only when the list is non-empty and every entry is a 10-digit integer.
   */
  private boolean isSecSince70(List times)
  {
    if(CommonUtil.isEmpty(times))
      return false;
    
    for(String tmp : (List<String>) times)
      if(tmp.length()!=10 || !CommonUtil.isInteger(tmp))
        return false;
    return true;
  }
  
  /**
   * Price rows are read through the close/high/low getters; otherwise the bid getters are used.
   */
  public boolean isPriceData() { return closeIndex >= 0;  }
  public boolean isBidAskData() { return closeBidIndex >= 0 && closeAskIndex >= 0;  }
  
  public float getOpen(List tokens)
  {
    return getFloat(tokens, openIndex);
  }
  /**
   * Setters let callers override detected columns; each get* reads through getFloat and so returns
   * 0 for an unmapped column or a short row.
   */
  public void setOpenIndex(int index) { this.openIndex = index; }
  public float getOpenBid(List tokens) { return getFloat(tokens, openBidIndex); }
  public void setOpenBidIndex(int index) { this.openBidIndex = index; }
  public float getOpenAsk(List tokens) { return getFloat(tokens, openAskIndex); }
  public void setOpenAskIndex(int index) { this.openAskIndex = index; }
  public float getHigh(List tokens) { return getFloat(tokens, highIndex); }
  public void setHighIndex(int index) { this.highIndex = index; }
  public float getHighBid(List tokens) { return getFloat(tokens, highBidIndex); }
  public void setHighBidIndex(int index) { this.highBidIndex = index; }
  public float getHighAsk(List tokens) { return getFloat(tokens, highAskIndex); }
  public void setHighAskIndex(int index) { this.highAskIndex = index; }
  public float getLow(List tokens) { return getFloat(tokens, lowIndex); }
  public void setLowIndex(int index) { this.lowIndex = index; }
  public float getLowBid(List tokens) { return getFloat(tokens, lowBidIndex); }
  public void setLowBidIndex(int index) { this.lowBidIndex = index; }
  public float getLowAsk(List tokens) { return getFloat(tokens, lowAskIndex); }
  public void setLowAskIndex(int index) { this.lowAskIndex = index; }
  public float getClose(List tokens) { return getFloat(tokens, closeIndex); }
  public void setCloseIndex(int index) { this.closeIndex = index; }
  public float getCloseBid(List tokens) { return getFloat(tokens, closeBidIndex); }
  public void setCloseBidIndex(int index) { this.closeBidIndex = index; }
  public float getCloseAsk(List tokens) { return getFloat(tokens, closeAskIndex); }
  public void setCloseAskIndex(int index) { this.closeAskIndex = index; }
  
  /**
   * Quotes are stripped before parsing; an index of -1 or one past the row end yields 0.
   */
  private float getFloat(List tokens, int index)
  {
    if(index>=0 && index<tokens.size()) 
      return toFloat(fixString((String) tokens.get(index)));
    return 0;
  }

  /**
   * Strings longer than 9 characters are parsed as double and narrowed to float; shorter ones go
   * through parseFloat.
   */
  private float toFloat(String s)
  {
    if(s.length() > 9) return (float) CommonUtil.parseDouble(s);
    return CommonUtil.parseFloat(s);
  }

  /**
   * A volume column wins; otherwise, when both UP and DOWN columns exist, volume is their sum,
   * with a column missing from the row counting as 0.
   */
  public float getVolume(List tokens) 
  {
    if(volumeIndex>=0 && volumeIndex<tokens.size())
      return toFloat(fixString((String) tokens.get(volumeIndex)));
    
    else if(upVolIndex>=0 && downVolIndex>=0)
    {
      float up = upVolIndex < tokens.size() ? toFloat(fixString((String)tokens.get(upVolIndex))) : 0;
      float down = downVolIndex < tokens.size() ? toFloat(fixString((String)tokens.get(downVolIndex))) : 0;
      
      return up + down;
    }
    return 0;
  }

  public void setVolumeIndex(int index) { this.volumeIndex = index; }
 
  /**
   * Parsed as long after quote removal; returns 0 without an open-interest column.
   */
  public long getOpenInterest(List tokens) 
  {
    if(openInterestIndex>=0 && openInterestIndex<tokens.size())
      return CommonUtil.parseLong(fixString((String) tokens.get(openInterestIndex)));
    return 0;
  }

  public void setOpenInterestIndex(int index) { this.openInterestIndex = index; }

  public String getSymbol(List tokens) 
  { 
    if(symbolIndex>=0 && symbolIndex<tokens.size())
      return (String) tokens.get(symbolIndex);
    return null; 
  }
  
  public String getName(List tokens) 
  { 
    if(nameIndex>=0 && nameIndex<tokens.size())
      return (String) tokens.get(nameIndex);
    return null; 
  }
  public double getMinTick() { return minTick; }
  
  /**
   * A comma separator uses CSV parsing (second argument false); any other separator is split by
   * splitLine honouring ignoreEmpty.
   */
  public List tokenize(String str)
  {
    if(separator==',') // comma separated
      return CommonUtil.parseCSV(str, false);
    return CommonUtil.splitLine(str, separator, ignoreEmpty);
  }
  
  /** Parses a date string into milliseconds */
  private long parseTime(String dateStr) throws ParseException
  {
    long tm = -1;
    if(CommonUtil.isBlank(dateStr))
      return tm;

    if(secSince70)
      tm = CommonUtil.parseLong(dateStr) * 1000;
    else
      tm = dateTimeFormat.parse(CommonUtil.normalize(dateStr)).getTime();

    return tm;
  }
  
  /** Returns the time of the given row in milliseconds, or -1 if it cannot be read */
  public long getTime(List tokens)
  {
    if(CommonUtil.isEmpty(tokens))
      return -1;

    if(secSince70)
      return CommonUtil.parseLong(getTimeStr(tokens)) * 1000;

    long tm = -1;
    String date = CommonUtil.normalize(getTimeStr(tokens));
    try
    {
      tm = dateTimeFormat.parse(date).getTime();
      if(timeIndex >= 0) // add the time component if separated the date and time 
        tm += readTime((String)tokens.get(timeIndex));
    }
    catch(Exception e)
    {
      e.printStackTrace();
      CommonUtil.log.warning("ImportFormat:getTime() invalid time: " + date);
      tm = -1;
    }
    return tm;
  }
  
  /**
   * In epoch mode a value whose ×1000 would lie in the future is returned as already being
   * milliseconds; otherwise seconds become milliseconds.
   */
  private long readTime(String time)
  {
    time = CommonUtil.clean(time);

    if(CommonUtil.isBlank(time))
      return 0;

    // auto-detect seconds since 1970
    if(secSince70 && CommonUtil.isInteger(time))
    {
      long tmp = CommonUtil.parseLong(time);
      if(tmp * 1000 > System.currentTimeMillis())
        return tmp;
      return tmp * 1000;
    }
    else
    {
      // Colons and dots are removed, so "09:30" becomes "0930" and "9:30:15" becomes "93015". Only
      // hours and minutes are kept. Any length other than 3, 4, 5 or 6 reads as midnight.
      if(time.indexOf(':')>=0)
        time = CommonUtil.replace(time, ":", "");
      if(time.indexOf('.')>=0)
        time = CommonUtil.replace(time, ".", "");
      time = time.toUpperCase();
      boolean am = false;
      boolean pm = false;
      // An AM/PM suffix is removed and applied, e.g. "9:30 PM" becomes "930": hour 9 plus 12 gives
      // 21, returning 77,400,000 ms; 12 AM becomes hour 0.
      if(time.endsWith("M"))
      {
        am = time.endsWith("AM");
        pm = time.endsWith("PM");
        time = time.substring(0, time.length()-2).trim();
      }
      
      int hour = 0;
      int min = 0;
      if(time.length() == 6) {
        hour = CommonUtil.parseInt(time.substring(0, 2));
        min = CommonUtil.parseInt(time.substring(2, 4));
      }
      else if(time.length()==5) {
        hour = CommonUtil.parseInt(time.substring(0, 1));
        min = CommonUtil.parseInt(time.substring(1, 3));
      }
      else if(time.length()==4) {
        hour = CommonUtil.parseInt(time.substring(0, 2));
        min = CommonUtil.parseInt(time.substring(2, 4));
      }
      else if(time.length()==3) {
        hour = CommonUtil.parseInt(time.substring(0, 1));
        min = CommonUtil.parseInt(time.substring(1, 3));
      }
      if(am && hour == 12) hour = 0;
      if(pm && hour < 12) hour += 12;
      return (3600000L * hour) + (60000L * min);
    }
  }
  
  /** Returns the date (or time) column of the given row */
  public String getTimeStr(List tokens)
  {
    // Reads the date column, or the time column when there is none; an empty row yields "".
    if(CommonUtil.isEmpty(tokens))
      return "";

    String tm = (String) tokens.get(dateIndex < 0 ? timeIndex : dateIndex);
    // Without month names, a lowercase l becomes 1 and an uppercase O becomes 0.
    if(!dateLetters)
      tm = CommonUtil.replace(CommonUtil.replace(tm, "l", "1"), "O", "0");
    return tm;
  }

  /**
   * Plain accessors; isRTH returns null when no marker was found and setRTH was never called.
   */
  public String getSymbol() { return symbol; }
  public void setSymbol(String sym) { this.symbol = sym; }
  public String getExchange() { return exchange; }
  public void setExchange(String ex) { this.exchange = ex; }
  public String getName() { return name; }
  public void setName(String n) { this.name = n; }
  public MWInstrument getInstrument() { return instrument; }
  public void setInstrument(MWInstrument i) { this.instrument = i; }
  public int getBarSize() { return barSize; }
  public void setBarSize(int size) { this.barSize = size; }
  public Boolean isRTH() {  return rth; }
  public void setRTH(boolean b) {   this.rth = b;  }
  public File getFile() { return file; }
  public boolean isValidNameFormat() { return validNameFormat; }
  public boolean isMultiSymbol() { return multiSymbol; }
  public char getSeparator() { return separator; }
  public TimeZone getTimeZone() { return timeZone; }
  /**
   * Removes all double and single quotes so quoted numbers parse.
   */
  private static String fixString(String str)
  {
    return CommonUtil.replace(CommonUtil.replace(str, "\"", ""), "'", "");
  }
  
  /** Return the next line, or null if EOF is reached */
  private String nextLine(BufferedReader in) throws IOException
  {
    String line = in.readLine();
    if(line == null) return null;
    while(CommonUtil.isBlank(line))
    {
      line = in.readLine();
      if(line == null) return null;
    }
    return line;
  }
}
