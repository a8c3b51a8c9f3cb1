/*
 * Carries one scale reading as public fields: impedance, weight, unit, type and product id.
 */
package net.tortara.runtopia.lib.bluetooth.model.bfs;

public class BfsInfo {

    //Impedance
    public double impedance;
    public int encrypyImpe;
    public double weight;
    public int unit;
    public int type;
    public String productId;

    @Override
    public String toString() {
        // Logs every field except productId.
        StringBuilder builder=new StringBuilder();
        builder.append("[ BfsInfo impedance=").append(impedance).append(",encrypyImpe=")
                .append(encrypyImpe).append(",weight=").append(weight).append(",unit=").append(unit)
                .append(",type=").append(type).append(" ]");
        return  builder.toString();
    }
}
