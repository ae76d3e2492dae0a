/*
 * Lists the current user's stored notifications from DataBaseHelper, and the row adapter reports
 * deletes back through AdapterCallback. refresh reloads the list from the database, sets a new
 * adapter, and shows the empty view when nothing is left. onDeleteClicked deletes by the row's id
 * and then calls refresh again.
 */
package com.peldabex.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannora.golfguide.R;
import com.peldabex.database.DataBaseHelper;
import com.peldabex.database.NotificationItemAdapter;
import com.peldabex.utils.Notification_Item;

import java.util.ArrayList;

public class NotificationsActivity extends AppCompatActivity implements NotificationItemAdapter.AdapterCallback {
    private DataBaseHelper dataBaseHelper;
    private ArrayList<Notification_Item> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle("  " + getString(R.string.app_name));
        dataBaseHelper = new DataBaseHelper(this);
        refresh();
    }

    private void refresh() {
        // items is replaced on each refresh, so the positions the adapter reports index the same
        // list it shows.
        items = dataBaseHelper.getAllData(Golf.getInstance().getUserName());
        ((ListView) findViewById(R.id.list)).setAdapter(new NotificationItemAdapter(this, R.layout.notification_row, items, this));
        findViewById(R.id.empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeleteClicked(int position) {
        // The position is mapped to the stored id before deleting, so the row removed from the
        // database is the one shown at that position.
        dataBaseHelper.deleteNotification(items.get(position).getId());
        refresh();
    }
}
