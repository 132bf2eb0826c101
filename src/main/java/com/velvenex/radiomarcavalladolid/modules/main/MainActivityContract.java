/*
 * Operations the main screen's view offers to its callers: loading a fragment by id, and showing,
 * hiding or filling the local and remote podcast lists with their empty and loading states. It
 * also covers errors, the contact dialog, the right menu, download progress, finishing the screen
 * and giving out a Context.
 */
package com.velvenex.radiomarcavalladolid.modules.main;

import android.content.Context;

import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;

import java.util.List;

public interface MainActivityContract {

	void loadFragment(int fragmentId);

	void hidePodcastsRecyclerView(boolean local);

	void showPodcastsEmptyView(boolean showEmptyView, boolean isLocalPodcastsSelected);

	void insertRemotePodcasts(List<Podcast> podcasts);

	void finish(boolean toMainScreen);

	void showError(String message);

	void setPodcasts(boolean userPodcasts, List<Podcast> podcasts);

	void showRemotePodcastsLoading(boolean loading, boolean requestCompleted);

	void showContactDialog(String version);

	void toggleRightMenu();

	void podcastsSelected();

	void podcastDownloadPercentChanged(int position, float percent);

	Context getContext();

}
