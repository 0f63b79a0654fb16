/*
 * Holds the state of a paged list of favourites or transactions that is fetched by HTTP POST and
 * parsed from XML. bindViews finds the views and calls loadAdapter. The first time, loadAdapter
 * builds the request parameters, the shared item list, a HistoryAdapter and the PagingAdapter that
 * wraps it. PagingAdapter loads older pages through fetchPage(false), and a pull-to-refresh runs
 * RefreshTask, which loads newer rows through fetchPage(true). Each of those callers removes the
 * paging parameter that fetchPage appended. The cursors and the loaded, connected and moreFlag
 * fields are shared with PagingAdapter, which reads them to decide what to show.
 */
package com.talberex.www.widget.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talberex.library.widget.pulltorefershgridview.PullToRefreshGridView;
import com.talberex.www.R;
import com.talberex.www.changepassword.FavouritesFragment;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.utils.XmlResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@SuppressLint("ViewConstructor")
public class HistoryView extends View {
    public PullToRefreshGridView gridView;
    TextView errorText;
    HistoryAdapter adapter;
    /**
     * Null until loadAdapter first runs; its null check makes the setup happen once, so calling
     * bindViews again keeps the same list and cursors.
     */
    PagingAdapter pagingAdapter;
    ProgressBar progressBar;
    /**
     * rowLayout is passed to HistoryAdapter as its row layout; mode picks favourites (0) or
     * transactions (1).
     */
    int rowLayout;
    int mode;
    PreferenceStore prefs;
    Context context;
    String url;

    /**
     * The base parameters plus company, user and, in mode 1, the pending flag. fetchPage appends
     * one paging pair, and callers remove the last element, so that pair must stay last.
     */
    ArrayList params;
    public ArrayList items;
    /**
     * firstCursor takes the parsed message value and marks where the next older page starts;
     * lastCursor takes endIndex for newer rows; moreFlag takes rowCount, and PagingAdapter treats
     * "0" as no more rows. A null firstCursor means no page has loaded yet.
     */
    String lastCursor, firstCursor, moreFlag;
    /**
     * loaded becomes true after a parse succeeds and false after any caught exception; connected
     * is set by PagingAdapter from a preference.
     */
    boolean loaded, connected;

    public HistoryView(Context context, int rowLayout, int mode, String url) {
        super(context);
        this.context = context;
        prefs = new PreferenceStore(context);
        this.rowLayout = rowLayout;
        this.mode = mode;
        this.url = url;
        loaded = false;
        connected = true;
    }

    private void loadAdapter() {
        if (pagingAdapter == null) {
            params = AppUtils.buildBaseParams(context, prefs);
            params.add(new BasicNameValuePair(context.getString(R.string.shared_com), prefs.getPreferences().getString(context.getString(R.string.shared_com), "")));
            params.add(new BasicNameValuePair(context.getString(R.string.url_l_u), prefs.getPreferences().getString(context.getString(R.string.shared_user), "")));
            if (mode == 1) {
                // The pending flag is read from preferences and sent as "show" or "hide".
                params.add(new BasicNameValuePair(context.getString(R.string.url_pending_show), prefs.getPreferences().getBoolean(context.getString(R.string.shared_pending), false) ? "show" : "hide"));
            }
            items = new ArrayList();
            // The adapter must exist before PagingAdapter is built, because that constructor reads
            // historyView.adapter and rowLayout.
            adapter = new HistoryAdapter(context, R.layout.frag_fav_trans, items);
            adapter.setMode(rowLayout, mode);
            pagingAdapter = new PagingAdapter(this, items);
        }
        gridView.setAdapter(pagingAdapter);
        // The grid gets a new refresh listener on every call, including when the adapters are
        // reused.
        gridView.setOnRefreshListener(new RefreshHandler(this));
    }

    // Adds the paging parameter to params; callers remove it again once the request is done.
    void fetchPage(boolean newer) {
        // Runs the request on the caller's thread; it is called from RefreshTask.doInBackground
        // and PagingAdapter.loadInBackground.
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        try {
            // Newer rows send lastCursor under url_end and older rows send firstCursor under
            // url_start; a null cursor is sent as "".
            if (newer) {
                params.add(new BasicNameValuePair(context.getString(R.string.url_end), lastCursor == null ? "" : lastCursor));
            } else {
                params.add(new BasicNameValuePair(context.getString(R.string.url_start), firstCursor == null ? "" : firstCursor));
            }
            // If encoding throws here, the paging pair has already been added, so the callers'
            // removal of the last parameter still balances.
            post.setEntity(new UrlEncodedFormEntity(params));
            try {
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                XmlResponseHandler docHandler = new XmlResponseHandler();
                xr.setContentHandler(docHandler);
                xr.parse(AppUtils.toInputSource(entity));
                // The first response sets all three cursors and appends its rows. After that,
                // newer rows are prepended at index 0 and only lastCursor moves, while older rows
                // are appended and firstCursor and moreFlag move.
                if (firstCursor == null) {
                    firstCursor = docHandler.message;
                    lastCursor = docHandler.endIndex;
                    moreFlag = docHandler.rowCount;
                    items.addAll(docHandler.getDocs());
                } else if (newer) {
                    lastCursor = docHandler.endIndex;
                    items.addAll(0, docHandler.getDocs());
                } else {
                    firstCursor = docHandler.message;
                    moreFlag = docHandler.rowCount;
                    items.addAll(docHandler.getDocs());
                }
                loaded = true;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                loaded = false;
            } catch (SAXException e) {
                e.printStackTrace();
                loaded = false;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                loaded = false;
            } catch (IOException e) {
                e.printStackTrace();
                loaded = false;
            } catch (Exception e) {
                e.printStackTrace();
                loaded = false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            loaded = false;
        }
    }

    /**
     * Must run before setListener, because the adapter is created inside loadAdapter.
     */
    public void bindViews(View parent) {
        gridView = (PullToRefreshGridView) parent.findViewById(R.id.pull_refresh_grid);
        errorText = (TextView) parent.findViewById(R.id.error);
        progressBar = (ProgressBar) parent.findViewById(R.id.fav_progressBar);
        loadAdapter();
    }


    /**
     * Passes the fragment to the row adapter, which uses it for recharge taps.
     */
    public void setListener(FavouritesFragment listener) {
        adapter.setListener(listener);
    }

}
