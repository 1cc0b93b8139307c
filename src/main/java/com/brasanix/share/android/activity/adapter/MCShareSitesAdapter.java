/*
 * Turns a list of single-entry maps, each mapping a site label to a site id, into rows made of a
 * button and a selection indicator. Tapping a button toggles the id in the owning activity's
 * sitesSelected collection. Selection is stored as the id's decimal string, so the adapter and the
 * activity share that string form. Indicator visibility changes are posted to the supplied handler
 * rather than applied at once. An id of -100 is never toggled; tapping it clicks the activity's
 * syncBtn instead.
 */
package com.brasanix.share.android.activity.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.MCShareAppActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MCShareSitesAdapter extends SimpleAdapter {
   
    private List<HashMap<String, Integer>> data;
    private int resource;
    private LayoutInflater inflater;
    private MCShareAppActivity activity;
    private Handler mHandler;
    
    public MCShareSitesAdapter(MCShareAppActivity activity, List<HashMap<String, Integer>> data,
        int resource, String[] from, int[] to, Handler handler) {
        super(activity, data, resource, from, to);
        this.data = data;
        this.resource = resource;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        // Counts the list kept here, which is the same list object given to SimpleAdapter.
        return data.size();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HashMap<String, Integer> currentData = data.get(position);
        final String key = getCurrentKey(currentData);
        final Integer siteId = currentData.get(key);
        // A new row is inflated on each call instead of reusing convertView, so the listener and
        // indicator captured below always belong to this position.
        convertView = inflater.inflate(resource, null);
        Button siteBtn = (Button) convertView.findViewById(R.id.mcShareSiteBtn);
        final ImageView siteSelectedIndicator = (ImageView) convertView.findViewById(R.id.mcShareSiteSelectedIndicator);
        siteBtn.setText(key);
        //设置是否被选中
        if(activity.sitesSelected.contains(siteId+"")){
          mHandler.post(new Runnable() {
			 @Override
			 public void run() {
				 siteSelectedIndicator.setVisibility(View.VISIBLE);
			 }
		  });
        }
        else{
        	mHandler.post(new Runnable() {
			 @Override
			 public void run() {
				 siteSelectedIndicator.setVisibility(View.INVISIBLE);
			 }
		  });
        }
        siteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// -100 marks an entry that acts as a sync trigger and cannot be selected.
            	if(siteId.intValue() == -100){
            		activity.syncBtn.performClick();
            	}else{
            		// Toggles the id: a selected id is removed and its indicator hidden, and any
            		// other id is added and its indicator shown. For example, tapping id 5 twice
            		// adds "5" and then removes it.
            		if(activity.sitesSelected.contains(siteId+"")){
                		activity.sitesSelected.remove(siteId+"");
                		 mHandler.post(new Runnable() {
                			 @Override
                			 public void run() {
                				 siteSelectedIndicator.setVisibility(View.INVISIBLE);
                			 }
        				  });
                	}else{
                		activity.sitesSelected.add(siteId+"");
                		 mHandler.post(new Runnable() {
                			 @Override
                			 public void run() {
                				 siteSelectedIndicator.setVisibility(View.VISIBLE);
                			 }
        				  });
                	}
			   }
            	
            }
        });
        return convertView;
    }
    /**
     * Returns the first key the entry iterator yields, or "" for an empty map. If a map holds more
     * than one entry, HashMap iteration order decides which key labels the row.
     */
    private String getCurrentKey(HashMap<String, Integer> map){
    	String key = "";
    	Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
    	if(it.hasNext()){
    		Map.Entry<String, Integer> entry = it.next();
    		key = entry.getKey();
    	}
    	return  key;
    }
}
