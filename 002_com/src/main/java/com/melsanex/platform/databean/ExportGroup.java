/*
 * Describes a named group of exports that share a target directory, time zone, regular-hours flag
 * and output format, and writes each of its ExportFile entries to disk. exportData checks or
 * creates the directory, then calls exportFile for each entry in list order, reporting progress as
 * it goes. exportFile resumes an existing file by reading its last time stamp with the same date
 * format it writes, fetches bars from that point up to the service's current time, and appends
 * only newer, complete bars. The date pattern comes from getDF and depends on the format and on
 * whether the bar size is intraday.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.HistoryLoader;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.ui.component.ProgressListener;
import app.bars.Bar2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Data bean for exporting data
 */
public class ExportGroup extends Settings
{
  public ExportGroup()
  {
  }

  public ExportGroup(JSONObject json)
  {
    fromJSON(json);
  }

  public String getName() { return (String)get("name"); }

  public File getDirectory() { return (File)get("directory"); }
  
  public TimeZone getTimeZone() { return (TimeZone)get("timeZone"); }

  public boolean isRTH() { return is("rth"); }
  
  public Enums.DataFormat getFormat() { return (Enums.DataFormat)get("format"); }
  public boolean isAutoExport() { return is("autoExport"); }

  public int getExportInterval() { return (Integer)get("exportInterval"); }
  
  @SuppressWarnings("unchecked")
  public List<ExportFile> getFiles() { return (List<ExportFile>)get("files"); }
  
  /**
   * Throws if the directory is unset, cannot be created or is not a directory. An exception from
   * any file stops the loop, so later files in the list are not exported.
   */
  public void exportData(ProgressListener progress) throws MWException
  {
    File dir = getDirectory();
    if (dir == null) throw new MWException(ErrorCodes.E_EXPORT_NO_DIRECTORY, getName());
    if (!dir.exists())
    {
      // The result of mkdirs is not used; whether the directory now exists is checked again
      // instead.
      dir.mkdirs();
      if (!dir.exists()) throw new MWException(ErrorCodes.E_EXPORT_CREATE_DIRECTORY, getName(), dir.getAbsolutePath());
    }
    if (!dir.isDirectory()) throw new MWException(ErrorCodes.E_EXPORT_NOT_A_DIRECTORY, getName(), dir.getAbsolutePath());
    List<ExportFile> files = getFiles();
    // A group with no files succeeds without doing anything, once the directory checks have
    // passed.
    if (Util.isEmpty(files)) return;
    for(ExportFile ef : files)
    {
      if (progress != null)
      {
        String msg = ChartUtil.format("MSG_EXPORTING_DATA_GROUP", ef.getInstrument().getSymbolDisplay(), ef.getBarSize());
        progress.setMessageProgress(msg, 0.0);
      }
      exportFile(ef);
      if (progress != null) progress.setMaximum(1.0);
    }
  }
  
