/*
 * Passes the Activity to BaseActivityControl and also keeps its own reference in _context.
 */
package cn.evrerex.transceiver.activity.control;

import android.app.Activity;

import com.brasavel.base.BaseActivityControl;

public class IndexActivityControl extends BaseActivityControl
{
	Activity _context;

	public IndexActivityControl(Activity activity)
	{
		super(activity);
		_context = activity;
	}
}
