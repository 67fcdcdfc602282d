/*
 * Pairs an instrument combo box with an optional search button and forwards symbol, instrument and
 * focus access to the combo box. The search button opens the instrument selection and puts the
 * first result, after conversion through MWInstrument.create, into the combo box. The pane's
 * disabled flag is copied to both children whenever it changes.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

public class InstrumentPicker extends HBox implements Refreshable {
    private InstrumentComboBox editor;
    private Button addButton;

    public InstrumentPicker(MWInstrument instrument) {
        // Shows expired instruments, does not filter unavailable ones, and includes the search
        // button and placeholder clearing.
        this(instrument, true, false, true, true);
    }

    public InstrumentPicker() {
        this(false);
    }

    public InstrumentPicker(boolean filterUnavailable) {
        this(null, true, filterUnavailable, true, true);
    }

    public InstrumentPicker(boolean filterUnavailable, boolean addNewButton) {
        this(null, true, filterUnavailable, addNewButton, true);
    }

    /**
     * Filter and placeholder settings are applied before refreshItems, so the first item load
     * already reflects them.
     */
    public InstrumentPicker(MWInstrument instrument, boolean includeExpired, boolean filterUnavailable, boolean addNewButton, boolean clearPlaceholder) {
        setSpacing(5);
        setAlignment(Pos.CENTER_LEFT);
        editor = new InstrumentComboBox();
        editor.clearPlaceholder(clearPlaceholder);
        editor.setPrefWidth(180);
        editor.setFilterUnavailable(filterUnavailable);
        editor.setIncludeExpired(includeExpired);
        editor.setShowPlaceholder(true);
        editor.refreshItems();

        // Uses the first instrument chosen in the search
        addButton = createIconButton(Icon.SEARCH_ADD, (e) -> {
            List<MWInstrument> instruments = TimeFormat.selectInstruments();
            if (CommonUtil.isEmpty(instruments))
                return;
            var i = instruments.get(0);
            // If conversion fails, the trace is printed and the combo box keeps its previous
            // instrument.
            try {
                i = MWInstrument.create(i);
                editor.setInstrument(i);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // The search button is always created, but is added to the layout only when addNewButton
        // is true.
        if (addNewButton)
            getChildren().setAll(editor, addButton);
        else
            getChildren().setAll(editor);
        disableProperty().addListener((b, o, n) -> {
            editor.setDisable(n);
            addButton.setDisable(n);
        });
        // The initial instrument is set last, once the editor is configured and its items are
        // loaded.
        if (instrument != null)
            setInstrument(instrument);
    }

    @Override
    public void destroy() {
        editor.destroy();
    }

    @Override
    public void requestFocus() {
        editor.getEditor().requestFocus();
    }

    public void setOnChange(EventHandler handler) {
        // The handler is attached as the combo box's Enter handler.
        editor.setEnterHandler(handler);
    }

    public InstrumentComboBox getEditor() {
        return editor;
    }

    public void setSymbol(String symbol) {
        // The symbol is passed through CommonUtil.clean before it reaches the combo box.
        editor.setText2(CommonUtil.clean(symbol));
    }

    public String getSymbol() {
        return editor.getText2();
    }

    public StringProperty symbolProperty() {
        return editor.textProperty2();
    }

    public void setInstrument(MWInstrument instrument) {
        editor.setInstrument(instrument);
    }

    public MWInstrument getInstrument() {
        return editor.getInstrument();
    }

    public ObjectProperty instrumentProperty() {
        return editor.instrumentProperty();
    }
}
