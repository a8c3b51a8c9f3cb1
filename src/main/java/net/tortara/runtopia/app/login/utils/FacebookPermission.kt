/*
 * Supplies the fixed Facebook login permission list: public profile and email.
 */
package net.tortara.runtopia.app.login.utils

class FacebookPermission {
 companion object {
    @JvmStatic
    fun getPermissions(): List<String> {
       return listOf("public_profile","email")
   }
 }
}
