// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.messaging;

public interface ITransportable {
}
