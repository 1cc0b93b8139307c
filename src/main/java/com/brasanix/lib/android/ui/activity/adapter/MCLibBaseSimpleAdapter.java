package com.brasanix.lib.android.ui.activity.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The base of the library's grid adapter.
 */
public class MCLibBaseSimpleAdapter extends SimpleAdapter {

    /**
     * Everything goes to SimpleAdapter unchanged: each key from[i] fills the view with id to[i].
     */
    public MCLibBaseSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
            int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
