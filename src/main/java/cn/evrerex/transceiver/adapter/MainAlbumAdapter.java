/*
 * Binds album entries to rows that show a cover image, a title taken from the album's first audio,
 * a recommendation text and a class name. Taps on the class name and on the play area are passed
 * to the PlayCallback along with that row's album. setPlayCallBack has to be called before any row
 * is tapped, because the listeners call it without a null check. Cover images are loaded through
 * the ImageLoader given to the constructor, when there is one. setList either appends a page of
 * items or swaps in a new list, and both paths redraw.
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
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.utils.LogTools;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class MainAlbumAdapter extends BaseAdapter {
    private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null, in which case covers are not loaded.
     */
    private ImageLoader mImageLoader;
    private PlayCallback playCallBack;

    public MainAlbumAdapter(Context c, ImageLoader mImageLoader) {
        this.mContext = c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mImageLoader = mImageLoader;
    }

    public void setPlayCallBack(PlayCallback call) {
        playCallBack = call;
    }

    /**
     * With append true the items are appended to the current list. With append false the caller's list
     * is stored by reference, so later changes are shared.
     */
    public void setList(ArrayList<Parcelable> alColumns, boolean append) {
        // Logs the size before the change, not after.
        LogTools.log(this.alColumns.size() + "    adapter里边的");
        if (append)
            this.alColumns.addAll(alColumns);
        else
            this.alColumns = alColumns;
        notifyDataSetChanged();
    }

    /**
     * Empties the list without a redraw, while clear does the same and then calls
     * notifyDataSetChanged.
     */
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
        return position;
    }

    public void clear() {
        alColumns.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag, so a new row looks up its views only
        // once.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.main_album_item, null);
            viewHolder = new ViewHolder();
            // 专辑图片
            viewHolder.albumImg = (ImageView) convertView
                    .findViewById(R.id.choise_album_img);
            // 用于点击其播放
            viewHolder.albumImgClick = (ImageView) convertView
                    .findViewById(R.id.choise_album_img_click);
            // 专辑标题
            viewHolder.albumTitle = (TextView) convertView
                    .findViewById(R.id.choise_album_title);
            // 备注信息
            viewHolder.albumContext = (TextView) convertView
                    .findViewById(R.id.choise_album_content);
            // 类名
            viewHolder.className = (TextView) convertView
                    .findViewById(R.id.every_day_choise);
            convertView.setTag(viewHolder);
        }
        // The position bound catches a position past the end; such a row is returned as it is.
        if (alColumns != null && alColumns.size() > 0
                && position < alColumns.size()) {
            // Items of other Parcelable types are returned without any data bound.
            if (alColumns.get(position) instanceof AlbumEntity) {
                final AlbumEntity album = (AlbumEntity) alColumns.get(position);
                // The first audio's name is the title. An album with no audio, or a null first
                // element, leaves the title empty.
                final AudioEntity firstAudio = album.getAudioList().isEmpty() ? null
                        : album.getAudioList().get(0);
                viewHolder.albumTitle.setText(firstAudio != null ? firstAudio.getName() : "");
                viewHolder.albumContext.setText(album.getRecommName());
                viewHolder.className.setText(album.getClassName());
                // New listeners are set on every bind so a recycled row reports the album it now
                // shows, not the one it showed before.
                viewHolder.className.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playCallBack.onClasNameClick(album);
                    }
                });
                viewHolder.albumImgClick.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playCallBack.onClickPlay(album);
                    }
                });
                if (album != null && mImageLoader != null) {
                    // Runs on every bind so a recycled row's image view is given this album's
                    // cover instead of keeping the previous one.
                    mImageLoader.display(viewHolder.albumImg,
                            album.getRecommCoverPic(),
                            R.drawable.circle_default_zfx, null);
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView albumImg, albumImgClick;
        TextView albumTitle, albumContext, className;
    }

    /**
     * Implemented by the owner; both methods receive the album of the tapped row.
     */
    public interface PlayCallback {
        public void onClickPlay(AlbumEntity topic);

        public void onClasNameClick(AlbumEntity topic);
    }

}
