/*
 * Declares a single requestData method that takes no arguments, returns nothing and runs no
 * statements.
 */
package net.tortara.runtopia.app.home.trainplan.manager;

public class RequestDataManager {
    public void requestData(){

    }
}
