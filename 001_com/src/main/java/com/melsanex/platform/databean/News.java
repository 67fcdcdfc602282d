/*
 * News story bean, built by the public constructor or by fromCSV through the private constructor,
 * and written back by toCSV in the same ten-field order. Before writing, addIds enters each source
 * and service name in a shared map so those strings can be stored by id and resolved again on
 * reading. Items sort newest first by the later of their release and update times. The
 * package-private setters used when a story is merged report each change through notify with its
 * previous and new value.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ValueCodec;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class News extends ObservableBean implements Comparable
{
  private String storyId;
  private String headline;
  private long released;
  /**
   * Stays 0 until a later release of the same story is merged; matches and compareTo use whichever
   * of released and updated is later.
   */
  private long updated = 0L;
  private String source;
  private String url;
  private String keywords;
  private String symbols;
  private boolean viewed = false;
  private ServiceType service;
  
  
  /**
   * Reads fields in the order toCSV writes them, with source and service passed through resolveKey
   * with the map; returns null when the line splits into no fields.
   */
  public static News fromCSV(String str, Map map)
  {
    List<String> parts = ValueCodec.splitFields(str);
    if (CommonUtils.isEmpty(parts)) return null;
    int pos = 0;
    News news = new News();
    news.storyId = parts.get(pos++);
    news.source = ValueCodec.resolveKey(parts.get(pos++), map);
    news.headline = parts.get(pos++);
    news.url = parts.get(pos++);
    news.keywords = parts.get(pos++);
    news.symbols = parts.get(pos++);
    news.viewed = ValueCodec.parseBoolean(parts.get(pos++));
    news.released = ValueCodec.parseLong(parts.get(pos++));
    news.updated = ValueCodec.parseLong(parts.get(pos++));
    news.service = ServiceType.read(ValueCodec.resolveKey(parts.get(pos++), map));
    return news;
  }
  
  /**
   * A null service is written as an empty name, so it still goes through resolveKey and the line
   * keeps ten columns.
   */
  public static void toCSV(News news, Map map, PrintWriter out)
  {
    Object[] values = { news.storyId, ValueCodec.resolveKey(news.source, map), news.headline, news.url, news.keywords, news.symbols, news.viewed, news.released, news.updated,
        ValueCodec.resolveKey(news.service == null ? "" : news.service.name(), map) };
    ValueCodec.writeValues(out, values);
  }
  
  /**
   * Threads the running next id through both mapKeyToIndex calls and returns it; every item must
   * pass through here before the map is written, so the map holds every source and service the
   * items use.
   */
  public static int addIds(News news, Map map, int id)
  {
    id = ValueCodec.mapKeyToIndex(news.source, map, id);
    id = ValueCodec.mapKeyToIndex(news.service == null ? "" : news.service.name(), map, id);
    return id;
  }

  private News(){}
  
  /**
   * Symbols and keywords are both merged into the symbol list, so a keyword token can match a
   * symbol filter.
   */
  public News(String storyId, String source, String headline, String url, String keywords,
      String symbols, long released, ServiceType service)
  {
    this.storyId = storyId;
    this.headline = headline;
    this.released = released;
    this.source = source;
    this.url = url;
    this.keywords = keywords;
    this.viewed = false;
    this.service = service;
    addSymbols(symbols);
    addSymbols(keywords);
  }
  
  /**
   * An absent or empty filter accepts everything. Example: released 100, updated 250, since 200
   * gives a date of 250, so the item passes the date test.
   */
  public boolean matches(NewsFilter filter)
  {
    if(filter == null || filter.isEmpty()) return true;
    long date = released;
    if(updated > released) date = updated;
    if(filter.getSince() > date) return false;
    if(!CommonUtils.isEmpty(filter.getSymbols()))
    {
      boolean match = false;
      // Substring search over the pipe-joined string, so filter symbol "AA" also hits a stored
      // "AAA|BBB"; one matching filter symbol is enough.
      for (String symbol : filter.getSymbols())
        if(symbols != null && symbols.indexOf(symbol) >= 0) match = true;
      if(!match) return false;
    }
    if(!CommonUtils.isEmpty(filter.getSearchText()))
    {
      if(CommonUtils.isEmpty(headline)) return false;
      if(CommonUtils.indexOf(headline, filter.getSearchText()) < 0) return false;
    }
    return true;
  }
  
  /**
   * Later date sorts first; equal dates fall back to headline order, and items tying on both
   * compare as 0, which a TreeSet keeps as one entry.
   */
  public int compareTo(News other)
  {
    if(this == other) return 0;
    long date1 = CommonUtils.max(new long[] { released, updated });
    long date2 = CommonUtils.max(new long[] { other.released, other.updated });
    
    if(date2 > date1) return 1;
    if(date2 < date1) return -1;
    return headline.compareTo(other.headline);
  }
  /**
   * Unset dates (zero or less) render as empty, viewed as Y or N, and unknown names fall back to
   * getProperty with null shown as empty.
   */
  @Override
  public String format(String name)
  {
    switch (name)
    {
      case "updated":  return (getUpdated() <= 0) ? "" : CommonUtils.formatDate(getUpdated(), "yyyy-MM-dd HH:mm z");
      case "released": return (getReleased() <= 0) ? "" : CommonUtils.formatDate(getReleased(), "yyyy-MM-dd HH:mm z"); 
      case "viewed":   return isViewed() ? "Y" : "N";
      case "headline": return getHeadline();
      case "source":   return getSource();
      case "keywords":   return getKeywords();
      case "symbols": return CommonUtils.nullToEmpty(symbols);
      case "storyId": return getStoryId();
      case "url": return getUrl();
      default: break;
    }
    return CommonUtils.nullToEmpty(getProperty(name));
  }
  @Override
  public Object getProperty(String name)
  {
    switch (name)
    {
      case "updated":  return getUpdated();
      case "released": return getReleased(); 
      case "viewed":   return isViewed();
      case "headline": return getHeadline();
      case "source":   return getSource();
      case "keywords":   return getKeywords();
      case "symbols": return symbols;
      case "storyId": return getStoryId();
      case "url": return getUrl();
      default: break;
    }
    return super.getProperty(name);
  }

  public String getStoryId()
  {
    return storyId;
  }

  public String getHeadline()
  {
    return headline;
  }

  void setHeadline(String headline)
  {
    String prev = this.headline;
    this.headline = headline;
    notify("headline", prev, headline);
  }

  public long getReleased()
  {
    return released;
  }

  public long getUpdated()
  {
    return updated;
  }

  public void setUpdated(long updated)
  {
    long prev = this.updated;
    this.updated = updated;
    notify("released", prev, this.updated);
  }

  public String getSource()
  {
    return source;
  }

  void setSource(String source)
  {
    String prev = this.source;
    this.source = source;
    notify("source", prev, source);
  }

  public String getUrl()
  {
    return url;
  }

  void setUrl(String url)
  {
    String prev = this.url;
    this.url = url;
    notify("url", prev, url);
  }

  public String getKeywords()
  {
    return keywords;
  }
  
  void setKeywords(String keywords)
  {
    String prev = this.keywords;
    this.keywords = keywords;
    notify("keywords", prev, keywords);
  }

  public ServiceType getService()
  {
    return service;
  }
  
  public boolean isViewed()
  {
    return viewed;
  }

  public void setViewed(boolean viewed)
  {
    boolean prev = this.viewed;
    this.viewed = viewed;
    notify("viewed", prev, this.viewed);
  }

  /**
   * Skips empty tokens, tokens already present as a substring of the list, tokens with '%', tokens
   * matchesAny pairs with "*HOT*" or "*ALL*", and repeats within this call, then appends the rest
   * with '|'. Example: current "AAA", input "AAA|BBB||BBB|C%" yields "AAA|BBB".
   */
  void addSymbols(String symbols)
  {
    if(CommonUtils.isEmpty(symbols)) return;
    StringTokenizer st = new StringTokenizer(symbols, "|");
    List<String> toAdd = new ArrayList<>();
    if(this.symbols == null) this.symbols = "";
    while(st.hasMoreTokens())
    {
      String symbol = st.nextToken();
      if(CommonUtils.isEmpty(symbol)) continue;
      if(this.symbols.indexOf(symbol) >= 0) continue;
      if(symbol.indexOf('%') >= 0) continue;
      if(CommonUtils.matchesAny(symbol, new String[] { "*HOT*", "*ALL*" })) continue;
      if(toAdd.contains(symbol)) continue;
      toAdd.add(symbol);
    }
    for (String symbol : toAdd)
    {
      if(!CommonUtils.isEmpty(this.symbols)) this.symbols += "|";
      this.symbols += symbol;
    }
  }

  public boolean containsSymbol(String symbol)
  {
    if(CommonUtils.isEmpty(this.symbols)) return false;
    return this.symbols.indexOf(symbol) >= 0;
  }
  
  /**
   * Identity comes from the first non-empty of url and storyId; only when both are empty are
   * headline and symbols compared, and an empty headline then makes the item equal only to itself.
   * A non-News argument fails the cast and yields false.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;
    try
    {
      News x = (News) o;
      if (!CommonUtils.isEmpty(url)) return CommonUtils.equalsSafe(url, x.url);
      if (!CommonUtils.isEmpty(storyId)) return CommonUtils.equalsSafe(storyId, x.storyId);
      if (CommonUtils.isEmpty(headline)) return false;
      return CommonUtils.equalsSafe(headline, x.headline) && CommonUtils.equalsSafe(symbols, x.symbols);
    } catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Uses the same order as equals (url, storyId, headline) so equal items hash alike; an item with
   * none of the three gets its identity hash.
   */
  @Override
  public int hashCode()
  {
    if (!CommonUtils.isEmpty(url)) return url.hashCode();
    if (!CommonUtils.isEmpty(storyId)) return storyId.hashCode();
    if (CommonUtils.isEmpty(headline)) return System.identityHashCode(this);
    return headline.hashCode();
  }

  @Override
  public int compareTo(Object obj)
  {
    return compareTo((News)obj);
  }
}
