/*
 * Supplies Russian text for the HTTP server's log and error messages, keyed by the same message ID
 * strings as the Romanian bundle. A single static table of ID and text pairs is the class's only
 * state, and it is reachable only through getContents.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Carries the same set of IDs as HttpMessageBundle_ro, so adding or renaming a message means
 * editing both classes together.
 */
public class HttpMessageBundle_ru extends LogMessageBundle
  implements HttpMessageIDs
{
  /**
   * Each inner array is a pair: the message ID first, then its Russian text. Rows are not sorted
   * by ID, so locate an entry by key rather than by position. Placeholders are filled by index. In
   * HTTP-00016 through HTTP-00019, {0} follows "Application" and {1} follows "data source", so
   * every caller passes the application first and the data source second.
   */
  private static final Object[][] CONTENTS = { { "J2EE HTTP-00005", "\"Внутренняя ошибка сервера во время обслуживания запроса HTTP для: {0}" }, { "J2EE HTTP-00002", "Внутренняя ошибка при фиксации ответа HTTP" }, { "J2EE HTTP-00006", "Внутренняя ошибка в HttpServer" }, { "J2EE HTTP-00007", "\"Возникла внутренняя ошибка при попытке создания экземпляра web-приложения по умолчанию для web-узла: {0}" }, { "J2EE HTTP-00003", "Возникла внутренняя ошибка при попытке создания экземпляра web-приложения. {0}" }, { "J2EE HTTP-00004", "Возникла внутренняя ошибка при попытке создания экземпляра web-приложения: наличие определения {0} на web-узле {1}. {2}" }, { "J2EE HTTP-00008", "Ошибка при обновлении конфигурации для web-узла: {0}" }, { "J2EE HTTP-00009", "Ошибка при построении tldcache для приложения: {0}" }, { "J2EE HTTP-00020", "Запрос на изменение заголовка был отклонен. Причина - вызов метода присвоения значения из включенного сервлета. Он ограничен в SRV.8.3 спецификации на сервлеты 2.4. : {0}" }, { "J2EE HTTP-00001", "Возникло исключение" }, { "J2EE HTTP-00010", "Внутренняя ошибка при попытке запуска web-узла: {0}. Проверьте записи в файле: {1}" }, { "J2EE HTTP-00011", "Инициализирован прослушиватель серверов Http для порта: {0}" }, { "J2EE HTTP-00012", "Выполняется запуск web-узла: {0}" }, { "J2EE HTTP-00013", "Web-узел: {0} запущен" }, { "J2EE HTTP-00014", "Выполняется запуск web-приложения: {0}" }, { "J2EE HTTP-00015", "Web-приложение: {0} запущено" }, { "J2EE HTTP-10001", "Невозможно создать защищенный прослушиватель http вследствие {0}" }, { "J2EE HTTP-00016", "Сбой при удалении объектов с истекшим сроком вследствие SQLException при выполнении оператора SQL. Приложение: {0} источник данных: {1}" }, { "J2EE HTTP-00017", "Сбой при закрытии оператора SQL вследствие SQLException при удалении объектов с истекшим сроком из таблицы сеанса базы данных. Приложение: {0} источник данных: {1}" }, { "J2EE HTTP-00018", "Сбой при закрытии соединения с БД вследствие SQLException при удалении объектов с истекшим сроком из таблицы сеанса БД. Приложение: {0} источник данных: {1}" }, { "J2EE HTTP-00019", "Сбой при поиске объекта источника данных вследствие NameNotFoundException при удалении объектов с истекшим сроком из таблицы сеанса БД. Приложение: {0} источник данных: {1}" }, { "J2EE HTTP-00021", "Сбой при попытке приложения присвоить тип содержимого для пути запроса: {0}." }, { "J2EE HTTP-00022 ", "Сбой при попытке приложения задать полный тип содержимого, {0}, для пути запроса: {1}." } };

  /**
   * Hands back the shared static array itself on each call, so every caller sees one table and no
   * caller gets a private copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
