/*
 * Checks SectionedAdapter's mapping of list positions to headers and rows, and what it reports
 * past the end.
 */
package com.talberex.www.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talberex.www.R;

@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

	/** Each section is a header row then its rows; headers are type 0 and disabled, each section's rows a type of their own. */
	@Test
	public void positionsAndViewTypesAcrossSections() {
		SectionedAdapter adapter = new SectionedAdapter(RuntimeEnvironment.getApplication());
		adapter.addSection("My Account", new ArrayAdapter(RuntimeEnvironment.getApplication(), R.layout.list_header,
				new String[] { "a1", "a2", "a3" }));
		adapter.addSection("Share", new ArrayAdapter(RuntimeEnvironment.getApplication(), R.layout.list_header,
				new String[] { "s1", "s2" }));
		// Two headers plus 3 and 2 rows give 7 positions. One header type plus one type per
		// section gives 3 view types.
		assertEquals(7, adapter.getCount());
		assertEquals(3, adapter.getViewTypeCount());
		Object[] items = { "My Account", "a1", "a2", "a3", "Share", "s1", "s2" };
		int[] types = { 0, 1, 1, 1, 0, 2, 2 };
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], adapter.getItem(i));
			assertEquals(types[i], adapter.getItemViewType(i));
			assertEquals(types[i] != 0, adapter.isEnabled(i));
		}
		// Position 7 is past the end, so the item is null and the view type is -1.
		assertNull(adapter.getItem(7));
		assertEquals(-1, adapter.getItemViewType(7));
		// The last row's type stays below the type count, which ListView requires of every view
		// type.
		assertTrue(adapter.getItemViewType(6) < adapter.getViewTypeCount());
	}
}
