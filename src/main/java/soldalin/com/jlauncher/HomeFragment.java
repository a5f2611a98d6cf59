/*
 * Home page holding four shortcut slots that are stored through DatabaseHandler and changed by
 * drag and drop. getShortCut fills shortcutList with four empty entries, then overlays each stored
 * row at its slot. The adapter is built over that same list, so later rebuilds in place show up
 * after notifyDataSetChanged. A drop on main_apps_grid turns the drop's x coordinate into slot 1
 * to 4 and inserts or moves the package there. A drop on dropTarget deletes the package's row.
 * Both drops read the package name from the clip text set by the long-press handlers here and in
 * the apps grid.
 */
package soldalin.com.jlauncher;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * The adapter holds this exact list, so it is only cleared and set in place, never reassigned;
     * index i is slot i + 1.
     */
    protected List<AppsDetail> shortcutList = new ArrayList<>();
    protected ListView listView;
    protected ArrayAdapter<AppsDetail> arrayAdapter;
    protected GridView gridView;
    DatabaseHandler db;
    Cmunicator comm;

    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homegridview, container, false);

    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Listener for the delete area, which highlights while hovered and removes the dropped
        // shortcut.
        getActivity().findViewById(R.id.dropTarget).setOnDragListener(new DeleteDropListener());
        init();
        // Clears and refills the list, so it holds exactly four entries afterwards.
        getShortCut();



        comm = (Cmunicator) getActivity();

        // Drops onto the grid itself go to MyDragListener, which reads x relative to this view.
        getActivity().findViewById(R.id.main_apps_grid).setOnDragListener(new MyDragListener());

        gridView = (GridView) getActivity().findViewById(R.id.main_apps_grid);

        // After getShortCut the list always has four entries, so this branch is taken.
        if (shortcutList.size() > 0) {
            arrayAdapter = new ArrayAdapter<AppsDetail>(
                    getActivity(),
                    R.layout.appbox,
                    shortcutList) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.appbox, null);
                    }

                    ImageView appIcon = (ImageView) convertView.findViewById(R.id.item_app_icon);
                    appIcon.setDrawingCacheEnabled(true);
                    // Empty slots and packages that no longer resolve carry a null icon and draw
                    // blank.
                    appIcon.setImageDrawable(shortcutList.get(position).icon);

                    convertView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {

                            // Dragging an empty slot gives a clip with null label and text.
                            ClipData data = ClipData.newPlainText(shortcutList.get(position).label, shortcutList.get(position).name);
                            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                            v.startDrag(data, shadowBuilder, v, 0);
                            return true;

                        }
                    });


                    // For an empty slot name is null, so toString throws and the empty catch makes
                    // the tap do nothing.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try {
                                Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(shortcutList.get(position).name.toString());
                                getActivity().startActivity(i);
                            } catch (Exception e) {

                            }

                        }
                    });
                    return convertView;
                }
            };


            gridView.setAdapter(arrayAdapter);
            // Launches the tapped slot's package, the same as the cell's own click handler.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                    Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(shortcutList.get(pos).name.toString());
                    getActivity().startActivity(i);
                }
            });
        }
    }

    /**
     * Builds an entry from a package name through the PackageManager. An unknown package gives
     * all-null fields, the same as an empty slot, so a stored package that no longer resolves
     * shows as blank.
     */
    public AppsDetail getApp(String pkgName) {
        AppsDetail appsDetail = new AppsDetail();
        try {
            ApplicationInfo app = getActivity().getPackageManager().getApplicationInfo(pkgName, 0);
            appsDetail.label = getActivity().getPackageManager().getApplicationLabel(app);
            appsDetail.icon = getActivity().getPackageManager().getApplicationIcon(app);
            appsDetail.name = pkgName;


        } catch (PackageManager.NameNotFoundException e) {
            appsDetail.name = null;
            appsDetail.label = null;
            appsDetail.icon = null;
        }
        return appsDetail;
    }

    /**
     * Appends four empty entries without clearing, so callers clear the list first, as getShortCut
     * does.
     */
    public void init() {
        for (int i = 0; i < 4; i++) {
            AppsDetail appsDetail = new AppsDetail();
            appsDetail.name = null;
            appsDetail.label = null;
            appsDetail.icon = null;
            shortcutList.add(appsDetail);

        }
    }

    /**
     * Empties the four slots, then fills those that have rows.
     */
    public void getShortCut() {
        shortcutList.clear();
        init();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        List<DatabaseHandler.shortCutInfo> allpkg = db.getAllshortcut();
        for (int i = 0; i < allpkg.size(); i++) {
            // Each stored package name is resolved to its current label and icon.
            AppsDetail app = getApp(allpkg.get(i).name);
            int pos = allpkg.get(i).position;
            // Stored positions are 1-based, so position 3 fills index 2; rows sharing a position
            // leave the later one in query order, and a position outside 1 to 4 throws
            // IndexOutOfBoundsException.
            shortcutList.set(pos - 1, app);
        }
    }

    /**
     * Splits width x into quarters with integer division and returns the column holding dropX;
     * only the x axis decides and row stays 0. With width 1000 each quarter is 250, so dropX 600
     * is above 500 and at most 750, giving column 3. dropX 0 or beyond the width gives 0.
     */
    public int getPostion(int x, int y, int dropX, int dropY) {
        int row = 0, col = 0;
        if (dropX > 0 && dropX <= x / 4) col = 1;
        if (dropX > x / 4 && dropX <= (x / 4) * 2) col = 2;
        if (dropX > (x / 4) * 2 && dropX <= (x / 4) * 3) col = 3;
        if (dropX > (x / 4) * 3 && dropX <= x) col = 4;

        return row + col;
    }

    /**
     * Tints the delete target while a drag hovers, clears the tint on exit or drop, and on drop
     * deletes the dragged package's row and rebuilds the slots.
     */
    class DeleteDropListener implements View.OnDragListener {
        private String dragData;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setBackgroundColor(Color.parseColor("#40E91E63"));
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackgroundColor(Color.TRANSPARENT);
                    break;

                case DragEvent.ACTION_DROP:
                    v.setBackgroundColor(Color.TRANSPARENT);
                    DatabaseHandler db = new DatabaseHandler(getActivity());

                    // The first clip item's text is the package name set by the long-press
                    // handlers.
                    ClipData.Item item = event.getClipData().getItemAt(0);
                    AppsDetail appsDetail = new AppsDetail();

                    dragData = (String) item.getText();
                    getApp(dragData);
                    try {

                        // A package with no row deletes nothing, and the rebuild then leaves the
                        // slots unchanged.
                        db.deleteShortcut(dragData);
                        // Rebuilds the slots from the database, which empties the removed app's.
                        getShortCut();
                    } catch (Exception e) {

                    }

                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();

                    String l = (String) appsDetail.label;
                    Toast.makeText(getActivity(), "Shortcut Removed " + dragData,
                            Toast.LENGTH_LONG).show();
                    Log.d("PK", "Dragged data is" + dragData + "label" + l);
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    // getResult reports whether the drop listener returned true, and both
                    // listeners here return true for every event.
                    if (event.getResult()) {
                        Toast.makeText(getActivity(),
                                "The drop was handled.",
                                Toast.LENGTH_LONG).show();
                        Log.d("PK", "The Drop was handled");
                    } else {
                        Toast.makeText(getActivity(),
                                "The drop didn't work.",
                                Toast.LENGTH_LONG).show();
                        Log.d("PK", "The Drop was handled");
                    }
                    break;
                default:
                    break;
            }
            // Returning true for ACTION_DRAG_STARTED is what lets this view receive the rest of
            // the drag's events.
            return true;
        }
    }

    /**
     * Handles drops onto the home grid by storing the package at the slot under the drop point and
     * rebuilding the slots.
     */
    class MyDragListener implements View.OnDragListener {
        private String dragData;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // do nothing
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;

                case DragEvent.ACTION_DROP:
                    DatabaseHandler db = new DatabaseHandler(getActivity());

                    ClipData.Item item = event.getClipData().getItemAt(0);
                    AppsDetail appsDetail = new AppsDetail();

                    dragData = (String) item.getText();
                    getApp(dragData);
                    Integer x = gridView.getWidth();
                    Integer y = gridView.getHeight();

                    // Drop coordinates are relative to the grid, matching the width passed to
                    // getPostion.
                    int dropX = (int) event.getX();
                    int dropY = (int) event.getY();
                    int pos = getPostion(x, y, dropX, dropY);

                    int position = gridView.getPositionForView(v);

                    Log.d("DROP POSTION", "" + dropX + "," + dropY + "Screen" + x + "," + y + "=" + position + "Calulated Position:" + "Postion" + pos);

                    // A drop outside the width gives 0 and leaves the database unchanged, though
                    // the slots are still rebuilt.
                    if (pos > 0 && pos <= 4) {

                        try {

                            // An app already on the home grid makes insertPre throw, and the
                            // update moves it.
                            db.insertPre(dragData, pos);
                        } catch (Exception e) {

                            // Moves the existing row to the new slot; another package already
                            // stored at that slot keeps its row, and getShortCut shows whichever
                            // comes later in query order.
                            db.updatePos(dragData, pos);
                        }

                    }

                    // Rebuilds the slots from the database before the adapter is told the data
                    // changed.
                    getShortCut();
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();


                    String l = (String) appsDetail.label;
                    Toast.makeText(getActivity(), "Dragged data is " + dragData,
                            Toast.LENGTH_LONG).show();
                    Log.d("PK", "Dragged data is" + dragData + "label" + l);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (event.getResult()) {
                        Toast.makeText(getActivity(),
                                "The drop was handled.",
                                Toast.LENGTH_LONG).show();
                        Log.d("PK", "The Drop was handled");
                    } else {
                        Toast.makeText(getActivity(),
                                "The drop didn't work.",
                                Toast.LENGTH_LONG).show();
                        Log.d("PK", "The Drop was handled");
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Starts a drag with an empty clip on touch-down and consumes only that event.
     */
    private final class MyTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                getParentFragment();
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                return false;
            }
        }
    }

}
