/*
 * Keeps all gauge panels in a static in-memory cache made of a list and an id map, loaded from and
 * saved to a gauge_panels JSON file in the workspace. Each panel's values live in Settings fields
 * declared by GaugePanelDefinition. save and delete change the cache, set the shared dirty flag
 * and notify the registered DirectoryListeners; nothing reaches disk until saveAll runs, and
 * saveAll writes only when dirty is set. loadAll rebuilds the cache from the file through the JSON
 * constructor, which adds each panel to the cache itself.
 */
package app.gauge;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class GaugePanelInfo extends Settings {
	public GaugePanelInfo() {}

	@Override
	protected Definition getDefinition() { return definition; }
	// One definition instance is shared by every panel.
	private static Definition definition = new GaugePanelDefinition();

	public GaugePanelInfo(JSONObject obj) {
		fromJSON(obj);
		// Adding here replaces any cached panel with the same id and sets dirty; loadAll clears
		// dirty again once it has read the whole file.
		addToCache(this);
	}

	public String getId() { return (String)get("id"); }
	public void setId(String id) { set("id", id); }

	public String getName() { return (String)get("name"); }
	public void setName(String name) { set("name", name); }

	public List<String> getGaugeIds() { return (List<String>)get("gaugeIds"); }
	public void setGaugeIds(List gaugeIds) { set("gaugeIds", gaugeIds); }

	// Another name callers use for the gauge id list.
	public List<String> getGauges() { return getGaugeIds(); }

	public void delete() { 
		try {
			// The panel leaves the list and the map before listeners are told, so findById no
			// longer returns it during their callbacks.
			gaugePanels.remove(this);
			gaugePanelsById.remove(getId());
			dirty = true;
			notifyDeleted(this);
			
			// Deleting a panel also deletes every gauge it lists that can still be found. Any
			// exception stops the remaining steps, including destroy, and is only printed.
			List<String> gaugeIds = getGaugeIds();
			for (Iterator<String> it = gaugeIds.iterator(); it.hasNext();) {
				String id = it.next();
				ComponentStore gauge = ComponentStore.find(id);
				if (gauge != null) gauge.delete();
			}
			
			destroy();
		} catch(Exception e) { e.printStackTrace(); }		
	}

	public void save() { 
		try {
			// Membership in the list decides whether listeners get created or updated; both paths
			// set dirty, so the next saveAll writes the file.
			if (!gaugePanels.contains(this)) { 
				addToCache(this);
				dirty = true;
				notifyCreated(this);
			} else {
				dirty = true;
				notifyUpdated(this);				
			}
		} catch(Exception e) { e.printStackTrace(); }
	}

	public String toString() {
		return getName();
	}
	
	static public void addListener(DirectoryListener listener) {
		listeners.add(listener);
	}
	
	static public void removeListener(DirectoryListener listener) {
		listeners.remove(listener);
	}
	
	static private void notifyCreated(GaugePanelInfo gaugePanel) {
		for (Iterator<DirectoryListener> it = listeners.getAll().iterator(); it.hasNext();) {
			it.next().created(gaugePanel); 
		}
	}

	static private void notifyUpdated(GaugePanelInfo gaugePanel) {
		for (Iterator<DirectoryListener> it = listeners.getAll().iterator(); it.hasNext();) {
			it.next().updated(gaugePanel); 
		}
	}

	static private void notifyDeleted(GaugePanelInfo gaugePanel) {
		for (Iterator<DirectoryListener> it = listeners.getAll().iterator(); it.hasNext();) {
			it.next().deleted(gaugePanel); 
		}
	}

	/** Another name of loadAll */
	public static void load() { loadAll(); }

	public static void loadAll() {
		File gaugePanelFile = Workspace.findFile("gauge_panels");
		// With no file found, the current cache is left as it is; the cache is cleared only once a
		// file exists.
		if (gaugePanelFile == null) return;
		gaugePanels.clear();
		gaugePanelsById.clear();
		String json = Util.readFile(gaugePanelFile);
		try {
			// An empty file leaves an empty cache that is not marked dirty.
			if (Util.isEmpty(json)) {
				dirty = false;
				return;
			}
			JSONArray array = new JSONArray(json);
			// This local list shadows the static field. Two entries sharing an id both stay in the
			// list set below, while the map keeps the later one, so findById returns the second.
			List<GaugePanelInfo> gaugePanels = new ArrayList<GaugePanelInfo>();
			for (JSONObject obj : array.asObjList()) {
				gaugePanels.add(new GaugePanelInfo(obj));
			}
			GaugePanelInfo.gaugePanels.setAll(gaugePanels);
			
			for (Iterator<GaugePanelInfo> it = gaugePanels.iterator(); it.hasNext();) {
				GaugePanelInfo gaugePanel = it.next();
				gaugePanelsById.put(gaugePanel.getId(), gaugePanel);
			}

			dirty = false;
		} catch(Exception e) {
			// addToCache set dirty for the panels read so far; clearing it keeps saveAll from
			// replacing the file with them.
			dirty = false;
			// Panels parsed before the error stay in the cache.
			Util.log.warning("GaugePanelInfo::read() error reading content: " + e.getMessage() + " " + json);
			e.printStackTrace();
		}
	}

	public static void saveAll() {
		// Skipped when nothing has changed since the last load or save.
		if (!dirty) return;
		Util.compareAndWrite(new File(Workspace.findDir("gauge_panels"), "gauge_panels.json"),  new GaugePanelJsonWriter().toJson(getAllGaugePanels()));
		// Reached only if the write call returns, so dirty stays set when it throws.
		dirty = false;
	}

	public static void exportTo(File dir) {
		// Writes all panels regardless of dirty and leaves dirty untouched.
		Util.writeFile(new File(dir, "gauge_panels.json"),  new GaugePanelJsonExporter().toJson(getAllGaugePanels()));
	}

	public static GaugePanelInfo findById(String id) {
		// Gives null for an id that is not cached.
		return (GaugePanelInfo)gaugePanelsById.get(id);
	}

	// replaces any cached panel with the same id
	private static boolean addToCache(GaugePanelInfo newGauge) {
		GaugePanelInfo replace = null;
		for (GaugePanelInfo gaugePanel : (List<GaugePanelInfo>)gaugePanels.getAll()) {
			// Finding the same object returns before anything changes, so re-adding a cached panel
			// is a no-op that leaves dirty as it was.
			if (gaugePanel == newGauge) return false;
			if (Util.compare(gaugePanel.getId(), newGauge.getId())) {
				replace = gaugePanel;
			}
		}
		if (replace != null) {
			gaugePanels.remove(replace);
		}
		// A replacement is appended at the end rather than at the old panel's position; with
		// cached panels [x, y], re-adding x's id gives [y, x'].
		gaugePanels.add(newGauge);
		gaugePanelsById.put(newGauge.getId(), newGauge);
		dirty = true;
		return true;
	}

	public static List getAllGaugePanels() {
		return gaugePanels.getAll();
	}
	
	public static List getGaugePanelNames() {
		List names = new ArrayList();
		for (GaugePanelInfo gaugePanel : (List<GaugePanelInfo>)gaugePanels.getAll()) {
			// Null entries are skipped, but a panel without a name still adds a null name.
			if (gaugePanel != null) names.add(gaugePanel.getName());
		}
		return names;
	}
	
	private static FileCacheLock gaugePanels = new FileCacheLock();
	private static Map gaugePanelsById = Collections.synchronizedMap(new HashMap());
	private static FileCacheLock listeners = new FileCacheLock();
	// Shared by all panels: any save, delete or cache add marks the whole file for rewriting.
	private static boolean dirty = false;
}
