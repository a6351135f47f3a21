/*
 * Parses a magazine container whose raw bytes come from the subclass's read(offset, length).
 * buildZineItemIndex reads a resource index at offset 512 into resIdx, which maps ids to offset,
 * length and type entries, and records the page ids, the category id and the metadata id. Every
 * other method looks up ids in that map and reads their bytes. Metadata and pages use the same
 * record stream: a command byte, a resource id, and an optional argument block. The records are
 * turned into ZineFileInfo fields or PageLayer children. JP2 resources are cut into JPEG tile
 * files while indexing runs, and page tile records load those files later.
 */
package viva.reader.single.read;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import viva.reader.single.meta.CategoryItem;
import viva.reader.single.shelf.ZineFileInfo;
import viva.reader.single.system.ProductConfiguration;

import youcan.tools.J2kDecoder;

public abstract class ZineParser implements Closeable {

	private static final String TAG = ZineParser.class.getSimpleName();
	/**
	 * Stays null until buildZineItemIndex succeeds and is set back to null when indexing throws.
	 * An entry with a duplicate id replaces the earlier one.
	 */
	private HashMap<Integer, ResourceItem> resIdx;
	private static final String StringCode = "UTF-8";
	private ZineFileInfo zineFileInfo;
	/**
	 * Id of the magazine metadata record, read as the short that follows the index entries.
	 */
	private int beginID;
	/**
	 * Static, so it is shared by all parser instances; it holds the last music resource followed,
	 * so the same music record is not parsed twice in a row.
	 */
	private static int musicId = 0;
	/**
	 * Stays -1 when the index has no category entry; if there are several, the last one wins.
	 */
	private int categoryID = -1;
	/**
	 * Page resource ids in index order; a position in this list is the page number that getPage
	 * takes.
	 */
	protected List<Integer> pageIndexs;
	/**
	 * Counts the button layers made by the latest getPageLayer call; getPageLayer and
	 * getZineInfo(int) both reset it.
	 */
	protected int buttonSize = 0;

	/**
	 * One index entry; offset and length are absolute positions passed straight to read(offset,
	 * length).
	 */
	class ResourceItem {
		public int type;
		public int id;
		public int offset;
		public int length;
	}

	/**
	 * Returns null both before indexing and for an id that is not in the index.
	 */
	public ResourceItem getItemIndex(int id) {
		if (resIdx != null) {
			return resIdx.get(id);
		} else {
			return null;
		}
	}

	/**
	 * Maps a zero-based page number to its resource id; with 3 pages, getPage(3) or any call
	 * before indexing returns null.
	 */
	public PageLayer getPage(int pageIndex) throws IOException {
		if (pageIndexs != null && pageIndex >= 0 && pageIndex < pageIndexs.size()) {
			int id = pageIndexs.get(pageIndex);
			return getPageLayer(id);
		}
		return null;
	}

	public int getPageCount() {
		return pageIndexs == null ? 0 : pageIndexs.size();
	}

