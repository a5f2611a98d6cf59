/*
 * Shows the app list supplied by the host activity as a grid of icon-and-label cells, from which
 * apps can be launched or dragged. onActivityCreated casts the activity to Cmunicator to fetch the
 * list. It then builds an ArrayAdapter whose getView binds each cell and attaches the click and
 * long-click handlers, so the host must implement Cmunicator and its layout must contain apps_grid
 * and viewPager. A tap resolves the package's launch intent through the PackageManager and starts
 * it. A long press starts a drag that carries the app's label and package name, then turns the
 * pager to its first page.
 */
package soldalin.com.jlauncher;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppsFragment extends Fragment {

    /**
     * Host activity seen through Cmunicator; set in onActivityCreated before the list is read.
     */
    Cmunicator comm;
    /**
     * Backing list shared by the adapter and every click handler, which all index it by grid
     * position.
     */
    List<AppsDetail> listApps;
    PackageIntentReceiver mPackageObserver;
    private GridView gridView;
    public AppsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.apps_frag_layout, container, false);

    }



    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // The null check keeps one receiver per fragment instance when onActivityCreated runs
        // again.
        if (mPackageObserver == null) {
            mPackageObserver = new PackageIntentReceiver(this);
        }

        // Throws ClassCastException if the host activity does not implement Cmunicator.
        comm = (Cmunicator) getActivity();
        listApps = comm.ListApps();

        // Found through the activity, which works because the fragment's view is attached by the
        // time onActivityCreated runs.
        GridView gridView = (GridView) getActivity().findViewById(R.id.apps_grid);


        ArrayAdapter<AppsDetail> arrayAdapter = new ArrayAdapter<AppsDetail>(
                getActivity(),
                R.layout.appbox,
                listApps) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when one is given and inflates only when there is none.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.appbox, null);
                }
                ImageView appIcon = (ImageView) convertView
                        .findViewById(R.id.item_app_icon);
                appIcon.setImageDrawable(listApps.get(position).icon);
                TextView appLabel = (TextView) convertView
                        .findViewById(R.id.item_app_label);
                String l = (String) listApps.get(position).label;
                // Labels up to 11 characters are shown whole; longer ones keep 10 characters plus
                // "..", so "CalculatorPro" (13) becomes "Calculator..".
                if (l.length() < 12) {
                    appLabel.setText(l);
                } else {

                    appLabel.setText(l.substring(0, 10) + "..");
                }
                // Handlers are set again on every bind so that a recycled cell captures the
                // current position, not the one it was first built for.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.viewPager);
                        // The clip label is the app label and the text is the package name; the
                        // drop listeners read the text as the package to store.
                        ClipData data = ClipData.newPlainText(listApps.get(position).label, listApps.get(position).name);
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                        // The dragged view itself is passed as local state, and no drag flags are
                        // set.
                        v.startDrag(data, shadowBuilder, v, 0);
                        pager.setCurrentItem(0);
                        // Returning true consumes the long press, so the cell's click handler does
                        // not also fire.
                        return true;
                    }
                });


                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("AppsFragment", listApps.get(position).name.toString());
                        // name holds the package name; the PackageManager resolves the activity
                        // that package declares for launching.
                        Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(listApps.get(position).name.toString());
                        getActivity().startActivity(i);
                    }
                });
                return convertView;
            }
        };


        gridView.setAdapter(arrayAdapter);
        // Repeats the launch done by each cell's own click handler, indexed by the adapter
        // position.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                Log.d("AppsFragment",listApps.get(pos).name.toString());
                Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(listApps.get(pos).name.toString());
                getActivity().startActivity(i);

            }
        });

    }

    public void addClickListener() {

    }

    /**
     * Only logs; the list and grid are left as they are.
     */
    public void OnContentChange() {
        Log.d("Package Added", "Cahnge in Package list");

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
