/*
 * Assigns increasing positions, starting at 1 by default, to distinct names, and gives back the
 * stored position when a name comes again. Two parallel lists hold the names and their positions.
 * The first call to contains or getNextPos fixes a name type, and every later call must use that
 * same type until clearNames resets it.
 */
package com.dorbevel.server.ejb.database;

import java.util.ArrayList;
import java.util.List;

public class TableIteration
{
  private int currentPos = 1; // must begin with one for ResultSets
  /**
   * Kept in step with usedNameIndexes: the position of the name at index i is stored at index i of
   * that list.
   */
  private List usedNames = new ArrayList();
  private List usedNameIndexes = new ArrayList();
  /**
   * Zero means no type is fixed yet. Once contains or getNextPos sets a nonzero value, a call with
   * a different type throws.
   */
  private int namesType = 0;
  
  private String iterationVariable;
  
  public String getIterationVariable() {
    return iterationVariable;
  }
  
  public TableIteration()
  {
  }
  
  public TableIteration(String iVar)
  {
    this.iterationVariable = iVar;
  }
  
  public TableIteration(int pos)
  {
    currentPos = pos;
  }
  
  public void clearNames()
  {
    usedNames.clear();
    usedNameIndexes.clear();
    namesType = 0;
  }
  
  public boolean contains(String name, int nameType)
  {
    if (namesType != 0 && namesType != nameType)
      throw new InternalError("Napetype mix: " + nameType + " & " + namesType);
    
    namesType = nameType;
    return usedNames.contains(name);
  }
  
  /**
   * Example on a fresh instance: getNextPos("a",t) returns 1, getNextPos("b",t) returns 2, and
   * getNextPos("a",t) returns 1 again without advancing currentPos.
   */
  public int getNextPos(String name, int nameType)
  {
    if (namesType != 0 && namesType != nameType)
      throw new InternalError("Napetype mix: " + nameType + " & " + namesType);
    
    namesType = nameType;
    
    if (usedNames.contains(name))
      return ((Integer)usedNameIndexes.get(usedNames.indexOf(name))).intValue();
    
    usedNames.add(name);
    usedNameIndexes.add(new Integer(currentPos));
    return currentPos++;
  }
  
  /**
   * Takes the caller's list itself as the name list and cuts the position list to the same length.
   * usedFields must therefore not be longer than the positions already recorded, or subList
   * throws.
   */
  public void setCurrentPos(int pos, List usedFields)
  {
    currentPos = pos;
    usedNames = usedFields;
    usedNameIndexes = usedNameIndexes.subList(0, usedFields.size());
  }
  
  /**
   * Returns a copy, so changes to the result do not reach the stored names.
   */
  public List getUsedNames()
  {
    return new ArrayList(usedNames);
  }
  
  public int getCurrentPos()
  {
    return currentPos;
  }
}
