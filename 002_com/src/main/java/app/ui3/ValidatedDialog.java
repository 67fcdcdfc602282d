package app.ui3;

import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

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
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.controlsfx.validation.Severity;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

public class ValidatedDialog extends ThemedStage
{
  public ValidatedDialog(Window owner, boolean blocking)
  {
    this(owner, blocking, true, -1, -1);
  }
  
  public ValidatedDialog(Window owner, boolean blocking, boolean useDefaultParent, int w, int h)
  {
    super(owner, false, blocking);
    this.width = w;
    this.height = h;
    
    validation.invalidProperty().addListener((p,o,n) -> refresh());
    
    BorderPane contentPane = (BorderPane)getContentPane();
    StackPane.setMargin(contentPane, insets(2, 10, 2, 10));
    contentPane.setCenter(createBodyPane());
    
    if (owner == null && useDefaultParent)
      positionRelativeTo(UIUtil.getMainStage());

    applySize();

    getScene().setOnKeyReleased(e ->
    {
      KeyCode c = e.getCode();
      if (c == KeyCode.ESCAPE)
        fireCancel();
    });
  }
  
  public ValidatedDialog(Stage owner)
  {
    this(owner, true);
  }
  
  public ValidatedDialog(Node node)
  {
    this(node == null ? UIUtil.getMainStage() : (node.getScene() == null ? 
        UIUtil.getMainStage() : (Stage)node.getScene().getWindow()), true);
  }

  public ValidatedDialog()
  {
    this(true);
  }
  
  public ValidatedDialog(boolean blocking)
  {
    this(blocking, -1);
  }
  
  public ValidatedDialog(boolean blocking, int width)
  {
    this(blocking, width, -1);
  }
  
  public ValidatedDialog(boolean blocking, int width, int height)
  {
    this(UIUtil.getMainStage(), blocking, true, width, height);
  }
  
  protected void applySize()
  {
    int minHeight = 400;
    if (getDialogHeight() < minHeight)
      minHeight = getDialogHeight();
    if (getDialogWidth() > 0)
    {
      setMinWidth(getDialogWidth());
      setWidth(getDialogWidth());
    }
    if (getDialogHeight() > 0)
    {
      setMinHeight(minHeight);
      setHeight(getDialogHeight());
    }
  }

  @Override protected void onShown()
  {
    onFinish();
    
    if (getDialogWidth() <= 0 || getDialogHeight() <= 0)
      fitSceneSize();
    refresh();
  }
  
  public int getDialogWidth() { return getWidth2(); }
  public int getDialogHeight() { return getHeight2(); }
  
  /** The size (pixels) the dialog opens at, as built (-1: fitted to its content); a dialog of a size of its own overrides these. */
  public int getWidth2() { return width; }
  public int getHeight2() { return height; }
  
  protected void onFinish()
  {    
  }
  
  public void finish()
  {
    finishLater((Runnable)null);
  }
  
  /** Closes the dialog; cancelled tells whether the user cancelled it (see isCancelled). */
  public void finish(boolean cancelled)
  {
    close(cancelled);
  }

  public void finishLater(Runnable runnable)
  {
    UIUtil.runLater(() ->
    {
      if (runnable != null)
        runnable.run();
      onFinish();
    });
  }
  
  public void focusDefault()
  {
    okButton.requestFocus();
  }

  @Override
  public void fireOk()
  {
    if (okButton != null)
      okButton.fire();
  }

  @Override
  public void fireCancel()
  {
    if (cancelButton != null)
      cancelButton.fire();
  }

  @Override
  protected final Pane createContentPane()
  {
    return new BorderPane();
  }
  
  protected List getSelectedItems()
  {
    return collectItems(getCenterNode());
  }

  /** The items selected in the lists and tables under the node (the node itself included). */
  protected List collectItems(Node node)
  {
    List items = new java.util.ArrayList();
    if (node instanceof Parent)
    {
      List<Node> nodes = UIUtil.getAllNodes((Parent)node);
      if (!nodes.contains(node))
        nodes.add(0, node);
      for (Node n : nodes)
      {
        if (n instanceof javafx.scene.control.ListView)
          items.addAll(((javafx.scene.control.ListView)n).getSelectionModel().getSelectedItems());
        else if (n instanceof javafx.scene.control.TableView)
          items.addAll(((javafx.scene.control.TableView)n).getSelectionModel().getSelectedItems());
      }
    }
    return items;
  }

