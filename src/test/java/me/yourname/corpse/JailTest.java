/*
 * Checks how the jail command sets the spawn of a handcuffed player. Each test starts with Alice
 * bound by Bob through PluginTest.bindAlice, and Carol free.
 */
package me.yourname.corpse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JailTest extends PluginTest {

    @BeforeEach
    void boundAlice() throws Exception {
        run("join Alice", "join Bob", "join Carol");
        bindAlice();
    }

    @Test
    void setsBoundPlayersSpawnInSharedBlock() throws Exception {
        // Bob at 0.2 64.7 0.9 stands in block 0 64 0, and that block's position becomes Alice's
        // respawn point.
        run("move Bob 0.2 64.7 0.9", "cmd Bob jail set spawn Alice");
        assertEquals(new Location(world(), 0, 64, 0), player("Alice").getRespawnLocation());
    }

    @Test
    void refusesWhatItMustNot() throws Exception {
        // Eight lines give seven refusals, because the move prints no line prefixed with a sender.
        // Afterwards Alice still has no respawn point.
        String said = said("cmd console jail set spawn Alice", "cmd Bob jail set", "cmd Bob jail put spawn Alice",
                "cmd Bob jail set spawn Nobody", "cmd Bob jail set spawn Carol", "cmd Alice jail set spawn Alice",
                "move Bob 5.5 64 0.5", "cmd Bob jail set spawn Alice");
        assertEquals(List.of("[Console] §cТолько для игроков", "[Bob] §cUsage: /jail set spawn <player>",
                "[Bob] §cUsage: /jail set spawn <player>", "[Bob] §cPlayer not found", "[Bob] §cPlayer is not bound",
                "[Alice] §cyou are bound", "[Bob] §cYou must stand in one block"),
                said.lines().filter(line -> line.startsWith("[")).toList());
        assertNull(player("Alice").getRespawnLocation());
    }
}
