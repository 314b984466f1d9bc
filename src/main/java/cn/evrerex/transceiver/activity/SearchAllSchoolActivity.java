/*
 * Lets the user pick a school from a list fetched by command 617. The list is sorted by pinyin,
 * filtered as the search box changes, and can be jumped through with the letter sidebar. A
 * province grid, filled by command 624 and toggled by the right title button, refetches 617 with
 * that province's id. The intent extra isShowChooseLayout picks one of two modes. With the extra
 * false, tapping a row goes to dealChooseSchool, which either returns the school or asks about
 * changing the college. With it true, taps only mark a row, and tv_choose saves the school and
 * sends command 620, whose reply then reaches dealChooseSchool. The school and position fields,
 * set by row taps, are shared by all the click handlers.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.SearchAllSchoolAdapter;
import cn.evrerex.transceiver.adapter.SearchAllSchoolProvinceGridAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.CollegeEntity;
import cn.evrerex.transceiver.entity.ProvinceDistrictInfos;
import cn.evrerex.transceiver.entity.School;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.CharacterParser;
import cn.evrerex.transceiver.utils.PinyinComparator;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.ClearEditText;
import cn.evrerex.transceiver.widget.SideBar;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class SearchAllSchoolActivity extends BaseActivity implements View.OnClickListener{
	private ListView sortListView;
	private ClearEditText mClearEditText;
	private CollegeEntity school;
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	/**
	 * This bundle is shared by commands 617, 620, 622 and 639. Most senders clear it first, but
	 * returnResult adds "result" without clearing.
	 */
	private Bundle b = new Bundle();
	private SearchAllSchoolAdapter adapter;
	private SearchAllSchoolProvinceGridAdapter provinceGridAdapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private ArrayList<Parcelable> provinceList;
	private GridView provinceGrid;
	private View gridLayout;
	private AnimationDialog animationDialog;
	private String provinceId="";
	private SideBar sideBar;
	/**
	 * Handed to sideBar through setTextView for its letter display.
	 */
	private TextView dialog;
	private TextView tv_nochoose,tv_choose;
	private AlertDialog alert;
	private LinearLayout ll_choose;
	/**
	 * 标记是否显示选择学校的布局(ll_choose),为true时点击列表只做勾选
	 */
	private boolean isShowChooseLayout=false;
	/**
	 * The full sorted list from the latest 617 reply; filterData always filters from this list,
	 * and each new reply replaces it.
	 */
	public ArrayList<CollegeEntity> schoolList;
	/**
	 * Stays -1 until a row is tapped; tv_choose treats -1 as nothing chosen.
	 */
	private int position=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_all_school);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// The mode is read once at creation and decides both row-tap behaviour and whether
		// ll_choose is shown.
		isShowChooseLayout=getIntent().getBooleanExtra("isShowChooseLayout", false);
		init();
	}
	private void init(){
		animationDialog = new AnimationDialog(this, R.style.transceiver_dialog);
		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight= (TextView) findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.drawable.school_city);
		titleRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_school_city), null, null, null);
		titleRight.setText("本地");
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);
		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText("选择学校");
		/* 学校列表 */
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		/* 学校列表侧面字母表滚动条 */
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					// The first character of the touched letter is looked up through the adapter;
					// -1 means no section starts with it, so the list is not moved.
					int position = adapter.getPositionForSection(s.charAt(0));// 按字母定位
					if (position != -1) {
						sortListView.setSelection(position);
					}

				}
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setCacheColorHint(0);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Qualified because the click parameter shadows the field of the same name.
				SearchAllSchoolActivity.this.position=position;
				// The school is read from the adapter, so it refers to the currently filtered
				// list, not to schoolList.
				school =(CollegeEntity)adapter.getItem(position);
				if(!isShowChooseLayout){
					dealChooseSchool();
				} else{
					// In choose mode a tap only marks the row; nothing is returned until tv_choose
					// is pressed.
					adapter.setChecked(position);
					adapter.notifyDataSetChanged();
				}
			
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.search_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every text change, not only when editing finishes.
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The first 617 request carries no ProvinceId; a non-empty name in its reply replaces the
		// "本地" title.
		sendCMD(617);
		animationDialog.showAnimationDialog();
		
		gridLayout = findViewById(R.id.grid_layout);
		provinceGrid = (GridView) findViewById(R.id.province_grid);
		provinceGridAdapter = new SearchAllSchoolProvinceGridAdapter(this);
		provinceGrid.setAdapter(provinceGridAdapter);
		provinceGridAdapter.setGridItemClick(new SearchAllSchoolProvinceGridAdapter.OnGridItemClick() {
			
			@Override
			public void onItemClick(ProvinceDistrictInfos provinceDistrictInfos) {
				// The bundle is cleared so only ProvinceId is sent. The grid is hidden and the
				// title shows the province name until the reply's name, if there is one, replaces
				// it.
				b.clear();
				b.putString("ProvinceId", provinceDistrictInfos.getProvinceid());
				sendCMD(617, b);
				gridLayout.setVisibility(View.INVISIBLE);
				titleRight.setText(provinceDistrictInfos.getProvincename());
				animationDialog.showAnimationDialog();
			}
		});
		ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
		tv_nochoose = (TextView) findViewById(R.id.tv_nochoose);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		tv_nochoose.setOnClickListener(this);
		tv_choose.setOnClickListener(this);
		if (isShowChooseLayout) {
			ll_choose.setVisibility(View.VISIBLE);
		}else{
			ll_choose.setVisibility(View.GONE);
		}
		// Province data for the grid is requested without showing the loading dialog.
		sendCMD(624);
	}
	/**
	 * 选择学校后:已设置学院则返回结果,否则提示修改学院
	 */
	private void dealChooseSchool(){
		// The school is returned only when a user parameter exists with a non-empty college id; a
		// missing parameter or an empty id opens the dialog.
		UserParameter userParameter=TransceiverApplication.getInstance().getUserParameter();
		if (userParameter != null
				&& !TextUtils.isEmpty(userParameter.getCollegeId())) {
			returnResult();
		} else {
			tipModifyColleage();
		}
		
	}
	private void tipModifyColleage(){
		// The dialog's ok and cancel views use this activity as their listener, so they are
		// handled as tv_ok and tv_cancel in onClick.
		View view=LayoutInflater.from(this).inflate(R.layout.tip_deletesubtopic, null);
		TextView tv_tip=(TextView)view.findViewById(R.id.tv_tip);
		tv_tip.setText(R.string.tip_modifycolleage);
		TextView tv_ok=(TextView)view.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		TextView tv_cancel=(TextView)view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		alert=new AlertDialog(this);
		alert.setContextView(view);
		alert.show();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchAllSchoolActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchAllSchoolActivity");
		MobclickAgent.onPause(this);
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Does nothing until the first 617 reply has created the adapter.
		if (adapter != null) {
			ArrayList<CollegeEntity> filterDataList = new ArrayList<CollegeEntity>();
			if (TextUtils.isEmpty(filterStr)) {
				// Empty text restores the full list; it is the same object as schoolList, so the
				// sort below acts on schoolList itself.
				filterDataList = schoolList;
			} else {
				filterDataList.clear();
				if (schoolList != null) {
					for (CollegeEntity sortModel : schoolList) {
						String name = sortModel.getName();
						// A school is kept if its name contains the text or its getSelling result
						// starts with it. Both tests are case-sensitive, since neither side is
						// case-folded.
						if (name.indexOf(filterStr.toString()) != -1
								|| characterParser.getSelling(name)
										.startsWith(filterStr.toString())) {
							filterDataList.add(sortModel);
						}
					}	
				}
			}
			// The result is re-sorted on every change so the sidebar sections stay in pinyin
			// order.
			Collections.sort(filterDataList, pinyinComparator);
			adapter.updateListView(filterDataList);
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		switch (cmd) {
		// The timeout (528) and network error (531) results close the dialog and show the matching
		// resource message.
		case 528:
			animationDialog.closeAnimationDialog();
			ToastView.showToast(R.string.exception_timeout, this);
			break;
		case 531:
			animationDialog.closeAnimationDialog();
			ToastView.showToast(R.string.networkerror, this);
			break;
		case 617:
			animationDialog.closeAnimationDialog();
			School schoolResult=b.getParcelable("result");
			// The reply's colleges are copied into sortable entries, and a new adapter replaces
			// the old one, so any row marked earlier is not carried over.
			schoolList= filledData(schoolResult.getCollege());
			if(!TextUtils.isEmpty(schoolResult.getName())){
				titleRight.setText(schoolResult.getName());
			}
			Collections.sort(schoolList, pinyinComparator);
			adapter = new SearchAllSchoolAdapter(this, schoolList);
			sortListView.setAdapter(adapter);
			break;
		// The reply to the 620 profile update sent from tv_choose continues through the same check
		// as a row tap.
		case 620:
			animationDialog.closeAnimationDialog();
			dealChooseSchool();
			break;
		case 624:
			provinceList = b.getParcelableArrayList("result");
			Log.i("lfq", " provinbceList : " + (provinceList != null ? provinceList.size() : 0));
			// Only a non-empty province list replaces the grid contents.
			if (provinceList != null && provinceList.size() > 0) {
				provinceGridAdapter.setList(provinceList,true);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 */
	private ArrayList<CollegeEntity> filledData(ArrayList <CollegeEntity> list) {
		// Only name and id are copied, plus a sort letter taken from the first pinyin character.
		// For example, a pinyin starting with "q" gives "Q", while one starting with a digit gives
		// "#".
		ArrayList<CollegeEntity> mSortList = new ArrayList<CollegeEntity>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				CollegeEntity school = list.get(i);
				CollegeEntity sortModel = new CollegeEntity();
				sortModel.setName(school.getName());
				sortModel.setId(school.getId());
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(school.getName());
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
			return mSortList;

		}
		return mSortList;
	}
	/**
	 * Returns the school with result code 100 under extra "school". Only in non-choose mode does
	 * it also send command 622, with the school added to b.
	 */
	private void returnResult(){
		Intent intent=new Intent();
		intent.putExtra("school", school);
		setResult(100, intent);
		finish();
		if(!isShowChooseLayout){
			b.putParcelable("result", school);
			sendCMD(622,b);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			// The right title button toggles the province grid between visible and invisible.
			if(gridLayout.getVisibility()==View.VISIBLE){
				gridLayout.setVisibility(View.INVISIBLE);
			}else{
				gridLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_choose:
			// With a row chosen, the college id is saved to preferences and command 620 is sent.
			// Its reply in updateUI closes the dialog and continues through dealChooseSchool.
			if(position==-1){
				ToastView.showToast(R.string.choose_school_tip, this);
			}else{
				SharePreferenceUtils.getInstance(this).saveUserInSharePrefrence("", "", "", school.getId());
				animationDialog.showAnimationDialog();
				submitMessage();
			}
			break;
		case R.id.tv_cancel:
			if (alert != null && alert.isShowing()) {
				alert.dismiss();
			}
			// Cancelling the college prompt still saves this school's id and returns it.
			SharePreferenceUtils.getInstance(this).saveUserInSharePrefrence("", "", "", school.getId());
			returnResult();
			break;
		case R.id.tv_nochoose:
			finish();
			break;
		case R.id.tv_ok:
			if(alert!=null&&alert.isShowing()){
				alert.dismiss();
			}
			// When logged in, the id is saved, command 639 is sent with collegeId, and the result
			// is returned. Otherwise LoginActivity opens and this screen stays open.
			if(Utils.isLogin(this)){
				SharePreferenceUtils.getInstance(this).saveUserInSharePrefrence("", "", "", school.getId());
				b.clear();
				b.putString("collegeId", school.getId());
				sendCMD(639, b);
				returnResult();
			}else{
				Intent intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	private void submitMessage(){
		// The profile update carries only the chosen CollegeId; every other field is put as an
		// empty string.
		b.clear();
		b.putString("Signature", "");
		b.putString("NickName", "");
		b.putString("Sex", "");
		b.putString("Birthday", "");
		b.putString("ProvinceId", "");
		b.putString("CityId", "");
		b.putString("CollegeId", school.getId());
		sendCMD(620, b);
	}
}
