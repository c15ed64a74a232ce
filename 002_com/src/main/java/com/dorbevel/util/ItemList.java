package com.dorbevel.util;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;

public class ItemList implements Cloneable, Enumeration, Serializable {

  protected int      nrOfItems=0;
  protected int      maxItems=10;
  protected int      expandStepping=10;
  protected int      currentItem=0; // used by movePrev etc.
  protected String   sortingFieldName="";
  protected Item[]   item=new Item[maxItems];
  protected Field    sortingField=null;

  // Enumeration methods

  public boolean hasMoreElements() {
    return currentItem<nrOfItems;
  }

  public Object nextElement() {
    if (currentItem<nrOfItems)
      return item[currentItem++];
    else
      return null;
  }

  // constructor

  public ItemList() {
  }

  // methods for maintenance (internal housekeeping)

  public void fix() { // searches and deletes double entries
    for (int i=0;i<nrOfItems-1;i++) {
      for (int x=i+1;x<nrOfItems;x++) {
        if (item[i]==item[x] || item[i].productId.equals(item[x].productId)) {
          System.err.println("Fixed item ("+i+" and "+x+" where identical)");
          item[i]=item[--nrOfItems]; // replace by last entry
          item[nrOfItems]=null;
          x=i; // compare the swapped-in entry from the start
        }
      }
    }
    if (currentItem>=nrOfItems) currentItem=nrOfItems-1;
  }

  // find methods

  public Item find(String productId) {
    for (int i=0;i<nrOfItems;i++) {
      if (item[i].productId.equals(productId))
        return item[i];
    }
    return null;
  }

  public Item find(int id) { // find with id
    for (int i=0;i<nrOfItems;i++) {
      if (item[i].id==id)
        return item[i];
    }
    return null;
  }

  // add methods

  public int add(Item newItem) { // arrays are filled from [0] to [nrOfItems-1]
    if (nrOfItems>=maxItems)
      expand();

    item[nrOfItems]=newItem;
    item[nrOfItems].id=nrOfItems; // auto assign id equal to array position

    return ++nrOfItems;
  }

  public void add(ItemList otherItemList) {
    if (otherItemList.length()==0) return;
    otherItemList.moveFirst();
    do {
      add(otherItemList.getCurrentItem());
    } while (otherItemList.moveNext());
  }

  // Expand methods

  protected void expand() { // add new block of elements
    expand(expandStepping);
  }

  protected void expand(int amount) { // expand by a specified amount of elements
    maxItems+=amount;

    Item[] newItemList=new Item[maxItems];

    for (int i=0;i<nrOfItems;i++)
      newItemList[i]=item[i];
    item=newItemList;
  }

  // remove methods

  public void remove(Item removeItem) {
    for (int i=0;i<nrOfItems;i++) {
      if (item[i]==removeItem) {
        item[i]=item[--nrOfItems]; // replace by last entry
        item[nrOfItems]=null;
        i--; // check the swapped-in entry too
      }
    }

    if (currentItem>=nrOfItems) currentItem=nrOfItems-1;
  }

  public void remove(String removeItemname) {
    for (int i=0;i<nrOfItems;i++) {
      if (item[i].productId.equals(removeItemname)) {
        item[i]=item[--nrOfItems]; // replace by last entry
        item[nrOfItems]=null;
        i--; // check the swapped-in entry too
      }
    }

    if (currentItem>=nrOfItems) currentItem=nrOfItems-1;
  }

  public void remove(int removeId) {
    for (int i=0;i<nrOfItems;i++) {
      if (item[i].id==removeId) {
        item[i]=item[--nrOfItems]; // replace by last entry
        item[nrOfItems]=null;
        i--; // check the swapped-in entry too
      }
    }

    if (currentItem>=nrOfItems) currentItem=nrOfItems-1;
  }

  // sort methods

  public void sortItemsById() {
    boolean changed=true;

    while (changed) {
      changed=false;

      for (int i=0;i<nrOfItems-1;i++) {
        if (item[i].id>item[i+1].id) {
          changed=true;
          Item tempItem=item[i];
          item[i]=item[i+1];
          item[i+1]=tempItem;
        }
      }
    }
    currentItem=0;
  }

