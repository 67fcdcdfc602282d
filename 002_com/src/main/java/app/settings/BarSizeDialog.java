/*
 * Lets the user pick a bar size type and its parameters and turns them into a BarSize when OK is
 * pressed. The constructor builds the controls and wires two listeners. Changing the bar type
 * resets the interval spinner's limits, loads that type's defaults and rebuilds the grid. Changing
 * the interval unit resets the limits and presets a typical count. An update action rebuilds the
 * candidate BarSize with buildBarSize and disables OK while it is already in the list passed in.
 * getBarSize stays null unless OK was used.
 */
package app.settings;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.HistDataSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

/** Dialog for adding a BarSize.
 */
public class BarSizeDialog extends ValidatedDialog
{
  /**
   * Declared raw, so values come back as Object and are cast to BarSizeType or IntervalType where
   * they are read.
   */
  @SuppressWarnings("unchecked")
  private ComboBox barSizeTypeBox, intervalTypeBox;
  private CheckBox intervalPointsCheck;
  @SuppressWarnings("rawtypes")
  private Spinner intervalSpinner, reverseSpinner;
  /**
   * Assigned only in the OK handler, so it remains null after Cancel or closing the window.
   */
  private BarSize barSize;
  /**
   * The update action disables OK while this list contains the size the controls currently
   * describe.
   */
  private List existingSizes;

  public BarSizeDialog(List existingSizes)
  {
    super(false);

    this.existingSizes = existingSizes;
    setTitle(text("TITLE_ADD_BAR_SIZE"));
    setIcon(Icon.PLUS);
    setTopMessage("MSG_ADD_BAR_SIZE", 450);

    // The BarSize is built from the controls before closing, so getBarSize returns exactly what
    // was on screen at the moment OK was clicked.
    setBottomButtons(createOkButtonHandled(ev -> {
      barSize = buildBarSize();
      forceClose(false); // OK button was clicked
      }), createDefaultCancelButton());

    // SECOND and MILLISECOND are offered only when tick-based bars are enabled. MINUTE starts
    // selected in both cases.
    intervalTypeBox = createComboBox(FeatureAccess.isTickBasedBars() ? new IntervalType[] {IntervalType.MONTH, IntervalType.WEEK, IntervalType.DAY, IntervalType.HOUR, IntervalType.MINUTE, IntervalType.SECOND, IntervalType.MILLISECOND} : new IntervalType[] {IntervalType.MONTH, IntervalType.WEEK, IntervalType.DAY, IntervalType.HOUR, IntervalType.MINUTE}, IntervalType.MINUTE);
    barSizeTypeBox = createComboBox(AppConfig.getBarSizeTypes(null), BarSizeType.LINEAR);
    // Both spinners start at 1 and allow 1 to 9999999. The listeners below reset the interval
    // spinner to a minimum of getMinimumStep() and a maximum of 999999.
    intervalSpinner = createIntegerSpinner(1, 1, 9999999, 1);
    reverseSpinner = createIntegerSpinner(1, 1, 9999999, 1);
    intervalPointsCheck = createCheckBox("LBL_INTERVAL_POINTS", AppConfig.getHistDataSettings().isIntervalPoints());

    // Order matters here. The limits are reset while the old value is kept. The defaults then
    // overwrite the value, and the grid is rebuilt. rebuildLayout moves focus to OK, so focus is
    // handed back to the type box afterwards.
    barSizeTypeBox.valueProperty().addListener((obs,old,val) -> {
      UIUtil.resetSpinner(intervalSpinner, Util.toInt(intervalSpinner.getValue()), getMinimumStep(), 999999, 1); // reset the spinner limits for the new selection
      applySettingsDefaults();
      rebuildLayout();
	    focusNode(barSizeTypeBox);
    } );
    // The limits are reset before the preset so that the new minimum applies to the value being
    // set. For example, LINEAR with MILLISECOND gets a minimum of 20, and the preset of 500 lies
    // above it.
    intervalTypeBox.setOnAction(ev -> {
      UIUtil.resetSpinner(intervalSpinner, Util.toInt(intervalSpinner.getValue()), getMinimumStep(), 999999, 1); // reset the spinner limits for the new selection
      IntervalType intervalType = (IntervalType) intervalTypeBox.getValue();
      switch(intervalType)
      {
        case MILLISECOND: intervalSpinner.getValueFactory().setValue(500); break;
        case SECOND: intervalSpinner.getValueFactory().setValue(30); break;
        case MINUTE: intervalSpinner.getValueFactory().setValue(15); break;
        case HOUR: intervalSpinner.getValueFactory().setValue(1); break;
        case DAY: intervalSpinner.getValueFactory().setValue(1); break;
        case WEEK: intervalSpinner.getValueFactory().setValue(1); break;
        case MONTH: intervalSpinner.getValueFactory().setValue(1); break;
      }
      refresh();
    } );

    // Runs once the fields above exist, because both methods read the combo boxes and spinners.
    applySettingsDefaults();
    rebuildLayout();
    setUpdateAction(() -> {
      // Each update builds a fresh BarSize from the controls and looks for it in existingSizes, so
      // a size already in the list cannot be added twice.
      okButton.setDisable(existingSizes.contains(buildBarSize()));
    } );
  }

