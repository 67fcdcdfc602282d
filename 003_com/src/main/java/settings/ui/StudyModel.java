/*
 * Holds the saved and editable setup of one study on a chart: which study it is (StudyInfo), its
 * Settings inputs, display flags, optional bar size and instrument overrides, tick filter options,
 * per-signal and per-plot settings, and strategy panel settings. fromMap rebuilds a model from a
 * saved map, and writeToMap writes one back, storing only values that differ from the field
 * defaults, so keys that are absent reload as those defaults. copyTo, duplicate and clone build
 * copies whose plot and signal maps hold copied entries. createRenderer passes the model to
 * StudyFactory to build the chart drawing, and createFilter and createAggregateFilter turn the
 * tick options into filter objects.
 */
package settings.ui;

import app.drawing.StudyConfig;

import chart.drawings.ChartAnnotation;
import chart.study.ChartElement;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.ModelType;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.DrawableArea;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.GraphData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

import static com.melsanex.common.CommonUtil.equal;
import static com.melsanex.common.CommonUtil.isBlank;
import static com.melsanex.common.CommonUtil.isOneOf;

public class StudyModel extends ChartElement {
  // add any of these to copyTo if adding a new setting
  private StrategyPanelSettings panelSettings = new StrategyPanelSettings();

  private Map signals = new HashMap( 1 );  // type or null, signalConfig
  private Map plots = new HashMap( 1 ); // id, inset settings
  /**
   * Optional bar size override; null means none. buildLabel shows it only when it differs from the
   * chart's bar size, and getBarSizes2 lists it first.
   */
  private BarSize barSize;
  /**
   * Optional instrument override; null means none. buildLabel appends its symbol when it differs
   * from the chart's instrument.
   */
  private MWInstrument instrument;

  /**
   * Defaults to true, so writeToMap stores it only when it is false.
   */
  private boolean showLegend = true;
  private boolean useRealValues = false;

  private boolean overlay = false;
  private boolean inverted = false;
  private boolean aggregate = false;
  private boolean showAxis = false;
  private boolean axisLeft = false;
  private boolean fillAxis = false;
  /**
   * Three states: null means the platform chart setting decides, as isLegendValues shows.
   */
  private Boolean legendValues = null;
  /**
   * Only used when aggregate is on; createFilter passes 0 otherwise.
   */
  private int aggPeriod = 100;
  private boolean aggOrderId = false;
  private boolean minSizeEnabled = false;
  private boolean maxSizeEnabled = false;
  /**
   * minSize and maxSize take effect only when their enabled flags are set; otherwise filters get
   * 0, and writeToMap leaves them out, so they reload as 100 and 500.
   */
  private float minSize = 100;
  private float maxSize = 500;
  /**
   * Saved as text and read back with toLong.
   */
  private Long tplId;
  /**
   * Null means unset. getHeight falls back to the platform default height, and setOverlayPosition
   * clears all three.
   */
  private Double height, axisTop, axisBottom;
  /**
   * FULL is the default and is not written. Any other value is saved under "op" as the enum name.
   */
  private OverlayPosition overlayPosition = OverlayPosition.FULL;
  private StudyInfo studyInfo;

  public static StudyModel fromMap(Map map) {
    // A map with an "ns" key goes through StudyConfig, and its renderer, created with a null area,
    // is cast to StudyModel.
    if( map.containsKey( "ns" )) {
      // new namespace model
      StudyConfig cfg = new StudyConfig( new JSONObject( map ));
      return (StudyModel)cfg.createRenderer( null );
    }

    String sid = CommonUtil.getString( map.get( "sid" ));
    StudyInfo info = StudyFactory.findStudyInfo( sid );
    // An unknown sid only logs a warning and yields null, so callers must allow for a null model.
    if( info == null ) {
      CommonUtil.logger.warning( "StudyModel study not found: " + map.get( "sid" ));
      return null;
    }
    return new StudyModel( info, map );
  }

  /**
   * Sets only the study. Settings come from createSettings, and the remaining fields keep their
   * defaults; duplicate uses this before copyTo fills in the rest.
   */
  public StudyModel( StudyInfo info ) {
    studyInfo = info;
  }

