/*
 * Feeds the events list with one row per event, showing the title, the content with its line-break
 * markers removed, and a date text, and tints the row at the selected index. The adapter holds a
 * copy of the items and the selection taken when it is built. Row taps are passed to the listener
 * as the row's position.
 */
package com.velvenex.radiomarcavalladolid.modules.events;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvenex.radiomarcavalladolid.R;

import java.util.ArrayList;
import java.util.List;

public class EventsListAdapter extends BaseAdapter {
  /**
   * Each adapter's own, from the context it is built with; a null context leaves none.
   */
  private LayoutInflater inflater;
  
  private final List<EventItem> events;
  /**
   * Fixed at construction; the fragment builds a new adapter to move it.
   */
  private int selectedIndex;
  private EventsAdapterListener eventsAdapterListener;
  
  public EventsListAdapter(Context context, EventsAdapterListener listener, List<EventItem> items, int elegido) {
    // Copy of the given list, so later changes to that list do not reach this adapter.
    events = new ArrayList<>(items);
    selectedIndex = elegido;
    eventsAdapterListener = listener;
    
    if (context != null) {
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
  }
  
  @Override
  public int getCount() {
    return events.size();
  }
  
  @Override
  public Object getItem(int i) {
    // Returns the position itself, boxed, not the EventItem; getItemId likewise returns the
    // position.
    return i;
  }
  
  @Override
  public long getItemId(int i) {
    return i;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    EventsViewHolder holder;
    // Rows are recycled: a new row is inflated once and its views cached in an EventsViewHolder
    // tag, which reused rows read back instead of searching again.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.listitem_event, parent, false);
      holder = new EventsViewHolder();
      holder.evTitle = convertView.findViewById(R.id.eventsTitle);
      holder.evDescr = convertView.findViewById(R.id.eventsDescr);
      holder.evDate = convertView.findViewById(R.id.eventsDate);
      holder.evContainer = convertView.findViewById(R.id.listitem_container);
      
      convertView.setTag(holder);
    } else {
      holder = (EventsViewHolder) convertView.getTag();
    }
    
    EventItem item = events.get(position);
    // Empty titles or content clear the text that a recycled row keeps.
    if ((item.getTitle() != null) && (item.getTitle().length() > 0)) {
      holder.evTitle.setText(item.getTitle());
    } else {
      holder.evTitle.setText("");
    }
    if ((item.getContent() != null) && (item.getContent().length() > 0)) {
      // Both marker spellings are removed here, while the detail pane turns them into line breaks.
      holder.evDescr.setText(item.getContent().replaceAll("\\[app:salto\\]", "").replaceAll("\\[app: salto\\]", ""));
    } else {
      holder.evDescr.setText("");
    }
    holder.evDate.setText(item.getDateText());
    
    // Every row gets a background, so a recycled row that once held the selection loses its tint.
    if (position == selectedIndex) {
      holder.evContainer.setBackgroundColor(Color.parseColor("#33000000"));
    } else {
      holder.evContainer.setBackgroundColor(Color.TRANSPARENT);
    }
    
    // The listener is replaced on each bind so a tap reports this row's current position.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (eventsAdapterListener != null) {
          eventsAdapterListener.eventSelected(position);
        }
      }
    });
    
    return convertView;
  }
}
