/*
 * Builds a three-sheet Excel workbook from an execution report and saves it to a path the user
 * picks in a small dialog. The constructor proposes a default path in the remembered export
 * directory, or the desktop, and wires Browse and OK. OK calls exportExecutionReport, which fills
 * a metrics sheet with a summary header and one row per metric. It then adds a trades sheet and an
 * executions sheet, each with columns from the shared column lists, and writes the file last. A
 * failed export leaves the dialog open; success closes it.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Columns.StrategyMetrics;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StrategyMetric;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.ui.strategy_analysis.ExecutionBean;

import java.io.File;
import java.io.FileOutputStream;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import lombok.SneakyThrows;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExecutionReportExportDialog extends ValidatedDialog {

  /**
   * report supplies all exported data. When Util.isEmpty reports baseName empty, the strategy name
   * from the report's model is used instead as the prefix of the default file name.
   */
  public ExecutionReportExportDialog(BTExecutionReport report, String baseName) {
    super(UIUtil.getMainWindow());
    setTitle(format3("TITLE_EXPORT_EXEC_REPORT"));
    setTopMessage("MSG_EXPORT_EXEC_REPORT", 475);
    setIcon(Enums.Icon.EXPORT_EXCEL);
    setBottomButtons(createDefaultOkButton(), createDefaultCancelButton());

    Button browseButton = createButton("BTN_BROWSE");

    TextField fileTextField = createTextField("", 400, false);
    // The path only changes through the file chooser; clicking the field opens it just as Browse
    // does.
    fileTextField.setEditable(false);
    fileTextField.setOnMouseClicked(e -> browseButton.fire());
    File dir = AppConfig.getExportDirectory();
    // Falls back to the desktop when no export directory was saved or the saved one no longer
    // exists.
    if(dir == null || !dir.exists()) dir = Util.getDesktopDirectory();
    if(Util.isEmpty(baseName)) baseName = report.getAnalysis().getModel().getStudyInfo().getName();
    // Any ':' in the formatted timestamp becomes '-', since colons are not allowed in Windows file
    // names; the .xls suffix matches the HSSF format written on export.
    String fileName = baseName + " " + Util.replace(Util.formatMMMDDHH(System.currentTimeMillis()), ":", "-") + ".xls";
    fileTextField.setText(new File(dir, fileName).getAbsolutePath());

    HBox fileBox = createHBox(createLabel("LBL_FILE"), fileTextField, browseButton);
    fileBox.setPadding(insets(5));
    setCenterNode(fileBox);

    browseButton.setOnAction(e -> {
      File file = new File(fileTextField.getText());
      FileChooser fileChooser = new FileChooser();
      // The chooser opens in the folder of the path currently shown and proposes its file name.
      fileChooser.setInitialDirectory(file.getParentFile());
      fileChooser.setTitle(format3("TITLE_CHOOSE_DATA_FILE"));
      fileChooser.getExtensionFilters().add(new ExtensionFilter(format3("MSG_XLS_FILES"), "*.xls", "*.XLS"));
      fileChooser.setInitialFileName(file.getName());
      File selectedFile = fileChooser.showSaveDialog(this);

      // Selected cancel
      if(selectedFile == null) {
        return;
      }
      // Only a confirmed choice updates the remembered export directory, so later exports from any
      // dialog start there.
      AppConfig.setExportDirectory(selectedFile.getParentFile());
      fileTextField.setText(selectedFile.getAbsolutePath());
    });

    // Export failures are printed and shown to the user, and the dialog stays open so another
    // path can be tried.
    okButton.setOnAction(e -> {
      File file = new File(fileTextField.getText());
      try {
        exportExecutionReport(file, report);
      }
      catch(Exception ex) {
        ex.printStackTrace();
        showErrorMessage("TITLE_E_EXPORT_DATA", ex.toString());
        return;
      }
      forceClose(false);
    });
  }

  @SneakyThrows
  private void exportExecutionReport(File file, BTExecutionReport report) {
    StrategyAnalysis a = report.getAnalysis();
    DataSettings ds = a.getDataSettings();
    String strategyName = a.getModel().getStudyInfo().getName();
    String barSize = ds.getBarSize().toString();
    // Bar data other than PRICE is appended to the bar size in parentheses.
    if(ds.getBarData() != BarData.PRICE) barSize+=" ("+ds.getBarData()+")";

    // HSSF writes the binary .xls format, which allows at most 65,536 rows per sheet.
    HSSFWorkbook wb = new HSSFWorkbook();

    Row row;
    Sheet sheet = wb.createSheet(format3("LBL_METRICS"));
    int rowIdx = 0;
    CellStyle style = null;
    Font font = null;
    // Widths are in 1/256ths of a character, so 15*256 is about 15 characters wide.
    sheet.setColumnWidth(0, 15*256);
    sheet.setColumnWidth(1, 30*256);
    sheet.setColumnWidth(2, 25*256);
    sheet.setColumnWidth(3, 15*256);
    sheet.setColumnWidth(4, 25*256);
    sheet.setColumnWidth(5, 15*256);

    // Add summary information header
    switch(report.getType()) {
      // Backtest and optimize reports share a four-row, four-column header. Any other report type
      // gets no summary rows, so the blank row and the metric header start at row 0.
      case OPTIMIZE:
      case BACKTEST:
        row = sheet.createRow(rowIdx++);
        row.createCell(0).setCellValue(format3("LBL_STRATEGY"));
        row.createCell(1).setCellValue(strategyName);
        row.createCell(2).setCellValue(format3("LBL_START_DATE"));
        row.createCell(3).setCellValue(Util.formatMMMDDYY(report.getStartTime()));
        row = sheet.createRow(rowIdx++);
        row.createCell(0).setCellValue(format3("LBL_TYPE"));
        row.createCell(1).setCellValue(report.getAnalysis().getType().toString());
        row.createCell(2).setCellValue(format3("LBL_END_DATE"));
        row.createCell(3).setCellValue(Util.formatMMMDDYY(report.getEndTime()));
        row = sheet.createRow(rowIdx++);
        row.createCell(0).setCellValue(format3("LBL_SYMBOL"));
        row.createCell(1).setCellValue(report.getSymbol());
        row.createCell(2).setCellValue(format3("LBL_PARAMETERS"));
        row.createCell(3).setCellValue(report.getParameters());
        row = sheet.createRow(rowIdx++);
        row.createCell(0).setCellValue(format3("LBL_BAR_SIZE"));
        row.createCell(1).setCellValue(barSize);
        break;
      // Walk-forward reports list both the optimization window and the walk-forward window, which
      // also uses columns 4 and 5.
      case WALKFORWARD:
        row = sheet.createRow(rowIdx++);
        row.createCell(0).setCellValue(format3("LBL_STRATEGY"));
        row.createCell(1).setCellValue(strategyName);
        row.createCell(2).setCellValue(format3("LBL_OPTIMIZE_START_DATE"));
        row.createCell(3).setCellValue(Util.formatMMMDDYY(report.getOptimizeStartTime()));
        row.createCell(4).setCellValue(format3("LBL_WF_START_DATE"));
        row.createCell(5).setCellValue(Util.formatMMMDDYY(report.getStartTime()));
        row = sheet.createRow(rowIdx++);
        row.createCell(0).setCellValue(format3("LBL_TYPE"));
        row.createCell(1).setCellValue(report.getAnalysis().getType().toString());
        row.createCell(2).setCellValue(format3("LBL_OPTIMIZE_END_DATE"));
        row.createCell(3).setCellValue(Util.formatMMMDDYY(report.getOptimizeEndTime()));
        row.createCell(4).setCellValue(format3("LBL_WF_END_DATE"));
        row.createCell(5).setCellValue(Util.formatMMMDDYY(report.getEndTime()));
        row = sheet.createRow(rowIdx++);
        row.createCell(0).setCellValue(format3("LBL_SYMBOL"));
        row.createCell(1).setCellValue(report.getSymbol());
        row.createCell(2).setCellValue(format3("LBL_PARAMETERS"));
        row.createCell(3).setCellValue(report.getParameters());
        // Row index 2 is the symbol/parameters row; merging columns 3 through 6 lets the
        // parameters text span the wider walk-forward header.
        sheet.addMergedRegion(new CellRangeAddress(2, 2, 3, 6));
        row = sheet.createRow(rowIdx++);
        row.createCell(0).setCellValue(format3("LBL_BAR_SIZE"));
        row.createCell(1).setCellValue(barSize);
        break;
    }

    // Leaves one empty row between the summary and the metrics table, at row 4 after a four-row
    // header.
    row = sheet.createRow(rowIdx++); 


    row = sheet.createRow(rowIdx++); 
    row.createCell(0).setCellValue(StrategyMetrics.METRIC.getLabel());
    // Column 1 is created empty so the merge of columns 0 and 1 covers existing cells and the
    // label spans both.
    row.createCell(1);
    row.createCell(2).setCellValue(StrategyMetrics.ALL_TRADES.getLabel());
    row.createCell(3).setCellValue(StrategyMetrics.LONG_TRADES.getLabel());
    row.createCell(4).setCellValue(StrategyMetrics.SHORT_TRADES.getLabel());
    // createRow already advanced rowIdx, so rowIdx-1 is this row. After a four-row summary and the
    // blank row, the header is row 5 and rowIdx is 6.
    sheet.addMergedRegion(new CellRangeAddress(rowIdx-1, rowIdx-1, 0, 1));

    // Each metric is formatted by property name into its own row, with the same 0–1 merge as the
    // header so the names line up.
    for(StrategyMetric m : (java.util.List<StrategyMetric>) report.getMetrics()) {
      row = sheet.createRow(rowIdx++); 
      row.createCell(0).setCellValue(m.format("metric"));
      row.createCell(1);
      row.createCell(2).setCellValue(m.format("allTrades"));
      row.createCell(3).setCellValue(m.format("longTrades"));
      row.createCell(4).setCellValue(m.format("shortTrades"));
      sheet.addMergedRegion(new CellRangeAddress(rowIdx-1, rowIdx-1, 0, 1));
    }

    // Write trades to separate sheet
    sheet = wb.createSheet(format3("LBL_TRADES"));
    rowIdx = 0;
    row = sheet.createRow(rowIdx++); 
    int i = 0;
    // The header and the column count come from Columns.Trade.ALL. Each data row walks the same
    // list in the same order, so cell i in every row belongs under header i.
    for(TableColumnInfo ci : (java.util.List<TableColumnInfo>) Columns.Trade.ALL) {
      row.createCell(i).setCellValue(ci.getLabel());
      sheet.setColumnWidth(i, 15*256);
      i++;
    }
    for(Trade t : (java.util.List<Trade>) report.getTrades()) {
      row = sheet.createRow(rowIdx++); 
      i = 0;
      for(TableColumnInfo ci : (java.util.List<TableColumnInfo>) Columns.Trade.ALL) {
        row.createCell(i++).setCellValue(t.format(ci.getProperty()));
      }
    }

    // Write executions to separate sheet
    sheet = wb.createSheet(format3("LBL_EXECUTIONS"));
    rowIdx = 0;
    row = sheet.createRow(rowIdx++); 
    i = 0;
    for(TableColumnInfo ci : (java.util.List<TableColumnInfo>) Columns.Execution.ALL) {
      row.createCell(i).setCellValue(ci.getLabel());
      sheet.setColumnWidth(i, 15*256);
      i++;
    }
    for(Execution ex : report.getExecutions()) {
      // Each order-management execution is wrapped in an ExecutionBean so it can be formatted by
      // column property, the same way trades are.
      ExecutionBean eb = new ExecutionBean(ex);
      row = sheet.createRow(rowIdx++); 
      i = 0;
      for(TableColumnInfo ci : (java.util.List<TableColumnInfo>) Columns.Execution.ALL) {
        row.createCell(i++).setCellValue(eb.format(ci.getProperty()));
      }
    }

    // The whole workbook is built in memory and only written here, so an exception earlier in this
    // method leaves no file on disk.
    FileOutputStream fos = new FileOutputStream(file);
    wb.write(fos);
    fos.close();
    wb.close();
  }
}
