/*
 * Stores a product id together with maximum write and read sizes. Extending LitePal's DataSupport
 * lets instances be saved and queried as database rows, and Serializable allows Java
 * serialization. The getters and setters only mirror the public fields, and toString prints all
 * three values.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class EquipsMtu extends DataSupport implements Serializable {
    public String productId;
    public int maxWrite;
    public int maxRead;



    public String getProductId() {
        return productId;
    }

    public int getMaxWrite() {
        return maxWrite;
    }

    public int getMaxRead() {
        return maxRead;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setMaxWrite(int maxWrite) {
        this.maxWrite = maxWrite;
    }

    public void setMaxRead(int maxRead) {
        this.maxRead = maxRead;
    }

    @Override
    public String toString() {
        return "{" +
                " EquipsMtu " +
                " productId: " + productId +
                "  maxRead:" + maxRead +
                " maxWrite:" + maxWrite +
                "  }";
    }
}
