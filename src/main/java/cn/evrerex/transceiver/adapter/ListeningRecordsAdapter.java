/*
 * Backs a list of listening-history rows: each RadioChannel in alColumns is bound to a recycled
 * row showing its name and a time text from Utils.calculateTime. An edit flag switches the
 * right-hand icon between a plain arrow and a check toggle. Tapping the toggle calls addSelect or
 * removeSelect, which change the select list and call notifyDataSetChanged so getView redraws
 * every row. Callers read the chosen items through getSelect and the shown items through
 * getAlColumns, both as the adapter's own lists.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.Utils;

import java.util.ArrayList;

public class ListeningRecordsAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount returns 0 before setList is first called.
     */
    private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isEdit = false;
    /**
     * Items chosen in edit mode. Membership is tested with indexOf, so it relies on the items'
     * equals.
     */
    private ArrayList<Parcelable> select;

    public ListeningRecordsAdapter(Context c) {
        this.mContext = c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        select = new ArrayList<Parcelable>();
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes on either side are shared.
     * With notify false the caller must refresh the view itself.
     */
    public void setList(ArrayList<Parcelable> alColumns, boolean notify) {
        this.alColumns = alColumns;
        if (notify)
            notifyDataSetChanged();
    }

    /**
     * There is no duplicate check here; getView only offers this action for a channel not already
     * in select.
     */
    public void addSelect(final Parcelable parcelable) {
        select.add(parcelable);
        notifyDataSetChanged();
    }

    public void removeSelect(Parcelable parcelable) {
        // select is set in the constructor, so the null test never fails after construction.
        // remove drops only the first equal element.
        if (select != null)
            if (select.indexOf(parcelable) != -1) {
                select.remove(parcelable);
            }
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows because both the icon and its click behaviour depend on this flag.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public ArrayList<Parcelable> getSelect() {
        return select;
    }

    public void listClear() {
        alColumns.clear();
    }

    public ArrayList<Parcelable> getAlColumns() {
        return alColumns;
    }

    @Override
    public int getCount() {
        return alColumns.size();
    }

    @Override
    public Object getItem(int position) {
        return alColumns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items are added or removed
        // before it.
        return position;
    }

    public void clear() {
        alColumns.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so only a newly inflated row
        // looks up its child views.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(
                    R.layout.activity_listening_list_child, null);
            viewHolder = new ViewHolder();
            // 右侧箭头按钮
            viewHolder.imgRight = (ImageView) convertView
                    .findViewById(R.id.imv_check);
            // item的内容
            viewHolder.itemName = (TextView) convertView
                    .findViewById(R.id.list_live);
            viewHolder.liveName = (TextView) convertView
                    .findViewById(R.id.list_live_name);
            convertView.setTag(viewHolder);
        }
        // Rows whose item is not a RadioChannel are returned without any data bound.
        if (alColumns != null && alColumns.size() > 0) {
            if (alColumns.get(position) instanceof RadioChannel) {
                final RadioChannel radio = (RadioChannel) alColumns
                        .get(position);
                viewHolder.liveName.setText(radio.getName());
                viewHolder.itemName.setText(Utils.calculateTime(mContext,
                        radio.getListentime()));
                if (isEdit) {
                    // Defaults to the unselected icon, which is replaced just below when the
                    // channel is in select.
                    viewHolder.imgRight.setBackgroundResource(R.drawable.donwload_no_select);
                    if (select.indexOf(radio) != -1) {
                        viewHolder.imgRight.setBackgroundResource(R.drawable.download_select);
                        viewHolder.imgRight.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Sets the icon at once; removeSelect then triggers a full rebind
                                // that attaches the opposite listener.
                                v.setBackgroundResource(R.drawable.donwload_no_select);
                                removeSelect(radio);
                            }
                        });
                    } else {// 没有选中
                        viewHolder.imgRight.setBackgroundResource(R.drawable.donwload_no_select);
                        viewHolder.imgRight.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                v.setBackgroundResource(R.drawable.download_select);
                                addSelect(radio);
                            }
                        });
                    }
                } else {
                    viewHolder.imgRight.setBackgroundResource(R.drawable.listen_jiantou);
                    // Clearing the listener stops a row recycled from edit mode from still
                    // toggling selection. setOnClickListener makes the view clickable even when
                    // given null, so setClickable(false) has to come after it.
                    viewHolder.imgRight.setOnClickListener(null);
                    viewHolder.imgRight.setClickable(false);
                }
                convertView.setBackgroundResource(R.xml.listview_item_bg_click);// 点击事件
                                                                                // 背景
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imgRight;
        TextView itemName;
        TextView liveName;
    }
}
