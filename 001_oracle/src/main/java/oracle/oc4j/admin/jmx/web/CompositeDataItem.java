package oracle.oc4j.admin.jmx.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 *  A JavaBean class that represents the needed info that can be sent
 *  over to an input form to generate an instance of <CODE>CompositeType</CODE>
 *  from it.</P>
 *
 */
public class CompositeDataItem implements Serializable {

    /**
     * Constructor that builds an object of this class.
     *
     * @param name The name of the data item.
     * @param desc The data item description.
     * @param type The type of data.
     * @param value The value of data.
     */
    public CompositeDataItem(String name, String desc, String type, Object value) {
        // Values are stored as given, without validation. A null name or description only matters
        // later, when the item is compacted, printed or converted.
        name_  = name;
        desc_  = desc;
        type_  = type;
        value_ = value;
    }

    /**
     * Return the item name.
     *
     * @returns String The item name.
     */
    public String getName() {
        return name_;
    }

    /**
     * Return the item description.
     *
     * @returns String The item desc.
     */
    public String getDesc() {
        return desc_;
    }

    /**
     * Return the item type.
     *
     * @returns String The item type.
     */
    public String getType() {
        return type_;
    }

    /**
     * Return the item value.
     *
     * @returns Object The item value.
     */
    public Object getValue() {
        return value_;
    }

    /**
     * Set the item name.
     *
     * @param name The name of the data item.
     */
    public void setName(String name) {
        name_ = name;
    }

    /**
     * Set the item description.
     *
     * @param desc The desc string.
     */
    public void setDesc(String desc) {
        desc_ = desc;
    }

    /**
     * Set the item type.
     *
     * @param type The item type.
     */
    public void setType(String type) {
        type_ = type;
    }

    /**
     * Set the item value.
     *
     * @param value The value of data.
     */
    public void setValue(Object value) {
        value_ = value;
    }

    /**
     * This method compacts the input array. Which means the
     * returned array will contain the non-null values in the
     * input array and then assembles them in a new array.
     *
     * @param datas The data array to compact.
     *
     * @return CompositeDataItem[] An array that contains only the
     * non-null data.
     */
    public static CompositeDataItem[] compactCompositeDataItems(CompositeDataItem[] datas) {
        // A null input gives null, while an input whose entries are all skipped gives an empty
        // array.
        if (datas == null) {
            return null;
        }

        ArrayList list = new ArrayList();

        for (int i = 0; i < datas.length; i++) {
            // Items with a null name or description are dropped. A null value is kept here,
            // although the toString methods later skip such items.
            if ((datas[i] == null) || (datas[i].getName() == null)
                    || ((datas[i].getDesc() == null))) {
                continue;
            }

            list.add(datas[i]);
        }

        // toArray fills the array when it is already the right size, so the typed array returned
        // holds exactly the kept items.
        CompositeDataItem[] compact = new CompositeDataItem[list.size()];
        compact = (CompositeDataItem[])list.toArray(compact);

        // Nested arrays are compacted in place on the same item objects the input array holds. The
        // caller's items therefore see their nested values replaced too.
        for (int i = 0; i < compact.length; i++) {
            CompositeDataItem item = compact[i];
            Object tmpValue = item.getValue();

            if (tmpValue instanceof CompositeDataItem[]) {
                item.setValue(compactCompositeDataItems(
                    (CompositeDataItem[])tmpValue));
            }
        }

        return compact;
    }

    /**
     * The utility for converting an instance of this class into an
     * instance of <CODE>CompositeDataSupport</CODE>. Since CompositeData
     * is made up of items, this class provides the item information
     * and this method will build the CompositeDataSupport from this class.
     * If the item is of <CODE>CompositeData</CODE> type, then the
     * value field of that item is created as a new
     * <CODE>CompositeDataItem[]</CODE>, This is then as a recursive call to
     * this method to convert the new <CODE>CompositeDataItem[]</CODE> to
     * a new <CODE>CompositeDataSupport</CODE>. Of course, that value will be
     * replaced with this new composite.
     *
     * @param typeName The type name creation: see
     * <CODE>CompositeType constructor</CODE>.
     * @param typeDesc The type desc creation: see
     * <CODE>CompositeType constructor</CODE>.
     * @param datas The array of data details that define the items in
     * the <CODE>CompositeDataSupport</CODE>.
     *
     * @return CompositeData The actual CompositeData instance in the runtime.
     *
     * @throws HandlingException
     */
    public static CompositeData convertToCompositeDataSupport(
            String typeName, String typeDesc, CompositeDataItem[] datas)
    throws HandlingException {
        return convertToCompositeDataSupport(typeName, typeDesc, datas,
            new Vector());
    }

