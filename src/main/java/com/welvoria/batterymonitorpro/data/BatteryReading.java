package com.welvoria.batterymonitorpro.data;

/**
 * One entry of the battery log: the time, the level in percent, the plugged state (0 unplugged),
 * the voltage in mV, and the temperature in tenths of °C.
 */
public final class BatteryReading {

    /**
     * All fields are final, so a reading never changes once logged. saveReadings writes them in
     * this field order and the AppSettings constructor reads them back in the same order.
     */
    private final long time;
    private final int level;
    private final int plugged;
    private final int voltage;
    private final int temperature;

    public BatteryReading(long time, int level, int plugged, int voltage, int temperature) {
        this.time = time;
        this.level = level;
        this.plugged = plugged;
        this.voltage = voltage;
        this.temperature = temperature;
    }

    public long getTime() {
        return time;
    }

    public int getLevel() {
        return level;
    }

    public int getPlugged() {
        return plugged;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getTemperature() {
        return temperature;
    }
}
