/*
 * Shows the channel categories in a grid and turns a tapped category into navigation commands,
 * with a chain of purchase dialogs kept alongside. The category list is fetched with command 503,
 * trimmed of its first entry, shown in the adapter and passed on with command 600. It stays in the
 * list field, so a recreated view reuses it without asking again. onItemClick maps the tapped
 * category's id to a price and sends the position, price and whole list onward. The sid and price
 * fields set there are also what the inner dialogs read when they build their text and record a
 * purchase.
 */
package cn.evrerex.transceiver.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.PinDaoGridAdapter;
import cn.evrerex.transceiver.entity.AlbumClass;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 栏目首页
 */
public class PinDaoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Id of the last tapped category; MyDialog2 stores the purchase flag under this key.
	 */
	private String sid = "";
	/**
	 * Price picked for the last tapped category; ids missing from the table in onItemClick keep
	 * the previous value, which starts at 0.
	 */
	private int price = 0;

	private AnimationDialog dialog;

	private View mView;

	private ArrayList<Parcelable> result;
	private ArrayList<Parcelable> list;

	private GridView gView;
	private PinDaoGridAdapter adapter;

	/*************************************** 生命周期 ***************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_pindao_layout, container, false);

		init();

		// A null list means no 503 reply has arrived for this fragment yet, so the list is
		// requested and the loading dialog shown; otherwise the new grid is refilled from the
		// saved list.
		if (list == null) {
			sendCMD(503);
			dialog.showAnimationDialog();
		} else {
			adapter.setList(list, true);
			gView.setAdapter(adapter);
		}

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("PinDaoActivity"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("PinDaoActivity"); // 保持跟onPageStart中的页面名称一致
	}

	/*************************************** 初始化 ***************************************/

	/**
	 * 初始化
	 */
	private void init() {

		dialog = new AnimationDialog(getActivity(), R.style.transceiver_dialog);

		gView = (GridView) mView.findViewById(R.id.pindao_grid);
		adapter = new PinDaoGridAdapter(getActivity());
		gView.setAdapter(adapter);
		gView.setOnItemClickListener(this);

	}

	/*************************************** 接口数据 ***************************************/

	public void send() {

	}

	@Override
	public boolean updateUI(int type, Bundle b) {

		switch (type) {

		case 503:// ---------------分类目录

			if (dialog != null) {
				dialog.closeAnimationDialog();
			}

			list = b.getParcelableArrayList("result");

			if (list != null) {

				if (list.size() > 0) {

					// The first entry of the reply is dropped before display, so grid positions
					// count from the second entry of the received list.
					list.remove(0);

					if (adapter != null) {
						adapter.setList(list, true);

						// The incoming bundle is cleared and reused to forward the trimmed list
						// with command 600.
						b.clear();
						b.putParcelableArrayList("result", list);

						sendCMD(600, b);
					}
				}
			}

			break;

		case 528:// --------------请求超时

			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;

		case 531:// -------------网络异常

			ToastView.showToast(R.string.networkerror, getActivity());
			break;

		default:
			break;
		}

		return false;
	}

	/*************************************** UI ***************************************/

	@Override
	public void onClick(View v) {

	}

	/*************************************** 回调 ***************************************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Grid positions map straight to adapter items, because the grid has no header row.
		if (adapter.getAlColumns() != null && position < adapter.getAlColumns().size()) {

			AlbumClass topicAlbumClass = (AlbumClass) adapter.getAlColumns().get(position);

			sid = topicAlbumClass.getId();
			// Example: id "43" sets price 2, id "28" sets 10, and ids "42" and "20" set 0; each
			// branch logs the category name, id and price under the tag "skk".
			if (sid.equals("42")) {
				price = 0;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("20")) {
				price = 0;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("43")) {
				price = 2;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("31")) {
				price = 3;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("32")) {
				price = 4;
				Log.i("skk", topicAlbumClass.getName() + sid + price);
			} else if (sid.equals("30")) {
				price = 5;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("41")) {
				price = 6;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("21")) {
				price = 7;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("22")) {
				price = 8;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("23")) {
				price = 9;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("28")) {
				price = 10;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("29")) {
				price = 2;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			} else if (sid.equals("40")) {
				price = 3;
				Log.i("skk", topicAlbumClass.getName() + sid + "__" + price);
			}

			// Any other id sends 1513 with the position, price and full list, then 706 with the
			// class id in the same bundle after it is cleared.
			if (topicAlbumClass.getId().equals("0")) {
				// 所有栏目
				sendCMD(1503);
			} else {
				Bundle b = new Bundle();
				b.putInt("index", position);
				b.putInt("price", price);
				b.putParcelableArrayList("result", adapter.getAlColumns());
				sendCMD(1513, b);

				b.clear();
				b.putString("classid", topicAlbumClass.getId());
				sendCMD(706, b);
			}
		}
	}

	/**
	 * Purchase prompt whose text depends on price. The ok button leads to MyDialog2 for a single
	 * channel and the other button to MyDialog3 for the full package, and each closes this dialog.
	 * Price values without a matching branch keep the layout's own text.
	 */
	private class MyDialog extends Dialog {
		public MyDialog(Context context, int theme) {
			// Every dialog class here passes R.style.transceiver_dialog to Dialog, whatever theme
			// value the caller gives.
			super(context, R.style.transceiver_dialog);
		}

		protected void onCreate(Bundle savedInstanceState) {

			setContentView(R.layout.popview);
			// Non-cancelable, so a back press or an outside tap cannot close it; only its buttons
			// dismiss it.
			setCancelable(false);

			Button okButton = (Button) findViewById(R.id.btn_ok);
			Button baoyueButton = (Button) findViewById(R.id.btn_baoyue);
			Button cancleButton = (Button) findViewById(R.id.btn_cancle);
			TextView tx = (TextView) findViewById(R.id.dialog_tsy);

			/** 购买 小虫fm动漫听书或热门话题频道 */
			if (price == 2) {
				tx.setText("你即将购买小虫fm动漫听书或热门话题频道，2元/次，也可以购买全站包，享受一站式体验。");
			}

			/** 购买 小虫fm内涵段子或英语听力频道 */
			if (price == 3) {
				tx.setText("你即将购买小虫fm内涵段子或英语听力频道，3元/次，也可以购买全站包，享受一站式体验。");
			}

			/** 购买 小虫fm心理情感频道 */
			if (price == 4) {
				tx.setText("你即将购买小虫fm心理情感频道，4元/次，也可以购买全站包，享受一站式体验。");
			}

			/** 购买 小虫fm校园广播频道 */
			if (price == 5) {
				tx.setText("你即将购买小虫fm校园广播频道，5元/次，也可以购买全站包，享受一站式体验。");
			}

			/** 购买 小虫fm体育竞技频道 */
			if (price == 6) {
				tx.setText("你即将购买小虫fm体育竞技频道，6元/次，也可以购买全站包，享受一站式体验。");
			}

			/** 购买 小虫fm两性教育频道 */
			if (price == 7) {
				tx.setText("你即将购买小虫fm两性教育频道，7元/次，也可以购买全站包，享受一站式体验。");
			}

			/** 购买 小虫fm有声小说频道 */
			if (price == 8) {
				tx.setText("你即将购买小虫fm有声小说频道，8元/次，也可以购买全站包，享受一站式体验。");
			}

			/** 购买 小虫人文历史频道 */
			if (price == 9) {
				tx.setText("你即将购买小虫人文历史频道，9元/次，也可以购买全站包，享受一站式体验。");
			}

			/** 购买 鬼故事频道 */
			if (price == 10) {
				tx.setText("你即将购买小虫fm鬼故事频道，2元/次，也可以购买全站包，享受一站式体验。");
			}

			okButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					new MyDialog2(getActivity(), 1).show();
					dismiss();
				}
			});
			baoyueButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {

					new MyDialog3(getActivity(), 1).show();
					dismiss();
				}
			});
			cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	private class MyDialog2 extends Dialog {
		public MyDialog2(Context context, int theme) {
			super(context, R.style.transceiver_dialog);
		}

		protected void onCreate(Bundle savedInstanceState) {

			setContentView(R.layout.popviewtwo);
			setCancelable(false);

			final Button okButton = (Button) findViewById(R.id.btn_ok);
			Button cancleButton = (Button) findViewById(R.id.btn_cancle);

			TextView tx = (TextView) findViewById(R.id.dialog_tsy);
			tx.setText("是否确认购买？点击确定否则取消。");

			okButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// Confirming stores a purchase flag for the current sid in shared preferences,
					// then shows the success dialog MyDialog4.
					SharePreferenceUtils.setIsBuy(getActivity(), sid, true);
					dismiss();
					new MyDialog4(getActivity(), 1).show();

				}
			});

			cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	private class MyDialog3 extends Dialog {
		public MyDialog3(Context context, int theme) {
			super(context, R.style.transceiver_dialog);
		}

		protected void onCreate(Bundle savedInstanceState) {

			setContentView(R.layout.popviewtwo);
			setCancelable(false);

			final Button okButton = (Button) findViewById(R.id.btn_ok);
			Button cancleButton = (Button) findViewById(R.id.btn_cancle);

			TextView tx = (TextView) findViewById(R.id.dialog_tsy);
			tx.setText("是否确认购买全站包一站式服务？点击确定否则取消。");

			okButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// Stores the flag under the fixed key "quanzhan" instead of a channel id.
					SharePreferenceUtils.setIsBuy(getActivity(), "quanzhan", true);
					dismiss();
					new MyDialog4(getActivity(), 1).show();

				}
			});

			cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	private class MyDialog4 extends Dialog {
		public MyDialog4(Context context, int theme) {
			super(context, R.style.transceiver_dialog);
		}

		protected void onCreate(Bundle savedInstanceState) {

			setContentView(R.layout.popviewtwo);
			setCancelable(false);

			Button okButton = (Button) findViewById(R.id.btn_ok);
			Button cancleButton = (Button) findViewById(R.id.btn_cancle);

			TextView tx = (TextView) findViewById(R.id.dialog_tsy);
			// Both buttons of this confirmation only dismiss it and change nothing else.
			tx.setText("订购成功");

			okButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					dismiss();

				}
			});

			cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

}
