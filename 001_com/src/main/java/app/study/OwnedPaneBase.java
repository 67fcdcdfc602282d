/*
 * Declares an empty package-private class implementing ComponentBuilder, adding no members.
 */
package app.study;

import com.melsanex.platform.ui.util.ComponentBuilder;

class OwnedPaneBase implements ComponentBuilder
{

}
