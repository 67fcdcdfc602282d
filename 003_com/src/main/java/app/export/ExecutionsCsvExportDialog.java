/*
 * Exports executions to a CSV file, with optional filters by account and by start date. The
 * caller's column list fixes both the header and the order of fields on each line. Pressing the
 * default button writes one line per matching entry of Executions.getAll() and closes the dialog
 * only after success. The update handler disables the account box and the date picker while their
 * "all" boxes are checked.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.DatePickerBox;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.ui.util.FormDialog;
import app.trading.AccountComboBox;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;

public class ExecutionsCsvExportDialog extends FormDialog {

	/**
	 * tableColumns is a raw list that is cast to TableColumnInfo wherever it is read; one list
	 * drives both the header and the data rows.
	 */
	public ExecutionsCsvExportDialog(List tableColumns) {
		super(UIUtil.getMainWindow());
		setTitle(translate("TITLE_EXPORT_EXECUTIONS"));
		setTop("MSG_EXPORT_EXECUTIONS", 475);
		setIcon(Icon.EXPORT_EXCEL);
		setBottomButtons(createDefaultButton(), createCancelButton());

		int row = 0;
		AccountComboBox accountCombo = new AccountComboBox(false);
		accountCombo.setReplayOnly(true);
		CheckBox allAccountsCheck = createCheckBox("LBL_ALL_ACCOUNTS", true);
		DatePickerBox datePicker = new DatePickerBox(CommonUtil.toLocalDate(System.currentTimeMillis()));
		CheckBox allExecutionsCheck = createCheckBox("LBL_ALL_EXECUTIONS", true);

		Button browseBtn = createLocalizedButton("BTN_BROWSE");
		TextField tf = new TextField();
		tf.setPrefWidth(400);
		tf.setEditable(false);
		tf.setOnMouseClicked(e -> browseBtn.fire());
		File file = PlatformSettings.getLastDirectory();
		// Falls back to the default directory when no last directory is stored or when the stored
		// one is gone.
		if (file == null || !file.exists()) {
			file = CommonUtil.getDefaultDirectory();
		}
		// Colons in the timestamp are replaced by hyphens so the text fits in a file name.
		String fn = "Executions"+" "+CommonUtil.replace(CommonUtil.formatTimestamp(System.currentTimeMillis()), ":", "-")+".csv";
		tf.setText(new File(file, fn).getAbsolutePath());

		GridPane gp = createGridPane();
		gp.addRow(row++, createLabel("LBL_ACCOUNT"), createHBox(accountCombo, allAccountsCheck));
		gp.addRow(row++, createLabel("LBL_SINCE"), createHBox(datePicker, allExecutionsCheck));
		gp.addRow(row++, createLabel("LBL_FILE"), createHBox(tf, browseBtn));
		setCenter2(gp);

		browseBtn.setOnAction(e -> {
			File f = new File(tf.getText());
			FileChooser fc = new FileChooser();
			fc.setInitialDirectory(f.getParentFile());
			fc.setTitle(translate("TITLE_CHOOSE_DATA_FILE"));
			fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(translate("MSG_CSV_FILES"), "*.csv", "*.CSV"));
			fc.setInitialFileName(f.getName());
			// A null result means the chooser was cancelled, and the path stays as it was.
			File fout = fc.showSaveDialog(this);
			if (fout == null) return;
			PlatformSettings.setLastDirectory(fout.getParentFile());
			tf.setText(fout.getAbsolutePath());
		});

		defaultButton.setOnAction(e -> {
			File fout = new File(tf.getText());
			try {
				PrintWriter out = new PrintWriter(new FileWriter(fout));
				String s = "";
				for (TableColumnInfo column : (List<TableColumnInfo>)tableColumns) {
					// A comma goes before a label only once s holds text, which separates the
					// labels after the first one.
					if (!CommonUtil.isEmpty(s)) s += ",";
					s = s + CommonUtil.csvField(CommonUtil.quote(column.getLabel()));
				}
				out.println(s);
				Account account = (Account) accountCombo.getValue();
				String accountId = account == null ? null : account.getAccountID();
				// The pattern gives month/day/year, 24-hour time with milliseconds and a numeric
				// zone offset such as -0500, printed in the platform's effective time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSSZ");
				long since = datePicker.getMillis();
				sdf.setTimeZone(PlatformSettings.getEffectiveTimeZone());
				List<Execution> all = Executions.getAll();
				for (Execution e1 : all) {
					// The account filter applies only when "all accounts" is unchecked and an
					// account with a non-empty ID is selected; otherwise every execution passes
					// this check.
					if (!allAccountsCheck.isSelected() && !CommonUtil.isEmpty(accountId) && !CommonUtil.safeEquals(e1.getAccountId(), accountId)) continue;
					// With "all executions" unchecked, executions whose time is before the picked
					// date's millis are skipped.
					if (!allExecutionsCheck.isSelected() && e1.getTime() < since) continue;
					s = "";
					boolean first = true;
					for (TableColumnInfo column : (List<TableColumnInfo>)tableColumns) {
						if (!first) s += ",";
						first = false;
						// Execution times use the date pattern above. Price-like columns go
						// through formatPrice without csvField. All other columns use the column's
						// own formatting and are then CSV-escaped.
						if (column.hasProperty("execTime")) {
							s = s + CommonUtil.csvField(sdf.format(new Date(e1.getTime())));
						}
						else if (column.hasProperty("price", "avgPrice", "entryPrice", "exitPrice")) {
							s = s + CommonUtil.formatPrice(column.getValue(e1));
						}
						else {
							s = s + CommonUtil.csvField(column.formatValue(e1));
						}
					}
					out.println(s);
				}
				out.flush();
				out.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
				// String.valueOf turns a null message into "null" so the error dialog still gets
				// text.
				showError("TITLE_E_EXPORT_DATA", String.valueOf(ex.getMessage()));
				return;
			}
			closeAndSetClosable(false);
		});

		// Keeps the enabled state of each filter control in step with its "all" checkbox.
		setUpdateHandler(() -> {
			accountCombo.setDisable(allAccountsCheck.isSelected());
			datePicker.setDisable(allExecutionsCheck.isSelected());
		});
	}
}
