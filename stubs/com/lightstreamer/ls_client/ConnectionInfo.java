// Stand-in for the Lightstreamer client, which no registry serves: only the members this
// program calls.
package com.lightstreamer.ls_client;

public class ConnectionInfo {

	public String pushServerUrl;
	public String user;
	public String password;
	public String adapter;
}
