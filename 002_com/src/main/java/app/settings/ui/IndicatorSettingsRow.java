/*
 * Shows one indicator's IndicatorInfo as a row holding label and text color pickers, a line check,
 * a display check and an edit button that opens IndicatorPropertiesDialog. The current info lives
 * in infoProperty. save() rebuilds it from the row controls plus the fields that only the dialog
 * edits, and the dialog's result replaces it directly. With a descriptor and a SettingsBase, each
 * change of infoProperty is written to the settings under the descriptor's id. The info-only
 * constructor keeps changes in the property, and isChanged() compares them against the starting
 * info.
 */
package app.settings.ui;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;

import app.ui3.ColorMenuButton;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

public class IndicatorSettingsRow extends SettingControl {
  private ColorMenuButton labelColorPicker, textColorPicker;
  private CheckBox lineCheck, enabledCheck;
  private Button editButton;
  private boolean updating = false;
  /**
   * The info given at construction, which isChanged() compares against.
   */
  private IndicatorInfo originalInfo;
  private ObjectProperty<IndicatorInfo> infoProperty = new SimpleObjectProperty<>();

  public IndicatorSettingsRow(IndicatorDescriptor desc, SettingsBase s, boolean disabled) {
    IndicatorInfo info = s.getIndicator(desc.getId());
    // When nothing is saved, the descriptor's default info is used.
    if(info == null) info = desc.getDefaultValue();
    init(info, desc.getLabel(), desc.isSupportsDisable(), desc.isSupportsBgColor(), desc.isSupportsLine(), desc.isSupportsTag(), desc.isSupportsTagAlign(), disabled);
    // This listener is added after init, so setting the initial info writes nothing; each later
    // change from save() or the dialog is written to the settings.
    infoProperty.addListener((o,oldValue,newValue) -> s.set(desc.getId(), newValue));
  }

  public IndicatorSettingsRow(IndicatorInfo info, boolean disabled) {
    String id = info.getId();
    String label = IndicatorHome.getFormLabel(id);
    // Every optional control and dialog row is shown when only the info is known.
    init(info, label, true, true, true, true, true, disabled);
  }

  private void init(IndicatorInfo info, String label, boolean disableable, boolean backgroundable, boolean linable, boolean tagable, boolean tagAlignSupported, boolean disabled) {
    this.originalInfo = info;
    infoProperty.set(info);
    this.labelColorPicker = createColorButton(IndicatorHome.getLabelColor(info, null));
    this.textColorPicker = createColorButton(IndicatorHome.getTextColor(info));
    this.lineCheck = createCheckBox("LBL_LINE", info.isShowLine());
    this.enabledCheck = createCheckBox("LBL_DISPLAY", info.isEnabled());
    this.editButton = createButton(Enums.Icon.PENCIL, e -> {
      IndicatorPropertiesDialog dlg = new IndicatorPropertiesDialog(this, getInfo(), label, backgroundable,
          linable, tagable, tagAlignSupported);
      dlg.showAndWait();
      // A cancelled dialog leaves both the row and the info unchanged.
      if(dlg.isCancelled()) return;
      infoProperty.set(dlg.getInfo());
      // Suppress save/refresh while the row controls are synced to the edited info
      updating = true;
      IndicatorInfo info2 = infoProperty.get();
      this.labelColorPicker.setAwtColor(IndicatorHome.getLabelColor(info2, null));
      this.textColorPicker.setAwtColor(IndicatorHome.getTextColor(info2));
      this.lineCheck.setSelected(info2.isShowLine());
      this.enabledCheck.setSelected(info2.isEnabled());
      updating = false;
      // refreshState() runs once after the guard clears, because the listener calls made while
      // syncing returned early.
      refreshState();
    });

    if (backgroundable)addNode(this.labelColorPicker);
    addNode(this.textColorPicker);
    if(linable)addNode(this.lineCheck);
    addNode(this.editButton);
    if (disableable)addNode(this.enabledCheck);

    disabledProperty().addListener((o) -> refreshState());
    // Edits are written at once, as LineSettingControl does: the forms call no save().
    labelColorPicker.colorProperty().addListener((v,o,n) -> save());
    textColorPicker.colorProperty().addListener((v,o,n) -> save());
    lineCheck.selectedProperty().addListener((v,o,n) -> save());
    enabledCheck.selectedProperty().addListener((v,o,n) -> { refreshState(); save(); });

    if (disabled) {
      setDisable(true);
    }
    refreshState();
  }

  @Override
  public void save() {
    if(updating) return;
    IndicatorInfo info = infoProperty.get();
    if(info == null) return;
    // Fields without a row control are copied from the current info. The font is dropped when the
    // info uses the default font, and tag alignment and last-bar extension are carried over
    // through their setters.
    IndicatorInfo info2 = new IndicatorInfo(info.getId(), labelColorPicker.getAwtColor(), textColorPicker.getAwtColor(), info.getOutlineColor(),
        info.isOutlineEnabled(), (!info.isUseDefaultFont()) ? info.getFont() : null, info.isTop(), info.isShowLabel(),
        info.getLineColor(), info.getLineWidth(), info.getLineDash(), lineCheck.isSelected(), info.isShowTag(), info.getTag(),
        info.getTagTextColor(), info.getTagBgColor(), enabledCheck.isSelected()).setTagAlign(info.getTagAlign()).setExtLastBar(info.isExtLastBar());
    infoProperty.set(info2);
  }

  @Override
  public void refreshState() {
    if(updating) return;
    // Everything except the display check is disabled while the row is disabled or the indicator
    // is not displayed.
    this.labelColorPicker.setDisable(isDisable() || !enabledCheck.isSelected());
    this.textColorPicker.setDisable(isDisable() || !enabledCheck.isSelected());
    this.lineCheck.setDisable(isDisable() || !enabledCheck.isSelected());
    this.editButton.setDisable(isDisable() || !enabledCheck.isSelected());
    this.enabledCheck.setDisable(isDisable());
  }

  public IndicatorInfo getInfo() {
    return infoProperty.get();
  }

  public ObjectProperty infoProperty() {
    return infoProperty;
  }

  public boolean isChanged() {
    // Util.compare decides equality; true means the current info differs from the one the row
    // started with.
    return !Util.compare(originalInfo, getInfo());
  }

}
