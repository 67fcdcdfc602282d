/*
 * Callback receiving the string of a selected item.
 */
package app.ui3;

public interface SelectionListener {
	void onSelected(String item);
}
