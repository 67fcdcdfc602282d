package app.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Workspace;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseTest {

  @TempDir
  Path dir;

  private Field workingDir;
  private Object before;
  private final List<String> warnings = new ArrayList<>();
  private final Handler handler = new Handler() {
    @Override public void publish(LogRecord r) { warnings.add(r.getMessage()); }
    @Override public void flush() {}
    @Override public void close() {}
  };

  /** Points the program's working directory at the temp dir (never at the user's home). */
  @BeforeEach
  void useTempWorkingDir() throws Exception {
    workingDir = Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    Util.log.addHandler(handler);
  }

  @AfterEach
  void restoreWorkingDir() throws Exception {
    workingDir.set(null, before);
    Util.log.removeHandler(handler);
  }

  private void writeLicenseFile(String text) throws Exception {
    Files.writeString(dir.resolve(License.LICENSE_FILE_NAME), text);
  }

  @Test
  void keysMustHaveSixOrEightGroupsOfFour() {
    assertTrue(License.isValidKeyFormat("AB12-CD34-EF56-GH78-IJ90-KL12"));
    assertTrue(License.isValidKeyFormat("AB12-CD34-EF56-GH78-IJ90-KL12-MN34-OP56"));
    assertFalse(License.isValidKeyFormat("AB12-CD34-EF56-GH78-IJ90-KL12-MN34"));
    assertFalse(License.isValidKeyFormat("AB12-CD34-EF56-GH78-IJ90-KL1"));
    assertFalse(License.isValidKeyFormat("AB12-CD34-EF56-GH78-IJ90-KL1!"));
    assertFalse(License.isValidKeyFormat("AB12CD34EF56GH78IJ90KL12"));
  }

  @Test
  void noLicenseFileGivesNoLicense() {
    assertFalse(License.licenseFileExists());
    assertNull(License.loadLicense2());
  }

  @Test
  void anUnsignedOrForgedLicenseFileIsRefused() throws Exception {
    String body = "<key>AB12-CD34-EF56-GH78-IJ90-KL12</key><name>Ann Lee</name><type>PRO</type><id>42</id>";
    writeLicenseFile("<license version=\"2\">" + body + "</license>");
    assertTrue(License.licenseFileExists());
    assertNull(License.loadLicense2());
    // Refused by the signature check, not by a failing read.
    assertEquals("loadLicense() The license key is not valid.", warnings.get(warnings.size() - 1));

    String forged = Base64.getEncoder().encodeToString("not a signature of the licence server".getBytes());
    writeLicenseFile("junk before <license version=\"2\">" + body + "<signature>" + forged + "</signature></license>");
    assertNull(License.loadLicense2());

    writeLicenseFile("<license version=\"2\"><key>AB12</key><signature>@@@</signature></license>");
    assertNull(License.loadLicense2());
  }

  @Test
  void aPlainTextFileMustHoldAKey() throws Exception {
    writeLicenseFile("not a licence key\n");
    assertNull(License.loadLicense2());
  }
}
