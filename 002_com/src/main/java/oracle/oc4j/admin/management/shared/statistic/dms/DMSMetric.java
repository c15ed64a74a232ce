package oracle.oc4j.admin.management.shared.statistic.dms;

import java.io.Serializable;

import oracle.dms.instrument.Sensor;

/**
 * Names the DMS sensor a JSR-77 statistic is read from, with the statistic's name, description and
 * units, and optionally the metrics ("/noun/.../sensor.suffix") holding its high and low water marks
 * and its upper and lower bounds. Null or empty name, description and units are taken from the
 * sensor's metric when the statistic is read.
 */
public class DMSMetric implements Serializable
{
    /**
     * No particular derivation: the statistic type decides which metric of the sensor is read.
     */
    public static final int DEFAULT_DERIVATION = -1;

    private String sensorName_ = null;
    private int derivation_ = DEFAULT_DERIVATION;
    private String statName_ = null;
    private String statDesc_ = null;
    private String units_ = null;
    private String highWaterMarkMetricName_ = null;
    private String lowWaterMarkMetricName_ = null;
    private String upperBoundMetricName_ = null;
    private String lowerBoundMetricName_ = null;

    /**
     * @param sensorName path of the sensor, "/noun/.../sensorName"
     */
    public DMSMetric(String sensorName, String statName, String statDesc, String units)
    {
        this(sensorName, DEFAULT_DERIVATION, statName, statDesc, units, null, null, null, null);
    }

    public DMSMetric(Sensor sensor, String statName, String statDesc, String units)
    {
        this(sensor, DEFAULT_DERIVATION, statName, statDesc, units, null, null, null, null);
    }

    public DMSMetric(Sensor sensor, int derivation, String statName, String statDesc, String units,
                     String highWaterMarkMetricName, String lowWaterMarkMetricName,
                     String upperBoundMetricName, String lowerBoundMetricName)
    {
        this((sensor == null) ? null : sensor.getPath(), derivation, statName, statDesc, units,
             highWaterMarkMetricName, lowWaterMarkMetricName, upperBoundMetricName, lowerBoundMetricName);
    }

    public DMSMetric(String sensorName, int derivation, String statName, String statDesc, String units,
                     String highWaterMarkMetricName, String lowWaterMarkMetricName,
                     String upperBoundMetricName, String lowerBoundMetricName)
    {
        sensorName_ = sensorName;
        derivation_ = derivation;
        statName_ = statName;
        statDesc_ = statDesc;
        units_ = units;
        highWaterMarkMetricName_ = highWaterMarkMetricName;
        lowWaterMarkMetricName_ = lowWaterMarkMetricName;
        upperBoundMetricName_ = upperBoundMetricName;
        lowerBoundMetricName_ = lowerBoundMetricName;
    }

    public String getSensorName()
    {
        return sensorName_;
    }

    public int getDerivation()
    {
        return derivation_;
    }

    public String getStatName()
    {
        return statName_;
    }

    public String getStatDesc()
    {
        return statDesc_;
    }

    public String getUnits()
    {
        return units_;
    }

    public String getHighWaterMarkMetricName()
    {
        return highWaterMarkMetricName_;
    }

    public String getLowWaterMarkMetricName()
    {
        return lowWaterMarkMetricName_;
    }

    public String getUpperBoundMetricName()
    {
        return upperBoundMetricName_;
    }

    public String getLowerBoundMetricName()
    {
        return lowerBoundMetricName_;
    }
}
