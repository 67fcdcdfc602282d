package app.cloud;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.WSLocation;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Workspace;
import app.analysis.AnalysisStore;

import java.io.File;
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

public class CloudSync {

  private static String bucket, baseUrl = "https://www.sync-host.example/workspace/";
  private static boolean syncing = false;
  private static String cookie;
  private static int retryCount = 2;
  private static long maxWorkspaceSize = 50l*1024*1024;
  static Exception lastException;

  /** Lock Object used for synchronized workspaces. */
  public final static String SYNC_LOCK = "MWCLOUD::SYNCHRONIZE_SYNC";

  /** Max file size we are allowed to upload */
  private final static int MAX_UPLOAD_SIZE = 50_000_000;

  /** Returns true if Cloud Workspaces are enabled */
  public static boolean isCloudEnabled() {
    return FeatureAccess.hasFeature(Feature.CLOUD_WS);
  }

  /** Returns the name of the bucket to be used for syncing this workspace
   */
  public static String getBucket() {
    return bucket;
  }

  /** Sets the bucket name used for syncing this workspace */
  public static void setBucket(String bucketName) {
    Util.log.info("MWCloud::setWsBucket() " + bucketName);
    bucket = bucketName;
  }

  /** Sets the base REST URL used for remote operations */
  public static void setBaseUrl(String baseUrl) {
    CloudSync.baseUrl = baseUrl;
  }

  /** Returns the URL used for remote operations on the cloud */
  public static String getBaseUrl() {
    return baseUrl;
  }

  /** Returns the retry count */
  public static int getRetryCount() {
    return retryCount;
  }

  /** Sets the number of retries when an error occurs */
  public static void setRetryCount(int retryCount) {
    CloudSync.retryCount = retryCount;
  }

  /** Returns the maximum size we will allow a workspace to be before aborting sync */
  public static long getMaxWorkspaceSize() {
    return maxWorkspaceSize;
  }

  /** Sets the maximum size we allow a workspace to be before aborting sync */
  public static void setMaxWorkspaceSize(long maxWorkspaceSize) {
    CloudSync.maxWorkspaceSize = maxWorkspaceSize;
  }

  public static boolean isSyncing() { return syncing; }

  public static boolean hasCookie() { return !Util.isEmpty(cookie); }

  public static boolean login2() {
    if (!Util.isEmpty(cookie)) return true;
    // assume login is up to date if we are actively login to the cloud successfully
    // Sanity check time.  If time is wound more than 6 days, reject
    if (!AppSettings.isDemoMode() && Util.isWindows()) {
      String envName = "T"+"S";
      long v = Util.toLong(System.getenv().get(envName));
      if (Math.abs(System.currentTimeMillis()-v) > 518400000L)  {
        Util.log.warning(ChartUtil.decode("sjakashaslakljaslkhfasiiausf"));
        System.exit(0);
      }
    }

    License lic = License.getCurrent();
    if (lic == null) {
      lic = License.loadLicense2();
    }
    if (lic == null) {
      Util.log.warning("MWCloud::login() unable to log into cloud, license not found");
      return false;
    }


    return LicenseClient.verifyLicense(lic);
  }

  /*
   * Method to clear all of the sync state for a workspace.
   */
  public static void clearSyncState(Workspace ws) {
    File dir = ws.getDir();
    if (!dir.exists()) return;
    deleteSyncFiles(dir);
  }

  private static void deleteSyncFiles(File dir) {
    File sync = new File(dir, ".sync");
    if (sync.exists()) sync.delete();

    File []files = dir.listFiles();
    if (files == null) return;
    for (File f : files) 
      if (f.isDirectory()) deleteSyncFiles(f);

  }



