package app.cloud;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CloudSyncTest {

  @TempDir
  File dir;

  @Test
  void aFileTooLargeToUploadStaysAfterTheNextSync() throws Exception {
    File big = new File(dir, "big.dat");
    try (RandomAccessFile f = new RandomAccessFile(big, "rw")) { f.setLength(50_000_001); }
    // A sync skips the upload of big.dat and then writes the index.
    Method write = CloudSync.class.getDeclaredMethod("writeSyncIndex", File.class);
    write.setAccessible(true);
    write.invoke(null, dir);
    // The next sync finds no remote copy of it.
    Method collect = CloudSync.class.getDeclaredMethod("collectSyncActions", List.class, Workspace.class, File.class, CloudSync.CloudNode.class, boolean.class);
    collect.setAccessible(true);
    collect.invoke(null, new ArrayList<>(), null, dir, new CloudSync.CloudNode(null, "/"), true);
    assertTrue(big.exists());
  }
}
