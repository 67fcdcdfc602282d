/*
 * Builds the general tab of the ratio settings dialog as a column of check boxes, each added only
 * when it applies to the dialog's ratio: price ratios get price, line and range options, other
 * ratios get time label and source options. Each box starts from the ratio's current value and
 * writes changes back through the ratio under the same key.
 */
package app.wave;

import ui.panels.BasePage;
import ui.panels.PageContext;

import javafx.scene.control.CheckBox;

/**
 * This controls the general ratio settings like label visibility, etc...
 */
class GeneralTab extends BasePage {
  final RatioSettingsDialog dialog;

  public GeneralTab(RatioSettingsDialog dialog, PageContext world) {
    super(world, "TAB_GENERAL", "MSG_EW_RATIO_GENERAL");
    this.dialog = dialog;
  }

  @Override
  protected void buildControls() {
    // The pin option is offered only when the ratio reports it can be pinned.
    if (dialog.ratio.isPinnable()) addOption(createOption(dialog.ratio, "pinned", "SET_RATIO_PIN"));
    if (dialog.ratio instanceof PriceRatio) {
      addOption(createOption(dialog.ratio, "price", "SHOW_RATIO_PRICE"));
      addOption(createOption(dialog.ratio, "lines", "SHOW_EW_RATIO_LINES"));
    }
    else {
      addOption(createOption(dialog.ratio, "time", "SHOW_EW_TIME_LABELS"));
      addOption(createOption(dialog.ratio, "source", "SHOW_EW_RATIO_SOURCE"));
    }
    addOption(createOption(dialog.ratio, "label", "SHOW_EW_RATIO_LABEL"));
    if (dialog.ratio instanceof PriceRatio) {
      addOption(createOption(dialog.ratio, "range", "SHOW_EW_RANGE"));
      addOption(createOption(dialog.ratio, "rangeRight", "RANGE_LINE_RIGHT"));
    }
  }

  /** A check box of the ratio's option, showing its value (or the option's default) and saving it back. */
  private CheckBox createOption(Ratio ratio, String key, String labelKey) {
    // Each key must match a name passed in buildControls; any unmatched key falls to the default
    // arm, which is how "label" gets its value.
    boolean value = switch (key) {
      case "pinned" -> ratio.isPinned();
      case "price" -> ((PriceRatio)ratio).isShowPrice();
      case "lines" -> ((PriceRatio)ratio).isShowRatioLines();
      case "rangeRight" -> ((PriceRatio)ratio).isRangeLineRight();
      case "time" -> ((TimeRatio)ratio).isShowTimeLabels();
      case "source" -> ((TimeRatio)ratio).isShowSource();
      case "range" -> ratio.isShowRange();
      default -> ratio.isShowLabel();
    };
    // The same key picks the getter above and names the setting written, so both must change
    // together.
    return createBoundCheckBox(labelKey, value, v -> ratio.set(key, v));
  }

  private void addOption(CheckBox option) {
    addNode(option);
  }
}
