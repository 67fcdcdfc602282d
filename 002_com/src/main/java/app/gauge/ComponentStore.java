/*
 * Holds one gauge's settings as named properties inherited from Settings, plus a study entry and
 * its exported value kept in fields, and keeps a static registry of all gauges that every instance
 * shares. Each instance's study and value are written out by getNVPs and read back by fromJSON.
 * The registry is a list, an id map, a listener list and a dirty flag: load fills it from the
 * workspace file, commit and update mark it changed and notify listeners, and delete removes an
 * entry. save writes the file only while the flag is set.
 */
package app.gauge;

import app.study.StudyFactory;
import app.study.StudyModel;

import app.ui3.StudyEntry;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums.GaugeStatistic;
import com.melsanex.platform.common.Enums.GaugeType;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentStore extends Settings
{
  /**
   * The study and its value are kept outside the property map, so they reach JSON only through
   * getNVPs and come back only through fromJSON.
   */
  private StudyEntry study;
  private ValueDescriptor studyValue;
  /**
   * Mirrors of the showHistory and showGradient properties, kept current by onChange; both start
   * true to match the defaults in GaugeDefinition.
   */
  private boolean showHistory = true;
  private boolean showGradient = true;

  /**
   * Only sets the id; the store is not in the registry until commit registers it.
   */
  public ComponentStore( String guid )
  { set( "id", guid ); }

  /**
   * Reads all properties and the study from the JSON, then registers the store. Registering sets
   * the dirty flag and replaces any listed gauge with the same id.
   */
  public ComponentStore( JSONObject json )
  {
    this.fromJSON( json );
    register( this );
  }

  /** Return a property value, computing the derived ones */
  @Override
  public Object getProperty( String name )
  {
    switch( name )
    {
      case "title": return getTitle();
      // For any type other than STATISTIC, the statistic column shows the gauge name instead.
      case "statistic": return getType() == GaugeType.STATISTIC ? getStatistic().toString() : getName();
      case "instrument":
        MWInstrument instr = getInstrument();
        return instr == null ? "" : instr.getSymbolDisplay();
      case "barSize": return getBarSize();
    }
    return super.getProperty( name );
  }

  /** Return a property formatted as text, computing the derived ones */
  @Override
  public String format( String name )
  {
    switch( name )
    {
      case "type": return getType().toString();
      case "title": return getTitle();
      case "statistic": return getType() == GaugeType.STATISTIC ? getStatistic().toString() : getName();
      case "instrument":
        MWInstrument instrument = getInstrument();
        return instrument == null ? "" : instrument.getSymbolDisplay();
      case "barSize": return getBarSize() == null ? "" : getBarSize().toString();
    }
    return super.format( name );
  }

  public String getId() { return get( "id" ); }
  public String getGaugeId() { return getId(); }
  public String getName() { return get( "name" ); }
  /**
   * A study value gauge is titled by its name; any other takes its title from the statistic for
   * the interval, so a TICKS gauge with interval 15 passes 15 to the getTitle of TICKS.
   */
  public String getTitle() { return getType() == GaugeType.STUDY_VALUE ? getName() : getStatistic().getTitle( getInterval() ); }
  public MWInstrument getInstrument() { return get( "instr" ); }
  public void setInstrument( MWInstrument instr ) { set( "instr",instr ); }
  public GaugeType getType() { return get( "type" ); }
  public GaugeStatistic getStatistic() { return get( "stat" ); }
  public GaugeType getGaugeType() { return getType(); }
  public GaugeStatistic getGaugeStatistic() { return getStatistic(); }
  public int getInterval() { return get( "interval", 0 ); }
  public int getPeriodSeconds() { return getInterval(); }
  public StudyEntry getStudyEntry() { return study; }
  public void setStudyEntry( StudyEntry study ) { this.study = study; }
  public StudyEntry getStudyWithModel() { return study; }
  public ValueDescriptor getValueDescriptor() { return studyValue; }
  public void setValueDescriptor( ValueDescriptor studyValue ) { this.studyValue = studyValue; }
  /**
   * With no bar size stored (GaugeDefinition defaults it to null) a 15 minute bar size is
   * returned, so callers never receive null here.
   */
  public BarSize getBarSize() { BarSize bs = get( "studyBarSize" ); return bs == null ? BarSize.minute( 15 ) : bs; }
  public boolean isRTH() { return is( "rth" ); }
  public boolean isRthData() { return isRTH(); }
  public boolean isShowHistory() { return showHistory; }
  public boolean isGradient() { return showGradient; }
  /**
   * True only for a STATISTIC gauge whose statistic is positive/negative; a study value gauge is
   * never negative.
   */
  public boolean isNegative() { return getType() == GaugeType.STATISTIC && getStatistic().isPosNeg(); }

  /** Return the color used for the gauge */
  public Color getValueColor() { return get( "gaugeColor" ); }
  public Color getLowColor() { return get( "lowColor" ); }
  public void setLowColor( Color c ) { set( "lowColor", c ); }
  /**
   * Low and high colors default to null, so the gradient runs from red to green unless other
   * colors were stored.
   */
  public Color getGradientStartColor() { return getLowColor() == null ? X11Colors.RED : getLowColor(); }
  public Color getGradientMidColor() { return get( "midColor" ); }
  public Color getHighColor() { return get( "highColor" ); }
  public void setHighColor( Color c ) { set( "highColor", c ); }
  public Color getGradientEndColor() { return getHighColor() == null ? X11Colors.GREEN : getHighColor(); }
  public Color getArcColor() { return get( "meterColor" ); }
  public Color getPositiveColor() { return get( "meterPosColor" ); }
  public Color getNegativeColor() { return get( "meterNegColor" ); }
  public Color getHistoryPositiveColor() { return get( "histPosColor" ); }
  public Color getHistoryNegativeColor() { return get( "histNegColor" ); }
  public Color getHistoryColor() { return get( "histColor" ); }
  public double getMinValue() { return get( "min", 0.0 ); }
  public void setMinValue( double min ) { set( "min", min ); }
  public double getMaxValue() { return get( "max", 0.0 ); }
  public void setMaxValue( double max ) { set( "max", max ); }
  public boolean isAutoScale() { return is( "auto" ); }

  /** Override getNVPs to include study and studyValue state */
  @Override
  public List getNVPs()
  {
    // Adds the study settings as a JSON value and the exported value key as a quoted string to the
    // inherited pairs; fromJSON reads these back as an object and a string.
    List nvps = super.getNVPs();
    if( study != null ) nvps.add( nameValuePair( "study", study.getSettings().toJsonString() ) );
    if( studyValue != null ) nvps.add( nameQuotedPair( "studyValue", studyValue.getKeyAsString() ) );
    return nvps;
  }

  /** Also read the study and its exported value */
  @Override
  public void fromJSON( JSONObject prop )
  {
    // Plain properties are read first, so the early returns below for study parsing do not lose
    // them.
    super.fromJSON( prop );
    // Without a study key, the study and value fields keep whatever they held.
    if( !prop.has( "study" ) ) return;
    StudyModel model = StudyModel.fromMap( prop.obj( "study" ).toMap() );
    if( model == null ) return;
    Study study = StudyFactory.createStudy2( model.getStudyInfo() );
    // When the study cannot be created, the warning is logged, both fields keep their old contents
    // and the value key is not looked up.
    if( study == null ) Util.log.warning( "GaugeSettings::fromJSON() unable to create study: " + model.getStudyInfo() );
    else
    {
      this.study = new StudyEntry( study, model );
      // The value is found by key among the exported values of the study just created, so this
      // lookup must follow building the entry.
      if( prop.has( "studyValue" ) ) studyValue = study.getRuntimeDescriptor().findExportedValue( prop.str( "studyValue" ) );
    }
  }

  /** Another name of delete */
  public void remove() { delete(); }

  /** Delete this store */
  public void delete()
  {
    // Removes the store from the list and the id map before notifying, so listeners see a registry
    // without it. An exception is printed and the remaining steps are skipped.
    try
    {
      gauges.removeValue( this );
      gaugesById.remove( getId() );
      dirty = true;
      notifyDeleted( this );
      destroy();
    }
    catch( Exception e ) { e.printStackTrace(); }
  }

  /** Commit changes to this store */
  public void commit()
  {
    try
    {
      // A store not yet in the list, such as a clone with a new id, is registered and announced as
      // created; one already present is announced as updated. Both paths set the dirty flag so the
      // next save writes.
      if( !gauges.contains( this ) )
      {
        register( this );
        dirty = true;
        notifyCreated( this );
      }
      else
      {
        dirty = true;
        notifyUpdated( this );
      }
    }
    catch( Exception e ) { e.printStackTrace(); }
  }

  @Override
  public ComponentStore clone()
  {
    try
    {
      // The study field is set to the result of study.copy() instead of the original reference;
      // the value descriptor field is not reassigned. Any exception yields null.
      ComponentStore other = (ComponentStore)super.clone();
      if( study != null ) other.study = study.copy();
      return other;
    }
    catch( Exception e ) { return null; }
  }

  @Override
  public String toString() { return getTitle(); }

  @Override
  protected void onChange( String field, Object oldValue, Object newValue )
  {
    // Only the two flags mirrored in fields react to changes; other fields need no handling here.
    switch( field )
    {
      case "showHistory": showHistory = is( field ); break;
      case "showGradient": showGradient = is( field ); break;
    }
  }

  @Override
  protected Definition getDefinition() { return definition; }
  /**
   * One definition, shared by every store, supplies the property names and defaults.
   */
  private static Definition definition = new GaugeDefinition();

  /** Add a listener for changes */
  public static void addListener( DirectoryListener listener ) { listeners.addUnique( listener ); }

  /** Remove a listener */
  public static void removeListener( DirectoryListener listener ) { listeners.removeValue( listener ); }

  /** Other names callers use for addListener and removeListener */
  public static void addDirectoryListener( DirectoryListener listener ) { addListener( listener ); }
  public static void removeDirectoryListener( DirectoryListener listener ) { removeListener( listener ); }

  /** Notify listeners that a gauge was created */
  private static void notifyCreated( ComponentStore gps )
  { for( DirectoryListener listener : (List<DirectoryListener>)listeners.getItems() ) listener.created( gps ); }

  /** Notify listeners that a gauge was updated */
  private static void notifyUpdated( ComponentStore gps )
  { for( DirectoryListener listener : (List<DirectoryListener>)listeners.getItems() ) listener.updated( gps ); }

  /** Notify listeners that a gauge was deleted */
  private static void notifyDeleted( ComponentStore gps )
  { for( DirectoryListener listener : (List<DirectoryListener>)listeners.getItems() ) listener.deleted( gps ); }

  /** Read the list of gauges from persistent store */
  public static void load()
  {
    // With no gauges file in the workspace the registry is left untouched.
    File file = Workspace.findFile( "gauges" );
    if( file == null ) return;
    gauges.clear();
    gaugesById.clear();

    String content = Util.readFile( file );
    try
    {
      // An empty file leaves an empty registry that is not marked as changed.
      if( Util.isEmpty( content ) )
      {
        dirty = false;
        return;
      }
      ArrayList<ComponentStore> list = new ArrayList<>();
      // Each constructor call already registers its gauge; replaceAll and the map puts then set
      // the list and map to exactly the parsed gauges.
      for( JSONObject json : new JSONArray( content ).asObjList() ) list.add( new ComponentStore( json ) );
      gauges.replaceAll( list );
      for( ComponentStore gps : list ) gaugesById.put( gps.getId(), gps );
      // Registering during parsing set the flag; clearing it keeps save from rewriting a file that
      // was just loaded.
      dirty = false;
    }
    catch( Exception e )
    {
      Util.log.warning( "GaugeSettings::read() error reading content: " + e.getMessage() + " " + content );
      e.printStackTrace();
      // Registration of the gauges read so far set the flag; clear it so save does not replace
      // the file with the partial list.
      dirty = false;
    }
  }

  /** Other names callers use for load and save */
  public static void loadComponents() { load(); }
  public static void saveAll() { save(); }

  /** Persist the set of gauges */
  public static void save()
  {
    // Does nothing unless a change was recorded since the last load or save.
    if( !dirty ) return;
    File f = new File( Workspace.findDir( "gauges" ), "gauges.json" );
    String json = new GaugeSaveSerializer().listToJsonString( getAll() );
    Util.compareAndWrite( f,json );
    dirty = false;
  }

  /** Another name of exportTo, used when the settings are written to a repository folder */
  public static void save( File dir ) { exportTo( dir ); }

  /** Write all gauges to the given directory */
  public static void exportTo( File dir )
  {
    File f = new File( dir, "gauges.json" );
    // Unlike save, this writes every time and leaves the dirty flag as it is.
    Util.writeFile( f, new GaugeExportSerializer().listToJsonString( getAll() ) );
  }

  /** Return the gauge settings with the given identifier */
  public static ComponentStore getById( String id ) { return (ComponentStore)gaugesById.get( id ); }

  /** Other names callers use for getById */
  public static ComponentStore find( String id ) { return getById( id ); }
  public static ComponentStore findById( String id ) { return getById( id ); }
  public static ComponentStore findByKey( String id ) { return getById( id ); }
  public static ComponentStore findGauge( String id ) { return getById( id ); }

  /** Mark the gauge as changed and notify listeners */
  public static void update( ComponentStore gps )
  {
    // Marks the registry changed and notifies listeners, but does not add the gauge to the list.
    dirty = true;
    notifyUpdated( gps );
  }

  /** Add the gauge, replacing any other one with the same id */
  private static boolean register( ComponentStore gps )
  {
    // Scans every gauge. Finding the same instance returns false with nothing changed; otherwise
    // the last gauge with an equal id is removed, keeping ids unique. Example: registering a new
    // store with id A while another A is listed removes the old one, adds the new one and points
    // the map entry for A at it.
    ComponentStore existing = null;
    for( ComponentStore g : (List<ComponentStore>)gauges.getItems() )
    {
      if( g == gps ) return false;
      if( Util.compare( g.getId(), gps.getId() ) ) existing = g;
    }
    if( existing != null ) gauges.removeValue( existing );
    gauges.addUnique( gps );
    gaugesById.put( gps.getId(), gps );
    dirty = true;
    return true;
  }

  /** Return a list of all gauges */
  public static List getAll() { return gauges.getItems(); }

  /** Return a list of all gauge names */
  public static List getNames()
  {
    List list = new ArrayList();
    // Null entries are skipped, so the result can be shorter than getAll.
    for( ComponentStore gss : (List<ComponentStore>)gauges.getItems() ) { if( gss != null ) list.add( gss.getName() ); }
    return list;
  }

  /**
   * Shared by all instances: the gauge list and an id index that register, delete and load keep in
   * step.
   */
  private static FileCacheLock gauges = new FileCacheLock();
  private static Map gaugesById = Collections.synchronizedMap( new HashMap() );
  /**
   * Listeners for created, updated and deleted events, and a flag recording registry changes not
   * yet saved.
   */
  private static FileCacheLock listeners = new FileCacheLock();
  private static boolean dirty = false;
}
