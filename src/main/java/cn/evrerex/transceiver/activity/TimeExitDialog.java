/*
 * Lets the user pick an automatic exit delay from twelve options, 10 to 120 minutes, and records
 * it through TimeOffDB. onCreate runs init, which wires the twelve labels and sets the switch from
 * the first stored timer whose isOpen is "1". show then applies an optional "timer" intent extra.
 * Tapping a label goes through addTimer to addOrOpenTimer, which stores an open timer due that
 * many minutes from now, shows a toast and closes the screen. The switch reuses the shared item
 * field, closing it or re-arming it with its stored minutes.
 */
package cn.evrerex.transceiver.activity;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.evrerex.transceiver.db.TimeOffDB;
import cn.evrerex.transceiver.entity.TimeOffEntity;
import cn.evrerex.transceiver.utils.DateFormatUtils;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.SlipButton;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 设置定时退出
 * 
 */
public class TimeExitDialog extends BaseActivity implements
		SlipButton.OnChangedListener {
	private AlertDialog alert;
	private View view;
	private TextView tv10;
	private TextView tv20;
	private TextView tv30;
	private TextView tv40;
	private TextView tv50;
	private TextView tv60;
	private TextView tv70;
	private TextView tv80;
	private TextView tv90;
	private TextView tv100;
	private TextView tv110;
	private TextView tv120;
	/**
	 * The timer the switch acts on: set by init from the database, by show from the intent, or
	 * freshly by addOrOpenTimer; while it is null the switch only shows a toast.
	 */
	private TimeOffEntity item;
	private SlipButton slipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content, otherwise
		// Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.time_exit_layout);

		// init must run before show, because show and change use slipButton and the label fields
		// that init looks up.
		init();
		// If a "timer" extra is present, show() overrides the switch state that init read from the
		// database. With no extra, item keeps the open stored timer that init found, if any.
		TimeOffEntity e = this.getIntent().getParcelableExtra("timer");
		show(e);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause under the same page name, so each visit is
		// counted from resume to pause.
		MobclickAgent.onPageStart("TimeExitDialog"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TimeExitDialog");
		MobclickAgent.onPause(this);
	}

	private void init() {
		slipButton = (SlipButton) findViewById(R.id.time_exit_on_or_off);
		slipButton.setSlipImage(R.drawable.more_switch_bg,
				R.drawable.more_switch_drawable);
		// Toggles arrive in this activity's OnChanged, together with the id passed here.
		slipButton.SetOnChangedListener(this, R.id.time_exit_on_or_off);
		boolean isOpen = false;
		// Only the first stored timer whose isOpen is "1" is kept; if none is open, or the list is
		// null or empty, item stays null and the switch starts off.
		ArrayList<Parcelable> list = TimeOffDB.getIns().getTimerList();
		if (list != null && list.size() > 0) {
			for (Parcelable p : list) {
				if ("1".equals(((TimeOffEntity) p).getIsOpen())) {
					isOpen = true;
					item = (TimeOffEntity) p;
					break;
				}
			}
		}
		slipButton.setChooseStatus(isOpen);

		// Every label gets its own ClickListener, and each one sends the tapped view's id to
		// addTimer.
		tv10 = (TextView) findViewById(R.id.time_exit_10);
		tv10.setOnClickListener(new ClickListener());
		tv20 = (TextView) findViewById(R.id.time_exit_20);
		tv20.setOnClickListener(new ClickListener());
		tv30 = (TextView) findViewById(R.id.time_exit_30);
		tv30.setOnClickListener(new ClickListener());
		tv40 = (TextView) findViewById(R.id.time_exit_40);
		tv40.setOnClickListener(new ClickListener());
		tv50 = (TextView) findViewById(R.id.time_exit_50);
		tv50.setOnClickListener(new ClickListener());
		tv60 = (TextView) findViewById(R.id.time_exit_60);
		tv60.setOnClickListener(new ClickListener());
		tv70 = (TextView) findViewById(R.id.time_exit_70);
		tv70.setOnClickListener(new ClickListener());
		tv80 = (TextView) findViewById(R.id.time_exit_80);
		tv80.setOnClickListener(new ClickListener());
		tv90 = (TextView) findViewById(R.id.time_exit_90);
		tv90.setOnClickListener(new ClickListener());
		tv100 = (TextView) findViewById(R.id.time_exit_100);
		tv100.setOnClickListener(new ClickListener());
		tv110 = (TextView) findViewById(R.id.time_exit_110);
		tv110.setOnClickListener(new ClickListener());
		tv120 = (TextView) findViewById(R.id.time_exit_120);
		tv120.setOnClickListener(new ClickListener());

	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			addTimer(v.getId());
		}
	}

	/**
	 * A null entity leaves item as init set it; if that is null, toggling the switch only shows
	 * the "please choose" toast.
	 */
	public void show(TimeOffEntity e) {
		// The switch and the highlighted label follow the passed entity; a null entity changes
		// nothing.
		if (e != null) {
			item = e;
			if (item.getIsOpen().equals("1"))
				slipButton.setChooseStatus(true);
			else
				slipButton.setChooseStatus(false);
			String time = e.getTime();
			change(time);
		}

	}

	/**
	 * All labels are reset to the normal colour, then the tapped one turns red and its id maps to
	 * minutes; for example time_exit_30 gives 30. Only the twelve wired ids come through
	 * ClickListener.
	 */
	private void addTimer(int id) {
		int time = 0;
		tv10.setTextColor(getResources().getColor(R.color.blake));
		tv20.setTextColor(getResources().getColor(R.color.blake));
		tv30.setTextColor(getResources().getColor(R.color.blake));
		tv40.setTextColor(getResources().getColor(R.color.blake));
		tv50.setTextColor(getResources().getColor(R.color.blake));
		tv60.setTextColor(getResources().getColor(R.color.blake));
		tv70.setTextColor(getResources().getColor(R.color.blake));
		tv80.setTextColor(getResources().getColor(R.color.blake));
		tv90.setTextColor(getResources().getColor(R.color.blake));
		tv100.setTextColor(getResources().getColor(R.color.blake));
		tv110.setTextColor(getResources().getColor(R.color.blake));
		tv120.setTextColor(getResources().getColor(R.color.blake));
		switch (id) {

		case R.id.time_exit_10:
			time = 10;
			tv10.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_20:
			time = 20;
			tv20.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_30:
			time = 30;
			tv30.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_40:
			time = 40;
			tv40.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_50:
			time = 50;
			tv50.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_60:
			time = 60;
			tv60.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_70:
			time = 70;
			tv70.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_80:
			time = 80;
			tv80.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_90:
			time = 90;
			tv90.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_100:
			time = 100;
			tv100.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_110:
			time = 110;
			tv110.setTextColor(getResources().getColor(R.color.red));
			break;

		case R.id.time_exit_120:
			time = 120;
			tv120.setTextColor(getResources().getColor(R.color.red));
			break;

		default:
			break;
		}

		addOrOpenTimer(time);
	}

	/**
	 * Labels are tested from tv10 to tv120, and only the first whose text contains the stored time
	 * string turns red. If one label's text contains another's, changing this order changes which
	 * one is picked.
	 */
	private void change(String time) {
		tv10.setTextColor(getResources().getColor(R.color.blake));
		tv20.setTextColor(getResources().getColor(R.color.blake));
		tv30.setTextColor(getResources().getColor(R.color.blake));
		tv40.setTextColor(getResources().getColor(R.color.blake));
		tv50.setTextColor(getResources().getColor(R.color.blake));
		tv60.setTextColor(getResources().getColor(R.color.blake));
		tv70.setTextColor(getResources().getColor(R.color.blake));
		tv80.setTextColor(getResources().getColor(R.color.blake));
		tv90.setTextColor(getResources().getColor(R.color.blake));
		tv100.setTextColor(getResources().getColor(R.color.blake));
		tv110.setTextColor(getResources().getColor(R.color.blake));
		tv120.setTextColor(getResources().getColor(R.color.blake));

		if (tv10.getText().toString().contains(time))
			tv10.setTextColor(getResources().getColor(R.color.red));
		else if (tv20.getText().toString().contains(time))
			tv20.setTextColor(getResources().getColor(R.color.red));
		else if (tv30.getText().toString().contains(time))
			tv30.setTextColor(getResources().getColor(R.color.red));
		else if (tv40.getText().toString().contains(time))
			tv40.setTextColor(getResources().getColor(R.color.red));
		else if (tv50.getText().toString().contains(time))
			tv50.setTextColor(getResources().getColor(R.color.red));
		else if (tv60.getText().toString().contains(time))
			tv60.setTextColor(getResources().getColor(R.color.red));
		else if (tv70.getText().toString().contains(time))
			tv70.setTextColor(getResources().getColor(R.color.red));
		else if (tv80.getText().toString().contains(time))
			tv80.setTextColor(getResources().getColor(R.color.red));
		else if (tv90.getText().toString().contains(time))
			tv90.setTextColor(getResources().getColor(R.color.red));
		else if (tv100.getText().toString().contains(time))
			tv100.setTextColor(getResources().getColor(R.color.red));
		else if (tv110.getText().toString().contains(time))
			tv110.setTextColor(getResources().getColor(R.color.red));
		else if (tv120.getText().toString().contains(time))
			tv120.setTextColor(getResources().getColor(R.color.red));
	}

	private void addOrOpenTimer(int time) {
		// Minutes become milliseconds added to getCurrent(): 30 gives 30 × 1000 × 60 = 1,800,000.
		// At most 120 × 60000 = 7,200,000, so the int product cannot overflow.
		long executionTime = DateFormatUtils.getCurrent() + time * 1000 * 60;
		item = new TimeOffEntity();
		item.setTime(time + "");
		item.setIsOpen("1");
		item.setExecutionTime(executionTime);
		// A new entity is built on every call, so re-arming through the switch also gets a fresh
		// execution time counted from now.
		try {
			TimeOffDB.getIns().addTimer(item);
		} catch (SQLiteConstraintException sq) {
			// When the insert breaks a table constraint, the same entity is passed to openTimer
			// instead of being added.
			TimeOffDB.getIns().openTimer(item);
		}
		ToastView.showToast(
				"小虫之声将在" + time + "分钟后自动结束", this);
		slipButton.setChooseStatus(true);
		// Every pick, and every switch-on, closes the screen right after the toast.
		finish();
	}

	@Override
	public void OnChanged(boolean checked, int viewId) {
		// Switching off only closes the timer and keeps the screen open. Switching on re-arms with
		// item's minutes: a stored "40" gives a new timer 40 minutes from now, then the screen
		// closes. A non-numeric time makes parseInt throw NumberFormatException.
		if (item != null) {
			if (!checked)
				TimeOffDB.getIns().closeTimer(item);
			else
				addOrOpenTimer(Integer.parseInt(item.getTime()));
		}else
			ToastView.showToast("请选择定时",
					this);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		// Handles no command; it returns false for every cmd.
		return false;
	}

}
