/*
 * Builds a .vmag byte image in memory. Entries are appended with a type and a data blob and get
 * ids 1, 2, 3 in that order. Helpers compose the magazine meta, pages and a catalogue out of
 * smaller entries, and toBytes lays out the version text, the index and the data. Entries that a
 * record names are added before the record itself, so every id is known when the record is
 * encoded. main zips the sample magazine into an assets folder, and tests use writeTo to place a
 * magazine on storage.
 */
package viva.reader.single.read;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Writes .vmag magazine files as ZineParser reads them (../shared/vmag-format.md): a version text,
 * the index of typed entries at 512, then the entries' data. Entry ids count from 1.
 */
public class VmagWriter {

	/**
	 * Parallel lists: index i holds the type and data of the entry with id i + 1.
	 */
	private final List<Integer> types = new ArrayList<>();
	private final List<byte[]> data = new ArrayList<>();
	/**
	 * Id of the meta entry, written at the end of the index as the magazine's start entry; it
	 * stays 0 if meta is never called.
	 */
	private int beginId;

	/** Adds an entry; returns its id. */
	public int add(int type, byte[] bytes) {
		types.add(type);
		data.add(bytes);
		// The list size after adding equals the new id, because ids count from 1.
		return types.size();
	}

	/** An entry without data, which only gives its id a type. */
	public int add(int type) {
		return add(type, new byte[0]);
	}

	/** The magazine meta (10001) with its caption and creation date (yymmddhhmm). */
	public void meta(String caption, int date) {
		meta(caption, date, null);
	}

	/** The same and, when given, the magazine's size text (10005). */
	public void meta(String caption, int date, String size) {
		// Each arg id is an empty entry that only gives the value its type: 10002 goes with the
		// UTF-8 caption and 10009 with the date, stored as one four-byte int.
		Records meta = new Records().arg(add(10002), utf8(caption)).arg(add(10009), ints(date));
		if (size != null) {
			meta.arg(add(10005), utf8(size));
		}
		// The meta entry is added after its parts, and its id is kept for the index trailer.
		beginId = add(10001, meta.bytes());
	}

	/** A page (5001) showing the image entry, with a text button (8001 to 1200) for each text. */
	public int page(int imageId, String... texts) {
		// The 9001 record holds the image id as a short, so any id above 32767 would wrap when
		// cast.
		Records records = new Records().arg(add(9001), shorts(imageId));
		for (String text : texts) {
			// Each text gets a 6011 record of six shorts: the box 0, 0, 320, 40, the action 8001,
			// and the id of a new 1200 text entry.
			records.arg(add(6011), shorts(0, 0, 320, 40, 8001, add(1200, utf8(text))));
		}
		return add(5001, records.bytes());
	}

	/** The catalogue (6101), one {type}{articleId}{articleName}{page}{author}{description} a line. */
	public void catalogue(String... lines) {
		// The lines are joined with newlines and stored as one UTF-8 entry; braces inside a field
		// are not escaped.
		add(6101, utf8(String.join("\n", lines)));
	}

