/*
 * Edits the replay settings held by a ReplayBar and, through Save Defaults, the stored defaults
 * from PlatformSettings. The constructor fills every control from the bar's live settings and lays
 * out two columns. The right-hand account column is rebuilt whenever the existing-account toggle
 * flips. saveSettings copies all control values into whichever settings object it is given, and
 * hasChanges compares that object with the controls. refreshControlStates uses hasChanges to
 * enable the two save buttons and sets each control's enabled state from the replay state, the
 * edition and the toggles. The dialog registers with AccountService when built and unregisters in
 * destroy, and onStart keeps the account combo in step with the stored replay accounts.
 */
package app.dialogs;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LifecycleListener;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import replay.ChartWindow;
import app.replay.ReplayBar;
import app.trading.ReplayAccountDialog;

/**
 * Editor for the replay settings: source data, timing, chart link and the replay account. Changes are applied with the Update button or
 * stored as defaults with Save Defaults.
 */
public class ReplaySettingsDialog extends FormDialog implements LifecycleListener {
  private ReplaySettings settings;
  private ReplayBar replayBar;

  // data/timing controls
  private ComboBox sourceDataCombo;
  private CheckBox generateTicksBox;
  private CheckBox realDelayBox;
  private CheckBox playTillPriceUpdateBox;
  private Spinner speedFactorSpinner;
  private Spinner tickDelaySpinner;
  private Spinner barDelaySpinner;
  private ChartLinkPicker chartLinkPicker;

  // account controls
  private TextField accountIdField;
  private CheckBox includeCommissionBox;
  private CheckBox useExistingAccountBox;
  private ComboBox baseCurrencyCombo;
  private ComboBox accountCombo;
  private Spinner cashBalanceSpinner;

  private Button saveDefaultsButton;
  private Button addAccountButton;
  private GridPane accountGrid;

  public ReplaySettingsDialog(ReplayBar bar) {
    super(true);
    this.replayBar = bar;
    this.settings = bar.getSettings();

    setTitle(translate("TITLE_REPLAY_SETTINGS"));
    setIcon(Icon.REPLAY);
    setTop("MSG_REPLAY_SETTINGS", 700);

    // Save Defaults writes into the shared default settings and leaves the dialog open. The
    // refresh afterwards lets the button disable itself once the defaults match the controls.
    saveDefaultsButton = createButton("BTN_SAVE_DEFAULTS", e -> {
      saveSettings(PlatformSettings.getReplaySettings());
      refreshControlStates();
    });
    // Update writes into the bar's live settings object, the same instance read in the
    // constructor, and then closes the dialog.
    setBottomButtons(createPrimaryButton("BTN_UPDATE", e -> {
      saveSettings(settings);
      close(false);
    }), saveDefaultsButton, createCancelButton());

    // build controls
    var rdata = Util.toList(ReplayData.MINUTE);
    if (AccountService.supportsTicks(null) && BuildEdition.hasTickFeature())
      rdata.add(ReplayData.TICK);
    sourceDataCombo = createComboBox(rdata, settings.getSourceData());

    generateTicksBox = createCheckBox("LBL_GENERATE_TICKS", settings.isGenerateTicks());
    playTillPriceUpdateBox = createCheckBox("LBL_STEP_UNTIL_PRICE_CHANGE", settings.isPlayTillPriceUpdate());
    realDelayBox = createCheckBox("LBL_REAL_DELAY", settings.isRealDelay());
    speedFactorSpinner = createDoubleSpinner(settings.getSpeedFactor(), 0.01, 999, 0.01);
    tickDelaySpinner = createIntSpinner(settings.getTickDelay(), 0, 10000, 1);
    barDelaySpinner = createIntSpinner(settings.getBarDelay(), 0, 10000, 1);

    var linkPageText = translate("LBL_LINK_PAGE");
    // The label names a window instead of a page when the bar is currently running a ChartWindow.
    if (bar.getRunning() instanceof ChartWindow) linkPageText = translate("LBL_LINK_WINDOW");
    chartLinkPicker = new ChartLinkPicker(settings.getChartLink(), linkPageText);
    // The dialog asks for a refresh whenever a different link is chosen.
    chartLinkPicker.valueProperty().addListener(l -> requestRefresh());

    useExistingAccountBox = createCheckBox("LBL_USE_EXISTING_ACCOUNT", settings.isUseExistingAccount());

    accountCombo = createAccountCombo();
    // The new account is opened in its own dialog through the event bus. Selecting it is deferred
    // with runLater and happens only if the account service then finds its id, so a cancelled
    // creation leaves the combo unchanged.
    addAccountButton = createIconButton(Icon.PLUS, e -> {
      var account = new ReplayAccount();
      getEventBus().post(new ReplayAccountDialog(account));
      UIUtil.runLater(() -> {
        if (AccountService.findAccount(account.getAccountID()) != null)
          accountCombo.setValue(account);
      });
    });
    accountIdField = createTextField(settings.getAccountId(), 150, false);
    // The id field is display-only.
    accountIdField.setEditable(false);

    baseCurrencyCombo = createComboBox(Currency.getAllSymbols(), settings.getBaseCurrency());
    cashBalanceSpinner = createDoubleSpinner(settings.getCashBalance(), 0.0, 9999999, 0.01);
    cashBalanceSpinner.setPrefWidth(120);
    includeCommissionBox = createCheckBox("LBL_REPLAY_INCLUDE_COMMISSIONS", settings.isIncludeCommission());

    // left column: data/timing
    var grid = createGrid();
    var y = 0;
    grid.addRow(y++, createLabel("LBL_SOURCE_DATA"), createHBox(sourceDataCombo, generateTicksBox));
    grid.addRow(y++, createRawLabel(""), playTillPriceUpdateBox);
    // The real-delay and speed-factor rows are added only in builds with the tick feature. Without
    // it, realDelayBox is never shown but still keeps its stored value.
    if (BuildEdition.hasTickFeature()) {
      grid.addRow(y++, createRawLabel(""), realDelayBox);
      grid.addRow(y++, createLabel("LBL_SPEED_FACTOR"), speedFactorSpinner);
    }
    grid.addRow(y++, createLabel("LBL_TICK_DELAY"), tickDelaySpinner);
    grid.addRow(y++, createLabel("LBL_BAR_DELAY"), barDelaySpinner);
    grid.addRow(y++, createLabel("LBL_REPLAY_LINK"), chartLinkPicker);

    // right column: replay account -- rebuilt from scratch by buildAccountRows() whenever the "use existing account" toggle changes so the two modes
    // (existing-account picker vs. manual id/currency/balance entry) never overlap on screen
    accountGrid = createGrid();
    buildAccountRows();
    useExistingAccountBox.selectedProperty().addListener((ChangeListener) (l, oldVal, newVal) -> buildAccountRows());

    var hbox = new HBox(20, grid, accountGrid);
    hbox.setPadding(createInsets(10));
    hbox.setAlignment(Pos.TOP_LEFT);
    setCenter(hbox);

    // Registration is undone in destroy. The direct onStart call fills the account combo for the
    // first time.
    AccountService.register(this);
    onStart();
  }

