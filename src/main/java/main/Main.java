/*
 * Plugin entry point: on enable it creates the "schule" command handler, which registers itself.
 */
package main;

import command.bell_COMMAND;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public String prefix = "§3§l[» §b§lSchulsystem§3§l] §r";
	
	public void onEnable() {
		initCommands();
	}
	
	public void onDisable() {
		
	}
	
	public void initCommands() {
		new bell_COMMAND(this);
	}
}
