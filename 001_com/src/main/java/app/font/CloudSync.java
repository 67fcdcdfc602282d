/*
 * Keeps a local workspace directory in step with a copy on a remote HTTP service, and also offers
 * single-file get, put and remove calls against that service. synchronize2 logs in and fetches a
 * one-level remote listing through fetchRemoteTree. collectSyncActions then compares each local
 * entry with the remote entry and with a per-directory ".sync" JSON index left by the last
 * complete run, and queues SyncTask objects that run on a shared pool of 20 threads. All state is
 * static, so bucket, base URL, session cookie and the syncing flag are shared by every caller; the
 * bucket and cookie are read whenever URLs and headers are built. Before any comparison, times
 * pass through adjustTimestamp and normalizeTime so that values in seconds and in milliseconds
 * compare alike.
 */
package app.font;

import static com.melsanex.common.CommonUtils.*;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpClientUtil;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.databean.Workspace;

import app.drawing.DrawingLookup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles all of the low level interaction with the MW cloud to get, put, list, etc.
 */
public class CloudSync
{
  /**
   * URL-encoded into every request and stays null until setBucket is called; fetchRemoteTree also
   * uses it as the first part of each child's path prefix.
   */
  private static String bucket;
  private static String baseUrl = "https://www.melsanex.com/workspace/";
  /**
   * Checked and set on entry to synchronize2 to stop a second run from starting, and cleared
   * inside SYNC_LOCK in that method's finally block.
   */
  private static boolean syncing = false;
  /**
   * Holds the first Set-Cookie value kept by storeCookies; any non-blank value counts as a session
   * for hasSession and login3.
   */
  private static String cookie;
  /**
   * Only read and written through its accessors here; the retry loops in this class use their own
   * limit of five extra attempts.
   */
  private static int maxRetries = 2;
  /**
   * Limit on the summed size of the workspace root's non-excluded entries: 52,428,800 bytes, a
   * little more than MAX_POST_BYTES, which uses decimal megabytes.
   */
  private static long maxSyncBytes = 50 * 1024 * 1024; // 50MB

  /**
   * Monitor that synchronize2 notifies when a run ends, so a caller can wait on it until isSyncing
   * turns false.
   */
  public static final String SYNC_LOCK = "MWCLOUD::SYNCHRONIZE" + "_" + "SYNC";

  /**
   * Per-file limit of 50,000,000 bytes, checked on the uncompressed length; larger files are
   * neither uploaded nor written to the index.
   */
  private static final int MAX_POST_BYTES = 50 * 1000 * 1000;

  /**
   * Gives each pool thread a distinct name suffix; it is only incremented inside the thread
   * factory.
   */
  static int threadCount = 0;

  /**
   * Core and maximum size are both 20 and the queue is unbounded, so at most 20 transfers run at
   * once and the rest wait in order.
   */
  private static ThreadPoolExecutor transferPool = new ThreadPoolExecutor(20, 20, 60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
  {
    public Thread newThread(Runnable r)
    {
      Thread thread = new Thread(r);
      thread.setName("MWCloud-" + threadCount++);
      return thread;
    }
  });
  static
  {
    // Lets even core threads end after 60 seconds idle, so an idle pool holds no threads.
    transferPool.allowCoreThreadTimeOut(true);
  }

  public static boolean isCloudEnabled() { return AccountFeatures.hasFeature(Enums.Feature.CLOUD_WS); }

  public static String getBucket() { return bucket; }
  public static void setBucket(String bucket) { log.info("MWCloud::setWsBucket() "+bucket); CloudSync.bucket = bucket; }

  public static void setBaseUrl(String url) { baseUrl = url; }
  public static String getBaseUrl() { return baseUrl; }

  public static int getMaxRetries() { return maxRetries; }
  public static void setMaxRetries(int maxRetries) { CloudSync.maxRetries = maxRetries; }

  public static long getMaxSyncBytes() { return maxSyncBytes; }
  public static void setMaxSyncBytes(long maxSyncBytes) { CloudSync.maxSyncBytes = maxSyncBytes; }

  public static boolean isSyncing() { return syncing; }

  public static boolean hasSession() { return !isBlank(cookie); }

