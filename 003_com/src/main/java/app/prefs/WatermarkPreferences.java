/*
 * Edits the watermark settings. The show flag, location and display option are written through
 * change callbacks, while the image file, opacity and four insets are kept in controls and written
 * in apply. A WatermarkPreview shows the chosen image at the slider's opacity and updates when the
 * file or the slider changes. The slider works in whole percent from 0 to 100, converted to and
 * from the stored fraction. isModified compares the kept values with the stored ones, and apply
 * ends by marking the WATERMARK option changed, while the update handler disables the editing
 * controls whenever the show box is off.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.WatermarkDisplay;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.util.WatermarkPreview;

import java.awt.Insets;
import java.io.File;

import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class WatermarkPreferences extends ConfigPage{
	private TextField filePathField;
	private WatermarkPreview previewPane;
	private Slider opacitySlider;
	private Label opacityLabel;
	private Button browseButton;

	/**
	 * Holds the file currently chosen, starting from the stored one; isModified compares it with
	 * the stored file.
	 */
	private File imageFile;
	private Spinner topSpinner, bottomSpinner, leftSpinner, rightSpinner;

	public WatermarkPreferences(PageContext context) {
		super(context, "TITLE_WATERMARK", "MSG_WATERMARK");
	}

	@Override
	protected void buildContent() {
		var showWatermark = createCheckBox("LBL_SHOW_WATERMARK", PlatformSettings.isShowWatermark(), v -> PlatformSettings.setShowWatermark((Boolean)v));

		var locationOption = createComboBox(Location.values(), PlatformSettings.getWatermarkLocation(),
				v -> PlatformSettings.setWatermarkLocation((Location)v));

		var displayOption = createComboBox(WatermarkDisplay.values(), PlatformSettings.getWatermarkDisplay(),
				v -> PlatformSettings.setWatermarkDisplay((WatermarkDisplay)v));

        imageFile = PlatformSettings.getWatermarkFile();
		previewPane = new WatermarkPreview();
        previewPane.setImageOpacity(PlatformSettings.getWatermarkOpacity());

		filePathField = createTextField("", 450, false);
		filePathField.setEditable(false);
		browseButton = createButton("BTN_BROWSE");
		// The path and the preview are filled only when the stored file exists, so a missing
		// stored file leaves the field blank.
		if (imageFile != null && imageFile.exists()) {
			previewPane.setImageFile(imageFile);
			filePathField.setText(PlatformSettings.getWatermarkFile().getAbsolutePath());
		}

		// The stored fraction is turned into whole percent by truncation, so 0.755 becomes 75.
		int pos = (int)(PlatformSettings.getWatermarkOpacity()*100);
		opacitySlider = new Slider(0, 100, pos);
		opacitySlider.setMinWidth(200);
		opacitySlider.setPrefWidth(200);
		opacityLabel = createTextLabel(pos+"%");
		
		var insets = PlatformSettings.getWatermarkInsets();
     	// Each inset starts from the stored java.awt.Insets value and is limited to 0 through 999.
     	topSpinner = createSpinner(insets.top, 0, 999, 1);
     	leftSpinner = createSpinner(insets.left, 0, 999, 1);
     	bottomSpinner = createSpinner(insets.bottom, 0, 999, 1);
     	rightSpinner = createSpinner(insets.right, 0, 999, 1);

 		addSpanned(showWatermark, 2);

		// The preview spans both columns, is centred, and has 5 above and 10 below as its margin.
		GridPane.setMargin(previewPane, createInsets(5, 0, 10, 0));
		GridPane.setHalignment(previewPane, HPos.CENTER);
		addSpanned(previewPane, 2);

		addRow("LBL_FILE", createHBox(filePathField, browseButton));
		addRow("LBL_OPACITY", createHBox(opacitySlider, opacityLabel));

        addRow("LBL_LOCATION", locationOption);
		addRow("LBL_DISPLAY_ON", displayOption);
		addRow("LBL_INSETS", createHBox(createLabel("LBL_TOP"), topSpinner, createLabel("LBL_LEFT"), leftSpinner,
				  						createLabel("LBL_BOTTOM"), bottomSpinner, createLabel("LBL_RIGHT"), rightSpinner));

		// The label and the preview use the truncated integer value, so a slider at 37.8 shows 37%
		// and a preview opacity of 0.37. Apply and isModified use the value without truncation.
		opacitySlider.valueProperty().addListener((ov, old, newVal) -> {
			opacityLabel.setText((int)opacitySlider.getValue() + "%");
			previewPane.setImageOpacity((int)opacitySlider.getValue()/100.0);
			onChanged();
		});

		browseButton.setOnAction(e -> {
			FileChooser fc = new FileChooser();
			fc.setTitle(translate("TITLE_OPEN_IMAGE_FILE"));
			fc.getExtensionFilters().add(new ExtensionFilter(translate("MSG_IMAGE_FILES"),
						  					new String[]{"*.png","*.PNG","*.jpg","*.JPG","*.gif","*.GIF"}));
			// The last image directory is used first and the default directory second, but a
			// non-blank path overrides both with its parent and also preselects its file name.
			var dir = PlatformSettings.getLastImageDir();
			if (dir == null) dir = CommonUtil.getDefaultDirectory();
			if (!CommonUtil.isBlank(filePathField.getText())) {
				var file = new File(filePathField.getText());
				dir = file.getParentFile();
				fc.setInitialFileName(file.getName());
			}
			// An initial directory is set only when it exists and is a directory, so a stale path
			// falls back to the chooser's own start.
			if( dir != null && dir.isDirectory() && dir.exists()) fc.setInitialDirectory(dir);
			File file = fc.showOpenDialog(UIUtil.getMainWindow());
        	// Cancelling returns before any state changes; otherwise the file, field and preview
        	// are updated together.
        	if (file == null) return;
        	PlatformSettings.setLastImageDir(file.getParentFile());
        	imageFile = file;
			filePathField.setText(imageFile.getAbsolutePath());
			previewPane.setImageFile(imageFile);
			onChanged();
			if (imageFile.exists()) {
				PlatformSettings.setLastImageDir(imageFile.getParentFile());
			}
		});
		// Clicking the read-only path field acts the same as pressing Browse.
		filePathField.setOnMouseClicked(e -> browseButton.fire());

		// The show box itself stays enabled so the other controls can be turned back on.
		setUpdateHandler(() -> {
			boolean sel = showWatermark.isSelected();
			browseButton.setDisable(!sel);
			opacitySlider.setDisable(!sel);
			locationOption.setDisable(!sel);
			displayOption.setDisable(!sel);

			topSpinner.setDisable(!sel);
			leftSpinner.setDisable(!sel);
			bottomSpinner.setDisable(!sel);
			rightSpinner.setDisable(!sel);
			filePathField.setDisable(!sel);
		});
	}

	@Override
	protected void apply() {
		super.apply();
		// Percent is turned back into a fraction, so a slider at 75 stores 0.75f.
		PlatformSettings.setWatermarkOpacity((float)(opacitySlider.getValue()/100));
		// A blank path leaves the stored file as it is, so apply never clears it.
		if (!CommonUtil.isBlank(filePathField.getText())) {
			PlatformSettings.setWatermarkFile(new File(filePathField.getText()));
		}
        // The java.awt.Insets arguments go in the order top, left, bottom, right, matching the
        // spinners.
        PlatformSettings.setWatermarkInsets(new Insets(CommonUtil.toInt(topSpinner.getValue()), CommonUtil.toInt(leftSpinner.getValue()),
        		CommonUtil.toInt(bottomSpinner.getValue()), CommonUtil.toInt(rightSpinner.getValue())));
        // The change is marked only after the opacity, file and insets have all been written.
        PlatformSettings.markConfigChanged(Enums.ConfigOption.WATERMARK);
	}

	@Override
	protected boolean isModified() {
		if (super.isModified()) return true;
		// The opacity is converted the same way as in apply, so the comparison is made against the
		// value apply would store.
		var opac = (float)(opacitySlider.getValue()/100);
		var top = CommonUtil.toInt(topSpinner.getValue());
		var left = CommonUtil.toInt(leftSpinner.getValue());
		var bottom = CommonUtil.toInt(bottomSpinner.getValue());
		var right = CommonUtil.toInt(rightSpinner.getValue());
        var insets = PlatformSettings.getWatermarkInsets();
		// Any difference counts as a change, whether in the chosen file, the opacity or any single
		// inset.
		return !CommonUtil.objectsEqual(imageFile, PlatformSettings.getWatermarkFile()) || PlatformSettings.getWatermarkOpacity() != opac ||
				insets.top != top || insets.left != left || insets.bottom != bottom || insets.right != right;
	}
}
