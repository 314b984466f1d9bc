/*
 * Lists recommended radio channels, each row with a 180x180 picture on the left, the channel name,
 * a prefixed title and a subscribe toggle on the right. setList sets or extends the backing list,
 * getAlColumns reads it back live, and clear empties it and notifies while listClear empties it
 * without notifying. Every toggle tap goes to the shared onclick listener, which flips the
 * channel's subscription flag in the list and redraws, so the toggle image follows the flag on the
 * next bind.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 自定义推荐适配器
 */
public class CustomRecommendAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    /**
     * Only RadioChannel entries are drawn; after setList with append false this is the caller's
     * own list object.
     */
    private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();

    public CustomRecommendAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageLoader.getIns(mContext);
    }

    /**
     * When append is true, the new items are appended. When it is false, the caller's list object
     * itself becomes the backing list, so later changes to it show here. Both paths notify.
     */
    public void setList(ArrayList<Parcelable> arrayList, boolean append) {
        if (append) {
            alColumns.addAll(arrayList);
        } else {
            this.alColumns = arrayList;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Leaves the view stale until notifyDataSetChanged is called; clear does both steps.
     */
    public void listClear() {
        alColumns.clear();
    }

    /**
     * Returns the backing list itself, not a copy, so edits to it change what the adapter shows.
     */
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
        return position;
    }

    public void clear() {
        alColumns.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows bring their ViewHolder in the tag; only new rows are inflated and looked
        // up.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(
                    R.layout.activity_recommend_list_child, null);
            viewHolder = new ViewHolder();
            viewHolder.imgLeft = (ImageView) convertView
                    .findViewById(R.id.list_child_left_img);
            viewHolder.imgRight = (ImageView) convertView
                    .findViewById(R.id.list_child_right_img);
            viewHolder.itemName = (TextView) convertView
                    .findViewById(R.id.list_live_item);
            viewHolder.liveName = (TextView) convertView
                    .findViewById(R.id.list_live_name);
            convertView.setTag(viewHolder);
        }
        if (alColumns != null && alColumns.size() > 0
                && alColumns.get(position) instanceof RadioChannel) {
            RadioChannel radio = (RadioChannel) alColumns.get(position);
            // The channel is stored on the toggle so that the shared onclick listener can tell
            // which row was tapped.
            viewHolder.imgRight.setTag(radio);
            // A flag of "1" shows the minus image; any other value shows the add button drawable.
            if (radio.getIssubscribed().equals("1")) {
                viewHolder.imgRight
                        .setImageResource(R.drawable.custom_recommend_minus);
            } else {

                viewHolder.imgRight
                        .setImageResource(R.xml.custom_recommend_add_btn_click);
            }

            viewHolder.imgRight.setOnClickListener(onclick);
            viewHolder.liveName.setText(radio.getName());
            // The title is the main_live string followed by the name, so a channel named "News"
            // gets that prefix plus "News"; a null or empty name clears the title instead of
            // showing the prefix alone.
            if (!TextUtils.isEmpty(radio.getName())) {
                viewHolder.itemName.setText(mContext.getResources().getString(
                        R.string.main_live)
                        + radio.getName());
            } else {
                viewHolder.itemName.setText("");
            }

            // Looks for an entry equal to a 180x180 PictureEntity. If none is found, imgLeft
            // shows the default drawable.
            if (radio.getPictureList() != null) {
                PictureEntity pic = new PictureEntity();
                pic.setHeight(180);
                pic.setWidth(180);
                int i = radio.getPictureList().indexOf(pic);
                if (i != -1) {
                    pic = radio.getPictureList().get(i);
                    mImageLoader.display(viewHolder.imgLeft,
                            pic.getUrl(), R.drawable.circle_default_zfx);
                } else {
                    mImageLoader.display(viewHolder.imgLeft,
                            "", R.drawable.circle_default_zfx);
                }
            } else {
                mImageLoader.display(viewHolder.imgLeft,
                        "", R.drawable.circle_default_zfx);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imgLeft;
        ImageView imgRight;
        TextView liveName;
        TextView itemName;
    }

    /**
     * A single listener instance serves the toggle of every row and reads the channel from the tag
     * set in getView.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RadioChannel radio = (RadioChannel) v.getTag();
            // "0" becomes "1" and every other value becomes "0": "1" turns into "0", and so do ""
            // and "2".
            String issubscribed = "0";
            if (radio.getIssubscribed().equals("0")) {
                issubscribed = "1";
            }
            ((RadioChannel) alColumns.get(alColumns.indexOf(radio))).setIssubscribed(issubscribed);
            notifyDataSetChanged();
        }
    };

}
