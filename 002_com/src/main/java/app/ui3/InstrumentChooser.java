/*
 * A MenuButton whose popup lets the user pick an instrument by typing a symbol prefix or choosing
 * from a recent or favorites list. The chosen instrument lives in an object property; when it
 * changes, the button label is rebuilt, the key moves to the front of the recent-keys list and the
 * popup closes. Typing sets queryProperty, whose listener runs a local prefix search into
 * matchesProperty, which feeds the search results view. The emptyQuery and loading flags both
 * trigger refreshContent, which swaps between the recent panel and the search table and shows a
 * spinner. fetchMatches runs a server search on a scheduled task and posts its results back with
 * runLater.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.TableCanvasPane;
import settings.FontSetting;
import app.core.CoordinateMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class InstrumentChooser extends MenuButton implements CoordinateMapper, Refreshable {
    /**
     * Raw property holding an MWInstrument; a caller may pass in its own property through the
     * third constructor, and destroy detaches this button from it.
     */
    ObjectProperty instrumentProperty;
    ObjectProperty<List<MWInstrument>> matchesProperty = new SimpleObjectProperty<>(new ArrayList());
    ObjectProperty<String> queryProperty = new SimpleObjectProperty<>("");
    /**
     * Starts true, so the first refreshContent shows the recent panel rather than the search
     * table.
     */
    BooleanProperty emptyQuery = new SimpleBooleanProperty(true);
    /**
     * Set while a server search is pending; fetchMatches returns early while it is true, so a
     * second search cannot start until the first clears it.
     */
    BooleanProperty loading = new SimpleBooleanProperty(false);

    SearchBar searchPane;
    BorderPane resultsPane;
    BorderPane progressPane;
    VBox contentBox;
    ProgressIndicator progressIndicator;
    FavoritesPanel recentResults;
    SearchResultsView searchResults;
    /**
     * Set to true once a server search has returned and been filtered.
     */
    boolean resultsLoaded = false;
    /**
     * When set, Enter or Space on the button runs this instead of opening the popup.
     */
    Runnable enterAction;

    /**
     * A null selection returns early, leaving the label and the recent list as they were.
     */
    ChangeListener instrumentListener = (v, o, n) -> {
        MWInstrument instrument = (MWInstrument) n;
        if (instrument == null) return;
        MWInstrument.create(instrument);
        updateLabel();

        // Update the recent instruments list
        List all = AppConfig.getRecentInstrKeys();
        String key = instrument.getKey();
        // Removing the key before inserting it at index 0 keeps each key once; for keys [A, B, C],
        // choosing C gives [C, A, B].
        all.remove(key);
        all.add(0, key);

        // Hiding also destroys and drops both results views, so the next show rebuilds them.
        hide();
    };
    static final int POPUP_WIDTH = 350;

    /**
     * Both convenience constructors turn on open-on-type.
     */
    public InstrumentChooser() {
        this(new SimpleObjectProperty(), true);
    }

    public InstrumentChooser(MWInstrument instrument) {
        this(new SimpleObjectProperty(instrument), true);
    }

    public InstrumentChooser(ObjectProperty instrument, boolean showOnType) {
        this.instrumentProperty = instrument;

        setContentDisplay(ContentDisplay.TEXT_ONLY);
        instrumentProperty.addListener(instrumentListener);
        // Each label change resizes the button to the text width plus a fixed 45 pixels.
        textProperty().addListener((v, o, n) -> setMinWidth(UIUtil.textWidth(n, getFont()) + 45));
        // The property listener fires only on change, so the label for an initial instrument is
        // set here.
        updateLabel();

        searchPane = new SearchBar(this);
        resultsPane = new BorderPane();
        progressPane = new BorderPane();

        HBox hbox = hbox(searchPane, spacer(10), progressPane, createSeparator());
        VBox.setMargin(hbox, padding(10, 5, 5, 5));
        contentBox = vbox(hbox, resultsPane);

        contentBox.setCursor(Enums.Cursor.DEFAULT.toFxCursor());
        contentBox.setOnMouseEntered(e -> contentBox.setCursor(Enums.Cursor.DEFAULT.toFxCursor()));

        // Runs after updateLabel has already fired the width listener, so the minimum is 70 until
        // the label text next changes.
        setMinWidth(70);

        // A non-empty query runs the local prefix search synchronously on each change; an empty
        // one clears the matches and flips back to the recent panel.
        queryProperty.addListener((v, o, n) -> {
            if (Util.isEmpty(n)) {
                matchesProperty.set(Collections.emptyList());
                emptyQuery.set(true);
            } else {
                matchesProperty.set(searchInstruments(n));
                emptyQuery.set(false);
            }
        });
        // getSearchResults creates the view on first use, so a match update can build it before
        // the popup is shown.
        matchesProperty.addListener((v, o, n) -> getSearchResults().setInstruments((List) n));
        emptyQuery.addListener((v, o, n) -> refreshContent());
        loading.addListener((v, o, n) -> refreshContent());

        // Each time the popup opens, a handler is added to the nearest Pane ancestor of the search
        // bar that focuses the search field when the mouse enters it.
        setOnShown(e -> {
            Pane mainPane = UIUtil.findAncestor(searchPane, Pane.class);
            if (mainPane == null) return;
            mainPane.addEventHandler(MouseEvent.MOUSE_ENTERED, e2 -> {
                UIUtil.requestFocus(searchPane.searchField);
            });
        });

        setOnKeyReleased(e -> {
            // The key is consumed so the button does not also handle Enter or Space itself.
            if (enterAction != null && (e.getCode() == KeyCode.ENTER || e.getCode() == KeyCode.SPACE)) {
                e.consume();
                enterAction.run();
                return;
            }
            // Typing an alphanumeric key on the closed button opens the popup and seeds the search
            // field with that text, caret placed after the first character.
            if (showOnType && Util.isAllAlphaNumeric(e.getText()) && !isShowing()) {
                if (searchPane == null) searchPane = new SearchBar(this);
                show();
                searchPane.searchField.setText(e.getText());
                searchPane.searchField.positionCaret(1);
            }
        });
    }

    @Override
    public void destroy() {
        instrumentProperty.removeListener(instrumentListener);
    }

    public boolean isLoading() {
        return loading.get();
    }

    public void setInstrument(MWInstrument instrument) {
        instrumentProperty.set(instrument);
    }

    public MWInstrument getInstrument() {
        return (MWInstrument) instrumentProperty.get();
    }

    public ObjectProperty<MWInstrument> instrumentProperty() {
        return instrumentProperty;
    }

    public void setEnterAction(Runnable action) {
        this.enterAction = action;
    }

    /**
     * Picks the recent panel or the search table by emptyQuery, sizes it, and puts it in the
     * results pane; then shows or clears the spinner by loading.
     */
    void refreshContent() {
        if (emptyQuery.get()) {
            getRecentResults().layoutCells();
            TableCanvasPane list = getRecentResults().getModel();
            list.setPrefWidth(preferredWidth());
            list.setPrefHeight(getRecentResults().getPreferredHeight());
            resultsPane.setCenter(list);
        } else {
            getSearchResults().rebuildRows();
            TableCanvasPane model = getSearchResults().getTable();
            // The search table is at least 600 wide; a preferredWidth of 320 gives 600.
            model.setPrefWidth(Util.max(preferredWidth(), 600));
            model.setPrefHeight(getSearchResults().getViewportHeight());
            resultsPane.setCenter(model);
        }

        if (loading.get()) {
            // The indicator is made once and reused on later refreshes.
            if (progressIndicator == null) {
                progressIndicator = new ProgressIndicator();
                progressIndicator.setPrefSize(24, 24);
            }
            progressPane.setCenter(progressIndicator);
        } else {
            progressPane.setCenter(null);
        }
    }

    /**
     * Builds the table and its model as a cross-linked pair on demand; hide nulls the field, so
     * the call after a hide creates a new pair.
     */
    SearchResultsView getSearchResults() {
        if (searchResults != null) return searchResults;
        TableCanvasPane resultsList = new TableCanvasPane();
        searchResults = new SearchResultsView(this, resultsList);
        resultsList.setModel(searchResults);
        return searchResults;
    }

    FavoritesPanel getRecentResults() {
        if (recentResults != null) return recentResults;
        TableCanvasPane tcp = new TableCanvasPane();
        recentResults = new FavoritesPanel(this, tcp);
        tcp.setModel(recentResults);
        return recentResults;
    }

    private void updateLabel() {
        MWInstrument instrument = (MWInstrument) instrumentProperty.get();
        if (instrument == null) {
            setText(localize("LBL_CHOOSE_SYMBOL"));
        } else {
            setText(formatLabel(instrument));
        }
    }

    /**
     * One listing gives the bare symbol; a symbol with several listings adds ":" and the exchange,
     * and an IB SMART listing also adds primary exchange and currency, as in "ABC:SMART|X|USD".
     */
    private String formatLabel(MWInstrument instrument) {
        // A null instrument or an empty symbol display yields an empty label.
        if (instrument == null || Util.isEmpty(instrument.getSymbolDisplay())) return "";
        if (MWInstrument.hasMultiple(instrument.getSymbol())) {
            // IB smart-routed instruments also show the primary exchange and currency
            if (instrument.isIB() && Util.compareIgnoreCase(instrument.getExchange(), "SMART")) {
                return instrument.getSymbolDisplay() + ":" + instrument.getExchange() + "|" + instrument.getPrimaryExchange() + "|" + instrument.getCurrency();
            }
            return instrument.getSymbolDisplay() + ":" + Util.toString(instrument.getExchange());
        } else return instrument.getSymbolDisplay();
    }

    /** A label that draws the text in the style, for the rows and cells of the popup. */
    TextLabel createLabel(String text, com.melsanex.platform.sdk.common.TextStyle style) {
        return new TextLabel(text, style);
    }

    TextLabel label(String text, com.melsanex.platform.sdk.common.TextStyle style) {
        return createLabel(text, style);
    }

    /**
     * Matches are case-insensitive symbol prefixes, since query and symbol are both uppercased;
     * expired instruments are skipped unless the checkbox is set, and the type filter applies only
     * when a type is selected.
     */
    final List searchInstruments(String query) {
        List<MWInstrument> matchingList = new ArrayList<>();
        if (Util.isEmpty(query)) return matchingList;
        query = query.toUpperCase();
        // match on the symbol prefix
        Enums.InstrumentType instrType = searchPane.getSelectedType();
        boolean includeExpired = searchPane.expiredCheck.isSelected();
        for (MWInstrument instrument : MWInstrument.getAll()) {
            if (!includeExpired && instrument.isExpired()) continue;
            if (instrType != null && instrument.getType() != instrType) continue;
            if (instrument.getSymbol().toUpperCase().startsWith(query)) matchingList.add(instrument);
        }
        try {
            // Instruments without an expiry come first, ordered by display symbol, then the rest
            // by ascending expiry time; if the comparator throws, the trace is printed and the
            // list is returned in whatever order it reached.
            Collections.sort(matchingList, (v1, v2) -> {
                if (v1.getExpiryDate() == null) {
                    if (v2.getExpiryDate() == null) return v1.getSymbolDisplay().compareTo(v2.getSymbolDisplay());
                    return -1;
                } else if (v2.getExpiryDate() == null) return 1;
                else return Long.compare(v1.getExpiryTime(), v2.getExpiryTime());
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return matchingList;
    }

    void fetchMatches() {
        // Trims the query, does nothing if it is empty, and reports an error instead of searching
        // when the service is not connected.
        final String query = Util.trim(queryProperty.get());
        if (Util.isEmpty(query)) return;
        if (!ServiceManager.isConnected()) {
            showError("TITLE_NOT_CONNECTED", "MSG_NOT_CONNECTED");
            return;
        }
        if (loading.get()) return;
        loading.set(true);
        // The search runs through Globals.schedule with a delay argument of 100; the loading flag
        // set just before keeps further calls out until it finishes.
        Globals.schedule(() -> {
            try {
                Enums.InstrumentType type = searchPane.getSelectedType();
                List<MWInstrument> list = ChartUtil.searchSymbols(query, null, type, searchPane.expiredCheck.isSelected());
                // The server result is filtered by type again, iterating a copy so that removing
                // from the list does not disturb the loop.
                if (type != null) {
                    List<MWInstrument> copy = new ArrayList(list);
                    for (MWInstrument i : copy) {
                        if (i.getType() != type) list.remove(i);
                    }
                }
                resultsLoaded = true;
                try {
                    Collections.sort(list, (v1, v2) -> {
                        if (v1.getExpiryDate() == null) {
                            if (v2.getExpiryDate() == null) return v1.getSymbolDisplay().compareTo(v2.getSymbolDisplay());
                            return -1;
                        } else if (v2.getExpiryDate() == null) return 1;
                        else return Long.compare(v1.getExpiryTime(), v2.getExpiryTime());
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // This set is passed to the UI thread, so listeners that update the table also
                // run there.
                UIUtil.runLater((Runnable) () -> matchesProperty.set(list));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Cleared in finally so a failed search still lets later fetches run.
                UIUtil.runLater((Runnable) () -> loading.set(false));
            }
        }, 100);
    }

    /**
     * Each open clears the previous query and rebuilds the content before the menu is shown.
     */
    @Override
    public void show() {
        searchPane.clearSearch();
        refreshContent();

        // The false argument keeps the popup open when its content is clicked, so the search field
        // and lists stay usable.
        CustomMenuItem item = new CustomMenuItem(contentBox, false);
        item.setMnemonicParsing(false);
        item.getStyleClass().add("tool-choice");

        // Prevent the cursor from changing
        item.getContent().setCursor(Enums.Cursor.DEFAULT.toFxCursor());
        getItems().setAll(item);

        UIUtil.requestFocus(searchPane.searchField);
        super.show();
    }

    /**
     * Tables are destroyed after the menu closes and the fields nulled so the getters build new
     * ones on the next open.
     */
    @Override
    public void hide() {
        super.hide();
        // cleanup any resources being used
        if (recentResults != null) recentResults.getModel().destroy();
        if (searchResults != null) searchResults.getTable().destroy();
        recentResults = null;
        searchResults = null;
    }

    static int getVisibleRowCount() {
        return AppConfig.getQuickSearchBtnSettings().getRowLimit();
    }

    /**
     * At least three columns are assumed; with a character width of 100 and a row limit of 2, the
     * width is (100 + 5) * 3 + 5 = 320.
     */
    int preferredWidth() {
        int rows = getVisibleRowCount();
        if (rows < 3) rows = 3;
        return (computeCharWidth() + 5) * rows + 5;
    }

    /**
     * Compact and wide modes measure a fourteen-character sample plus 10; otherwise an
     * eleven-character sample.
     */
    static int computeCharWidth() {
        ConditionVerifier cv = AppConfig.getQuickSearchBtnSettings();
        FontSetting font = cv.getFontSetting();
        if (cv.isCompactMode() || cv.isWideMode()) {
            return (int) font.getMetrics().strWidth("XXXXXXXXXXXXXX") + 10;
        } else {
            return (int) font.getMetrics().strWidth("XXXXXXXXXXX");
        }
    }

    /**
     * Base font height plus one smaller-font line (three points smaller) for each of compact and
     * wide mode, plus 16; a 14-pixel font with an 11-pixel small line in compact mode gives 41.
     */
    static int computeRowHeight() {
        ConditionVerifier cv = AppConfig.getQuickSearchBtnSettings();
        FontSetting font = cv.getFontSetting();
        FontSetting smallFont = font.deriveFont(font.getSize() - 3);
        int height = font.getMetrics().getHeight();
        if (cv.isCompactMode()) height += smallFont.getMetrics().getHeight();
        if (cv.isWideMode()) height += smallFont.getMetrics().getHeight();
        return height + 16;
    }

    /**
     * One line of the base font, one line two points smaller, plus 8 pixels of padding.
     */
    static int computeHeaderHeight() {
        ConditionVerifier cv = AppConfig.getQuickSearchBtnSettings();
        FontSetting font = cv.getFontSetting();
        FontSetting smallFont = font.deriveFont(font.getSize() - 2);
        return font.getMetrics().getHeight() + smallFont.getMetrics().getHeight() + 8;
    }

    /**
     * Walks saved keys until the recent limit is reached; expired contracts are swapped for their
     * resolved key in place, and keys that resolve to nothing are collected and removed after the
     * loop so indices stay valid during it.
     */
    static List loadRecentInstruments() {
        List<MWInstrument> recent = new ArrayList<>();
        List all = AppConfig.getRecentInstrKeys();
        List<String> toRemove = new ArrayList();
        for (int i = 0; i < all.size() && recent.size() < AppConfig.getQuickSearchBtnSettings().getRecentLimit(); i++) {
            MWInstrument instr = ChartUtil.findInstrument((String) all.get(i));
            MWInstrument instr2 = MWInstrument.resolveExpiredContract(instr);
            if (instr2 == null) {
                toRemove.add((String) all.get(i));
                continue;
            } else if (instr2 != instr) {
                all.set(i, instr2.getKey());
            }
            recent.add(instr2);
        }
        // Keys that no longer resolve to an instrument are removed
        all.removeAll(toRemove);
        return recent;
    }

    /**
     * Same resolving and pruning as the recent list, but over every favorite key with no limit.
     */
    static List loadFavoriteInstruments() {
        List<MWInstrument> recent = new ArrayList<>();
        List all = AppConfig.getFavoriteKeys();
        List<String> toRemove = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            MWInstrument instr = ChartUtil.findInstrument((String) all.get(i));
            MWInstrument instr2 = MWInstrument.resolveExpiredContract(instr);
            if (instr2 == null) {
                toRemove.add((String) all.get(i));
                continue;
            } else if (instr2 != instr) {
                all.set(i, instr2.getKey());
            }
            recent.add(instr2);
        }
        // Keys that no longer resolve to an instrument are removed
        all.removeAll(toRemove);
        return recent;
    }
}
