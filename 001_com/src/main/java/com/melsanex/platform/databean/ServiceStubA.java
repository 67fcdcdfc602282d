/*
 * Declares an empty class implementing Destroyable; it adds no members.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.util.Destroyable;

class ServiceStubA implements Destroyable
{
}
