/*
 * Schedules a repeating background check that logs to the console in two cases: when UpdateChecker
 * reports a newer plugin version on SpigotMC, and when the config file's version number differs
 * from the one this code expects. It takes the running version from the plugin description and the
 * config version from sConfig.
 */
package dev.jalnonix.ultramasssay.spigot.utils;

import dev.jalnonix.ultramasssay.core.UpdateChecker;
import dev.jalnonix.ultramasssay.spigot.UMSSpigot;

public class sUC {
    /**
     * Compared with the "version" key in config.yml on every run of the task.
     */
    private static Integer latestConfigVersion = 1;

    public static void start(Integer resourceID) {
        // Runs off the main server thread, first straight away and then every 2400 ticks (20 ticks
        // × 60 × 2 = 2 minutes at 20 TPS), so a slow HTTP check holds up no tick.
        UMSSpigot.getInstance().getServer().getScheduler().runTaskTimerAsynchronously(UMSSpigot.getInstance(), () -> {
            // Blocks this async thread on the network for up to the checker's timeouts, which is
            // why it runs on the scheduler and not on the main thread.
            UpdateChecker.UpdateResponse updateResponse = UpdateChecker.check(resourceID, UMSSpigot.getInstance().getDescription().getVersion());
            // UP_TO_DATE matches no case, so nothing about updates is logged.
            switch(updateResponse) {
                case MAJOR_UPDATE:
                    sCommon.log("&cA major update for UltraMassSay is available!");
                    // getNewVersion returns the value stored by the check call just above.
                    sCommon.log("&cCurrent Version: " + UMSSpigot.getInstance().getDescription().getVersion() + ", New Version: " + UpdateChecker.getNewVersion());
                    sCommon.log("&cPlease update, https://www.spigotmc.org/resources/" + resourceID + "/");
                    break;
                case MINOR_UPDATE:
                    sCommon.log("&cA minor update for UltraMassSay is available!");
                    sCommon.log("&cCurrent Version: " + UMSSpigot.getInstance().getDescription().getVersion() + ", New Version: " + UpdateChecker.getNewVersion());
                    sCommon.log("&cPlease update, https://www.spigotmc.org/resources/" + resourceID + "/");
                    break;
            }

            // Checks if the config version is the latest one.
            if(!sConfig.version().equals(latestConfigVersion)) {
                // Also printed when the key is missing, because it then reads as 0; it repeats
                // every two minutes until the versions match.
                sCommon.log("&cThe configuration file is outdated!");
                sCommon.log("&cPlease update it or delete it and restart the server.");
            }
        }, 0L, (20 * 60) * 2);
    }
}
