/*
 * Provides a menu button for choosing an instrument: its label shows the chosen instrument, and
 * its popup holds a search field above one of two tables. An empty search text shows the compact
 * table, and any other text fills the full table with local prefix matches. fetchInstruments runs
 * a remote lookup on a scheduler thread and posts the results and the loading flag back through
 * UIUtil.runLater. Setting the instrument property updates the label, moves the instrument to the
 * front of the recent list and closes the popup. Closing the popup destroys both tables, and the
 * lazy getters build new ones the next time the view is refreshed.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.DataTable;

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
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class InstrumentChooser extends MenuButton implements Messages.MessageHost, Refreshable {

  /**
   * Raw property holding the selected MWInstrument; the three-argument constructor can share it
   * with the caller, so getInstrument casts on every read.
   */
  ObjectProperty instrumentProp;
  /**
   * Replaced as a whole list rather than edited in place, so that its change listener fires and
   * pushes the rows into the full table.
   */
  ObjectProperty<List<MWInstrument>> suggestions = new SimpleObjectProperty<>(new ArrayList<>());
  ObjectProperty<String> searchText = new SimpleObjectProperty<>("");
  /**
   * True selects the compact table, false the full suggestions table; each change rebuilds the
   * popup view.
   */
  BooleanProperty compactMode = new SimpleBooleanProperty(true);
  /**
   * True while a remote lookup is in flight; it blocks a second fetch and shows the spinner.
   */
  BooleanProperty loading = new SimpleBooleanProperty(false);

  SearchField searchField;
  BorderPane listPane;
  BorderPane progressPane;
  VBox popupContent;
  ProgressIndicator progressIndicator;
  CompactTable compactTable;
  FullTable fullTable;
  boolean loaded = false;
  Runnable onEnter;

  public InstrumentChooser() {
    this(new SimpleObjectProperty<>(), true);
  }

  public InstrumentChooser(MWInstrument instrument) {
    this(new SimpleObjectProperty<>(instrument), true);
  }

  /**
   * With typeToOpen true, a printable key pressed on the closed button opens the popup and carries
   * that character into the search field.
   */
  public InstrumentChooser(ObjectProperty instrumentProperty, boolean typeToOpen) {
    this.instrumentProp = instrumentProperty;
    setContentDisplay(ContentDisplay.TEXT_ONLY);
    instrumentProperty.addListener(instrumentListener);
    textProperty().addListener((ChangeListener<String>)(obs, oldVal, newVal) -> setMinWidth(UIUtil.getTextWidth(newVal, getFont())+45));
    // The instrument listener only fires on later changes, so the initial label is set here.
    updateText();

    searchField = new SearchField(this);
    listPane = new BorderPane();
    progressPane = new BorderPane();
    HBox box = hbox(searchField, hspace(10), progressPane, hfill());
    VBox.setMargin(box, insets(10, 5, 5, 5));
    popupContent = vbox(box, listPane);
    popupContent.setCursor(Cursor.DEFAULT.toFxCursor());
    popupContent.setOnMouseEntered(e -> popupContent.setCursor(Cursor.DEFAULT.toFxCursor()));
    setMinWidth(70);

    searchText.addListener((ChangeListener<String>)(obs, oldVal, newVal) -> { // Search String property changed
      if (CommonUtil.isEmpty(newVal)) { // If empty change to compact mode
        suggestions.set(Collections.emptyList());
        compactMode.set(true);
      }
      else {
        // Runs synchronously over every known instrument on each change of the text.
        suggestions.set(searchInstruments(newVal));
        compactMode.set(false); // Expand the popup to show the long table list
      }
    });

    suggestions.addListener((ChangeListener<List<MWInstrument>>)(obs, oldVal, newVal) -> { // Set the contents of the search suggestions table
      getFullTable().setInstruments(newVal);
    });

    compactMode.addListener((ChangeListener<Boolean>)(obs, oldVal, newVal) -> { // Compact mode changed so refresh
      refreshView();
    });

    loading.addListener((ChangeListener<Boolean>)(obs, oldVal, newVal) -> { // Isloading changed so refresh
      refreshView();
    });

    // Adds a handler to the Pane that UIUtil.findNode returns for the search field, so moving the
    // mouse over it focuses the text field.
    setOnShown(e -> {
      Pane pane = (Pane)UIUtil.findNode(searchField, Pane.class); // fetch the pane from the search field
      if (pane == null)
        return;
      // Focus the text field whenever the mouse enters the pane.
      pane.addEventHandler(MouseEvent.MOUSE_ENTERED, mEvent -> {
        UIUtil.focus(searchField.textField);
      });
    });

    setOnKeyReleased(e -> {
      // Enter and Space are consumed before the type-to-open branch, so they never open the popup
      // while a callback is set.
      if (onEnter != null && (e.getCode() == KeyCode.ENTER || e.getCode() == KeyCode.SPACE)) { // if we have an onEnter callback then run it
        e.consume();
        onEnter.run();
        return;
      }
      // A non-empty getText means the key produced a character; keys such as arrows or modifiers
      // fall through without opening.
      if (typeToOpen && CommonUtil.hasText(e.getText()) && !isShowing()) {
        if (searchField == null)
          searchField = new SearchField(this);
        e.consume();
        // No focus is requested here; the delayed step below focuses the field once the popup
        // exists.
        openPopup(false);
        // A synthetic KEY_TYPED event delivers the pressed character to the text field, so it
        // becomes the first search character.
        KeyEvent event = new KeyEvent(searchField.textField, searchField.textField, KeyEvent.KEY_TYPED, e.getText(), "", KeyCode.UNDEFINED, false, false, false, false);
        searchField.textField.fireEvent(event);
        // Deselecting and placing the caret at 1, after the forwarded character, keeps the next
        // keystroke from replacing it.
        UIUtil.runAfter(() -> {
          searchField.textField.requestFocus();
          searchField.textField.deselect();
          searchField.textField.positionCaret(1);
        }, 5);
      }
    });
  }

  @Override
  public void destroy() {
    // Detaches from a property that may outlive this chooser, so that property stops holding a
    // reference to it.
    instrumentProp.removeListener(instrumentListener);
  }

  public boolean isLoading() { return loading.get(); }

  public void setInstrument(MWInstrument instr) { instrumentProp.set(instr); }

  public MWInstrument getInstrument() { return (MWInstrument)instrumentProp.get(); }

  public ObjectProperty instrumentProperty() { return instrumentProp; }

  public void setOnEnter(Runnable onEnter) { this.onEnter = onEnter; }

  /**
   * The compact table takes computeWidth; the full table takes computeWidth passed through
   * CommonUtil.limit with 600 and the height of its viewport. The spinner is created once and
   * reused on later refreshes.
   */
  void refreshView() {
    if (compactMode.get()) {
      getCompactTable().rebuildLayout();
      DataTable table = getCompactTable().getTable();
      table.setPrefWidth(computeWidth());
      table.setPrefHeight(getCompactTable().computeHeight());
      listPane.setCenter(table);
    }
    else {
      getFullTable().layoutRows();
      DataTable table = getFullTable().getTable();
      table.setPrefWidth(CommonUtil.limit(computeWidth(), 600));
      table.setPrefHeight(getFullTable().getViewportHeight());
      listPane.setCenter(table);
    }
    if (loading.get()) {
      if (progressIndicator == null) {
        progressIndicator = new ProgressIndicator();
        progressIndicator.setPrefSize(24, 24);
      }
      progressPane.setCenter(progressIndicator);
    }
    else
      progressPane.setCenter(null);
  }

  /**
   * Creates the table and its model only on first use and links them both ways; hide clears the
   * field so a new pair is built.
   */
  FullTable getFullTable() {
    if (fullTable != null)
      return fullTable;
    DataTable table = new DataTable();
    fullTable = new FullTable(this, table);
    table.setModel(fullTable);
    return fullTable;
  }

  CompactTable getCompactTable() {
    if (compactTable != null)
      return compactTable;
    DataTable table = new DataTable();
    compactTable = new CompactTable(this, table);
    table.setModel(compactTable);
    return compactTable;
  }

  private void updateText() {
    MWInstrument instrument = (MWInstrument)instrumentProp.get();
    if (instrument == null)
      setText(getString("LBL_CHOOSE_SYMBOL"));
    else
      setText(formatInstrument(instrument));
  }

  /**
   * A null value is ignored, so clearing the property leaves the old label. The recent keys are
   * edited in place: removing the key before inserting it at index 0 avoids duplicates, so
   * choosing C from [A, B, C] gives [C, A, B].
   */
  ChangeListener instrumentListener = (obs, oldVal, newVal) -> {
    if (newVal == null) return;
    MWInstrument instr = (MWInstrument) newVal;
    MWInstrument.create(instr);
    updateText();

    // Move the chosen instrument to the front of the recent list
    List list = PlatformSettings.getRecentInstrKeys();
    String instrKey = instr.getKey();
    list.remove(instrKey);
    list.add(0, instrKey);
    hide();
  };

  /**
   * A symbol listed more than once gains its exchange, as "SYM:EXCH". An IB instrument on SMART
   * gives "SYM:SMART|PRIMARY|CUR".
   */
  private String formatInstrument(MWInstrument instr) {
    if (instr == null || CommonUtil.isEmpty(instr.getSymbolDisplay()))
      return "";
    if (MWInstrument.hasMultiple(instr.getSymbol())) {
      if (instr.isIB() && CommonUtil.isEqual((Object) instr.getExchange(), (Object)"SMART")) // IB SMART symbols also show the primary exchange and currency
        return instr.getSymbolDisplay() + ":" + instr.getExchange() + "|" + instr.getPrimaryExchange() + "|" + instr.getCurrency();
      return instr.getSymbolDisplay() + ":" + CommonUtil.toDisplay(instr.getExchange());
    }
    return instr.getSymbolDisplay();
  }

  /**
   * Matches symbols that start with the text, ignoring case, after dropping expired instruments
   * (unless the box is ticked) and instruments of another type. Contracts without an expiry come
   * first, in symbol order, followed by dated contracts in ascending order of expiry time. If the
   * sort fails, the list is returned unsorted.
   */
  private List searchInstruments(String text) {
    List<MWInstrument> list = new ArrayList<>();
    if (CommonUtil.isEmpty(text))
      return list;
    text = text.toUpperCase();
    InstrumentType type = searchField.getInstrumentType();
    boolean showExpired = searchField.expiredCheckBox.isSelected();
    for (MWInstrument instrument : (List<MWInstrument>) MWInstrument.getAll()) {
      if (!showExpired && instrument.isExpired())
        continue;
      if (type != null && instrument.getType() != type)
        continue;
      if (instrument.getSymbol().toUpperCase().startsWith(text)) {
        list.add(instrument);
      }
    }
    try {
      Collections.sort(list, (a, b) -> {
        if (a.getExpiryDate() == null) {
          if (b.getExpiryDate() == null)
            return a.getSymbolDisplay().compareTo(b.getSymbolDisplay());
          else
            return -1;  // Sort the base contract first
        }
        else if (b.getExpiryDate() == null)
          return 1; // Sort the base contract first
        else {  // Compare the dates (Use long comparison)
          return Long.compare(a.getExpiryTime(), b.getExpiryTime());
        }
      });
    } catch(Exception exc) {
      exc.printStackTrace();
    }

    return list;
  }

  /**
   * Does nothing unless the trimmed text is non-empty, the account is connected and no lookup is
   * already running. The text is captured now, so typing during the delay does not change this
   * query.
   */
  void fetchInstruments() {
    String text = CommonUtil.trim((String)searchText.get());
    if (CommonUtil.isEmpty(text))
      return;
    if (!AccountService.isConnected()) {
      showMessage("TITLE_NOT_CONNECTED", "MSG_NOT_CONNECTED");
      return;
    }

    if (loading.get())
      return;
    loading.set(true);
    // Runs on the scheduler after a delay of 100. The finally block clears loading on the FX
    // thread even when the lookup throws.
    TaskScheduler.schedule(() -> {
      try {
        InstrumentType type = searchField.getInstrumentType();
        List<MWInstrument> list = TimeFormat.lookupInstruments(text, null, type, searchField.expiredCheckBox.isSelected());
        if (type != null) {
          // The loop iterates over a copy so that removing from list does not disturb the
          // iteration.
          for (MWInstrument instrument : new ArrayList<>(list)) {
            if (instrument.getType() != type)
              list.remove(instrument);
          }
        }
        loaded = true;
        try {
          Collections.sort(list, (a, b) -> {
            if (a.getExpiryDate() == null) {
              if (b.getExpiryDate() == null)
                return a.getSymbolDisplay().compareTo(b.getSymbolDisplay());
              else
                return -1;  // Sort the base contract first
            }
            else if (b.getExpiryDate() == null)
              return 1; // Sort the base contract first
            else {  // Compare the dates (Use long comparison)
              return Long.compare(a.getExpiryTime(), b.getExpiryTime());
            }
          });
        } catch(Exception exc) {
          exc.printStackTrace();
        }
        // Setting suggestions fires its listener, which replaces the full table's rows; the set is
        // passed to the FX thread, so the listener runs there.
        UIUtil.runLater(() -> suggestions.set(list));
      }
      catch(Exception exc) {
        exc.printStackTrace();
      }
      finally {
        UIUtil.runLater(() -> loading.set(false));
      }
    }, 100);
  }

  @Override
  public void show() {
    openPopup(true);
  }

  /**
   * Each opening resets the field and rebuilds the view. setAll replaces any earlier menu item.
   * The false argument keeps clicks inside the content from closing the menu.
   */
  private void openPopup(boolean focus) {
    searchField.resetField();
    refreshView();
    CustomMenuItem item = new CustomMenuItem(popupContent, false);
    item.setMnemonicParsing(false); // Show & as plain text
    item.getStyleClass().add("tool-choice");
    item.getContent().setCursor(Cursor.DEFAULT.toFxCursor());
    getItems().setAll(item);
    if (focus) {
      UIUtil.focus(searchField.textField);
    }
    super.show();
  }

  @Override
  public void hide() {
    // Both tables are destroyed and dropped on every close, including the close triggered by
    // choosing an instrument. refreshView recreates them through the getters.
    super.hide();
    if (compactTable != null)
      compactTable.getTable().destroy();
    if (fullTable != null)
      fullTable.getTable().destroy();
    compactTable = null;
    fullTable = null;
  }

  static final int MAX_POPUP_HEIGHT = 350;

  /**
   * Returns the column count from the quick-search settings; computeWidth uses this value as a
   * character count.
   */
  static int getVisibleRowCount() {
    return PlatformSettings.getQuickSearchButtonSettings().getColumnCount();
  }

  /**
   * The count is raised to at least 3; with a character width of 60, the width is 3 * (60 + 5) + 5
   * = 200.
   */
  int computeWidth() {
    int minChars = getVisibleRowCount();
    if (minChars < 3)
      minChars = 3;
    return minChars *(getAverageCharWidth()+5) + 5;
  }

  /**
   * Measures a run of X glyphs in the configured font, using a longer run plus 10 when a subtext
   * or detail line is shown.
   */
  static int getAverageCharWidth() {
    ViewSettings settings = PlatformSettings.getQuickSearchButtonSettings();
    Values.FontColorValue fontColor = settings.getFontColor();
    if (settings.isSubtextVisible() || settings.isDetailVisible())
      return (int)fontColor.getFont().strWidth("XXXXXXXXXXXXXX")+10; // Use a bigger width if any of the extra lines are visible
    return (int)fontColor.getFont().strWidth("XXXXXXXXXXX");
  }


  /**
   * Adds one small-font line height for each extra line, in a font 3 points smaller. With heights
   * of 14 and 11 and both lines shown, the result is 14 + 11 + 11 + 16 = 52.
   */
  static int getRowHeight() {
    ViewSettings settings = PlatformSettings.getQuickSearchButtonSettings();
    Values.FontColorValue fontColor = settings.getFontColor();
    Values.FontColorValue smallFontColor = fontColor.withSize(fontColor.getSize()-3);
    int height = (int)fontColor.getFont().getHeight();
    if (settings.isSubtextVisible())
      height += smallFontColor.getFont().getHeight(); // Add additional height for subtext
    if (settings.isDetailVisible())
      height += smallFontColor.getFont().getHeight();
    return height + 16; // padding
  }

  /**
   * Adds the main font height to the height of a font 2 points smaller, plus 8 for cell padding.
   */
  static int getHeaderHeight() {
    Values.FontColorValue fontColor = PlatformSettings.getQuickSearchButtonSettings().getFontColor();
    Values.FontColorValue smallFontColor = fontColor.withSize(fontColor.getSize()-2);
    int height = (int)(fontColor.getFont().getHeight());
    height += (int)(smallFontColor.getFont().getHeight());
    return height + 8; // For cell padding
  }

  /**
   * Stops once the configured maximum of instruments is collected, so later keys are not checked.
   * An expired contract's replacement key is written back into the stored list. Keys that do not
   * resolve are removed after the loop, because removing them inside it would shift the indices
   * still being read.
   */
  static List getRecentInstruments() {
    ArrayList instruments = new ArrayList();
    List instrKeys = PlatformSettings.getRecentInstrKeys();
    List badKeys = new ArrayList();
    for(int i = 0; i < instrKeys.size() && instruments.size() < PlatformSettings.getQuickSearchButtonSettings().getMaxRecent(); i++) {
      MWInstrument instr = TimeFormat.getInstrument((String) instrKeys.get(i));
      MWInstrument instrument = MWInstrument.resolveExpiredContract(instr);
      if (instrument == null) {
        badKeys.add((String) instrKeys.get(i));
      }
      else {
        if (instrument != instr) { // Did we reassign it to a new instrument?
          instrKeys.set(i, instrument.getKey());
        }
        instruments.add(instrument);
      }
    }
    instrKeys.removeAll(badKeys);
    return instruments;
  }

  /**
   * Works like getRecentInstruments but has no count limit, so every favorite key is resolved,
   * updated or dropped.
   */
  static List getFavoriteInstruments() {
    ArrayList instruments = new ArrayList();
    List instrKeys = PlatformSettings.getFavInstrKeys();
    List badKeys = new ArrayList();
    for(int i = 0; i < instrKeys.size(); i++) {
      MWInstrument instr = TimeFormat.getInstrument((String) instrKeys.get(i));
      MWInstrument instrument = MWInstrument.resolveExpiredContract(instr);
      if (instrument == null) {
        badKeys.add((String) instrKeys.get(i));
      }
      else {
        if (instrument != instr) { // Did we reassign it to a new instrument?
          instrKeys.set(i, instrument.getKey());
        }
        instruments.add(instrument);
      }
    }
    instrKeys.removeAll(badKeys);
    return instruments;
  }
}
