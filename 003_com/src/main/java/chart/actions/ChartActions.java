/*
 * Static chart actions invoked from menus and toolbars: selecting, removing and deleting
 * annotations and waves, printing and exporting chart images, toggling the volume study, clearing
 * instrument data, exporting and importing analysis files, aligning ratio lines, and creating
 * alerts. Most edits are bracketed by beginUpdate and endUpdate on a ChartModel or StudyContainer
 * inside try/finally, so that a group of changes closes even when a step throws. For undoable
 * edits, a DataEvent is created from an element before the change and passed to the container's
 * addRecord after it. The only shared state is the static selectedItems list.
 */
package chart.actions;

import chart.drawings.BaseFigure;
import chart.drawings.ChartAnnotation;
import chart.drawings.LabeledPointDrawing;
import chart.drawings.PointGroupDrawing;
import chart.fibonacci.WaveHelper;
import chart.fibonacci.WaveLine;
import chart.fibonacci.WaveModel;
import chart.study.ChartElement;
import chart.study.ChartModel;
import chart.study.StudyContainer;
import chart.study.Visibility;

import ratio.ComponentInstance;
import ratio.RatioLine;
import ratio.RatioShape;

import settings.ui.DefaultsImpl;
import app.study.StudyFactory;
import settings.ui.StudyGraphItem;
import app.study.StudyModel;
import app.study.StudySettingsDialog;
import settings.ui.StudyStrategy;
import app.study.StudyWrapper;

import app.alert.ui.AlertEditDialog;
import analysis.dialogs.ImportAnalysisDialog;
import events.DataEvent;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Geometry;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.ThemedStage;

import static com.melsanex.common.CommonUtil.cleanName;
import static com.melsanex.common.CommonUtil.homeDirectory;
import static com.melsanex.common.CommonUtil.isBlank;
import static com.melsanex.common.CommonUtil.isEmpty;
import static com.melsanex.common.CommonUtil.isEqual;
import static com.melsanex.common.CommonUtil.log;
import static com.melsanex.common.CommonUtil.readText;
import static com.melsanex.common.CommonUtil.removeSuffix;
import static com.melsanex.common.CommonUtil.replace;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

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

public class ChartActions {
	/**
	 * Delegates to TimeFormat.translate, passing the resource key and any format arguments through
	 * unchanged.
	 */
	static String translate(String key, Object... args) { return TimeFormat.translate(key, args); }

	/**
	 * Returns the static list itself, so callers that add to or remove from it change the shared
	 * selection directly.
	 */
	@SuppressWarnings("unchecked")
	public static List<ChartAnnotation> getSelectedItems() { return selectedItems; }
	/**
	 * Replaces the shared reference with the caller's list as given, without copying it.
	 */
	public static void setSelectedItems(List<ChartAnnotation> items) { selectedItems = items; }
	/**
	 * Shared by every caller of this class; starts as an empty list.
	 */
	private static List<ChartAnnotation> selectedItems = new ArrayList<ChartAnnotation>();

	/**
	 * Wraps the single annotation in a list so it goes through the same filtering and reattach
	 * path as a bulk call.
	 */
	public static void removeItem(ChartAnnotation item) {
		removeItems(CommonUtil.asList(item));
	}

	/**
	 * Changes the caller's list in place: it keeps only PointGroupDrawing items whose isValid
	 * returns true. Each kept drawing's offsetLabels result is attached to that drawing's graph
	 * container, and the chart's selection is then replaced by the attached items.
	 */
	public static void removeItems(@SuppressWarnings("rawtypes") List list) {
		if (CommonUtil.isEmpty(list)) return;
		// Iterates over a copy because items are removed from the original list inside the loop.
		for (ChartAnnotation item : new ArrayList<ChartAnnotation>(list)) {
			if (item instanceof PointGroupDrawing) {
				if (item.isValid()) continue;
			}
			list.remove(item);
		}
		// Filtering can leave nothing, and the next line needs a first element.
		if (CommonUtil.isEmpty(list)) return;

		// The chart is taken from the first item and used for all of them, so every item is
		// expected to belong to the same chart.
		CompositeGraph chart = ((ChartAnnotation)list.get(0)).getGraph().getGraphData().getChart();
		List<Long> selected = new ArrayList<Long>();
		ChartModel model = chart.getModel();
		// The whole batch of attachments sits inside one model update, and endUpdate in finally
		// closes it even if an attach throws.
		model.beginUpdate();
		try {
			for (ChartAnnotation item : (List<ChartAnnotation>)list) {
				PointGroupDrawing d = (PointGroupDrawing)item;
				// Only the id of the returned instance is kept; the items are looked up again by
				// id after the update closes.
				ComponentInstance ci = d.offsetLabels();
				d.getGraph().getContainer().attachComponent(ci);
				selected.add(ci.getId());
			}
		}
		finally {
			model.endUpdate();
		}
		// The new selection is built after endUpdate, so getItemById resolves the items the attach
		// calls produced.
		List<ChartAnnotation> sel = new ArrayList<ChartAnnotation>();
		for (Long id : selected) {
			sel.add(chart.getItemById(id));
		}
		chart.setSelectedItems(sel);
	}

	/*********************** Printing Methods *****************************************/

