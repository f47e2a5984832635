package de.ralvotro.pfandsystem.util;

import org.bukkit.ChatColor;

public final class MessageUtil {

    private MessageUtil() {
    }

    /** Turns '&' colour codes into the server's. */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
