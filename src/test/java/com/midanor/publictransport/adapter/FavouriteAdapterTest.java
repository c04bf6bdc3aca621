package com.midanor.publictransport.adapter;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.model.TagHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavouriteAdapterTest {

    public static class DeleteRequests {
        final ArrayList<TagHolder> posted = new ArrayList<>();

        @Subscribe
        public void onDelete(TagHolder holder) {
            posted.add(holder);
        }
    }

    /** Favourites page: rows ticked in edit mode are posted for deletion as "id,id". */
    @Test
    public void editModeTapsSelectIdsForDeletion() {
        FavouritInfo favourites = new Gson().fromJson("{items:[{id:3,type:1,content:'10路',routeStopIds:['r1']},"
                + "{id:8,type:2,content:'文一路口',routeStopIds:['11','12']},{id:9,type:1,content:'2路'}]}", FavouritInfo.class);
        FavouriteAdapter adapter = new FavouriteAdapter(new ArrayList<>(favourites.getItems()));
        final int[] count = new int[1];
        adapter.setSelectListener(new FavouriteAdapter.SelectCountListener() {
            @Override
            public void onSelectedCountChanged(int selectCount) {
                count[0] = selectCount;
            }
        });
        RecyclerView list = AdapterTestHost.show(adapter);
        adapter.setEditMode(true);
        AdapterTestHost.relayout(list);

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        list.getChildAt(2).performClick();
        assertEquals(2, count[0]);

        DeleteRequests requests = new DeleteRequests();
        EventBus.getDefault().register(requests);
        try {
            adapter.postSelectedIds();
        } finally {
            EventBus.getDefault().unregister(requests);
        }
        assertEquals(1, requests.posted.size());
        assertEquals("3,8", requests.posted.get(0).getTag());
    }
}
