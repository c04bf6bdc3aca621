/*
 * Hosts an adapter in a RecyclerView inside a Robolectric activity and lays it out at a fixed
 * size, so rows exist for tests to read. show builds the host and lays it out once; relayout
 * repeats the layout after the data changes.
 */
package com.midanor.publictransport.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;

/**
 * Shows an adapter in a laid-out RecyclerView of a plain activity, as a page would.
 */
final class AdapterTestHost {
    private AdapterTestHost() {
    }

    static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        relayout(list);
        return list;
    }

    static void relayout(RecyclerView list) {
        // Measuring and laying out by hand at 1080x4000 px creates the rows that getChildAt reads.
        // The tall height lets several rows bind at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
