/*
 * Wraps a symbol combo box and an optional search button into one instrument picker, forwarding
 * text, instrument and focus calls to the combo box. The shorter constructors chain to the full
 * one with showExpired and resetPlaceholder set to true. Disabling the box disables both children.
 * A starting instrument is applied last, after the editor and its listeners exist.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

public class InstrumentSelector extends HBox implements Refreshable {
  private SymbolComboBox editor;
  private Button searchButton;

  public InstrumentSelector(MWInstrument instrument) {
    this(instrument, true, false, true, true);
  }

  public InstrumentSelector() {
    this(false);
  }

  public InstrumentSelector(boolean availableOnly) {
    this(null, true, availableOnly, true, true);
  }

  public InstrumentSelector(boolean availableOnly, boolean showSearchButton) {
    this(null, true, availableOnly, showSearchButton, true);
  }

  public InstrumentSelector(MWInstrument instrument, boolean showExpired, boolean availableOnly,
      boolean showSearchButton, boolean resetPlaceholder) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    editor = new SymbolComboBox();
    editor.resetPlaceholder(resetPlaceholder);
    editor.setPrefWidth(180);
    editor.setAvailableOnly(availableOnly);
    editor.setShowExpired(showExpired);
    editor.setShowPlaceholder(true);
    editor.refreshItems();

    // Opens the search, keeps only the first result and sets a copy of it made by
    // MWInstrument.create. An empty result leaves the editor unchanged, and a failure while
    // copying is only printed.
    searchButton = createIconButton(Enums.Icon.SEARCH_ADD, e -> {
      var instruments = ChartUtil.searchInstruments();
      if (Util.isEmpty(instruments)) return;
      var instr = instruments.get(0);
      try {
        var newInstr = MWInstrument.create(instr);
        editor.setInstrument(newInstr);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });

    // Without the search button it is still created and still receives disable changes, but it is
    // never shown.
    if (showSearchButton)
      getChildren().setAll(editor, searchButton);
    else
      getChildren().setAll(editor);

    disableProperty().addListener((v, o, n) -> {
      editor.setDisable(n);
      searchButton.setDisable(n);
    });
    if (instrument != null) setInstrument(instrument);
  }

  @Override
  public void destroy() {
    editor.destroy();
  }

  @Override
  public void requestFocus() {
    editor.getEditor().requestFocus();
  }

  public void addHandler(EventHandler<ActionEvent> handler) {
    editor.setEnterHandler(handler);
  }

  public SymbolComboBox getEditor() {
    return editor;
  }

  public void setSymbolText(String nt) {
    // Text is trimmed before it reaches the editor, so " ABC " becomes "ABC".
    editor.setSymbolText(Util.trim(nt));
  }

  public String getSymbolText() {
    return editor.getSymbolText();
  }

  public StringProperty symbolTextProperty() {
    return editor.editorTextProperty();
  }

  public void setInstrument(MWInstrument instrument) {
    editor.setInstrument(instrument);
  }

  public MWInstrument getInstrument() {
    return editor.getInstrument();
  }

  /**
   * This returns the editor's own property, so a listener here is notified by setInstrument calls
   * made on this class or on the editor.
   */
  public ObjectProperty<MWInstrument> instrumentProperty() {
    return editor.getInstrumentProperty();
  }
}
