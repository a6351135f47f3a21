/*
 * A plain record of three public fields, mAttrib, pagePosition and thumbPosition.
 */
package viva.reader.single.read;

public class PageIndex {
    public short mAttrib;
    public int pagePosition;
    public int thumbPosition;

}
