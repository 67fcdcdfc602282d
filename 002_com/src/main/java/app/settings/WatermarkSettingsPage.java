/*
 * Settings page for the watermark image: whether it is shown, its file, opacity, location, display
 * mode and insets. The show flag, location and display mode are bound controls handled by the base
 * page. The image file, opacity and four insets are kept in fields, written in save() and compared
 * in isModified() against AppConfig. A WatermarkPane preview follows the chosen image and opacity
 * live, and the updater disables every editing control while showing is off.
 */
package app.settings;

import ui.panels.BasePage;
import ui.panels.PageContext;
import app.ui3.WatermarkPane;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.WatermarkDisplay;

import java.awt.Insets;
import java.io.File;

import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;

public class WatermarkSettingsPage extends BasePage {
    private TextField pathField;
    private WatermarkPane preview;
    private Slider opacitySlider;
    private Label opacityLabel;
    private Button browseButton;
    /**
     * Holds the currently chosen image. It starts as the stored file and is replaced on each
     * browse, so isModified compares this field, not the path text, with AppConfig.
     */
    private File imageFile;
    private Spinner topSpinner, bottomSpinner, leftSpinner, rightSpinner;
    
    public WatermarkSettingsPage(PageContext context) {
        super(context, "TITLE_WATERMARK", "MSG_WATERMARK");
    }

    @Override
    protected void buildContent() {
        CheckBox showCheck = createBoundCheckBox("LBL_SHOW_WATERMARK", AppConfig.isWatermarkEnabled(), v -> AppConfig.setWatermarkEnabled((Boolean)v)); 
        var locBox = createBoundComboBox(Location.values(), AppConfig.getWatermarkLocation(), v -> AppConfig.setWatermarkLocation((Location)v));
        var displayBox = createBoundComboBox(WatermarkDisplay.values(), AppConfig.getWatermarkDisplay(), v -> AppConfig.setWatermarkDisplay((WatermarkDisplay)v));
        imageFile = AppConfig.getWatermarkFile();

        preview = new WatermarkPane();
        preview.setAlpha(AppConfig.getWatermarkAlpha());
        pathField = createTextField("", 450, false);
        pathField.setEditable(false);
        browseButton = createButton("BTN_BROWSE");

        // A stored file that no longer exists leaves the preview empty and the path field blank.
        if (imageFile != null && imageFile.exists()) {
            preview.loadImage(imageFile);
            pathField.setText(AppConfig.getWatermarkFile().getAbsolutePath());
        }
        
        // Alpha from 0 to 1 is shown as a whole percent, truncated: 0.755 becomes 75.
        int oValue = (int)(AppConfig.getWatermarkAlpha() * 100);
        opacitySlider = new Slider(0, 100, oValue);
        opacitySlider.setMinWidth(200);
        opacitySlider.setPrefWidth(200);
        opacityLabel = createLabel(oValue+"%");
       
        // Each inset spinner is seeded from the stored java.awt.Insets and limited to 0 through
        // 999.
        Insets i = AppConfig.getWatermarkInsets();
        topSpinner = createSpinner(i.top, 0, 999, 1);
        leftSpinner = createSpinner(i.left, 0, 999, 1);
        bottomSpinner = createSpinner(i.bottom, 0, 999, 1);
        rightSpinner = createSpinner(i.right, 0, 999, 1);
        // Narrow enough that the four spinners and their labels fit the page's row (labels were cut to "...").
        for (var s : java.util.List.of(topSpinner, leftSpinner, bottomSpinner, rightSpinner)) s.setPrefWidth(80);
        addSpanned(showCheck, 2);

        GridPane.setMargin(preview, createInsets(5, 0, 10, 0));
        GridPane.setHalignment(preview, HPos.CENTER);
        addSpanned(preview, 2);

        addRow("LBL_FILE", hbox(pathField, browseButton));
        addRow("LBL_OPACITY", hbox(opacitySlider, opacityLabel));
        addRow("LBL_LOCATION", locBox);
        addRow("LBL_DISPLAY_ON", displayBox);
        addRow("LBL_INSETS", hbox(
            createFieldLabel("LBL_TOP"), topSpinner,
            createFieldLabel("LBL_LEFT"), leftSpinner,
            createFieldLabel("LBL_BOTTOM"), bottomSpinner,
            createFieldLabel("LBL_RIGHT"), rightSpinner));
        
        // Keeps the label and preview in step with the slider and marks the page modified. The
        // value reaches AppConfig only in save().
        opacitySlider.valueProperty().addListener((v, oldV, newV) -> {
            opacityLabel.setText(((int)opacitySlider.getValue()) + "%");
            preview.setAlpha(((int)opacitySlider.getValue()) / 100.0);
            fireModified();
        });

        browseButton.setOnAction(ae-> {
            var chooser = new FileChooser();
            chooser.setTitle(localize("TITLE_OPEN_IMAGE_FILE"));
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(localize("MSG_IMAGE_FILES"), "*.png", "*.PNG", "*.jpg", "*.JPG", "*.gif", "*.GIF");
            chooser.getExtensionFilters().add(extFilter);
            // The chooser starts in the last used directory, or the home directory if there is
            // none. When a path is already set, its folder takes precedence and its file name is
            // preselected.
            File dir = AppConfig.getLastDirectory();
            if (dir == null) dir = Util.getHomeDirectory();
            if (! Util.isEmpty(pathField.getText())) {
                File file = new File(pathField.getText());
                dir = file.getParentFile();
                chooser.setInitialFileName(file.getName());
            }
            if (dir != null && dir.isDirectory() && dir.exists())
                chooser.setInitialDirectory(dir);
            var file = chooser.showOpenDialog(UIUtil.getMainWindow());
            if (file == null) return;
            // A chosen file updates the shared last directory, the path, the preview and the
            // modified state. Cancelling changes nothing.
            AppConfig.setLastDirectory(file.getParentFile());
            imageFile = file;
            pathField.setText(imageFile.getAbsolutePath());
            this.preview.loadImage(imageFile);
            fireModified();
            if(imageFile.exists())
                AppConfig.setLastDirectory(imageFile.getParentFile());
        });
        pathField.setOnMouseClicked(e -> browseButton.fire());

        setUpdater(() -> {
            boolean enabled = showCheck.isSelected();
            browseButton.setDisable(!enabled);
            opacitySlider.setDisable(!enabled);
            locBox.setDisable(!enabled);
            displayBox.setDisable(!enabled);
            topSpinner.setDisable(!enabled);
            leftSpinner.setDisable(!enabled);
            bottomSpinner.setDisable(!enabled);
            rightSpinner.setDisable(!enabled);
            pathField.setDisable(!enabled);
        });
    }

