/*
 * First wizard page, used to create or edit a custom continuous futures instrument; when the
 * instrument is null, the fields start blank or take defaults. Only connections whose service
 * supports futures are offered, and each connection change refills the base-symbol list from that
 * service. Choosing a base symbol fills the min tick and trading hours and pushes the symbol to
 * the contract page's roll defaults. It also schedules a later load of that symbol's contract
 * months. applyTo writes every field into an instrument, updates the shared contract-month
 * overrides in AppConfig, and invalidates roll dates when those overrides change.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.dialogs.TradingHoursSelector;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.ContinuousContract;
import com.melsanex.platform.service.RollDates;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import wizard.WizardPage;

public class CustomContinuousIntroPanel extends WizardPage {
  private TextField symbolField;
  private ComboBox connectionBox;
  private ComboBox baseSymbolBox;
  private ComboBox contractBox;
  private TradingHoursSelector tradingHoursPanel;
  private TextField titleField;
  private TextField contractMonthsField;
  private TextArea descriptionArea;
  private TextField minTickField;
  private CheckBox useDefaultCheckBox;
  private ChangeListener monthsListener;
  /**
   * Read by updateWizardSymbol for the edited instrument and for contractPage, whose settings
   * panel receives symbol defaults.
   */
  final CustomContinuousWizard wizard;

  public CustomContinuousIntroPanel(CustomContinuousWizard wizard, MWInstrument instrument) {
    super(CustomContinuousWizard.Panel.INTRO, null, CustomContinuousWizard.Panel.CONTINUOUS);
    this.wizard = wizard;
    setHeader("MSG_CUSTOM_CONTINUOUS_WELCOME_CONTENT", 800);

    symbolField = new TextField(instrument == null ? "" : instrument.getSymbol());
    // The symbol can only be set for a new instrument, so the uniqueness check is added only then.
    symbolField.setEditable(instrument == null);
    symbolField.setMaxWidth(200);
    if (instrument == null) {
      ArrayList<String> symbols = new ArrayList<>();
      for (MWInstrument inst : MWInstrument.getAll())
        symbols.add(inst.getSymbol().toUpperCase());
      // Passes when the trimmed, upper-cased text matches no existing symbol. For example, an
      // existing "es1" is stored as "ES1", so typing " Es1 " fails.
      addValidator(symbolField, v -> v == null || !symbols.contains(v.toString().trim().toUpperCase()), translate("LBL_REQUIRED_FIELD", new Object[0]), true);
    }

    List<ConnectionID> connList = Util.list(new ConnectionID[0]);
    for (ServiceConnection conn : ServiceManager.getConnections()) {
      if (!conn.getServiceType().supports(Enums.InstrumentType.FUTURE))
        continue;
      connList.add(conn.getSession().getConnectionID());
    }
    connectionBox = createComboBox(connList);
    if (instrument != null && instrument.getSource() != null)
      connectionBox.setValue(instrument.getSource());

    baseSymbolBox = createComboBox();

    titleField = new TextField();
    if (instrument != null && !Util.compare(instrument.getTitle(), instrument.getSymbol()))
      titleField.setText(instrument.getTitle());
    titleField.setPrefWidth(400);

    descriptionArea = new TextArea(instrument == null ? "" : instrument.getDescription());
    descriptionArea.setPrefWidth(400);
    descriptionArea.setPrefHeight(100);

    // A new instrument starts with a min tick of "0.01", and an existing one shows its own tick as
    // a string.
    minTickField = createTextField((instrument == null ? "0.01" : instrument.getMinTickAsString()), true);
    tradingHoursPanel = new TradingHoursSelector(instrument == null ? null : instrument.getTradingHours());

    // Each value is the contract's position counted from the front contract, from 0 for the front
    // contract up to 11 for the twelfth.
    contractBox = createComboBox(Util.list(new NameValuePair[] {
        new NameValuePair(translate("LBL_FRONT_CONTRACT", new Object[0]), 0),
        new NameValuePair(translate("LBL_SECOND_CONTRACT", new Object[0]), 1),
        new NameValuePair(translate("LBL_THIRD_CONTRACT", new Object[0]), 2),
        new NameValuePair(translate("LBL_FOURTH_CONTRACT", new Object[0]), 3),
        new NameValuePair(translate("LBL_FIFTH_CONTRACT", new Object[0]), 4),
        new NameValuePair(translate("LBL_SIXTH_CONTRACT", new Object[0]), 5),
        new NameValuePair(translate("LBL_SEVENTH_CONTRACT", new Object[0]), 6),
        new NameValuePair(translate("LBL_EIGHTH_CONTRACT", new Object[0]), 7),
        new NameValuePair(translate("LBL_NINTH_CONTRACT", new Object[0]), 8),
        new NameValuePair(translate("LBL_TENTH_CONTRACT", new Object[0]), 9),
        new NameValuePair(translate("LBL_ELEVENTH_CONTRACT", new Object[0]), 10),
        new NameValuePair(translate("LBL_TWELFTH_CONTRACT", new Object[0]), 11)}));
    // Selects the entry whose value equals the instrument's contract number; when none matches, no
    // contract is selected.
    if (instrument != null)
      for (Object o : contractBox.getItems()) {
        NameValuePair nvp = (NameValuePair) o;
        if (instrument.getContractNumber() == Util.toInt(nvp.getValue())) {
          contractBox.setValue(nvp);
          break;
        }
      }
    contractMonthsField = new TextField();
    useDefaultCheckBox = createCheckBox("LBL_USE_DEFAULT", true);
    // For an existing instrument the list is filled before the listener below is attached.
    // Selecting its base symbol therefore keeps the instrument's own min tick and trading hours
    // and does not push defaults to the contract page.
    if (instrument != null)
      populateBaseSymbols(instrument);

    baseSymbolBox.valueProperty().addListener((ChangeListener) (obs, oldValue, newValue) -> {
      NameValuePair nvp = (NameValuePair) newValue;
      if (nvp == null) return;
      ContinuousContract cc = (ContinuousContract) nvp.getValue();
      minTickField.setText(Util.formatDouble(cc.getMinTick()));
      String thName = SymbolUtil.getTradingHoursName(cc.getBaseSymbol(), cc.getServiceType());
      if (!Util.isEmpty(thName))
        tradingHoursPanel.setHours(TradingHours.get(thName));
      updateWizardSymbol();
      // Months load on a later UI pass, after this change has been handled.
      UIUtil.invokeLater(() -> loadContractMonths(cc.getBaseSymbol()));
    });
    // For a new instrument the list is filled after the listener is attached, so the default
    // selection fills min tick, trading hours and roll defaults.
    if (instrument == null)
      populateBaseSymbols(instrument);
    connectionBox.valueProperty().addListener((ChangeListener) (obs, oldValue, newValue) -> populateBaseSymbols(instrument));
    // This needs a selected base symbol, which populateBaseSymbols sets above in both branches.
    updateWizardSymbol();
  }

  /**
   * The checkbox is ticked when AppConfig holds no month override for the symbol. The old pattern
   * listener is removed before a new one is added, so only characters from the current symbol's
   * month-code string are accepted. The field gets the concatenated month codes, for example
   * ["H","M"] gives "HM". When the code list or the code string is empty, the text stays
   * unchanged.
   */
  private void loadContractMonths(String baseSymbol) {
    useDefaultCheckBox.setSelected(Util.isEmpty(AppConfig.getContractMonths().get(baseSymbol)));
    String monthCodeString = SymbolUtil.getMonthCodeString(baseSymbol);
    if (!Util.isEmpty(monthCodeString)) {
      if (monthsListener != null)
        contractMonthsField.textProperty().removeListener(monthsListener);
      monthsListener = addPatternListener(contractMonthsField, "^[" + monthCodeString + "]*$");
      List<String> isl = SymbolUtil.getMonthCodes(baseSymbol);
      if (!Util.isEmpty(isl)) {
        String s = "";
        for (String v : isl)
          s += v;
        contractMonthsField.setText(s);
      }
    }
  }

  public void updateContractMonthsState() {
    // The months field is disabled while "use default" is ticked.
    contractMonthsField.setDisable(useDefaultCheckBox.isSelected());
  }

  private void updateWizardSymbol() {
    String symbol = ((ContinuousContract) ((NameValuePair) baseSymbolBox.getValue()).getValue()).getBaseSymbol();
    // Symbols on CQG connections are normalized before they are compared or passed on.
    if ((connectionBox.getValue() != null) && (((ConnectionID) connectionBox.getValue()).getService().isCQG()))
      symbol = SymbolUtil.normalizeCqgCode(symbol);
    // When editing an instrument whose common base equals this symbol and which has its own roll
    // settings, loading defaults would overwrite those saved settings, so the method returns
    // early.
    if (wizard.instrument != null && Util.compare(wizard.instrument.getCommonBase(), symbol) && wizard.instrument.getRollSettings() != null)
      return;
    wizard.contractPage.settingsPanel.loadSymbolDefaults(symbol);
  }

  private void populateBaseSymbols(MWInstrument instrument) {
    // The list is rebuilt from the selected connection's service and sorted. Its first entry
    // becomes the default, so this needs a selected connection and a non-empty list.
    List<NameValuePair> isl = SymbolUtil.getSymbolList(((ConnectionID) connectionBox.getValue()).getService());
    Collections.sort(isl);
    baseSymbolBox.getItems().setAll(isl);

    NameValuePair sel = isl.get(0);
    if ((instrument != null) && (!Util.isEmpty(instrument.getBaseSymbol()))) {
      for (NameValuePair s : isl) {
        if (Util.compare(((ContinuousContract) s.getValue()).getBaseSymbol(), instrument.getBaseSymbol())) {
          sel = s;
          break;
        }
      }
    }
    // Once the change listener is attached, setting the value triggers it, which fills min tick,
    // hours and roll defaults.
    baseSymbolBox.setValue(sel);
    baseSymbolBox.getSelectionModel().select(sel);
    // Months are loaded for the base symbol that SymbolUtil derives from the instrument argument.
    String baseSymbol = SymbolUtil.getBaseSymbol(instrument);
    loadContractMonths(baseSymbol);
  }

  @Override
  public void destroy() {
    super.destroy();
    // The trading-hours selector is destroyed as well.
    tradingHoursPanel.destroy();
  }

  @Override
  protected Pane createBody() {
    GridPane panel = createGrid();
    int row = 0;
    // The connection row is shown only when there is more than one connection to choose between.
    if (connectionBox.getItems().size() > 1)
      panel.addRow(row++, new Node[] { createLabel("LBL_CONNECTION"), connectionBox});
    panel.addRow(row++, new Node[] { createLabel("LBL_BASE_SYMBOL"), baseSymbolBox});
    panel.addRow(row++, new Node[] { createLabel("LBL_SYMBOL"), symbolField});
    panel.addRow(row++, new Node[] { createLabel("LBL_CONTRACT"), contractBox});
    panel.addRow(row++, new Node[] { createLabel("LBL_TRADING_HOURS"), tradingHoursPanel});
    panel.addRow(row++, new Node[] { createLabel("LBL_TITLE"), titleField});
    Label descLabel = createLabel("LBL_DESC");
    GridPane.setValignment(descLabel, VPos.TOP);
    panel.addRow(row++, new Node[] { descLabel, descriptionArea});
    panel.addRow(row++, new Node[] { createLabel("LBL_MIN_TICK"), minTickField});
    panel.addRow(row++, new Node[] { createLabel("LBL_CONTRACT_MONTHS"), createHBox(new Node[] { contractMonthsField, useDefaultCheckBox})});
    return panel;
  }

  @Override
  public void onBeforeShow() {
    wizard.setTitle((wizard.getInstrument() == null ? translate("TITLE_NEW_CUSTOM_CONTINUOUS", new Object[0]) : translate("TITLE_EDIT_CUSTOM_CONTINUOUS", new Object[0]) + " - " + wizard.getInstrument().getSymbol()));
    // Focus is requested on a later pass, once the page is on screen.
    UIUtil.invokeLater(() -> symbolField.requestFocus());
    super.onBeforeShow();
  }

  @Override
  public void onLeave() {
    String title = (wizard.getInstrument() == null ? translate("TITLE_NEW_CUSTOM_CONTINUOUS", new Object[0]) : translate("TITLE_EDIT_CUSTOM_CONTINUOUS", new Object[0]));
    // After leaving, the title carries the trimmed symbol typed so far.
    wizard.setTitle(title + " - " + Util.trim(symbolField.getText()));
    super.onLeave();
  }

  void applyTo(MWInstrument instrument) {
    instrument.setSymbol(Util.trim(symbolField.getText()));
    ContinuousContract ccc = (ContinuousContract) ((NameValuePair) baseSymbolBox.getValue()).getValue();
    instrument.setBaseSymbol(ccc.getBaseSymbol());
    // The chosen base symbol is also stored as the underlying.
    instrument.setUnderlying(ccc.getBaseSymbol());
    instrument.setContractNumber(Util.toInt(((NameValuePair) contractBox.getValue()).getValue()));
    instrument.setExchange(ccc.getExchange());
    instrument.setSource((ConnectionID) connectionBox.getValue());
    instrument.setMinTick(Util.toDouble(minTickField.getText()));
    instrument.setTitle(Util.trim(titleField.getText()));
    instrument.setDescription(Util.trim(descriptionArea.getText()));
    TradingHours th = tradingHoursPanel.getHours();
    // Trading hours are saved by name, or null when none are selected.
    instrument.setTradingHoursID((th == null ? null : th.getName()));
    String baseSymbol = SymbolUtil.getBaseSymbol(instrument);
    // Without a derivable base symbol, the month overrides are left untouched.
    if (Util.isEmpty(baseSymbol)) return;
    if (!Util.isEmpty(SymbolUtil.getMonthCodeString(baseSymbol))) {
      boolean changed = false;
      List<String> monthOverrides = (List<String>)AppConfig.getContractMonths().get(baseSymbol);
      // With "use default" ticked the override is removed. This counts as a change only if a
      // non-empty override existed before.
      if (useDefaultCheckBox.isSelected()) {
        if (!Util.isEmpty(monthOverrides))
          changed = true;
        AppConfig.getContractMonths().remove(baseSymbol);
      } else {
        List<String> isl = new ArrayList<>();
        // The text is trimmed and upper-cased, and each character is kept only if SymbolUtil
        // accepts it as a month code. For example, " hz " becomes "HZ", which gives ["H","Z"] when
        // both are month codes.
        String months = Util.trim(contractMonthsField.getText()).toUpperCase();
        for (int i = 0; i < months.length(); i++) {
          String ch = "" + months.charAt(i);
          if (SymbolUtil.isMonthCode(ch))
            isl.add(ch);
        }
        // An empty result removes the override instead of storing an empty list.
        if (Util.isEmpty(isl))
          AppConfig.getContractMonths().remove(baseSymbol);
        else
          AppConfig.getContractMonths().put(baseSymbol, isl);
        // A changed override list makes the wizard instrument's roll dates invalid.
        if (!Util.compare(isl, monthOverrides))
          changed = true;
      }
      if (changed)
        RollDates.invalidate(wizard.instrument);
    }
  }

  public String getSymbol() {
    // The symbol is returned trimmed, matching what applyTo stores.
    return symbolField.getText().trim();
  }
}
