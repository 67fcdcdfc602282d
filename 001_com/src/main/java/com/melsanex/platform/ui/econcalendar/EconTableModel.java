package com.melsanex.platform.ui.econcalendar;

import com.melsanex.platform.common.Messages;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import ui.panels.BasePage;
import ui.panels.PageContext;

/**
 * The alerts page of the calendar settings: whether alerts are on, the impacts whose events get
 * one and how long before the event it fires, with the rule as text. It edits the panel's working
 * copy of the settings, which the panel applies on save.
 */
class EconTableModel extends BasePage {
  private final EconSettingsPanel panel;
  private final Label ruleText = EconSettingsPanel.description("");

  EconTableModel(EconSettingsPanel panel, PageContext context) {
    super(context, "ECON_TAB_ALERTS");
    this.panel = panel;
  }

  @Override
  protected void buildControls() {
    EconSettings settings = panel.settings;
    addSpanningRow(EconSettingsPanel.firstSectionHeader("ECON_TAB_ALERTS"), 2);
    CheckBox enabled = new CheckBox(Messages.get("ECON_ALERTS_ENABLED"));
    enabled.setSelected(settings.alertsEnabled);
    enabled.selectedProperty().addListener((v, o, n) -> { settings.alertsEnabled = n; edited(); });
    addSpanningRow(enabled, 2);

    HBox impacts = new HBox(GRID_GAP * 2);
    for (Impact impact : Impact.values()) {
      CheckBox box = new CheckBox(Messages.get("ECON_IMPACT_" + impact.name()));
      box.setSelected(settings.alertRule.impacts.contains(impact));
      box.selectedProperty().addListener((v, o, n) -> {
        List<Impact> chosen = new ArrayList<>(settings.alertRule.impacts);
        if (n) chosen.add(impact);
        else chosen.remove(impact);
        settings.alertRule = AlertEngine.normalizeRule(new AlertRule(settings.alertRule.countries, chosen, settings.alertRule.categories));
        edited();
      });
      impacts.getChildren().add(box);
    }
    addRow(new Label(Messages.get("ECON_IMPACT")), impacts);

    // The lead is taken only while the amount parses for the unit; otherwise the reason shows.
    TextField amount = new TextField(String.valueOf(settings.alertLead.amount));
    amount.setPrefWidth(60);
    ComboBox<AlertEngine.Unit> unit = new ComboBox<>(FXCollections.observableArrayList(AlertEngine.Unit.values()));
    unit.setConverter(new UnitConverter(this));
    unit.setValue(settings.alertLead.unit);
    Label leadError = EconControls.label("", "econ-error");
    Runnable leadEdited = () -> {
      LeadParseResult parsed = AlertEngine.parseLead(amount.getText(), unit.getValue());
      leadError.setText(parsed.error() == null ? "" : parsed.error());
      if (parsed.lead() != null) settings.alertLead = parsed.lead();
      edited();
    };
    amount.textProperty().addListener((v, o, n) -> leadEdited.run());
    unit.valueProperty().addListener((v, o, n) -> leadEdited.run());
    addRow(new Label(Messages.get("ECON_ALERT_LEAD")), new HBox(GRID_GAP, amount, unit, leadError));
    addSpanningRow(ruleText, 2);
  }

  private void edited() {
    markChanged();
    refresh();
  }

  @Override
  public void refresh() {
    super.refresh();
    EconSettings settings = panel.settings;
    ruleText.setText(AlertEngine.describeRule(settings.alertRule, settings.alertLead, code -> EconRegions.countryName((String) code)));
  }
}