  // rebuilds the account column's rows to match the current useExistingAccountBox state so it only ever shows relevant controls
  private void buildAccountRows() {
    // The shared controls are detached and added again, so each one keeps its value across
    // rebuilds. Row y is counted again from 0 each time.
    accountGrid.getChildren().clear();
    var y = 0;
    accountGrid.add(createHeaderLabel("LBL_REPLAY_ACCOUNT"), 0, y++, 3, 1);
    accountGrid.addRow(y++, createRawLabel(""), useExistingAccountBox);
    if (useExistingAccountBox.isSelected()) {
      accountGrid.addRow(y++, createLabel("LBL_ACCOUNT"), createHBox(accountCombo, addAccountButton));
    }
    else {
      accountGrid.addRow(y++, createLabel("LBL_REPLAY_ACCOUNT_ID"), accountIdField);
      accountGrid.addRow(y++, createLabel("LBL_BASE_CURRENCY"), baseCurrencyCombo);
      accountGrid.addRow(y++, createLabel("LBL_CASH_BALANCE"), cashBalanceSpinner);
      accountGrid.addRow(y++, createRawLabel(""), includeCommissionBox);
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    AccountService.unregister(this);
  }

  // reloads the replay accounts into the combo, keeping the current pick if it is still listed
  @Override
  public void onStart() {
    // The list is copied from the stored replay accounts before it is put into the combo.
    var accounts = new ArrayList<>(PlatformSettings.getReplayAccounts());
    var selected = (ReplayAccount) accountCombo.getValue();
    // A pick already in the combo is kept. With none, the stored existing-account id is looked up,
    // or, if the settings do not use one, the first account is taken; that gives null when the
    // list is empty.
    if (selected == null) {
      selected = settings.isUseExistingAccount() ? (ReplayAccount) AccountService.findAccount(settings.getExistingAcctId()) : (ReplayAccount) Util.firstOrNull(accounts);
    }
    // A pick that is not among the stored replay accounts is cleared. For example, a stored id
    // whose account has since been removed ends as an empty selection.
    if (!accounts.contains(selected)) selected = null;
    accountCombo.getItems().setAll(accounts);
    accountCombo.setValue(selected);
  }

  /**
   * Every control is written whether or not it is visible or enabled, so the hidden half of the
   * account column keeps its values.
   */
  private void saveSettings(ReplaySettings s) {
    s.setSourceData((ReplayData) sourceDataCombo.getValue());
    s.setTickDelay(Util.toInt(tickDelaySpinner.getValue()));
    s.setSpeedFactor(Util.toDouble(speedFactorSpinner.getValue()));
    s.setBarDelay(Util.toInt(barDelaySpinner.getValue()));
    s.setGenerateTicks(generateTicksBox.isSelected());
    s.setPlayTillPriceUpdate(playTillPriceUpdateBox.isSelected());
    s.setRealDelay(realDelayBox.isSelected());
    s.setChartLink(chartLinkPicker.getLink());

    var baseCurrency = (String) baseCurrencyCombo.getValue();
    if (!Util.equal(baseCurrencyCombo, s.getBaseCurrency())) s.setBaseCurrency(baseCurrency);
    s.setCashBalance(Util.toDouble(cashBalanceSpinner.getValue()));
    s.setIncludeCommission(includeCommissionBox.isSelected());
    s.setUseExistingAccount(useExistingAccountBox.isSelected());
    // No selection stores a null account id.
    s.setExistingAcctId(accountCombo.getValue() == null ? null : ((ReplayAccount) accountCombo.getValue()).getAccountID());
  }

  /**
   * True when any control differs from s. A different existing-account id counts only while the
   * existing-account box is ticked. Spinner numbers are compared exactly after conversion.
   */
  private boolean hasChanges(ReplaySettings s) {
    var accountID = accountCombo.getValue() == null ? null : ((ReplayAccount) accountCombo.getValue()).getAccountID();
    return s.getChartLink() != chartLinkPicker.getLink()
        || s.isUseExistingAccount() != useExistingAccountBox.isSelected()
        || useExistingAccountBox.isSelected() && !Util.equal(s.getExistingAcctId(), accountID)
        || s.getSourceData() != sourceDataCombo.getValue()
        || s.getTickDelay() != Util.toInt(tickDelaySpinner.getValue())
        || s.isGenerateTicks() != generateTicksBox.isSelected()
        || s.isPlayTillPriceUpdate() != playTillPriceUpdateBox.isSelected()
        || s.isRealDelay() != realDelayBox.isSelected()
        || s.getSpeedFactor() != Util.toDouble(speedFactorSpinner.getValue())
        || s.getBarDelay() != Util.toInt(barDelaySpinner.getValue())
        || !Util.equal(s.getBaseCurrency(), baseCurrencyCombo.getValue())
        || s.getCashBalance() != Util.toDouble(cashBalanceSpinner.getValue())
        || s.isIncludeCommission() != includeCommissionBox.isSelected();
  }

  @Override
  public void refreshControlStates() {
    super.refreshControlStates();
    var data = (com.melsanex.platform.common.Enums.ReplayData) sourceDataCombo.getValue();

    // source data is only changeable while not replaying
    sourceDataCombo.setDisable(replayBar.isReplaying());
    // Generating ticks can be switched only while not replaying and only for MINUTE or BAR source
    // data.
    generateTicksBox.setDisable(replayBar.isReplaying() || !Util.isOneOf(data, ReplayData.MINUTE, ReplayData.BAR));

    // Real delay and the fixed delays exclude each other. With real delay ticked, only the speed
    // factor is editable; without it, only the tick and bar delays are editable.
    speedFactorSpinner.setDisable(!realDelayBox.isSelected());
    tickDelaySpinner.setDisable(realDelayBox.isSelected());
    barDelaySpinner.setDisable(realDelayBox.isSelected());
    chartLinkPicker.setDisable(replayBar.isReplaying());

    // existing-account controls are only enabled in the full edition
    useExistingAccountBox.setDisable(!BuildEdition.isFullEdition());
    // For example, in the full edition with the box unticked, useAcctId is true and the account
    // picker and its plus button are disabled.
    var useAcctId = !BuildEdition.isFullEdition() || !useExistingAccountBox.isSelected();
    accountCombo.setDisable(useAcctId);
    addAccountButton.setDisable(useAcctId);

    // manual account controls are disabled outside the full edition or when an existing account is used
    var disableExisting = !BuildEdition.isFullEdition() || useExistingAccountBox.isSelected();
    baseCurrencyCombo.setDisable(disableExisting);
    cashBalanceSpinner.setDisable(disableExisting);
    includeCommissionBox.setDisable(disableExisting);

    // Each button is enabled only while the controls differ from its target: the bar's live
    // settings for the default button and the stored defaults for Save Defaults.
    defaultButton.setDisable(!hasChanges(settings));
    saveDefaultsButton.setDisable(!hasChanges(PlatformSettings.getReplaySettings()));
  }
}
