/*
 * Drives the launcher end to end under Robolectric. Fake launchable apps are installed in the
 * shadow package manager and MainActivity is started and idled. The tests then act on the home
 * grid, the apps grid and the delete target through clicks, long clicks and synthetic drag events.
 * Results are read back from the grid adapters, the started-activity queue, toasts, logs and a
 * fresh DatabaseHandler. A drop must be followed by a main-looper idle before its effects are
 * checked.
 */
package soldalin.com.jlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

/** The launcher's jobs, started from MainActivity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String CLOCK = "com.example.clock";
    private static final String CALCULATOR = "com.example.calculator";

    private MainActivity activity;
    private GridView home;

    @Before
    public void installAppsAndStart() {
        install(CLOCK, "Clock");
        install(CALCULATOR, "Calculator Pro");
        activity = start();
        home = (GridView) activity.findViewById(R.id.main_apps_grid);
    }

    /**
     * Each app gets a package plus a pkg.Main activity carrying the MAIN/LAUNCHER filter that
     * ListApps queries, so both apps appear on the apps page.
     */
    private void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private MainActivity start() {
        // setup() walks the activity through create, start and resume. Idling the main looper then
        // runs work that was posted, so the grids are filled before any assert.
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private GridView appsGrid() {
        return (GridView) activity.findViewById(R.id.apps_grid);
    }

    private View appCell(String pkg) {
        GridView grid = appsGrid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child i of the grid shows adapter position firstVisible + i. Only laid-out cells are
            // searched, and a package that is not found fails the test.
            AppsDetail app = (AppsDetail) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
            if (pkg.equals(app.name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(pkg + " is not on the apps page");
    }

    private void drop(View target, float x, String pkg) {
        // DRAG_STARTED goes first, as Android drag handling expects before a drop. The drop
        // carries the package name as plain-text clip data at y 10.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(x).setY(10).setClipData(ClipData.newPlainText("app", pkg)).build();
        target.dispatchDragEvent(drop);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** x in the middle of column 1 to 4 of the home grid. */
    private float column(int col) {
        // With a width of 400, column 2 gives 400/8*3 = 150, the middle of the 100 to 200 quarter.
        return home.getWidth() / 8f * (2 * col - 1);
    }

    private CharSequence slot(GridView grid, int index) {
        return ((AppsDetail) grid.getAdapter().getItem(index)).name;
    }

    private Integer storedPosition(String pkg) {
        // A new handler reads the stored rows, and null means the package has no row.
        for (DatabaseHandler.shortCutInfo row : new DatabaseHandler(activity).getAllshortcut()) {
            if (pkg.equals(row.name)) {
                return row.position;
            }
        }
        return null;
    }

    @Test
    public void startShowsHomePageWithFourEmptySlotsAndTheAppsPage() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.dropTarget));
        assertEquals(4, home.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertNull(slot(home, i));
        }
        assertNotNull(appsGrid().getAdapter());
    }

    @Test
    public void appsPageListsLaunchableAppsAndShortensLongLabels() {
        TextView clock = (TextView) appCell(CLOCK).findViewById(R.id.item_app_label);
        TextView calculator = (TextView) appCell(CALCULATOR).findViewById(R.id.item_app_label);
        assertEquals("Clock", clock.getText().toString());
        // Calculator Pro is expected to be cut to its first ten characters plus two dots, while
        // the shorter Clock stays whole.
        assertEquals("Calculator..", calculator.getText().toString());
    }

    @Test
    public void tappingAnAppStartsItsLaunchIntent() {
        appCell(CLOCK).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(CLOCK, CLOCK + ".Main"), started.getComponent());
    }

    @Test
    public void longPressingAnAppDragsItsPackageNameToTheHomePage() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The drag starts from page 1. The asserts expect the pager back on page 0, with the
        // package name as the drag's clip text.
        pager.setCurrentItem(1);
        appCell(CLOCK).performLongClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(CLOCK, ShadowWindowManagerGlobal.getLastDragClipData().getItemAt(0).getText());
    }

    @Test
    public void droppingOnAHomeColumnStoresTheShortcutAndTappingItStartsTheApp() {
        // An x of 0 maps to column 0 (see the last test), so this drop stores nothing.
        drop(home, 0, CLOCK);
        assertEquals(Integer.valueOf(0), new DatabaseHandler(activity).getShortcutCount());

        drop(home, column(2), CLOCK);
        assertEquals(Integer.valueOf(2), storedPosition(CLOCK));
        // Column 2 is stored as position 2 but shown in home slot index 1.
        assertEquals(CLOCK, slot(home, 1));
        ImageView icon = (ImageView) home.getChildAt(1).findViewById(R.id.item_app_icon);
        assertNotNull(icon.getDrawable());

        // Tapping the empty slot 0 starts nothing.
        home.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        home.getChildAt(1).performClick();
        assertEquals(CLOCK, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void droppingOnTheDeleteTargetRemovesTheShortcut() {
        drop(home, column(3), CLOCK);
        drop(activity.findViewById(R.id.dropTarget), 10, CLOCK);
        // Removing the shortcut also empties slot 2, the index of column 3, and shows a toast
        // naming the package.
        assertNull(storedPosition(CLOCK));
        assertEquals("Shortcut Removed " + CLOCK, ShadowToast.getTextOfLatestToast());
        assertNull(slot(home, 2));
    }

    @Test
    public void droppingAHomeShortcutAtAnotherColumnMovesIt() {
        drop(home, column(2), CLOCK);
        drop(home, column(4), CLOCK);
        // A second drop of the same package moves its one row rather than adding another, which
        // clears slot 1.
        assertEquals(Integer.valueOf(4), storedPosition(CLOCK));
        assertNull(slot(home, 1));
        assertEquals(CLOCK, slot(home, 3));
    }

    @Test
    public void aNewStartShowsTheStoredShortcuts() {
        drop(home, column(4), CALCULATOR);
        // A second activity reads the stored row, so column 4 appears at slot index 3.
        MainActivity again = start();
        assertEquals(CALCULATOR, slot((GridView) again.findViewById(R.id.main_apps_grid), 3));
    }

    @Test
    public void aPackageBroadcastReachesTheAppsPage() {
        // Clearing first keeps log entries from setup out of the count, which expects exactly one
        // entry under the Package Added tag.
        ShadowLog.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("Package Added").size());
    }

    @Test
    public void getPostionMapsQuartersOfTheWidthToColumns() {
        HomeFragment fragment = new HomeFragment();
        assertEquals(1, fragment.getPostion(400, 0, 1, 0));
        assertEquals(1, fragment.getPostion(400, 0, 100, 0));
        assertEquals(2, fragment.getPostion(400, 0, 101, 0));
        assertEquals(3, fragment.getPostion(400, 0, 300, 0));
        assertEquals(4, fragment.getPostion(400, 0, 400, 0));
        // At the edges, an x of 0 and an x past the width both give 0. The last assert expects 3,
        // which holds only if 402/4 is cut to 100, since with 100.5 an x of 201 would still end
        // column 2.
        assertEquals(0, fragment.getPostion(400, 0, 0, 0));
        assertEquals(0, fragment.getPostion(400, 0, 401, 0));
        assertEquals(3, fragment.getPostion(402, 0, 201, 0));
    }
}
