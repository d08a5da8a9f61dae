package dev.jalnonix.ultramasssay.core;

public class Data
{
    /**
     * Set on enable: UMSBungee sets it to true and UMSSpigot to false.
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
