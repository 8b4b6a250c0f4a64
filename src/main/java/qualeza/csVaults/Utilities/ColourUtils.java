package qualeza.csVaults.Utilities;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class ColourUtils {

    private ColourUtils() {
    }

    /**
     * Turns each & that starts a colour or format code, such as &8 or &l, into a section sign.
     * Any other & is kept.
     */
    public static String colorize(String text) {
        return text.replaceAll("&(?=[0-9a-fk-orxA-FK-ORX])", "\u00a7");
    }

    public static Component component(String text) {
        return LegacyComponentSerializer.legacySection().deserialize(colorize(text));
    }
}
