// Stand-in for androidx.core's NotificationCompat under its obfuscated names (h_2, builder e_2),
// handed on to Android's own Notification.Builder: x(CharSequence) ticker, s(int) defaults,
// k(CharSequence) title, j(CharSequence) text, i(PendingIntent) content intent, p(int,int,int)
// lights, f(boolean) auto-cancel, l(int) priority, u(int) small icon, b() builds.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class h_2 {
    public static class e_2 {
        private final Notification.Builder builder;

        public e_2(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public e_2 x(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public e_2 s(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public e_2 k(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public e_2 j(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public e_2 i(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public e_2 p(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        public e_2 f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public e_2 l(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public e_2 u(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
