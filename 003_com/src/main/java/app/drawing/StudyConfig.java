/*
 * Holds the saved configuration of one chart study: which study it is (a namespace and a study
 * id), its Settings, its signal and inset plot settings, its visibility rules, and its display and
 * tick-filter options. fromJSON and the static loadSettings read the JSON form. getNVPs and
 * settingsToJSON write it back as name-value fragments with the same key names and defaults, so a
 * key or default changed on one side must change on the other. createRenderer copies the whole
 * state onto a new StudyModel for drawing. The StudyInfo is looked up lazily through StudyFactory
 * and cached, and several getters limit the stored flags to what that info allows.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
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
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.PositionType;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.TIF;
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
import com.melsanex.platform.ui.draw.graph.GraphData;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateStore;

import chart.study.ChartElement;
import app.analysis.SingleGraphModel;
import chart.VisibilityConfig;
import figures.Figure;
import settings.ui.InsetSettings;
import app.study.StudyFactory;
import app.study.StudyModel;
import settings.ui.TickAggregateFilter;
import app.info.DoubleInfo;
import app.info.FontColorValue;
import app.info.LongInfo;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * A Figure that stands for one study on a chart. Its id may equal STUDY_KEY, which marks it as the
 * chart's main study. Visibility rules are kept as a list of VisibilityExpression objects behind
 * the HasVisibility accessors.
 */
public class StudyConfig extends Figure implements HasVisibility {
   /**
    * The id literal that marks the main study. setId, fromJSON and createRenderer compare against
    * the same text, and markAsStudy assigns it.
    */
   public static final String STUDY_KEY = "_STUDY_";
   /**
    * Together with studyId, this is the key passed to StudyFactory to find the StudyInfo.
    * setNamespace and setStudyId both drop cachedLabel.
    */
   private String namespace;
   private String studyId;
   private Settings settings;
   private StrategyPanelSettings panelSettings;
   /**
    * Maps a signal key to its SignalSettings. The constructor creates the map, and putSignal
    * recreates it if it is ever null.
    */
   private Map signals;
   /**
    * Maps an inset plot key to its InsetSettings. It stays null until putPlot is first called, and
    * resetDefaults sets it back to null.
    */
   private Map plots;
   private List visibilityExpressions;
   private BarSize barSize;
   private MWInstrument instrument;
   private boolean legend;
   private boolean barUpdates;
   private boolean useRealValues;
   private boolean useAccountPosition;
   /**
    * Null means the platform's studyLegendValues setting decides; see isLegendValues.
    */
   private Boolean legendValues;
   private boolean overlay;
   private boolean inverted;
   private boolean aggregate;
   private int aggPeriod;
   private boolean aggregateOrderId;
   private boolean minSizeEnabled;
   private float minSize;
   private boolean maxSizeEnabled;
   private float maxSize;
   private String templateName;
   private Object compareId;
   /**
    * Null means the platform default height. setHeight stores null for a value equal to that
    * default.
    */
   private Integer height;
   private Enums.OverlayPosition overlayPosition;
   /**
    * Mirrors whether the id equals STUDY_KEY. setId and fromJSON recompute it, so isStudy never
    * has to compare strings.
    */
   private boolean studyKeyMatched;
   /**
    * Cache for getStudyInfo. A lookup result is kept only when it is non-null.
    */
   private StudyInfo studyInfo;
   private String cachedLabel;

   /**
    * The starting values here match the values that fromJSON falls back to for aggPeriod (100),
    * minSize (100.0) and maxSize (500.0), and that getNVPs compares against. plots is left null on
    * purpose.
    */
   public StudyConfig() {
      this.settings = new Settings();
      this.panelSettings = new StrategyPanelSettings();
      this.signals = new HashMap(1);
      this.visibilityExpressions = new ArrayList();
      this.legend = true;
      this.barUpdates = false;
      this.useRealValues = false;
      this.useAccountPosition = true;
      this.legendValues = null;
      this.overlay = false;
      this.inverted = false;
      this.aggregate = false;
      this.aggPeriod = 100;
      this.aggregateOrderId = false;
      this.minSizeEnabled = false;
      this.minSize = 100.0F;
      this.maxSizeEnabled = false;
      this.maxSize = 500.0F;
      this.overlayPosition = Enums.OverlayPosition.FULL;
      this.studyKeyMatched = false;
   }

   public StudyConfig(JSONObject obj) {
      // this() runs first so that signals and visibilityExpressions exist. fromJSON clears the
      // visibility list and adds to the signal map, so neither may be null when it starts.
      this();
      this.fromJSON(obj);
   }

   /**
    * Builds a StudyModel from the resolved StudyInfo and copies every stored option onto it. It
    * returns null when the study cannot be resolved, so callers must handle a missing renderer.
    */
   @Override
   public ChartElement createRenderer(SingleGraphModel graphModel) {
      StudyInfo info = this.getStudyInfo();
      if (info == null) {
         return null;
      } else {
         StudyModel model = new StudyModel(info);
         // The base Figure settings are applied to the model before init runs, and the
         // study-specific setters below run after init.
         super.applyRendererSettings(model);
         model.init();
         // Only the main study, whose id is STUDY_KEY, asks the graph model to look up a study by
         // the new model's id, and only when a graph model was passed in.
         if (CommonUtil.equal(this.getId(), "_STUDY_") && graphModel != null) {
            graphModel.findStudy(model.getId());
         }

         model.setAggOrderId(this.isAggregateOrderId());
         model.setAggPeriod(this.getAggPeriod());
         model.setAggregate(this.isAggregate());
         model.setBarSize(this.getBarSize());
         model.getSettings().setBarUpdates(this.isBarUpdates());
         if (this.height != null) {
            model.setHeight(this.height.doubleValue());
         }

         // getInstrument returns null in builds where instruments are not allowed, so in those
         // builds the model gets no instrument even if one is stored.
         model.setInstrument(this.getInstrument());
         model.setInverted(this.inverted);
         model.setLegendValues(this.isLegendValues());
         model.setMaxSize(this.maxSize);
         model.setMaxSizeEnabled(this.isMaxSizeEnabled());
         model.setMinSize(this.getMinSize());
         model.setMinSizeEnabled(this.isMinSizeEnabled());
         model.setOverlay(this.isOverlay());
         model.setOverlayPosition(this.getOverlayPosition());
         model.setSettings(this.getSettings());
         model.setShowLegend(this.isLegend());
         model.getSettings().setUseAccountPosition(this.isUseAccountPosition());
         model.setUseRealValues(this.isUseRealValues());
         model.setVisibleCurrentBSOnly(this.isVisibleCurrentBSOnly());
         model.setVisibleGTECurrentBS(this.isVisibleGTECurrentBS());
         model.setVisibleLTECurrentBS(this.isVisibleLTECurrentBS());
         // Each stored expression is converted with toV7 into a fresh list for VisibilityConfig,
         // so the model does not share this object's list. An empty list leaves the model's
         // visibility as it is.
         if (!CommonUtil.isEmpty(this.visibilityExpressions)) {
            List vexps = new ArrayList();
            Iterator it = this.visibilityExpressions.iterator();

            while(it.hasNext()) {
               VisibilityExpression exp = (VisibilityExpression)it.next();
               vexps.add(exp.toV7());
            }

            model.setVisibility(new VisibilityConfig(vexps));
         }

         // A template name that matches no stored template is ignored, and the model's template id
         // stays unset.
         if (!CommonUtil.isEmpty(this.templateName)) {
            ChartTemplate tpl = ChartTemplateStore.findTemplateByName(this.templateName);
            if (tpl != null) {
               model.setTplId(tpl.getId());
            }
         }

         if (!CommonUtil.isEmpty(this.signals)) {
            Iterator it = this.signals.entrySet().iterator();

            while(it.hasNext()) {
               Entry<String, SignalSettings> e = (Entry)it.next();
               model.setSignal((String)e.getKey(), (SignalSettings)e.getValue());
            }
         }

         // Plot entries are put into the model's own plot map one by one; the InsetSettings
         // objects themselves are shared, not copied.
         if (!CommonUtil.isEmpty(this.plots)) {
            Iterator it = this.plots.entrySet().iterator();

            while(it.hasNext()) {
               Entry<String, InsetSettings> e = (Entry)it.next();
               model.getPlots().put((String)e.getKey(), (InsetSettings)e.getValue());
            }
         }

         // sync runs last, after every setter, so the model works from the complete configuration.
         model.sync();
         return model;
      }
   }

   @Override
   public void setId(Object id) {
      // The flag is recomputed on every id change, so isStudy stays correct when the id is set
      // directly and not through fromJSON.
      super.setId(id);
      this.studyKeyMatched = CommonUtil.equal(this.getId(), "_STUDY_");
   }

