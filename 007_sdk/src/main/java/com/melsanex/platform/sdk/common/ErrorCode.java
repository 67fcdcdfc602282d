/*
 * Pairs an id with a resource name and looks up the localized text for that id through a
 * StringResolver obtained for the resource. The resolver is transient, so readObject fetches it
 * again after deserialization.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Globals;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.Locale;

/**
 * An error code.   Strings come from the platform string resolver for the given resource.
 */
public class ErrorCode implements Comparable, Serializable {
  /**
   * Not serialized; rebuilt from resource in the constructor and in readObject.
   */
  transient private StringResolver rb;
  private String id;
  private String resource;

  public ErrorCode(String id, String resource) {
    this.id = id;
    this.resource = resource;
    rb = StringResolver.getInstance(resource);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Without this, rb would be null after deserialization and every get or write call would throw
    // NullPointerException.
    rb = StringResolver.getInstance(resource);
  }

  public int compareTo(Object obj) {
    // Any non-ErrorCode argument makes this code sort first.
    if(!(obj instanceof ErrorCode)) return -1;
    return get(Globals.getLocale()).compareToIgnoreCase(((ErrorCode)obj).get(Globals.getLocale()));
  }

  public boolean equals(Object obj) {
    if(obj == this) return true;
    if(obj == null) return false;
    if(!(obj instanceof ErrorCode)) return false;
    // Only the id is compared, so codes with the same id but different resources are equal.
    return com.melsanex.common.Util.compare(id, ((ErrorCode)obj).id);
  }

  public int hashCode() { return id == null ? 0 : id.hashCode(); }

  public String get(Locale locale, Object... args) { return rb.get(id, locale, args); }
  /**
   * Unlike the varargs overloads, this uses Locale.US rather than the global locale, and passes no
   * arguments.
   */
  public String get() { return rb.get(id, Locale.US); }
  public String get(Object... args) { return rb.get(id, Globals.getLocale(), args); }
  public final void write(Writer w, Locale locale, Object... args) throws IOException { rb.write(w, id, locale, args); }

  public String getID() { return id; }
  public String getResource() { return resource; }

  public String toString() {return getID();}
}
