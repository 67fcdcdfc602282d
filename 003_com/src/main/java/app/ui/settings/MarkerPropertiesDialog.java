/*
 * Edits the marker held by a MarkerSelector. It reads the selector's current MarkerInfo once and
 * uses it to seed a type and a size combo box, a fill and an outline color picker and an enabled
 * check box. It adds only the rows the descriptor supports. OK builds a new MarkerInfo from all
 * five controls and sets it on the selector's property, replacing the old object. The update
 * handler compares every control with that first snapshot to enable the default button only when
 * something changed, and greys out the other controls while the enabled box is clear.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;

/** Dialog for modifying marker properties. */
public class MarkerPropertiesDialog extends FormDialog {

  /**
   * Constructor.
   *
   * @param selector The marker selector to update.
   * @param attributes The descriptor of the marker.
   */
  public MarkerPropertiesDialog(MarkerSelector selector, MarkerDescriptor attributes) {
    super(false);
    setIcon(Enums.Icon.PENCIL);
    setTitle(getString("TITLE_MARKER_PROPERTIES", attributes.getLabel()));

    // Setup
    MarkerInfo mi = (MarkerInfo)selector.markerProperty().get();
    // Each combo box offers only the choices the descriptor lists and starts on the marker's
    // current value.
    ComboBox<MarkerType> types = createComboBox(attributes.getTypes(), mi.getType());
    ComboBox<Size> sizes = createComboBox(attributes.getSizes(), mi.getSize());
    // The color pickers and the check box are built even when their rows are left out, because the
    // OK handler reads all of them; hidden ones keep the marker's starting values.
    ColorPickerButton fillColorField = createColorPicker(mi.getFillColor());
    ColorPickerButton outlineColorField = createColorPicker(mi.getOutlineColor());
    CheckBox enabledField = createCheckBox("LBL_ENABLED", mi.isEnabled());

    // Layout
    GridPane grid = createGridPane();
    grid.setPadding(createInsets(10, 100, 0, 15));
    setCenter2(grid);
    int row = 0;
    grid.addRow(row++, createLabel("LBL_TYPE"), types);
    grid.addRow(row++, createLabel("LBL_MARKER_SIZE"), sizes);

    // Color rows appear only when the descriptor supports color, so their row indexes follow the
    // size row only in that case.
    if (attributes.isSupportsColor()) {
      grid.addRow(row++, createLabel("LBL_FILL_COLOR"), fillColorField);
      grid.addRow(row++, createLabel("LBL_OUTLINE_COLOR"), outlineColorField);
    }
    // The check box goes in column 1 with no label, under the other controls.
    if (attributes.isSupportsDisable())
      grid.add(enabledField, 1, row++);

    // Setup buttons
    setButtons(new ButtonBase[] {createOkButton(true, evt -> {
      // The new MarkerInfo replaces the snapshot `mi`, which the update handler keeps comparing
      // against.
      selector.markerProperty().set(new MarkerInfo(types.getValue(), sizes.getValue(), fillColorField.getAwtColor(), outlineColorField.getAwtColor(), enabledField.isSelected()));
      closeDialog(false);
    }), createCancelButton()});

    // Set the update handler
    setUpdateHandler(() -> {
      // Each test ORs into `modified`, so a single differing control is enough. For example,
      // changing only the size makes `modified` true and enables the default button.
      boolean modified = false;
      modified |= !CommonUtil.isEqual(fillColorField.getAwtColor(), mi.getFillColor());
      modified |= !CommonUtil.isEqual(outlineColorField.getAwtColor(), mi.getOutlineColor());
      modified |= !CommonUtil.isEqual(types.getValue(), mi.getType());
      modified |= !CommonUtil.isEqual(sizes.getValue(), mi.getSize());
      modified |= enabledField.isSelected() != mi.isEnabled();
      defaultButton.setDisable(!modified);

      // The color and type/size controls are disabled whenever the enabled box is clear, whether
      // or not their rows are shown.
      fillColorField.setDisable(!enabledField.isSelected());
      outlineColorField.setDisable(!enabledField.isSelected());
      types.setDisable(!enabledField.isSelected());
      sizes.setDisable(!enabledField.isSelected());
    });
  }
}
