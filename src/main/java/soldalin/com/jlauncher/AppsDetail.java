package soldalin.com.jlauncher;

import android.graphics.drawable.Drawable;

/**
 * One app as the fragments show it: its label, its package name and its icon.
 */
public class AppsDetail {

    CharSequence label;
    /**
     * Holds the package name, which is the value addShortcut stores.
     */
    CharSequence name;
    Drawable icon;

    public CharSequence getName() {
        return name;
    }
}
