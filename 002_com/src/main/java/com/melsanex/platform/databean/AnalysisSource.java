package com.melsanex.platform.databean;

import com.melsanex.common.Util;

import java.io.File;

/**
 * A named directory the workspace reads analysis files from (and writes them to, unless it is
 * read-only). Two sources are equal when name, directory and read-only flag are.
 */
public class AnalysisSource implements Cloneable {
  private String name;
  private File directory;
  private boolean readOnly;

  public AnalysisSource(String name, File directory, boolean readOnly) {
    this.name = name;
    this.directory = directory;
    this.readOnly = readOnly;
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public File getDirectory() { return directory; }
  public void setDirectory(File directory) { this.directory = directory; }

  public boolean isReadOnly() { return readOnly; }
  public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

  @Override
  public AnalysisSource clone() {
    try {
      return (AnalysisSource)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AnalysisSource)) return false;
    AnalysisSource other = (AnalysisSource)o;
    return readOnly == other.readOnly && Util.equal(name, other.name) && Util.equal(directory, other.directory);
  }

  @Override
  public int hashCode() { return java.util.Objects.hash(name, directory, readOnly); }

  /** The name, as the repository settings list shows it. */
  @Override
  public String toString() { return name; }
}
