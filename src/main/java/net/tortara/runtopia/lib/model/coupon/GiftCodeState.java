/*
 * Pairs a code type and an integer state with a text string. The LitePal DataSupport base lets it
 * be stored locally, and Serializable lets it be handed between components unchanged.
 */
package net.tortara.runtopia.lib.model.coupon;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 记录礼品码cms状态
 */

public class GiftCodeState extends DataSupport implements Serializable{

    public int code_type;

    public int state;

    public String text;

    public int getCode_type() {
        return code_type;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public void setCode_type(int code_type) {
        this.code_type = code_type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setText(String text) {
        this.text = text;
    }
}
