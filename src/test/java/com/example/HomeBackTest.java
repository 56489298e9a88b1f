/*
 * Runs each scenario as a separate server process started from the test's own classpath, feeding
 * it console lines and matching whole lines of its merged output. A line that begins with a player
 * name is sent by that player, a bare line by the console, and lines such as join, move, kill,
 * respawn and tick drive the world between commands. The seed argument sets the world seed, and
 * every run ends with stop, so anything the mod saves on stopping is on disk when run returns. One
 * temporary directory serves all runs of a test, which lets one test check homes across a restart.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// 每个测试启动一次替身服务器：按 fabric.mod.json 加载模组，逐行输入，读取它打印的内容
class HomeBackTest {
    /**
     * A fresh directory for each test method; it holds the config/homeback files that the mod
     * reads and writes.
     */
    @TempDir
    Path runDir;

    /**
     * Starts the server with the same Java executable and classpath as this test, passing the run
     * directory and the seed as its two arguments; stderr is merged into stdout so log lines and
     * chat lines come back as one ordered list.
     */
    private List<String> run(long seed, String... lines) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
                "net.minecraft.server.MinecraftServer", runDir.toString(), String.valueOf(seed))
                .redirectErrorStream(true).start();
        // Closing the writer ends the process's input after the final stop, so the server never
        // waits for more console lines.
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write(String.join("\n", lines) + "\nstop\n");
        }
        // Blocks until the process closes its output, which means it has stopped.
        List<String> output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        // A non-zero exit fails with the whole output as the message, so a crash inside the server
        // shows its stack trace.
        assertEquals(0, process.waitFor(), String.join("\n", output));
        return output;
    }

    /**
     * Matches a whole line exactly, so colour codes and spacing must agree character for
     * character; on failure the message dumps all output.
     */
    private static void assertPrinted(List<String> output, String line) {
        assertTrue(output.contains(line), "missing \"" + line + "\" in:\n" + String.join("\n", output));
    }

    @Test
    void sethomeListsTheHomeInTheCurrentWorldAndSavesIt() throws Exception {
        // The player moves to the nether before setting the home, so both the confirmation and the
        // /homes entry must name the nether dimension, and homes.json must already hold the name
        // when the process exits.
        List<String> output = run(1, "join Steve", "move Steve 10 70 -5 minecraft:the_nether", "Steve /sethome base", "Steve /homes");
        String location = "X: 10.0, Y: 70.0, Z: -5.0 (\u7ef4\u5ea6: minecraft:the_nether)";
        assertPrinted(output, "[Steve] \u5df2\u8bbe\u7f6e\u5bb6: \u00a76base\u00a7r \u5728 " + location);
        assertPrinted(output, "[Steve]  - \u00a76base\u00a7r: " + location);
        assertTrue(Files.readString(runDir.resolve("config/homeback/homes.json")).contains("\"base\""));
    }

    @Test
    void homeTeleportsAfterFortyTicksUnderDarkness() throws Exception {
        // The home is set at the spawn point (0, 64, 0 in the overworld, the teleport target
        // below), then the player moves away; after tick 40 the /homes listing is printed, and the
        // teleport must come after it, so it happens only in the final tick, the 41st.
        List<String> output = run(1, "join Steve", "Steve /sethome base", "move Steve 10 70 -5 minecraft:the_nether",
                "Steve /home base", "tick 40", "Steve /homes", "tick");
        // The darkness effect must appear during the wait.
        assertPrinted(output, "Steve + minecraft:darkness 80 254");
        int teleport = output.indexOf("Steve -> minecraft:overworld 0.0 64.0 0.0");
        // indexOf gives -1 for a missing line, so a missing teleport also fails here.
        assertTrue(teleport > output.indexOf("[Steve] \u60a8\u7684\u5bb6\u5217\u8868\uff1a"), String.join("\n", output));
        assertPrinted(output, "[Steve] \u5df2\u4f20\u9001\u5230\u5bb6: \u00a76base\u00a7r");
    }

    @Test
    void homeIsCancelledByMovingAndRefusesAnUnknownName() throws Exception {
        // /home nowhere is refused before any wait starts; the later 3-block move from 0, 64, 0 to
        // 3, 64, 0 must cancel the pending teleport, so even after 41 ticks no teleport line
        // appears.
        List<String> output = run(1, "join Steve", "Steve /sethome base", "Steve /home nowhere",
                "Steve /home base", "move Steve 3 64 0", "tick 41");
        assertPrinted(output, "[Steve] \u627e\u4e0d\u5230\u540d\u4e3a \u00a76nowhere\u00a7r \u7684\u5bb6\uff01");
        assertPrinted(output, "[Steve] \u4f20\u9001\u5df2\u53d6\u6d88\uff0c\u56e0\u4e3a\u60a8\u79fb\u52a8\u4e86\u4f4d\u7f6e\uff01");
        assertFalse(output.stream().anyMatch(line -> line.startsWith("Steve -> ")));
    }

    @Test
    void cooldownRefusesASecondHomeForAPlayerButNotForAnOp() throws Exception {
        // The first round of 41 ticks teleports each player once; Steve's second /home falls
        // inside the cooldown and is refused, while the op Alex goes through, giving counts of 1
        // and 2.
        List<String> output = run(1, "join Steve", "join Alex op", "Steve /sethome base", "Alex /sethome base",
                "Steve /home base", "Alex /home base", "tick 41", "Steve /home base", "Alex /home base", "tick 41");
        assertTrue(output.stream().anyMatch(line -> line.startsWith("[Steve] \u4f20\u9001\u51b7\u5374\u4e2d")), String.join("\n", output));
        assertEquals(1, output.stream().filter(line -> line.startsWith("Steve -> ")).count());
        assertEquals(2, output.stream().filter(line -> line.startsWith("Alex -> ")).count());
    }

    @Test
    void delhomeDeletesTheHomeAndRefusesAnUnknownOne() throws Exception {
        List<String> output = run(1, "join Steve", "Steve /sethome base", "Steve /delhome base", "Steve /delhome base", "Steve /homes");
        assertPrinted(output, "[Steve] \u5df2\u5220\u9664\u5bb6: \u00a76base\u00a7r");
        assertPrinted(output, "[Steve] \u627e\u4e0d\u5230\u540d\u4e3a \u00a76base\u00a7r \u7684\u5bb6\uff01");
        assertPrinted(output, "[Steve] \u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u4efb\u4f55\u5bb6\uff01");
    }

    @Test
    void backReturnsToTheDeathPlaceRecordedOnTheTickOnce() throws Exception {
        // The ticks after the move and after the kill let the mod see the position and the death,
        // so /back returns to 5, 70, 5 in the end; the record is then used up, so the second /back
        // is refused.
        List<String> output = run(1, "join Alex op", "move Alex 5 70 5 minecraft:the_end", "tick", "kill Alex", "tick",
                "respawn Alex", "Alex /back", "tick 41", "Alex /back");
        assertPrinted(output, "Alex -> minecraft:the_end 5.0 70.0 5.0");
        assertPrinted(output, "[Alex] \u5df2\u4f20\u9001\u5230\u4e0a\u6b21\u6b7b\u4ea1\u5730\u70b9\uff01");
        assertPrinted(output, "[Alex] \u6ca1\u6709\u8bb0\u5f55\u7684\u6b7b\u4ea1\u5730\u70b9\uff01");
    }

    @Test
    void homelistShowsAllOrOnePlayersHomesToAnOpOnly() throws Exception {
        // Seed 7 makes the seed visible: the all-players /homelist entry ends with a suffix
        // carrying 7, while /homelist Steve prints the same entry without it after a header naming
        // Steve; for non-op Steve the command is reported unknown.
        List<String> output = run(7, "join Steve", "join Alex op", "Steve /sethome base", "Alex /homelist", "Alex /homelist Steve", "Steve /homelist");
        String home = "[Alex]  - \u00a76base\u00a7r: X: 0.0, Y: 64.0, Z: 0.0 (\u7ef4\u5ea6: minecraft:overworld)";
        assertPrinted(output, home + " [\u79cd\u5b50: 7]");
        assertPrinted(output, "[Alex] \u73a9\u5bb6 \u00a73Steve\u00a7r \u7684\u5bb6\u5217\u8868\uff1a");
        assertPrinted(output, home);
        assertPrinted(output, "[Steve] Unknown command: homelist");
    }

    @Test
    void hometpTakesAnOpToAPlayersHomeAndRefusesAnUnknownPlayer() throws Exception {
        // Bob never joined, so /hometp Bob is refused, and each teleport gets its own 41 ticks so
        // that one wait does not overlap the next.
        List<String> output = run(1, "join Steve", "join Alex op", "move Steve 1 2 3", "Steve /sethome base",
                "Alex /hometp Bob base", "Alex /hometp Steve base", "tick 41", "Steve /sethome \"x:y\"", "Alex /hometp Steve \"x:y\"",
                "tick 41", "Alex /sethome \"a:\"", "Alex /home \"a:\"", "tick 41");
        assertPrinted(output, "[Alex] \u627e\u4e0d\u5230\u73a9\u5bb6: \u00a73Bob\u00a7r");
        assertPrinted(output, "Alex -> minecraft:overworld 1.0 2.0 3.0");
        assertPrinted(output, "[Alex] \u5df2\u4f20\u9001\u5230\u73a9\u5bb6 \u00a73Steve\u00a7r \u7684\u5bb6: \u00a76base\u00a7r");
        // 家名里的冒号既不截断他人的家名，也不把自己的家当成别人的
        assertPrinted(output, "[Alex] \u5df2\u4f20\u9001\u5230\u73a9\u5bb6 \u00a73Steve\u00a7r \u7684\u5bb6: \u00a76x:y\u00a7r");
        assertPrinted(output, "[Alex] \u5df2\u4f20\u9001\u5230\u5bb6: \u00a76a:\u00a7r");
    }

    @Test
    void homedelDeletesOneHomeOrAllOfAPlayersHomes() throws Exception {
        // Lines without a player name come from the console, hence the [Server] prefix; with a
        // home name /homedel removes only that home, and without one it removes all of the
        // player's homes.
        List<String> output = run(1, "join Steve", "Steve /sethome a", "Steve /sethome b", "/homedel Steve a", "Steve /homes",
                "/homedel Steve", "Steve /homes");
        assertPrinted(output, "[Server] \u5df2\u5220\u9664\u73a9\u5bb6 \u00a73Steve\u00a7r \u7684\u5bb6: \u00a76a\u00a7r");
        assertFalse(output.stream().anyMatch(line -> line.startsWith("[Steve]  - \u00a76a")));
        assertPrinted(output, "[Steve]  - \u00a76b\u00a7r: X: 0.0, Y: 64.0, Z: 0.0 (\u7ef4\u5ea6: minecraft:overworld)");
        assertPrinted(output, "[Server] \u5df2\u5220\u9664\u73a9\u5bb6 \u00a73Steve\u00a7r \u7684\u6240\u6709\u5bb6\uff01");
        assertPrinted(output, "[Steve] \u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u4efb\u4f55\u5bb6\uff01");
    }

    @Test
    void homesSurviveARestartAndAreKeptApartPerWorldSeed() throws Exception {
        // A run with no commands still creates homes.json; the later runs share the directory, so
        // seed 2 sees no home while seed 1 finds base again after a restart.
        run(1);
        assertTrue(Files.exists(runDir.resolve("config/homeback/homes.json")), "saved at stop");
        run(1, "join Steve", "Steve /sethome base");
        assertPrinted(run(2, "join Steve", "Steve /homes"), "[Steve] \u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u4efb\u4f55\u5bb6\uff01");
        assertPrinted(run(1, "join Steve", "Steve /homes"), "[Steve]  - \u00a76base\u00a7r: X: 0.0, Y: 64.0, Z: 0.0 (\u7ef4\u5ea6: minecraft:overworld)");
    }

    @Test
    void anOldFormatDeathsFileIsMigratedToSeedZeroBesideABrokenHomesFileThatIsKept() throws Exception {
        // This name-based UUID must match the id the server gives Steve, so that the old-format
        // entry belongs to him.
        UUID steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(runDir.resolve("config/homeback"));
        // Truncated JSON that cannot be parsed; the final assertion requires the file to stay byte
        // for byte, not be replaced at stop.
        String brokenHomes = "{\"" + steve + "\": {\"base\"";
        Files.writeString(runDir.resolve("config/homeback/homes.json"), brokenHomes);
        // deaths.json in the old layout: a UUID mapped straight to a location whose dimension has
        // a namespace and path, with no seed level.
        Files.writeString(runDir.resolve("config/homeback/deaths.json"), "{\"" + steve + "\": {\"x\": 5.0, \"y\": 70.0, \"z\": -3.0,"
                + " \"yaw\": 90.0, \"pitch\": 0.0, \"dimension\": {\"namespace\": \"minecraft\", \"path\": \"the_nether\"}}}");
        // Seed 0 is the seed the migrated entries are filed under, so /back finds the nether
        // location in this run.
        List<String> output = run(0, "join Steve", "Steve /back", "tick 41");
        assertTrue(output.stream().anyMatch(line -> line.endsWith("Migrated death locations from old format to new format")), String.join("\n", output));
        assertPrinted(output, "Steve -> minecraft:the_nether 5.0 70.0 -3.0");
        assertEquals(brokenHomes, Files.readString(runDir.resolve("config/homeback/homes.json")));
    }

    @Test
    void aPlayersCommandAtTheConsoleIsRefused() throws Exception {
        // A bare line is sent by the console, which has no player to set a home for.
        assertPrinted(run(1, "/sethome base"), "[Server] \u8be5\u547d\u4ee4\u53ea\u80fd\u7531\u73a9\u5bb6\u6267\u884c\uff01");
    }
}
