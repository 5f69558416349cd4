/*
 * Handles /jail set spawn <player>: a player who is not restrained, standing in the same block as
 * a restrained online target, forces the target's respawn point to that block. The checks run in
 * order: the sender is a player, the arguments have the exact shape, the target is online, the
 * target is restrained, the sender is not restrained, and both stand in the same block. Each
 * failure sends a message and returns true, so the server never adds its own usage text.
 */
package me.yourname.corpse.commands;

import me.yourname.corpse.restraints.RestraintsManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class JailCommand implements CommandExecutor {

    private final RestraintsManager restraints;

    public JailCommand(RestraintsManager restraints) {
        this.restraints = restraints;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!(sender instanceof Player executor)) {
            sender.sendMessage("§cТолько для игроков");
            return true;
        }

        // Exactly three arguments are required, and the two keywords are matched
        // case-insensitively, so "SET Spawn" is accepted.
        if (args.length != 3) {
            executor.sendMessage("§cUsage: /jail set spawn <player>");
            return true;
        }

        if (!args[0].equalsIgnoreCase("set") || !args[1].equalsIgnoreCase("spawn")) {
            executor.sendMessage("§cUsage: /jail set spawn <player>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[2]);

        if (target == null) {
            executor.sendMessage("§cPlayer not found");
            return true;
        }

        if (!restraints.isRestrained(target)) {
            executor.sendMessage("§cPlayer is not bound");
            return true;
        }

        if (restraints.isRestrained(executor)) {
            executor.sendMessage("§cyou are bound");
            return true;
        }
        // getBlock().getLocation() floors the coordinates and drops yaw and pitch, so a player at
        // x=10.7, z=-3.2 maps to block x=10, z=-4, and the equals below then compares only the
        // world and the block corner.
        Location executorBlock = executor.getLocation().getBlock().getLocation();
        Location targetBlock = target.getLocation().getBlock().getLocation();

        // Both players have to stand in the same block
        if (!executorBlock.equals(targetBlock)) {
            executor.sendMessage("§cYou must stand in one block");
            return true;
        }


        // The respawn point is the block corner, not the player's exact position; the true flag
        // forces it even when no bed or anchor is there.
        target.setRespawnLocation(executorBlock, true);
        executor.sendMessage("§aSpawn set");
        target.sendMessage("§cYour spawn has been changed.");

        return true;
    }
}
