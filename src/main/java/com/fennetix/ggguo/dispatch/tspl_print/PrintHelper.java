/*
 * Drives a Bluetooth label printer on behalf of an activity. onResultDeal takes the address chosen
 * in MyBluetoothActivity and opens an RFCOMM socket on a worker thread; printOrder parses an order
 * JSON, lays it out as TSPL commands encoded in GB18030, and writes them on another thread. The
 * socket and address are volatile fields shared by the UI thread, these workers and the disconnect
 * receiver, and a failure or disconnect closes and clears the socket. The owner calls
 * RegistrationOfRadio once and close when done, which unregisters the receiver and closes the
 * socket.
 */
package com.fennetix.ggguo.dispatch.tspl_print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.util.TimeUtils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙标签打印：连接 MyBluetoothActivity 选中的打印机，把订单排成一张 TSPL 标签发出去
 */
public class PrintHelper {

    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when connecting.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Vertical step between text lines, in printer dots; at 8 dots per mm each line takes 4 mm.
     */
    private static final int LINE_HEIGHT = 32;

    private final Activity activity;
    private volatile BluetoothSocket socket;
    private volatile String address;
    /**
     * Tracks registration so close never unregisters a receiver that was not registered.
     */
    private boolean registered;

    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A disconnect with no device, or from the connected address, drops the socket;
            // disconnects from other devices are ignored.
            if (socket != null && (device == null || device.getAddress().equals(address))) {
                closeSocket();
                ToastUtils.showShortToast("打印机连接已断开");
            }
        }
    };

    public PrintHelper(Activity activity) {
        this.activity = activity;
    }

    public void RegistrationOfRadio() {
        activity.registerReceiver(disconnectReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        registered = true;
    }

    public void close() {
        if (registered) {
            activity.unregisterReceiver(disconnectReceiver);
            registered = false;
        }
        closeSocket();
    }

    public void onResultDeal(int requestCode, int resultCode, Intent data) {
        // Only the printer picker's result with RESULT_OK and data is handled; anything else
        // returns quietly.
        if (requestCode != Constant.BLUETOOTH_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final String deviceAddress = data.getStringExtra(MyBluetoothActivity.EXTRA_DEVICE_ADDRESS);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || TextUtils.isEmpty(deviceAddress)) {
            return;
        }
        // Connecting blocks, so it runs off the UI thread, and messages go back through toast,
        // which posts to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Closes any previous connection first, so at most one socket is kept open by this
                // helper.
                closeSocket();
                BluetoothSocket newSocket = null;
                try {
                    // Discovery is cancelled before connecting, because an ongoing scan slows down
                    // connect.
                    adapter.cancelDiscovery();
                    newSocket = adapter.getRemoteDevice(deviceAddress).createRfcommSocketToServiceRecord(SPP_UUID);
                    newSocket.connect();
                    // The address is set before the socket is published, so the disconnect
                    // receiver never sees a socket without its address.
                    address = deviceAddress;
                    socket = newSocket;
                    toast("打印机连接成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the new socket is closed here; the shared field still holds the null
                    // left by the earlier closeSocket.
                    closeQuietly(newSocket);
                    toast("打印机连接失败");
                }
            }
        }).start();
    }

    public void printOrder(String json, String name, String mobile) {
        // Reads the volatile field once, so the worker writes to this socket even if another
        // thread clears the field in the meantime.
        final BluetoothSocket current = socket;
        if (current == null) {
            ToastUtils.showShortToast("打印机未连接");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.showShortToast("订单信息还未加载");
            return;
        }
        OrderDetailsBean bean = new Gson().fromJson(json, OrderDetailsBean.class);
        // Parsing and GB18030 encoding happen on the calling thread, so the worker only writes
        // bytes.
        final byte[] label = buildLabel(bean, name, mobile).getBytes(Charset.forName("GB18030"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = current.getOutputStream();
                    out.write(label);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write drops the shared socket, so later prints report not connected
                    // until the user connects again.
                    closeSocket();
                    toast("打印失败，请重新连接打印机");
                }
            }
        }).start();
    }

    /**
     * 80mm 宽、203dpi（8 点/mm）的标签，高度随行数变化
     */
    private String buildLabel(OrderDetailsBean bean, String name, String mobile) {
        List<String> lines = new ArrayList<>();
        lines.add("订单编号: " + text(bean.getOrderCode()));
        lines.add("客户: " + text(bean.getCustomName()) + " " + text(bean.getCustomMobile()));
        lines.add("下单时间: " + text(bean.getCreateTime()));
        lines.add("配送时间: " + text(bean.getPreSendTime()));
        if (!TextUtils.isEmpty(bean.getReceiveTime())) {
            lines.add("收货时间: " + bean.getReceiveTime());
        }
        if (!TextUtils.isEmpty(bean.getCustomRequest())) {
            lines.add("备注: " + bean.getCustomRequest());
        }
        lines.add("--------------------------------");
        if (bean.getOrderDetailList() != null) {
            for (OrderDetailsBean.OrderDetailListBean item : bean.getOrderDetailList()) {
                String unit = text(item.getPriceUnit());
                // Items without a checked weight show ?; otherwise the unit is appended to the
                // weight.
                String weight = TextUtils.isEmpty(item.getAfterWholePriceSize()) ? "?" : item.getAfterWholePriceSize() + unit;
                // Falls back to the ordered cost when there is no checked amount.
                String money = TextUtils.isEmpty(item.getAfterCostMoney()) ? text(item.getCostMoney()) : item.getAfterCostMoney();
                lines.add(text(item.getGoodsName()));
                lines.add("  数量:" + item.getBuyCount() + "  实际:" + weight + "  金额:" + money);
            }
        }
        lines.add("--------------------------------");
        lines.add("商品金额: " + money(bean.getGoodsMoney()));
        lines.add("配送费: " + money(bean.getPostFree()));
        lines.add("直减: " + money(bean.getGoodsDiscountMoney()));
        lines.add("优惠券: " + money(bean.getCouponMoney()));
        lines.add("订单差额: " + money(bean.getUpdateSomeMoney()));
        lines.add("应付金额: " + money(bean.getShouldPayMoney()));
        lines.add("实付金额: " + money(bean.getRealPayMoney()));
        lines.add("打印人: " + name + "(" + mobile + ")");
        lines.add("打印时间: " + TimeUtils.formatTime(System.currentTimeMillis()));

        // Line text starts at y = 80 dots, which leaves room for the shop name drawn at y = 20 at
        // scale 2.
        int y = 80;
        StringBuilder body = new StringBuilder(textCommand(20, 20, 2, text(bean.getShopName())));
        for (String line : lines) {
            body.append(textCommand(20, y, 1, line));
            // Each line moves down LINE_HEIGHT dots, so after n lines y = 80 + 32n.
            y += LINE_HEIGHT;
        }
        // The label height in mm is y / 8 plus 5, using integer division. For example, 20 lines
        // give y = 720, so the height is 720 / 8 + 5 = 95 mm.
        return "SIZE 80 mm," + (y / 8 + 5) + " mm\r\n"
                + "GAP 2 mm,0 mm\r\n"
                + "CLS\r\n"
                + body
                + "PRINT 1\r\n";
    }

    private static String textCommand(int x, int y, int scale, String content) {
        // Builds one TSPL TEXT command at dot position x, y with rotation 0 and equal x and y
        // scale. Double quotes in the content are replaced by an escape sequence so they don't end
        // the quoted string early.
        return "TEXT " + x + "," + y + ",\"TSS24.BF2\",0," + scale + "," + scale + ",\""
                + content.replace("\"", "\\[\"]") + "\"\r\n";
    }

    private static String text(String value) {
        // Null becomes an empty string, so concatenation never prints the word null.
        return value == null ? "" : value;
    }

    private static String money(String value) {
        // Null or empty amounts print as 0.00.
        return TextUtils.isEmpty(value) ? "0.00" : value;
    }

    /**
     * Worker threads cannot show toasts directly, so the message is posted to the activity's UI
     * thread.
     */
    private void toast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(msg);
            }
        });
    }

    private void closeSocket() {
        // Reads and clears the field before closing, so other threads see null straight away and
        // stop using the old socket.
        BluetoothSocket old = socket;
        socket = null;
        closeQuietly(old);
    }

    /**
     * Close errors are logged and swallowed, since the socket is being discarded anyway.
     */
    private static void closeQuietly(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
