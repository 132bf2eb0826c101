package com.velvenex.radiomarcavalladolid.modules.events;

/**
 * Called with the list position of the event row the user tapped.
 */
public interface EventsAdapterListener {
  void eventSelected(int index);
}