  @Override
  protected SettingsBase createSettings() {
    // getSettings casts the base settings to Settings, which holds because this returns a
    // Settings.
    return new Settings();
  }

  /**
   * Returns the ids of studies this one reads through GraphData inputs, directly or through other
   * studies, in the order found. Example: if A links B and B links C, A gives [B, C]. An id with
   * no matching model in models is still listed but is not followed further.
   */
  public List collectDependencies( List models ) {
    return collectDependencies( models, new ArrayList() );
  }

  /**
   * list is the shared accumulator across the recursion, and it also serves as the visited set.
   */
  private List collectDependencies( List models, List list ) {
    for( var name : getSettings().getInputs() ) {
      var obj = settings.getInput( name );
      if( obj instanceof GraphData ) {
        var id = ((GraphData)obj).getLinkedId();
        // Skips inputs with no link, links to this study itself and ids already collected, so each
        // id appears once.
        if( id == null || equal( (Object)id, (Object)this.id ) || list.contains( id )) continue;
        list.add( id );
        StudyModel model = null;
        // Recursion follows linked studies transitively, into the same list, so a link cycle
        // ends at an id already collected.
        for( var m : (List<StudyModel>)models ) {
          if( m == this ) continue;
          if( equal( (Object)id, (Object)m.getId() )) {
            model = m;
            break;
          }
        }
        if( model != null ) {
          model.collectDependencies( models, list );
        }
      }
    }
    return list;
  }

  private StudyModel( StudyInfo info, Map map ) { // created from loaded map
    // Base fields load first. The underlay assignment below therefore replaces any loaded underlay
    // value with true when the study underlays by default.
    super.loadFromMap( map );

    studyInfo = info;
    if( studyInfo.isRequiresBarUpdates() )
      getSettings().setBarUpdates( true );
    if( studyInfo.isUnderlayByDefault() )
      underlay = true;

    // update the settings and defaults
    SettingsDescriptor descriptor = null;
    // The descriptor comes from a freshly created study. If creation fails, a null descriptor is
    // set before the saved settings are read.
    var study = StudyFactory.createStudy2( studyInfo );
    if( study != null )
      descriptor = study.getSettingsDescriptor();

    var set = getSettings();
    set.setDescriptor( descriptor );

    if( map.containsKey( "settings" ))
      set.fromJson( (Map)map.get( "settings" ));

    // Each key is read only when present, so missing keys keep the field defaults; this matches
    // writeToMap, which leaves defaults out.
    if( map.containsKey( "inverted" ))
      inverted = CommonUtil.toBoolean( map.get( "inverted" ));
    if( map.containsKey( "useRealValues" ))
      useRealValues = CommonUtil.toBoolean( map.get( "useRealValues" ));
    if( map.containsKey( "overlay" ))
      overlay = CommonUtil.toBoolean( map.get( "overlay" ));
    if( map.containsKey( "showAxis" ))
      showAxis = CommonUtil.toBoolean( map.get( "showAxis" ));
    if( map.containsKey( "axisLeft" ))
      axisLeft = CommonUtil.toBoolean( map.get( "axisLeft" ));
    if( map.containsKey( "fillAxis" ))
      fillAxis = CommonUtil.toBoolean( map.get( "fillAxis" ));
    if( map.containsKey( "showLegend" ))
      showLegend = CommonUtil.toBoolean( map.get( "showLegend" ));
    if( map.containsKey( "legendValues" ))
      legendValues = CommonUtil.toBoolean( map.get( "legendValues" ));
    if( map.containsKey( "barSize" ))
      barSize = BarSize.fromKey( CommonUtil.getString( map.get( "barSize" )));
    if( map.containsKey( "instrument" ))
      instrument = MWInstrument.byKey( CommonUtil.getString( map.get( "instrument" )));
    if( map.containsKey( "aggregate" ))
      aggregate = CommonUtil.toBoolean( map.get( "aggregate" ));
    if( map.containsKey( "aggPeriod" ))
      aggPeriod = CommonUtil.toInt( map.get( "aggPeriod" ));
    if( map.containsKey( "aggOrderId" ))
      aggOrderId = CommonUtil.toBoolean( map.get( "aggOrderId" ));
    if( map.containsKey( "minSizeEnabled" ))
      minSizeEnabled = CommonUtil.toBoolean( map.get( "minSizeEnabled" ));
    if( map.containsKey( "minSize" ))
      minSize = CommonUtil.toFloat( map.get( "minSize" ));
    if( map.containsKey( "maxSizeEnabled" ))
      maxSizeEnabled = CommonUtil.toBoolean( map.get( "maxSizeEnabled" ));
    if( map.containsKey( "maxSize" ))
      maxSize = CommonUtil.toFloat( map.get( "maxSize" ));
    if( map.containsKey( "tplId" ))
      tplId = CommonUtil.toLong( map.get( "tplId" ));
    if( map.containsKey( "height" ))
      height = CommonUtil.toDouble( map.get( "height" ));
    if( map.containsKey( "axisTop" ))
      axisTop = CommonUtil.toDouble( map.get( "axisTop" ));
    if( map.containsKey( "axisBottom" ))
      axisBottom = CommonUtil.toDouble( map.get( "axisBottom" ));
    if( map.containsKey( "op" ))
      overlayPosition = TimeFormat.parseEnum( OverlayPosition.class, map.get( "op" ));

    if( map.containsKey( "signals" )) {
      Map smap = (Map)map.get( "signals" );
      for( Object key : smap.keySet() ) {
        Map si = (Map)smap.get( key );
        SignalSettings s = SignalSettings.fromJson( si );
        // Keys null, "" and "null" all map to the null key, so a default-signal entry reads back
        // under null whichever of these forms it was saved with.
        key = isOneOf( (String)key, new String[]{null, "", "null"} ) ? null : (String)key;
        signals.put( key, s );
      }
    }

    if( map.containsKey( "plots" )) {
      Map plts = (Map)map.get( "plots" );
      var iter = plts.entrySet().iterator();
      while( iter.hasNext() ) {
        var e = (Entry)iter.next();
        // Blank plot keys become the null key, and a null value stays a null entry.
        InsetSettings is = e.getValue() == null ? null : InsetSettings.fromMap( (Map)e.getValue() );
        var key = isBlank( (String)e.getKey() ) ? null : (String)e.getKey();
        plots.put( key, is );
      }
    }

    if( map.containsKey( "panel" ))
      panelSettings.fromJSON( new JSONObject((Map)map.get( "panel" )));
  }