  /**
   * Lets go of a table of a closing dialog: its mouse and key handlers are dropped and it gets an
   * empty item list, so it no longer listens to its former list nor keeps those rows alive. The
   * former list itself is left as it is (another view may show it).
   */
  protected void disposeTable(javafx.scene.control.TableView table)
  {
    if (table == null)
      return;
    table.setOnKeyReleased(null);
    table.setOnMouseClicked(null);
    table.setOnContextMenuRequested(null);
    table.getSelectionModel().clearSelection();
    table.setItems(javafx.collections.FXCollections.observableArrayList());
  }

  /**
   * Creates the center panel.  A layout manager
   * has already been defined on a BorderPane, just add your content.
   * @return the body of the dialog
   */
  protected Pane createBodyPane()
  {
    return new VBox();
  }

  protected Node getCenterNode()
  {
    return ((BorderPane)getContentPane()).getCenter();
  }
  
  protected void setCenterNode(Node node)
  {
    BorderPane.setMargin(node, insets(5, 0, 5, 0));
    ((BorderPane)getContentPane()).setCenter(node);
    node.disabledProperty().addListener((p,o,n) ->
    {
      boolean val = n;
      setContentDisabled(val);
      if (val)
        refresh();
    });
  }
  
  protected void setContentDisabled(boolean disabled)
  {
    Node node = getCenterNode();
    if (node != null && node instanceof Parent)
    {
      List<Node> nodes = UIUtil.getAllNodes((Parent)node);
      for(Node n: nodes)
        n.setDisable(disabled);
    }
  }
  
  /** The controls under the center that are bound to a setting: those that keep a setting writer (see Refreshable.SETTING_WRITER). */
  protected List<Node> getSelectedItems2()
  {
    List<Node> controls = new java.util.ArrayList<>();
    Node node = getCenterNode();
    if (node instanceof Parent)
    {
      for (Node n : UIUtil.getAllNodes((Parent)node))
      {
        if (n.getProperties().get(com.melsanex.platform.ui.util.Refreshable.SETTING_WRITER) instanceof Runnable)
          controls.add(n);
      }
    }
    return controls;
  }

  /** Writes the value that each of the bound controls shows into its setting. */
  protected void setContentDisabled(List<Node> controls)
  {
    for (Node n : controls)
      ((Runnable)n.getProperties().get(com.melsanex.platform.ui.util.Refreshable.SETTING_WRITER)).run();
  }

  protected void setTopMessage(String title, int margin)
  {
    BorderPane panel = (BorderPane)getContentPane();
    Pane pane = createMessagePane(title, margin);
    BorderPane.setMargin(pane, new Insets(0, 0, 5, 0));
    panel.setTop(pane);
  }

  protected void setButtons(List buttonList)
  {
    setBottomButtons((ButtonBase[])buttonList.toArray(new ButtonBase[0]));
  }

  protected void setButtons(ButtonBase[] buttons)
  {
    setBottomButtons(buttons);
  }
 
  protected void setBottomButtons(ButtonBase... buttons)
  {
    HBox buttonPane = createHBox((Node[])buttons);
    BorderPane.setAlignment(buttonPane, Pos.CENTER);
    buttonPane.setAlignment(Pos.CENTER);
    BorderPane.setMargin(buttonPane, UIUtil.insets(10,0,5,0));
    ((BorderPane)getContentPane()).setBottom(buttonPane);
    for(ButtonBase button : buttons)
      if (button != null && button instanceof Button)
        UIUtil.setupButtons((Button)button);
  }
  
  protected void addBottomButton(ButtonBase button)
  {
    if (button == null)
      return;
    
    HBox buttonPane = (HBox)((BorderPane)getContentPane()).getBottom();
    if (buttonPane == null)
      setBottomButtons(button);
    else
    {
      buttonPane.getChildren().add(button);
    }
  }
  
  protected void addButtons(ButtonBase... buttons)
  {
    for(ButtonBase button : buttons)
    {
      if (button != null)
        addBottomButton(button);
    }
  }
  
