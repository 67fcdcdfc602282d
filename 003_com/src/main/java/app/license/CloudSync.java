/*
 * Mirrors a workspace directory to and from a remote bucket over HTTP and keeps a per-directory
 * ".sync" index as the record of the last completed sync. synchronize2 logs in, lists the remote
 * tree, brings local directory timestamps up to date, and compares local files, remote nodes and
 * the index to build SyncAction tasks. It runs those tasks on a 20-thread pool and rewrites the
 * index only when all of them succeed. The static synchronizing flag and SYNC_LOCK allow one sync
 * at a time, and every request carries the session cookie stored by storeCookies.
 */
package app.license;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Resources;
import com.melsanex.platform.databean.Workspace;

import chart.study.AnalysisModelDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.melsanex.common.CommonUtil.*;

public class CloudSync
{
  /**
   * Bucket name sent as the bucket parameter on every request URL built below.
   */
  private static String bucket;
  private static String baseUrl = "https://www.melsanex.com/workspace/";

  /**
   * Re-entry guard: synchronize2 returns at once while it is true and clears it in its finally
   * block.
   */
  private static boolean synchronizing = false;
  private static String sessionCookie;

  private static int maxRetries = 2;
  /**
   * Limit of 52,428,800 bytes on the combined size of the non-excluded top-level entries, checked
   * by synchronize2 before any action is built.
   */
  private static long maxFileSize = 50 * 1024 *1024;

  static Exception lastError;

  public static String getBucket() { return bucket; }
  public static void setBucket(String bucket) { logger.info("MWCloud::setWsBucket() " + bucket); CloudSync.bucket = bucket; }
  public static void setBaseUrl(String url) { baseUrl = url; }
  public static String getBaseUrl() { return baseUrl; }
  public static int getMaxRetries() { return maxRetries; }
  public static void setMaxRetries(int maxRetries) { CloudSync.maxRetries = maxRetries; }
  public static long getMaxFileSize() { return maxFileSize; }
  public static void setMaxFileSize(long maxFileSize) { CloudSync.maxFileSize = maxFileSize; }
  public static boolean isSynchronizing() { return synchronizing; }
  /**
   * True once storeCookies has kept a Set-Cookie value; login2 then returns without logging in
   * again.
   */
  public static boolean hasSessionCookie() { return !isNullOrEmpty(sessionCookie); }

  public static boolean isCloudEnabled()
  {
    return BuildEdition.hasFeature(Enums.Feature.CLOUD_WS);
  }

  /**
   * Returns true at once if a session cookie is already held; otherwise uses the current license,
   * or loads one, and returns the result of LicenseValidator.login.
   */
  public static boolean login2()
  {
    if (!isNullOrEmpty(sessionCookie)) return true;
    // Outside debug mode, and when CommonUtil asks for a launch check, the "TS" environment
    // variable is read as milliseconds and compared with the clock.
    if (!AppSettings.isDebugMode() && CommonUtil.requiresLaunchCheck())
    {
      String s = ("T"+"S");
      Map<String, String> env = System.getenv();
      long ts = parseLong(env.get(s));
      // The limit is 518,400,000 ms, six days either side of now; beyond it the process exits.
      if (Math.abs(ts - System.currentTimeMillis()) > (1000L * 60 * 60 * 24 * 6))
      {
        logger.warning(Resources.get("sjakashaslakljaslkhfasiiausf"));
        System.exit(0);
      }
    }

    // Falls back to loadLicense2 when no current license is set; with neither available, login
    // fails without contacting the server.
    License lic = License.getCurrent();
    if (lic == null)
      lic = License.loadLicense2();
    if (lic == null)
    {
      logger.warning("MWCloud::login() unable to log into cloud, license not found");
      return false;
    }

    return LicenseValidator.login(lic);
  }

  /**
   * Removes every ".sync" index under the workspace, so the next synchronize2 takes the initial
   * download-or-upload path in each directory.
   */
  public static void resetSyncState(Workspace ws)
  {
    File dir = ws.getDir();
    if (!dir.exists()) return;
    deleteSyncMarkers(dir);
  }

  /**
   * Depth-first: deletes this directory's index, then recurses into every subdirectory; listFiles
   * returning null ends that branch.
   */
  private static void deleteSyncMarkers(File dir)
  {
    File check = new File(dir, ".sync");
    if (check.exists())
      check.delete();

    File[] files = dir.listFiles();
    if (files == null) return;
    for(File f : files)
    {
      if (f.isDirectory())
        deleteSyncMarkers(f);
    }    
  }

