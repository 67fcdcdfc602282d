/*
 * Asks a remote server whether a newer build is available, and downloads update files into the
 * workspace. checkForUpdates posts license, timestamp and version fields to primaryUrl, or to
 * fallbackUrl if that fails. It parses the XML reply into an UpdateInfo and checks the reply's
 * signature against the same timestamp. downloadFile fetches a URL with GET, works out a safe file
 * name, streams the body to a temp file and copies it into the workspace download directory. Both
 * methods rely on the shared static key strings and settings declared at the top of the class.
 */
package app.cloud;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.NetUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UpdateChecker checks with the server to determine which if any updates are
 * available.
 * 
 */
public class UpdateChecker
{
    /**
     * The update path and its file_type query are appended to each of these base URLs; the
     * fallback is tried only when the primary request fails with a code other than 500.
     */
    static String primaryUrl = ChartUtil.decode("gvunw</,vyx,qqtfugx_zg.`no0");
    static String fallbackUrl = ChartUtil.decode("gvun>1/tvy/ksvisdybti0cll1");
    static String hostKey = ChartUtil.decode("vyx,qqtfugx_zg.`no");
    static String hostValue = ChartUtil.decode("vyx,qqtfugx_zg.`no");

    static String updatePath = ChartUtil.decode("tre_xg/ntgsw2fo");
    static String downloadPath = ChartUtil.decode("tre_xg/anyojscd+cq@titsfnp>");

    /**
     * licenseKey, timestampKey, machineKey and versionKey name the form fields posted by
     * checkForUpdates; buildTag, sizeTag, signatureTag and updateFlagTag name the elements read
     * from its XML reply.
     */
    static String licenseKey = ChartUtil.decode("otpdmne\\hf");
    static String productKey = ChartUtil.decode("lcdfmpe\\hf");
    static String buildTag = ChartUtil.decode("ugsqmqn");
    static String versionKey = ChartUtil.decode("awjjh");
    static String timestampKey = ChartUtil.decode("b{qfit");
    static String machineKey = ChartUtil.decode("bnjcrv_sdttgsp");
    static String signatureTag = ChartUtil.decode("rkhlevuod");
    static String updateFlagTag = ChartUtil.decode("tre_xg_^ucjjedlb");
    static String channelKey = ChartUtil.decode("ocdieie");
    static String sizeTag = ChartUtil.decode("awjjhUentgoai");

    static String typeKey = ChartUtil.decode("ewmj");
    static String nameKey = ChartUtil.decode("atpiit");
    static String idKey = ChartUtil.decode("dfjrmqn");
    static String urlKey = ChartUtil.decode("etfccvrf`n");
    static String notesKey = ChartUtil.decode("kkdcrueQxrf");
    static String codeKey = ChartUtil.decode("dzqgvgs");
    static String dataKey = ChartUtil.decode("lqespgs");
    static String archiveKey = ChartUtil.decode("mcncwra`du");
    static String archiveHostKey = ChartUtil.decode("mcncwra`d");
    static String fileKey = ChartUtil.decode("otpdmneFc");
    static String fileParamKey = ChartUtil.decode("dzqgvgd");
    static String suffixKey = ChartUtil.decode("jgz");

    static String secretKey = ChartUtil.decode("ekmccvymd");

    static String statusKey = ChartUtil.decode("nu`leoe");
    static String endpointKey = ChartUtil.decode("nu`titsfnp");

    static String moduleKey = ChartUtil.decode("icw_cxeorkpl");

    static String editionKey = ChartUtil.decode("lgtqeie");
    static String signatureNameKey = ChartUtil.decode("bqoriptQxrf");
    static String platformKey = ChartUtil.decode("skuji");
    static String sessionKey = ChartUtil.decode("s{qc");

    static String baseKey = ChartUtil.decode("bqoript");
    static String langKey = ChartUtil.decode("gvnj");
    static String osKey = ChartUtil.decode("rwdaius");
    static String encKey = ChartUtil.decode("bqec");
    static String modeKey = ChartUtil.decode("kgbqi");
    static String productIdKey = ChartUtil.decode("rwqnstt");
    static String formatKey = ChartUtil.decode("dobgp");
    static String extraKey = ChartUtil.decode("mcnc");

    static String encodedDefault = ChartUtil.decode("048,400+0");


    /**
     * Twenty seconds, passed to both the primary and the fallback request.
     */
    static int timeoutMillis = 20000;

