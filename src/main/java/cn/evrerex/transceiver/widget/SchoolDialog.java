/*
 * Dialog that searches schools as the user types and returns the tapped result to a callback.
 * Typed text goes to the owning EditorActivity as command 619. Results come back later through a
 * broadcast whose receiver replaces schoolList and refreshes the grid adapter. The receiver is
 * registered on the activity in the constructor and unregistered in onStop, so the two must stay
 * paired. The bSearch flag blocks searches while a chosen name is written into the field.
 */
package cn.evrerex.transceiver.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import cn.evrerex.transceiver.activity.EditorActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.adapter.SchoolSearchAdapter;
import cn.evrerex.transceiver.entity.SchoolInfos;

import java.util.ArrayList;

public class SchoolDialog extends Dialog {
    private ArrayList<SchoolInfos> schoolList = new ArrayList<SchoolInfos>();
    private EditorActivity.SchoolCallBack callBack;
    private SchoolSearchAdapter schoolSearchAdapter;
    private EditorActivity context;
    TextWatcher tw;
    private EditText edit;
    /**
     * Reused for every search request and cleared before each one.
     */
    Bundle b = new Bundle();
    /**
     * False while a selection is being applied, so writing the chosen name into the EditText does
     * not start another search.
     */
    private boolean bSearch = true;
    private GridView gv;
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The list is replaced whole under the "result" key. The click handler indexes
                // this same list, so it must stay the one given to the adapter.
                schoolList = bundle.getParcelableArrayList("result");
                schoolSearchAdapter.setList(schoolList);
            }
        }
    };

    public SchoolDialog(EditorActivity context, EditorActivity.SchoolCallBack callBack) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.school_layout);
        this.callBack = callBack;
        this.context = context;
        regist();
        initView();
    }

    private void initView() {
        schoolSearchAdapter = new SchoolSearchAdapter(context);
        Button btn = (Button) findViewById(R.id.view_btn_ok);
        // Selection happens by tapping a grid item, so the OK button is hidden.
        btn.setVisibility(View.GONE);
        tw = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edi) {
                String str = edi.toString();
                // Searches need at least two characters: "a" sends nothing, while "ab" sends
                // keyword "ab".
                if (bSearch && str.length() > 1) {
                    b.clear();
                    b.putString("keyword", str);
                    context.sendCMD(619, b);
                }
            }
        };
        edit = (EditText) findViewById(R.id.school_edittext);
        edit.addTextChangedListener(tw);
        gv = (GridView) findViewById(R.id.gridview);
        gv.setAdapter(schoolSearchAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before setText, because the watcher's callback would otherwise send a search
                // for the chosen name.
                bSearch = false;
                edit.setText(schoolList.get(position).getName());
                callBack.onCallBack(schoolList.get(position));
                dismiss();
                // Searching is re-enabled one second later through the clicked view's message
                // queue.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bSearch = true;
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Balances the registration in regist; without it the receiver would stay attached to the
        // activity.
        context.unregisterReceiver(myReceiver);
    }

    private void regist() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrerex.broadcastreceiver.schoolSearch");
        // Maximum priority only affects ordering among the receivers of ordered broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(myReceiver, filter);
    }
}
