/*
 * Edits a bar size with a type combo, an interval-unit combo and two integer spinners, whose
 * visibility and labels depend on the chosen type. Every control change ends in updateValue, which
 * rebuilds a BarSize from the controls through getBarSize and publishes it as a BarSizeInfo on
 * infoProperty. The settings-backed constructor forwards each published value into the
 * SettingsBase under the descriptor's id. The updating flag suppresses publishing while listeners
 * reset several controls at once. refreshControls restores the starting bar size's values when its
 * type is selected again, and loads per-type defaults otherwise.
 */
package app.settings.ui;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.HistDataSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.BarSizeInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.BarSizeDesc;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory.IntegerSpinnerValueFactory;

public class BarSizePanel extends SettingControl {
  private ComboBox typeCombo;
  private ComboBox intervalTypeCombo;
  private Spinner intervalSpinner;
  private Spinner reverseSpinner;
  /**
   * Holds the last published BarSizeInfo. The settings constructor never seeds it, so getInfo
   * returns null there until a control changes.
   */
  private ObjectProperty infoProperty = new SimpleObjectProperty();
  /**
   * The bar size the panel was built with. refreshControls compares the selected type against it
   * to choose between restoring its values and applying defaults.
   */
  private BarSize barSize;
  /**
   * While set, updateValue returns early, so the intermediate states produced during a bulk reset
   * are not published.
   */
  private boolean updating = false;
  /**
   * restricted or compact limits the type combo to LINEAR, and compact also drops the SECOND and
   * MILLISECOND units.
   */
  private boolean restricted = false;
  private boolean compact = false;

  public BarSizePanel(BarSizeDesc desc, SettingsBase settings, boolean isStudy) { this(desc, settings, false, false, isStudy); }

  public BarSizePanel(BarSizeDesc desc, SettingsBase settings, boolean restricted, boolean compact, boolean isStudy) {
    BarSizeInfo info = (BarSizeInfo)settings.get(desc.getId());
    BarSize bs = info == null ? null : info.getValue();
    // Absent settings fall back to 15-minute bars.
    if(bs == null) bs = BarSize.minute(15);

    this.restricted = restricted;
    this.compact = compact;
    barSize = bs;

    initControls(bs);

    // The listener is registered after the controls exist, so construction itself writes nothing
    // into the settings; only later changes do.
    infoProperty.addListener((v, o, n) -> settings.set(desc.getId(), (BarSizeInfo)n ));

    layoutControls();
  }

  public BarSizePanel(BarSize bs) { this(bs, false, false); }

  public BarSizePanel(BarSize bs, boolean restricted, boolean compact) {
    if(bs == null) bs = BarSize.minute(15);

    barSize = bs;
    this.restricted = restricted;
    this.compact = compact;

    initControls(bs);
    // Unlike the settings constructor, this one seeds infoProperty, so getInfo returns the
    // starting value right away.
    infoProperty.set(new BarSizeInfo(bs));

    layoutControls();
  }

  public ReadOnlyObjectProperty infoProperty() { return infoProperty; }
  public BarSizeInfo getInfo() { return (BarSizeInfo)infoProperty.get(); }

