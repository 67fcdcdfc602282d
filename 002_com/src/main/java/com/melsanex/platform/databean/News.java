/*
 * Represents one news story and converts it to and from a CSV row, where the source and service
 * name pass through a shared symbol map. Identity is keyed on url, then story id, then headline
 * plus symbols. Ordering puts the most recently released or updated story first. Symbols are kept
 * as one pipe-joined string that grows through addSymbols and is tested by substring search in
 * matches and containsSymbol. Property changes made through the setters are announced with notify.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Represents a single news item / story.
 */
public class News extends ObservableBean implements Comparable {

  /**
   * Reads fields by position 0 to 9, so the column order must match the array written by toCSV.
   * Returns null for an empty row. The symbols string is taken as stored, without the filtering
   * done by addSymbols.
   */
  public static News fromCSV(String data, Map symbolMap) {
    List items = CsvUtil.splitFields(data);
    if (Util.isEmpty(items)) return null;

    News st = new News();
    st.storyId = (String)items.get(0);
    st.source = CsvUtil.decodeString((String)items.get(1), symbolMap);
    st.headline = (String)items.get(2);
    st.url = (String)items.get(3);
    st.keywords = (String)items.get(4);
    st.symbols = (String)items.get(5);
    st.viewed = CsvUtil.decodeYesNo((String)items.get(6));
    st.released = CsvUtil.decodeLong((String)items.get(7));
    st.updated = CsvUtil.decodeLong((String)items.get(8));
    st.service = Enums.ServiceType.read(CsvUtil.decodeString((String)items.get(9), symbolMap));

    return st;
  }

  /**
   * Only the source and service columns go through the symbol map. The symbol map must already
   * hold every source and service name, which addIds collects.
   */
  public static void toCSV(News item, Map symbolMap, PrintWriter out) {
    CsvUtil.writeRow(out, new Object[] { item.storyId, 
        CsvUtil.decodeString(item.source, symbolMap), item.headline, item.url, 
        item.keywords, item.symbols, item.viewed, item.released, item.updated,
        CsvUtil.decodeString(item.service == null ? "" : item.service.name(), symbolMap)
        });
  }

  /**
   * Registers the story's source and service name (or "" when there is no service) in counterMap
   * and returns the updated next index. Call it for every row before the map is written.
   */
  public static int addIds(News item, Map counterMap, int maxId) {
    maxId = CsvUtil.assignIndex(item.source, counterMap, maxId);
    maxId = CsvUtil.assignIndex(item.service == null ? "" : item.service.name(), counterMap, maxId);
    return maxId;
  }

  private News() {}
  
  /**
   * The updated time starts at 0 and viewed at false. Both the symbols and the keywords are fed to
   * addSymbols, so pipe-separated keyword tokens also become symbols.
   */
  public News(String storyId, String source, String headline, String url, String keywords, String symbols, long released, Enums.ServiceType service) {
    this.storyId = storyId;
    this.headline = headline;
    this.released = released;
    this.source = source;
    this.url = url;
    this.keywords = keywords;
    viewed = false;
    this.service = service;
    
    addSymbols(symbols);
    addSymbols(keywords);
  }

  /**
   * Returns true if the news matches the filter.
   * @param filter the news filter to match against.
   * @return true if the news matches the filter.
   */
  public boolean matches(NewsFilter filter) {
    if (filter == null || filter.isEmpty()) return true;
    // Tests the later of the two times, e.g. released=1000 and updated=5000 with since=3000 gives
    // up=5000, so the story passes.
    long up = updated > released ? updated : released;
    if (filter.getSince() > up) return false;
    // One filter symbol found anywhere in the symbols string is enough. The filter holds
    // upper-cased symbols, and indexOf is case-sensitive.
    if (!Util.isEmpty(filter.getSymbols())) {
      boolean found = false;
      for (String symbol : (Set<String>)filter.getSymbols()) {
        if (symbols != null && symbols.indexOf(symbol) >= 0) found = true;
      }
      if (!found) return false;
    }
    if (!Util.isEmpty(filter.getSearchText())) {
      if (Util.isEmpty(headline)) return false;
      // The search text must appear in the headline, ignoring case. A filter with search text
      // rejects a story with no headline.
      if (Util.indexOfIgnoreCase(headline, filter.getSearchText()) < 0) return false;
    }
    return true;
  }

  /**
   * Sorts descending by the later of released and updated: if this story is at 100 and the other
   * is at 200, it returns 1 and this story sorts after the other. Ties fall back to headline
   * order.
   */
  public int compareTo(News other) {
    if (this == other) return 0;
    long cd = Util.maxLong(released, updated);
    long od = Util.maxLong(other.released, other.updated);
    
    if (od > cd) return 1;
    if (od < cd) return -1;

    return headline.compareTo(other.headline);
  }

