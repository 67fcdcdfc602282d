package com.melsanex.platform.databean;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;
import settings.FontSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;

/** Represents a list of instruments and/or instrument groups */
public class WatchList implements Identifiable, Copyable, Comparable {
	private String id, name;
	private List entries;

	FileCacheLock listeners = new FileCacheLock();
	private Runnable notifyTask = () -> {
		for(UpdateListener l : (List<UpdateListener>)listeners.getListeners()) {
			try { l.updated(); } catch(Exception ex) { ex.printStackTrace(); }
		}
	};

	/** Constructs a new watch list that uses an ID generated from a GUID */
	public WatchList(final String name) {
		this(Util.newGUID(), name, new ArrayList());
	}

	private WatchList(final String id, final String name, final List entries) {
		this.name = name;
		this.id = id;
		this.entries = entries;
	}

	@Override public void destroy() {
		listeners.clear();
		for(var e : (List<WLEntry>)entries) e.destroy();
	}

	public int getSymbolCount() {
		int n = 0;
		for(var e : (List<WLEntry>)entries) if(e instanceof WLTicker) ++n;
		return n;
	}

	public String getId()               { return id; }
	public String getName()             { return name; }
	public void setName(final String n) { this.name = n; }
	public List getEntries()           { return entries; }
	public void setEntries(final List v) { entries = v; }

	public void removeTickers(final List instruments) {
		boolean ch = false;
		for(LiveTicker ins : (List<LiveTicker>)instruments) {
			// Iterates over a copy because matching entries are removed from the list during the
			// loop.
			for(WLEntry e : new ArrayList<WLEntry>(entries)) {  // NOTE: Make a copy here to allow remove
				if(Util.compare(e.getKey(), ins.getKey())) {
					entries.remove(e);
					ch=true;
				}
			}
		}
		if(ch) notifyUpdated();
	}

	public void replace(final LiveTicker old, final LiveTicker ins) {
		boolean ch = false;
		for(WLEntry e : (List<WLEntry>)entries) {
			if(Util.compare(e.getKey(), old.getKey())) {
				((WLTicker)e).setKey(ins.getKey());
				ch = true;
			}
		}
		if(ch) notifyUpdated();
	}

	public List<Ticker> getTickers() { // NOTE: we assume that it's ok if the instrument does not resolve
		var instruments = new ArrayList();
		for(WLEntry e : (List<WLEntry>)entries) {
			if(e.getTicker() == null) continue;
			instruments.add(e.getTicker());
		}
		return instruments;
	}

	/** Checks to see if the watch list contains the specific instrument key */
	public boolean containsKey(final String key) {
		for(WLEntry e : (List<WLEntry>)entries) {
			if(Util.compare(e.getKey(), key)) return true;
		}
		return false;
	}

	public WLSection getSection(final String name) {
		for(WLEntry e : (List<WLEntry>)entries) {
			if(e.isSection() && Util.compare(((WLSection)e).getName(), name)) return (WLSection)e;
		}
		return null;
	}

	public List getSections() {
		var l = new ArrayList();
		for(WLEntry e : (List<WLEntry>)entries) if(e instanceof WLSection) l.add((WLSection)e);
		return l;
	}

	/** Returns the tickers in the specified section */
	public List getSectionTickers(final WLSection section) {
		// A section's tickers are the WLTicker entries right after it, up to the next non-ticker
		// entry.
		final int index = entries.indexOf(section);
		var l = new ArrayList();
		if(index < 0) return l;
		for(int i = index+1; i < entries.size(); i++) {
			var e = (WLEntry)entries.get(i);
			if(!(e instanceof WLTicker)) break;
			l.add((WLTicker)e);
		}
		return l;
	}

