/*
 * Static actions that a chart's menus and tools call on a CompositeGraph, one of its ChartGraph
 * panels or a selected figure: printing, image export and clipboard copy, export and import of
 * analysis files, toggling the volume study, selecting groups of figures, removing drawings and
 * waves, re-aligning line tools and creating price alerts. Most editing actions bracket their work
 * in one of two ways. Whole-analysis edits call AnalysisModel.clearHistory() first and
 * commitUndo() in a finally block. Panel-level edits call StudyCollection.beginBatch()/endBatch().
 * Per-figure edits build a ChangeEdit from the figure's style before changing it and pass it to
 * addStudyData afterwards. Apart from AppConfig settings for directories, file names and image
 * format, the only state held here is the static entries list.
 */
package app.core;

import app.wave.WaveModel;
import app.wave.WaveDrawing;
import app.wave.WaveUtil;

import app.study.Strategy;
import app.study.StudySettingsDialog;
import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import app.study.ChartStyleContext;

import app.analysis.AnalysisModel;
import app.analysis.BarSizeRules;
import app.analysis.StudyBase;
import app.analysis.StudyCollection;

import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;

import app.icons.ComponentModel;
import app.icons.RectItem;
import app.icons.ToolPair;

import app.study.data.ChangeEdit;

import app.ui.ChartContext;

import app.alert.AlertDialog;

import analysis.dialogs.ImportAnalysisDialog;

import figures.InstrumentJsonReader;