  /**
   * Lowest interval allowed for the current selection. REVERSAL allows 0, and LINEAR or OFA_LINEAR
   * in milliseconds needs at least 20. Everything else, including linear bars in any other unit,
   * needs at least 1.
   */
  private int getMinimumStep()
  {
    if (barSizeTypeBox.getValue()==BarSizeType.REVERSAL) return 0;
    if ((barSizeTypeBox.getValue()==BarSizeType.LINEAR || barSizeTypeBox.getValue()==BarSizeType.OFA_LINEAR) && intervalTypeBox.getValue()==IntervalType.MILLISECOND) return 20;
    return 1;
  }


  public BarSize getBarSize() { return barSize; }

  /**
   * Puts the initial values for the selected bar type into the spinners. LINEAR and OFA_LINEAR
   * always get 15 MINUTE. Other types read a named entry from the historical data settings, and
   * types without a case here keep whatever the spinners already hold.
   */
  @SuppressWarnings("unchecked")
  private void applySettingsDefaults()
  {
    BarSizeType type = (BarSizeType) barSizeTypeBox.getValue();
    HistDataSettings settings = AppConfig.getHistDataSettings();
    switch(type)
    {
      case LINEAR:
      case OFA_LINEAR:
        // The value is set before the unit. Setting the unit can fire the interval-type handler,
        // which sets 15 again for MINUTE, so the result is the same either way.
        intervalSpinner.getValueFactory().setValue(15);
        intervalTypeBox.setValue(IntervalType.MINUTE);
        break;
      case CONSTANT_VOLUME: intervalSpinner.getValueFactory().setValue(settings.get("volumeInterval")); break;
      case TICK: intervalSpinner.getValueFactory().setValue(settings.get("tickInterval")); break;
      case RENKO: intervalSpinner.getValueFactory().setValue(settings.get("renkoInterval")); break;
      case LINE_BREAK: intervalSpinner.getValueFactory().setValue(settings.get("lineBreak")); break;
      case NT_RENKO: intervalSpinner.getValueFactory().setValue(settings.get("ntRenkoInterval")); break;
      // Types with a second parameter also fill the reverse spinner from their own settings entry.
      case HYBRID_RENKO: intervalSpinner.getValueFactory().setValue(settings.get("hrenkoInterval")); reverseSpinner.getValueFactory().setValue(settings.get("hrenkoReverseInterval")); break;
      case POINT_AND_FIGURE: intervalSpinner.getValueFactory().setValue(settings.get("pfInterval")); reverseSpinner.getValueFactory().setValue(settings.get("pfReverseInterval")); break;
      case RANGE: intervalSpinner.getValueFactory().setValue(settings.get("rangeInterval")); break;
      case REVERSAL: intervalSpinner.getValueFactory().setValue(settings.get("revMinInterval")); reverseSpinner.getValueFactory().setValue(settings.get("revReverseInterval")); break;
    }
  }