  private void initControls(BarSize bs) {
    // Barsize type combo
    typeCombo = createComboBox((restricted || compact) ? new Enums.BarSizeType[] { Enums.BarSizeType.LINEAR } : AppConfig.getBarSizeTypes(null), bs.getType());

    int interval = bs.getInterval();
    int min = 1;
    // Linear second bars show their size in seconds. Linear millisecond bars show total
    // milliseconds with a floor of 20. Reversal bars allow 0.
    if(bs.getIntervalType() == Enums.IntervalType.SECOND && bs.isLinear()) {
      interval = bs.getIntervalSeconds();
    }
    else if(bs.getIntervalType() == Enums.IntervalType.MILLISECOND && bs.isLinear()) {
      interval = (int)bs.getSizeMillis();
      min = 20;
    }
    else if(bs.isReversal()) {
      // If we have a reversal bar size then the min of the interval is 0
      min = 0;
    }

    // Interval spinner
    intervalSpinner = createSpinner(interval, min, 999999, 1);
    intervalSpinner.setMinHeight(26);

    // Reverse spinner
    reverseSpinner = createSpinner(bs.getReverseInterval(), 1, 99999, 1);

    // Interval type combo
    Enums.IntervalType intervalType = Enums.IntervalType.MINUTE;
    // Non-linear types carry no unit, so the unit combo starts at MINUTE for them.
    if(bs.isLinear())  intervalType = bs.getIntervalType();
    // Second and millisecond units are offered only when tick-based bars are available and the
    // panel is not compact.
    intervalTypeCombo = createComboBox((FeatureAccess.isTickBasedBars() && !compact) ? new Enums.IntervalType[] { Enums.IntervalType.MONTH, Enums.IntervalType.WEEK, Enums.IntervalType.DAY, Enums.IntervalType.HOUR, Enums.IntervalType.MINUTE, Enums.IntervalType.SECOND, Enums.IntervalType.MILLISECOND }:
            new Enums.IntervalType[] { Enums.IntervalType.MONTH, Enums.IntervalType.WEEK, Enums.IntervalType.DAY, Enums.IntervalType.HOUR, Enums.IntervalType.MINUTE }, intervalType);

    // Event handlers
    typeCombo.valueProperty().addListener((v, o, n) -> UIUtil.runLater(()-> {
      // The reset runs with updating set: refreshControls loads values for the new type, the
      // limits and layout follow, and a single value is published after the flag clears.
      updating = true;
      refreshControls();
      updateSpinnerLimits();
      layoutControls();
      updating = false;
      updateValue();
    }));

    intervalTypeCombo.valueProperty().addListener((v, o, n) -> {
      // restoring is true when refreshControls changed the unit while updating was set. Only a
      // unit change made directly by the user replaces the interval with that unit's default.
      boolean restoring = updating;
      UIUtil.runLater(()-> {
        updating = true;
        if(!restoring) applyIntervalDefaults();
        updateEnabledState();
        updating = false;
        updateValue();
      });
    });

    // Spinner edits publish directly, but they are ignored while updating is set.
    intervalSpinner.valueProperty().addListener((v, o, n) -> updateValue());
    reverseSpinner.valueProperty().addListener((v, o, n) -> updateValue());
  }

  private void updateValue() {
    if(updating) return;
    infoProperty.set(new BarSizeInfo(getBarSize()));
  }

  private void layoutControls() {
    List<Node> nodes = new ArrayList<>();
    // Reversal lists the reverse spinner before the interval spinner. Types not named here, such
    // as TICK, get the interval spinner alone.
    Enums.BarSizeType type = (Enums.BarSizeType)typeCombo.getValue();

    nodes.add(typeCombo);
    if(type == Enums.BarSizeType.BID_ASK) {
      // No need for additional controls
    }
    else if(type == Enums.BarSizeType.LINEAR || type == Enums.BarSizeType.OFA_LINEAR) {
      nodes.add(intervalTypeCombo);
      nodes.add(intervalSpinner);
    }
    else if(type == Enums.BarSizeType.RANGE || type == Enums.BarSizeType.RENKO || type == Enums.BarSizeType.LINE_BREAK || type == Enums.BarSizeType.NT_RENKO) {
      nodes.add(intervalSpinner);
    }
    else if (type == Enums.BarSizeType.HYBRID_RENKO) {
      nodes.add(createHBox(8, intervalSpinner, createLabel("LBL_INTERVAL")));
      nodes.add(createHBox(8, reverseSpinner, createLabel("LBL_REVERSE")));
    }
    else if(type == Enums.BarSizeType.OFA) {
      nodes.add(intervalSpinner);
      nodes.add(reverseSpinner);
    }
    else if(type == Enums.BarSizeType.POINT_AND_FIGURE) {
      nodes.add(createHBox(8, intervalSpinner, createLabel("LBL_PF_BOX_SIZE")));
      nodes.add(createHBox(8, reverseSpinner, createLabel("LBL_PF_REVERSAL")));
    }
    else if(type == Enums.BarSizeType.REVERSAL) {
      nodes.add(createHBox(8, reverseSpinner, createLabel("LBL_REV_REVERSE")));
      nodes.add(createHBox(8, intervalSpinner, createLabel("LBL_REV_MIN_INTERVAL")));
    }
    else {
      nodes.add(intervalSpinner);
    }

    getChildren().setAll(nodes);
  }

