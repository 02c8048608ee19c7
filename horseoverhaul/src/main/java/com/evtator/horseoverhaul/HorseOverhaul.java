/*
 * Plugin entry point tying horse behaviour into the server. On enable it starts a thread that
 * loads saved data and checks for updates, registers itself as listener, schedules a bucking task
 * and a save-and-breed task, then registers its commands. Both tasks and all event handlers read
 * and change the same HorseData through horseManager: ride age and taming modifier set the buck
 * odds, hydration limits jumps and sprints, and sex decides breeding between horses that stay in
 * reach over two save runs. The debug flag and the update fields are shared with the manager and
 * the startup thread.
 */
package com.evtator.horseoverhaul;

import com.evtator.horseoverhaul.horses.EnumHorseType;
import com.evtator.horseoverhaul.horses.HorseData;
import com.evtator.horseoverhaul.utils.Constants;
import com.evtator.horseoverhaul.utils.ItemList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.HorseJumpEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;
import org.spigotmc.event.entity.EntityMountEvent;

public class HorseOverhaul extends JavaPlugin implements Listener
{
    /**
     * Shared static logger; HorseDataManager and the startup thread also write their debug and
     * exit messages through it.
     */
    public static final Logger logger = Logger.getLogger("Minecraft");

    /**
     * Filled by init at the end of onEnable; onCommand checks the command label against each
     * entry's getName in list order.
     */
    public ArrayList<IHorseCommand> commands = new ArrayList<IHorseCommand>();

    /**
     * Flipped by the debugtoggle command; when true the manager and startup thread log their steps
     * and the checker item can remove clicked blocks.
     */
    public boolean debug = false;

    /**
     * Built during field initialisation with this plugin, so load, update and rewrite all work on
     * one in-memory map for the plugin's lifetime.
     */
    public HorseDataManager horseManager = new HorseDataManager(this);

    /**
     * Limits how often each player may run commands; see onCommand.
     */
    private TimeManager timer = new TimeManager();

    /**
     * Maps a horse to the mate found beside it on the previous save-task run; an entry here is
     * what lets a foal spawn on the next run. Keys are removed when no horse is in reach.
     */
    private HashMap<Entity, Entity> pairedHorses = new HashMap<Entity, Entity>();

    /** Constant values */
    public String VERSION = "1";
    /**
     * Relative path, resolved against the server's working directory; the startup thread creates
     * it if absent.
     */
    public File dir = new File("plugins/HorseOverhaul/");
    public File horseData = new File(dir, "HorseData.json");
    public File config = new File(dir, "Config.json");

    /**
     * Read from Config.json at startup, set to true when that file is first created, and written
     * back on save.
     */
    public boolean shouldCheckForUpdate;
    public boolean checkedForUpdate;
    /**
     * This and the three flags below are set from the update service reply by the startup thread
     * and are only shown by the horseoverhaul command.
     */
    public boolean isUpdateAvailable;
    public boolean isDangerous;
    public boolean isExperimental;
    public boolean isReleased;

