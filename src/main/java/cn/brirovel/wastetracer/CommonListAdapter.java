/*
 * List adapter for waste records. setData copies the given list and refreshes the view. Each row
 * shows the record code, a five-character slice of the creation time, the weight with a "Kg"
 * suffix, and the location.
 */
package cn.brirovel.wastetracer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirovel.wastetracer.model.WasteBean;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends BaseAdapter {
    List<WasteBean> mData = new ArrayList<>();

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public WasteBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when there is no recycled row. All four fields are rewritten each time, so
        // reused rows carry no stale values.
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_history_item_layout, parent, false);
        WasteBean bean = getItem(position);
        TextView tvCode = view.findViewById(R.id.item_code);
        tvCode.setText(bean.mCode);
        TextView tvTime = view.findViewById(R.id.item_time);
        // Keeps the characters at indexes 5 to 9 of mCreateTime. A string shorter than 10
        // characters makes substring throw StringIndexOutOfBoundsException.
        tvTime.setText(bean.mCreateTime.substring(5, 10));
        TextView tvWeight = view.findViewById(R.id.item_weight);
        tvWeight.setText(bean.mWeight + "Kg");
        // The view id says type, but it displays the location.
        TextView tvLocation = view.findViewById(R.id.item_type);
        tvLocation.setText(bean.mLocation);
        return view;
    }

    public void setData(List<WasteBean> data) {
        // Copies the list rather than keeping the caller's reference; null leaves the adapter
        // empty.
        mData.clear();
        if (data != null)
            mData.addAll(data);
        notifyDataSetChanged();
    }
}
