/*
 * Wraps a message id and the name of its resource so that message text can be produced in any
 * locale, with optional parameters, or written to a Writer. Two codes are equal when their ids are
 * equal, while ordering uses the message text in the current global locale.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Globals;
import com.melsanex.common.m;
import com.melsanex.common.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.Locale;

public class ErrorCode implements Serializable, Comparable
{
  public ErrorCode(String id, String resource)
  {
    iID = id;
    iResource = resource;
    // iRB is transient and is set here and again in readObject after deserialization.
    iRB = m.a(resource);
  }
  
  public int compareTo(Object obj)
  {
    if(!(obj instanceof ErrorCode)) return -1;
    ErrorCode code = (ErrorCode)obj;
    // Compares the message text ignoring case, not the ids; any object that is not an ErrorCode
    // sorts as smaller with -1.
    return get(Globals.getLocale()).compareToIgnoreCase(code.get(Globals.getLocale()));
  }

  public boolean equals(Object obj)
  {
    if(obj==this) return true;
    if(obj==null) return false;
    if(!(obj instanceof ErrorCode)) return false;
    ErrorCode code = (ErrorCode)obj;
    return Util.compare(iID, code.iID);
  }

  /**
   * A call like get(someLocale) binds to this overload rather than to the varargs one below, so
   * the locale is never treated as a message parameter.
   */
  public String get(Locale locale,Object... params) { return iRB.a(iID, locale, params); }
  public String get() { return iRB.a(iID, Locale.US); }
  public String get(Object... params) { return iRB.a(iID, Globals.getLocale(), params); }

  public final void write(Writer writer, Locale locale, Object... params)
  {
    iRB.a(writer, iID, locale, params);
  }

  public String getID() { return iID; }
  public String getResource() { return iResource; }
  /**
   * Gives the id, not the message text.
   */
  public String toString() { return getID(); }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    // Restores the transient field from the resource name that was serialized.
    iRB = m.a(iResource);
  }

  private transient m iRB;
  private String iID, iResource;
}
