/*
 * Static JavaFX helpers for the trading console: they restrict text-field input, pick a parent
 * window for dialogs, build rich content from plain or HTML text, and fill and select expiration
 * combo boxes. They also save the window and desktop layout to JSON files. Instrument and bar-size
 * changes are pushed across linked charts, after a check for alerts or active strategies on
 * account panels that can stop the change. Several chart-lookup methods build on getOpenDesktops,
 * which lists the open ChartWindow stages that are neither closed nor destroyed.
 */
package com.melsanex.platform.common;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.HideWarningPane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleStage;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopConfig;
import com.melsanex.platform.ui.console.dock.ConsoleDockable;
import com.melsanex.platform.ui.console.dock.DockPanelItem;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.startup.StartupStage;
import app.ui3.ChartLinkable;
import com.melsanex.platform.ui.util.ChartWindow;
import app.ui3.CursorDataWindow;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;

import app.replay.AccountPanel;
import chart.ReplayPanel;
import app.depth.OrderBookPanel;
import app.obnovia.ObnoViaPanel;
import app.dom.DomPanel;
import tools.ToolWindow;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory.DoubleSpinnerValueFactory;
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

public class PlatformUiUtil {
  /**
   * Pseudo-class toggled by applyInputPattern when highlighting is on; it is set while a field's
   * trimmed text is empty.
   */
  static PseudoClass errorPseudoClass = PseudoClass.getPseudoClass("error");

  public static void restrictToDecimal(TextField field, boolean highlightInvalid) {
    applyInputPattern(field, "\\d*\\.?\\d*", highlightInvalid);
  }
  public static void restrictToInteger(TextField field, boolean highlightInvalid) {
    applyInputPattern(field, "\\d*", highlightInvalid);
  }
  public static void restrictToHexColor(TextField field, boolean highlightInvalid) {
    // Accepts "#" followed by zero to eight hex digits, so partial colors pass while the user is
    // still typing; "#" alone matches the zero-digit branch.
    applyInputPattern(field, "^#([A-Fa-f0-9]{0}|[A-Fa-f0-9]{1}|[A-Fa-f0-9]{2}|[A-Fa-f0-9]{3}|[A-Fa-f0-9]{4}|[A-Fa-f0-9]{5}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{7}|[A-Fa-f0-9]{8})$", highlightInvalid);
  }
  
  /**
   * Returns whether the pane's hide-warning option was selected once the warning has been shown.
   * Title and message are resolved through TimeFormat.getString first.
   */
  public static boolean showConfirm(Object requestor, String title, String message) {
    title = TimeFormat.getString(title);
    message = TimeFormat.getString(message);
    HideWarningPane warning = new HideWarningPane(title, message, false);

    ThemedStage dialogWindow = null;
    // A requestor that is neither null nor a Window is cast to Node. A Node not yet in a scene
    // falls back to the active window, as a null requestor does.
    if(requestor == null) dialogWindow = findDialogWindow(null);
    else if(requestor instanceof Window) dialogWindow = (ThemedStage)requestor;
    else {
      Node node = (Node)requestor;
      if(node.getScene() == null) dialogWindow = findDialogWindow(null);
      else {
        dialogWindow = (ThemedStage)(((Node) requestor).getScene().getWindow());
      }
    }
    final ThemedStage dialogWindow0 = dialogWindow;
    // Shows directly on the FX thread; from any other thread runAndWait is used, so the return
    // value is read only after showOver has run.
    if(Platform.isFxApplicationThread()) warning.showOver(dialogWindow0);
    else UIUtil.runAndWait(() -> warning.showOver(dialogWindow0));
    return warning.isHideWarningSelected();
  }

