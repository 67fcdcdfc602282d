/*
 * Holds the saved setup of one chart study: which study it is (namespace plus study id), its
 * Settings, signals, inset plots, visibility rules, bar size, instrument, and display and
 * tick-filter options. fromJSON reads the model's own fields and then hands the nested "settings"
 * object to loadSettings; getNVPs writes those fields back and embeds settingsToJson's output as
 * text, so each key and default on the write side must match the read side. createRenderer copies
 * the state into a new app.study.StudyModel for drawing. The StudyInfo found from namespace and
 * studyId is looked up on first need and then cached, and many getters let it override the stored
 * flags.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.common.util.ValueUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.ChartTemplateV6;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.VisibilityExpression;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.BarSizeInfo;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.FileInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.InstrInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MAMethodInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;

import app.analysis.BarSizeRules;
import app.analysis.SingleGraphModel;
import app.analysis.StudyBase;
import figures2.Figure2;
import settings.DoubleValueInfo;
import settings.EndTimeSetting;
import settings.FontSetting;
import app.study.AggregateTickFilter;
import app.study.InsetSettings;
import app.study.StudyFactory;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Serializable figure model for a study; the Figure2 base supplies the shared figure fields and
 * the id, and this class adds everything study-specific.
 */
public class StudyModel extends Figure2 implements FigureContract, StudyFigure {

	/**
	 * Marker id: when the figure's id equals this value, isStudyType is true and createRenderer
	 * registers the renderer's id with the graph.
	 */
	public static final String STUDY_TYPE = "_STUDY_";

	private String namespace;
	private String studyId;
	private Settings settings = new Settings();
	private StrategyPanelSettings panelSettings = new StrategyPanelSettings();
	/**
	 * Signal settings keyed by each signal's key; getSignal and removeSignal tolerate null, and
	 * putSignal builds a new map if needed.
	 */
	private Map signals = new HashMap(1);
	/**
	 * Inset plot settings keyed by plot name; null until the first putPlot, and resetDefaults2
	 * sets it back to null.
	 */
	private Map plots;
	/**
	 * fromJSON clears this list in place before refilling it, so whatever list
	 * setVisibilityExpressions stores there must allow clear and add.
	 */
	private List visibilityExpressions = new ArrayList();
	private BarSize barSize;
	private MWInstrument instrument;
	private boolean legend = true;
	private boolean barUpdates = false;
	private boolean useRealValues = false;
	private boolean useAccountPosition = true;
	/**
	 * Null means follow the chart-wide default from AppConfig each time it is read; fromJSON and
	 * setLegendValues always leave it non-null.
	 */
	private Boolean legendValues = null;
	private boolean overlay = false;
	private boolean inverted = false;
	private boolean aggregate = false;
	/**
	 * 100 is the same default that getNVPs omits, fromJSON falls back to and resetDefaults2
	 * restores.
	 */
	private int aggregatePeriod = 100;
	private boolean aggregateOrderId = false;
	private boolean minSizeEnabled = false;
	/**
	 * Trade size limits used by createAggregateFilter only while the matching enabled flag is on;
	 * 100 and 500 match the serialization defaults.
	 */
	private float minSize = 100.0f;
	private boolean maxSizeEnabled = false;
	private float maxSize = 500.0f;
	private String templateName;
	/**
	 * After loading, an all-digit id becomes an Integer and anything else stays a String, so
	 * equals sees 7 and "7" as different.
	 */
	private Object compareId;
	/**
	 * Null means the configured default height; see setHeight for how a value equal to the default
	 * is turned back into null.
	 */
	private Integer height;
	private OverlayPosition overlayPosition = OverlayPosition.FULL;
	/**
	 * Kept in step with the id by setId and fromJSON, so callers can test it without comparing
	 * ids.
	 */
	private boolean isStudyType = false;

	/**
	 * Lookup cache filled by getStudyInfo; changing namespace or studyId later does not reset it.
	 */
	private StudyInfo studyInfo;
	/**
	 * Read by getTitle and compared by equals; the setters below that change the study's identity
	 * or settings reset it to null.
	 */
	private String cachedName;

	public StudyModel() {}
	
	/**
	 * Fields get their declared defaults first, then fromJSON overwrites whatever the JSON holds.
	 */
	public StudyModel(JSONObject json) {
		this();
		fromJSON(json);
	}
	
	/**
	 * Builds a fresh renderer from this model, or returns null when no StudyInfo matches namespace
	 * and studyId. The base figure fields are applied and initialize runs before the
	 * study-specific setters; finish runs only after settings, rules, template, signals and plots
	 * are all in place.
	 */
	@Override
	public StudyBase createRenderer(SingleGraphModel graph) {
		StudyInfo info = getStudyInfo();
		if (info == null) {
			return null; // study not found
		}
		app.study.StudyModel study = new app.study.StudyModel(info);
		super.applyTo(study);
		study.initialize();
		// Only a figure whose id is the study marker has its renderer id tracked, and only when a
		// graph was passed.
		if (Util.compare(getId(), STUDY_TYPE) && graph != null) {
			graph.trackId(study.getId());
		}
		// These setters are fed through the getters, not the raw fields, so the renderer receives
		// effective values: for example isAggregate is false when the StudyInfo forbids tick
		// aggregation, even if aggregate is stored as true.
		study.setAggOrderId(isAggregateOrderId());
		study.setAggPeriod(getAggregatePeriod());
		study.setAggregate(isAggregate());
		study.setBarSize(getBarSize());
		study.getSettings2().setBarUpdates(isBarUpdates());
		// A null height is not passed on, so the renderer keeps its own height unless one was
		// stored explicitly.
		if (height != null) study.setHeight(height.doubleValue());
		// getInstrument16 returns null when multi-instrument access is off, so the renderer then
		// gets no separate instrument.
		study.setInstrument(getInstrument16());
		study.setInverted(isInverted());
		study.setLegendValues(isLegendValues());
		study.setMaxSize(getMaxSize());
		study.setMaxSizeEnabled(isMaxSizeEnabled());
		study.setMinSize(getMinSize());
		study.setMinSizeEnabled(isMinSizeEnabled());
		study.setOverlay(isOverlay());
		study.setOverlayPosition(getOverlayPosition());
		study.setSettings(getSettings());
		study.setShowLegend(isLegendShown());
		study.getSettings2().setUseAccountPosition(isUseAccountPosition());
		study.setUseRealValues(isUseRealValues());
		study.setVisibleCurrentBSOnly(isVisibleCurrentBSOnly());
		study.setVisibleLTECurrentBS(isVisibleLTECurrentBS());
		study.setVisibleGTECurrentBS(isVisibleGTECurrentBS());
		// Each visibility expression is converted with toV7 and wrapped in one BarSizeRules; with
		// no expressions no rules are set.
		if (!Util.isEmpty(visibilityExpressions)) {
			List list = new ArrayList();
			for (VisibilityExpression ve : (List<VisibilityExpression>) visibilityExpressions) {
				list.add(ve.toV7());
			}
			study.setBarSizeRules(new BarSizeRules(list));
		}
		if (!Util.isEmpty(templateName)) {
			// The template is resolved by name through ChartTemplateManager; an unknown name
			// leaves the renderer's template id unset.
			ChartTemplate tpl = ChartTemplateManager.findTemplateByName(templateName);
			if (tpl != null) {
				study.setTplId(tpl.getId());
			}
		}
		// Signals are handed over one by one under their map keys.
		if (!Util.isEmpty(signals)) {
			for (Object o : signals.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				study.setSignalSettings((String) e.getKey(), (SignalSettings) e.getValue());
			}
		}
		if (!Util.isEmpty(plots)) {
			// Plots are written straight into the renderer's own plot map, replacing any entry
			// with the same name.
			for (Object o : plots.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				study.getPlots().put((String) e.getKey(), (InsetSettings) e.getValue());
			}
		}
		study.finish();
		return study;
	}
	
	@Override
	public void setId(Object id) {
		super.setId(id);
		isStudyType = Util.compare(getId(), STUDY_TYPE);
	}

