/*
 * Backs an AdapterView such as a ListView with a list of BluetoothDevice objects, one name per
 * row. setData replaces the held list and triggers a redraw, and getView reuses recycled row views
 * through a ViewHolder kept in each view's tag.
 */
package com.fennetix.ggguo.dispatch.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetix.ggguo.dispatch.R;

import java.util.ArrayList;
import java.util.List;

public class MyBluetoothAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Owned copy: setData copies the caller's elements in, so later changes to the caller's list
     * show only after the next setData call.
     */
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    private Context context;

    public MyBluetoothAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clearing first makes insertion at index 0 the same as appending; a null argument makes
     * addAll throw after the old items are already gone.
     */
    public void setData(List<BluetoothDevice> bluetoothDevices) {
        this.bluetoothDevices.clear();
        this.bluetoothDevices.addAll(0, bluetoothDevices);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return bluetoothDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return bluetoothDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bluetooth, null);
            holder = new ViewHolder();
            holder.tv_bluetooth_name = convertView.findViewById(R.id.tv_bluetooth_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice bluetoothDevice = bluetoothDevices.get(position);
        // A null or empty name falls back to a fixed placeholder label.
        holder.tv_bluetooth_name.setText(TextUtils.isEmpty(bluetoothDevice.getName()) ? "未知设备" : bluetoothDevice.getName());
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_bluetooth_name;
    }

}