	public static void printChart(CompositeGraph chart) {
		// Builds landscape, high-quality print attributes with a 0.2 inch margin and an 8.1 by
		// 10.6 inch printable area, and names the job after the chart title. It then shows the
		// system print dialog and prints the rendered chart image.
		if (chart == null) return;
		var attrs = new HashPrintRequestAttributeSet();
		attrs.add(OrientationRequested.LANDSCAPE);
		attrs.add(PrintQuality.HIGH);
		attrs.add(new MediaPrintableArea(0.2f, 0.2f, 8.1f, 10.6f, MediaPrintableArea.INCH)); // Left, Top, Width, Height in Inches
		attrs.add(new JobName(chart.getModel().getTitle(), Locale.ENGLISH));

		// SERVICE_FORMATTED.PRINTABLE requires the document data to be a java.awt.print.Printable,
		// which PrintableImage supplies around the rendered image.
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		// With no print services the user gets a warning and no dialog is shown.
		if (services == null || services.length == 0) {
			chart.getStage().showWarning("TITLE_NO_PRINT_SERVICES", "MSG_NO_PRINT_SERVICES");
			return;
		}
		var service = PrintServiceLookup.lookupDefaultPrintService();
		var win = chart.getStage();
		// Places the dialog 200 pixels left of and above the window centre, clamped inside the
		// window. For a window at x=100 with width 300, x is 100+150-200=50, which is below 100,
		// so it becomes 110.
		double x = win.getX() + win.getWidth() / 2 - 200;
		double y = win.getY() + win.getHeight() / 2 - 200;
		if (x < win.getX()) x = win.getX() + 10;
		if (y < win.getY()) y = win.getY() + 10;

		// printDialog returns null when the user cancels, and may update attrs with the user's
		// choices; those same attrs are used for the job.
		service = ServiceUI.printDialog(null, (int)x, (int)y, services, service, null, attrs);

		if (service == null) return;
		try {
			// The image is rendered only after the user confirms. Any failure while rendering or
			// printing is shown as a warning carrying the exception message.
			var image = chart.renderImage();
			DocPrintJob job = service.createPrintJob();
			Doc doc = new SimpleDoc(new PrintableImage(image), flavor, null);
			job.print(doc, attrs);
		} catch (Exception pe) {
			chart.getStage().showWarning("TITLE_PRINT_ERROR", pe.getMessage());
		}
	}

	/*********************** Image Export Methods *****************************************/

	public static void saveAsImage2(CompositeGraph chart) {
		// The key combines the instrument key and analysis name, so a remembered file name is
		// recalled per instrument and analysis.
		var settings = PlatformSettings.getChartSettingsV7();
		var key = chart.getDataSource().getInstrument().getKey() + ":" + chart.getModel().getAnalysisName();
		var name = "";
		if (settings.isRememberImageName() && !isBlank(key)) {
			name = PlatformSettings.getSavedName(key);
		}
		if (isBlank(name)) {
			// Default name: the title with slashes removed, then the current time and the data
			// source label in parentheses. A title "EUR/USD" gives a name like "EURUSD - Jan-05
			// 0930 AM (label)".
			name = replace(chart.getModel().getTitle(), "/", "") + " - " + new SimpleDateFormat("MMM-dd HHmm a").format(System.currentTimeMillis()) + " (" + chart.getDataSource().getLabel() + ")";
		}

		File outputDir = PlatformSettings.getSaveImageDir(chart.getDataSource().getInstrument());
		// Falls back to the home directory. The chooser gets an initial directory only if the
		// chosen path exists and is a directory.
		if (outputDir == null) outputDir = homeDirectory();
		var chooser = new FileChooser();
		if (outputDir != null && outputDir.isDirectory() && outputDir.exists()) {
			chooser.setInitialDirectory(outputDir);
		}
		chooser.setInitialFileName(name);
		chooser.setTitle(translate("TITLE_SAVE_AS_IMAGE"));
		// The last-used format's filter is added first, so it is the chooser's default selection.
		if (isEqual(settings.getImageFormat(), "gif")) {
			chooser.getExtensionFilters().add(
					new ExtensionFilter(translate("MSG_GIF_FILES"), "*.gif", "*.GIF"));
			chooser.getExtensionFilters().add(
					new ExtensionFilter(translate("MSG_PNG_FILES"), "*.png", "*.PNG"));
		} else {
			chooser.getExtensionFilters().add(
					new ExtensionFilter(translate("MSG_PNG_FILES"), "*.png", "*.PNG"));
			chooser.getExtensionFilters().add(
					new ExtensionFilter(translate("MSG_GIF_FILES"), "*.gif", "*.GIF"));
		}
		var file = chooser.showSaveDialog(UIUtil.getMainWindow());
		if (file == null)
			return;

		// The format is decided by comparing the selected filter's description with the translated
		// GIF label. The extension is appended only when the name does not already end with it,
		// ignoring case.
		var type = "png";
		var filter = chooser.getSelectedExtensionFilter();
		if (filter != null && isEqual(filter.getDescription(), translate("MSG_GIF_FILES"))) {
			type = "gif";
			if (!file.getName().toUpperCase().endsWith(".GIF"))
				file = new File(file.getPath() + ".gif");
		} else {
			if (!file.getName().toUpperCase().endsWith(".PNG"))
				file = new File(file.getPath() + ".png");
		}
		// An existing file is overwritten only after the user confirms.
		if (file.exists()) {
			if (!chart.getStage().askConfirm("TITLE_FILE_EXISTS", "MSG_FILE_EXISTS")) return;
		}
		try {
			var image = chart.renderImage();
			if (image == null) {
				log.severe("saveAsImage() image buffer is null!");
				return;
			}
			// Settings are updated only after a successful write: the format, the directories and
			// the base name under the key.
			ImageIO.write(image, type, file);
			settings.setImageFormat(type);
			PlatformSettings.setSaveImageDir(file.getParentFile());
			PlatformSettings.setLastDir(file.getParentFile());
			PlatformSettings.setInstrumentImageDir(chart.getDataSource().getInstrument(), file.getParentFile());
			var fileName = file.getName();
			// The base name is everything before the last dot. "chart.v2.png" stores "chart.v2". A
			// name whose only dot is at position 0 stores nothing.
			if (!isBlank(fileName) && fileName.indexOf('.') > 0) {
				int ix = fileName.lastIndexOf('.');
				String nm = fileName.substring(0, ix);
				PlatformSettings.setSavedName(key, nm);
			}
		} catch (IOException e1) {
			// Write errors are printed only; the user is not told.
			e1.printStackTrace();
		}
	}

