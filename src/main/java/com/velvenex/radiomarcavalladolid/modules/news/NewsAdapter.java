/*
 * Binds NewItem posts to rows of a RecyclerView list. Each bind shows the title, a badge when the
 * post comes from the valladoliddeporte term, and the first .jpg or .jpeg image of the post body
 * loaded with Glide, or the launcher icon. It also shows the body as plain text and the GMT date
 * as formatted by VelvenexGeneralHelper.fechas. A tap on a row passes the row's current position
 * to the NewsSelectionListener, which NewsFragment uses as an index into its own list.
 */
package com.velvenex.radiomarcavalladolid.modules.news;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.helpers.VelvenexGeneralHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    /**
     * Looks up the row's views once per inflated row, so each bind only sets values;
     * contentOverlay is the area that takes the tap.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        TextView dateTextView;
        TextView specialTextView;
        ImageView newsListImage;
        TextView newsContent;
        View rowContainer;

        NewsViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.newsListTitle);
            dateTextView = view.findViewById(R.id.newsListFecha);
            specialTextView = view.findViewById(R.id.valladoliddeporte);
            newsListImage = view.findViewById(R.id.newsListImage);
            rowContainer = view.findViewById(R.id.contentOverlay);
            newsContent = view.findViewById(R.id.newsContent);
        }
    }

    private NewsSelectionListener newsSelectionListener;
    /**
     * A copy of the list given to the constructor; later items arrive only through insert, so the
     * caller has to add them in the same order to keep positions aligned.
     */
    private ArrayList<NewItem> news;
    private Context context;
    /**
     * One parser reused by every bind instead of one built per row.
     */
    private SimpleDateFormat format;

    public NewsAdapter(Context context, NewsSelectionListener newsSelectionListener, List<NewItem> news) {
        this.newsSelectionListener = newsSelectionListener;
        this.news = new ArrayList<>(news);
        this.context = context;
        // The pattern has no zone, so the zone is set to GMT, that of the post dates.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Appends the item at the end whatever index says and redraws every row; a null list is first
     * replaced by an empty one.
     */
    public void insert(NewItem item, int index) {
        if (this.news == null) {
            this.news = new ArrayList<>();
        }
        this.news.add(item);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewsAdapter.NewsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_news, viewGroup, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsAdapter.NewsViewHolder newsViewHolder, int i) {
        // A position beyond the list binds nothing and leaves the row as it was.
        if (i < getItemCount()) {
            NewItem item = this.news.get(i);
            newsViewHolder.titleTextView.setText(item.getTitle());
            if (item.isComingFromValladolidDeporte()) {
                newsViewHolder.specialTextView.setVisibility(View.VISIBLE);
                newsViewHolder.specialTextView.setText(context.getString(R.string.special_noticia));
            } else {
                newsViewHolder.specialTextView.setVisibility(View.GONE);
            }
            // A load the recycled row still waits for is dropped; items without content clear the
            // text and show the launcher icon.
            Glide.clear(newsViewHolder.newsListImage);
            // The body must be non-null and non-empty; an empty string takes the same path as
            // null.
            if (item.getHTMLContent() != null && this.news.get(i).getHTMLContent().length() > 0) {
                // Set to the raw HTML first, then replaced by the plain text built below.
                newsViewHolder.newsContent.setText(item.getHTMLContent());
                boolean foundImg = false;
                // Turns h1 to h4 opening and closing tags into paragraph tags before parsing, so
                // <h2>Gol</h2> becomes <p>Gol</p>; other tags pass unchanged.
                String contentWebText = this.news.get(i).getHTMLContent().replaceAll("<h3>", "<p>").replaceAll("</h3>", "</p>").replaceAll("</h1>", "</p>").replaceAll("<h1>", "<p>").replaceAll("</h2>", "</p>").replaceAll("<h2>", "<p>").replaceAll("</h4>", "</p>").replaceAll("<h4>", "<p>");
                Elements imgsOnWebText = Jsoup.parse(contentWebText).getElementsByTag("img");
                if (imgsOnWebText != null && imgsOnWebText.size() > 0) {
                    for (int index = 0; index < imgsOnWebText.size(); index++) {
                        // Takes the first image whose src contains .jpg or .jpeg anywhere, so
                        // foto.jpg?w=300 is picked while logo.png is skipped; the loop stops at
                        // that match.
                        if (imgsOnWebText.get(index).attributes().get("src").contains(".jpg") || imgsOnWebText.get(index).attributes().get("src").contains(".jpeg")) {
                            Glide.with(context).load(imgsOnWebText.get(index).attributes().get("src")).into(newsViewHolder.newsListImage);
                            foundImg = true;
                            break;
                        }
                    }
                    // Images were found but none matched, so the launcher icon is shown.
                    if (!foundImg) {
                        newsViewHolder.newsListImage.setImageDrawable(VelvenexGeneralHelper.getDrawable(context, R.mipmap.ic_launcher));
                    }
                } else {
                    newsViewHolder.newsListImage.setImageDrawable(VelvenexGeneralHelper.getDrawable(context, R.mipmap.ic_launcher));
                }
                // Deletes every img tag, matching lazily up to its first '>', and wraps the rest
                // in a styled div and page.
                contentWebText = "<div style=\"background-color:transparent;color: white;font-size:75%;text-align:justify;text-justify:inter-word;\">" + contentWebText.replaceAll("<img.+?>", "") + "</div>";
                contentWebText = "<html><head><style type=\"text/css\">a {color: #ffffff;text-decoration: none;}a:hover{color:#ffffff;text-decoration:none;cursor:pointer;}</style></head><body>" + contentWebText + "</body></html>";
                // text() keeps only the text content, so the row shows the body as one plain
                // string without tags.
                newsViewHolder.newsContent.setText(Jsoup.parse(contentWebText).text());
            } else {
                newsViewHolder.newsContent.setText("");
                newsViewHolder.newsListImage.setImageDrawable(VelvenexGeneralHelper.getDrawable(context, R.mipmap.ic_launcher));
            }
            // An unparseable date falls back to the raw string; a null date clears it.
            if (this.news.get(i).getModified() != null) {
                Date dateObj = null;
                try {
                    // The string must have the form yyyy-MM-dd HH:mm:ss in GMT; any other form
                    // throws and leaves dateObj null.
                    dateObj = format.parse(this.news.get(i).getModified());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (dateObj != null) {
                    newsViewHolder.dateTextView.setText(VelvenexGeneralHelper.fechas(dateObj));
                } else {
                    newsViewHolder.dateTextView.setText(this.news.get(i).getModified());
                }
            } else {
                newsViewHolder.dateTextView.setText("");
            }
            // A new listener is set at each bind. It reads getAdapterPosition when clicked rather
            // than i, so it reports the row's place at that moment.
            newsViewHolder.rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (newsSelectionListener != null) {
                        newsSelectionListener.newsSelected(newsViewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's own copy, not the caller's list.
        return this.news.size();
    }
}