    @Override
    public void onEnable()
    {
        // Runs on its own thread, so loading saved horse data and the update check happen
        // alongside the rest of onEnable and the first timer runs.
        checkForUpdates();

        Bukkit.getServer().getPluginManager().registerEvents(this, this);

        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                for (Player p : Bukkit.getServer().getOnlinePlayers())
                {
                    // Only riders of horses are considered; getHorseData creates a random-sex
                    // entry for a horse not yet in the map.
                    if (p.getVehicle() != null && p.getVehicle().getType() == EntityType.HORSE)
                    {
                        HorseData data = horseManager.getHorseData(p.getVehicle());
                        if (shouldJump(data))
                        {
                            // Stallions always throw the rider off; any other type does so half
                            // the time and is otherwise launched upward with a vertical speed of
                            // 0.0 to 0.9.
                            if (Constants.random.nextBoolean() || data.getType() == EnumHorseType.STALLION)
                            {
                                p.getVehicle().eject();
                            }
                            else
                            {
                                p.getVehicle().setVelocity(p.getVelocity().setY(Constants.random.nextInt(10) / (float) 10));
                            }
                            p.getWorld().playSound(p.getLocation(), (Constants.random.nextBoolean()) ? Sound.HORSE_HIT : Sound.HORSE_ANGRY, 1, 1);
                            // The rider also gets an upward push: nextInt(15)/10 gives 0.0 to 1.4
                            // for a stallion, nextInt(10)/10 gives 0.0 to 0.9 otherwise.
                            p.setVelocity(p.getVelocity().setY(Constants.random.nextInt((data.getType() == EnumHorseType.STALLION) ? 15 : 10) / (float) 10));
                        }
                    }
                }
            }
        }.runTaskTimer(this, 60, 60); // Try to buck a player every 3 seconds.

        // Save horses every 15 seconds
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                // Update runs before rewrite so the saved file includes this pass's ride counts
                // and newly found horses; a write failure is only printed and the breeding pass
                // still runs.
                horseManager.update();
                try
                {
                    horseManager.rewrite();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                for (World w : Bukkit.getWorlds())
                {
                    for (Entity e : w.getEntities())
                    {
                        if (e.getType() != EntityType.HORSE) continue;
                        // 1.5 is measured in getDistance's summed-axis distance, so a horse 1
                        // block away along x and 0.5 up still counts as in reach.
                        Entity mate = getClosestHorse(1.5, e);

                        if (mate == null)
                        {
                            // Losing the neighbour resets the pairing, so breeding needs two
                            // consecutive runs with a horse in reach.
                            pairedHorses.remove(e);
                            continue;
                        }
                        // canHorsesMate requires one mare and one stallion, both cooldowns at
                        // zero, and only air blocks between them.
                        if (horseManager.canHorsesMate(e, mate))
                        {
                            // The first compatible run only records the pair; no foal is spawned
                            // yet.
                            if (!pairedHorses.containsKey(e))
                            {
                                pairedHorses.put(e, mate);
                            }
                            else
                            {
                                // On a later compatible run a baby horse is spawned at this
                                // horse's location, copying its colour and owner.
                                Horse h = e.getWorld().spawn(e.getLocation(), Horse.class);
                                h.setBaby();
                                h.setColor(((Horse) e).getColor());
                                h.setOwner(((Horse) e).getOwner());
                                // Setting 8192 on both parents and the foal makes canHorsesMate
                                // false until the manager's update counts the cooldown back to
                                // zero, which stops a foal spawning every run while the pairing
                                // entry remains.
                                horseManager.getHorseData(e).setMatingCooldown(8192);
                                horseManager.getHorseData(mate).setMatingCooldown(8192);
                                horseManager.getHorseData(h).setMatingCooldown(8192);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(this, 300, 300); // Save horses every 15 seconds.

        // Commands are registered last, after both timers are scheduled.
        init();
    }

    @Override
    public void onDisable()
    {
        // Saving happens on a new thread, so onDisable returns before the file writes finish.
        writeDataToFile();
    }

    private void checkForUpdates()
    {
        Thread checkForUpdate = new Thread(new HorseOverhaulStartupThread(this));
        checkForUpdate.start();
    }

    private void writeDataToFile()
    {
        Thread saveThread = new Thread(new HorseOverhaulSaveThread(this));
        saveThread.start();
    }

    /**
     * Gets the closest horse from an entity.
     * 
     * @param range
     *            to search for horse
     * @param e
     *            to check around
     * @return closest horse if within range, else null
     */
    private Entity getClosestHorse(double range, Entity e)
    {
        // Starts at the range so only horses at or within it can be chosen; each closer-or-equal
        // match lowers the bound, so on a tie the one met later in the entity list wins.
        double distance = range;
        Entity currentEntity = null;

        // Loop through all entities in the world to find the nearest horse.
        for (Entity entity : e.getWorld().getEntities())
        {
            // Skips the entity itself, which would otherwise always win at distance zero.
            if (entity != e)
            {
                if (entity.getType() != EntityType.HORSE) continue;
                double currentDistance = getDistance(e, entity);

                if (currentDistance <= distance)
                {
                    distance = currentDistance;
                    currentEntity = entity;
                }
            }
        }

        return (currentEntity);
    }

    /**
     * Calculates the distance between two entities.
     * 
     * @param e
     *            Entity #1
     * @param e1
     *            Entity #2
     * @return distance between two entities
     */
    private double getDistance(Entity e, Entity e1)
    {
        // Sum of per-axis differences, not straight-line distance: points (0,0,0) and (1,0.5,0)
        // give 1.5.
        return (Math.abs(e.getLocation().getX() - e1.getLocation().getX()) + Math.abs(e.getLocation().getY()
                - e1.getLocation().getY()) + Math.abs(e.getLocation().getZ() - e1.getLocation().getZ()));
    }

    public void init()
    {
        this.commands.add(new IHorseCommand()
        {
            @Override
            public String getName()
            {
                return ("checker");
            }

            @Override
            public void onCommand(Player p, String[] args)
            {
                // Gives the checker item, which onEntityDamage uses to report a horse's type and
                // onInteract uses for block removal in debug mode.
                p.getInventory().addItem(ItemList.CHECKER);
            }
        });
        this.commands.add(new IHorseCommand()
        {
            @Override
            public String getName()
            {
                return ("horseoverhaul");
            }

            @Override
            public void onCommand(Player p, String[] args)
            {
                p.sendMessage("Version: " + VERSION);
                p.sendMessage("Update checking: " + shouldCheckForUpdate);
                p.sendMessage("Update available: " + isUpdateAvailable);
                p.sendMessage("Dangerous: " + isDangerous);
                p.sendMessage("Experimental: " + isExperimental);
                p.sendMessage("Released Version: " + isReleased);
            }
        });
        this.commands.add(new IHorseCommand()
        {
            @Override
            public String getName()
            {
                return ("debugtoggle");
            }

            @Override
            public void onCommand(Player p, String[] args)
            {
                // Toggles the logging and checker block removal for every player, not only the
                // sender.
                debug = !debug;
            }
        });
        this.commands.add(new IHorseCommand()
        {
            @Override
            public String getName()
            {
                return ("gelding");
            }

            @Override
            public void onCommand(Player p, String[] args)
            {
                // Gives the item that onEntityDamage uses to turn stallions into geldings.
                p.getInventory().addItem(ItemList.GELDING_CREATOR);
            }
        });
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Matches on the alias label, ignoring case; the first entry with that name handles it.
        for (IHorseCommand cmd : this.commands)
        {
            if (label.equalsIgnoreCase(cmd.getName()))
            {
                // Only players can run these; a matching command from the console falls through
                // and the method returns false.
                if (sender instanceof Player)
                {
                    if (this.timer.canRequest((Player) sender))
                    {
                        cmd.onCommand((Player) sender, args);
                    }
                    else
                    {
                        ((Player) sender).sendMessage("You need to wait before doing that again!");
                    }
                    // Returns true even when throttled, so Bukkit does not print the command's
                    // usage text.
                    return (true);
                }
            }
        }
        return (false);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e)
    {
        Player p = e.getPlayer();
        if (p.getVehicle() != null)
        {
            p.getVehicle().eject(); // Dismount the player when they quit
        }
    }

    @EventHandler
    public void onHorseJump(HorseJumpEvent e)
    {
        // A horse that is not hydrated keeps only a quarter of its vertical jump speed, for
        // example 0.8 becomes 0.2.
        if (!horseManager.getHorseData(e.getEntity()).isHydrated())
        {
            Vector vel = e.getEntity().getVelocity();
            vel.setY(vel.getY() / 4);
            e.getEntity().setVelocity(vel);
        }
    }

    private boolean shouldJump(HorseData data)
    {
        // Age divided by the taming modifier sets the buck odds; once this scaled age reaches 1200
        // (age 600 with a modifier of 2) the chance flattens to 1 in 1200 per check.
        if (data.getAge() >= 1200F / data.getTamingModifier())
        {
            if (Constants.random.nextInt(1200) == 0) return (true);
            else return (false);
        }

        // Below that the chance is 1 in (scaled age + 2), with the quotient truncated: a horse at
        // age 0 bucks on 1 in 2 checks, at scaled age 98 on 1 in 100.
        if (Constants.random.nextInt((int) (data.getAge() / data.getTamingModifier()) + 2) == 0) return (true);
        return (false);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e)
    {
        // The fishing-rod sprint applies only to left clicks in the air while riding a horse.
        if (e.getPlayer().getVehicle() != null && e.getPlayer().getVehicle().getType() == EntityType.HORSE &&

        e.getAction() == Action.LEFT_CLICK_AIR)
        {
            if (e.getPlayer().getItemInHand() != null && e.getPlayer().getItemInHand().getType() == Material.FISHING_ROD)
            {
                if (horseManager.getHorseData(e.getPlayer().getVehicle()).isHydrated())
                {
                    Vector vel = e.getPlayer().getVehicle().getVelocity();
                    // Each axis is scaled by 1.15 per click, so (0.4, 0.2, 0) becomes (0.46, 0.23,
                    // 0); the interact event is then cancelled.
                    vel.setX(vel.getX() * 1.15f);
                    vel.setY(vel.getY() * 1.15f);
                    vel.setZ(vel.getZ() * 1.15f);
                    e.getPlayer().getVehicle().setVelocity(vel);
                    e.setCancelled(true);
                }
                else
                {
                    e.getPlayer().sendMessage("This horse is not properly hydrated!");
                }
            }
        }
        else if (e.getPlayer().getItemInHand() != null && e.getPlayer().getItemInHand().isSimilar(ItemList.CHECKER) && e.getClickedBlock() != null && debug)
        {
            e.getClickedBlock().setType(Material.AIR);
        }
    }

    @EventHandler
    public void onMountHorse(EntityMountEvent e)
    {
        // Only warns the rider; the mount itself is not cancelled.
        if (e.getMount().getType() == EntityType.HORSE && !horseManager.getHorseData(e.getMount()).isHydrated())
        {
            e.getEntity().sendMessage("This horse is not properly hydrated!");
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e)
    {
        if (e.getEntity().getType() == EntityType.HORSE)
        {
            // Only direct hits from a player holding one of the plugin's items are handled; other
            // damage to horses passes through.
            if (e instanceof EntityDamageByEntityEvent)
            {
                EntityDamageByEntityEvent byEntity = (EntityDamageByEntityEvent) e;

                if (byEntity.getDamager() instanceof Player)
                {
                    Player damager = (Player) byEntity.getDamager();

                    if (damager.getItemInHand() != null)
                    {
                        if (damager.getItemInHand().isSimilar(ItemList.CHECKER))
                        {
                            damager.sendMessage("This horse is a " + horseManager.getHorseData(e.getEntity()).getType().toString());
                            // Cancelling keeps the check from hurting the horse.
                            e.setCancelled(true);
                        }
                        if (damager.getItemInHand().isSimilar(ItemList.GELDING_CREATOR))
                        {
                            HorseData data = horseManager.getHorseData(e.getEntity());

                            // Only a stallion becomes a gelding; the change is stored in the
                            // manager's map, saved on the next rewrite, and from then on
                            // canHorsesMate rejects the horse.
                            if (data.getType() == EnumHorseType.STALLION)
                            {
                                damager.sendMessage("This horse is now a Gelding");
                                data.setType(EnumHorseType.GELDING);
                            }
                            else
                            {
                                damager.sendMessage("This horse is not a Stallion! It can't become a Gelding");
                            }
                            // Damage is cancelled whether or not the conversion happened.
                            e.setCancelled(true);
                        }
                    }
                }
            }
        }
    }
}
