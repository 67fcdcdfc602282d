/*
 * First wizard page, collecting the symbol, type, trading hours, title, description and minimum
 * tick of a custom instrument. The chosen type decides which page follows: updatePanelType maps it
 * to the spread, ratio or index page. It runs at construction, on every type change and when the
 * page is left. The page also sets the wizard title on entry and exit, and the public getters hand
 * trimmed or parsed field values to the wizard.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.dialogs.TradingHoursSelector;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.VPos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import wizard.WizardPage;

class InstrumentInfoPanel extends WizardPage {
  private TradingHoursSelector tradingHoursPane;
  private TextField symbolField, titleField;
  private TextArea descriptionArea;
  private TextField minTickField;
  private ComboBox<Enums.CustomInstrumentType> typeBox;
  
  public InstrumentInfoPanel(CustomInstrumentWizard wizard, MWInstrument instr) {
    super(CustomInstrumentWizard.Panel.INTRO, null, CustomInstrumentWizard.Panel.CHOOSE_SPREAD_INSTRUMENTS);

    setHeader("MSG_CUSTOM_INSTRUMENT_WELCOME_CONTENT", 800);

    // Only a new instrument's symbol can be typed; an existing one keeps its symbol read-only.
    symbolField = new TextField((instr == null ? "" : instr.getSymbol()));
    symbolField.setEditable(instr == null);
    symbolField.setMaxWidth(200);
    // A new symbol is validated as unique against every existing symbol, collected in upper case.
    if (instr == null) {
      List<String> existing = new ArrayList<>();
      for (MWInstrument i : MWInstrument.getAll()) {
        existing.add(i.getSymbol().toUpperCase());
      }
      addUniqueValidator(symbolField, existing, translate("LBL_REQUIRED_FIELD"));
    }

    titleField = new TextField();
    // The title field stays empty for a new instrument, or when Util.compare finds the stored
    // title equal to the symbol, so only a distinct title is shown.
    if (instr == null || Util.compare(instr.getTitle(), instr.getSymbol()))
      ;
    else
      titleField.setText(instr.getTitle());
    titleField.setPrefWidth(400);

    typeBox = createComboBox(Util.list(Enums.CustomInstrumentType.values()));
    typeBox.valueProperty().addListener((v, old, n) -> updatePanelType());
    // The box starts on its first type, chosen before the listener was there.
    updatePanelType();

    descriptionArea = new TextArea((instr == null ? "" : instr.getDescription()));
    descriptionArea.setPrefWidth(400);
    descriptionArea.setPrefHeight(150);

    // A new instrument starts with a minimum tick of 0.01.
    minTickField = createDecimalField(instr == null ? "0.01" : instr.getMinTickAsString(), true);

    tradingHoursPane = new TradingHoursSelector(instr == null ? null : instr.getTradingHours());
    // Setting the stored type fires the listener so the next page follows it. If the value does
    // not change, the listener stays silent, but the earlier updatePanelType call already covered
    // that type.
    if (instr != null) {
      typeBox.setValue(instr.getCustomType());
    }
  }

  @Override
  public void destroy() {
    // The trading hours selector is destroyed together with the page.
    super.destroy();
    tradingHoursPane.destroy();
  }
  
  @Override
  protected Pane createBody() {
    GridPane panel = createGrid();
    int r = 0;
    panel.addRow(r++, createLabel("LBL_SYMBOL"), symbolField);
    panel.addRow(r++, createLabel("LBL_TYPE"), typeBox);
    panel.addRow(r++, createLabel("LBL_TRADING_HOURS"), tradingHoursPane);
    panel.addRow(r++, createLabel("LBL_TITLE"), titleField);
    Label l = createLabel("LBL_DESC");
    GridPane.setValignment(l, VPos.TOP);
    panel.addRow(r++, l, descriptionArea);
    panel.addRow(r++, createLabel("LBL_MIN_TICK"), minTickField);
    return panel;
  }

  @Override
  public void onBeforeShow() {
    // The title is chosen from the wizard's edited instrument, not the constructor argument, to
    // tell a new instrument from an edit.
    wizard.setTitle(getWizardInstrument() == null ? translate("TITLE_NEW_CUSTOM_INSTRUMENT") :
        translate("TITLE_EDIT_CUSTOM_INSTRUMENT"));
    UIUtil.runLater(() -> symbolField.requestFocus());
    super.onBeforeShow();
  }
  
  @Override
  public void onLeave() {
    String text = getWizardInstrument() == null ? translate("TITLE_NEW_CUSTOM_INSTRUMENT") :
        translate("TITLE_EDIT_CUSTOM_INSTRUMENT");
    // For a symbol typed as " ABC ", the title becomes the translated title, then " - ABC (", the
    // type and ")". updatePanelType is then rerun so the next page matches the final type.
    wizard.setTitle(text + " - " + Util.trim(symbolField.getText()) + " (" + getInstrumentType() + ")");
    updatePanelType();
    super.onLeave();
  }
  
  private MWInstrument getWizardInstrument() {
    return ((CustomInstrumentWizard) wizard).getEditedInstrument();
  }
  
  // Picks the next wizard panel according to the selected custom instrument type
  private void updatePanelType() {
    Enums.CustomInstrumentType ct = getInstrumentType();
    // A null or unlisted type falls back to the spread page.
    CustomInstrumentWizard.Panel next = CustomInstrumentWizard.Panel.CHOOSE_SPREAD_INSTRUMENTS;
    if (ct == Enums.CustomInstrumentType.SPREAD)
      next = CustomInstrumentWizard.Panel.CHOOSE_SPREAD_INSTRUMENTS;
    else if (ct == Enums.CustomInstrumentType.RATIO)
      next = CustomInstrumentWizard.Panel.CHOOSE_RATIO_INSTRUMENTS;
    else if (ct == Enums.CustomInstrumentType.INDEX)
      next = CustomInstrumentWizard.Panel.CHOOSE_INDEX_INSTRUMENTS;
    goToPanel(next);
  }


  public String getSymbol() {
    return symbolField.getText().trim();
  }
  
  public String getTitle() {
    return titleField.getText().trim();
  }

  public String getDescription() {
    return descriptionArea.getText().trim();
  }

  public double getMinTick() {
    return Util.toDouble(minTickField.getText().trim());
  }

  public Enums.CustomInstrumentType getInstrumentType() {
    return typeBox.getValue();
  }

  public TradingHours getTradingHours() {
    return tradingHoursPane.getHours();
  }
}