	/**
	 * 区域资源定位信息，默认资源定位是从0x200开始存放
	 */
	public HashMap<Integer, ResourceItem> buildZineItemIndex() {
		// Any exception while reading leaves resIdx null, so a null result means failure; a header
		// without the tag gives an empty map and no page list.
		try {
			// 读取头进行校验
			int startPosition = 512;
			// The first 8 bytes of the 512-byte header are read as version text and only logged.
			String strVersion = getByteArrayReader(0, 512).readString(8);
			Log.d(TAG, "^^^^^^^^^^Mag version is: " + strVersion); 
			// The index header sits in a fixed 128-byte window at 512 and holds a tag, the entry
			// count and the total index length.
			ByteArrayReader _baReader = getByteArrayReader(startPosition, 128);
			resIdx = new HashMap<Integer, ResourceItem>();
			if (_baReader.readString(4).equals("EXIF")) {
				int count = _baReader.readShort();
				int length = _baReader.readShort();
				// The length counts from the start of the index, so the bytes already consumed are
				// subtracted: if the tag and two shorts took 8 bytes and length is 200, the new
				// reader covers 192 bytes from offset 520.
				_baReader = getByteArrayReader(startPosition + _baReader.getPosition(), length - _baReader.getPosition());
				// 缓存页面信息
				pageIndexs = new ArrayList<Integer>();
				for (int i = 0;  i < count; ++i) {
					ResourceItem tmpIdx = new ResourceItem();
					tmpIdx.type = _baReader.readShort();
					tmpIdx.id = _baReader.readShort();
					tmpIdx.offset = _baReader.readInt();
					tmpIdx.length = _baReader.readInt();
					// 缓存单个资源信息
					resIdx.put(tmpIdx.id, tmpIdx);
					// 缓存页面索引
					if (tmpIdx.type == ParserConstant.TYPE_Page) {
						pageIndexs.add(tmpIdx.id);
					}
					
					if(tmpIdx.type == ParserConstant.TYPE_Category)
					{
						categoryID =  tmpIdx.id;
					}
					
					if(tmpIdx.type == ParserConstant.TYPE_JP2)
					{
						Log.d(TAG, "^^^^^^^^^^^^^type is:" + tmpIdx.type);
						// JP2 entries are decoded to disk during indexing, so this call can be
						// slow and writes files; the entry is already in resIdx, which
						// createBmpFromJP2000 needs.
						createBmpFromJP2000(tmpIdx.id);
					}
				}
				beginID = _baReader.readShort();
				// 此阶段校验图标元编码结尾
				_baReader.readString(2).equals("##");
			}
		} catch (Exception e) {
			resIdx = null;
		}
		return resIdx;
	}

	/**
	 * 获取杂志基本信息
	 * 
	 * @return
	 */
	public ZineFileInfo getZineInfo() {
		// Only a non-null result is cached, so a failed parse is retried on the next call.
		if (zineFileInfo == null) {
			if (resIdx == null) {
				buildZineItemIndex();
			}
			// If indexing failed, resIdx is still null and the private overload returns null
			// through its catch block.
			zineFileInfo = getZineInfo(beginID);
		}
		return zineFileInfo;
	}

	/**
	 * 获取杂志封面
	 * 
	 * @return
	 */
	public byte[] getMagCover() {
		ZineFileInfo zfi = getZineInfo();
		byte[] data = null;
		// The cover bytes use the offset and size taken from the iCover record; read errors are
		// logged and give null.
		if (zfi == null) {
			return null;
		}
		try {
			data = read(zfi.coverOffset, zfi.coverSize);
		} catch (IOException e) {
			Log.e(TAG, "getMagCover", e);
		}
		return data;
	}

	/**
	 * 获取文章的分类
	 * 
	 * @return
	 */
	public ArrayList<CategoryItem> getArticleCategory() {
		ArrayList<CategoryItem> categoryList = null;
		// categoryID is set only by indexing, so before buildZineItemIndex this returns null.
		if (categoryID != -1) {
			try {
				ByteArrayReader reader = getByteArrayReader(categoryID);
				String category = reader.readString(reader.length(),"UTF-8");

				if (category != null) {
					String[] categorys = category.split("\n");
					System.out.println("category length " + categorys.length);
					categoryList = new ArrayList<CategoryItem>();

					for (int i = 0; i < categorys.length; i++) {
						// Each line wraps its fields in braces, for example
						// "{News}{12}{Title}{3}{Ann}{Text}{1}{0}"; removing "{" and splitting on
						// "}" gives News, 12, Title, 3, Ann, Text, 1, 0. Lines with fewer than six
						// fields are skipped.
						String[] items = categorys[i].replace("\r", "").replace("{", "").split("\\}");
						if (items.length < 6) {
							continue;
						}
						CategoryItem item = new CategoryItem();
						item.setTypeName(items[0]);
						item.setArticleId(items[1]);
						item.setArticleName(items[2]);
						// An empty page field means page 0; a non-numeric one stops parsing and
						// returns the items gathered so far.
						if(items[3] != null && !items[3].equals(""))	
							item.setPageIndex(Integer.parseInt(items[3]));
						else
							item.setPageIndex(0);
						item.setAuthor(items[4]);
						item.setDescription(items[5]);

						if (items.length > 6 && items[6].equals("1"))
							item.setIsComment(true);
						else
							item.setIsComment(false);

						if (items.length > 7 && items[7].equals("1"))
							item.setIsVideo(true);
						else
							item.setIsVideo(false);

						categoryList.add(item);
					}
				}

			} catch (IOException e) {
				Log.e(TAG, "parser article category error", e);
			} catch (NumberFormatException e) {
				Log.e(TAG, "parser article category error", e);
			}
		}
		return categoryList;
	}