   @Override
   public String getType() {
      return "study";
   }

   /**
    * False both when the StudyInfo cannot be found and when the found info reports that it is not
    * supported.
    */
   public boolean isSupported() {
      StudyInfo info = this.getStudyInfo();
      return info != null && info.isSupported();
   }

   /**
    * Returns the cached info when there is one. Otherwise it asks StudyFactory every time, because
    * a null result is not cached. The warning is logged only when both namespace and studyId are
    * set, so a config with no identity stays silent, while an unknown study logs again on every
    * call.
    */
   public StudyInfo getStudyInfo() {
      if (this.studyInfo != null) {
         return this.studyInfo;
      } else {
         this.studyInfo = StudyFactory.getStudyInfoById(this.namespace, this.studyId);
         if (this.studyInfo == null && this.namespace != null && this.studyId != null) {
            CommonUtil.logger.warning("StudyModel::getInfo() study info not found: " + this.namespace + " " + this.studyId);
         }

         return this.studyInfo;
      }
   }

   /**
    * Returns the cached label when present. Otherwise it builds a Study from the StudyInfo, and
    * returns null when no study can be created.
    */
   public String getLabel() {
      if (this.cachedLabel != null) {
         return this.cachedLabel;
      } else {
         Study study = StudyFactory.createStudy(this.getStudyInfo());
         return study == null ? null : this.cachedLabel;
      }
   }

   public void clearLabel() {
      this.cachedLabel = null;
   }

   public String getNamespace() {
      return this.namespace;
   }

   public void setNamespace(String ns) {
      this.namespace = ns;
      // The label depends on which study this is, so it is dropped whenever the identity changes.
      this.cachedLabel = null;
   }

   public String getStudyId() {
      return this.studyId;
   }

   public void setStudyId(String studyId) {
      this.studyId = studyId;
      this.cachedLabel = null;
   }

   public Settings getSettings() {
      return this.settings;
   }

   public void setSettings(Settings settings) {
      this.settings = settings;
      this.cachedLabel = null;
   }

   public SignalSettings getSignal(String key) {
      // Returns null when the map is absent or has no entry for the key.
      return this.signals == null ? null : (SignalSettings)this.signals.get(key);
   }

   /**
    * Creates the map if needed. A second put with the same key replaces the earlier settings.
    */
   public void putSignal(String key, SignalSettings settings) {
      if (this.signals == null) {
         this.signals = new HashMap(1);
      }

      this.signals.put(key, settings);
   }

   public void removeSignal(String key) {
      if (this.signals != null) {
         this.signals.remove(key);
      }

   }

   public Map getSignals() {
      return this.signals;
   }

   /**
    * Scans the signal values and returns true at the first enabled one. It returns false for a
    * null map, an empty map, or a map where every signal is disabled.
    */
   public boolean hasEnabledSignal() {
      if (this.signals == null) {
         return false;
      } else {
         Iterator it = this.signals.values().iterator();

         SignalSettings s;
         do {
            if (!it.hasNext()) {
               return false;
            }

            s = (SignalSettings)it.next();
         } while(!s.isEnabled());

         return true;
      }
   }

   public StrategyPanelSettings getPanelSettings() {
      return this.panelSettings;
   }

   public void setPanelSettings(StrategyPanelSettings panelSettings) {
      this.panelSettings = panelSettings;
   }

   @Override
   public List getVisibilityExpressions() {
      return this.visibilityExpressions;
   }

   @Override
   public void setVisibilityExpressions(List expressions) {
      this.visibilityExpressions = expressions;
   }

   public int getHeight() {
      // Example: with a platform default of D, setHeight(D) stores null, so getHeight follows D
      // even if the default later changes. setHeight(D + 20) stores D + 20 and returns that value
      // from then on.
      return this.height == null ? PlatformSettings.getDefaultHeight() : this.height;
   }

   public void setHeight(int height) {
      this.height = height == PlatformSettings.getDefaultHeight() ? null : height;
   }

   public Enums.OverlayPosition getOverlayPosition() {
      return this.overlayPosition;
   }

   public void setOverlayPosition(Enums.OverlayPosition overlayPosition) {
      this.overlayPosition = overlayPosition;
   }

   public String getTemplateName() {
      return this.templateName;
   }

   public void setTemplateName(String s) {
      this.templateName = s;
   }

   /**
    * Returns the template named by templateName only when that template contains this config's
    * namespace and study id; otherwise it returns null, as it does when no name is set.
    */
   public ChartTemplateV6 getChartTemplate() {
      if (CommonUtil.isEmpty(this.templateName)) {
         return null;
      } else {
         ChartTemplateV6 t = ChartTemplateV6.find(this.templateName);
         return t != null && t.hasStudy(this.namespace, this.studyId) ? t : null;
      }
   }

   public void setCompareId(Object id) {
      this.compareId = id;
   }

   public Object getCompareId() {
      return this.compareId;
   }

   /**
    * Compares only the fields that define what the study computes: identity, bar size, instrument,
    * settings, signals and panel settings. Display fields such as height, legend and plots are
    * ignored, which makes this looser than equals. config must not be null, because its fields are
    * read directly.
    */
   public boolean sameAs(StudyConfig config) {
      if (config == this) {
         return true;
      } else if (!CommonUtil.equal(this.studyId, config.studyId)) {
         return false;
      } else if (!CommonUtil.equal(this.namespace, config.namespace)) {
         return false;
      } else if (!CommonUtil.equal(this.barSize, config.barSize)) {
         return false;
      } else if (!CommonUtil.equal(this.instrument, config.instrument)) {
         return false;
      } else if (!CommonUtil.equal(this.settings, config.settings)) {
         return false;
      } else if (!CommonUtil.equal(this.signals, config.signals)) {
         return false;
      } else {
         return CommonUtil.equal(this.panelSettings, config.panelSettings);
      }
   }

   @Override
   public List getNVPs() {
      List<String> list = super.getNVPs();
      CommonUtil.addAll(list, new String[]{this.quotedNameValue("ns", this.namespace), this.quotedNameValue("sid", this.studyId), this.booleanNameValueIfChanged("legend", this.legend, true), this.booleanNameValueIfChanged("inv", this.inverted, false), this.booleanNameValueIfChanged("useRealValues", this.useRealValues, false), this.nameValuePair("height", this.height), this.nameValuePair("overlayPosition", this.overlayPosition), this.booleanNameValueIfChanged("overlay", this.overlay, false), this.booleanNameValueIfChanged("barUpdates", this.barUpdates, false), this.booleanNameValueIfChanged("useAccountPosition", this.useAccountPosition, false), this.booleanNameValueIfChanged("legendValues", this.isLegendValues(), false), this.quotedNameValue("tplName", this.templateName), this.nameValuePair("cmpId", this.compareId), this.booleanNameValueIfChanged("aggregate", this.isAggregate(), false), this.intNameValueIfChanged("aggPeriod", this.getAggPeriod(), 100), this.booleanNameValueIfChanged("aggOrderId", this.isAggregateOrderId(), false), this.booleanNameValueIfChanged("minSizeEnabled", this.isMinSizeEnabled(), false), this.floatNameValueIfChanged("minSize", this.getMinSize(), 100.0F), this.booleanNameValueIfChanged("maxSizeEnabled", this.isMaxSizeEnabled(), false), this.floatNameValueIfChanged("maxSize", this.getMaxSize(), 500.0F), this.collectionNameValue("vexp", this.visibilityExpressions)});
      // The raw instrument field is written here, not getInstrument, so the instrument is saved
      // even in builds where getInstrument hides it.
      list.add(this.nameValuePair("barSize", this.barSize));
      list.add(this.nameValuePair("instrument", this.instrument));
      List objs;
      Iterator it;
      SignalSettings s;
      // Only non-null, enabled signals are written. A disabled signal is therefore gone after a
      // save and reload, while an all-disabled map still writes an empty "signals" collection.
      if (!CommonUtil.isEmpty(this.signals)) {
         objs = new ArrayList();
         it = this.signals.values().iterator();

         while(it.hasNext()) {
            s = (SignalSettings)it.next();
            if (s != null && s.isEnabled()) {
               objs.add(s.toJSON());
            }
         }

         list.add(this.collectionNameValue("signals", objs));
      }

      // Same rule as signals: only non-null, enabled inset plots are written, in key iteration
      // order.
      if (!CommonUtil.isEmpty(this.plots)) {
         objs = new ArrayList();
         it = this.plots.keySet().iterator();

         while(it.hasNext()) {
            String k = (String)it.next();
            InsetSettings s2 = (InsetSettings)this.plots.get(k);
            if (s2 != null && s2.isEnabled()) {
               objs.add(s2.toJSON());
            }
         }

         list.add(this.collectionNameValue("plots", objs));
      }

      // Panel settings are written only for strategies, which needs the StudyInfo to be resolved.
      StudyInfo info = this.getStudyInfo();
      if (info != null && info.isStrategy() && this.panelSettings != null) {
         list.add(this.nameValuePair("panel", this.panelSettings));
      }

      // The settings block is serialized by settingsToJSON and stored as a string value, which
      // loadSettings reads back through obj.obj("settings").
      list.add(this.stringNameValue("settings", this.settingsToJSON(this.settings, info)));
      return list;
   }

