/*
 * End-to-end tests that start the plugin through Stand with its bundled files and PlaceholderAPI
 * loaded, then use it as players and the console would: commands go through Stand.run, menu clicks
 * through Stand.click, and each check reads the printed text, the server log or a player's open
 * inventory. Each test gets a fresh folder and server, so no state passes between tests. Three
 * players join with different rights: Steve holds only skhelp.use, Alex holds nothing, and Op
 * holds all five skhelp permissions. Most outcomes below, such as denials and hidden entries,
 * follow from that difference.
 */
package net.beltaza.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of shared/JOBS.md, with the shipped files, as players and the console use it. */
class JobsTest {
    /**
     * JUnit gives each test a new empty folder, and the server and plugins/SKHelp live under it,
     * so a file edited in one test never reaches another.
     */
    @TempDir
    Path dir;
    Stand s;
    Player steve;

    /**
     * No files are written before start, so the plugin copies its bundled defaults and every
     * expected count below comes from those defaults.
     */
    @BeforeEach
    void start() throws Exception {
        s = new Stand(dir);
        steve = s.server.join("Steve", "skhelp.use");
        s.server.join("Alex");
        s.server.join("Op", "skhelp.use", "skhelp.others", "skhelp.announce", "skhelp.reload", "skhelp.staff");
    }

    /**
     * An empty slot prints as "null". Filled slots print as material, quoted name and bracketed
     * lore, the form the expected strings use.
     */
    private String slot(String who, int slot) {
        return String.valueOf(s.player(who).getOpenInventory().getTopInventory().getItem(slot));
    }

    /**
     * A command counts as bound when Op's run of it never prints Unknown command. Op holds every
     * skhelp permission, so a denial cannot hide a missing command.
     */
    @Test
    void startWritesTheFilesBindsTheCommandsAndReports() {
        for (String file : List.of("config.yml", "settings.yml", "menu-help.yml", "help.yml")) {
            assertTrue(Files.isRegularFile(dir.resolve("plugins/SKHelp").resolve(file)), file);
        }
        // containsAll ignores order and other lines, so the log may carry more than these three
        // lines.
        assertTrue(s.server.getLog().containsAll(List.of(
                "[SKHelp] INFO: PlaceholderAPI hooked: %skhelp_...% is available.",
                "[SKHelp] INFO: SKHelp ready - 5 page(s), 13 entries, 1 link(s).",
                "[SKHelp] INFO: SKHelp v1.0.0 enabled.")));
        for (String command : List.of("help", "guide", "media", "skhelp", "rules")) {
            assertFalse(s.run("Op", command).contains("Unknown command"), command);
        }
    }

    @Test
    void helpOpensTheMainPageOrTheNamedOne() {
        // The main page's title fills in the viewer's name. RULES shows that page names match
        // regardless of case.
        assertTrue(s.run("Steve", "help").contains("opened menu 'Help for Steve', 3 rows"));
        assertTrue(s.run("Steve", "help RULES").contains("opened menu 'Rules'"));
        assertTrue(s.run("Steve", "help nope").contains("There is no help page 'nope'."));
        assertTrue(s.run("console", "help").contains("Only players can open help pages."));
        String denied = s.run("Alex", "help");
        // Alex lacks skhelp.use, so he gets both the denial line and the denied sound.
        assertTrue(denied.contains("[Alex] [Help] You may not do that.") && denied.contains("sound entity.villager.no"));
        // Steve has skhelp.use but not the right the staff page asks for.
        assertTrue(s.run("Steve", "help staff").contains("You may not do that."));
    }

    @Test
    void guideAndMediaOpenTheirBoundPages() {
        // guide is a chat page, so it prints a header with its entry count instead of opening a
        // chest.
        assertTrue(s.run("Steve", "guide").contains("--- Guide (3) ---"));
        assertTrue(s.run("Steve", "media").contains("opened menu 'Media', 1 rows"));
    }

    @Test
    void anAliasOpensItsPage() {
        assertTrue(s.run("Steve", "rules").contains("opened menu 'Rules'"));
        // The alias also answers under the plugin's namespace prefix.
        assertTrue(s.run("Steve", "skhelp:rules").contains("opened menu 'Rules'"));
    }