  /**
   * Writes one file: it deletes the file first if the delete flag is set, otherwise it resumes
   * after the last time stamp found in the file, then writes one line per bar in the group's
   * format.
   */
  public void exportFile(ExportFile ef) throws MWException
  {
    Enums.DataFormat df = getFormat();
    MWInstrument instr = ef.getInstrument();
    BarSize barSize = ef.getBarSize();
    SimpleDateFormat dateFormat = getDF(df, ef.getBarSize());
    TimeZone tz = getTimeZone();
    if (tz == null) tz = AppConfig.getEffectiveTimeZone();
    // Falls back to the application's effective zone; if that is also null the formatter keeps the
    // JVM's default zone. Parsing and writing share this formatter, so changing the zone between
    // runs shifts the resume point.
    if (tz != null) dateFormat.setTimeZone(tz);
    File f = new File(getDirectory(), ef.getFilename());
    // The "all" option starts from time 0 and ignores the configured since value.
    long since = ef.isAll() ? 0 : ef.getSince();
    // The delete flag is cleared after deleting, so the file is rebuilt once and later runs append
    // to it again.
    if (ef.isDeleteFile() && f.exists())
    {
      f.delete();
      ef.setDeleteFile(false);
    }
    boolean append = false;
    // The first field of the last line is parsed as the resume time. If parsing fails, append
    // stays false and the file is written again from the start time chosen above.
    if (f.exists())
    {
      String line = Util.readLastLine(f);
      if (!Util.isEmpty(line))
      {
        List<String> fields = CsvUtil.splitFields(line);
        try
        {
          since = dateFormat.parse(fields.get(0)).getTime();
          append = true;
        }
        catch(Exception ex)
        {
          Util.log.warning("ExportGroup::exportFile() "+instr.getKey()+" "+barSize+" unable to read last time stamp exporting all: "+line);
        }
      }
    }
    // Fetches bars whose times lie between since and the service's current time, honouring the
    // group's regular-hours setting.
    ServiceListResult result = HistoryLoader.getBarsByTime2(new BarRequest(null, instr, barSize, isRTH()), since, ServiceManager.getCurrentTime());
    List<Bar2> bars = result.getItems();
    if (Util.isEmpty(bars)) 
    {
      Util.log.warning("ExportGroup::exportFile() no data available for: "+instr.getKey()+" "+barSize);
      return;
    }
    // In append mode, bars are dropped until the first bar's time is after the last written stamp.
    // NINJA_TRADER_END compares end times because that is the time it writes. For example, if the
    // last stamp is T, a bar stamped T is skipped and the next bar is written first.
    if (append) 
    {
      while(!bars.isEmpty() && (df == Enums.DataFormat.NINJA_TRADER_END ? bars.get(0).getEndTime() : bars.get(0).getStartTime()) <= since) bars.remove(0);
      if (Util.isEmpty(bars)) return;
    }
    // An unfinished last bar is left out, so each written line holds final values, and the next
    // run resumes after the last complete bar.
    if (!bars.get(bars.size()-1).isComplete()) bars.remove(bars.size()-1);
    try
    {
      // FileWriter in append mode adds to the end of the file; otherwise it truncates the file or
      // creates it.
      PrintWriter pw = new PrintWriter(new FileWriter(f, append));

      // The NinjaTrader formats separate fields with semicolons and stamp either the bar's end or
      // its start; CSV1 and CSV2 use commas and differ only in the date pattern from getDF.
      switch(df)
      {
        case NINJA_TRADER_END:
          for(Bar2 bar : bars)
            pw.println(dateFormat.format(bar.getEndTime())+";"+instr.round(bar.getOpen())+";"+instr.round(bar.getHigh())+";"+instr.round(bar.getLow())+";"+instr.round(bar.getClose())+";"+bar.getVolume());
          break;
        case NINJA_TRADER_START:
          for(Bar2 bar : bars)
            pw.println(dateFormat.format(bar.getStartTime())+";"+instr.round(bar.getOpen())+";"+instr.round(bar.getHigh())+";"+instr.round(bar.getLow())+";"+instr.round(bar.getClose())+";"+bar.getVolume());
          break;
        case CSV1:
        case CSV2:
          for(Bar2 bar : bars)
            pw.println(dateFormat.format(bar.getStartTime())+","+instr.round(bar.getOpen())+","+instr.round(bar.getHigh())+","+instr.round(bar.getLow())+","+instr.round(bar.getClose())+","+bar.getVolume());
          break;
      }
      pw.flush();
      pw.close();
      Util.log.info("ExportGroup::exportFile() exported: "+bars.size()+" records to: "+ef.getFilename());
    }
    catch(Exception ex) 
    {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_EXPORT_WRITE_DATA, f.getAbsolutePath(), ex.getMessage());
    }
  }

  /**
   * Intraday bar sizes get a date and time; other bar sizes get the date only. CSV2 uses
   * day/month/year with separators, while CSV1 and every other format use compact year-month-day.
   */
  private static SimpleDateFormat getDF(Enums.DataFormat df, BarSize barSize)
  {
    switch(df)
    {
      case CSV1:                   
        if (barSize.isIntraday()) return new SimpleDateFormat("yyyyMMdd HHmmss");
        return new SimpleDateFormat("yyyyMMdd");
      case CSV2:                   
        if (barSize.isIntraday()) return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return new SimpleDateFormat("dd/MM/yyyy");
      default:
        if (barSize.isIntraday()) return new SimpleDateFormat("yyyyMMdd HHmmss");
        return new SimpleDateFormat("yyyyMMdd");
    }
  }

  @Override
  protected Settings.Definition getDefinition() { return definition; }
  private static Settings.Definition definition = new ExportDefinition();
}
