/*
 * Holds one product record and moves it in two fixed field orders: as seven text lines from a
 * reader, and as four UTF strings then three ints through custom serialization. The selected flag
 * belongs to neither format.
 */
package com.dorbevel.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Item implements java.io.Serializable {

  public String productId="";
  public String name="";
  public String category="";
  public String description="";
  public int inStock=0;
  public int price=0;
  public int id=0; // to distinguish items with identical names
  public boolean selected=true;

  public Item() {
  }

  public Item(String productId, String name, String category, String description, int inStock, int price) {
    // Null arguments keep the empty-string defaults, so these fields start non-null.
    if (productId!=null) this.productId=new String(productId);
    if (name!=null) this.name=new String(name);
    if (category!=null) this.category=new String(category);
    if (description!=null) this.description=new String(description);
    this.inStock=inStock;
    this.price=price;
  }

  // read and write from and to streams

  public void read(BufferedReader in) throws IOException {
    // Lines are consumed in a fixed order, productId first and id last, so a writer must produce
    // exactly that sequence.
    productId=in.readLine();
    name=in.readLine();
    category=in.readLine();
    description=in.readLine();
    try {
      inStock=Integer.parseInt(in.readLine());
      price=Integer.parseInt(in.readLine());
      id=Integer.parseInt(in.readLine());
    } catch (Exception e) {
      // A number that fails to parse, or a missing numeric line, surfaces as an IOException
      // carrying the original exception text.
      throw new IOException("error: "+e);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    readAsObject(in);
  }

  /**
   * Must read fields in the same order writeAsObject writes them; both are protected, so
   * subclasses can call or override them.
   */
  protected void readAsObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    productId=in.readUTF();
    name=in.readUTF();
    category=in.readUTF();
    description=in.readUTF();
    inStock=in.readInt();
    price=in.readInt();
    id=in.readInt();
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    writeAsObject(out);
  }

  protected void writeAsObject(ObjectOutputStream out) throws IOException {
    out.writeUTF(productId);
    out.writeUTF(name);
    out.writeUTF(category);
    out.writeUTF(description);
    out.writeInt(inStock);
    out.writeInt(price);
    out.writeInt(id);
  }
}
