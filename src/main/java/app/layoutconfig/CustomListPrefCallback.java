/*
 * Callback that receives a CustomListPrefItem together with a string value.
 */
package app.layoutconfig;

import com.taltato.launcher.setting.screenlayout.CustomListPrefItem;

public interface CustomListPrefCallback {

    void onValueChanged(CustomListPrefItem item, String value);
}