  /**
   * Order matters: login, remote listing, local timestamp propagation, size check, action
   * building, parallel execution, then the index write. A listing failure throws MWException, but
   * the finally block still clears the flag.
   */
  public static void synchronize2(Workspace ws) throws MWException
  {
    // Silent no-op when a sync is running, the cloud feature is off, or no workspace is given.
    if (synchronizing || !isCloudEnabled() || ws == null) return;

    synchronizing = true;
    long start = System.currentTimeMillis();
    List<SyncAction> actions = new ArrayList<SyncAction>();
    try
    {
      if (!login2())
      {
        logger.warning("MWCloud::synchronize() unable to login, ignoring synchronize: " + ws.getName());
        return;
      }

      // Builds the remote tree with directory times raised to their newest descendant and synced
      // flags combined, which the comparisons below depend on.
      RemoteFileNode remoteFile = listRemoteWorkspace(ws);

      File localDir = ws.getDir();
      File f = new File(localDir, ".sync");
      // An empty remote listing while a local index exists means the remote workspace was removed:
      // the workspace is switched to local, its bucket cleared, and all indexes deleted so later
      // runs do not compare against it.
      if (isEmpty((Collection)remoteFile.getChildren()) && f.exists())
      {
        logger.warning("MWCloud::synchronize() remote workspace deleted changing workspace to local: " + ws.getName());
        ws.read();
        ws.setLocation(Enums.WSLocation.LOCAL);
        ws.setWsBucket(null);
        ws.save();
        deleteSyncMarkers(ws.getDir());
        Workspace.saveAll();
        return;
      }
      if (localDir.exists())
      {
        // Raises each local directory's modification time to its newest descendant, so the
        // subdirectory checks in buildSyncActions see changes made deep inside a tree.
        propagateLocalTimestamps(localDir);
      }
      else
      {
        localDir.mkdirs();
      }
      long size = 0;
      // Only the top-level entries are passed to getSize; excluded names such as "log" or "tmp" do
      // not count toward the limit.
      for(File f2 : localDir.listFiles())
      {
        if (!isExcluded(f2, true)) size += getSize(f2);
      }
      if (size > getMaxFileSize())
      {
        logger.warning("MWCloud::synchronize() workspace: " + ws.getName() + " is too large! " + size);
        return;
      }
      // excludeSpecial is true only at the workspace root; the recursive calls pass false, so
      // special names are skipped only there.
      buildSyncActions(actions, ws, localDir, remoteFile, true);
      boolean failed = false;
      if (!isEmpty((Collection)actions))
      {
        try
        {
          // Tasks still unfinished after 10 minutes are cancelled by invokeAll. The index is
          // written only when every task completed without error.
          for (Future<?> fut : executor.invokeAll(actions, 10, TimeUnit.MINUTES))
          {
            try { fut.get(); }
            catch (Exception ex) { failed = true; ex.printStackTrace(); }
          }
        }
        catch (Exception ex) { failed = true; ex.printStackTrace(); }
      }
      // A failed or cancelled task leaves the old index in place, so the next run compares against
      // the last complete sync and retries the same work.
      if (!failed)
        writeSyncIndex(localDir);
    }
    finally
    {
      // Clearing the flag under SYNC_LOCK and calling notifyAll wakes any thread waiting on that
      // lock for the sync to finish.
      synchronized (SYNC_LOCK)
      {
        synchronizing = false;
        SYNC_LOCK.notifyAll();
      }
      if (!isEmpty((Collection)actions))
        logger.info("MWCloud::synchronize() elapsed: " + (System.currentTimeMillis() - start));
    }
  }

  // Converts to milliseconds and rounds the timestamp so that local and remote times can be compared
  private static long normalizeTimestamp(long ts)
  {
    ts = toMillisIfSeconds(ts);
    return roundTime(ts);
  }

  /**
   * Returns false for every name when excludeSpecial is false; otherwise matches the exact names
   * in the list, with no pattern matching.
   */
  private static boolean isExcluded(File f, boolean excludeSpecial)
  {
    if (!excludeSpecial) return false;
    String name = f.getName();
    return isOneOf(name, new String[] { "log", "cfg", "ofa", "seg0", "README_DO_NOT_TOUCH_FILES.txt", "service.properties", "layout.xml", "db.lck", "dbex.lck", "tmp" });
  }

