// Stand-in start program for the game server (a host program is not rebuilt): it makes one world, loads
// each plug-in jar given through its own class loader and plugin.yml, enables it, then takes one typed
// action a line from standard input until "stop" or the end of input, and disables the plug-ins.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.HorseJumpEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Main {

	static final String USAGE = "usage: horse X Y Z | join NAME X Y Z | quit NAME | ride NAME ID | tame NAME ID"
			+ " | hold NAME SLOT|MATERIAL | hit NAME ID | click NAME [X Y Z] | jump ID | push ID VX VY VZ"
			+ " | block X Y Z MATERIAL | tick N | list | NAME /command args | /command args | stop";

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		// Plug-in jars come from the arguments here, where a Bukkit server loads every jar in its
		// plugins folder.
		for (String jar : args)
			server.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, Main.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				if (!line.trim().isEmpty() && !run(server, line.trim()))
					System.out.println(USAGE);
			} catch (IllegalArgumentException | IndexOutOfBoundsException | ClassCastException e) {
				System.out.println(USAGE + " (" + e.getMessage() + ")");
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.stop();
	}

	private static boolean run(Server server, String line) {
		String[] w = line.split("\\s+");
		World world = server.getWorlds().get(0);
		switch (w[0]) {
		case "horse":
			Horse horse = world.spawn(new Location(world, number(w[1]), number(w[2]), number(w[3])), Horse.class);
			System.out.println("horse " + horse.getEntityId() + " " + horse.getColor());
			break;
		case "join":
			server.join(w[1], number(w[2]), number(w[3]), number(w[4]));
			break;
		case "quit":
			server.quit(player(server, w[1]));
			break;
		case "ride":
			server.ride(player(server, w[1]), entity(world, w[2]));
			break;
		case "tame":
			Horse tamed = (Horse) entity(world, w[2]);
			tamed.setOwner(player(server, w[1]));
			System.out.println("[tame] " + w[1] + " owns " + tamed);
			break;
		case "hold":
			Player holder = player(server, w[1]);
			holder.setItemInHand(w[2].matches("\\d+") ? holder.getInventory().getItem(Integer.parseInt(w[2]))
					: new ItemStack(Material.valueOf(w[2].toUpperCase())));
			break;
		case "hit":
			server.callEvent(new EntityDamageByEntityEvent(player(server, w[1]), entity(world, w[2])));
			break;
		case "click":
			Block block = w.length > 2 ? world.getBlockAt((int) number(w[2]), (int) number(w[3]), (int) number(w[4])) : null;
			server.callEvent(new PlayerInteractEvent(player(server, w[1]), block == null ? Action.LEFT_CLICK_AIR : Action.LEFT_CLICK_BLOCK, block));
			break;
		case "jump":
			Horse jumper = (Horse) entity(world, w[1]);
			jumper.setVelocity(new Vector(0, 0.8, 0));
			server.callEvent(new HorseJumpEvent(jumper));
			System.out.println("[jump] " + jumper + " " + jumper.getVelocity());
			break;
		case "push":
			entity(world, w[1]).setVelocity(new Vector(number(w[2]), number(w[3]), number(w[4])));
			break;
		case "block":
			world.getBlockAt((int) number(w[1]), (int) number(w[2]), (int) number(w[3])).setType(Material.valueOf(w[4].toUpperCase()));
			break;
		case "tick":
			server.tick(Integer.parseInt(w[1]));
			break;
		case "list":
			for (Entity e : world.getEntities())
				System.out.println(describe(e));
			break;
		default:
			if (w[0].startsWith("/"))
				server.dispatch(server.console, line);
			else if (w.length > 1 && w[1].startsWith("/"))
				server.dispatch(player(server, w[0]), line.substring(w[0].length()));
			else
				return false;
		}
		return true;
	}

	private static String describe(Entity e) {
		String text = e.getEntityId() + " " + e.getType() + " " + e.getLocation();
		if (e instanceof Horse) {
			Horse horse = (Horse) e;
			text += (horse.isBaby() ? " baby " : " adult ") + horse.getColor() + " owner=" + (horse.getOwner() == null ? "none" : horse.getOwner().getName());
		}
		return e.getPassenger() == null ? text : text + " rider=" + e.getPassenger().getName();
	}

	private static double number(String word) {
		return Double.parseDouble(word);
	}

	private static Player player(Server server, String name) {
		for (Player player : server.getOnlinePlayers())
			if (player.getName().equalsIgnoreCase(name))
				return player;
		throw new IllegalArgumentException("no player " + name);
	}

	private static Entity entity(World world, String id) {
		for (Entity e : world.getEntities())
			if (e.getEntityId() == Integer.parseInt(id))
				return e;
		throw new IllegalArgumentException("no entity " + id);
	}
}
