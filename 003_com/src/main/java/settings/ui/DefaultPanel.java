/*
 * Refreshable placeholder panel whose constructor ignores the given StudyGraphItem.
 */
package settings.ui;

import com.melsanex.platform.ui.util.Refreshable;

class DefaultPanel implements Refreshable {
    
    DefaultPanel(StudyGraphItem sgi) {
    }
}
