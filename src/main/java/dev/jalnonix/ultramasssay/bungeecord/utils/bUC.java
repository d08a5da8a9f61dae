/*
 * Schedules a repeating task on the proxy scheduler. Each run asks the core UpdateChecker whether
 * a newer release exists for the given resource id and compares the loaded config's version with
 * the expected one, logging a warning for each mismatch. The plugin instance and bConfig must both
 * be ready before start is called.
 */
package dev.jalnonix.ultramasssay.bungeecord.utils;

import dev.jalnonix.ultramasssay.bungeecord.UMSBungee;
import dev.jalnonix.ultramasssay.core.UpdateChecker;

import java.util.concurrent.TimeUnit;

public class bUC {
	
	/**
	 * The config version this code expects; any other value in config.yml, higher or lower,
	 * triggers the outdated warning.
	 */
	private static Integer latestConfigVersion = 1;
	
	public static void start(Integer resourceID) {
		// Runs at once, then every two hours, until the plugin is unloaded.
		UMSBungee.getInstance().getProxy().getScheduler().schedule(UMSBungee.getInstance(), () -> {
			UpdateChecker.UpdateResponse updateResponse = UpdateChecker.check(resourceID, UMSBungee.getInstance().getDescription().getVersion());
			
			switch (updateResponse) {
			case MAJOR_UPDATE:
				bCommon.log("&cA major update for UltraMassSay is available!");
				bCommon.log("&cCurrent Version: "+UMSBungee.getInstance().getDescription().getVersion()+", New Version: "+UpdateChecker.getNewVersion());
				bCommon.log("&cPlease update, https://www.spigotmc.org/resources/"+resourceID+"/");
				break;
			case MINOR_UPDATE:
				bCommon.log("&cA minor update for UltraMassSay is available!");
				bCommon.log("&cCurrent Version: "+UMSBungee.getInstance().getDescription().getVersion()+", New Version: "+UpdateChecker.getNewVersion());
				bCommon.log("&cPlease update, https://www.spigotmc.org/resources/"+resourceID+"/");
				break;
			// Responses other than the two update kinds log nothing.
			default:
				break;
			}
			
			// Compares the boxed values with equals, so config version 2 against the expected 1
			// logs the warning on every run.
			if (!bConfig.version().equals(latestConfigVersion)) {
				bCommon.log("&cThe configuration file is outdated!");
				bCommon.log("&cPlease update it or delete it and restart the server.");
			}
			
		}, 0, 2, TimeUnit.HOURS);
	}
	
}
