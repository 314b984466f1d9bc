/*
 * Three Robolectric tests on the circle page of the discovery tab, each starting the program with
 * a saved login. The first waits for the school header and the seed's dynamics, taps the school's
 * dynamic count and checks that the school circle lists only that school's dynamics. The second
 * taps position 0 of the schoolmates list and checks that no space page opens. The third stores an
 * earlier pin in the "dynamic" preferences and checks that pinning another dynamic puts it first
 * and appends its id. Rows are found by their text through CircleScreens.row, and every check
 * after a tap waits with waitUntil because fragments and data arrive asynchronously.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evrerex.transceiver.activity.CircleFragment;
import cn.evrerex.transceiver.activity.ColleageUserFragment;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.SchoolCircleFragment;
import cn.evrerex.transceiver.activity.SpaceFragment;
import cn.evrerex.transceiver.adapter.CircleFragmentAdapter;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/** The circle page shows the user's school and the dynamics, then opens the school's own circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest {

	@Test
	public void circleShowsTheSchoolAndItsDynamicsThenOpensTheSchoolCircle() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();
		CircleFragment circle = CircleScreens.circlePage(main);
		final ListView list = (ListView) circle.getView().findViewById(R.id.circle_topic_list);
		// 672 adds the school header, 667 brings the dynamics of the seed
		waitUntil(() -> list.findViewById(R.id.tv_schoolname) != null
				&& CircleScreens.row(list, "分享一首海边的歌") != null);
		// The header shows the school of the logged-in user 1.
		assertEquals("北方理工学院", ((TextView) list.findViewById(R.id.tv_schoolname)).getText().toString());
		// Dynamics from more than one school show on the page, this one beside the one waited for
		// above.
		assertNotNull(CircleScreens.row(list, "今晚图书馆的灯光真好看"));

		// the school's dynamic count opens that school's circle on its dynamics tab
		list.findViewById(R.id.ll_dynamic).performClick();
		// The fragment, its view and the loaded row are all checked, because the fragment is found
		// before its view exists and its list is filled later.
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(SchoolCircleFragment.class.getName());
			return f != null && f.getView() != null
					&& CircleScreens.row(dynamicList(f), "今晚图书馆的灯光真好看") != null;
		});
		Fragment school = main.getSupportFragmentManager().findFragmentByTag(SchoolCircleFragment.class.getName());
		// only 北方理工学院's dynamic is there, not 东海大学's
		assertEquals(null, CircleScreens.row(dynamicList(school), "分享一首海边的歌"));
		// The school circle's title bar names the school whose count was tapped.
		assertEquals("北方理工学院", ((TextView) school.getView().findViewById(R.id.main_center)).getText().toString());
	}

	@Test
	public void tappingTheHeaderOfTheSchoolmatesListOpensNoOne() throws Exception {
		MainActivity main = CircleScreens.openHomeLoggedIn();
		final ListView list = (ListView) CircleScreens.circlePage(main).getView().findViewById(R.id.circle_topic_list);
		// The header row with the schoolmate count is added later than the list itself.
		waitUntil(() -> list.findViewById(R.id.ll_peoplecount) != null);
		list.findViewById(R.id.ll_peoplecount).performClick();
		// More than two rows means the list has loaded beyond its header.
		waitUntil(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(ColleageUserFragment.class.getName());
			return f != null && f.getView() != null
					&& ((ListView) f.getView().findViewById(R.id.program_list)).getAdapter().getCount() > 2;
		});
		ListView users = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag(ColleageUserFragment.class.getName()).getView().findViewById(R.id.program_list);
		// position 0 is the pull-to-refresh header, not a schoolmate
		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
		// lets a command sent by the tap reach MainActivity
		waitUntil(() -> true);
		// No SpaceFragment under its tag means the header tap opened no one's space.
		assertNull(main.getSupportFragmentManager().findFragmentByTag(SpaceFragment.class.getName()));
	}

	@Test
	public void pinningADynamicWhoseIdIsPartOfAnEarlierPinPutsItOnTop() throws Exception {
		// the seed's user 2 follows user 1; dynamic 11 was pinned on an earlier day
		Application app = RuntimeEnvironment.getApplication();
		// The earlier pin is committed synchronously before the program starts, so the circle page
		// reads it when it loads.
		app.getSharedPreferences("dynamic", Context.MODE_PRIVATE).edit().putString("dynamic_zd", "11").commit();
		// User 2 logs in here, not user 1 as in CircleScreens.openHomeLoggedIn, so the activity is
		// built directly below.
		SharePreferenceUtils.getInstance(app).saveUserInSharePrefrence("anchor2", "secret2", "2", "3");
		ScreenTestSupport.startProgram();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CircleFragment circle = CircleScreens.circlePage(main);
		final ListView list = (ListView) circle.getView().findViewById(R.id.circle_topic_list);
		waitUntil(() -> CircleScreens.row(list, "今晚图书馆的灯光真好看") != null);

		// 更多 → 置顶 on user 1's dynamic 1
		CircleScreens.row(list, "今晚图书馆的灯光真好看").findViewById(R.id.tv_attention).performClick();
		// The tap on more opens a popup window, and its pin item is the one tapped.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_zd).performClick();
		// Header rows are not CircleSubtopic items, so the first CircleSubtopic in the adapter is
		// the top dynamic.
		ListAdapter rows = list.getAdapter();
		CircleSubtopic top = null;
		for (int i = 0; top == null && i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof CircleSubtopic) {
				top = (CircleSubtopic) rows.getItem(i);
			}
		}
		// Dynamic 1 is on top although its id "1" is contained in the stored "11", so it was not
		// taken as already pinned.
		assertEquals("1", top.getId());
		// Pins are stored comma-joined in pin order: the earlier "11", then "1".
		assertEquals("11,1", app.getSharedPreferences("dynamic", Context.MODE_PRIVATE).getString("dynamic_zd", ""));
	}

	/** The dynamics list of the school circle: the one whose rows are CircleFragmentAdapter's. */
	private static ListView dynamicList(Fragment school) {
		// The list is chosen by its adapter class, not by an id; when nothing matches this returns
		// null, which CircleScreens.row treats as no row found.
		return CircleScreens.listOf(school.getView(), CircleFragmentAdapter.class);
	}
}
