package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Russian texts for the JCA deployment messages. Keys and placeholder numbers must match the other
 * locale bundles so that each message takes the same arguments in every language.
 */
public class JCADeploymentMessageBundle_ru extends LogMessageBundle
implements ConnectorMessageIDs {
    /**
     * Each row pairs a key with its text, and {n} marks the n-th argument counted from zero. For
     * example, JCA-02006 takes four arguments: {0} the wrapper, {1} the location already in use,
     * {2} the adapter name and {3} the application. Long texts are joined with + only to keep the
     * lines short.
     */
    private static final Object[][] contents = {

		  // cause: Failed to configure the connection factory
		  {"J2EE JCA-02001",
		   "Невозможно настроить генератор соединения для местоположения "+
		   "{0} для адаптера ресурсов, развернутого как автономное приложение: {1}"},

		  // cause: Failed to configure the connection factory
		  {"J2EE JCA-02002",
		   "Невозможно настроить генератор соединения для местоположения {0} для адаптера ресурсов в {1}: {2}"},

		  // cause: JNDI location has not been defined
		  {"J2EE JCA-02003",
		   "Не определено местоположение JNDI для адаптера ресурсов, развернутого как автономное приложение: {0}"},

		  // cause: JNDI location has not been defined
		  {"J2EE JCA-02004",
		   "Не определено местоположение JNDI для адаптера ресурсов с именем {0} в приложении {1}"},

		  // cause: Failed to bind the ResourceAdapterWrapper
		  {"J2EE JCA-02005",
		   "Сбой при связывании упаковщика адаптера ресурсов {0} (местоположение {1} уже используется) для адаптера ресурсов, развернутого как автономное приложение: {2}"},

		  // cause: Failed to bind the ResourceAdapterWrapper
		  {"J2EE JCA-02006",
		   "Сбой при связывании упаковщика адаптера ресурсов {0} (местоположение {1} уже используется) для адаптера ресурсов с именем {2} в приложении {3}"},
		  
		  // cause: Failed to bind the ResourceAdapterWrapper
		  {"J2EE JCA-02007",
		   "Сбой при связывании упаковщика адаптера ресурсов {0} для адаптера ресурсов, развернутого как автономное приложение: {1}"+
		   "  {2}"},

		  // cause: Failed to bind the ResourceAdapterWrapper
		  {"J2EE JCA-02008",
		   "Сбой при связывании упаковщика адаптера ресурсов {0} для адаптера ресурсов с именем {1} в приложении {2} {3}"},
		  
		  // cause: duplicate messagelistener type detected in ra.xml file
		  {"J2EE JCA-02009",
		   "В ra.xml обнаружен повторяющийся messagelistener-type. Содержимое элемента messagelistener-type "+
		   "должно быть уникальным в пределах messageadapter. "},
		  
		  // cause: activationspec class does not implement ActivationSpec interface
		  {"J2EE JCA-02010",
		   "Класс activationspec не реализует интерфейс javax.resource.spi.ActivationSpec: {0}"},

		  // cause: activationspec class does not contain a null constructor
		  {"J2EE JCA-02011",
		   "Класс activationspec должен содержать неопределенный конструктор: {0}"},

		  // cause: activationspec class does not contain any getters or setters as per JavaBeans spec
		  {"J2EE JCA-02012",
		   "Класс activationspec должен предоставлять методы считывания или задания значений для доступа к общедоступным "+
		   "свойствам экземпляра JavaBean: {0}"}
    };
    
    /**
     * Returns the shared static table itself, not a copy, so callers must not change it.
     */
    protected Object[][] getContents() { 
	return contents; 
    }
}
