/*
 * Public-field holder for a server reply: outcome, response code, edition, an optional message,
 * and alert and notice lists. validSignature starts true, so it stays true unless a caller clears
 * it.
 */
package app.license;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

public class ServerResponse {

  public Message2 serverMessage;
  public boolean success;
  public Enums.ResponseCode responseCode;
  public boolean validSignature = true;
  public Enums.Edition edition;
  public List alerts = new ArrayList();
  public List notices = new ArrayList();

  public String toString() {
    return "ServerResponse\nsuccess: "+success+
           "\nServerMessage: "+serverMessage+
           "\nResponse Code: "+responseCode+
           "\nvalidSignature: "+validSignature+
           "\nedition: "+edition;
  }
}
