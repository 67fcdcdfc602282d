/*
 * Describes a setting holding a FileInfo, with an optional filter name and extension list for its
 * editor; the setters return the descriptor so they can be chained after construction, and
 * createInputFX returns a FileSettingEditor.
 */
package com.melsanex.platform.sdk.common.desc;

import app.settings.ui.FileSettingEditor;

import com.melsanex.platform.sdk.common.FileInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

public class FileDesc extends SettingDescriptor
{
  public FileDesc(String id, String label, FileInfo defaultValue)
  {
    this(id, label, defaultValue, false);
  }

  public FileDesc(String id, String label, FileInfo defaultValue, boolean supportsDisable)
  {
    super(id, label, defaultValue);
    setSupportsDisable(supportsDisable);
  }

  public List getExtensions()
  {
    return extensions;
  }

  public FileDesc setExtensions(List extensions)
  {
    // Stores a copy, so later changes to the caller's list are not seen; null becomes an empty
    // list, though the field stays null until this is first called.
    if (extensions == null) this.extensions = new ArrayList();
    else this.extensions = new ArrayList(extensions);
    return this;
  }

  public String getFilterName()
  {
    return filterName;
  }

  public FileDesc setFilterName(String filterName)
  {
    this.filterName = filterName;
    return this;
  }
  
  @Override
  public Object fromJson(Object val)
  {
    return FileInfo.fromJson(val, (FileInfo)getDefaultValue());
  }

  @Override
  public Node createInputFX(Settings settings, boolean readOnly)
  {
    return new FileSettingEditor(this, settings, readOnly);
  }

  private String filterName;
  private List extensions;
}