  @Override
  public void writeToMap( Map map ) {
    // Base fields are written first; without study info nothing else is added.
    super.writeToMap( map );
    StudyInfo info = getStudyInfo();
    if( info == null ) return;
    String sid = info.getUniqueId();
    // Studies in the "com.melsanex" namespace store their short id instead of the unique id;
    // fromMap resolves either form through StudyFactory.findStudyInfo.
    if( equal( (Object)info.getNamespace(), (Object)"com.melsanex" ))
      sid = info.getId();
    map.put( "sid", sid );
    Map settingsMap = getSettings().toJson();
    // An empty settings map is left out, and reloading then leaves the settings as built from the
    // descriptor.
    if( !CommonUtil.isEmpty( settingsMap ))
      map.put( "settings", settingsMap );

    if( inverted )
      map.put( "inverted", inverted );
    if( useRealValues )
      map.put( "useRealValues", useRealValues );
    if( overlay )
      map.put( "overlay", overlay );
    if( showAxis )
      map.put( "showAxis", showAxis );
    if( axisLeft )
      map.put( "axisLeft", axisLeft );
    if( fillAxis )
      map.put( "fillAxis", fillAxis );
    if( !showLegend )
      map.put( "showLegend", showLegend );
    // Only an explicit value is stored; an unset legendValues reloads as null and falls back to
    // the platform chart setting.
    if( legendValues != null )
      map.put( "legendValues", legendValues );
    if( barSize != null )
      map.put( "barSize", barSize.getKey() );
    if( instrument != null )
      map.put( "instrument", instrument.getKey() );
    // aggPeriod is written only when tick aggregation is allowed and on. Example: a study allowing
    // the tick filter but not tick aggregation, with aggregate on, saves "aggregate" but not
    // "aggPeriod", which reloads as 100.
    if( info.isAllowTickAggregate() && aggregate ) {
      map.put( "aggregate", aggregate );
      map.put( "aggPeriod", aggPeriod );
    }
    if( info.isAllowTickFilter() ) {
      if( aggregate ) map.put( "aggregate", aggregate );
      if( aggOrderId ) map.put( "aggOrderId", aggOrderId );
      // Each size is stored only together with its enabled flag.
      if( minSizeEnabled ) {
        map.put( "minSize", minSize );
        map.put( "minSizeEnabled", minSizeEnabled );
      }
      if( maxSizeEnabled ) {
        map.put( "maxSize", maxSize );
        map.put( "maxSizeEnabled", maxSizeEnabled );
      }
    }
    if( tplId != null )
      map.put( "tplId", CommonUtil.toText( tplId ));
    if( height != null )
      map.put( "height", height );
    if( axisTop != null )
      map.put( "axisTop", axisTop );
    if( axisBottom != null )
      map.put( "axisBottom", axisBottom );
    if( overlayPosition != OverlayPosition.FULL )
      map.put( "op", overlayPosition.name() );

    // Signals keep their in-memory keys, including the null key, and each value becomes its own
    // JSON map.
    if( !CommonUtil.isEmpty( signals )) {
      Map smap = new HashMap();
      for( Iterator iter = signals.entrySet().iterator(); iter.hasNext(); ) {
        Entry e = (Entry)iter.next();
        Map si = ((SignalSettings)e.getValue()).toJson();
        smap.put( e.getKey(), si );
      }
      map.put( "signals", smap );
    }
    if( !CommonUtil.isEmpty( plots )) {
      Map plts = new HashMap();
      for( Iterator iter = plots.entrySet().iterator(); iter.hasNext(); ) {
        Entry e = (Entry)iter.next();
        // Entries with a null value are skipped, so they are absent after a reload.
        if( e.getValue() == null )
          continue;
        plts.put( e.getKey(), e.getValue() == null ? null : ((InsetSettings)e.getValue()).toJson() );
      }
      if( !plts.isEmpty() )
        map.put( "plots", plts );
    }
    if( info.isStrategy() && panelSettings != null )
      map.put( "panel", panelSettings.toJson() );
  }

