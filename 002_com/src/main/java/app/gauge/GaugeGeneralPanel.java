/*
 * Builds the general page. It holds the name and instrument for every gauge, the statistic and
 * interval for statistic gauges, and the study, exported value, bar size, RTH and live-update
 * options for study-value gauges. A chosen or edited study is kept in studyReference and written
 * to gaugeData only in saveSettings. refreshLayout rebuilds the rows whenever the type or value
 * changes. GaugeDialog polls isStudyReady to enable OK and Apply, and listens to typeProperty and
 * statisticProperty to drive the display page.
 */
package app.gauge;

import app.study.StudyFactory;
import app.study.StudySettingsDialog;

import app.ui3.BarSizeMenuButton;
import app.ui3.InstrumentChooser;
import app.ui3.StudyChooser;
import app.ui3.StudyEntry;

import ui.panels.BasePage;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;

class GaugeGeneralPanel extends GaugePage
{
  private TextField nameField;
  private InstrumentChooser instrumentBox;

  private ComboBox typeBox;
  private ComboBox statisticBox;
  private Spinner intervalSpinner;

  private TextField studyField;
  private ComboBox valueBox;
  private BarSizeMenuButton barSizeSelector;
  private StudyChooser studySelector;
  private CheckBox rthCheckBox;
  private CheckBox liveUpdatesBox;
  private Button editStudyButton;

  /**
   * Working copy of the study. It starts as the stored entry and is replaced when the user picks
   * another study.
   */
  private StudyEntry studyReference;

  final GaugeDialog dialog;

  public GaugeGeneralPanel(GaugeDialog dialog)
  {
    super(dialog, "LBL_GENERAL", "");
    this.dialog = Objects.requireNonNull(dialog);

    // The type and statistic combos are created in the constructor, so their properties exist as
    // soon as GaugeDialog attaches its listeners.
    typeBox = addComboBox(dialog.gaugeData, "type", Enums.GaugeType.values());
    statisticBox = addComboBox(dialog.gaugeData, "stat", Enums.GaugeStatistic.values());
  }

