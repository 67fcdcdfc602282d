/*
 * Holds the active license in a static field and reads it from a file in the workspace working
 * directory. loadLicense2 accepts either a bare dash-grouped key or an XML document whose fields
 * must match a signature checked by SettingsCipher; it returns null on any problem. setCurrent
 * installs a license and refreshes BuildEdition. When no license is set, the static getters fall
 * back to defaults: empty string, -1, NONE or an empty list.
 */
package app.license;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformError;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class License {

  /**
   * -1 marks a license with no id; getCurrentLicenseId also returns -1 when none is installed.
   */
  private long licenseId = -1;
  private String key;
  private String name;
  private Enums.Edition edition = Enums.Edition.NONE;
  /**
   * Untyped lists of Enums.Module and StudyNamespace; the add methods skip entries already
   * present, judged by equals.
   */
  private List modules = new ArrayList();
  private List namespaces = new ArrayList();

  public static final String LICENSE_FILE_NAME = "mwave_license.txt";

  private static License current;

  public static void setCurrent(License l) {
    current = l;
    BuildEdition.refresh();
  }

  public static License getCurrent() {
    return current;
  }

  public static boolean hasLicense() {
    return current != null;
  }

  public License(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Enums.Edition getEdition() {
    return edition;
  }

  public void setEdition(Enums.Edition edition) {
    this.edition = edition;
  }

  public List getModules() {
    return modules;
  }

  public void addModule(Enums.Module module) {
    if (modules.contains(module)) return;
    modules.add(module);
  }

  public List getNamespaces() {
    return namespaces;
  }

  public void addNamespace(StudyNamespace ns) {
    if (namespaces.contains(ns)) return;
    namespaces.add(ns);
  }

  /**
   * Linear search by name with CommonUtil.isEqual; returns the first match, or null when the list
   * is empty or nothing matches.
   */
  StudyNamespace findNamespaceByName(String name) {
    if (CommonUtil.isEmptyCollection(namespaces)) return null;
    Iterator iter = namespaces.iterator();
    while (iter.hasNext()) {
      StudyNamespace ns = (StudyNamespace)iter.next();
      if (CommonUtil.isEqual(ns.getName(), name)) {
        return ns;
      }
    }
    return null;
  }

  /**
   * Each group is exactly four word characters (letters, digits, underscore), and String.matches
   * must cover the whole key, so only six or eight dash-joined groups pass;
   * ABCD-1234-EFGH-5678-IJKL-9012 passes while seven groups fail.
   */
  public static boolean isValidLicenseKey(String key) {
    String pat = "\\w\\w\\w\\w";
    String p2 = pat + "-" + pat + "-" + pat + "-" + pat + "-" + pat + "-" + pat;
    if (key.matches(p2)) return true;
    p2 = pat + "-" + pat + "-" + pat + "-" + pat + "-" + pat + "-" + pat + "-" + pat + "-" + pat;
    if (key.matches(p2)) return true;
    return false;
  }

  public long getLicenseId() {
    return licenseId;
  }

  public void setLicenseId(long licenseId) {
    this.licenseId = licenseId;
  }

  /**
   * Load a local license file but try to keep parsing it from failing in case non-xml data is specified. This is
   * mostly in order to support people who use a plain text file for the license key
   */
  public static License loadLicense2() {
    BuildEdition.refresh();
    File file = new File(Workspace.getWorkingDir(), LICENSE_FILE_NAME);
    if (!file.exists()) return null;

    String id = "";
    try {
      // Trimmed so surrounding whitespace, such as the newline saveLicense writes, doesn't break
      // the key pattern.
      String data = CommonUtil.readFile(file).trim();
      int x = data.indexOf('<');
      // No '<' means the file is taken as a bare key; an invalid key gives null rather than an
      // exception.
      if (x < 0) {
        // This implies that they specified a plain-text license
        if (!License.isValidLicenseKey(data)) return null;
        return new License(data);
      }
      else {
        // Text before the first '<' is dropped so parsing starts at the root tag.
        if (x > 0) {// this is if junk text was added to the file.
          data = data.substring(data.indexOf('<'));
        }
        Document doc = XmlUtils.parse(data);
        Element root = doc.getDocumentElement();

        String version = root.getAttribute("version");
        String key2 = XmlUtils.getChildText("key", root);
        String name = XmlUtils.getChildText("name", root);
        String edition = XmlUtils.getChildText("type", root);
        String licenseId = XmlUtils.getChildText("id", root);
        String signature = XmlUtils.getChildText("signature", root);

        // The signed string joins version, optional name, key, type and id with '|'; version 2, no
        // name, key K, type PRO and id 7 give 2|K|PRO|7.
        String dataStr = null;
        if (!CommonUtil.isEmpty(name))
          dataStr = version + "|" + name + "|" + key2 + "|" + edition + "|" + licenseId;
        else
          dataStr = version + "|" + key2 + "|" + edition + "|" + licenseId;
        boolean validSignature = SettingsCipher.verifySignature(dataStr, signature);
        if (!validSignature) {
          // Falls back to the shorter version|key|id form; the license is rejected only when both
          // forms fail.
          validSignature = SettingsCipher.verifySignature(version + "|" + key2 + "|" + licenseId, signature);
        }
        if (!validSignature) {
          // Caught below, so a bad signature also ends as a logged warning and a null result.
          throw new MWException(PlatformError.E_INVALID_LICENSE);
        }

        // The license gets the key, the parsed id and the name; edition, modules and namespaces
        // keep their defaults.
        License license = new License(key2);
        license.setLicenseId(CommonUtil.parseLong(licenseId));
        license.setName(name);

        return license;
      }
    }
    catch (Exception ex) {
      CommonUtil.log.warning("loadLicense() " + ex.getMessage());
      return null;
    }
  }

  /**
   * Writes only the current key as one plain-text line, which loadLicense2 reads back through its
   * bare-key path; does nothing when no license is current.
   */
  public static void saveLicense() throws FileNotFoundException
  {
    if (current == null) return; // No license
    File file = new File(Workspace.getWorkingDir(), LICENSE_FILE_NAME);
    PrintWriter out = new PrintWriter(file);
    out.println(License.getLicenseKey());
    out.flush();
    out.close();
  }

  public static boolean licenseFileExists() {
    File file = new File(Workspace.getWorkingDir(), LICENSE_FILE_NAME);
    return file.exists();
  }

  public static Enums.Edition getCurrentEdition() {
    if (current == null) return Enums.Edition.NONE;
    return current.getEdition();
  }

  public static String getLicenseKey() {
    if (current == null) return "";
    return current.getKey();
  }

  public static String getLicenseName() {
    if (current == null) return "";
    return current.getName();
  }

  public static long getCurrentLicenseId() {
    if (current == null) return -1;
    return current.getLicenseId();
  }

  /**
   * A new empty list when unlicensed lets callers iterate without a null check.
   */
  public static List getCurrentModules() {
    if (current == null) return new ArrayList();
    return current.getModules();
  }

  public static StudyNamespace getNamespace(String name) {
    if (current == null) return null;
    return current.findNamespaceByName(name);
  }

  public static boolean isModuleLicensed(Enums.Module module) {
    List modules = getCurrentModules();
    if (CommonUtil.isEmptyCollection(modules)) return false;
    Iterator iter = modules.iterator();
    while (iter.hasNext()) {
      Enums.Module mod = (Enums.Module)iter.next();
      if (mod == module) return true;
    }
    return false;
  }
}
