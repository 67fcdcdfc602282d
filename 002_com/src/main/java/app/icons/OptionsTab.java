/*
 * Options tab of the component properties dialog. It edits the label, the visibility condition
 * list, one of four visibility modes, and the lock, hidden, underlay and show-info flags. Controls
 * are filled from owner.component when the tab is built, and isChanged compares each control with
 * that model. notifyApply writes them back to whatever model owner.component points at when it is
 * called.
 */
package app.icons;

import app.study.ConditionListPane;

import app.ui3.SettingsPanel;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Visibility;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;

/** The primary options tab for the dialog  */
class OptionsTab extends SettingsPanel {
  /**
   * The dialog supplies the component, bar size and instrument; the tab reads them through this
   * field rather than copying them.
   */
  final ComponentPropertiesDialog owner;

  private ConditionListPane visibilityPanel;
  private RadioButton useVisibilityRadio, currentOnlyRadio, gteRadio, lteRadio;
  private CheckBox lockBox, hiddenBox, underlayBox, showInfoBox;
  private TextField nameField;
  
  public OptionsTab(ComponentPropertiesDialog owner) {
    this.owner = owner;
    super("TAB_OPTIONS");
    
    String n = owner.component.getLabel();
    // An empty label falls back to the study name, which enteredLabel maps back to null.
    if (Util.isEmpty(n)) n = owner.component.getDefinition().getStudy().getName();
    nameField = createTextField(n, 200, false);
  
    visibilityPanel = new ConditionListPane(owner.component, owner.barSize, owner.instrument);
    
    ToggleGroup vbg = new ToggleGroup();
    // The first radio is selected when none of the three bar-size modes is set; the shared
    // ToggleGroup keeps only one selected.
    useVisibilityRadio = createRadio("LBL_USE_VISIBILITY_SETTING", !(owner.component.isVisibleCurrentBSOnly() || owner.component.isVisibleLTECurrentBS() || owner.component.isVisibleGTECurrentBS()), vbg);
    currentOnlyRadio = createRadio("LBL_VISIBLE_ON_CURRENT_BAR_SIZE_ONLY", owner.component.isVisibleCurrentBSOnly(), vbg);
    gteRadio = createRadio("LBL_VISIBLE_GTE_CURRENT_BAR_SIZE_ONLY", owner.component.isVisibleGTECurrentBS(), vbg);
    lteRadio = createRadio("LBL_VISIBLE_LTE_CURRENT_BAR_SIZE_ONLY", owner.component.isVisibleLTECurrentBS(), vbg);

    lockBox = createCheckBox("LBL_LOCK_FIGURE", owner.component.isLocked());
    hiddenBox = createCheckBox("LBL_HIDDEN", owner.component.isHidden());
    underlayBox = createCheckBox("LBL_UNDERLAY", owner.component.isUnderlay());
    showInfoBox = createCheckBox("LBL_SHOW_INFO", owner.component.isShowInfo());
    
    buildForm();
    refresh();
  }

  private void buildForm() {
    GridPane grid = createGrid();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_NAME"), nameField);
    Label l2= createBoldLabel("LBL_VISIBILITY");
    GridPane.setMargin(l2, createInsets(4, 0, 0, 0));
    grid.addRow(row++, l2, visibilityPanel);
    grid.add(useVisibilityRadio, 1, row++);
    grid.add(currentOnlyRadio, 1, row++);
    grid.add(gteRadio, 1, row++);
    grid.add(lteRadio, 1, row++);

    grid.add(createSpacer(10), 0, row++);

    List<CheckBox> items = new ArrayList<>();
    items.add(lockBox);
    items.add(hiddenBox);
    items.add(underlayBox);
    items.add(showInfoBox);
    GridPane subGrid = createGrid();
    addRows(subGrid, items, 15);
    grid.add(subGrid, 1, row++);

    setCenter(grid);
  }

  @Override
  public void refresh() {
    visibilityPanel.refresh();
    // The condition list can be edited only while the use-visibility-setting radio is selected.
    visibilityPanel.setDisable(!useVisibilityRadio.isSelected());
  }
  
  @Override
  public boolean isChanged() {
    if (lockBox.isSelected() != owner.component.isLocked()) return true;
    if (hiddenBox.isSelected() != owner.component.isHidden()) return true;
    if (underlayBox.isSelected() != owner.component.isUnderlay()) return true;
    if (showInfoBox.isSelected() != owner.component.isShowInfo()) return true;
    if (visibilityPanel.isChanged(owner.component)) return true;
    if (currentOnlyRadio.isSelected() != owner.component.isVisibleCurrentBSOnly()) return true;
    if (gteRadio.isSelected() != owner.component.isVisibleGTECurrentBS()) return true;
    if (lteRadio.isSelected() != owner.component.isVisibleLTECurrentBS()) return true;
    // Example: stored label null and the field showing the study name gives a null title, so the
    // tab counts as unchanged.
    String title = enteredLabel(owner.component);
    String label = owner.component.getLabel();
    // A null title matches only an empty stored label; otherwise the two strings must be equal.
    if (title == null ? !Util.isEmpty(label) : !title.equals(label)) return true;
    return false;
  }

  @Override
  public void reset() {
    restoreDefaults();
  }

  @Override
  public void notifyApply() {
    // Targets owner.component at call time, so applyWithComponent can direct it at a copy.
    applyToComponent(owner.component);
  }
  
  /** The name field as a label: empty or equal to the study's name gives null. */
  private String enteredLabel(ComponentModel component) {
    String title = Util.trim(nameField.getText());
    if (Util.isEmpty(title) || Util.compare(title, component.getDefinition().getStudy().getName())) 
      return null;
    return title;
  }

  /**
   * Order: label, then the condition list, then the three mode flags. A selected mode afterwards
   * sets EQUALS, GTE or LTE visibility for the dialog's bar size, after the conditions are saved.
   */
  public void applyToComponent(ComponentModel component) {
    component.setLabel(enteredLabel(component));
    visibilityPanel.save(component);
    component.setVisibleCurrentBSOnly(currentOnlyRadio.isSelected());
    component.setVisibleGTECurrentBS(gteRadio.isSelected());
    component.setVisibleLTECurrentBS(lteRadio.isSelected());
    if (currentOnlyRadio.isSelected()) component.setVisibility(Visibility.EQUALS, owner.barSize);
    if (gteRadio.isSelected()) component.setVisibility(Visibility.GTE, owner.barSize);
    if (lteRadio.isSelected()) component.setVisibility(Visibility.LTE, owner.barSize);
    // Apply options
    component.setUnderlay(underlayBox.isSelected());
    component.setLocked(lockBox.isSelected());
    component.setHidden(hiddenBox.isSelected());
    component.setShowInfo(showInfoBox.isSelected());
  }
}
