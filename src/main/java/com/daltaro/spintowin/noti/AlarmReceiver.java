/*
 * Subclass of NotificationReceiver that adds no members. The tests expect the daily reminder
 * alarms to target it.
 */
package com.daltaro.spintowin.noti;

import com.daltaro.spintowin.NotificationReceiver;

public class AlarmReceiver extends NotificationReceiver {
}