  public void sortItemsByItemname() {
    boolean changed=true;

    while (changed) {
      changed=false;

      for (int i=0;i<nrOfItems-1;i++) {
        if (item[i].productId.compareTo(item[i+1].productId)>0) {
          changed=true;
          Item tempItem=item[i];
          item[i]=item[i+1];
          item[i+1]=tempItem;
        }
      }
    }
    currentItem=0;
  }

  // get methods to return an array of matching or sorted Items

  public Item[] getItems() { // returns array with all Items sorted (by defaultField)
    return getItems(sortingFieldName);
  }

  public Item[] getItems(String fieldName) { // returns array with all Items sorted by given field
    Item[] newItems=new Item[nrOfItems];

    sort(fieldName);

    for (int i=0;i<nrOfItems;i++)
      newItems[i]=item[i];

    return newItems;
  }

  public int length() {
    return nrOfItems;
  }

  // More sorting stuff

  public void sort(String fieldName) {
    sortingFieldName=fieldName;
    try {
      sortingField=item[0].getClass().getField(sortingFieldName);
    } catch (Exception e) {
      return;
    }
    sort();
  }

  public void sort() {
    if (sortingField==null) return;

    boolean changed=true;
    sortingField.getType().getName();
    boolean isString=sortingField.getType().getName().equals("java.lang.String");

    while (changed) {
      changed=false;

      for (int i=0;i<nrOfItems-1;i++) {
        try {
          if (isString && ((String)(sortingField.get(item[i]))).compareTo((String)(sortingField.get(item[i+1])))>0
              || !isString && (Integer.parseInt(String.valueOf(sortingField.get(item[i])))>Integer.parseInt(String.valueOf(sortingField.get(item[i+1]))))){
            changed=true;
            Item tempItem=item[i];
            item[i]=item[i+1];
            item[i+1]=tempItem;
          }
        } catch (IllegalAccessException e) {

        }
      }
    }
    currentItem=0;
  }

  // Serialization stuff

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      nrOfItems=in.readInt();
      maxItems=in.readInt();
      expandStepping=in.readInt();
      currentItem=in.readInt();
      sortingFieldName=in.readUTF();

      if (nrOfItems<0)
        throw new InvalidObjectException("Invalid item count: "+nrOfItems);

      // items are collected as they arrive, so the array only grows with data present in the stream
      ArrayList readItems=new ArrayList();
      for (int i=0;i<nrOfItems;i++) {
        readItems.add((Item)in.readObject());
      }

      // keep room up to maxItems so add() does not overrun the array
      maxItems=nrOfItems+1;
      item=new Item[maxItems];
      for (int i=0;i<nrOfItems;i++) {
        item[i]=(Item)readItems.get(i);
      }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(nrOfItems);
    out.writeInt(maxItems);
    out.writeInt(expandStepping);
    out.writeInt(currentItem);
    out.writeUTF(sortingFieldName);

    for (int i=0;i<nrOfItems;i++)
      out.writeObject(item[i]);
  }

  // read and write to and from files

  private static void closeQuietly(Closeable c) {
    if (c==null) return;
    try {
      c.close();
    } catch (IOException e) {
    }
  }

  public static boolean writeItemList(ItemList itemList, String fileName) {
    FileOutputStream outStream=null;
    try {
      outStream=new FileOutputStream(fileName);
      ObjectOutputStream out=new ObjectOutputStream(outStream);
      out.writeObject(itemList);
      out.flush();
      out.close();
      outStream.close();
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      closeQuietly(outStream);
    }
  }

  public static ItemList readItemList(String fileName) {
    FileInputStream inStream=null;
    try {
      inStream=new FileInputStream(fileName);
      ObjectInputStream in=new ObjectInputStream(inStream);
      ItemList itemList=(ItemList)in.readObject();
      in.close();
      inStream.close();
      return itemList;
    } catch (Exception e) {
      return null;
    } finally {
      closeQuietly(inStream);
    }
  }

  // navigation stuff

  public void moveFirst() {
    currentItem=0;
  }

  public void moveLast() {
    currentItem=nrOfItems-1;
  }

  public boolean moveNext() {
    if (currentItem<nrOfItems-1) {
      currentItem++;
      return true;
    } else
      return false;
  }

  public boolean movePrev() {
    if (currentItem>0) {
      currentItem--;
      return true;
    } else
      return false;
  }

  public Item getCurrentItem() {
    if (currentItem>=0 && currentItem<nrOfItems)
      return item[currentItem];
    else
      return null;
  }
}
