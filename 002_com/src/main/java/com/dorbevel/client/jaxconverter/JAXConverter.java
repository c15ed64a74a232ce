/*
 * Command-line entry that picks a line converter from the input file's extension and runs it from
 * the input file to the output file.
 */
package com.dorbevel.client.jaxconverter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

public class JAXConverter
{
  private static PrintStream systemOut = System.out;

  public static void main(String[] args) throws IOException
  {
    // This check requires the first argument, but the converter is chosen from args[1] alone.
    if(args.length<3)
    {
      System.err.println("Syntax: JAXConverter converter infile outfile");
      return;
    }

    LineConverter converter=null;

    systemOut.println("Parsing...");

    FileInputStream fin=new FileInputStream(args[1]);
    InputStreamReader reader=new InputStreamReader(fin);

    FileOutputStream fos=new FileOutputStream(args[2]);
    OutputStreamWriter writer=new OutputStreamWriter(fos);

    // Both files are opened before this check, so an unknown extension still creates or truncates
    // the output file before the exception is thrown.
    if(args[1].endsWith(".dim"))
      converter=new JAXMethodLineConverter();
    else if(args[1].endsWith(".daf"))
      converter=new JAXFieldLineConverter();
    else if(args[1].endsWith(".dlc"))
      converter=new JAXClassLineConverter();
    else
      throw new IllegalArgumentException("Unknown type");
    systemOut.println("parser: "+converter);
    converter.parse(reader,writer);

    systemOut.println("Parsing done...");
  }
}
