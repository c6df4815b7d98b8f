/*
 * Hosts single fragments in a bare FragmentActivity and drives them through their own views. The
 * knowledge fragment is checked against two published items of different types and switches
 * category with its fishery button. The image pager is given its URLs and a start position before
 * it is added.
 */
package com.dravirel.products.sannong.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.DetailKnowledgeActivity;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Fragments nothing in the app creates, hosted with the arguments their code reads. */
public class HostedFragmentsTest extends AppTest {

	/**
	 * Adds the fragment to the activity's content frame and runs the transaction at once, so the
	 * fragment's views exist when this returns.
	 */
	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	@Test
	public void knowledgeListsItsCategoryAndOpensTheDetail() {
		String id = StubServer.publish("expert", "type", "plant", "title", "玉米病虫害防治", "releaseTime", "20240301100000");
		StubServer.publish("expert", "type", "fish", "title", "鱼病", "releaseTime", "20240301100000");
		FragmentKnowledge knowledge = new FragmentKnowledge();
		FragmentActivity host = host(knowledge);
		// Of the two published items, only the plant one is listed at first.
		await(() -> knowledge.dataList.size() == 1);
		knowledge.listView.performItemClick(null, knowledge.listView.getHeaderViewsCount(), 0);
		assertEquals(DetailKnowledgeActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.btn_fishery).performClick();
		// After the fishery button the list again holds one item, and it must not carry the plant
		// item's id.
		await(() -> knowledge.dataList.size() == 1 && !id.equals(((java.util.HashMap<?, ?>) knowledge.dataList.get(0)).get("id")));
	}

	@Test
	public void imagePagerOpensAtTheGivenPosition() {
		ImagePagerFragment pager = new ImagePagerFragment();
		// The URLs are set on the field directly, before the fragment is hosted.
		pager.imageUrls = new String[] { "http://127.0.0.1:8080/images/a.png", "http://127.0.0.1:8080/images/b.png" };
		Bundle args = new Bundle();
		// IMAGE_POSITION 1 makes the pager open on the second of the two images.
		args.putInt("IMAGE_POSITION", 1);
		pager.setArguments(args);
		FragmentActivity host = host(pager);
		assertEquals(1, ((ViewPager) host.findViewById(R.id.pager)).getCurrentItem());
	}
}
