package com.evtator.horseoverhaul;

import com.evtator.horseoverhaul.horses.EnumHorseType;
import com.evtator.horseoverhaul.horses.HorseData;
import com.evtator.horseoverhaul.utils.Constants;
import com.evtator.horseoverhaul.utils.FileUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class HorseDataManager
{
    /** Map of horses and their data. */
    private HashMap<UUID, HorseData> horseMap = new HashMap<UUID, HorseData>();

    private HorseOverhaul ho;

    public HorseDataManager(HorseOverhaul ho)
    {
        this.ho = ho;
    }

    public HorseData getHorseData(Entity e)
    {
        HorseData data = horseMap.get(e.getUniqueId());

        if (data == null)
        {
            data = new HorseData();
            data.setType(getRandomHorseType());
            data.hydrate();
            horseMap.put(e.getUniqueId(), data);
        }

        return(data);
    }

    /**
     * Reads the horse data file and reloads the hashmap.
     * 
     * @throws IOException
     */
    public void load() throws IOException
    {
        if (ho.debug) HorseOverhaul.logger.info("[HorseOverhaul] LOADING HORSE DATA FROM FILE");
        String savedData = FileUtils.readFile(ho.horseData);

        if (savedData == null || savedData.length() < 3) return;

        JSONArray array = (JSONArray) JSONValue.parse(savedData);

        for (Object obj : array.toArray())
        {
            JSONObject json = (JSONObject) obj;
            HorseData data = new HorseData();
            if (json.containsKey("exp")) data.setAge(Integer.parseInt(json.get("exp").toString()));
            if (json.containsKey("type"))
            {
                String type = json.get("type").toString();

                for (EnumHorseType horseType : EnumHorseType.values())
                {
                    if (horseType.toString().equalsIgnoreCase(type))
                    {
                        data.setType(horseType);
                        break; // Exit the for loop, we found our type.
                    }
                }
            }

            /*
             * If we didn't assign a type for some reason then we will
             * randomly assign a data type.
             */
            if (data.getType() == EnumHorseType.NONE) data.setType(getRandomHorseType());

            horseMap.put(UUID.fromString(json.get("uuid").toString()), data);
        }
    }

    /**
     * Saves the horse data to its file.
     * 
     * @throws IOException
     */
    public void rewrite() throws IOException
    {
        if (ho.debug) HorseOverhaul.logger.info("[HorseOverhaul] WRITING TO FILE");
        JSONArray array = new JSONArray();

        /* Build json array from hashmap. */
        for (Map.Entry<UUID, HorseData> entry : horseMap.entrySet())
        {
            JSONObject json = new JSONObject();
            json.put("uuid", entry.getKey().toString());
            json.put("exp", entry.getValue().getAge());
            json.put("type", entry.getValue().getType().toString());
            array.add(json);
        }

        /* Save data to file. */
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(ho.horseData.getAbsoluteFile())))
        {
            bw.write(array.toJSONString());
        }
    }

    public void update()
    {
        if (ho.debug) HorseOverhaul.logger.info("[HorseOverhaul] UPDATING HORSE AGES");
        /* Increase the ON HORSE age counter. */
        for (Map.Entry<UUID, HorseData> entry : horseMap.entrySet())
        {
            Player player = getHorsePlayer(entry.getKey());

            if (player == null) continue; // Is not ridden, don't increment the counter.
            entry.getValue().incrementAge();
        }

        if (ho.debug) HorseOverhaul.logger.info("[HorseOverhaul] UPDATING HORSE LIST");
        /* Update the horse list. */
        for (World world : Bukkit.getServer().getWorlds())
        {
            for (Entity entity : world.getEntities())
            {
                if (entity.getType() == EntityType.HORSE)
                {
                    if (!horseMap.containsKey(entity.getUniqueId()))
                    {
                        HorseData data = new HorseData(0, getRandomHorseType());
                        horseMap.put(entity.getUniqueId(), data);
                    }
                    else
                    {
                        HorseData data = getHorseData(entity);
                        data.decrementCooldown();
                        data.decrementHydration();
                        if (data.needsToDrink())
                        {
                            Block water = getClosestWater(2, entity);
                            if (water != null)
                            {
                                data.setHydration(1000); // Max hydration
                            }
                        }
                    }
                }
            }

        }
    }

    public boolean canHorsesMate(Entity horse, Entity otherHorse)
    {
        HorseData data = getHorseData(horse);
        HorseData otherData = getHorseData(otherHorse);
        boolean compatible = (data.getType() == EnumHorseType.MARE && otherData.getType() == EnumHorseType.STALLION)
                || (data.getType() == EnumHorseType.STALLION && otherData.getType() == EnumHorseType.MARE);
        boolean cool = data.getMatingCooldown() == 0 && otherData.getMatingCooldown() == 0;
        boolean vision = canSee(horse, otherHorse);
        if (compatible && cool && vision) return (true);
        return (false);
    }

    /**
     * Get the player who is riding this horse.
     * 
     * @param id
     *            UUID to search for
     * @return player riding this horse, or null if not being ridden
     */
    private Player getHorsePlayer(UUID id)
    {
        for (Player player : Bukkit.getServer().getOnlinePlayers())
        {
            if (player.getVehicle() == null) continue; // Not on horse
            if (player.getVehicle().getUniqueId().toString().equalsIgnoreCase(id.toString())) return (player);
        }

        return (null);
    }

    /**
     * Get a random horse type.
     * 
     * @return horse type
     */
    private EnumHorseType getRandomHorseType()
    {
        return ((Constants.random.nextBoolean()) ? EnumHorseType.STALLION : EnumHorseType.MARE);
    }

    /**
     * Checks whether one entity can see another.
     * 
     * @param e
     *            Entity looking
     * @param e1
     *            Entity to look at
     * @return true if visible, false if not
     */
    private boolean canSee(Entity e, Entity e1)
    {
        // Grab a vector representing the direction of e1 from e
        Vector direction = e1.getLocation().toVector().subtract(e.getLocation().toVector());
        e.getLocation().setDirection(direction);

        /*
         * Use the lower level BlockIterator, to get all the
         * intermediate blocks. Iterate over all of the blocks
         * between e and e1
         */
        BlockIterator it = new BlockIterator(e.getWorld(), e.getLocation().toVector(), direction, 0d, (int) getDistance(e,
                e1));
        while (it.hasNext())
        {
            Block block = it.next();
            /* If any of them are not air, you can't see.*/
            if (block.getType() != Material.AIR) return (false);
        }

        // There are only air blocks between these two entities, you can see.
        return (true);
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
        return (e.getLocation().distance(e1.getLocation()));
    }

    /**
     * Gets the closest water location with the specified range of a given
     * entity.
     * 
     * @param range
     *            to search out
     * @param e
     *            entity to check around
     * @return closest block of water, or null if not found
     */
    private Block getClosestWater(int range, Entity e)
    {
        double distance = range;
        Block tempBlock = null;

        // Loop through all blocks around an entity to find a water block.
        for (int x = -range; x <= range; x++)
        {
            for (int y = -range; y <= range; y++)
            {
                for (int z = -range; z <= range; z++)
                {
                    Block b = e.getWorld().getBlockAt(e.getLocation().getBlockX() + x, e.getLocation().getBlockY() + y,
                            e.getLocation().getBlockZ() + z);

                    // Keep the nearest match found so far, this way we get the closest result
                    double curDistance = getDistance(e, e.getLocation().getBlockX() + x, e.getLocation().getBlockY() + y,
                            e.getLocation().getBlockZ() + z);

                    /* This is a water block we can drink from.*/
                    if ((b.getType() == Material.WATER || b.getType() == Material.STATIONARY_WATER) && curDistance <= distance)
                    {
                        distance = curDistance;
                        tempBlock = b;
                    }
                }
            }
        }

        return (tempBlock);
    }

    /**
     * Calculates the distance to a specific location.
     * 
     * @param e
     *            Entity #1
     * @param x
     *            X loc
     * @param y
     *            Y loc
     * @param z
     *            Z loc
     * @return distance to a specific location
     */
    private double getDistance(Entity e, int x, int y, int z)
    {
        return (Math.abs(e.getLocation().getX() - x) + Math.abs(e.getLocation().getY() - y) + Math.abs(e.getLocation()
                .getZ() - z));
    }
}
