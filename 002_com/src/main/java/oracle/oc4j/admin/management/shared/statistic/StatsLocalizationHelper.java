package oracle.oc4j.admin.management.shared.statistic;

import java.util.Locale;

import oracle.oc4j.admin.MessageLocalizationHelper;

/**
 * Descriptions of the statistics, from the management MBean messages, in a given locale.
 */
public class StatsLocalizationHelper extends MessageLocalizationHelper
{
    private static final String resourceBundleLocation_ = "oracle.oc4j.admin.management.mbeans.Messages";

    public StatsLocalizationHelper(Locale loc)
    {
        super(resourceBundleLocation_, (loc == null) ? Locale.getDefault() : loc);
    }
}