    @Test
    void aMenuPageShowsFrameAndVisibleEntries() {
        s.run("Steve", "help");
        Inventory menu = steve.getOpenInventory().getTopInventory();
        assertEquals(27, menu.getSize());
        // Slot 18 holds the back button only when a page was reached from another page. Opened
        // directly, it shows filler.
        assertEquals("GRAY_STAINED_GLASS_PANE ' '", slot("Steve", 18), "no back button when opened directly");
        assertEquals("BARRIER '§cClose'", slot("Steve", 26));
        assertEquals("COMPASS '§aSpawn' [§7Takes you back to spawn.]", slot("Steve", 10));
        // Slot 22 holds an entry Steve may not see, so the filler shows through. Op sees the item
        // there.
        assertEquals("GRAY_STAINED_GLASS_PANE ' '", slot("Steve", 22), "the staff entry is hidden");
        s.run("Op", "help");
        assertEquals("EMERALD '§cStaff help'", slot("Op", 22));
    }

    @Test
    void menuClicksRunTheirActions() {
        s.run("Steve", "help");
        // Slot 12 opens the rules page. That page now shows the back arrow, and the arrow leads
        // back to the main page.
        assertTrue(s.click("Steve", 12).contains("sound ui.button.click"));
        assertEquals("ARROW '§eBack'", slot("Steve", 18));
        assertTrue(s.click("Steve", 18).contains("opened menu 'Help for Steve'"));
        // The chest has 27 slots, so 27 + 5 = 32 lies in Steve's own inventory, and the click does
        // nothing.
        assertEquals("", s.click("Steve", 27 + 5), "own inventory");
        assertEquals("", s.click("Steve", 0), "the filler stays");
        // Slot 10 runs a command, closing the menu first. No such command exists on this server,
        // hence Unknown command.
        String run = s.click("Steve", 10);
        assertTrue(run.contains("closed menu") && run.contains("Unknown command"), run);
        // Help is reopened before each later click because the previous action may have closed the
        // menu.
        s.run("Steve", "help");
        assertTrue(s.click("Steve", 14).contains("example.org [click OPEN_URL https://example.org]"));
        s.run("Steve", "help");
        assertTrue(s.click("Steve", 16).contains("Welcome, Steve! This is page main."));
        s.run("Steve", "help");
        assertTrue(s.click("Steve", 4).contains("Type /media for our links."));
        s.run("Steve", "help");
        assertTrue(s.click("Steve", 26).contains("closed menu 'Help for Steve'"));
    }

    @Test
    void aChatPageSendsClickableLines() {
        // Each entry line carries its click and hover. A command entry suggests the command with a
        // leading slash, a page entry suggests /help with the page name, and a link entry opens
        // its URL. The Spawn hover holds a line break, so the expected text breaks inside its
        // bracket.
        assertEquals("""
                [Steve] --- Guide (3) ---
                [Steve] » Spawn [click SUGGEST_COMMAND /spawn] [hover Back to spawn
                Click to type /spawn]
                [Steve] » Rules [click SUGGEST_COMMAND /help rules] [hover Click to open it]
                [Steve] » Website [click OPEN_URL https://example.org] [hover Click to open the link]
                [Steve] ---
                [Steve] sound item.book.page_turn
                """, s.run("Steve", "guide"));
    }

    @Test
    void reloadClosesMenusAndRereadsTheFiles() throws Exception {
        s.run("Op", "help");
        Path help = dir.resolve("plugins/SKHelp/help.yml");
        // The edit renames the staff page to gone and moves main-page to rules. Both replace
        // patterns depend on the exact indentation of the bundled help.yml.
        Files.writeString(help, Files.readString(help).replace("  staff:\n    title", "  gone:\n    title")
                .replace("main-page: main", "main-page: rules"));
        String reload = s.run("Op", "skhelp reload");
        // Reload must close Op's open menu. The counts stay 5 pages and 13 entries, since a rename
        // changes neither.
        assertTrue(reload.contains("closed menu 'Help for Op'") && reload.contains("Reloaded: 5 page(s), 13 entries."), reload);
        assertTrue(s.run("Op", "help").contains("opened menu 'Rules'"));
        assertTrue(s.run("Steve", "skhelp reload").contains("You may not do that."));
        // The console gets the usage line both without a subcommand and with an unknown one.
        assertTrue(s.run("console", "skhelp").contains("/skhelp reload | pages"));
        assertTrue(s.run("console", "skhelp what").contains("/skhelp reload | pages"));
    }

    @Test
    void pagesListsEveryPage() {
        // Each line gives the type, the entry count and the bound command, or - when there is
        // none. The counts 6 + 2 + 3 + 1 + 1 add up to the 13 entries in the startup log.
        assertEquals("""
                [console] [Help] 5 help page(s):
                [console] - main (menu, 6 entries) -
                [console] - rules (menu, 2 entries) /rules
                [console] - guide (chat, 3 entries) /guide
                [console] - media (menu, 1 entries) /media
                [console] - staff (menu, 1 entries) -
                """, s.run("console", "skhelp pages"));
    }

