/*
 * Shows a ranking list fetched with command 689, with a loading dialog open until the response
 * arrives. The result is kept in the list field, so a later onCreateView on the same instance
 * reuses it without a new request. The adapter's play callback plays an album's first audio, or
 * does nothing or sends 525 when that audio is already current. Row taps send 1516 for type 4, or
 * 1514 with an interface command chosen by type. Page start and end are reported to MobclickAgent
 * on resume and pause.
 */
package cn.evrerex.transceiver.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.RankingListAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.RankingEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BangDanActivity extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private View mView;
	private ListView listView;
	private TransceiverApplication application;
	private RankingListAdapter adapter;
	/**
	 * Cached ranking rows. They survive view re-creation only within this fragment instance.
	 */
	private ArrayList<Parcelable> list;
	private Bundle b = new Bundle();
	private AnimationDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_bangdan, container,
				false);
		application = TransceiverApplication.getInstance();
		init();
		// When rows are already cached, they are shown and no request is sent.
		if (list != null && list.size() > 0) {
			listView.setAdapter(adapter);
			adapter.setList(list, true);
		} else {
			getRanking();
		}
		return mView;
	}

	public void getRanking() {
		// The dialog opened here is closed in updateUI when the 689 response arrives.
		sendCMD(689);
		dialog.showAnimationDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BangDanActivity"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BangDanActivity");
	}

	private void init() {
		dialog = new AnimationDialog(getActivity(), R.style.transceiver_dialog);
		listView = (ListView) mView.findViewById(R.id.rank_listview);
		adapter = new RankingListAdapter(getActivity());
		adapter.setPlayCallBack(new RankingListAdapter.PlayCallBack() {
			@Override
			public void onPlayCallBack(AlbumEntity album) {
				if (album != null) {
					// The album's first audio is the one played, so the album must hold at least
					// one audio.
					AudioEntity topic = album.getAudioList().get(0);
					Parcelable par = application.getAudioEntity();
					if (par instanceof AudioEntity && null != par) {
						AudioEntity old = (AudioEntity) par;
						// When the same audio is current: if it is playing, nothing happens; if it
						// is paused, 525 is sent instead of starting again. In any other state it
						// falls through and playback starts again.
						if (old.equals(topic)) {
							if (Mp3MediaPlayer.isMP3Playing()) {
								return;
							} else if (Mp3MediaPlayer.isMP3Pause()) {
								sendCMD(525);
								return;
							}
						}
					}
					// Clears the application's audio list before a single audio from the album is
					// started.
					application.setAudioList(null);
					mp3Play(topic, album);
				}
			}


		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The topic, and the album when one is given, are stored in the application before 516 is sent
	 * with the topic.
	 */
	private void mp3Play(AudioEntity topic, AlbumEntity album) {
		application.setAudioEntity(topic);

		if (album != null) {
			TransceiverApplication.getInstance().setTopicAlbum(album);
		}

		b.clear();
		b.putParcelable("topic", topic);
		sendCMD(516, b);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		switch (cmd) {
			case 689:
				// The dialog is closed whatever the response holds.
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.closeAnimationDialog();
					}
				}
				// The field is overwritten even by a null or empty result. The adapter then keeps
				// its earlier rows, but the next onCreateView will fetch again.
				list = b.getParcelableArrayList("result");
				if (list != null && list.size() > 0) {
					adapter.setList(list, true);
				}
				break;
		}
		// Returns false for every command.
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (adapter.getAlColumns() != null && adapter.getAlColumns().size() > 0) {
			// The position is used as a direct index into the adapter's rows, with no header
			// offset.
			if (adapter.getAlColumns().get(position) instanceof RankingEntity) {
				RankingEntity album = (RankingEntity) adapter.getAlColumns().get(position);
				int interfaceComd = 0;
				// Type 4 sends 1516 with no bundle. Types 1, 2 and 3 map to 584, 586 and 585. Any
				// other type leaves interfaceComd at 0 and still sends 1514.
				if (album.getType() == 4) {
					sendCMD(1516);
				} else {
					switch (album.getType()) {
						case 1:
							interfaceComd = 584;
							break;
						case 2:
							interfaceComd = 586;
							break;
						case 3:
							interfaceComd = 585;
							break;
					}
					b.clear();
					b.putInt("interfaceComd", interfaceComd);
					sendCMD(1514, b);
				}
			}
		}
	}

	private class MyDialog1 extends Dialog {
		public MyDialog1(Context context, int theme) {
			super(context, R.style.transceiver_dialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.popviewtwo);
			setCancelable(false);
			Button okButton = (Button) findViewById(R.id.btn_ok);
			Button cancleButton = (Button) findViewById(R.id.btn_cancle);
			TextView tv = (TextView) findViewById(R.id.dialog_tsy);
			tv.setText("您即将购买全站包10元，点击确定支付否则取消。。");
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog1.this.dismiss();
					new MyDialog2(getActivity(), 1).show();
				}
			});
			cancleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog1.this.dismiss();
				}
			});
		}
	}

	private class MyDialog2 extends Dialog {
		public MyDialog2(Context context, int theme) {
			super(context, R.style.transceiver_dialog);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.popviewtwo);
			setCancelable(false);
			Button okButton = (Button) findViewById(R.id.btn_ok);
			Button cancleButton = (Button) findViewById(R.id.btn_cancle);
			TextView tv = (TextView) findViewById(R.id.dialog_tsy);
			tv.setText("是否确认购买全站包一站式服务？点击确定否则取消。");
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharePreferenceUtils.setIsBuy(getActivity(), "quanzhan", true);
					MyDialog2.this.dismiss();
					new MyDialog3(getActivity(), 1).show();
				}
			});

			cancleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog2.this.dismiss();
				}
			});
		}
	}

	private class MyDialog3 extends Dialog {
		public MyDialog3(Context context, int theme) {
			super(context, R.style.transceiver_dialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.popviewtwo);
			setCancelable(false);
			Button okButton = (Button) findViewById(R.id.btn_ok);
			Button cancleButton = (Button) findViewById(R.id.btn_cancle);
			TextView tv = (TextView) findViewById(R.id.dialog_tsy);
			tv.setText("订购成功");
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog3.this.dismiss();
				}
			});
			cancleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog3.this.dismiss();
				}
			});
		}
	}

}
