/*
 * Mutable record of one entry's numeric fields and raw bytes, with no behavior of its own.
 */
package cc.cc8.hopebox.model;

public class PckItem {
    public int offset;
    public byte flag;
    public int size;
    public int less;
    public int xsize;
    public long dummy;
    public byte[] bytes;
}
