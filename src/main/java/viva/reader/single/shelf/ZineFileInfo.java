/*
 * A serializable record of one downloaded magazine's header data and local state, stored as the
 * values of the map that LocalZineHelper saves.
 */
package viva.reader.single.shelf;

import java.io.Serializable;

public class ZineFileInfo implements Serializable {

    /**
     * Fixed so that records written earlier still deserialize after fields change.
     * LocalZineHelper.load resolves only HashMap, ZineFileInfo and String, so a field holding
     * another object type would make the record unreadable.
     */
    private static final long serialVersionUID = 7318203848091785807L;

    public boolean isVmag2000 = false;
    public String filePath = null;
    public String fileName = null;

    public String caption = "";
    public String subject = "";
    public String size = "";
    public String sort = "";
    public String create = "";
    public String desc = "";
    public String author = "";
    public String ISDN = "";

    public long date_of_download;
    /**
     * 0 means never read; isRead and getUnReadLocalZines test for a positive value.
     */
    public long date_of_last_read;
    
    public int coverOffset;
	public int coverSize;
	public int backgroundMusicId = -1;
	public int screenSize;
	public int manufacturing;
	public int channel;
	public int platform;
	public int version;
	public String paid;
	public int firstPageId;
	public boolean free = true;
}
