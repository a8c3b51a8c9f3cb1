/*
 * Stand-in for the zbar scanner's Symbol, written for this project from the app's calls
 * (CameraScanAnalysis): one code found in a frame, with the text it holds.
 */
package com.yanzhenjie.zbar;

public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
