/*
 * Declares four callbacks an implementer receives, one for each status change it names.
 */
package net.tortara.runtopia.lib.ui;

public interface StatusListener {

    public void becameForegroundStatus();

    public void networkSuccessStatus();

    public void createStatus();

    public void changeLanguageStatus();
}