   @Override
   public void fromJSON(JSONObject obj) {
      super.fromJSON(obj);
      // Recomputed here because super.fromJSON may have set the id without going through setId.
      this.studyKeyMatched = CommonUtil.equal(this.getId(), "_STUDY_");
      this.namespace = obj.str("ns");
      this.studyId = obj.str("sid");
      this.legend = obj.is("legend", true);
      this.inverted = obj.is("inv", false);
      this.useRealValues = obj.is("useRealValues", false);
      if (obj.has("height")) {
         this.height = obj.getInt("height");
      }

      // A name that is not an OverlayPosition constant, including an absent one, makes valueOf
      // throw. The exception is swallowed and the previous position, FULL for a new instance, is
      // kept.
      try {
         this.overlayPosition = Enums.OverlayPosition.valueOf(obj.str("overlayPosition"));
      } catch (Exception e) {
      }

      this.overlay = obj.is("overlay", false);
      this.barUpdates = obj.is("barUpdates", false);
      this.aggregate = obj.is("aggregate", false);
      this.aggPeriod = obj.getInt("aggPeriod", 100);
      this.aggregateOrderId = obj.is("aggOrderId", false);
      this.minSizeEnabled = obj.is("minSizeEnabled", false);
      this.minSize = obj.getFloat("minSize", 100.0F);
      this.maxSizeEnabled = obj.is("maxSizeEnabled", false);
      this.maxSize = obj.getFloat("maxSize", 500.0F);
      this.useAccountPosition = obj.is("useAccountPosition", false);
      // From here on legendValues is never null, so isLegendValues stops following the platform
      // setting for any config loaded from JSON.
      this.legendValues = obj.is("legendValues", false);
      if (obj.has("tplName")) {
         this.templateName = obj.str("tplName");
      }

      String s;
      // A numeric text such as "42" becomes a number through parseNumber; any other text, such as
      // "abc", is kept as a String. equals then compares the value with its parsed type.
      if (obj.has("cmpId")) {
         s = obj.str("cmpId");
         if (CommonUtil.isNumeric(s)) {
            this.compareId = CommonUtil.parseNumber(s);
         } else {
            this.compareId = s;
         }
      }

      // Either a single visibility operation or a list of visibility expressions
      this.visibilityExpressions.clear();
      Iterator it;
      JSONObject v;
      // The single "visibility" object wins over "vexp" when both are present. Example: operation
      // "ALL", or an unknown name that falls back to ALL, adds nothing. Any other operation adds
      // one expression built from barSize and barSize2.
      if (obj.has("visibility")) {
         v = obj.obj("visibility");
         Enums.Visibility visibility;
         try {
            visibility = Enums.Visibility.valueOf(v.str("operation"));
         } catch (Exception e) {
            visibility = Enums.Visibility.ALL;
         }

         if (visibility != Enums.Visibility.ALL) {
            this.visibilityExpressions.add(new VisibilityExpression(visibility, this.readBarSize(v, "barSize"), this.readBarSize(v, "barSize2")));
         }
      } else if (obj.has("vexp")) {
         List<JSONObject> vlist = obj.getObjList("vexp");
         it = vlist.iterator();

         while(it.hasNext()) {
            JSONObject ve = (JSONObject)it.next();
            this.visibilityExpressions.add(new VisibilityExpression(ve));
         }
      }

      this.barSize = this.readBarSize(obj, "barSize");
      this.instrument = this.readInstrument(obj, "instrument");
      // Each signal is stored under the key it reports itself, not under its position in the list,
      // so two entries with the same key leave only the last one.
      List<JSONObject> slist = obj.getObjList("signals");
      Iterator signalIt = slist.iterator();

      while(signalIt.hasNext()) {
         JSONObject sig = (JSONObject)signalIt.next();
         SignalSettings s2 = new SignalSettings(sig);
         this.putSignal(s2.getKey(), s2);
      }

      List<JSONObject> plots = obj.getObjList("plots");
      Iterator plotIt = plots.iterator();

      while(plotIt.hasNext()) {
         // Plots follow the same rule as signals: each is keyed by its own getKey, and a later
         // duplicate replaces an earlier one.
         v = (JSONObject)plotIt.next();
         InsetSettings p = new InsetSettings(v);
         this.putPlot(p.getKey(), p);
      }

      if (obj.has("panel")) {
         this.panelSettings = new StrategyPanelSettings(obj.obj("panel"));
      }

      // Loaded last because it needs getStudyInfo, which depends on the namespace and study id
      // read above. It fills the existing Settings object in place and does not replace it.
      loadSettings(obj.obj("settings"), this.settings, this.getStudyInfo());
   }

   /**
    * Rewrites every GraphData input whose source ends with ":" plus oldSuffix so that the ":" plus
    * oldSuffix text becomes ":" plus newSuffix. Example: with old "A" and new "B", a source "x:A"
    * becomes "x:B". Keys are copied into a new list first because setInput changes the input
    * collection during the loop.
    */
   public void replaceSourceSuffix(String oldSuffix, String newSuffix) {
      Iterator it = (new ArrayList(this.settings.getInputs())).iterator();

      while(it.hasNext()) {
         String key = (String)it.next();
         if (this.settings.getInput(key) instanceof GraphData) {
            GraphData gd = (GraphData)this.settings.getInput(key);
            if (gd.getSource().endsWith(":" + oldSuffix)) {
               String src = CommonUtil.replace(gd.getSource(), ":" + oldSuffix, ":" + newSuffix);
               this.settings.setInput(key, new GraphData(src));
            }
         }
      }

   }

