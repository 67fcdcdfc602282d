package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.control.ComboBox;
import javafx.scene.control.IndexRange;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import com.melsanex.common.Globals;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.service.ServiceManager;

@SuppressWarnings("rawtypes")
public class SymbolComboBox extends ComboBox implements Refreshable, InvalidationListener
{
  private ObjectProperty<MWInstrument> instrumentProperty = new SimpleObjectProperty<MWInstrument>();
  private ObjectProperty valueProperty;
  private String displayText, placeholder = localize("LBL_CHOOSE_SYMBOL");
  private TreeSet symbolSet;
  private boolean showPlaceholder = false, availableOnly = false, showExpired = true, enabled = true, lookupPending = false, destroyed = false;
  private EventHandler enterHandler, escapeHandler;
  private boolean updatingSelection = false, handlingKey = false;
  private boolean popupEnabled = true;
  private StringBuilder completion = new StringBuilder();
  private String typedText = "";
  private boolean hasSelection = false;
  private int lastTextLength;

  public SymbolComboBox(ObjectProperty v) {
    this();
    valueProperty = v;
    getInstrumentProperty().bindBidirectional(valueProperty);
    this.setPrefWidth(100);
  }

  public SymbolComboBox()
  {
    this.setEditable(true);
    
    getEditor().addEventFilter(KeyEvent.KEY_TYPED, new EditorKeyFilter(this));
    
    addEventHandler(KeyEvent.KEY_RELEASED, e -> handleKey(e));

    this.getEditor().focusedProperty().addListener((ChangeListener)(value, oldV, newV) -> {
      TextField ed = getEditor();
      String val = ed.getText();
      if ((Boolean)newV) {
        if (Util.compare(val, placeholder))
          ed.setText("");
        else
          Platform.runLater(()->ed.selectAll());
      }
      else {
        // On focus loss, empty text goes back to the placeholder and clears the value.
        if (Util.isEmpty(val) && showPlaceholder) {
          this.getSelectionModel().select(placeholder);
          ed.setText(placeholder);
          setInstrument(null);
          return;
        }
        lastTextLength = 0;
        typedText = "";
        completion.delete(0, completion.length());
        for (String item : (List<String>) getItems()) { // try to scroll SymbolCombo to the selected instrument
          if (Util.compareIgnoreCase(val, item)) {
            try {
              ListView lv  = (ListView) ((ComboBoxListViewSkin)getSkin()).getPopupContent();
              lv.getSelectionModel().clearAndSelect(getItems().indexOf(item));
              lv.scrollTo(lv.getSelectionModel().getSelectedIndex());
            }
            catch (Exception e) { continue; }
            break;
          }
        }
        String sym = ed.getText();
        boolean done = false;
        if (!Util.isEmpty(sym)) {
          MWInstrument i = findInstrument(sym);
          if (i != null) done = true;
          // Without a placeholder, unresolved text keeps the previous instrument.
          if (i == null && !showPlaceholder) i = getInstrument();
          if (i != null)
            setInstrument(i);
        }
        if (!done && getInstrument() != null) // reset value to last approved selection
          ed.setText(getInstrument().getSymbol());

      }
    });

    getSelectionModel().selectedItemProperty().addListener((ChangeListener)(value, oldV, newV) -> {
      if (updatingSelection) return; // ignore the ObservableList notification on an item refresh
      if (Util.isEmpty((String)newV) || destroyed) return;
      if (getInstrument() != null && Util.compareIgnoreCase(getInstrument().getSymbolDisplay(), getSymbolText())) return; // instrument has not changed
      commitInstrument();
    });
    
    refreshItems();
    setPrefWidth(120);

    instrumentProperty.addListener((ChangeListener) (value, oldV, newV)
        -> {
      if (destroyed) return;
      if (newV == null)
        displayText = showPlaceholder ? placeholder : "";
      else
        displayText = toDisplayText((MWInstrument)newV);
      if (symbolSet == null) return;
      // Setting items and selection here must not trigger commitInstrument again through the
      // selection listener.
      updatingSelection = true;
      // An instrument missing from the list, such as one found by background lookup, is added so
      // it can be selected.
      if (!symbolSet.contains(displayText) && (!Util.isEmpty(displayText) || showPlaceholder)) {
        symbolSet.add(displayText);
        getItems().setAll(new ArrayList(symbolSet));
      }
      if (!Util.isEmpty(displayText) || showPlaceholder) {
        getSelectionModel().select(displayText);
        getEditor().setText(displayText);
      }
      updatingSelection = false;
    });

    MWInstrument.addListener(this);
  }

