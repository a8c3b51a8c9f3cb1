/*
 * Empty event type carrying no data; its class alone is the message.
 */
package net.tortara.runtopia.app.home.calorieCoin.event;

public class ShowCoinEvent {
}
