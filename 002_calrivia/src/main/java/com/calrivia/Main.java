/*
 * A Bukkit plugin that cancels fall damage for players who hold the SafeFall.* permission while a
 * single static flag is set, and lets players flip that flag with the sf command. onEnable
 * registers this same object as the event listener and starts MetricsLite, and onDisable
 * unregisters it. onCommand reads and writes the flag, and onEntityDamage reads it on each damage
 * event, so one toggle applies to every player on the server, not just the sender. The reload
 * subcommand calls onDisable and then onEnable, which drops and re-adds the listener.
 */
package com.calrivia;

import java.io.IOException;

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

public final class Main extends JavaPlugin implements Listener {






    @Override
    public void onEnable() {

        // The class is both the plugin and the Listener, so it passes itself twice. Without this
        // call onEntityDamage is never invoked.
        getServer().getPluginManager().registerEvents(this,this);

        Bukkit.getServer().getLogger().info("SafeFall Enabled");

        try {
            // An IOException from starting metrics is caught and ignored, so enabling still
            // finishes.
            new MetricsLite(this).start();

        } catch (IOException e) {
        }



    }

    @Override
    public void onDisable() {



        // Removes every handler this listener registered, so the enable that follows in reload
        // does not register onEntityDamage a second time.
        HandlerList.unregisterAll(this);
        Bukkit.getServer().getLogger().info("SafeFall Disabled");

    }

    /**
     * True means fall damage is suppressed, the reverse of the command words: "/sf off" sets it
     * true and "/sf on" sets it false. It is static, so all players share it. It also keeps its
     * value across the reload subcommand, because disabling and enabling the plugin does not reset
     * a static field.
     */
    public static boolean on = false;