	/**
	 * 获取基本杂志信息
	 * 
	 * @param id
	 * @return
	 */
	private ZineFileInfo getZineInfo(int id) {
		buttonSize = 0;
		try {
			ResourceItem tmpIdx = resIdx.get(id);
			if (tmpIdx == null) {
				return null;
			}
			// The record must have the metadata type; any other type gives null.
			if (ParserConstant.ZineMagazineMeta != tmpIdx.type) {
				Log.e(TAG, id + "不是杂志原数据类型=10001=" + tmpIdx.type);
				return null;
			}
			
			ByteArrayReader _baReader = getByteArrayReader(id);
			ZineFileInfo zineI = new ZineFileInfo();
			// Command 2 carries a short size and that many argument bytes, command 1 carries none,
			// and any other command ends the stream.
			while (!_baReader.eof()) {
				// 读取类型
				byte dataCommand = _baReader.readByte();
				// 读取需要定位的资源id
				int ID = _baReader.readShort();

				// The field to fill is chosen by the type of the named entry, not by its id.
				tmpIdx = resIdx.get(ID);
				// 资源类型为0x01时，表示为存储数据参数， 0x02时，表示为存储数据基本信息
				byte[] tmpArg = null;
				if (dataCommand == 0x2) {
					int argSize = _baReader.readShort();
					tmpArg = new byte[argSize];
					_baReader.read(tmpArg);
				}
				// 阶段存储数据参数部分，未实现
				else if (dataCommand == 0x1) {
				}
				// 阶段，其他参数则为错误的
				else {
					break;
				}
				// A record naming an id that the index lacks is skipped, as in a page.
				if (tmpIdx == null) {
					continue;
				}
				Log.d(TAG, "TYPE" + "=========================" + tmpIdx.type);
				switch (tmpIdx.type) {
				case ParserConstant.iCover:
					zineI.coverOffset = tmpIdx.offset;
					zineI.coverSize = tmpIdx.length;
					Log.d(TAG, "杂志封面" + zineI.coverOffset + " " + zineI.coverSize);
					break;
				case ParserConstant.iBackgroundMusic:
					zineI.backgroundMusicId = tmpIdx.id;
					Log.d(TAG, "杂志的背景音乐" + zineI.backgroundMusicId);
					break;
				case ParserConstant.iFirstPage:
					zineI.firstPageId = tmpIdx.id;
					Log.d(TAG, "杂志首页" + zineI.firstPageId);
					break;
				case ParserConstant.iName:
					// Text fields are decoded as UTF-8 from the argument bytes; a command-1 record
					// of a text type leaves tmpArg null, and the exception makes the whole method
					// return null.
					zineI.caption = new String(tmpArg, StringCode);
					Log.d(TAG, "杂志名称" + zineI.caption);
					break;
				case ParserConstant.iSubject:
					zineI.subject = new String(tmpArg, StringCode);
					Log.d(TAG, "杂志副标题" + zineI.subject);
					break;
				case ParserConstant.iSort:
					zineI.sort = new String(tmpArg, StringCode);
					Log.d(TAG, "杂志类型" + zineI.sort);
					break;
				case ParserConstant.iSize:
					zineI.size = new String(tmpArg, StringCode);
					Log.d(TAG, "杂志大小" + zineI.size);
					break;
				case ParserConstant.iDesc:
					zineI.desc = new String(tmpArg, StringCode);
					Log.d(TAG, "杂志描述" + zineI.desc);
					break;
				case ParserConstant.iAuthor:
					zineI.author = new String(tmpArg, StringCode);
					Log.d(TAG, "杂志作者" + zineI.author);
					break;
				case ParserConstant.iISDN:
					zineI.ISDN = new String(tmpArg, StringCode);
					Log.d(TAG, "杂志编号" + zineI.ISDN);
					break;
				case ParserConstant.iDate:
					// The date int is read with reversed byte order, and masking it with
					// 0xFFFFFFFFL reads it as unsigned, so -1 becomes "4294967295".
					int data = BitConverter.toInt(tmpArg, BitConverter.FLAG_REVERSE);
					zineI.create = Long.toString(data & 0xFFFFFFFFL);
					Log.d(TAG, "制作日期" + zineI.create);
					break;
				case ParserConstant.iChannel:
					zineI.channel = BitConverter.toInt(tmpArg);
					Log.d(TAG, "推广渠道" + zineI.channel);
					break;
				case ParserConstant.iPlatform:
					// Four single-byte fields; a shorter argument is ignored.
					if (tmpArg.length >= 4) {
						zineI.platform = tmpArg[0];
						zineI.screenSize = tmpArg[1];
						zineI.manufacturing = tmpArg[2];
						zineI.version = tmpArg[3];
					}
					break;

				default:
					break;
				}
			}
			return zineI;
		} catch (Exception e) {
			Log.e(TAG, "parser magazine meta error", e);
			return null;
		}
	}


