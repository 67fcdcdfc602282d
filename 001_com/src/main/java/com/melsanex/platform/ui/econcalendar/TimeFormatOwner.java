package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Messages;

import java.time.Clock;
import java.time.ZoneId;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.util.StringConverter;

import ui.panels.BasePage;
import ui.panels.PageContext;

/** The display page of the calendar's settings: the default time zone, how values are judged and their colors.
 *  It edits the settings panel's working copy. */
class TimeFormatOwner extends BasePage {
  private final EconSettingsPanel panel;
  private final Label contrastWarning = EconControls.label("", "econ-desc");
  private final ColorPicker positivePicker = new ColorPicker();
  private final ColorPicker negativePicker = new ColorPicker();

  TimeFormatOwner(EconSettingsPanel panel, PageContext context) {
    super(context, EconSettingsPanel.Page.DISPLAY.getTitle());
    this.panel = panel;
  }

  @Override
  protected void buildControls() {
    EconSettings settings = panel.settings;

    ChoiceBox<TimedItem> zones = new ChoiceBox<>();
    zones.getItems().setAll(EconTimeZones.ZONE_OPTIONS);
    zones.setConverter((StringConverter) new TimeConverter(this, ZoneId.systemDefault(), Clock.systemUTC()));
    zones.setValue(EconTimeZones.ZONE_OPTIONS.stream().filter(z -> z.zoneId.equals(settings.defaultZone)).findFirst()
        .orElse(EconTimeZones.ZONE_OPTIONS.get(0)));
    zones.valueProperty().addListener((o, old, zone) -> settings.defaultZone = zone.zoneId);
    addRow("ECON_DEFAULT_ZONE", zones);

    ChoiceBox<EconEventsTable.ShowAs> showAs = enumChoice(EconEventsTable.ShowAs.values(), "ECON_SHOW_AS_");
    showAs.setValue(settings.showAs);
    showAs.valueProperty().addListener((o, old, v) -> settings.showAs = v);
    addRow("ECON_SHOW_AS", showAs);

    CheckBox usePrevious = new CheckBox(Messages.get("ECON_USE_PREVIOUS"));
    usePrevious.setSelected(settings.usePrevious);
    usePrevious.selectedProperty().addListener((o, old, v) -> settings.usePrevious = v);
    addRow(new Label(), usePrevious);

    ChoiceBox<EconSettings$ColorMode> colorMode = enumChoice(EconSettings$ColorMode.values(), "ECON_COLORS_");
    colorMode.setValue(settings.colorMode);
    colorMode.valueProperty().addListener((o, old, v) -> {
      settings.colorMode = v;
      updateColors();
    });
    addRow("ECON_COLORS", colorMode);

    positivePicker.setValue(UIUtil.toFxColor(settings.customPos));
    negativePicker.setValue(UIUtil.toFxColor(settings.customNeg));
    positivePicker.setOnAction(e -> {
      settings.customPos = UIUtil.toAwtColor(positivePicker.getValue());
      updateColors();
    });
    negativePicker.setOnAction(e -> {
      settings.customNeg = UIUtil.toAwtColor(negativePicker.getValue());
      updateColors();
    });
    addRow("ECON_CUSTOM_COLORS", createRow(positivePicker, negativePicker));
    contrastWarning.setWrapText(true);
    addRow(new Label(), contrastWarning);
    updateColors();
  }

  /** Custom colors are edited only in the custom mode; colors that read poorly on the calendar are named. */
  private void updateColors() {
    EconSettings settings = panel.settings;
    boolean custom = settings.colorMode == EconSettings$ColorMode.CUSTOM;
    positivePicker.setDisable(!custom);
    negativePicker.setDisable(!custom);
    int flags = EconSettings.contrastFlags(settings.currentColors(), EconCalendarTheme.current());
    contrastWarning.setText(flags == 0 ? "" : Messages.get("ECON_LOW_CONTRAST_" + flags));
  }

  private static <E extends Enum<E>> ChoiceBox<E> enumChoice(E[] values, String keyPrefix) {
    ChoiceBox<E> box = new ChoiceBox<>();
    box.getItems().setAll(values);
    box.setConverter(new StringConverter<>() {
      @Override
      public String toString(E value) {
        return value == null ? "" : Messages.get(keyPrefix + value.name());
      }

      @Override
      public E fromString(String s) {
        return null;
      }
    });
    return box;
  }
}