  public void resetPlaceholder(boolean invalidSelection) {
    placeholder = "";
  }

  public void setSymbolText(String text) { getEditor().setText(Util.trim(text)); }
  public String getSymbolText() { return Util.trim(getEditor().getText()); }
  public StringProperty editorTextProperty() { return getEditor().textProperty(); }
  public boolean isLookupPending() { return lookupPending; }
  public void setInstrument(MWInstrument instrument) { if (!destroyed) instrumentProperty.set(instrument); }
  public MWInstrument getInstrument() { return instrumentProperty.get(); }
  public ObjectProperty getInstrumentProperty() { return instrumentProperty; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean b) { enabled = b; }
  public void setShowPlaceholder(boolean b) { showPlaceholder = b; }
  public void setAvailableOnly(boolean b) { availableOnly = b; }
  public boolean isAvailableOnly() { return availableOnly; }
  public void setShowExpired(boolean show) { showExpired = show; }
  public boolean isShowExpired() { return showExpired; }
  public void setEnterHandler(EventHandler eh) { enterHandler = eh; }
  public void setEscapeHandler(EventHandler eh) { escapeHandler = eh; }
  /** With the popup off the list never drops down; the editor still completes the typed text. */
  public void setPopupEnabled(boolean b) { popupEnabled = b; }

  @Override
  public void show() { if (popupEnabled) super.show(); }
  
