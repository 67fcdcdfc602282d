/*
 * Edits a component's name, bar-size visibility and lock, hidden, underlay and show-info flags.
 * Each control starts from owner.figure, hasChanges compares against it, and apply writes through
 * saveTo into whatever instance owner.figure currently points to, which lets the dialog apply this
 * tab to a copy. The four visibility radios share a ToggleGroup, and the visibility list editor is
 * enabled only while the first of them is selected.
 */
package ratio;

import settings.ui.VisibilityListEditor;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.ui.util.SettingTab;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;

class OptionsTab extends SettingTab
{
  private VisibilityListEditor visibilityEditor;
  private RadioButton useVisibilityRadio;
  private RadioButton visibleCurrentRadio;
  private RadioButton visibleGteRadio;
  private RadioButton visibleLteRadio;
  private CheckBox lockCheckBox;
  private CheckBox hiddenCheckBox;
  private CheckBox underlayCheckBox;
  private CheckBox showInfoCheckBox;
  private TextField nameField;
  final ComponentPropertiesDialog owner;

  public OptionsTab(ComponentPropertiesDialog owner) {
    super("TAB_OPTIONS");
    this.owner = owner;
    // A blank custom name shows the definition's name instead.
    String name = owner.figure.getCustomName();
    if (CommonUtil.isBlank(name)) {
      name = owner.figure.getDefinition().getInfo().getName();
    }

    this.nameField = this.createTextField(name, 200, false);
    this.visibilityEditor = new VisibilityListEditor(owner.figure, owner.barSize, owner.instrument);
    ToggleGroup group = new ToggleGroup();
    // "Use visibility setting" starts selected only when none of the three bar-size-only flags is
    // set.
    this.useVisibilityRadio = this.createRadioButton("LBL_USE_VISIBILITY_SETTING", !owner.figure.isVisibleCurrentOnly() && !owner.figure.isVisibleGteOnly() && !owner.figure.isVisibleLteOnly(), group);
    this.visibleCurrentRadio = this.createRadioButton("LBL_VISIBLE_ON_CURRENT_BAR_SIZE_ONLY", owner.figure.isVisibleCurrentOnly(), group);
    this.visibleGteRadio = this.createRadioButton("LBL_VISIBLE_GTE_CURRENT_BAR_SIZE_ONLY", owner.figure.isVisibleGteOnly(), group);
    this.visibleLteRadio = this.createRadioButton("LBL_VISIBLE_LTE_CURRENT_BAR_SIZE_ONLY", owner.figure.isVisibleLteOnly(), group);
    this.lockCheckBox = this.createCheckBox("LBL_LOCK_FIGURE", owner.figure.isLocked());
    this.hiddenCheckBox = this.createCheckBox("LBL_HIDDEN", owner.figure.isHidden());
    this.underlayCheckBox = this.createCheckBox("LBL_UNDERLAY", owner.figure.isUnderlay());
    this.showInfoCheckBox = this.createCheckBox("LBL_SHOW_INFO", owner.figure.isShowInfo());
    this.buildLayout();
    // Runs after layout so the visibility editor starts disabled when a bar-size-only option is
    // preselected.
    this.refresh();
  }

  /**
   * The radios and the sub-grid of check boxes go in column 1, under the visibility editor.
   */
  private void buildLayout() {


    GridPane grid = this.createGrid();
    int row = 0;
    grid.addRow(row++, new Node[]{this.createLabel("LBL_NAME"), this.nameField});
    Label title = this.createTitleLabel("LBL_VISIBILITY");
    GridPane.setMargin(title, this.createInsets(4, 0, 0, 0));
    grid.addRow(row++, new Node[]{title, this.visibilityEditor});
    grid.add(this.useVisibilityRadio, 1, row++);
    grid.add(this.visibleCurrentRadio, 1, row++);
    grid.add(this.visibleGteRadio, 1, row++);
    grid.add(this.visibleLteRadio, 1, row++);
    grid.add(this.createSpacer(10), 0, row++);
    ArrayList<Node> nodes = new ArrayList();
    nodes.add(this.lockCheckBox);
    nodes.add(this.hiddenCheckBox);
    nodes.add(this.underlayCheckBox);
    nodes.add(this.showInfoCheckBox);
    GridPane subPane = this.createGrid();
    this.addFormRows(subPane, nodes, 15);
    grid.add(subPane, 1, row++);
    this.setCenter(grid);
  }

