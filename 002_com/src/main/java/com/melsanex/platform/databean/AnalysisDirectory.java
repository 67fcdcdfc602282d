/*
 * Finds, reads, writes, renames and deletes analyses stored as .mwml files for each instrument,
 * and tells registered listeners about each change. Lookups search the root directory first and
 * then each workspace analysis source, except that load checks the sources first when the
 * workspace overrides the repository. readAnalysis parses a file and finds its instrument from the
 * parent folder name, a JSON "instr" field or an XML instrument element. rename saves through
 * write after clearing the source file, so the new name decides the path. The listener set is a
 * single static field shared by all callers.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnalysisDirectory
{
  /**
   * Listeners registered here receive added, removed and renamed calls from write, delete and
   * rename.
   */
  public static void addListener(AnalysisListener listener)
  {
    listeners.add(listener);
  }

  public static void removeListener(AnalysisListener listener)
  {
    listeners.remove(listener);
  }

  /** @return the Analysis with the specified name for the instrument, load from the repo */
  public static Analysis load(MWInstrument instrument, String name)
  {
    if (instrument == null) return null;

    Workspace workspace = ServiceManager.getWorkspace();

    // When the workspace overrides the repository, the first readable file from any analysis
    // source wins over the workspace copy; an unreadable one is skipped and the search goes on.
    if (workspace.isOverrideRepository())
    {
      // See if we have an override from one of the custom analysis sources
      for (AnalysisSource source : workspace.getAnalysisSources())
      {
        File f = instrument.getAnalysisFile(source, name);
        if (f != null && f.exists())
        {
          Analysis analysis = readAnalysis(f, instrument);
          if (analysis == null) continue;
          // The read-only flag comes from the source, so write, rename and delete later refuse to
          // change this analysis.
          if (source.isReadOnly()) analysis.setReadOnly(true);
          return analysis;
        }
      }
    }

    // First check the workspace
    File f = instrument.getAnalysisFile(name);
    if (f != null && f.exists())
    {
      Analysis analysis = readAnalysis(f, instrument);
      // A workspace file that cannot be parsed still yields an empty analysis bound to that file,
      // with its modification time, so a later write replaces it.
      if (analysis == null)
      {
        analysis = new Analysis(name, instrument);
        analysis.setLastUpdated(f.lastModified());
        analysis.setSrcFile(f);
      }
      return analysis;
    }

    // Next check the custom analysis sources
    for (AnalysisSource source : workspace.getAnalysisSources())
    {
      f = instrument.getAnalysisFile(source, name);
      if (f != null && f.exists())
      {
        Analysis analysis = readAnalysis(f, instrument);
        if (analysis == null) continue;
        if (source.isReadOnly()) analysis.setReadOnly(true);
        return analysis;
      }
    }

    // Finally return an empty analysis if it doesn't exist
    try
    {
      // When no file exists anywhere, a new empty analysis is returned with the current time,
      // bound to the workspace path it would be saved to; the result is null only when the
      // instrument gives no path.
      f = instrument.getAnalysisFile(name);
      if (f == null) return null;
      long ts = System.currentTimeMillis();
      Analysis analysis = new Analysis(name, instrument);
      analysis.setLastUpdated(ts);
      analysis.setSrcFile(f);
      return analysis;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /** Rename the analysis on the data store */
  public static void rename(Analysis a, String newName) throws MWException
  {
    if (a == null) return;
    // Renaming to the current name does nothing, so no file is deleted and no listener is called.
    if (Util.compare(a.getName(), newName)) return;

    if (a.isReadOnly())
    {
      Util.log.warning("AnalysisDirectory::rename() cannot rename read only: " + a.getInstrument().getSymbol() + " - " + a.getName());
      throw new MWException(ErrorCodes.E_ANALYSIS_RENAME_READONLY, a.getInstrument().getSymbol() + " - " + a.getName());
    }

    String oldName = a.getName();
    // The old file is deleted and the source cleared so that write resolves a fresh path from the
    // new name instead of rewriting the old file.
    a.setName(newName);
    if (a.getSrcFile() != null)
    {
      if (a.getSrcFile().exists() && !a.getSrcFile().delete())
        Util.log.warning("AnalysisDirectory::rename() unable to delete src file: " + a.getSrcFile().getAbsolutePath());
      a.setSrcFile(null);
    }

    // isRename keeps lastUpdated as it was and stamps the new file with it, so a rename does not
    // look like an edit; notify is false because listeners get renamed instead of added.
    write(a, false, true);

    for (AnalysisListener l : listeners.getListeners())
    {
      // Each listener is wrapped on its own so that one that throws does not stop the rest.
      try { l.renamed(a, oldName); } catch (Exception e) { e.printStackTrace(); }
    }
  }

  /**
   * Copies the data into this source's file for the analysis, creating the file if needed; the
   * analysis keeps its own source file and timestamp, no listener is told, and failures are only
   * printed.
   */
  public static void writeTo(Analysis a, AnalysisSource source)
  {
    if (a == null) return;

    MWInstrument instrument = a.getInstrument();

    if (a.isReadOnly() || source.isReadOnly())
    {
      Util.log.warning("AnalysisDirectory::writeTo() cannot write read only: " + instrument.getSymbol() + " - " + a.getName() + " " + source.getName());
      return;
    }

    File f = instrument.getAnalysisFile(source, a.getName());
    if (f == null)
    {
      Util.log.warning("AnalysisDirectory::writeTo() cannot write file: " + instrument.getSymbol() + " - "  + a.getName() + " " + source.getName());
      return;
    }
    try
    {
      if (!f.exists()) f.createNewFile();
      Util.writeFile(f, a.getData());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void write(Analysis a, boolean notify)
  {
    write(a, notify, false);
  }

  @SneakyThrows
  public static void write(Analysis a, boolean notify, boolean isRename)
  {
    if (a == null) return;

    MWInstrument instrument = a.getInstrument();
    if (instrument == null)
    {
      Util.log.warning("AnalysisDirectory::write() instrument is missing for analysis: " + a.getName());
      Util.printStackTrace();
      return;
    }

    if (a.isReadOnly())
    {
      Util.log.warning("AnalysisDirectory::write() cannot write read only: " + instrument.getSymbol() + " - " + a.getName());
      throw new MWException(ErrorCodes.E_ANALYSIS_SAVE_READONLY, instrument.getSymbol() + " - " + a.getName());
    }

    try
    {
      // The in-progress flag covers the whole write and is cleared in finally even when writing
      // throws.
      a.setWriteInProgress(true);
      // Normal saves stamp the current time, while renames keep the existing stamp.
      if (!isRename) a.setLastUpdated(System.currentTimeMillis());
      // Without a source file, the path comes from the instrument by name and is kept only after a
      // successful write; if there is no path, only a warning is logged and nothing is written.
      if (a.getSrcFile() == null)
      {
        try
        {
          File f = instrument.getAnalysisFile(a.getName());
          if (f == null)
            Util.log.warning("AnalysisDirectory::write() unable to get source file: " + instrument.getSymbol() + " - " + a.getName());
          else
          {
            Util.writeFile(f, a.getData());
            a.setSrcFile(f);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          throw e;
        }
      }
      else if (a.getSrcFile() != null)
      {
        try
        {
          Util.writeFile(a.getSrcFile(),  a.getData());
        }
        catch (Exception e)
        {
          e.printStackTrace();
          throw e;
        }
      }

      // Make sure the last modified matches if this is a rename
      if (isRename) a.getSrcFile().setLastModified(a.getLastUpdated());
      a.updateTimestamp();
    }
    finally
    {
      a.setWriteInProgress(false);
    }

    // Listeners hear added only when the write got this far without throwing.
    if (notify)
    {
      for (AnalysisListener listener : listeners.getListeners())
        listener.added(a);
    }
  }

  /**
   * Deletes the source file if there is one and tells every listener removed even when the file
   * could not be deleted; read-only analyses are left alone with a warning.
   */
  public static void delete(Analysis a)
  {
    if (a == null) return;
    MWInstrument instrument = a.getInstrument();
    if (a.isReadOnly())
    {
      Util.log.warning("AnalysisDirectory::delete() cannot delete read only: " + instrument.getSymbol() + " - " + a.getName());
      return;
    }

    File f = a.getSrcFile();
    if (f != null && f.exists() && !f.delete())
      Util.log.warning("AnalysisDirectory::delete() unable to delete src file: " + f.getAbsolutePath());

    for (AnalysisListener l : listeners.getListeners())
      l.removed(a);
  }

  /**
   * Names come from getInfos with empty names dropped; "Primary Analysis" is inserted at index 0
   * only when absent, and an existing one stays where the listing put it.
   */
  public static List getNames(MWInstrument instrument)
  {
    List<AnalysisInfo> infos = getInfos(instrument);
    List<String> namesList = new ArrayList<String>();

    for (AnalysisInfo info : infos)
    {
      if (Util.isEmpty(info.getName())) continue;
      namesList.add(info.getName());
    }

    if (Util.isEmpty(namesList))
      namesList.add("Primary Analysis");
    else if (!namesList.contains("Primary Analysis"))
      namesList.add(0, "Primary Analysis");

    return namesList;
  }

  /**
   * In database mode analyses live under the workspace dir, otherwise under the repo dir.
   */
  private static File getRootDir()
  {
    Workspace workspace = ServiceManager.getWorkspace();
    return workspace.isUseDatabase() ? Workspace.getWorkspaceDir() : workspace.getRepoDir();
  }

  /**
   * Fully parses every .mwml file under the instrument's folder in the root directory, including
   * subfolders; analysis sources are not searched, and a missing folder gives an empty list.
   */
  public static List getAll(MWInstrument instrument)
  {
    File dir = instrument.getAnalysisDirectory(getRootDir());
    List<Analysis> list = new ArrayList<>();
    if (dir == null || !dir.exists()) return list;

    readAnalysisFiles(dir, list);

    return list;
  }

  /**
   * Returns the first analysis with this name, or with an empty name the first primary one; unlike
   * load, it returns null instead of creating one.
   */
  public static Analysis getNoCreate(MWInstrument inst, String name)
  {
    for (Analysis a : (List<Analysis>) getAll(inst))
      if (Util.compare(a.getName(), name) || (Util.isEmpty(name) && a.isPrimary()))
        return a;
    return null;
  }

  /**
   * Lists infos for every instrument, taken only from the root directory and not from the analysis
   * sources.
   */
  public static List getAllInfos()
  {
    List<AnalysisInfo> analysis = new ArrayList<>();
    for (MWInstrument instrument : MWInstrument.getAll())
    {
      File dir = instrument.getAnalysisDirectory(getRootDir());
      addFromDir(dir, instrument, analysis);
    }
    return analysis;
  }

  public static List getInfos(MWInstrument instrument)
  {
    return getInfos(instrument, true);
  }

  /** Returns information about the list of available analysis */
  public static List getInfos(MWInstrument instrument, boolean includePrimary)
  {
    // Root directory entries come first, then each source's; addFromDir skips an info equal to one
    // already listed, so a name found in both places appears once, with the root's timestamp.
    List<AnalysisInfo> analysis = new ArrayList<AnalysisInfo>();
    File dir = instrument.getAnalysisDirectory(getRootDir());
    addFromDir(dir, instrument, analysis);

    Workspace workspace = ServiceManager.getWorkspace();
    for (AnalysisSource source : workspace.getAnalysisSources())
    {
      dir = instrument.getAnalysisDirectory(source);
      addFromDir(dir, instrument, analysis);
    }

    // A missing primary is added at index 0 with the current time even though no file exists for
    // it.
    if (includePrimary)
    {
      boolean hasPrimary = false;
      for (AnalysisInfo info : analysis)
        if (info.isPrimary())
        {
          hasPrimary = true;
          break;
        }

      // Add the primary if not already there
      if (!hasPrimary)
        analysis.add(0, new AnalysisInfo(instrument, "Primary Analysis", System.currentTimeMillis()));
    }

    return analysis;
  }

  /**
   * Checks the root directory first, then the sources in order; the first folder holding the named
   * file wins.
   */
  public static AnalysisInfo getInfo(MWInstrument instrument, String name)
  {
    AnalysisInfo info = getFromDir(instrument.getAnalysisDirectory(getRootDir()), instrument, name);
    if (info != null) return info;

    Workspace workspace = ServiceManager.getWorkspace();
    for (AnalysisSource source : workspace.getAnalysisSources())
    {
      info = getFromDir(instrument.getAnalysisDirectory(source), instrument, name);
      if (info != null) return info;
    }
    return null;
  }

  /**
   * Tries the lowercase extension and then the uppercase one; mixed cases such as .Mwml are not
   * matched here, although addFromDir accepts them.
   */
  private static AnalysisInfo getFromDir(File dir, MWInstrument instrument, String name)
  {
    if (dir == null || !dir.exists() || !dir.isDirectory()) return null;
    File f = new File(dir, name + ".mwml");
    if (!f.exists()) f = new File(dir, name + ".MWML");
    if (!f.exists()) return null;

    return new AnalysisInfo(instrument, name, f.lastModified());
  }

  private static void addFromDir(File dir, MWInstrument instrument, List infos)
  {
    if (dir == null || !dir.exists() || !dir.isDirectory()) return;
    File[] files = dir.listFiles();
    for (File f : files)
    {
      if (f.isDirectory()) continue;
      String fileName = f.getName();
      // Any case of the .mwml extension is accepted, and the name is the text before the last dot.
      if (!fileName.toUpperCase().endsWith(".MWML")) continue;
      String name = fileName.substring(0, fileName.lastIndexOf('.'));
      // A file named only by its extension, such as ".mwml", is deleted if its text starts with
      // [{; otherwise it is renamed to unnamed.mwml, or to unnamed2, unnamed3 and so on when that
      // is taken, since count starts at 2.
      if (Util.isEmpty(name))
      {
        String data = Util.readFile(f);
        if (data.startsWith("[{"))
        {
          f.delete();
          continue;
        }

        name = "unnamed";
        File tmpf = new File(dir, name + ".mwml");
        int count = 2;
        while (tmpf.exists())
        {
          name = "unnamed" + count++;
          tmpf = new File(dir, name + ".mwml");
        }
        f.renameTo(tmpf);
      }
      AnalysisInfo info = new AnalysisInfo(instrument, name, f.lastModified());
      // contains relies on AnalysisInfo.equals, meaning the same instrument object and the same
      // name.
      if (!infos.contains(info)) infos.add(info);
    }
  }

  /**
   * Recurses into subfolders; a file that throws is logged and skipped so the rest still load.
   */
  private static void readAnalysisFiles(File dir, List list)
  {
    if (dir == null || !dir.exists()) return;
    File[] files = dir.listFiles();
    for (File f : files)
    {
      if (f.isDirectory())
      {
        readAnalysisFiles(f, list);
        continue;
      }
      if (!f.getName().toUpperCase().endsWith(".MWML")) continue;

      try
      {
        Analysis a = readAnalysis(f);
        if (a != null)
          list.add(a);
      }
      catch (Exception e)
      {
        Util.log.warning("AnalysisDirectory::readAnalysisFile() error reading analysis file: " + f.getAbsolutePath() + " error: " + e.getMessage());
        e.printStackTrace();
      }
    }
  }

  /**
   * Parses the file and then binds it to the caller's instrument, logging a warning when the file
   * named a different instrument object; the caller's instrument always wins.
   */
  private static Analysis readAnalysis(File f, MWInstrument instrument)
  {
    Analysis analysis = readAnalysis(f);
    if (analysis == null || instrument == null) return analysis;
    if (analysis.getInstrument() != null && analysis.getInstrument() != instrument)
      Util.log.warning("AnalysisDirectory::readAnalysis() instrument does not match instrument in file: " + analysis.getInstrument().getKey() + " " + instrument.getKey() +  " file: " + f.getPath());

    analysis.setInstrument(instrument);
    return analysis;
  }

  /**
   * Returns null for a missing, empty or unparseable file, or for one whose instrument cannot be
   * found; exceptions are printed and turned into null.
   */
  private static Analysis readAnalysis(File f)
  {
    if (f == null || !f.exists()) return null;

    try
    {
      String fileName = f.getName();
      // The analysis name is the file name before its last dot, so A.mwml gives A.
      String name = fileName.substring(0, fileName.lastIndexOf('.'));
      long ts = f.lastModified();

      String data = Util.readFile(f);
      if (Util.isEmpty(data)) return null;

      // Determine the instrument
      MWInstrument instrument = MWInstrument.byKey(f.getParentFile().getName());
      if (instrument == null)
      {
        // JSON content must carry an instr string, which PlatformHolderTwo parses into an
        // instrument.
        if (JSONSerializable.isJsonString(data))
        {
          JSONObject json = new JSONObject(data);
          if (!json.has("instr"))
          {
            Util.log.warning("AnalsisDirectory::readAnalysis() instrument not defined: " + f.getAbsolutePath() + " contents: " + data);
            return null;
          }
          PlatformHolderTwo instrParser = new PlatformHolderTwo();
          instrument = instrParser.parseInstrument(json.getString("instr"));
        }
        else
        {
          Document doc = XmlUtil.parseDocument(data);

          if (doc == null)
          {
            Util.log.warning("AnalsisDirectoryt::readAnalysis() unable to read xml file: " + f.getAbsolutePath() + " contents: " + data);
            return null;
          }

          Element el = doc.getDocumentElement();
          // The analysis element is either the document root or a direct child of it, and its
          // instrument child element is read.
          if (!Util.compareIgnoreCase(el.getTagName(), "analysis"))
            el = XmlUtil.getChildElement("analysis", el);

          if (el == null) return null;
          Element elInstr = XmlUtil.getChildElement("instrument", el);
          instrument = MWInstrument.read(elInstr);
        }
      }

      if (instrument == null) return null;
      Analysis a = new Analysis(name, instrument);
      a.setLastUpdated(ts);
      a.setData(data);
      a.setSrcFile(f);
      return a;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Shared by every caller; rename, write and delete walk getListeners() when notifying.
   */
  private static FileCacheLock<AnalysisListener> listeners = new FileCacheLock<>();
}
