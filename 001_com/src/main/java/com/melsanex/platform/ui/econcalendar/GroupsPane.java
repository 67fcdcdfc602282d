package com.melsanex.platform.ui.econcalendar;

import com.melsanex.platform.common.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import ui.panels.BasePage;
import ui.panels.PageContext;

/**
 * The country groups page of the calendar's settings: the built-in groups, the user's groups (their
 * countries changed with the country chooser, deleted after a confirmation) and a new group made of a
 * name and chosen countries. It edits the settings panel's working copy, which the panel saves.
 */
class GroupsPane extends BasePage {

  private final EconSettingsPanel panel;
  private final VBox groupsBox = new VBox(6);
  private final TextField nameField = new TextField();
  private final Label newCountLabel = EconControls.label("", "econ-desc");
  private final Label errorLabel = EconControls.label("", "econ-warning");
  /** The countries of the group being made. */
  private List<String> newCountries = new ArrayList<>();

  GroupsPane(EconSettingsPanel panel, PageContext context) {
    super(context, EconSettingsPanel.Page.GROUPS.getTitle());
    this.panel = panel;

    nameField.setPromptText(Messages.get("ECON_GROUP_NAME"));
    Hyperlink chooseLink = EconControls.link(Messages.get("ECON_CHOOSE_COUNTRIES"), null);
    chooseLink.setOnAction(e -> chooseNewCountries());
    Button saveButton = EconControls.button(Messages.get("ECON_SAVE_GROUP"), null);
    saveButton.setOnAction(e -> saveNewGroup());
    HBox newRow = new HBox(10, nameField, chooseLink, newCountLabel, EconSettingsPanel.spacer(), saveButton);
    newRow.setAlignment(Pos.CENTER_LEFT);

    VBox content = new VBox(8, EconSettingsPanel.firstSectionHeader("ECON_TAB_GROUPS"),
        EconSettingsPanel.description(Messages.get("ECON_GROUPS_DESC")), groupsBox,
        EconSettingsPanel.sectionHeader("ECON_NEW_GROUP"), newRow, errorLabel);
    content.getStyleClass().add("econ-settings-page");
    setContent(content);
    refreshGroups();
  }

  /** Starts a new group of the countries (the chooser's "save as group"), under a free name. */
  void setCountries(Collection countries) {
    newCountries = new ArrayList<>(countries);
    nameField.setText(panel.settings.groups.uniqueGroupName(Messages.get("ECON_NEW_GROUP")));
    errorLabel.setText("");
    refreshGroups();
    nameField.requestFocus();
  }

  /** One row per group: its name and country count, and for the user's groups edit and delete links. */
  private void refreshGroups() {
    groupsBox.getChildren().clear();
    for (Country group : panel.settings.groups.groups()) {
      HBox row = new HBox(10, EconControls.label(group.getName(), "econ-group-name"), EconSettingsPanel.spacer(),
          EconControls.label(EconSettingsPanel.countLabel(group.countryCodes().size()), "econ-desc"));
      row.setAlignment(Pos.CENTER_LEFT);
      if (!group.builtIn) {
        Hyperlink edit = EconControls.link(Messages.get("ECON_EDIT"), null);
        edit.setOnAction(e -> editGroup(group));
        Hyperlink delete = EconControls.link(Messages.get("ECON_DELETE"), null);
        delete.setOnAction(e -> deleteGroup(group));
        row.getChildren().addAll(edit, delete);
      }
      groupsBox.getChildren().add(row);
    }
    newCountLabel.setText(EconSettingsPanel.countLabel(newCountries.size()));
  }

  private void chooseNewCountries() {
    ChooseCountriesDialog dialog = new ChooseCountriesDialog(panel.getOwnerWindow(),
        EconCalendarService.availableCountries(panel.settings), newCountries);
    dialog.showAndWait();
    // Save as group keeps the choice here too: this page is where a group is saved.
    if (dialog.getResult() != ChooseCountriesDialog.Result.CANCEL) {
      newCountries = new ArrayList<>(dialog.getSelectedCountries());
      refreshGroups();
    }
  }

  private void saveNewGroup() {
    String error = panel.settings.groups.validateGroupName(null, nameField.getText(), newCountries);
    errorLabel.setText(error == null ? "" : error);
    if (error != null) return;
    panel.settings.groups.saveGroup(null, nameField.getText(), newCountries);
    nameField.setText("");
    newCountries = new ArrayList<>();
    refreshGroups();
  }

  private void editGroup(Country group) {
    ChooseCountriesDialog dialog = new ChooseCountriesDialog(panel.getOwnerWindow(),
        EconCalendarService.availableCountries(panel.settings), group.countryCodes());
    dialog.showAndWait();
    if (dialog.getResult() != ChooseCountriesDialog.Result.APPLY) return;
    panel.settings.groups.saveGroup(group.getId(), group.getName(), dialog.getSelectedCountries());
    refreshGroups();
  }

  private void deleteGroup(Country group) {
    if (!EconConfirmDialog.show(panel.getOwnerWindow(), Messages.get("ECON_DELETE_GROUP_TITLE"),
        Messages.get("ECON_DELETE_GROUP_HEADER", group.getName()), Messages.get("ECON_DELETE_GROUP_MSG"),
        Messages.get("ECON_DELETE")))
      return;
    panel.settings.groups.deleteGroup(group.getId());
    refreshGroups();
  }
}
