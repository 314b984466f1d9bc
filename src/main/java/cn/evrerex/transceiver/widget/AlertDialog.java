/*
 * Dialog with no title bar and a transparent window background, dismissed by a touch outside it;
 * callers supply the whole content view.
 */
package cn.evrerex.transceiver.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 无标题的对话框，内容由调用方给出
 */
public class AlertDialog extends Dialog {

	public AlertDialog(Context context) {
		super(context);
		// requestWindowFeature must run before any content is set, which is why it comes first in
		// the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置对话框内容
	 */
	public void setContextView(View view) {
		setContentView(view);
	}
}
