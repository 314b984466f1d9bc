/*
 * Handler that offers each service result first to its activity, then to every top-level fragment
 * and, depth-first, to their children. When a fragment returns true from updateUI, descent stops
 * for its own children only; its siblings still receive the command.
 */
package com.brasavel.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.util.List;

public class RvceHandler extends Handler {
	NotificResult result;

	public RvceHandler(NotificResult result) {
		this.result = result;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int cmd = msg.what;
		Bundle b = msg.getData();
		if (result.updateUI(cmd, b))
			return;
		// The result must be a BaseActivity and every fragment must be a BaseFragment, or these
		// casts throw.
		List<Fragment> fragments = ((BaseActivity) result).getFragments();
		if (fragments == null || fragments.size() < 1)
			return;

		if (cmd == 1502) {
			System.out.println();
		}
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				traversal((BaseFragment) fragment, cmd, b);
			}
		}
	}

	private void traversal(BaseFragment fragment, int cmd, Bundle b) {
		if (fragment.updateUI(cmd, b))
			return;
		List<Fragment> children = fragment.getChildFragmentManager().getFragments();
		if (children != null && children.size() > 0) {
			for (Fragment child : children) {
				if (child != null) {
					traversal((BaseFragment) child, cmd, b);
				}
			}
		}
	}

}
