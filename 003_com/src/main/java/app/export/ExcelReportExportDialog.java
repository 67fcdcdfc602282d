/*
 * Lets the user pick an .xls path and writes a strategy report into a workbook with three sheets:
 * metrics, trades and executions. The constructor fills a read-only path field with the last used
 * directory (or a default one) plus a name with a timestamp, and the Browse button can replace
 * that path through a save chooser. Pressing the default button passes the field's path to
 * writeExcel. writeExcel builds the whole workbook in memory and opens the output file only at the
 * end. If writing throws, the error is shown and the dialog stays open.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StrategyMetric;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.ui.strategy_analysis.ExecutionBean;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExcelReportExportDialog extends FormDialog {

	public ExcelReportExportDialog(BTExecutionReport report, String filename) {
		super(UIUtil.getMainWindow());
		setTitle(translate("TITLE_EXPORT_EXEC_REPORT"));
		setTop("MSG_EXPORT_EXEC_REPORT", 475);
		setIcon(Icon.EXPORT_EXCEL);
		setBottomButtons(createDefaultButton(), createCancelButton());

		Button browseBtn = createLocalizedButton("BTN_BROWSE");
		TextField tf = createTextField("", 400, false);
		tf.setEditable(false);
		// Clicking the read-only field does the same as Browse, so the path changes only through
		// the chooser.
		tf.setOnMouseClicked(e -> browseBtn.fire());
		File file = PlatformSettings.getLastDirectory();
		// Falls back to the default directory when no last directory is stored or when the stored
		// one no longer exists.
		if (file == null || !file.exists()) file = CommonUtil.getDefaultDirectory();
		if (CommonUtil.isEmpty(filename)) filename = report.getAnalysis().getModel().getStrategy().getName(); // fall back to strategy name
		// Colons in the formatted timestamp become hyphens so the text can sit in a file name; a
		// time part such as 10:15:00 becomes 10-15-00 before ".xls" is appended.
		String fn = filename+" "+CommonUtil.replace(CommonUtil.formatTimestamp(System.currentTimeMillis()), ":", "-")+".xls";
		tf.setText(new File(file, fn).getAbsolutePath());

		var hb = createHBox(createLabel("LBL_FILE"), tf, browseBtn);
		hb.setPadding(createInsets(5));
		setCenter2(hb);

		browseBtn.setOnAction(e -> {
			File f = new File(tf.getText());
			var fc = new FileChooser();
			// The chooser opens in the folder of the current path and offers its file name, so
			// accepting at once keeps the suggested name.
			fc.setInitialDirectory(f.getParentFile());
			fc.setTitle(translate("TITLE_CHOOSE_DATA_FILE"));
			fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(translate("MSG_XLS_FILES"), "*.xls", "*.XLS"));
			fc.setInitialFileName(f.getName());
			// A null result means the chooser was cancelled, and the field keeps its old path.
			File fout = fc.showSaveDialog(this);
			if (fout == null) return;
			// Storing the parent folder makes it the starting directory for the next export
			// dialog.
			PlatformSettings.setLastDirectory(fout.getParentFile());
			tf.setText(fout.getAbsolutePath());
		});

		// Write errors are printed and shown to the user, and the dialog stays open so another
		// path can be chosen.
		defaultButton.setOnAction(e -> {
			File fle = new File(tf.getText());
			try {
				writeExcel(fle, report);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				showError("TITLE_E_EXPORT_DATA", ex.toString());
				return;
			}
			// Reached only when writeExcel returned without throwing.
			closeAndSetClosable(false);
		});
	}

	/**
	 * Any exception goes back to the caller's handler. The FileOutputStream is created only after
	 * all sheets are built, so a failure while building leaves the target file untouched.
	 */
	private void writeExcel(File file, BTExecutionReport report) throws Exception {
		StrategyAnalysis a = report.getAnalysis();
		DataSettings ds = a.getDataSettings();
		String stratName = a.getModel().getStrategy().getName();
		String barSize = ds.getBarSize().toString();
		// The bar size label gets the bar data type in parentheses unless it is PRICE, giving
		// "<size> (<type>)".
		if (ds.getBarData() != BarData.PRICE) {
			barSize += (" ("+ds.getBarData()+")");
		}

		HSSFWorkbook wb = new HSSFWorkbook();

		Sheet sheet = null;

		sheet = wb.createSheet(translate("LBL_METRICS"));
		int r=0;
		Row row = null;
		Cell cell = null;

		// POI column widths are in 1/256ths of a character, so 256*15 is about 15 characters wide.
		sheet.setColumnWidth(0, 256*15);
		sheet.setColumnWidth(1, 256*30);
		sheet.setColumnWidth(2, 256*25);
		sheet.setColumnWidth(3, 256*15);
		sheet.setColumnWidth(4, 256*25);
		sheet.setColumnWidth(5, 256*15);

		// The header block depends on the report type. BACKTEST and OPTIMIZE write four rows of
		// label/value pairs in columns 0-3. WALKFORWARD adds a third pair in columns 4-5 for the
		// walk-forward dates. Any other type writes no header, so r stays 0 and the metrics table
		// starts right after the spacer row.
		switch (report.getType()) {
		case BACKTEST:
		case OPTIMIZE:
			row = sheet.createRow(r++);
			cell = row.createCell(0);  cell.setCellValue(translate("LBL_STRATEGY"));
			cell = row.createCell(1);  cell.setCellValue(stratName);
			cell = row.createCell(2);  cell.setCellValue(translate("LBL_START_DATE"));
			cell = row.createCell(3);  cell.setCellValue(CommonUtil.formatDate(report.getStartTime()));

			row = sheet.createRow(r++);
			cell = row.createCell(0);  cell.setCellValue(translate("LBL_TYPE"));
			cell = row.createCell(1);  cell.setCellValue(report.getAnalysis().getType().toString());
			cell = row.createCell(2);  cell.setCellValue(translate("LBL_END_DATE"));
			cell = row.createCell(3);  cell.setCellValue(CommonUtil.formatDate(report.getEndTime()));

			row = sheet.createRow(r++);
			cell = row.createCell(0);  cell.setCellValue(translate("LBL_SYMBOL"));
			cell = row.createCell(1);  cell.setCellValue(report.getSymbol());
			cell = row.createCell(2);  cell.setCellValue(translate("LBL_PARAMETERS"));
			cell = row.createCell(3);  cell.setCellValue(report.getParameters());

			row = sheet.createRow(r++);
			cell = row.createCell(0);  cell.setCellValue(translate("LBL_BAR_SIZE"));
			cell = row.createCell(1);  cell.setCellValue(barSize);
			break;
		case WALKFORWARD:
			row = sheet.createRow(r++);
			cell = row.createCell(0);  cell.setCellValue(translate("LBL_STRATEGY"));
			cell = row.createCell(1);  cell.setCellValue(stratName);
			cell = row.createCell(2);  cell.setCellValue(translate("LBL_OPTIMIZE_START_DATE"));
			cell = row.createCell(3);  cell.setCellValue(CommonUtil.formatDate(report.getOptimizeStartTime()));
			cell = row.createCell(4);  cell.setCellValue(translate("LBL_WF_START_DATE"));
			cell = row.createCell(5);  cell.setCellValue(CommonUtil.formatDate(report.getStartTime()));

			row = sheet.createRow(r++);
			cell = row.createCell(0);  cell.setCellValue(translate("LBL_TYPE"));
			cell = row.createCell(1);  cell.setCellValue(report.getAnalysis().getType().toString());
			cell = row.createCell(2);  cell.setCellValue(translate("LBL_OPTIMIZE_END_DATE"));
			cell = row.createCell(3);  cell.setCellValue(CommonUtil.formatDate(report.getOptimizeEndTime()));
			cell = row.createCell(4);  cell.setCellValue(translate("LBL_WF_END_DATE"));
			cell = row.createCell(5);  cell.setCellValue(CommonUtil.formatDate(report.getEndTime()));

			row = sheet.createRow(r++);
			cell = row.createCell(0);  cell.setCellValue(translate("LBL_SYMBOL"));
			cell = row.createCell(1);  cell.setCellValue(report.getSymbol());
			cell = row.createCell(2);  cell.setCellValue(translate("LBL_PARAMETERS"));
			cell = row.createCell(3);  cell.setCellValue(report.getParameters());

			// Zero-based row 2 is the symbol/parameters row here, so the parameters value in
			// column 3 is merged across columns 3 to 6.
			sheet.addMergedRegion(new CellRangeAddress(2, 2, 3, 6));

			row = sheet.createRow(r++);
			cell = row.createCell(0);  cell.setCellValue(translate("LBL_BAR_SIZE"));
			cell = row.createCell(1);  cell.setCellValue(barSize);
			break;
		default:
			break;
		}
		// An empty spacer row separates the header block from the metrics table.
		row = sheet.createRow(r++);

		// mh keeps the header row's index so columns 0 and 1 can be merged for the metric label.
		int mh = r;
		row = sheet.createRow(r++);
		cell = row.createCell(0);  cell.setCellValue(Columns.StrategyMetrics.METRIC.getLabel());
		// Column 1 gets an empty cell so the merged 0-1 region covers real cells.
		cell = row.createCell(1);
		cell = row.createCell(2);  cell.setCellValue(Columns.StrategyMetrics.ALL_TRADES.getLabel());
		cell = row.createCell(3);  cell.setCellValue(Columns.StrategyMetrics.LONG_TRADES.getLabel());
		cell = row.createCell(4);  cell.setCellValue(Columns.StrategyMetrics.SHORT_TRADES.getLabel());
		sheet.addMergedRegion(new CellRangeAddress(mh, mh, 0, 1));

		List<StrategyMetric> metrics = report.getMetrics();
		// Each metric gets one row, with values looked up by property name through
		// StrategyMetric.format and columns 0-1 merged as in the header row. An empty list leaves
		// only the header.
		for (StrategyMetric m : metrics) {
			int mtr = r;
			row = sheet.createRow(r++);
			cell = row.createCell(0);  cell.setCellValue(m.format("metric"));
			cell = row.createCell(1);
			cell = row.createCell(2);  cell.setCellValue(m.format("allTrades"));
			cell = row.createCell(3);  cell.setCellValue(m.format("longTrades"));
			cell = row.createCell(4);  cell.setCellValue(m.format("shortTrades"));
			sheet.addMergedRegion(new CellRangeAddress(mtr, mtr, 0, 1));
		}

		if (true) {
			// The header comes from the labels in Columns.Trade.ALL. Each column is set to 15
			// characters, using c-1 because c was already incremented.
			sheet = wb.createSheet(translate("LBL_TRADES"));
			r = 0;
			var trh = sheet.createRow(r++);
			int c = 0;
			for (TableColumnInfo col : (List<TableColumnInfo>) Columns.Trade.ALL) {
				cell = trh.createCell(c++);
				cell.setCellValue(col.getLabel());
				sheet.setColumnWidth(c-1, 256*15);
			}

			List<Trade> trades = report.getTrades();
			// Every trade row walks the same column list in the same order, so each value lands
			// under its header; with no trades the sheet has only the header row.
			for (Trade t : trades) {
				row = sheet.createRow(r++);
				c = 0;
				for (TableColumnInfo col : (List<TableColumnInfo>) Columns.Trade.ALL)
					row.createCell(c++).setCellValue(t.format(col.getProperty()));
			}
		}

		if (true) {
			// Same layout as the trades sheet, but driven by Columns.Execution.ALL.
			sheet = wb.createSheet(translate("LBL_EXECUTIONS"));
			r = 0;
			var r0 = sheet.createRow(r++);
			int c = 0;
			for (TableColumnInfo col : (List<TableColumnInfo>) Columns.Execution.ALL) {
				cell = r0.createCell(c++);
				cell.setCellValue(col.getLabel());
				sheet.setColumnWidth(c-1, 256*15);
			}

			List<Execution> executions = report.getExecutions();
			for (Execution exe : executions) {
				// Each execution is wrapped in an ExecutionBean, and the bean formats the value
				// for each column property.
				var bean = new ExecutionBean(exe);
				row = sheet.createRow(r++);
				c = 0;
				for (TableColumnInfo col : (List<TableColumnInfo>) Columns.Execution.ALL)
					row.createCell(c++).setCellValue(bean.format(col.getProperty()));
			}
		}

		// The stream is opened only here, after the workbook is complete, and the workbook is
		// written into it in one call.
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		wb.close();
	}
}