	/** Moves the specified section UP in the table. Each section is moved one entry 
	 * UP in the watch list with all entries associated to that section also moved 
	 * along with it. */
	public void moveUp(final WLSection section) {
		if(section == null) return;
		final int index = entries.indexOf(section);
		// A section already at index 0 has no earlier section to move above.
		if(index <= 0) return;

		// Find the index of the previous section
		int k = -1;
		for(int i = index-1; i >= 0; i--) {
			if(((WLEntry)entries.get(i)).isSection()) {
				k = i;
				break;
			}
		}            
		// If no section comes before this one, the entries above it belong to no section, and the
		// list is left unchanged.
		if(k < 0) return;

		final List tmp = new ArrayList();
		// Peel off all the entries at this index and add the peeled items to the new list
		tmp.add(entries.remove(index));
		// Collects the section and its tickers, stopping at the next section or at the end of the
		// list. After each removal the following entry shifts into index.
		while(index < entries.size() && !((WLEntry)entries.get(index)).isSection()) {
			tmp.add(entries.remove(index));
		}
		// Inserts the block just before the previous section, so the two blocks swap places.
		entries.addAll(k, tmp);
		notifyUpdated();
	}

	/** Moves the specified section DOWN in the table. Each section is moved one entry 
	 * DOWN in the watch list with all entries associated to that section also moved 
	 * along with it. */
	public void moveDown(final WLSection section) {
		if(section == null) return;
		final int index = entries.indexOf(section);
		if(index < 0) return;

		// Find the index of the next section
		int k = -1;
		for(int i = index+1; i < entries.size(); i++) {
			if(((WLEntry)entries.get(i)).isSection()) {
				k = i;
				break;
			}
		}            
		if(k < 0) return;

		final List tmp = new ArrayList();
		tmp.add(entries.remove(index));
		// Each removal before k shifts the next section one position left, so k is decremented to
		// keep pointing at it.
		k--;
		while(index < entries.size() && !((WLEntry)entries.get(index)).isSection()) {
			tmp.add(entries.remove(index));
			k--;
		}
		// Skips past the next section's own tickers to find the position after that block. If the
		// list ends first, the block is appended at the end.
		for(int i = k+1; i <= entries.size(); i++) {
			if(i == entries.size() || ((WLEntry)entries.get(i)).isSection()) {
				k = i;
				break;
			}
		}
		if(k == entries.size()) entries.addAll(tmp);
		else entries.addAll(k, tmp);
		notifyUpdated();
	}

	public static WatchList fromJson(final Map m) {
		// Any of these keys marks the grouped format with groups and instruments. If parsing it
		// throws, the code falls through to the plain "entries" format below.
		if(m.containsKey("type") || m.containsKey("groups") || m.containsKey("instruments")) {
			try {
				final JSONObject json = new JSONObject(Util.obj(m));
				PlatformHolderOne ins = new PlatformHolderOne();
				// Create custom formattings
				final var formats = new HashMap();
				for(JSONObject o : json.getObjList("formats")) {
					final var r = new RowFormat(o);
					formats.put(r.getKey(), r);
				}

				// Create the sections and their tickers from the groups
				var entries = new ArrayList();
				for(JSONObject o : json.getObjList("groups")) {
					final var fgcolor = o.getColor("fg");
					final var bgcolor = o.getColor("bg");
					final var style = (bgcolor == null && fgcolor == null ? null : new FontSetting(null, fgcolor, bgcolor, true));
					entries.add(new WLSection(o.str("name"), style, Enums.ChartLink.fromString(o.str("link"))));
					for(final String k : o.getStringList("tickers")) {
						final var instrument = ins.resolveTicker(k);
						// Tickers that do not resolve are dropped silently. Top-level instruments
						// that do not resolve are logged to stderr.
						if(instrument == null) continue;
						final var fmt = (RowFormat)formats.get(instrument.getKey());
						entries.add(new WLTicker(instrument.getKey(), fmt == null ? null : fmt.toStyle()));
					}
				}

				for(final String k : json.getStringList("instruments")) {
					MWInstrument instrument = MWInstrument.resolveExpiredContract(MWJsonUtil.resolveInstrument(k, false, true));
					if(instrument == null) {
						System.err.println("WatchList2::fromJSON() unable to resolve instrument: "+k);
						continue;
					}
					final var fmt = (RowFormat)formats.get(instrument.getKey());
					entries.add(new WLTicker(instrument.getKey(), fmt == null ? null : fmt.toStyle()));
				}
				// The grouped format is always given a new GUID, so its id is not kept.
				return new WatchList(Util.newGUID(), json.str("name"), entries);
			} catch(Exception ex) {
				ex.printStackTrace();
			}            
		}

		// Process normal watch list entries
		var entries = new ArrayList();
		if(m.containsKey("entries")) {
			for(final Object k : (List)m.get("entries")) {
				final var e = WLEntry.fromJson(k);
				if(e != null) entries.add(e);
			}
		}
		String id = Util.toString(m.get("id"));
		// A missing or empty id gets a new GUID, so every list loaded this way has an id.
		if(Util.isEmpty(id)) id = Util.newGUID();
		return new WatchList(id, Util.toString(m.get("name")), entries);
	}