  public static void synchronize2(Workspace ws) throws MWException {
    // The syncing flag makes a second call return at once while a sync is running.
    if (syncing || !isCloudEnabled() || ws == null) return;
    syncing = true;
    long t0 = System.currentTimeMillis();
    List actions = new ArrayList();
    try {
      if(!login2()) {
        Util.log.warning("MWCloud::synchronize() unable to login, ignoring synchronize: " + ws.getName());
        return;
      }

      // build tree of file timestamps for remote workspace
      CloudNode remote = listRemoteTree(ws);
      File dir = ws.getDir();

      // check to see if this remote workspace is deleted.  We know that it is deleted when
      // there are no files but there is a .sync file
      File sync = new File(dir, ".sync");
      // An empty remote listing alongside an existing local index means the workspace was removed
      // on the server. The workspace is converted to local, and the sync files are cleared so that
      // a later sync does not repeat this check.
      if (Util.isEmpty(remote.getChildren()) && sync.exists()) {
        Util.log.warning("MWCloud::synchronize() remote workspace deleted changing workspace to local: " + ws.getName());
        ws.read();
        ws.setLocation(WSLocation.LOCAL);
        ws.setWsBucket(null);
        ws.save();
        deleteSyncFiles(ws.getDir());
        Workspace.saveAll();
        return;
      }
	      
      // set all directory times to the latest mod time of their contents
      if(dir.exists()) latestModifiedTime(dir);
      else dir.mkdirs();

      // do a pre-scan to make sure the dir we are trying to sync is not too large.  If so, skip it
      long size = 0;
      // Exclusions apply only at the top level, matching isExcluded. Anything nested is counted.
      for (File f : dir.listFiles()) {
        if (isExcluded(f, true)) continue;
        size += Util.computeSize(f);
      }
      if (size > getMaxWorkspaceSize()) {
        Util.log.warning("MWCloud::synchronize() workspace: " + ws.getName() + " is too large! " + size);
        return;
      }

      collectSyncActions(actions, ws, dir, remote, true);

      boolean complete = true;
      if (!Util.isEmpty(actions)) {
        try {
          // The wait is capped at ten minutes. A cancelled or failed transfer leaves the previous
          // index in place.
          for (Object f : executor.invokeAll(actions, 10, java.util.concurrent.TimeUnit.MINUTES)) {
            try { ((Future) f).get(); } catch(Exception ex) { complete = false; }
          }
        } catch(Exception ex) {
          complete = false;
          ex.printStackTrace();
        }
      }
      // The index records the state after the transfers. Uploads have already set local times to
      // the server's timestamps, so these files look unchanged on the next run.
      if (complete) writeSyncIndex(dir);
    } finally {
      // This runs on every exit path, including the early returns. Threads waiting on SYNC_LOCK
      // are woken once syncing is cleared.
      synchronized(SYNC_LOCK) {
        syncing = false;
        SYNC_LOCK.notifyAll();
      }
      if (!Util.isEmpty(actions)) {
        Util.log.info("MWCloud::synchronize() elapsed: " + (System.currentTimeMillis()-t0));
      }
    }
  }	

  /**
   * Every comparison of local, remote and index times goes through this helper. Seconds are first
   * normalized to ms, then rounded to the second, so the three sources compare at the same
   * precision.
   */
  private static long roundedTime(long ms) {
    ms = normalizeTimestamp(ms);
    return Util.roundSecond(ms);
  }

  private static boolean isExcluded(File f, boolean topLevel) {
    if (!topLevel) return false;
    return Util.in(f.getName(), new String[] {"log", "cfg", "ofa", "seg0", "README_DO_NOT_TOUCH_FILES.txt", "service.properties", "layout.xml", "db.lck", "dbex.lck", "tmp"});
  }

  /** Returns true if the given remote name is a single path element that stays within its directory */
  private static boolean isLocalName(String name) {
    if (Util.isEmpty(name) || name.equals(".") || name.equals("..")) return false;
    return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0;
  }

