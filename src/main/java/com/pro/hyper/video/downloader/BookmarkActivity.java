package com.pro.hyper.video.downloader;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every stored bookmark. BookMarkAdapter restarts this screen with deleteBookmark=true after
 * a delete.
 */
public class BookmarkActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        List<Bookmark> bookmarks = new BookmarkService(this).getBookmarks();
        // getBookmarks returns null when the store can't be read: the list stays empty then.
        if (bookmarks == null) {
            bookmarks = new ArrayList<Bookmark>();
        }
        ListView bookmarkList = findViewById(R.id.bookmarkList);
        bookmarkList.setAdapter(new BookMarkAdapter(this, bookmarks));

        if (getIntent().getBooleanExtra("deleteBookmark", false)) {
            Snackbar.make(bookmarkList, "The bookmark was deleted!", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }
}
