/*
 * Plain data holder for one card, with every field public and mirrored by a getter and a setter.
 * The getters and setters only copy values and add no checks, so writing a field directly has the
 * same effect as calling its setter. Field names keep snake_case, and the accessors repeat that
 * spelling, as in getCard_type. Nothing here validates the numeric codes or the strings.
 */
package net.tortara.runtopia.app.home.taskCard.model.bean;

public class CardItemBean {

    public int card_type;    //卡片类型
    /**
     * Declared as Object, so the shape of the content is not fixed here and readers must check its
     * type before casting.
     */
    public Object content;    //卡片内容
    public long data_id;     //卡片id
    public int link_id;//跳转id
    public int link_type;//跳转类型
    public String pic;//图片地址
    public int prize_type;//任务的类别
    public String slogan;//描述內容
    /**
     * The reward is kept as text, unlike the int status and type fields beside it.
     */
    public String task_reward;  //任务的奖励
    public int task_status;//任务的状态
    public int task_type;//任务的跑步类型
    public String title;//卡片标题

    /**
     * Leaves the numbers at 0 and content, pic, slogan, task_reward and title at null until they
     * are set.
     */
    public CardItemBean() {
    }

    public int getCard_type() {
        return card_type;
    }

    public Object getContent() {
        return content;
    }

    public long getData_id() {
        return data_id;
    }

    public int getLink_id() {
        return link_id;
    }

    public int getLink_type() {
        return link_type;
    }

    public String getPic() {
        return pic;
    }

    public int getPrize_type() {
        return prize_type;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getTask_reward() {
        return task_reward;
    }

    public int getTask_status() {
        return task_status;
    }

    public int getTask_type() {
        return task_type;
    }

    public String getTitle() {
        return title;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setData_id(long data_id) {
        this.data_id = data_id;
    }

    public void setLink_id(int link_id) {
        this.link_id = link_id;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrize_type(int prize_type) {
        this.prize_type = prize_type;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setTask_reward(String task_reward) {
        this.task_reward = task_reward;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
