/*
 * A themed dialog that lays out a form in a BorderPane, with content in the center (a VBox by
 * default), an optional title on top and a row of buttons at the bottom. The constructors size the
 * stage and hook validation so that refreshState runs whenever the form's valid state flips. They
 * also map Escape to the cancel button and Enter to the default button. Subclasses add fields,
 * register checks with requireNotEmpty and addValidator, and create buttons through createButton
 * and createCancelButton, which record the buttons that pressDefault and pressCancel fire. On
 * first show the content is refreshed and fitted, and the default button is enabled or disabled
 * from the current errors.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Control;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.controlsfx.validation.Severity;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

public class FormDialog extends ThemedStage {
  /**
   * One support object serves every validator in the form; its invalid-property listener, added in
   * the constructor, drives refreshState.
   */
  protected ValidationSupport validation = new ValidationSupport();
  /**
   * Maps each control to the predicate built up for it so far, so later checks on the same control
   * can be combined with earlier ones.
   */
  protected Map predicates = new HashMap();
  /**
   * Set by the createButton and createCancelButton families; the most recent call wins, and while
   * they are null pressDefault and pressCancel do nothing.
   */
  protected Button defaultButton, cancelButton;
  /**
   * When set, refreshState runs this handler instead of toggling the default button.
   */
  protected Runnable updateHandler;
  /**
   * -1 means no size was given; getDialogWidth and getDialogHeight return these values, which
   * drive applySize and the fit decision in onFirstShow.
   */
  protected int minWidth = -1, minHeight = -1;

  public FormDialog(Window owner, boolean closable) {
    this(owner, closable, true, -1, -1);
  }

  public FormDialog(Window owner, boolean closable, boolean addFocusIfNull, int minWidth, int minHeight) {
    super(owner, false, closable);
    this.minWidth = minWidth;
    this.minHeight = minHeight;
    validation.invalidProperty().addListener((v, o, n)->refreshState());

    // The cast relies on the main pane being the BorderPane that the final createContentPane
    // returns.
    BorderPane content = (BorderPane)getMainPane();
    StackPane.setMargin(content, insets(2, 10, 2, 10));
    // Called from the constructor, so a subclass override of createContentPane2 runs before that
    // subclass's own field initializers.
    content.setCenter(createContentPane2());

    // Only when no owner was given and addFocusIfNull is set is the dialog attached to whatever
    // stage is active.
    if (owner == null && addFocusIfNull) showOwnedBy(UIUtil.getActiveStage());
    applySize();

    getScene().setOnKeyReleased((e)->{
        if (e.getCode() == KeyCode.ESCAPE) pressCancel();
        if (e.getCode() == KeyCode.ENTER) {
          // Enter is left to text inputs, editable combo boxes and spinners when the event comes
          // from inside one of them; everywhere else it fires the default button.
          if (UIUtil.findAncestor((Object)e.getTarget(), TextInputControl.class) != null ||
            UIUtil.findAncestor((Object)e.getTarget(), ComboBoxBase.class) != null && UIUtil.findAncestor((Object)e.getTarget(), ComboBoxBase.class).isEditable() ||
            UIUtil.findAncestor((Object)e.getTarget(), Spinner.class) != null) return;
          pressDefault();
        }
      });
  }

  public FormDialog(Stage owner) { this(owner, true); }
  public FormDialog(Node control) { this(control == null ? UIUtil.getActiveStage() :
      control.getScene() == null ? UIUtil.getActiveStage() : (Stage)control.getScene().getWindow(), true); }

  public FormDialog() { this(true); }
  public FormDialog(boolean closable) { this(closable, -1); }
  public FormDialog(boolean closable, int minWidth) { this(closable, minWidth, -1); }
  public FormDialog(boolean closable, int minWidth, int minHeight) { this(UIUtil.getActiveStage(), closable, true, minWidth, minHeight); }

  /**
   * Height is capped at 400 for the minimum only; for example, a height of 600 gives a minimum of
   * 400 and a height of 600, while 300 gives 300 for both. Non-positive sizes leave the stage's
   * values untouched.
   */
  protected void applySize() {
    int mh = 400;
    if (getDialogHeight() < mh) mh = getDialogHeight();
    if (getDialogWidth() > 0) setMinWidth(getDialogWidth());
    if (getDialogWidth() > 0) setWidth(getDialogWidth());
    if (getDialogHeight() > 0) setMinHeight(mh);
    if (getDialogHeight() > 0) setHeight(getDialogHeight());
  }

  @Override
  protected void onFirstShow() {
    onContentChanged();
    // Fits to content when either dimension was not given, so a dialog sized only by width still
    // gets its height from its content.
    if (getDialogWidth() <= 0 || getDialogHeight() <= 0) fitToContent();
    refreshState();
  }

  public int getDialogWidth() { return minWidth; }
  public int getDialogHeight() { return minHeight; }

  protected void onContentChanged() {}

  public void refresh() { refreshLater(null); }
  /**
   * Runs r and then onContentChanged as one deferred task through UIUtil.runLater, so the content
   * hook always sees r's effects.
   */
  public void refreshLater(Runnable r) {
    UIUtil.runLater(()->{
        if (r != null) r.run();
        onContentChanged();
      });
  }

  public void focusDefault() { defaultButton.requestFocus(); }
  public void pressDefault() { if (defaultButton != null) defaultButton.fire(); }
  public void pressCancel() { if (cancelButton != null) cancelButton.fire(); }

  @Override
  protected final Pane createContentPane() {
    return new BorderPane();
  }

  protected List getCenterChildren() {
    return listChildren(getCenter());
  }

  protected Pane createContentPane2() {
    return new VBox();
  }

  /** The nodes under the node, all levels down; none when it is no parent. */
  protected List listChildren(Node node) {
    return node instanceof Parent ? UIUtil.getAllNodes((Parent)node) : new ArrayList();
  }

  /** The message of the key over the form, wrapped at the width (pixels). */
  protected Pane createTitlePane(String title, int width) {
    return new HBox(createMessageLabel(title, width));
  }

  /**
   * Buttons are spaced 5 pixels apart.
   */
  protected HBox createButtonBox(ButtonBase... buttons) {
    return new HBox(5, buttons);
  }

  /** A button with the text of the key, the form's default button (Enter presses it) when isDefault is set. */
  protected Button newButton(String text, boolean isDefault, EventHandler eventHandler) {
    Button button = new Button(translate(text));
    button.setDefaultButton(isDefault);
    if (eventHandler != null) button.setOnAction(eventHandler);
    return button;
  }

  protected Node getCenter() {
    return ((BorderPane)getMainPane()).getCenter();
  }

  /**
   * Adds a margin of 5 above and below. When the new center is disabled, every control inside it
   * is disabled too and the form state is recomputed; re-enabling it re-enables those controls.
   */
  protected void setCenter2(Node center) {
    BorderPane.setMargin(center, insets(5, 0, 5, 0));
    ((BorderPane)getMainPane()).setCenter(center);
    center.disabledProperty().addListener((e, o, n)->{
        setChildrenDisabled(n);
        if (n) refreshState();
      });
  }

  protected void setChildrenDisabled(boolean disabled) {
    Node control = getCenter();
    // Does nothing when there is no center or the center holds no children.
    if (control == null || !(control instanceof Parent)) return;
    List controls = UIUtil.getControls((Parent)control);
    for (Node n : (List<Node>)controls) n.setDisable(disabled);
  }

  /**
   * The second argument is passed to createTitlePane as the wrap width of the title.
   */
  protected void setTop(String title, int logo) {
    BorderPane content = (BorderPane)getMainPane();
    Pane pane = this.createTitlePane(title, logo);
    BorderPane.setMargin(pane, new Insets(0, 0, 5, 0));
    content.setTop(pane);
  }

  /**
   * Every element must be a ButtonBase, since copying into a ButtonBase array throws for any other
   * type.
   */
  protected void setBottomButtonList(List list) {
    setBottomButtons((ButtonBase[])list.toArray(new ButtonBase[0]));
  }

  /**
   * Replaces any existing bottom row; only plain Buttons get the shared style, while other button
   * kinds are placed unstyled.
   */
  protected void setBottomButtons(ButtonBase... buttons) {
    HBox buttonBox = createButtonBox(buttons);
    BorderPane.setAlignment(buttonBox, Pos.CENTER);
    buttonBox.setAlignment(Pos.CENTER);
    BorderPane.setMargin(buttonBox, UIUtil.insets(10, 0, 5, 0));
    ((BorderPane)getMainPane()).setBottom(buttonBox);

    for (ButtonBase button : buttons) {
      if (button == null || !(button instanceof Button)) continue;
      UIUtil.styleButtons(new Button[]{(Button)button});
    }
  }

  /**
   * The cast assumes the bottom was built by setBottomButtons; a button appended to an existing
   * row here is not styled.
   */
  protected void addBottomButton(ButtonBase button) {
    if (button == null) return;
    HBox bottom = (HBox)((BorderPane)getMainPane()).getBottom();
    if (bottom == null) {
      setBottomButtons(new ButtonBase[]{button});
    } else {
      bottom.getChildren().add(button);
    }
  }

  protected void addBottomButtons(ButtonBase... buttons) {
    for (ButtonBase ck : buttons) {
      if (ck == null) continue;
      addBottomButton(ck);
    }
  }

  protected Button createCancelButton() {
    return createCancelButton("BTN_CANCEL");
  }

  protected Button createCancelButton(String text) {
    // The default cancel action passes true to closeAndSetClosable, whereas the default OK action
    // passes false.
    return createCancelButton(text, (e)-> { closeAndSetClosable(true); });
  }

  protected Button createCancelButton(EventHandler eventHandler) {
    return createCancelButton("BTN_CANCEL", eventHandler);
  }

  protected Button createCancelButton(String text, EventHandler eventHandler) {
    cancelButton = newButton(text, false, eventHandler);
    return cancelButton;
  }

  protected Button createDefaultButton() {
    return createButton((String)null, false, (EventHandler)null);
  }

  protected Button createDefaultButton(boolean includeCancel) {
    return createButton((String)null, includeCancel, (EventHandler)null);
  }

  protected Button createDefaultButton(EventHandler eventHandler) {
    return createButton((String)null, false, eventHandler);
  }

  protected Button createDefaultButton(boolean includeCancel, EventHandler eventHandler) {
    return createButton((String)null, includeCancel, eventHandler);
  }

  public Button createButton(String text) {
    return createButton(text, false, (EventHandler)null);
  }

  protected Button createButton(String text, boolean includeCancel) {
    return createButton(text, includeCancel, (EventHandler)null);
  }

  public Button createButton(String text, EventHandler eventHandler) {
    return createButton(text, false, eventHandler);
  }

  /**
   * Empty or null text becomes the translated OK label. Each call replaces the recorded default
   * button, including the public text-only overloads, and without a handler the button closes the
   * dialog.
   */
  protected Button createButton(String text, boolean includeCancel, EventHandler eventHandler) {
    if (CommonUtil.isEmpty(text)) text = translate("BTN_OK");
    else text = translate(text);
    defaultButton = newButton(text, includeCancel, eventHandler);
    if (eventHandler == null) defaultButton.setOnAction((e)->{ closeAndSetClosable(false); });
    return defaultButton;
  }
  
  public void requireNotEmpty(Control control) {
    validation.registerValidator(control, true,
          Validator.createEmptyValidator(translate("LBL_REQUIRED_FIELD")));
  }
  
  /**
   * Predicates accumulate per control; for example, adding p1 and then p2 registers p1.and(p2), so
   * the control is flagged when either fails. The message and severity come from the latest call.
   */
  public void addValidator(Control control, Predicate p, String msgid, boolean error, Severity severity) {
    Predicate existing = (Predicate)predicates.get(control);
    if (existing != null) {
      p = existing.and(p);
    }
    predicates.put(control, p);
    validation.registerValidator(control, error, Validator.createPredicateValidator(
          p, translate(msgid), severity));
  }

  /**
   * A null invalid state counts as no errors.
   */
  public boolean hasErrors() { return validation.isInvalid() != null && validation.isInvalid() == true; }
  public void refreshState() {
    if (updateHandler != null) updateHandler.run();
    else if (defaultButton != null) defaultButton.setDisable(hasErrors());
  }
  public void setUpdateHandler(Runnable updateHandler) {
    this.updateHandler = updateHandler;
  }

  /**
   * The content goes in through setCenter2, so its disable-tracking applies, and then the scene is
   * rebuilt.
   */
  protected void setContent(Parent p) {
    setCenter2(p);
    rebuildScene();
  }

}
