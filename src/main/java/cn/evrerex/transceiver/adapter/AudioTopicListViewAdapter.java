/*
 * Feeds a ListView with audio entries, each row showing the name and duration. It animates the
 * right-hand view of the row whose id matches the playMp3Id of the AudioPlayFragment passed as
 * context. The context must be that type, since getView casts it on every bind. setList replaces
 * the backing list and notifies only when asked, while clear notifies and listClear does not.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.AudioPlayFragment;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AudioEntity;

import java.util.ArrayList;

public class AudioTopicListViewAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<AudioEntity> alColumns = new ArrayList<AudioEntity>();
    private LayoutInflater mInflater;

    /**
     * 右边图片点击
     */
    private RightImgOnClick mRightImgOnClick;

    public AudioTopicListViewAdapter(Context c) {
        mContext = c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @param alObjects     数据来源
     * @param isNotifyData 是否更新数据
     */
    public void setList(ArrayList<AudioEntity> alObjects, boolean isNotifyData) {
        // The caller's list object becomes the backing list, so later changes to it appear here;
        // with isNotifyData false the caller must notify before the view reads the new data.
        this.alColumns = alObjects;
        if (isNotifyData) {
            this.notifyDataSetChanged();
        }
    }

    public void setRoghtImgOnClick(RightImgOnClick rightImgOnClick) {
        this.mRightImgOnClick = rightImgOnClick;
    }

    /**
     * Clears without notifying; clear below also notifies.
     */
    public void listClear() {
        alColumns.clear();
    }

    /**
     * @return the alColumns
     */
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
        this.notifyDataSetChanged();
    }

    /**
     * adapter的getview
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows reuse the holder stored as the view's tag; new rows are inflated and get a
        // fresh holder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.play_channel_list_child, null);
            holder = new ViewHolder();
            holder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
            holder.imgLeft = (TextView) convertView.findViewById(R.id.play_channel_playing_img);
            holder.imgRight = (TextView) convertView.findViewById(R.id.list_child_right_img);
            holder.itemName = (TextView) convertView.findViewById(R.id.list_live);
            convertView.setTag(holder);
        }
        if (alColumns != null && alColumns.size() > 0) {
            if (alColumns.get(position) instanceof AudioEntity) {
                final AudioEntity audio = alColumns.get(position);
                holder.imgRight.setTag(audio);
                // Ids are compared as text: an audio id of 42 matches a playMp3Id of "42".
                String id = ((AudioPlayFragment) mContext).playMp3Id;
                if (id.equals(audio.getId() + "")) {
                    holder.imgRight.setBackgroundResource(R.anim.green_playing);
                    // The background set from R.anim.green_playing is an AnimationDrawable, which
                    // does not run until start is called.
                    AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgRight.getBackground();
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                }else{
                    // Resource 0 clears the background, so a recycled row that showed the
                    // animation stops showing it.
                    holder.imgRight.setBackgroundResource(0);
                }
                holder.liveName.setText(audio.getName());
                holder.itemName.setText(audio.getDuration());
            }
        }
        return convertView;
    }

    /**
     * 视图holder
     */
    private class ViewHolder {
        TextView imgLeft;
        TextView itemName;
        TextView liveName;
        TextView imgRight;
    }


    public interface RightImgOnClick {
        /**
         * 右边图片点击回调
         *
         * @param isPlay true 为播放动画false取消动画
         */
        public void onClick(boolean isPlay, AudioEntity radioEntity);
    }

}