	public PageLayer getPageLayer(int id) throws IOException {
		if (id < 0) {
			return null;
		}
		buttonSize = 0;
		ResourceItem itemIdx = resIdx == null ? null : resIdx.get(id);
		if (itemIdx == null) {
			return null;
		}
		PageLayer pageLayer = null;
		int pageIndex = 0;
		ByteArrayReader dataIn = getByteArrayReader(itemIdx.offset, itemIdx.length);
		// For a new music id, the loop, delay, command and target id are read, and itemIdx
		// switches to the entry that target names, whose id becomes musicId; a missing target
		// gives null.
		if (itemIdx.type == ParserConstant.TYPE_Music) {
			SoundLayer soundLayer = null;
			if (musicId != itemIdx.id) {
				if (dataIn != null) {
					soundLayer = new SoundLayer();
					soundLayer.setLoop(dataIn.readByte());
					soundLayer.setDelay(dataIn.readInt());
					soundLayer.cmd = dataIn.readByte();
					soundLayer.id = dataIn.readShort();
				}

				itemIdx = resIdx.get(soundLayer.id);
				if (itemIdx == null) {
					dataIn.close();
					return null;
				}
				switch (itemIdx.type) {
				default:
					musicId = itemIdx.id;
					break;
				}
			}
		}
		// The page body uses the metadata record stream; each argument block gets its own reader,
		// so a case reads only its own fields.
		if (itemIdx.type == ParserConstant.TYPE_Page) {
			pageLayer = new PageLayer();
			pageLayer.id = itemIdx.id;
			pageLayer.type = itemIdx.type;
			while (!dataIn.eof()) {
				byte dataCommand = dataIn.readByte();
				int ID = dataIn.readShort();
				ResourceItem itemIdx1 = resIdx.get(ID);
				ByteArrayReader dataArg = null;
				if (dataCommand == 0x2) {
					int argSize = dataIn.readShort();
					// A negative size stops parsing and keeps the layers built so far.
					if (argSize < 0) {
						break;
					}
					byte[] tmp = new byte[argSize];
					dataIn.read(tmp);
					dataArg = new ByteArrayReader(tmp);
					Log.d(TAG,"=============================222");
				} else {
					if(dataCommand == 0x1)
					{
						Log.d(TAG,"=============================11");
					}
					else
						break;
				}
				if (itemIdx1 == null) {
					continue;
				}
				Log.d(TAG,"Resource Type=========" + itemIdx1.type);
				switch (itemIdx1.type) {
				// 图片资源
				case ParserConstant.TYPE_JPEG:
				case ParserConstant.TYPE_JP2:
				case ParserConstant.TYPE_PNG:
					ImageLayer zineImage = new ImageLayer();
					zineImage.id = itemIdx1.id;
					zineImage.type = itemIdx1.type;
					// Zero-length images add no layer.
					if (itemIdx1.length > 0) {
						zineImage.setImageData(read(itemIdx1.offset, itemIdx1.length));
						pageLayer.addChildLayer(zineImage);
					}
					break;
				// 音频资源，仅记录日志
				case ParserConstant.TYPE_3GP:
				case ParserConstant.TYPE_MP4:
				case ParserConstant.TYPE_RM:
					Log.d(TAG,".........Music3gp");
					
					break;
				// 按钮资源
				case ParserConstant.TYPE_Button:
				case ParserConstant.TYPE_PageFlash:
				case ParserConstant.TYPE_PageFlashC:
					// Cases that need arguments skip command-1 records.
					if (dataArg == null) {
						break;
					}
					buttonSize ++;
					ButtonLayer buttonLayer = new ButtonLayer(this);
					buttonLayer.id = itemIdx1.id;
					buttonLayer.type = itemIdx1.type;
					// Button arguments are two corner points, an action command and an action
					// resource id. That resource's bytes are loaded now and are null if the id is
					// unknown.
					buttonLayer.X1 = dataArg.readShort();
					buttonLayer.Y1 = dataArg.readShort();
					buttonLayer.X2 = dataArg.readShort();
					buttonLayer.Y2 = dataArg.readShort();
					buttonLayer.actionCmd = dataArg.readShort();
					buttonLayer.actionResId = dataArg.readShort();
					buttonLayer.resData = read(buttonLayer.actionResId);
					pageLayer.addChildLayer(buttonLayer);
					Log.d(TAG,buttonLayer.toString());
					break;
				// 页面索引：依次为上一页、当前页、下一页
				case ParserConstant.TYPE_Index:
					
					if (dataArg == null) {
						break;
					}
					int type_index = dataArg.readShort();
					Log.d(TAG,"index==== ="+type_index);
					// pageIndex counts the index records in this page: the first sets prevPage,
					// the second showPage, the third nextPage, and any later ones are ignored.
					if(pageIndex == 0)
					{
						pageLayer.getPage().prevPage = type_index;
					}else if(pageIndex == 1)
					{
						pageLayer.getPage().showPage = type_index;
					}else if(pageIndex == 2)
					{
						pageLayer.getPage().nextPage = type_index;
					}
					pageIndex ++;
					break;
				case ParserConstant.TYPE_PageColor:
					Log.d(TAG,"TYPE_PageColor cannot be handled");
					break;
				// 背景图片
				case ParserConstant.TYPE_PageImage:
					if (dataArg == null) {
						break;
					}
					int imageId = dataArg.readShort();
					// getImageLayer throws IOException for an unknown id, which ends getPageLayer
					// with that exception.
					pageLayer.setImagePage(getImageLayer(imageId));
					dataArg.close();
					break;
				/*
				 * V-mag命令定义：显示一块Tile数据，数据内容为单个Jp2000Tile经过JpegBaseLine编码而成的
				 */
				case ParserConstant.TYPE_PageJP2Tile:
				{
					if (dataArg == null) {
						break;
					}
					int row = dataArg.readByte();
					int col = dataArg.readByte();
					System.gc();
					int jp2id = dataArg.readShort();
					String picName = row + "_" + col + ".jpeg";
					Bitmap bitmap = null;
					// The tile is looked up by its name row_col.jpeg under the root path, where
					// createBmpFromJP2000 writes it; a missing file gives a layer with a null
					// bitmap. jp2id is only logged.
					File file = new File(ProductConfiguration.VMAG_ROOT_PATH+picName);
					if(file.exists())
	 					bitmap = BitmapFactory.decodeFile(file.getPath());
					ImageLayer jp2TileLayer = new ImageLayer();
					jp2TileLayer.setBitmap(bitmap);
					pageLayer.setImagePage(jp2TileLayer);
					System.gc();
					
					Log.d(TAG,"jpTile row is: " + row + ",col is: " + col + ",jp2id is: " + jp2id);
					
				}
					break;
				/*
				 * V-mag命令定义：显示一块Tile数据，数据内容为图片数据原生数据按照必要方式分割为块，
				 */
				case ParserConstant.TYPE_PageJPGTile:
				{
					if (dataArg == null) {
						break;
					}
					int j_offset = dataArg.readInt();
					Log.d(TAG,"j_offset ==" + j_offset);
					// The argument holds a start and an end offset within the image resource, so
					// start 100 and end 400 read 300 bytes from 100.
					int j_size = dataArg.readInt() - j_offset;
					Log.d(TAG,"j_size ==" + j_size);
					int imgId = dataArg.readShort();
					pageLayer.setImagePage(getImageLayer(imgId, j_offset, j_size));
					dataArg.close();
				}
					break;
				default:
					break;

				}

			}// end while
		}

		dataIn.close();
 

		return pageLayer;
	}

