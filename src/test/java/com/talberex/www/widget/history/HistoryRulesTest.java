/*
 * Tests HistoryView's paging and HistoryAdapter's row binding without screens. Paging is checked
 * by setting the view's fields and calling appendLoadedData directly. fetchPage is checked against
 * canned XML served by a local JDK HttpServer. Row binding is checked by rendering single rows of
 * the transactions layout. The append helper imitates a finished fetch by pushing a start
 * parameter, and the tests expect appendLoadedData to take it off again whenever a fetch ran. Each
 * test builds its own views, so nothing is shared between them.
 */
package com.talberex.www.widget.history;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talberex.www.R;

/** The paging, merging and colouring rules of the favourites and transactions lists. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {

	Context context = RuntimeEnvironment.getApplication();

	HistoryView favourites(String url) {
		// url is where fetchPage posts; tests that never fetch pass an empty one.
		HistoryView view = new HistoryView(context, R.layout.row_myfavorites, 0, url);
		view.bindViews(LayoutInflater.from(context).inflate(R.layout.frag_fav_trans, null));
		return view;
	}

	/** Runs appendLoadedData after a fetch that left these cursors (its paging parameter still in params). */
	static void append(HistoryView view, boolean loaded, String first, String last, String rows) {
		view.loaded = loaded;
		view.firstCursor = first;
		view.lastCursor = last;
		view.moreFlag = rows;
		// A null first cursor still adds a parameter, with an empty value.
		view.params.add(new BasicNameValuePair("start", first == null ? "" : first));
		view.pagingAdapter.appendLoadedData();
	}

	@Test
	public void appendLoadedDataPagesOnStopsAtTheEndAndShowsAnEmptyList() {
		HistoryView view = favourites("");
		int params = view.params.size();
		// One row is added by hand and announced, so the paging adapter has something to count.
		view.items.add(new HashMap());
		view.adapter.notifyDataSetChanged();
		// rows "4" means older rows remain, so a pending row follows the real one, giving a count
		// of 2.
		append(view, true, "7", "9", "4");
		assertEquals(2, view.pagingAdapter.getCount()); // a row and the pending row
		assertEquals(View.VISIBLE, view.gridView.getVisibility());
		// Back at the starting size: appendLoadedData dropped the parameter that append pushed.
		assertEquals(params, view.params.size());

		// rows "0" means nothing older is left, so the pending row goes and only the real row
		// counts.
		append(view, true, "5", "9", "0");
		assertEquals(1, view.pagingAdapter.getCount());
		assertEquals(View.GONE, view.errorText.getVisibility());

		view = favourites("");
		// A fresh view with no rows hides the grid and shows the no-favourites text.
		append(view, true, "", "", "0");
		assertEquals(View.GONE, view.gridView.getVisibility());
		assertEquals(View.VISIBLE, view.errorText.getVisibility());
		assertEquals(context.getString(R.string.error_no_fav), view.errorText.getText().toString());

		view = favourites("");
		// A failed first fetch shows the error text and leaves the adapter with no rows.
		append(view, false, null, null, null); // the first fetch failed
		assertEquals(View.VISIBLE, view.errorText.getVisibility());
		assertEquals(0, view.pagingAdapter.getCount());

		view = favourites("");
		view.connected = false; // offline no fetch ran, so no paging parameter was added
		params = view.params.size();
		// When offline, the call toasts the no-internet text through the custom toast layout and
		// leaves params alone.
		view.pagingAdapter.appendLoadedData();
		assertEquals(params, view.params.size());
		assertEquals(context.getString(R.string.error_no_internet),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout_text)).getText().toString());
	}

	/**
	 * Builds a reply of the shape the history endpoints send; for example page("5", "6", "3",
	 * "f6", "f5") gives two docs with start 5, end 6 and 3 older rows.
	 */
	static String page(String start, String end, String rows, String... names) {
		StringBuilder b = new StringBuilder("<results><result start=\"" + start + "\" end=\"" + end + "\" rows=\"" + rows + "\">");
		for (String name : names)
			b.append("<doc><n>").append(name).append("</n></doc>");
		return b.append("</result></results>").toString();
	}

	@Test
	public void fetchPageAppendsTheFirstAndOlderPagesAndPrependsNewerRows() throws Exception {
		final LinkedList<String> replies = new LinkedList<String>();
		final List<String> sent = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				// Records only the last &-separated field of each body, which is the paging
				// parameter fetchPage appended.
				sent.add(body.substring(body.lastIndexOf('&') + 1));
				// Replies are used in order; a fourth request would make removeFirst throw inside
				// the handler.
				byte[] out = replies.removeFirst().getBytes("UTF-8");
				exchange.sendResponseHeaders(200, out.length);
				exchange.getResponseBody().write(out);
				exchange.close();
			}
		});
		server.start();
		try {
			HistoryView view = favourites("http://localhost:" + server.getAddress().getPort() + "/pull2favourites");
			String start = context.getString(R.string.url_start), end = context.getString(R.string.url_end);
			replies.add(page("5", "6", "3", "f6", "f5"));
			replies.add(page("3", "", "0", "f4", "f3"));
			replies.add(page("", "8", "", "f8", "f7"));
			view.fetchPage(false);
			// Removes the paging parameter by hand, as appendLoadedData would between fetches.
			view.params.remove(view.params.size() - 1);
			view.fetchPage(false);
			view.params.remove(view.params.size() - 1);
			// The sequence sends start empty, then start=5 (the oldest id so far), then end=6 (the
			// newest). f8 and f7 are put in front, while the older pages are added at the end. The
			// empty start and rows in the last reply leave the cursors at 3 and 8 and the flag at
			// 0.
			view.fetchPage(true);
			assertEquals("[" + start + "=, " + start + "=5, " + end + "=6]", sent.toString());
			assertEquals("3 8 0", view.firstCursor + " " + view.lastCursor + " " + view.moreFlag);
			String names = "";
			for (Object row : view.items)
				names += ((HashMap) row).get("n") + " ";
			assertEquals("f8 f7 f6 f5 f4 f3 ", names);
		} finally {
			server.stop(0);
		}
	}

	int statusColour(String status) {
		ArrayList items = new ArrayList();
		HashMap row = new HashMap();
		row.put(context.getString(R.string.trans_map_status), status);
		items.add(row);
		HistoryAdapter adapter = new HistoryAdapter(context, R.layout.frag_fav_trans, items);
		adapter.setMode(R.layout.row_mytransactions, 1);
		TextView text = (TextView) adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.trans_status);
		// A status of "other" shows no text, while the known ones get the status prefix.
		assertEquals(status.equals("other") ? "" : context.getString(R.string.trans_status_msg) + " " + status, text.getText().toString());
		return text.getCurrentTextColor();
	}

	@Test
	public void historyAdapterClearsARecycledRowsAmount() {
		ArrayList items = new ArrayList();
		HashMap paid = new HashMap(), blank = new HashMap();
		paid.put(context.getString(R.string.trans_map_transaction_amount), "100");
		blank.put(context.getString(R.string.trans_map_transaction_amount), "");
		items.add(paid);
		items.add(blank);
		HistoryAdapter adapter = new HistoryAdapter(context, R.layout.frag_fav_trans, items);
		adapter.setMode(R.layout.row_mytransactions, 1);
		View row = adapter.getView(0, null, new FrameLayout(context));
		TextView amount = (TextView) row.findViewById(R.id.trans_amount);
		assertEquals(context.getString(R.string.trans_row_trans_amt) + "100", amount.getText().toString());
		// The first row is reused as convertView, and the blank amount must clear the "100" left
		// in it.
		adapter.getView(1, row, new FrameLayout(context));
		assertEquals("", amount.getText().toString());
	}

	@Test
	public void historyAdapterColoursTheStatus() {
		assertEquals(Color.parseColor("#006e39"), statusColour("success"));
		assertEquals(Color.parseColor("#FFA500"), statusColour("pending"));
		assertEquals(Color.parseColor("#FF0000"), statusColour("failure"));
		// An unknown status gets the same red as failure.
		assertEquals(Color.parseColor("#FF0000"), statusColour("other"));
	}
}