  /**
   * Returns true at once if a session cookie is already held. On a development build outside test
   * mode, it reads an environment value as epoch milliseconds and ends the process if that value
   * is more than six days (518,400,000 ms) from now. Otherwise the result comes from validating
   * the stored license, or the default license when no stored one is found; with neither it
   * returns false.
   */
  public static boolean login3()
  {
    if (!isBlank(cookie)) return true;
    if (!AppConfig.isTestMode() && CommonUtils.isDevelopment())
    {
      String key = "T" + "S";
      String time = System.getenv().get(key);
      long l = parseEpochMillis(time);
      if (Math.abs(System.currentTimeMillis() - l) > 6*24*60*60*1000L)
      {
        log.warning(BarFactory.localize("sjakashaslakljaslkhfasiiausf"));
        System.exit(0);
      }
    }
    License license = License.loadLicense();
    if (license == null) license = License.loadDefaultLicense();
    if (license == null)
    {
      log.warning("MWCloud::login() unable to log into cloud, license not found");
      return false;
    }
    return LicenseValidator.validate(license);
  }

  /**
   * Deletes every .sync index under the workspace, so the next synchronize2 run treats every
   * directory as never synced and takes the no-index path in collectSyncActions.
   */
  public static void clearSyncMarkers(Workspace workspace)
  {
    File dir = workspace.getDir();
    if (!dir.exists()) return;
    clearSyncMarkersIn(dir);
  }

  /**
   * Recurses into every subdirectory, hidden ones included, and ignores whether each delete
   * succeeds.
   */
  private static void clearSyncMarkersIn(File dir)
  {
    File marker = new File(dir, ".sync");
    if (marker.exists()) marker.delete();
    for (File file : listFiles(dir))
    {
      if (file.isDirectory()) clearSyncMarkersIn(file);
    }
  }

  /**
   * The last exception thrown by a transfer task in the latest run; it is cleared when each run
   * starts.
   */
  static Exception lastError;

  /**
   * Runs one full pass: login, remote listing, the remote-deletion check, the size check, action
   * collection, parallel transfer, and finally an index rewrite. It returns early and quietly when
   * already syncing, when the cloud feature is off, when ws is null, when login fails, or when the
   * workspace is too large. Only a failed listing raises an exception, and it still clears the
   * flag through the finally block.
   */
  public static void synchronize2(Workspace ws) throws MWException
  {
    // This return comes before the try block, so it leaves the syncing flag untouched and does not
    // notify waiters.
    if (syncing || !isCloudEnabled() || ws == null) return;
    syncing = true;
    lastError = null;
    long time = System.currentTimeMillis();
    List<SyncTask> tasks = new ArrayList<>();
    try
    {
      if (!login3())
      {
        log.warning("MWCloud::synchronize() unable to login, ignoring synchronize: "+ws.getName());
        return;
      }
      // Fetched before latestModified changes any local directory times, so the remote view is
      // taken first.
      RemoteFile dir = fetchRemoteTree(ws);  // make sure we get files before trying to merge

      File dirFile = ws.getDir();
      File meta = new File(dirFile, ".sync");
      // An empty remote listing together with an existing local index means the workspace was
      // synced before and has since been removed remotely. The workspace is switched to local, its
      // markers are cleared, and nothing is transferred.
      if (isEmpty(dir.getChildren()) && meta.exists())
      {
        log.warning("MWCloud::synchronize() remote workspace deleted changing workspace to local: "+ws.getName());
        ws.read();
        ws.setLocation(Enums.WSLocation.LOCAL);
        ws.setWsBucket(null);
        ws.save();
        clearSyncMarkersIn(ws.getDir());
        Workspace.saveAll();
        return;
      }

      // latestModified raises each directory's time to its newest descendant, so the directory
      // checks in collectSyncActions notice changes deeper in the tree.
      if (dirFile.exists()) latestModified(dirFile);
      else            dirFile.mkdirs();

      // Check size first
      long size = 0;
      // Entries excluded at the root, such as tmp or log, do not count. For example, 60 MB of
      // other entries exceeds 52,428,800 bytes, so the run stops before any transfer and leaves
      // the index as it was.
      for (File f : listFiles(dirFile))
        if (!isExcluded(f, true)) size += sizeOf(f);
      if (size > getMaxSyncBytes())
      {
        log.warning("MWCloud::synchronize() workspace: " + ws.getName() + " is too large! " + size);
        return;
      }
      // Passes true only at the root, so the exclusion list applies to top-level names alone.
      collectSyncActions(tasks, ws, dirFile, dir, true);
      boolean complete = true;
      if (!isEmpty(tasks))
      {
        try
        {
          // Waits up to ten minutes in total. Tasks still unfinished then are cancelled, and any
          // cancelled or failed task leaves the previous index in place.
          for (Future<?> f : transferPool.invokeAll(tasks, 10, TimeUnit.MINUTES))
          {
            try { f.get(); }
            catch (Exception e) { complete = false; lastError = e; e.printStackTrace(); }
          }
        }
        catch (Exception e)
        {
          complete = false;
          e.printStackTrace();
        }
      }

      // Rewritten only after every task succeeded; after a failure the old index stays, and the
      // unsynced files come up again on the next run.
      if (complete) writeSyncIndex(dirFile);
    }
    finally
    {
      // Also runs after the early returns inside the try block, so the flag is cleared and waiters
      // are woken on those paths too.
      synchronized (SYNC_LOCK)
      {
        syncing = false;
        SYNC_LOCK.notifyAll();
      }
      if (!isEmpty(tasks)) log.info("MWCloud::synchronize() elapsed: "+(System.currentTimeMillis()-time));
    }
  }