    @Override
    protected void save() {
        super.save();
        // Converts the slider percent back to alpha: 75 gives 0.75f.
        AppConfig.setWatermarkAlpha((float)(opacitySlider.getValue()/100.0));
        // An empty path leaves the stored file untouched.
        if (!Util.isEmpty(pathField.getText())) {
            File file = new File(pathField.getText());
            AppConfig.setWatermarkFile(file);
        }
        // The Insets constructor order is top, left, bottom, right, matching the spinners.
        AppConfig.setWatermarkInsets(new Insets(Util.toInt(topSpinner.getValue()), Util.toInt(leftSpinner.getValue()), Util.toInt(bottomSpinner.getValue()), Util.toInt(rightSpinner.getValue())));
        // Fired after every value is stored, so listeners see the complete new state.
        AppConfig.fireConfigChanged(ConfigOption.WATERMARK);
    }

    @Override
    protected boolean isModified() {
        if (super.isModified()) return true;
        // Alpha is computed exactly as in save(), so a value just saved compares equal and the
        // page does not stay marked modified.
        float alpha = (float)(opacitySlider.getValue()/100.0);
        int top=Util.toInt(topSpinner.getValue()), left=Util.toInt(leftSpinner.getValue()), bottom=Util.toInt(bottomSpinner.getValue()), right=Util.toInt(rightSpinner.getValue());
        Insets i = AppConfig.getWatermarkInsets();
        return !Util.compare(imageFile, AppConfig.getWatermarkFile()) || AppConfig.getWatermarkAlpha() != alpha || i.top != top || i.left != left || i.bottom != bottom || i.right != right;
    }
}
