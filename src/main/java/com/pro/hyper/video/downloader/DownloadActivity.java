/*
 * Runs a WebView browser with a search box, a progress bar, a download button and a bookmark
 * button. Each navigation the WebView offers to the client is checked against ForbiddenWebSite and
 * then copied into the search box. The download button is shown only for URLs that
 * SupportedWebSite accepts. Downloads put the current page or a typed URL into the API format and
 * pass it to DownloadService, but only if write-storage permission is granted. Most user actions
 * also call mobFoxManager.loadInterstitial(false), so mobFoxManager must exist before any
 * navigation or click can happen.
 */
package com.pro.hyper.video.downloader;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

public class DownloadActivity extends AppCompatActivity {

    /**
     * loadUrlInWebView and the error fallback test typed text for these two scheme prefixes.
     */
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    /**
     * Same format as BookMarkAdapter.API_URL; the page URL goes into %1$s encoded.
     */
    public static final String API_URL = Configuration.API_URL;

    private Button downloadButton, bookmarkButton;
    private WebView downloadWebView;
    private EditText searchBox;
    private ProgressBar progress;
    private Services services = new Services();
    private BookmarkService bookmarkService;
    private MobFoxManager mobFoxManager;
    /**
     * Request code used when asking for write-storage permission. onRequestPermissionsResult uses
     * it to tell this request apart from those passed to mobFoxManager.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;


    /**
     * Permission is requested before the layout is set. mobFoxManager is created before
     * initDownloadWebView because the WebView client's forbidden-site path calls toAppHome, which
     * uses mobFoxManager.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        executePermission();

        setContentView(R.layout.activity_download);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mobFoxManager = new MobFoxManager(this);
        mobFoxManager.setUpBanner();
        mobFoxManager.loadInterstitial(false);

        AppRater.app_launched(this);
        initDownloadWebView();
        bookmarkService = new BookmarkService(this);

        downloadButton = findViewById(R.id.fab);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Downloads whatever page the WebView is showing now, not the text in the search
                // box.
                String downloadableUrl = downloadWebView.getUrl();
                startDownload(view, downloadableUrl);
            }
        });

        bookmarkButton = findViewById(R.id.favorite);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = downloadWebView.getUrl();
                String siteName = downloadWebView.getTitle();
                Log.i("Site Name", "" + siteName);
                // The bookmark is stored only when both the page title and the URL are non-empty.
                // The snackbar below appears either way.
                if (siteName != null && !siteName.isEmpty() && url != null && !url.isEmpty()) {
                    bookmarkService.addToBookmark(url, siteName);
                }
                Snackbar.make(view, "This url was added to Bookmark!", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                mobFoxManager.loadInterstitial(false);
            }
        });
    }

    private void startDownload(View view, String downloadableUrl) {
        if (checkWriteExternalPermission()) {

            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            new DownloadService(DownloadActivity.this, downloadManager, view).execute(String.format(API_URL, Uri.encode(downloadableUrl)));
        } else {
            showDialogDeniedPermission();
        }
        mobFoxManager.loadInterstitial(false);
    }

    /**
     * The View argument is not read. verifyForbiddenUrl calls this with the WebView itself.
     */
    public void toAppHome(View v) {
        services.loadHomePageInWebView(downloadWebView, this);
        mobFoxManager.loadInterstitial(false);
    }

    public void previousPage(View v) {
        if (downloadWebView.canGoBack()) {
            downloadWebView.goBack();
        }
        mobFoxManager.loadInterstitial(false);
    }

    public void nextPage(View v) {
        if (downloadWebView.canGoForward()) {
            downloadWebView.goForward();
        }
        mobFoxManager.loadInterstitial(false);
    }

    public void initDownloadWebView() {
        searchBox = findViewById(R.id.searchEditText);
        setEnterKeyAction(searchBox);

        // Assigns the same button that onCreate looks up again. The client's
        // verifyDownloadEligibility needs it set before any navigation.
        downloadButton = findViewById(R.id.fab);

        progress = findViewById(R.id.progressBar);
        progress.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        // The WebView reports progress as 0 to 100, so this maximum lets setProgressValue pass the
        // value straight through.
        progress.setMax(100);

        downloadWebView = findViewById(R.id.download_view);
        downloadWebView.getSettings().setJavaScriptEnabled(true);
        downloadWebView.setWebChromeClient(new DownloadChromeClient());
        downloadWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        downloadWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels navigation to a forbidden site. verifyForbiddenUrl has
                // already moved back or home.
                if (verifyForbiddenUrl(url)) return true;
                // The search box mirrors the URL being opened, and the download button's
                // visibility is updated before the page loads.
                searchBox.setText(url);
                verifyDownloadEligibility(url);
                view.loadUrl(url);
                return false;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // The request-based overload exists from API 24. It delegates to the String
                // version so both paths apply the same checks.
                return shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, final int errorCode,
                                        final String description, final String failingUrl) {
                // Text that is not a URL is treated as a Google search query
                String search = searchBox.getText().toString();
                if (!search.contains(HTTP) && !search.contains(HTTPS)) {
                    String newUrl = "https://www.google.com/search?q=" + Uri.encode(search);
                    downloadWebView.loadUrl(newUrl);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // The WebResourceError getters need API 23. Older versions report errors through
                // the int-code overload above. Only the page itself falls back, not its subresources.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && req.isForMainFrame()) {
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                }
            }

