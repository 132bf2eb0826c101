/*
 * Holds one event row's views so a recycled row skips lookups.
 */
package com.velvenex.radiomarcavalladolid.modules.events;

import android.view.View;
import android.widget.TextView;

class EventsViewHolder {
  public TextView evTitle;
  public TextView evDescr;
  public TextView evDate;
  public View evContainer;
}
