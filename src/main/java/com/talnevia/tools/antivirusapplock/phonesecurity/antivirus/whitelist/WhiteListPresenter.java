/*
 * Loads the white list once, in the constructor, and shows it in WhiteListView through a
 * WhiteListAdapter, with a title carrying the item count. showList builds the adapter and sends it
 * with the title, and removeItem drops an entry and refreshes only the count text.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.whitelist;

import android.app.Activity;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.WhiteListAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.WhiteList.WhiteListView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;

import java.util.ArrayList;

public class WhiteListPresenter {
    private WhiteListView view;
    private Activity activity;
    private WhiteListAdapter adapter;
    private BoostAppManager loader;
    /**
     * The empty initial list is replaced in the constructor by the result of getWhiteList.
     */
    private ArrayList<BoostAppRecord> items = new ArrayList<>();

    public WhiteListPresenter(Activity activity, WhiteListView view) {
        this.activity = activity;
        this.view = view;
        loader = new BoostAppManager(activity);
        items = loader.getWhiteList();
    }

    public void showList() {

        adapter = new WhiteListAdapter(activity, R.layout.item_white_list, items);
        view.showWhiteList(adapter, activity.getString(R.string.white_list_tittle_detail, items.size()));
    }

    /**
     * The position must be within the list, or ArrayList.remove throws IndexOutOfBoundsException;
     * this method itself does not notify the adapter.
     */
    public void removeItem(int position) {
        items.remove(position);
        view.showCount(activity.getString(R.string.white_list_tittle_detail, items.size()));
    }
}