  @Override
  public void onDataRange( long start, long end ) {
    for( String input : getSettings().getInputs() ) {
      Object obj = getSettings().getInput( input );
      if( obj != null && obj instanceof GraphData )
        ((GraphData)obj).onDataRange( start, end );
    }
  }

  @Override
  public boolean needsRecalc() {
    // Always reports that a recalculation is needed, whatever changed.
    return true;
  }

  @Override
  public boolean equals( Object obj ) {
    try {
      // Base equality is checked first. The cast below then relies on the catch for arguments of
      // another type.
      if( !super.equals( obj ))
        return false;
      StudyModel s = (StudyModel)obj;
      if( !equal( studyInfo, s.studyInfo ))
        return false;
      if( !equal( panelSettings, s.panelSettings ))
        return false;
      if( !equal( signals, s.signals ))
        return false;
      if( !equal( plots, s.plots ))
        return false;
      if( !equal( instrument, s.instrument ))
        return false;
      if( !equal( barSize, s.barSize ))
        return false;
      if( showLegend != s.showLegend )
        return false;
      if( useRealValues != s.useRealValues )
        return false;
      if( !equal( (Object)legendValues, (Object)s.legendValues ))
        return false;
      if( overlay != s.overlay )
        return false;
      if( showAxis != s.showAxis )
        return false;
      if( axisLeft != s.axisLeft )
        return false;
      if( fillAxis != s.fillAxis )
        return false;
      if( inverted != s.inverted )
        return false;
      if( aggregate != s.aggregate )
        return false;
      if( aggPeriod != s.aggPeriod )
        return false;
      if( aggOrderId != s.aggOrderId )
        return false;
      if( minSizeEnabled != s.minSizeEnabled )
        return false;
      // Sizes are compared as exact floats.
      if( minSize != s.minSize )
        return false;
      if( maxSizeEnabled != s.maxSizeEnabled )
        return false;
      if( maxSize != s.maxSize )
        return false;
      if( !equal( height, s.height ))
        return false;
      if( !equal( axisTop, s.axisTop ))
        return false;
      if( !equal( axisBottom, s.axisBottom ))
        return false;
      if( overlayPosition != s.overlayPosition )
        return false;
      return true;
    }
    catch( Exception e ) {
      // Any exception during comparison, such as a ClassCastException from a non-StudyModel
      // argument, makes the objects count as unequal.
      return false;
    }
  }