  // Own auto-complete for prefix matching
  private void handleKey(KeyEvent e)
  {
    TextField editor = getEditor();
    try {
      // Length of the text the user typed, not counting the selected auto-completed tail, e.g.
      // "ESH20" with "H20" selected gives 2.
      if (lastTextLength != editor.getLength() - getEditor().getSelectedText().length()) {
        lastTextLength = editor.getLength() - getEditor().getSelectedText().length();
      }
      if (e.isControlDown() || e.isMetaDown() || e.isAltDown()) return;
      // ENTER on text that resolves commits and hands the event to enterHandler; otherwise the
      // next check falls through to resolveEditorText, which may start a background lookup.
      if (e.getCode() == KeyCode.ENTER && commitInstrument()) {
        completion = new StringBuilder();
        editor.deselect();
        if (enterHandler != null) enterHandler.handle(e);
        return;
      }
      if (Util.in(e.getCode(), KeyCode.ENTER)) { resolveEditorText(); return; }
      if (e.getCode() == KeyCode.ESCAPE) {
        restoreSelection();
        if (escapeHandler != null) escapeHandler.handle(e);
        return;
      }
      if (e.getCode() == KeyCode.BACK_SPACE) {
        // While a completion is selected, backspace only drops the selected tail, so typedText
        // keeps its characters.
        if (hasSelection || Util.isEmpty(typedText)) return;
        if (typedText.length() == 1) {
          typedText = "";
          return;
        }
        typedText = typedText.substring(0, typedText.length() - 1);
        return;
      }
      if (Util.in(e.getCode(), KeyCode.RIGHT, KeyCode.LEFT, KeyCode.DELETE, KeyCode.HOME, KeyCode.END, KeyCode.SHIFT)) return;
      if (e.getCode().equals(KeyCode.DOWN)) { show(); return; }
    }
    finally {
      // Recorded in finally so every early return above still leaves hasSelection matching the
      // editor.
      hasSelection = !Util.isEmpty(editor.getSelectedText());
    }
    
    // Autocomplete character by character until exact match is found and leave selection at full string completion
    if (handlingKey) { e.consume(); return; } // prevent re-entry
    handlingKey = true;

    try {
      typedText += e.getText();
      
      if (!AppConfig.isQuickSearchAutoComplete()) return;
      IndexRange selection = editor.getSelection();
      // completion starts as the text before the selection, i.e. what the user typed rather than
      // what was filled in.
      completion.delete(0, completion.length());
      completion.append(editor.getText());
      try { completion.delete(selection.getStart(), completion.length()); }
      catch (Exception e2) {}
      if (Util.isEmpty(editor.getText())) { typedText = ""; return; }
      String text = alphanumericOnly(editor.getText());
      if (Util.isEmpty(text)) return;
      List<String> list = new ArrayList<String>();
      for (String item : (List<String>) getItems())
        if (Util.startsWithIgnoreCase(alphanumericOnly(item), text))
          list.add(item);
      if (Util.isEmpty(list)) return;

      // put the closest maturity future at the top of the list
      Collections.sort(list, (s1,s2)->alphanumericOnly(s1).compareTo(alphanumericOnly(s2)));
      String sym = list.get(0);
      MWInstrument i = findInstrument(sym);
      if (i != null && i.isFuture()) {
        // Prefers the nearest future expiring at least one week after today's midnight (604800000
        // ms), so a contract about to roll is skipped.
        long timeRef = Util.getMidnight(ServiceManager.getCurrentTime()) + 604800000L; // one week
        for (String sym2 : list) {
          MWInstrument i2 = findInstrument(sym2);
          if (i2 == null || !i2.isFuture() || i2.getExpiryTime() < timeRef) continue;
          if (i.getExpiryTime() < timeRef || i.getExpiryTime() > i2.getExpiryTime()) {
            sym = sym2;
            i = i2;
          }
        }
      }
      else if (i != null && i.isOption()) {
        // An option is never offered as the completion when any non-option match exists.
        for (String sym2 : list) {
          MWInstrument i2 = findInstrument(sym2);
          if (i2 == null || i2.isOption()) continue;
          sym = sym2;
          i = i2;
          break;
        }

      }
      // Keeps the selectedItem listener from committing while the combo is filled
      // programmatically.
      updatingSelection = true;

      String completionText = completion.toString();
      if (!sym.startsWith(completionText)) {
        // fix the case where user has typed "ES " and we are suddenly adjusting the completion to an exact symbol "ES"
        // so that the rest of the contract may be appended, otherwise we would wind up with "ES ESH20" for a single completion.
        boolean c1 = Character.isLetterOrDigit(sym.charAt(0)), c2 = Character.isLetterOrDigit(completionText.charAt(0));
        if (c1 && !c2) {
          int ind = completionText.indexOf(sym.charAt(0));
          if (ind >= 0)
            completion = new StringBuilder(completionText.substring(ind)); // discard up to non-alpha character
        }
        // similar case for non-alpha character other than the first
        if (!c1 && !c2 && sym.length()>1) {
          int ind = completionText.indexOf(sym.charAt(1));
          if (ind >= 0)
            completion = new StringBuilder(completionText.substring(ind)); // discard up to non-alpha character
        }
      }
      // replace the completion with the matching leading part of the symbol
      if (!Util.isEmpty(Util.toAlphaNumeric(completionText)) && Util.isAllAlphaNumeric(completionText)) { // there is some alphanumeric text
        // Walks sym until it has as many letters and digits as completion holds; sub counts the
        // separators passed too, so "ESH20" typed as "esh" becomes "ESH" in the symbol's own case.
        int count = 0, sub = 0;
        for (int c=0; c < sym.length(); c++) {
          if (Character.isLetterOrDigit(sym.charAt(c)))
            count++;
          sub++;
          if (count >= completion.length()) break;
        }
        completion.delete(0, completion.length());
        completion.append(sym.substring(0, sub));
      }
      try {
        editor.setText(completion.toString() + sym.substring(completion.toString().length()));
        setValue(sym);
        getSelectionModel().select(sym);
      }
      catch (Exception ee) {
        // select can throw when sym is not an item; the editor then keeps only the typed part.
        editor.setText(completion.toString());
      }
      editor.positionCaret(completion.toString().length());
      // Leaves the auto-filled tail selected so the next keystroke replaces it.
      editor.selectEnd();
    }
    finally {
      updatingSelection = false;
      handlingKey = false;
      hasSelection = !Util.isEmpty(editor.getSelectedText());
    }
  }
  
  private String alphanumericOnly(String text)
  {
    String res = "";
    for (int c=0; c < text.length(); c++) {
      char ch = text.charAt(c);
      // Characters the user actually typed are kept even if not ASCII alphanumeric, so typing "ES
      // " still matches "ES H20"-style items.
      if (Util.isAsciiLetterOrDigit(ch) || (typedText != null && typedText.indexOf(ch) >= 0)) {
        res += ch;
      }
    }
    return res;
  }

