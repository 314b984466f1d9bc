package cn.evrerex.transceiver.activity.control;

import android.app.Activity;

import com.brasavel.base.BaseActivityControl;

public class IndexActivityControl extends BaseActivityControl
{
	/**
	 * Keeps its own reference to the activity given to the base.
	 */
	Activity _context;

	public IndexActivityControl(Activity conContext)
	{
		super(conContext);
		_context = conContext;
	}
}
