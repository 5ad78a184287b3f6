/*
 * Holds the contents of help.yml after one load. load first writes the file from a bundled
 * template when none exists. It then reads pages and links into insertion-ordered maps keyed by
 * lowercased ids and keeps the main-page name for later. Lookups lowercase the name they are
 * given, main() falls back to the first page, and the list accessors return copies. A malformed or
 * missing pages section leaves the content empty instead of failing.
 */
package net.beltaza.help;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.beltaza.help.lib.config.ConfigFile;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

/**
 * The loaded help.yml: pages and links, as they are in the file. help.yml is only written
 * once, when it is created from the bundled sample.
 */
public final class HelpContent {

    /** Where the bundled help.yml templates live inside the jar. */
    private static final String TEMPLATE_FOLDER = "content/";

    /**
     * Insertion order follows the file; main() uses it to pick the first page when no main page
     * matches.
     */
    private final Map<String, HelpPage> pages = new LinkedHashMap<>();
    private final Map<String, HelpLink> links = new LinkedHashMap<>();
    /**
     * Stored trimmed and lowercased. It may be empty or name a page that does not exist; main()
     * copes with both.
     */
    private final String mainPage;

    /** A `links:` entry: the URL plus heading, text and hover. */
    public record HelpLink(String id, String url, String heading, String text, String hover) {
    }

    private HelpContent(String mainPage) {
        this.mainPage = mainPage;
    }

    static HelpContent load(Plugin plugin) {
        seed(plugin);
        ConfigFile file = ConfigFile.shared(plugin, "help.yml").load(false);
        ConfigurationSection section = file.yaml().getConfigurationSection("pages");
        // For example "  FAQ " becomes "faq", matching the lowercased page keys.
        String main = file.yaml().getString("main-page", "").trim().toLowerCase(Locale.ROOT);
        HelpContent c = new HelpContent(main);

        if (section == null) {
            plugin.getLogger().warning("help.yml has no `pages:` section - there is nothing to show."
                    + " Delete the file and restart to get the sample pages back.");
            // The early return also skips the links section, so a file without pages yields no
            // links either.
            return c;
        }

        for (String raw : section.getKeys(false)) {
            ConfigurationSection pageSection = section.getConfigurationSection(raw);
            // A value under pages that is not a section is skipped without a warning.
            if (pageSection == null) continue;
            // Ids are lowercased, so keys that differ only in case collapse into one page, and the
            // later one in the file replaces the earlier.
            String id = raw.toLowerCase(Locale.ROOT);
            c.pages.put(id, HelpPage.load(pageSection, id, plugin.getLogger()));
        }

        ConfigurationSection links = file.yaml().getConfigurationSection("links");
        if (links != null) {
            for (String raw : links.getKeys(false)) {
                ConfigurationSection ls = links.getConfigurationSection(raw);
                if (ls == null) continue;
                String id = raw.toLowerCase(Locale.ROOT);
                String url = ls.getString("url", "").trim();
                if (url.isEmpty()) plugin.getLogger().info("Link '" + id
                        + "' in help.yml has no `url:` - anything pointing at it will say so politely.");
                c.links.put(id, new HelpLink(id, url, ls.getString("heading", ""),
                        ls.getString("text", url), ls.getString("hover", "")));
            }
        }

        // Only a warning: main() falls back to the first page when this name is not found.
        if (!main.isEmpty() && !c.pages.containsKey(main)) {
            plugin.getLogger().warning("main-page: '" + main
                    + "' names a page that does not exist in help.yml - /help opens the first page instead.");
        }
        return c;
    }

    /**
     * Creates help.yml from the bundled template of the configured language, falling back
     * to EN. Only when there is no file yet; an existing file is left as it is.
     */
    private static void seed(Plugin plugin) {
        File target = new File(plugin.getDataFolder(), "help.yml");
        // An existing file is never overwritten, even after the configured language changes.
        if (target.isFile()) return;

        String language = ConfigFile.language(plugin);
        String path = TEMPLATE_FOLDER + language + "/help.yml";
        // Falls back to the EN template; if that is missing too, the stream below is null and the
        // content starts empty.
        if (plugin.getClass().getClassLoader().getResource(path) == null) path = TEMPLATE_FOLDER + "EN/help.yml";

        // try-with-resources closes the template stream on every path, including the early return.
        try (InputStream in = plugin.getResource(path)) {
            if (in == null) {
                plugin.getLogger().warning("No sample help.yml in the jar - starting empty.");
                return;
            }
            plugin.getDataFolder().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            plugin.getLogger().info("Created help.yml from " + path
                    + ". It is yours now: it stays put when you change language in config.yml.");
        } catch (IOException ex) {
            plugin.getLogger().warning("Could not create help.yml: " + ex + " - starting empty.");
        }
    }

    /** The page with this name, or {@code null}. Lookup is case-insensitive. */
    public HelpPage page(String name) {
        // Null-safe; any casing of an existing id finds the page.
        return name == null ? null : pages.get(name.toLowerCase(Locale.ROOT));
    }

    /** The configured main page, or the first in the file. */
    public HelpPage main() {
        HelpPage main = page(mainPage);
        if (main != null) return main;
        // Null only when help.yml has no pages at all.
        return pages.isEmpty() ? null : pages.values().iterator().next();
    }

    public List<HelpPage> pages() {
        // A fresh list each call, so callers cannot change the stored pages through it.
        return new ArrayList<>(pages.values());
    }

    HelpLink link(String id) {
        return id == null ? null : links.get(id.toLowerCase(Locale.ROOT));
    }

    List<HelpLink> links() {
        return new ArrayList<>(links.values());
    }

    /**
     * Counts every entry, including those hidden by permission and those dropped to slot -1.
     */
    int entryCount() {
        int sum = 0;
        for (HelpPage p : pages.values()) sum += p.entries().size();
        return sum;
    }
}