  /**
   * Brings local, remote and index times onto one scale by converting second values to
   * milliseconds and then normalizing.
   */
  private static long toComparableTime(long ts)
  {
    ts = adjustTimestamp(ts);
    return CommonUtils.normalizeTime(ts);
  }

  /**
   * Applies only at the workspace root; in subdirectories no name is excluded.
   */
  private static boolean isExcluded(File file, boolean isWorkspace)
  {
    if (isWorkspace) return contains(file.getName(), new String[] {"log", "cfg", "ofa", "seg0", "README_DO_NOT_TOUCH_FILES.txt",
        "service.properties", "layout.xml", "db.lck", "dbex.lck", "tmp"});
    return false;
  }

  /**
   * File.listFiles returns null for a non-directory or on an I/O error; this turns both cases, and
   * a null dir, into an empty array.
   */
  private static File[] listFiles(File dir)
  {
    if (dir == null) return new File[0];
    File[] list = dir.listFiles();
    return list == null ? new File[0] : list;
  }

  /**
   * Chooses one of three strategies for a directory. With no .sync index, it merges by newer time.
   * With an index but no remote directory, it uploads files changed since the index. With both, it
   * makes a three-way comparison that also spreads deletions. After that it handles subdirectories
   * recursively and, when a remote directory exists, deletes or creates directories to match.
   */
  private static void collectSyncActions(List<SyncTask> actions, final Workspace ws, File dir, RemoteFile _dir, boolean isWorkspace)
  {
    // Holds local names after exclusion, hidden files and directories included; the remote and
    // deletion passes look up local entries here.
    Map<String,File> mapDir = new HashMap<String,File>();
    for (File f : listFiles(dir))
      if (!isExcluded(f, isWorkspace)) mapDir.put(f.getName(), f);
    Map<String, JSONObject> mapSync = new HashMap<>();
    File meta = new File(dir, ".sync");
    String sync = "";
    if (meta.exists())
    {
      try
      {
        // A malformed index is printed and leaves mapSync partly filled or empty. The file still
        // exists, so the index branches run and treat the missing entries as never synced.
        sync = CommonUtils.readText(meta);
        if (!CommonUtils.isBlank(sync.trim()))
        {
          JSONArray arr = new JSONArray(sync);
          for (JSONObject json : arr.asObjList()) mapSync.put(json.str("fn"), json);
        }
      }
      catch (Exception e)
      {
        System.err.println(sync);
        e.printStackTrace();
      }
    }
    // First sync of this directory. A local file is uploaded unless the remote copy is strictly
    // newer, so equal times lead to an upload. A remote file is downloaded when it is missing
    // locally or strictly newer. Local 1000 against remote 1000 therefore queues a put and no
    // download.
    if (!meta.exists())
    {
      for (File f : listFiles(dir))
      {
        if (isExcluded(f, isWorkspace) || f.isDirectory()) continue;
        if (f.getName().startsWith(".")) continue;
        if (_dir != null)
        {
          RemoteFile rf = _dir.getChild(f.getName());
          if (rf != null && toComparableTime(rf.getTimestamp()) > toComparableTime(f.lastModified())) continue;
        }
        // Upload this local file
        actions.add(new SyncTask("put", ws, f, null));
      }
      if (_dir != null)
      {
        for (RemoteFile rf : _dir.getChildren())
        {
          if (rf.isDirectory()) continue;
          File f = mapDir.get(rf.getName());
          if (f == null || toComparableTime(rf.getTimestamp()) > toComparableTime(f.lastModified()))
          {
            // childFile returns null for a name that resolves outside dir, such as "../x", and
            // that file is then skipped.
            File target = f == null ? childFile(dir, rf.getName()) : f;
            if (target != null) actions.add(new SyncTask("download", rf, target));
          }
        }
      }
    }
    else if (_dir == null)
    {
      for (File f : listFiles(dir))
      {
        if (isExcluded(f, isWorkspace) || f.isDirectory()) continue;
        if (f.getName().startsWith(".")) continue; // skip hidden files
        JSONObject json = mapSync.get(f.getName());
        if (json != null && toComparableTime(json.getLong("ts")) >= toComparableTime(f.lastModified())) continue;
        // Upload this local file
        actions.add(new SyncTask("put", ws, f, null));
      }
    }
    else
    {
      try
      {
        for (File local : listFiles(dir))
        {
          if (isExcluded(local, isWorkspace) || local.isDirectory()) continue;
          if (local.getName().startsWith(".")) continue; // skip hidden files
          JSONObject json = mapSync.get(local.getName());
          RemoteFile rf = _dir.getChild(local.getName());
          // Not in the index: a strictly newer remote copy is downloaded, equal times only log a
          // warning, and an older or absent remote copy leads to an upload.
          if (json == null)
          {
            if (rf != null && toComparableTime(rf.getTimestamp()) >= toComparableTime(local.lastModified()))
            {
              if (toComparableTime(rf.getTimestamp()) == toComparableTime(local.lastModified()))
              {
                log.warning("MWCloud::synchronizeDir() file synchronized, but no local record! "+rf.getPath());
              }
              else
              {
                actions.add(new SyncTask("download", rf, local));
              }
            }
            else
            {
              actions.add(new SyncTask("put", ws, local, rf));
            }
          }
          else
          {
            // File is in the sync index: put local to remote if the local file is newer than the index
            // and the remote file is not newer than the local file
            if (toComparableTime(local.lastModified()) > toComparableTime(json.getLong("ts")))
            {
              // Nothing is uploaded when the remote copy is at least as new. If it is strictly
              // newer, the remote pass below then queues a download over the local edit.
              if (rf != null && toComparableTime(rf.getTimestamp()) >= toComparableTime(local.lastModified()))
              {
                if (toComparableTime(rf.getTimestamp()) > toComparableTime(local.lastModified()))
                {
                  log.warning("MWCloud::synchronizeDir() local file modified, but remote file is newer! "+rf.getPath());
                }
              }
              else
              {
                actions.add(new SyncTask("put", ws, local, rf));
              }
            }
          }
        }

        // Look for new or modified remote files
        for (RemoteFile rf : _dir.getChildren())
        {
          if (rf.isDirectory()) continue;
          JSONObject json = mapSync.get(rf.getName());
          File local = mapDir.get(rf.getName());
          // This file is not in the index or in the local dir, download it
          if (json == null && local == null)
          {
            File target = childFile(dir, rf.getName());
            if (target != null) actions.add(new SyncTask("download", rf, target));
          }
          else if (local != null && toComparableTime(rf.getTimestamp()) > toComparableTime(local.lastModified()))
          {
            actions.add(new SyncTask("download", rf, local));
          }
        }

        // Look for deleted local or deleted remote files now
        for (String name : mapSync.keySet())
        {
          JSONObject json = mapSync.get(name);
          File local = mapDir.get(name);
          long jts = toComparableTime(json.getLong("ts"));
          RemoteFile rf = _dir.getChild(name);
          if (local == null && rf == null) continue;
          if (local != null && rf != null) continue;
          if (rf != null)
          { // If still newer than index, assume it is not deleted
            if (toComparableTime(rf.getTimestamp()) <= jts)
            {
              actions.add(new SyncTask("delete", rf));
            }
            else
            {
              log.warning("MWCloud::synchronizeDir() local file deleted, but replacing with remote file: "+rf.getPath());
              File target = childFile(dir, name);
              if (target != null) actions.add(new SyncTask("download", rf, target));
            }
          }
          else
          {
            if (local == null) continue;
            if (toComparableTime(local.lastModified()) <= jts)
            {
              local.delete();  // not in the remote cloud anymore, and has not been edited locally since deletion!
            }
            else
            {
              // Directories are not put as files; the directory passes below handle them.
              if (!local.isDirectory())
              {
                log.warning("MWCloud::synchronizeDir() remote file deleted, but replacing with local file: "+local.getPath());
                actions.add(new SyncTask("put", ws, local, rf));
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Recurses into each non-hidden local subdirectory, paired with its remote child or with null,
    // which selects the upload-only strategy there.
    for (File f : listFiles(dir))
    {
      if (isExcluded(f, isWorkspace) || !f.isDirectory() || f.getName().startsWith(".")) continue;
      RemoteFile rf = _dir == null ? null : _dir.getChild(f.getName());
      JSONObject json = mapSync.get(f.getName());
      // The subdirectory was indexed, has not changed since, and is absent remotely, so it is
      // taken as deleted remotely. A local change after the index time makes it recurse instead,
      // and that uploads the contents again.
      if (json != null && toComparableTime(json.getLong("ts")) >= toComparableTime(f.lastModified()) && rf == null)
      {
        // Remote directory deleted, remove local directory
        log.warning("MWCloud::synchronizeDir() remote directory deleted, removing local directory: "+f.getPath());
        deleteRecursive(f); // assume it is no longer needed
      }
      else
      {
        collectSyncActions(actions, ws, f, rf, false);
      }
    }

    // Indexed directories that are gone locally are deleted remotely, but only if the remote copy
    // has not changed since the index time.
    if (_dir != null)
    {
      for (String name : mapSync.keySet())
      {
        JSONObject json = mapSync.get(name);
        if (!json.is("dir")) continue;
        File local = mapDir.get(name);
        if (local == null)
        {
          RemoteFile rf = _dir.getChild(name);
          if (rf != null && toComparableTime(rf.getTimestamp()) <= toComparableTime(json.getLong("ts")))
          {
            actions.add(new SyncTask("delete", rf));
          }
        }
      }
      // Remote directories missing locally are created and then filled by recursion, unless the
      // index shows they were deleted locally after the remote last changed.
      for (RemoteFile rf : _dir.getChildren())
      {
        if (!rf.isDirectory()) continue;
        File local = mapDir.get(rf.getName());
        // Remote directory that does not exist locally yet
        if (local == null)
        {
          JSONObject json = mapSync.get(rf.getName());
          // Skipped when the index time is not earlier than the remote time. The directory was
          // deleted locally after the remote last changed.
          if (json != null && toComparableTime(json.getLong("ts")) >= toComparableTime(rf.getTimestamp())) continue;
          File newDir = childFile(dir, rf.getName());
          if (newDir == null) continue;
          newDir.mkdirs();
          collectSyncActions(actions, ws, newDir, rf, false);
        }
      }
    }
  }

  // Resolves a remote name against a local directory, returning null if the result lies outside of it
  private static File childFile(File dir, String name)
  {
    File f = new File(dir, name);
    try
    {
      String base = dir.getCanonicalPath();
      if (!base.endsWith(File.separator)) base += File.separator;
      if (!f.getCanonicalPath().startsWith(base)) return null;
    }
    catch (IOException e)
    {
      return null;
    }
    return f;
  }

  /**
   * Records name, directory flag and normalized time for every non-hidden entry, then recurses.
   * Hidden names, including .sync itself, and files too large to upload are never listed.
   */
  private static void writeSyncIndex(File dir)
  {
    JSONArray arr = new JSONArray();
    for (File f : listFiles(dir))
    {
      if (f.getName().startsWith(".")) continue;
      if (!f.isDirectory() && f.length() > MAX_POST_BYTES) continue;
      JSONObject json = new JSONObject();
      json.put("fn", f.getName());
      if (f.isDirectory())
      {
        json.put("dir", true);
      }
      // Stored already normalized. The index is written after the transfers, so it records the
      // times that uploadFile set from the server's reply.
      json.put("ts", toComparableTime(CommonUtils.fileTime(f)));
      arr.put(json);
    }
    CommonUtils.writeText(new File(dir, ".sync"), arr.toString());
    for (File f : listFiles(dir))
    {
      if (f.isDirectory()) writeSyncIndex(f);
    }
  }

  /**
   * Returns the newest adjusted time in the tree and raises a directory's time when a descendant
   * is newer. For example, a directory at 100 holding a file at 250 is set to 250. Plain files are
   * returned without being changed.
   */
  private static long latestModified(File dir)
  {
    long modified = adjustTimestamp(dir.lastModified());
    if (!dir.isDirectory() || !dir.exists()) return modified;
    File[] children = listFiles(dir);
    for (File file : children)
    {
      long m = latestModified(file);
      if (m > modified)
        modified = m;
    }
    // Move the directory's time up to its newest child
    modified = adjustTimestamp(modified);
    if (modified > dir.lastModified()) setModified(dir, modified);
    return modified;
  }

  /**
   * Does for the in-memory remote tree what latestModified does for local directories, raising a
   * directory's timestamp to its newest child.
   */
  private static long computeLatestTime(RemoteFile file)
  {
    long latest = adjustTimestamp(file.getTimestamp());
    if (!file.isDirectory()) return latest;
    for (RemoteFile child : file.getChildren())
    {
      long ltime = computeLatestTime(child);
      if (ltime > latest) latest = ltime;
    }
    if (latest > file.getTimestamp()) file.setTimestamp(latest);
    return latest;
  }

  /**
   * A directory counts as synced only if every child does, and an empty directory counts as
   * synced; a file reports its own flag.
   */
  private static boolean updateSynced(RemoteFile file)
  {
    if (!file.isDirectory()) return file.isSynced();
    boolean synced = true;
    for (RemoteFile child : file.getChildren())
    {
      if (!updateSynced(child)) synced = false;
    }
    file.setSynced(synced);
    return synced;
  }

  /**
   * Issues the first request, then up to five retries while unsuccessful. Only a 404 on the first
   * response returns null; after retries, any failure throws. The body is decoded with the
   * platform default charset, so an empty body gives "" rather than null.
   */
  private static String downloadText(Workspace ws, String path) throws MWException
  {
    long ts = System.currentTimeMillis();
    String url = baseUrl + "get.do?bucket="+NetUtil.urlEncode(bucket)+"&ws="+NetUtil.urlEncode(ws.getName())+"&path="+NetUtil.urlEncode(path);
    HttpResult res = HttpClientUtil.get(url, cookieHeaders());
    if (res.getStatusCode() == 404) return null; // does not exist?
    int count = 0;
    while (count < 5 && !res.isSuccess())
    {
      log.info("MWCloud::get() " + path + " status code: " + res.getStatusCode() + " " + res.getBody() + " retrying...");
      res = HttpClientUtil.get(url, cookieHeaders());
      count++;
    }
    if (!res.isSuccess())
    {
      log.info("MWCloud::get() " + path + " status code: " + res.getStatusCode() + " " + res.getBody());
      throw new MWException(res.getStatusCode(), ErrorMessages.E_MWC_GET, new Object[] {path, res.getStatusCode()});
    }
    String data = "";
    byte[] bytes = copyBytes(res.getBytes());
    if (bytes != null && bytes.length > 0) data = new String(bytes);
    log.info("MWCloud::get() " + path + " elapsed: " + (System.currentTimeMillis() - ts) + " size: " + data.length());
    return data;
  }

  /**
   * Removal is sent as a GET with a 60-second timeout and uses the same pattern: an early 404
   * counts as already removed, then up to five retries, then an exception.
   */
  public static void removeFile(Workspace ws, String path) throws MWException
  {
    long start = System.currentTimeMillis();
    String url = baseUrl + "remove.do?bucket=" + NetUtil.urlEncode(bucket) + "&ws=" + NetUtil.urlEncode(ws.getName()) + "&path=" + NetUtil.urlEncode(path);
    HttpResult res = HttpClientUtil.getRawResponse(url, cookieHeaders(), null, 60000);
    if (res.getStatusCode() == 404) return; // does not exist?
    int count = 0;
    while (count < 5 && !res.isSuccess())
    {
      log.warning("MWCloud::remove() " + path + " status code: " + res.getStatusCode() + " " + res.getBody() + " retrying...");
      res = HttpClientUtil.getRawResponse(url, cookieHeaders(), null, 60000);
      count++;
    }
    if (!res.isSuccess())
    {
      log.warning("MWCloud::remove() " + path + " status code: " + res.getStatusCode() + " " + res.getBody());
      throw new MWException(res.getStatusCode(), ErrorMessages.E_MWC_REMOVE, new Object[] {path, res.getStatusCode()});
    }
    log.info("MWCloud::remove() " + path + " elapsed: " + (System.currentTimeMillis()-start));
  }

  /**
   * Makes one attempt with no retry, and any unsuccessful status throws.
   */
  public static void removeWorkspace(Workspace ws) throws MWException
  {
    long start = System.currentTimeMillis();
    String url = baseUrl + "removeWorkspace.do?bucket="+NetUtil.urlEncode(bucket)+"&ws="+NetUtil.urlEncode(ws.getName());
    HttpResult res = HttpClientUtil.getRawResponse(url, cookieHeaders(), null, 60000);
    if (!res.isSuccess())
    {
      log.warning("MWCloud::remove() " + ws.getName() + " status code: " + res.getStatusCode() + " " + res.getBody());
      throw new MWException(res.getStatusCode(), ErrorMessages.E_MWC_REMOVE_WS, new Object[] {ws.getName(), res.getStatusCode()});
    }
    log.info("MWCloud::remove() " + ws.getName() + " elapsed: " + (System.currentTimeMillis()-start));
  }

  /**
   * Unlike downloadText, no workspace is included in the URL, so the path is taken relative to the
   * bucket.
   */
  public static String fetchSharedFile(String path) throws MWException
  {
    long ts = System.currentTimeMillis();
    String url = baseUrl + "get.do?bucket=" + NetUtil.urlEncode(bucket) + "&path=" + NetUtil.urlEncode(path);
    HttpResult res = HttpClientUtil.get(url, cookieHeaders());
    if (res.getStatusCode() == 404) return null; // does not exist?
    int count = 0;
    while (count < 5 && !res.isSuccess())
    {
      log.warning("MWCloud::get() " + path + " status code: " + res.getStatusCode() + " " + res.getBody() + " retrying...");
      res = HttpClientUtil.get(url, cookieHeaders());
      count++;
    }
    if (!res.isSuccess())
    {
      log.warning("MWCloud::get() " + path + " status code: " + res.getStatusCode() + " " + res.getBody());
      throw new MWException(res.getStatusCode(), ErrorMessages.E_MWC_GET, new Object[] {path, res.getStatusCode()});
    }

    String data = "";
    byte[] bytes = copyBytes(res.getBytes());
    if (bytes != null && bytes.length > 0) data = new String(bytes);
    log.info("MWCloud::get() " + path + " elapsed: " + (System.currentTimeMillis() - ts) + " size: " + data.length());
    return data;
  }

  /**
   * Directories and files over MAX_POST_BYTES return 0 without sending anything. An empty file is
   * posted with a null body; other files are gzipped whole. The server's "ts" reply sets both the
   * local file time and the remote entry's timestamp, so the next comparison sees them as equal. A
   * zero ts prints the body and returns 0 without changing any time.
   */
  static long uploadFile(Workspace ws, File localFile, RemoteFile file) throws MWException
  {
    if (localFile.isDirectory()) return 0;

    if (localFile.length() > MAX_POST_BYTES)
    {
      log.warning("MWCloud::put(1) content it to large to post! file: "+localFile.getAbsolutePath()+" size: "+localFile.length());
      return 0;
    }
    long ts = System.currentTimeMillis();
    String url = baseUrl+"put.do?bucket="+NetUtil.urlEncode(bucket)+"&ws="+NetUtil.urlEncode(ws.getName());
    String path = toRemotePath(ws, localFile);
    url += "&path="+NetUtil.urlEncode(path);
    byte[] data = localFile.length() > 0 ? readAndCompress2(localFile) : null;
    HttpResult res = HttpClientUtil.postBytes(url, cookieHeaders(), data, "application/zip", 60000);
    int count = 0;
    while (count < 5 && !res.isSuccess())
    {
      log.warning("MWCloud::put(1) "+path+" status code: "+res.getStatusCode()+" retrying...");
      res = HttpClientUtil.postBytes(url, cookieHeaders(), data, "application/zip", 60000);
      count++;
    }
    if (!res.isSuccess())
    {
      log.warning("MWCloud::put(1) "+path+" status code: "+res.getStatusCode());
      throw new MWException(res.getStatusCode(), ErrorMessages.E_MWC_PUT, new Object[] {path, res.getStatusCode()});
    }
    log.info("MWCloud::put(1) "+path+" elapsed: "+(System.currentTimeMillis()-ts));
    try
    {
      JSONObject json = new JSONObject(res.getBody());
      long ts2 = normalizeTime(adjustTimestamp(json.getLong("ts")));
      if (ts2 == 0)
      {
        System.err.println(res.getBody());
        return ts2;
      }
      ts2 = adjustTimestamp(ts2);
      // Files under /analysis/ also have their new time passed to DrawingLookup.
      if (path.startsWith("/analysis/"))
      {
        DrawingLookup.updateTimestamp(localFile, ts2);
      }
      setModified(localFile, ts2);
      if (file != null) file.setTimestamp(ts2);
      return ts2;
    }
    catch (Exception e)
    {
      // A reply that is not JSON or has no ts is reported as a put error carrying the parse
      // message.
      throw new MWException(res.getStatusCode(), ErrorMessages.E_MWC_PUT, new Object[] {path, e.getMessage()});
    }
  }

  /**
   * Only the top-level list is parsed into children. A malformed body is printed and reported as
   * a listing error.
   */
  private static RemoteFile fetchRemoteTree(Workspace ws) throws MWException
  {
    if (ws == null) return null;
    String url = baseUrl+"list.do?bucket="+ NetUtil.urlEncode(bucket)+"&ws=" + NetUtil.urlEncode(ws.getName());
    HttpResult res = HttpClientUtil.getRawResponse(url, cookieHeaders(), null, 60000);
    if (!res.isSuccess())
    {
      throw new MWException(res.getStatusCode(), ErrorMessages.E_MWC_LIST, new Object[] {ws.getName(), res.getStatusCode()});
    }
    RemoteFile dir = new RemoteFile(ws, "/");
    try
    {
      JSONArray arr = new JSONArray(res.getBody());
      // Each child gets the bucket/workspace prefix to build its own path.
      String p = bucket+"/"+ws.getName();
      for (JSONObject json : arr.asObjList())
      {
        RemoteFile child = new RemoteFile(ws, json, p);
        dir.addChild(child);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(res.getStatusCode(), ErrorMessages.E_MWC_LIST, new Object[] {ws.getName(), e.getMessage()});
    }
    // Times are rolled up first and synced flags second; both walk the tree that was just built.
    computeLatestTime(dir);
    updateSynced(dir);
    return dir;
  }

  /**
   * The size check counts characters, not gzipped bytes. The path is relative to the bucket with
   * no workspace, and the data is compressed again for each retry.
   */
  public static void uploadText(String path, String data) throws MWException
  {
    if (data.length() > MAX_POST_BYTES)
    {
      log.warning("MWCloud::put() content is to large to post: "+data.length());
      return;
    }
    if (path.endsWith("windows.json")) refreshWindows();
    long start = System.currentTimeMillis();
    String url = baseUrl+"put.do?bucket="+NetUtil.urlEncode(bucket)+"&path="+NetUtil.urlEncode(path);
    HttpResult res = HttpClientUtil.postBytes(url, cookieHeaders(), CommonUtils.gzip(data.getBytes()), "application/zip", 60000);
    int count = 0;
    while (count < 5 && !res.isSuccess())
    {
      log.warning("MWCloud::put(2) " + path + " status code: " + res.getStatusCode() + " retrying...");
      res = HttpClientUtil.postBytes(url, cookieHeaders(), CommonUtils.gzip(data.getBytes()), "application/zip", 60000);
      count++;
    }
    if (!res.isSuccess())
    {
      log.warning("MWCloud::put(2) " + path + " status code: " + res.getStatusCode() + " " + res.getBody());
      throw new MWException(res.getStatusCode(), ErrorMessages.E_MWC_PUT, new Object[] {path, res.getStatusCode()});
    }
    log.info("MWCloud::put(2) "+path+" elapsed: "+(System.currentTimeMillis()-start));
  }

  /**
   * Reads the whole file into memory before compressing; an empty file returns null, and read
   * errors become an MWException that names the file.
   */
  private static byte[] readAndCompress2(File file) throws MWException
  {
    try
    {
      if (file.length() == 0) return null;
      return gzip(readBytes(file));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      log.warning("MWCloud::readAndCompress() error reading and compressing file: "+file.getAbsolutePath()+" "+e.getMessage());
      throw new MWException(ErrorMessages.E_MWC_READ_FILE, file.getAbsolutePath(), e.getMessage());
    }
  }

  /**
   * Removes the workspace's absolute path prefix and turns backslashes into slashes; for example,
   * C:\ws\a\b.txt in workspace C:\ws gives "/a/b.txt".
   */
  private static String toRemotePath(Workspace ws, File file) throws MWException
  {
    String pre = ws.getDir().getAbsolutePath();
    String post = file.getAbsolutePath();
    if (!post.startsWith(pre))
    {
      log.warning("MWCloud::extractPath() file is not in workspace! "+pre+" "+post);
      throw new MWException(ErrorMessages.E_MWC_EXTRACT_PATH, file.getAbsolutePath(), pre);
    }
    post = post.substring(pre.length());
    post = replace(post, "\\", "/");
    return post;
  }

  /**
   * Matches the header name case-insensitively and keeps only the first value, in full; a later
   * matching key overwrites an earlier one.
   */
  public static void storeCookies(HttpResult res)
  {
    if (res == null) return;
    Map<String, List<String>> headers = res.getHeaders();
    for (String key : headers.keySet())
    {
      if (key.equalsIgnoreCase("SET-COOKIE"))
      {
        List<String> values = headers.get(key);
        if (!isEmpty(values))
          cookie = values.get(0);
      }
    }
  }

  /**
   * A new map is built for each request, so a cookie stored mid-run is used by the next request.
   */
  private static Map cookieHeaders()
  {
    Map<String, String> headers = new LinkedHashMap<>();
    headers.put("Cookie", cookie);
    return headers;
  }

  // Timestamps older than about ten years are taken to be in seconds
  private static long adjustTimestamp(long ts)
  {
    // 315,576,000,000 ms is ten years of 365.25 days. A seconds value such as 1,700,000,000 falls
    // below that bound, and times 1000 it is not more than five minutes ahead, so it becomes
    // 1,700,000,000,000. A current millisecond value stays unchanged.
    if (ts < System.currentTimeMillis() - 315576000000L && ts * 1000 < System.currentTimeMillis() + 5 * 60 * 1000)
    {
      ts *= 1000;
    }
    return ts;
  }

  /**
   * Null-safe, and adjusts the time to milliseconds before setting it on the file.
   */
  private static void setModified(File file, long ts)
  {
    if (file == null) return;
    ts = adjustTimestamp(ts);
    file.setLastModified(ts);
  }
}