  /**
   * True when at least one stored signal is enabled; an empty map gives false.
   */
  public boolean hasEnabledSignal() {
    if( signals == null )
      return false;
    Iterator iter = signals.values().iterator();
    while( iter.hasNext() )
      if( ((SignalSettings)iter.next()).isEnabled() )
        return true;
    return false;
  }

  public Settings getSettings() {
    return (Settings)super.getBaseSettings();
  }

  public void setSettings( Settings settings ) {
    super.setSettings( settings );
  }

  public boolean isUseRealValues() {
    return useRealValues;
  }

  public void setUseRealValues( boolean useRealValues ) {
    this.useRealValues = useRealValues;
  }

  /**
   * Reads the flag from the settings, where the map constructor turns it on for studies that
   * require bar updates.
   */
  public boolean isBarUpdates2() {
    var set = getSettings();
    return set.isBarUpdates();
  }

  public Long getTplId() {
    return tplId;
  }

  public void setTplId( Long tplId ) {
    this.tplId = tplId;
  }

  public StrategyPanelSettings getPanelSettings() {
    return panelSettings;
  }

  public void setPanelSettings( StrategyPanelSettings panelSettings ) {
    this.panelSettings = panelSettings;
  }

  public boolean isShowLegend() {
    return showLegend;
  }

  public void setShowLegend( boolean showLegend ) {
    this.showLegend = showLegend;
  }

  /**
   * An explicit value wins; otherwise the platform chart setting is used.
   */
  public boolean isLegendValues() {
    return legendValues == null ? PlatformSettings.getChartSettingsV7().isLegendValues() : legendValues;
  }

  public void setLegendValues( boolean legendValues ) {
    this.legendValues = legendValues;
  }

  public boolean isOverlay() {
    return overlay;
  }

  public void setOverlay( boolean overlay ) {
    this.overlay = overlay;
  }

  public boolean isAggregate() {
    return aggregate;
  }

  public void setAggregate( boolean aggregate ) {
    this.aggregate = aggregate;
  }

  public int getAggPeriod() {
    return aggPeriod;
  }

  public void setAggPeriod( int aggPeriod ) {
    this.aggPeriod = aggPeriod;
  }

  public boolean isAggOrderId() {
    return aggOrderId;
  }

  public void setAggOrderId( boolean aggOrderId ) { this.aggOrderId = aggOrderId; }
  public boolean isMinSizeEnabled() {
    return minSizeEnabled;
  }

  public void setMinSizeEnabled( boolean minSizeEnabled ) {
    this.minSizeEnabled = minSizeEnabled;
  }

  public float getMinSize() {
    return minSize;
  }

  public void setMinSize( float minSize ) {
    this.minSize = minSize;
  }

  public boolean isMaxSizeEnabled() {
    return maxSizeEnabled;
  }

  public void setMaxSizeEnabled( boolean maxSizeEnabled ) {
    this.maxSizeEnabled = maxSizeEnabled;
  }

  public float getMaxSize() {
    return maxSize;
  }

  public void setMaxSize( float maxSize ) {
    this.maxSize = maxSize;
  }

  public BarSize getBarSize2() {
    return barSize;
  }

  public void setBarSize( BarSize barSize ) {
    this.barSize = barSize;
  }

  public MWInstrument getInstrument2() {
    return instrument;
  }

  public void setInstrument( MWInstrument instrument ) {
    this.instrument = instrument;
  }

