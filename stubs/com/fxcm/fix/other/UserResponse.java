// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.other;

import com.fxcm.messaging.ITransportable;

public class UserResponse implements ITransportable {
}
