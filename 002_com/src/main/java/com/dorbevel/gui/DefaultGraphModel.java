/*
 * Graph model over a float array of samples, with integer X labels and Y labels scaled as memory
 * sizes.
 */
package com.dorbevel.gui;

public class DefaultGraphModel implements GraphModel {

    public static final int TYPE_MEMORYSIZE = 1;
    /**
     * Holds the samples read by getSample and starts with twelve preset values.
     */
    public float[] data = new float[] { 1,2,4,3,5,6,7,8,8,7,8,10 };

    private int yType = TYPE_MEMORYSIZE;
    private int yMagnifier = 1024;

    public float getSample(int pos) {
        return data[pos];
    }

    public int getSampleCount() {
        return data.length;
    }

    public void setData(float[] data) {
        this.data = data;
    }

    public void setData(int[] data) {
        // Copies the ints into a new float array, while the float overload keeps the caller's
        // array itself.
        this.data = new float[data.length];
        for (int i=0;i<data.length;i++)
            this.data[i]=data[i];
    }

    public String getXLabel(float value) {
        return String.valueOf((int)value);
    }

    public String getYLabel(float value) {
        if (yType == TYPE_MEMORYSIZE) {
            // The value is truncated, multiplied by 1024 and divided down in integer steps: 1.5
            // gives 1024 and "1KB", while 1536 gives 1572864, then 1536, then "1MB".
            long v = (long)value;
            v = v*yMagnifier;
            if (v>=1024) {
                v = v/1024;
                if (v>=1024) {
                    v = v/1024;
                    if (v>=1024) {
                        v = v/1024;
                        return v+"GB";
                    } else {
                        return v+"MB";
                    }
                } else {
                    return v+"KB";
                }
            } else {
                return v+"B";
            }
        } else {
            return String.valueOf((int)value);
        }
    }
}
