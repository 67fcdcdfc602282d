/*
 * Edits a marker's type, size, fill color, outline color and enabled flag in a dialog, starting
 * from the MarkerInfo held in the given MarkerSettingsBox. The color rows appear only when the
 * descriptor supports color, and the enabled check box only when it supports disabling. OK builds
 * a new MarkerInfo from the controls, writes it into the box's value property and closes the
 * dialog. The update action keeps OK disabled until some control differs from the starting value.
 */
package app.settings.ui;

import static com.melsanex.common.Enums.Icon.PENCIL;

import app.ui3.ColorMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;

public class MarkerDialog extends ValidatedDialog {

  public MarkerDialog(MarkerSettingsBox valueHolder, MarkerDescriptor md) {
    super(false);
    setIcon(PENCIL);
    setTitle(getString("TITLE_MARKER_PROPERTIES", md.getLabel()));

    final MarkerInfo vi = valueHolder.valueProperty().get();

    final ComboBox<MarkerType> type = createComboBox(md.getTypes(), vi.getType());
    ComboBox<Size> size = createComboBox(md.getSizes(), vi.getSize());
    ColorMenuButton fill = createColorButton(vi.getFillColor());
    ColorMenuButton outline = createColorButton(vi.getOutlineColor());
    CheckBox enabled = createCheckBox("LBL_ENABLED", vi.isEnabled());

    // create form
    final GridPane grid = createGridPane();
    grid.setPadding(insets(10, 100, 0, 15));
    setCenterNode(grid);
    int row = 0;
    grid.addRow(row++, createLabel("LBL_TYPE"), type);
    grid.addRow(row++, createLabel("LBL_MARKER_SIZE"), size);
    if(md.isSupportsColor()) {
      grid.addRow(row++, createLabel("LBL_FILL_COLOR"), fill);
      grid.addRow(row++, createLabel("LBL_OUTLINE_COLOR"), outline);
    }
    if(md.isSupportsDisable())
      grid.add(enabled, 1, row++);

    setBottomButtons(
        createOkButtonFlagged(true, ok -> {
          // Hidden controls still exist and keep their starting values, so the colors or enabled
          // flag a descriptor does not show pass through unchanged.
          valueHolder.valueProperty().set(new MarkerInfo(type.getValue(), size.getValue(), fill.getAwtColor(), outline.getAwtColor(), enabled.isSelected()));
          closeDialog(false);
        }),
        createDefaultCancelButton()
    );

    setUpdateAction(() -> {
      // The non-short-circuit | evaluates every comparison. The result is true as soon as any one
      // control differs from the starting MarkerInfo.
      boolean changed =
          !Util.compare(fill.getAwtColor(), vi.getFillColor()) |
          !Util.compare(outline.getAwtColor(), vi.getOutlineColor()) |
          !Util.compare(type.getValue(), vi.getType()) |
          !Util.compare(size.getValue(), vi.getSize()) |
          enabled.isSelected() != vi.isEnabled();
      okButton.setDisable(!changed);
      // Unticking enabled only greys out the other controls. Their values are kept and still go
      // into the MarkerInfo on OK.
      fill.setDisable(!enabled.isSelected());
      outline.setDisable(!enabled.isSelected());
      type.setDisable(!enabled.isSelected());
      size.setDisable(!enabled.isSelected());
    });


  }

}
