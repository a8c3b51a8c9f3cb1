/*
 * Storage operations for a locally kept block list, keyed by user id.
 */
package net.tortara.runtopia.app.user.manager;

import java.util.List;

public interface BlockManagerInter<E> {
    void saveOne(E bean);
    void saveList(List<E> beens);
    void deleteOne(long userId);
    List<E> getLocalList();
    boolean isBlock(int userId);
}
