/*
 * Shows service entries in the order_listitem_services layout. Each entry is one string holding a
 * name and a value separated by "#:#". getView inflates a row and looks up its two text views
 * once, caching them in a ViewHolder tag for reuse. It then splits the entry at that position into
 * the two views.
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

public class ServicesAdapter extends BaseAdapter {
    private Context activity;
    private List<String> maindata;
    /**
     * The inflater is static, so each new adapter replaces the one shared by all instances.
     */
    private static LayoutInflater inflater = null;
    int i = 0;

    public ServicesAdapter(Context a, List<String> names) {
        activity = a;
        maindata = names;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return maindata.size();
    }

    /**
     * This returns the position, not the entry string.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {

        public TextView edtServiceName, edtServiceValue;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.order_listitem_services, null);
            holder = new ViewHolder();
            // The first id goes to the name view and the second to the value view.
            int[] edtTextIds = new int[]{R.id.servicename, R.id.servicevalue};
            holder.edtServiceName = (TextView) vi.findViewById(edtTextIds[0]);
            holder.edtServiceValue = (TextView) vi.findViewById(edtTextIds[1]);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();
        // With an empty list getCount is 0, so normally no row is bound.
        if (maindata.size() > 0) {

            // An entry without the separator, or with nothing after it, splits into a single
            // element and shows an empty value. Any parts after a second separator are not shown.
            String[] strservices = maindata.get(position).split("#:#");
            holder.edtServiceName.setText(strservices[0]);
            holder.edtServiceValue.setText(strservices.length > 1 ? strservices[1] : "");

        }

        return vi;
    }
}