    /**
     * pos lists the item index at each nesting level. It is used to name nested types and to
     * report where conversion failed.
     */
    private static CompositeData convertToCompositeDataSupport(
            String typeName, String typeDesc, CompositeDataItem[] datas,
            Vector pos)
    throws HandlingException {
        try {
            String[] names = new String[datas.length];
            String[] descs = new String[datas.length];
            OpenType[] types = new OpenType[datas.length];
            Object[] values = new Object[datas.length];

            // The copy lets sibling items reuse the parent path without seeing deeper indexes
            // added by a recursive call.
            pos = (Vector)pos.clone();
            pos.add(new Integer(0));

            for (int i = 0; i < datas.length; i++) {
                // Only the last slot changes as the loop moves, so pos always names the current
                // item.
                pos.set(pos.size() - 1, new Integer(i));

                names[i] = datas[i].getName();
                descs[i] = datas[i].getDesc();

                String typeStr = datas[i].getType();

                // Only this exact type string marks a nested composite, and its value must then be
                // a CompositeDataItem[]. Every other type is treated as a String. A non-String
                // value or a null type ends as a HandlingException.
                if (typeStr.equals("javax.management.openmbean.CompositeData")) {
                    // For example, a composite at index 1 of the top array gets "CompositeType-1".
                    // One at index 3 inside that one gets "CompositeType-1-3", so names differ by
                    // path.
                    String subTypeName = genTypeName(pos);
                    String subTypeDesc = subTypeName + " typeDesc";

                    values[i] = convertToCompositeDataSupport(subTypeName,
                            subTypeDesc, (CompositeDataItem[])
                            datas[i].getValue(), pos);
                    // The item type is taken from the nested value just built, so the outer
                    // CompositeType matches it exactly.
                    types[i] = ((CompositeData)values[i]).getCompositeType();
                } else {
                    types[i] = SimpleType.STRING;
                    values[i] = ((String)datas[i].getValue());
                }
            }

            // CompositeType rejects a null or empty description, so one is made from the type
            // name.
            if ((typeDesc == null) || (typeDesc.length() == 0)) {
                typeDesc = typeName + " description";
            }

            // CompositeType also rejects empty item descriptions and duplicate names. These arrive
            // as exceptions and are wrapped below.
            CompositeType resultType = new CompositeType(typeName, typeDesc,
                    names, descs, types);

            return new CompositeDataSupport(resultType, names, values);
        } catch (Exception ode) {
            StringBuffer msgBuf = new StringBuffer("can't covert the following to a CompositeData\n");

            msgBuf.append("processing node: ").append(pos).append("\n");
            msgBuf.append(toStringWithIndex(datas));

            throw new HandlingException(ode, msgBuf.toString());
        }
    }

    /**
     * With pos [2, 0] the result is "CompositeType-2-0".
     */
    private static String genTypeName(Vector pos) {
        StringBuffer buf = new StringBuffer("CompositeType");

        for (int i = 0; i < pos.size(); i++) {
            buf.append('-').append(pos.get(i));
        }

        return buf.toString();
    }

    /**
     * Returns a String form of the <code>CompositeDataItem</code>.
     * @return The string form of the <code>CompositeDataItem</code>.
     */
    public String toString() {
        // An item with a null name, value or description is skipped by the array form, so for such
        // an item this returns an empty string.
        CompositeDataItem[] items = new CompositeDataItem[1];
        items[0] = this;

        return toString(items);
    }

    /**
     * This is a very useful method to get a string version of data and it is
     * used intensely in development. It does not provide any information
     * regarding the depth of the different data/items (indexes).
     *
     * @param items The items to convert.
     *   The array of composite data items to convert to a string.
     *
     * @return The String representation of the provided array.
     * @see toStringWithIndex
     */
    public static String toString(CompositeDataItem[] items) {
        return (toStringWithIndex(items, new Vector(), false));
    }

    /**
     * This is a very useful method to get a string version of data and it is
     *  used intensively in development. It does provide information
     * regarding the depth of the different data/items (indexes). This is
     * useful in the cases where an error is occurring in adding data clumps
     *  into their containers.
     *
     * @param items  The array of composite data items to convert to a string.
     * @return The String representation of the provided array.
     * @see toString
     */
    public static String toStringWithIndex(CompositeDataItem[] items) {
        return (toStringWithIndex(items, new Vector(), true));
    }