	@Override
	public String getTypeId() {
		return "study";
	}

	/**
	 * Returns true if the info for this study was found and is supported
	 */
	public boolean isStudySupported() {
		StudyInfo info = getStudyInfo();
		return info != null && info.isSupported();
	}

	/**
	 * Returns the info for this study, located by the namespace and study id of this model
	 */
	public StudyInfo getStudyInfo() {
		// Only a non-null result stays cached, so a failed lookup is retried on the next call.
		if (studyInfo != null) return studyInfo;
		studyInfo = StudyFactory.getStudyInfoByKey(namespace, studyId);
		// The warning is logged only when both keys were set, so a model that is still empty fails
		// quietly.
		if (studyInfo == null && namespace != null && studyId != null) {
			Util.log.warning("StudyModel::getInfo() study info not found: " + namespace + " " + studyId);
		}
		return studyInfo;
	}

	/**
	 * Returns the cached display name for this StudyModel, or null if the study cannot be created
	 */
	public String getTitle() {
		// A title cached earlier is returned without touching the factory.
		if (cachedName != null) return cachedName;
		StudyInfo info = getStudyInfo();
		// createStudy2 receives the StudyInfo even when it is null, and a null study makes the
		// title null.
		Study study = StudyFactory.createStudy2(info);
		if (study == null) return null;
		return cachedName;
	}
	
	public void clearCachedName() {
		cachedName = null;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String ns) {
		// Changing the namespace resets cachedName but not the cached studyInfo.
		this.namespace = ns;
		cachedName = null;
	}

	public String getStudyId() {
		return studyId;
	}

	public void setStudyId(String studyId) {
		// As with setNamespace, only cachedName is reset here.
		this.studyId = studyId;
		cachedName = null;
	}

	/**
	 * Returns the settings object for the study used to graph the specified StudyModel
	 */
	public Settings getSettings() {
		return settings;
	}

	public void setSettings(Settings settings) {
		// Replacing the Settings object also resets cachedName.
		this.settings = settings;
		cachedName = null;
	}

	public SignalSettings getSignal(String id) {
		// Gives null both for an unknown id and when the map itself is null.
		return signals == null ? null : (SignalSettings) signals.get(id);
	}

	public void putSignal(String id, SignalSettings s) {
		// Rebuilds the map if it was null; an existing entry with the same id is replaced.
		if (signals == null) signals = new HashMap(1);
		signals.put(id, s);
	}

	public void removeSignal(String id) {
		if (signals != null) signals.remove(id);
	}

	public Map getSignals() {
		return signals;
	}

	public boolean hasEnabledSignal() {
		// Returns true as soon as one enabled signal is seen; a null or empty map gives false.
		if (signals == null) return false;

		for (Object o : signals.values()) {
			SignalSettings s = (SignalSettings) o;
			if (s.isEnabled()) return true;
		}

		return false;
	}

	public StrategyPanelSettings getPanelSettings() {
		return panelSettings;
	}

	public void setPanelSettings(StrategyPanelSettings s) {
		panelSettings = s;
	}

	/**
	 * Returns the expressions that define when this study should be visible
	 */
	@Override
	public List getVisibilityExpressions() {
		return visibilityExpressions;
	}

	@Override
	public void setVisibilityExpressions(List l) {
		visibilityExpressions = l;
	}

	public int getHeight() {
		// The default is read from AppConfig on each call rather than stored.
		return height == null ? AppConfig.getDefaultHeight() : height.intValue();
	}

	public void setHeight(int height) {
		// A value equal to the current default is stored as null, so the model keeps following the
		// default if it changes later; any other value is stored as is.
		this.height = height == AppConfig.getDefaultHeight() ? null : height;
	}

	public OverlayPosition getOverlayPosition() {
		return overlayPosition;
	}

