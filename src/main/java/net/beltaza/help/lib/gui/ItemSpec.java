/*
 * An item as a config section describes it: material, name and lore. build fills the %key%
 * placeholders and turns the & colours of the name and lore.
 */
package net.beltaza.help.lib.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.beltaza.help.lib.text.Text;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemSpec {

    /** Stands in for an unknown material. */
    private static final Material FALLBACK = Material.PAPER;

    private final Material material;
    private final String name;
    private final List<String> lore;

    private ItemSpec(Material material, String name, List<String> lore) {
        this.material = material;
        this.name = name;
        this.lore = lore;
    }

    /** Reads material, name and lore; an unknown material is logged and replaced. */
    public static ItemSpec from(ConfigurationSection section, String id, Logger log) {
        String raw = section.getString("material", FALLBACK.name());
        Material material = Material.matchMaterial(raw);
        if (material == null) {
            log.warning("Item '" + id + "' has the unknown material '" + raw + "' - using " + FALLBACK + ".");
            material = FALLBACK;
        }
        return new ItemSpec(material, section.getString("name", ""), List.copyOf(section.getStringList("lore")));
    }

    /** The item, its name and lore with placeholders filled and colours turned; air has no meta. */
    public ItemStack build(Map<String, String> placeholders) {
        ItemStack item = new ItemStack(material);
        if (material.isAir()) return item;
        ItemMeta meta = item.getItemMeta();
        if (!name.isEmpty()) meta.setDisplayName(Text.chat(Text.apply(name, placeholders)));
        if (!lore.isEmpty()) {
            List<String> lines = new ArrayList<>();
            for (String line : Text.apply(lore, placeholders)) lines.add(Text.chat(line));
            meta.setLore(lines);
        }
        item.setItemMeta(meta);
        return item;
    }
}
