/*
 * Builds a dialog whose content is a vertical LinearLayout made in code: an optional title, a
 * message, and a centered row of up to two buttons. The Builder setters only store values.
 * create() reads them all at once, so settings made after create() do not affect that dialog. Each
 * button calls its listener with the dialog and DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, or dismisses the dialog when no listener was given.
 */
package cn.evrerex.transceiver.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题、内容和两个按钮的对话框，由 {@link Builder} 创建
 */
public class CustomDialog extends android.app.Dialog {

	public CustomDialog(Context context) {
		super(context);
		// requestWindowFeature must run before any content is set; create() calls setContentView
		// only after this constructor returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
		}

		public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// 16dp converted to pixels, used around the whole layout and above and below the
			// message; at density 2 this is 32 px.
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, padding);

			TextView titleView = new TextView(context);
			titleView.setTextSize(18);
			titleView.setText(title);
			// A null or empty title hides the title view with GONE, so it takes no space.
			titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			layout.addView(titleView);

			TextView messageView = new TextView(context);
			messageView.setPadding(0, padding, 0, padding);
			messageView.setText(message);
			layout.addView(messageView);

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			buttons.setGravity(Gravity.CENTER);
			addButton(dialog, buttons, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			addButton(dialog, buttons, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			layout.addView(buttons);

			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Skips the button when its text is null, though an empty string still adds one. Width 0
		 * with weight 1 gives each added button an equal share of the row.
		 */
		private void addButton(final CustomDialog dialog, LinearLayout parent, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener set, the dialog stays open unless that listener dismisses
					// it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			parent.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
