/*
 * Rows of the downloaded podcasts in the right drawer: name and date, and a delete button. A tap
 * on the row plays the podcast and a tap on the button deletes it, both through the presenter
 * with local = true. The adapter keeps its own copy of the list, because PodcastsHelper refills
 * its list in place; the presenter sets a new adapter after every change.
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

public class PodcastsAdapter extends RecyclerView.Adapter<PodcastsAdapter.PodcastViewHolder> {

    class PodcastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView fechaText;
        View deleteImage;

        PodcastViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.nameText);
            fechaText = view.findViewById(R.id.fechaText);
            deleteImage = view.findViewById(R.id.deleteImage);
            view.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time; NO_POSITION means the row is being removed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view == deleteImage) {
                presenter.podcastDownloadSelected(true, position);
            } else {
                presenter.podcastSelected(true, position);
            }
        }
    }

    private MainPresenterContract presenter;
    private List<Podcast> podcasts;

    public PodcastsAdapter(MainPresenterContract presenter, List<Podcast> podcasts) {
        this.presenter = presenter;
        this.podcasts = new ArrayList<>(podcasts);
    }

    @NonNull
    @Override
    public PodcastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_podcast, viewGroup, false);
        return new PodcastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PodcastViewHolder holder, int i) {
        Podcast podcast = podcasts.get(i);
        holder.nameText.setText(podcast.getName());
        holder.fechaText.setText(podcast.getFecha());
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }
}
