/*
 * Tests the single rules behind the commands, each on a fresh server from Stand with its own
 * help.yml, menu-help.yml or settings.yml written before the plugin enables. HELP puts one edge
 * case in almost every key: rows out of range, a slot past the chest, two entries in one slot, a
 * contested command and alias, and missing pages, texts and links. FRAME puts frame buttons at
 * negative slots. Each test reads the warnings in the log, then checks what commands and clicks do
 * under these rules.
 */
package net.beltaza.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on, each group with a help.yml of its own. */
class RulesTest {
    /**
     * 'all' sets every action so that the first wins, and the next entries drop actions one at a
     * time. 'hidden' and 'shared' share slot 5, and 'far' sits at 54, one past the last slot of a
     * six-row chest. first and second both claim /guide and /faq. first's alias media clashes with
     * the plugin's own media command, and third wants /rules behind the permission secret.
     */
    private static final String HELP = """
            main-page: nowhere
            links:
              site: {url: https://example.org}
              empty: {text: nothing}
            pages:
              First:
                rows: 8
                command: guide
                aliases: [faq, media]
                texts:
                  Tips: [from the page]
                entries:
                  all: {slot: 0, run: /nothing, open: second, link: site, message: [m]}
                  open: {slot: 1, open: second, link: site, message: [m]}
                  link: {slot: 2, link: site, message: [m]}
                  msg: {slot: 3, message: ["inline %player%"], message-from: tips, close-on-click: false}
                  from: {slot: 4, message-from: TIPS}
                  hidden: {slot: 5, permission: secret, message: [hidden]}
                  shared: {slot: 5, message: [shared]}
                  missing: {slot: 6, open: nowhere}
                  locked: {slot: 7, open: third}
                  icon: {slot: 8, material: STONE, name: "%player% %page% %entries% %pages%"}
                  none: {slot: 9, message-from: nothing}
                  dead: {slot: 10, link: empty}
                  far: {slot: 54}
              second:
                rows: 0
                command: guide
                aliases: [faq]
              third:
                command: rules
                permission: secret
            """;
    /**
     * Slots count back from the end: -1 on a one-row page gives 9 - 1 = 8. -60 falls outside even
     * a 54-slot chest. The filler is off, so empty slots stay null.
     */
    private static final String FRAME = """
            menu:
              filler: {enabled: false, material: STONE}
              buttons:
                back: {slot: -1, material: ARROW}
                close: {slot: -60, material: BARRIER}
            """;

    @TempDir
    Path dir;

    /**
     * Steve joins with only skhelp.use, so any page or entry needing secret stays closed to him.
     */
    private Stand start(Map<String, String> files) throws Exception {
        Stand s = new Stand(dir, true, files);
        s.server.join("Steve", "skhelp.use");
        return s;
    }

    private static String top(Stand s, int slot) {
        return String.valueOf(s.player("Steve").getOpenInventory().getTopInventory().getItem(slot));
    }

    @Test
    void loadingWarnsAboutBindingsAliasesRowsAndSlots() throws Exception {
        // Each warning is checked as a substring of the whole log joined by line breaks.
        Stand s = start(Map.of("help.yml", HELP));
        String log = String.join("\n", s.server.getLog());
        for (String warning : new String[] {
                "Help page 'first' asks for 8 rows. A chest has 1 to 6 - using 6.",
                "Help page 'second' asks for 0 rows. A chest has 1 to 6 - using 1.",
                "Help entry 'far' sits in slot 54, but the page has only 54 slots",
                "entries 'hidden' and 'shared' both sit in slot 5",
                "Item 'icon' has the unknown material 'STONE'",
                "main-page: 'nowhere' names a page that does not exist",
                "Pages 'first' and 'second' both want /guide. 'first' keeps it.",
                "Page 'third' wants command '/rules'",
                "Two pages in help.yml both want the alias '/faq'. Only the first one gets it.",
                "Help page 'second' has no `entries:`",
                "Link 'empty' in help.yml has no `url:`"}) {
            assertTrue(log.contains(warning), warning);
        }
        // Rows are clamped into 1 to 6, so 8 gives 6 and 0 gives 1. An unknown main-page falls
        // back to the first page.
        assertTrue(s.run("Steve", "help").contains("opened menu 'first', 6 rows"), "first page when main-page is unknown");
        assertTrue(s.run("Steve", "guide").contains("opened menu 'first'"));
        assertTrue(s.run("Steve", "faq").contains("opened menu 'first'"));
        // third never gets /rules.
        assertTrue(s.run("Steve", "rules").contains("Unknown command"), "a page binds no undeclared command");
        // The media alias loses to the plugin's own command, which answers that no page is bound
        // to it. The namespaced form still reaches first.
        assertTrue(s.run("Steve", "media").contains("There is no page for /media."), "a taken alias stays the plugin's");
        assertTrue(s.run("Steve", "skhelp:media").contains("opened menu 'first'"));
        assertTrue(s.run("Steve", "help second").contains("opened menu 'second', 1 rows"));
    }

