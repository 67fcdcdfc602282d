/*
 * Holds a chart study's configuration and converts it to and from a plain map. The configuration
 * is the study info, a Settings object kept by the base class, per-signal settings, per-plot inset
 * settings, and display and tick-filter options. fromMap either hands maps with an "ns" key to
 * figures.StudyModel, or looks up the study info by "sid" and runs the private map constructor.
 * saveToMap mostly omits fields left at their declared defaults, so missing keys reload as those
 * defaults. A model made with the public constructor needs initialize, then its values, then
 * finish. copyTo shares studyInfo but rebuilds the plot and signal maps with copied entries.
 */
package app.study;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.DrawableArea;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import app.analysis.StudyBase;
import app.chart.bars.ChartFigure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

/**
 * Model of a study on a chart: its settings, signals, plots and display options.
 */
public class StudyModel extends StudyBase {
	/**
	 * Never replaced by copyTo; a copy updates its own instance from this one instead.
	 */
	private StrategyPanelSettings panelSettings = new StrategyPanelSettings();
	/**
	 * Signal name to SignalSettings. A null key stands for the default signal name; the map
	 * constructor maps null, "" and "null" keys to it.
	 */
	private Map signalSettings = new HashMap(1);
	/**
	 * Plot name to InsetSettings, or to null. An empty name is stored under a null key, and null
	 * values are dropped when saving.
	 */
	private Map plots = new HashMap(1);
	private BarSize barSize;
	private MWInstrument instrument;
	private boolean showLegend = true;
	private boolean useRealValues = false;
	private boolean overlay = false, inverted = false;
	private boolean aggregate = false, showAxis = false, axisLeft = false, fillAxis = false;
	/**
	 * Null means no explicit choice, so isLegendValues reads the application chart default on
	 * every call.
	 */
	private Boolean legendValues = null;
	/**
	 * Only takes effect while aggregate is true; otherwise the filters receive 0 in its place.
	 */
	private int aggPeriod = 100;
	private boolean aggOrderId = false;
	private boolean minSizeEnabled = false, maxSizeEnabled = false;
	/**
	 * Only take effect while their matching enabled flag is set; otherwise the filters receive 0.
	 */
	private float minSize = 100, maxSize = 500;
	private Long tplId;
	/**
	 * Null means nothing is stored and the graph uses its defaults. getHeight then falls back to
	 * AppConfig. All three are cleared by setOverlayPosition and resetState.
	 */
	private Double height, axisTop, axisBottom;
	private Enums.OverlayPosition overlayPosition = Enums.OverlayPosition.FULL;

	private StudyInfo studyInfo;

	/**
	 * Returns null, after logging a warning, when "sid" names no known study, so callers must
	 * handle null. For "ns" maps, the renderer built by figures.StudyModel must itself be a
	 * StudyModel, or the cast throws.
	 */
	public static StudyModel fromMap(Map map) {
		if (map.containsKey("ns")) {
			figures.StudyModel model = new figures.StudyModel(new JSONObject(map));
			return (StudyModel) model.createRenderer(null);
		}
		StudyInfo info = StudyFactory.findStudyInfo(Util.toString(map.get("sid")));
		if (info == null) {
			Util.log.warning("StudyModel study not found: " + map.get("sid"));
			return null;
		}
		return new StudyModel(info, map);
	}

	/**
	 * Leaves the settings without a descriptor and every field at its declared default. The caller
	 * runs initialize, sets values, then calls finish.
	 */
	public StudyModel(StudyInfo info) {
		studyInfo = info;
	}

	/**
	 * Gives a new model the settings descriptor of its study, as loading from a map does, before
	 * its values are set.
	 */
	public void initialize() {
		var study = StudyFactory.createStudy2(studyInfo);
		// Without a study the descriptor stays null, as in the map constructor.
		getSettings2().setDescriptor(study == null ? null : study.getSettingsDescriptor());
	}

	/**
	 * Ends the setup of a new model once all its values are set: a study that requires bar updates
	 * gets them whatever its settings say.
	 */
	public void finish() {
		// Only ever turns bar updates on, never off; a null studyInfo is skipped.
		if (studyInfo != null && studyInfo.isRequiresBarUpdates()) getSettings2().setBarUpdates(true);
	}

