package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.dock.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Layout info for a page: its id, and whether it shows on all stations or only on the listed ones.
 */
public class PageInfo extends ObservableBean {
	
	public PageInfo(JSONObject json) {
		fromJSON(json);
	}

	public PageInfo(String pageId) {
    this.pageId = pageId;
	}

	/**
	 * Takes the id from the page, so page must not be null here.
	 */
	public PageInfo(Page page) {
    this(page.getPageId());
		this.page = page;
	}
		
  private Page page;
  
  private String pageId;
	private boolean allStations = true;
	private List stationIds = new ArrayList();
	
  /**
   * Gets the page associated with this info
   */
  public Page getPage() {
    return page;
  }
  
  /**
   * Sets the page associated with this info
   */
  public void setPage(Page page) {
    this.page = page;
  }

  /**
   * Gets the page id associated with this info
   */
  public String getPageId() {
    return pageId;
  }

  /**
   * Sets the page id associated with this info
   */
  public void setPageId(String pageId) {
    this.pageId = pageId;
  }


  /**
   * Indicates if this page appears on all stations or not.
   */
  public boolean isAllStations() {
    return allStations;
  }
  
  public void setAllStations(boolean allStations) {
    this.allStations = allStations;
  }
  
  public List getStationIds() {
    return stationIds;
  }
  
  public void setStationIds(List stationIds) {
    this.stationIds = stationIds;
  }



  public List getNVPs() {
	  return CommonUtil.toList(new String[] {
		  stringNameValue("pageId", pageId),
		  booleanNameValue("allStations", allStations),
		  collectionNameValue("stationIds", stationIds)});
  }

  public void fromJSON(JSONObject json) {
  	pageId = json.str("pageId");
	  // Unlike the field default of true, a missing allStations key is read as whatever json.is
	  // returns for an absent key.
	  allStations = json.is("allStations");
	  // A missing stationIds key yields a new empty list, never null.
	  if (json.has("stationIds"))
		  stationIds = json.getStringList("stationIds");
	  else
	    stationIds = new ArrayList();
  }


  /**
   * Equality is by pageId only, so two infos for the same page match even with different station
   * settings; the ids may both be null.
   */
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    try {
    	PageInfo info = (PageInfo)obj;
      return CommonUtil.isEqual((Object)pageId, (Object)info.pageId);
    } catch (Exception exc) {}
    return false;
  }

}
