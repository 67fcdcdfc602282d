package com.melsanex.platform.ui.econcalendar;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

/**
 * Shared control constructors for the economic calendar so every tooltip and style class is spelled once.
 */
final class EconControls {

  private EconControls() {
  }

  /** Button with an optional tooltip. */
  static Button button(String text, String tooltip) {
    final Button b = new Button(text);
    if (tooltip != null) {
      b.setTooltip(tooltip(tooltip));
    }
    return b;
  }

  /** Icon-only button; the tooltip doubles as its accessible text. */
  static Button iconButton(EconIcons icon, double size, String tooltip) {
    final Button b = new Button();
    b.setGraphic(icon.node(size));
    b.getStyleClass().add("econ-icon-btn");
    b.setTooltip(tooltip(tooltip));
    // The button has a graphic and no text, so the tooltip string is what screen readers announce.
    b.setAccessibleText(tooltip);
    return b;
  }

  /** The week's prev/next arrow buttons. */
  static Button weekArrowButton(EconIcons icon, String tooltip) {
    final Button b = new Button();
    b.setGraphic(icon.node(20));
    b.getStyleClass().add("econ-week-arrow");
    b.setTooltip(tooltip(tooltip));
    b.setAccessibleText(tooltip);
    return b;
  }

  /** A day tab toggle that grows to fill its cell; {@code textureClass} is an extra style class. */
  static ToggleButton dayTab(String textureClass) {
    final ToggleButton b = new ToggleButton();
    b.getStyleClass().addAll("econ-day-tab", textureClass);
    b.setMaxWidth(Double.MAX_VALUE);
    b.setMaxHeight(Double.MAX_VALUE);
    return b;
  }

  /** Flat dropdown sized to its selected label, with an optional tooltip. */
  static ChoiceBox dropdown(String tooltip) {
    final ChoiceBox box = new EconDropdown();
    box.getStyleClass().add("econ-plain-dropdown");
    if (tooltip != null) {
      box.setTooltip(tooltip(tooltip));
    }
    return box;
  }

  /** Non-interactive capsule — a count or tag. */
  static Label chip(String text, String toneClass) {
    final Label l = new Label(text);
    l.getStyleClass().addAll("econ-chip", toneClass);
    l.setMinWidth(Region.USE_PREF_SIZE);   // never shrink below the text's preferred width
    return l;
  }

  static Label label(String text, String styleClass) {
    final Label l = new Label(text);
    l.getStyleClass().add(styleClass);
    return l;
  }

  static Tooltip tooltip(String text) {
    return new Tooltip(text);
  }

  /** An inline link styled by {@code econ-link}, with an optional tooltip. */
  static Hyperlink link(String text, String tooltip) {
    final Hyperlink h = new Hyperlink(text);
    h.getStyleClass().add("econ-link");
    if (tooltip != null) {
      h.setTooltip(tooltip(tooltip));
    }
    return h;
  }

  /**
   * A search field with a magnifier before it and a clear button inside it (shown only while text exists; clicking
   * it clears and re-focuses the field, ESC clears a non-empty field).
   */
  static StackPane searchField(TextField field, String prompt, String clearTooltip, double width) {
    field.setPromptText(prompt);
    field.getStyleClass().add("econ-search-field");
    field.setAccessibleText(prompt);
    final Node glass = EconIcons.SEARCH.node(14);
    // The icon sits over the field, and letting clicks through means clicking it still focuses the
    // field.
    glass.setMouseTransparent(true);
    final Button clear = iconButton(EconIcons.X, 12, clearTooltip);
    clear.getStyleClass().add("econ-search-clear");
    // Kept out of tab order so Tab moves from the field to the next control, not into its own
    // clear button.
    clear.setFocusTraversable(false);
    // The binding hides the button whenever the field is empty, so it never shows a no-op action.
    clear.visibleProperty().bind(field.textProperty().isNotEmpty());
    clear.setOnAction(e -> {
      field.clear();
      field.requestFocus();
    });
    // ESC clears a non-empty field and is consumed; on an empty field it passes through
    field.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
      if (e.getCode() == KeyCode.ESCAPE && !field.getText().isEmpty()) {
        field.clear();
        e.consume();
      }
    });
    final StackPane stack = new StackPane(field, glass, clear);
    stack.getStyleClass().add("econ-search");
    StackPane.setAlignment(glass, Pos.CENTER_LEFT);
    StackPane.setMargin(glass, new Insets(0, 0, 0, 8));
    StackPane.setAlignment(clear, Pos.CENTER_RIGHT);
    stack.setPrefWidth(width);
    // Max width equals preferred width so the search box never stretches in a growing layout.
    stack.setMaxWidth(width);
    return stack;
  }
}
