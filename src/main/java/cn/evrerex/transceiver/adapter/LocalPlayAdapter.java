/*
 * Lists download records, each with an icon, a file name, a duration and, in some states, a
 * percent text. deleteList runs parallel to alColumns: setList appends one false entry for each
 * record it adds, addDelete flips one entry, and getView reads it when isEdit is false to show a
 * selected or unselected icon. When isEdit is true the icon follows the record's state instead.
 * upDateDownload swaps in a fresh record matched by fileId so progress can be refreshed row by
 * row.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.db.BookDownloadDB;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayAdapter extends BaseAdapter {
    private ArrayList<BookDownloadDB.DownloadRecord> alColumns = new ArrayList<BookDownloadDB.DownloadRecord>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts true, so rows first show download state. setEdit does not redraw, so the caller must
     * call notifyDataSetChanged after changing it.
     */
    private boolean isEdit = true;
    /**
     * Holds the row currently being bound; getView overwrites it on every call, so it only has
     * meaning inside getView.
     */
    ViewHolder viewHolder;
    /**
     * One flag per record at the same index; true marks that row as selected.
     */
    private List<Boolean> deleteList = new ArrayList<Boolean>();

    public LocalPlayAdapter(Context c) {
        this.mContext = c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public List<Boolean> getDeleteList() {
        return deleteList;
    }

    public ArrayList<BookDownloadDB.DownloadRecord> getAllList() {
        return alColumns;
    }

    public void setDeleteList(List<Boolean> deleteList) {
        this.deleteList = deleteList;
    }

    /**
     * Replaces only the first record with an equal fileId and redraws only when one is found; an
     * unknown fileId is ignored. dRecord.fileId must be non-null, or the equals call throws.
     */
    public void upDateDownload(BookDownloadDB.DownloadRecord dRecord) {
        for (int i = 0; i < alColumns.size(); i++) {
            if (dRecord.fileId.equals(alColumns.get(i).fileId)) {
                alColumns.set(i, dRecord);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setList(List<BookDownloadDB.DownloadRecord> alColumns) {
        // Appends rather than replaces, and gives each new record a false flag so the two lists
        // stay the same length. Example: two calls with 2 and then 3 records leave 5 records and
        // five false flags.
        this.alColumns.addAll(alColumns);
        // 动态更新选择区集合  默认为不选
        for(int i =0 ; i < alColumns.size() ; i++){
            this.deleteList.add(false);
        }
        notifyDataSetChanged();
    }

    public void addDelete(int position) {
        // Flips one flag without redrawing. position must be below deleteList.size(), or get
        // throws IndexOutOfBoundsException. Example: [false, false, false] with position 1 becomes
        // [false, true, false].
        deleteList.set(position, !deleteList.get(position));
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
        return position;
    }

    public void clear() {
        alColumns.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.down_local_play_list_item,
                    null);
            viewHolder = new ViewHolder();
            // 监听item的图片
            viewHolder.imgHandle = (ImageView) convertView.findViewById(R.id.down_handle_img);
            // 下载列表item的名称
            viewHolder.downName = (TextView) convertView.findViewById(R.id.down_name);
            // 时长
            viewHolder.downNum = (TextView) convertView.findViewById(R.id.down_num);
            // 下载完成的百分率
            viewHolder.downPercent = (TextView) convertView.findViewById(R.id.down_percent);
            convertView.setTag(viewHolder);
        }

        // Reset because a recycled row may still show the previous record's percent.
        viewHolder.downPercent.setText("");
        
        if(isEdit){ // 非编辑状态
            // State picks the icon: 1 shows the pause icon with the percent, 2 shows the start
            // icon with the percent, 0 and 3 show the start icon without it, and 4 shows the
            // finished icon. Any other value changes neither.
            switch (alColumns.get(position).state) {
                case 0:
                    viewHolder.imgHandle
                            .setBackgroundResource(R.drawable.down_start);
                    viewHolder.downPercent.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.imgHandle
                            .setBackgroundResource(R.drawable.down_pause);
                    viewHolder.downPercent.setVisibility(View.VISIBLE);
                    // The record's bitrate field is shown as the percent value.
                    viewHolder.downPercent.setText(alColumns.get(position).bitrate + "%");
                    break;
                case 2:
                    viewHolder.imgHandle
                            .setBackgroundResource(R.drawable.down_start);
                    viewHolder.downPercent.setVisibility(View.VISIBLE);
                    viewHolder.downPercent.setText(alColumns.get(position).bitrate + "%");
                    break;
                case 3:
                    viewHolder.imgHandle
                            .setBackgroundResource(R.drawable.down_start);
                    viewHolder.downPercent.setVisibility(View.GONE);
                    break;
                case 4:
                    viewHolder.downPercent.setVisibility(View.GONE);
                    viewHolder.imgHandle
                            .setBackgroundResource(R.drawable.down_right);
                    break;

                default:
                    break;
            }
        } else { // 编辑状态
            // A position that has no flag yet is drawn as unselected instead of being read from
            // the list.
            if(deleteList.size() > position){
                if(deleteList.get(position)){
                    viewHolder.imgHandle
                    .setBackgroundResource(R.drawable.download_select);
                } else {
                    viewHolder.imgHandle
                    .setBackgroundResource(R.drawable.donwload_no_select);
                }
            } else {
                viewHolder.imgHandle
                .setBackgroundResource(R.drawable.donwload_no_select);
            }
        }
        
        // Name and duration are set in both modes, and the duration gets a fixed label in front.
        viewHolder.downName.setText(alColumns.get(position).fileName);
        viewHolder.downNum.setText("时长：" + alColumns.get(position).fileTime);
        return convertView;
    }

    private class ViewHolder {
        ImageView imgHandle;
        TextView downName, downNum,downPercent;
    }
}
