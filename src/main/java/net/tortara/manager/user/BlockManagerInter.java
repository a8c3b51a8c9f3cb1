/*
 * Operations on a local store of records looked up and deleted by user id.
 */
package net.tortara.manager.user;

import java.util.List;

public interface BlockManagerInter<E> {

    boolean isBlock(int userId);

    List<E> getLocalList();

    void saveList(List<E> list);

    void saveOne(E e);

    void deleteOne(int userId);

}
