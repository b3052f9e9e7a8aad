/*
 * Handles the "schule" command by dispatching on its first argument. For the bell or the
 * announcement it broadcasts a chat line and plays a burst of note sounds to every online player.
 * It can also store the sender's position in the plugin config as the school entrance, teleport
 * the sender back to that entrance, or send a warning message and sound to a named player. The
 * "seteingang" and "go" subcommands share the entrance through the config key "location.eingang".
 * Empty or unmatched arguments show the help listing.
 */
package command;

import main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class bell_COMMAND implements CommandExecutor {
	
	/**
	 * Owning plugin, which supplies the chat prefix and the config that holds the saved entrance.
	 */
	private Main main;
	
	public bell_COMMAND(Main main) {
		this.main = main;
		// Registers this instance as the handler of the plugin's "schule" command, so constructing
		// it is all the wiring the command needs.
		Bukkit.getPluginCommand("schule").setExecutor(this);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Every branch below uses player-only calls such as teleport and playSound on this cast
		// sender.
		Player player = (Player) sender;
		if (args.length == 0) {
			showHelp(player);
		} else if ((args.length == 1) && (args[0].equalsIgnoreCase("glocke"))) {
			if (player.hasPermission("schule.glocke")) {
				player.sendMessage(main.prefix + "§7Die Schulglocke ertönt für alle Spieler!");
				Bukkit.broadcastMessage(main.prefix + "§7Die Schule beginnt!");
				// Each online player gets fourteen identical pling calls at their own location,
				// issued back to back within one loop pass.
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_PLING, 10, 100);
				}
				return true;
			} else {
				// A denied request still returns true through the final return, so no usage text
				// appears.
				player.sendMessage(main.prefix + "§cDu hast für den Command keine Permissions!");
			}
		} else if ((args.length == 1) && (args[0].equalsIgnoreCase("durchsage"))) {
			if (player.hasPermission("schule.durchsage")) {
				player.sendMessage(main.prefix + "§7Die Durchsage ertönt für alle Spieler!");
				Bukkit.broadcastMessage(main.prefix + "§cAchtung! Eine DURCHSAGE!");
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
					all.playSound(all.getLocation(), Sound.NOTE_BASS, 10, 100);
				}
				return true;
			} else {
				player.sendMessage(main.prefix + "§cDu hast für den Command keine Permissions!");
			 }
		} else if ((args.length == 1) && (args[0].equalsIgnoreCase("seteingang"))) {
			if (player.hasPermission("schule.seteingang")) {
				// Stores the whole Location, including world, coordinates and facing, and
				// saveConfig writes it to disk so "go" can still read it after a restart.
				main.getConfig().set("location.eingang", player.getLocation());
				main.saveConfig();
				player.sendMessage(main.prefix + "§7Du hast den Schul-Eingang gesetzt!");
			}
		} else if ((args.length == 1) && (args[0].equalsIgnoreCase("go"))) {
			// A missing entry means no entrance has been saved yet, so the player gets an error
			// instead of being teleported.
			if (main.getConfig().get("location.eingang") == null) {
				player.sendMessage(main.prefix + "§cDer Schul-Eingang wurde noch nicht gesetzt!");
				return true;
			}
			// The entry is read back as a Location, which holds because "seteingang" is the only
			// code here that writes this key.
			player.teleport((Location) (main.getConfig().get("location.eingang")));
			player.sendMessage(main.prefix + "§7Du bist nun in der Schule!");
			} else if ((args.length == 2) && (args[0].equalsIgnoreCase("warnplayer"))) {
				if (player.hasPermission("schule.warnplayer")) {
					// Only online players can be found, so a name of someone offline yields null.
					Player target = Bukkit.getPlayer(args[1]);
					if (target == null) {
						player.sendMessage(main.prefix + "§cDer Spieler ist nicht online!");
						return true;
					}
					target.sendMessage(main.prefix + "§c§lDu bist zu spät!");
					player.sendMessage(main.prefix + "§aDu hast §e" + target.getName() + "§a verwarnt!");
					// The cave sound plays only for the warned player, not for the sender.
					target.playSound(target.getLocation(), Sound.AMBIENCE_CAVE, 10, 10);
				} 
		} else if ((args.length == 1) && (args[0].equalsIgnoreCase("help"))) {
			showHelp(player);
		} else {
			// Any other argument shape, including a wrong number of arguments for a known
			// subcommand, also shows help.
			showHelp(player);
		}
		// Returning true on every path keeps Bukkit from printing the command's usage text.
		return true;
	}
	/**
	 * Sends a fixed listing of the five subcommands, with the permission node for each of the four
	 * that check one.
	 */
	public void showHelp(Player player) {
		player.sendMessage("§7----------------------");
		player.sendMessage("§e/schule glocke - Lässt die Glocke ertönen!");
		player.sendMessage("§7Die Permission dafür: schule.glocke");
		player.sendMessage("§8----------------------------");
		player.sendMessage("§e/schule durchsage - Lässt die Durchsage ertönen!");
		player.sendMessage("§7Die Permission dafür: schule.durchsage");
		player.sendMessage("§8----------------------------");
		player.sendMessage("§e/schule seteingang - Setzt den Schuleingang");
		player.sendMessage("§7Die Permission dafür: schule.seteingang");
		player.sendMessage("§8----------------------------");
		player.sendMessage("§e/schule warnplayer - Verwarnt einen Spieler fürs zu Spät Kommen");
		player.sendMessage("§7Die Permission dafür: schule.warnplayer");
		player.sendMessage("§8----------------------------");
		player.sendMessage("§e/schule go - Teleportiert dich zum Eingang!");
		player.sendMessage("§7----------------------");
	}
}
