/*
 * Binds invoice rows in the same layout and ViewHolder scheme as ItemsAddedAdapter, but it picks
 * elements by index and derives three of the values. It multiplies the numbers at indices 4, 6 and
 * 5 for the value shown in edtVWItem, and divides index 2 by 6000 for edtVcubeItem. edtCWItem
 * shows whichever of the two is larger. Rounding goes through GlobalData.roundUp to 1.
 */
package com.velrimex.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;
import com.velrimex.team.R;

import java.util.List;

public class OrderInvoiceAdapter extends BaseAdapter {
    private Context activity;
    private List<List<String>> maindata;
    private static LayoutInflater inflater = null;
    int i = 0;

    public OrderInvoiceAdapter(Context a, List<List<String>> names) {
        activity = a;
        maindata = names;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return maindata.size();
    }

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
        if (maindata.size() > 0) {

            List<String> data = maindata.get(position);

            // Elements 0, 3 and 7 of each row are never shown. The views get indices 1, 4, 6, 5
            // and 2 in that order.
            holder.edttxtHead.setText(data.get(1));
            holder.edtLength.setText(data.get(4));
            holder.edtWidth.setText(data.get(6));
            holder.edtHeight.setText(data.get(5));
            holder.edtAWItem.setText(data.get(2));
            // Double.parseDouble throws NumberFormatException for non-numeric text and
            // NullPointerException for null, so indices 2, 4, 5 and 6 must hold numbers.
            double dblvw = (Double.parseDouble(data.get(4)) * Double.parseDouble(data.get(6)));
            double dblvw1 = dblvw * Double.parseDouble(data.get(5));
            double dblvw2 = GlobalData.roundUp(dblvw1, 1);


            // Example: values 10, 20 and 30 at indices 4, 6 and 5 give a product of 6000. A value
            // of 12000 at index 2 gives 12000 / 6000 = 2. The comparison below therefore picks
            // 6000 (before rounding) as cwitem.
            double cubicm = (Double.parseDouble(data.get(2))) / 6000;
            double dblvcube = GlobalData.roundUp(cubicm, 1);
            double cwitem = 0.0;

            // A tie takes the product branch, which gives the same value either way.
            if (dblvw2 >= dblvcube)
                cwitem = dblvw2;
            else
                cwitem = dblvcube;

            // Each displayed value is passed through roundUp once more. The "" turns the double
            // into its default string form.
            holder.edtVWItem.setText(GlobalData.roundUp(dblvw2, 1) + "");
            holder.edtCWItem.setText(GlobalData.roundUp(cwitem, 1) + "");
            holder.edtVcubeItem.setText(GlobalData.roundUp(dblvcube, 1) + "");
        }

        return vi;
    }
}
