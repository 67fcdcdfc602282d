// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.pretrade;

import com.fxcm.messaging.ITransportable;

public class SecurityStatus implements ITransportable {
}
