/*
 * When a player quits, reports their UUID to the corpse manager through markOffline; the call is
 * made for every quitting player, with or without a corpse, so any filtering is left to the
 * manager.
 */
package me.yourname.corpse.listener;

import me.yourname.corpse.corpse.CorpseManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitListener implements Listener {

    private final CorpseManager manager;

    public QuitListener(CorpseManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        manager.markOffline(e.getPlayer().getUniqueId());
    }
}
