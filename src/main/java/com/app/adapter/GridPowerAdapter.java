package com.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView构造Adapter
 */
public abstract class GridPowerAdapter<T> extends BaseAdapter {

	/** 数据 */
	private List<T> mData = new ArrayList<T>();
	/** 行数 */
	private int count;
	/** item布局文件 */
	private int mDropDownResource;
	/** item布局文件 */
	private int mResource;
	/** 布局控件Id */
	private ArrayList<int[]> resourceIds;
	/** LayoutInflater */
	private LayoutInflater mInflater;
	/** 每行的列数 */
	private int columnNum = 0;
	private String[] columnName;
	private int lastColumnIndex;
	/** 加载网络图片内容回调 */
	private IAdapterLoadNetWorkImgCallBack adapterLoadNetWorkImgCallBack;
	/** 事件回调 */
	private IOnEventListenerCallBack onEventListenerCallBack;
	/** 绑定回调 */
	private ViewBinder mViewBinder;
	/** 当前的View */
	private View itemView;
	/** 当前View的子视图Id */
	private ArrayList<Object> itemIds = new ArrayList<Object>();

	/**
	 * item是否是选中
	 */
	public static String IS_SELECTED = "is_selected";
	/**
	 * item是否是Checked
	 */
	public static String IS_CHECKED = "is_checked";

	/**
	 * Constructor
	 * 
	 * @param context
	 *            上下文
	 * @param cla
	 *            泛型对应的类
	 * @param resource
	 *            item布局文件
	 * @param resourceIds
	 *            布局控件Id
	 * @param columnNum
	 *            列数
	 * @param columnName
	 *            列对应的字段名
	 */
	public GridPowerAdapter(Context context, Class<?> cla, int resource,
			ArrayList<int[]> resourceIds, String[] columnName, int columnNum) {
		// The same layout serves both grid rows and drop-down rows until setDropDownViewResource
		// replaces it.
		mDropDownResource = resource;
		mResource = resource;
		this.resourceIds = resourceIds;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.columnName = columnName;
		this.columnNum = columnNum;
		// Highest index in columnName. View slots above it in a cell take a click listener instead
		// of data. An empty array gives -1, so every slot becomes a click target.
		this.lastColumnIndex = this.columnName.length - 1;
		// Inflated once only to read its direct child ids. In bindView, a view whose id is not
		// among them also switches its parent's visibility.
		itemView = mInflater.inflate(resource, null, false);
		if (itemView instanceof ViewGroup) {
			final ViewGroup itemViewGroup = (ViewGroup) itemView;
			new Thread(){
				@Override
				public void run() {
					int count = itemViewGroup.getChildCount();
					for (int i = 0; i < count; i++) {
						itemIds.add(itemViewGroup.getChildAt(i).getId());
					}
				}
			}.run();
		} else {
			itemIds.add(itemView.getId());
		}
	}

	/**
	 * 清除数据
	 */
	public void clear(boolean isRefreshData) {
		if (mData != null)
			mData.clear();
		count = 0;
		if (isRefreshData)
			notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 * 
	 * @param alCollection
	 *            数据
	 * @param isRefresh
	 *            是否刷新
	 */
	public void addAll(List<T> alCollection, boolean isRefresh) {
		// A null or empty list changes nothing and skips the refresh.
		if (alCollection != null && alCollection.size() > 0) {
			mData.addAll(alCollection);
			count = mData.size();
			// Rows are the item count divided by columnNum, rounded up: 7 items in 3 columns give
			// 3 rows. columnNum must be positive, or this division throws.
			if (count % columnNum == 0) {
				count = count / columnNum;
			} else {
				count = count / columnNum + 1;
			}
			if (isRefresh)
				notifyDataSetChanged();
		}
	}

	/**
	 * 获取List
	 * 
	 * @return
	 */
	public List<T> getAllList() {
		return mData;
	}

	/**
	 * 清除数据 刷新
	 */
	public void clear() {
		mData.clear();
		count = 0;
		notifyDataSetChanged();
	}

	/**
	 * 更新数据
	 * 
	 * @param ischecked
	 *            state 待更新的状态
	 * @param position
	 *            待更新数据在列表中的位置
	 */
	public void updateData(String ischecked, int res, int position) {
	}

	public int getCount() {
		return count;
	}

	public T getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return count;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	/**
	 * 获取view
	 * 
	 * @param position
	 *            位置
	 * @param convertView
	 *            VIEW
	 * @param parent
	 *            父view
	 * @param resource
	 *            要获得的view
	 * @return view
	 */
	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View v;
		// The tag is an ArrayList<View[]> that parallels resourceIds: one View[] per cell, one
		// entry per id. Recycled views keep their tag, so lookups run only on a fresh inflate.
		if (convertView == null) {
			v = mInflater.inflate(resource, parent, false);
			ArrayList<View[]> arrayItemView = new ArrayList<View[]>();

			int count = resourceIds.size();

			for (int i = 0; i < count; i++) {
				int[] resIds = resourceIds.get(i);
				int itemLen = resIds.length;
				View[] holder = new View[itemLen];
				for (int j = 0; j < itemLen; j++) {
					// Ids not found in the layout leave null slots, which bindView skips.
					holder[j] = v.findViewById(resIds[j]);
				}
				arrayItemView.add(holder);
			}
			v.setTag(arrayItemView);
		} else {
			v = convertView;
		}
		bindView(position, v);
		return v;
	}

