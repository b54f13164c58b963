/*
 * Binds a list of TransportListModel items to rows of R.layout.listitem_transport, showing name
 * and colly. A tap on a row goes to the hosting activity's onItemClick with that item's name. The
 * Context passed in must be an AfterLoadTransportResult, because the click handler casts it and
 * throws ClassCastException otherwise.
 */
package com.velrimex.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrimex.team.AfterLoadTransportResult;
import com.velrimex.team.R;

import java.util.ArrayList;

/**
 * Rows of what a transport holds (name and colly); tapping a row opens that container.
 */
public class TransportAdapter extends BaseAdapter {
    private Context activity;
    private ArrayList<TransportListModel> data;
    private LayoutInflater inflater;

    /**
     * The list is held by reference, so changes to it show once the adapter is told the data
     * changed.
     */
    public TransportAdapter(Context a, ArrayList<TransportListModel> list) {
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

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView keeps its old texts and listener until they are set again below.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.listitem_transport, parent, false);
        final TransportListModel item = data.get(position);
        ((TextView) vi.findViewById(R.id.header)).setText(item.getName());
        ((TextView) vi.findViewById(R.id.bottom)).setText(item.getColly());
        // Set on each bind so the listener captures this row's item; the name is all onItemClick
        // receives.
        vi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((AfterLoadTransportResult) activity).onItemClick(item.getName());
            }
        });
        return vi;
    }
}
