/*
 * An editable JavaFX combo box for picking a trading instrument by symbol, kept in step with an
 * MWInstrument held in instrumentProperty. Its items come from the instrument registry or the
 * configured instrument list, and are rebuilt whenever MWInstrument notifies this invalidation
 * listener. Key releases drive prefix auto-fill and Enter/Escape handling. Focus loss and list
 * selection resolve the editor text through findInstrument, and commitEntry or a scheduled remote
 * search sets the instrument, whose listener then rewrites the editor and selection. destroy
 * unbinds and unregisters the control, after which setInstrument and the listeners do nothing.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

public class InstrumentComboBox extends ComboBox implements Refreshable, InvalidationListener {
    private String displayText;
    /**
     * Source of truth for the chosen instrument; every path that resolves text ends in
     * setInstrument, and its change listener updates the editor and list.
     */
    private ObjectProperty instrumentProperty = new SimpleObjectProperty();
    private ObjectProperty externalProperty;

    /**
     * Sorted, de-duplicated item strings without the placeholder; refreshItems rebuilds it and the
     * instrument listener adds missing display strings.
     */
    private TreeSet symbolItems;

    private String placeholderText = getString("LBL_CHOOSE_SYMBOL");

    private boolean showPlaceholder = false;
    private boolean filterUnavailable = false;
    private boolean includeExpired = true;
    private boolean enabled = true;
    /**
     * True from the moment a remote search is scheduled until its task finishes, so only one
     * search runs at a time.
     */
    private boolean lookupPending = false;
    private boolean destroyed = false;
    private EventHandler enterHandler;
    private EventHandler escapeHandler;

    /**
     * Set while this class changes the selection itself, so the selection listener does not commit
     * those changes back.
     */
    private boolean updatingSelection = false;

    /**
     * Re-entry guard for the auto-fill section of handleKey.
     */
    private boolean handlingKey = false;
    /**
     * The part of the editor text the user typed, without the auto-filled, selected tail.
     */
    private StringBuilder typedPrefix = new StringBuilder();
    /**
     * Raw characters typed in the current edit; stripSeparators keeps any separator found here
     * when matching.
     */
    private String typedText = "";
    /**
     * Whether the editor had a selection after the previous key release; Backspace consults it.
     */
    private boolean hasSelectedText = false;

    private int lastEditorLength;

    /**
     * The caller's property is kept so destroy can unbind it, and the two-way binding lets either
     * side drive the other. The narrower width replaces the 120 set by the no-arg constructor.
     */
    public InstrumentComboBox(ObjectProperty prop) {
        this();
        externalProperty = prop;
        instrumentProperty().bindBidirectional(prop);
        setPrefWidth(100);
    }

    public InstrumentComboBox() {
        this.setEditable(true);

        // Typed characters pass through KeyTypedFilter first; auto-fill runs on KEY_RELEASED,
        // after the editor already holds the new character.
        this.getEditor().addEventFilter(KeyEvent.KEY_TYPED, new KeyTypedFilter(this));
        this.addEventHandler(KeyEvent.KEY_RELEASED, evt -> {
            handleKey(evt);
        });

        this.getEditor().focusedProperty().addListener((ChangeListener) (value, oldValue, newValue) -> {
            TextField editor = getEditor();
            String typedSymbol = editor.getText();
            // The select-all is deferred with runLater rather than run inside the focus change.
            if((boolean) newValue) {
                // Clear the placeholder, otherwise select all the text so that the user can immediately type to change it
                if (CommonUtil.isEqual(typedSymbol, placeholderText)) {
                    editor.setText("");
                } else {
                    Platform.runLater(() -> editor.selectAll());
                }
                return;
            }
            // On focus loss with an empty editor and a placeholder in use, the placeholder is
            // shown again and the instrument is cleared.
            if (CommonUtil.isBlank(typedSymbol) && showPlaceholder) {
                getSelectionModel().select(placeholderText);
                editor.setText(placeholderText);
                setInstrument(null);
                return;
            }
            // Per-edit typing state is reset so the next edit starts a fresh auto-fill prefix.
            lastEditorLength = 0;
            typedText = "";
            typedPrefix.delete(0, typedPrefix.length());
            // We want to try and select the typed symbol in the dropdown
            Iterator it = getItems().iterator();
            while(it.hasNext()) {
                String symbol = (String) it.next();
                if (CommonUtil.equalsIgnoreCase(typedSymbol, symbol)) {
                    try {
                        // The popup list is reached through the skin; if the cast or lookup fails,
                        // the loop moves on to the next item.
                        ListView lv = (ListView) ((ComboBoxListViewSkin) getSkin()).getPopupContent();
                        lv.getSelectionModel().clearAndSelect(getItems().indexOf(symbol));
                        lv.scrollTo(lv.getSelectionModel().getSelectedIndex());
                    } catch(Exception ex) {
                        continue;
                    }
                    break;
                }
            }
            typedSymbol = editor.getText();
            MWInstrument inst = null;
            boolean found = false;
            // With no placeholder, unknown text keeps the current instrument by setting it again;
            // with a placeholder, unknown text leaves the instrument untouched. When nothing
            // matched, the editor is reverted to the current instrument's symbol if there is one.
            if (!CommonUtil.isBlank(typedSymbol)) {
                inst = findInstrument(typedSymbol);
                found = inst != null;
                if (inst == null && !showPlaceholder) {
                    inst = getInstrument();
                }
                if(inst != null) setInstrument(inst);
            }
            if (!found) {
                if (getInstrument() != null) editor.setText(getInstrument().getSymbol());
            }
        });

        // A choice from the list is committed unless the editor already shows the current
        // instrument's display symbol.
        getSelectionModel().selectedItemProperty().addListener((ChangeListener) (value, oldValue, newValue) -> {
            if(updatingSelection) return;
            String symbol = (String) newValue;
            if(CommonUtil.isBlank(symbol) || destroyed) {
                return;
            }
            if (getInstrument() != null && CommonUtil.equalsIgnoreCase(getInstrument().getSymbolDisplay(), getText())) return;

            commitEntry();
        });

        refreshItems();

        setPrefWidth(120);

        // displayText is derived with formatSymbol, or is the placeholder or empty for null. A
        // string missing from symbolItems is added and the items are rebuilt so select() can find
        // it. Example: setting an instrument formatted as "IBM:SMART|NYSE|USD" adds that item if
        // needed, selects it and writes it into the editor.
        instrumentProperty.addListener((ChangeListener) (value, oldValue, newValue) -> {
            MWInstrument inst = (MWInstrument) newValue;
            if (destroyed) return;
            if(inst == null) {
                if(showPlaceholder) displayText = placeholderText;
                else displayText = "";
            }
            else displayText = formatSymbol(inst);
            if(symbolItems == null) return;
            updatingSelection = true;
            if(!(symbolItems.contains(displayText)) && (!(CommonUtil.isBlank(displayText)) || showPlaceholder)) {
                symbolItems.add(displayText);
                getItems().setAll(new ArrayList(symbolItems));
            }
            if (!(CommonUtil.isBlank(displayText)) || showPlaceholder) {
                getSelectionModel().select(displayText);
                getEditor().setText(displayText);
            }
            updatingSelection = false;
        });

        MWInstrument.addListener(this);
    }

    public void clearPlaceholder(boolean b) {
        placeholderText = "";
    }

    public void setText(String txt) {
        getEditor().setText(CommonUtil.trim(txt));
    }

    public String getText() {
        return CommonUtil.trim(getEditor().getText());
    }

    public StringProperty textProperty() {
        return getEditor().textProperty();
    }

    public boolean isLookupPending() {
        return lookupPending;
    }

    /**
     * After destroy, instrument changes are dropped so no listener fires on a disposed control.
     */
    public void setInstrument(MWInstrument instrument) {
        if (!destroyed) {
            instrumentProperty.set(instrument);
        }
    }

    public MWInstrument getInstrument() {
        return (MWInstrument) instrumentProperty.get();
    }

    public ObjectProperty instrumentProperty() {
        return instrumentProperty;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public void setShowPlaceholder(boolean placeholder) {
        showPlaceholder = placeholder;
    }

    /**
     * Takes effect at the next refreshItems, which runs when MWInstrument reports an invalidation.
     */
    public void setFilterUnavailable(boolean unavailable) {
        filterUnavailable = unavailable;
    }

    public boolean isFilterUnavailable() {
        return filterUnavailable;
    }

    public void setIncludeExpired(boolean incl) {
        includeExpired = incl;
    }

    public boolean isIncludeExpired() {
        return includeExpired;
    }

    public void setEnterHandler(EventHandler handler) {
        this.enterHandler = handler;
    }

    public void setEscapeHandler(EventHandler handler) {
        this.escapeHandler = handler;
    }

    /**
     * Runs on each key release. The first block handles control keys and returns early, and its
     * finally records whether a selection remains. Other keys append their text to typedText and,
     * when auto-fill is on, complete the editor with the best matching item and select the
     * completed tail.
     */
    private void handleKey(KeyEvent evt) {
        TextField editor = getEditor();
        try {
            // Length of the editor text outside the selection, i.e. excluding an auto-filled tail.
            if(lastEditorLength != editor.getLength() - editor.getSelectedText().length()) {
                lastEditorLength = editor.getLength() - editor.getSelectedText().length();
            }

            //Ignore hotkeys initiated through control, option, or command
            if(evt.isControlDown() || evt.isMetaDown() || evt.isAltDown()) {
                return;
            }
            // Enter first tries to resolve the text locally; on success the prefix is reset and
            // the caller's enter handler runs.
            if(evt.getCode() == KeyCode.ENTER && commitEntry()) {
                typedPrefix = new StringBuilder();
                editor.deselect();
                if(enterHandler != null) enterHandler.handle(evt);
                return;
            }
            // Reached only for Enter when commitEntry found no instrument, so the symbol is looked
            // up, remotely if needed.
            if(CommonUtil.isOneOf(evt.getCode(), KeyCode.ENTER)) {
                lookupSymbol();
                return;
            }
            if(evt.getCode() == KeyCode.ESCAPE) {
                resetSelection();
                if(escapeHandler!=null) escapeHandler.handle(evt);
                return;
            }
            // Backspace shortens typedText only when the previous key left no selection; with a
            // selection the key removed auto-filled text that was never typed. Example: typedText
            // "ESZ" becomes "ES".
            if (evt.getCode() == KeyCode.BACK_SPACE) {
                if(!hasSelectedText && !CommonUtil.isBlank(typedText)) {
                    if(typedText.length() == 1) {
                        typedText = "";
                    } else {
                        typedText = typedText.substring(0, typedText.length() - 1);
                    }
                }
                return;
            }
            if (CommonUtil.isOneOf(evt.getCode(),KeyCode.RIGHT,KeyCode.LEFT,KeyCode.DELETE,KeyCode.HOME,KeyCode.END,KeyCode.SHIFT)) {
                return;
            }
            if(evt.getCode().equals(KeyCode.DOWN)) {
                //Show drop down list
                show();
                return;
            }

        } finally {
            hasSelectedText = !CommonUtil.isBlank(editor.getSelectedText());
        }

        // A key event arriving while the editor and selection are rewritten below is consumed.
        if(this.handlingKey) {
            evt.consume();
            return;
        }
        this.handlingKey = true;

        try {
            typedText += evt.getText();

            if (!PlatformSettings.isAutoFillSymbols()) return;

            ///Symbol auto-fill section
            IndexRange selectedRange = editor.getSelection();
            // typedPrefix becomes the editor text before the selection start. Example: editor
            // "ESZ4" with the selection starting at 2 gives "ES". The catch covers a start beyond
            // the text length.
            typedPrefix.delete(0, typedPrefix.length());
            typedPrefix.append(editor.getText());
            try {
                typedPrefix.delete(selectedRange.getStart(), typedPrefix.length());
            } catch(Exception ex) {

            }

            if(CommonUtil.isBlank(editor.getText())) {
                typedText = "";
                return;
            }
            // Both sides are stripped of separators before comparing, so typed "es" matches "/ES"
            // when '/' was not typed.
            String typedText2 = stripSeparators(editor.getText());
            if (CommonUtil.isBlank(typedText2)) return;

            List matches = new ArrayList();
            Iterator it = getItems().iterator();
            while (it.hasNext()) {
                String symbol = (String) it.next();
                if (!CommonUtil.startsWithIgnoreCase(stripSeparators(symbol), typedText2)) continue;
                matches.add(symbol);
            }
            if(CommonUtil.isEmpty(matches)) return;

            // Sort matches so that we pick the "best"/simplest one
            Collections.sort(matches, (a, b) -> stripSeparators((String)a).compareTo(stripSeparators((String)b)));

            String match = (String) matches.get(0);

            // If the best match is a futures contract, prefer the nearest contract that expires at least a week from now
            MWInstrument inst = findInstrument(match);
            MWInstrument bestInst = inst;
            String bestMatch = match;
            // Among the future matches, the one with the earliest expiry on or after nextWeek
            // wins; the current best is replaced when it expires before the cutoff or later than
            // the candidate. Example: first match expiring in 3 days, others in 80 and 170 days,
            // gives the 80-day contract.
            if(inst != null && inst.isFuture()) {
                long nextWeek = CommonUtil.toMillis(AccountService.getCurrentDate()) + 604800000L;
                Iterator quarterlies = matches.iterator();
                while (quarterlies.hasNext()) {
                    String symbol = (String) quarterlies.next();
                    inst = findInstrument(symbol);
                    if(inst != null && inst.isFuture() && inst.getExpiryTime() >= nextWeek) {
                        if (bestInst.getExpiryTime() < nextWeek || bestInst.getExpiryTime() > inst.getExpiryTime()) {
                            bestMatch = symbol;
                            bestInst = inst;
                        }
                    }
                }
            } else if(inst != null && inst.isOption()) {
                // If the best match is an option, prefer the first match that is not an option (e.g. the underlying)
                Iterator is = matches.iterator();
                while (is.hasNext()) {
                    String symbol = (String) is.next();
                    inst = findInstrument(symbol);
                    if(inst != null && !inst.isOption()) {
                        bestMatch = symbol;
                        break;
                    }
                }
            }

            match = bestMatch;
            // Set before setValue and select so the selection listener does not commit the
            // auto-filled guess.
            updatingSelection = true;
            String prefix = typedPrefix.toString();
            // If the leading chars don't match, we want to try and find the one that is the closest match. This could happen due to the fact
            // that our matching logic strips out separator characters and case.
            if(!match.startsWith(prefix)) {
                // If the typed prefix starts with a separator, realign it with the first (or second) character of the symbol
                boolean symStartsAlpha = Character.isLetterOrDigit(match.charAt(0));
                // Realignment only changes typedPrefix and uses a case-sensitive search. Example:
                // prefix "-ES" with match "ESZ4" becomes "ES".
                boolean typeStartsAlpha = Character.isLetterOrDigit(prefix.charAt(0));
                if(symStartsAlpha && !typeStartsAlpha) {
                    int index = prefix.indexOf(match.charAt(0));
                    if(index >= 0) {
                        typedPrefix = new StringBuilder(prefix.substring(index));
                    }
                }
                // When both start with a separator, the prefix is cut at the match's second
                // character instead.
                if(!symStartsAlpha && !typeStartsAlpha && match.length() > 1) {
                    int index = prefix.indexOf(match.charAt(1));
                    if(index >= 0) {
                        typedPrefix = new StringBuilder(prefix.substring(index));
                    }
                }
            }
            // For uppercase typed letters, typedPrefix is rebuilt from the match itself, covering
            // as many letters and digits as typedPrefix holds, so the editor shows the symbol's
            // own separators. Example: "ES" against "/ES" walks '/', 'E', 'S' and yields "/ES".
            if (!CommonUtil.isBlank(CommonUtil.lettersOnly(prefix))) {
                if (CommonUtil.isUpperCase(prefix)) {
                    // Take the prefix from the match, covering as many letters and digits as were typed
                    int matchedLetters = 0;
                    int index = 0;
                    for (int i = 0; i < match.length(); i++) {
                        if (Character.isLetterOrDigit(match.charAt(i))) {
                            matchedLetters++;
                        }
                        index++;
                        if (matchedLetters >= typedPrefix.length()) {
                            break;
                        }
                    }
                    typedPrefix.delete(0, typedPrefix.length());
                    typedPrefix.append(match.substring(0, index));
                }
            }

            try {
                // The editor shows the prefix plus the rest of the match, with the caret after the
                // prefix and the tail selected so further typing replaces it. Example: "ES" and
                // "ESZ4" give "ESZ4" with "Z4" selected. If the substring call fails, only the
                // prefix is shown.
                editor.setText(typedPrefix.toString() + match.substring(typedPrefix.toString().length()));
                setValue(match);
                getSelectionModel().select(match);
            } catch(Exception ex) {
                editor.setText(typedPrefix.toString());
            }
            editor.positionCaret(typedPrefix.toString().length());
            editor.selectEnd();
        } finally {
            updatingSelection = false;
            this.handlingKey = false;
            hasSelectedText = !CommonUtil.isBlank(editor.getSelectedText());
        }
    }

    /**
     * Keeps letters and digits plus any character present in typedText. Example: with typedText
     * "es." the text "ES.Z4" stays "ES.Z4"; otherwise it becomes "ESZ4".
     */
    private String stripSeparators(String txt) {
        String match = "";
        for(int i=0; i < txt.length(); i++) {
            char ch = txt.charAt(i);
            if(CommonUtil.isAlphanumeric(ch) || (typedText != null && typedText.indexOf(ch) >= 0)) {
                match += ch;
            }
        }
        return match;
    }

    /**
     * Tries, in order: the current instrument if its formatted symbol equals the text, an exact
     * registry symbol, then the "symbol:exchange" forms made by formatSymbol. The part after the
     * last ':' is split on '|'. Example: "IBM:SMART|NYSE|USD" gives exchange "SMART", primary
     * "NYSE" and currency "USD". Otherwise it uses MWInstrument.get(sym, exchange), then an
     * instrument whose primary exchange equals exchange. Text without ':' that is not a registry
     * symbol gives null.
     */
    private MWInstrument findInstrument(String symbol) {
        MWInstrument inst = getInstrument();
        if (inst != null && CommonUtil.isEqual(formatSymbol(inst), symbol)) return inst;

        inst = MWInstrument.bySymbol(symbol);
        if (inst != null) return inst;

        int index = symbol.indexOf(':');
        if (index < 0) return null;

        String exchange = symbol.substring(symbol.lastIndexOf(':') + 1);
        String sym = symbol.substring(0, symbol.lastIndexOf(':'));
        // The bar must follow a non-empty exchange. With a single bar, as in "X:EXCH|CUR", no
        // primary exchange is set and any primary exchange is accepted.
        if (exchange.indexOf('|') > 0) {
            String currency = exchange.substring(exchange.lastIndexOf('|') + 1);
            exchange = exchange.substring(0, exchange.lastIndexOf('|'));
            String smartMarket = "";
            index = exchange.indexOf("|");
            if (index > 0) {
                smartMarket = exchange.substring(index+1);
                exchange = exchange.substring(0, index);
            }
            List<MWInstrument> list = MWInstrument.getAll(sym);
            for(MWInstrument inst2 : list) {
                if (CommonUtil.isEqual(inst2.getExchange(), exchange) && CommonUtil.isEqual(currency, inst2.getCurrency())) {
                    if (CommonUtil.isBlank(smartMarket) ||CommonUtil.isEqual(smartMarket, inst2.getPrimaryExchange())) {
                        return inst2;
                    }
                }
            }
        }
        MWInstrument result = MWInstrument.get(sym, exchange);
        if (result == null) {
            // Otherwise look for an instrument of the symbol whose primary exchange matches
            List<MWInstrument> list = MWInstrument.getAll(sym);
            for (MWInstrument inst2 : list) {
                if (CommonUtil.isEqual(inst2.getPrimaryExchange(), exchange)) return inst2;
            }
        }
        return result;
    }

    /**
     * Returns true only when the text resolves locally. Blank text clears the instrument yet
     * returns false, so Enter falls through to lookupSymbol, which ignores blank text.
     */
    private boolean commitEntry() {
        if(!enabled || destroyed) return false;
        String text = getText();
        if (CommonUtil.isBlank(text)) {
            setInstrument(null);
            return false;
        }

        MWInstrument inst = findInstrument(text);
        if (inst == null) {
            return false;
        }
        TimeFormat.subscribe(LiveTicker.get(inst));

        setInstrument(inst);
        return true;
    }

    /**
     * Gives the bare display symbol unless MWInstrument reports several instruments for the
     * symbol; then ":exchange" is appended, and when isIB() is true and the exchange is SMART in
     * any case, the primary exchange and currency follow, separated by bars. Null or blank display
     * gives "". findInstrument parses these forms back.
     */
    private String formatSymbol(MWInstrument inst) {
        if(inst != null && !CommonUtil.isBlank(inst.getSymbolDisplay())) {
            if(MWInstrument.hasMultiple(inst.getSymbol())) {
                if(inst.isIB() && CommonUtil.equalsIgnoreCase(inst.getExchange(), "SMART")) {
                    return inst.getSymbolDisplay()+":"+inst.getExchange()+"|"+inst.getPrimaryExchange()+"|"+inst.getCurrency();
                }
                return inst.getSymbolDisplay()+":"+CommonUtil.emptyIfNull(inst.getExchange());
            }
            return inst.getSymbolDisplay();
        }
        return "";
    }

    /**
     * Ignores blank text and text already shown for the current instrument, clears the instrument
     * for the placeholder, and searches remotely only when local resolution fails and the account
     * service is connected.
     */
    private void lookupSymbol() {
        clearTypedText();
        if(!enabled || destroyed) return;
        String text = getText();
        if (CommonUtil.isBlank(text) || (getInstrument() != null && CommonUtil.equalsIgnoreCase(text, getInstrument().getSymbolDisplay()))) return;

        if(CommonUtil.isEqual(text, placeholderText)) {
            setInstrument(null);
            return;
        }
        MWInstrument instrument = findInstrument(text);
        if(instrument != null) {
            setInstrument(instrument);
            return;
        }

        if(!AccountService.isConnected()) {
            showError("TITLE_NOT_CONNECTED", "MSG_NOT_CONNECTED");
            return;
        }

        // Allows only one remote search at a time; the flag is cleared when the task ends.
        if(lookupPending) return;
        lookupPending = true;

        // Enabled and destroyed are checked before and after the search, because either can change
        // while the task waits or runs. The finally restores both cursors and clears lookupPending
        // on every path.
        TaskScheduler.schedule(() -> {
            if (!enabled || destroyed) {
                lookupPending = false;
                return;
            }
            Cursor prevCursor = getCursor();
            Cursor prevCursor2 = getEditor().getCursor();
            try {
                getEditor().setCursor(Cursor.WAIT);
                setCursor(Cursor.WAIT);
                List list = TimeFormat.searchInstruments(text, null, null, true);
                if (!enabled || destroyed) {
                    return;
                }
                if (CommonUtil.isEmpty(list)) {
                    showError(getString("TITLE_INVALID_SYMBOLFX",text), getString("MSG_INVALID_SYMBOLFX", text));
                    return;
                }
                // Prefers the result whose display symbol equals the text ignoring case, else the
                // first result; the created instrument is applied through runLater.
                MWInstrument found = null;
                Iterator it = list.iterator();
                while(it.hasNext()) {
                    MWInstrument i = (MWInstrument)it.next();
                    if(CommonUtil.equalsIgnoreCase(i.getSymbolDisplay(), text)) {
                        found = i;
                        break;
                    }
                }
                if(found == null) {
                    found = (MWInstrument)list.get(0);
                }
                MWInstrument finalInst = MWInstrument.create(found);
                Platform.runLater(() -> {
                    setInstrument(finalInst);
                });
            } catch (Exception ex) {
                if (destroyed) {
                    return;
                }
                ex.printStackTrace();
                showError(getString("TITLE_INVALID_SYMBOLFX", text), ex.getMessage());
                Platform.runLater(() -> {
                    resetSelection();
                });
            } finally {
                lookupPending = false;
                setCursor(prevCursor);
                getEditor().setCursor(prevCursor2);
            }
        }, 500);
    }

    /**
     * Repeat calls return at once. Unbinding stops the external property from driving this
     * control, and removing the listener stops further refreshItems calls.
     */
    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        if (instrumentProperty != null && externalProperty != null) {
            instrumentProperty.unbindBidirectional(externalProperty);
        }
        this.destroyed = true;
        MWInstrument.removeListener(this);
    }

    /**
     * Invoked by MWInstrument; the refresh goes through UIUtil.runOnFxThread because it replaces
     * the control's items.
     */
    @Override
    public void invalidated(Observable observable) {
        UIUtil.runOnFxThread(() -> {
            refreshItems();
        });
    }

    /**
     * Show-all mode skips options, unavailable instruments when filtering, expired ones when
     * excluded, futures expiring more than 3.629124E10 ms from now, and blank formatted symbols.
     * The placeholder is added first when shown, and items are replaced only when the new list
     * differs from the cached one.
     */
    void refreshItems() {
        if (destroyed) {
            return;
        }
        // Cache the current list so we can check if it changes
        List origList = CommonUtil.isEmpty(symbolItems) ? Collections.EMPTY_LIST : new ArrayList(symbolItems);

        symbolItems = new TreeSet();
        if (PlatformSettings.isShowAllInstruments() == true) {
            Iterator it = MWInstrument.getAll().iterator();
            while (it.hasNext()) {
                MWInstrument inst = (MWInstrument) it.next();
                if(inst.isOption()) continue;
                if (filterUnavailable && !AccountService.isAvailable(inst)) continue;
                if (!includeExpired && inst.isExpired()) continue;
                if(inst.isFuture() && inst.getExpiryTime() > System.currentTimeMillis() + 3.629124E10) continue;
                String sym = formatSymbol(inst);
                if(CommonUtil.isBlank(sym)) continue;
                symbolItems.add(sym);
            }
        } else {
            Iterator it = PlatformSettings.getInstruments().iterator();
            while (it.hasNext()) {
                MWInstrument inst = (MWInstrument) it.next();
                if (filterUnavailable && !AccountService.isAvailable(inst)) continue;
                // Configured instruments use the plain display symbol rather than formatSymbol,
                // and options and expired instruments are kept.
                symbolItems.add(inst.getSymbolDisplay());
            }
        }
        ArrayList newList = new ArrayList(symbolItems);
        if(showPlaceholder) newList.add(0, placeholderText);

        if(CommonUtil.isSameList(origList, newList)) return;

        getItems().setAll(newList);

        // Replacing the items can drop the selection, so the current instrument or the placeholder
        // is selected again.
        MWInstrument inst = getInstrument();
        if(inst != null) {
            String sym = formatSymbol(inst);
            getSelectionModel().select(sym);
        } else if (showPlaceholder) {
            getSelectionModel().select(placeholderText);
        }
    }

    /**
     * Used for Escape and after a failed search: returns the selection to the current instrument's
     * display symbol, or to the placeholder when there is none.
     */
    private void resetSelection() {
        if(getInstrument() == null) {
            getSelectionModel().select(placeholderText);
        } else {
            getSelectionModel().select(getInstrument().getSymbolDisplay());
        }
        clearTypedText();
    }

    /**
     * Resetting hasSelectedText lets the next Backspace trim typedText.
     */
    private void clearTypedText() {
        typedText = "";
        hasSelectedText = false;
    }
}