  /**
   * Adds tasks to actions and recurses into subdirectories; it deletes local files and directories
   * directly rather than queuing a task. The index in the directory chooses one of three paths: no
   * index (first sync), an index without a remote directory (upload changes), or both (three-way
   * compare against the recorded times).
   */
  private static void buildSyncActions(List actions, Workspace ws, File localDir, RemoteFileNode remoteDir, boolean excludeSpecial)
  {
    // lmap maps names to local entries, directories included, and cmap maps names to index
    // records; both are keyed by bare file name.
    Map<String, File> lmap = new HashMap<String, File>();
    File[] lfiles = localDir.listFiles();
    for(File f : lfiles)
    {
      if (!isExcluded(f, excludeSpecial))
        lmap.put(f.getName(), f);
    }
    // A read or parse failure is printed, and cmap keeps whatever it held, so affected files are
    // treated as having no record.
    Map<String, JSONObject> cmap = new HashMap<String, JSONObject>();
    File check = new File(localDir, ".sync");
    if (check.exists())
    {
      String data = "";
      try
      {
        data = readFile(check);
        if (!isNullOrEmpty(data.trim()))
        {
          JSONArray arr = new JSONArray(data);
          List<JSONObject> objs = arr.asObjList();
          for(JSONObject obj : objs) cmap.put(obj.str("fn"), obj);
        }
      }
      catch (Exception ex) { System.err.println(data); ex.printStackTrace(); }
    }

    // Initial download or upload
    if (!check.exists())
    {
      // A local file is uploaded unless a remote copy is strictly newer; equal times still upload.
      // Dot-prefixed names, including ".sync" itself, are skipped.
      for(File f : localDir.listFiles())
      {
        if (isExcluded(f, excludeSpecial) || f.isDirectory() || f.getName().startsWith(".")) continue;
        if (remoteDir != null)
        {
          RemoteFileNode rem = remoteDir.getChild(f.getName());
          if (rem != null)
          {
            // Skipping here leaves the newer remote copy to the download loop below, which picks
            // it up because its time is greater.
            if (normalizeTimestamp(rem.getLastModified()) > normalizeTimestamp(f.lastModified()))
            {
              continue;
            }
          }
        }
        actions.add(new SyncAction("put", ws, f, null));
      }
      if (remoteDir != null)
      {
        for(RemoteFileNode rf : remoteDir.getChildren())
        {
          // isChildName rejects names with separators or "." and "..", so a download destination
          // is always a direct child of localDir.
          if (rf.isDirectory() || !isChildName(rf.getName())) continue;
          File f = lmap.get(rf.getName());
          if (f == null || normalizeTimestamp(rf.getLastModified()) > normalizeTimestamp(f.lastModified()))
          {
            File dest = f == null ? new File(localDir, rf.getName()) : f;
            actions.add(new SyncAction("download", rf, dest));
          }
        }
      }
    }
    // No remote directory, upload local changes
    else if (remoteDir == null)
    {
      // No remote directory: files that are missing from the index or modified after their
      // recorded time are uploaded.
      for(File f : localDir.listFiles())
      {
        if (isExcluded(f, excludeSpecial) || f.isDirectory() || f.getName().startsWith(".")) continue;
        JSONObject json = cmap.get(f.getName());
        if (json == null || normalizeTimestamp(json.getLong("ts")) < normalizeTimestamp(f.lastModified()))
        {
          actions.add(new SyncAction("put", ws, f, null));
        }
      }
    }
    else
    {
      try
      {
        // First pass over local files: a file without a record is uploaded, downloaded or only
        // logged, depending on the remote time; a file changed since its record is uploaded unless
        // the remote copy is newer.
        for(File f : localDir.listFiles())
        {
          if (isExcluded(f, excludeSpecial) || f.isDirectory() || f.getName().startsWith(".")) continue;
          JSONObject json = cmap.get(f.getName());
          RemoteFileNode remoteFile = remoteDir.getChild(f.getName());
          if (json == null)
          {
            // No local sync record for this file
            if (remoteFile == null || normalizeTimestamp(remoteFile.getLastModified()) < normalizeTimestamp(f.lastModified()))
            {
              actions.add(new SyncAction("put", ws, f, remoteFile));
              continue;
            }
            else if (normalizeTimestamp(remoteFile.getLastModified()) == normalizeTimestamp(f.lastModified()))
            {
              logger.warning("MWCloud::synchronizeDir() file synchronized, but no local record! " + remoteFile.getPath());
            }
            else // remote file newer, download
            {
              actions.add(new SyncAction("download", remoteFile, f));
            }
          }
          else if (normalizeTimestamp(f.lastModified()) > normalizeTimestamp(json.getLong("ts")))
          {
            // Changed locally and the remote copy is older or absent, so uploading wins; equal
            // times do nothing.
            if (remoteFile == null || normalizeTimestamp(remoteFile.getLastModified()) < normalizeTimestamp(f.lastModified()))
            {
              actions.add(new SyncAction("put", ws, f, remoteFile));
            }
            else if (normalizeTimestamp(remoteFile.getLastModified()) > normalizeTimestamp(f.lastModified()))
            {
              logger.warning("MWCloud::synchronizeDir() local file modified, but remote file is newer! " + remoteFile.getPath());
            }
          }
        }

        // Check remote changes
        for(RemoteFileNode rf : remoteDir.getChildren())
        {
          // Second pass over remote files: download entries that are new on both sides, or newer
          // remotely than the local copy. Records without a local file are left to the delete
          // pass.
          if (rf.isDirectory() || !isChildName(rf.getName())) continue;
          JSONObject json = cmap.get(rf.getName());
          File f = lmap.get(rf.getName());
          if (json == null && f == null)
          {
            actions.add(new SyncAction("download", rf, new File(localDir, rf.getName())));
          }
          else if (f != null)
          {
            if (normalizeTimestamp(rf.getLastModified()) > normalizeTimestamp(f.lastModified()))
            {
              actions.add(new SyncAction("download", rf, f));
            }
          }
        }

        // Check for local or remote deletes
        Set<String> keys = cmap.keySet();
        // Third pass: an entry recorded in the index that exists on only one side was either
        // deleted on the other side or changed after the last sync. Its time against the recorded
        // time decides which.
        for(String fname : keys)
        {
          JSONObject json = cmap.get(fname);
          File f = lmap.get(fname);
          long lastSync = normalizeTimestamp(json.getLong("ts"));
          RemoteFileNode remoteFile = remoteDir.getChild(fname);

          // Present on both sides, or gone from both, means there is no deletion to resolve.
          if (f != null && remoteFile != null) continue;
          if (f == null && remoteFile == null) continue;

          if (remoteFile != null)
          {
            // Remote not modified since the last sync, so the local copy was deleted on purpose
            // and the deletion is sent to the server.
            if (normalizeTimestamp(remoteFile.getLastModified()) <= lastSync)
            {
              // deleted locally, delete remote
              actions.add(new SyncAction("delete", remoteFile));
            }
            else if (isChildName(fname))
              // remote file more recent, download
            {
              logger.warning("MWCloud::synchronizeDir() local file deleted, but replacing with remote file: " + remoteFile.getPath());
              File download = new File(localDir, fname);
              actions.add(new SyncAction("download", remoteFile, download));
            }
          }
          else if (f != null)
          {
            // Local copy unchanged since the last sync and gone remotely, so the remote deletion
            // is applied here and no task is queued.
            if (normalizeTimestamp(f.lastModified()) <= lastSync)
            {
              // deleted remotely
              f.delete(); // remove locally
            }
            else if (!f.isDirectory())
            {
              logger.warning("MWCloud::synchronizeDir() remote file deleted, but replacing with local file: " + f.getPath());
              actions.add(new SyncAction("put", ws, f, remoteFile));
            }
          }
        }
      }
      catch(Exception e) { e.printStackTrace(); }
    }

    // Sync sub directories
    for(File f : localDir.listFiles())
    {
      // Each non-excluded local subdirectory is either removed or recursed into with its matching
      // remote child, or with null if the remote directory has none.
      if (isExcluded(f, excludeSpecial) || !f.isDirectory() || f.getName().startsWith(".")) continue;
      RemoteFileNode newRemote = (remoteDir == null ? null : remoteDir.getChild(f.getName()));
      JSONObject json = cmap.get(f.getName());
      // Recorded, not modified locally since that record, and missing remotely: the directory was
      // deleted on the server, so the local copy is removed.
      if (json != null && normalizeTimestamp(json.getLong("ts")) >= normalizeTimestamp(f.lastModified()) && newRemote == null)
      {
        logger.warning("MWCloud::synchronizeDir() remote directory deleted, removing local directory: " + f.getPath());
        deleteDir(f);
      }
      else
        buildSyncActions(actions, ws, f, (remoteDir == null ? null : newRemote), false);
    }

    // Check for deleted dirs
    if (remoteDir != null)
    {
      // Directories recorded with "dir" but gone locally are deleted remotely, unless the remote
      // copy changed after the recorded time.
      Set<String> keys = cmap.keySet();
      for(String fname : keys)
      {
        JSONObject json = cmap.get(fname);
        if (!json.is("dir")) continue;
        File fdir = lmap.get(fname);
        if (fdir != null) continue;
        RemoteFileNode newRemote = remoteDir.getChild(fname);
        if (newRemote != null && normalizeTimestamp(newRemote.getLastModified()) <= normalizeTimestamp(json.getLong("ts")))
        {
          actions.add(new SyncAction("delete", newRemote));
        }
      }
      // Remote subdirectories with no local counterpart are created and filled through recursion;
      // the index check above is what stops a directory deleted locally from being restored.
      for(RemoteFileNode rf : remoteDir.getChildren())
      {
        if (!rf.isDirectory() || !isChildName(rf.getName())) continue;
        File fdir = lmap.get(rf.getName());
        if (fdir != null) continue;
        JSONObject json = cmap.get(rf.getName());
        // Remote directories missing locally are created and filled, unless the record is as new
        // as the remote copy or newer.
        if (json != null && normalizeTimestamp(json.getLong("ts")) >= normalizeTimestamp(rf.getLastModified()))
        {
          continue;
        }
        File newDir = new File(localDir, rf.getName());
        newDir.mkdirs();
        buildSyncActions(actions, ws, newDir, rf, false);
      }
    }
  }

