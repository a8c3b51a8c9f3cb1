/*
 * Checks and requests location-related runtime permissions through RxPermissions, and reports a
 * single Boolean to a callback. BLE requests ask only for fine and coarse location. Sport requests
 * on Q and newer also ask for background location and activity recognition. On Q and newer, when
 * background location is not yet granted, an explanatory two-button dialog comes first; in every
 * other case the whole sport set is requested at once.
 */
package net.tortara.runtopia.lib.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions.RxPermissions
import net.tortara.R
import net.tortara.runtopia.lib.common.util.DialogUtil

class PermissionUtilsKt {
 companion object {
  private val blePermissions = arrayOf(
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
  )

  /**
   * Picked once when the class loads; background location and activity recognition exist only from
   * Q, so older systems get only the two location permissions.
   */
  private val sportPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      arrayOf(
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_BACKGROUND_LOCATION,
          Manifest.permission.ACTIVITY_RECOGNITION
      )
  } else {
      arrayOf(
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION
      )
  }

  /**
   * True only when every permission in the SDK-specific set is granted; before Q that means just
   * fine and coarse location.
   */
  @JvmStatic
  fun hasSportPermissions(context: Context) =
   sportPermissions.all {
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
   }

  @JvmStatic
  fun requestForBle(activity: FragmentActivity, callback: (Boolean) -> Unit) {
   // RxPermissions emits true only if all the requested permissions are granted.
   RxPermissions(activity)
       .request(*blePermissions)
       .subscribe {granted->
        callback.invoke(granted)
       }
  }

  @JvmStatic
  fun requestForSport(activity: FragmentActivity, callback: (Boolean) -> Unit) {
   val rxPermissions = RxPermissions(activity)
   // On Q and above, a dialog appears first unless rxPermissions.isGranted(...) returns true for
   // background location.
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
     // Android Q 及以上系统
     if (!rxPermissions.isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
       // Agreeing leads to the stepwise request; cancelling asks for activity recognition alone,
       // so the callback then reflects only that permission and not location.
       DialogUtil.createTwoButtonAlert(
           activity,
           null,
           activity.getString(R.string.location_permission_tips),
           activity.getString(R.string.location_permission_agree),
           activity.getString(R.string.dialog_cancel),
           { _, _ ->
             requestSportInSteps(activity, callback)
           },
           { _, _ ->
             RxPermissions(activity)
                 .request(Manifest.permission.ACTIVITY_RECOGNITION)
                 .subscribe { granted ->
                   callback.invoke(granted)
                 }
           }
       )
     } else {
       // Background location is already granted, so the full set is requested in one go.
       RxPermissions(activity)
           .request(*sportPermissions)
           .subscribe { granted ->
             callback.invoke(granted)
           }
     }
   } else {
     // Android 10 以下系统直接一起申请
     RxPermissions(activity)
         .request(*sportPermissions)
         .subscribe { granted ->
           callback.invoke(granted)
         }
   }
  }

  /**
   * From Android 11 the system will not grant background location in the same request as
   * foreground location, so the foreground set goes first and background location is asked for
   * only after it succeeds. On Q itself the full set is requested together.
   */
  private fun requestSportInSteps(activity: FragmentActivity, callback: (Boolean) -> Unit) {
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
     val foreground = sportPermissions
         .filter { it != Manifest.permission.ACCESS_BACKGROUND_LOCATION }
         .toTypedArray()
     RxPermissions(activity)
         .request(*foreground)
         .subscribe { granted ->
           if (!granted) {
             // A foreground denial ends the flow here with false; background location is never
             // asked for.
             callback.invoke(false)
           } else {
             // The callback gets the background-location result alone, since the foreground
             // permissions are already known to be granted.
             RxPermissions(activity)
                 .request(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                 .subscribe { bgGranted ->
                   callback.invoke(bgGranted)
                 }
           }
         }
   } else {
     RxPermissions(activity)
         .request(*sportPermissions)
         .subscribe { granted ->
           callback.invoke(granted)
         }
   }
  }
 }
}