  static void applyInputPattern(TextField field, String pattern, boolean highlightInvalid) {
    // Rejects any edit whose full new text fails the pattern by restoring the previous text. The
    // check is on the whole string, so the patterns must accept every prefix the user types on the
    // way to a valid value. Null text is also rejected.
    field.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
      if (newValue == null || !newValue.matches(pattern))
        field.setText(oldValue);
    });
    if (highlightInvalid) {
      // The style class marks a field that already has the highlight listeners, so repeated calls
      // do not stack them; the pattern listener above is still added on every call.
      if (field.getStyleClass().contains("error"))
        return;
      field.getStyleClass().add("error");
      InvalidationListener listener = (observable) -> {
        // Sets the error state when the trimmed text is empty. It is re-evaluated on every focus
        // change and text change, and starts cleared.
        field.pseudoClassStateChanged(errorPseudoClass, CommonUtil.isEmpty(CommonUtil.trim(field.getText())));
      };
      field.focusedProperty().addListener(listener);
      field.textProperty().addListener(listener);
      field.pseudoClassStateChanged(errorPseudoClass, false);
    }
  }
  
  /**
   * Resolution order: null gives the active stage if it is themed, otherwise the Console instance.
   * A Refreshable gives its own window, and a ThemedStage gives itself. A Node gives its scene's
   * window only if that window is themed. Anything else, or a Node without a scene or window,
   * gives null.
   */
  static ThemedStage findDialogWindow(Object parent) {
    if(parent == null) {
      Stage parentStage = UIUtil.getActiveStage();
      if(parentStage instanceof ThemedStage) return (ThemedStage)parentStage;
      else return Console.getInstance();
    }
    else if(parent instanceof Refreshable) {
      return ((Refreshable)parent).getWindow();
    }
    else if(parent instanceof ThemedStage) return (ThemedStage)parent;
    else if(parent instanceof Node) {
      Node node = (Node)parent;
      if(node.getScene() == null || node.getScene().getWindow() == null) return null;
      else {
        Window wind = ((Node)parent).getScene().getWindow();
        if(wind instanceof ThemedStage) return (ThemedStage)wind;
        else return null;
      }      
    }
    else return null;    
  }

  
  public static void setHtmlContent(Pane panel, String content0) {
    // content0 must not be null; trim runs before the try, so a null would escape the fallback
    // below. Empty or blank input returns and leaves the panel unchanged.
    String content = content0.trim();
    try {
      if(CommonUtil.isEmpty(content)) {
        return;
      }

      // Text not starting with '<' is treated as plain text: ampersands are normalised, bare URLs
      // become links and the result is wrapped in a paragraph.
      if(content.length() > 0 && content.charAt(0) != '<') {
        // if the input includes both encoded and unencoded ampersands,
        // decode first and then encode so that no ampersand is encoded twice
        content = CommonUtil.replace(content, "&amp;", "&");  // decode
        content = CommonUtil.replace(content, "&", "&amp;");  // re-encode 
        
        int p = 0;
        while(content.indexOf("http", p) >= 0) {
          int start = content.indexOf("http", p);
          // An "http" directly after a quote is left alone, and the search resumes one character
          // later.
          if(start > 0){ // check to see if this URL is quoted
            char prev = content.charAt(start-1);
            if(prev == '"' || prev == '\''){
              p = start + 1;
              continue;
            }
          }
          String pseudoOutput = content;
          content = pseudoOutput.substring(0, start);
          int end = start;
          // end ends up at the last non-whitespace character of the URL; it never stays at start
          // because the 'h' at start is not whitespace.
          for(int i = start; i < pseudoOutput.length() && !Character.isWhitespace(pseudoOutput.charAt(i)); i++) {
            end = i;
          }
          String url = pseudoOutput.substring(start, end  +1);
          content = content + "<a href=\"" + url +"\">" + url + "</a>";
          p = content.length();
          content += pseudoOutput.substring(end + 1);
        }
        content = "<p>" + content + "</p>";
      }else if(content.startsWith("<p>")){
        // Wrapping gives a fragment of several paragraphs a single root element, which the XML
        // parser requires. Input starting with any other tag is parsed as is.
        content = "<html>" + content + "</html>";
      }
    
      // A plain SAX parser is used, so the markup must be well-formed XML. The features below stop
      // it from fetching external entities or DTDs.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(false);
      // never load external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      XMLReader reader = factory.newSAXParser().getXMLReader();
      
      // Set the custom ContentHandler
      HtmlContentHandler contentHandler = new HtmlContentHandler();
      reader.setContentHandler(contentHandler);

      reader.parse(new InputSource(new StringReader(content)));
      // The panel's children are replaced only if the handler produced nodes; a document that
      // yields none leaves the panel as it was.
      if (!CommonUtil.isNullOrEmpty((Collection)contentHandler.nodes)){
        panel.getChildren().setAll(contentHandler.nodes);
      }
    }catch(Exception e){
      // Any parse or setup failure logs both the raw and the transformed text. The panel then
      // shows the raw input unformatted as a single Text.
      System.err.println(content0);
      System.err.println(content);
      Text txt = new Text(content0);
      txt.getStyleClass().add("html-p");
      panel.getChildren().setAll(txt);
    }
  }
  
  public static TableColumnInfo getTableColumnInfo(MouseEvent evt) {
    // Walks up from the event target to the enclosing table cell. It returns the column's user
    // data, which this code expects to be a TableColumnInfo, or null when there is no cell or
    // column.
    TableCell cell = (TableCell)UIUtil.findParent(evt.getTarget(), TableCell.class);
    if(cell == null) return null;
    TableColumn col = cell.getTableColumn();
    if(col == null) return null;
    return (TableColumnInfo)col.getUserData();    
  }
  
  public static void populateExpirations(ComboBox box, List expirations, boolean max, boolean promptText) {
    List items = new ArrayList();
    // The prompt label, when requested, is a plain String placed before the ChoiceItems;
    // selectExpiration skips it.
    if(promptText) items.add(TimeFormat.getString("LBL_SELECT_EXPIRATION"));
    if(!CommonUtil.isNullOrEmpty(expirations)) {
      CommonUtil.sort(expirations);
      for(Object val : expirations) {        
        if(val == null) continue;
        Long exp = (Long)val;
        // Unless max is set, expirations more than one day (86,400,000 ms) before the current
        // service time are dropped. Example: an expiration at 10:00 yesterday with now at 09:00
        // today gives 10:00 today, which is not earlier than now, so it is kept.
        if(!max && exp + 86400000L < ServiceManager.getCurrentTime()) continue;
        items.add(new ChoiceItem(TimeFormat.formatExpiration(exp, max), exp));        
      }
    }
    box.getItems().setAll(items);
    // The prompt label is set as the value even when promptText is false and it is not among the
    // items.
    box.setValue(TimeFormat.getString("LBL_SELECT_EXPIRATION"));
    box.getSelectionModel().select(TimeFormat.getString("LBL_SELECT_EXPIRATION"));
  }
  
  public static void selectExpiration(ComboBox box, long time, boolean exch) {
    ChoiceItem sel = null;
    // Exchange mode shifts the time by 12 hours (43,200,000 ms) before taking the UTC day.
    // Otherwise CommonUtil.getDay is used. Each item value gets the same treatment, so both sides
    // are compared as day keys.
    long ref = exch ? CommonUtil.getUtcDay(time + 12 * 60 * 60 * 1000) : CommonUtil.getDay(time);
    for(Object obj : box.getItems()) {
      if(!(obj instanceof ChoiceItem)) continue;
      ChoiceItem item = (ChoiceItem)obj;
      long ref2 = CommonUtil.toLong(item.getValue());
      long ref3 = exch ? CommonUtil.getUtcDay(ref2 + 12 * 60 * 60 * 1000) : CommonUtil.getDay(ref2);
      // The first item whose day key matches wins. With no match the current selection is left
      // untouched.
      if(ref3 == ref) {
        sel = item;
        break;
      }
    }
    if(sel != null) box.getSelectionModel().select(sel);    
  }
  
  public static void restrictToNameChars(TextField field, boolean highlightInvalid) {
    applyInputPattern(field, "[a-zA-Z0-9-_\\s()]*", highlightInvalid);
  }

  public static void restrictToHostChars(TextField field, boolean highlightInvalid) {
    applyInputPattern(field, "[a-zA-Z0-9\\-\\.]*", highlightInvalid);
  }

  public static void restrictToAlphanumeric(TextField field, boolean highlightInvalid) {
    applyInputPattern(field, "^[a-zA-Z0-9]*$", highlightInvalid);
  }

  public static void restrictToEmail(TextField field, boolean highlightInvalid) {
    // Allows at most one '@' and no whitespace anywhere, so every prefix of an address is accepted
    // while typing.
    applyInputPattern(field, "[^\\s@]*@?[^\\s@]*", highlightInvalid);
  }

  public static void applyStylesheet(Scene scene, String stylesheet) {
    // Scenes of the startup stage never get stylesheets from here.
    if(scene.getWindow() instanceof StartupStage) return;
    File f = new File("styles/" + stylesheet);
    // Running from source resolves "styles/" against the working directory; installed or packaged
    // builds use the install directory's styles folder.
    if(CommonUtil.isInstalled() || CommonUtil.isPackaged()) f = new File(new File(Workspace.getInstallDir(), "styles"), stylesheet);
    String url = f.toURI().toString();
    // The URI is added only once, so calling again for the same scene and sheet has no effect.
    if(!scene.getStylesheets().contains(url))
      scene.getStylesheets().add(url);
  }
  
  public static List getOpenDesktops() {
    List open = new ArrayList();
    for(Stage win : (List<Stage>)UIUtil.getStages()) {
      if(!(win instanceof ChartWindow)) continue;
      ChartWindow doc = (ChartWindow)win;
      if(doc.isClosed() || doc.isDestroyed()) continue;
      open.add(doc);
    }
    return open;
  }  
  
  public static List getOpenWindows() {
    List open = new ArrayList();
    for(Stage obj : (List<Stage>)UIUtil.getStages()) {
      if(!(obj instanceof ThemedStage)) continue;
      ThemedStage win = (ThemedStage)obj;
      if(win.isClosed() || win.isDestroyed()) continue;
      open.add(win);
    }
    return open;
  }
  
  public static void saveWindowLayout() {
    saveLayout(Workspace.findDir("windows"));
  }
  
  public static void saveLayout(File dir) {
    // The Console instance is always first in windows.json. Open form dialogs, tool windows and
    // console stages are left out, except those that are also CursorDataWindows, which are always
    // written.
    List<JsonSerializable> wins = CommonUtil.toList(Console.getInstance());
    for(ThemedStage win : (List<ThemedStage>)getOpenWindows()) {
      if(!(win instanceof CursorDataWindow) && (win instanceof FormDialog || win instanceof ToolWindow || win instanceof ConsoleStage)) continue;
      wins.add(win);
    }
    File file = new File(dir, "windows.json");    
    CommonUtil.writeFile(file, new JsonWriter().toJson(wins));
    
    // Linked windows of every open Desktop2 are iconified after windows.json is written and before
    // the desktop configs are collected for desktops.json.
    for(ThemedStage win : (List<ThemedStage>)getOpenWindows()) {
      if(!(win instanceof Desktop2)) continue;
      ((Desktop2)win).iconifyLinked();
    }
    List desktops = CommonUtil.toList(new String[0]);
    for(DesktopConfig state : (List<DesktopConfig>)Desktop2.getDesktops()) {
      desktops.add(state.toJSON());
    }
    
    file = new File(dir, "desktops.json");    
    CommonUtil.writeFile(file, new DoubleInfo().toJson(desktops));    
  }

  /**
   * Returns true when the caller should abandon the change. That happens only if the deactivate
   * warning is enabled, at least one graph has alerts, and the user declines the confirmation
   * shown on the active stage. Null or empty input returns false.
   */
  public static boolean confirmDeactivate(List<CompositeGraph> cgs) {
    if(!PlatformSettings.getAlertSettings().isDeactivateWarning()) return false;
    if(CommonUtil.isNullOrEmpty(cgs)) return false;
    boolean hasAlerts = false;
    for(CompositeGraph cg : cgs) { // accept if we find 1
      if(cg.hasAlerts()) {
        hasAlerts = true;
        break;
      }
    }
    if(!hasAlerts) return false;
    ThemedStage window = (ThemedStage)UIUtil.getActiveStage();
    return !window.askConfirm("TITLE_ALERT_DEACTIVATE_WARNING", "MSG_ALERT_DEACTIVATE_WARNING");
  }

  /**
   * Returns true, after posting a message through the first graph's message host, if any graph has
   * active strategies. It does not ask the user anything.
   */
  public static boolean notifyActiveStrategies(List<CompositeGraph> cgs) {
    if(CommonUtil.isNullOrEmpty(cgs)) return false;
    boolean hasAlgos = false;
    for(CompositeGraph cg : cgs) { // sufficient if we find 1
      if(cg.hasActiveStrategies()) {
        hasAlgos = true;
        break;
      }
    }
    if(!hasAlgos) return false;
    cgs.get(0).getMessageHost().showMessage("TITLE_ACTIVE_STRATEGIES", "MSG_ACTIVE_STRATEGIES");
    return true;
  }
  
  /**
   * Only account panels can block a change. The alert confirmation is checked before the
   * active-strategy notice, and the notice is skipped once the user has declined.
   */
  static boolean hasStrategyWarning(ChartLinkable linkable) {
    if(!(linkable instanceof AccountPanel)) return false;
    AccountPanel ap = (AccountPanel)linkable;
    
    if(confirmDeactivate(ap.getGraphs())) return true;
    if(notifyActiveStrategies(ap.getGraphs())) return true;
    
    return false;
  }
  public static void showMessage(String title, String message) {
    javafx.stage.Stage win = UIUtil.getActiveStage();
    // A themed active stage receives the raw title and message. Only the fallback dialog resolves
    // them through TimeFormat.getString first.
    if(win instanceof ThemedStage) {
      ((ThemedStage)win).showInfo(title, message);
    }
    else {
      UIUtil.showInfo(TimeFormat.getString(title), TimeFormat.getString(message));
    }
  }

  public static void showAlert(String title, String message) {
    javafx.stage.Stage win = UIUtil.getActiveStage();
    if(win instanceof ThemedStage) {
      ((ThemedStage)win).showWarning(title, message);
    }
    else {
      UIUtil.showWarning(TimeFormat.getString(title), TimeFormat.getString(message));
    }
  }

  public static void showError(String title, String message) {
    javafx.stage.Stage win = UIUtil.getActiveStage();
    if(win instanceof ThemedStage) {
      ((ThemedStage)win).showError(title, message);
    }
    else {
      UIUtil.showError(TimeFormat.getString(title), TimeFormat.getString(message));
    }
  }

  public static void showInfoFor(Object parent, String title, String message) {
    title = TimeFormat.getString(title);
    message = TimeFormat.getString(message);
    // A null parent shows nothing. Otherwise the window comes from findDialogWindow, and UIUtil is
    // used when that yields null.
    if(parent == null) { // Don't show dialogs with no parent
    }
    else {
      ThemedStage stage = findDialogWindow(parent);
      if(stage != null) {
        stage.showWarning(title, message);
      }
      else {
        UIUtil.showWarning(title, message);
      }
    }
  }

  public static void showWarningFor(Object parent, String title, String message) {
    String title2 = TimeFormat.getString(title);
    String message2 = TimeFormat.getString(message);
    if(parent == null) { // Don't show dialogs with no parent
    }
    else {
      // When no themed window is found, a standard JavaFX information Alert is built and shown
      // inside runAndWait, with the title used both as the window title and as the header.
      ThemedStage stage = findDialogWindow(parent);
      if(stage != null) {
        stage.showInfo(title2, message2);
      }
      else {
        UIUtil.runAndWait(() -> {
          Alert alert = new Alert(AlertType.INFORMATION);
          alert.setTitle(title2);
          alert.setHeaderText(title2);
          alert.setContentText(message2);
          alert.showAndWait();
        });
      }
    }
  }
  
  public static void showErrorFor(Object parent, String title, String message) {
    if(parent == null) { // Don't show dialogs with no parent
    }
    else {
      // Raw keys go to the themed stage; the fallback Alert resolves them through
      // TimeFormat.getString itself.
      ThemedStage stage = findDialogWindow(parent);
      if(stage != null) {
        stage.showError(title, message);
      }
      else {
        UIUtil.runAndWait(() -> {
          Alert alert = new Alert(AlertType.ERROR);
          alert.setTitle(TimeFormat.getString(title));
          alert.setHeaderText(TimeFormat.getString(title));
          alert.setContentText(TimeFormat.getString(message));
          alert.showAndWait();
        });
      }
    }
  }
  
  public static void configureTickerSpinner(Spinner spinner, Ticker ticker) {
    if(spinner == null || ticker == null) return;
    // The spinner must already use a DoubleSpinnerValueFactory, since the cast fails otherwise.
    // Values are formatted by the ticker's instrument, step by the tick size and range over plus
    // and minus 99,999,999.
    DoubleSpinnerValueFactory factory = (DoubleSpinnerValueFactory)spinner.getValueFactory();
    MWInstrument instrument = ticker.getInstrument();
    factory.setConverter(new TickerPriceConverter(instrument));
    factory.setAmountToStepBy(ticker.getTickSize());
    double max = 99999999;
    factory.setMax(max);
    factory.setMin(-max);
  }
  
  public static void configureInstrumentSpinner(Spinner spinner, MWInstrument instrument) {
    if(spinner == null || instrument == null) return;
    DoubleSpinnerValueFactory factory = (DoubleSpinnerValueFactory)spinner.getValueFactory();
    factory.setConverter(new InstrumentPriceConverter(instrument));
    // Same setup as configureTickerSpinner, but the step comes from the instrument's minimum tick.
    factory.setAmountToStepBy(instrument.getMinTick());
    double max = 99999999;
    factory.setMax(max);
    factory.setMin(-max);
  }

  public static void applySettingsToCharts(Long dataId, Long propId) {
    // A null dataId, or an id with no template, still marks every graph changed without applying
    // anything. propId is not read.
    ChartTemplate template = dataId == null ? null : ChartTemplateManager.findTemplateById(dataId);    
    for(CompositeGraph cg : (List<CompositeGraph>)CompositeGraph.getAllGraphs()) {
      if(template != null) template.applyTo(cg);
      cg.setChanged(true);
    }
  }

  public static void linkInstrument(ChartLinkable linkable, MWInstrument instrument) {
    if(linkable == null || instrument == null) return;
    ChartLink link = linkable.getChartLink();
    // With instrument linking on, the change goes to every chart in the link group on this
    // linkable's page. Otherwise only this linkable is updated, and nothing happens if it already
    // holds the same instrument object.
    if(link != null && link.isLinkInstrument()) {
      propagateInstrument(link, instrument, linkable.getDock());
    }
    else {
      if(linkable.getInstrument() == instrument) return;
      linkable.setInstrument(instrument);
    }
  }
  
  public static void propagateInstrument(ChartLink link, MWInstrument instrument, Page page) {
    if(link == null || instrument == null) return;    
    // ALL means every linked chart on the given page; any other link value means all charts
    // sharing that link.
    List<ChartLinkable> links = link == ChartLink.ALL ? ChartLinkable.getLinkedCharts(page) : ChartLinkable.getChartsByLink(link);
    if(CommonUtil.isNullOrEmpty(links)) return;
    for(ChartLinkable linkable : links) {
      // If any chart that would actually change reports a strategy warning, the whole propagation
      // is abandoned and no chart is updated.
      if(linkable.getInstrument() != instrument && hasStrategyWarning(linkable)) return;
    }
    List<ChartLinkable> links2 = new ArrayList();
    List<ChartLinkable> hidden = new ArrayList();
    for(ChartLinkable linkable : links) {
      // Items that are Nodes without a scene are off screen; they are updated after the visible
      // ones.
      if((linkable instanceof Node) && ((Node)linkable).getScene() == null) {
        hidden.add(linkable); // propagate to hidden items last
      }
      else links2.add(linkable);
    }
    ConsoleDockable dock = page != null && page instanceof ConsoleDockable ? (ConsoleDockable)page : null;
    if(dock != null) {
      // A locked dock means a propagation for this page is already pending or running, so a nested
      // call returns without queuing another.
      if(dock.isLocked()) return;
      dock.setLocked(true);
    }
    ConsoleDockable dock2 = dock;
    UIUtil.runLater(() -> {
      try {
        for(ChartLinkable linkable : links2) {
          linkable.setInstrument(instrument);
        }        
        for(ChartLinkable linkable : hidden) {
          linkable.setInstrument(instrument);
        }
      }
      finally {
        // The lock is released in finally, so an exception from one chart cannot leave the page
        // locked.
        if(dock2 != null) dock2.setLocked(false);
      }
    });
  }

  public static void propagateBarSize(CompositeGraph cg, BarSize size, boolean force) {
    // A locked graph never changes bar size. Without force, a size equal to the current one is
    // skipped.
    if(size == null || cg.isLocked()) return;    
    if(!force && cg.getBarSizeModel().getSize() == size) return;
    ChartLink link = cg.getChartLinkable() == null ? null : cg.getChartLinkable().getChartLink();    
    if(link == null || !link.isLinkBarSize()) {
      cg.getBarSizeModel().setSize(size);
      return;
    }
    Page page = cg.getChartLinkable().getDock();
    List<ChartLinkable> links = link == ChartLink.ALL ? ChartLinkable.getLinkedCharts(page) : ChartLinkable.getChartsByLink(link);
    if(CommonUtil.isNullOrEmpty(links)) return;
    List<ChartLinkable> onScreen = new ArrayList();
    List<ChartLinkable> hidden = new ArrayList();
    for(ChartLinkable linkable : links) {
      // Every linkable in the group is cast to Node, so all members here must be Nodes.
      if(((Node)linkable).getScene() == null) hidden.add(linkable);
      else onScreen.add(linkable);
    }
    // Updates run off the calling thread through TaskScheduler. Visible charts go in one invokeAll
    // batch with argument 2, and hidden charts go in a second batch started after the first
    // returns.
    TaskScheduler.execute(() -> {
      List<Callable<Void>> tasks = new ArrayList();
      for(ChartLinkable linkable : onScreen) {
        tasks.add(() -> { linkable.setBarSize(size); return null; });
      }
      TimeFormat.invokeAll(tasks, 2);
      // Run hidden items last
      if(CommonUtil.isNullOrEmpty(hidden)) return;
      tasks.clear();
      for(ChartLinkable linkable : hidden) {
        tasks.add(() -> {linkable.setBarSize(size); return null; });        
      }
      TimeFormat.invokeAll(tasks, 2);
    });
  }

  public static List getChartsForInstrument(MWInstrument inst) {
    List charts = new ArrayList();
    for(ChartWindow doc : (List<ChartWindow>)getOpenDesktops()) {
      for(AccountPanel chart : (List<AccountPanel>)doc.getChartPanels()) {
        // Only account panels with a non-null instrument equal to inst that are not destroyed are
        // returned.
        if(chart.getInstrument() != null && !chart.isDestroyed() && CommonUtil.isEqual(chart.getInstrument(), inst)) charts.add(chart);
      }
    }
    return charts;
  }
  
  public static List getPanelsForInstrument(MWInstrument inst) {
    List charts = new ArrayList();
    for(ChartWindow doc : (List<ChartWindow>)getOpenDesktops()) {
      for(DomPanel chart : (List<DomPanel>)doc.getDomPanels()) {
        if(chart.isDestroyed()) continue;
        // A null instrument matches every panel that is not destroyed. The two methods below
        // filter their panel types the same way.
        if(inst == null || CommonUtil.isEqual(chart.getInstrument(), inst)) charts.add(chart);
      }
    }
    return charts;
  }
  public static List getOrdersForInstrument(MWInstrument inst) {
    List charts = new ArrayList();
    for(ChartWindow doc : (List<ChartWindow>)getOpenDesktops()) {
      for(OrderBookPanel chart : (List<OrderBookPanel>)doc.getOrderPanels()) {
        if(chart.isDestroyed()) continue;
        if(inst == null || CommonUtil.isEqual(chart.getInstrument(), inst)) charts.add(chart);
      }
    }
    return charts;
  }
  public static List getPositionsForInstrument(MWInstrument inst) {
    List charts = new ArrayList();
    for(ChartWindow doc : (List<ChartWindow>)getOpenDesktops()) {
      for(ObnoViaPanel chart : (List<ObnoViaPanel>)doc.getObnoViaPanels()) {
        if(chart.isDestroyed()) continue;
        if(inst == null || CommonUtil.isEqual(chart.getInstrument(), inst)) charts.add(chart);
      }
    }
    return charts;
  }
  
  public static List getAllCharts() {
    List charts = new ArrayList();    
    for(ChartWindow doc : (List<ChartWindow>)getOpenDesktops()) {
      // No filtering here: destroyed panels are included.
      charts.addAll(doc.getChartPanels());
    }
    return charts;
  }
  
  public static List getLinkedChartItems(ChartLink link, ChartWindow window) {
    List returnItems = new ArrayList();
    List floating = new ArrayList();
    try {
      // For ALL on a console stage the result is the content of each dock panel item on its page,
      // with floating items moved to the front. For ALL on any other window a warning is logged
      // and the search below runs with ALL as the link to match.
      if(link == ChartLink.ALL) { // Special handling for ALL
        if(window instanceof ConsoleStage) {
          for(DockItem item : (List<DockItem>)((ConsoleStage)window).getConsoleLayout().getPage().getDockables()) {
            if(!(item instanceof DockPanelItem)) continue;
            DockPanelItem d = (DockPanelItem)item;
            if(d.isFloating()) floating.add(d.getContent());
            else returnItems.add(d.getContent());
          }          
          returnItems.addAll(0, floating);
          return returnItems;
        }
        else CommonUtil.log.warning("MWUtil::getLinkedCharts() LINK_ALL and parent is not DockableMFrame!");
      }
      for(ChartWindow doc : (List<ChartWindow>)getOpenDesktops()) {
        if(doc instanceof ConsoleStage) {
          if(((ConsoleStage)doc).isClosed()) continue;
          Page page = ((ConsoleStage)doc).getConsoleLayout().getPage();
          for(AccountPanel chart : (List<AccountPanel>)((ConsoleStage)doc).getChartPanels()) {
            if(chart == null || chart.getChartLink() != link) continue;
            DockPanelItem item = chart.getDockItem();
            // Floating charts still docked on the page's dockables are put first, and replay-panel
            // charts always join that floating group. Example: docked A, floating B and replay C
            // give the order B, C, A.
            if(item.isFloating() && page.getDockables().contains(item)) floating.add(chart);
            else returnItems.add(chart);
          }
        }
        else if(doc instanceof ReplayPanel) {
          if(((ReplayPanel)doc).isClosed()) continue;
          AccountPanel chart = ((ReplayPanel)doc).getChart();
          if(chart == null || chart.getChartLink() != link) continue;
          floating.add(chart);
        }
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    returnItems.addAll(0, floating);
    return returnItems;
  }
  
  public static List getLinkedCharts2(ChartLink link, ChartWindow window) {
    List returnItems = new ArrayList();
    try {
      // Unlike getLinkedChartItems, ALL here returns every ChartLinkable dock content in page
      // order with no floating reordering. Other links match charts whose link equals the given
      // one exactly in all open chart windows.
      if(link == ChartLink.ALL) { // Special handling for ALL
        if(window instanceof ConsoleStage) {
          for(DockItem item : (List<DockItem>)((ConsoleStage)window).getConsoleLayout().getPage().getDockables()) {
            if(!(item.getContent() instanceof ChartLinkable)) continue;
            returnItems.add((ChartLinkable)item.getContent());
          }          
          return returnItems;
        }
        else CommonUtil.log.warning("MWUtil::getLinkedCharts() LINK_ALL and parent is not DockableMFrame!");
      }
      for(ChartWindow doc : (List<ChartWindow>)getOpenDesktops()) {
        if(doc.isClosed()) continue;
        for(ChartLinkable chart : (List<ChartLinkable>)doc.getLinkables()) {
          if(chart == null || chart.getChartLink() != link) continue;
          returnItems.add(chart);
        }
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    return returnItems;        
  }
  
  
}
