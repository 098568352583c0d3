/*
 * Turns a scanned goods code into a loading count for one order. The capture screen decodes a code
 * and passes the text to recordAdd. recordAdd re-encodes it, strips a leading non-digit from the
 * first '@' field and asks the server to check it against the order. A passed code goes to
 * localAdd on the UI thread, where manageScanResult parses the fields, finds the goods in mList,
 * reads the stored order item, raises its count and amounts, writes them back and replaces the
 * list entry. Scanning restarts at once, after a popup is confirmed, or two seconds later; leaving
 * returns mList as the result.
 */
package com.fennetix.ggguo.dispatch.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.PopupWindow;

import com.fennetix.ggguo.dispatch.database.OrderItemUtils;
import com.fennetix.ggguo.dispatch.manager.ApiManager;
import com.fennetix.ggguo.dispatch.model.OrderItem;
import com.fennetix.ggguo.dispatch.model.ScanGoodResult;
import com.fennetix.ggguo.dispatch.util.DisplayUtils;
import com.fennetix.ggguo.dispatch.util.ToastUtils;
import com.fennetix.ggguo.dispatch.widget.ViewUtils;
import com.xys.libzxing.zxing.NetWorkListener;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class OrderScanGoodsActivity extends CaptureActivity implements SurfaceHolder.Callback {

    /**
     * Goods lines of the order, passed in as the "list" extra; an entry is replaced after each
     * accepted scan and the whole list is returned on exit.
     */
    private ArrayList<OrderItem> mList;
    /**
     * Order id used both for the server check and for the database lookup and update.
     */
    private String mOrderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("扫码上货");

        // Expects the starting intent to carry extras holding "list" and "orderId".
        Bundle data = getIntent().getExtras();
        mList = data.getParcelableArrayList("list");
        mOrderId = data.getString("orderId");

        setNetWorkListener(new NetWorkListener() {
            @Override
            public void doNetWork(String result) {
                // An empty decode result skips the server check and only resumes scanning.
                if (!TextUtils.isEmpty(result)) {
                    recordAdd(result);
                } else {
                    handler.restartPreviewAndDecode();
                }
            }
        });

        // The back control hands the updated list back with RESULT_OK, the same result the back
        // key gives.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putParcelableArrayList("list", mList);
                intent.putExtras(data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back key event returns the list and finishes; repeated events
                // fall through to the default and the superclass handler.
                if (event.getRepeatCount() == 0) {
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putParcelableArrayList("list", mList);
                    intent.putExtras(data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return true;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void recordAdd(String result){
        //区分编码格式，转换编码格式
        String finalEncodeResult = "";
        try{
            // The first charset that can encode the text decides the conversion; with ISO-8859-1
            // the characters are taken as raw bytes and read again as GB2312, so plain ASCII text
            // comes out unchanged.
            if(Charset.forName("ISO-8859-1").newEncoder().canEncode(result)){ //判断是不是ISO-8859-1
                finalEncodeResult = new String(result.getBytes("ISO-8859-1"), "GB2312");//转GB2312
            }else if(Charset.forName("GB2312").newEncoder().canEncode(result)){ //判断是不是GB2312
                finalEncodeResult =new String(result.getBytes("GB2312"), "GB2312");//转GB2312
            }else if(Charset.forName("GBK").newEncoder().canEncode(result)){ //判断是不是GBK
                finalEncodeResult =new String(result.getBytes("GBK"), "GB2312");//转GB2312
            }else if(Charset.forName("UTF-8").newEncoder().canEncode(result)){ //判断是不是UTF-8
                finalEncodeResult =new String(result.getBytes("UTF-8"), "UTF-8");//转UTF-8
            }else{
                // An empty string makes the first-character lookup below throw, and the catch then
                // leaves the empty text, which is still sent for checking.
                finalEncodeResult ="";
            }
            // Only the first '@' field is changed: a leading non-digit is dropped, so "A0123"
            // becomes "0123", while "0123" is kept as it is.
            String[] encodeResultSplit = finalEncodeResult.split("@");
            String encodeResult = encodeResultSplit[0].trim();
            char[] encodeResultCharArray = encodeResult.toCharArray();
            String firstChar = ""+encodeResultCharArray[0];
            boolean isDigit = isDigit(firstChar);
            if(!isDigit){
                encodeResult = encodeResult.substring(1);
            }
            encodeResultSplit[0] = encodeResult;
            // The fields are joined again by DisplayUtils.arrayToStrig before the server check.
            finalEncodeResult = DisplayUtils.arrayToStrig(encodeResultSplit);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Copied into a final local so the callback can pass the same text on to localAdd.
        final String checkedResult = finalEncodeResult;
        // Only a successful check updates the local count. On failure a toast is shown and
        // decoding restarts.
        ApiManager.checkQRCode(mOrderId, finalEncodeResult, new ApiManager.ReadDataCallBack<String>() {
            @Override
            public void onRequestSuccess(String data) {
                localAdd(checkedResult);
            }

            @Override
            public void onRequestFail(String msg) {
                ToastUtils.showShortToast(msg);
                handler.restartPreviewAndDecode();
            }
        });
    }

    private void localAdd(final String finalEncodeResult){
        // Runs on the UI thread because manageScanResult shows popups and toasts and changes
        // mList.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int addState = manageScanResult(finalEncodeResult);
                    // Results 0 and 1 have already shown a popup whose confirm button restarts
                    // decoding. Only result 2 restarts here, two seconds later, without holding the
                    // UI thread.
                    switch(addState) {
                        case 1 :
                            ToastUtils.showShortToast("数量已经够了");
                            break;
                        case 2 :
                            ToastUtils.showShortToast("扫描成功");
                            handler.postDelayed(handler::restartPreviewAndDecode, 2000);
                            break;
                    }
                } catch (IndexOutOfBoundsException e){
                    ToastUtils.showShortToast("扫描失败,格式有误");
                    e.printStackTrace();
                    handler.restartPreviewAndDecode();
                } catch (UnsupportedEncodingException e) {
                    ToastUtils.showShortToast("扫描失败,编码方式有误");
                    e.printStackTrace();
                    handler.restartPreviewAndDecode();
                } catch (Exception e){
                    e.printStackTrace();
                    handler.restartPreviewAndDecode();
                }
            }
        });
    }

    //扫描处理
    private int manageScanResult(String encodeResult) throws Exception {
        ScanGoodResult scanGoodResult = parseScanResult(encodeResult);
        int index = findGoodsIndex(scanGoodResult);
        // Goods not in this order get a popup, nothing is stored and 0 is returned.
        if (index == -1) {
            ViewUtils.initConfirmWindow(OrderScanGoodsActivity.this, "蜂果供",
                    "当前订单不存在此商品", "确定", new ViewUtils.ConfirmDialogListener() {
                        @Override
                        public void confirm(View v, PopupWindow popupWindow) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            handler.restartPreviewAndDecode();
                        }
                    }).showAtLocation(ll_back, Gravity.CENTER, 0, 0);
            return 0;
        }
        // The stored row, not the list entry, supplies the counts, and this object later replaces
        // the list entry.
        OrderItem orderItem = OrderItemUtils.selectSingleByOrderCodeAndGoodId(scanGoodResult.getGoodsId(), mOrderId);
        // A line whose count has reached its bought count takes no further scans; only equality is
        // tested.
        if (orderItem.getCurrentCount() == orderItem.getBuyCount()) {
            ViewUtils.initConfirmWindow(OrderScanGoodsActivity.this, "蜂果供",
                    "当前订单" + orderItem.getGoodsName() + "已经足够", "确定", new ViewUtils.ConfirmDialogListener() {
                        @Override
                        public void confirm(View v, PopupWindow popupWindow) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            handler.restartPreviewAndDecode();
                        }
                    }).showAtLocation(ll_back, Gravity.CENTER, 0, 0);
            return 1;
        }
        // bulidContentValues also raises the values on orderItem itself, so the database row and
        // the list entry get the same numbers.
        ContentValues values = bulidContentValues(scanGoodResult, orderItem);
        OrderItemUtils.updateItem(scanGoodResult.getGoodsId(),mOrderId,values);
        updateLocalData(orderItem, index);
        return 2;
    }

    private ScanGoodResult parseScanResult(String encodeResult) throws JSONException {
        ScanGoodResult scanGoodResult = new ScanGoodResult();
        String[] scanArray = encodeResult.split("@");
        String scanCode = scanArray[0].trim();
        String scanGoodName = scanArray[1].trim();
        String weightCode = scanArray[2].trim();
        scanGoodResult.setDate(scanArray[3].trim());
        // Long.valueOf drops leading zeros, so code "00123" matches goods id "123".
        scanGoodResult.setGoodsId("" + Long.valueOf(scanCode));
        scanGoodResult.setWeight(weightCode);
        scanGoodResult.setGoodName(scanGoodName);
        return scanGoodResult;
    }

    //检查当前上货商品
    private int findGoodsIndex(ScanGoodResult scanGoodResult) {
        // When the id appears more than once the last match wins; -1 means it was not found.
        int goodIndex = -1;
        for (int j = 0; j < mList.size(); j++) {
            if (mList.get(j).getGoodsId().equals(scanGoodResult.getGoodsId())) {
                goodIndex = j;
            }
        }
        return goodIndex;
    }

    private ContentValues bulidContentValues(ScanGoodResult scanGoodResult, OrderItem orderItem) {
        ContentValues values = new ContentValues();
        String weight = scanGoodResult.getWeight();

        // Each call adds one piece to the count.
        int currentCount = orderItem.getCurrentCount();
        currentCount++;
        DecimalFormat df = new DecimalFormat("#.00");
        orderItem.setCurrentCount(currentCount);

        // Without a weight the line is priced by count: price "2.5" at count 3 gives cost "7.5"
        // and size "3", and the size is stored as the integer count.
        if (TextUtils.isEmpty(weight)) {//不是量算
            orderItem.setAfterCostMoney("" + Double.parseDouble(orderItem.getggguoPrice()) * currentCount);
            orderItem.setAfterWholePriceSize("" + currentCount);
            values.put("afterWholePriceSize", orderItem.getCurrentCount());
        } else {
            // With a weight the weights add up: stored size "1.20" plus weight "0.8" gives "2.00",
            // and at price 10 the cost is "20.00"; "#.00" drops the leading zero below one, so 0.5
            // is written ".50".
            String afterWholePriceSize = orderItem.getAfterWholePriceSize();
            if (TextUtils.isEmpty(afterWholePriceSize)) {
                orderItem.setAfterWholePriceSize("" + df.format(Double.parseDouble(weight)));
                orderItem.setAfterCostMoney("" + df.format(Double.parseDouble(orderItem.getggguoPrice()) * Double.parseDouble(weight)));
            } else {
                double newAfterWholePriceSize = Double.parseDouble(afterWholePriceSize) + Double.parseDouble(weight);
                orderItem.setAfterWholePriceSize("" + df.format(newAfterWholePriceSize));
                orderItem.setAfterCostMoney("" + df.format(Double.parseDouble(orderItem.getggguoPrice()) * newAfterWholePriceSize));
            }
            values.put("afterWholePriceSize", orderItem.getAfterWholePriceSize());
        }
        values.put("currentCount", orderItem.getCurrentCount());
        values.put("afterCostMoney", orderItem.getAfterCostMoney());
        return values;
    }


    /**
     * Puts the item read from the database in place of the old list entry, so the list returned on
     * exit carries the new counts.
     */
    private void updateLocalData(OrderItem currentItem, int index) {
        if(index == -1){
            ToastUtils.showShortToast("订单没有该商品");
        }
        mList.remove(index);
        mList.add(index,currentItem);
    }

    /**
     * 利用正则表达式判断字符串是否是数字
     */
    private boolean isDigit(String str){
        // Called with a single character, so this tests whether the scanned code starts with 0 to
        // 9.
        return str.matches("[0-9]{1,}");
    }

}
