package net.tortara.runtopia.lib.model.reward;

import java.io.Serializable;

/**
 * Reply to a withdrawal verification request: the (masked) phone number the code was sent to.
 */
public class WithdrawPhone implements Serializable {

    public String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
