package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: AbsBaseAdapter.java
 * @Description: 一个统一的基础数据适配器, 根据传入的对象和布局,产生View对象,方便复用扩展,
 *               T为任意的数据源对象
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {
	protected ArrayList<T> listData;// 数据集
	protected LayoutInflater inflater;// 布局加载器
	protected int layoutResID; // 所要加载的布局ID

	/**
	 * @param context
	 *            上下文
	 * @param listData
	 *            需要呈现的数据集
	 * @param layoutResID
	 *            根据列表需要,传入对应的布局
	 */
	public AbsBaseAdapter(Context context, List<T> listData, int layoutResID) {
		// A null list becomes empty, so the addAll below cannot throw.
		if (listData == null) {// 防止空指针异常,当数据集为空的时候,
			listData = new ArrayList<T>();// 自动对其进行初始化
		}
		inflater = LayoutInflater.from(context);
		// The data is copied into a new list, so later changes to the caller's list do not reach
		// the adapter.
		this.listData = new ArrayList<T>();
		this.listData.addAll(listData);
		this.layoutResID = layoutResID;
	}

	/**
	 * @Title: addMoreData
	 * @Description: 追加数据
	 * @return void
	 */
	public void addMoreData(ArrayList<T> addlistData) {
		// Null or empty input changes nothing and does not notify.
		if (addlistData != null && addlistData.size() >= 1) {
			listData.addAll(addlistData);
			notifyDataSetChanged();
		}
	}

	/**
	 * @Title: updateALLData
	 * @Description: 将数据集完全替换为新的数据集
	 * @return void
	 */
	public void updateALLData(ArrayList<T> listData) {
		// An empty list clears the adapter. A null list is ignored.
		if (listData != null) {
			this.listData.clear();
			this.listData.addAll(listData);
			notifyDataSetChanged();
		}
	}

	/**
	 * @Title: addHeadData
	 * @Description: 在数据头部新增数据
	 * @return void
	 */
	public void addHeadData(ArrayList<T> listData) {
		if (listData != null && listData.size() >= 1) {
			if (this.listData == null) {// 防止空指针异常,当数据集为空的时候,
				this.listData = new ArrayList<T>();// 自动对其进行初始化
			}
			this.listData.addAll(0, listData);
			notifyDataSetChanged();
		}
	}

	/**
	 * @Title: clearDate
	 * @Description: 清空数据
	 * @return void
	 */
	public void clearDate() {
		if (this.listData == null) {// 防止空指针异常,当数据集为空的时候,
			this.listData = new ArrayList<T>();// 自动对其进行初始化
		}
		this.listData.clear();
		notifyDataSetChanged();
	}

	/**
	 * This returns the internal list itself. Edits made through it skip notifyDataSetChanged.
	 */
	public ArrayList<T> getList() {
		return listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = convertView == null ? inflater.inflate(layoutResID, null)
				: convertView;

		// item is null only when the list is empty. Subclasses must accept a null t.
		T item = null;
		if (listData != null && listData.size() >= 1)
			item = listData.get(position);

		return newView(convertView, item, position);
	}

	/**
	 * @Title: newView
	 * @Description: 用对应位置的数据填充列表项视图
	 * @return View
	 */
	abstract protected View newView(View convertView, T t, int position);
}
