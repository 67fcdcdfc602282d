// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login;

public class JavaHost {

	private final String appName;
	private final String appId;
	private final String packageName;
	private final String version;
	private final String osName;
	private final String dataDirectory;
	private final MarketDataOptions marketDataOptions;

	public JavaHost(String appName, String appId, String packageName, String version, String osName, String extra1,
			String extra2, String dataDirectory, MarketDataOptions marketDataOptions, boolean flag) {
		this.appName = appName;
		this.appId = appId;
		this.packageName = packageName;
		this.version = version;
		this.osName = osName;
		this.dataDirectory = dataDirectory;
		this.marketDataOptions = marketDataOptions;
	}

	@Override
	public String toString() {
		return appName + " " + version + " (" + packageName + ") on " + osName;
	}
}
