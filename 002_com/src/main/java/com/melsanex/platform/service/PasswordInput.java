/*
 * Lays out a text entry field with a clear button and a reveal toggle, swapping a masked
 * PasswordField for a plain TextField and back each time the toggle is pressed. The text property
 * is bound to whichever field is current, so getText and the clear button's visibility survive
 * each swap. The constructor creates both buttons before the first rebuild, because rebuild sets
 * the reveal button's graphic and adds both buttons to the row.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * PasswordInput is a {@link HBox}-based component that can be used to enter text similar to a {@link TextField}. Unlike the JavaFX
 * TextField control, PasswordInput can be used to hide the text being entered (if desired) and show it again. Additionally the entire
 * contents can be removed using a clear button.
 */
class PasswordInput extends HBox implements Refreshable {
    /**
     * False means the field masks its text; each press of the reveal button flips it before the
     * field is rebuilt.
     */
    boolean plainText=false;
    TextField input;
    /**
     * Outlives the inner fields, which rebuild replaces, so listeners attached here keep working
     * after each swap.
     */
    StringProperty text=new SimpleStringProperty();

    Button clearButton, revealButton;
    /**
     * Read when a key is released in the current field, so it can be set or replaced at any time;
     * null means key releases are ignored.
     */
    EventHandler keyHandler;

    public PasswordInput(UiContext uiContext) {
        Objects.requireNonNull(uiContext);
        setSpacing(1);
        String style="-fx-background-radius: 2; -fx-background-color: -fx-control-inner-background";
        setStyle(style);
        setAlignment(Pos.CENTER);
        setMaxWidth(450);

        clearButton=new Button("");
        clearButton.getStyleClass().add("flat-button");
        clearButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        clearButton.setFocusTraversable(false);
        clearButton.setGraphic(Enums.Icon.DELETE.createGraphic(18, UIUtil.withAlpha(UIUtil.getForegroundColor(), 120)));
        // Clearing the field pushes the empty text through the binding, which hides this button
        // through the listener on text.
        clearButton.setOnAction(e -> {
            input.clear();
            input.requestFocus();
        });

        revealButton=new Button("");
        revealButton.getStyleClass().add("flat-button");
        revealButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        revealButton.setFocusTraversable(false);
        revealButton.setOnAction(e -> {
            plainText=!plainText;
            // The flag is flipped at once, but the field swap and refocus are handed to
            // UIUtil.runLater rather than done inside the button's own action handler.
            UIUtil.runLater(()-> {
                rebuild();
                input.requestFocus();
            });
        });

        // The first rebuild copies the new field's empty text into text, which is a change from
        // null, so the clear button starts hidden.
        text.addListener((ob, ov, nv)-> clearButton.setVisible(!Util.isEmpty(nv)));

        rebuild();

        // The clear button stays disabled while the text is empty even after re-enabling; the
        // dimmed style is appended to the base style, so re-enabling restores it.
        disabledProperty().addListener(
                (ob, ov, nv)-> {
                    input.setDisable(nv);
                    revealButton.setDisable(nv);
                    clearButton.setDisable(nv || Util.isEmpty(getText()));
                    String s=style;
                    if (nv) s+="; -fx-opacity: 0.4;";
                    setStyle(s);
                });
    }

    String getText() {
        return text.get();
    }

    // Replaces the input field with a plain or a password field, keeping the current text
    void rebuild() {
        if (input!=null)
            text.unbind();

        // Taken from the outgoing field before it is replaced; on the first call there is no
        // field, so it starts empty.
        String t=input==null ? "" : input.getText();
        input=plainText ? new TextField() : new PasswordField();
        input.setStyle(" -fx-padding-top: 5; -fx-padding-bottom: 5; -fx-background-color: transparent;");
        input.setEditable(true);
        input.setText(t);
        // Binding copies the new field's text into text; both hold t by now.
        text.bindBidirectional(input.textProperty());
        input.setOnKeyReleased(e-> {
            if (keyHandler!=null)
                keyHandler.handle(e);
        });
        styleField(input);
        HBox.setHgrow(input, Priority.ALWAYS);
        // Shows EYE while the text is plain and EYE_OFF while it is masked.
        revealButton.setGraphic((plainText ? Enums.Icon.EYE : Enums.Icon.EYE_OFF)
            .createGraphic(18, UIUtil.withAlpha(UIUtil.getForegroundColor(), 120)));

        // setAll drops the old field from the row and puts the new one first, where Hgrow lets it
        // take the spare width.
        getChildren().setAll(input, clearButton, revealButton, createSpacer(2));
    }

    @Override
    public void requestFocus() {
        // Delegates to the current inner field, since rebuild replaces it.
        input.requestFocus();
    }
}
