/*
 * Shows pictures, given as file paths, in a three-column grid of square cells where the user ticks
 * pictures up to a limit. Each cell's image is decoded off the main thread by BitmapWorkerTask and
 * cached as soft references keyed by path. tasks maps each ImageView to its running task, so a
 * recycled cell cancels its stale load. Tick taps update the choosed list and report its new size
 * through ChooseCallBack. setList and setChooseCallBack must be called before the grid is shown
 * and tapped.
 */
package cn.evrerex.transceiver.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.utils.LoadImageUtils;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.ToastView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ChoosePicturesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    /**
     * Paths the user has ticked, in tap order. getChoosedPictures returns this live list.
     */
    private ArrayList<String> choosed = new ArrayList<String>();
    private LayoutInflater mInflater;
    /**
     * Soft references let the garbage collector reclaim thumbnails when memory is short. A cleared
     * entry is treated as missing and decoded again.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();
    private ChooseCallBack callBack;
    private int screenWidth;
    private int screenHeight;
    private int width;
    /**
     * Stays 0 until setChooseCallBack, so until then every tick attempt shows the limit toast.
     */
    private int maxChoices = 0;
    /**
     * Keyed by ImageView rather than path, because a recycled view only needs its latest load.
     */
    private HashMap<ImageView, SoftReference<BitmapWorkerTask>> tasks = new HashMap<ImageView, SoftReference<BitmapWorkerTask>>();

    public ChoosePicturesAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Side of each square cell; for example, a 1080 px wide screen gives 360 px cells.
        width = screenWidth / 3;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public void setChooseCallBack(ChooseCallBack callBack, int count) {
        this.callBack = callBack;
        maxChoices = count;
    }

    public ArrayList<String> getChoosedPictures() {
        return choosed;
    }

    /**
     * Replaces the list rather than copying it, then redraws so the tick marks match.
     */
    public void setChoosedPictures(ArrayList<String> pictures) {
        choosed = pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.choosepictures_child, null);
            viewHolder = new ViewHolder();
            viewHolder.imv_choosepicture = (ImageView) convertView.findViewById(R.id.imv_comment_grid);
            viewHolder.imv_choosepicture.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            viewHolder.imv_zz = (ImageView) convertView.findViewById(R.id.imv_comment_zz);
            viewHolder.imv_zz.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            viewHolder.imv_choose = (ImageView) convertView.findViewById(R.id.imv_choose);
            convertView.setTag(viewHolder);
        }
        if (list != null && list.size() > 0 && position < list.size()) {
            final String path = list.get(position);
            // The tag records which path the view shows now. onPostExecute compares against it, so
            // a late result for a recycled view is dropped.
            viewHolder.imv_choosepicture.setTag(path);
            if (bitmaps.containsKey(path) && bitmaps.get(path).get() != null) {
                viewHolder.imv_choosepicture.setImageBitmap(bitmaps.get(path).get());
            } else {
                // The placeholder goes in first, so a recycled cell does not keep showing its
                // previous picture while the new one loads.
                viewHolder.imv_choosepicture.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.circle_default_zfx));
                if (tasks.containsKey(viewHolder.imv_choosepicture)) {
                    final BitmapWorkerTask task = tasks.get(viewHolder.imv_choosepicture).get();
                    if (task != null)
                        task.cancel(true);
                    tasks.remove(viewHolder.imv_choosepicture);
                }
                BitmapWorkerTask task = new BitmapWorkerTask(viewHolder.imv_choosepicture, path);
                // The thread pool executor lets several cells decode in parallel instead of
                // queuing on the serial default.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0});
                tasks.put(viewHolder.imv_choosepicture, new SoftReference<BitmapWorkerTask>(task));
            }
            if (choosed.contains(path)) {
                viewHolder.imv_zz.setVisibility(View.VISIBLE);
                viewHolder.imv_choose.setBackgroundResource(R.drawable.picture_choose_checked);
            } else {
                viewHolder.imv_zz.setVisibility(View.GONE);
                viewHolder.imv_choose.setBackgroundResource(R.drawable.picture_choose_check);
            }
            final ViewHolder holder = viewHolder;
            viewHolder.imv_choose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (choosed.contains(path)) {
                        holder.imv_zz.setVisibility(View.GONE);
                        v.setBackgroundResource(R.drawable.picture_choose_check);
                        choosed.remove(path);
                    } else {
                        // For example, with maxChoices 3 and three pictures ticked, a fourth tap
                        // shows the toast and returns before the callback, changing nothing.
                        // Unticking is allowed at any count.
                        if (maxChoices <= choosed.size()) {
                            ToastView.showToast(R.string.choosepicture_tip, context);
                            return;
                        }
                        holder.imv_zz.setVisibility(View.VISIBLE);
                        v.setBackgroundResource(R.drawable.picture_choose_checked);
                        choosed.add(path);
                    }
                    // callBack must already be set through setChooseCallBack, or this tap has no
                    // receiver.
                    callBack.callBack(choosed.size());
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imv_choosepicture;
        ImageView imv_zz;
        ImageView imv_choose;
    }

    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        private ImageView imageView;
        private String path = "";

        public BitmapWorkerTask(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(path)) {
                // Decoding is bounded by the screen size here, then reduced to the cell side in
                // onPostExecute.
                bitmap = LoadImageUtils.decodeSampledBitmapFromPath(path, screenWidth, screenHeight);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {

                // Utils.extractMiniThumb is given the cell width as both target sizes. The result
                // is shown and cached only if the view still shows the same path.
                Bitmap newBitmap = Utils.extractMiniThumb(result,
                        width, width, true);
                if (imageView.getTag() != null && imageView.getTag().equals(path)) {

                    imageView.setImageBitmap(newBitmap);
                    bitmaps.put(path, new SoftReference<Bitmap>(newBitmap));
                }
            }
        }
    }

    public interface ChooseCallBack {
        public void callBack(int count);
    }
}
