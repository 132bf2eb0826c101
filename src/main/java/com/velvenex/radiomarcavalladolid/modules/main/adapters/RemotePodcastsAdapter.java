/*
 * Rows of the podcast site's episodes in the right drawer: name, duration and a download button
 * with a progress view beside it. A tap on the row plays the episode and a tap on the button
 * downloads it, both through the presenter with local = false. MainActivity shows a download's
 * progress by finding fechaText, downloadImage and downloadingView in the visible rows; binding
 * a row puts them back to the duration and the download icon. The adapter keeps its own copy of
 * the list: later pages arrive through insert, while PodcastsHelper appends them to its list.
 */
package com.velvenex.radiomarcavalladolid.modules.main.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.modules.main.MainPresenterContract;
import com.velvenex.radiomarcavalladolid.modules.main.entities.Podcast;

import java.util.ArrayList;
import java.util.List;

public class RemotePodcastsAdapter extends RecyclerView.Adapter<RemotePodcastsAdapter.RemotePodcastViewHolder> {

    class RemotePodcastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView fechaText;
        View downloadImage;
        View downloadingView;

        RemotePodcastViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.nameText);
            fechaText = view.findViewById(R.id.fechaText);
            downloadImage = view.findViewById(R.id.downloadImage);
            downloadingView = view.findViewById(R.id.downloadingView);
            view.setOnClickListener(this);
            downloadImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time; NO_POSITION means the row is being removed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view == downloadImage) {
                presenter.podcastDownloadSelected(false, position);
            } else {
                presenter.podcastSelected(false, position);
            }
        }
    }

    private MainPresenterContract presenter;
    private List<Podcast> podcasts;

    public RemotePodcastsAdapter(MainPresenterContract presenter, List<Podcast> podcasts) {
        this.presenter = presenter;
        this.podcasts = new ArrayList<>(podcasts);
    }

    /**
     * Appends one episode of a later page at the end of the list.
     */
    public void insert(Podcast podcast) {
        podcasts.add(podcast);
        notifyItemInserted(podcasts.size() - 1);
    }

    public void clear() {
        podcasts.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RemotePodcastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_remote_podcast, viewGroup, false);
        return new RemotePodcastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RemotePodcastViewHolder holder, int i) {
        Podcast podcast = podcasts.get(i);
        holder.nameText.setText(podcast.getName());
        holder.fechaText.setText(podcast.getFecha());
        holder.downloadImage.setVisibility(View.VISIBLE);
        holder.downloadingView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }
}
