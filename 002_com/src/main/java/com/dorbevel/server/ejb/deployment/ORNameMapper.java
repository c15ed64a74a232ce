package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.database.Table;
import com.dorbevel.server.ejb.database.TableNameContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the beans and relations of a module their tables. A name the deployment fixes (firm) is
 * used as it is, and containers asking for the same firm name share the table. A name the
 * container made up is turned into a legal one the schema accepts and no other container has,
 * cut to the schema's longest table name; the container is told the name it got, and is moved
 * to a free name of its own when a firm request later asks for that name.
 */
public class ORNameMapper
{
  private Map tablesByContainer = new HashMap();
  private Map tablesByName = new HashMap();
  private Map generatedByName = new HashMap();

  /**
   * The table of the container, given on first call.
   */
  public synchronized Table lookupTable(TableNameContainer container, boolean firmRequest, DatabaseSchema schema)
  {
    Table table = (Table) tablesByContainer.get(container);
    if (table != null)
      return table;

    String name = container.getTableName();
    if (firmRequest)
    {
      table = (Table) tablesByName.get(name.toLowerCase());
      TableNameContainer generated = (TableNameContainer) generatedByName.remove(name.toLowerCase());
      if (generated != null)
      {
        DatabaseSchema generatedSchema = table.getDatabaseSchema();
        String free = getFreeName(table.getName(), generatedSchema);
        generated.setTableName(free);
        Table moved = new Table(free, generatedSchema);
        tablesByName.put(free.toLowerCase(), moved);
        tablesByContainer.put(generated, moved);
        generatedByName.put(free.toLowerCase(), generated);
        table = null;
      }
    }
    else
    {
      name = getFreeName(legalize(name), schema);
      container.setTableName(name);
      generatedByName.put(name.toLowerCase(), container);
    }

    if (table == null)
    {
      table = new Table(name, schema);
      tablesByName.put(name.toLowerCase(), table);
    }
    tablesByContainer.put(container, table);
    return table;
  }

  /**
   * The table the container was given, or null.
   */
  public synchronized Table getTable(TableNameContainer container)
  {
    return (Table) tablesByContainer.get(container);
  }

  public synchronized boolean hasTables()
  {
    return !tablesByContainer.isEmpty();
  }

  /**
   * Letters, digits and '_' stay; anything else becomes '_', and a name that does not start with
   * a letter gets a "T" in front.
   */
  private static String legalize(String name)
  {
    StringBuffer buffer = new StringBuffer(name.length() + 1);
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      buffer.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
    }
    if (buffer.length() == 0 || !Character.isLetter(buffer.charAt(0)))
      buffer.insert(0, 'T');
    return buffer.toString();
  }

  /**
   * The name, cut to the schema's limit, or the first of name_1, name_2, ... that the schema
   * accepts and no table has.
   */
  private String getFreeName(String name, DatabaseSchema schema)
  {
    int max = schema == null ? 0 : schema.getMaxTableNameLength();
    String candidate = cut(name, "", max);
    for (int i = 1; !isFree(candidate, schema); i++)
      candidate = cut(name, "_" + i, max);
    return candidate;
  }

  private boolean isFree(String name, DatabaseSchema schema)
  {
    return !tablesByName.containsKey(name.toLowerCase()) && (schema == null || schema.isValid(name));
  }

  private static String cut(String name, String suffix, int max)
  {
    if (max > 0 && name.length() + suffix.length() > max)
      name = name.substring(0, Math.max(1, max - suffix.length()));
    return name + suffix;
  }
}