    /**
     * This is a very useful method to get a string version of data and it is
     * used intensive in development. It does provide information
     * regarding the depth of the different data/items (indexes). This is
     * useful in the cases where an error is occurring in adding data clumps
     * into their containers.
     *
     * @param items  The array of composite data items to convert to a string.
     * @param showIndex Whether the indexes are included.
     * @return The String representation of the provided array.
     * @see toString
     */
    public static String toStringWithIndex(CompositeDataItem[] items, boolean showIndex) {
        return (toStringWithIndex(items, new Vector(), showIndex));
    }

    private static String toStringWithIndex(CompositeDataItem[] items,
            Vector pos, boolean showIndex) {
        // A null array prints as empty, which also ends the recursion on missing nested values.
        if (items == null) {
            return "";
        }

        // The copy works as in the conversion: nested calls extend the path without changing the
        // caller's.
        pos = (Vector)pos.clone();
        pos.add(new Integer(0));

        String indent = "";

        // Nesting depth is pos.size() - 1, so top-level lines get no indent and each level adds
        // two spaces.
        for (int i = 0; i < pos.size() - 1; i++) {
            indent += "  ";
        }

        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < items.length; i++) {
            // Skipped items still advance i, so the printed indexes keep the original array
            // positions.
            if ((items[i] == null) || (items[i].getName() == null)
                    || ((items[i].getValue() == null))
                    || (items[i].getDesc() == null)) {
                continue;
            }

            pos.set(pos.size() - 1, new Integer(i));

            // Here a composite is recognised by the value's runtime type, not by the type string.
            boolean isComposite = items[i].getValue() instanceof CompositeDataItem[];

            buf.append(indent);

            if (showIndex) {
                buf.append(pos).append(' ');
            }

            // Each line reads name, value, short type, description. A null type throws
            // NullPointerException in shortenType.
            buf.append(items[i].getName())
               .append(',')
               .append(isComposite ? "<CompositeData>" : items[i].getValue())
               .append(',')
               .append(shortenType(items[i].getType()))
               .append(',')
               .append(items[i].getDesc())
               .append('\n');

            if (isComposite) {
                buf.append(toStringWithIndex((CompositeDataItem[])items[i].getValue(),
                        pos, showIndex));
            }
        }

        return buf.toString();
    }

    public static String toString(CompositeData data) {
        return toStringWithIndex(data, new Vector(), false);
    }

    public static String toStringWithIndex(CompositeData data) {
        return toStringWithIndex(data, new Vector(), true);
    }

    /**
     * data must not be null. Nested values are found by the item type's class name.
     */
    private static String toStringWithIndex(CompositeData data, Vector pos,
            boolean showIndex) {
        CompositeType dataType = data.getCompositeType();
        Object[] nameObjs = dataType.keySet().toArray();
        String[] names = new String[nameObjs.length];
        String[] descs = new String[names.length];
        String[] types = new String[names.length];

        for (int i = 0; i < names.length; i++) {
            names[i] = nameObjs[i].toString();
            descs[i] = dataType.getDescription(names[i]);
            types[i] = dataType.getType(names[i]).getClassName();
        }

        // getAll returns values in the order of the names passed, so values[i] belongs to
        // names[i].
        Object[] values = data.getAll(names);

        pos = (Vector)pos.clone();
        pos.add(new Integer(0));

        String indent = "";

        for (int i = 0; i < pos.size() - 1; i++) {
            indent += "  ";
        }

        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < names.length; i++) {
            pos.set(pos.size() - 1, new Integer(i));

            // Any type class name ending in "CompositeData" is treated as nested, and its value is
            // cast to CompositeData.
            boolean isComposite = types[i].endsWith("CompositeData");

            buf.append(indent);

            if (showIndex) {
                buf.append(pos).append(' ');
            }

            buf.append(names[i])
               .append(',')
               .append(isComposite ? "<CompositeData>" : values[i])
               .append(',')
               .append(shortenType(types[i]))
               .append(',')
               .append(descs[i])
               .append('\n');

            if (isComposite) {
                buf.append(toStringWithIndex((CompositeData)values[i], pos,
                        showIndex));
            }
        }

        return buf.toString();
    }

    /**
     * "java.lang.String" becomes "String". A name with no dot, or whose only dot is at index 0, is
     * returned unchanged. The type must not be null.
     */
    private static String shortenType(String type) {
        int lastIndex = type.lastIndexOf('.');

        if (lastIndex > 0) {
            return type.substring(lastIndex + 1);
        }

        return type;
    }

    /*-------------------- Instance variables --------------------*/

    private String name_;
    private String desc_;
    private String type_;
    private Object value_;
}
