package mail;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;

import jakarta.activation.DataHandler;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Sends the program's notification emails (alerts, order fills and rejects) through the SMTP server
 * of the email settings (AppConfig). With the email method NONE nothing is sent.
 */
public class EmailSender {

  /** Sends a plain text message with the SMTP settings of AppConfig. A failure is thrown as an IllegalStateException with the server's message. */
  public static void send(String to, String subject, String content) {
    sendWithImage(to, subject, content, null);
  }

  /** Sends the message with the image (a chart) attached as a PNG; a null image sends the text alone. */
  public static void sendWithImage(String to, String subject, String content, BufferedImage image) {
    send(AppConfig.getEmailMethod(), to, subject, content, AppConfig.getSmtpFrom(), AppConfig.getSmtpServer(), AppConfig.getSmtpPort(),
        AppConfig.getSmtpUsername(), AppConfig.getSmtpPassword(), AppConfig.getEmailProtocol(), image);
  }

  /** Sends a plain text message with the given settings (as the settings page's test does before they are saved). */
  public static void send(Enums.EmailMethod method, String to, String subject, String content, String from, String server, int port,
      String username, String password, Enums.EmailProtocol protocol) {
    send(method, to, subject, content, from, server, port, username, password, protocol, null);
  }

  private static void send(Enums.EmailMethod method, String to, String subject, String content, String from, String server, int port,
      String username, String password, Enums.EmailProtocol protocol, BufferedImage image) {
    try {
      transmit(method, to, subject, content, from, server, port, username, password, protocol, image);
    }
    catch (MessagingException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  private static void transmit(Enums.EmailMethod method, String to, String subject, String content, String from, String server, int port,
      String username, String password, Enums.EmailProtocol protocol, BufferedImage image) throws MessagingException {
    if (method == null || method == Enums.EmailMethod.NONE) return;
    if (Util.isEmpty(to)) throw new MessagingException("No recipient address");
    if (Util.isEmpty(server)) throw new MessagingException("No SMTP server");

    Properties props = new Properties();
    props.put("mail.smtp.host", server);
    if (port > 0) props.put("mail.smtp.port", String.valueOf(port));
    if (protocol == Enums.EmailProtocol.SSL) {
      props.put("mail.smtp.ssl.enable", "true");
      props.put("mail.smtp.ssl.checkserveridentity", "true");
    }
    else if (protocol == Enums.EmailProtocol.TLS) {
      props.put("mail.smtp.starttls.enable", "true");
      props.put("mail.smtp.starttls.required", "true");
      props.put("mail.smtp.ssl.checkserveridentity", "true");
    }
    boolean auth = !Util.isEmpty(username);
    props.put("mail.smtp.auth", String.valueOf(auth));
    Authenticator authenticator = !auth ? null : new Authenticator() {
      @Override
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password == null ? "" : password);
      }
    };
    Session session = Session.getInstance(props, authenticator);

    MimeMessage msg = new MimeMessage(session);
    msg.setFrom(new InternetAddress(Util.isEmpty(from) ? (auth && username.contains("@") ? username : to) : from));
    msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
    msg.setSubject(subject == null ? "" : subject, "UTF-8");
    if (image == null) {
      msg.setText(content == null ? "" : content, "UTF-8");
    }
    else {
      MimeBodyPart text = new MimeBodyPart();
      text.setText(content == null ? "" : content, "UTF-8");
      MimeBodyPart picture = new MimeBodyPart();
      picture.setDataHandler(new DataHandler(new ByteArrayDataSource(toPng(image), "image/png")));
      picture.setFileName("chart.png");
      MimeMultipart multipart = new MimeMultipart();
      multipart.addBodyPart(text);
      multipart.addBodyPart(picture);
      msg.setContent(multipart);
    }
    Transport.send(msg);
  }

  private static byte[] toPng(BufferedImage image) throws MessagingException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      return out.toByteArray();
    }
    catch (IOException e) {
      throw new MessagingException("Unable to encode the chart image", e);
    }
  }
}
