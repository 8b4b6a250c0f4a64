/*
 * Tests the plug-in end to end through StandInServer. Each test writes any config files it needs,
 * starts the server on a JUnit temporary folder, and feeds it console lines through run. It then
 * checks the printed text or the files under plugins/CsVaults. restart stops the server, which
 * calls the plug-in's onDisable, and builds a new server on the same folder; this is how saving is
 * checked.
 */
package qualeza.csVaults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.StandInServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server with the plug-in on a temporary folder and drives it with
 * console lines, as the README's start does.
 */
class CsVaultsTest {

    /**
     * JUnit gives each test a fresh empty folder, so no test sees another test's vault files.
     */
    @TempDir
    File folder;
    /**
     * Every server, including one built by restart, prints into this one buffer. Autoflush makes
     * the text readable as soon as println returns.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    private void start() throws Exception {
        // Files written before this call are the ones the plug-in finds on enabling. run and
        // vaultFile need server, so start must come first.
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    private void restart() throws Exception {
        server.stop();
        start();
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private File data(String path) {
        return new File(folder, "plugins/CsVaults/" + path);
    }

    private void write(String path, String text) throws IOException {
        data(path).getParentFile().mkdirs();
        Files.writeString(data(path).toPath(), text);
    }

    private File vaultFile(String player, String suffix) {
        // The file name is the player's UUID plus the suffix: -2 names vault 2's own file, and an
        // empty suffix names the older per-player file. The player must be online, or
        // getPlayerExact gives null and this line throws.
        return data("playerdata/" + server.getPlayerExact(player).getUniqueId() + suffix + ".dat");
    }

    @Test
    void startUpWritesTheDefaultFilesAndKeepsAnEditedOne() throws Exception {
        // Written before start, so the test proves the default files saved on enabling do not
        // overwrite it.
        write("messages.yml", "prefix: 'edited'\n");
        start();
        assertTrue(data("config.yml").isFile() && data("Guis/vault.yml").isFile() && data("Guis/vaultselector.yml").isFile());
        assertEquals("prefix: 'edited'\n", Files.readString(data("messages.yml").toPath()));
    }

    @Test
    void selectorShowsOwnedAndLockedVaultsAndTheButtonsThatAreDue() throws Exception {
        write("Guis/vaultselector.yml", "vault-selector-rows: 2\nshow-locked-vaults: true\n");
        start();
        // Two selector rows give 18 slots. With vault 5 owned, slots 0 to 4 hold vaults 1 to 5.
        // Because locked vaults are shown, slots 5 to 8 say Locked, and Close sits at 13 in the
        // last row.
        String alex = run("join Alex csvaults.vault.5", "cmd Alex csvaults", "show Alex");
        assertTrue(alex.contains(" 4 CHEST x1 \"Vault 5\"; 5 CHEST x1 \"Locked\";"), alex);
        assertTrue(alex.contains("8 CHEST x1 \"Locked\"; 13 BARRIER x1 \"Close\"\n"), alex);
        String bob = run("join Bob csvaults.vault.10", "cmd Bob csvaults", "show Bob");
        // Bob's ten vaults are more than the nine vault slots on a page, so Next Page appears at
        // 15. Page 1 never shows Previous Page.
        assertTrue(bob.contains("13 BARRIER x1 \"Close\"; 15 ARROW x1 \"Next Page\"\n"), bob);
        assertFalse(bob.contains("Previous"), bob);
    }

    @Test
    void selectorClicksTurnPagesOpenVaultsAndCloseWithoutGivingItemsAway() throws Exception {
        start();
        // In the default selector, raw slot 51 is Next Page. Page two starts at vault 46, so a
        // page holds 45 vaults.
        run("join Alex csvaults.vault.50", "cmd Alex csvaults", "click Alex 51");
        String pageTwo = run("show Alex");
        assertTrue(pageTwo.contains(": 0 CHEST x1 \"Vault 46\";") && pageTwo.contains("47 ARROW x1 \"Previous Page\""), pageTwo);
        // Clicking a button leaves nothing on the cursor, so no selector item can be picked up.
        assertTrue(pageTwo.contains("cursor: empty"), pageTwo);
        assertTrue(run("click Alex 47", "show Alex").contains(": 0 CHEST x1 \"Vault 1\";"));
        // On page one, slot n holds vault n + 1, so slot 1 opens vault 2.
        assertTrue(run("click Alex 1").contains("[Alex] opened Vault 2"));
        run("cmd Alex csvaults", "click Alex 49");
        // Slot 49 is Close. After clicking it, the selector is no longer the open view.
        assertFalse(run("show Alex").contains("Vault Selector"));
    }

    @Test
    void vaultCommandOpensOwnedVaultsAndAnswersTheRest() throws Exception {
        start();
        run("join Alex csvaults.vault.2");
        String opened = run("cmd Alex csvaults 2");
        assertTrue(opened.contains("[Alex] opened Vault 2\n[Alex] [CsVaults] Opened vault 2."), opened);
        // vault-locked, invalid-usage and player-only are sent without the prefix.
        assertTrue(run("cmd Alex csvaults 3").startsWith("[Alex] You do not have access"));
        assertTrue(run("cmd Alex csvaults two").startsWith("[Alex] Invalid usage."));
        assertTrue(run("cmd Alex csvaults 1 2").startsWith("[Alex] Invalid usage."));
        assertTrue(run("cmd console csvaults 1").startsWith("[console] Only players"));
    }

    @Test
    void itemsPutIntoAVaultAreSavedOnCloseAndThereAfterARestart() throws Exception {
        start();
        // The vault view's top part has 54 slots, raw 0 to 53, so raw 54 is the first slot of
        // Alex's own inventory. The first click lifts the diamonds onto the cursor, and click 3
        // puts them into vault slot 3.
        run("join Alex csvaults.vault.2", "cmd Alex csvaults 2", "give Alex DIAMOND 5", "click Alex 54", "click Alex 3", "close Alex");
        assertTrue(vaultFile("Alex", "-2").isFile());
        restart();
        String shown = run("join Alex csvaults.vault.2", "cmd Alex csvaults 2", "show Alex", "close Alex");
        assertTrue(shown.contains("(54 slots): 3 DIAMOND x5\n"), shown);
        // A file that cannot be read is not opened, nor saved over.
        byte[] saved = Files.readAllBytes(vaultFile("Alex", "-2").toPath());
        // Cutting off the last byte is enough to make the file unreadable. The length is compared
        // after close, because close is when a vault would be saved.
        Files.write(vaultFile("Alex", "-2").toPath(), Arrays.copyOf(saved, saved.length - 1));
        restart();
        assertTrue(run("join Alex csvaults.vault.2", "cmd Alex csvaults 2", "close Alex").contains("could not be found"));
        assertEquals(saved.length - 1, vaultFile("Alex", "-2").length());
    }

    @Test
    void blacklistedItemsAreRefusedOnEveryWayIntoTheVault() throws Exception {
        // The blacklist entry is lower case, yet it refuses TNT. With deletion off, a refused item
        // must stay with the player.
        write("config.yml", "blacklisted-items: [tnt]\ndelete-blacklisted-items: false\n");
        start();
        run("join Alex csvaults.vault.1", "cmd Alex csvaults 1", "give Alex TNT 2");
        // Each way in is tried in turn: a shift-click from own slot 54, a swap with hotbar key 0,
        // a place from the cursor, and a drag over two slots.
        assertTrue(run("click Alex 54 shift").contains("cannot be stored"));
        assertTrue(run("click Alex 0 key 0").contains("cannot be stored"));
        run("click Alex 54");
        assertTrue(run("click Alex 0").contains("cannot be stored"));
        assertTrue(run("drag Alex 0 1").contains("cannot be stored"));
        String shown = run("show Alex");
        // Every attempt was cancelled, so the vault is empty and both TNT end on the cursor.
        assertTrue(shown.contains("(54 slots):\n") && shown.contains("cursor: TNT x2"), shown);
    }

    @Test
    void withDeletionOnBlacklistedItemsAreDeletedAndOnesInTheVaultRemovedBeforeSaving() throws Exception {
        start();
        // Two single TNT go into vault slots 0 and 1 while TNT is still allowed. Raw 55 is own
        // inventory slot 1.
        run("join Alex csvaults.vault.1", "cmd Alex csvaults 1", "give Alex TNT", "give Alex TNT",
                "click Alex 54", "click Alex 0", "click Alex 55", "click Alex 1", "close Alex");
        write("config.yml", "blacklisted-items: [TNT]\ndelete-blacklisted-items: true\n");
        // The console reload applies the new config without a restart.
        run("cmd console csvaultsadmin reload", "cmd Alex csvaults 1");
        // Clicking the TNT in slot 1 deletes it, leaving slot 0's TNT and an empty cursor.
        assertTrue(run("click Alex 1").contains("A blacklisted item was removed."));
        assertTrue(run("show Alex").contains("(54 slots): 0 TNT x1\n[Alex] cursor: empty\n"));
        String closed = run("close Alex");
        assertTrue(closed.contains("A blacklisted item was removed."), closed);
        // The TNT still in slot 0 was removed before the close saved, so the vault reopens empty.
        // A later hotbar swap of new TNT is deleted as well.
        assertTrue(run("cmd Alex csvaults 1", "show Alex").contains("(54 slots):\n"));
        assertTrue(run("give Alex TNT", "click Alex 0 key 0", "show Alex").contains("own inventory:\n"));
    }

    @Test
    void aLegacyFileIsReadWhenTheVaultHasNoFileOfItsOwn() throws Exception {
        start();
        // quit closes the view, which saves vault 1 to its own file. Joining again puts Alex
        // online so that vaultFile can find the UUID.
        run("join Alex csvaults.vault.1", "cmd Alex csvaults 1", "give Alex DIAMOND", "click Alex 54", "click Alex 0", "quit Alex");
        run("join Alex csvaults.vault.1");
        File own = vaultFile("Alex", "-1");
        // After the move, vault 1 has only the older per-player file.
        Files.move(own.toPath(), vaultFile("Alex", "").toPath(), StandardCopyOption.REPLACE_EXISTING);
        run("quit Alex", "join Alex csvaults.vault.1");
        assertTrue(run("cmd Alex csvaults 1", "show Alex").contains("(54 slots): 0 DIAMOND x1\n"));
        // The own file is back before any close, so it was written from the older file when the
        // vault was read.
        assertTrue(own.isFile());
        // A legacy file that cannot be read is not copied.
        run("close Alex");
        own.delete();
        Files.writeString(vaultFile("Alex", "").toPath(), "bad");
        run("quit Alex", "join Alex csvaults.vault.1");
        assertFalse(own.isFile());
    }

    @Test
    void quittingAndStoppingSaveAVaultThatIsStillOpen() throws Exception {
        start();
        // Alex's vault is saved by quit. Bob's vault is still open when restart stops the server,
        // so it can only be saved on disable.
        run("join Alex csvaults.vault.1", "cmd Alex csvaults 1", "give Alex DIAMOND", "click Alex 54", "click Alex 0", "quit Alex");
        run("join Bob csvaults.vault.1", "cmd Bob csvaults 1", "give Bob STONE", "click Bob 54", "click Bob 0");
        restart();
        assertTrue(run("join Alex csvaults.vault.1", "cmd Alex csvaults 1", "show Alex").contains("0 DIAMOND x1\n"));
        assertTrue(run("join Bob csvaults.vault.1", "cmd Bob csvaults 1", "show Bob").contains("0 STONE x1\n"));
    }

    @Test
    void adminCommandAnswersEachSubCommand() throws Exception {
        start();
        run("join Alex csvaults.vault.2", "join Bob");
        // The test console holds every permission, and a bare command prints the help list.
        assertTrue(run("cmd console csvaultsadmin").startsWith("[console] CsVaults admin commands:\n[console] /csvaultsadmin help"));
        assertTrue(run("cmd Bob csvaultsadmin help").startsWith("[Bob] You do not have permission"));
        // The selector opens on Alex's screen, not the sender's.
        assertTrue(run("cmd console csvaultsadmin open Alex").contains("[Alex] opened Vault Selector"));
        assertTrue(run("cmd console csvaultsadmin open Alex 2").contains("[Alex] opened Vault 2"));
        assertTrue(run("cmd console csvaultsadmin open Carl").startsWith("[console] That player is not online."));
        assertTrue(run("cmd console csvaultsadmin open").startsWith("[console] Invalid usage."));
        assertTrue(run("cmd console csvaultsadmin open Alex x").startsWith("[console] Invalid usage."));
        assertTrue(run("cmd console csvaultsadmin delete").startsWith("[console] Unknown sub-command."));
        // After the reload, the reply uses the new prefix. &7 becomes a colour code, which the
        // console output then strips, leaving "> fresh".
        write("messages.yml", "prefix: '&7> '\nreloaded: 'fresh'\n");
        assertEquals("[console] > fresh\n", run("cmd console csvaultsadmin reload"));
    }

    @Test
    void tabCompletionOffersVaultsSubCommandsAndPlayers() throws Exception {
        start();
        run("join Alex csvaults.vault.12", "join Bob");
        // Alex has twelve vaults. Only the numbers that start with 1 are offered, in ascending
        // order.
        assertEquals("completions: [1, 10, 11, 12]\n", run("tab Alex csvaults 1"));
        // The trailing space gives an empty argument. The console is not a player, so it gets
        // nothing.
        assertEquals("completions: []\n", run("tab console csvaults "));
        assertEquals("completions: [help, reload, open]\n", run("tab console csvaultsadmin "));
        assertEquals("completions: [Bob]\n", run("tab console csvaultsadmin open b"));
        // Alex lacks csvaults.admin, so even an empty prefix gets no options.
        assertEquals("completions: []\n", run("tab Alex csvaultsadmin "));
    }

    @Test
    void aLuckPermsRecalculationReloadsThePlayersVaultsFromDisk() throws Exception {
        start();
        run("join Bob csvaults.vault.1", "cmd Bob csvaults 1", "give Bob DIAMOND", "click Bob 54", "click Bob 0", "close Bob");
        run("join Alex csvaults.vault.1");
        // Bob's file is copied under Alex's name while Alex is online, so the diamond can only
        // appear through a reload from disk.
        Files.copy(vaultFile("Bob", "-1").toPath(), vaultFile("Alex", "-1").toPath());
        // Changing a permission calls LuckPermsStandIn's recalculate, which fires the event that
        // the plug-in subscribed to on enabling.
        run("perm Alex +csvaults.vault.2");
        assertTrue(run("cmd Alex csvaults 1", "show Alex").contains("(54 slots): 0 DIAMOND x1\n"));
        // A vault that is revoked while open is still saved when it is closed.
        run("give Alex STONE", "click Alex 54", "click Alex 1", "perm Alex -csvaults.vault.2", "perm Alex -csvaults.vault.1", "close Alex");
        // The stone in slot 1 shows that the close saved the vault even though both permissions
        // were gone by then.
        assertTrue(run("perm Alex +csvaults.vault.1", "cmd Alex csvaults 1", "show Alex").contains(": 0 DIAMOND x1; 1 STONE x1\n"));
    }

    // The rules that the jobs rest on.

    @Test
    void aSlotOnALaterPageOpensTheVaultOfThatPage() throws Exception {
        start();
        // On page two, raw slot 4 is vault 45 + 4 + 1 = 50.
        assertTrue(run("join Alex csvaults.vault.50", "cmd Alex csvaults", "click Alex 51", "click Alex 4").contains("opened Vault 50"));
    }

    @Test
    void fewerVaultRowsThanSavedShowTheFirstSlots() throws Exception {
        start();
        // The diamonds go to vault slots 0 and 40. Slot 40 lies beyond the 27 slots that
        // vault-rows 3 shows.
        run("join Alex csvaults.vault.1", "cmd Alex csvaults 1", "give Alex DIAMOND", "give Alex DIAMOND",
                "click Alex 54", "click Alex 0", "click Alex 55", "click Alex 40", "close Alex");
        write("Guis/vault.yml", "vault-rows: 3\n");
        run("cmd console csvaultsadmin reload");
        assertTrue(run("cmd Alex csvaults 1", "show Alex").contains("Vault 1 (27 slots): 0 DIAMOND x1\n"));
        // The hidden slots are kept when it is closed.
        run("close Alex");
        write("Guis/vault.yml", "vault-rows: 6\n");
        run("cmd console csvaultsadmin reload");
        // Back at six rows, slot 40 still holds its diamond, so closing the 27-slot view kept the
        // slots it hid.
        assertTrue(run("cmd Alex csvaults 1", "show Alex").contains("0 DIAMOND x1; 40 DIAMOND x1\n"));
    }

    @Test
    void buttonSlotsOutsideTheSelectorFallBackToTheirDefaults() throws Exception {
        // Slot 54 is past the last of the 54 selector slots and -1 is below the first, so both
        // buttons fall back to their defaults.
        write("Guis/vaultselector.yml", "close:\n  slot: 54\nnext-page:\n  slot: -1\n");
        start();
        // Joining as op gives Alex enough vaults for Next Page without any csvaults.vault
        // permission.
        assertTrue(run("join Alex op", "cmd Alex csvaults", "show Alex").contains("49 BARRIER x1 \"Close\"; 51 ARROW x1 \"Next Page\"\n"));
    }
}
