/*
 * Models one named workspace and the process-wide registry of all workspaces. An instance carries
 * the service type, the local or cloud location and bucket, service instances whose first entry is
 * primary, a free-form settings map, repository options (an external directory plus include flags
 * per file group) and analysis sources. getNVPs and fromJSON map these to workspace.json, which
 * save() writes encoded through TimeFormat and read() parses in plain, encoded or legacy form. The
 * static half keeps the ordered workspaces list, the name2Workspace index and the
 * removedWorkspaces names, mostly changed under the SYNC lock; load() and loadFromCloud() fill
 * them, and saveAll() and writeRemoteWorkspaces() write them back. findFile and findDir resolve a
 * config file for a workspace, choosing the external repository's config folder when the file's
 * group is included and database mode is off, and the other statics locate platform folders such
 * as the working, install, media and log directories.
 */
package com.melsanex.platform.databean;

import static com.melsanex.common.CommonUtil.LOG;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.RegistryUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.WSLocation;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import app.license.AppSettings;
import app.CloudStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Setters for name, location and wsBucket fire property notifications through the ObservableBean
 * notify call, while the other setters change fields silently. save() and the static registry
 * methods announce changes to DirectoryListener listeners.
 */
public class Workspace extends ObservableBean
{
  private String name;
  private ServiceType service;
  /**
   * Stored as given, but isLocal and getLocation treat every workspace as LOCAL while BuildEdition
   * reports remote support off, so saveAll then writes LOCAL.
   */
  private WSLocation location = WSLocation.LOCAL;
  private String wsBucket; // only used in the cloud.  What bucket the workspace is synced to.
  /**
   * The first entry is the primary service used by getService. read() does nothing while this list
   * is non-empty, so a workspace whose instances are already set is not re-read from disk.
   */
  private List<ServiceInfo> instances = new ArrayList<ServiceInfo>();
  /**
   * Read and written for the current workspace through the static get and set. getNVPs leaves out
   * several reserved keys and blank values when saving.
   */
  private Map<String, String> settingsMap = new HashMap<String, String>(); 
  /**
   * isUseDatabase still reports true while directory is null or missing, so clearing this flag
   * takes effect only with an existing directory.
   */
  private boolean useDatabase = true; // otherwise uses repo directory
  private File directory;
  /**
   * Each include flag gates one group of file names in isCheckRepository. When a flag is false,
   * files in its group are resolved in the workspace's own config folder even in repository mode.
   */
  private boolean includePreferences = true;
  private boolean includeWindows = true;
  private boolean includeWatchLists = true;
  private boolean includeScans = true;
  private boolean includeTemplates = true;
  private boolean includeAlerts = true;
  private boolean overrideRepository = true;
  /**
   * Rebuilt by fromJSON, which keeps only sources whose directory exists and skips ones the list
   * already contains. getNVPs writes back only those whose directory still exists and is a
   * directory.
   */
  private SafeList<AnalysisSource> analysisSources = new SafeList<>(); // Analysis Sources
  /**
   * Set by setModified. writeRemoteWorkspaces pushes a cloud workspace's entry only when this is
   * set, and clears it on every registry entry after a write.
   */
  private boolean modifiedOrNew = false;
  
  /**
   * A blank name is reported with a stack trace, but the object is still built; load() and
   * loadFromCloud skip blank names themselves. A null service defaults to IB.
   */
  public Workspace(String name, ServiceType st)
  {
    if (CommonUtil.isBlank(name))
    {
      System.err.println("Workspace() name is empty!");
      CommonUtil.logStackTrace();
    }
    this.name = name;
    if (CommonUtil.isNull(st)) st = ServiceType.IB;
    service = st;
  }

	/**
	 * Supplies display text for the three keys below, using the derived service and the
	 * edition-adjusted location; other keys go to ObservableBean.
	 */
	public String format(String key)
	{
		switch(key)
		{
			case "name": return getName();
			case "service": return getService().toString();
			case "location": return getLocation().toString();
			default: return super.format(key);
		}
	}

  public File getConfigDir() { return getConfigDir(true); }
  

  /**
   * In repository mode with an existing directory, the analysis folder lives there. Otherwise it
   * sits under getWorkspaceDir(), which is the current workspace's folder from AccountService
   * rather than this object's getDir().
   */
  public File getAnalysisDir()
  {
    if (!isUseDatabase() && directory != null && directory.exists()) 
      return new File(directory, "analysis");
    return new File(getWorkspaceDir(), "analysis");
  }


  /**
   * The external repository's config folder is chosen only when this object is the current
   * workspace (identity check), database mode is off and the caller asks for it. Otherwise a cfg
   * folder under the workspace directory wins when it exists, else config; that path is returned
   * even if it does not exist, so writers must create it.
   */
  public File getConfigDir(boolean checkRepository)
  {
    if (AccountService.getCurrentWorkspace() == this && !isUseDatabase() && checkRepository) return new File(directory, "config");
    final File dir = new File(getDir(), "cfg");
    if (dir.exists()) return dir;
    return new File(getDir(), "config");
  }


  public boolean isVersion4()
  {
    // only version 4 can have a workspace but no config directory. 
    if (!getDir().exists()) return false;
    // getConfigDir() may resolve to the repository's config folder for the current workspace, so
    // the result depends on repository mode as well as on this workspace's own folders.
    return !getConfigDir().exists();    
  }


