/*
 * Integer codes for a PK outcome, from -1 (no PK yet) to 2 (failed), stored in the pk_result
 * fields.
 */
package net.tortara.runtopia.app.feed.model;

public interface GpsPkResultStatus {
    /**
     * 还未PK
     */
    int NOT_PK = -1;
    /**
     * PK中
     */
    int PKING = 0;
    /**
     * PK成功
     */
    int PK_SUCCESS = 1;
    /**
     * PK 失败
     */
    int PK_FAILED = 2;
}