  /**
   * Example: with no saved height, this returns PlatformSettings.getDefaultHeight().
   */
  public double getHeight() {
    return height == null ? PlatformSettings.getDefaultHeight() : height;
  }

  public void setHeight( Double height ) {
    this.height = height;
  }

  public Double getAxisTop() {
    return axisTop;
  }

  public void setAxisTop( Double axisTop ) {
    this.axisTop = axisTop;
  }

  public Double getAxisBottom() {
    return axisBottom;
  }

  public void setAxisBottom( Double axisBottom ) {
    this.axisBottom = axisBottom;
  }

  public boolean isInverted() {
    return inverted;
  }

  public void setInverted( boolean inverted ) {
    this.inverted = inverted;
  }

  public boolean isShowAxis() {
    return showAxis;
  }

  public void setShowAxis( boolean showAxis ) {
    this.showAxis = showAxis;
  }

  public boolean isAxisLeft() {
    return axisLeft;
  }

  public void setAxisLeft( boolean axisLeft ) {
    this.axisLeft = axisLeft;
  }

  public boolean isFillAxis() {
    return fillAxis;
  }

  public void setFillAxis( boolean fillAxis ) {
    this.fillAxis = fillAxis;
  }

  public StudyInfo getStudyInfo() {
    return studyInfo;
  }

  void setStudyInfo( StudyInfo studyInfo ) {
    this.studyInfo = studyInfo;
  }

  /**
   * Returns the live map, so changes made through it change this model.
   */
  public Map getPlots() {
    return plots;
  }

  /**
   * Passing null returns the default signal, the one stored under the null key.
   */
  public SignalSettings getSignal( String id ) {
    return (SignalSettings)signals.get( id );
  }

  public void setSignal( String id, SignalSettings signal ) {
    signals.put( id, signal );
  }

  /**
   * Returns the live map, not a copy.
   */
  public Map getSignals() {
    return signals;
  }

  @Override
  public ModelType getModelType() {
    return ModelType.STUDY;
  }

  public OverlayPosition getOverlayPosition() {
    return overlayPosition;
  }

  // changing the position resets the stored height and axis range
  public void setOverlayPosition( OverlayPosition pos ) {
    // Setting the same position again is a no-op, so the stored height and axis range are kept.
    if( pos == overlayPosition ) return;
    this.overlayPosition = pos;
    height = axisBottom = axisTop = null;
  }

  /**
   * With no chart context, both overrides are always appended, and the plot id "__DEFAULT__" is
   * used.
   */
  public String getLabel() {
    return buildLabel( null, "__DEFAULT__" );
  }

  public String buildLabel( ChartContext ctx, String plotId ) {
    // A fresh study instance is given this model's Settings so its label reflects the current
    // inputs. If no study can be created, the label starts empty.
    var t = (Study)StudyFactory.createStudy2( getStudyInfo() );
    String label = "";
    if( t != null ) {
      t.setSettings( getSettings() );
      label = t.getLabel( plotId );
    }
    // The instrument check compares references. The result has the form "<study label> <symbol>
    // [<short bar size>]" when both overrides differ from the chart.
    if( instrument != null && (ctx == null || instrument != ctx.getInstrument()) ) label += " " + instrument.getSymbol();
    BarSize bs = barSize;
    if( bs != null && (ctx == null || ctx.getBarSize() != bs) ) label += " [" + bs.getShortName() + "]";
    return label;
  }

  public AggregateFilter createAggregateFilter( Ticker ticker ) {
    // Returns null when no tick option is active. Disabled options pass 0, so aggregate on with
    // period 100, min size on at 50 and max size off gives (aggOrderId, 100, 50, 0).
    if( !aggOrderId && !aggregate && !minSizeEnabled && !maxSizeEnabled ) return null;
    // Same arguments as createFilter, plus the ticker; the callback does nothing.
    return new TickAggregateFilter( aggOrderId, aggregate ? aggPeriod : 0, minSizeEnabled ? minSize : 0, maxSizeEnabled ? maxSize : 0, t -> {
    }, ticker );
  }
  public AggregateFilter createFilter() {
    if( !aggOrderId && !aggregate && !minSizeEnabled && !maxSizeEnabled ) return null;
    return new AggregateFilter( aggOrderId, aggregate ? aggPeriod : 0, minSizeEnabled ? minSize : 0, maxSizeEnabled ? maxSize : 0, t -> { } );
  }

