/*
 * Holds a text string and an integer count, both set once by the constructor.
 */
package net.tortara.runtopia.app.sports;

public class SportUploadSuccessEvent {
    public String text;
    public int count;

    public SportUploadSuccessEvent(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
