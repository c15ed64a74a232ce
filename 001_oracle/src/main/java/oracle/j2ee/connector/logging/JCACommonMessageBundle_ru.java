/*
 * Carries Russian text for the connector log messages, one row per ID from 01001 to 01026, in a
 * static table handed out by getContents. The {n} markers are replaced by call arguments at format
 * time.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _ru suffix is the locale tag in the ResourceBundle-style class name.
 */
public class JCACommonMessageBundle_ru extends LogMessageBundle  implements ConnectorMessageIDs
{
    /**
     * The literals hold Cyrillic characters directly, so the compiler must read this source in the
     * encoding it was saved in, or the messages turn to garbage at build time. Row 01013 uses {2},
     * {1}, {0} in that order: ("app", "M1", "err") gives "Ошибка (err) при настройке RA для MCF
     * (M1) для app". Row 01009 wraps two values in doubled quotes, which print as single quotes
     * under MessageFormat rules.
     */
    private static final Object contents[][] = {
      { "J2EE JCA-01001", "Невозможно найти класс реализации ConnectionPool {0}"} , 
      { "J2EE JCA-01002", "{0} не реализует интерфейс oracle.j2ee.connector.ConnectionPool"} , 
      { "J2EE JCA-01003", "Невозможно создать пул соединений для CF в местоположении JNDI: {0}"} , 
      { "J2EE JCA-01004", "{0}"} , 
      { "J2EE JCA-01005", "Сбой setLogWriter для класса MCF. OC4J повторит попытку при первом извлечении соединения."} , 
      { "J2EE JCA-01006", "Ошибка при инициализации ApplicationConnectionManager - ConnectorArchive и Application не могут быть неопределенными"} , 
      { "J2EE JCA-01007", "В дескрипторе развертывания {0} не определен элемент resourceadapter"} , 
      { "J2EE JCA-01008", "Адаптер ресурсов не поддерживает исходящую связь"} , 
      { "J2EE JCA-01009", "Ошибка при задании свойства JavaBean ''{0}'' для ''{1}'' для {2}"} , 
      { "J2EE JCA-01010", "Ошибка при настройке адаптера ресурсов для {0}. Совместно используемый пул соединений ''{1}'' не определен."} , 
      { "J2EE JCA-01011", "Ошибка ({2}) при создании MCF ({1}) для {0}"} , 
      { "J2EE JCA-01012", "Ошибка ({1}) при связывании {0} с JNDI"} , 
      { "J2EE JCA-01013", "Ошибка ({2}) при настройке RA для MCF ({1}) для {0}"} , 
      { "J2EE JCA-01014", "Невозможно создать ManagedConnection - ConnectionPoolConnectionFactoryContext является неопределенным"} , 
      { "J2EE JCA-01015", "Невозможно создать ManagedConnection - не указан экземпляр ManagedConectionFactory"} , 
      { "J2EE JCA-01016", "вызван останов для ACM"} , 
      { "J2EE JCA-01017", "вызвано уничтожение для ACM"} , 
      { "J2EE JCA-01018", "вызван lazyEnlist() для ManagedConnection: {0}"} , 
      { "J2EE JCA-01019", "Исключение {1} при попытке очистки соединения для CF в местоположении JNDI {0}"} , 
      { "J2EE JCA-01020", "Исключение {1} при попытке настройки свойства конфигурации для CF в местоположении JNDI {0}"} , 
      { "J2EE JCA-01021", "Исключение {1} при попытке задания блока записи журнала для CF в местоположении JNDI {0}"} , 
      { "J2EE JCA-01022", "Исключение {1} при попытке задания блока записи журнала для CF для журнала {0}"} , 
      { "J2EE JCA-01023", "Исключение {1} при настройки экземпляра отображения субъектов для схемы {0}"},
      { "J2EE JCA-01024", "{0}"},
      { "J2EE JCA-01025", "{0}. {1}"},
      { "J2EE JCA-01026", "{0}"} 
    };


    /**
     * Returns the static table itself on every call.
     */
    protected Object[][] getContents() { return contents; }
}
