/*
 * Binds AudioEntity listening records to rows that show the name and a time line. The time line is
 * built from the play time and, when a play length is present, adds either a finished marker or
 * the listened duration formatted by getAllTime. In edit mode each row shows a check icon, and
 * tapping it adds the item to select or removes it; chooseAll fills or empties select in one step.
 * Each change made by a tap or by chooseAll also calls the optional CallBack so the owner can
 * update its delete button, then notifyDataSetChanged redraws the rows with icons that match
 * select.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.utils.Utils;

import java.util.ArrayList;

public class ListeningTopicRecordsAdapter extends BaseAdapter {
    private ArrayList<AudioEntity> alColumns = new ArrayList<AudioEntity>();
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isEdit = false;
    private CallBack callBack;
    /**
     * Holds the chosen items. getSelect returns this same list, so the owner sees every change.
     */
    private ArrayList<AudioEntity> select;

    public ListeningTopicRecordsAdapter(Context c) {
        this.mContext = c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        select = new ArrayList<AudioEntity>();
    }

    /**
     * Stores the caller's list reference, not a copy. With notify false no refresh happens.
     */
    public void setList(ArrayList<AudioEntity> alColumns, boolean notify) {
        this.alColumns = alColumns;
        if (notify)
            notifyDataSetChanged();
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Clears first, so chooseAll(true) holds each current item once even if some were already
     * selected, and chooseAll(false) empties it. The callback runs before the redraw.
     */
    public void chooseAll(boolean isAll) {
        select.clear();
        if (isAll) {
            // Copies the references now in alColumns; items added to alColumns later are not
            // selected.
            select.addAll(alColumns);
        }
        if (callBack != null) {
            callBack.refreshDeleteButton();
        }
        notifyDataSetChanged();
    }

    /**
     * Does not call CallBack. Only the tap listeners in getView and chooseAll notify the owner.
     */
    public void addSelect(final AudioEntity parcelable) {
        select.add(parcelable);
        notifyDataSetChanged();
    }

    public void removeSelect(AudioEntity parcelable) {
        if (select != null)
            if (select.indexOf(parcelable) != -1) {
                select.remove(parcelable);
            }
        notifyDataSetChanged();
    }

    public ArrayList<AudioEntity> getSelect() {
        return select;
    }

    public void listClear() {
        alColumns.clear();
    }

    public ArrayList<AudioEntity> getAlColumns() {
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
        return position;
    }

    public void clear() {
        alColumns.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(
                    R.layout.activity_listening_list_child, null);
            viewHolder = new ViewHolder();
            viewHolder.imv_check = (ImageView) convertView
                    .findViewById(R.id.imv_check);
            // item的内容
            viewHolder.itemName = (TextView) convertView
                    .findViewById(R.id.list_live);
            viewHolder.liveName = (TextView) convertView
                    .findViewById(R.id.list_live_name);
            convertView.setTag(viewHolder);
        }
        if (alColumns != null && alColumns.size() > 0) {
            if (alColumns.get(position) instanceof AudioEntity) {
                final AudioEntity audio = alColumns.get(position);
                viewHolder.liveName.setText(audio.getName());
                String time = Utils.calculateTime(mContext,
                        audio.getPlaytime());
                // A missing or empty play length adds nothing to the time text.
                if (!TextUtils.isEmpty(audio.getPlaylength())) {
                    // The string "0" is treated as fully listened. Any other value must be a
                    // decimal count of milliseconds, or Long.parseLong throws
                    // NumberFormatException.
                    if (audio.getPlaylength().equals("0")) {
                        time += "   已听完";
                    } else {
                        String allTime = getAllTime(
                                Long.parseLong(audio.getPlaylength()), 1000);
                        // getAllTime returns an empty string for lengths under one second, and in
                        // that case no listened part is added.
                        if (!TextUtils.isEmpty(allTime)) {
                            time += "   听了" + allTime;
                        }
                    }
                }
                viewHolder.itemName.setText(time);
                if (isEdit) {
                    // Visibility has to be restored here because a recycled row may have been
                    // hidden in normal mode.
                    viewHolder.imv_check.setVisibility(View.VISIBLE);
                    if (select.indexOf(audio) != -1) {
                        viewHolder.imv_check.setBackgroundResource(R.drawable.listenrecorder_checked);
                        viewHolder.imv_check
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // removeSelect redraws the list, which rebinds this icon
                                        // with the add listener.
                                        removeSelect(audio);
                                        if (callBack != null) {
                                            callBack.refreshDeleteButton();
                                        }
                                    }
                                });
                    } else {
                        viewHolder.imv_check
                                .setBackgroundResource(R.drawable.listenrecorder_check);
                        viewHolder.imv_check
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        addSelect(audio);
                                        if (callBack != null) {
                                            callBack.refreshDeleteButton();
                                        }
                                    }
                                });
                    }
                } else {
                    // The icon is hidden instead of having its listener cleared; a view that is
                    // gone receives no taps.
                    viewHolder.imv_check.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * @param time
     *            总毫秒
     * @param unitsPerSecond
     *            换算为秒的除数，毫秒为1000
     */
    private String getAllTime(long time, int unitsPerSecond) {
        String strh, strm, strs;
        // Whole hours by integer division: 3725000 ms with unitsPerSecond 1000 gives 3725 seconds,
        // so h = 1.
        long h = (time / unitsPerSecond / 60 / 60);
        if (h < 10)
            strh = "0" + h;
        else
            strh = h + "";
        // Minutes come from what remains after whole hours. For 3725000 ms with unitsPerSecond 1000 that
        // is 125000 / 1000 / 60 = 2.
        long m = (time - h * 60 * 60 * unitsPerSecond) / unitsPerSecond / 60;
        if (m < 10)
            strm = "0" + m;
        else
            strm = m + "";
        // Remaining seconds for the same input: 3725 - 3600 - 2 * 60 = 5.
        long s = time / unitsPerSecond - h * 60 * 60 - m * 60;
        if (s < 10)
            strs = "0" + s;
        else
            strs = s + "";
        // Zero parts are left out and non-zero parts keep their two-digit padding, so 65000 ms
        // yields "01分钟05秒" and 3725000 ms yields "01小时02分钟05秒". Hours of 100 or more print all
        // their digits.
        String timeString = "";
        if (!strh.equals("00")) {
            timeString += strh + "小时";
        }

        if (!strm.equals("00")) {
            timeString += strm + "分钟";
        }
        if (!strs.equals("00")) {
            timeString += strs + "秒";
        }
        return timeString;
    }

    private class ViewHolder {
        ImageView imv_check;
        TextView itemName;
        TextView liveName;
    }

    /**
     * Implemented by the owner to update its delete button after a selection change made by a tap
     * or by chooseAll.
     */
    public interface CallBack {
        public void refreshDeleteButton();
    }
}