  /**
   * Builds the transfer list for one directory by comparing the local files, the .sync index
   * written after the last run and the remote node. Stale local files and directories are deleted
   * right here, not queued. The method then recurses into subdirectories. With no index, nothing
   * is treated as deleted. With no remote, uploads are the only possible action.
   */
  private static void collectSyncActions(List actions, Workspace ws, File dir, CloudNode remote, boolean topLevel) {
    Map localFiles = new HashMap<>();
    // first prune excluded files and store rest in map
    for (File f : dir.listFiles()) {
      if (isExcluded(f, topLevel)) continue;
      localFiles.put(f.getName(), f);
    }

    Map<String, JSONObject> indexFiles = new HashMap<>();
    // read index file, if exists
    File sync = new File(dir, ".sync");
    // A blank or unparsable index leaves the map empty, but the file still counts as existing. The
    // code then takes the index path below, not the no-index path.
    if (sync.exists()) {
      String s = "";
      try {
        s = Util.readFile(sync);
        if (!Util.isEmpty(s.trim())) {
          JSONArray indexArr = new JSONArray(s);
          for (JSONObject obj : indexArr.asObjList()) 
            indexFiles.put(obj.str("fn"), obj);
        }
      } catch(Exception ex) {
        System.err.println(s);
        ex.printStackTrace();
      }
    }

    // handle the simple case: scenario 1: no index
    if (!sync.exists()) {
      for (File f : dir.listFiles()) {
        if (isExcluded(f, topLevel)) continue;
        if (f.isDirectory() || f.getName().startsWith(".")) continue;
        if (remote != null) {
          CloudNode node = remote.findChild(f.getName());
          // if remote file is newer than local file, ignore the local file and fall through and download the remote version
          if (node != null && roundedTime(node.getLastModified())>roundedTime(f.lastModified())) 
            continue;
        }
        actions.add(new SyncAction("put", ws, f, null));
      }

      if (remote != null) {
        for (CloudNode child : remote.getChildren()) {
          if (child.isDirectory()) continue;
          // Names that are empty, "." or "..", or that contain a separator, are skipped. A
          // download target built from them could fall outside this directory.
          if (!isLocalName(child.getName())) continue;
          File f = (File)localFiles.get(child.getName());
          if (f == null || roundedTime(child.getLastModified()) > roundedTime(f.lastModified()))
          actions.add(new SyncAction("download", child, f==null ? new File(dir, child.getName()) : f));
        }
      }

    } 

    // handle the case when remote is not available.  In this scenario we only need to sync local files
    else if (remote == null) {

      for (File f : dir.listFiles()) {
        if (isExcluded(f, topLevel)) continue;
        if (f.isDirectory() || f.getName().startsWith(".")) continue;
        JSONObject obj = indexFiles.get(f.getName());
        if (obj == null || roundedTime(obj.getLong("ts")) < roundedTime(f.lastModified())) {
          actions.add(new SyncAction("put", ws, f, null));
        }
      }
    }

    // this is the complicated case
    else try {
      // first look for new or updated local files
      for (File f : dir.listFiles()) {
        if (isExcluded(f, topLevel)) continue;
        if (f.isDirectory() || f.getName().startsWith(".")) continue;
        JSONObject obj = indexFiles.get(f.getName());
        CloudNode node = remote.findChild(f.getName());

        // scenario 1: no index record for file
        if (obj == null) {
          // With no index record, an equal time means the file is already in sync, so it is logged
          // and neither moved. Only a strictly newer remote copy is downloaded.
          if (node != null && roundedTime(node.getLastModified()) >= roundedTime(f.lastModified())) {
            if (roundedTime(node.getLastModified()) == roundedTime(f.lastModified())) {
              Util.log.warning("MWCloud::synchronizeDir() file synchronized, but no local record! " + node.getPath());
            } else {
              actions.add(new SyncAction("download", node, f));
            }
          }
          else actions.add(new SyncAction("put", ws, f, node));
        }
        // scenario 2: checked to see if file is still there
        else {
          // if we found the file in the index
          // if local file was modified since last sync then we need to upload it
          if (roundedTime(f.lastModified()) > roundedTime(obj.getLong("ts"))) {
            // A local change is uploaded unless the remote copy is at least as new. In that case
            // neither side is transferred, and a conflict is only logged.
            if (node != null && roundedTime(node.getLastModified()) >= roundedTime(f.lastModified())) {
              if (roundedTime(node.getLastModified()) > roundedTime(f.lastModified())) {
                Util.log.warning("MWCloud::synchronizeDir() local file modified, but remote file is newer! " + node.getPath());
              }
            }
            else actions.add(new SyncAction("put", ws, f, node));
          }
        }
      }

      // check for any new files in the remote
      for(CloudNode child : remote.getChildren()) {
        if (child.isDirectory()) continue;
        if (!isLocalName(child.getName())) continue;
        JSONObject obj = indexFiles.get(child.getName());
        File f = (File)localFiles.get(child.getName());
        // means we have new remote file so download
        if (obj == null && f == null) 
          actions.add(new SyncAction("download", child, new File(dir, child.getName())));
        else if (f!= null && roundedTime(child.getLastModified()) > roundedTime(f.lastModified()))
          actions.add(new SyncAction("download", child, f));
      }

      // check for any deleted files
      for (String fn : indexFiles.keySet()) {
        JSONObject obj = indexFiles.get(fn);
        File f = (File)localFiles.get(fn);
        long ts = roundedTime(obj.getLong("ts"));
        CloudNode RemoteNode = remote.findChild(fn);

        // For every indexed name, the recorded time is the last sync point. A side whose copy is
        // no newer than that point has not changed, so the missing side is taken as a delete and
        // is propagated.
        if (f == null || RemoteNode == null) {
          // neither
          if (f == null && RemoteNode == null) {
            // normal ... would imply deleted locally and remotely
          } 
          // means server file exists, but not local file
          else if (RemoteNode != null) {
            // if server file date is <= last sync, consider this a local delete
            if (roundedTime(RemoteNode.getLastModified()) <= ts) 
              actions.add(new SyncAction("delete", RemoteNode));
            else {
              Util.log.warning("MWCloud::synchronizeDir() local file deleted, but replacing with remote file: " + RemoteNode.getPath());
              // otherwise, we must have removed a local file and created a remote file.  replace with server version
              actions.add(new SyncAction("download", RemoteNode, new File(dir, fn)));
            }

          }
          // means local file exists, but not the server one
          else {
            // if local file date is <= last sync, consider this a remote delete
            if (roundedTime(f.lastModified()) <= ts)
              f.delete();
            else if (!f.isDirectory()) {
              Util.log.warning("MWCloud::synchronizeDir() remote file deleted, but replacing with local file: " + f.getPath());
              // otherwise, we must have removed a remote file and created a local file.  replace with local version
              actions.add(new SyncAction("put", ws, f, RemoteNode));
            }
          }

        }
      }
    } catch(Exception ex) {ex.printStackTrace();};

    // always handle subdirs

    // first look for local directories which were deleted on server
    for (File subdir : dir.listFiles()) {
      if (isExcluded(subdir, topLevel)) continue;
      if (!subdir.isDirectory()) continue;
      if (subdir.getName().startsWith(".")) continue;
      CloudNode rem = remote == null ? null : remote.findChild(subdir.getName());
      JSONObject obj = indexFiles.get(subdir.getName());
      // An indexed directory that is no newer than its record and has no remote counterpart is
      // taken as deleted remotely. It is removed here and not recursed into.
      if (obj != null && roundedTime(obj.getLong("ts")) >= roundedTime(subdir.lastModified()) && rem == null) {
        Util.log.warning("MWCloud::synchronizeDir() remote directory deleted, removing local directory: " + subdir.getPath());
        Util.deleteDirectory(subdir);
        continue;
      }
      // A null remote is passed down when the server has no such directory. The recursion then
      // only uploads.
      collectSyncActions(actions, ws, subdir, rem, false);
    }

    // process remote directories if we have a remote
    if (remote != null) {
      // check for remote deletes
      for (String fn : indexFiles.keySet()) {
        JSONObject obj = indexFiles.get(fn);
        File f = (File)localFiles.get(fn);
        // Only directory records are handled here. File deletions were queued in the pass above.
        if (!obj.is("dir")) continue;

        // do not delete this file if we have it locally
        if (f != null) continue;

        CloudNode node = remote.findChild(fn);
        if (node != null && roundedTime(node.getLastModified()) <= roundedTime(obj.getLong("ts")))
          actions.add(new SyncAction("delete", node));
      }

      // check for any new directories and add recursively
      for (CloudNode child : remote.getChildren()) {
        if (!child.isDirectory()) continue;
        if (!isLocalName(child.getName())) continue;

        // means we have local file, assume first loop above will handle
        File f = (File)localFiles.get(child.getName());
        if  (f != null) continue;

        JSONObject obj = indexFiles.get(child.getName());
        // skip if we deleted dir locally
        if (obj != null && roundedTime(obj.getLong("ts")) >= roundedTime(child.getLastModified())) continue;
        // means we have new remote dir so recurse and create local dir
        f = new File(dir, child.getName());
        // The directory is created before recursing, because the recursive call lists this
        // directory's contents.
        f.mkdirs();
        collectSyncActions(actions, ws, f, child, false);
      }
    }
  }

