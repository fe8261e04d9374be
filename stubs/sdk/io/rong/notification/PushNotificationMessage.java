// Stand-in for the RongCloud push notification (no push service exists here).
package io.rong.notification;

public class PushNotificationMessage {
}
