/*
 * Edits one ExportFile in a form dialog: the controls are filled from the bean, a runnable lays
 * out the grid, and the default button copies the fields back into the bean. A second runnable
 * keeps the filename in step with the instrument and bar size while the default-name box is
 * checked. The update handler disables the date field, the filename field and the OK button to
 * match the current choices.
 */
package app.prefs;

import com.melsanex.platform.databean.ExportFile;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.BarDataPicker;
import com.melsanex.platform.ui.util.InstrumentPicker;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.PropertyButton;
import com.melsanex.common.CommonUtil;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ExportFileDialog extends FormDialog {

  public ExportFileDialog(ExportFile file) {
    setTitle(text("TITLE_EXPORT_FILE"));
    setTop("MSG_EXPORT_FILE", 500);

    InstrumentPicker ip = createInstrumentPicker(file, "instrument");
    PropertyButton isc = new PropertyButton(file.getBarSize(), true, true);
    TextField fn = createTextField(file.getFilename(), 300, true);
    fn.setPromptText(text("LBL_EXPORT_FILENAME_PROMPT"));
    CheckBox defCB = createCheckBox(file, "useDefaultFn", "LBL_USE_DEFAULT");
    BarDataPicker bd = createBarDataPicker(file, "barData");
    DatePicker datePick = createDatePicker(file.getSince());
    CheckBox allCB = createCheckBox(file, "all", "LBL_ALL_AVAILABLE");

    GridPane pane = createGridPane();
    setCenter2(pane);

    Runnable r = () -> {
      int row = 0;
      pane.getChildren().clear();
      pane.addRow(row++, label("LBL_INSTRUMENT"), ip);
      pane.addRow(row++, label("LBL_BAR_SIZE"), isc);
      pane.addRow(row++, label("LBL_EXPORT_SINCE"), hbox(datePick, allCB));
      // The bar-data row appears only when the current instrument supports it, which is why a new
      // instrument rebuilds the grid.
      if(AccountService.isBarDataSupported(ip.getInstrument())) pane.addRow(row++, label("LBL_BAR_DATA"), bd);
      pane.addRow(row++, label("LBL_EXPORT_FILENAME"), hbox(fn, defCB));
    };
    
    setBottomButtons(createDefaultButton(e -> {
      // a changed range invalidates the existing export file
      boolean delete = file.isAll() != allCB.isSelected();
      applyFields(getCenterChildren(), file);
      file.setBarSize(isc.getBarSize());
      // With the default name checked, an empty filename is stored instead of the generated name
      // shown in the field.
      file.setFilename(defCB.isSelected() ? "" : CommonUtil.trimmed(fn.getText()));
      LocalDate ld = datePick.getValue();
      TimeZone tz = PlatformSettings.getEffectiveTimeZone();
      // An empty date gives 0. Otherwise the value is midnight of that day in the effective time
      // zone, or in the system zone when none is set; in a UTC+2 zone, that is 22:00 UTC on the
      // previous day.
      long since = ld == null ? 0 : ld.atStartOfDay(tz == null ? ZoneId.systemDefault() : tz.toZoneId()).toInstant().toEpochMilli();
      if(since != file.getSince()) delete = true;
      file.set("since", since);
      if(delete) file.setDeleteFile(true);
      setBusy(false);
    }), createCancelButton());
    
    setUpdateHandler(() -> {
      datePick.setDisable(allCB.isSelected());
      fn.setDisable(defCB.isSelected());
      defaultButton.setDisable(ip.getInstrument() == null || isc.getBarSize() == null);
    });

    Runnable u = () -> {
      if(!defCB.isSelected()) return;
      if(ip.getInstrument() == null || isc.getBarSize() == null) {
        fn.setText("");
        return;
      }
      // For example, an instrument key ES with a 5-minute bar size gives ES_5.csv.
      fn.setText(ip.getInstrument().getKey() + "_" + isc.getBarSize().getIntervalMinutes() + ".csv");
    };
    
    ip.instrumentProperty().addListener((ob, ov, nv) -> { u.run(); r.run(); });
    isc.barSizeProperty().addListener((ob, ov, nv) -> u.run());
    defCB.selectedProperty().addListener((ob, ov, nv) -> u.run());
    r.run();
    bindInstrumentPicker(ip);
  }
}