  /**
   * Writes the .sync index recursively. It holds one record per entry with the name, a dir flag
   * and a rounded time. Dot files, including .sync itself, and files too large to upload are left out.
   */
  private static void writeSyncIndex(File dir) {
    JSONArray node = new JSONArray();
    for (File f : dir.listFiles()) {
      if (f.getName().startsWith(".")) continue;
      if (!f.isDirectory() && f.length() > MAX_UPLOAD_SIZE) continue;
      JSONObject obj = new JSONObject();
      obj.put("fn", f.getName());
      if (f.isDirectory()) obj.put("dir", true);
      obj.put("ts", roundedTime(Util.lastModified(f)));
      node.put(obj);
    }
    Util.writeFile(new File(dir, ".sync"), node.toString());

    for (File f : dir.listFiles())
      if (f.isDirectory()) writeSyncIndex(f);
  }



  /**
   * Returns the newest time in the tree and raises directory times to it. Times are never lowered,
   * and files are never touched.
   */
  private static long latestModifiedTime(File f) {
    long lm = normalizeTimestamp(f.lastModified());
    if (!f.isDirectory() || !f.exists()) return lm;

    for (File file : f.listFiles()) {
      long fileLatest = latestModifiedTime(file);
      if (fileLatest > lm) lm = fileLatest;
    }
    lm = normalizeTimestamp(lm);
    if (lm > f.lastModified())
      setModifiedTime(f, lm);
    return lm;
  }

  /**
   * This is the remote-side counterpart of latestModifiedTime. It works on the in-memory nodes
   * only.
   */
  private static long propagateNodeTime(CloudNode node) {
    long lm = normalizeTimestamp(node.getLastModified());
    if(!node.isDirectory()) return lm;

    for (CloudNode child : node.getChildren()) {
      long nodeLatest = propagateNodeTime(child);
      if (nodeLatest > lm) lm = nodeLatest;
    }
    if (lm > node.getLastModified())
      node.setLastModified(lm);
    return lm;
  }

