/*
 * Lists the shelf's books, each name over its latest chapter, and opens the add-book dialog from
 * its button. Each view creation reloads the list with the saved "books_sort" preference. It also
 * publishes this fragment in mInstance, which lets ShelfRefreshTask reload it after a refresh;
 * onDestroyView withdraws it.
 */
package com.tormedex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tormedex.R;
import com.tormedex.bean.BookInfo;
import com.tormedex.notice.AddBookDialog;
import com.tormedex.util.BookDbUtils;
import com.tormedex.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架：书名和最新章节，及“添加书籍”按钮
 */
public class HomeShelfFragment extends Fragment implements View.OnClickListener {
    /** 显示中的书架，没有时为 null */
    public static HomeShelfFragment mInstance;
    public Activity activity;
    private ListView bookListView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView, which needs it in loadData for the database and the adapter.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_shelf, container, false);
        bookListView = (ListView) view.findViewById(R.id.listview_shelf_books);
        view.findViewById(R.id.button_add_book).setOnClickListener(this);
        mInstance = this;
        // Defaults to "0", most recently updated first, when no sort has been saved.
        loadData(SharedPrefs.getInstance(activity).getStringOr("books_sort", "0"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // A newer fragment may already hold the slot; clearing it then would stop refreshes from
        // reaching the visible shelf.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroyView();
    }

    /**
     * @param sortby "0" 最近更新在前，其他按书名
     */
    public void loadData(String sortby) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (BookInfo book : BookDbUtils.getShelfBooks(activity, sortby)) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", book.bookname);
            row.put("chapter", book.lastChapter);
            rows.add(row);
        }
        // A fresh adapter on each call replaces the whole list; text1 shows the name and text2 the
        // chapter.
        bookListView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "chapter"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onClick(View v) {
        new AddBookDialog(activity).show();
    }
}
