// 替身：Minecraft 服务器和 Fabric Loader，不是真的游戏。main 按 fabric.mod.json 加载模组，
// 建立三个世界，触发 Fabric 的事件，并逐行执行标准输入（见 README）
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Path runDirectory;
    private final class_3324 playerManager = new class_3324();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path runDirectory, long seed) {
        this.runDirectory = runDirectory;
        for (String path : List.of("overworld", "the_nether", "the_end")) {
            class_5321<class_1937> key = new class_5321<>(new class_2960("minecraft", path));
            worlds.put(key, new class_3218(key, seed));
        }
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public Path method_3831() {
        return runDirectory;
    }

    // 参数：运行目录 世界种子
    public static void main(String[] args) throws Exception {
        // 像 Fabric Loader 一样读取 fabric.mod.json，创建 main 入口的类并初始化模组
        try (Reader reader = new InputStreamReader(MinecraftServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            // Only the first main entrypoint is created, whereas Fabric Loader runs every listed
            // one.
            String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
            ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
        }

        MinecraftServer server = new MinecraftServer(Path.of(args[0]), Long.parseLong(args[1]));
        // Registry access and environment are passed as null, whereas Fabric passes real objects,
        // so a callback that reads them fails here.
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("[Server] Bad input: " + line + " (" + e + ")");
            }
        }
        // Only SERVER_STOPPING fires; a real server also fires SERVER_STOPPED afterward, so
        // listeners on that event never run here.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    private void run(String line) {
        String[] words = line.split(" +");
        class_3218 overworld = worlds.get(class_1937.field_25179);
        if (line.startsWith("/")) {
            execute(new class_2168(this, null), line.substring(1));
            return;
        }
        switch (words[0]) {
            case "" -> { }
            case "join" -> playerManager.method_14571().add(new class_3222(this, words[1],
                    UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)),
                    words.length > 2 && words[2].equals("op") ? 4 : 0, overworld, new class_243(0, 64, 0)));
            case "move" -> {
                class_3222 player = player(words[1]);
                player.pos = new class_243(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                if (words.length > 5) {
                    String[] id = words[5].split(":", 2);
                    player.world = worlds.get(new class_5321<class_1937>(new class_2960(id[0], id[1])));
                }
            }
            // This only zeroes health; no death event fires, unlike Fabric on a real server.
            case "kill" -> player(words[1]).health = 0;
            // The same player object is reused and no event fires; Minecraft builds a new player
            // entity on respawn.
            case "respawn" -> {
                class_3222 player = player(words[1]);
                player.health = 20;
                player.world = overworld;
                player.pos = new class_243(0, 64, 0);
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
                    // Each tick only fires the two Fabric tick events; no world, entity or player
                    // is updated between them.
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
                }
            }
            default -> {
                String command = line.substring(words[0].length()).trim();
                if (!command.startsWith("/")) {
                    throw new IllegalArgumentException("unknown input");
                }
                execute(new class_2168(this, player(words[0])), command.substring(1));
            }
        }
    }

    private class_3222 player(String name) {
        for (class_3222 player : playerManager.method_14571()) {
            if (player.method_5477().getString().equals(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException("no player " + name);
    }

    private void execute(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }
}
