/*
 * Shows the news list and one post's detail in a single screen. onResume asks the XML-RPC method
 * wp.getNews for the first page while no posts are held. The endless scroll listener asks for
 * later pages and sets loadingMore, so their response is appended to the adapter instead of
 * replacing it. Each response turns post maps into NewItem objects kept in news, whose positions
 * match the adapter's rows. A row tap comes back through newsSelected, which fills the WebView and
 * slides the detail in over the list; the close button slides it out, and onPause cancels the last
 * request.
 */
package com.velvenex.radiomarcavalladolid.modules.news;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.customviews.endlessrecyclerview.EndlessRecyclerViewScrollListener;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.VelvenexGeneralHelper;
import com.velvenex.radiomarcavalladolid.helpers.rest.RESTHelper;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;

import de.timroes.axmlrpc.XMLRPCCallback;
import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Implements NewsSelectionListener so the adapter's row taps come back to newsSelected.
 */
public class NewsFragment extends Fragment implements NewsSelectionListener {

    /**
     * Set in onAttach and cleared in onDetach; network callbacks check it both before and inside
     * runOnUiThread, since the fragment may detach in between.
     */
    private Activity act;

    /**
     * Built in onCreateView; it stays null if the configured URL is malformed.
     */
    private XMLRPCClient client;

    /**
     * The page the next request asks for; onLoadMore moves it on.
     */
    private int page = 0;

    /**
     * The list and the detail container share the screen and are moved by animating their x.
     */
    @BindView(R.id.news_recyclerview) RecyclerView newsRecyclerView;

    @BindView(R.id.noticiaContainer) View noticiaContainer;

    @BindView(R.id.noticiaTitle) TextView newsTitle;

    @BindView(R.id.webview) WebView webview;

    @BindView(R.id.loadingNewsView) View loadingNewsView;

    /**
     * Receives the share press; while it is null, sharing does nothing.
     */
    private NewsFragmentListener newsFragmentListener;

    /**
     * Every post received so far, in arrival order, and null until the first load starts; the
     * adapter holds a copy that is kept aligned by inserting each new item into it too.
     */
    private ArrayList<NewItem> news;

    private NewsAdapter adapter;

    /**
     * Index of the post in the detail view; newsSelected sets it and the share button reads it.
     */
    private int selectedNew = 0;

    /**
     * Id of the last async call, which onPause cancels.
     */
    private long newsRequestID = 0;

