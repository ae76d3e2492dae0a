/*
 * List adapter that shows each Notification_Item's message and time in a row and reports taps on
 * that row's delete icon to an AdapterCallback, passing the row's position. It keeps its own
 * reference to the list it hands to ArrayAdapter and reads items from it by position.
 */
package com.peldabex.database;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannora.golfguide.R;
import com.peldabex.utils.Notification_Item;

import java.util.ArrayList;

public class NotificationItemAdapter extends ArrayAdapter<Notification_Item> {
	AdapterCallback listener;
	Context context;
	int layoutResourceId;    
	ArrayList<Notification_Item> data = null;  

	public NotificationItemAdapter(Context context, int layoutResourceId, ArrayList<Notification_Item> data,AdapterCallback listener) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.listener = listener;

	}


	/**
	 * Receives the position of the row whose delete icon was tapped; the adapter itself removes
	 * nothing.
	 */
	public interface AdapterCallback {
		public void onDeleteClicked(int position);
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, because the layout inflater is reached through a cast.
		View row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);

		NotificationHolder holder = new NotificationHolder();
		holder.message = (TextView) row.findViewById(R.id.content);
		holder.time = (TextView) row.findViewById(R.id.datee);
		holder.delete = (ImageView) row.findViewById(R.id.delete);

		Notification_Item itm = data.get(position);
		holder.message.setText(itm.getMsg());
		holder.time.setText(itm.getTime());
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the row is built, so the callback gets the index the
				// item had at that time.
				listener.onDeleteClicked(position);
			}
		});

		return row;
	}

	/**
	 * Groups the three views found in one row; getView builds a new one on each call.
	 */
	static class NotificationHolder
	{
		TextView message;
		TextView time;
		ImageView delete;
	}

}
