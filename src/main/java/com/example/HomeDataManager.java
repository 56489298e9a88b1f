/*
 * Keeps each player's named homes and latest death location in memory, keyed by player UUID and
 * then by the long worldSeed value read from the player, so one home name can hold a different
 * location for each seed. setHome and setDeathLocation always save afterwards, while deleteHome
 * and removeDeathLocation save only when they find something; each save writes both maps to
 * homes.json and deaths.json under config/homeback in the server's run directory. loadData
 * replaces both maps wholesale, so entries added before it runs are discarded. A read or parse
 * failure sets loadFailed, which blocks every later save until a successful reload.
 */
package com.example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class HomeDataManager {
    // 新的存储：UUID -> 家名称 -> 世界种子 -> 家位置
    private Map<UUID, Map<String, Map<Long, HomeLocation>>> playerHomes = new HashMap<>();
    // 死亡位置存储：UUID -> 世界种子 -> 死亡位置（每个世界单独存储）
    private Map<UUID, Map<Long, HomeLocation>> playerDeathLocations = new HashMap<>();
    /**
     * Gson writes the UUID and Long map keys as JSON property names, and the TypeTokens in
     * loadData turn them back into those key types.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    // 加载失败时不保存，以免空数据覆盖磁盘上原有的文件
    private boolean loadFailed = false;

    /**
     * Overwrites any location already stored under this name for the current worldSeed and leaves
     * that name's entries for other seeds untouched, then saves at once.
     */
    public void setHome(class_3222 player, String homeName, HomeLocation location) {
        UUID playerId = player.method_5667();
        long worldSeed = player.method_51469().method_8412();

        // 获取或创建玩家的家映射
        Map<String, Map<Long, HomeLocation>> playerHomeMap = playerHomes.computeIfAbsent(playerId, k -> new HashMap<>());
        // 获取或创建指定名称家的世界映射
        Map<Long, HomeLocation> homeSeedMap = playerHomeMap.computeIfAbsent(homeName, k -> new HashMap<>());
        // 设置当前世界的家位置
        homeSeedMap.put(worldSeed, location);

        // 保存数据
        saveData(player.method_5682());
    }

    /**
     * Returns null when the player, the name, or the current seed is missing; for example, a home
     * "base" set under seed A is not found while the player's seed is B.
     */
    public HomeLocation getHome(class_3222 player, String homeName) {
        UUID playerId = player.method_5667();
        long currentWorldSeed = player.method_51469().method_8412();

        if (playerHomes.containsKey(playerId)) {
            Map<String, Map<Long, HomeLocation>> playerHomeMap = playerHomes.get(playerId);
            if (playerHomeMap.containsKey(homeName)) {
                Map<Long, HomeLocation> homeSeedMap = playerHomeMap.get(homeName);
                return homeSeedMap.get(currentWorldSeed);
            }
        }
        return null;
    }

    /**
     * Flattens the player's homes to the names that have an entry for the current seed, so a name
     * stored only under other seeds is left out rather than mapped to null.
     */
    public Map<String, HomeLocation> getAllHomes(class_3222 player) {
        UUID playerId = player.method_5667();
        long currentWorldSeed = player.method_51469().method_8412();
        Map<String, HomeLocation> currentWorldHomes = new HashMap<>();

        // The fallback map is never stored, so asking for an unknown player adds no entry to
        // playerHomes.
        Map<String, Map<Long, HomeLocation>> playerHomeMap = playerHomes.getOrDefault(playerId, new HashMap<>());
        for (Map.Entry<String, Map<Long, HomeLocation>> entry : playerHomeMap.entrySet()) {
            String homeName = entry.getKey();
            Map<Long, HomeLocation> homeSeedMap = entry.getValue();
            HomeLocation location = homeSeedMap.get(currentWorldSeed);
            if (location != null) {
                currentWorldHomes.put(homeName, location);
            }
        }

        return currentWorldHomes;
    }

    /**
     * Compares the exact name string against each player in server.method_3760().method_14571()
     * and uses the first match; with no match the result is an empty map, the same as for a
     * matching player who has no homes.
     */
    public Map<String, HomeLocation> getAllHomesByPlayerName(MinecraftServer server, String playerName) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_5477().getString().equals(playerName)) {
                return getAllHomes(player);
            }
        }
        return new HashMap<>();
    }

    /**
     * For a known player this returns the stored map itself, covering every seed; otherwise it
     * returns a new empty map that is not kept.
     */
    public Map<String, Map<Long, HomeLocation>> getAllHomesByPlayerUuid(UUID playerId) {
        return playerHomes.getOrDefault(playerId, new HashMap<>());
    }

    /**
     * Removes only the current seed's entry for this name and returns true; if anything along the
     * path is missing it returns false and does not save.
     */
    public boolean deleteHome(class_3222 player, String homeName) {
        UUID playerId = player.method_5667();
        long currentWorldSeed = player.method_51469().method_8412();

        if (playerHomes.containsKey(playerId)) {
            Map<String, Map<Long, HomeLocation>> playerHomeMap = playerHomes.get(playerId);
            if (playerHomeMap.containsKey(homeName)) {
                Map<Long, HomeLocation> homeSeedMap = playerHomeMap.get(homeName);
                if (homeSeedMap.containsKey(currentWorldSeed)) {
                    homeSeedMap.remove(currentWorldSeed);
                    // 如果当前世界没有家了，检查是否可以清理空的映射
                    if (homeSeedMap.isEmpty()) {
                        playerHomeMap.remove(homeName);
                        // 如果玩家没有任何家了，清理空的映射
                        if (playerHomeMap.isEmpty()) {
                            playerHomes.remove(playerId);
                        }
                    }
                    saveData(player.method_5682());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a HomeLocation from the position fields, yaw, pitch and dimension id, and replaces
     * any earlier death location for this seed, so only the latest one per seed is kept.
     */
    public void setDeathLocation(class_3222 player) {
        UUID playerId = player.method_5667();
        class_1937 world = player.method_51469();
        class_243 pos = player.method_19538();
        float yaw = player.method_36454();
        float pitch = player.method_36455();
        class_2960 dimension = world.method_27983().method_29177();
        // 使用服务器世界种子
        long worldSeed = player.method_51469().method_8412();

        // 创建死亡位置并保存
        HomeLocation deathLocation = new HomeLocation(pos.field_1352, pos.field_1351, pos.field_1350, yaw, pitch, dimension);

        // 获取或创建玩家的死亡位置映射
        Map<Long, HomeLocation> playerDeathMap = playerDeathLocations.computeIfAbsent(playerId, k -> new HashMap<>());
        // 设置当前世界的死亡位置
        playerDeathMap.put(worldSeed, deathLocation);

        // 保存数据
        saveData(player.method_5682());
    }

    /**
     * Returns null when the player has no death entries or none for the current seed.
     */
    public HomeLocation getDeathLocation(class_3222 player) {
        UUID playerId = player.method_5667();
        long currentWorldSeed = player.method_51469().method_8412();

        if (playerDeathLocations.containsKey(playerId)) {
            Map<Long, HomeLocation> playerDeathMap = playerDeathLocations.get(playerId);
            return playerDeathMap.get(currentWorldSeed);
        }
        return null;
    }

    /**
     * Saves whenever the player has a death map, even if the current seed had no entry to remove.
     */
    public void removeDeathLocation(class_3222 player) {
        UUID playerId = player.method_5667();
        long currentWorldSeed = player.method_51469().method_8412();

        if (playerDeathLocations.containsKey(playerId)) {
            Map<Long, HomeLocation> playerDeathMap = playerDeathLocations.get(playerId);
            playerDeathMap.remove(currentWorldSeed);

            // 如果当前世界没有死亡位置了，检查是否可以清理空的映射
            if (playerDeathMap.isEmpty()) {
                playerDeathLocations.remove(playerId);
            }

            // 保存数据
            saveData(player.method_5682());
        }
    }



    /**
     * Only the outer map is copied: adding or removing players in the result leaves playerHomes
     * alone, but the per-player maps inside are the stored ones.
     */
    public Map<UUID, Map<String, Map<Long, HomeLocation>>> getAllPlayersHomes() {
        // 返回外层映射的副本
        return new HashMap<>(playerHomes);
    }

    public void saveData(MinecraftServer server) {
        // Blocking the write keeps the file that failed to load intact on disk; in-memory changes
        // made after such a failure are still applied.
        if (loadFailed) {
            ExampleMod.LOGGER.error("Skipped saving home data because loading failed");
            return;
        }
        try {
            File runDir = server.method_3831().toFile();
            File configDir = new File(runDir, "config");
            File modDir = new File(configDir, "homeback");

            if (!modDir.exists()) {
                modDir.mkdirs();
            }

            // 保存家数据
            File homesFile = new File(modDir, "homes.json");
            // FileWriter truncates homes.json before writing, and an IOException here skips the
            // deaths.json write entirely.
            try (Writer writer = new FileWriter(homesFile)) {
                gson.toJson(playerHomes, writer);
            }

            // 保存死亡位置到单独的文件
            File deathFile = new File(modDir, "deaths.json");
            try (Writer writer = new FileWriter(deathFile)) {
                gson.toJson(playerDeathLocations, writer);
            }
        } catch (IOException e) {
            ExampleMod.LOGGER.error("Failed to save home data: {}", e.getMessage());
        }
    }

    public void loadData(MinecraftServer server) {
        // Cleared first so that a reload that succeeds allows saving again.
        loadFailed = false;
        try {
            File runDir = server.method_3831().toFile();
            File configDir = new File(runDir, "config");
            File modDir = new File(configDir, "homeback");

            if (!modDir.exists()) {
                modDir.mkdirs();
            }

            // 加载家数据
            File homesFile = new File(modDir, "homes.json");
            File deathFile = new File(modDir, "deaths.json");

            if (homesFile.exists()) {
                try (Reader reader = new FileReader(homesFile)) {
                    Type newType = new TypeToken<Map<UUID, Map<String, Map<Long, HomeLocation>>>>(){}.getType();
                    Map<UUID, Map<String, Map<Long, HomeLocation>>> newFormatHomes = gson.fromJson(reader, newType);
                    // Gson returns null for an empty file, which is treated as no data rather than
                    // as a failure.
                    if (newFormatHomes != null) {
                        playerHomes = newFormatHomes;
                        ExampleMod.LOGGER.info("Loaded home data in new format");
                    } else {
                        playerHomes = new HashMap<>();
                        ExampleMod.LOGGER.info("No valid home data found, created new empty home map");
                    }
                } catch (JsonParseException e) {
                    ExampleMod.LOGGER.error("Failed to load home data: {}", e.getMessage());
                    playerHomes = new HashMap<>();
                    loadFailed = true;
                }
            } else {
                playerHomes = new HashMap<>();
            }

            // 加载死亡位置数据，检查是否需要迁移
            if (deathFile.exists()) {
                try (Reader reader = new FileReader(deathFile)) {
                    // 首先尝试以新格式加载
                    Type newDeathType = new TypeToken<Map<UUID, Map<Long, HomeLocation>>>(){}.getType();
                    Map<UUID, Map<Long, HomeLocation>> newFormatDeaths = null;
                    try {
                        // Data in the older one-location-per-player shape fails this parse with
                        // JsonSyntaxException; the exception is swallowed so newFormatDeaths stays
                        // null and the migration below runs.
                        newFormatDeaths = gson.fromJson(reader, newDeathType);
                    } catch (JsonSyntaxException e) {
                        // 旧格式无法按新格式解析，交给下面的迁移
                    }
                    if (newFormatDeaths != null) {
                        playerDeathLocations = newFormatDeaths;
                        ExampleMod.LOGGER.info("Loaded death locations in new format");
                    } else {
                        // 如果新格式没有得到数据，尝试以旧格式加载并迁移
                        reader.close();
                        try (Reader oldReader = new FileReader(deathFile)) {
                            Type oldDeathType = new TypeToken<Map<UUID, HomeLocation>>(){}.getType();
                            Map<UUID, HomeLocation> oldFormatDeaths = gson.fromJson(oldReader, oldDeathType);
                            if (oldFormatDeaths != null) {
                                // 迁移旧格式到新格式
                                playerDeathLocations = new HashMap<>();
                                // Each player's single old location becomes the only entry in a
                                // new per-seed map, filed under the fixed key defaultSeed.
                                for (Map.Entry<UUID, HomeLocation> entry : oldFormatDeaths.entrySet()) {
                                    UUID playerId = entry.getKey();
                                    HomeLocation location = entry.getValue();
                                    // 使用默认的世界种子0
                                    long defaultSeed = 0L;
                                    Map<Long, HomeLocation> deathMap = new HashMap<>();
                                    deathMap.put(defaultSeed, location);
                                    playerDeathLocations.put(playerId, deathMap);
                                }
                                ExampleMod.LOGGER.info("Migrated death locations from old format to new format");
                                // 保存迁移后的数据
                                try (Writer writer = new FileWriter(deathFile)) {
                                    // Rewriting deaths.json right away means the next load takes
                                    // the new-format path instead of migrating again.
                                    gson.toJson(playerDeathLocations, writer);
                                }
                            } else {
                                playerDeathLocations = new HashMap<>();
                            }
                        }
                    }
                } catch (JsonParseException e) {
                    // A failure in the migration parse also lands here, since JsonSyntaxException
                    // is a subclass of JsonParseException; the map is emptied and loadFailed
                    // blocks later saves.
                    ExampleMod.LOGGER.error("Failed to load home data: {}", e.getMessage());
                    playerDeathLocations = new HashMap<>();
                    loadFailed = true;
                }
            } else {
                playerDeathLocations = new HashMap<>();
            }
        } catch (IOException e) {
            // An IOException from either read or from the migration write resets both maps,
            // including one that had already loaded successfully.
            ExampleMod.LOGGER.error("Failed to load home data: {}", e.getMessage());
            playerHomes = new HashMap<>();
            playerDeathLocations = new HashMap<>();
            loadFailed = true;
        }
    }
}
