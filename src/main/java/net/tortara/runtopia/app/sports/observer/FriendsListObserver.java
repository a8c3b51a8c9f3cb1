/*
 * Callback receiving a selected friend as a long value and an image URL.
 */
package net.tortara.runtopia.app.sports.observer;

/**
 * 跑友观察者
 */
public interface FriendsListObserver {
    void selectFriend(long name, String imgUrl);
}
