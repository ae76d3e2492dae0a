/*
 * Shows each Products item in the stock single-line row as country, currency and price.
 * ArrayAdapter still inflates and recycles the rows; only their text is replaced.
 */
package com.peldabex.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListProductsAdapter extends ArrayAdapter<Products> {

    public ListProductsAdapter(Context context, ArrayList<Products> products) {
        super(context, android.R.layout.simple_list_item_1, products);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1 is a single TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        Products product = getItem(position);
        row.setText(product.getCountry() + "  " + product.getCurrency() + " " + product.getPrice());
        return row;
    }
}
