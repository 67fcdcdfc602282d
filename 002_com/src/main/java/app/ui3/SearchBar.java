/*
 * Search controls for the instrument chooser: a text field with clear, search and settings
 * buttons, an instrument-type combo, and an include-expired check box that is shown only for
 * futures. Each edit pushes the trimmed text into popup.queryProperty and marks results as not
 * loaded. Enter, Up and Down move or commit the selection held by the popup's search results. Type
 * and expired changes repeat the last kind of search: fetchMatches if results were loaded,
 * otherwise local searchInstruments. While popup.loading is true, every input control is disabled.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import ui.panels.SettingsDialog;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

class SearchBar extends HBox implements Refreshable {
    TextField searchField = new TextField();
    /**
     * Raw combo whose value is either an InstrumentType or some other entry; getSelectedType maps
     * any non-InstrumentType value to null.
     */
    ComboBox typeCombo;
    CheckBox expiredCheck;
    HBox searchRow;

    public SearchBar(InstrumentChooser popup) {
        super();

        searchField.setStyle(" -fx-padding-top: 5; -fx-padding-bottom: 5; -fx-background-color: transparent;");
        searchField.setPromptText(translate("LBL_SEARCH"));
        searchField.setEditable(true);
        HBox.setHgrow(searchField, Priority.ALWAYS);

        searchField.setOnKeyPressed(e -> {
            // Up, Down and Enter are consumed so the event goes no further than this handler.
            if (Util.in(e.getCode(), KeyCode.UP, KeyCode.DOWN, KeyCode.ENTER))
                e.consume();
            if (e.getCode() == KeyCode.ENTER) {
                // Enter with no matches runs a search instead of committing a selection.
                if (Util.isEmpty(popup.matchesProperty.get())) {
                    popup.fetchMatches();
                    return;
                }
                // If nothing is selected, Enter commits the first match.
                MWInstrument m = popup.getSearchResults().selectedInstrument;
                if (m == null)
                    m = popup.matchesProperty.get().get(0);
                popup.instrumentProperty.set(m);
            } else if (e.getCode() == KeyCode.ESCAPE) {
                popup.hide();
            } else if (e.getCode() == KeyCode.DOWN) {
                List<MWInstrument> matches = popup.matchesProperty.get();
                if (Util.isEmpty(matches))
                    return;
                // Down moves one step and stops at the last match. A selection missing from the
                // list gives indexOf -1, so Down lands on the first match; with 3 matches and
                // index 2 selected, i is 3 and is clamped back to 2.
                int i = matches.indexOf(popup.getSearchResults().selectedInstrument) + 1;
                if (i >= matches.size())
                    i = matches.size() - 1;
                popup.getSearchResults().selectedInstrument = matches.get(i);
                popup.getSearchResults().repaint();
            } else if (e.getCode() == KeyCode.UP) {
                List<MWInstrument> matches = popup.matchesProperty.get();
                if (Util.isEmpty(matches))
                    return;
                // Up stops at the first match; a missing selection gives -2, which is clamped to
                // 0.
                int i = matches.indexOf(popup.getSearchResults().selectedInstrument) - 1;
                if (i < 0)
                    i = 0;
                popup.getSearchResults().selectedInstrument = matches.get(i);
                popup.getSearchResults().repaint();
            }
        });

        Button clear = new Button("");
        clear.getStyleClass().add("flat-button");
        clear.setDisable(true);
        clear.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        clear.setFocusTraversable(false);
        clear.setGraphic(Icon.DELETE.createTintedIcon(18, UIUtil.withAlpha(UIUtil.getForegroundColor(), 120)));
        clear.setOnAction(e -> clearSearch());

        Button search = new Button("");
        search.getStyleClass().add("flat-button");
        search.setDisable(true);
        search.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        search.setFocusTraversable(false);
        search.setGraphic(Icon.SEARCH.createTintedIcon(18, UIUtil.withAlpha(UIUtil.getForegroundColor(), 120)));
        search.setOnAction(e -> popup.fetchMatches());

        Button settings = new Button("");
        settings.getStyleClass().add("flat-button");
        settings.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        settings.setFocusTraversable(false);
        settings.setGraphic(Icon.GEAR.createTintedIcon(18, UIUtil.withAlpha(UIUtil.getForegroundColor(), 120)));
        settings.setOnAction(e -> {
            SettingsDialog dlg = new SettingsDialog(AppConfig.getQuickSearchBtnSettings(), "TITLE_SEARCH_PREF", "", 450, -1);
            dlg.showAndWait();
        });

        // Start with search disabled and clear hidden; the text listener below switches them on
        // once the field has text.
        search.setDisable(true);
        clear.setVisible(false);
        // Every edit resets resultsLoaded, so later type or expired changes run the local search
        // until fetchMatches loads results again.
        searchField.textProperty().addListener((obs, old, val) -> {
            popup.resultsLoaded = false;
            popup.queryProperty.set(Util.trim(val));
            if (Util.isEmpty(val)) {
                search.setDisable(true);
                clear.setVisible(false);
            } else {
                clear.setVisible(true);
                clear.setDisable(false);
                search.setDisable(false);
            }
        });
        // Lock the controls while a search is running
        popup.loading.addListener((obs, old, val) -> {
            // Search and clear stay disabled after loading ends if the query is empty. This
            // listener reads typeCombo and expiredCheck, which are assigned further down, so
            // loading must not change before they exist.
            search.setDisable(val || Util.isEmpty(popup.queryProperty.get()));
            clear.setDisable(val || Util.isEmpty(popup.queryProperty.get()));
            searchField.setDisable(val);
            typeCombo.setDisable(val);
            expiredCheck.setDisable(val);
        });

        searchRow = createHBox(3, searchField, clear, search, settings);
        // The row background is the theme menu colour at 35 percent opacity.
        String bg = "-fx-background-radius: 2; -fx-background-color: " + UIUtil.toCssColor(UIUtil.withOpacity(getTheme().getMenuBg(), 0.35));
        searchRow.setStyle(bg);
        searchRow.setAlignment(Pos.CENTER);
        searchRow.setMaxWidth(450);
        searchRow.setMinHeight(34);

        typeCombo = createComboBox(ServiceManager.getInstrumentTypes(), translate("LBL_ALL"));
        typeCombo.setMinHeight(34);
        typeCombo.valueProperty().addListener((obs, old, val) -> {
            // The layout refresh is deferred with runLater instead of changing children inside the
            // value listener; it adds or removes the expired check box.
            UIUtil.runLater(() -> refreshLayout());
            if (Util.isEmpty(popup.queryProperty.get()))
                return;
            // A change with an empty query does nothing. Loaded results are fetched again;
            // otherwise the local search runs again and replaces matchesProperty.
            if (popup.resultsLoaded)
                popup.fetchMatches();
            else
                popup.matchesProperty.set(popup.searchInstruments(popup.queryProperty.get()));
        });

        expiredCheck = createCheckBox("LBL_INCLUDE_EXPIRED");
        // Same rule as the type combo: repeat the last kind of search, but only for a non-empty
        // query.
        expiredCheck.selectedProperty().addListener((obs, old, val) -> {
            if (Util.isEmpty(popup.queryProperty.get()))
                return;
            if (popup.resultsLoaded)
                popup.fetchMatches();
            else
                popup.matchesProperty.set(popup.searchInstruments(popup.queryProperty.get()));
        });

        setPrefWidth(600);
        setAlignment(Pos.CENTER_LEFT);
        // The first layout uses the combo's initial value, so the check box appears only if that
        // value is FUTURE.
        refreshLayout();
    }

    // The expired checkbox only applies to futures
    void refreshLayout() {
        if (getSelectedType() == InstrumentType.FUTURE)
            getChildren().setAll(searchRow, createSpacer(5), typeCombo, createSpacer(5), expiredCheck);
        else
            getChildren().setAll(searchRow, createSpacer(5), typeCombo);
    }

    /**
     * Returns null for any combo value that is not an InstrumentType, including null.
     */
    InstrumentType getSelectedType() {
        Object o = typeCombo.getValue();
        if (o instanceof InstrumentType)
            return (InstrumentType) o;
        return null;

    }

    /**
     * Clearing the text fires the text listener, which hides clear, disables search and empties
     * the query.
     */
    void clearSearch() {
        searchField.clear();
    }
}
