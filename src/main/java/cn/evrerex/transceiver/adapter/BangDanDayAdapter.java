/*
 * Fills a ListView with album rows showing the album name and the first audio's name as a
 * subtitle. Each row also has three fixed icons with listen, download and subscribe counts, and a
 * 100 by 100 cover loaded through the given ImageLoader. Tapping the cover passes the album to the
 * PlayCallback, which must be set before a row is tapped. setList appends to or replaces the
 * backing list and always notifies; items that are not AlbumEntity are not bound. A nested image
 * callback keeps a process-wide list of URLs so each image fades in only the first time it is
 * shown.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.utils.LogTools;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BangDanDayAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Typed as Parcelable so mixed items can be stored; getView draws only AlbumEntity items.
     */
    private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private PlayCallback playCallBack;

    public BangDanDayAdapter(Context c, ImageLoader imageLoader) {
        mContext = c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = imageLoader;
    }

    public void setPlayCallBack(PlayCallback pcb) {
        this.playCallBack = pcb;
    }

    /**
     * play callback
     */
    public interface PlayCallback {
        public void onClickPlay(AlbumEntity album);
    }

    /**
     * @param alObjects 数据来源
     */
    public void setList(ArrayList<Parcelable> alObjects, boolean isAdd) {
        LogTools.log(alColumns.size() + "    adapter里边的");
        if (isAdd)
            this.alColumns.addAll(alObjects);
        else
            this.alColumns = alObjects;
        this.notifyDataSetChanged();

    }

    /**
     * Clears without notifying the view, unlike clear.
     */
    public void listClear() {
        alColumns.clear();
    }

    /**
     * @return the alColumns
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

    /**
     * adapter的getview
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows reuse the holder from their tag; new rows are inflated and get all ten
        // views looked up once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.album_list_child, null);
            holder = new ViewHolder();
            holder.albumImg = (ImageView) convertView.findViewById(R.id.list_child_left_img);
            holder.oneIcon = (ImageView) convertView.findViewById(R.id.list_one_icon);
            holder.twoIcon = (ImageView) convertView.findViewById(R.id.list_two_icon);
            holder.threeIcon = (ImageView) convertView.findViewById(R.id.list_three_icon);
            holder.oneCount = (TextView) convertView.findViewById(R.id.list_one_count);
            holder.twoCount = (TextView) convertView.findViewById(R.id.list_two_count);
            holder.threeCount = (TextView) convertView.findViewById(R.id.list_three_count);
            holder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
            holder.liveItemName = (TextView) convertView.findViewById(R.id.list_live_item);
            holder.playImg = (ImageView) convertView.findViewById(R.id.list_child_play);
            convertView.setTag(holder);
        }
        if (alColumns != null && alColumns.size() > 0) {
            // Guards against a position past the end when the list shrank before the view asked
            // for the row.
            if (position < alColumns.size()) {
                if (alColumns.get(position) instanceof AlbumEntity) {
                    final AlbumEntity album = (AlbumEntity) alColumns.get(position);
                    holder.liveName.setText(album.getName());

                    // A missing or empty audio list leaves the subtitle empty. Otherwise the first
                    // audio's name becomes the subtitle.
                    holder.liveItemName.setText("");
                    if (album.getAudioList() != null && !album.getAudioList().isEmpty()) {
                        final AudioEntity item = album.getAudioList().get(0);
                        // A null first entry also leaves the subtitle empty, since the reset above
                        // already ran.
                        if (item != null) {
                            holder.liveItemName.setText(item.getName());
                        }
                    }
                    holder.oneIcon.setImageResource(R.drawable.album_list_listen_icon);
                    holder.twoIcon.setImageResource(R.drawable.bangdan_download);
                    holder.threeIcon.setImageResource(R.drawable.album_list_subscribe);

                    holder.oneCount.setText(album.getListenCount());
                    holder.twoCount.setText(album.getDownloadCount());
                    holder.threeCount.setText(album.getSubscribeCount());

                    // 点击播放
                    holder.albumImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playCallBack.onClickPlay(album);
                        }
                    });

                    // 加载100x100的图片，未加载时显示默认图片
                    holder.albumImg.setImageResource(R.drawable.circle_default_zfx);
                    // The default is set before any lookup, so a recycled row does not keep the
                    // previous album's cover when this album has no picture list or no matching
                    // entry.
                    if (album.getPictureList() != null) {
                        // Probe with only width and height set; indexOf returns the first entry
                        // that PictureEntity.equals treats as equal to it, or -1, in which case
                        // the default image stays.
                        PictureEntity tempPicture = new PictureEntity();
                        tempPicture.setHeight(100);
                        tempPicture.setWidth(100);
                        int index = album.getPictureList().indexOf(tempPicture);
                        if (index != -1) {
                            PictureEntity picture = album.getPictureList().get(index);
                            // The same default drawable is given to display as the placeholder
                            // shown while loading.
                            mImageLoader.display(holder.albumImg, picture.getUrl(), R.drawable.circle_default_zfx, null);
                        }
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * 视图holder
     */
    private class ViewHolder {
        ImageView oneIcon;
        ImageView twoIcon;
        ImageView threeIcon;
        TextView oneCount;
        TextView twoCount;
        TextView threeCount;

        ImageView playImg;
        TextView liveItemName;
        TextView liveName;
        ImageView albumImg;
    }

    /**
     * 加载图片的回调接口类
     */
    private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
        /**
         * Static and synchronized, so one list of shown URLs is shared by every instance and can
         * be updated from loader threads; it only grows, and contains scans it linearly.
         */
        final static List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        /**
         * 加载完成，首次显示的图片渐显
         *
         * @param imageView 需要显示的图片控件
         * @param bitmap     下载完成的图片
         * @param imageUrl   图片url
         */
        @Override
        public void imageLoadFinish(ImageView imageView, Bitmap bitmap, String imageUrl) {
            // A null bitmap means nothing was loaded and nothing is recorded, so a later
            // successful load of the URL still fades in.
            if (bitmap != null) {
                boolean firstDisplay = !displayedImages.contains(imageUrl);
                if (firstDisplay) {
                    // Fades the view in over 2000 milliseconds and records the URL, so later loads
                    // of the same URL show without the fade.
                    FadeInBitmapDisplayer.animate(imageView, 2000);
                    displayedImages.add(imageUrl);
                }
            }
        }

    }

}
