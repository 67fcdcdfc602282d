/*
 * Holds one graph's figures in drawing order, with an id index and a separate list of wave
 * templates, and loads and saves them in a map form. Mutators batch added, removed and updated ids
 * until fireChanges hands copies of those lists to listeners and clears them. When a data provider
 * is set, mutators post events to it. They call fireChanges at once only when there is no provider
 * or it reports size zero; otherwise the provider's change callback runs fireChanges later. copy
 * builds a detached model with fresh figure copies and no pending changes.
 */
package app.drawing;

import app.component.ComponentData;
import app.component.ComponentRegistry;
import app.component.FigureHost;

import app.wave.WaveComponentTemplate;

import app.study.StudyFactory;
import app.study.StudyConfig;

import app.transaction.DataProvider;
import app.transaction.FigureAddedEvent;
import app.transaction.FigureRemovedEvent;
import app.transaction.TemplateTransaction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.TypedMap;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.ModelType;
import com.melsanex.platform.databean.Alerts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleGraphModel extends FigureModel {

	/**
	 * Drawing order: bringToFront appends to the end and sendToBack inserts at index zero.
	 */
	List<FigureDescriptor> figures = new ArrayList<>();
	List<WaveComponentTemplate> waveModels = new ArrayList<>();
	/**
	 * addFigureNoUpdate refuses a second figure with the same id, so each id keeps one entry.
	 */
	Map<Long, FigureDescriptor> modelsById = new HashMap<>();

	/**
	 * Pending change sets drained by fireChanges; each mutator checks contains first, so an id
	 * appears at most once per list.
	 */
	List<Long> updatedIds = new ArrayList<>();
	List<Long> removedIds = new ArrayList<>();
	List<Long> addedIds = new ArrayList<>();

	ActiveRequestList<FigureModelListener> listeners = new ActiveRequestList<>();
	private DataProvider dataProvider;
	/**
	 * Kept as a field so the same Runnable can be unregistered in setDataProvider and reset; copy
	 * replaces it so a copy's callback fires the copy.
	 */
	private Runnable changeNotifier = () -> fireChanges();
	private String name;

	public SingleGraphModel() {
		this(FigureModel.generateId());
	}

	public SingleGraphModel(long id) {
		super(id);
	}

	/**
	 * Reads the "h" height and the "figures" list. A figure's type comes from "t", then "type",
	 * defaulting to "C"; "study" maps to "S". Figures whose component or study cannot be found are
	 * logged and skipped.
	 */
	public SingleGraphModel(Map<String, Object> map) throws MWException {
		super(parseId(map.get("id")));
		var d = new TypedMap(map);
		if (d.containsAnyKey("h"))
			height = d.getDouble("h");
		if (!d.containsAnyKey("figures"))
			return;

		for (Object o : d.getList("figures")) {
			Map<String, Object> item = (Map) o;
			var cd = new TypedMap(item);
			FigureDescriptor model;
			String type = "C";
			if (cd.containsAnyKey("t"))
				type = cd.getFirstString("t");
			else if (cd.containsAnyKey("type"))
				type = cd.getFirstString("type");
			if (CommonUtils.same(type, "study"))
				type = "S";
			ModelType modelType = (ModelType) BarFactory.toEnum(ModelType.class, type);
			try {
				model = null;
				if (modelType.isComponent()) {
					var component = ComponentRegistry.findComponent(cd.getFirstString("cid"));
					if (component == null) {
						CommonUtils.logger
								.warning("SingleGraphModel.fromJson() component descriptor not found for: " + cd.getFirstString("cid"));
						continue;
					}
					switch (modelType) {
					case WAVE:
						model = new WaveComponentTemplate(cd);
						break;
					case RATIO_COMPONENT:
						model = new FigureHost(cd);
						break;
					default:
						model = new ComponentData(cd);
					}
				} else if (modelType == ModelType.STUDY) {
					var factory = app.study.StudyFactory.findStudy(CommonUtils.toLong(cd.get("sid")));
					if (factory == null) {
						// A missing study is fatal only for the figure whose id equals this
						// model's primary id; then the whole load fails.
						if (parseId(cd.getFirstString("id")) == getPrimaryId()) {
							CommonUtils.logger.warning("SingeGraphModel() primary study model not found!");
							throw new MWException("Primary Study Model Not found: " + cd.getFirstString("sid") );
						}
						CommonUtils.logger.warning("SingeGraphModel() StudyModel study not found: " + cd.get("sid"));
						continue;
					}
					model = StudyConfig.fromMap(cd);
				} else {
					CommonUtils.logger.warning("SingleGraphModel::fromJson() unhandled model type: " + modelType);
					continue;
				}
				// The no-update path is used so that loading records no added ids and notifies no
				// listeners.
				if (model != null)
					addFigureNoUpdate(model);
			} catch (MWException e) {
				// Rethrown so the missing-primary-study failure escapes the catch-all below, which
				// only logs and drops the figure.
				throw e;
			} catch (Exception e) {
				CommonUtils.logger.warning("SingleGraphModel::fromJson() error loading model: " + o);
				e.printStackTrace();
			}
		}

		// Attach the wave templates to this model
		WaveComponentTemplate.attachTo(this);
	}

	/**
	 * null gives -1, the value toJson treats as "no id"; a Long is used as is; anything else is
	 * parsed from its text, so the string "42" that toJson writes reads back as 42.
	 */
	private static long parseId(Object id) {
		if (id == null)
			return -1;
		if (id instanceof Long)
			return (Long) id;
		return CommonUtils.parseLong(id.toString());
	}

	// Renumber the figures in this model
	public void remapIds() {

		// Build a list of all of the figures that need to be remapped
		ArrayList<FigureDescriptor> needToRemap = new ArrayList();
		// Collected before any rekeying so that every pending reference can be rewritten as each
		// id changes.
		for (FigureDescriptor figure : getFigures()) {
			if (figure.needsRemap())
				needToRemap.add(figure);
		}

		// For each figure with an id, the figure is rekeyed and moved in the index. Every other
		// figure needing remap then has the old id replaced by the new one. If the old id was the
		// primary id, the model's own id follows it.
		for (FigureDescriptor figure : getFigures()) {
			Long oldId = figure.getId();
			if (oldId == null) continue;

			// Assign a new Id
			modelsById.remove(oldId);
			figure.rekey();
			Long newId = figure.getId();
			modelsById.put(newId, figure);

			// Remap any remaining occurrences of the old Id in the figures that need it
			if (newId == null) continue;
			for (FigureDescriptor toRemap : needToRemap) {
				if (toRemap == figure) continue;
				toRemap.remapId(newId, oldId);
			}
			if (CommonUtils.equal(oldId, getPrimaryId())) {
				id = newId;
			}
		}
	}

	public ModelState toState() {
		return new ModelState(getPrimaryId(), getTitle(), getFlags());
	}

	public DataProvider getDataProvider() {
		return dataProvider;
	}

	/**
	 * Moves the change callback from the old provider to the new one, so only one provider drives
	 * fireChanges.
	 */
	public void setDataProvider(DataProvider dataProvider) {
		if (this.dataProvider != null)
			this.dataProvider.removeChangeListener(changeNotifier);
		this.dataProvider = dataProvider;
		if (this.dataProvider != null)
			this.dataProvider.addChangeListener(changeNotifier);
	}

	public Map toJson() {
		Map<String, Object> map = new HashMap<>();
		// Height is saved only when it is explicit and positive, and the id only when it is not
		// -1.
		if (!isAutoHeight() && height > 0) map.put("h", height);
		if (id != -1) map.put("id", CommonUtils.toString(id));

		ArrayList list = new ArrayList();
		for (FigureDescriptor d : figures) {
			Map child = new HashMap();
			// Study configs without a study are not saved, and a figure that throws while
			// serializing is dropped. The list follows drawing order, so reloading keeps the
			// stacking.
			if (d instanceof StudyConfig sc  && sc.getStudy() == null) continue;
			try {
				d.toJson(child);
				list.add(child);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		map.put("figures", list);

		return map;
	}

	/**
	 * Pending changes are discarded without firing, and listeners and the provider callback are
	 * detached before markChanged.
	 */
	public void reset() {
		figures.clear();
		waveModels.clear();
		modelsById.clear();
		clearChanges();
		listeners.clear();
		if (dataProvider != null)
			dataProvider.removeChangeListener(changeNotifier);
		dataProvider = null;
		markChanged();
	}

	public void clearChanges() {
		updatedIds.clear();
		removedIds.clear();
		addedIds.clear();
	}

	@Override
	public void addListener(FigureModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(FigureModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public List<FigureDescriptor> getFigures() {
		return figures;
	}

	@Override
	public List<WaveComponentTemplate> getWaveModels() {
		return waveModels;
	}

	@Override
	public FigureDescriptor getModel(long id) {
		return modelsById.get(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * True only when a provider is set and non-empty. While this is false, mutators notify
	 * listeners immediately instead of waiting for the provider's callback.
	 */
	private boolean hasDataProvider() {
		return dataProvider != null && dataProvider.size() > 0;
	}

	@Override
	public void addFigure(FigureDescriptor model) {
		// A missing key gets a freshly generated id before the figure is indexed.
		if (model.key == null)
			model.key = FigureModel.generateId();

		addFigureNoUpdate(model);
		if (dataProvider != null)
			dataProvider.post(new FigureAddedEvent(model, this));
		if (!addedIds.contains(model.getId()))
			addedIds.add(model.getId());

		markChanged();
		if (!hasDataProvider())
			fireChanges();
	}

	@Override
	public void removeFigure(FigureDescriptor model) {
		// A figure already pending removal is ignored, so a repeat call posts no second event.
		if (removedIds.contains(model.getId()))
			return;
		// The figure is detached from this model and the index even when it was not in the list;
		// the event and the removed id follow only when the list actually held it.
		boolean removed = figures.remove(model);
		modelsById.remove(model.getId());
		model.setModel(null);
		markChanged();
		if (model.getModelType() == ModelType.WAVE)
			waveModels.remove(model);
		if (!removed)
			return;
		if (dataProvider != null)
			dataProvider.post(new FigureRemovedEvent(model, this));

		if (!removedIds.contains(model.getId()))
			removedIds.add(model.getId());
		if (!hasDataProvider())
			fireChanges();
	}

	@Override
	public void addFigureNoUpdate(FigureDescriptor model) {
		// A figure without an id is logged and never added. Wave figures are also listed in
		// waveModels, which relies on the WAVE type always being a WaveComponentTemplate.
		if (model.getId() == null) {
			CommonUtils.logger.warning("SingleGraphModel::addNoUpdate() model is missing ID");
		} else {
			model.setModel(this);
			if (modelsById.containsKey(model.getId())) {
				CommonUtils.logger.warning("SingleGraphModel::addNoUpdate() duplicate ID: " + model.getId() + " skipping");
				return;
			}
			figures.add(model);
			modelsById.put(model.getId(), model);
			if (model.getModelType() == ModelType.WAVE)
				waveModels.add((WaveComponentTemplate) model);
			markChanged();
		}
	}

	@Override
	public void onDataEvent(TemplateTransaction event) {
		if (event == null) return;
		// prepare runs before the no-op test. The event is dropped if it has no id, its figure is
		// pending removal, there is no provider, or the id is not indexed here.
		event.prepare();
		if (event.isNoop()) return;

		if (event.getId() == null) return;
		long id = event.getId();

		if (removedIds.contains(id)) return;
		if (dataProvider == null) return;

		if (getModel(id) == null) return;

		dataProvider.post(event);
		if (!updatedIds.contains(id))
			updatedIds.add(id);

		if (!hasDataProvider())
			fireChanges();
	}

	@Override
	public FigureDescriptor findFigure(long id) {
		if (dataProvider == null) return null;
		return dataProvider.findModel(id);
	}

	@Override
	public void addLoadedFigure(FigureDescriptor model) {
		addFigureNoUpdate(model);
		if (model.getId() != null)
			if (!addedIds.contains(model.getId()))
				addedIds.add(model.getId());
	}

	@Override
	public void bringToFront(FigureDescriptor model) {
		// Reordering is dispatched to listeners immediately rather than batched with the id lists.
		figures.remove(model);
		figures.add(model);
		listeners.dispatch(listener -> listener.onBringToFront(this, model.getId()));
	}

	@Override
	public void sendToBack(FigureDescriptor model) {
		figures.remove(model);
		figures.add(0, model);
		listeners.dispatch(listener -> listener.onSendToBack(this, model.getId()));
	}

	@Override
	public void releaseDataProvider() {
		if (dataProvider == null) return;
		dataProvider.release();
		// When the provider reports a size of one after release, pending changes are discarded
		// unfired.
		if (dataProvider.size() == 1)
			clearChanges();
	}

	@Override
	public void refreshDataProvider() {
		if (dataProvider == null) return;
		dataProvider.refresh();
	}

	@Override
	public void replaceFigure(FigureDescriptor newModel) {
		Long key = newModel.key;
		if (key == null) return;
		newModel.setModel(this);
		// The index entry is replaced before the list is searched. The figure that matches by key
		// keeps its list position, and the wave list swaps the old template for the new one when
		// either is a wave.
		modelsById.put(key, newModel);

		for (FigureDescriptor old : figures) {
			if (key.equals(old.key)) {
				// keep the location the same in the list
				int idx = figures.indexOf(old);
				figures.set(idx, newModel);
				if (old.getModelType() == ModelType.WAVE)
					waveModels.remove(old);
				if (newModel.getModelType() == ModelType.WAVE)
					waveModels.add((WaveComponentTemplate) newModel);
				break;
			}
		}
		markChanged();
		if (!updatedIds.contains(key))
			updatedIds.add(key);
	}

	@Override
	public void detachFigure(FigureDescriptor model) {
		figures.remove(model);
		if (model.getModelType() == ModelType.WAVE)
			waveModels.remove(model);
		markChanged();
		Long key = model.key;
		if (key == null) return;
		modelsById.remove(model.getId());
		if (!removedIds.contains(key))
			removedIds.add(key);
	}

	void fireChanges() {
		// Listeners see added ids, then removed ids, then updated ids. Each gets its own copy,
		// because the lists are cleared at the end.
		if (!addedIds.isEmpty())
			listeners.dispatch(listener -> listener.onAdded(this, new ArrayList<>(addedIds)));
		if (!removedIds.isEmpty()) {
			listeners.dispatch(listener -> listener.onRemoved(this, new ArrayList<>(removedIds)));
			// Removing a figure also deletes any alerts registered under its id.
			for (Long id : removedIds) {
				List alerts = Alerts.byComponent(id);
				if (!CommonUtils.isEmpty(alerts)) Alerts.remove(alerts);
			}
		}
		if (!updatedIds.isEmpty())
			listeners.dispatch(listener -> listener.onChanged(this, new ArrayList<>(updatedIds)));
		clearChanges();
	}

	@Override
	public void flushPending() {
		if (hasChanges())
			fireChanges();
	}

	boolean hasChanges() {
		return !addedIds.isEmpty() || !updatedIds.isEmpty() || !removedIds.isEmpty();
	}

	@Override
	public SingleGraphModel copy() {
		try {
			SingleGraphModel g = (SingleGraphModel) super.copy();
			g.figures = new ArrayList<>();
			// Figures are copied with copy() and wave templates with duplicate(), so the copy
			// shares no figure objects with this model.
			for (FigureDescriptor model : figures)
				g.figures.add(model.copy());
			g.waveModels = new ArrayList<>();
			for (WaveComponentTemplate model : waveModels)
				g.waveModels.add((WaveComponentTemplate) model.duplicate());
			g.modelsById = new HashMap<>();
			// These loops index the copies in g.figures and g.waveModels.
			for (FigureDescriptor model : g.figures)
				g.modelsById.put(model.getId(), model);
			// Wave entries are indexed after figure entries, so when both copies carry the same id
			// the index points at the wave copy.
			for (WaveComponentTemplate model : g.waveModels)
				g.modelsById.put(model.getId(), model);
			g.updatedIds = new ArrayList<>();
			g.removedIds = new ArrayList<>();
			g.addedIds = new ArrayList<>();
			g.listeners = new ActiveRequestList<>();
			g.changeNotifier = () -> g.fireChanges();
			// Pending ids and listeners start empty. On failure the stack trace is printed and
			// null is returned.
			g.markChanged();
			return g;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object clone() {
		// Inherits copy's behaviour, including returning null on failure.
		return copy();
	}
}
