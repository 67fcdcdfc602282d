/*
 * Package-private class implementing ProgressListener without declaring any members itself.
 */
package com.melsanex.platform.common;

import com.melsanex.platform.ui.component.ProgressListener;

class UiComponentBridge implements ProgressListener
{
}
