/*
 * A Bukkit plugin that turns off fall damage for players through one shared static flag, which the
 * /sf command sets and the damage listener reads. The listener is registered in onEnable and
 * removed in onDisable. When the flag is true, only players holding the SafeFall.* permission have
 * their fall damage cancelled. Other /sf subcommands show status, help and version text, or
 * disable and re-enable the plugin.
 */
package com.calrivia;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class is both the plugin and its own listener, so one instance handles commands and damage
 * events.
 */
public final class Main extends JavaPlugin implements Listener{
    // true while fall damage is disabled
    public static boolean on = false;

    /**
     * Registering this instance is what makes onEntityDamage receive events, and the reload
     * subcommand repeats it through enablePlugin.
     */
    @Override
    public void onEnable() {
        // Plugin startup logic
        getServer().getPluginManager().registerEvents(this, this);
        Bukkit.getServer().getLogger().info("SafeFall Enabled");
    }

    /**
     * Unregistering here keeps a second registration from stacking up after a reload.
     */
    @Override
    public void onDisable() {
        // Plugin shutdown logic
        HandlerList.unregisterAll(this);
        Bukkit.getServer().getLogger().info("SafeFall Disabled");
    }

    /**
     * Branches are chosen by the argument count and the exact lower-case argument; an unmatched
     * subcommand sends nothing.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLable, String[] args){

        // Non-player senders, such as the console, only get a version line and never reach the
        // cast below.
        if(!(sender instanceof Player)){
            sender.sendMessage(ChatColor.AQUA + "Current Version 1.01");
            return true;
        }

        Player player = (Player) sender;

        // Only this branch matches the command name ignoring case; the later branches compare it
        // exactly.
        if(cmd.getName().equalsIgnoreCase("sf") && args.length == 0){

            player.sendMessage(ChatColor.GRAY + "[]===="+ChatColor.GRAY+"["+ChatColor.AQUA+"SafeFall"+ChatColor.GRAY+"]"+ChatColor.GRAY + "====[]");
            player.sendMessage(ChatColor.GRAY +"Current Plugin Version:"+ChatColor.AQUA+" 1.05");
            player.sendMessage(ChatColor.GRAY +"Developed by:"+ChatColor.AQUA+" Marlowe");
            player.sendMessage(ChatColor.GRAY +"Use" + ChatColor.AQUA+" /sf check" + ChatColor.GRAY+ " to view your fall damage status");
            player.sendMessage(ChatColor.GRAY + "[]===="+ChatColor.GRAY+"="+ChatColor.GRAY + "============="+ChatColor.GRAY+"="+ChatColor.GRAY + "====[]");

        } else if(cmd.getName().equals("sf") && args.length == 1 && args[0].equals("check")){

            // The flag is shared by all players, so every player sees the same status here.
            if(on) {
                player.sendMessage(ChatColor.GRAY + "[]===="+ChatColor.GRAY+"["+ChatColor.AQUA+"SafeFall"+ChatColor.GRAY+"]"+ChatColor.GRAY + "====[]");
                player.sendMessage(ChatColor.GRAY + "Your Fall Damage is:" +ChatColor.RED+ " Disabled");
                player.sendMessage(ChatColor.GRAY + "Meaning you" +ChatColor.RED+ " Wont"+ChatColor.GRAY+" get hurt");
                player.sendMessage(ChatColor.GRAY + "[]===="+ChatColor.GRAY+"="+ChatColor.GRAY + "============="+ChatColor.GRAY+"="+ChatColor.GRAY + "====[]");

            } else {
                player.sendMessage(ChatColor.GRAY + "[]===="+ChatColor.GRAY+"["+ChatColor.AQUA+"SafeFall"+ChatColor.GRAY+"]"+ChatColor.GRAY + "====[]");
                player.sendMessage(ChatColor.GRAY + "Your Fall Damage is:" +ChatColor.GREEN+ " Enabled");
                player.sendMessage(ChatColor.GRAY + "Meaning you"+ChatColor.GREEN+" Will"+ChatColor.GRAY+ " get hurt");
                player.sendMessage(ChatColor.GRAY + "[]===="+ChatColor.GRAY+"="+ChatColor.GRAY + "============="+ChatColor.GRAY+"="+ChatColor.GRAY + "====[]");
            }

        } else if(cmd.getName().equals("sf") && args.length == 1 && args[0].equals("on")){

            // Because on means disabled, a true flag here is reported as a change to Enabled, and
            // false is reported as already enabled.
            if(on){
                player.sendMessage(ChatColor.GRAY + "Your Fall Damage was" +ChatColor.GREEN+ " Enabled");
            } else {
                player.sendMessage(ChatColor.GRAY + "Your Fall Damage is Already" +ChatColor.GREEN+ " Enabled");
            }
            // This is set after the message, since the message depends on the old value.
            on = false;

        } else if(cmd.getName().equals("sf") && args.length == 1 && args[0].equals("off")){

            if(on == true){
                player.sendMessage(ChatColor.GRAY + "Your Fall Damage is Already" +ChatColor.RED+ " Disabled");
            } else {
                player.sendMessage(ChatColor.GRAY + "Your Fall Damage was" +ChatColor.RED+ " Disabled");
            }
                on = true;

        }  else if(cmd.getName().equals("sf") && args.length == 1 && args[0].equals("reload")){

            // onDisable and onEnable leave the static flag unchanged, so its state survives this
            // reload.
            getServer().getPluginManager().disablePlugin(this);
            getServer().getPluginManager().enablePlugin(this);
            player.sendMessage(ChatColor.GRAY + "SafeFall was" +ChatColor.AQUA+ " Reloaded");

        }  else if(cmd.getName().equals("sf") && args.length == 1 && args[0].equals("help")){

            player.sendMessage(ChatColor.GRAY + "[]===="+ChatColor.GRAY+"["+ChatColor.AQUA+"SafeFall"+ChatColor.GRAY+"]"+ChatColor.GRAY + "====[]");
            player.sendMessage(ChatColor.GRAY + "Use"+ChatColor.AQUA+" /sf on" +ChatColor.GRAY+" turns fall damage on");
            player.sendMessage(ChatColor.GRAY + "Use"+ChatColor.AQUA+" /sf off" +ChatColor.GRAY+" turns fall damage off");
            player.sendMessage(ChatColor.GRAY + "Use"+ChatColor.AQUA+" /sf check" +ChatColor.GRAY+" to view your fall damage status");
            player.sendMessage(ChatColor.GRAY + "Use"+ChatColor.AQUA+" /sf help" +ChatColor.GRAY+" displays sf help");
            player.sendMessage(ChatColor.GRAY + "Use"+ChatColor.AQUA+" /sf reload" +ChatColor.GRAY+" Reloads the plugin");
            player.sendMessage(ChatColor.GRAY + "[]===="+ChatColor.GRAY+"="+ChatColor.GRAY + "============="+ChatColor.GRAY+"="+ChatColor.GRAY + "====[]");
        }
        // Returning true on every path stops Bukkit from printing the command's usage text.
        return true;
    }
    @EventHandler
    public void onEntityDamage(EntityDamageEvent event){
        // This type check makes the Player cast below valid.
        if(!(event.getEntity() instanceof Player)) return;
        if(event.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
            // Both conditions must hold: with the flag true, a player without SafeFall.* still
            // takes fall damage, and with it false, nobody is protected.
            if (on == true && ((Player) event.getEntity()).hasPermission("SafeFall.*")) {
                event.setCancelled(true);
            }
        }
    }
}
