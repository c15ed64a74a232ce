/*
 * Parses a compiled class from a byte array with ClassSerialization and lays out a summary from
 * top to bottom. The summary is a caption with the class modifiers and simple name, a package
 * line, and two titled tables listing the readable forms of the fields and the methods. All work
 * happens in the constructor, and nothing updates the panel afterwards.
 */
package com.dorbevel.gui.bytecode;

import com.dorbevel.bytecode.ClassData;
import com.dorbevel.bytecode.ClassSerialization;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.ListTableModel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ClassPanel extends JPanel
{
	private ClassData type;

	public ClassPanel ( String name, byte[] data )
	{
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		
		
		try
		{
			ClassSerialization cs = new ClassSerialization();
		
			// If this throws an IOException, the catch below swallows it and the components not
			// yet added are skipped, so a failed read leaves an empty panel.
			type = cs.read(name,new DataInputStream(new ByteArrayInputStream(data)),null,3,false);
			
			List fields = new ArrayList();
			List methods = new ArrayList();

			for(int i=0;i<type.fieldCount;i++)
			{
				fields.add(type.fields[i].getReadableForm());
			}

			for(int i=0;i<type.methodCount;i++)
			{
				methods.add(type.methods[i].getReadableForm());
			}
			
			
			// Internal names use slashes. For example "com/x/Foo" becomes "com.x.Foo", from which
			// the simple name "Foo" and the package "com.x" are cut.
			String s = type.name.toString().replace('/','.');
			
			StringBuffer
				sb = new StringBuffer();
			
			// Modifier words are appended in a fixed order, so a public final class reads "public
			// final class Foo".
			if (Modifier.isPublic( type.modifiers))
				sb.append("public ");
			if (Modifier.isPrivate( type.modifiers))
				sb.append("private ");
			if (Modifier.isProtected( type.modifiers))
				sb.append("protected ");
			if (Modifier.isAbstract( type.modifiers))
				sb.append("abstract ");
			if (Modifier.isStatic( type.modifiers))
				sb.append("static ");
			if (Modifier.isFinal( type.modifiers))
				sb.append("final ");

			sb.append("class ");
				
			sb.append(s.substring(s.lastIndexOf('.')+1));

			JLabel nameLabel = new JLabel(sb.toString());
			GUIUtils.makeCaption(nameLabel);
			add(nameLabel);
			
			// For a class in no package lastIndexOf gives -1, and Math.max clamps the end to 0, so
			// the package text is empty instead of throwing; the simple name above then becomes
			// the whole string.
			add(new JLabel("Package: "+s.substring(0,Math.max(0,s.lastIndexOf('.')))));

			JScrollPane jsp = new JScrollPane(new JTable(new ListTableModel(fields, "Name", true)));
			GUIUtils.addTitledBorder(jsp,"Fields");
			add(jsp);

			jsp = new JScrollPane(new JTable(new ListTableModel(methods, "Name", true)));
			GUIUtils.addTitledBorder(jsp,"Methods");
			add(jsp);
		}
		catch ( IOException e)
		{
		}
	}	
}
