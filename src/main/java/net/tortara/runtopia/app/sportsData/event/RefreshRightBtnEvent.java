/*
 * Carries a code, an enabled flag and optional text for a right-side button. The constructors that
 * take text or only a code set enabled to true. The code-and-flag constructor leaves text null.
 */
package net.tortara.runtopia.app.sportsData.event;

public class RefreshRightBtnEvent {

    public int code;
    public boolean enabled;
    public String text;

    public RefreshRightBtnEvent(int code, boolean enabled) {
        this.enabled = enabled;
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCode() {
        return code;
    }

    public RefreshRightBtnEvent(int code, String text) {
        this.code = code;
        this.enabled = true;
        this.text = text;
    }

    /**
     * Leaves text null, so getText returns null for this form.
     */
    public RefreshRightBtnEvent(int code) {
        this.code = code;
        this.enabled = true;
    }

    public String getText() {
        return text;
    }
}
