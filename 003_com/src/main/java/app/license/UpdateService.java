/*
 * Asks an update server whether a newer build exists and downloads files into the workspace
 * download directory. checkForUpdates sends the license id, a timestamp, the machine id and the
 * product id to a primary host, trying a fallback host unless the primary fails with code 500. It
 * then parses the XML reply and checks the reply's signature against the timestamp it sent.
 * downloadFile streams a URL to a temporary file, names it from the headers or the URL, and copies
 * it into the download directory only if the resolved path stays inside it.
 */
package app.license;

import com.melsanex.common.CommonError;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.DataFileHeader;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformError;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import app.cloud.AppSettings;
import app.cloud.License;
import app.cloud.UpdateInfo;

public class UpdateService {

  public static UpdateInfo checkForUpdates()
  {
    // Without a license no request is made and the result is null.
    if (!License.hasLicense()) return null;
    CommonUtil.log.info(Messages.getLogMessage("LOG_CHECKING_FOR_UPDATES"));

    boolean isArm = CommonUtil.isEqualIgnoreCase(System.getProperty("os.arch"), "aarch64");

    // The same timestamp is sent as a parameter and starts the string whose signature is checked,
    // tying the reply to this request.
    String timestamp = "" + System.currentTimeMillis();
    Map<String, String> params = new HashMap<String, String>();
    params.put(licenseIdParam, TimeFormat.encode("" + License.getCurrentLicenseId()));
    params.put(timestampParam, timestamp);
    params.put(machineIdParam, DataFileHeader.getMachineId());
    params.put(productIdParam, "637");
    // WIN by default, OSX_M1 on an aarch64 Mac, LINUX on Linux; _EC is appended for the edge
    // brand, giving for example WIN_EC.
    String platform = "WIN";
    if (CommonUtil.isMac()) {
      platform = "OSX";
      if (isArm) platform += "_M1";
    }
    else if (CommonUtil.isLinux()) {
      platform = "LINUX";
    }
    if (AppSettings.isEdgeBrand()) {
      platform += "_EC";
    }

    UpdateInfo updateInfo = new UpdateInfo();

    String url = updatePath+"?file_type="+platform;

    String results = "";
    try {
      results = HttpClient2.get(primaryUrl + url, null, params, REQUEST_TIMEOUT);
    }
    catch (MWException e) {
      // A 500 from the primary host ends the check with null and no fallback; any other error code
      // tries the fallback host.
      if (e.getCode() == 500) {
        return null;
      }
      // Retry against the fallback server
      try {
        results = HttpClient2.get(fallbackUrl + url, null, params, REQUEST_TIMEOUT);
      }
      catch (MWException e2) {
        // A 500 from the fallback also returns null silently; any other failure is shown to the
        // user, using the cause's message when there is one.
        if (e2.getCode() == 500)
          return null;
        else
          PlatformUiUtil.showError(Messages.getString("TITLE_HTTP_ERROR"), PlatformError.E_HTTP_CONNECT_MW.format(errorMessage(e2)));
        return null;
      }
    }

    if (CommonUtil.isEmpty(results)) {
      return null;
    }
    AppSettings.syncSettings();
    AppSettings.refreshSettings();

    try {
      Document doc = XmlUtils.parse(results);
      Element root = doc.getDocumentElement();

      String serverSignature = XmlUtils.getChildText(signatureTag, root);

      // The success tag decides both whether the update fields are read and which string is
      // verified.
      updateInfo.available = XmlUtils.getChildBoolean(successTag, root);
      String verifyer = "";
      if (updateInfo.available) {
        updateInfo.url = XmlUtils.getChildText("url", root);
        updateInfo.notesUrl = XmlUtils.getChildText("notesUrl", root);
        updateInfo.version = XmlUtils.getChildText(versionTag, root);
        updateInfo.buildNumber = XmlUtils.getChildInt(modulesTag, root);
        // Timestamp 1000 and version 5.1 give 10005.1|true, with no separator after the timestamp;
        // no update gives 1000|false.
        verifyer = timestamp + updateInfo.version + "|true";
      }
      else {
        verifyer = timestamp + "|false";
      }

      AppSettings.updateSettings();
      // A bad signature doesn't discard the result; it only sets validSignature false, which
      // callers have to check.
      if (!SettingsCipher.verifySignature(verifyer, serverSignature)) {
        updateInfo.validSignature = false;
      }
    }
    catch (MWException e2) {
    }

    return updateInfo;
  }

