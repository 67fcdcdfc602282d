/*
 * A JavaFX window base class that hosts content in a layered pane and draws its own title bar and
 * resize grip unless the platform's native frame is used. Content sits in mainPane inside
 * layerPane; addOverlayPane stacks panes over it, and popOverlay removes them, with modalDepth
 * counting how many are shown. The first overlay blurs and disables the content, and the last
 * removal restores it and ends the nested event loop that showPaneAndWait entered. A wrapper
 * around each scene's event dispatcher routes key presses to shortcuts and to the node under the
 * mouse. Bounds are saved and restored through getNVPs and fromJSON, and many public methods are
 * other names that delegate to the ones doing the work.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.WindowTheme;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.common.util.Destroyable;
import app.ui3.GraphActionFactory;
import app.ui3.WindowResizeHandler;
import app.ui.ChartWindow;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.ui.component.MessagePane;
import app.action.Action;
import app.action.ActionControl;
import app.action.ShortcutRegistry;
import app.cloud.AppSettings;
import com.pixelduke.window.ThemeWindowManager;
import com.pixelduke.window.ThemeWindowManagerFactory;
import com.pixelduke.window.Win11ThemeWindowManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.event.EventDispatcher;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.Spinner;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeTableView;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import impl.org.controlsfx.skin.DecorationPane;
import org.json.JSONObject;
import org.w3c.dom.Element;
import app.ui3.StyleSheetManager;
import app.ui3.TitleBar;

/**
 * Destroyable is met by destroy() and MWJsonUtil by fromJSON and getNVPs; close() calls destroy(),
 * so a closed stage is also destroyed.
 */
public class ThemedStage extends Stage implements Destroyable, MWJsonUtil, Refreshable {
  protected TitleBar titleBar;
  private BorderPane windowPane;
  private StackPane layerPane;
  private Pane mainPane;
  private Pane glassPane;
  /**
   * Holds the cancelled flag read by isCancelled and written by setCancelled; it starts true, so a
   * window closed without setCancelled reports cancelled.
   */
  private boolean closable = true;
  /**
   * Never goes below zero, because popOverlay clamps it; clearModalStack forces it back to zero.
   */
  private int modalDepth = 0; // number of overlay panes currently shown
  private boolean closed = false;
  private boolean destroyed = false;
  /**
   * True while showPaneAndWait's nested event loop runs. popOverlay exits that loop when the depth
   * reaches zero, and while it is set the message methods use separate dialogs instead of overlay
   * panes.
   */
  private boolean inNestedLoop = false;
  /**
   * When true, key events bypass shortcut handling in the scene dispatcher and go straight to the
   * scene's own dispatcher.
   */
  private boolean inputBlocked = false;
  /**
   * Runs once after the next popOverlay and is then cleared; setOnUnblock fills it.
   */
  private Runnable pendingAction = null;
  /**
   * Set once saved bounds are applied, so that the next positionRelativeTo leaves them in place
   * instead of centring over the owner. That call also clears it, so it skips exactly once.
   */
  private boolean boundsApplied = false;
  protected boolean decorated=true;

  private Window owner;
  private String loopKey = new String(CommonUtil.uniqueId()); // distinct instance used as the nested event loop key

  /**
   * Looked up by ShortcutRegistry.dispatch for key presses and by addListAction for menu items;
   * its context is the global action manager, set in the constructor.
   */
  public GraphActionFactory actionMap = new GraphActionFactory();

  // tracking of messages to prevent duplicate popups
  private List activeMessages;
  private ObjectProperty iconProperty;
  /**
   * Bounds taken when the stage becomes maximized and null otherwise; getNVPs saves them and
   * fromJSON applies them before maximizing.
   */
  protected Rectangle restoreBounds;

  /**
   * Neither decorated nor resizable.
   */
  public ThemedStage(Window owner) {
    this(owner, false, false);
  }

