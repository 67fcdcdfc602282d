/*
 * A dialog that edits the ReplaySettings of a ReplayBar. The left panel holds playback options,
 * and the right panel chooses the replay account: either an existing account from a list, or a new
 * account described by ID, currency, cash and commission. Update writes the controls into the
 * bar's settings and closes, while Save Defaults writes them into AppConfig.getReplaySettings()
 * and stays open. The dialog registers as a session listener so the account list refills when a
 * session starts, and destroy unregisters it. Each of the two buttons is enabled only when the
 * controls differ from its target settings.
 */
package analysis.dialogs;

import app.order.ui.ReplayAccountDialog;
import app.ui.ChartWindow;
import app.ui.ReplayBar;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SessionListener;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class ReplaySettingsDialog extends ValidatedDialog implements SessionListener {

    /**
     * This is the bar's own settings object, which Update changes in place.
     */
    private ReplaySettings settings;
    private ReplayBar replayBar;

    private ComboBox sourceDataBox;
    private CheckBox generateTicksBox;
    private CheckBox realDelayBox;
    private CheckBox playTillPriceBox;
    private Spinner speedSpinner;
    private Spinner tickDelaySpinner;
    private Spinner barDelaySpinner;
    private ChartLinkButton chartLinkBox;
    private TextField accountIdField;
    private CheckBox includeCommissionBox;
    private CheckBox useExistingBox;
    private ComboBox currencyBox;
    private ComboBox accountBox;
    private Spinner cashSpinner;
    private Button saveDefaultsButton;
    private Button addAccountButton;
    /**
     * The right-hand grid, whose rows buildAccountPane replaces each time the use-existing box is
     * toggled.
     */
    private GridPane accountPane;

    public ReplaySettingsDialog(ReplayBar replayBar) {
        super(true);
        this.replayBar = replayBar;
        this.settings = replayBar.getSettings();

        setTitle(localize("TITLE_REPLAY_SETTINGS"));
        setIcon(Icon.REPLAY);
        setTopMessage("MSG_REPLAY_SETTINGS", 700);

        // Create the bottom bar
        saveDefaultsButton = createLabeledButton("BTN_SAVE_DEFAULTS", e -> {
            saveSettings(AppConfig.getReplaySettings());
            // Once the defaults match the controls, this refresh disables Save Defaults again.
            updateDisableState();
        });
        setBottomButtons(
                createLabeledButtonHandled("BTN_UPDATE", e -> {saveSettings(settings); close(false);}),
                saveDefaultsButton,
                createDefaultCancelButton()
        );

        // Create the Left Panel
        List<ReplayData> dataList = Util.list(ReplayData.MINUTE);
        // TICK is offered only when ticks are supported for a null instrument and the advanced
        // replay feature is present; otherwise MINUTE is the only choice.
        if(ServiceManager.supportsTicks((MWInstrument) null) && FeatureAccess.isAdvReplay())
            dataList.add(ReplayData.TICK);
        sourceDataBox = createComboBox(dataList, settings.getSourceData());

        generateTicksBox = createCheckBox("LBL_GENERATE_TICKS", settings.isGenerateTicks());

        playTillPriceBox = createCheckBox("LBL_STEP_UNTIL_PRICE_CHANGE", settings.isPlayTillPriceUpdate());

        realDelayBox = createCheckBox("LBL_REAL_DELAY", settings.isRealDelay());

        // The speed factor runs from 0.01 to 999 in steps of 0.01, and both delays run from 0 to
        // 10000 in whole steps.
        speedSpinner = createDoubleSpinner(settings.getSpeedFactor(), 0.01, 999, 0.01);

        tickDelaySpinner = createIntSpinner(settings.getTickDelay(), 0, 10000, 1);

        barDelaySpinner = createIntSpinner(settings.getBarDelay(), 0, 10000, 1);

        String allLabel = localize("LBL_LINK_PAGE");
        // The label for the ALL link depends on whether the replay bar sits in a ChartWindow.
        if(replayBar.getOwner() instanceof ChartWindow)
            allLabel = localize("LBL_LINK_WINDOW");
        chartLinkBox = new ChartLinkButton(settings.getChartLink(), allLabel);
        // A change of link has to refresh the button states, because hasChanges compares the link.
        chartLinkBox.linkProperty().addListener(obs -> updateDisableState());

        // Build the left panel
        GridPane leftPanel = createGridPane();
        int row = 0;
        leftPanel.addRow(row++, createKeyLabel("LBL_SOURCE_DATA"), createHBox(sourceDataBox, generateTicksBox));
        leftPanel.addRow(row++, createLabel(""), playTillPriceBox);
        // Without advanced replay, these two rows are hidden, but their controls still exist and
        // saveSettings still writes their values.
        if(FeatureAccess.isAdvReplay()) {
            leftPanel.addRow(row++, createLabel(""), realDelayBox);
            leftPanel.addRow(row++, createKeyLabel("LBL_SPEED_FACTOR"), speedSpinner);
        }
        leftPanel.addRow(row++, createKeyLabel("LBL_TICK_DELAY"), tickDelaySpinner);
        leftPanel.addRow(row++, createKeyLabel("LBL_BAR_DELAY"), barDelaySpinner);
        leftPanel.addRow(row++, createKeyLabel("LBL_REPLAY_LINK"), chartLinkBox);

        // Create the right panel
        useExistingBox = createCheckBox("LBL_USE_EXISTING_ACCOUNT", settings.isUseExistingAccount());
        accountBox = createAccountBox();
        addAccountButton = createButton(Icon.PLUS, e-> {
            ReplayAccount acct = new ReplayAccount();
            new ReplayAccountDialog(acct).open(this);
            // The selection is deferred and made only if ServiceManager.findAccount then knows the
            // new account's ID, so an account that was not created leaves the choice unchanged.
            UIUtil.runLater(()-> {
                if(ServiceManager.findAccount(acct.getAccountID()) != null)
                    accountBox.setValue(acct);
            });
        });

        accountIdField = createTextField(settings.getAccountId(), 150, false);
        // The account ID is shown for reference only and cannot be typed into.
        accountIdField.setEditable(false);
        currencyBox = createComboBox(Currency.getAllSymbols(), settings.getBaseCurrency());
        cashSpinner = createDoubleSpinner(settings.getCashBalance(), 0, 9999999, 0.01);
        cashSpinner.setPrefWidth(120);
        includeCommissionBox = createCheckBox("LBL_REPLAY_INCLUDE_COMMISSIONS", settings.isIncludeCommission());

        accountPane = createGridPane();
        buildAccountPane();
        // Toggling the box swaps between the existing-account row and the new-account rows.
        useExistingBox.selectedProperty().addListener((obs, ov, nv) -> buildAccountPane());

        HBox panel = new HBox(20, leftPanel, accountPane);
        panel.setPadding(createPadding(10));
        panel.setAlignment(Pos.TOP_LEFT);
        setCenterNode(panel);

        ServiceManager.addServiceListener(this);

        // Calling this directly fills the account list for the first time, using the same rules as
        // a later session start.
        onSessionStart();
    }

    private void buildAccountPane() {
        // The same control nodes are added again on every rebuild, and JavaFX rejects duplicate
        // children, so the pane must be emptied first.
        accountPane.getChildren().clear();
        int row=0;
        // The section title spans three columns and one row.
        accountPane.add(createSectionLabel("LBL_REPLAY_ACCOUNT"), 0, row++, 3, 1);
        accountPane.addRow(row++, createLabel(""), useExistingBox);
        if(useExistingBox.isSelected()) {
            accountPane.addRow(row++, createKeyLabel("LBL_ACCOUNT"), createHBox(accountBox, addAccountButton));
        }
        else {
            accountPane.addRow(row++, createKeyLabel("LBL_REPLAY_ACCOUNT_ID"), accountIdField);
            accountPane.addRow(row++, createKeyLabel("LBL_BASE_CURRENCY"), currencyBox);
            accountPane.addRow(row++, createKeyLabel("LBL_CASH_BALANCE"), cashSpinner);
            accountPane.addRow(row++, createLabel(""), includeCommissionBox);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        ServiceManager.removeServiceListener(this);
    }

    /** The replay account choice; onSessionStart fills it with the replay accounts and selects one. */
    private ComboBox createAccountBox() {
        return createComboBox(new ArrayList(), null);
    }

    @Override
    public void onSessionStart() {
        // The accounts are copied so that the combo box does not share the AppConfig list.
        List<ReplayAccount> items = new ArrayList<>(AppConfig.getReplayAccounts());
        ReplayAccount currentAccount = (ReplayAccount)accountBox.getValue();
        // A current selection is kept. With none, the fallback is the saved existing account when
        // that mode is on, or otherwise the first replay account.
        if(currentAccount == null)
            currentAccount = settings.isUseExistingAccount() ? (ReplayAccount)ServiceManager.findAccount(settings.getExistingAcctId()) : Util.first(items);
        // A choice that is not in the refreshed list, for example an account removed between
        // sessions, is cleared to null.
        if(!items.contains(currentAccount))
            currentAccount = null;
        accountBox.getItems().setAll(items);
        accountBox.setValue(currentAccount);
    }

    /**
     * Every control is written, including hidden rows and controls that are disabled.
     */
    private void saveSettings(ReplaySettings s) {
        s.setSourceData((ReplayData)sourceDataBox.getValue());
        s.setTickDelay(Util.toInt(tickDelaySpinner.getValue()));
        s.setSpeedFactor(Util.toDouble(speedSpinner.getValue()));
        s.setBarDelay(Util.toInt(barDelaySpinner.getValue()));
        s.setGenerateTicks(generateTicksBox.isSelected());
        s.setPlayTillPriceUpdate(playTillPriceBox.isSelected());
        s.setRealDelay(realDelayBox.isSelected());
        s.setChartLink(chartLinkBox.getLink());
        String acctId = (String)currencyBox.getValue();
        if(!Util.compare(currencyBox, s.getBaseCurrency()))
            s.setBaseCurrency(acctId);
        s.setCashBalance(Util.toDouble(cashSpinner.getValue()));
        s.setIncludeCommission(includeCommissionBox.isSelected());
        s.setUseExistingAccount(useExistingBox.isSelected());
        // With no account chosen, the existing-account ID is stored as null.
        s.setExistingAcctId(accountBox.getValue()==null?null:((ReplayAccount)accountBox.getValue()).getAccountID());
    }

    private boolean hasChanges(ReplaySettings s) {
        // The existing-account ID counts as a change only while the use-existing box is checked.
        String acct = accountBox.getValue()==null?null:((ReplayAccount)accountBox.getValue()).getAccountID();
        return
                s.getChartLink() != chartLinkBox.getLink()
                || s.isUseExistingAccount() != useExistingBox.isSelected()
                || (useExistingBox.isSelected() && !Util.compare(s.getExistingAcctId(), acct))
                || s.getSourceData() != sourceDataBox.getValue()
                || s.getTickDelay() != Util.toInt(tickDelaySpinner.getValue())
                || s.isGenerateTicks() != generateTicksBox.isSelected()
                || s.isPlayTillPriceUpdate() != playTillPriceBox.isSelected()
                || s.isRealDelay() != realDelayBox.isSelected()
                || s.getSpeedFactor() != Util.toDouble(speedSpinner.getValue())
                || s.getBarDelay() != Util.toInt(barDelaySpinner.getValue())
                || !Util.compare(s.getBaseCurrency(), currencyBox.getValue())
                || s.getCashBalance() != Util.toDouble(cashSpinner.getValue())
                || s.isIncludeCommission() != includeCommissionBox.isSelected();
    }

    @Override
    public void updateDisableState() {
        super.updateDisableState();
        ReplayData dataType = (ReplayData)sourceDataBox.getValue();
        // While a replay is running, the source data, tick generation and chart link stay locked.
        sourceDataBox.setDisable(replayBar.isReplayRunning());
        // Ticks can be generated only from MINUTE or BAR data.
        generateTicksBox.setDisable(replayBar.isReplayRunning() || !Util.in(dataType, ReplayData.MINUTE, ReplayData.BAR));
        // Speed applies only with real delay, and the two fixed delays apply only without it, so
        // exactly one side is editable.
        speedSpinner.setDisable(!realDelayBox.isSelected());
        tickDelaySpinner.setDisable(realDelayBox.isSelected());
        barDelaySpinner.setDisable(realDelayBox.isSelected());
        chartLinkBox.setDisable(replayBar.isReplayRunning());
        useExistingBox.setDisable(!FeatureAccess.isTrade());
        // Without trade access, both account areas are locked; with it, use-existing picks which
        // one is editable.
        boolean existingAcctDisabled = !FeatureAccess.isTrade() || !useExistingBox.isSelected();
        accountBox.setDisable(existingAcctDisabled);
        addAccountButton.setDisable(existingAcctDisabled);
        boolean acctDetailsDisabled = !FeatureAccess.isTrade() || useExistingBox.isSelected();
        currencyBox.setDisable(acctDetailsDisabled);
        cashSpinner.setDisable(acctDetailsDisabled);
        includeCommissionBox.setDisable(acctDetailsDisabled);
        // Each button is usable only when it would change something, so Update checks against the
        // bar's settings and Save Defaults against the stored defaults.
        okButton.setDisable(!hasChanges(settings));
        saveDefaultsButton.setDisable(!hasChanges(AppConfig.getReplaySettings()));
    }
}
