/*
 * Declares an empty Serializable type with no fields or methods of its own.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;

public class ClubCommonBean implements Serializable {
}
