/*
 * Binds a list of Parcelable items into album rows, drawing only the AlbumEntity entries: name,
 * episode count with last update time, listen, download and subscribe counts, and a cover. The
 * cover is the album picture equal to a 180 by 180 PictureEntity key, or a default drawable when
 * none matches. A cover tap goes to the PlayCallback, which must be set through setPlayCallBack
 * before a cover is tapped. Loaded covers pass through LoadImageCallBack, which fades in an image
 * URL only the first time it is shown, as tracked in a static list that all instances share.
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
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.Utils;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 专辑列表
 */
public class MyTopicAlbumAdapter extends BaseAdapter{

    private ArrayList<Parcelable> alColumns = new ArrayList<>();
    private Context mContext ;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private PlayCallback playCallBack;
    private LoadImageCallBack loadImageCallBack;

    public MyTopicAlbumAdapter(Context c){
        mContext = c;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the loader returned by ImageLoader.getIns for this context, so the host need not
        // supply one.
        mImageLoader = ImageLoader.getIns(mContext);
        loadImageCallBack = new LoadImageCallBack();
    }

    /**
     * When append is true, items are appended. When false, the caller's list becomes the backing list
     * by reference.
     */
    public void setList(ArrayList<Parcelable> arrayList, boolean append){
        LogTools.log(alColumns.size()+"    adapter里边的");
        if (append) {
            alColumns.addAll(arrayList);
        }else{
            // The caller's list is now shared, so the caller's changes show up here and clearing
            // empties the caller's list.
            alColumns=arrayList;
        }
            // Makes the list ask getCount and getView again, so the new items are drawn.
            notifyDataSetChanged();
    }

  /**
   * Empties the list without notifying, so the list view is not told until a later notify; clear()
   * below does both.
   */
  public void listClear(){
        alColumns.clear();
    }

    /**
     * Returns the backing list itself, so changes the caller makes to it change this adapter's
     * data.
     */
    public ArrayList<Parcelable> getAlColumns(){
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

  /**
   * Empties the list and notifies straight away, so the list view redraws with no rows.
   */
  public void  clear(){
      alColumns.clear();
      notifyDataSetChanged();
  }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView != null) {
            // A recycled row carries its ViewHolder as its tag, so its child views are looked up
            // only once.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.album_list_child, null);
            viewHolder = new ViewHolder();
            viewHolder.albumImg = (ImageView) convertView.findViewById(R.id.list_child_left_img);
            viewHolder.oneIcon = (ImageView) convertView.findViewById(R.id.list_one_icon);
            viewHolder.twoIcon = (ImageView) convertView.findViewById(R.id.list_two_icon);
            viewHolder.threeIcon = (ImageView) convertView.findViewById(R.id.list_three_icon);
            viewHolder.oneCount = (TextView) convertView.findViewById(R.id.list_one_count);
            viewHolder.twoCount = (TextView) convertView.findViewById(R.id.list_two_count);
            viewHolder.threeCount = (TextView) convertView.findViewById(R.id.list_three_count);
            viewHolder.liveName = (TextView)convertView.findViewById(R.id.list_live_name);
            viewHolder.liveItemName = (TextView)convertView.findViewById(R.id.list_live_item);
            convertView.setTag(viewHolder);
        }

        // Guards the cast below: only an AlbumEntity at a valid position is bound.
        if (alColumns != null && alColumns.size() > 0 && position < alColumns.size() && alColumns.get(position) instanceof AlbumEntity) {

            final AlbumEntity album = (AlbumEntity)alColumns.get(position);
            viewHolder.liveName.setText(album.getName());

            String upload_time = Utils.calculateTime(mContext, album.getUpdateTime());

            // Shows "共" + audio count + "期", four spaces, then the relative update time.
            viewHolder.liveItemName.setText("共"+album.getAudioCount()+"期" + "    " + upload_time);

            viewHolder.oneIcon.setImageResource(R.drawable.album_list_listen_icon);
            viewHolder.twoIcon.setImageResource(R.drawable.bangdan_download);
            viewHolder.threeIcon.setImageResource(R.drawable.album_list_subscribe);

            viewHolder.oneCount.setText(album.getListenCount());
            viewHolder.twoCount.setText(album.getDownloadCount());
            viewHolder.threeCount.setText(album.getSubscribeCount());

            // The 180 by 180 entity is only a lookup key: contains and indexOf match it through
            // PictureEntity.equals.
            PictureEntity pic = new PictureEntity();
            pic.setHeight(180);
            pic.setWidth(180);

            // Set on every bind because rows are recycled, so the listener always holds this row's
            // album.
            viewHolder.albumImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playCallBack.onClickPlay(album);
                }
            });

            // indexOf returns -1 when there is no match, so contains() is what gates the lookup.
            // With no match the row falls back to the default picture.
            if (album.getPictureList().size() > album.getPictureList().indexOf(pic)
                && album.getPictureList().contains(pic)){
                PictureEntity picture = album.getPictureList().get(album.getPictureList().indexOf(pic));

                // Passing loadImageCallBack lets the first display of each URL fade in.
                mImageLoader.display(viewHolder.albumImg, picture.getUrl(), R.drawable.circle_default_zfx, loadImageCallBack);
            } else {
                // Without a match the default drawable is shown, so a recycled row does not keep
                // an earlier album's cover.
                viewHolder.albumImg.setImageResource(R.drawable.circle_default_zfx);
            }
        }

        return convertView;
    }

    private class ViewHolder{

        ImageView albumImg,oneIcon,twoIcon,threeIcon;
        TextView oneCount,twoCount,threeCount,liveName,liveItemName;
    }

    public void setPlayCallBack(PlayCallback playCallBack){
        this.playCallBack = playCallBack;
    }

    /**
     * 图片加载画面
     */
    private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {

        /**
         * Shared by all instances and kept for the whole process; a URL is added once, on its
         * first display, and is not removed here.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void imageLoadFinish(ImageView view, Bitmap loadedImage, String imageUrl) {

            if (loadedImage != null){
                // Only a loaded bitmap counts; a failed load leaves the URL unmarked, so a later
                // success still fades in.
                boolean firstDisplay = !displayedImages.contains(imageUrl);
                if (firstDisplay) {
                    // Fades the image in over 2000 ms.
                    FadeInBitmapDisplayer.animate(view, 2000);
                    displayedImages.add(imageUrl);
                }
            }
        }
    }

    /**
     * Lets the host start playback when an album's cover is tapped.
     */
    public interface PlayCallback{
        public void onClickPlay(AlbumEntity topic);
    }

}
