/*
 * Shows a list of string rows, one row per inner list, in the order_listitem_orderitemlist layout.
 * getView inflates the row and looks up its eight text views once. It caches them in a ViewHolder
 * stored as the view's tag, so a recycled row skips the lookups. Each inner list must hold at
 * least eight strings, and elements 0 to 7 are copied verbatim into the views in the order of the
 * id array.
 */
package com.velrimex.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrimex.team.R;

import java.util.List;

public class ItemsAddedAdapter extends BaseAdapter {
    private Context activity;
    private List<List<String>> maindata;
    /**
     * The inflater is static, so every constructor call replaces the one shared by all instances.
     */
    private static LayoutInflater inflater = null;
    int i = 0;

    public ItemsAddedAdapter(Context a, List<List<String>> names) {
        activity = a;
        maindata = names;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return maindata.size();
    }

    /**
     * This returns the position itself, not the row's list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {

        public TextView edttxtHead, edtLength, edtWidth, edtHeight, edtAWItem, edtVWItem, edtCWItem, edtVcubeItem;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.order_listitem_orderitemlist, null);
            holder = new ViewHolder();
            // The id order here must match the order of the holder assignments below.
            int[] edtTextIds = new int[]{R.id.txthead, R.id.length, R.id.width, R.id.height, R.id.awitem, R.id.vwitem, R.id.cwitem, R.id.vcubeitem};
            holder.edttxtHead = (TextView) vi.findViewById(edtTextIds[0]);
            holder.edtLength = (TextView) vi.findViewById(edtTextIds[1]);
            holder.edtWidth = (TextView) vi.findViewById(edtTextIds[2]);
            holder.edtHeight = (TextView) vi.findViewById(edtTextIds[3]);
            holder.edtAWItem = (TextView) vi.findViewById(edtTextIds[4]);
            holder.edtVWItem = (TextView) vi.findViewById(edtTextIds[5]);
            holder.edtCWItem = (TextView) vi.findViewById(edtTextIds[6]);
            holder.edtVcubeItem = (TextView) vi.findViewById(edtTextIds[7]);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();
        // getCount reports maindata.size(), so with an empty list no rows are requested. This
        // check only matters if the list shrinks between the count and the bind.
        if (maindata.size() > 0) {

            // An inner list shorter than eight elements throws IndexOutOfBoundsException in the
            // lines below.
            List<String> data = maindata.get(position);

            holder.edttxtHead.setText(data.get(0));
            holder.edtLength.setText(data.get(1));
            holder.edtWidth.setText(data.get(2));
            holder.edtHeight.setText(data.get(3));
            holder.edtAWItem.setText(data.get(4));
            holder.edtVWItem.setText(data.get(5));
            holder.edtCWItem.setText(data.get(6));
            holder.edtVcubeItem.setText(data.get(7));
        }

        return vi;
    }
}
