/*
 * Integer matrix stored as v[x][y], with x the column, so width is the first array dimension, and
 * y the row; multiply computes this times m.
 */
package com.dorbevel.math;

public class Matrix {
    private int[][] v;

    public Matrix(int x, int y) {
        v = new int[x][y];
    }

    public int getHeight() {
        return v[0].length;
    }

    public int getWidth() {
        return v.length;
    }

    /**
     * Needs this width equal to m height; ret(x,y) sums this(z,y)*m(x,z), so a 2-wide 1-high [1 2]
     * times a 1-wide 2-high [3 4] gives 1*3+2*4=11. Sums overflow silently as int.
     */
    public Matrix multiply(Matrix m) {
        if (getWidth() != m.getHeight())
            throw new ArithmeticException("Incompatible matrixes");

        Matrix ret = new Matrix(m.getWidth(), getHeight());

        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < getHeight(); y++)
                for (int z = 0; z < getWidth(); z++)
                    ret.v[x][y] += v[z][y] * m.v[x][z];

        return ret;
    }

    public void putValue(int x, int y, int value)
    {
        if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())
            throw new ArithmeticException("Out of Matrix bounds");

        v[x][y] = value;
    }

    public int getValue(int x, int y)
    {
        if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())
            throw new ArithmeticException("Out of Matrix bounds");

        return v[x][y];
    }

    public String toString()
    {
        StringBuffer ret = new StringBuffer(getWidth()*getHeight()*4);
        int x;
        int y;

        // Each output line holds one column x, every value followed by a comma and space, with
        // lines ending in CRLF.
        for (x = 0; x < getWidth(); x++) {
            for (y = 0; y < getHeight(); y++) {
                ret.append(getValue(x, y));
                ret.append(", ");
            }
            ret.append("\r\n");
        }

        return ret.toString();
    }
}