  /** The text of the key with its placeholders filled. */
  protected String format(String key, Object... args)
  {
    return getString(key, args);
  }

  protected String formatMessage(String key, Object... args)
  {
    return getString(key, args);
  }

  protected String localizeMessage(String key, Object... args)
  {
    return getString(key, args);
  }

  /** Brings the buttons up to date after an edit; refresh runs it when no update action is set: by default the OK button's state (refreshSaveState), dialogs with buttons of their own override it. */
  protected void updateState()
  {
    refreshSaveState();
  }

  /** A new grid for the body of the dialog, spaced by the grid gap. */
  protected GridPane getGridPane()
  {
    return createGridPane();
  }

  /** Takes the text typed into the editable spinners under the pane as their values, so a value typed but not yet committed is read. */
  protected void commitEdits(Pane pane)
  {
    for (Node n : UIUtil.getAllNodes(pane))
    {
      if (n instanceof javafx.scene.control.Spinner s && s.isEditable() && s.getValueFactory() != null)
      {
        // Text that is not a number leaves the spinner at its last value.
        try
        {
          Object value = s.getValueFactory().getConverter().fromString(s.getEditor().getText());
          if (value != null) s.getValueFactory().setValue(value);
        }
        catch (RuntimeException e)
        {
          s.getEditor().setText(s.getValueFactory().getConverter().toString(s.getValue()));
        }
      }
    }
  }

  /** A button with the text that runs the handler, besides the OK button: disabled at first when set, until the dialog's state enables it. */
  protected Button createButton(String text, boolean disabled, EventHandler e)
  {
    return createSelectionButton(text, disabled, e);
  }

  /** A pane showing the message (a key or a text), wrapped to the width (pixels; -1 for its own width). */
  protected Pane createMessagePane(String message, int width)
  {
    return new VBox(createMessageLabel(message, width));
  }

  /** An OK button that the Enter key fires. */
  protected Button createDefaultOkButton()
  {
    return createOkButtonFlag(true);
  }

  /** A button with the text of the key that closes the dialog as cancelled (for dialogs with nothing to confirm). */
  protected Button createCloseButton(String key)
  {
    return createCancelButton(key);
  }

  /** Shows the message (a key or a text) above the body of the dialog (see setTopMessage). */
  protected void setMessage(String message, int margin)
  {
    setTopMessage(message, margin);
  }

  protected Button createDefaultCancelButton()
  {
    return createCancelButton("BTN_CANCEL");
  }
  
  protected Button createCancelButton()
  {
    return createDefaultCancelButton();
  }

  protected Button createCancelButton(String text)
  {
    return createCancelButtonLabeled(text, e -> forceClose(true));
  }
  
  protected Button createCancelButtonHandled(EventHandler e)
  {
    return createCancelButtonLabeled("BTN_CANCEL", e);
  }
  
  protected Button createCancelButtonLabeled(String label, EventHandler e)
  {
    cancelButton = createButton(label, false, e);
    return cancelButton;
  }
  
  protected Button createOkButton()
  {
    return createOkButtonLabeled((String)null, false, (EventHandler)null);
  }
  
  protected Button createOkButton(EventHandler e)
  {
    return createOkButtonHandled(e);
  }

  protected Button createOkButtonFlag(boolean defaultButton)
  {
    return createOkButtonLabeled((String)null, defaultButton, (EventHandler)null);
  }

  protected Button createOkButtonHandled(EventHandler e)
  {
    return createOkButtonLabeled((String)null, false, e);
  }
  
  protected Button createOkButtonFlagged(boolean defaultButton, EventHandler e)
  {
    return createOkButtonLabeled((String)null, defaultButton, e);
  }

  protected Button createLabeledButton(String label)
  {
    return createLabeledButtonHandled(label, (EventHandler)null);
  }
  
  /** A button with the text of the key that runs the handler, besides the OK button. */
  protected Button createLabeledButton(String text, EventHandler e)
  {
    return createButton(text, e);
  }

  /** A button with the text of the key, besides the OK button, disabled at first when set (its action is set afterwards). */
  protected Button createLabeledButton(String text, boolean disabled)
  {
    return createSelectionButton(text, disabled, null);
  }

