/*
 * Holds a service's name, group, category, platform, version and path. Identity comes from the
 * first four fields only, so two descriptors that differ just in version or path are equal and
 * hash alike, and setPath never changes a descriptor's hash.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;

public class ServiceDescriptor {
  private String group, name, category, platform, path;
  private int version;

  /**
   * Arguments come in name-then-group order, unlike the field declaration.
   */
  public ServiceDescriptor(String name, String group, String category, String platform, int version, String path) {
    this.name = name;
    this.group = group;
    this.category = category;
    this.platform = platform;
    this.version = version;
    this.path = path;
  }

  public String getGroup() {
    return group;
  }

  public String getName() {
    return name;
  }

  public int getVersion() {
    return version;
  }

  public String getCategory() {
    return category;
  }

  public String getPlatform() {
    return platform;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path=path;
  }

  @Override
  public String toString() {
    // Version is left out, so descriptors with the same name and path print identically.
    return name+"-"+path;
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(name, group, category, platform);
  }

  /**
   * Matches hashCode, which is built from the same four fields, so equal descriptors share a hash bucket.
   */
  @Override
  public boolean equals(Object obj) {
    if(obj==null) return false;
    if(obj==this) return true;
    try {
      // An object of another type fails this cast, and the catch turns that into false.
      ServiceDescriptor other=(ServiceDescriptor)obj;
      return CommonUtils.isEqual(name, other.name) &&
             CommonUtils.isEqual(group, other.group) &&
             CommonUtils.isEqual(category, other.category) &&
             CommonUtils.isEqual(platform, other.platform);
    }
    catch(Exception ex) {
      return false;
    }
  }
}
