/*
 * Keeps a list of ChangeListener objects and, each time fireChanged is called, passes every
 * registered listener the target object that was given to the constructor.
 */
package app.events;

import com.melsanex.common.util.ActiveRequestList;

import java.util.List;

public class ChangeNotifier {
    private Object target;

    public ChangeNotifier(Object target) {
        this.target = target;
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void fireChanged() {
        // Listeners run in the order held by the list, each on the caller's thread.
        for(ChangeListener listener : (List<ChangeListener>) listeners.getList()) {
            listener.changed(target);
        }
    }

    private ActiveRequestList listeners = new ActiveRequestList();
}
