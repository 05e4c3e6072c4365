/*
 * Binds stored bookmarks to list rows. Each row shows the site name and has two buttons. Download,
 * if write-storage permission is granted, puts the bookmark URL into the configured API format and
 * hands it to DownloadService. Otherwise it shows a dialog explaining the missing permission.
 * Delete removes the URL through BookmarkService and then restarts the hosting Activity with a
 * "deleteBookmark" extra so the list is rebuilt from storage. The context must therefore be an
 * Activity.
 */
package com.pro.hyper.video.downloader;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class BookMarkAdapter extends ArrayAdapter<Bookmark> {

    private final Context context;
    private final List<Bookmark> bookmarkList;
    /**
     * String.format inserts the encoded bookmark URL into %1$s.
     */
    public static final String API_URL = Configuration.API_URL;
    private BookmarkService bookmarkService;
    private AdmobAdsManager admobAdsManager;

    public BookMarkAdapter(Context context, List<Bookmark> bookmarkList) {
        // The same list is passed to the ArrayAdapter and kept in a field, so getView reads
        // exactly the items the adapter counts.
        super(context, R.layout.bookmark_rowlayout, bookmarkList);
        this.context = context;
        this.bookmarkList = bookmarkList;
        admobAdsManager = new AdmobAdsManager(context);
        bookmarkService = new BookmarkService(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position and convertView is not used, so each row's
        // listeners are always bound to that row's bookmark.
        View rowView = inflater.inflate(R.layout.bookmark_rowlayout, parent, false);
        TextView textView = rowView.findViewById(R.id.label);


        Bookmark bookmark = bookmarkList.get(position);
        textView.setText(bookmark.getSiteName());

        // The URL is final so both click listeners can capture it. They act on the bookmark that
        // was at this position when the row was built.
        final String url = bookmark.getUrl();
        Button bookmarkDownload = rowView.findViewById(R.id.downloadmark);
        bookmarkDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkWriteExternalPermission()) {

                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Uri.encode escapes the whole page URL, including ':' and '/', so it can sit
                    // inside the API URL as one value.
                    new DownloadService(context, downloadManager, v).execute(String.format(API_URL, Uri.encode(url)));
                } else {
                    showDialogDeniedPermission();
                }
            }
        });

        Button bookmarkDelete = rowView.findViewById(R.id.deletemark);
        bookmarkDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every stored entry with exactly this URL is removed, not only the one in this
                // row.
                bookmarkService.deleteUrlFromBookMark(url);

                // The context is cast to Activity, so an adapter built with any other Context
                // fails here. Finishing and restarting the same intent reloads the list after the
                // delete.
                Intent intent = ((Activity) context).getIntent();

                intent.putExtra("deleteBookmark", true);
                ((Activity) context).finish();
                context.startActivity(intent);

            }
        });

        return rowView;

    }

    /**
     * The check runs at click time, so a permission granted later in settings takes effect without
     * rebuilding the adapter.
     */
    private boolean checkWriteExternalPermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void showDialogDeniedPermission() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set title
        alertDialogBuilder.setTitle("WRITE_EXTERNAL_STORAGE Permission");

        // set dialog message
        alertDialogBuilder
                .setMessage("Write External Storage Permission not granted. To download files go to settings and authorize it !")
                .setCancelable(true);
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
