package net.tortara.test.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.tortara.R;
import net.tortara.runtopia.lib.common.receiver.NotificationPublisher;
import net.tortara.runtopia.lib.common.receiver.SystemStateReceiver;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.push.gcm.PushInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Alarms the app sets on AlarmManager fire into its receivers (SystemStateReceiver,
 * NotificationPublisher), which post the reminder and set the next alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The scheduled alarm whose broadcast goes to the given receiver with the given action (null: any). */
    private ScheduledAlarm alarmFor(Class<?> receiver, String action) {
        for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (receiver.getName().equals(i.getComponent().getClassName())
                    && (action == null || action.equals(i.getAction()))) {
                return a;
            }
        }
        return null;
    }

    private void fire(ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void planTrainingToday(int hour, int minute) {
        SharePreUtil prefs = SharePreUtil.getInstance(app);
        prefs.setEnableTPAlert(true);
        prefs.setTPAlterTime(hour + ":" + minute);
        prefs.setTPScheduleTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    @Test
    public void afterBootAStoredLocalPushIsPostedWhenItsAlarmFires() {
        UserInfo user = new UserInfo();
        user.setUser_id(7);
        assertTrue(user.save());
        PushInfo push = new PushInfo();
        push.push_id = 31;
        push.user_id = 7;
        push.rtc_time = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2);
        push.content = "Your 5k plan starts today";
        push.ref_url = "https://example.org/plan";
        assertTrue(push.save());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ScheduledAlarm alarm = alarmFor(NotificationPublisher.class, null);
        assertNotNull(alarm);
        assertEquals(push.rtc_time, alarm.triggerAtTime);
        fire(alarm);

        Notification n = shadowOf(notifications()).getNotification(31);
        assertNotNull(n);
        assertEquals("Your 5k plan starts today", text(n));
    }

    @Test
    public void trainPlanAlarmPostsTheReminderAndSetsTomorrowsAlarm() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        planTrainingToday(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        AlermUtil.scheduleTrainPlanAlarm(app);

        ScheduledAlarm alarm = alarmFor(SystemStateReceiver.class, SystemStateReceiver.alarmTrainPlan);
        assertNotNull(alarm);
        // A time already past today is set for the same time tomorrow.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        fire(alarm);

        Notification n = shadowOf(notifications()).getNotification(1);
        assertNotNull(n);
        assertEquals(app.getString(R.string.tp_alter_tips), text(n));
        ScheduledAlarm next = alarmFor(SystemStateReceiver.class, SystemStateReceiver.alarmTrainPlan);
        assertNotNull(next);
        assertTrue(next.triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void trainPlanAlarmOnADayWithoutTrainingOnlyReschedules() {
        planTrainingToday(23, 59);
        SharePreUtil.getInstance(app).setTPScheduleTime("2001-01-01");
        AlermUtil.scheduleTrainPlanAlarm(app);
        fire(alarmFor(SystemStateReceiver.class, SystemStateReceiver.alarmTrainPlan));

        assertNull(shadowOf(notifications()).getNotification(1));
        assertNotNull(alarmFor(SystemStateReceiver.class, SystemStateReceiver.alarmTrainPlan));
    }

    @Test
    public void turnedOffTrainPlanReminderSetsNoAlarm() {
        planTrainingToday(23, 59);
        SharePreUtil.getInstance(app).setEnableTPAlert(false);
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(alarmFor(SystemStateReceiver.class, SystemStateReceiver.alarmTrainPlan));
    }

    @Test
    public void clockChangeSetsTheTrainPlanAlarmAgain() {
        planTrainingToday(23, 59);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(alarmFor(SystemStateReceiver.class, SystemStateReceiver.alarmTrainPlan));
    }

    @Test
    public void idleReminderWaitsForSevenDaysWithoutOpening() {
        SharePreUtil.getInstance(app).saveSevenDayNoOpenTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        app.sendBroadcast(new Intent(SystemStateReceiver.alarmEveryday9).setClass(app, SystemStateReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications()).getNotification(0));

        SharePreUtil.getInstance(app).saveSevenDayNoOpenTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        app.sendBroadcast(new Intent(SystemStateReceiver.alarmEveryday9).setClass(app, SystemStateReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications()).getNotification(0);
        assertNotNull(n);
        assertEquals(app.getString(R.string.seven_day_push), text(n));
        // The next idle reminder is set seven days after today's 16:00.
        ScheduledAlarm next = alarmFor(SystemStateReceiver.class, SystemStateReceiver.alarmEveryday9);
        assertNotNull(next);
        assertTrue(next.triggerAtTime > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(6));
    }
}
