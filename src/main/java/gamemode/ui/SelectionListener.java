/*
 * Single-method callback that reports a selection as an int.
 */
package gamemode.ui;

public interface SelectionListener {

    void onSelected(int i);
}