  @Override
  public void refresh() {
    this.visibilityEditor.refresh();
    this.visibilityEditor.setDisable(!this.useVisibilityRadio.isSelected());
  }

  /**
   * Returns true at the first control that differs from the figure. The name is checked last: a
   * null entered name counts as a change only when the figure has a non-blank custom name. For
   * example, if the field holds the definition's name and the custom name is null, there is no
   * change.
   */
  @Override
  public boolean hasChanges() {
    if (this.lockCheckBox.isSelected() != this.owner.figure.isLocked()) {
      return true;
    } else if (this.hiddenCheckBox.isSelected() != this.owner.figure.isHidden()) {
      return true;
    } else if (this.underlayCheckBox.isSelected() != this.owner.figure.isUnderlay()) {
      return true;
    } else if (this.showInfoCheckBox.isSelected() != this.owner.figure.isShowInfo()) {
      return true;
    } else if (this.visibilityEditor.differsFrom(this.owner.figure)) {
      return true;
    } else if (this.visibleCurrentRadio.isSelected() != this.owner.figure.isVisibleCurrentOnly()) {
      return true;
    } else if (this.visibleGteRadio.isSelected() != this.owner.figure.isVisibleGteOnly()) {
      return true;
    } else if (this.visibleLteRadio.isSelected() != this.owner.figure.isVisibleLteOnly()) {
      return true;
    } else {
      String name = enteredName(this.owner.figure);
      return name == null ? !CommonUtil.isBlank(this.owner.figure.getCustomName()) : !name.equals(this.owner.figure.getCustomName());
    }
  }

  @Override
  public void reset() {
    // Resetting goes through the base tab's restoreDefaults.
    this.restoreDefaults();
  }

  @Override
  public void apply() {
    this.saveTo(this.owner.figure);
  }

  /** The name field as a custom name: blank or equal to the definition's name gives null. */
  private String enteredName(ComponentInstance fig) {
    String name = CommonUtil.trim(this.nameField.getText());
    if (CommonUtil.isBlank(name) || CommonUtil.equal(name, fig.getDefinition().getInfo().getName())) {
      name = null;
    }
    return name;
  }

  /**
   * The visibility editor is applied first, then the selected bar-size option calls setVisibility
   * with the owner's bar size. For example, choosing GTE on a 15-minute chart gives
   * setVisibility(GTE, 15 minutes).
   */
  public void saveTo(ComponentInstance fig) {
    fig.setName(enteredName(fig));
    this.visibilityEditor.applyTo(fig);
    fig.setVisibleCurrentOnly(this.visibleCurrentRadio.isSelected());
    fig.setVisibleGteOnly(this.visibleGteRadio.isSelected());
    fig.setVisibleLteOnly(this.visibleLteRadio.isSelected());
    if (this.visibleCurrentRadio.isSelected()) {
      fig.setVisibility(Visibility.EQUALS, this.owner.barSize);
    }

    if (this.visibleGteRadio.isSelected()) {
      fig.setVisibility(Visibility.GTE, this.owner.barSize);
    }

    if (this.visibleLteRadio.isSelected()) {
      fig.setVisibility(Visibility.LTE, this.owner.barSize);
    }

    // These flags are written to whichever instance was passed, not always the dialog's figure.
    fig.setUnderlay(this.underlayCheckBox.isSelected());
    fig.setLocked(this.lockCheckBox.isSelected());
    fig.setHidden(this.hiddenCheckBox.isSelected());
    fig.setShowInfo(this.showInfoCheckBox.isSelected());
  }
}
