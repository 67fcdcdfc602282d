/*
 * Pairs a ResultBase success flag and error fields with an optional list of items. The success
 * constructors keep the list, and every failure constructor passes null, so getItems returns null
 * after a failure.
 */
package com.melsanex.platform.service.connection;

import java.util.Collections;
import java.util.List;

public class ListResult extends ResultBase
{
  private List items;

  public ListResult()
  {
    // The no-argument form succeeds with an immutable empty list rather than null.
    this(Collections.emptyList());
  }
  
  public ListResult(List items)
  {
    this(true, items, "", "", "");
  }

  public ListResult(String reason)
  {
    this(false, null, "", reason, "");
  }

  public ListResult(int errorCode, String errorMessage)
  {
    // A numeric code is stored in text form, so 404 becomes "404".
    this(false, null, "" + errorCode, errorMessage, "");
  }

  public ListResult(String errorCode, String errorMessage)
  {
    this(false, null, errorCode, errorMessage, "");
  }

  public ListResult(boolean success, List list, String errorCode, String errorMessage, String errorDetails)
  {
    super(success, errorCode, errorMessage, errorDetails);
    this.items = list;
  }
  
  public List getItems()
  {
    return items;
  }
}
