/*
 * A serializable bag of public string fields that describe one magazine, read and written directly
 * without accessors; every field starts null.
 */
package viva.reader.single.meta;

import java.io.Serializable;

/**
 * 一本杂志的概要信息
 */
public class ZineInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String vmagid;
	public String brandname;
	public String period;
	public String caption;
	public String discaption;
	public String desc;
	public String size;
	/** 出版日期，格式 yyyy-m-d */
	public String date;
}