            // Checked on every navigation, so the button hides as soon as the user leaves a
            // supported site.
            public void verifyDownloadEligibility(String url) {
                if (!SupportedWebSite.isUrlSupported(url)) {
                    downloadButton.setVisibility(View.INVISIBLE);
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }


        });
        // The home page loads only after the progress and navigation clients are installed.
        services.loadHomePageInWebView(downloadWebView, this);
    }

    /**
     * Returns true for a forbidden URL and moves the WebView back one step. If there is no
     * history, it goes to the home page, which also advances the ad counter. A snackbar is shown
     * either way.
     */
    private boolean verifyForbiddenUrl(String url) {
        if (ForbiddenWebSite.isWebSiteForbidden(url)) {
            if (downloadWebView.canGoBack()) {
                downloadWebView.goBack();
            } else {
                this.toAppHome(this.downloadWebView);
            }
            Snackbar.make(downloadWebView, "Sorry! Forbidden Website", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return true;
        }
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            showDirectDownloadDialog();
        } else if (id == R.id.action_rate) {
            AppRater.showRateDialog(this, null);
        } else if (id == R.id.action_exit) {
            // Kills the app's own process, so no lifecycle callbacks such as onPause run after
            // this.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else if (id == R.id.action_refresh) {
            // Refresh reloads the text in the search box, which may differ from the page being
            // shown.
            loadUrlInWebView();
        } else if (id == R.id.action_bookmarks) {
            Intent intent = new Intent(this, BookmarkActivity.class);
            this.startActivity(intent);
        } else {

            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Typed links pass the same forbidden-site check as browsing before startDownload uses them.
     * The WebView only serves as the snackbar anchor.
     */
    private void showDirectDownloadDialog() {
        final EditText txtUrl = new EditText(this);

        new AlertDialog.Builder(this)
                .setTitle("Direct download")
                .setMessage("Enter direct link to download")
                .setView(txtUrl)
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String url = txtUrl.getText().toString();
                        if (!verifyForbiddenUrl(url)) {
                            startDownload(downloadWebView, url);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing.
                    }
                }).show();
    }

    private void loadUrlInWebView() {
        String url = searchBox.getText().toString();
        if (!url.contains(HTTP) && !url.contains(HTTPS)) {
            url = HTTP.concat(url);
        }
        downloadWebView.loadUrl(url);
    }

    public Activity getActivity() {
        return this;
    }




    public void setProgressValue(int progress) {
        this.progress.setProgress(progress);
    }

    /**
     * Forwards page-load progress from 0 to 100 to the progress bar.
     */
    private class DownloadChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            DownloadActivity.this.setProgressValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Back goes one step back in WebView history, or reloads the home page when there
                // is none. The key is always consumed, so Back never closes this activity.
                case KeyEvent.KEYCODE_BACK:
                    if (downloadWebView.canGoBack()) {
                        downloadWebView.goBack();
                    } else {
                        services.loadHomePageInWebView(downloadWebView, this);
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    public void setEnterKeyAction(EditText editText) {
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter loads the search box text the same way as the refresh menu item. Other
                // keys return false so the EditText still handles them.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    loadUrlInWebView();
                    return true;
                }
                return false;
            }
        });
    }

    public void executePermission() {
        // Asks only when permission is missing and no rationale should be shown. After one plain
        // denial the rationale flag turns true, so this method stops asking on later launches.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Results for this activity's own request are not acted on here, because startDownload
            // checks the permission again each time.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
            default:
                // Any other request code is assumed to belong to the ad manager and is passed to
                // it.
                mobFoxManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Checked on each download, so the answer reflects permission changes made in settings since
     * onCreate.
     */
    private boolean checkWriteExternalPermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void showDialogDeniedPermission() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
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

    @Override
    public void onPause() {
        // The ad manager is paused before the activity's own pause and resumed after the activity
        // has resumed.
        mobFoxManager.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mobFoxManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
