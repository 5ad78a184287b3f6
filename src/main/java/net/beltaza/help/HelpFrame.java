/*
 * Describes the frame of the chest window: filler, back button and close button, read from
 * menu.filler and menu.buttons in a YAML file. load reads three optional sections; a missing
 * section or enabled: false turns that part off, and its getter then returns null. Button slots
 * may be negative to count from the end of the window. They are resolved against the window size
 * on each call and give -1 when they fall outside it.
 */
package net.beltaza.help;

import java.util.logging.Logger;

import net.beltaza.help.lib.gui.ItemSpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The frame of the chest window: filler, back button, close button. Each can be switched
 * off, and negative slots count from the end (back at -9, close at -1 by default).
 */
final class HelpFrame {

    private final ItemSpec filler, back, close;
    private final int backSlot, closeSlot;
    private final boolean fillerOn, backOn, closeOn;

    private HelpFrame(ItemSpec filler, boolean fillerOn,
                      ItemSpec back, boolean backOn, int backSlot,
                      ItemSpec close, boolean closeOn, int closeSlot) {
        this.filler = filler;
        this.fillerOn = fillerOn;
        this.back = back;
        this.backOn = backOn;
        this.backSlot = backSlot;
        this.close = close;
        this.closeOn = closeOn;
        this.closeSlot = closeSlot;
    }

    static HelpFrame load(YamlConfiguration yaml, Logger log) {
        ConfigurationSection f = yaml.getConfigurationSection("menu.filler");
        ConfigurationSection b = yaml.getConfigurationSection("menu.buttons.back");
        ConfigurationSection c = yaml.getConfigurationSection("menu.buttons.close");
        // A missing section gives a null item and turns the part off; the defaults below apply to
        // the slots only.
        return new HelpFrame(
                f == null ? null : ItemSpec.from(f, "filler", log),
                f != null && f.getBoolean("enabled", true),
                b == null ? null : ItemSpec.from(b, "back", log),
                b != null && b.getBoolean("enabled", true),
                b == null ? -9 : b.getInt("slot", -9),
                c == null ? null : ItemSpec.from(c, "close", log),
                c != null && c.getBoolean("enabled", true),
                c == null ? -1 : c.getInt("slot", -1));
    }

    ItemSpec filler() {
        return fillerOn ? filler : null;
    }

    ItemSpec back() {
        return backOn ? back : null;
    }

    ItemSpec close() {
        return closeOn ? close : null;
    }

    int backSlot(int size) {
        return resolve(backSlot, size);
    }

    int closeSlot(int size) {
        return resolve(closeSlot, size);
    }

    private static int resolve(int slot, int size) {
        // With size 27, slot -9 gives 18 and slot -1 gives 26. Slot -30 gives -3, and slot 30 is
        // past the end; both end up as -1 below.
        int s = slot < 0 ? size + slot : slot;
        // -1 means the button has no valid place in a window of this size.
        return s < 0 || s >= size ? -1 : s;
    }
}