	@Override
	protected SettingsBase createSettings() {
		// getSettings2 casts the base settings to Settings, which holds because this factory
		// creates them.
		return new Settings();
	}

	/**
	 * Returns the ids of studies that this one reads through ValueSource inputs, followed
	 * transitively through the given list. For example, if A reads B and B reads C, A returns [B,
	 * C]. An id not found in the list is still added but cannot be followed further.
	 */
	public List collectLinkedIds(List studies) {
		return collectLinkedIds(studies, new ArrayList());
	}

	private List collectLinkedIds(List studies, List ids) {
		Settings settings = getSettings2();
		for (String inId : settings.getInputs()) {
			var input = this.settings.getInput(inId);
			if (!(input instanceof ValueSource)) continue;
			var vs = (ValueSource) input;
			var linked = vs.getStudyId();
			// Skips missing links, self-links and ids already collected. The shared ids list works
			// as a visited set, so cycles end.
			if (linked == null || Util.compare(linked, id) || ids.contains(linked)) continue;

			ids.add(linked);
			StudyModel m = null;
			for (Object o : studies) {
				// Every element of studies must be a StudyModel, or this cast throws.
				StudyModel model = (StudyModel) o;
				if (model == this) continue;
				if (Util.compare(linked, model.getId())) {
					m = model;
					break;
				}
			}
			if (m != null) m.collectLinkedIds(studies, ids);
		}
		return ids;
	}

	/**
	 * info must be non-null, as fromMap ensures. Base fields such as the id are read first.
	 * Study-info defaults for bar updates and underlay come before the stored settings, and the
	 * descriptor is attached before settings.fromJson reads its values.
	 */
	private StudyModel(StudyInfo info, Map map) {
		super.loadFromMap(map);
		studyInfo = info;
		if (studyInfo.isRequiresBarUpdates()) getSettings2().setBarUpdates(true);
		if (studyInfo.isUnderlayByDefault()) underlay = true;

		SettingsDescriptor desc = null;
		var study = StudyFactory.createStudy2(studyInfo);
		if (study != null) desc = study.getSettingsDescriptor();
		var settings = getSettings2();
		settings.setDescriptor(desc);

		// Each field is overwritten only when its key is present, so older maps without a key keep
		// the declared default.
		if (map.containsKey("settings")) settings.fromJson((Map) map.get("settings"));
		if (map.containsKey("inverted")) inverted = Util.toBoolean(map.get("inverted"));
		if (map.containsKey("useRealValues")) useRealValues = Util.toBoolean(map.get("useRealValues"));
		if (map.containsKey("overlay")) overlay = Util.toBoolean(map.get("overlay"));
		if (map.containsKey("showAxis")) showAxis = Util.toBoolean(map.get("showAxis"));
		if (map.containsKey("axisLeft")) axisLeft = Util.toBoolean(map.get("axisLeft"));
		if (map.containsKey("fillAxis")) fillAxis = Util.toBoolean(map.get("fillAxis"));
		if (map.containsKey("showLegend")) showLegend = Util.toBoolean(map.get("showLegend"));
		if (map.containsKey("legendValues")) legendValues = Util.toBoolean(map.get("legendValues"));
		if (map.containsKey("barSize")) barSize = BarSize.fromKey(Util.toString(map.get("barSize")));
		if (map.containsKey("instrument")) instrument = MWInstrument.byKey(Util.toString(map.get("instrument")));
		if (map.containsKey("aggregate")) aggregate = Util.toBoolean(map.get("aggregate"));
		if (map.containsKey("aggPeriod")) aggPeriod = Util.toInt(map.get("aggPeriod"));
		if (map.containsKey("aggOrderId")) aggOrderId = Util.toBoolean(map.get("aggOrderId"));
		if (map.containsKey("minSizeEnabled")) minSizeEnabled = Util.toBoolean(map.get("minSizeEnabled"));
		if (map.containsKey("minSize")) minSize = Util.toFloat(map.get("minSize"));
		if (map.containsKey("maxSizeEnabled")) maxSizeEnabled = Util.toBoolean(map.get("maxSizeEnabled"));
		if (map.containsKey("maxSize")) maxSize = Util.toFloat(map.get("maxSize"));
		if (map.containsKey("tplId")) tplId = Util.readId(map.get("tplId"));
		if (map.containsKey("height")) height = Util.toDouble(map.get("height"));
		if (map.containsKey("axisTop")) axisTop = Util.toDouble(map.get("axisTop"));
		if (map.containsKey("axisBottom")) axisBottom = Util.toDouble(map.get("axisBottom"));
		// The value is the enum name written by saveToMap under "op"; FULL is never written, so a
		// missing key keeps FULL.
		if (map.containsKey("op")) overlayPosition = ChartUtil.parseEnum(Enums.OverlayPosition.class, map.get("op"));
		if (map.containsKey("signals")) {
			var sigs = (Map) map.get("signals");
			for (Entry e : (Set<Entry>) sigs.entrySet()) {
				var ss = SignalSettings.fromJson((Map) e.getValue());
				// Insert null for default name if missing(null), empty or "null"
				signalSettings.put(Util.in((String) e.getKey(), null, "", "null") ? null : (String) e.getKey(), ss);
			}
		}
		if (map.containsKey("plots")) {
			var instPlots = (Map) map.get("plots");
			for (Entry pe : (Set<Entry>) instPlots.entrySet()) {
				// A null plot value stays a null entry rather than being parsed.
				InsetSettings is = pe.getValue() == null ? null : InsetSettings.fromMap((Map) pe.getValue());
				// Unlike signal keys, the string "null" is kept as a name here; only null and ""
				// become the null key.
				plots.put(Util.isEmpty((String) pe.getKey()) ? null : (String) pe.getKey(), is);
			}
		}
	}

