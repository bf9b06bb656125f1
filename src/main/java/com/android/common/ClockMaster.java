/*
 * Schedules and cancels a one-shot wake-up alarm through the system AlarmManager, using the most
 * exact call the running Android version offers; cancelClock removes the alarm when given a
 * PendingIntent matching the one passed to startClock.
 */
package com.android.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.Date;

public class ClockMaster {

    public static void startClock(Context context, Date time, PendingIntent pendingIntent) {
        AlarmManager clockMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long planTime = time.getTime();

        // From Lollipop on, an alarm-clock entry is registered, and the same PendingIntent doubles
        // as its show intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(planTime,
                    pendingIntent);
            clockMgr.setAlarmClock(info, pendingIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat may batch plain set() alarms, so setExact is used to fire at planTime.
            clockMgr.setExact(AlarmManager.RTC_WAKEUP, planTime, pendingIntent);

        } else {
            // RTC_WAKEUP reads planTime as wall-clock milliseconds and wakes the device.
            clockMgr.set(AlarmManager.RTC_WAKEUP, planTime, pendingIntent);
        }
    }

    public static void cancelClock(Context context, PendingIntent pendingIntent) {
        AlarmManager clockMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        clockMgr.cancel(pendingIntent);
    }
}
