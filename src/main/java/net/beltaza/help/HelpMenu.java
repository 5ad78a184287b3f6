/*
 * Shows one help page as a chest menu and turns clicks in it into actions. draw fills every slot
 * with the frame's filler, then places the back and close buttons, then paints each entry the
 * viewer may see, so an entry covers a button in the same slot. onClick checks in the same order
 * of priority: an entry at the slot first, then back, then close. Entry clicks go to
 * HelpPlugin.act.
 */
package net.beltaza.help;

import java.util.HashMap;
import java.util.Map;

import net.beltaza.help.lib.gui.ItemSpec;
import net.beltaza.help.lib.gui.Menu;
import net.beltaza.help.lib.text.Text;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class HelpMenu extends Menu {
    private final HelpPlugin plugin;
    private final HelpPage page;
    private final HelpPage parent;
    private final HelpFrame frame;

    /**
     * Menus opened this way have no parent page and so show no back button.
     */
    public HelpMenu(HelpPlugin plugin, Player player, HelpPage page) {
        this(plugin, player, page, null);
    }

    HelpMenu(HelpPlugin plugin, Player player, HelpPage page, HelpPage parent) {
        super(player);
        this.plugin = plugin;
        this.page = page;
        this.parent = parent;
        this.frame = plugin.frame();
    }

    @Override
    protected String title() {
        return Text.apply(page.title(), placeholders());
    }

    @Override
    protected int rows() {
        return page.rows();
    }

    /**
     * %entries% counts only the entries the viewer may see, while %pages% counts every loaded page
     * regardless of permission.
     */
    private Map<String, String> placeholders() {
        Map<String, String> map = new HashMap<>();
        map.put("player", viewer.getName());
        map.put("page", page.id());
        map.put("entries", String.valueOf(page.visibleCount(viewer)));
        map.put("pages", String.valueOf(plugin.content().pages().size()));
        return map;
    }

    @Override
    protected void draw() {
        Inventory inventory = getInventory();
        Map<String, String> values = placeholders();
        inventory.clear();
        ItemSpec filler = frame.filler();
        if (filler != null) {
            ItemStack item = plugin.icon(filler, values, viewer);
            if (!item.getType().isAir()) {
                // Each slot gets its own clone, and an air filler leaves every slot empty.
                for (int i = 0; i < inventory.getSize(); i++) inventory.setItem(i, item.clone());
            }
        }
        put(inventory, frame.backSlot(inventory.getSize()), parent == null ? null : frame.back(), values);
        put(inventory, frame.closeSlot(inventory.getSize()), frame.close(), values);
        for (HelpEntry entry : page.entries()) {
            // Entries whose slot lies outside this chest, such as slot 30 on a 3-row, 27-slot
            // menu, are skipped.
            if (entry.slot() < 0 || entry.slot() >= inventory.getSize()) continue;
            if (!entry.visibleTo(viewer)) continue;
            inventory.setItem(entry.slot(), plugin.icon(entry.icon(), values, viewer));
        }
    }

    private void put(Inventory inventory, int slot, ItemSpec spec, Map<String, String> values) {
        // A negative slot or a null spec leaves that slot as drawn.
        if (spec == null || slot < 0) return;
        inventory.setItem(slot, plugin.icon(spec, values, viewer));
    }

    @Override
    protected void onClick(InventoryClickEvent event) {
        // Clicks in the player's own inventory are ignored.
        if (!clickedTopInventory(event)) return;
        int slot = event.getSlot();
        HelpEntry entry = page.at(slot, viewer);
        if (entry != null) {
            plugin.act(viewer, page, entry);
            return;
        }
        int size = getInventory().getSize();
        if (parent != null && frame.back() != null && slot == frame.backSlot(size)) {
            plugin.playSound(viewer, "click");
            // The parent is reopened without a parent of its own, so it shows no back button.
            plugin.open(viewer, parent, null);
            return;
        }
        if (slot == frame.closeSlot(size) && frame.close() != null) {
            plugin.playSound(viewer, "click");
            viewer.closeInventory();
        }
    }
}
