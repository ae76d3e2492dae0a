/*
 * Shows String[] rows, such as those from CSVFile.read, as list items with name, score and stroke
 * text views. Rows are kept in scoreList alongside the base adapter's own storage, and getCount
 * and getItem read only scoreList.
 */
package com.peldabex.csv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannora.golfguide.R;

import java.util.ArrayList;
import java.util.List;

public class ItemArrayAdapter extends ArrayAdapter<String[]> {
    /**
     * Backing list for getCount and getItem; it is filled only through add below.
     */
    private List<String[]> scoreList = new ArrayList<String[]>();

    public ItemArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public void add(String[] object) {
        // Each row goes into both lists; scoreList is the one that rows are read back from.
        scoreList.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.scoreList.size();
    }

    @Override
    public String[] getItem(int index) {
        return this.scoreList.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ItemViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so inflation and the three view
        // lookups happen only for new rows.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_layout, parent, false);
            viewHolder = new ItemViewHolder();

            viewHolder.name = (TextView) row.findViewById(R.id.name);
            viewHolder.score = (TextView) row.findViewById(R.id.score);
            viewHolder.stroke = (TextView) row.findViewById(R.id.stroke);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) row.getTag();
        }
        // Each row needs at least three elements: "Tom,72,4" shows Tom, 72 and 4, while a
        // two-element row throws ArrayIndexOutOfBoundsException at list[2].
        String[] list = getItem(position);

        viewHolder.name.setText(list[0]);
        viewHolder.score.setText(list[1]);
        viewHolder.stroke.setText(list[2]);
        return row;
    }

    static class ItemViewHolder {
        TextView name;
        TextView score;
        TextView stroke;
    }
}
