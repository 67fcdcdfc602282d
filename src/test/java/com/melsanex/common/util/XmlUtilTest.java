package com.melsanex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melsanex.common.MWException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlUtilTest {

  @TempDir
  Path dir;

  @Test
  void valuesAreSelectedFromAParsedMessage() {
    Document doc = XmlUtil.parseDocument("<?xml version=\"1.0\"?>\n"
        + "<quote symbol=\"EUR/USD\"><bid>1.0825</bid><volume>1,250</volume><size>3</size></quote>");
    Element root = doc.getDocumentElement();
    assertEquals("1.0825", XmlUtil.selectString("bid", root));
    assertEquals(1.0825, XmlUtil.selectDouble("bid", root), 0);
    assertEquals(3, XmlUtil.selectInt("size", root));
    assertEquals("", XmlUtil.selectString("ask", root));
    assertEquals(1, XmlUtil.selectElements("//size", doc).size());
    // A name with no child element falls back to the attribute; grouping commas are dropped.
    assertEquals("EUR/USD", XmlUtil.getValue("symbol", root));
    assertEquals(1250L, XmlUtil.getLongValue("volume", doc));
  }

  @Test
  void textThatIsNoXmlIsRefused() {
    assertNull(XmlUtil.parseString(""));
    assertThrows(MWException.class, () -> XmlUtil.parseString("<quote><bid>1</quote>"));
  }

  @Test
  void externalEntitiesAreNotRead() throws Exception {
    Path secret = dir.resolve("secret.txt");
    Files.writeString(secret, "top secret");
    String xml = "<!DOCTYPE a [<!ENTITY x SYSTEM \"" + secret.toUri() + "\">]><a>&x;</a>";
    Document doc = XmlUtil.parseString(xml);
    assertFalse(doc.getDocumentElement().getTextContent().contains("top secret"));
  }

  @Test
  void textIsEscapedForXml() {
    assertEquals("a&lt;b &amp; &quot;c&quot;&gt;", XmlUtil.escapeXml("a<b & \"c\">"));
    assertEquals("", XmlUtil.escapeXml(null));
  }
}
