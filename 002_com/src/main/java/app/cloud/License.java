package app.cloud;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.FeatureAccess;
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

/**
 * Class to store information about the user's license.  The license can be deserialized with the
 * static loadLicense() method and written back to disk with the saveLicense() method.
 *
 */

public class License {

    private long licenseId = -1;
    private String key;
    private String name;
    private Enums.Edition edition = Enums.Edition.NONE;
    /**
     * Raw lists of Enums.Module and StudyNamespace. The getters return these live lists, not
     * copies.
     */
    private List modules = new ArrayList();
    private List namespaces = new ArrayList();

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

    /**
     * Ignores duplicates, so each module appears at most once.
     */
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
     * Returns the first namespace whose name matches, or null when there are none.
     */
    StudyNamespace findNamespace(String ns) {
        if (Util.isEmpty(namespaces)) return null;
        Iterator it = namespaces.iterator();
        while (it.hasNext()) {
            StudyNamespace n = (StudyNamespace) it.next();
            if (Util.compare(n.getName(), ns)) return n;
        }
        return null;
    }

    public long getLicenseId() { return licenseId; }
    public void setLicenseId(long licenseId) { this.licenseId = licenseId; }


    private static License current;


    public static final String LICENSE_FILE_NAME = "mwave_license.txt";

    /**
     * Clears the FeatureAccess cache so later feature lookups follow the new licence.
     */
    public static void setCurrent(License l) {
        current = l;
        FeatureAccess.clearCache();
    }

    public static License getCurrent() {
        return current;
    }

    /** The licence stored in the working directory, read and verified as loadLicense2 does; an empty one when there is none. */
    public static License getInfo() {
        License l = loadLicense2();
        return l == null ? new License("") : l;
    }

    public static boolean hasCurrent() {
        return current != null;
    }


    /**
     * Checks to see if the key matches the license key format. I.e.
     * XXXX-XXXX-XXXX-XXXX-XXXX-XXXX or XXXX-XXXX-XXXX-XXXX-XXXX-XXXX-XXXX-XXXX
     * @param key<code>String</code> key input to check
     * @return <code>boolean</code> true if key matches the key format
     */
    public static boolean isValidKeyFormat(String key) {
        // \w also matches underscores. A null key throws here.
        String g = "\\w\\w\\w\\w";
        if (key.matches(g + "-" + g + "-" + g + "-" + g + "-" + g + "-" + g)) return true;
        if (key.matches(g + "-" + g + "-" + g + "-" + g + "-" + g + "-" + g + "-" + g + "-" + g)) return true;
        return false;
    }

    /**
     * Loads the license information from the working directory.
     *
     * @return the licensed data if the license file is present and valid, null otherwise
     */
    public static License loadLicense2() {
        // Clears the cache even if no licence can be loaded.
        FeatureAccess.clearCache();
        File f = new File(Workspace.getWorkingDir(), LICENSE_FILE_NAME);
        if (!f.exists()) return null;
        try {
            String xml = Util.readFile(f).trim();

            int idx = xml.indexOf('<');
            // A file holding only a key, as saveLicense writes, is accepted on its format alone.
            // It gets licenseId -1 and a null name.
            if (idx < 0) {
                if (!isValidKeyFormat(xml)) return null;
                return new License(xml);
            }
            else if (idx > 0) { // If string starts with other than '<', then fix it
                xml = xml.substring(xml.indexOf('<'));
            }

            Document doc = XmlUtil.parseDocument(xml);
            Element licenseElem = doc.getDocumentElement();
            String version = licenseElem.getAttribute("version");
            String key = XmlUtil.selectString("key", licenseElem);
            String name = XmlUtil.selectString("name", licenseElem);
            String type = XmlUtil.selectString("type", licenseElem);
            String id = XmlUtil.selectString("id", licenseElem);
            String signature = XmlUtil.selectString("signature", licenseElem);

            String msg = "";
            // The signed text depends on whether a name is present. With name "N" it is
            // "version|N|key|type|id", otherwise "version|key|type|id".
            if (!Util.isEmpty(name))
                msg = version + "|" + name + "|" + key + "|" + type + "|" + id;
            else
                msg = version + "|" + key + "|" + type + "|" + id;

            // Falls back to the shorter form "version|key|id", for example "2|ABCD-...|17". If
            // neither verifies, the licence is rejected.
            if (!LicenseStore.verify(msg, signature))
                if (!LicenseStore.verify(version + "|" + key + "|" + id, signature))
                    throw new MWException(ErrorCodes.E_INVALID_LICENSE);

            License l = new License(key);
            l.setLicenseId(Util.toLong(id));
            l.setName(name);
            return l;
        }
        catch (Exception e) {
            Util.log.warning("loadLicense() " + e.getMessage());
            return null;
        }
    }

    /**
     * Save the license key to the working directory.
     * Filename: LICENSE_FILE_NAME
     */
    public static void saveLicense() throws FileNotFoundException {
        // With no current licence nothing is written and any existing file is left as is.
        if (current == null) return;
        File f = new File(Workspace.getWorkingDir(), LICENSE_FILE_NAME);
        PrintWriter out = new PrintWriter(f);
        out.println(getCurrentKey());
        out.flush();
        out.close();
    }

    /**
     * Checks to see if there is a local license file.
     *
     * @return boolean true if a local license file exists
     */
    public static boolean licenseFileExists() {
        File f = new File(Workspace.getWorkingDir(), LICENSE_FILE_NAME);
        return f.exists();
    }

    /** Convenience method to return the installed mwave edition, returns NONE if not mwave */
    public static Enums.Edition getCurrentEdition() {
        if (current == null) return Enums.Edition.NONE;
        return current.getEdition();
    }

    /** Convenience method to return the current license key */
    public static String getCurrentKey() {
        if (current == null) return "";
        return current.getKey();
    }

    /** Convenience method to return the current licensed name */
    public static String getCurrentName() {
        if (current == null) return "";
        return current.getName();
    }

    /** Returns the current license id */
    public static long getCurrentId() {
        if (current == null) return -1;
        return current.getLicenseId();
    }

    /** Convenience method to return the installed mwave modules */
    public static List getCurrentModules() {
        // A new empty list when no licence is loaded, so changes to it are not kept.
        if (current == null) return new ArrayList();
        return current.getModules();
    }

    /** Returns the namespace information relating to the specified name */
    public static StudyNamespace findCurrentNamespace(String ns) {
        if (current == null) return null;
        return current.findNamespace(ns);
    }

    /** Returns true if the license contains the specified module */
    public static boolean hasModule(Enums.Module module) {
        List modules = getCurrentModules();
        if (Util.isEmpty(modules)) return false;
        Iterator it = modules.iterator();
        while (it.hasNext()) {
            Enums.Module m = (Enums.Module) it.next();
            if (m == module) return true;
        }
        return false;
    }

}
