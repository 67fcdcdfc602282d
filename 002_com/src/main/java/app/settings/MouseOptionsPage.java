/*
 * Builds the mouse-wheel settings page. It has three rows, one for the plain wheel and one each
 * for the wheel with Alt or Shift held, and each row holds a wheel-action choice, an invert box
 * and a sensitivity slider. A final box turns the wheel off. Actions and invert flags are written
 * to AppConfig through the callbacks handed to the create methods, while the three sensitivities
 * are written only by the apply action. While the wheel is turned off, the update action greys out
 * all nine per-wheel controls.
 */
package app.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.AppConfig;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

import ui.panels.BasePage;
import ui.panels.PageContext;

public class MouseOptionsPage extends BasePage
{
  public MouseOptionsPage(PageContext ph) {
    super(ph, "TITLE_MOUSE_OPTIONS", "MSG_MOUSE_OPTIONS");
  }

  @Override
  protected void buildContent()
  {
    ComboBox wheelCombo = createComboBox(Enums.WheelAction.values(), AppConfig.getWheelAction(), c -> AppConfig.setWheelAction(c));
    CheckBox wheelInverted = createCheckBox("LBL_INVERT", AppConfig.isInvert(), c -> AppConfig.setInvert(c));

    ComboBox altWheelCombo = createComboBox(Enums.WheelAction.values(), AppConfig.getAltWheelAction(), c -> AppConfig.setAltWheelAction(c));
    CheckBox altWheelInverted = createCheckBox("LBL_INVERT", AppConfig.isInvertAlt(), c -> AppConfig.setInvertAlt(c));

    ComboBox shiftWheelCombo = createComboBox(Enums.WheelAction.values(), AppConfig.getShiftWheelAction(), c -> AppConfig.setShiftWheelAction(c));
    CheckBox shiftWheelInverted = createCheckBox("LBL_INVERT", AppConfig.isInvertShift(), c -> AppConfig.setInvertShift(c));

    // The box shows the inverse of the stored flag: ticked means the mouse is not enabled, and the
    // callback negates the tick again before storing it.
    CheckBox wheelDisabled = createCheckBox("LBL_DISABLE_MOUSE_WHEEL", !AppConfig.isMouseEnabled(), c -> AppConfig.setMouseEnabled(!c));

    // Each row is given this page so it can build its label with the page's own label factory.
    SensitivityRow wheelSensitivity = new SensitivityRow(this, AppConfig.getWheelSensitivity());
    SensitivityRow altWheelSensitivity = new SensitivityRow(this, AppConfig.getAltWheelSensitivity());
    SensitivityRow shiftWheelSensitivity = new SensitivityRow(this, AppConfig.getShiftWheelSensitivity());

    addNodes(createLabel("LBL_WHEEL_ACTION"), createRow(wheelCombo, wheelInverted, createSpacer(5), wheelSensitivity));
    addNodes(createLabel("LBL_ALT_WHEEL_ACTION"), createRow(altWheelCombo, altWheelInverted, createSpacer(5), altWheelSensitivity));
    addNodes(createLabel("LBL_SHIFT_WHEEL_ACTION"), createRow(shiftWheelCombo, shiftWheelInverted, createSpacer(5), shiftWheelSensitivity));

    addLabeledRow("", wheelDisabled);

    setContentMargin(20, 0, 0, 15);

    setUpdateAction(()->{
      boolean v = wheelDisabled.isSelected();
      wheelCombo.setDisable(v);
      altWheelCombo.setDisable(v);
      shiftWheelCombo.setDisable(v);
      wheelInverted.setDisable(v);
      altWheelInverted.setDisable(v);
      shiftWheelInverted.setDisable(v);
      wheelSensitivity.slider.setDisable(v);
      altWheelSensitivity.slider.setDisable(v);
      shiftWheelSensitivity.slider.setDisable(v);
    });

    setApplyAction(()->{
      AppConfig.setWheelSensitivity(wheelSensitivity.getSensitivity());
      AppConfig.setAltWheelSensitivity(altWheelSensitivity.getSensitivity());
      AppConfig.setShiftWheelSensitivity(shiftWheelSensitivity.getSensitivity());
    });

    // The check returns true in every case, without comparing the sliders or any other control
    // with AppConfig.
    setModifiedCheck(()->true);
  }
}
