/*
 * Holds the graphs of one chart analysis and tracks whether any of them changed. Graphs are kept
 * in an ordered list for display and in a map keyed by graph id for duplicate checks. Every graph
 * enters through insertGraph, which makes this model its owner, hands it the shared undo support
 * and hooks its dirty property so that a graph turning dirty marks the whole analysis dirty. load
 * parses the analysis data through fromJSON, makes sure a price graph exists and then clears the
 * dirty flag. getNVPs writes the context, instrument, sequence and each graph's JSON back out, and
 * destroy detaches and destroys every graph once.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.Graph;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisSource;
import com.melsanex.platform.databean.MWInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import org.json.JSONObject;

import app.ui3.Formatter2;
import chart.settings.ChartSettings;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.common.AppConfig;
import app.study.StudyFactory;
import figures2.Figure2;

public class AnalysisModel implements Formatter2, Copyable, MWJsonUtil {
	
	/**
	 * Ordered graphs; this order is the display order, the order graphs are serialised in, and
	 * what isEquivalentTo compares by position.
	 */
	private FileCacheLock graphList = new FileCacheLock();
	/**
	 * Graph id to graph, kept in step with graphList by insertGraph, renameGraph and removeGraph,
	 * and used to reject a second graph whose id is already present.
	 */
	private Map graphsByName = new HashMap<String, GraphModel>(1);
	private Analysis analysis;
	/**
	 * Number shown after an untitled name when above 1, saved under "seq" with 1 as its default.
	 */
	private int sequence = 1;
	private UndoManager undoManager = new UndoManager();
	/**
	 * Created with this model and handed to every inserted graph; the constructor registers
	 * undoManager as its listener, so graph edits reach the undo stack.
	 */
	private UndoableEditSupport undoSupport = new CompoundEditSupport(this, this);
	private BooleanProperty dirty = new SimpleBooleanProperty();
	private ChartSettings context;
	/**
	 * Shared instance so the same listener can be removed again; only a change to true is passed
	 * on, so a graph becoming clean never clears the analysis flag.
	 */
	private ChangeListener dirtyListener = (v, o, n) -> {
		if ((Boolean) n) dirty.set(true);
	};
	private boolean destroyed = false;
	private long lastModified;

	/**
	 * A null analysis is reported but still stored; getName and getTitle tolerate it, while most
	 * other methods dereference it.
	 */
	public AnalysisModel(Analysis analysis) {
		if (analysis == null) {
			System.err.println("AnalysisModel() analysis is null!");
			Util.printStackTrace();
		}
		this.analysis = analysis;
		undoSupport.addUndoableEditListener(undoManager);
		// When the flag drops to false, for example at the end of load, every graph's recalc flag
		// is cleared too; a change to true does nothing here.
		dirty.addListener((v, o, n) -> {
			if (n) return;
			for (GraphModel gm : (List<GraphModel>) getGraphs()) {
				gm.setRecalc(false);
			}
		});
	}
	
	public AnalysisModel(MWInstrument instr, JSONObject json) {
		// The raw JSON text is stored as the analysis data and the same object is parsed into
		// graphs, so the data and the graphs start out matching.
		this(new Analysis(instr));
		analysis.setData(json.toString());
		fromJSON(json);
	}

	@Override
	public void destroy() {
		// Repeat calls return at once.
		if (destroyed) return;
		destroyed = true;
		// Removes every listener, including the undo manager added in the constructor.
		for (UndoableEditListener uel : undoSupport.getUndoableEditListeners()) {
			undoSupport.removeUndoableEditListener(uel);
		}
		for (GraphModel gm : (List<GraphModel>) graphList.getItems()) {
			// The listener is removed first so the graph's changes no longer reach this model.
			gm.dirtyProperty().removeListener(dirtyListener);
			gm.destroy();
		}
		graphList.clear();
		graphsByName.clear();
		context = null;
		undoManager = null;
		undoSupport = null;
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Graphs are compared by position, and within each graph only by the sorted titles of
	 * study figures; every other figure is ignored.
	 */
	public boolean isEquivalentTo(AnalysisModel m) {
		if (graphList.isEmpty() && m.graphList.isEmpty()) return true;
		if (graphList.size() != m.graphList.size()) return false;
		for (int i = 0; i < graphList.size(); i++) {
			GraphModel gm1 = (GraphModel) graphList.get(i);
			GraphModel gm2 = (GraphModel) m.graphList.get(i);
			if (!hasSameValues(gm1, gm2)) return false;
		}
		return true;
	}
	
	/**
	 * Collects only the titles of StudyModel figures in each graph and compares the counts first;
	 * both lists are sorted before Util.compare, so ["RSI", "MACD"] matches ["MACD", "RSI"].
	 */
	private boolean hasSameValues(GraphModel g1, GraphModel g2) {
		List l1 = new ArrayList();
		for (Figure2 f : g1.getFigures()) {
			if (f instanceof StudyModel) {
				l1.add(((StudyModel) f).getTitle());
			}
		}
		List l2 = new ArrayList();
		for (Figure2 f : g2.getFigures()) {
			if (f instanceof StudyModel) {
				l2.add(((StudyModel) f).getTitle());
			}
		}
		if (l1.size() != l2.size()) return false;
		Util.sort(l1);
		Util.sort(l2);
		return Util.compare(l1, l2);
	}

	public Analysis getAnalysis() {
		return analysis;
	}
	
	void setAnalysis(Analysis analysis) {
		this.analysis = analysis;
	}
	
	public MWInstrument getInstrument() {
		return analysis.getInstrument();
	}
	
	public String getName() {
		return (analysis == null) ? "" : analysis.getName();
	}
	
	/**
	 * An empty name falls back to the formatted "UNTITLED" text, and a sequence of 2 appends
	 * "(2)"; a sequence of 1 appends nothing.
	 */
	public String getTitle() {
		if (analysis == null) return ""; 
		String name = analysis.getName();
		if (Util.isEmpty(name)) {
			name = format3("UNTITLED");
			if (sequence > 1) name += "("+sequence+")";
		}
		return name;
	}
	
	public String getLabel() {
		String name = getTitle();
		// Unlike getTitle, this dereferences analysis directly, so it needs a non-null analysis.
		return analysis.getInstrument().getSymbolDisplay() + " - " + name;
	}

	public void setDirty(boolean b) {
		dirty.set(b);
	}

	public boolean isDirty() {
		return dirty.get();
	}
	
	public BooleanProperty dirtyProperty() {
		return dirty;
	}
	
	public boolean isReadOnly() {
		return analysis.isReadOnly();
	}
	
	public boolean isUntitled() {
		return analysis.isUntitled();
	}
	
	public int getSequence() {
		return sequence;
	}
	
	public void setSequence(int seq) {
		this.sequence = seq;
	}
	
	public void addGraph(GraphModel gm) {
		addGraph(gm, false);
	}
	
	/**
	 * When the id already exists, the same instance is ignored quietly, while a different graph
	 * with that id is logged with a stack trace and not added. With attachToPricePane the graph
	 * goes just before the price graph, or at the end if there is none.
	 */
	public void addGraph(GraphModel gm, boolean attachToPricePane) {
		if (gm == null) return;
		if (graphsByName.containsKey(gm.getId())) {
			if (graphsByName.get(gm.getId()) == gm) return;
			Util.log.warning("AnalysisModel::add() model graph already exists in analyis! " + gm.getId());
			Util.printStackTrace();
			return;
		}
		if (attachToPricePane) insertGraph(gm, getPriceGraph());
		else insertGraph(gm, null);
		setDirty(true);
	}
	
	public UndoableEditSupport getUndoSupport() {
		return undoSupport;
	}

	/**
	 * Skips an id already present and does not set the dirty flag, which is why load and fromJSON
	 * can use it without dirtying the model. With graphs [price, study] and before = price,
	 * indexOf gives 0 and the new graph lands at the front.
	 */
	private void insertGraph(GraphModel gm, GraphModel before) {
		if (graphsByName.containsKey(gm.getId())) return;
		gm.setOwner(this);
		gm.setUndoSupport(undoSupport);
		gm.dirtyProperty().addListener(dirtyListener);
		if (before == null || graphList.indexOf(before) < 0) graphList.add(gm);
		else graphList.add(graphList.indexOf(before), gm);
		graphsByName.put(gm.getId(), gm);
	}
	
	/**
	 * Only the map is rekeyed, because the list holds the graph object itself.
	 */
	void renameGraph(GraphModel model, String oldId, String newId) {
		graphsByName.remove(oldId);
		graphsByName.put(newId, model);
		setDirty(true);
	}
	
	public void removeGraph(GraphModel gm) {
		// A graph that is not in this model's list is left untouched.
		if (gm == null || !graphList.contains(gm)) return;
		graphList.remove(gm);
		graphsByName.remove(gm.getId());
		gm.dirtyProperty().removeListener(dirtyListener);
		setDirty(true);
		// Destroyed last, after it is unlinked and the model is marked dirty.
		gm.destroy();
	}
	
	public void removeStudiesAndVolumes() {
		for (GraphModel gm : (List<GraphModel>) graphList.getItems()) {
			if (gm.getGraphType() == Graph.STUDY || gm.getGraphType() == Graph.VOLUME) {
				removeGraph(gm);
			}
		}
	}

	public List getGraphs() {
		return graphList.getItems();
	}
	
	public GraphModel getPriceGraph() {
		return getGraph("price");
	}

	public GraphModel getGraph(Object graphId) {
		// Searches the list in order by id equality rather than using graphsByName.
		for (GraphModel gm : (List<GraphModel>) graphList.getItems()) {
			if (gm.getId().equals(graphId)) return gm;
		}
		return null;
	}
	
	public void load() {
		// The previous graphs are kept so that any not reloaded can be destroyed at the end.
		List tmp = graphList.getItems();
		graphList.clear();
		graphsByName.clear();
		String data = analysis.getData();
		if (!Util.isEmpty(data)) {
			try {
				// Data that is not JSON is skipped, which leaves no graphs, so the price-graph
				// step below runs.
				if (JSONSerializable.isJSON(data)) fromJSON(new JSONObject(data));
			}
			catch (Exception e) {
				// On a parse failure the data is logged, a bare price graph is inserted and the
				// analysis is written back.
				e.printStackTrace();
				Util.log.info(analysis.getData());
				insertGraph(new GraphModel(Graph.PRICE), null);
				AnalysisDirectory.write(analysis, false);
			}
		}
		// After any load path, a price graph exists.
		if (getPriceGraph() == null) {
			GraphModel priceGraph = new GraphModel(Graph.PRICE);
			// the volume study is looked up here but not attached to the price graph
			if (ServiceManager.hasVolume(analysis.getInstrument()) && AppConfig.getInstance().isAddVolumeByDefault() && !AppConfig.isSimpleMode()
					&& StudyFactory.createStudy2(StudyFactory.getStudyInfoByKey("com.melsanex", "VOLUME")) != null) {}
			insertGraph(priceGraph, null);
		}
		// A freshly loaded analysis starts with recalc off and clean.
		for (GraphModel gm : (List<GraphModel>) graphList.getItems()) gm.setRecalc(false);
		setDirty(false);
		
		// Destroy the previous graphs that were not reloaded
		for (GraphModel gm : (List<GraphModel>) tmp) {
			// Graphs built by fromJSON are new objects, so each previous graph not in the new list
			// is detached and destroyed here.
			if (graphList.contains(gm)) continue;
			gm.dirtyProperty().removeListener(dirtyListener);
			gm.destroy();
		}
	}

	@Override
	public List getNVPs() {
		List nvps = Util.list(nvp("context", context),
				nvp("instr", analysis.getInstrument()),
				nvp("seq", sequence, 1));
		List graphsJson = Util.list();
		// Graphs are written in list order, which fromJSON restores by appending them one by one.
		for (GraphModel gm : (List<GraphModel>) graphList.getItems()) {
			graphsJson.add(gm.toJSON());
		}
		nvps.add(nvp("graphs", graphsJson));
		return nvps;
	}
	
	@Override
	public void fromJSON(JSONObject json) {
		// The context is replaced only when the key is present; otherwise the current context is
		// kept.
		if (json.has("context")) {
			context = new ChartSettings(analysis.getInstrument());
			context.fromJSON(json.obj("context"));
		}
		if (json.has("seq")) sequence = json.getInt("seq", 1);
		// The current graphs are dropped without being destroyed; load handles destroying them
		// through its saved list.
		graphList.clear();
		graphsByName.clear();
		for (JSONObject go : json.getObjList("graphs")) {
			insertGraph(new GraphModel(go), null);
		}
	}
	
	public void saveTo(AnalysisSource directory) {
		AnalysisDirectory.writeTo(analysis, directory);
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}
	
	public long getLastModified() {
		return lastModified;
	}
	
	public void addUndoableEditListener(UndoableEditListener l) {
		UndoableEditListener[] list = undoSupport.getUndoableEditListeners();
		// An already registered listener is not added twice, so it never receives the same edit
		// twice.
		if (list != null) for (UndoableEditListener l2 : list) if (l2 == l) return;
		undoSupport.addUndoableEditListener(l);
	}
	
	public void removeUndoableEditListener(UndoableEditListener l) {
		// Tolerates the null undo support left behind by destroy.
		if (undoSupport == null || l == null) return;
		undoSupport.removeUndoableEditListener(l);
	}
	
	public void recalculate() {
		for (GraphModel gm : (List<GraphModel>) graphList.getItems()) gm.recalculate();
	}
	
	public void finishGraphs() {
		for (GraphModel gm : (List<GraphModel>) graphList.getItems()) gm.finish();
	}
	
	public void endUpdate() {
		// A negative update level prints a stack trace, then endUpdate still runs.
		if (undoSupport.getUpdateLevel() < 0) Util.printStackTrace();
		undoSupport.endUpdate();
	}
	
	@Override
	public String toString() {
		return getLabel();
	}
	
	public ChartSettings getContext() {
		return context;
	}
	
	public void setContext(ChartSettings context) {
		this.context = context;
	}
}
