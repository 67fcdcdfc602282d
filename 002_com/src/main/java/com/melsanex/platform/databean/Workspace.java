/*
 * Holds one named workspace: its service instances, per-key settings, cloud location and bucket,
 * and repository options that decide which config files may come from an external directory
 * instead of the workspace's own config folder. Instance methods persist a workspace to
 * workspace.json in its config folder through toJSON and fromJSON. The static half keeps a shared
 * registry: an ordered list plus a name-keyed map, both guarded by the SYNC monitor. load fills
 * that registry from workspaces.json under the workspaces directory and saveAll writes it back,
 * while create, rename and remove update it and notify DirectoryListeners. Cloud methods merge the
 * registry with the bucket's workspaces.json, and other static helpers resolve working, install,
 * log, media and download directories and find config files for the workspace ServiceManager
 * reports as current.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.RegistryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import app.cloud.AppSettings;
import app.cloud.CloudSync;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Workspace extends ObservableBean
{
  /**
   * An empty name only prints a warning and a stack trace; the object is still built with that
   * name. An empty service falls back to IB, so the stored service is only ever empty when the
   * enum's own IB value is.
   */
  public Workspace(String name, Enums.ServiceType service) {
    if (Util.isEmpty(name)) {
      System.err.println("Workspace() name is empty!");
      Util.printStackTrace();
    }
    this.name = name;
    if (Util.isEmpty(service)) service = Enums.ServiceType.IB;
    this.service = service;
  }

  /**
   * Only name, service and location get custom text; every other field is formatted by the
   * superclass.
   */
  @Override
  public String format(String field) {
    switch (field) {
      case "name": return getName();
      case "service": return getService().toString();
      case "location": return getLocation().toString();
    }
    return super.format(field);
  }

  public File getConfigDir() { return getConfigDir(true); }

  /**
   * The repository's analysis folder is used only when the workspace is in directory mode and that
   * directory exists. Otherwise the path is built under getWorkspaceDir, which belongs to the
   * current workspace from ServiceManager rather than to this instance.
   */
  public File getAnalysisDir() {
    if (!isUseDatabase() && directory != null && directory.exists()) return new File(directory, "analysis");
    return new File(getWorkspaceDir(), "analysis");
  }

  /**
   * The repository's config folder is returned only when this is the current workspace, it is in
   * directory mode and checkRepo is true; isUseDatabase being false also guarantees that directory
   * is non-null here. In every other case an existing "cfg" subfolder of getDir wins over
   * "config".
   */
  public File getConfigDir(boolean checkRepo) {
    if (ServiceManager.getCurrentWorkspace() == this && !isUseDatabase() && checkRepo) {
      return new File(directory, "config");
    }
    File f = new File(getDir(), "cfg");
    if (f.exists()) return f;
    return new File(getDir(), "config");
  }

  /**
   * True when the workspace folder exists but getConfigDir() does not. For example, workspaces/Foo
   * with neither cfg nor config inside gives true, while a missing workspaces/Foo gives false.
   */
  public boolean isVersion4() {
    if (!getDir().exists()) return false;
    else return !getConfigDir().exists();
  }

  /**
   * Returns at once once instances are non-empty, so a loaded workspace is never re-read from disk
   * by this call. The file always comes from the local config folder (checkRepo false), never from
   * the repository.
   */
  public void read() {
    if (!Util.isEmpty(instances)) return;
    File f = new File(getConfigDir(false), "workspace.json");
    String json = Util.readFile(f);
    // Text that does not parse as a JSON object is treated as encoded and run through
    // ChartUtil.decode, and the decoded result is used whether or not it parses.
    if (!isJSON(json)) {
      String converted = ChartUtil.decode(json);
      if (!isJSON(converted)) {
        converted = ChartUtil.decode(json);
      }
      json = converted;
    }
    // A parse failure is logged together with the raw text and is not rethrown, so callers cannot
    // tell a failed read from a successful one.
    try {
      fromJSONString(json);
    } catch(Exception e) { Util.log.severe("Workspace::read() error reading workspace: "+json); }
  }

  /**
   * Any exception while building the JSONObject yields false, so a JSON array or malformed text
   * both count as not JSON.
   */
  private boolean isJSON(String json) {
    try {
      new JSONObject(json);
      return true;
    } catch(Exception e) { }
    return false;
  }

  /**
   * Always writes into the local config folder, creating it first, and pretty-prints the JSON
   * before handing it to compareAndWrite. Listeners get an updated event on every call.
   */
  public void save() {
    File dir = getConfigDir(false);
    dir.mkdirs();
    File f = new File(dir, "workspace.json");
    String json = toJSON();
    json = ChartUtil.formatJson(json);
    Util.compareAndWrite(f, json);
    notifyUpdated(this);
  }

  public String getSetting(String key) { return settingsMap.get(key); }

  /**
   * Values are persisted by getNVPs only when they are non-empty and the key is not one of the
   * keys it excludes.
   */
  public void setSetting(String key, String value) { settingsMap.put(key, value); }

  public String getName() { return name; }

  /**
   * The previous name is kept in oldName only when it was non-empty and differs from the new one,
   * so writeRemoteWorkspaces can drop the stale entry from the cloud list. A change event fires
   * even when the name is unchanged.
   */
  public void setName(String name) {
    String oldName = this.name;
    this.name = name;
    if (!Util.isEmpty(oldName) && !Util.compare(name, oldName)) this.oldName = oldName;
    notify("name", oldName, name);
  }

  /**
   * When the cloud workspace feature is off, every workspace counts as local, whatever location it
   * has stored.
   */
  public boolean isLocal() { return location == null || location == Enums.WSLocation.LOCAL || !FeatureAccess.isCloudWs(); }

  public boolean isRemote() { return !isLocal(); }

  /**
   * With the cloud feature off, this prints a stack trace and reports LOCAL, whatever location is
   * stored.
   */
  public Enums.WSLocation getLocation() {
    if (!FeatureAccess.isCloudWs()) Util.printStackTrace();
    return FeatureAccess.isCloudWs() ? location : Enums.WSLocation.LOCAL;
  }

  public void setLocation(Enums.WSLocation location) {
    Enums.WSLocation oldValue = this.location;
    this.location = location;
    notify("location", oldValue, this.location);
  }

  public String getWsBucket() { return wsBucket; }

  public void setWsBucket(String wsBucket) {
    String oldValue = this.wsBucket;
    this.wsBucket = wsBucket;
    notify("wsBucket", oldValue, this.wsBucket);
  }

  /**
   * Once instances exist, the type of the first instance's primary info takes precedence. The
   * stored service is used only when there are no instances, or when the first one has no primary
   * info.
   */
  public Enums.ServiceType getService() {
    if (Util.isEmpty(instances)) return service;
    ServiceInfo si = getPrimaryService();
    if (si != null && si.getPrimaryInfo() != null) return si.getPrimaryInfo().getType();
    return service;
  }

  /**
   * Builds the name-value pairs serialized as workspace.json. Settings whose keys are lastOrderId,
   * clientOrders, console or repository are left out, and so are settings with empty values.
   */
  @Override
  public List getNVPs() {
    List settingList = new ArrayList();
    for(String key : settingsMap.keySet()) {
      if (Util.in(key, "lastOrderId", "clientOrders", "console", "repository")) continue;
      String val = settingsMap.get(key);
      if (Util.isEmpty(val)) continue;
      settingList.add(nvpValue(key, val));
    }
    List repoList = Util.list(nvp("useDatabase", useDatabase), nvp("includePreferences", includePreferences), nvp("includeWindows", includeWindows), 
                              nvp("includeWatchLists", includeWatchLists), nvp("includeScans", includeScans), nvp("includeTemplates", includeTemplates), 
                              nvp("includeAlerts", includeAlerts), nvp("directory", directory), nvp("overrideRepository", overrideRepository));
    List asList = Util.list();
    for(AnalysisSource as : (List<AnalysisSource>)analysisSources.getItems()) {
      if (as == null) continue;
      File asDir = as.getDirectory();
      // A source whose directory is missing or is not a directory is left out here, so it
      // disappears from workspace.json on the next save.
      if (asDir == null || !asDir.exists() || !asDir.isDirectory()) continue;
      asList.add(nvp(stringNvp("name", as.getName()), nvp("readOnly", as.isReadOnly()), nvp("dir", asDir)));
    }
    repoList.add(nvp("sources", asList));

    // These top-level keys (name, location, wsBucket, instances, repository, settings) are exactly
    // the ones fromJSON reads back.
    return Util.list(
        stringNvp("name", name),
        nvp("location", location),
        nvpValue("wsBucket", wsBucket),
        nvp("instances", instances),
        nvpValue("repository", nvp(repoList)),
        nvpValue("settings", nvp(settingList))
    );
  }
  
  @Override
  public void fromJSON(JSONObject json) {
    name = json.str("name");
    if (Util.isEmpty(name)) {
      System.err.println("Workspace::fromJSON() name is empty!");
      System.err.println(json);
      Util.printStackTrace();
    }
    // A stored LOCAL never overwrites an in-memory MWCLOUD location, so a cloud entry keeps its
    // location when a same-named local file is read. Unknown location strings are dropped because
    // the exception is swallowed.
    if (json.has("location")) {
      try {
        Enums.WSLocation loc = Enums.WSLocation.valueOf(json.str("location"));
        if (loc == Enums.WSLocation.LOCAL && location == Enums.WSLocation.MWCLOUD) {
          Util.log.warning("Workspace::fromJSON() ignoring location location.  Old workspace with same name as a remote one? "+name);
        }
        else setLocation(loc);
      }
      catch(Exception ex) { }
    }
    wsBucket = json.str("wsBucket");
    // stays true when neither the account nor the chart config carries a version ("v")
    boolean v4 = true;
    instances = new ArrayList();
    // findFile runs before the repository fields below are restored, so it searches using whatever
    // useDatabase and directory this object already holds. A "v" key in the account file, or in
    // the chart object of the config file, marks the workspace as not v4. Each ServiceInfo is then
    // built with that flag.
    try {
      File f = findFile(this, "account");
      if (f != null && f.exists()) {
        JSONObject acct = new JSONObject(Util.readFile(f));
        if (acct.has("v")) v4 = false;
      }
      if (v4) {
        f = findFile(this, "config");
        if (f != null && f.exists()) {
          JSONObject chart = new JSONObject(Util.readFile(f)).obj("chart");
          if (chart != null && chart.has("v")) v4 = false;
        }
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    if (v4) Util.log.info("Workspace::fromJSON() migrating version 6 workspace.");
    for(JSONObject inst : json.getObjList("instances")) {
      instances.add(new ServiceInfo(inst, v4));
    }    
    // When the JSON has no repository object, the "repository" setting of the current workspace
    // (static get) is parsed instead, if it is valid JSON.
    JSONObject repo = json.obj("repository");
    if (repo == null) {
      String repoStr = get("repository");
      if (!Util.isEmpty(repoStr) && isJSON(repoStr)) try {
        repo = new JSONObject(repoStr);
      }
      catch(Exception ex) { ex.printStackTrace(); }
    }

    // When neither source gives a repository object, the repository flags, directory and sources
    // keep their current values. Otherwise directory mode needs an existing directory. For
    // example, a directory entry pointing at a missing folder logs a warning and leaves
    // useDatabase true and directory null.
    if (repo != null) {
      includePreferences = repo.is("includePreferences");
      includeWindows = repo.is("includeWindows");
      includeWatchLists = repo.is("includeWatchLists");
      includeScans = repo.is("includeScans");
      includeTemplates = repo.is("includeTemplates");
      includeAlerts = repo.is("includeAlerts");
      overrideRepository = repo.is("overrideRepository"); 
      useDatabase = true;
      directory = null;
      if (repo.has("directory")) {
        File dir = repo.getFile("directory");
        if (dir == null || !dir.exists()) Util.log.warning("RepositorySettings::fromJSON() directory not found: "+repo.str("directory"));
        else {
          useDatabase = repo.is("useDatabase");
          directory = dir;
        }
      }
      // Sources are rebuilt from scratch. Entries whose dir is missing are logged and dropped, and
      // a source already contained in the list is not added twice.
      analysisSources.clear();
      for(JSONObject as : repo.getObjList("sources")) {
        File dir = as.getFile("dir");  
        if (dir == null || !dir.exists()) { 
          Util.log.warning("RepositorySettings::fromJSON() source directory not found: "+as.str("dir"));
        }
        else {
          AnalysisSource source = new AnalysisSource(as.str("name"), dir, as.is("readOnly"));
          if (!analysisSources.contains(source)) analysisSources.add(source);
        }
      }
    } 
    // The settings map is cleared even when the JSON has no settings key, which leaves it empty.
    // The "repository" key is removed because repository options are held in their own fields.
    settingsMap.clear();
    if (!json.has("settings")) return;
    JSONObject settings = json.obj("settings");
    for(String key : settings.keySet()) {
      settingsMap.put(key, settings.str(key));
    }
    settingsMap.remove("repository");
  }

  /**
   * The first instance in list order is the primary one; the result is null when there are no
   * instances.
   */
  public ServiceInfo getPrimaryService() { 
    if (Util.isEmpty(instances)) return null; 
    return (ServiceInfo)instances.get(0); 
  }

  /**
   * Returns the distinct primary-info types in instance order, skipping instances that have no
   * primary info.
   */
  public List getServiceTypes() {
    List types = new ArrayList();
    for(ServiceInfo si : (List<ServiceInfo>)instances) {
      if (si.getPrimaryInfo() == null || types.contains(si.getPrimaryInfo().getType())) continue;
      types.add(si.getPrimaryInfo().getType());
    }
    return types;
  }
  
  public List getInstances() { return instances; }
  
  /**
   * Copies the list, so later edits to the caller's list do not reach this workspace. It then
   * re-derives the stored service from the first instance, so service follows the new primary.
   */
  public void setInstances(List instances) {
    this.instances = new ArrayList(instances);
    this.service = getService();
  }
  
  /**
   * A null or missing directory forces database mode. Callers can therefore rely on directory
   * being non-null and existing whenever this returns false.
   */
  public boolean isUseDatabase() { return useDatabase || directory == null || !directory.exists(); }

  public void setUseDatabase(boolean useDatabase) { this.useDatabase = useDatabase; }

  public File getRepoDir() { return directory; }
  
  public void setRepoDir(File dir) { this.directory = dir; }
    
  /**
   * True as soon as one analysis source is writable; with no sources, or only read-only ones, it
   * is false.
   */
  public boolean supportsExternalSave() {
    for(AnalysisSource src : (List<AnalysisSource>)analysisSources.getItems()) {
      if (!src.isReadOnly()) return true;
    }
    return false;
  }
  
  public boolean isIncludePreferences() { return includePreferences; }

  public void setIncludePreferences(boolean includePreferences) { this.includePreferences = includePreferences; }

  public boolean isIncludeWindows() { return includeWindows; }

  public void setIncludeWindows(boolean includeWindows) { this.includeWindows = includeWindows; }

  public boolean isIncludeWatchLists() { return includeWatchLists; }

  public void setIncludeWatchLists(boolean includeWatchLists) { this.includeWatchLists = includeWatchLists; }

  public boolean isIncludeScans() { return includeScans; }

  public void setIncludeScans(boolean includeScans) { this.includeScans = includeScans; }

  public boolean isIncludeTemplates() { return includeTemplates; }

  public void setIncludeTemplates(boolean includeTemplates) { this.includeTemplates = includeTemplates; }

  public boolean isIncludeAlerts() { return includeAlerts; }

  public void setIncludeAlerts(boolean includeAlerts) { this.includeAlerts = includeAlerts; }

  public boolean isOverrideRepository() { return overrideRepository; }

  public void setOverrideRepository(boolean overrideRepository) { this.overrideRepository = overrideRepository; }
  
  public List<AnalysisSource> getAnalysisSources() { return analysisSources.getItems(); }
  
  public void setAnalysisSources(List asList) { analysisSources.setItems(asList); }
  
  /**
   * Marks the workspace for inclusion in the next writeRemoteWorkspaces upload. That method clears
   * the flag after a successful upload.
   */
  public void setModified() { modifiedOrNew = true; }
  
  /**
   * Drops everything from the first '.' on and lowercases the rest before matching. For example,
   * "Watchlists.json" becomes "watchlists" and so follows isIncludeWatchLists. Names not listed
   * return false, so those files are always read from the workspace's own config folder.
   */
  private boolean isCheckRepository(String fileName) {
    String name = fileName;
    if (name.indexOf('.') >= 0) name = name.substring(0, name.indexOf('.'));
    switch(name.toLowerCase()) {
      case "config": case "journal": case "account": case "defaults": case "commissions": case "components":
      case "keymap": case "order_presets": case "orders": case "trading_hours": case "ofa": 
      case "hurst": case "trade_history": 
      case "instruments": case "currencies": case "exchanges": case "custom_columns": case "custom_orders":
      case "gauges": case "gauge_panels": case "flags":
        return isIncludePreferences();
        
      case "desktops": case "windows":
        return isIncludeWindows();
        
      case "alerts": case "alert_history":
        return isIncludeAlerts();
        
      case "scans":  case "strategy_analysis":
        return isIncludeScans();
        
      case "watchlists":
        return isIncludeWatchLists();

      case "templates":  case "generic_templates": case "cmp_templates": case "dom_templates": case "pack_templates":
      case "page_export_templates": case "exit_strategies": case "note_styles":
        return isIncludeTemplates();
    }
    return false;
  }
  
  @Override
  public String toString() { return getName(); }
  
  /**
   * The folder is named after the current name, so a rename must move the folder, as
   * updateWorkspaceName does.
   */
  public File getDir() { return new File(getWorkspacesDir(), getName()); }
  
  private String name;
  /**
   * Previous name still to be removed from the cloud list; it is cleared after an upload.
   */
  private String oldName = null;
  private Enums.ServiceType service;
  /**
   * Defaults to LOCAL, which fromJSON relies on when it decides whether a stored LOCAL may replace
   * MWCLOUD.
   */
  private Enums.WSLocation location = Enums.WSLocation.LOCAL;
  private String wsBucket;
  private List instances = new ArrayList();
  private Map<String, String> settingsMap = new HashMap();
  private boolean useDatabase = true, includePreferences = true, includeWindows = true, includeWatchLists=true, includeScans=true;
  private boolean includeTemplates = true, includeAlerts = true, overrideRepository = true;
  /**
   * Root of the external repository; it is read only when useDatabase is false and the folder
   * exists.
   */
  private File directory;
  private FileCacheLock analysisSources = new FileCacheLock();
  /**
   * Set by setModified. While true, writeRemoteWorkspaces pushes this workspace into the bucket
   * list.
   */
  private boolean modifiedOrNew = false;

  /**
   * Resolved lazily by getWorkspacesDir and cached for the life of the process.
   */
  private static File workspacesDir;
  /**
   * Ordered registry of workspaces; create inserts at the front and loadFromCloud keeps existing
   * positions.
   */
  private static FileCacheLock workspaces = new FileCacheLock();
  /**
   * Names removed locally but not yet taken out of the cloud list; writeRemoteWorkspaces clears it
   * after uploading.
   */
  private static List removedWorkspaces = new ArrayList();
  /**
   * Keyed by exact name, while getWorkspace matches ignoring case. Mutations of this map and the
   * list happen together under SYNC.
   */
  private static Map<String, Workspace>name2Workspace = new HashMap();
  private static File workingDir;
  /**
   * new String gives a distinct object that serves only as the monitor for registry changes.
   */
  private static String SYNC = new String(Util.newGUID());
  private static FileCacheLock listeners = new FileCacheLock();

  /**
   * Listeners are called synchronously, on the thread that triggers the event.
   */
  public static void addListener(DirectoryListener l) { listeners.add(l); }
  public static void removeListener(DirectoryListener l) { listeners.remove(l); }

  private static void notifyCreated(Workspace ws) {
    for(DirectoryListener listener : (List<DirectoryListener>)listeners.getItems()) {
      listener.created(ws); 
    }
  }

  private static void notifyUpdated(Workspace ws) {
    for(DirectoryListener listener : (List<DirectoryListener>)listeners.getItems()) {
      listener.updated(ws);
    }
  }

  private static void notifyDeleted(Workspace ws) {
    for(DirectoryListener listener : (List<DirectoryListener>)listeners.getItems()) {
      listener.deleted(ws);
    }
  }

  private static void notifyUpdated() {
    for(DirectoryListener listener : (List<DirectoryListener>)listeners.getItems()) {
      listener.updated();
    }
  }
  
  /**
   * Returns null with no current workspace. The repository config folder is returned only if the
   * file's category is included and the workspace is in directory mode; otherwise the local config
   * folder is returned.
   */
  public static File findDir(String fileName) { 
    Workspace ws = ServiceManager.getCurrentWorkspace();
    if (ws == null) return null;
    return ws.getConfigDir(ws.isCheckRepository(fileName));  
  }

  public static File findFile(String fileName) { return findFile(ServiceManager.getCurrentWorkspace(), fileName); }

  /**
   * A name without an extension tries .json, .xml and .csv in the repository config folder, then
   * only .json and .csv locally. For "alerts" with includeAlerts set and repository R, that is
   * R/config/alerts.json, alerts.xml and alerts.csv, then the local alerts.json and alerts.csv. A
   * name with an extension is tried as given, first in the repository and then locally. The result
   * is null when nothing exists.
   */
  public static File findFile(Workspace ws, String fileName) { 
    if (ws == null) return null;
    boolean checkRepo = ws.isCheckRepository(fileName);
    if (fileName.indexOf('.') < 0) {
      if (checkRepo && !ws.isUseDatabase() && ws.directory != null && ws.directory.exists()) {
        File cfgDir = new File(ws.directory, "config");
        File cfg = new File(cfgDir, fileName+".json");
        if (cfg.exists()) return cfg;
        cfg = new File(cfgDir, fileName+".xml");
        if (cfg.exists()) return cfg;
        cfg = new File(cfgDir, fileName+".csv");
        if (cfg.exists()) return cfg;
      }
      File cfg = new File(ws.getConfigDir(false), fileName+".json");
      if (cfg.exists()) return cfg;
      cfg = new File(ws.getConfigDir(false), fileName+".csv");
      if (cfg.exists()) return cfg;
      return null;
    }
    if (checkRepo && !ws.isUseDatabase() && ws.directory != null && ws.directory.exists()) {
      File f = new File(new File(ws.directory, "config"), fileName);
      if (f.exists()) return f;
    }
    File f = new File(ws.getConfigDir(false), fileName);
    return f.exists() ? f : null;
  }

  /**
   * Both get and set use the current workspace, and do nothing or return null when there is none.
   * set does not save.
   */
  public static String get(String key) {
    Workspace workspace = ServiceManager.getCurrentWorkspace();
    if (workspace == null) return null;
    return workspace.getSetting(key);
  }

  public static void set(String key, String val) {
    Workspace workspace = ServiceManager.getCurrentWorkspace();
    if (workspace == null) return;
    workspace.setSetting(key, val);
  }

  public static File getWorkspaceDir() { 
    Workspace workspace = ServiceManager.getCurrentWorkspace();
    if (workspace == null) return null;
    return workspace.getDir();
  }
  
  /**
   * Uses mkdir, not mkdirs, so the working directory must already exist; getWorkingDir creates it
   * in most of its branches.
   */
  public static File getWorkspacesDir() {
    if (workspacesDir == null) {
      workspacesDir = new File(getWorkingDir(), "workspaces");
      if (!workspacesDir.exists()) workspacesDir.mkdir();
    }
    return workspacesDir;
  }
  
  /**
   * Linux uses the install dir's "sounds" and macOS the system sounds folder. Otherwise the
   * Windows root is taken from SystemRoot, then windir, then c:/Windows, and Media is looked up
   * inside it. Each branch returns null when its folder is missing.
   */
  public static File getMediaDir() {
    if (Util.isLinux()) {
      File dir = new File(getInstallDir(), "sounds");
      return dir.exists() ? dir : null;
    }
    if (Util.isMacOSX()) {
      File dir = new File("/System/Library/Sounds");
      return dir.exists() ? dir : null;
    }
    
    String systemRoot = System.getenv("SystemRoot");
    if (Util.isEmpty(systemRoot)) systemRoot = System.getenv("windir");
    if (Util.isEmpty(systemRoot)) systemRoot = "c:/Windows";
    File root = new File(systemRoot);
    
    if (!root.exists()) {
      Util.log.severe("Config::getMediaDir()::unable to locate system root!");
      return null;
    }
    File f = new File(root, "Media");
    if (!f.exists()) {
      Util.log.severe("Config::getMediaDir()::unable to locate media directory!");
      return null;
    }
    return f;
  }
  
  /**
   * Not cached: each call rebuilds the path and creates the folder if it is missing.
   */
  public static File getLogDir() {
    File dir = new File(getWorkingDir(), "output");
    if (!dir.exists()) dir.mkdir();
    return dir;
  }
  
  /**
   * Cached after the first call. A dev.txt in the current directory selects the parent directory.
   * macOS uses ~/Library/<product> and Linux a lowercased dot-folder in the home directory.
   * Elsewhere an existing home dot-folder wins, then APPDATA/<product>, and finally the dot-folder
   * is created.
   */
  public static File getWorkingDir() {
    if (workingDir == null) {
      File dir = new File("./dev.txt");
      if (dir.exists()) {
        workingDir = new File("..");
        return workingDir; 
      }
      if (Util.isMacOSX()) {
        String home = System.getProperty("user.home");
        String workingDirStr = home+"/Library/"+AppSettings.getProductName();
        dir = new File(workingDirStr);
        if (!dir.exists()) dir.mkdirs();
        workingDir = dir;
        return workingDir;
      } 
      else if (Util.isLinux()) {
        dir = new File(Util.getHomeDirectory(), "."+AppSettings.getProductName().toLowerCase());
        if (!dir.exists()) dir.mkdir();
        workingDir = dir;
        return workingDir;
      } 
      dir = new File(Util.getHomeDirectory(), "."+AppSettings.getProductName().toLowerCase());
      if (dir.exists()) {
        workingDir = dir;
        return workingDir;
      }
      String appDir = System.getenv("APPDATA");
      if (!Util.isEmpty(appDir)) {
        File appDataDir = new File(appDir);
        if (appDataDir.exists()) {
          File productDir = new File(appDataDir, AppSettings.getProductName());
          if (!productDir.exists()) productDir.mkdir();
          workingDir = productDir;
          return workingDir;
        }
      }
      dir.mkdir();
      workingDir = dir;
    }
    return workingDir;
  }
  
  /**
   * Not cached. A dev.txt in the current directory selects the current directory. On macOS, a
   * missing appDir/Contents is logged and ".." is returned. On Linux, a missing appDir folder is
   * logged and the lookup falls through to the registry code below.
   */
  public static File getInstallDir() {
    File dir = new File("./dev.txt");
    if (dir.exists()) return new File(".");
    if (Util.isMacOSX()) {
      String appDir = System.getProperty("appDir");
      if (!Util.isEmpty(appDir)) {
        dir = new File(appDir+"/Contents");
        if (dir.exists()) return dir;
        Util.log.severe("App Directory not found! "+appDir);
      }
      return new File("..");
    }
    else if (Util.isLinux()) {
      dir = new File(System.getProperty("appDir"));
      if (dir.exists()) return dir;
      Util.log.severe("App Directory not found!: " + System.getProperty("appDir"));
    }
    // When the registry value is empty, fixed program and drive-root folders on c: and d: are
    // probed in the order shown, and "." is returned if none exists.
    String productName = AppSettings.getProductName();
    String rootKey = "SOFTWARE\\Example Vendor\\"+productName;
    if (AppSettings.isPartnerBrand()) rootKey = "SOFTWARE\\Partner Brokerage\\"+productName;
    // -2147483646 is the HKEY_LOCAL_MACHINE root key
    String instDir = RegistryUtil.readString(-2147483646, rootKey, "InstallLocation");
    if (Util.isEmpty(instDir)) {
      dir = new File("c:/Program Files/"+productName);
      if (dir.exists()) return dir;
      dir = new File("c:/Program Files (x86)/"+productName);
      if (dir.exists()) return dir;
      dir = new File("d:/Program Files/"+productName);
      if (dir.exists()) return dir;
      dir = new File("d:/Program Files (x86)/"+productName);
      if (dir.exists()) return dir;
      dir = new File("c:/"+productName);
      if (dir.exists()) return dir;
      dir = new File("d:/"+productName);
      if (dir.exists()) return dir;
      return new File(".");
    }
    return new File(instDir);
  }
  
  /**
   * The download folder is only named here, not created.
   */
  public static File getDownloadDir() { return getWorkingDir() == null ? null : new File(getWorkingDir(), "download"); }

  public static File getLibDir() { return new File(getInstallDir(), "lib"); }  
  
  public static List getWorkspaces() { return workspaces.getItems(); }
  
  /**
   * Does nothing when the new list compares equal to the current one. Otherwise it replaces the
   * list, rewrites workspaces.json and fires a general updated event.
   */
  public static void setWorkspaces(List ws) { 
    if (Util.compare(ws, getWorkspaces())) return;
    workspaces.setItems(ws); 
    saveAll();
    notifyUpdated();
  }
  
  /**
   * Iterates under SYNC. Workspaces whose service is not among ServiceManager's supported types
   * are logged and left out.
   */
  public static List getSupportedWorkspaces() {
    List<Enums.ServiceType> types = ServiceManager.getSupportedServiceTypes();
    List result = new ArrayList();
    synchronized(SYNC) {
      for(Workspace ws : (List<Workspace>)workspaces.getItems()) {
        if (!types.contains(ws.getService())) {
          Util.log.warning("Config::getSupportedWorkspaces() skipping unsupported service: "+ws.getService()+" edition: "+AppSettings.getEdition());
          continue; 
        }
        result.add(ws);
      }
    }
    return result;
  }
  
  /**
   * Linear, case-insensitive scan of the list that returns the first match, or null; it takes no
   * lock.
   */
  public static Workspace getWorkspace(String name) {
    for(Workspace ws : (List<Workspace>)getWorkspaces()) {
      if (Util.compareIgnoreCase(name, ws.getName())) return ws;
    }
    return null;
  }
  
  /**
   * Fails if the target folder already exists. It then writes workspace.json, logs in to the
   * services and registers the workspace, and if the workspace is remote it also syncs it to the
   * cloud.
   */
  public static void create(Workspace workspace, ProgressPopupPane ppp) throws MWException {
    File dir = new File(getWorkspacesDir(), workspace.getName());
    if (dir.exists()) throw new MWException(ErrorCodes.E_CREATE_WORKSPACE, Messages.format("MSG_WORKSPACE_EXISTS", workspace.getName()));
    ppp.setProgress(40);
    ppp.setMessageProgress(Messages.format("MSG_REGISTER_WORKSPACE"), 10);
    dir.mkdirs();
    workspace.save();
    // Takes one login per distinct service type: the first instance, in list order, whose type
    // matches.
    List loginList = new ArrayList();
    for(Enums.ServiceType type : (List<Enums.ServiceType>)workspace.getServiceTypes()) {
      for(ServiceInfo service : (List<ServiceInfo>)workspace.getInstances()) {
        if (service.getType() == type) {
          loginList.add(service);
          break;
        }
      }
    }
    if (!Util.isEmpty(loginList)) ServiceManager.loadWorkspace(workspace, loginList, ppp);  
    // invokeAndWait blocks until the UI thread has updated the registry, so the saveAll below
    // already sees the new workspace at index 0. A same-named entry is replaced, and the name is
    // dropped from the pending removals.
    UIUtil.invokeAndWait(() -> {
      synchronized(SYNC) {
        if (name2Workspace.containsKey(workspace.getName())) {
          workspaces.remove(name2Workspace.get(workspace.getName()));
          name2Workspace.remove(workspace.getName());
        }
        name2Workspace.put(workspace.getName(), workspace); 
        workspaces.add(0, workspace);
        removedWorkspaces.remove(workspace.getName());
      }
      notifyCreated(workspace);
    });
    saveAll();
    // Marked after the registry is saved and before writeRemoteWorkspaces, so the upload includes
    // this workspace.
    workspace.setModified();
    if (workspace.isRemote()) {
      CloudSync.login2();
      ppp.setTitle(Messages.format("TITLE_SYNCHRONIZING"));
      ppp.setMessageProgress(Messages.format("MSG_SYNCHRONIZING_WORKSPACE"), 0);
      writeRemoteWorkspaces();
      CloudSync.synchronize2(workspace);
    } 
    ppp.setMaximum(5);
  }

  /**
   * Merges the bucket's workspaces.json with local state, working on a name-keyed map. For
   * example, if the bucket lists A and B, B was renamed to C (marked modified) and A was removed,
   * the result is just C.
   */
  public static void writeRemoteWorkspaces() throws MWException {
    if (!CloudSync.isCloudEnabled()) return;
    
    String oldWsList = CloudSync.fetchBucketFile("workspaces.json");
    Map<String, Workspace> newWsList = new LinkedHashMap();
    if (!Util.isEmpty(oldWsList)) for(Workspace ws : (List<Workspace>)readWorkspaces(oldWsList, true)) {
      ws.setLocation(Enums.WSLocation.MWCLOUD);
      ws.setWsBucket(CloudSync.getBucket());
      newWsList.put(ws.getName(), ws);
    }
    // Names that are now non-cloud are dropped. Modified cloud workspaces in the current bucket
    // are written in, and the name they had before a rename is removed.
    for(Workspace ws : (List<Workspace>)workspaces.getItems()) {  // update list with modified remotes in this bucket
      if (ws.getLocation() != Enums.WSLocation.MWCLOUD) {
        newWsList.remove(ws.getName());
        continue;
      }
      if (Util.compare(ws.getWsBucket(), CloudSync.getBucket()) && ws.modifiedOrNew) {
        newWsList.put(ws.getName(), ws);
        if (!Util.isEmpty(ws.oldName) && !Util.compare(ws.oldName, ws.getName())) newWsList.remove(ws.oldName);
      }
    }
    for(String name : (List<String>)removedWorkspaces) { // apply local removals 
      newWsList.remove(name);
    }
    
    SettingsHolderFour settings = new SettingsHolderFour();
    List wsListStr = Util.list();
    synchronized(SYNC) {
      for(Workspace ws : newWsList.values()) {
        wsListStr.add(settings.nvp(settings.stringNvp("name", ws.getName()), 
                                   settings.nvp("service", ws.getService())));
      }
    } 
    String jsonStr = settings.toJson(wsListStr);
    // When the merged text equals what was fetched, it returns before clearing removals and
    // modified flags, so those stay pending.
    if (Util.compare(jsonStr, oldWsList)) return;
    CloudSync.uploadText("workspaces.json", jsonStr);
    removedWorkspaces.clear();
    // After a successful upload, every registry entry loses its modified flag and pending old
    // name, not just the ones in this bucket.
    for(Workspace ws : (List<Workspace>)workspaces.getItems()) {
      ws.modifiedOrNew = false;
      ws.oldName = null;
    }
  }
  
  /**
   * Counts MWCLOUD entries in the current bucket; it takes no lock.
   */
  public static int getRemoteWorkspaceCount() {
    int count = 0;
    for(Workspace ws : (List<Workspace>)workspaces.getItems()) {
      if (ws.getLocation() != Enums.WSLocation.MWCLOUD) continue;
      if (!Util.compare(ws.getWsBucket(), CloudSync.getBucket())) continue;
      count++;
    }
    return count;
  }
  
  /**
   * Removes the workspace from the registry only when its name is a map key, but always records
   * the name once for removal from the cloud. It neither deletes the folder nor rewrites
   * workspaces.json, and exceptions are printed rather than thrown.
   */
  public static void removeWorkspace(Workspace ws) { 
    try {
      synchronized(SYNC) {
        if (name2Workspace.containsKey(ws.getName())) {
          name2Workspace.remove(ws.getName());
          workspaces.remove(ws); 
        }
        if (!removedWorkspaces.contains(ws.getName())) {
          removedWorkspaces.add(ws.getName());
        }
      }
      notifyDeleted(ws); 
    } catch(Exception ex) { ex.printStackTrace(); }
  }
  
  /**
   * An empty name is only reported and an identical name does nothing. The folder is renamed
   * first, so a failed rename throws before any in-memory state changes. setName then records
   * oldName for the cloud list, and workspace.json is written into the renamed folder.
   */
  public static void updateWorkspaceName(Workspace ws, String newName) throws MWException {
    if (Util.isEmpty(newName)) { 
      System.err.println("Workspace::updateWorkspaceName() name is empty! ");
      Util.printStackTrace();
      return;
    }
    if (Util.compare(newName, ws.getName())) return;
    if (!ws.getDir().renameTo(new File(getWorkspacesDir(), newName))) throw new MWException(ErrorCodes.E_RENAME_WORKSPACE_DIR, newName);
    synchronized(SYNC) {
      if (name2Workspace.containsKey(ws.getName())) name2Workspace.remove(ws.getName());
      ws.setName(newName);
      name2Workspace.put(ws.getName(), ws);
      ws.save();            
      removedWorkspaces.remove(ws.getName());
    }
    saveAll();
  }
  
  /**
   * The bucket list is fetched on the calling thread and applied later on the UI thread. Each
   * cloud workspace replaces a same-named entry at its old index, or is appended. For example,
   * [L1, R1] with the bucket now listing only R2 becomes [L1, R2].
   */
  public static void loadFromCloud() {
    if (!CloudSync.isCloudEnabled()) return;
    
    try {
      Map<String, Workspace> wsMap = new LinkedHashMap();
      String oldWsList = CloudSync.fetchBucketFile("workspaces.json");
      if (!Util.isEmpty(oldWsList)) for(Workspace ws : (List<Workspace>)readWorkspaces(oldWsList, true)) {
        if (Util.isEmpty(ws.getName())) continue;
        ws.setLocation(Enums.WSLocation.MWCLOUD);
        ws.setWsBucket(CloudSync.getBucket());
        wsMap.put(ws.getName(), ws);
      }
      UIUtil.invokeLater(() -> {
        synchronized(SYNC) {
          for(String wsName : wsMap.keySet()) {
            Workspace ws = wsMap.get(wsName);
            if (ws == null || Util.isEmpty(ws.getName())) continue;
            int removeIndex = -1;
            if (name2Workspace.containsKey(wsName)) {
              Workspace oldWs = name2Workspace.remove(wsName);
              removeIndex = workspaces.indexOf(oldWs);
              workspaces.remove(oldWs);
            }
            if (removeIndex >= 0) workspaces.add(removeIndex, ws);
            else workspaces.add(ws);
            name2Workspace.put(ws.getName(), ws);
          }
          // After the merge, any non-local entry is dropped if it is missing from the fetched list
          // or belongs to another bucket. Iterating over a copy of the keys allows removal during
          // the loop.
          for(String wsName : new ArrayList<String>(name2Workspace.keySet())) {
            Workspace ws = name2Workspace.get(wsName);
            if (ws.isLocal()) continue;
            if (!wsMap.containsKey(wsName) || !Util.compare(ws.getWsBucket(), CloudSync.getBucket())) {
              Util.log.warning("Workspace::loadFromCloud() removing remote workspace: "+wsName+" wsBucket: "+ws.getWsBucket());
              name2Workspace.remove(wsName);
              workspaces.remove(ws);
            }
          }
          notifyUpdated();
        }
      });
    }
    catch(Exception ex) {      
      Util.log.warning("Workspace::load() error loading remote workspaces "+ex.getMessage());
    }
  }

  /**
   * Prefers workspaces.json and falls back to .workspaces. Missing or empty content returns
   * without touching the registry; otherwise the registry is rebuilt, nameless entries are
   * skipped, and listeners are notified while SYNC is held.
   */
  public static void load() {
    File f = new File(getWorkspacesDir(), "workspaces.json");
    if (!f.exists()) f = new File(getWorkspacesDir(), ".workspaces");
    String json = Util.readFile(f);
    if (Util.isEmpty(json)) return;
    synchronized(SYNC) {
      workspaces.clear(); 
      name2Workspace.clear();
      try {
        List list = readWorkspaces(json, false);
        for(Object obj : list) {
          Workspace wsp = (Workspace)obj;
          if (Util.isEmpty(wsp.getName())) continue;
          workspaces.add(wsp);
          name2Workspace.put(wsp.getName(), wsp);
        }
      } catch(Exception ex) { ex.printStackTrace(); }
      notifyUpdated();
    }
  }

  /**
   * Text that is not a JSON array gives an empty list. Entries with an unreadable service are
   * skipped, and a missing name falls back to the "database" key. The resulting workspaces carry
   * only name, service, location and bucket. Local entries whose folder is missing are skipped
   * unless the list comes from the cloud.
   */
  private static List readWorkspaces(String json, boolean fromCloud) {
    List list = new ArrayList();
    try {
      if (!JSONSerializable.isJsonArray(json)) return list;
      JSONArray arr = new JSONArray(json);
      for (JSONObject obj : arr.asObjList()) {
        Enums.ServiceType svcType = null; 
        try {
          svcType = Enums.ServiceType.read(obj.str("service"));
        } catch(Exception ex) {}
        if (svcType == null) {
          Util.log.warning("Workspace::readWorkspaces() unrecognized service type: "+obj.str("service"));
          continue;
        }
        String name = obj.str("name");
        if (Util.isEmpty(name)) name = obj.str("database");
        if (Util.isEmpty(name)) {
          System.err.println("Workspace::readWorkspaces() name is empty!");
          System.err.println(obj);
        }
        Workspace ws = new Workspace(name, svcType);
        if (obj.has("location")) {
          try { ws.setLocation(Enums.WSLocation.valueOf(obj.str("location"))); }catch(Exception ex) {}
        }
        if (obj.has("wsBucket")) {
          // Assigned directly, so no wsBucket change event is fired while building the list.
          ws.wsBucket = obj.str("wsBucket");
        }
        File dir = ws.getDir();
        if (!dir.exists() && !fromCloud && ws.isLocal()) {
          Util.log.warning("Workspace::load() skipping workspace: "+ws.getName()+" since the directory does not exist");
          continue;
        }
        list.add(ws);
      }
    } catch(Exception ex) { ex.printStackTrace(); }
    return list;
  }

  /**
   * Writes each entry's name, service and location. wsBucket is filled only for MWCLOUD entries,
   * and the file is written on every call.
   */
  public static void saveAll() {
    JSONSerializable settings = new SettingsHolderFive();
    List wsList = Util.list();
    synchronized(SYNC) {
      for(Workspace ws : (List<Workspace>)workspaces.getItems()) { 
        wsList.add(settings.nvp(settings.stringNvp("name", ws.getName()), 
                   settings.nvp("service", ws.getService()),
                   settings.nvp("location", ws.getLocation()),
                   settings.nvpValue("wsBucket", ws.getLocation() == Enums.WSLocation.MWCLOUD ? ws.getWsBucket() : null)
        ));
      }
    }
    File ws = new File(getWorkspacesDir(), "workspaces.json");
    Util.writeFile(ws, settings.toJson(wsList));
  }
}