   /**
    * Fills settings from the JSON object written by settingsToJSON, section by section. A Study is
    * created only to obtain the settings descriptor, which is used to turn stored text back into
    * the descriptor's own objects. It works without a descriptor, but then string values stay
    * plain strings.
    */
   private static void loadSettings(JSONObject s, Settings settings, StudyInfo info) {
      SettingsDescriptor d = null;
      Study study = StudyFactory.createStudy(info);
      if (study != null) {
         d = study.getSettingsDescriptor();
      }

      // The descriptor is set even when it is null, so an earlier descriptor never survives a
      // reload.
      settings.setDescriptor(d);
      if (s == null) {
         // A missing settings block becomes an empty object, so every lookup below falls to its
         // default and each list section is read as empty.
         s = new JSONObject();
      }

      SettingsReader reader = new SettingsReader();
      List slist;
      JSONObject obj;
      Iterator it;
      if (info != null && info.isStrategy()) {
         // The strategy flags default to true and triggerOTH defaults to false, matching the
         // defaults settingsToJSON compares against.
         settings.setAutoEntry(s.is("autoEntry", true));
         settings.setEnterOnActivate(s.is("enterOnActivate", true));
         settings.setCloseOnDeactivate(s.is("closeOnDeactivate", true));
         settings.setEnterOnSessionStart(s.is("enterOnSessionStart", true));
         settings.setCloseOnSessionEnd(s.is("closeOnSessionEnd", true));
         settings.setTriggerOTH(s.is("triggerOTH", false));
         if (s.has("timezone")) {
            settings.setTimeZone(TimeZone.getTimeZone(s.str("timezone")));
         }

         // Unknown TIF or position type names are swallowed, and the current value is kept.
         if (s.has("tif")) {
            try {
               settings.setTimeInForce(TIF.valueOf(s.str("tif")));
            } catch (Exception e) {
            }
         }

         if (s.has("tradeLots")) {
            settings.setTradeLots(s.getInt("tradeLots"));
         }

         if (s.has("positionType")) {
            try {
               settings.setPositionType(PositionType.valueOf(s.str("positionType")));
            } catch (Exception e) {
            }
         }
      }

      // A study that requires bar updates always gets them, whatever the stored flag says.
      if (info != null && info.isRequiresBarUpdates()) {
         settings.setBarUpdates(true);
      } else {
         settings.setBarUpdates(s.is("barUpdates", false));
      }

      slist = s.getObjList("inputs");
      it = slist.iterator();

      while(it.hasNext()) {
         obj = (JSONObject)it.next();
         String name = obj.str("name");
         JSONObject o;
         // An input entry has one of three shapes: a dataInput with a key becomes GraphData from
         // that key; a dataInput without a key becomes GraphData built from a bar input and an
         // instrument; a bare barInput becomes the enum itself. Anything else is treated as a
         // plain value.
         if (obj.has("dataInput")) {
            o = obj.obj("dataInput");
            if (o.has("key")) {
               settings.setInput(name, new GraphData(o.str("key")));
            } else {
               InstrumentReader ir = new InstrumentReader();
               MWInstrument instr = ir.readInstrument(o, "instr");
               // This bar input is read from the data input object.
               BarInput barInput = (BarInput)TimeFormat.valueOfEnum(BarInput.class, o.str("barInput"));
               settings.setInput(name, new GraphData(barInput, instr));
            }
         } else if (obj.has("barInput")) {
            // An unknown barInput name is ignored, and the input is not set at all.
            try {
               settings.setInput(name, BarInput.valueOf(obj.str("barInput")));
            } catch (Exception e) {
            }
         } else {
            // Prefer the descriptor's own input object whose JSON value matches the stored text
            String value = obj.str("value");
            boolean done = false;
            SettingDescriptor sd;
            // When the descriptor lists options for this input and one of them serializes to
            // exactly the stored text, that option object is stored. For example, an option whose
            // JSON value is the stored text replaces the string. If nothing matches, or there is
            // no descriptor, the raw text is stored.
            if (d != null) {
               sd = d.getSetting(name);
               if (sd != null && sd instanceof InputDescriptor) {
                  InputDescriptor id = (InputDescriptor)sd;
                  Iterator optionIt = id.getInputs().iterator();

                  while(optionIt.hasNext()) {
                     Object option = optionIt.next();
                     if (CommonUtil.equal(JsonSerializable.toJsonValue(option), value)) {
                        settings.setInput(name, option);
                        done = true;
                        break;
                     }
                  }
               }
            }

            if (!done) {
               settings.setInput(name, value);
            }
         }
      }

      slist = s.getObjList("methods");
      it = slist.iterator();

      while(it.hasNext()) {
         obj = (JSONObject)it.next();

         try {
            // A method entry with an unknown MAMethod name is skipped, and later entries are still
            // read.
            settings.setMAMethod(obj.str("name"), MAMethod.valueOf(obj.str("value")));
         } catch (Exception e) {
         }
      }

      slist = s.getObjList("barSizes");
      it = slist.iterator();

      while(it.hasNext()) {
         obj = (JSONObject)it.next();
         settings.setBarSize(obj.str("name"), reader.readBarSize(obj, "bs"));
      }

      slist = s.getObjList("instruments");
      it = slist.iterator();

      while(it.hasNext()) {
         obj = (JSONObject)it.next();
         settings.setInstrument(obj.str("name"), reader.readInstrumentSetting(obj, "instr"));
      }

      // Each entry carries a type tag chosen by settingsToJSON. The tag picks the parser, and an
      // entry with an unrecognised tag is dropped without any message.
      slist = s.getObjList("values");
      it = slist.iterator();

      while(it.hasNext()) {
         obj = (JSONObject)it.next();
         String name = obj.str("name");
         String type = obj.str("type");
         String v = obj.str("value");

         try {
            if (CommonUtil.equal(type, "string")) {
               // A known setting parses the text with its own descriptor, which is how flattened
               // BaseInfo values come back as objects. An unknown name stays a plain string.
               SettingDescriptor sd = d == null ? null : d.getSetting(name);
               if (sd != null) {
                  settings.set(name, sd.fromJson(v));
               } else {
                  settings.setString(name, v);
               }
            } else if (CommonUtil.equal(type, "int")) {
               settings.setInteger(name, CommonUtil.parseNumber(v));
            } else if (CommonUtil.equal(type, "long")) {
               settings.setLong(name, CommonUtil.parseLong(v));
            } else if (CommonUtil.equal(type, "double")) {
               settings.setDouble(name, CommonUtil.parseDouble(v));
            } else if (CommonUtil.equal(type, "boolean")) {
               settings.setBoolean(name, CommonUtil.toBoolean(v));
            } else if (CommonUtil.equal(type, "tif")) {
               settings.setTIF(name, TIF.valueOf(v));
            } else if (CommonUtil.equal(type, "orderType")) {
               settings.setOrderType(name, OrderType.valueOf(v));
            }
         } catch (Exception e) {
            // A parse failure, such as "abc" under type "int", is printed and skips only this
            // entry.
            e.printStackTrace();
         }
      }

      slist = s.getObjList("colors");
      it = slist.iterator();

      while(it.hasNext()) {
         obj = (JSONObject)it.next();
         // A color entry is enabled unless the JSON says otherwise.
         settings.setColor(obj.str("name"), new ColorInfo(obj.getColor("color"), obj.is("enabled", true)));
      }

      slist = s.getObjList("paths");
      it = slist.iterator();

      // The outer loop runs only once. The return after notifyUpdated leaves it, so every section
      // below is read exactly once and in this order.
      while(true) {
         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            // The defaults SOLID, NONE, SMALL and DOT match the values settingsToJSON omits.
            // Unlike the TIF and position type reads above, these valueOf calls are not wrapped in
            // try blocks, so an unknown name throws out of loadSettings.
            ColorPolicy colorPolicy = ColorPolicy.SOLID;
            if (obj.has("colorPolicy")) {
               colorPolicy = ColorPolicy.valueOf(obj.str("colorPolicy"));
            }

            Double gradientCenter = null;
            if (obj.has("gradientCenter")) {
               gradientCenter = obj.getDouble("gradientCenter");
            }

            ShadeType shade;
            if (obj.has("shade")) {
               shade = ShadeType.valueOf(obj.str("shade"));
            } else {
               shade = ShadeType.NONE;
            }

            Size pointSize;
            if (obj.has("pointSize")) {
               pointSize = Size.valueOf(obj.str("pointSize"));
            } else {
               pointSize = Size.SMALL;
            }

            PointType pointType;
            if (obj.has("pointType")) {
               pointType = PointType.valueOf(obj.str("pointType"));
            } else {
               pointType = PointType.DOT;
            }

            // When all points are shown, the stored maxPoints is ignored and 0 is passed.
            // Otherwise maxPoints is read, with 0 when it is absent.
            boolean showAll = obj.is("showAllPoints", true);
            PathInfo p = new PathInfo(obj.getColor("c1"), obj.getColor("c2"), obj.getColor("c3"), obj.getColor("c4"), colorPolicy, gradientCenter, shade, obj.getFloat("width", 1.0F), obj.getDash("dash"), obj.is("showPath", true), obj.is("showPoints", false), pointType, pointSize, showAll ? 0 : obj.getInt("maxPoints", 0), showAll, obj.is("enabled", true), obj.is("continuous", true), obj.is("bars", false), obj.getInt("barCenter", 0), obj.getInteger("fixedWidth"), obj.is("showTag", false), obj.is("showTagValue"), obj.str("tag"), obj.getFont("font"), obj.getColor("tagFg"), obj.getColor("tagBg"));
            settings.setPath(obj.str("name"), p);
         }

         slist = s.getObjList("price_bars");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            ColorPolicy cp = ColorPolicy.SOLID;
            if (obj.has("cp")) {
               cp = ColorPolicy.valueOf(obj.str("cp"));
            }

            Double gc = null;
            if (obj.has("gc")) {
               gc = obj.getDouble("gc");
            }

            // Type, input and fixed width stay null when absent, unlike path fields, which fall
            // back to concrete defaults.
            PriceBarInfo p = new PriceBarInfo(obj.has("type") ? PriceBarType.valueOf(obj.str("type")) : null, obj.has("input") ? BarInput.valueOf(obj.str("input")) : null, obj.has("fw") ? obj.getInteger("fw") : null, obj.getColor("lc"), obj.getColor("lc2"), cp, gc, obj.getFloat("lw", 1.0F), obj.getDash("ld"), obj.is("enabled", true), obj.is("showTag", false), obj.is("showTagValue"), obj.str("tag"), obj.getFont("font"), obj.getColor("tagFg"), obj.getColor("tagBg"));
            settings.setPriceBar(obj.str("name"), p);
         }

