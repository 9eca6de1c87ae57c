// The README example of the stand-in game server (GameServerStandIn); no part of the game.
package standin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;

import com.torletro.scratchfun_chinese_new_year.engine.LOG;
import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchNotification;
import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchUpdateInfo;
import com.torletro.scratchfun_chinese_new_year.scratchlib.method.GetScratchNotification;
import com.torletro.scratchfun_chinese_new_year.scratchlib.method.GetUpdateVersion;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.LOG_MODULE;

import java.util.Map;

/** The README example: starts the stand-in game server and runs both operations against it on a plain JVM. */
public class StandInExample {
	public static void main(String[] args) throws Exception {
		LOG.DEBUG = LOG_MODULE.DEBUG = false; // android.util.Log is native code, absent off the device
		GameServerStandIn server = new GameServerStandIn();
		server.notices.add(Map.<String, Object>of("sts", "N", "title", "Lantern Festival", "lang", "zh_TW"));
		server.update.put("isAppNeedUpdate", true);
		server.update.put("tourDestination", "Lobby");
		String base = server.start();
		Context context = new AppContext();
		try {
			GetScratchNotification notices = new GetScratchNotification(context, null);
			notices.setYosemiteURL(base + "/notices");
			notices.start(false);
			for (ScratchNotification n : notices.getScratchNotificationList()) {
				System.out.println("notice: " + n.getTitle() + " (" + n.getLang() + "), status " + n.getStatus());
			}

			GetUpdateVersion update = new GetUpdateVersion(context, null);
			update.setYosemiteURL(base + "/update");
			update.start(false);
			ScratchUpdateInfo info = update.getScratchUpdateInfo();
			System.out.println("update: app " + info.isAppNeedUpdate() + ", images " + info.isImageNeedUpdate()
					+ ", tour " + info.getTourDestination() + ", server clock " + info.getServerTimestamp()
					+ ", local clock wrong " + info.isLocalTimeIncorrect());
		} finally {
			server.stop();
		}
	}

	/** Off the device there is no Context: this one hands out this JVM's class loader as the app's code. */
	static class AppContext extends ContextWrapper {
		AppContext() {
			super(null);
		}

		@Override public Context createPackageContext(String packageName, int flags) {
			return this;
		}

		@Override public ClassLoader getClassLoader() {
			return StandInExample.class.getClassLoader();
		}

		@Override public ContentResolver getContentResolver() {
			return null;
		}
	}
}
