/*
 * Abstract node of a tree of layers. Each layer holds an optional list of child layers, which
 * addChildLayer creates on first use, and findChildrenByType filters that list by the concrete
 * subclass that matches a type code. destroy walks the tree depth first: it destroys each child,
 * drops the list, then calls free, which subclasses can extend to release their own data.
 */
package viva.reader.single.read;

import java.util.ArrayList;
import java.util.List;

import viva.reader.single.exception.InvalidFormatException;

/**
 * 数据层基类
 */
public abstract class BaseLayer {
	/**
	 * Single-bit masks meant to be ANDed with a flag byte; the values 0x04 and 0x02 each appear
	 * under two names.
	 */
	public static final byte OPNE_DIRECTC_MASK = (byte) 0x04;
	public static final byte BOLD_MASK = (byte) 0x02;
	public static final byte ITALIC_MASK = (byte) 0x04;
	public static final byte HIDE_MASK = (byte) 0x01;
	public static final byte UNDER_LINE_MASK = (byte) 0x08;
	public static final byte CIRCLE_MASK = (byte) 0x02;

	/**
	 * These five codes are the only ones findChildrenByType accepts; a layer with children throws
	 * InvalidFormatException for any other code.
	 */
	public static final int LAYER_TYPE_TEXT = 0x1; // 文字层
	public static final int LAYER_TYPE_IMAGE = 0x2; // 图片层
	public static final int LAYER_TYPE_SOUND = 0x3; // 声音层
	public static final int LAYER_TYPE_LINKER = 0x4; // 链接层
	public static final int LAYER_TYPE_BUTTON = 0x5; // 按钮层
	public static final int BUFFER_SIZE = 64 * 1024;

	/**
	 * Both offsets start at -1, so getStartPosition returns -1 until a subclass or reader assigns
	 * startPosition.
	 */
	protected int dataPosition = -1;
	/**
	 * 类型
	 */
	protected int type;

	protected int key;

	protected int startPosition = -1;
	/**
	 * 编号
	 */
	protected int id;
	/**
	 * 子层列表
	 */
	protected List<BaseLayer> children;

	/**
	 * 找同类层
	 * 
	 * @param layerType 层类型
	 * @return 该类型的子层列表，没有时返回null
	 */
	public List<BaseLayer> findChildrenByType(int layerType) {
		// The list is created only on the first match, so the result is either null or non-empty,
		// never an empty list.
		List<BaseLayer> list = null;

		if (children != null) {
			switch (layerType) {
			case LAYER_TYPE_TEXT:
				for (BaseLayer layer : children) {
					if (layer instanceof TextLayer) {
						if (list == null) {
							list = new ArrayList<BaseLayer>();
						}
						list.add(layer);
					}
				}
				break;
			case LAYER_TYPE_IMAGE:
				for (BaseLayer layer : children) {
					if (layer instanceof ImageLayer) {
						if (list == null) {
							list = new ArrayList<BaseLayer>();
						}
						list.add(layer);
					}
				}
				break;
			case LAYER_TYPE_SOUND:
				for (BaseLayer layer : children) {
					if (layer instanceof SoundLayer) {
						if (list == null) {
							list = new ArrayList<BaseLayer>();
						}
						list.add(layer);
					}
				}
				break;
			case LAYER_TYPE_LINKER:
				for (BaseLayer layer : children) {
					if (layer instanceof LinkerLayer) {
						if (list == null) {
							list = new ArrayList<BaseLayer>();
						}
						list.add(layer);
					}
				}
				break;
			case LAYER_TYPE_BUTTON:
				for (BaseLayer layer : children) {
					if (layer instanceof ButtonLayer) {
						if (list == null) {
							list = new ArrayList<BaseLayer>();
						}
						list.add(layer);
					}
				}
				break;
			default:
				// Reached only when children is non-null, so an unknown type on a layer without
				// children returns null instead of throwing.
				throw new InvalidFormatException("layer type: " + layerType);
			}

		}

		return list;
	}

	/**
	 * 清除对象
	 */
	public void destroy() {
		// Children are destroyed before the list is dropped, so the whole subtree is released in
		// one call.
		if (children != null) {
			for (BaseLayer layer : children) {
				layer.destroy();
			}
		}
		children = null;
		// Runs after children is set to null, so the base free loop finds no list here and only
		// subclass overrides do work.
		free();
	}

	/**
	 * 是否可能有子层
	 */
	public boolean mayHasChildren() {
		return false;
	}

	/**
	 * 释放空间
	 */
	public void free() {
		// Recurses without removing children, so the tree stays intact; only destroy drops the
		// lists.
		if (children != null) {
			for (BaseLayer layer : children) {
				layer.free();
			}
		}
	}

	/**
	 * 获取children
	 */
	public List<BaseLayer> getChildren() {
		return children;
	}

	/**
	 * 往children中添加child元素
	 */
	public void addChildLayer(BaseLayer childLayer) {
		if (children == null) {
			children = new ArrayList<BaseLayer>();
		}
		children.add(childLayer);
	}

	/**
	 * 获取层数据的起始偏移
	 */
	public int getStartPosition() {
		return startPosition;
	}
}
