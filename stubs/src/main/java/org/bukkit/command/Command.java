// Stand-in for the Minecraft server API.
package org.bukkit.command;

public abstract class Command {
}
