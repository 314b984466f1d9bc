/*
 * Shows an item adapter as a grid by wrapping it. setAdapter keeps the caller's adapter and gives
 * the ListView a ColumnRowAdapter in which each row holds columnNumber items side by side. The row
 * adapter observes the item adapter, so item changes refresh the rows, and it is released before
 * another adapter replaces it. Each row is a horizontal LinearLayout with equal-weight cells,
 * filled with views from the item adapter. Unused cells in the last row are made invisible.
 */
package com.app.view.column;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 多列列表: adapter 的 item 从左到右按行排列, 每行 columnNumber 列
 */
public class MultiColumnListView extends ColumnAbsListView {

    /**
     * 默认列数
     */
    public static final int DEFAULT_COLUMN_NUMBER = 2;

    private int columnNumber = DEFAULT_COLUMN_NUMBER;

    private ListAdapter columnAdapter;

    private ColumnRowAdapter rowAdapter;

    public MultiColumnListView(Context context) {
        super(context);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper is unregistered first, so the previous item adapter no longer triggers
        // refreshes of this list.
        if (rowAdapter != null) {
            rowAdapter.release();
            rowAdapter = null;
        }
        columnAdapter = adapter;
        if (adapter != null) {
            rowAdapter = new ColumnRowAdapter(adapter);
        }
        super.setAdapter(rowAdapter);
    }

    /**
     * 设置进来的 (按 item 计的) adapter
     */
    public ListAdapter getColumnAdapter() {
        return columnAdapter;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    /**
     * 设置列数 (至少 1 列)
     */
    public void setColumnNumber(int columnNumber) {
        // Values below 1 become 1, which keeps the division in getCount from dividing by zero; the
        // refresh makes the list recompute its rows for the new width.
        this.columnNumber = Math.max(1, columnNumber);
        if (rowAdapter != null) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 把 item adapter 包装成按行的 adapter
     */
    private class ColumnRowAdapter extends BaseAdapter {
        private ListAdapter adapter;
        private DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        ColumnRowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            // Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, the last holding one
            // item; 0 items give 0 rows.
            return (count + columnNumber - 1) / columnNumber;
        }

        @Override
        public Object getItem(int position) {
            // A row stands for its first cell's item; for example, row 2 with 3 columns returns
            // item 6.
            return adapter.getItem(position * columnNumber);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            // A recycled row is reused only if it has the current number of cells; after
            // setColumnNumber, rows built for the old width are rebuilt.
            if (convertView instanceof LinearLayout
                    && ((LinearLayout) convertView).getChildCount() == columnNumber) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < columnNumber; i++) {
                    // The placeholders are plain View objects, which the reuse test below
                    // recognises by their exact class.
                    row.addView(new View(parent.getContext()), cellParams());
                }
            }
            // A row's old cell may have come from any item, so it is offered back to the item
            // adapter only when there is a single view type; a placeholder of exact class View is
            // never offered.
            boolean reuse = adapter.getViewTypeCount() == 1;
            int count = adapter.getCount();
            for (int i = 0; i < columnNumber; i++) {
                // With 3 columns and 7 items, row 2 covers items 6, 7 and 8. Only item 6 exists,
                // so cells 1 and 2 keep their old views, made invisible, and still take up their
                // share of the width.
                int itemPosition = position * columnNumber + i;
                View old = row.getChildAt(i);
                View cell;
                if (itemPosition < count) {
                    cell = adapter.getView(itemPosition,
                            reuse && old.getClass() != View.class ? old : null, row);
                    cell.setVisibility(View.VISIBLE);
                } else {
                    // 最后一行不足列数时用空白占位
                    cell = old;
                    cell.setVisibility(View.INVISIBLE);
                }
                // A new view from the adapter replaces the cell at the same index and is first
                // detached from any other parent, because addView rejects a view that already has
                // one.
                if (cell != old) {
                    row.removeViewAt(i);
                    if (cell.getParent() instanceof ViewGroup) {
                        ((ViewGroup) cell.getParent()).removeView(cell);
                    }
                    row.addView(cell, i, cellParams());
                }
            }
            return row;
        }

        private LinearLayout.LayoutParams cellParams() {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        }
    }
}