	public void setOverlayPosition(OverlayPosition position) {
		overlayPosition = position;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public ChartTemplateV6 getChartTemplate() {
		// An empty name returns null without a lookup.
		if (Util.isEmpty(templateName)) return null;
		ChartTemplateV6 template = ChartTemplateV6.find(templateName);
		// A template is returned only if it contains this exact namespace and study id; otherwise
		// the result is null.
		return (template == null || !template.hasStudy(namespace, studyId)) ? null : template;
	}

	public void setCompareId(Object id) {
		this.compareId = id;
	}

	public Object getCompareId() {
		return compareId;
	}

	/**
	 * Compares only what the study computes on and with (identity, bar size, instrument, settings,
	 * signals, panel), ignoring display and filter flags. o must be non-null, since its fields are
	 * read directly.
	 */
	public boolean equalsConfig(StudyModel o) {
		if (o == this) return true;
		if (!Util.compare(this.studyId, o.studyId)) return false;
		if (!Util.compare(this.namespace, o.namespace)) return false;
		if (!Util.compare(this.barSize, o.barSize)) return false;
		if (!Util.compare(this.instrument, o.instrument)) return false;
		if (!Util.compare(this.settings, o.settings)) return false;
		if (!Util.compare(this.signals, o.signals)) return false;
		if (!Util.compare(this.panelSettings, o.panelSettings)) return false;
		return true;
	}

	/**
	 * Appends this model's entries to the base figure's list. Several entries take getter values
	 * rather than raw fields, so effective values are saved: with legendValues null and a chart
	 * default of true, "legendValues" is written as true and reloads as true, while a chart
	 * default of false omits the key and it reloads as false.
	 */
	@Override
	public List getNVPs() {
		List list = super.getNVPs();
		// Each three-argument (name, value, default) call is paired with the same default in
		// fromJSON. Changing a default on one side only changes what an omitted key loads as.
		Util.add(list, 
			stringEntry("ns", namespace), 
			stringEntry("sid", studyId),
			booleanNameValueIfChanged("legend", legend, true), 
			booleanNameValueIfChanged("inv", inverted, false),
			booleanNameValueIfChanged("useRealValues", useRealValues, false),
			nameValuePair("height", height), 
			nameValuePair("overlayPosition", overlayPosition), 
			booleanNameValueIfChanged("overlay", overlay, false),
			booleanNameValueIfChanged("barUpdates", barUpdates, false), 
			booleanNameValueIfChanged("useAccountPosition", useAccountPosition, false), 
			booleanNameValueIfChanged("legendValues", isLegendValues(), false),
			stringEntry("tplName", templateName), 
			nameValuePair("cmpId", compareId), 
			booleanNameValueIfChanged("aggregate", isAggregate(), false),
			intNameValueIfChanged("aggPeriod", getAggregatePeriod(), 100), 
			booleanNameValueIfChanged("aggOrderId", isAggregateOrderId(), false),
			booleanNameValueIfChanged("minSizeEnabled", isMinSizeEnabled(), false), 
			floatNameValueIfChanged("minSize", getMinSize(), 100f), 
			booleanNameValueIfChanged("maxSizeEnabled", isMaxSizeEnabled(), false), 
			floatNameValueIfChanged("maxSize", getMaxSize(), 500f), 
			nameValuePair("vexp", visibilityExpressions));
		// Bar size and instrument are always added as pairs, unlike the default-skipping entries
		// above.
		list.add(nameValuePair("barSize", barSize));
		list.add(nameValuePair("instrument", instrument));
		// Only enabled signals are written, so a disabled or null signal is absent after a save
		// and reload.
		if (!Util.isEmpty(signals)) {
			List slist = new ArrayList();
			for (Object o : signals.values()) {
				SignalSettings s = (SignalSettings) o;
				if (s == null || !s.isEnabled()) continue;
				slist.add(s.toJSON());
			}
			list.add(nameValuePair("signals", slist));
		}
		// As with signals, only enabled, non-null plots are saved.
		if (!Util.isEmpty(plots)) {
			List slist = new ArrayList();
			for (Object o : plots.keySet()) {
				InsetSettings s = (InsetSettings) plots.get(o);
				if (s == null || !s.isEnabled()) continue;
				slist.add(s.toJSON());
			}
			list.add(nameValuePair("plots", slist));
		}
		// The panel is written only for strategy studies, though fromJSON loads a "panel" entry
		// for any study.
		StudyInfo info = getStudyInfo();
		if (info != null && info.isStrategy() && panelSettings != null) {
			list.add(nameValuePair("panel", panelSettings));
		}
		// Settings are serialized to JSON text using the same StudyInfo that loadSettings uses to
		// read them back.
		list.add(textEntry("settings", settingsToJson(settings, info)));
		return list;
	}
	
	/**
	 * Reads the base fields, then this model's fields, then signals, plots and panel, and lastly
	 * the nested "settings" object. The settings step must come last because it calls
	 * getStudyInfo, which depends on the namespace and study id read here. Signals and plots are
	 * added to the existing maps, so entries missing from the JSON are kept.
	 */
	@Override
	public void fromJSON(JSONObject json) {
		super.fromJSON(json);

		// Recomputed directly from the id the base class just loaded.
		isStudyType = Util.compare(getId(), STUDY_TYPE);
		namespace = json.str("ns");
		studyId = json.str("sid");
		legend = json.is("legend", true);
		inverted = json.is("inv", false);
		useRealValues = json.is("useRealValues", false);
		// Without a "height" key the current height is kept rather than reset.
		if (json.has("height")) height = json.getInt("height");
		try {
			// A missing or unknown name makes valueOf throw, and the current position is kept.
			overlayPosition = OverlayPosition.valueOf(json.str("overlayPosition"));
		} catch (Exception ignore) {
		}
		overlay = json.is("overlay", false);
		this.barUpdates = json.is("barUpdates", false);
		this.aggregate = json.is("aggregate", false);
		this.aggregatePeriod = json.getInt("aggPeriod", 100);
		this.aggregateOrderId = json.is("aggOrderId", false);
		this.minSizeEnabled = json.is("minSizeEnabled", false);
		this.minSize = json.getFloat("minSize", 100f);
		this.maxSizeEnabled = json.is("maxSizeEnabled", false);
		this.maxSize = json.getFloat("maxSize", 500f);
		// A missing key loads false, the same default getNVPs omits, not the field's initial true.
		useAccountPosition = json.is("useAccountPosition", false);
		// After this, legendValues is never null, so the chart default from AppConfig no longer
		// applies to this model.
		legendValues = json.is("legendValues", false);
		if (json.has("tplName")) setTemplateName(json.str("tplName"));
		if (json.has("cmpId")) {
			// numeric compare ids are stored as integers, anything else stays a string
			String id = json.str("cmpId");
			// For example "42" is stored as the Integer 42, while "A42" stays a String.
			if (Util.isAllDigits(id)) {
				compareId = Util.toInt(id);
			} else {
				compareId = id;
			}
		}

		//reset the vexp list and recreate it from the loaded values.
		visibilityExpressions.clear();
		// older single visibility setting
		if (json.has("visibility")) {
			// The older single "visibility" object takes precedence; when it is present, any
			// "vexp" list is ignored.
			JSONObject vis = json.obj("visibility");
			Visibility operation = Visibility.ALL;
			try {
				// A missing or unreadable operation stays ALL, which adds no expression, so the
				// study is visible at every bar size.
				operation = Visibility.valueOf(vis.str("operation"));
			} catch (Exception ex) {
			}
			if (operation != Visibility.ALL) {
				// The second bar size is read as a separate bound for operations that need two
				// sizes.
				VisibilityExpression vexp = new VisibilityExpression(operation, readBarSize(vis, "barSize"), readBarSize(vis, "barSize2"));
				visibilityExpressions.add(vexp);
			}
		} else if (json.has("vexp")) {
			for (JSONObject obj : json.getObjList("vexp")) {
				VisibilityExpression vexp = new VisibilityExpression(obj);
				visibilityExpressions.add(vexp);
			}
		}
		// Bar size and instrument are always reassigned here, even when the keys are absent.
		barSize = readBarSize(json, "barSize");
		instrument = readInstrument(json, "instrument");

		for (JSONObject obj : json.getObjList("signals")) {
			SignalSettings s = new SignalSettings(obj);
			// Signals are keyed by the key each SignalSettings reports, replacing any existing
			// signal with the same key.
			putSignal(s.getKey(), s);
		}

		for (JSONObject obj : json.getObjList("plots")) {
			InsetSettings s = new InsetSettings(obj);
			// Plots are keyed by their own name, so a reloaded plot replaces the one stored under
			// that name.
			putPlot(s.getName(), s);
		}

		//Although strategy panel settings are only valid for strategy studies, we load those settings even if this is not a strategy.
		if (json.has("panel")) {
			// Replaces the panel only when the key exists; otherwise the current panel object is
			// kept.
			panelSettings = new StrategyPanelSettings(json.obj("panel"));
		}

		//Load study settings
		loadSettings(json.obj("settings"), settings, getStudyInfo());
	}

	/**
	 * Re-points data inputs from one instrument to another. Names are copied first because
	 * setInput can change the inputs collection while it is being looped over. Only ValueSource
	 * keys ending in ":" plus the old id match: with old id "ES", "x:ES" becomes "x:NQ" when the
	 * new id is "NQ", while "x:XES" is left alone.
	 */
	public void replaceInstrumentKey(String oldInstrId, String newInstrId) {
		for (String input : new ArrayList<String>(settings.getInputs())) {
			if (settings.getInput(input) instanceof ValueSource) {
				ValueSource vs = (ValueSource) settings.getInput(input);
				if (vs.buildKey().endsWith(":" + oldInstrId)) {
					String key = Util.replace(vs.buildKey(), ":" + oldInstrId, ":" + newInstrId);
					settings.setInput(input, new ValueSource(key));
				}
			}
		}
	}

	//Load study settings
	private static void loadSettings(JSONObject json, Settings settings, StudyInfo studyInfo) {
		//get the settings descriptor from the study
		SettingsDescriptor desc = null;
		// The descriptor comes from a newly created study; with no StudyInfo or no study it stays
		// null, and inputs and string values are then stored as raw strings.
		Study study = StudyFactory.createStudy2(studyInfo);
		if (study != null) desc = study.getSettingsDescriptor();
		settings.setDescriptor(desc);

		// A missing settings object becomes empty, so every section below falls back to its
		// defaults or finds an empty list.
		if (json == null) json = new JSONObject();

		SettingsJsonReader reader = new SettingsJsonReader();

		//update all of the settings
		if (studyInfo != null && studyInfo.isStrategy()) {
			// These defaults, true except triggerOTH, match the defaults settingsToJson leaves
			// out, so an omitted key reloads the same value.
			settings.setAutoEntry(json.is("autoEntry", true));
			settings.setEnterOnActivate(json.is("enterOnActivate", true));
			settings.setCloseOnDeactivate(json.is("closeOnDeactivate", true));
			settings.setEnterOnSessionStart(json.is("enterOnSessionStart", true));
			settings.setCloseOnSessionEnd(json.is("closeOnSessionEnd", true));
			settings.setTriggerOTH(json.is("triggerOTH", false));

			// An unrecognized id gives GMT, which is what TimeZone.getTimeZone returns for unknown
			// ids.
			if (json.has("timezone")) settings.setTimeZone(TimeZone.getTimeZone(json.str("timezone")));
			if (json.has("tif")) {
				try {
					// An unreadable time-in-force name is ignored and the earlier value kept.
					settings.setTimeInForce(Enums.TIF.valueOf(json.str("tif")));
				} catch (Exception ignore) {
				}
			}
			if (json.has("tradeLots")) settings.setTradeLots(json.getInt("tradeLots"));
			if (json.has("positionType")) {
				try {
					settings.setPositionType(Enums.PositionType.valueOf(json.str("positionType")));
				} catch (Exception ignore) {
				}
			}
		}

		// A study that requires bar updates always gets them, whatever the saved flag says.
		if (studyInfo != null && studyInfo.isRequiresBarUpdates()) {
			settings.setBarUpdates(true);
		} else {
			settings.setBarUpdates(json.is("barUpdates", false));
		}

		// inputs
		for (JSONObject obj : json.getObjList("inputs")) {
			// Each input is decoded by the first matching form: a data input object, then a bar
			// input name, then a plain value checked against the descriptor's choices.
			String name = obj.str("name");

			if (obj.has("dataInput")) {
				JSONObject dobj = obj.obj("dataInput");
				// A data input either carries a full key or is rebuilt from an instrument plus a
				// bar input.
				if (dobj.has("key")) {
					settings.setInput(name, new ValueSource(dobj.str("key")));
				} else {
					MWInstrument instr = new InstrumentJsonReader().readInstrument(dobj, "instr");
					// barInput is read from the data input object.
					Enums.BarInput barInput = ChartUtil.parseEnum(Enums.BarInput.class, dobj.str("barInput"));
					settings.setInput(name, new ValueSource(barInput, instr));
				}
				continue;
			}

			// Any entry with "barInput" ends here; if the name is not a valid BarInput, the input
			// is left unset.
			if (obj.has("barInput")) {
				try {
					settings.setInput(name, Enums.BarInput.valueOf(obj.str("barInput")));
				} catch (Exception ignore) {
				}
				continue;
			}

			// The saved value is matched against the string form of each choice the descriptor
			// offers, and the matching choice object is stored; for example a saved "Close" would
			// pick the choice whose string form is "Close".
			String value = obj.str("value");
			if (desc != null) {
				SettingDescriptor sd = desc.getSetting(name);
				if (sd != null && sd instanceof InputDescriptor) {
					boolean found = false;
					InputDescriptor id = (InputDescriptor) sd;
					List inputs = Util.list(id.getInputs());
					for (Object o : inputs) {
						if (Util.compare(ValueUtil.toStringValue(o), value)) {
							settings.setInput(name, o);
							found = true;
							break;
						}
					}
					if (found) continue;
				}
			}

			// Reached when there is no descriptor, no input descriptor for this name, or no choice
			// matches.
			settings.setInput(name, value);
		}

		// methods
		for (JSONObject obj : json.getObjList("methods")) {
			// Entries with an unknown method name are skipped one by one.
			try {
				settings.setMAMethod(obj.str("name"), Enums.MAMethod.valueOf(obj.str("value")));
			} catch (Exception ignore) {
			}
		}

		// bar sizes
		for (JSONObject obj : json.getObjList("barSizes")) {
			settings.setBarSize(obj.str("name"), reader.readBarSize(obj, "bs"));
		}

		// instruments
		for (JSONObject obj : json.getObjList("instruments")) {
			settings.setInstrument(obj.str("name"), reader.readBaseInstrument(obj, "instr"));
		}

		// values
		for (JSONObject obj : json.getObjList("values")) {
			// The "type" tag is the one settingsToJson chose; "string" values are passed through
			// the descriptor's fromJson when one exists, which rebuilds values that were saved as
			// JSON text.
			String name = obj.str("name");
			String dtype = obj.str("type");
			String v = obj.str("value");
			try {
				if (Util.compare(dtype, "string")) {
					SettingDescriptor sd = desc == null ? null : desc.getSetting(name);
					if (sd != null) {
						settings.set(name, sd.fromJson(v));
					} else {
						settings.setString(name, v);
					}
				} else if (Util.compare(dtype, "int")) {
					settings.setInteger(name, Util.toInt(v));
				} else if (Util.compare(dtype, "long")) {
					settings.setLong(name, Util.toLong(v));
				} else if (Util.compare(dtype, "double")) {
					settings.setDouble(name, Util.toDouble(v));
				} else if (Util.compare(dtype, "boolean")) {
					settings.setBoolean(name, Util.toBoolean(v));
				} else if (Util.compare(dtype, "tif")) {
					settings.setTIF(name, Enums.TIF.valueOf(v));
				} else if (Util.compare(dtype, "orderType")) {
					settings.setOrderType(name, Enums.OrderType.valueOf(v));
				}
			} catch (Exception e) {
				// A bad entry is printed and skipped, so the remaining values still load; a type
				// tag that matches no branch is ignored without a message.
				e.printStackTrace();
			}
		}

		// colors
		for (JSONObject obj : json.getObjList("colors")) {
			// Colors default to enabled when the flag is absent.
			settings.setColor(obj.str("name"), new ColorInfo(obj.getColor("color"), obj.is("enabled", true)));
		}

		// paths
		for (JSONObject obj : json.getObjList("paths")) {
			// These fallbacks (SOLID, NONE, SMALL, DOT) are the same defaults settingsToJson omits
			// for paths.
			Enums.ColorPolicy colorPolicy = obj.has("colorPolicy") ? Enums.ColorPolicy.valueOf(obj.str("colorPolicy")) : Enums.ColorPolicy.SOLID;
			Double gc = obj.has("gradientCenter") ? obj.getDouble("gradientCenter") : null;
			Enums.ShadeType shadeType = obj.has("shade") ? Enums.ShadeType.valueOf(obj.str("shade")) : Enums.ShadeType.NONE;
			Enums.Size s = obj.has("pointSize") ? Enums.Size.valueOf(obj.str("pointSize")) : Enums.Size.SMALL;
			Enums.PointType pt = obj.has("pointType") ? Enums.PointType.valueOf(obj.str("pointType")) : Enums.PointType.DOT;
			// When all points are shown, maxPoints is forced to 0 regardless of the saved value.
			boolean showAll = obj.is("showAllPoints", true);
			PathInfo pi = new PathInfo(
				obj.getColor("c1"),
				obj.getColor("c2"),
				obj.getColor("c3"),
				obj.getColor("c4"),
				colorPolicy, gc,
				shadeType,
				obj.getFloat("width", 1f),
				obj.getDash("dash"),
				obj.is("showPath", true),
				obj.is("showPoints", false),
				pt, 
				s,
				showAll ? 0 : obj.getInt("maxPoints", 0),
				showAll,
				obj.is("enabled", true),
				obj.is("continuous", true),
				obj.is("bars", false),
				obj.getInt("barCenter", 0),
				obj.getInteger("fixedWidth"),
				obj.is("showTag", false),
				obj.is("showTagValue"),
				obj.str("tag"), 
				obj.getFont("font"), 
				obj.getColor("tagFg"), 
				obj.getColor("tagBg"));
			settings.setPath(obj.str("name"), pi);
		}

		// pricebars
		for (JSONObject obj : json.getObjList("price_bars")) {
			// Price bars use short keys (cp, gc, fw, lc, lw, ld) that must match the names
			// settingsToJson writes.
			Enums.ColorPolicy colorPolicy = obj.has("cp") ? Enums.ColorPolicy.valueOf(obj.str("cp")) : Enums.ColorPolicy.SOLID;
			Double gc = obj.has("gc") ? obj.getDouble("gc") : null;
			PriceBarInfo pb = new PriceBarInfo(
				obj.has("type") ? Enums.PriceBarType.valueOf(obj.str("type")) : null,
				obj.has("input") ? Enums.BarInput.valueOf(obj.str("input")) : null,
				obj.has("fw") ? obj.getInteger("fw") : null,
				obj.getColor("lc"), obj.getColor("lc2"), 
				colorPolicy, gc,
				obj.getFloat("lw", 1f),
				obj.getDash("ld"),
				obj.is("enabled", true),
				obj.is("showTag", false),
				obj.is("showTagValue"),
				obj.str("tag"), 
				obj.getFont("font"),
				obj.getColor("tagFg"), 
				obj.getColor("tagBg")
			);
			settings.setPriceBar(obj.str("name"), pb);
		}

		// markers
		for (JSONObject obj : json.getObjList("markers")) {
			// Markers fall back to ARROW and SMALL, matching the defaults settingsToJson omits.
			MarkerInfo mi = new MarkerInfo(
				obj.has("type") ? Enums.MarkerType.valueOf(obj.str("type")) : Enums.MarkerType.ARROW,
				obj.has("size") ? Enums.Size.valueOf(obj.str("size")) : Enums.Size.SMALL,
				obj.getColor("fill"), 
				obj.getColor("outline"), 
				obj.is("enabled", true));
			settings.setMarker(obj.str("name"), mi);
		}

		// indicators
		for (JSONObject obj : json.getObjList("indicators")) {
			// IndicatorHome rebuilds each indicator from the entry's name and its full object.
			settings.setIndicator(obj.str("name"), IndicatorHome.fromJSON(obj.str("name"), obj));
		}

		// bars
		for (JSONObject obj : json.getObjList("bars")) {
			settings.setBars(obj.str("name"), new BarInfo(obj.getColor("color"), obj.getInteger("fixedWidth"), obj.is("enabled", true)));
		}

		// shades
		for (JSONObject obj : json.getObjList("shades")) {
			// Two shade forms exist: a list of line pairs, or two line keys with a value and type;
			// the line-pairs form is chosen whenever that key is present.
			if (obj.has("linePairs")) {
				settings.setShade(obj.str("name"), new ShadeInfo(obj.getStringArray2("linePairs"), obj.getColor("color"), obj.is("enabled", true)));
			} else {
				settings.setShade(obj.str("name"), new ShadeInfo(
					obj.str("key1"), 
					obj.str("key2"), 
					obj.getDouble("value", 0d),
					obj.has("type") ? Enums.ShadeType.valueOf(obj.str("type")) : Enums.ShadeType.NONE,
					obj.getColor("color"), 
					obj.is("enabled", true)));
			}
		}

		// guides
		for (JSONObject obj : json.getObjList("guides")) {
			// Guides are read through SettingsJsonReader, mirroring MWJsonUtil.guideToJson on the
			// write side.
			settings.setGuide(obj.str("name"), reader.readGuide(obj));
		}

		// fonts
		for (JSONObject obj : json.getObjList("fonts")) {
			settings.setFont(obj.str("name"), new FontInfo(obj.getFont("font"), obj.getColor("color"), obj.getColor("bg"), obj.is("enabled", true)));
		}

		// files
		for (JSONObject obj : json.getObjList("files")) {
			settings.setFile(obj.str("name"), obj.getFile("file"));
		}

		// timeframes
		for (JSONObject obj : json.getObjList("timeframes")) {
			// Time frames store start and end as integers plus an enabled flag that defaults to
			// true.
			settings.setTimeFrame(obj.str("name"), new TimeFrame(obj.getInt("start"), obj.getInt("end"), obj.is("enabled", true)));
		}

		// exit points
		for (JSONObject obj : json.getObjList("exits")) {
			settings.setExitPoint(obj.str("name"), new ExitPoint(obj.getInt("pips"), obj.getInt("lots"), obj.is("enabled", true)));
		}
		
		// Saved sessions are used only when the study supports sessions and the key exists;
		// otherwise, with a known StudyInfo, StudyFactory.addSessions provides them.
		if (studyInfo != null && studyInfo.isSupportsSessions() && json.has("sessions")) {
			for (JSONObject obj : json.getObjList("sessions")) {
				settings.addSession(MWJsonUtil.parseTimeFrame(obj));
			}
		} else if (studyInfo != null) {
			StudyFactory.addSessions(settings, studyInfo); 
		}

		//VWAP - if no barsize is specified and the series bar size is not used, default to a daily reset
		if (studyInfo != null && Util.compare(studyInfo.getId(), "VWAP") && !settings.getBoolean("useSeriesBS", true) &&
				settings.getBarSize("barSize") == null) {
			settings.setBarSize("barSize", BarSize.getBarSize(1440));
		}
		
		// Stored only when the key is present; otherwise the current names are kept.
		if (json.has("tb")) {
			settings.setTbEditorNames(json.getStringList("tb"));
		}

		// Runs once, after every group has been applied.
		settings.notifyUpdated();
	}

	/**
	 * Each (name, value, default) entry leaves the value out when it equals the default, and
	 * loadSettings must use the same default to restore it. Strategy fields are written only for
	 * what the info says the strategy supports.
	 */
	public String settingsToJson(Settings settings, StudyInfo info) {
		List list = Util.list();
		
		// Strategy options are written only when the StudyInfo says the strategy supports them;
		// auto entry also needs manual entry to be allowed.
		if (info != null && info.isStrategy()) {
			if (info.isSupportsAutoEntry() && info.isManualEntry()) list.add(booleanNameValueIfChanged("autoEntry", settings.isAutoEntry(), true));
			if (info.isSupportsEnterOnActivate()) list.add(booleanNameValueIfChanged("enterOnActivate", settings.isEnterOnActivate(), true));
			if (info.isSupportsCloseOnDeactivate()) list.add(booleanNameValueIfChanged("closeOnDeactivate", settings.isCloseOnDeactivate(), true));
			if (info.isSupportsEnterOnSessionStart()) list.add(booleanNameValueIfChanged("enterOnSessionStart", settings.isEnterOnSessionStart(), true));
			if (info.isSupportsCloseOnSessionEnd()) list.add(booleanNameValueIfChanged("closeOnSessionEnd", settings.isCloseOnSessionEnd(), true));
			// The time zone is written for every strategy, without a default check.
			list.add(nameValuePair("timezone", settings.getTimeZone()));
			list.add(booleanNameValueIfChanged("triggerOTH", settings.isTriggerOTH(), false));
			if (info.isSupportsTIF()) list.add(nameValuePair("tif", settings.getTimeInForce()));
			if (info.isSupportsTradeLots()) list.add(nameValuePair("tradeLots", settings.getTradeLots()));
			if (info.isSupportsPositionType() && settings.getPositionType() != null) list.add(nameValuePair("positionType", settings.getPositionType()));
		}
		// Written for every study; loadSettings overrides it when the study requires bar updates.
		list.add(booleanNameValueIfChanged("barUpdates", settings.isBarUpdates(), false));

		// A single scratch list is reused for each section and cleared after that section's pair
		// is added.
		List group = Util.list();
		// Inputs
		for (String key : settings.getInputs()) {
			Object obj = settings.getInput(key);
			if (obj == null) continue;
			else if (obj instanceof Enums.BarInput)
				group.add(objectOf(stringEntry("name", key), nameValuePair("barInput", obj)));
			else if (obj instanceof ValueSource)
				group.add(objectOf(stringEntry("name", key), nameValuePair("dataInput", obj)));
			else
				group.add(objectOf(stringEntry("name", key), nameValuePair("value", obj)));
		}
		list.add(nameValuePair("inputs", group));
		group.clear();

		// Methods
		for (String key : settings.getMAMethods()) {
			Enums.MAMethod meth = settings.getMAMethod(key);
			if (meth == null) continue;
			group.add(objectOf(stringEntry("name", key), nameValuePair("value", meth)));
		}
		list.add(nameValuePair("methods", group));
		group.clear();

		// BarSizes
		for (String key : settings.getBarSizes()) {
			BarSize bs = settings.getBarSize(key);
			if (bs == null) continue;
			group.add(objectOf(stringEntry("name", key), nameValuePair("bs", bs)));
		}
		list.add(nameValuePair("barSizes", group));
		group.clear();

		// Instruments
		for (String key : settings.getInstruments()) {
			Instrument instr = settings.getInstrument(key);
			if (instr == null) continue;
			group.add(objectOf(stringEntry("name", key), nameValuePair("instr", instr)));
		}
		list.add(nameValuePair("instruments", group));
		group.clear();

		// Values
		SettingsDescriptor desc = settings.getDescriptor();
		for (String key : settings.getValues()) {
			Object value = settings.getSetting(key);
			if (value == null) continue;
			String dtype = "string";
			// Types kept in their own sections, or not stored as plain values, are skipped here.
			if (value instanceof InputInfo || value instanceof PathInfo || value instanceof MarkerInfo || value instanceof IndicatorInfo || value instanceof BarInfo
													|| value instanceof ShadeInfo
													|| value instanceof GuideInfo
													|| value instanceof FontInfo || value instanceof Font
													|| value instanceof File || value instanceof FileInfo || value instanceof Color || value instanceof ColorInfo || value instanceof TimeFrame || value instanceof ExitPoint
													|| value instanceof TextStyle || value instanceof FontSetting || value instanceof PriceBarInfo
							|| value instanceof MAMethodInfo || value instanceof Enums.MAMethod
							|| value instanceof BarSizeInfo || value instanceof BarSize
							|| value instanceof InstrInfo || value instanceof Instrument) continue;
			// With a BaseInfo default, the value becomes JSON text relative to that default;
			// without one, an enabled value is saved as its plain value or JSON text, and a
			// disabled value is dropped.
			if (value instanceof BaseInfo) {
				BaseInfo i = (BaseInfo) value;
				Object defValue = desc == null ? null : desc.getDefaultValue(key);
				if (defValue != null && defValue instanceof BaseInfo) {
					value = Util.toString(i.toJson((BaseInfo) defValue));
				} else if (i.isEnabled()) {
					if (i instanceof DoubleValueInfo)
						value = ((DoubleValueInfo) i).getValue();
					else if ((Object) i instanceof StringInfo)
						value = ((StringInfo) (Object) i).getValue();
					else if (i instanceof EndTimeSetting)
						value = ((EndTimeSetting) i).getValue();
					else
						value = Util.toString(i.toJson(null));
				} else
					continue;
			}
			// The tag follows the final value's type; anything else, including the JSON text built
			// above, is tagged "string".
			if (value instanceof Integer) dtype = "int";
			else if (value instanceof Long) dtype = "long";
			else if (value instanceof Boolean) dtype = "boolean";
			else if (value instanceof Double) dtype = "double";
			else if (value instanceof Enums.TIF) dtype = "tif";
			else if (value instanceof Enums.OrderType) dtype = "orderType";
			group.add(objectOf(stringEntry("name", key), stringEntry("type", dtype), nameValuePair("value", value)));
		}
		list.add(nameValuePair("values", group));
		group.clear();

		// Colors
		for (String key : settings.getColors()) {
			ColorInfo colorInfo = settings.getColorInfo(key);
			// A color entry without an actual color is not saved.
			if (colorInfo == null || colorInfo.getColor() == null) continue;
			group.add(objectOf(stringEntry("name", key), booleanNameValueIfChanged("enabled", colorInfo.isEnabled(), true), nameValuePair("color", colorInfo.getColor())));
		}
		list.add(nameValuePair("colors", group));
		group.clear();

		// Paths
		for (String key : settings.getPaths()) {
			PathInfo path = settings.getPath(key);
			if (path == null) continue;
			// Each default passed here must match the fallback loadSettings uses for the same key,
			// or an omitted value reloads differently.
			group.add(objectOf(stringEntry("name", key),
				intNameValueIfChanged("maxPoints", path.getMaxPoints(), 0),
				booleanNameValueIfChanged("showAllPoints", path.isShowAllPoints(), true),
				booleanNameValueIfChanged("showPoints", path.isShowPoints(), false),
				nameValuePairIfChanged("pointSize", path.getPointSize(), Enums.Size.SMALL),
				nameValuePairIfChanged("pointType", path.getPointType(), Enums.PointType.DOT),
				booleanNameValueIfChanged("showPath", path.isShowPath(), true),
				floatNameValueIfChanged("width", path.getStrokeWidth(), 1.0f),
				booleanNameValueIfChanged("enabled", path.isEnabled(), true),
				booleanNameValueIfChanged("continuous", path.isContinuous(), true),
				booleanNameValueIfChanged("bars", path.isShowAsBars(), false),
				intNameValueIfChanged("barCenter", path.getBarCenter(), 0),
				nameValuePairIfChanged("colorPolicy", path.getColorPolicy(), Enums.ColorPolicy.SOLID),
				nameValuePairIfChanged("shade", path.getShadeType(), Enums.ShadeType.NONE),
				nameValuePair("gradientCenter", path.getGradientCenter()),
				nameValuePair("fixedWidth", path.getFixedWidth()),
				nameValuePair("dash", path.getDash()),
				nameValuePair("c1", path.getColor()),
				nameValuePair("c2", path.getColor2()),
				nameValuePair("c3", path.getColor3()),
				nameValuePair("c4", path.getColor4()),
				booleanNameValueIfChanged("showTag", path.isShowTag(), false),
				nameValuePair("showTagValue", path.isShowTagValue()),
				textEntry("tag", path.getTag()), 
				fontEntry("font", path.getTagFont()),
				nameValuePair("tagFg", path.getTagTextColor()), 
				nameValuePair("tagBg", path.getTagBgColor())));
		}
		list.add(nameValuePair("paths", group));
		group.clear();

		// PriceBars
		for (String key : settings.getPriceBars()) {
			PriceBarInfo priceBar = settings.getPriceBar(key);
			if (priceBar == null) continue;
			// Uses the short keys that loadSettings reads for price bars.
			group.add(objectOf(stringEntry("name", key),
				nameValuePair("type", priceBar.getType()),
				nameValuePair("input", priceBar.getBarInput()),
				nameValuePair("fw", priceBar.getFixedWidth()),
				nameValuePair("lc", priceBar.getLineColor()),
				nameValuePair("lc2", priceBar.getLineColor2()),
				nameValuePairIfChanged("cp", priceBar.getColorPolicy(), Enums.ColorPolicy.SOLID),
				nameValuePair("gc", priceBar.getGradientCenter()),
				nameValuePair("lw", priceBar.getLineWidth()),
				nameValuePair("ld", priceBar.getLineDash()),
				booleanNameValueIfChanged("enabled", priceBar.isEnabled(), true),
				booleanNameValueIfChanged("showTag", priceBar.isShowTag(), false),
				nameValuePair("showTagValue", priceBar.isShowTagValue()),
				textEntry("tag", priceBar.getTag()),
				fontEntry("font", priceBar.getTagFont()),
				nameValuePair("tagFg", priceBar.getTagTextColor()),
				nameValuePair("tagBg", priceBar.getTagBgColor())));
		}
		list.add(nameValuePair("price_bars", group));
		group.clear();

		// Markers
		for (String key : settings.getMarkers()) {
			MarkerInfo marker = settings.getMarker(key);
			if (marker == null) continue;
			// Marker type, size and enabled flag are left out when they equal ARROW, SMALL and
			// true.
			group.add(
				objectOf(stringEntry("name", key), nameValuePairIfChanged("type", marker.getType(), Enums.MarkerType.ARROW), nameValuePairIfChanged("size", marker.getSize(), Enums.Size.SMALL), booleanNameValueIfChanged("enabled", marker.isEnabled(), true),
					nameValuePair("fill", marker.getFillColor()), nameValuePair("outline", marker.getOutlineColor())));
		}
		list.add(nameValuePair("markers", group));
		group.clear();

		// Indicators
		for (String key : settings.getIndicators()) {
			IndicatorInfo indicator = settings.getIndicator(key);
			if (indicator == null) continue;
			// IndicatorHome writes the whole entry, name included, mirroring
			// IndicatorHome.fromJSON.
			group.add(IndicatorHome.toJSON(indicator));
		}
		list.add(nameValuePair("indicators", group));
		group.clear();

		// Bars
		for (String key : settings.getBars()) {
			BarInfo bars = settings.getBars(key);
			if (bars == null) continue;
			group.add(objectOf(stringEntry("name", key), booleanNameValueIfChanged("enabled", bars.isEnabled(), true), nameValuePair("fixedWidth", bars.getFixedWidth()), nameValuePair("color", bars.getColor())));
		}
		list.add(nameValuePair("bars", group));
		group.clear();

		// Shades
		for (String key : settings.getShades()) {
			ShadeInfo shade = settings.getShade(key);
			if (shade == null) continue;
			// Both shade forms' fields are written; loadSettings picks the line-pairs form when
			// that key is present.
			group.add(objectOf(stringEntry("name", key), 
				nameValuePairIfChanged("type", shade.getShadeType(), Enums.ShadeType.NONE), 
				booleanNameValueIfChanged("enabled", shade.isEnabled(), true),
				nameValuePair("value", shade.getValue()),
				stringEntry("key1", shade.getLineKey1()),
				stringEntry("key2", shade.getLineKey2()), 
				nameValuePair("linePairs", shade.getLinePairs()), 
				nameValuePair("color", shade.getColor())));
		}
		list.add(nameValuePair("shades", group));
		group.clear();

		// Guides
		for (String key : settings.getGuides()) {
			GuideInfo guide = settings.getGuide(key);
			if (guide == null) continue;
			// guideToJson builds the whole entry, name included, for SettingsJsonReader.readGuide
			// to read back.
			group.add(MWJsonUtil.guideToJson(key, guide));
		}
		list.add(nameValuePair("guides", group));
		group.clear();

		// Fonts
		for (String key : settings.getFonts()) {
			FontInfo font = settings.getFont(key);
			if (font == null) continue;
			group.add(objectOf(stringEntry("name", key), booleanNameValueIfChanged("enabled", font.isEnabled(), true), fontEntry("font", font.getFont()), nameValuePair("color", font.getColor()), nameValuePair("bg", font.getBgColor())));
		}
		list.add(nameValuePair("fonts", group));
		group.clear();

		// Files
		for (String key : settings.getFiles()) {
			File file = settings.getFile(key);
			if (file == null) continue;
			group.add(objectOf(stringEntry("name", key), nameValuePair("file", file)));
		}
		list.add(nameValuePair("files", group));
		group = Util.list();

		// TimeFrames
		for (String key : settings.getTimeFrames()) {
			TimeFrame timeFrame = settings.getTimeFrame(key);
			if (timeFrame == null) continue;
			group.add(objectOf(stringEntry("name", key), booleanNameValueIfChanged("enabled", timeFrame.isEnabled(), true), nameValuePair("start", timeFrame.getStartTime()), nameValuePair("end", timeFrame.getEndTime())));
		}
		list.add(nameValuePair("timeframes", group));
		group.clear();

		// Exit Points
		for (String key : settings.getExitPoints()) {
			ExitPoint point = settings.getExitPoint(key);
			if (point == null) continue;
			group.add(objectOf(stringEntry("name", key), booleanNameValueIfChanged("enabled", point.isEnabled(), true), nameValuePair("pips", point.getPips()), nameValuePair("lots", point.getLots())));
		}
		list.add(nameValuePair("exits", group));
		
		//Sessions
		if (info != null && info.isSupportsSessions() && !Util.isEmpty(settings.getSessions())) {
			group.clear();
			for (TimeFrame frame : settings.getSessions()) {
				if (frame == null || !frame.isEnabled()) continue;
				group.add(timeFrameFields(frame));
			}
			list.add(nameValuePair("sessions", group));
			
		}
		
		// Editor names are written only when there are some.
		if (!Util.isEmpty(settings.getTbEditorNames())) {
			list.add(nameValuePair("tb", settings.getTbEditorNames()));
		}

		// The assembled list is turned into one JSON string, which getNVPs stores as a text entry.
		return toJson(list);
	}

	/**
	 * Changes only the first visible path; the PathInfo returned by setColor is what is stored
	 * back, and with no visible path nothing changes.
	 */
	@Override
	public void setLineColor(Color c) {
		String id = getFirstVisiblePath();
		if (id == null) return;

		PathInfo path = settings.getPath(id);
		settings.setPath(id, path.setColor(c));
	}

	/**
	 * Same first-visible-path rule as setLineColor, applied to the stroke width.
	 */
	@Override
	public void setLineWidth2(float w) {
		String id = getFirstVisiblePath();
		if (id == null) return;

		PathInfo path = settings.getPath(id);
		settings.setPath(id, path.setWidth(w));
	}

	/**
	 * Same first-visible-path rule, applied to the dash pattern.
	 */
	@Override
	public void setDash(float[] d) {
		String id = getFirstVisiblePath();
		if (id == null) return;
		PathInfo path = settings.getPath(id);
		settings.setPath(id, path.setDash(d));
	}

	/**
	 * Returns the first path, in the order getPaths yields, that exists and has showPath on; null
	 * when there is none.
	 */
	private String getFirstVisiblePath() {
		if (Util.isEmpty(settings.getPaths())) return null;
		for (String id : settings.getPaths()) {
			PathInfo path = settings.getPath(id);
			if (path == null || !path.isShowPath()) continue;
			return id;
		}
		return null;
	}

	/**
	 * Counts the paths that exist and are shown; for example two paths with one hidden count 1,
	 * which allows an underlay.
	 */
	@Override
	public boolean supportsUnderlay() {
		if (Util.isEmpty(settings.getPaths())) {
			return false;
		}
		int cnt = 0;
		for (String id : settings.getPaths()) {
			PathInfo path = settings.getPath(id);
			if (path == null || !path.isShowPath()) {
				continue;
			}
			cnt++;
		}
		// only a single visible path is supported
		return cnt == 1;
	}

	/**
	 * True when the settings hold at least one bar entry.
	 */
	public boolean hasBars() {
		return !Util.isEmpty(settings.getBars());
	}

	@Override
	public boolean supportsText() {
		return false;
	}

	public boolean isLegendShown() {
		return legend;
	}

	public void setLegendShown(boolean s) {
		legend = s;
	}

	/**
	 * A study whose info marks it as an overlay is always an overlay; otherwise the stored flag
	 * decides.
	 */
	public boolean isOverlay() {
		StudyInfo info = getStudyInfo();
		if (info != null && info.isOverlay()) return true;
		return overlay;
	}

	public void setOverlay(boolean overlay) {
		this.overlay = overlay;
	}

	/**
	 * Returns null when no filter option is on. Options that are off are passed as 0; for example
	 * aggregation with period 100 and no size limits gives period 100, min 0 and max 0.
	 */
	public AggregateFilter createAggregateFilter(Ticker t) {
		if (!isAggregateOrderId() && !isAggregate() && !isMinSizeEnabled() && !isMaxSizeEnabled()) return null;
		return new AggregateTickFilter(isAggregateOrderId(), isAggregate() ? getAggregatePeriod() : 0, isMinSizeEnabled() ? minSize : 0, isMaxSizeEnabled() ? maxSize : 0, null, t);
	}

	/**
	 * The StudyInfo can veto aggregation; without an info the stored flag is used.
	 */
	public boolean isAggregate() {
		StudyInfo info = getStudyInfo();
		if (info != null && !info.isAllowTickAggregate()) return false;
		return aggregate;
	}

	public void setAggregate(boolean aggregate) {
		this.aggregate = aggregate;
	}

	public int getAggregatePeriod() {
		return aggregatePeriod;
	}

	public void setAggregatePeriod(int aggregatePeriod) {
		this.aggregatePeriod = aggregatePeriod;
	}

	/**
	 * Same veto as isAggregate, from the info's tick-aggregate permission.
	 */
	public boolean isAggregateOrderId() {
		StudyInfo info = getStudyInfo();
		if (info != null && !info.isAllowTickAggregate()) return false;
		return aggregateOrderId;
	}

	public void setAggregateOrderId(boolean aggregateOrderId) {
		this.aggregateOrderId = aggregateOrderId;
	}

	/**
	 * The size limits are vetoed by the info's tick-filter permission instead.
	 */
	public boolean isMinSizeEnabled() {
		StudyInfo info = getStudyInfo();
		if (info != null && !info.isAllowTickFilter()) return false;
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

	/**
	 * Same tick-filter veto as isMinSizeEnabled.
	 */
	public boolean isMaxSizeEnabled() {
		StudyInfo info = getStudyInfo();
		if (info != null && !info.isAllowTickFilter()) return false;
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

	public boolean isStudyTypeSet() {
		return isStudyType;
	}

	public void resetStudyType() {
		setId(STUDY_TYPE);
	}

	public void putPlot(String id, InsetSettings s) {
		if (plots == null) plots = new HashMap(1);
		plots.put(id, s);
	}

	public InsetSettings getPlot(String id) {
		return plots == null ? null : (InsetSettings) plots.get(id);
	}

	/**
	 * Order matters: a study that does not support bar updates returns false before the requires
	 * check is reached.
	 */
	public boolean isBarUpdates() {
		StudyInfo info = getStudyInfo();
		if (info != null) {
			if (!info.isSupportsBarUpdates()) return false;
			if (info.isRequiresBarUpdates()) return true;
		}
		return barUpdates;
	}

	/**
	 * Clamps the requested flag to what the StudyInfo allows, stores it, and copies the effective
	 * value into the settings so both stay in step.
	 */
	public void setBarUpdates3(boolean barUpdates) {
		StudyInfo info = getStudyInfo();
		if (info != null) {
			if (!info.isSupportsBarUpdates()) barUpdates = false;
			if (info.isRequiresBarUpdates()) barUpdates = true;
		}
		this.barUpdates = barUpdates;
		settings.setBarUpdates(isBarUpdates());
	}

	public boolean isUseAccountPosition() {
		return useAccountPosition;
	}

	/**
	 * Also copies the flag into the settings.
	 */
	public void setUseAccountPosition2(boolean accountPosition) {
		useAccountPosition = accountPosition;
		settings.setUseAccountPosition(isUseAccountPosition());
	}

	/**
	 * Falls back to the chart-wide default from AppConfig while no value has been set.
	 */
	public boolean isLegendValues() {
		return legendValues == null ? AppConfig.getChartDefaults().isStudyLegendValues() : legendValues.booleanValue();
	}

	public void setLegendValues(boolean leg) {
		legendValues = leg;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inv) {
		inverted = inv;
	}

	public boolean isUseRealValues() {
		return useRealValues;
	}

	public void setUseRealValues(boolean useRealValues) {
		this.useRealValues = useRealValues;
	}

	public BarSize getBarSize() {
		return barSize;
	}

	public void setBarSize(BarSize barSize) {
		this.barSize = barSize;
	}

	/**
	 * Returns the stored instrument only when multi-instrument access is on; the field itself
	 * keeps the value either way.
	 */
	public MWInstrument getInstrument16() {
		return FeatureAccess.isMultiInstrument() ? instrument : null;
	}

	public void setInstrument(MWInstrument instr) {
		instrument = instr;
	}

	/**
	 * Title comparison goes through getTitle, which may create a study from the factory when no
	 * name is cached.
	 */
	public boolean equalsBarInstrument(StudyModel other) {
		if (!Util.compare(other.barSize, this.barSize)) return false;
		if (!Util.compare(other.instrument, this.instrument)) return false;
		if (!Util.compare(other.getTitle(), this.getTitle())) return false;
		return true;
	}

	/**
	 * Settings, panel, signals and plots are copied one by one. The visibility list is a new list
	 * holding the same expression objects, and signals must not be null here because its size is
	 * read.
	 */
	@Override
	public StudyModel clone() {
		StudyModel bean = (StudyModel) super.clone();
		bean.settings = settings.clone();
		bean.panelSettings = panelSettings.clone();
		if (visibilityExpressions != null) bean.visibilityExpressions = new ArrayList(visibilityExpressions);
		// The minimum capacity of 1 matches the map the constructor starts with.
		bean.signals = new HashMap(Math.max(signals.size(), 1));
		for (Object key : signals.keySet()) {
			SignalSettings s = (SignalSettings) signals.get(key);
			if (s != null) bean.putSignal((String) key, s.clone());
		}
		if (plots != null) {
			bean.plots = new HashMap(Math.max(plots.size(), 1));
			for (Object key : plots.keySet()) {
				InsetSettings s = (InsetSettings) plots.get(key);
				if (s != null) bean.putPlot((String) key, s.copy());
			}
		}
		return bean;
	}
	
	/**
	 * Compares raw fields rather than effective getter values, including the cached studyInfo and
	 * cachedName, so two models can differ only by what they have cached.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) return false;
		if (!(obj instanceof StudyModel)) return false;
		StudyModel other = (StudyModel) obj;
		if (!Util.compare(this.barSize, other.barSize)) return false;
		if (!Util.compare(Boolean.valueOf(this.barUpdates), Boolean.valueOf(other.barUpdates))) return false;
		if (!Util.compare(this.compareId, other.compareId)) return false;
		if (!Util.compare(this.height, other.height)) return false;
		if (!Util.compare(this.instrument, other.instrument)) return false;
		if (!Util.compare(Boolean.valueOf(this.inverted), Boolean.valueOf(other.inverted))) return false;
		if (!Util.compare(this.legendValues, other.legendValues)) return false;
		if (!Util.compare(this.cachedName, other.cachedName)) return false;
		if (!Util.compare(this.namespace, other.namespace)) return false;
		if (!Util.compare(Boolean.valueOf(this.overlay), Boolean.valueOf(other.overlay))) return false;
		if (!Util.compare(this.overlayPosition, other.overlayPosition)) return false;
		if (!Util.compare(Boolean.valueOf(this.aggregate), Boolean.valueOf(other.aggregate))) return false;
		if (!Util.compare(Integer.valueOf(this.aggregatePeriod), Integer.valueOf(other.aggregatePeriod))) return false;
		if (!Util.compare(Boolean.valueOf(this.minSizeEnabled), Boolean.valueOf(other.minSizeEnabled))) return false;
		if (!Util.compare(Float.valueOf(this.minSize), Float.valueOf(other.minSize))) return false;
		if (!Util.compare(Boolean.valueOf(this.maxSizeEnabled), Boolean.valueOf(other.maxSizeEnabled))) return false;
		if (!Util.compare(Float.valueOf(this.maxSize), Float.valueOf(other.maxSize))) return false;
		if (!Util.compare(this.panelSettings, other.panelSettings)) return false;
		if (!Util.compare(this.plots, other.plots)) return false;
		if (!Util.compare(Boolean.valueOf(this.isStudyType), Boolean.valueOf(other.isStudyType))) return false;
		if (!Util.compare(this.settings, other.settings)) return false;
		if (!Util.compare(Boolean.valueOf(this.legend), Boolean.valueOf(other.legend))) return false;
		if (!Util.compare(this.signals, other.signals)) return false;
		if (!Util.compare(this.studyId, other.studyId)) return false;
		if (!Util.compare(this.studyInfo, other.studyInfo)) return false;
		if (!Util.compare(this.templateName, other.templateName)) return false;
		if (!Util.compare(Boolean.valueOf(this.useAccountPosition), Boolean.valueOf(other.useAccountPosition))) return false;
		if (!Util.compare(Boolean.valueOf(this.useRealValues), Boolean.valueOf(other.useRealValues))) return false;
		if (!Util.compare(this.visibilityExpressions, other.visibilityExpressions)) return false;
		return true;
	}

	/**
	 * Restores display, plot and filter fields to their declared defaults; study identity,
	 * settings, signals, visibility rules, template and compare id are left as they are.
	 */
	protected void resetDefaults2() {
		legend = true;
		panelSettings = new StrategyPanelSettings();
		legendValues = null;
		height = null;
		overlayPosition = OverlayPosition.FULL;
		plots = null;
		inverted = false;
		useRealValues = false;
		barSize = null;
		instrument = null;
		aggregate = false;
		aggregatePeriod = 100;
		minSizeEnabled = false;
		minSize = 100.0f;
		maxSizeEnabled = false;
		maxSize = 500.0f;
	}
	
	/**
	 * Accepts only "study" elements; a node read without both namespace and study id is printed
	 * and rejected. Any exception while reading is printed and null is returned.
	 */
	public static StudyModel fromXml(Element node) {
		String name = node.getTagName();
		if (Util.isEmpty(name)) return null;
		if (Util.compare(name, "study")) {
			try {
				StudyModel fig = new StudyModel();
				fig.readXml(node);
				if (Util.isEmpty(fig.getNamespace()) || Util.isEmpty(fig.getStudyId())) {
					System.out.println(XmlUtil.toXmlString(node));
					return null;
				}
				return fig;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

}