	/** Reads a WatchList from the XML */
	public static WatchList fromXML(final Element elm) {
		if(elm == null) return null;
		final String name = elm.getAttribute("name");
		WatchListOld wl = new WatchListOld(-1);
		wl.setName(name);
		wl.setConfig(XmlUtil.toXmlString(elm));
		return wl.convert();
	}

	/** Returns the data in this object in JSON format */
	public Map toJson() {
		var m = new HashMap();
		m.put("id", id);
		m.put("name", name);
		var entries = new ArrayList();
		for(WLEntry e : (List<WLEntry>)this.entries) {
			String json = e.toJson();
			if(!Util.isEmpty(json)) entries.add(json);
		}
		m.put("entries", entries);
		return m;
	}

	@Override public String toString() { return name; }

	@Override public WatchList clone() {
		try {
			var list = (WatchList)super.clone();
			// A clone gets a new id, its own listeners and copied entries, so equals treats it as
			// a different list from the original.
			list.id = Util.newGUID();
			list.listeners = new FileCacheLock();
			list.entries = new ArrayList<>();
			for(var e : (List<WLEntry>)entries) list.entries.add(e.clone()); 
			list.notifyTask = new WatchListUpdateRunner(this, list);
			return list;
		} catch(final Exception ex) {}
		return null;
	}

	public int compareTo(final WatchList wl) {
		if(wl == null) return 1;
		if(getName() == null) return -1;
		return getName().compareTo(wl.getName());
	}

	@Override public boolean equals(final Object o) {
		if(o == null) return false;
		if(o == this) return true;
		WatchList wl;
		try { wl = (WatchList)o; } catch(Exception ex) { return false; }
		// Lists are compared by name only when the other list has no id and this one does. In
		// every other case they are compared by id.
		return Util.isEmpty(wl.getId()) && !Util.isEmpty(id) ? 
				Util.compare(wl.getName(), getName()) :
				Util.compare(wl.getId(), getId());
	}

	@Override public int hashCode() {
		// Falls back to the name when id is empty. A null name with an empty id throws here.
		return Util.isEmpty(id) ? name.hashCode()  : id.hashCode();
	}

	public void addListener(final UpdateListener l)    { listeners.add(l); }
	public void removeListener(final UpdateListener l) { listeners.remove(l); }

	public void notifyUpdated() {
		// Listener notification is submitted as a delayed update task rather than run on the
		// calling thread.
		Globals.submitUpdateDelayed(notifyTask, 10L);
	}

	public boolean replace(final String oldKey, final String newKey) {
		boolean ret = false;
		for(final WLEntry e : (List<WLEntry>)getEntries()) {
			// Only ticker entries are checked. Each non-section entry is cast to WLTicker.
			if(e.isSection()) continue;
			final WLTicker ti = (WLTicker)e;
			if(Util.compare(ti.getKey(), oldKey)) {
				ti.setKey(newKey);
				ret = true;
			}
		}
		if(ret) notifyUpdated();
		return ret;
	}

	@Override public int compareTo(Object obj) {
		return compareTo((WatchList)obj);
	}
}
