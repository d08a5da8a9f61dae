package dev.jalnonix.ultramasssay.core;

public class Data
{
    /**
     * Only the Spigot entry point is shown setting this, and it always sets it to false on enable.
     */
    private static Boolean bungee = false;

    public static Boolean getBungee()
    {
        return bungee;
    }

    public static void setBungee(Boolean bungee) {
        Data.bungee = bungee;
    }
}