  /**
   * The decorated flag only reaches the TitleBar, and only when the stage draws its own frame.
   * Order matters here: initOwner and initModality must run before the stage is first shown, and
   * the scene listener must be installed before setScene so that the first scene also gets its
   * style sheets and dispatcher.
   */
  public ThemedStage(Window owner, boolean decorated, boolean resizable) {
    activeMessages = new ArrayList();
    iconProperty = new SimpleObjectProperty(createDefaultIcon());

    this.owner = owner;
    loadIcons();
    // Fires on every WINDOW_SHOWN, not only the first, unlike onFirstShow.
    addEventHandler(javafx.stage.WindowEvent.WINDOW_SHOWN, e -> onShown());
    // Records the stage's bounds, truncated to int, at the moment maximized turns true.
    maximizedProperty().addListener((obs, oldVal, newVal)->{
      if(newVal)
        restoreBounds = new Rectangle((int)getX(), (int)getY(), (int)getWidth(), (int)getHeight());
      else
        restoreBounds=null;
    });

    // Each new scene, including those from rebuildScene, gets its style sheets moved over from the
    // old scene, a fill in the theme's background colour and the wrapping dispatcher below.
    sceneProperty().addListener((obs, oldVal, newVal)->{
      StyleSheetManager.getInstance().unapply(oldVal);
      StyleSheetManager.getInstance().apply(newVal);

      if(newVal == null) return; // scene not set
      Scene scene = newVal;
      scene.setFill(UIUtil.toFXColor(getTheme().getBg()));

      // Keeps the scene's original dispatcher so the wrapper can pass every event it does not
      // consume on to it.
      EventDispatcher eventDispatcher = scene.getEventDispatcher();
      scene.setEventDispatcher((event, tail)->{
         // Non-key events, and every event while input is blocked, take this branch and are always
         // dispatched normally afterwards. The mouse handling here only adds side effects.
         if(isInputBlocked() || !(event instanceof KeyEvent e)) {
           if(event instanceof MouseEvent ev) {
             // Events aimed at nodes, or sent while a button is held, are checked for a divider
             // double-click. Plain events on the scene itself only reset the cursor on enter and
             // exit.
             if (ev.getTarget() != getScene() || ev.isPrimaryButtonDown() || ev.isSecondaryButtonDown()) {
               if (ev.getEventType() == MouseEvent.MOUSE_CLICKED && ev.getClickCount() == 2 && ev.getTarget() != null) { // handle dividers
                 String className = ev.getTarget().getClass().getName();
                 // The divider is matched by its class name. A double-click on a split pane
                 // divider inside a Page equalizes that split's dividers.
                 if (className != null && className.indexOf("SplitPaneSkin$ContentDivider") >= 0) {
                   SplitPane split = UIUtil.findAncestor(ev.getTarget(), SplitPane.class);
                   Page page = UIUtil.findAncestor(ev.getTarget(), Page.class);
                   if (split != null && page != null) {
                     page.equalizeDividers(split);
                   }
                 }
               }
             }
             else {
               if(CommonUtil.isOneOf(event.getEventType(), MouseEvent.MOUSE_EXITED_TARGET, MouseEvent.MOUSE_EXITED)) {
                 // Setting null first makes the DEFAULT assignment a real change even if the
                 // cursor already holds DEFAULT, because a JavaFX property does not notify when
                 // set to the value it already has.
                 getScene().setCursor(null); // reset the cursor
                 getScene().setCursor(Cursor.DEFAULT);
               }
               else if(CommonUtil.isOneOf(event.getEventType(), MouseEvent.MOUSE_ENTERED_TARGET, MouseEvent.MOUSE_ENTERED)) {
                 getScene().setCursor(null); // reset the cursor
                 getScene().setCursor(Cursor.DEFAULT);
               }
             }
           }
           return eventDispatcher.dispatchEvent(event, tail);
         }
         // Keys are intercepted only if they are global or the target is not inside a text input,
         // an editable combo box, a table, a tree table or a spinner, which keep keys for their
         // own editing. For example, Ctrl+C in a TextField skips the shortcuts unless isGlobalKey
         // accepts it.
         if(UIUtil.isGlobalKey(e) || (UIUtil.getAncestor((Object)e.getTarget(), TextInputControl.class) == null &&
                 (UIUtil.getAncestor((Object)e.getTarget(), ComboBoxBase.class) == null ||
                  !UIUtil.getAncestor((Object)e.getTarget(), ComboBoxBase.class).isEditable()) &&
                 UIUtil.getAncestor((Object)e.getTarget(), TableView.class) == null &&
                 UIUtil.getAncestor((Object)e.getTarget(), TreeTableView.class) == null &&
                 UIUtil.getAncestor((Object)e.getTarget(), Spinner.class) == null)) {

           // On a press with any modifier held, the node under the mouse gets a synthetic mouse
           // event carrying those modifiers, then Escape and the shortcuts are tried.
           if(event.getEventType().equals(KeyEvent.KEY_PRESSED)) {
             if(e.isAltDown() || e.isShiftDown() || e.isControlDown() || e.isMetaDown() || e.isShortcutDown())
               forwardKeyEvent(e);
             // Escape takes a chart window out of compact mode and is consumed, so no shortcut also sees
             // it.
             if (e.getCode() == KeyCode.ESCAPE && this instanceof ChartWindow w && w.isCompact()) {
               w.setCompact(false);
               return null;  // eat escape here
             }
             // Returning null stops dispatch, so a key matched by a shortcut never reaches the
             // focused node.
             if(ShortcutRegistry.dispatch(e, actionMap)) return null;
           }
           else if(event.getEventType().equals(KeyEvent.KEY_RELEASED)) {
             // Any key release forwards a mouse event without a key, so the hover handler sees the
             // modifiers released.
             forwardKeyEvent(null);
           }
           else if(ShortcutRegistry.handleGlobal(e)) return null;
         }
         return eventDispatcher.dispatchEvent(e, tail);
      });

    });
    // On regaining focus, the node under the mouse gets a mouse event with no key state.
    focusedProperty().addListener((o,a,b)-> {
      if(b) forwardKeyEvent(null);
    });
    // When full screen turns off, resizable is toggled off and on, and it ends as true even for a
    // stage created non-resizable.
    fullScreenProperty().addListener((o, ff, fff)->{
      if(isFullScreen()) return;
      setResizable(false);
      setResizable(true);
    });

    initOwner(owner);
    initModality(Modality.WINDOW_MODAL);

    // Stacks mainPane, the optional glass pane and any overlays or node layer, in that order from
    // bottom to top.
    layerPane = new DecorationPane();
    layerPane.setPadding(getContentPadding());
    // createContentPane is overridable and runs from the constructor, so an override runs before
    // the subclass's own field initializers.
    mainPane = createContentPane();
    layerPane.getChildren().setAll(mainPane);
    setMinSize(200, 100);

    // swallow alt key presses
    layerPane.setOnKeyPressed(ev->{
      if(ev.getCode() == KeyCode.ALT) {
        ev.consume();
      }
    });

    // Own frame: an undecorated stage with a TitleBar above layerPane. Native frame: titleBar
    // stays null and no focus styling is applied.
    if(!UIUtil.isNativeFrame()) {
      initStyle(StageStyle.UNDECORATED);
      // Main Layout
      windowPane = new BorderPane();
      focusedProperty().addListener(o->updateFocusStyle());
      titleBar = new TitleBar(this, decorated, decorated);
      windowPane.setTop(titleBar);
      windowPane.setUserData("ROOT_PANE");

      windowPane.setCenter(layerPane);
      windowPane.setMinSize(200, 100);

      setScene(new Scene(windowPane));
      if(resizable)
        new WindowResizeHandler(this); // add resize grip
    } else {
      // Both branches use a BorderPane root, which rebuildScene relies on when it casts.
      setScene(new Scene(new BorderPane(layerPane)));
    }

    // The stage is not showing yet, so this only installs the shown handler that applies the
    // window theme, calls onFirstShow and positions over the owner.
    showOwnedBy(owner);
    setResizable(resizable);
    actionMap.setContext(GlobalActions.getActionManager());
    // The request is consumed and routed to close(), so that onClose and destroy run for
    // window-manager closes too.
    setOnCloseRequest(e->{
      e.consume();
      close();
    });
  }