	public static void copyImageToClipboard2(CompositeGraph chart) {
		try {
			// Converts the rendered AWT image to a JavaFX image and puts it on the system
			// clipboard, replacing the clipboard's current content. A null render is logged and
			// nothing is copied.
			var image = chart.renderImage();
			if (image == null) {
				log.severe("copyImageToClipboard() image buffer is null!");
				return;
			}
			WritableImage fxImage = SwingFXUtils.toFXImage(image, null);
			Clipboard clipboard = Clipboard.getSystemClipboard();
			ClipboardContent content = new ClipboardContent();
			content.putImage(fxImage);
			clipboard.setContent(content);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Toggles the volume study. If one is present, it is removed from the price graph overlays and
	 * from separate panels. If not, one is created with defaults and placed either as a bottom
	 * overlay or as its own chart study, depending on the bottom-panel setting.
	 */
	public static void toggleVolumeStudy(CompositeGraph chart) {
		if (chart == null) return;
		// Without a registered VOLUME study definition, nothing happens.
		StudyInfo volInfo = StudyFactory.getStudyInfoById("com.melsanex", "VOLUME");
		if (volInfo == null) return;
		PriceGraph graph = chart.getPriceGraph();
		ChartModel model = chart.getModel();
		model.beginUpdate();
		try {
			if (hasVolumeStudy(chart)) {
				for (StudyGraphItem item : graph.getStudyItems()) {
					// StudyInfo is compared by identity. Only the first matching overlay is
					// removed, because of the break.
					if (item != null && item.getElement().getStudyInfo() == volInfo) {
						GlobalActions.removeStudy(item.getHost());
						break;
					}
				}
				for (Graph g : chart.getGraphs()) {
					// Global graphs are skipped; every other graph whose study uses the volume
					// definition is removed.
					if (g.isGlobal()) continue;
					StudyGraphItem item = g.getStudyItem();
					if (item.getElement().getStudyInfo() != volInfo) continue;
					GlobalActions.removeStudy(item.getHost());
				}
			} else {
				// The bottom-panel setting decides placement. An overlay is attached to the price
				// graph's container at the BOTTOM position; otherwise the study is attached to the
				// chart as a separate study.
				if (PlatformSettings.getChartSettingsV7().isUseBottomPanel()) {
					StudyModel sg = StudyFactory.createStudyFromConfig(StudyFactory.createStudyWithDefaults(volInfo, new DefaultsImpl(graph.getGraphData())), graph);
					sg.setOverlayPosition(OverlayPosition.BOTTOM);
					graph.getContainer().attachStudy(sg);
				} else {
					GlobalActions.attachStudyToChart(StudyFactory.createStudyFromConfig(StudyFactory.createStudyWithDefaults(volInfo, new DefaultsImpl(graph.getGraphData())), graph), chart);
				}
			}
		} finally {
			model.endUpdate();
		}
	}

	/**
	 * Volume counts as present in two ways: an overlay on the price graph whose StudyInfo is the
	 * same instance, or any graph whose container id equals the volume study's unique id.
	 */
	public static boolean hasVolumeStudy(CompositeGraph chart) {
		if (chart == null) return false;
		StudyInfo info = StudyFactory.getStudyInfoById("com.melsanex", "VOLUME");
		if (info == null) return false;
		String volumeId = info.getUniqueId();
		if (chart.getPriceGraph() != null) {
			if (!isEmpty(chart.getPriceGraph().getStudyItems())) {
				for (StudyGraphItem item : chart.getPriceGraph().getStudyItems()) {
					if (item != null && item.getElement().getStudyInfo() == info)
						return true;
				}
			}
		}
		for (Graph graph : chart.getGraphs()) {
			if (graph.getContainer() == null) continue;
			if (isEqual(graph.getContainer().getId(), volumeId)) return true;
		}
		return false;
	}

	public static void clearData(CompositeGraph chart) {
		var instr = chart.getDataSource().getInstrument();
		// Nothing is cleared unless the user confirms; the prompt includes the instrument symbol.
		if (!chart.getStage().askConfirm("TITLE_CLEAR_DATA", translate("MSG_CLEAR_DATA", instr.getSymbol()))) return;

		var graph = chart.getPriceGraph();
		// Clearing runs as a background task. The price graph is flagged as updating while stored
		// data and live ticker history are cleared, and the flag is reset in finally. If either
		// clear call throws, the reload loop below is not reached.
		TaskScheduler.submit(() -> {
			try {
				graph.setUpdating(true);
				log.info("ClearDataAction::execute() clearing local data for instrument: " + instr.getSymbol());
				AccountService.clearInstrument(instr);
				LiveTicker.get(instr).clearHistory();
			}
			finally {
				graph.setUpdating(false);
			}
			// Reloads every chart showing this instrument in every panel, not only the chart the
			// action came from.
			for (var panel : PlatformUiUtil.getChartsForInstrument(instr)) {
				for (var chart2 : panel.getCharts()) {
					chart2.reload();
				}
			}
		});
	}

	/**
	 * Saves the analysis if it has unsaved changes and the user confirms, then exports it.
	 */
	public static void closeAnalysis(CompositeGraph chart) {
		if (chart == null) return;
		var window = chart.getStage();
		var analysis = chart.getModel().getAnalysis();

		// Binds the model to this chart before checking isDirty and before any save.
		chart.getModel().bindGraph(chart);
		if(chart.getModel().isDirty() && window.askConfirm(translate("TITLE_UNSAVED_CHANGES", chart.getModel().getTitle()), translate("MSG_NEW_ANALYSIS_SAVE_SRC", analysis.getName()))) {
			chart.save();
		}

		// Export runs whether the user saved or declined.
		exportAnalysis(analysis);
	}

	public static void exportAnalysis(Analysis analysis) {
		// The default file name is the instrument's file name, " - ", the analysis name and
		// ".mwml". The initial directory is the analysis directory for the instrument, or else the
		// home directory.
		if (analysis == null) return;

		File outputDir = PlatformSettings.getAnalysisDir(analysis.getInstrument());
		if (outputDir == null) {
			outputDir = homeDirectory();
		}
		String name = TimeFormat.fileNameFor(analysis.getInstrument()) + " - " + analysis.getName() + ".mwml";
		var chooser = new FileChooser();
		if (outputDir != null && outputDir.isDirectory() && outputDir.exists()) {
			chooser.setInitialDirectory(outputDir);
		}
		chooser.setTitle(translate("TITLE_EXPORT"));
		chooser.getExtensionFilters().add(
				new ExtensionFilter(translate("MSG_ANALYSIS_FILES"), "*.mwml", "*.MWML"));
		chooser.setInitialFileName(name);
		var file = chooser.showSaveDialog((ThemedStage)UIUtil.getMainWindow());
		if (file == null)
			return;

		// Appends .mwml when the chosen name lacks it, ignoring case.
		if (!file.getName().toUpperCase().endsWith(".MWML"))
			file = new File(file.getPath() + ".mwml");
		try {
			// Writes the analysis data string as text. On success, the file's directory is stored
			// as the last, import and instrument directory. IO errors are only printed.
			FileWriter writer = new FileWriter(file);
			writer.write(analysis.getData());
			writer.flush();
			writer.close();
			File parentFile = file.getParentFile();
			PlatformSettings.setLastDir(parentFile);
			PlatformSettings.setImportDir(parentFile);
			PlatformSettings.setInstrumentDir(analysis.getInstrument(), parentFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public static void importAnalysis() {
		// The instrument comes from the main window's chart panel when that window is a
		// ChartWindow with a panel; otherwise it stays null.
		MWInstrument instrument = null;
		if (UIUtil.getMainWindow() instanceof ChartWindow window && window.getChartPanel() != null) {
			instrument = window.getChartPanel().getInstrument();
		}

		importAnalyses(instrument);
	}

	public static void importAnalyses(MWInstrument instrument) {
		File outputDir = PlatformSettings.getImportDir();
		if (outputDir == null) {
			outputDir = homeDirectory();
		}
		var chooser = new FileChooser();
		if (outputDir != null && outputDir.isDirectory() && outputDir.exists()) {
			chooser.setInitialDirectory(outputDir);
		}
		chooser.setTitle(translate("TITLE_IMPORT"));
		chooser.getExtensionFilters().add(
				new ExtensionFilter(translate("MSG_ANALYSIS_FILES"), "*.mwml", "*.MWML"));

		// Several files may be chosen. Each is loaded in its own try, so one failing file does not
		// stop the rest.
		var files = chooser.showOpenMultipleDialog(UIUtil.getMainWindow());
		if (isEmpty(files)) {
			return;
		}

		for (var f : files) {
			try {
				loadAnalysisFile(f, instrument);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void loadAnalysisFile(File file, MWInstrument inst) {
		// Files without a .mwml name (any case) and files that no longer exist are skipped
		// silently.
		if (!file.getName().toUpperCase().endsWith(".MWML")) return;
		if (!file.exists()) return;
		String json = readText(file);
		MWInstrument instr = inst;
		boolean analysis = false;
		// Text counts as an analysis only if it parses as JSON, has an "instr" key, and
		// readInstrument does not throw. A missing instrument in the file falls back to the one
		// passed in.
		if (JsonSerializable.isJsonText(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				analysis = obj.has("instr");
				instr = new ConnectionConfig().readInstrument(obj, "instr");
				if (instr == null) instr = inst;
			} catch (Exception e) {
				analysis = false;
			}
		}
		// Anything not recognised as an analysis produces an invalid-analysis message, and no
		// dialog opens.
		if (!analysis) {
			((ThemedStage)UIUtil.getMainWindow()).showMessage("TITLE_INVALID_ANALYSIS", "MSG_INVALID_ANALYSIS");
			return;
		}

		String name = removeSuffix(file.getName(), ".mwml");
		name = removeSuffix(name, ".MWML");
		if (instr != null && instr.isCash() && name.indexOf("A0-FX") > 0) {
			name = name.substring(name.indexOf("A0-FX") + 4);
		}
		// Drop everything up to the first dash
		if (name.indexOf('-') >= 0 && name.indexOf('-') < name.length() - 2) {
			// Trimming applies only when the first dash is before the last two characters. "EURUSD
			// - Trend" passes " Trend" to cleanName. "Trend-1" is left whole, since its dash is at
			// index 5 of 7.
			name = cleanName(name.substring(name.indexOf('-') + 1));
		}
		// The raw JSON becomes the analysis data. The import dialog receives the new Analysis
		// after the directories are recorded.
		var analy = new Analysis(name, instr);
		File dir = file.getParentFile();
		analy.setData(json);
		PlatformSettings.setImportDir(dir);
		PlatformSettings.setLastDir(dir);
		PlatformSettings.setInstrumentDir(instr, dir);

		var dlg = new ImportAnalysisDialog(analy);
		dlg.show();
	}

	public static void applySettings(Graph host, Visibility v) {
		// Sets the visibility on every annotation of the chart through applyActionToItems, so each
		// change is recorded as an undo event within one update per model.
		applyActionToItems(host.getGraphData().getChart().getAnnotations(), h -> h.getElement().setVisibility(v));
	}

	public static void repaintChart(CompositeGraph chart) {
		if (chart == null) return;
		// A null chart is ignored.
		chart.repaint();
	}

	/**
	 * Collects figures from all graphs that are instances of the class. The selection is replaced
	 * only when at least one matched, so no match keeps the current selection.
	 */
	public static void selectByClass(CompositeGraph chart, Class<?> clazz) {
		if (chart == null) return;
		List<ChartAnnotation> sel = new ArrayList<>();
		for (Graph g : chart.getGraphs()) {
			for (ChartAnnotation f : g.getFigures()) {
				if (CommonUtil.isInstance(f, clazz))
					sel.add(f);
			}
		}
		if (!sel.isEmpty()) {
			chart.setSelectedItems(sel);
		}
	}

	/**
	 * Selects every RatioShape figure across all graphs. As in selectByClass, an empty result
	 * leaves the selection unchanged.
	 */
	public static void selectTextItems(CompositeGraph chart) {
		if (chart == null) return;
		List<ChartAnnotation> sel = new ArrayList<>();
		for (Graph g : chart.getGraphs()) {
			for (ChartAnnotation f : g.getFigures()) {
				if (f instanceof RatioShape) {
					sel.add(f);
				}
			}
		}
		if (!sel.isEmpty()) {
			chart.setSelectedItems(sel);
		}
	}

	public static void deleteAll(CompositeGraph chart) {
		if (chart == null) return;
		// Runs only after confirmation, inside one model update.
		if (!chart.getStage().askConfirm("TITLE_CONFIRM_DELETE_ALL", "MSG_CONFIRM_DELETE_ALL")) return;
		ChartModel model = chart.getModel();
		model.beginUpdate();
		try {
			for (Graph g : chart.getGraphs()) {
				StudyContainer c = g.getContainer();
				// Global graphs use the model's default container instead of their own.
				if (g.isGlobal()) {
					c = chart.getModel().getDefaultContainer();
				}
				// Iterates over a copy of the container's items, so changes addStudy makes to the
				// container do not disturb the loop.
				for (Iterator<ChartElement> it = new ArrayList<>(c.getItems()).iterator(); it.hasNext();) {
					ChartElement el = it.next();
					c.addStudy(el);
				}
			}
		} finally {
			model.endUpdate();
		}
	}

	/**
	 * Returns each distinct ChartModel owning the items, in first-seen order; items with no model
	 * are skipped. Every item must be a ChartAnnotation or the cast throws.
	 */
	public static List<ChartModel> findContainers(CompositeGraph chart, @SuppressWarnings("rawtypes") List items) {
		List<ChartModel> containers = new ArrayList<>();
		for (Object o : items) {
			ChartAnnotation d = (ChartAnnotation)o;
			ChartModel model = chart.getModelFor(d);
			if (model != null && !containers.contains(model))
				containers.add(model);
		}
		return containers;
	}

	/**
	 * Changes the caller's list in place. Handled items are removed from it. What remains, after
	 * dropping strategies that shouldRemove approves, is reselected later on the UI thread.
	 */
	public static void removeDrawings(CompositeGraph chart, @SuppressWarnings("rawtypes") List items) {
		if (isEmpty(items)) return;
		List<ChartModel> containers = findContainers(chart, items);

		ArrayList<StudyStrategy> strategies = new ArrayList<>();
		for (ChartModel s : containers) {
			// Every affected model is opened before any removal and closed in finally, so a
			// multi-model removal forms one update per model.
			s.beginUpdate();
		}
		try {
			for (ChartAnnotation item : new ArrayList<ChartAnnotation>(items)) {
				if (item instanceof StudyGraphItem) {
					StudyGraphItem tg = (StudyGraphItem)item;
					StudyGraphItem base = tg.getHost();

					// A study in strategy mode is not removed here; its host is collected once and
					// left in items for the shouldRemove check after the updates close.
					if (base.isStrategyMode()) {
						StudyWrapper host = base.getHost();
						if (!strategies.contains(host))
							strategies.add((StudyStrategy)host);
					} else {
						GlobalActions.removeStudy(base);
						items.remove(item);
					}
				} else if (item instanceof PriceGuideComponent && ((PriceGuideComponent)item).isDomGuide()) {
					item.getGraph().removeFigures(item);
					items.remove(item);
				} else {
					// Every other drawing's element is handed to its graph container's addStudy.
					item.getGraph().getContainer().addStudy(item.getElement());
					items.remove(item);
				}
			}
		} finally {
			for (ChartModel m : containers) {
				m.endUpdate();
			}
		}
		for (StudyStrategy s : strategies) {
			if (chart.shouldRemove(s)) {
				items.remove(s);
			}
		}
		// Copies the remaining items so later changes to the list do not alter the deferred
		// selection.
		ArrayList<Object> keep = new ArrayList<>(items);
		UIUtil.invokeLater(() -> { // Deselect all figs and reselect the remaining ones
			chart.setSelectedItems(keep);
			chart.getView().refresh();
		});
	}

	public static void removeDataItems(CompositeGraph chart, @SuppressWarnings("rawtypes") List list) {
		// Removes data elements grouped by owner container. Non-strategy studies are removed only
		// when the item is its own host. Strategy hosts are collected and passed to shouldRemove
		// after all updates close. Other elements are handed to their owner's addStudy.
		ChartModel model = chart.getModel();
		model.beginUpdate();
		ArrayList<StudyWrapper> strategies = new ArrayList<>();
		ArrayList<StudyContainer> containers = new ArrayList<>();
		for (Object element : list) {
			ChartElement le = (ChartElement)element;
			if (!containers.contains(le.getOwner())) {
				containers.add(le.getOwner());
			}
		}
		// Containers are opened after the model and, in finally, closed before it, so the updates
		// nest.
		for (StudyContainer sc : containers) {
			sc.beginUpdate();
		}
		try {
			chart.lockUpdates();
			for (Object element : list) {
				ChartElement le = (ChartElement)element;
				if (le.isStudy()) {
					StudyGraphItem item = (StudyGraphItem)chart.getItemById(le.getId());
					// Strategy studies are collected once per host instead of being removed one by
					// one.
					if (item.getElement().getStudyInfo().isStrategy()) {
						StudyWrapper base = item.getHost();
						if (!strategies.contains(base))
							strategies.add(base);
					} else {
						// Only the top-level item, whose host is itself, is passed to removeStudy.
						if (item.getHost() == item)
							GlobalActions.removeStudy(item);
					}
				} else {
					le.getOwner().addStudy(le);
				}
			}
		}
		finally {
			for (StudyContainer sc : containers) {
				sc.endUpdate();
			}
			model.endUpdate();
		}
		for (StudyWrapper s : strategies) {
			// The return value of shouldRemove is not used here.
			chart.shouldRemove((StudyStrategy)s);
		}
		UIUtil.invokeLater(() -> {
			chart.getView().refresh();
		});
	}

	public static void deleteWaves(CompositeGraph chart) {
		if (chart == null) return;

		// Figures that are not annotations get prepareRemoval first, before any annotation is
		// chosen for deletion.
		for (BaseFigure f : chart.getFigures()) {
			if (f instanceof ChartAnnotation) continue;
			f.prepareRemoval();
		}

		@SuppressWarnings("unchecked")
		List<ChartAnnotation> items = chart.getAnnotations();
		if (isEmpty(items)) return;
		List<ChartAnnotation> toDelete = new ArrayList<>();
		for (ChartAnnotation item : items) {
			// Locked elements are never deleted.
			if (item != null && !item.getElement().isLocked()) toDelete.add(item);
		}
		List<WaveLine> lines = new ArrayList<>();
		for (ChartAnnotation item : toDelete) {
			if (item instanceof WaveLine)
				lines.add((WaveLine)item);
		}
		// With no wave lines among the items, this reduces to a plain removeDrawings.
		if (lines.isEmpty()) {
			removeDrawings(chart, toDelete);
			return;
		}
		// origIds holds the chosen waves; deleteIds adds their children. For two lines with three
		// children outside the selection, deleteIds is 5 against 2, so the user is asked. The
		// children are deleted only on confirmation.
		HashSet<Long> origIds = new HashSet<>();
		HashSet<Long> deleteIds = new HashSet<>();
		ArrayList<StudyContainer> containers = new ArrayList<>();
		for (WaveLine line : lines) {
			WaveModel w = line.getElement();
			origIds.add(w.getId());
			deleteIds.add(w.getId());
			deleteIds.addAll(w.getChildIds());
			if (!containers.contains(w.getContainer())) containers.add(w.getContainer());
		}
		if (deleteIds.size() > origIds.size() && chart.getStage().askConfirm("TITLE_REMOVE_CHILD_WAVES", "MSG_REMOVE_CHILD_WAVES")) {
			for (Long id : deleteIds) {
				if (!origIds.contains(id)) {
					ChartAnnotation a = chart.getItemById(id);
					if (a != null && !toDelete.contains(a))
						toDelete.add(a);
				}
			}
		}

		ChartModel model = chart.getModel();
		model.beginUpdate();
		// With more than 10 lines, every child wave of each container is recorded again after
		// removeFrom, without the per-wave event map.
		if (lines.size() > 10) {
			removeDrawings(chart, toDelete);
			for (StudyContainer c : containers) {
				List<DataEvent> list = new ArrayList<>();
				for (WaveModel w : c.getChildren()) {
					list.add(new DataEvent(w));
				}
				WaveModel.removeFrom(c);
				for (DataEvent e : list) {
					c.addRecord(e);
				}
			}
			model.endUpdate();
			return;
		}

		// Maps the events of each chosen wave's tree by key, then drops the chosen lines' own
		// keys. What is left belongs to their descendants.
		Map<Object, DataEvent> map = new HashMap<>();
		for (WaveLine line : lines) {
			WaveModel w = line.getElement();
			for (DataEvent e : WaveHelper.collectEvents(w)) {
				map.put(e.getKey(), e);
			}
		}
		for (WaveLine line : lines) {
			map.remove(line.getKey());
		}
		removeDrawings(chart, toDelete);
		// After removeFrom, only children whose id is not a key in the map are recorded again. The
		// events left in the map are disposed instead of recorded.
		for (StudyContainer c : containers) {
			List<DataEvent> list = new ArrayList<>();
			for (WaveModel w : c.getChildren()) {
				if (!map.containsKey(w.getId()))
					list.add(new DataEvent(w));
			}
			WaveModel.removeFrom(c);
			for (DataEvent e : list) {
				c.addRecord(e);
			}
		}
		for (DataEvent e : map.values()) {
			e.dispose();
		}
		model.endUpdate();
	}

	public static void editStrategy(StudyGraphItem graphItem) {
		// Unsupported studies and items without a host do nothing. An active strategy shows an
		// alert, because it must be deactivated before editing.
		if (!graphItem.getElement().getStudyInfo().isSupported()) return;
		StudyWrapper base = graphItem.getHost();
		if (base == null) return;
		if (base.isStrategyActive()) {
			graphItem.getGraph().getStage().showAlertMessage("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
			return;
		}
		// Opening the dialog first marks the study as recently used.
		StudyFactory.addRecentStudy(graphItem.getElement().getStudyInfo().getUniqueId());
		var dlg = new StudySettingsDialog(base);
		dlg.show();
	}

	// Intentionally does nothing
	public static void updateLabel(ChartAnnotation d, String text) {}

	public static void addAlert(PointGroupDrawing d) {
		Graph g = d.getGraph();
		// A graph with no data produces no alert.
		if (isEmpty(g.getDataList())) return;
		var alert = new Alert(d);

		// The anchor's y position is converted to a price and rounded by the alert's ticker.
		var price = g.yToPrice(d.getAnchor().getY());
		price = alert.getTicker().round(price);
		var input = g.getDataList().get(0).getConditionName();
		// On the global graph, the input is LAST_PRICE for last-price instruments. Otherwise it
		// compares against the bid/ask midpoint: with bid 1.1000 and ask 1.1002, the midpoint is
		// 1.1001, so 1.1005 gives BID_PRICE and 1.0990 gives ASK_PRICE.
		if (g.isGlobal()) {
			var mid = (alert.getTicker().getAskPrice() + alert.getTicker().getBidPrice()) / 2;
			if (AccountService.usesLastPrice(g.getGraphData().getInstrument()))
				input = Enums.AlertInput.LAST_PRICE.name();
			else
				input = price >= mid ? Enums.AlertInput.BID_PRICE.name() : Enums.AlertInput.ASK_PRICE.name();
		}

		alert.addCondition(input, PlatformSettings.getAlertSettings().getOperator(), price);

		try {
			// The dialog is modal. Cancel destroys the alert; otherwise the account panel, if
			// present, is enabled and the alert is registered.
			var dlg = new AlertEditDialog(alert, true, false);
			dlg.showAndWait();
			if (dlg.isCancelled())
				alert.destroy();
			else {
				var p = g.getAccountPanel();
				if(p!=null) {
					p.enabledProperty().set(true);
				}
				Alerts.register(alert);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void matchLastLine(Graph g) {
		// The chart's last figure must be a RatioLine; it sets the direction.
		CompositeGraph chart = g.getChart();
		if (isEmpty(chart.getFigures())) return;
		Object o = chart.getFigures().getLast();
		if (!(o instanceof RatioLine)) return;
		StudyContainer container = g.getContainer();
		try {
			container.beginUpdate();
			RatioLine last = (RatioLine)o;
			Point2D start = last.getStart().getPoint();
			Point2D end = last.getEnd().getPoint();
			double slope = last.getSlope();
			for (BaseFigure f : chart.getFigures()) {
				if (f instanceof RatioLine) {
					RatioLine line = (RatioLine)f;
					// Lines with exactly the same slope as the last line, compared as doubles, are
					// left untouched.
					if (line == last || line.getSlope() == slope) continue;
					DataEvent event = new DataEvent(line.getElement());
					Point2D s = line.getStart().getPoint();
					LabeledPointDrawing ld = line.getEnd();
					Point2D e = ld.getPoint();
					// Rotating the end about the start keeps each line's start and length and
					// changes only its direction. The event is created before the move and
					// recorded after it.
					double angle = Geometry.angleBetween(start, end, s, e);
					ld.setPoint(Geometry.rotate(e, s, -angle)); // Rotate the end about the start to get the correct angle
					line.update();
					container.addRecord(event);
				}
			}
		}
		finally {
			container.endUpdate();
		}
	}

	public static void distributeLines(Graph g) {
		CompositeGraph chart = g.getChart();
		if (isEmpty(chart.getFigures())) return;
		StudyContainer container = g.getContainer();
		try {
			container.beginUpdate();
			// This return is inside the try, so endUpdate in finally still closes the update.
			if (!(chart.getFigures().getLast() instanceof RatioLine last)) return;
			double slope = last.getSlope();
			ArrayList<RatioLine> list = new ArrayList<>();
			Point2D start = last.getStart().getPoint();
			Point2D end = last.getEnd().getPoint();
			for (BaseFigure f : chart.getFigures()) {
				if (f instanceof RatioLine) {
					RatioLine line = (RatioLine)f;
					DataEvent event = new DataEvent(line.getElement());
					// Every RatioLine is listed, including the last line and lines already at its
					// slope, even though only the others are rotated.
					list.add(line);
					if (line == last || line.getSlope() == slope) continue;
					Point2D s = line.getStart().getPoint();
					LabeledPointDrawing ld = line.getEnd();
					Point2D e = ld.getPoint();
					double angle = Geometry.angleBetween(start, end, s, e);
					ld.setPoint(Geometry.rotate(e, s, -angle)); // Rotate the end about the start to get the correct angle
					line.update();
					container.addRecord(event);
				}
			}
			// With two or fewer lines there are no inner lines to space.
			if (list.size() <= 2) return;

			// Order the lines by their intercept
			Collections.sort(list, (a, b) -> {
				if (a == b) return 0;
				Point2D p1 = a.getStart().getPoint();
				Point2D p2 = b.getStart().getPoint();
				double i1 = p1.getY() - slope * p1.getX();
				double i2 = p2.getY() - slope * p2.getX();
				if (i1 > i2) return 1;
				if (i1 == i2) return 0;
				return -1;
			});
			// Space the inner lines evenly between the outermost two
			RatioLine l1 = list.get(0), l2 = list.get(list.size() - 1);
			double i1 = l1.getStart().getY() - l1.getSlope() * l1.getStart().getX();
			double ei2 = l2.getStart().getY() - l2.getSlope() * l2.getStart().getX();
			// Inner lines get evenly stepped intercepts between the outermost two. Intercepts 0,
			// 7, 8 and 30 give a step of 30/3=10, so the inner lines move to 10 and 20.
			double di = (ei2 - i1) / (list.size() - 1);
			for (int i = 1; i < list.size() - 1; i++) {
				RatioLine l = list.get(i);
				DataEvent event = new DataEvent(l.getElement());
				double i2 = i1 + (di * i);
				double s2 = l.getSlope();
				// Each endpoint keeps its x; y is recomputed from the line's slope and its new
				// intercept, which shifts the line parallel to itself.
				Point2D.Double s = new Point2D.Double(l.getStart().getX(), (s2 * l.getStart().getX()) + i2);
				Point2D.Double e = new Point2D.Double(l.getEnd().getX(), (s2 * l.getEnd().getX()) + i2);

				l.getStart().setPoint(s);
				l.getEnd().setPoint(e);
				l.update();
				container.addRecord(event);
			}
		}
		finally {
			container.endUpdate();
		}
	}

	public static void addItem(Graph g, ChartElement element) {
		// A one-element update, so the addition is grouped like other container edits.
		StudyContainer container = g.getContainer();
		try {
			container.beginUpdate();
			container.addStudy(element);
		}
		finally {
			container.endUpdate();
		}
	}

	public static void deleteItem(Graph g, ChartElement element) {
		// A one-element update around removeStudy.
		StudyContainer container = g.getContainer();
		try {
			container.beginUpdate();
			container.removeStudy(element);
		}
		finally {
			container.endUpdate();
		}
	}

	public static void executeWithUndo(ChartAnnotation d, Runnable act) {
		StudyContainer container = d.getGraph().getContainer();
		try {
			container.beginUpdate();
			// The event is created from the element before act runs and recorded after. The
			// drawing is marked edited between the two steps.
			DataEvent event = new DataEvent(d.getElement());
			act.run();
			d.setEdited(true);
			container.addRecord(event);
		}
		finally {
			container.endUpdate();
		}
	}

	public static boolean isAnyEditable(CompositeGraph chart) {
		if (chart == null) return false;
		for (ChartAnnotation ti : chart.getAnnotations()) {
			// Null, destroyed and element-less annotations are skipped. The first editable one
			// returns true.
			if (ti == null || ti.isDestroyed() || ti.getElement() == null) continue;
			if (ti.isEditable()) return true;
		}
		return false;
	}

	public static void applyActionToItems(@SuppressWarnings("rawtypes") List list, ChartPanel a) {
		if (CommonUtil.isEmpty(list)) return;
		// The chart comes from the first item. Each item's event is created before exec and
		// recorded in that item's graph container, and all owning models stay open until finally.
		List<ChartModel> containers = findContainers(((ChartAnnotation)list.get(0)).getGraph().getChart(), list);
		for (ChartModel s : containers) {
			s.beginUpdate();
		}
		try {
			for (Object o : list) {
				ChartAnnotation d = (ChartAnnotation)o;
				DataEvent event = new DataEvent(d.getElement());
				a.exec(d);
				d.getGraph().getContainer().addRecord(event);
			}
		} finally {
			for (ChartModel m : containers) {
				m.endUpdate();
			}
		}
	}
}