  /**
   * A directory counts as synced only when every descendant file is synced. An empty directory is
   * synced.
   */
  private static boolean markSynced(CloudNode node) {
    if (!node.isDirectory()) return node.isSynced();

    boolean allSynced = true;
    for (CloudNode child : node.getChildren()) {
      if (!markSynced(child))
        allSynced = false;
    }
    node.setSynced(allSynced);
    return allSynced;
  }


  /** Returns a remote file within the cloud with the given relative path name
   * for a workspace with the given name.  It will be relative to the base directory for the
   * current cloud
   */
  private static String getRemoteFile(Workspace ws, String path) throws MWException {
    long t0 = System.currentTimeMillis();
    String url = baseUrl + "get.do?bucket=" + NetUtil.encodeUrl(bucket)+"&ws="+NetUtil.encodeUrl(ws.getName())+"&path="+NetUtil.encodeUrl(path); 

    HttpResponse2 resp = HttpUtils.getWithHeaders(url, cookieHeaders()); 
    // A 404 means the file is absent and returns null with no retries. Other failures are retried
    // up to five times, six attempts in all, before throwing.
    if (resp.getStatusCode() == 404) return null;

    // retry if we have a failure
    for(int i=0; i<5 && !resp.isSuccessful(); i++) {
      Util.log.info("MWCloud::get() " + path + " status code: " + resp.getStatusCode() + " " + resp.getText() + " retrying...");
      resp = HttpUtils.getWithHeaders(url, cookieHeaders()); 
    }

    if (!resp.isSuccessful()) {
      Util.log.info("MWCloud::get() " + path + " status code: " + resp.getStatusCode() + " " + resp.getText());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_GET, path, resp.getStatusCode());
    } 

    String ret = "";
    // The response body is decompressed, and an empty or null result yields "" rather than null.
    byte[] bytes = Util.decompress(resp.getBytes());
    if (bytes != null && bytes.length > 0) ret = new String(bytes);

