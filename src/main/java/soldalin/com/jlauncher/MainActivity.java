/*
 * Builds a two-page pager with a HomeFragment at page 0 and an AppsFragment at page 1. It answers
 * ListApps for those pages with one AppsDetail for each launcher activity the package manager
 * reports.
 */
package soldalin.com.jlauncher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's activity: a pager with the home page (0) and the apps page (1).
 */
public class MainActivity extends FragmentActivity implements Cmunicator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        // FragmentPagerAdapter calls getItem only for a position whose fragment is not already in
        // the fragment manager, so a new fragment is built just for a page that is missing.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new HomeFragment() : new AppsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    @Override
    public List<AppsDetail> ListApps() {
        PackageManager pm = getPackageManager();
        // Only activities with both MAIN and CATEGORY_LAUNCHER match, so the list holds launchable
        // entries. An app with two such activities yields two AppsDetail entries with the same
        // package name.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppsDetail> apps = new ArrayList<AppsDetail>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            AppsDetail app = new AppsDetail();
            app.label = info.loadLabel(pm).toString();
            app.name = info.activityInfo.packageName;
            app.icon = info.loadIcon(pm);
            apps.add(app);
        }
        return apps;
    }
}
