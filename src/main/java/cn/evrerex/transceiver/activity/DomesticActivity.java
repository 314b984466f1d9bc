/*
 * Shows a fixed expandable list of six channel categories: four entries open their own screens and
 * two expand into channel lists that are loaded on demand. loadGroups builds the groups from
 * categoryNames, hands them to the adapter and expands position 3. The expand listener keeps one
 * group open at a time and sends command 590 or 515 when group 3 or 4 has no channels. updateUI
 * stores each reply in its group and refreshes the adapter. Tapping a child opens a channel list
 * for a class or province item.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.ChannelGroup;
import cn.evrerex.transceiver.adapter.ExpandableChannelAdapter;
import cn.evrerex.transceiver.entity.RadioProvince;
import cn.evrerex.transceiver.entity.Radioclass;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DomesticActivity  extends BaseActivity implements View.OnClickListener{

	private TextView leftButton;
	private TextView rightButton;
	private TextView centerTitle;
	
	ArrayList groups;
	ExpandableChannelAdapter adapter;
	ExpandableListView channelList;
	public boolean groupsReady = false;
	
	/**
	 * Order matters: positions 0, 1, 2 and 5 are matched in the group click listener, and 3 and 4
	 * in the expand listener and updateUI.
	 */
	String[] categoryNames = new String[]{"推荐", "电台榜", "本地电台", "按分类", "国内", "国际"};
	/**
	 * Position of the one expanded group, or -1 when none is open.
	 */
	int selectedGroup = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandlist_view);
		initViews();
	}

	public void initViews()
	{
		
		adapter = new ExpandableChannelAdapter(this);
		channelList = (ExpandableListView) findViewById(R.id.expand_list);
		channelList.setGroupIndicator(null);
		channelList.setAdapter(adapter);
		
		leftButton=(TextView)this.findViewById(R.id.main_left_button);
		leftButton.setBackgroundResource(R.xml.main_back_click);
		leftButton.setOnClickListener(this);
		
		rightButton=(TextView)this.findViewById(R.id.main_right_button);
		rightButton.setBackgroundResource(R.xml.main_search_btn_click);
		rightButton.setOnClickListener(this);
		
		centerTitle=(TextView)this.findViewById(R.id.main_center);
		centerTitle.setText("直播电台");

		loadGroups();
	}

	public void loadGroups()
	{
		groupsReady = true;
		channelList.setOnGroupClickListener(new DomesticGroupClickListener(this));
		channelList.setOnChildClickListener(new DomesticChildClickListener(this));
		channelList.setOnGroupCollapseListener(new DomesticGroupCollapseListener(this));
		channelList.setOnGroupExpandListener(new DomesticGroupExpandListener(this));
		groups = new ArrayList();
		for (int i = 0; i < categoryNames.length; i++)
		{
			ChannelGroup g = new ChannelGroup();
			g.name = categoryNames[i];
			groups.add(g);
		}
		adapter.setGroups(groups);
		// This comes last because the expand listener it triggers reads groups.get(3) and sends
		// 590 for the still empty group, so the listeners and setGroups must already be in place.
		channelList.expandGroup(3);
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			Intent intent=new Intent();
			intent.setClass(DomesticActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean updateUI(int what, Bundle data)
	{
		ArrayList channels;
		switch (what)
		{
		case 515:
			channels = data.getParcelableArrayList("result");
			((ChannelGroup) groups.get(4)).channels = channels;
			if (channels != null && channels.size() > 0)
				adapter.setGroups(groups);
			break;
		case 590:
			channels = data.getParcelableArrayList("result");
			if (groups != null)
			{
				((ChannelGroup) groups.get(3)).channels = channels;
				if (channels != null && channels.size() > 0)
					adapter.setGroups(groups);
			}
			break;
		}
		return false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("DomesticActivity"); 
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("DomesticActivity");  
	}

	/**
	 * 点击组：推荐、电台榜、本地电台、国际打开各自的页面；按分类、国内展开
	 */
	class DomesticGroupClickListener implements ExpandableListView.OnGroupClickListener {
		private DomesticActivity activity;

		DomesticGroupClickListener(DomesticActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			Intent intent = new Intent();
			switch (groupPosition) {
			case 0:
				intent.setClass(activity, RecommendActivity.class);
				break;
			case 1:
				intent.setClass(activity, RadioTopActivity.class);
				break;
			case 2:
				intent.setClass(activity, LocalRadioActivity.class);
				break;
			case 5:
				intent.setClass(activity, InternationalActivity.class);
				break;
			default:
				return false;
			}
			activity.startActivity(intent);
			return true;
		}
	}

	/**
	 * 点击子项：打开该分类或该地区的电台列表
	 */
	class DomesticChildClickListener implements ExpandableListView.OnChildClickListener {
		private DomesticActivity activity;

		DomesticChildClickListener(DomesticActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The child comes from the group's stored channel list, which updateUI fills for
			// groups 3 and 4 only.
			Object child = ((ChannelGroup) activity.groups.get(groupPosition)).channels
					.get(childPosition);
			Intent intent = new Intent(activity, ClassificationActivity.class);
			if (child instanceof Radioclass) {
				intent.putExtra("id", ((Radioclass) child).getId());
				intent.putExtra("title", ((Radioclass) child).getName());
				// Class and province items pass the same id and title keys and differ only in the
				// mark extra.
				intent.putExtra("mark", "http://radio.example/radiochannel.aspx");
			} else if (child instanceof RadioProvince) {
				intent.putExtra("id", ((RadioProvince) child).getId());
				intent.putExtra("title", ((RadioProvince) child).getName());
				intent.putExtra("mark", "http://radio.example/getAllInlandProvinces.aspx");
			} else {
				return false;
			}
			activity.startActivity(intent);
			return true;
		}
	}

	class DomesticGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
		private DomesticActivity activity;

		DomesticGroupCollapseListener(DomesticActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGroupCollapse(int groupPosition) {
			if (activity.selectedGroup == groupPosition) {
				activity.selectedGroup = -1;
			}
		}
	}

	/**
	 * 展开组：只展开一组；按分类（590）、国内（515）第一次展开时请求数据
	 */
	class DomesticGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
		private DomesticActivity activity;

		DomesticGroupExpandListener(DomesticActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGroupExpand(int groupPosition) {
			// When group 3 is open and group 4 expands, collapsing 3 first runs the collapse
			// listener, which resets selectedGroup to -1; the next line then records 4.
			if (activity.selectedGroup != -1 && activity.selectedGroup != groupPosition) {
				activity.channelList.collapseGroup(activity.selectedGroup);
			}
			activity.selectedGroup = groupPosition;
			ChannelGroup g = (ChannelGroup) activity.groups.get(groupPosition);
			// The test is for missing or empty channels, not for a first expansion, so a group
			// whose reply was empty asks again each time it opens.
			if (g.channels == null || g.channels.size() == 0) {
				if (groupPosition == 3) {
					activity.sendCMD(590);
				} else if (groupPosition == 4) {
					activity.sendCMD(515);
				}
			}
		}
	}
}
