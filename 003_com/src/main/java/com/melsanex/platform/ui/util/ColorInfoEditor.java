/*
 * Edits a ColorInfo with a color picker button and an enabled check box side by side. A change in
 * either control rebuilds the value held in infoProperty. The editor's own disable state is pushed
 * down to both controls by refresh.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.ColorInfo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

public class ColorInfoEditor extends HBox implements Refreshable
{
  private ObjectProperty infoProperty = new SimpleObjectProperty();
  private ColorPickerButton colorButton;
  private CheckBox enabledBox;

  public ColorInfoEditor(ColorInfo info)
  {
    super(5);
    infoProperty.set(info);

    colorButton = createColorButton(info.getColor());
    enabledBox = createCheckBox("LBL_ENABLED", info.isEnabled());
    getChildren().setAll(colorButton, enabledBox);

    colorButton.colorProperty().addListener((obs, ov, nv) -> commitInfo());
    enabledBox.selectedProperty().addListener((obs, ov, nv) -> commitInfo());
    disableProperty().addListener((obs, ov, nv) -> refresh());

    refresh();
  }

  private void commitInfo()
  {
    // A new ColorInfo is set only when the color or the enabled flag differs, so infoProperty
    // listeners never receive a fresh object for an unchanged value.
    if (!CommonUtil.isEqual(getInfo().getColor(), colorButton.getAwtColor()) || getInfo().isEnabled() != enabledBox.isSelected())
      infoProperty.set(new ColorInfo(colorButton.getAwtColor(), enabledBox.isSelected()));
  }

  public ColorInfo getInfo() { return (ColorInfo)infoProperty.get(); }
  public ObjectProperty infoProperty() { return infoProperty; }
  public boolean isEnabled() { return enabledBox.isSelected(); }

  @Override public void refresh()
  {
    // The color button is grayed out when the box is unchecked or the whole editor is disabled;
    // the box follows only the editor.
    colorButton.setDisable(!enabledBox.isSelected() || isDisable());
    enabledBox.setDisable(isDisable());
  }
}
