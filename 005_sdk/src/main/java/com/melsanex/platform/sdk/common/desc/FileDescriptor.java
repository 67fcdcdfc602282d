/*
 * Describes a setting whose value is a plain java.io.File, reported as a display value and laid
 * out three grid columns wide. fromJson turns stored text into a File, falling back to the
 * default. createControl builds a FileChooserField that starts from the stored file, or the
 * default, and writes each chosen file back into the settings.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import com.melsanex.platform.ui.util.FileChooserField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

public class FileDescriptor extends SettingDescriptor
{
  public FileDescriptor(String id, String label, File defaultValue)
  {
    this(id, label, defaultValue, true, false);
  }
  
  public FileDescriptor(String id, String label, File defaultValue, boolean enabled, boolean supportsDisable)
  {
    super(id, label, defaultValue, true, enabled, supportsDisable);
    setGridWidth(3);
  }
  
  @Override
  public boolean isDisplaySetting()
  {
    return true; // Request that this value be treated as an actual "display value"
  }

  @Override
  public File getDefaultValue()
  {
    return (File)super.getDefaultValue();
  }

  public File getFile()
  {
    return getDefaultValue();
  }
  
  @Override
  public Object fromJson(Object val)
  {
    String path = "";
    if (val != null)
      path = val.toString();
    File def = getDefaultValue();
    // Null and the empty string both yield the default; any other text, such as "data/a.csv",
    // becomes new File("data/a.csv") as written, with no trimming or existence check.
    if (path.equals("")) return def;
    return new File(path);
  }
  
  public void setExtensions(List extensions)
  {
    if (extensions == null) this.extensions = new ArrayList();
    else this.extensions = new ArrayList(extensions);
  }
  
  public List getExtensions()
  {
    return extensions;
  }
  
  public String getFilterName()
  {
    return filterName;
  }
  
  public void setFilterName(String filterName)
  {
    this.filterName = filterName;
  }
  
  @Override
  public Node createControl(SettingsBase settings, boolean readOnly)
  {
    File input = settings.getFile(this.getId());
    // An unset or null stored file shows the default instead.
    if (input == null) input = getDefaultValue();
    FileChooserField field = new FileChooserField(input, getFilterName(), getExtensions(), true);
    // Each file change is written straight back to the settings, as the plain File it is held as.
    field.fileProperty().addListener((v,o,n) -> settings.set(getId(), n));
    // The field is disabled if either the caller or the descriptor asks for read-only.
    if (readOnly || isReadOnly()) field.setDisable(true);
    return field;
  }

  private String filterName;
  private List extensions;
}