	public byte[] toBytes() {
		int count = types.size();
		// The index has a 4-byte tag and two 2-byte counts, then 12 bytes per entry, then a 2-byte
		// start id and a 2-byte marker; for 3 entries that is 8 + 36 + 4 = 48 bytes.
		int indexLength = 8 + 12 * count + 4;
		// The buffer covers the 512-byte version area plus the index, and all numbers in it are
		// little-endian.
		ByteBuffer head = ByteBuffer.allocate(512 + indexLength).order(ByteOrder.LITTLE_ENDIAN);
		head.put("VMAG0100".getBytes(StandardCharsets.US_ASCII));
		// The version text fills the start of a zeroed 512-byte area, so the index always begins
		// at byte 512.
		head.position(512);
		head.put("EXIF".getBytes(StandardCharsets.US_ASCII));
		// Both the count and the index length are stored as shorts, so more than 32767 entries
		// would wrap.
		head.putShort((short) count).putShort((short) indexLength);
		// The first entry's data starts right after the index; with 3 entries that is 512 + 48 =
		// 560.
		int offset = 512 + indexLength;
		for (int i = 0; i < count; i++) {
			// Each index row holds the type, the id, the absolute offset and the length, which is
			// 2 + 2 + 4 + 4 = 12 bytes.
			head.putShort(types.get(i).shortValue()).putShort((short) (i + 1));
			head.putInt(offset).putInt(data.get(i).length);
			offset += data.get(i).length;
		}
		// The trailer holds the meta id as the start entry, followed by the two-byte end marker.
		head.putShort((short) beginId).put("##".getBytes(StandardCharsets.US_ASCII));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(head.array());
		// Data is written in id order, which matches the offsets worked out above.
		data.forEach(out::writeBytes);
		// the parser reads 640 bytes of head
		out.writeBytes(new byte[Math.max(0, 640 - out.size())]);
		return out.toByteArray();
	}

	public File writeTo(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(toBytes());
		}
		return file;
	}

	/** A run of records: cmd 0x2, id, argSize, args. */
	public static class Records {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Records arg(int id, byte[] args) {
			// A five-byte header: the command byte 0x2, then the id and the argument length as
			// little-endian shorts.
			out.writeBytes(ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN)
					.put((byte) 0x2).putShort((short) id).putShort((short) args.length).array());
			out.writeBytes(args);
			return this;
		}

		public byte[] bytes() {
			return out.toByteArray();
		}
	}

	public static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Each value is cut to 16 bits, so 65535 and -1 give the same bytes.
	 */
	public static byte[] shorts(int... values) {
		ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.LITTLE_ENDIAN);
		for (int value : values) {
			buffer.putShort((short) value);
		}
		return buffer.array();
	}

	public static byte[] ints(int... values) {
		// Four little-endian bytes are written per value.
		ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
		for (int value : values) {
			buffer.putInt(value);
		}
		return buffer.array();
	}

	/** A plain JPEG of one colour, 320 x 480. */
	public static byte[] jpeg(int rgb) throws IOException {
		// The image has no alpha, because ImageIO's JPEG writer does not take an alpha channel.
		BufferedImage image = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 320, 480);
		// The graphics context is released before the image is encoded.
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** The bundled sample magazine; the catalogue's articles are this magazine's texts. */
	public static VmagWriter sample() throws IOException {
		VmagWriter vmag = new VmagWriter();
		vmag.meta("示例杂志", 2012151030);
		// Each page adds its image entry first, then its text entry, then the page entry itself.
		vmag.page(vmag.add(2002, jpeg(0xC62828)), "第一篇：春天来了。");
		vmag.page(vmag.add(2002, jpeg(0x2E7D32)), "第一篇（续）：田野里一片新绿。");
		vmag.page(vmag.add(2002, jpeg(0x1565C0)), "第二篇：城市的夜晚。");
		vmag.page(vmag.add(2002, jpeg(0xF9A825)), "第二篇（续）：灯火通明。");
		// The page numbers 1 and 3 point at the first page of each two-page article, counting
		// pages from 1.
		vmag.catalogue("{文章}{101}{春天来了}{1}{编辑部}{田野与花}", "{文章}{102}{城市的夜晚}{3}{编辑部}{灯火与街道}");
		return vmag;
	}

	/** Writes the bundled sample: args are the assets folder and the vmagid. */
	public static void main(String[] args) throws IOException {
		// The zip and its one entry share the name mag<id>, with .zip for the archive and .vmag
		// for the entry, which is the zip that the splash copies from the assets.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(args[0], "mag" + args[1] + ".zip")))) {
			zip.putNextEntry(new ZipEntry("mag" + args[1] + ".vmag"));
			zip.write(sample().toBytes());
			zip.closeEntry();
		}
	}
}