  // A name that denotes a direct entry of its directory
  private static boolean isChildName(String name)
  {
    // Example: "a/b" fails because File.getName gives "b"; "data.json" passes.
    return !isNullOrEmpty(name) && !".".equals(name) && !"..".equals(name) && new File(name).getName().equals(name);
  }

  /**
   * Writes one index per directory, recursively. Dot-prefixed names are left out, so .sync never
   * lists itself, and so are files too large to upload. Directories carry "dir": true, which the deleted-directory check reads.
   */
  private static void writeSyncIndex(File localDir)
  {
    JSONArray arr = new JSONArray();
    for(File f2 : localDir.listFiles())
    {
      if (f2.getName().startsWith(".")) continue;
      if (!f2.isDirectory() && f2.length() > MAX_UPLOAD_SIZE) continue;
      JSONObject obj = new JSONObject();
      obj.put("fn", f2.getName());
      if (f2.isDirectory()) obj.put("dir", true);
      obj.put("ts", normalizeTimestamp(getLastModified(f2)));
      arr.put(obj);
    }
    writeFile(new File(localDir, ".sync"), arr.toString());
    // Each subdirectory writes its own index after the parent's, so every level records its own
    // entries.
    for(File f2 : localDir.listFiles())
      if (f2.isDirectory()) writeSyncIndex(f2);
  }

