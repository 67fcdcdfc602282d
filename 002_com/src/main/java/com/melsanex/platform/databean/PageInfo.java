/*
 * Links a page id to a flag for "all stations" and a list of station ids. The bean is serialized
 * through getNVPs and rebuilt by fromJSON. The Page object is not among the serialized values, so
 * a PageInfo restored from JSON has a null page until setPage is called. Equality compares page
 * ids only.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PageInfo extends ObservableBean {

	private boolean allStations = true;
	private String pageId;
	private List stationIds = new ArrayList();
	private Page page;

  public PageInfo(JSONObject obj) {
    fromJSON(obj);
  }
  
  public PageInfo(String pageId) {
    this.pageId = pageId;
  }

  public PageInfo(Page page) {
    this(page.getPageId());
    // The id is copied from the page once; a later setPageId does not change the page, and a later
    // setPage does not change the id.
    this.page = page;
  }
  
  /**
   * @return the page
   */
  public Page getPage() {
    return page;
  }

  /**
   * @param page the page to set
   */
  public void setPage(Page page) {
    this.page = page;
  }

  /**
   * @return the pageId
   */
  public String getPageId() {
    return pageId;
  }

  /**
   * @param pageId the pageId to set
   */
  public void setPageId(String pageId) {
    this.pageId = pageId;
  }

  /**
   * @return Returns the allStations.
   */
  public boolean isAllStations() {
  	return allStations;
  }

  /**
   * @param allStations The allStations to set.
   */
  public void setAllStations(boolean allStations) {
  	this.allStations = allStations;
  }

  /**
   * @return Returns the stationIds.
   */
  public List getStationIds() {
  	return stationIds;
  }

  /**
   * @param stationIds The stationIds to set.
   */
  public void setStationIds(List stationIds) {
  	this.stationIds = stationIds;
  }

	@Override
	public List getNVPs() {
    return Util.list(
        stringNVP("pageId", pageId),
        booleanNVP("allStations", allStations),
        listNVP("stationIds", stationIds)
    );
	}

	@Override
	public void fromJSON(JSONObject obj) {
    pageId = obj.str("pageId");
    // allStations is read from the JSON here, so its default of true holds only for beans built
    // from an id or a page.
    allStations = obj.is("allStations");
    if (obj.has("stationIds")) {
      stationIds = obj.getStringList("stationIds");
    } else {
      // A missing "stationIds" key gives a fresh empty list, so getStationIds is not null right
      // after fromJSON.
      stationIds = new ArrayList();
    }
	}
	
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    try {
    	PageInfo ob = (PageInfo) obj;
    	// Only pageId is compared; allStations, stationIds and page play no part, so two beans
    	// with the same id but different stations are equal.
    	return Util.compare(pageId, ob.pageId);
    } catch (Exception e) {}
    
    return false;
  }
}
