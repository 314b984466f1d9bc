/*
 * Dialog with two linked wheels for choosing a province and one of its cities, loaded from
 * ProvinceDistrictDB. The constructor inflates the layout and builds the wheels at once. Changing
 * the province wheel re-queries that province's cities and swaps the city wheel's adapter. The OK
 * button reads the cityList field that this update replaces, reports the chosen pair to the
 * callback and dismisses.
 */
package cn.evrerex.transceiver.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.EditorActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.db.ProvinceDistrictDB;
import cn.evrerex.transceiver.entity.ProvinceDistrictInfos;

import java.util.ArrayList;

public class ProvinceDialog extends Dialog {

    private ArrayList<Parcelable> provinceList = new ArrayList<Parcelable>();
    private ArrayList<Parcelable> cityList = new ArrayList<Parcelable>();
    private EditorActivity.ProcinceCallBack callBack;
    private Context context;

    public ProvinceDialog(Context context, EditorActivity.ProcinceCallBack callBack) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.province_layout);
		this.callBack = callBack;
		this.context = context;
		showProvincePicker();
    }
    
    private void showProvincePicker() {

		provinceList = ProvinceDistrictDB.getInstance(context).queryRecordlist();
		// With a null or empty province list, no wheels are configured and the OK button gets no
		// listener.
		if (provinceList != null && provinceList.size() > 0) {
		    // The picker starts on the province at index 2 and that province's first city.
		    ProvinceDistrictInfos provinceDistrictInfos = (ProvinceDistrictInfos) provinceList.get(2);
		    cityList = ProvinceDistrictDB.getInstance(context).queryRecordByProcinceId(provinceDistrictInfos.getProvinceid());
		    final WheelView wv_province = (WheelView) findViewById(R.id.province);
		    // Type "1" makes the adapter show province names, and "2" shows getName.
		    wv_province.setAdapter(new StringWheelAdapter(provinceList,"1"));
		    wv_province.setCyclic(true);
		    wv_province.setCurrentItem(2);
		    final WheelView wv_city = (WheelView) findViewById(R.id.city);
		    wv_city.setAdapter(new StringWheelAdapter(cityList,"2"));
		    wv_city.setCyclic(true);
		    wv_city.setCurrentItem(0);
		    OnWheelChangedListener wheelListener_province = new OnWheelChangedListener() {
		    	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		    		// newValue is the province index. cityList is replaced so that the OK handler
		    		// below reads the new province's cities.
		    		ProvinceDistrictInfos provinceDistrictInfos = (ProvinceDistrictInfos) provinceList.get(newValue);
				    cityList = ProvinceDistrictDB.getInstance(context).queryRecordByProcinceId(provinceDistrictInfos.getProvinceid());
				    wv_city.setAdapter(new StringWheelAdapter(cityList,"2"));
		    	}
		    };
		    wv_province.addChangingListener(wheelListener_province);
		    wv_city.TEXT_SIZE = 28;
		    wv_province.TEXT_SIZE = 28;
		    TextView btn_sure = (TextView) findViewById(R.id.view_btn_ok);
		    btn_sure.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
				int p = wv_province.getCurrentItem();
				int c = wv_city.getCurrentItem();
				ProvinceDistrictInfos province = null, city = null;
				// Indexes are checked against the current lists; an out-of-range wheel position
				// gives null for that item in the callback.
				if (p < provinceList.size()) {
				    province = (ProvinceDistrictInfos) provinceList.get(p);
				}
				if (c < cityList.size()) {
				    city = (ProvinceDistrictInfos) cityList.get(c);
				}
				callBack.onCallBack(province, city);
				dismiss();
		    }
	    });
	}
    }
}