  /**
   * Builds a new grid for each bar type and swaps it in as the dialog's centre. BID_ASK shows only
   * the type selector. The other types get an interval row whose label depends on the type, plus
   * optional rows for a second value and the interval-points box.
   */
  @SuppressWarnings("unchecked")
  private void rebuildLayout()
  {
    BarSizeType type = (BarSizeType) barSizeTypeBox.getValue();
    GridPane pane = createGrid();
    int row = 0;

    // BID_ASK has no parameters, so it returns early after showing just the type row.
    if (type==BarSizeType.BID_ASK)
    {
      pane.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeTypeBox);
      setCenterNode(pane);
      sizeToScene();
      okButton.requestFocus();
      return;
    }
    pane.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeTypeBox);
    String label = text("LBL_INTERVAL");
    if (type==BarSizeType.LINEAR || type==BarSizeType.OFA_LINEAR)
    {
      pane.addRow(row++, createLabel("LBL_INTERVAL_TYPE"), intervalTypeBox);
      label = text("LBL_INTERVAL");
    }
    else if (type==BarSizeType.OFA) label = text("LBL_PROBE");
    else if (type==BarSizeType.POINT_AND_FIGURE) label = text("LBL_PF_BOX_SIZE");
    // REVERSAL lists the reverse amount first and the minimum interval second. The same spinners
    // are used, in the opposite order to the other types.
    if (type==BarSizeType.REVERSAL)
    {
      pane.addRow(row++, createLabel("LBL_REV_REVERSE"), reverseSpinner);
      pane.addRow(row++, createLabel("LBL_REV_MIN_INTERVAL"), intervalSpinner);
      pane.add(intervalPointsCheck, 1, row++);
    }
    else
    {
      pane.addRow(row++, createLabel(label), intervalSpinner);
      // One reverse spinner serves three types under different labels: reverse for HYBRID_RENKO,
      // rotation for OFA and reversal for POINT_AND_FIGURE.
      if (type==BarSizeType.HYBRID_RENKO)
        pane.addRow(row++, createLabel("LBL_REVERSE"), reverseSpinner);
      if (type==BarSizeType.OFA)
        pane.addRow(row++, createLabel("LBL_ROTATION"), reverseSpinner);
      if (type==BarSizeType.POINT_AND_FIGURE)
        pane.addRow(row++, createLabel("LBL_PF_REVERSAL"), reverseSpinner);

      // Only these price-driven types, together with REVERSAL above, show the interval-points box.
      if (Util.in(type, BarSizeType.RANGE, BarSizeType.RENKO, BarSizeType.NT_RENKO, BarSizeType.HYBRID_RENKO, BarSizeType.POINT_AND_FIGURE))
        pane.add(intervalPointsCheck, 1, row++);
    }

    // The new grid replaces the previous one, and sizeToScene fits the window to the changed
    // number of rows.
    setCenterNode(pane);
    sizeToScene();
    okButton.requestFocus();
  }

  /**
   * The spinners are raw, so their values are converted with Util.toInt.
   */
  private int getIntervalValue() { return Util.toInt(intervalSpinner.getValue()); }

  private int getReverseValue() { return Util.toInt(reverseSpinner.getValue()); }

  /**
   * Shared by the update action and the OK handler, so the duplicate check and the result use the
   * same mapping. HYBRID_RENKO, OFA, POINT_AND_FIGURE and REVERSAL pass the interval, the reverse
   * value and the flag. LINEAR and OFA_LINEAR pass the unit and the count. Every other type,
   * BID_ASK included, passes the interval and the flag.
   */
  private BarSize buildBarSize()
  {
    BarSizeType type = (BarSizeType) barSizeTypeBox.getValue();

    if (type==BarSizeType.HYBRID_RENKO || type==BarSizeType.OFA)
      return BarSize.getBarSize(type, getIntervalValue(), getReverseValue(), intervalPointsCheck.isSelected());
    else if (type==BarSizeType.POINT_AND_FIGURE)
      return BarSize.getBarSize(type, getIntervalValue(), getReverseValue(), intervalPointsCheck.isSelected());
    else if (type==BarSizeType.REVERSAL)
      return BarSize.getBarSize(type, getIntervalValue(), getReverseValue(), intervalPointsCheck.isSelected());
    else if (type==BarSizeType.LINEAR || type==BarSizeType.OFA_LINEAR)
      return BarSize.getBarSize(type, (IntervalType) intervalTypeBox.getValue(), getIntervalValue());
    else
      return BarSize.getBarSize(type, getIntervalValue(), intervalPointsCheck.isSelected());
  }
}
