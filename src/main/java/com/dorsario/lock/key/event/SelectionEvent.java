/*
 * Bus event carrying a list of string items with enabled and visible flags, all fixed at
 * construction.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;

import java.util.List;

public class SelectionEvent implements BusEvent {

  private final List<String> items;
  private boolean enabled;
  private boolean visible;

  public SelectionEvent(List<String> items, boolean enabled, boolean visible) {
    // Keeps the caller's list reference, so later changes to that list show through getItems.
    this.items = items;
    this.enabled = enabled;
    this.visible = visible;
  }

  public List<String> getItems() {
    return items;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isVisible() {
    return visible;
  }
}
