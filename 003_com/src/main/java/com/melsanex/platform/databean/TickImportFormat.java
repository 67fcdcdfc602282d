/*
 * Infers the column layout, separator and timestamp pattern of a delimited tick-data file, then
 * reads fields from each tokenized row with that layout. detectFormat must run first: it samples
 * the header or early data rows to set the column index fields, the separator and the
 * SimpleDateFormat that tokenize, getTimeStr and getTime rely on. Columns come from header names
 * when present, otherwise from the shape of the values in one data row. Up to 101 timestamp
 * samples then choose a date pattern through detectDateFormat and decide whether rows run in
 * ascending time order.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

public class TickImportFormat
{

  /**
   * The instrument later decides whether two unlabelled decimal columns are read as a bid/ask
   * pair; a non-null time zone is applied to the detected date format.
   */
  public TickImportFormat(MWInstrument inst, TimeZone tz)
  {
    this.instrument=inst;
    timeZone=tz;
  }
  
  /**
   * Throws MWException when no usable data line exists or no date pattern fits; any other
   * exception is printed and wrapped as E_IMPORT_DETECT_FORMAT.
   */
  public void detectFormat(File f) throws MWException
  {
    try
    {
      file=f;
      // Clears results from any earlier detection so a reused instance keeps no old column
      // indexes; trimNs is reset so the sub-millisecond trimming choice is made again from this
      // file.
      dateTimeFormat=null;
      validNameFormat=false;
      timeIndex=dateIndex=volumeIndex=priceIndex=bidIndex=askIndex=-1;
      trimNs=null;
      trimLength=0;
      
      String fname=f.getName().toUpperCase();
      
      // Step 1: Pull the first line from the file
      separator=',';
      ignoreEmpty=false;
      BufferedReader reader=new BufferedReader(new FileReader(f));
      String line=reader.readLine();
      // Skips blank lines before the first content; a null line ends the loop because null is not
      // equal to the empty string.
      while(CommonUtil.isEqual((Object)line, (Object)""))
        line=reader.readLine();
      // A first line without a comma is treated as a non-data line and replaced by the next one,
      // checked only once.
      if(line!=null && line.indexOf(',')<0)
        line=reader.readLine();
      
      // Files named .CSV or .TXT must have a comma on the chosen line; other extensions pass this
      // test without one.
      if(line==null || ((fname.endsWith(".CSV") || fname.endsWith(".TXT")) && line.indexOf(',')<0))
      {
        reader.close();
        throw new MWException(Messages.get("E_CSV_NOT_CSV_FILE")); // Error, not a CSV file
      }
      
      // PRN files without commas are split on spaces, and ignoreEmpty is handed to
      // CommonUtil.tokenize for every later row.
      if(fname.endsWith(".PRN") && line.indexOf(',')<0)
      {
        separator=' ';
        ignoreEmpty=true;
      }
      
      String name=fname;
      if(name.indexOf('.')>0)
        name=name.substring(0, name.lastIndexOf('.'));
      if(name.indexOf('-')>=0)
      {
        List<String> items=CommonUtil.split(name, '-');
        // The name pattern is checked, but any file name is accepted
        if(items.size()==3 && items.get(1).length()==4 && CommonUtil.isDigits(items.get(1)) && items.get(2).length()==2 && CommonUtil.isDigits(items.get(2))) {}
      }
      // validNameFormat is true for every file that reaches this point, whatever its name.
      validNameFormat=true;
      
      // Step 2: See if we also have the header line
      List<String> toks=tokenize(line);
      // The header test is a case-insensitive substring match on the whole line, so any line
      // containing DATE counts as a header.
      if(line.toUpperCase().indexOf("DTYYYYMMDD")>=0 || line.toUpperCase().indexOf("DATE")>=0) // Check first line for header
      {
        // INC VOL always takes the volume column, while VOL only fills it when none is set yet, so
        // INC VOL wins whichever comes first; unknown names leave their index at -1.
        for(int i=0; i<toks.size(); i++)
        {
          String txt=toks.get(i);
          // Quotes are stripped so quoted names such as "TIME" still match.
          txt=CommonUtil.replace(CommonUtil.replace(txt, "\"", ""), "'", "");
          // The name compared here is spelt DTYYYYMMDD, the same spelling searched for in the
          // header test above.
          if(CommonUtil.equalsIgnoreCase(txt, "DATE") || CommonUtil.equalsIgnoreCase(txt, "DTYYYYMMDD"))
            dateIndex=i;
          else if(CommonUtil.equalsIgnoreCase(txt, "TIME"))
            timeIndex=i;
          else if(CommonUtil.equalsIgnoreCase(txt, "PRICE"))
            priceIndex=i;
          else if(CommonUtil.equalsIgnoreCase(txt, "INC VOL"))
            volumeIndex=i;
          else if(CommonUtil.equalsIgnoreCase(txt, "VOL") && volumeIndex<0)
            volumeIndex=i;
          else if(CommonUtil.equalsIgnoreCase(txt, "BID"))
            bidIndex=i;
          else if(CommonUtil.equalsIgnoreCase(txt, "ASK"))
            askIndex=i;
        }

        // Consume the NEXT line of data
        toks=tokenize(reader.readLine());
      }
      
      // Step 3 -- Figure out the date field
      if(dateIndex<0)
      {
        // Read the next line
        toks=tokenize(reader.readLine());
        
        // See if we can find the date field -- simple matching works
        dateIndex=-1;
        // The guess uses one more line read here; the date column is the first token
        // CommonUtil.parseDate accepts.
        for(int i=0; i<toks.size(); i++)
        {
          if(CommonUtil.parseDate(toks.get(i))!=null)
          {
            dateIndex=i;
            break;
          }
        }
        
        // Next find the time field - just looking for ':'
        timeIndex=-1;
        // The time column is the first other token 4 to 12 characters long with a ':' after its
        // first character, such as 09:30:15.
        for(int i=0; i<toks.size(); i++)
        {
          if(i==dateIndex) continue;
          String tmp=toks.get(i);
          if(tmp.length()<4 || tmp.length()>12) continue;
          if(tmp.indexOf(':')>0)
          {
            timeIndex=i;
            break;
          }
        }

        // Next find the volume field -- must be a whole number, preferably > 0
        volumeIndex=-1;
        // A digits-only column is recorded at once but the search goes on past zero values, so
        // tokens 0 then 25 pick the 25 column; if all are zero, the last such column stays.
        for(int i=0; i<toks.size(); i++)
        {
          if(i==dateIndex || i==timeIndex) continue;
          if(CommonUtil.isDigits(toks.get(i)))
          {
            volumeIndex=i;
            int t=CommonUtil.parseInt(toks.get(i));
            if(t>0) break;
          }
        }
        
        // Finally the prices..
        double val1=0, val2=0, val3=0;
        // Decimals containing '.' fill price, bid and ask in order of appearance. A value of 0.0
        // fills no slot, so the next decimal can take the same slot. For 1.2345, 1.2347 the first
        // column is price, the second bid, and ask stays -1.
        for(int i=0; i<toks.size(); i++)
        {
          if(i==dateIndex || i==volumeIndex || i==timeIndex) continue;
          String str=toks.get(i);
          if(str.indexOf('.')<0) continue;
          if(!CommonUtil.isDecimal(str)) continue;
          double val=CommonUtil.parseDouble(str);
          if(val1==0.0)
          {
            val1=val;
            priceIndex=i;
          }
          else if(val2==0)
          {
            val2=val;
            bidIndex=i;
          }
          else if(val3==0)
          {
            val3=val;
            askIndex=i;
          }
        }
        
        // For cash or CFD instruments two decimals are read as a quote pair: with 1.2345 then
        // 1.2347, val1<=val2, so ask moves to the second column, bid to the first, and price is
        // cleared.
        if((instrument.isCash() || instrument.isCFD()) && askIndex<0 && bidIndex>0)
        {
          // OK, this is probably a Forex feed..  The larger value is the ask, the smaller (or equal) is the bid.
          if(val1<=val2)
          {
            askIndex=bidIndex;
            bidIndex=priceIndex;
          }
          else
            askIndex=priceIndex;
          priceIndex=-1;
        }
        else if(askIndex<0 && bidIndex>0)
          bidIndex=-1; // Don't allow bid to mess us up
        else if(askIndex>0 && val2>val3)
        {
          // OK, we probably do have a bid/ask, but they are flipped
          int tmp=askIndex;
          // With three decimals where the second exceeds the third, the two indexes swap so the
          // bid column holds the lower value.
          askIndex=bidIndex;
          bidIndex=tmp;
        }
      }

      // Read the next line and try to detect the date format
      line=reader.readLine();
      // Format sampling starts on the line after the one used for column guessing; a file with no
      // further line is rejected.
      if(line==null)
      {
        CommonUtil.log.warning("ImportFormat::detectFormat() no data");
        reader.close();
        throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
      }
      toks=tokenize(line);

      // Detect the time format by loading a bunch of data first.
      ArrayList<String> data=new ArrayList<>();
      data.add(getTimeStr(toks));
      for(int i=0; i<100; i++) // Read up to 100 more lines to check format
      {
        line=reader.readLine();
        if(line==null) break;
        toks=tokenize(line);
        data.add(getTimeStr(toks));
      }
      reader.close();
      
      // Now detect the timestamp format
      dateTimeFormat=detectDateFormat(data);
      if(dateTimeFormat==null)
      {
        CommonUtil.log.warning("ImportFormat::detectFormat() Invalid date format: "+toks.get(dateIndex));
        throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_DATE_FORMAT, toks.get(dateIndex));
      }

      // Set after detection so parseTime and the ascending check below both use this zone.
      if(timeZone!=null)
        dateTimeFormat.setTimeZone(timeZone);
      
      // Detect ascending/descending.  Detect FIRST change in time either up or down..
      long last=-1;
      // The first pair of parseable samples with different times decides the order; unparseable
      // samples (-1) are skipped, and if all times are equal ascending keeps its current value,
      // true on a new instance.
      for(String dateStr : data)
      {
        long t=parseTime(dateStr);
        if(t==-1) continue;
        if(last==-1){last=t; continue;}
        if(last<t)
        {
          ascending=true;
          break;
        }
        else if(last>t)
        {
          ascending=false;
          break;
        }
      }
      
      CommonUtil.log.info("TickImportFormat() dataTimeFormat: "+dateTimeFormat.toPattern()+" ascending: "+ascending);
      }
      catch(MWException me)
      {
        // MWExceptions already carry a specific code and pass through unchanged; only other
        // exceptions are wrapped.
        throw me;
      }
      catch(Exception e)
      {
        e.printStackTrace();
        throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, e.getMessage());
      }
    }
    //
    // Convenience methods to retrieve the important bits of data we need to import tick data.
    //
    public float getPrice(List toks)
    {
      // A missing column or short row gives 0; a non-numeric field makes Float.valueOf throw
      // NumberFormatException.
      if(priceIndex>=0 && priceIndex<toks.size()) return Float.valueOf((String)toks.get(priceIndex));
      return 0;
    }
    public void setPriceIndex(int index) {priceIndex=index;}
    
    public float getBid(List toks)
    {
      // Any "<<" marker is removed from bid and ask fields before parsing.
      if(bidIndex>=0 && bidIndex<toks.size()) return Float.valueOf(CommonUtil.remove((String)toks.get(bidIndex), "<<"));
      return 0;
    }
    public void setBidIndex(int index) {bidIndex=index;}
    public int getBidSize(List toks)
    {
      // Bid and ask size indexes are only set through their setters; detectFormat never assigns
      // them, so these return 0 unless a caller does.
      if(bidSizeIndex>=0 && bidSizeIndex<toks.size()) return Integer.valueOf((String)toks.get(bidSizeIndex));
      return 0;
    }
    public void setBidSizeIndex(int index) {bidSizeIndex=index;}

    public float getAsk(List toks)
    {
      if(askIndex>=0 && askIndex<toks.size()) return Float.valueOf(CommonUtil.remove((String)toks.get(askIndex), "<<"));
      return 0;
    }
    public void setAskIndex(int index) {askIndex=index;}
    public int getAskSize(List toks)
    {
      if(askSizeIndex>=0 && askSizeIndex<toks.size()) return Integer.valueOf((String)toks.get(askSizeIndex));
      return 0;
    }
    public void setAskSizeIndex(int index) {askSizeIndex=index;}

    public int getVolume(List toks)
    {
      if(volumeIndex>=0 && volumeIndex<toks.size()) return Integer.valueOf((String)toks.get(volumeIndex));
      return 0;
    }
    public void setVolumeIndex(int index) {volumeIndex=index;}
    
    public List tokenize(String line)
    {
      // Uses the separator and empty-token flag chosen by detectFormat, so rows should be split by
      // the instance that detected the format.
      return CommonUtil.tokenize(line, separator, ignoreEmpty);
    }
    
    public long getTime(List toks)
    {
      // Returns -1 for a null or empty row and for a timestamp that fails to parse; otherwise
      // milliseconds from Date.getTime.
      if(CommonUtil.isEmpty((Collection)toks)) return -1;
      return parseTime(getTimeStr(toks));
    }
    
    private long parseTime(String str)
    {
      if(CommonUtil.isNullOrEmpty(str)) return -1;
      long time=-1;
      // Separators are removed to match the separator-free patterns from detectDateFormat;
      // dateTimeFormat must already be set by detectFormat.
      str=CommonUtil.removeSeparators(str);
      if(CommonUtil.isNullOrEmpty(str)) return -1;
      try
      {
        time=dateTimeFormat.parse(str).getTime();
      }
      catch(Exception e)
      {
        CommonUtil.log.warning("parseTime() invalid time: "+str);
      }
      return time;
    }
    /**
     * trimNs is null until getTimeStr first runs after a detection, then caches whether to cut
     * sub-millisecond digits; trimLength is the count of characters kept.
     */
    private Boolean trimNs=null;
    private int trimLength=0;
    public String getTimeStr(List toks)
    {
      if(CommonUtil.isEmpty((Collection)toks)) return "";
      // dateIndex must be set; the time column, when present, is appended after one space.
      String str = (String)toks.get(dateIndex);
      if(timeIndex>=0) str+=" "+toks.get(timeIndex);

      // OK, a hack, if the time has more than 3 fractional digits (micro/nanoseconds),
      // we will trim it down to milliseconds.
      if(trimNs==null)
      {
        // Counts the characters after the last '.'; 4 to 9 digits means micro- or nanoseconds.
        // With '.' at index 17 and six digits after it, trimLength is 21, keeping three fractional
        // digits.
        int idx=str.lastIndexOf('.');
        int len=str.length()-idx-1;
        if(len>3 && len<10)
        {
          if(CommonUtil.isDigits(str.substring(idx+1)))
          {
            trimNs = true;
            trimLength=idx+4;
          }
        }
        if(trimNs==null) trimNs=false;
      }
      // The length found on the first string cuts every later string longer than it.
      if(trimNs && str.length()>trimLength)
        str=str.substring(0, trimLength);

      return str;
    }
    private MWInstrument instrument;
    public MWInstrument getInstrument()
    {
      return instrument;
    }
    public void setInstrument(MWInstrument inst)
    {
      instrument=inst;
    }
    private File file;
    public File getFile(){return file;}
    private boolean validNameFormat=false;
    public boolean isValidNameFormat(){return validNameFormat;}
    /**
     * Comma by default; detectFormat switches to a space only for PRN files without commas.
     */
    private char separator=',';
    private boolean ignoreEmpty=false;
    public char getSeparator(){return separator;}
    private TimeZone timeZone;
    public TimeZone getTimeZone(){return timeZone;}
    private boolean ascending=true;
    public boolean isAscending(){return ascending;}

    // Detect date format for a list of time strings
    public static SimpleDateFormat detectDateFormat(List list)
    {
      // The list must hold at least one string since dates[0] is read; detectFormat always passes
      // one or more.
      String[] dates=new String[list.size()];
      for(int i=0; i<list.size(); i++)
        dates[i]=CommonUtil.removeSeparators((String)list.get(i));
      
      // Figure out the date time format.  Try various formats until we get one
      // that matches the dates.
      SimpleDateFormat dateTimeFormat=null;
      // Only the first sample chooses the pattern group; each candidate is checked against the
      // whole array with CommonUtil.matchesFormat, and the first match is used, so earlier
      // patterns win ambiguous data.
      String date=dates[0];
      if(CommonUtil.isDigits(date))
      {
        // Formats: yyyyMMddHHmm yyyyMMddHHmmss yyyyMMddHHmmssSSS
        if(date.length()>14)
        {
          if(CommonUtil.matchesFormat(dates, "yyyyMMddHHmmssSSS"))
            dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS"); // yyyyMMddHHmmssSSS
          else if(CommonUtil.matchesFormat(dates, "ddMMyyyyHHmmssSSS"))
            dateTimeFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
          else if(CommonUtil.matchesFormat(dates, "MMddyyyyHHmmssSSS"))
            dateTimeFormat = new SimpleDateFormat("MMddyyyyHHmmssSSS");
        }
        else if(date.length()>8)
        {
               // A 12-digit sample could fit both yyMMddHHmmss and yyyyMMddHHmm; the
               // second-resolution patterns are listed first, so yyMMddHHmmss is tried first.
               if(CommonUtil.matchesFormat(dates, "yyyyMMddHHmmss"))
                dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss"); // yyyyMMddHHmmss
          else if(CommonUtil.matchesFormat(dates, "ddMMyyyyHHmmss"))
            dateTimeFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
          else if(CommonUtil.matchesFormat(dates, "yyMMddHHmmss"))
            dateTimeFormat = new SimpleDateFormat("yyMMddHHmmss"); // yyMMddHHmmss
          else if(CommonUtil.matchesFormat(dates, "ddMMyyHHmmss"))
            dateTimeFormat = new SimpleDateFormat("ddMMyyHHmmss");
          else if(CommonUtil.matchesFormat(dates, "MMddyyyyHHmmss"))
            dateTimeFormat = new SimpleDateFormat("MMddyyyyHHmmss");
          else if(CommonUtil.matchesFormat(dates, "yyyyMMddHHmm"))
            dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmm"); // yyyyMMddHHmm
          else if(CommonUtil.matchesFormat(dates, "ddMMyyyyHHmm"))
            dateTimeFormat = new SimpleDateFormat("ddMMyyyyHHmm");
          else if(CommonUtil.matchesFormat(dates, "MMddyyyyHHmm"))
            dateTimeFormat = new SimpleDateFormat("MMddyyyyHHmm");
        }
        else return null; // We don't want to detect check of 8 digit numbers as these could be wrong...
      }
      else if(date.length()>9)
      {
        // Formats: yyyy-MMM-dd HH:mm:ss yyyy-MMM-dd HH:mm:ss SSS
             if(CommonUtil.matchesFormat(dates, "ddMMMyyyyHHmmss"))    dateTimeFormat = new SimpleDateFormat("ddMMMyyyyHHmmss");
        else if(CommonUtil.matchesFormat(dates, "yyyyMMMddHHmmss"))    dateTimeFormat = new SimpleDateFormat("yyyyMMMddHHmmss"); // yyyy-MMM-dd HH:mm:ss
        else if(CommonUtil.matchesFormat(dates, "MMMddyyyyHHmmss"))    dateTimeFormat = new SimpleDateFormat("MMMddyyyyHHmmss"); // MMM-dd-yyyy HH:mm:ss
        else if(CommonUtil.matchesFormat(dates, "ddMMMyyHHmmss"))      dateTimeFormat = new SimpleDateFormat("ddMMMyyHHmmss");
        else if(CommonUtil.matchesFormat(dates, "yyMMMddHHmmss"))      dateTimeFormat = new SimpleDateFormat("yyMMMddHHmmss");
        else if(CommonUtil.matchesFormat(dates, "MMMddyyHHmmss"))      dateTimeFormat = new SimpleDateFormat("MMMddyyHHmmss");
        else if(CommonUtil.matchesFormat(dates, "ddMMMyyyyHHmmssSSS")) dateTimeFormat = new SimpleDateFormat("ddMMMyyyyHHmmssSSS");
        else if(CommonUtil.matchesFormat(dates, "yyyyMMMddHHmmssSSS")) dateTimeFormat = new SimpleDateFormat("yyyyMMMddHHmmssSSS");
        else if(CommonUtil.matchesFormat(dates, "MMMddyyyyHHmmssSSS")) dateTimeFormat = new SimpleDateFormat("MMMddyyyyHHmmssSSS"); // MMM-dd-yyyy HH:mm:ss.SSS
        else if(CommonUtil.matchesFormat(dates, "ddMMMyyHHmmssSSS"))   dateTimeFormat = new SimpleDateFormat("ddMMMyyHHmmssSSS");
        else if(CommonUtil.matchesFormat(dates, "yyMMMddHHmmssSSS"))   dateTimeFormat = new SimpleDateFormat("yyMMMddHHmmssSSS");
        else if(CommonUtil.matchesFormat(dates, "MMMddyyHHmmssSSS"))   dateTimeFormat = new SimpleDateFormat("MMMddyyHHmmssSSS");
      }
      // Null when the first sample is 8 digits or fewer, a non-digit string of 9 characters or
      // fewer, or when no pattern matches.
      return dateTimeFormat;
    }
    /**
     * -1 marks an absent column; each getter returns 0 for it.
     */
    private int priceIndex=-1;
    private int bidIndex=-1;
    private int bidSizeIndex=-1;
    private int askIndex=-1;
    private int askSizeIndex=-1;
    private int volumeIndex=-1;
    private int dateIndex=-1;
    private int timeIndex=-1;
    /**
     * Null until detectFormat succeeds; parseTime needs it.
     */
    private SimpleDateFormat dateTimeFormat;
  }
