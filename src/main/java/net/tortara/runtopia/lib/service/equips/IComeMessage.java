/*
 * Callbacks that ComeMessage's receiver calls with the forwarded notification text, one per source
 * category, chosen by which package constant the sender's package name contains.
 */
package net.tortara.runtopia.lib.service.equips;

public interface IComeMessage {
    void comeQQmessage(String content) ;
    void comeWxMessage(String content) ;

    void comeShortMessage(String content) ;
    void comePhone(String content) ;
    //facebook
    void comeFacebookMessage(String content) ;
    //messenger
    void comeMessengerMessage(String content) ;
    //twitter
    void comeTwitterMessage(String content) ;
    //ins
    void comeInsMessage(String content) ;
    //whatsapp
    void comeWhatsappMessage(String content) ;

}
