package com.velvenex.radiomarcavalladolid.modules.main.entities;

import java.util.List;

/**
 * Results of fetching one page of remote podcasts; the list holds only that page's episodes.
 */
public interface RemotePodcastsRetrieveListener {

    void remotePodcastsOK(List<Podcast> podcasts, int page);

    void remotePodcastsKO(String error);
}
