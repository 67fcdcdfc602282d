/*
 * Lets the user define one bar size and hands it to the caller through getBarSize after OK. The
 * bar size type combo drives the dialog: each change re-limits the interval spinner, loads that
 * type's default values, and rebuilds the grid so that only the fields the type uses appear. The
 * interval type combo matters only for LINEAR and OFA_LINEAR, and it resets the interval spinner
 * to a default for each unit. buildBarSize turns the current field values into a BarSize, both for
 * the result and for the update handler that keeps OK disabled while that bar size is already in
 * the caller's list.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.HistDataSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.ui.util.FormDialog;

import static com.melsanex.platform.sdk.common.Enums.BarSizeType.HYBRID_RENKO;
import static com.melsanex.platform.sdk.common.Enums.BarSizeType.LINEAR;
import static com.melsanex.platform.sdk.common.Enums.BarSizeType.NT_RENKO;
import static com.melsanex.platform.sdk.common.Enums.BarSizeType.OFA;
import static com.melsanex.platform.sdk.common.Enums.BarSizeType.OFA_LINEAR;
import static com.melsanex.platform.sdk.common.Enums.BarSizeType.POINT_AND_FIGURE;
import static com.melsanex.platform.sdk.common.Enums.BarSizeType.RANGE;
import static com.melsanex.platform.sdk.common.Enums.BarSizeType.RENKO;
import static com.melsanex.platform.sdk.common.Enums.BarSizeType.REVERSAL;
import static com.melsanex.platform.sdk.common.Enums.IntervalType.DAY;
import static com.melsanex.platform.sdk.common.Enums.IntervalType.HOUR;
import static com.melsanex.platform.sdk.common.Enums.IntervalType.MILLISECOND;
import static com.melsanex.platform.sdk.common.Enums.IntervalType.MINUTE;
import static com.melsanex.platform.sdk.common.Enums.IntervalType.MONTH;
import static com.melsanex.platform.sdk.common.Enums.IntervalType.SECOND;
import static com.melsanex.platform.sdk.common.Enums.IntervalType.WEEK;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class BarSizeDialog extends FormDialog
{
  private ComboBox intervalTypeCombo;
  private ComboBox barSizeCombo;
  private CheckBox intervalPointsCheck;
  private Spinner intervalSpinner, reverseSpinner;
  /**
   * Result of the dialog; only the OK button sets it, so it stays null when the dialog is
   * cancelled or closed in any other way.
   */
  private BarSize barSize;
  /**
   * Bar sizes that already exist; they are only read, by the duplicate check in the update
   * handler.
   */
  private List barSizes;

  public BarSizeDialog(List barSizes)
  {
    super(false);
    this.barSizes=barSizes;
    setTitle(translate("TITLE_ADD_BAR_SIZE"));
    setIcon(Icon.PLUS);
    setTop("MSG_ADD_BAR_SIZE", 450);
    setBottomButtons(
        createDefaultButton(e->{
          // The value is built before closing, while the fields still hold what the user chose.
          barSize=buildBarSize();
          closeDialog(false);
        }),
        createCancelButton()
        );

    // Second and millisecond units are offered only when the build edition allows them; MINUTE is
    // preselected either way.
    intervalTypeCombo=createComboBox(BuildEdition.hasMillisecondIntervals() ?
        new IntervalType[] {MONTH, WEEK, DAY, HOUR, MINUTE, SECOND, MILLISECOND} :
        new IntervalType[] {MONTH, WEEK, DAY, HOUR, MINUTE},
        MINUTE);
    barSizeCombo=createComboBox(PlatformSettings.getBarSizeTypes(null), LINEAR);
    intervalSpinner=createSpinner(1, 1, 9999999, 1);
    reverseSpinner=createSpinner(1, 1, 9999999, 1);
    // Starts from the stored history data setting rather than from false.
    intervalPointsCheck=createCheckBox("LBL_INTERVAL_POINTS", PlatformSettings.getHistDataSettings().isIntervalPoints());

    // Order matters: the spinner limits are set first so the defaults loaded next fit the new
    // minimum, and the grid is rebuilt after that from the new type.
    barSizeCombo.valueProperty().addListener((ChangeListener)(ob,ov,nv)->{
      UIUtil.configureSpinner(intervalSpinner, CommonUtil.toInt(intervalSpinner.getValue()), minimumInterval(), 999999, 1);
      loadDefaultIntervals();
      layoutFields();
      refreshEnabled(barSizeCombo);
    });

    intervalTypeCombo.setOnAction(e->{
      UIUtil.configureSpinner(intervalSpinner, CommonUtil.toInt(intervalSpinner.getValue()), minimumInterval(), 999999, 1);
      // Example: switching to SECOND gives 30 and HOUR gives 1; the limits reapplied just before
      // this use the minimum for the new unit, so LINEAR with MILLISECOND has a minimum of 20 and
      // the default 500 lies above it.
      switch((IntervalType)intervalTypeCombo.getValue()) {
        case MILLISECOND: intervalSpinner.getValueFactory().setValue(500); break;
        case SECOND: intervalSpinner.getValueFactory().setValue(30);  break;
        case MINUTE: intervalSpinner.getValueFactory().setValue(15);  break;
        case HOUR: intervalSpinner.getValueFactory().setValue(1); break;
        case DAY: intervalSpinner.getValueFactory().setValue(1); break;
        case WEEK: intervalSpinner.getValueFactory().setValue(1); break;
        case MONTH: intervalSpinner.getValueFactory().setValue(1); break;
        default: break;
      }
      refreshFields();
    });

    // These are the same steps the type listener runs; they are done once here because the
    // listener reacts only to later changes, so the first layout shows LINEAR at 15 minutes.
    loadDefaultIntervals();
    layoutFields();
    // The bar size may not be added twice
    setUpdateHandler(()->defaultButton.setDisable(this.barSizes.contains(buildBarSize())));
  }

  /**
   * Lowest interval for the current choices: 0 for REVERSAL, 20 for LINEAR or OFA_LINEAR in
   * milliseconds, and 1 otherwise. Example: OFA_LINEAR with SECOND gives 1, and with MILLISECOND
   * gives 20.
   */
  private int minimumInterval() { return barSizeCombo.getValue()==REVERSAL ? 0 : (barSizeCombo.getValue()==LINEAR || barSizeCombo.getValue()==OFA_LINEAR) && intervalTypeCombo.getValue() == IntervalType.MILLISECOND ? 20 : 1; }

  public BarSize getBarSize() { return barSize; }

  /**
   * Puts the default values for the selected bar size type into the spinners. LINEAR and
   * OFA_LINEAR reset to 15 minutes. The other listed types read their numbers from the history
   * data settings under the key named in each case, and the two-value types also set the reverse
   * spinner. Types without a case, such as OFA, keep the current spinner values.
   */
  private void loadDefaultIntervals()
  {
    Enums.BarSizeType barSizeType=(BarSizeType)barSizeCombo.getValue();
    HistDataSettings ds=PlatformSettings.getHistDataSettings();
    switch(barSizeType) {
      case LINEAR: case OFA_LINEAR:
        intervalSpinner.getValueFactory().setValue(15);
        intervalTypeCombo.setValue(MINUTE);
        break;
      case RANGE:
        intervalSpinner.getValueFactory().setValue(ds.get("rangeInterval"));
        break;
      case TICK:
        intervalSpinner.getValueFactory().setValue(ds.get("tickInterval"));
        break;
      case CONSTANT_VOLUME:
        intervalSpinner.getValueFactory().setValue(ds.get("volumeInterval"));
        break;
      case RENKO:
        intervalSpinner.getValueFactory().setValue(ds.get("renkoInterval"));
        break;
      case LINE_BREAK:
        intervalSpinner.getValueFactory().setValue(ds.get("lineBreak"));
        break;
      case NT_RENKO:
        intervalSpinner.getValueFactory().setValue(ds.get("ntRenkoInterval"));
        break;
      case HYBRID_RENKO:
        intervalSpinner.getValueFactory().setValue(ds.get("hrenkoInterval"));
        reverseSpinner.getValueFactory().setValue(ds.get("hrenkoReverseInterval"));
        break;
      case POINT_AND_FIGURE:
        intervalSpinner.getValueFactory().setValue(ds.get("pfInterval"));
        reverseSpinner.getValueFactory().setValue(ds.get("pfReverseInterval"));
        break;
      case REVERSAL:
        intervalSpinner.getValueFactory().setValue(ds.get("revMinInterval"));
        reverseSpinner.getValueFactory().setValue(ds.get("revReverseInterval"));
        break;
      default: break;
    }
  }

  /**
   * Adds the rows the selected type needs to the content grid. BID_ASK shows only the type combo.
   * REVERSAL puts the reverse spinner above the minimum-interval spinner. Other types show the
   * interval spinner under their own label, plus a second spinner for HYBRID_RENKO, OFA and
   * POINT_AND_FIGURE.
   */
  private void layoutFields()
  {
    Enums.BarSizeType barSizeType=(BarSizeType)barSizeCombo.getValue();
    GridPane grid=getContentGrid();
    int row=0;
    if(barSizeType==Enums.BarSizeType.BID_ASK) {
      grid.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeCombo);
      setCenter2(grid);
      sizeToScene();
      defaultButton.requestFocus();
      return;
    }

    grid.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeCombo);
    String intervalLbl=translate("LBL_INTERVAL");

    if(barSizeType==LINEAR || barSizeType==OFA_LINEAR) {
      grid.addRow(row++, createLabel("LBL_INTERVAL_TYPE"), intervalTypeCombo);
      intervalLbl=translate("LBL_INTERVAL");
    }
    else if(barSizeType==OFA) intervalLbl=translate("LBL_PROBE");
    else if(barSizeType==POINT_AND_FIGURE) intervalLbl=translate("LBL_PF_BOX_SIZE");

    if(barSizeType==REVERSAL) {
      grid.addRow(row++, createLabel("LBL_REV_REVERSE"), reverseSpinner);
      grid.addRow(row++, createLabel("LBL_REV_MIN_INTERVAL"), intervalSpinner);
      grid.add(intervalPointsCheck, 1, row++);
    }
    else {
      grid.addRow(row++, createLabel(intervalLbl), intervalSpinner);
      if(barSizeType==HYBRID_RENKO) grid.addRow(row++, createLabel("LBL_REVERSE"), reverseSpinner);
      if(barSizeType==OFA) grid.addRow(row++, createLabel("LBL_ROTATION"), reverseSpinner);
      if(barSizeType==POINT_AND_FIGURE) grid.addRow(row++, createLabel("LBL_PF_REVERSAL"), reverseSpinner);
      // The points check box appears only for these types and for REVERSAL.
      if(CommonUtil.containsValue(barSizeType, RANGE, RENKO, NT_RENKO, HYBRID_RENKO, POINT_AND_FIGURE))
        grid.add(intervalPointsCheck, 1, row++);
    }

    setCenter2(grid);
    sizeToScene();
    // Focus goes to OK so that Enter accepts the dialog at once.
    defaultButton.requestFocus();
  }

  private int getIntervalValue() { return CommonUtil.toInt(intervalSpinner.getValue()); }
  private int getReverseValue() { return CommonUtil.toInt(reverseSpinner.getValue()); }

  /**
   * Chooses the BarSize factory call by type. HYBRID_RENKO, OFA, POINT_AND_FIGURE and REVERSAL
   * pass the interval, the reverse value and the points flag. LINEAR and OFA_LINEAR pass the
   * interval unit and count. Every other type passes the interval and the points flag only.
   */
  private BarSize buildBarSize()
  {
    BarSizeType barSizeType=(BarSizeType)barSizeCombo.getValue();
    if(barSizeType==HYBRID_RENKO || barSizeType==OFA) {
      return BarSize.getBarSize(barSizeType, getIntervalValue(), getReverseValue(), intervalPointsCheck.isSelected());
    }
    else if(barSizeType==POINT_AND_FIGURE) return BarSize.getBarSize(barSizeType, getIntervalValue(), getReverseValue(), intervalPointsCheck.isSelected());
    else if(barSizeType==REVERSAL) return BarSize.getBarSize(barSizeType, getIntervalValue(), getReverseValue(), intervalPointsCheck.isSelected());
    else if(barSizeType==LINEAR || barSizeType==OFA_LINEAR) return BarSize.getBarSize(barSizeType, (IntervalType)intervalTypeCombo.getValue(), getIntervalValue());
    else return BarSize.getBarSize(barSizeType, getIntervalValue(), intervalPointsCheck.isSelected());
  }
}
