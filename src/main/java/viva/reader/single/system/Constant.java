/*
 * Shared constants: file and folder names under the storage root, request settings, and numeric
 * codes for list types, download states and network types.
 */
package viva.reader.single.system;

public class Constant {
    public static final String DATABASE_NAME = "VIVA";

    public static final String USER_AGENT = "VIVAMAG/269013000720 Platform/AndroidV1.5 Screen/480x320 Profile/MIDP-2.0 Configuration/CLDC-1.0";
    /** http request timeout */
    public static final int CONNECTION_TIMEOUT = 30 * 1000;
    public static final String VMAG_SERVICE_PORT = "http://interface.magazine-service.example/DataService/interface/";
    /**
     * sync keeps only the file names that end with this suffix.
     */
    public static final String VMAG_SUFFIX = ".vmag";

    /**
     * Folder names are relative to ProductConfiguration's root and end with "/", so they are
     * joined to it with no separator.
     */
    public static final String VMAG_FOLDER_PATH = "magazine/";
    public static final String VMAG_CACHE_PATH = "cache/";
    public static final String VMAG_COVER_PATH = "magazine/cover/";
    public static final String VMAG_DOWNLOAD_PATH = "magazine/download/";
    public static final String VMAG_TEMP_PATH = "temp/";
    public static final String VMAG_PICTURE_PATH = "picture/";

    /** 增加一本专门归档本地杂志的viva.sys文件 */
    public static final String VMAG_LOCALZINE_RECORD = "viva.sys";
    public static final String VMAG_FAVORITE_FILE = "favorite.sys";

    /** 客户端默认标识，提交服务器的 */
    public static final String DEFAULT_UID = "101";
    public static final String MIME_TYPE = "viva.magazine.file/vmag";
    
    public static final int COMMENT_PAGE_SIZE = 3;
    public static final int MAG_LIST_REFINING = 10;//TOP精选
    public static final int MAG_LIST_RANK = 11; //热门杂志
    public static final int MAG_LIST_NEWMGA = 12; //最新杂志
    
    /**
     * Download states sit in the 2000 range and network types in the 3000 range, so the two sets
     * never share a value.
     */
    public static final int ZINE_ON_SERVER = 2000;// 线上
    public static final int ZINE_DOWNLOADING = 2001;// 下载中
    public static final int ZINE_DOWNLOAD_PAUSE = 2002;// 暂停下载
    public static final int ZINE_ON_LOCAL = 2003;// 已下载
    public static final int TASK_STATE_PROCESS = 1000;
    
    public static final int NET_CMWAP = 3000; // 中国移动WAP
    public static final int NET_CMNET = 3001; // 中国移动NET
    public static final int NET_WIFI = 3002; // Wi-Fi
}
