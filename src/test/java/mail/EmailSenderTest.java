package mail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.URLName;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmailSenderTest {

  /** Transport that keeps the messages instead of sending them (mapped for rfc822 addresses below). */
  public static class CaptureTransport extends Transport {
    static final List<Message> sent = new ArrayList<>();

    public CaptureTransport(Session session, URLName url) { super(session, url); }

    @Override
    protected boolean protocolConnect(String host, int port, String user, String password) { return true; }

    @Override
    public void sendMessage(Message msg, Address[] addresses) { sent.add(msg); }
  }

  @TempDir
  Path dir;

  private ClassLoader before;

  @BeforeEach
  void captureInsteadOfSmtp() throws Exception {
    Path meta = Files.createDirectories(dir.resolve("META-INF"));
    Files.writeString(meta.resolve("jakarta.providers"),
        "protocol=capture; type=transport; class=" + CaptureTransport.class.getName() + "; vendor=test;\n");
    Files.writeString(meta.resolve("jakarta.address.map"), "rfc822=capture\n");
    before = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toUri().toURL() }, before));
    CaptureTransport.sent.clear();
  }

  @AfterEach
  void restore() {
    Thread.currentThread().setContextClassLoader(before);
  }

  private MimeMessage only() {
    assertEquals(1, CaptureTransport.sent.size());
    return (MimeMessage)CaptureTransport.sent.get(0);
  }

  @Test
  void alertMailCarriesSubjectTextAndTlsSettings() throws Exception {
    EmailSender.send(Enums.EmailMethod.SMTP, "trader@example.com", "Alert: ES crossed 5000", "Price 5001.25",
        "", "smtp.example.invalid", 587, "me@example.com", "secret", Enums.EmailProtocol.TLS);
    MimeMessage msg = only();
    assertEquals("Alert: ES crossed 5000", msg.getSubject());
    assertEquals("Price 5001.25", msg.getContent());
    assertEquals("trader@example.com", msg.getRecipients(Message.RecipientType.TO)[0].toString());
    // No sender given: the account name (an address) sends it.
    assertEquals("me@example.com", msg.getFrom()[0].toString());
    Session session = msg.getSession();
    assertEquals("smtp.example.invalid", session.getProperty("mail.smtp.host"));
    assertEquals("587", session.getProperty("mail.smtp.port"));
    assertEquals("true", session.getProperty("mail.smtp.starttls.required"));
    assertEquals("true", session.getProperty("mail.smtp.auth"));
  }

  @Test
  void chartImageIsAttachedAsPng() throws Exception {
    BufferedImage chart = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
    // sendWithImage takes the settings from AppConfig: the full form it calls is reached by reflection.
    var m = EmailSender.class.getDeclaredMethod("send", Enums.EmailMethod.class, String.class, String.class, String.class,
        String.class, String.class, int.class, String.class, String.class, Enums.EmailProtocol.class, BufferedImage.class);
    m.setAccessible(true);
    m.invoke(null, Enums.EmailMethod.SMTP, "trader@example.com", "Fill", "Bought 2 ES", "desk@example.com",
        "smtp.example.invalid", 465, null, null, Enums.EmailProtocol.SSL, chart);
    MimeMessage msg = only();
    assertEquals("desk@example.com", msg.getFrom()[0].toString());
    assertEquals("true", msg.getSession().getProperty("mail.smtp.ssl.enable"));
    assertEquals("false", msg.getSession().getProperty("mail.smtp.auth"));
    MimeMultipart parts = (MimeMultipart)msg.getContent();
    assertEquals(2, parts.getCount());
    assertEquals("Bought 2 ES", parts.getBodyPart(0).getContent());
    MimeBodyPart picture = (MimeBodyPart)parts.getBodyPart(1);
    assertEquals("chart.png", picture.getFileName());
    assertTrue(picture.getContentType().startsWith("image/png"), picture.getContentType());
    try (InputStream in = picture.getInputStream()) {
      byte[] head = Arrays.copyOf(in.readAllBytes(), 4);
      assertArrayEquals(new byte[] { (byte)0x89, 'P', 'N', 'G' }, head);
    }
  }

  @Test
  void settingsThatCannotSendAreRefusedOrSkipped() throws Exception {
    // Email method NONE: nothing is sent and nothing fails.
    EmailSender.send(Enums.EmailMethod.NONE, "", "s", "c", "", "", 0, "", "", Enums.EmailProtocol.PLAIN);
    assertEquals(0, CaptureTransport.sent.size());
    IllegalStateException noTo = assertThrows(IllegalStateException.class, () -> EmailSender.send(Enums.EmailMethod.SMTP,
        "", "s", "c", "a@b.com", "smtp.example.invalid", 25, "", "", Enums.EmailProtocol.PLAIN));
    assertEquals("No recipient address", noTo.getMessage());
    IllegalStateException noServer = assertThrows(IllegalStateException.class, () -> EmailSender.send(Enums.EmailMethod.SMTP,
        "x@y.com", "s", "c", "a@b.com", "", 25, "", "", Enums.EmailProtocol.PLAIN));
    assertEquals("No SMTP server", noServer.getMessage());
    // A login that is not an address cannot be the sender: the recipient is used; port 0 leaves the default port.
    EmailSender.send(Enums.EmailMethod.SMTP, "x@y.com", null, null, null, "smtp.example.invalid", 0, "login", "pw",
        Enums.EmailProtocol.PLAIN);
    MimeMessage msg = only();
    assertEquals("x@y.com", msg.getFrom()[0].toString());
    assertEquals("", msg.getSubject());
    assertEquals(null, msg.getSession().getProperty("mail.smtp.port"));
    assertEquals(null, msg.getSession().getProperty("mail.smtp.starttls.enable"));
  }
}