    @Test
    void showOpensAPageForAnotherPlayer() {
        String shown = s.run("Op", "skhelp show media Steve");
        // The target hears who opened the page and the sender gets a confirmation.
        assertTrue(shown.contains("[Steve] opened menu 'Media'") && shown.contains("[Steve] [Help] Op opened this page for you.")
                && shown.contains("[Op] [Help] Opened media for Steve."), shown);
        // When the console sends show, the target is not told who opened it.
        assertFalse(s.run("console", "skhelp show media Steve").contains("opened this page for you"));
        assertTrue(s.run("Op", "skhelp show media").contains("/skhelp show <page> <player>"));
        assertTrue(s.run("Op", "skhelp show nope Steve").contains("There is no help page 'nope'."));
        // A partial name such as Ste does not match Steve, so player names must be exact.
        assertTrue(s.run("Op", "skhelp show media Ste").contains("Ste is not online."));
        assertTrue(s.run("Steve", "skhelp show media Op").contains("You may not do that."));
    }

    @Test
    void announceShowsThePageInChatToThoseAllowed() {
        String main = s.run("console", "skhelp announce");
        // Without a page name, announce sends the main page to all three players. Alex's copy
        // leaves out the Staff help entry he may not see.
        assertTrue(main.contains("[Alex] » Spawn") && main.contains("Announced main to 3 player(s) online."), main);
        assertFalse(main.contains("[Alex] » Staff help"));
        String staff = s.run("console", "skhelp announce staff");
        // The staff page reaches only players allowed to see it, so Op gets it and Steve gets
        // nothing.
        assertTrue(staff.contains("[Op] » Reload the help") && !staff.contains("[Steve]"), staff);
    }

    @Test
    void tabCompletesPagesSubCommandsAndPlayers() {
        CommandSender console = s.server.getConsoleSender();
        // Steve is offered only the pages he may open, so staff is missing. The guide command
        // takes no argument.
        assertEquals(List.of("main", "rules", "guide", "media"), s.server.getCommandMap().tabComplete(steve, "help "));
        assertEquals(List.of(), s.server.getCommandMap().tabComplete(steve, "guide "));
        assertEquals(List.of("reload", "pages", "show", "announce"), s.server.getCommandMap().tabComplete(console, "skhelp "));
        // The subcommand matches regardless of case, and the prefix s leaves only staff.
        assertEquals(List.of("staff"), s.server.getCommandMap().tabComplete(console, "skhelp SHOW s"));
        // Player names complete by prefix regardless of case. st matches Steve but not Alex or Op.
        assertEquals(List.of("Steve"), s.server.getCommandMap().tabComplete(console, "skhelp show main st"));
    }

    @Test
    void thePlaceholderExpansionAnswersOtherPlugins() {
        // The title keeps its & codes raw. An unknown placeholder yields an empty string, shown by
        // the empty brackets.
        assertEquals("5 13 1 main https://example.org &8Rules 5 []", PlaceholderAPI.setPlaceholders(steve,
                "%skhelp_pages% %skhelp_entries% %skhelp_links% %skhelp_main% %skhelp_link_website% "
                        + "%skhelp_title_RULES% %skhelp_entries_main% [%skhelp_nope%]"));
    }

    @Test
    void otherPlaceholdersInHelpTextsAreFilled() {
        s.run("Steve", "help");
        // This lore holds %skhelp_pages%, which PlaceholderAPI fills in as 5.
        assertEquals("BOOK '§eRules' [§7One of 5 help pages.]", slot("Steve", 12));
    }

    @Test
    void otherPluginsUseThePublicApi() {
        new HelpMenu(s.plugin, steve, s.plugin.content().page("rules")).open();
        assertEquals("PAPER '§f1. Be kind'", slot("Steve", 11));
        // This call only clears earlier output, so the next printed() holds just the message and
        // the sound.
        s.printed();
        // The message is named by its key and the sound by its role.
        s.plugin.tell(steve, "no-permission");
        s.plugin.playSound(steve, "click");
        assertEquals("[Steve] [Help] You may not do that.\n[Steve] sound ui.button.click\n", s.printed());
        // reload returns the page count.
        assertEquals(5, s.plugin.reload());
    }

    @Test
    void stopClosesOpenMenus() {
        s.run("Steve", "help");
        // Stopping the server must close Steve's menu. Afterwards his top inventory has no holder.
        s.server.stop();
        assertTrue(s.printed().contains("[Steve] closed menu 'Help for Steve'"));
        assertNull(steve.getOpenInventory().getTopInventory().getHolder());
    }
}
