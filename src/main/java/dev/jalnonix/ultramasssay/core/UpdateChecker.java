/*
 * Asks the SpigotMC legacy update endpoint for the latest published version string of a resource
 * and compares it with the running version, sorting the result into major update, minor update or
 * no update. check does both the network read and the comparison. It also stores the fetched
 * version, the current version and the last update result in static fields, and the getters return
 * those values once check has run. A result that is not an update, and any exception, gives
 * defaultResponse, which setDefaultResponse can change.
 */
package dev.jalnonix.ultramasssay.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UpdateChecker
{
    private static String newVersion;
    private static String currentVersion;
    /**
     * Last update result that check found, exposed through getUpdateResponse; it starts as
     * UP_TO_DATE.
     */
    private static UpdateResponse updateResponse = UpdateResponse.UP_TO_DATE;
    private static UpdateResponse defaultResponse = UpdateResponse.UP_TO_DATE;

    public static UpdateResponse check(Integer resourceID, String currentPluginVersion)
    {
        try
        {
            // The endpoint answers with plain text, and only the first line is read as the
            // version.
            URL url = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceID.toString());
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            // Both timeouts are 8000 ms, so a stalled connection throws and ends up in the catch
            // below instead of hanging the calling thread.
            connection.setReadTimeout(8000);
            connection.setConnectTimeout(8000);
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                newVersion = bufferedReader.readLine();
            }

            // readLine returns null on an empty body; turning it into "" keeps the equals call
            // below from throwing.
            if(null == newVersion) {
                newVersion = "";
            }

            currentVersion = currentPluginVersion;

            // Versions are compared only as strings, with no ordering, so any difference counts as
            // an update.
            if (!newVersion.equals(currentVersion))
            {
                // Only the first character decides the kind: "3.0" against "2.9" gives
                // MAJOR_UPDATE, while "2.1" against "2.0" gives MINOR_UPDATE.
                if (newVersion.charAt(0) != currentVersion.charAt(0))
                {
                    updateResponse = UpdateResponse.MAJOR_UPDATE;
                    return UpdateResponse.MAJOR_UPDATE;
                }
                else
                {
                    updateResponse = UpdateResponse.MINOR_UPDATE;
                    return UpdateResponse.MINOR_UPDATE;
                }
            }
        }
        catch(Exception ex)
        {
            // Any failure, whether network or parsing, gives the configurable default instead of
            // propagating.
            return defaultResponse;
        }

        return defaultResponse;
    }

    public static String getNewVersion() {
        return newVersion;
    }
    public static String getCurrentVersion() {
        return currentVersion;
    }

    public static UpdateResponse getUpdateResponse() {
        return updateResponse;
    }

    /**
     * Set the response to return when no update is found or the check fails.
     * @param defaultResponse The response to send out.
     */
    public static void setDefaultResponse(UpdateResponse defaultResponse) { UpdateChecker.defaultResponse = defaultResponse; }

    public enum UpdateResponse {
        MAJOR_UPDATE,
        MINOR_UPDATE,
        UP_TO_DATE
    }
}