  @Override
  protected void buildControls()
  {
    nameField = addTextField(dialog.gaugeData, "name", 200, true);
    nameField.setPromptText(translate("LBL_ENTER_GAUGE_NAME"));

    instrumentBox = new InstrumentChooser(dialog.gaugeData.getInstrument());
    // A null instrument is not written, so clearing the chooser keeps the stored instrument,
    // though the state still refreshes.
    instrumentBox.instrumentProperty().addListener((v, o, instr) -> {
      if (instr != null)
        dialog.gaugeData.set("instr", instr);
      refreshState();
    });
    dialog.requireField(instrumentBox);

    intervalSpinner = addSpinner(dialog.gaugeData, "interval", 1, 9999, 1);

    studyField = addTextField("", 300, true);
    studyField.setPromptText(translate("LBL_SELECT_STUDY"));
    studyField.setEditable(false);
    valueBox = createValueBox();
    setItemLabeler(valueBox, vd -> ((ValueDescriptor) vd).getLabel());
    studySelector = new StudyChooser();
    studySelector.setSortable(false);
    // Picking a study creates its config by name, does nothing if none is found, and opens the
    // settings dialog. Cancelling keeps the previous study. The name field is filled from the
    // study only when it is empty.
    studySelector.setSelectionHandler(name -> {
      var m = StudyFactory.createStudyConfig(name);
      if (m == null) return;
      var study = StudyFactory.createStudy2(m.getStudyInfo());
      var dlg = new StudySettingsDialog(m, null, true);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      studyReference = new StudyEntry(study, m);
      studyField.setText(studyReference.toString());
      if (Util.isEmpty(nameField.getText()))
        nameField.setText(studyReference.toString());
      populateValues(valueBox, study);
      refreshState();
      refreshLayout();
    });

    editStudyButton = addIconButton(Icon.PENCIL, "TIP_EDIT_STUDY", e -> {
      if (studyReference == null) return;
      // Checked before editing. If the name still equals the study's text, it follows the edited
      // text. A custom name is left alone.
      boolean defName = Util.compare(nameField.getText(), studyReference.toString());
      var dlg = new StudySettingsDialog(studyReference.getSettings(), null, false);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      studyField.setText(studyReference.toString());
      if (defName) nameField.setText(studyReference.toString());
      // Repopulating keeps the current value when an export with the same key still exists.
      populateValues(valueBox, studyReference.getStudy());
    });

    barSizeSelector = new BarSizeMenuButton(dialog.gaugeData.getBarSize());
    barSizeSelector.sizeProperty().addListener((val, old, value) -> {
      // A null bar size is ignored, so the stored size stays.
      if (value == null) return;
      dialog.gaugeData.set("studyBarSize", value);
      refreshState();
    });

    rthCheckBox = addCheckBoxWithLabel(dialog.gaugeData, "rth", "LBL_RTH_DATA");

    liveUpdatesBox = addLabeledCheckBox("LBL_LIVE_UPDATES", true);

    studyReference = dialog.gaugeData.getStudyEntry();

    if (dialog.gaugeData.getStudyEntry() != null)
    {
      studyField.setText(dialog.gaugeData.getStudyEntry().toString());
      populateValues(valueBox, dialog.gaugeData.getStudyEntry().getStudy());
      valueBox.setValue(dialog.gaugeData.getValueDescriptor());
      // The live-updates box starts from the stored study settings rather than its default of
      // selected.
      liveUpdatesBox.setSelected(dialog.gaugeData.getStudyEntry().getSettings().isBarUpdates2());
    }

    // The read-only field acts as a button. It opens the chooser when no study is set and the edit
    // dialog otherwise.
    studyField.setOnMouseClicked(e -> {
      if (studyReference == null)
        studySelector.fire();
      else
        editStudyButton.fire();
    });

    typeBox.valueProperty().addListener((val, old, v) -> {
      refreshLayout();
      UIUtil.resizeWindow(this);
      // Switching to a study-value gauge with no study opens the chooser right away.
      if (typeBox.getValue() == Enums.GaugeType.STUDY_VALUE && studyReference == null)
        studySelector.fire();
      notifyChanged(typeBox);
    });

    valueBox.valueProperty().addListener((val, old, v) -> {
      refreshLayout();
      notifyChanged(valueBox);
    });

    setRefreshAction(() -> {
      editStudyButton.setDisable(studyReference == null);
      // The interval is disabled for the PRICE statistic.
      intervalSpinner.setDisable(statisticBox.getValue() == Enums.GaugeStatistic.PRICE);
    });

    refreshLayout();
    UIUtil.requestFocus(nameField);

  }

  private void refreshLayout()
  {
    // Listeners can fire before buildControls has created the rows' controls, so the rebuild is
    // skipped until then.
    if (nameField == null) return;

    clearRows();

    if (typeBox.getValue() == Enums.GaugeType.STUDY_VALUE)
      addRow("LBL_NAME", nameField);

    addRow("LBL_INSTRUMENT", instrumentBox);
    addRow("LBL_TYPE", typeBox);

    switch ((Enums.GaugeType) typeBox.getValue())
    {
      case STATISTIC:
        addRow("LBL_STATISTIC", statisticBox);
        addRow("LBL_INTERVAL_SEC", intervalSpinner);
        break;

      case STUDY_VALUE:
        if (dialog.gaugeData == null)
          addRow("LBL_STUDY", createRow(studyField, studySelector, editStudyButton));
        else
          addRow("LBL_STUDY", createRow(studyField, studySelector, editStudyButton));
        addRow("LBL_VALUE", valueBox);
        addRow("LBL_BAR_SIZE", barSizeSelector);
        addRow("", rthCheckBox);

        if (studyReference != null)
        {
          var h = studyReference.getStudy().getHeader();
          // The live-updates option shows only when the study supports bar updates without
          // requiring them. Otherwise saveSettings decides the value.
          if (!h.requiresBarUpdates() && h.supportsBarUpdates())
            addRow("", liveUpdatesBox);
        }
        break;

      default:
        break;
    }
  }