  /**
   * Loads this workspace's details from workspace.json in the local config folder, never the
   * repository one. The text is tried as plain JSON, then after TimeFormat.decodeText, then after
   * decodeLegacyText, keeping the first form that parses as an object. A failure in fromJSONString
   * is logged with the text rather than thrown.
   */
  public void read()
  {
    if (!CommonUtil.isEmpty(instances)) return;
    final File file = new File(getConfigDir(false), "workspace.json");
    final String text = CommonUtil.readFileText(file);
    String json = text;
    if (!isJSON(json))
    {
      json = TimeFormat.decodeText(text);
      if (!isJSON(json))
        json = TimeFormat.decodeLegacyText(text);
    }
    try
    {
      fromJSONString(json);
    }
    catch(Exception ex)
    {
      LOG.severe("Workspace::read() error reading workspace: "+json);
    }
  }
  
  
  /**
   * Tests only whether the text parses as a JSON object; arrays and anything that throws give
   * false.
   */
  private boolean isJSON(String str)
  {
    try
    {
      new JSONObject(str);
      return true;
    }
    catch(Exception ex)
    {
      return false;
    }
  }
  

  /**
   * Writes the encoded form that read() decodes, creating the config folder first so the write has
   * a target, and then tells DirectoryListener listeners the workspace changed. The local config
   * folder is used even in repository mode.
   */
  public void save()
  {
    final File dir = getConfigDir(false);
    dir.mkdirs();
    CommonUtil.writeFileText(new File(dir, "workspace.json"), TimeFormat.encodeText(toJSON()));
    notifyUpdated(this);
  }


  public String getSetting(String key) { return settingsMap.get(key); }
  public void setSetting(String key, String val) { settingsMap.put(key, val); }

  
  public String getName() { return name; }
  
  
  /**
   * The previous name is kept until writeRemoteWorkspaces writes the cloud list, so the merge can
   * drop the entry stored under the old name.
   */
  private String oldName = null;
  public void setName(String name) 
  { 
    // This local shadows the field. The field is set only when the previous name was non-blank and
    // differs: renaming A to B stores A, while renaming from a blank name stores nothing.
    String oldName = this.name;
    this.name = name;
    if (!CommonUtil.isBlank(oldName) && !CommonUtil.equalValues(name, oldName))
      this.oldName = oldName; // flag so sync can detect a name change
    notify("name", oldName, name); 
  }
  
  
  /**
   * A null location counts as local, and with remote support off every workspace is local,
   * whatever was stored.
   */
  public boolean isLocal() { return location == null || location == Enums.WSLocation.LOCAL || !BuildEdition.isRemoteEnabled(); }
  public boolean isRemote() { return !isLocal(); }
  public WSLocation getLocation() { return BuildEdition.isRemoteEnabled() ? location : Enums.WSLocation.LOCAL; }
  public void setLocation(WSLocation location) { WSLocation old = this.location; this.location = location; notify("location", old, this.location); }
  public String getWsBucket() { return wsBucket; }
  public void setWsBucket(String wsBucket) { String old = this.wsBucket; this.wsBucket = wsBucket; notify("wsBucket", old, this.wsBucket); }
  
