// Stand-in for the Android support library's NotificationCompat.Builder (shrunk names), handing on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ap {

	final Notification.Builder builder;

	public ap(Context context) {
		builder = new Notification.Builder(context);
	}

	public ap a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public ap b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public ap c(CharSequence ticker) {
		builder.setTicker(ticker);
		return this;
	}

	public ap a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	public ap b(int priority) {
		builder.setPriority(priority);
		return this;
	}

	public ap c(int defaults) {
		builder.setDefaults(defaults);
		return this;
	}

	public ap a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	public Notification a() {
		return builder.build();
	}
}