    Util.log.info("MWCloud::get() " + path + " elapsed: " + (System.currentTimeMillis()-t0) + " size: " + ret.length());
    return ret;
  }

  /** Removes a remote file within the cloud with the given relative path name for a cloud workspace
   *  workspace with the given name.  It will be relative to the base directory for the
   * current cloud
   */
  public static void removeRemoteFile(Workspace ws, String path) throws MWException {
    long t0 = System.currentTimeMillis();
    String url = baseUrl + "remove.do?bucket=" + NetUtil.encodeUrl(bucket)+"&ws="+NetUtil.encodeUrl(ws.getName())+"&path="+NetUtil.encodeUrl(path); 

    HttpResponse2 resp = HttpUtils.fetch(url, cookieHeaders(), null, 60000);
    if (resp.getStatusCode() == 404) return;

    // retry if we have a failure
    for(int i=0; i<5 && !resp.isSuccessful(); i++) {
      Util.log.warning("MWCloud::remove() " + path + " status code: " + resp.getStatusCode() + " " + resp.getText() + " retrying...");
      resp = HttpUtils.fetch(url, cookieHeaders(), null, 60000);
    }

    if (!resp.isSuccessful()) {
      Util.log.warning("MWCloud::remove() " + path + " status code: " + resp.getStatusCode() + " " + resp.getText());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_REMOVE, path, resp.getStatusCode());
    } 

    Util.log.info("MWCloud::remove() " + path + " elapsed: " + (System.currentTimeMillis()-t0));
  }

  /** Removes a remote workspace
   */
  public static void removeWorkspace(Workspace ws) throws MWException{
    long t0 = System.currentTimeMillis();
    String url = baseUrl + "removeWorkspace.do?bucket=" + NetUtil.encodeUrl(bucket)+"&ws="+NetUtil.encodeUrl(ws.getName()); 

    // Unlike the other calls, this one makes no retries and gives 404 no special handling.
    HttpResponse2 resp = HttpUtils.fetch(url, cookieHeaders(), null, 60000);

    if (!resp.isSuccessful()) {
      Util.log.warning("MWCloud::remove() " + ws.getName() + " status code: " + resp.getStatusCode() + " " + resp.getText());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_REMOVE_WS, ws.getName(), resp.getStatusCode());
    } 

    Util.log.info("MWCloud::remove() " + ws.getName() + " elapsed: " + (System.currentTimeMillis()-t0));
  }

  /** Returns a bucket file within the cloud with the given relative path name.
   * It will be relative to the base directory for the current cloud
   */
  public static String fetchBucketFile(String path) throws MWException {
    long t0 = System.currentTimeMillis();
    String url = baseUrl + "get.do?bucket=" + NetUtil.encodeUrl(bucket)+"&path="+NetUtil.encodeUrl(path); 

    HttpResponse2 resp = HttpUtils.getWithHeaders(url, cookieHeaders()); 
    if (resp.getStatusCode() == 404) return null;

    // retry if we have a failure
    for(int i=0; i<5 && !resp.isSuccessful(); i++) {
      Util.log.warning("MWCloud::get() " + path + " status code: " + resp.getStatusCode() + " " + resp.getText() + " retrying...");
      resp = HttpUtils.getWithHeaders(url, cookieHeaders()); 
    }

    if (!resp.isSuccessful()) {
      Util.log.warning("MWCloud::get() " + path + " status code: " + resp.getStatusCode() + " " + resp.getText());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_GET, path, resp.getStatusCode());
    } 

    String ret = "";
    byte[] bytes = Util.decompress(resp.getBytes());
    if (bytes != null && bytes.length > 0) ret = new String(bytes);

    Util.log.info("MWCloud::get() " + path + " elapsed: " + (System.currentTimeMillis()-t0) + " size: " + ret.length());
    return ret;
  }

  /** Upload a file.
   * @param ws The workspace containing the file
   * @param file A file to upload
   * @param node An optional remote node whose timestamp is updated
   * @return The new timestamp of the file, or 0 if it was not uploaded
   */
  static long uploadFile(Workspace ws, File file, CloudNode node) throws MWException {
    if (file.isDirectory()) return 0;
    // Files larger than 50,000,000 bytes are skipped and return 0 without an error. The workspace
    // limit is 50 MiB, which is 52,428,800 bytes, so a single file can pass that check yet fail
    // this one.
    if (file.length() > MAX_UPLOAD_SIZE) {
      Util.log.warning("MWCloud::put(1) content it to large to post! file: " + file.getAbsolutePath() + " size: " + file.length());
      return 0;
    }
    long t0 = System.currentTimeMillis();
    String url = baseUrl + "put.do?bucket=" + NetUtil.encodeUrl(bucket)+"&ws="+NetUtil.encodeUrl(ws.getName()); 

    // make sure we have just the raw name for safety
    String path = relativePath(ws, file);
    url += "&path="+NetUtil.encodeUrl(path); // pass in the relative path name

    // An empty file is posted with a null body, matching readAndCompress2.
    byte[] bytes = file.length() > 0 ? readAndCompress2(file) : null;
    HttpResponse2 resp = HttpUtils.postBytes(url, cookieHeaders(), bytes, "application/zip", 60000);

    // retry if we have a failure
    for(int i=0; i<5 && !resp.isSuccessful(); i++) {
      Util.log.warning("MWCloud::put(1) " + path + " status code: " + resp.getStatusCode() + " retrying...");
      resp = HttpUtils.postBytes(url, cookieHeaders(), bytes, "application/zip", 60000);
    }

    if (!resp.isSuccessful()) {
      Util.log.warning("MWCloud::put(1) " + path + " status code: " + resp.getStatusCode());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_PUT, path, resp.getStatusCode());
    } 
    Util.log.info("MWCloud::put(1) " + path + " elapsed: " + (System.currentTimeMillis()-t0));

    // set the new timestamp
    try {
      JSONObject obj = new JSONObject(resp.getText());
      // The server's stored time becomes the file's local time. This keeps the next round of
      // comparisons equal, so the file is not uploaded again.
      long ts = Util.roundSecond(normalizeTimestamp(obj.getLong("ts")));
      // A zero time means the server sent no usable timestamp. Nothing is updated and 0 is
      // returned.
      if (ts == 0) {
        System.err.println(resp.getText());
        return ts;
      }
      ts = normalizeTimestamp(ts);
      if (path.startsWith("/analysis/")) AnalysisStore.updateSrcTimestamp(file, ts);
      setModifiedTime(file, ts);

      if (node != null) node.setLastModified(ts);
      return ts;
    } catch(Exception ex) {
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_PUT, path, ex.getMessage());
    }

  }

  private static CloudNode listRemoteTree(Workspace ws) throws MWException {
    if (ws == null) return null;
    String url = baseUrl + "list.do?bucket=" + NetUtil.encodeUrl(bucket)+"&ws="+NetUtil.encodeUrl(ws.getName()); 

    HttpResponse2 resp = HttpUtils.fetch(url, cookieHeaders(), null, 60000);
    if (!resp.isSuccessful()) {
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_LIST, ws.getName(), resp.getStatusCode());
    } 

    // The root is named "/" and its children come from the flat listing. Times and synced flags
    // are then rolled up, so directory nodes reflect their contents.
    CloudNode node = new CloudNode(ws, "/");
    try {
      String remotePath = bucket + "/" + ws.getName();
      JSONArray arr = new JSONArray(resp.getText());
      for (JSONObject obj : arr.asObjList()) 
        node.addChild(new CloudNode(ws, obj, remotePath));
    } catch(Exception ex) {
      ex.printStackTrace();
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_LIST, ws.getName(), ex.getMessage());
    }

    propagateNodeTime(node);
    markSynced(node);
    return node;
  }

  /** Post the text file to server.
   * @param path The unencoded relative path to the file on server
   * @param text Text to upload
   */
  public static void uploadText(String path, String text) throws MWException {
    if (text.length() > MAX_UPLOAD_SIZE) {
      Util.log.warning("MWCloud::put() content is to large to post: " + text.length());
      return;
    }
    if (path.endsWith("windows.json")) {
      Util.printStackTrace();
    }

    long t0 = System.currentTimeMillis();
    String url = baseUrl + "put.do?bucket=" + NetUtil.encodeUrl(bucket) + "&path="+NetUtil.encodeUrl(path); 
    HttpResponse2 resp = HttpUtils.postBytes(url, cookieHeaders(), Util.compress(text.getBytes()), "application/zip", 60000);

    // retry if we have a failure
    for(int i=0; i<5 && !resp.isSuccessful(); i++) {
      Util.log.warning("MWCloud::put(2) " + path + " status code: " + resp.getStatusCode() + " retrying...");
      resp = HttpUtils.postBytes(url, cookieHeaders(), Util.compress(text.getBytes()), "application/zip", 60000);
    }

    if (!resp.isSuccessful()) {
      Util.log.warning("MWCloud::put(2) " + path + " status code: " + resp.getStatusCode() + " " + resp.getText());
      throw new MWException(resp.getStatusCode(), ErrorCodes.E_MWC_PUT, path, resp.getStatusCode());
    } 
    Util.log.info("MWCloud::put(2) " + path + " elapsed: " + (System.currentTimeMillis()-t0));
  }

  private static byte[] readAndCompress2(File f) throws MWException { 
    try {
      if (f.length() == 0L) return null;
      return Util.compress(Util.readFileAsBytes(f));
    } catch(Exception ex) {
      ex.printStackTrace();
      Util.log.warning("MWCloud::readAndCompress() error reading and compressing file: " + f.getAbsolutePath() + " " + ex.getMessage());
      throw new MWException(ErrorCodes.E_MWC_READ_FILE, f.getAbsolutePath(), ex.getMessage());
    }
  }

  /**
   * Turns a file into a workspace-relative path with forward slashes and a leading "/". For
   * example, a workspace at C:\ws\a and a file at C:\ws\a\b\c.txt give "/b/c.txt". The check
   * compares raw string prefixes.
   */
  private static String relativePath(Workspace ws, File f) throws MWException {
    String ref = ws.getDir().getAbsolutePath();
    String path = f.getAbsolutePath();
    if (!path.startsWith(ref)) {
      Util.log.warning("MWCloud::extractPath() file is not in workspace! " + ref + " " + path);
      throw new MWException(ErrorCodes.E_MWC_EXTRACT_PATH, f.getAbsolutePath(), ref);
    }
    String ret = path.substring(ref.length());
    return Util.replace(ret, "\\", "/");
  }

  /**
   * Only the first value of a Set-Cookie header is kept. Header names are matched without regard
   * to case, and when several keys match, the last one seen wins.
   */
  public static void storeCookies(HttpResponse2 resp) {
    if (resp==null) return;
    Map headers = resp.getHeaders();
    for (Object key : headers.keySet()) {
      if (((String)key).equalsIgnoreCase("SET-COOKIE")) {
        List vals = (List)headers.get(key);
        if (!Util.isEmpty(vals)) 
          cookie = (String)vals.get(0);
      }
    }
  }


  /**
   * The cookie is sent as stored, even before any cookie has been received.
   */
  private static Map cookieHeaders() {
    Map map = new LinkedHashMap();
    map.put("Cookie", cookie);
    return map;
  }

  /**
   * Remote timestamps may arrive in seconds, so a value is multiplied by 1000 only if it meets two
   * conditions. It must be older than ten years before now (315576000000 ms is 3652.5 days).
   * Scaled to milliseconds, it must also land no more than five minutes past now. For example,
   * 1,700,000,000 seconds becomes 1,700,000,000,000 ms, while a real millisecond value is left
   * alone.
   */
  private static long normalizeTimestamp(long ms) {
    // remote timestamps are in seconds
    if (ms < (System.currentTimeMillis()-315576000000L) && (ms*1000) < System.currentTimeMillis() + 300000L)
      ms = ms * 1000L;
    return ms;
  }

  /** Set modified timestamp.  Every setLastModified should go through this function so that
   * timestamps in seconds are normalized to milliseconds */
  private static void setModifiedTime(File f, long ms) {
    // All changes to local times go through normalizeTimestamp so that second-based values become
    // milliseconds.
    if (f==null) return;

    ms = normalizeTimestamp(ms);

    f.setLastModified(ms);
  }




  // ========= sync executor

  private static ThreadPoolExecutor executor = new ThreadPoolExecutor(20, 20, 60000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
      new ThreadFactory() {
        public Thread newThread(Runnable r) {
          Thread t = new Thread(r);
          t.setName("MWCloud");
          return t;
        }
      });

  static {
    // Idle threads end after 60 s, so the pool holds no threads between syncs.
    executor.allowCoreThreadTimeOut(true);
  }

  /**
   * One file or directory of a remote workspace. The listing is flat: each record names its path
   * under bucket/workspace in "fn", its time in "ts" and whether it is a directory in "dir" (the
   * fields of the local .sync index); addChild files a record under the directories of its path.
   */
  static class CloudNode {
    private final Workspace ws;
    private final String name, path;
    private final List<CloudNode> children = new ArrayList<>();
    private boolean directory, synced;
    private long lastModified;

    CloudNode(Workspace ws, String path) {
      this.ws = ws;
      this.path = path;
      this.name = path.substring(path.lastIndexOf('/') + 1);
      this.directory = true;
    }

    CloudNode(Workspace ws, JSONObject obj, String remotePath) {
      this.ws = ws;
      String p = Util.replace(obj.str("fn"), "\\", "/");
      if (p.startsWith(remotePath)) p = p.substring(remotePath.length());
      if (!p.startsWith("/")) p = "/" + p;
      while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
      this.path = p;
      this.name = p.substring(p.lastIndexOf('/') + 1);
      this.directory = obj.is("dir");
      this.synced = obj.is("synced");
      this.lastModified = obj.getLong("ts");
    }

    /** Files the node under this one, making the directories between them as needed. */
    void addChild(CloudNode node) {
      String prefix = "/".equals(path) ? "/" : path + "/";
      if (!node.path.startsWith(prefix)) return;
      String rest = node.path.substring(prefix.length());
      int i = rest.indexOf('/');
      if (i < 0) {
        CloudNode old = findChild(node.name);
        if (old != null) {
          // a directory made for a deeper record keeps its children
          node.children.addAll(old.children);
          children.remove(old);
        }
        children.add(node);
        return;
      }
      String dirName = rest.substring(0, i);
      CloudNode dir = findChild(dirName);
      if (dir == null) {
        dir = new CloudNode(ws, prefix + dirName);
        children.add(dir);
      }
      dir.addChild(node);
    }

    CloudNode findChild(String childName) {
      for (CloudNode child : children)
        if (child.name.equals(childName)) return child;
      return null;
    }

    List<CloudNode> getChildren() { return children; }
    String getName() { return name; }
    String getPath() { return path; }
    Workspace getWorkspace() { return ws; }
    boolean isDirectory() { return directory; }
    long getLastModified() { return lastModified; }
    void setLastModified(long lastModified) { this.lastModified = lastModified; }
    boolean isSynced() { return synced; }
    void setSynced(boolean synced) { this.synced = synced; }
  }

  /** One transfer run by the sync executor: "put" uploads a file, "download" fetches a node into a
   * file and "delete" removes a node from the server. */
  static class SyncAction implements java.util.concurrent.Callable<Object> {
    private final String type;
    private final Workspace ws;
    private final File file;
    private final CloudNode node;

    SyncAction(String type, Workspace ws, File file, CloudNode node) {
      this.type = type;
      this.ws = ws;
      this.file = file;
      this.node = node;
    }

    SyncAction(String type, CloudNode node, File file) {
      this(type, node.getWorkspace(), file, node);
    }

    SyncAction(String type, CloudNode node) {
      this(type, node.getWorkspace(), null, node);
    }

    @Override
    public Object call() throws Exception {
      try {
        if ("put".equals(type)) return uploadFile(ws, file, node);
        if ("delete".equals(type)) {
          removeRemoteFile(ws, node.getPath());
          return null;
        }
        String text = getRemoteFile(ws, node.getPath());
        if (text == null) return null;
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Util.writeFile(file, text);
        long ts = Util.roundSecond(normalizeTimestamp(node.getLastModified()));
        if (ts > 0) {
          setModifiedTime(file, ts);
          if (node.getPath().startsWith("/analysis/")) AnalysisStore.updateSrcTimestamp(file, ts);
        }
        return ts;
      } catch (Exception ex) {
        lastException = ex;
        throw ex;
      }
    }
  }
}
