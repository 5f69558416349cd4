// Stand-in for Paper's API.
package org.bukkit.command;

public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Skips Bukkit's permission check and its usage message when the executor returns false.
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }
}
