/*
 * On construction, registers itself with the given AppsFragment's activity for package added,
 * removed and changed broadcasts. It then calls that fragment's OnContentChange for each of them,
 * whichever action arrived.
 */
package soldalin.com.jlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the apps page when a package is added, removed or changed.
 */
public class PackageIntentReceiver extends BroadcastReceiver {

    final AppsFragment mFragment;

    public PackageIntentReceiver(AppsFragment fragment) {
        mFragment = fragment;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package");
        mFragment.getActivity().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mFragment.OnContentChange();
    }
}
