/*
 * Only forwards the Activity to the BaseActivityControl constructor; it adds no state.
 */
package cn.evrerex.transceiver.activity.control;

import android.app.Activity;

import com.brasavel.base.BaseActivityControl;

public class OneActivityControl extends BaseActivityControl
{
	public OneActivityControl(Activity activity)
	{
		super(activity);
	}
}
