/*
 * Builds a horizontal row of tab buttons from a list of TabEntity items and keeps at most one of
 * them styled as selected. Each entry becomes a RelativeLayout cell holding a Button whose id is
 * the entry's index in tabEntities. Clicks, resetCurrentTabButton and selectItem use that id to
 * find the entry again. The fields selection and currTabButton hold the current choice and change
 * on a click or in selectItem. The colours, weight, item height and starting selection are read
 * while the buttons are built, so their setters must run before addRadion.
 */
package com.app.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 自定义标签栏控件,如导航
 * 
 *
 */
public class UITabBarView extends LinearLayout {
	/**
	 * Told only about clicks that change the selection; selectItem does not notify it.
	 */
	private RadioButtonClickListener radioButtonClickListener;
	/**
	 * Held by reference and indexed by button id, so positions must keep matching the buttons
	 * built from it.
	 */
	private ArrayList<TabEntity> tabEntities;
	private Button currTabButton;//当前选中的控件
	private int selectTxtColor = Color.parseColor("#2076c5");
	private int defaultTxtColor = Color.parseColor("#FFFFFF");
	private boolean isWeight=false;
	private int itemHeight=0;//空间高度
	/**
	 * Index of the selected tab, compared with a button's id on click.
	 */
	private int selection = 0;//默认选中项
	public UITabBarView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
	
	public UITabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	} 
	
	/**
	 * The list is stored even when it is null or empty, in which case no cells are added. A second
	 * call appends more cells without removing the earlier ones.
	 */
	public void addRadion(ArrayList<TabEntity> tabEntities){
		this.tabEntities = tabEntities;
		if(tabEntities==null){
			return;
		}
		int size = tabEntities.size();
		if(size<=0){
			return;
		}
		for(int i=0;i<size;i++){
			TabEntity tabEntity = tabEntities.get(i);
			addView(createRadioButton(tabEntity,i));
		}
	}

	private View createRadioButton(final TabEntity tabEntity,int i){
		
		// Every cell takes weight 1 with full width, so the row splits evenly. The 2-pixel right
		// margin leaves a gap after each cell.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.weight=1;
		lp.rightMargin=2;
		lp.gravity=Gravity.CENTER;
		RelativeLayout flayout = new RelativeLayout(getContext());
		flayout.setBackgroundColor(selectTxtColor);
		flayout.setLayoutParams(lp);
		
		// The button fills its cell's width only after setWeight(true). Its height is itemHeight
		// in pixels when nonzero, otherwise it wraps its content.
		int width = LayoutParams.WRAP_CONTENT;
		if(isWeight){
			width = LayoutParams.MATCH_PARENT;
		}
		int height = LayoutParams.WRAP_CONTENT;
		if(itemHeight!=0){
			height = itemHeight;
		}
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, height);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		final Button tabButton = new Button(getContext());
		// The id equals the index, so the third tab gets id 2 and maps back to tabEntities.get(2).
		tabButton.setId(i);
		tabButton.setGravity(Gravity.CENTER);
		// If selection is outside 0 to size-1, no button is styled as selected.
		if(selection==i){
			tabButton.setBackgroundResource(tabEntity.getSelectbg());
			tabButton.setTextColor(selectTxtColor);
			currTabButton = tabButton;
		}else{
			tabButton.setBackgroundResource(tabEntity.getDefaultbg());
			tabButton.setTextColor(defaultTxtColor);
		}
		tabButton.setTextSize(tabEntity.getTextSize());
		tabButton.setText(tabEntity.getItemTxt());
		tabButton.setOnClickListener(new ButtonClickListener(tabEntity,tabButton));
		
		flayout.addView(tabButton, lp1);
		
		return flayout;
	}
	
	
	/**
	 * Each listener keeps its own button and entity, so onClick ignores the view it is passed.
	 */
	public class ButtonClickListener implements OnClickListener {

		Button tabButton;
		TabEntity tabEntity;

		public ButtonClickListener(TabEntity tabEntity,Button tabButton) {
			this.tabButton = tabButton;
			this.tabEntity = tabEntity;
		}
		
		@Override
		public void onClick(View v) {
			// A click on the already selected tab changes nothing and does not notify.
			if (tabButton.getId() != selection) {
				// Must run before currTabButton is replaced, or the old button would keep its
				// selected look.
				resetCurrentTabButton();
				tabButton.setBackgroundResource(tabEntity.getSelectbg());
				tabButton.setTextColor(selectTxtColor);
				currTabButton = tabButton;
				selection = tabButton.getId();
				if (radioButtonClickListener != null) {
					radioButtonClickListener.itemClick(tabButton.getId());
				}
			}
		}
	}
	
	/**
	 * 重置当前选中的按钮
	 */
	public void resetCurrentTabButton(){
		// Null until some button has been selected; the button's id picks the entity whose default
		// background is restored.
		if(currTabButton!=null){
			TabEntity currTabEntity = tabEntities.get(currTabButton.getId());
			currTabButton.setBackgroundResource(currTabEntity.getDefaultbg());
			currTabButton.setTextColor(defaultTxtColor);
		}
	}
	/**
	 * 选中指定表格
	 */
	public void selectItem(int position){
		resetCurrentTabButton();
		// The child at position must be a cell built by createRadioButton, or these casts throw
		// ClassCastException.
		RelativeLayout rlayout = (RelativeLayout)getChildAt(position);
		Button tabButton = (Button)rlayout.getChildAt(0);
		TabEntity tabEntity = tabEntities.get(tabButton.getId());
		tabButton.setBackgroundResource(tabEntity.getSelectbg());
		tabButton.setTextColor(selectTxtColor);
		currTabButton = tabButton;
		// Unlike a click, this does not call radioButtonClickListener.
		selection = tabButton.getId();
	}
	
	/**
	 * 设置按钮监听
	 */
	public void setRadioButtonClickListener(RadioButtonClickListener radioButtonClickListener ) {
		this.radioButtonClickListener=radioButtonClickListener;
	}
	
	/**
	 * 
	 *监听接口
	 */
	public interface RadioButtonClickListener {
		void itemClick(int position);
	}

	/**
	 * Only affects buttons styled after this call; existing buttons keep their colours until their
	 * selection changes.
	 */
	public void setSelectTxtColor(int selectTxtColor) {
		this.selectTxtColor = selectTxtColor;
	}

	public void setDefalultTxtColor(int defaultTxtColor) {
		this.defaultTxtColor = defaultTxtColor;
	}
	
	public void setWeight(boolean weight){
		this.isWeight=weight;
	}

	/**
	 * Read while buttons are built. Later it also changes which tab onClick treats as already
	 * selected, without restyling any button.
	 */
	public void setSelection(int selection) {
		this.selection = selection;
	}

	/**
	 * A value in pixels; 0 means wrap content.
	 */
	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}
	
}
