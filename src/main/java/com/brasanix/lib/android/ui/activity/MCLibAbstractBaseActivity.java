package com.brasanix.lib.android.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.utils.MCLibDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the library's screens: the handler their background work answers through, and the
 * status list the feed screens share.
 */
public abstract class MCLibAbstractBaseActivity extends Activity {

	/**
	 * Created with the activity on the main thread, so Runnables posted from worker threads run on
	 * the UI thread.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Shows each status with its author, content and time. A list the server could not give
	 * (null) leaves the shown one as it is and says so.
	 */
	protected void showStatusList(ListView listView, List<MCLibUserStatus> statusList) {
		// An empty list is not null: it clears the shown list.
		if (statusList == null) {
			Toast.makeText(this, R.string.mc_lib_connection_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (MCLibUserStatus status : statusList) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("userName", status.getUserName());
			row.put("content", status.getContent());
			row.put("time", MCLibDateUtil.getTimeInterval(status.getTime(), this));
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.mc_lib_status_list_row,
				new String[] { "userName", "content", "time" },
				new int[] { R.id.mcLibUserName, R.id.mcLibMainContent, R.id.mcLibPublishTime }));
	}
}