  /** Formats the field for the specified id and returns the result as a string. */
  @Override
  public String format(String id) {
    switch (id) {
    case "headline": return getHeadline();
    case "storyId": return getStoryId();
    case "keywords": return getKeywords();
    // Times of 0 or below format as an empty string.
    case "released": return getReleased() <= 0 ? "" : Util.formatDate(getReleased(), "yyyy-MM-dd HH:mm z");
    case "source": return getSource();
    case "symbols": return Util.toString(symbols);
    case "updated": return getUpdated() <= 0 ? "" : Util.formatDate(getUpdated(), "yyyy-MM-dd HH:mm z");
    case "url": return getUrl();
    case "viewed": return isViewed() ? "Y" : "N";
    // Unknown ids go through getProperty, so the super class's properties format too.
    default: return Util.toString(getProperty(id));
    }
  }

  @Override
  public Object getProperty(String name) {
    switch (name) {
    case "headline": return getHeadline();
    case "storyId": return getStoryId();
    case "keywords": return getKeywords();
    // The long and boolean values are returned boxed.
    case "released": return getReleased();
    case "source": return getSource();
    case "symbols": return symbols;
    case "updated": return getUpdated();
    case "url": return getUrl();
    case "viewed": return isViewed();
    default: return super.getProperty(name);
    }
  }

  /** Return the story id for this news item */
  public String getStoryId() { return storyId; }

  /** Return the headline for this news item */
  public String getHeadline() { return headline; }
  void setHeadline(String headline) { String old = this.headline; this.headline = headline; notify("headline", old, headline); }

  /** Return the timestamp in ms when the news was released */
  public long getReleased() { return released; }

  /** Return the timestamp in ms when the news was last updated */
  public long getUpdated() { return updated; }
  public void setUpdated(long updated) { long old = this.updated; this.updated = updated; notify("released", old, this.updated); }

  /** Return the news source */
  public String getSource() { return source; }
  void setSource(String source) { String old = this.source; this.source = source; notify("source", old, source); }

  /** Return the URL to the news item */
  public String getUrl() { return url; }
  void setUrl(String url) { String old = this.url; this.url = url; notify("url", old, url); }

  /** Return the keywords associated with this news item. */
  public String getKeywords() { return keywords; }
  void setKeywords(String keywords) { String old = this.keywords; this.keywords = keywords; notify("keywords", old, keywords); }

  public Enums.ServiceType getService() { return service; }

  /** Returns true if this news item has been viewed. */
  public boolean isViewed() { return viewed; }
  /** Sets whether this news item has been viewed */
  public void setViewed(boolean flag) { boolean old = this.viewed; this.viewed = flag; notify("viewed", old, this.viewed); } 

  /**
   * Splits on '|' and appends new tokens with a '|' separator. For example, symbols "IBM" plus
   * "IBM|MSFT|*HOT*|MSFT" gives "IBM|MSFT".
   */
  void addSymbols(String more) {
    if (Util.isEmpty(more)) return;

    StringTokenizer st = new StringTokenizer(more, "|");
    List toAdd = new ArrayList();
    if (symbols == null) symbols = "";
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (Util.isEmpty(token)) continue;
      // The check is a substring test on the whole joined string, so a token that appears inside
      // an existing symbol is skipped too.
      if (symbols.indexOf(token) >= 0) continue;
      if (token.indexOf('%') >= 0) continue;  // skip tokens containing '%'
      if (Util.in(token, new String[] { "*HOT*", "*ALL*" })) continue; // skip the *HOT* and *ALL* markers
      if (!toAdd.contains(token)) toAdd.add(token);
    }
    for (String addMe : (List<String>)toAdd) {
      if (!Util.isEmpty(symbols)) symbols += "|";
      symbols += addMe;
    }
  }
  
  /**
   * Matches by substring of the pipe-joined string.
   */
  public boolean containsSymbol(String symbol) {
    if (Util.isEmpty(symbols)) return false;
    return symbols.indexOf(symbol) >= 0;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    // A non-News argument fails the cast, and the catch returns false.
    try {
      News other = (News)o;
      // The first non-empty key among url, story id and headline decides equality, and the other
      // key fields are then ignored.
      if (!Util.isEmpty(url)) return Util.compare(url, other.url);
      if (!Util.isEmpty(storyId)) return Util.compare(storyId, other.storyId);
      if (Util.isEmpty(headline)) return false; // must supply a url, story id or headline
      return Util.compare(headline, other.headline) && Util.compare(symbols, other.symbols);
    } catch (Exception e) { return false; }
  }

  /**
   * Follows the same key order as equals. A story with no key uses its identity hash, because
   * equals returns false for such a story unless it is the same object.
   */
  @Override
  public int hashCode() {
    if (!Util.isEmpty(url)) return url.hashCode();
    if (!Util.isEmpty(storyId)) return storyId.hashCode();
    if (Util.isEmpty(headline)) return System.identityHashCode(this);
    return headline.hashCode();
  }
  
  /**
   * Raw Comparable bridge: a non-News argument throws ClassCastException.
   */
  @Override
  public int compareTo(Object o) { return compareTo((News)o); }

  private String headline, storyId, url, keywords, source, symbols;
  private long released, updated = 0;
  private boolean viewed = false;
  private Enums.ServiceType service;
}