  /**
   * Does nothing off Windows or when no theme manager is available. The Windows 11 manager gets
   * round corners, and then LIGHT only turns the dark frame off, while DARK and NAVY set frame,
   * border and text colours from the theme; any other theme adds nothing. Other managers only get
   * the theme's dark flag. Exceptions are printed and the frame keeps its current look.
   */
  void applyWindowTheme() {
    if(!CommonUtil.isWindows()) return;
    try {
      ThemeWindowManager topeTheme = ThemeWindowManagerFactory.create();
      if(topeTheme == null) return;
      WindowTheme wt = AppSettings.getWindowTheme();
      if (topeTheme instanceof Win11ThemeWindowManager t) {
        t.setWindowCornerPreference(this, Win11ThemeWindowManager.CornerPreference.ROUND);
        switch (wt) {
          case LIGHT -> {
            t.setDarkModeForWindowFrame(this, false);
          }
          case DARK, NAVY -> {
            t.setWindowFrameColor(this, UIUtil.toFXColor(wt.getTitleBar()));
            t.setWindowBorderColor(this, UIUtil.toFXColor(wt.getFrameBorder()));
            // Also set text color for dark themes
            t.setWindowTextColor(this, UIUtil.toFXColor(wt.getTextColor()));
          }
          default -> {}
        }
      } else {
        topeTheme.setDarkModeForWindowFrame(this, wt.isDark());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Finds the deepest visible node under the mouse and its nearest MouseEventHandler ancestor,
   * then hands it a synthetic mouse event at the mouse location carrying the key's state; e may be
   * null to send no key. The event is built relative to the handler if it is a Parent, else to the
   * scene root. Any exception is swallowed so key dispatch carries on.
   */
  private void forwardKeyEvent(KeyEvent e) {
    try {
      Node top = findTopNodeAt(getScene().getRoot(), UIUtil.getMouseLocation());
      MouseEventHandler h = UIUtil.getAncestor(top, MouseEventHandler.class);
      if (h != null) {
        Parent parent = getScene() == null ? null : getScene().getRoot();
        if (h instanceof Parent) parent = (Parent) h;
        MouseEvent event = UIUtil.createMouseEvent(parent, UIUtil.getMouseLocation(), e);
        h.onMouse(event);
      }
    }
    catch(Exception ignore) {}
  }

  /**
   * Hook for subclasses; a non-null colour overrides the border of the active window, and null
   * leaves the style sheet's border.
   */
  protected Color getActiveBorderColor() {
    return null;
  }

  /**
   * Swaps the active and inactive style classes. A colour of (0,120,215), for example, gives the
   * inline style "-fx-border-color: rgb(0,120,215);", and losing focus clears any inline style.
   */
  protected void updateFocusStyle() {
    if(UIUtil.isNativeFrame()) return;
    if(isFocused()) {
      windowPane.getStyleClass().remove("window-pane-inactive");
      windowPane.getStyleClass().add("window-pane-active");
      Color c = getActiveBorderColor();
      if(c != null) 
        windowPane.setStyle("-fx-border-color: rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ");");
      else
        windowPane.setStyle("");
    }
    else {
      windowPane.getStyleClass().remove("window-pane-active");
      windowPane.getStyleClass().add("window-pane-inactive");
      windowPane.setStyle("");
    }
  }

  /**
   * Moves the root's regions into a new BorderPane in a new Scene, which makes the scene listener
   * reapply style sheets, fill and dispatcher.
   */
  protected void rebuildScene() {
    BorderPane pane = (BorderPane)getScene().getRoot();
    setScene(new Scene(new BorderPane(pane.getCenter(), pane.getTop(), pane.getRight(), pane.getLeft(), pane.getBottom())));
  }

  @Override
  public void destroy() {
    // Marks the stage destroyed, removes its style sheets and disposes the content pane; close and
    // closeInternal both call it.
    destroyed = true;
    StyleSheetManager.getInstance().unapply(getScene());
    UIUtil.dispose(getMainPane());
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  /**
   * Reads the keys that getNVPs writes. Saved bounds under 20 in either dimension, such as width
   * 10, make it return at once, so the maximized state is skipped too. On a maximized window the
   * restore bounds are applied first (not on macOS), so that leaving maximized returns to them.
   */
  @Override
  public void fromJSON(JSONObject obj) {
    JSONObject bounds = obj.obj("bounds");
    if(bounds != null) {
      int w = bounds.getInt("width");
      int h = bounds.getInt("height");
      if(w < 20 || h < 20) return;
      setWidth(w);
      setHeight(h);
      setX(bounds.getInt("x"));
      setY(bounds.getInt("y"));
      constrainToScreen();
      boundsApplied = true;
    }
    // obj.is with default false: a missing "maximized" key counts as not maximized.
    if(obj.is("maximized", false)){
      if(obj.has("restoreBounds") && !CommonUtil.isMac()) {
        Rectangle2D b = obj.getRectangle2D("restoreBounds");
        setX(b.getMinX());
        setY(b.getMinY());
        setWidth(b.getWidth());
        setHeight(b.getHeight());
        constrainToScreen();
      }
      setMaximized(true);
    }
  }

  /**
   * Empty unless a subclass names its window kind; getTypeName returns it for the saved "type".
   */
  protected String getStateType() { return ""; }

  /** The kind of window saved with its state; the 002 windows give it under this name. */
  protected String getTypeName() { return getStateType(); }

  /** The window theme that the program is set to. */
  public WindowTheme getTheme() {
    return AppSettings.getWindowTheme();
  }

  /**
   * Produces the type, maximized flag, int-truncated bounds and restore bounds, which may be null,
   * under the keys fromJSON reads.
   */
  @Override
  public List getNVPs() {
    return CommonUtil.toList(
        nvpString("type", getTypeName()),
        nvpBool("maximized", isMaximized(), false),
        nvpObject("bounds", joinNVPs(
            nvpInt("x", (int)getX()),
            nvpInt("y", (int)getY()),
            nvpInt("width", (int)getWidth()),
            nvpInt("height", (int)getHeight())
          )
        ),
        nvpRect("restoreBounds", restoreBounds)
    );
  }

  /**
   * Values are truncated before use, so x = 10.7 gives 10.
   */
  public javafx.geometry.Rectangle2D getBoundsRectangle() {
    return new javafx.geometry.Rectangle2D((int)getX(), (int)getY(), (int)getWidth(), (int)getHeight());
  }

  public void setMinSize(int width, int height) {
    setMinWidth(width);
    setMinHeight(height);
  }
  public void setSize(int width, int height) {
    setWidth(width);
    setHeight(height);
  }
  public void setMaxSize(int width, int height) {
    setMaxWidth(width);
    setMaxHeight(height);
  }

  /**
   * Unlike fromJSON and loadBoundsFromXml, this leaves boundsApplied unset, so a later
   * positionRelativeTo still moves the stage.
   */
  public void applyBounds(javafx.geometry.Rectangle2D r) {
    if (r == null) return;
    setX(r.getMinX());
    setY(r.getMinY());
    setWidth(r.getWidth());
    setHeight(r.getHeight());
    constrainToScreen();
  }

  /**
   * Only the x attribute is checked for emptiness; y, width and height are parsed as they are.
   */
  public void loadBoundsFromXml(Element wn) {
    if (wn==null || CommonUtil.isEmpty(wn.getAttribute("x"))) return;
    setX(CommonUtil.parseNumber(wn.getAttribute("x")));
    setY(CommonUtil.parseNumber(wn.getAttribute("y")));
    setWidth(CommonUtil.parseNumber(wn.getAttribute("width")));
    setHeight(CommonUtil.parseNumber(wn.getAttribute("height")));
    constrainToScreen();
    boundsApplied = true;
  }

  /**
   * With no active stage, only show() runs, and the shown handler installed earlier (from the
   * constructor's owner) positions it.
   */
  public void showAtActiveStage() {
    Stage active = UIUtil.getActiveStage();
    if(active != null) this.showOwnedBy(active);
    this.show();
  }

  public void showOver(ThemedStage stage) {
    this.showOwnedBy(stage);
    this.show();
  }

  /** The name callers use for showAtActiveStage. */
  public void showNearActive() {
    showAtActiveStage();
  }

  /** The name callers use for showOver. */
  public void open(ThemedStage stage) {
    showOver(stage);
  }

  /** Shows the stage over the active window. */
  public void open() {
    showAtActiveStage();
  }

  // The names other callers use for members above.
  public void hideNodePane() { clearNodePanes(); }
  public void removeNode(Node node) { removeNodeOverlay(node); }
  @SuppressWarnings("unchecked")
  public ObjectProperty<Node> getIconProperty() { return (ObjectProperty<Node>)iconProperty(); }
  public static Node defaultIcon() { return createDefaultIcon(); }
  public void showWarningMessage(String title, String msg) { showWarning(title, msg); }
  public void showInfoMessage(String title, String msg) { showInfo(title, msg); }
  public void showNoResults(String title, String msg) { showInfo(title, msg); }
  public void showSearchError(String title, String msg) { showError(title, msg); }
  /**
   * The handler overloads do not block, and a confirm handler runs only on Yes. The boolean
   * overloads wait for the answer.
   */
  public void showConfirm(String title, String msg, EventHandler handler) { showConfirmDialog(title, msg, handler); }
  public void showInfo(String title, String msg, EventHandler handler) { showInfoDialog(title, msg, handler); }
  public boolean showConfirm(String title, String msg) { return confirm(title, msg); }
  public boolean showConfirmMessage(String title, String msg) { return confirm(title, msg); }
  public boolean askConfirmation(String title, String msg) { return askConfirm(title, msg); }
  public void showErrorModal(String title, String msg) { showErrorPane(title, msg); }
  /**
   * Any thread may call it; it removes the top overlay through popPane.
   */
  public void onTaskFinished() { popPane(); }
  public void showError(String title, String msg, EventHandler handler) { showErrorDialog(title, msg, handler); }
  public void beginBusy() { showWaitCursor(); }
  public void endBusy() { showDefaultCursor(); }
  public void addActions(List list, Action... items) { addListActions(list, items); }
  public String getMessage(String key, Object... args) { return getString(key, args); }

  /**
   * The given stage becomes owned by this one, and the call blocks in showAndWait until that stage
   * closes.
   */
  public void showAsModalOf(ThemedStage stage) {
    stage.showOwnedBy(this);
    stage.showAndWait();
  }

  /**
   * A showing stage is repositioned at once. Otherwise setOnShown replaces any earlier handler, so
   * only the window from the last call before showing is used, and positioning is deferred until
   * after the theme and onFirstShow.
   */
  public void showOwnedBy(Window window) {
    if(this.isShowing()) {
      this.positionRelativeTo(window);
    }
    else {
      this.setOnShown(e->{
        this.applyWindowTheme();
        this.onFirstShow();
        UIUtil.runDeferred(()->{
          this.positionRelativeTo(window);
        });
      });
    }
  }

  public void constrainToScreen() {
    UIUtil.fitToScreen(this);
  }

  /**
   * Skips once after saved bounds were applied; a null window falls back to the constructor's
   * owner.
   */
  protected void positionRelativeTo(Window window) {
    if(boundsApplied) {
      boundsApplied = false;
      return;
    }
    if(window == null) {
      window = owner;
    }
    UIUtil.positionOver(window, this);
  }

  /** Called when the window is shown */
  protected void onFirstShow() {}

  /** Called each time the window has been shown. */
  protected void onShown() {}

  /**
   * Skipped on macOS; addIcon leaves out any size whose image fails to load, and exceptions are
   * printed.
   */
  protected void loadIcons() {
    if(CommonUtil.isMac()) return;
    try {
      getIcons().removeAll();
      addIcon("icon_16x16.png");
      addIcon("icon_32x32.png");
      addIcon("icon_64x64.png");
      addIcon("icon_128x128.png");
      addIcon("icon_256x256.png");
      addIcon("icon_512x512.png");
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private void addIcon(String i) {
    Image image = ImageLoader.loadImage(AppSettings.getImageBasePath() + i);
    if(image != null) getIcons().add(image);
  }

  public void showWaitCursor() {
    UIUtil.runLater(()->getScene().setCursor(Cursor.WAIT));
  }

  public void showDefaultCursor() {
    UIUtil.runLater(()->getScene().setCursor(Cursor.DEFAULT));
  }

  /**
   * Order: the onClose hook, destroy, leaving full screen, hiding, then the closed flag, which is
   * set only after the stage has hidden.
   */
  @Override
  public void close() {
    onClose();
    destroy();
    setFullScreen(false);
    super.close();
    closed = true;
  }
  /** Called by close() before destroy */
  protected void onClose() {}

  /**
   * Sets the cancelled flag first, then calls close(), which dispatches to any subclass override.
   */
  public void closeAndSetClosable(boolean set) {
    setCancelled(set);
    this.close();
  }

  /** Closes the stage; cancelled tells whether the user cancelled it (see isCancelled). */
  public void close(boolean cancelled) {
    closeAndSetClosable(cancelled);
  }

  /**
   * Closes the stage as close() does, without calling an overriding close(): for a subclass whose
   * close() asks first and then closes through this.
   */
  public void closeInternal(boolean cancelled) {
    // The same steps as close(), called directly, so a subclass whose close() asks the user first
    // can finish the close here without recursing.
    setCancelled(cancelled);
    onClose();
    destroy();
    setFullScreen(false);
    super.close();
    closed = true;
  }

  /** Closes the stage as accepted (OK). */
  public void fireOk() {
    // False marks the close as accepted, so isCancelled then returns false.
    closeAndSetClosable(false);
  }

  /** Closes the stage as cancelled. */
  public void fireCancel() {
    closeAndSetClosable(true);
  }

  public void forceClose(boolean cancelled) {
    closeAndSetClosable(cancelled);
  }

  public void closeDialog(boolean cancelled) {
    closeAndSetClosable(cancelled);
  }

  /** Gives the node the keyboard focus once the stage is shown (at once when it already is). */
  public void setInitialFocus(Node node) {
    // A showing stage gets focus on the next pulse. Otherwise the handler is added and never
    // removed, so the node is refocused each time the stage is shown.
    if (node == null) return;
    if (isShowing()) Platform.runLater(node::requestFocus);
    else addEventHandler(javafx.stage.WindowEvent.WINDOW_SHOWN, e -> node.requestFocus());
  }

  public void fitToContent() {
    // sizeToScene is queued to run later on the FX thread rather than at once.
    Platform.runLater(() -> this.sizeToScene());
  }

  public void fitSceneSize() {
    fitToContent();
  }

  /** A row of the nodes, spaced by the grid gap. */
  public HBox createRow(Node... nodes) {
    return createHBox(nodes);
  }

  public ThemedStage getStage() {
    return this;
  }

  public void setDefaultField(Node node) {
    setInitialFocus(node);
  }

  /** Takes away the pane last shown over the content (a progress or message pane); any thread may call it, and it returns once done. */
  public void hideOverlay() {
    UIUtil.runAndWait(this::popOverlay);
  }

  protected Insets getContentPadding() {
    return UIUtil.insets(5, 10, 5, 10);
  }

  /**
   * Does nothing on macOS or with native windows; otherwise it sets iconProperty to a node made
   * from the icon. If creating the node fails, the exception is printed and the icon is left as it
   * was.
   */
  public void setIcon(FXIcon icon) {
    if(CommonUtil.isMac() || AppSettings.isNativeWindows()) return;
    try {
      iconProperty.set(icon.createNode());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected Pane createContentPane() {
    return new VBox();
  }

  public Pane getMainPane() {
    return mainPane;
  }

  /**
   * Created lazily on the FX thread. It is mouse transparent, so it draws over the content without
   * taking clicks, and the overlay and node-pane rebuilds keep it just above mainPane.
   */
  public Pane getGlassPane() {
    if(glassPane == null) {
      UIUtil.checkFxThread();
      glassPane = new Pane();
      glassPane.setMouseTransparent(true);
      layerPane.getChildren().add(glassPane);
    }
    return glassPane;
  }

  /**
   * Returns the closable field, which setCancelled writes and which starts true.
   */
  public boolean isCancelled() {
    return closable;
  }

  /** Another name for isCancelled. */
  public boolean wasCancelled() {
    return isCancelled();
  }

  public void setCancelled(boolean cancelled) {
    closable = cancelled;
  }

  /** A button with the text of the key that runs the handler when pressed. */
  public Button createButton(String key, EventHandler<ActionEvent> handler) {
    // The button text is the key resolved through getString.
    Button button = new Button(getString(key));
    button.setOnAction(handler);
    return button;
  }

  /** Other name for setCancelled: true marks the close as a cancel. */
  public void setIndeterminate(boolean cancelled) {
    setCancelled(cancelled);
  }

  /** Other name for getMainPane: the pane made by createContentPane. */
  public Pane getContentPane() {
    return getMainPane();
  }

  /** Shows the pane over the window's content (non-blocking); hidePopup removes it. */
  public void showPopup(Pane pane) {
    showPane(pane);
  }

  /** Removes the pane shown last by showPopup or showPane. */
  public void hidePopup() {
    UIUtil.runOnUi(this::popOverlay);
  }

  /** Shows the progress pane over the window's content and blocks until hideProgress removes it. */
  public void showProgress(Pane pane) {
    // Blocks the caller, through showPaneAndWait's nested loop, until the overlay depth drops back
    // to zero.
    showPaneAndWait(pane);
  }

  /** Shows a spinning progress indicator over the window's content without waiting; hideProgress removes it. */
  public void showProgress() {
    showPane(new StackPane(new javafx.scene.control.ProgressIndicator()));
  }

  /** Removes the pane shown by showProgress, which then returns. */
  public void hideProgress() {
    hidePopup();
  }

  // Non-blocking
  public void showPane(Pane pane) {
    // Queued: the pane is added on the FX thread after this returns.
    UIUtil.runLater(()->{
      addOverlayPane(pane);
    });
  }

  // Blocking
  public void showPaneAndWait(Pane pane) {
    // Runs on the FX thread and stays in the nested loop until popOverlay brings the depth to
    // zero. For example, a second pane from showPane raises the depth to 2; its removal leaves the
    // loop running, and the next pop exits it and lets runAndWait return.
    UIUtil.runAndWait(()->{
      addOverlayPane(pane);
      inNestedLoop = true;
      Platform.enterNestedEventLoop(loopKey);
    });
  }

  /**
   * Rebuilds layerPane's children as the main pane, the glass pane, the overlays already shown and
   * then the new pane centred. Panes marked NODE_PANE are left out, so showing an overlay drops
   * any free-placed nodes. Only the first overlay blurs the content and makes it ignore the mouse.
   */
  public void addOverlayPane(Pane pane) {
    if(pane == null) return;
    UIUtil.checkFxThread();

    modalDepth++;
    if(modalDepth == 1) {
      mainPane.setEffect(new BoxBlur(5.0, 5.0, 3));
      mainPane.setMouseTransparent(true);
    }

    List<Node> nodes = new ArrayList<>();
    nodes.add(mainPane);

    if(glassPane != null)
      nodes.add(glassPane);
    for (Node node : layerPane.getChildren()) {
      if(node != mainPane && node != glassPane && node instanceof Pane) {
        Pane p=(Pane)node;
        if (!p.getProperties().containsKey("NODE_PANE"))
          nodes.add(node);
      }
    }

    nodes.add(centerInBox(pane)); // add the node being shown

    layerPane.getChildren().setAll(nodes);
    // A window too small for the pane (a short dialog) grows by what the pane lacks, to show it whole.
    if(isShowing()) {
      pane.applyCss();
      Insets in = layerPane.getInsets();
      double w = pane.prefWidth(-1);
      setWidth(getWidth() + Math.max(0, w + in.getLeft() + in.getRight() - layerPane.getWidth()));
      setHeight(getHeight() + Math.max(0, pane.prefHeight(w) + in.getTop() + in.getBottom() - layerPane.getHeight()));
    }

    // Puts keyboard focus on the message's first button.
    if(pane instanceof MessagePane)
      ((MessagePane)pane).focusFirstButton();
  }

  /**
   * Spacers that grow on every side keep the node at its preferred size, centred both ways.
   */
  private Pane centerInBox(Node node) {
    Region lv1 = UIUtil.createSpacer();
     Region lv2 = UIUtil.createSpacer();
     Region lh1 = UIUtil.createSpacer();
     Region lh2 = UIUtil.createSpacer();

     VBox.setVgrow(lv1, Priority.ALWAYS);
     VBox.setVgrow(lv2, Priority.ALWAYS);
     HBox.setHgrow(lh1, Priority.ALWAYS);
     HBox.setHgrow(lh2, Priority.ALWAYS);

    VBox vb = new VBox(lv1, new HBox(lh1, node, lh2), lv2);
    vb.setAlignment(Pos.CENTER);
    return vb;
  }

  /**
   * Depth 0 then the pop's clamp to 0 takes the restore branch, which removes every overlay at
   * once and exits any nested loop.
   */
  public void clearModalStack() {
    modalDepth = 0;
    popOverlay();
  }

  /** The name that panes shown over the window use for popOverlay; any thread may call it (the tasks behind a pane end with it). */
  public void popPane() {
    UIUtil.runOnUi(this::popOverlay);
  }

  // Removes the top overlay, or restores the main pane when no overlay is left
  public void popOverlay() {
    UIUtil.checkFxThread();
    // Extra pops never drive the depth below zero; a pop with nothing shown still restores the
    // main pane and runs the pending action.
    modalDepth--;
    if (modalDepth < 0) modalDepth = 0;

    // Restoration happens at once, as the removal of an inner overlay does, and leaves a pending
    // nested loop: queued, it took away a pane shown right after (the progress pane of an import
    // answered Yes in a question of this window, then its Import Complete message).
    if (modalDepth == 0) {
      UIUtil.runAndWait(()->{
        mainPane.setEffect(null);
        mainPane.setMouseTransparent(false);
        layerPane.getChildren().setAll(mainPane);
        if (glassPane != null) layerPane.getChildren().add(glassPane);

        if (inNestedLoop) {
          try {
            // The flag is cleared in finally, so it is reset even if exiting the loop throws.
            Platform.exitNestedEventLoop(loopKey, null);
          } finally {
            inNestedLoop = false;
          }
        }
      });
    } else {
      UIUtil.runAndWait(()->{
        // Removes the last child, the newest overlay, since the main and glass panes always come
        // first.
        layerPane.getChildren().remove(layerPane.getChildren().size() - 1);
      });
    }

    // Runs after either branch, so it follows the removal of any overlay, not only the last one.
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  /**
   * x and y are screen coordinates. All free-placed nodes share one layer marked NODE_PANE;
   * creating it resets layerPane to the main pane, the glass pane and this layer. pickOnBounds
   * false lets clicks on empty parts of the layer reach the content.
   */
  public void showNodeAt(Node node, double x, double y) {
    UIUtil.checkFxThread();
    Pane nodeLayer = null;

    for(Node n : layerPane.getChildren())
      if(n.getProperties().containsKey("NODE_PANE"))
        nodeLayer = (Pane)n;

    if(nodeLayer == null) {
      nodeLayer = new Pane(node);
      nodeLayer.getProperties().put("NODE_PANE", "NODE_PANE");
      nodeLayer.setPickOnBounds(false);
      if(glassPane != null)
        layerPane.getChildren().setAll(mainPane, glassPane, nodeLayer);
      else
         layerPane.getChildren().setAll(mainPane, nodeLayer);
    }
    else{
      nodeLayer.getChildren().add(node);
    }

    Point2D p = nodeLayer.screenToLocal(x, y);
    node.relocate(p.getX(), p.getY());
    // move node if necessary to keep it inside the window
    if (node instanceof Region) {
      // The window's size is read once here, so a later resize does not change the limits. For
      // example, with a height of 600, a node at y 500 that grows to 120 high passes 570 and moves
      // to y 450.
      double sh = getHeight(), sw = getWidth();
      Region r = (Region) node;
      r.heightProperty().addListener((obs, old, val)->{
        if (node.getLayoutY()+r.getHeight()>sh-30)
          node.relocate(node.getLayoutX(), sh-r.getHeight()-30);
      });
      r.widthProperty().addListener((obs, old, val)->{
        if (node.getLayoutX()+r.getWidth()>sw-30)
          node.relocate(sw - r.getWidth()-30, node.getLayoutY());
      });
    }
  }

  public void clearNodePanes() {
    // Runs on the FX thread and does nothing if no node layer exists; otherwise it also drops any
    // overlays, since only the main and glass panes are kept.
    UIUtil.runAndWait(()->{
      if(!hasNodePane()) return;

      UIUtil.checkFxThread();
      mainPane.setEffect(null);
      mainPane.setMouseTransparent(false);
      // Unmarked first: a node that hides the pane again as it leaves the scene (TextEditor's) finds none.
      for(Node n : layerPane.getChildren()) n.getProperties().remove("NODE_PANE");
      layerPane.getChildren().setAll(mainPane);
      if (glassPane != null) layerPane.getChildren().add(glassPane);
    });
  }

  /**
   * Queued; the node leaves the layer, but the layer itself stays even when empty, so hasNodePane
   * stays true.
   */
  public void removeNodeOverlay(Node node) {
    if(node == null || !hasNodePane()) return;
    UIUtil.runLater(()-> {
      UIUtil.checkFxThread();
      for(Node n : layerPane.getChildren()) {
        if(n.getProperties().containsKey("NODE_PANE")) {
          ((Pane)n).getChildren().remove(node);
        }
      }
    });
  }

  private boolean hasNodePane() {
    for(Node n : layerPane.getChildren()) {
      if(n.getProperties().containsKey("NODE_PANE")) {
        return true;
      }
    }
    return false;
  }

  public boolean isModal() { return modalDepth > 0; }

  public boolean isClosed() {
    return closed;
  }

  /**
   * A single slot: a second call before the next pop replaces the first action.
   */
  public void setOnUnblock(Runnable r) {
    pendingAction = r;
  }

  @Override
  public void showError(String title, String msg) {
    showErrorDialog(title, msg, null);
  }

  /**
   * Every message method returns without showing anything when either side is 100 or less; a 100 x
   * 300 window, for example, shows nothing and askConfirm returns false.
   */
  private boolean isSizeSufficient() {
    return getWidth() > 100 && getHeight() > 100;
  }

  /**
   * The key title + ":" + msg (for example "Save:Disk full") stops the same message from stacking
   * while it is open. In the nested loop, a separate dialog with localized text is used because
   * the overlay stack is waiting; otherwise a message pane is shown, and OK removes the key, pops
   * the pane, then runs the handler.
   */
  public void showErrorDialog(String title, String msg, EventHandler handler) {
    if(!isSizeSufficient()) return;
    String key = title + ":" + msg; // unique key

    // Duplicate check
    synchronized (activeMessages) {
      if (activeMessages.contains(key)) return;
      activeMessages.add(key);
    }

    if (inNestedLoop) {
      UIUtil.showErrorDialog(this, getString(title), getString(msg), e->{
        synchronized(activeMessages) {
          activeMessages.remove(key);
        }
        if(handler != null) handler.handle(e);
      });
    } else {
      MessagePane mp = new MessagePane(MessagePane.Type.ERROR, title, msg, 450);
      mp.setOkAction(e->{
        activeMessages.remove(key);
        popOverlay();
        if(handler != null) handler.handle(e);
      });
      showPane(mp);
    }
 }

 public void showWarning(String title, String msg) {
   showWarningDialog(title, msg, null);
 }

 /**
  * The same duplicate guard and two paths as showErrorDialog, with the warning type.
  */
 public void showWarningDialog(String title, String msg, EventHandler handler) {
   if(!isSizeSufficient()) return;
   String key = title + ":" + msg; // unique key

   // Duplicate check
   synchronized (activeMessages) {
     if (activeMessages.contains(key)) return;
     activeMessages.add(key);
   }

   if (inNestedLoop) {
     UIUtil.showWarningDialog(this, getString(title), getString(msg), e->{
       synchronized(activeMessages) {
         activeMessages.remove(key);
       }
       if(handler != null) handler.handle(e);
     });
   } else {
     MessagePane mp = new MessagePane(MessagePane.Type.WARNING, title, msg, 450);
     mp.setOkAction(e->{
       synchronized(activeMessages) {
         activeMessages.remove(key);
       }
       popOverlay();
        if(handler != null) handler.handle(e);
     });
     showPane(mp);
   }
 }

 public void showInfo(String title, String msg) {
   showInfoDialog(title, msg, null);
 }

  /**
   * The same duplicate guard and two paths as showErrorDialog, with the info type.
   */
  public void showInfoDialog(String title, String msg, EventHandler handler) {
    if(!isSizeSufficient()) return;
    String key = title + ":" + msg; // unique key

    // Duplicate check
    synchronized (activeMessages) {
      if (activeMessages.contains(key)) return;
      activeMessages.add(key);
    }

    if (inNestedLoop) {
      UIUtil.showInfoDialog(this, getString(title), getString(msg), e->{
        synchronized(activeMessages) {
          activeMessages.remove(key);
        }
        if(handler != null) handler.handle(e);
      });
    } else {
      MessagePane mp = new MessagePane(MessagePane.Type.INFO, title, msg, 450);
      mp.setOkAction(e->{
        activeMessages.remove(key);
        popOverlay();
        if(handler != null) handler.handle(e);
      });
      showPane(mp);
    }
  }

  /**
   * No duplicate guard; both buttons pop the pane, but the handler runs only on Yes.
   */
  public void showConfirmDialog(String title, String msg, EventHandler handler) {
    if(!isSizeSufficient()) return;
    MessagePane mp = new MessagePane(MessagePane.Type.CONFIRM, title, msg, 450);
    mp.setYesText(getString("BTN_YES"));
    mp.setNoText(getString("BTN_NO"));
    mp.setYesAction(e->{
      popOverlay();
      if(handler != null) handler.handle(e);
    });
    mp.setNoAction(e->{
      popOverlay();
    });
    showPane(mp);
  }

  /**
   * Returns isYesPressed as it stands once runAndWait has run showModalIn on the FX thread.
   */
  public boolean askConfirm(String title, String msg) {
    if(!isSizeSufficient()) return false;
    MessagePane mp = new MessagePane(MessagePane.Type.CONFIRM, title, msg, 450);
    UIUtil.runAndWait(()->{
      mp.setYesText(getString("BTN_YES"));
      mp.setNoText(getString("BTN_NO"));
      mp.showModalIn(this);
    });
    return mp.isYesPressed();
  }

  /**
   * Unlike the dialog methods, this has no duplicate guard, and the title and message reach the
   * pane without going through getString.
   */
  public void showInfoPane(String title, String msg) {
    if(!isSizeSufficient()) return;
    MessagePane mp = new MessagePane(MessagePane.Type.INFO, title, msg, 450);
    UIUtil.runAndWait(()->{
      mp.showModalIn(this);
    });
  }

  public void showErrorPane(String title, String msg) {
    if(!isSizeSufficient()) return;
    MessagePane mp = new MessagePane(MessagePane.Type.ERROR, title, msg, 450);
    UIUtil.runAndWait(()->{
      mp.showModalIn(this);
    });
  }

  public Window getOwnerWindow() {
    return owner;
  }

  public GraphActionFactory getActionMap() {
    return actionMap;
  }

  protected void onCreated() {}

  /**
   * Only a ContextMenu or a Menu adds anything; any other parent, null included, is ignored.
   */
  public void addMenuAction(Object parent, Action ai) {
    List items = null;

    if(parent instanceof ContextMenu) {
      items = ((ContextMenu)parent).getItems();
    }
    else if(parent instanceof Menu) {
      items = ((Menu)parent).getItems();
    }
    if(items == null) return;
    addListAction(items, ai);
  }

  public void addContextMenuAction(ContextMenu parent, Action ai) {
    addListAction(parent.getItems(), ai);
  }

  public void addMenuItemAction(Menu parent, Action ai) {
    addListAction(parent.getItems(), ai);
  }

  /**
   * An action with no control is logged and skipped, and an action that is not allowed adds no
   * item.
   */
  public void addListAction(List items, Action ai) {
    ActionControl action = actionMap.getControl(ai);
    if(action == null) {
      CommonUtil.log.warning("MXStage::add() action not defined: " + ai);
      return;
    }
    if(ai.isAllowed())
      items.add(action.createMenuItem());
  }

  public void addMenuActions(Menu menu, Action... items) {
    for(Action item : items) {
      addMenuItemAction(menu, item);
    }
  }

  public void addListActions(List list, Action... items) {
    for(Action item : items) {
      addListAction(list, item);
    }
  }

  // recursive function finds deepest node visible at a point, null if none found 
  private static Node findTopNodeAt(Node n, Point2D p) {
    // Children are scanned from last to first because later children are drawn on top; the first
    // visible, mouse-receiving child that contains the point is searched next, and if there is
    // none the parent itself is the answer.
    Point2D local = n.screenToLocal(p);
    if(local == null || !n.contains(local)) return null;
    if(n instanceof Parent) {
      Node b = null;
      ObservableList kids = ((Parent)n).getChildrenUnmodifiable();
      for(int i=kids.size()-1;i>=0;i--) {
        Node t = (Node)kids.get(i);
        Point2D pp = t.screenToLocal(p);
        if(pp != null && t.isVisible() && !t.isMouseTransparent() && t.contains(pp)) {
          b=t;
          break;
        }
      }
      return b == null ? n : findTopNodeAt(b, p);
    }
    else return n;
  }

  public void setInputBlocked(boolean b) {
    inputBlocked = b;
  }

  public boolean isInputBlocked() { return inputBlocked; }

  public ObjectProperty iconProperty() { return iconProperty; }

  /**
   * Partner brands get the 16-pixel image file; otherwise the MW_ICON glyph is drawn at size 20 in
   * the blue from Colors.
   */
  public static Node createDefaultIcon() {
    if(AppSettings.isPartnerBrand())
      return new ImageView(ImageLoader.getImage(AppSettings.getImageBasePath() + "icon_16x16.png"));
    return Icon.MW_ICON.createNode(20, UIUtil.toFXColor(Colors.getMWBlue()));
  }
}
