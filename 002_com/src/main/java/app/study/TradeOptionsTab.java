/*
 * Edits a study's trading options (lots, time in force, position type, activation and session
 * behaviour, time zone and several flags) on two sub-tabs, reading initial values from the
 * StudyModel's Settings and StudyInfo. StudyInfo's support flags decide which rows appear, but
 * every control is created, so isChanged and writeSettings compare and write all of them whether
 * shown or not. Session editors call refresh on change, and refresh enables the session open/close
 * boxes and time zone only while at least one session editor is enabled. writeSettings rebuilds
 * the session list from the editors.
 */
package app.study;

import app.ui3.SettingsPanel;
import app.ui3.TimeZoneSelector;
import app.settings.ui.TimeFrameEditor;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.PositionType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class TradeOptionsTab extends SettingsPanel {
  private StudyModel settings;
  private Spinner tradeLotsSpinner;
  private CheckBox enterOnActivateBox, closeOnDeactivateBox;
  private ComboBox timeInForceCombo, positionTypeCombo;
  /**
   * One TimeFrameEditor per stored session, in display order; writeSettings and the session labels
   * rely on this order.
   */
  private List sessionPanels = new ArrayList();
  private CheckBox enterOnSessionStartBox, closeOnSessionEndBox;
  private TimeZoneSelector timeZoneSelector;
  private CheckBox liveUpdatesBox, useAccountPositionBox;
  private CheckBox underlayBox, triggerOthBox;

  /**
   * defaults is passed on to each session editor.
   */
  public TradeOptionsTab(StudyModel settings, Defaults defaults) {
    super("TAB_TRADE_OPTIONS");
    this.settings = settings;
    Settings studySettings = settings.getSettings2();
    StudyInfo info = settings.getStudyInfo();

    var gl = createGrid(); // main grid
    var gr = createGrid(); // sessions grid
    setCenter(createTabPane(
      tabTitle("TAB_TRADE_OPTIONS"), gl,
      tabTitle("TAB_TRADE_SESSIONS"), gr));

    // Lots range from 1 to 999999 in steps of 1.
    tradeLotsSpinner = createSpinner(studySettings.getTradeLots(), 1, 999999, 1);
    timeInForceCombo = createComboBox(TIF.values(), studySettings.getTimeInForce());
    positionTypeCombo = createComboBox(PositionType.values(), studySettings.getPositionType());
    useAccountPositionBox = createCheckBox("LBL_USE_ACCOUNT_POSITION", settings.getSettings2().isUseAccountPosition());
    enterOnActivateBox = createCheckBox("LBL_ENTER_ON_ACTIVATE", studySettings.isEnterOnActivate());
    closeOnDeactivateBox = createCheckBox("LBL_CLOSE_ON_DEACTIVATE", studySettings.isCloseOnDeactivate());
    liveUpdatesBox = createCheckBox("LBL_LIVE_UPDATES", settings.isBarUpdates2());
    underlayBox = createCheckBox("LBL_UNDERLAY", settings.isUnderlay());
    enterOnSessionStartBox = createCheckBox("LBL_ENTER_ON_SESSION_OPEN", studySettings.isEnterOnSessionStart());
    closeOnSessionEndBox = createCheckBox("LBL_EXIT_ON_SESSION_CLOSE", studySettings.isCloseOnSessionEnd());
    timeZoneSelector = createTimeZoneSelector(studySettings.getTimeZone());
    triggerOthBox = createCheckBox("LBL_TRIGGER_OTH", studySettings.isTriggerOTH());

    int row = 0;
    if (info.isSupportsTradeLots()) {
      gl.addRow(row++, createLabel("LBL_TRADE_LOTS"), tradeLotsSpinner);
    }
    if (info.isSupportsTIF()) {
      gl.addRow(row++, createLabel("LBL_TIF"), timeInForceCombo);
    }
    if (info.isSupportsPositionType()) {
      gl.addRow(row++, createLabel("LBL_POSITION_TYPE"), positionTypeCombo);
    }
    // Optional checkboxes collected here are laid out together in a nested grid below the main
    // rows.
    List boxes = new ArrayList();

    // Account position and live updates are offered only when supported but not required.
    if (info.isSupportsUseAccountPosition() && !info.isRequiresUseAccountPosition()) {
      boxes.add(useAccountPositionBox);
    }

    if (info.isSupportsEnterOnActivate()) {
      boxes.add(enterOnActivateBox);
    }
    if (info.isSupportsCloseOnDeactivate()) {
      boxes.add(closeOnDeactivateBox);
    }
    if (info.isSupportsBarUpdates() && !info.isRequiresBarUpdates()) {
      boxes.add(liveUpdatesBox);
    }
    if (info.isOverlay()) {
      boxes.add(underlayBox);
    }

    // The trigger box is shown only when ServiceManager reports support for a null instrument and
    // null order type.
    if (ServiceManager.supportsInstrumentOrderType((MWInstrument) null, (OrderType) null)) {
      boxes.add(triggerOthBox);
    }

    if (!Util.isEmpty(boxes)) {
      GridPane pane = createGrid();
      addItemsTo(pane, boxes, 15);
      // The nested grid spans both columns of the main grid.
      gl.add(pane, 0, row++, 2, 1);
    }
    if (info.isSupportsSessions()) {
      // Each editor calls refresh on change so the session-dependent controls follow its enabled
      // state.
      for (TimeFrame tf : studySettings.getSessions()) {
        var editor = new TimeFrameEditor(tf, defaults);
        editor.addListener2((r) -> refresh());
        sessionPanels.add(editor);
      }
      int sr = 0;
      for (int i = 0; i < sessionPanels.size(); i++) {
        // Labels count from 1, so the second editor is labelled "Session 2".
        gr.addRow(sr++, createLabel(message("LBL_SESSION") + " " + (i + 1)), (TimeFrameEditor) sessionPanels.get(i));
      }
      gr.addRow(sr++, createLabel("LBL_TIME_ZONE"), timeZoneSelector);
      if (info.isSupportsEnterOnSessionStart()) {
        gr.add(enterOnSessionStartBox, 0, sr++, 2, 1);
      }
      
      if (info.isSupportsCloseOnSessionEnd()) {
        gr.add(closeOnSessionEndBox, 0, sr++, 2, 1);
      }
    }
    // Disabling or enabling the panel is passed on to the trade controls, session editors and
    // session boxes.
    disabledProperty().addListener((ChangeListener) (obs, o, n) -> {
      tradeLotsSpinner.setDisable((Boolean) n);
      enterOnActivateBox.setDisable((Boolean) n);
      closeOnDeactivateBox.setDisable((Boolean) n);
      timeInForceCombo.setDisable((Boolean) n);
      positionTypeCombo.setDisable((Boolean) n);

      for (TimeFrameEditor editor : (List<TimeFrameEditor>) sessionPanels) {
        editor.setDisable((Boolean) n);
      }
      enterOnSessionStartBox.setDisable((Boolean) n);
      closeOnSessionEndBox.setDisable((Boolean) n);
    });

    refresh();
  }

  @Override
  public void reset() {
    // Only notifies listeners; no control is restored.
    fireChanged();
  }

  @Override
  public boolean isChanged() {
    Settings studySettings = settings.getSettings2();

    // Each control is compared with its stored value, and the first difference returns true.
    if (Util.toInt(tradeLotsSpinner.getValue()) != studySettings.getTradeLots()) {
      return true;
    }
    if (enterOnActivateBox.isSelected() != studySettings.isEnterOnActivate()) {
      return true;
    }
    if (closeOnDeactivateBox.isSelected() != studySettings.isCloseOnDeactivate()) {
      return true;
    }
    // Enum values are compared by identity.
    if (timeInForceCombo.getValue() != studySettings.getTimeInForce()) {
      return true;
    }

    if (positionTypeCombo.getValue() != studySettings.getPositionType()) {
      return true;
    }

    // Sessions count as changed when any editor reports itself modified.
    for (TimeFrameEditor editor : (List<TimeFrameEditor>) sessionPanels) {
      if (editor.isModified()) {
        return true;
      }
    }
    if (enterOnSessionStartBox.isSelected() != studySettings.isEnterOnSessionStart()) {
      return true;
    }
    if (closeOnSessionEndBox.isSelected() != studySettings.isCloseOnSessionEnd()) {
      return true;
    }

    if (liveUpdatesBox.isSelected() != settings.isBarUpdates2()) {
      return true;
    }
    
    if (useAccountPositionBox.isSelected() != settings.getSettings2().isUseAccountPosition()) {
      return true;
    }

    if (triggerOthBox.isSelected() != studySettings.isTriggerOTH()) return true;

    if (underlayBox.isSelected() != settings.isUnderlay()) return true;

    if (!Util.compare(timeZoneSelector.getTimeZone(), studySettings.getTimeZone())) {
      return true;
    }
    return false;
  }

  public void writeSettings(StudyModel settings) {
    Settings studySettings = settings.getSettings2();
    studySettings.setTradeLots(Util.toInt(tradeLotsSpinner.getValue()));
    studySettings.setEnterOnActivate(enterOnActivateBox.isSelected());
    studySettings.setCloseOnDeactivate(closeOnDeactivateBox.isSelected());
    studySettings.setTimeInForce((TIF) timeInForceCombo.getValue());
    studySettings.setPositionType((PositionType) positionTypeCombo.getValue());
    // Sessions are rebuilt from the editors in display order. Each editor's applyValue must run
    // before getTimeFrame is read.
    studySettings.clearSessions();
    for (TimeFrameEditor editor : (List<TimeFrameEditor>) sessionPanels) {
      editor.applyValue();
      studySettings.addSession(editor.getTimeFrame());
    }
    studySettings.setEnterOnSessionStart(enterOnSessionStartBox.isSelected());
    studySettings.setCloseOnSessionEnd(closeOnSessionEndBox.isSelected());
    studySettings.setTriggerOTH(triggerOthBox.isSelected());
    // Live updates and account position go to the Settings object, underlay to the model itself.
    settings.getSettings2().setBarUpdates(liveUpdatesBox.isSelected());
    settings.getSettings2().setUseAccountPosition(useAccountPositionBox.isSelected());
    settings.setUnderlay(underlayBox.isSelected());
    studySettings.setTimeZone(timeZoneSelector.getTimeZone());
  }

  @Override
  public void notifyApply() {
    writeSettings(settings);
  }

  @Override
  public void refresh() {
    // Every control first follows the panel's disabled state.
    tradeLotsSpinner.setDisable(isDisable());
    enterOnActivateBox.setDisable(isDisable());
    closeOnDeactivateBox.setDisable(isDisable());
    timeInForceCombo.setDisable(isDisable());
    positionTypeCombo.setDisable(isDisable());
    enterOnSessionStartBox.setDisable(isDisable());
    closeOnSessionEndBox.setDisable(isDisable());
    timeZoneSelector.setDisable(isDisable());
    liveUpdatesBox.setDisable(isDisable());
    useAccountPositionBox.setDisable(isDisable());
    underlayBox.setDisable(isDisable());
    // Studies without sessions stop here.
    if (!settings.getStudyInfo().isSupportsSessions()) return;
    boolean enabled = false;
    // For example, with two sessions both disabled, the open/close boxes and the time zone end up
    // disabled, replacing the panel-wide setting made above.
    for (TimeFrameEditor editor : (List<TimeFrameEditor>) sessionPanels) {
      if (editor.isEnabled()) {
        enabled = true;
        break;
      }
    }
    enterOnSessionStartBox.setDisable(!enabled);
    closeOnSessionEndBox.setDisable(!enabled);
    timeZoneSelector.setDisable(!enabled);
  }
  
  /**
   * Swaps the model used by isChanged, notifyApply and refresh; the controls keep their current
   * values.
   */
  public void setSettings(StudyModel settings) {
    this.settings = settings;
  }
}
