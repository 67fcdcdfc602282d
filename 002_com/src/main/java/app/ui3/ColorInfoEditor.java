/*
 * Edits a ColorInfo with a color menu button plus an enabled check box, and publishes each real
 * change as a new ColorInfo through valueProperty. Both controls feed updateValue. refresh keeps
 * the color button disabled while the box is unchecked or the whole editor is disabled.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.ColorInfo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

public class ColorInfoEditor extends HBox implements Refreshable {
  private ObjectProperty valueProp = new SimpleObjectProperty();
  private ColorMenuButton colorButton;
  private CheckBox enabledBox;

  /**
   * info must be non-null, since its color and enabled flag seed both controls.
   */
  public ColorInfoEditor(ColorInfo info) {
    super(5);
    valueProp.set(info);
    colorButton = createColorButton(info.getColor());
    enabledBox = createEnabledBox("LBL_ENABLED", info.isEnabled());
    getChildren().setAll(colorButton, enabledBox);
    colorButton.colorProperty().addListener((obs, ov, nv) -> {
      updateValue();
    });
    enabledBox.selectedProperty().addListener((obs, ov, nv) -> {
      updateValue();
    });
    // Re-evaluates both controls whenever the editor itself is enabled or disabled.
    disableProperty().addListener((obs, ov, nv) -> {
      refresh();
    });
    refresh();
  }

  private void updateValue() {
    // Skips the set when neither color nor flag differs from the current value, so valueProperty
    // listeners hear only real edits.
    if (Util.compare(getValue().getColor(), colorButton.getAwtColor()) && getValue().isEnabled()==enabledBox.isSelected()) return;
    valueProp.set(new ColorInfo(colorButton.getAwtColor(), enabledBox.isSelected()));
  }

  public ColorInfo getValue() {
    return (ColorInfo)valueProp.get();
  }

  public ObjectProperty valueProperty() {
    return valueProp;
  }

  @Override
  public void refresh() {
    colorButton.setDisable(!enabledBox.isSelected() || isDisable());
    enabledBox.setDisable(isDisable());
  }

  public boolean isColorEnabled() {
    return enabledBox.isSelected();
  }
}