  /** A button with the text of the key that runs the handler, besides the OK button: disabled at first when set, until the dialog's state enables it. */
  protected Button createLabeledButton(String text, boolean disabled, EventHandler e)
  {
    return createSelectionButton(text, disabled, e);
  }

  protected Button createLabeledButtonFlag(String text, boolean defaultButton)
  {
    return createOkButtonLabeled(text, defaultButton, (EventHandler)null);
  }

  /** The dialog's OK button with the text of the key, running the handler, if the dialog has none yet (the first made is the main one; the createOk forms still replace it); else a button beside it. */
  protected Button createLabeledButtonHandled(String text, EventHandler e)
  {
    return okButton == null ? createOkButtonLabeled(text, false, e) : createButton(text, e);
  }

  /** The default button (the one Enter presses) with the text of the key, running the handler. */
  protected Button createDefaultButton(String text, EventHandler e)
  {
    return createOkButtonLabeled(text, true, e);
  }

  /** The button Enter presses, with the text of the key, besides the OK button (it acts on a selection): disabled at first when set. */
  protected Button createLabeledDefaultButton(String text, boolean disabled)
  {
    Button button = createSelectionButton(text, disabled, null);
    button.setDefaultButton(true);
    return button;
  }

  protected Button createFlaggedButton(String text, boolean disabled)
  {
    return createSelectionButton(text, disabled, null);
  }

  protected Button createButtonWithFlag(String text, boolean disabled, EventHandler e)
  {
    return createSelectionButton(text, disabled, e);
  }

  /** The dialog's OK button: the one made last through createOkButtonLabeled (createOk..., createDefaultButton, createLabeledButtonFlag), or else the first made by createLabeledButtonHandled or createLabeledButton(String). */
  protected Button getOkButton()
  {
    return okButton;
  }

  /** The text a table or list shows while it is empty. */
  protected Label createPlaceholder(String key)
  {
    return createLabel(key);
  }

  /** The sections of a dialog (titles, descriptions and their content) one above the other. */
  protected VBox createSections(Node... nodes)
  {
    return createVBox(nodes);
  }

  /** A row of buttons (or other nodes), centred on their height. */
  protected HBox createButtonRow(Node... nodes)
  {
    return createNodeRow(nodes);
  }

  /** Places the window at the bounds saved from an earlier one (see getBoundsRectangle). */
  protected void setBounds(javafx.geometry.Rectangle2D bounds)
  {
    applyBounds(bounds);
  }

  protected Button createOkButtonLabeled(String text, boolean defaultButton, EventHandler e)
  {
    okButton = createButton(Util.isEmpty(text) ? translate("BTN_OK") : translate(text), 
        e);
    okButton.setDefaultButton(defaultButton);
    if (e == null)
      okButton.setOnAction(evt -> forceClose(false));
    
    return okButton;
  }

  @Override public void requireField(Control c)
  {
    validation.registerValidator(c, true, 
        Validator.createEmptyValidator(translate("LBL_REQUIRED_FIELD")));
  }

  @Override public void addValidator(Control c, Predicate pd, String msg, boolean evaluateOnChange, Severity sev)
  {
    Predicate other = (Predicate)predicates.get(c);
    if (other != null)
      pd = other.and(pd);
    predicates.put(c, pd);
    validation.registerValidator(c, evaluateOnChange, 
        Validator.createPredicateValidator(pd, translate(msg), sev));
  }
  
  /**
   * Drops every validator (those of discarded fields too): a new validation support takes the old
   * one's place, for dialogs that rebuild their fields.
   */
  protected void clearValidation()
  {
    validation = new ValidationSupport();
    validation.invalidProperty().addListener((p,o,n) -> refresh());
    predicates.clear();
  }

  /** A masked field holding the text. */
  protected javafx.scene.control.PasswordField createPasswordField(String text)
  {
    return createPasswordField(text, false, null);
  }

  /** A masked field holding the text; a required one is marked while it is empty; each change of its text goes to the consumer when one is given. */
  protected javafx.scene.control.PasswordField createPasswordField(String text, boolean required, java.util.function.Consumer<String> onChange)
  {
    javafx.scene.control.PasswordField field = new javafx.scene.control.PasswordField();
    field.setText(text == null ? "" : text);
    if (required)
      requireField(field);
    if (onChange != null)
      field.textProperty().addListener((p,o,n) -> onChange.accept(n));
    return field;
  }