  @Override
  protected void saveSettings()
  {
    super.saveSettings();
    // studyReference must be set in the study-value case. OK and Apply are enabled only once
    // isStudyReady has confirmed a study for that type.
    switch (dialog.gaugeData.getGaugeType())
    {
      case STUDY_VALUE:
        var header = studyReference.getStudy().getHeader();
        // If the study requires bar updates, they are on whatever the box says. If it does not
        // support them, they are off even when required or checked.
        var live = liveUpdatesBox.isSelected() || header.requiresBarUpdates();
        if (!header.supportsBarUpdates()) live = false;
        studyReference.getSettings().getSettings2().setBarUpdates(live);
        dialog.gaugeData.setStudyEntry(studyReference);
        dialog.gaugeData.setValueDescriptor((ValueDescriptor) valueBox.getValue());
        break;

      default:
        break;
    }
  }

  @Override
  protected boolean isModified()
  {
    if (super.isModified()) return true;

    switch (dialog.gaugeData.getGaugeType())
    {
      case STUDY_VALUE:
        // A missing stored study or value counts as a change, so a new study-value gauge is always
        // saved.
        if (dialog.gaugeData.getStudyEntry() == null || dialog.gaugeData.getValueDescriptor() == null)
        {
          return true;
        }

        if (!Util.compare(dialog.gaugeData.getStudyEntry(), studyReference))
          return true;
        // Values are matched by key, so a rebuilt descriptor with the same key is not a change.
        if (!Util.compare(dialog.gaugeData.getValueDescriptor().getKey(), ((ValueDescriptor) valueBox.getValue()).getKey()))
          return true;
        break;

      default:
        break;
    }

    return false;
  }

  /**
   * A statistic gauge needs only an instrument. A study-value gauge also needs a non-blank trimmed
   * name, a study and a bar size.
   */
  boolean isStudyReady()
  {
    if (instrumentBox.getInstrument() == null) return false;

    if (typeBox.getValue() == Enums.GaugeType.STUDY_VALUE)
    {
      if (Util.isEmpty(Util.trim(nameField.getText())))
        return false;
      if (studyReference == null) return false;
      if (barSizeSelector.getBarSize() == null) return false;
    }

    return true;
  }

  private void populateValues(ComboBox box, Study study)
  {
    if (study == null)
    {
      box.getItems().clear();
      return;
    }

    List<ValueDescriptor> items = new ArrayList<>();
    // The current selection is remembered so it can be matched by key against the new exports.
    ValueDescriptor cur = box.getValue() == null
      ? null
      : (ValueDescriptor) box.getValue();
    ValueDescriptor selected = null;

    // Only numeric exported values can drive a gauge
    for (var vd : study.getRuntimeDescriptor().getExportedValues())
    {
      if (!Util.in(vd.getType(), ValueType.DOUBLE, ValueType.INTEGER))
        continue;
      items.add(vd);
      if (cur != null && Util.compare(cur.getKey(), vd.getKey()))
        selected = vd;
    }

    box.getItems().setAll(items);
    // With no match, the first numeric value is selected; a study with no numeric exports leaves
    // the list empty with nothing selected.
    box.setValue((selected == null)
      ? (items.isEmpty() ? null : items.get(0))
      : selected);
  }

  /**
   * The raw property is exposed, so listeners receive Object values and must cast them.
   */
  public ObjectProperty typeProperty()
  {
    return typeBox.valueProperty();
  }

  public ObjectProperty statisticProperty()
  {
    return statisticBox.valueProperty();
  }
}