	@Override
	public void saveToMap(Map map) {
		super.saveToMap(map);
		var info = getStudyInfo();
		// Without study info, only the base fields are written, and no "sid" is stored for fromMap
		// to look up.
		if (info == null) return;
		var id = info.getUniqueId();
		// Studies in the "com.melsanex" namespace are saved by plain id; all others are saved by
		// unique id so studies from different namespaces cannot collide. findStudyInfo must accept
		// both forms when loading.
		if (Util.compare(info.getNamespace(), "com.melsanex")) id = info.getId(); // only save the id if its in the MW namespace
		map.put("sid", id);
		var settings = getSettings2().toJson();
		// Settings that serialize to nothing are left out, and reload from the descriptor
		// defaults.
		if (!Util.isEmpty(settings)) map.put("settings", settings);
		if (inverted) map.put("inverted", inverted);
		if (useRealValues) map.put("useRealValues", useRealValues);
		if (overlay) map.put("overlay", overlay);
		if (showAxis) map.put("showAxis", showAxis);
		if (axisLeft) map.put("axisLeft", axisLeft);
		if (fillAxis) map.put("fillAxis", fillAxis);
		if (!showLegend) map.put("showLegend", showLegend);
		// Only an explicit value is written; null is omitted, so it reloads as null and then follows
		// the application default.
		if (legendValues != null) map.put("legendValues", legendValues);
		if (barSize != null) map.put("barSize", barSize.getKey());
		if (instrument != null) map.put("instrument", instrument.getKey());
		// aggPeriod is written only when aggregation is both allowed and on. A study that allows
		// only tick filtering stores "aggregate" without "aggPeriod", which then reloads as 100.
		if (info.isAllowTickAggregate() && aggregate) {
			map.put("aggregate", aggregate);
			map.put("aggPeriod", aggPeriod);
		}
		if (info.isAllowTickFilter()) {
			if (aggregate) map.put("aggregate", aggregate);
			if (aggOrderId) map.put("aggOrderId", aggOrderId);
			// The size is stored only together with its enabled flag, so a disabled size reloads
			// as 100 or 500.
			if (minSizeEnabled) {
				map.put("minSize", minSize);
				map.put("minSizeEnabled", minSizeEnabled);
			}
			if (maxSizeEnabled) {
				map.put("maxSize", maxSize);
				map.put("maxSizeEnabled", maxSizeEnabled);
			}
		}
		if (tplId != null) map.put("tplId", Util.writeId(tplId));
		if (height != null) map.put("height", height);
		if (axisTop != null) map.put("axisTop", axisTop);
		if (axisBottom != null) map.put("axisBottom", axisBottom);
		if (overlayPosition != Enums.OverlayPosition.FULL) map.put("op", overlayPosition.name());
		// Signal keys are written as they are, including the null default key.
		if (!Util.isEmpty(signalSettings)) {
			var sigs = new HashMap();
			for (Entry e : (Set<Entry>) signalSettings.entrySet()) {
				sigs.put(e.getKey(), ((SignalSettings) e.getValue()).toJson());
			}
			map.put("signals", sigs);
		}
		if (!Util.isEmpty(plots)) {
			var instPlots = new HashMap();
			for (Entry pe : (Set<Entry>) plots.entrySet()) {
				// Null plot entries are skipped, and "plots" is written only if at least one
				// remains.
				if (pe.getValue() == null) continue;
				instPlots.put(pe.getKey(), (pe.getValue() == null) ? null : ((InsetSettings) pe.getValue()).toJson());
			}
			if (!instPlots.isEmpty()) map.put("plots", instPlots);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean equals(Object o) {
		// Any exception, such as the cast failing for an object of another class, makes the models
		// unequal rather than propagating.
		try {
			if (!super.equals(o)) return false;
			StudyModel sm = (StudyModel) o;
			if (!Util.compare(studyInfo, sm.studyInfo)) return false;
			if (!Util.compare(panelSettings, sm.panelSettings)) return false;
			if (!Util.compare(signalSettings, sm.signalSettings)) return false;
			if (!Util.compare(plots, sm.plots)) return false;
			if (!Util.compare(instrument, sm.instrument)) return false;
			if (!Util.compare(barSize, sm.barSize)) return false;
			if (showLegend != sm.showLegend) return false;
			if (useRealValues != sm.useRealValues) return false;
			if (!Util.compare(legendValues, sm.legendValues)) return false;
			if (overlay != sm.overlay) return false;
			if (showAxis != sm.showAxis) return false;
			if (axisLeft != sm.axisLeft) return false;
			if (fillAxis != sm.fillAxis) return false;
			if (inverted != sm.inverted) return false;
			if (aggregate != sm.aggregate) return false;
			if (aggPeriod != sm.aggPeriod) return false;
			if (aggOrderId != sm.aggOrderId) return false;
			if (minSizeEnabled != sm.minSizeEnabled) return false;
			if (minSize != sm.minSize) return false;
			if (maxSizeEnabled != sm.maxSizeEnabled) return false;
			if (maxSize != sm.maxSize) return false;
			if (!Util.compare(height, sm.height)) return false;
			if (!Util.compare(axisTop, sm.axisTop)) return false;
			if (!Util.compare(axisBottom, sm.axisBottom)) return false;
			if (overlayPosition != sm.overlayPosition) return false;
			return true;
		}
		catch (Exception e) {
		}
		return false;
	}

	/**
	 * Creation order: ids are taken from the clock (StudyCollection.generateId), so a lower id was
	 * made earlier. A model with no id yet sorts last.
	 */
	public long getOrder() {
		return id == null ? Long.MAX_VALUE : id;
	}

	/** The model as JSON text, the form fromMap reads back. */
	public String toJsonString() {
		return com.melsanex.common.util.JSONSerializable.stringify(toMap());
	}

	/** Puts back the per-study defaults that StudyFactory.createStudyConfig gives a new study. */
	public void resetToDefaults() {
		StudyInfo info = getStudyInfo();
		if (info == null) return;
		// Only underlay and bar updates are reset. Unlike finish, this can turn bar updates off if
		// the study's default is false. Other settings values are left as they are.
		setUnderlay(info.isUnderlayByDefault());
		getSettings2().setBarUpdates(info.isBarUpdatesByDefault());
	}

	/** Returns true if any signals are enabled */
	public boolean hasEnabledSignal() {
		if (signalSettings == null) return false;
		// A null value in the signal map would throw here when isEnabled is called.
		for (SignalSettings st : (Collection<SignalSettings>) signalSettings.values()) {
			if (st.isEnabled()) return true;
		}
		return false;
	}

	public Settings getSettings2() {
		return ((Settings) super.getSettings());
	}

	/**
	 * The key of what the study computes from: the inputs, moving average methods and values of its
	 * settings, each as name=value, joined by ':'. Two models of the same key give the same values.
	 */
	public String getSettingsKey() {
		Settings settings = getSettings2();
		List<String> parts = new ArrayList<>();
		// Parts follow the order inputs, moving average methods, values. For example, input
		// price=CLOSE, method ma=EMA and value period=14 give "price=CLOSE:ma=EMA:period=14".
		for (Object name : settings.getInputs()) parts.add(name + "=" + settings.getInput((String) name));
		for (Object name : settings.getMAMethods()) parts.add(name + "=" + settings.getMAMethod((String) name));
		for (Object name : settings.getValues()) parts.add(name + "=" + settings.getValue((String) name));
		return String.join(":", parts);
	}

	public void setSettings(Settings settings) {
		super.setSettings(settings);
	}

	public boolean isUseRealValues() {
		return useRealValues;
	}

	public void setUseRealValues(boolean useRealValues) {
		this.useRealValues = useRealValues;
	}

	public boolean isBarUpdates2() {
		return getSettings2().isBarUpdates();
	}

	public Long getTplId() {
		return tplId;
	}

	/** The id of this study's model, under which the chart keeps what belongs to the study (custom bar widths). */
	public Long getModelId() {
		return getId();
	}

	public void setTplId(Long tplId) {
		this.tplId = tplId;
	}

	public StrategyPanelSettings getPanelSettings() {
		return panelSettings;
	}

	public void setPanelSettings(StrategyPanelSettings panelSettings) {
		this.panelSettings = panelSettings;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public boolean isLegendValues() {
		// Leaving the value unset means a later change to the application default also changes
		// this model.
		return legendValues == null ? AppConfig.getChartDefaults().isStudyLegendValues() : legendValues;
	}

	public void setLegendValues(boolean legendValues) {
		this.legendValues = legendValues;
	}

	public boolean isOverlay() {
		return overlay;
	}

	/** A shown legend with values changes with every value, so the graph lays out its labels again. */
	public boolean isRequiresLayout() {
		return showLegend && isLegendValues();
	}

	public void setOverlay(boolean overlay) {
		this.overlay = overlay;
	}

	public boolean isAggregate() {
		return aggregate;
	}

	public void setAggregate(boolean aggregate) {
		this.aggregate = aggregate;
	}

	public int getAggPeriod() {
		return aggPeriod;
	}

	public void setAggPeriod(int aggPeriod) {
		this.aggPeriod = aggPeriod;
	}

	public boolean isAggOrderId() {
		return aggOrderId;
	}

	public void setAggOrderId(boolean aggOrderId) {
		this.aggOrderId = aggOrderId;
	}

	public boolean isMinSizeEnabled() {
		return minSizeEnabled;
	}

	public void setMinSizeEnabled(boolean minSizeEnabled) {
		this.minSizeEnabled = minSizeEnabled;
	}

	public float getMinSize() {
		return minSize;
	}

	public void setMinSize(float minSize) {
		this.minSize = minSize;
	}

	public boolean isMaxSizeEnabled() {
		return maxSizeEnabled;
	}

	public void setMaxSizeEnabled(boolean maxSizeEnabled) {
		this.maxSizeEnabled = maxSizeEnabled;
	}

	public float getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(float maxSize) {
		this.maxSize = maxSize;
	}

	public BarSize getBarSize2() {
		return barSize;
	}

	public void setBarSize(BarSize barSize) {
		this.barSize = barSize;
	}

	public MWInstrument getInstrument11() {
		return instrument;
	}

	/** The instrument the study reads; null when it reads the chart's own. */
	public MWInstrument getInstrument() {
		return instrument;
	}

	/** The bar size the study reads; null when it reads the chart's own. */
	public BarSize getBarSize() {
		return barSize;
	}

	/** The id of the study these settings belong to (its values are found under it). */
	public Long getStudyId() {
		return getId();
	}

	public void setInstrument(MWInstrument instrument) {
		this.instrument = instrument;
	}

	public double getHeight() {
		return (height == null) ? AppConfig.getDefaultHeight() : height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public Double getAxisTop() {
		return axisTop;
	}

	public void setAxisTop(Double axisTop) {
		this.axisTop = axisTop;
	}

	public Double getAxisBottom() {
		return axisBottom;
	}

	public void setAxisBottom(Double axisBottom) {
		this.axisBottom = axisBottom;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public boolean isShowAxis() {
		return showAxis;
	}

	public void setShowAxis(boolean showAxis) {
		this.showAxis = showAxis;
	}

	public boolean isAxisLeft() {
		return axisLeft;
	}

	public void setAxisLeft(boolean axisLeft) {
		this.axisLeft = axisLeft;
	}

	public boolean isFillAxis() {
		return fillAxis;
	}

	public void setFillAxis(boolean fillAxis) {
		this.fillAxis = fillAxis;
	}

	public StudyInfo getStudyInfo() {
		return studyInfo;
	}

	void setStudyInfo(StudyInfo m) {
		studyInfo = m;
	}

	public Map getPlots() {
		return plots;
	}

	public SignalSettings getSignalSettings(String name) {
		return (SignalSettings) signalSettings.get(name);
	}

	public void setSignalSettings(String name, SignalSettings ss) {
		signalSettings.put(name, ss);
	}

	public Map getSignals() {
		return signalSettings;
	}

	@Override
	public Enums.ModelType getModelType() {
		return Enums.ModelType.STUDY;
	}

	public Enums.OverlayPosition getOverlayPosition() {
		return overlayPosition;
	}

	public void setOverlayPosition(Enums.OverlayPosition op) {
		// Setting the same position keeps the stored height and axis range. Any real change clears
		// them, since they were laid out for the old position.
		if (op == overlayPosition) return;
		overlayPosition = op;
		height = axisBottom = axisTop = null;
	}

	public String getDefaultLabel() {
		return getLabel(null, "__DEFAULT__");
	}

	/**
	 * Builds a new study instance on every call and gives it this model's settings to produce the
	 * base label. The symbol and bar size are appended only when they differ from the chart's, or
	 * whenever chart is null. For example, with chart null, instrument set and barSize set, the
	 * label reads "<study label> <symbol> [<short name>]". With no study, the label starts empty.
	 */
	public String getLabel(ChartModel chart, String name) {
		var info = getStudyInfo();
		var study = StudyFactory.createStudy2(info);
		var settings = getSettings2();
		String label = "";
		if (study != null) {
			study.setSettings(settings);
			label = study.getLabel(name);
		}
		// The instrument is compared with the chart's active instrument by reference, not with
		// equals.
		if (instrument != null && (chart == null || instrument != chart.getActiveInstrument())) label += " " + instrument.getSymbol();
		var bs = barSize;
		if (bs != null && (chart == null || chart.getBarSize() != bs)) label += " [" + bs.getShortName() + "]";
		return label;
	}

	public AggregateFilter createAggregateFilter(Ticker ticker) {
		// Returns null when no filter option is on, so no filter is made. Disabled parts are
		// passed as 0. For example, aggregate on with aggPeriod 100 and everything else off gives
		// (false, 100, 0, 0). The per-tick callback is a no-op.
		if (aggOrderId || aggregate || minSizeEnabled || maxSizeEnabled) {
			return new AggregateTickFilter(aggOrderId, aggregate ? aggPeriod : 0L, minSizeEnabled ? minSize : 0, maxSizeEnabled ? maxSize : 0, t -> {}, ticker);
		}
		return null;
	}

	public AggregateFilter createDefaultAggregateFilter() {
		if (aggOrderId || aggregate || minSizeEnabled || maxSizeEnabled) {
			// The same arguments as createAggregateFilter, but a plain AggregateFilter that is not
			// tied to a Ticker.
			return new AggregateFilter(aggOrderId, aggregate ? aggPeriod : 0L, minSizeEnabled ? minSize : 0, maxSizeEnabled ? maxSize : 0, t -> {});
		}
		return null;
	}

	@Override
	public StudyModel copyTo(StudyBase sb) {
		super.copyTo(sb);
		StudyModel copy = (StudyModel) sb;
		copy.studyInfo = studyInfo;
		copy.overlayPosition = overlayPosition;
		copy.height = height;
		copy.axisTop = axisTop;
		copy.axisBottom = axisBottom;
		copy.barSize = barSize;
		copy.instrument = instrument;
		copy.tplId = tplId;
		copy.inverted = inverted;
		copy.useRealValues = useRealValues;
		copy.aggOrderId = aggOrderId;
		copy.aggregate = aggregate;
		copy.overlay = overlay;
		copy.showAxis = showAxis;
		copy.axisLeft = axisLeft;
		copy.fillAxis = fillAxis;
		copy.showLegend = showLegend;
		copy.legendValues = legendValues;
		copy.maxSizeEnabled = maxSizeEnabled;
		copy.minSizeEnabled = minSizeEnabled;
		copy.aggPeriod = aggPeriod;
		copy.minSize = minSize;
		copy.maxSize = maxSize;
		copy.plots = new HashMap();
		for (Entry pe : (Set<Entry>) plots.entrySet()) {
			copy.plots.put(pe.getKey(), (pe.getValue() == null) ? null : ((InsetSettings) pe.getValue()).copy());
		}
		copy.signalSettings = new HashMap();
		for (Entry e : (Set<Entry>) signalSettings.entrySet()) {
			copy.signalSettings.put((String) e.getKey(), e.getValue() == null ? null : ((SignalSettings) e.getValue()).clone());
		}
		// The descriptor is set before update copies the values, matching the order used when
		// loading from a map.
		copy.getSettings2().setDescriptor(getSettings2().getDescriptor());
		copy.getSettings2().update(getSettings2());
		copy.panelSettings.update(panelSettings);
		return copy;
	}

	@Override
	public StudyModel copy() {
		// A new model made from the same study info is filled by copyTo.
		return copyTo(new StudyModel(studyInfo));
	}

	/**
	 * Readies a copy for another chart: a new id, and no stored graph height or axis range, so the
	 * study takes its place and scale afresh where it is put.
	 */
	public void resetState() {
		assignNewId();
		height = null;
		axisTop = null;
		axisBottom = null;
	}

	/** Study models can also be a ChartFigure renderer */
	@Override
	public ChartFigure createPainter(DrawableArea s) {
		// s must be a ChartGraph, or this cast throws.
		return StudyFactory.createStudyInstance(this, (ChartGraph) s);
	}

	/**
	 * The model's own bar size comes first. When the "useChartBS" setting is on, bar sizes named
	 * in the settings are ignored. Nulls and duplicates are dropped.
	 */
	public List getBarSizes2() {
		var sizes = new ArrayList();
		if (barSize != null) sizes.add(barSize);
		if (this.settings.is("useChartBS")) return sizes;
		var settings = getSettings2();
		for (String id : settings.getBarSizes()) {
			var bs = settings.getBarSize(id);
			if (!sizes.contains(bs) && bs != null) sizes.add(bs);
		}
		return sizes;
	}

	/**
	 * Only instruments named in the settings are listed, not the model's own instrument field.
	 * Nulls and duplicates are dropped.
	 */
	public List getInstruments2() {
		var insts = new ArrayList();
		var settings = getSettings2();
		for (String id : settings.getInstruments()) {
			var inst = settings.getInstrument(id);
			if (inst != null && !insts.contains(inst)) insts.add(inst);
		}
		return insts;
	}

	public boolean hasGraphInputs() {
		var settings = getSettings2();
		for (String id : settings.getInputs()) {
			// A ValueSource input reads another study's values, the same test collectLinkedIds
			// uses to find linked studies.
			if (settings.getInput(id) instanceof ValueSource) return true;
		}
		return false;
	}

	@Override
	public SettingsBase getSettings() {
		return getSettings2();
	}

	@Override
	public Object clone() {
		// Returns copy() rather than calling Object.clone, so the field-by-field copy of copyTo
		// applies.
		return copy();
	}
}
