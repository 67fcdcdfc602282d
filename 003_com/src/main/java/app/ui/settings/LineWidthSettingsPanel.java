/*
 * Edits a DoubleInfo line-width setting with a width button and an optional display check. Any
 * change to either control builds a new DoubleInfo into infoProperty, and its listener writes that
 * value to the settings under the descriptor's id.
 */
package app.ui.settings;

import app.info.DoubleInfo;
import app.info.WidthDesc;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.util.LineWidthButton;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;

public class LineWidthSettingsPanel extends ThemedBox {
  private ObjectProperty<DoubleInfo> infoProperty = new SimpleObjectProperty<>();
  private LineWidthButton widthSlider;
  private CheckBox displayCheck;

  public LineWidthSettingsPanel(WidthDesc desc, SettingsBase settings, boolean disabled) {
    // The settings must hold a DoubleInfo for this id; its value becomes the starting width.
    var dinfo = (DoubleInfo) settings.get(desc.getId());
    infoProperty.set(dinfo);
    widthSlider = createWidthButton((float) dinfo.getDoubleValue());
    displayCheck = createCheckBox("LBL_DISPLAY", dinfo.isEnabled());
    // Starts from an empty box so that only the controls added below are shown.
    getChildren().clear();
    addNodes(widthSlider);
    if (desc.isSupportsDisable()) addNodes(displayCheck);
    disabledProperty().addListener(e -> updateEnabledState());
    if (disabled) setDisable(true);
    updateEnabledState();
    // These listeners are added after setup, so building the panel writes nothing to the settings.
    widthSlider.lineWidthProperty().addListener((observable, oldValue, newValue) -> applyChange());
    displayCheck.selectedProperty().addListener((observable, oldValue, newValue) -> applyChange());
    infoProperty.addListener((observable, oldValue, newValue)-> settings.set(desc.getId(), newValue));
  }

  private void applyChange() {
    // The width is passed through CommonUtil.round with 2 places before it is stored.
    double w = CommonUtil.round((double) widthSlider.getWidth3(), 2);
    infoProperty.set(new DoubleInfo(w, displayCheck.isSelected()));
  }

  @Override
  public void updateEnabledState() {
    final boolean onOff = displayCheck.isSelected() && !isDisable();
    // The width button is editable only when the line is displayed and the panel is enabled; the
    // display check follows only the panel.
    widthSlider.setDisable(!onOff);
    displayCheck.setDisable(isDisable());
  }

  public DoubleInfo getInfo() {
    return infoProperty.get();
  }

  public ObjectProperty infoProperty() {
    return infoProperty;
  }
}