import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.GeomUtil;
import com.melsanex.common.util.JsonUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.Locale;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Window;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class ChartActions {
  /**
   * Resolves a localized string through ChartUtil, passing the format arguments along unchanged.
   */
  static String localize(String key, Object... args) { return ChartUtil.localize(key, args); }

  /**
   * Process-wide list shared by every caller of getEntries/setEntries; nothing else in this class
   * reads or writes it.
   */
  private static List entries = new ArrayList();

  /**
   * Wraps the single figure in a list and takes the same path as deleteDrawables.
   */
  public static void deleteDrawable(ChartFigure d) { deleteDrawables(Util.list(d)); }
  
  /**
   * Trims the caller's list to its unlocked MultiPointDrawing items, then for each one calls
   * offsetLabels() and adds the returned ComponentModel to that figure's panel study collection,
   * all inside one clearHistory/commitUndo bracket. Finally the chart selection becomes the
   * figures found by the new models' ids. Note that the list passed in is modified.
   */
  public static void deleteDrawables(List l) {
    if (Util.isEmpty(l)) return;
    List copy = new ArrayList(l);
    for(ChartFigure d : (List<ChartFigure>) copy) {
      // Iterating the copy lets items be removed from l without disturbing the loop; anything that
      // is not an unlocked MultiPointDrawing is dropped from l.
      if (d instanceof MultiPointDrawing && !d.isLocked()) continue;
      l.remove(d);
    }
    // After filtering, an empty list ends the call before any graph lookup or undo bracket is
    // opened.
    if (Util.isEmpty(l)) return;

    // The graph is taken from the first remaining figure, so all figures are expected to belong to
    // the same chart window.
    CompositeGraph graph = ((ChartFigure) l.get(0)).getChartPanel().getChartWindow().getCompositeGraph();
    List ids = new ArrayList();
    AnalysisModel model = graph.getModel();
    // Opens the undo bracket; the finally block below always closes it with commitUndo, even if an
    // addStudy call throws.
    model.clearHistory();
    try {
      for (Iterator iterator = l.iterator(); iterator.hasNext();) {
        MultiPointDrawing d = (MultiPointDrawing) iterator.next();
        ComponentModel model2 = d.offsetLabels();
        d.getChartPanel().getStudyCollection().addStudy(model2);
        ids.add(model2.getId());
      }
    } finally { model.commitUndo(); }

    // Ids are collected first and resolved only after commitUndo, so the selection points at the
    // chart figures built for the newly added models.
    List l2 = new ArrayList();
    for (Iterator iterator1 = ids.iterator(); iterator1.hasNext();) {
      Long id =  (Long) iterator1.next();
      l2.add(graph.findStudyById(id));
    }
    graph.setSelectedItems(l2);
  }

  /**
   * Prints a snapshot image of the chart through the Java Print Service after the user picks a
   * printer in the standard print dialog. The job is named after the analysis and requests
   * landscape orientation at high quality.
   */
  public static void printChart(CompositeGraph graph) {
    if (graph == null) return;
    HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
    aset.add(OrientationRequested.LANDSCAPE);
    aset.add(PrintQuality.HIGH);
    // The last argument is MediaPrintableArea.INCH, so the printable area starts 0.2 inch in from
    // the top-left corner and is 8.1 by 10.6 inches.
    aset.add(new MediaPrintableArea(0.2F,0.2F, 8.1F ,10.6F,25400)); 
    aset.add(new JobName(graph.getModel().getFullName(), Locale.ENGLISH));

    DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
    // Null flavor and attributes list every print service; with none installed, a warning is shown
    // and nothing is printed.
    PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
    if (services == null || services.length == 0) {
      graph.getCanvas().getOwnerStage().showWarning("TITLE_NO_PRINT_SERVICES", "MSG_NO_PRINT_SERVICES");
      return;
    }
    // The default service, which may be null, only preselects an entry in the dialog.
    PrintService service = PrintServiceLookup.lookupDefaultPrintService();
    Window owner = graph.getCanvas().getScene().getWindow();
    // Places the dialog about 200 pixels left of and above the centre of the owner window. If that
    // falls outside the owner's left or top edge, it is moved 10 pixels inside. Example: owner x=0
    // and width=300 gives 150-200=-50, which is below 0, so x becomes 10.
    double x = owner.getX() + owner.getWidth() / 2 - 200;
    double y = owner.getY() + owner.getHeight() / 2 - 200;
    if (x < owner.getX()) x = owner.getX() + 10;
    if (y < owner.getY()) y = owner.getY() + 10;
    
    // A null result means the user cancelled the dialog.
    PrintService selectedService = ServiceUI.printDialog(null, (int)x, (int)y, services, service, null, aset);
    if (selectedService == null) return;
    try {
      // Any failure while rendering or spooling is shown to the user as a warning carrying the
      // exception message rather than being thrown.
      BufferedImage image = graph.getAsImage2();
      Doc theDoc = new SimpleDoc(new ImagePrintable(image), flavor, null);
      DocPrintJob printJob = selectedService.createPrintJob();
      printJob.print(theDoc, aset);
    } catch (Exception e) {
      graph.getCanvas().getOwnerStage().showWarning("TITLE_PRINT_ERROR", e.getMessage());
    }
  }

  /**
   * Saves a snapshot of the chart as a PNG or GIF file chosen through a save dialog. The chosen
   * directory and base file name are remembered so the next save can propose them again.
   */
  public static void saveChartAsImage(CompositeGraph graph) {
    ChartDefaultSettings settings = AppConfig.getChartDefaults();

    // Determine the proposed file name
    String key = graph.getGraphContext().getInstrument().getKey() + ":" + graph.getModel().getName();
    // The name last used for this instrument-and-analysis key is proposed only when the chart
    // defaults enable reuse; otherwise, or when nothing is stored, a name is built from the
    // analysis full name with slashes removed, the current date and time and the time-frame label.
    String proposedName = "";
    if (settings.isUseLastImageName() && !Util.isEmpty(key)) proposedName = AppConfig.getSaveImageName(key);
    if (Util.isEmpty(proposedName)) {
      Date date = new Date(System.currentTimeMillis());
      SimpleDateFormat format = new SimpleDateFormat("MMM-dd HHmm a");
      proposedName = Util.replace(graph.getModel().getFullName(), "/", "") + " - " +format.format(date) + " ("+graph.getGraphContext().getTimeFrameLabel() + ")";
    }

    // Falls back to the home directory when no save directory is stored for the instrument; the
    // chooser uses it only if it exists as a directory.
    File dir = AppConfig.getSaveImageDir(graph.getGraphContext().getInstrument());
    if (dir == null) dir = Util.getHomeDirectory();

    FileChooser fileChooser = new FileChooser();
    if (dir != null && dir.isDirectory() && dir.exists())
      fileChooser.setInitialDirectory(dir);
    fileChooser.setInitialFileName(proposedName);
    // Filters are added in an order that lists the format saved in the chart defaults first.
    fileChooser.setTitle(localize("TITLE_SAVE_AS_IMAGE"));

    // Add GIF and PNG extensions
    if (Util.compare(settings.getImageFormat(), "gif")) {
      fileChooser.getExtensionFilters().add(new ExtensionFilter(localize("MSG_GIF_FILES"), "*.gif", "*.GIF"));
      fileChooser.getExtensionFilters().add(new ExtensionFilter(localize("MSG_PNG_FILES"), "*.png", "*.PNG"));
    } else {
      fileChooser.getExtensionFilters().add(new ExtensionFilter(localize("MSG_PNG_FILES"), "*.png", "*.PNG"));
      fileChooser.getExtensionFilters().add(new ExtensionFilter(localize("MSG_GIF_FILES"), "*.gif", "*.GIF"));
    }

    File selectedFile = fileChooser.showSaveDialog(UIUtil.getActiveStage());
    if (selectedFile == null) return; // cancelled

    // Check the file extension based on  which filter was selected
    ExtensionFilter filter = fileChooser.getSelectedExtensionFilter();
    // The format follows the filter the user picked rather than the typed extension, and the
    // matching extension is appended when missing. Example: "chart" saved with the GIF filter
    // becomes "chart.gif"; "chart.PNG" with the PNG filter is kept as is.
    String format = "png";
    if (filter != null && Util.compare(filter.getDescription(), localize("MSG_GIF_FILES"))) { // GIF
      format = "gif";
      if (!selectedFile.getName().toUpperCase().endsWith(".GIF")) selectedFile = new File(selectedFile.getPath() + ".gif");
    } else {  // PNG
      format = "png";
      if (!selectedFile.getName().toUpperCase().endsWith(".PNG")) selectedFile = new File(selectedFile.getPath() + ".png");
    }

    // Check if the file exists and prompt for overwrite
    if (selectedFile.exists()) {
      // The chooser result is checked again here because the extension may have been appended
      // after the dialog closed.
      boolean yes = graph.getCanvas().getOwnerStage().confirm("TITLE_FILE_EXISTS", "MSG_FILE_EXISTS");
      if (!yes) return;
    }

    try {
      // A null snapshot is logged and nothing is written.
      BufferedImage image = graph.getAsImage2();
      if (image == null) {
        Util.log.severe("saveAsImage() image buffer is null!");
        return;
      }
      ImageIO.write(image, format, selectedFile);
      // The format actually used becomes the default for the next save, which decides which filter
      // is listed first.
      settings.setImageFormat(format);
      { // Save the last dir
        AppConfig.setSaveImageDirectory(selectedFile.getParentFile());
        AppConfig.setLastDir(selectedFile.getParentFile());
        AppConfig.setSaveImageDir(graph.getGraphContext().getInstrument(), selectedFile.getParentFile());
        String fileName = selectedFile.getName();
        // Stores the name without its last extension, for example "a.b.png" becomes "a.b". A name
        // whose only dot is its first character, such as ".png", is not stored.
        if (!Util.isEmpty(fileName) && fileName.indexOf('.') > 0) AppConfig.setSaveImageName(key, fileName.substring(0, fileName.lastIndexOf('.')));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the chart snapshot to the system clipboard as an image. Errors are printed and never
   * thrown to the caller.
   */
  public static void copyChartToClipboard(CompositeGraph graph) {
    try {
      BufferedImage image = graph.getAsImage2();
      if (image == null) {
        Util.log.severe("copyImageToClipboard() image buffer is null!");
        return;
      }
      // The AWT image is converted with SwingFXUtils, because the JavaFX clipboard only accepts
      // JavaFX images.
      javafx.scene.image.WritableImage wi = javafx.embed.swing.SwingFXUtils.toFXImage(image, null);
      
      final Clipboard clipboard = Clipboard.getSystemClipboard();
      final ClipboardContent content = new ClipboardContent();
      content.putImage(wi);
      clipboard.setContent(content);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds the VOLUME study if the chart has none, otherwise removes it, all within a single
   * clearHistory/commitUndo bracket. Nothing happens when the graph is null or the study type is
   * not registered.
   */
  public static void toggleVolumeStudy(CompositeGraph graph) {
    if (graph == null) return;
    // Volume studies are recognised by identity with this StudyInfo, so the same lookup is used
    // here and in hasVolumeStudy.
    StudyInfo info = StudyFactory.getStudyInfoByKey("com.melsanex", "VOLUME");
    if (info == null) return;

    PriceGraph priceGraph = graph.getPriceGraph();
    AnalysisModel model = graph.getModel();
    model.clearHistory();
    try {
      // In the price graph's overlay studies, only the first volume overlay found is removed.
      if (hasVolumeStudy(graph)) {
        for (StudyWrapper2 s : (List<StudyWrapper2>) priceGraph.getStudies()) {
          if (s != null && s.getStyle().getStudyInfo() == info) {
            GlobalActions.removeStudy(s.getHost());
            break;
          }
        }
        
        // Separate, non-intraday panels whose selected study is the volume study are also removed.
        for(ChartGraph g : graph.getGraphs()) {
          if (g.isIntraday()) continue;
          StudyWrapper2 s = g.getSelectedStudy();
          if (s.getStyle().getStudyInfo() != info) continue;
          GlobalActions.removeStudy(s.getHost());
        }

      } else {
        // The chart defaults decide the placement: either as an overlay at the bottom of the price
        // graph, or attached to the chart as a separate study.
        if (AppConfig.getChartDefaults().isOverlayVolume()) {
          StudyModel model2 = StudyFactory.createStudyConfig(info, priceGraph);
          model2.setOverlayPosition(Enums.OverlayPosition.BOTTOM);
          priceGraph.getStudyCollection().addStudy(model2);
        } else {
          StudyModel wrapper = StudyFactory.createStudyConfig(info, priceGraph);
          GlobalActions.attachStudyToChart(wrapper, graph);
        }
      }
    } finally { model.commitUndo(); }
  }
    
  /**
   * Reports true when a volume study overlays the price graph or when any panel's study collection
   * id equals the volume study's unique id.
   */
  public static boolean hasVolumeStudy(CompositeGraph graph) {
    if (graph == null) return false;
    StudyInfo info = StudyFactory.getStudyInfoByKey("com.melsanex", "VOLUME");
    if (info == null) return false;
    // Panels are matched by comparing their collection id with this unique id, whereas overlays
    // are matched by StudyInfo identity.
    String key = info.getUniqueId();
    if (graph.getPriceGraph() != null && !Util.isEmpty(graph.getPriceGraph().getStudies())) {
      for (Object o : graph.getPriceGraph().getStudies()) {
        StudyWrapper2 wrapper = (StudyWrapper2) o;
        if (wrapper != null && wrapper.getStyle().getStudyInfo() == info) return true;
      }
    }
    
    for (ChartGraph g : graph.getGraphs()) {
      if (g.getStudyCollection() != null && Util.compare(g.getStudyCollection().getId(), key)) return true;
    }
    return false;
  }

  /**
   * After the user confirms, clears the locally held history for the chart's instrument. It then
   * refreshes the studies of every open chart showing that instrument, so those charts drop the
   * cleared data.
   */
  public static void clearInstrumentData(CompositeGraph graph) {
    final MWInstrument instrument = graph.getGraphContext().getInstrument();
    boolean yes = graph.getCanvas().getOwnerStage().confirm("TITLE_CLEAR_DATA", localize("MSG_CLEAR_DATA", instrument.getSymbol()));
    if (!yes) return;
    final PriceGraph priceGraph = graph.getPriceGraph();
    // The clearing runs through Globals.execute, so it happens after this method returns, with the
    // price graph captured as a final local.
    Globals.execute(() -> {
      try {
        // The clearing flag is set before the instrument-changed notification and is reset in
        // finally, so it never stays set if the clear throws.
        priceGraph.setClearingData(true);
        Util.log.info("ClearDataAction::execute() clearing local data for instrument: " + instrument.getSymbol());
        ServiceManager.notifyInstrumentChanged(instrument);
        LiveTicker.get(instrument).clearHistory();
      } finally {
        priceGraph.setClearingData(false);
      }
      // Find all charts for this instrument and refresh the studies
      List<ChartContext> list = FxUiUtil.getChartsForInstrument(instrument);
      for (ChartContext info : list) {
        for (CompositeGraph charts : info.getGraphs())
          charts.refreshStudies();
      }
    
    });
  }
  

  /**
   * Before the analysis is exported to a file, the current chart state is saved into the model and
   * the user is offered a chance to save unsaved changes.
   */
  public static void closeAnalysis(CompositeGraph graph) {
    if (graph == null) return;
    ThemedStage stage = graph.getCanvas().getOwnerStage();
    Analysis analysis = graph.getModel().getAnalysis();
    // Saving the chart state first lets isDirty reflect changes made only to the chart view.
    graph.getModel().saveChartState(graph);
    if (graph.getModel().isDirty()) {
      boolean save = stage.confirm(localize("TITLE_UNSAVED_CHANGES", graph.getModel().getFullName()), localize("MSG_NEW_ANALYSIS_SAVE_SRC",analysis.getName()));
      if (save) graph.saveAnalysis();
    }
    // The export runs whether or not the user chose to save.
    exportAnalysis(analysis);
  }

  /**
   * Writes the analysis data as text to a .mwml file chosen by the user and stores the containing
   * directory as the last, import/export and per-instrument import directory.
   */
  public static void exportAnalysis(Analysis analysis) {
    if (analysis == null) return;
    File dir = AppConfig.getImportDir(analysis.getInstrument());
    if (dir == null) dir = Util.getHomeDirectory();

    // Example proposed name: an instrument named "EURUSD" and an analysis "Trend" give "EURUSD -
    // Trend.mwml".
    String proposedName = ChartUtil.getInstrumentName(analysis.getInstrument()) + " - " + analysis.getName() + ".mwml";

    final FileChooser fileChooser = new FileChooser();
    if (dir != null && dir.isDirectory() && dir.exists())
      fileChooser.setInitialDirectory(dir);
    fileChooser.setTitle(localize("TITLE_EXPORT"));
    fileChooser.getExtensionFilters().add(new ExtensionFilter(localize("MSG_ANALYSIS_FILES"), "*.mwml", "*.MWML"));
    fileChooser.setInitialFileName(proposedName);
    File file = fileChooser.showSaveDialog(UIUtil.getActiveStage());
    if (file == null) return; // cancelled

    // The extension is appended when the chosen name lacks it in any letter case.
    if (!file.getName().toUpperCase().endsWith(".MWML"))
      file = new File(file.getPath() + ".mwml");
    try {    
      // If write throws, the writer is not closed and the directories are not stored, because the
      // exception jumps straight to the catch.
      FileWriter fw = new FileWriter(file);
      fw.write(analysis.getData());
      fw.flush();
      fw.close();
      File d = file.getParentFile();
      AppConfig.setLastDir(d);
      AppConfig.setImportExportDir(d);
      AppConfig.setImportDir(analysis.getInstrument(), d);
    } catch (IOException e) {
      e.printStackTrace();
    }

  }


  /**
   * Lets the user pick several .mwml files and imports each one. An exception from one file is
   * printed and the remaining files are still imported.
   */
  public static void importAnalyses() {
    File dir = AppConfig.getImportExportDir();
    if (dir == null) dir = Util.getHomeDirectory();

    final FileChooser fileChooser = new FileChooser();
    if (dir != null && dir.isDirectory() && dir.exists())
      fileChooser.setInitialDirectory(dir);
    fileChooser.setTitle(localize("TITLE_IMPORT"));
    fileChooser.getExtensionFilters().add(new ExtensionFilter(localize("MSG_ANALYSIS_FILES"), "*.mwml", "*.MWML"));
    List list = fileChooser.showOpenMultipleDialog(UIUtil.getActiveStage());
    if (Util.isEmpty(list)) return;

    for(Iterator it = list.iterator(); it.hasNext(); ) {
      try {
        importAnalysisFile(((File) it.next()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }


  /**
   * Reads one analysis file, accepts JSON with an "instr" key or XML with an analysis/instrument
   * element, derives a display name from the file name and opens the import dialog with the
   * resulting Analysis.
   */
  private static void importAnalysisFile(File file) {
    // Files without the .mwml extension or that no longer exist are skipped silently; only content
    // that fails validation shows an error.
    if (!file.getName().toUpperCase().endsWith(".MWML")) return;
    if (!file.exists()) return;
    String data = Util.readFile(file);
    boolean valid = false;
    MWInstrument inst = null;
    // JSON content is valid only when it has an "instr" entry and the instrument read does not
    // throw; any exception marks the file invalid.
    if (JsonUtil.isJson(data)) {
      try {
        JSONObject obj = new JSONObject(data);
        valid = obj.has("instr");
        inst = new InstrumentJsonReader().readInstrument(obj, "instr");
      } catch(Exception e) { valid = false; }
    } else {
      // Non-JSON content is parsed as XML; the analysis/instrument element marks it as valid and
      // supplies the instrument.
      Element node = XmlUtil.selectElement("//analysis/instrument", XmlUtil.parseString(data));
      valid = node != null;
      inst = node == null ? null : MWInstrument.read(node);
    }
    if (!valid) {
      ((ThemedStage)UIUtil.getActiveStage()).showError("TITLE_INVALID_ANALYSIS", "MSG_INVALID_ANALYSIS");
      return;
    }
    
    // The name becomes the file name minus the extension
    String name = Util.stripTrailing(Util.stripTrailing(file.getName(), ".mwml"), ".MWML");
    // For cash instruments the part before the "A0-FX" marker is dropped, keeping text from the
    // marker's last character on.
    if (inst != null && inst.isCash() && name.indexOf("A0-FX") > 0) name = name.substring(name.indexOf("A0-FX") + 4);
    // Everything up to the first dash is removed unless that dash is one of the last two
    // characters. Example: "EURUSD - Trend lines" becomes "Trend lines", while "Trend -" is kept
    // as is.
    if (name.indexOf('-') >= 0 && name.indexOf('-') < name.length() - 2) {
      name = Util.trim(name.substring(name.indexOf('-') + 1));
    }
    
    Analysis analysis = new Analysis(name, inst);
    File parentDir = file.getParentFile();
    analysis.setData(data);
    // The import directory is remembered before the dialog opens, so it is stored even if the
    // import is later cancelled.
    AppConfig.setImportExportDir(parentDir);
    AppConfig.setLastDir(parentDir);
    AppConfig.setImportDir(inst, parentDir);
    ImportAnalysisDialog dialog = new ImportAnalysisDialog(analysis);
    dialog.show();
  }

  /**
   * Sets the given BarSizeRules on the style of every selected figure of the chart, each change
   * recorded as an undoable edit through executeWithUndo.
   */
  public static void removeMatchingItems(ChartGraph rg, BarSizeRules rules) {
    executeWithUndo(rg.getChartWindow().getCompositeGraph().getSelectedFigures(), figure -> figure.getStyle().setBarSizeRules(rules));
  }

  /**
   * Only refreshes the graph; nothing is printed here.
   */
  public static void printChartAndRefresh(CompositeGraph graph) {
    if (graph == null) return;
    graph.refresh();
  }

  /**
   * Collects the signal figures of every panel that Util.instanceOf matches with the given class.
   * If none match, the existing selection is left unchanged.
   */
  public static void selectInstancesOf(CompositeGraph graph, Class type) {
    if (graph == null) return;
    List selected = new ArrayList();
    for(ChartGraph g : graph.getGraphs()) {
      for (ChartFigure d : (List<ChartFigure>) g.getSignalFigures()) {
        if (Util.instanceOf(d, type)) {
          selected.add(d);
        }
      }
    }
    if (!selected.isEmpty()) graph.setSelectedItems(selected);
  }

  /**
   * Selects every RectItem among the signal figures of all panels; the selection is unchanged when
   * there are none.
   */
  public static void selectAnnotations(CompositeGraph graph) {
    if (graph == null) return;
    List selected = new ArrayList();
    for(ChartGraph g : graph.getGraphs()) {
      for (ChartFigure d : (List<ChartFigure>) g.getSignalFigures()) {
        if (d instanceof RectItem) selected.add(d);
      }
    }
    if (!selected.isEmpty()) {
      graph.setSelectedItems(selected);
    }
  }
  
  /**
   * After confirmation, removes every study item from every panel's collection within one undo
   * bracket.
   */
  public static void deleteAllDrawings(CompositeGraph graph) {
    if (graph == null) return;
    boolean yes = graph.getCanvas().getOwnerStage().confirm("TITLE_CONFIRM_DELETE_ALL", "MSG_CONFIRM_DELETE_ALL");
    if (!yes) return;
    AnalysisModel model = graph.getModel();
    model.clearHistory();
    try {
      for(ChartGraph g : graph.getGraphs()) {
        StudyCollection collection = g.getStudyCollection();
        // Intraday panels have no collection of their own here; their items come from the model's
        // main graph.
        if (g.isIntraday()) collection = graph.getModel().getMainGraph();
        // A copy is iterated because removeStudy changes the collection being looped over.
        for(Object o1 : new ArrayList(collection.getStudies())) {
          final StudyBase item = (StudyBase) o1;
          collection.removeStudy(item);
        }
      }
    } finally { model.commitUndo(); }
  }



  /**
   * Returns the distinct analysis models that own the given figures, in first-seen order; figures
   * with no model are skipped, so an empty result is possible.
   */
  public static List resolveAnalyses(CompositeGraph graph, List drawings) {
    List models = new ArrayList();
    for (Iterator iterator = drawings.iterator(); iterator.hasNext();) {
      ChartFigure t = (ChartFigure) iterator.next();
      AnalysisModel model = graph.findModelFor(t);
      if (model == null || models.contains(model)) continue;
      models.add(model);
    }
    return models;
  }
  
  /**
   * Removes the given figures within an undo bracket on every owning analysis. Plain studies, DOM
   * price guides and drawing styles are removed directly, and strategies are removed afterwards.
   * Items are taken off the caller's toRemove list as they go, and whatever is left becomes the
   * new selection.
   */
  public static void removeItems(CompositeGraph graph, List toRemove) {
    if (Util.isEmpty(toRemove)) return;
    List analyses = resolveAnalyses(graph, toRemove);
    List strategies = new ArrayList();
    for (Object o1 : analyses) {
      final AnalysisModel model = (AnalysisModel) o1;
      // Each owning analysis gets its own bracket, because the figures may belong to more than one
      // model.
      model.clearHistory();
    }
    try {
      
      // Iterating a copy allows items to be removed from toRemove inside the loop.
      for (Object o : new ArrayList(toRemove)) {
        final ChartFigure t = (ChartFigure) o;
        if (t instanceof StudyWrapper2) {
          StudyWrapper2 study = (StudyWrapper2) t;
          study = study.getHost();
          // Studies are first mapped to their host; a strategy host is only recorded here and
          // removed after the undo brackets close.
          if (study.isStrategy()) {
            StudyWrapper s = study.getHost();
            if (!strategies.contains(s)) strategies.add((Strategy) s);
          } else {
            GlobalActions.removeStudy(study);
            toRemove.remove(t);
          }
        } else if (t instanceof PriceGuideComponent && ((PriceGuideComponent)t).isDomGuide()) {
          t.getChartPanel().removeFigures(t);
          toRemove.remove(t);
        } else {
          t.getChartPanel().getStudyCollection().removeStudy(t.getStyle());
          toRemove.remove(t);
        }
      }
    } finally {
      // Every bracket that was opened is committed, even if a removal throws.
      for (Object o : analyses) {
        final AnalysisModel model = (AnalysisModel) o;
        model.commitUndo();
      }

    }

    // A strategy stays in toRemove, and so stays selected, when removeStrategy2 returns false.
    for (Object o1 : strategies) {
      final Strategy s = (Strategy) o1;
      if (graph.removeStrategy2(s)) toRemove.remove(s);
    }

    // Selection and repaint are deferred through UIUtil.invokeLater, with a snapshot of the
    // remaining items.
    final List fToRemove = new ArrayList(toRemove);
    UIUtil.invokeLater(() -> {
      graph.setSelectedItems(fToRemove);
      graph.getPanel().refresh();
    });
  }

  /**
   * Rotates the second point of each selected ToolPair about its first point so that the line
   * takes the direction of the last selected ToolPair. All changes are recorded in one batch of
   * the panel's study collection.
   */
  public static void alignParallelLines(ChartGraph panel) {
    CompositeGraph graph = panel.getChartController();
    if (Util.isEmpty(graph.getSelectedItems())) return;

    // The reference line is the last selected item; when it is not a ToolPair, nothing changes.
    Drawable first = graph.getSelectedItems().getLast();
    if (!(first instanceof ToolPair)) return;
    StudyCollection collection = panel.getStudyCollection();
    try {  
      collection.beginBatch();

      ToolPair tp = (ToolPair)first;
      Point2D firstP1 = tp.getFirstPoint().getPoint();
      Point2D firstP2 = tp.getSecondPoint().getPoint();
      // getDistance is the value that fitLinearChannel uses as the slope m in b = y - m*x.
      double distance = tp.getDistance();
      
      for (Iterator iterator = graph.getSelectedItems().iterator(); iterator.hasNext();) {
        Drawable t = (Drawable) iterator.next();
        if (t instanceof ToolPair) {
          tp = (ToolPair) t;
          // Lines whose value already equals the reference's, and the reference line itself, are
          // left unchanged.
          if (tp == first || tp.getDistance() == distance) continue;
          StudyBase toSave = tp.getStudy();
          ChangeEdit change = new ChangeEdit(toSave);
          Point2D p1 = tp.getFirstPoint().getPoint(), p2 = tp.getSecondPoint().getPoint();
          LabeledPoint endPoint = tp.getSecondPoint();
          // The angle between the reference segment and this one is undone by rotating the end
          // point by its negative, leaving the start point where it is.
          double a2 = GeomUtil.getAngle(firstP1, firstP2, p1, p2);
          Point2D np2 = GeomUtil.rotatePoint(p2, p1, -a2);
          endPoint.setPoint(np2);
          tp.refresh();

          // The ChangeEdit was built before the point moved and is added after the refresh,
          // following the same order as runWithUndo.
          collection.addStudyData(change);
        }
      }
    } finally {
      collection.endBatch();
    }
  }
  
  /**
   * Aligns the selected ToolPairs with the last selected one in the same way as
   * alignParallelLines. It then spreads the lines between the outermost two so their intercepts
   * are evenly spaced. Everything happens in one batch, and endBatch runs on every early return.
   */
  public static void fitLinearChannel(ChartGraph panel) {
    CompositeGraph graph = panel.getChartController();
    if (Util.isEmpty(graph.getSelectedItems())) return;

    StudyCollection collection = panel.getStudyCollection();
    try {
      collection.beginBatch();
      
      Drawable first = graph.getSelectedItems().getLast();
      // This return happens inside the try block, so the finally block still closes the batch.
      if (!(first instanceof ToolPair)) return;
      ToolPair tp = (ToolPair)first;
      double d = tp.getDistance();
      ArrayList lines = new ArrayList();
      Point2D firstP1 = tp.getFirstPoint().getPoint();
      Point2D firstP2 = tp.getSecondPoint().getPoint();
      for (Iterator iterator = graph.getSelectedItems().iterator(); iterator.hasNext();) {
        Drawable t = (Drawable) iterator.next();
        if (t instanceof ToolPair) {
          tp = (ToolPair) t;
          final LabeledPoint endPoint;
          StudyBase toSave = tp.getStudy();
          final ChangeEdit change = new ChangeEdit(toSave);
          lines.add(tp);
          // Every ToolPair is added to lines, including the reference and lines already matching
          // it, so they all take part in the spacing below.
          if (tp == first || tp.getDistance() == d) continue;
          Point2D p1 = tp.getFirstPoint().getPoint(), p2 = tp.getSecondPoint().getPoint();
          double a2 = GeomUtil.getAngle(firstP1, firstP2, p1, p2);
          endPoint = tp.getSecondPoint();
          Point2D np2 = GeomUtil.rotatePoint(p2, p1, -a2);
          endPoint.setPoint(np2);
          tp.refresh();

          collection.addStudyData(change);
        }
      }
      // With two lines or fewer there is no middle line to move.
      if (lines.size() <= 2) return;
      
      // Order the lines by their intercept along the slope of the reference line
      Collections.sort(lines, (o1, o2) -> {
          // Sorting uses the reference slope d for every line, b = y - d*x at the first point, and
          // orders from the lowest intercept to the highest.
          if (o1 == o2) return 0;
          
          Point2D i1 = ((ToolPair)o1).getFirstPoint().getPoint();
          Point2D i2 = ((ToolPair)o2).getFirstPoint().getPoint();
          double b1 = i1.getY() - d * i1.getX();
          double b2 = i2.getY() - d * i2.getX();
          return b1 > b2 ? 1 : (b1 == b2 ? 0 : -1);
      });
      
      // The outermost lines after sorting stay in place; only the lines between them are moved.
      final ToolPair firstTP = (ToolPair) lines.get(0);
      final ToolPair lastTP = (ToolPair) lines.get(lines.size() - 1);
      // These intercepts use each outer line's own getDistance value, not the reference's d.
      double yIntercept = firstTP.getFirstPoint().getY() - firstTP.getDistance() * firstTP.getFirstPoint().getX();
      double lastIntercept = (lastTP.getFirstPoint().getY() - lastTP.getDistance() * lastTP.getFirstPoint().getX()) - yIntercept;
      // Example: three lines with outer intercepts 0 and 10 give step = 10 / 2 = 5, so the middle
      // line gets intercept 5.
      double step = lastIntercept / (lines.size() - 1);
      for (int i = 1; i < lines.size() - 1; i++) {
        ToolPair item = ((ToolPair) lines.get(i));
        StudyBase toSave = item.getStudy();
        ChangeEdit change = new ChangeEdit(toSave);

        // Each middle line keeps its own slope and the x positions of both points; only the y
        // values are recomputed from the new intercept.
        double b = yIntercept + (step * i);
        double me = item.getDistance();
        Point2D.Double start = new Point2D.Double(item.getFirstPoint().getX(), item.getFirstPoint().getX() * me + b);
        Point2D.Double end = new Point2D.Double(item.getSecondPoint().getX(), item.getSecondPoint().getX() * me + b);
        item.getFirstPoint().setPoint(start);
        item.getSecondPoint().setPoint(end);
        item.refresh();

        collection.addStudyData(change);
      }
    } finally {
      collection.endBatch();
    }

  }


  /**
   * Opens the settings dialog for the study's host. Studies whose type is unsupported are ignored,
   * and hosts with an active strategy are refused with a warning.
   */
  public static void editStudy(StudyWrapper2 study) {
    if (!study.getStyle().getStudyInfo().isSupported()) return;
    StudyWrapper predecessor = study.getHost();
    if (predecessor == null) return;
    
    if (predecessor.isStrategyActive()) {
      study.getChartPanel().getChartController().getCanvas().getOwnerStage().showWarning("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
      return;
    }
    // Records the study type as recently used before the dialog opens.
    StudyFactory.addRecent(study.getStyle().getStudyInfo().getUniqueId());
    final StudySettingsDialog d = new StudySettingsDialog(predecessor);
    d.show();
  }

  public static void onDrawableChanged(ChartFigure d, String data) {

  }

  /**
   * Creates a price alert at the drawing's mouse position, with the value rounded by the ticker.
   * Depending on the user's choice in the alert dialog, the alert is then registered or destroyed.
   */
  public static void createAlert(MultiPointDrawing drawing) {
    ChartGraph graph = drawing.getChartPanel();
    // Without visible data there is no source to build the alert field from.
    if (Util.isEmpty(graph.getVisibleDataList())) return;

    Alert alert = new Alert(drawing);
    double value =alert.getTicker().round(graph.pixelToValue(drawing.getMousePoint().getY()));
    
    // By default the condition watches the first visible data source, identified by its key.
    String field = ((ValueSource) graph.getVisibleDataList().get(0)).buildKey();
    if (graph.isIntraday()) {
      // On intraday panels the field becomes a live price instead. Example: bid 1.00 and ask 1.02
      // give a mid of 1.01; a value of 1.015 is at or above the mid, so BID_PRICE is used, while
      // 1.005 would use ASK_PRICE.
      double mid = ( alert.getTicker().getAskPrice() + alert.getTicker().getBidPrice() ) / 2F;
      if (ServiceManager.usesLastPrice(graph.getChartWindow().getInstrument())) {
        field = Enums.AlertInput.LAST_PRICE.name();
      } else {
        field = value >= mid ? Enums.AlertInput.BID_PRICE.name() : Enums.AlertInput.ASK_PRICE.name();
      }
    }
    alert.addCondition(field, AppConfig.getAlertSettings().getOperator(), value);
    try {
      AlertDialog dialog = new AlertDialog(alert, true, false);
      dialog.showAndWait();
      // A cancelled dialog destroys the alert; otherwise the chart context is marked dirty and the
      // alert is registered with Alerts.
      if (dialog.isCancelled()) {
        alert.destroy();
      } else {
        ChartContext context = graph.getChartInfo();
        if (context != null) context.dirtyProperty().set(true);
        Alerts.register(alert);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes one study item inside a beginBatch/endBatch bracket on the panel's collection, closed
   * even if removal throws.
   */
  public static void removeDataItem(ChartGraph graph, StudyBase study) {
    final StudyCollection collection = graph.getStudyCollection();
    try {
      collection.beginBatch();
      collection.removeStudy(study);
    } finally {
      collection.endBatch();
    }
  }

  /**
   * Runs r against a figure as one batch on its panel's collection. The ChangeEdit is built from
   * the style before r runs and added afterwards, with the figure marked modified in between.
   */
  public static void runWithUndo(ChartFigure d, Runnable r) {
    StudyCollection collection = d.getChartPanel().getStudyCollection();
    try {
      collection.beginBatch();
      ChangeEdit change = new ChangeEdit(d.getStyle());
      r.run();
      d.setModified(true);
      collection.addStudyData(change);
    } finally {
      collection.endBatch();
    }
  }

  /** Makes the change to each figure of the list, each as an undoable edit. */
  public static void applyToDrawables(List list, Consumer<ChartFigure> change) {
    if (Util.isEmpty(list)) return;
    // A copy is iterated so the change may alter the caller's list; each figure gets its own batch
    // and its own edit.
    for (ChartFigure d : (List<ChartFigure>) new ArrayList(list)) {
      runWithUndo(d, () -> change.accept(d));
    }
  }

  /**
   * Adds one study item inside a beginBatch/endBatch bracket on the panel's collection.
   */
  public static void addDataItem(ChartGraph graph, StudyBase study) {
    final StudyCollection collection = graph.getStudyCollection();
    try {
      collection.beginBatch();
      collection.addStudy(study);
    } finally {
      collection.endBatch();
    }
  }

  /**
   * Removes the selected figures, but waves need extra work: the user may also remove child waves,
   * and the wave collections are resolved again afterwards with their changes recorded for undo.
   * Locked figures are never removed. Without any waves this is the same as removeItems.
   */
  public static void removeWaves(CompositeGraph graph) {
    if (graph == null) return;
    // Selected items that are not ChartFigures only get registerChange and are not deleted here.
    for (Drawable d : graph.getSelectedItems()) {
      if (d instanceof ChartFigure) continue;  // Handled separately
      d.registerChange();
    }
    List list = graph.getSelectedFigures();
    if (Util.isEmpty(list)) return;
    
    // Skip any item that is locked.
    List del = new ArrayList();
    for (Object o : list) {
      final ChartFigure t = (ChartFigure) o;
      if (t == null || t.getStyle().isLocked()) continue;
      del.add(t);
    }

    List waves = new ArrayList();
    for (Iterator it = del.iterator(); it.hasNext();) {
      ChartFigure fig = (ChartFigure) it.next();
      if (fig instanceof WaveDrawing) waves.add((WaveDrawing)fig);
    }

    // Not a wave item?
    if (waves.isEmpty()) {
      // No wave among the deletable figures, so the plain removal path is enough.
      removeItems(graph, del);
      return;
    }

    // Example: selecting wave 1 whose descendants are 2 and 3 gives selected {1} and delItems {1,
    // 2, 3}. Because 3 is larger than 1, the user is asked whether to remove the child waves too.
    HashSet selected = new HashSet();
    HashSet delItems = new HashSet();
    List collections = new ArrayList();
    for (Iterator iterator = waves.iterator(); iterator.hasNext();) {
      WaveDrawing t = (WaveDrawing) iterator.next();
      WaveModel s = t.getStyle();
      selected.add(s.getId());
      delItems.add(s.getId());
      delItems.addAll(s.getDescendants());
      if (!collections.contains(s.getCollection()))
        collections.add(s.getCollection());
    }

    if (delItems.size() > selected.size()) {
      boolean yes = graph.getColorScheme().confirm("TITLE_REMOVE_CHILD_WAVES", "MSG_REMOVE_CHILD_WAVES");

      // On confirmation, each unselected descendant that has a chart figure and is not already
      // listed is added to the deletion list.
      if (yes) {
        for(Iterator it = delItems.iterator(); it.hasNext(); ) {
          Long id = (Long) it.next();
          if (selected.contains(id)) continue;
          ChartFigure w = graph.findStudyById(id);
          if (w == null || del.contains(w)) continue;
          del.add(w);
        }
      }
    }

    // Opens the undo bracket for the chart's model; each path below ends with commitUndo.
    AnalysisModel model = graph.getModel();
    model.clearHistory();

    // For large amount of selected items just delete them and then resolve the collection
    if (waves.size() > 10) {
      // With more than 10 waves, the per-wave child edits are skipped; after removal, each
      // affected collection is resolved and edits for all its remaining waves are recorded.
      removeItems(graph, del);
      for (Iterator iterator = collections.iterator(); iterator.hasNext();) {
        StudyCollection src = (StudyCollection) iterator.next();
        List existing = new ArrayList();
        // Register an edit to the existing items so that they can be updated before
        // we resolve the collection
        for (Iterator it3 = src.getAllStudies().iterator(); it3.hasNext();) {
          // The ChangeEdits are built before resolve2 and added after it, so the state before
          // resolving is recorded.
          WaveModel m = (WaveModel)it3.next();
          existing.add(new ChangeEdit(m));
        }
        WaveModel.resolve2(src);
        for (Object o : existing) {
          final ChangeEdit change2 = (ChangeEdit) o;
          src.addStudyData(change2);
        }
      }
      model.commitUndo();
      return;
    }


    // Child-wave edits are gathered per key before removal; the selected waves' own keys are then
    // dropped so only their children are kept.
    HashMap childWaves = new HashMap();
    for (Iterator it = waves.iterator(); it.hasNext();) {
      WaveDrawing w = (WaveDrawing) it.next();
      List changes = WaveUtil.getChildWaves(w.getStyle());
      for (Iterator it2 = changes.iterator(); it2.hasNext();) {
        ChangeEdit e = (ChangeEdit) it2.next();
        childWaves.put(e.getKey(), e);
      }
    }

    for (Iterator it = waves.iterator(); it.hasNext();) {
      WaveDrawing w = (WaveDrawing) it.next();
      childWaves.remove(w.getId2());
    }
    removeItems(graph, del);

    for (Iterator it = collections.iterator(); it.hasNext();) {
      StudyCollection src = (StudyCollection) it.next();
      List existing = new ArrayList();
      // Register an edit to the existing items so that they can be updated before
      // we resolve the collection
      for (Iterator it3 = src.getAllStudies().iterator(); it3.hasNext();) {
        WaveModel m = (WaveModel) it3.next();
        // Child waves are left out here because their own edits are posted separately after
        // resolving.
        if (!childWaves.containsKey(m.getId()))
          existing.add(new ChangeEdit(m));
      }
      WaveModel.resolve2(src);
      for (Iterator it2 = existing.iterator(); it2.hasNext();) {
        ChangeEdit changes1 = (ChangeEdit) it2.next();
        src.addStudyData(changes1);
      }
    }
    // Now set the child waves
    for (Iterator it = childWaves.values().iterator(); it.hasNext();) {
      // Posted last, after every collection has been resolved.
      ChangeEdit changes = (ChangeEdit) it.next();
      changes.post();
    }
    
    model.commitUndo();
  }

  /**
   * Removes study items of possibly several collections within one undo bracket on the chart's
   * model, with every distinct owning collection held in a batch. Non-study items are removed from
   * their own collection.
   */
  public static void removeDataItems(CompositeGraph graph, List removed) {
    AnalysisModel model = graph.getModel();
    model.clearHistory();
    List strategies = new ArrayList();
    List collections = new ArrayList();
    // Distinct collections are gathered first so each beginBatch pairs with exactly one endBatch
    // in the finally block.
    for (Iterator iterator = removed.iterator(); iterator.hasNext();) {
      StudyBase base = (StudyBase) iterator.next();
      if (!collections.contains(base.getCollection())) collections.add(base.getCollection());
    }
    for (Iterator iterator = collections.iterator(); iterator.hasNext();) {
      StudyCollection l = (StudyCollection) iterator.next();
      l.beginBatch();
    }
    try {
      // The selection is cleared before anything is removed.
      graph.clearSelection();
      for (Iterator iterator = removed.iterator(); iterator.hasNext();) {
        StudyBase t = (StudyBase) iterator.next();
        // Study items are looked up as chart studies by id; strategy studies only have their host
        // collected, and among the others only a study that is its own host is removed.
        if (t.isStudy()) {
          StudyWrapper2 study = (StudyWrapper2) graph.findStudyById(t.getId());
          if (study.getStyle().getStudyInfo().isStrategy()) {
            StudyWrapper host = study.getHost();
            if (!strategies.contains(host)) strategies.add(host);
          } else {
            // Only remove the root study
            if (study.getHost() == study) GlobalActions.removeStudy(study);
          }
        } else
          t.getCollection().removeStudy(t);
      }
    } finally {
      for (Iterator iterator = collections.iterator(); iterator.hasNext();) {
        StudyCollection l = (StudyCollection) iterator.next();
        l.endBatch();
      }
      model.commitUndo();
    }
    // The panel is repainted later on the UI queue, after the undo bracket has closed.
    UIUtil.invokeLater(() -> graph.getPanel().refresh());
  }

  /**
   * Returns true as soon as a selected, non-destroyed figure with a style has a font setting.
   */
  public static boolean hasActiveDrawables(CompositeGraph graph) {
    if (graph == null) return false;
    for (Object o : graph.getSelectedFigures()) {
      final ChartFigure d = (ChartFigure) o;
      if (d == null || d.isDestroyed()) continue;
      if (d.getStyle() == null) continue;
      if (d.hasFontSetting()) return true;
    }
    return false;
  }

  /**
   * Applies dlgt to each figure of the list, recording one ChangeEdit per figure, inside undo
   * brackets on every analysis that owns any of the figures.
   */
  public static void executeWithUndo(List list, ItemAction dlgt) {
    if (Util.isEmpty(list)) return;
    // The owners are resolved through the chart controller of the first figure's panel, so the
    // list is expected to come from a single chart.
    List owners = resolveAnalyses(((ChartFigure) list.get(0)).getChartPanel().getChartController(), list);
    for (Iterator iterator = owners.iterator(); iterator.hasNext();) {
      final AnalysisModel m = (AnalysisModel) iterator.next();
      m.clearHistory();
    }
    try {
      for (Object o : list) {
        ChartFigure figure = (ChartFigure) o;
        StudyBase toSave = figure.getStyle();
        // The edit is built before dlgt changes the figure and is added to that figure's own panel
        // collection afterwards.
        ChangeEdit change = new ChangeEdit(toSave);
        dlgt.exec(figure);
        figure.getChartPanel().getStudyCollection().addStudyData(change);
      }
    } finally {
      for (Iterator iterator = owners.iterator(); iterator.hasNext();) {
        final AnalysisModel m = (AnalysisModel) iterator.next();
        m.commitUndo();
      }
    }
  }

  /**
   * Returns the shared list itself, so a caller's changes are seen by every other caller.
   */
  public static List getEntries() {
    return entries;
  }

  /**
   * Replaces the shared list for every caller; null is accepted as is.
   */
  public static void setEntries(List entries2) {
    entries = entries2;
  }
}
