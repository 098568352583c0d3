/*
 * Builds a numeric keypad as a three-column GridView inside a vertical LinearLayout. Each key is a
 * map with its label under "name", and a SimpleAdapter shows it in R.id.tv_key of
 * R.layout.keyboard_key. Callers get the grid to attach click handling and use the value list to
 * find which key a position stands for.
 */
package com.fennetix.ggguo.dispatch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.fennetix.ggguo.dispatch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数字键盘：按位置依次为 1-9、"."、0、删除
 */
public class VirtualKeyboardView extends LinearLayout {

    private final ArrayList<Map<String, String>> valueList = new ArrayList<>();
    private final GridView gridView;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Position order matters: with three columns this gives four rows, and positions 9, 10 and
        // 11 are ".", "0" and the delete key.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除"};
        for (String key : keys) {
            Map<String, String> map = new HashMap<>();
            map.put("name", key);
            valueList.add(map);
        }
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        // The 1-pixel gaps between cells show the grey background of the grid between the keys.
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setBackgroundColor(0xffdddddd);
        gridView.setAdapter(new SimpleAdapter(context, valueList, R.layout.keyboard_key,
                new String[]{"name"}, new int[]{R.id.tv_key}));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the same list the adapter shows, not a copy, so a position from the grid indexes
     * straight into it.
     */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }
}