  /**
   * Returns the saved file, or null when no name is found or there is no download directory; every
   * other failure, including a name that escapes the directory, becomes an MWException with
   * E_HTTP_GET.
   */
  public static File downloadFile(String urlStr) throws MWException
  {
    HttpURLConnection  conn = null;
    SSLSocketFactory origSSLSocketFactory = UrlEncoder.getDefaultSocketFactory();
    InputStream in = null;
    File outputFile = null;
    try {
      // Spaces become %20 so the URL parses; the reverse is applied to the file name below.
      urlStr = CommonUtil.replaceAll(urlStr, " ", "%20");
      URL url = CommonUtil.toUrl(urlStr);
      CommonUtil.log.info("DownloadService::download() " + url);
      conn = (HttpURLConnection)url.openConnection();
      // setReadTimeout takes milliseconds, so 3600000 allows up to an hour between reads.
      conn.setReadTimeout(3600000);

      conn.setRequestMethod("GET");

      // Get the filename from the response header
      String header = conn.getHeaderField("Content-Disposition");
      if (CommonUtil.isEmpty(header)) {
        header = conn.getHeaderField("content-disposition");
      }
      String fileName = "";
      if (!CommonUtil.isEmpty(header)) {
        // A quoted name wins: attachment; filename="a b.zip" gives a b.zip. Otherwise the text
        // after the last '=' is used, or else the URL's last path segment.
        if (header.indexOf('"') > 0) {
          fileName = header.substring(header.indexOf('"') + 1, header.lastIndexOf('"'));
        }
        else if (header.indexOf('=') > 0) {// attachment;filename=springloaded-1.2.0.GA.zip
          fileName = header.substring(header.lastIndexOf('=') + 1);
        }
        else {
          fileName = urlStr.substring(urlStr.lastIndexOf('/') + 1);
        }
      }
      else {
        fileName = urlStr.substring(urlStr.lastIndexOf('/') + 1);
      }
      // Query-string characters are stripped; path separators are left to the canonical-path check
      // below.
      fileName = CommonUtil.replaceAll(fileName, "%20", " ");
      fileName = CommonUtil.replaceAll(fileName, "?", "");
      fileName = CommonUtil.replaceAll(fileName, "=", "");
      fileName = CommonUtil.replaceAll(fileName, "&", "");

      CommonUtil.log.info(Messages.getLogMessage("LOG_DOWNLOADING_FILE", fileName));
      // An empty name, for example from a URL ending in '/', returns null before the body is read.
      if (CommonUtil.isEmpty(fileName)) {
        return null;
      }
      // The body goes to a temporary file first and is copied to its final place only after the
      // name passes the check.
      File tmpFile = File.createTempFile("mwave_"+System.currentTimeMillis(), "tmp");

      Object ob = conn.getContent();
      in = (InputStream) ob;
      OutputStream out = new FileOutputStream(tmpFile);
      CommonUtil.copyStream(in, out);
      conn.disconnect();
      File dir = Workspace.getDownloadDir();
      if (dir == null) {
        return null;
      }
      if (!dir.exists()) dir.mkdirs();
      try {
        outputFile = new File(dir, fileName);
        // Canonical paths resolve '..' and links, so a name such as ../x.exe lands outside the
        // directory and is rejected, as is a name resolving to the directory itself.
        File baseDir = dir.getCanonicalFile();
        File target = outputFile.getCanonicalFile();
        if (target.equals(baseDir) || !target.toPath().startsWith(baseDir.toPath())) {
          throw new MWException(CommonError.E_HTTP_GET, "Invalid file name: " + fileName);
        }
        CommonUtil.copyFile(tmpFile, outputFile);
      }
      finally {
        // The temporary file is deleted whether the copy succeeds or the name is rejected.
        tmpFile.delete();
      }
    }
    catch (Exception e) {
      // The MWException thrown above is also rewrapped here, keeping only its message.
      throw new MWException(CommonError.E_HTTP_GET, e.getMessage());
    }
    finally {
      try {if (in != null) in.close();} catch (Exception ex) {}
      if (conn != null) conn.disconnect();
      // Puts back the default SSL socket factory saved on entry.
      HttpsURLConnection.setDefaultSSLSocketFactory(origSSLSocketFactory);
    }
    return outputFile;
  }