  /**
   * Prefers the type of the primary instance's primary info, so the value saved by saveAll follows
   * the instances. The stored service field is the fallback when there are no instances or no
   * primary info.
   */
  public ServiceType getService() 
  { 
    if (CommonUtil.isEmpty(instances)) return service;
    ServiceInfo si = getPrimaryService(); 
    if (si != null && si.getPrimaryInfo() != null) 
      return si.getPrimaryInfo().getType(); 
    return service;
  }
  
  
  /**
   * Produces the fields of workspace.json: name, location, wsBucket, the instances, a nested
   * repository object and a settings object. fromJSON reads these keys back, so a key renamed here
   * must be renamed there too.
   */
  @Override
  public List getNVPs()
  {
    List sets = new ArrayList<>();
    for(String key : settingsMap.keySet())
    {
      // These keys are never written to the settings object. repository in particular stays out
      // because the repository options are written as their own object below.
      if (CommonUtil.containsValue(key, new String[] {"lastOrderId", "clientOrders", "console", "repository"})) continue;
      String val = settingsMap.get(key);
      if (CommonUtil.isBlank(val)) continue;
      sets.add(stringNameValue(key, val));
    }   
    
    List repo = CommonUtil.toList(
        booleanNameValue("useDatabase", useDatabase),
        booleanNameValue("includePreferences", includePreferences),
        booleanNameValue("includeWindows", includeWindows),
        booleanNameValue("includeWatchLists", includeWatchLists),
        booleanNameValue("includeScans", includeScans),
        booleanNameValue("includeTemplates", includeTemplates),
        booleanNameValue("includeAlerts", includeAlerts),
        fileNameValue("directory", directory),
        booleanNameValue("overrideRepository", overrideRepository)
    );
    List srcs = CommonUtil.toList();
    for(AnalysisSource src : analysisSources.asList())
    {
      if (src == null) continue;
      File f = src.getDirectory();
      // Sources whose directory is missing or is not a directory are dropped from the saved list.
      if (f == null || !f.exists() || !f.isDirectory()) continue;
      srcs.add(joinJsonObjectFields(
          quotedNameValue("name", src.getName()),
          booleanNameValue("readOnly", src.isReadOnly()),
          fileNameValue("dir", f)));
    }
    repo.add(collectionNameValue("sources", srcs));
    
    return CommonUtil.toList(
    		quotedNameValue("name", name),
    		nameValuePair("location", location),
        stringNameValue("wsBucket", wsBucket),
    		collectionNameValue("instances", instances),
    		nameValuePair("repository", collectionToJson(repo)),
    		nameValuePair("settings", collectionToJson(sets)));
  }
  
  
  /**
   * Replaces this workspace's state from a parsed workspace.json object. An empty object is
   * reported and ignored, leaving every field unchanged.
   */
  @Override
	public void fromJSON(JSONObject json)
  {
    if (json.isEmpty())
    {
	    System.err.println("Workspace::fromJSON() name is empty!");
	  	System.err.println(json);
	  	CommonUtil.logStackTrace();  
    	return;
    }
    
    if (json.has("name")) name = json.str("name");
    if (json.has("location")) 
    {
      try
      {
        WSLocation loc = WSLocation.valueOf(json.str("location"));
        // A LOCAL value from the file does not override a workspace already marked MWCLOUD, so a
        // cloud entry keeps its location. An unknown location name is silently ignored.
        if (loc == WSLocation.LOCAL && location == WSLocation.MWCLOUD)
          LOG.warning("Workspace::fromJSON() ignoring location location.  Old workspace with same name as a remote one? "+name);
        else 
          setLocation(loc);
      }
      catch(Exception exc) {}
    }
    if (json.has("wsBucket")) wsBucket = json.str("wsBucket");
    // Instances are replaced even when the object has none, leaving an empty list.
    instances = new ArrayList<ServiceInfo>();

    // Detect version 6 workspaces.  Newer account and chart data have a 'v' value and version 6 does not.
    boolean ws6 = true;
    // Runs before the repository block below, so findFile uses the include flags and directory
    // held before this call, not the ones in json. If neither the account file nor the config
    // file's chart object carries a v key, including when neither file is found, ws6 stays true
    // and each ServiceInfo is built in version 6 mode.
    try
    {
      File file = findFile(this, "account");
      if (file != null && file.exists())
      {
        String text = CommonUtil.readFileText(file);
        JSONObject jso = new JSONObject(text);
        if (jso.has("v")) ws6 = false;
      }
      
      if (ws6) // not found yet, need to look at the chart data in the config file.
      {
        file = findFile(this, "config");
        if (file != null && file.exists())
        {
          String text = CommonUtil.readFileText(file);
          JSONObject jso = new JSONObject(text);
          JSONObject chart = jso.obj("chart");
          if (chart != null && chart.has("v"))
            ws6 = false; // it's newer, not old
        }
      }
    }
    catch(Exception exc) { exc.printStackTrace(); }
    if (ws6) LOG.info("Workspace::fromJSON() migrating version 6 workspace.");
    
    
    for(JSONObject jso : json.getObjList("instances")) 
      instances.add(new ServiceInfo(jso, ws6));
    
    // This fallback reads a repository string through the static get, which looks at the current
    // workspace's settings map, not this object's.
    JSONObject repo = json.obj("repository");
    if (repo == null) // see if it was saved as a string
    {
      String str = get("repository");
      if (!CommonUtil.isBlank(str) && isJSON(str))
      {
        try { repo = new JSONObject(str); }
        catch(Exception exc) { exc.printStackTrace(); }        
      }
    }
    
    if (repo != null)
    {
      includePreferences = repo.is("includePreferences");
      includeWindows = repo.is("includeWindows");
      includeWatchLists = repo.is("includeWatchLists");
      includeScans = repo.is("includeScans");
      includeTemplates = repo.is("includeTemplates");
      includeAlerts = repo.is("includeAlerts");
      overrideRepository = repo.is("overrideRepository");
      // Database mode and no directory are the defaults. The stored useDatabase flag is honoured
      // only when the stored directory still exists: useDatabase false with a deleted directory
      // leaves useDatabase true and directory null.
      useDatabase = true;
      directory = null;
      if (repo.has("directory"))
      {
        File file = repo.getFile("directory");
        if (file != null && file.exists())
        {
          useDatabase = repo.is("useDatabase");
          directory = file;
        }
        else LOG.warning("RepositorySettings::fromJSON() directory not found: "+repo.str("directory"));
      }
      
      // Sources are rebuilt from scratch. Missing directories are logged and dropped, and
      // duplicates, as judged by AnalysisSource equality, are added once.
      analysisSources.clear();
      for(JSONObject sourceJson : repo.getObjList("sources"))
      {
        File file = sourceJson.getFile("dir");
        if (file != null && file.exists())
        {
          AnalysisSource src = new AnalysisSource(sourceJson.str("name"), file, sourceJson.is("readOnly"));
          if (!analysisSources.contains(src)) analysisSources.add(src);
        }
        else LOG.warning("RepositorySettings::fromJSON() source directory not found: "+sourceJson.str("dir"));
      }
    }
    
    // The map is cleared before checking for settings, so a file without a settings object leaves
    // it empty.
    settingsMap.clear();
    if (!json.has("settings")) return;
    JSONObject sets = json.obj("settings");
    for(String key : sets.keySet())
      settingsMap.put(key, sets.str(key));
    settingsMap.remove("repository"); // just to make sure json formatted repo is not stored in the settings map.
  }
  
  
  /**
   * Returns the first instance, or null when there are none.
   */
  public ServiceInfo getPrimaryService()
  {
    if (CommonUtil.isEmpty(instances)) return null;
    return instances.get(0);
  }

  
  /**
   * Lists each distinct type from the instances' primary info in first-seen order, skipping
   * instances without primary info. For example, types IB, X, IB give [IB, X].
   */
  public List getServiceTypes()
  {
    List list = new ArrayList<>();
    for(ServiceInfo si : instances)
    {
      if (si.getPrimaryInfo() == null) continue;
      if (!list.contains(si.getPrimaryInfo().getType()))
        list.add(si.getPrimaryInfo().getType());
    }
    return list;
  }
  
  public List getInstances()  { return instances; }
  /**
   * Copies the given list, then recomputes the service fallback from the new primary instance so
   * it still holds if the instances are later cleared.
   */
  public void setInstances(List vals) 
  { 
    instances = new ArrayList<>(vals);
    service = getService(); // just in case the instance info changes
  }

