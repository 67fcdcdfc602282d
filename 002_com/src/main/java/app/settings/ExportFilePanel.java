/*
 * Dialog that edits an ExportFile: its instrument, bar size, start date or "all", bar data and
 * output filename. The ui runnable rebuilds the grid, and it runs again on each instrument change
 * because the bar-data row depends on the instrument. nameUpdate fills in a generated filename
 * while "use default" is checked. On OK the chosen values are copied into the file, and the file
 * is flagged for deletion when its date range changed.
 */
package app.settings;

import app.ui3.BarSizeMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.ExportFile;
import com.melsanex.platform.service.ServiceManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

public class ExportFilePanel extends ValidatedDialog {

  public ExportFilePanel(ExportFile file) {
    setTitle(getString("TITLE_EXPORT_FILE"));
    setTopMessage("MSG_EXPORT_FILE", 500);

    var is = createInstrumentSelector(file, "instrument");
    var bs = new BarSizeMenuButton(file.getBarSize(), true, true);

    var fn = createTextField(file.getFilename(), 300, true);
    fn.setPromptText(getString("LBL_EXPORT_FILENAME_PROMPT"));
    var df = createCheckBox(file, "useDefaultFn", "LBL_USE_DEFAULT");
    var bd = createBarDataButton(file, "barData");
    var since = createDatePicker(file.getSince());
    var all = createCheckBox(file, "all", "LBL_ALL_AVAILABLE");

    var grid = createGrid();
    setCenterNode(grid);
    Runnable ui = () -> {
      int row = 0;
      grid.getChildren().clear();
      grid.addRow(row++, createLabel("LBL_INSTRUMENT"), is);
      grid.addRow(row++, createLabel("LBL_BAR_SIZE"), bs);
      grid.addRow(row++, createLabel("LBL_EXPORT_SINCE"), hbox(since, all));
      if (ServiceManager.hasBidAskHistory(is.getInstrument()))
        grid.addRow(row++, createLabel("LBL_BAR_DATA"), bd);
      grid.addRow(row++, createLabel("LBL_EXPORT_FILENAME"), hbox(fn, df));
    };

    setBottomButtons(
        createOkButtonHandled(e -> {
          boolean prevAll = file.isAll();
          setContentDisabled(getSelectedItems2());
          file.setBarSize(bs.getBarSize());
          // An empty filename is stored when the default name is chosen.
          file.setFilename(df.isSelected() ? "" : Util.trim(fn.getText()));
          // Stays 0 when no date is picked.
          long epoch = 0;
          LocalDate dt = since.getValue();
          TimeZone tz = AppConfig.getTimeZone();
          if (dt != null)
            epoch = dt.atStartOfDay((tz == null ? ZoneId.systemDefault() : tz.toZoneId())).toInstant().toEpochMilli();
          // Toggling "all", or moving the start date, changes the exported range, so the file is
          // marked for deletion.
          boolean delete = prevAll != all.isSelected();
          if (epoch != file.getSince())
            delete = true;
          file.set("since", epoch);
          if (delete)
            file.setDeleteFile(true);
          closeDialog(false);
        }), createDefaultCancelButton()
        );

    setUpdateAction( () -> {
      since.setDisable(all.isSelected());
      fn.setDisable(df.isSelected());
      // OK stays disabled until both an instrument and a bar size are chosen.
      okButton.setDisable(is.getInstrument() == null || bs.getBarSize() == null);
    });

    Runnable nameUpdate = () -> {
      if (!df.isSelected())
        return;
      // With the default name on but a selection missing, the field is cleared rather than left
      // holding a stale name.
      if (is.getInstrument() == null || bs.getBarSize() == null) {
        fn.setText("");
        return;
      }
      // Example: instrument key K with 60-minute bars gives "K_60.csv".
      fn.setText(is.getInstrument().getKey() + "_" + bs.getBarSize().getIntervalMinutes() + ".csv");
    };

    is.instrumentProperty().addListener((a,b,c) -> {ui.run(); nameUpdate.run();});
    bs.sizeProperty().addListener( (a,b,c) -> nameUpdate.run());
    df.selectedProperty().addListener( (a,b,c) -> nameUpdate.run());

    ui.run();

    focusNode(is);
  }
}