  @Override public boolean hasErrors()
  {
    return validation.isInvalid() != null ? validation.isInvalid() : false;
  }

  public void refresh()
  {
    if (updateAction != null)
      updateAction.run();
    else
      updateState();
  }

  /** Brings the OK button up to date with what there is to save: by default it is disabled while a field is invalid (as refresh does); a dialog that saves only changes overrides it. */
  public void refreshSaveState()
  {
    if (okButton != null)
      okButton.setDisable(hasErrors());
  }

  /** Brings the dialog back in line with what its inputs show (see refresh); dialogs that hold more state override it. */
  public void reset()
  {
    refresh();
  }

  /** Brings the dialog's buttons up to date with its state (see refresh). */
  public void refreshButtons()
  {
    refresh();
  }

  /**
   * Brings the controls up to date with what the user entered: by default the OK button is
   * disabled while a field is invalid (see refresh). Dialogs with controls of their own override it.
   */
  public void updateControls()
  {
    refresh();
  }

  public void setUpdateAction(Runnable action)
  {
    updateAction = action;
  }

  /** Other names of setUpdateAction and refresh. */
  public void setUpdater(Runnable action)
  {
    setUpdateAction(action);
  }

  public void update()
  {
    refresh();
  }

  /** A spinner of whole numbers that shows the number property of the settings and sets it. */
  protected javafx.scene.control.Spinner<Integer> spinnerFor(com.melsanex.platform.databean.Settings settings, String property, int min, int max, int step)
  {
    return createSpinner(settings, property, min, max, step);
  }

  /** A combo box of the items that shows the property of the settings and sets it. */
  protected <T> javafx.scene.control.ComboBox<T> comboFor(com.melsanex.platform.databean.Settings settings, String property, T[] items)
  {
    return createSettingCombo(settings, property, items);
  }

  /** Runs refresh (and so the update action) whenever an input under the center node changes, and once now. */
  protected void enableInputs()
  {
    Node center = getCenterNode();
    if (center instanceof Parent)
    {
      for (Node n : UIUtil.getAllNodes((Parent)center))
      {
        if (n instanceof javafx.scene.control.CheckBox)
          ((javafx.scene.control.CheckBox)n).selectedProperty().addListener((p,o,v) -> refresh());
        else if (n instanceof javafx.scene.control.ComboBoxBase)
          ((javafx.scene.control.ComboBoxBase)n).valueProperty().addListener((p,o,v) -> refresh());
        else if (n instanceof javafx.scene.control.Spinner)
          ((javafx.scene.control.Spinner)n).valueProperty().addListener((p,o,v) -> refresh());
        else if (n instanceof javafx.scene.control.TextInputControl)
          ((javafx.scene.control.TextInputControl)n).textProperty().addListener((p,o,v) -> refresh());
      }
    }
    refresh();
  }
  
  /** Brings the buttons up to date (updateState) whenever the input changes: the text of a field, the rows of a table. */
  protected void addNode(Node node)
  {
    if (node instanceof javafx.scene.control.TextInputControl)
      ((javafx.scene.control.TextInputControl)node).textProperty().addListener((p,o,v) -> updateState());
    else if (node instanceof javafx.scene.control.TableView)
      ((javafx.scene.control.TableView)node).getItems().addListener((javafx.collections.ListChangeListener)c -> updateState());
  }

  /** Lets the instrument chooser confirm the dialog, as SymbolDialog's does: ENTER fires OK (not while it is disabled), and it has the focus once the dialog shows. */
  protected void bindInstrumentChooser(InstrumentChooser chooser)
  {
    chooser.setEnterAction(this::fireOk);
    javafx.application.Platform.runLater(chooser::requestFocus);
  }

  protected void setContentPane(Parent pane)
  {
    setCenterNode(pane);
    rebuildScene();
  }

  protected ValidationSupport validation = new ValidationSupport();
  protected Map predicates = new HashMap();
  protected Button okButton, cancelButton;
  protected Runnable updateAction;
  
  protected int width = -1, height = -1;
}
