// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit.event;

/** Every event here can be cancelled; the server acts on it only when it is not. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
