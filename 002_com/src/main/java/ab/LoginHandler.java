/*
 * Handles login-service callbacks and records each outcome on the owning broker's connected,
 * loginMessage and loginError fields. A login response, or a refused 2FA prompt, ends with
 * notifyAll on owner.clientGuid, which wakes the thread waiting on that monitor for the result.
 * Password-expiry and 2FA prompts run as modal dialogs on the UI thread, and the callback thread
 * reads the dialog back from a ResultHolder afterwards. Service state changes either pass a
 * disconnect to the broker or start connecting once the service has started.
 */
package ab;

import com.melsanex.common.Util;
import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.service.ChangePasswordDialog;
import com.melsanex.platform.service.TwoFactorAuthDialog;
import com.t4login.api.LoginResponse;
import com.t4login.api.T4HostService;
import com.t4login.api.T4HostServiceHandler;
import com.t4login.definitions.LoginResult;

class LoginHandler extends T4HostServiceHandler 
{
	LoginHandler(T4HostBroker owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean isActiveUI()
	{
		return false;
	}

	@Override
	public void onLoginResponse(LoginResponse loginResponse)
	{
		System.err.println("onLoginResponse() " + loginResponse.getLoginResult());
		LoginResult lr = loginResponse.getLoginResult();
		if (lr.equals(LoginResult.PasswordExpired))
		{
			// Ask the user for a new password
			ResultHolder holder = new ResultHolder();
			UIUtil.runOnUIThread(() -> 
			{
				ChangePasswordDialog dialog = new ChangePasswordDialog(UIUtil.getMainWindow(), owner.transport.getSettings(), owner.loginInfo.getDescription(), owner.loginInfo.getCurrency(), "LBL_CTS_CHANGE_PWD");
		    holder.set(dialog);
		    dialog.showAndWait();
			});
			// The holder is filled inside the UI lambda before showAndWait. Reading it here
			// expects runOnUIThread to have run that lambda, so the dialog's cancelled flag and
			// new password are final.
			ChangePasswordDialog dialog = (ChangePasswordDialog) holder.get();
	    if (dialog.isCancelled())
	    {
	      owner.connected = false;
	      owner.loginMessage = "Password Expired";
	    }
	    else
	    {
	    	owner.loginError = dialog.getNewPassword();
	    }
		}
		else if (lr.equals(LoginResult.Success))
		{
			owner.connected = true;
			owner.loginMessage = null;
		}
		else
		{
			owner.connected = false;
			// Any other result marks the session disconnected and keeps the result's text as the
			// message for the waiting caller.
			owner.loginMessage = loginResponse.getLoginResult().toString();
		}
		
		// wake up the thread waiting for the login result
		synchronized (owner.clientGuid)
		{
			owner.clientGuid.notifyAll();
		}
	}

	@Override
	public void on2FATokenRequest()
	{
		Util.log.info("on2FATokenRequest()");

		// Ask the user for the 2FA token and submit it
		ResultHolder holder = new ResultHolder();
    UIUtil.runOnUIThread(() -> 
    {
      TwoFactorAuthDialog dialog = new TwoFactorAuthDialog(UIUtil.getMainWindow(), owner.transport.getSettings());
      holder.set(dialog);
      dialog.showAndWait();
    });
    TwoFactorAuthDialog dialog = (TwoFactorAuthDialog) holder.get();
    String token = dialog.getToken();
    // A cancelled dialog or an empty token fails the login at once. It wakes the waiter here
    // itself, because no token is submitted.
    if (dialog.isCancelled() || Util.isEmpty(token))
    {
      owner.connected = false;
      owner.loginMessage = ChartUtil.getString("E_TFA_TOKEN_REQUIRED");
      synchronized(owner.clientGuid)
      {
        owner.clientGuid.notifyAll();
      }
      return;
    }
    // The token is submitted through Globals.execute, so this callback does not make the host call
    // on its own thread.
    Globals.execute(() ->
    {
    	T4HostBroker.hostService.submit2FAToken(dialog.getToken());
    });
	}

	@Override
	public void onServiceStateChanged(T4HostService.ServiceState state)
	{
		Util.log.info("onServiceStateChanged() " + state);
		// Only Disconnected and Started cause an action; all other states are just logged.
		switch (state)
		{
			case Disconnected:
				owner.onHostDisconnected();
				break;
			case Started:
				T4HostBroker.hostService.beginConnect();
				break;
		}
	}
	
	final T4HostBroker owner;
}