    /**
     * Checks the server for an available update. Returns null if no license is loaded
     * or the server did not return any update information.
     */
    @SuppressWarnings("unchecked")
    public static UpdateInfo checkForUpdates()
    {
        // No request is made without a current license, so callers must treat null separately from
        // an UpdateInfo whose updateAvailable is false.
        if (!License.hasCurrent()) return null;

        Util.log.info(Messages.formatUS("LOG_CHECKING_FOR_UPDATES"));

        // True when os.arch equals "aarch64", ignoring case; it only changes the file type on
        // macOS.
        boolean elcap = Util.compareIgnoreCase(System.getProperty("os.arch"), "aarch64");
        // Captured once, so the same value is posted and later used in the signed message, which
        // ties the reply's signature to this request.
        String timeStamp = "" + System.currentTimeMillis();
        Map postParams = new HashMap();
        // Only the license id is passed through ChartUtil.encode; the other fields are posted as
        // they are.
        postParams.put(licenseKey, ChartUtil.encode("" + License.getCurrentId()));
        postParams.put(timestampKey, timeStamp);
        postParams.put(machineKey, Version.getVersionString());
        // The versionKey field is always the literal "625"; the runtime version string goes under
        // machineKey instead.
        postParams.put(versionKey, "625");

        // Any OS other than macOS or Linux falls through as "WIN"; for example, macOS on aarch64
        // with the edge setting on yields "OSX_M1_EC".
        String fileType = "WIN";
        if (Util.isMacOSX())
        {
            fileType = "OSX";
            if (elcap) fileType += "_M1";
        }
        else if (Util.isLinux())
        {
            fileType = "LINUX";
        }
        if (AppSettings.isEdgeProx()) fileType += "_EC";

        UpdateInfo updateInfo = new UpdateInfo();
        String xml = "";

        // Check primary URL for release notes, download url, download notes url and version
        String updateUrl = updatePath + ("?file_type=") + fileType;

        try
        {
            xml = HttpUtils.postFormSilent(primaryUrl + updateUrl, null, postParams, timeoutMillis);
        } // try
        catch (MWException e)
        {
            // A 500 reply ends the check silently, without trying the fallback or showing an
            // error.
            if (e.getCode() == 500) return null;
            // Try fallback
            try
            {
                xml = HttpUtils.postFormSilent(fallbackUrl + updateUrl, null, postParams, timeoutMillis);
            }
            catch (MWException e1)
            {
                // Any other fallback failure shows an error dialog, preferring the cause's message
                // through getErrorMessage.
                if (e1.getCode() == 500) return null;
                // Could not download update information
                FxUiUtil.showError(Messages.format("TITLE_HTTP_ERROR"), ErrorCodes.E_HTTP_CONNECT_MW.format(getErrorMessage(e1)));

                return null;
            }
        }

        // An empty reply is reported as null, the same as having no license.
        if (Util.isEmpty(xml)) return null;

        AppSettings.checkIntegrity();
        AppSettings.checkEnvironment();

        try
        {
            // The reply is trimmed before parsing so that leading whitespace before the XML
            // declaration does not make the parser reject it.
            Document doc = XmlUtil.parseStream(new java.io.ByteArrayInputStream(xml.trim().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            Element rootElem = doc.getDocumentElement();
            String signature = XmlUtil.selectString(signatureTag, rootElem);
            updateInfo.updateAvailable = XmlUtil.selectBoolean(updateFlagTag, rootElem);
            String msg2sign = null;
            if (updateInfo.updateAvailable)
            {
                updateInfo.url = XmlUtil.selectString("url", rootElem);
                updateInfo.releaseNotesUrl = XmlUtil.selectString("notesUrl", rootElem);
                updateInfo.version = XmlUtil.selectString(buildTag, rootElem);
                updateInfo.fileSize = XmlUtil.selectInt(sizeTag, rootElem);
                // The signed message is the timestamp followed by the version, for example
                // timestamp "12345" and version "7.1" give "123457.1|true"; without an update it
                // is "12345|false".
                msg2sign = timeStamp + updateInfo.version + "|true";
            }
            else
                msg2sign = timeStamp + "|false";

            AppSettings.checkState();
            // validSignature is only ever set to false here and is otherwise left as UpdateInfo
            // initialises it, so callers should check it before acting on url.
            if (!LicenseStore.verify(msg2sign, signature)) updateInfo.validSignature = false;
        }
        catch (MWException e)
        {
            // the response is returned as read so far if it cannot be parsed
        }

        // If parsing fails partway, the fields already set are still returned.
        return updateInfo;
    }

    /**
     * Downloads the file at the specified url to a temporary file, then copies that file to the workspace download directory.
     * 
     * @param host
     *            url of the file to download
     * @return File that was downloaded to the download directory (null if no file name could be determined or there is no download directory)
     * @throws MWException
     *             if the download cannot be completed.
     */
    public static File downloadFile(String host) throws MWException
    {
        InputStream is = null;
        HttpURLConnection conn = null;
        File ofile = null;

        try
        {
            // Only spaces are escaped before the URL is built; other characters must already be
            // valid.
            host = Util.replace(host, " ", "%20");
            URL url = Util.url(host);

            String filename = "";

            Util.log.info("DownloadService::download() " + url);
            conn = (HttpURLConnection) url.openConnection();
            // The read timeout is one hour (60 * 60 * 1000 = 3,600,000 ms), which allows large
            // downloads; no connect timeout is set here.
            conn.setReadTimeout((60 * 60 * 1000));
            conn.setRequestMethod("GET");
            // Both header spellings are tried before falling back to the URL for the name.
            String disposition = conn.getHeaderField("Content-Disposition");
            if (Util.isEmpty(disposition)) disposition = conn.getHeaderField("content-disposition");
            if (!Util.isEmpty(disposition))
            {
                // A quote at index 0 is not counted; `attachment; filename="a b.zip"` gives `a
                // b.zip`, taking the text between the first and last quotes.
                if (disposition.indexOf('\"') > 0)
                {
                    filename = disposition.substring(disposition.indexOf('\"') + 1, disposition.lastIndexOf('\"'));
                }
                else if (disposition.indexOf('=') > 0)
                {
                    // With no quotes, the text after the last '=' is used, so `attachment;
                    // filename=a.zip` gives `a.zip`.
                    filename = disposition.substring(disposition.lastIndexOf('=') + 1);
                }
                else
                {
                    filename = host.substring(host.lastIndexOf('/') + 1);
                }
            }
            else
            {
                // The URL's last segment keeps any query string, so ".../get?id=5" becomes
                // "get?id=5", which the cleanup below turns into "getid5".
                filename = host.substring(host.lastIndexOf('/') + 1);
            }

            filename = Util.replace(filename, "%20", " ");
            filename = Util.replace(filename, "?", "");
            filename = Util.replace(filename, "=", "");
            filename = Util.replace(filename, "&", "");
            // Keeps only the part after the last '/' or '\' so the file lands directly in the
            // download directory; "../x\\y.zip" becomes "y.zip".
            filename = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
            // "." and ".." become empty, which makes the method return null below.
            if (filename.equals(".") || filename.equals("..")) filename = "";
            Util.log.info(Messages.formatUS("LOG_DOWNLOADING_FILE", filename));

            // Returns before any temp file is created; the finally block still disconnects the
            // connection.
            if (Util.isEmpty(filename)) return null;
            // create temporary file to which we download file contents
            File tmpFile = File.createTempFile("mwave_" + System.currentTimeMillis(), "tmp");

            is = (InputStream) conn.getContent();
            OutputStream out = new FileOutputStream(tmpFile);
            Util.pipe(is, out); // write to temp file

            // The finally block disconnects again when conn is not null.
            conn.disconnect();

            File dir = Workspace.getDownloadDir();

            if (dir == null) return null; // no workspace
            // Creates any missing parent directories of the download directory.
            if (!dir.exists()) dir.mkdirs();

            File file = new File(dir, filename);
            try
            {
                // The temp file is deleted whether or not the copy succeeds, and ofile is set only
                // after a successful copy.
                Util.copyFile(tmpFile, file);
                ofile = file;
            }
            finally
            {
                tmpFile.delete();
            }
        }
        catch (Exception e)
        {
            // Every failure, including a copy error, is rethrown as E_HTTP_GET carrying only the
            // original message.
            throw new MWException(ErrorMessages.E_HTTP_GET, e.getMessage());
        }
        finally
        {
            try
            {
                // Close errors are ignored so they cannot replace the result or the exception
                // already being thrown.
                if (is != null) is.close();
            }
            catch (Exception ignore)
            {
            }
            if (conn != null) conn.disconnect();
        }
        return ofile;
    }

    private static String getErrorMessage(Exception e)
    {
        // Prefers the cause's message, since the wrapping exception's own message may be less
        // specific.
        if (e.getCause() != null) return e.getCause().getMessage();
        else return e.getMessage();
    }

}