  /**
   * Returns the newest time in the subtree, converted to milliseconds where needed. A directory
   * older than that time is set to it; for example, a directory whose newest file is later than
   * the directory itself takes that file's time.
   */
  private static long propagateLocalTimestamps(File file)
  {
    long lastModified = toMillisIfSeconds(file.lastModified());
    if (file.isDirectory() && file.exists())
    {
      for (File child : file.listFiles())
      {
        lastModified = Math.max(lastModified, propagateLocalTimestamps(child));
      }
      lastModified = toMillisIfSeconds(lastModified);
      if (lastModified > file.lastModified()) applyTimestamp(file, lastModified);
    }
    return lastModified;
  }

  /**
   * Same raising of directory times as the local version, applied to the in-memory remote tree;
   * only the nodes change, nothing is sent.
   */
  private static long propagateRemoteTimestamps(RemoteFileNode node)
  {
    long lastModified = toMillisIfSeconds(node.getLastModified());
    if (node.isDirectory())
    {
      for (RemoteFileNode child : node.getChildren())
      {
        lastModified = Math.max(lastModified, propagateRemoteTimestamps(child));
      }
      if (lastModified > node.getLastModified()) node.setLastModified(lastModified);
    }
    return lastModified;
  }

  /**
   * A directory counts as synced only if every descendant file is synced; an empty directory
   * counts as synced.
   */
  private static boolean updateSyncedState(RemoteFileNode node)
  {
    if (!node.isDirectory()) return node.isSynced();
    boolean result = true;
    for (RemoteFileNode child : node.getChildren())
    {
      if (!updateSyncedState(child)) result = false;
    }
    node.setSynced(result);
    return result;
  }

