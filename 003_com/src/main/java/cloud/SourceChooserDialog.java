/*
 * Builds a dialog for choosing a cloud data source, either a web address or a local CSV file. It
 * starts from an existing source string and ticks the matching option. Listeners let at most one
 * of the two boxes stay ticked. getSource returns the trimmed text of the ticked option, and the
 * OK button stays disabled while that value is empty.
 */
package cloud;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

class SourceChooserDialog extends FormDialog {
    CheckBox webCheck, fileCheck;
    TextField webField, fileField;

    SourceChooserDialog(String source) {
        setTitle(message("TITLE_CHOOSE_SOURCE"));
        setTop(message("HEADER_CHOOSE_SOURCE"), 550);

        setBottomButtons(createDefaultButton(), createCancelButton());

        if (source == null) source = "";
        var web = source.toUpperCase().startsWith("HTTP");
        webCheck = createCheckBox("LBL_ENABLED", web);
        fileCheck = createCheckBox("LBL_ENABLED", !web && !CommonUtil.isEmpty(source));
        webField = createTextField(web ? source : "", 450, false);
        fileField = createTextField(web ? "" : source, 450, false);
        // The path can only be set through the Browse chooser, never typed in.
        fileField.setEditable(false);
        var browse = createButton("BTN_BROWSE", e -> {
            var fc = new FileChooser();
            // The chooser opens in the last used directory only if that directory still exists.
            var dir = PlatformSettings.getLastDirectory();
            if (dir != null && dir.exists())
                fc.setInitialDirectory(dir);
            fc.setTitle(message("TITLE_CHOOSE_CSV_FILE"));
            fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(message("LBL_CSV_FILES"), "*.csv", "*.CSV"));
            var f = fc.showOpenDialog(UIUtil.getMainWindow());
            if (f != null) {
                fileField.setText(f.getPath());
                // The file's folder is saved so the next Browse starts there.
                PlatformSettings.setLastDirectory(f.getParentFile());
            }
        });

        var gp = createGridPane();
        int row = 0;
        gp.addRow(row++, createLabel("LBL_WEB_ADDRESS"), createHBox(webField, webCheck));
        gp.addRow(row++, createLabel("LBL_LOCAL_FILE"), createHBox(fileField, browse, fileCheck));
        setCenter2(gp);

        // Make sure only one option is enabled at a time (don't allow the user to have both web and local at this point)
        webCheck.selectedProperty().addListener((v, o, n) -> {
            if (n) fileCheck.setSelected(false);
        });
        fileCheck.selectedProperty().addListener((v, o, n) -> {
            if (n) webCheck.setSelected(false);
        });

        // Each field and the Browse button are enabled only while their own box is ticked.
        setUpdateHandler(() -> {
            webField.setDisable(!webCheck.isSelected());
            fileField.setDisable(!fileCheck.isSelected());
            browse.setDisable(!fileCheck.isSelected());
            defaultButton.setDisable(CommonUtil.isEmpty(getSource()));
        });

        // These listeners re-check the OK button on every text change, since typing or browsing
        // alone may not trigger the update handler.
        webField.textProperty().addListener((v, o, n) -> defaultButton.setDisable(CommonUtil.isEmpty(getSource())));
        fileField.textProperty().addListener((v, o, n) -> defaultButton.setDisable(CommonUtil.isEmpty(getSource())));
    }

    /**
     * Web is checked first, and null means neither option is ticked. Surrounding spaces are
     * removed, so a source of only spaces disables OK when isEmpty treats the trimmed text as
     * empty.
     */
    String getSource() {
        if (webCheck.isSelected())
            return CommonUtil.trim(webField.getText());
        if (fileCheck.isSelected())
            return CommonUtil.trim(fileField.getText());
        return null;
    }

}