    public void setFragListener(NewsFragmentListener listener) {
        this.newsFragmentListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // act stays null for a non-Activity context, which turns off the UI callbacks.
        if (context instanceof Activity){
            act=(Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        act = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rtView = inflater.inflate(R.layout.fragment_news, container, false);

        ButterKnife.bind(this, rtView);

        // Marks the news screen as current in the host's presenter; the cast assumes the host is
        // MainActivity.
        if (act != null) ((MainActivity) act).getPresenter().setCurFrag(ConstantsHelper.FRAGMENT_NEWS);

        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newsRecyclerView.setLayoutManager(layoutManager);
        newsRecyclerView.setHasFixedSize(false);
        newsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Asks for the next page when the list is scrolled near its end, with the page number
        // supplied by the listener.
        newsRecyclerView.addOnScrollListener(
                new EndlessRecyclerViewScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // Makes sure the response has a list to append to.
                        if (news==null) news = new ArrayList<>();
                        // Tells the response handler to insert into the existing adapter rather
                        // than build a new one.
                        loadingMore = true;
                        NewsFragment.this.page = page;
                        loadNewsFromWP();
                    }
                }
        );

        try {
            this.client = new XMLRPCClient(new URL(ConstantsHelper.xmlRPCUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return rtView;
    }

    /**
     * Loads the first page only while no posts are held. news stays null until a response arrives,
     * so a pause that cancelled the first request makes the next resume ask again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (news == null) {
            loadingNewsView.setVisibility(View.VISIBLE);
            loadNewsFromWP();
        }
    }

    @OnClick (R.id.news_share)
    public void newsButtonSharePressed() {
        // Shares only when the selected index lies inside the list.
        if (newsFragmentListener!=null && news!=null && news.size()>selectedNew) {
            newsFragmentListener.sharePressed(news.get(selectedNew));
        }
    }

    @OnClick (R.id.news_close)
    public void newsButtonClosePressed() {
        // Slides the detail container from x 0 to the screen width, off the right edge, over 500
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(noticiaContainer,"x",0,VelvenexGeneralHelper.getScreenWidth(this.act));
        animator.setDuration(500);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                noticiaContainer.setVisibility(View.GONE);
                // Blanks the WebView once the container is hidden.
                webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", "");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Brings the list back in from one screen width to the left, at the same time and speed.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(newsRecyclerView,"x",-VelvenexGeneralHelper.getScreenWidth(this.act),0);
        animator2.setDuration(500);
        animator2.start();
    }

    /**
     * True from onLoadMore until that page's response has been inserted; while false, a response
     * replaces the adapter.
     */
    private boolean loadingMore = false;

    private void loadNewsFromWP()  {
        // Without connectivity no request is made and a toast is shown.
        if (RESTHelper.getInstance().checkConnectivity(act)) {
            // The page is sent as a string, so page 2 goes out as "2".
            Object[] params = new Object[] { "" +page } ;
            // The id is kept so onPause can cancel the call.
            this.newsRequestID = client.callAsync(new XMLRPCCallback() {

                public void onResponse(long id, final Object result) {
                    // Only an array result is parsed; any other result shows the loading error
                    // while an activity is attached.
                    if ((act != null) && (result instanceof Object[])) {
                        // Views are touched on the UI thread, because the callback comes from the
                        // client's own thread.
                        act.runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        if (act!=null) {
                                            loadingNewsView.setVisibility(View.GONE);
                                            // An empty array, or one whose first element isn't a
                                            // map, adds nothing, though the loading view has
                                            // already been hidden.
                                            if (((Object[]) result).length > 0 && ((Object[]) result)[0] instanceof Map) {
                                                for (Object object : (Object[]) result) {
                                                    // Each element is read as a map with post_title,
                                                    // terms, post_date_gmt and post_content keys.
                                                    String title = ((Map) object).get("post_title").toString();
                                                    // Looks for the tag in the terms' text.
                                                    boolean hasTag = ((Map) object).get("terms") instanceof Object[] && Arrays.deepToString((Object[]) ((Map) object).get("terms")).contains("valladoliddeporte");
                                                    // A date that isn't a string is stored as null,
                                                    // which the adapter shows as empty.
                                                    String modified = ((Map) object).get("post_date_gmt") instanceof String ? (String) ((Map) object).get("post_date_gmt") : null;
                                                    String contentText = ((Map) object).get("post_content").toString();
                                                    // Collects the name of each term map, giving an
                                                    // empty list when there are no terms.
                                                    ArrayList listTags = new ArrayList<>();
                                                    Object terms = ((Map) object).get("terms");
                                                    Object[] tags = null;
                                                    try {
                                                        // A missing terms entry leaves tags null, and a cast
                                                        // failure is caught and does the same.
                                                        tags = (Object[]) terms;
                                                    } catch (ClassCastException ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    if (tags != null) {
                                                        for (Object tag : tags) {
                                                            listTags.add(((Map) tag).get("name"));
                                                        }
                                                    }
                                                    if (news == null) news = new ArrayList<>();
                                                    news.add(new NewItem(title, modified, contentText, listTags, hasTag));
                                                }
                                                // The last result.length items belong to this page;
                                                // with 10 items held before and 10 received,
                                                // subList(10, 20) picks the new ones.
                                                if (loadingMore) {
                                                    List<NewItem> toInsert = news.subList(news.size() - ((Object[]) result).length, news.size());
                                                    for (NewItem item: toInsert) {
                                                        // insert appends whatever index is passed, which
                                                        // keeps adapter rows in the same order as news.
                                                        adapter.insert(item,adapter.getItemCount());
                                                    }
                                                    loadingMore=false;
                                                } else {
                                                    // The first page builds the adapter from the whole
                                                    // list, which the adapter copies.
                                                    adapter = new NewsAdapter(act,NewsFragment.this,news);
                                                    newsRecyclerView.setAdapter(adapter);
                                                }
                                            }
                                        }
                                    }
                                }
                        );
                    } else if (act != null) {
                        act.runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        if (act!=null) {
                                            Toast.makeText(act, R.string.error_news_loading, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                        );
                    }
                }

                // Network and protocol errors show the same loading toast as a bad result.
                public void onError(long id, final XMLRPCException error) {
                    if (act != null) {
                        act.runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        if (act!=null) {
                                            Toast.makeText(act, R.string.error_news_loading, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                        );
                    }
                }

                // A fault returned by the server shows the same toast.
                public void onServerError(long id, final XMLRPCServerException error) {
                    if (act != null) {
                        act.runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        if (act!=null) {
                                            Toast.makeText(act, R.string.error_news_loading, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                        );
                    }
                }
            },"wp.getNews", params);
        } else {
            Toast.makeText(this.act,R.string.error_no_connection,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void newsSelected(final int position) {
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act != null) {
                        selectedNew = position;
                        newsTitle.setText(news.get(selectedNew).getTitle());
                        String contentWebText = news.get(selectedNew).getHTMLContent();
                        // Parsed from the unmodified body, so the image sources survive the
                        // removal below.
                        Elements imgsOnWebText = Jsoup.parse(news.get(selectedNew).getHTMLContent()).getElementsByTag("img");
                        if (imgsOnWebText != null && imgsOnWebText.size() > 0) {
                            // Removes every img tag, each up to its first '>'.
                            contentWebText = contentWebText.replaceAll("<img.+?>", "");
                            for (int index = 0; index < imgsOnWebText.size(); index++) {
                                if (imgsOnWebText.get(index).attributes().get("src").contains(".jpg") || imgsOnWebText.get(index).attributes().get("src").contains(".jpeg")) {
                                    // Puts the first matching image back at the top at full width,
                                    // so a src of a.jpg gives an img tag for a.jpg ahead of the
                                    // text.
                                    contentWebText = "<img src=\"" + imgsOnWebText.get(index).attributes().get("src") + "\" style=\"width:100%; height:auto;\"\\>" + contentWebText;
                                    break;
                                }
                            }
                        }
                        webview.loadDataWithBaseURL(null, contentWebText, "text/html", "utf-8", "");
                        noticiaContainer.setVisibility(View.VISIBLE);
                        // ObjectAnimator exists from API 11, so older devices just show the
                        // container without sliding.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            // Slides the detail in from the right edge to x 0 over 500 ms, while
                            // the list slides out to the left.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(noticiaContainer, "x", VelvenexGeneralHelper.getScreenWidth(act), 0);
                            animator.setDuration(500);
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // Each time the detail opens, the title is reset to full
                                    // width, the twenty dimension in height, centred, with the
                                    // five dimension as side margins.
                                    int margin = getResources().getDimensionPixelOffset(R.dimen.five);
                                    FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.twenty));
                                    par.gravity = Gravity.CENTER;
                                    par.setMargins(margin, 0, margin, 0);
                                    newsTitle.setLayoutParams(par);
                                    // setScrollY needs API 14, so older devices skip the reset to
                                    // the top.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                                        webview.setScrollY(0);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Moves the WebView scroll position to 5, 5 after the slide
                                    // ends.
                                    webview.scrollTo(5, 5);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            // Started once its listener is set, since start() calls onAnimationStart.
                            animator.start();
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(newsRecyclerView, "x", 0, -VelvenexGeneralHelper.getScreenWidth(act));
                            animator2.setDuration(500);
                            animator2.start();
                        } else {
                            noticiaContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Cancels the last request so its response doesn't arrive while paused; the catch also covers
     * a client that was never built.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            client.cancel(newsRequestID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
