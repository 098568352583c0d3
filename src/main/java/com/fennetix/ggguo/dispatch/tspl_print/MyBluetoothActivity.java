/*
 * Lists bonded Bluetooth devices, then adds newly discovered ones as found broadcasts arrive,
 * keeping one entry per device. Tapping a row returns that device's address under
 * EXTRA_DEVICE_ADDRESS with RESULT_OK, and PrintHelper.onResultDeal reads it to connect. The
 * found-device receiver and discovery start only when a Bluetooth adapter exists, and MyDestroy
 * undoes both under the same check.
 */
package com.fennetix.ggguo.dispatch.tspl_print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennetix.ggguo.dispatch.R;
import com.fennetix.ggguo.dispatch.base.BaseActivity;
import com.fennetix.ggguo.dispatch.ui.adapter.MyBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 选择蓝牙打印机：列出已配对和搜索到的设备，点击后把地址返回给调用者
 */
public class MyBluetoothActivity extends BaseActivity {

    /**
     * Result extra key that PrintHelper also reads to get the chosen address.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter bluetoothAdapter;
    private MyBluetoothAdapter myBluetoothAdapter;
    /**
     * Shared by the bonded list and the discovery results; the contains check keeps a bonded
     * device that is also discovered from appearing twice.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();

    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && !devices.contains(device)) {
                devices.add(device);
                // The whole list is passed to the adapter again after each addition.
                myBluetoothAdapter.setData(devices);
            }
        }
    };

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_bluetooth;
    }

    @Override
    protected void getView() {
        setTitle("选择打印机");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lv_bluetooth = findViewById(R.id.lv_bluetooth);
        myBluetoothAdapter = new MyBluetoothAdapter(this);
        lv_bluetooth.setAdapter(myBluetoothAdapter);
        lv_bluetooth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to BluetoothDevice, which matches the list handed to setData.
                BluetoothDevice device = (BluetoothDevice) myBluetoothAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the list stays empty and nothing is registered, and MyDestroy relies
        // on this by checking the same field.
        if (bluetoothAdapter == null) {
            showToast("设备不支持蓝牙");
            return;
        }
        // Registered before discovery starts, so no found broadcast is missed.
        registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
        if (bonded != null) {
            devices.addAll(bonded);
        }
        myBluetoothAdapter.setData(devices);
        // Discovery runs in the background, and its results arrive through foundReceiver.
        bluetoothAdapter.startDiscovery();
    }

    @Override
    protected void MyDestroy() {
        if (bluetoothAdapter != null) {
            unregisterReceiver(foundReceiver);
            bluetoothAdapter.cancelDiscovery();
        }
    }
}