	public void setDropDownViewResource(int resource) {
		this.mDropDownResource = resource;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent,
				mDropDownResource);
	}

	/**
	 * 构造
	 * 
	 * @param position
	 *            位置
	 * @param view
	 */
	private void bindView(int position, View view) {
		// Row position covers items [position*columnNum, min((position+1)*columnNum, size)). With
		// 7 items and 3 columns, row 2 holds only item 6.
		int start = position * columnNum;
		int end = (position + 1) * columnNum;
		int size = mData.size();
		if (end > size) {
			end = size;
		}
		List<T> itemList = mData.subList(start, end);
		ArrayList<View[]> arrayItemView = (ArrayList<View[]>) view.getTag();
		int count = arrayItemView.size();
		for (int i = 0; i < count; i++) {
			View[] holder = arrayItemView.get(i);
			int itemLen = holder.length;
			for (int j = 0; j < itemLen; j++) {
				// 获取item的显示view
				View v = holder[j];

				if (v != null) {
					Object o = null;
					// Cell i binds to the i-th item of the row. Cells past the last item get null
					// and are hidden.
					if (i < itemList.size()) {
						o = itemList.get(i);
					}
					if (j > lastColumnIndex) {
						// 给View设置点击事件
						setClickListener(v, position, o);
					} else {
						// INVISIBLE rather than GONE, so empty cells in a short last row keep
						// their space in the grid.
						if (o == null) {
							if (!itemIds.contains(v.getId())) {
								Object object = v.getParent();
								if(object != null) {
									View parentView = (View)object;
									parentView.setVisibility(View.INVISIBLE);
								}
							}
							v.setVisibility(View.INVISIBLE);
						} else {
							if (!itemIds.contains(v.getId())) {
								Object object = v.getParent();
								if(object != null) {
									View parentView = (View)object;
									parentView.setVisibility(View.VISIBLE);
								}
							}
							v.setVisibility(View.VISIBLE);

							Object data = null;
							try {
								// columnName[j] names the field read for slot j. A lookup failure
								// is only logged and leaves data null, which binds as "".
								data = ClassUtils.getFieldVal(columnName[j], o);
							} catch (Exception e) {
								e.printStackTrace();
							}
							String text = data == null ? "" : data.toString();

							if (text == null) {
								text = "";
							}

							// Checkable is tested first because some Checkable views are also
							// TextViews. A Checkable needs a Boolean field; anything else
							// throws, and a null field fails in the message itself.
							if (v instanceof Checkable) {
								if (data instanceof Boolean) {
									((Checkable) v).setChecked((Boolean) data);
								} else {
									throw new IllegalStateException(
											v.getClass().getName()
													+ " should be bound to a Boolean, not a "
													+ data.getClass());
								}
							} else if (v instanceof TextView) {
								setViewText((TextView) v, text);
							} else if (v instanceof ImageView) {
								if (data instanceof Integer) {
									setViewImage((ImageView) v,
											(Integer) data, null);
								} else if (data instanceof Drawable) {
									setViewImage((ImageView) v, 0,
											(Drawable) data);
								} else {
									// Strings that look like web or png/jpg paths go to the
									// image callback. With no callback set, the ImageView
									// keeps whatever it showed before.
									if (text.startsWith("http://")
											|| text.endsWith("png")
											|| text.endsWith("jpg")) {
										ImageView imageView = (ImageView) v;
										if (adapterLoadNetWorkImgCallBack != null) {
											adapterLoadNetWorkImgCallBack
													.loadImgCallBack(text,
															imageView, position);
										}
									} else {
										if (!TextUtils.isEmpty(text)) {
											setViewImage((ImageView) v, text);
										}
									}
								}
							} else {
								// Layout containers are left as they are; any other view type
								// is rejected.
								if (v instanceof LinearLayout
										|| v instanceof RelativeLayout) {
									// layout

								} else {
									throw new IllegalStateException(
											v.getClass().getName()
													+ " is not a "
													+ " view that can be bounds by this SimpleAdapter");
								}
							}
						}
					}
					// 绑定回调方法
					if (mViewBinder != null) {
						// Runs for every non-null slot, including hidden and click-only ones,
						// after the adapter's own binding.
						mViewBinder.binderViewValue(view, v, position);
					}
				}
			}
		}
	}

	/**
	 * Called by bindView() to set the image for an ImageView when the
	 * supplied data is an int or Drawable.
	 * 
	 * @param v
	 *            ImageView to receive an image
	 * @param value
	 *            the image resource id
	 * @param argDrawable
	 *            the drawable, used instead of value if not null
	 */
	public void setViewImage(ImageView v, int value, Drawable argDrawable) {
		if (argDrawable != null) {
			v.setImageDrawable(argDrawable);// 图片
		} else {
			v.setImageResource(value);
		}
	}

	/**
	 * Called by bindView() to set the image for an ImageView when the
	 * supplied data is not an int or Drawable.
	 * 
	 * The value is treated as an image resource. If the value cannot be used
	 * as an image resource, the value is used as an image Uri.
	 * 
	 * @param v
	 *            ImageView to receive an image
	 * @param value
	 *            the image resource id or Uri
	 */
	public void setViewImage(ImageView v, String value) {
		try {
			// A numeric string is used as a resource id. Anything else is parsed as a Uri.
			v.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(value));
		}
	}

	/**
	 * Called by bindView() to set the text for a TextView.
	 * 
	 * @param v
	 *            TextView to receive text
	 * @param text
	 *            the text to be set for the TextView
	 */
	public void setViewText(TextView v, String text) {
		v.setText(text);
	}

	/**
	 * 给View设置点击事件
	 */
	private void setClickListener(final View view, final int position,
			final Object dataItem) {
		// Set again on every bind, so a recycled view reports the current row and item. dataItem
		// is null for an empty cell.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEventListenerCallBack != null) {
					onEventListenerCallBack.onClickListener(v, position,
							dataItem);
				}
			}
		});
	}

	/**
	 * Callback invoked after each item view of a row has been bound.
	 */
	public interface ViewBinder {
		/**
		 * Binds the specified view to the specified data.
		 * 
		 * @param itemRootView
		 *            分组
		 * @param itemView
		 *            itemVIew
		 * @param position
		 *            位置
		 */
		void binderViewValue(View itemRootView, View itemView, int position);
	}

	/**
	 * 获取数据绑定回调接口
	 */
	public ViewBinder getViewBinder() {
		return mViewBinder;
	}

	/**
	 * 设置View的数据绑定
	 */
	public void setViewBinder(ViewBinder viewBinder) {
		this.mViewBinder = viewBinder;
	}

	/**
	 * 获取GridView中的每一个Item对象
	 * 
	 * @param row
	 *            行数（下标从0开始）
	 * @param column
	 *            列数（下标从0开始）
	 * @return 选中的对象
	 */
	public T getItem(int row, int column) {
		// Same row slicing as bindView. A column past the row's last item gives null. A row past
		// the last row makes subList throw.
		int start = row * columnNum;
		int end = (row + 1) * columnNum;
		int size = mData.size();
		if (end > size) {
			end = size;
		}
		List<T> itemList = mData.subList(start, end);
		if (column < itemList.size()) {
			return itemList.get(column);
		}
		return null;
	}

	/**
	 * 事件回调接口
	 */
	public interface IOnEventListenerCallBack {
		public void onClickListener(final View view, final int position,
				final Object object);
	}

	/**
	 * 设置事件回调
	 * 
	 * @param callBack
	 */
	public void setOnEventListenerCallBack(IOnEventListenerCallBack callBack) {
		onEventListenerCallBack = callBack;
	}

	/**
	 * 异步加载
	 */
	public interface IAdapterLoadNetWorkImgCallBack {
		public void loadImgCallBack(String loadPath, ImageView imageView,
				int position);
	}

	/**
	 * 加载网络图片接口回调
	 * 
	 * @param callBack
	 */
	public void setAdapterLoadNetWorkImgCallBack(
			IAdapterLoadNetWorkImgCallBack callBack) {
		adapterLoadNetWorkImgCallBack = callBack;
	}
}
