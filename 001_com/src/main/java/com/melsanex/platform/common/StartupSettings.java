/*
 * Reads and writes startup.ini in the working directory, keeping JVM heap size, video memory, UI
 * scale and extra VM arguments as static state. load resets every value to its automatic default,
 * then applies each recognised KEY=value line and clears the matching auto flag; when the file
 * does not exist it writes one with the defaults. save rewrites the whole file and leaves the
 * value empty for each auto setting, so the next load keeps that setting automatic.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Workspace;
import app.font.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

public class StartupSettings
{
  public static int getMaxHeap()
  {
    return maxHeap;
  }

  public static void setMaxHeap(int maxHeap)
  {
    StartupSettings.maxHeap = maxHeap;
  }

  public static int getMaxVram()
  {
    return maxVram;
  }

  public static void setMaxVram(int maxVram)
  {
    StartupSettings.maxVram = maxVram;
  }

  public static boolean isMaxHeapAuto()
  {
    return maxHeapAuto;
  }

  public static void setMaxHeapAuto(boolean maxHeapAuto)
  {
    StartupSettings.maxHeapAuto = maxHeapAuto;
  }

  public static boolean isMaxVramAuto()
  {
    return maxVramAuto;
  }

  public static void setMaxVramAuto(boolean maxVramAuto)
  {
    StartupSettings.maxVramAuto = maxVramAuto;
  }

  public static String getVmArgs()
  {
    return vmArgs;
  }

  public static void setVmArgs(String vmArgs)
  {
    StartupSettings.vmArgs = vmArgs;
  }

  public static int getScale()
  {
    return scale;
  }

  public static void setScale(int scale)
  {
    StartupSettings.scale = scale;
  }

  public static boolean isScaleAuto()
  {
    return scaleAuto;
  }

  public static void setScaleAuto(boolean scaleAuto)
  {
    StartupSettings.scaleAuto = scaleAuto;
  }

  public static void load()
  {
    // Resetting first means a key that is absent or empty in the file goes back to its default
    // rather than keeping a value set earlier.
    maxHeap = 4; maxHeapAuto = true;
    maxVram = 2048; maxVramAuto = true;
    vmArgs = "";
    scale = 100; scaleAuto = true;

    File file = new File(Workspace.getWorkingDir(), "startup.ini");
    if(!file.exists())
    {
      // Writing the defaults creates a file that can be edited before the next start.
      save();
      return;
    }
    try
    {
      BufferedReader br = new BufferedReader(new FileReader(file));
      String line = null;
      while((line = br.readLine()) != null)
      {
        int index = line.indexOf('=');
        // index < 1 skips lines with no '=' and lines that start with one; the key is not trimmed,
        // so "MAX_HEAP =" falls to the default branch.
        if(CommonUtils.isEmpty(line) || line.trim().startsWith("#") || index < 1) continue;
        String key = line.substring(0, index), value = index >= line.length()-1 ? "" : CommonUtils.trim(line.substring(index+1));
        // An empty value is how save records an auto setting, so it is skipped here.
        if(CommonUtils.isEmpty(value)) continue;

        switch(key)
        {
          case "MAX_HEAP":
            if(value.endsWith("M"))
            {
              // Heap is kept in whole gigabytes: "6144M" gives 6144/1024.0 = 6.0, and "1536M"
              // gives 1.5, which rounds to 2.
              maxHeap = (int) Math.round(CommonUtils.toInt(CommonUtils.remove(value, "M"))/1024.0);
              maxHeapAuto = false;
            }
            else if(value.endsWith("G"))
            {
              maxHeap = CommonUtils.toInt(CommonUtils.remove(value, "G"));
              maxHeapAuto = false;
            }
            else CommonUtils.log.warning("StartupFile::read() invalid MAX_HEAP setting: " + line);
            break;

          case "MAX_VRAM":
            if(value.endsWith("M"))
            {
              // Video memory is kept in megabytes, so "2G" becomes 2048.
              maxVram = CommonUtils.toInt(CommonUtils.remove(value, "M"));
              maxVramAuto = false;
            }
            else if(value.endsWith("G"))
            {
              maxVram = CommonUtils.toInt(CommonUtils.remove(value, "G"))*1024;
              maxVramAuto = false;
            }
            else CommonUtils.log.warning("StartupFile::read() invalid MAX_VRAM setting: " + line);
            break;

          case "SCALE":
          {
            // "150%" becomes 150; a value outside 25 to 800 is logged and leaves the scale at 100
            // and automatic.
            int _scale = CommonUtils.toInt(CommonUtils.remove(value, "%"));
            if(_scale > 800 || _scale < 25) CommonUtils.log.warning("StartupFile::read() invalid SCALE setting: " + line);
            else
            {
              scale = _scale;
              scaleAuto = false;
            }
          }
          break;

          case "VM_ARGS":
            // Stored after trimming; save passes it through CommonUtils.normalize before writing.
            vmArgs = value;
            break;

          default:
            CommonUtils.log.warning("StartupFile::read() invalid NVP: " + line);
            break;
        }
      }
      br.close();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public static void save()
  {
    File file = new File(Workspace.getWorkingDir(), "startup.ini");
    try
    {
      PrintWriter out = new PrintWriter(new FileWriter(file));
      out.println("#");
      out.println("# This file contains startup parameters that are passed to the JVM when " + AppConfig.getAppName() + " is started ");
      out.println("#");
      // The units written here match what load parses: heap in G, video memory in M, and scale
      // with %.
      if(!maxHeapAuto) out.println("MAX_HEAP="+maxHeap + "G");
      else out.println("MAX_HEAP=");
      if(!maxVramAuto) out.println("MAX_VRAM="+maxVram + "M");
      else out.println("MAX_VRAM=");
      if(!scaleAuto) out.println("SCALE="+scale + "%");
      else out.println("SCALE=");
      out.println("VM_ARGS="+CommonUtils.trim(CommonUtils.normalize(vmArgs)));

      out.flush();
      out.close();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private static int maxHeap = 4;
  private static int maxVram = 2048;
  private static boolean maxHeapAuto = true;
  private static boolean maxVramAuto = true;
  private static String vmArgs = "";
  private static int scale = 100;
  private static boolean scaleAuto = true;
}