  // Resolves a display text (SYMBOL, SYMBOL:EXCHANGE or SYMBOL:EXCHANGE|PRIMARY|CURRENCY) to an instrument
  private MWInstrument findInstrument(String symbol)
  {
    MWInstrument inst = getInstrument();
    if (inst != null && Util.compare(toDisplayText(inst), symbol)) return inst;
    inst = MWInstrument.bySymbol(symbol);
    if (inst != null) return inst;
    if (symbol.indexOf(':') < 0) return null;

    // lastIndexOf keeps any earlier ':' inside the symbol part.
    String exch = symbol.substring(symbol.lastIndexOf(':') + 1);
    symbol = symbol.substring(0, symbol.lastIndexOf(':'));

    // check for a special case of IB variations between SMART|NYSE|USD
    if (exch.indexOf('|') > 0) {
      // "SMART|NYSE|USD" gives currency "USD", exch "SMART" and primary "NYSE"; with only two
      // parts primary stays empty and matches any.
      String currency = exch.substring(exch.lastIndexOf('|') + 1);
      exch = exch.substring(0, exch.lastIndexOf('|'));
      String primary = "";
      if (exch.indexOf("|")>0) { // NYSE|USD
        primary = exch.substring(exch.indexOf("|") + 1);
        exch = exch.substring(0, exch.indexOf("|"));
      }
      List<MWInstrument> all = MWInstrument.getAll(symbol);
      for (MWInstrument i : all) {
        if (!Util.compare(i.getExchange(), exch)) continue;
        if (!Util.compare(currency, i.getCurrency())) continue;
        if (Util.isEmpty(primary)) return i;
        if (Util.compare(primary, i.getPrimaryExchange()))
          return i;
      }
    }

    inst = MWInstrument.get(symbol, exch);
    if (inst == null) {
      // lookup by primaryExchange
      for (MWInstrument i : MWInstrument.getAll(symbol)) {
          if (Util.compare(i.getPrimaryExchange(), exch))
              return i;
      }
    }
    return inst;
  }

  private boolean commitInstrument()
  {
    if (!enabled || destroyed) return false;
    String text = getSymbolText();
    if (Util.isEmpty(text)) {
      setInstrument(null);
      return false;
    }

    MWInstrument inst = findInstrument(text);
    if (inst == null) return false;
    // The ticker is registered before the value changes, so listeners on the property see an
    // instrument that already has live data.
    ChartUtil.subscribe(LiveTicker.get(inst));
    setInstrument(inst);
    return true;
  }

  private String toDisplayText(MWInstrument i) {
    if (i == null || Util.isEmpty(i.getSymbolDisplay())) return "";
    // A plain symbol is ambiguous when several instruments share it, so the exchange is added to
    // keep items unique; for IB SMART the primary and currency are added as well.
    if (MWInstrument.hasMultiple(i.getSymbol())) {
      if (i.isIB() && Util.compareIgnoreCase(i.getExchange(), "SMART"))
        return i.getSymbolDisplay() + ":" + i.getExchange() + "|" + i.getPrimaryExchange() + "|" + i.getCurrency();
      return i.getSymbolDisplay() + ":" + Util.toString(i.getExchange());
    }
    return i.getSymbolDisplay();
  }