  /**
   * Repository mode needs both the flag cleared and an existing directory; any other combination
   * reports database mode.
   */
  public boolean isUseDatabase() { return useDatabase || directory == null || !directory.exists(); }
  public void setUseDatabase(boolean useDatabase) { this.useDatabase = useDatabase; } 
  public File getRepoDir() { return directory; }
  public void setRepoDir(File directory) { this.directory = directory; }
  
  /**
   * True when at least one analysis source is writable.
   */
  public boolean supportsExternalSave()
  {
    for(AnalysisSource src : analysisSources.asList())
      if (!src.isReadOnly()) return true;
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
  public List getAnalysisSources() { return analysisSources.asList(); }
  public void setAnalysisSources(List vals) { analysisSources.setAll(vals); }
  public void setModified() { modifiedOrNew = true; }
  
  
  /**
   * Maps a file name to the include flag of its group. The name is cut at the first dot and
   * lower-cased, so Alerts.json and alerts both map to includeAlerts, and order_presets.v2.json
   * maps to order_presets. Names not listed return false and are resolved in the workspace's own
   * config folder.
   */
  private boolean isCheckRepository(String fileName)
  {
    String name = fileName;
    if (name.indexOf('.') >= 0) name = name.substring(0, name.indexOf('.'));
    switch(name.toLowerCase())
    {
      case "config":
      case "journal":
      case "account":
      case "defaults":
      case "commissions":
      case "components":
      case "keymap":
      case "order_presets":
      case "orders":
      case "trading_hours":
      case "ofa":
      case "hurst":
      case "trade_history":
      case "instruments":
      case "currencies":
      case "exchanges":
      case "custom_columns":
      case "custom_orders":
      case "gauges":
      case "gauge_panels":
      case "flags":
        return isIncludePreferences();
      case "windows":
      case "desktops":
        return isIncludeWindows();
      case "alerts":
      case "alert_history":
        return isIncludeAlerts();
      case "strategy_analysis":
      case "scans":
        return isIncludeScans();
      case "watchlists":
        return isIncludeWatchLists();
      case "templates":
      case "generic_templates":
      case "cmp_templates":
      case "dom_templates":
      case "pack_templates":
      case "page_export_templates":
      case "exit_strategies":
      case "note_styles":
        return isIncludeTemplates();
    }
    return false;
  }
  

  public String toString() { return getName(); }
  
  /**
   * Derived from the current name, so the folder must be renamed before the name changes, as
   * updateWorkspaceName does.
   */
  public File getDir()
  {
    return new File(getWorkspacesDir(), getName());
  }
  
  /*---------------------------------------------------------------------------------*/
  /*-- Static Methods 
  /*---------------------------------------------------------------------------------*/
      
  private static File workspacesDir;
  /**
   * Ordered registry of known workspaces. create() inserts at the front, and loadFromCloud keeps
   * an existing entry's position when it replaces it.
   */
  private static SafeList<Workspace> workspaces = new SafeList<>();
  /**
   * Names deleted since the last write of the cloud list. writeRemoteWorkspaces removes them from
   * that list and then clears this; create and updateWorkspaceName take a name back out.
   */
  private static List<String> removedWorkspaces = new ArrayList<>();
  /**
   * Name index kept alongside workspaces; the registry methods update both together under SYNC.
   */
  private static Map<String, Workspace> name2Workspace = new HashMap<>();
  private static File workingDir;
  /**
   * Monitor for the registry collections and for building the saved lists.
   */
  private static String SYNC = new String(CommonUtil.getSyncKey());
  /**
   * DirectoryListener callbacks receive created, updated and deleted events from the registry
   * methods and from save().
   */
  private static SafeList<DirectoryListener> listeners = new SafeList<>();
  
  public static void addListener(DirectoryListener listener) { listeners.add(listener); }
  public static void removeListener(DirectoryListener listener) { listeners.remove(listener); }
  
  private static void notifyCreated(Workspace info)
  {
    for(DirectoryListener listener : listeners.asList())
      listener.created(info);
  }
  
  private static void notifyUpdated(Workspace info)
  {
    for(DirectoryListener listener : listeners.asList())
      listener.updated(info);
  }
  
  private static void notifyDeleted(Workspace info)
  {
    for(DirectoryListener listener : listeners.asList())
      listener.deleted(info);
  }
  
  private static void notifyUpdated()
  {
    for(DirectoryListener listener : listeners.asList())
      listener.updated();
  }
  
  
  // Used by anything that needs to find a file in the current workspace
  public static File findDir(String fileName)
  {
    Workspace ws = AccountService.getCurrentWorkspace();
    if (ws == null) return null;
    // Returns null when no workspace is current. Otherwise the file's group decides between the
    // repository and the local config folder.
    return ws.getConfigDir(ws.isCheckRepository(fileName));
  }

  // Used by anything that needs to find a file in the current workspace
  public static File findFile(String fileName)
  {
    return findFile(AccountService.getCurrentWorkspace(), fileName);
  }

  // Used by anything that needs to find a file in the given workspace
  public static File findFile(Workspace workspace, String fileName)
  {
    if (workspace == null) return null;
    boolean checkRepository = workspace.isCheckRepository(fileName);

    if (fileName.indexOf('.') < 0) // no extension, look for json and then csv
    {
      // The repository is consulted only for included groups, while database mode is off and its
      // directory exists.
      if (checkRepository && !workspace.isUseDatabase() && workspace.directory != null && workspace.directory.exists())
      {
        File file = new File(new File(workspace.directory, "config"), fileName+".json");
        if (file.exists())
          return file;
        file = new File(new File(workspace.directory, "config"), fileName+".xml");
        if (file.exists())
          return file;
        file = new File(new File(workspace.directory, "config"), fileName+".csv");
        if (file.exists())
          return file;
      }
      File file = new File(workspace.getConfigDir(false), fileName+".json");
      if (file.exists())
        return file;
      file = new File(workspace.getConfigDir(false), fileName+".csv");
      if (file.exists()) 
        return file;
      return null;
    }
    else // has an extension, use the name as given
    {
      // A name with an extension is looked up as given, with the repository folder first under the
      // same conditions.
      if (checkRepository && !workspace.isUseDatabase() && workspace.directory != null && workspace.directory.exists())
      {
        File file = new File(new File(workspace.directory, "config"), fileName);
        if (file.exists()) return file;
      }
      File file = new File(workspace.getConfigDir(false), fileName);
      if (file.exists())
        return file;
      return null;
    }
  }

  // These two methods are for saving/retrieving workspace specific values 
  public static String get(String key)
  { 
    final Workspace ws = AccountService.getCurrentWorkspace();
    if (ws == null) return null;
    return ws.getSetting(key);
  }

  
  /**
   * Changes only the in-memory map of the current workspace and does nothing when none is current.
   * The value reaches disk on that workspace's next save().
   */
  public static void set(String key, String value)
  { 
    final Workspace ws = AccountService.getCurrentWorkspace();
    if (ws == null) return;
    ws.setSetting(key, value);
  }

  /**
   * Folder of the current workspace, or null when AccountService has none.
   */
  public static File getWorkspaceDir() 
  {
  	final Workspace ws = AccountService.getCurrentWorkspace();
    if (ws == null) return null;
    return ws.getDir();
  }

  /**
   * Created lazily under the working directory on first call and then cached. mkdir makes one
   * level, relying on getWorkingDir having created its own folder.
   */
  public static File getWorkspacesDir()
  {
    if (workspacesDir == null)
    {
      workspacesDir = new File(getWorkingDir(), "workspaces");      
      if (!workspacesDir.exists()) 
        workspacesDir.mkdir();
    }
    return workspacesDir;
  }
  
  /**
   * Linux and macOS return a fixed sounds folder, or null when it is absent. Other systems use
   * SystemRoot, then windir, then a default Windows path, and return its Media subfolder; when
   * either folder is missing the method logs and returns null.
   */
  public static File getMediaDir()
  {
    if (CommonUtil.isLinux())
    {
      File f = new File(getInstallDir(), "sounds");
      if (f.exists()) return f;
      return null;
    }
    else if (CommonUtil.isMac())
    {
      File f = new File("/System/Library/Sounds");
      if (f.exists()) return f;
      return null;
    }    


    String sysRoot = System.getenv("SystemRoot");
    if (CommonUtil.isBlank(sysRoot)) sysRoot = System.getenv("windir");
    if (CommonUtil.isBlank(sysRoot)) sysRoot = "c:/Windows";
    File winDir = new File(sysRoot);
    if (!winDir.exists())
    {
      LOG.severe("Config::getMediaDir()::unable to locate system root!");
      return null;
    }
    File dir = new File(winDir, "Media");
    if (!dir.exists())
    {
      LOG.severe("Config::getMediaDir()::unable to locate media directory!");
      return null;
    }
    return dir;
  }

  /**
   * Created on demand on each call, not cached.
   */
  public static File getLogDir()
  {
    final File dir = new File(getWorkingDir(), "output");
    if (!dir.exists())
      dir.mkdir();
    return dir;
  } 
  
  /**
   * Resolved once and cached. A dev.txt file in the current directory selects the parent
   * directory. macOS uses a product folder in Library under the user home, and Linux a hidden
   * folder named after the lower-cased product name under the home, created if needed. Other
   * systems reuse that hidden folder if it already exists, else use a product folder under
   * APPDATA, and create the hidden home folder only when APPDATA is unusable.
   */
  public static File getWorkingDir()
  {
    if (workingDir == null)
    {
      if (new File("./dev.txt").exists())
      {
        workingDir = new File("..");
        return workingDir;
      }
      if (CommonUtil.isMac())
      {
        String dir = System.getProperty("user.home")+"/Library/"+AppSettings.getProductName();
        File file = new File(dir);
        if (!file.exists())
          file.mkdirs();
        workingDir = file;
        return workingDir;
      }

      if (CommonUtil.isLinux())
      {
        String dir = "."+AppSettings.getProductName().toLowerCase();
        File file = new File(CommonUtil.getUserHome(), dir);
        if (!file.exists())
          file.mkdir();
        workingDir = file;
        return workingDir;
      }
      String dir = "."+AppSettings.getProductName().toLowerCase();
      File file = new File(CommonUtil.getUserHome(), dir);
      if (file.exists())
      {
        workingDir = file;
        return workingDir;
      }
      
      String appData = System.getenv("APPDATA");
      if (!CommonUtil.isBlank(appData))
      {
        File appDataDir = new File(appData);
        if (appDataDir.exists())
        {
          File productDir = new File(appDataDir, AppSettings.getProductName());
          if (!productDir.exists()) productDir.mkdir();
          workingDir = productDir;
          return workingDir;
        }
      }
      
      file.mkdir();
      workingDir = file;
    }
    return workingDir;
  }
  
  
  /**
   * Not cached, so it is recomputed on each call. dev.txt selects the current directory, and macOS
   * uses the Contents folder of the appDir property or else the parent directory. Linux uses the
   * appDir property when that folder exists; otherwise it falls through to the registry lookup
   * below.
   */
  public static File getInstallDir()
  {
    if (new File("./dev.txt").exists()) return new File(".");
    
    if (CommonUtil.isMac())
    {
      String appDir = System.getProperty("appDir");
      if (!CommonUtil.isBlank(appDir))
      {
        File file = new File(appDir+"/Contents");
        if (file.exists())
          return file;
        else LOG.severe("App Directory not found! "+appDir);
      }
      return new File("..");
    }

    if (CommonUtil.isLinux())
    {
      File file = new File(System.getProperty("appDir"));
      if (file.exists())
        return file;
      LOG.severe("App Directory not found!: "+System.getProperty("appDir"));
    }
    
    final String productName = AppSettings.getProductName();
    // -2147483646 is HKEY_LOCAL_MACHINE
    String installDir = RegistryUtil.readRegistry(-2147483646, "SOFTWARE\\MelsaNex Software\\"+productName, "InstallLocation");
    // For the branded edition, the second key's value replaces the first, even when it is blank.
    if (AppSettings.isEdgeBrand()) installDir = RegistryUtil.readRegistry(-2147483646, "SOFTWARE\\Edge Clear\\"+productName, "InstallLocation");
    // When the registry gives nothing, fixed program folders on the c and d drives are probed in
    // order, then product folders at the drive roots, and finally the current directory.
    if (CommonUtil.isBlank(installDir))
    {
      File file = new File("c:/Program Files/"+productName);
      if (file.exists())
        return file;
      file = new File("c:/Program Files (x86)/"+productName);
      if (file.exists())
        return file;
      file = new File("d:/Program Files/"+productName);
      if (file.exists())
        return file;
      file = new File("d:/Program Files (x86)/"+productName);
      if (file.exists())
        return file;
      file = new File("c:/"+productName);
      if (file.exists())
        return file;
      file = new File("d:/"+productName);
      if (file.exists())
        return file;
      return new File(".");
    }
    return new File(installDir);
  }

  
  /**
   * The download folder is not created here.
   */
  public static File getDownloadDir()
  {
    return getWorkingDir() == null ? null : new File(getWorkingDir(), "download");
  }


  public static File getLibDir()
  {
    return new File(getInstallDir(), "lib");
  }


  public static List getWorkspaces()
  {
    return workspaces.asList();
  }
  

  /**
   * Skips the save and the notification when the list already has the same elements. Otherwise it
   * replaces the registry, writes workspaces.json and sends an updated event.
   */
  public static void setWorkspaces(List list)
  {
    if (CommonUtil.sameElements(list, getWorkspaces())) return;
    workspaces.setAll(list);
    saveAll();
    notifyUpdated();
  }

  
  /**
   * Filters the registry to workspaces whose derived service AccountService supports, logging each
   * one it skips.
   */
  public static List getSupportedWorkspaces()
  {
    List services = AccountService.getSupportedServiceTypes();
    List list = new ArrayList();
    synchronized(SYNC)
    {
      for(Workspace ws : workspaces.asList())
      {
        if (!services.contains(ws.getService()))
        {
          LOG.warning("Config::getSupportedWorkspaces() skipping unsupported service: "+ws.getService()+" edition: "+AppSettings.getEdition());
          continue;
        }
        list.add(ws);
      }
    }
    return list;
  }
  

  /**
   * A linear search of the list, not the name index; returns the first match or null.
   */
  public static Workspace getWorkspace(String name)
  {
    for(Workspace ws : (List<Workspace>) getWorkspaces())
      if (CommonUtil.areEqual(name, ws.getName()))
        return ws;
    return null;
  }



  /**
   * Creates the workspace folder, saves its workspace.json, starts one instance per service type,
   * registers the workspace and writes workspaces.json; for a cloud workspace it then updates the
   * cloud list and syncs. An existing folder of the same name aborts with an MWException before
   * anything is written. The pane's total grows by 40, of which this method advances 10 and 5.
   */
  public static void create(Workspace workspace, ProgressPopupPane pane) throws MWException
  {
    File dir = new File(getWorkspacesDir(), workspace.getName());
    if (dir.exists()) throw new MWException(ErrorCodes.E_CREATE_WORKSPACE, Messages.get("MSG_WORKSPACE_EXISTS", workspace.getName()));
    pane.addTotal(40);
    pane.setMessageAndAdvance(Messages.get("MSG_REGISTER_WORKSPACE"), 10);
    dir.mkdirs();
    workspace.save();
    
    // Picks the first instance of each service type, in the order getServiceTypes gives. For
    // example, instances IB#1, X#1, IB#2 start IB#1 and X#1.
    List instances = new ArrayList();
    for(ServiceType type : (List<ServiceType>) workspace.getServiceTypes())
    {
      for(ServiceInfo inst : (List<ServiceInfo>) workspace.getInstances()) 
      {
        if (inst.getType() == type) 
        {
          instances.add(inst);
          break;
        }
      }
    }
    if (!CommonUtil.isEmpty(instances))
      AccountService.startInstances(workspace, instances, pane);

    // The registry is updated on the UI thread before saveAll below writes the list.
    UIUtil.invokeAndWait(() -> 
    {
      synchronized(SYNC)
      {
        // A same-named entry is replaced, the new one goes to the front, and its name is no longer
        // treated as deleted for the cloud list.
        if (name2Workspace.containsKey(workspace.getName()))
        {
          workspaces.remove(name2Workspace.get(workspace.getName()));
          name2Workspace.remove(workspace.getName());
        }
        name2Workspace.put(workspace.getName(), workspace);
        workspaces.insert(0, workspace);
        removedWorkspaces.remove(workspace.getName());
      }
      notifyCreated(workspace);
    });
    
    saveAll();
    // Marks the workspace so writeRemoteWorkspaces includes this entry in the cloud list.
    workspace.setModified(); // make save sync the workspace
    if (workspace.isRemote())
    {
      CloudStore.prepareSync();
      pane.setTitle(Messages.get("TITLE_SYNCHRONIZING"));
      pane.setMessageAndAdvance(Messages.get("MSG_SYNCHRONIZING_WORKSPACE"), 0);
      writeRemoteWorkspaces();
      CloudStore.syncWorkspace(workspace);      
    }
    pane.advanceBy(5);
  }
  

  /**
   * Merges the cloud workspaces.json with the local registry and writes it back when the result
   * differs. Each remote entry is tagged MWCLOUD with the current bucket. A registry entry not
   * located in the cloud removes the same-named remote entry; cloud entries in another bucket are
   * left alone; modified cloud entries replace theirs and drop any entry under their previous
   * name. Names in removedWorkspaces are dropped last. For example, remote A and B, with local A
   * renamed to C and marked modified, gives B and C.
   */
  public static void writeRemoteWorkspaces() throws MWException
  {
    if (!CloudStore.isAvailable()) return;
    String text = CloudStore.readText("workspaces.json");
    Map<String, Workspace> remote = new LinkedHashMap<>(); // name to workspace
    if (!CommonUtil.isBlank(text))
    {
      List<Workspace> list = readWorkspaces(text, true);
      for(Workspace ws : list) 
      {
        ws.setLocation(WSLocation.MWCLOUD);
        ws.setWsBucket(CloudStore.getBucket());
        remote.put(ws.getName(), ws);
      }
    }
    for(Workspace ws : workspaces.asList()) // move any locals out of remote and anything remote that was modified into the map
    {
      if (ws.getLocation() != Enums.WSLocation.MWCLOUD)
      {
        remote.remove(ws.getName());
        continue;
      }
      if (!CommonUtil.equalValues(ws.getWsBucket(), CloudStore.getBucket())) continue; // just a different bucket
      if (ws.modifiedOrNew) 
      {
        remote.put(ws.getName(), ws);
        if (!CommonUtil.isBlank(ws.oldName) && !CommonUtil.equalValues(ws.oldName, ws.getName()))
          remote.remove(ws.oldName);
      }
    }
    for(String name : removedWorkspaces)
      remote.remove(name);

    RemoteWorkspaceJsonSerializer writer = new RemoteWorkspaceJsonSerializer();
    List collector = CommonUtil.toList();
    synchronized(SYNC)
    {
      for(Workspace ws : remote.values())
        collector.add(writer.record(
          writer.quoted("name", ws.getName()),
          writer.value("service", ws.getService())
        ));
    }
    String newText = writer.array(collector);
    // When the merged text equals what was read, nothing is written, and the modified flags, old
    // names and removed names are kept for the next call.
    if (CommonUtil.equalValues(newText, text)) return;
    CloudStore.writeText("workspaces.json", newText);
    removedWorkspaces.clear();
    for(Workspace ws : workspaces.asList())
    {
      ws.modifiedOrNew = false;
      ws.oldName = null;
    }
  }
  
  
  /**
   * Counts registry entries located in the cloud under the current bucket.
   */
  public static int getRemoteWorkspaceCount()
  {
    int cnt = 0;
    for(Workspace ws : workspaces.asList())
    {
      if (ws.getLocation() != Enums.WSLocation.MWCLOUD) continue;
      if (CommonUtil.equalValues(ws.getWsBucket(), CloudStore.getBucket()))
        cnt++;
    }
    return cnt;
  }
  

  /**
   * Drops the workspace from the registry if its name is indexed, and records the name so the next
   * writeRemoteWorkspaces removes it from the cloud list. It neither deletes the folder nor calls
   * saveAll; exceptions are printed and swallowed.
   */
  public static void removeWorkspace(Workspace ws)
  {
    try
    {
      synchronized(SYNC)
      {
        if (name2Workspace.containsKey(ws.getName()))
        {
          name2Workspace.remove(ws.getName());
          workspaces.remove(ws);
        }

        if (!removedWorkspaces.contains(ws.getName()))
          removedWorkspaces.add(ws.getName());
      }

      notifyDeleted(ws);
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
  }

  
  /**
   * A blank name is reported and ignored, and an unchanged name does nothing. The folder is
   * renamed first; if that fails, an MWException is thrown before the registry or the name
   * changes. Then the index is rekeyed, setName records the old name for the cloud merge, save()
   * writes into the renamed folder, and workspaces.json is rewritten.
   */
  public static void updateWorkspaceName(Workspace workspace, String name) throws MWException
  {
    if (CommonUtil.isBlank(name))
    {
      System.err.println("Workspace::updateWorkspaceName() name is empty! ");
      CommonUtil.logStackTrace();
      return;
    }
    if (CommonUtil.equalValues(name, workspace.getName())) return;
    if (!workspace.getDir().renameTo(new File(getWorkspacesDir(), name))) 
      throw new MWException(ErrorCodes.E_RENAME_WORKSPACE_DIR, name);

    synchronized(SYNC)
    {
      if (name2Workspace.containsKey(workspace.getName()))
        name2Workspace.remove(workspace.getName());
      workspace.setName(name);    
      name2Workspace.put(workspace.getName(), workspace);
      workspace.save();
      removedWorkspaces.remove(workspace.getName());
    }

    saveAll();
  }
  
  
  /**
   * Reads the cloud list on the calling thread and then applies it on the event thread. Entries
   * with blank names are skipped.
   */
  public static void loadFromCloud()
  {
    if (!CloudStore.isAvailable()) return;
    try
    {
      Map<String, Workspace> remote = new LinkedHashMap<>(); // name to workspace
      String text = CloudStore.readText("workspaces.json");
      if (!CommonUtil.isBlank(text))
      {
        List<Workspace> list = readWorkspaces(text, true); 
        for(Workspace ws : list) 
        {
          if (CommonUtil.isBlank(ws.getName())) continue;
          ws.setLocation(WSLocation.MWCLOUD);
          ws.setWsBucket(CloudStore.getBucket());
          remote.put(ws.getName(), ws);
        }
      }

      UIUtil.runOnEventThread(() -> 
      {
        synchronized(SYNC)
        {
          for(String name : remote.keySet()) // add any new ones and update cloud ones:
          {
            Workspace ws = remote.get(name);
            if (ws == null || CommonUtil.isBlank(ws.getName())) continue;
            int idx = -1;
            if (name2Workspace.containsKey(name))
            {
              Workspace old = name2Workspace.remove(name);
              idx = workspaces.indexOf(old);
              workspaces.remove(old);            
            }
            // A replacement keeps the old entry's position in the list; new names are appended.
            if (idx >= 0) 
              workspaces.insert(idx, ws);
            else 
              workspaces.add(ws);
            name2Workspace.put(ws.getName(), ws);
          }
          
          // Then any non-local entry whose name is missing from the cloud list, or whose bucket
          // differs from the current one, is removed. Names just replaced above carry the current
          // bucket, so they stay.
          for(String name : new ArrayList<>(name2Workspace.keySet())) // remove any that are gone
          {
            Workspace ws = name2Workspace.get(name);
            if (ws.isLocal()) continue; // not remote
            if (remote.containsKey(name) && CommonUtil.equalValues(ws.getWsBucket(), CloudStore.getBucket())) // remote and remote list contains same bucket and it is still in list, keep
              continue;
            LOG.warning("Workspace::loadFromCloud() removing remote workspace: "+name+" wsBucket: "+ws.getWsBucket());
            name2Workspace.remove(name);
            workspaces.remove(ws);                
          }
          
          notifyUpdated();
        }
      });      
    }
    catch(Exception exc)
    {
      LOG.warning("Workspace::load() error loading remote workspaces "+exc.getMessage());      
    }
  }
  
  
  /**
   * Reads workspaces.json, or .workspaces when that file is absent, and rebuilds the registry from
   * it. Blank text returns early and keeps the current registry. Otherwise the list and index are
   * cleared first, so a failure inside readWorkspaces leaves only the entries collected before it.
   */
  public static void load()
  {
    File file = new File(getWorkspacesDir(), "workspaces.json");
    if (!file.exists()) file = new File(getWorkspacesDir(), ".workspaces");
    
    String text = CommonUtil.readFileText(file);
    if (CommonUtil.isBlank(text)) return;

    synchronized(SYNC)
    {
      workspaces.clear();
      name2Workspace.clear();
      try
      {     
        List<Workspace> list = readWorkspaces(text, false);
        for(Workspace ws : list)
        {
          if (CommonUtil.isBlank(ws.getName())) continue;
          workspaces.add(ws);
          name2Workspace.put(ws.getName(), ws);
        }
      }
      catch(Exception exc) { exc.printStackTrace(); }
      notifyUpdated();
    }
  }
  
  
  /**
   * Turns a workspaces.json array into Workspace objects holding only name, service, location and
   * bucket. Entries with an unreadable service are skipped. The name falls back to the database
   * key, and a blank name is reported but still returned for the caller to skip. With
   * allowMissingDir false, local entries whose folder is gone are dropped, as load() needs, while
   * the cloud readers pass true. An exception stops the scan and returns what was collected so
   * far.
   */
  private static List readWorkspaces(String text, boolean allowMissingDir)
  {
    List<Workspace> list = new ArrayList<>();
    try
    {
      if (!JsonSerializable.isJsonText(text)) return list;
      for(JSONObject wsJson : new JSONArray(text).asObjList())
      {
        ServiceType service = null;
        try { service = ServiceType.read(wsJson.str("service")); }
        catch(Exception exc) {}
          
        if (service == null) 
        {
          LOG.warning("Workspace::readWorkspaces() unrecognized service type: "+wsJson.str("service"));
          continue;
        }

        String name = wsJson.str("name");
        if (CommonUtil.isBlank(name)) name = wsJson.str("database");
        if (CommonUtil.isBlank(name))
        {
          System.err.println("Workspace::readWorkspaces() name is empty!");
          System.err.println(wsJson);
        }
        Workspace ws = new Workspace(name, service);
        if (wsJson.has("location")) 
        {
          try { ws.setLocation(WSLocation.valueOf(wsJson.str("location"))); }
          catch(Exception exc) {}
        }        
        // Set directly, without a property notification.
        if (wsJson.has("wsBucket")) ws.wsBucket = wsJson.str("wsBucket");
        
        if (!ws.getDir().exists() && !allowMissingDir && ws.isLocal()) 
        {
          LOG.warning("Workspace::load() skipping workspace: "+ws.getName()+" since the directory does not exist"); // ws directory is gone
          continue;
        }
        list.add(ws);
      }
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
    return list;
  }
  
  /**
   * Writes, for each registry entry in list order, its name, derived service and edition-adjusted
   * location, plus the bucket for cloud entries only. The file is always workspaces.json; the
   * .workspaces fallback in load() is not written here.
   */
  public static void saveAll() 
  { 
    JsonSerializable writer = new WorkspaceJsonSerializer();
    List collector = CommonUtil.toList();
    synchronized(SYNC)
    {
      for(Workspace ws : workspaces.asList())
        collector.add(writer.joinJsonObjectFields(
          writer.quotedNameValue("name", ws.getName()),
          writer.nameValuePair("service", ws.getService()),
          writer.nameValuePair("location", ws.getLocation()),
          writer.stringNameValue("wsBucket", ws.getLocation() == Enums.WSLocation.MWCLOUD ? ws.getWsBucket() : null)
        ));
    }
    CommonUtil.saveFileText(new File(getWorkspacesDir(), "workspaces.json"), writer.collectionToJsonArray(collector));
  }
  
}