    @Test
    void clicksTakeTheFirstActionAndHonourPermissions() throws Exception {
        Stand s = start(Map.of("help.yml", HELP));
        s.run("Steve", "help first");
        // Slots 0 to 2 show the order of actions: run first, then open, then link.
        assertTrue(s.click("Steve", 0).contains("Unknown command"), "run comes first");
        s.run("Steve", "help first");
        assertTrue(s.click("Steve", 1).contains("opened menu 'second'"), "then open");
        s.run("Steve", "help first");
        assertTrue(s.click("Steve", 2).contains("[Steve] https://example.org [click OPEN_URL"), "then link");
        s.run("Steve", "help first");
        // message wins over message-from. With close-on-click false the menu stays open, so slot 4
        // can be clicked without reopening.
        assertEquals("[Steve] inline Steve\n[Steve] sound item.book.page_turn\n", s.click("Steve", 3), "message before message-from");
        assertTrue(s.click("Steve", 4).contains("from the page"), "texts ignore case");
        s.run("Steve", "help first");
        // Steve lacks secret, so slot 5 gives shared's message. The replaceAll drops the close and
        // sound lines.
        assertEquals("[Steve] shared\n", s.click("Steve", 5).replaceAll("\\[Steve] (closed|sound).*\n", ""));
        s.run("Steve", "help first");
        // A dangling open is warned about when clicked, not at load.
        assertEquals("[Steve] [Help] There is no help page 'nowhere'.\n[SKHelp] WARNING: Entry 'missing' on page 'first' "
                + "opens page 'nowhere', which does not exist.\n", s.click("Steve", 6));
        assertTrue(s.click("Steve", 7).contains("You may not do that."), "a page's permission");
        // The unknown STONE falls back to PAPER. The name shows the filled placeholders, 12
        // entries and 3 pages.
        assertEquals("PAPER 'Steve first 12 3'", top(s, 8));
        // A missing text sends nothing, logs a warning and leaves the menu open, so slot 10 needs
        // no reopening.
        assertEquals("[SKHelp] WARNING: Entry 'none' on page 'first' points at text 'nothing', which that page does not have.\n",
                s.click("Steve", 9), "no text: nothing sent, the menu stays");
        assertTrue(s.click("Steve", 10).contains("The link 'empty' is not set up yet."));
    }

    @Test
    void frameButtonsCountFromTheEnd() throws Exception {
        Stand s = start(Map.of("help.yml", HELP, "menu-help.yml", FRAME));
        s.run("Steve", "help first");
        // On the six-row first page, slot 53 would hold back at -1. It is empty because first has
        // no parent and the filler is off.
        assertEquals("null", top(s, 53), "no back button without a parent, and no filler");
        s.click("Steve", 1);
        // second has one row, so back at -1 lands in slot 8 and leads back to first.
        assertEquals("ARROW", top(s, 8));
        assertTrue(s.click("Steve", 8).contains("opened menu 'first'"));
        // Back on first, every slot from 11 to 53 stays empty, so close at -60 was placed nowhere.
        for (int slot = 11; slot < 54; slot++) assertEquals("null", top(s, slot), "close at -60 has no place");
    }

    @Test
    void settingsSilenceMessagesAndPlaceholderApi() throws Exception {
        Stand s = start(Map.of("settings.yml", """
                messages: {no-permission: ''}
                sounds: {denied: my.sound}
                placeholderapi: {enabled: false}
                """));
        s.server.join("Alex");
        // The empty no-permission message sends no line, and the denied sound plays the remapped
        // my.sound.
        assertEquals("[Alex] sound my.sound\n", s.run("Alex", "help"));
        s.run("Steve", "help");
        // With the PlaceholderAPI setting off, the placeholder stays raw even though
        // PlaceholderAPI is loaded.
        assertEquals("BOOK '§eRules' [§7One of %skhelp_pages% help pages.]", top(s, 12));
    }

    @Test
    void withoutPlaceholderApiTextsStayAsTheyAre() throws Exception {
        Stand s = new Stand(dir, false, Map.of());
        s.server.join("Steve", "skhelp.use");
        // The setting is on but PlaceholderAPI is absent, so the plugin logs this notice and goes
        // on.
        assertTrue(s.server.getLog().contains("[SKHelp] INFO: placeholderapi.enabled is on, but PlaceholderAPI is not "
                + "installed - foreign placeholders in help.yml stay as they are."));
        s.run("Steve", "help");
        assertEquals("BOOK '§eRules' [§7One of %skhelp_pages% help pages.]", top(s, 12));
    }

    /** A PlaceholderAPI that fails when the plug-in hooks into it. */
    public static class BrokenPlaceholderApi extends PlaceholderAPIPlugin {
        @Override
        public Map<String, PlaceholderExpansion> expansions() {
            return Map.of();
        }
    }

    @Test
    void aStartThatThrowsDisablesThePlugin() throws Exception {
        Stand s = new Stand(dir, BrokenPlaceholderApi.class, Map.of());
        // The failed start is logged as severe and points at settings.yml, and the plugin ends up
        // disabled.
        assertTrue(s.server.getLog().contains("[SKHelp] SEVERE: Startup failed - check plugins/SKHelp/settings.yml"));
        assertFalse(s.plugin.isEnabled());
    }
}
