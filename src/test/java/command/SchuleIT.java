/*
 * Integration test that loads the built plug-in jar through Bukkit's real plug-in manager on a
 * Mockito-mocked server, then sends /schule subcommands through the command map and checks the
 * messages, sounds, teleports and config file that result. All tests share one static server,
 * world, command map and enabled plug-in, which enable() sets up first. The plug-in's config also
 * carries over between tests, so each test sets or clears what it reads.
 */
package command;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.BeforeClass;
import org.junit.Test;

/** Loads the packaged plug-in into Bukkit's own plug-in manager on a mocked server and dispatches /schule as the server does. */
public class SchuleIT {

	/** Server has two getOnlinePlayers() in its bytecode, and a mock of it implements just one of them, either one. */
	static abstract class OnlineServer implements Server {
		/**
		 * Read by getOnlinePlayers(); it stays null until ring() fills it before dispatching.
		 */
		static List<Player> online;

		public Collection<? extends Player> getOnlinePlayers() {
			return online;
		}
	}

	/**
	 * CALLS_REAL_METHODS makes getOnlinePlayers() return the static list, while methods stubbed in
	 * enable() still answer as stubbed.
	 */
	static Server server = mock(OnlineServer.class, withSettings().defaultAnswer(CALLS_REAL_METHODS));
	static World world = mock(World.class);
	static SimpleCommandMap commandMap = new SimpleCommandMap(server);
	/**
	 * Every mocked player stands here, so sound verifications expect this exact location.
	 */
	static Location spot = new Location(world, 1, 64, -3);
	static Plugin plugin;

	@BeforeClass
	public static void enable() throws Exception {
		// Built on the mocked server and the shared command map, so commands the plug-in registers
		// land in commandMap, which the tests dispatch through.
		SimplePluginManager manager = new SimplePluginManager(server, commandMap);
		when(server.getPluginManager()).thenReturn(manager);
		when(server.getLogger()).thenReturn(Logger.getLogger("Server"));
		// Answers from commandMap so that the plug-in's lookup of its own command finds the one
		// registered from its descriptor.
		when(server.getPluginCommand(anyString())).thenAnswer(i -> commandMap.getCommand(i.getArgument(0)));
		// Together with getName below, this lets a saved Location deserialize back to this world.
		when(server.getWorld("world")).thenReturn(world);
		when(world.getName()).thenReturn("world");
		// Bukkit accepts a server only once per JVM, so this setup must run once per class.
		Bukkit.setServer(server);
		manager.registerInterface(JavaPluginLoader.class);
		// Reads the packaged jar from the build output, so the package must be built before this
		// test runs.
		plugin = manager.loadPlugin(new File("target/Schulsystem-1.0.jar"));
		manager.enablePlugin(plugin);
	}

	/**
	 * Unlisted permissions fall back to Mockito's false, so player() with no arguments has no
	 * rights.
	 */
	static Player player(String... permissions) {
		Player player = mock(Player.class);
		when(player.getLocation()).thenReturn(spot);
		for (String permission : permissions) {
			when(player.hasPermission(permission)).thenReturn(true);
		}
		return player;
	}

	@Test
	public void startSetsExecutor() {
		assertTrue(plugin.isEnabled());
		assertEquals("command.bell_COMMAND", server.getPluginCommand("schule").getExecutor().getClass().getName());
	}

	@Test
	public void helpForNoUnknownAndHelpWord() {
		Player player = player();
		commandMap.dispatch(player, "schule");
		commandMap.dispatch(player, "schule help");
		commandMap.dispatch(player, "schule mathe");
		// No argument, "help" and the unknown "mathe" each yield the same 15-line help, so 3 × 15
		// = 45 messages, with the go line among them once per help.
		verify(player, times(3 * 15)).sendMessage(anyString());
		verify(player, times(3)).sendMessage("§e/schule go - Teleportiert dich zum Eingang!");
	}

	void ring(String word, String permission, String broadcast, Sound sound) {
		Player teacher = player(permission), pupil = player();
		OnlineServer.online = Arrays.asList(teacher, pupil);
		commandMap.dispatch(teacher, "schule " + word);
		verify(teacher).sendMessage(endsWith("ertönt für alle Spieler!"));
		// The sound plays 14 times for every online player, the sender included.
		verify(pupil, times(14)).playSound(spot, sound, 10, 100);
		verify(teacher, times(14)).playSound(spot, sound, 10, 100);

		commandMap.dispatch(pupil, "schule " + word);
		verify(pupil).sendMessage(endsWith("keine Permissions!"));
		// Default times(1): of the two dispatches, only the permitted one may broadcast.
		verify(server).broadcastMessage(endsWith(broadcast));
	}

	@Test
	public void glocke() {
		ring("glocke", "schule.glocke", "Die Schule beginnt!", Sound.NOTE_PLING);
	}

	@Test
	public void durchsage() {
		ring("durchsage", "schule.durchsage", "Achtung! Eine DURCHSAGE!", Sound.NOTE_BASS);
	}

	@Test
	public void seteingangWritesConfig() {
		File config = new File(plugin.getDataFolder(), "config.yml");
		// Deleting first means the exists check shows that the unpermitted call wrote nothing.
		config.delete();
		commandMap.dispatch(player(), "schule seteingang");
		assertFalse(config.exists());
		commandMap.dispatch(player("schule.seteingang"), "schule seteingang");
		// The saved location is read back through YAML and must equal the setter's location, spot.
		assertEquals(spot, YamlConfiguration.loadConfiguration(config).get("location.eingang"));
	}

	@Test
	public void goTeleportsToEingang() {
		Player player = player();
		// Clears any entrance that another test may have left in the shared config.
		plugin.getConfig().set("location.eingang", null);
		commandMap.dispatch(player, "schule go");
		verify(player).sendMessage(endsWith("Der Schul-Eingang wurde noch nicht gesetzt!"));

		Location eingang = new Location(world, 10, 70, 20);
		plugin.getConfig().set("location.eingang", eingang);
		commandMap.dispatch(player, "schule go");
		verify(player).teleport(eingang);
	}

	@Test
	public void warnplayer() {
		Player teacher = player("schule.warnplayer"), late = player();
		when(late.getName()).thenReturn("Max");
		when(server.getPlayer("Max")).thenReturn(late);
		commandMap.dispatch(player(), "schule warnplayer Max");
		commandMap.dispatch(teacher, "schule warnplayer Max");
		verify(late).sendMessage(endsWith("Du bist zu spät!"));
		verify(late).playSound(spot, Sound.AMBIENCE_CAVE, 10, 10);
		verify(teacher).sendMessage(contains("Max§a verwarnt!"));

		// getPlayer("Moritz") is unstubbed and returns null, which takes the not-online branch.
		commandMap.dispatch(teacher, "schule warnplayer Moritz");
		verify(teacher).sendMessage(endsWith("Der Spieler ist nicht online!"));
	}
}
