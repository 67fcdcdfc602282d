package com.melsanex.platform.sdk.common;

/**
 * Base class of all Info objects (i.e. BarInfo, etc)
 */
public abstract class BaseInfo implements Cloneable { //NOSONAR
  private boolean enabled;
  private String key; // a unique string that represents the value in this pair

  /**
   * The default key is only "|true" or "|false"; subclasses prepend their value through setKey.
   */
  protected BaseInfo(boolean enabled) {
    this("|" + enabled, enabled);
  }

  protected BaseInfo(String key, boolean enabled) {
    this.enabled = enabled;
    this.key = key;
  }

  /** Returns true if enabled (checkbox is checked), or false otherwise. */
  public boolean isEnabled() { return enabled; }

  /** Creates a clone of this info setting the enabled state */
  public BaseInfo enabled(boolean enabled) {
    BaseInfo bi = clone();
    String oldSuffix = "|" + bi.enabled;
    if(bi.key != null && bi.key.endsWith(oldSuffix)) {
      bi.key = bi.key.substring(0, bi.key.length() - oldSuffix.length()) + "|" + enabled;
    }
    bi.enabled = enabled;
    return bi;
  }

  /** Sets the enabled state.  This method should only be called on an object that the caller just created */
  protected void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Returns a unique string representation of this object */
  public String getKey() { return key; }

  /** Sets the unique string representation of this object.  This method should only be called on an object that the caller just created */
  protected void setKey(String key) {
    this.key = key;
  }

  /** Returns the key/string value of this object */
  public String toString() { return key; }

  /** Return true if both objects are equal, false otherwise */
  public boolean equals(Object obj) {
    if(obj != null && obj instanceof BaseInfo info) {
      // Equality and hashCode rely only on the key, so subclasses must keep the key in step with
      // their fields.
      return Util.compare(info.key, this.key);
    }
    return false;
  }

  /** Return the hashCode of this object */
  public int hashCode() { return key.hashCode(); }

  /** Return the JSON equivalent of this object or null if it should be the default value */
  public Object toJson() {
    return toJson(null);
  }

  /**
   * Return a JSON equivalent if this object represents a custom value (i.e is different from the specified default value) or null otherwise
   * @param defaultValue The default value used when testing
   * @return The JSON equivalent if this object represents a custom value (i.e is different from the specified default value) or null otherwise
   */
  public abstract Object toJson(BaseInfo defaultValue);

  public BaseInfo clone() {
    try {
      BaseInfo bi = (BaseInfo)super.clone();
      return bi;
    } catch(Exception e) {
      // ignore - can't happen
    }
    return null;
  }
}
