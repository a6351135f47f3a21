/*
 * A serializable record of one catalogue entry, filled in through setters. Only the article id,
 * name and page index can be read back through this class. The type name, author, description and
 * the comment and video flags are set here but have no getter in this class.
 */
package viva.reader.single.meta;

import java.io.Serializable;

/**
 * 目录中的一篇文章
 */
public class CategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeName;
	private String articleId;
	private String articleName;
	/**
	 * 文章首页的页码，从1开始
	 */
	private int pageIndex;
	private String author;
	private String description;
	private boolean isComment;
	private boolean isVideo;

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * No range check is made, so the caller must keep the one-based rule stated on the field.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIsComment(boolean isComment) {
		this.isComment = isComment;
	}

	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
}
