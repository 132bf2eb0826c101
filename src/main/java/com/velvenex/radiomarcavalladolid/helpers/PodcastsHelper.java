/*
 * Manages podcast episodes in two lists: local ones rebuilt from file names in the app's files
 * directory, and remote ones scraped page by page from the podcast site's HTML with Retrofit and
 * Jsoup. A download runs DownloadPodcastTask, which writes a "[x["-named file. On success that
 * file is renamed to the "]]" form that the local scan and checkAlreadyDownloaded recognise, then
 * the local list is rebuilt and the remote downloaded flags refreshed. downloadRemote indexes
 * remotePodcasts by position, so retrieveRemotePodcasts must have filled it first.
 */
package com.velvenex.radiomarcavalladolid.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.RadioApplication;
import com.velvenex.radiomarcavalladolid.helpers.rest.PodcastsEndPointerInterface;
import com.velvenex.radiomarcavalladolid.helpers.rest.RESTHelper;
import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;
import com.velvenex.radiomarcavalladolid.modules.main.entities.PodcastDownloadListener;
import com.velvenex.radiomarcavalladolid.modules.main.entities.RemotePodcastsRetrieveListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gets Podcasts from IVOOX
 */

public class PodcastsHelper {

    private static PodcastsHelper mInstance = null;
    /**
     * localPodcasts stays the same list object once created and is cleared and refilled on each
     * rescan, so callers holding it see updates; remotePodcasts is null until the first successful
     * page and becomes a new list whenever page 1 loads.
     */
    private List<Podcast> localPodcasts, remotePodcasts;
    /**
     * Built during construction, so getHtmlPodcasts can run once getInstance has been called.
     */
    private PodcastsEndPointerInterface service;

    private PodcastsHelper(Context context) {
        initLocalPodcasts(context);
    }