	/**
	 * 读取数据头
	 * 
	 * @param offset
	 * @param length
	 * @return
	 * @throws IOException
	 */
	private ByteArrayReader getByteArrayReader(int offset, int length) throws IOException {
		byte[] buffer = read(offset, length);
		return new ByteArrayReader(buffer);
	}

	/**
	 * 读取数据头
	 * 
	 * @param resid
	 *            资源id
	 * @return
	 * @throws IOException
	 */
	private ByteArrayReader getByteArrayReader(int resid) throws IOException {
		byte[] buffer = read(resid);
		return new ByteArrayReader(buffer);
	}

	/**
	 * Returns null for an id that is not in the index.
	 */
	protected byte[] read(int resid) throws IOException {
		ResourceItem itemIdx = getItemIndex(resid);
		byte[] data = null;
		if (itemIdx != null) {
			data = read(itemIdx.offset, itemIdx.length);
		}
		return data;
	}

	private ImageLayer getImageLayer(int imageId) throws IOException {
		ResourceItem itemIdx = resIdx.get(imageId);
		if (itemIdx == null) {
			throw new IOException("Unknown image resource: " + imageId);
		}
		ImageLayer imageLayer = new ImageLayer();
		imageLayer.id = itemIdx.id;
		imageLayer.type = itemIdx.type;
		imageLayer.setImageData(read(imageId));
		return imageLayer;
	}
	private ImageLayer getImageLayer(int imageId, int offset, int size) throws IOException {
		ResourceItem itemIdx = resIdx.get(imageId);
		if (itemIdx == null) {
			throw new IOException("Unknown image resource: " + imageId);
		}
		// Written as offset > length - size so that offset + size cannot overflow; with length
		// 1000, offset 900 and size 200 is rejected.
		if (offset < 0 || size < 0 || offset > itemIdx.length - size) {
			throw new IOException("Invalid image tile range: " + offset + "," + size);
		}
		ImageLayer imageLayer = new ImageLayer();
		imageLayer.id = itemIdx.id;
		imageLayer.type = itemIdx.type;
		imageLayer.setImageData(read(itemIdx.offset + offset, size));
		return imageLayer;
	}

