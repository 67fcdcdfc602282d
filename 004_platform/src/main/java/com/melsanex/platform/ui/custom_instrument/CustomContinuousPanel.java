/*
 * Builds the wizard page that defines or edits a continuous futures instrument from a connection,
 * a base symbol, a contract position, trading hours, a title, a description, a minimum tick and
 * contract months. Picking a connection reloads the base-symbol list through loadContracts.
 * Picking a base symbol fills in the tick and trading hours, reloads roll defaults into the
 * wizard's roll panel and, on a later UI pulse, sets up the month codes. Contract-month overrides
 * live in the shared GlobalSettings map keyed by SymbolUtil.getMonthsKey, and saveTo edits that
 * map in place as well as copying the fields into an MWInstrument.
 */
package com.melsanex.platform.ui.custom_instrument;

import controls.TradingHoursSelector;
import wizard.WizardPanel;

import com.melsanex.common.LabelValue;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.GlobalSettings;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.ContinuousUpdater;
import com.melsanex.platform.service.FuturesInfo;
import com.melsanex.platform.service.ServiceInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.custom_instrument.CustomContinuousWizard.Panel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public class CustomContinuousPanel extends WizardPanel
{
  private TextField symbolField;
  private ComboBox connectionCombo, baseSymbolCombo, contractCombo;
  private TradingHoursSelector tradingHoursPanel;
  private TextField titleField, minTickField, monthsField;
  private TextArea descriptionArea;
  private CheckBox useDefaultCheck;
  /**
   * Holds the pattern filter currently on monthsField, so updateContractMonths can detach it
   * before adding one for another symbol; without that, filters for earlier symbols would stack
   * and reject valid codes.
   */
  private ChangeListener monthsListener;
  final CustomContinuousWizard wizard;

  /**
   * A null instrument means a new definition, so the symbol starts empty and stays editable.
   * Otherwise every field starts from the instrument, and the symbol is read-only.
   */
  public CustomContinuousPanel(CustomContinuousWizard wizard, MWInstrument instrument)
  {
    super(Panel.INTRO, null, Panel.CONTINUOUS);
    this.wizard = wizard;

    setMessage("MSG_CUSTOM_CONTINUOUS_WELCOME_CONTENT", 800);

    symbolField = new TextField(instrument == null ? "" : instrument.getSymbol());
    symbolField.setEditable(instrument == null);
    symbolField.setMaxWidth(200);
    if (instrument == null)
    {
      // The validator gets the upper-cased symbol of every existing instrument, together with the
      // required-field message.
      List<String> symbols = new ArrayList<>();
      List<MWInstrument> all = MWInstrument.getAll();
      for (MWInstrument in : all)
        symbols.add(in.getSymbol().toUpperCase());
      addValidator(symbolField, symbols, getString("LBL_REQUIRED_FIELD"));
    }

    // Only services that list FUTURE among their instrument types contribute a connection.
    List<ConnectionID> conns = Util.toList();
    List<ServiceInfo> connections = ServiceManager.getServiceInfos();
    for (ServiceInfo c : connections)
      if (c.getInstrumentTypes().contains(InstrumentType.FUTURE))
        conns.add(c.getConnection().getConnectionID());
    connectionCombo = createComboBox(conns);
    if ((instrument != null) && (instrument.getSource() != null))
      connectionCombo.setValue(instrument.getSource());

    baseSymbolCombo = createSymbolComboBox();

    titleField = new TextField();
    // The title stays empty when it merely equals the symbol.
    if ((instrument != null) && !Util.isEqual((Object)instrument.getTitle(), (Object)instrument.getSymbol()))
      titleField.setText(instrument.getTitle());
    titleField.setPrefWidth(400);

    descriptionArea = new TextArea(instrument == null ? "" : instrument.getDescription());
    descriptionArea.setPrefWidth(400);
    descriptionArea.setPrefHeight(100);

    minTickField = createDecimalField(instrument == null ? "0.01" : instrument.getMinTickAsString(), true);

    tradingHoursPanel = new TradingHoursSelector(instrument == null ? null : instrument.getTradingHours());

    // Each item's value is a zero-based contract position, so 0 is the front contract and 11 is
    // the twelfth.
    contractCombo = createComboBox(Util.toList(new LabelValue(getString("LBL_FRONT_CONTRACT"), 0),
      new LabelValue(getString("LBL_SECOND_CONTRACT"), 1),
      new LabelValue(getString("LBL_THIRD_CONTRACT"), 2),
      new LabelValue(getString("LBL_FOURTH_CONTRACT"), 3),
      new LabelValue(getString("LBL_FIFTH_CONTRACT"), 4),
      new LabelValue(getString("LBL_SIXTH_CONTRACT"), 5),
      new LabelValue(getString("LBL_SEVENTH_CONTRACT"), 6),
      new LabelValue(getString("LBL_EIGHTH_CONTRACT"), 7),
      new LabelValue(getString("LBL_NINTH_CONTRACT"), 8),
      new LabelValue(getString("LBL_TENTH_CONTRACT"), 9),
      new LabelValue(getString("LBL_ELEVENTH_CONTRACT"), 10),
      new LabelValue(getString("LBL_TWELFTH_CONTRACT"), 11)));
    // An instrument whose contract number falls outside 0..11 matches no item, and this loop
    // selects nothing.
    if (instrument != null)
    {
      for (Object o : contractCombo.getItems())
      {
        LabelValue p = (LabelValue)o;
        if (instrument.getContractNumber() == Util.toInt(p.getValue()))
        {
          contractCombo.setValue(p);
          break;
        }
      }
    }
    monthsField = new TextField();
    useDefaultCheck = createCheckBox("LBL_USE_DEFAULT", true);

    if (instrument != null)
      loadContracts(instrument);

    baseSymbolCombo.valueProperty().addListener((ChangeListener<LabelValue>)((v, o, n) -> {
      LabelValue p = n;
      // Resetting the combo's items can briefly clear its value, and that change is ignored here.
      if (p == null) return;
      FuturesInfo info = (FuturesInfo)p.getValue();
      minTickField.setText(Util.format(info.getMinTick()));
      String symbol = SymbolUtil.getTradingHoursName(info.getBaseSymbol(), info.getMarket());
      if (!Util.isNullOrEmpty(symbol))
        tradingHoursPanel.setTradingHours(TradingHours.get(symbol));
      applyRollSettings();
      // The deferred month update runs after loadContracts' own synchronous updateContractMonths
      // call, so the selected base symbol's months win.
      UIUtil.runLater(() -> updateContractMonths(info.getBaseSymbol()));
    }));

    if (instrument == null)
      loadContracts(instrument);

    connectionCombo.valueProperty().addListener((ChangeListener<ConnectionID>)((v, o, n) -> {
      // The constructor's instrument is passed again, so its base symbol is reselected if the new
      // connection's list has it.
      loadContracts(instrument);
    }));

    applyRollSettings();
  }

  /**
   * The checkbox is ticked when the settings map holds no months for the symbol. The field text
   * instead comes from SymbolUtil.getContractMonths, concatenated, so ["H","Z"] becomes "HZ". With
   * month codes "HMUZ" the filter pattern is ^[HMUZ]*$: "HZ" passes and "HX" is rejected. If there
   * are no month codes, or the list comes back empty, the field keeps its previous text.
   */
  private void updateContractMonths(String symbol)
  {
    Map<String,List<String>> cmap = GlobalSettings.getContractMonths();
    List<String> months = cmap.get(symbol);
    useDefaultCheck.setSelected(Util.isEmpty(months));
    String base = SymbolUtil.getMonthCodes(symbol);
    if (!Util.isNullOrEmpty(base))
    {
      if (monthsListener != null)
        monthsField.textProperty().removeListener(monthsListener);
      monthsListener = addPatternFilter(monthsField, "^["+base+"]*$");
      months = SymbolUtil.getContractMonths(symbol);
      if (!Util.isEmpty(months))
      {
        String text = "";
        for(String s : months)
          text += s;
        monthsField.setText(text);
      }
    }
  }

  @Override public void updateControls()
  {
    monthsField.setDisable(useDefaultCheck.isSelected());
  }

  /**
   * Reads the selected base symbol, so a value must already be selected. On a CQG connection the
   * symbol is first mapped to its common base. Defaults are not loaded when the edited instrument
   * already has roll settings for that same common base, so reopening an instrument keeps its
   * saved roll settings.
   */
  private void applyRollSettings()
  {
    LabelValue combo = (LabelValue)baseSymbolCombo.getValue();
    FuturesInfo info = (FuturesInfo)combo.getValue();
    String commonBase = info.getBaseSymbol();
    if ((connectionCombo.getValue() != null) && ((ConnectionID)connectionCombo.getValue()).getService().isCQG())
      commonBase = SymbolUtil.toCommonBase(commonBase);
    if ((wizard.instrument != null) && Util.isEqual((Object)wizard.instrument.getCommonBase(), (Object)commonBase) && (wizard.instrument.getRollSettings() != null))
      return;
    wizard.rollPanel.rollEditor.loadDefaults(commonBase);
  }

  /**
   * Needs a selected connection and at least one futures symbol from its service, since it calls
   * items.get(0). The first sorted item is the default unless it finds the instrument's own base
   * symbol. The months key comes from the instrument, which is null for a new definition.
   */
  private void loadContracts(MWInstrument instrument)
  {
    ConnectionID conn = (ConnectionID)connectionCombo.getValue();
    List<LabelValue> items = SymbolUtil.getFuturesSymbols(conn.getService());
    Collections.sort(items);
    baseSymbolCombo.getItems().setAll(items);

    LabelValue defVal = items.get(0);
    if ((instrument != null) && !Util.isNullOrEmpty(instrument.getBaseSymbol()))
    {
      for(LabelValue i : items)
      {
        FuturesInfo info = (FuturesInfo)i.getValue();
        if (Util.isEqual((Object)info.getBaseSymbol(), (Object)instrument.getBaseSymbol()))
        {
          defVal = i;
          break;
        }
      }
    }
    baseSymbolCombo.setValue(defVal);
    baseSymbolCombo.getSelectionModel().select(defVal);
    updateContractMonths(SymbolUtil.getMonthsKey(instrument));
  }

  @Override public void destroy()
  {
    super.destroy();
    // Also releases the trading hours selector, which the superclass does not own.
    tradingHoursPanel.destroy();
  }

  @Override protected Pane createContent()
  {
    GridPane panel = createGridPane();
    int row = 0;
    // The connection row is shown only when there is a choice between more than one connection.
    if (connectionCombo.getItems().size() > 1)
      panel.addRow(row++, createLabel("LBL_CONNECTION"), connectionCombo);
    panel.addRow(row++, createLabel("LBL_BASE_SYMBOL"), baseSymbolCombo);
    panel.addRow(row++, createLabel("LBL_SYMBOL"), symbolField);
    panel.addRow(row++, createLabel("LBL_CONTRACT"), contractCombo);
    panel.addRow(row++, createLabel("LBL_TRADING_HOURS"), tradingHoursPanel);
    panel.addRow(row++, createLabel("LBL_TITLE"), titleField);
    Label label = createLabel("LBL_DESC");
    GridPane.setValignment(label, VPos.TOP);
    panel.addRow(row++, label, descriptionArea);
    panel.addRow(row++, createLabel("LBL_MIN_TICK"), minTickField);
    panel.addRow(row++, createLabel("LBL_CONTRACT_MONTHS"), createPane(monthsField, useDefaultCheck));
    return panel;
  }

  @Override public void onShow()
  {
    stage.setTitle((wizard.getEditInstrument() == null ? getString("TITLE_NEW_CUSTOM_CONTINUOUS") : getString("TITLE_EDIT_CUSTOM_CONTINUOUS") + " - "+wizard.getEditInstrument().getSymbol()));
    // Focus is requested on a later pulse, so it lands after the stage is shown.
    UIUtil.runLater(() -> symbolField.requestFocus());
    super.onShow();
  }

  @Override public void onUpdate()
  {
    String title = wizard.getEditInstrument() == null ? getString("TITLE_NEW_CUSTOM_CONTINUOUS") : getString("TITLE_EDIT_CUSTOM_CONTINUOUS");
    // The title tracks the symbol as typed, for example "... - ESC1".
    stage.setTitle(title + " - "+Util.trim(symbolField.getText()));
    super.onUpdate();
  }

  /**
   * Needs both a base symbol and a contract selected. The base symbol is stored as both base and
   * underlying.
   */
  void saveTo(MWInstrument ins)
  {
    ins.setSymbol(Util.trim(symbolField.getText()));
    LabelValue combo = (LabelValue)baseSymbolCombo.getValue();
    FuturesInfo info = (FuturesInfo)combo.getValue();
    ins.setBaseSymbol(info.getBaseSymbol());
    ins.setUnderlying(info.getBaseSymbol());
    LabelValue contract = (LabelValue)contractCombo.getValue();
    ins.setContractNumber(Util.toInt(contract.getValue()));
    ins.setExchange(info.getExchange());
    ins.setSource((ConnectionID)connectionCombo.getValue());
    ins.setMinTick(Util.parseDouble(minTickField.getText()));
    ins.setTitle(Util.trim(titleField.getText()));
    ins.setDescription(Util.trim(descriptionArea.getText()));
    TradingHours hours = tradingHoursPanel.getTradingHours();
    ins.setTradingHoursID(hours == null ? null : hours.getName());

    // Months are saved only when the instrument yields a months key and that key has month codes.
    String symbol = SymbolUtil.getMonthsKey(ins);
    if (Util.isNullOrEmpty(symbol))
      return;
    if (!Util.isNullOrEmpty(SymbolUtil.getMonthCodes(symbol)))
    {
      boolean change = false;
      Map<String,List<String>> cmap = GlobalSettings.getContractMonths();
      List<String> currMonths = cmap.get(symbol);

      if (useDefaultCheck.isSelected())
      {
        // With defaults ticked, any override is removed, and it counts as a change only if one
        // existed.
        if (!Util.isEmpty(currMonths))
          change = true;
        cmap.remove(symbol);
      }
      else
      {
        List<String> months = new ArrayList<>();
        // The input is upper-cased and only month-code characters are kept, so " hz " becomes
        // ["H","Z"]. An empty result removes the override.
        String text = Util.trim(monthsField.getText()).toUpperCase();
        for(int i=0; i < text.length(); i++)
        {
          String s = ""+text.charAt(i);
          if (SymbolUtil.isMonthCode(s))
            months.add(s);
        }
        if (Util.isEmpty(months))
          cmap.remove(symbol);
        else
          cmap.put(symbol, months);

        if (!Util.listsEqual(months, currMonths))
          change = true;
      }

      // The refresh uses the wizard's instrument field, not the instrument passed in.
      if (change)
        ContinuousUpdater.refresh(wizard.instrument);
    }
  }

  public String getSymbolText()
  {
    return symbolField.getText().trim();
  }
}