    /**
     * The context is used only on the first call, to scan files and build the service; later calls
     * ignore it.
     */
    public static PodcastsHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PodcastsHelper(context);
        }
        return mInstance;
    }

    private void initLocalPodcasts(Context context) {
        Retrofit podcastsRetrofit = new Retrofit.Builder()
                .baseUrl(ConstantsHelper.podcastsURL_base)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = podcastsRetrofit.create(PodcastsEndPointerInterface.class);
        // Local podcasts and finished downloads share getFilesDir, so any file there whose name
        // contains "]]" is listed as a podcast.
        String extCacheDir = context.getFilesDir().toString();
        File dir = new File(extCacheDir);
        dir.mkdirs();
        File[] folder = dir.listFiles();
        List<Podcast> returnList = new ArrayList<>();
        for (File item : folder) {
            String name = item.getName();
            try {
                // File names have the form "<date>]]<name>". The name and the date part, with
                // "xxxx" turned back into ":", fill the Podcast; the date fills both the third and
                // the fourth fields. Files still named with "[x[" are in-progress downloads and
                // are skipped.
                if (name.contains("]]"))
                    returnList.add(new Podcast(item.getAbsolutePath(), name.substring(name.indexOf("]]") + 2).replace("xxxx", ":"), name.substring(0, name.indexOf("]]")).replace("xxxx", ":"), name.substring(0, name.indexOf("]]")).replace("xxxx", ":"), true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (localPodcasts == null)
            localPodcasts = new ArrayList<>();
        if (localPodcasts.size() > 0)
            localPodcasts.clear();
        localPodcasts.addAll(returnList);
    }

    public List<Podcast> getLocalPodcasts() {
        return localPodcasts != null ? localPodcasts : new ArrayList<Podcast>();
    }

    public boolean deleteLocalPodcast(int position, Context context) {
        // Only an upper bound is checked, and position indexes getLocalPodcasts; after a
        // successful delete the list is rescanned, so positions then refer to the new scan.
        if (localPodcasts != null && localPodcasts.size() > position) {
            File file = new File(localPodcasts.get(position).getMP3URL());
            if (file.delete()) {
                initLocalPodcasts(context);
                return true;
            }
        }
        return false;
    }

    public List<Podcast> getRemotePodcasts() {
        // Refreshes every downloaded flag from disk on each call; returns null before any page has
        // loaded.
        if (remotePodcasts != null)
            this.checkAlreadyDownloaded();
        return remotePodcasts;
    }

    public boolean isRemotePodcastDownloaded(int position) {
        return remotePodcasts != null && remotePodcasts.size() > position && remotePodcasts.get(position).isDownloaded();
    }

    /**
     * Looks for the "]]" form of the file name, with the ":" to "xxxx" replacement the download
     * applies to its path.
     */
    private void checkAlreadyDownloaded() {
        String extCacheDir = RadioApplication.getInstance().getFilesDir().toString();
        for (Podcast item : remotePodcasts) {
            // Example: getFecha "10:00" and name "Show" check for "<files>/10xxxx00]]Show".
            boolean isExist = new File((extCacheDir + "/" + item.getFecha() + "]]" + item.getName()).replace(":", "xxxx")).exists();
            item.setIsDownloaded(isExist);
        }
    }

    public void downloadRemote(final Context ctx, final int position, final PodcastDownloadListener listener) {
        if (RESTHelper.getInstance().checkConnectivity(ctx)) {
            // As AsyncTask callbacks, the overrides below run on the main thread; the thread-pool
            // executor used further down lets several downloads run at once.
            DownloadPodcastTask runner = new DownloadPodcastTask(ctx.getFilesDir().toString()) {
                @Override
                protected void onPostExecute(String resultString) {
                    if (resultString != null) {
                        File destination = new File(resultString);
                        File destination2 = new File(resultString.replace("[x[", "]]"));
                        // The rename turns the temporary "[x[" name into the "]]" name, and only
                        // after it does the rescan below include the file.
                        destination.renameTo(destination2);
                        initLocalPodcasts(ctx);
                        // The item is looked up again by position when the download ends, so it
                        // comes from whatever list remotePodcasts holds at that time.
                        if (remotePodcasts != null && remotePodcasts.size() > position && remotePodcasts.get(position) != null && remotePodcasts.get(position).getName() != null) {
                            remotePodcasts.get(position).setIsDownloaded(true);
                            checkAlreadyDownloaded();
                            listener.downloadFinishedOK(remotePodcasts.get(position).getName());
                        } else
                            listener.downloadFinishedOK(null);
                    } else {
                        if (remotePodcasts != null && remotePodcasts.size() > position && remotePodcasts.get(position) != null && remotePodcasts.get(position).getName() != null)
                            listener.downloadFinishedKO(remotePodcasts.get(position).getName());
                        else
                            listener.downloadFinishedKO(null);
                    }
                }

                @Override
                protected void onProgressUpdate(String... progress) {
                    // The progress string published by DownloadPodcastTask is parsed back into a
                    // float percent.
                    listener.downloadPercentChanged(position, Float.parseFloat(progress[0]));
                }
            };
            // Argument order matches what DownloadPodcastTask reads: the MP3 URL, then getFecha as
            // the prefix, then the name.
            runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, remotePodcasts.get(position).getMP3URL(), remotePodcasts.get(position).getFecha(), remotePodcasts.get(position).getName());
        } else
            listener.downloadFinishedKO(remotePodcasts.get(position).getName());
    }

    public void retrieveRemotePodcasts(RemotePodcastsRetrieveListener listener, int page) {
        // Example: page 3 turns "sq_f130892_1" in podcastsURL into "sq_f130892_3", so each page is
        // a separate request.
        String path = ConstantsHelper.podcastsURL.replace(ConstantsHelper.podcastsURLPageKey, ConstantsHelper.podcastsURLPageKeyWithout + page);
        getHtmlPodcasts(listener, path, page);
    }

    public void getHtmlPodcasts(final RemotePodcastsRetrieveListener listener, String url, final int page) {
        // Each request ends in onResponse or onFailure, and every error path reports the same
        // localized podcasts_default_error string.
        service.fetch(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    // Page 1 always starts a fresh list, and any other page is appended in the
                    // order its answer arrives.
                    if (remotePodcasts == null || page == 1)
                        remotePodcasts = new ArrayList<>();
                    List<Podcast> podcastList = new ArrayList<>();
                    try {
                        podcastList = getPodcasts(response.body().string(), podcastList);
                    } catch (IOException e) {
                        // A read error ends here, with the error callback alone.
                        listener.remotePodcastsKO(RadioApplication.getInstance().getString(R.string.podcasts_default_error));
                        return;
                    }
                    remotePodcasts.addAll(podcastList);
                    checkAlreadyDownloaded();
                    // The listener gets only this page's items, while remotePodcasts keeps the
                    // running total with refreshed downloaded flags.
                    listener.remotePodcastsOK(podcastList, page);
                } else
                    try {
                        listener.remotePodcastsKO(RadioApplication.getInstance().getString(R.string.podcasts_default_error));
                    } catch (Exception e) {
                        listener.remotePodcastsKO(RadioApplication.getInstance().getString(R.string.podcasts_default_error));
                    }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.remotePodcastsKO(RadioApplication.getInstance().getString(R.string.podcasts_default_error));
            }
        });
    }

    /**
     * Parses one page: each element whose class matches the episode pattern yields one Podcast if
     * it has a "content" child, with the duration text placed in the third and fourth constructor
     * fields.
     */
    private List<Podcast> getPodcasts(String html, List<Podcast> retorno) {
        Document doc = Jsoup.parse(html);
        Elements items = null;
        String durationPodcast = "";
        if (doc != null) {

            // The class pattern is a regular expression matched against the class attribute.
            if (doc.getElementsByAttributeValueMatching("class", "front modulo-view modulo-type-episodio") != null)
                items = doc.getElementsByAttributeValueMatching("class", "front modulo-view modulo-type-episodio");

            if (items != null)
                for (int i = 0; i < items.size(); i++) {
                    Elements data = items.get(i).getElementsByAttributeValueMatching("class", "content");

                    if (data.size() > 0) {
                        try {
                            // Takes the first "time" element in the first "content" block; if
                            // there is none, get(0) throws and the duration becomes empty.
                            durationPodcast = data.get(0).getElementsByAttributeValueMatching("class", "time").get(0).text();
                        } catch (Exception e) {
                            e.printStackTrace();
                            durationPodcast = "";
                        }
                        String name = null;
                        String url = null;
                        // first element carrying both a link and a title describes the episode
                        for (Element l : data.get(0).getAllElements()) {
                            if (l.hasAttr("href"))
                                if (l.hasAttr("title")) {
                                    name = l.attr("title");
                                    // Example: href "show_rf_1.html" becomes "show_mf_1.mp3",
                                    // which downloadRemote later uses as the download URL; if no
                                    // element has both attributes, name and url stay null and the
                                    // Podcast is still added.
                                    url = l.attr("href").replaceAll("_rf_", "_mf_").replaceAll(".html", ".mp3");
                                    break;
                                }
                        }
                        // false marks it not downloaded until checkAlreadyDownloaded finds the
                        // file.
                        Podcast podcast = new Podcast(url, name, durationPodcast, durationPodcast, false);
                        retorno.add(podcast);
                    }
                }
        }
        return retorno;
    }
}
