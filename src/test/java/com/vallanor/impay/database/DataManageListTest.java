/*
 * Runs DataManageList against the Robolectric application's database: it builds items from
 * name:image strings, then inserts, counts, queries and updates datalist rows.
 */
package com.vallanor.impay.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataManageListTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Scans the full query result for the local id and returns null when no row has it.
	 */
	private DataListView row(int localId) {
		for (DataListView d : DataManageList.queryData(context)) {
			if (d.getLocal_id() == localId) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void listDataComesFromNameImageStrings() {
		ArrayList<DataListView> items = DataManageList.createListData(Arrays.asList("手机:ic_phone", "电脑:ic_pc:x"));
		// Local ids are 1-based positions, so the second string gets id 2; text after a second
		// colon is ignored, and both flags start at 0.
		assertEquals(2, items.get(1).getLocal_id());
		assertEquals("电脑", items.get(1).getName());
		assertEquals("ic_pc", items.get(1).getImage_name());
		assertEquals("0", items.get(1).getIsselect());
		assertEquals("0", items.get(1).getSelectnum());
		// A string with no colon has no image part, so it throws.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> DataManageList.createListData(Arrays.asList("手机")));
	}

	@Test
	public void rowsAreInsertedQueriedAndUpdated() {
		ArrayList<DataListView> items = DataManageList.createListData(Arrays.asList("a:1", "b:2", "c:3", "d:4"));
		DataManageList.insertData(context, new ArrayList<DataListView>(items.subList(0, 2)));
		assertEquals(2, DataManageList.queryDataCount(context));
		// from index 2 on; the rows already there fail alone
		DataManageList.insertData(context, items, 2);
		// Re-inserting all four rows leaves the count at 4, since ids 1 to 4 already exist.
		DataManageList.insertData(context, items);
		assertEquals(4, DataManageList.queryDataCount(context));
		assertEquals("c", row(3).getName());
		assertEquals("3", row(3).getImage_name());

		items.get(0).setIsselect("1");
		items.get(0).setSelectnum("2");
		DataManageList.updateData(context, items);
		assertEquals("1", row(1).getIsselect());
		assertEquals("2", row(1).getSelectnum());
		// updateOneDataOk sets isselect to 1 and selectnum to the given value; updateOneDataCancel
		// below resets both to 0.
		DataManageList.updateOneDataOk(context, items.get(1), "5");
		assertEquals("1", row(2).getIsselect());
		assertEquals("5", row(2).getSelectnum());
		DataManageList.updateOneDataCancel(context, items.get(0));
		assertEquals("0", row(1).getIsselect());
		assertEquals("0", row(1).getSelectnum());
	}
}