         slist = s.getObjList("markers");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            // A marker without a type or size gets ARROW and SMALL, the values settingsToJSON
            // leaves out.
            MarkerInfo m = new MarkerInfo(obj.has("type") ? MarkerType.valueOf(obj.str("type")) : MarkerType.ARROW, obj.has("size") ? Size.valueOf(obj.str("size")) : Size.SMALL, obj.getColor("fill"), obj.getColor("outline"), obj.is("enabled", true));
            settings.setMarker(obj.str("name"), m);
         }

         slist = s.getObjList("indicators");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            // The entry name is passed both as the settings key and to IndicatorHome, which builds
            // the IndicatorInfo from the whole object.
            settings.setIndicator(obj.str("name"), IndicatorHome.fromJSON(obj.str("name"), obj));
         }

         slist = s.getObjList("bars");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            BarInfo b = new BarInfo(obj.getColor("color"), obj.getInteger("fixedWidth"), obj.is("enabled", true));
            settings.setBars(obj.str("name"), b);
         }

         slist = s.getObjList("shades");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            // A shade is stored either as a list of line pairs or as two line keys with a value
            // and a type. The presence of linePairs picks the form.
            if (obj.has("linePairs")) {
               settings.setShade(obj.str("name"), new ShadeInfo(obj.getStringArray2("linePairs"), obj.getColor("color"), obj.is("enabled", true)));
            } else {
               settings.setShade(obj.str("name"), new ShadeInfo(obj.str("key1"), obj.str("key2"), obj.getDouble("value", 0.0D), obj.has("type") ? ShadeType.valueOf(obj.str("type")) : ShadeType.NONE, obj.getColor("color"), obj.is("enabled", true)));
            }
         }

         slist = s.getObjList("guides");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            settings.setGuide(obj.str("name"), reader.readGuide(obj));
         }

         slist = s.getObjList("fonts");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            settings.setFont(obj.str("name"), new FontInfo(obj.getFont("font"), obj.getColor("color"), obj.getColor("bg"), obj.is("enabled", true)));
         }

         slist = s.getObjList("files");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            settings.setFile(obj.str("name"), obj.getFile("file"));
         }

         slist = s.getObjList("timeframes");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            // start and end are read with no defaults, so the entry must carry both.
            settings.setTimeFrame(obj.str("name"), new TimeFrame(obj.getInt("start"), obj.getInt("end"), obj.is("enabled", true)));
         }

         slist = s.getObjList("exits");
         it = slist.iterator();

         while(it.hasNext()) {
            obj = (JSONObject)it.next();
            settings.setExitPoint(obj.str("name"), new ExitPoint(obj.getInt("pips"), obj.getInt("lots"), obj.is("enabled", true)));
         }

         // Sessions are read from JSON only when the study supports them and the key is present.
         // Otherwise StudyFactory adds its sessions for any resolved study, so a saved config
         // without sessions still gets them.
         if (info != null && info.isSupportsSessions() && s.has("sessions")) {
            slist = s.getObjList("sessions");
            it = slist.iterator();

            while(it.hasNext()) {
               obj = (JSONObject)it.next();
               settings.addSession(JsonSettingsCodec.sessionFromJson(obj));
            }
         } else if (info != null) {
            StudyFactory.addSessions(settings, info);
         }

         // For the VWAP study, when useSeriesBS is false and no barSize setting was loaded,
         // barSize is set to BarSize.getBarSize(1440).
         if (info != null && CommonUtil.equal(info.getId(), "VWAP") && !settings.getBoolean("useSeriesBS", true) && settings.getBarSize("barSize") == null) {
            settings.setBarSize("barSize", BarSize.getBarSize(1440));
         }

         if (s.has("tb")) {
            settings.setTbEditorNames(s.getStringList("tb"));
         }

         // Listeners are notified once, after every section has been applied, and not after each
         // setter.
         settings.notifyUpdated();
         return;
      }
   }

   /**
    * Writes settings as JSON text in the section order that loadSettings reads. Each strategy flag
    * is written only when the StudyInfo says the strategy supports it. The "IfChanged" helpers are
    * given the same defaults loadSettings assumes. A null info writes only the generic sections.
    */
   public String settingsToJSON(Settings settings, StudyInfo info) {
      List<String> list = CommonUtil.newList(new String[0]);
      Object value;
      if (info != null && info.isStrategy()) {
         // autoEntry is written only when the strategy supports automatic entry and is also set to
         // manual entry.
         if (info.isSupportsAutoEntry() && info.isManualEntry()) {
            list.add(this.booleanNameValueIfChanged("autoEntry", settings.isAutoEntry(), true));
         }

         if (info.isSupportsEnterOnActivate()) {
            list.add(this.booleanNameValueIfChanged("enterOnActivate", settings.isEnterOnActivate(), true));
         }

         if (info.isSupportsCloseOnDeactivate()) {
            list.add(this.booleanNameValueIfChanged("closeOnDeactivate", settings.isCloseOnDeactivate(), true));
         }

         if (info.isSupportsEnterOnSessionStart()) {
            list.add(this.booleanNameValueIfChanged("enterOnSessionStart", settings.isEnterOnSessionStart(), true));
         }

         if (info.isSupportsCloseOnSessionEnd()) {
            list.add(this.booleanNameValueIfChanged("closeOnSessionEnd", settings.isCloseOnSessionEnd(), true));
         }

         list.add(this.nameValuePair("timezone", settings.getTimeZone()));
         list.add(this.booleanNameValueIfChanged("triggerOTH", settings.isTriggerOTH(), false));
         if (info.isSupportsTIF()) {
            list.add(this.nameValuePair("tif", settings.getTimeInForce()));
         }

         if (info.isSupportsTradeLots()) {
            list.add(this.intNameValue("tradeLots", settings.getTradeLots()));
         }

         if (info.isSupportsPositionType() && settings.getPositionType() != null) {
            list.add(this.nameValuePair("positionType", settings.getPositionType()));
         }
      }

      // Written for every study, although loadSettings overrides it for studies that require bar
      // updates.
      list.add(this.booleanNameValueIfChanged("barUpdates", settings.isBarUpdates(), false));
      List<String> objs = CommonUtil.newList(new String[0]);
      // Each input is written in the shape loadSettings recognises: barInput for the enum,
      // dataInput for GraphData, and value for anything else. Null inputs are skipped.
      Iterator it = settings.getInputs().iterator();

      String obj;
      while(it.hasNext()) {
         obj = (String)it.next();
         value = settings.getInput(obj);
         if (value != null) {
            if (value instanceof BarInput) {
               objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.nameValuePair("barInput", value)}));
            } else if (value instanceof GraphData) {
               objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.nameValuePair("dataInput", value)}));
            } else {
               objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.nameValuePair("value", value)}));
            }
         }
      }

      // objs is cleared and reused for the next section after its collection has been added to
      // list.
      list.add(this.collectionNameValue("inputs", objs));
      objs.clear();
      it = settings.getMAMethods().iterator();

      MAMethod mam;
      while(it.hasNext()) {
         obj = (String)it.next();
         mam = settings.getMAMethod(obj);
         if (mam != null) {
            objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.nameValuePair("value", mam)}));
         }
      }

      list.add(this.collectionNameValue("methods", objs));
      objs.clear();
      it = settings.getBarSizes().iterator();

      BarSize bs;
      while(it.hasNext()) {
         obj = (String)it.next();
         bs = settings.getBarSize(obj);
         if (bs != null) {
            objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.nameValuePair("bs", bs)}));
         }
      }

      list.add(this.collectionNameValue("barSizes", objs));
      objs.clear();
      it = settings.getInstruments().iterator();

      Instrument instr;
      while(it.hasNext()) {
         obj = (String)it.next();
         instr = settings.getInstrument(obj);
         if (instr != null) {
            objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.nameValuePair("instr", instr)}));
         }
      }

      list.add(this.collectionNameValue("instruments", objs));
      objs.clear();
      // The descriptor supplies default values, so BaseInfo settings can be written relative to
      // their defaults.
      SettingsDescriptor d = settings.getDescriptor();
      it = settings.getValues().iterator();

      // The outer loops run only once. The return at the end of the inner block leaves them, and
      // the continue in the value loop only skips a disabled BaseInfo.
      while(true) {
         while(true) {
            while(it.hasNext()) {
               obj = (String)it.next();
               value = settings.getSetting(obj);
               if (value != null) {
                  Object v = value;
                  String type = "string";
                  // Only plain values go to "values"; the typed settings are written in their own sections
                  if (!(v instanceof InputInfo) && !(v instanceof PathInfo) && !(v instanceof MarkerInfo) && !(v instanceof IndicatorInfo) && !(v instanceof BarInfo) && !(v instanceof ShadeInfo) && !(v instanceof GuideInfo) && !(v instanceof FontInfo) && !(v instanceof Font) && !(v instanceof File) && !(v instanceof FileInfo) && !(v instanceof Color) && !(v instanceof ColorInfo) && !(v instanceof TimeFrame) && !(v instanceof ExitPoint) && !(v instanceof TextStyle) && !(v instanceof FontColorValue) && !(v instanceof PriceBarInfo) && !(v instanceof MAMethodInfo) && !(v instanceof MAMethod) && !(v instanceof BarSizeInfo) && !(v instanceof BarSize) && !(v instanceof InstrInfo) && !(v instanceof Instrument)) {
                     // A BaseInfo whose descriptor default is also a BaseInfo is written as its
                     // JSON relative to that default. Otherwise a disabled value is left out, and
                     // an enabled one is unwrapped to a Double, String or Long where possible, or
                     // written as its own JSON.
                     if (v instanceof BaseInfo) {
                        BaseInfo bi = (BaseInfo)v;
                        Object def = d == null ? null : d.getDefaultValue(obj);
                        if (def != null && def instanceof BaseInfo) {
                           v = CommonUtil.parseJson(bi.toJson((BaseInfo)def));
                        } else {
                           if (!bi.isEnabled()) {
                              continue;
                           }

                           if (bi instanceof DoubleInfo) {
                              v = ((DoubleInfo)bi).getDoubleValue();
                           } else if ((Object)bi instanceof StringInfo) {
                              v = ((StringInfo)(Object)bi).getValue();
                           } else if (bi instanceof LongInfo) {
                              v = ((LongInfo)bi).getLongValue();
                           } else {
                              v = CommonUtil.parseJson(bi.toJson((BaseInfo)null));
                           }
                        }
                     }

                     // The type tag follows the unwrapped Java class. Example: an enabled
                     // DoubleInfo holding 2.5, with no BaseInfo default, becomes Double 2.5 with
                     // tag "double", and loadSettings reads it back with setDouble. Parsed JSON
                     // and strings keep the tag "string", which loadSettings routes through the
                     // descriptor.
                     if (v instanceof Integer) {
                        type = "int";
                     } else if (v instanceof Long) {
                        type = "long";
                     } else if (v instanceof Boolean) {
                        type = "boolean";
                     } else if (v instanceof Double) {
                        type = "double";
                     } else if (v instanceof TIF) {
                        type = "tif";
                     } else if (v instanceof OrderType) {
                        type = "orderType";
                     }

                     objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.quotedNameValue("type", type), this.nameValuePair("value", v)}));
                  }
               }
            }

            list.add(this.collectionNameValue("values", objs));
            objs.clear();
            it = settings.getColors().iterator();

            ColorInfo color;
            while(it.hasNext()) {
               obj = (String)it.next();
               color = settings.getColorInfo(obj);
               // A color entry without an actual Color is skipped, since loadSettings would have
               // nothing to read from it.
               if (color != null && color.getColor() != null) {
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.booleanNameValueIfChanged("enabled", color.isEnabled(), true), this.colorNameValue("color", color.getColor())}));
               }
            }

            list.add(this.collectionNameValue("colors", objs));
            objs.clear();
            it = settings.getPaths().iterator();

            PathInfo p;
            while(it.hasNext()) {
               obj = (String)it.next();
               p = settings.getPath(obj);
               if (p != null) {
                  // The path defaults here (maxPoints 0, showAllPoints true, SMALL, DOT, width
                  // 1.0, SOLID, NONE) must match the fallbacks in loadSettings for a path to
                  // survive a reload unchanged.
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.intNameValueIfChanged("maxPoints", p.getMaxPoints(), 0), this.booleanNameValueIfChanged("showAllPoints", p.isShowAllPoints(), true), this.booleanNameValueIfChanged("showPoints", p.isShowPoints(), false), this.objectNameValueIfChanged("pointSize", p.getPointSize(), Size.SMALL), this.objectNameValueIfChanged("pointType", p.getPointType(), PointType.DOT), this.booleanNameValueIfChanged("showPath", p.isShowPath(), true), this.floatNameValueIfChanged("width", p.getStrokeWidth(), 1.0F), this.booleanNameValueIfChanged("enabled", p.isEnabled(), true), this.booleanNameValueIfChanged("continuous", p.isContinuous(), true), this.booleanNameValueIfChanged("bars", p.isShowAsBars(), false), this.intNameValueIfChanged("barCenter", p.getBarCenter(), 0), this.objectNameValueIfChanged("colorPolicy", p.getColorPolicy(), ColorPolicy.SOLID), this.objectNameValueIfChanged("shade", p.getShadeType(), ShadeType.NONE), this.nameValuePair("gradientCenter", p.getGradientCenter()), this.nameValuePair("fixedWidth", p.getFixedWidth()), this.floatArrayNameValue("dash", p.getDash()), this.colorNameValue("c1", p.getColor()), this.colorNameValue("c2", p.getColor2()), this.colorNameValue("c3", p.getColor3()), this.colorNameValue("c4", p.getColor4()), this.booleanNameValueIfChanged("showTag", p.isShowTag(), false), this.booleanNameValue("showTagValue", p.isShowTagValue()), this.stringNameValue("tag", p.getTag()), this.awtFontNameValue("font", p.getTagFont()), this.colorNameValue("tagFg", p.getTagTextColor()), this.colorNameValue("tagBg", p.getTagBgColor())}));
               }
            }

            list.add(this.collectionNameValue("paths", objs));
            objs.clear();
            it = settings.getPriceBars().iterator();

            while(it.hasNext()) {
               obj = (String)it.next();
               PriceBarInfo pb = settings.getPriceBar(obj);
               if (pb != null) {
                  // Line width is always written, while the enabled flag and the color policy are
                  // written only when they differ from their defaults.
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.nameValuePair("type", pb.getType()), this.nameValuePair("input", pb.getBarInput()), this.nameValuePair("fw", pb.getFixedWidth()), this.colorNameValue("lc", pb.getLineColor()), this.colorNameValue("lc2", pb.getLineColor2()), this.objectNameValueIfChanged("cp", pb.getColorPolicy(), ColorPolicy.SOLID), this.nameValuePair("gc", pb.getGradientCenter()), this.floatNameValue("lw", pb.getLineWidth()), this.floatArrayNameValue("ld", pb.getLineDash()), this.booleanNameValueIfChanged("enabled", pb.isEnabled(), true), this.booleanNameValueIfChanged("showTag", pb.isShowTag(), false), this.booleanNameValue("showTagValue", pb.isShowTagValue()), this.stringNameValue("tag", pb.getTag()), this.awtFontNameValue("font", pb.getTagFont()), this.colorNameValue("tagFg", pb.getTagTextColor()), this.colorNameValue("tagBg", pb.getTagBgColor())}));
               }
            }

            list.add(this.collectionNameValue("price_bars", objs));
            objs.clear();
            it = settings.getMarkers().iterator();

            MarkerInfo m;
            while(it.hasNext()) {
               obj = (String)it.next();
               m = settings.getMarker(obj);
               if (m != null) {
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.objectNameValueIfChanged("type", m.getType(), MarkerType.ARROW), this.objectNameValueIfChanged("size", m.getSize(), Size.SMALL), this.booleanNameValueIfChanged("enabled", m.isEnabled(), true), this.colorNameValue("fill", m.getFillColor()), this.colorNameValue("outline", m.getOutlineColor())}));
               }
            }

            list.add(this.collectionNameValue("markers", objs));
            objs.clear();
            it = settings.getIndicators().iterator();

            IndicatorInfo i;
            while(it.hasNext()) {
               obj = (String)it.next();
               i = settings.getIndicator(obj);
               if (i != null) {
                  objs.add(IndicatorHome.toJSON(i));
               }
            }

            list.add(this.collectionNameValue("indicators", objs));
            objs.clear();
            it = settings.getBars().iterator();

            while(it.hasNext()) {
               obj = (String)it.next();
               BarInfo b = settings.getBars(obj);
               if (b != null) {
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.booleanNameValueIfChanged("enabled", b.isEnabled(), true), this.nameValuePair("fixedWidth", b.getFixedWidth()), this.colorNameValue("color", b.getColor())}));
               }
            }

            list.add(this.collectionNameValue("bars", objs));
            objs.clear();
            it = settings.getShades().iterator();

            while(it.hasNext()) {
               obj = (String)it.next();
               ShadeInfo s = settings.getShade(obj);
               if (s != null) {
                  // Both shade forms, line keys and line pairs, are written together, and
                  // loadSettings picks the pairs form whenever linePairs is present.
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.objectNameValueIfChanged("type", s.getShadeType(), ShadeType.NONE), this.booleanNameValueIfChanged("enabled", s.isEnabled(), true), this.doubleNameValue("value", s.getValue()), this.quotedNameValue("key1", s.getLineKey1()), this.quotedNameValue("key2", s.getLineKey2()), this.stringArray2DNameValue("linePairs", s.getLinePairs()), this.colorNameValue("color", s.getColor())}));
               }
            }

            list.add(this.collectionNameValue("shades", objs));
            objs.clear();
            it = settings.getGuides().iterator();

            while(it.hasNext()) {
               obj = (String)it.next();
               GuideInfo gi = settings.getGuide(obj);
               if (gi != null) {
                  // Guides are encoded by JsonSettingsCodec and read back by
                  // SettingsReader.readGuide.
                  objs.add(JsonSettingsCodec.guideNameValue(obj, gi));
               }
            }

            list.add(this.collectionNameValue("guides", objs));
            objs.clear();
            it = settings.getFonts().iterator();

            while(it.hasNext()) {
               obj = (String)it.next();
               FontInfo fi = settings.getFont(obj);
               if (fi != null) {
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.booleanNameValueIfChanged("enabled", fi.isEnabled(), true), this.awtFontNameValue("font", fi.getFont()), this.colorNameValue("color", fi.getColor()), this.colorNameValue("bg", fi.getBgColor())}));
               }
            }

            list.add(this.collectionNameValue("fonts", objs));
            objs.clear();
            it = settings.getFiles().iterator();

            while(it.hasNext()) {
               obj = (String)it.next();
               File file = settings.getFile(obj);
               if (file != null) {
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.fileNameValue("file", file)}));
               }
            }

            list.add(this.collectionNameValue("files", objs));
            objs = CommonUtil.newList(new String[0]);
            it = settings.getTimeFrames().iterator();

            while(it.hasNext()) {
               obj = (String)it.next();
               TimeFrame tf = settings.getTimeFrame(obj);
               if (tf != null) {
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.booleanNameValueIfChanged("enabled", tf.isEnabled(), true), this.intNameValue("start", tf.getStartTime()), this.intNameValue("end", tf.getEndTime())}));
               }
            }

            list.add(this.collectionNameValue("timeframes", objs));
            objs.clear();
            it = settings.getExitPoints().iterator();

            while(it.hasNext()) {
               obj = (String)it.next();
               ExitPoint priority = settings.getExitPoint(obj);
               if (priority != null) {
                  objs.add(joinJsonObjectFields(new String[]{this.quotedNameValue("name", obj), this.booleanNameValueIfChanged("enabled", priority.isEnabled(), true), this.intNameValue("pips", priority.getPips()), this.intNameValue("lots", priority.getLots())}));
               }
            }

            list.add(this.collectionNameValue("exits", objs));
            // Only enabled sessions are written, and only for studies that support sessions and
            // have at least one. When none are written, loadSettings falls back to StudyFactory's
            // sessions.
            if (info != null && info.isSupportsSessions() && !CommonUtil.isEmpty(settings.getSessions())) {
               objs.clear();
               it = settings.getSessions().iterator();

               while(it.hasNext()) {
                  TimeFrame session = (TimeFrame)it.next();
                  if (session != null && session.isEnabled()) {
                     objs.add(this.sessionToJson(session));
                  }
               }

               list.add(this.collectionNameValue("sessions", objs));
            }

            if (!CommonUtil.isEmpty(settings.getTbEditorNames())) {
               list.add(this.collectionNameValue("tb", settings.getTbEditorNames()));
            }

            // The collected fragments are joined into one JSON object string. getNVPs stores it as
            // a string value.
            return collectionToJson(list);
         }
      }
   }

   @Override
   public void setLineColor(Color color) {
      String name = this.findShownPath();
      if (name != null) {
         PathInfo p = this.settings.getPath(name);
         this.settings.setPath(name, p.setColor(color));
      }

   }

   @Override
   public void setLineWidth2(float width) {
      String name = this.findShownPath();
      if (name != null) {
         PathInfo p = this.settings.getPath(name);
         this.settings.setPath(name, p.setWidth(width));
      }

   }

   @Override
   public void setDashPattern(float[] dash) {
      String name = this.findShownPath();
      if (name != null) {
         PathInfo p = this.settings.getPath(name);
         this.settings.setPath(name, p.setDash(dash));
      }

   }

   // Name of the first path that is drawn, or null
   private String findShownPath() {
      // Walks the paths in iteration order, skipping null entries and entries whose showPath is
      // false, and returns the name of the first one left.
      if (CommonUtil.isEmpty(this.settings.getPaths())) {
         return null;
      } else {
         Iterator it = this.settings.getPaths().iterator();

         PathInfo p;
         String s;
         do {
            do {
               if (!it.hasNext()) {
                  return null;
               }

               s = (String)it.next();
               p = this.settings.getPath(s);
            } while(p == null);
         } while(!p.isShowPath());

         return s;
      }
   }

   // True when exactly one path is drawn
   @Override
   public boolean supportsOutline() {
      if (CommonUtil.isEmpty(this.settings.getPaths())) {
         return false;
      } else {
         int count = 0;

         PathInfo p;
         for(Iterator it = this.settings.getPaths().iterator(); it.hasNext(); ) {
            String s = (String)it.next();
            p = this.settings.getPath(s);
            if (p == null || !p.isShowPath()) {
               continue;
            }

            ++count;
         }

         return count == 1;
      }
   }

   public boolean hasBars() {
      // True when the settings hold at least one bar entry.
      return !CommonUtil.isEmpty(this.settings.getBars());
   }

   @Override
   public boolean hasText() {
      return false;
   }

   public boolean isLegend() {
      return this.legend;
   }

   public void setLegend(boolean legend) {
      this.legend = legend;
   }

   public boolean isOverlay() {
      // A study whose info marks it as an overlay is always reported as overlaid, whatever the
      // stored flag says.
      StudyInfo info = this.getStudyInfo();
      if (info != null && info.isOverlay()) {
         return true;
      } else {
         return this.overlay;
      }
   }

   public void setOverlay(boolean overlay) {
      this.overlay = overlay;
   }

   public AggregateFilter getAggregateFilter(Ticker ticker) {
      // Returns null unless at least one aggregate or size flag is in effect after gating.
      // Example: aggregate on with aggPeriod 100, maxSize enabled at 500 and the rest off gives
      // TickAggregateFilter(false, 100, 0.0, 500.0, null, ticker), where 0 stands for an option
      // that is off.
      return !this.isAggregateOrderId() && !this.isAggregate() && !this.isMinSizeEnabled() && !this.isMaxSizeEnabled() ? null : new TickAggregateFilter(this.isAggregateOrderId(), this.isAggregate() ? (long)this.getAggPeriod() : 0L, this.isMinSizeEnabled() ? this.minSize : 0.0F, this.isMaxSizeEnabled() ? this.maxSize : 0.0F, null, ticker);
   }

   public boolean isAggregate() {
      // A study whose info disallows tick aggregation always reports false, so a stored true has
      // no effect. Without info the stored flag is used.
      StudyInfo info = this.getStudyInfo();
      if (info != null && !info.isAllowTickAggregate()) {
         return false;
      } else {
         return this.aggregate;
      }
   }

   public void setAggregate(boolean aggregate) {
      this.aggregate = aggregate;
   }

   public int getAggPeriod() {
      return this.aggPeriod;
   }

   public void setAggPeriod(int time) {
      this.aggPeriod = time;
   }

   public boolean isAggregateOrderId() {
      // Gated in the same way as isAggregate, by the study's tick aggregation permission.
      StudyInfo info = this.getStudyInfo();
      if (info != null && !info.isAllowTickAggregate()) {
         return false;
      } else {
         return this.aggregateOrderId;
      }
   }

   public void setAggregateOrderId(boolean aggregateOrderId) {
      this.aggregateOrderId = aggregateOrderId;
   }

   public boolean isMinSizeEnabled() {
      // Gated by the study's tick filter permission: when the info disallows filtering, a stored
      // true is reported as false.
      StudyInfo info = this.getStudyInfo();
      if (info != null && !info.isAllowTickFilter()) {
         return false;
      } else {
         return this.minSizeEnabled;
      }
   }

   public void setMinSizeEnabled(boolean minSizeEnabled) {
      this.minSizeEnabled = minSizeEnabled;
   }

   public float getMinSize() {
      return this.minSize;
   }

   public void setMinSize(float minSize) {
      this.minSize = minSize;
   }

   public boolean isMaxSizeEnabled() {
      // Uses the same tick filter gate as isMinSizeEnabled.
      StudyInfo info = this.getStudyInfo();
      if (info != null && !info.isAllowTickFilter()) {
         return false;
      } else {
         return this.maxSizeEnabled;
      }
   }

   public void setMaxSizeEnabled(boolean maxSizeEnabled) {
      this.maxSizeEnabled = maxSizeEnabled;
   }

   public float getMaxSize() {
      return this.maxSize;
   }

   public void setMaxSize(float maxSize) {
      this.maxSize = maxSize;
   }

   public boolean isStudy() {
      return this.studyKeyMatched;
   }

   public void markAsStudy() {
      // Goes through setId so that the studyKeyMatched flag is updated along with the id.
      this.setId("_STUDY_");
   }

   public void putPlot(String id, InsetSettings plotSettings) {
      // Creates the plot map lazily. A second put with the same id replaces the earlier settings.
      if (this.plots == null) {
         this.plots = new HashMap(1);
      }

      this.plots.put(id, plotSettings);
   }

   public InsetSettings getPlot(String id) {
      // Returns null when no plot has ever been added or the id is unknown.
      return this.plots == null ? null : (InsetSettings)this.plots.get(id);
   }

   public boolean isBarUpdates() {
      // Without info the stored flag is used. With info, a study that does not support bar updates
      // gets false, a study that requires them gets true, and otherwise the stored flag is used.
      StudyInfo info = this.getStudyInfo();
      if (info == null) {
         return this.barUpdates;
      } else if (!info.isSupportsBarUpdates()) {
         return false;
      } else {
         return info.isRequiresBarUpdates() ? true : this.barUpdates;
      }
   }

   public void setBarUpdates(boolean barUpdates) {
      // Limits the requested value the same way isBarUpdates does before storing it. Example: a
      // study that requires updates stores true even after setBarUpdates(false). The effective
      // value is then copied into settings.
      StudyInfo info = this.getStudyInfo();
      if (info != null) {
         if (!info.isSupportsBarUpdates()) {
            barUpdates = false;
         }

         if (info.isRequiresBarUpdates()) {
            barUpdates = true;
         }
      }

      this.barUpdates = barUpdates;
      this.settings.setBarUpdates(this.isBarUpdates());
   }

   public boolean isUseAccountPosition() {
      return this.useAccountPosition;
   }

   public void setUseAccountPosition(boolean useAccountPosition) {
      // The value is copied into settings right away, so the Settings object always matches this
      // flag.
      this.useAccountPosition = useAccountPosition;
      this.settings.setUseAccountPosition(this.isUseAccountPosition());
   }

   public boolean isLegendValues() {
      // When no explicit value is set, the platform's studyLegendValues setting decides, and the
      // result follows later changes to that setting.
      return this.legendValues == null ? PlatformSettings.getCgSettings().is("studyLegendValues") : this.legendValues;
   }

   public void setLegendValues(boolean legendValues) {
      this.legendValues = legendValues;
   }

   public boolean isInverted() {
      return this.inverted;
   }

   public void setInverted(boolean inverted) {
      this.inverted = inverted;
   }

   public boolean isUseRealValues() {
      return this.useRealValues;
   }

   public void setUseRealValues(boolean useRealValues) {
      this.useRealValues = useRealValues;
   }

   public BarSize getBarSize() {
      return this.barSize;
   }

   public void setBarSize(BarSize barSize) {
      this.barSize = barSize;
   }

   public MWInstrument getInstrument() {
      // In builds that do not allow instruments this returns null, even when an instrument is
      // stored.
      return !BuildEdition.isInstrumentAllowed() ? null : this.instrument;
   }

   public void setInstrument(MWInstrument instrument) {
      this.instrument = instrument;
   }

   public boolean sameInstrumentAs(StudyConfig s2) {
      // Compares bar size, raw instrument and label. Because the labels come from getLabel, two
      // configs whose labels are both null count as equal on that point.
      if (!CommonUtil.equal(s2.barSize, this.barSize)) {
         return false;
      } else if (!CommonUtil.equal(s2.instrument, this.instrument)) {
         return false;
      } else {
         return CommonUtil.equal(s2.getLabel(), this.getLabel());
      }
   }

   @Override
   public StudyConfig clone() {
      StudyConfig g = (StudyConfig)super.clone();
      g.settings = this.settings.clone();
      g.panelSettings = this.panelSettings.clone();
      g.visibilityExpressions = this.visibilityExpressions == null ? null : new ArrayList(this.visibilityExpressions);
      // The map is sized to at least 1, so an empty signal map still gives a usable HashMap.
      g.signals = new HashMap(Math.max(this.signals.size(), 1));
      Iterator it = this.signals.keySet().iterator();

      SignalSettings p2;
      while(it.hasNext()) {
         String k = (String)it.next();
         p2 = (SignalSettings)this.signals.get(k);
         if (p2 != null) {
            g.putSignal(k, p2.clone());
         }
      }

      if (this.plots != null) {
         g.plots = new HashMap(Math.max(this.plots.size(), 1));
         it = this.plots.keySet().iterator();

         while(it.hasNext()) {
            String k = (String)it.next();
            InsetSettings plot = (InsetSettings)this.plots.get(k);
            if (plot != null) {
               g.putPlot(k, plot.copy());
            }
         }
      }

      return g;
   }

   @Override
   public boolean equals(Object obj) {
      if (!super.equals(obj)) {
         return false;
      } else if (!(obj instanceof StudyConfig)) {
         return false;
      } else {
         StudyConfig s2 = (StudyConfig)obj;
         return CommonUtil.equal(this.barSize, s2.barSize) && CommonUtil.equal(this.barUpdates, s2.barUpdates) && CommonUtil.equal(this.compareId, s2.compareId) && CommonUtil.equal(this.height, s2.height) && CommonUtil.equal(this.instrument, s2.instrument) && CommonUtil.equal(this.inverted, s2.inverted) && CommonUtil.equal(this.legendValues, s2.legendValues) && CommonUtil.equal(this.templateName, s2.templateName) && CommonUtil.equal(this.namespace, s2.namespace) && CommonUtil.equal(this.overlay, s2.overlay) && CommonUtil.equal(this.overlayPosition, s2.overlayPosition) && CommonUtil.equal(this.aggregate, s2.aggregate) && CommonUtil.equal(this.aggPeriod, s2.aggPeriod) && CommonUtil.equal(this.minSizeEnabled, s2.minSizeEnabled) && CommonUtil.equal(this.minSize, s2.minSize) && CommonUtil.equal(this.maxSizeEnabled, s2.maxSizeEnabled) && CommonUtil.equal(this.maxSize, s2.maxSize) && CommonUtil.equal(this.panelSettings, s2.panelSettings) && CommonUtil.equal(this.plots, s2.plots) && CommonUtil.equal(this.studyKeyMatched, s2.studyKeyMatched) && CommonUtil.equal(this.settings, s2.settings) && CommonUtil.equal(this.legend, s2.legend) && CommonUtil.equal(this.signals, s2.signals) && CommonUtil.equal(this.studyId, s2.studyId) && CommonUtil.equal(this.studyInfo, s2.studyInfo) && CommonUtil.equal(this.cachedLabel, s2.cachedLabel) && CommonUtil.equal(this.useAccountPosition, s2.useAccountPosition) && CommonUtil.equal(this.useRealValues, s2.useRealValues) && CommonUtil.equalLists(this.visibilityExpressions, s2.visibilityExpressions);
      }
   }

   /**
    * Puts the display and tick-filter fields back to their constructor values, and clears barSize,
    * instrument, height and plots. Identity, settings, signals, visibility expressions and the
    * template name are left as they are.
    */
   protected void resetDefaults() {
      this.legend = true;
      this.panelSettings = new StrategyPanelSettings();
      this.legendValues = null;
      this.height = null;
      this.overlayPosition = Enums.OverlayPosition.FULL;
      this.plots = null;
      this.inverted = false;
      this.useRealValues = false;
      this.barSize = null;
      this.instrument = null;
      this.aggregate = false;
      this.aggPeriod = 100;
      this.minSizeEnabled = false;
      this.minSize = 100.0F;
      this.maxSizeEnabled = false;
      this.maxSize = 500.0F;
   }

   /**
    * Accepts only "study" elements. It returns null for any other tag, for a study without a
    * namespace or study id (after printing the element), and for any exception during loading.
    */
   public static StudyConfig fromXml(Element el) {
      String type = el.getTagName();
      if (CommonUtil.isEmpty(type)) {
         return null;
      } else if (CommonUtil.equal(type, "study")) {
         try {
            StudyConfig studyConfig = new StudyConfig();
            studyConfig.loadFromXml(el);
            if (!CommonUtil.isEmpty(studyConfig.getNamespace()) && !CommonUtil.isEmpty(studyConfig.getStudyId())) {
               return studyConfig;
            } else {
               System.out.println(XmlUtils.toXmlString(el));
               return null;
            }
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }
      } else {
         return null;
      }
   }
}
