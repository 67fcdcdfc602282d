package com.melsanex.platform.ui.econcalendar;

import com.melsanex.platform.common.Messages;
import app.ui3.ValidatedDialog;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * "Choose Countries" modal — a searchable country tree with a live "N selected" count in the
 * header, plus "clear" and "save as group" links. "Save as group" closes with
 * {@link Result#SAVE_AS_GROUP} so the caller can handle saving the selection as a group.
 * Returns the chosen countries.
 */
class ChooseCountriesDialog extends ValidatedDialog {

  /**
   * CANCEL is the default, so closing the dialog any other way than through Apply or the
   * save-as-group link reads as a cancel.
   */
  enum Result { CANCEL, APPLY, SAVE_AS_GROUP }

  private final CountryTree selection = new CountryTree();
  private final Label selectedCountLabel;
  private final Hyperlink clearLink;
  private final Hyperlink saveAsGroupLink;
  private final Button applyButton;
  private final TextField searchField; // focused when the dialog is shown
  private Result result = Result.CANCEL;

  /**
   * Seeds the tree's starting country selection from {@code preChecked} and {@code chipConfined}.
   * On Apply the caller reads {@link #getSelectedCountries()}.
   */
  ChooseCountriesDialog(Window owner, Collection<String> preChecked, Collection<String> chipConfined) {
    super(owner, true, true, 480, 640);
    setTitle(Messages.get("ECON_CHOOSE_COUNTRIES_TITLE"));

    // -- header: "Countries" + live "N selected" + clear + save-as-group --
    selectedCountLabel = EconControls.label("", "econ-sel-count");
    clearLink = EconControls.link(Messages.get("ECON_CLEAR"), null);
    // Setting the selection directly may not fire the tree's change callback, so the state is
    // refreshed explicitly to hide the links and disable Apply again.
    clearLink.setOnAction(e -> { selection.setSelectedCountries(Set.of()); refreshState(); });
    saveAsGroupLink = EconControls.link(Messages.get("ECON_SAVE_AS_GROUP"), null);
    // Closing here leaves the current tree selection readable through getSelectedCountries, so the
    // caller can save it as a group after the dialog is gone.
    saveAsGroupLink.setOnAction(e -> { result = Result.SAVE_AS_GROUP; close(false); });
    Region spacer = new Region();
    HBox.setHgrow(spacer, Priority.ALWAYS);
    HBox header = new HBox(10, EconControls.label(Messages.get("ECON_COUNTRIES"), "econ-field-label"), spacer,
        selectedCountLabel, clearLink, saveAsGroupLink);
    header.setAlignment(Pos.CENTER_LEFT);

    // -- the tree --
    selection.setCountries(preChecked, chipConfined);
    // Every selection change goes through refreshState, which keeps the count, the tooltip, the
    // link visibility and Apply's enabled state in step with the tree.
    selection.setOnSelectionChanged(this::refreshState);

    // -- filter (type-to-filter; an empty message is shown over an empty tree) --
    Label emptyMessage = EconControls.label("", "econ-empty-message");
    emptyMessage.setVisible(false);
    TextField search = new TextField();
    search.textProperty().addListener((obs, old, val) -> {
      selection.setFilter(val);
      // The empty check runs after the filter is applied, so it reflects the tree as filtered by
      // the new text; the message text is updated even while it is hidden.
      emptyMessage.setVisible(selection.isTreeEmpty());
      emptyMessage.setText(Messages.get("ECON_NO_COUNTRY_MATCH", val.trim()));
    });
    StackPane searchRow = EconControls.searchField(search, Messages.get("ECON_SEARCH_COUNTRIES"),
        Messages.get("ECON_CLEAR_SEARCH"), Double.MAX_VALUE);
    StackPane treePane = new StackPane(selection, emptyMessage);
    VBox.setVgrow(treePane, Priority.ALWAYS);

    // -- body --
    VBox body = new VBox(10, header, searchRow, treePane);
    body.getStyleClass().add("econ-dialog");
    setCenterNode(body);

    // -- buttons (Apply disabled while nothing is selected) --
    applyButton = createButton("ECON_APPLY", e -> { result = Result.APPLY; close(false); });
    setBottomButtons(createCancelButton(), applyButton);

    // This runs once before showing, so a dialog opened with no pre-checked countries starts with
    // Apply disabled and both links hidden.
    refreshState();
    this.searchField = search;
  }

  @Override
  protected void onShown() {
    super.onShown();
    // The focus request is deferred until after the window has finished showing, because a focus
    // request made while it is still opening may not take effect.
    Platform.runLater(searchField::requestFocus); // search field focused on open
  }

  /** Syncs the header count (+tooltip), the clear/save-as-group link visibility, and Apply's enablement. */
  public void refreshState() {
    Set<String> sel = selection.getSelectedCountries();
    // The tooltip lists display names sorted without regard to case, and not the raw country codes
    // held in the set.
    List<String> names = sel.stream().map(EconRegions::countryName)
        .sorted(String.CASE_INSENSITIVE_ORDER).toList();
    selectedCountLabel.setText(Messages.get("ECON_N_SELECTED", sel.size()));
    selectedCountLabel.setTooltip(names.isEmpty() ? null : new Tooltip(String.join(", ", names)));
    clearLink.setVisible(!sel.isEmpty());
    saveAsGroupLink.setVisible(!sel.isEmpty());
    applyButton.setDisable(sel.isEmpty());
  }

  Result getResult() { return result; }

  Set<String> getSelectedCountries() { return selection.getSelectedCountries(); }
}
