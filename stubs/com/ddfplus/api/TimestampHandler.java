// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.api;

import java.util.Date;

public interface TimestampHandler {

	void onTimestamp(Date date);
}
