/*
 * Drives the bubble plug-in end to end through ConsoleHost, typing lines as a person would, such
 * as "Carol move 95 64 0", and comparing what the host prints. Before every test a freshly enabled
 * host runs in an empty folder, with Alice joined as operator and Bob and Carol as plain players.
 * The run helper clears the captured output before each batch, so an assertion sees only that
 * batch. Saved settings are checked by reading config.yml in the plug-in's folder.
 */
package org.alderio.bubble;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.ConsoleHost;

/** Each job, driven through the console host as a person would type it. */
class PluginTest {
    /**
     * JUnit gives each test a new empty folder, so files written by one test never reach another.
     */
    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleHost host;

    @BeforeEach
    void start() throws Exception {
        // UTF-8 here and in run lets the Ukrainian and Russian replies compare equal to the
        // literals in the language test.
        host = new ConsoleHost(dir, new PrintStream(out, true, UTF_8));
        host.enable();
        // Only Alice holds permissions; all three start at the world spawn, 0 64 0.
        run("join Alice op", "join Bob", "join Carol");
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            host.run(line);
        }
        String printed = out.toString(UTF_8);
        // The check is case-sensitive, so the plug-in's own "Usage:" replies pass. The host's
        // lower-case "usage:" line, an "Error:" from a thrown exception or an untranslated key
        // fails the test, with the output as the message.
        assertFalse(printed.contains("Missing Translation") || printed.contains("Error:") || printed.contains("usage:"), printed);
        return printed;
    }

    private Path config() {
        return dir.toPath().resolve("plugins/bubble/config.yml");
    }

    private String protectBob() {
        // Puts Bob at 100 64 0 as the bubble's centre: Carol at 95 64 0 is then 5 blocks from him,
        // inside the default radius of 10.
        return run("Alice /bbl protect Bob", "Alice /bbl on", "Bob move 100 64 0");
    }

    @Test
    void startUpWritesItsFilesAndDisableSavesTheConfig() throws IOException {
        assertTrue(Files.exists(dir.toPath().resolve("plugins/bubble/localization/messages_en.yml")));
        assertTrue(Files.readString(config()).contains("radius: 10.0"));
        run("Alice /bbl radius 25");
        // Deleting the file shows that disable writes the settings anew rather than leaving the
        // file the radius command saved.
        Files.delete(config());
        host.disable();
        assertTrue(Files.readString(config()).contains("radius: 25.0"));
    }

    @Test
    void helpListsEveryCommand() {
        String help = run("Alice /bbl");
        assertEquals(help, run("Alice /bbl help"));
        // Nineteen lines, the header included.
        assertEquals(19, help.lines().count());
        assertTrue(help.contains("[Alice] /bbl independent on|off - let the protected player use /bbl"), help);
    }

    @Test
    void statusShowsEverySetting() {
        protectBob();
        // The defaults once Bob is protected; knockback is not among the lines.
        assertEquals("""
                [Alice] --- Bubble status ---
                [Alice] Protection: on
                [Alice] Protected player: Bob
                [Alice] Radius: 10.0
                [Alice] Protection type: barrier
                [Alice] Effect: off
                [Alice] Effect time: 5.0 s
                [Alice] Initiator: player
                [Alice] Independent mode: off
                """, run("Alice /bbl status"));
    }

    @Test
    void protectionNeedsAProtectedPlayerAndTellsHim() {
        assertEquals("[Alice] Set a protected player first: /bbl protect <player>\n", run("Alice /bbl on"));
        assertEquals("[Alice] Protected player set to Bob.\n[Bob] You are now the protected player.\n",
                run("Alice /bbl protect Bob"));
        assertEquals("[Alice] Protection enabled.\n[Bob] Your bubble is on.\n", run("Alice /bbl on"));
        assertEquals("[Alice] Protection disabled.\n[Bob] Your bubble is off.\n", run("Alice /bbl off"));
    }

    @Test
    void whitelistAddsAndRemovesAndAnswersAnAbsentName() throws IOException {
        run("Alice /bbl protect Bob");
        assertEquals("[Alice] Carol added to the whitelist.\n[Carol] You were added to the bubble whitelist.\n"
                + "[Bob] Carol may now come near you.\n", run("Alice /bbl whitelist add Carol"));
        // The whitelist is saved at once as a YAML list item, before any disable.
        assertTrue(Files.readString(config()).contains("- Carol"));
        assertTrue(run("Alice /bbl whitelist remove Carol").contains("[Bob] Carol may no longer come near you."));
        assertEquals("[Alice] Carol is not in the whitelist.\n", run("Alice /bbl whitelist remove Carol"));
        assertEquals("[Alice] Wrong arguments: see /bbl help\n", run("Alice /bbl whitelist Carol"));
    }

    @Test
    void settingsAreStoredAndBadValuesAnswered() throws IOException {
        assertEquals("[Alice] Radius set to 25.0.\n", run("Alice /bbl radius 25"));
        assertEquals("[Alice] Knockback set to 2.5.\n", run("Alice /bbl knockback 2.5"));
        assertEquals("[Alice] Effect set to POISON.\n", run("Alice /bbl effect poison"));
        assertEquals("[Alice] Effect time set to 3.0 s.\n", run("Alice /bbl effectTime 3"));
        assertEquals("[Alice] Protection type: teleport\n", run("Alice /bbl type tp"));
        assertEquals("[Alice] Initiator: both\n", run("Alice /bbl initiator both"));
        String saved = Files.readString(config());
        // Values are stored normalized: "poison" as POISON and 3 as 3.0, while "tp" stays tp.
        for (String line : new String[] {"radius: 25.0", "knockback: 2.5", "effect: POISON", "effectTime: 3.0", "type: tp", "initiator: both"}) {
            assertTrue(saved.contains(line), line);
        }
        // One reply per bad line, in order: a range error for 5.1, but a usage line for the
        // non-number x and for effectTime without a value, and wrong arguments for radius far and
        // the unknown jump.
        assertEquals("""
                [Alice] Wrong arguments: see /bbl help
                [Alice] Knockback must be from 0.1 to 5.
                [Alice] Usage: /bbl knockback <0.1-5>
                [Alice] Unknown effect: use off, random, BLINDNESS, SLOW, CONFUSION, WEAKNESS, POISON, HUNGER, LEVITATION or UNLUCK.
                [Alice] Effect time must be above 0 and at most 5 s.
                [Alice] Usage: /bbl effectTime <seconds>
                [Alice] Type must be tp or br.
                [Alice] Initiator must be player, protected or both.
                [Alice] Wrong arguments: see /bbl help
                """, run("Alice /bbl radius far", "Alice /bbl knockback 5.1", "Alice /bbl knockback x", "Alice /bbl effect FIRE",
                "Alice /bbl effectTime 6", "Alice /bbl effectTime", "Alice /bbl type push", "Alice /bbl initiator all", "Alice /bbl jump"));
    }

    @Test
    void languageAppliesToEveryLaterAnswerAndOutlivesARestart() throws Exception {
        assertEquals("[Alice] Мову змінено на uk.\n", run("Alice /bbl language uk"));
        assertTrue(run("Alice /bbl status").startsWith("[Alice] --- Стан бар'єра ---\n[Alice] Захист: вимк.\n"));
        assertEquals("[Alice] Мова має бути en, uk або ru.\n", run("Alice /bbl language de"));
        // In this run slot 5 of the settings menu leads to a chooser whose slot 6 sets ru, and the
        // settings reopen under their Russian title.
        assertTrue(run("Alice /bbl gui", "Alice click 5", "Alice click 6").contains("[Alice] Язык изменён на ru.\n[Alice] * opens \"Настройки барьера\""));
        host.disable();
        // A new host on the same folder still answers in Russian, so the language was saved.
        start();
        assertTrue(run("Alice /bbl help").startsWith("[Alice] --- Команды /bbl ---\n"));
        assertEquals("[Alice] Language set to en.\n", run("Alice /bbl language en"));
    }

    @Test
    void reloadReadsTheConfigEditedOnDisk() throws IOException {
        // Written as the integer 33, the radius still reads back as a double, shown as 33.0.
        Files.writeString(config(), Files.readString(config()).replace("radius: 10.0", "radius: 33"));
        assertEquals("[console] Configuration reloaded.\n", run("console /bbl reload"));
        assertTrue(run("console /bbl status").contains("Radius: 33.0"));
    }

    @Test
    void onlyAdminsAndTheIndependentProtectedPlayerMayCommand() {
        run("Alice /bbl protect Bob");
        assertEquals("[Carol] You don't have permission.\n", run("Carol /bbl status"));
        String refused = "[Bob] Independent mode is off, or this command is not yours to use.\n";
        assertEquals(refused, run("Bob /bbl status"));
        assertEquals("[Alice] Independent mode on.\n", run("Alice /bbl independent on"));
        assertTrue(run("Bob /bbl status").contains("[Bob] Independent mode: on"));
        assertEquals("[Bob] Radius set to 12.0.\n", run("Bob /bbl radius 12"));
        // Even in independent mode Bob may not change the protected player or the mode, nor see
        // the help.
        assertEquals(refused + refused + refused, run("Bob /bbl protect Carol", "Bob /bbl independent off", "Bob /bbl"));
        assertEquals("[Alice] Usage: /bbl independent on|off\n", run("Alice /bbl independent maybe"));
    }

    @Test
    void tabCompletesTheTypedPrefix() {
        // Prefixes match regardless of case: EF gives both effect and effectTime.
        assertEquals("[Alice] tab: [effect, effectTime]\n", run("Alice tab bbl EF"));
        assertEquals("[Alice] tab: [Bob]\n", run("Alice tab bbl protect B"));
        // The host turns "" into an empty argument, and an empty prefix offers every online
        // player.
        assertEquals("[Alice] tab: [Alice, Bob, Carol]\n", run("Alice tab bbl whitelist add \"\""));
        assertEquals("[Alice] tab: [tp]\n", run("Alice tab bbl type t"));
    }

    @Test
    void theBubbleWarnsThenPushesAwayFromTheProtectedPlayer() {
        protectBob();
        // Distances from Bob at 100 64 0: at 15 nothing happens, at 11 Carol is warned, and at 5,
        // inside radius 10, she is pushed straight away from him along x at the default strength
        // of 1.5.
        assertEquals("", run("Carol move 85 64 0"));
        assertEquals("[Carol] You are near a protected player's bubble!\n", run("Carol move 89 64 0"));
        assertEquals("[Carol] * is pushed with velocity (-1.50, 0.00, 0.00)\n", run("Carol move 95 64 0"));
        // The push only prints, so Carol stood at 95 64 0; this move stays in that block and
        // brings nothing.
        assertEquals("", run("Carol move 95.5 64 0.5"));
        run("Alice /bbl knockback 3");
        // Knockback 3 with Carol 5 blocks from Bob along +z gives the push (0, 0, 3).
        assertEquals("[Carol] * is pushed with velocity (0.00, 0.00, 3.00)\n", run("Carol move 100 64 5"));
    }

    @Test
    void teleportSendsToSpawnWithTheChosenEffect() {
        protectBob();
        run("Alice /bbl type tp", "Alice /bbl effect POISON", "Alice /bbl effectTime 2");
        // Carol lands on the spawn, and an effect time of 2 s becomes 40 ticks at 20 ticks a
        // second.
        assertEquals("""
                [Carol] * is teleported to 0.0 64.0 0.0
                [Carol] You may not come near Bob.
                [Bob] Carol entered your bubble and was sent to spawn.
                [Carol] * gets effect POISON for 40 ticks, amplifier 0
                """, run("Carol move 95 64 0"));
        run("Alice /bbl effect random");
        assertTrue(run("Carol move 96 64 0").matches("(?s).*gets effect (BLINDNESS|SLOW|CONFUSION|WEAKNESS|POISON|HUNGER|LEVITATION|UNLUCK) for 40 ticks.*"));
    }

    @Test
    void whitelistedPlayersAndAnInactiveBubbleLeaveEveryoneAlone() {
        protectBob();
        run("Alice /bbl whitelist add Carol");
        assertEquals("", run("Carol move 95 64 0"));
        run("Alice /bbl whitelist remove Carol", "Alice /bbl off");
        assertEquals("", run("Carol move 96 64 0"));
    }

    @Test
    void aRiderIsTakenOffFirstAndPushedATickLater() {
        protectBob();
        assertEquals("[Carol] * sits in a vehicle\n[Carol] * leaves the vehicle\n[Carol] * is pushed with velocity (-1.50, 0.00, 0.00)\n",
                run("Carol ride", "Carol move 95 64 0"));
    }

    @Test
    void theInitiatorDecidesWhoseMoveCounts() {
        protectBob();
        // Carol ends at 95 64 0, and with initiator protected her own move below counts for
        // nothing.
        run("Carol move 80 64 0", "Carol move 95 64 0", "Alice /bbl initiator protected");
        assertEquals("", run("Carol move 96 64 0"));
        // Bob's move does count: from 101 to Carol at 96 is 5 blocks along -x, so she is pushed at
        // 1.5.
        assertEquals("[Carol] * is pushed with velocity (-1.50, 0.00, 0.00)\n", run("Bob move 101 64 0"));
        run("Alice /bbl initiator both", "Alice /bbl whitelist add Alice");
        assertTrue(run("Carol move 97 64 0").contains("[Carol] * is pushed"));
        assertFalse(run("Bob move 100 64 1", "Alice move 99 64 1").contains("[Alice] * is pushed"));
    }

    @Test
    void theSettingsMenuShowsAndActsOnClicks() throws IOException {
        assertEquals("[console] Only players can open the menu.\n", run("console /bbl gui"));
        run("Alice /bbl protect Bob");
        String menu = run("Alice /bbl gui");
        assertTrue(menu.startsWith("[Alice] * opens \"Bubble settings\" (9 slots)\n[Alice]   0: EMERALD_BLOCK \"Enable protection\""), menu);
        assertTrue(menu.contains("1: PLAYER_HEAD \"Protected player\" [Now: Bob, Click for help]"), menu);
        assertTrue(run("Alice click 0").contains("[Alice] Protection enabled.\n[Bob] Your bubble is on.\n[Alice] * opens"));
        assertTrue(Files.readString(config()).contains("enabled: true"));
        assertTrue(run("Alice click 1").contains("[Alice] Use /bbl protect <player> to change the protected player."));
        assertTrue(run("Alice click 3").contains("[Alice] Protection type is now teleport."));
        assertTrue(run("Alice click 4").contains("[Alice] Use /bbl whitelist add|remove <player>."));
        assertEquals("[Alice] * InventoryDragEvent cancelled\n", run("Alice drag"));
        // The close prints first because the host reports a cancel only after the handlers return.
        assertEquals("[Alice] * closes the inventory\n[Alice] * InventoryClickEvent cancelled\n", run("Alice click 8"));
    }

    @Test
    void theSelectorsSetTheirValueAndReopenTheSettings() throws IOException {
        // Each choice reopens the settings, so each pair is a settings slot then a chooser slot: 2
        // then 2 sets radius 30, 6 then 6 sets POISON, 7 then 2 sets three seconds, and 5 then 8
        // goes back with no change.
        assertTrue(run("Alice /bbl gui", "Alice click 2").contains("opens \"Choose radius\" (18 slots)"));
        assertTrue(run("Alice click 2").contains("[Alice] Radius set to 30.0.\n[Alice] * opens \"Bubble settings\""));
        run("Alice click 6");
        assertTrue(run("Alice click 6").contains("[Alice] Effect set to POISON.\n[Alice] * opens \"Bubble settings\""));
        run("Alice click 7");
        assertTrue(run("Alice click 2").contains("[Alice] Effect time set to 3.0 s.\n[Alice] * opens \"Bubble settings\""));
        run("Alice click 5");
        assertTrue(run("Alice click 8").contains("[Alice] * opens \"Bubble settings\""));
        String saved = Files.readString(config());
        assertTrue(saved.contains("radius: 30.0") && saved.contains("effect: POISON") && saved.contains("effectTime: 3.0"), saved);
    }
}