  private static String errorMessage(Exception e) {
    if (e.getCause() != null) {
      return e.getCause().getMessage();
    }
    else {
      return e.getMessage();
    }
  }

   /**
    * Hosts, paths, parameter names and XML tag names are all produced by TimeFormat.decode during
    * class initialisation.
    */
   static String primaryUrl = TimeFormat.decode("gvunw</,vyx,qqtfugx_zg.`no0");
   static String fallbackUrl = TimeFormat.decode("gvun>1/tvy/ksvisdybti0cll1");
   static String keyParam = TimeFormat.decode("vyx,qqtfugx_zg.`no");
   static String altKeyParam = TimeFormat.decode("vyx,qqtfugx_zg.`no");
   static String updatePath = TimeFormat.decode("tre_xg/ntgsw2fo");
   static String downloadPath = TimeFormat.decode("tre_xg/anyojscd+cq@titsfnp>");
   static String licenseIdParam = TimeFormat.decode("otpdmne\\hf");
   static String platformParam = TimeFormat.decode("lcdfmpe\\hf");
   static String versionTag = TimeFormat.decode("ugsqmqn");
   static String productIdParam = TimeFormat.decode("awjjh");
   static String timestampParam = TimeFormat.decode("b{qfit");
   static String machineIdParam = TimeFormat.decode("bnjcrv_sdttgsp");
   static String signatureTag = TimeFormat.decode("rkhlevuod");
   static String successTag = TimeFormat.decode("tre_xg_^ucjjedlb");
   static String statusTag = TimeFormat.decode("ocdieie");
   static String modulesTag = TimeFormat.decode("awjjhUentgoai");
   static String userTag = TimeFormat.decode("ewmj");
   static String emailTag = TimeFormat.decode("atpiit");
   static String editionTag = TimeFormat.decode("dfjrmqn");
   static String sessionTag = TimeFormat.decode("etfccvrf`n");
   static String errorCodeTag = TimeFormat.decode("kkdcrueQxrf");
   static String hostTag = TimeFormat.decode("dzqgvgs");
   static String portTag = TimeFormat.decode("lqespgs");
   static String messageTag = TimeFormat.decode("mcncwra`du");
   static String messageNameTag = TimeFormat.decode("mcncwra`d");
   static String licenseFileTag = TimeFormat.decode("otpdmneFc");
   static String hostNameTag = TimeFormat.decode("dzqgvgd");
   static String idTag = TimeFormat.decode("jgz");
   static String responseTag = TimeFormat.decode("ekmccvymd");
   static String localeTag = TimeFormat.decode("nu`leoe");
   static String languageTag = TimeFormat.decode("nu`titsfnp");
   static String osVersionTag = TimeFormat.decode("icw_cxeorkpl");
   static String channelTag = TimeFormat.decode("lgtqeie");
   static String scriptErrorTag = TimeFormat.decode("bqoriptQxrf");
   static String skuTag = TimeFormat.decode("skuji");
   static String sizeTag = TimeFormat.decode("s{qc");
   static String scriptTag = TimeFormat.decode("bqoript");
   static String downloadUrlTag = TimeFormat.decode("gvnj");
   static String architectureTag = TimeFormat.decode("rwdaius");
   static String codeTag = TimeFormat.decode("bqec");
   static String fileTag = TimeFormat.decode("kgbqi");
   static String messageTypeTag = TimeFormat.decode("rwqnstt");
   static String nameTag = TimeFormat.decode("dobgp");
   static String vendorTag = TimeFormat.decode("mcnc");
   static String separatorPattern = TimeFormat.decode("048,400+0");
   static int REQUEST_TIMEOUT = 20000;
}
