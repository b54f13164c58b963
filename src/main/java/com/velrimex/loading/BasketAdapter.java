/*
 * Binds a list of BasketListModel items to rows of R.layout.menulistitem, showing label,
 * description, weight and volume. A tap on a row goes to the hosting activity's onItemClick with
 * that item's label. The Context passed in must be an AfterLoadBasketResult, because the click
 * handler casts it and throws ClassCastException otherwise.
 */
package com.velrimex.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrimex.team.AfterLoadBasketResult;
import com.velrimex.team.R;

import java.util.ArrayList;

/**
 * Rows of a container's items; tapping a row opens that item's details.
 */
public class BasketAdapter extends BaseAdapter {
    private Context activity;
    private ArrayList<BasketListModel> data;
    private LayoutInflater inflater;

    /**
     * The list is held by reference, so later changes to it show once the adapter is told the data
     * changed.
     */
    public BasketAdapter(Context a, ArrayList<BasketListModel> list) {
        activity = a;
        data = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The position serves as the id, so ids shift when items are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView is reused as is; every text and the listener are set again below, so
     * nothing from an earlier row stays.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.menulistitem, parent, false);
        final BasketListModel item = data.get(position);
        ((TextView) vi.findViewById(R.id.texttitle)).setText(item.getLabel());
        ((TextView) vi.findViewById(R.id.textdesc)).setText(item.getDescription());
        ((TextView) vi.findViewById(R.id.textweight)).setText(item.getWeight());
        ((TextView) vi.findViewById(R.id.textvolume)).setText(item.getVolume());
        // A new listener is set on each bind so it captures this row's item rather than the one
        // the view showed before.
        vi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((AfterLoadBasketResult) activity).onItemClick(item.getLabel());
            }
        });
        return vi;
    }
}