  private void resolveEditorText()
  {
    // A commit or a failed resolve always starts autocomplete from scratch.
    clearTypedText();
    if (!enabled || destroyed) return;
    String sym = getSymbolText();
    if (Util.isEmpty(sym)) return;
    if (getInstrument() != null && Util.compareIgnoreCase(sym, getInstrument().getSymbolDisplay()))
      return;
    if (Util.compare(sym, placeholder)) {
      setInstrument(null);
      return;
    }

    MWInstrument inst = findInstrument(sym);
    if (inst != null) {
      setInstrument(inst);
      return;
    }
    if (!ServiceManager.isConnected()) {
      showWarning("TITLE_NOT_CONNECTED", "MSG_NOT_CONNECTED");
      return;
    }

    // Unknown symbol: look it up in the background

    if (lookupPending) return;
    // At most one lookup runs at a time; the flag is cleared when the task ends, even on failure.
    lookupPending = true;
    Globals.schedule(() -> {
      // State is checked again after the 500 ms delay and after the blocking lookup, because the
      // combo may have been destroyed or disabled meanwhile.
      if (!enabled || destroyed) {
        lookupPending = false;
        return;
      }
      Cursor cursor = getCursor();
      Cursor editorCursor = getEditor().getCursor();
      try {
        getEditor().setCursor(Cursor.WAIT);
        setCursor(Cursor.WAIT);
        List<MWInstrument> list = ChartUtil.findInstruments(sym, null, null, true);
        if (!enabled || destroyed) return;
        if (Util.isEmpty(list)) {
          showWarning(localize("TITLE_INVALID_SYMBOLFX", sym), localize("MSG_INVALID_SYMBOLFX", sym));
          return;
        }
        MWInstrument found = null;
        for (MWInstrument i : list) {
          if (Util.compareIgnoreCase(i.getSymbolDisplay(), sym)) {
            found = i;
            break;
          }
        }
        // An exact case-insensitive display match wins; otherwise the first result is taken.
        if (found == null) found = list.get(0);
        MWInstrument inst2 = MWInstrument.create(found);
        // The property drives UI updates, so it is set on the FX thread.
        Platform.runLater(() -> setInstrument(inst2));
      }
      catch (Exception e) {
        if (!destroyed) {
          e.printStackTrace();
          showWarning(localize("TITLE_INVALID_SYMBOLFX", sym), e.getMessage());
          // revert combo to last valid instrument
          Platform.runLater(() -> restoreSelection());
        }
      }
      finally {
        lookupPending = false;
        setCursor(cursor);
        getEditor().setCursor(editorCursor);
      }
    }, 500L);
  }

  @Override
  public void destroy()
  {
    if (destroyed) return;
    // Unbinds before setting the flag because setInstrument ignores calls once destroyed.
    if (instrumentProperty != null && valueProperty != null)
      instrumentProperty.unbindBidirectional(valueProperty);
    destroyed = true;
    MWInstrument.removeListener(this);
  }

  @Override
  public void invalidated(Observable value)
  {
    // Instrument change notifications may come from any thread.
    UIUtil.runOnFxThread((()->refreshItems()));
  }

  void refreshItems()
  {
    if (destroyed) return;
    // Previous items, used below to skip a reset when nothing changed, which would otherwise clear
    // the editor text.
    List<String> current = Util.isEmpty(symbolSet) ? Collections.emptyList() : new ArrayList(symbolSet);
    symbolSet = new TreeSet<String>();
    if (AppConfig.isQuickSearchAll()) {
      for (MWInstrument instrument : MWInstrument.getAll()) {
        // Skips options and futures expiring more than 3.629124E10 ms (exactly 420 days) ahead.
        if (instrument.isOption() || (availableOnly && !ServiceManager.isSupportedInstrument(instrument)) ||
            (!showExpired && instrument.isExpired()) ||
            (instrument.isFuture() && instrument.getExpiryTime() > System.currentTimeMillis() + 3.629124E10)
            ) continue;
        String disp = toDisplayText(instrument);
        if (Util.isEmpty(disp)) continue;
        symbolSet.add(disp);
      }
    }
    else {
      for (MWInstrument instrument : (List<MWInstrument>) AppConfig.getQuickSearchInstruments()) {
        if (availableOnly && !ServiceManager.isSupportedInstrument(instrument)) continue;
        symbolSet.add(instrument.getSymbolDisplay());
      }
    }
    ArrayList list = new ArrayList<String>(symbolSet);
    // The placeholder always stays first, ahead of the sorted symbols.
    if (showPlaceholder) list.add(0, placeholder);
    if (Util.compare(current, list)) return; // no change to the list
    this.getItems().setAll(list);
    MWInstrument inst = getInstrument();
    if (inst != null) { // reselect
      String s = toDisplayText(inst);
      getSelectionModel().select(s);
    }
    else if (showPlaceholder) {
      getSelectionModel().select(placeholder);
    }
  }

  private void restoreSelection() 
  {
    if (getInstrument() == null)
      getSelectionModel().select(placeholder);
    else
      getSelectionModel().select(getInstrument().getSymbolDisplay());
    clearTypedText();
  }

  private void clearTypedText()
  {
    typedText = "";
    hasSelection = false;
  }
}
