/*
 * Callback that receives one int position through onSelected.
 */
package app.lifecycle;

public interface IntCallback {
    void onSelected(int pos);
}
