package net.tortara.runtopia.lib.bluetooth.model.command;

/**
 * Command codes of the shoe and foot-pod protocol. Subclasses add their groups; a response code
 * is its request code plus 0x80.
 */
public class ElmetraShoesCommand {
}
