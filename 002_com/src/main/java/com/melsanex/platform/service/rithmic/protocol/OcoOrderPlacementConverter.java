/*
 * Turns the raw ints held in a protobuf int list into OrderPlacement constants, so the list can be
 * read as enums without exposing the stored numbers.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class OcoOrderPlacementConverter implements Internal.IntListAdapter.IntConverter<RequestOcoOrder$RequestOCOOrder$OrderPlacement> {
  @Override
  public RequestOcoOrder$RequestOCOOrder$OrderPlacement convert(int value) {
    // Unknown numbers fall back to MANUAL
    RequestOcoOrder$RequestOCOOrder$OrderPlacement result = RequestOcoOrder$RequestOCOOrder$OrderPlacement.forNumber(value);
    // Substituting a constant for null means code reading the adapted list never receives a null
    // element, even for numbers this enum does not define.
    return result == null ? RequestOcoOrder$RequestOCOOrder$OrderPlacement.MANUAL : result;
  }
}