  public BarSize getBarSize() {
    int size = Util.toInt(intervalSpinner.getValue());
    int reverseSize = Util.toInt(reverseSpinner.getValue());
    Enums.BarSizeType type = (Enums.BarSizeType)typeCombo.getValue();
    // Only linear types use the unit combo. Hybrid Renko, OFA, point-and-figure and reversal pass
    // both spinners, and every other type passes just the interval.
    if(type == Enums.BarSizeType.LINEAR || type == Enums.BarSizeType.OFA_LINEAR) {
      return BarSize.getBarSize(type, (Enums.IntervalType)intervalTypeCombo.getValue(), size);
    }
    else if(type == Enums.BarSizeType.HYBRID_RENKO) return BarSize.getBarSize(type, size, reverseSize, false);
    else if(type == Enums.BarSizeType.OFA) return BarSize.getBarSize(type, size, reverseSize, false);
    else if(type == Enums.BarSizeType.POINT_AND_FIGURE) return BarSize.getBarSize(type, size, reverseSize, false);
    else if(type == Enums.BarSizeType.REVERSAL) return BarSize.getBarSize(type, size, reverseSize, false);
    return BarSize.getBarSize(type, size, false);
  }

  /**
   * Replaces the interval with a fixed value for the newly chosen unit; for example, switching to
   * SECOND sets 30.
   */
  private void applyIntervalDefaults() {
    switch((Enums.IntervalType)intervalTypeCombo.getValue()) {
      case MONTH:  intervalSpinner.getValueFactory().setValue(1); break;
      case WEEK:  intervalSpinner.getValueFactory().setValue(1); break;
      case DAY:  intervalSpinner.getValueFactory().setValue(1); break;
      case HOUR:  intervalSpinner.getValueFactory().setValue(1); break;
      case MINUTE:  intervalSpinner.getValueFactory().setValue(15); break;
      case SECOND:  intervalSpinner.getValueFactory().setValue(30); break;
      case MILLISECOND:  intervalSpinner.getValueFactory().setValue(500); break;
    }
  }