	public ImageLayer getZinePoster() {
		// Makes sure metadata is parsed, then wraps the cover bytes, read as in getMagCover, in an
		// ImageLayer.
		getZineInfo();
		if (zineFileInfo != null) {
			ImageLayer poster = new ImageLayer();
			try {
				poster.setImageData(read(zineFileInfo.coverOffset, zineFileInfo.coverSize));
				return poster;
			} catch (IOException e) {
				Log.e(TAG, "Magazine poster is unavailable", e);
			}
		}
		return null;
	}

	/**
	 * 读取数据
	 * 
	 * @param offset
	 * @param length
	 * @return 
	 * @throws IOException
	 */
	protected abstract byte[] read(int offset, int length) throws IOException;

	/**
	 * 判断文件可用性
	 * 
	 * @return
	 */
	public abstract boolean isAvailable();
	
	
	/**
	 * 创建一个Bitmap 并切分保存到sd卡上
	 */
	public void createBmpFromJP2000(int jp2000Id) {
		// 根据id找到图片的offset和length
		ResourceItem itemIdx = resIdx.get(jp2000Id);
		if (itemIdx == null) {
			return;
		}
		int type = itemIdx.type;
		try 
		{
			if (type == ParserConstant.TYPE_JP2)// 是JP2000图片
			{
				
				// The resource begins with a header of row and column bytes followed by three
				// shorts: max tile count, tile width and tile height. The JP2 stream after that
				// header is written to viva.jp2.
				ByteArrayReader dataIn = getByteArrayReader(itemIdx.offset, itemIdx.length);
				byte row = dataIn.readByte();
				byte col = dataIn.readByte();
				short max = dataIn.readShort();
				short width = dataIn.readShort();
				short height = dataIn.readShort();
				Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@row,col,max,width,heigth is: " + row + "," + col + ","
						+ max + "," + width + "," + height);
				if (dataIn.length() < 8) {
					return;
				}
				FileOutputStream output = new FileOutputStream(ProductConfiguration.VMAG_ROOT_PATH+"/viva.jp2");
				byte[] buf = new byte[dataIn.length() - 8];
				dataIn.read(buf);
				output.write(buf);
				output.close();
				Log.d(TAG, "****************************create viva.jp2 completely");
				File vivaBmpfile = new File(ProductConfiguration.VMAG_ROOT_PATH+"/viva.bmp");
				Log.d(TAG, "****************************viva.bmp exists? " + vivaBmpfile.exists());
				// Decoding and tiling run only when viva.bmp is absent, so a bitmap left from an
				// earlier resource is never decoded again.
				if (!vivaBmpfile.exists()) 
				{
					J2kDecoder.decodeToBitmap(ProductConfiguration.VMAG_ROOT_PATH + "/viva.jp2",ProductConfiguration.VMAG_ROOT_PATH + "/viva.bmp");//jp2->bmp
					Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&&&&&&&&create viva.bmp completely");
					// 将viva.bmp解析成jpeg的小图片
					int scale = 1;
					if (vivaBmpfile.exists())
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inSampleSize = scale;
						Bitmap bitmap = BitmapFactory.decodeFile((ProductConfiguration.VMAG_ROOT_PATH+"/viva.bmp"), options);
						System.gc();
						int picPosition = 1;
						// The loops visit (row+1) by (col+1) positions. picPosition caps the tiles
						// written at max but rises only when a new file is written. Tile (i,j)
						// starts at x = j*width and y = i*height, so with width 256 and height
						// 256, tile 1_2 starts at x 512, y 256.
						for (int i = 0; i <= row; i++)
						{
							for (int j = 0; j <= col; j++) 
							{
								if (picPosition <= max) 
								{
									Bitmap smallBitmap = Bitmap.createBitmap(bitmap, j * width / scale, i * height / scale, width / scale, height / scale,
											null, false);
									String picName = i + "_" + j + ".jpeg";
									
									// 写小图片到具体的路径上
									File file = new File(ProductConfiguration.VMAG_ROOT_PATH+picName);
									if (!file.exists()) 
									{
										FileOutputStream fosPic = new FileOutputStream(ProductConfiguration.VMAG_ROOT_PATH+picName);
										smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fosPic);
										fosPic.close();
										
										picPosition++;
									}
								}
							}
						}
					}

				}

			}
		} catch (IOException e) {
			// I/O errors are only printed, so the indexing that called this method carries on.
			e.printStackTrace();
		}
	}
}
