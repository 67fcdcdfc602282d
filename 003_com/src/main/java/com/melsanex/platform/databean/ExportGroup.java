/*
 * Exports historical bars for a configured set of instruments to text files in one directory, with
 * settings read through the Settings key lookups. exportData checks or creates the directory, then
 * calls exportFile for each ExportFile while advancing an optional progress listener. exportFile
 * picks a date format from the data format and bar size, resumes from the time stamp on the last
 * line of an existing file, loads bars from that time, drops the ones already written and any
 * incomplete last bar, and then writes or appends comma or semicolon separated lines.
 */
package com.melsanex.platform.databean;

import bars.Bar2;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.MessageFormatter;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TextParser;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.InstrumentBarLoader;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.component.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class ExportGroup extends Settings {
  public ExportGroup() {
  }

  public ExportGroup(JSONObject json) {
    fromJSON(json);
  }

  public String getName() {return (String) get("name");}
  public File getDirectory() {return (File) get("directory");}
  public TimeZone getTimeZone() {return (TimeZone) get("timeZone");}
  public boolean isRTH() {return is("rth");}
  public Enums.DataFormat getFormat() {return (Enums.DataFormat) get("format");}
  public boolean isAutoExport() {return is("autoExport");}
  public int getExportInterval() {return (Integer) get("exportInterval");}
  public List getFiles() {return (List) get("files");}
  
  public void exportData(ProgressListener pl) throws MWException {
    File dir = getDirectory();
    // With no directory configured, export fails before any file is touched.
    if(dir == null) throw new MWException(ErrorCodes.E_EXPORT_NO_DIRECTORY, getName());
    if(!dir.exists()) {
      // mkdirs may fail silently, so existence is checked again and a failure is reported as an
      // error.
      dir.mkdirs();
      if(!dir.exists()) throw new MWException(ErrorCodes.E_EXPORT_CREATE_DIRECTORY, getName(), dir.getAbsolutePath());
    }
    if(!dir.isDirectory()) throw new MWException(ErrorCodes.E_EXPORT_NOT_A_DIRECTORY, getName(), dir.getAbsolutePath());
    List<ExportFile> files = getFiles();
    // An empty or missing file list makes the export a no-op after the directory checks.
    if(CommonUtil.isEmpty(files)) return;
    for(ExportFile file : files) {
      // The message is set before each file and the progress moves by one after it, so a listener
      // sized to the file count reaches the end after the last file.
      if(pl != null) pl.setMessageAndAdvance(MessageFormatter.format("MSG_EXPORTING_DATA_GROUP", file.getInstrument().getSymbolDisplay(), file.getBarSize()), 0);
      exportFile(file);
      if(pl != null) pl.advanceBy(1);
    }
  }

  public void exportFile(ExportFile file) throws MWException {
    Enums.DataFormat fmt = getFormat();
    MWInstrument instr = file.getInstrument();
    BarSize bs = file.getBarSize();
    SimpleDateFormat df = getDF(fmt, file.getBarSize());
    TimeZone tz = getTimeZone();
    // When the group has no time zone, the platform's effective zone is used; the formatter is
    // only changed if one is found.
    if(tz == null) tz = PlatformSettings.getEffectiveTimeZone();
    if(tz != null) df.setTimeZone(tz);
    File outputFile = new File(getDirectory(), file.getFilename());
    // since = 0 requests the full history; otherwise the file's own start time is used unless the
    // file already has data.
    long since = file.isAll() ? 0 : file.getSince();
    if(file.isDeleteFile() && outputFile.exists()) {
      outputFile.delete();
      // The delete flag is cleared, so only the next export starts a new file and later ones
      // append to it.
      file.setDeleteFile(false);
    }
    boolean append = false;
    // The existing file's last line is parsed for its first field as a time stamp, which becomes the
    // new start time. If it cannot be parsed, the whole range is exported and the file is
    // overwritten, since append stays false.
    if(outputFile.exists()) {
      String line = CommonUtil.readFile(outputFile);
      if(!CommonUtil.isEmpty(line)) {
        line = line.trim();
        // After trimming, lastIndexOf gives -1 for a one-line file, so +1 yields 0 and the whole
        // line is taken.
        line = line.substring(line.lastIndexOf('\n') + 1).trim();
        List<String> fields = TextParser.parseFields(line);
        try {
          since = df.parse(fields.get(0)).getTime();
          append = true;
        } catch(Exception ex) {
          CommonUtil.logger.warning("ExportGroup::exportFile() " + instr.getKey() + " " + bs + " unable to read last time stamp exporting all: " + line);
        }
      }
    }
    BarResult result = InstrumentBarLoader.getBarsByTime2(new SeriesRequest(null, instr, bs, isRTH()), since, AccountService.getInstance());
    // Blocks until the bar request finishes, so the rest of the export runs with the loaded data.
    result.await();
    List<Bar2> data = result.getBars();
    if(CommonUtil.isEmpty(data)) {
      CommonUtil.logger.warning("ExportGroup::exportFile() no data available for: " + instr.getKey() + " " + bs);
      return;
    }
    if(append) {
      // Bars are dropped until one is later than the last written stamp. NINJA_TRADER_END files
      // hold end times, so they are compared by end time. For example, with since = 1000 a bar at
      // 1000 is dropped and a bar at 1060 is kept.
      while(!data.isEmpty()) {
        long t = fmt == Enums.DataFormat.NINJA_TRADER_END ? data.get(0).getEndTime() : data.get(0).getStartTime();
        if(t > since) break;
        data.remove(0);
      }
      if(CommonUtil.isEmpty(data)) return;
    }
    // An incomplete last bar is left out; its time stays above the file's last stamp, so a later
    // export writes it once it is complete.
    if(!data.get(data.size()-1).isComplete()) data.remove(data.size()-1); // Remove last bar if not complete
    try {
      PrintWriter out = new PrintWriter(new FileWriter(outputFile, append));
      // The CSV formats use commas and the NinjaTrader formats use semicolons. Only
      // NINJA_TRADER_END stamps each line with the bar end time, and prices are rounded by the
      // instrument.
      switch(fmt) {
        case CSV1:
        case CSV2:
          for(Bar2 bar : data) {
            out.println(df.format(bar.getStartTime()) + "," + instr.round(bar.getOpen()) + "," + instr.round(bar.getHigh()) + "," + instr.round(bar.getLow()) + "," + instr.round(bar.getClose())
              + "," + bar.getVolume());
          }
          break;
        case NINJA_TRADER_START:
          for(Bar2 bar : data) {
            out.println(df.format(bar.getStartTime()) + ";" + instr.round(bar.getOpen()) + ";" + instr.round(bar.getHigh()) + ";" + instr.round(bar.getLow()) + ";" + instr.round(bar.getClose())
              + ";" + bar.getVolume());
          }
          break;
        case NINJA_TRADER_END:
          for(Bar2 bar : data) {
            out.println(df.format(bar.getEndTime()) + ";" + instr.round(bar.getOpen()) + ";" + instr.round(bar.getHigh()) + ";" + instr.round(bar.getLow()) + ";" + instr.round(bar.getClose())
              + ";" + bar.getVolume());
          }
          break;
      }
      out.flush();
      out.close();
      CommonUtil.logger.info("ExportGroup::exportFile() exported: " + data.size() + " records to: " + file.getFilename());
    } catch(Exception ex) {
      ex.printStackTrace();
      // Any write failure is reported with the output path and the underlying message.
      throw new MWException(ErrorCodes.E_EXPORT_WRITE_DATA, outputFile.getAbsolutePath(), ex.getMessage());
    }
  }
  
  /**
   * A new formatter is built on every call, so the time zone set in exportFile applies only to
   * that export. CSV2 puts the day first with slashes; every other format uses compact year-first
   * digits, with the time added for intraday bar sizes.
   */
  private static SimpleDateFormat getDF(Enums.DataFormat fmt, BarSize bs) {
    switch(fmt) {
      case CSV2: 
        return bs.isIntraday() ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss") : new SimpleDateFormat("dd/MM/yyyy");
      case CSV1:
      case NINJA_TRADER_START:
      case NINJA_TRADER_END:
      default:
        return bs.isIntraday() ? new SimpleDateFormat("yyyyMMdd HHmmss") : new SimpleDateFormat("yyyyMMdd");
    }
  }
  
  @Override
  protected Settings.Definition getDefinition() {
    return def;
  }

  private static Settings.Definition def = new TickRecord();
}