  public void refreshControls() {
    Enums.BarSizeType type = (Enums.BarSizeType)typeCombo.getValue();
    BarSize bs = barSize;

    // Reset the interval spinner limits since the spinners are shared for Hybrid Renko, PF, Reversal, etc
    int min = 1;
    // The limits are reset first because one spinner serves several types. REVERSAL allows 0, the
    // original millisecond type keeps its floor of 20, and all others start at 1.
    if(type == Enums.BarSizeType.REVERSAL) min = 0;
    else if(bs.getIntervalType() == Enums.IntervalType.MILLISECOND && type == bs.getType()) min = 20;
    UIUtil.setSpinnerRange(intervalSpinner, bs.getInterval(), min, 999999, 1);

    // Returning to the starting type restores its own values instead of defaults.
    if(type == bs.getType()) {
      if(type == Enums.BarSizeType.LINEAR || type == Enums.BarSizeType.OFA_LINEAR) {
        // Picks the largest unit that divides the size evenly, checking upward from milliseconds.
        // A 90-minute bar passes the millisecond and second checks, but 90 % 60 = 30, so it shows
        // MINUTE 90. A 120-minute bar shows HOUR 2, and 2880 minutes shows DAY 2. Setting the unit
        // here happens with updating set, so applyIntervalDefaults does not run.
        if(bs.getSizeMillis() % 1000 != 0) {
          intervalSpinner.getValueFactory().setValue((int)bs.getSizeMillis());
          intervalTypeCombo.setValue(Enums.IntervalType.MILLISECOND);
        }
        else if(bs.getIntervalSeconds() % 60 != 0) {
          intervalSpinner.getValueFactory().setValue(bs.getIntervalSeconds());
          intervalTypeCombo.setValue(Enums.IntervalType.SECOND);
        }
        else if(bs.getIntervalMinutes() % 60 != 0) {
          intervalSpinner.getValueFactory().setValue(bs.getIntervalMinutes());
          intervalTypeCombo.setValue(Enums.IntervalType.MINUTE);
        }
        else if(bs.getIntervalMinutes() % (24 * 60) != 0) {
          intervalSpinner.getValueFactory().setValue(bs.getIntervalMinutes() / 60);
          intervalTypeCombo.setValue(Enums.IntervalType.HOUR);
        }
        else {
          intervalSpinner.getValueFactory().setValue(bs.getIntervalMinutes() / 1440);
          intervalTypeCombo.setValue(Enums.IntervalType.DAY);
        }
      }
      else if(bs.getIntervalMinutes() >= 1) {
        intervalSpinner.getValueFactory().setValue(bs.getIntervalMinutes());
      }

      if(bs.getReverseInterval() >= 1) {
        reverseSpinner.getValueFactory().setValue(bs.getReverseInterval());
      }

      return;
    }

    // A different type gets defaults. Linear types go to 15 minutes, and the others read their
    // intervals from the historical-data settings. Types with no case, such as OFA or BID_ASK,
    // keep whatever the spinners already hold.
    HistDataSettings settings = AppConfig.getHistDataSettings();

    // Default settings
    switch(type) {
      case LINEAR:
      case OFA_LINEAR:  intervalTypeCombo.setValue(Enums.IntervalType.MINUTE); intervalSpinner.getValueFactory().setValue(15); break;
      case RANGE:  intervalSpinner.getValueFactory().setValue(settings.get("rangeInterval")); break;
      case TICK:  intervalSpinner.getValueFactory().setValue(settings.get("tickInterval")); break;
      case CONSTANT_VOLUME:  intervalSpinner.getValueFactory().setValue(settings.get("volumeInterval")); break;
      case NT_RENKO: intervalSpinner.getValueFactory().setValue(settings.get("ntRenkoInterval")); break;
      case RENKO:  intervalSpinner.getValueFactory().setValue(settings.get("renkoInterval")); break;
      case LINE_BREAK: intervalSpinner.getValueFactory().setValue(settings.get("lineBreak")); break;
      case HYBRID_RENKO:  intervalSpinner.getValueFactory().setValue(settings.get("hrenkoInterval")); reverseSpinner.getValueFactory().setValue(settings.get("hrenkoReverseInterval")); break;
      case POINT_AND_FIGURE: intervalSpinner.getValueFactory().setValue(settings.get("pfInterval")); reverseSpinner.getValueFactory().setValue(settings.get("pfReverseInterval")); break;
      case REVERSAL: intervalSpinner.getValueFactory().setValue(settings.get("revMinInterval")); reverseSpinner.getValueFactory().setValue(settings.get("revReverseInterval")); break;
    }
  }

  private void updateSpinnerLimits() {
    // This reads the bar size built from the current controls, so it must run after
    // refreshControls has set them.
    BarSize bs = getBarSize();
    IntegerSpinnerValueFactory factory =
            (IntegerSpinnerValueFactory)intervalSpinner.getValueFactory();
    // NT_RENKO raises a smaller value to 2 and then enforces a minimum of 2 with steps of 2. Other
    // types step by 1, with a minimum of 0 for reversal bars and 1 otherwise.
    if(bs.getType() == Enums.BarSizeType.NT_RENKO) {
      int value = Util.toInt(factory.getValue());
      if(value < 2) factory.setValue(2);
      factory.setMin(2);
      factory.setAmountToStepBy(2);
    }
    else {
      if(bs.isReversal()) factory.setMin(0);
      else factory.setMin(1);
      factory.setAmountToStepBy(1);
    }
  }
}
