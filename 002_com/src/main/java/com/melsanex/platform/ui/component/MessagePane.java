/*
 * Builds a modal message pane with a title, an optional icon, a message that scrolls when long,
 * optional extra content and a row of buttons chosen by the dialog type. showModalIn puts the pane
 * on a themed stage and blocks in a nested JavaFX event loop. Each built-in button sets its
 * pressed flag and calls closeModal, which pops the pane and ends the loop. After showModal
 * returns, callers read the pressed flags to learn the choice.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.Util;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.UIUtil;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class MessagePane extends BorderPane implements Refreshable {
	/**
	 * True only between entering the nested loop in showModalIn and leaving it in closeModal; this
	 * keeps closeModal from exiting a loop that was never entered.
	 */
	private boolean inNestedLoop = false;
  private Label titleLabel;
  private Region messageNode;
  private HBox buttonBox;
  private Button okButton, yesButton, noButton, cancelButton;
  /**
   * Set by the default button handlers and never reset, so one pane records the answer of a single
   * showing.
   */
  private boolean okPressed=false, yesPressed=false, noPressed=false, cancelPressed=false;

  /**
   * Leaves every field null, so a subclass must call buildLayout before anything touches the
   * buttons or the message.
   */
  protected MessagePane() { }

  public MessagePane(Type type, String title, String message) {
    this(type, title, message, 450);
  }

  public MessagePane(Type type, String title, String message, int width) {
    buildLayout(type, title, message, null, width);
  }

  public MessagePane(String title, String message, Node contents, int width) {
    buildLayout(Type.GENERIC, title, message, contents, width);
  }

  void buildLayout(Type type, String title, String message, Node contents, int width) {
    titleLabel = new Label(localize(title));
    titleLabel.setMaxWidth(Double.POSITIVE_INFINITY);
    titleLabel.setMaxHeight(Double.POSITIVE_INFINITY);
    titleLabel.setTextAlignment(TextAlignment.CENTER);
    titleLabel.setAlignment(Pos.CENTER);
    titleLabel.getStyleClass().add("popup-pane-title");
    titleLabel.setPadding(createInsets(-2, 0, 8, 0));

    // Each default handler sets its flag before closing, so the flag is already true when
    // showModalIn returns.
    okButton = createButton("BTN_OK", event -> { okPressed = true; closeModal(); });
    yesButton = createButton("BTN_YES", event -> { yesPressed = true; closeModal(); });
    noButton = createButton("BTN_NO", event -> { noPressed = true; closeModal(); });
    cancelButton = createButton("BTN_CANCEL", event -> { cancelPressed = true; closeModal(); });

    buttonBox = new HBox(5);
    buttonBox.setAlignment(Pos.CENTER);

    Pane p = null;
    Insets inset = createInsets(10, 10, 10, 10);
    int spacing = 12;
    HBox box = null;

    // A null message becomes empty so that the newline and length checks below do not fail.
    if(message == null) message = "";
    messageNode = createMessageNode(message, width);
    // The VBox cast below works only while messageNode is still the node from createMessageNode,
    // before scroll wrapping replaces it.
    messageNode.setMaxWidth(Double.MAX_VALUE);
    ((VBox)messageNode).setAlignment(Pos.CENTER_LEFT);
    // long messages are wrapped in a vertically scrolling pane
    if(Util.occurrences(message, "\n") > 5 || message.length() > 400) {
      // The scroller has no horizontal bar and stretches its content to its width so lines keep
      // wrapping; its height stops at 150 pixels. For example, a message with six newlines or 401
      // characters gets this wrapping.
      ScrollPane scrollPane = wrapInScrollPane(messageNode);
      scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
      scrollPane.setFitToWidth(true);
      scrollPane.setMaxHeight(150);
      messageNode = scrollPane;
    }

    // Info, warning and error panes get only OK; the confirm types get Yes and No, and
    // CONFIRM_CANCEL adds Cancel. GENERIC gets no icon, no buttons and other insets, so callers
    // supply its buttons with setButtons.
    switch(type) {
      case INFO:
        buttonBox.getChildren().addAll(okButton);
        box = new HBox(spacing, new ImageView(ImageLoader.load("images/function/dialog-information.png")), messageNode);
        break;
      case WARNING:
        buttonBox.getChildren().addAll(okButton);
        box = new HBox(spacing, new ImageView(ImageLoader.load("images/function/dialog-warning.png")), messageNode);
        break;
      case ERROR:
        buttonBox.getChildren().addAll(okButton);
        box = new HBox(spacing, new ImageView(ImageLoader.load("images/function/dialog-error.png")), messageNode);
        break;
      case CONFIRM:
        buttonBox.getChildren().addAll(yesButton, noButton);
        box = new HBox(spacing, new ImageView(ImageLoader.load("images/function/dialog-confirm.png")), messageNode);
        break;
      case CONFIRM_WARNING:
        buttonBox.getChildren().addAll(yesButton, noButton);
        box = new HBox(spacing, new ImageView(ImageLoader.load("images/function/dialog-warning.png")), messageNode);
        break;
      case CONFIRM_CANCEL:
        buttonBox.getChildren().addAll(yesButton, noButton, cancelButton);
        box = new HBox(spacing, new ImageView(ImageLoader.load("images/function/dialog-confirm.png")), messageNode);
        break;
      case GENERIC:
        inset = createInsets(5, 10, 15, 5);
        box = new HBox(messageNode);
        break;
      default: break;
    }
    // Any type without a case still gets a plain message row.
    if(box == null) {
      box = new HBox(messageNode);
    }
    box.setAlignment(Pos.CENTER_LEFT);
    p = (Pane)box;
    if(contents != null) {
      p = new VBox(box, contents);
      ((VBox)p).setAlignment(Pos.CENTER_LEFT);
    }
    setMargin(p, inset);
    setBottom(buttonBox);
    setTop(titleLabel);
    setCenter(p);
    getStyleClass().add("popup-pane");
  }

  /**
   * setOnAction replaces the default handler, so the pressed flag is set and closeModal runs only
   * if the new handler does this itself.
   */
  public void setOkAction(EventHandler<ActionEvent> handler) { okButton.setOnAction(handler); }
  public void setOkText(String text) { okButton.setText(localize(text)); }

  public void setYesAction(EventHandler<ActionEvent> handler) { yesButton.setOnAction(handler); }
  public void setYesText(String text) { yesButton.setText(localize(text)); }

  public void setNoAction(EventHandler<ActionEvent> handler) { noButton.setOnAction(handler); }
  public void setNoText(String text) { noButton.setText(localize(text)); }

  public void setCancelAction(EventHandler<ActionEvent> handler) { cancelButton.setOnAction(handler); }
  public void setCancelText(String text) { cancelButton.setText(localize(text)); }

  public Button getOkButton() { return okButton; }
  public Button getYesButton() { return yesButton; }
  public Button getNoButton() { return noButton; }
  public Button getCancelButton() { return cancelButton; }

  /**
   * Replaces the whole row; a built-in button that is reused keeps whatever handler it currently
   * has.
   */
  public void setButtons(Button... buttons) {
    buttonBox.getChildren().setAll(buttons);
  }

  public void focusFirstButton() {
    // Does nothing when the row is empty, as for a GENERIC pane with no buttons set.
    if(Util.isEmpty(buttonBox.getChildren())) return;
    buttonBox.getChildren().get(0).requestFocus();
  }

  public void showModal() {
    showModalIn((ThemedStage)UIUtil.getMainStage());
  }

  /**
   * Must run on the JavaFX application thread, because nested event loops are only allowed there;
   * the call returns only after closeModal ends the loop.
   */
  public void showModalIn(ThemedStage stage) {
    stage.showPane(this);
    // The flag is set before entering the loop so that a closeModal called from inside the loop
    // knows to exit it.
    inNestedLoop = true;
    // blocks until closeModal() exits the nested loop
    Platform.enterNestedEventLoop(this);
  }

  /** The names callers use for showModalIn. */
  public void show(ThemedStage stage) { showModalIn(stage); }
  public void showOver(ThemedStage stage) { showModalIn(stage); }

  /** The message (a key, or the text itself) in a column, wrapping at the width (pixels). */
  private VBox createMessageNode(String message, int width) {
    return new VBox(createMessageLabel(message, width));
  }

  /** The node in a pane that scrolls it. */
  private ScrollPane wrapInScrollPane(Region node) {
    return createScrollPane(node);
  }

  /**
   * Requires the pane to be in a scene whose window is a ThemedStage. The loop is exited only
   * once, so a repeat call, or a call on a pane never shown modally, only pops the pane.
   */
  public void closeModal() {
    ((ThemedStage)getScene().getWindow()).popPane();
    if(inNestedLoop) {
      inNestedLoop = false;
      Platform.exitNestedEventLoop(this, null);
    }
  }

  /**
   * Read these after showModal returns.
   */
  public boolean isOkPressed() { return okPressed; }
  public boolean isYesPressed() { return yesPressed; }
  public boolean isNoPressed() { return noPressed; }
  public boolean isCancelPressed() { return cancelPressed; }

	public enum Type { WARNING, ERROR, INFO, CONFIRM, CONFIRM_WARNING, CONFIRM_CANCEL, GENERIC }
}
