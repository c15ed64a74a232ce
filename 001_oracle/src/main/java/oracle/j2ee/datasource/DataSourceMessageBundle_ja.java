package oracle.j2ee.datasource;

import oracle.j2ee.logging.DataSourceMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/** OC4J Datasource Message bundle.
 */
public class DataSourceMessageBundle_ja extends LogMessageBundle implements DataSourceMessageIDs{
    
    /**
     * Each row is a pair of a message key and its Japanese text. The key is looked up as written,
     * including the "J2EE DS-" prefix and the five-digit number, so renaming a key here separates
     * it from the code that asks for it. Rows that have no English comment beside them still
     * follow the same key-and-text layout.
     */
    private static final Object[][] CONTENTS = {    
        { "J2EE DS-00001","\u63A5\u7D9A\u306E\u30C6\u30B9\u30C8\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {0}\u3002" } ,// Exception occurred testing connection. Exception: {0}.
        { "J2EE DS-00002", "ConnectionFactoryJDBCDriver.testConnection\u306EXAConnection\u306E\u30AF\u30ED\u30FC\u30BA\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {0}\u3002"},// Exception in xaConnection close in testConnection. Exception: {0}.    
        
        // Connection pool constructor related error messages
        { "J2EE DS-00003", "\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u30D7\u30FC\u30EB\u30FB\u30B3\u30F3\u30B9\u30C8\u30E9\u30AF\u30BF: \u30EA\u30BD\u30FC\u30B9\u30FB\u30A2\u30C0\u30D7\u30BF\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"},// Data source connection pool constructor: Resource adapter cant be null
        { "J2EE DS-00004",  "\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u30D7\u30FC\u30EB\u30FB\u30B3\u30F3\u30B9\u30C8\u30E9\u30AF\u30BF: \u69CB\u6210\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"},// Data source connection pool constructor: config cant be null
        { "J2EE DS-00005", "\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u30D7\u30FC\u30EB\u30FB\u30B3\u30F3\u30B9\u30C8\u30E9\u30AF\u30BF: \u30A2\u30D7\u30EA\u30B1\u30FC\u30B7\u30E7\u30F3\u540D\u304CNULL\u3067\u3057\u305F\u3002\u30A2\u30D7\u30EA\u30B1\u30FC\u30B7\u30E7\u30F3\u540D\u3092\u7A7A\u306E\u6587\u5B57\u5217\u306B\u8A2D\u5B9A\u3057\u3066\u3044\u307E\u3059\u3002"},//Data source connection pool constructor: application name was null. Setting application name to empty string.
        { "J2EE DS-00006", "\u6700\u5C0F\u63A5\u7D9A\u6570\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {0}\u3002"},// Could not set min connection limit. Exception: {0}.
         { "J2EE DS-00007", "\u6700\u5927\u63A5\u7D9A\u6570\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {0}\u3002"},// Could not set max connection limit. Exception: {0}.
        { "J2EE DS-00009", "\u4F7F\u7528\u3055\u308C\u305F\u63A5\u7D9A\u306E\u5F85\u6A5F\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F: \u4F8B\u5916: {0}\u3002"},// Could not set the wait timeout of used connections. Exception: {0}.
        { "J2EE DS-00010", "\u975E\u30A2\u30AF\u30C6\u30A3\u30D6\u306E\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F: \u4F8B\u5916: {0}\u3002"},//  Could not set the inactive timeout. Exception: {0}.
        { "J2EE DS-00011", "\u30AD\u30E3\u30C3\u30B7\u30E5\u30FB\u30DE\u30CD\u30FC\u30B8\u30E3\u306E\u30D7\u30ED\u30D1\u30C6\u30A3{0}\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}\u3002"},// Could not set cache manager property- {0}. Exception- {1}.
        { "J2EE DS-00012", "\u63A5\u7D9A\u30D7\u30FC\u30EB\u306E\u30EA\u30D5\u30EC\u30C3\u30B7\u30E5\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {0}\u3002"},// Exception while refreshing connection pool. Exception: {0}.
        { "J2EE DS-00013", "OracleDataSource\u306E\u505C\u6B62\u4E2D\u306BSQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {0}\u3002"},//Sql Exception while stopping Oracle Data Source. Exception: {0}.
        { "J2EE DS-00014", "OracleDataSource\u306E\u505C\u6B62\u4E2D\u306BNoSuchMethodError\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u505C\u6B62\u30E1\u30BD\u30C3\u30C9\u3092\u5B9F\u88C5\u3057\u3066\u3044\u306A\u3044\u53E4\u3044\u30D0\u30FC\u30B8\u30E7\u30F3\u306E\u30C9\u30E9\u30A4\u30D0\u3067\u3042\u308B\u53EF\u80FD\u6027\u304C\u3042\u308A\u307E\u3059\u3002"},//No Such Method Error while stopping Oracle Data Source. Probably an older version of driver that doesn't implement stop method.
        
        { "J2EE DS-00015", "\u4E0D\u660E\u306A\u30A4\u30D9\u30F3\u30C8\u304C\u898B\u3064\u304B\u308A\u307E\u3057\u305F: {0}" }, // Found unknown event: {0}
        // ConnectionPool
        { "J2EE DS-00008", "\u521D\u671F\u5BB9\u91CF\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {0}\u3002"},// Could not set initial capacity.  Exception: {0}.
        
        {"J2EE DS-00020", 
            "DataSource\u306E\u30D7\u30ED\u30D1\u30C6\u30A3''{0}''\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
        // Could not set property ''{0}''. Exception: {1}.
        {"J2EE DS-00021",
            "''{2}''\u306E\u30D7\u30ED\u30D1\u30C6\u30A3''{0}''\u3092''{1}''\u306B\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {3}"},
        // "Could not set property ''{0}'' of ''{2}'' to ''{1}''.  Exception: {3}."
        {"J2EE DS-00022", 
            "''{0}''\u306E\u30E6\u30FC\u30B6\u30FC\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
         // Could not set user for ''{0}''. Exception: {1}.
        {"J2EE DS-00023", 
            "''{0}''\u306E\u30D1\u30B9\u30EF\u30FC\u30C9\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
         // "Could not set password for ''{0}''. Exception: {1}."
        {"J2EE DS-00024",
            "''{0}''\u306EURL\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
            // "Could not set url for ''{0}''. Exception: {1}."
            {"J2EE DS-00025",
            "''{0}''\u3068\u3044\u3046\u540D\u524D\u306ENativeDataSource\u306E\u4F5C\u6210\u4E2D\u306BSQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
            // "SQLException while creating NativeDataSource named ''{0}''. Exception: {1}."
            {"J2EE DS-00026",
            "\u30B3\u30CD\u30AF\u30BF\u63A5\u7D9A\u30D7\u30FC\u30EB''{0}''\u306E\u6700\u5C0F\u63A5\u7D9A\u6570\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
            // "Exception while setting min connection limit in connection pool ''{0}'' Exception: {1}."
            {"J2EE DS-00027",
            "\u30B3\u30CD\u30AF\u30BF\u63A5\u7D9A\u30D7\u30FC\u30EB''{0}''\u306E\u6700\u5927\u63A5\u7D9A\u6570\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
                      //"Exception while setting max connection limit in connection pool ''{0}''. Exception: {1}."
            {"J2EE DS-00028",
            "\u30B3\u30CD\u30AF\u30BF\u63A5\u7D9A\u30D7\u30FC\u30EB''{0}''\u306E\u5F85\u6A5F\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
            // "Exception while setting the wait timeout in connection pool ''{0}''. Exception: {1}."
            {"J2EE DS-00029",
            "\u30B3\u30CD\u30AF\u30BF\u63A5\u7D9A\u30D7\u30FC\u30EB''{0}''\u306E\u975E\u30A2\u30AF\u30C6\u30A3\u30D6\u306E\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
            // "Exception while setting the inactive timeout in connection pool ''{0}''. Exception: {1}."
            {"J2EE DS-00030",
            "\u30B3\u30CD\u30AF\u30BF\u63A5\u7D9A\u30D7\u30FC\u30EB''{0}''\u306E\u63A5\u7D9A\u30D7\u30FC\u30EB\u30FB\u30B9\u30AD\u30FC\u30E0\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
            // "Exception while setting the connection pool scheme in connection pool ''{0}''. Exception: {1}."
            {"J2EE DS-00031",
            "\u30B3\u30CD\u30AF\u30BF\u63A5\u7D9A\u30D7\u30FC\u30EB''{0}''\u306E\u521D\u671F\u5BB9\u91CF\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {1}"},
            // "Exception while setting initial capacity in connection pool ''{0}''. Exception: {1}."
            
            {"J2EE DS-00040", 
                "\u30C9\u30E9\u30A4\u30D0\u30FB\u30D7\u30ED\u30D1\u30C6\u30A3\u306E\u51E6\u7406\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: {0}"},
                // Exception occurred processing driver properties. Exception: {0}
            {"J2EE DS-00041",
                    "\u30C9\u30E9\u30A4\u30D0\u30FB\u30D7\u30ED\u30D1\u30C6\u30A3\u3092\u8A2D\u5B9A\u4E2D...\u30C9\u30E9\u30A4\u30D0\u30FB\u30D7\u30ED\u30D1\u30C6\u30A3\u306E\u30AD\u30FC\u307E\u305F\u306F\u5024\u304CNULL\u3067\u3059\u3002"},
                    // Setting driver properties... driver property key or value is null".



            {"J2EE DS-00042",
                    "\u30C9\u30E9\u30A4\u30D0\u30FB\u30D7\u30ED\u30D1\u30C6\u30A3''{0}''\u3092''{1}''\u306B\u8A2D\u5B9A\u3057\u3066\u3044\u307E\u3059\u3002"},
            // Setting driver property ''{0}'' to ''{1}''." 
			
		// ConnectionFactory and ResourceAdapter
        
	 { "J2EE DS-00050", 
                        "\u30B3\u30CD\u30AF\u30B7\u30E7\u30F3\u30FB\u30D5\u30A1\u30AF\u30C8\u30EA''{0}''\u306EDriverDataSource\u306E\u4F5C\u6210\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},
	        // Exception occurred creating DriverDataSource in Connection factory ''{0}''.  Exception: ''{1}''."
	 { "J2EE DS-00051", 
                        "DataSource ''{0}''\u306E\u30ED\u30B0\u30A4\u30F3\u30FB\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},
        	// Exception occurred in setting login timeout in DataSource ''{0}''. Exception: ''{1}''."
	 { "J2EE DS-00052", 
                        "ConnectionPoolDataSource ''{0}''\u306E\u30ED\u30B0\u30A4\u30F3\u30FB\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},
        	// Exception occurred in setting login timeout in ConnectionPoolDataSource ''{0}''. Exception: ''{1}''."
	 { "J2EE DS-00053", 
                        "XADataSource ''{0}''\u306E\u30ED\u30B0\u30A4\u30F3\u30FB\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8\u306E\u8A2D\u5B9A\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},
			// Exception occurred in setting login timeout in XADataSource ''{0}''. Exception: ''{1}''."
	 { "J2EE DS-00054", 
                        "SQL\u30D7\u30ED\u30AD\u30B7\u30FB\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8''{0}''\u306F\u4E0D\u660E\u3067\u3059\u3002\u30D7\u30ED\u30AD\u30B7\u30FB\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9''{1}''\u3092\u8A2D\u5B9A\u3067\u304D\u307E\u305B\u3093\u3002"},
	 // Unknown SQL Proxy object ''{0}''. Setting Proxy Interface ''{1}'' not supported."
	 { "J2EE DS-00055", 
                        "\u30D7\u30ED\u30AD\u30B7\u30FB\u30A4\u30F3\u30BF\u30D5\u30A7\u30FC\u30B9''{0}''\u306E\u4F5C\u6210\u4E2D\u306BClassNotFoundException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},
	// ClassNotFoundException while creating proxy interface ''{0}''. Exception: ''{1}''."
	
        { "J2EE DS-00060", "\u30EB\u30FC\u30C8\u30FB\u30CE\u30FC\u30C9\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"} ,// Root node cant be null
        { "J2EE DS-00061", "\u30EC\u30AC\u30B7\u30FC\u30FB\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u306E\u89E3\u6790\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''\u3002"} ,// Exception while parsing Legacy DataSource. Exception: ''{0}''.
        { "J2EE DS-00062", "\u30EC\u30AC\u30B7\u30FC\u30FB\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u30FB\u30DE\u30C3\u30D7\u306E\u89E3\u6790\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''\u3002"} ,// Exception while parsing Legacy DataSource Map. Exception: ''{0}''.
        
        
        
        { "J2EE DS-00070", "''{0}''\u306EObjectName\u306E\u4F5C\u6210\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},  // Exception occurred creating ObjectName for ''{0}''. Exception: ''{1}''.
           
        { "J2EE DS-00080","\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u30D7\u30FC\u30EB''{0}''\u304B\u3089\u6700\u5927\u63A5\u7D9A\u6570\u3092\u53D6\u5F97\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},    //Exception occured while getting the Max Connections from datasource connection pool: ''{0}''. Exception: ''{1}''. 
        { "J2EE DS-00081","\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u30D7\u30FC\u30EB''{0}''\u304B\u3089\u6700\u5C0F\u63A5\u7D9A\u6570\u3092\u53D6\u5F97\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},    //Exception occured while getting the Min Connections from datasource connection pool: ''{0}''. Exception: ''{1}''. 
        { "J2EE DS-00082","\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u30D7\u30FC\u30EB''{0}''\u304B\u3089\u63A5\u7D9A\u30D7\u30FC\u30EB\u30FB\u30B5\u30A4\u30BA\u3092\u53D6\u5F97\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},   //Exception occured while getting the connection pool size from datasource connection pool: ''{0}''. Exception: ''{1}''.
        { "J2EE DS-00083","''{0}''\u3068\u3044\u3046\u540D\u524D\u306E\u6697\u9ED9\u63A5\u7D9A\u30AD\u30E3\u30C3\u30B7\u30E5\u304B\u3089\u7D71\u8A08\u3092\u53D6\u5F97\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},   // Exception occured while getting stats from Silent SQL Connection cache named ''{0}''
        
        // DMS statistics messages
        { "J2EE DS-00090", "DMS\u7D71\u8A08\u540D\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"} ,// DMS statName cant be null
        { "J2EE DS-00091", "DMS\u30BF\u30A4\u30D7\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"} ,// DMS statType cant be null
       
        { "J2EE DS-00100", "JDBCConnectionStatsImpl\u3092\u69CB\u6210\u4E2D: JDBC\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9Mbean\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"},
        { "J2EE DS-00101", "JDBCConnectionStatsImpl\u3092\u69CB\u6210\u4E2D: DMS\u63A5\u7D9A\u7D71\u8A08\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"},
        { "J2EE DS-00102", "''{0}''\u306EMbean\u306E\u53D6\u5F97\u4E2D\u306BMalformedObjectNameException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},
        
        // Managed Data Source related messages
        { "J2EE DS-00110", "ManagedJDBCDataSource\u3092\u69CB\u6210\u3057\u3066\u3044\u307E\u3059\u3002\u63A5\u7D9A\u30D7\u30FC\u30EB\u540D\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"}, 
        { "J2EE DS-00111", "ManagedJDBCDataSource\u3092\u69CB\u6210\u3057\u3066\u3044\u307E\u3059\u3002\u30B3\u30FC\u30EB\u30D0\u30C3\u30AF\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"}, 
        { "J2EE DS-00112", "ManagedJDBCDataSource\u3092\u69CB\u6210\u3057\u3066\u3044\u307E\u3059\u3002\u30A2\u30D7\u30EA\u30B1\u30FC\u30B7\u30E7\u30F3\u30FB\u30B3\u30FC\u30EB\u30D0\u30C3\u30AF\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"}, 
        { "J2EE DS-00113", "ManagedJDBCDataSource\u3092\u69CB\u6210\u3057\u3066\u3044\u307E\u3059\u3002\u7BA1\u7406\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"}, 
        { "J2EE DS-00114", "ManagedJDBCDataSource\u3092\u69CB\u6210\u3057\u3066\u3044\u307E\u3059\u3002\u7BA1\u7406\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u69CB\u6210\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"}, 
        { "J2EE DS-00115", "\u7BA1\u7406\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u306E\u30C6\u30B9\u30C8\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''\u3002"}, 
        { "J2EE DS-00116", "testConnection\u4E2D\u306B\u7BA1\u7406\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u3092\u30AF\u30ED\u30FC\u30BA\u3059\u308B\u969B\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''\u3002"},         
        // ManagedJDBCDataSourceCallBackImpl related messages
        { "J2EE DS-00120", "ManagedJDBCDataSourceCallBackImpl\u3092\u69CB\u6210\u3057\u3066\u3044\u307E\u3059\u3002\u7BA1\u7406\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"},  
        { "J2EE DS-00121", "ManagedJDBCDataSourceCallBackImpl\u3092\u69CB\u6210\u3057\u3066\u3044\u307E\u3059\u3002\u7BA1\u7406\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u69CB\u6210\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"}, 
        //Native Managed Data Source Connection related messages
        { "J2EE DS-00130", "\u30CD\u30A4\u30C6\u30A3\u30D6\u30FB\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u306E\u30C6\u30B9\u30C8\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''\u3002"},
        { "J2EE DS-00131", "testConnection\u4E2D\u306B\u30CD\u30A4\u30C6\u30A3\u30D6\u30FB\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u3092\u30AF\u30ED\u30FC\u30BA\u3059\u308B\u969B\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''\u3002"},
        
        { "J2EE DS-00140", "\u30EA\u30BD\u30FC\u30B9\u30FB\u30A2\u30C0\u30D7\u30BF\u306F''{0}''\u3092\u5B9F\u88C5\u3059\u308B\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059\u3002"},
        { "J2EE DS-00141", "\u7BA1\u7406\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u69CB\u6210\u306E\u8A2D\u5B9A\u4E2D\u306B\u3001''{0}''\u3068\u3044\u3046\u540D\u524D\u306E\u63A5\u7D9A\u30D7\u30FC\u30EB\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3067\u3057\u305F\u3002"},
        { "J2EE DS-00142", "\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u30D7\u30FC\u30EB\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"}, 
        // Resource Adapter Destroy messages
        { "J2EE DS-00150", "''{0}''\u3068\u3044\u3046\u540D\u524D\u306E\u30D7\u30FC\u30EB\u306E\u30EA\u30BD\u30FC\u30B9\u30FB\u30A2\u30C0\u30D7\u30BF\u306E\u505C\u6B62\u4E2D\u306B\u30C7\u30FC\u30BF\u30BD\u30FC\u30B9\u63A5\u7D9A\u30D7\u30FC\u30EB\u3092\u524A\u9664\u3059\u308B\u969B\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{1}''\u3002"},
        // LogicalConnection messages
    
        { "J2EE DS-00160", "\u72B6\u614B''{1}''\u306E\u30A2\u30AF\u30B7\u30E7\u30F3''{0}''\u304C\u7121\u52B9\u3067\u3059\u3002"} , 

        
        //XAResourceWrapper messages
        
        { "J2EE DS-00170", "XAResourceWrapper\u3067isSameRM\u304C\u30B3\u30FC\u30EB\u3055\u308C\u307E\u3057\u305F\u3002"} ,// Resource wrapper isSame 
        { "J2EE DS-00180", "\u30B3\u30DF\u30C3\u30C8\u4E2D\u306Bxid\u304CNULL\u3067\u3059\u3002"} ,// Resource Wrapper  commit 
        { "J2EE DS-00181", "\u30B3\u30DF\u30C3\u30C8\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002"} , // Resource wrapper commit failed
        { "J2EE DS-00182",  "\u7D42\u4E86\u4E2D\u306Bxid\u304CNULL\u3067\u3059\u3002"} ,// Resource wrapper end 
        { "J2EE DS-00183", "\u30A8\u30DF\u30E5\u30EC\u30FC\u30C8\u3055\u308C\u305FXAResource\u3067\u306Eforget\u306E\u30B3\u30FC\u30EB\u306F\u7121\u52B9\u3067\u3059\u3002"} ,// Resource wrapper forget 
        { "J2EE DS-00184", "\u6E96\u5099\u4E2D\u306Bxid\u304CNULL\u3067\u3059\u3002"} ,// Resource wrapper prepare 
        { "J2EE DS-00185", "\u6E96\u5099\u4E2D\u306B\u7269\u7406\u7684\u306A\u63A5\u7D9A\u3067\u306E\u30B3\u30DF\u30C3\u30C8\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''\u3002"} ,// Resource wrapper prepare failed 
        { "J2EE DS-00186","\u30A8\u30DF\u30E5\u30EC\u30FC\u30C8\u3055\u308C\u305FXAResource\u3067\u306Erecover\u306E\u30B3\u30FC\u30EB\u306F\u7121\u52B9\u3067\u3059\u3002"} ,// Resource wrapper recover 
        { "J2EE DS-00187", "\u30ED\u30FC\u30EB\u30D0\u30C3\u30AF\u4E2D\u306Bxid\u304CNULL\u3067\u3059\u3002"} ,// Resource wrapper rollback 
        { "J2EE DS-00188", "\u30ED\u30FC\u30EB\u30D0\u30C3\u30AF\u4E2D\u306B\u7269\u7406\u7684\u306A\u63A5\u7D9A\u3067\u306E\u30ED\u30FC\u30EB\u30D0\u30C3\u30AF\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''\u3002"} ,// Resource wrapper rollback failed
        { "J2EE DS-00191","\u8D77\u52D5\u4E2D\u306Bxid\u304CNULL\u3067\u3059\u3002"} , //Resource wrapper start
        { "J2EE DS-00189", "\u7269\u7406\u7684\u306A\u63A5\u7D9A\u304CNULL\u3067\u3059\u3002"} , //Resource wrapper null physical connection in constructor 
        { "J2EE DS-00190", "\u63A5\u7D9A\u3067\u306E\u81EA\u52D5\u30B3\u30DF\u30C3\u30C8\u306E\u8A2D\u5B9A\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''"} ,
        
        { "J2EE DS-00210","ICC\u5BFE\u5FDC\u306EOracleXADataSource\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"},
        { "J2EE DS-00211","XAResource\u3092\u53D6\u5F97\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u30C9\u30E9\u30A4\u30D0\u306F\u3001\u63A5\u7D9A\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u304B\u3089\u306EXAResource\u306E\u53D6\u5F97\u3092\u30B5\u30DD\u30FC\u30C8\u3057\u3066\u3044\u307E\u305B\u3093\u3002\u4F8B\u5916: ''{0}''"}, // {0}
        { "J2EE DS-00212","getXAResource\u30E1\u30BD\u30C3\u30C9\u3092\u5B9F\u884C\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''"}, // {0}
         
        // Oracle XA Datasource related messages
        { "J2EE DS-00220","OracleXADataSource\u306FNULL\u306B\u3067\u304D\u307E\u305B\u3093\u3002"},
        
        //Statement Cache related messages
        { "J2EE DS-00230","initStatementCache\u3067\u3001\u30D7\u30EA\u30B3\u30F3\u30D1\u30A4\u30EB\u3055\u308C\u305F\u6587\u306E\u30AF\u30ED\u30FC\u30BA\u4E2D\u306BSQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''"}, // {0}
        { "J2EE DS-00231","destroyStatementCache\u3067\u3001\u30D7\u30EA\u30B3\u30F3\u30D1\u30A4\u30EB\u3055\u308C\u305F\u6587\u306E\u30AF\u30ED\u30FC\u30BA\u4E2D\u306BSQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''"}, // {0}
        // Oracle SQL trace activation messages
        { "J2EE DS-00232","Oracle SQL\u30C8\u30EC\u30FC\u30B9\u3092\u30A2\u30AF\u30C6\u30A3\u30D6\u5316\u3057\u3066\u3044\u308B\u969B\u306B\u3001activateOracleSQLTrace SQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''"}, // {0}
        { "J2EE DS-00233","Oracle SQL\u30C8\u30EC\u30FC\u30B9\u3092\u30A2\u30AF\u30C6\u30A3\u30D6\u5316\u3057\u3066\u304B\u3089\u6587\u3092\u30AF\u30ED\u30FC\u30BA\u3059\u308B\u969B\u306B\u3001activateOracleSQLTrace SQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''"}, // {0}
        { "J2EE DS-00234","Oracle SQL\u30C8\u30EC\u30FC\u30B9\u3092\u975E\u30A2\u30AF\u30C6\u30A3\u30D6\u5316\u3057\u3066\u3044\u308B\u969B\u306B\u3001deactivateOracleSQLTrace SQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''"}, // {0}
        { "J2EE DS-00235","Oracle SQL\u30C8\u30EC\u30FC\u30B9\u3092\u975E\u30A2\u30AF\u30C6\u30A3\u30D6\u5316\u3057\u3066\u304B\u3089\u6587\u3092\u30AF\u30ED\u30FC\u30BA\u3059\u308B\u969B\u306B\u3001deactivateOracleSQLTrace SQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916: ''{0}''"}, // {0}
        
        // Dynamic proxy messages
        { "J2EE DS-00240","\u30C0\u30A4\u30CA\u30DF\u30C3\u30AF\u30FB\u30D7\u30ED\u30AD\u30B7\u30FB\u30E9\u30C3\u30D1\u30FC\u30FB\u30AF\u30E9\u30B9''{0}''\u304C\u4F5C\u6210\u3055\u308C\u307E\u3057\u305F : \u30B9\u30FC\u30D1\u30FC\u30AF\u30E9\u30B9  ''{1}'' : \u30BF\u30FC\u30B2\u30C3\u30C8  ''{2}''\u3002"},
        { "J2EE DS-00241","\u30C0\u30A4\u30CA\u30DF\u30C3\u30AF\u30FB\u30D7\u30ED\u30AD\u30B7\u30FB\u30E9\u30C3\u30D1\u30FC\u30FB\u30AF\u30E9\u30B9\u306E\u4F5C\u6210\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F : ''{0}''\u3002\u4F8B\u5916: ''{1}''\u3002"},
        
        // Misc messages
        { "J2EE DS-00250", "\u4E8B\u524D\u547C\u3073\u51FA\u3057\u30E1\u30BD\u30C3\u30C9\u306Fvoid\u3092\u8FD4\u3057\u3001\u30BF\u30FC\u30B2\u30C3\u30C8\u30FB\u30E1\u30BD\u30C3\u30C9\u3068\u3057\u3066\u540C\u4E00\u306E\u30B7\u30B0\u30CD\u30C1\u30E3\u3092\u6301\u3064\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059:''{0}''\u3002"},     // "Pre-Invokation method must return void and have the same signature as the method it intercepts: ''{0}''.
        { "J2EE DS-00260", "\u63A5\u7D9A\u6642\u306B\u8D77\u52D5\u3067\u304D\u307E\u305B\u3093 : ''{0}''\u3002"},   // "Could not start while connecting: ''{0}''."
        { "J2EE DS-00261", "\u63A5\u7D9A\u30CF\u30F3\u30C9\u30E9\u306E\u30A2\u30BD\u30B7\u30A8\u30FC\u30B7\u30E7\u30F3\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F : ''{0}''\u3002"}, // "Exception while associating connection handle: ''{0}''
        { "J2EE DS-00262","\u30B0\u30ED\u30FC\u30D0\u30EB\u30FB\u30C8\u30E9\u30F3\u30B6\u30AF\u30B7\u30E7\u30F3\u304C\u30A2\u30AF\u30C6\u30A3\u30D6\u306A\u5834\u5408\u306F\u3001\u30E1\u30BD\u30C3\u30C9 ''{0}''\u3092\u30B3\u30FC\u30EB\u3067\u304D\u307E\u305B\u3093\u3002"},             // "Method ''{0}'' cannot be called if global-transaction is active."
        { "J2EE DS-00263","\u30AF\u30ED\u30FC\u30BA\u3057\u305F\u30CF\u30F3\u30C9\u30E9\u3092\u4F7F\u7528\u3057\u3088\u3046\u3068\u3057\u307E\u3057\u305F : ''{0}''\u3002"},              // "Attempt to work with closed handle: ''{0}''."
        { "J2EE DS-00264", "\u7121\u52B9\u306A\u30CF\u30F3\u30C9\u30E9\u3092\u4F7F\u7528\u3057\u3088\u3046\u3068\u3057\u307E\u3057\u305F : ''{0}''\u3002"},                      // "Attempt to work with invalid handle: ''{0}''."
        { "J2EE DS-00265", "\u30AF\u30ED\u30FC\u30BA\u3055\u308C\u3066\u3044\u306A\u3044\u63A5\u7D9A\u3092\u691C\u51FA\u3057\u307E\u3057\u305F : ''{0}'' : ''{1}''\u3002"},        // Found unclosed connection: ''{0}'' : ''{1}'' " 
        { "J2EE DS-00266", "SQLException : ''{1}''\u306E\u51E6\u7406\u4E2D\u306B\u81F4\u547D\u7684\u306A\u30A8\u30E9\u30FC\u30FB\u30B3\u30FC\u30C9 : ''{0}''\u304C\u691C\u51FA\u3055\u308C\u307E\u3057\u305F\u3002"},// Fatal Error Code: ''{0}'' encountered while doing: "{1}".
        { "J2EE DS-00267", "\u81F4\u547D\u7684\u306A\u30A8\u30E9\u30FC\u306E\u51E6\u7406\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\u4F8B\u5916 : ''{0}''\u3002"}  ,   // Exception in getting config of fatal errors. Exception: ''{0}''.
        
        // Transaction messages
        { "J2EE DS-00270","\u30B3\u30DF\u30C3\u30C8\u3055\u308C\u3066\u3044\u306A\u3044\u30ED\u30FC\u30AB\u30EB\u30FB\u30C8\u30E9\u30F3\u30B6\u30AF\u30B7\u30E7\u30F3 : \u6697\u9ED9\u7684\u306B\u30B3\u30DF\u30C3\u30C8\u3092\u5B9F\u884C\u4E2D\u3002 : \u81EA\u52D5\u30B3\u30DF\u30C3\u30C8\u304CFalse\u306E\u5834\u5408\u306F\u3001\u30B3\u30FC\u30EB\u304C\u30AF\u30ED\u30FC\u30BA\u3059\u308B\u524D\u306B\u3001\u63A5\u7D9A\u306F\u660E\u793A\u7684\u306B\u30B3\u30DF\u30C3\u30C8\u3055\u308C\u308B\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059\u3002"}, // uncommitted local transaction was found: committing silently
        
        // MBean XML generation messages
        {"J2EE DS-00280","\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u306E\u69CB\u6210XML\u306E\u4F5C\u6210\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F: ''{0}''\u3002\u4F8B\u5916: ''{1}''\u3002"}, // Exception occured while building MBeanXML for object: ''{0}''. Exception: ''{1}''.

       // DataSource Classes
                
        {"J2EE DS-00310","\u30B3\u30CD\u30AF\u30B7\u30E7\u30F3\u30FB\u30D5\u30A1\u30AF\u30C8\u30EA\u304B\u3089\u63A5\u7D9A\u3092\u53D6\u5F97\u3057\u3066\u3044\u307E\u3059: {0}"},
        // "Using connection from connection factory: {0}"
        {"J2EE DS-00311","\u30B3\u30CD\u30AF\u30B7\u30E7\u30F3\u30FB\u30D5\u30A1\u30AF\u30C8\u30EA\u304B\u3089\u306E\u63A5\u7D9A\u306E\u53D6\u5F97\u304B\u3089\u623B\u308A\u307E\u3057\u305F: {0}"},
        // "Returned to connection from connection factory: {0}"
        {"J2EE DS-00312","getTransactionIsolation\u306E\u30B3\u30FC\u30EB\u4E2D\u306BSQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F: {0}"},
        // "SQL Exception occured on call to getTransactionIsolation : {0}"
        {"J2EE DS-00313","setTransactionIsolation\u306E\u30B3\u30FC\u30EB\u4E2D\u306BSQLException\u304C\u767A\u751F\u3057\u307E\u3057\u305F: {0}"}
        //"SQL Exception occured on call to setTransactionIsolation : {0}"
    };
    
    /**
     * This returns the same static array on every call rather than a copy. Any caller that wrote
     * into it would change the messages for every user of this class. The method name and return
     * type match those of ListResourceBundle, where this array supplies all the key and value
     * pairs the bundle holds.
     */
    protected Object[][] getContents(){
        return CONTENTS;
    }
    
}
