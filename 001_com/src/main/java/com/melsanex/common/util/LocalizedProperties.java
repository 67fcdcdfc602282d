/*
 * Loads every key and value of a ResourceBundle for a bundle name and locale into a Properties map
 * when constructed, and hands that map out through getProperties. The file-reload path in
 * getProperties and isStale relies on a file field that the constructor's active branch leaves
 * null.
 */
package com.melsanex.common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import com.melsanex.common.CommonUtils;

public class LocalizedProperties  
{
  public LocalizedProperties(String bundleName, Locale locale)
  {
    if (false)  // file based loading is disabled
    {
      String path = CommonUtils.replace(bundleName, ".", File.separator)+"_"+locale.toString()+".properties";
      file = CommonUtils.findFile(path,"");
      if (file == null)
        file = CommonUtils.findFile(CommonUtils.replace(bundleName,".",File.separator)+".properties","");
    }
    else
    {
      // The map is created before the lookup, so a bundle that cannot be found leaves it empty
      // rather than null.
      properties = new Properties();
      try
      {
        ResourceBundle rb = ResourceBundle.getBundle(bundleName, locale);
        Enumeration en = rb.getKeys();
        while(en.hasMoreElements())
        {
          Object key = en.nextElement();
          // getKeys also yields keys inherited from parent bundles, so fallback values are copied
          // too; getObject keeps non-string values unchanged.
          Object val = rb.getObject(key.toString());
          properties.put(key,val);
        }
      }
      catch(MissingResourceException e) {}
    }
  }
  
  public Map getProperties()
  {
    // The constructor always sets properties, so this test short-circuits and the stored map is
    // returned without touching a file.
    if (properties == null && file.lastModified() != fileModified)
    {
      properties = new Properties();
      BufferedInputStream stream = null;
      try
      {
        stream = new BufferedInputStream(new FileInputStream(file));
        properties.load(stream);
        fileModified = file.lastModified();
      }
      catch(Throwable t) {}
      finally
      {
        CommonUtils.closeQuietly(stream);
      }
    }
    return properties;
  }
  
  public final boolean isStale() { return file != null && file.lastModified() != fileModified; }
  
  private Properties properties = null;
  private File file = null;
  private long fileModified = 0;
}
