/*
 * Holds an optional list of items plus an error title and message, and throwIfError turns a set
 * title or message into an MWException that carries both.
 */
package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.util.Collections;
import java.util.List;

/**
 * Basic error holder. If both the title and the message are empty then no
 * error is present.
 */
public class ErrorInfo
{
  List items;
  String title;
  String message;

  ErrorInfo()
  {
    // The no-argument form starts with an empty list and a null title and message.
    this(Collections.emptyList());
  }
  ErrorInfo(List items)
  {
    this.items = items;
  }
  
  ErrorInfo(String title, String msg)
  {
    this(Collections.emptyList(), title, msg);
  }
  ErrorInfo(List items, String title, String msg)
  {
    this(items);
    this.title = title;
    this.message = msg;
  }

  public List getItems() { return items; }
  public String getMessage() { return message; }
  public String getTitle() { return title; }
  
  /**
   * A title alone or a message alone is enough to count as an error.
   */
  public boolean hasError() { return !Util.isEmpty(message) || !Util.isEmpty(title); }
  public void throwIfError() throws MWException
  {
    if (!hasError()) return;
    throw new MWException(title, message);
  }
}