  @Override
  public StudyModel copyTo( ChartElement rval ) {
    // Base fields are copied first. studyInfo, barSize and instrument are shared by reference,
    // while plots and signals get new maps of copied entries, so editing the copy leaves the
    // source unchanged.
    super.copyTo( rval );
    var rv = (StudyModel)rval;
    rv.studyInfo = studyInfo;
    rv.overlayPosition = overlayPosition;
    rv.height = height;
    rv.axisTop = axisTop;
    rv.axisBottom = axisBottom;
    rv.barSize = barSize;
    rv.instrument = instrument;
    rv.tplId = tplId;
    rv.inverted = inverted;
    rv.useRealValues = useRealValues;
    rv.aggOrderId = aggOrderId;
    rv.aggregate = aggregate;
    rv.overlay = overlay;
    rv.showAxis = showAxis;
    rv.axisLeft = axisLeft;
    rv.fillAxis = fillAxis;
    rv.showLegend = showLegend;
    rv.legendValues = legendValues;
    rv.maxSizeEnabled = maxSizeEnabled;
    rv.minSizeEnabled = minSizeEnabled;
    rv.aggPeriod = aggPeriod;
    rv.minSize = minSize;
    rv.maxSize = maxSize;

    rv.plots = new HashMap();
    for( Iterator iter = plots.entrySet().iterator(); iter.hasNext(); ) {
      Entry e = (Entry)iter.next();
      rv.plots.put( e.getKey(), e.getValue() == null ? null : ((InsetSettings)e.getValue()).copy() );
    }
    rv.signals = new HashMap();
    for( Iterator iter = signals.entrySet().iterator(); iter.hasNext(); ) {
      Entry e = (Entry)iter.next();
      rv.signals.put( e.getKey(), e.getValue() == null ? null : ((SignalSettings)e.getValue()).clone() );
    }

    // The descriptor is set before update copies the setting values across.
    rv.getSettings().setDescriptor( getSettings().getDescriptor() );
    rv.getSettings().update( getSettings() );

    // Copies into the target's own panel settings, leaving it a separate object.
    if( rv.panelSettings != null )
      rv.panelSettings.update( this.panelSettings );
    return rv;
  }

  @Override
  public StudyModel duplicate() {
    // Builds an empty model for the same study, then copies every state field into it.
    return copyTo( new StudyModel( studyInfo ));
  }

  @Override
  public ChartAnnotation createRenderer( DrawableArea cel ) {
    // The drawing area must be a Graph, since it is cast before the study is created.
    return StudyFactory.createChartStudy( this, (Graph)cel );
  }

  /**
   * The override comes first. With the "useChartBS" setting on, only the override is returned,
   * which may be an empty list; otherwise each distinct non-null bar size from the settings is
   * added.
   */
  public List getBarSizes2() {
    List list = new ArrayList();
    if( barSize != null ) list.add( barSize );
    if( settings.is( "useChartBS" ))
      return list;
    for( String name : getSettings().getBarSizes() ) {
      BarSize bs = getSettings().getBarSize( name );
      if( !list.contains( bs ) && bs != null )
        list.add( bs );
    }
    return list;
  }

  /**
   * Collects the distinct non-null instruments named in the settings. The instrument override is
   * not included.
   */
  public List getInstruments2() {
    List list = new ArrayList();
    for( String name : getSettings().getInstruments() ) {
      Instrument inst = getSettings().getInstrument( name );
      if( inst != null && !list.contains( inst ) )
        list.add( inst );
    }
    return list;
  }

  /**
   * True as soon as any input is a GraphData linked series.
   */
  public boolean hasGraphInputs() {
    for( String input : getSettings().getInputs() )
      if( getSettings().getInput( input ) instanceof GraphData )
        return true;
    return false;
  }

  @Override
  public SettingsBase getBaseSettings() {
    return getSettings();
  }

  @Override
  public Object clone() {
    return duplicate();
  }
}
