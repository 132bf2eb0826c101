package com.velvenex.radiomarcavalladolid.modules.main.entities;

/**
 * Results of a podcast download; the title is null when the remote list changed while it ran.
 * Position is the row in the remote list and percent runs from 0 to 100.
 */
public interface PodcastDownloadListener {

    void downloadFinishedOK(String podcastTitle);

    void downloadFinishedKO(String podcastTitle);

    void downloadPercentChanged(int position, float percent);
}
