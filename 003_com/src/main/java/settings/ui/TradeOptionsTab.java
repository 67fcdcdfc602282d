/*
 * Builds a trade options section and a trade sessions section from the model's Settings and shows
 * only the rows the study's StudyInfo supports. Controls start from the Settings values.
 * hasChanges compares them field by field, and applyTo writes them back, rebuilding the session
 * list from the session editors. updateDisabledState also turns off the session start/end options
 * and the time zone when no session is enabled.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.SettingsTab;
import com.melsanex.platform.ui.util.TimeZoneChooser;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

import listener.ChangeListener2;

public class TradeOptionsTab extends SettingsTab
{
  private Spinner tradeLotsSpinner;
  private ComboBox timeInForceCombo, positionTypeCombo;
  private CheckBox enterOnActivateCheck, closeOnDeactivateCheck, triggerOthCheck, enterOnSessionStartCheck, closeOnSessionEndCheck, useAccountPositionCheck;
  /**
   * One editor per session in Settings, in the same order; stays empty when the study does not
   * support sessions.
   */
  private List<SessionEditor> sessionEditors = new ArrayList<>();
  private TimeZoneChooser timeZoneSelector;

  private StudyModel settings;

  public TradeOptionsTab(StudyModel settings, Defaults defaults)
  {
    super("TAB_TRADE_OPTIONS");
    this.settings = settings;
    Settings ds = settings.getSettings();
    StudyInfo info = settings.getStudyInfo();

    GridPane settingsGrid = createGridPane();
    GridPane sessionGrid = createGridPane();

    Node grid = createSections(createTitle("TAB_TRADE_OPTIONS"), settingsGrid, createTitle("TAB_TRADE_SESSIONS"), sessionGrid);
    setCenter(grid);

    // Trade lots can range from 1 to 999999 in steps of 1.
    tradeLotsSpinner = createSpinner(ds.getTradeLots(), 1, 999999, 1);
    timeInForceCombo = createComboBox(Enums.TIF.values(), ds.getTimeInForce());
    positionTypeCombo = createComboBox(Enums.PositionType.values(), ds.getPositionType());
    useAccountPositionCheck = createCheckBox("LBL_USE_ACCOUNT_POSITION", settings.getSettings().isUseAccountPosition());
    enterOnActivateCheck = createCheckBox("LBL_ENTER_ON_ACTIVATE", ds.isEnterOnActivate());
    closeOnDeactivateCheck = createCheckBox("LBL_CLOSE_ON_DEACTIVATE", ds.isCloseOnDeactivate());
    enterOnSessionStartCheck = createCheckBox("LBL_ENTER_ON_SESSION_OPEN", ds.isEnterOnSessionStart());
    closeOnSessionEndCheck = createCheckBox("LBL_EXIT_ON_SESSION_CLOSE", ds.isCloseOnSessionEnd());
    timeZoneSelector = createTimeZoneChooser(ds.getTimeZone());
    triggerOthCheck = createCheckBox("LBL_TRIGGER_OTH", ds.isTriggerOTH());

    int row = 0;

    if (info.isSupportsTradeLots()) settingsGrid.addRow(row++, createLabel("LBL_TRADE_LOTS"), tradeLotsSpinner);
    if (info.isSupportsTIF()) settingsGrid.addRow(row++, createLabel("LBL_TIF"), timeInForceCombo);
    if (info.isSupportsPositionType()) settingsGrid.addRow(row++, createLabel("LBL_POSITION_TYPE"), positionTypeCombo);

    List checks = new ArrayList();
    // The use account position option is shown only when the study supports it without requiring
    // it.
    if (info.isSupportsUseAccountPosition() && !info.isRequiresUseAccountPosition()) checks.add(useAccountPositionCheck);
    if (info.isSupportsEnterOnActivate()) checks.add(enterOnActivateCheck);
    if (info.isSupportsCloseOnDeactivate()) checks.add(closeOnDeactivateCheck);
    // Trigger OTH is shown when AccountService reports support with no instrument given.
    if (AccountService.isSupported((MWInstrument)null, null)) checks.add(triggerOthCheck);
    if (!CommonUtil.isEmpty(checks))
    {
      GridPane checkGrid = createGridPane();
      addInColumns(checkGrid, checks, 15);
      // All shown checkboxes share one nested grid that spans both columns of the settings grid.
      settingsGrid.add(checkGrid, 0, row++, 2, 1);
    }

    if (info.isSupportsSessions())
    {
      for(TimeFrame session : ds.getSessions())
      {
        SessionEditor se = new SessionEditor(session, defaults);
        // Any session edit re-runs updateDisabledState, so the session options follow whether any
        // session is enabled.
        se.addChangeListener((ChangeListener2) e -> updateDisabledState());
        sessionEditors.add(se);
      }

      int srow = 0;

      // Session labels are numbered from 1, e.g. "Session 1", "Session 2".
      for(int i=0; i < sessionEditors.size(); i++)
        sessionGrid.addRow(srow++, createLabel(getString("LBL_SESSION")+" "+(i+1)), sessionEditors.get(i));

      sessionGrid.addRow(srow++, createLabel("LBL_TIME_ZONE"), timeZoneSelector);

      if (info.isSupportsEnterOnSessionStart()) sessionGrid.add(enterOnSessionStartCheck, 0, srow++, 2, 1);
      if (info.isSupportsCloseOnSessionEnd()) sessionGrid.add(closeOnSessionEndCheck, 0, srow++, 2, 1);
    }

    // Mirrors the tab's disabled state onto most controls whenever it changes.
    disabledProperty().addListener((ChangeListener<Boolean>) (b, old, disable) -> {
      tradeLotsSpinner.setDisable(disable);
      enterOnActivateCheck.setDisable(disable);
      closeOnDeactivateCheck.setDisable(disable);
      timeInForceCombo.setDisable(disable);
      positionTypeCombo.setDisable(disable);
      for(SessionEditor se : sessionEditors) se.setDisable(disable);
      enterOnSessionStartCheck.setDisable(disable);
      closeOnSessionEndCheck.setDisable(disable);
    });

    updateDisabledState();
  }

  @Override
  public void onValueChanged() { notifyChanged(); }

  @Override
  public boolean hasChanges()
  {
    Settings ds = settings.getSettings();
    // Every control is compared, hidden ones too; since they start from the same Settings, they
    // differ only after an edit. Enum values are compared by identity.
    if (CommonUtil.toInt(tradeLotsSpinner.getValue()) != ds.getTradeLots()) return true;
    if (enterOnActivateCheck.isSelected() != ds.isEnterOnActivate()) return true;
    if (closeOnDeactivateCheck.isSelected() != ds.isCloseOnDeactivate()) return true;
    if (timeInForceCombo.getValue() != ds.getTimeInForce()) return true;
    if (positionTypeCombo.getValue() != ds.getPositionType()) return true;

    for(SessionEditor se : sessionEditors)
      if (se.isChanged()) return true;

    if (enterOnSessionStartCheck.isSelected() != ds.isEnterOnSessionStart()) return true;
    if (closeOnSessionEndCheck.isSelected() != ds.isCloseOnSessionEnd()) return true;
    if (useAccountPositionCheck.isSelected() != settings.getSettings().isUseAccountPosition()) return true;
    if (triggerOthCheck.isSelected() != ds.isTriggerOTH()) return true;
    if (!CommonUtil.isEqual(timeZoneSelector.getTimeZone(), ds.getTimeZone())) return true;
    return false;
  }

  /**
   * Writes every control into the given model's Settings, whether the control is shown or not.
   */
  public void applyTo(StudyModel studyModel)
  {
    Settings ds = studyModel.getSettings();
    ds.setTradeLots(CommonUtil.toInt(tradeLotsSpinner.getValue()));
    ds.setEnterOnActivate(enterOnActivateCheck.isSelected());
    ds.setCloseOnDeactivate(closeOnDeactivateCheck.isSelected());
    ds.setTimeInForce((Enums.TIF)timeInForceCombo.getValue());
    ds.setPositionType((Enums.PositionType)positionTypeCombo.getValue());

    // Sessions are cleared and re-added in editor order; applyChanges commits each editor's input
    // before its time frame is read.
    ds.clearSessions();
    for(SessionEditor se : sessionEditors)
    {
      se.applyChanges();
      ds.addSession(se.getTimeFrame());
    }

    ds.setEnterOnSessionStart(enterOnSessionStartCheck.isSelected());
    ds.setCloseOnSessionEnd(closeOnSessionEndCheck.isSelected());
    ds.setTriggerOTH(triggerOthCheck.isSelected());
    ds.setUseAccountPosition(useAccountPositionCheck.isSelected());
    ds.setTimeZone(timeZoneSelector.getTimeZone());
  }

  @Override
  public void apply() { applyTo(settings); }

  @Override
  public void updateDisabledState()
  {
    tradeLotsSpinner.setDisable(isDisable());
    enterOnActivateCheck.setDisable(isDisable());
    closeOnDeactivateCheck.setDisable(isDisable());
    timeInForceCombo.setDisable(isDisable());
    positionTypeCombo.setDisable(isDisable());
    enterOnSessionStartCheck.setDisable(isDisable());
    closeOnSessionEndCheck.setDisable(isDisable());
    timeZoneSelector.setDisable(isDisable());
    useAccountPositionCheck.setDisable(isDisable());

    // This second pass replaces the first pass's values for the three session-dependent controls.
    // For example, two sessions both disabled leave disable true, so those controls stay off even
    // when the tab is enabled.
    if (settings.getStudyInfo().isSupportsSessions())
    {
      // session options only apply when at least one session is enabled
      boolean disable = true;
      for(SessionEditor se : sessionEditors)
        if (se.isSessionEnabled()) { disable = false; break; }

      enterOnSessionStartCheck.setDisable(disable);
      closeOnSessionEndCheck.setDisable(disable);
      timeZoneSelector.setDisable(disable);
    }
  }

  /** Sets the settings for the study element being edited */
  public void setSettings(StudyModel settings) { this.settings = settings; }
}
