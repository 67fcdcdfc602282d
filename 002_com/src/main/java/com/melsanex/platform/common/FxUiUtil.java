/*
 * Static JavaFX helpers for the trading desktop. They cover regex input restrictions on text
 * fields, message and confirm dialogs routed to a themed owner window or a plain Alert, and
 * conversion of plain text or simple HTML into nodes through a SAX parse. They also fill and
 * select expiration combos, configure price spinners, and save the window and desktop layout to
 * JSON. The chart-linking methods first resolve the linked charts, optionally ask the user to
 * confirm, then push an instrument or bar size to charts with a scene before charts without one.
 * The only shared state is the static error pseudo-class.
 */
package com.melsanex.platform.common;

import app.ui3.ChartLinkable;
import app.ui3.CursorDataWindow;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;
import app.ui3.ValidatedDialog;
import app.ui3.WindowFrame;

import app.ui.ChartContext;
import app.ui.ChartWindow;
import app.dom.DomPanel;
import app.depth.OrderBookPanel;
import app.obnovia.ObnoViaPanel;
import wizard.WizardDialog;

import com.melsanex.common.Globals;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.WarningMessagePane;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopConfig;
import com.melsanex.platform.ui.console.dock.ChartDock;
import com.melsanex.platform.ui.console.dock.ConsolePage;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.startup.SplashWindow;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FxUiUtil {
  /**
   * Shared by every field set up with showError; applyValidation's listener switches it on while
   * the trimmed text is empty.
   */
  static PseudoClass errorPseudoClass = PseudoClass.getPseudoClass("error");

  /**
   * Accepts empty text, digits and at most one dot, so partial input such as "12." or ".5"
   * survives each keystroke; a minus sign is rejected.
   */
  public static void restrictToDecimal(TextField field, boolean showError) {
    applyValidation(field, "\\d*\\.?\\d*", showError);
  }

  /**
   * Digits only; empty text matches, so the field can be cleared.
   */
  public static void restrictToInteger(TextField field, boolean showError) {
    applyValidation(field, "\\d*", showError);
  }
  
  /**
   * The whole text must be '#' followed by zero to six hex digits, so "#" alone is kept, while an
   * empty text does not match and the edit is reverted.
   */
  public static void restrictToHexColor(TextField field, boolean showError) {
    applyValidation(field, "^#([A-Fa-f0-9]{0}|[A-Fa-f0-9]{1}|[A-Fa-f0-9]{2}|[A-Fa-f0-9]{3}|[A-Fa-f0-9]{4}|[A-Fa-f0-9]{5}|[A-Fa-f0-9]{6})$", showError);
  }

  /**
   * Returns true only when the dialog reports that Yes was pressed; title and content are resource
   * keys translated through ChartUtil.getString before display.
   */
  public static boolean confirmDialog(Object parent, String title, String content) {
    title = ChartUtil.getString(title);
    content = ChartUtil.getString(content);
    WarningMessagePane dlg = new WarningMessagePane(title, content, false);
    // Owner choice: null uses the active themed stage or the Console; a Window must be a
    // ThemedStage for the cast; a Node without a scene falls back like null, otherwise its scene's
    // window must be a ThemedStage.
    ThemedStage window = parent == null ? getWindowFor(null) : (parent instanceof Window ? (ThemedStage)parent : (((Node)parent).getScene() == null ? getWindowFor(null) : (ThemedStage)((Node)parent).getScene().getWindow()));
    // Shows directly when already on the FX thread; otherwise the show is handed to
    // UIUtil.runOnFxThread.
    if (Platform.isFxApplicationThread())
      dlg.showModalIn(window);
    else
      UIUtil.runOnFxThread(() -> dlg.showModalIn(window));
    // The answer is read from the dialog after the show call returns.
    return dlg.isYesPressed();
  }

  /**
   * Each change is checked against the full text, so the pattern must accept every prefix a user
   * types on the way to a valid value.
   */
  static void applyValidation(TextField field, String regex, boolean showError) {
    // reject edits that do not match the pattern by restoring the previous text
    field.textProperty().addListener((javafx.beans.value.ChangeListener<String>) (observable, oldValue, newValue) -> {
      // A null text is treated as invalid and also reverted to the previous value.
      if (newValue == null || !newValue.matches(regex))
        field.setText(oldValue);
    });

    // The error styling is optional and only marks an empty field; the pattern listener above is
    // independent of it.
    if (showError) {
      // The "error" style class doubles as a marker that the focus and text listeners were already
      // added, so a second call does not add them again; the pattern listener above is still added
      // on each call.
      if (field.getStyleClass().contains("error"))
        return;
      field.getStyleClass().add("error");
      // Recomputed on both focus and text changes; for example, typing "  " turns the error
      // pseudo-class on, and typing "5" turns it off.
      InvalidationListener l = observable -> field.pseudoClassStateChanged(errorPseudoClass, Util.isEmpty(Util.trim(field.getText())));
      field.focusedProperty().addListener(l);
      field.textProperty().addListener(l);
      // Starts unflagged, so an empty new field only shows the error after a focus or text change.
      field.pseudoClassStateChanged(errorPseudoClass, false);
    }
  }

  /**
   * Returns null for a Node that is not in a shown ThemedStage or for any unrecognized type;
   * callers such as showWarningFor then fall back to a plain alert.
   */
  static ThemedStage getWindowFor(Object caller) {
    if (caller == null) {
      Stage stage = UIUtil.getActiveStage();
      // When no themed stage is active, the Console singleton is used as owner.
      return stage instanceof ThemedStage ? (ThemedStage)stage : Console.getInstance();
    }
    else if (caller instanceof Refreshable)
      return ((Refreshable)caller).getOwnerStage();
    else if (caller instanceof ThemedStage) 
      return (ThemedStage)caller;
    else if (caller instanceof Node) {
      Node node = (Node)caller;
      // A detached node or a scene not yet in a window has no owner.
      if (node.getScene() == null || node.getScene().getWindow() == null)
        return null;
      Window window = ((Node)caller).getScene().getWindow();
      return window instanceof ThemedStage ? (ThemedStage)window : null;
    }
    else
      return null;
  }
  
  /**
   * htmlStr must be non-null, since it is trimmed before the try block; blank input returns early
   * and leaves the parent's children unchanged.
   */
  public static void setHtmlContent(final Pane parent, String htmlStr) {
    String s = htmlStr.trim();
    try {
      if (Util.isEmpty(s)) return;
      // Plain text path: "A &amp; B & C" first collapses to "A & B & C", then every '&' becomes
      // "&amp;", so existing escapes are not doubled.
      if (s.length() > 0 && s.charAt(0) != '<') { // plain text, not HTML
        // need to account for existing &amp;
        s = Util.replace(s, "&amp;", "&");
        s = Util.replace(s, "&", "&amp;");
        // Each pass wraps one bare "http" run in an anchor; i then points past the inserted anchor
        // so its href is not matched again.
        for(int i = 0; s.indexOf("http", i) >= 0;) { // plain text url link
          int i1=s.indexOf("http", i);
          if (i1 > 0) {
            char c = s.charAt(i1-1);
            // A quote just before "http" means it already sits inside an attribute, so the search
            // skips one character past it.
            if (c == '"' || c == '\'') {
              i = i1+1;
              continue;
            }
          }
          String str = s;
          // s keeps only the text before the link; str holds the full text for the slicing below.
          s = str.substring(0,str.indexOf("http", i));
          int start = i1;
          i = i1;
          for(; i<str.length(); i++) {
            if (Character.isWhitespace(str.charAt(i))) {
              break;
            }
            i1 = i;
          }
          String link = str.substring(start, i1+1);
          s += "<a href=\"" + link + "\">" + link + "</a>";
          // Search resumes after the closing tag, and the remainder (" now" in the example) is
          // appended after it.
          i = s.length();
          s += str.substring(i1+1);
        }
        // Wrapping in one paragraph gives the SAX parser a single root element.
        s = "<p>"+s+"</p>";
      }
      else if (s.startsWith("<p>")) { // wrap bare paragraphs in an html root
        s = "<html>" + s + "</html>";
      }
      // External entities and external DTD loading are switched off; a parser that does not
      // recognize one of these features throws, which lands in the catch and shows the raw text.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(false);
      // no external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      XMLReader reader = factory.newSAXParser().getXMLReader();
      HtmlContentHandler handler = new HtmlContentHandler();
      reader.setContentHandler(handler);
      reader.parse(new InputSource(new StringReader(s)));

      // An empty block list keeps the parent's current children instead of clearing them.
      if (!Util.isEmpty(handler.blocks))
        parent.getChildren().setAll(handler.blocks);
    }
    catch(Exception e) {
      // Any parse failure logs both the input and the processed string, then shows the original
      // text unformatted in one Text node with the html-p style.
      System.err.println(htmlStr);
      System.err.println(s);
      Text t = new Text(htmlStr);
      t.getStyleClass().add("html-p");
      parent.getChildren().setAll(t);
    }
  }

  /**
   * Walks up from the event target to the enclosing TableCell; returns null outside a cell or a
   * cell without a column.
   */
  public static TableColumnInfo getColumnInfo(MouseEvent e) {
    TableCell cell = UIUtil.findAncestor((Object)e.getTarget(), TableCell.class);
    if (cell == null) return null;
    TableColumn col = cell.getTableColumn();
    if (col == null) return null;
    // Columns are expected to carry a TableColumnInfo or null as user data; any other type fails
    // the cast.
    return (TableColumnInfo)col.getUserData();
  }
  
  /**
   * Items are NameValuePairs of formatted label and raw millisecond value, optionally preceded by
   * the translated placeholder string.
   */
  public static void setExpirations(ComboBox combo, List<Long> expirations, boolean showEndDate, boolean showSelectDate) {
    List list = new ArrayList();
    if (showSelectDate) list.add(ChartUtil.getString("LBL_SELECT_EXPIRATION"));
    
    if (!Util.isEmpty(expirations)) {
      // Sorts the caller's list in place.
      Util.sort(expirations);
      for(Long exp : expirations) {
        if (exp == null) continue;
        // An expiration stays listed until one day after its timestamp; for example, an expiration
        // at midnight is still shown throughout that day.
        if (showEndDate || (exp + 24*60*60*1000) >= ServiceManager.getCurrentTime()) { // skip expired expirations unless end dates are shown
          list.add(new NameValuePair(ChartUtil.formatExpiration(exp, showEndDate), exp));
        }
      }
    }
    combo.getItems().setAll(list);
    // The placeholder is made the current value even when showSelectDate left it out of the items.
    combo.setValue(ChartUtil.getString("LBL_SELECT_EXPIRATION"));
    combo.getSelectionModel().select(ChartUtil.getString("LBL_SELECT_EXPIRATION"));
  }

  /**
   * Matches by rounded date instead of exact millis: end dates are compared with Util.roundMonth
   * after a 12-hour shift, other dates with Util.roundDay.
   */
  public static void selectExpiration(ComboBox combo, long date, boolean endDate) {
    long date_r;
    if (endDate) date_r = Util.roundMonth(date+12*60*60*1000);
    else date_r = Util.roundDay(date);
    NameValuePair found = null;
    // The placeholder string and any other non-NameValuePair item are skipped; the first match
    // wins.
    for(Object obj : combo.getItems()) {
      if (!(obj instanceof NameValuePair)) continue;
      NameValuePair nvp = (NameValuePair)obj;
      long date1 = Util.toLong(nvp.getValue());
      long date1_r;
      if (endDate) date1_r = Util.roundMonth(date1+12*60*60*1000);
      else date1_r = Util.roundDay(date1);
      if (date1_r == date_r) {
        found = nvp;
        break;
      }
    }
    // With no match the current selection stays as it was.
    if (found != null)
      combo.getSelectionModel().select(found);
  }

  /**
   * Empty text matches; whitespace and parentheses are allowed along with letters and digits.
   */
  public static void restrictToLabel(TextField field, boolean showError) {
    applyValidation(field, "[a-zA-Z0-9-_\\s()]*", showError);
  }

  /**
   * Letters, digits, hyphen and dot, in any order and count.
   */
  public static void restrictToDottedId(TextField field, boolean showError) {
    applyValidation(field, "[a-zA-Z0-9\\-\\.]*", showError);
  }

  /**
   * Letters and digits only; empty text matches.
   */
  public static void restrictToAlphanumeric(TextField field, boolean showError) {
    applyValidation(field, "^[a-zA-Z0-9]*$", showError);
  }

  /**
   * Allows at most one '@' and no whitespace, so partial addresses such as "a@" survive typing; an
   * '@' is not required.
   */
  public static void restrictToEmail(TextField field, boolean showError) {
    applyValidation(field, "[^\\s@]*@?[^\\s@]*", showError);
  }

  /**
   * The splash window never gets stylesheets.
   */
  public static void addStylesheet(Scene scene, String name) {
    if (scene.getWindow() instanceof SplashWindow) return; // skip the splash window
    // Default path is relative to the working directory; on macOS and Linux it is resolved under
    // the install directory instead.
    File file = new File("styles/" + name);
    if (Util.isMacOSX() || Util.isLinux()) {
      file = new File(new File(Workspace.getInstallDir(),"styles"), name);
    }
    String stylesheet = file.toURI().toString();
    // Comparing the URI string keeps repeated calls from adding the same sheet twice.
    if (!scene.getStylesheets().contains(stylesheet))
      scene.getStylesheets().add(stylesheet);
  }

  /**
   * Only WindowFrame stages that are neither closed nor destroyed; callers treat the result as a
   * List of WindowFrame.
   */
  public static List getDesktopWindows() {
    List list = new ArrayList();
    List<Stage> windows = UIUtil.getStages();
    for(Stage window : windows) {
      if (window instanceof WindowFrame) {
        WindowFrame mframe = (WindowFrame)window;
        if (!mframe.isClosed() && !mframe.isDestroyed())
          list.add(window);
      }
    }
    return list;
  }

  /**
   * Same filtering as getDesktopWindows but for every ThemedStage.
   */
  public static List<ThemedStage> getOpenWindows() {
    List list = new ArrayList();
    List<Stage> windows = UIUtil.getStages();
    for(Stage window : windows) {
      if (window instanceof ThemedStage) {
        ThemedStage mframe = (ThemedStage)window;
        if (!mframe.isClosed() && !mframe.isDestroyed())
          list.add(mframe);
      }
    }
    return list;
  }

  /**
   * Writes windows.json and desktops.json into the workspace's "windows" directory.
   */
  public static void saveDefaultLayout() {
    saveLayout(Workspace.findDir("windows"));
  }

  /**
   * The Console is always first in the saved window list.
   */
  public static void saveLayout(File dir) {
    List windows = Util.list(Console.getInstance());
    List<ThemedStage> dialogs = getOpenWindows();
    for(ThemedStage window : dialogs) {
      // Validated dialogs, wizards and console windows are left out, except that a
      // CursorDataWindow is kept even if it is one of those.
      if (window instanceof CursorDataWindow || !(window instanceof ValidatedDialog || window instanceof WizardDialog || window instanceof ConsoleWindow))
        windows.add(window);
    }
    File f = new File(dir, "windows.json");
    // Window state is serialized before the desktops below iconify their linked windows, so the
    // saved states are taken first.
    Util.compareAndWrite(f, new CommonUtilBridge().serialize(windows));

    List<ThemedStage> windows2 = getOpenWindows();
    for(ThemedStage window : windows2) {
      if (window instanceof Desktop2) {
        Desktop2 desktop = (Desktop2)window;
        desktop.iconifyLinked();
      }
    }

    // Desktop configurations are written separately, each through its own toJSON.
    List desktops = Util.list();
    for(DesktopConfig desktop : Desktop2.getDesktops())
      desktops.add(desktop.toJSON());

    f = new File(dir, "desktops.json");
    Util.compareAndWrite(f, new CommonUtilBridgeAlt().serialize(desktops));
  }

  /**
   * Returns true when the change should be blocked, meaning the user declined; disabled warnings,
   * an empty list or no graph with its symbol in use return false without asking.
   */
  public static boolean confirmDeactivate(List<CompositeGraph> graphs) {
    if (!AppConfig.getAlertSettings().isDeactivateWarning()) return false;
    if (Util.isEmpty(graphs)) return false;
    boolean symbolInUse = false;
    for(CompositeGraph graph : graphs) {
      if (graph.isSymbolInUse()) {
        symbolInUse = true;
        break;
      }
    }
    if (!symbolInUse) return false;
    // The active stage must be a ThemedStage for this cast.
    return !((ThemedStage)UIUtil.getActiveStage()).confirm("TITLE_ALERT_DEACTIVATE_WARNING", "MSG_ALERT_DEACTIVATE_WARNING");
  }

  /**
   * Returns true, after showing a message, when any graph has active strategies; callers treat
   * true as blocking.
   */
  public static boolean warnActiveStrategies(List<CompositeGraph> graphs) {
    if (Util.isEmpty(graphs)) return false;
    boolean symbolInUse = false;
    for(CompositeGraph graph : graphs) {
      if (graph.hasActiveStrategies()) {
        symbolInUse = true;
        break;
      }
    }
    if (!symbolInUse) return false;
    // The message goes to the first graph's parent window, whichever graph had the strategies.
    graphs.get(0).getParentWindow().showMessage("TITLE_ACTIVE_STRATEGIES", "MSG_ACTIVE_STRATEGIES");
    return true;
  }
  
  /**
   * Only ChartContext instances are checked; the active-strategy warning is only reached when the
   * deactivate confirmation did not already block.
   */
  static boolean needsDeactivateWarning(ChartLinkable charting) {
    if (!(charting instanceof ChartContext)) return false;
    ChartContext ctx = (ChartContext)charting;
    if (confirmDeactivate(ctx.getGraphs())) return true;
    if (warnActiveStrategies(ctx.getGraphs())) return true;
    return false;
  }

  /**
   * The themed window receives the keys as given, while the plain alert fallback translates them
   * here; showWarning and showError follow the same split.
   */
  public static void showInfo(String windowTitle, String message) {
    Stage window = UIUtil.getActiveStage();
    if (window instanceof ThemedStage) {
      ((ThemedStage)window).showInfoMessage(windowTitle, message);
    }
    else { 
      UIUtil.showInfoAlert(ChartUtil.getString(windowTitle), ChartUtil.getString(message));
    }
  }

  public static void showWarning(String windowTitle, String message) {
    Stage window = UIUtil.getActiveStage();
    if (window instanceof ThemedStage) {
      ((ThemedStage)window).showWarningMessage(windowTitle, message);
    }
    else {
      UIUtil.showWarningAlert(ChartUtil.getString(windowTitle), ChartUtil.getString(message));
    }
  }

  public static void showError(String windowTitle, String message) {
    Stage window = UIUtil.getActiveStage();
    if (window instanceof ThemedStage) {
      ((ThemedStage)window).showErrorMessage(windowTitle, message);
    }
    else {
      UIUtil.showErrorAlert(ChartUtil.getString(windowTitle), ChartUtil.getString(message));
    }
  }

  /**
   * A null parent shows nothing; title and content are translated before either path.
   */
  public static void showWarningFor(Object parent, String title, String content) {
    title = ChartUtil.getString(title);
    content = ChartUtil.getString(content);
    if (parent != null) {
      ThemedStage window = getWindowFor(parent);
      if (window != null) {
        window.showWarningMessage(title, content);
      }
      else {
        UIUtil.showWarningAlert(title, content);
      }
    }
  }

  /**
   * Like showWarningFor, but the fallback builds an Alert on the FX thread, using the title as
   * both window title and header.
   */
  public static void showInfoFor(Object parent, String title, String content) {
    title = ChartUtil.getString(title);
    content = ChartUtil.getString(content);
    if (parent != null) {
      ThemedStage window = getWindowFor(parent);
      if (window != null) {
        window.showInfoMessage(title, content);
      }
      else {
        final String t = title, c = content;
        UIUtil.runOnFxThread(() -> {
          Alert alert = new Alert(Alert.AlertType.INFORMATION);
          alert.setTitle(t);
          alert.setHeaderText(t);
          alert.setContentText(c);
          alert.showAndWait();
        });
      }
    }
  }
  
  /**
   * Keys are passed untranslated to the themed window; only the Alert fallback translates them.
   */
  public static void showErrorFor(Object parent, String title, String content) {
    if (parent != null) {
      ThemedStage window = getWindowFor(parent);
      if (window != null) {
        window.showErrorMessage(title, content);
      }
      else {
        UIUtil.runOnFxThread(() -> {
          Alert alert = new Alert(Alert.AlertType.ERROR);
          alert.setTitle(ChartUtil.getString(title));
          alert.setHeaderText(ChartUtil.getString(title));
          alert.setContentText(ChartUtil.getString(content));
          alert.showAndWait();
        });
      }
    }
  }

  /**
   * The spinner must use a DoubleSpinnerValueFactory; a null spinner or symbol leaves it
   * untouched.
   */
  public static void configureTickerSpinner(Spinner spinner, Ticker symbol) {
    if (spinner == null || symbol == null) return;
    SpinnerValueFactory.DoubleSpinnerValueFactory factory = (SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory();
    MWInstrument instrument = symbol.getInstrument();
    factory.setConverter(new InstrumentStringConverter(instrument));
    factory.setAmountToStepBy(symbol.getTickSize());
    // Range is ±99,999,999, and each arrow step moves by the symbol's tick size.
    double max = 9.9999999E07;
    factory.setMax(max);
    factory.setMin(-max);
  }

  /**
   * Same as configureTickerSpinner, but the step is the instrument's minimum tick and a different
   * converter is used.
   */
  public static void configureInstrumentSpinner(Spinner spinner, MWInstrument instrument) {
    if (spinner == null || instrument == null) return;
    SpinnerValueFactory.DoubleSpinnerValueFactory factory = (SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory();
    factory.setConverter(new InstrumentStringConverterCopy(instrument));
    factory.setAmountToStepBy(instrument.getMinTick());
    double max = 9.9999999E07;
    factory.setMax(max);
    factory.setMin(-max);
  }

  /**
   * A null stratId or an unknown template still refreshes every chart instance; only the study
   * sync is skipped.
   */
  public static void applySettingsToCharts(Long stratId, Long qsId) {
    ChartTemplate s = null;
    if (stratId != null) s = ChartTemplateManager.findTemplateById(stratId);
    List<CompositeGraph> instances = CompositeGraph.getInstances();
    for(CompositeGraph graph : instances) {
      if (s != null)
        s.syncStudies(graph);
      graph.refresh(true);
    }
  }

  /**
   * With instrument linking, the change fans out to every linked chart; otherwise only this chart
   * is set, and only when it holds a different instance.
   */
  public static void linkInstrument(ChartLinkable charting, MWInstrument instrument) {
    if (charting == null || instrument == null) return;
    ChartLink link = charting.getChartLink();
    if (link != null && link.isLinkInstrument()) {
      linkInstrumentToCharts(link, instrument, charting.getDock());
    }
    else {
      if (charting.getInstrument() == instrument) return;
      charting.setInstrument(instrument);
    }
  }

  /**
   * Either every chart changes or none: one linked chart that would change and needs a warning
   * stops the whole operation before anything is set.
   */
  public static void linkInstrumentToCharts(ChartLink link, MWInstrument instrument, Page currentDock) {
    if (link == null || instrument == null) return;
    // ALL links the charts of the current dock; any other mode links every chart in the same link
    // group.
    List<ChartLinkable> linked = link == ChartLink.ALL ? ChartLinkable.findLinkedInDock(currentDock) : ChartLinkable.findByChartLink(link);
    if (Util.isEmpty(linked)) return;
    for(ChartLinkable charting : linked) {
      if (charting.getInstrument() != instrument && needsDeactivateWarning(charting)) {
        return;
      }
    }
    final List<ChartLinkable> opened = new ArrayList();
    final List<ChartLinkable> closed = new ArrayList();
    for(ChartLinkable charting : linked) {
      // Only Nodes without a scene count as closed; non-Node linkables are treated as shown and
      // updated first.
      if (charting instanceof Node && ((Node)charting).getScene() == null) closed.add(charting);
      else opened.add(charting);
    }
    // A ConsolePage flag acts as a lock, so a second request while one is pending on that page is
    // dropped.
    final ConsolePage consoleDock = (currentDock != null && currentDock instanceof ConsolePage) ? (ConsolePage)currentDock : null;
    if (consoleDock != null) { // lock the Dock
      if (consoleDock.isFlag()) return;
      consoleDock.setFlag(true);
    }
    // The finally block clears the lock even if a setInstrument call throws.
    UIUtil.runLater(() -> {
      try {
        for(ChartLinkable rc : opened)
          rc.setInstrument(instrument);
        for(ChartLinkable rc : closed)
          rc.setInstrument(instrument);
      }
      finally {
        if (consoleDock != null) consoleDock.setFlag(false);
      }
    });
  }

  /**
   * Locked bar sizes and null sizes are ignored; forceOverride only bypasses the same-size check
   * here.
   */
  public static void setChartBarSize(CompositeGraph graph, BarSize size, boolean forceOverride) {
    if (size == null || graph.isBarSizeLocked()) return;
    if (!forceOverride && graph.getSeries().getBarSize() == size) return;
    ChartLink linkMode = graph.getChartContext() == null ? null : graph.getChartContext().getChartLink();
    if (linkMode != null && linkMode.isLinkBarSize()) {
      Page currentDock = graph.getChartContext().getDock();
      // Every linked chart must be a Node for the scene check below.
      List<ChartLinkable> linked = linkMode == ChartLink.ALL ? ChartLinkable.findLinkedInDock(currentDock) : ChartLinkable.findByChartLink(linkMode);
      if (Util.isEmpty(linked)) return;
      List<ChartLinkable> opened = new ArrayList();
      List<ChartLinkable> closed = new ArrayList();
      for(ChartLinkable charting : linked) {
        if (((Node)charting).getScene() == null) closed.add(charting);
        else opened.add(charting);
      }
      // charts that are shown are updated before the ones without a scene
      Globals.execute(() -> {
        List<Callable<Void>> tasks = new ArrayList();
        for(ChartLinkable rc : opened) {
          tasks.add(() -> {
            rc.setBarSize(size);
            return null;
          });
        }
        // Shown charts run as one batch before charts without a scene.
        ChartUtil.invokeAll(tasks, 2);
        
        // When there are no closed charts, the background task ends after the first batch.
        if (Util.isEmpty(closed)) return;
        tasks.clear();
        for(ChartLinkable rc : closed) {
          tasks.add(() -> {
            rc.setBarSize(size);
            return null;
          });
        }
        ChartUtil.invokeAll(tasks, 2);
      });
    }
    else {
      // Unlinked charts change only their own series.
      graph.getSeries().setBarSize(size);
    }
  }

  /**
   * Charts with no instrument or already destroyed are skipped; equality goes through
   * Util.compare.
   */
  public static List getChartsForInstrument(MWInstrument instrument) {
    List list = new ArrayList();
    List<WindowFrame> windows = getDesktopWindows();
    for(WindowFrame window : windows) {
      List<ChartContext> charts = window.getCharts();
      for(ChartContext graph : charts) {
        if (graph.getInstrument() == null || graph.isDestroyed()) continue;
        if (!Util.compare(graph.getInstrument(), instrument)) continue;
        list.add(graph);
      }
      
    }
    return list;
  }

  /**
   * A null instrument returns every live panel in the open desktop windows; the next two methods
   * filter the same way.
   */
  public static List getWidgetsForInstrument(MWInstrument instrument) {
    List list = new ArrayList();
    List<WindowFrame> windows = getDesktopWindows();
    for(WindowFrame window : windows) {
      List<DomPanel> widgets = window.getSecondaryPanels();
      for(DomPanel widget : widgets) {
        if (widget.isDestroyed()) continue;
        if (instrument != null && !Util.compare(widget.getInstrument(), instrument)) continue;
        list.add(widget);
      }
      
    }
    return list;
  }

  public static List getSignalsForInstrument(MWInstrument instrument) {
    List list = new ArrayList();
    List<WindowFrame> windows = getDesktopWindows();
    for(WindowFrame window : windows) {
      List<OrderBookPanel> widgets = window.getAddOns();
      for(OrderBookPanel widget : widgets) {
        if (widget.isDestroyed()) continue;
        if (instrument != null && !Util.compare(widget.getInstrument(), instrument)) continue;
        list.add(widget);
      }
      
    }
    return list;
  }

  public static List getIndicatorsForInstrument(MWInstrument instrument) {
    List list = new ArrayList();
    List<WindowFrame> windows = getDesktopWindows();
    for(WindowFrame window : windows) {
      List<ObnoViaPanel> widgets = window.getTools();
      for(ObnoViaPanel widget : widgets) {
        if (widget.isDestroyed()) continue;
        if (instrument != null && !Util.compare(widget.getInstrument(), instrument)) continue;
        list.add(widget);
      }
      
    }
    return list;
  }

  /**
   * No destroyed or instrument filter here, unlike the methods above.
   */
  public static List getAllCharts() {
    final List list = new ArrayList();
    List<WindowFrame> frames = getDesktopWindows();
    for(WindowFrame frame : frames) {
      list.addAll(frame.getCharts());
    }
    return list;
  }

  /**
   * Result order puts charts in active docks on the current page, and ChartWindow charts, ahead of
   * the rest.
   */
  public static List getLinkedCharts2(ChartLink link, WindowFrame window) {
    final List list = new ArrayList();
    final List list2 = new ArrayList();
    
    try {
      if (link == ChartLink.ALL) {
        if (window instanceof ConsoleWindow) {
          ConsoleWindow console = (ConsoleWindow)window;
          List<DockItem> items = console.getDockPane().getCurrentPage().getItems();
          for(DockItem item : items) {
            if (!(item instanceof ChartDock)) continue;
            ChartDock dock = (ChartDock)item;
            // Contents of active docks go to the front list, inactive ones to the back.
            if (dock.isActive()) list2.add(dock.getContent());
            else list.add(dock.getContent());
          }
          list.addAll(0, list2);
          return list;
        }
        else
          Util.log.warning("MWUtil::getLinkedCharts() LINK_ALL and parent is not DockableMFrame!");
      }
      
      // Also reached when ALL was requested without a console window, in which case it matches
      // charts whose link is ALL.
      List<WindowFrame> windows = getDesktopWindows();
      for(WindowFrame w : windows) {
        if (w instanceof ConsoleWindow) {
          ConsoleWindow frame = (ConsoleWindow)w;
          if (frame.isClosed()) continue;
          Page currentDock = frame.getDockPane().getCurrentPage();
          List<ChartContext> charts = frame.getCharts();
          for(ChartContext graph : charts) {
            if (graph == null || graph.getChartLink() != link) continue;
            ChartDock dock = graph.getChartDock();
            if (dock.isActive() && currentDock.getItems().contains(dock)) list2.add(graph);
            else list.add(graph);
          }
        }
        else if (w instanceof ChartWindow) {
          ChartWindow chart = (ChartWindow)w;
          if (chart.isClosed()) continue;
          ChartContext graph = chart.getChart();
          if (graph == null || graph.getChartLink() != link) continue;
          list2.add(graph);
        }
      }
    }
    catch(Exception e) {
      // A failure is printed and the charts collected so far are still returned in priority order.
      e.printStackTrace();
    }
    list.addAll(0, list2);
    return list;
  }
  
  /**
   * Unlike getLinkedCharts2, results are not reordered, and any ChartLinkable dock content counts,
   * not only chart docks.
   */
  public static List getLinkedChartsForWindow(ChartLink link, WindowFrame window) {
    final List list = new ArrayList();
    
    try {
      if (link == ChartLink.ALL) {
        if (window instanceof ConsoleWindow) {
          ConsoleWindow console = (ConsoleWindow)window;
          List<DockItem> items = console.getDockPane().getCurrentPage().getItems();
          for(DockItem item : items) {
            if(item.getContent() instanceof ChartLinkable) {
              list.add((ChartLinkable)item.getContent());
            }
          }
          return list;
        }
        else
          Util.log.warning("MWUtil::getLinkedCharts() LINK_ALL and parent is not DockableMFrame!");
      }

      // Closed windows are skipped; every component whose link equals the requested mode is
      // included.
      List<WindowFrame> windows = getDesktopWindows();
      for(WindowFrame w : windows) {
        if (w.isClosed()) continue;
        List<ChartLinkable> charts = w.getAllComponents();
        for(ChartLinkable graph : charts) {
          if (graph == null || graph.getChartLink() != link) continue;
          list.add(graph);
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return list;
  }
}
