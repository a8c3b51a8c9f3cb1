package net.tortara.runtopia.app.home.calorieCoin.event;

/**
 * Function: 评论区去评论事件
 */

public class CommentGuideEvent {

}
