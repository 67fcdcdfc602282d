/*
 * Consumes KEY_TYPED events that UIUtil.isIgnoredKey flags, so they never reach the combo box
 * editor; its constructor only checks for a non-null argument.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.UIUtil;

import java.util.Objects;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class KeyTypedFilter implements EventHandler {
    KeyTypedFilter(InstrumentComboBox inputField) {
        Objects.requireNonNull(inputField);
    }

    public void filterKey(KeyEvent event) {
        if(UIUtil.isIgnoredKey(event)) {
            event.consume();
        }
    }

    @Override
    public void handle(Event event) {
        filterKey((KeyEvent)event);
    }
}