    /**
     * Always returns true, so Bukkit never prints the command's usage text. An unknown subcommand
     * or more than one argument gets no reply at all.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLable, String[] args) {
        //non-player senders only get the version
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.AQUA + "Current Version 1.01");

            return true;
        }

        Player player = (Player) sender;

        // The bare command matches its name case-insensitively. The one-argument branch below
        // compares "sf" and the subcommand case-sensitively, so "/sf CHECK" gets no answer.
        if (cmd.getName().equalsIgnoreCase("sf") && args.length == 0) {
            //send player these lines

            player.sendMessage(ChatColor.GRAY + "[]========" + ChatColor.GRAY + "[" + ChatColor.AQUA + "SafeFall" + ChatColor.GRAY + "]" + ChatColor.GRAY + "========[]");
            player.sendMessage(ChatColor.GRAY + "Current Plugin Version:" + ChatColor.AQUA + " 1.01");
            player.sendMessage(ChatColor.GRAY + "Developed by:" + ChatColor.AQUA + " ExampleDev");
            player.sendMessage(ChatColor.GRAY + "Use" + ChatColor.AQUA + " /sf check" + ChatColor.GRAY + " to view your fall damage status");
            player.sendMessage(ChatColor.GRAY + "[]====" + ChatColor.GRAY + "=" + ChatColor.GRAY + "=============" + ChatColor.GRAY + "=" + ChatColor.GRAY + "====[]");

        } else if (cmd.getName().equals("sf") && args.length == 1){
            if(args[0].equals("check")) {
                if (on){
                    player.sendMessage(ChatColor.GRAY + "[]========" + ChatColor.GRAY + "[" + ChatColor.AQUA + "SafeFall" + ChatColor.GRAY + "]" + ChatColor.GRAY + "========[]");
                    player.sendMessage(ChatColor.GRAY + "Your Fall Damage is:" + ChatColor.RED + " Disabled");
                    player.sendMessage(ChatColor.GRAY + "Meaning you" + ChatColor.RED + " Wont" + ChatColor.GRAY + " get hurt");
                    player.sendMessage(ChatColor.GRAY + "[]====" + ChatColor.GRAY + "=" + ChatColor.GRAY + "=============" + ChatColor.GRAY + "=" + ChatColor.GRAY + "====[]");
                } else {
                    player.sendMessage(ChatColor.GRAY + "[]========" + ChatColor.GRAY + "[" + ChatColor.AQUA + "SafeFall" + ChatColor.GRAY + "]" + ChatColor.GRAY + "========[]");
                    player.sendMessage(ChatColor.GRAY + "Your Fall Damage is:" + ChatColor.GREEN + " Enabled");
                    player.sendMessage(ChatColor.GRAY + "Meaning you" + ChatColor.GREEN + " Will" + ChatColor.GRAY + " get hurt");
                    player.sendMessage(ChatColor.GRAY + "[]====" + ChatColor.GRAY + "=" + ChatColor.GRAY + "=============" + ChatColor.GRAY + "=" + ChatColor.GRAY + "====[]");
                }
            }
            else if (args[0].equals("on")){
                // The message reports the state before the change. With the flag true (damage
                // suppressed), turning damage on is a real change, so it says "was". Otherwise
                // damage was already on.
                if (on){
                    player.sendMessage(ChatColor.GRAY + "Your Fall Damage was" + ChatColor.GREEN + " Enabled");
                } else {
                    player.sendMessage(ChatColor.GRAY + "Your Fall Damage is Already" + ChatColor.GREEN + " Enabled");
                }
                on = false;
            } else if (args[0].equals("off")){
                if (on){
                    player.sendMessage(ChatColor.GRAY + "Your Fall Damage is Already" + ChatColor.RED + " Disabled");
                } else {
                    player.sendMessage(ChatColor.GRAY + "Your Fall Damage was" + ChatColor.RED + " Disabled");
                }
                on = true;
            } else if (args[0].equals("reload")){
                // disablePlugin runs onDisable and enablePlugin runs onEnable, so listener
                // registration and the metrics start happen again. The message is sent afterwards
                // to the same player.
                getServer().getPluginManager().disablePlugin(this);
                getServer().getPluginManager().enablePlugin(this);
                player.sendMessage(ChatColor.GRAY + "SafeFall was" + ChatColor.AQUA + " Reloaded");
            } else if (args[0].equals("help")){
                player.sendMessage(ChatColor.GRAY + "[]=======" + ChatColor.GRAY + "[" + ChatColor.AQUA + "SafeFall" + ChatColor.GRAY + "]" + ChatColor.GRAY + "=======[]");
                    player.sendMessage(ChatColor.GRAY + "Use" + ChatColor.AQUA + " /sf on" + ChatColor.GRAY + " turns fall damage on");
                    player.sendMessage(ChatColor.GRAY + "Use" + ChatColor.AQUA + " /sf off" + ChatColor.GRAY + " turns fall damage off");
                    player.sendMessage(ChatColor.GRAY + "Use" + ChatColor.AQUA + " /sf check" + ChatColor.GRAY + " to view your fall damage status");
                    player.sendMessage(ChatColor.GRAY + "Use" + ChatColor.AQUA + " /sf help" + ChatColor.GRAY + " displays sf help");
                    player.sendMessage(ChatColor.GRAY + "Use" + ChatColor.AQUA + " /sf reload" + ChatColor.GRAY + " Reloads the plugin");
                player.sendMessage(ChatColor.GRAY + "[]====" + ChatColor.GRAY + "=" + ChatColor.GRAY + "=============" + ChatColor.GRAY + "=" + ChatColor.GRAY + "====[]");
            }
        }





        return true;

    }



    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        // Non-players and causes other than FALL leave the event untouched, and only then are the
        // flag and the permission checked. Example: a player with SafeFall.* who falls while on is
        // true has the event cancelled. The same player with on false takes normal damage.
        if(!(event.getEntity() instanceof Player)) return;
        if(event.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
            if (on){
                if (((Player) event.getEntity()).hasPermission("SafeFall.*")) {
                    event.setCancelled(true);
                }
            }


        }

    }





}
