/*
 * Backs an ExpandableListView of audio entries. Each entry is a group row showing name, duration,
 * listen count and support count, and it has a single child row with support, comment, download
 * and share buttons. Clicks go to the ClickCallBack registered with setPlayCakkBack, which must be
 * set before any row is clicked. The group row's support TextView is tagged
 * "<groupPosition>supportText" so the child's click handler and updateView can find it through the
 * list view and change the count in place. The entry whose id matches the application's current
 * audio shows the playing animation.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.ToastView;

import java.util.ArrayList;

public class AudioListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Backing list read by every getter; setList may swap in the caller's list, so getList returns
     * whichever object is current.
     */
    private ArrayList<AudioEntity> alColumns = new ArrayList<AudioEntity>();
    private LayoutInflater mInflater;
    private ClickCallBack clickCallBack;
    private int changeGroupId = -1;

    /**
     * Kept so click handlers and updateView can search rows by tag; findViewWithTag only reaches
     * views currently in the list's hierarchy.
     */
    private ExpandableListView listView;

    public AudioListAdapter(Context c, ExpandableListView listView) {
        mContext = c;
        this.listView = listView;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Implemented by the host; the entity passed in is read from the clicked view's tag.
     * addSupport also gets the group position, the same index updateView takes.
     */
    public interface ClickCallBack {
        public void openGroup(int position);

        public void comment(AudioEntity audio);

        public void addSupport(AudioEntity audio, int groupPos);

        public void downLoad(AudioEntity audio);

        public void share(AudioEntity audio);
    }

    /**
     * 设置事件回掉接口，
     *
     * @param pcb
     */
    public void setPlayCakkBack(ClickCallBack pcb) {
        this.clickCallBack = pcb;
    }

    /**
     * adapter改变方向标显示
     */
    public void changeOrientationImage(int groupId) {
        this.changeGroupId = groupId;
    }

    /**
     * When append is true the items are appended to the current list. Otherwise the caller's own list
     * object becomes the backing list, so later changes the caller makes to it show up here. Both
     * paths notify the view.
     */
    public void setList(ArrayList<AudioEntity> arrayList, boolean append) {
        LogTools.log(alColumns.size() + "    adapter里边的");
        if (append)
            alColumns.addAll(arrayList);
        else
            this.alColumns = arrayList;
        notifyDataSetChanged();
    }

    public ArrayList<AudioEntity> getList() {
        return alColumns;
    }

    /**
     * Empties the list without notifying the view, so notifyDataSetChanged or setList has to
     * follow before the list is drawn again.
     */
    public void RemoveAll() {
        alColumns.clear();
    }

    // 获取组视图的布局
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableGroupHolder holder;
        // Rows are recycled: a view is inflated and its holder stored as the tag only when no
        // convertView is given; otherwise the earlier holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.album_audio_list_child, null);
            holder = new ExpandableGroupHolder();
            holder.imgLeft = (ImageView) convertView.findViewById(R.id.list_child_left_img);
            holder.imgRight = (ImageView) convertView.findViewById(R.id.list_child_right_img);
            holder.audioContent = (TextView) convertView.findViewById(R.id.list_audio_content);
            holder.audioLength = (TextView) convertView.findViewById(R.id.list_audio_length);
            holder.audioSupport = (TextView) convertView.findViewById(R.id.list_audio_support);
            holder.audioName = (TextView) convertView.findViewById(R.id.list_audio_name);
            holder.item = convertView.findViewById(R.id.list_view_item);
            convertView.setTag(holder);
        } else {
            holder = (ExpandableGroupHolder) convertView.getTag();
        }
        itemView = convertView;
        final AudioEntity rowAudio = alColumns.get(groupPosition);
        holder.audioName.setText(rowAudio.getName());
        holder.audioLength.setText(rowAudio.getDuration());
        holder.audioContent.setText(rowAudio.getListenCount() + "");
        // The support count is numeric, so it is concatenated with an empty string; setText with a
        // bare int would treat it as a resource id.
        holder.audioSupport.setText(rowAudio.getSupportCount() + "");
        // For group 3 the tag is "3supportText"; the child click handler and updateView build the
        // same string, and findViewWithTag compares tags with equals, so a newly built String
        // matches.
        holder.audioSupport.setTag(groupPosition + "supportText");
        // The entry held by the application decides which row shows the playing animation; when it
        // is null no row gets the right icon changed or a click listener.
        AudioEntity audio = TransceiverApplication.getApplication().getAudioEntity();

        if (audio != null) {
            if (audio.getId() == rowAudio.getId()) {
                holder.imgRight.setImageResource(R.anim.green_playing);
            } else {
                holder.imgRight.setImageResource(R.drawable.audio_album_close);
            }

            // The position is stored on the view and parsed back in onClick, so a recycled view
            // reports the group it was last bound to.
            holder.imgRight.setTag(groupPosition);
            holder.imgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallBack.openGroup(Integer.parseInt(v.getTag() + ""));
                }
            });
        }
        return convertView;
    }

    // 获取子视图的布局
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.audio_list_child_done, null);
            holder = new ViewHolder();
            holder.audioAddSupport = (ImageView) convertView.findViewById(R.id.audio_white_support);
            holder.audioComment = (ImageView) convertView.findViewById(R.id.audio_white_comment);
            holder.audioDownload = (ImageView) convertView.findViewById(R.id.audio_white_download);
            holder.audioShare = (ImageView) convertView.findViewById(R.id.audio_white_share);
            holder.audioAddSupportLayout = convertView.findViewById(R.id.audio_white_support_layout);
            holder.audioCommentLayout = convertView.findViewById(R.id.audio_white_comment_layout);
            holder.audioDownloadLayout = convertView.findViewById(R.id.audio_white_download_layout);
            holder.audioShareLayout = convertView.findViewById(R.id.audio_white_share_layout);
            convertView.setTag(holder);
        }
        // Skips binding when the position is past the end of the list, so a child requested after
        // the list shrank does not throw.
        if (groupPosition < alColumns.size()) {
            final AudioEntity rowAudio = alColumns.get(groupPosition);
            // Each button layout carries the entity and handlers read it back from the view, so a
            // recycled row acts on the entity it was last bound to.
            holder.audioAddSupportLayout.setTag(rowAudio);
            holder.audioCommentLayout.setTag(rowAudio);
            holder.audioDownloadLayout.setTag(rowAudio);
            holder.audioShareLayout.setTag(rowAudio);

            // Supported is a string flag compared with "true"; any other value shows the
            // not-yet-supported icon.
            if (rowAudio.getSupported().equals("true")) {
                holder.audioAddSupport.setImageResource(R.drawable.audio_play_support_touch);
            } else {
                holder.audioAddSupport.setImageResource(R.drawable.album_datel_support);
            }

            // Final copy so the anonymous listener can change this row's icon.
            final ViewHolder holder2 = holder;
            holder.audioAddSupportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioEntity audio = (AudioEntity) v.getTag();
                    // Only an entity not yet supported sends a request. The icon and the group's
                    // count change at once to supportCount + 1, for example 7 shows as 8, while
                    // the entity itself keeps 7 until updateView runs.
                    if (audio.getSupported().equals("false")) {
                        holder2.audioAddSupport.setImageResource(R.drawable.audio_play_support_touch);
                        TextView textView = (TextView) listView.findViewWithTag(groupPosition + "supportText");
                        textView.setText((audio.getSupportCount() + 1) + "");
                        // 发送赞
                        clickCallBack.addSupport(audio, groupPosition);
                    } else {
                        // Already supported: only a toast with a text from StatusCodeTools is
                        // shown and no request is sent.
                        ToastView.showToast(StatusCodeTools.stringStates(1024, 0), mContext);
                    }

                }
            });

            holder.audioCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 评论
                    AudioEntity audio = (AudioEntity) v.getTag();
                    clickCallBack.comment(audio);
                }
            });

            holder.audioDownloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 下载
                    AudioEntity audio = (AudioEntity) v.getTag();
                    clickCallBack.downLoad(audio);
                }
            });

            holder.audioShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 分享
                    AudioEntity audio = (AudioEntity) v.getTag();
                    clickCallBack.share(audio);
                }
            });
        }

        return convertView;
    }

    // 获取子视图的个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the action row, so childPosition is always 0 here.
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child has no entity of its own and returns its group's entity.
        return alColumns.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return alColumns.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return alColumns.size();
    }

    // class holder
    class ExpandableGroupHolder {
        public View item;
        public ImageView imgLeft;
        public ImageView imgRight;
        public TextView audioName;
        public TextView audioLength;
        public TextView audioContent;
        public TextView audioSupport;
    }

    class ViewHolder {
        public View audioAddSupportLayout;
        public View audioCommentLayout;
        public View audioShareLayout;
        public View audioDownloadLayout;

        public ImageView audioAddSupport;
        public ImageView audioComment;
        public ImageView audioShare;
        public ImageView audioDownload;
    }

    private View itemView;

    // 更新赞数视图
    public void updateView(int itemIndex) {
        LogTools.i("LQQ", itemIndex + "");
        // -1 means no item. Any other index is bumped by one in the entity, marked supported and
        // redrawn if visible; for example index 2 with supportCount 5 becomes 6 and the view
        // tagged "2supportText" shows "6".
        if (itemIndex != -1) {
            AudioEntity audio = alColumns.get(itemIndex);
            TextView textView = (TextView) listView.findViewWithTag(itemIndex + "supportText");
            int count = audio.getSupportCount() + 1;
            audio.setSupportCount(count);
            audio.setSupported("true");
            // The row may be off screen and then has no view to update; the entity is still
            // changed, so the next getGroupView shows the new count.
            if (textView != null) {
                textView.setText(count + "");
            }
        }
    }

}