  /**
   * Fetches a workspace-relative path. On success it returns the decompressed body as a string, ""
   * when the body is empty, and null on a 404.
   */
  private static String fetchFile(Workspace ws, String path) throws MWException
  {
    long start = System.currentTimeMillis();
    String url = baseUrl + "get.do?bucket=" + UrlEncoder.encode(bucket) + "&ws=" + UrlEncoder.encode(ws.getName()) + "&path=" + UrlEncoder.encode(path);

    HttpResponse resp = HttpClient2.get(url, cookieHeaders());
    // Only the first response is checked for 404; a 404 during the retries counts as failure and
    // ends in an exception.
    if (resp.getStatusCode() == 404)
      return null;

    int retry = 0;
    // Up to five retries, six requests in all, with no delay between them.
    while(retry < 5 && !resp.isSuccess())
    {
      logger.info("MWCloud::get() " + path + " status code: " + resp.getStatusCode() + " " + resp.getBody() + " retrying...");
      retry++;
      resp = HttpClient2.get(url, cookieHeaders());
    }

    if (!resp.isSuccess())
    {
      logger.info("MWCloud::get() " + path + " status code: " + resp.getStatusCode() + " " + resp.getBody());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_GET, path, resp.getStatusCode());
    }
    String s = "";
    byte[] data = decompress(resp.getContent());
    if (data != null && data.length > 0)
      s = new String(data);
    logger.info("MWCloud::get() " + path + " elapsed: " + (System.currentTimeMillis() - start) + " size: " + s.length());
    return s;
  }

  /**
   * Same pattern as fetchFile: a 404 on the first attempt is treated as already removed, other
   * failures retry up to five times and then throw.
   */
  public static void removeFile(Workspace ws, String path) throws MWException
  {
    long start = System.currentTimeMillis();
    String url = baseUrl + "remove.do?bucket=" + UrlEncoder.encode(bucket) + "&ws=" + UrlEncoder.encode(ws.getName()) + "&path=" + UrlEncoder.encode(path);

    HttpResponse resp = HttpClient2.request(url, cookieHeaders(), null, 60000);
    if (resp.getStatusCode() == 404)
      return;

    int retry = 0;
    while(retry < 5 && !resp.isSuccess())
    {
      logger.warning("MWCloud::remove() " + path + " status code: " + resp.getStatusCode() + " " + resp.getBody() + " retrying...");
      retry++;
      resp = HttpClient2.request(url, cookieHeaders(), null, 60000);
    }

    if (!resp.isSuccess())
    {
      logger.warning("MWCloud::remove() " + path + " status code: " + resp.getStatusCode() + " " + resp.getBody());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_REMOVE, path, resp.getStatusCode());
    }
    logger.info("MWCloud::remove() " + path + " elapsed: " + (System.currentTimeMillis() - start));
  }

  /**
   * Single attempt with no retry; any non-success status throws.
   */
  public static void removeWorkspace(Workspace ws) throws MWException
  {
    long start = System.currentTimeMillis();
    String url = baseUrl + "removeWorkspace.do?bucket=" + UrlEncoder.encode(bucket) + "&ws=" + UrlEncoder.encode(ws.getName());

    HttpResponse resp = HttpClient2.request(url, cookieHeaders(), null, 60000);

    if (!resp.isSuccess())
    {
      logger.warning("MWCloud::remove() " + ws.getName() + " status code: " + resp.getStatusCode() + " " + resp.getBody());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_REMOVE_WS, ws.getName(), resp.getStatusCode());
    }
    logger.info("MWCloud::remove() " + ws.getName() + " elapsed: " + (System.currentTimeMillis() - start));
  }

  /**
   * Like fetchFile but addressed to the bucket root: the URL has no workspace parameter.
   */
  public static String fetchBucketFile(String path) throws MWException
  {
    long start = System.currentTimeMillis();
    String url = baseUrl + "get.do?bucket=" + UrlEncoder.encode(bucket) + "&path=" + UrlEncoder.encode(path);

    HttpResponse resp = HttpClient2.get(url, cookieHeaders());
    if (resp.getStatusCode() == 404)
      return null;

    int retry = 0;
    while(retry < 5 && !resp.isSuccess())
    {
      logger.warning("MWCloud::get() " + path + " status code: " + resp.getStatusCode() + " " + resp.getBody() + " retrying...");
      retry++;
      resp = HttpClient2.get(url, cookieHeaders());
    }

    if (!resp.isSuccess())
    {
      logger.warning("MWCloud::get() " + path + " status code: " + resp.getStatusCode() + " " + resp.getBody());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_GET, path, resp.getStatusCode());
    }
    String s = "";
    byte[] data = decompress(resp.getContent());
    if (data != null && data.length > 0)
      s = new String(data);
    logger.info("MWCloud::get() " + path + " elapsed: " + (System.currentTimeMillis() - start) + " size: " + s.length());
    return s;
  }

  /**
   * Returns the server's timestamp in milliseconds after a successful upload, or 0 for a
   * directory, a file over MAX_UPLOAD_SIZE, or a reply with ts 0.
   */
  static long uploadFile(Workspace ws, File f, RemoteFileNode remote) throws MWException
  {
    long updatedTimestamp = 0;
    // Directories are never uploaded as content; their existence comes from the files under them.
    if (f.isDirectory()) return updatedTimestamp;

    if (f.length() > MAX_UPLOAD_SIZE)
    {
      logger.warning("MWCloud::put(1) content it to large to post! file: " + f.getAbsolutePath() + " size: " + f.length());
      return updatedTimestamp;
    }

    long start = System.currentTimeMillis();
    String url = baseUrl + "put.do?bucket=" + UrlEncoder.encode(bucket) + "&ws=" + UrlEncoder.encode(ws.getName());
    String path = extractPath2(ws, f);
    url = url + "&path=" + UrlEncoder.encode(path);

    // An empty file sends a null body, which readAndCompress2 would also return.
    byte[] data = (f.length() > 0 ? readAndCompress2(f) : null);

    HttpResponse resp = HttpClient2.upload(url, cookieHeaders(), data, "application/zip", 60000);

    int retry = 0;
    while(retry < 5 && !resp.isSuccess())
    {
      logger.warning("MWCloud::put(1) " + path + " status code: " + resp.getStatusCode() + " retrying...");
      retry++;
      resp = HttpClient2.upload(url, cookieHeaders(), data, "application/zip", 60000);
    }

    if (!resp.isSuccess())
    {
      logger.warning("MWCloud::put(1) " + path + " status code: " + resp.getStatusCode());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_PUT, path, resp.getStatusCode());
    }
    logger.info("MWCloud::put(1) " + path + " elapsed: " + (System.currentTimeMillis() - start));

    try
    {
      JSONObject obj = new JSONObject(resp.getBody());
      // The server's ts goes through the same conversion and rounding as the sync comparisons, so
      // the local and remote times compare equal afterwards.
      updatedTimestamp = roundTime(toMillisIfSeconds(obj.getLong("ts")));
      if (updatedTimestamp == 0)
      {
        System.err.println(resp.getBody());
        return updatedTimestamp;
      }
      updatedTimestamp = toMillisIfSeconds(updatedTimestamp);
      if (path.startsWith("/analysis/"))
        AnalysisModelDirectory.updateSrcLastUpdated(f, updatedTimestamp);
      // Setting the local file's time to the server's prevents the next sync from seeing the file
      // as changed; updating the remote node keeps this run's tree consistent.
      applyTimestamp(f, updatedTimestamp);
      if (remote != null) remote.setLastModified(updatedTimestamp);
      return updatedTimestamp;
    }
    catch (Exception ex)
    {
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_PUT, path, ex.getMessage());
    }
  }

  /**
   * Asks for the listing and turns each JSON entry into a child of a root node "/", passing
   * "bucket/workspace" as the prefix; a non-success status throws before any parsing.
   */
  private static RemoteFileNode listRemoteWorkspace(Workspace ws) throws MWException
  {
    if (ws == null) return null;
    String url = baseUrl + "list.do?bucket=" + UrlEncoder.encode(bucket) + "&ws=" + UrlEncoder.encode(ws.getName());

    HttpResponse resp = HttpClient2.request(url, cookieHeaders(), null, 60000);

    if (!resp.isSuccess())
    {
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_LIST, ws.getName(), resp.getStatusCode());
    }

    RemoteFileNode node = new RemoteFileNode(ws, "/");
    try
    {
      String bucketWs = bucket + "/" + ws.getName();
      JSONArray arr = new JSONArray(resp.getBody());
      List<JSONObject> objs = arr.asObjList();
      // If the body fails to parse, an exception is thrown. The caller
      // treats an empty root as a deleted remote workspace.
      for(JSONObject obj : objs)
        node.addChild(new RemoteFileNode(ws, obj, bucketWs));
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_LIST, ws.getName(), e.getMessage());
    }

    // Timestamp propagation must come before updateSyncedState and before synchronize2 compares
    // directory times.
    propagateRemoteTimestamps(node);
    updateSyncedState(node);

    return node;
  }

  /**
   * Uploads text to a bucket-level path with no workspace. Length is measured in chars before
   * encoding, and oversize content is skipped with a warning rather than an exception.
   */
  public static void putText(String path, String data) throws MWException
  {
    if (data.length() > MAX_UPLOAD_SIZE)
    {
      logger.warning("MWCloud::put() content is to large to post: " + data.length());
      return;
    }
    // Paths ending in "windows.json" call prepareWindowsSave before the upload.
    if (path.endsWith("windows.json")) { prepareWindowsSave(); }

    long start = System.currentTimeMillis();
    String url = baseUrl + "put.do?bucket=" + UrlEncoder.encode(bucket) + "&path=" + UrlEncoder.encode(path);
    // The data is encoded and compressed again on every attempt, including retries.
    HttpResponse resp = HttpClient2.upload(url, cookieHeaders(), compress(data.getBytes()), "application/zip", 60000);

    int retry = 0;
    while(retry < 5 && !resp.isSuccess())
    {
      logger.warning("MWCloud::put(2) " + path + " status code: " + resp.getStatusCode() + " retrying...");
      retry++;
      resp = HttpClient2.upload(url, cookieHeaders(), compress(data.getBytes()), "application/zip", 60000);
    }

    if (!resp.isSuccess())
    {
      logger.warning("MWCloud::put(2) " + path + " status code: " + resp.getStatusCode() + " " + resp.getBody());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_PUT, path, resp.getStatusCode());
    }
    logger.info("MWCloud::put(2) " + path + " elapsed: " + (System.currentTimeMillis() - start));
  }

  //////////////////////////////////////////////
  ////////// H E L P E R  M E T H O D S /////////
  //////////////////////////////////////////////

  private static byte[] readAndCompress2(File f) throws MWException
  {
    try
    {
      if (f.length() == 0) return null;
      return compress(readBytes(f));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      logger.warning("MWCloud::readAndCompress() error reading and compressing file: " + f.getAbsolutePath() + " " + ex.getMessage());
      throw new MWException(ErrorCodes.E_MWC_READ_FILE, f.getAbsolutePath(), ex.getMessage());
    }
  }

  /**
   * Example: workspace dir /w and file /w/analysis/a.json give "/analysis/a.json"; Windows
   * separators become "/". The containment test compares path string prefixes.
   */
  private static String extractPath2(Workspace ws, File f) throws MWException
  {
    String wspath = ws.getDir().getAbsolutePath();
    String fpath = f.getAbsolutePath();
    if (!fpath.startsWith(wspath))
    {
      logger.warning("MWCloud::extractPath() file is not in workspace! " + wspath + " " + fpath);
      throw new MWException(ErrorCodes.E_MWC_EXTRACT_PATH, f.getAbsolutePath(), wspath);
    }
    // The result keeps its leading separator, which the "/analysis/" test in uploadFile expects.
    fpath = fpath.substring(wspath.length());
    fpath = replace(fpath, "\\", "/");
    return fpath;
  }

  /**
   * Scans the headers for Set-Cookie in any letter case and keeps the first value; a later
   * response with the header replaces it.
   */
  public static void storeCookies(HttpResponse response)
  {
    if (response == null) return;
    Map<String, List<String>> cookies = response.getHeaders();
    for(String k : cookies.keySet())
    {
      if (k.equalsIgnoreCase("SET-COOKIE"))
      {
        List<String> vals = cookies.get(k);
        if (!isEmpty(vals))
          sessionCookie = vals.get(0);
      }
    }
  }

  /**
   * A new map on each call, so every request reads the cookie's current value.
   */
  private static Map<String, String> cookieHeaders()
  {
    Map<String, String> headers = new LinkedHashMap<String, String>();
    headers.put("Cookie", sessionCookie);
    return headers;
  }

  /**
   * The threshold is 315,576,000,000 ms, ten years of 365.25 days. A millisecond value from the
   * last ten years fails the first test and is returned unchanged.
   */
  private static long toMillisIfSeconds(long ts)
  {
    // When TS is in seconds, convert to ms.
    // A value older than about ten years whose value in ms would not lie more than
    // five minutes in the future is treated as seconds.
    if (ts < (System.currentTimeMillis() - 315576000000L) && (ts * 1000) < (System.currentTimeMillis() + (5*60*1000)))
    {
      ts = ts * 1000;
    }
    return ts;
  }

  /**
   * Converts seconds to milliseconds before writing, so callers may pass either unit; a null file
   * is ignored.
   */
  private static void applyTimestamp(File file, long ts)
  {
    if (file == null) return;
    file.setLastModified(toMillisIfSeconds(ts));
  }

  /**
   * Monitor used when synchronize2 clears the synchronizing flag, and the object other threads can
   * wait on.
   */
  public static final String SYNC_LOCK = "MWCLOUD::SYNCHRONIZE_SYNC";

  /**
   * Runs the sync tasks with at most 20 threads named "MWCloud"; the queue is unbounded, so extra
   * tasks wait instead of being rejected.
   */
  private static ThreadPoolExecutor executor = new ThreadPoolExecutor(20, 20, 60000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
      new ThreadFactory(){
        @Override
        public Thread newThread(Runnable r)
        {
          Thread t = new Thread(r);
          t.setName("MWCloud");
          return t;
        }
      });

  static {
    // Lets idle threads, core threads included, end after 60 seconds, so the pool keeps no threads
    // between syncs.
    executor.allowCoreThreadTimeOut(true);
  }

  /**
   * Per-file byte limit for uploads and the index, and a char limit in putText; 50,000,000 is
   * lower than the 52,428,800 of maxFileSize.
   */
  private static final int MAX_UPLOAD_SIZE = 50000000;

}
